package game5;

/**
 * Boss attack sequencer. Each update method runs once per phase tick for one attack pattern and
 * calls finish() when its own end condition holds. Shots and particles are stepped and dropped in
 * the same tick.
 */
public final class BossStage extends Effect2 {
    private int spawnIndex;
    private ObjectList2 bullets;
    private ObjectList2 particles;
    private Actor target;
    private int anchorX;
    private int count;

    private void spawnEnemies() {
        if (this.tickCount == 4) {
            shake(5, 5, 10, true);
        }
        if (this.tickCount >= 6 && this.tickCount <= this.scale) {
            if (!checkTarget(1) && MathUtil.randomInt(2) == 0) {
                this.player.shakeX = MathUtil.randomSpread(2);
                this.savedRoll = this.player.shakeX;
            }
            // A shot spawns only every third phase. While group entries remain it aims at them in
            // order; after that it fires random filler shots unless low detail is set.
            if (this.tickCount % 3 == 0) {
                if (this.spawnIndex < this.spareN2.size()) {
                    ItemData entry = (ItemData)this.spareN2.get(this.spawnIndex);
                    ++this.spawnIndex;
                    Actor actor;
                    // A null entry or an actor that cannot be found still uses up its spawn slot,
                    // because spawnIndex has already advanced.
                    if (entry != null && (actor = Actor.find((int)entry.id, entry.type)) != null) {
                        int offsetX = actor.x - this.posX;
                        int offsetY = actor.y - this.player.height / 2 - this.posY;
                        Projectile template = new Projectile();
                        // Spawn height is scattered only for this shot.
                        int originYSave = this.posY;
                        this.posY += MathUtil.randomSpread(15);
                        Projectile shot = computeScale(offsetX, offsetY, template);
                        this.posY = originYSave;
                        shot.kind = 1;
                        shot.duration = 0;
                        if (this.animationId == 220 || this.animationId == 293) {
                            shot.duration = 5;
                        }
                        shot.mode = this.spawnIndex % 2;
                        this.bullets.add(shot);
                    }
                } else if (!GameScreen.lowGraphics) {
                    ++this.spawnIndex;
                    // Filler shots start about 140 units out on the dirSign side, give or take 20,
                    // with up to 80 of vertical spread.
                    int offsetX = this.dir * 140 + MathUtil.randomSpread(20);
                    int offsetY = MathUtil.randomSpread(80);
                    Projectile template = new Projectile();
                    // Same one-shot height scatter as above, restored before the next spawn.
                    int originYSave = this.posY;
                    this.posY += MathUtil.randomSpread(15);
                    Projectile shot = computeScale(offsetX, offsetY, template);
                    this.posY = originYSave;
                    shot.kind = 0;
                    if (this.animationId == 220 || this.animationId == 293) {
                        shot.duration = 5;
                    }

                    shot.mode = this.spawnIndex % 2;
                    this.bullets.add(shot);
                }
            }
        }

        // The stage ends only once every trail particle has aged out, so the last trails fade out
        // instead of vanishing at lastStep.
        if (this.tickCount >= this.scale && this.particles.size() == 0) {
            if (!checkTarget(1)) {
                this.player.shakeX = 0;
            }
            finish();
        }

        Particle trail;
        int index;
        // Entries are removed while the list is walked forward. Stepping index back keeps the
        // element that slides into the freed slot from being skipped; the same pattern is used in
        // every loop below.
        for (index = 0; index < this.particles.size(); ++index) {
            trail = (Particle)this.particles.get(index);
            ++trail.age;
            if (trail.age >= this.sprite.frameCount) {
                this.particles.remove(trail);
                --index;
            }
        }

        for (index = 0; index < this.bullets.size(); ++index) {
            Projectile shot = (Projectile)this.bullets.get(index);
            shot.update();
            // Each live shot drops one trail particle per tick. The particle reuses the shot's
            // variant so alternating shots leave alternating trails.
            trail = new Particle(shot.x, shot.y);
            trail.frame = shot.mode;
            this.particles.add(trail);
            // Impact effects fire exactly once, on the arrival frame. Only kind 1 shots, the ones
            // aimed at a found actor, produce them.
            if (shot.age == shot.scale && shot.kind == 1) {
                GameScreen2.addEffect((short)35, 0, shot.x, shot.y, this.side, this.owner);
                int variant = 7;
                if (this.animationId == 293) {
                    variant = 0;
                }

                GameScreen2.addEffect((short)108, variant, shot.x, shot.y, this.side, this.owner);
            }

            // A shot stays for lingerFrames after arrival. That is 0 by default and 5 for stages
            // 220 and 293, so those shots hang for five extra frames.
            if (shot.age >= shot.scale + shot.duration) {
                this.bullets.remove(shot);
                --index;
            }
        }
    }

