/*
 * Builds the starting state for many enemy-attack and visual-effect kinds. Each private init
 * method reads the origin, target, kind, variant or facing already set on the actor. It then picks
 * sprite sheets, sets shared fields such as count, mode, spread and subtype, and fills the
 * particles list with randomised debris. Those fields and the origin must be in place before an
 * init method runs, because none of them sets those inputs itself. The static clears() drops the
 * one table shared by all instances.
 */
package game2;

// Builders that set up the sprites and particles for the different enemy and effect kinds,
// and a static table cache that can be cleared.
public final class Animator extends Actor2 {
    /**
     * Picks the sub-configuration inside most builders. The default 0 lands in each builder's else
     * branch, and initSpawnRing can force it back to 0 in low-graphics mode.
     */
    private byte variant = 0;
    /**
     * Every builder that spawns pieces appends them here. initHook adds the Missile returned by
     * launchMissile instead of a plain Particle.
     */
    private EntityList particles = new EntityList();
    private EntityList extraParticles = new EntityList();
    private int counter = 0;
    private int step = 0;
    private int value;
    /**
     * initTargetedStart and initHook check this for null first. initAimedLine and initChase read
     * its position directly, so it must be set before either of those runs.
     */
    private Character target;
    private boolean visible = true;
    /**
     * Per-step table: a 20-entry table in initSegments, where count is set to its length, or one
     * of five tables in initSnake, where the single particle's lifetime is set to its length.
     */
    private int[] pattern;
    private int[][] grid;
    private long startTime;
    private int level;
    /**
     * Filled by initChase with one entry per step of count, rising and then falling.
     */
    private int[] offsets;
    /**
     * Records how many rain drops initRainDrops actually spawned, which is 20 or 10 in
     * low-graphics mode.
     */
    private int burstCount = 0;
    private int[] frames;
    private int effectType;
    /**
     * Static, so it is shared across every Animator instance; clears() resets it to null.
     */
    private static int[][] sharedTable;
    private int[] values;
    private int markX;
    private int markY;
    private int markIndex;

    // ---------------------------------------------------------------
    // Level enemy attacks
    // ---------------------------------------------------------------
    private void initLevelAttack() {
        // The sheet 139 defaults set here cover every kind except 107, 110 and 115. Those three
        // replace the sheet, the debris count and the count, and each debris starts with count as
        // its lifetime.
        count = MathUtil.randomBetween(24, 40);
        sprite = new SpriteSheet(139, 10, 10);
        int debrisCount = MathUtil.randomBetween(4, 8);
        count = MathUtil.randomBetween(34, 60);
        if (kind == 107) {
            sprite = new SpriteSheet(162, 10, 20);
            debrisCount = MathUtil.randomBetween(3, 5);
            count = MathUtil.randomBetween(10, 16);
        } else if (kind == 110) {
            sprite = new SpriteSheet(227, 10, 10, 4);
            subSprite = new SpriteSheet(226, 13, 11, 3);
            count = MathUtil.randomBetween(34, 60);
        } else if (kind == 115) {
            debrisCount = MathUtil.randomBetween(10, 14);
            sprite = new SpriteSheet(262, 20, 15);
            subSprite = new SpriteSheet(261, 61, 33);
            count = MathUtil.randomBetween(104, 130);
        }
        for (int i = 0; i < debrisCount; i++) {
            Particle debris;
            (debris = new Particle()).x = originX + MathUtil.randomOffset(5);
            debris.y = originY + MathUtil.randomOffset(7);
            debris.frame = MathUtil.randomBelow(sprite.frameCount);
            debris.radius = MathUtil.randomBetween(12, 16);
            debris.type = MathUtil.randomBelow(2);
            // A signed random value shifted down by 6, so the vertical speed is biased toward
            // negative before any kind-specific override.
            debris.velocityY = MathUtil.randomSigned(2, 5) - 6;
            debris.velocityX = MathUtil.randomBelow(5);
            // Copying count into each piece ties the debris lifetime to the effect's own length.
            // Kind 115 replaces this further down with its own radius-based value.
            debris.lifetime = count;
            if (kind == 110) {
                debris.frame = MathUtil.randomBelow(4);
                debris.lifetime = count;
            } else if (kind == 115) {
                // Kind 115 raises each piece 15 above the jittered spot. The first piece (i == 0)
                // always shows frame 3 while the rest take frames below 3, and the lifetime
                // becomes radius plus randomBetween(70, 100).
                debris.y -= 15;
                if (i == 0)
                    debris.frame = 3;
                else
                    debris.frame = MathUtil.randomBelow(3);
                debris.radius = MathUtil.randomBetween(8, 12);
                debris.lifetime = debris.radius + MathUtil.randomBetween(70, 100);
                debris.velocityX = 1 + MathUtil.randomBelow(5);
                // Assigned on every loop pass for kind 115, so after the loop flip is -1 whenever
                // at least one debris was made.
                flip = -1;
            } else if (kind == 107) {
                debris.type = MathUtil.randomBelow(2);
                debris.velocityY = MathUtil.randomSigned(2, 5);
                debris.velocityX = MathUtil.randomBetween(2, 5);
            }
            // Negating every even-indexed piece splits the spray into left-moving and right-moving
            // halves. With 5 pieces, indices 0, 2 and 4 go one way and 1 and 3 the other.
            if (i % 2 == 0)
                debris.velocityX = -debris.velocityX;
            particles.add(debris);
        }
    }

