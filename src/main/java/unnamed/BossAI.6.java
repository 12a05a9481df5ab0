/*
 * Runs one boss attack effect by reading the inherited step counter. Each step* method moves the
 * effect's position by its velocity and ages a list of short-lived particles, dropping the expired
 * ones. Most of them call markFinished once step reaches phaseEnd and the list is empty. The init
 * methods set the sprites, velocities and phaseEnd that the step methods later read, and the field
 * err, along with effectId, layout and variant, picks among sub-variants. Follow-up effects go out
 * through sender.spawnEffect, and markFinished sets step to -1, which spawnRays checks so it can
 * clear the list.
 */
package unnamed;

/**
 * Boss attack-pattern effect.
 */
public final class BossAI extends BaseEffect {

    /**
     * Sub-variant selector compared against small constants (0, 1, 2, 3, 5, 11, 12) by most step
     * and init methods.
     */
    private byte err = 0;
    /**
     * Holds Particle objects in most modes, but resetAndLaunch casts every entry to Ray, so the
     * two kinds must not be mixed in one effect.
     */
    private ObjectList particles = new ObjectList();
    /**
     * Points added here by spawnRingBurst are also in particles, so one object is aged in both
     * lists at different thresholds.
     */
    private ObjectList sparks = new ObjectList();
    private Actor target;
    /**
     * Cleared only by stopOrDeactivate for effect 22; stepLaunchOrDie then stops emitting and
     * waits for its trail to drain.
     */
    private boolean active = true;
    /**
     * Compared with Game.clock in the resetAndLaunch methods to decide when ray bursts stop
     * repeating.
     */
    private long startTime;
    /**
     * Used as a duration: bursts keep restarting until Game.clock minus startTime reaches it.
     */
    private int angleStep;
    /**
     * Number of ray slices passed to spawnRays; each slice yields two rays.
     */
    private int burstCount = 0;
    /**
     * Static, so all instances share it; spawnRays reads row palette, columns 0 to 2.
     */
    private static int[][] palettes;
    private int[] colors;
    private int palette;
    /**
     * Passed to spawnRays as the minimum ray distance.
     */
    private int fanWidth;
    /**
     * Passed to spawnRays as the maximum ray distance; spawnRays bumps it to fanWidth plus 1 if it
     * is not larger.
     */
    private int limit;

    // ---------- animation steps ----------

    private void stepSpawnBursts() {
        // Movement is applied before the snaps below, so on steps 2, 4 and 6 the horizontal
        // velocity is overridden for that step.
        posX += velX;
        posY += velY;
        if (step == 2 || step == 4 || step == 6) {
            posX = originX - (direction * 24);
        }
        // From step 7 the horizontal speed grows by twice direction each step while velX is at
        // most 20, so with direction 1 it can overshoot to 22.
        if (step >= 7 && velX <= 20) {
            velX += direction << 1;
        }
        for (int i = 0; i < particles.size(); i++) {
            Particle p = (Particle) particles.get(i);
            p.update();
            // Layout 0 particles switch back to frame 0 on their second tick of age.
            if (layout == 0 && p.age == 2) {
                p.frame = 0;
            }
            // i is stepped back after a removal so the same index is checked again.
            if (p.age >= p.lifetime) {
                particles.remove(p);
                i--;
            }
        }
        if (step < phaseEnd) {
            if (layout == 1) {
                // Spawns waveCounts[step]+1 particles stacked 20 apart and centred on posY; e.g. a
                // count of 3 gives y offsets -30, -10, 10 and 30 with lifetimes 2, 4, 4 and 2.
                for (int j = 0; j <= waveCounts[step]; j++) {
                    Particle p2 = new Particle();
                    p2.x = posX;
                    p2.y = posY - (waveCounts[step] * 10) + (j * 20);
                    if (waveCounts[step] < 2) {
                        p2.lifetime = 2;
                    } else if (waveCounts[step] == 2) {
                        if (j == 1) {
                            p2.lifetime = 4;
                        } else {
                            p2.lifetime = 2;
                        }
                    } else if (waveCounts[step] == 3) {
                        p2.lifetime = (j == 1 || j == 2) ? 4 : 2;
                    } else if (j == 2) {
                        p2.lifetime = 6;
                    } else {
                        p2.lifetime = (j == 1 || j == 3) ? 4 : 2;
                    }
                    particles.add(p2);
                }
            } else if (waveCounts[step] == 2) {
                Particle single = new Particle();
                single.x = posX;
                single.y = posY;
                single.frame = 1;
                single.lifetime = 4;
                particles.add(single);
            }
        }
        if (step >= phaseEnd && particles.size() == 0) {
            markFinished();
        }
    }