    private void updateLowShots() {
        for (int index = 0; index < this.bullets.size(); ++index) {
            // Shots start one after another: the shot at position i starts moving once phase
            // exceeds 3 + 4*i, so position 2 starts after phase 11. Removal shifts later shots to
            // lower positions, which lowers their thresholds.
            if (this.tickCount > 3 + (index << 2)) {
                Projectile shot = (Projectile)this.bullets.get(index);
                shot.update();
                // Only the shot at position 0 triggers the impact effects when it arrives.
                if (index == 0 & shot.age == shot.scale) {
                    GameScreen2.addEffect((short)19, 0, shot.x, shot.y, this.side, this.owner);
                    GameScreen2.addEffect((short)108, 8, shot.x, shot.y, this.side, this.owner);
                }

                // A shot lingers for 15 frames after arrival before it is dropped.
                if (shot.age >= shot.scale + 15) {
                    this.bullets.removeAt(index);
                    --index;
                }
            }
        }

        if (this.tickCount >= this.scale && this.bullets.size() == 0) {
            GameScreen2.addEffect((short)1, 0, this.boundX, this.boundY, this.side, this.owner);
            finish();
        }
    }

    private void updateThreeWay() {
        // spawnY always comes out as 30 * dirSign, the anchor's offset from aimX.
        this.anchorX = this.posX + (30 * this.dir);
        int spawnY = this.anchorX - this.posX;
        // The two side shots spawn at phase 2 and the centre shot at phase 4. The list keeps spawn
        // order, so position 0 is the -8 side shot.
        if (this.tickCount == 2) {
            this.bullets.add(computeScaleInto(spawnY, -8, new Projectile(), this.anchorX, this.posY, this.boundX, this.boundY));
            this.bullets.add(computeScaleInto(spawnY, 8, new Projectile(), this.anchorX, this.posY, this.boundX, this.boundY));
        }

        if (this.tickCount == 4) {
            this.bullets.add(computeScaleInto(spawnY, 0, new Projectile(), this.anchorX, this.posY, this.boundX, this.boundY));
        }

        for (int index = 0; index < this.bullets.size(); ++index) {
            Projectile shot = (Projectile)this.bullets.get(index);
            shot.update();
            if (index == 0 & shot.age == shot.scale) {
                GameScreen2.addEffect((short)123, 3, shot.x, shot.y, this.side, this.owner);
                GameScreen2.addEffect((short)108, 3, shot.x, shot.y, this.side, this.owner);
            }

            if (shot.age >= shot.scale + 25) {
                this.bullets.removeAt(index);
                --index;
            }
        }

        if (this.tickCount >= this.scale && this.bullets.size() == 0) {
            GameScreen2.addEffect((short)1, 0, this.boundX, this.boundY, this.side, this.owner);
            finish();
        }
    }

