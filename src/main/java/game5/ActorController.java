/*
 * Drives one visual effect whose behaviour is chosen by animationId. A constructor records
 * position, owner, options and, in some forms, a target actor and a time limit, then calls
 * configureState, which sets up sprites, duration, frame pacing, velocities and starting particles
 * for that id. After that, update runs once per tick: it advances frame, moves the effect or its
 * particles, starts follow-on effects through GameScreen2.addEffect and calls markFinished when
 * the id's end rule holds. paint and paintOffset draw the current state through a matching switch
 * on the id, reading what update wrote. Fields such as param, gravity, subIndex, mode, stage,
 * frames and patterns mean different things for different ids, so a change for one id must be
 * checked against every case that reads the same field.
 */
package game5;

public final class ActorController extends Effect3
{
    /**
     * Subtype chosen by the caller. Many ids branch on it in configureState, paint and update, and
     * some setups replace it: case 11 sets it to 14 or 16, initRandomSplash, initVariantSplash and
     * initSingleFrame pick random values, initAimedShot stores a direction frame in it, and the
     * bouncing and thrown setups keep only its last decimal digit.
     */
    private byte variant = 0;
    /**
     * Working list for the current id. Depending on the id it holds Particle, MovingRect or
     * Projectile objects, and paint and update cast each entry to the type that id stores, so one
     * id must not put two kinds of object in it.
     */
    private ObjectList2 particles = new ObjectList2();
    /**
     * Second list, used only by emitBurst and the case 54 painter. emitBurst can put the same
     * Particle in both lists, and each list's loop then ages it.
     */
    private ObjectList2 bubbles = new ObjectList2();
    /**
     * Per-id offset: cases 13 and 23 add it to the sprite cycle, case 20 passes it to paint as the
     * transform, and initShapes stores a small random shift of the reveal time for case 161.
     */
    private int frameOffset = 0;
    /**
     * Case 161 only: index of the sequence chosen from patterns in initShapes.
     */
    private int elapsed = 0;
    /**
     * Case 161 only: length of the chosen sequence, which is the number of frames paint spends
     * stepping through it.
     */
    private int counter;
    /**
     * Actor the effect aims at, follows or changes. Only the last constructor looks it up; the
     * others leave it null, so an id whose setup or update reads target without a null check must
     * be built through that constructor.
     */
    private Actor target;
    /**
     * Cleared only by requestStop for id 22; updateFlight then stops the head and lets its puffs
     * run out before ending.
     */
    private boolean active = true;
    /**
     * Per-id table indexed by frame. Most ids store sheet cells in it, some with -1 meaning
     * nothing is drawn that frame; id 121 stores fill colors instead, and id 119 uses it as the
     * cell sequence each wave particle walks through.
     */
    private int[] frames;
    /**
     * Case 136 keeps one list of sheet cells per frame here; case 161 keeps the four sequences
     * built by initShapes.
     */
    private int[][] patterns;
    /**
     * Timestamp compared with GameScreen.lastTimeMillis in the timed cases (96, 130, 131, 150, 152, 156).
     */
    private long startTime;
    /**
     * Time limit. Its scale depends on the id: elapsed GameScreen.lastTimeMillis is compared with
     * it directly for 96 and the ray ids 30, 85, 144 and 145, after dividing by 1000 for 130, 131,
     * 150 and 152, and after dividing by 100 for 156. The ray ids take it from variant in
     * configureState.
     */
    private int delay;
    /**
     * Case 127 only: how many pixels the thrown sprite is lifted at each frame, built by
     * initThrownArc with one entry per tick of duration.
     */
    private int[] arcHeights;
    /**
     * Segment count passed to spawnRays; resetCycle and resetCycleAlt read it again when a ray
     * burst restarts. initRain also stores its drop count here.
     */
    private int burstCount = 0;
    /**
     * Step table for id 166: each value repeats for three entries, and update copies the entry at
     * frameIndex into cycle.
     */
    private int[] frames2;
    /**
     * Position of id 166 within frames2; update ends the effect once it runs past the table.
     */
    private int frameIndex;
    /**
     * Three color rows for the ray effects. spawnRays reads row rayColorRow and, for each segment,
     * takes either a random entry of that row or its last entry. Filled by the static block and
     * cinitclone, set to null by clears.
     */
    private static int[][] rayColors;
    /**
     * Colors for the current rays, one per segment, written by spawnRays; for the ring ids it is
     * the seven-color palette from spawnRing2 that paint cycles by frame.
     */
    private int[] colors;
    /**
     * Row of rayColors used by spawnRays; every constructor sets it to 0 and nothing else in this
     * class changes it.
     */
    private int rayColorRow;
    /**
     * Length argument given to spawnRays, kept so the ray burst can be rebuilt with the same sizes
     * when resetCycle or resetCycleAlt restarts it.
     */
    private int frameCount;
    /**
     * Outer radius argument kept for spawnRays restarts; case 126 reuses it as the y of the launch
     * point 15 above the owner's feet, and case 156 adds velY to it each tick.
     */
    private int originY;
    /**
     * Cell or row index chosen by some ids, for example the trail row of case 54, the per-frame
     * spark cell of 140 and 167, and the thrown sprite's cell pair in 126 to 128.
     */
    private int subIndex;
    /**
     * Sub-state read by the case 126 painter, where 0 or 3 draw the even cell of a pair and other
     * values the odd one; initSplash, initBigSplash, the splash setups, initSlashWave and initWave
     * store 1 or 2 here.
     */
    private int mode;
    /**
     * Counter for multi-step ids: case 126 counts the ticks waited after the apex, case 112 holds
     * its 0 to 3 end step, and case 153 marks its phases 1 and 2.
     */
    private int stage;
    /**
     * Cycle counter stepped by ids 164, 165 and 166.
     */
    private int cycle;
    /**
     * Per-id amount: added to velY each tick by the hundredth-scale movers 6, 87, 126 and 128; the
     * shrinking orbit radius of 154 and 155; the radial scale of the 113 rings; and the per-tick
     * step of the line ids 73 and 74.
     */
    private int gravity;
    /**
     * Horizontal step for case 158: the spray effects are spaced speedStep * 5 either side, and
     * velX loses speedStep per tick during frames 30 to 36.
     */
    private int speedStep;
    /**
     * Case 126: x of the owner at the moment the returning shot is launched.
     */
    private int originX;
    /**
     * Multiplier for the horizontal offsets of the side sprites drawn by the case 158 painter.
     */
    private int spacing;
    /**
     * Cell of the sprite drawn over the owner by case 165.
     */
    private int rowIndex;
    /**
     * Case 147: per-frame segment counts built by configureFrames. spawnTrail and paintSpread
     * index it by frame while frame is below duration, so it needs at least duration entries.
     */
    private int[] segmentCounts;
    /**
     * Written by case 103 (-1 at frame 15) and case 158 (0 at frame 50).
     */
    private int shake;
    private int timeout;
    private long baseTime;
    /**
     * Set to -1 at frame 10 by fadeParticlesWithPop.
     */
    private int linkedEffect;
    /**
     * Copy of variant passed to the case 141 sheet constructor.
     */
    private byte spriteVariant;
    /**
     * Sheet row taken from owner.attack when an owner exists, used by ids 6 and 16 to pick which
     * row paint draws; it stays 0 without an owner.
     */
    private int ownerAttack;
    private int speedLimit;
    /**
     * Set from GameScreen2.animation by initActor.
     */
    private ClanData lookup;

    static
    {
        // Runs once when the class loads: registers it with Static, then fills the ray color
        // table.
        Static.regClass(86);
        cinitclone();
    }

    /**
     * Fills rayColors; calling it again after clears brings back the table that spawnRays reads.
     */
    public static void cinitclone()
    {
        // Each row holds three colors, and spawnRays uses index 2 as the row's base color.
        rayColors = new int[][] {
            {
                -466912, -479160, -1
            }, {
                -9732096, -4133256, -1
            }, {
                -14369793, -4790017, -1
            }
        };
    }

    /**
     * Constructor for timed effects. frames becomes delay and startTime takes the current
     * GameScreen.lastTimeMillis, which the time-based ends of 96, 130, 131, 150, 152, 156 and the
     * ray ids compare against. Like the other constructors, it stores its arguments before calling
     * configureState, because that switch reads posX, posY, variant, layer and owner.
     */
    public ActorController(short animation, byte showParticles, int x, int y, int frames, byte primary, Actor actor)
    {
        // Step table for id 166; each constructor builds it before configureState runs.
        frames2 = new int[] {
            0, 0, 0, 1, 1, 1, 2, 2, 2, 3,
            3, 3, 4, 4, 4
        };
        rayColorRow = 0;
        frame = 0;
        animationId = animation;
        variant = showParticles;
        this.posX = x;
        this.posY = y;
        layer = primary;
        delay = frames;
        startTime = GameScreen.lastTimeMillis;
        owner = actor;
        // state is set to 1 before configureState, so a setup can overwrite it, as
        // initFallingDebris does with -1 for id 115.
        state = 1;
        configureState();
    }

    /**
     * Same as the timed constructor, but delay and startTime keep their default values and target
     * stays null, so ids that need a target or a time limit do not fit this form.
     */
    public ActorController(short animation, byte showParticles, int x, int y, byte primary, Actor actor)
    {
        frames2 = new int[] {
            0, 0, 0, 1, 1, 1, 2, 2, 2, 3,
            3, 3, 4, 4, 4
        };
        rayColorRow = 0;
        frame = 0;
        animationId = animation;
        variant = showParticles;
        this.posX = x;
        this.posY = y;
        layer = primary;
        owner = actor;
        state = 1;
        configureState();
    }

    /**
     * This form ignores its animation, showParticles and primary arguments: it always builds id
     * 169 with variant 0, on layer 0, with no owner.
     */
    public ActorController(short animation, byte showParticles, int x, int y, byte primary)
    {
        frames2 = new int[] {
            0, 0, 0, 1, 1, 1, 2, 2, 2, 3,
            3, 3, 4, 4, 4
        };
        rayColorRow = 0;
        frame = 0;
        animationId = 169;
        variant = 0;
        this.posX = x;
        this.posY = y;
        layer = 0;
        state = 1;
        configureState();
    }

    /**
     * The two ints named width and height are stored as targetX and targetY, the point that ids
     * such as 13, 23, 62, 73, 74, 75 and 78 aim at or measure their length against.
     */
    public ActorController(short animation, byte showParticles, int x, int y, int width, int height, byte primary, Actor actor)
    {
        frames2 = new int[] {
            0, 0, 0, 1, 1, 1, 2, 2, 2, 3,
            3, 3, 4, 4, 4
        };
        rayColorRow = 0;
        frame = 0;
        animationId = animation;
        variant = showParticles;
        this.posX = x;
        this.posY = y;
        this.targetX = width;
        this.targetY = height;
        layer = primary;
        owner = actor;
        state = 1;
        configureState();
    }

    /**
     * Constructor for effects bound to an actor. The actor is looked up with Actor.find from the
     * type and sprite; if none exists the effect is finished at once. Otherwise the time limit is
     * stamped, the target's width and height are copied, updateFacing runs with the target known,
     * and configureState follows.
     */
    public ActorController(short animation, byte showParticles, int x, int y, short targetType, byte sprite, byte primary, Actor actor, int frames)
    {
        frames2 = new int[] {
            0, 0, 0, 1, 1, 1, 2, 2, 2, 3,
            3, 3, 4, 4, 4
        };
        rayColorRow = 0;
        frame = 0;
        animationId = animation;
        variant = showParticles;
        this.posX = x;
        this.posY = y;
        layer = primary;
        owner = actor;
        target = Actor.find((int) targetType, sprite);

        // no such target actor: end the effect right away
        if (target == null)
        {
            markFinished();
            // Returning here also skips configureState, so no sprite is ever set for this effect.
            return;
        }

        // As in the first constructor, delay and startTime feed the time-based end checks in
        // update.
        delay = frames;
        startTime = GameScreen.lastTimeMillis;
        // The size is copied from the target, not passed in.
        width = target.width;
        height = target.height;
        updateFacing();
        state = 1;
        configureState();
    }

