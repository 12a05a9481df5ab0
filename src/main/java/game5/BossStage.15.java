package game5;

public final class BossStage extends Effect3 {

   private Actor target;
   private ObjectList2 bullets;
   private ObjectList2 particles;
   private int bounceStep;

   private void updateDrops3() {
      // Finishing waits until emission has stopped and every live particle has expired, so the
      // last drops still spawn their effects. The loop below still runs in the same call after
      // finish().
      if (this.tickCount >= this.scale && this.particles.size() == 0) {
         this.finish();
      }

      // Particles are removed while iterating, so the index steps back after each removal to avoid
      // skipping the element that slides into the freed slot.
      for (int i = 0; i < this.particles.size(); i++) {
         Particle p = (Particle) this.particles.get(i);
         p.update();
         if (p.age >= p.lifetime) {
            int value = MathUtil.randomInt(3) + 1;
            // Boss type 274 always takes the value-2 branch. Every other type picks value 1, 2 or
            // 3 with equal odds.
            if (this.animationId == 274) {
               value = 2;
            }

            if (value == 2) {
               GameScreen2.addEffect((short) 71, 0, p.x, p.y, this.side, this.owner);
               // With one chance in four, a value-2 drop also spawns effect 108 with variant 4.
               // For values 1 and 3 the extra effect uses variant 3 or 8.
               if (MathUtil.randomInt(4) == 0) {
                  GameScreen2.addEffect((short) 108, 4, p.x, p.y, this.side, this.owner);
               }
            } else {
               GameScreen2.addEffect((short) 38, value, p.x, p.y, this.side, this.owner);
               if (MathUtil.randomInt(4) == 0) {
                  if (value == 1) {
                     GameScreen2.addEffect((short) 108, 3, p.x, p.y, this.side, this.owner);
                  } else {
                     GameScreen2.addEffect((short) 108, 8, p.x, p.y, this.side, this.owner);
                  }
               }
            }

            this.particles.remove(p);
            i--;
         }
      }

      // keep emitting two particles per frame around the target while running
      if (this.tickCount < this.scale && !GameScreen.lowGraphics) {
         for (int i = 0; i < 2; i++) {
            Particle p2 = new Particle();
            // The spawn point is jittered around the target's horizontal centre and half its
            // height above its base, since posY is the bottom edge.
            p2.x = this.target.x + MathUtil.randomOffset(15);
            p2.y = this.target.y - this.target.height / 2 + MathUtil.randomOffset(10);
            p2.vx = MathUtil.randomOffset(4);
            p2.vy = MathUtil.randomOffset(5);
            // Each particle lives 10 to 14 ticks, so all drops are gone a few frames after
            // emission stops and the finish condition above can be met.
            p2.lifetime = MathUtil.randomBetween(10, 14);
            this.particles.add(p2);
         }
      }
   }

   /**
    * Nothing happens until frame reaches duration. Then the player-side and target-side effects
    * fire once and the stage finishes in the same call.
    */
   private void fireWideVolley() {
      if (this.tickCount >= this.scale) {
         // Three effects are placed 20, 13 and 5 units in front of the player. Each offset is
         // negated when direction is 0, so they always fan out on the facing side.
         if (!this.checkTarget(1)) {
            int dx = 20;
            if (this.side == 0) {
               dx = -20;
            }

            // The vertical anchor is 10 units above the player's visual centre: base posY, minus
            // lift, minus half the height.
            GameScreen2.addEffect((short) 16, 1, player.x + dx, player.y - player.heightOffset - player.height / 2 - 10, this.side, this.owner);
            dx = 13;
            if (this.side == 0) {
               dx = -13;
            }

            GameScreen2.addEffect((short) 16, 1, player.x + dx, player.y - player.heightOffset - player.height / 2 - 10, this.side, this.owner);
            dx = 5;
            if (this.side == 0) {
               dx = -5;
            }

            GameScreen2.addEffect((short) 16, 1, player.x + dx, player.y - player.heightOffset - player.height / 2 - 10, this.side, this.owner);
         }

         if (!this.checkTarget(2)) {
            // Only this wide volley shakes the screen. The narrow volley below plays the same
            // target reaction without a shake.
            this.shake(3, 5, 10, false);
            this.applyHandling(1, this.target);
            GameScreen2.addEffect((short) 10, 0, this.target.x, this.target.y - this.target.heightOffset - this.target.height / 2, this.side, this.owner);
         }

         this.finish();
      }
   }

