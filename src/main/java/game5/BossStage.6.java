package game5;

// Boss stage attack patterns and the movement that drives them, each run from the current step counter.
public final class BossStage extends Effect3 {
   private Actor target;
   private ObjectList2 bullets;
   private ObjectList2 particles;
   private int anchorX;
   private int anchorY;
   private int offsetX;
   private int offsetY;
   private int heading;
   private int[] offsets5;
   private int angleStep;
   private int aimX;
   private int aimY;

   // Turns toward the target by at most 15 degrees per step and moves in 10-bit fixed point.
   private void steerTowardPlayer() {
      // When activeId is -1 the point is recorded before moving; for any other id it is recorded
      // after the move, further down.
      if (this.animationId == -1) {
         Particle point;
         (point = new Particle()).x = this.posX;
         point.y = this.posY;
         this.bullets.add(point);
      }

      if (this.target != null && !this.target.dead && this.tickCount < this.scale) {
         int dx = this.target.x - this.posX;
         int dy = this.target.y - (this.target.height >> 1) - this.posY;
         ++this.stepCount;
         // Ends the homing once within 16 units on both axes, or once the attempt count passes
         // endStep, so a target that cannot be reached still ends the stage.
         if (MathUtil.abs(dx) < 16 && MathUtil.abs(dy) < 16 || this.stepCount > this.scale) {
            this.tickCount = this.scale;
            return;
         }

         int heading;
         // Re-aims only while the heading differs from the current angle by under 90 degrees or
         // the target is over 64 units away (64 squared is 4096); close in with a wide turn, the
         // angle is held so the path does not spin around the target.
         if (MathUtil.abs((heading = MathUtil.angleTo(dx, dy)) - this.heading) < 90 || dx * dx + dy * dy > 4096) {
            if (MathUtil.abs(heading - this.heading) < 15) {
               this.heading = heading;
            } else if (heading - this.heading >= 0 && heading - this.heading < 180 || heading - this.heading < -180) {
               this.heading = MathUtil.normalize(this.heading + 15);
            } else {
               this.heading = MathUtil.normalize(this.heading - 15);
            }
         }

         // Speed is in 10-bit fixed point and climbs by 3096 per step until it reaches 8192 or
         // more; from 0 that takes three steps (0, 3096, 6192, 9288), so the cap can be overshot
         // by one increment.
         if (this.speed < 8192) {
            this.speed += 3096;
         }

         // bobOffset and delay hold the fixed-point velocity here; with speed 8192 and cos 1024
         // for angle 0, bobOffset is 8192*1024>>10 = 8192, about 8 whole units.
         this.offsetX = this.speed * MathUtil.cos(this.heading) >> 10;
         this.offsetY = this.speed * MathUtil.sin(this.heading) >> 10;
         // Adds the distance to the fixed-point velocity before the 10-bit shift; the shift floors
         // toward negative infinity, so negative steps round away from zero.
         int stepX = (dx + this.offsetX) >> 10;
         this.posX += stepX;
         int stepY = (dy + this.offsetY) >> 10;
         this.posY += stepY;
         if (this.animationId != -1) {
            Particle point;
            (point = new Particle()).x = this.posX;
            point.y = this.posY;
            this.bullets.add(point);
         }

      } else {
         this.tickCount = this.scale;
      }
   }

