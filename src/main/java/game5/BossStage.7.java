package game5;

public final class BossStage extends Effect2 {
   private int spawnIndex;
   private Actor target;
   private ObjectList2 bullets;
   private ObjectList2 particles;

   private void stepAttackWave() {
      // 먼지 파티클 업데이트
      for(int i = 0; i < this.particles.size(); ++i) {
         Particle p = (Particle)this.particles.get(i);
         p.update();
         if (p.age >= p.life) {
            // Removal is by object, which removes the first entry equal to p. Decrementing i then
            // revisits the slot that p occupied.
            this.particles.remove(p);
            --i;
         }
      }

      // 총알 목록 업데이트
      for(int i = 0; i < this.bullets.size(); ++i) {
         Projectile b = (Projectile)this.bullets.get(i);
         b.update();

         // 특수 공격 시 추가 이펙트
         if (this.animationId == 232 && this.tickCount % 2 == 0 && !GameScreen.lowGraphics) {
            Particle e = new Particle();
            e.x = b.x;
            e.y = b.y;
            e.life = 7;
            e.frame = 1;
            this.particles.add(e);
         }

         // 자취 이펙트
         Particle trail = new Particle();
         trail.x = b.x + MathUtil.randomInt(5);
         trail.y = b.y;
         trail.vx = 0;
         trail.vy = -MathUtil.randomBetween(1, 4);
         trail.life = MathUtil.randomBetween(4, 7);
         this.particles.add(trail);

         // 도착 시 시작 위치로 되돌리고 애니메이션 프레임 제한
         ++b.frame;
         // Once the bullet's age reaches its duration it is snapped back to its start point, with
         // hops and wave cleared. Until then, timer/2 is capped at frameCount - 1.
         if (b.age >= b.scale) {
            b.vx = 0;
            b.vy = 0;
            b.x = b.boundX;
            b.y = b.boundY;
         } else if (b.frame / 2 > sprite2.frameCount - 1) {
            // Clamping timer to (frameCount - 1) * 2 holds the animation on its last frame. For
            // example, with frameCount 6 the timer stays at 10, so timer/2 stays at 5.
            b.frame = sprite2.frameCount - 1 << 1;
         }

         // 타격 실행
         if (b.age >= b.scale && b.frame >= sprite2.frameCount) {
            if (!this.checkTarget(2)) {
               this.applyHandling(2, this.target);
            }

            GameScreen2.addEffect((short) 18, 0, b.x, b.y, this.side, this.owner);
            GameScreen2.addEffect((short) 108, 4, b.x, b.y, this.side, this.owner);
            GameScreen2.addEffect((short) 54, 3, this.boundX, this.boundY, this.side, this.owner);

            if (this.animationId == 232) {
               GameScreen2.addEffect((short) 146, 0, this.boundX, this.boundY, this.side, this.owner);
            }

            this.bullets.remove(b);
            // Stepping the index back after removing keeps the element that shifted into slot i
            // from being skipped. The same pattern is used in every list loop in this class.
            --i;
         }
      }

      // 충전 이펙트 관리
      if (this.tickCount > 10 && (this.tickCount <= 20 || this.tickCount >= 26)) {
         if (this.tickCount <= 20 && MathUtil.randomBelow(2) == 0) {
            Particle q = new Particle();
            q.x = this.posX + MathUtil.randomInt(15) - this.dir * 10;
            q.y = this.posY + MathUtil.randomBelow(20);
            q.vx = MathUtil.randomInt(4);
            q.vy = -MathUtil.randomBetween(4, 8);
            q.life = MathUtil.randomBetween(8, 14);
            this.particles.add(q);
         }
      } else if (MathUtil.randomBelow(4) == 0) {
         Particle r = new Particle();
         r.x = this.posX + MathUtil.randomInt(15);
         r.y = this.posY + MathUtil.randomBelow(20);
         r.vx = MathUtil.randomInt(3);
         r.vy = -MathUtil.randomBetween(3, 7);
         r.life = MathUtil.randomBetween(6, 10);
         this.particles.add(r);
      }

      // 최종 발사
      if (this.tickCount == 24) {
         if (!this.checkTarget(2)) {
            this.boundX = this.target.x;
            this.boundY = this.target.y - this.target.height / 2;
         }
         Projectile bullet = new Projectile();
         Projectile s = computeScaleInto(this.boundX - this.posX, this.boundY - this.posY,
               bullet, this.posX, this.posY, this.boundX, this.boundY);
         this.bullets.add(s);
         this.shake(5, 6, 12, true);
      }

      // 종료 조건
      if (this.tickCount >= this.scale && this.bullets.size() == 0 && this.particles.size() == 0) {
         this.finish();
      }
   }