    /**
     * Sparkle particles live three ticks; new ones come only for err 2 or 3, on even steps before
     * phaseEnd, jittered by up to 15 horizontally and 20 vertically.
     */
    private void stepSparkle() {
        for (int i = 0; i < particles.size(); i++) {
            Particle p = (Particle) particles.get(i);
            p.age++;
            if (p.age >= 3) {
                particles.remove(p);
                i--;
            }
        }
        if (step >= phaseEnd) {
            if (particles.size() == 0) {
                markFinished();
            }
        } else if ((err == 2 || err == 3) && step % 2 == 0) {
            Particle sp = new Particle(posX + MathUtil.randomOffset(15), posY + MathUtil.randomOffset(20));
            particles.add(sp);
        }
    }

    /**
     * Flies toward the target from step 1, then on reaching phaseEnd attaches to the target and
     * emits an impact effect (type 25 for err 1, else 8) plus effect 93 with role 2.
     */
    private void stepHomingAttack() {
        if (step == phaseEnd) {
            attachTo(1, target);
            if (err == 1) {
                sender.spawnEffect((short) 25, 0, targetX, targetY, variant, layer);
            } else {
                sender.spawnEffect((short) 8, 0, targetX, targetY, variant, layer);
            }
            // Emitted at the same step as the impact above, so both land together.
            sender.spawnEffect((short) 93, 2, targetX, targetY, variant, layer);
        }
        if (step >= phaseEnd) {
            if (particles.size() == 0) {
                markFinished();
            }
        } else if (step > 0) {
            if (err == 1) {
                Particle trail = new Particle(posX, posY);
                particles.add(trail);
            }
            posX += velX;
            posY += velY;
        }
        if (step == 1) {
            // Aims at the target's vertical midpoint when a target exists; otherwise the preset
            // targetY is kept.
            if (target != null) {
                targetY = target.y - (target.height / 2);
            }
            int dx = targetX - posX;
            int dy = targetY - posY;
            spawnType = 14;
            aimAt(dx, dy, null);
            // Extends the flight by two steps so the projectile has extra time to arrive after
            // aiming.
            phaseEnd += 2;
        }
        for (int i = 0; i < particles.size(); i++) {
            Particle p = (Particle) particles.get(i);
            p.age++;
            if (p.age >= 4) {
                particles.remove(p);
                i--;
            }
        }
    }

    /**
     * Drops appear every second step before phaseEnd, jittered by up to 20 each way, and last six
     * ticks; effect 138 also gives them a random frame.
     */
    private void stepSpreadDrops() {
        if (step < phaseEnd && step % 2 == 0) {
            Particle p = new Particle();
            p.x = posX + MathUtil.randomOffset(20);
            p.y = posY + MathUtil.randomOffset(20);
            if (effectId == 138) {
                p.frame = MathUtil.randomInt(2);
            }
            particles.add(p);
        }
        // Uses a strict comparison, so this effect finishes no earlier than one step past
        // phaseEnd.
        if (step > phaseEnd && particles.size() == 0) {
            markFinished();
        }
        for (int i = 0; i < particles.size(); i++) {
            Particle p2 = (Particle) particles.get(i);
            p2.age++;
            if (p2.age >= 6) {
                particles.remove(p2);
                i--;
            }
        }
    }

