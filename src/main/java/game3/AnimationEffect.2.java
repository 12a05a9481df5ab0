/*
 * Configures one animated effect actor from its numeric effect type. A single large switch picks
 * sprite sheets, lifetime, draw mode, velocities, gravity and anchor position for each type, and
 * uses the per-instance kind value to choose among variants. Cases read and write state inherited
 * from Actor3 (posX/posY, targetX/targetY, facing, source, owner) as well as the extra fields
 * declared here, such as particles, frameSteps, grid and the spread settings. Some types hand off
 * to dedicated setup helpers, some chain further effects through EffectSender.create, and a few
 * take over the target actor by giving it a new Script. effectType, kind, position, facing, source
 * and target are read as inputs, so they must hold their values before applyState runs.
 */
package game3;

/**
 * Effect actor whose behaviour is chosen by the inherited effectType. Fields not declared below,
 * such as posX, lifetime, sprite and drawMode, come from Actor3 or its ancestors.
 */
public final class AnimationEffect extends Actor3 {

    /**
     * Variant selector within an effect type, compared against small constants in most cases. Some
     * cases reuse it directly: case 17 as the lifetime, cases 30, 85, 144 and 145 as energy, case
     * 63 as a frame offset, case 141 as colorIndex and case 143 as an offset from sheet 338. Being
     * a byte, it can be negative, which case 16 tests for. Case 11 overwrites it and case 123
     * clamps it to at most 3.
     */
    private byte kind = 0;
    /**
     * Starting frame chosen at setup: case 13 picks a random value below the chosen sheet's
     * frameCount, and case 20 a random value from randomInt(8).
     */
    private int cursor = 0;

    /**
     * Sub-particles owned by this effect. During setup, cases 11, 95, 111 and 146 append Particle
     * objects here.
     */
    private ElementList particles = new ElementList();
    private boolean active = true;
    private int counter = 0;
    /**
     * Actor the effect is attached to. Cases 13, 27, 39, 40, 55, 56 and 175 check it for null
     * before reading it. Cases 149 to 153, 156, 158 and 178 read it directly, so those types
     * require it to be set.
     */
    private Actor2 target;
    private long timestamp;
    /**
     * Copied from kind by the spread-style cases 30, 85, 144 and 145.
     */
    private int energy;
    /**
     * Second argument to setupSpread: 10 for cases 30, 85 and 145, and 15 for case 144.
     */
    private int spread;
    private int lane;

    /**
     * Third argument to setupSpread: 20 for cases 30, 85 and 144, and 15 for case 145.
     */
    private int cooldown;

    private int[] colors;
    private int[] offsets;
    private int[] sequence;
    /**
     * Per-step rows used by case 136, whose lifetime equals its 20 rows. A row may be empty or may
     * hold one or three values.
     */
    private int[][] grid;
    private static int[][] patterns;

    /**
     * Fifth argument to setupSpread: 4 for cases 30, 85 and 145, and 8 for case 144.
     */
    private int phase = 0;

    /**
     * Per-step integer table. Entries not assigned explicitly keep Java's default of 0. In cases
     * 88, 124, 125, 139 and 142 the lifetime is set to the table's length. Elsewhere the two
     * differ: case 26 pairs 5 entries with lifetime 6, and case 152 pairs 14 entries with lifetime
     * 1000.
     */
    private int[] frameSteps;

    private int speed;

    private ElementList effects = new ElementList();

    private int baseY;

