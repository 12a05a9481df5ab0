/*
 * Drives one running visual effect frame by frame: each private update routine moves the effect
 * position by its velocity, adds new particles, ages and removes old ones, and can spawn follow-up
 * effects or hit the target at set frames. Every routine works on the shared particles list, the
 * inherited position, velocity, frame and duration, and the kind selector. Most routines end with
 * finish() once the frame reaches the duration and the list is empty. The init routines set
 * sprites, timing and starting motion before those updates read them. spawnStreaks reads the
 * static cache table, so it must be filled before any scatter effect starts.
 */
package game3;

public final class AnimationEffect extends Effect2 {
    /**
     * Sub-variant selector: the routines compare it against fixed values (0 to 12) to choose
     * sprites, trails, rings and follow-up effects.
     */
    private byte kind = 0;
    /**
     * Mostly Particle objects; spawnStreaks fills it with MovingRect objects, which the scatter
     * routines cast back when they step them.
     */
    private ElementList particles = new ElementList(); 
    /**
     * Ring points from updateExplosion that landed on terrain 0 or 2; they age on their own to 8
     * and then spawn effect 63.
     */
    private ElementList effects = new ElementList();
    /**
     * Actor that is hit and followed; initOnTarget and initFalling dereference it, so it must be
     * set before they run.
     */
    private Actor2 target;
    /**
     * Cleared only by cancel() for effect id 22; updateIntro then stops spawning and waits for its
     * particles to drain before it finishes.
     */
    private boolean active = true;
    /**
     * Together with speed, sets how long the scatter routines keep restarting: a cycle repeats
     * while Game.time - startTime is below speed.
     */
    private long startTime;
    private int speed;
    /**
     * Passed to spawnStreaks as the number of streak pairs per cycle.
     */
    private int phase;
    /**
     * Colour rows indexed by energy; spawnStreaks reads columns 0 to 2, so each row needs at least
     * three entries.
     */
    private static int[][] cache;
    private int[] colors;
    private int energy;
    /**
     * cursor and cooldown are passed to spawnStreaks as the minimum and maximum streak length.
     */
    private int cursor;
    private int cooldown;

    /**
     * Slides the effect back to a fixed offset behind its origin on frames 2, 4 and 6, then
     * accelerates it by twice dir per call from frame 7 until velX exceeds 20.
     */
    private void spawnTrail() {
        this.posX += this.velX;
        this.posY += this.velY;
        if (this.frame == 2 || this.frame == 4 || this.frame == 6) {
            this.posX = this.originX - this.dir * 24;
        }
        if (this.frame >= 7 && this.velX <= 20) {
            this.velX += this.dir << 1;
        }

        int n;
        // Decrementing n after a removal makes the loop re-examine the same index, so the element
        // that follows is not skipped; every cull loop below relies on this.
        for(n = 0; n < this.particles.size(); ++n) {
            Particle item;
            (item = (Particle)this.particles.get(n)).update();
            // In mode 0 a particle switches to variant 0 once it reaches age 2.
            if (this.mode == 0 && item.age == 2) {
                item.variant = 0;
            }

            if (item.age >= item.lifetime) {
                this.particles.remove(item);
                --n;
            }
        }

        if (this.frame < this.duration) {
            if (this.mode == 1) {
                // one column of particles per step, the middle ones living longer
                for(n = 0; n <= this.counts[this.frame]; ++n) {
                    Particle item;
                    (item = new Particle()).x = this.posX;
                    item.y = this.posY - this.counts[this.frame] * 10 + n * 20;
                    if (this.counts[this.frame] >= 2) {
                        if (this.counts[this.frame] == 2) {
                            if (n == 1) {
                                item.lifetime = 4;
                            } else {
                                item.lifetime = 2;
                            }
                        } else if (this.counts[this.frame] == 3) {
                            if (n == 1 || n == 2) {
                                item.lifetime = 4;
                            } else {
                                item.lifetime = 2;
                            }
                        } else if (n == 2) {
                            item.lifetime = 6;
                        } else if (n != 1 && n != 3) {
                            item.lifetime = 2;
                        } else {
                            item.lifetime = 4;
                        }
                    } else {
                        item.lifetime = 2;
                    }

                    this.particles.add(item);
                }
            } else if (this.counts[this.frame] == 2) {
                Particle item;
                (item = new Particle()).x = this.posX;
                item.y = this.posY;
                item.variant = 1;
                item.lifetime = 4;
                this.particles.add(item);
            }
        }

        // The effect ends only after the spawning frames are over and every particle has expired,
        // so the trail fades out instead of vanishing.
        if (this.frame >= this.duration && this.particles.size() == 0) {
            this.finish();
        }

    }