   /**
    * Ages the trail particles, advances each projectile, and finishes only once the step has
    * reached endStep and every trail has expired.
    */
   private void updateShots3() {
      for(int i = 0; i < this.particles.size(); ++i) {
         Particle particle = (Particle)this.particles.get(i);
         ++particle.age;
         if (particle.age >= particle.lifetime) {
            // Removing by index and then decrementing i keeps the next element from being skipped
            // after the list shifts down.
            this.particles.removeAt(i);
            --i;
         }
      }

      for(int i = 0; i < this.bullets.size(); ++i) {
         Projectile shot;
         (shot = (Projectile)this.bullets.get(i)).update();
         if (shot.age >= shot.scale) {
            // The arrival effect is sent once, when progress reaches duration, and the projectile
            // is dropped in the same step.
            GameScreen2.addEffect((short)25, 4, shot.x, shot.y, (byte)shot.dir, this.owner);
            this.bullets.removeAt(i);
            --i;
         } else {
            Particle trail;
            (trail = new Particle(shot.x, shot.y)).lifetime = 5;
            this.particles.add(trail);
         }
      }

      if (this.tickCount >= this.scale && this.particles.size() == 0) {
         this.finish();
      }

   }

   /**
    * Sends expanding arcs of sparks every second step from 12 to 30, alternating between a
    * left-facing arc and a right-facing arc.
    */
   private void spawnPattern() {
      for(int i = 0; i < this.particles.size(); ++i) {
         Particle particle = (Particle)this.particles.get(i);
         ++particle.age;
         // A state-1 spark is held for 6 steps, then resets to state 0 and starts its age over
         // before the normal expiry applies.
         if (particle.state == 1 && particle.age >= 6) {
            particle.state = 0;
            particle.age = 0;
         }

         // Expires once age/3 reaches 4, that is at age 12.
         if (particle.age / 3 >= 4) {
            this.particles.remove(particle);
            --i;
         }
      }

      if (this.tickCount >= 12 && this.tickCount % 2 == 0 && this.tickCount <= 30) {
         // The wave grows every 4 steps; at step 20 the wave is 2, giving 6 sparks at radius 100
         // with a 16-degree gap.
         int wave = (this.tickCount - 12) / 4;
         int count = wave + 4;
         int radius = 30 + wave * 35;
         int gap = 100 / count;
         if (this.tickCount % 4 == 0) {
            // Centres the arc on 180 degrees: with count 6 and gap 16 it starts at 228 and walks
            // down by 16 degrees per spark.
            int heading = 180 + count * gap / 2;

            for(int n = 0; n < count; ++n) {
               Particle spark;
               (spark = new Particle()).x = this.posX + MathUtil.cos(MathUtil.normalize(heading)) * radius / 1000;
               spark.y = this.posY + MathUtil.sin(MathUtil.normalize(heading)) * radius / 1000;
               if (this.animationId == 244) {
                  spark.state = 1;
               }

               int tile;
               // Sparks are kept only where the tile value is 0 or 2, so they never appear on
               // other tiles.
               if ((tile = GameScreen.tileMap.tileAt(spark.x, spark.y)) == 0 || tile == 2) {
                  this.particles.add(spark);
                  if (n % 2 == 0) {
                     GameScreen2.addEffect((short)110, 0, spark.x, spark.y, this.side, this.owner);
                  }

                  GameScreen2.addEffect((short)63, 0, spark.x, spark.y + 5, this.side, this.owner);
               }

               heading -= gap;
            }
         }

         if (this.tickCount % 4 == 2) {
            // The second arc sits 15 units further out and is centred on 360, mirroring the first.
            radius += 15;
            int heading = 360 - count * gap / 2;

            for(int n = 0; n < count; ++n) {
               Particle spark;
               (spark = new Particle()).x = this.posX + MathUtil.cos(MathUtil.normalize(heading)) * radius / 1000;
               spark.y = this.posY + MathUtil.sin(MathUtil.normalize(heading)) * radius / 1000;
               if (this.animationId == 244) {
                  spark.state = 1;
               }

               int tile;
               if ((tile = GameScreen.tileMap.tileAt(spark.x, spark.y)) == 0 || tile == 2) {
                  this.particles.add(spark);
                  if (n % 2 == 0) {
                     GameScreen2.addEffect((short)110, 0, spark.x, spark.y, this.side, this.owner);
                  }

                  GameScreen2.addEffect((short)63, 0, spark.x, spark.y + 5, this.side, this.owner);
               }

               heading += gap;
            }
         }
      }

      if (this.tickCount >= this.scale && this.particles.size() == 0) {
         this.finish();
      }

   }