   /**
    * This matches the wide volley but uses effect variant 0 and stagger offsets of -10, -7 and -4
    * on y.
    */
   private void fireNarrowVolley() {
      if (this.tickCount >= this.scale) {
         if (!this.checkTarget(1)) {
            int dx = 20;
            if (this.side == 0) {
               dx = -20;
            }

            GameScreen2.addEffect((short) 16, 0, player.x + dx, player.y - player.heightOffset - player.height / 2 - 10, this.side, this.owner);
            // The facing-right offsets (15, 10) differ in size from the facing-left ones (-13,
            // -5), so the layout is not a mirror image across the two directions.
            dx = 15;
            if (this.side == 0) {
               dx = -13;
            }

            GameScreen2.addEffect((short) 16, 0, player.x + dx, player.y - player.heightOffset - player.height / 2 - 7, this.side, this.owner);
            dx = 10;
            if (this.side == 0) {
               dx = -5;
            }

            GameScreen2.addEffect((short) 16, 0, player.x + dx, player.y - player.heightOffset - player.height / 2 - 4, this.side, this.owner);
         }

         if (!this.checkTarget(2)) {
            this.applyHandling(1, this.target);
            GameScreen2.addEffect((short) 10, 0, this.target.x, this.target.y - this.target.heightOffset - this.target.height / 2, this.side, this.owner);
         }

         this.finish();
      }
   }