    // ---------------------------------------------------------------
    // Basic wave attacks
    // ---------------------------------------------------------------
    private void initWaveAttack() {
        // Variant 1 lowers both the debris count and count and uses sheet 79 as subSprite. Variant
        // 2 and every other variant keep the default counts and differ only in sheets.
        count = MathUtil.randomBetween(10, 14);
        int debrisCount = MathUtil.randomBetween(5, 9);
        if (variant == 1) {
            debrisCount = MathUtil.randomBetween(3, 7);
            count = MathUtil.randomBetween(6, 10);
            subSprite = new SpriteSheet(79, 25, 25);
            sprite = new SpriteSheet(142, 10, 10);
        } else if (variant == 2) {
            subSprite = new SpriteSheet(87, 35, 35, 28, 28);
            sprite = new SpriteSheet(214, 8, 8);
        } else {
            subSprite = new SpriteSheet(141, 50, 54, 36, 39);
            sprite = new SpriteSheet(142, 10, 10);
        }
        for (int i = 0; i < debrisCount; i++) {
            Particle debris;
            (debris = new Particle()).x = (originX + MathUtil.randomOffset(20));
            debris.y = (originY + MathUtil.randomOffset(20));
            // The frame is drawn from the chosen sprite's own frame count, so it stays valid
            // whichever branch set the sheet.
            debris.frame = MathUtil.randomBelow(sprite.frameCount);
            debris.type = MathUtil.randomBelow(2);
            debris.velocityY = MathUtil.randomSigned(1, 4);
            debris.velocityX = MathUtil.randomBetween(1, 4);
            // Alternating sign as in the level attack, so the pieces spread to both sides of the
            // origin.
            if (i % 2 == 0)
                debris.velocityX = -debris.velocityX;
            particles.add(debris);
        }
    }

    // ---------------------------------------------------------------
    // Spawn ring effect
    // ---------------------------------------------------------------
    private void initSpawnRing() {
        sprite = new SpriteSheet(27, 24, 32);
        count = 10;
        // In low-graphics mode variants 4 and above collapse to 0, so the default sheet 27 is used
        // for all of them.
        if (canvas.isLowGraphics()) {
            if (variant >= 4)
                variant = 0;
        }
        // Variants 1, 11 and 12 share the sheet 99 set, add a subSprite and lengthen count from 10
        // to 14.
        if (variant == 1 || variant == 11 || variant == 12) {
            sprite = new SpriteSheet(99, 32, 32);
            subSprite = new SpriteSheet(138, 62, 64, 47, 48);
            count = 14;
        } else if (variant == 2)
            sprite = new SpriteSheet(225, 24, 32);
        else if (variant == 3)
            sprite = new SpriteSheet(85, 34, 34, 28, 28);
        else if (variant >= 4 && variant <= 7) {
            // Maps variants 4 to 7 onto subtypes 0 to 3 on one shared sheet. Variant 8 uses the
            // same sheet but leaves subtype as it was, and variant 9 forces subtype 2.
            subtype = variant - 4;
            sprite = new SpriteSheet(273, 24, 24, 4);
        } else if (variant == 8)
            sprite = new SpriteSheet(273, 24, 24, 4);
        else if (variant == 9) {
            subtype = 2;
            sprite = new SpriteSheet(273, 24, 24, 4);
        } else if (variant == 10)
            sprite = new SpriteSheet(99, 32, 32);
        else if (variant == 13)
            sprite = new SpriteSheet(104, 3);
        // The same three jittered particles are made for every variant; only the sheets and count
        // differ.
        for (int i = 0; i < 3; i++) {
            Particle debris = new Particle(originX + MathUtil.randomOffset(15),
                    originY + MathUtil.randomOffset(15));
            particles.add(debris);
        }
    }

    // ---------------------------------------------------------------
    // Swarm effect
    // ---------------------------------------------------------------
    private void initSwarm() {
        // Ten particles start within a small jitter of the origin with a negative-biased vertical
        // speed. Each takes a random particle variant below 4, and mode 2 is set alongside.
        sprite = new SpriteSheet(113, 25, 25);
        subSprite = new SpriteSheet(52, 5, 5);
        count = 16;
        mode = 2;
        for (int i = 0; i < 10; i++) {
            Particle debris;
            (debris = new Particle(originX + MathUtil.randomOffset(3),
                    originY + MathUtil.randomOffset(3)))
                    .velocityX = MathUtil.randomOffset(5);
            debris.velocityY = -5 + MathUtil.randomOffset(5);
            debris.variant = MathUtil.randomBelow(4);
            particles.add(debris);
        }
    }

