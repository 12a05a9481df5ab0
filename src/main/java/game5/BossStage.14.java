package game5;

// Boss action sequencer: drives the timing of attack effects.
public final class BossStage extends Effect3 {
    // Per-shot offsets, indexed by (step - 2) / 2.
    private int[][] offsets3;
    /**
     * Holds in-flight projectiles, and in updateSparks it holds Particle objects instead, so each
     * update method must cast to the type it stores.
     */
    private ObjectList2 bullets;
    /**
     * Particles for animations 212 and 301 and for updateParticles2; these methods wait for this
     * list to empty before finishing.
     */
    private ObjectList2 particles;
    private Actor target;
    private int savedX;
    private int savedY;
    private int spawnIndex;

    /**
     * Every fifth step after step 4 hits the target, so with step counting up that is steps 5, 10,
     * 15 and so on. The finish check comes first, so no hit is spawned on or after the last step.
     */
    private void playCastEffect() {
        if (this.tickCount >= this.scale) {
            this.finish();
        } else if (this.tickCount > 4 && this.tickCount % 5 == 0 && !this.checkTarget(2)) {
            if ((this.animationId == 16)) {
                this.applyHandling(0, this.target);
                // The spawn point is spread 15 either side of target.x and raised up to three
                // quarters of the target's height. For example, a height of 40 gives 40 / 4 * 3 =
                // 30.
                GameScreen2.addEffect((short) 3, 0, this.target.x + MathUtil.spread(15), this.target.y - MathUtil.between(0, this.target.height / 4 * 3), this.side, this.owner);
            } else if (this.animationId == 51) {
                this.applyHandling(1, this.target);
                GameScreen2.addEffect((short) 1, 0, this.target.x + MathUtil.spread(15), this.target.y - MathUtil.between(0, this.target.height / 4 * 3), this.side, this.owner);
            }
            // Type 93 spawns on every hit whatever the animation, even when neither the 16 nor the
            // 51 branch ran.
            GameScreen2.addEffect((short) 93, 1, this.target.x + MathUtil.spread(15), this.target.y - MathUtil.between(0, this.target.height / 4 * 3), this.side, this.owner);
        }
    }

    /**
     * Pushes the player by the input vector each step until the step runs out or checkTarget(1) is
     * true. On a normal finish it clears the push and lands the hit in front of the player.
     */
    private void updateMountedEffect() {
        if (this.tickCount >= this.scale || this.checkTarget(1)) {
            // The player state is reset only when checkTarget(1) is false. When it is true the
            // push values are left as they are and only finish() runs.
            if (!this.checkTarget(1)) {
                this.player.knockback = 0;
                this.player.dy = 0;
                this.player.flag = false;
                if (this.player.controller != null) {
                    this.player.controller.setMode((byte) 0);
                }
            }

            // Offset of 30 in front of the player; facing 0 flips it to the left side.
            int sx = 30;
            if (this.side == 0) {
                sx = -30;
            }

            if (!this.checkTarget(1)) {
                if ((this.animationId == 29)) {
                    this.applyHandling(2, this.target);
                    GameScreen2.addEffect((short) 26, 0, this.player.x + sx, this.player.y - 5, this.side, this.owner);
                } else {
                    GameScreen2.addEffect((short) 19, 0, this.player.x + sx, this.player.y - this.player.height / 2, this.side, this.owner);
                    this.applyHandling(1, this.target);
                }

                GameScreen2.addEffect((short) 93, 0, this.player.x + sx, this.player.y - this.player.height / 2, this.side, this.owner);
            }

            this.finish();
        } else {
            this.player.knockback = this.inputX;
            this.player.dy = this.inputY;
            // The move is checked against the tile at the destination. If that tile is blocked the
            // push is zeroed for this step instead of being cut short.
            if (GameState.isSolid(GameScreen.tileMap.tileAt(this.player.x + this.player.knockback, this.player.y + this.player.dy))) {
                this.player.knockback = 0;
                this.player.dy = 0;
            }
        }
    }

