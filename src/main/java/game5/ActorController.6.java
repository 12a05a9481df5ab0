package game5;

public final class ActorController extends Effect2 {
    private byte variant = 0;

    private ObjectList2 particles = new ObjectList2();
    private ObjectList2 bubbles = new ObjectList2();
    private Actor target;
    private boolean active = true;
    private long startTime;
    private int delay;
    private int burstCount = 0;
    private static int[][] cache;
    private int[] colors;
    private int hitCount;
    private int frameCount;
    private int originY;
    private void spawnTrail() {
        posX += velX;
        posY += velY;

        // On ticks 2, 4 and 6 the X position snaps back to 24 units behind anchorX on the facing
        // side, and the velX added above is discarded for that tick.
        if (tick == 2 || tick == 4 || tick ==6) {
            posX = anchorX - direction * 24;
        }

        // From tick 7 on, velX grows by twice direction each tick while velX is at most 20.
        if (tick >= 7 && velX <= 20)
            velX += direction << 1;

        // Particles age through update() here and leave at their own lifetime; subType 0 shows
        // frame 0 once a particle reaches age 2.
        int i, j;
        Particle m;
        // Removing from the list while walking it shifts later items down, so i is stepped back to
        // avoid skipping the one that moves into slot i.
        for (i = 0; i < particles.size(); i++) {
            m = (Particle)particles.get(i);
            m.update();

            if (subType == 0 && m.age == 2)
                m.frame = 0;

            if (m.age >= m.lifetime) {
                particles.remove(m);
                i--;
            }
        }

        if (tick < duration) {
            if (subType == 1) {
                // Draws segmentCounts[tick] + 1 pieces stacked vertically and centred on posY.
                // With a count of 2 they sit at posY - 20, posY and posY + 20.
                for (j = 0; j <= segmentCounts[tick]; j++) {
                    m = new Particle();
                    m.x = posX;
                    m.y = posY - segmentCounts[tick] * 10 + j * 20;
                    // Inner pieces live longer than the outer ones: with a count of 2 the
                    // lifetimes run 2,4,2; with 3 they run 2,4,4,2; with 4 or more 2,4,6,4,2; and
                    // any extra pieces get 2.
                    if (segmentCounts[tick] >=2) {
                        if (segmentCounts[tick] == 2) {
                            if (j == 1)    //middle frame
                                m.lifetime = 4;
                            else
                                m.lifetime = 2;
                        }
                        else if (segmentCounts[tick] == 3) {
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
                if (segmentCounts[tick] == 2) {
                    m = new Particle();
                    m.x = posX;
                    m.y = posY;
                    m.frame = 1;
                    m.lifetime = 4;
                    particles.add(m);
                }
            }
        }

        // The effect ends only after spawning has stopped and every particle has expired, so the
        // last pieces can finish their frames.
        if (tick >= duration && particles.size() == 0) {
            markFinished();
        }
    }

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

        if (tick >= duration) {
            if (particles.size() == 0)
                markFinished();
        }
        else {
            // Only variants 2 and 3 scatter new particles, on every even tick, within random
            // offsets of 15 horizontally and 20 vertically.
            if (variant == 2 || variant == 3) {
                if (tick % 2 == 0) {
                    m = new Particle(posX + MathUtil.randomOffset(15), posY + MathUtil.randomOffset(20));
                    particles.add(m);
                }
            }
        }
    }

    private void trackTarget() {
        int i;
        // The hit and impact effects fire once, on the tick the projectile arrives. Variant 1 uses
        // effect 25 for the impact and the others use 8.
        if (tick == duration) {
            applyHit(1, target);
            if (variant == 1)
                Effects.spawn((short) 25, 0, targetX, targetY, facing, layer);
            else
                Effects.spawn((short) 8, 0, targetX, targetY, facing, layer);
            Effects.spawn((short) 93, 2, targetX, targetY, facing, layer);
        }

        if (tick >= duration) {
            if (particles.size() == 0)
                markFinished();
        }
        else if (tick > 0) {
            // Variant 1 leaves one particle at the position it is about to leave, on each tick it
            // moves.
            if (variant == 1) { //trail line
                Particle m = new Particle(posX, posY);
                particles.add(m);
            }

            posX += velX;
            posY += velY;
        }

        // On tick 1 the aim is recomputed toward the target's current vertical middle at speed 14.
        // The duration grows by 2, so the arrival tick tested above moves back by two ticks.
        if (tick == 1) {
            if (target != null)
                targetY = target.y - target.height / 2; //update

            //reset speed towards target
            int xx = targetX - posX;    //target
            int yy = targetY - posY;
            moveSpeed = 14; //reset speed
            aimAt(xx, yy, null);

            // Because this runs after the duration check on the same tick, tick 1 is never treated
            // as the arrival tick.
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

    private void emitSparkles() {
        // Particles spawn on even ticks before the duration and live 6 ticks. Effect 138 gives
        // each one a random frame, either 0 or 1.
        if (tick < duration && tick % 2 == 0) {
            Particle m = new Particle();
            m.x = posX + MathUtil.randomOffset(20);
            m.y = posY + MathUtil.randomOffset(20);
            if (effectId == 138)
                m.frame = MathUtil.random(2);
            particles.add(m);
        }

        // This check uses "greater than", so the effect lasts at least one tick past the duration.
        if (tick > duration) {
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



    private void emitBurst() {
        // The burst ends as soon as tick reaches the duration. The particle and bubble updates
        // below still run on that tick.
        if (tick >= duration)
            markFinished();

        int i, j, k, dir;
        Particle m;
        if (tick == 0) {
            dir = 0;
            for (j = 0; j < 8; j++) {
                // Eight points 45 degrees apart on an ellipse with radii 45 by 35. The sin and cos
                // values are scaled by 1000, so they are divided by 1000 back to pixels.
                m = new Particle(posX + (MathUtil.cos(dir) * 45 / 1000), posY + (MathUtil.sin(dir) * 35 / 1000));
                particles.add(m);
                dir += 45;
            }
        }

        //a bit bigger burst
        k = 0;
        Particle m1;
        // At tick 3 there are 12 points 30 degrees apart on a 75 by 45 ellipse. Variants 11 and 12
        // add a bubble wherever the map tile there is 0 or 2.
        if (tick == 3) {
            dir = 0;
            for (j = 0; j < 12; j++) {
                m1 = new Particle(posX + (MathUtil.cos(dir) * 75 / 1000), posY + (MathUtil.sin(dir) * 45 / 1000));
                particles.add(m1);

                //add bubble
                int id;
                if ((variant == 11 || variant == 12) && ((id = Game.map.tileAt(m1.x, m1.y)) == 0 || id == 2)) {
                    bubbles.add(m1);
                    //bubble effect
                    Effects.spawn((short) 110, 0, m1.x, m1.y, facing, layer);
                }

                dir += 30;
            }
        }

        // At tick 6 there are 24 points 15 degrees apart on an 85 by 55 ellipse, skipped for
        // variant 12. Only variant 1 adds bubbles here, and only every second one also spawns
        // effect 110.
        if (tick == 6 && variant != 12) {
            dir = 0;
            k = 0;
            for (j = 0; j < 24; j++) {
                k++;

                m1 = new Particle(posX + (MathUtil.cos(dir) * 85 / 1000), posY + (MathUtil.sin(dir) * 55 / 1000));
                particles.add(m1);

                //add bubble
                int id;
                if (variant == 1 && ((id = Game.map.tileAt(m1.x, m1.y)) == 0 || id == 2)) {
                    bubbles.add(m1);

                    if (k % 2 == 0)
                        Effects.spawn((short) 110, 0, m1.x, m1.y, facing, layer);
                }

                dir += 15;
            }
        }

        // At tick 10 variant 11 alone gets 32 points 11 degrees apart. 32 times 11 is 352, so this
        // ring stops 8 degrees short of a full circle.
        if (tick == 10 && variant == 11) {
            dir = 0;
            k = 0;
            for (j = 0; j < 32; j++) {
                k++;

                m1 = new Particle(posX + (MathUtil.cos(dir) * 115 / 1000), posY + (MathUtil.sin(dir) * 80 / 1000));
                particles.add(m1);

                //add bubble
                int id;
                if (variant == 11 && ((id = Game.map.tileAt(m1.x, m1.y)) == 0 || id == 2)) {
                    bubbles.add(m1);

                    if (k % 2 == 0)
                        Effects.spawn((short) 110, 0, m1.x, m1.y, facing, layer);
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
        // A bubble lives 8 ticks. Among the bubbles that expire in one pass, every second one,
        // starting with the first, spawns effect 63.
        for (i = 0; i < bubbles.size(); i++) {
            m = (Particle)bubbles.get(i);
            m.age++;
            if (m.age >= 8) { //emit
                if (k % 2 == 0) {
                    Effects.spawn((short) 63, 0, m.x, m.y, facing, layer);
                }

                k++;
                bubbles.remove(m);
                i--;
            }
        }
    }

    private void resetCycle() {
        int i;
        Particle2 p;
        for (i = 0; i < particles.size(); i++) {
            p = (Particle2)particles.get(i);
            p.update();
            // Once the cycle's duration is reached, every ray is removed after its last update.
            if (tick >= duration) {
                particles.remove(p);
                i--;
            }
        }

        if (tick >= duration) {
            // The cycles keep repeating until delay has passed since startTime. Until then each
            // new cycle lasts 4 to 6 ticks and respawns the rays, which restarts tick at 0.
            if (Game.time - startTime >= delay) {
                particles.clear();//cleanup
                markFinished();//complete
                return;
            }

            duration = MathUtil.randomRange(4, 6);    //4~6
            tick = 0;
            // The fifth argument is tickLen; 0 means the rays start without a stagger.
            spawnRays(moveSpeed, frameCount, originY, 0, burstCount);
        }
    }

    private void resetCycleAlt() {
        int i;
        Particle2 p;
        for (i = 0; i < particles.size(); i++) {
            p = (Particle2)particles.get(i);
            p.update();
            if (tick >= duration) {
                particles.remove(p);
                i--;
            }
        }

        if (tick >= duration) {
            if (Game.time - startTime >= delay) {
                particles.clear();//cleanup
                markFinished();//complete
                return;
            }

            duration = MathUtil.randomRange(4, 6);
            tick = 0;
            // A tickLen of 10 gives each ray a random start delay below 10 ticks.
            spawnRays(moveSpeed, frameCount, originY, 10, burstCount);
        }
    }

    private void updateTargetTrail() {
        int i;
        if (tick == duration) {
            applyHit(1, target);
            Effects.spawn((short) 25, 0, targetX, targetY, facing, layer);
        }

        if (tick >= duration) {
            if (particles.size() == 0)
                markFinished();
        }
        else if (tick > 0) {
            Particle m = new Particle(posX, posY);
            particles.add(m);

            posX += velX;
            posY += velY;
        }

        if (tick == 1) {
            if (target != null)
                targetY = target.y - target.height / 2; //update

            //reset speed towards target
            int xx = targetX - posX;    //target
            int yy = targetY - posY;
            moveSpeed = 14; //reset speed
            aimAt(xx, yy, null);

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

    private void updateSplash() {
        int i;
        // The hit only applies when a target exists. Variant 5 uses impact variant 4 and splash
        // variant 3.
        if (tick == duration && target != null) {

            applyHit(1, target);
            if (variant == 5) {
                Effects.spawn((short) 25, 4, targetX, targetY, facing, layer);
            }
            else {
                Effects.spawn((short) 25, 0, targetX, targetY, facing, layer);
            }
        }

        if (tick >= duration) {
            if (tick == duration && target != null) {
                int vVar = 0;
                if (variant == 5)
                    vVar = 3;
                Effects.spawn((short) 93, vVar, posX, posY, facing, layer);
            }

            if (particles.size() == 0)
                markFinished();
        }
        else {
            // Only nonzero variants leave a trail particle.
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

    private void updateBeam() {
        int i;
        if (tick == duration) {
            applyHit(1, target);

            if (target != null) {
                // Since tick equals duration here, tick / 3 is 0 only when the duration is below
                // 3, which picks effect variant 0.
                Effects.spawn((short) 19, tick / 3 == 0?0:1, target.x, target.y - target.height / 2, facing, layer);
                Effects.spawn((short) 93, 0, target.x, target.y - target.height / 2, facing, layer);
                
                if (variant == 2) {
                    Effects.spawn((short) 108, 6, target.x, target.y - target.height / 2, facing, layer);
                }
            }
        }
        if (tick >= duration) {
            if (particles.size() == 0)
                markFinished();
        }
        else {
            //add particle trail
            if (variant == 2) {
                // Variant 2 leaves two trail particles, 16 units above and 16 units below the
                // path.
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

    private void followTarget() {
        if (target != null) {
            //sync effect position to target position
            posX = target.x;
            // Other variants follow only the target's X position and keep their own Y.
            if (variant == 0)
                posY = target.y - target.height / 2;
            else if (variant == 1)
                posY = target.y - target.height - 8;
        }

        if (tick >= duration)
            markFinished();
    }

    private void advanceParticles() {
        //for particles
        int i;
        Particle p;
        for (i = 0; i < particles.size(); i++) {
            p = (Particle)particles.get(i);
            p.update();
            // Gravity: each particle's vertical speed grows by 1 every tick.
            p.vy++;
        }

        if (tick >= duration)
            markFinished();
    }

    private void fadeParticles() {
        int i;
        Particle p;
        int id;
        // At tick 10 the link to any other effect is dropped.
        if (tick == 10)
            linkedEffect = -1;

        for (i = 0; i < particles.size(); i++) {
            p = (Particle)particles.get(i);
            p.update();

            // Drops fall faster until fadeAt and then stop there. A drop landing on a tile other
            // than 0 or 2 gets age 100, which removes it below right away.
            if (p.age < p.fadeAt) {
                p.vy++; //acceleration
            }
            else if (p.age == p.fadeAt) {

                //if it start to collide, then
                p.vx = 0;
                p.vy = 0;

                //if it drop on ground, set it as last life cycle
                if ((id = Game.map.tileAt(p.x, p.y)) != 0 && id != 2) {
                    p.age = 100;
                }
            }

            //add checking boundary to avoid left over particle
            if (p.age >= 100 || p.age >= p.lifetime) {
                particles.remove(p);
                i--;
            }
        }

        if (tick >= duration)
            markFinished();
    }

    /*
     * effect with falling drop on ground and fade out / pop horizontally
     */
    private void fadeParticlesWithPop() {
        int i;
        Particle p;
        int id;
        if (tick == 10)
            linkedEffect = -1;

        for (i = 0; i < particles.size(); i++) {
            p = (Particle)particles.get(i);
            p.update();

            if (p.popMode == 1) { //horizontal
                // During its last two ticks a popping particle steps through frames 0 to 1 (age =
                // lifetime - 2 gives frame 0). Any out-of-range frame is clamped to 2.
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
                if ((id = Game.map.tileAt(p.x, p.y)) != 0 && id != 2) {
                    p.age = 100;
                }
                else if (effectId != 115) {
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

        // Tick 80 is a hard cap, so a particle that never expires cannot keep the effect alive.
        if ((tick >= duration && particles.size() == 0) || tick >= 80)
            markFinished();
    }

    private void emitPuffs() {
        int i, j;
        Particle m;
        // Using "at most" moves the bullet and spawns puffs on the arrival tick too.
        if (tick <= duration) {
            for (j = 0; j < 3; j++) {
                m = new Particle(posX + MathUtil.randomOffset(4), posY + MathUtil.randomOffset(4));
                // The starting age is random from 0 to 2, so these puffs last 4, 3 or 2 ticks.
                m.age = MathUtil.random(3); //life cycle
                particles.add(m);
            }

            //move bullet
            posX += velX;
            posY += velY;
        }

        if (tick == duration) {
            Effects.spawn((short) 1, 0, targetX, targetY, facing, layer);
        }

        if (tick >= duration && particles.size() == 0)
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
        if (tick == 2) {
            Particle p = new Particle();
            p.x = posX;
            p.y = posY;
            p.lifetime = 6;    //life cycle
            p.sprite = new Sprite(variant + 1, 55, 55);
            particles.add(p);
        }

        if (tick >= duration && particles.size() == 0)
            markFinished();
    }

    private void updateFlight() {
        int i, j;
        Particle m;

        // Once active is cleared by requestStop, no new puffs are made. The effect ends when the
        // remaining puffs are gone and then spawns effect 91.
        if (active) {
            //smoke trail
            if (tick % 2 == 0) {
                for (j = 0; j < 3; j++) {
                    m = new Particle(posX + MathUtil.randomOffset(4), posY + MathUtil.randomOffset(4));
                    m.age = MathUtil.random(3); //life cycle
                    particles.add(m);
                }
            }

            //then rush to target
            if (tick <= 5) {
                //move bullet
                posX += velX;
                posY += velY;
            }

            //pause motion
            if (tick == 5) {
                velX = 0;
                velY = 0;
            }

            //now switch to parent class control
            if (tick == 10) {
                duration = 60;
                moveSpeed = 10000;
                drawMode = 2;    //expanding
                Effect2 pthis = this;
                pthis.angle = 0;
                switch (pthis.facing) {
                    case 0:    //left
                        pthis.angle = 180;
                        break;
                    case 2:    //right
                        pthis.angle = 0;
                        break;
                    default:
                        break;
                }
                pthis.expandSpeed = 1 << 12;
                //reset motion
                pthis.velX = 0;
                pthis.velY = 0;
                pthis.expandDistance = 0;
                pthis.expandVelX = pthis.expandSpeed * MathUtil.cos(pthis.angle) >> 10;
                pthis.expandVelY = pthis.expandSpeed * MathUtil.sin(pthis.angle) >> 10;
            }

            // Damage is forced on every tick from 10 on while the effect expands.
            if (tick >= 10)
                dealDamage(target, 0);    //force to deal damage while expanding
        }
        else {
            if (particles.size() == 0) {
                markFinished();

                Effects.spawn((short) 91, 0, posX, posY, facing, layer);
            }
        }

        //for particles
        for (i = 0; i < particles.size(); i++) {
            m = (Particle)particles.get(i);

            //accelerate
            m.y += 2;
            m.age++;

            if (m.age >= 6) {
                particles.remove(m);
                i--;
            }
        }
    }

    public final void requestStop() {
        // Effect 22 stops gracefully so its puffs can fade out. Every other effect ends at once.
        if (effectId == 22) {
            active = false;
        }
        else
            markFinished();    //no more render
    }

    public final void markFinished() {
        finished = true;
        // A tick of -1 also tells spawnRays to clear its particles on a restart.
        tick = -1;
    }

    private void initOnTarget() {
        // A target is required here; a null target fails right away.
        posX = target.x;

        if (variant == 0) {
            mainSprite = new Sprite(55, 32, 30);
            duration = 6; //time
            drawMode = 1;
            posY = target.y - target.height / 2;
        }
        else if (variant == 1) {
            mainSprite = new Sprite(56, 28, 15);
            duration = 8;
            drawMode = 2;
            posY = target.y - target.height - 8;
        }
    }

    private void initLayout() {
        backSprite = new Sprite(50, 48, 48, 32, 32);
        drawMode = 2;
        mainSprite = new Sprite(0, 14, 14);
        trailSprite = new Sprite(52, 5, 5);

        anchorX = posX;
        anchorY = posY;
    }

    private void initByKind() {
        switch (variant) {
            case 0:
                mainSprite = new Sprite(51, 9, 9);
                trailSprite = new Sprite(52, 5, 5);
                break;
            case 1:
                mainSprite = new Sprite(53, 9, 9);
                trailSprite = new Sprite(54, 5, 5);
                break;
            default:
                break;
        }

        velX = MathUtil.randomRange(2, 7);
        // Facing 0 flips the horizontal speed. The vertical speed is -6 to -10, so the particle
        // rises first.
        if (facing == 0) //left to right
            velX = -velX;

        velY = -MathUtil.randomRange(6, 10);//goes up

        duration = 30;
    }

    private void initScatter() {
        // When effects are reduced the scatter ends before anything is created.
        if (Game.reduceEffects()) {
            markFinished();
            return;    //do not render
        }

        drawMode = 2;
        mainSprite = new Sprite(48, 12, 11);
        trailSprite = new Sprite(30, 38, 38);

        this.duration = MathUtil.randomRange(12, 16);

        int i;
        Particle m;
        int max = MathUtil.randomRange(3, 7);
        for (i = 0; i < max; i++) {
            m = new Particle();
            m.x = posX + MathUtil.randomOffset(5);    //origin offset x
            m.y = posY + MathUtil.randomOffset(7);    //origin offset y
            m.frame = MathUtil.random(mainSprite.frames);
            m.flip = MathUtil.random(2);
            m.vy = -MathUtil.randomRange(6, 9);
            m.vx = MathUtil.randomRange(1, 4);
            // Every even index is mirrored, so the pieces spread both ways.
            if (i % 2 == 0)
                m.vx = -m.vx;
            particles.add(m);    //graphics children
        }
    }

    private void initSpeed() {
        int offset = 0;
        if (variant == 1)
            offset = 50;

        // Variant 1 raises both ranges by 50, giving X from 200 to 500 and Y from -750 to -1100.
        velX = MathUtil.randomBetween(offset + 150, 400 + (offset << 1));
        velY = -MathUtil.randomRange(offset + 700, 1000 + (offset << 1));
    }

    private void spawnRays(int minRadius, int maxRadius, int offset, int tickLen, int maxSegment) {
        if (tick == -1) //restart, so clear particles
            particles.clear();

        // maxSegment must be positive, because 180 / maxSegment divides by it. hitCount picks a
        // row of cache, which must have at least 3 entries.
        colors = new int[maxSegment];
        // The radius range must be non-empty, so offset is pushed to at least maxRadius + 1.
        if (offset <= maxRadius) offset = maxRadius + 1;

        for (int i = 0; i < maxSegment; i++) {
            //random entry of the hit count's color row, or its base color
            if (MathUtil.random(2) == 0) {
                colors[i] = cache[hitCount][MathUtil.random(3)];
            }
            else
                colors[i] = cache[hitCount][2];    //base color
        }

        Particle2 m, m1;
        int dir, dir1, rr, fr, r1, speed;
        boolean eot;
        for (int i = 0; i < maxSegment; i++) {
            m = new Particle2();
            // Each ray gets a sector of 180 / maxSegment degrees, narrowed by 5 at each end. With
            // 8 segments the sectors are 22 degrees, so i = 0 covers 5 to 17. When a sector is too
            // narrow, dir1 becomes dir + 1.
            dir = 5 + ((180 / maxSegment) * i);
            if ((dir1 = ((180 / maxSegment) + ((180 / maxSegment) * i) - 5)) <= dir) dir1 = dir + 1;

            rr = MathUtil.randomRange(maxRadius, offset);    //radius
            speed = MathUtil.randomRange(minRadius, minRadius + 3);
            fr = MathUtil.randomRange(dir, dir1);    //direction
            r1 = MathUtil.randomRange(13, 23);    //trail length
            // Bursts of exactly 8 segments get long trails of 50 to 70 instead of 13 to 23.
            if (maxSegment == 8) r1 = MathUtil.randomRange(50, 70);
            eot = MathUtil.random(4) == 0;
            //draw trail line
            //rr+r1: starting and trail, rr: starting point only
            dir = MathUtil.normalizeAngle(fr % 360);
            m.launch(anchorX - (MathUtil.sin(dir) * (rr + r1)), anchorY - (MathUtil.cos(dir) * (rr + r1)), anchorX - (MathUtil.sin(dir) * r1), anchorY - (MathUtil.cos(dir) * r1), MathUtil.sin(dir) * speed, MathUtil.cos(dir) * speed, eot);
            if (tickLen > 1)    //life
                m.startDelay = MathUtil.random(tickLen);
            particles.add(m);

            //mirror
            m1 = new Particle2();
            // Each ray is paired with one on the opposite side, 180 degrees plus 2 to 5 more, so
            // the rays cover the full circle.
            fr = (dir + ((180 + MathUtil.randomBetween(2, 5))));
            dir = MathUtil.normalizeAngle(fr % 360);
            m1.launch(anchorX - (MathUtil.sin(dir) * (rr + r1)), anchorY - (MathUtil.cos(dir) * (rr + r1)), anchorX - (MathUtil.sin(dir) * r1), anchorY - (MathUtil.cos(dir) * r1), MathUtil.sin(dir) * speed, MathUtil.cos(dir) * speed, eot);
            if (tickLen > 1)    //life
                m1.startDelay = MathUtil.random(tickLen);
            particles.add(m1);
        }
    }

    private void initDrops(int count) {
        mainSprite = new Sprite(179, 54, 25);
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

}