    /**
     * Emits widening elliptical rings at steps 0, 3, 6 and 10, where each point lives three ticks.
     * On some err values, points whose tile is 0 or 2 are also tracked in sparks for eight ticks
     * and emit effects 110 and 63.
     */
    private void spawnRingBurst() {
        // Finishing does not return, so the aging loops below still run once more on this call.
        if (step >= phaseEnd) {
            markFinished();
        }
        int angle;
        int i;
        if (step == 0) {
            angle = 0;
            // Step 0 gives 8 points 45 degrees apart, with each trig value scaled by 45
            // horizontally and 35 vertically and then divided by 1000, producing a flattened ring.
            for (int i2 = 0; i2 < 8; i2++) {
                Particle p = new Particle(posX + ((MathUtil.cos(angle) * 45) / 1000), posY + ((MathUtil.sin(angle) * 35) / 1000));
                particles.add(p);
                angle += 45;
            }
        }
        int sparkCount = 0;
        if (step == 3) {
            angle = 0;
            // Step 3 gives 12 points 30 degrees apart on a wider ring (75 by 45).
            for (int i3 = 0; i3 < 12; i3++) {
                Particle p2 = new Particle(posX + ((MathUtil.cos(angle) * 75) / 1000), posY + ((MathUtil.sin(angle) * 45) / 1000));
                particles.add(p2);
                if (err == 11 || err == 12) {
                    int tile = Game.tileMap.tileAt(p2.x, p2.y);
                    if (tile == 0 || tile == 2) {
                        sparks.add(p2);
                        sender.spawnEffect((short) 110, 0, p2.x, p2.y, variant, layer);
                    }
                }
                angle += 30;
            }
        }
        if (step == 6 && err != 12) {
            angle = 0;
            // Step 6 gives 24 points 15 degrees apart (85 by 55); err 12 skips this ring.
            for (int i4 = 0; i4 < 24; i4++) {
                sparkCount++;
                Particle p3 = new Particle(posX + ((MathUtil.cos(angle) * 85) / 1000), posY + ((MathUtil.sin(angle) * 55) / 1000));
                particles.add(p3);
                if (err == 1) {
                    int tile2 = Game.tileMap.tileAt(p3.x, p3.y);
                    if (tile2 == 0 || tile2 == 2) {
                        sparks.add(p3);
                        // sparkCount counts every point in the ring, so effect 110 fires only when
                        // the point's position in the ring is even and it sits on tile 0 or 2.
                        if (sparkCount % 2 == 0) {
                            sender.spawnEffect((short) 110, 0, p3.x, p3.y, variant, layer);
                        }
                    }
                }
                angle += 15;
            }
        }
        if (step == 10 && err == 11) {
            angle = 0;
            // Step 10 for err 11 gives 32 points 11 degrees apart, covering 0 to 341 degrees, on
            // the widest ring (115 by 80).
            for (int i5 = 0; i5 < 32; i5++) {
                sparkCount++;
                Particle p4 = new Particle(posX + ((MathUtil.cos(angle) * 115) / 1000), posY + ((MathUtil.sin(angle) * 80) / 1000));
                particles.add(p4);
                if (err == 11) {
                    int tile3 = Game.tileMap.tileAt(p4.x, p4.y);
                    if (tile3 == 0 || tile3 == 2) {
                        sparks.add(p4);
                        if (sparkCount % 2 == 0) {
                            sender.spawnEffect((short) 110, 0, p4.x, p4.y, variant, layer);
                        }
                    }
                }
                angle += 11;
            }
        }
        for (i = 0; i < particles.size(); i++) {
            Particle p5 = (Particle) particles.get(i);
            p5.age++;
            if (p5.age >= 3) {
                particles.remove(p5);
                i--;
            }
        }
        int sparkStep = 0;
        for (i = 0; i < sparks.size(); i++) {
            Particle spk = (Particle) sparks.get(i);
            spk.age++;
            if (spk.age >= 8) {
                // Only every second spark expiring on the same call emits effect 63, which halves
                // the number of follow-up effects.
                if (sparkStep % 2 == 0) {
                    sender.spawnEffect((short) 63, 0, spk.x, spk.y, variant, layer);
                }
                sparkStep++;
                sparks.remove(spk);
                i--;
            }
        }
    }

