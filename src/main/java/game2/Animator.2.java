/*
 * Builds one visual effect on a game actor: setupState reads the effect kind in action and the
 * sub-choice in variant, then fills the inherited sprite slots, duration, extent, velocities,
 * anchors and frame tables, or hands off to a helper such as initKind47 or spawnRays. The fields
 * declared here hold per-effect state that the setup writes: particle lists, a per-step frame
 * pattern or frame groups, a ray origin and ranges, and the Character the effect follows.
 * Position, target point, facing, source, target and variant must already be set when setupState
 * runs, because nearly every case reads them. Some kinds also call GameScreen.spawnEffect to start
 * a second effect at the same spot.
 */
package game2;

public final class Animator extends Actor2 {
    /**
     * Sub-choice within an effect kind; it picks alternative sprites, and a few kinds use it as a
     * number: it becomes the duration in kind 17, a frame index in kinds 63 and 79, and colorSet
     * in the ray kinds. Kind 11 overwrites it and kind 123 caps it.
     */
    private byte variant = 0;
    /**
     * Filled by kinds 11, 95, 111 and 146 with Particle objects that carry their own position and
     * velocity; kind 146 adds eight.
     */
    private ObjectList particles = new ObjectList();
    private ObjectList extras = new ObjectList();
    /**
     * Set to a random start delay by kinds 13 and 20; stays 0 for every other kind.
     */
    private int delay = 0;
    private int counter = 0;
    /**
     * Not written by setupState.
     */
    private int burst;
    /**
     * Character the effect follows. Kinds 13 and 27 refresh the aim point from it and kinds 39,
     * 40, 55 and 175 move onto it when it is non-null. Kinds 149 to 153, 156, 158 and 178
     * dereference it without a check, so it must be set before those kinds run setup.
     */
    private Character target;
    private boolean active = true;
    /**
     * Per-step int sequence. Where a kind sets duration to pattern.length (kinds 88, 124, 125,
     * 139, 142), there is one step per entry. Kind 121 stores values of another sort here and
     * keeps its duration of 16 apart from the array length.
     */
    private int[] pattern;
    /**
     * Per-step groups of frame indexes. Only kind 136 sets it, and each inner array lists the
     * frames for that step; an empty group has no frame. Its 20 groups give a duration of 20.
     */
    private int[][] frameGroups;
    private long startTime;
    private int elapsed;
    private int[] offsets;
    private int burstCount = 0;
    private int[] colors;
    private int colorIndex;
    /**
     * Static, so this one array is shared by every Animator instance rather than held per effect.
     */
    private static int[][] cache;
    private int[] colors2;
    /**
     * Copied from variant by the ray kinds 30, 85, 144 and 145.
     */
    private int colorSet;
    /**
     * Passed as the third argument of spawnRays. Kinds 30, 85 and 145 set it to 10 and kind 144
     * sets it to 15.
     */
    private int rangeMax;
    /**
     * Passed as the fourth argument of spawnRays. It is 20 in kinds 30, 85 and 144, and 15 in kind
     * 145.
     */
    private int rangeMin;