    /**
     * Smoke puffs live three calls. Kinds 2 and 3 add one puff on every even frame before
     * duration, jittered by MathUtil.randomOffset(15) horizontally and (20) vertically.
     */
    private void updateSmoke() {
        int n;
        for(n = 0; n < this.particles.size(); ++n) {
            Particle item = (Particle)this.particles.get(n);
            Particle ref = item;
            ++item.age;
            if (ref.age >= 3) {
                this.particles.remove(ref);
                --n;
            }
        }

        if (this.frame >= this.duration) {
            if (this.particles.size() == 0) {
                this.finish();
            }

        } else {
            if ((this.kind == 2 || this.kind == 3) && this.frame % 2 == 0) {
                Particle item = new Particle(this.posX + MathUtil.randomOffset(15), this.posY + MathUtil.randomOffset(20));
                this.particles.add(item);
            }

        }
    }

    private void updateProjectile() {
        // Impact frame: hit the target, then spawn effect 25 for kind 1 or effect 8 otherwise,
        // plus effect 93 variant 2, all at the target coordinates.
        if (this.frame == this.duration) {
            this.hit(1, this.target);
            if (this.kind == 1) {
                this.sender.spawn((short)25, 0, this.targetX, this.targetY, this.facing, this.layer);
            } else {
                this.sender.spawn((short)8, 0, this.targetX, this.targetY, this.facing, this.layer);
            }

            this.sender.spawn((short)93, 2, this.targetX, this.targetY, this.facing, this.layer);
        }

        if (this.frame >= this.duration) {
            if (this.particles.size() == 0) {
                this.finish();
            }
        } else if (this.frame > 0) {
            if (this.kind == 1) {
                Particle item = new Particle(this.posX, this.posY);
                this.particles.add(item);
            }

            this.posX += this.velX;
            this.posY += this.velY;
        }

        // On frame 1, the move above has already used the starting velocity before aim is called
        // toward the target's vertical centre. Two frames are then added to the flight, so the
        // impact lands at the new duration.
        if (this.frame == 1) {
            if (this.target != null) {
                this.targetY = this.target.y - this.target.height / 2;
            }

            int xspeed = this.targetX - this.posX;
            int yspeed = this.targetY - this.posY;
            this.spawnArg = 14;
            this.aim(xspeed, yspeed, (Sprite)null);
            this.duration += 2;
        }

        int n;
        for(n = 0; n < this.particles.size(); ++n) {
            Particle item = (Particle)this.particles.get(n);
            Particle ref = item;
            ++item.age;
            if (ref.age >= 4) {
                this.particles.remove(ref);
                --n;
            }
        }

    }

    /**
     * Every even frame before duration adds a particle jittered by up to 20 in each axis; effect
     * 138 also gives it a random variant. Particles last six calls.
     */
    private void updateRing() {
        Particle item;
        int n;
        if (this.frame < this.duration && this.frame % 2 == 0) {
            (item = new Particle()).x = this.posX + MathUtil.randomOffset(20);
            item.y = this.posY + MathUtil.randomOffset(20);
           if (this.effectId == 138) {
                item.variant = MathUtil.random(2);
            }

            this.particles.add(item);
        }

        // This test is strict (>), unlike the other routines, so the ring runs at least one call
        // past duration before it can finish.
        if (this.frame > this.duration && this.particles.size() == 0) {
            this.finish();
        }

        for(n = 0; n < this.particles.size(); ++n) {
            item = (Particle)this.particles.get(n);
            Particle current = item;
            ++item.age;
            if (current.age >= 6) {
                this.particles.remove(current);
                --n;
            }
        }

    }