    /**
     * Updates each ray and clears them all once step reaches phaseEnd. Until the clock window
     * closes, it restarts with a random 4 to 6 step phase and a fresh ray burst of unstyled rays.
     */
    private void resetAndLaunch() {
        for (int i = 0; i < particles.size(); i++) {
            Ray sp = (Ray) particles.get(i);
            sp.update();
            if (step >= phaseEnd) {
                particles.remove(sp);
                i--;
            }
        }
        if (step >= phaseEnd) {
            // A new burst is launched on every expiry until the elapsed time reaches angleStep, so
            // the number of repeats depends on the clock, not on a count.
            if (Game.clock - startTime >= angleStep) {
                particles.clear();
                markFinished();
                return;
            }
            phaseEnd = MathUtil.randomRange(4, 6);
            step = 0;
            spawnRays(spawnType, fanWidth, limit, 0, burstCount);
        }
    }

    /**
     * Same cycle as resetAndLaunch, but it passes 10 as the style count, so each ray gets a style
     * from MathUtil.randomInt(10).
     */
    private void resetAndLaunchDelayed() {
        for (int i = 0; i < particles.size(); i++) {
            Ray sp = (Ray) particles.get(i);
            sp.update();
            if (step >= phaseEnd) {
                particles.remove(sp);
                i--;
            }
        }
        if (step >= phaseEnd) {
            if (Game.clock - startTime >= angleStep) {
                particles.clear();
                markFinished();
                return;
            }
            phaseEnd = MathUtil.randomRange(4, 6);
            step = 0;
            spawnRays(spawnType, fanWidth, limit, 10, burstCount);
        }
    }

    /**
     * Same flight as stepHomingAttack, except that it leaves a trail on every moving step and
     * emits only effect 25 on arrival.
     */
    private void stepLaunchTarget() {
        if (step == phaseEnd) {
            attachTo(1, target);
            sender.spawnEffect((short) 25, 0, targetX, targetY, variant, layer);
        }
        if (step >= phaseEnd) {
            if (particles.size() == 0) {
                markFinished();
            }
        } else if (step > 0) {
            Particle trail = new Particle(posX, posY);
            particles.add(trail);
            posX += velX;
            posY += velY;
        }
        if (step == 1) {
            if (target != null) {
                targetY = target.y - (target.height / 2);
            }
            int dx = targetX - posX;
            int dy = targetY - posY;
            spawnType = 14;
            aimAt(dx, dy, null);
            phaseEnd += 2;
        }
        for (int i = 0; i < particles.size(); i++) {
            Particle p = (Particle) particles.get(i);
            p.age++;
            if (p.age >= 4) {
                particles.remove(p);
                i--;
            }
        }
    }

    /**
     * Flies until phaseEnd and emits arrival effects only when a target exists; err 5 switches
     * effect 25 to role 4 and effect 93 to role 3.
     */
    private void stepShootArrow() {
        if (step == phaseEnd && target != null) {
            attachTo(1, target);
            if (err == 5) {
                sender.spawnEffect((short) 25, 4, targetX, targetY, variant, layer);
            } else {
                sender.spawnEffect((short) 25, 0, targetX, targetY, variant, layer);
            }
        }
        if (step >= phaseEnd) {
            if (step == phaseEnd && target != null) {
                int arrowRole = 0;
                if (err == 5) {
                    arrowRole = 3;
                }
                sender.spawnEffect((short) 93, arrowRole, posX, posY, variant, layer);
            }
            if (particles.size() == 0) {
                markFinished();
            }
        } else {
            // Trails appear only for positive err; err 0 flies without them.
            if (err > 0) {
                Particle trail = new Particle(posX, posY);
                particles.add(trail);
            }
            posX += velX;
            posY += velY;
        }
        for (int i = 0; i < particles.size(); i++) {
            Particle p = (Particle) particles.get(i);
            p.age++;
            if (p.age >= 3) {
                particles.remove(p);
                i--;
            }
        }
    }