   /**
    * This is a frame-driven combo. Each tick either finishes the stage (duration reached or
    * checkTarget(3)) or runs the keyframes for the current frame, so keyframes must stay inside
    * the duration window.
    */
   private void animateJump() {
      if (this.tickCount >= this.scale || this.checkTarget(3)) {
         if (!this.checkTarget(2)) {
            this.applyHandling(2, this.target);
            GameScreen2.addEffect((short) 19, 0, this.target.x, this.target.y - this.target.heightOffset - this.target.height / 2, this.side, this.owner);
         }

         if (!this.checkTarget(1)) {
            int dx = 30;
            int yOffset = 0;
            if (this.side == 0) {
               dx = -30;
            }

            // Boss types 184 and 216 use their own landing effect variants and drop the effect 10
            // units lower than the default.
            int variant = 0;
            if (this.animationId == 184) {
               variant = 2;
               yOffset = 10;
            } else if (this.animationId == 216) {
               variant = 3;
               yOffset = 10;
            }

            GameScreen2.addEffect((short) 26, variant, player.x + dx, player.y - 5 + yOffset, this.side, this.owner);
            // Zeroing velocity and setting the aim to the current position stops any leftover dash
            // toward the aim point after the stage ends.
            player.dx = 0;
            player.dy = 0;
            player.targetX = player.x;
            player.targetY = player.y;
            player.attacking = false;
         }

         this.finish();
      } else {
         // The player is attacking only in the open windows 13..19, 23..25, 29..31 and 35..37.
         // Each window runs just before a strike keyframe at 20, 26, 32 and 38.
         if (this.tickCount <= 12 || this.tickCount >= 20) {
            if (this.tickCount <= 22 || this.tickCount >= 26) {
               if (this.tickCount <= 28 || this.tickCount >= 32) {
                  if (this.tickCount <= 34 || this.tickCount >= 38) {
                     player.attacking = false;
                  } else {
                     player.attacking = true;
                  }
               } else {
                  player.attacking = true;
               }
            } else {
               player.attacking = true;
            }
         } else {
            player.attacking = true;
         }

         // On frames 17, 18 and 19 the target rises by 8, 4 and 2, for a lift of 14, before it is
         // pinned at 20 on frame 20. The halving relies on integer division.
         if (this.tickCount == 17) {
            player.y = this.target.y;
            this.bounceStep = 8;
         }

         if (this.tickCount < 20 && this.tickCount >= 17) {
            this.target.heightOffset += this.bounceStep;
            this.bounceStep = this.bounceStep / 2;
         }

         // The lift plateaus hold the target 5 units above the player at each hit: 20/15, then
         // 30/25, then 40/35 at frame 32.
         if (this.tickCount >= 20 && this.tickCount < 26) {
            this.bounceStep = 0;
            this.target.heightOffset = 20;
            player.heightOffset = 15;
         }

         if (this.tickCount == 20) {
            this.shake(5, 5, 10, true);
            int dx = 20;
            if (this.side == 0) {
               dx = -20;
            }

            // The player is teleported beside the origin point, behind the target relative to
            // direction. The y value adds half the target's height so both stand on the same
            // baseline.
            player.x = this.aimX - dx;
            player.y = this.aimY + this.target.height / 2;
            this.applyHandling(0, this.target);
            GameScreen2.addEffect((short) 10, 0, this.target.x, this.target.y - this.target.heightOffset - this.target.height / 2, this.side, this.owner);
            int variant = 1;
            // Boss types 184 and 216 use negative effect variants and a closer effect offset (10
            // instead of 20). Type 216 also layers effect 136 at the same spot.
            if (this.animationId == 184 || this.animationId == 216) {
               variant = -1;
               dx = 10;
               if (this.side == 0) {
                  dx = -10;
               }
            }

            GameScreen2.addEffect((short) 16, variant, player.x + dx, player.y - player.heightOffset - player.height / 2 - 10 + 5, this.side, this.owner);
            if (this.animationId == 216) {
               GameScreen2.addEffect((short) 136, 0, player.x + dx, player.y - player.heightOffset - player.height / 2 - 10 + 5, this.side, this.owner);
            }
         }

         if (this.tickCount >= 26 && this.tickCount < 32) {
            this.target.heightOffset = 30;
            player.heightOffset = 25;
         }

         if (this.tickCount == 26) {
            this.shake(5, 5, 10, true);
            // Each later hit flips the facing and pushes the player further out (30, then 20), so
            // the strikes alternate sides of the target.
            this.toggleDirection();
            player.facing = this.side;
            int dx = 30;
            if (this.side == 0) {
               dx = -30;
            }

            player.x = this.aimX - dx;
            player.y = this.aimY + this.target.height / 2;
            this.applyHandling(0, this.target);
            GameScreen2.addEffect((short) 10, 0, this.target.x, this.target.y - this.target.heightOffset - this.target.height / 2, this.side, this.owner);
            int variant = 2;
            if (this.animationId == 184 || this.animationId == 216) {
               variant = -2;
               dx = 15;
               if (this.side == 0) {
                  dx = -15;
               }
            }

            GameScreen2.addEffect((short) 16, variant, player.x + dx, player.y - player.heightOffset - player.height / 2 + 5, this.side, this.owner);
         }

         if (this.tickCount == 32) {
            this.toggleDirection();
            player.facing = this.side;
            int dx = 20;
            if (this.side == 0) {
               dx = -20;
            }

            player.x = this.aimX - dx;
            player.y = this.aimY + this.target.height / 2;
            this.applyHandling(0, this.target);
            this.target.heightOffset = 40;
            player.heightOffset = 35;
            GameScreen2.addEffect((short) 19, 0, this.target.x, this.target.y - this.target.heightOffset - this.target.height / 2, this.side, this.owner);
            int variant = 1;
            if (this.animationId == 184 || this.animationId == 216) {
               variant = -1;
               dx = 10;
               if (this.side == 0) {
                  dx = -10;
               }
            }

            GameScreen2.addEffect((short) 16, variant, player.x + dx, player.y - player.heightOffset - player.height / 2 - 10 + 5, this.side, this.owner);
         }

         // The final keyframe swaps origin and target, places the player at the old origin, clears
         // both lifts, and launches the player along aimShot's trajectory.
         if (this.tickCount == 38) {
            this.toggleDirection();
            player.facing = this.side;
            Projectile shot = new Projectile();
            int dx = 20;
            if (this.side == 0) {
               dx = -20;
            }

            // swap origin and target positions
            int xt = this.aimX;
            int yt = this.aimY;
            this.aimX = this.boundX;
            this.aimY = this.boundY;
            this.boundX = xt;
            this.boundY = yt;
            // Example: with origin swapped to (100,50), target at (40,50) and dx 20, deltaX = 100
            // - (40 - 20) = 80 and deltaY = 0.
            int deltaX = this.aimX - (this.boundX - dx);
            int deltaY = this.aimY - this.boundY;
            player.x = this.boundX - dx;
            player.y = this.boundY;
            player.heightOffset = 0;
            this.target.heightOffset = 0;
            this.computeScale(deltaX, deltaY, shot);
            player.dx = shot.vx;
            // The shot's vy is negated before use as player velocity.
            player.dy = -shot.vy;
            player.targetX = shot.boundX;
            player.targetY = shot.boundY;
         }

         // After launch, the dash is cancelled once the player is within range of the aim point,
         // so the player does not overshoot. The check runs every tick after frame 38.
         if (this.tickCount > 38 && Actor.distance(player.x, player.y, player.targetX, player.targetY) < this.range) {
            player.dx = 0;
            player.dy = 0;
            player.targetX = player.x;
            player.targetY = player.y;
         }
      }
   }