   private void stepBossCharge() {
      // 먼지 파티클 업데이트
      for(int i = 0; i < this.particles.size(); ++i) {
         Particle p = (Particle)this.particles.get(i);
         p.update();
         if (p.age >= p.life) {
            this.particles.remove(p);
            --i;
         }
      }

      // 총알 목록 업데이트
      for(int i = 0; i < this.bullets.size(); ++i) {
         Projectile b = (Projectile)this.bullets.get(i);
         b.update();

         // For attack 234 every bullet leaves an extra short particle (life 3) on every tick, not
         // every other tick as in the wave attack.
         if (this.animationId == 234 && !GameScreen.lowGraphics) {
            Particle e = new Particle();
            e.x = b.x;
            e.y = b.y;
            e.life = 3;
            e.frame = 1;
            this.particles.add(e);
         }

         Particle trail = new Particle();
         trail.x = b.x;
         trail.y = b.y;
         trail.vx = 0;
         trail.vy = -MathUtil.randomBetween(1, 3);
         trail.life = MathUtil.randomBetween(3, 6);
         this.particles.add(trail);

         // Landing sets a random shakeLevel of 6 to 12 in addition to the regular shake.
         if (b.age >= b.scale) {
            shake(5, 6, 12, true);
            GameState.shakeTicks = MathUtil.randomBetween(6, 12);

            GameScreen2.addEffect((short) 18, 0, b.x, b.y, this.side, this.owner);
            GameScreen2.addEffect((short) 63, 0, b.x, b.y, this.side, this.owner);
            GameScreen2.addEffect((short) 110, 0, b.x, b.y, this.side, this.owner);

            bullets.remove(b);
            --i;
         }
      }

      // 보스 차징 파티클
      if (this.tickCount <= 5 && MathUtil.randomBelow(3) == 0) {
         Particle q = new Particle();
         q.x = this.posX + MathUtil.randomInt(15);
         q.y = this.posY + MathUtil.randomBelow(20);
         q.vx = MathUtil.randomInt(3);
         q.vy = -MathUtil.randomBetween(3, 7);
         q.life = MathUtil.randomBetween(6, 10);
         this.particles.add(q);
      }

      // 타겟 연출
      if (this.tickCount == 8 && !this.checkTarget(1)) {
         this.player.hittable = false;
      }
      if (this.tickCount == 10 && !this.checkTarget(1)) {
         this.player.stunned = true;
      }

      // 상공에서 각 대상에게 투사체 발사
      if (this.tickCount == 15 || this.tickCount == 20 ||
            ((this.tickCount == 12 || this.tickCount == 17) && this.animationId == 234 && !GameScreen.lowGraphics)) {

         int rx = this.posX - this.dir * 40 + MathUtil.randomInt(30);
         int ry = this.posY - 160 + MathUtil.randomInt(20);

         for(int i = 0; i < spareN2.size(); ++i) {
            ItemData e = (ItemData)this.spareN2.get(i);
            // Null entries and entities that Actor.find cannot resolve are skipped, so the number
            // of bullets can be lower than entities.size().
            if (e != null) {
               Actor o = Actor.find((int)e.id, e.type);
               if (o != null) {
                  Projectile bullet = new Projectile();
                  int offx = MathUtil.randomInt(15);
                  int offy = MathUtil.randomInt(10);
                  Projectile s = computeScaleInto(o.x + offx - rx, o.y + offy - ry,
                        bullet, rx, ry, o.x + offx, o.y + offy);
                  this.bullets.add(s);
               }
            }
         }
      }

      // 연출 종료
      if (this.tickCount == 26 && !this.checkTarget(1)) {
         this.player.heightOffset = 0;
         this.player.stunned = false;
         this.player.hittable = true;
      }

      // 종료 조건
      if (this.tickCount >= this.scale && this.bullets.size() == 0 && this.particles.size() == 0) {
         this.finish();
      }
   }