   /**
    * Drops hail around a position locked at step 14, darkening the screen and locking controls
    * until step 27, then fading back by step 30.
    */
   private void updateStageOne() {
      for(int i = 0; i < this.bullets.size(); ++i) {
         Particle shot;
         (shot = (Particle)this.bullets.get(i)).update();
         if (shot.age >= shot.lifetime) {
            // The result is thrown away, but the call still advances the random sequence.
            MathUtil.randomBelow(2);
            this.bullets.remove(shot);
            GameScreen2.addEffect((short)2, 0, shot.x, shot.y, this.side, this.owner);
            if (MathUtil.randomBelow(4) == 0) {
               GameScreen2.addEffect((short)110, 1, shot.x, shot.y, this.side, this.owner);
               GameScreen2.addEffect((short)63, 0, shot.x, shot.y + 5, this.side, this.owner);
            }

            --i;
         }
      }

      if (this.tickCount >= 7 && this.tickCount <= 12 && !this.checkTarget(1)) {
         // Darkness rises 30 per step from step 7 to step 12, going 30, 60 and on up to 180.
         player.dimLevel = (this.tickCount - 6) * 30;
      }

      if (this.tickCount >= 14 && this.tickCount <= 26) {
         // The focus and player anchor are captured once, at step 14, so later drops land where
         // the target stood then rather than following it.
         if (this.tickCount == 14 && !this.checkTarget(3)) {
            this.boundY = this.target.y;
            this.boundX = this.target.x;
            this.anchorX = player.x;
            this.anchorY = player.y;
         }

         if (!this.checkTarget(1)) {
            player.inputLocked = true;
         }

         if (this.tickCount > 15 && this.tickCount % 2 == 1 && this.tickCount <= 25) {
            int count = MathUtil.randomRange(2, 4);

            for(int i = 0; i < count; ++i) {
               Particle drop;
               (drop = new Particle()).vy = MathUtil.randomRange(25, 35);
               drop.x = this.boundX + MathUtil.randomSpread(0, 50);
               // Starts the drop three fall-steps above the focus, which matches its lifetime of 3
               // so it lands near the focus.
               drop.y = this.boundY - drop.vy * 3 + MathUtil.randomSpread(0, 20) + 5;
               drop.state = MathUtil.randomBelow(sprite2.frameCount);
               drop.lifetime = 3;
               this.bullets.add(drop);
            }
         }

         if (this.tickCount % 6 == 1) {
            this.applyHandling(0, this.target);
            this.shake(1, 6, 12, false);
         }
      }

      if (this.tickCount == 27 && !this.checkTarget(1)) {
         player.dimLevel = 80;
         // Controls are also released at endStep, in case step 27 was skipped.
         player.inputLocked = false;
      }

      if (this.tickCount > 27 && this.tickCount <= 30 && !this.checkTarget(1)) {
         // Fades out from 80 in steps of 20, ending at 20 on step 30.
         player.dimLevel = 80 - (this.tickCount - 27) * 20;
      }

      if (this.tickCount >= this.scale) {
         if (!this.checkTarget(1)) {
            player.inputLocked = false;
         }

         this.finish();
      }

   }