    private void updateExplosion() {
        int theta;
        int n;
        Particle item;
        int t;
        // finish() here does not stop the rest of this call, and it does not wait for the
        // particles to drain.
        if (this.frame >= this.duration) {
            this.finish();
        }

        // Frame 0 lays 8 points 45 degrees apart on an ellipse with a horizontal radius of 45 and
        // a vertical radius of 35; the cos and sin results are scaled by the radius and divided by
        // 1000.
        if (this.frame == 0) {
            theta = 0;

            for(n = 0; n < 8; ++n) {
                item = new Particle(this.posX + MathUtil.cos(theta) * 45 / 1000, this.posY + MathUtil.sin(theta) * 35 / 1000);
                this.particles.add(item);
                theta += 45;
            }
        }

        int spawned = 0;
        // Frame 3 adds a wider ring of 12 points, 30 degrees apart, on a 75 by 45 ellipse. For
        // kinds 11 and 12, each point on terrain 0 or 2 is also queued in effects and spawns
        // effect 110.
        if (this.frame == 3) {
            theta = 0;

            for(n = 0; n < 12; ++n) {
                item = new Particle(this.posX + MathUtil.cos(theta) * 75 / 1000, this.posY + MathUtil.sin(theta) * 45 / 1000);
                this.particles.add(item);
                if (this.kind == 11 || this.kind == 12) {
                    t = Game.map.terrainAt(item.x, item.y);
                    if (t == 0 || t == 2) {
                        this.effects.add(item);
                        this.sender.spawn((short)110, 0, item.x, item.y, this.facing, this.layer);
                    }
                }

                theta += 30;
            }
        }

        // Frame 6 adds 24 points 15 degrees apart on an 85 by 55 ellipse, skipped for kind 12. For
        // kind 1, spawned counts every ring point, so effect 110 appears only at the even-numbered
        // points that also lie on terrain 0 or 2.
        if (this.frame == 6 && this.kind != 12) {
            theta = 0;

            for(n = 0; n < 24; ++n) {
                ++spawned;
                item = new Particle(this.posX + MathUtil.cos(theta) * 85 / 1000, this.posY + MathUtil.sin(theta) * 55 / 1000);
                this.particles.add(item);
                if (this.kind == 1) {
                    t = Game.map.terrainAt(item.x, item.y);
                    if (t == 0 || t == 2) {
                        this.effects.add(item);
                        if (spawned % 2 == 0) {
                            this.sender.spawn((short)110, 0, item.x, item.y, this.facing, this.layer);
                        }
                    }
                }

                theta += 15;
            }
        }

        // Kind 11 alone gets a fourth ring on frame 10: 32 points 11 degrees apart, which covers
        // 352 degrees and leaves a 19-degree gap before the start.
        if (this.frame == 10 && this.kind == 11) {
            theta = 0;

            for(n = 0; n < 32; ++n) {
                ++spawned;
                item = new Particle(this.posX + MathUtil.cos(theta) * 115 / 1000, this.posY + MathUtil.sin(theta) * 80 / 1000);
                this.particles.add(item);
                if (this.kind == 11) {
                    t = Game.map.terrainAt(item.x, item.y);
                    if (t == 0 || t == 2) {
                        this.effects.add(item);
                        if (spawned % 2 == 0) {
                            this.sender.spawn((short)110, 0, item.x, item.y, this.facing, this.layer);
                        }
                    }
                }

                theta += 11;
            }
        }

        for(n = 0; n < this.particles.size(); ++n) {
            item = (Particle)this.particles.get(n);
            Particle copy = item;
            ++item.age;
            if (copy.age >= 3) {
                this.particles.remove(copy);
                --n;
            }
        }

        // n is reused here as a count of removals in this call, so effect 63 appears on the 1st,
        // 3rd, 5th and later odd-numbered removals.
        n = 0;

        for(int n1 = 0; n1 < this.effects.size(); ++n1) {
            item = (Particle)this.effects.get(n1);
            Particle current = item;
            ++item.age;
            if (current.age >= 8) {
                if (n % 2 == 0) {
                    this.sender.spawn((short)63, 0, current.x, current.y, this.facing, this.layer);
                }

                ++n;
                this.effects.remove(current);
                --n1;
            }
        }

    }