    /**
     * Finishes only when the step limit is reached and no shot is still in flight. Shots already
     * in the list keep updating in the same call after finish().
     */
    private void updateShots2() {
        if (this.tickCount >= this.scale && this.bullets.size() == 0) {
            this.finish();
        }

        Projectile shot;
        int i = 0;
        // Manual index loop so shots can be removed while iterating. The --i undoes the ++i so the
        // element moved into slot i is not skipped.
        while (i < this.bullets.size()) {
            shot = (Projectile) this.bullets.get(i);
            shot.update();
            if (shot.age >= shot.scale) {
                if ((shot.kind == 0)) {
                    // Kinds 0 and 1 spawn the same pair of effects at the base point, not at the
                    // shot's position.
                    GameScreen2.addEffect((short) 1, 0, this.boundX + MathUtil.spread(20), this.boundY + MathUtil.spread(20), this.side, this.owner);
                    GameScreen2.addEffect((short) 35, 0, this.boundX, this.boundY, this.side, this.owner);
                } else if ((shot.kind == 1)) {
                    GameScreen2.addEffect((short) 1, 0, this.boundX + MathUtil.spread(20), this.boundY + MathUtil.spread(20), this.side, this.owner);
                    GameScreen2.addEffect((short) 35, 0, this.boundX, this.boundY, this.side, this.owner);
                }

                this.bullets.remove(shot);
                --i;
            }
            ++i;
        }

        // Only one shot is fired, at step 3, aimed from the anchor toward the base point.
        if ((this.tickCount == 3)) {
            shot = new Projectile();
            shot = this.computeScale(this.boundX - this.anchorX, this.boundY - this.anchorY, shot);
            shot.kind = 1;
            GameScreen2.addEffect((short) 1, 0, this.anchorX, this.anchorY, this.side, this.owner);
            this.bullets.add(shot);
        }
    }

    /**
     * The && binds tighter than ||, so checkTarget(1) finishes the effect even while shots are
     * still in the list.
     */
    private void updateBeams() {
        if (this.tickCount >= this.scale && this.bullets.size() == 0 || this.checkTarget(1)) {
            this.finish();
        }

        Projectile shot;
        int sx;
        int i = 0;
        while (i < this.bullets.size()) {
            shot = (Projectile) this.bullets.get(i);
            shot.update();
            if (shot.age >= shot.scale) {
                // Every landing shot shakes the screen, whatever its kind.
                this.shake(5, 5, 10, true);
                if ((shot.kind == 0)) {
                    GameScreen2.addEffect((short) 1, 0, shot.x + MathUtil.spread(20), shot.y + MathUtil.spread(20), this.side, this.owner);
                    GameScreen2.addEffect((short) 35, 0, shot.x, shot.y, this.side, this.owner);
                } else if ((shot.kind == 1)) {
                    GameScreen2.addEffect((short) 1, 0, shot.x + MathUtil.spread(20), shot.y + MathUtil.spread(20), this.side, this.owner);
                    GameScreen2.addEffect((short) 35, 0, shot.x, shot.y, this.side, this.owner);
                }

                this.bullets.remove(shot);
                --i;
            }
            ++i;
        }

        // flag is raised at steps 5 and 15 and lowered at 9 and 19, giving two four-step windows
        // around the moves at steps 7 and 17.
        if ((this.tickCount == 5 || this.tickCount == 15)) {
            this.player.flag = true;
        }

        // At step 7 the player is moved back by swing * 10 and dropped by 20 or 40. The anchor is
        // then recomputed so the muzzle effects follow the new position.
        if ((this.tickCount == 7)) {
            this.player.x -= this.dir * 10;
            this.player.y += MathUtil.randomStep(1, 2) * 20;
            // The anchor sits 6 above the player's middle and 30 in front. For example, y = 100
            // and height = 40 gives anchorY = 100 - 20 - 6 = 74.
            this.anchorY = this.player.y - this.player.height / 2;
            this.anchorX = this.player.x;
            this.anchorY -= 6;
            if (this.side == 0) {
                this.anchorX -= 30;
            } else {
                this.anchorX += 30;
            }
        }

        if ((this.tickCount == 9 || this.tickCount == 19)) {
            this.player.flag = false;
        }

        // Step 17 returns the player to savedX and savedY, undoing the step 7 move.
        if ((this.tickCount == 17)) {
            this.player.x = this.savedX;
            this.player.y = this.savedY;
            this.anchorY = this.player.y - this.player.height / 2;
            this.anchorX = this.player.x;
            this.anchorY -= 6;
            if (this.side == 0) {
                this.anchorX -= 30;
            } else {
                this.anchorX += 30;
            }
        }

        // Fires at steps 3, 10, 13 and 20; 13 is listed twice, which has no extra effect. No shot
        // is fired while checkTarget(3) is true.
        if ((this.tickCount == 3 || this.tickCount == 10 || this.tickCount == 13 || this.tickCount == 20 || this.tickCount == 13) && !this.checkTarget(3)) {
            sx = 30;
            if (this.side == 0) {
                sx = -30;
            }

            shot = new Projectile();
            // Shots start 30 in front of the player's middle and aim at the target's middle; the
            // first two arguments are the difference between those points.
            shot = this.computeScaleInto(this.target.x - (this.player.x + sx), this.target.y - this.target.height / 2 - (this.player.y - this.player.height / 2), shot, this.player.x + sx, this.player.y - this.player.height / 2, this.target.x, this.target.y - this.target.height / 2);
            shot.kind = 1;
            GameScreen2.addEffect((short) 1, 0, this.anchorX, this.anchorY, this.side, this.owner);
            this.bullets.add(shot);
        }

    }