   /**
    * The same sequence as stage one, plus rising smoke from each drop and HUD toggling.
    */
   private void updateStageTwo() {
      for(int i = 0; i < this.particles.size(); ++i) {
         Particle particle = (Particle)this.particles.get(i);
         ++particle.age;
         particle.y += particle.vy;
         // The lifetime is shared and read from Lifetime.duration, not from each particle.
         if (particle.age >= sprite.frameCount) {
            this.particles.removeAt(i);
            --i;
         }
      }

      for(int i = 0; i < this.bullets.size(); ++i) {
         Particle shot = (Particle)this.bullets.get(i);
         Particle smoke;
         (smoke = new Particle(shot.x, shot.y - 30)).vy = -4;
         this.particles.add(smoke);
         shot.update();
         if (shot.age >= shot.lifetime) {
            MathUtil.randomBelow(2);
            this.bullets.remove(shot);
            if (MathUtil.randomBelow(2) == 0) {
               // The effect variant follows stageIndex, except for activeId 228, which always uses
               // 0.
               byte variant = (byte)(this.stageIndex + 1);
               if (this.animationId == 228) {
                  variant = 0;
               }

               GameScreen2.addEffect((short)141, variant, shot.x, shot.y, this.side, this.owner);
            } else {
               GameScreen2.addEffect((short)2, 0, shot.x, shot.y, this.side, this.owner);
            }

            if (MathUtil.randomBelow(2) == 0) {
               GameScreen2.addEffect((short)110, 1, shot.x, shot.y, this.side, this.owner);
               GameScreen2.addEffect((short)63, 0, shot.x, shot.y + 5, this.side, this.owner);
            }

            --i;
         }
      }

      if (this.tickCount >= 4 && this.tickCount <= 26) {
         player.hideHud = false;
      }

      if (this.tickCount >= 7 && this.tickCount <= 12 && !this.checkTarget(1)) {
         // The screen darkens faster than in stage one, at 40 per step, reaching 240 by step 12.
         player.dimLevel = (this.tickCount - 6) * 40;
      }

      if (this.tickCount >= 14 && this.tickCount <= 26) {
         if (this.tickCount == 14 && !this.checkTarget(3)) {
            this.boundY = this.target.y;
            this.boundX = this.target.x;
            this.anchorX = player.x;
            this.anchorY = player.y;
         }

         if (!this.checkTarget(1)) {
            player.inputLocked = true;
         }

         if (this.tickCount > 15 && this.tickCount % 2 == 1 && this.tickCount <= 25) {
            int count = MathUtil.randomRange(2, 4);

            for(int i = 0; i < count; ++i) {
               Particle drop;
               (drop = new Particle()).vy = MathUtil.randomRange(25, 35);
               drop.x = this.boundX + MathUtil.randomSpread(0, 50);
               drop.y = this.boundY - drop.vy * 3 + MathUtil.randomSpread(0, 20) + 5;
               drop.state = MathUtil.randomBelow(sprite2.frameCount);
               drop.lifetime = 3;
               this.bullets.add(drop);
            }
         }

         if (this.tickCount % 6 == 1) {
            this.applyHandling(0, this.target);
            this.shake(1, 6, 12, false);
         }
      }

      if (this.tickCount == 27 && !this.checkTarget(1)) {
         player.dimLevel = 80;
         player.inputLocked = false;
         player.hideHud = true;
      }

      if (this.tickCount > 27 && this.tickCount <= 30 && !this.checkTarget(1)) {
         player.dimLevel = 80 - (this.tickCount - 27) * 20;
      }

      if (this.tickCount >= this.scale) {
         if (!this.checkTarget(1)) {
            player.inputLocked = false;
         }

         this.finish();
      }

   }