    /**
     * Once duration is reached, every streak is dropped. The effect then either ends, if its total
     * time is used up, or starts a new cycle lasting 4 to 6 frames with fresh streaks around the
     * same origin.
     */
    private void updateScatter() {
        for(int n = 0; n < this.particles.size(); ++n) {
            MovingRect current;
            (current = (MovingRect)this.particles.get(n)).step();
            if (this.frame >= this.duration) {
                this.particles.remove(current);
                --n;
            }
        }

        if (this.frame >= this.duration) {
            if (Game.time - this.startTime >= (long)this.speed) {
                this.particles.clear();
                this.finish();
            } else {
                this.duration = MathUtil.randomBetween(4, 6);
                this.frame = 0;
                // Shades of 0 leave each streak's count field as set by MovingRect.
                this.spawnStreaks(this.spawnArg, this.cursor, this.cooldown, 0, this.phase);
            }
        }

    }

    private void updateScatterDelayed() {
        for(int n = 0; n < this.particles.size(); ++n) {
            MovingRect current;
            (current = (MovingRect)this.particles.get(n)).step();
            if (this.frame >= this.duration) {
                this.particles.remove(current);
                --n;
            }
        }

        if (this.frame >= this.duration) {
            if (Game.time - this.startTime >= (long)this.speed) {
                this.particles.clear();
                this.finish();
            } else {
                this.duration = MathUtil.randomBetween(4, 6);
                this.frame = 0;
                // The only difference from updateScatter is the shades value of 10, which gives
                // each new streak a random count from MathUtil.random(10).
                this.spawnStreaks(this.spawnArg, this.cursor, this.cooldown, 10, this.phase);
            }
        }

    }

    /**
     * Follows the same flight as updateProjectile, but always drops a trail particle and always
     * spawns effect 25 on impact.
     */
    private void updateThrow() {
        int n;
        if (this.frame == this.duration) {
            this.hit(1, this.target);
            this.sender.spawn((short)25, 0, this.targetX, this.targetY, this.facing, this.layer);
        }

        if (this.frame >= this.duration) {
            if (this.particles.size() == 0) {
                this.finish();
            }
        } else if (this.frame > 0) {
            Particle item = new Particle(this.posX, this.posY);
            this.particles.add(item);
            this.posX += this.velX;
            this.posY += this.velY;
        }

        if (this.frame == 1) {
            if (this.target != null) {
                this.targetY = this.target.y - this.target.height / 2;
            }

            int xspeed = this.targetX - this.posX;
            int yspeed = this.targetY - this.posY;
            this.spawnArg = 14;
            this.aim(xspeed, yspeed, null);
            this.duration += 2;
        }

        for(n = 0; n < this.particles.size(); ++n) {
            Particle item = (Particle)this.particles.get(n);
            Particle current = item;
            ++item.age;
            if (current.age >= 4) {
                this.particles.remove(current);
                --n;
            }
        }

    }

    /**
     * A hit and impact effects happen only if a target exists. Kind 5 picks variant 4 of effect 25
     * and variant 3 of effect 93, while other kinds use variant 0. Effect 93 is placed at the
     * effect's own position, not the target's.
     */
    private void updateDrop() {
        int n;
        Particle item;
        if (this.frame == this.duration && this.target != null) {
            this.hit(1, this.target);
            if (this.kind == 5) {
                this.sender.spawn((short)25, 4, this.targetX, this.targetY, this.facing, this.layer);
            } else {
                this.sender.spawn((short)25, 0, this.targetX, this.targetY, this.facing, this.layer);
            }
        }

        if (this.frame >= this.duration) {
            if (this.frame == this.duration && this.target != null) {
                n = 0;
                if (this.kind == 5) {
                    n = 3;
                }

                this.sender.spawn((short)93, n, this.posX, this.posY, this.facing, this.layer);
            }

            if (this.particles.size() == 0) {
                this.finish();
            }
        } else {
            // Kind 0 drops no trail. On the impact frame the else branch is skipped, so the effect
            // does not move on that frame.
            if (this.kind > 0) {
                item = new Particle(this.posX, this.posY);
                this.particles.add(item);
            }

            this.posX += this.velX;
            this.posY += this.velY;
        }

        for(n = 0; n < this.particles.size(); ++n) {
            item = (Particle)this.particles.get(n);
            item.age++;
            if (item.age >= 3) {
                this.particles.remove(item);
                --n;
            }
        }

    }