    /**
     * Same schedule as updateBeams but shorter: the move is at step 7, the return at step 15 and
     * shots at 3, 10 and 13.
     */
    private void updateVolley2() {
        if (this.tickCount >= this.scale && this.bullets.size() == 0 || this.checkTarget(1)) {
            this.finish();
        }

        Projectile shot;
        int sx;
        int i = 0;
        while (i < this.bullets.size()) {
            shot = (Projectile) this.bullets.get(i);
            shot.update();
            if (shot.age >= shot.scale) {
                this.shake(5, 5, 10, true);
                // Animation 192 uses its own landing effects for every shot. Otherwise the 108
                // effect is added only for the kind-2 shot fired at step 10.
                if ((this.animationId == 192)) {
                    GameScreen2.addEffect((short) 25, 4, shot.x + MathUtil.spread(20), shot.y + MathUtil.spread(20), this.side, this.owner);
                    GameScreen2.addEffect((short) 108, 7, shot.x, shot.y, this.side, this.owner);
                } else {
                    GameScreen2.addEffect((short) 1, 0, shot.x + MathUtil.spread(20), shot.y + MathUtil.spread(20), this.side, this.owner);
                    if ((shot.kind == 2)) {
                        GameScreen2.addEffect((short) 108, 5, shot.x, shot.y, this.side, this.owner);
                    }
                }

                GameScreen2.addEffect((short) 35, 0, shot.x, shot.y, this.side, this.owner);
                this.bullets.remove(shot);
                --i;
            }
            ++i;
        }

        if ((this.tickCount == 5 || this.tickCount == 14)) {
            this.player.flag = true;
        }

        if ((this.tickCount == 7)) {
            this.player.x -= this.dir * 10;
            this.player.y += MathUtil.randomStep(1, 2) * 20;
            this.anchorY = this.player.y - this.player.height / 2;
            this.anchorX = this.player.x;
            this.anchorY -= 6;
            if (this.side == 0) {
                this.anchorX -= 30;
            } else {
                this.anchorX += 30;
            }
        }

        // This runs before the flag check below, so at step 15 the player is put back and flag is
        // cleared in the same update.
        if ((this.tickCount == 15)) {
            this.player.x = this.savedX;
            this.player.y = this.savedY;
            this.anchorY = this.player.y - this.player.height / 2;
            this.anchorX = this.player.x;
            this.anchorY -= 6;
            if (this.side == 0) {
                this.anchorX -= 30;
            } else {
                this.anchorX += 30;
            }
        }

        if ((this.tickCount == 9 || this.tickCount == 15)) {
            this.player.flag = false;
        }

        if ((this.tickCount == 3 || this.tickCount == 10 || this.tickCount == 13) && !this.checkTarget(3)) {
            sx = 30;
            if (this.side == 0) {
                sx = -30;
            }

            shot = new Projectile();
            shot = this.computeScaleInto(this.target.x - (this.player.x + sx), this.target.y - this.target.height / 2 - (this.player.y - this.player.height / 2), shot, this.player.x + sx, this.player.y - this.player.height / 2, this.target.x, this.target.y - this.target.height / 2);
            shot.kind = 1;
            if ((this.tickCount == 10)) {
                shot.kind = 2;
            }

            GameScreen2.addEffect((short) 1, 0, this.anchorX, this.anchorY, this.side, this.owner);
            this.bullets.add(shot);
        }

    }

