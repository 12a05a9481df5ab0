/*
 * Sets up a BossAI effect according to its inherited state value. It chooses the sprite objects,
 * values such as hoverTarget and duration, motion fields such as velX, velY, gravity and mode, and
 * the starting position. The byte field kind picks a variant within a state. The target and owner
 * actors supply positions or aim points for states that follow another actor. Some states also
 * fill the particles list, spawn extra effects through EffectSender.spawn, or change the target
 * actor's actionState and activeCast. Many states hand their whole setup to a setupStateN helper,
 * and several states share one helper or repeat another state's setup.
 */
package unnamed;

public final class BossAI extends BaseEffect {
    /**
     * Variant selector that many cases read to pick sprites, speeds or spawn arguments. As a byte
     * it can be negative, which case 16 tests for, and cases 11 and 123 overwrite it during setup.
     */
    private byte kind = 0;
    /**
     * Filled during setup by cases 11, 95, 111 and 146, each of which appends new Particle objects
     * without clearing the list first.
     */
    private ObjectList particles = new ObjectList();
    private ObjectList sparks = new ObjectList();
    /**
     * Stays 0 unless case 13 draws it from the sprite's own frameCount or case 20 draws it from
     * nextInt(8).
     */
    private int frameOffset = 0;
    private int counter = 0;
    private int extraFrames;
    /**
     * Several cases read this actor for placement or aiming. Cases 149 through 153, 156, 158 and
     * 178 dereference it with no null check, so it must be set before setupState runs for those
     * states.
     */
    private Actor target;
    private boolean active = true;
    /**
     * Integer sequence assigned by cases 26, 88, 91, 92, 121, 124, 125, 139, 142 and 152. Several
     * of these set hoverTarget to its length so the two stay in step, and some sequences contain
     * -1 entries.
     */
    private int[] frameIds;
    /**
     * Assigned only by case 136, where the number of rows becomes hoverTarget. Rows may be empty
     * or hold several entries.
     */
    private int[][] frameTable;
    private long startTime;
    private int angleStep;
    private int[] offsets;
    /**
     * Starts at 0. The spray cases set it to 4 or 8 and pass it to initSpray as the last argument.
     */
    private int burstCount = 0;
    private int[] frames;
    private int frameIndex;
    private static int[][] palettes;
    private int[] colors;
    /**
     * Copied from kind in the spray cases 30, 85, 144 and 145.
     */
    private int palette;
    /**
     * Set by the spray cases and passed to initSpray as its second argument: 10, or 15 in case
     * 144.
     */
    private int fanWidth;
    /**
     * Set by the spray cases and passed to initSpray as its third argument: 20, or 15 in case 145.
     */
    private int limit;