    private void updateLink() {
        int n;
        Particle item;
        // hit is called whether or not the target is null; the follow-up effects are placed only
        // when a target exists.
        if (this.frame == this.duration) {
            this.hit(1, this.target);
            if (this.target != null) {
                // At this point frame equals duration, so the variant is 0 only for a duration
                // below 3. For example, duration 2 gives 0 and duration 6 gives 1.
                this.sender.spawn((short)19, this.frame / 3 == 0 ? 0 : 1, this.target.x, this.target.y - this.target.height / 2, this.facing, this.layer);
                this.sender.spawn((short)93, 0, this.target.x, this.target.y - this.target.height / 2, this.facing, this.layer);
                if (this.kind == 2) {
                    this.sender.spawn((short)108, 6, this.target.x, this.target.y - this.target.height / 2, this.facing, this.layer);
                }
            }
        }

        if (this.frame >= this.duration) {
            if (this.particles.size() == 0) {
                this.finish();
            }
        } else {
            // Kind 2 leaves two parallel trail particles, 16 above and 16 below the path.
            if (this.kind == 2) {
                item = new Particle(this.posX, this.posY - 16);
                this.particles.add(item);
                Particle item2 = new Particle(this.posX, this.posY + 16);
                this.particles.add(item2);
            }

            this.posX += this.velX;
            this.posY += this.velY;
        }

        for(n = 0; n < this.particles.size(); ++n) {
            item = (Particle)this.particles.get(n);
            Particle current = item;
            ++item.age;
            if (current.age >= 3) {
                this.particles.remove(current);
                --n;
            }
        }

    }

    /**
     * Keeps the effect pinned to the target each frame, at the same anchor initOnTarget chose: the
     * body centre for kind 0, or 8 above the head for kind 1. It ends at duration regardless of
     * particles.
     */
    private void followTarget() {
        if (this.target != null) {
            this.posX = this.target.x;
            if (this.kind == 0) {
                this.posY = this.target.y - this.target.height / 2;
            } else if (this.kind == 1) {
                this.posY = this.target.y - this.target.height - 8;
            }
        }

        if (this.frame >= this.duration) {
            this.finish();
        }

    }

    private void updateFade() {
        int n = 0;

        // The outer loop always reaches the return after one pass. Particles here are updated and
        // their tick advanced, but never removed, so the list keeps its size until the effect ends
        // at duration.
        while(true) {
            while(n < this.particles.size()) {
                Particle item = (Particle)this.particles.get(n);
                item.update();
                ++item.tick;
                ++n;
            }

            if (this.frame >= this.duration) {
                this.finish();
            }

            return;
        }
    }

    private void updateBounce() {
        int n;
        if (this.frame == 10) {
            this.timer = -1;
        }

        // Until a particle reaches hitAge its tick advances. At hitAge it stops horizontally. If
        // it lands on terrain other than 0 or 2, its age jumps to 100, which removes it in the
        // same call.
        for(n = 0; n < this.particles.size(); ++n) {
            Particle item;
            (item = (Particle)this.particles.get(n)).update();
            int terrain;
            if (item.age < item.hitAge) {
                item.tick++;
            } else if (item.age == item.hitAge) {
                item.dx = 0;
                item.tick = 0;
                terrain = Game.map.terrainAt(item.x, item.y);
                if (terrain != 0 && terrain != 2) {
                    item.age = 100;
                }
            }

            if (item.age >= 100 || item.age >= item.lifetime) {
                this.particles.remove(item);
                --n;
            }
        }

        if (this.frame >= this.duration) {
            this.finish();
        }

    }

    private void updateLanding() {
        int n;
        if (this.frame == 10) {
            this.timer = -1;
        }

        int degrees;
        for(n = 0; n < this.particles.size(); ++n) {
            Particle item;
            (item = ((Particle)this.particles.get(n))).update();
            if (item.state == 1) {
                // For state-1 particles the variant counts up over the last frames. With lifetime
                // 10, age 9 gives variant 1, and age 10 gives 2 while the particle is removed in
                // the same call. The clamp keeps any other result within 0 to 2.
                if (item.age > item.lifetime - 2) {
                    item.variant = 2 - (item.lifetime - item.age);
                }

                if (item.variant > 2 || item.variant < 0) {
                    item.variant = 2;
                }
            }

            if (item.age < item.hitAge) {
                ++item.tick;
            } else if (item.age == item.hitAge) {
                item.dx = 0;
                item.tick = 0;
                degrees = Game.map.terrainAt(item.x, item.y);
                if (degrees != 0 && degrees != 2) {
                    item.age = 100;
                } else if (this.effectId != 115 && MathUtil.random(2) == 0 && (item.variant == 2 || item.variant == 3)) {
                    item.state = 1;
                    item.variant = 0;
                }
            }

            if (item.age >= 100 || item.age >= item.lifetime) {
                this.particles.remove(item);
                --n;
            }
        }

        // Frame 80 is a hard stop that ends the effect even if particles remain.
        if (this.frame >= this.duration && this.particles.size() == 0 || this.frame >= 80) {
            this.finish();
        }

    }