   /**
    * This follows the jump combo but with earlier keyframes (10, 16, 22, 28). The lift plateau for
    * frames 20..25 is left over from the jump timing and overlaps the 16..21 plateau.
    */
   private void animateSlam() {
      if (this.tickCount >= this.scale || this.checkTarget(3)) {
         if (!this.checkTarget(2)) {
            this.applyHandling(2, this.target);
            GameScreen2.addEffect((short) 19, 0, this.target.x, this.target.y - this.target.heightOffset - this.target.height / 2, this.side, this.owner);
         }

         if (!this.checkTarget(1)) {
            int dx = 30;
            if (this.side == 0) {
               dx = -30;
            }

            GameScreen2.addEffect((short) 26, 4, player.x + dx, player.y - 5 + 10, this.side, this.owner);
            player.dx = 0;
            player.dy = 0;
            player.targetX = player.x;
            player.targetY = player.y;
            player.attacking = false;
         }

         this.finish();
      } else {
         if (this.tickCount <= 12 || this.tickCount >= 20) {
            if (this.tickCount <= 22 || this.tickCount >= 26) {
               if (this.tickCount <= 28 || this.tickCount >= 32) {
                  if (this.tickCount <= 34 || this.tickCount >= 38) {
                     player.attacking = false;
                  } else {
                     player.attacking = true;
                  }
               } else {
                  player.attacking = true;
               }
            } else {
               player.attacking = true;
            }
         } else {
            player.attacking = true;
         }

         if (this.tickCount == 17) {
            player.y = this.target.y;
            this.bounceStep = 8;
         }

         if (this.tickCount < 20 && this.tickCount >= 17) {
            this.target.heightOffset += this.bounceStep;
            this.bounceStep = this.bounceStep / 2;
         }

         if (this.tickCount >= 20 && this.tickCount < 26) {
            this.bounceStep = 0;
            this.target.heightOffset = 20;
            player.heightOffset = 15;
         }

         if (this.tickCount == 10) {
            this.shake(5, 5, 10, true);
            int dx = 20;
            if (this.side == 0) {
               dx = -20;
            }

            player.x = this.aimX - dx;
            player.y = this.aimY + this.target.height / 2;
            this.applyHandling(0, this.target);
            GameScreen2.addEffect((short) 10, 0, this.target.x, this.target.y - this.target.heightOffset - this.target.height / 2, this.side, this.owner);
            // Each strike spawns bullet pairs near the origin, 20 units up, with random horizontal
            // jitter of 5. The first argument alternates between 1 and 0.
            this.spawnPair(1, this.aimX + MathUtil.randomOffset(5), this.aimY - 20, 2);
         }

         if (this.tickCount >= 16 && this.tickCount < 22) {
            this.target.heightOffset = 30;
            player.heightOffset = 25;
         }

         if (this.tickCount == 16) {
            this.shake(5, 5, 10, true);
            this.toggleDirection();
            player.facing = this.side;
            int dx = 30;
            if (this.side == 0) {
               dx = -30;
            }

            player.x = this.aimX - dx;
            player.y = this.aimY + this.target.height / 2;
            this.applyHandling(0, this.target);
            GameScreen2.addEffect((short) 10, 0, this.target.x, this.target.y - this.target.heightOffset - this.target.height / 2, this.side, this.owner);
            this.spawnPair(0, this.aimX + MathUtil.randomOffset(5), this.aimY - 20, 2);
         }

         if (this.tickCount == 22) {
            this.toggleDirection();
            player.facing = this.side;
            int dx = 20;
            if (this.side == 0) {
               dx = -20;
            }

            player.x = this.aimX - dx;
            player.y = this.aimY + this.target.height / 2;
            this.applyHandling(0, this.target);
            this.target.heightOffset = 40;
            player.heightOffset = 35;
            GameScreen2.addEffect((short) 19, 0, this.target.x, this.target.y - this.target.heightOffset - this.target.height / 2, this.side, this.owner);
            this.spawnPair(1, this.aimX + MathUtil.randomOffset(5), this.aimY - 20, 2);
         }

         if (this.tickCount == 28) {
            this.toggleDirection();
            player.facing = this.side;
            Projectile shot = new Projectile();
            int dx = 20;
            if (this.side == 0) {
               dx = -20;
            }

            // swap origin and target positions
            int xt = this.aimX;
            int yt = this.aimY;
            this.aimX = this.boundX;
            this.aimY = this.boundY;
            this.boundX = xt;
            this.boundY = yt;
            int deltaX = this.aimX - (this.boundX - dx);
            int deltaY = this.aimY - this.boundY;
            player.x = this.boundX - dx;
            player.y = this.boundY;
            player.heightOffset = 0;
            this.target.heightOffset = 0;
            this.computeScale(deltaX, deltaY, shot);
            player.dx = shot.vx;
            player.dy = -shot.vy;
            player.targetX = shot.boundX;
            player.targetY = shot.boundY;
         }

         if (this.tickCount > 28 && Actor.distance(player.x, player.y, player.targetX, player.targetY) < this.range) {
            player.dx = 0;
            player.dy = 0;
            player.targetX = player.x;
            player.targetY = player.y;
         }

         // Bullets from spawnPair are aged here and removed once expired. The index steps back
         // after each removal.
         for (int i = 0; i < this.bullets.size(); i++) {
            Particle p = (Particle) this.bullets.get(i);
            p.update();
            if (p.age >= p.lifetime) {
               this.bullets.remove(p);
               i--;
            }
         }
      }
   }