    // Khởi tạo hiệu ứng theo loại hiện tại (state).
    private void setupState() {
        // dx and dy are taken before the switch, from targetX/targetY and x/y as they are on
        // entry. Only case 23 uses them. Cases 13 and 27 compute their own deltas after refreshing
        // targetX/targetY from target.
        int dx = targetX - x;
        int dy = targetY - y;
        // Each case configures one effect: which sprite objects exist, hoverTarget and duration,
        // motion fields such as velX, velY, gravity and mode, and sometimes position. A field that
        // a case does not touch keeps its prior value. State values with no case, such as 43, 67,
        // 94 and 165, reach default and change nothing.
        switch (state) {
            case 0:
                mode = 2;
                hoverTarget = 6;
                sprite = new Sprite(3, 30, 50);
                break;

            case 1:
                mode = 1;
                hoverTarget = 4;
                sprite = new Sprite(6, 38, 38);
                break;

            case 2:
                // Unlike its neighbours this case leaves mode unchanged, so mode keeps whatever
                // value it had before setup.
                sprite = new Sprite(195, 40, 27, 40, 27);
                sprite2 = new Sprite(32, 45, 45, 34, 34);
                hoverTarget = 5;
                break;

            case 3:
                sprite = new Sprite(18, 20, 21);
                mode = 1;
                hoverTarget = 4;
                break;

            case 4:
                sprite = new Sprite(19, 50, 54, 35, 38);
                // A positive kind swaps in another sprite and spawns effect 47 at this position
                // with kind - 1 as that effect's byte argument. With kind 0 or a negative kind
                // neither happens.
                if (kind > 0) {
                    sprite = new Sprite(107, 50, 54, 38, 41);
                    EffectSender.spawn((short) 47, (byte) (kind - 1), x, y, facing, owner);
                }
                mode = 1;
                hoverTarget = 5;
                break;

            case 5:
                sprite = new Sprite(21, 20, 21);
                mode = 1;
                hoverTarget = 4;
                break;

            case 6:
                duration = 100;
                sprite = new Sprite(298, 24, 24, 6);
                // kind 1, 2 or 3 adds sprite2, kind 2 and 3 also replace the base sprite, and only
                // kind 3 adds sprite3. Any other kind keeps just the first sprite.
                if (kind == 1 || kind == 2 || kind == 3) {
                    if (kind == 2 || kind == 3) {
                        sprite = new Sprite(299, 26, 26, 2);
                    }
                    sprite2 = new Sprite(27, 24, 24);
                    if (kind == 3) {
                        sprite3 = new Sprite(326, 26, 26, 3);
                    }
                }
                // targetRef is copied from the owner only when there is one; with no owner it
                // keeps its previous value.
                if (owner != null) {
                    targetRef = owner.targetRef;
                }
                mode = 1;
                hoverTarget = RandomUtil.range(12, 20);
                // The position is scaled by 100 before initSpeedByType is called, so that call and
                // any later code for this state see the scaled x and y; for example, x = 37
                // becomes 3700.
                x *= 100;
                y *= 100;
                initSpeedByType();
                break;

            case 7:
                // anchor is copied from owner and dereferenced at the end of this case, so this
                // state needs a non-null owner.
                anchor = owner;
                sprite = new Sprite(12, 15, 15);
                duration = 24;
                hoverTarget = 20;
                y -= 6;
                // Facing 0 moves the effect 20 toward lower x; any other facing moves it 20 toward
                // higher x.
                if (facing == 0) {
                    x -= 20;
                } else {
                    x += 20;
                }
                // The final y is the anchor's posY minus half its height, whatever the earlier
                // steps did; for example, posY 200 and height 50 give 175.
                y = anchor.posY - anchor.height / 2;
                break;

            case 8:
                sprite = new Sprite(30, 38, 38);
                mode = 2;
                hoverTarget = 6;
                break;

            case 9:
                sprite = new Sprite(34, 62, 64, 45, 46);
                mode = 2;
                hoverTarget = 6;
                break;

            case 10:
                // The sprite argument is 15 + nextInt(3). If nextInt(3) returns 0 to 2, this gives
                // 15, 16 or 17.
                sprite = new Sprite(15 + RandomUtil.nextInt(3), 55, 55, 40, 40);
                mode = 2;
                hoverTarget = 6;
                break;

            case 11: {
                // kind is overwritten here. If nextInt(2) yields 0 or 1, the shift gives 0 or 2,
                // so kind becomes 14 or 16. kind then also serves as the sprite argument.
                kind = (byte) (14 + (RandomUtil.nextInt(2) << 1));
                Particle particle = new Particle();
                particle.posX = x;
                particle.posY = y;
                particle.life = 6;
                // Only kind 14 uses the three-argument Sprite form; 16 gets the five-argument
                // form.
                if (kind == 14) {
                    particle.sprite = new Sprite(kind, 55, 55);
                } else {
                    particle.sprite = new Sprite(kind, 55, 55, 40, 40);
                }
                // The sprite belongs to the particle; this case leaves the effect's own sprite
                // field as it was.
                particles.add(particle);
                mode = 2;
                hoverTarget = 6;
                // Spawns effect 93 at the same point with argument 0.
                EffectSender.spawn((short) 93, 0, x, y, facing, owner);
                break;
            }

            case 12:
                sprite = new Sprite(36, 28, 28);
                // kind 1 replaces the sprite and also spawns effect 36 at this position.
                if (kind == 1) {
                    sprite = new Sprite(106, 28, 28);
                    EffectSender.spawn((short) 36, 0, x, y, facing, owner);
                }
                mode = 2;
                hoverTarget = 6;
                break;

            case 13: {
                // When target is set, targetX/targetY are refreshed to its posX and to a point
                // half its height above its posY, before the aim deltas are taken. Without a
                // target, the existing targetX/targetY are used.
                if (target != null) {
                    targetX = target.posX;
                    targetY = target.posY - target.height / 2;
                }
                int aimX = targetX - x;
                int aimY = targetY - y;
                // kind 3, 4 and 5 take the else branch, which always builds sprite2 and sprite3;
                // kind 4 and 5 swap the base sprite, and kind 5 also replaces sprite2. Any other
                // kind builds the base sprite, adds sprite2 for kind 1 and 2, and adds sprite3 for
                // kind 2.
                if (kind != 3 && kind != 4 && kind != 5) {
                    if (kind == 1 || kind == 2) {
                        sprite2 = new Sprite(69, 14, 48);
                        if (kind == 2) {
                            sprite3 = new Sprite(27, 24, 32);
                        }
                    }
                    sprite = new Sprite(44, 25, 15);
                } else {
                    sprite2 = new Sprite(69, 14, 48);
                    sprite3 = new Sprite(27, 24, 32);
                    sprite = new Sprite(275, 35, 25);
                    if (kind == 4 || kind == 5) {
                        sprite = new Sprite(318, 35, 25);
                    }
                    if (kind == 5) {
                        sprite2 = new Sprite(410, 3);
                    }
                }
                mode = 1;
                duration = 12;
                aimAt(aimX, aimY, null);
                // Every path above assigns sprite, so its frameCount is available here. If
                // nextInt(n) returns 0 to n-1, the offset falls within the sprite's frames.
                frameOffset = RandomUtil.nextInt(sprite.frameCount);
                break;
            }

            case 14:
                sprite = new Sprite(42, 53, 48);
                velY = 4;
                hoverTarget = 4;
                mode = 2;
                break;

            case 15:
                // Only anchor and hoverTarget are set; this case creates no sprite.
                anchor = owner;
                hoverTarget = 15;
                break;

            case 16:
                hoverTarget = 3;
                // kind is a signed byte, so any negative value selects the first sprite.
                if (kind < 0) {
                    sprite = new Sprite(301, 80, 32, 3);
                } else {
                    sprite = new Sprite(300, 80, 25, 3);
                }
                if (owner != null) {
                    targetRef = owner.targetRef;
                }
                mode = 2;
                // velX is -4 and becomes 4 only when facing is 2; any other facing keeps -4.
                velX = -4;
                if (facing == 2) {
                    velX = 4;
                }
                break;

            case 17:
                sprite = new Sprite(39, 53, 28);
                // hoverTarget takes kind's value directly, including 0 or a negative value.
                hoverTarget = kind;
                gravity = -1;
                break;

            case 18:
                sprite = new Sprite(33, 62, 42, 40, 27);
                hoverTarget = 10;
                mode = 2;
                velY = -2;
                break;

            case 19:
                // A kind other than 0 or 1 leaves sprite and sprite2 as they were before setup.
                if (kind == 0) {
                    sprite = new Sprite(14, 55, 55);
                    sprite2 = new Sprite(15, 55, 55, 40, 40);
                } else if (kind == 1) {
                    sprite = new Sprite(16, 55, 55, 40, 40);
                    sprite2 = new Sprite(17, 55, 55, 40, 40);
                }
                hoverTarget = 8;
                mode = 2;
                break;

            case 20:
                sprite = new Sprite(49, 70, 70, 50, 50);
                mode = 2;
                hoverTarget = 6;
                // frameOffset comes from nextInt(8), not from the sprite's frame count as in case
                // 13.
                frameOffset = RandomUtil.nextInt(8);
                break;

            case 21:
                setupState21();
                break;

            case 22:
                setupState22();
                break;

            case 23:
                // initSprites is called before aimAt. The deltas passed are the ones computed on
                // entry, before the switch.
                duration = 14;
                initSprites();
                aimAt(dx, dy, null);
                break;

            case 24:
                setupState24();
                break;

            case 25:
                // kind 4 gets its own sprite and no extras. Other kinds start from the base
                // sprite, add sprite2 for kind 1 to 3, and add sprite3 for kind 2 and 3.
                if (kind == 4) {
                    sprite = new Sprite(281, 29, 50);
                } else {
                    sprite = new Sprite(68, 28, 44);
                    if (kind == 1 || kind == 2 || kind == 3) {
                        sprite2 = new Sprite(69, 14, 48);
                        if (kind == 2 || kind == 3) {
                            sprite3 = new Sprite(27, 24, 32);
                        }
                    }
                }
                // fixedX sits 5 away from x: x - 5 normally, or x + 5 when facing is 0. For
                // example, x = 100 gives 95 or 105.
                fixedX = x - 5;
                if (facing == 0) {
                    fixedX = x + 5;
                }
                mode = 2;
                hoverTarget = 6;
                // kind 3 lowers hoverTarget from 6 to 4.
                if (kind == 3) {
                    hoverTarget = 4;
                }
                break;

            case 26:
                // kind 2, 3 and 4 each select a sprite of the same size; every other kind,
                // including 1, uses the five-argument sprite.
                if (kind == 2) {
                    sprite = new Sprite(278, 70, 70);
                } else if (kind == 3) {
                    sprite = new Sprite(279, 70, 70);
                } else if (kind == 4) {
                    sprite = new Sprite(420, 70, 70);
                } else {
                    sprite = new Sprite(70, 52, 60, 36, 41);
                }
                mode = 1;
                hoverTarget = 6;
                // Most kinds use the five-step frameIds. kind 1 replaces it with a three-step
                // sequence and lowers hoverTarget to 4.
                frameIds = new int[]{0, 1, 2, 0, 3};
                if (kind == 1) {
                    hoverTarget = 4;
                    frameIds = new int[]{0, 2, 0};
                }
                break;

            case 27: {
                // Unlike case 13, the refreshed target point is the actor's posY itself, not half
                // its height above it.
                if (target != null) {
                    targetX = target.posX;
                    targetY = target.posY;
                }
                int aimX = targetX - x;
                int aimY = targetY - y;
                sprite = new Sprite(72, 32, 60);
                sprite2 = new Sprite(27, 24, 32);
                mode = 2;
                duration = 12;
                aimAt(aimX, aimY, null);
                break;
            }

            case 28:
                mode = 1;
                sprite = new Sprite(9, 63, 21);
                hoverTarget = 24;
                velY = -3;
                // When an anchor exists, the effect moves to the anchor's middle first. Effect 50
                // is spawned afterwards, so it uses the updated x and y.
                if (anchor != null) {
                    x = anchor.posX;
                    y = anchor.posY - anchor.height / 2;
                }
                EffectSender.spawn((short) 50, 0, x, y, facing, owner);
                break;

            case 29:
                // fixedX/fixedY store the starting point unscaled, unlike the spray cases, which
                // multiply by 1000.
                fixedX = x;
                fixedY = y;
                hoverTarget = 20;
                sprite = new Sprite(74, 60, 74);
                sprite2 = new Sprite(75, 82, 25);
                sprite3 = new Sprite(18, 20, 21);
                break;

            case 30:
                // kind is copied into palette, and the start point is stored multiplied by 1000;
                // for example, x = 12 gives fixedX 12000.
                palette = kind;
                fixedX = x * 1000;
                fixedY = y * 1000;
                hoverTarget = RandomUtil.range(4, 6);
                duration = 5;
                fanWidth = 10;
                limit = 20;
                burstCount = 4;
                // The spray values are kept in fields and also passed to initSpray. The fourth
                // argument is 0 here and 10 in case 85.
                initSpray(duration, fanWidth, limit, 0, burstCount);
                break;

            case 31:
                setupState31();
                break;

            case 32:
                setupState32();
                break;

            case 33:
                hoverTarget = 8;
                anchor = owner;
                break;

            case 34:
                sprite = new Sprite(104, 30, 30);
                mode = 2;
                hoverTarget = 6;
                break;

            case 35:
                sprite = new Sprite(89, 28, 44);
                mode = 2;
                hoverTarget = 6;
                break;

            case 36:
                // velX is a random signed value from nextSigned(2) while velY is fixed at -3.
                // hoverTarget comes from range(7, 12).
                if (kind == 1) {
                    sprite = new Sprite(283, 22, 28);
                } else {
                    sprite = new Sprite(78, 22, 28);
                }
                velX = RandomUtil.nextSigned(2);
                velY = -3;
                hoverTarget = RandomUtil.range(7, 12);
                break;

            case 37:
                fixedX = x;
                fixedY = y;
                hoverTarget = 20;
                sprite = new Sprite(69, 14, 48);
                // kind 1 uses the five-argument sprite2 and adds sprite3; any other kind gets only
                // the three-argument sprite2.
                if (kind == 1) {
                    sprite2 = new Sprite(103, 35, 19, 35, 19);
                    sprite3 = new Sprite(18, 20, 21);
                } else {
                    sprite2 = new Sprite(102, 35, 19);
                }
                break;

            case 38:
                hoverTarget = 5;
                if (kind == 1) {
                    sprite = new Sprite(104, 30, 30);
                } else if (kind == 2) {
                    sprite = new Sprite(243, 36, 36);
                } else if (kind == 3) {
                    sprite = new Sprite(82, 30, 30);
                } else {
                    sprite = new Sprite(82, 30, 30);
                }
                break;

            case 39:
                hoverTarget = 8;
                // With a target, the effect is placed 20 above the target's top, at posY - height
                // - 20; for example, posY 300 and height 60 give 220. Without a target, x and y
                // stay as given.
                if (target != null) {
                    x = target.posX;
                    y = target.posY - target.height - 20;
                }
                // kind 3 and kind 2 each select their own sprite; every other kind falls to the
                // last one.
                if (kind == 3) {
                    sprite = new Sprite(25, 80, 40);
                } else if (kind == 2) {
                    sprite = new Sprite(328, 38, 27);
                } else {
                    sprite = new Sprite(95, 32, 27);
                }
                break;

            case 40:
                hoverTarget = 6;
                if (target != null) {
                    x = target.posX;
                    y = target.posY - target.height - 20;
                }
                // kind 2 selects the alternate pair of sprite and sprite2; sprite3 is the same for
                // every kind.
                if (kind == 2) {
                    sprite = new Sprite(328, 38, 27);
                    sprite2 = new Sprite(329, 56, 31);
                } else {
                    sprite = new Sprite(95, 32, 27);
                    sprite2 = new Sprite(97, 56, 31);
                }
                sprite3 = new Sprite(96, 28, 79, 1);
                break;

            case 41:
                hoverTarget = 4;
                sprite = new Sprite(93, 64, 48, 41, 31);
                break;

            case 42:
                hoverTarget = 4;
                sprite = new Sprite(98, 78, 70, 56, 50);
                break;

            case 44:
                hoverTarget = 9;
                anchor = owner;
                break;

            case 45:
                gravity = -1;
                sprite = new Sprite(168, 112, 69, 89, 55);
                hoverTarget = 8;
                mode = 2;
                break;

            case 46:
            case 159:
                // States 46 and 159 share one helper.
                setupState46();
                break;

            case 47:
                setupState47();
                break;

            case 48:
                setupState48();
                break;

            case 49:
                setupState49();
                break;

            case 50:
                setupState50();
                break;

            case 51:
                // Needs a non-null owner, because anchor is read right after being copied from it.
                anchor = owner;
                hoverTarget = 16;
                // x shifts 20 toward lower x for facing 0 and toward higher x otherwise, while y
                // is taken from the anchor's middle.
                if (facing == 0) {
                    x -= 20;
                } else {
                    x += 20;
                }
                y = anchor.posY - anchor.height / 2;
                sprite2 = new Sprite(23, 24, 24);
                sprite = new Sprite(27, 24, 24);
                break;

            case 52:
                sprite = new Sprite(118, 62, 64, 47, 48);
                hoverTarget = 8;
                mode = 2;
                // Cases 52 and 58 both spawn effect 63 at this point and differ only in the first
                // sprite argument.
                EffectSender.spawn((short) 63, 0, x, y, facing, owner);
                break;

            case 53:
                sprite = new Sprite(121, 32, 32);
                hoverTarget = 12;
                mode = 2;
                break;

            case 54:
                setupState54();
                break;

            case 55:
                sprite = new Sprite(100, 15, 20);
                hoverTarget = 10;
                mode = 2;
                if (target != null) {
                    x = target.posX;
                    y = target.posY;
                }
                break;

            case 56:
                sprite = new Sprite(8, 40, 47, 40, 47);
                hoverTarget = 4;
                // The target is locked unless its actionState is 4. With no target this step is
                // skipped.
                if (target != null && target.actionState != 4) {
                    target.locked = true;
                }
                break;

            case 57:
                sprite = new Sprite(107, 50, 54, 38, 41);
                hoverTarget = 10;
                mode = 2;
                break;

            case 58:
                sprite = new Sprite(138, 62, 64, 47, 48);
                hoverTarget = 8;
                mode = 2;
                EffectSender.spawn((short) 63, 0, x, y, facing, owner);
                break;

            case 59:
                setupState59();
                break;

            case 60:
                setupState60();
                break;

            case 61:
                mode = 1;
                hoverTarget = 4;
                sprite = new Sprite(143, 38, 38);
                break;

            case 62:
                gravity = -1;
                // The sprite choice depends on the global GameConfig.theme, not on kind.
                if (GameConfig.theme == 2) {
                    sprite = new Sprite(154, 20, 15);
                } else {
                    sprite = new Sprite(151, 20, 15);
                }
                // hoverTarget grows with horizontal distance and is then made odd. If abs returns
                // 45, then 45/10 + 20 = 24, which is bumped to 25; a value of 30 gives 23, which
                // stays.
                hoverTarget = RandomUtil.abs(targetX - x) / 10 + 20;
                if (hoverTarget % 2 == 0) {
                    hoverTarget++;
                }
                // velX points toward targetX: +10, or -10 when targetX is smaller than x.
                velX = 10;
                if (targetX < x) {
                    velX = -10;
                }
                break;

            case 63:
                gravity = -1;
                // kind 2 or below, including negative values, gets a random variant. A larger kind
                // is used as the variant directly.
                if (kind <= 2) {
                    variant = RandomUtil.nextInt(3);
                } else {
                    variant = kind;
                }
                sprite = new Sprite(245, 25, 21, 3);
                hoverTarget = RandomUtil.range(30, 50);
                break;

            case 64:
                if (kind == 1) {
                    sprite = new Sprite(279, 70, 70);
                } else if (kind == 2) {
                    sprite = new Sprite(420, 70, 70);
                } else {
                    sprite = new Sprite(169, 52, 60, 40, 46);
                }
                mode = 1;
                hoverTarget = 4;
                break;

            case 65:
                sprite = new Sprite(171, 153, 84, 100, 54);
                mode = 2;
                hoverTarget = 8;
                gravity = -1;
                break;

            case 66:
                gravity = -1;
                sprite = new Sprite(226, 13, 11, 3);
                hoverTarget = RandomUtil.range(15, 20);
                break;

            case 68:
                sprite = new Sprite(177, 48, 56, 40, 47);
                hoverTarget = 8;
                mode = 2;
                EffectSender.spawn((short) 59, 0, x, y - 10, facing, owner);
                break;

            case 69:
                // startTick is taken from the canvas tick before setupParticles runs, and
                // timeLimit is assigned after it.
                startTick = MainGameCanvas.tick;
                setupParticles(2);
                timeLimit = 3000;
                break;

            case 70:
                hoverTarget = 40;
                setupParticles(5);
                break;

            case 71:
                sprite = new Sprite(190, 30, 30);
                hoverTarget = 6;
                mode = 2;
                break;

            case 72:
                hoverTarget = 3;
                sprite = new Sprite(191, 60, 17);
                mode = 2;
                velX = -3;
                if (facing == 2) {
                    velX = 3;
                }
                break;

            case 73:
                duration = 2;
                // hoverTarget is half the horizontal distance plus one; for example, 9 gives 9/2 +
                // 1 = 5. The + 1 keeps it at 1 when the distance is 0. Case 74 repeats this and
                // adds gravity.
                hoverTarget = RandomUtil.abs(targetX - x) / duration + 1;
                break;

            case 74:
                duration = 2;
                hoverTarget = RandomUtil.abs(targetX - x) / duration + 1;
                gravity = -1;
                break;

            case 75:
                duration = 5;
                sprite = new Sprite(192, 25, 25);
                sprite2 = new Sprite(51, 9, 9);
                sprite3 = new Sprite(52, 5, 5);
                // Aims directly at targetX/targetY with duration 5. Case 78 repeats this setup
                // with duration 8.
                aimAt(targetX - x, targetY - y, null);
                break;

            case 76:
                setupState76();
                break;

            case 77:
                mode = 2;
                sprite = new Sprite(85, 34, 34, 28, 28);
                hoverTarget = 12;
                break;

            case 78:
                duration = 8;
                sprite = new Sprite(192, 25, 25);
                sprite2 = new Sprite(51, 9, 9);
                sprite3 = new Sprite(52, 5, 5);
                aimAt(targetX - x, targetY - y, null);
                break;

            case 79:
                // The level-up sprite is loaded once and cached in the static
                // GameHud.levelUpSprite, so every effect in this state shares one Sprite object.
                if (GameHud.levelUpSprite == null) {
                    GameHud.levelUpSprite = new Sprite(ImageLoader.load("/interface/levelup.png"), 115, 35);
                }
                sprite = GameHud.levelUpSprite;
                velY = -3;
                // An odd positive kind gives velY -2. Even kinds keep -3, and so do negative odd
                // kinds, because Java's % keeps the sign: -1 % 2 is -1.
                if (kind % 2 == 1) {
                    velY = -2;
                }
                hoverTarget = 18;
                variant = kind;
                break;

            case 80:
                sprite = new Sprite(11, 40, 50);
                hoverTarget = 4;
                mode = 2;
                break;

            case 81:
                sprite = new Sprite(106, 28, 28);
                hoverTarget = 6;
                mode = 2;
                break;

            case 82:
                sprite = new Sprite(198, 40, 40);
                sprite2 = new Sprite(85, 34, 34, 28, 28);
                hoverTarget = 6;
                mode = 2;
                break;

            case 83:
                setupState83();
                break;

            case 84:
                setupState84();
                break;

            case 85:
                palette = kind;
                fixedX = x * 1000;
                fixedY = y * 1000;
                hoverTarget = RandomUtil.range(4, 6);
                duration = 5;
                fanWidth = 10;
                limit = 20;
                burstCount = 4;
                // Same spray as case 30, except that the fourth initSpray argument is 10 and two
                // extra sprites are created.
                initSpray(duration, fanWidth, limit, 10, burstCount);
                sprite = new Sprite(51, 9, 9);
                sprite2 = new Sprite(52, 5, 5);
                break;

            case 86:
                mode = 2;
                hoverTarget = 6;
                sprite = new Sprite(84, 64, 40);
                break;

            case 87:
                duration = 100;
                sprite = new Sprite(80, 30, 15);
                mode = 2;
                hoverTarget = RandomUtil.range(6, 12);
                // Like case 6, x and y are scaled by 100 before initSpeedByType is called.
                x *= 100;
                y *= 100;
                initSpeedByType();
                break;

            case 88:
                sprite = new Sprite(46, 70, 100, 49, 70);
                // The sequence has 21 entries, so hoverTarget is 21. Effect 17 is spawned with an
                // argument from range(20, 30).
                frameIds = new int[]{0, 0, 0, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 3, 3, 3, 4, 4, 4, 4, 4};
                hoverTarget = frameIds.length;
                EffectSender.spawn((short) 17, RandomUtil.range(20, 30), x, y, facing, owner);
                break;

            case 89:
                sprite = new Sprite(34, 62, 64, 45, 46);
                hoverTarget = 6;
                mode = 2;
                break;

            case 90:
                if (kind == 1) {
                    sprite = new Sprite(195, 40, 27, 40, 27);
                } else {
                    sprite = new Sprite(26, 40, 20);
                }
                mode = 2;
                hoverTarget = 4;
                break;

            case 91:
                hoverTarget = 4;
                frameIds = new int[]{4, 3, 2, 0};
                sprite = new Sprite(121, 32, 32);
                break;

            case 92:
                hoverTarget = 4;
                frameIds = new int[]{4, 4, 5, 5};
                sprite = new Sprite(85, 34, 34, 28, 28);
                break;

            case 93:
                setupState93();
                break;

            case 95: {
                int count = RandomUtil.range(5, 8);
                for (int n = 0; n < count; n++) {
                    Particle particle = new Particle(RandomUtil.nextSigned(20), RandomUtil.nextInt(10));
                    particle.baseY = particle.posY;
                    particle.vy = -RandomUtil.range(2, 4);
                    particles.add(particle);
                }
                break;
            }

            case 96:
                setupState96();
                break;

            case 97:
                setupState97();
                break;

            case 98:
                sprite = new Sprite(92, 64, 126, 45, 89, 1);
                sprite2 = new Sprite(99, 32, 32);
                hoverTarget = 16;
                break;

            case 99:
                sprite = new Sprite(201, 64, 50, 45, 35);
                sprite2 = new Sprite(202, 40, 92, 30, 69, 1);
                sprite3 = new Sprite(99, 32, 32);
                hoverTarget = 12;
                break;

            case 100:
                sprite = new Sprite(144, 37, 55);
                // One of the two cases that set mode to 3; case 118 repeats this setup exactly.
                mode = 3;
                hoverTarget = 6;
                break;

            case 101:
                setupState101();
                break;

            case 102:
                setupState102();
                break;

            case 103:
                setupState103();
                break;

            case 104:
                setupState104();
                break;

            case 105:
                setupState105();
                break;

            case 106:
                hoverTarget = 10;
                sprite = new Sprite(101, 40, 47);
                break;

            case 107:
                setupState59();
                break;

            case 108:
                // When the canvas reports that effects should be skipped, done is set, but setup
                // still continues into the helper. Cases 109, 110 and 115 follow the same pattern.
                if (MainGameCanvas.skipEffects()) {
                    done = true;
                }
                setupState108();
                break;

            case 109:
                if (MainGameCanvas.skipEffects()) {
                    done = true;
                }
                sprite = new Sprite(223, 19, 15);
                mode = 2;
                // hoverTarget is the sprite's frameCount times mode, so with mode 2 a sprite with
                // 4 frames gives 8.
                hoverTarget = sprite.frameCount * mode;
                // The effect is shifted up by the sprite's height and, for facing 2, toward lower
                // x by its width.
                y -= sprite.h;
                if (facing == 2) {
                    x -= sprite.w;
                }
                break;

            case 110:
            case 115:
                // The same skip check as case 108, followed by the setup shared with states 59 and
                // 107.
                if (MainGameCanvas.skipEffects()) {
                    done = true;
                }
                setupState59();
                break;

            case 111:
                hoverTarget = 60;
                sprite = new Sprite(238, 30, 73);
                sprite2 = new Sprite(67, 3, 25, 1);
                sprite3 = new Sprite(239, 38, 22, 38, 22);
                // Three particles start near the origin with an upward vy. sprite2 must be created
                // before this loop, because each particle's starting frame is drawn from its
                // frameCount.
                for (int n = 0; n < 3; n++) {
                    Particle particle = new Particle(RandomUtil.nextSigned(20), -5 + RandomUtil.nextInt(10));
                    particle.vy = -RandomUtil.range(12, 20);
                    particle.frame = RandomUtil.nextInt(sprite2.frameCount);
                    particles.add(particle);
                }
                break;

            case 112:
                gravity = -1;
                sprite = new Sprite(246, 49, 21, 35, 15, 4);
                hoverTarget = 40;
                break;

            case 113:
                sprite = new Sprite(252, 62, 64, 40, 41);
                sprite2 = new Sprite(174, 40, 40, 4);
                duration = 12;
                // duration is 12, or 14 for kind 2. phase gets a random start from nextInt(90).
                if (kind == 2) {
                    duration = 14;
                }
                hoverTarget = 10;
                phase = RandomUtil.nextInt(90);
                break;

            case 114:
                velX = 3;
                if (facing == 0) {
                    velX = -3;
                }
                sprite = new Sprite(259, 30, 14);
                hoverTarget = 4;
                mode = 2;
                break;

            case 116:
                if (kind == 1) {
                    gravity = -1;
                }
                sprite = new Sprite(268, 24, 32);
                hoverTarget = 20;
                break;

            case 117:
                gravity = -1;
                sprite = new Sprite(269, 24, 10);
                // variant becomes 1 only when nextInt(3) returns 0; otherwise it keeps its
                // previous value.
                if (RandomUtil.nextInt(3) == 0) {
                    variant = 1;
                }
                hoverTarget = RandomUtil.range(16, 30);
                break;

            case 118:
                sprite = new Sprite(144, 37, 55);
                mode = 3;
                hoverTarget = 6;
                break;

            case 119:
                setupState119();
                break;

            case 120:
                setupState120();
                break;

            case 121:
                // This state stores five integers in frameIds and creates no sprite. hoverTarget
                // 16 does not follow the array length.
                frameIds = new int[]{-1448732, -659216, -198408, -1, -1};
                hoverTarget = 16;
                break;

            case 122:
                hoverTarget = 10;
                mode = 2;
                sprite = new Sprite(289, 60, 60, 3);
                break;

            case 123:
                hoverTarget = 8;
                mode = 2;
                sprite = new Sprite(290, 60, 60, 4);
                // A kind above 3 is capped at 3; negative values pass through unchanged.
                if (kind > 3) {
                    kind = 3;
                }
                break;

            case 124:
                sprite = new Sprite(246, 49, 21, 4);
                // The sequence has 28 entries, so hoverTarget is 28.
                frameIds = new int[]{3, 1, 0, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 0, 1, 2, 3};
                hoverTarget = frameIds.length;
                gravity = -1;
                break;

            case 125:
                // The 18 entries rise from 0 to 4, hold at 4, then fall back to 0, so hoverTarget
                // is 18.
                frameIds = new int[]{0, 1, 2, 3, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 3, 2, 1, 0};
                hoverTarget = frameIds.length;
                sprite = new Sprite(294, 57, 57, 3);
                break;

            case 126:
                setupState126();
                break;

            case 127:
                setupState127();
                break;

            case 128:
                setupState128();
                break;

            case 129:
                // States 129 and 166 are accepted but set nothing.
                break;

            case 130:
                setupState130();
                break;

            case 131:
                sprite = new Sprite(306, 38, 22, 3);
                break;

            case 132:
                sprite = new Sprite(309, 78, 70, 4);
                // kind 0 breaks out early with hoverTarget 4 and speed 6. Any other kind continues
                // below with hoverTarget 16 and speed 16. In both paths, facing 2 makes velX
                // positive.
                if (kind == 0) {
                    hoverTarget = 4;
                    mode = 1;
                    velX = -6;
                    if (facing == 2) {
                        velX = 6;
                    }
                    break;
                }
                hoverTarget = 16;
                mode = 1;
                velX = -16;
                if (facing == 2) {
                    velX = 16;
                }
                break;

            case 133:
                if (kind == 1) {
                    sprite = new Sprite(314, 96, 39);
                } else {
                    sprite = new Sprite(312, 121, 77);
                }
                hoverTarget = 30;
                gravity = -1;
                break;

            case 134:
                sprite = new Sprite(314, 96, 39);
                sprite2 = new Sprite(315, 77, 54, 3);
                hoverTarget = 30;
                gravity = -1;
                break;

            case 135:
                sprite = new Sprite(320, 62, 44);
                hoverTarget = 4;
                mode = 2;
                velX = -20;
                if (facing == 2) {
                    velX = 20;
                }
                break;

            case 136:
                sprite = new Sprite(321, 52, 70, 3);
                mode = 1;
                // The table has 20 rows, so hoverTarget is 20. Empty rows and rows with three
                // entries both occur.
                frameTable = new int[][]{
                    {0},
                    {3},
                    {},
                    {},
                    {},
                    {1},
                    {4},
                    {},
                    {},
                    {},
                    {2},
                    {5},
                    {},
                    {3, 2, 1},
                    {0, 2, 4},
                    {3, 5, 4},
                    {},
                    {3, 2, 1},
                    {0, 2, 4},
                    {3, 5, 4}
                };
                hoverTarget = frameTable.length;
                break;

            case 137:
                setupState137();
                break;

            case 138:
                hoverTarget = 5;
                sprite = new Sprite(243, 36, 36, 4);
                break;

            case 139:
                if (kind == 1) {
                    sprite = new Sprite(407, 52, 199, 1);
                } else {
                    sprite = new Sprite(327, 38, 198, 1);
                }
                // kind 1 has 10 entries and other kinds 9, and hoverTarget follows the length. -1
                // entries sit between the non-negative ones.
                if (kind == 1) {
                    frameIds = new int[]{0, 0, -1, 1, -1, 0, 0, -1, 1, 1};
                } else {
                    frameIds = new int[]{0, 0, -1, 1, -1, 2, 2, -1, 3};
                }
                hoverTarget = frameIds.length;
                break;

            case 140:
            case 167:
                setupState140();
                break;

            case 141:
                // kind is kept in subType and passed into the Sprite constructor.
                subType = kind;
                sprite = new Sprite(335, 80, 80, (byte) 2, subType);
                hoverTarget = 8;
                mode = 2;
                break;

            case 142:
                sprite = new Sprite(46, 70, 100, 49, 70);
                if (kind == 1) {
                    frameIds = new int[]{0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 4, 4};
                } else {
                    frameIds = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 4, 4};
                }
                hoverTarget = frameIds.length;
                EffectSender.spawn((short) 17, RandomUtil.range(20, 30), x, y, facing, owner);
                break;

            case 143:
                // Only kind 0 to 11 builds a sprite, from 338 + kind, which gives 338 to 349. Any
                // other kind marks the effect done at once.
                if (kind >= 0 && kind <= 11) {
                    sprite = new Sprite(338 + kind, 1);
                    hoverTarget = 30;
                    // velY is -9 plus a random signed amount from nextSigned(3).
                    velY = -9 + RandomUtil.nextSigned(3);
                    break;
                }
                done = true;
                break;

            case 144:
                // A larger spray than case 30, with duration 7, fanWidth 15 and burstCount 8, plus
                // gravity -1.
                palette = kind;
                gravity = -1;
                fixedX = x * 1000;
                fixedY = y * 1000;
                hoverTarget = RandomUtil.range(4, 6);
                duration = 7;
                fanWidth = 15;
                limit = 20;
                burstCount = 8;
                initSpray(duration, fanWidth, limit, 0, burstCount);
                break;

            case 145:
                // Uses case 30's values except limit 15, plus gravity -1.
                palette = kind;
                gravity = -1;
                fixedX = x * 1000;
                fixedY = y * 1000;
                hoverTarget = RandomUtil.range(4, 6);
                duration = 5;
                fanWidth = 10;
                limit = 15;
                burstCount = 4;
                initSpray(duration, fanWidth, limit, 0, burstCount);
                break;

            case 146: {
                sprite = new Sprite(85, 34, 34, 28, 28);
                // Four particles at speed 7. The angle starts at 30 and steps +120 after n = 0 and
                // n = 2 and +60 after n = 1 and n = 3, so the angles used are 30, 150, 210 and
                // 330.
                int angle = 30;
                for (int n = 0; n < 4; n++) {
                    // Particle positions are stored multiplied by 1000, as in the spray cases.
                    Particle particle = new Particle(x * 1000, y * 1000);
                    particle.vx = RandomUtil.cos(angle) * 7;
                    particle.vy = RandomUtil.sin(angle) * 7;
                    particles.add(particle);
                    if (n != 0 && n != 2) {
                        angle += 60;
                    } else {
                        angle += 120;
                    }
                }
                // Four more particles at speed 12 along 0, 90, 180 and 270, for eight particles in
                // total from this case.
                int angle2 = 0;
                for (int n = 0; n < 4; n++) {
                    Particle particle = new Particle(x * 1000, y * 1000);
                    particle.vx = RandomUtil.cos(angle2) * 12;
                    particle.vy = RandomUtil.sin(angle2) * 12;
                    particles.add(particle);
                    angle2 += 90;
                }
                hoverTarget = 10;
                break;
            }

            case 147:
                setupState147();
                break;

            case 148:
                sprite = new Sprite(312, 121, 77);
                hoverTarget = 20;
                gravity = -1;
                break;

            case 149:
                sprite = new Sprite(327, 38, 198, 1);
                hoverTarget = 4;
                mode = 1;
                // y comes from target without a null check, so this state needs a target.
                y = target.posY;
                break;

            case 150:
                sprite = new Sprite(367, 35, 14);
                hoverTarget = 1000;
                mode = 2;
                // y starts at the target's top, posY - height. hoverTarget is set to 1000, as in
                // cases 152 and 156.
                y = target.posY - target.height;
                break;

            case 151:
                sprite = new Sprite(87, 35, 35, 5);
                hoverTarget = 5;
                mode = 1;
                y = target.posY - target.height / 2;
                break;

            case 152:
                sprite = new Sprite(368, 56, 92);
                hoverTarget = 1000;
                // y sits 4 below target.posY. The frame sequence starts with two -1 entries.
                frameIds = new int[]{-1, -1, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1};
                y = target.posY + 4;
                break;

            case 153: {
                sprite = new Sprite(369, 37, 59);
                sprite2 = new Sprite(370, 14, 16);
                sprite3 = new Sprite(221, 5, 5, 4);
                hoverTarget = 250;
                // Puts the target into actionState 2 and gives it a new SkillCast built from
                // SkillInfo(9999, 256). Cases 158 and 178 do the same with 257 and 280.
                target.actionState = 2;
                SkillInfo skill = new SkillInfo((short) 9999, (short) 256);
                target.activeCast = new SkillCast(skill, target, null);
                // x sits 3 from the target: posX + 3, or posX - 3 when the target's facing is 0.
                x = target.posX + 3;
                if (target.facing == 0) {
                    x = target.posX - 3;
                }
                break;
            }

            case 154:
            // States 154 and 155 share one helper.
            case 155:
                setupState154();
                break;

            case 156:
                sprite = new Sprite(381, 64, 35);
                velY = -6;
                y = target.posY - target.height;
                // fixedY is reset to 0 here rather than copied from y.
                fixedY = 0;
                hoverTarget = 1000;
                break;

            case 157:
                sprite = new Sprite(382, 58, 80, 3);
                // velX comes from nextInt(3) and is negated for facing 0.
                velX = RandomUtil.nextInt(3);
                if (facing == 0) {
                    velX = -velX;
                }
                // % binds tighter than <<, so this subtracts (frameCounter % 10) * 2. A
                // frameCounter of 37 lowers y by 14.
                y -= MainGameCanvas.frameCounter % 10 << 1;
                hoverTarget = 15;
                animOffset = RandomUtil.nextInt(4);
                gravity = -1;
                break;

            case 158: {
                // facing is copied from the target first, so the offsets below follow the target's
                // direction.
                facing = (byte) target.facing;
                sprite = new Sprite(385, 15, 27);
                sprite2 = new Sprite(386, 12, 22);
                sprite3 = new Sprite(221, 5, 5, 4);
                sprite4 = new Sprite(18, 20, 21);
                hoverTarget = 130;
                target.actionState = 2;
                SkillInfo skill = new SkillInfo((short) 9999, (short) 257);
                // y is lowered by 15 before fixedY copies it below.
                y -= 15;
                target.activeCast = new SkillCast(skill, target, null);
                // x is 25 from target.posX and fixedX is 14 back toward it. With posX 100, facing
                // 0 gives x 75 and fixedX 89; any other facing gives x 125 and fixedX 111.
                x = target.posX + 25;
                fixedX = x - 14;
                if (facing == 0) {
                    x = target.posX - 25;
                    fixedX = x + 14;
                }
                fixedY = y;
                // sign is 1, or -1 when facing is 2.
                sign = 1;
                if (facing == 2) {
                    sign = -1;
                }
                break;
            }

            case 160:
                setupState160();
                break;

            case 161:
                setupState161();
                break;

            case 162:
                setupState162();
                break;

            case 163:
                sprite = new Sprite(392, 101, 44);
                gravity = -1;
                hoverTarget = 190;
                fixedX = x;
                fixedY = y + 24;
                // fixedY sits 24 below y. startTick records the canvas tick when setup runs, as in
                // case 69.
                startTick = MainGameCanvas.tick;
                break;

            case 164:
                setupState164();
                // gravity is assigned after the helper returns, so it overrides any gravity the
                // helper sets.
                gravity = -1;
                break;

            case 166:
                break;

            case 168:
                setupState168();
                break;

            case 169:
                setupState169();
                break;

            case 170:
                sprite = new Sprite(414, 8);
                hoverTarget = 16;
                gravity = -1;
                break;

            case 171:
                sprite = new Sprite(408, 4);
                hoverTarget = 8;
                mode = 2;
                break;

            case 172:
                sprite = new Sprite(402, 4);
                hoverTarget = 12;
                break;

            case 173:
                sprite = new Sprite(403, 2);
                hoverTarget = 4;
                break;

            case 174:
                sprite = new Sprite(411, 3);
                hoverTarget = 12;
                break;

            case 175:
                hoverTarget = 15;
                // Placed above the target by the same formula as cases 39 and 40, but with four
                // sprites.
                if (target != null) {
                    x = target.posX;
                    y = target.posY - target.height - 20;
                }
                sprite = new Sprite(25, 80, 40);
                sprite2 = new Sprite(329, 56, 31);
                sprite3 = new Sprite(238, 30, 73);
                sprite4 = new Sprite(195, 2);
                break;

            case 176:
                sprite = new Sprite(71, 5);
                hoverTarget = 5;
                break;

            case 177:
                if (kind == 0) {
                    // kind 0 and 1 load their own images; any other kind keeps the existing
                    // sprite. velY uses the same odd-kind rule as case 79, and variant is reset to
                    // 0.
                    sprite = new Sprite(ImageLoader.load("/interface/pvp3_e.png"), 1);
                } else if (kind == 1) {
                    sprite = new Sprite(ImageLoader.load("/interface/pvp4_e.png"), 1);
                }
                velY = -3;
                if (kind % 2 == 1) {
                    velY = -2;
                }
                hoverTarget = 18;
                variant = 0;
                break;

            case 178: {
                // Places the effect at the target, with targetX/targetY 200 toward higher x and 30
                // toward lower y.
                sprite = new Sprite(ImageLoader.load("/eff/goal.png"), 4);
                hoverTarget = 30;
                sprite3 = new Sprite(ImageLoader.load("/eff/khungthanh.png"), 1);
                sprite2 = new Sprite(ImageLoader.load("/eff/ball.png"), 4);
                x = target.posX;
                y = target.posY;
                targetX = x + 200;
                targetY = y - 30;
                velX = 5;
                velY = -1;
                duration = 10;
                // aimAt receives dx 200 and dy -30 minus a random amount from nextInt(20).
                aimAt(targetX - x, targetY - y - RandomUtil.nextInt(20), null);
                // This later assignment replaces the hoverTarget of 30 set above.
                hoverTarget = 40;
                // moveState and actionState are both set to 2 on the target before its activeCast
                // is replaced.
                target.moveState = 2;
                target.actionState = 2;
                SkillInfo skill = new SkillInfo((short) 9999, (short) 280);
                target.activeCast = new SkillCast(skill, target, null);
                break;
            }

            default:
                break;
        }
    }

}