    private void updateSparkle() {
        // Spawning and moving include the frame equal to duration. Each call adds three particles
        // jittered by 4, with a random starting age from MathUtil.random(3).
        if (this.frame <= this.duration) {
            int n;
            for(n = 0; n < 3; ++n) {
                Particle item;
                (item = new Particle(this.posX + MathUtil.randomOffset(4), this.posY + MathUtil.randomOffset(4))).age = MathUtil.random(3);
                this.particles.add(item);
            }

            this.posX += this.velX;
            this.posY += this.velY;
        }

        if (this.frame == this.duration) {
            this.sender.spawn((short)1, 0, this.targetX, this.targetY, this.facing, this.layer);
        }

        // This check runs before the aging loop, so the effect finishes one call after the last
        // particle is removed.
        if (this.frame >= this.duration && this.particles.size() == 0) {
            this.finish();
        }

        for(int n = 0; n < this.particles.size(); ++n) {
            Particle current;
            (current = (Particle)this.particles.get(n)).y += 2;
            ++current.age;
            if (current.age >= 4) {
                this.particles.remove(current);
                --n;
            }
        }

    }

    private void updateSpin() {
        int n;
        for(n = 0; n < this.particles.size(); ++n) {
            Particle item;
            ++(item = (Particle)this.particles.get(n)).age;
            if (item.age >= item.lifetime) {
                this.particles.remove(item);
                --n;
            }
        }

        // Exactly one spin particle is made, on frame 2, with a six-step lifetime and a sprite
        // chosen by kind + 1.
        if (this.frame == 2) {
            Particle item;
            (item = new Particle()).x = this.posX;
            item.y = this.posY;
            item.lifetime = 6;
            item.sprite = new Sprite(this.kind + 1, 55, 55);
            this.particles.add(item);
        }

        if (this.frame >= this.duration && this.particles.size() == 0) {
            this.finish();
        }

    }

    /**
     * While active, the effect sheds sparkles on even frames and travels for frames 0 to 5, then
     * stops. At frame 10 it becomes a 60-frame effect that follows the target. After cancel()
     * clears active, it waits for its sparkles to expire, then finishes and spawns effect 91 at
     * its position.
     */
    private void updateIntro() {
        int n;
        if (this.active) {
            if (this.frame % 2 == 0) {
                for(n = 0; n < 3; ++n) {
                    Particle item;
                    (item = new Particle(this.posX + MathUtil.randomOffset(4), this.posY + MathUtil.randomOffset(4))).age = MathUtil.random(3);
                    this.particles.add(item);
                }
            }

            if (this.frame <= 5) {
                this.posX += this.velX;
                this.posY += this.velY;
            }

            if (this.frame == 5) {
                this.velX = this.velY = 0;
            }

            if (this.frame == 10) {
                this.duration = 60;
                this.spawnArg = 10000;
                this.renderLayer = 2;
                this.angle = 0;
                // Facing 0 points the angle at 180 degrees; every other facing leaves it at 0.
                switch(this.facing) {
                case 0:
                    this.angle = 180;
                    break;
                case 1:
                default:
                    break;
                case 2:
                    this.angle = 0;
                }

                this.scale = 4096;
                this.velX = this.velY = this.spin = 0;
                // dx and dy are the scale of 4096 times cos and sin of the angle, shifted right by
                // 10.
                this.dx = this.scale * MathUtil.cos(this.angle) >> 10;
                this.dy = this.scale * MathUtil.sin(this.angle) >> 10;
            }

            if (this.frame >= 10) {
                this.follow(this.target, 0);
            }
        } else if (this.particles.size() == 0) {
            this.finish();
            this.sender.spawn((short)91, 0, this.posX, this.posY, this.facing, this.layer);
        }

        for(n = 0; n < this.particles.size(); ++n) {
            Particle current;
            (current = (Particle)this.particles.get(n)).y += 2;
            ++current.age;
            if (current.age >= 6) {
                this.particles.remove(current);
                --n;
            }
        }

    }