    // ---------------------------------------------------------------
    // Targeted shot line atk
    // ---------------------------------------------------------------
    private void initTargetedShot() {
        sprite = new SpriteSheet(112, 20, 14);
        spread = 12;
        // The offset from origin to target drives both the aim and the facing. subtype becomes the
        // direction bucket of that vector's angle, so the sprite row follows the shot.
        int shotDX = targetX - originX;
        int shotDY = targetY - originY;
        aimAt(shotDX, shotDY, null);
        subtype = directionOf(MathUtil.angleOf(shotDX, shotDY));
    }

    // ---------------------------------------------------------------
    // Formation attack (swarming particles converging)
    // ---------------------------------------------------------------
    private void initFormation() {
        // Variant 1 takes the larger 50x54 sheet, and any other variant the 38x38 one.
        if (variant == 1) {
            sprite = new SpriteSheet(107, 50, 54, 38, 41);
        } else {
            sprite = new SpriteSheet(108, 38, 38, 32, 32);
        }
        subSprite = new SpriteSheet(110, 5, 5);
        trailSprite = new SpriteSheet(109, 9, 9);
        count = 30;
        mode = 2;
        for (int i = 0; i < 30; i++) {
            Particle debris;
            (debris = new Particle(originX + MathUtil.randomOffset(3),
                    originY + MathUtil.randomOffset(3)))
                    .velocityX = MathUtil.randomOffset(5);
            debris.velocityY = -5 + MathUtil.randomOffset(5);
            debris.variant = MathUtil.randomBelow(4);
            // subtype is read here but not assigned in this method, so it must be set beforehand.
            // Subtype 1 draws frames from the subSprite's frame count, while others use
            // randomBelow(2 + variant), so variant 1 gives frames below 3.
            if (subtype == 1) {
                debris.frame = MathUtil.randomBelow(subSprite.frameCount);
            } else {
                debris.frame = MathUtil.randomBelow(2 + variant);
            }
            particles.add(debris);
        }
    }

    // ---------------------------------------------------------------
    // Swarm variant formation attack
    // ---------------------------------------------------------------
    private void initSwarmFormation() {
        // Variant 1 forces subtype 1, variant 2 forces subtype 0, and any other variant picks 0 or
        // 1 at random, which then chooses between two sheet sets.
        if (variant == 1) {
            subtype = 1;
        } else if (variant == 2) {
            subtype = 0;
        } else {
            subtype = MathUtil.randomBelow(2);
        }
        if (subtype == 0) {
            sprite = new SpriteSheet(108, 38, 38, 32, 32);
            subSprite = new SpriteSheet(110, 5, 5);
            trailSprite = new SpriteSheet(109, 9, 9);
        } else {
            sprite = new SpriteSheet(113, 25, 25);
            subSprite = new SpriteSheet(221, 5, 5, 4);
            trailSprite = new SpriteSheet(220, 9, 9, 4);
        }
        count = 30;
        mode = 2;
        for (int i = 0; i < 30; i++) {
            Particle debris;
            (debris = new Particle(originX + MathUtil.randomOffset(3),
                    originY + MathUtil.randomOffset(3)))
                    .velocityX = MathUtil.randomOffset(6);
            debris.velocityY = -7 + MathUtil.randomOffset(5);
            debris.variant = MathUtil.randomBelow(4);
            // Only subtype 1 particles get a random radius below 9; subtype 0 particles leave
            // radius untouched.
            if (subtype == 1) {
                debris.radius = MathUtil.randomBelow(9);
            }
            debris.frame = MathUtil.randomBelow(3);
            particles.add(debris);
        }
    }

    // ---------------------------------------------------------------
    // Swarm variant attack (mixed swarm formation)
    // ---------------------------------------------------------------
    private void initMixedSwarm() {
        // A non-zero variant is used directly as subtype, otherwise one of 0 to 2 is picked. Only
        // 1 and 2 have their own sheet sets, so variant 3 or higher falls into the sheet 113 set
        // like subtype 0.
        if (variant != 0) {
            subtype = variant;
        } else {
            subtype = MathUtil.randomBelow(3);
        }
        if (subtype == 1) {
            sprite = new SpriteSheet(19, 5);
            subSprite = new SpriteSheet(110, 5, 5);
            trailSprite = new SpriteSheet(109, 9, 9);
        } else if (subtype == 2) {
            sprite = new SpriteSheet(50, 3);
            subSprite = new SpriteSheet(109, 9, 9);
            trailSprite = new SpriteSheet(220, 9, 9, 4);
        } else {
            sprite = new SpriteSheet(113, 25, 25);
            subSprite = new SpriteSheet(221, 5, 5, 4);
            trailSprite = new SpriteSheet(51, 9, 9);
        }
        count = 30;
        mode = 2;
        for (int i = 0; i < 30; i++) {
            Particle debris;
            (debris = new Particle(originX + MathUtil.randomOffset(3),
                    originY + MathUtil.randomOffset(3)))
                    .velocityX = MathUtil.randomOffset(6);
            debris.velocityY = -7 + MathUtil.randomOffset(5);
            debris.variant = MathUtil.randomBelow(4);
            // As in initSwarmFormation, only subtype 1 particles get a random radius.
            if (subtype == 1) {
                debris.radius = MathUtil.randomBelow(9);
            }
            debris.frame = MathUtil.randomBelow(3);
            particles.add(debris);
        }
    }