   private void stepSparkBurst() {
      for(int i = 0; i < this.particles.size(); ++i) {
         Particle p = (Particle)this.particles.get(i);
         p.update();
         if (p.age >= p.life) {
            this.particles.remove(p);
            --i;
         }
      }

      for(int i = 0; i < this.bullets.size(); ++i) {
         Projectile b = (Projectile)this.bullets.get(i);
         b.update();

         // 자취 이펙트
         Particle trail = new Particle();
         trail.x = b.x;
         trail.y = b.y;
         trail.vx = 0;
         trail.vy = -MathUtil.randomBetween(1, 3);
         trail.life = MathUtil.randomBetween(3, 6);
         this.particles.add(trail);

         if (b.age >= b.scale) {
            shake(5, 5, 10, false);
            GameScreen2.addEffect((short) 18, 0, b.x, b.y, this.side, this.owner);
            bullets.remove(b);
            --i;
         }
      }

      // 충전
      if (this.tickCount <= 7 && MathUtil.randomBelow(4) == 0) {
         Particle q = new Particle();
         q.x = this.posX + MathUtil.randomInt(15);
         q.y = this.posY + MathUtil.randomBelow(20);
         q.vx = MathUtil.randomInt(3);
         q.vy = -MathUtil.randomBetween(3, 7);
         q.life = MathUtil.randomBetween(6, 10);
         this.particles.add(q);
      }

      // 연출
      if (this.tickCount == 9 && !this.checkTarget(1)) {
         this.player.hittable = false;
      }
      if (this.tickCount == 11 && !this.checkTarget(1)) {
         this.player.stunned = true;
      }

      // 발사
      if (this.tickCount == 15) {
         int ty = this.posY - 160 + MathUtil.randomInt(20);
         for(int i = 0; i < spareN2.size(); ++i) {
            ItemData e = (ItemData)this.spareN2.get(i);
            if (e != null) {
               Actor a = Actor.find((int)e.id, e.type);
               if (a != null) {
                  Projectile bullet = new Projectile();
                  int offx = MathUtil.randomInt(15);
                  int offy = MathUtil.randomInt(10);
                  // The bullet starts directly above each entity at height ty, so the x delta
                  // reduces to offx and the bullet falls almost straight down.
                  Projectile s = computeScaleInto(a.x + offx - a.x, a.y + offy - ty,
                        bullet, a.x, ty, a.x + offx, a.y + offy);
                  this.bullets.add(s);
               }
            }
         }
      }

      // 연출 종료
      if (this.tickCount == 18 && !this.checkTarget(1)) {
         this.player.heightOffset = 0;
         this.player.stunned = false;
         this.player.hittable = true;
      }

      // 종료
      if (this.tickCount >= this.scale && this.bullets.size() == 0 && this.particles.size() == 0) {
         this.finish();
      }
   }

   private void stepCollapse() {
      // 자취 파티클
      for(int i = 0; i < this.particles.size(); ++i) {
         Particle p = (Particle)this.particles.get(i);
         // Here only age is advanced; update() is not called, so these particles stay where they
         // were spawned. They are removed once age/2 reaches frameCount, which is about 2 *
         // frameCount ticks.
         ++p.age;
         if (p.age / 2 >= sprite2.frameCount) {
            this.particles.remove(p);
            --i;
         }
      }

      // 총알
      for(int i = 0; i < this.bullets.size(); ++i) {
         Projectile b = (Projectile)this.bullets.get(i);
         b.update();

         if (this.tickCount % 2 == 0) {
            Particle trail = new Particle();
            trail.x = b.x;
            trail.y = b.y;
            this.particles.add(trail);
         }

         // The equality test means the hit effect fires only on the exact tick age equals
         // duration. The bullet is removed in the same step.
         if (b.age == b.scale) {
            GameScreen2.addEffect((short) 18, 0, b.x, b.y, this.side, this.owner);
            bullets.remove(b);
            --i;
         }
      }

      // 대상마다 발사
      if (this.tickCount == 8) {
         for(int i = 0; i < spareN2.size(); ++i) {
            ItemData e = (ItemData)this.spareN2.get(i);
            if (e != null) {
               Actor a = Actor.find((int)e.id, e.type);
               if (a != null) {
                  Projectile bullet = new Projectile();
                  // The bullet is aimed from the boss to the middle of each entity's body.
                  Projectile s = computeScaleInto(
                        a.x - this.posX,
                        a.y - a.height / 2 - this.posY,
                        bullet,
                        this.posX,
                        this.posY,
                        a.x,
                        a.y - a.height / 2);
                  this.bullets.add(s);
               }
            }
         }
      }

      // 종료
      if (this.tickCount >= this.scale && this.bullets.size() == 0 && this.particles.size() == 0) {
         this.finish();
      }
   }