   /**
    * This is a shorter combo with strikes at 10, 16 and 22. The attack windows 3..9, 13..15 and
    * 19..21 precede them.
    */
   private void animateSpin() {
      if (this.tickCount >= this.scale || this.checkTarget(3)) {
         if (!this.checkTarget(1)) {
            int dx = 30;
            if (this.side == 0) {
               dx = -30;
            }

            int variant = 0;
            if (this.animationId == 184) {
               variant = 2;
            }

            GameScreen2.addEffect((short) 26, variant, player.x + dx, player.y - 5, this.side, this.owner);
            GameScreen2.addEffect((short) 108, 3, player.x + dx, player.y - 35, this.side, this.owner);
            player.dx = 0;
            player.dy = 0;
            player.targetX = player.x;
            player.targetY = player.y;
            player.attacking = false;
         }

         this.finish();
      } else {
         if (this.tickCount <= 2 || this.tickCount >= 10) {
            if (this.tickCount <= 12 || this.tickCount >= 16) {
               if (this.tickCount <= 18 || this.tickCount >= 22) {
                  player.attacking = false;
               } else {
                  player.attacking = true;
               }
            } else {
               player.attacking = true;
            }
         } else {
            player.attacking = true;
         }

         if (this.tickCount == 7) {
            player.y = this.target.y;
            this.bounceStep = 8;
         }

         if (this.tickCount < 10 && this.tickCount >= 7) {
            this.target.heightOffset += this.bounceStep;
            this.bounceStep = this.bounceStep / 2;
         }

         if (this.tickCount >= 10 && this.tickCount < 16) {
            this.bounceStep = 0;
            this.target.heightOffset = 20;
            player.heightOffset = 15;
         }

         if (this.tickCount == 10) {
            this.shake(5, 5, 10, true);
            int dx = 20;
            if (this.side == 0) {
               dx = -20;
            }

            player.x = this.aimX - dx;
            player.y = this.aimY + this.target.height / 2;
            this.applyHandling(0, this.target);
            GameScreen2.addEffect((short) 10, 0, this.target.x, this.target.y - this.target.heightOffset - this.target.height / 2, this.side, this.owner);
            GameScreen2.addEffect((short) 16, 1, player.x + dx, player.y - player.heightOffset - player.height / 2 - 10 + 5, this.side, this.owner);
         }

         if (this.tickCount >= 16 && this.tickCount < 22) {
            this.target.heightOffset = 30;
            player.heightOffset = 25;
         }

         if (this.tickCount == 16) {
            this.shake(5, 5, 10, true);
            this.toggleDirection();
            player.facing = this.side;
            int dx = 30;
            if (this.side == 0) {
               dx = -30;
            }

            player.x = this.aimX - dx;
            player.y = this.aimY + this.target.height / 2;
            this.applyHandling(0, this.target);
            GameScreen2.addEffect((short) 10, 0, this.target.x, this.target.y - this.target.heightOffset - this.target.height / 2, this.side, this.owner);
            GameScreen2.addEffect((short) 16, 2, player.x + dx, player.y - player.heightOffset - player.height / 2 + 5, this.side, this.owner);
         }

         if (this.tickCount == 22) {
            this.toggleDirection();
            player.facing = this.side;
            int dx = 20;
            if (this.side == 0) {
               dx = -20;
            }

            player.x = this.aimX - dx;
            player.y = this.aimY + this.target.height / 2;
            this.applyHandling(0, this.target);
            this.target.heightOffset = 40;
            player.heightOffset = 35;
            GameScreen2.addEffect((short) 19, 0, this.target.x, this.target.y - this.target.heightOffset - this.target.height / 2, this.side, this.owner);
            GameScreen2.addEffect((short) 16, 1, player.x + dx, player.y - player.heightOffset - player.height / 2 - 10 + 5, this.side, this.owner);
            // Unlike the other combos, the knockdown pose is applied on the last strike frame, not
            // when the stage finishes.
            if (!this.checkTarget(2)) {
               this.applyHandling(2, this.target);
               GameScreen2.addEffect((short) 19, 0, this.target.x, this.target.y - this.target.heightOffset - this.target.height / 2, this.side, this.owner);
            }
         }

         // This starts at frame 24, yet this combo sets no new aim point during its run.
         if (this.tickCount > 23 && Actor.distance(player.x, player.y, player.targetX, player.targetY) < this.range) {
            player.dx = 0;
            player.dy = 0;
            player.targetX = player.x;
            player.targetY = player.y;
         }
      }
   }

