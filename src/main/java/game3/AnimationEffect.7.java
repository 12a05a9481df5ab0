/*
 * Builds the particles and sprite sheets for one short visual effect, choosing the look from uid
 * or subType and the actor's current position. Each spawn routine assigns mainSheet, and sometimes
 * secondSheet and thirdSheet, sets lifetime and motion fields such as maxLife, speed and
 * controlType, and pushes Particle objects onto the particles list. The routines share this state
 * through instance fields: frameSteps and arcHeights hold per-tick tables, target supplies an aim
 * point, and subType or variant select among sheet sets. Some routines rescale the actor's own
 * position into hundredths, and spawnRadial stores particle positions in thousandths, so values
 * read after them carry that scale. Low graphics settings reset subType in spawnTriple, end
 * spawnSplash before anything is spawned, and halve the spark count in spawnSparks.
 */
package game3;

/**
 * AnimationEffect — short sprite effect on the play field. Each spawn routine picks
 * its tile sheets and spawns particles around the effect's position; some routines
 * spawn fewer particles on low graphics.
 */
public final class AnimationEffect extends Actor3
{
    // --- particle data ---
    private byte subType = 0;
    /**
     * Collects every Particle, and in spawnHook the launched Projectile, that the spawn routines
     * create, in the order they were added.
     */
    private ElementList particles = new ElementList();
    private ElementList effects = new ElementList();

    // --- scratch / state ---
    private int nextCooldown = 0;
    private int counter = 0;
    private int startY;
    private Actor2 target;
    private boolean firstRun = true;
    /**
     * Per-tick frame table filled by initPulseSteps and spawnLine; the lifetime set beside it
     * equals its length, so one entry is available for each tick.
     */
    private int[] frameSteps;
    private int[][] grid;
    private long spawnT;
    private int limit;
    /**
     * Per-tick height table built by initOffsets with one entry per maxLife tick.
     */
    private int[] arcHeights;
    /**
     * Records how many sparks spawnSparks created, 20 normally or 10 on low graphics.
     */
    private int sparkCount = 0;
    private int[] buffer;
    private int stage;
    /**
     * Static, so one grid is shared by every instance; clears() resets it to null for all of them.
     */
    private static int[][] sharedGrid;
    private int[] scratch;
    private int cooldown;
    private int cursor;
    private int nextLimit;

    /**
     * Sets defaults first, then uid 107, 110 and 115 replace the sheet, particle count or lifetime
     * before the loop reads count and maxLife, so the override must come before the loop. Inside
     * the loop each uid adjusts its particle and the alternating sign flip runs last. For uid 107
     * velocityY keeps no -6 offset: if randomRange returns 3 the default particle gets -3 while a
     * uid 107 particle gets +3.
     */
    private void spawnPuffs()
    {
        maxLife = MathUtil.randomBetween(24, 40);
        mainSheet = new TileSheet(139, 10, 10);
        int count = MathUtil.randomBetween(4, 8);
        maxLife = MathUtil.randomBetween(34, 60);
        if (uid == 107)
        {
            mainSheet = new TileSheet(162, 10, 20);
            count = MathUtil.randomBetween(3, 5);
            maxLife = MathUtil.randomBetween(10, 16);
        }
        else if (uid == 110)
        {
            mainSheet = new TileSheet(227, 10, 10, 4);
            secondSheet = new TileSheet(226, 13, 11, 3);
            maxLife = MathUtil.randomBetween(34, 60);
        }
        else if (uid == 115)
        {
            count = MathUtil.randomBetween(10, 14);
            mainSheet = new TileSheet(262, 20, 15);
            secondSheet = new TileSheet(261, 61, 33);
            maxLife = MathUtil.randomBetween(104, 130);
        }
        for (int i = 0; i < count; i++)
        {
            Particle p = new Particle();
            p.posX = posX + MathUtil.randomSpread(5);
            p.posY = posY + MathUtil.randomSpread(7);
            p.frame = MathUtil.randomInt(mainSheet.frameCount);
            p.delay = MathUtil.randomBetween(12, 16);
            p.weight = MathUtil.randomInt(2);
            p.velocityY = MathUtil.randomRange(2, 5) - 6;
            p.velocityX = MathUtil.randomInt(5);
            p.life = maxLife;
            if (uid == 110)
            {
                p.frame = MathUtil.randomInt(4);
                p.life = maxLife;
            }
            else if (uid == 115)
            {
                // Shifted 15 up from the spread position before the uid 115 timing is set.
                p.posY -= 15;
                if (i == 0)
                {
                    // The first particle of uid 115 takes frame 3; the rest draw from
                    // randomInt(3), so frame 3 appears once.
                    p.frame = 3;
                }
                else
                {
                    p.frame = MathUtil.randomInt(3);
                }
                p.delay = MathUtil.randomBetween(8, 12);
                // Life counts the delay as well, so a delay of 10 and an extra of 80 gives a life
                // of 90.
                p.life = p.delay + MathUtil.randomBetween(70, 100);
                p.velocityX = 1 + MathUtil.randomInt(5);
                // Set on every uid 115 iteration, always to the same value.
                state = -1;
            }
            else if (uid == 107)
            {
                p.weight = MathUtil.randomInt(2);
                p.velocityY = MathUtil.randomRange(2, 5);
                p.velocityX = MathUtil.randomBetween(2, 5);
            }
            // alternate horizontal direction
            if (i % 2 == 0)
            {
                p.velocityX = -p.velocityX;
            }
            particles.addElement(p);
        }
    }