    /**
     * Also clears player.flag on finish, with a null check, so the flag raised at step 2 does not
     * stay set.
     */
    private void updateWave3() {
        if (this.tickCount >= this.scale && this.bullets.size() == 0 || this.checkTarget(1)) {
            if (this.player != null) {
                this.player.flag = false;
            }
            this.finish();
        }

        Projectile shot;
        int i = 0;
        while (i < this.bullets.size()) {
            shot = (Projectile) this.bullets.get(i);
            shot.update();
            if (shot.age >= shot.scale) {
                this.shake(5, 5, 10, true);
                // Landing variant 4, or 3 for the kind-2 shots fired at steps 8 and 14.
                int j = 4;
                if ((shot.kind == 2)) {
                    j = 3;
                }

                GameScreen2.addEffect((short) 25, j, shot.x + MathUtil.spread(20), shot.y + MathUtil.spread(20), this.side, this.owner);
                GameScreen2.addEffect((short) 108, 7, shot.x, shot.y, this.side, this.owner);
                GameScreen2.addEffect((short) 35, 0, shot.x, shot.y, this.side, this.owner);
                this.bullets.remove(shot);
                --i;
            }
            ++i;
        }

        int x;
        if ((this.tickCount == 2)) {
            this.player.flag = true;
        } else if ((this.tickCount == 15)) {
            this.player.flag = false;
        }

        // Fires on even steps from 4. k = (step - 2) / 2 indexes offsets3, so step 4 uses row 1
        // and row 0 is never reached. Once k runs past the table the method returns early, which
        // also skips the particle update below.
        if (this.tickCount > 3 && this.tickCount % 2 == 0 && !this.checkTarget(3)) {
            x = 25;
            int k;
            if ((k = (this.tickCount - 2) / 2) >= this.offsets3.length) {
                return;
            }

            if (this.side == 0) {
                x = -25;
            }

            shot = new Projectile();
            // Only column 0 of each offsets3 row is used, and it is added to both x and y.
            shot = this.computeScaleInto(this.player.x + this.offsets3[k][0] - this.target.x + x, this.player.y - this.player.height / 2 + this.offsets3[k][0] - (this.target.y - this.target.height / 2), shot, this.player.x + this.offsets3[k][0] + x, this.player.y - this.player.height / 2 + this.offsets3[k][0], this.target.x, this.target.y - this.target.height / 2);
            shot.kind = 1;
            if ((this.tickCount == 8 || this.tickCount == 14)) {
                shot.kind = 2;
            }

            GameScreen2.addEffect((short) 1, 0, this.player.x + this.offsets3[k][0] + x, this.player.y - this.player.height / 2 + this.offsets3[k][0] - 10, this.side, this.owner);
            this.bullets.add(shot);
        }

        // Particle x is updated only once step > 4 * x, so particle 0 starts after step 0,
        // particle 1 after step 4, and so on.
        if ((this.animationId == 301)) {
            for (x = 0; x < this.particles.size(); ++x) {
                if ((this.tickCount > x << 2)) {
                    shot = (Projectile) this.particles.get(x);
                    shot.update();
                }
            }
        }
    }