    /**
     * Same as updateThreeWay with one more pair. The ±14 shots go at phase 2, ±8 at phase 4, and
     * the centre at phase 6.
     */
    private void updateFiveWay() {
        this.anchorX = this.posX + (30 * this.dir);
        int spawnY = this.anchorX - this.posX;
        if (this.tickCount == 2) {
            this.bullets.add(computeScaleInto(spawnY, -14, new Projectile(), this.anchorX, this.posY, this.boundX, this.boundY));
            this.bullets.add(computeScaleInto(spawnY, 14, new Projectile(), this.anchorX, this.posY, this.boundX, this.boundY));
        }

        if (this.tickCount == 4) {
            this.bullets.add(computeScaleInto(spawnY, -8, new Projectile(), this.anchorX, this.posY, this.boundX, this.boundY));
            this.bullets.add(computeScaleInto(spawnY, 8, new Projectile(), this.anchorX, this.posY, this.boundX, this.boundY));
        }

        if (this.tickCount == 6) {
            this.bullets.add(computeScaleInto(spawnY, 0, new Projectile(), this.anchorX, this.posY, this.boundX, this.boundY));
        }

        for (int index = 0; index < this.bullets.size(); ++index) {
            Projectile shot = (Projectile)this.bullets.get(index);
            shot.update();
            if (index == 0 & shot.age == shot.scale) {
                GameScreen2.addEffect((short)19, 0, shot.x, shot.y, this.side, this.owner);
                GameScreen2.addEffect((short)108, 7, shot.x, shot.y, this.side, this.owner);
            }

            if (shot.age >= shot.scale + 25) {
                this.bullets.removeAt(index);
                --index;
            }
        }

        if (this.tickCount >= this.scale && this.bullets.size() == 0) {
            GameScreen2.addEffect((short)1, 0, this.boundX, this.boundY, this.side, this.owner);
            finish();
        }
    }

    private void updateBullets2() {
        int index;
        if (this.tickCount == 5) {
            GameScreen2.addEffect((short)19, 0, this.target.x, this.target.y - this.target.height / 2, this.side, this.owner);
        }

        Particle particle;
        for (index = 0; index < this.bullets.size(); ++index) {
            particle = (Particle)this.bullets.get(index);
            particle.x += particle.vx;
            particle.y += particle.vy;
            // Particles reaching y 40 are recycled while their position is below count; any beyond
            // that are dropped, which thins the stream.
            if (particle.y >= 40) {
                if (index >= this.count) {
                    this.bullets.removeAt(index);
                    --index;
                } else {
                    this.initParticle(particle);
                    // Each recycle leaves a spark at a random offset. The spark has size 5, or a
                    // random size below 10 on stage 279, and lives 3 frames.
                    Particle spark = new Particle();
                    spark.x = MathUtil.randomSpread(40);
                    spark.y = MathUtil.randomSpread(30);
                    spark.width = 5;
                    if (this.animationId == 279) {
                        spark.width = MathUtil.randomInt(10);
                    }

                    spark.frame = 0;
                    spark.lifetime = 3;
                    this.particles.add(spark);
                }
            }
        }

        for (index = 0; index < this.particles.size(); ++index) {
            particle = (Particle)this.particles.get(index);
            ++particle.frame;
            if (particle.frame >= particle.lifetime) {
                this.particles.removeAt(index);
                --index;
            }
        }

        if (this.tickCount >= this.scale) {
            finish();
        }
    }

    private void updateSpin() {
        if (this.tickCount > 2) {
            for (int index = 0; index < this.bullets.size(); ++index) {
                Projectile shot = (Projectile)this.bullets.get(0);
                shot.update();
                if (this.tickCount == 4) {
                    GameScreen2.addEffect((short)35, 0, shot.x, shot.y, this.side, this.owner);
                    GameScreen2.addEffect((short)108, 5, shot.x, shot.y, this.side, this.owner);
                }
            }
        }

        if (this.tickCount >= this.scale) {
            GameScreen2.addEffect((short)1, 0, this.boundX, this.boundY, this.side, this.owner);
            finish();
        }
    }

    private void updateDrop() {
        if (this.tickCount == 1) {
            this.anchorX = this.posX;
        }

        // The landing spot is fixed at phase 15, 40 units past the target on the dirSign side. It
        // is used at phase 20 when the player reappears.
        if (this.tickCount == 15) {
            this.anchorX = this.target.x + 40 * this.dir;
        }

        // The player is flagged as teleporting from phase 6 until phase 20, when it is moved and
        // turned around.
        if (this.tickCount == 6) {
            this.player.teleporting = true;
            GameScreen2.addEffect((short)80, 0, this.player.x, this.posY, this.side, this.owner);
        }

        if (this.tickCount == 20) {
            this.player.x = this.anchorX;
            this.toggleDirection();
            this.player.direction = this.side;
            GameScreen2.addEffect((short)80, 0, this.player.x, this.posY, this.side, this.owner);
            this.player.teleporting = false;
        }

        if (this.tickCount == 23) {
            GameScreen2.addEffect((short)123, 2, this.target.x, this.posY, this.side, this.owner);
        }

        if (this.tickCount >= this.scale) {
            finish();
        }
    }