   private void stepFinalBlast() {
      // 연출
      if (this.tickCount == 3 && !this.checkTarget(1)) {
         // The effect is placed 20 units in front of the boss, on the side given by facing. The
         // player's vertical middle is used for y.
         int y = 20;
         if (this.side == 0) {
            y = -20;
         }
         GameScreen2.addEffect((short) 72, 2, this.posX + y, this.player.y - this.player.height / 2, this.side, this.owner);
      }

      // 종료
      if (this.tickCount >= this.scale) {
         // The player is marked defeated only at the end, and only when checkTarget(1) is false.
         if (!this.checkTarget(1)) {
            this.player.defeated = true;
         }

         GameScreen2.addEffect((short) 1, 0, this.boundX + MathUtil.randomInt(15),
               this.boundY + MathUtil.randomInt(15), this.side, this.owner);

         this.finish();
      }
   }

   private void stepVictoryRound() {
      if (this.tickCount == 16) {
         for(int i = 0; i < spareN2.size(); ++i) {
            ItemData e = (ItemData)this.spareN2.get(i);
            if (e != null) {
               Actor a = Actor.find((int)e.id, e.type);
               if (a != null) {
                  GameScreen2.addEffect((short) 63, 0, a.x, a.y, this.side, this.owner);
                  GameScreen2.addEffect((short) 59, 0, a.x, a.y, this.side, this.owner);
                  applyHandling(1, a);
               }
            }
         }

         GameState.shakeTicks = 10;
         if (!this.checkTarget(1)) {
            this.player.y += 4;
         }
      }

      if (this.tickCount >= this.scale) {
         this.finish();
      }
   }

   private void stepRetreat() {
      if (this.tickCount >= this.scale) {
         this.finish();
         // finish() runs before this loop, so the effects are still sent on the finishing tick.
         for(int i = 0; i < spareN2.size(); ++i) {
            ItemData e = (ItemData)this.spareN2.get(i);
            if (e != null) {
               Actor a = Actor.find((int)e.id, e.type);
               if (a != null) {
                  GameScreen2.addEffect((short) 4, 0, a.x + MathUtil.randomInt(15),
                        a.y - MathUtil.randomBetween(0, a.height / 4 * 3) - 10,
                        this.side, this.owner);
                  applyHandling(1, a);
               }
            }
         }

      }
   }