    /**
     * bullets holds Particle objects here. Each one is removed once it is 4 updates old, and aging
     * goes on after finish() as well.
     */
    private void updateSparks() {
        if (this.tickCount >= this.scale) {
            this.finish();
        } else {
            if ((this.tickCount == 5)
                    && (this.animationId == 311)) {
                GameScreen2.addEffect((short) 174, 0,
                        this.target.x,
                        this.target.y,
                        this.side, this.target);
            }
            // Hits land every fifth step from 5. Animations 221 and 311 choose random variants
            // half the time and add the 108 effect on every hit, while others add it only at step
            // 10.
            if (this.tickCount > 4 && this.tickCount % 5 == 0 && this.target != null) {
                this.shake(5, 5, 10, true);
                this.applyHandling(1, this.target);
                int variant = 1;
                if ((this.animationId == 221 || this.animationId == 311) && MathUtil.nextInt(2) == 0) {
                    variant = 3;
                }
                GameScreen2.addEffect((short) 38, variant, this.target.x + MathUtil.spread(15), this.target.y - MathUtil.between(0, this.target.height / 4 * 3), this.side, this.owner);
                if (this.tickCount == 10 || this.animationId == 221 || this.animationId == 311) {
                    int i = 3;
                    if (this.animationId == 221 || this.animationId == 311) {
                        if (MathUtil.nextInt(2) == 0) {
                            i = 8;
                        }
                    }
                    GameScreen2.addEffect((short) 108, i, this.target.x + MathUtil.spread(15), this.target.y - MathUtil.between(0, this.target.height / 4 * 3), this.side, this.owner);
                }
            }

            // The extra spark every third step from 6 applies only to animations 189, 221 and 311;
            // 221 and 311 swap type 38 for 138 half the time.
            if ((this.animationId == 189 || this.animationId == 221 || this.animationId == 311) && this.tickCount > 4 && this.tickCount % 3 == 0 && this.target != null) {
                int i = 38;
                if ((this.animationId == 221 || this.animationId == 311) && MathUtil.nextInt(2) == 0) {
                    i = 138;
                }

                GameScreen2.addEffect((short) i, 2, this.target.x + MathUtil.spread(15), this.target.y - MathUtil.between(0, this.target.height / 4 * 3), this.side, this.owner);
            }

            // No particles are added while the game is paused, but the existing ones still age in
            // the loop below.
            if (this.player != null && !GameScreen.lowGraphics) {
                int n = this.anchorX - 20;
                if (this.side == 0) {
                    n = this.anchorX + 20;
                }

                // Vertical spread is half the player's height, falling back to 25 when the height
                // is 1 or less.
                int n1 = 25;
                if (this.player.height > 1) {
                    n1 = this.player.height / 2;
                }

                Particle p = new Particle(n + MathUtil.spread(20), this.anchorY + MathUtil.spread(n1));
                if ((this.animationId == 221 || this.animationId == 311) && MathUtil.nextInt(2) == 0) {
                    p.kind = 1;
                }

                this.bullets.add(p);
            }
        }

        int i = 0;
        Particle p;
        while (i < this.bullets.size()) {
            p = (Particle) this.bullets.get(i);
            p.age++;
            if (p.age >= 4) {
                this.bullets.remove(p);
                --i;
            }
            ++i;
        }

    }

    /**
     * From step 4 a roster entry is taken every even step. A null entry, or one whose Actor cannot
     * be found, still uses up its index.
     */
    private void updateSpawner2() {
        ItemData entry;
        if (this.tickCount >= 4) {
            // Half the steps give the player a random variant in the spread(2) range. On finish
            // the variant is reset to 0.
            if (this.player != null && MathUtil.nextInt(2) == 0) {
                this.player.shakeX = MathUtil.spread(2);
                this.lastVariant = this.player.shakeX;
            }

            if (this.tickCount % 2 == 0 && this.spawnIndex < this.spareN2.size()) {
                entry = (ItemData) this.spareN2.get(this.spawnIndex);
                ++this.spawnIndex;
                if (entry != null) {
                    Actor actor;
                    if ((actor = Actor.find((int) entry.id, entry.type)) != null) {
                        Projectile shot = new Projectile();
                        // The aim subtracts the player's half height from the actor's y, not the
                        // actor's own.
                        shot = this.computeScale(actor.x - this.anchorX, actor.y - this.player.height / 2 - this.anchorY, shot);
                        shot.kind = MathUtil.nextInt(6);
                        this.bullets.add(shot);
                    }
                }
            }
        }

        if (this.tickCount >= this.scale && this.bullets.size() == 0) {
            if (this.player != null) {
                this.player.shakeX = 0;
            }

            this.finish();
        }

        Projectile shot;
        int i = 0;
        while (i < this.bullets.size()) {
            shot = (Projectile) this.bullets.get(i);
            shot.update();
            if (shot.age >= shot.scale) {
                // Only animations 49 and 50 add their own landing effect; type 93 variant 2 is
                // spawned for every landing.
                if ((this.animationId == 49)) {
                    GameScreen2.addEffect((short) 1, 0, shot.x, shot.y, this.side, this.owner);
                } else if ((this.animationId == 50)) {
                    GameScreen2.addEffect((short) 35, 0, shot.x, shot.y, this.side, this.owner);
                }

                GameScreen2.addEffect((short) 93, 2, shot.x, shot.y, this.side, this.owner);
                this.bullets.remove(shot);
                --i;
            }
            ++i;
        }

    }