    // Queues a waypoint for the teleport chain.
    private void addPoint(int x, int y) {
        Particle point = new Particle();
        point.x = x;
        point.y = y;
        this.bullets.add(point);
    }

    private void updateCamera() {
        // Waypoints are queued at phases 2, 6, 8, 12, 16 and 20, in that order, so they land at
        // positions 0 through 5.
        if (this.tickCount >= 2 && this.tickCount <= 20) {
            if (this.tickCount == 2) {
                this.addPoint(this.posX, this.posY);
            }

            if (this.tickCount == 6) {
                this.addPoint(this.target.x + 90 * this.dir, this.posY - 60);
            }

            if (this.tickCount == 8) {
                this.addPoint(this.target.x - 90 * this.dir, this.posY - 60);
            }

            if (this.tickCount == 12) {
                this.addPoint(this.target.x + 90 * this.dir, this.posY + 60);
            }

            if (this.tickCount == 16) {
                this.addPoint(this.target.x - 90 * this.dir, this.posY + 60);
            }

            if (this.tickCount == 20) {
                this.addPoint(this.target.x + 40 * this.dir, this.posY);
            }
        }

        // At phases 4, 8, 12, 16, 20 and 24 the waypoint at (phase-4)/4 is read, giving positions
        // 0 to 5. At phases 8, 12, 16 and 20 the point is queued earlier in this same tick, so
        // this block must stay after the queueing block.
        if (this.tickCount >= 4 && this.tickCount <= 25 && (this.tickCount - 4) % 4 == 0) {
            Particle point = (Particle)this.bullets.get((this.tickCount - 4) / 4);
            this.player.teleporting = true;
            GameScreen2.addEffect((short)80, 0, point.x, point.y, this.side, this.owner);
        }

        // The final landing ignores the queued points and places the player 40 units past the
        // target, facing back.
        if (this.tickCount == 25) {
            this.player.x = this.target.x + 40 * this.dir;
            this.toggleDirection();
            this.player.direction = this.side;
            this.player.teleporting = false;
            GameScreen2.addEffect((short)80, 0, this.player.x, this.posY, this.side, this.owner);
        }

        if (this.tickCount == 23) {
            GameScreen2.addEffect((short)123, 2, this.target.x, this.posY, this.side, this.owner);
        }

        if (this.tickCount >= this.scale) {
            finish();
        }
    }

    private void updateGuard2() {
        // Hits land every fourth phase and only while the target has a positive height.
        if (this.target != null && this.target.height > 0 && this.tickCount % 4 == 0) {
            if (this.animationId == 14) {
                this.applyHandling(0, this.target);
            }

            if (!checkTarget(2)) {
                // The vertical spread uses height/4*3 in integer steps. For example, height 50
                // gives 12*3 = 36.
                GameScreen2.addEffect((short)1, 0, this.target.x + MathUtil.randomSpread(15), this.target.y - MathUtil.randomRange(0, this.target.height / 4 * 3), this.side, this.owner);
                GameScreen2.addEffect((short)93, 2, this.target.x + MathUtil.randomSpread(15), this.target.y - MathUtil.randomRange(0, this.target.height / 4 * 3), this.side, this.owner);
            }

            if (this.animationId == 44) {
                this.applyHandling(1, this.target);
                if (!checkTarget(2)) {
                    GameScreen2.addEffect((short)1, 0, this.target.x + MathUtil.randomSpread(15), this.target.y - MathUtil.randomRange(0, this.target.height / 4 * 3), this.side, this.owner);
                }

                int xOffset = 25;
                if (this.side == 0) {
                    xOffset = -25;
                }

                if (!checkTarget(1)) {
                    // height/3 << 1 is two thirds of the height in integers. For example, 60 gives
                    // 40.
                    GameScreen2.addEffect((short)35, 0, this.player.x + xOffset, this.player.y - this.player.heightOffset - (this.player.height / 3 << 1) + 10, this.side, this.owner);
                }
            }
        }

        if (this.tickCount >= this.scale) {
            finish();
        }
    }

