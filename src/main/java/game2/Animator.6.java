/*
 * Runs short-lived visual effects. Each update method advances one kind of effect by one stage. It
 * moves the emitter by dx and dy, spawns Particle or Bounds objects into the particles list, ages
 * and prunes them, and sends follow-up effects through effectSender. When stage reaches endStage
 * and nothing is left to draw, it calls deactivate. The init methods set sprites, speeds, endStage
 * and sometimes position before any update runs. All of these methods share the inherited stage,
 * endStage, position and variant fields with the particle lists. deactivate marks the effect dead
 * and sets stage to -1, which spawnRays treats as a signal to clear its rays.
 */
package game2;

public final class Animator extends Actor2 {

    /**
     * Picks the sub-style inside each effect. The code compares it with 0, 1, 2, 3, 5, 11 and 12.
     */
    private byte variant = 0;
    /**
     * Holds Particle objects for most effects, but the strike methods cast every entry to Bounds,
     * so one effect must never mix the two types.
     */
    private ObjectList particles = new ObjectList();
    /**
     * Used only by updateOrbit. It holds ring particles that landed on tile 0 or 2; each gets a
     * final effect 63 once its age reaches 8.
     */
    private ObjectList extras = new ObjectList();
    /**
     * updateTwinShots and updateAimedShot call hitTarget with this field even when it is null.
     * initTargeting and spawnDebris dereference it unchecked, so it must be set before they run.
     */
    private Character target;
    /**
     * Cleared only by onAttacked for sprite 22. updateLaunch moves and emits only while this is
     * true, then waits for its trail to drain.
     */
    private boolean active = true;
    /**
     * Start time of a strike. The strike methods compare game.currentTime minus this value with
     * burst to decide whether to fire another volley or finish.
     */
    private long startTime;
    private int burst;
    /**
     * Number of ray pairs spawnRays creates per volley in the strike effects, so each volley adds
     * twice this many Bounds.
     */
    private int burstCount = 0;
    /**
     * Static colour table shared by every instance. spawnRays reads columns 0 to 2 of the row
     * chosen by colorSet.
     */
    private static int[][] cache;
    /**
     * Per-ray colours, rebuilt with burstCount entries on every spawnRays call.
     */
    private int[] colors2;
    private int colorSet;
    /**
     * rangeMin and rangeMax bound the random ray length that spawnRays adds outside the inner gap.
     */
    private int rangeMin;
    private int rangeMax;

    // ═══════════════════════════════════════════════════════════════
    //  Update logic
    // ═══════════════════════════════════════════════════════════════