    /**
     * Effect 22 is wound down gracefully through the active flag, which only updateIntro reads;
     * any other effect stops at once.
     */
    public final void cancel() {
        if (this.effectId == 22) {
            this.active = false;
        } else {
            this.finish();
        }
    }

    public final void finish() {
        this.finished = true;
        // Setting frame to -1 is what spawnStreaks checks to clear leftover streaks.
        this.frame = -1;
    }

    /**
     * Kinds other than 0 and 1 get only the horizontal position and keep their earlier sprite,
     * duration and vertical position.
     */
    private void initOnTarget() {
        this.posX = this.target.x;
        if (this.kind == 0) {
            this.mainSprite = new Sprite(55, 32, 30);
            this.duration = 6;
            this.renderLayer = 1;
            this.posY = this.target.y - this.target.height / 2;
        } else if (this.kind == 1) {
            this.mainSprite = new Sprite(56, 28, 15);
            this.duration = 8;
            this.renderLayer = 2;
            this.posY = this.target.y - this.target.height - 8;
        }

    }

    private void initAtOrigin() {
        this.glowSprite = new Sprite(50, 48, 48, 32, 32);
        this.renderLayer = 2;
        this.mainSprite = new Sprite(0, 14, 14);
        this.subSprite = new Sprite(52, 5, 5);
        // Stores the spawn point as the fixed anchor that spawnTrail returns to and that
        // spawnStreaks radiates from; the position must already be set before this runs.
        this.originX = this.posX;
        this.originY = this.posY;
    }

    private void initVelocity() {
        switch(this.kind) {
        case 0:
            this.mainSprite = new Sprite(51, 9, 9);
            this.subSprite = new Sprite(52, 5, 5);
            break;
        case 1:
            this.mainSprite = new Sprite(53, 9, 9);
            this.subSprite = new Sprite(54, 5, 5);
        }

        // Horizontal speed is 2 to 7, negated for facing 0. Vertical speed is always negative, 6
        // to 10, so the launch goes upward.
        this.velX = MathUtil.randomBetween(2, 7);
        if (this.facing == 0) {
            this.velX = -this.velX;
        }

        this.velY = -MathUtil.randomBetween(6, 10);
        this.duration = 30;
    }

    private void initScatter() {
        // When Game.skipEffects() is true, the effect ends before it adds any particles.
        if (Game.skipEffects()) {
            this.finish();
        } else {
            this.renderLayer = 2;
            this.mainSprite = new Sprite(48, 12, 11);
            this.subSprite = new Sprite(30, 38, 38);
            this.duration = MathUtil.randomBetween(12, 16);
            int n = MathUtil.randomBetween(3, 7);

            for(int n1 = 0; n1 < n; ++n1) {
                Particle item;
                (item = new Particle()).x = this.posX + MathUtil.randomOffset(5);
                item.y = this.posY + MathUtil.randomOffset(7);
                // Each particle starts on a random frame of the main sprite, waits a random 6 to 9
                // ticks (a negative tick), and drifts 1 to 4 sideways; even-numbered particles go
                // the other way so the spread is two-sided.
                item.variant = MathUtil.random(this.mainSprite.duration);
                item.style = MathUtil.random(2);
                item.tick = -MathUtil.randomBetween(6, 9);
                item.dx = MathUtil.randomBetween(1, 4);
                if (n1 % 2 == 0) {
                    item.dx = -item.dx;
                }

                this.particles.add(item);
            }

        }
    }

    private void initSpeed() {
        int n = 0;
        // Kind 1 shifts both speed ranges up: the horizontal range from 150..400 to 200..500, and
        // the upward range from 700..1000 to 750..1100.
        if (this.kind == 1) {
            n = 50;
        }

        this.velX = MathUtil.randomSigned(150 + n, 400 + (n << 1));
        this.velY = -MathUtil.randomBetween(700 + n, 1000 + (n << 1));
    }