    private void updateBurst() {
        if (this.tickCount == 4 || this.tickCount == 10) {
            if (!checkTarget(1)) {
                GameScreen2.addEffect((short)30, 0, this.player.x, this.player.y - this.player.height / 2, 200, this.side, this.owner);
            }
        }

        // Elevation rises 14 per phase up to 56 at phase 4, holds through phase 13, then drops 42,
        // 28, 14 and 0 over phases 14 to 17.
        if (this.tickCount > 0 && this.tickCount <= 4 && !checkTarget(1)) {
            this.player.heightOffset = this.tickCount * 14;
        }

        if (this.tickCount >= 5 && this.tickCount <= 13 && !checkTarget(1)) {
            this.player.heightOffset = 56;
        }

        if (this.tickCount >= 14 && this.tickCount <= 17 && !checkTarget(1)) {
            this.player.heightOffset = (17 - this.tickCount) * 14;
        }

        if (this.tickCount == 5 || this.tickCount == 11) {
            int xOffset = 20;
            if (this.side == 0) {
                xOffset = -20;
            }

            if (!checkTarget(1)) {
                GameScreen2.addEffect((short)16, 0, this.posX, this.player.y - this.player.height / 2 - 10 - this.player.heightOffset, this.side, this.owner);
                GameScreen2.addEffect((short)16, 1, this.posX + xOffset, this.player.y - this.player.height / 2 - 10 - this.player.heightOffset, this.side, this.owner);
            }
        }

        if (!checkTarget(3) && (this.tickCount == 6 || this.tickCount == 12)) {
            shake(5, 5, 10, true);
            byte handId = 0;
            // handId 2 is used when the player stands left of the target, otherwise 0.
            // updateAimShot and updateRaid use the same rule.
            if (this.player.x < this.target.x) {
                handId = 2;
            }

            int xOffset = 18;
            if (this.side == 0) {
                xOffset = -18;
            }

            GameScreen2.addEffect((short)27, 2, this.player.x + xOffset, this.player.y - this.player.heightOffset - this.player.height / 2, this.target.id, this.target.type, handId, this.owner);
        }

        // Elevation is reset before finishing so the player is not left raised.
        if (this.tickCount >= this.scale && this.bullets.size() == 0) {
            if (!checkTarget(1)) {
                this.player.heightOffset = 0;
            }

            GameScreen2.addEffect((short)1, 0, this.boundX, this.boundY, this.side, this.owner);
            finish();
        }
    }

    private void updateAimShot() {
        if (this.tickCount == 1 && !checkTarget(1)) {
            GameScreen2.addEffect((short)30, 0, this.player.x, this.player.y - this.player.height / 2, 300, this.side, this.owner);
        }

        if (this.tickCount == 11) {
            int xOffset = 20;
            if (this.side == 0) {
                xOffset = -20;
            }

            if (!checkTarget(1)) {
                GameScreen2.addEffect((short)16, 0, this.posX, this.player.y - this.player.height / 2 - 10, this.side, this.owner);
                GameScreen2.addEffect((short)16, 1, this.posX + xOffset, this.player.y - this.player.height / 2 - 10, this.side, this.owner);
            }
        }

        if (!checkTarget(3) && this.tickCount == 12) {
            byte handId = 0;
            if (this.player.x < this.target.x) {
                handId = 2;
            }

            int xOffset = 18;
            if (this.side == 0) {
                xOffset = -18;
            }

            GameScreen2.addEffect((short)27, 0, this.player.x + xOffset, this.player.y - this.player.heightOffset - this.player.height / 2, this.target.id, this.target.type, handId, this.owner);
        }

        if (this.tickCount >= this.scale && this.bullets.size() == 0) {
            GameScreen2.addEffect((short)1, 0, this.boundX, this.boundY, this.side, this.owner);
            finish();
        }
    }