    /**
     * Flies with two trails 16 above and below the path for err 2. At phaseEnd it attaches to the
     * target and emits effects at the target's vertical midpoint.
     */
    private void stepDoubleTrail() {
        if (step == phaseEnd) {
            attachTo(1, target);
            if (target != null) {
                // Evaluated at step == phaseEnd, so fxType is 0 only when phaseEnd is below 3.
                int fxType = (step / 3 == 0) ? 0 : 1;
                sender.spawnEffect((short) 19, fxType, target.x, target.y - (target.height / 2), variant, layer);
                sender.spawnEffect((short) 93, 0, target.x, target.y - (target.height / 2), variant, layer);
                if (err == 2) {
                    sender.spawnEffect((short) 108, 6, target.x, target.y - (target.height / 2), variant, layer);
                }
            }
        }
        if (step >= phaseEnd) {
            if (particles.size() == 0) {
                markFinished();
            }
        } else {
            if (err == 2) {
                Particle t1 = new Particle(posX, posY - 16);
                particles.add(t1);
                Particle t2 = new Particle(posX, posY + 16);
                particles.add(t2);
            }
            posX += velX;
            posY += velY;
        }
        for (int i = 0; i < particles.size(); i++) {
            Particle p = (Particle) particles.get(i);
            p.age++;
            if (p.age >= 3) {
                particles.remove(p);
                i--;
            }
        }
    }

    /**
     * Re-pins the effect to the target every step, using the same offsets as initFromTarget: the
     * midpoint for err 0, and 8 above the top for err 1.
     */
    private void followTarget() {
        if (target != null) {
            posX = target.x;
            if (err == 0) {
                posY = target.y - (target.height / 2);
            } else if (err == 1) {
                posY = target.y - target.height - 8;
            }
        }
        if (step >= phaseEnd) {
            markFinished();
        }
    }

    /**
     * Applies gravity after each particle update, one unit of downward speed per step, and ends at
     * phaseEnd regardless of live particles.
     */
    private void stepGrowing() {
        for (int i = 0; i < particles.size(); i++) {
            Particle p = (Particle) particles.get(i);
            p.update();
            p.velY++;
        }
        if (step >= phaseEnd) {
            markFinished();
        }
    }

    private void stepTileCheck() {
        // Step 10 resets lastTile to -1.
        if (step == 10) {
            lastTile = -1;
        }
        for (int i = 0; i < particles.size(); i++) {
            Particle p = (Particle) particles.get(i);
            p.update();
            // Particles fall with gravity until fallTime, then stop dead on that tick.
            if (p.age < p.fallTime) {
                p.velY++;
            } else if (p.age == p.fallTime) {
                p.velX = 0;
                p.velY = 0;
                int tile = Game.tileMap.tileAt(p.x, p.y);
                // A particle that settles on a tile other than 0 or 2 gets age 100, which the
                // check below removes on the same call.
                if (tile != 0 && tile != 2) {
                    p.age = 100;
                }
            }
            if (p.age >= 100 || p.age >= p.lifetime) {
                particles.remove(p);
                i--;
            }
        }
        if (step >= phaseEnd) {
            markFinished();
        }
    }

    /**
     * Like stepTileCheck, but particles landing on tile 0 or 2 with frame 2 or 3 can switch to
     * state 1, except for effect 115. It finishes at step 80 even if particles remain.
     */
    private void stepTileCheckAdvanced() {
        if (step == 10) {
            lastTile = -1;
        }
        for (int i = 0; i < particles.size(); i++) {
            Particle p = (Particle) particles.get(i);
            p.update();
            if (p.state == 1) {
                // In state 1 the frame counts up over the last two ticks of life; e.g. lifetime 10
                // at age 9 gives frame 1. Anything outside 0 to 2 is clamped to 2.
                if (p.age > p.lifetime - 2) {
                    p.frame = 2 - (p.lifetime - p.age);
                }
                if (p.frame > 2 || p.frame < 0) {
                    p.frame = 2;
                }
            }
            if (p.age < p.fallTime) {
                p.velY++;
            } else if (p.age == p.fallTime) {
                p.velX = 0;
                p.velY = 0;
                int tile = Game.tileMap.tileAt(p.x, p.y);
                if (tile != 0 && tile != 2) {
                    p.age = 100;
                } else if (effectId != 115 && MathUtil.randomInt(2) == 0 && (p.frame == 2 || p.frame == 3)) {
                    p.state = 1;
                    p.frame = 0;
                }
            }
            if (p.age >= 100 || p.age >= p.lifetime) {
                particles.remove(p);
                i--;
            }
        }
        if ((step >= phaseEnd && particles.size() == 0) || step >= 80) {
            markFinished();
        }
    }