    /**
     * subType 1 spawns fewer, shorter-lived particles than the default; subType 2 and every other
     * value differ from each other only in the sheets chosen. Even-indexed particles have
     * velocityX negated, so the scatter goes both ways.
     */
    private void spawnScatter()
    {
        maxLife = MathUtil.randomBetween(10, 14);
        int count = MathUtil.randomBetween(5, 9);
        if (subType == 1)
        {
            count = MathUtil.randomBetween(3, 7);
            maxLife = MathUtil.randomBetween(6, 10);
            secondSheet = new TileSheet(79, 25, 25);
            mainSheet = new TileSheet(142, 10, 10);
        }
        else if (subType == 2)
        {
            secondSheet = new TileSheet(87, 35, 35, 28, 28);
            mainSheet = new TileSheet(214, 8, 8);
        }
        else
        {
            secondSheet = new TileSheet(141, 50, 54, 36, 39);
            mainSheet = new TileSheet(142, 10, 10);
        }
        for (int i = 0; i < count; i++)
        {
            Particle p = new Particle();
            p.posX = posX + MathUtil.randomSpread(20);
            p.posY = posY + MathUtil.randomSpread(20);
            p.frame = MathUtil.randomInt(mainSheet.frameCount);
            p.weight = MathUtil.randomInt(2);
            p.velocityY = MathUtil.randomRange(1, 4);
            p.velocityX = MathUtil.randomBetween(1, 4);
            if (i % 2 == 0)
            {
                p.velocityX = -p.velocityX;
            }
            particles.addElement(p);
        }
    }

    /**
     * On low graphics any subType of 4 or more is rewritten to 0 before branching, so those
     * effects fall back to the default sheet and the rewrite stays on the field. subTypes 1, 11
     * and 12 share the else branch with a second sheet and a lifetime of 14. In the first branch,
     * subTypes 4 to 7 map to variant 0 to 3 (subType 6 gives 2), subType 8 leaves variant as it
     * was, and any value matched by no branch keeps the sheet set at the top. Three particles are
     * added in every case.
     */
    private void spawnTriple()
    {
        mainSheet = new TileSheet(27, 24, 32);
        maxLife = 10;
        if (game.isLowGraphics() && subType >= 4)
        {
            subType = 0;
        }
        if (subType != 1 && subType != 11 && subType != 12)
        {
            if (subType == 2)
            {
                mainSheet = new TileSheet(225, 24, 32);
            }
            else if (subType == 3)
            {
                mainSheet = new TileSheet(85, 34, 34, 28, 28);
            }
            else if (subType >= 4 && subType <= 7)
            {
                variant = subType - 4;
                mainSheet = new TileSheet(273, 24, 24, 4);
            }
            else if (subType == 8)
            {
                mainSheet = new TileSheet(273, 24, 24, 4);
            }
            else if (subType == 9)
            {
                variant = 2;
                mainSheet = new TileSheet(273, 24, 24, 4);
            }
            else if (subType == 10)
            {
                mainSheet = new TileSheet(99, 32, 32);
            }
            else if (subType == 13)
            {
                mainSheet = new TileSheet(104, 3);
            }
        }
        else
        {
            mainSheet = new TileSheet(99, 32, 32);
            secondSheet = new TileSheet(138, 62, 64, 47, 48);
            maxLife = 14;
        }
        for (int i = 0; i < 3; i++)
        {
            Particle p = new Particle(posX + MathUtil.randomSpread(15), posY + MathUtil.randomSpread(15));
            particles.addElement(p);
        }
    }