    private void updateRaid() {
        if (this.tickCount == 7 && !checkTarget(1)) {
            GameScreen2.addEffect((short)30, 0, this.player.x, this.player.y - this.player.height, 250, this.side, this.owner);
        }

        if (this.tickCount == 4 || this.tickCount == 16) {
            if (!checkTarget(1)) {
                int xOffset = 20;
                if (this.side == 0) {
                    xOffset = -20;
                }

                if (!checkTarget(1)) {
                    GameScreen2.addEffect((short)16, 0, this.posX, this.player.y - this.player.height / 2 - 10, this.side, this.owner);
                    GameScreen2.addEffect((short)16, 1, this.posX + xOffset, this.player.y - this.player.height / 2 - 10, this.side, this.owner);
                }
            }
        }

        if (!checkTarget(3) && (this.tickCount == 5 || this.tickCount == 17)) {
            byte handId = 0;
            if (this.player.x < this.target.x) {
                handId = 2;
            }

            int xOffset = 18;
            if (this.side == 0) {
                xOffset = -18;
            }

            GameScreen2.addEffect((short)27, 1, this.player.x + xOffset, this.player.y - this.player.heightOffset - this.player.height / 2, this.target.id, this.target.type, handId, this.owner);
        }

        if (this.tickCount >= this.scale && this.bullets.size() == 0) {
            GameScreen2.addEffect((short)1, 0, this.boundX, this.boundY, this.side, this.owner);
            finish();
        }
    }

    private void updateSalvo() {
        if (this.tickCount == 5) {
            int xOffset = 20;
            if (this.side == 0) {
                xOffset = -20;
            }

            this.applyHandling(0, this.target);
            if (!checkTarget(2)) {
                GameScreen2.addEffect((short)10, 0, this.target.x, this.target.y - this.target.height / 2, this.side, this.owner);
                GameScreen2.addEffect((short)93, 0, this.target.x, this.target.y - this.target.height / 2, this.side, this.owner);
            }

            if (!checkTarget(1)) {
                GameScreen2.addEffect((short)16, 1, this.posX + xOffset, this.player.y - this.player.height / 2 - 10 + 5, this.side, this.owner);
            }
        }

        if (this.tickCount == 10) {
            int xOffset = 30;
            if (this.side == 0) {
                xOffset = -30;
            }

            this.applyHandling(0, this.target);
            if (!checkTarget(2)) {
                GameScreen2.addEffect((short)10, 0, this.target.x, this.target.y - this.target.height / 2, this.side, this.owner);
                GameScreen2.addEffect((short)93, 0, this.target.x, this.target.y - this.target.height / 2, this.side, this.owner);
            }

            if (!checkTarget(1)) {
                GameScreen2.addEffect((short)16, 2, this.posX + xOffset, this.player.y - this.player.height / 2 + 5, this.side, this.owner);
            }
        }

        if (this.tickCount == 15) {
            int xOffset = 20;
            if (this.side == 0) {
                xOffset = -20;
            }

            this.applyHandling(1, this.target);
            if (!checkTarget(2)) {
                GameScreen2.addEffect((short)19, 0, this.target.x, this.target.y - this.target.height / 2, this.side, this.owner);
                GameScreen2.addEffect((short)93, 0, this.target.x, this.target.y - this.target.height / 2, this.side, this.owner);
            }

            if (!checkTarget(1)) {
                GameScreen2.addEffect((short)16, 1, this.posX + xOffset, this.player.y - this.player.height / 2 - 10 + 5, this.side, this.owner);
            }
        }

        if (this.tickCount >= this.scale) {
            finish();
        }
    }

    private void updateRetreat() {
        // This call keeps going after finish(), so the velocity below is still set on the
        // finishing tick. Input is unlocked only for the local player.
        if (this.tickCount >= this.scale || checkTarget(1)) {
            finish();
            if (this.player == GameScreen2.gameData) {
                GameScreen2.setCameraLocked(false);
            }
        }

        // The player dashes at three times its speed in the facing direction until phase 7, then
        // stops, and the hit lands at phase 7.
        if (this.tickCount < 7) {
            if (this.side == 0) {
                this.player.dx = -this.player.speed * 3;
            } else {
                this.player.dx = this.player.speed * 3;
            }
        } else {
            this.player.dx = 0;
        }

        if (this.tickCount == 7) {
            this.applyHandling(1, this.target);
            int xOffset = 20;
            if (this.side == 0) {
                xOffset = -20;
            }

            GameScreen2.addEffect((short)1, 0, this.target.x + MathUtil.randomSpread(15), this.target.y - MathUtil.randomRange(0, this.target.height / 4 * 3), this.side, this.owner);
            GameScreen2.addEffect((short)93, 0, this.target.x + MathUtil.randomSpread(15), this.target.y - MathUtil.randomRange(0, this.target.height / 4 * 3), this.side, this.owner);
            GameScreen2.addEffect((short)0, 0, this.player.x + xOffset, this.player.y - this.player.height / 2 + 2, this.side, this.owner);
        }
    }