    // ---------------------------------------------------------------
    // Orb group / orbiting attack
    // ---------------------------------------------------------------
    private void initOrbGroup() {
        // Chooses one of three sheets at random. No particles are created here, only the sprite
        // and count.
        subtype = MathUtil.randomBelow(3);
        if (subtype == 0)
            sprite = new SpriteSheet(108, 5);
        else if (subtype == 1)
            sprite = new SpriteSheet(50, 3);
        else
            sprite = new SpriteSheet(113, 5);
        count = 10;
    }

    // ---------------------------------------------------------------
    // Elemental pairs attack
    // ---------------------------------------------------------------
    private void initElementalPairs() {
        sprite = new SpriteSheet(78, 22, 28);
        // Both particles share this one speed with opposite signs and opposite vertical speeds, so
        // they move in mirrored directions. For example, a speed of 2 gives (2, -3) and (-2, 3).
        int velocity = MathUtil.randomSigned(1, 4);
        Particle p1;
        (p1 = new Particle(originX, originY)).velocityX = velocity;
        p1.velocityY = -3;
        p1.lifetime = MathUtil.randomBetween(7, 12);
        particles.add(p1);
        Particle p2;
        (p2 = new Particle(originX, originY)).velocityX = -velocity;
        p2.velocityY = 3;
        p2.lifetime = MathUtil.randomBetween(7, 12);
        particles.add(p2);
        // Variant 1 adds the other two diagonals, (-v, -3) and (v, 3), making four directions.
        // These extra two have the longer randomBetween(10, 14) lifetimes.
        if (variant == 1) {
            Particle p3;
            (p3 = new Particle(originX, originY)).velocityX = -velocity;
            p3.velocityY = -3;
            p3.lifetime = MathUtil.randomBetween(10, 14);
            particles.add(p3);
            Particle p4;
            (p4 = new Particle(originX, originY)).velocityX = velocity;
            p4.velocityY = 3;
            p4.lifetime = MathUtil.randomBetween(10, 14);
            particles.add(p4);
        }
    }

    // ---------------------------------------------------------------
    // Group shot / spread fire
    // ---------------------------------------------------------------
    private void initGroupShot() {
        // Low-graphics mode deactivates the actor and returns before any sprite is set or any
        // particle is made.
        if (canvas.isLowGraphics()) {
            deactivate();
            return;
        }
        if (variant == 3) {
            sprite = new SpriteSheet(109, 4);
        } else if (variant == 2) {
            sprite = new SpriteSheet(110, 5, 5);
        } else if (variant == 1) {
            sprite = new SpriteSheet(52, 5, 5);
        } else {
            sprite = new SpriteSheet(54, 5, 5);
        }
        int particleCount = MathUtil.randomBetween(4, 7);
        for (int i = 0; i < particleCount; i++) {
            Particle debris;
            (debris = new Particle(originX + MathUtil.randomOffset(5),
                    originY + MathUtil.randomOffset(5)))
                    .velocityX = MathUtil.randomSigned(1, 5);
            // -7 plus randomBetween(1, 4) keeps the starting vertical speed negative for every
            // particle.
            debris.velocityY = -7 + MathUtil.randomBetween(1, 4);
            debris.lifetime = MathUtil.randomBetween(10, 14);
            debris.frame = MathUtil.randomBelow(sprite.frameCount);
            particles.add(debris);
        }
    }

    // ---------------------------------------------------------------
    // Missile rain from above
    // ---------------------------------------------------------------
    private void initMissileRain() {
        count = 15;
        sprite = new SpriteSheet(66, 15, 55, 1);
        subSprite = new SpriteSheet(67, 3, 25, 1);
        // The start point is moved 150 above the given origin, and the actor's vertical speed of
        // 30 is copied into the single falling particle.
        originY -= 150;
        velocityY = 30;
        Particle debris;
        (debris = new Particle(originX, originY)).velocityY = velocityY;
        debris.type = 1;
        debris.frame = 0;
        debris.lifetime = 10;
        particles.add(debris);
    }