   /**
    * Ring bursts at steps 15, 20 and 23; shot positions are kept times 1000 and divided back down
    * when trails are made.
    */
   private void updateStageThree() {
      for(int i = 0; i < this.particles.size(); ++i) {
         Particle particle;
         (particle = (Particle)this.particles.get(i)).update();
         if (particle.state == 0) {
            // A state-0 particle expires once age/2 reaches 5, at age 10; other states use their
            // own lifetime.
            if (particle.age / 2 >= 5) {
               this.particles.remove(particle);
               --i;
            }
         } else if (particle.age >= particle.lifetime) {
            this.particles.remove(particle);
            --i;
         }
      }

      for(int i = 0; i < this.bullets.size(); ++i) {
         Particle shot;
         (shot = (Particle)this.bullets.get(i)).update();
         if (shot.state == 1 && this.tickCount % 4 == 0) {
            Particle trail;
            (trail = new Particle()).x = shot.x / 1000;
            trail.y = shot.y / 1000;
            trail.state = 1;
            trail.lifetime = MathUtil.randomRange(8, 10);
            trail.age = MathUtil.randomBelow(3);
            // Adding the random starting age to lifetime keeps every trail alive for 8 to 10
            // steps, however far its age was offset.
            trail.lifetime += trail.age;
            this.particles.add(trail);
         }

         if (shot.age >= shot.lifetime) {
            this.bullets.remove(shot);
            --i;
         }
      }

      if (this.tickCount <= 10 && MathUtil.randomBelow(2) == 0) {
         Particle ember;
         (ember = new Particle()).x = this.posX + MathUtil.randomSigned(10);
         ember.y = this.posY - 10 - MathUtil.randomBelow(20);
         ember.vx = MathUtil.randomSigned(3);
         ember.vy = -MathUtil.randomRange(3, 7);
         this.particles.add(ember);
      }

      if (this.tickCount == 15) {
         int count = this.animationId != 3 ? 16 : 12;
         int heading = 0;

         for(int n = 0; n < count; ++n) {
            int direction = heading % 360;
            Particle shot;
            (shot = new Particle(this.posX * 1000, this.posY * 1000)).vx = MathUtil.cos(direction) * this.maxSpeed;
            // Vertical speed is halved, which flattens the ring into an ellipse.
            shot.vy = MathUtil.sin(direction) * (this.maxSpeed / 2);
            shot.lifetime = 7;
            shot.state = 0;
            this.bullets.add(shot);
            // Heading steps by 360/count; with 12 shots the gap is 30 degrees, with 16 shots it is
            // 22.
            heading = direction + 360 / count;
         }
      }

      if (this.tickCount == 20) {
         this.shake(1, 6, 12, true);
         int heading = 15;
         int count = this.animationId != 3 ? 20 : 16;

         for(int n = 0; n < count; ++n) {
            int direction = heading % 360;
            Particle shot;
            (shot = new Particle(this.posX * 1000, this.posY * 1000)).vx = MathUtil.cos(direction) * this.maxSpeed;
            shot.vy = MathUtil.sin(direction) * (this.maxSpeed / 2);
            shot.lifetime = 12;
            shot.delay = MathUtil.randomBelow(sprite2.frameCount);
            shot.state = 1;
            this.bullets.add(shot);
            heading = direction + 360 / count;
         }
      }

      if (this.animationId != 3 && this.tickCount == 23) {
         this.shake(1, 6, 12, true);
         int heading = 30;

         for(int n = 0; n < 24; ++n) {
            heading %= 360;
            Particle shot;
            (shot = new Particle(this.posX * 1000, this.posY * 1000)).vx = MathUtil.cos(heading) * this.maxSpeed;
            shot.vy = MathUtil.sin(heading) * (this.maxSpeed / 2);
            shot.lifetime = 16;
            shot.delay = MathUtil.randomBelow(sprite2.frameCount);
            shot.state = 1;
            this.bullets.add(shot);
            heading += 15;
         }
      }

      if (this.tickCount == 26) {
         for(int i = 0; i < spareN2.size(); ++i) {
            ItemData entry;
            if ((entry = (ItemData)spareN2.get(i)) != null) {
               this.applyHandling(1, Actor.find((int)entry.id, entry.type));
            }
         }
      }

      // Finishes only after endStep, once both lists are empty.
      if (this.tickCount >= this.scale && this.bullets.size() == 0 && this.particles.size() == 0) {
         if (!this.checkTarget(1)) {
            player.inputLocked = false;
         }

         this.finish();
      }

   }