    /**
     * Ten particles start close to the actor with a random sideways speed and a vertical speed
     * centred on -5; controlType is set to 2 and each particle gets a random phase from
     * randomInt(4).
     */
    private void spawnDebris()
    {
        mainSheet = new TileSheet(113, 25, 25);
        secondSheet = new TileSheet(52, 5, 5);
        maxLife = 16;
        controlType = 2;
        for (int i = 0; i < 10; i++)
        {
            Particle p = new Particle(posX + MathUtil.randomSpread(3), posY + MathUtil.randomSpread(3));
            p.velocityX = MathUtil.randomSpread(5);
            p.velocityY = -5 + MathUtil.randomSpread(5);
            p.phase = MathUtil.randomInt(4);
            particles.addElement(p);
        }
    }

    /**
     * speed is set before aimAt is called, and the variant comes from directionOf applied to the
     * angle of the same dx and dy, so facing and motion come from one vector.
     */
    private void aimAtTargetPoint()
    {
        mainSheet = new TileSheet(112, 20, 14);
        speed = 12;
        int dx = targetX - posX;
        int dy = targetY - posY;
        aimAt(dx, dy, null);
        variant = directionOf(MathUtil.angle(dx, dy));
    }

    /**
     * The frame choice reads variant, which this routine never sets, so it depends on whatever
     * value variant holds on entry. With variant 1 frames come from secondSheet; otherwise from
     * randomInt(2 + subType), for example randomInt(3) when subType is 1.
     */
    private void spawnShards()
    {
        if (subType == 1)
        {
            mainSheet = new TileSheet(107, 50, 54, 38, 41);
        }
        else
        {
            mainSheet = new TileSheet(108, 38, 38, 32, 32);
        }
        secondSheet = new TileSheet(110, 5, 5);
        thirdSheet = new TileSheet(109, 9, 9);
        maxLife = 30;
        controlType = 2;
        for (int i = 0; i < 30; i++)
        {
            Particle p = new Particle(posX + MathUtil.randomSpread(3), posY + MathUtil.randomSpread(3));
            p.velocityX = MathUtil.randomSpread(5);
            p.velocityY = -5 + MathUtil.randomSpread(5);
            p.phase = MathUtil.randomInt(4);
            if (variant == 1)
            {
                p.frame = MathUtil.randomInt(secondSheet.frameCount);
            }
            else
            {
                p.frame = MathUtil.randomInt(2 + subType);
            }
            particles.addElement(p);
        }
    }

    /**
     * subType 1 forces variant 1, subType 2 forces variant 0, and any other value picks one at
     * random; variant then selects one of two three-sheet sets. Only variant 1 particles get a
     * random start delay, which staggers them.
     */
    private void spawnMixedShards()
    {
        if (subType == 1)
        {
            variant = 1;
        }
        else if (subType == 2)
        {
            variant = 0;
        }
        else
        {
            variant = MathUtil.randomInt(2);
        }
        if (variant == 0)
        {
            mainSheet = new TileSheet(108, 38, 38, 32, 32);
            secondSheet = new TileSheet(110, 5, 5);
            thirdSheet = new TileSheet(109, 9, 9);
        }
        else
        {
            mainSheet = new TileSheet(113, 25, 25);
            secondSheet = new TileSheet(221, 5, 5, 4);
            thirdSheet = new TileSheet(220, 9, 9, 4);
        }
        maxLife = 30;
        controlType = 2;
        for (int i = 0; i < 30; i++)
        {
            Particle p = new Particle(posX + MathUtil.randomSpread(3), posY + MathUtil.randomSpread(3));
            p.velocityX = MathUtil.randomSpread(6);
            p.velocityY = -7 + MathUtil.randomSpread(5);
            p.phase = MathUtil.randomInt(4);
            if (variant == 1)
            {
                p.delay = MathUtil.randomInt(9);
            }
            p.frame = MathUtil.randomInt(3);
            particles.addElement(p);
        }
    }

    /**
     * Any nonzero subType is copied straight into variant, so values other than 1 and 2, for
     * example 3, fall through to the last sheet set; subType 0 picks variant from randomInt(3).
     */
    private void spawnVariantShards()
    {
        if (subType != 0)
        {
            variant = subType;
        }
        else
        {
            variant = MathUtil.randomInt(3);
        }
        if (variant == 1)
        {
            mainSheet = new TileSheet(19, 5);
            secondSheet = new TileSheet(110, 5, 5);
            thirdSheet = new TileSheet(109, 9, 9);
        }
        else if (variant == 2)
        {
            mainSheet = new TileSheet(50, 3);
            secondSheet = new TileSheet(109, 9, 9);
            thirdSheet = new TileSheet(220, 9, 9, 4);
        }
        else
        {
            mainSheet = new TileSheet(113, 25, 25);
            secondSheet = new TileSheet(221, 5, 5, 4);
            thirdSheet = new TileSheet(51, 9, 9);
        }
        maxLife = 30;
        controlType = 2;
        for (int i = 0; i < 30; i++)
        {
            Particle p = new Particle(posX + MathUtil.randomSpread(3), posY + MathUtil.randomSpread(3));
            p.velocityX = MathUtil.randomSpread(6);
            p.velocityY = -7 + MathUtil.randomSpread(5);
            p.phase = MathUtil.randomInt(4);
            if (variant == 1)
            {
                p.delay = MathUtil.randomInt(9);
            }
            p.frame = MathUtil.randomInt(3);
            particles.addElement(p);
        }
    }