    // ---------------------------------------------------------------
    // Missile scatter effect
    // ---------------------------------------------------------------
    private void initMissileScatter() {
        count = 15;
        sprite = new SpriteSheet(66, 15, 55, 1);
        subSprite = new SpriteSheet(67, 3, 25, 1);
        for (int i = 0; i < 10; i++) {
            Particle debris;
            (debris = new Particle(originX + MathUtil.randomOffset(20),
                    originY - MathUtil.randomBelow(30) + 10))
                    .velocityY = -2 - MathUtil.randomBelow(4);
            debris.type = 0;
            debris.frame = MathUtil.randomBelow(subSprite.frameCount);
            debris.lifetime = MathUtil.randomBetween(12, 20);
            particles.add(debris);
        }
    }

    // ---------------------------------------------------------------
    // Row attack
    // ---------------------------------------------------------------
    private void initRowAttack() {
        sprite = new SpriteSheet(199, 30, 16);
        count = 10;
        for (int i = 0; i < 4; i++) {
            Particle debris;
            (debris = new Particle()).x = originX + MathUtil.randomOffset(10);
            debris.y = originY + MathUtil.randomOffset(5);
            // i % 2 << 2 is 0 for even i and 4 for odd i, so the base speed alternates between -2
            // and +2 before jitter. For example, i = 1 gives -2 + 4 = 2.
            debris.velocityX = -2 + (i % 2 << 2) + MathUtil.randomOffset(2);
            debris.velocityY = -1 + MathUtil.randomOffset(3);
            debris.frame = MathUtil.randomBelow(2);
            debris.lifetime = MathUtil.randomBetween(6, 10);
            particles.add(debris);
        }
    }

    // ---------------------------------------------------------------
    // Triad rain attack
    // ---------------------------------------------------------------
    private void initTriadRain() {
        // Copies the canvas speed scale into baseSpeed and sets maxDistance to 1000. The three
        // particles start at y between about -29 and 0, with frames 3 plus randomBelow(3).
        baseSpeed = canvas.speedScale;
        sprite = new SpriteSheet(179, 54, 25);
        subSprite = new SpriteSheet(121, 32, 32);
        maxDistance = 1000;
        for (int i = 0; i < 3; i++) {
            Particle debris;
            (debris = new Particle()).y = -MathUtil.randomBelow(30);
            debris.velocityY = MathUtil.randomSigned(3, 8);
            debris.frame = 3 + MathUtil.randomBelow(3);
            particles.add(debris);
        }
    }

    // ---------------------------------------------------------------
    // Cluster explosion attack
    // ---------------------------------------------------------------
    private void initClusterExplosion() {
        sprite = new SpriteSheet(51, 9, 9);
        subSprite = new SpriteSheet(52, 5, 5);
        // The count of 25 to 40 is local; the inherited count field is not set by this method.
        // Each piece gets a signed speed on both axes, so they spread in all directions.
        int count30 = MathUtil.randomBetween(25, 40);
        for (int i = 0; i < count30; i++) {
            Particle debris;
            (debris = new Particle(originX + MathUtil.randomOffset(6),
                    originY + MathUtil.randomOffset(6)))
                    .lifetime = MathUtil.randomBetween(20, 30);
            debris.velocityX = MathUtil.randomSigned(1, 6);
            debris.velocityY = MathUtil.randomSigned(1, 6);
            debris.frame = MathUtil.randomBelow(3);
            particles.add(debris);
        }
    }

    // ---------------------------------------------------------------
    // Column of particles attack
    // ---------------------------------------------------------------
    private void initColumn() {
        // Same spray pattern as the level attack on the 220/221 sheets. Here type is drawn from
        // randomBelow(3), and the base vertical speed is a signed value shifted down by 5.
        count = MathUtil.randomBetween(12, 18);
        subSprite = new SpriteSheet(220, 9, 9, 4);
        sprite = new SpriteSheet(221, 5, 5, 4);
        int count30 = MathUtil.randomBetween(8, 12);
        for (int i = 0; i < count30; i++) {
            Particle debris;
            (debris = new Particle()).x = originX + MathUtil.randomOffset(3);
            debris.y = originY + MathUtil.randomOffset(5);
            debris.frame = MathUtil.randomBelow(4);
            debris.type = MathUtil.randomBelow(3);
            debris.velocityY = MathUtil.randomSigned(1, 4) - 5;
            debris.velocityX = MathUtil.randomBelow(6);
            if (i % 2 == 0)
                debris.velocityX = -debris.velocityX;
            particles.add(debris);
        }
    }