    private void updateGuard3() {
        // Hits every fifth step, including step 0, but only while the target has a positive
        // height.
        if (this.target != null && this.target.height > 0 && this.tickCount % 5 == 0) {
            int n = 0;
            if ((this.animationId == 33)) {
                n = 2;
                if (!this.checkTarget(2)) {
                    GameScreen2.addEffect((short) 8, 0, this.target.x, this.target.y - this.target.height / 2, this.side, this.owner);
                }
            }

            this.applyHandling(n, this.target);
            if (!this.checkTarget(1)) {
                int sx = 28;
                if (this.player.facing == 0) {
                    sx = -28;
                }

                if ((this.animationId == 176)) {
                    // Animation 176 uses the player's own facing and shifts the start by swing *
                    // 8. The height / 3 << 1 term places it at two thirds of the player's height.
                    GameScreen2.addEffect((short) 114, 0, this.player.x + sx - (this.dir << 3), this.player.y - this.player.offsetY - (this.player.height / 3 << 1) + 5, (byte) this.player.facing, this.owner);
                    GameScreen2.addEffect((short) 10, 0, this.target.x, this.target.y - this.target.offsetY - this.target.height / 2, this.side, this.owner);
                } else {
                    GameScreen2.addEffect((short) 25, n, this.player.x + sx, this.player.y - this.player.offsetY - (this.player.height / 3 << 1) + 10, this.side, this.owner);
                    GameScreen2.addEffect((short) 93, 0, this.player.x + sx, this.player.y - this.player.offsetY - (this.player.height / 3 << 1) + 10, this.side, this.owner);
                }
            }
        }

        if (this.tickCount >= this.scale) {
            if ((this.animationId == 176) && !this.checkTarget(1)) {
                GameScreen2.addEffect((short) 10, 0, this.target.x, this.target.y - this.target.offsetY - this.target.height / 2, this.side, this.owner);
            }

            this.finish();
        }

    }

    /**
     * Five ticks at steps 0, 5, 10 and 15, a timed effect at step 20 with 450 passed in, then one
     * heavy hit at step 32.
     */
    private void updateSummon() {
        int sx;
        if (this.tickCount < 20 && this.tickCount % 5 == 0) {
            sx = 28;
            if (this.side == 0) {
                sx = -28;
            }

            if (!this.checkTarget(2)) {
                Effect3.setMode(-6, this.target);
                if (this.target.kind == 1 && this.target.mode != 4) {
                    this.target.mode = 3;
                }

                // The target's mark is raised by half the player's height, not the target's.
                GameScreen2.addEffect((short) 8, 0, this.target.x,
                        this.target.y - this.player.height / 2,
                        this.side, this.owner);
            }

            if (!this.checkTarget(1)) {
                GameScreen2.addEffect((short) 25, 2,
                        this.player.x + sx,
                        this.player.y - this.player.offsetY - (this.player.height / 3 << 1) + 10,
                        this.side, this.owner);
            }
        }

        int particleOffset;
        if ((this.tickCount == 20)) {
            particleOffset = -15;
            if (this.side == 0) {
                particleOffset = 15;
            }

            GameScreen2.addEffect((short) 171, 0, this.anchorX + particleOffset, this.anchorY, 450, this.side, this.owner);
        }

        if ((this.tickCount == 32)) {
            this.shake(5, 5, 10, true);
            this.applyHandling(2, this.target);
            sx = 28;
            if (this.side == 0) {
                sx = -28;
            }

            if (!this.checkTarget(2)) {
                GameScreen2.addEffect((short) 8, 0, this.target.x,
                        this.target.y - this.player.height / 2,
                        this.side, this.owner);
            }

            if (!this.checkTarget(1)) {
                GameScreen2.addEffect((short) 54, 2,
                        this.player.x + sx,
                        this.player.y - this.player.offsetY - (this.player.height / 3 << 1) + 10,
                        this.side, this.owner);
            }
        }

        if (this.tickCount >= this.scale) {
            this.finish();
        }

    }