    /**
     * Through phaseEnd, each step emits three particles within 4 of the position, with a random
     * starting age so they expire at staggered ticks. Each particle sinks 2 per step and is gone
     * at age 4.
     */
    private void stepExpandTrail() {
        if (step <= phaseEnd) {
            for (int i = 0; i < 3; i++) {
                Particle tp = new Particle(posX + MathUtil.randomOffset(4), posY + MathUtil.randomOffset(4));
                tp.age = MathUtil.randomInt(3);
                particles.add(tp);
            }
            posX += velX;
            posY += velY;
        }
        // Effect 1 lands at targetX and targetY on the final moving step.
        if (step == phaseEnd) {
            sender.spawnEffect((short) 1, 0, targetX, targetY, variant, layer);
        }
        if (step >= phaseEnd && particles.size() == 0) {
            markFinished();
        }
        for (int i = 0; i < particles.size(); i++) {
            Particle p = (Particle) particles.get(i);
            p.y += 2;
            p.age++;
            if (p.age >= 4) {
                particles.remove(p);
                i--;
            }
        }
    }

    /**
     * At step 2 a single bomb particle with a 6-tick lifetime is placed at the current position,
     * with a sprite whose first argument is err + 1.
     */
    private void stepDropBomb() {
        for (int i = 0; i < particles.size(); i++) {
            Particle p = (Particle) particles.get(i);
            p.age++;
            if (p.age >= p.lifetime) {
                particles.remove(p);
                i--;
            }
        }
        if (step == 2) {
            Particle bomb = new Particle();
            bomb.x = posX;
            bomb.y = posY;
            bomb.lifetime = 6;
            bomb.sprite = new Sprite(err + 1, 55, 55);
            particles.add(bomb);
        }
        if (step >= phaseEnd && particles.size() == 0) {
            markFinished();
        }
    }

    /**
     * While active, it flies until step 5 leaving trails on even steps. At step 10 it switches
     * into a target-tracking phase lasting until step 60. Once deactivated, it waits for the trail
     * to drain, then finishes and emits effect 91 at its position.
     */
    private void stepLaunchOrDie() {
        if (active) {
            if (step % 2 == 0) {
                for (int i = 0; i < 3; i++) {
                    Particle tp = new Particle(posX + MathUtil.randomOffset(4), posY + MathUtil.randomOffset(4));
                    tp.age = MathUtil.randomInt(3);
                    particles.add(tp);
                }
            }
            if (step <= 5) {
                posX += velX;
                posY += velY;
            }
            if (step == 5) {
                velX = 0;
                velY = 0;
            }
            if (step == 10) {
                phaseEnd = 60;
                spawnType = 10000;
                mode = 2;
                // Variant 0 faces 180 degrees; variant 2 and every other variant face 0.
                angle = 0;
                switch (variant) {
                    case 0:
                        angle = 180;
                        break;
                    case 2:
                        angle = 0;
                        break;
                }
                scale = 4096;
                velX = 0;
                velY = 0;
                spin = 0;
                // With scale 4096, shifting right by 10 multiplies each trig value by 4.
                dirX = (scale * MathUtil.cos(angle)) >> 10;
                dirY = (scale * MathUtil.sin(angle)) >> 10;
            }
            if (step >= 10) {
                trackActor(target, 0);
            }
        } else if (particles.size() == 0) {
            markFinished();
            sender.spawnEffect((short) 91, 0, posX, posY, variant, layer);
        }

        // Trail particles sink 2 per step and expire at age 6, which lets the deactivated branch
        // above see the list empty.
        for (int i = 0; i < particles.size(); i++) {
            Particle p = (Particle) particles.get(i);
            p.y += 2;
            p.age++;
            if (p.age >= 6) {
                particles.remove(p);
                i--;
            }
        }
    }