    /**
     * Picks one of three sheets at random and sets a lifetime of 10; no particles are created.
     */
    private void pickVariantSheet()
    {
        variant = MathUtil.randomInt(3);
        if (variant == 0)
        {
            mainSheet = new TileSheet(108, 5);
        }
        else if (variant == 1)
        {
            mainSheet = new TileSheet(50, 3);
        }
        else
        {
            mainSheet = new TileSheet(113, 5);
        }
        maxLife = 10;
    }

    /**
     * p1 and p2 move along opposite diagonals with the same horizontal speed, (+speedX, -3) and
     * (-speedX, +3). subType 1 adds the other diagonal pair, (-speedX, -3) and (+speedX, +3), with
     * longer lives, so four particles fan out in an X.
     */
    private void spawnCross()
    {
        mainSheet = new TileSheet(78, 22, 28);
        int speedX = MathUtil.randomRange(1, 4);
        Particle p1 = new Particle(posX, posY);
        p1.velocityX = speedX;
        p1.velocityY = -3;
        p1.life = MathUtil.randomBetween(7, 12);
        particles.addElement(p1);
        Particle p2 = new Particle(posX, posY);
        p2.velocityX = -speedX;
        p2.velocityY = 3;
        p2.life = MathUtil.randomBetween(7, 12);
        particles.addElement(p2);
        if (subType == 1)
        {
            Particle p3 = new Particle(posX, posY);
            p3.velocityX = -speedX;
            p3.velocityY = -3;
            p3.life = MathUtil.randomBetween(10, 14);
            particles.addElement(p3);
            Particle p4 = new Particle(posX, posY);
            p4.velocityX = speedX;
            p4.velocityY = 3;
            p4.life = MathUtil.randomBetween(10, 14);
            particles.addElement(p4);
        }
    }

    private void spawnSplash()
    {
        // On low graphics the effect ends here before any sheet is set, so no particle is spawned.
        if (game.isLowGraphics())
        {
            finish();
            return;
        }
        if (subType == 3)
        {
            mainSheet = new TileSheet(109, 4);
        }
        else if (subType == 2)
        {
            mainSheet = new TileSheet(110, 5, 5);
        }
        else if (subType == 1)
        {
            mainSheet = new TileSheet(52, 5, 5);
        }
        else
        {
            mainSheet = new TileSheet(54, 5, 5);
        }
        int count = MathUtil.randomBetween(4, 7);
        for (int i = 0; i < count; i++)
        {
            Particle p = new Particle(posX + MathUtil.randomSpread(5), posY + MathUtil.randomSpread(5));
            p.velocityX = MathUtil.randomRange(1, 5);
            p.velocityY = -7 + MathUtil.randomBetween(1, 4);
            p.life = MathUtil.randomBetween(10, 14);
            p.frame = MathUtil.randomInt(mainSheet.frameCount);
            particles.addElement(p);
        }
    }

    /**
     * Moves the actor itself 150 up and gives it velocityY 30, then places one particle at the new
     * position with the same speed; a posY of 200 becomes 50 before the particle is made.
     */
    private void spawnDrop()
    {
        maxLife = 15;
        mainSheet = new TileSheet(66, 15, 55, 1);
        secondSheet = new TileSheet(67, 3, 25, 1);
        posY -= 150;
        velocityY = 30;
        Particle p = new Particle(posX, posY);
        p.velocityY = velocityY;
        p.weight = 1;
        p.frame = 0;
        p.life = 10;
        particles.addElement(p);
    }