   /**
    * Fires the same rings as stage three, but from every stored particle position instead of posX
    * and posY.
    */
   private void updateStageFour() {
      for(int i = 0; i < this.bullets.size(); ++i) {
         Particle shot;
         (shot = (Particle)this.bullets.get(i)).update();
         if (shot.age >= shot.lifetime) {
            this.bullets.remove(shot);
            --i;
         }
      }

      if (this.tickCount == 7) {
         int count = this.animationId != 3 ? 16 : 12;
         int heading = 0;

         // The heading carries on from one origin to the next and is not reset to 0.
         for(int i = 0; i < this.particles.size(); ++i) {
            Particle origin = (Particle)this.particles.get(i);

            for(int n = 0; n < count; ++n) {
               int direction = heading % 360;
               Particle shot;
               (shot = new Particle(origin.x * 1000, origin.y * 1000)).vx = MathUtil.cos(direction) * this.maxSpeed;
               shot.vy = MathUtil.sin(direction) * (this.maxSpeed / 2);
               shot.lifetime = 7;
               shot.state = 0;
               this.bullets.add(shot);
               heading = direction + 360 / count;
            }
         }
      }

      if (this.tickCount == 12) {
         this.shake(1, 6, 12, true);
         int heading = 15;
         int count = this.animationId != 3 ? 20 : 16;

         for(int i = 0; i < this.particles.size(); ++i) {
            Particle origin = (Particle)this.particles.get(i);

            for(int n = 0; n < count; ++n) {
               int direction = heading % 360;
               Particle shot;
               (shot = new Particle(origin.x * 1000, origin.y * 1000)).vx = MathUtil.cos(direction) * this.maxSpeed;
               shot.vy = MathUtil.sin(direction) * (this.maxSpeed / 2);
               shot.lifetime = 12;
               shot.delay = MathUtil.randomBelow(sprite2.frameCount);
               shot.state = 1;
               this.bullets.add(shot);
               heading = direction + 360 / count;
            }
         }
      }

      if (this.tickCount == 26) {
         for(int i = 0; i < spareN2.size(); ++i) {
            ItemData entry;
            if ((entry = (ItemData)spareN2.get(i)) != null) {
               this.applyHandling(1, Actor.find((int)entry.id, entry.type));
            }
         }
      }

      if (this.tickCount >= this.scale && this.bullets.size() == 0) {
         if (!this.checkTarget(1)) {
            player.inputLocked = false;
         }

         this.finish();
      }

   }

   /**
    * Each call widens the ring by 5 and, on every second call, sends one effect per offset angle.
    * The horizontal offset is doubled.
    */
   private void animateRing() {
      this.angleStep += 5;
      ++this.aimY;
      if (this.aimY % 2 == 0) {
         for(int i = 0; i < this.offsets5.length; ++i) {
            GameScreen2.addEffect((short)166, 0, 2 * (MathUtil.cos(this.offsets5[i]) * this.angleStep) / 1024 + this.posX, MathUtil.sin(this.offsets5[i]) * this.angleStep / 1024 + this.posY, this.side, this.owner);
            this.offsets5[i] += 15;
            // Offsets are clamped at 360 and do not wrap.
            if (this.offsets5[i] > 360) {
               this.offsets5[i] = 360;
            }
         }
      }

      ++this.aimX;
      // aimX is not reset here, so finish runs on every fifth call counted across the object's
      // whole life.
      if (this.aimX % 5 == 0) {
         this.finish();
      }

   }