    // ---------------------------------------------------------------
    // Side stack particle attack
    // ---------------------------------------------------------------
    private void initSideStack() {
        // The incoming origin is discarded for a fixed point near the top of the screen. With
        // Screen.width 240, variant 0 gives originX 60 and any other variant gives 220, with
        // originY 40 in both cases.
        if (variant == 0)
            originX = Screen.width / 2 - 60;
        else
            originX = Screen.width / 2 + 100;
        originY = 40;
        count = MathUtil.randomBetween(16, 22);
        sprite = new SpriteSheet(139, 10, 10);
        int count30 = MathUtil.randomBetween(5, 9);
        for (int i = 0; i < count30; i++) {
            Particle debris;
            (debris = new Particle()).x = originX + MathUtil.randomOffset(5);
            debris.y = originY + MathUtil.randomOffset(7);
            debris.frame = MathUtil.randomBelow(sprite.frameCount);
            debris.type = MathUtil.randomBelow(2);
            debris.velocityY = -MathUtil.randomBetween(6, 9);
            debris.velocityX = MathUtil.randomBetween(1, 4);
            if (i % 2 == 0)
                debris.velocityX = -debris.velocityX;
            particles.add(debris);
        }
    }

    // ---------------------------------------------------------------
    // Homing group particle attack
    // ---------------------------------------------------------------
    private void initHomingGroup() {
        // Uses the same fixed placement as initSideStack, then spawns six particles with negative
        // vertical speeds and lifetimes of 8 to 11.
        if (variant == 0)
            originX = Screen.width / 2 - 60;
        else
            originX = Screen.width / 2 + 100;
        originY = 40;
        sprite = new SpriteSheet(204, 7, 7);
        count = 12;
        for (int i = 0; i < 6; i++) {
            Particle debris;
            (debris = new Particle(originX + MathUtil.randomOffset(30),
                    originY + MathUtil.randomOffset(10)))
                    .lifetime = MathUtil.randomBetween(8, 11);
            debris.velocityY = -MathUtil.randomBetween(5, 7);
            particles.add(debris);
        }
    }

    // ---------------------------------------------------------------
    // Segment lengths (snake body parts)
    // ---------------------------------------------------------------
    private void initSegments() {
        sprite = new SpriteSheet(210, 63, 75, 44, 52);
        // Twenty entries; setting count from its length keeps the step count and table size equal
        // if the table is edited.
        pattern = new int[] {
            0, 0, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 1, 1, 0, 0, 0,
        };
        count = pattern.length;
    }

    // ---------------------------------------------------------------
    // Targeted start effect
    // ---------------------------------------------------------------
    private void initTargetedStart() {
        sprite = new SpriteSheet(207, 14, 14);
        subSprite = new SpriteSheet(78, 22, 28);
        count = 30;
        // Without a target the origin is left unchanged. Otherwise variant 0 sits 6 right of the
        // target's x and any other variant 6 left, with y set 14 below the target's vertical
        // middle (posY - height / 2).
        if (target != null) {
            if (variant == 0)
                originX = target.posX + 6;
            else
                originX = target.posX - 6;
            originY = target.posY - target.height / 2 + 14;
        }
    }

    // ---------------------------------------------------------------
    // Quad particle explosion attack
    // ---------------------------------------------------------------
    private void initQuadBurst() {
        sprite = new SpriteSheet(204, 7, 7);
        count = 12;
        // Four particles within a ±20 by ±10 jitter, each with a negative vertical speed and a
        // lifetime of 8 to 11.
        for (int i = 0; i < 4; i++) {
            Particle explosion;
            (explosion = new Particle(originX + MathUtil.randomOffset(20),
                    originY + MathUtil.randomOffset(10)))
                    .lifetime = MathUtil.randomBetween(8, 11);
            explosion.velocityY = -MathUtil.randomBetween(5, 7);
            particles.add(explosion);
        }
    }

    // ---------------------------------------------------------------
    // Aimed projectile line (sets up shot direction)
    // ---------------------------------------------------------------
    private void initAimedLine() {
        spread = 18;
        // Aims from the current origin straight at the target's position; spread is set to 18 just
        // before.
        aimAt(target.posX - originX, target.posY - originY, null);
        sprite = new SpriteSheet(10, 40, 47);
        subSprite = new SpriteSheet(183, 20, 54);
    }

    // ---------------------------------------------------------------
    // Hook / grapple projectile attack
    // ---------------------------------------------------------------
    private void initHook() {
        if (target != null) {
            // originY is raised by 25 before the launch offsets are computed, so the missile
            // starts from the raised point. The vertical offset is measured against the target's
            // middle, corrected by target.baseY.
            originY -= 25;
            spread = 16;
            sprite = new SpriteSheet(188, 9, 16);
            Missile hook = new Missile();
            Missile launched = launchMissile(
                    target.posX - originX,
                    target.posY - target.height / 2 - (originY - target.baseY),
                    hook, originX, originY, target.posX, target.posY - target.height / 2);
            particles.add(launched);
        } else {
            // With no target nothing is launched and the actor is marked finished straight away.
            finished = true;
        }
    }

    // ---------------------------------------------------------------
    // Missile spread fire
    // ---------------------------------------------------------------
    private void initMissileSpread() {
        count = 8;
        // Kind 159 uses the wider sheet 387, and every other kind uses sheet 24; both share the
        // same subSprite. An effect of kind 59 is then spawned at the origin with this actor's
        // facing and owner.
        if (kind == 159) {
            sprite = new SpriteSheet(387, 24, 240);
            subSprite = new SpriteSheet(26, 40, 20);
        } else {
            sprite = new SpriteSheet(24, 15, 240);
            subSprite = new SpriteSheet(26, 40, 20);
        }
        effects.spawn((short) 59, 0, originX, originY, facing,
                owner);
    }