    /**
     * Sets up sprites, duration, frame pacing, velocities and starting particles for animationId.
     * targetDx and targetDy are taken from the constructor's target point before the switch; cases
     * 13 and 27 move that point onto the target and recompute them. An id without a case keeps the
     * defaults and is ended by update's default branch once frame reaches duration. Cases that
     * read target or owner without a null check, such as 149 to 153, 156, 158, 162 and 178, need
     * the matching constructor.
     */
    private void configureState() {
        int targetDx = targetX - posX;
        int targetDy = targetY - posY;

        switch (animationId) {
            case 31: {
                initRising();
                break;
            }
            // Five cells drawn one per tick by paint, matching duration 5.
            case 176: {
                sprite = new TileImage(71, 5);
                duration = 5;
                break;
            }
            // initDrops moves the effect onto the target and keeps the old position as the point
            // update moves the target to at frame 30.
            case 70: {
                duration = 40;
                initDrops(5);
                break;
            }
            case 102: {
                initAttachedGlow();
                break;
            }
            case 41: {
                duration = 4;
                sprite = new TileImage(93, 64, 48, 41, 31);
                break;
            }
            // Needs a target. The target is put in state 2 and given a MessageHandler built from
            // ItemInfo 9999/256; update then runs this id's sequence for 250 ticks or until its
            // particles are gone.
            case 153: {
                sprite = new TileImage(369, 37, 59);
                sprite2 = new TileImage(370, 14, 16);
                sprite3 = new TileImage(221, 5, 5, 4);
                duration = 250;
                target.state = 2;
                ItemInfo freeze = new ItemInfo((short) 9999, (short) 256);
                target.messageHandler = new MessageHandler(freeze, target, null);
                // The effect sits 3 pixels left of the target when the target's direction is 0 and
                // 3 pixels right otherwise.
                posX = target.direction == 0 ? target.x - 3 : target.x + 3;
                break;
            }
            case 121: {
                // Five fill colors. paint shows frames[frame / 2] and holds the last entry from
                // frame 8 on, so odd frames from 10 onward leave the screen unfilled while even
                // ones repeat the last color.
                frames = new int[] {-1448732, -659216, -198408, -1, -1};
                duration = 16;
                break;
            }
            case 47: {
                // frameDivisor is set before initPuff because the painter divides each particle's
                // phase by it. No duration is needed: update ends this id when its particles are
                // gone.
                frameDivisor = 1;
                initPuff();
                break;
            }
            case 131: {
                // Only the sheet is set; update ends this id by the seconds in delay, or at once
                // without a target, so it belongs with the last constructor.
                sprite = new TileImage(306, 38, 22, 3);
                break;
            }
            case 8: {
                sprite = new TileImage(30, 38, 38);
                frameDivisor = 2;
                duration = 6;
                break;
            }
            case 80: {
                sprite = new TileImage(11, 40, 50);
                duration = 4;
                frameDivisor = 2;
                break;
            }
            case 156: {
                // Needs a target: posY starts at the top of its box. duration 1000 keeps the frame
                // count from being the limit, since update ends this id by delay in tenths or when
                // the target is lost.
                sprite = new TileImage(381, 64, 35);
                offsetY = -6;
                posY = target.y - target.height;
                altY = 0;
                duration = 1000;
                break;
            }
            case 69: {
                // This id ends by time: update finishes it once timer (3000 clock units) has
                // passed since timerStart. initDrops runs before timer is assigned and does not
                // read it.
                timerStart = GameScreen.lastTimeMillis;
                initDrops(2);
                timer = 3000;
                break;
            }
            case 71: {
                sprite = new TileImage(190, 30, 30);
                duration = 6;
                frameDivisor = 2;
                break;
            }
            // Homing shot. With a target, the aim point becomes the middle of its body, so the
            // offsets are recomputed below before the step is computed.
            case 13: {
                if (target != null) {
                    targetX = target.x;
                    targetY = target.y - target.height / 2;
                }
                targetDx = targetX - posX;
                targetDy = targetY - posY;
                // Variants 3 to 5 use a larger head with trail and spark sheets, 4 and 5 switch
                // the head again, and 5 switches the trail. Variant 0 gets neither sprite2 nor
                // sprite3, and paint skips each when it is null.
                if (variant == 3 || variant == 4 || variant == 5) {
                    sprite2 = new TileImage(69, 14, 48);
                    sprite3 = new TileImage(27, 24, 32);
                    sprite = new TileImage(275, 35, 25);
                    if (variant == 4 || variant == 5) {
                        sprite = new TileImage(318, 35, 25);
                    }
                    if (variant == 5) {
                        sprite2 = new TileImage(410, 3);
                    }
                } else {
                    if (variant == 1 || variant == 2) {
                        sprite2 = new TileImage(69, 14, 48);
                        if (variant == 2) {
                            sprite3 = new TileImage(27, 24, 32);
                        }
                    }
                    sprite = new TileImage(44, 25, 15);
                }
                frameDivisor = 1;
                maxSpeed = 12;
                // maxSpeed is assigned first and the step is computed from the fresh offsets;
                // cases 23, 27, 75 and 78 follow the same order.
                computeStep(targetDx, targetDy, null);
                // Random start within the sheet, so shots fired together do not animate in step;
                // paint adds it before taking the modulus.
                frameOffset = MathUtil.randomInt(sprite.frameCount);
                break;
            }
            case 118: {
                sprite = new TileImage(144, 37, 55);
                frameDivisor = 3;
                duration = 6;
                break;
            }
            case 143: {
                // Variants 0 to 11 map to images 338 to 349, so variant 3 uses 341; any other
                // value only sets done and leaves sprite null.
                if (variant < 0 || variant > 11) {
                    done = true;
                    break;
                }
                sprite = new TileImage(338 + variant, 1);
                duration = 30;
                offsetY = -9 + MathUtil.randomPlusMinus(3);
                break;
            }
            case 72: {
                duration = 3;
                sprite = new TileImage(191, 60, 17);
                frameDivisor = 2;
                velX = -3;
                // velX points left by default and right when facing is 2; cases 16, 132 and 135
                // follow the same rule, while case 114 tests facing 0 for left.
                if (facing == 2) {
                    velX = 3;
                }
                break;
            }
            case 113: {
                sprite = new TileImage(252, 62, 64, 40, 41);
                sprite2 = new TileImage(174, 40, 40, 4);
                // param is 12, or 14 for variant 2, and rotation gets a random start.
                param = 12;
                if (variant == 2) {
                    param = 14;
                }
                duration = 10;
                rotation = MathUtil.randomInt(90);
                break;
            }
            case 132: {
                sprite = new TileImage(309, 78, 70, 4);
                duration = 4;
                frameDivisor = 1;
                // Variant 0 moves 6 pixels per tick for 4 ticks; any other variant moves 16 per
                // tick for 16 ticks, and update adds further speed for variant 1.
                if (variant != 0) {
                    duration = 16;
                    velX = -16;
                    if (facing == 2) {
                        velX = 16;
                    }
                } else {
                    velX = -6;
                    if (facing == 2) {
                        velX = 6;
                    }
                }
                break;
            }
            case 155: {
                spawnRing2();
                break;
            }
            case 178: {
                // Needs a target. The goal, frame and ball images are loaded from resources each
                // time this id is created.
                sprite = new TileImage(ScaledImage.loadResource("/eff/goal.png"), 4);
                duration = 30;
                sprite3 = new TileImage(ScaledImage.loadResource("/eff/khungthanh.png"), 1);
                sprite2 = new TileImage(ScaledImage.loadResource("/eff/ball.png"), 4);
                posX = target.x;
                posY = target.y;
                // The ball starts on the target and aims at a point 200 to the right and 30 above;
                // update's generic branch pins posX at targetX once the ball passes it.
                targetX = posX + 200;
                targetY = posY - 30;
                velX = 5;
                offsetY = -1;
                maxSpeed = 10;
                // The aim point is raised by a random extra amount, so the ball's climb differs
                // between shots.
                computeStep(targetX - posX, targetY - posY - MathUtil.randomInt(20), null);
                // Replaces the 30 set above: this id lasts 40 ticks.
                duration = 40;
                // The target is put in action state 2 and state 2 and given a handler built from
                // ItemInfo 9999/280.
                target.actionState = 2;
                target.state = 2;
                ItemInfo goal = new ItemInfo((short) 9999, (short) 280);
                target.messageHandler = new MessageHandler(goal, target, null);
                break;
            }
            case 103: {
                initFrameSequence();
                break;
            }
            case 163: {
                // paint draws this sprite at altX and altY, the point 24 below the start; update
                // ends it after 190 ticks.
                sprite = new TileImage(392, 101, 44);
                lifeFlag = -1;
                duration = 190;
                altX = posX;
                altY = posY + 24;
                timerStart = GameScreen.lastTimeMillis;
                break;
            }
            // Ring without sprite: paint draws nothing for 164, and update ages the ring particles
            // until none are left.
            case 164: {
                spawnRing2();
                lifeFlag = -1;
                break;
            }
            case 77: {
                frameDivisor = 2;
                sprite = new TileImage(85, 34, 34, 28, 28);
                duration = 12;
                break;
            }
            case 29: {
                // altX and altY keep the start, where paint shows the muzzle sprite during the
                // first frames while posX and posY move on.
                altX = posX;
                altY = posY;
                duration = 20;
                sprite = new TileImage(74, 60, 74);
                sprite2 = new TileImage(75, 82, 25);
                sprite3 = new TileImage(18, 20, 21);
                break;
            }
            case 4: {
                sprite = new TileImage(19, 50, 54, 35, 38);
                // Any positive variant uses the larger sheet and chains effect 47 with variant -
                // 1, so variant 1 starts a puff of variant 0.
                if (variant > 0) {
                    sprite = new TileImage(107, 50, 54, 38, 41);
                    GameScreen2.addEffect((short) 47, (byte) (variant - 1), posX, posY, facing, owner);
                }
                frameDivisor = 1;
                duration = 5;
                break;
            }
            case 63: {
                lifeFlag = -1;
                // Variants up to 2 take a random subtype; larger variants keep their own value as
                // subtype.
                if (variant <= 2) {
                    subtype = MathUtil.randomInt(3);
                } else {
                    subtype = variant;
                }
                sprite = new TileImage(245, 25, 21, 3);
                // A random lifetime between 30 and 50 ticks, so several of these do not end
                // together.
                duration = MathUtil.randomRange(30, 50);
                break;
            }
            case 3: {
                sprite = new TileImage(18, 20, 21);
                frameDivisor = 1;
                duration = 4;
                break;
            }
            case 23: {
                // Bullet with a muzzle: initLayout copies the start into altX and altY before the
                // step toward the target point is computed.
                maxSpeed = 14;
                initLayout();
                computeStep(targetDx, targetDy, null);
                break;
            }
            case 2: {
                sprite = new TileImage(195, 40, 27, 40, 27);
                sprite2 = new TileImage(32, 45, 45, 34, 34);
                duration = 5;
                break;
            }
            case 0: {
                frameDivisor = 2;
                duration = 6;
                sprite = new TileImage(3, 30, 50);
                break;
            }
            case 6: {
                // param 100 matches this id's scale: posX and posY are multiplied by 100 below,
                // velocities come in hundredths, and paint divides by 100.
                param = 100;
                sprite = new TileImage(298, 24, 24, 6);
                // Variants 1 to 3 add a flicker overlay, 2 and 3 switch the head sheet, and 3 adds
                // a trail sheet for the particles update spawns every third tick.
                if (variant == 1 || variant == 2 || variant == 3) {
                    if (variant == 2 || variant == 3) {
                        sprite = new TileImage(299, 26, 26, 2);
                    }
                    sprite2 = new TileImage(27, 24, 24);
                    if (variant == 3) {
                        sprite3 = new TileImage(326, 26, 26, 3);
                    }
                }
                // Without an owner ownerAttack stays 0, so paint draws row 0 of the sheet.
                if (owner != null) {
                    ownerAttack = owner.attack;
                }
                frameDivisor = 1;
                duration = MathUtil.randomRange(12, 20);
                // Position in hundredths: a start of 120 becomes 12000, and initSpeed's velX of
                // 150 to 400 moves it 1.5 to 4 pixels per tick.
                posX *= 100;
                posY *= 100;
                initSpeed();
                break;
            }
            case 88: {
                // 21-step table of sheet columns: 0 for three ticks, 1 for three, 2 for seven, 3
                // for three and 4 for five. update starts a fall of 3 per tick once the entry
                // reaches 4.
                sprite = new TileImage(46, 70, 100, 49, 70);
                frames = new int[21];
                frames[3] = 1;
                frames[4] = 1;
                frames[5] = 1;
                frames[6] = 2;
                frames[7] = 2;
                frames[8] = 2;
                frames[9] = 2;
                frames[10] = 2;
                frames[11] = 2;
                frames[12] = 2;
                frames[13] = 3;
                frames[14] = 3;
                frames[15] = 3;
                frames[16] = 4;
                frames[17] = 4;
                frames[18] = 4;
                frames[19] = 4;
                frames[20] = 4;
                duration = frames.length;
                // Chains effect 17, whose setup uses the variant it receives as its duration, so
                // the random 20 to 30 is how long that effect stays before its fade.
                GameScreen2.addEffect((short) 17, MathUtil.randomRange(20, 30), posX, posY, facing, owner);
                break;
            }
            case 158: {
                // Needs a target. facing copies the target's direction, and the target goes to
                // state 2 with a handler built from ItemInfo 9999/257.
                facing = (byte) target.direction;
                sprite = new TileImage(385, 15, 27);
                sprite2 = new TileImage(386, 12, 22);
                sprite3 = new TileImage(221, 5, 5, 4);
                sprite4 = new TileImage(18, 20, 21);
                duration = 130;
                target.state = 2;
                ItemInfo invuls = new ItemInfo((short) 9999, (short) 257);
                posY = posY - 15;
                target.messageHandler = new MessageHandler(invuls, target, null);
                // The effect starts 25 pixels to one side of the target, on the left for facing 0,
                // with altX 14 pixels back toward the target; dir is 1, or -1 for facing 2.
                posX = target.x + 25;
                altX = posX - 14;
                if (facing == 0) {
                    posX = target.x - 25;
                    altX = posX + 14;
                }
                dir = 1;
                altY = posY;
                if (facing == 2) {
                    dir = -1;
                }
                break;
            }
            case 104: {
                initScreenRise();
                break;
            }
            case 142: {
                sprite = new TileImage(46, 70, 100, 49, 70);
                // Variant 1 shows column 0 for two ticks, column 1 for eleven and column 4 for
                // two; other variants show column 0 for nine ticks and then column 4. paint draws
                // a 4 from the lower half of the frame only.
                if (variant == 1) {
                    frames = new int[15];
                    frames[2] = 1;
                    frames[3] = 1;
                    frames[4] = 1;
                    frames[5] = 1;
                    frames[6] = 1;
                    frames[7] = 1;
                    frames[8] = 1;
                    frames[9] = 1;
                    frames[10] = 1;
                    frames[11] = 1;
                    frames[12] = 1;
                    frames[13] = 4;
                    frames[14] = 4;
                } else {
                    frames = new int[11];
                    frames[9] = 4;
                    frames[10] = 4;
                }
                duration = frames.length;
                // Chains effect 17 for a random 20 to 30 ticks, as case 88 does.
                GameScreen2.addEffect((short) 17, MathUtil.randomRange(20, 30), posX, posY, facing, owner);
                break;
            }
            case 96: {
                initProjectileAtTarget();
                break;
            }
            case 82: {
                sprite = new TileImage(198, 40, 40);
                sprite2 = new TileImage(85, 34, 34, 28, 28);
                duration = 6;
                frameDivisor = 2;
                break;
            }
            case 150: {
                // Needs a target: posY starts at the top of its box, and update keeps it there
                // until the seconds in delay run out.
                sprite = new TileImage(367, 35, 14);
                duration = 1000;
                frameDivisor = 2;
                posY = target.y - target.height;
                break;
            }
            case 16: {
                duration = 3;
                // A negative variant picks the other sheet; paint also passes variant to
                // MathUtil.cycle for the column.
                if (variant >= 0) {
                    sprite = new TileImage(300, 80, 25, 3);
                } else {
                    sprite = new TileImage(301, 80, 32, 3);
                }
                // Without an owner the drawn row stays 0.
                if (owner != null) {
                    ownerAttack = owner.attack;
                }
                frameDivisor = 2;
                velX = -4;
                if (facing == 2) {
                    velX = 4;
                }
                break;
            }
            case 46: {
                initPillar();
                break;
            }
            case 133: {
                // Variant 1 uses the smaller sheet. paint shows cell 0 for the first two and last
                // three ticks and cell 1 between.
                if (variant == 1) {
                    sprite = new TileImage(314, 96, 39);
                } else {
                    sprite = new TileImage(312, 121, 77);
                }
                duration = 30;
                lifeFlag = -1;
                break;
            }
            case 107: {
                initFallingDebris();
                break;
            }
            case 115:
            case 110: {
                // Under low graphics done is set; initFallingDebris still builds the particles.
                if (GameScreen.lowGraphics) {
                    done = true;
                }
                initFallingDebris();
                break;
            }
            case 92: {
                duration = 4;
                // Plays cells 4, 4, 5, 5, one per tick, then paint draws nothing.
                frames = new int[] { 4, 4, 5, 5 };
                sprite = new TileImage(85, 34, 34, 28, 28);
                break;
            }
            case 64: {
                // paint draws each cell twice, with transform 0 and transform 2.
                if (variant == 1) {
                    sprite = new TileImage(279, 70, 70);
                } else if (variant == 2) {
                    sprite = new TileImage(420, 70, 70);
                } else {
                    sprite = new TileImage(169, 52, 60, 40, 46);
                }
                frameDivisor = 1;
                duration = 4;
                break;
            }
            case 108: {
                // Under low graphics done is set; initSpray still runs.
                if (GameScreen.lowGraphics) {
                    done = true;
                }
                initSpray();
                break;
            }
            case 141: {
                // The variant is copied so the sheet constructor can be given it.
                spriteVariant = variant;
                sprite = new TileImage(335, 80, 80, (byte) 2, spriteVariant);
                duration = 8;
                frameDivisor = 2;
                break;
            }
            case 61: {
                frameDivisor = 1;
                duration = 4;
                sprite = new TileImage(143, 38, 38);
                break;
            }
            case 98: {
                sprite = new TileImage(92, 64, 126, 45, 89, 1);
                sprite2 = new TileImage(99, 32, 32);
                duration = 16;
                break;
            }
            case 161: {
                initShapes();
                break;
            }
            case 26: {
                if (variant == 2) {
                    sprite = new TileImage(278, 70, 70);
                } else if (variant == 3) {
                    sprite = new TileImage(279, 70, 70);
                } else if (variant == 4) {
                    sprite = new TileImage(420, 70, 70);
                } else {
                    sprite = new TileImage(70, 52, 60, 36, 41);
                }
                frameDivisor = 1;
                duration = 6;
                // Table {0, 1, 2, 0, 3}: paint draws frames[frame] and, one tick behind,
                // frames[frame - 1] mirrored. Variant 1 uses {0, 0, 2} over 4 ticks instead.
                frames = new int[5];
                frames[1] = 1;
                frames[2] = 2;
                frames[4] = 3;
                if (variant == 1) {
                    duration = 4;
                    frames = new int[3];
                    frames[1] = 2;
                }
                break;
            }
            case 154: {
                spawnRing2();
                break;
            }
            case 56: {
                sprite = new TileImage(8, 40, 47, 40, 47);
                duration = 4;
                // A target in state 4 is left unmarked.
                if (target != null && target.state != 4) {
                    target.marked = true;
                }
                break;
            }
            case 119: {
                initWave();
                break;
            }
            case 91: {
                duration = 4;
                // Table {4, 3, 2, 0}: three cells play backwards and the last tick shows cell 0.
                frames = new int[4];
                frames[0] = 4;
                frames[1] = 3;
                frames[2] = 2;
                sprite = new TileImage(121, 32, 32);
                break;
            }
            case 89: {
                sprite = new TileImage(34, 62, 64, 45, 46);
                duration = 6;
                frameDivisor = 2;
                break;
            }
            case 79: {
                // The level-up image is loaded once and kept in View.levelUpImage, shared by every
                // effect of this id.
                if (View.levelUpImage == null) {
                    View.levelUpImage = new TileImage(ScaledImage.loadResource("/interface/levelup.png"), 115, 35);
                }
                sprite = View.levelUpImage;
                offsetY = -3;
                // Odd variants use offsetY -2 instead of -3.
                if (variant % 2 == 1) {
                    offsetY = -2;
                }
                duration = 18;
                subtype = variant;
                break;
            }
            case 66: {
                lifeFlag = -1;
                sprite = new TileImage(226, 13, 11, 3);
                duration = MathUtil.randomRange(15, 20);
                break;
            }
            case 37: {
                // altX and altY keep the firing point, where paint shows the muzzle sprite for the
                // first six ticks.
                altX = posX;
                altY = posY;
                duration = 20;
                sprite = new TileImage(69, 14, 48);
                // Variant 1 uses the other head sheet and adds a trail sheet; trackTarget spawns
                // trail particles only for variant 1.
                if (variant == 1) {
                    sprite2 = new TileImage(103, 35, 19, 35, 19);
                    sprite3 = new TileImage(18, 20, 21);
                } else {
                    sprite2 = new TileImage(102, 35, 19);
                }
                break;
            }
            case 116: {
                if (variant == 1) {
                    lifeFlag = -1;
                }
                sprite = new TileImage(268, 24, 32);
                duration = 20;
                break;
            }
            case 140:
            case 167: {
                initDoubleSpark();
                break;
            }
            case 90: {
                if (variant == 1) {
                    sprite = new TileImage(195, 40, 27, 40, 27);
                } else {
                    sprite = new TileImage(26, 40, 20);
                }
                frameDivisor = 2;
                duration = 4;
                break;
            }
            case 170: {
                sprite = new TileImage(414, 8);
                duration = 16;
                lifeFlag = -1;
                break;
            }
            case 105: {
                initScreenBurst();
                break;
            }
            case 34: {
                sprite = new TileImage(104, 30, 30);
                frameDivisor = 2;
                duration = 6;
                break;
            }
            case 95: {
                // 5 to 8 particles around the origin, each rising 2 to 4 pixels per tick.
                // paintOffset draws each as a bar 1 pixel wide, and update sends a particle back
                // to baseY once it rises more than 60 above it.
                int n = MathUtil.randomRange(5, 8);
                for (int i = 0; i < n; i++) {
                    Particle p = new Particle(MathUtil.randomPlusMinus(20), MathUtil.randomInt(10));
                    p.startY = p.y;
                    p.vy = -MathUtil.randomRange(2, 4);
                    particles.add(p);
                }
                break;
            }
            case 32: {
                initDrop();
                break;
            }
            case 122: {
                duration = 10;
                frameDivisor = 2;
                sprite = new TileImage(289, 60, 60, 3);
                break;
            }
            case 38: {
                duration = 5;
                if (variant == 1) {
                    sprite = new TileImage(104, 30, 30);
                } else if (variant == 2) {
                    sprite = new TileImage(243, 36, 36);
                } else if (variant == 3) {
                    sprite = new TileImage(82, 30, 30);
                } else {
                    sprite = new TileImage(82, 30, 30);
                }
                break;
            }
            case 152: {
                // Needs a target. Table of 14 steps: -1 twice (nothing drawn), column 0 for four
                // ticks, then column 1 for eight. paint reads it with frame % 14, so it loops
                // until the seconds in delay run out.
                sprite = new TileImage(368, 56, 92);
                duration = 1000;
                frames = new int[14];
                frames[0] = -1;
                frames[1] = -1;
                frames[6] = 1;
                frames[7] = 1;
                frames[8] = 1;
                frames[9] = 1;
                frames[10] = 1;
                frames[11] = 1;
                frames[12] = 1;
                frames[13] = 1;
                posY = target.y + 4;
                break;
            }
            case 85: {
                // Ray burst: delay comes from variant and resetCycleAlt compares elapsed time with
                // it directly. The centre is kept in thousandths in altX and altY, the scale of
                // the MovingRect coordinates that paint divides by 1000.
                delay = variant;
                altX = posX * 1000;
                altY = posY * 1000;
                duration = MathUtil.randomRange(4, 6);
                param = 5;
                frameCount = 10;
                originY = 20;
                burstCount = 4;
                // spawnRays(5, 10, 20, 10, 4) makes 4 segments and so 8 rays, each with a speed of
                // 5 to 8 and a count below 10 that paint uses to choose sprite, sprite2 or a plain
                // line.
                spawnRays(param, frameCount, originY, 10, burstCount);
                sprite = new TileImage(51, 9, 9);
                sprite2 = new TileImage(52, 5, 5);
                break;
            }
            case 127: {
                initThrownArc();
                break;
            }
            case 10: {
                // Image 15, 16 or 17 at random.
                sprite = new TileImage(15 + MathUtil.randomInt(3), 55, 55, 40, 40);
                frameDivisor = 2;
                duration = 6;
                break;
            }
            case 65: {
                sprite = new TileImage(171, 153, 84, 100, 54);
                frameDivisor = 2;
                duration = 8;
                lifeFlag = -1;
                break;
            }
            case 54: {
                initTrail();
                break;
            }
            case 60: {
                initScatterBurst();
                break;
            }
            case 74: {
                param = 2;
                // One tick per 2 pixels of horizontal distance, plus 1: a 40-pixel gap lasts 21
                // ticks.
                duration = MathUtil.abs(targetX - posX) / param + 1;
                lifeFlag = -1;
                break;
            }
            case 139: {
                // Variant 1 uses the wider sheet and a 10-step table, others 9 steps. Entries of
                // -1 draw nothing, so cells alternate with empty frames.
                if (variant == 1) {
                    sprite = new TileImage(407, 52, 199, 1);
                } else {
                    sprite = new TileImage(327, 38, 198, 1);
                }
                if (variant == 1) {
                    frames = new int[10];
                    frames[2] = -1;
                    frames[3] = 1;
                    frames[4] = -1;
                    frames[7] = -1;
                    frames[8] = 1;
                    frames[9] = 1;
                } else {
                    frames = new int[9];
                    frames[2] = -1;
                    frames[3] = 1;
                    frames[4] = -1;
                    frames[5] = 2;
                    frames[6] = 2;
                    frames[7] = -1;
                    frames[8] = 3;
                }
                duration = frames.length;
                break;
            }
            case 50: {
                initBigSplash();
                break;
            }
            case 124: {
                sprite = new TileImage(246, 49, 21, 4);
                // 28 steps: 3, 1, 0, then 5 for twenty-one ticks, then 0, 1, 2, 3. paint draws a 5
                // as two regions of the sheet placed 15 pixels either side of posX.
                frames = new int[28];
                frames[0] = 3;
                frames[1] = 1;
                frames[3] = 5;
                frames[4] = 5;
                frames[5] = 5;
                frames[6] = 5;
                frames[7] = 5;
                frames[8] = 5;
                frames[9] = 5;
                frames[10] = 5;
                frames[11] = 5;
                frames[12] = 5;
                frames[13] = 5;
                frames[14] = 5;
                frames[15] = 5;
                frames[16] = 5;
                frames[17] = 5;
                frames[18] = 5;
                frames[19] = 5;
                frames[20] = 5;
                frames[21] = 5;
                frames[22] = 5;
                frames[23] = 5;
                frames[25] = 1;
                frames[26] = 2;
                frames[27] = 3;
                duration = frames.length;
                lifeFlag = -1;
                break;
            }
            case 12: {
                sprite = new TileImage(36, 28, 28);
                // Variant 1 swaps the sheet and chains effect 36.
                if (variant == 1) {
                    sprite = new TileImage(106, 28, 28);
                    GameScreen2.addEffect((short) 36, 0, posX, posY, facing, owner);
                }
                frameDivisor = 2;
                duration = 6;
                break;
            }
            case 5: {
                sprite = new TileImage(21, 20, 21);
                frameDivisor = 1;
                duration = 4;
                break;
            }
            case 58: {
                sprite = new TileImage(138, 62, 64, 47, 48);
                duration = 8;
                frameDivisor = 2;
                GameScreen2.addEffect((short) 63, 0, posX, posY, facing, owner);
                break;
            }
            case 100: {
                sprite = new TileImage(144, 37, 55);
                frameDivisor = 3;
                duration = 6;
                break;
            }
            case 120: {
                initRandomSplash();
                break;
            }
            case 147: {
                configureFrames();
                break;
            }
            case 101: {
                initRise();
                break;
            }
            case 135: {
                sprite = new TileImage(320, 62, 44);
                duration = 4;
                frameDivisor = 2;
                velX = -20;
                if (facing == 2) {
                    velX = 20;
                }
                break;
            }
            case 7: {
                // Needs an owner. player becomes the owner and the final posY is its body middle,
                // replacing the posY - 6 set above; the horizontal start is 20 pixels to the left
                // for facing 0 and to the right otherwise.
                player = owner;
                sprite = new TileImage(12, 15, 15);
                param = 24;
                duration = 20;
                posY = posY - 6;
                if (facing == 0) {
                    posX = posX - 20;
                } else {
                    posX = posX + 20;
                }
                posY = player.y - player.height / 2;
                break;
            }
            case 162: {
                initActor();
                break;
            }
            case 62: {
                lifeFlag = -1;
                // The sheet depends on TileMap.mode.
                if (TileMap.mode == 2) {
                    sprite = new TileImage(154, 20, 15);
                } else {
                    sprite = new TileImage(151, 20, 15);
                }
                // One tick per 10 pixels plus 20, forced odd: 95 pixels gives 29, 100 gives 30 and
                // then 31. update lays segments only on odd frames up to duration - 20 and gives
                // the one at exactly duration - 20 the end cell, so that frame must be odd.
                duration = MathUtil.abs(targetX - posX) / 10 + 20;
                if (duration % 2 == 0) {
                    duration++;
                }
                // Moves 10 pixels per tick toward targetX.
                velX = 10;
                if (targetX < posX) {
                    velX = -10;
                }
                break;
            }
            case 11: {
                // variant is replaced by an image id, 14 or 16, which updateSmoke later uses as
                // variant + 1 for the second puff.
                variant = (byte) (14 + (MathUtil.randomInt(2) << 1));
                Particle p = new Particle();
                p.x = posX;
                p.y = posY;
                p.kind = 6;
                if (variant == 14) {
                    p.sheet = new TileImage(variant, 55, 55);
                } else {
                    p.sheet = new TileImage(variant, 55, 55, 40, 40);
                }
                particles.add(p);
                frameDivisor = 2;
                duration = 6;
                // Chains effect 93 with variant 0 at the same point.
                GameScreen2.addEffect((short) 93, 0, posX, posY, facing, owner);
                break;
            }
            case 20: {
                sprite = new TileImage(49, 70, 70, 50, 50);
                frameDivisor = 2;
                duration = 6;
                // paint passes frameOffset where other ids pass facing, so this random value is
                // the transform of the drawn sprite.
                frameOffset = MathUtil.randomInt(8);
                break;
            }
            case 128: {
                initBouncingChip();
                break;
            }
            case 145: {
                // Same ray burst as 85, but with tickLen 0, an outer radius of 15 and lifeFlag -1;
                // paintOffset draws it, as lines only.
                delay = variant;
                lifeFlag = -1;
                altX = posX * 1000;
                altY = posY * 1000;
                duration = MathUtil.randomRange(4, 6);
                param = 5;
                frameCount = 10;
                originY = 15;
                burstCount = 4;
                spawnRays(param, frameCount, originY, 0, burstCount);
                break;
            }
            case 25: {
                if (variant == 4) {
                    sprite = new TileImage(281, 29, 50);
                } else {
                    sprite = new TileImage(68, 28, 44);
                    // Variant 4 uses its own head. Variants 1 to 3 add the trail sheet and 2 and 3
                    // the spark sheet; paint draws the sparks only for variant 2.
                    if (variant == 1 || variant == 2 || variant == 3) {
                        sprite2 = new TileImage(69, 14, 48);
                        if (variant == 2 || variant == 3) {
                            sprite3 = new TileImage(27, 24, 32);
                        }
                    }
                }
                // altX is 5 pixels behind the head, on the right for facing 0.
                altX = posX - 5;
                if (facing == 0) {
                    altX = posX + 5;
                }
                frameDivisor = 2;
                duration = 6;
                if (variant == 3) {
                    duration = 4;
                }
                break;
            }
            case 175: {
                duration = 15;
                // With a target, the effect stands 20 pixels above its head; cases 39 and 40 place
                // themselves the same way.
                if (target != null) {
                    posX = target.x;
                    posY = target.y - target.height - 20;
                }
                sprite = new TileImage(25, 80, 40);
                sprite2 = new TileImage(329, 56, 31);
                sprite3 = new TileImage(238, 30, 73);
                sprite4 = new TileImage(195, 2);
                break;
            }
            case 114: {
                velX = 3;
                if (facing == 0) {
                    velX = -3;
                }
                sprite = new TileImage(259, 30, 14);
                duration = 4;
                frameDivisor = 2;
                break;
            }
            case 73: {
                param = 2;
                // Same length rule as 74, without lifeFlag.
                duration = MathUtil.abs(targetX - posX) / param + 1;
                break;
            }
            case 151: {
                sprite = new TileImage(87, 35, 35, 5);
                duration = 5;
                frameDivisor = 1;
                // Needs a target: posY is its body middle.
                posY = target.y - target.height / 2;
                break;
            }
            case 160: {
                spawnParticles();
                break;
            }
            case 149: {
                sprite = new TileImage(327, 38, 198, 1);
                duration = 4;
                frameDivisor = 1;
                // Needs a target: posY is its feet.
                posY = target.y;
                break;
            }
            case 1: {
                frameDivisor = 1;
                duration = 4;
                sprite = new TileImage(6, 38, 38);
                break;
            }
            case 111: {
                duration = 60;
                sprite = new TileImage(238, 30, 73);
                sprite2 = new TileImage(67, 3, 25, 1);
                sprite3 = new TileImage(239, 38, 22, 38, 22);
                // Three rising particles start the column; update adds three more on every odd
                // tick.
                for (int i = 0; i < 3; i++) {
                    Particle p = new Particle(MathUtil.randomPlusMinus(20), -5 + MathUtil.randomInt(10));
                    p.vy = -MathUtil.randomRange(12, 20);
                    p.frame = MathUtil.randomInt(sprite2.frameCount);
                    particles.add(p);
                }
                break;
            }
            case 166: {
                // No setup: update walks frames2 and paint draws nothing.
                break;
            }
            case 40: {
                duration = 6;
                if (target != null) {
                    posX = target.x;
                    posY = target.y - target.height - 20;
                }
                // Variant 2 uses another head and second sheet; sprite3 is the streak the painter
                // draws on even ticks, doubled for variants 1 and 2.
                if (variant == 2) {
                    sprite = new TileImage(328, 38, 27);
                    sprite2 = new TileImage(329, 56, 31);
                } else {
                    sprite = new TileImage(95, 32, 27);
                    sprite2 = new TileImage(97, 56, 31);
                }
                sprite3 = new TileImage(96, 28, 79, 1);
                break;
            }
            case 45: {
                lifeFlag = -1;
                sprite = new TileImage(168, 112, 69, 89, 55);
                duration = 8;
                frameDivisor = 2;
                break;
            }
            case 157: {
                sprite = new TileImage(382, 58, 80, 3);
                // Random horizontal drift, negated for facing 0.
                velX = MathUtil.randomInt(3);
                if (facing == 0) {
                    velX = -velX;
                }
                // Raised by twice (frameCounter % 10), from 0 to 18 pixels, so effects made on
                // nearby ticks sit at different heights.
                posY -= (GameScreen.frameCounter % 10) << 1;
                duration = 15;
                phase = MathUtil.randomInt(4);
                lifeFlag = -1;
                break;
            }
            case 169: {
                initSingleFrame();
                break;
            }
            case 136: {
                sprite = new TileImage(321, 52, 70, 3);
                frameDivisor = 1;
                // 20 frames of cell lists: single cells 0, 3, then 1, 4, then 2, 5 separated by
                // empty frames, followed by the triples {3, 2, 1}, {0, 2, 4}, {3, 5, 4} twice with
                // one empty frame between.
                patterns = new int[20][];
                patterns[0] = new int[] { 0 };
                patterns[1] = new int[] { 3 };
                patterns[2] = new int[] {};
                patterns[3] = new int[] {};
                patterns[4] = new int[] {};
                patterns[5] = new int[] { 1 };
                patterns[6] = new int[] { 4 };
                patterns[7] = new int[] {};
                patterns[8] = new int[] {};
                patterns[9] = new int[] {};
                patterns[10] = new int[] { 2 };
                patterns[11] = new int[] { 5 };
                patterns[12] = new int[] {};
                patterns[13] = new int[] { 3, 2, 1 };
                patterns[14] = new int[] { 0, 2, 4 };
                patterns[15] = new int[] { 3, 5, 4 };
                patterns[16] = new int[] {};
                patterns[17] = new int[] { 3, 2, 1 };
                patterns[18] = new int[] { 0, 2, 4 };
                patterns[19] = new int[] { 3, 5, 4 };
                duration = patterns.length;
                break;
            }
            case 75: {
                // The slower of the two drifting orbs: maxSpeed 5 here, 8 in case 78.
                maxSpeed = 5;
                sprite = new TileImage(192, 25, 25);
                sprite2 = new TileImage(51, 9, 9);
                sprite3 = new TileImage(52, 5, 5);
                computeStep(targetX - posX, targetY - posY, null);
                break;
            }
            case 53: {
                sprite = new TileImage(121, 32, 32);
                duration = 12;
                frameDivisor = 2;
                break;
            }
            case 55: {
                sprite = new TileImage(100, 15, 20);
                duration = 10;
                frameDivisor = 2;
                if (target != null) {
                    posX = target.x;
                    posY = target.y;
                }
                break;
            }
            case 18: {
                sprite = new TileImage(33, 62, 42, 40, 27);
                duration = 10;
                frameDivisor = 2;
                offsetY = -2;
                break;
            }
            case 123: {
                duration = 8;
                frameDivisor = 2;
                sprite = new TileImage(290, 60, 60, 4);
                // paint uses variant as the sheet row, so it is capped at 3.
                if (variant > 3) {
                    variant = 3;
                }
                break;
            }
            case 134: {
                sprite = new TileImage(314, 96, 39);
                sprite2 = new TileImage(315, 77, 54, 3);
                duration = 30;
                lifeFlag = -1;
                break;
            }
            case 106: {
                duration = 10;
                sprite = new TileImage(101, 40, 47);
                break;
            }
            case 9: {
                sprite = new TileImage(34, 62, 64, 45, 46);
                duration = 6;
                frameDivisor = 2;
                break;
            }
            case 30: {
                // Same ray burst as 85 without sprites: tickLen 0 leaves every count at 0, so
                // paint draws each ray as a line.
                delay = variant;
                altX = posX * 1000;
                altY = posY * 1000;
                duration = MathUtil.randomRange(4, 6);
                param = 5;
                frameCount = 10;
                originY = 20;
                burstCount = 4;
                spawnRays(param, frameCount, originY, 0, burstCount);
                break;
            }
            case 78: {
                maxSpeed = 8;
                sprite = new TileImage(192, 25, 25);
                sprite2 = new TileImage(51, 9, 9);
                sprite3 = new TileImage(52, 5, 5);
                computeStep(targetX - posX, targetY - posY, null);
                break;
            }
            case 39: {
                duration = 8;
                if (target != null) {
                    posX = target.x;
                    posY = target.y - target.height - 20;
                }
                // Variant 3 uses the largest sheet and later chains effect 175; the others chain
                // effect 40.
                if (variant == 3) {
                    sprite = new TileImage(25, 80, 40);
                } else if (variant == 2) {
                    sprite = new TileImage(328, 38, 27);
                } else {
                    sprite = new TileImage(95, 32, 27);
                }
                break;
            }
            case 137: {
                initSlashWave();
                break;
            }
            case 83: {
                initOverlay();
                break;
            }
            case 76: {
                initShower();
                break;
            }
            case 99: {
                sprite = new TileImage(201, 64, 50, 45, 35);
                sprite2 = new TileImage(202, 40, 92, 30, 69, 1);
                sprite3 = new TileImage(99, 32, 32);
                duration = 12;
                break;
            }
            case 35: {
                sprite = new TileImage(89, 28, 44);
                frameDivisor = 2;
                duration = 6;
                break;
            }
            case 148: {
                sprite = new TileImage(312, 121, 77);
                duration = 20;
                lifeFlag = -1;
                break;
            }
            case 52: {
                sprite = new TileImage(118, 62, 64, 47, 48);
                duration = 8;
                frameDivisor = 2;
                GameScreen2.addEffect((short) 63, 0, posX, posY, facing, owner);
                break;
            }
            case 159: {
                initPillar();
                break;
            }
            case 130: {
                initRain();
                break;
            }
            case 24: {
                initOnTarget();
                break;
            }
            case 93: {
                initSmallSparks();
                break;
            }
            case 19: {
                // Variants other than 0 and 1 leave both sprites null.
                if (variant == 0) {
                    sprite = new TileImage(14, 55, 55);
                    sprite2 = new TileImage(15, 55, 55, 40, 40);
                } else if (variant == 1) {
                    sprite = new TileImage(16, 55, 55, 40, 40);
                    sprite2 = new TileImage(17, 55, 55, 40, 40);
                }
                duration = 8;
                frameDivisor = 2;
                break;
            }
            case 42: {
                sprite = new TileImage(98, 78, 70, 56, 50);
                duration = 4;
                break;
            }
            case 125: {
                // 18 steps: 0, 1, 2, 3, ten ticks of 4, then 3, 2, 1, 0; paint jitters x during
                // the first three steps and frames 11 to 13.
                frames = new int[18];
                frames[1] = 1;
                frames[2] = 2;
                frames[3] = 3;
                frames[4] = 4;
                frames[5] = 4;
                frames[6] = 4;
                frames[7] = 4;
                frames[8] = 4;
                frames[9] = 4;
                frames[10] = 4;
                frames[11] = 4;
                frames[12] = 4;
                frames[13] = 4;
                frames[14] = 3;
                frames[15] = 2;
                frames[16] = 1;
                duration = frames.length;
                sprite = new TileImage(294, 57, 57, 3);
                break;
            }
            case 22: {
                initByKind();
                break;
            }
            case 81: {
                sprite = new TileImage(106, 28, 28);
                duration = 6;
                frameDivisor = 2;
                break;
            }
            case 129: {
                break;
            }
            case 171: {
                sprite = new TileImage(408, 4);
                duration = 8;
                frameDivisor = 2;
                break;
            }
            case 172: {
                sprite = new TileImage(402, 4);
                duration = 12;
                break;
            }
            case 177: {
                // Variants 0 and 1 each load their own image; any other variant leaves sprite
                // null.
                if (variant == 0) {
                    sprite = new TileImage(ScaledImage.loadResource("/interface/pvp3_e.png"), 1);
                } else if (variant == 1) {
                    sprite = new TileImage(ScaledImage.loadResource("/interface/pvp4_e.png"), 1);
                }
                offsetY = -3;
                if (variant % 2 == 1) {
                    offsetY = -2;
                }
                duration = 18;
                subtype = 0;
                break;
            }
            case 126: {
                initBouncingShard();
                break;
            }
            case 173: {
                sprite = new TileImage(403, 2);
                duration = 4;
                break;
            }
            case 174: {
                sprite = new TileImage(411, 3);
                duration = 12;
                break;
            }
            case 109: {
                if (GameScreen.lowGraphics) {
                    done = true;
                }
                sprite = new TileImage(223, 19, 15);
                frameDivisor = 2;
                // Lasts one pass of the sheet: frameCount cells at two ticks each.
                duration = sprite.frameCount * frameDivisor;
                // paint draws this id with anchor 0, so posY moves up one frame height and, for
                // facing 2, posX moves left one frame width.
                posY = posY - sprite.frameHeight;
                if (facing == 2) {
                    posX = posX - sprite.frameWidth;
                }
                break;
            }
            case 21: {
                initScatter();
                break;
            }
            case 168: {
                initVariantSplash();
                break;
            }
            case 59: {
                initFallingDebris();
                break;
            }
            case 87: {
                // Like case 6: hundredths, initSpeed velocities and a fixed cell that paint takes
                // as variant * 3 + 2.
                param = 100;
                sprite = new TileImage(80, 30, 15);
                frameDivisor = 2;
                duration = MathUtil.randomRange(6, 12);
                posX *= 100;
                posY *= 100;
                initSpeed();
                break;
            }
            case 27: {
                // With a target, the beam aims at its feet.
                if (target != null) {
                    targetX = target.x;
                    targetY = target.y;
                }
                targetDx = targetX - posX;
                targetDy = targetY - posY;
                sprite = new TileImage(72, 32, 60);
                sprite2 = new TileImage(27, 24, 32);
                frameDivisor = 2;
                maxSpeed = 12;
                computeStep(targetDx, targetDy, null);
                break;
            }
            case 28: {
                frameDivisor = 1;
                sprite = new TileImage(9, 63, 21);
                duration = 24;
                offsetY = -3;
                // When player has been set, the effect moves to its body middle.
                if (player != null) {
                    posX = player.x;
                    posY = player.y - player.height / 2;
                }
                // Chains effect 50 at the starting point.
                GameScreen2.addEffect((short) 50, 0, posX, posY, facing, owner);
                break;
            }
            case 51: {
                // Needs an owner: its body middle gives posY.
                player = owner;
                duration = 16;
                if (facing == 0) {
                    posX = posX - 20;
                } else {
                    posX = posX + 20;
                }
                posY = player.y - player.height / 2;
                sprite2 = new TileImage(23, 24, 24);
                sprite = new TileImage(27, 24, 24);
                break;
            }
            case 48: {
                initSplash();
                break;
            }
            case 97: {
                initChargeAtTarget();
                break;
            }
            case 15: {
                // Only player and duration: update spawns three slashes of effect 16 at frames 5,
                // 10 and 15.
                player = owner;
                duration = 15;
                break;
            }
            case 44: {
                // update spawns effect 35 beside the player every fourth tick.
                duration = 9;
                player = owner;
                break;
            }
            case 84: {
                initCrossPair();
                break;
            }
            case 117: {
                lifeFlag = -1;
                sprite = new TileImage(269, 24, 10);
                // One effect in three gets subtype 1.
                if (MathUtil.randomInt(3) == 0) {
                    subtype = 1;
                }
                duration = MathUtil.randomRange(16, 30);
                break;
            }
            case 36: {
                if (variant == 1) {
                    sprite = new TileImage(283, 22, 28);
                } else {
                    sprite = new TileImage(78, 22, 28);
                }
                // Drifts sideways by a small random velX until duration.
                velX = MathUtil.randomPlusMinus(2);
                offsetY = -3;
                duration = MathUtil.randomRange(7, 12);
                break;
            }
            case 49: {
                initAimedShot();
                break;
            }
            case 57: {
                sprite = new TileImage(107, 50, 54, 38, 41);
                duration = 10;
                frameDivisor = 2;
                break;
            }
            case 33: {
                duration = 8;
                // update spawns effect 25 variant 2 beside the owner every fifth tick.
                player = owner;
                break;
            }
            case 86: {
                frameDivisor = 2;
                duration = 6;
                sprite = new TileImage(84, 64, 40);
                break;
            }
            case 17: {
                sprite = new TileImage(39, 53, 28);
                // The variant is the duration, so the effect that chains this one decides how long
                // it stays; update adds 6 ticks for paint's fade.
                duration = variant;
                lifeFlag = -1;
                break;
            }
            case 68: {
                sprite = new TileImage(177, 48, 56, 40, 47);
                duration = 8;
                frameDivisor = 2;
                // Chains effect 59, 10 pixels higher.
                GameScreen2.addEffect((short) 59, 0, posX, posY - 10, facing, owner);
                break;
            }
            case 14: {
                sprite = new TileImage(42, 53, 48);
                offsetY = 4;
                duration = 4;
                frameDivisor = 2;
                break;
            }
            case 112: {
                lifeFlag = -1;
                sprite = new TileImage(246, 49, 21, 35, 15, 4);
                duration = 40;
                break;
            }
            case 138: {
                duration = 5;
                sprite = new TileImage(243, 36, 36, 4);
                break;
            }
            case 144: {
                delay = variant;
                lifeFlag = -1;
                altX = posX * 1000;
                altY = posY * 1000;
                duration = MathUtil.randomRange(4, 6);
                param = 7;
                frameCount = 15;
                originY = 20;
                burstCount = 8;
                // The largest ray burst: 8 segments give 16 rays with speeds of 7 to 10, and
                // spawnRays gives 8-segment bursts trails of 50 to 70.
                spawnRays(param, frameCount, originY, 0, burstCount);
                break;
            }
            case 146: {
                sprite = new TileImage(85, 34, 34, 28, 28);
                // Four slower particles at uneven angles, then four faster ones at right angles.
                int angle = 30;
                for (int i = 0; i < 4; i++) {
                    // Positions in thousandths; paint divides by 1000.
                    Particle p = new Particle(posX * 1000, posY * 1000);
                    // The first loop visits 30, 150, 210 and 330 degrees: +120 after the first and
                    // third particle and +60 after the second.
                    p.vx = MathUtil.cos(angle) * 7;
                    p.vy = MathUtil.sin(angle) * 7;
                    particles.add(p);
                    if (i != 0 && i != 2) {
                        angle += 60;
                    } else {
                        angle += 120;
                    }
                }
                // The second loop visits 0, 90, 180 and 270 degrees at speed 12.
                int crossAngle = 0;
                for (int i = 0; i < 4; i++) {
                    Particle p = new Particle(posX * 1000, posY * 1000);
                    p.vx = MathUtil.cos(crossAngle) * 12;
                    p.vy = MathUtil.sin(crossAngle) * 12;
                    particles.add(p);
                    crossAngle += 90;
                }
                duration = 10;
                break;
            }
        }
    }