   private void animateSweep() {
      if (this.tickCount >= this.scale || this.checkTarget(3)) {
         if (!this.checkTarget(1)) {
            player.dx = 0;
            player.heightOffset = 0;
         }

         this.finish();
      } else {
         // Each projectile is frozen onto the target one tick after its start frame, so it follows
         // the hit actor. It is dropped 10 ticks after that start.
         for (int i = 0; i < this.bullets.size(); i++) {
            Projectile p = (Projectile) this.bullets.get(i);
            p.update();
            if (p.age == p.scale + 1) {
               p.vx = 0;
               p.vy = 0;
               p.x = this.target.x;
               p.y = this.target.y;
            }

            if (p.age > p.scale + 10) {
               this.bullets.remove(p);
               i--;
            }
         }

         // This is always true here, since the outer branch already excludes frame >= duration.
         if (this.tickCount <= this.scale) {
            if (this.tickCount == 21) {
               this.bounceStep = 12;
            }

            // Over frames 21..26 the lift grows by 12, 10, 8, 6, 4 and 2, a total of 42. After
            // that it is pinned at 45, with the player at 40.
            if (this.tickCount >= 21 && this.tickCount <= 26) {
               this.target.heightOffset += this.bounceStep;
               this.bounceStep -= 2;
            }

            if (this.tickCount > 26) {
               this.bounceStep = 0;
               this.applyHandling(-1, this.target);
               player.y = this.target.y;
               player.dx = 0;
               player.heightOffset = 40;
               this.target.heightOffset = 45;
            } else if (this.tickCount == 24) {
               this.applyHandling(-1, this.target);
               int dx = this.target.x - 10;
               if (this.side == 0) {
                  dx = this.target.x + 10;
               }

               int offset = dx - player.x;
               // This sets a quarter of the horizontal gap as velocity. Example: a gap of 30 gives
               // velX 7, since integer division truncates toward zero.
               player.dx = offset / 4;
            } else if (this.tickCount >= 22) {
               this.applyHandling(-1, this.target);
            }
         }

         // Frames 5 and 37 produce a shaking close strike, and 10 and 42 a far strike. The pose is
         // set only on the first of each pair.
         if (this.tickCount != 5 && this.tickCount != 37) {
            if (this.tickCount != 10 && this.tickCount != 42) {
               if (this.tickCount == 47) {
                  int dx = 20;
                  if (this.side == 0) {
                     dx = -20;
                  }

                  GameScreen2.addEffect((short) 19, 0, this.target.x, this.target.y - this.target.heightOffset - this.target.height / 2, this.side, this.owner);
                  GameScreen2.addEffect((short) 16, 1, player.x + dx, player.y - player.heightOffset - player.height / 2 - 10 + 5, this.side, this.owner);
               }
            } else {
               if (this.tickCount == 10) {
                  this.applyHandling(0, this.target);
               }

               int dx = 30;
               if (this.side == 0) {
                  dx = -30;
               }

               GameScreen2.addEffect((short) 10, 0, this.target.x, this.target.y - this.target.heightOffset - this.target.height / 2, this.side, this.owner);
               GameScreen2.addEffect((short) 16, 2, player.x + dx, player.y - player.heightOffset - player.height / 2 + 5, this.side, this.owner);
            }
         } else {
            this.shake(5, 5, 10, true);
            if (this.tickCount == 5) {
               this.applyHandling(0, this.target);
            }

            int dx = 20;
            if (this.side == 0) {
               dx = -20;
            }

            GameScreen2.addEffect((short) 10, 0, this.target.x, this.target.y - this.target.heightOffset - this.target.height / 2, this.side, this.owner);
            GameScreen2.addEffect((short) 16, 1, player.x + dx, player.y - player.heightOffset - player.height / 2 - 10 + 5, this.side, this.owner);
         }

         if (this.tickCount == 12) {
            // This spawns a timed effect lasting 300, anchored at the player's centre height.
            GameScreen2.addEffect((short) 30, 0, player.x, player.y - player.height / 2, 300, this.side, this.owner);
         }

         if (this.tickCount == 22) {
            this.shake(5, 5, 10, true);
            int dx = 20;
            if (this.side == 0) {
               dx = -20;
            }

            this.applyHandling(0, this.target);
            GameScreen2.addEffect((short) 19, 0, this.target.x, this.target.y - this.target.heightOffset - this.target.height / 2, this.side, this.owner);
            GameScreen2.addEffect((short) 16, 1, this.boundX + dx, player.y - player.heightOffset - player.height / 2 - 10 + 5, this.side, this.owner);
            Projectile shot = new Projectile();
            // The projectile is aimed from the stored target point to the current target position
            // and tracked in bullets, so the loop above can pin and expire it.
            shot = this.computeScale(this.target.x - this.boundX, this.target.y - this.boundY, shot);
            this.bullets.add(shot);
         }
      }
   }