    /**
     * Step 4 is a tick and step 5 starts a timed effect with 150 passed in. Animations 83, 180 and
     * 212 then add their hits at their own steps.
     */
    private void updateEffectPhase() {
        int sx;
        int particleOffset;
        if (this.tickCount == 4) {
            sx = 28;
            if (this.side == 0) {
                sx = -28;
            }

            if (!this.checkTarget(2)) {
                Effect3.setMode(-6, this.target);
                if (this.target.kind == 1 && this.target.mode != 4) {
                    this.target.mode = 3;
                }

                GameScreen2.addEffect((short) 8, 0, this.target.x,
                        this.target.y - this.player.height / 2,
                        this.side, this.owner);
            }

            if (!this.checkTarget(1)) {
                GameScreen2.addEffect((short) 25, 2,
                        this.player.x + sx,
                        this.player.y - this.player.offsetY - (this.player.height / 3 << 1) + 10,
                        this.side, this.owner);
            }
        }

        if ((this.tickCount == 5)) {
            particleOffset = -15;
            if (this.side == 0) {
                particleOffset = 15;
            }

            GameScreen2.addEffect((short) 30, 0, this.anchorX + particleOffset, this.anchorY, 150, this.side, this.owner);
        }

        if ((this.animationId == 83)) {
            if (this.tickCount == 15) {
                this.shake(5, 5, 10, true);
                this.applyHandling(2, this.target);
                sx = 28;
                if (this.side == 0) {
                    sx = -28;
                }

                if (!this.checkTarget(2)) {
                    GameScreen2.addEffect((short) 8, 0, this.target.x, this.target.y - this.player.height / 2, this.side, this.owner);
                    GameScreen2.addEffect((short) 108, 0, this.target.x, this.target.y - this.player.height / 2, this.side, this.owner);
                }

                if (!this.checkTarget(1)) {
                    GameScreen2.addEffect((short) 25, 2, this.player.x + sx, this.player.y - this.player.offsetY - (this.player.height / 3 << 1) + 10, this.side, this.owner);
                    GameScreen2.addEffect((short) 54, 0, this.player.x + sx, this.player.y - this.player.offsetY - (this.player.height / 3 << 1) + 10, this.side, this.owner);
                }
            }
        } else if ((this.animationId == 180)) {
            if (this.tickCount == 13 || this.tickCount == 17) {
                this.shake(5, 5, 10, true);
                this.applyHandling(2, this.target);
                sx = 28;
                if (this.side == 0) {
                    sx = -28;
                }

                if (!this.checkTarget(2)) {
                    GameScreen2.addEffect((short) 8, 0, this.target.x, this.target.y - this.player.height / 2, this.side, this.owner);
                    GameScreen2.addEffect((short) 108, 0, this.target.x, this.target.y - this.player.height / 2, this.side, this.owner);
                }

                if (!this.checkTarget(1)) {
                    GameScreen2.addEffect((short) 25, 2, this.player.x + sx, this.player.y - this.player.offsetY - (this.player.height / 3 << 1) + 10, this.side, this.owner);
                    // The first hit at step 13 uses variant 7 and the second at step 17 uses
                    // variant 6; animation 212 uses 9 for its second hit.
                    GameScreen2.addEffect((short) 54, this.tickCount == 13 ? 7 : 6, this.player.x + sx, this.player.y - this.player.offsetY - (this.player.height / 3 << 1) + 10, this.side, this.owner);
                }
            }
        } else if ((this.animationId == 212)) {
            int i = 0;
            while (i < this.particles.size()) {
                Particle p = (Particle) this.particles.get(i);
                p.update();
                if (p.age >= p.lifetime) {
                    this.particles.remove(p);
                    --i;
                }
                ++i;
            }

            if (this.tickCount < this.scale && this.tickCount % 3 == 0 && !GameScreen.lowGraphics) {
                Particle p = new Particle();
                p.x = this.anchorX + MathUtil.spread(15);
                p.y = this.anchorY + 15 + MathUtil.spread(5);
                p.vx = MathUtil.spread(2);
                p.vy = -MathUtil.between(1, 4);
                p.lifetime = MathUtil.between(10, 14);
                this.particles.add(p);
            }

            if (this.tickCount == 13 || this.tickCount == 17) {
                this.shake(5, 5, 10, true);
                this.applyHandling(2, this.target);
                particleOffset = 28;
                if (this.side == 0) {
                    particleOffset = -28;
                }

                if (!this.checkTarget(2)) {
                    GameScreen2.addEffect((short) 8, 0, this.target.x, this.target.y - this.player.height / 2, this.side, this.owner);
                    GameScreen2.addEffect((short) 108, 0, this.target.x, this.target.y - this.player.height / 2, this.side, this.owner);
                }

                if (!this.checkTarget(1)) {
                    GameScreen2.addEffect((short) 25, 2, this.player.x + particleOffset, this.player.y - this.player.offsetY - (this.player.height / 3 << 1) + 10, this.side, this.owner);
                    GameScreen2.addEffect((short) 54, this.tickCount == 13 ? 7 : 9, this.player.x + particleOffset, this.player.y - this.player.offsetY - (this.player.height / 3 << 1) + 10, this.side, this.owner);
                }
            }
        }

        // Animation 212 waits for its rising particles to die out before finishing. Other
        // animations finish as soon as the step reaches duration.
        if (this.tickCount >= this.scale && (this.animationId != 212 || this.particles.size() == 0)) {
            this.finish();
        }

    }