    // ---------------------------------------------------------------
    // Spawn pair particles
    // ---------------------------------------------------------------
    private void initSpawnPair() {
        sprite = new SpriteSheet(283, 22, 28);
        if (kind == 140)
            subSprite = new SpriteSheet(78, 22, 28);
        else
            subSprite = new SpriteSheet(78, 22, 28, 5);
        // The origin itself is jittered first, then each of the two particles is jittered again
        // around it, showing frames 0 and 1.
        originX += MathUtil.randomOffset(5);
        originY += MathUtil.randomOffset(5);
        Particle first;
        (first = new Particle(
                originX + MathUtil.randomOffset(3),
                originY + MathUtil.randomOffset(3))).frame = 0;
        particles.add(first);
        Particle second;
        (second = new Particle(originX + MathUtil.randomOffset(3),
                originY + MathUtil.randomOffset(3))).frame = 1;
        particles.add(second);
        count = MathUtil.randomBetween(8, 20);
    }

    // ---------------------------------------------------------------
    // Projectile volley attack
    // ---------------------------------------------------------------
    private void initVolley() {
        // Facing 2 gives +10 and any other facing -10. The same speed sets the length of each
        // spawned line, at 12 steps of velocityX.
        velocityX = -10;
        if (facing == 2)
            velocityX = 10;
        if (variant == 1) {
            sprite = new SpriteSheet(423, 32, 60);
        } else {
            sprite = new SpriteSheet(322, 32, 60);
        }
        mode = 1;
        count = 12;
        // Variant 0 places three smokes 15 apart, starting 15 above the origin; variant 1 places
        // four smokes 14 apart, starting 21 above. Other variants set the sprite and speed but
        // spawn no smokes.
        if (variant == 0) {
            for (int i = 0; i < 3; i++) {
                Particle smoke = new Particle(originX, originY - 15 + i * 15);
                // Each smoke is shifted 6 per index against the facing, and the line effect starts
                // 10 back toward it. For example, facing 2 and i = 1 give smoke.x = originX - 6,
                // and the line runs from originX + 4 to originX + 124.
                if (facing == 2)
                    smoke.x -= i * 6;
                else
                    smoke.x += i * 6;
                smoke.lifetime = 12;
                particles.add(smoke);
                int effectX = smoke.x;
                if (facing == 2) {
                    effectX += 10;
                } else {
                    effectX -= 10;
                }
                effects.spawnLine((short) 62, 0, effectX,
                        smoke.y - 17, effectX + 12 * velocityX,
                        smoke.y - 17, facing, owner);
            }
        } else if (variant == 1) {
            for (int i = 0; i < 4; i++) {
                Particle smoke = new Particle(originX, originY - 21 + i * 14);
                if (facing == 2)
                    smoke.x -= i * 6;
                else
                    smoke.x += i * 6;
                smoke.lifetime = 12;
                particles.add(smoke);
                int effectX = smoke.x;
                if (facing == 2) {
                    effectX += 10;
                } else {
                    effectX -= 10;
                }
                effects.spawnLine((short) 62, 0, effectX,
                        smoke.y - 17, effectX + 12 * velocityX,
                        smoke.y - 17, facing, owner);
            }
        }
    }

    // ---------------------------------------------------------------
    // Rain drop particles (simple)
    // ---------------------------------------------------------------
    private void initRainDrops() {
        sprite = new SpriteSheet(307, 4, 5, 6);
        // This local count is separate from the inherited count field, which stays unchanged here.
        // The drops' x and y are small offsets with no origin added, and vertical speed is -4 for
        // every drop.
        int count = 20;
        if (canvas.isLowGraphics()) {
            count = 10;
        }
        burstCount = count;
        for (int i = 0; i < count; i++) {
            Particle debris;
            (debris = new Particle()).x = MathUtil.randomOffset(15);
            debris.y = 10 - MathUtil.randomBelow(40);
            debris.type = 1 + MathUtil.randomBelow(3);
            debris.velocityY = -4;
            debris.frame = MathUtil.randomBelow(12);
            particles.add(debris);
        }
    }

    // ---------------------------------------------------------------
    // Heavy rock rain (boulder)
    // ---------------------------------------------------------------
    private void initHeavyRock() {
        sprite = new SpriteSheet(302, 16);
        subSprite = new SpriteSheet(192, 25, 25);
        trailSprite = new SpriteSheet(303, 49, 25);
        count = 40;
        // The origin is multiplied by 100, and the velocities set next are also in the hundreds,
        // so position and speed share the same scale.
        originX *= 100;
        originY *= 100;
        velocityX = MathUtil.randomSigned(100, 300);
        velocityY = -MathUtil.randomBetween(600, 700);
        spread = 50;
        // subtype keeps the last decimal digit of variant; for example, variant 13 gives subtype
        // 3.
        subtype = variant % 10;
    }