    // ---------- lifecycle ----------

    public final void stopOrDeactivate() {
        // Effect 22 is wound down through active so its trail can fade out; every other effect
        // ends immediately.
        if (effectId == 22) {
            active = false;
        } else {
            markFinished();
        }
    }

    /**
     * Setting step to -1 also acts as a marker that spawnRays checks to clear the list.
     */
    public final void markFinished() {
        finished = true;
        step = -1;
    }

    // ---------- initializers ----------

    private void initFromTarget() {
        // The target must be non-null here; err values other than 0 and 1 set only posX.
        posX = target.x;
        if (err == 0) {
            mainSprite = new Sprite(55, 32, 30);
            phaseEnd = 6;
            mode = 1;
            posY = target.y - (target.height / 2);
        } else if (err == 1) {
            mainSprite = new Sprite(56, 28, 15);
            phaseEnd = 8;
            mode = 2;
            posY = target.y - target.height - 8;
        }
    }

    private void initSprites() {
        // originX and originY are captured here; stepSpawnBursts snaps back to originX and
        // spawnRays centres its rays on the origin.
        bodySprite = new Sprite(50, 48, 48, 32, 32);
        mode = 2;
        mainSprite = new Sprite(0, 14, 14);
        auxSprite = new Sprite(52, 5, 5);
        originX = posX;
        originY = posY;
    }

    /**
     * Launches upward: horizontal speed 2 to 7, mirrored to the left for variant 0, and vertical
     * speed -6 to -10, with a fixed 30-step phase.
     */
    private void initByType() {
        switch (err) {
            case 0:
                mainSprite = new Sprite(51, 9, 9);
                auxSprite = new Sprite(52, 5, 5);
                break;
            case 1:
                mainSprite = new Sprite(53, 9, 9);
                auxSprite = new Sprite(54, 5, 5);
                break;
        }
        velX = MathUtil.randomRange(2, 7);
        if (variant == 0) {
            velX = -velX;
        }
        velY = -MathUtil.randomRange(6, 10);
        phaseEnd = 30;
    }

    /**
     * Skipped entirely while Game.isTrading() returns true. Otherwise it emits 3 to 7 particles
     * with random frames and mirroring, bursting upward and alternating left and right by index
     * parity.
     */
    private void initScatter() {
        if (Game.isTrading()) {
            markFinished();
        } else {
            mode = 2;
            mainSprite = new Sprite(48, 12, 11);
            auxSprite = new Sprite(30, 38, 38);
            phaseEnd = MathUtil.randomRange(12, 16);
            int count = MathUtil.randomRange(3, 7);
            for (int i = 0; i < count; i++) {
                Particle sp = new Particle();
                sp.x = posX + MathUtil.randomOffset(5);
                sp.y = posY + MathUtil.randomOffset(7);
                sp.frame = MathUtil.randomInt(mainSprite.frameCount);
                sp.mirror = MathUtil.randomInt(2);
                sp.velY = -MathUtil.randomRange(6, 9);
                sp.velX = MathUtil.randomRange(1, 4);
                if (i % 2 == 0) {
                    sp.velX = -sp.velX;
                }
                particles.add(sp);
            }
        }
    }

    /**
     * For err 1 the base of 50 widens both ranges; e.g. velX comes from
     * MathUtil.randomSignedRange(200, 500) and velY from -(750 to 1100), versus 150 to 400 and
     * -(700 to 1000) otherwise.
     */
    private void initSpeedByType() {
        int base = 0;
        if (err == 1) {
            base = 50;
        }
        velX = MathUtil.randomSignedRange(base + 150, 400 + (base << 1));
        velY = -MathUtil.randomRange(base + 700, 1000 + (base << 1));
    }