    /**
     * Ten particles start around the actor; the vertical offset is 10 minus randomInt(30), so a
     * draw of 0 puts one 10 below posY and a draw of 25 puts one 15 above. Frames are drawn from
     * secondSheet's frameCount, and weight is 0 for every particle.
     */
    private void spawnRain()
    {
        maxLife = 15;
        mainSheet = new TileSheet(66, 15, 55, 1);
        secondSheet = new TileSheet(67, 3, 25, 1);
        for (int i = 0; i < 10; i++)
        {
            Particle p = new Particle(posX + MathUtil.randomSpread(20), posY - MathUtil.randomInt(30) + 10);
            p.velocityY = -2 - MathUtil.randomInt(4);
            p.weight = 0;
            p.frame = MathUtil.randomInt(secondSheet.frameCount);
            p.life = MathUtil.randomBetween(12, 20);
            particles.addElement(p);
        }
    }

    /**
     * Four particles; the shift (i % 2 << 2) is 0 or 4, so the base horizontal speed is -2 for
     * even indices and +2 for odd ones before the random spread is added.
     */
    private void spawnSideBursts()
    {
        mainSheet = new TileSheet(199, 30, 16);
        maxLife = 10;
        for (int i = 0; i < 4; i++)
        {
            Particle p = new Particle();
            p.posX = posX + MathUtil.randomSpread(10);
            p.posY = posY + MathUtil.randomSpread(5);
            // odd indices drift right, even ones left
            p.velocityX = -2 + (i % 2 << 2) + MathUtil.randomSpread(2);
            p.velocityY = -1 + MathUtil.randomSpread(3);
            p.frame = MathUtil.randomInt(2);
            p.life = MathUtil.randomBetween(6, 10);
            particles.addElement(p);
        }
    }

    /**
     * Copies game.anchor and sets timer to 1000. The three particles get only a negative start
     * height, a downward speed and a frame from 3 to 5 (3 plus randomInt(3)); posX is left at the
     * Particle default.
     */
    private void spawnFalling()
    {
        anchor = game.anchor;
        mainSheet = new TileSheet(179, 54, 25);
        secondSheet = new TileSheet(121, 32, 32);
        timer = 1000;
        for (int i = 0; i < 3; i++)
        {
            Particle p = new Particle();
            p.posY = -MathUtil.randomInt(30);
            p.velocityY = MathUtil.randomRange(3, 8);
            p.frame = 3 + MathUtil.randomInt(3);
            particles.addElement(p);
        }
    }

    /**
     * Sets no maxLife, so the actor keeps whatever lifetime it already had; each of the 25 to 40
     * particles carries its own life instead.
     */
    private void spawnCloud()
    {
        mainSheet = new TileSheet(51, 9, 9);
        secondSheet = new TileSheet(52, 5, 5);
        int count = MathUtil.randomBetween(25, 40);
        for (int i = 0; i < count; i++)
        {
            Particle p = new Particle(posX + MathUtil.randomSpread(6), posY + MathUtil.randomSpread(6));
            p.life = MathUtil.randomBetween(20, 30);
            p.velocityX = MathUtil.randomRange(1, 6);
            p.velocityY = MathUtil.randomRange(1, 6);
            p.frame = MathUtil.randomInt(3);
            particles.addElement(p);
        }
    }

    /**
     * Even-indexed particles have velocityX negated, and velocityY is randomRange(1, 4) minus 5,
     * so a draw of 2 gives -3.
     */
    private void spawnFountain()
    {
        maxLife = MathUtil.randomBetween(12, 18);
        secondSheet = new TileSheet(220, 9, 9, 4);
        mainSheet = new TileSheet(221, 5, 5, 4);
        int count = MathUtil.randomBetween(8, 12);
        for (int i = 0; i < count; i++)
        {
            Particle p = new Particle();
            p.posX = posX + MathUtil.randomSpread(3);
            p.posY = posY + MathUtil.randomSpread(5);
            p.frame = MathUtil.randomInt(4);
            p.weight = MathUtil.randomInt(3);
            p.velocityY = MathUtil.randomRange(1, 4) - 5;
            p.velocityX = MathUtil.randomInt(6);
            if (i % 2 == 0)
            {
                p.velocityX = -p.velocityX;
            }
            particles.addElement(p);
        }
    }

    /**
     * Ignores the incoming position and places the burst at a fixed screen point: 60 left of
     * centre for subType 0, 100 right of centre otherwise, at y 40. With a display width of 240
     * that gives x 60 or x 220.
     */
    private void spawnTopBurst()
    {
        if (subType == 0)
        {
            posX = Display.width / 2 - 60;
        }
        else
        {
            posX = Display.width / 2 + 100;
        }
        posY = 40;
        maxLife = MathUtil.randomBetween(16, 22);
        mainSheet = new TileSheet(139, 10, 10);
        int count = MathUtil.randomBetween(5, 9);
        for (int i = 0; i < count; i++)
        {
            Particle p = new Particle();
            p.posX = posX + MathUtil.randomSpread(5);
            p.posY = posY + MathUtil.randomSpread(7);
            p.frame = MathUtil.randomInt(mainSheet.frameCount);
            p.weight = MathUtil.randomInt(2);
            p.velocityY = -MathUtil.randomBetween(6, 9);
            p.velocityX = MathUtil.randomBetween(1, 4);
            if (i % 2 == 0)
            {
                p.velocityX = -p.velocityX;
            }
            particles.addElement(p);
        }
    }