   private void animateBurst() {
      if (this.tickCount >= this.scale || this.checkTarget(3)) {
         if (!this.checkTarget(1)) {
            player.dx = 0;
            player.heightOffset = 0;
         }

         this.finish();
      } else {
         for (int i = 0; i < this.bullets.size(); i++) {
            Projectile p = (Projectile) this.bullets.get(i);
            p.update();
            if (p.age == p.scale + 1) {
               p.vx = 0;
               p.vy = 0;
               // For boss types 183 and 215, pinned projectiles rise at 4 per tick and last 7
               // ticks. All others stay still and last 5.
               if (this.animationId == 183 || this.animationId == 215) {
                  p.vy = -4;
               }

               p.x = this.target.x;
               p.y = this.target.y;
            }

            if (this.animationId == 183 || this.animationId == 215) {
               if (p.age > p.scale + 7) {
                  this.bullets.remove(p);
                  i--;
               }
            } else if (p.age > p.scale + 5) {
               this.bullets.remove(p);
               i--;
            }
         }

         if (this.tickCount <= 14) {
            if (this.tickCount == 1) {
               this.bounceStep = 12;
            }

            // Frames 1..6 raise the lift by 12+10+8+6+4+2 = 42. From frame 7 it is pinned at 45.
            if (this.tickCount > 0 && this.tickCount <= 6) {
               this.target.heightOffset += this.bounceStep;
               this.bounceStep -= 2;
            }

            if (this.tickCount > 6) {
               this.bounceStep = 0;
               this.applyHandling(-1, this.target);
               player.y = this.target.y;
               player.dx = 0;
               player.heightOffset = 40;
               this.target.heightOffset = 45;
            } else if (this.tickCount == 4) {
               this.applyHandling(-1, this.target);
               int dx = this.target.x - 10;
               if (this.side == 0) {
                  dx = this.target.x + 10;
               }

               int offset = dx - player.x;
               player.dx = offset / 4;
            } else if (this.tickCount >= 2) {
               this.applyHandling(-1, this.target);
            }
         }

         // Two identical strikes happen on frames 8 and 12. Boss type 215 swaps the usual effect
         // 16 for effect 135, and type 183 uses the negative variant.
         if (this.tickCount == 8 || this.tickCount == 12) {
            this.shake(5, 5, 10, true);
            this.applyHandling(1, this.target);
            int dx = 20;
            if (this.side == 0) {
               dx = -20;
            }

            int variant = 1;
            if (this.animationId == 183) {
               variant = -1;
            }

            GameScreen2.addEffect((short) 10, 0, this.target.x, this.target.y - this.target.heightOffset - this.target.height / 2, this.side, this.owner);
            GameScreen2.addEffect((short) 108, 2, player.x + dx, player.y - player.heightOffset - player.height / 2 - 10 + 5, this.side, this.owner);
            if (this.animationId == 215) {
               GameScreen2.addEffect((short) 135, 0, player.x + dx, player.y - player.heightOffset - player.height / 2 - 5 + 5, this.side, this.owner);
            } else {
               GameScreen2.addEffect((short) 16, variant, player.x + dx, player.y - player.heightOffset - player.height / 2 - 10 + 5, this.side, this.owner);
            }
         }

         if (this.tickCount == 1) {
            Projectile shot = new Projectile();
            shot = this.computeScale(this.target.x - this.boundX, this.target.y - this.boundY, shot);
            this.bullets.add(shot);
         }
      }
   }

}
