/*
 * Advances one animation effect by a single game tick. update() first bumps the tick counter, then
 * switches on effectId: each case moves the effect's position by its velocity, follows or changes
 * a target actor, keeps its own list of particles or projectiles, or spawns follow-up effects
 * through effects.spawn and packets.spawn. Most cases call finish() once ticks reach duration;
 * some wait for their particle list to drain, and others use game.clock against startTime instead.
 * Several ids hand the whole tick to an updateEffectNN helper and return. The fields below hold
 * per-effect state that only certain cases read.
 */
package game3;

public final class AnimationEffect extends Actor3
{
    /**
     * Variant selector that a number of cases branch on (6, 39, 41, 73/74, 75/78, 87/128, 102,
     * 113, 127, 132); it starts at 0, so those cases take their kind-0 path unless it is set.
     */
    private byte kind = 0;
    /**
     * Per-effect child list; most cases put Particle objects in it, while cases 7, 96 and 126 put
     * Projectile objects in it, and the casts in each case depend on that.
     */
    private ElementList particles = new ElementList();
    /**
     * Read only by case 161, where it moves both the end of the jitter phase (tick 20 - delay) and
     * the burst tick earlier.
     */
    private int delay = 0;
    /**
     * Read only by case 161 as an extra delay before the spark burst, which fires at tick 20 +
     * baseY - delay.
     */
    private int baseY;
    /**
     * Actor the effect follows or acts on; most cases test it for null, and status 4 stops the
     * following in case 28.
     */
    private Actor2 target;
    /**
     * Per-tick table read by case 88 at index ticks, so while velY is 0 it must have more entries
     * than the highest tick reached; case 119 uses only its length, as the lifetime of each fire
     * particle.
     */
    private int[] frameSteps;
    /**
     * Reference time for the cases that end by the game clock instead of ticks: the raw difference
     * from game.clock is compared with speed in case 96, the difference divided by 1000 in cases
     * 130, 131, 150 and 152, and divided by 100 in case 156.
     */
    private long startTime;
    /**
     * Time limit that is compared against game.clock - startTime, in whatever unit the case's
     * divisor gives.
     */
    private int speed;
    /**
     * Sequence of values that case 166 copies into cycle, one entry per tick.
     */
    private int[] buffer;
    /**
     * Current index into buffer for case 166; it advances by one each tick.
     */
    private int lane;

/**
 * Ham nay duoc goi de tiep tuc update
 */
@Override
public final void update()
{
    // The counter goes up before dispatch, so the first call a case sees has ticks == 1; checks
    // such as ticks == 1 in cases 41 and 62 rely on this.
    this.ticks++;

    // Nothing follows the switch, so break and return both end the tick; a case that reaches
    // finish() also returns at once so that no more of its logic runs.
    switch (effectId) {
    case 0:
    case 1:
    case 2:
    case 3:
    case 4:
    case 5:
    case 8:
    case 9:
    case 10:
    case 12:
    case 19:
    case 20:
    case 26:
    case 34:
    case 42:
    case 45:
    case 46:
    case 52:
    case 53:
    case 57:
    case 58:
    case 61:
    case 63:
    case 64:
    case 65:
    case 66:
    case 68:
    case 71:
    case 77:
    case 80:
    case 81:
    case 82:
    case 86:
    case 89:
    case 90:
    case 91:
    case 92:
    case 100:
    case 109:
    case 118:
    case 121:
    case 122:
    case 123:
    case 124:
    case 125:
    case 133:
    case 134:
    case 136:
    case 139:
    case 141:
    case 148:
    case 149:
    case 151:
    case 159:
    case 170:
    case 171:
    case 178:
      // Straight-line movers: the position moves by the velocity each tick, and X is clamped at
      // targetX only when it overshoots to the right. For example, posX 90 with velX 15 and
      // targetX 100 becomes 105 and is clamped to 100.
      posX += velX;
      this.posY += velY;

      if (posX > targetX) {
        posX = targetX;

        // After the clamp, Y sinks 5 per tick until it is no longer below targetY + 20; from posY
        // 100 with targetY 100 it goes 105, 110, 115, 120 and then stops.
        if (this.posY < targetY + 20) {
          this.posY += 5;
        }
      }

      if (this.ticks >= duration) {
          finish();
          return;
      }

      break;
    case 6:
      // Kind 3 leaves a trail: each trail particle ages one step per tick and is dropped once its
      // age reaches trailSprite.frameCount, so a trail piece plays the sprite once.
      if (kind == 3) {
        for (int i = 0; i < particles.size(); i++) {
          Particle debris = (Particle) particles.elementAt(i);
          debris.age++;

          if (debris.age >= trailSprite.frameCount) {
            particles.removeAt(i);
          }
        }

        // A new trail particle is placed at the current spot on every third tick, only while the
        // effect is still running and the game is not paused.
        if (this.ticks < duration && this.ticks % 3 == 0 && !game.paused) {
          Particle debris = new Particle(posX, this.posY);
          particles.add(debris);
        }
      }

      // Ballistic flight: accel is added to velY after the move, so velY -10 with accel 2 moves
      // the effect -10, -8, -6 and so on, which gives an arc.
      posX += velX;
      this.posY += velY;
      velY += accel;

      // With kind 3 the effect stays past duration until every trail particle has aged out, so the
      // trail fades fully; other kinds end at duration.
      if (this.ticks >= duration && (kind != 3 || particles.size() == 0)) {
        if (effectId == 128) {
            effects.spawn((short) 92, 0, posX / 100, this.posY / 100, dir, owner);
        }
          finish();
          return;
      }

      break;
    case 7:
      // Each wave is advanced; when its age reaches lifetime it is removed, and a packet of id 1
      // is spawned at its end point. The i-- keeps the loop from skipping the element that moved
      // into slot i.
      for (int i = 0; i < particles.size(); i++) {
        Projectile wave = (Projectile) particles.elementAt(i);
        wave.update();

        if (wave.age >= wave.lifetime) {
            particles.remove(wave);
            packets.spawn((short) 1, 0, wave.endX, wave.endY, dir, owner);
            i--;
        }
      }

      // Four waves are launched at ticks 10, 13, 16 and 19. Each aims 140 px to the left when
      // caster.side is 0 and to the right otherwise; adjustTarget() runs before dx and dy are
      // taken, so any change it makes to targetX or targetY is included in the aim.
      if (this.ticks == 10 || this.ticks == 13 || this.ticks == 16 || this.ticks == 19) {
        targetX = posX + (caster.side == 0 ? -140 : 140);
        targetY = this.posY;
        adjustTarget();
        int dx = targetX - posX;
        int dy = targetY - this.posY;
        int angle = MathUtil.angleOf(dx, dy);
        Projectile wave = aim(dx, dy, new Projectile());
        // The angle from MathUtil.angleOf becomes the wave's type through directionOf, so the
        // wave's look matches its direction of travel.
        wave.type = directionOf(angle);
        particles.add(wave);
        packets.spawn((short) 3, 0, posX, this.posY, dir, owner);
      }

      // Ends only after duration and once every launched wave has landed and spawned its impact.
      if (this.ticks >= duration && particles.size() == 0) {
          finish();
          return;
      }

      break;
    case 11:
      // Delegates this effect's tick to updateEffect11 and returns.
      updateEffect11();
      return;
    case 13:
      updateEffect13();
      return;
    case 14:
    case 18:
      // Vertical-only drift, ended by duration.
      this.posY += velY;

      if (this.ticks >= duration) {
          finish();
          return;
      }

      break;
    case 15:
      // Three packet spawns of id 16 at ticks 5, 10 and 15, with sub-ids 1, 2, 1. The X offset is
      // negated when dir is 0; for example, at tick 10 with dir 0 the packet appears at posX - 30.
      // The first spawn measures height from owner.y and the later two from caster.y.
      if (this.ticks == 5) {
        int x2 = 20;

        if (dir == 0) {
            x2 = -20;
        }

        packets.spawn((short) 16, 1, posX + x2,
                            owner.y - caster.height / 2 - 10 + 5, dir, owner);
      }

      if (this.ticks == 10) {
        int x2 = 30;

        if (dir == 0) {
            x2 = -30;
        }

        packets.spawn((short) 16, 2, posX + x2,
                            caster.y - caster.height / 2 + 5, dir, owner);
      }

      if (this.ticks == 15) {
        int x2 = 20;

        if (dir == 0) {
            x2 = -20;
        }

        packets.spawn((short) 16, 1, posX + x2,
                            caster.y - caster.height / 2 - 10 + 5, dir, owner);
      }

      if (this.ticks >= duration) {
          finish();
          return;
      }

      break;
    case 16:
    case 72:
      // Horizontal-only movement, ended by duration.
      posX += velX;

      if (this.ticks >= duration) {
          finish();
          return;
      }

      break;
    case 17:
      // Ends 6 ticks after duration instead of at duration.
      if (this.ticks >= duration + 6) {
          finish();
          return;
      }

      break;
    case 21:
    case 105:
      updateEffect21();
      return;
    case 22:
      updateEffect22();
      return;
    case 23:
      updateEffect23();
      return;
    case 24:
      updateEffect24();
      return;
    case 25:
      updateEffect25();
      return;
    case 27:
      updateEffect27();
      return;
    case 28:
      this.posY += velY;

      if (this.ticks >= duration) {
        finish();
      }

      // The condition holds only on ticks 3, 9 and 15, so at most three effects of id 50 spawn,
      // each at a random horizontal offset from MathUtil.randomSigned(20).
      if (this.ticks % 6 == 3 && this.ticks < 16) {
          effects.spawn((short) 50, 0, posX + MathUtil.randomSigned(20), this.posY, dir, owner);
      }

      // Snaps to the middle of the target's body while the target exists and its status is not 4;
      // otherwise the effect keeps its own drift.
      if (target != null && target.status != 4) {
          posX = target.x;
          this.posY = target.y - target.height / 2;
          return;
      }

      break;
    case 29:
      updateEffect29();
      return;
    case 30:
    case 144:
    case 145:
      // Ids 30, 144 and 145 share the updateScatter helper, which handles the whole tick.
      updateScatter();
      return;
    case 31:
      this.posY += velY;

      // At tick 6 one mode-1 particle is added; mode 1 particles copy velY each tick in the loop
      // below, so this particle moves with the effect's core.
      if (this.ticks == 6) {
        Particle bullet = new Particle(posX, this.posY);
        bullet.vy = 0;
        bullet.mode = 1;
        bullet.frame = 0;
        bullet.lifetime = 10;
        particles.add(bullet);
      }

      // At tick 8 the core gets a strong upward speed, and the mode-1 particle added at tick 6
      // rises with it.
      if (this.ticks == 8) {
          velY = -25;
      }

      // Advances every particle, syncs mode-1 particles to the core's velY, and removes a particle
      // once its age reaches its lifetime; the i-- keeps the next element from being skipped.
      for (int i = 0; i < particles.size(); i++) {
        Particle bullet = (Particle) particles.elementAt(i);
        bullet.update();

        if (bullet.mode == 1) {
            bullet.vy = velY;
        }

        if (bullet.age >= bullet.lifetime) {
            particles.remove(bullet);
            i--;
        }
      }

      // On ticks 2, 5 and 8, four mode-0 particles are scattered around the effect with an upward
      // speed of -2 minus a random amount, a random sprite variant and a random lifetime from
      // MathUtil.randomRange(12, 20).
      if (this.ticks < 10 && this.ticks % 3 == 2) {
        for (int i = 0; i < 4; i++) {
          Particle bullet = new Particle(posX + MathUtil.randomSigned(20),
                                         this.posY - MathUtil.random(30) + 10);
          bullet.vy = -2 - MathUtil.random(4);
          bullet.mode = 0;
          bullet.frame = MathUtil.random(sprite.variantCount);
          bullet.lifetime = MathUtil.randomRange(12, 20);
          particles.add(bullet);
        }
      }

      // The effect outlives duration until all its particles have expired.
      if (this.ticks >= duration && particles.size() == 0) {
          finish();
          return;
      }

      break;
    case 32:
      // Following the target starts only after tick 5, once the core's fall has been stopped at
      // tick 5 below.
      if (target != null && this.ticks > 5) {
          posX = target.x;
          this.posY = target.y;
      }

      // Falling particles are spawned on ticks 1 and 2 and then on every tick where ticks % 3 ==
      // 2, starting about 72 px above the core with a downward vy, until duration is reached.
      if (this.ticks < duration && (this.ticks % 3 == 2 || this.ticks < 3)) {
        for (int i = 0; i < 4; i++) {
          Particle bullet = new Particle(posX + MathUtil.randomSigned(20),
                                         this.posY + MathUtil.random(30) - 72);
          bullet.vy = 2 + MathUtil.random(4);
          bullet.mode = 0;
          bullet.frame = MathUtil.random(sprite.variantCount);
          bullet.lifetime = MathUtil.randomRange(12, 20);
          particles.add(bullet);
        }
      }

      if (this.ticks == 5) {
          velY = 0;
      }

      this.posY += velY;

      for (int i = 0; i < particles.size(); i++) {
        Particle bullet = (Particle) particles.elementAt(i);
        bullet.update();

        if (bullet.mode == 1) {
            bullet.vy = velY;
        }

        if (bullet.age >= bullet.lifetime) {
            particles.remove(bullet);
            i--;
        }
      }

      if (this.ticks >= duration && particles.size() == 0) {
          finish();
          return;
      }

      break;
    case 33:
      // Every 5th tick a packet of id 25, sub-id 2, is placed 28 px to the side (negated when dir
      // is 0) at two thirds of the owner's height above its lifted feet, plus 10. For example,
      // height 60 gives 60/3 = 20, shifted left to 40, so Y = owner.y - lift - 30.
      if (this.ticks % 5 == 0) {
        int x2 = 28;

        if (dir == 0) {
            x2 = -28;
        }

        packets.spawn((short) 25, 2, owner.x + x2,
                            owner.y - owner.lift - (owner.height / 3 << 1) + 10, dir, owner);
      }

      if (this.ticks >= duration) {
          finish();
          return;
      }

      break;
    case 35:
      // This case adds no particles here; it only waits for the list to be empty after duration.
      if (this.ticks >= duration && particles.size() == 0) {
          finish();
          return;
      }

      break;
    case 36:
      // Moves up to and including the tick equal to duration, then finishes on the following tick
      // because the check is strictly greater.
      if (this.ticks <= duration) {
          posX += velX;
          this.posY += velY;
      }

      if (this.ticks > duration) {
          finish();
          return;
      }

      break;
    case 37:
      updateEffect37();
      return;
    case 38:
    case 138:
      updateEffect38();
      return;
    case 39:
      // Rides 20 px above the target's head.
      if (target != null) {
          posX = target.x;
          this.posY = target.y - target.height - 20;
      }

      if (this.ticks > duration) {
          finish();

        // At the end it chains to an attached effect on the target: id 40 carrying kind, or id 175
        // when kind is 3, plus effect 108 with sub-id 8 at the target's mid-body. Without a
        // target, the same 40 or 175 spawns at the effect's own position.
        if (target != null) {
          if (kind != 3) {
              effects.spawnAttached((short) 40, kind, target.x,
                        target.y - target.height - 20, target.facing, target.variant,
                        kind, owner);
          } else {
              effects.spawnAttached((short) 175, 0, target.x,
                        target.y - target.height - 20, target.facing, target.variant,
                        kind, owner);
          }

          effects.spawn((short) 108, 8, target.x, target.y - target.height / 2,
                              (byte) 0, owner);
          return;
        }

        if (kind != 3) {
            effects.spawn((short) 40, kind, posX, this.posY, dir, owner);
            return;
        }

        effects.spawn((short) 175, 0, posX, this.posY, dir, owner);
        return;
      }

      break;
    case 40:
      // Sits above the target's head; on tick 4 it also spawns effect 38 at the target's mid-body.
      if (target != null) {
          posX = target.x;
          this.posY = target.y - target.height - 20;

        if (this.ticks == 4) {
            effects.spawn((short) 38, 0, target.x, target.y - target.height / 2, dir, owner);
        }
      }

      // On tick 4, unless paused, the tile 85 px below is sampled; only when it is 0 or 2 are
      // three effects placed 75 px below, at -10, 0 and +10 in X.
      if (this.ticks == 4 && !game.paused) {
        int tile = game.tileMap.tileAt(posX, this.posY + 85);

        if (tile == 0 || tile == 2) {
            effects.spawn((short) 63, 0, posX - 10, this.posY + 75, dir, owner);
            effects.spawn((short) 110, 0, posX, this.posY + 75, dir, owner);
            effects.spawn((short) 63, 0, posX + 10, this.posY + 75, dir, owner);
        }
      }

      if (this.ticks > duration) {
          finish();
          return;
      }

      break;
    case 41:
      // With kind 1, on the first tick only, the effect snaps above the target and attaches effect
      // 39 to it.
      if (kind == 1 && this.ticks == 1 && target != null) {
          posX = target.x;
          this.posY = target.y - target.height - 20;

        effects.spawnAttached((short) 39, 0, target.x, target.y - target.height - 20,
                            target.facing, target.variant, (byte) 0, owner);
      }

      if (this.ticks > duration) {
          finish();
          return;
      }

      break;
    case 44:
      // Like case 33, but every 4th tick, positioned from the caster with a 25 px side offset, and
      // spawning packet 35.
      if (this.ticks % 4 == 0) {
        int x2 = 25;

        if (dir == 0) {
            x2 = -25;
        }

        packets.spawn((short) 35, 0, caster.x + x2,
                            caster.y - caster.lift - (caster.height / 3 << 1) + 10, dir, owner);
      }

      if (this.ticks >= duration) {
          finish();
          return;
      }

      break;
    case 47:
      // Ages out particles and ends as soon as the list is empty; nothing is added here, so an
      // empty list ends the effect on its first tick.
      for (int i = 0; i < particles.size(); i++) {
        Particle debris = (Particle) particles.elementAt(i);
        debris.update();

        if (debris.age >= debris.lifetime) {
            particles.remove(debris);
            i--;
        }
      }

      if (particles.size() == 0) {
          finish();
          return;
      }

      break;
    case 48:
    case 50:
    case 120:
      // Particles get one unit of downward speed per tick after moving, which makes them fall in
      // an arc; none are removed early, and all are discarded with the effect at duration.
      for (int i = 0; i < particles.size(); i++) {
        Particle debris = (Particle) particles.elementAt(i);
        debris.update();
        debris.vy++;
      }

      if (this.ticks >= duration) {
          finish();
          return;
      }

      break;
    case 49:
      // Flies by its velocity; at duration it spawns effect 50 on the target and calls hit(2,
      // target), so target must be non-null by then.
      posX += velX;
      this.posY += velY;

      if (this.ticks >= duration) {
          effects.spawn((short) 50, 0, target.x, target.y - target.height / 2, dir, owner);
          hit(2, target);
          finish();
          return;
      }

      break;
    case 51:
      if (this.ticks >= duration) {
          finish();
          return;
      }

      break;
    case 54:
      updateEffect54();
      return;
    case 55:
      if (target != null) {
          // Pinned to the target's feet while a target exists.
          posX = target.x;
          this.posY = target.y;
      }

      if (this.ticks >= duration) {
          finish();
          return;
      }

      break;
    case 56:
      // On tick 3 the target is moved onto the effect's position; the previous coordinates are
      // overwritten too, so current and previous positions agree.
      if (this.ticks == 3 && target != null && target.status != 4) {
        target.x = posX;
        target.y = this.posY;
        target.prevX = posX;
        target.prevY = this.posY;
      }

      // At the end the target's busy flag is cleared, so target must be non-null here.
      if (this.ticks >= duration) {
        target.busy = false;
          finish();
          return;
      }

      break;
    case 59:
      updateEffect59();
      return;
    case 60:
    case 107:
      // Particles move each tick but are never removed one by one; the effect ends purely on
      // duration.
      for (int i = 0; i < particles.size(); i++) {
        Particle debris = (Particle) particles.elementAt(i);
        debris.update();
      }

      if (this.ticks >= duration) {
          finish();
          return;
      }

      break;
    case 62:
      // Drops a lightning segment at the current spot on each odd tick up to duration - 20: frame
      // 0 for the first, frame 2 for the tick equal to duration - 20, and frame 1 in between. With
      // duration 29 the segments fall on ticks 1, 3, 5, 7 and 9, and the one on tick 9 gets frame
      // 2; when duration - 20 is even, no frame-2 segment appears.
      if (this.ticks <= duration - 20 && this.ticks % 2 == 1) {
        Particle lightning = new Particle(posX, this.posY);

        if (this.ticks == 1) {
            lightning.frame = 0;
        } else if (this.ticks == duration - 20) {
            lightning.frame = 2;
        } else {
            lightning.frame = 1;
        }

        particles.add(lightning);
      }

      posX += velX;

      if (this.ticks >= duration) {
          finish();
          return;
      }

      break;
    case 69:
    case 83:
      // Lifetime is measured from spawnTime against lifespan on the game clock instead of by
      // ticks, and the bounce below still runs on the tick that finish() is called.
      if (game.clock - spawnTime >= lifespan) {
          finish();
      }

      // bounce each particle between 0 and -30
      for (int i = 0; i < particles.size(); i++) {
        Particle bullet = (Particle) particles.elementAt(i);

        if (bullet.vy > 0 && bullet.y >= 0 || bullet.vy < 0 && bullet.y <= -30) {
          bullet.vy = -bullet.vy;
        }

        bullet.y += bullet.vy;
      }

      return;
    case 70:
      for (int i = 0; i < particles.size(); i++) {
        Particle bullet = (Particle) particles.elementAt(i);

        if (bullet.vy > 0 && bullet.y >= 0 || bullet.vy < 0 && bullet.y <= -30) {
          bullet.vy = -bullet.vy;
        }

        bullet.y += bullet.vy;
      }

      // Uses the same bounce as the cases above; at tick 30 the target is moved to targetX and
      // targetY, so target must be non-null by then.
      if (this.ticks == 30) {
          target.x = targetX;
          target.y = targetY;
      }

      if (this.ticks >= duration) {
          finish();
          return;
      }

      break;
    case 73:
    case 74:
      // kind picks which two of posX, posY, targetX and targetY slide by accel each tick: kind 3
      // moves posX and targetY forward, kind 1 moves them back, kinds 0, 2 and 4 move targetX and
      // posY in paired directions, and any other kind moves nothing.
      if (kind == 3) {
          posX += accel;
          targetY += accel;
      } else if (kind == 0) {
          targetX -= accel;
          this.posY += accel;
      } else if (kind == 1) {
          posX -= accel;
          targetY -= accel;
      } else if (kind == 2) {
          targetX += accel;
          this.posY -= accel;
      } else if (kind == 4) {
          targetX += accel;
          this.posY += accel;
      }

      if (this.ticks >= duration) {
          finish();
          return;
      }

      break;
    case 75:
    case 78:
      // The effect holds still for its first 10 ticks, then moves by its velocity.
      if (this.ticks > 10) {
          posX += velX;
          this.posY += velY;
      }

      // Unless kind is 1, particles are emitted until duration + 10: the count comes from
      // MathUtil.randomRange(1, 4), or exactly one for kind 0. Each gets a small random velocity
      // and a lifetime of 8 plus a random amount.
      if (kind != 1 && this.ticks < duration + 10) {
        int count = MathUtil.randomRange(1, 4);
        if (kind == 0) {
          count = 1;
        }
        for (int i = 0; i < count; i++) {
          Particle bullet = new Particle(posX + MathUtil.randomSigned(4),
                                         this.posY + MathUtil.randomSigned(4));
          bullet.frame = MathUtil.random(3);
          bullet.vy = -1 + MathUtil.random(3);
          bullet.vx = MathUtil.randomSigned(2);
          bullet.lifetime = 8 + MathUtil.random(4);
          particles.add(bullet);
        }
      }

      // Particles get gravity of one unit of vy per tick and are removed once their age reaches
      // their lifetime; the i-- keeps the next one from being skipped.
      for (int i = 0; i < particles.size(); i++) {
        Particle bullet = (Particle) particles.elementAt(i);
        bullet.update();
        bullet.vy++;

        if (bullet.age >= bullet.lifetime) {
            particles.remove(bullet);
            i--;
        }
      }

      if (this.ticks >= duration + 10 && particles.size() == 0) {
          finish();
          return;
      }

      break;
    case 76:
      for (int i = 0; i < particles.size(); i++) {
        Particle debris = (Particle) particles.elementAt(i);
        debris.update();

        if (debris.age >= debris.lifetime) {
            particles.remove(debris);
            i--;
        }
      }

      if (particles.size() == 0) {
          finish();
          return;
      }

      break;
    case 79:
      this.posY += velY;

      if (this.ticks >= duration) {
          finish();
          return;
      }

      break;
    case 84:
      for (int i = 0; i < particles.size(); i++) {
        Particle bullet = (Particle) particles.elementAt(i);
        bullet.update();

        // After a particle outlives its lifetime it plays a short fade: frame 2 two ticks past it,
        // frame 3 at four, and removal at six. With lifetime 10 that means frame 2 at age 12,
        // frame 3 at age 14 and removal at age 16.
        if (bullet.age > bullet.lifetime) {
          if (bullet.age - bullet.lifetime == 2) {
              bullet.frame = 2;
          }

          if (bullet.age - bullet.lifetime == 4) {
              bullet.frame = 3;
          }

          if (bullet.age - bullet.lifetime == 6) {
              particles.remove(bullet);
              i--;
          }
        }
      }

      if (particles.size() == 0 && this.ticks >= duration) {
          finish();
          return;
      }

      break;
    case 85:
      updateEffect85();
      return;
    case 87:
    case 128:
      // Ballistic movement as in case 6. posX and posY are in hundredths here, which is why the
      // follow-up spawn divides by 100; for example, 12345 becomes 123.
      posX += velX;
      this.posY += velY;
      velY += accel;

      if (this.ticks >= duration) {
        new StringBuffer("vo day 1 typesub = ").append(kind).toString();

        if (effectId == 128) {
          new StringBuffer("vo day 2 typesub = ").append(kind).toString();

          // For effect id 128 the chained effect depends on kind: 4 when kind is above 20,
          // otherwise 92.
          if (kind > 20) {
               effects.spawn((short) 4, 0, posX / 100, this.posY / 100, dir, owner);
          } else {
               effects.spawn((short) 92, 0, posX / 100, this.posY / 100, dir, owner);
          }
        }
          finish();
          return;
      }

      break;
    case 88:
      this.posY += velY;

      // While stationary, the effect waits for frameSteps at the current tick to read 4, then
      // starts falling at 3 per tick.
      if (velY == 0 && frameSteps[this.ticks] == 4) {
          velY = 3;
      }

      if (this.ticks >= duration) {
          finish();
          return;
      }

      break;
    case 93:
      // Sparks move, gain one unit of downward speed per tick and expire at their lifetime; the
      // effect ends once none are left.
      for (int i = 0; i < particles.size(); i++) {
        Particle spark = (Particle) particles.elementAt(i);
        spark.update();
        spark.vy++;

        if (spark.age >= spark.lifetime) {
            particles.remove(spark);
            i--;
        }
      }

      if (this.ticks > 0 && particles.size() == 0) {
          finish();
          return;
      }

      break;
    case 95:
      // Particles loop: each one that climbs more than 60 above its own baseY is reset to baseY.
      // This case never calls finish(), so the effect ends only from outside.
      for (int i = 0; i < particles.size(); i++) {
        Particle bullet = (Particle) particles.elementAt(i);
        bullet.update();

        if (bullet.y < bullet.baseY - 60) {
            bullet.y = bullet.baseY;
        }
      }

      return;
    case 96:
      // Each projectile flies until its age reaches lifetime, then is frozen on the target's
      // mid-body. If the target is null, has status 4 or reports isFinished(), every projectile is
      // dropped and finish() is called.
      for (int i = 0; i < particles.size(); i++) {
        Projectile wave = (Projectile) particles.elementAt(i);
        wave.age++;

        if (wave.age < wave.lifetime) {
          wave.x += wave.vx;
          wave.y += wave.vy;
        } else {
          if (target != null) {
            wave.vx = 0;
            wave.vy = 0;
            wave.x = target.x;
            wave.y = target.y - target.height / 2;
          }

          if (target == null || target.status == 4 || target.isFinished()) {
              particles.clear();
              finish();
          }
        }
      }

      // When the elapsed clock time reaches speed, every remaining projectile bursts into three
      // effect-4 spawns at (x-20, y-20), (x, y) and (x+20, y-20), because j % 2 * 20 lowers only
      // the middle one by 20. The list is then cleared and the effect finishes.
      if (game.clock - startTime >= speed) {
        for (int i = 0; i < particles.size(); i++) {
          Projectile wave = (Projectile) particles.elementAt(i);

          for (int j = 0; j < 3; j++) {
              effects.spawn((short) 4, 0, wave.x - 20 + j * 20,
                                  wave.y - 20 + j % 2 * 20, dir, owner);
          }
        }

        particles.clear();
          finish();
          return;
      }

      break;
    case 97:
      posX += velX;
      this.posY += velY;

      // Fires an impact, effect 35, on the target exactly at duration, then lingers 5 more ticks
      // so the visual can finish.
      if (this.ticks == duration && target != null) {
          effects.spawn((short) 35, 0, target.x, target.y - target.height / 2, dir, owner);
      }

      if (this.ticks >= duration + 5) {
          finish();
          return;
      }

      break;
    case 98:
    case 99:
      // Adds a strike near the centre every third tick until 5 ticks before duration, so the last
      // strike, at 5 ticks of age, is gone by the time the list is checked after duration.
      if (this.ticks % 3 == 0 && this.ticks <= duration - 5) {
        Particle strike = new Particle(posX + MathUtil.randomSigned(30),
                                       this.posY + MathUtil.randomSigned(10));
        particles.add(strike);
      }

      if (this.ticks >= duration && particles.size() == 0) {
          finish();
      }

      // Each strike lives exactly 5 ticks of age, with no per-particle lifetime.
      for (int i = 0; i < particles.size(); i++) {
        Particle strike = (Particle) particles.elementAt(i);
        strike.age++;

        if (strike.age >= 5) {
            particles.remove(strike);
            i--;
        }
      }

      return;
    case 101:
    case 104:
      // Two bursts, at ticks 3 and 6, of 4 to 7 upward-moving particles each (count from
      // MathUtil.randomRange(4, 7)).
      if (this.ticks == 3 || this.ticks == 6) {
        int count = MathUtil.randomRange(4, 7);

        for (int i = 0; i < count; i++) {
          Particle bullet = new Particle(posX + MathUtil.randomSigned(20),
                                         this.posY + MathUtil.randomSigned(10));
          bullet.lifetime = MathUtil.randomRange(8, 11);
          bullet.vy = -MathUtil.randomRange(5, 7);
          particles.add(bullet);
        }
      }

      for (int i = 0; i < particles.size(); i++) {
        Particle bullet = (Particle) particles.elementAt(i);
        bullet.update();

        // Removal uses a strict greater-than, so each particle is shown for one tick more than its
        // lifetime value.
        if (bullet.age > bullet.lifetime) {
            particles.remove(bullet);
            i--;
        }
      }

      if (particles.size() == 0 && this.ticks >= duration) {
          finish();
          return;
      }

      break;
    case 102:
      // Tracks the target 6 px to the right for kind 0 and 6 px to the left for other kinds, 14 px
      // below its mid-body.
      if (target != null) {
        if (kind == 0) {
            posX = target.x + 6;
        } else {
            posX = target.x - 6;
        }

        this.posY = target.y - target.height / 2 + 14;
      }

      if (this.ticks >= duration) {
          finish();
          return;
      }

      break;
    case 103:
      if (this.ticks == 15) {
          holdX = -1;
      }

      if (this.ticks >= duration) {
          finish();
          return;
      }

      break;
    case 106:
      // While it runs, any target that reaches status 4 is put back to status 2 with action 10.
      if (target != null && target.status == 4) {
          target.status = 2;
          target.action = 10;
      }

      if (this.ticks >= duration) {
          finish();
          return;
      }

      break;
    case 108:
      for (int i = 0; i < particles.size(); i++) {
        Particle trace = (Particle) particles.elementAt(i);

        // Extra downward speed is added only on even ages, which gives half-strength gravity.
        if (trace.age % 2 == 0) {
            trace.vy++;
        }

        trace.update();
      }

      if (this.ticks >= duration) {
          finish();
          return;
      }

      break;
    case 110:
    case 115:
      updateDrop();
      return;
    case 111:
      // Follows the target's feet; the particles use coordinates relative to the effect, since
      // they are created near 0 and are removed once they rise above -210.
      if (target != null) {
          posX = target.x;
          this.posY = target.y;
      }

      for (int i = 0; i < particles.size(); i++) {
        Particle bullet = (Particle) particles.elementAt(i);
        bullet.update();

        if (bullet.y < -210) {
            particles.removeAt(i);
            i--;
        }
      }

      // On odd ticks three more particles are launched straight up with a random speed from
      // MathUtil.randomRange(12, 20) and a random sprite variant.
      if (this.ticks % 2 == 1) {
        for (int i = 0; i < 3; i++) {
          Particle bullet = new Particle(MathUtil.randomSigned(20), -5 + MathUtil.random(10));
          bullet.vy = -MathUtil.randomRange(12, 20);
          bullet.frame = MathUtil.random(sprite.variantCount);
          particles.add(bullet);
        }
      }

      if (this.ticks >= duration) {
          finish();
          return;
      }

      break;
    case 112:
      if (this.ticks >= duration - 6) {
          // During the last 6 ticks, offset ramps from 0 to 3 as offset = 3 - (duration - ticks) /
          // 2. With duration 20, ticks 14 to 20 give 0, 1, 1, 2, 2, 3, 3.
          this.offset = 3 - (duration - this.ticks) / 2;
      } else {
          this.offset = 0;
      }

      if (this.ticks >= duration) {
          finish();
          return;
      }

      break;
    case 113:
      if (this.ticks == 1) {
          effects.spawn((short) 63, 3, posX, this.posY, dir, owner);
      }

      // For the first 7 ticks a ring of particles is emitted: 4 for kind 0, 5 for kind 1 (index 0
      // marked frame 1), and 8 for kind 2 (even indices marked frame 1). step divides 360 evenly
      // (90, 72 or 45) and startAngle randomises the ring's rotation.
      if (this.ticks < 8) {
        int aNum = 4;
        int aDeg = -1;

        if (kind == 1) {
          aNum = 5;
          aDeg = 0;
        } else if (kind == 2) {
          aNum = 8;
        }

        int step = 360 / aNum;
        int startAngle = MathUtil.random(step);

        for (int i = 0; i < aNum; i++) {
          Particle bullet = new Particle();
          // Positions are in thousandths. The radius grows with ticks * accel, and the angle turns
          // 5 degrees further each tick, so successive rings spiral outward; the vertical radius
          // uses accel - 4, which flattens the ring.
          bullet.x = posX * 1000 +
                     MathUtil.cos(MathUtil.normalizeAngle(startAngle + step * i) + this.ticks * 5) *
                     this.ticks * accel;
          bullet.y = this.posY * 1000 +
                     MathUtil.sin(MathUtil.normalizeAngle(startAngle + step * i) + this.ticks * 5) *
                     this.ticks * (accel - 4);
          int tick = this.ticks;
          bullet.mode = 0;
          bullet.style = 1;

          if (kind == 2) {
            if (i % 2 == 0) {
                bullet.frame = 1;
            }
          } else if (aDeg == i) {
              bullet.frame = 1;
          }

          particles.add(bullet);
        }
      }

      for (int i = 0; i < particles.size(); i++) {
        Particle bullet = (Particle) particles.elementAt(i);
        bullet.age++;

        // On a particle's first tick of age, a mode-0 particle checks the tile beneath it. Any
        // tile other than 0 or 2 marks it removed; otherwise effect 66 spawns there, with sub-id 0
        // for frame-1 particles and 1 for the others. There is also a one-in-six draw from
        // MathUtil.random(6) that spawns effect 110.
        if (bullet.age == 1) {
          if (bullet.mode == 0) {
            int tile = game.tileMap.tileAt(bullet.x / 1000, bullet.y / 1000);

            if (tile != 0 && tile != 2) {
                bullet.removed = true;
            } else {
                effects.spawn((short) 66, bullet.frame == 1 ? 0 : 1, bullet.x / 1000,
                                    bullet.y / 1000, dir, owner);
            }
          }

          if (MathUtil.random(6) == 0) {
              effects.spawn((short) 110, bullet.frame == 1 ? 0 : 1, bullet.x / 1000,
                                  bullet.y / 1000, dir, owner);
          }
        }

        // Each sprite frame is held for 3 ticks, so a particle is removed once age / 3 reaches
        // sprite.frameCount; with 4 frames that is age 12, or sooner if it was marked removed.
        if (bullet.age / 3 >= sprite.frameCount || bullet.removed) {
            particles.remove(bullet);
            i--;
        }
      }

      if (this.ticks >= duration && particles.size() == 0) {
          finish();
          return;
      }

      break;
    case 114:
      posX += velX;

      if (this.ticks >= duration) {
          finish();
          return;
      }

      break;
    case 116:
      for (int i = 0; i < particles.size(); i++) {
        Particle debris = (Particle) particles.elementAt(i);
        debris.update();

        if (debris.age >= debris.lifetime) {
            particles.remove(debris);
            i--;
        }
      }

      // Two emitters: on ticks where ticks % 5 == 1, a coin flip adds a longer-lived particle
      // (lifetime 12 to 18); on ticks where ticks % 4 == 1, a short-lived one (4 to 7) with a
      // wider spread is always added. Both stop at duration.
      if (this.ticks % 5 == 1 && this.ticks < duration && MathUtil.random(2) == 0) {
        Particle debris = new Particle();
        debris.x = posX + MathUtil.randomSigned(10);
        debris.y = this.posY + MathUtil.random(20);
        debris.vx = MathUtil.randomSigned(3);
        debris.vy = -MathUtil.randomRange(3, 7);
        debris.lifetime = MathUtil.randomRange(12, 18);
        particles.add(debris);
      }

      if (this.ticks % 4 == 1 && this.ticks < duration) {
        Particle debris = new Particle();
        debris.x = posX + MathUtil.randomSigned(15);
        debris.y = this.posY + MathUtil.random(20);
        debris.vx = MathUtil.randomSigned(3);
        debris.vy = -MathUtil.randomRange(3, 7);
        debris.lifetime = MathUtil.randomRange(4, 7);
        particles.add(debris);
      }

      if (this.ticks >= duration && particles.size() == 0) {
          finish();
          return;
      }

      break;
    case 117:
      if (this.ticks >= duration) {
          finish();
          return;
      }

      break;
    case 119:
      for (int i = 0; i < particles.size(); i++) {
        Particle bullet = (Particle) particles.elementAt(i);
        bullet.update();

        if (bullet.age >= bullet.lifetime) {
            particles.removeAt(i);
            i--;
        }
      }

      // Every third tick a fire particle leaves the centre at 6 px per tick, to the left when dir
      // is 0. Its lifetime is the length of frameSteps, so it lasts one full pass of that table.
      if (this.ticks % 3 == 0 && this.ticks < duration) {
        Particle fire = new Particle();
        fire.x = posX;
        fire.y = this.posY;

        if (dir == 0) {
          fire.vx = -6;
        } else {
          fire.vx = 6;
        }

        fire.lifetime = frameSteps.length;
        particles.add(fire);
      }

      if (this.ticks >= duration && particles.size() == 0) {
          finish();
          return;
      }

      break;
    case 126:
      // This case is a four-phase state machine, and the phase checks below run in the order 2, 1,
      // 0. A phase set on this tick is therefore handled from the next tick on.
      for (int i = 0; i < particles.size(); i++) {
        Projectile wave = (Projectile) particles.elementAt(i);
        wave.update();

        if (wave.age >= wave.lifetime) {
            particles.removeAt(i);
            i--;
        }
      }

      // Phase 2 ends once the aimed wave has expired: phase becomes 3, a thunder projectile rises
      // from the effect's point (position scaled down from hundredths), and two effects of id 108
      // flank it 4 px apart.
      if (phase == 2 && particles.size() == 0) {
        phase = 3;

        Projectile thunder = new Projectile();
        thunder.type = 1;
        thunder.lifetime = 8;
        thunder.x = posX / 100;
        thunder.y = this.posY / 100;
        thunder.vy = -4;
        particles.add(thunder);
        effects.spawn((short) 108, 7, posX / 100 - 4, this.posY / 100, dir, owner);
        effects.spawn((short) 108, 7, posX / 100 + 4, this.posY / 100, dir, owner);
      }

      // Phase 1 waits 8 ticks using offset as a counter, then anchors 15 px above the owner, aims
      // a wave from there to the effect's point, and sets the owner's targeted flag.
      if (phase == 1) {
          this.offset++;

        if (this.offset == 8) {
          phase = 2;
          anchorX = owner.x;
          anchorY = owner.y - 15;

          Projectile wave = new Projectile();
          int dx = posX / 100 - anchorX;
          int dy = this.posY / 100 - anchorY;
          wave.type = 0;
          aimAt(dx, dy, wave, anchorX, anchorY, posX / 100, this.posY / 100);
          particles.add(wave);
          owner.targeted = true;
        }
      }

      // Phase 0 flies ballistically in hundredths until velY is no longer negative. At that apex
      // the effect stops, sets accel to 6, spawns timed effect 85 with 500 and resets offset to
      // start phase 1.
      if (phase == 0) {
          posX += velX;
          this.posY += velY;
          velY += accel;

        if (velY >= 0) {
          velX = 0;
          velY = 0;
          accel = 6;
          phase = 1;
          effects.spawnTimed((short) 85, 0, posX / 100, this.posY / 100, 500, dir, owner);
          this.offset = 0;
        }
      }

      if (this.ticks >= duration) {
          finish();
          return;
      }

      break;
    case 127:
      // For the first three ticks the owner is held in action 33 facing dir; target.x is read
      // here, so target must be non-null during those ticks.
      if (this.ticks < 4) {
        owner.action = 33;
        int targetPosX = target.x;
        int ownerPosX = owner.x;
        owner.heading = dir;
      }

      posX += velX;
      this.posY += velY;

      // At the end, kind chooses the follow-up. From 20 up it chains to effect 128. Otherwise,
      // when the last digit is above 3 and not 7, it only sets the target's label (labelA from 10
      // up, labelB below). In every other case it chains to 128 from 10 up, or to 126 below. For
      // example, 14 sets labelA, 12 chains to 128, and 7 chains to 126.
      if (this.ticks >= duration) {
        if (kind >= 20) {
            new StringBuffer("vo day 02 typesub = ").append(kind).toString();
            effects.spawn((short) 128, kind, posX, this.posY, (byte) 0, target);
        } else if (kind % 10 > 3 && kind % 10 != 7) {
          if (target != null) {
            if (kind >= 10) {
                target.label = Labels.labelA;
            } else {
                target.label = Labels.labelB;
            }
          }
        } else {
          new StringBuffer("vo day 00 typesub = ").append(kind).toString();

          if (kind >= 10) {
            new StringBuffer("vo day 01 typesub = ").append(kind).toString();
            effects.spawn((short) 128, kind, posX, this.posY, (byte) 0, target);
          } else {
            new StringBuffer("vo day 02 typesub = ").append(kind).toString();
            effects.spawn((short) 126, kind, posX, this.posY, (byte) 0, target);
          }
        }

        finish();
        return;
      }

      break;
    case 130:
      // Bubbles are relative to the effect, rise 4 per tick and are removed at -60; every 10th
      // tick five new ones start below the centre with a random mode and one of 12 frames.
      for (int i = 0; i < particles.size(); i++) {
        Particle bubble = (Particle) particles.elementAt(i);
        bubble.x += bubble.vx;
        bubble.y += bubble.vy;

        if (bubble.y <= -60) {
            particles.removeAt(i);
            i--;
        }
      }

      if (this.ticks % 10 == 0) {
        for (int i = 0; i < 5; i++) {
          Particle bubble = new Particle();
          bubble.x = MathUtil.randomSigned(15);
          bubble.y = 10 - MathUtil.random(40);
          bubble.mode = 1 + MathUtil.random(3);
          bubble.vy = -4;
          bubble.frame = MathUtil.random(12);
          particles.add(bubble);
        }
      }

      // The effect stays alive while the whole seconds elapsed are fewer than speed and a target
      // exists. With speed 3, a difference of 2999 gives 2 and keeps it alive, while 3000 gives 3
      // and finishes it.
      if ((game.clock - startTime) / 1000L < speed && target != null) {
        break;
      }

      finish();
      return;
    case 131:
    case 152:
      // Same time limit as case 130, with no visuals to update.
      if ((game.clock - startTime) / 1000L < speed && target != null) {
        break;
      }

      finish();
      return;
    case 132:
      posX += velX;

      // With kind 1, velX falls by 2 per tick while it is at most 20, unless dir is 2, where the
      // +2 cancels it; so 10 becomes 8, 6, 4 and so on.
      if (kind == 1 && velX <= 20) {
        velX -= 2;

        if (dir == 2) {
            velX += 2;
        }
      }

      if (this.ticks >= duration) {
          finish();
          return;
      }

      break;
    case 135:
      // velX halves after each move, so the effect eases to a stop: 40 gives moves of 40, 20, 10,
      // 5, 2 and 1, about 78 in total.
      posX += velX;
      velX /= 2;

      if (this.ticks >= duration) {
          finish();
          return;
      }

      break;
    case 137:
      for (int i = 0; i < particles.size(); i++) {
        Particle debris = (Particle) particles.elementAt(i);
        // Particles are pushed by the effect's own velX instead of their own velocity and expire
        // at their lifetime.
        debris.x += velX;
        debris.age++;

        if (debris.age >= debris.lifetime) {
            particles.removeAt(i);
            i--;
        }
      }

      if (this.ticks >= duration) {
          finish();
          return;
      }

      break;
    case 140:
    case 167:
      for (int i = 0; i < particles.size(); i++) {
        Particle debris = (Particle) particles.elementAt(i);

        // Each particle has a one-in-three draw each tick to jump within 3 px of the centre, which
        // makes it flicker around the effect.
        if (MathUtil.random(3) == 0) {
          debris.x = posX + MathUtil.randomSigned(3);
          debris.y = this.posY + MathUtil.randomSigned(3);
        }
      }

      if (this.ticks >= duration) {
          finish();
          return;
      }

      break;
    case 143:
      this.posY += velY;

      // An upward start speed decays by 1 per tick to 0; for example, -5 moves -5, -4, -3, -2, -1
      // and then stops.
      if (velY < 0) {
          velY++;
      }

      if (this.ticks >= duration) {
          finish();
          return;
      }

      break;
    case 146:
      for (int i = 0; i < particles.size(); i++) {
        Particle debris = (Particle) particles.elementAt(i);
        // Particles move each tick; none are removed until the effect ends at duration.
        debris.update();
      }

      if (this.ticks >= duration) {
          finish();
          return;
      }

      break;
    case 147:
      updateEffect147();
      return;
    case 150:
      // Rides on the target's head, with the same seconds-based limit as case 130.
      if (target != null) {
          posX = target.x;
          this.posY = target.y - target.height;
      }

      if ((game.clock - startTime) / 1000L < speed && target != null) {
        break;
      }

      finish();
      return;
    case 153:
      // A scripted timeline: offset becomes 1 at tick 20 and 2 at tick 40, the effect starts
      // rising at tick 50 and rises faster from tick 60.
      if (this.ticks == 20) {
          this.offset = 1;
      } else if (this.ticks == 40) {
          this.offset = 2;
      } else if (this.ticks == 50) {
          velY = -1;
      } else if (this.ticks == 60) {
          velY = -2;
      }

      // Random sideways twitching, drawn more often from tick 50 on (one in six) than before (one
      // in ten); otherwise velX stays 0.
      if (this.ticks >= 50) {
        if (MathUtil.random(6) == 0) {
            velX = MathUtil.randomJitter(1, 2);
        } else {
            velX = 0;
        }
      } else if (MathUtil.random(10) == 0) {
          velX = MathUtil.randomJitter(1, 2);
      } else {
          velX = 0;
      }

      for (int i = 0; i < particles.size(); i++) {
        Particle drop = (Particle) particles.elementAt(i);
        drop.update();

        // wrap around the visible screen horizontally
        if (drop.x < BaseScreen.cursor.x) {
          drop.x += Screen2.width;
        } else if (drop.x > BaseScreen.cursor.x + Screen2.width) {
          drop.x -= Screen2.width;
        }

        if (drop.age >= drop.lifetime) {
            particles.removeAt(i);
            i--;
        }
      }

      // From tick 140 to 180, drops are seeded across the visible screen, one slot per 10 px
      // column with a one-in-four chance each. Their lifetime of about Screen2.height / 5 at 5 px
      // per tick lets a drop cover roughly the screen's height; a width of 240 gives 23 columns.
      if (this.ticks >= 140 && this.ticks <= 180) {
        for (int i = 0; i < Screen2.width / 10 - 1; i++) {
          if (MathUtil.random(4) == 0) {
            Particle drop = new Particle(BaseScreen.cursor.x + 5 + i * 10 + MathUtil.random(3),
                                         this.posY);
            drop.vy = 5;
            drop.vx = MathUtil.randomSigned(2);
            drop.lifetime = Screen2.height / 5 + MathUtil.randomSigned(10);
            drop.frame = MathUtil.random(9);
            particles.add(drop);
          }
        }
      }

      posX += velX;
      this.posY += velY;

      if (this.ticks >= duration && particles.size() == 0) {
          finish();
          return;
      }

      break;
    case 154:
    case 155:
      for (int i = 0; i < particles.size(); i++) {
        Particle orbit = (Particle) particles.elementAt(i);
        // Particles orbit the centre, with mode used as the angle, which advances 30 degrees per
        // tick; the radius term uses accel, which shrinks by 2 each tick, so the ring contracts.
        orbit.x = MathUtil.cos(MathUtil.normalizeAngle(orbit.mode)) * accel / 1000 + posX;
        orbit.y = MathUtil.sin(MathUtil.normalizeAngle(orbit.mode)) * accel / 1000 + this.posY;
        orbit.mode += 30;
      }

      accel -= 2;

      if (this.ticks >= duration) {
          finish();
          return;
      }

      break;
    case 156:
      // The time limit here uses tenths (divided by 100), and a missing target also ends it.
      if ((game.clock - startTime) / 100L >= speed || target == null) {
          finish();
      }

      if (target != null) {
          posX = target.x;
          this.posY = target.y - target.height;
      }

      // anchorY drifts by velY, and an upward start speed decays by 1 per tick to 0.
      anchorY += velY;

      if (velY < 0) {
          velY++;
          return;
      }

      break;
    case 157:
      posX += velX;

      if (this.ticks >= duration) {
          finish();
          return;
      }

      break;
    case 158:
      // Trail effects of id 108 (random sub-ids 7 to 9) spawn behind on every third tick and on
      // every tick from 30 on; from tick 30 a second trail spawns on the opposite side.
      if (this.ticks % 3 == 0 || this.ticks >= 30) {
          effects.spawn((short) 108, (byte) MathUtil.randomRange(7, 9),
                              posX - spread * 5, this.posY + 5, (byte) 0, owner);
      }

      if (this.ticks >= 30) {
          effects.spawn((short) 108, (byte) MathUtil.randomRange(7, 9),
                              posX + spread * 5, this.posY - 5, (byte) 0, owner);
      }

      // Ticks 30 to 36 are 7 ticks of boost, adding -21 to velY and -7 * spread to velX in total.
      if (this.ticks >= 30 && this.ticks <= 36) {
          velY -= 3;
          velX -= spread;
      }

      for (int i = 0; i < particles.size(); i++) {
        Particle drop = (Particle) particles.elementAt(i);
        drop.update();

        if (drop.x < BaseScreen.cursor.x) {
          drop.x += Screen2.width;
        } else if (drop.x > BaseScreen.cursor.x + Screen2.width) {
          drop.x -= Screen2.width;
        }

        if (drop.age >= drop.lifetime) {
            particles.removeAt(i);
            i--;
        }
      }

      if (this.ticks == 50) {
          holdX = 0;
      }

      // Ticks 40, 42, 44, 46 and 48 drop five effects of id 120 stepping Screen2.width / 5 across
      // the screen, from the left or, when dir is 2, from the right. With width 240, tick 44 puts
      // one at cursor.x + 116.
      if (this.ticks >= 40 && this.ticks <= 48 && this.ticks % 2 == 0 && !game.paused) {
        int x = BaseScreen.cursor.x + 20 + (this.ticks - 40) / 2 * (Screen2.width / 5);

        if (dir == 2) {
          x = BaseScreen.cursor.x + Screen2.width - 20 - (this.ticks - 40) / 2 * (Screen2.width / 5);
        }

        effects.spawn((short) 120, 0, x, BaseScreen.cursor.y + 50, dir, owner);
      }

      // Ticks 50, 52 and 54 add three more effects of id 120 spaced Screen2.width / 3 apart, 20 px
      // higher than the first row.
      if (this.ticks >= 50 && this.ticks <= 54 && this.ticks % 2 == 0) {
        int x = BaseScreen.cursor.x + 40 + (this.ticks - 50) / 2 * (Screen2.width / 3);

        if (dir == 2) {
          x = BaseScreen.cursor.x + Screen2.width - 20 - (this.ticks - 50) / 2 * (Screen2.width / 3);
        }

        effects.spawn((short) 120, 0, x, BaseScreen.cursor.y + 30, dir, owner);
      }

      // From tick 40 to 90, drops are seeded along the top of the visible screen in the same
      // column pattern as case 153.
      if (this.ticks >= 40 && this.ticks <= 90) {
        for (int i = 0; i < Screen2.width / 10 - 1; i++) {
          if (MathUtil.random(4) == 0) {
            Particle drop = new Particle(BaseScreen.cursor.x + 5 + i * 10 + MathUtil.random(3),
                                         BaseScreen.cursor.y - 10);
            drop.vy = 5;
            drop.vx = MathUtil.randomSigned(2);
            drop.lifetime = Screen2.height / 5 + MathUtil.randomSigned(10);
            drop.frame = MathUtil.random(9);
            particles.add(drop);
          }
        }
      }

      posX += velX;
      this.posY += velY;

      if (this.ticks >= duration && particles.size() == 0) {
          finish();
          return;
      }

      break;
    case 160:
      for (int i = 0; i < particles.size(); i++) {
        Particle segment = (Particle) particles.elementAt(i);
        segment.x += segment.vx;
        segment.y += segment.vy;

        // Segments sag downward during ticks 6 to 12 and rise otherwise; after tick 10 the inner
        // segments flicker between frames 2 and 3 while the two end segments are marked removed.
        if (this.ticks >= 6 && this.ticks <= 12) {
            segment.vy = 1;
        } else {
            segment.vy = -1;
        }

        if (this.ticks > 10) {
          if (i != 0 && i != particles.size() - 1) {
              segment.frame = 2 + MathUtil.random(2);
          } else {
              segment.removed = true;
          }
        } else if (this.ticks > 14 && i == 1) {
            segment.removed = true;
        }
      }

      if (this.ticks >= duration) {
          finish();
          return;
      }

      break;
    case 161:
      for (int i = 0; i < particles.size(); i++) {
        Particle spark = (Particle) particles.elementAt(i);
        spark.update();

        if (spark.age >= spark.lifetime) {
            particles.removeAt(i);
            i--;
        }
      }

      // Until tick 20 - delay the effect jitters by randomly reversing velX; after that, both
      // speeds decay toward zero, with velY decaying only while it is negative.
      if (this.ticks < 20 - delay) {
        if (MathUtil.random(4) == 0) {
            velX = -velX;
        }
      } else {
        if (velX > 0) {
          velX--;
        }

        if (velX < 0) {
          velX++;
        }

        if (velY < 0) {
          velY++;
        }
      }

      // A burst of 7 or more sparks fires at tick 20 + baseY - delay, in hundredths (posX * 100).
      // With delay 0 and baseY 5 it fires at tick 25.
      if (this.ticks == 20 + baseY - delay) {
        int count = 7 + MathUtil.random(3);

        for (int i = 0; i < count; i++) {
          Particle spark = new Particle();
          spark.x = posX * 100 + MathUtil.randomSigned(200);
          spark.y = this.posY * 100 + MathUtil.randomSigned(200);
          spark.vx = MathUtil.randomSigned(200);
          spark.vy = MathUtil.randomSigned(200);
          spark.frame = 2 + MathUtil.random(2);
          spark.lifetime = 6 + MathUtil.random(3);
          particles.add(spark);
        }
      }

      posX += velX;
      this.posY += velY;

      if (this.ticks >= duration && particles.size() == 0) {
          finish();
          return;
      }

      break;
    case 162:
      // Vertical movement stops at tick 20; ticks 100, 105 and 110 spawn effect 10 at the target's
      // lifted mid-body.
      if (this.ticks == 20) {
          velY = 0;
      }

      if (this.ticks == 100 || this.ticks == 105 || this.ticks == 110) {
        effects.spawn((short) 10, 0, target.x,
                            target.y - target.lift - target.height / 2, dir, target);
      }

      // Between ticks 31 and 119 the target's lift rises as (ticks - 20) / 10, from 1 up to 9.
      if (this.ticks > 30 && this.ticks < 120) {
          target.lift = (this.ticks - 20) / 10;
      }

      this.posY += velY;
      posX += velX;

      // At tick 114 the effect relaunches from the target's body in hundredths, at 50 px per tick
      // horizontally (negated when the target's heading is 0) and -15 vertically.
      if (this.ticks == 114) {
        posX = target.x * 100;
        this.posY = (target.y - target.lift - target.height / 2) * 100;
        velX = 50;

        if (target.heading == 0) {
            velX = -50;
        }

        velY = -15;
      }

      if (this.ticks >= duration) {
        // When the target is the session actor, the main panel is reloaded from playerData and the
        // session is reset before effects.clearAll() runs.
        if (target == effects.session) {
            GameScreen.waiting = true;
            game.mainPanel.mode = 1;
            game.mainPanel.load(game.playerData);
            game.mainPanel.selected = 0;
            effects.session.reset();
            game.refresh();
        }

          effects.clearAll();
          finish();
          return;
      }

      break;
    case 163:
      if (this.ticks >= duration) {
          finish();
          return;
      }

      break;
    case 164:
      // cycle loops through 0, 1 and 2, one step per tick.
      cycle++;
      if (cycle > 2) {
          cycle = 0;
      }

      boolean done = true;

      for (int i = 0; i < particles.size(); i++) {
        Particle star = (Particle) particles.elementAt(i);

        // Stars at age 0 move until duration, then switch to age 1 and start counting. A counting
        // star is removed once (age - 1) / 2 reaches 5, that is at age 11. The effect ends once no
        // star has age 0 or above, which includes an empty list.
        if (star.age == 0) {
          done = false;

          if (this.ticks >= duration) {
              star.age = 1;
          } else {
            star.x += star.vx;
            star.y += star.vy;
          }
        } else if (star.age > 0) {
          star.age++;
          if ((star.age - 1) / 2 >= 5) {
              star.age = -1;
              particles.remove(star);
          }

          done = false;
        }
      }

      if (done) {
          finish();
          return;
      }

      break;
    case 165:
      // cycle loops through 0 to 3, advancing only on even game frames; the effect ends as soon as
      // the owner's stance is not 5.
      if (game.frame % 2 == 0) {
          cycle++;
      }

      if (cycle > 3) {
          cycle = 0;
      }

      if (owner.stance != 5) {
          finish();
          return;
      }

      break;
    case 166:
      // Each tick lane moves one step through buffer, and the entry there becomes cycle; once lane
      // exceeds buffer.length, it is reset to 0 and the effect finishes.
      lane++;

      if (lane > buffer.length) {
          lane = 0;
          finish();
      }

      if (lane < buffer.length - 1) {
          cycle = buffer[lane];
          return;
      }

      break;
    case 168:
      // Particles move with one unit of gravity per tick and are kept until the effect ends at
      // duration.
      for (int i = 0; i < particles.size(); i++) {
        Particle debris = (Particle) particles.elementAt(i);
        debris.update();
        debris.vy++;
      }

      if (this.ticks >= duration) {
          finish();
          return;
      }

      break;
    case 175:
      // Same as case 40, except that tick 4 spawns only two effects, both centred under the
      // effect.
      if (target != null) {
          posX = target.x;
          this.posY = target.y - target.height - 20;

        if (this.ticks == 4) {
            effects.spawn((short) 38, 0, target.x, target.y - target.height / 2, dir, owner);
        }
      }

      if (this.ticks == 4 && !game.paused) {
        int tile = game.tileMap.tileAt(posX, this.posY + 85);

        if (tile == 0 || tile == 2) {
            effects.spawn((short) 63, 0, posX, this.posY + 75, dir, owner);
            effects.spawn((short) 110, 0, posX, this.posY + 75, dir, owner);
        }
      }

      if (this.ticks > duration) {
          finish();
          return;
      }

      break;
    case 177:
      // Vertical-only drift, ended by duration.
      this.posY += velY;

      if (this.ticks >= duration) {
          finish();
          return;
      }

      break;
    default:
      // Any id without its own case just lives for duration ticks and then finishes.
      if (this.ticks >= duration) {
        finish();
      }

      break;
    }
}

}