    private void updateCharge() {
        if (this.tickCount < this.scale && !checkTarget(1)) {
            if (this.tickCount < 6) {
                if (this.side == 0) {
                    this.player.dx = -this.player.speed * 3;
                } else {
                    this.player.dx = this.player.speed * 3;
                }

                // An afterimage is dropped on each odd phase during the dash, half a velocity step
                // behind the player.
                if (this.tickCount % 2 == 1) {
                    Particle afterimage = new Particle(this.player.x - this.player.dx / 2, this.player.y);
                    this.bullets.add(afterimage);
                }
            } else {
                this.player.dx = 0;
            }

            int index;
            for (index = 0; index < this.bullets.size(); ++index) {
                Particle afterimage = (Particle)this.bullets.get(index);
                ++afterimage.age;
                // age/2 >= 3 drops an afterimage once its age reaches 6.
                if (afterimage.age / 2 >= 3) {
                    this.bullets.remove(afterimage);
                    --index;
                }
            }

            if (this.tickCount == 6) {
                this.applyHandling(2, this.target);
                int xOffset = 20;
                if (this.side == 0) {
                    xOffset = -20;
                }

                GameScreen2.addEffect((short)8, 0, this.target.x, this.target.y - this.player.height / 2, this.side, this.owner);
                GameScreen2.addEffect((short)0, 0, this.player.x + xOffset, this.player.y - this.player.height / 2 + 2, this.side, this.owner);
            }
        } else {
            finish();
            if (this.player == GameScreen2.gameData) {
                GameScreen2.setCameraLocked(false);
            }
        }

    }

    private void updateSpawner() {
        // The aim point follows the anchor, 20 units toward the player's current direction, every
        // tick.
        if (!checkTarget(1)) {
            if (this.player.direction == 0) {
                this.posX = this.anchorX - 20;
            } else {
                this.posX = this.anchorX + 20;
            }
        }

        int index;
        Projectile shot;
        Actor actor;
        // Spawns happen every third phase after 5. Stages 55 and 31 start at phase 6; the others
        // start at phase 12, the first multiple of 3 that is at least 10.
        if (this.tickCount > 5 && (this.animationId == 55 || this.animationId == 31 || this.tickCount >= 10) && this.tickCount % 3 == 0 && this.tickCount <= this.scale) {
            if (this.spawnIndex < this.spareN2.size()) {
                ItemData entry = (ItemData)this.spareN2.get(this.spawnIndex);
                ++this.spawnIndex;
                if (entry != null && (actor = Actor.find((int)entry.id, entry.type)) != null) {
                    // Shots aim at half the actor's height, or at 20 above its top on stages 56,
                    // 191 and 223.
                    int lift = actor.height / 2;
                    if (this.animationId == 56 || this.animationId == 191 || this.animationId == 223) {
                        lift = actor.height + 20;
                    }

                    shot = computeScale(actor.x - this.posX, actor.y - lift - this.posY, new Projectile());
                    shot.target = actor;
                    this.bullets.add(shot);
                }
            } else if (this.animationId == 223 && !GameScreen.lowGraphics) {
                // On stage 223, random filler shots continue once the group is used up, unless low
                // detail is set.
                shot = computeScale(MathUtil.randomSpread(100), -50 + MathUtil.randomSpread(60), new Projectile());
                this.bullets.add(shot);
            }
        }

        for (index = 0; index < this.bullets.size(); ++index) {
            shot = (Projectile)this.bullets.get(index);
            shot.update();
            if (shot.age >= shot.scale) {
                if (this.animationId == 31) {
                    GameScreen2.addEffect((short)38, 0, shot.x, shot.y, this.side, this.owner);
                } else if (this.animationId == 55) {
                    GameScreen2.addEffect((short)41, 0, shot.x, shot.y, this.side, this.owner);
                } else if (this.animationId == 56 || this.animationId == 191 || this.animationId == 191 || this.animationId == 223) {
                    shake(5, 5, 10, true);
                    int variant = 0;
                    if (this.animationId == 191) {
                        variant = 1;
                    } else if (this.animationId == 223) {
                        variant = 2;
                    }

                    // A shot with a target plays its effect on that actor, 20 above its top;
                    // targetless shots play it where they land.
                    if (shot.target == null) {
                        GameScreen2.addEffect((short)39, variant, shot.x, shot.y, this.side, this.owner);
                    } else {
                        GameScreen2.addEffect((short)39, variant, shot.target.x, shot.target.y - shot.target.height - 20, shot.target.id, shot.target.type, (byte)0, this.owner);
                    }
                }

                GameScreen2.addEffect((short)93, 1, shot.x, shot.y, this.side, this.owner);
                this.bullets.remove(shot);
                --index;
            }
        }

        // Uses a strict comparison, so the last shot spawned at lastStep gets at least one more
        // tick before finishing.
        if (this.tickCount > this.scale && this.bullets.size() == 0) {
            finish();
        }
    }