    /**
     * Uses the same fixed screen placement as spawnTopBurst, then adds six sparks spread 30 across
     * and 10 down, each with its own life and an upward speed.
     */
    private void spawnTopSparks()
    {
        if (subType == 0)
        {
            posX = Display.width / 2 - 60;
        }
        else
        {
            posX = Display.width / 2 + 100;
        }
        posY = 40;
        mainSheet = new TileSheet(204, 7, 7);
        maxLife = 12;
        for (int i = 0; i < 6; i++)
        {
            Particle p = new Particle(posX + MathUtil.randomSpread(30), posY + MathUtil.randomSpread(10));
            p.life = MathUtil.randomBetween(8, 11);
            p.velocityY = -MathUtil.randomBetween(5, 7);
            particles.addElement(p);
        }
    }

    /**
     * frameSteps has 20 entries, so maxLife is 20; the frame climbs from 0 to 2, holds at 2, then
     * drops back to 0. No particles are created.
     */
    private void initPulseSteps()
    {
        mainSheet = new TileSheet(210, 63, 75, 44, 52);
        frameSteps = new int[]{0, 0, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 1, 1, 0, 0, 0};
        maxLife = frameSteps.length;
    }

    /**
     * With a null target the actor stays where it is. Otherwise it sits 6 right of the target for
     * subType 0 and 6 left for any other value, and 14 below the target's vertical middle: posY
     * 100 with hit_box_h 40 gives 94.
     */
    private void spawnFollower()
    {
        mainSheet = new TileSheet(207, 14, 14);
        secondSheet = new TileSheet(78, 22, 28);
        maxLife = 30;
        if (target != null)
        {
            if (subType == 0)
            {
                posX = target.posX + 6;
            }
            else
            {
                posX = target.posX - 6;
            }
            posY = target.posY - target.hit_box_h / 2 + 14;
        }
    }

    /**
     * Like spawnTopSparks but kept at the actor's own position, with four sparks and a 20-wide
     * spread.
     */
    private void spawnRepeat()
    {
        mainSheet = new TileSheet(204, 7, 7);
        maxLife = 12;
        for (int i = 0; i < 4; i++)
        {
            Particle p = new Particle(posX + MathUtil.randomSpread(20), posY + MathUtil.randomSpread(10));
            p.life = MathUtil.randomBetween(8, 11);
            p.velocityY = -MathUtil.randomBetween(5, 7);
            particles.addElement(p);
        }
    }

    /**
     * target is used without a null check, so it must be set before this runs; speed 18 is set
     * before aimAt is called.
     */
    private void spawnFromTarget()
    {
        speed = 18;
        aimAt(target.posX - posX, target.posY - posY, null);
        mainSheet = new TileSheet(10, 40, 47);
        secondSheet = new TileSheet(183, 20, 54);
    }

    /**
     * With a target, the actor first moves 25 up, then a Projectile is launched from that position
     * toward the target's vertical middle and the returned Projectile is stored in particles.
     * Without a target the effect is marked done and nothing is launched.
     */
    private void spawnHook()
    {
        if (target != null)
        {
            posY -= 25;

            speed = 16;
            mainSheet = new TileSheet(188, 9, 16);
            Projectile att = new Projectile();
            Projectile p = launchProjectile(target.posX - posX, target.posY - target.hit_box_h / 2 - (posY - target.velocityX), att, posX, posY, target.posX, target.posY - target.hit_box_h / 2);
            particles.addElement(p);
        }
        else
        {
            done = true;
        }
    }

    /**
     * uid 159 uses a different main sheet; in both cases effect 59 is sent through effectSender
     * with the current position, direction and caster. No particles are created.
     */
    private void spawnWeaving()
    {
        maxLife = 8;
        if (uid == 159)
        {
            mainSheet = new TileSheet(387, 24, 240);
            secondSheet = new TileSheet(26, 40, 20);
        }
        else
        {
            mainSheet = new TileSheet(24, 15, 240);
            secondSheet = new TileSheet(26, 40, 20);
        }
        effectSender.sendEffect((short) 59, 0, posX, posY, direction, caster);
    }