   private void updateStageFive() {
      for(int i = 0; i < this.particles.size(); ++i) {
         Particle particle;
         (particle = (Particle)this.particles.get(i)).update();
         if (particle.age >= particle.lifetime) {
            this.particles.remove(particle);
            --i;
         }
      }

      for(int i = 0; i < this.bullets.size(); ++i) {
         Particle shot;
         // A shot stands still, only ageing, until its age reaches wait.
         if ((shot = (Particle)this.bullets.get(i)).age >= shot.delay) {
            if (this.animationId == 230) {
               Particle smoke;
               (smoke = new Particle(shot.x, shot.y - 25)).vy = -4;
               smoke.age = MathUtil.randomBelow(2);
               smoke.lifetime = 6;
               this.particles.add(smoke);
            }

            shot.update();
         } else {
            ++shot.age;
         }

         if (shot.state == 0) {
            // A state-0 drop lands at the end of its lifetime, then switches to state 1 with a new
            // lifetime of 10 to 12 and is removed when that runs out.
            if (shot.age >= shot.lifetime) {
               shot.vy = 0;
               shot.state = 1;
               shot.lifetime = MathUtil.randomRange(10, 12);
               shot.age = 0;
               GameScreen2.addEffect((short)17, MathUtil.randomRange(20, 30), shot.x, shot.y, this.side, this.owner);
               if (MathUtil.randomBelow(2) == 0) {
                  GameScreen2.addEffect((short)110, 2, shot.x, shot.y, this.side, this.owner);
               }
            }
         } else if (shot.state == 1 && shot.age == shot.lifetime) {
            GameScreen2.addEffect((short)14, 0, shot.x, shot.y, this.side, this.owner);
            this.bullets.remove(shot);
            --i;
         }
      }

      if (this.tickCount <= 25 && MathUtil.randomBelow(4) == 0) {
         Particle ember;
         (ember = new Particle()).x = this.posX + MathUtil.randomSigned(15);
         ember.y = this.posY - MathUtil.randomBelow(20);
         ember.vx = MathUtil.randomSigned(3);
         ember.vy = -MathUtil.randomRange(3, 7);
         ember.lifetime = 10;
         this.particles.add(ember);
      }

      if (this.animationId == 230 && this.tickCount >= 16 && this.tickCount < 20) {
         Particle drop;
         (drop = new Particle()).vy = MathUtil.randomRange(30, 40);
         drop.vx = MathUtil.randomRange(25, 35);
         drop.delay = 10;
         drop.x = player.x + MathUtil.randomSigned(Screen.screenWidth / 2);
         // Starts 4 fall-steps plus 60 units above the player.
         drop.y = player.y - (drop.vy << 2) - 60;
         drop.state = 0;
         // The lifetime includes wait, because age also counts up through the waiting period.
         drop.lifetime = 5 + drop.delay + MathUtil.randomBelow(3);
         this.bullets.add(drop);
      }

      if (this.tickCount == 20) {
         for(int i = 0; i < spareN2.size(); ++i) {
            ItemData entry;
            Actor actor;
            if ((entry = (ItemData)spareN2.get(i)) != null && (actor = Actor.find((int)entry.id, entry.type)) != null) {
               Particle drop;
               (drop = new Particle()).vy = MathUtil.randomRange(30, 40);
               drop.vx = MathUtil.randomRange(25, 35);
               drop.lifetime = 4;
               drop.x = actor.x;
               // Starts lifetime times vy above the actor, so the drop reaches it after 4 steps,
               // give or take up to 4 units.
               drop.y = actor.y - drop.vy * drop.lifetime + MathUtil.randomBelow(5);
               drop.state = 0;
               this.bullets.add(drop);
            }
         }

         if (!this.checkTarget(1)) {
            for(int i = 0; i < 5; ++i) {
               Particle drop;
               (drop = new Particle()).vy = MathUtil.randomRange(30, 40);
               drop.vx = MathUtil.randomRange(25, 35);
               // The five player drops are staggered, 3 steps apart.
               drop.delay = i * 3;
               drop.x = player.x + MathUtil.randomSigned(Screen.screenWidth / 2);
               drop.y = player.y - (drop.vy << 2) - 60;
               drop.state = 0;
               drop.lifetime = 5 + drop.delay + MathUtil.randomBelow(3);
               this.bullets.add(drop);
            }
         }
      }

      if (this.tickCount == 24) {
         this.shake(1, 6, 12, true);

         for(int i = 0; i < spareN2.size(); ++i) {
            ItemData entry;
            if ((entry = (ItemData)spareN2.get(i)) != null) {
               this.applyHandling(1, Actor.find((int)entry.id, entry.type));
            }
         }
      }

      if (this.tickCount >= this.scale && this.bullets.size() == 0) {
         this.finish();
      }

   }