    // ---------------------------------------------------------------
    // Rand large drop (medium rock)
    // ---------------------------------------------------------------
    private void initMediumRock() {
        sprite = new SpriteSheet(302, 16);
        // Same hundredfold setup as initHeavyRock but shorter and faster sideways, with no
        // subSprite or trailSprite set.
        count = MathUtil.randomBetween(10, 16);
        originX *= 100;
        originY *= 100;
        velocityX = MathUtil.randomSigned(200, 500);
        velocityY = -MathUtil.randomBetween(400, 600);
        spread = 50;
        subtype = variant % 10;
    }

    // ---------------------------------------------------------------
    // Chase setup
    // ---------------------------------------------------------------
    private void initChase() {
        sprite = new SpriteSheet(302, 16);
        count = 40;
        spread = 8;
        // owner and target are both read without a null check. The start height is placed 6 below
        // the owner's vertical middle (posY - height / 2), and owner.flashTimer is set to 33.
        originY = owner.posY - owner.height / 2 + 6;
        subtype = variant % 10;
        owner.flashTimer = 33;
        // Whichever side the target is on sets both this actor's facing and the owner's stance. It
        // also shifts the start point 10 toward the target before aiming at a point 10 above the
        // target.
        if (target.posX < owner.posX) {
            facing = 0;
            owner.stance = 0;
            originX -= 10;
        } else {
            facing = 2;
            owner.stance = 2;
            originX += 10;
        }
        aimAt(target.posX - originX, target.posY - 10 - originY,
                null);
        if (count <= 0)
            count = 1;
        // With count 40 the midpoint is 20. Entries grow as 3, 6, … up to 63 at index 20, then
        // drop by 3 to 6 at index 39, so the clamp at zero only matters for longer arrays.
        offsets = new int[count];
        offsets[0] = 3;
        // Offsets rise by 3 up to the middle, then fall by 3 down to zero
        int half = count / 2;
        for (int i = 1; i < offsets.length; i++) {
            if (i <= half) {
                offsets[i] = offsets[i - 1] + 3;
            } else {
                int offset = offsets[i - 1] - 3;
                if (offset < 0)
                    offset = 0;
                offsets[i] = offset;
            }
        }
    }

    // ---------------------------------------------------------------
    // Snake attack
    // ---------------------------------------------------------------
    private void initSnake() {
        sprite = new SpriteSheet(274, 22, 74, 3);
        mode = 1;
        count = 7;
        Particle p;
        (p = new Particle()).x = originX;
        p.y = originY;
        // Facing 0 sends the single body particle left and any other facing sends it right.
        // Variants 3 and 4 later change this speed to 8 and 4.
        if (facing == 0)
            p.velocityX = -6;
        else
            p.velocityX = 6;
        if (variant == 1) {
            pattern = new int[] {
                3, 4, 4, 4, 3,
            };
            // Variants 1 and 2 shorten count to match their 5- and 4-entry tables. The others keep
            // count 7, which equals their 7-entry tables.
            count = 5;
        } else if (variant == 2) {
            pattern = new int[] {
                3, 4, 4, 3,
            };
            count = 4;
        } else if (variant == 3) {
            pattern = new int[] {
                0, 4, 2, 6, 2, 4, 0,
            };
            if (facing == 0)
                p.velocityX = -8;
            else
                p.velocityX = 8;
        } else if (variant == 4) {
            pattern = new int[] {
                3, 10, 5, 11, 5, 10, 3,
            };
            if (facing == 0)
                p.velocityX = -4;
            else
                p.velocityX = 4;
        } else {
            pattern = new int[] {
                0, 1, 2, 2, 2, 1, 0,
            };
        }
        // The particle lives exactly one step per pattern entry.
        p.lifetime = pattern.length;
        particles.add(p);
    }

    // ---------------------------------------------------------------
    // Ring particle attack
    // ---------------------------------------------------------------
    private void initRing() {
        count = 25;
        spread = 5;
        // Sixteen particles start at the origin scaled by 1000. The angle argument i * 225 / 10
        // uses integer math, giving 0, 22, 45, 67 … 337. The x speed is doubled against y, so the
        // ring spreads wider than it is tall.
        for (int i = 0; i < 16; i++) {
            Particle debris;
            (debris = new Particle()).x = originX * 1000;
            debris.y = originY * 1000;
            debris.velocityX = 2 * MathUtil.cos(i * 225 / 10) * spread;
            debris.velocityY = 1 * MathUtil.sin(i * 225 / 10) * spread;
            debris.variant = 0;
            particles.add(debris);
        }
    }

    /**
     * Clearing the static table affects every Animator instance at once.
     */
    public static void clears() {
        sharedTable = null;
    }
}