    /**
     * The actor's position is jittered first, so both particles, frames 0 and 1, are placed around
     * the shifted point. uid 140 builds its second sheet without the fourth argument used for
     * every other uid.
     */
    private void spawnBurstRow()
    {
        mainSheet = new TileSheet(283, 22, 28);
        if (uid == 140)
        {
            secondSheet = new TileSheet(78, 22, 28);
        }
        else
        {
            secondSheet = new TileSheet(78, 22, 28, 5);
        }
        posX += MathUtil.randomSpread(5);
        posY += MathUtil.randomSpread(5);
        Particle p1 = new Particle(posX + MathUtil.randomSpread(3), posY + MathUtil.randomSpread(3));
        p1.frame = 0;
        particles.addElement(p1);
        Particle p2 = new Particle(posX + MathUtil.randomSpread(3), posY + MathUtil.randomSpread(3));
        p2.frame = 1;
        particles.addElement(p2);
        maxLife = MathUtil.randomBetween(8, 20);
    }

    /**
     * Direction 2 moves right at +10, anything else left at -10. subType 0 stacks three particles
     * 15 apart from posY-15, subType 1 stacks four 14 apart from posY-21, and any other subType
     * creates neither particles nor line effects. Each lower particle is stepped 6 further back
     * against its motion, and a line effect 62 runs from 10 ahead of it to 12 steps of velocityX
     * further. Example: direction 2, posX 100, i 1 gives p.posX 94, centX 104 and an end at 224.
     */
    private void spawnShots()
    {
        velocityX = -10;
        if (direction == 2)
        {
            velocityX = 10;
        }
        if (subType == 1)
        {
            mainSheet = new TileSheet(423, 32, 60);
        }
        else
        {
            mainSheet = new TileSheet(322, 32, 60);
        }
        controlType = 1;
        maxLife = 12;
        if (subType == 0)
        {
            for (int i = 0; i < 3; i++)
            {
                Particle p = new Particle(posX, posY - 15 + i * 15);
                if (direction == 2)
                {
                    p.posX -= i * 6;
                }
                else
                {
                    p.posX += i * 6;
                }
                p.life = 12;
                particles.addElement(p);
                int centX = p.posX;
                if (direction == 2)
                {
                    centX += 10;
                }
                else
                {
                    centX -= 10;
                }
                effectSender.sendLineEffect((short) 62, 0, centX, p.posY - 17, centX + 12 * velocityX, p.posY - 17, direction, caster);
            }
        }
        else if (subType == 1)
        {
            for (int i = 0; i < 4; i++)
            {
                Particle p = new Particle(posX, posY - 21 + i * 14);
                if (direction == 2)
                {
                    p.posX -= i * 6;
                }
                else
                {
                    p.posX += i * 6;
                }
                p.life = 12;
                particles.addElement(p);
                int centX = p.posX;
                if (direction == 2)
                {
                    centX += 10;
                }
                else
                {
                    centX -= 10;
                }
                effectSender.sendLineEffect((short) 62, 0, centX, p.posY - 17, centX + 12 * velocityX, p.posY - 17, direction, caster);
            }
        }
    }

    private void spawnSparks()
    {
        mainSheet = new TileSheet(307, 4, 5, 6);
        int aliveThunderSparks = 20;
        if (game.isLowGraphics())
        {
            aliveThunderSparks = 10;
        }
        sparkCount = aliveThunderSparks;
        for (int i = 0; i < aliveThunderSparks; i++)
        {
            Particle p = new Particle();
            // Offsets are stored without the actor's position added, unlike the other spawn
            // routines.
            p.posX = MathUtil.randomSpread(15);
            p.posY = 10 - MathUtil.randomInt(40);
            p.weight = 1 + MathUtil.randomInt(3);
            p.velocityY = -4;
            p.frame = MathUtil.randomInt(12);
            particles.addElement(p);
        }
    }

    /**
     * Because position is multiplied by 100 here, running this routine twice would scale it twice;
     * a posX of 120 becomes 12000, and the velocities below use the same scale. variant is the
     * last decimal digit of subType, so 23 gives 3.
     */
    private void spawnSpiral()
    {
        mainSheet = new TileSheet(302, 16);
        secondSheet = new TileSheet(192, 25, 25);
        thirdSheet = new TileSheet(303, 49, 25);
        maxLife = 40;
        // position is kept in hundredths from here on
        posX *= 100;
        posY *= 100;
        velocityX = MathUtil.randomRange(100, 300);
        velocityY = -MathUtil.randomBetween(600, 700);
        speed = 50;
        variant = subType % 10;
    }