    /**
     * Setup for id 162, a long sequence on a target. It starts the storm, puts the target in mode
     * 2 with a handler from ItemInfo 9999/265 and, for the focus target, clears Player2.spawned;
     * update undoes these at the end. posX and posY stay in pixels here and become hundredths at
     * frame 114, and paint only divides them by 100 after frame 115.
     */
    private void initActor() {
        GameScreen2.startStorm();
        final ItemInfo command = new ItemInfo((short) 9999, (short) 265);
        target.mode = 2;
        target.messageHandler = new MessageHandler(command, target, null);
        if (target == GameScreen2.focusTarget) {
            Player2.spawned = false;
        }
        sprite = new TileImage(396, 20, 20);
        sprite2 = new TileImage(393, 110, 110);
        sprite3 = new TileImage(394, 126, 41);
        sprite4 = new TileImage(395, 69, 32);
        lookup = GameScreen2.animation;
        duration = 190;
        altX = posX;
        // altX and altY mark the point 24 below the start, where paint draws sprite2 and sprite3.
        altY = posY + 24;
        posX -= 30;
        posY -= 60;
        // Rises 2 pixels per tick until update stops it at frame 20.
        velY = -2;
        velX = 0;
        // Starts effect 163 on the target, passing its animation and frame ids.
        GameScreen2.addEffect((short) 163, 0, target.x, target.y, target.animId, target.frameId, (byte) 0, target);
    }

    /**
     * Setup for id 161. It picks one of four sequences, places the effect near the target's middle
     * with an upward drift and random sideways speed, and times it: sprite shows until frame 20 -
     * frameOffset, then for counter frames paint reads one sequence entry per frame as a sprite2
     * column. With frameOffset 2 and the 8-entry sequence, sprite shows until frame 18, the
     * sequence runs frames 18 to 25, and duration is 33.
     */
    private void initShapes() {
        sprite = new TileImage(388, 8, 7, 4);
        sprite2 = new TileImage(389, 11, 11, 2);
        subtype = MathUtil.randomInt(2);
        // Four dot masks; 1 marks a drawn cell
        final int[][] shapeMask = new int[4][];
        final int[] array = new int[16];
        array[0] = 1;
        array[1] = 1;
        array[2] = 1;
        array[3] = 1;
        array[5] = 1;
        array[7] = 1;
        array[8] = 1;
        array[9] = 1;
        array[10] = 1;
        array[11] = 1;
        array[13] = 1;
        array[15] = 1;
        shapeMask[0] = array;
        final int[] array2 = new int[8];
        array2[0] = 1;
        array2[1] = 1;
        array2[2] = 1;
        array2[3] = 1;
        array2[5] = 1;
        array2[7] = 1;
        shapeMask[1] = array2;
        final int[] array3 = new int[13];
        array3[0] = 1;
        array3[1] = 1;
        array3[2] = 1;
        array3[4] = 1;
        array3[6] = 1;
        array3[7] = 1;
        array3[8] = 1;
        array3[10] = 1;
        array3[12] = 1;
        shapeMask[2] = array3;
        final int[] array4 = new int[25];
        array4[0] = 1;
        array4[1] = 1;
        array4[2] = 1;
        array4[4] = 1;
        array4[6] = 1;
        array4[7] = 1;
        array4[8] = 1;
        array4[10] = 1;
        array4[12] = 1;
        array4[13] = 1;
        array4[14] = 1;
        array4[16] = 1;
        array4[18] = 1;
        array4[19] = 1;
        array4[20] = 1;
        array4[22] = 1;
        array4[24] = 1;
        shapeMask[3] = array4;
        patterns = shapeMask;
        posX = target.x + MathUtil.randomRange(10);
        posY = target.y - target.height / 2 - MathUtil.randomInt(10);
        velY = -2;
        velX = MathUtil.randomRange(3);
        frameOffset = -3 + MathUtil.randomInt(6);
        // Random sequence index; counter and duration both follow its length.
        elapsed = MathUtil.randomInt(patterns.length);
        counter = patterns[elapsed].length;
        duration = 25 + patterns[elapsed].length;
        // One effect in five sets lifeFlag -1.
        if (MathUtil.randomInt(5) == 0) {
            lifeFlag = -1;
        }
    }

    /**
     * Setup for id 160. Four particles are stacked 10 pixels apart down from near the top of the
     * target, moving 2 or 3 pixels per tick, leftward unless the target's direction is 0. Each
     * starts four steps along its path, and most get size 2 or 3. Four effects in five set
     * lifeFlag -1.
     */
    private void spawnParticles() {
        sprite = new TileImage(388, 8, 7, 4);
        for (int i = 0; i < 4; ++i) {
            final Particle particle;
            (particle = new Particle()).x = target.x + MathUtil.randomRange(5);
            // Example: target.y 200, height 40, i = 2 and frameCounter % 5 = 4 give 200 - 40 + 3 +
            // 20 + 12 = 195, plus the random term.
            particle.y = target.y - target.height + 3 + i * 10 + MathUtil.randomRange(3) + GameScreen.frameCounter % 5 * 3;
            particle.vx = -(2 + MathUtil.randomInt(2));
            particle.phase = 0;
            // Direction 0 sends the particles right and gives them phase 2.
            if (target.direction == 0) {
                particle.vx = 2 + MathUtil.randomInt(2);
                particle.phase = 2;
            }
            // vx << 2 advances the start by four ticks of motion.
            particle.x += particle.vx << 2;
            if (MathUtil.randomInt(4) == 0) {
                particle.size = MathUtil.randomInt(4);
            }
            else {
                particle.size = 2 + MathUtil.randomInt(2);
            }
            particle.dirX = -1;
            particles.add(particle);
        }
        duration = 17;
        if (MathUtil.randomInt(5) != 0) {
            lifeFlag = -1;
        }
    }

    /**
     * Setup for ids 154, 155 and 164: five particles on a circle of radius param around the
     * effect. Each particle keeps its angle in mode, and gravity copies the radius so update can
     * shrink it while param keeps the start value.
     */
    private void spawnRing2() {
        // Palette that paint cycles by frame for the ring's lines.
        colors = new int[] { -1436848, -2322885, -462555, -12913881, -14176781, -15437743, -3595841 };
        param = 40;
        gravity = param;
        duration = 20;
        lifeFlag = -1;
        // Five particles spaced 72 degrees apart on a circle
        int num = 270;
        for (int i = 0; i < 5; ++i) {
            final Particle particle;
            (particle = new Particle()).mode = num;
            // x is cos * radius / 1000 + posX, the same form update uses with the shrinking
            // radius.
            particle.x = MathUtil.cos(MathUtil.normalizeAngle(particle.mode)) * param / 1000 + posX;
            particle.y = MathUtil.sin(MathUtil.normalizeAngle(particle.mode)) * param / 1000 + posY;
            particles.add(particle);
            // Angles 270, 342, 414, 486 and 558 before normalizeAngle.
            num += 72;
        }
        // Only 155 draws sprites; 154 joins neighbours with lines and 164 draws nothing.
        if (animationId == 155) {
            sprite = new TileImage(220, 9, 9, 4);
        }
    }

    /**
     * Setup for id 147. The head starts 24 pixels behind altX in its direction and moves 12 per
     * tick; spawnTrail snaps it back at frames 2, 4 and 6 and speeds it up from frame 7.
     * segmentCounts gives, per frame, how many segments spawnTrail adds and which cell paintSpread
     * draws, 6 + count. Variant 1 selects subtype 1, adds sprite2 sparks and a table whose counts
     * rise to 4.
     */
    private void configureFrames() {
        dir = 1;
        if (facing == 2) {
            dir = -1;
        }
        sprite = new TileImage(274, 23, 74, 3);
        subtype = 0;
        velX = dir * 12;
        altX = posX;
        posX = altX - dir * 24;
        duration = 20;
        if (variant == 1) {
            sprite2 = new TileImage(273, 24, 24, 4);
            subtype = 1;
        }
        if (subtype == 0) {
            // Subtype 0: 23 entries with 1 on frames 0, 2, 4, 7 and 8 and 2 from frame 9 on;
            // spawnTrail adds a trail particle only for a 2.
            final int[] shapeMask = new int[23];
            shapeMask[0] = 1;
            shapeMask[2] = 1;
            shapeMask[4] = 1;
            shapeMask[7] = 1;
            shapeMask[8] = 1;
            shapeMask[ 9] = 2;
            shapeMask[10] = 2;
            shapeMask[11] = 2;
            shapeMask[12] = 2;
            shapeMask[13] = 2;
            shapeMask[14] = 2;
            shapeMask[15] = 2;
            shapeMask[16] = 2;
            shapeMask[17] = 2;
            shapeMask[18] = 2;
            shapeMask[19] = 2;
            shapeMask[20] = 2;
            shapeMask[21] = 2;
            shapeMask[22] = 2;
            this.segmentCounts = shapeMask;
        }
        else {
            // Subtype 1: 20 entries, 1 on frames 0, 2, 4 and 7, then 2, 3 and 4; spawnTrail stacks
            // count + 1 particles each frame.
            final int[] shapeMask2 = new int[20];
            shapeMask2[0] = 1;
            shapeMask2[2] = 1;
            shapeMask2[4] = 1;
            shapeMask2[7] = 1;
            shapeMask2[8] = 2;
            shapeMask2[9] = 2;
            shapeMask2[ 10] = 3;
            shapeMask2[ 11] = 3;
            shapeMask2[ 12] = 4;
            shapeMask2[ 13] = 4;
            shapeMask2[ 14] = 4;
            shapeMask2[ 15] = 4;
            shapeMask2[ 16] = 4;
            shapeMask2[ 17] = 4;
            shapeMask2[ 18] = 4;
            shapeMask2[ 19] = 4;
            this.segmentCounts = shapeMask2;
        }
    }