    private void updateBurst() {
        // Moves the emitter every stage before any snapping or speed-up, so a snap on stages 2, 4
        // and 6 overrides that stage's horizontal move.
        posX += dx;
        posY += dy;

        if (stage == 2 || stage == 4 || stage == 6) {
            posX = originX - power * 24;
        }

        // Speeds up by twice power while dx is at most 20, so the last step can overshoot. For
        // example, dx 20 with power 3 becomes 26.
        if (stage >= 7 && dx <= 20) {
            dx += power << 1;
        }

        // The remove-then-decrement pattern keeps i on the element that slid into the removed
        // slot. The same pattern is used by every pruning loop below.
        for (int i = 0; i < particles.size(); i++) {
            Particle p = (Particle) particles.get(i);
            p.update();
            if (mode == 0 && p.age == 2) {
                p.kind = 0;
            }
            if (p.age >= p.lifetime) {
                particles.remove(p);
                i--;
            }
        }

        if (stage < endStage) {
            if (mode == 1) {
                // Emits counts[stage] + 1 particles, 20 apart and centred vertically on posY. For
                // counts 2 this gives offsets -20, 0 and +20 with lifetimes 2, 4 and 2, so the
                // middle one lasts longest. counts must have an entry for every stage below
                // endStage.
                for (int i = 0; i <= counts[stage]; i++) {
                    Particle p = new Particle();
                    p.x = posX;
                    p.y = posY - counts[stage] * 10 + (i * 20);
                    if (counts[stage] >= 2) {
                        if (counts[stage] == 2) {
                            p.lifetime = (i == 1) ? 4 : 2;
                        } else if (counts[stage] == 3) {
                            // For counts 3 there are four particles at -30, -10, +10 and +30; the
                            // two inner ones live 4 stages and the outer ones 2.
                            p.lifetime = (i != 1 && i != 2) ? 2 : 4;
                        } else {
                            // For counts 4 or more, index 2 lives 6, indices 1 and 3 live 4, and
                            // the rest live 2. With counts 4 this makes a symmetric five-particle
                            // column.
                            p.lifetime = (i == 2) ? 6 : (i == 1 || i == 3) ? 4 : 2;
                        }
                    } else {
                        p.lifetime = 2;
                    }
                    particles.add(p);
                }
            } else if (counts[stage] == 2) {
                Particle p = new Particle();
                p.x = posX;
                p.y = posY;
                p.kind = 1;
                p.lifetime = 4;
                particles.add(p);
            }
        }

        // Ends only after the last particle has expired, so the tail finishes drawing past
        // endStage.
        if (stage >= endStage && particles.size() == 0) {
            deactivate();
        }
    }
    /**
     * Trail particles are removed when their age reaches 3, checked right after each increment.
     */
    private void updateTrail() {
        for (int i = 0; i < particles.size(); i++) {
            Particle p = (Particle) particles.get(i);
            p.age++;
            if (p.age >= 3) {
                particles.remove(p);
                i--;
            }
        }

        if (stage >= endStage) {
            if (particles.size() == 0) {
                deactivate();
            }
        } else if ((variant == 2 || variant == 3) && stage % 2 == 0) {
            Particle p = new Particle(
                    posX + MathUtil.randomSpread(15),
                    posY + MathUtil.randomSpread(20));
            particles.add(p);
        }
    }
    private void updateAimedShot() {
        // The impact happens once, on the exact stage equal to endStage. Variant 1 sends effect 25
        // where other variants send effect 8, and every variant also sends effect 93 with kind 2
        // at targetX, targetY.
        if (stage == endStage) {
            hitTarget(1, target);
            if (variant == 1) {
                effectSender.send((short) 25, 0, targetX, targetY, facing, camera);
            } else {
                effectSender.send((short) 8, 0, targetX, targetY, facing, camera);
            }
            effectSender.send((short) 93, 2, targetX, targetY, facing, camera);
        }

        if (stage >= endStage) {
            if (particles.size() == 0) {
                deactivate();
            }
        } else if (stage > 0) {
            if (variant == 1) {
                Particle p = new Particle(posX, posY);
                particles.add(p);
            }
            posX += dx;
            posY += dy;
        }

        // Re-aims at the target's mid-height, with spread set to 14 before calling aimAt. endStage
        // grows by 2 so the new path gets two more flight stages.
        if (stage == 1) {
            if (target != null) {
                targetY = target.posY - target.height / 2;
            }
            int dxAim = targetX - posX;
            int dyAim = targetY - posY;
            spread = 14;
            aimAt(dxAim, dyAim, null);
            endStage += 2;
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
    private void updateSparkle() {
        // Emits one particle on each even stage before endStage, within 20 of the emitter. Sprite
        // 138 also randomises kind with randomBelow(2).
        if (stage < endStage && stage % 2 == 0) {
            Particle p = new Particle();
            p.x = posX + MathUtil.randomSpread(20);
            p.y = posY + MathUtil.randomSpread(20);
            if (spriteId == 138) {
                p.kind = MathUtil.randomBelow(2);
            }
            particles.add(p);
        }

        // Uses a strict greater-than, so this effect can end one stage later than the effects that
        // test stage >= endStage.
        if (stage > endStage && particles.size() == 0) {
            deactivate();
        }

        for (int i = 0; i < particles.size(); i++) {
            Particle p = (Particle) particles.get(i);
            p.age++;
            if (p.age >= 6) {
                particles.remove(p);
                i--;
            }
        }
    }
    private void updateOrbit() {
        // deactivate does not return, so the ring code below still runs for the rest of this call.
        if (stage >= endStage) {
            deactivate();
        }

        // Stage 0 draws 8 points, 45 degrees apart, on an ellipse with radii 45 by 35. The cos and
        // sin results are divided by 1000 before being added.
        if (stage == 0) {
            int angle = 0;
            for (int i = 0; i < 8; i++) {
                Particle p = new Particle(
                        posX + MathUtil.cos(angle) * 45 / 1000,
                        posY + MathUtil.sin(angle) * 35 / 1000);
                particles.add(p);
                angle += 45;
            }
        }

        int angle = 0;

        // Stage 3 draws 12 points, 30 degrees apart, on a 75 by 45 ellipse. For variants 11 and
        // 12, every point that lands on tile 0 or 2 is copied into extras and gets effect 110
        // immediately.
        if (stage == 3) {
            int step = 0;
            for (int i = 0; i < 12; i++) {
                Particle p = new Particle(
                        posX + MathUtil.cos(step) * 75 / 1000,
                        posY + MathUtil.sin(step) * 45 / 1000);
                particles.add(p);
                if (variant == 11 || variant == 12) {
                    int tile;
                    if ((tile = game.tileMap.tileAt(p.x, p.y)) == 0 || tile == 2) {
                        extras.add(p);
                        effectSender.send((short) 110, 0, p.x, p.y, facing, camera);
                    }
                }
                step += 30;
            }
        }

        // Stage 6 draws 24 points, 15 degrees apart, on an 85 by 55 ellipse, for every variant
        // except 12. Only variant 1 records landing points, and it sends effect 110 for those
        // whose angle counter is even.
        if (stage == 6 && variant != 12) {
            int step = 0;
            for (int i = 0; i < 24; i++) {
                angle++;
                Particle p = new Particle(
                        posX + MathUtil.cos(step) * 85 / 1000,
                        posY + MathUtil.sin(step) * 55 / 1000);
                particles.add(p);
                if (variant == 1) {
                    int tile;
                    if ((tile = game.tileMap.tileAt(p.x, p.y)) == 0 || tile == 2) {
                        extras.add(p);
                        if (angle % 2 == 0) {
                            effectSender.send((short) 110, 0, p.x, p.y, facing, camera);
                        }
                    }
                }
                step += 15;
            }
        }

        // Stage 10 of variant 11 draws 32 points stepping 11 degrees, which reaches 341 degrees,
        // on a 115 by 80 ellipse.
        if (stage == 10 && variant == 11) {
            int step = 0;
            for (int i = 0; i < 32; i++) {
                angle++;
                Particle p = new Particle(
                        posX + MathUtil.cos(step) * 115 / 1000,
                        posY + MathUtil.sin(step) * 80 / 1000);
                particles.add(p);
                if (variant == 11) {
                    int tile;
                    if ((tile = game.tileMap.tileAt(p.x, p.y)) == 0 || tile == 2) {
                        extras.add(p);
                        if (angle % 2 == 0) {
                            effectSender.send((short) 110, 0, p.x, p.y, facing, camera);
                        }
                    }
                }
                step += 11;
            }
        }

        // A point stored in extras is the same object as in particles. While it is in both lists,
        // it gains 2 age per update: one here and one in the loop below.
        for (int i = 0; i < particles.size(); i++) {
            Particle p = (Particle) particles.get(i);
            p.age++;
            if (p.age >= 3) {
                particles.remove(p);
                i--;
            }
        }

        int idxExtra = 0;
        for (int i = 0; i < extras.size(); i++) {
            Particle p = (Particle) extras.get(i);
            p.age++;
            if (p.age >= 8) {
                // idxExtra counts expiries within this call only, so effect 63 fires for the 1st,
                // 3rd, 5th and so on point to expire in the same update.
                if (idxExtra % 2 == 0) {
                    effectSender.send((short) 63, 0, p.x, p.y, facing, camera);
                }
                idxExtra++;
                extras.remove(p);
                i--;
            }
        }
    }
    private void updateStrikeA() {
        // Every ray is stepped each update. Once stage reaches endStage, all rays are dropped in
        // the same pass.
        for (int i = 0; i < particles.size(); i++) {
            Bounds b = (Bounds) particles.get(i);
            b.step();
            if (stage >= endStage) {
                particles.remove(b);
                i--;
            }
        }

        if (stage >= endStage) {
            // When a volley ends, the effect finishes if burst time has passed. Otherwise it
            // restarts at stage 0 with a new 4 to 6 stage volley, using spread as the base ray
            // length and 0 frame choices, so b.frames is not randomised.
            if (game.currentTime - startTime >= burst) {
                particles.clear();
                deactivate();
                return;
            }
            endStage = MathUtil.randomRange(4, 6);
            stage = 0;
            spawnRays(spread, rangeMin, rangeMax, 0, burstCount);
        }
    }
    private void updateStrikeB() {
        for (int i = 0; i < particles.size(); i++) {
            Bounds b = (Bounds) particles.get(i);
            b.step();
            if (stage >= endStage) {
                particles.remove(b);
                i--;
            }
        }

        if (stage >= endStage) {
            if (game.currentTime - startTime >= burst) {
                particles.clear();
                deactivate();
                return;
            }
            endStage = MathUtil.randomRange(4, 6);
            stage = 0;
            // Same volley logic as updateStrikeA, except that 10 frame choices let each ray pick a
            // random frame.
            spawnRays(spread, rangeMin, rangeMax, 10, burstCount);
        }
    }
    private void updateAimedAttack() {
        // Like updateAimedShot, but it always sends effect 25 with kind 0 and no effect 93.
        if (stage == endStage) {
            hitTarget(1, target);
            effectSender.send((short) 25, 0, targetX, targetY, facing, camera);
        }

        if (stage >= endStage) {
            if (particles.size() == 0) {
                deactivate();
            }
        } else if (stage > 0) {
            Particle p = new Particle(posX, posY);
            particles.add(p);
            posX += dx;
            posY += dy;
        }

        if (stage == 1) {
            if (target != null) {
                targetY = target.posY - target.height / 2;
            }
            int dxAim = targetX - posX;
            int dyAim = targetY - posY;
            spread = 14;
            aimAt(dxAim, dyAim, null);
            endStage += 2;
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
    private void updateDrop() {
        // The hit and effect 25 happen only if there is a target. Variant 5 uses kind 4, other
        // variants kind 0.
        if (stage == endStage && target != null) {
            hitTarget(1, target);
            if (variant == 5) {
                effectSender.send((short) 25, 4, targetX, targetY, facing, camera);
            } else {
                effectSender.send((short) 25, 0, targetX, targetY, facing, camera);
            }
        }

        if (stage >= endStage) {
            // Effect 93 is sent at the projectile's own position, not at the target. Variant 5
            // uses kind 3 here.
            if (stage == endStage && target != null) {
                int kind = 0;
                if (variant == 5) {
                    kind = 3;
                }
                effectSender.send((short) 93, kind, posX, posY, facing, camera);
            }

            if (particles.size() == 0) {
                deactivate();
            }
        } else {
            // Unlike the aimed effects, this moves from stage 0 on. Only variants above 0 leave
            // trail particles.
            if (variant > 0) {
                Particle p = new Particle(posX, posY);
                particles.add(p);
            }
            posX += dx;
            posY += dy;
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
    private void updateTwinShots() {
        if (stage == endStage) {
            hitTarget(1, target);
            if (target != null) {
                // stage / 3 is 0 only for stages 0 to 2. For example, endStage 2 gives kind 0 and
                // endStage 5 gives kind 1. All three effects are placed at the target's
                // mid-height.
                effectSender.send((short) 19, stage / 3 == 0 ? 0 : 1,
                        target.posX, target.posY - target.height / 2, facing, camera);
                effectSender.send((short) 93, 0,
                        target.posX, target.posY - target.height / 2, facing, camera);
                if (variant == 2) {
                    effectSender.send((short) 108, 6,
                            target.posX, target.posY - target.height / 2, facing, camera);
                }
            }
        }

        if (stage >= endStage) {
            if (particles.size() == 0) {
                deactivate();
            }
        } else {
            // Variant 2 leaves two parallel trail particles, 16 above and 16 below the flight
            // line.
            if (variant == 2) {
                Particle p = new Particle(posX, posY - 16);
                particles.add(p);
                p = new Particle(posX, posY + 16);
                particles.add(p);
            }
            posX += dx;
            posY += dy;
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
    private void updateFollowTarget() {
        if (target != null) {
            posX = target.posX;
            // Keeps the same offsets as initTargeting: mid-body for variant 0, and 8 above the top
            // for variant 1. Other variants follow only on X.
            if (variant == 0) {
                posY = target.posY - target.height / 2;
            } else if (variant == 1) {
                posY = target.posY - target.height - 8;
            }
        }
        if (stage >= endStage) {
            deactivate();
        }
    }
    private void updateFade() {
        for (int i = 0; i < particles.size(); i++) {
            Particle p = (Particle) particles.get(i);
            p.update();
            // Gravity is added after update, so it first affects the next step. Particles are
            // never removed here; the effect ends on stage alone.
            p.speedY++;
        }
        if (stage >= endStage) {
            deactivate();
        }
    }
    private void updateExpire() {
        if (stage == 10) {
            hitIndex = -1;
        }

        for (int i = 0; i < particles.size(); i++) {
            Particle p = (Particle) particles.get(i);
            p.update();

            // Particles fall with growing speedY until age equals trigger, then stop. If the tile
            // under a stopped particle is anything but 0 or 2, age jumps to 100 so it is removed
            // in this same pass.
            if (p.age < p.trigger) {
                p.speedY++;
            } else if (p.age == p.trigger) {
                p.speedX = 0;
                p.speedY = 0;
                int tile;
                if ((tile = game.tileMap.tileAt(p.x, p.y)) != 0 && tile != 2) {
                    p.age = 100;
                }
            }

            if (p.age >= 100 || p.age >= p.lifetime) {
                particles.remove(p);
                i--;
            }
        }

        if (stage >= endStage) {
            deactivate();
        }
    }
    private void updateExpireTimed() {
        if (stage == 10) {
            hitIndex = -1;
        }

        for (int i = 0; i < particles.size(); i++) {
            Particle p = (Particle) particles.get(i);
            p.update();

            // State-1 particles fade through kind in their last two ages. For example, with
            // lifetime 10, age 9 gives kind 2 - 1 = 1. The clamp below keeps kind between 0 and 2.
            if (p.state == 1) {
                if (p.age > p.lifetime - 2) {
                    p.kind = 2 - (p.lifetime - p.age);
                }
                if (p.kind > 2 || p.kind < 0) {
                    p.kind = 2;
                }
            }

            if (p.age < p.trigger) {
                p.speedY++;
            } else if (p.age == p.trigger) {
                p.speedX = 0;
                p.speedY = 0;
                int tile;
                if ((tile = game.tileMap.tileAt(p.x, p.y)) != 0 && tile != 2) {
                    p.age = 100;
                } else if (spriteId != 115 && MathUtil.randomBelow(2) == 0
                        && (p.kind == 2 || p.kind == 3)) {
                    p.state = 1;
                    p.kind = 0;
                }
            }

            if (p.age >= 100 || p.age >= p.lifetime) {
                particles.remove(p);
                i--;
            }
        }

        // Stage 80 is a hard stop, even if particles remain.
        if ((stage >= endStage && particles.size() == 0) || stage >= 80) {
            deactivate();
        }
    }
    private void updateSwirl() {
        // Emits while stage is at most endStage. Random starting ages from randomBelow(3) make the
        // 3 particles per stage expire at staggered times.
        if (stage <= endStage) {
            for (int i = 0; i < 3; i++) {
                Particle p = new Particle(posX + MathUtil.randomSpread(4), posY + MathUtil.randomSpread(4));
                p.age = MathUtil.randomBelow(3);
                particles.add(p);
            }
            posX += dx;
            posY += dy;
        }

        if (stage == endStage) {
            effectSender.send((short) 1, 0, targetX, targetY, facing, camera);
        }

        if (stage >= endStage && particles.size() == 0) {
            deactivate();
        }

        for (int i = 0; i < particles.size(); i++) {
            Particle p = (Particle) particles.get(i);
            // Swirl particles sink 2 per stage and are removed at age 4.
            p.y += 2;
            p.age++;
            if (p.age >= 4) {
                particles.remove(p);
                i--;
            }
        }
    }
    private void updateSpawnGlyph() {
        for (int i = 0; i < particles.size(); i++) {
            Particle p = (Particle) particles.get(i);
            p.age++;
            if (p.age >= p.lifetime) {
                particles.remove(p);
                i--;
            }
        }

        // A single glyph particle with lifetime 6 appears on stage 2, with its own sprite sheet
        // whose first argument is variant + 1.
        if (stage == 2) {
            Particle p = new Particle();
            p.x = posX;
            p.y = posY;
            p.lifetime = 6;
            p.sprite = new SpriteSheet(variant + 1, 55, 55);
            particles.add(p);
        }

        if (stage >= endStage && particles.size() == 0) {
            deactivate();
        }
    }
    private void updateLaunch() {
        if (active) {
            if (stage % 2 == 0) {
                for (int i = 0; i < 3; i++) {
                    Particle p = new Particle(posX + MathUtil.randomSpread(4), posY + MathUtil.randomSpread(4));
                    p.age = MathUtil.randomBelow(3);
                    particles.add(p);
                }
            }

            // The move on stage 5 happens before dx and dy are zeroed, so the emitter moves on
            // stages 0 through 5 and then holds still.
            if (stage <= 5) {
                posX += dx;
                posY += dy;
            }
            if (stage == 5) {
                dx = 0;
                dy = 0;
            }

            // Stage 10 switches to homing, with endStage set to 60. Facing 0 points angle at 180;
            // any other facing keeps 0. The >> 10 divides by 1024, so the scale of 4096 makes velX
            // and velY four times the cos and sin results.
            if (stage == 10) {
                endStage = 60;
                spread = 10000;
                drawMode = 2;
                angle = 0;
                switch (facing) {
                    case 0:
                        angle = 180;
                        break;
                    case 2:
                        angle = 0;
                        break;
                }
                scale = 4096;
                dx = 0;
                dy = 0;
                spin = 0;
                velX = (scale * MathUtil.cos(angle)) >> 10;
                velY = (scale * MathUtil.sin(angle)) >> 10;
            }

            if (stage >= 10) {
                moveToward(target, 0);
            }
        } else if (particles.size() == 0) {
            deactivate();
            effectSender.send((short) 91, 0, posX, posY, facing, camera);
        }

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

    // ═══════════════════════════════════════════════════════════════
    //  Lifecycle
    // ═══════════════════════════════════════════════════════════════

    public final void onAttacked() {
        // Sprite 22 only clears active, so updateLaunch can finish its trail and send effect 91.
        // Every other sprite ends immediately.
        if (spriteId == 22) {
            active = false;
        } else {
            deactivate();
        }
    }

    public final void deactivate() {
        dead = true;
        // Stage -1 is the marker that spawnRays checks before reusing the particles list.
        stage = -1;
    }

    // ═══════════════════════════════════════════════════════════════
    //  Init methods
    // ═══════════════════════════════════════════════════════════════

    private void initTargeting() {
        // Requires a non-null target. Variant 0 sits at mid-body for 6 stages with drawMode 1;
        // variant 1 sits 8 above the top for 8 stages with drawMode 2. Other variants set only
        // posX.
        posX = target.posX;
        if (variant == 0) {
            sprite = new SpriteSheet(55, 32, 30);
            endStage = 6;
            drawMode = 1;
            posY = target.posY - target.height / 2;
        } else if (variant == 1) {
            sprite = new SpriteSheet(56, 28, 15);
            endStage = 8;
            drawMode = 2;
            posY = target.posY - target.height - 8;
        }
    }
    private void initStance() {
        mainSprite = new SpriteSheet(50, 48, 48, 32, 32);
        drawMode = 2;
        sprite = new SpriteSheet(0, 14, 14);
        subSprite = new SpriteSheet(52, 5, 5);
        // The stored origin is where updateBurst snaps posX back to, and it is the centre around
        // which spawnRays places its rays.
        originX = posX;
        originY = posY;
    }
    private void initSprites() {
        switch (variant) {
            case 0:
                sprite = new SpriteSheet(51, 9, 9);
                subSprite = new SpriteSheet(52, 5, 5);
                break;
            case 1:
                sprite = new SpriteSheet(53, 9, 9);
                subSprite = new SpriteSheet(54, 5, 5);
                break;
        }
        // Horizontal speed is 2 to 7, pointing left when facing is 0. The negative dy of 6 to 10
        // launches the emitter upward.
        dx = MathUtil.randomRange(2, 7);
        if (facing == 0) {
            dx = -dx;
        }
        dy = -MathUtil.randomRange(6, 10);
        endStage = 30;
    }
    private void initScatter() {
        // In low-graphics mode the effect ends at once and creates no particles.
        if (game.isLowGraphics()) {
            deactivate();
            return;
        }
        drawMode = 2;
        sprite = new SpriteSheet(48, 12, 11);
        subSprite = new SpriteSheet(30, 38, 38);
        endStage = MathUtil.randomRange(12, 16);
        int count = MathUtil.randomRange(3, 7);
        for (int i = 0; i < count; i++) {
            Particle p = new Particle();
            p.x = posX + MathUtil.randomSpread(5);
            p.y = posY + MathUtil.randomSpread(7);
            p.kind = MathUtil.randomBelow(sprite.frameCount);
            p.shape = MathUtil.randomBelow(2);
            p.speedY = -MathUtil.randomRange(6, 9);
            p.speedX = MathUtil.randomRange(1, 4);
            // Even indices move left, so a count of 4 gives two particles going each way.
            if (i % 2 == 0) {
                p.speedX = -p.speedX;
            }
            particles.add(p);
        }
    }
    private void initMovement() {
        int base = 0;
        if (variant == 1) {
            base = 50;
        }
        // Variant 1 raises both ranges. With base 50, dx falls between 200 and 500 and dy between
        // -750 and -1100.
        dx = MathUtil.randomBetween(base + 150, 400 + (base << 1));
        dy = -MathUtil.randomRange(base + 700, 1000 + (base << 1));
    }
    // Spawns pairs of rays around the origin, the second of each pair pointing roughly the opposite way.
    private void spawnRays(int colorBase, int minDist, int maxDist, int frameChoices, int count) {
        // A deactivated emitter drops its old rays before new ones are added.
        if (stage == -1) {
            particles.clear();
        }
        colors2 = new int[count];
        if (maxDist <= minDist) {
            maxDist = minDist + 1;
        }

        for (int i = 0; i < count; i++) {
            // Each ray has an even chance of a random entry among the first three of its colorSet
            // row, and otherwise takes entry 2, so entry 2 is favoured.
            if (MathUtil.randomBelow(2) == 0) {
                colors2[i] = cache[colorSet][MathUtil.randomBelow(3)];
            } else {
                colors2[i] = cache[colorSet][2];
            }
        }

        for (int i = 0; i < count; i++) {
            Bounds b = new Bounds();
            // Splits 180 degrees into count sectors with a 5-degree margin on each side. For
            // example, count 6 gives 30-degree sectors, and ray 1 takes 35 to 55. When sectors get
            // narrow, the check below forces endAngle to startAngle + 1.
            int startAngle = 5 + (180 / count * i);
            int endAngle = ((180 / count) + (180 / count * i)) - 5;
            if (endAngle <= startAngle) {
                endAngle = startAngle + 1;
            }
            int dist = MathUtil.randomRange(minDist, maxDist);
            int length = MathUtil.randomRange(colorBase, colorBase + 3);
            int angleA = MathUtil.randomRange(startAngle, endAngle);
            // The inner gap is 13 to 23, or 50 to 70 for exactly 8 rays.
            int innerDist = MathUtil.randomRange(13, 23);
            if (count == 8) {
                innerDist = MathUtil.randomRange(50, 70);
            }
            boolean flip = MathUtil.randomBelow(4) == 0;
            int angle = MathUtil.wrapAngle(angleA % 360);
            // The ray runs from dist + innerDist out from the origin in to innerDist, along the
            // negative sin and cos of the angle, with a per-step vector of length scaled by sin
            // and cos.
            b.setAll(originX - MathUtil.sin(angle) * (dist + innerDist), originY - MathUtil.cos(angle) * (dist + innerDist), originX - MathUtil.sin(angle) * innerDist, originY - MathUtil.cos(angle) * innerDist, MathUtil.sin(angle) * length, MathUtil.cos(angle) * length, flip);
            if (frameChoices > 1) {
                b.frames = MathUtil.randomBelow(frameChoices);
            }
            particles.add(b);

            Bounds b2 = new Bounds();
            // The partner ray points 180 degrees plus randomBetween(2, 5) from the first. It
            // reuses the same dist, innerDist, length and flip.
            int angleB = angle + (180 + MathUtil.randomBetween(2, 5));
            int angleC = MathUtil.wrapAngle(angleB % 360);
            b2.setAll(originX - MathUtil.sin(angleC) * (dist + innerDist), originY - MathUtil.cos(angleC) * (dist + innerDist), originX - MathUtil.sin(angleC) * innerDist, originY - MathUtil.cos(angleC) * innerDist, MathUtil.sin(angleC) * length, MathUtil.cos(angleC) * length, flip);
            if (frameChoices > 1) {
                b2.frames = MathUtil.randomBelow(frameChoices);
            }
            particles.add(b2);
        }
    }
    private void spawnDebris(int count) {
        sprite = new SpriteSheet(179, 54, 25);
        for (int i = 0; i < count; i++) {
            Particle p = new Particle();
            // Each debris piece gets a y between 0 and -29, a falling speedY from randomBetween(3,
            // 8), and kind 3 to 5. x is left unset.
            p.y = -MathUtil.randomBelow(30);
            p.speedY = MathUtil.randomBetween(3, 8);
            p.kind = 3 + MathUtil.randomBelow(3);
            particles.add(p);
        }
        // Saves the emitter's current position as targetX and targetY, then moves the emitter onto
        // the target, which therefore must be non-null.
        targetX = posX;
        targetY = posY;
        posX = target.posX;
        posY = target.posY;
    }
}