    // Spawns pairs of streaks around the origin, the second of each pair on the opposite side.
    private void spawnStreaks(int spread, int minRadius, int maxRadius, int shades, int count) {
        // Only an effect that has already finished (frame -1) has its old streaks cleared; the
        // scatter restarts set frame to 0 first, so their lists are not cleared here.
        if (this.frame == -1) {
            this.particles.clear();
        }

        // count must not be negative. A count of 0 produces no streaks and never reaches the 180 /
        // count division.
        this.colors = new int[count];
        // Forces a non-empty length range, so equal bounds, such as 5 and 5, become 5 to 6.
        if (maxRadius <= minRadius) {
            maxRadius = minRadius + 1;
        }

        int start;
        int angle;
        for(start = 0; start < count; ++start) {
            // Half the time the colour is a random one of the row's first three entries; otherwise
            // it is column 2.
            if (MathUtil.random(2) == 0) {
                this.colors[start] = cache[this.energy][MathUtil.random(3)];
            } else {
                this.colors[start] = cache[this.energy][2];
            }
        }

        for(start = 0; start < count; ++start) {
            MovingRect current = new MovingRect();
            // Streak i gets its own sector of the half circle, inset by 5 degrees on each side.
            // With count 6 the sectors are 30 wide, so i = 2 picks from 65 to 85. With count 36
            // the sector collapses, and angleMax becomes angle + 1.
            angle = 5 + 180 / count * start;
            int angleMax;
            if ((angleMax = 180 / count + 180 / count * start - 5) <= angle) {
                angleMax = angle + 1;
            }

            int length = MathUtil.randomBetween(minRadius, maxRadius);
            int velocity = MathUtil.randomBetween(spread, spread + 3);
            angle = MathUtil.randomBetween(angle, angleMax);
            // Inner sets the empty gap between the origin and the near end of the streak; a count
            // of 8 uses a much wider gap of 50 to 70.
            int inner = MathUtil.randomBetween(13, 23);
            if (count == 8) {
                inner = MathUtil.randomBetween(50, 70);
            }

            boolean flipped = MathUtil.random(4) == 0;
            int backAngle;

            angle = MathUtil.normalizeAngle(angle %= 360);
            // Both ends lie on the side opposite the angle, at distances inner and inner + length
            // from the origin. The velocity points along +sin and +cos, so the streak moves toward
            // the origin.
            current.set(this.originX - MathUtil.sin(angle) * (length + inner), this.originY - MathUtil.cos(angle) * (length + inner), this.originX - MathUtil.sin(angle) * inner, this.originY - MathUtil.cos(angle) * inner, MathUtil.sin(angle) * velocity, MathUtil.cos(angle) * velocity, flipped);
            if (shades > 1) {
                current.count = MathUtil.random(shades);
            }

            this.particles.add(current);
            MovingRect copy = new MovingRect();
            // The partner streak is rotated 180 degrees plus MathUtil.randomSigned(2, 5), and
            // reuses the same length, speed, gap and flip, so the pair mirrors across the origin.
            backAngle = MathUtil.normalizeAngle((angle += 180 + MathUtil.randomSigned(2, 5)) % 360);
            copy.set(this.originX - MathUtil.sin(backAngle) * (length + inner), this.originY - MathUtil.cos(backAngle) * (length + inner), this.originX - MathUtil.sin(backAngle) * inner, this.originY - MathUtil.cos(backAngle) * inner, MathUtil.sin(backAngle) * velocity, MathUtil.cos(backAngle) * velocity, flipped);
            if (shades > 1) {
                copy.count = MathUtil.random(shades);
            }

            this.particles.add(copy); 
        }

    }

    private void initFalling(int count) {
        this.mainSprite = new Sprite(179, 54, 25);

        for(int n = 0; n < count; ++n) {
            Particle item;
            (item = new Particle()).y = -MathUtil.random(30);
            item.tick = MathUtil.randomSigned(3, 8);
            item.variant = 3 + MathUtil.random(3);
            this.particles.add(item);
        }

        // The starting position is kept as the target point before the effect jumps onto the
        // target actor, so target must not be null here.
        this.targetX = this.posX;
        this.targetY = this.posY;
        this.posX = this.target.x;
        this.posY = this.target.y;
    }
}