    /**
     * Draws the effect for the current tick. Each case reads state that configureState and update
     * prepared; cases that keep positions in hundredths or thousandths divide before drawing, and
     * the anchor argument differs between cases (3, 33, 17 or 0). Any exception from a case is
     * caught and printed, so drawing stops at the failing call and the caller is not interrupted.
     */
    public final void paint(Painter g) {
        try {
            switch (this.animationId) {
                // Each particle carries its own sheet, set in configureState and updateSmoke.
                case 11:
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        p.sheet.drawFrame(p.phase / this.frameDivisor % p.sheet.frameCount, p.x, p.y, 0, 3, g);
                    }
                    return;
                case 35:
                    this.sprite.drawFrame(this.frame / this.frameDivisor % this.sprite.frameCount, this.posX, this.posY, this.facing, 3, g);
                    return;
                case 106:
                    this.sprite.drawFrame(this.frame / 2 % this.sprite.frameCount, this.posX, this.posY, 0, 33, g);
                    return;
                // Side sprites only early on: sprite2 until frame 35 and sprite4 until frame 30,
                // rising one pixel every 8 frames; particle sparks show on about half the ticks.
                case 158:
                    if (this.frame < 35) {
                        this.sprite2.drawFrame(0, this.altX - this.spacing * 3, this.altY + 12, this.facing, 33, g);
                    }
                    this.sprite.drawFrame(this.frame / 3 % this.sprite.frameCount, this.posX, this.posY + 5, this.facing, 33, g);
                    if (this.frame < 30) {
                        this.sprite4.drawFrame(MathUtil.randomBelow(4), this.altX - this.spacing * 13, this.altY + 6 - (this.frame / 8), this.facing, 3, g);
                    }
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        if (MathUtil.randomBelow(2) == 0) {
                            this.sprite3.drawGrid(MathUtil.randomBelow(4) + (p.frame << 2), p.x, p.y, this.facing, 3, g);
                        }
                    }
                    return;
                case 59:
                case 107:
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        this.sprite.drawFrame(p.frame, p.x, p.y, 0, 3, g);
                    }
                    return;
                // For the first 10 frames the splash sheet plays cells 0 to 4. Particles with
                // frame 0 or 1 use sprite2 and the rest sprite3, each on the row given by group.
                case 120:
                    if (this.frame < 10) {
                        this.sprite.drawFrame(this.frame / 2, this.posX, this.posY, this.facing, 3, g);
                    }
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        if (p.frame < 2) {
                            this.sprite2.drawGrid(p.group * this.sprite2.columns + p.phase / 2 % this.sprite2.columns, p.x, p.y, 0, 3, g);
                        } else {
                            this.sprite3.drawGrid(p.group * this.sprite3.columns + p.phase / 2 % this.sprite3.columns, p.x, p.y, 0, 3, g);
                        }
                    }
                    return;
                // MovingRect rays in thousandths. A count below 4 draws sprite, below 8 sprite2,
                // otherwise a colored line, doubled one pixel right when active is set. Rays are
                // added in mirrored pairs, so colors[i / 2] gives both rays of a segment one color
                // and keeps the index below the segment count.
                case 85:
                    for (int i = 0; i < this.particles.size(); i++) {
                        MovingRect l = (MovingRect) this.particles.get(i);
                        if (l != null) {
                            if (l.count < 4) {
                                this.sprite.drawFrame(l.age % this.sprite.frameCount, l.left / 1000, l.top / 1000, 0, 3, g);
                            } else if (l.count < 8) {
                                this.sprite2.drawFrame(l.age % this.sprite2.frameCount, l.left / 1000, l.top / 1000, 0, 3, g);
                            } else {
                                int c = 0;
                                if (i / 2 < this.colors.length) {
                                    c = this.colors[i / 2];
                                }
                                g.setColor(c);
                                g.drawLine(l.left / 1000, l.top / 1000, l.right / 1000, l.bottom / 1000);
                                if (l.active) {
                                    g.drawLine(l.left / 1000 + 1, l.top / 1000, l.right / 1000 + 1, l.bottom / 1000);
                                }
                            }
                        }
                    }
                    return;
                // Same drawing as case 120 for the variant splash.
                case 168:
                    if (this.frame < 10) {
                        this.sprite.drawFrame(this.frame / 2, this.posX, this.posY, this.facing, 3, g);
                    }
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        if (p.frame < 2) {
                            this.sprite2.drawGrid(p.group * this.sprite2.columns + p.phase / 2 % this.sprite2.columns, p.x, p.y, 0, 3, g);
                        } else {
                            this.sprite3.drawGrid(p.group * this.sprite3.columns + p.phase / 2 % this.sprite3.columns, p.x, p.y, 0, 3, g);
                        }
                    }
                    return;
                // Lines only, colored per segment as in case 85.
                case 30:
                    for (int i = 0; i < this.particles.size(); i++) {
                        MovingRect l = (MovingRect) this.particles.get(i);
                        if (l != null) {
                            int c = 0;
                            if (i / 2 < this.colors.length) {
                                c = this.colors[i / 2];
                            }
                            g.setColor(c);
                            g.drawLine(l.left / 1000, l.top / 1000, l.right / 1000, l.bottom / 1000);
                            if (l.active) {
                                g.drawLine(l.left / 1000 + 1, l.top / 1000, l.right / 1000 + 1, l.bottom / 1000);
                            }
                        }
                    }
                    return;
                case 173:
                    this.sprite.drawFrame(this.frame / 2, this.posX, this.posY, this.facing, 3, g);
                    return;
                case 93:
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        this.sprite.drawFrame(p.frame, p.x, p.y, 0, 3, g);
                    }
                    return;
                // Drawn on the owner's position, not posX and posY.
                case 174:
                    this.sprite.drawFrame(this.frame / 2 % this.sprite.frameCount, this.owner.x, this.owner.y, 0, 33, g);
                    return;
                // Base sprite first, then the debris particles over it.
                case 115:
                    this.sprite2.drawFrame(0, this.posX, this.posY, 0, 33, g);
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        this.sprite.drawFrame(p.frame, p.x, p.y, 0, 3, g);
                    }
                    return;
                case 21:
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        this.sprite.drawFrame(p.frame, p.x, p.y, 0, 3, g);
                    }
                    // sprite2 plays only during the first six frames.
                    if (this.frame >= 6) {
                        return;
                    }
                    this.sprite2.drawFrame(this.frame / this.frameDivisor % this.sprite2.frameCount, this.posX, this.posY, this.facing, 3, g);
                    return;
                // Particles are drawn from the last added back to the first, so earlier ones end
                // on top; their positions are in thousandths. The main sprite then plays cells
                // frame / 3 until the sheet runs out.
                case 113:
                    for (int i = this.particles.size() - 1; i >= 0; i--) {
                        Particle p = (Particle) this.particles.get(i);
                        this.sprite2.drawGrid(p.frame * this.sprite2.columns + (p.phase / 3) % this.sprite2.columns, p.x / 1000, p.y / 1000, 0, 33, g);
                    }
                    if (this.frame / 3 >= this.sprite.frameCount) {
                        return;
                    }
                    this.sprite.drawFrame(this.frame / 3, this.posX, this.posY, this.facing, 33, g);
                    return;
                case 63:
                    paintPulse(g);
                    return;
                case 147:
                    paintSpread(g);
                    return;
                case 137:
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        this.sprite.drawFrame(p.phase / 4 % this.sprite.frameCount, p.x, p.y, this.facing, 33, g);
                    }
                    return;
                case 40:
                    if (this.frame % 2 == 0) {
                        this.sprite2.drawFrame(0, this.posX, this.posY + 12, this.facing, 3, g);
                    }
                    this.sprite.drawFrame(3, this.posX, this.posY, this.facing, 3, g);
                    if (this.frame % 2 == 0) {
                        if (this.variant == 1 || this.variant == 2) {
                            this.sprite3.drawGrid(0, this.posX - 12, this.posY + 12 + this.frame * 14, this.facing, 33, g);
                            if (this.variant == 2) {
                                this.sprite3.drawGrid(1, this.posX + 12, this.posY + 12 + this.frame * 14, this.facing, 33, g);
                            } else {
                                this.sprite3.drawGrid(0, this.posX + 12, this.posY + 12 + this.frame * 14, this.facing, 33, g);
                            }
                        } else {
                            this.sprite3.drawGrid(0, this.posX, this.posY + 12 + this.frame * 14, this.facing, 33, g);
                        }
                        return;
                    }
                    return;
                case 140:
                case 167:
                    // start rotates which of the two particles draws first, so the one on top
                    // alternates at random. In the last two ticks the cell is 3, before that a
                    // random cell below 3. Particle frame 1 uses sprite and draws only for 140;
                    // the other uses sprite2 and, for 167, is shifted 10 in x (sign by facing) and
                    // 10 in y.
                    int start = MathUtil.randomBelow(2);
                    for (int i = 0; i < this.particles.size(); i++) {
                        int idx = i + start;
                        if (idx >= this.particles.size()) {
                            idx = 0;
                        }
                        Particle p = (Particle) this.particles.get(idx);
                        int xIndent = 0;
                        int yIndent = 0;
                        if (p.frame == 1) {
                            if (this.frame > this.duration - 2) {
                                this.subIndex = 3;
                            } else {
                                this.subIndex = MathUtil.randomBelow(3);
                            }
                            if (this.animationId == 140) {
                                this.sprite.drawGrid(this.subIndex, p.x, p.y, 0, 33, g);
                            }
                        } else {
                            if (this.frame > this.duration - 2) {
                                this.subIndex = 3;
                            } else {
                                this.subIndex = MathUtil.randomBelow(3);
                            }
                            if (this.animationId == 167) {
                                if (this.facing == 0) {
                                    xIndent = 10;
                                } else if (this.facing == 2) {
                                    xIndent = -10;
                                }
                                yIndent = 10;
                            }
                            this.sprite2.drawGrid(this.subIndex, p.x + xIndent, p.y + yIndent, 0, 33, g);
                        }
                    }
                    return;
                case 13:
                    // Trail first, then the head until frame passes duration; sprite3, when
                    // present, plays over the head.
                    if (this.sprite2 != null) {
                        for (int i = 0; i < this.particles.size(); i++) {
                            Particle p = (Particle) this.particles.get(i);
                            this.sprite2.drawFrame(p.phase % this.sprite2.frameCount, p.x, p.y, this.facing, 3, g);
                        }
                    }
                    if (this.frame > this.duration) {
                        return;
                    }
                    this.sprite.drawFrame((this.frame / this.frameDivisor + this.frameOffset) % this.sprite.frameCount, this.posX, this.posY, this.facing, 3, g);
                    if (this.sprite3 != null) {
                        this.sprite3.drawFrame(this.frame % this.sprite3.frameCount, this.posX, this.posY, this.facing, 3, g);
                        return;
                    }
                    return;
                case 7:
                    // Each projectile's kind chooses the direction frame for drawInDirection.
                    for (int i = 0; i < this.particles.size(); i++) {
                        Projectile p = (Projectile) this.particles.get(i);
                        drawInDirection(g, this.sprite, p.kind, p.x, p.y);
                    }
                    return;
                case 49:
                    drawInDirection(g, this.sprite, this.subIndex, this.posX, this.posY);
                    return;
                case 104:
                    // Particle x is relative to the screen, so the active screen's x is added.
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        this.sprite.drawFrame(p.phase, BaseScreen.activeScreen.x + p.x, p.y, 0, 3, g);
                    }
                    return;
                case 74:
                    // A line in color -1 from the effect to its target point; case 73 draws the
                    // same line in color 0.
                    g.setColor(-1);
                    g.drawLine(this.posX, this.posY, this.targetX, this.targetY);
                    return;
                case 73:
                    g.setColor(0);
                    g.drawLine(this.posX, this.posY, this.targetX, this.targetY);
                    return;
                case 165:
                    // Drawn at the owner's body middle.
                    this.sprite.drawFrame(this.rowIndex, this.owner.x, this.owner.y - this.owner.height / 2, 0, 3, g);
                    return;
                case 97:
                    // Alternates sheets each tick: sprite2 on odd frames, sprite on even.
                    if (this.frame % 2 == 1) {
                        this.sprite2.drawFrame(0, this.posX, this.posY, this.facing, 33, g);
                        return;
                    } else {
                        this.sprite.drawFrame(0, this.posX, this.posY, this.facing, 33, g);
                        return;
                    }
                case 83:
                    // Drawn on the target; sprite2 plays its first six cells during the first six
                    // frames.
                    if (this.frame < 6) {
                        this.sprite2.drawFrame(this.frame, this.target.x, this.target.y - this.target.height / 2, this.facing, 3, g);
                    }
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        this.sprite.drawFrame(p.frame, this.target.x, this.target.y + p.y, this.facing, 33, g);
                    }
                    return;
                case 16:
                    // Row ownerAttack, column from MathUtil.cycle(variant).
                    this.sprite.drawGrid(this.ownerAttack * this.sprite.columns + MathUtil.cycle(this.variant), this.posX, this.posY, this.facing, 3, g);
                    return;
                case 51:
                    if (this.frame >= this.duration) {
                        return;
                    } else {
                        this.sprite2.drawFrame(this.frame % this.sprite2.frameCount, this.posX, this.posY, this.facing, 3, g);
                        if (this.sprite != null) {
                            this.sprite.drawFrame(MathUtil.randomBelow(this.sprite.frameCount), this.posX, this.posY, this.facing, 3, g);
                            return;
                        }
                        return;
                    }
                case 116:
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        this.sprite.drawFrame(p.phase % this.sprite.frameCount, p.x, p.y, 0, 3, g);
                    }
                    return;
                case 69:
                case 70:
                    // Drops drawn relative to the target, each at a y that update bounces between
                    // 0 and -30.
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        this.sprite.drawFrame(p.frame, this.target.x, this.target.y + p.y, this.facing, 33, g);
                    }
                    return;
                case 31:
                    // flag 1 particles use sprite and flag 0 particles use sprite2 offset by their
                    // own frame; any other flag is not drawn.
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        if (p.flag == 1) {
                            this.sprite.drawGrid(p.phase / 2 % this.sprite.frameCount, p.x, p.y, 0, 33, g);
                        } else if (p.flag == 0) {
                            this.sprite2.drawGrid((p.frame + p.phase / 2) % this.sprite2.frameCount, p.x, p.y, 0, 3, g);
                        }
                    }
                    return;
                case 128:
                    // Position in hundredths; subIndex << 1 picks the even cell of a pair.
                    this.sprite.drawFrame(this.subIndex << 1, this.posX / 100, this.posY / 100, this.facing, 3, g);
                    return;
                case 82:
                    // sprite2 runs 3 cells ahead of sprite, and sprite stops after frame 3.
                    this.sprite2.drawFrame((this.frame / this.frameDivisor + 3) % this.sprite2.frameCount, this.posX, this.posY, this.facing, 33, g);
                    if (this.frame >= 4) {
                        return;
                    } else {
                        this.sprite.drawFrame(this.frame / this.frameDivisor % this.sprite.frameCount, this.posX, this.posY, this.facing, 33, g);
                        return;
                    }
                case 175:
                    // The base sprite4 sits 83 below the head and, like the column sprite3, takes
                    // a random flip each tick.
                    this.sprite4.drawFrame(this.frame / 2 % this.sprite4.frameCount, this.posX, this.posY + 73 + 10, MathUtil.randomBelow(2) << 1, 33, g);
                    this.sprite3.drawFrame(0, this.posX, this.posY, MathUtil.randomBelow(2) << 1, 17, g);
                    if (this.frame % 2 == 0) {
                        this.sprite2.drawFrame(0, this.posX, this.posY + 12, this.facing, 3, g);
                    }
                    this.sprite.drawFrame(3, this.posX, this.posY, this.facing, 3, g);
                    return;
                case 26:
                    // Example with {0, 1, 2, 0, 3}: at frame 2 cell 2 is drawn with facing and
                    // cell 1 mirrored; at frame 5 only the mirrored echo of cell 3 remains, and
                    // from frame 6 nothing is drawn.
                    if (this.frame < this.frames.length) {
                        this.sprite.drawFrame(this.frames[this.frame], this.posX, this.posY, this.facing, 33, g);
                    }
                    if (this.frame <= 0 || this.frame >= this.frames.length + 1) {
                        return;
                    } else {
                        this.sprite.drawFrame(this.frames[this.frame - 1], this.posX, this.posY, this.facing == 0 ? 2 : 0, 33, g);
                        return;
                    }
                case 142:
                    // A 4 draws only the lower half of the frame: for a frame height of 70 the
                    // source starts at row 35 and takes 35 rows.
                    if (this.frame >= this.frames.length) {
                        return;
                    } else if (this.sprite.getImage() == null) {
                        return;
                    } else {
                        if (this.frames[this.frame] == 4) {
                            g.drawRegion(this.sprite.getImage(), this.frames[this.frame] * this.sprite.frameWidth, (this.sprite.frameHeight - this.sprite.frameHeight / 2), this.sprite.frameWidth, this.sprite.frameHeight / 2, 0, this.posX, this.posY, 33);
                            return;
                        }
                        g.drawRegion(this.sprite.getImage(), this.frames[this.frame] * this.sprite.frameWidth, 0, this.sprite.frameWidth, this.sprite.frameHeight, 0, this.posX, this.posY, 33);
                        return;
                    }
                case 88:
                    if (this.frame >= this.frames.length) {
                        return;
                    } else if (this.sprite.getImage() == null) {
                        return;
                    } else {
                        g.drawRegion(this.sprite.getImage(), this.frames[this.frame] * this.sprite.frameWidth, 0, this.sprite.frameWidth, this.sprite.frameHeight, 0, this.posX, this.posY, 33);
                        return;
                    }
                case 75:
                case 78:
                    // Puff particles first; the head alternates cells 0 and 1 every two frames
                    // until duration + 10.
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        if (p.frame == 0) {
                            this.sprite2.drawFrame(p.phase % this.sprite2.frameCount, p.x, p.y, 0, 3, g);
                        } else {
                            this.sprite3.drawFrame(p.phase % this.sprite3.frameCount, p.x, p.y, 0, 3, g);
                        }
                    }
                    if (this.frame >= this.duration + 10) {
                        return;
                    } else {
                        this.sprite.drawFrame(this.frame / 2 % 2, this.posX, this.posY, 0, 3, g);
                        return;
                    }
                case 171:
                case 86:
                case 28:
                case 150:
                case 143:
                case 90:
                case 89:
                case 80:
                case 18:
                case 12:
                case 10:
                case 8:
                case 5:
                case 4:
                case 3:
                case 1:
                case 0:
                case 24:
                case 34:
                case 36:
                case 41:
                case 42:
                case 53:
                case 55:
                case 57:
                case 61:
                case 71:
                case 77:
                case 81:
                case 114:
                case 118:
                case 135:
                    // Shared single-sprite draw: cell (frame / frameDivisor) % frameCount with
                    // anchor 3. With frameDivisor 2 and 3 cells, frame 7 gives 7 / 2 = 3 and then
                    // 3 % 3 = 0.
                    this.sprite.drawFrame(this.frame / this.frameDivisor % this.sprite.frameCount, this.posX, this.posY, this.facing, 3, g);
                    return;
                case 155:
                    // Ring sprite cells come from p.phase % 9 plus frame % frameCount.
                    g.setColor(this.colors[this.frame % this.colors.length]);
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        this.sprite.drawGrid(p.phase % 9 + (this.frame % this.sprite.frameCount), p.x, p.y, 0, 3, g);
                    }
                    return;
                case 126:
                    // mode 0 or 3 draws the even cell of the pair at subIndex << 1, other modes
                    // the odd cell; kind 0 projectiles use sprite2 and kind 1 sprite3.
                    if (this.mode == 0 || this.mode == 3) {
                        this.sprite.drawFrame(this.subIndex << 1, this.posX / 100, this.posY / 100, this.facing, 3, g);
                    } else {
                        this.sprite.drawFrame((this.subIndex << 1) + 1, this.posX / 100, this.posY / 100, this.facing, 3, g);
                    }
                    if (this.subIndex == 1) {
                        this.sprite2.drawFrame(this.subIndex / 2 % this.sprite2.frameCount, this.altX, this.altY, this.facing, 3, g);
                    }
                    for (int i = 0; i < this.particles.size(); i++) {
                        Projectile p = (Projectile) this.particles.get(i);
                        if (p.kind == 0) {
                            this.sprite2.drawFrame(p.phase / 2 % this.sprite2.frameCount, p.x, p.y, this.facing, 3, g);
                        }
                        if (p.kind == 1) {
                            this.sprite3.drawFrame(0, p.x, p.y, this.facing, 3, g);
                        }
                    }
                    return;
                case 101:
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        // Particle positions are relative to the target; nothing is drawn without
                        // one.
                        if (this.target != null) {
                            this.sprite.drawFrame(p.phase, this.target.x + p.x, this.target.y + p.y, 0, 3, g);
                        }
                    }
                    return;
                case 138:
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        // Row p.frame of four cells, column from phase.
                        this.sprite.drawGrid((p.frame << 2) + p.phase % this.sprite.frameCount, p.x, p.y, this.facing, 3, g);
                    }
                    return;
                case 149:
                    this.sprite.drawGrid(this.frame / this.frameDivisor % this.sprite.frameCount, this.posX, this.posY, this.facing, 33, g);
                    return;
                case 103:
                    // frame is -1 after markFinished, so the negative check keeps the table index
                    // valid.
                    if (this.frame >= this.frames.length || this.frame < 0) {
                        return;
                    } else {
                        this.sprite.drawFrame(this.frames[this.frame], this.posX, this.posY, this.facing, 33, g);
                        return;
                    }
                case 132:
                    // Variant 1 draws a random one of the first three cells on row 1. Otherwise 3
                    // - frame counts the cells of row variant down from 3 as frame rises.
                    if (this.variant == 1) {
                        this.sprite.drawGrid(this.variant * this.sprite.columns + MathUtil.randomBelow(3), this.posX, this.posY, 0, 3, g);
                        return;
                    } else {
                        this.sprite.drawGrid(this.variant * this.sprite.columns + (3 - this.frame), this.posX, this.posY, 0, 3, g);
                        return;
                    }
                case 111:
                    // Five column segments, each one frame height higher than the last, with a
                    // random flip per segment.
                    for (int i = 0; i < 5; i++) {
                        this.sprite.drawFrame(0, this.posX, this.posY - i * this.sprite.frameHeight + 5, MathUtil.randomBelow(2) << 1, 33, g);
                    }
                    this.sprite3.drawFrame(this.frame / 2 % this.sprite3.frameCount, this.posX, this.posY + 9, 0, 33, g);
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        this.sprite2.drawGrid(p.frame, this.posX + p.x, this.posY + p.y, this.facing, 33, g);
                    }
                    return;
                case 9:
                case 45:
                case 52:
                case 58:
                case 65:
                case 68:
                case 170:
                    // Shared single-sprite draw with anchor 33.
                    this.sprite.drawFrame(this.frame / this.frameDivisor % this.sprite.frameCount, this.posX, this.posY, this.facing, 33, g);
                    return;
                case 23:
                    // Muzzle sprite3 at altX and altY for the first six frames, the head until
                    // frame passes duration, then the puff particles.
                    if (this.frame < 6) {
                        this.sprite3.drawFrame((this.frame / this.frameDivisor + this.frameOffset) % this.sprite3.frameCount, this.altX, this.altY, this.facing, 3, g);
                    }
                    if (this.frame <= this.duration) {
                        this.sprite.drawFrame((this.frame / this.frameDivisor + this.frameOffset) % this.sprite.frameCount, this.posX, this.posY, this.facing, 3, g);
                    }
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        this.sprite2.drawFrame(p.phase / this.frameDivisor % this.sprite2.frameCount, p.x, p.y, this.facing, 3, g);
                    }
                    return;
                case 6:
                    // Positions in hundredths. Row ownerAttack picks the sheet row and the column
                    // follows frame; variant 3 draws its trail first.
                    if (this.variant == 3) {
                        for (int i = 0; i < this.particles.size(); i++) {
                            Particle p = (Particle) this.particles.get(i);
                            this.sprite3.drawGrid(this.ownerAttack * this.sprite.columns + p.phase % this.sprite.columns, p.x / 100, p.y / 100, 0, 3, g);
                        }
                    }
                    this.sprite.drawGrid(this.ownerAttack * this.sprite.columns + (this.frame / this.frameDivisor) % this.sprite.columns, this.posX / 100, this.posY / 100, this.facing, 3, g);
                    if (this.sprite2 != null) {
                        this.sprite2.drawFrame(MathUtil.randomBelow(this.sprite2.frameCount), this.posX / 100, this.posY / 100, this.facing, 3, g);
                        return;
                    }
                    return;
                case 163:
                    this.sprite.drawFrame(this.frame / 3 % this.sprite.columns, this.altX, this.altY - 6, this.facing, 33, g);
                    return;
                case 27:
                    if (this.frame <= this.duration) {
                        // The head cell grows as frame / 2 up to variant, so variant is the last
                        // cell held; only variant 2 draws the twin trails.
                        int index = this.frame / 2;
                        if (index > this.variant) {
                            index = this.variant;
                        }
                        this.sprite.drawFrame(index, this.posX, this.posY, this.facing, 3, g);
                    }
                    if (this.variant != 2) {
                        return;
                    } else {
                        for (int i = 0; i < this.particles.size(); i++) {
                            Particle p = (Particle) this.particles.get(i);
                            this.sprite2.drawFrame(p.phase % this.sprite2.frameCount, p.x, p.y, this.facing, 3, g);
                        }
                        return;
                    }
                case 72:
                    this.sprite.drawFrame(MathUtil.cycle(this.variant), this.posX, this.posY, this.facing, 3, g);
                    return;
                case 48:
                case 50:
                    if (this.frame < 10) {
                        // The splash sheet plays cells 0 to 4 over the first 10 frames; particles
                        // with frame below 2 use sprite2, the others sprite3.
                        this.sprite.drawFrame(this.frame / 2, this.posX, this.posY, this.facing, 3, g);
                    }
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        if (p.frame < 2) {
                            this.sprite2.drawFrame(p.phase / 2 % this.sprite2.frameCount, p.x, p.y, 0, 3, g);
                        } else {
                            this.sprite3.drawFrame(p.phase / 2 % this.sprite2.frameCount, p.x, p.y, 0, 3, g);
                        }
                    }
                    return;
                case 37:
                    // Trail first, then the muzzle at altX and altY for frames 0 to 5, then the
                    // head from frame 2 until duration with its cell capped at 2.
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        this.sprite3.drawFrame(p.phase % this.sprite3.frameCount, p.x, p.y, this.facing, 3, g);
                    }
                    if (this.frame >= 0 && this.frame < 6) {
                        this.sprite.drawFrame(this.frame / 2, this.altX, this.altY, this.facing, 3, g);
                    }
                    if (this.frame >= this.duration || this.frame <= 1) {
                        return;
                    } else {
                        int idx = this.frame / 2;
                        if (idx > 2) {
                            idx = 2;
                        }
                        this.sprite2.drawFrame(idx, this.posX, this.posY, this.facing, 3, g);
                        return;
                    }
                case 29:
                    // Muzzle at altX and altY for frames 0 to 3, then the head until duration,
                    // then trail particles.
                    if (this.frame >= 0 && this.frame < 4) {
                        this.sprite.drawFrame(this.frame / 2, this.altX, this.altY, this.facing, 3, g);
                    }
                    if (this.frame < this.duration && this.frame > 1) {
                        this.sprite2.drawFrame(0, this.posX, this.posY, this.facing, 3, g);
                    }
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        this.sprite3.drawFrame(p.phase % this.sprite3.frameCount, p.x, p.y, this.facing, 3, g);
                    }
                    return;
                case 56:
                    // The first three frames draw cells 0 to 2 at the target point; after that 5 -
                    // frame gives cells 2 and 1 at the effect's own point, where update moved the
                    // target at frame 3.
                    if (this.frame < 3) {
                        this.sprite.drawFrame(this.frame, this.targetX, this.targetY, this.facing, 33, g);
                        return;
                    } else {
                        this.sprite.drawFrame(5 - this.frame, this.posX, this.posY, this.facing, 33, g);
                        return;
                    }
                case 153:
                    this.sprite.drawFrame(this.subIndex, this.posX, this.posY, 0, 33, g);
                    this.sprite2.drawFrame(MathUtil.randomBelow(4), this.posX, this.posY - 4, 0, 33, g);
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        if (MathUtil.randomBelow(2) == 0) {
                            this.sprite3.drawGrid(MathUtil.randomBelow(4) + (p.frame << 2), p.x, p.y, this.facing, 3, g);
                        }
                    }
                    return;
                case 139:
                    // A -1 entry draws nothing that frame.
                    if (this.frames[this.frame] < 0) {
                        return;
                    } else {
                        this.sprite.drawGrid(this.frames[this.frame], this.posX, this.posY, 0, 33, g);
                        return;
                    }
                case 17:
                    // Grows to cell 2 and holds it; after duration it steps back every three
                    // ticks. With duration 25, frames 25 to 27 show cell 2 and 28 to 30 cell 1.
                    int localFrame;
                    if (this.frame >= this.duration) {
                        localFrame = 2 - ((this.frame - this.duration) / 3);
                    } else {
                        localFrame = this.frame;
                        if (localFrame > 2) {
                            localFrame = 2;
                        }
                    }
                    this.sprite.drawFrame(localFrame, this.posX, this.posY, 0, 3, g);
                    return;
                case 151:
                    // Row variant, column frame / frameDivisor.
                    this.sprite.drawGrid(this.variant * this.sprite.columns + this.frame / this.frameDivisor % this.sprite.columns, this.posX, this.posY, this.facing, 3, g);
                    return;
                case 64:
                    // Same cell drawn with transform 0 and 2.
                    this.sprite.drawFrame(this.frame / this.frameDivisor, this.posX, this.posY, 0, 3, g);
                    this.sprite.drawFrame(this.frame / this.frameDivisor, this.posX, this.posY, 2, 3, g);
                    return;
                case 54:
                    // Variants 1, 3 and 10 to 12 use cell 3; 4 to 7 use row subIndex; 8 alternates
                    // rows 2 and 3 by particle; 9 alternates rows subIndex and subIndex + 1.
                    // Bubbles draw only when sprite2 exists.
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        if (this.variant == 1 || this.variant == 3 || this.variant == 10 || this.variant == 11 || this.variant == 12) {
                            this.sprite.drawFrame(3, p.x, p.y, this.facing, 3, g);
                        } else if (this.variant >= 4 && this.variant <= 7) {
                            this.sprite.drawGrid(this.subIndex * this.sprite.columns + p.phase % this.sprite.columns, p.x, p.y, this.facing, 3, g);
                        } else if (this.variant == 8) {
                            this.sprite.drawGrid((2 + i % 2) * this.sprite.columns + p.phase % this.sprite.columns, p.x, p.y, this.facing, 3, g);
                        } else if (this.variant == 9) {
                            this.sprite.drawGrid((this.subIndex + i % 2) * this.sprite.columns + p.phase % this.sprite.columns, p.x, p.y, this.facing, 3, g);
                        } else {
                            this.sprite.drawFrame(p.phase % this.sprite.frameCount, p.x, p.y, this.facing, 3, g);
                        }
                    }
                    if (this.sprite2 == null) {
                        return;
                    }
                    for (int i = 0; i < this.bubbles.size(); i++) {
                        Particle p = (Particle) this.bubbles.get(i);
                        this.sprite2.drawFrame(p.phase / 2 % this.sprite2.frameCount, p.x, p.y, this.facing, 33, g);
                    }
                    return;
                case 154:
                    // Joins each ring particle to the next and the last to the first, giving a
                    // closed outline whose color cycles with frame.
                    g.setColor(this.colors[this.frame % this.colors.length]);
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p1 = (Particle) this.particles.get(i);
                        Particle p2;
                        if (i < this.particles.size() - 1) {
                            p2 = (Particle) this.particles.get(i + 1);
                        } else {
                            p2 = (Particle) this.particles.get(0);
                        }
                        g.drawLine(p1.x, p1.y, p2.x, p2.y);
                    }
                    return;
                case 14:
                    // The first four frames only.
                    if (this.frame >= 4) {
                        return;
                    } else {
                        this.sprite.drawFrame(this.frame / this.frameDivisor, this.posX, this.posY, 0, 33, g);
                        return;
                    }
                case 19:
                    // sprite for the first six frames; sprite2 from frame 2.
                    if (this.frame < 6) {
                        this.sprite.drawFrame(this.frame / this.frameDivisor % this.sprite.frameCount, this.posX, this.posY, this.facing, 3, g);
                    }
                    if (this.frame > 1) {
                        this.sprite2.drawFrame((this.frame - 2 / this.frameDivisor) % this.sprite2.frameCount, this.posX, this.posY, this.facing, 3, g);
                        return;
                    }
                    return;
                case 130:
                    // Drops drawn relative to the target; nothing without one.
                    if (this.target == null) {
                        return;
                    } else {
                        for (int i = 0; i < this.particles.size(); i++) {
                            Particle p = (Particle) this.particles.get(i);
                            this.sprite.drawGrid(p.frame, this.target.x + p.x, this.target.y + p.y, 0, 33, g);
                        }
                        return;
                    }
                case 131:
                    // Drawn on the target's feet; nothing without a target.
                    if (this.target == null) {
                        return;
                    } else {
                        this.sprite.drawGrid(3 + (this.frame / 2 % this.sprite.columns), this.target.x, this.target.y + 4, 0, 33, g);
                        return;
                    }
                case 102:
                    // Three phases: sprite cells for frames 0 to 9, sprite2 cells 0 to 2 up to
                    // frame 25, then sprite2 cells 3 and 4 alternating.
                    if (this.frame < 10) {
                        this.sprite.drawFrame(this.frame / 2 % this.sprite.frameCount, this.posX, this.posY, 0, 3, g);
                        return;
                    } else if (this.frame < 26) {
                        this.sprite2.drawFrame(this.frame / 2 % 3, this.posX, this.posY, 0, 3, g);
                        return;
                    } else {
                        this.sprite2.drawFrame(3 + this.frame / 2 % 2, this.posX, this.posY, 0, 3, g);
                        return;
                    }
                case 108:
                    // flag picks the sheet and variant picks a four-cell row.
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        if (p.flag != 0) {
                            this.sprite2.drawGrid(p.frame + (this.variant << 2), p.x, p.y, 0, 3, g);
                        } else {
                            this.sprite.drawGrid(p.frame + (this.variant << 2), p.x, p.y, 0, 3, g);
                        }
                    }
                    return;
                case 62:
                    // In the last four frames each segment moves 3 cells on, to the later set of
                    // cells.
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        int softFrame = p.frame;
                        if (this.frame > this.duration - 4) {
                            softFrame += 3;
                        }
                        this.sprite.drawFrame(softFrame, p.x, p.y, this.facing, 3, g);
                    }
                    return;
                case 141:
                    // Cells 2 and 3 go through drawGrid, cells 0 and 1 through drawStrip.
                    if ((this.frame / this.frameDivisor) % 4 > 1) {
                        this.sprite.drawGrid((this.frame / this.frameDivisor) % 4, this.posX, this.posY, this.facing, 33, g);
                        return;
                    } else {
                        this.sprite.drawStrip((this.frame / this.frameDivisor) % 4, this.posX, this.posY, this.facing, 33, g);
                        return;
                    }
                case 110:
                    // type 1 particles use sprite2 rows of three cells, others sprite rows of
                    // four.
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        if (p.type == 1) {
                            this.sprite2.drawGrid(this.variant * 3 + p.frame, p.x, p.y, 0, 3, g);
                        } else {
                            this.sprite.drawGrid((this.variant << 2) + p.frame, p.x, p.y, 0, 3, g);
                        }
                    }
                    return;
                case 178:
                    // The ball is sprite2 at posX and posY; the frame sits at the target point
                    // from the start, and the goal sprite appears 50 above it after frame 15.
                    if (this.frame > 15) {
                        this.sprite.drawFrame(this.frame % this.sprite.frameCount, this.targetX, this.targetY - 50, 0, 3, g);
                    }
                    this.sprite3.drawFrame(0, this.targetX, this.targetY, 0, 3, g);
                    this.sprite2.drawFrame(this.frame % this.sprite2.frameCount, this.posX, this.posY, 0, 3, g);
                    return;
                case 20:
                    // frameOffset stands in the transform position here.
                    this.sprite.drawFrame(this.frame / this.frameDivisor % this.sprite.frameCount, this.posX, this.posY, this.frameOffset, 3, g);
                    return;
                case 177:
                    // Blinks during the first frames: drawn only on even frames up to frame 6,
                    // then every frame.
                    if (this.frame > 6 || this.frame % 2 == 0) {
                        this.sprite.drawFrame(this.subIndex, this.posX, this.posY, 0, 3, g);
                        return;
                    } else {
                        return;
                    }
                case 162:
                    // Timeline: sprite2 shows 30 + 15 * (frame - 20) rows for frames 20 to 24 (30,
                    // 45, 60, 75, 90) and 90 rows after; sprite shows, in hundredths, for frames
                    // 116 to 164; sprite4 jitters at posX and posY in pixels until frame 60.
                    if (this.frame > 115 && this.frame < 165) {
                        this.sprite.drawFrame(this.frame / 3 % this.sprite.columns, this.posX / 100, this.posY / 100, this.facing, 3, g);
                    }
                    if (this.frame >= 20 && this.frame < 25) {
                        if (this.sprite2.getImage() != null) {
                            g.drawRegion(this.sprite2.getImage(), 0, 0, this.sprite2.frameWidth, 30 + ((this.frame - 20) * 15), 0, this.altX, this.altY, 33);
                        }
                    } else if (this.frame >= 25) {
                        g.drawRegion(this.sprite2.getImage(), 0, 0, this.sprite2.frameWidth, 90, 0, this.altX, this.altY, 33);
                    }
                    this.sprite3.drawFrame(this.frame / 3 % this.sprite3.columns, this.altX, this.altY + 5, this.facing, 33, g);
                    if (this.frame >= 60) {
                        return;
                    } else {
                        this.sprite4.drawFrame(0, this.posX + MathUtil.randomSigned(2), this.posY, this.facing, 3, g);
                        return;
                    }
                case 124:
                    // A 5 draws two regions 30 by 21 taken from x 0 and x 19 of the sheet, placed
                    // 15 pixels left and right of posX.
                    if (this.frames[this.frame] == 5) {
                        if (this.sprite.getImage() == null) {
                            return;
                        } else {
                            g.drawRegion(this.sprite.getImage(), 0, 0, 30, 21, 0, this.posX - 15, this.posY, 3);
                            g.drawRegion(this.sprite.getImage(), 19, 0, 30, 21, 0, this.posX + 15, this.posY, 3);
                            return;
                        }
                    } else {
                        this.sprite.drawGrid(this.frames[this.frame], this.posX, this.posY, 0, 3, g);
                        return;
                    }
                case 122:
                    this.sprite.drawGrid(this.frame / this.frameDivisor, this.posX, this.posY, this.facing, 3, g);
                    return;
                case 92:
                case 91:
                    // Past the end of the table nothing is drawn.
                    if (this.frame >= this.frames.length) {
                        return;
                    } else {
                        this.sprite.drawFrame(this.frames[this.frame], this.posX, this.posY, this.facing, 3, g);
                        return;
                    }
                case 157:
                    // The first 10 frames cycle cells 0 to 2 every two frames; after that 3 +
                    // (frame - 10) / 2 gives cells 3, 3, 4, 4, 5 and on.
                    if (this.frame >= 10) {
                        this.sprite.drawGrid(3 + (this.frame - 10) / 2, this.posX, this.posY, this.facing, 33, g);
                        return;
                    } else {
                        this.sprite.drawGrid(this.frame / 2 % 3, this.posX, this.posY, this.facing, 33, g);
                        return;
                    }
                case 99:
                    // Splash cells for the first eight frames, then sparks that each live five
                    // ticks.
                    if (this.frame < 8) {
                        this.sprite2.drawGrid(this.frame / 2, this.posX, this.posY, 0, 33, g);
                        this.sprite.drawFrame(this.frame / 2, this.posX, this.posY, 0, 33, g);
                    }
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        this.sprite3.drawFrame(p.phase % 5, p.x, p.y, 0, 3, g);
                    }
                    return;
                case 123:
                    // Row variant, column frame / frameDivisor.
                    this.sprite.drawGrid(this.variant * this.sprite.columns + this.frame / this.frameDivisor, this.posX, this.posY, this.facing, 3, g);
                    return;
                case 47:
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        this.sprite.drawFrame(p.phase / this.frameDivisor % this.sprite.frameCount, p.x, p.y, 0, 3, g);
                    }
                    return;
                case 98:
                    // The big sheet plays cells 0 to 3 over the first 12 frames.
                    if (this.frame < 12) {
                        this.sprite.drawGrid(this.frame / 3, this.posX, this.posY, 0, 33, g);
                    }
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        this.sprite2.drawFrame(p.phase % 5, p.x, p.y, 0, 3, g);
                    }
                    return;
                case 159:
                case 46:
                    // The pillar shows on two of every three frames before frame 6, then steadily;
                    // sprite2 plays cells (frame - 2) / 3 for frames 2 to 7, that is 0, 0, 0, 1,
                    // 1, 1.
                    if (this.frame % 3 <= 1 || this.frame >= 6) {
                        this.sprite.drawFrame(0, this.posX, this.posY, this.facing, 33, g);
                    }
                    if (this.frame < 2 || this.frame > 7) {
                        return;
                    } else {
                        this.sprite2.drawFrame((this.frame - 2) / 3, this.posX, this.posY + 5, this.facing, 33, g);
                        return;
                    }
                case 176:
                    this.sprite.drawFrame(this.frame, this.posX, this.posY, this.facing, 3, g);
                    return;
                case 164:
                case 166:
                    return;
                case 133:
                    int elide = 1;
                    // Cell 0 for the first two and last three frames, cell 1 between.
                    if (this.frame < 2 || this.frame > this.duration - 3) {
                        elide = 0;
                    }
                    this.sprite.drawFrame(elide, this.posX, this.posY, 0, 3, g);
                    return;
                case 134:
                    // Cell 0 at the start and end; in between cell 1 plus a random cell of sprite2
                    // on row variant.
                    if (this.frame < 2 || this.frame > this.duration - 3) {
                        this.sprite.drawFrame(0, this.posX, this.posY, 0, 3, g);
                        return;
                    }
                    this.sprite.drawFrame(1, this.posX, this.posY, 0, 3, g);
                    this.sprite2.drawGrid(this.variant * this.sprite2.columns + MathUtil.randomBelow(3), this.posX - 38, this.posY - 40, 0, 0, g);
                    return;
                case 22:
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        this.sprite2.drawFrame(p.phase / this.frameDivisor % this.sprite2.frameCount, p.x, p.y, this.facing, 3, g);
                    }
                    // The head stops drawing once requestStop clears active; its puffs keep
                    // drawing until updateFlight ends the effect.
                    if (this.active) {
                        this.sprite.drawFrame(this.frame / this.frameDivisor % this.sprite.frameCount, this.posX, this.posY, this.facing, 3, g);
                        return;
                    }
                    return;
                case 156:
                    // The cell follows the global frameCounter rather than the effect's own frame.
                    this.sprite.drawFrame(GameScreen.frameCounter, this.posX, this.posY + this.altY, this.facing, 33, g);
                    return;
                case 125:
                    int x = this.posX;
                    // Jitters x during frames 0 to 2 and 11 to 13.
                    if (this.frame < 3 || (this.frame > 10 && this.frame < 14)) {
                        x += MathUtil.randomSigned(3);
                    }
                    this.sprite.drawGrid(this.frames[this.frame], x, this.posY, 0, 33, g);
                    return;
                case 127:
                    int y = this.posY;
                    if (this.frame < this.arcHeights.length) {
                        // arcHeights lifts the sprite by its entry while frame is inside the
                        // table. Once past the end, the sprite sits at posY.
                        y -= this.arcHeights[this.frame];
                    }
                    // Last digits 4 to 9 other than 7 alternate two cells every three frames; the
                    // others hold the even cell.
                    if (this.variant % 10 > 3 && this.variant % 10 != 7) {
                        this.sprite.drawGrid((this.subIndex << 1) + this.frame / 3 % 2, this.posX, y, 0, 3, g);
                    } else {
                        this.sprite.drawGrid(this.subIndex << 1, this.posX, y, 0, 3, g);
                    }
                    return;
                case 152:
                    // frame wraps around the 14 entries, so the pattern repeats until the time
                    // limit.
                    if (this.frames[this.frame % this.frames.length] < 0) {
                        return;
                    } else {
                        this.sprite.drawFrame(this.frames[this.frame % this.frames.length], this.posX, this.posY, this.facing, 33, g);
                        return;
                    }
                case 148:
                    this.sprite.drawGrid(0, this.posX, this.posY, 0, 3, g);
                    return;
                case 160:
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        // Hidden particles are skipped; flag is passed as the transform.
                        if (!p.hidden) {
                            this.sprite.drawGrid(this.variant * this.sprite.columns + p.frame, p.x, p.y, p.flag, 3, g);
                        }
                    }
                    return;
                case 146:
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        // Positions in thousandths.
                        this.sprite.drawFrame(3 + p.phase % 3, p.x / 1000, p.y / 1000, this.facing, 3, g);
                    }
                    return;
                case 161:
                    // Before 20 - frameOffset the dot cell subIndex shows; then, for counter
                    // frames, the entry at frame - (20 - frameOffset) gives the sprite2 column.
                    // The fragments update adds at the end are in hundredths.
                    if (this.frame < 20 - this.frameOffset) {
                        this.sprite.drawGrid(this.variant * this.sprite.columns + this.subIndex, this.posX, this.posY, 0, 3, g);
                    } else if (this.frame < 20 + this.counter - this.frameOffset) {
                        this.sprite2.drawGrid(this.variant * this.sprite2.columns + this.patterns[this.elapsed][this.frame - (20 - this.frameOffset)], this.posX, this.posY, 0, 3, g);
                    }
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        this.sprite.drawGrid(this.variant * this.sprite.columns + p.frame, p.x / 100, p.y / 100, 0, 3, g);
                    }
                    return;
                case 172:
                    this.sprite.drawGrid(this.frame / 3, this.posX, this.posY, 0, 33, g);
                    return;
                case 39: {
                    // After frame 2 cells 2 and 3 alternate at random.
                    int shownFrame = this.frame;
                    if (shownFrame > 2) {
                        shownFrame = 2 + MathUtil.randomBelow(2);
                    }
                    this.sprite.drawFrame(shownFrame, this.posX, this.posY, this.facing, 3, g);
                    return;
                }
                case 2:
                    // The small sprite shows for frames 0 to 3, 5 pixels higher; sprite2 plays one
                    // cell per frame.
                    if (this.frame < 4) {
                        this.sprite.drawFrame(this.frame / 2, this.posX, this.posY - 5, 0, 3, g);
                    }
                    this.sprite2.drawFrame(this.frame, this.posX, this.posY, 0, 33, g);
                    return;
                case 25:
                    this.sprite.drawFrame(this.frame / this.frameDivisor % this.sprite.frameCount, this.posX, this.posY, this.facing, 3, g);
                    // Only variants 1 to 3 add the trail sheet (first four frames, at altX) and
                    // only variant 2 the sparks.
                    if (this.variant != 1 && this.variant != 2 && this.variant != 3) {
                        return;
                    }
                    if (this.frame < 4) {
                        this.sprite2.drawFrame(this.frame % this.sprite2.frameCount, this.altX, this.posY, this.facing, 3, g);
                    }
                    if (this.variant == 2) {
                        for (int i = 0; i < this.particles.size(); i++) {
                            Particle p = (Particle) this.particles.get(i);
                            this.sprite3.drawFrame(p.phase % this.sprite3.frameCount, p.x, p.y, this.facing, 3, g);
                        }
                    }
                    return;
                case 32:
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        if (this.sprite.frameCount != 0) {
                            if (p.flag == 1) {
                                // This counts down from frameCount - 1 to 0, the sheet's cells
                                // in reverse.
                                this.sprite.drawGrid(this.sprite.frameCount - 1 - p.phase / 2 % this.sprite.frameCount, p.x, p.y, 0, 33, g);
                            } else if (p.flag == 0) {
                                this.sprite2.drawGrid((p.frame + p.phase / 2) % this.sprite2.frameCount, p.x, p.y, 0, 3, g);
                            }
                        }
                    }
                    return;
                case 38:
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        this.sprite.drawFrame(p.phase % this.sprite.frameCount, p.x, p.y, this.facing, 3, g);
                    }
                    return;
                case 60:
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        this.sprite.drawFrame(p.frame, p.x, p.y, 0, 3, g);
                    }
                    // Variant 2 plays sprite2 once, while frame is below its cell count; other
                    // variants show it for six frames.
                    if (this.variant == 2) {
                        if (this.frame < this.sprite2.frameCount) {
                            this.sprite2.drawFrame(this.frame / this.frameDivisor % this.sprite2.frameCount, this.posX, this.posY, this.facing, 3, g);
                        }
                        return;
                    }
                    if (this.frame < 6) {
                        this.sprite2.drawFrame(this.frame / this.frameDivisor % this.sprite2.frameCount, this.posX, this.posY, this.facing, 3, g);
                    }
                    return;
                case 66: {
                    // Same pose rule as paintPulse but with variant as the row.
                    int pose = 0;
                    if (this.frame < 2) {
                        pose = 1;
                    } else if (this.frame > this.duration - 4) {
                        pose = 2 - (this.duration - this.frame) / 2;
                    }
                    this.sprite.drawGrid(this.variant * 3 + pose, this.posX, this.posY, this.facing, 3, g);
                    return;
                }
                case 76:
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        if (p.frame == 0) {
                            this.sprite.drawFrame(p.phase % this.sprite.frameCount, p.x, p.y, 0, 3, g);
                        } else {
                            this.sprite2.drawFrame(p.phase % this.sprite2.frameCount, p.x, p.y, 0, 3, g);
                        }
                    }
                    return;
                case 79:
                    // Blinks during the first frames: drawn only on even frames up to frame 6,
                    // then every frame.
                    if (this.frame > 6 || this.frame % 2 == 0) {
                        this.sprite.drawFrame(this.subIndex, this.posX, this.posY, 0, 3, g);
                    }
                    return;
                case 84:
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        // Each particle's flag is the transform.
                        this.sprite.drawFrame(p.frame, p.x, p.y, p.flag, 3, g);
                    }
                    return;
                case 87:
                    // A fixed cell: variant * 3 + 2, in hundredths.
                    this.sprite.drawFrame(this.variant * 3 + 2, this.posX / 100, this.posY / 100, this.facing, 3, g);
                    return;
                case 96:
                    for (int i = 0; i < this.particles.size(); i++) {
                        // All projectiles cycle the same three cells every three frames.
                        Projectile p = (Projectile) this.particles.get(i);
                        this.sprite.drawFrame(this.frame / 3 % 3, p.x, p.y, 0, 3, g);
                    }
                    return;
                case 105:
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        // Particle x is relative to the screen, so the active screen's x is added.
                        this.sprite.drawFrame(p.frame, BaseScreen.activeScreen.x + p.x, p.y, 0, 3, g);
                    }
                    return;
                case 109:
                    // Anchor 0, matching the position shift made in configureState.
                    this.sprite.drawFrame(this.frame / this.frameDivisor % this.sprite.frameCount, this.posX, this.posY, this.facing, 0, g);
                    return;
                case 112:
                    // Row variant of four cells, column subIndex.
                    this.sprite.drawGrid((this.variant << 2) + this.subIndex, this.posX, this.posY, this.facing, 3, g);
                    return;
                case 117:
                    // Cell 0 until the last two frames, which show duration - frame: 1, then 0.
                    if (this.frame > this.duration - 2 && this.frame <= this.duration) {
                        this.sprite.drawFrame(this.duration - this.frame, this.posX, this.posY, 0, 3, g);
                        return;
                    }
                    this.sprite.drawFrame(0, this.posX, this.posY, 0, 3, g);
                    return;
                case 119:
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        // Each wave particle maps its phase through frames while phase is inside
                        // the table.
                        if (p.phase < this.frames.length) {
                            this.sprite.drawGrid(this.frames[p.phase], p.x, p.y, 0, 3, g);
                        }
                    }
                    return;
                case 121:
                    this.subIndex = this.frame / 2;
                    if (this.subIndex >= this.frames.length) {
                        this.subIndex = this.frames.length - 1;
                    }
                    // odd frames after the tenth leave the screen unfilled
                    if (this.frame >= 10 && this.frame % 2 != 0) {
                        return;
                    }
                    g.setColor(this.frames[this.subIndex]);
                    g.fillRect(BaseScreen.activeScreen.x, BaseScreen.activeScreen.y, Screen.screenWidth, Screen.screenHeight);
                    return;
                case 136:
                    // Draws every cell listed for the current frame.
                    if (this.frame < this.patterns.length) {
                        for (int i = 0; i < this.patterns[this.frame].length; i++) {
                            this.sprite.drawGrid(this.patterns[this.frame][i], this.posX, this.posY, 0, 3, g);
                        }
                    }
                    return;
                case 169:
                    // The small splash plays cells 0 to 4 over 10 frames.
                    if (this.frame < 10) {
                        this.sprite.drawFrame(this.frame / 2, this.posX, this.posY, this.facing, 3, g);
                    }
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
            new StringBuffer().append("loi End typeeff=").append(this.animationId).toString();
            // The exception is printed and does not reach the caller.
            e.printStackTrace();
        }
    }

    /**
     * Painter for id 147. Trail particles draw cell 6 + their frame; for subtype 1 a random
     * sprite2 spark is drawn under each when its image is loaded. While frame is below duration
     * the head draws 6 + segmentCounts[frame].
     */
    private void paintSpread(Painter g) {
        if (this.subtype == 1) {
            for (int i = 0; i < this.particles.size(); i++) {
                Particle p = (Particle) this.particles.get(i);
                if (this.sprite2 != null && this.sprite2.image != null) {
                    this.sprite2.drawGrid(MathUtil.randomBelow(this.sprite2.columns), p.x, p.y, 0, 3, g);
                }
                this.sprite.drawGrid(6 + p.frame, p.x, p.y, 0, 3, g);
            }
        } else {
            for (int i = 0; i < this.particles.size(); i++) {
                Particle p = (Particle) this.particles.get(i);
                this.sprite.drawGrid(6 + p.frame, p.x, p.y, 0, 3, g);
            }
        }
        if (this.frame < this.duration) {
            // segmentCounts is indexed by frame, so it needs at least limit entries. The 6 + count
            // maps into the same block of cells as the 6 + kind used for the particles.
            this.sprite.drawGrid(6 + this.segmentCounts[this.frame], this.posX, this.posY, this.facing, 3, g);
        }
    }

    /**
     * Painter for id 63: cell 1 for the first two frames, 0 in the middle, and in the last frames
     * 2 - (duration - frame) / 2. With duration 40, frames 37 and 38 show 1 and frames 39 and 40
     * show 2. subIndex picks the three-cell row.
     */
    private void paintPulse(Painter g) {
        int localFrame = 0;
        if (this.frame < 2) {
            localFrame = 1;
        } else if (this.frame > this.duration - 4) {
            localFrame = 2 - (this.duration - this.frame) / 2;
        }
        this.sprite.drawGrid(this.subIndex * 3 + localFrame, this.posX, this.posY, this.facing, 3, g);
    }

    /**
     * Draws the ids placed with an extra offset: ray ids 144 and 145, the rising bars of 95 and
     * the single sprite of 100; any other id draws nothing here.
     */
    public final void paintOffset(Painter g, int offsetX, int offsetY) {
        switch (this.animationId) {
            case 144:
            case 145:
                for (int i = 0; i < this.particles.size(); i++) {
                    MovingRect l = (MovingRect) this.particles.get(i);
                    if (l != null) {
                        int c = 0;
                        if (i / 2 < this.colors.length) {
                            c = this.colors[i / 2];
                        }
                        g.setColor(c);
                        g.drawLine(offsetX + l.left / 1000, offsetY + l.top / 1000, offsetX + l.right / 1000, offsetY + l.bottom / 1000);
                        if (l.active) {
                            g.drawLine(offsetX + l.left / 1000 + 1, offsetY + l.top / 1000, offsetX + l.right / 1000 + 1, offsetY + l.bottom / 1000);
                        }
                    }
                }
                return;
            case 95:
                for (int i = 0; i < this.particles.size(); i++) {
                    Particle p = (Particle) this.particles.get(i);
                    g.setColor(-1767416);
                    // Each bar is 1 pixel wide and p.flag pixels tall.
                    g.fillRect(p.x + offsetX, p.y + offsetY, 1, p.flag);
                }
                return;
            case 100:
                this.sprite.drawFrame(this.frame / this.frameDivisor % this.sprite.frameCount, this.posX + offsetX, this.posY + offsetY, this.facing, 3, g);
                return;
            default:
        }
    }

    /**
     * Advances the effect by one tick. frame is incremented first, so the first call sees frame 1
     * and checks such as frame == 1 run on that call. The per-id switch then moves positions and
     * particles, starts follow-on effects and calls markFinished; after markFinished frame is -1,
     * and some cases keep working for the rest of the call.
     */
    public final void update() {
        int tag;
        int i;
        this.frame++;
        switch (this.animationId) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 8:
            case 9:
            case 10:
            case 12:
            case 19:
            case 20:
            case 26:
            case 34:
            case 42:
            case 45:
            case 46:
            case 52:
            case 53:
            case 57:
            case 58:
            case 61:
            case 63:
            case 64:
            case 65:
            case 66:
            case 68:
            case 71:
            case 77:
            case 80:
            case 81:
            case 82:
            case 86:
            case 89:
            case 90:
            case 91:
            case 92:
            case 100:
            case 109:
            case 118:
            case 121:
            case 122:
            case 123:
            case 124:
            case 125:
            case 133:
            case 134:
            case 136:
            case 139:
            case 141:
            case 148:
            case 149:
            case 151:
            case 159:
            case 170:
            case 171:
            case 178:
                // Plain timed ids: move by velX and velY and end at duration. A posX beyond
                // targetX is pinned to targetX, and posY then grows by 5 per tick while below
                // targetY + 20; case 178 uses this to stop its ball at the point 200 to the right.
                posX += velX;
                posY += velY;
                if (posX > targetX) {
                    posX = targetX;
                    if (posY < targetY + 20) {
                        posY += 5;
                    }
                }
                if (this.frame >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 6:
                // Variant 3 ages its trail, removing particles whose age reaches sprite3's cell
                // count, and adds one at the head every third frame before duration unless the
                // game is paused.
                if (variant == 3) {
                    for (i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        particle.age++;
                        if (particle.age >= sprite3.frameCount) {
                            particles.removeAt(i);
                        }
                    }
                    if (this.frame < this.duration && this.frame % 3 == 0 && !GameScreen.paused) {
                        particles.add(new Particle(posX, posY));
                    }
                }
                posX += velX;
                posY += velY;
                // Gravity in hundredths; variant 3 also waits for its trail to be gone before
                // ending.
                velY += gravity;
                if (this.frame >= this.duration && (variant != 3 || particles.size() == 0)) {
                    if (animationId == 128) {
                        GameScreen2.addEffect((short) 92, 0, posX / 100, posY / 100, facing, owner);
                    }
                    markFinished();
                    return;
                }
                return;
            case 7:
                // A projectile that reaches its lifetime is removed and leaves effect 1 at its
                // target point; i-- keeps the next entry from being skipped.
                for (i = 0; i < particles.size(); i++) {
                    Projectile projectile = (Projectile) particles.get(i);
                    projectile.update();
                    if (projectile.age >= projectile.lifetime) {
                        particles.remove(projectile);
                        GameScreen2.addEffect((short) 1, 0, projectile.targetX, projectile.targetY, facing, owner);
                        i--;
                    }
                }
                // Shots fire at frames 10, 13, 16 and 19, each aimed 140 pixels ahead of the
                // player (left for direction 0), with a muzzle effect 3; duration 20 covers the
                // last shot, and the effect waits until every projectile has landed.
                if (this.frame == 10 || this.frame == 13 || this.frame == 16 || this.frame == 19) {
                    targetX = posX + (player.direction == 0 ? -140 : 140);
                    targetY = posY;
                    updateFacing();
                    int dx = targetX - posX;
                    int dy = targetY - posY;
                    tag = MathUtil.angleOf(dx, dy);
                    Projectile projectile2 = computeStep(dx, dy, new Projectile());
                    projectile2.speed = frameForAngle(tag);
                    particles.add(projectile2);
                    GameScreen2.addEffect((short) 3, 0, posX, posY, facing, owner);
                }
                if (this.frame >= this.duration && particles.size() == 0) {
                    markFinished();
                    return;
                }
                return;
            case 11:
                updateSmoke();
                return;
            case 13:
                updateSplash();
                return;
            case 14:
            case 18:
                posY += velY;
                if (this.frame >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 15:
                // Three slashes of effect 16: variant 1 at frames 5 and 15, 20 pixels ahead and 5
                // above the body middle less 10; variant 2 at frame 10, 30 pixels ahead. The
                // offsets are negative for facing 0.
                if (this.frame == 5) {
                    tag = 20;
                    if (facing == 0) {
                        tag = -20;
                    }
                    GameScreen2.addEffect((short) 16, 1, posX + tag, owner.y - player.height / 2 - 10 + 5, facing, owner);
                }
                if (this.frame == 10) {
                    tag = 30;
                    if (facing == 0) {
                        tag = -30;
                    }
                    GameScreen2.addEffect((short) 16, 2, posX + tag, player.y - player.height / 2 + 5, facing, owner);
                }
                if (this.frame == 15) {
                    tag = 20;
                    if (facing == 0) {
                        tag = -20;
                    }
                    GameScreen2.addEffect((short) 16, 1, posX + tag, player.y - player.height / 2 - 10 + 5, facing, owner);
                }
                if (this.frame >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 16:
            case 72:
                posX += velX;
                if (this.frame >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 17:
                // Six extra ticks let paint step back through cells 2 and 1.
                if (this.frame >= this.duration + 6) {
                    markFinished();
                    return;
                }
                return;
            case 21:
            case 105:
                advanceParticles();
                return;
            case 22:
                updateFlight();
                return;
            case 23:
                emitPuffs();
                return;
            case 24:
                followTarget();
                return;
            case 25:
                ageParticles();
                return;
            case 27:
                updateBeam();
                return;
            case 28:
                posY += velY;
                if (this.frame >= this.duration) {
                    markFinished();
                }
                // Impact effect 50 at frames 3, 9 and 15, each at a random x spread.
                if (this.frame % 6 == 3 && this.frame < 16) {
                    GameScreen2.addEffect((short) 50, 0, posX + MathUtil.randomSpread(20), posY, facing, owner);
                }
                // The effect then follows the target's middle while it exists and is not in state
                // 4.
                if (target != null && target.state != 4) {
                    posX = target.x;
                    posY = target.y - target.height / 2;
                    return;
                }
                return;
            case 29:
                updateTargetTrail();
                return;
            case 30:
            case 144:
            case 145:
                resetCycle();
                return;
            case 31:
                posY += velY;
                // At frame 6 one mode-1 particle is added; the loop below copies velY into it, so
                // it moves with the column when frame 8 sets velY to -25.
                if (this.frame == 6) {
                    Particle particle2 = new Particle(posX, posY);
                    particle2.vy = 0;
                    particle2.mode = 1;
                    particle2.frame = 0;
                    particle2.lifetime = 10;
                    particles.add(particle2);
                }
                if (this.frame == 8) {
                    velY = -25;
                }
                for (i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.update();
                    if (particle.mode == 1) {
                        particle.vy = velY;
                    }
                    if (particle.age >= particle.lifetime) {
                        particles.remove(particle);
                        i--;
                    }
                }
                // Four rising sparks at frames 2, 5 and 8.
                if (this.frame < 10 && this.frame % 3 == 2) {
                    for (tag = 0; tag < 4; tag++) {
                        Particle particle3 = new Particle(posX + MathUtil.randomSpread(20), posY - MathUtil.random(30) + 10);
                        particle3.vy = -2 - MathUtil.random(4);
                        particle3.mode = 0;
                        particle3.frame = MathUtil.random(sprite2.frameCount);
                        particle3.lifetime = MathUtil.randomRange(12, 20);
                        particles.add(particle3);
                    }
                }
                if (this.frame >= this.duration && particles.size() == 0) {
                    markFinished();
                    return;
                }
                return;
            case 32:
                // After frame 5 the effect stays on the target's feet.
                if (target != null && this.frame > 5) {
                    posX = target.x;
                    posY = target.y;
                }
                // Four falling sparks on frames 1 and 2 and on every third frame from 2, until
                // duration.
                if (this.frame < this.duration && (this.frame % 3 == 2 || this.frame < 3)) {
                    for (tag = 0; tag < 4; tag++) {
                        Particle particle4 = new Particle(posX + MathUtil.randomSpread(20), posY + MathUtil.random(30) - 72);
                        particle4.vy = 2 + MathUtil.random(4);
                        particle4.mode = 0;
                        particle4.frame = MathUtil.random(sprite2.frameCount);
                        particle4.lifetime = MathUtil.randomRange(12, 20);
                        particles.add(particle4);
                    }
                }
                // initDrop starts 150 above with velY 30, so frames 1 to 4 cover 120 pixels; velY
                // is cleared before the move below, so frame 5 no longer moves.
                if (this.frame == 5) {
                    velY = 0;
                }
                posY += velY;
                for (i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.update();
                    if (particle.mode == 1) {
                        particle.vy = velY;
                    }
                    if (particle.age >= particle.lifetime) {
                        particles.remove(particle);
                        i--;
                    }
                }
                if (this.frame >= this.duration && particles.size() == 0) {
                    markFinished();
                    return;
                }
                return;
            case 33:
                // Every fifth tick effect 25 variant 2 starts beside the owner at two thirds of
                // its height, 28 pixels to the right, or left for facing 0.
                if (this.frame % 5 == 0) {
                    tag = 28;
                    if (facing == 0) {
                        tag = -28;
                    }
                    GameScreen2.addEffect((short) 25, 2, owner.x + tag, owner.y - owner.offsetY - (owner.height / 3 << 1) + 10, facing, owner);
                }
                if (this.frame >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 35:
                if (this.frame >= this.duration && particles.size() == 0) {
                    markFinished();
                    return;
                }
                return;
            case 36:
                // Moves through frame duration and ends one tick later.
                if (this.frame <= this.duration) {
                    posX += velX;
                    posY += velY;
                }
                if (this.frame > this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 37:
                trackTarget();
                return;
            case 38:
            case 138:
                emitSparkles();
                return;
            case 39:
                // While a target exists the effect stands 20 above its head. Once frame passes
                // duration it chains effect 40, or 175 for variant 3, plus effect 108 variant 8 at
                // the target's middle; without a target the chain starts at the effect's own
                // position.
                if (target != null) {
                    posX = target.x;
                    posY = target.y - target.height - 20;
                }
                if (this.frame > this.duration) {
                    markFinished();
                    if (target != null) {
                        if (variant != 3) {
                            GameScreen2.addEffect((short) 40, variant, target.x, target.y - target.height - 20, target.facing, target.speed, variant, owner);
                        } else {
                            GameScreen2.addEffect((short) 175, 0, target.x, target.y - target.height - 20, target.facing, target.speed, variant, owner);
                        }
                        GameScreen2.addEffect((short) 108, 8, target.x, target.y - target.height / 2, (byte) 0, owner);
                        return;
                    }
                    if (variant != 3) {
                        GameScreen2.addEffect((short) 40, variant, posX, posY, facing, owner);
                        return;
                    } else {
                        GameScreen2.addEffect((short) 175, 0, posX, posY, facing, owner);
                        return;
                    }
                }
                return;
            case 40:
                if (target != null) {
                    posX = target.x;
                    posY = target.y - target.height - 20;
                    // At frame 4 effect 38 starts at the target's middle.
                    if (this.frame == 4) {
                        GameScreen2.addEffect((short) 38, 0, target.x, target.y - target.height / 2, facing, owner);
                    }
                }
                // Also at frame 4, unless paused, the tile 85 pixels below decides whether two
                // effect 63 and one effect 110 start 75 below the effect.
                if (this.frame == 4 && !GameScreen.paused) {
                    tag = GameScreen.tileMap.tileAt(posX, posY + 85);
                    if (tag == 0 || tag == 2) {
                        GameScreen2.addEffect((short) 63, 0, posX - 10, posY + 75, facing, owner);
                        GameScreen2.addEffect((short) 110, 0, posX, posY + 75, facing, owner);
                        GameScreen2.addEffect((short) 63, 0, posX + 10, posY + 75, facing, owner);
                    }
                }
                if (this.frame > this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 41:
                // Variant 1 chains effect 39 above the target on its first tick.
                if (this.variant == 1 && this.frame == 1 && target != null) {
                    posX = target.x;
                    posY = target.y - target.height - 20;
                    GameScreen2.addEffect((short) 39, 0, target.x, target.y - target.height - 20, target.facing, target.speed, (byte) 0, owner);
                }
                if (this.frame > this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 44:
                // Every fourth tick effect 35 starts beside the player, 25 pixels to the right, or
                // left for facing 0.
                if (this.frame % 4 == 0) {
                    tag = 25;
                    if (facing == 0) {
                        tag = -25;
                    }
                    GameScreen2.addEffect((short) 35, 0, player.x + tag, player.y - player.offsetY - (player.height / 3 << 1) + 10, facing, owner);
                }
                if (this.frame >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 47:
                for (i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.update();
                    if (particle.age >= particle.lifetime) {
                        particles.remove(particle);
                        i--;
                    }
                }
                // Ends as soon as the list is empty, with no frame check.
                if (particles.size() == 0) {
                    markFinished();
                    return;
                }
                return;
            case 48:
            case 50:
            case 120:
                for (i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.update();
                    // vy++ is the gravity for these splashes.
                    particle.vy++;
                }
                if (this.frame >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 49:
                posX += velX;
                posY += velY;
                if (this.frame >= this.duration) {
                    // Needs a target: at duration effect 50 starts at its middle and
                    // applyHitReaction(2, target) runs.
                    GameScreen2.addEffect((short) 50, 0, target.x, target.y - target.height / 2, facing, owner);
                    applyHitReaction(2, target);
                    markFinished();
                    return;
                }
                return;
            case 51:
                if (this.frame >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 54:
                emitBurst();
                return;
            case 55:
                if (target != null) {
                    posX = target.x;
                    posY = target.y;
                }
                if (this.frame >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 56:
                // At frame 3 the target is moved to the effect's point, with prevX and prevY set
                // to the same values.
                if (this.frame == 3 && target != null && target.state != 4) {
                    target.x = posX;
                    target.y = posY;
                    target.prevX = posX;
                    target.prevY = posY;
                }
                if (this.frame >= this.duration) {
                    // Reads target at the end without a null check.
                    target.inactive = false;
                    markFinished();
                    return;
                }
                return;
            case 59:
                fadeParticlesWithPop();
                return;
            case 60:
            case 107:
                for (i = 0; i < particles.size(); i++) {
                    ((Particle) particles.get(i)).update();
                }
                if (this.frame >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 62:
                // Odd frames up to duration - 20 lay one segment: the first with cell 0, the one
                // at exactly duration - 20 with cell 2, the rest with cell 1.
                if (this.frame <= this.duration - 20 && this.frame % 2 == 1) {
                    Particle particle5 = new Particle(posX, posY);
                    if (this.frame == 1) {
                        particle5.frame = 0;
                    } else if (this.frame == this.duration - 20) {
                        particle5.frame = 2;
                    } else {
                        particle5.frame = 1;
                    }
                    particles.add(particle5);
                }
                posX += velX;
                if (this.frame >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 69:
            case 83:
                // This exit is time-based through timerStart and timer, not frame-based. Particles
                // still move for the rest of this call after markFinished.
                if (GameScreen.lastTimeMillis - timerStart >= timer) {
                    markFinished();
                }
                for (i = 0; i < particles.size(); i++) {
                    Particle particle6 = (Particle) particles.get(i);
                    // Each drop bounces between 0 and -30: vy is reversed at either end before
                    // moving.
                    if ((particle6.vy > 0 && particle6.y >= 0) || (particle6.vy < 0 && particle6.y <= -30)) {
                        particle6.vy = -particle6.vy;
                    }
                    particle6.y += particle6.vy;
                }
                return;
            case 70:
                for (i = 0; i < particles.size(); i++) {
                    Particle particle7 = (Particle) particles.get(i);
                    if ((particle7.vy > 0 && particle7.y >= 0) || (particle7.vy < 0 && particle7.y <= -30)) {
                        particle7.vy = -particle7.vy;
                    }
                    particle7.y += particle7.vy;
                }
                // At frame 30 the target is moved to targetX and targetY, the effect's starting
                // point saved by initDrops.
                if (this.frame == 30) {
                    target.x = targetX;
                    target.y = targetY;
                }
                if (this.frame >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 73:
            case 74:
                // variant chooses which coordinates move by gravity each tick: 0 moves targetX
                // down and posY up in value, 1 moves posX and targetY down, 2 moves targetX up and
                // posY down, 3 moves posX and targetY up, and 4 moves targetX and posY up.
                if (variant == 3) {
                    posX += gravity;
                    targetY += gravity;
                } else if (variant == 0) {
                    targetX -= gravity;
                    posY += gravity;
                } else if (variant == 1) {
                    posX -= gravity;
                    targetY -= gravity;
                } else if (variant == 2) {
                    targetX += gravity;
                    posY -= gravity;
                } else if (variant == 4) {
                    targetX += gravity;
                    posY += gravity;
                }
                if (this.frame >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 75:
            case 78:
                // The head holds still for the first 10 ticks.
                if (this.frame > 10) {
                    posX += velX;
                    posY += velY;
                }
                // Variant 1 leaves no trail; variant 0 drops one puff per tick and others 1 to 4,
                // until duration + 10.
                if (variant != 1 && this.frame < this.duration + 10) {
                    int count = MathUtil.randomRange(1, 4);
                    if (variant == 0) {
                        count = 1;
                    }
                    for (tag = 0; tag < count; tag++) {
                        Particle particle8 = new Particle(posX + MathUtil.randomSpread(4), posY + MathUtil.randomSpread(4));
                        particle8.frame = MathUtil.random(3);
                        particle8.vy = -1 + MathUtil.random(3);
                        particle8.vx = MathUtil.randomSpread(2);
                        particle8.lifetime = 8 + MathUtil.random(4);
                        particles.add(particle8);
                    }
                }
                for (i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.update();
                    particle.vy++;
                    if (particle.age >= particle.lifetime) {
                        particles.remove(particle);
                        i--;
                    }
                }
                if (this.frame >= this.duration + 10 && particles.size() == 0) {
                    markFinished();
                    return;
                }
                return;
            case 76:
                for (i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.update();
                    if (particle.age >= particle.lifetime) {
                        particles.remove(particle);
                        i--;
                    }
                }
                if (particles.size() == 0) {
                    markFinished();
                    return;
                }
                return;
            case 79:
                posY += velY;
                if (this.frame >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 84:
                for (i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.update();
                    // Past its lifetime a particle turns to cell 2 after 2 more ticks, cell 3
                    // after 4 and is removed after 6.
                    if (particle.age > particle.lifetime) {
                        if (particle.age - particle.lifetime == 2) {
                            particle.frame = 2;
                        }
                        if (particle.age - particle.lifetime == 4) {
                            particle.frame = 3;
                        }
                        if (particle.age - particle.lifetime == 6) {
                            particles.remove(particle);
                            i--;
                        }
                    }
                }
                if (particles.size() == 0 && this.frame >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 85:
                resetCycleAlt();
                return;
            case 87:
            case 128:
                posX += velX;
                posY += velY;
                velY += gravity;
                if (this.frame >= this.duration) {
                    new StringBuffer("vo day 1 typesub = ").append(this.variant).toString();
                    if (this.animationId == 128) {
                        new StringBuffer("vo day 2 typesub = ").append(this.variant).toString();
                        if (this.variant > 20) {
                            GameScreen2.addEffect((short) 4, 0, posX / 100, posY / 100, facing, owner);
                        } else {
                            GameScreen2.addEffect((short) 92, 0, posX / 100, posY / 100, facing, owner);
                        }
                    }
                    markFinished();
                    return;
                }
                return;
            case 88:
                posY += velY;
                // Starts falling 3 pixels per tick once the table reaches cell 4, at frame 16.
                if (velY == 0 && frames[this.frame] == 4) {
                    velY = 3;
                }
                if (this.frame >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 93:
                for (i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.update();
                    particle.vy++;
                    if (particle.age >= particle.lifetime) {
                        particles.remove(particle);
                        i--;
                    }
                }
                if (this.frame > 0 && particles.size() == 0) {
                    markFinished();
                    return;
                }
                return;
            case 95:
                for (i = 0; i < particles.size(); i++) {
                    Particle particle9 = (Particle) particles.get(i);
                    particle9.update();
                    // A bar that rises 60 past baseY jumps back to it, so the bars loop.
                    if (particle9.y < particle9.baseY - 60) {
                        particle9.y = particle9.baseY;
                    }
                }
                return;
            case 96:
                for (i = 0; i < particles.size(); i++) {
                    Projectile projectile3 = (Projectile) particles.get(i);
                    projectile3.age++;
                    // Each projectile flies until its lifetime, then is held at the target's
                    // middle. If the target is missing, in state 4 or dead, the list is cleared
                    // and the effect ends.
                    if (projectile3.age < projectile3.lifetime) {
                        projectile3.x += projectile3.vx;
                        projectile3.y += projectile3.vy;
                    } else {
                        if (target != null) {
                            projectile3.vx = 0;
                            projectile3.vy = 0;
                            projectile3.x = target.x;
                            projectile3.y = target.y - target.height / 2;
                        }
                        if (target == null || target.state == 4 || target.isDead()) {
                            particles.clear();
                            markFinished();
                        }
                    }
                }
                // Once delay has passed since startTime, each projectile bursts into three effect
                // 4 at x - 20, x and x + 20, with y - 20, y and y - 20, and the effect ends.
                if (GameScreen.lastTimeMillis - this.startTime >= this.delay) {
                    for (i = 0; i < particles.size(); i++) {
                        Projectile projectile4 = (Projectile) particles.get(i);
                        for (tag = 0; tag < 3; tag++) {
                            GameScreen2.addEffect((short) 4, 0, projectile4.x - 20 + tag * 20, projectile4.y - 20 + tag % 2 * 20, facing, owner);
                        }
                    }
                    particles.clear();
                    markFinished();
                    return;
                }
                return;
            case 97:
                posX += velX;
                posY += velY;
                // At duration effect 35 starts at the target's middle; the effect stays 5 more
                // ticks.
                if (this.frame == this.duration && target != null) {
                    GameScreen2.addEffect((short) 35, 0, target.x, target.y - target.height / 2, facing, owner);
                }
                if (this.frame >= this.duration + 5) {
                    markFinished();
                    return;
                }
                return;
            case 98:
            case 99:
                // Every third tick until duration - 5 a spark appears within 30 by 10 of the
                // centre; each lives 5 ticks.
                if (this.frame % 3 == 0 && this.frame <= this.duration - 5) {
                    particles.add(new Particle(posX + MathUtil.randomSpread(30), posY + MathUtil.randomSpread(10)));
                }
                // markFinished comes before the aging loop, so the sparks still age during this
                // call.
                if (this.frame >= this.duration && particles.size() == 0) {
                    markFinished();
                }
                for (i = 0; i < particles.size(); i++) {
                    Particle particle10 = (Particle) particles.get(i);
                    particle10.age++;
                    if (particle10.age >= 5) {
                        particles.remove(particle10);
                        i--;
                    }
                }
                return;
            case 101:
            case 104:
                // Bursts of 4 to 7 rising particles at frames 3 and 6.
                if (this.frame == 3 || this.frame == 6) {
                    int count_03 = MathUtil.randomRange(4, 7);
                    for (tag = 0; tag < count_03; tag++) {
                        Particle particle11 = new Particle(posX + MathUtil.randomSpread(20), posY + MathUtil.randomSpread(10));
                        particle11.lifetime = MathUtil.randomRange(8, 11);
                        particle11.vy = -MathUtil.randomRange(5, 7);
                        particles.add(particle11);
                    }
                }
                for (i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.update();
                    if (particle.age > particle.lifetime) {
                        particles.remove(particle);
                        i--;
                    }
                }
                if (particles.size() == 0 && this.frame >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 102:
                if (target != null) {
                    // Follows the target 6 pixels to the right for variant 0 and 6 to the left
                    // otherwise, 14 below its middle.
                    if (variant == 0) {
                        posX = target.x + 6;
                    } else {
                        posX = target.x - 6;
                    }
                    posY = target.y - target.height / 2 + 14;
                }
                if (this.frame >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 103:
                if (this.frame == 15) {
                    shake = -1;
                }
                if (this.frame >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 106:
                // A target in state 4 is put back in state 2 with timer 10.
                if (target != null && target.state == 4) {
                    target.state = 2;
                    target.timer = 10;
                }
                if (this.frame >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 108:
                for (i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    // vy grows only on even ages, half the pull of the other splash ids.
                    if (particle.age % 2 == 0) {
                        particle.vy++;
                    }
                    particle.update();
                }
                if (this.frame >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 110:
            case 115:
                emitBurst();
                return;
            case 111:
                if (target != null) {
                    posX = target.x;
                    posY = target.y;
                }
                for (i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.update();
                    // Particles that rise above -210 relative to the column are removed; three new
                    // ones start every odd tick.
                    if (particle.y < -210) {
                        particles.removeAt(i);
                        i--;
                    }
                }
                if (this.frame % 2 == 1) {
                    for (i = 0; i < 3; i++) {
                        Particle particle10 = new Particle(MathUtil.randomSpread(20), -5 + MathUtil.random(10));
                        particle10.vy = -MathUtil.randomRange(12, 20);
                        particle10.frame = MathUtil.random(sprite2.frameCount);
                        particles.add(particle10);
                    }
                }
                if (this.frame >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 112:
                // Over the last six ticks stage climbs from 0 to 3: a remaining (duration - frame)
                // of 6 gives 0, 5 or 4 gives 1, 3 or 2 gives 2, and 1 or 0 gives 3.
                if (this.frame >= this.duration - 6) {
                    this.stage = 3 - (this.duration - this.frame) / 2;
                } else {
                    this.stage = 0;
                }
                if (this.frame >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 113:
                // At frame 1 effect 63 variant 3 starts at the centre.
                if (this.frame == 1) {
                    GameScreen2.addEffect((short) 63, 3, posX, posY, facing, owner);
                }
                // For frames 1 to 7 a ring of particles: 4 by default, 5 for variant 1 and 8 for
                // variant 2, spaced 360 / count degrees (90, 72, 45) from a random base and turned
                // 5 degrees per frame. Radii grow with frame: x by frame * gravity and y by frame
                // * (gravity - 4), in thousandths.
                if (this.frame < 8) {
                    int count2 = 4;
                    int start = -1;
                    if (variant == 1) {
                        count2 = 5;
                        start = 0;
                    } else if (variant == 2) {
                        count2 = 8;
                    }
                    int step = 360 / count2;
                    int baseDir = MathUtil.random(step);
                    for (tag = 0; tag < count2; tag++) {
                        Particle particle12 = new Particle();
                        particle12.x = posX * 1000 + MathUtil.cos(MathUtil.normalizeAngle(baseDir + step * tag) + this.frame * 5) * this.frame * gravity;
                        particle12.y = posY * 1000 + MathUtil.sin(MathUtil.normalizeAngle(baseDir + step * tag) + this.frame * 5) * this.frame * (gravity - 4);
                        int sv = this.frame;
                        particle12.mode = 0;
                        particle12.flag = 1;
                        // Variant 2 marks every other particle with frame 1; variant 1 marks only
                        // index 0, and the default start of -1 marks none.
                        if (variant == 2) {
                            if (tag % 2 == 0) {
                                particle12.frame = 1;
                            }
                        } else if (start == tag) {
                            particle12.frame = 1;
                        }
                        particles.add(particle12);
                    }
                }
                for (i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.age++;
                    // On a particle's first tick the tile under it decides: tiles other than 0 and
                    // 2 kill it, otherwise it leaves effect 66 (variant 0 for marked particles).
                    // One in six also leaves effect 110.
                    if (particle.age == 1) {
                        if (particle.mode == 0) {
                            tag = GameScreen.tileMap.tileAt(particle.x / 1000, particle.y / 1000);
                            if (tag != 0 && tag != 2) {
                                particle.dead = true;
                            } else {
                                GameScreen2.addEffect((short) 66, particle.frame == 1 ? 0 : 1, particle.x / 1000, particle.y / 1000, facing, owner);
                            }
                        }
                        if (MathUtil.random(6) == 0) {
                            GameScreen2.addEffect((short) 110, particle.frame == 1 ? 0 : 1, particle.x / 1000, particle.y / 1000, facing, owner);
                        }
                    }
                    // A particle survives about 3 * sprite2.frameCount frames, because age is
                    // divided by 3. For example maxAge 4 removes it at age 12.
                    if (particle.age / 3 >= sprite2.frameCount || particle.dead) {
                        particles.remove(particle);
                        i--;
                    }
                }
                if (this.frame >= this.duration && particles.size() == 0) {
                    markFinished();
                    return;
                }
                return;
            case 114:
                posX += velX;
                if (this.frame >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 116:
                for (i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.update();
                    if (particle.age >= particle.lifetime) {
                        particles.remove(particle);
                        i--;
                    }
                }
                // Two emitters: every fifth tick a half chance of a spark living 12 to 18 ticks,
                // and every fourth tick a short one living 4 to 7.
                if (this.frame % 5 == 1 && this.frame < this.duration && MathUtil.random(2) == 0) {
                    Particle particle13 = new Particle();
                    particle13.x = posX + MathUtil.randomSpread(10);
                    particle13.y = posY + MathUtil.random(20);
                    particle13.vx = MathUtil.randomSpread(3);
                    particle13.vy = -MathUtil.randomRange(3, 7);
                    particle13.lifetime = MathUtil.randomRange(12, 18);
                    particles.add(particle13);
                }
                if (this.frame % 4 == 1 && this.frame < this.duration) {
                    Particle particle14 = new Particle();
                    particle14.x = posX + MathUtil.randomSpread(15);
                    particle14.y = posY + MathUtil.random(20);
                    particle14.vx = MathUtil.randomSpread(3);
                    particle14.vy = -MathUtil.randomRange(3, 7);
                    particle14.lifetime = MathUtil.randomRange(4, 7);
                    particles.add(particle14);
                }
                if (this.frame >= this.duration && particles.size() == 0) {
                    markFinished();
                    return;
                }
                return;
            case 117:
                if (this.frame >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 119:
                for (i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.update();
                    if (particle.age >= particle.lifetime) {
                        particles.removeAt(i);
                        i--;
                    }
                }
                // Every third tick a wave particle moves 6 per tick toward facing and lives as
                // many ticks as frames has entries.
                if (this.frame % 3 == 0 && this.frame < this.duration) {
                    Particle particle15 = new Particle();
                    particle15.x = posX;
                    particle15.y = posY;
                    if (facing == 0) {
                        particle15.vx = -6;
                    } else {
                        particle15.vx = 6;
                    }
                    particle15.lifetime = frames.length;
                    particles.add(particle15);
                }
                if (this.frame >= this.duration && particles.size() == 0) {
                    markFinished();
                    return;
                }
                return;
            case 126:
                for (i = 0; i < particles.size(); i++) {
                    Projectile projectile5 = (Projectile) particles.get(i);
                    projectile5.update();
                    if (projectile5.age >= projectile5.lifetime) {
                        particles.removeAt(i);
                        i--;
                    }
                }
                // Phase 2 ends when the returning shot is gone: phase 3 adds a small rising
                // projectile and two effect 108 sparks 4 pixels either side of the shard.
                if (this.phase == 2 && particles.size() == 0) {
                    this.phase = 3;
                    Projectile projectile6 = new Projectile();
                    projectile6.speed = 1;
                    projectile6.lifetime = 8;
                    projectile6.x = posX / 100;
                    projectile6.y = posY / 100;
                    projectile6.vy = -4;
                    particles.add(projectile6);
                    GameScreen2.addEffect((short) 108, 7, posX / 100 - 4, posY / 100, facing, owner);
                    GameScreen2.addEffect((short) 108, 7, posX / 100 + 4, posY / 100, facing, owner);
                }
                // Phase 1 waits 8 ticks, then launches a projectile from 15 above the owner's feet
                // toward the shard and sets owner.shaking.
                if (this.phase == 1) {
                    this.stage++;
                    if (this.stage == 8) {
                        this.phase = 2;
                        this.originX = owner.x;
                        this.originY = owner.y - 15;
                        Projectile projectile7 = new Projectile();
                        tag = posX / 100 - this.originX;
                        int ry = posY / 100 - this.originY;
                        projectile7.speed = 0;
                        computeStepFrom(tag, ry, projectile7, this.originX, this.originY, posX / 100, posY / 100);
                        particles.add(projectile7);
                        owner.shaking = true;
                    }
                }
                // Phase 0 flies the shard in hundredths under gravity. With velY -650 and gravity
                // 50, velY reaches 0 after 13 ticks; there the shard stops, gravity becomes 6,
                // effect 85 starts with 500 as an argument, and phase 1 begins.
                if (this.phase == 0) {
                    posX += velX;
                    posY += velY;
                    velY += gravity;
                    if (velY >= 0) {
                        this.velX = 0;
                        this.velY = 0;
                        gravity = 6;
                        this.phase = 1;
                        GameScreen2.addEffect((short) 85, 0, posX / 100, posY / 100, 500, facing, owner);
                        this.stage = 0;
                    }
                }
                if (this.frame >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 127:
                // During the first three ticks the owner's timer is held at 33 and its direction
                // follows facing.
                if (this.frame < 4) {
                    owner.timer = 33;
                    int targetPosX = target.x;
                    int ownerPosX = owner.x;
                    owner.direction = facing;
                }
                posX += velX;
                posY += velY;
                // At the end, variant 20 and above chains effect 128; a last digit of 4 to 9 other
                // than 7 labels the target, with Strings.highVariantLabel for variants of 10 and
                // above; otherwise variants of 10 and above chain 128 and lower ones 126.
                if (this.frame >= this.duration) {
                    if (variant >= 20) {
                        new StringBuffer("vo day 02 typesub = ").append(this.variant).toString();
                        GameScreen2.addEffect((short) 128, variant, posX, posY, (byte) 0, target);
                    } else if (variant % 10 > 3 && variant % 10 != 7) {
                        if (target != null) {
                            if (variant >= 10) {
                                target.label = Strings.highVariantLabel;
                            } else {
                                target.label = Strings.lowVariantLabel;
                            }
                        }
                    } else {
                        new StringBuffer("vo day 00 typesub = ").append(this.variant).toString();
                        if (variant >= 10) {
                            new StringBuffer("vo day 01 typesub = ").append(this.variant).toString();
                            GameScreen2.addEffect((short) 128, variant, posX, posY, (byte) 0, target);
                        } else {
                            new StringBuffer("vo day 02 typesub = ").append(this.variant).toString();
                            GameScreen2.addEffect((short) 126, variant, posX, posY, (byte) 0, target);
                        }
                    }
                    markFinished();
                    return;
                }
                return;
            case 130:
                for (i = 0; i < particles.size(); i++) {
                    Particle particle11 = (Particle) particles.get(i);
                    // Rain relative to the target, removed at y -60; five new drops every 10
                    // ticks.
                    particle11.x += particle11.vx;
                    particle11.y += particle11.vy;
                    if (particle11.y <= -60) {
                        particles.removeAt(i);
                        i--;
                    }
                }
                if (this.frame % 10 == 0) {
                    for (tag = 0; tag < 5; tag++) {
                        Particle particle16 = new Particle();
                        particle16.x = MathUtil.randomSpread(15);
                        particle16.y = 10 - MathUtil.random(40);
                        particle16.mode = 1 + MathUtil.random(3);
                        particle16.vy = -4;
                        particle16.frame = MathUtil.random(12);
                        particles.add(particle16);
                    }
                }
                // While a target exists, this lasts until delay whole units of GameScreen.lastTimeMillis / 1000
                // have elapsed. Losing the target ends it on the next frame.
                if ((GameScreen.lastTimeMillis - this.startTime) / 1000L < this.delay && target != null) {
                    return;
                }
                markFinished();
                return;
            case 131:
            case 152:
                // Same whole-unit check as 130: with delay 5, an elapsed 4999 divides to 4 and
                // continues, 5000 divides to 5 and ends.
                if ((GameScreen.lastTimeMillis - this.startTime) / 1000L < this.delay && target != null) {
                    return;
                }
                markFinished();
                return;
            case 132:
                posX += velX;
                // Variant 1 keeps changing velX while it is at most 20.
                if (variant == 1 && this.velX <= 20) {
                    velX -= 2;
                    if (facing == 2) {
                        this.velX += 2;
                    }
                }
                if (this.frame >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 135:
                posX += velX;
                // Speed halves after each move: 20, 10, 5, 2, so the four ticks cover 37 pixels.
                velX /= 2;
                if (this.frame >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 137:
                for (i = 0; i < particles.size(); i++) {
                    Particle particle17 = (Particle) particles.get(i);
                    particle17.x += velX;
                    particle17.age++;
                    if (particle17.age >= particle17.lifetime) {
                        particles.removeAt(i);
                        i--;
                    }
                }
                if (this.frame >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 140:
            case 167:
                for (i = 0; i < particles.size(); i++) {
                    Particle particle18 = (Particle) particles.get(i);
                    // On about one tick in three a particle jumps to a new spot within 3 pixels of
                    // the centre.
                    if (MathUtil.random(3) == 0) {
                        particle18.x = posX + MathUtil.randomSpread(3);
                        particle18.y = posY + MathUtil.randomSpread(3);
                    }
                }
                if (this.frame >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 143:
                posY += velY;
                // A negative velY eases toward zero.
                if (this.velY < 0) {
                    velY++;
                }
                if (this.frame >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 146:
                for (i = 0; i < particles.size(); i++) {
                    ((Particle) particles.get(i)).update();
                }
                if (this.frame >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 147:
                spawnTrail();
                return;
            case 150:
                if (this.target != null) {
                    this.posX = this.target.x;
                    this.posY = this.target.y - this.target.height;
                }
                if ((GameScreen.lastTimeMillis - this.startTime) / 1000L < this.delay && this.target != null) {
                    return;
                }
                markFinished();
                return;
            case 153:
                // Timeline: stage 1 at frame 20, stage 2 at 40, rising from frame 50 (velY -1) and
                // faster from 60 (-2). velX is a random 1 or 2 on one tick in ten, one in six from
                // frame 50, and 0 otherwise.
                if (this.frame == 20) {
                    this.stage = 1;
                } else if (this.frame == 40) {
                    this.stage = 2;
                } else if (this.frame == 50) {
                    velY = -1;
                } else if (this.frame == 60) {
                    velY = -2;
                }
                if (this.frame >= 50) {
                    if (MathUtil.random(6) == 0) {
                        velX = MathUtil.randomBetween(1, 2);
                    } else {
                        velX = 0;
                    }
                } else if (MathUtil.random(10) == 0) {
                    velX = MathUtil.randomBetween(1, 2);
                } else {
                    velX = 0;
                }
                for (i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.update();
                    // Particles wrap across the screen width instead of leaving it.
                    if (particle.x < BaseScreen.activeScreen.x) {
                        particle.x += Screen.screenWidth;
                    } else if (particle.x > BaseScreen.activeScreen.x + Screen.screenWidth) {
                        particle.x -= Screen.screenWidth;
                    }
                    if (particle.age >= particle.lifetime) {
                        particles.removeAt(i);
                        i--;
                    }
                }
                // Frames 140 to 180: on about one in four of every 10-pixel column across the
                // screen a drop starts at posY.
                if (this.frame >= 140 && this.frame <= 180) {
                    for (i = 0; i < Screen.screenWidth / 10 - 1; i++) {
                        if (MathUtil.random(4) == 0) {
                            Particle particle3 = new Particle(BaseScreen.activeScreen.x + 5 + i * 10 + MathUtil.random(3), this.posY);
                            particle3.vy = 5;
                            particle3.vx = MathUtil.randomSpread(2);
                            particle3.lifetime = Screen.screenHeight / 5 + MathUtil.randomSpread(10);
                            particle3.frame = MathUtil.random(9);
                            particles.add(particle3);
                        }
                    }
                }
                this.posX += this.velX;
                this.posY += this.velY;
                if (this.frame >= this.duration && this.particles.size() == 0) {
                    markFinished();
                    return;
                }
                return;
            case 154:
            case 155:
                for (i = 0; i < particles.size(); i++) {
                    Particle particle19 = (Particle) particles.get(i);
                    // Particles orbit this effect: each angle (set by spawnRing2) advances 30
                    // degrees per frame and the radius is gravity, which starts at param (40) and
                    // drops by 2 each frame, so the orbit tightens.
                    particle19.x = MathUtil.cos(MathUtil.normalizeAngle(particle19.mode)) * gravity / 1000 + posX;
                    particle19.y = MathUtil.sin(MathUtil.normalizeAngle(particle19.mode)) * gravity / 1000 + posY;
                    particle19.mode += 30;
                }
                gravity -= 2;
                if (this.frame >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 156:
                // Divided by 100, so delay 30 lasts 3000 clock units; losing the target also ends
                // it.
                if ((GameScreen.lastTimeMillis - this.startTime) / 100L >= this.delay || this.target == null) {
                    markFinished();
                }
                if (this.target != null) {
                    this.posX = this.target.x;
                    this.posY = this.target.y - this.target.height;
                }
                this.originY += velY;
                if (this.velY < 0) {
                    velY++;
                    return;
                }
                return;
            case 157:
                posX += velX;
                if (this.frame >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 158:
                // Sprays effect 108 every third tick before frame 30 and every tick from 30, plus
                // a second spray on the other side from frame 30.
                if (this.frame % 3 == 0 || this.frame >= 30) {
                    GameScreen2.addEffect((short) 108, (byte) MathUtil.randomRange(7, 9), this.posX - this.speedStep * 5, this.posY + 5, (byte) 0, owner);
                }
                if (this.frame >= 30) {
                    GameScreen2.addEffect((short) 108, (byte) MathUtil.randomRange(7, 9), this.posX + this.speedStep * 5, this.posY - 5, (byte) 0, owner);
                }
                // Frames 30 to 36 lower velY by 3 and velX by speedStep each tick.
                if (this.frame >= 30 && this.frame <= 36) {
                    this.velY -= 3;
                    this.velX -= this.speedStep;
                }
                for (i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.update();
                    if (particle.x < BaseScreen.activeScreen.x) {
                        particle.x += Screen.screenWidth;
                    } else if (particle.x > BaseScreen.activeScreen.x + Screen.screenWidth) {
                        particle.x -= Screen.screenWidth;
                    }
                    if (particle.age >= particle.lifetime) {
                        particles.removeAt(i);
                        i--;
                    }
                }
                if (this.frame == 50) {
                    shake = 0;
                }
                // Even frames 40 to 48 start five effect 120 splashes spaced by fifths of the
                // screen, 50 below its top, mirrored for facing 2; on a 240-wide screen frame 44
                // lands at screen x + 20 + 2 * 48 = x + 116.
                if (this.frame >= 40 && this.frame <= 48 && this.frame % 2 == 0 && !GameScreen.paused) {
                    tag = BaseScreen.activeScreen.x + 20 + (this.frame - 40) / 2 * (Screen.screenWidth / 5);
                    if (facing == 2) {
                        tag = BaseScreen.activeScreen.x + Screen.screenWidth - 20 - (this.frame - 40) / 2 * (Screen.screenWidth / 5);
                    }
                    GameScreen2.addEffect((short) 120, 0, tag, BaseScreen.activeScreen.y + 50, facing, owner);
                }
                // Even frames 50 to 54 add three more, spaced by thirds, 30 below the top.
                if (this.frame >= 50 && this.frame <= 54 && this.frame % 2 == 0) {
                    tag = BaseScreen.activeScreen.x + 40 + (this.frame - 50) / 2 * (Screen.screenWidth / 3);
                    if (facing == 2) {
                        tag = BaseScreen.activeScreen.x + Screen.screenWidth - 20 - (this.frame - 50) / 2 * (Screen.screenWidth / 3);
                    }
                    GameScreen2.addEffect((short) 120, 0, tag, BaseScreen.activeScreen.y + 30, facing, owner);
                }
                // Frames 40 to 90 drop rain from 10 above the screen top.
                if (this.frame >= 40 && this.frame <= 90) {
                    for (i = 0; i < Screen.screenWidth / 10 - 1; i++) {
                        if (MathUtil.random(4) == 0) {
                            Particle particle4 = new Particle(BaseScreen.activeScreen.x + 5 + i * 10 + MathUtil.random(3), BaseScreen.activeScreen.y - 10);
                            particle4.vy = 5;
                            particle4.vx = MathUtil.randomSpread(2);
                            particle4.lifetime = Screen.screenHeight / 5 + MathUtil.randomSpread(10);
                            particle4.frame = MathUtil.random(9);
                            particles.add(particle4);
                        }
                    }
                }
                this.posX += this.velX;
                this.posY += this.velY;
                if (this.frame >= this.duration && this.particles.size() == 0) {
                    markFinished();
                    return;
                }
                return;
            case 160:
                for (i = 0; i < particles.size(); i++) {
                    Particle particle20 = (Particle) particles.get(i);
                    particle20.x += particle20.vx;
                    particle20.y += particle20.vy;
                    // vy is +1 for frames 6 to 12 and -1 otherwise; from frame 11 the end
                    // particles are marked dead and the middle ones change to cells 2 or 3.
                    if (this.frame >= 6 && this.frame <= 12) {
                        particle20.vy = 1;
                    } else {
                        particle20.vy = -1;
                    }
                    if (this.frame > 10) {
                        if (i != 0 && i != particles.size() - 1) {
                            particle20.frame = 2 + MathUtil.random(2);
                        } else {
                            particle20.dead = true;
                        }
                    } else if (this.frame > 14 && i == 1) {
                        particle20.dead = true;
                    }
                }
                if (this.frame >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 161:
                for (i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.update();
                    if (particle.age >= particle.lifetime) {
                        particles.removeAt(i);
                        i--;
                    }
                }
                // Before the reveal time velX flips direction at random; after it both velocities
                // shrink by one per tick toward 0.
                if (this.frame < 20 - this.frameOffset) {
                    if (MathUtil.random(4) == 0) {
                        this.velX = -velX;
                    }
                } else {
                    if (velX > 0) {
                        this.velX--;
                    }
                    if (velX < 0) {
                        this.velX++;
                    }
                    if (velY < 0) {
                        this.velY++;
                    }
                }
                // When the sequence finishes, 7 to 9 fragments burst out, in hundredths.
                if (this.frame == 20 + this.counter - this.frameOffset) {
                    int max = 7 + MathUtil.random(3);
                    for (tag = 0; tag < max; tag++) {
                        Particle particle21 = new Particle();
                        particle21.x = posX * 100 + MathUtil.randomSpread(200);
                        particle21.y = posY * 100 + MathUtil.randomSpread(200);
                        particle21.vx = MathUtil.randomSpread(200);
                        particle21.vy = MathUtil.randomSpread(200);
                        particle21.frame = 2 + MathUtil.random(2);
                        particle21.lifetime = 6 + MathUtil.random(3);
                        particles.add(particle21);
                    }
                }
                posX += velX;
                posY += velY;
                if (this.frame >= this.duration && particles.size() == 0) {
                    markFinished();
                    return;
                }
                return;
            case 162:
                // The rise stops at frame 20.
                if (this.frame == 20) {
                    this.velY = 0;
                }
                // Effect 10 starts at the target at frames 100, 105 and 110.
                if (this.frame == 100 || this.frame == 105 || this.frame == 110) {
                    GameScreen2.addEffect((short) 10, 0, target.x, target.y - target.offsetY - target.height / 2, facing, target);
                }
                // Frames 31 to 119 set target.offsetY to (frame - 20) / 10: 1 at frame 31, 9 at
                // frame 119.
                if (this.frame > 30 && this.frame < 120) {
                    target.offsetY = (this.frame - 20) / 10;
                }
                this.posY += this.velY;
                this.posX += this.velX;
                // Frame 114 switches posX and posY to hundredths at the target and launches the
                // sprite 50 per tick (negative for direction 0) and 15 up.
                if (this.frame == 114) {
                    this.posX = target.x * 100;
                    this.posY = (target.y - target.offsetY - target.height / 2) * 100;
                    this.velX = 50;
                    if (target.direction == 0) {
                        velX = -50;
                    }
                    this.velY = -15;
                }
                if (this.frame >= this.duration) {
                    // When the target is the main player, finishing also reopens the main tab screen,
                    // resets the player's motion and resets the screen. stopStorm then
                    // runs in every case.
                    if (target == GameScreen2.focusTarget) {
                        Player2.spawned = true;
                        GameScreen.mainTabs.mode = 1;
                        GameScreen.mainTabs.enter(GameScreen.gameScreen);
                        GameScreen.mainTabs.selectedIndex = 0;
                        GameScreen2.focusTarget.resetMotion();
                        GameScreen.resetScreen();
                    }
                    GameScreen2.stopStorm();
                    markFinished();
                    return;
                }
                return;
            case 163:
                if (this.frame >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 164:
                // cycle steps through 0, 1, 2 and repeats.
                this.cycle++;
                if (this.cycle > 2) {
                    this.cycle = 0;
                }
                boolean fullyExpired = true;
                for (i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    // age 0 marks a moving particle; at duration it becomes 1 and then counts up,
                    // and the particle is removed once (age - 1) / 2 reaches 5, at age 11. The
                    // effect ends when no particle is left at age 0 or above.
                    if (particle.age == 0) {
                        fullyExpired = false;
                        if (this.frame >= this.duration) {
                            particle.age = 1;
                        } else {
                            particle.x += particle.vx;
                            particle.y += particle.vy;
                        }
                    } else if (particle.age > 0) {
                        particle.age++;
                        if ((particle.age - 1) / 2 >= 5) {
                            particle.age = -1;
                            particles.remove(particle);
                        }
                        fullyExpired = false;
                    }
                }
                if (fullyExpired) {
                    markFinished();
                    return;
                }
                return;
            case 165:
                // cycle advances on even frameCounter ticks through 0 to 3; the effect lives while
                // owner.phase is 5.
                if (GameScreen.frameCounter % 2 == 0) {
                    this.cycle++;
                }
                if (this.cycle > 3) {
                    this.cycle = 0;
                }
                if (owner.phase != 5) {
                    markFinished();
                    return;
                }
                return;
            case 166:
                // frameIndex steps through frames2; once it passes the length, at 16 for 15
                // entries, the effect ends. cycle copies the entry while the index is below length
                // - 1.
                frameIndex++;
                if (this.frameIndex > this.frames2.length) {
                    frameIndex = 0;
                    markFinished();
                }
                if (this.frameIndex < this.frames2.length - 1) {
                    this.cycle = this.frames2[this.frameIndex];
                    return;
                }
                return;
            case 168:
                for (i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.update();
                    particle.vy++;
                }
                if (this.frame >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 175:
                // Like case 40, but with a single effect 63 below.
                if (this.target != null) {
                    this.posX = this.target.x;
                    this.posY = this.target.y - this.target.height - 20;
                    if (this.frame == 4) {
                        GameScreen2.addEffect((short) 38, 0, this.target.x, this.target.y - this.target.height / 2, this.facing, this.owner);
                    }
                }
                if (this.frame == 4 && !GameScreen.paused) {
                    tag = GameScreen.tileMap.tileAt(this.posX, this.posY + 85);
                    if (tag == 0 || tag == 2) {
                        GameScreen2.addEffect((short) 63, 0, this.posX, this.posY + 75, this.facing, this.owner);
                        GameScreen2.addEffect((short) 110, 0, this.posX, this.posY + 75, this.facing, this.owner);
                    }
                }
                if (this.frame > this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 177:
                posY += velY;
                if (this.frame >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            default:
                // Any other id ends at duration.
                if (this.frame >= this.duration) {
                    markFinished();
                    return;
                }
                return;
        }
    }

    /**
     * Update for id 147. It moves the head, snaps it back to 24 behind altX at frames 2, 4 and 6,
     * and from frame 7 adds 2 * dir to velX while velX is at most 20. Each frame before duration
     * it lays trail particles from segmentCounts[frame]: subtype 1 stacks count + 1 particles 20
     * pixels apart centred on the head, with longer lifetimes in the middle, and subtype 0 adds
     * one particle when the count is 2. After duration it ends once the trail is gone.
     */
    private void spawnTrail() {
        posX += velX;
        posY += velY;

        if (frame == 2 || frame == 4 || frame ==6) {
            posX = altX - dir * 24;
        }

        if (frame >= 7 && velX <= 20)
            velX += dir << 1;

        int i, j;
        Particle m;
        for (i = 0; i < particles.size(); i++) {
            m = (Particle)particles.get(i);
            m.update();

            // A subtype 0 particle starts on cell 1 and turns to cell 0 at age 2.
            if (subtype == 0 && m.age == 2)
                m.frame = 0;

            if (m.age >= m.lifetime) {
                particles.remove(m);
                i--;
            }
        }

        if (frame < duration) {
            if (subtype == 1) {
                for (j = 0; j <= segmentCounts[frame]; j++) {
                    m = new Particle();
                    m.x = posX;
                    // Centred stack: count 4 gives y offsets -40, -20, 0, 20 and 40.
                    m.y = posY - segmentCounts[frame] * 10 + j * 20;
                    // Lifetimes by count: 2 gives 2, 4, 2; 3 gives 2, 4, 4, 2; 4 gives 2, 4, 6, 4,
                    // 2; counts below 2 give 2 to every particle.
                    if (segmentCounts[frame] >=2) {
                        if (segmentCounts[frame] == 2) {
                            if (j == 1)    //middle frame
                                m.lifetime = 4;
                            else
                                m.lifetime = 2;
                        }
                        else if (segmentCounts[frame] == 3) {
                            if (j == 1 || j == 2)
                                m.lifetime = 4;
                            else
                                m.lifetime = 2;
                        }
                        else {
                            if (j == 2)    //6 frames
                                m.lifetime = 6;
                            else if (j == 1 || j == 3) //4 frames
                                m.lifetime = 4;
                            else
                                m.lifetime = 2;
                        }
                    }
                    else
                        m.lifetime = 2;
                    particles.add(m);
                }
            }
            else {
                if (segmentCounts[frame] == 2) {
                    m = new Particle();
                    m.x = posX;
                    m.y = posY;
                    m.frame = 1;
                    m.lifetime = 4;
                    particles.add(m);
                }
            }
        }

        if (frame >= duration && particles.size() == 0) {
            markFinished();
        }
    }

    /**
     * Update for id 25. Sparks live 3 ticks; variants 2 and 3 add one within 15 by 20 of the head
     * on even frames before duration. After duration the effect ends once they are gone.
     */
    private void ageParticles() {
        int i;
        Particle m;
        for (i = 0; i < particles.size(); i++) {
            m = (Particle)particles.get(i);
            m.age++;

            if (m.age >= 3) {
                particles.remove(m);
                i--;
            }
        }

        if (frame >= duration) {
            if (particles.size() == 0)
                markFinished();
        }
        else {
            if (variant == 2 || variant == 3) {
                if (frame % 2 == 0) {
                    m = new Particle(posX + MathUtil.randomOffset(15), posY + MathUtil.randomOffset(20));
                    particles.add(m);
                }
            }
        }
    }

    /**
     * Update for id 37. At frame 1 it re-aims at the target's current middle with maxSpeed 14 and
     * adds 2 to duration, so the hit comes 2 ticks later than set. Until duration it moves the
     * head and, for variant 1, drops a trail particle living 4 ticks. At frame == duration it
     * applies hit reaction 1 and starts the impact (25 for variant 1, 8 otherwise) and sparks 93
     * variant 2 at the aim point, then waits for the trail to clear.
     */
    private void trackTarget() {
        int i;
        if (frame == duration) {
            applyHitReaction(1, target);
            if (variant == 1)
                GameScreen2.addEffect((short) 25, 0, targetX, targetY, facing, owner);
            else
                GameScreen2.addEffect((short) 8, 0, targetX, targetY, facing, owner);
            GameScreen2.addEffect((short) 93, 2, targetX, targetY, facing, owner);
        }

        if (frame >= duration) {
            if (particles.size() == 0)
                markFinished();
        }
        else if (frame > 0) {
            if (variant == 1) { //trail line
                Particle m = new Particle(posX, posY);
                particles.add(m);
            }

            posX += velX;
            posY += velY;
        }

        if (frame == 1) {
            if (target != null)
                targetY = target.y - target.height / 2; //update

            //reset speed towards target
            int xx = targetX - posX;    //target
            int yy = targetY - posY;
            maxSpeed = 14; //reset speed
            computeStep(xx, yy, null);

            duration += 2;
        }

        Particle m;
        for (i = 0; i < particles.size(); i++) {
            m = (Particle)particles.get(i);
            m.age++;

            if (m.age >= 4) {
                particles.remove(m);
                i--;
            }
        }
    }

    /**
     * Update for ids 38 and 138. Every even frame before duration adds a spark within 20 of the
     * centre (138 gives it row 0 or 1); sparks live 6 ticks, and once frame passes duration the
     * effect ends when none remain.
     */
    private void emitSparkles() {
        if (frame < duration && frame % 2 == 0) {
            Particle m = new Particle();
            m.x = posX + MathUtil.randomOffset(20);
            m.y = posY + MathUtil.randomOffset(20);
            if (animationId == 138)
                m.frame = MathUtil.random(2);
            particles.add(m);
        }

        if (frame > duration) {
            if (particles.size() == 0)
                markFinished();
        }

        int i;
        Particle m;
        for (i = 0; i < particles.size(); i++) {
            m = (Particle)particles.get(i);
            m.age++;
            if (m.age >= 6) {
                particles.remove(m);
                i--;
            }
        }
    }



    /**
     * Update for ids 54, 110 and 115. It lays elliptical rings at frames 0, 3, 6 and 10, each
     * wider than the last: 45 by 35 with 8 points, 75 by 45 with 12, 85 by 55 with 24, 115 by 80
     * with 32. Ring 6 is skipped for variant 12 and ring 10 is made only for variant 11. Ring
     * particles live 3 ticks, bubbles 8. markFinished is called at duration, but the rest of this
     * call still runs.
     */
    private void emitBurst() {
        if (frame >= duration)
            markFinished();

        int i, j, k, dir;
        Particle m;
        if (frame == 0) {
            dir = 0;
            for (j = 0; j < 8; j++) {
                m = new Particle(posX + (MathUtil.cos(dir) * 45 / 1000), posY + (MathUtil.sin(dir) * 35 / 1000));
                particles.add(m);
                dir += 45;
            }
        }

        //a bit bigger burst
        k = 0;
        Particle m1;
        if (frame == 3) {
            dir = 0;
            for (j = 0; j < 12; j++) {
                m1 = new Particle(posX + (MathUtil.cos(dir) * 75 / 1000), posY + (MathUtil.sin(dir) * 45 / 1000));
                particles.add(m1);

                //add bubble
                int id;
                // Variants 11 and 12 turn points on tiles 0 or 2 into bubbles. The same Particle
                // goes into both lists, so both loops below age it: it leaves particles at age 3,
                // after two ticks, and then ages once per tick until 8.
                if ((variant == 11 || variant == 12) && ((id = GameScreen.tileMap.tileAt(m1.x, m1.y)) == 0 || id == 2)) {
                    bubbles.add(m1);
                    //bubble effect
                    GameScreen2.addEffect((short) 110, 0, m1.x, m1.y, facing, owner);
                }

                dir += 30;
            }
        }

        if (frame == 6 && variant != 12) {
            dir = 0;
            k = 0;
            for (j = 0; j < 24; j++) {
                k++;

                m1 = new Particle(posX + (MathUtil.cos(dir) * 85 / 1000), posY + (MathUtil.sin(dir) * 55 / 1000));
                particles.add(m1);

                //add bubble
                int id;
                if (variant == 1 && ((id = GameScreen.tileMap.tileAt(m1.x, m1.y)) == 0 || id == 2)) {
                    bubbles.add(m1);

                    // Only every second bubble point starts effect 110.
                    if (k % 2 == 0)
                        GameScreen2.addEffect((short) 110, 0, m1.x, m1.y, facing, owner);
                }

                dir += 15;
            }
        }

        if (frame == 10 && variant == 11) {
            dir = 0;
            k = 0;
            for (j = 0; j < 32; j++) {
                k++;

                m1 = new Particle(posX + (MathUtil.cos(dir) * 115 / 1000), posY + (MathUtil.sin(dir) * 80 / 1000));
                particles.add(m1);

                //add bubble
                int id;
                if (variant == 11 && ((id = GameScreen.tileMap.tileAt(m1.x, m1.y)) == 0 || id == 2)) {
                    bubbles.add(m1);

                    if (k % 2 == 0)
                        GameScreen2.addEffect((short) 110, 0, m1.x, m1.y, facing, owner);
                }

                dir += 11;
            }
        }

        for (i = 0; i < particles.size(); i++) {
            m = (Particle)particles.get(i);
            m.age++;
            if (m.age >= 3) {
                particles.remove(m);
                i--;
            }
        }

        k = 0;
        for (i = 0; i < bubbles.size(); i++) {
            m = (Particle)bubbles.get(i);
            m.age++;
            if (m.age >= 8) { //emit
                // Only every second expiring bubble starts effect 63.
                if (k % 2 == 0) {
                    GameScreen2.addEffect((short) 63, 0, m.x, m.y, facing, owner);
                }

                k++;
                bubbles.remove(m);
                i--;
            }
        }
    }

    /**
     * Update for ids 30, 144 and 145: repeating ray bursts. Rays move each tick, and when frame
     * reaches duration all are removed. If delay has passed since startTime the effect ends;
     * otherwise frame goes back to 0, a new duration of 4 to 6 ticks is drawn and spawnRays builds
     * a fresh burst with the stored sizes.
     */
    private void resetCycle() {
        int i;
        MovingRect p;
        for (i = 0; i < particles.size(); i++) {
            p = (MovingRect)particles.get(i);
            p.move();
            if (frame >= duration) {
                particles.remove(p);
                i--;
            }
        }

        if (frame >= duration) {
            if (GameScreen.lastTimeMillis - startTime >= delay) {
                particles.clear();//cleanup
                markFinished();//complete
                return;
            }

            duration = MathUtil.randomRange(4, 6);    //4~6
            // frame is reset to 0 rather than -1, so spawnRays does not clear the list; it is
            // already empty because every ray was removed above.
            frame = 0;
            spawnRays(param, frameCount, originY, 0, burstCount);
        }
    }

    /**
     * Same cycle for id 85, rebuilding the rays with tickLen 10 so some keep their sprite look.
     */
    private void resetCycleAlt() {
        int i;
        MovingRect p;
        for (i = 0; i < particles.size(); i++) {
            p = (MovingRect)particles.get(i);
            p.move();
            if (frame >= duration) {
                particles.remove(p);
                i--;
            }
        }

        if (frame >= duration) {
            if (GameScreen.lastTimeMillis - startTime >= delay) {
                particles.clear();//cleanup
                markFinished();//complete
                return;
            }

            duration = MathUtil.randomRange(4, 6);
            frame = 0;
            spawnRays(param, frameCount, originY, 10, burstCount);
        }
    }

    /**
     * Update for id 29: the same flight as trackTarget, but a trail particle is dropped every tick
     * and the only impact is effect 25 at the aim point.
     */
    private void updateTargetTrail() {
        int i;
        if (frame == duration) {
            applyHitReaction(1, target);
            GameScreen2.addEffect((short) 25, 0, targetX, targetY, facing, owner);
        }

        if (frame >= duration) {
            if (particles.size() == 0)
                markFinished();
        }
        else if (frame > 0) {
            Particle m = new Particle(posX, posY);
            particles.add(m);

            posX += velX;
            posY += velY;
        }

        if (frame == 1) {
            if (target != null)
                targetY = target.y - target.height / 2; //update

            //reset speed towards target
            int xx = targetX - posX;    //target
            int yy = targetY - posY;
            maxSpeed = 14; //reset speed
            computeStep(xx, yy, null);

            duration += 2;
        }

        Particle m;
        for (i = 0; i < particles.size(); i++) {
            m = (Particle)particles.get(i);
            m.age++;

            if (m.age >= 4) {
                particles.remove(m);
                i--;
            }
        }
    }

    /**
     * Update for id 13. While frame is below duration the shot moves and, for variants above 0,
     * drops a trail particle living 3 ticks. At frame == duration with a target it applies hit
     * reaction 1 and starts impact 25 (variant 4 for shot variant 5) and sparks 93 (variant 3 for
     * shot variant 5), then waits for the trail to clear.
     */
    private void updateSplash() {
        int i;
        if (frame == duration && target != null) {

            applyHitReaction(1, target);
            if (variant == 5) {
                GameScreen2.addEffect((short) 25, 4, targetX, targetY, facing, owner);
            }
            else {
                GameScreen2.addEffect((short) 25, 0, targetX, targetY, facing, owner);
            }
        }

        if (frame >= duration) {
            if (frame == duration && target != null) {
                int vVar = 0;
                if (variant == 5)
                    vVar = 3;
                GameScreen2.addEffect((short) 93, vVar, posX, posY, facing, owner);
            }

            if (particles.size() == 0)
                markFinished();
        }
        else {
            if (variant > 0) {
                Particle m = new Particle(posX, posY);
                particles.add(m);
            }

            posX += velX;
            posY += velY;
        }

        Particle m;
        for (i = 0; i < particles.size(); i++) {
            m = (Particle)particles.get(i);
            m.age++;

            if (m.age >= 3) {
                particles.remove(m);
                i--;
            }
        }
    }

    /**
     * Update for id 27. At duration it applies hit reaction 1 and, with a target, starts effect
     * 19, sparks 93 and, for variant 2, effect 108 variant 6 at the target's middle. Before that,
     * variant 2 lays two trail particles 16 above and below the head each tick; they live 3 ticks.
     */
    private void updateBeam() {
        int i;
        if (frame == duration) {
            applyHitReaction(1, target);

            if (target != null) {
                // frame equals duration here, so frame / 3 is 0 only for a duration below 3.
                GameScreen2.addEffect((short) 19, frame / 3 == 0?0:1, target.x, target.y - target.height / 2, facing, owner);
                GameScreen2.addEffect((short) 93, 0, target.x, target.y - target.height / 2, facing, owner);
                
                if (variant == 2) {
                    GameScreen2.addEffect((short) 108, 6, target.x, target.y - target.height / 2, facing, owner);
                }
            }
        }
        if (frame >= duration) {
            if (particles.size() == 0)
                markFinished();
        }
        else {
            //add particle trail
            if (variant == 2) {
                Particle m = new Particle(posX, posY - 16);
                particles.add(m);

                m = new Particle(posX, posY + 16);
                particles.add(m);
            }

            posX += velX;
            posY += velY;
        }

        Particle m;
        for (i = 0; i < particles.size(); i++) {
            m = (Particle)particles.get(i);
            m.age++;

            if (m.age >= 3) {
                particles.remove(m);
                i--;
            }
        }
    }

    /**
     * Update for id 24: keeps the sprite on the target, at its middle for variant 0 and 8 above
     * its head for variant 1, and ends at duration.
     */
    private void followTarget() {
        if (target != null) {
            //sync effect position to target position
            posX = target.x;
            if (variant == 0)
                posY = target.y - target.height / 2;
            else if (variant == 1)
                posY = target.y - target.height - 8;
        }

        if (frame >= duration)
            markFinished();
    }

    /**
     * Update for ids 21 and 105: particles move with a gravity of 1 per tick, and the effect ends
     * at duration.
     */
    private void advanceParticles() {
        //for particles
        int i;
        Particle p;
        for (i = 0; i < particles.size(); i++) {
            p = (Particle)particles.get(i);
            p.update();
            p.vy++;
        }

        if (frame >= duration)
            markFinished();
    }

    private void fadeParticles() {
        int i;
        Particle p;
        int id;
        if (frame == 10)
            linkedEffect = -1;

        for (i = 0; i < particles.size(); i++) {
            p = (Particle)particles.get(i);
            p.update();

            if (p.age < p.fadeAt) {
                p.vy++; //acceleration
            }
            else if (p.age == p.fadeAt) {

                //if it start to collide, then
                p.vx = 0;
                p.vy = 0;

                //if it drop on ground, set it as last life cycle
                if ((id = GameScreen.tileMap.tileAt(p.x, p.y)) != 0 && id != 2) {
                    p.age = 100;
                }
            }

            //add checking boundary to avoid left over particle
            if (p.age >= 100 || p.age >= p.lifetime) {
                particles.remove(p);
                i--;
            }
        }

        if (frame >= duration)
            markFinished();
    }

    /*
     * effect with falling drop on ground and fade out / pop horizontally
     */
    private void fadeParticlesWithPop() {
        // Update for id 59. Particles fall with gravity until fadeAt, then stop: those on a tile
        // other than 0 or 2 get age 100 and are removed; elsewhere, for ids other than 115,
        // particles on cells 2 or 3 switch to the horizontal pop with a half chance. The effect
        // ends after duration once empty, or at frame 80 regardless.
        int i;
        Particle p;
        int id;
        if (frame == 10)
            linkedEffect = -1;

        for (i = 0; i < particles.size(); i++) {
            p = (Particle)particles.get(i);
            p.update();

            if (p.popMode == 1) { //horizontal
                // A popped particle shows 2 - (lifetime - age) in its last tick: with lifetime 20,
                // age 19 shows cell 1, and age 20 is removed below. Values outside 0 to 2 fall
                // back to 2.
                if (p.age > p.lifetime - 2)
                    p.frame = 2 - (p.lifetime - p.age);

                if (p.frame > 2 || p.frame < 0)
                    p.frame = 2;
            }

            if (p.age < p.fadeAt) {
                p.vy++; //acceleration
            }
            else if (p.age == p.fadeAt) {

                //if it start to collide, then
                p.vx = 0;
                p.vy = 0;

                //if it drop on ground, set it as last life cycle
                if ((id = GameScreen.tileMap.tileAt(p.x, p.y)) != 0 && id != 2) {
                    p.age = 100;
                }
                else if (animationId != 115) {
                    //set to pop mode
                    if (MathUtil.random(2) == 0 && (p.frame == 2 || p.frame == 3)) {
                        //pop horizontally
                        p.popMode = 1;
                        p.frame = 0;
                    }
                }
            }

            //add checking boundary to avoid left over particle
            if (p.age >= 100 || p.age >= p.lifetime) {
                particles.remove(p);
                i--;
            }
        }

        if ((frame >= duration && particles.size() == 0) || frame >= 80)
            markFinished();
    }

    /**
     * Update for id 23. Through frame duration it drops three puffs around the bullet and moves
     * it; at duration it starts effect 1 at the target point. Puffs sink 2 pixels per tick and go
     * at age 4, and their random starting age makes some vanish sooner.
     */
    private void emitPuffs() {
        int i, j;
        Particle m;
        if (frame <= duration) {
            for (j = 0; j < 3; j++) {
                m = new Particle(posX + MathUtil.randomOffset(4), posY + MathUtil.randomOffset(4));
                m.age = MathUtil.random(3); //life cycle
                particles.add(m);
            }

            //move bullet
            posX += velX;
            posY += velY;
        }

        if (frame == duration) {
            GameScreen2.addEffect((short) 1, 0, targetX, targetY, facing, owner);
        }

        if (frame >= duration && particles.size() == 0)
            markFinished();

        //for particles
        for (i = 0; i < particles.size(); i++) {
            m = (Particle)particles.get(i);

            //accelerate
            m.y += 2;
            m.age++;

            if (m.age >= 4) {
                particles.remove(m);
                i--;
            }
        }
    }

    /**
     * Update for id 11: removes particles past their lifetime and at frame 2 adds a second puff
     * from image variant + 1, 15 or 17, living 6 ticks; ends after duration once empty.
     */
    private void updateSmoke() {
        int i;

        //update smoke trail
        Particle m;
        for (i = 0; i < particles.size(); i++) {
            m = (Particle)particles.get(i);
            m.age++;

            //particle life cycle
            if (m.age >= m.lifetime) {
                particles.remove(m);
                i--;
            }
        }

        //smoke trail
        if (frame == 2) {
            Particle p = new Particle();
            p.x = posX;
            p.y = posY;
            p.lifetime = 6;    //life cycle
            p.sheet = new TileImage(variant + 1, 55, 55);
            particles.add(p);
        }

        if (frame >= duration && particles.size() == 0)
            markFinished();
    }

    /**
     * Update for id 22. While active it leaves puffs every even frame, flies for 5 ticks and
     * stops; at frame 10 it switches to expansion with duration 60, param 10000, frameDivisor 2,
     * heading 180 for facing 0 and 0 otherwise, and speed 4096. From frame 10 it applies hit
     * reaction 0 every tick. After requestStop clears active it waits for the puffs to clear, then
     * ends and starts effect 91.
     */
    private void updateFlight() {
        int i, j;
        Particle m;

        if (active) {
            //smoke trail
            if (frame % 2 == 0) {
                for (j = 0; j < 3; j++) {
                    m = new Particle(posX + MathUtil.randomOffset(4), posY + MathUtil.randomOffset(4));
                    m.age = MathUtil.random(3); //life cycle
                    particles.add(m);
                }
            }

            //then rush to target
            if (frame <= 5) {
                //move bullet
                posX += velX;
                posY += velY;
            }

            //pause motion
            if (frame == 5) {
                velX = 0;
                velY = 0;
            }

            //now switch to parent class control
            if (frame == 10) {
                duration = 60;
                param = 10000;
                frameDivisor = 2;    //expanding
                this.heading = 0;
                switch (this.facing) {
                    case 0:    //left
                        this.heading = 180;
                        break;
                    case 2:    //right
                        this.heading = 0;
                        break;
                    default:
                        break;
                }
                this.speed = 1 << 12;
                //reset motion
                this.velX = 0;
                this.velY = 0;
                this.stepCount = 0;
                // speed * cos >> 10 divides by 1024, so with speed 4096 the offset is 4 times the
                // cos value.
                this.offsetX = this.speed * MathUtil.cos(this.heading) >> 10;
                this.offsetY = this.speed * MathUtil.sin(this.heading) >> 10;
            }

            if (frame >= 10)
                applyHitReaction(0, target);    //force to deal damage while expanding
        }
        else {
            if (particles.size() == 0) {
                markFinished();

                GameScreen2.addEffect((short) 91, 0, posX, posY, facing, owner);
            }
        }

        //for particles
        for (i = 0; i < particles.size(); i++) {
            m = (Particle)particles.get(i);

            //accelerate
            m.y += 2;
            m.age++;

            // Puffs sink 2 pixels per tick and go at age 6.
            if (m.age >= 6) {
                particles.remove(m);
                i--;
            }
        }
    }

    /**
     * Ends the effect from outside. Id 22 only clears active, so updateFlight can let its puffs
     * run out and start its closing effect; any other id is marked finished at once.
     */
    public final void requestStop() {
        if (animationId == 22) {
            active = false;
        }
        else
            markFinished();    //no more render
    }

    /**
     * Marks the effect finished and sets frame to -1. Painters that index tables by frame, such as
     * 103, treat -1 as out of range, and spawnRays clears old particles when it sees -1.
     */
    public final void markFinished() {
        finished = true;
        frame = -1;
    }

    /**
     * Setup for id 24, which needs a target. Variant 0 sits at the body middle for 6 ticks;
     * variant 1 sits 8 above the head for 8 ticks at half speed. Other variants leave sprite null.
     */
    private void initOnTarget() {
        posX = target.x;

        if (variant == 0) {
            sprite = new TileImage(55, 32, 30);
            duration = 6; //time
            frameDivisor = 1;
            posY = target.y - target.height / 2;
        }
        else if (variant == 1) {
            sprite = new TileImage(56, 28, 15);
            duration = 8;
            frameDivisor = 2;
            posY = target.y - target.height - 8;
        }
    }

    /**
     * Setup for id 23: muzzle, bullet and puff sheets, with altX and altY keeping the muzzle
     * point.
     */
    private void initLayout() {
        sprite3 = new TileImage(50, 48, 48, 32, 32);
        frameDivisor = 2;
        sprite = new TileImage(0, 14, 14);
        sprite2 = new TileImage(52, 5, 5);

        altX = posX;
        altY = posY;
    }

    /**
     * Setup for id 22: variants 0 and 1 pick the head and puff sheets. The head starts with a
     * random sideways speed, leftward for facing 0, and a random upward speed, for 30 ticks until
     * updateFlight changes the plan at frame 10.
     */
    private void initByKind() {
        switch (variant) {
            case 0:
                sprite = new TileImage(51, 9, 9);
                sprite2 = new TileImage(52, 5, 5);
                break;
            case 1:
                sprite = new TileImage(53, 9, 9);
                sprite2 = new TileImage(54, 5, 5);
                break;
            default:
                break;
        }

        velX = MathUtil.randomRange(2, 7);
        if (facing == 0) //left to right
            velX = -velX;

        velY = -MathUtil.randomRange(6, 10);//goes up

        duration = 30;
    }

    /**
     * Setup for id 21, skipped under low graphics. Particles alternate left and right, rising 6 to
     * 9 per tick with random cells and flips.
     */
    private void initScatter() {
        if (GameScreen.lowGraphics) {
            markFinished();
            return;    //do not render
        }

        frameDivisor = 2;
        sprite = new TileImage(48, 12, 11);
        sprite2 = new TileImage(30, 38, 38);

        this.duration = MathUtil.randomRange(12, 16);

        int i;
        Particle m;
        int max = MathUtil.randomRange(3, 7);
        for (i = 0; i < max; i++) {
            m = new Particle();
            m.x = posX + MathUtil.randomOffset(5);    //origin offset x
            m.y = posY + MathUtil.randomOffset(7);    //origin offset y
            m.frame = MathUtil.random(sprite.frameCount);
            m.flip = MathUtil.random(2);
            m.vy = -MathUtil.randomRange(6, 9);
            m.vx = MathUtil.randomRange(1, 4);
            if (i % 2 == 0)
                m.vx = -m.vx;
            particles.add(m);    //graphics children
        }
    }

    /**
     * Hundredth-scale velocity for ids 6 and 87. Variant 1 raises the ranges by 50: velX 200 to
     * 500 and velY -750 to -1100, instead of 150 to 400 and -700 to -1000.
     */
    private void initSpeed() {
        int offset = 0;
        if (variant == 1)
            offset = 50;

        velX = MathUtil.randomBetween(offset + 150, 400 + (offset << 1));
        velY = -MathUtil.randomRange(offset + 700, 1000 + (offset << 1));
    }

    /**
     * Builds a ray burst of 2 * maxSegment MovingRects around altX and altY, in thousandths.
     * Segment i covers an angle range of 180 / maxSegment degrees trimmed by 5 at each end. Each
     * ray starts at a random distance between maxRadius and offset plus a trail length, ends that
     * trail length from the centre, and gets a velocity back toward the centre with a speed from
     * minRadius to minRadius + 3. A mirror ray is placed 182 to 185 degrees further on.
     */
    private void spawnRays(int minRadius, int maxRadius, int offset, int tickLen, int maxSegment) {
        if (frame == -1) //restart, so clear particles
            particles.clear();

        // maxSegment must be positive, because 180 / maxSegment divides by it. rayColorRow picks a
        // row of rayColors, which must have at least 3 entries.
        colors = new int[maxSegment];
        // offset is the outer distance bound and must exceed maxRadius: 20 against 10 stays, 8
        // against 10 becomes 11.
        if (offset <= maxRadius) offset = maxRadius + 1;

        for (int i = 0; i < maxSegment; i++) {
            //random entry of the hit count's color row, or its base color
            if (MathUtil.random(2) == 0) {
                colors[i] = rayColors[rayColorRow][MathUtil.random(3)];
            }
            else
                colors[i] = rayColors[rayColorRow][2];    //base color
        }

        MovingRect m, m1;
        int dir, dir1, rr, fr, r1, speed;
        boolean eot;
        for (int i = 0; i < maxSegment; i++) {
            m = new MovingRect();
            // With 4 segments the step is 45: segment 0 covers 5 to 40 degrees, segment 1 50 to
            // 85; dir1 is forced above dir when the step is small.
            dir = 5 + ((180 / maxSegment) * i);
            if ((dir1 = ((180 / maxSegment) + ((180 / maxSegment) * i) - 5)) <= dir) dir1 = dir + 1;

            rr = MathUtil.randomRange(maxRadius, offset);    //radius
            speed = MathUtil.randomRange(minRadius, minRadius + 3);
            fr = MathUtil.randomRange(dir, dir1);    //dir
            r1 = MathUtil.randomRange(13, 23);    //trail length
            // Eight-segment bursts, as id 144 makes, get long trails of 50 to 70.
            if (maxSegment == 8) r1 = MathUtil.randomRange(50, 70);
            eot = MathUtil.random(4) == 0;
            //draw trail line
            //rr+r1: starting and trail, rr: starting point only
            dir = MathUtil.normalizeAngle(fr % 360);
            m.init(altX - (MathUtil.sin(dir) * (rr + r1)), altY - (MathUtil.cos(dir) * (rr + r1)), altX - (MathUtil.sin(dir) * r1), altY - (MathUtil.cos(dir) * r1), MathUtil.sin(dir) * speed, MathUtil.cos(dir) * speed, eot);
            // Only a tickLen above 1 gives a random count; id 85 passes 10 and the other ray ids
            // 0.
            if (tickLen > 1)    //life
                m.count = MathUtil.random(tickLen);
            particles.add(m);

            //mirror
            m1 = new MovingRect();
            fr = (dir + ((180 + MathUtil.randomBetween(2, 5))));
            dir = MathUtil.normalizeAngle(fr % 360);
            m1.init(altX - (MathUtil.sin(dir) * (rr + r1)), altY - (MathUtil.cos(dir) * (rr + r1)), altX - (MathUtil.sin(dir) * r1), altY - (MathUtil.cos(dir) * r1), MathUtil.sin(dir) * speed, MathUtil.cos(dir) * speed, eot);
            if (tickLen > 1)    //life
                m1.count = MathUtil.random(tickLen);
            particles.add(m1);
        }
    }

    /**
     * Setup for ids 69 and 70, which need a target: count drops on cells 3 to 5, each bouncing
     * between 0 and -30 above the target.
     */
    private void initDrops(int count) {
        sprite = new TileImage(179, 54, 25);
        Particle m;
        for (int i = 0; i < count; i++) {
            m = new Particle();
            m.y = -MathUtil.random(30);
            m.vy = MathUtil.randomBetween(3, 8);
            m.frame = 3 + MathUtil.random(3);
            particles.add(m);
        }

        //keep the start point as destination, then move onto the target
        targetX = posX;
        targetY = posY;
        posX = target.x;
        posY = target.y;
    }

   private void initFallingDebris() {
      // Setup for ids 59, 107, 110 and 115. duration is drawn twice, and the second draw, 34 to
      // 60, stands unless the id replaces it. Each particle gets a random cell, delay, style and
      // speed, with its horizontal speed flipped on even indices.
      this.duration = MathUtil.randomRange(24, 40);
      this.sprite = new TileImage(139, 10, 10);
      int total = MathUtil.randomRange(4, 8);
      this.duration = MathUtil.randomRange(34, 60);
      if(this.animationId == 107) {
         this.sprite = new TileImage(162, 10, 20);
         total = MathUtil.randomRange(3, 5);
         this.duration = MathUtil.randomRange(10, 16);
      } else if(this.animationId == 110) {
         this.sprite = new TileImage(227, 10, 10, 4);
         this.sprite2 = new TileImage(226, 13, 11, 3);
         this.duration = MathUtil.randomRange(34, 60);
      } else if(this.animationId == 115) {
         // 115 makes 10 to 14 larger pieces; each below gets a lifetime of delay plus 70 to 100,
         // 78 to 112 ticks, and the effect's state becomes -1.
         total = MathUtil.randomRange(10, 14);
         this.sprite = new TileImage(262, 20, 15);
         this.sprite2 = new TileImage(261, 61, 33);
         this.duration = MathUtil.randomRange(104, 130);
      }

      for(int i = 0; i < total; ++i) {
         Particle particle;
         (particle = new Particle()).x = this.posX + MathUtil.randomSpread(5);
         particle.y = this.posY + MathUtil.randomSpread(7);
         particle.frame = MathUtil.randomInt(this.sprite.frameCount);
         particle.delay = MathUtil.randomRange(12, 16);
         particle.style = MathUtil.randomInt(2);
         particle.vy = MathUtil.randomSigned(2, 5) - 6;
         particle.vx = MathUtil.randomInt(5);
         particle.lifetime = this.duration;
         if(this.animationId == 110) {
            particle.frame = MathUtil.randomInt(4);
            particle.lifetime = this.duration;
         } else if(this.animationId == 115) {
            particle.y -= 15;
            if(i == 0) {
               // The first piece of 115 always shows cell 3.
               particle.frame = 3;
            } else {
               particle.frame = MathUtil.randomInt(3);
            }

            particle.delay = MathUtil.randomRange(8, 12);
            particle.lifetime = particle.delay + MathUtil.randomRange(70, 100);
            particle.vx = 1 + MathUtil.randomInt(5);
            this.state = -1;
         } else if(this.animationId == 107) {
            particle.style = MathUtil.randomInt(2);
            particle.vy = MathUtil.randomSigned(2, 5);
            particle.vx = MathUtil.randomRange(2, 5);
         }

         if(i % 2 == 0) {
            particle.vx = -particle.vx;
         }

         this.particles.add(particle);
      }

   }

   private void initScatterBurst() {
      // Setup for id 60: variant 1 makes fewer, shorter-lived pieces; variant 2 and the default
      // choose other sheets. Pieces alternate direction.
      this.duration = MathUtil.randomRange(10, 14);
      int total = MathUtil.randomRange(5, 9);
      if(this.variant == 1) {
         total = MathUtil.randomRange(3, 7);
         this.duration = MathUtil.randomRange(6, 10);
         this.sprite2 = new TileImage(79, 25, 25);
         this.sprite = new TileImage(142, 10, 10);
      } else if(this.variant == 2) {
         this.sprite2 = new TileImage(87, 35, 35, 28, 28);
         this.sprite = new TileImage(214, 8, 8);
      } else {
         this.sprite2 = new TileImage(141, 50, 54, 36, 39);
         this.sprite = new TileImage(142, 10, 10);
      }

      for(int i = 0; i < total; ++i) {
         Particle particle;
         (particle = new Particle()).x = this.posX + MathUtil.randomSpread(20);
         particle.y = this.posY + MathUtil.randomSpread(20);
         particle.frame = MathUtil.randomInt(this.sprite.frameCount);
         particle.style = MathUtil.randomInt(2);
         particle.vy = MathUtil.randomSigned(1, 4);
         particle.vx = MathUtil.randomRange(1, 4);
         if(i % 2 == 0) {
            particle.vx = -particle.vx;
         }

         this.particles.add(particle);
      }
   }

   private void initTrail() {
      this.sprite = new TileImage(27, 24, 32);
      this.duration = 10;
      if(GameScreen.lowGraphics && this.variant >= 4) {
         this.variant = 0;
      }

      if(this.variant != 1 && this.variant != 11 && this.variant != 12) {
         if(this.variant == 2) {
            this.sprite = new TileImage(225, 24, 32);
         } else if(this.variant == 3) {
            this.sprite = new TileImage(85, 34, 34, 28, 28);
         } else if(this.variant >= 4 && this.variant <= 7) {
            // Subtypes 4 to 7 map to rows 0 to 3 of the same four-frame sheet.
            this.subIndex = this.variant - 4;
            this.sprite = new TileImage(273, 24, 24, 4);
         } else if(this.variant == 8) {
            this.sprite = new TileImage(273, 24, 24, 4);
         } else if(this.variant == 9) {
            this.subIndex = 2;
            this.sprite = new TileImage(273, 24, 24, 4);
         } else if(this.variant == 10) {
            this.sprite = new TileImage(99, 32, 32);
         } else if(this.variant == 13) {
            this.sprite = new TileImage(104, 3);
         }
      } else {
         this.sprite = new TileImage(99, 32, 32);
         this.sprite2 = new TileImage(138, 62, 64, 47, 48);
         this.duration = 14;
      }

      for(int i = 0; i < 3; ++i) {
         Particle particle = new Particle(this.posX + MathUtil.randomSpread(15), this.posY + MathUtil.randomSpread(15));
         this.particles.add(particle);
      }

   }

   private void initSplash() {
      this.sprite = new TileImage(113, 25, 25);
      this.sprite2 = new TileImage(52, 5, 5);
      this.duration = 16;
      this.mode = 2;

      for(int i = 0; i < 10; ++i) {
         Particle particle;
         (particle = new Particle(this.posX + MathUtil.randomSpread(3), this.posY + MathUtil.randomSpread(3))).vx = MathUtil.randomSpread(5);
         particle.vy = -5 + MathUtil.randomSpread(5);
         particle.phase = MathUtil.randomInt(4);
         this.particles.add(particle);
      }

   }

   private void initAimedShot() {
      this.sprite = new TileImage(112, 20, 14);
      this.speed = 12;
      int dx = this.targetX - this.posX;
      int dy = this.targetY - this.posY;
      computeStep(dx, dy, null);
      this.variant = (byte) frameForAngle(MathUtil.angle(dx, dy));
   }

   private void initBigSplash() {
      if(this.variant == 1) {
         this.sprite = new TileImage(107, 50, 54, 38, 41);
      } else {
         this.sprite = new TileImage(108, 38, 38, 32, 32);
      }

      this.sprite2 = new TileImage(110, 5, 5);
      this.sprite3 = new TileImage(109, 9, 9);
      this.duration = 30;
      this.mode = 2;

      for(int i = 0; i < 30; ++i) {
         Particle particle;
         (particle = new Particle(this.posX + MathUtil.randomSpread(3), this.posY + MathUtil.randomSpread(3))).vx = MathUtil.randomSpread(5);
         particle.vy = -5 + MathUtil.randomSpread(5);
         particle.phase = MathUtil.randomInt(4);
         if(this.variant == 1) {
            particle.frame = MathUtil.randomInt(this.sprite2.frameCount);
         } else {
            particle.frame = MathUtil.randomInt(2 + this.variant);
         }

         this.particles.add(particle);
      }

   }

   private void initRandomSplash() {
      if(this.variant == 1) {
         this.variant = 1;
      } else if(this.variant == 2) {
         this.variant = 0;
      } else {
         this.variant = (byte) (MathUtil.randomInt(2));
      }

      if(this.variant == 0) {
         this.sprite = new TileImage(108, 38, 38, 32, 32);
         this.sprite2 = new TileImage(110, 5, 5);
         this.sprite3 = new TileImage(109, 9, 9);
      } else {
         this.sprite = new TileImage(113, 25, 25);
         this.sprite2 = new TileImage(221, 5, 5, 4);
         this.sprite3 = new TileImage(220, 9, 9, 4);
      }

      this.duration = 30;
      this.mode = 2;

      for(int i = 0; i < 30; ++i) {
         Particle particle;
         (particle = new Particle(this.posX + MathUtil.randomSpread(3), this.posY + MathUtil.randomSpread(3))).vx = MathUtil.randomSpread(6);
         particle.vy = -7 + MathUtil.randomSpread(5);
         particle.phase = MathUtil.randomInt(4);
         if(this.variant == 1) {
            particle.delay = MathUtil.randomInt(9);
         }

         particle.frame = MathUtil.randomInt(3);
         this.particles.add(particle);
      }

   }

   private void initVariantSplash() {
      if(this.variant != 0) {
         this.variant = this.variant;
      } else {
         this.variant = (byte) (MathUtil.randomInt(3));
      }

      if(this.variant == 1) {
         this.sprite = new TileImage(19, 5);
         this.sprite2 = new TileImage(110, 5, 5);
         this.sprite3 = new TileImage(109, 9, 9);
      } else if(this.variant == 2) {
         this.sprite = new TileImage(50, 3);
         this.sprite2 = new TileImage(109, 9, 9);
         this.sprite3 = new TileImage(220, 9, 9, 4);
      } else {
         this.sprite = new TileImage(113, 25, 25);
         this.sprite2 = new TileImage(221, 5, 5, 4);
         this.sprite3 = new TileImage(51, 9, 9);
      }

      this.duration = 30;
      this.mode = 2;

      for(int i = 0; i < 30; ++i) {
         Particle particle;
         (particle = new Particle(this.posX + MathUtil.randomSpread(3), this.posY + MathUtil.randomSpread(3))).vx = MathUtil.randomSpread(6);
         particle.vy = -7 + MathUtil.randomSpread(5);
         particle.phase = MathUtil.randomInt(4);
         if(this.variant == 1) {
            particle.delay = MathUtil.randomInt(9);
         }

         particle.frame = MathUtil.randomInt(3);
         this.particles.add(particle);
      }

   }

   private void initSingleFrame() {
      this.variant = (byte) (MathUtil.randomInt(3));
      if(this.variant == 0) {
         this.sprite = new TileImage(108, 5);
      } else if(this.variant == 1) {
         this.sprite = new TileImage(50, 3);
      } else {
         this.sprite = new TileImage(113, 5);
      }

      this.duration = 10;
   }

   private void initCrossPair() {
      this.sprite = new TileImage(78, 22, 28);
      int spreadX = MathUtil.randomSigned(1, 4);
      Particle first;
      (first = new Particle(this.posX, this.posY)).vx = spreadX;
      first.vy = -3;
      first.lifetime = MathUtil.randomRange(7, 12);
      this.particles.add(first);
      Particle second;
      (second = new Particle(this.posX, this.posY)).vx = -spreadX;
      second.vy = 3;
      second.lifetime = MathUtil.randomRange(7, 12);
      this.particles.add(second);
      if(this.variant == 1) {
         Particle third;
         (third = new Particle(this.posX, this.posY)).vx = -spreadX;
         third.vy = -3;
         third.lifetime = MathUtil.randomRange(10, 14);
         this.particles.add(third);
         Particle fourth;
         (fourth = new Particle(this.posX, this.posY)).vx = spreadX;
         fourth.vy = 3;
         fourth.lifetime = MathUtil.randomRange(10, 14);
         this.particles.add(fourth);
      }

   }

   private void initSmallSparks() {
      if(GameScreen.lowGraphics) {
         this.markFinished();
      } else {
         if(this.variant == 3) {
            this.sprite = new TileImage(109, 4);
         } else if(this.variant == 2) {
            this.sprite = new TileImage(110, 5, 5);
         } else if(this.variant == 1) {
            this.sprite = new TileImage(52, 5, 5);
         } else {
            this.sprite = new TileImage(54, 5, 5);
         }

         int total = MathUtil.randomRange(4, 7);

         for(int i = 0; i < total; ++i) {
            Particle particle;
            (particle = new Particle(this.posX + MathUtil.randomSpread(5), this.posY + MathUtil.randomSpread(5))).vx = MathUtil.randomSigned(1, 5);
            particle.vy = -7 + MathUtil.randomRange(1, 4);
            particle.lifetime = MathUtil.randomRange(10, 14);
            particle.frame = MathUtil.randomInt(this.sprite.frameCount);
            this.particles.add(particle);
         }

      }
   }

   private void initDrop() {
      this.duration = 15;
      this.sprite = new TileImage(66, 15, 55, 1);
      this.sprite2 = new TileImage(67, 3, 25, 1);
      this.posY -= 150;
      this.velY = 30;
      Particle particle;
      (particle = new Particle(this.posX, this.posY)).vy = this.velY;
      particle.flag = particle.mode = 1;
      particle.frame = 0;
      particle.lifetime = 10;
      this.particles.add(particle);
   }

   private void initRising() {
      this.duration = 15;
      this.sprite = new TileImage(66, 15, 55, 1);
      this.sprite2 = new TileImage(67, 3, 25, 1);

      for(int i = 0; i < 10; ++i) {
         Particle particle;
         (particle = new Particle(this.posX + MathUtil.randomSpread(20), this.posY - MathUtil.randomInt(30) + 10)).vy = -2 - MathUtil.randomInt(4);
         particle.style = 0;
         particle.frame = MathUtil.randomInt(this.sprite2.frameCount);
         particle.lifetime = MathUtil.randomRange(12, 20);
         this.particles.add(particle);
      }

   }

   private void initPuff() {
      this.sprite = new TileImage(199, 30, 16);
      this.duration = 10;

      for(int i = 0; i < 4; ++i) {
         Particle particle;
         (particle = new Particle()).x = this.posX + MathUtil.randomSpread(10);
         particle.y = this.posY + MathUtil.randomSpread(5);
         particle.vx = -2 + (i % 2 << 2) + MathUtil.randomSpread(2);
         particle.vy = -1 + MathUtil.randomSpread(3);
         particle.frame = MathUtil.randomInt(2);
         particle.lifetime = MathUtil.randomRange(6, 10);
         this.particles.add(particle);
      }

   }

   private void initOverlay() {
      this.owner = GameScreen2.gameData;
      this.sprite = new TileImage(179, 54, 25);
      this.sprite2 = new TileImage(121, 32, 32);
      this.timer = 1000;
      this.timerStart = GameScreen.lastTimeMillis;

      for(int i = 0; i < 3; ++i) {
         Particle particle;
         (particle = new Particle()).y = -MathUtil.randomInt(30);
         particle.vy = MathUtil.randomSigned(3, 8);
         particle.frame = 3 + MathUtil.randomInt(3);
         this.particles.add(particle);
      }

   }

   private void initShower() {
      this.sprite = new TileImage(51, 9, 9);
      this.sprite2 = new TileImage(52, 5, 5);
      int total = MathUtil.randomRange(25, 40);

      for(int i = 0; i < total; ++i) {
         Particle particle;
         (particle = new Particle(this.posX + MathUtil.randomSpread(6), this.posY + MathUtil.randomSpread(6))).lifetime = MathUtil.randomRange(20, 30);
         particle.vx = MathUtil.randomSigned(1, 6);
         particle.vy = MathUtil.randomSigned(1, 6);
         particle.frame = MathUtil.randomInt(3);
         this.particles.add(particle);
      }

   }

   private void initSpray() {
      this.duration = MathUtil.randomRange(12, 18);
      this.sprite2 = new TileImage(220, 9, 9, 4);
      this.sprite = new TileImage(221, 5, 5, 4);
      int total = MathUtil.randomRange(8, 12);

      for(int i = 0; i < total; ++i) {
         Particle particle;
         (particle = new Particle()).x = this.posX + MathUtil.randomSpread(3);
         particle.y = this.posY + MathUtil.randomSpread(5);
         particle.frame = MathUtil.randomInt(4);
         particle.style = MathUtil.randomInt(3);
         particle.vy = MathUtil.randomSigned(1, 4) - 5;
         particle.vx = MathUtil.randomInt(6);
         if(i % 2 == 0) {
            particle.vx = -particle.vx;
         }

         this.particles.add(particle);
      }

   }

   private void initScreenBurst() {
      if(this.variant == 0) {
         this.posX = Screen.screenWidth / 2 - 60;
      } else {
         this.posX = Screen.screenWidth / 2 + 100;
      }

      this.posY = 40;
      this.duration = MathUtil.randomRange(16, 22);
      this.sprite = new TileImage(139, 10, 10);
      int total = MathUtil.randomRange(5, 9);

      for(int i = 0; i < total; ++i) {
         Particle particle;
         (particle = new Particle()).x = this.posX + MathUtil.randomSpread(5);
         particle.y = this.posY + MathUtil.randomSpread(7);
         particle.frame = MathUtil.randomInt(this.sprite.frameCount);
         particle.style = MathUtil.randomInt(2);
         particle.vy = -MathUtil.randomRange(6, 9);
         particle.vx = MathUtil.randomRange(1, 4);
         if(i % 2 == 0) {
            particle.vx = -particle.vx;
         }

         this.particles.add(particle);
      }

   }

   private void initScreenRise() {
      if(this.variant == 0) {
         this.posX = Screen.screenWidth / 2 - 60;
      } else {
         this.posX = Screen.screenWidth / 2 + 100;
      }

      this.posY = 40;
      this.sprite = new TileImage(204, 7, 7);
      this.duration = 12;

      for(int i = 0; i < 6; ++i) {
         Particle particle;
         (particle = new Particle(this.posX + MathUtil.randomSpread(30), this.posY + MathUtil.randomSpread(10))).lifetime = MathUtil.randomRange(8, 11);
         particle.vy = -MathUtil.randomRange(5, 7);
         this.particles.add(particle);
      }

   }

   private void initFrameSequence() {
      this.sprite = new TileImage(210, 63, 75, 44, 52);
      this.frames = new int[20];
      this.frames[2] = 1;
      this.frames[3] = 1;
      this.frames[4] = 1;
      this.frames[5] = 2;
      this.frames[6] = 2;
      this.frames[7] = 2;
      this.frames[8] = 2;
      this.frames[9] = 2;
      this.frames[10] = 2;
      this.frames[11] = 2;
      this.frames[12] = 2;
      this.frames[13] = 2;
      this.frames[14] = 2;
      this.frames[15] = 1;
      this.frames[16] = 1;
      this.duration = this.frames.length;
   }

   private void initAttachedGlow() {
      this.sprite = new TileImage(207, 14, 14);
      this.sprite2 = new TileImage(78, 22, 28);
      this.duration = 30;
      if(this.target != null) {
         if(this.variant == 0) {
            this.posX = this.target.x + 6;
         } else {
            this.posX = this.target.x - 6;
         }

         this.posY = this.target.y - this.target.height / 2 + 14;
      }

   }

   private void initRise() {
      this.sprite = new TileImage(204, 7, 7);
      this.duration = 12;

      for(int i = 0; i < 4; ++i) {
         Particle particle;
         (particle = new Particle(this.posX + MathUtil.randomSpread(20), this.posY + MathUtil.randomSpread(10))).lifetime = MathUtil.randomRange(8, 11);
         particle.vy = -MathUtil.randomRange(5, 7);
         this.particles.add(particle);
      }
   }

   private void initChargeAtTarget() {
      this.speed = 18;
      computeStep(this.target.x - this.posX, this.target.y - this.posY, null);
      this.sprite = new TileImage(10, 40, 47);
      this.sprite2 = new TileImage(183, 20, 54);
   }

   private void initProjectileAtTarget() {
      if(this.target != null) {
         this.posY -= 25;
         this.speed = 16;
         this.sprite = new TileImage(188, 9, 16);
         Projectile projectile = new Projectile();
         int dx = this.target.x - this.posX;
         int dy = this.target.y - this.target.height / 2 - (this.posY - this.target.offsetY);
         Projectile launched;
         launched = computeStepFrom(dx, dy, projectile, this.posX, this.posY, this.target.x, this.target.y - this.target.height / 2);
         this.particles.add(launched);
      } else {
         this.finished = true;
      }

   }

   private void initPillar() {
      this.duration = 8;
      if(this.animationId == 159) {
         this.sprite = new TileImage(387, 24, 240);
         this.sprite2 = new TileImage(26, 40, 20);
      } else {
         this.sprite = new TileImage(24, 15, 240);
         this.sprite2 = new TileImage(26, 40, 20);
      }

      GameScreen2.addEffect((short)59, 0, this.posX, this.posY, this.facing, this.owner);
   }

   private void initDoubleSpark() {
      this.sprite = new TileImage(283, 22, 28);
      if(this.animationId == 140) {
         this.sprite2 = new TileImage(78, 22, 28);
      } else {
         this.sprite2 = new TileImage(78, 22, 28, 5);
      }

      this.posX += MathUtil.randomSpread(5);
      this.posY += MathUtil.randomSpread(5);
      Particle first = new Particle(this.posX + MathUtil.randomSpread(3), this.posY + MathUtil.randomSpread(3));
      first.frame = 0;
      this.particles.add(first);
      Particle second = new Particle(this.posX + MathUtil.randomSpread(3), this.posY + MathUtil.randomSpread(3));
      second.frame = 1;
      this.particles.add(second);
      this.duration = MathUtil.randomRange(8, 20);
   }

   private void initSlashWave() {
      this.velX = -10;
      if(this.facing == 2) {
         this.velX = 10;
      }

      if(this.variant == 1) {
         this.sprite = new TileImage(423, 32, 60);
      } else {
         this.sprite = new TileImage(322, 32, 60);
      }

      this.mode = 1;
      this.duration = 12;
      int i;
      Particle particle;
      if(this.variant == 0) {
         for(i = 0; i < 3; ++i) {
            particle = new Particle(this.posX, this.posY - 15 + i * 15);
            if(this.facing == 2) {
               particle.x -= i * 6;
            } else {
               particle.x += i * 6;
            }

            particle.lifetime = 12;
            this.particles.add(particle);
            int lineX;
            lineX = particle.x;
            if(this.facing == 2) {
               lineX += 10;
            } else {
               lineX -= 10;
            }

            GameScreen2.addEffect((short)62, 0, lineX, particle.y - 17, lineX + 12 * this.velX, particle.y - 17, this.facing, this.owner);
         }
      } else if(this.variant == 1) {
         for(i = 0; i < 4; ++i) {
            particle = new Particle(this.posX, this.posY - 21 + i * 14);
            if(this.facing == 2) {
               particle.x -= i * 6;
            } else {
               particle.x += i * 6;
            }

            particle.lifetime = 12;
            this.particles.add(particle);
            int lineX;
            lineX = particle.x;
            if(this.facing == 2) {
               lineX += 10;
            } else {
               lineX -= 10;
            }

            GameScreen2.addEffect((short)62, 0, lineX, particle.y - 17, lineX + 12 * this.velX, particle.y - 17, this.facing, this.owner);
         }
      }

   }

   private void initRain() {
      this.sprite = new TileImage(307, 4, 5, 6);
      int total = 20;
      if(GameScreen.lowGraphics) {
         total = 10;
      }

      this.burstCount = total;

      for(int i = 0; i < total; ++i) {
         Particle particle;
         (particle = new Particle()).x = MathUtil.randomSpread(15);
         particle.y = 10 - MathUtil.randomInt(40);
         particle.style = 1 + MathUtil.randomInt(3);
         particle.vy = -4;
         particle.frame = MathUtil.randomInt(12);
         this.particles.add(particle);
      }

   }

   private void initBouncingShard() {
      this.sprite = new TileImage(302, 16);
      this.sprite2 = new TileImage(192, 25, 25);
      this.sprite3 = new TileImage(303, 49, 25);
      this.duration = 40;
      this.posX *= 100;
      this.posY *= 100;
      this.velX = MathUtil.randomSigned(100, 300);
      this.velY = -MathUtil.randomRange(600, 700);
      this.gravity = 50;
      this.variant = (byte) (this.variant % 10);
   }

   private void initBouncingChip() {
      this.sprite = new TileImage(302, 16);
      this.duration = MathUtil.randomRange(10, 16);
      this.posX *= 100;
      this.posY *= 100;
      this.velX = MathUtil.randomSigned(200, 500);
      this.velY = -MathUtil.randomRange(400, 600);
      this.gravity = 50;
      this.variant = (byte) (this.variant % 10);
   }

   private void initThrownArc() {
      this.sprite = new TileImage(302, 16);
      this.duration = 40;
      this.speed = 8;
      this.posY = this.owner.y - this.owner.height / 2 + 6;
      this.variant = (byte) (this.variant % 10);
      this.owner.action = 33;
      if(this.target.x < this.owner.x) {
         this.facing = 0;
         this.owner.facing = 0;
         this.posX -= 10;
      } else {
         this.facing = 2;
         this.owner.facing = 2;
         this.posX += 10;
      }

      computeStep(this.target.x - this.posX, this.target.y - 10 - this.posY, null);
      if(this.duration <= 0) {
         this.duration = 1;
      }

      // heights climb by 3 up to the middle of the flight, then drop by 3 without going below zero
      this.arcHeights = new int[this.duration];
      this.arcHeights[0] = 3;
      int half = this.duration / 2;

      for(int i = 1; i < this.arcHeights.length; ++i) {
         if(i <= half) {
            this.arcHeights[i] = this.arcHeights[i - 1] + 3;
         } else {
            int height;
            if((height = this.arcHeights[i - 1] - 3) < 0) {
               height = 0;
            }

            this.arcHeights[i] = height;
         }
      }

   }

   private void initWave() {
      this.sprite = new TileImage(274, 22, 74, 3);
      this.mode = 1;
      this.duration = 7;
      Particle particle;
      (particle = new Particle()).x = this.posX;
      particle.y = this.posY;
      if(this.facing == 0) {
         particle.vx = -6;
      } else {
         particle.vx = 6;
      }

      if(this.variant == 1) {
         this.frames = new int[]{3, 4, 4, 4, 3};
         this.duration = this.frames.length;
      } else if(this.variant == 2) {
         this.frames = new int[]{3, 4, 4, 3};
         this.duration = this.frames.length;
      } else if(this.variant == 3) {
         this.frames = new int[]{0, 4, 2, 6, 2, 4, 0};
         if(this.facing == 0) {
            particle.vx = -8;
         } else {
            particle.vx = 8;
         }
      } else if(this.variant == 4) {
         this.frames = new int[]{3, 10, 5, 11, 5, 10, 3};
         if(this.facing == 0) {
            particle.vx = -4;
         } else {
            particle.vx = 4;
         }
      } else {
         this.frames = new int[]{0, 1, 2, 2, 2, 1, 0};
      }

      particle.lifetime = this.frames.length;
      this.particles.add(particle);
   }

   private void initRing() {
      this.duration = 25;
      this.speed = 5;

      // sixteen particles spread evenly around a full circle, positions kept in thousandths
      for(int i = 0; i < 16; ++i) {
         Particle particle;
         (particle = new Particle()).x = this.posX * 1000;
         particle.y = this.posY * 1000;
         particle.vx = 2 * MathUtil.cos(i * 225 / 10) * this.speed;
         particle.vy = 1 * MathUtil.sin(i * 225 / 10) * this.speed;
         particle.phase = 0;
         this.particles.add(particle);
      }

   }

   public static void clears() {
      rayColors = null;
   }
}