    /**
     * Uses the same hundredths scaling as spawnSpiral, with a shorter random lifetime and a faster
     * horizontal speed range.
     */
    private void spawnDrift()
    {
        mainSheet = new TileSheet(302, 16);
        maxLife = MathUtil.randomBetween(10, 16);
        posX *= 100;
        posY *= 100;
        velocityX = MathUtil.randomRange(200, 500);
        velocityY = -MathUtil.randomBetween(400, 600);
        speed = 50;
        variant = subType % 10;
    }

    /**
     * Needs both caster and target to be non-null. The caster is held with wait 33 and turned
     * toward the target: a target to the left gives direction 0 and moves the effect 10 left;
     * otherwise direction 2 and 10 right. The aim point is 10 above target.posY.
     */
    private void initOffsets()
    {
        mainSheet = new TileSheet(302, 16);
        maxLife = 40;
        speed = 8;
        posY = caster.posY - caster.hit_box_h / 2 + 6;
        variant = subType % 10;
        caster.wait = 33;
        if (target.posX < caster.posX)
        {
            direction = 0;
            caster.attack_state = 0;
            posX -= 10;
        }
        else
        {
            direction = 2;
            caster.attack_state = 2;
            posX += 10;
        }
        aimAt(target.posX - posX, target.posY - 10 - posY, null);
        if (maxLife <= 0)
        {
            maxLife = 1;
        }
        // heights rise by 3 up to the middle, then fall back, never below 0
        arcHeights = new int[maxLife];
        arcHeights[0] = 3;
        // With maxLife 40, mid is 20: entry 0 is 3, entry 20 peaks at 63, and entry 39 falls back
        // to 63 - 3 × 19 = 6.
        int mid = maxLife / 2;
        for (int i = 1; i < arcHeights.length; i++)
        {
            if (i <= mid)
            {
                arcHeights[i] = arcHeights[i - 1] + 3;
            }
            else
            {
                int tmp;
                if ((tmp = arcHeights[i - 1] - 3) < 0)
                {
                    tmp = 0;
                }
                arcHeights[i] = tmp;
            }
        }
    }

    /**
     * Direction 0 moves the single particle left, any other direction right. subTypes 1 and 2
     * shorten maxLife to their step count; the others keep 7, the length of their 7-entry tables.
     * subType 3 moves faster at 8 and subType 4 slower at 4. The particle's life is always the
     * table length.
     */
    private void spawnLine()
    {
        mainSheet = new TileSheet(274, 22, 74, 3);
        controlType = 1;
        maxLife = 7;
        Particle p = new Particle();
        p.posX = posX;
        p.posY = posY;
        if (direction == 0)
        {
            p.velocityX = -6;
        }
        else
        {
            p.velocityX = 6;
        }
        if (subType == 1)
        {
            frameSteps = new int[]{3, 4, 4, 4, 3};
            maxLife = 5;
        }
        else if (subType == 2)
        {
            frameSteps = new int[]{3, 4, 4, 3};
            maxLife = 4;
        }
        else if (subType == 3)
        {
            frameSteps = new int[]{0, 4, 2, 6, 2, 4, 0};
            if (direction == 0)
            {
                p.velocityX = -8;
            }
            else
            {
                p.velocityX = 8;
            }
        }
        else if (subType == 4)
        {
            frameSteps = new int[]{3, 10, 5, 11, 5, 10, 3};
            if (direction == 0)
            {
                p.velocityX = -4;
            }
            else
            {
                p.velocityX = 4;
            }
        }
        else
        {
            frameSteps = new int[]{0, 1, 2, 2, 2, 1, 0};
        }
        p.life = frameSteps.length;
        particles.addElement(p);
    }

    /**
     * Position is scaled by 1000; the angle i * 225 / 10 uses integer division, so i 1 gives 22, i
     * 3 gives 67 and i 15 gives 337. The horizontal velocity is multiplied by 2 and the vertical
     * by 1, so with equal cos and sin scales the ring spreads twice as wide as it is tall.
     */
    private void spawnRadial()
    {
        maxLife = 25;
        speed = 5;
        // 16 particles spread evenly around the circle, positions kept in thousandths
        for (int i = 0; i < 16; i++)
        {
            Particle p = new Particle();
            p.posX = posX * 1000;
            p.posY = posY * 1000;
            p.velocityX = 2 * MathUtil.cos(i * 225 / 10) * speed;
            p.velocityY = 1 * MathUtil.sin(i * 225 / 10) * speed;
            p.phase = 0;
            particles.addElement(p);
        }
    }

    /**
     * Static, so it clears the grid shared by every instance at once.
     */
    public static void clears()
    {
        sharedGrid = null;
    }
}