   private void stepConvoy() {
      // 파티클
      for(int i = 0; i < this.particles.size(); ++i) {
         Particle p = (Particle)this.particles.get(i);
         p.update();
         if (p.age >= p.life) {
            // Removal here is by index rather than by object, so the exact slot is removed.
            this.particles.removeAt(i);
            --i;
         }
      }

      // 투사체
      for(int i = 0; i < this.bullets.size(); ++i) {
         Projectile b = (Projectile)this.bullets.get(i);
         b.update();

         if (b.age % 2 == 0) {
            Particle trail = new Particle(b.x, b.y);
            trail.life = 4;
            this.particles.add(trail);
         }

         if (b.age >= b.scale) {
            this.bullets.removeAt(i);
            --i;
         }
      }

      // 돌진 로직
      if (this.tickCount == 9 && !this.checkTarget(2)) {
         int dx;
         int dy;
         // For attack 235 an afterimage projectile is added using coordinates scaled by 10. The
         // target y end point is passed unscaled, as the code stands. The player is then placed 48
         // units behind the target, relative to direction.
         if (this.animationId == 235 && !GameScreen.lowGraphics) {
            dx = this.target.x - this.dir * 48 - this.player.x;
            dy = this.target.y - this.player.y;
            Projectile p = new Projectile(this.player.x * 10, this.player.y * 10);
            computeScaleInto(dx * 10, dy * 10, p,
                  this.player.x * 10, this.player.y * 10,
                  (this.target.x - this.dir * 48) * 10, this.target.y);
            this.bullets.add(p);
         }

         this.player.x = this.target.x - this.dir * 48;
         this.player.y = this.target.y;
      }

      // 복귀
      if (this.tickCount == 12 && !this.checkTarget(1)) {
         this.player.stunned = false;
      }

      // 연쇄 폭발
      if (this.tickCount == 15) {
         if (!this.checkTarget(2)) {
            shake(10, 5, 10, true);
            // With more than one entity, each one gets its own explosion set attached to that
            // entity. With a single entity, a fixed cluster is played around the target instead.
            if (spareN2.size() > 1) {
               for(int i = 0; i < spareN2.size(); ++i) {
                  ItemData e = (ItemData)this.spareN2.get(i);
                  if (e != null) {
                     Actor a = Actor.find((int)e.id, e.type);
                     if (a != null) {
                        GameScreen2.addEffect((short) 63, 0, a.x + 10, a.y, this.side, a);
                        GameScreen2.addEffect((short) 98, 0, a.x, a.y + 5, this.side, a);
                        GameScreen2.addEffect((short) 110, 0, a.x, a.y + 5, this.side, a);
                        GameScreen2.addEffect((short) 108, 5, a.x, a.y - a.height / 2, this.side, a);
                        this.applyHandling(1, a);
                     }
                  }
               }
            } else {
               GameScreen2.addEffect((short) 63, 0, this.target.x, this.target.y, this.side, this.owner);
               GameScreen2.addEffect((short) 63, 0, this.target.x - 10, this.target.y, this.side, this.owner);
               GameScreen2.addEffect((short) 63, 0, this.target.x + 10, this.target.y, this.side, this.owner);
               GameScreen2.addEffect((short) 98, 0, this.target.x, this.target.y + 5, this.side, this.owner);
               GameScreen2.addEffect((short) 59, 0, this.target.x, this.target.y + 5, this.side, this.owner);
               GameScreen2.addEffect((short) 110, 0, this.target.x, this.target.y + 5, this.side, this.owner);
               GameScreen2.addEffect((short) 108, 5, this.target.x, this.target.y - this.target.height / 2, this.side, this.owner);
            }

            if (this.animationId == 235 && !GameScreen.lowGraphics) {
               GameScreen2.addEffect((short) 54, 10, this.target.x, this.target.y, this.side, this.owner);
            }
         }

         // This runs at tick 15 even when checkTarget(2) is true.
         this.applyHandling(2, this.target);
      }

      if (this.tickCount >= this.scale) {
         if (!this.checkTarget(1)) {
            this.player.stunned = false;
         }
         this.finish();
      }
   }

   private void stepHomingShots() {
      // 상승 파티클 생성
      if (this.tickCount % 2 == 0 && this.tickCount <= this.scale - 3) {
         Particle p = new Particle(this.posX + MathUtil.randomInt(10),
               this.posY + 10 + MathUtil.randomInt(10));
         p.vx = MathUtil.randomInt(3);
         p.vy = -MathUtil.randomBetween(3, 5);
         p.life = MathUtil.randomBetween(10, 14);
         // The rising particles are kept in the bullets list, not in particles. Because the cast
         // below reads them back as Particle, only Particle objects may go in this list for this
         // stage.
         this.bullets.add(p);
      }

      // Finish is checked before the update loop. The stage can therefore finish while the last
      // particles are still present in the same tick that empties the list.
      if (this.tickCount >= this.scale && this.bullets.size() == 0) {
         this.finish();
      }

      // 파티클 이동
      for(int i = 0; i < this.bullets.size(); ++i) {
         Particle p = (Particle)this.bullets.get(i);
         p.update();
         if (p.age >= p.life) {
            this.bullets.remove(p);
            --i;
         }
      }

      // 연출
      if (this.tickCount == 13 && !this.checkTarget(1)) {
         int arg1 = 1;
         if (this.animationId == 236 && !GameScreen.lowGraphics) {
            arg1 = 11;
         }
         GameScreen2.addEffect((short) 54, arg1, this.player.x, this.player.y - this.player.height / 2, this.side, this.owner);
      }

      // 폭발
      if (this.tickCount == 15) {
         for(int i = 0; i < spareN2.size(); ++i) {
            ItemData e = (ItemData)this.spareN2.get(i);
            if (e != null) {
               Actor a = Actor.find((int)e.id, e.type);
               if (a != null) {
                  GameScreen2.addEffect((short) 63, 0, this.target.x, this.target.y, this.side, this.owner);
                  GameScreen2.addEffect((short) 99, 0, a.x, a.y, this.side, this.owner);
                  GameScreen2.addEffect((short) 59, 0, a.x, a.y, this.side, this.owner);
                  this.applyHandling(1, a);
               }
            }
         }
      }
   }