    /**
     * Timed effect at step 1, the main hit at 10 and a follow-up at 14, with rising particles
     * every third step until duration.
     */
    private void updateParticles2() {
        if (this.tickCount >= this.scale && this.particles.size() == 0) {
            this.finish();
        }

        int particleOffset;
        if ((this.tickCount == 1)) {
            particleOffset = -15;
            if (this.side == 0) {
                particleOffset = 15;
            }

            GameScreen2.addEffect((short) 171, 0, this.anchorX + particleOffset, this.anchorY, 450, this.side, this.owner);
        }

        int sx;
        if ((this.tickCount == 10)) {
            this.shake(5, 5, 10, true);
            this.applyHandling(2, this.target);
            sx = 28;
            if (this.side == 0) {
                sx = -28;
            }

            if (!this.checkTarget(2)) {
                GameScreen2.addEffect((short) 8, 0, this.target.x, this.target.y - this.player.height / 2, this.side, this.owner);
                GameScreen2.addEffect((short) 108, 5, this.target.x, this.target.y - this.player.height / 2, this.side, this.owner);
            }

            if (!this.checkTarget(1)) {
                GameScreen2.addEffect((short) 54, 5, this.player.x + sx, this.player.y - this.player.offsetY - (this.player.height / 3 << 1) + 10, this.side, this.owner);
            }

            // Type 119 spawns whatever checkTarget returns, swing * 20 to the side of the player.
            GameScreen2.addEffect((short) 119, 3, this.player.x + this.dir * 20, this.player.y - this.player.height / 2 + 2, this.side, this.owner);
        }

        if ((this.tickCount == 14)) {
            sx = 28;
            if (this.side == 0) {
                sx = -28;
            }

            if (!this.checkTarget(1)) {
                GameScreen2.addEffect((short) 54, 6, this.player.x + sx, this.player.y - this.player.offsetY - (this.player.height / 3 << 1) + 10, this.side, this.owner);
            }
        }

        int i = 0;
        Particle p;
        while (i < this.particles.size()) {
            p = (Particle) this.particles.get(i);
            p.update();
            if (p.age >= p.lifetime) {
                this.particles.remove(p);
                --i;
            }
            ++i;
        }

        // Particles are created after the update loop, so a new one is first updated on the next
        // call.
        if (this.tickCount < this.scale && this.tickCount % 3 == 0 && !GameScreen.lowGraphics) {
            p = new Particle();
            p.x = this.anchorX + MathUtil.spread(15);
            p.y = this.anchorY + 15 + MathUtil.spread(5);
            p.vx = MathUtil.spread(2);
            p.vy = -MathUtil.between(1, 4);
            // Each particle lives 10 to 14 updates; the effect finishes only after the last one is
            // removed.
            p.lifetime = MathUtil.between(10, 14);
            this.particles.add(p);
        }
    }
}