    // Spawns pairs of roughly opposite rays around the origin, one pair per slice of the half circle
    private void spawnRays(int thickMin, int distMin, int distMax, int variants, int count) {
        // Clears leftovers when called after markFinished has set step to -1.
        if (step == -1) {
            particles.clear();
        }
        colors = new int[count];
        // Keeps the distance range non-empty.
        if (distMax <= distMin) {
            distMax = distMin + 1;
        }
        for (int i = 0; i < count; i++) {
            // Each color draws a coin flip: a random one of the first three palette entries, or
            // entry 2 directly, so entry 2 comes up more often.
            colors[i] = (MathUtil.randomInt(2) == 0)
                    ? palettes[palette][MathUtil.randomInt(3)]
                    : palettes[palette][2];
        }
        for (int k = 0; k < count; k++) {
            // With count 6, spacing is 30, so slice k picks its angle between 5 + 30k and 25 +
            // 30k, keeping 5-degree gaps between slices.
            int spacing = 180 / count;
            Ray ray = new Ray();
            int minAngle = 5 + (k * spacing);
            int maxAngle = ((k * spacing) + spacing) - 5;
            // For narrow slices, e.g. spacing 10 gives 5 and 5, the maximum is raised by one to
            // keep the range valid.
            if (maxAngle <= minAngle) {
                maxAngle = minAngle + 1;
            }
            int dist = MathUtil.randomRange(distMin, distMax);
            int t1 = MathUtil.randomRange(thickMin, thickMin + 3);
            int mainAngle = MathUtil.randomRange(minAngle, maxAngle);
            int rayLen = MathUtil.randomRange(13, 23);
            // A count of exactly 8 uses much longer rays, 50 to 70 instead of 13 to 23.
            if (count == 8) {
                rayLen = MathUtil.randomRange(50, 70);
            }
            boolean flip = MathUtil.randomInt(4) == 0;
            int borderAngle = MathUtil.wrapAngle(mainAngle % 360);
            // The ray runs from dist + rayLen out to rayLen from the origin, with sine on x and
            // cosine on y, so angle 0 lies on the y axis at originY minus the distance.
            ray.set(
                    originX - (MathUtil.sin(borderAngle) * (dist + rayLen)),
                    originY - (MathUtil.cos(borderAngle) * (dist + rayLen)),
                    originX - (MathUtil.sin(borderAngle) * rayLen),
                    originY - (MathUtil.cos(borderAngle) * rayLen),
                    MathUtil.sin(borderAngle) * t1,
                    MathUtil.cos(borderAngle) * t1,
                    flip
            );
            if (variants > 1) {
                ray.style = MathUtil.randomInt(variants);
            }
            particles.add(ray);
            Ray ray2 = new Ray();
            // The partner ray points about 180 degrees away, nudged by 2 to 5 degrees either side,
            // and shares dist, rayLen, thickness and flip.
            int angle2 = (borderAngle + (180 + MathUtil.randomSignedRange(2, 5))) % 360;
            angle2 = MathUtil.wrapAngle(angle2);
            ray2.set(
                    originX - (MathUtil.sin(angle2) * (dist + rayLen)),
                    originY - (MathUtil.cos(angle2) * (dist + rayLen)),
                    originX - (MathUtil.sin(angle2) * rayLen),
                    originY - (MathUtil.cos(angle2) * rayLen),
                    MathUtil.sin(angle2) * t1,
                    MathUtil.cos(angle2) * t1,
                    flip
            );
            if (variants > 1) {
                ray2.style = MathUtil.randomInt(variants);
            }
            particles.add(ray2);
        }
    }

    /**
     * Emits the given number of debris particles up to 30 above their origin, with signed vertical
     * speeds. The current position is saved as the target point before moving onto the target
     * actor, which must be non-null.
     */
    private void initDebris(int frames) {
        mainSprite = new Sprite(179, 54, 25);
        for (int i = 0; i < frames; i++) {
            Particle p = new Particle();
            p.y = -MathUtil.randomInt(30);
            p.velY = MathUtil.randomSignedRange(3, 8);
            p.frame = 3 + MathUtil.randomInt(3);
            particles.add(p);
        }
        targetX = posX;
        targetY = posY;
        posX = target.x;
        posY = target.y;
    }
}