   private void stepCharge() {
      if (this.tickCount == 5 && !this.checkTarget(2)) {
         GameScreen2.addEffect((short) 57, 0, this.target.x, this.target.y - this.target.height / 2, this.side, this.owner);
         applyHandling(1, this.target);
      }

      if (this.tickCount == 8) {
         this.sweepWidth = 0;
      }

      if (this.tickCount >= this.scale) {
         this.finish();
      }
   }

   private void stepVolley() {
      // Starting at tick 12, every third tick hits the next spawn entry in order through
      // spawnIndex, one per volley. When the entries run out, it fires at a random point near the
      // target half the time.
      if (this.tickCount > 10 && this.tickCount % 3 == 0) {
         int v = 0;
         if (this.animationId == 240) {
            v = 1;
         }

         if (this.spawnIndex < spareN2.size()) {
            // spawnIndex is advanced even for null or unresolved entries, so those entries use up
            // a volley.
            ItemData e = (ItemData)this.spareN2.get(this.spawnIndex++);
            if (e != null) {
               Actor a = Actor.find((int)e.id, e.type);
               if (a != null) {
                  GameScreen2.addEffect((short) 113, v, a.x, a.y, this.side, this.owner);
                  this.applyHandling(2, a);
               }
            }
         } else if (MathUtil.randomBelow(2) == 0) {
            GameScreen2.addEffect((short) 113, v, this.target.x + MathUtil.randomInt(160),
                  this.target.y + MathUtil.randomInt(80), this.side, this.owner);
         }

         this.shake(3, 5, 10, false);
      }

      if (this.tickCount >= this.scale) {
         this.finish();
      }
   }

   private void stepScatter() {
      if (this.tickCount >= this.scale) {
         this.finish();
      } else if (this.tickCount % 4 == 0) {
         for(int i = 0; i < spareN2.size(); ++i) {
            ItemData e = (ItemData)this.spareN2.get(i);
            if (e != null) {
               Actor a = Actor.find((int)e.id, e.type);
               if (a != null) {
                  this.applyHandling(1, a);
                  if (!this.checkTarget(2)) {
                     GameScreen2.addEffect((short) 1, 0, a.x + MathUtil.randomInt(10),
                           a.y - a.height / 2 + MathUtil.randomInt(10), this.side, this.owner);
                  }
               }
            }
         }

      }
   }

   private void stepRally() {
      // 총알 이동
      for(int i = 0; i < this.bullets.size(); ++i) {
         Projectile p = (Projectile)this.bullets.get(i);
         p.update();

         // The hit effect fires once, at age == duration. The bullet then stays for 6 more ticks
         // before it is removed.
         if (p.age == p.scale) {
            GameScreen2.addEffect((short) 1, 0, p.x + MathUtil.randomInt(10),
                  p.y + MathUtil.randomInt(10), this.side, this.owner);
            this.applyHandling(1, p.target);
         }

         if (p.age >= p.scale + 6) {
            this.bullets.remove(p);
            --i;
         }
      }

      // 발사 로직
      if (this.tickCount == 2) {
         for(int i = 0; i < spareN2.size(); ++i) {
            ItemData e = (ItemData)this.spareN2.get(i);
            if (e != null) {
               Actor a = Actor.find((int)e.id, e.type);
               if (a != null) {
                  Projectile p = new Projectile();
                  p.x = this.posX;
                  p.y = this.posY;
                  Projectile s = computeScale(
                        a.x - p.x, a.y - a.height / 2 - p.y, p);
                  s.target = a;
                  s.mode = 0;
                  // The mode is chosen by which side of the boss the entity is on: 2 when the
                  // entity is to the right of bossX, otherwise 0.
                  if (this.posX < a.x) {
                     s.mode = 2;
                  }
                  this.bullets.add(s);
               }
            }
         }
      }

      // 종료 조건
      if (this.tickCount >= this.scale && this.bullets.size() == 0) {
         this.finish();
      }
   }