    // Prepares sprites, timing and motion for the current effect kind.
    private void setupState() {
        // The offset to the target is taken before the switch, while position is still as the
        // caller left it. Case 23 passes this pair to moveTo after initStance, so any position
        // change made by initStance does not alter the offset. For example, pos (10, 50) and
        // target (110, 20) give (100, -30).
        int diffX = this.targetX - this.posX;
        int diffY = this.targetY - this.posY;
        // Each case sets up one effect kind and then returns. The few cases that break instead
        // behave the same, because nothing follows the switch. Kinds with no case here (43, 67, 94
        // and 165) fall to default and get no setup, and kinds 129 and 166 return at once.
        switch (this.action) {
            case 0:
                this.extent = 2;
                this.duration = 6;
                this.sprite = new SpriteSheet(3, 30, 50);
                return;
            case 1:
                this.extent = 1;
                this.duration = 4;
                this.sprite = new SpriteSheet(6, 38, 38);
                return;
            case 2:
                // Unlike most kinds, this one sets no extent.
                this.sprite = new SpriteSheet(195, 40, 27, 40, 27);
                this.sprite2 = new SpriteSheet(32, 45, 45, 34, 34);
                this.duration = 5;
                return;
            case 3:
                this.sprite = new SpriteSheet(18, 20, 21);
                this.extent = 1;
                this.duration = 4;
                return;
            case 4:
                this.sprite = new SpriteSheet(19, 50, 54, 35, 38);
                // With variant above 0, the sheet changes and a kind-47 effect is spawned at this
                // spot with variant minus one, so variant 2 spawns it with 1. Variant 0 or below
                // keeps sheet 19 and spawns nothing.
                if (this.variant > 0) {
                    this.sprite = new SpriteSheet(107, 50, 54, 38, 41);
                    GameScreen.spawnEffect((short) 47, (byte) (this.variant - 1), this.posX, this.posY, this.facing, this.source);
                }
                this.extent = 1;
                this.duration = 5;
                return;
            case 5:
                this.sprite = new SpriteSheet(21, 20, 21);
                this.extent = 1;
                this.duration = 4;
                return;
            case 6:
                // The position is multiplied by 100 before initMovement, so that method works on
                // scaled coordinates, and interval is set to the same 100. For example, pos (37,
                // 80) becomes (3700, 8000).
                this.interval = 100;
                this.sprite = new SpriteSheet(298, 24, 24, 6);
                // Variants 1 to 3 add sprite2. Variants 2 and 3 also swap the main sheet to 299,
                // and only variant 3 adds sprite3.
                if (this.variant == 1 || this.variant == 2 || this.variant == 3) {
                    if (this.variant == 2 || this.variant == 3) {
                        this.sprite = new SpriteSheet(299, 26, 26, 2);
                    }
                    this.sprite2 = new SpriteSheet(27, 24, 24);
                    if (this.variant == 3) {
                        this.sprite3 = new SpriteSheet(326, 26, 26, 3);
                    }
                }
                // When source is null, anchorY keeps its current value.
                if (this.source != null) {
                    this.anchorY = this.source.baseY;
                }
                this.extent = 1;
                this.duration = MathUtil.randomRange(12, 20);
                this.posX *= 100;
                this.posY *= 100;
                initMovement();
                return;
            case 7:
                // The source becomes the anchor and is dereferenced below for the vertical
                // position, so it must be non-null for this kind.
                this.anchor = this.source;
                this.sprite = new SpriteSheet(12, 15, 15);
                this.interval = 24;
                this.duration = 20;
                this.posY -= 6;
                // Facing 0 shifts the effect 20 to the left and any other facing shifts it 20 to
                // the right. Vertically it ends at the anchor's mid-height, whatever the earlier
                // offset was.
                if (this.facing == 0) {
                    this.posX -= 20;
                } else {
                    this.posX += 20;
                }
                this.posY = this.anchor.posY - this.anchor.height / 2;
                return;
            case 8:
                this.sprite = new SpriteSheet(30, 38, 38);
                this.extent = 2;
                this.duration = 6;
                return;
            case 9:
                this.sprite = new SpriteSheet(34, 62, 64, 45, 46);
                this.extent = 2;
                this.duration = 6;
                return;
            case 10:
                // The sheet id is drawn at random from three consecutive ids starting at 15.
                this.sprite = new SpriteSheet(15 + MathUtil.randomInt(3), 55, 55, 40, 40);
                this.extent = 2;
                this.duration = 6;
                return;
            case 11:
                {
                    // Picks the particle sheet id at random: 14 plus an even step, so a random
                    // result of 1 gives 14 + (1 << 1) = 16. Only id 14 uses the three-argument
                    // sheet form.
                    this.variant = (byte) (14 + (MathUtil.randomInt(2) << 1));
                    // The effect draws through a single Particle placed at its own position. A
                    // kind-93 effect is spawned at the same spot as well.
                    Particle particle = new Particle();
                    particle.posX = this.posX;
                    particle.posY = this.posY;
                    particle.kind = 6;
                    if (this.variant == 14) {
                        particle.sprite = new SpriteSheet(this.variant, 55, 55);
                    } else {
                        particle.sprite = new SpriteSheet(this.variant, 55, 55, 40, 40);
                    }
                    this.particles.add(particle);
                    this.extent = 2;
                    this.duration = 6;
                    GameScreen.spawnEffect((short) 93, 0, this.posX, this.posY, this.facing, this.source);
                    return;
                }
            case 12:
                this.sprite = new SpriteSheet(36, 28, 28);
                // Variant 1 swaps to sheet 106 and also spawns a kind-36 effect. Other variants
                // keep sheet 36.
                if (this.variant == 1) {
                    this.sprite = new SpriteSheet(106, 28, 28);
                    GameScreen.spawnEffect((short) 36, 0, this.posX, this.posY, this.facing, this.source);
                }
                this.extent = 2;
                this.duration = 6;
                return;
            case 13:
                {
                    // When a target is present, the aim point becomes the target's mid-height,
                    // found as posY minus half its height. Without a target, the stored
                    // targetX/targetY are used.
                    if (this.target != null) {
                        this.targetX = this.target.posX;
                        this.targetY = this.target.posY - this.target.height / 2;
                    }
                    int aimX = this.targetX - this.posX;
                    int aimY = this.targetY - this.posY;
                    // Variants 3, 4 and 5 take the branch below. Variants 1 and 2 add sprite2, and
                    // only variant 2 adds sprite3; every other variant gets only the body sheet
                    // 44.
                    if (this.variant != 3 && this.variant != 4 && this.variant != 5) {
                        if (this.variant == 1 || this.variant == 2) {
                            this.sprite2 = new SpriteSheet(69, 14, 48);
                            if (this.variant == 2) {
                                this.sprite3 = new SpriteSheet(27, 24, 32);
                            }
                        }
                        this.sprite = new SpriteSheet(44, 25, 15);
                    } else {
                        this.sprite2 = new SpriteSheet(69, 14, 48);
                        this.sprite3 = new SpriteSheet(27, 24, 32);
                        this.sprite = new SpriteSheet(275, 35, 25);
                        // Variants 4 and 5 replace the body sheet. Variant 5 also replaces sprite2
                        // with a two-argument sheet.
                        if (this.variant == 4 || this.variant == 5) {
                            this.sprite = new SpriteSheet(318, 35, 25);
                        }
                        if (this.variant == 5) {
                            this.sprite2 = new SpriteSheet(410, 3);
                        }
                    }
                    this.extent = 1;
                    this.interval = 12;
                    // moveTo gets the offset from the start to the aim point, which was computed
                    // after the target refresh above.
                    moveTo(aimX, aimY, null);
                    // The start delay is drawn from the body sheet's frame count. For that reason
                    // this line must stay after every assignment to sprite above.
                    this.delay = MathUtil.randomInt(this.sprite.frameCount);
                    return;
                }
            case 14:
                this.sprite = new SpriteSheet(42, 53, 48);
                // Unlike most kinds, this one starts moving vertically with velY 4 and has a short
                // duration of 4.
                this.velY = 4;
                this.duration = 4;
                this.extent = 2;
                return;
            case 15:
                // Only the anchor and duration are set here; no sprite is assigned.
                this.anchor = this.source;
                this.duration = 15;
                return;
            case 16:
                this.duration = 3;
                // A negative variant picks the taller sheet 301 and any other variant picks sheet
                // 300.
                if (this.variant < 0) {
                    this.sprite = new SpriteSheet(301, 80, 32, 3);
                } else {
                    this.sprite = new SpriteSheet(300, 80, 25, 3);
                }
                if (this.source != null) {
                    this.anchorY = this.source.baseY;
                }
                this.extent = 2;
                // The horizontal speed is 4 toward the left, and facing 2 reverses it. Note that
                // this kind tests facing against 2, while some other kinds test against 0.
                this.velX = -4;
                if (this.facing == 2) {
                    this.velX = 4;
                    return;
                }
                break;
            case 17:
                this.sprite = new SpriteSheet(39, 53, 28);
                // The variant value becomes the duration directly, so variant 0 gives a
                // zero-length effect and a negative byte gives a negative one.
                this.duration = this.variant;
                this.state = -1;
                return;
            case 18:
                this.sprite = new SpriteSheet(33, 62, 42, 40, 27);
                this.duration = 10;
                this.extent = 2;
                this.velY = -2;
                return;
            case 19:
                // Only variants 0 and 1 assign sprites here. Any other variant keeps whatever
                // sprite and sprite2 already hold.
                if (this.variant == 0) {
                    this.sprite = new SpriteSheet(14, 55, 55);
                    this.sprite2 = new SpriteSheet(15, 55, 55, 40, 40);
                } else if (this.variant == 1) {
                    this.sprite = new SpriteSheet(16, 55, 55, 40, 40);
                    this.sprite2 = new SpriteSheet(17, 55, 55, 40, 40);
                }
                this.duration = 8;
                this.extent = 2;
                return;
            case 20:
                this.sprite = new SpriteSheet(49, 70, 70, 50, 50);
                this.extent = 2;
                this.duration = 6;
                // The random delay applies only to this kind and to kind 13.
                this.delay = MathUtil.randomInt(8);
                return;
            case 21:
                initScatter();
                return;
            case 22:
                initSprites();
                return;
            case 23:
                {
                    // The interval is set before initStance and moveTo, so both see 14.
                    this.interval = 14;
                    initStance();
                    moveTo(diffX, diffY, null);
                    return;
                }
            case 24:
                initTargeting();
                return;
            case 25:
                // Variant 4 uses its own sheet alone. Among the other variants, 1 to 3 add sprite2
                // and 2 to 3 add sprite3.
                if (this.variant == 4) {
                    this.sprite = new SpriteSheet(281, 29, 50);
                } else {
                    this.sprite = new SpriteSheet(68, 28, 44);
                    if (this.variant == 1 || this.variant == 2 || this.variant == 3) {
                        this.sprite2 = new SpriteSheet(69, 14, 48);
                        if (this.variant == 2 || this.variant == 3) {
                            this.sprite3 = new SpriteSheet(27, 24, 32);
                        }
                    }
                }
                // destX sits 5 to the left of the start, or 5 to the right when facing is 0.
                this.destX = this.posX - 5;
                if (this.facing == 0) {
                    this.destX = this.posX + 5;
                }
                this.extent = 2;
                this.duration = 6;
                // Variant 3 shortens the effect from 6 to 4 steps.
                if (this.variant == 3) {
                    this.duration = 4;
                    return;
                }
                break;
            case 26:
                {
                    // Variants 2, 3 and 4 pick 70-pixel square sheets. Every other variant uses
                    // the 52x60 sheet 70.
                    if (this.variant == 2) {
                        this.sprite = new SpriteSheet(278, 70, 70);
                    } else if (this.variant == 3) {
                        this.sprite = new SpriteSheet(279, 70, 70);
                    } else if (this.variant == 4) {
                        this.sprite = new SpriteSheet(420, 70, 70);
                    } else {
                        this.sprite = new SpriteSheet(70, 52, 60, 36, 41);
                    }
                    this.extent = 1;
                    this.duration = 6;
                    // This is the default five-step frame order. Variant 1 replaces it below with
                    // a three-step order and a duration of 4.
                    this.pattern = new int[]{0, 1, 2, 0, 3};
                    if (this.variant == 1) {
                        this.duration = 4;
                        this.pattern = new int[]{0, 0, 2};
                        return;
                    }
                    break;
                }
            case 27:
                {
                    // The aim point is the target's feet, not its mid-height as in kind 13.
                    if (this.target != null) {
                        this.targetX = this.target.posX;
                        this.targetY = this.target.posY;
                    }
                    int aimX = this.targetX - this.posX;
                    int aimY = this.targetY - this.posY;
                    this.sprite = new SpriteSheet(72, 32, 60);
                    this.sprite2 = new SpriteSheet(27, 24, 32);
                    this.extent = 2;
                    this.interval = 12;
                    moveTo(aimX, aimY, null);
                    return;
                }
            case 28:
                this.extent = 1;
                this.sprite = new SpriteSheet(9, 63, 21);
                this.duration = 24;
                this.velY = -3;
                // An anchor set before setup moves the effect to the anchor's mid-height. The
                // kind-50 effect spawned after it therefore starts at that moved spot.
                if (this.anchor != null) {
                    this.posX = this.anchor.posX;
                    this.posY = this.anchor.posY - this.anchor.height / 2;
                }
                GameScreen.spawnEffect((short) 50, 0, this.posX, this.posY, this.facing, this.source);
                return;
            case 29:
                // The start is kept in destX/destY, so the effect has a fixed reference point even
                // if the position changes later.
                this.destX = this.posX;
                this.destY = this.posY;
                this.duration = 20;
                this.sprite = new SpriteSheet(74, 60, 74);
                this.sprite2 = new SpriteSheet(75, 82, 25);
                this.sprite3 = new SpriteSheet(18, 20, 21);
                return;
            case 30:
                // Ray burst: the origin is kept ×1000 in destX/destY, so pos (12, 40) is stored as
                // (12000, 40000). spawnRays receives interval 5, ranges 10 and 20, an offset of 0
                // and 4 rays.
                this.colorSet = this.variant;
                this.destX = this.posX * 1000;
                this.destY = this.posY * 1000;
                this.duration = MathUtil.randomRange(4, 6);
                this.interval = 5;
                this.rangeMax = 10;
                this.rangeMin = 20;
                this.burstCount = 4;
                spawnRays(this.interval, this.rangeMax, this.rangeMin, 0, this.burstCount);
                return;
            case 31:
                buildScatter();
                return;
            case 32:
                buildTopShooter();
                return;
            case 33:
                this.duration = 8;
                // Same setup as kind 15 except for the duration of 8.
                this.anchor = this.source;
                return;
            case 34:
                this.sprite = new SpriteSheet(104, 30, 30);
                this.extent = 2;
                this.duration = 6;
                return;
            case 35:
                this.sprite = new SpriteSheet(89, 28, 44);
                this.extent = 2;
                this.duration = 6;
                return;
            case 36:
                if (this.variant == 1) {
                    this.sprite = new SpriteSheet(283, 22, 28);
                } else {
                    this.sprite = new SpriteSheet(78, 22, 28);
                }
                // Random horizontal drift from randomIndex(2), a fixed upward start of -3, and a
                // random lifetime with bounds 7 and 12.
                this.velX = MathUtil.randomIndex(2);
                this.velY = -3;
                this.duration = MathUtil.randomRange(7, 12);
                return;
            case 37:
                // Like kind 29, the start is held in destX/destY. Variant 1 uses an alternate
                // sprite2 and adds sprite3; other variants get only sprite2.
                this.destX = this.posX;
                this.destY = this.posY;
                this.duration = 20;
                this.sprite = new SpriteSheet(69, 14, 48);
                if (this.variant == 1) {
                    this.sprite2 = new SpriteSheet(103, 35, 19, 35, 19);
                    this.sprite3 = new SpriteSheet(18, 20, 21);
                    return;
                }
                this.sprite2 = new SpriteSheet(102, 35, 19);
                return;
            case 38:
                this.duration = 5;
                // Variant 1 reuses kind 34's sheet and variant 2 uses a 36-pixel sheet. Variant 3
                // and every other variant fall back to sheet 82.
                if (this.variant == 1) {
                    this.sprite = new SpriteSheet(104, 30, 30);
                    return;
                }
                if (this.variant == 2) {
                    this.sprite = new SpriteSheet(243, 36, 36);
                    return;
                }
                if (this.variant == 3) {
                    this.sprite = new SpriteSheet(82, 30, 30);
                    return;
                }
                this.sprite = new SpriteSheet(82, 30, 30);
                return;
            case 39:
                this.duration = 8;
                // With a target, the effect sits 20 above the target's head. For example, target
                // posY 100 and height 40 give posY 40.
                if (this.target != null) {
                    this.posX = this.target.posX;
                    this.posY = this.target.posY - this.target.height - 20;
                }
                if (this.variant == 3) {
                    this.sprite = new SpriteSheet(25, 80, 40);
                    return;
                }
                if (this.variant == 2) {
                    this.sprite = new SpriteSheet(328, 38, 27);
                    return;
                }
                this.sprite = new SpriteSheet(95, 32, 27);
                return;
            case 40:
                this.duration = 6;
                if (this.target != null) {
                    this.posX = this.target.posX;
                    this.posY = this.target.posY - this.target.height - 20;
                }
                // Variant 2 swaps both the head sprite and sprite2. The one-argument-extra sheet
                // 96 is used as sprite3 for every variant.
                if (this.variant == 2) {
                    this.sprite = new SpriteSheet(328, 38, 27);
                    this.sprite2 = new SpriteSheet(329, 56, 31);
                } else {
                    this.sprite = new SpriteSheet(95, 32, 27);
                    this.sprite2 = new SpriteSheet(97, 56, 31);
                }
                this.sprite3 = new SpriteSheet(96, 28, 79, 1);
                return;
            case 41:
                this.duration = 4;
                this.sprite = new SpriteSheet(93, 64, 48, 41, 31);
                return;
            case 42:
                this.duration = 4;
                this.sprite = new SpriteSheet(98, 78, 70, 56, 50);
                return;
            // Same setup as kind 15 but with a duration of 9.
            case 44:
                this.duration = 9;
                this.anchor = this.source;
                return;
            case 45:
                // Like several kinds here, it sets state to -1 during setup. Kinds 17, 62, 63, 65,
                // 66, 112, 124, 133, 134, 144, 145, 148, 157, 163, 164 and 170 do the same.
                this.state = -1;
                this.sprite = new SpriteSheet(168, 112, 69, 89, 55);
                this.duration = 8;
                this.extent = 2;
                return;
            case 46:
            // Kinds 46 and 159 share one helper.
            case 159:
                initKind46();
                return;
            case 47:
                initKind47();
                return;
            case 48:
                initKind48();
                return;
            case 49:
                initKind49();
                return;
            case 50:
                initKind50();
                return;
            case 51:
                // The source becomes the anchor and is dereferenced for the vertical position, so
                // it must be non-null. The effect is set 20 to the side, toward the left when
                // facing is 0.
                this.anchor = this.source;
                this.duration = 16;
                if (this.facing == 0) {
                    this.posX -= 20;
                } else {
                    this.posX += 20;
                }
                this.posY = this.anchor.posY - this.anchor.height / 2;
                this.sprite2 = new SpriteSheet(23, 24, 24);
                this.sprite = new SpriteSheet(27, 24, 24);
                return;
            case 52:
                this.sprite = new SpriteSheet(118, 62, 64, 47, 48);
                this.duration = 8;
                this.extent = 2;
                // Spawns a kind-63 effect at the same spot, as kind 58 does.
                GameScreen.spawnEffect((short) 63, 0, this.posX, this.posY, this.facing, this.source);
                return;
            case 53:
                this.sprite = new SpriteSheet(121, 32, 32);
                this.duration = 12;
                this.extent = 2;
                return;
            case 54:
                initKind54();
                return;
            case 55:
                this.sprite = new SpriteSheet(100, 15, 20);
                this.duration = 10;
                this.extent = 2;
                if (this.target != null) {
                    this.posX = this.target.posX;
                    this.posY = this.target.posY;
                    return;
                }
                break;
            case 56:
                this.sprite = new SpriteSheet(8, 40, 47, 40, 47);
                this.duration = 4;
                // When a target is present and its stance is not 4, the target's redirect flag is
                // set. Otherwise the target is left unchanged.
                if (this.target != null && this.target.stance != 4) {
                    this.target.redirect = true;
                    return;
                }
                break;
            case 57:
                this.sprite = new SpriteSheet(107, 50, 54, 38, 41);
                this.duration = 10;
                this.extent = 2;
                return;
            case 58:
                this.sprite = new SpriteSheet(138, 62, 64, 47, 48);
                this.duration = 8;
                this.extent = 2;
                GameScreen.spawnEffect((short) 63, 0, this.posX, this.posY, this.facing, this.source);
                return;
            case 59:
                initKind59();
                return;
            case 60:
                initKind60();
                return;
            case 61:
                this.extent = 1;
                this.duration = 4;
                this.sprite = new SpriteSheet(143, 38, 38);
                return;
            case 62:
                this.state = -1;
                // The global mode selects between two sheets of the same size.
                if (Constants.mode == 2) {
                    this.sprite = new SpriteSheet(154, 20, 15);
                } else {
                    this.sprite = new SpriteSheet(151, 20, 15);
                }
                // The duration grows with the horizontal distance to the target and is forced odd.
                // For example, a magnitude of 95 gives 95/10 + 20 = 29, which is kept, while 100
                // gives 30, which is bumped to 31. velX is ±10 toward the target.
                this.duration = MathUtil.magnitude(this.targetX - this.posX) / 10 + 20;
                if (this.duration % 2 == 0) {
                    this.duration++;
                }
                this.velX = 10;
                if (this.targetX < this.posX) {
                    this.velX = -10;
                    return;
                }
                break;
            case 63:
                this.state = -1;
                // Variants up to 2, including negative ones, start on a random frame. Larger
                // variants use the variant itself as the starting frame.
                if (this.variant <= 2) {
                    this.frame = MathUtil.randomInt(3);
                } else {
                    this.frame = this.variant;
                }
                this.sprite = new SpriteSheet(245, 25, 21, 3);
                this.duration = MathUtil.randomRange(30, 50);
                return;
            case 64:
                // Variants 1 and 2 reuse kind 26's large sheets, and every other variant uses
                // sheet 169.
                if (this.variant == 1) {
                    this.sprite = new SpriteSheet(279, 70, 70);
                } else if (this.variant == 2) {
                    this.sprite = new SpriteSheet(420, 70, 70);
                } else {
                    this.sprite = new SpriteSheet(169, 52, 60, 40, 46);
                }
                this.extent = 1;
                this.duration = 4;
                return;
            case 65:
                this.sprite = new SpriteSheet(171, 153, 84, 100, 54);
                this.extent = 2;
                this.duration = 8;
                this.state = -1;
                return;
            case 66:
                this.state = -1;
                this.sprite = new SpriteSheet(226, 13, 11, 3);
                this.duration = MathUtil.randomRange(15, 20);
                return;
            case 68:
                this.sprite = new SpriteSheet(177, 48, 56, 40, 47);
                this.duration = 8;
                this.extent = 2;
                // Spawns a kind-59 effect 10 above this effect's position.
                GameScreen.spawnEffect((short) 59, 0, this.posX, this.posY - 10, this.facing, this.source);
                return;
            case 69:
                // The tick time is recorded before applyPreset. lifeTicks is assigned after the
                // preset, so 3000 stands whatever the preset sets.
                this.tickStamp = MainCanvas.lastTickTime;
                applyPreset(2);
                this.lifeTicks = 3000;
                return;
            case 70:
                this.duration = 40;
                applyPreset(5);
                return;
            case 71:
                this.sprite = new SpriteSheet(190, 30, 30);
                this.duration = 6;
                this.extent = 2;
                return;
            case 72:
                this.duration = 3;
                this.sprite = new SpriteSheet(191, 60, 17);
                this.extent = 2;
                this.velX = -3;
                if (this.facing == 2) {
                    this.velX = 3;
                    return;
                }
                break;
            case 73:
                this.interval = 2;
                // With interval 2, the duration is half the horizontal distance plus one, using
                // integer division, so a magnitude of 50 gives 26 steps. Kind 74 differs only in
                // also setting state to -1.
                this.duration = MathUtil.magnitude(this.targetX - this.posX) / this.interval + 1;
                return;
            case 74:
                this.interval = 2;
                this.duration = MathUtil.magnitude(this.targetX - this.posX) / this.interval + 1;
                this.state = -1;
                return;
            case 75:
                {
                    // Kinds 75 and 78 differ only in interval, 5 here and 8 there, both set before
                    // moveTo, which travels toward the target point.
                    this.interval = 5;
                    this.sprite = new SpriteSheet(192, 25, 25);
                    this.sprite2 = new SpriteSheet(51, 9, 9);
                    this.sprite3 = new SpriteSheet(52, 5, 5);
                    moveTo(this.targetX - this.posX, this.targetY - this.posY, null);
                    return;
                }
            case 76:
                buildQuad();
                return;
            case 77:
                this.extent = 2;
                this.sprite = new SpriteSheet(85, 34, 34, 28, 28);
                this.duration = 12;
                return;
            case 78:
                {
                    this.interval = 8;
                    this.sprite = new SpriteSheet(192, 25, 25);
                    this.sprite2 = new SpriteSheet(51, 9, 9);
                    this.sprite3 = new SpriteSheet(52, 5, 5);
                    moveTo(this.targetX - this.posX, this.targetY - this.posY, null);
                    return;
                }
            case 79:
                // The level-up sheet is loaded once into the shared Images slot and reused by
                // later effects. The frame equals variant; an odd positive variant rises more
                // slowly at -2. A negative odd byte has remainder -1 in Java and keeps -3.
                if (Images.levelUp == null) {
                    Images.levelUp = new SpriteSheet(SpriteImage.loadResource("/interface/levelup.png"), 115, 35);
                }
                this.sprite = Images.levelUp;
                this.velY = -3;
                if (this.variant % 2 == 1) {
                    this.velY = -2;
                }
                this.duration = 18;
                this.frame = this.variant;
                return;
            case 80:
                this.sprite = new SpriteSheet(11, 40, 50);
                this.duration = 4;
                this.extent = 2;
                return;
            case 81:
                this.sprite = new SpriteSheet(106, 28, 28);
                this.duration = 6;
                this.extent = 2;
                return;
            case 82:
                this.sprite = new SpriteSheet(198, 40, 40);
                this.sprite2 = new SpriteSheet(85, 34, 34, 28, 28);
                this.duration = 6;
                this.extent = 2;
                return;
            case 83:
                initKind83();
                return;
            case 84:
                initKind84();
                return;
            case 85:
                // Same ray setup as kind 30 except for an offset of 10 passed to spawnRays. It
                // also adds two small sheets.
                this.colorSet = this.variant;
                this.destX = this.posX * 1000;
                this.destY = this.posY * 1000;
                this.duration = MathUtil.randomRange(4, 6);
                this.interval = 5;
                this.rangeMax = 10;
                this.rangeMin = 20;
                this.burstCount = 4;
                spawnRays(this.interval, this.rangeMax, this.rangeMin, 10, this.burstCount);
                this.sprite = new SpriteSheet(51, 9, 9);
                this.sprite2 = new SpriteSheet(52, 5, 5);
                return;
            case 86:
                this.extent = 2;
                this.duration = 6;
                this.sprite = new SpriteSheet(84, 64, 40);
                return;
            case 87:
                this.interval = 100;
                this.sprite = new SpriteSheet(80, 30, 15);
                this.extent = 2;
                this.duration = MathUtil.randomRange(6, 12);
                // Scaled by 100 before initMovement, like kind 6, with a random duration from
                // randomRange(6, 12).
                this.posX *= 100;
                this.posY *= 100;
                initMovement();
                return;
            case 88:
                {
                    this.sprite = new SpriteSheet(46, 70, 100, 49, 70);
                    // There is one step per pattern entry, giving 21 steps that hold frames 0 to 4
                    // for uneven spans. A kind-17 effect is spawned with a random value drawn
                    // between 20 and 30.
                    this.pattern = new int[]{0, 0, 0, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 3, 3, 3, 4, 4, 4, 4, 4};
                    this.duration = this.pattern.length;
                    GameScreen.spawnEffect((short) 17, MathUtil.randomRange(20, 30), this.posX, this.posY, this.facing, this.source);
                    return;
                }
            case 89:
                this.sprite = new SpriteSheet(34, 62, 64, 45, 46);
                this.duration = 6;
                this.extent = 2;
                return;
            case 90:
                // Variant 1 reuses kind 2's sheet and any other variant uses sheet 26.
                if (this.variant == 1) {
                    this.sprite = new SpriteSheet(195, 40, 27, 40, 27);
                } else {
                    this.sprite = new SpriteSheet(26, 40, 20);
                }
                this.extent = 2;
                this.duration = 4;
                return;
            case 91:
                {
                    this.duration = 4;
                    // The four-entry pattern matches the duration of 4 and plays frames 4 down to
                    // 0.
                    this.pattern = new int[]{4, 3, 2, 0};
                    this.sprite = new SpriteSheet(121, 32, 32);
                    return;
                }
            case 92:
                this.duration = 4;
                this.pattern = new int[]{4, 4, 5, 5};
                this.sprite = new SpriteSheet(85, 34, 34, 28, 28);
                return;
            case 93:
                initKind93();
                return;
            case 95:
                {
                    // Spawns 5 to 8 particles at random offsets. Each particle records its
                    // starting y in baseY before its negative velY is set.
                    int count = MathUtil.randomRange(5, 8);
                    for (int n = 0; n < count; n++) {
                        Particle particle = new Particle(MathUtil.randomIndex(20), MathUtil.randomInt(10));
                        particle.baseY = particle.posY;
                        particle.velY = -MathUtil.randomRange(2, 4);
                        this.particles.add(particle);
                    }
                    return;
                }
            case 96:
                initKind96();
                return;
            case 97:
                initKind97();
                return;
            case 98:
                // The six-argument sheet forms differ from the five-argument ones by the trailing
                // 1.
                this.sprite = new SpriteSheet(92, 64, 126, 45, 89, 1);
                this.sprite2 = new SpriteSheet(99, 32, 32);
                this.duration = 16;
                return;
            case 99:
                this.sprite = new SpriteSheet(201, 64, 50, 45, 35);
                this.sprite2 = new SpriteSheet(202, 40, 92, 30, 69, 1);
                this.sprite3 = new SpriteSheet(99, 32, 32);
                this.duration = 12;
                return;
            case 100:
                this.sprite = new SpriteSheet(144, 37, 55);
                this.extent = 3;
                this.duration = 6;
                return;
            case 101:
                initKind101();
                return;
            case 102:
                initKind102();
                return;
            case 103:
                initKind103();
                return;
            case 104:
                initKind104();
                return;
            case 105:
                initKind105();
                return;
            case 106:
                this.duration = 10;
                this.sprite = new SpriteSheet(101, 40, 47);
                return;
            case 107:
                initKind59();
                return;
            case 108:
                // In low-graphics mode the effect is marked finished, but setup still runs in
                // full. The same applies to kinds 109, 110 and 115.
                if (MainCanvas.isLowGraphics()) {
                    this.finished = true;
                }
                initKind108();
                return;
            case 109:
                if (MainCanvas.isLowGraphics()) {
                    this.finished = true;
                }
                this.sprite = new SpriteSheet(223, 19, 15);
                this.extent = 2;
                // The duration covers each frame for extent steps, so a 4-frame sheet with extent
                // 2 lasts 8 steps. The sprite must be assigned before this line, since its frame
                // size also moves the effect up, and to the left when facing is 2.
                this.duration = this.sprite.frameCount * this.extent;
                this.posY -= this.sprite.frameHeight;
                if (this.facing == 2) {
                    this.posX -= this.sprite.frameWidth;
                    return;
                }
                break;
            case 110:
            case 115:
                if (MainCanvas.isLowGraphics()) {
                    this.finished = true;
                }
                initKind59();
                return;
            case 111:
                this.duration = 60;
                this.sprite = new SpriteSheet(238, 30, 73);
                this.sprite2 = new SpriteSheet(67, 3, 25, 1);
                this.sprite3 = new SpriteSheet(239, 38, 22, 38, 22);
                // Three particles, each starting on a random frame of sprite2. For that reason
                // sprite2 has to be assigned before this loop.
                for (int n = 0; n < 3; n++) {
                    Particle particle = new Particle(MathUtil.randomIndex(20), -5 + MathUtil.randomInt(10));
                    particle.velY = -MathUtil.randomRange(12, 20);
                    particle.frame = MathUtil.randomInt(this.sprite2.frameCount);
                    this.particles.add(particle);
                }
                return;
            case 112:
                this.state = -1;
                this.sprite = new SpriteSheet(246, 49, 21, 35, 15, 4);
                this.duration = 40;
                return;
            case 113:
                this.sprite = new SpriteSheet(252, 62, 64, 40, 41);
                this.sprite2 = new SpriteSheet(174, 40, 40, 4);
                this.interval = 12;
                // Variant 2 uses an interval of 14 instead of 12. phase gets a random start from
                // randomInt(90).
                if (this.variant == 2) {
                    this.interval = 14;
                }
                this.duration = 10;
                this.phase = MathUtil.randomInt(90);
                return;
            case 114:
                this.velX = 3;
                // The speed is 3, negated when facing is 0, which is the opposite test from kinds
                // 16 and 72.
                if (this.facing == 0) {
                    this.velX = -3;
                }
                this.sprite = new SpriteSheet(259, 30, 14);
                this.duration = 4;
                this.extent = 2;
                return;
            case 116:
                if (this.variant == 1) {
                    this.state = -1;
                }
                this.sprite = new SpriteSheet(268, 24, 32);
                this.duration = 20;
                return;
            case 117:
                this.state = -1;
                this.sprite = new SpriteSheet(269, 24, 10);
                // Uses frame 1 when randomInt(3) returns 0, otherwise the default frame.
                if (MathUtil.randomInt(3) == 0) {
                    this.frame = 1;
                }
                this.duration = MathUtil.randomRange(16, 30);
                return;
            case 118:
                this.sprite = new SpriteSheet(144, 37, 55);
                this.extent = 3;
                this.duration = 6;
                return;
            case 119:
                initKind119();
                return;
            case 120:
                initKind120();
                return;
            case 121:
                this.pattern = new int[]{-1448732, -659216, -198408, -1, -1};
                this.duration = 16;
                return;
            case 122:
                this.duration = 10;
                this.extent = 2;
                this.sprite = new SpriteSheet(289, 60, 60, 3);
                return;
            case 123:
                this.duration = 8;
                this.extent = 2;
                this.sprite = new SpriteSheet(290, 60, 60, 4);
                // Variants above 3 are clamped to 3. Lower values, including negative ones, are
                // left as they are.
                if (this.variant > 3) {
                    this.variant = 3;
                    return;
                }
                break;
            case 124:
                {
                    this.sprite = new SpriteSheet(246, 49, 21, 4);
                    // One step per entry: a short run in, a long hold on frame 5, and a run out,
                    // with the duration equal to the array length.
                    this.pattern = new int[]{3, 1, 0, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 0, 1, 2, 3};
                    this.duration = this.pattern.length;
                    this.state = -1;
                    return;
                }
            case 125:
                {
                    // Frames 0 to 4 ramp up, frame 4 is held for ten steps, and then they ramp
                    // back down, 18 steps in all.
                    this.pattern = new int[]{0, 1, 2, 3, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 3, 2, 1, 0};
                    this.duration = this.pattern.length;
                    this.sprite = new SpriteSheet(294, 57, 57, 3);
                    return;
                }
            case 126:
                initKind126();
                return;
            case 127:
                initKind127();
                return;
            case 128:
                initKind128();
                return;
            case 129:
                return;
            case 130:
                initKind130();
                return;
            case 131:
                // Only a sheet is assigned here; duration, extent and velocity keep their current
                // values.
                this.sprite = new SpriteSheet(306, 38, 22, 3);
                return;
            case 132:
                this.sprite = new SpriteSheet(309, 78, 70, 4);
                // Variant 0 is a short, slow push at ±6 for 4 steps. Any other variant moves at
                // ±16 for 16 steps. In both cases the direction flips to positive when facing is
                // 2.
                if (this.variant == 0) {
                    this.duration = 4;
                    this.extent = 1;
                    this.velX = -6;
                    if (this.facing == 2) {
                        this.velX = 6;
                        return;
                    }
                    break;
                }
                this.duration = 16;
                this.extent = 1;
                this.velX = -16;
                if (this.facing == 2) {
                    this.velX = 16;
                    return;
                }
                break;
            case 133:
                // Variant 1 uses the smaller sheet 314, otherwise 312. Both last 30 steps with
                // state -1.
                if (this.variant == 1) {
                    this.sprite = new SpriteSheet(314, 96, 39);
                } else {
                    this.sprite = new SpriteSheet(312, 121, 77);
                }
                this.duration = 30;
                this.state = -1;
                return;
            case 134:
                this.sprite = new SpriteSheet(314, 96, 39);
                this.sprite2 = new SpriteSheet(315, 77, 54, 3);
                this.duration = 30;
                this.state = -1;
                return;
            case 135:
                this.sprite = new SpriteSheet(320, 62, 44);
                this.duration = 4;
                this.extent = 2;
                this.velX = -20;
                if (this.facing == 2) {
                    this.velX = 20;
                    return;
                }
                break;
            case 136:
                {
                    this.sprite = new SpriteSheet(321, 52, 70, 3);
                    this.extent = 1;
                    // Holds one group of frames per step. A group can be empty, a single frame, or
                    // three frames shown together.
                    this.frameGroups = new int[][]{
                        {0}, {3}, {}, {}, {}, {1}, {4}, {}, {}, {}, {2}, {5}, {},
                        {3, 2, 1}, {0, 2, 4}, {3, 5, 4}, {},
                        {3, 2, 1}, {0, 2, 4}, {3, 5, 4}
                    };
                    this.duration = this.frameGroups.length;
                    return;
                }
            case 137:
                initKind137();
                return;
            case 138:
                this.duration = 5;
                this.sprite = new SpriteSheet(243, 36, 36, 4);
                return;
            case 139:
                // Variant 1 uses the wider sheet and the longer 10-entry pattern; any other
                // variant uses the 9-entry pattern. Both patterns include -1 entries, and the
                // duration follows the array length.
                if (this.variant == 1) {
                    this.sprite = new SpriteSheet(407, 52, 199, 1);
                } else {
                    this.sprite = new SpriteSheet(327, 38, 198, 1);
                }
                if (this.variant == 1) {
                    this.pattern = new int[]{0, 0, -1, 1, -1, 0, 0, -1, 1, 1};
                } else {
                    this.pattern = new int[]{0, 0, -1, 1, -1, 2, 2, -1, 3};
                }
                this.duration = this.pattern.length;
                return;
            case 140:
            case 167:
                initKind140();
                return;
            case 141:
                // variant is copied into style before the sheet is built, because the sheet
                // constructor takes style as its last argument.
                this.style = this.variant;
                this.sprite = new SpriteSheet(335, 80, 80, (byte) 2, this.style);
                this.duration = 8;
                this.extent = 2;
                return;
            case 142:
                this.sprite = new SpriteSheet(46, 70, 100, 49, 70);
                // Variant 1 holds frame 1 and ends on frame 4. Any other variant holds frame 0 and
                // then frame 4. Either way a kind-17 effect is spawned as in kind 88.
                if (this.variant == 1) {
                    this.pattern = new int[]{0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 4, 4};
                } else {
                    this.pattern = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 4, 4};
                }
                this.duration = this.pattern.length;
                GameScreen.spawnEffect((short) 17, MathUtil.randomRange(20, 30), this.posX, this.posY, this.facing, this.source);
                return;
            case 143:
                // Variants 0 to 11 pick consecutive sheets from id 338, so variant 5 uses sheet
                // 343, with a slightly random upward speed. Any other value leaves the sprite
                // unset and ends the effect at once.
                if (this.variant >= 0 && this.variant <= 11) {
                    this.sprite = new SpriteSheet(338 + this.variant, 1);
                    this.duration = 30;
                    this.velY = -9 + MathUtil.randomIndex(3);
                    return;
                }
                this.finished = true;
                return;
            case 144:
                // Same ray setup as kind 30 but with state -1, interval 7, rangeMax 15 and 8 rays.
                this.colorSet = this.variant;
                this.state = -1;
                this.destX = this.posX * 1000;
                this.destY = this.posY * 1000;
                this.duration = MathUtil.randomRange(4, 6);
                this.interval = 7;
                this.rangeMax = 15;
                this.rangeMin = 20;
                this.burstCount = 8;
                spawnRays(this.interval, this.rangeMax, this.rangeMin, 0, this.burstCount);
                return;
            case 145:
                // Like kind 144 but with interval 5, rangeMax 10, rangeMin 15 and 4 rays.
                this.colorSet = this.variant;
                this.state = -1;
                this.destX = this.posX * 1000;
                this.destY = this.posY * 1000;
                this.duration = MathUtil.randomRange(4, 6);
                this.interval = 5;
                this.rangeMax = 10;
                this.rangeMin = 15;
                this.burstCount = 4;
                spawnRays(this.interval, this.rangeMax, this.rangeMin, 0, this.burstCount);
                return;
            case 146:
                {
                    this.sprite = new SpriteSheet(85, 34, 34, 28, 28);
                    int angle = 30;
                    // The first ring has four slow particles at speed 7. The angle steps by 120
                    // after rays 0 and 2 and by 60 otherwise, giving 30, 150, 210 and 330. Each
                    // particle starts at the position ×1000.
                    for (int ray = 0; ray < 4; ray++) {
                        Particle particle = new Particle(this.posX * 1000, this.posY * 1000);
                        particle.velX = MathUtil.cos(angle) * 7;
                        particle.velY = MathUtil.sin(angle) * 7;
                        this.particles.add(particle);
                        if (ray != 0 && ray != 2) {
                            angle += 60;
                        } else {
                            angle += 120;
                        }
                    }
                    int crossAngle = 0;
                    // The second ring has four faster particles at speed 12, placed at 0, 90, 180
                    // and 270, for eight particles in all.
                    for (int ray = 0; ray < 4; ray++) {
                        Particle particle = new Particle(this.posX * 1000, this.posY * 1000);
                        particle.velX = MathUtil.cos(crossAngle) * 12;
                        particle.velY = MathUtil.sin(crossAngle) * 12;
                        this.particles.add(particle);
                        crossAngle += 90;
                    }
                    this.duration = 10;
                    return;
                }
            case 147:
                initKind147();
                return;
            case 148:
                this.sprite = new SpriteSheet(312, 121, 77);
                this.duration = 20;
                this.state = -1;
                return;
            case 149:
                this.sprite = new SpriteSheet(327, 38, 198, 1);
                this.duration = 4;
                this.extent = 1;
                // target is dereferenced without a check here. The same is true in kinds 150 to
                // 153, 156, 158 and 178.
                this.posY = this.target.posY;
                return;
            case 150:
                this.sprite = new SpriteSheet(367, 35, 14);
                // A duration of 1000 is also used by kinds 152 and 156.
                this.duration = 1000;
                this.extent = 2;
                this.posY = this.target.posY - this.target.height;
                return;
            case 151:
                this.sprite = new SpriteSheet(87, 35, 35, 5);
                this.duration = 5;
                this.extent = 1;
                this.posY = this.target.posY - this.target.height / 2;
                return;
            case 152:
                {
                    this.sprite = new SpriteSheet(368, 56, 92);
                    this.duration = 1000;
                    this.pattern = new int[]{-1, -1, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1};
                    this.posY = this.target.posY + 4;
                    return;
                }
            case 153:
                {
                    this.sprite = new SpriteSheet(369, 37, 59);
                    this.sprite2 = new SpriteSheet(370, 14, 16);
                    this.sprite3 = new SpriteSheet(221, 5, 5, 4);
                    this.duration = 250;
                    // The target's stance is set to 2 and it receives a new SkillCast built from
                    // SkillInfo (9999, 256). The effect sits 3 to the right of the target, or 3 to
                    // the left when the target faces 0.
                    this.target.stance = 2;
                    SkillInfo info = new SkillInfo((short) 9999, (short) 256);
                    this.target.skillCast = new SkillCast(info, this.target, null);
                    this.posX = this.target.posX + 3;
                    if (this.target.facing == 0) {
                        this.posX = this.target.posX - 3;
                        return;
                    }
                    break;
                }
            case 154:
            case 155:
                initKind154();
                return;
            case 156:
                this.sprite = new SpriteSheet(381, 64, 35);
                this.velY = -6;
                this.posY = this.target.posY - this.target.height;
                this.destY = 0;
                this.duration = 1000;
                return;
            case 157:
                this.sprite = new SpriteSheet(382, 58, 80, 3);
                // Random horizontal drift from randomInt(3), negated when facing is 0.
                this.velX = MathUtil.randomInt(3);
                if (this.facing == 0) {
                    this.velX = -this.velX;
                }
                // % binds tighter than <<, so the lift is (frameCounter % 10) << 1. A counter of
                // 37 gives 7 << 1 = 14.
                this.posY -= MainCanvas.frameCounter % 10 << 1;
                this.duration = 15;
                this.phaseStep = MathUtil.randomInt(4);
                this.state = -1;
                return;
            case 158:
                {
                    // Facing is copied from the target first, because every placement below
                    // depends on it.
                    this.facing = (byte) this.target.facing;
                    this.sprite = new SpriteSheet(385, 15, 27);
                    this.sprite2 = new SpriteSheet(386, 12, 22);
                    this.sprite3 = new SpriteSheet(221, 5, 5, 4);
                    this.sprite4 = new SpriteSheet(18, 20, 21);
                    this.duration = 130;
                    this.target.stance = 2;
                    SkillInfo info = new SkillInfo((short) 9999, (short) 257);
                    this.posY -= 15;
                    this.target.skillCast = new SkillCast(info, this.target, null);
                    // The effect starts 25 from the target and heads 14 back toward it. For
                    // example, target posX 200 with facing 2 gives posX 225, destX 211 and sign
                    // -1. Facing 0 gives posX 175 and destX 189.
                    this.posX = this.target.posX + 25;
                    this.destX = this.posX - 14;
                    if (this.facing == 0) {
                        this.posX = this.target.posX - 25;
                        this.destX = this.posX + 14;
                    }
                    // destY takes posY after the 15-pixel lift above, so the vertical position
                    // does not change on the way to dest.
                    this.destY = this.posY;
                    this.sign = 1;
                    if (this.facing == 2) {
                        this.sign = -1;
                        return;
                    }
                    break;
                }
            case 160:
                initKind160();
                return;
            case 161:
                initKind161();
                return;
            case 162:
                initKind162();
                return;
            case 163:
                this.sprite = new SpriteSheet(392, 101, 44);
                this.state = -1;
                this.duration = 190;
                this.destX = this.posX;
                // The end point is 24 below the start, and the current tick time is recorded at
                // setup.
                this.destY = this.posY + 24;
                this.tickStamp = MainCanvas.lastTickTime;
                break;
            case 164:
                initKind164();
                // state is set after initKind164 returns, so -1 replaces any state the helper
                // assigned.
                this.state = -1;
                return;
            case 166:
                return;
            case 168:
                initKind168();
                return;
            case 169:
                initKind169();
                return;
            case 170:
                this.sprite = new SpriteSheet(414, 8);
                this.duration = 16;
                this.state = -1;
                return;
            case 171:
                this.sprite = new SpriteSheet(408, 4);
                this.duration = 8;
                this.extent = 2;
                return;
            case 172:
                this.sprite = new SpriteSheet(402, 4);
                this.duration = 12;
                return;
            case 173:
                this.sprite = new SpriteSheet(403, 2);
                this.duration = 4;
                return;
            case 174:
                this.sprite = new SpriteSheet(411, 3);
                this.duration = 12;
                return;
            case 175:
                this.duration = 15;
                if (this.target != null) {
                    this.posX = this.target.posX;
                    this.posY = this.target.posY - this.target.height - 20;
                }
                this.sprite = new SpriteSheet(25, 80, 40);
                this.sprite2 = new SpriteSheet(329, 56, 31);
                this.sprite3 = new SpriteSheet(238, 30, 73);
                this.sprite4 = new SpriteSheet(195, 2);
                return;
            case 176:
                this.sprite = new SpriteSheet(71, 5);
                this.duration = 5;
                return;
            case 177:
                // Only variants 0 and 1 load a sheet; other values leave the sprite unset. An odd
                // positive variant rises at -2 instead of -3.
                if (this.variant == 0) {
                    this.sprite = new SpriteSheet(SpriteImage.loadResource("/interface/pvp3_e.png"), 1);
                } else if (this.variant == 1) {
                    this.sprite = new SpriteSheet(SpriteImage.loadResource("/interface/pvp4_e.png"), 1);
                }
                this.velY = -3;
                if (this.variant % 2 == 1) {
                    this.velY = -2;
                }
                this.duration = 18;
                this.frame = 0;
                return;
            case 178:
                {
                    this.sprite = new SpriteSheet(SpriteImage.loadResource("/eff/goal.png"), 4);
                    this.duration = 30;
                    this.sprite3 = new SpriteSheet(SpriteImage.loadResource("/eff/khungthanh.png"), 1);
                    this.sprite2 = new SpriteSheet(SpriteImage.loadResource("/eff/ball.png"), 4);
                    // Everything is placed on the target, so target must be non-null. The aim is
                    // 200 to the right and 30 up, and moveTo also subtracts a random amount from
                    // randomInt(20) from the vertical offset.
                    this.posX = this.target.posX;
                    this.posY = this.target.posY;
                    this.targetX = this.posX + 200;
                    this.targetY = this.posY - 30;
                    this.velX = 5;
                    this.velY = -1;
                    this.interval = 10;
                    moveTo(this.targetX - this.posX, this.targetY - this.posY - MathUtil.randomInt(20), null);
                    this.duration = 40;
                    // The target is put into motion 2 and stance 2 and given a SkillCast from
                    // SkillInfo (9999, 280), in the same way as kinds 153 and 158.
                    this.target.motion = 2;
                    this.target.stance = 2;
                    SkillInfo info = new SkillInfo((short) 9999, (short) 280);
                    this.target.skillCast = new SkillCast(info, this.target, null);
                    return;
                }
            default:
                break;
        }
    }
}