    // Sets up sprites, lifetime and motion for the current effect type.
    private void applyState() {
        // Offsets from the current position to the target point, computed before the switch. Case
        // 23 aims with these initial values. Cases 13 and 27 first refresh targetX/targetY from
        // target and then recompute them.
        int dx, dy;
        dx = this.targetX - this.posX;
        dy = this.targetY - this.posY;
        // Each case fills only the fields it needs. Types with no case label, such as 43, 67, 94
        // and 165, get no setup here, and 129 and 166 are listed but empty.
        switch (this.effectType) {
            case 0:
                this.drawMode = 2;
                this.lifetime = 6;
                this.sprite = new TileSheet(3, 30, 50);
                break;
            case 1:
                this.drawMode = 1;
                this.lifetime = 4;
                this.sprite = new TileSheet(6, 38, 38);
                break;
            case 2:
                this.sprite = new TileSheet(195, 40, 27, 40, 27);
                this.subSprite = new TileSheet(32, 45, 45, 34, 34);
                this.lifetime = 5;
                break;
            case 3:
                this.sprite = new TileSheet(18, 20, 21);
                this.drawMode = 1;
                this.lifetime = 4;
                break;
            case 4:
                this.sprite = new TileSheet(19, 50, 54, 35, 38);
                // For a positive kind, the sheet is swapped and another effect is created with
                // variant kind minus one. For example, kind 1 sends 0 and kind 3 sends 2.
                if (this.kind > 0) {
                    this.sprite = new TileSheet(107, 50, 54, 38, 41);
                    EffectSender.create((short) 47, (byte) (kind - 1),
                            this.posX, this.posY, this.facing, this.source);
                }
                this.drawMode = 1;
                this.lifetime = 5;
                break;
            case 5:
                this.sprite = new TileSheet(21, 20, 21);
                this.drawMode = 1;
                this.lifetime = 4;
                break;
            case 6:
                // Both case 6 and case 87 set spawnCount to 100, multiply the position by 100 and
                // then call initSpeed, so that helper sees the scaled coordinates.
                this.spawnCount = 100;
                this.sprite = new TileSheet(298, 24, 24, 6);
                // Kinds 1 to 3 all gain the subSprite. Kinds 2 and 3 also replace the main sheet,
                // and only kind 3 adds extraSprite. Any other kind keeps just the first sheet.
                if (this.kind == 1 || this.kind == 2 || this.kind == 3) {
                    if (this.kind == 2 || this.kind == 3) {
                        this.sprite = new TileSheet(299, 26, 26, 2);
                    }
                    this.subSprite = new TileSheet(27, 24, 24);
                    if (this.kind == 3) {
                        this.extraSprite = new TileSheet(326, 26, 26, 3);
                    }
                }
                // Vertical offset is inherited from the source actor only when one exists.
                // Otherwise offsetY keeps its prior value.
                if (this.source != null) {
                    this.offsetY = this.source.offsetY;
                }
                this.drawMode = 1;
                this.lifetime = MathUtil.randomRange(12, 20);
                this.posX *= 100;
                this.posY *= 100;
                this.initSpeed();
                break;
            case 7:
                // The owner is taken from source, so the owner reads that follow require source to
                // be non-null for this type.
                this.owner = this.source;
                this.sprite = new TileSheet(12, 15, 15);
                this.spawnCount = 24;
                this.lifetime = 20;
                this.posY -= 6;
                // Facing 0 shifts the effect 20 to the left, and every other facing shifts it 20
                // to the right.
                if (this.facing == 0) {
                    this.posX -= 20;
                } else {
                    this.posX += 20;
                }
                // The vertical anchor is the owner's mid-height. For example, owner y 100 and
                // height 40 gives posY 80. This assignment replaces any earlier change to posY in
                // this case.
                this.posY = this.owner.y - this.owner.height / 2;

                break;
            case 8:
                this.sprite = new TileSheet(30, 38, 38);
                this.drawMode = 2;
                this.lifetime = 6;
                break;
            case 9:
                this.sprite = new TileSheet(34, 62, 64, 45, 46);
                this.drawMode = 2;
                this.lifetime = 6;
                break;
            case 10:
                this.sprite = new TileSheet(15 + MathUtil.randomInt(3), 55, 55, 40, 40);
                this.drawMode = 2;
                this.lifetime = 6;
                break;
            case 11:
                // Picks a random variant by doubling randomInt(2) and adding it to 14. If that
                // call returns 0 or 1, kind becomes 14 or 16. The new kind is then used directly
                // as the sheet index for the particle.
                this.kind = (byte) (14 + (
                        MathUtil.randomInt(2) << 1));
                Particle particle;
                (particle = new Particle()).posX = this.posX;
                particle.posY = this.posY;
                particle.life = 6;
                // Variant 14 builds its sheet with three arguments, while the other variant uses
                // the five-argument form.
                if (this.kind == 14) {
                    particle.sprite = new TileSheet(this.kind, 55, 55);
                } else {
                    particle.sprite = new TileSheet(this.kind, 55, 55, 40, 40);
                }
                this.particles.add(particle);
                this.drawMode = 2;
                this.lifetime = 6;
                // The chained effect is created at the same position, with the same facing and
                // source as this one.
                EffectSender.create((short) 93, 0, this.posX, this.posY,
                        this.facing, this.source);
                break;

            case 12:
                this.sprite = new TileSheet(36, 28, 28);
                // Kind 1 swaps the sheet and also creates effect 36 at this position. Other kinds
                // create nothing extra.
                if (this.kind == 1) {
                    this.sprite = new TileSheet(106, 28, 28);
                    EffectSender.create((short) 36, 0, this.posX, this.posY,
                            this.facing, this.source);
                }
                this.drawMode = 2;
                this.lifetime = 6;
                break;
            case 13:
                // Refreshes the aim point to the target's mid-height. For example, target y 200
                // and height 60 gives targetY 170.
                if (this.target != null) {
                    this.targetX = this.target.x;
                    this.targetY = this.target.y - this.target.height / 2;
                }
                dx = this.targetX - this.posX;
                dy = this.targetY - this.posY;
                // Kinds 3 to 5 share the sub and extra sheets. Kinds 4 and 5 change the main
                // sheet, and kind 5 also replaces the subSprite. Kinds 1 and 2 use sheet 44 with a
                // subSprite, plus an extraSprite for kind 2.
                if (this.kind == 3 || this.kind == 4 || this.kind == 5) {
                    this.subSprite = new TileSheet(69, 14, 48);
                    this.extraSprite = new TileSheet(27, 24, 32);
                    this.sprite = new TileSheet(275, 35, 25);
                    if (this.kind == 4 || this.kind == 5) {
                        this.sprite = new TileSheet(318, 35, 25);
                    }
                    if (this.kind == 5) {
                        this.subSprite = new TileSheet(410, 3);
                    }
                } else if (this.kind == 1 || this.kind == 2) {
                    this.subSprite = new TileSheet(69, 14, 48);
                    if (this.kind == 2) {
                        this.extraSprite = new TileSheet(27, 24, 32);
                    }
                    this.sprite = new TileSheet(44, 25, 15);
                } else {
                    this.sprite = new TileSheet(44, 25, 15);
                }
                this.drawMode = 1;
                this.spawnCount = 12;
                // Aiming happens after spawnCount is set to 12 and uses the freshly recomputed
                // offsets.
                this.aimAt(dx, dy, null);
                // Must follow the sprite assignments above, because the random start frame is
                // bounded by the chosen sheet's frameCount.
                this.cursor = MathUtil.randomInt(this.sprite.frameCount);
                break;

            case 14:

                this.sprite = new TileSheet(42, 53, 48);
                this.velocityY = 4;
                this.lifetime = 4;
                this.drawMode = 2;
                break;
            case 15:

                this.owner = this.source;
                this.lifetime = 15;
                break;

            case 16:

                this.lifetime = 3;
                // kind is a signed byte, so any negative value selects the first sheet. Zero and
                // positive values select the second.
                if (this.kind < 0) {
                    this.sprite = new TileSheet(301, 80, 32, 3);
                } else {
                    this.sprite = new TileSheet(300, 80, 25, 3);
                }
                if (this.source != null) {
                    this.offsetY = this.source.offsetY;
                }
                this.drawMode = 2;
                // Moves 4 per step to the left unless facing is 2. Cases 72, 132 and 135 use the
                // same rule that only facing 2 gives positive speed.
                this.velocityX = -4;
                if (this.facing == 2) {
                    this.velocityX = 4;
                }

                break;

            case 17:
                this.sprite = new TileSheet(39, 53, 28);
                // Lifetime comes straight from kind, so kind 0 or a negative kind yields a
                // lifetime of 0 or less.
                this.lifetime = this.kind;
                this.gravity = -1;
                break;
            case 18:

                this.sprite = new TileSheet(33, 62, 42, 40, 27);
                this.lifetime = 10;
                this.drawMode = 2;
                this.velocityY = -2;

                break;
            case 19:
                // Only kinds 0 and 1 assign sheets here. Any other kind leaves the sprite fields
                // as they were and only gets lifetime and drawMode.
                if (this.kind == 0) {

                    this.sprite = new TileSheet(14, 55, 55);
                    this.subSprite = new TileSheet(15, 55, 55, 40, 40);
                } else if (this.kind == 1) {
                    this.sprite = new TileSheet(16, 55, 55, 40, 40);
                    this.subSprite = new TileSheet(17, 55, 55, 40, 40);
                }
                this.lifetime = 8;
                this.drawMode = 2;
                break;
            case 20:
                this.sprite = new TileSheet(49, 70, 70, 50, 50);
                this.drawMode = 2;
                this.lifetime = 6;
                this.cursor = MathUtil.randomInt(8);
                break;

            case 21:
                this.initScatter();
                break;
            case 22:
                this.initVelocity();
                break;

            case 23:

                this.spawnCount = 14;
                this.initAtOrigin();
                // Uses dx and dy from the top of the method, because this case does not refresh
                // the target coordinates.
                this.aimAt(dx, dy, null);

                break;
            case 24:
                this.initOnTarget();
                break;
            case 25:
                // Kind 4 takes a sheet of its own. The other kinds share sheet 68, with kinds 1 to
                // 3 adding a subSprite and kinds 2 and 3 adding an extraSprite.
                if (this.kind == 4) {
                    this.sprite = new TileSheet(281, 29, 50);
                } else {

                    this.sprite = new TileSheet(68, 28, 44);
                    if (this.kind == 1 || this.kind == 2 || this.kind == 3) {
                        this.subSprite = new TileSheet(69, 14, 48);
                        if (this.kind == 2 || this.kind == 3) {
                            this.extraSprite = new TileSheet(27, 24, 32);
                        }
                    }
                }
                // destX sits 5 to the left of posX by default and 5 to the right when facing is 0.
                this.destX = this.posX - 5;
                if (this.facing == 0) {
                    this.destX = this.posX + 5;
                }
                this.drawMode = 2;
                this.lifetime = 6;
                // Kind 3 shortens the lifetime from 6 to 4.
                if (this.kind == 3) {
                    this.lifetime = 4;
                }
                break;
            case 26:
                if (this.kind == 2) {
                    this.sprite = new TileSheet(278, 70, 70);
                } else if (this.kind == 3) {
                    this.sprite = new TileSheet(279, 70, 70);
                } else if (this.kind == 4) {
                    this.sprite = new TileSheet(420, 70, 70);
                } else {
                    this.sprite = new TileSheet(70, 52, 60, 36, 41);
                }
                this.drawMode = 1;
                this.lifetime = 6;
                // The resulting table is {0, 1, 2, 0, 3}, five entries against a lifetime of 6.
                // Kind 1 replaces it with {0, 0, 2} and a lifetime of 4.
                this.frameSteps = new int[5];
                this.frameSteps[1] = 1;
                this.frameSteps[2] = 2;
                this.frameSteps[4] = 3;
                if (this.kind == 1) {
                    this.lifetime = 4;
                    this.frameSteps = new int[3];
                    this.frameSteps[1] = 2;
                }
                break;

            case 27:
                // Unlike case 13, this case aims at the target's base y rather than its
                // mid-height.
                if (this.target != null) {
                    this.targetX = this.target.x;
                    this.targetY = this.target.y;
                }
                dx = this.targetX - this.posX;
                dy = this.targetY - this.posY;
                this.sprite = new TileSheet(72, 32, 60);
                this.subSprite = new TileSheet(27, 24, 32);
                this.drawMode = 2;
                this.spawnCount = 12;
                this.aimAt(dx, dy, null);

                break;
            case 28:
                this.drawMode = 1;
                this.sprite = new TileSheet(9, 63, 21);
                this.lifetime = 24;
                this.velocityY = -3;
                // Anchors on owner only when owner is already set, because this case does not copy
                // it from source. Without an owner, the current position is kept. The chained
                // effect 50 uses whichever position results.
                if (this.owner != null) {
                    this.posX = this.owner.x;
                    this.posY = this.owner.y - this.owner.height / 2;
                }
                EffectSender.create((short) 50, 0, this.posX, this.posY,
                        this.facing, this.source);

                break;
            case 29:

                this.destX = this.posX;
                this.destY = this.posY;
                this.lifetime = 20;
                this.sprite = new TileSheet(74, 60, 74);
                this.subSprite = new TileSheet(75, 82, 25);
                this.extraSprite = new TileSheet(18, 20, 21);
                break;
            case 30:
                this.energy = this.kind;
                // The start position is kept scaled by 1000 in destX/destY. For example, posX 12
                // gives destX 12000.
                this.destX = this.posX * 1000;
                this.destY = this.posY * 1000;

                this.lifetime = MathUtil.randomRange(4, 6);
                this.spawnCount = 5;
                this.spread = 10;
                this.cooldown = 20;
                this.phase = 4;

                // Called after lifetime and the spread parameters are set, with 0 as the fourth
                // argument. Case 85 passes 10 in that slot instead.
                this.setupSpread(this.spawnCount, this.spread, this.cooldown, 0, this.phase);
                break;

            case 31:

                this.spawnRain();
                break;
            case 32:

                this.spawnTop();
                break;

            case 33:

                this.lifetime = 8;
                this.owner = this.source;
                break;

            case 34:
                this.sprite = new TileSheet(104, 30, 30);
                this.drawMode = 2;
                this.lifetime = 6;
                break;
            case 35:
                this.sprite = new TileSheet(89, 28, 44);
                this.drawMode = 2;
                this.lifetime = 6;
                break;
            case 36:

                // Kind 1 picks an alternate sheet. Horizontal speed comes from randomSigned(2),
                // and the effect starts with an upward velocityY of -3.
                if (this.kind == 1) {
                    this.sprite = new TileSheet(283, 22, 28);
                } else {
                    this.sprite = new TileSheet(78, 22, 28);
                }
                // A random horizontal spread, combined with a random lifetime between the bounds 7
                // and 12.
                this.velocityX = MathUtil.randomSigned(2);
                this.velocityY = -3;
                this.lifetime = MathUtil.randomRange(7, 12);
                break;
            case 37:
                // destX/destY record the spawn point. Case 29 does the same, and both use a
                // 20-tick lifetime.
                this.destX = this.posX;
                this.destY = this.posY;
                this.lifetime = 20;
                this.sprite = new TileSheet(69, 14, 48);

                if (this.kind == 1) {
                    this.subSprite = new TileSheet(103, 35, 19, 35, 19);
                    this.extraSprite = new TileSheet(18, 20, 21);
                } else {
                    this.subSprite = new TileSheet(102, 35, 19);
                }
                break;
            case 38:
                this.lifetime = 5;
                // Kinds 1 and 2 each have their own sheet, and every other kind uses sheet 82.
                if (this.kind == 1) {
                    this.sprite = new TileSheet(104, 30, 30);
                } else {
                    if (this.kind == 2) {
                        this.sprite = new TileSheet(243, 36, 36);
                    } else {
                        if (this.kind == 3) {
                            this.sprite = new TileSheet(82, 30, 30);
                        } else {
                            this.sprite = new TileSheet(82, 30, 30);
                        }
                    }
                }
                break;
            case 39:
                this.lifetime = 8;
                // When a target exists, the effect is placed 20 above the target's top. For
                // example, y 200 and height 50 gives posY 130. Cases 40 and 175 use the same
                // anchor.
                if (this.target != null) {
                    this.posX = this.target.x;
                    this.posY = this.target.y - this.target.height - 20;
                }

                if (this.kind == 3) {
                    this.sprite = new TileSheet(25, 80, 40);

                } else if (this.kind == 2) {
                    this.sprite = new TileSheet(328, 38, 27);
                } else {
                    this.sprite = new TileSheet(95, 32, 27);
                }
                break;

            case 40:
                this.lifetime = 6;
                if (this.target != null) {
                    this.posX = this.target.x;
                    this.posY = this.target.y - this.target.height - 20;
                }
                // Kind 2 uses a matching pair of main and sub sheets. Every kind gets the same
                // extraSprite.
                if (this.kind == 2) {
                    this.sprite = new TileSheet(328, 38, 27);
                    this.subSprite = new TileSheet(329, 56, 31);
                } else {
                    this.sprite = new TileSheet(95, 32, 27);
                    this.subSprite = new TileSheet(97, 56, 31);
                }
                this.extraSprite = new TileSheet(96, 28, 79, 1);
                break;
            case 41:
                this.lifetime = 4;
                this.sprite = new TileSheet(93, 64, 48, 41, 31);
                break;
            case 42:
                this.lifetime = 4;
                this.sprite = new TileSheet(98, 78, 70, 56, 50);
                break;
            case 44:

                this.lifetime = 9;
                this.owner = this.source;
                break;

            case 45:
                this.gravity = -1;
                this.sprite = new TileSheet(168, 112, 69, 89, 55);
                this.lifetime = 8;
                this.drawMode = 2;
                break;

            case 46:
            case 159:

                this.spawnTrail();
                break;
            case 47:
                this.spawnBlast();
                break;

            case 48:
                this.spawnSwarm();
                break;

            case 49:
                this.spawnAimed();
                break;
            case 50:
                this.spawnRing();
                break;
            case 51:
                this.owner = this.source;
                this.lifetime = 16;

                // Same horizontal shift and owner mid-height anchor as case 7, with owner again
                // taken from source.
                if (this.facing == 0) {
                    this.posX -= 20;
                } else {
                    this.posX += 20;
                }
                this.posY = this.owner.y - this.owner.height / 2;

                this.subSprite = new TileSheet(23, 24, 24);
                this.sprite = new TileSheet(27, 24, 24);
                break;
            case 52:

                this.sprite = new TileSheet(118, 62, 64, 47, 48);
                this.lifetime = 8;
                this.drawMode = 2;
                // Creates effect 63 at this position. Case 58 does the same with a different
                // sheet.
                EffectSender.create((short) 63, 0, this.posX,
                        this.posY, this.facing, this.source);
                break;
            case 53:

                this.sprite = new TileSheet(121, 32, 32);
                this.lifetime = 12;
                this.drawMode = 2;
                break;
            case 54:
                this.spawnTriple();
                break;
            case 55:

                this.sprite = new TileSheet(100, 15, 20);
                this.lifetime = 10;
                this.drawMode = 2;
                // When a target exists, the effect moves onto the target's exact x and y.
                if (target != null) {
                    this.posX = target.x;
                    this.posY = target.y;
                }
                break;

            case 56:
                this.sprite = new TileSheet(8, 40, 47, 40, 47);
                this.lifetime = 4;

                // Sets hitFlag on the target unless the target's state is 4. With no target,
                // nothing is flagged.
                if (target != null) {
                    if (target.state != 4) {
                        target.hitFlag = true;
                    }
                }
                break;
            case 57:

                this.sprite = new TileSheet(107, 50, 54, 38, 41);
                this.lifetime = 10;
                this.drawMode = 2;
                break;
            case 58:

                this.sprite = new TileSheet(138, 62, 64, 47, 48);
                this.lifetime = 8;
                this.drawMode = 2;
                EffectSender.create((short) 63, 0, this.posX, this.posY, this.facing, this.source);
                break;

            case 59:
                this.spawnRound();

                break;
            case 60:
                this.spawnWave();
                break;

            case 61:
                this.drawMode = 1;
                this.lifetime = 4;
                this.sprite = new TileSheet(143, 38, 38);

                break;
            case 62:

                this.gravity = -1;
                // The sheet depends on the global Config.graphicsLevel: level 2 uses sheet 154 and
                // every other level uses sheet 151.
                if (Config.graphicsLevel == 2) {
                    this.sprite = new TileSheet(154, 20, 15);

                } else {
                    this.sprite = new TileSheet(151, 20, 15);

                }
                // Lifetime grows with the horizontal distance and is forced to be odd. For
                // example, a distance of 135 gives 13 + 20 = 33 and stays 33, while a distance of
                // 140 gives 34 and is bumped to 35. Integer division drops the remainder.
                this.lifetime = MathUtil.abs(this.targetX - this.posX) / 10
                        + 20;
                if (this.lifetime % 2 == 0) {
                    this.lifetime++;
                }
                // Moves 10 per step toward targetX, and moves right when the target is level with
                // the start.
                this.velocityX = 10;
                if (this.targetX < this.posX) {
                    this.velocityX = -10;
                }
                break;

            case 63:

                this.gravity = -1;
                // Kinds up to 2, including negatives, get a random frame offset from randomInt(3).
                // Larger kinds use kind itself as the offset.
                if (this.kind <= 2) {
                    this.frameOffset = MathUtil.randomInt(3);
                } else {
                    this.frameOffset = this.kind;
                }
                this.sprite = new TileSheet(245, 25, 21, 3);
                this.lifetime = MathUtil.randomRange(30, 50);
                break;
            case 64:

                if (this.kind == 1) {
                    this.sprite = new TileSheet(279, 70, 70);
                } else if (this.kind == 2) {
                    this.sprite = new TileSheet(420, 70, 70);
                } else {
                    this.sprite = new TileSheet(169, 52, 60, 40, 46);
                }
                this.drawMode = 1;
                this.lifetime = 4;
                break;

            case 65:

                this.sprite = new TileSheet(171, 153, 84, 100, 54);
                this.drawMode = 2;
                this.lifetime = 8;
                this.gravity = -1;
                break;
            case 66:
                this.gravity = -1;
                this.sprite = new TileSheet(226, 13, 11, 3);

                this.lifetime = MathUtil.randomRange(15, 20);
                break;

            case 68:

                this.sprite = new TileSheet(177, 48, 56, 40, 47);
                this.lifetime = 8;
                this.drawMode = 2;
                // The chained effect 59 is created 10 above this effect's position.
                EffectSender.create((short) 59, 0, this.posX, this.posY
                        - 10, this.facing, this.source);
                break;
            case 69:

                // Records the screen's current x when the effect is set up. Case 163 does the
                // same.
                this.worldX = Screen.x;
                this.initVariant(2);
                this.lifespan = 3000;
                break;
            case 70:
                this.lifetime = 40;
                this.initVariant(5);
                break;
            case 71:

                this.sprite = new TileSheet(190, 30, 30);
                this.lifetime = 6;
                this.drawMode = 2;
                break;
            case 72:

                this.lifetime = 3;
                this.sprite = new TileSheet(191, 60, 17);
                this.drawMode = 2;
                this.velocityX = -3;
                if (this.facing == 2) {
                    this.velocityX = 3;
                }
                break;

            case 73:
                this.spawnCount = 2;
                // Lifetime is half the horizontal distance plus one, using integer division. For
                // example, a distance of 51 gives 25 + 1 = 26, and a distance of 0 gives 1. Case
                // 74 repeats this and adds gravity -1.
                this.lifetime = (MathUtil.abs(this.targetX - this.posX)
                        / this.spawnCount) + 1;
                break;
            case 74:
                this.spawnCount = 2;
                this.lifetime = (MathUtil.abs(this.targetX - this.posX)
                        / this.spawnCount) + 1;
                this.gravity = -1;
                break;
            case 75:

                // Case 75 and case 78 set identical sheets and aiming and differ only in
                // spawnCount, 5 versus 8. spawnCount is set before aimAt runs.
                this.spawnCount = 5;
                this.sprite = new TileSheet(192, 25, 25);
                this.subSprite = new TileSheet(51, 9, 9);
                this.extraSprite = new TileSheet(52, 5, 5);
                this.aimAt(this.targetX - this.posX, this.targetY
                        - this.posY, null);
                break;
            case 76:

                this.spawnCluster();
                break;
            case 77:

                this.drawMode = 2;
                this.sprite = new TileSheet(85, 34, 34, 28, 28);
                this.lifetime = 12;
                break;
            case 78:

                this.spawnCount = 8;
                this.sprite = new TileSheet(192, 25, 25);
                this.subSprite = new TileSheet(51, 9, 9);
                this.extraSprite = new TileSheet(52, 5, 5);
                this.aimAt(this.targetX - this.posX, this.targetY
                        - this.posY, null);
                break;
            case 79:
                // The level-up sheet is loaded once and shared.
                if (Image.levelUpSheet == null) {
                    Image.levelUpSheet = new TileSheet(Sprite.loadFromResource("/interface/levelup.png"), 115, 35);
                }
                this.sprite = Image.levelUpSheet;
                this.velocityY = -3;
                // Odd kinds rise more slowly. Because Java's % keeps the sign, a negative odd kind
                // gives -1 here and keeps the faster -3.
                if (this.kind % 2 == 1) {
                    this.velocityY = -2;
                }
                this.lifetime = 18;
                // The frame offset is the kind, so each kind shows a different frame of the shared
                // level-up sheet.
                this.frameOffset = this.kind;
                break;
            case 80:
                this.sprite = new TileSheet(11, 40, 50);
                this.lifetime = 4;
                this.drawMode = 2;
                break;
            case 81:

                this.sprite = new TileSheet(106, 28, 28);
                this.lifetime = 6;
                this.drawMode = 2;
                break;
            case 82:
                this.sprite = new TileSheet(198, 40, 40);
                this.subSprite = new TileSheet(85, 34, 34, 28, 28);
                this.lifetime = 6;
                this.drawMode = 2;
                break;
            case 83:

                this.spawnAssault();
                break;
            case 84:

                this.spawnBurst();
                break;
            case 85:

                // Same spread setup as case 30 but with 10 as the fourth setupSpread argument. The
                // sprite and subSprite are assigned only after setupSpread returns.
                this.energy = this.kind;
                this.destX = this.posX * 1000;
                this.destY = this.posY * 1000;
                this.lifetime = MathUtil.randomRange(4, 6);
                this.spawnCount = 5;
                this.spread = 10;
                this.cooldown = 20;
                this.phase = 4;

                this.setupSpread(this.spawnCount, this.spread,
                        this.cooldown, 10, this.phase);

                this.sprite = new TileSheet(51, 9, 9);
                this.subSprite = new TileSheet(52, 5, 5);
                break;
            case 86:

                this.drawMode = 2;
                this.lifetime = 6;
                this.sprite = new TileSheet(84, 64, 40);
                break;
            case 87:

                this.spawnCount = 100;
                this.sprite = new TileSheet(80, 30, 15);
                this.drawMode = 2;
                this.lifetime = MathUtil.randomRange(6, 12);
                this.posX *= 100;
                this.posY *= 100;
                this.initSpeed();
                break;
            case 88:
                this.sprite = new TileSheet(46, 70, 100, 49, 70);
                // Twenty-one steps: entries 0 to 2 are 0, 3 to 5 are 1, 6 to 12 are 2, 13 to 15
                // are 3, and 16 to 20 are 4. The lifetime matches the table's 21 entries.
                this.frameSteps = new int[21];
                this.frameSteps[3] = 1;
                this.frameSteps[4] = 1;
                this.frameSteps[5] = 1;
                this.frameSteps[6] = 2;
                this.frameSteps[7] = 2;
                this.frameSteps[8] = 2;
                this.frameSteps[9] = 2;
                this.frameSteps[10] = 2;
                this.frameSteps[11] = 2;
                this.frameSteps[12] = 2;
                this.frameSteps[13] = 3;
                this.frameSteps[14] = 3;
                this.frameSteps[15] = 3;
                this.frameSteps[16] = 4;
                this.frameSteps[17] = 4;
                this.frameSteps[18] = 4;
                this.frameSteps[19] = 4;
                this.frameSteps[20] = 4;
                this.lifetime = this.frameSteps.length;
                // Creates effect 17 with a random variant from randomRange(20, 30). Case 142 makes
                // the same call.
                EffectSender.create((short) 17, MathUtil.randomRange(20, 30), this.posX, this.posY, this.facing, this.source);
                break;
            case 89:

                this.sprite = new TileSheet(34, 62, 64, 45, 46);
                this.lifetime = 6;
                this.drawMode = 2;
                break;
            case 90:

                // Kind 1 uses a five-argument sheet, and every other kind uses sheet 26.
                if (this.kind == 1) {
                    this.sprite = new TileSheet(195, 40, 27, 40, 27);
                } else {
                    this.sprite = new TileSheet(26, 40, 20);
                }
                this.drawMode = 2;
                this.lifetime = 4;
                break;
            case 91:
                this.lifetime = 4;
                // The table is {4, 3, 2, 0}, one entry for each of the 4 lifetime steps.
                this.frameSteps = new int[4];
                this.frameSteps[0] = 4;
                this.frameSteps[1] = 3;
                this.frameSteps[2] = 2;
                this.sprite = new TileSheet(121, 32, 32);
                break;
            case 92:

                this.lifetime = 4;
                // The table is {4, 4, 5, 5}, again matching the lifetime of 4.
                this.frameSteps = new int[4];
                this.frameSteps[0] = 4;
                this.frameSteps[1] = 4;
                this.frameSteps[2] = 5;
                this.frameSteps[3] = 5;
                this.sprite = new TileSheet(85, 34, 34, 28, 28);
                break;
            case 93:
                this.spawnBolt();
                break;
            case 95:

                // The particle count comes from randomRange(5, 8). Each particle records its
                // starting y in startY before receiving an upward velocity drawn from
                // randomRange(2, 4).
                int count = MathUtil.randomRange(5, 8);
                for (int idx = 0; idx < count; idx++) {
                    Particle particle2 = new Particle(
                            MathUtil.randomSigned(20), MathUtil.randomInt(10));
                    particle2.startY = particle2.posY;
                    particle2.velocityY = -MathUtil.randomRange(2, 4);
                    this.particles.add(particle2);
                }
                break;
            case 96:
                this.spawnHook();
                break;
            case 97:
                this.spawnFromTarget();
                break;
            case 98:

                this.sprite = new TileSheet(92, 64, 126, 45, 89, 1);
                this.subSprite = new TileSheet(99, 32, 32);
                this.lifetime = 16;
                break;
            case 99:

                this.sprite = new TileSheet(201, 64, 50, 45, 35);
                this.subSprite = new TileSheet(202, 40, 92, 30, 69, 1);
                this.extraSprite = new TileSheet(99, 32, 32);
                this.lifetime = 12;
                break;
            case 100:

                this.sprite = new TileSheet(144, 37, 55);
                this.drawMode = 3;
                this.lifetime = 6;
                break;
            case 101:
                this.spawnRepeat();
                break;
            case 102:
                this.spawnFollower();
                break;
            case 103:
                this.initPattern();
                break;
            case 104:
                this.spawnFormation();
                break;
            case 105:
                this.spawnRow();
                break;
            case 106:

                this.lifetime = 10;
                this.sprite = new TileSheet(101, 40, 47);
                break;
            case 107:

                this.spawnRound();
                break;
            case 108:

                // On low graphics the effect is marked finished, but the column setup below still
                // runs. Cases 109, 110 and 115 follow the same pattern.
                if (Screen.isLowGraphics()) {
                    this.finished = true;
                }
                this.spawnColumn();
                break;
            case 109:

                if (Screen.isLowGraphics()) {
                    this.finished = true;
                }
                this.sprite = new TileSheet(223, 19, 15);
                this.drawMode = 2;
                // Lifetime is the frame count times drawMode, which is 2 here. For example, a
                // 4-frame sheet gives 8.
                this.lifetime = this.sprite.frameCount * this.drawMode;
                // Shifts the effect up by the sheet height, and left by the sheet width when
                // facing is 2. Both rely on the sprite having been assigned just above.
                this.posY -= this.sprite.height;
                if (this.facing == 2) {
                    this.posX -= this.sprite.width;
                }
                break;
            case 110:
            case 115:

                if (Screen.isLowGraphics()) {
                    this.finished = true;
                }
                this.spawnRound();
                break;
            case 111:

                this.lifetime = 60;
                this.sprite = new TileSheet(238, 30, 73);
                this.subSprite = new TileSheet(67, 3, 25, 1);
                this.extraSprite = new TileSheet(239, 38, 22, 38, 22);
                // Three particles, each with an upward velocity drawn from randomRange(12, 20).
                // The random start frame is bounded by the subSprite's frameCount, so the
                // subSprite must be assigned before this loop.
                for (int idx = 0; idx < 3; idx++) {
                    Particle particle3 = new Particle(MathUtil
                            .randomSigned(20), -5 + MathUtil.randomInt(10));
                    particle3.velocityY = -MathUtil.randomRange(12, 20);
                    particle3.frame = MathUtil.randomInt(this.subSprite.frameCount);
                    this.particles.add(particle3);
                }
                break;
            case 112:

                this.gravity = -1;
                this.sprite = new TileSheet(246, 49, 21, 35, 15, 4);
                this.lifetime = 40;
                break;
            case 113:

                this.sprite = new TileSheet(252, 62, 64, 40, 41);
                this.subSprite = new TileSheet(174, 40, 40, 4);
                this.spawnCount = 12;
                // Kind 2 raises spawnCount from 12 to 14. variant is a random value from
                // randomInt(90).
                if (this.kind == 2) {
                    this.spawnCount = 14;
                }
                this.lifetime = 10;
                this.variant = MathUtil.randomInt(90);
                break;
            case 114:

                this.velocityX = 3;
                // In this case facing 0 is the negative direction and any other facing is
                // positive, which is the opposite test from cases 16, 72, 132 and 135.
                if (this.facing == 0) {
                    this.velocityX = -3;
                }
                this.sprite = new TileSheet(259, 30, 14);
                this.lifetime = 4;
                this.drawMode = 2;
                break;
            case 116:

                // Only kind 1 sets gravity -1. Other kinds leave gravity unchanged.
                if (this.kind == 1) {
                    this.gravity = -1;
                }
                this.sprite = new TileSheet(268, 24, 32);
                this.lifetime = 20;
                break;
            case 117:

                this.gravity = -1;
                this.sprite = new TileSheet(269, 24, 10);
                // When randomInt(3) returns 0, the effect shows frame offset 1 instead of the
                // default.
                if (MathUtil.randomInt(3) == 0) {
                    this.frameOffset = 1;
                }
                this.lifetime = MathUtil.randomRange(16, 30);
                break;
            case 118:

                this.sprite = new TileSheet(144, 37, 55);
                this.drawMode = 3;
                this.lifetime = 6;
                break;
            case 119:

                this.spawnLine();
                break;
            case 120:

                this.spawnGroupB();
                break;
            case 121:

                this.frameSteps = new int[]{-1448732, -659216, -198408,
                    -1, -1};
                this.lifetime = 16;
                break;
            case 122:

                this.lifetime = 10;
                this.drawMode = 2;
                this.sprite = new TileSheet(289, 60, 60, 3);
                break;
            case 123:

                this.lifetime = 8;
                this.drawMode = 2;
                this.sprite = new TileSheet(290, 60, 60, 4);
                // Clamps kind so that values above 3 act as 3.
                if (this.kind > 3) {
                    this.kind = 3;
                }
                break;
            case 124:

                this.sprite = new TileSheet(246, 49, 21, 4);
                // Twenty-eight steps: the table starts 3, 1, 0, then holds 5 from index 3 to 23,
                // and ends with 0, 1, 2, 3 at indices 24 to 27. The lifetime equals its 28
                // entries.
                this.frameSteps = new int[28];
                this.frameSteps[0] = 3;
                this.frameSteps[1] = 1;
                this.frameSteps[3] = 5;
                this.frameSteps[4] = 5;
                this.frameSteps[5] = 5;
                this.frameSteps[6] = 5;
                this.frameSteps[7] = 5;
                this.frameSteps[8] = 5;
                this.frameSteps[9] = 5;
                this.frameSteps[10] = 5;
                this.frameSteps[11] = 5;
                this.frameSteps[12] = 5;
                this.frameSteps[13] = 5;
                this.frameSteps[14] = 5;
                this.frameSteps[15] = 5;
                this.frameSteps[16] = 5;
                this.frameSteps[17] = 5;
                this.frameSteps[18] = 5;
                this.frameSteps[19] = 5;
                this.frameSteps[20] = 5;
                this.frameSteps[21] = 5;
                this.frameSteps[22] = 5;
                this.frameSteps[23] = 5;
                this.frameSteps[25] = 1;
                this.frameSteps[26] = 2;
                this.frameSteps[27] = 3;
                this.lifetime = this.frameSteps.length;
                this.gravity = -1;
                break;
            case 125:

                // Eighteen steps forming a ramp: 0, 1, 2, 3, then ten 4s at indices 4 to 13, then
                // 3, 2, 1 and a final 0. The lifetime is 18.
                this.frameSteps = new int[18];
                this.frameSteps[1] = 1;
                this.frameSteps[2] = 2;
                this.frameSteps[3] = 3;
                this.frameSteps[4] = 4;
                this.frameSteps[5] = 4;
                this.frameSteps[6] = 4;
                this.frameSteps[7] = 4;
                this.frameSteps[8] = 4;
                this.frameSteps[9] = 4;
                this.frameSteps[10] = 4;
                this.frameSteps[11] = 4;
                this.frameSteps[12] = 4;
                this.frameSteps[13] = 4;
                this.frameSteps[14] = 3;
                this.frameSteps[15] = 2;
                this.frameSteps[16] = 1;
                this.lifetime = this.frameSteps.length;
                this.sprite = new TileSheet(294, 57, 57, 3);
                break;
            case 126:
                this.spawnSpiral();
                break;
            case 127:
                this.initOffsets();
                break;
            case 128:
                this.spawnDrift();
                break;
            case 129:
            case 166:
                break;
            case 160:
                this.spawnParticles();
                break;
            case 161:
                this.initShape();
                break;
            case 162:
                this.setupSpawn();
                break;
            case 130:
                this.spawnSparks();
                break;
            case 131:

                this.sprite = new TileSheet(306, 38, 22, 3);
                break;
            case 132:

                this.sprite = new TileSheet(309, 78, 70, 4);
                // Kind 0 gives a short, slow push of speed 6 over 4 steps. Any other kind pushes
                // at 16 over 16 steps. Only facing 2 makes the speed positive.
                if (this.kind == 0) {
                    this.lifetime = 4;
                    this.drawMode = 1;
                    this.velocityX = -6;
                    if (this.facing == 2) {
                        this.velocityX = 6;
                    }
                } else {
                    this.lifetime = 16;
                    this.drawMode = 1;
                    this.velocityX = -16;
                    if (this.facing == 2) {
                        this.velocityX = 16;
                    }
                }
                break;
            case 133:

                if (this.kind == 1) {
                    this.sprite = new TileSheet(314, 96, 39);
                } else {
                    this.sprite = new TileSheet(312, 121, 77);
                }
                this.lifetime = 30;
                this.gravity = -1;
                break;
            case 134:

                this.sprite = new TileSheet(314, 96, 39);
                this.subSprite = new TileSheet(315, 77, 54, 3);
                this.lifetime = 30;
                this.gravity = -1;
                break;
            case 135:

                this.sprite = new TileSheet(320, 62, 44);
                this.lifetime = 4;
                this.drawMode = 2;
                this.velocityX = -20;
                if (this.facing == 2) {
                    this.velocityX = 20;
                }
                break;
            case 136:

                this.sprite = new TileSheet(321, 52, 70, 3);
                this.drawMode = 1;
                // Each of the 20 rows is one step of life, and the lifetime is set from
                // grid.length. Every row is either empty or holds one value, except rows 13 to 15
                // and 17 to 19, which hold three values each.
                this.grid = new int[20][];
                this.grid[0] = new int[1];
                this.grid[1] = new int[]{3};
                this.grid[2] = new int[0];
                this.grid[3] = new int[0];
                this.grid[4] = new int[0];
                this.grid[5] = new int[]{1};
                this.grid[6] = new int[]{4};
                this.grid[7] = new int[0];
                this.grid[8] = new int[0];
                this.grid[9] = new int[0];
                this.grid[10] = new int[]{2};
                this.grid[11] = new int[]{5};
                this.grid[12] = new int[0];
                this.grid[13] = new int[]{3, 2, 1};
                this.grid[14] = new int[]{0, 2, 4};
                this.grid[15] = new int[]{3, 5, 4};
                this.grid[16] = new int[0];
                this.grid[17] = new int[]{3, 2, 1};
                this.grid[18] = new int[]{0, 2, 4};
                this.grid[19] = new int[]{3, 5, 4};
                this.lifetime = this.grid.length;
                break;
            case 137:

                this.spawnShots();
                break;
            case 138:
                this.lifetime = 5;
                this.sprite = new TileSheet(243, 36, 36, 4);
                break;
            case 139:
                if (this.kind == 1) {
                    this.sprite = new TileSheet(407, 52, 199, 1);
                } else {
                    this.sprite = new TileSheet(327, 38, 198, 1);
                }
                // Kind 1 uses a 10-entry table and every other kind a 9-entry table. Both contain
                // negative entries. The lifetime follows the table's length.
                if (this.kind == 1) {
                    this.frameSteps = new int[10];
                    this.frameSteps[2] = -1;
                    this.frameSteps[3] = 1;
                    this.frameSteps[4] = -1;
                    this.frameSteps[7] = -1;
                    this.frameSteps[8] = 1;
                    this.frameSteps[9] = 1;
                } else {
                    this.frameSteps = new int[9];
                    this.frameSteps[2] = -1;
                    this.frameSteps[3] = 1;
                    this.frameSteps[4] = -1;
                    this.frameSteps[5] = 2;
                    this.frameSteps[6] = 2;
                    this.frameSteps[7] = -1;
                    this.frameSteps[8] = 3;
                }
                this.lifetime = this.frameSteps.length;
                break;
            case 140:
            case 167:

                this.spawnBurstRow();
                break;
            case 141:

                // colorIndex is taken from kind and passed along when the sheet is built.
                this.colorIndex = this.kind;
                this.sprite = new TileSheet(335, 80, 80, (byte) 2, this.colorIndex);
                this.lifetime = 8;
                this.drawMode = 2;
                break;
            case 142:

                this.sprite = new TileSheet(46, 70, 100, 49, 70);
                // Kind 1 gives 15 steps: two 0s, eleven 1s and then two 4s. Every other kind gives
                // 11 steps that are all 0 except the last two, which are 4.
                if (this.kind == 1) {
                    this.frameSteps = new int[15];
                    this.frameSteps[2] = 1;
                    this.frameSteps[3] = 1;
                    this.frameSteps[4] = 1;
                    this.frameSteps[5] = 1;
                    this.frameSteps[6] = 1;
                    this.frameSteps[7] = 1;
                    this.frameSteps[8] = 1;
                    this.frameSteps[9] = 1;
                    this.frameSteps[10] = 1;
                    this.frameSteps[11] = 1;
                    this.frameSteps[12] = 1;
                    this.frameSteps[13] = 4;
                    this.frameSteps[14] = 4;
                } else {
                    this.frameSteps = new int[11];
                    this.frameSteps[9] = 4;
                    this.frameSteps[0xa] = 4;
                }
                this.lifetime = this.frameSteps.length;
                EffectSender.create((short) 17, MathUtil.randomRange(20, 30), this.posX, this.posY, this.facing, this.source);
                break;
            case 143:

                // Only kinds 0 to 11 are accepted, which maps them to sheets 338 to 349. Any other
                // kind marks the effect finished and skips the rest of this case.
                if (this.kind < 0 || this.kind > 11) {
                    this.finished = true;
                    break;
                }
                this.sprite = new TileSheet(338 + this.kind, 1);
                this.lifetime = 30;
                // Launches upward at 9, adjusted by a random value from randomSigned(3).
                this.velocityY = -9 + MathUtil.randomSigned(3);
                break;
            case 144:

                this.energy = this.kind;
                this.gravity = -1;
                // Same pattern as case 30, with gravity and a wider spread: 7 spawns, spread 15
                // and 8 in the last setupSpread slot.
                this.destX = this.posX * 1000;
                this.destY = this.posY * 1000;
                this.lifetime = MathUtil.randomRange(4, 6);
                this.spawnCount = 7;
                this.spread = 15;
                this.cooldown = 20;
                this.phase = 8;

                this.setupSpread(this.spawnCount, this.spread,
                        this.cooldown, 0, this.phase);
                break;
            case 145:

                this.energy = this.kind;
                this.gravity = -1;
                this.destX = this.posX * 1000;
                this.destY = this.posY * 1000;
                this.lifetime = MathUtil.randomRange(4, 6);
                this.spawnCount = 5;
                this.spread = 10;
                this.cooldown = 15;
                this.phase = 4;

                this.setupSpread(this.spawnCount, this.spread,
                        this.cooldown, 0, this.phase);
                break;
            case 146: {
                this.sprite = new TileSheet(85, 34, 34, 28, 28);
                // The first loop adds four particles at speed 7. The angle steps by 120 after the
                // first and third particles and by 60 after the others, giving 30, 150, 210 and
                // 330. The second loop adds four particles at speed 12, at angles 0, 90, 180 and
                // 270.
                int angle = 30;
                for (int idx = 0; idx < 4; idx++) {
                    // Particle positions are scaled by 1000, matching the scale used for
                    // destX/destY elsewhere in this method.
                    Particle particle4 = new Particle(this.posX * 1000, this.posY * 1000);
                    particle4.velocityX = MathUtil.cos(angle) * 7;
                    particle4.velocityY = MathUtil.sin(angle) * 7;
                    this.particles.add(particle4);
                    if (idx != 0 && idx != 2) {
                        angle += 60;
                    } else {
                        angle += 120;
                    }
                }
                angle = 0;
                for (int idx = 0; idx < 4; idx++) {
                    Particle particle5 = new Particle(this.posX * 1000, this.posY * 1000);
                    particle5.velocityX = MathUtil.cos(angle) * 12;
                    particle5.velocityY = MathUtil.sin(angle) * 12;
                    this.particles.add(particle5);
                    angle += 90;
                }
                this.lifetime = 10;
                break;
            }
            case 147:
                this.initTemplate();
                break;
            case 148:

                this.sprite = new TileSheet(312, 121, 77);
                this.lifetime = 20;
                this.gravity = -1;
                break;
            case 149:

                this.sprite = new TileSheet(327, 38, 198, 1);
                this.lifetime = 4;
                this.drawMode = 1;
                // Cases 149 to 152 anchor y to the target, each with its own offset: the target's
                // base here, its top in case 150, its mid-height in case 151 and 4 below its base
                // in case 152.
                this.posY = this.target.y;
                break;
            case 150:

                this.sprite = new TileSheet(367, 35, 14);
                this.lifetime = 1000;
                this.drawMode = 2;
                this.posY = this.target.y - this.target.height;
                break;
            case 151:

                this.sprite = new TileSheet(87, 35, 35, 5);
                this.lifetime = 5;
                this.drawMode = 1;
                this.posY = this.target.y - this.target.height / 2;
                break;
            case 152:

                this.sprite = new TileSheet(368, 56, 92);
                this.lifetime = 1000;
                this.frameSteps = new int[14];
                this.frameSteps[0] = -1;
                this.frameSteps[1] = -1;
                this.frameSteps[6] = 1;
                this.frameSteps[7] = 1;
                this.frameSteps[8] = 1;
                this.frameSteps[9] = 1;
                this.frameSteps[10] = 1;
                this.frameSteps[11] = 1;
                this.frameSteps[12] = 1;
                this.frameSteps[13] = 1;
                this.posY = this.target.y + 4;
                break;
            case 153:

                this.sprite = new TileSheet(369, 37, 59);
                this.subSprite = new TileSheet(370, 14, 16);
                this.extraSprite = new TileSheet(221, 5, 5, 4);
                this.lifetime = 250;
                // Sets the target's state to 2 and replaces its script with one built from command
                // 9999 with argument 256. Case 158 uses argument 257 and case 178 argument 280.
                this.target.state = 2;
                Command command = new Command((short) 9999, (short) 256);

                this.target.script = new Script(command, this.target, null);

                this.posX = this.target.x + 3;
                // Sits 3 to the right of the target, or 3 to the left when the target's direction
                // is 0.
                if (this.target.direction == 0) {
                    this.posX = this.target.x - 3;
                }
                break;
            case 154:
            case 155:

                this.spawnBurst2();
                break;
            case 156:

                this.sprite = new TileSheet(381, 64, 35);
                this.velocityY = -6;
                this.posY = this.target.y - this.target.height;
                this.destY = 0;
                this.lifetime = 1000;
                break;
            case 157:

                this.sprite = new TileSheet(382, 58, 80, 3);
                this.velocityX = MathUtil.randomInt(3);
                if (this.facing == 0) {
                    this.velocityX = -this.velocityX;
                }
                // Lifts the effect by twice the last digit of the tick counter, because % binds
                // tighter than <<. For example, ticks 37 gives 7 << 1 = 14, so the lift ranges
                // from 0 to 18.
                this.posY -= (Screen.ticks % 10 << 1);
                this.lifetime = 15;
                this.randomOffset = MathUtil.randomInt(4);
                this.gravity = -1;
                break;
            case 158:

                // Copies the target's direction into facing. The mirror and position rules that
                // follow are based on this copied value.
                this.facing = (byte) this.target.direction;
                this.sprite = new TileSheet(385, 15, 27);

                this.subSprite = new TileSheet(386, 12, 22);
                this.extraSprite = new TileSheet(221, 5, 5, 4);
                this.overlaySprite = new TileSheet(18, 20, 21);
                this.lifetime = 130;
                this.target.state = 2;
                // command is the local declared under case 153. A switch body is a single scope,
                // so this case and case 178 assign that variable without declaring it.
                command = new Command((short) 9999, (short) 257);
                this.posY -= 15;

                this.target.script = new Script(command, this.target, null);

                // Starts 25 to the side of the target and sets destX 14 back toward the target.
                // For example, target x 100 gives posX 125 and destX 111, or posX 75 and destX 89
                // when facing is 0.
                this.posX = this.target.x + 25;
                this.destX = this.posX - 14;
                if (this.facing == 0) {
                    this.posX = this.target.x - 25;
                    this.destX = this.posX + 14;
                }
                this.destY = this.posY;
                // mirror is 1, except -1 when facing is 2.
                this.mirror = 1;
                if (this.facing == 2) {
                    this.mirror = -1;
                }
                break;
            case 163:

                this.sprite = new TileSheet(392, 101, 44);
                this.gravity = -1;
                this.lifetime = 190;
                this.destX = this.posX;
                // destY sits 24 below the start point, and the screen's x is recorded in worldX.
                this.destY = this.posY + 24;
                this.worldX = Screen.x;
                break;
            case 164:

                this.spawnRadial();
                // Gravity is set after spawnRadial returns, so it is applied only after the radial
                // setup has run.
                this.gravity = -1;
                break;
            case 168:
                this.spawnGroupC();
                break;
            case 169:
                this.spawnSingle();
                break;
            case 170:

                this.sprite = new TileSheet(414, 8);
                this.lifetime = 16;
                this.gravity = -1;
                break;
            case 171:

                this.sprite = new TileSheet(408, 4);
                this.lifetime = 8;
                this.drawMode = 2;
                break;
            case 172:

                this.sprite = new TileSheet(402, 4);
                this.lifetime = 12;
                break;
            case 173:

                this.sprite = new TileSheet(403, 2);
                this.lifetime = 4;
                break;
            case 174:

                this.sprite = new TileSheet(411, 3);
                this.lifetime = 12;
                break;
            case 175:
                this.lifetime = 15;
                if (this.target != null) {
                    this.posX = this.target.x;
                    this.posY = this.target.y - this.target.height - 20;
                }
                this.sprite = new TileSheet(25, 80, 40);
                this.subSprite = new TileSheet(329, 56, 31);
                this.extraSprite = new TileSheet(238, 30, 73);
                this.overlaySprite = new TileSheet(195, 2);
                break;
            case 176:

                this.sprite = new TileSheet(71, 5);
                this.lifetime = 5;
                break;
            case 177:

                // Kinds 0 and 1 load their own image. Any other kind leaves the sprite as it was.
                // Odd kinds rise at speed 2 instead of 3, as in case 79.
                if (this.kind == 0) {
                    this.sprite = new TileSheet(Sprite.loadFromResource("/interface/pvp3_e.png"), 1);
                } else {
                    if (this.kind == 1) {
                        this.sprite = new TileSheet(Sprite.loadFromResource("/interface/pvp4_e.png"), 1);
                    }
                }
                this.velocityY = -3;
                if (this.kind % 2 == 1) {
                    this.velocityY = -2;
                }
                this.lifetime = 18;
                this.frameOffset = 0;
                break;
            case 178:

                this.sprite = new TileSheet(Sprite.loadFromResource("/eff/goal.png"), 4);
                this.lifetime = 30;
                this.extraSprite = new TileSheet(Sprite.loadFromResource("/eff/khungthanh.png"), 1);
                this.subSprite = new TileSheet(Sprite.loadFromResource("/eff/ball.png"), 4);
                this.posX = this.target.x;
                this.posY = this.target.y;
                // The aim point is 200 to the right of and 30 above the target. aimAt then
                // subtracts a random amount from randomInt(20) from the vertical offset.
                this.targetX = posX + 200;
                this.targetY = posY - 30;
                this.velocityX = 5;
                this.velocityY = -1;
                this.spawnCount = 10;
                this.aimAt(this.targetX - this.posX, this.targetY - this.posY - MathUtil.randomInt(20), null);

                // The final lifetime is 40, because this assignment follows the earlier one in
                // this case.
                this.lifetime = 40;
                // The target's action and state are both set to 2 before its script is replaced
                // with one built from command argument 280.
                this.target.action = 2;
                this.target.state = 2;
                command = new Command((short) 9999, (short) 280);

                this.target.script = new Script(command, this.target, null);

        }
    }
}