   private void updateStageSix() {
      for(int i = 0; i < this.particles.size(); ++i) {
         Particle particle;
         (particle = (Particle)this.particles.get(i)).update();
         if (particle.age / 2 >= 5) {
            this.particles.remove(particle);
            --i;
         }
      }

      for(int i = 0; i < this.bullets.size(); ++i) {
         Projectile shot;
         (shot = (Projectile)this.bullets.get(i)).update();
         Particle smoke;
         (smoke = new Particle(shot.x, shot.y)).vx = MathUtil.randomSigned(3);
         smoke.vy = -MathUtil.randomRange(3, 7);
         this.particles.add(smoke);
         // The exact equality assumes progress reaches duration without passing it.
         if (shot.age == shot.scale) {
            if (!this.checkTarget(2)) {
               this.applyHandling(1, this.target);
            }

            if (this.animationId == 231) {
               // activeId 231 sends a symmetric pair of effects when the player is within 60 of
               // the target; otherwise it sends a pair tilted by the sign of the shot direction.
               if (!this.checkTarget(3) && Actor.distance(player.x, player.y, this.target.x, this.target.y) < 60) {
                  GameScreen2.addEffect((short)142, 1, shot.x - 30, shot.y + 8, this.side, this.owner);
                  GameScreen2.addEffect((short)142, 1, shot.x + 30, shot.y + 8, this.side, this.owner);
               } else {
                  int tilt = 1;
                  if (shot.dir < 0) {
                     tilt = -1;
                  }

                  if (shot.dir == 0) {
                     tilt = 0;
                  }

                  GameScreen2.addEffect((short)142, 0, shot.x - 40 * this.dir, shot.y + 8 - tilt * 15, this.side, this.owner);
                  GameScreen2.addEffect((short)142, 1, shot.x - 20 * this.dir, shot.y + 8 - tilt * 7, this.side, this.owner);
               }
            }

            GameScreen2.addEffect((short)88, 0, shot.x, shot.y + 8, this.side, this.owner);
            this.shake(2, 6, 12, true);
            this.bullets.remove(shot);
            --i;
         }
      }

      if (this.tickCount <= 15 && MathUtil.randomBelow(4) == 0) {
         Particle ember;
         (ember = new Particle()).x = this.posX + MathUtil.randomSigned(15);
         ember.y = this.posY - MathUtil.randomBelow(20);
         ember.vx = MathUtil.randomSigned(3);
         ember.vy = -MathUtil.randomRange(3, 7);
         this.particles.add(ember);
      }

      if (this.tickCount == 18) {
         if (!this.checkTarget(2)) {
            this.boundX = this.target.x;
            this.boundY = this.target.y;
         }

         Projectile blank = new Projectile();
         // Launches from 75 units ahead of the facing side toward the focus; the focus is
         // refreshed first only when checkTarget(2) is false.
         Projectile shot = this.computeScaleInto(this.boundX - (this.posX + this.dir * 75), this.boundY - this.posY, blank, this.posX + this.dir * 75, this.posY, this.boundX, this.boundY);
         this.bullets.add(shot);
         this.shake(2, 6, 12, true);
         GameScreen2.addEffect((short)110, 2, shot.x, shot.y, this.side, this.owner);
         GameScreen2.addEffect((short)110, 2, shot.x, shot.y, this.side, this.owner);
      }

      if (this.tickCount >= this.scale && this.particles.size() == 0) {
         this.finish();
      }

   }
}