   private void stepRecover() {
      if (!this.checkTarget(1)) {
         // Energy is applied only during ticks 4 to 10 and zeroed on every other tick.
         if (this.tickCount >= 4 && this.tickCount <= 10) {
            this.player.energy = this.power * this.dir;
         } else {
            this.player.energy = 0;
         }
      }

      if (this.tickCount >= this.scale) {
         if (!this.checkTarget(2)) {
            GameScreen2.addEffect((short) 10, 0, this.target.x, this.target.y - this.target.heightOffset - this.target.height / 2,
                  this.side, this.owner);
         }

         this.finish();
      }
   }

   private void stepSpawnWave() {
      // 파티클 업데이트
      for(int i = 0; i < this.bullets.size(); ++i) {
         Particle p = (Particle)this.bullets.get(i);
         p.update();

         // The frame ramps 0 to 1 over the first 4 ticks, holds at 2, and then counts down over
         // the last ticks. For example, with life 30, ages 4 to 28 show frame 2 and age 29 shows
         // frame 1.
         if (p.age < 4) {
            p.frame = p.age / 2;
         } else if (p.age >= 4 && p.age <= p.life - 2) {
            p.frame = 2;
         } else {
            p.frame = p.life - p.age;
         }

         if (p.age >= p.life) {
            this.bullets.removeAt(i);
            --i;
         }
      }

      // 소환 시퀀스
      if (this.tickCount == 2) {
         for(int i = 0; i < spareN2.size(); ++i) {
            ItemData e = (ItemData)this.spareN2.get(i);
            if (e != null) {
               Actor a = Actor.find((int)e.id, e.type);
               if (a != null) {
                  Particle p = new Particle();
                  p.x = a.x;
                  p.y = a.y + 4;
                  p.life = 30 + MathUtil.randomBelow(12);

                  GameScreen2.addEffect((short) 10, 0, a.x, a.y - a.heightOffset - a.height / 2,
                        this.side, this.owner);

                  this.bullets.add(p);
               }
            }
         }

         // Four extra particles are scattered near the target whenever the target is non-null.
         // This check does not depend on checkTarget.
         if (this.target != null) {
            for(int i = 0; i < 4; ++i) {
               Particle p = new Particle();
               p.x = this.target.x + MathUtil.randomInt(160);
               p.y = this.target.y + 4 + MathUtil.randomInt(80);
               p.life = 30 + MathUtil.randomBelow(12);
               this.bullets.add(p);
            }
         }
      }

      // 종료
      if (this.tickCount >= this.scale && this.bullets.size() == 0) {
         this.finish();
      }
   }

   private void stepLaserSweep() {
      // 시작 로직
      if (this.tickCount == 10 && !this.checkTarget(2)) {
         // sweepWidth is set only when checkTarget(2) is false. Otherwise the beams at tick 15 use
         // whatever value sweepWidth already has.
         this.sweepWidth = this.dir * this.power;
      }

      // 발사 로직
      if (this.tickCount == 15) {
         // The four beams start at staggered points, stepping 10 forward and 10 down each. All of
         // them end at bossX + sweepWidth * 20, at the same height they started.
         GameScreen2.addEffect((short) 62, 0, this.posX, this.posY - 30,
               this.posX + this.sweepWidth * 20, this.posY - 30, this.side, this.owner);
         GameScreen2.addEffect((short) 62, 0, this.posX + 10 * this.dir, this.posY - 20,
               this.posX + this.sweepWidth * 20, this.posY - 20, this.side, this.owner);
         GameScreen2.addEffect((short) 62, 0, this.posX + 20 * this.dir, this.posY - 10,
               this.posX + this.sweepWidth * 20, this.posY - 10, this.side, this.owner);
         GameScreen2.addEffect((short) 62, 0, this.posX + 30 * this.dir, this.posY,
               this.posX + this.sweepWidth * 20, this.posY, this.side, this.owner);
      }

      // 연출 구간
      if (this.tickCount < 10) {
         this.stage = -1;
      } else if (this.tickCount < 14) {
         this.stage = 0;
      } else if (this.tickCount < 30) {
         this.stage = 1;
      } else if (this.tickCount < 35) {
         this.stage = 2;
      }

      // 종료
      if (this.tickCount >= this.scale) {
         this.finish();
         for(int i = 0; i < spareN2.size(); ++i) {
            ItemData e = (ItemData)this.spareN2.get(i);
            if (e != null) {
               Actor a = Actor.find((int)e.id, e.type);
               if (a != null) {
                  this.applyHandling(2, a);
               }
            }
         }
      }
   }
}