    private void updateRing() {
        if (!checkTarget(1)) {
            if (this.player.direction == 0) {
                this.posX = this.anchorX - 20;
            } else {
                this.posX = this.anchorX + 20;
            }
        }

        int index;
        // The centre shot spawns at phase 10 with no target, so its impact uses variant 3.
        if (this.tickCount == 10) {
            index = -(this.player.height + 50);
            Projectile centre = computeScale(0, index, new Projectile());
            this.bullets.add(centre);
        }

        Projectile shot;
        if (this.tickCount >= 10 && this.tickCount <= 19) {
            int ringHeight = this.player.height + 50;
            // Ten ring shots, one per phase from 10 to 19, are spaced 36 degrees apart on an
            // ellipse 100 wide and 30 tall, using trig scaled by 1000. At phase 12 the angle is 72
            // degrees. index is reused here as the x offset.
            index = 100 * MathUtil.cosScaled((this.tickCount - 10) * 360 / 10) / 1000;
            int ringY = -ringHeight + 30 * MathUtil.sinScaled((this.tickCount - 10) * 360 / 10) / 1000;
            shot = new Projectile();
            shot = computeScaleInto(index, ringY, shot, this.posX, this.posY, index - this.posX, ringY - this.posY);
            // Ring shots keep the player as target, which selects impact variant 2.
            shot.target = this.player;
            this.bullets.add(shot);
        }

        for (index = 0; index < this.bullets.size(); ++index) {
            shot = (Projectile)this.bullets.get(index);
            shot.update();
            if (shot.age >= shot.scale) {
                shake(5, 5, 10, true);
                int variant = 2;
                if (shot.target == null) {
                    variant = 3;
                }

                GameScreen2.addEffect((short)39, variant, shot.x, shot.y, this.side, this.owner);
                GameScreen2.addEffect((short)93, 1, shot.x, shot.y, this.side, this.owner);
                this.bullets.remove(shot);
                --index;
            }
        }

        if (this.tickCount > this.scale && this.bullets.size() == 0) {
            // After the last ring shot lands, every group actor that can still be found gets the
            // closing burst, sent with that actor as owner.
            for (index = 0; index < this.spareN2.size(); ++index) {
                ItemData entry = (ItemData)this.spareN2.get(index);
                Actor actor;
                if (entry != null && (actor = Actor.find((int)entry.id, entry.type)) != null) {
                    GameScreen2.addEffect((short)42, 0, actor.x, actor.y - actor.height / 2, this.side, actor);
                    GameScreen2.addEffect((short)41, 0, actor.x, actor.y - actor.height / 2, this.side, actor);
                    GameScreen2.addEffect((short)8, 0, actor.x, actor.y - actor.height / 2, this.side, actor);
                    GameScreen2.addEffect((short)108, 8, actor.x, actor.y - actor.height / 2, this.side, actor);
                }
            }

            finish();
        }

    }
}
