/*
 * Advances a family of effects by one frame at a time, with the effect's type number choosing
 * among many movement and spawning branches. update() increments the inherited tick counter and
 * then runs exactly one switch branch. Branches move the effect by its velocity, keep the shared
 * particles list of Particle or Projectile objects moving and trimmed, pin the effect to a target
 * Actor, and start follow-up effects through EffectSender and ShotEffect on fixed ticks. A branch
 * ends the effect with markFinished() once tick reaches duration, once a wall-clock limit measured
 * from startTime or createdAt passes, or once its particles have all expired. update() is meant to
 * run once per frame, and the fields a branch reads (target, frameIds, frames, startTime,
 * angleStep) must be set before it runs.
 */
package unnamed;

/**
 * Adds per-type state on top of the inherited tick, position, velocity, target-point and duration
 * fields that update() reads and writes.
 */
public final class BossAI extends BaseEffect
{
    /**
     * Sub-variant of the effect type, 0 unless set. Branches 6, 39, 41, 73/74, 75/78, 102, 113,
     * 127 and 132 use it to pick offsets, counts, directions or the follow-up effect.
     */
    private byte kind = 0;
    /**
     * Holds Particle objects for most types and Projectile objects for types 7, 96 and 126. Each
     * branch casts the elements to the class it expects, so a type must only ever put that class
     * into the list. Many branches wait for this list to become empty before they finish.
     */
    private ObjectList particles = new ObjectList();
    /**
     * Subtracted from 20 in type 161, so it brings forward both the end of the sign-flipping phase
     * and the tick of the burst.
     */
    private int frameOffset = 0;
    /**
     * Delays the burst in type 161. The burst fires at tick 20 + extraFrames - frameOffset, so
     * extraFrames 4 with frameOffset 2 fires at tick 22.
     */
    private int extraFrames;
    /**
     * Actor that this effect follows, moves or reports on. Many branches test it for null before
     * they use it, and several treat target.state == 4 as a reason to stop following it or to end
     * the effect.
     */
    private Actor target;
    /**
     * Type 88 indexes this array by tick, so it needs more entries than duration. Type 119 uses
     * its length as the lifetime of each particle.
     */
    private int[] frameIds;
    /**
     * Game.currentTime reference point for the wall-clock limits in types 96, 130, 131/152, 150
     * and 156.
     */
    private long startTime;
    /**
     * Wall-clock limit compared with Game.currentTime - startTime. Type 96 compares it against raw
     * milliseconds, types 130, 131/152 and 150 against whole seconds (/1000) and type 156 against
     * tenths of a second (/100). For example, angleStep 3 ends type 130 once 3000 ms have passed.
     */
    private int angleStep;
    /**
     * Sequence of values that type 166 copies into cycle, one per update.
     */
    private int[] frames;
    /**
     * Current position in frames for type 166. It is incremented before frames is read, so the
     * first update reads index 1.
     */
    private int frameIndex;


    // Advances the effect by one frame; each effect type has its own motion and spawning rules.
    public final void update()
    {
        // Pre-increment, so the first update sees tick 1 and checks such as tick == 1 fire on the
        // first frame.
        ++tick;
        switch (effectType) {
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

            // Straight-line group: the position advances by the velocity every frame.
            posX = posX + velX;
            posY = posY + velY;

            // Only an overshoot to the right is clamped. Once pinned at targetX, posY climbs in
            // steps of 5 until it reaches targetY + 20. For example, with targetY 100 and posY 90
            // it goes 95, 100 and so on up to 120, then stays there.
            if (posX > targetX) {
                posX = targetX;
                if (posY < targetY + 20)
                    posY = posY + 5;
            }

            // tick starts at 1, so an effect with duration 10 is shown for 10 updates.
            if (tick >= this.duration) markFinished();
            break;

        case 6:

            // Kind 3 keeps a trail: each trail point ages by one per frame and is dropped once its
            // age reaches trailSprite.maxAge.
            if (kind == 3) {
                for (int i = 0; i < particles.size(); ++i) {
                    Particle particle = (Particle) particles.get(i);
                    particle.age++;

                    if (particle.age >= trailSprite.maxAge) {
                        particles.removeAt(i);
                    }
                }

                // A new trail point is added every third tick while the effect is still running,
                // and none are added when Game.lowGraphics is set.
                if (tick < this.duration && tick % 3 == 0 && !Game.lowGraphics) {
                    Particle particle = new Particle(posX, posY);
                    particles.add(particle);
                }
            }

            posX = posX + velX;
            posY = posY + velY;

            // Acceleration is applied after the move, so it first affects the next frame. With
            // velY -6 and accel 2 the vertical steps are -6, -4, -2, 0, 2 and so on.
            velY = velY + accel;

            // Kind 3 also waits for its trail to empty, so the trail can fade out after the effect
            // itself has stopped.
            if (tick >= this.duration && (kind != 3 || particles.size() == 0)) {
                if (effectType == 128)
                    EffectSender.spawn((short) 92, 0, posX / 100, posY / 100, side, screen);
                markFinished();
            }
            break;

        case 7:

            // Each projectile that reaches its lifetime is removed and leaves an impact ShotEffect
            // at its endX/endY. The i-- keeps the loop index on the element that moved into the
            // freed slot.
            for (int i = 0; i < particles.size(); i++) {
                Projectile projectile = (Projectile) particles.get(i);

                projectile.update();

                if (projectile.age >= projectile.lifetime) {
                    particles.remove(projectile);
                    ShotEffect.spawn((short) 1, 0, projectile.endX, projectile.endY, side, screen);
                    i--;
                }
            }

            // Four shots, on ticks 10, 13, 16 and 19. Each aims 140 units ahead of the player in
            // its facing direction; direction 0 gives -140.
            if (tick == 10 || tick == 13 || tick == 16 || tick == 19) {
                targetX = posX + (player.direction == 0 ? -140 : 140);
                targetY = posY;
                // refreshTarget() runs after the default aim point is set and before dx and dy are
                // read, so any change it makes to targetX or targetY is what the shot aims at.
                refreshTarget();
                int dx = targetX - posX;
                int dy = targetY - posY;
                // The angle from angleTo is turned into the projectile's type by headingFor.
                int degree = MathUtil.angleTo(dx, dy);
                Projectile projectile = aimProjectile(dx, dy, new Projectile());
                projectile.type = headingFor(degree);
                particles.add(projectile);

                // Muzzle effect at the effect's own position for each shot fired.
                ShotEffect.spawn((short) 3, 0, posX, posY, side, screen);
            }

            // Finishing also waits for every shot to land, so the last impact is not cut off.
            if (tick >= this.duration && particles.size() == 0) markFinished();
            break;

        case 11:
            stepSwirl();
            break;

        case 13:
            stepScatter();
            break;

        case 14:
        case 18:
            // Vertical drift only; posX is never changed here.
            posY = posY + velY;
            if (tick >= this.duration) markFinished();
            break;

        case 15:
            // Three shots on ticks 5, 10 and 15. They are offset 20, 30 and 20 units horizontally,
            // mirrored to negative offsets when side is 0.
            if (tick == 5) {
                int xd = 20;

                if (side == 0) xd = -20;

                ShotEffect.spawn((short) 16, 1, posX + xd, screen.y - player.height / 2 - 10 + 5, side, screen);
            }

            if (tick == 10) {
                int xd = 30;

                if (side == 0) xd = -30;

                ShotEffect.spawn((short) 16, 2, posX + xd, player.y - player.height / 2 + 5, side, screen);
            }

            if (tick == 15) {
                int xd = 20;

                if (side == 0) xd = -20;

                ShotEffect.spawn((short) 16, 1, posX + xd, player.y - player.height / 2 - 10 + 5, side, screen);
            }

            if (tick >= this.duration) markFinished();
            break;

        case 16:
        case 72:
            posX = posX + velX;
            if (tick >= this.duration) markFinished();
            break;

        case 17:
            // Stays alive 6 ticks past duration.
            if (tick >= this.duration + 6)
                markFinished();
            break;

        case 21:
        case 105:
            stepGrowing();
            break;

        case 22:
            stepLaunchOrDie();
            break;

        case 23:
            stepExpandTrail();
            break;

        case 24:
            followTarget();
            break;

        case 25:
            stepSparkle();
            break;

        case 27:
            stepSideShots();
            break;

        case 28:
            posY = posY + velY;
            if (tick >= this.duration)
                markFinished();

            // Spawns effect 50 on ticks 3, 9 and 15, with a random horizontal offset.
            if (tick % 6 == 3 && tick < 16) {
                EffectSender.spawn((short) 50, 0, posX + MathUtil.nextOffset(20), posY, side, screen);
            }

            // This runs after the velY move, so while the target is present and its state is not 4
            // the effect sits at the target's mid-height and the drift has no visible effect.
            // Because markFinished() does not leave the branch, this step still runs on the final
            // frame.
            if (target != null && target.state != 4) {
                posX = target.x;
                posY = target.y - target.height / 2;
            }
            break;

        case 29:
            stepLaunchTarget();
            break;

        case 30:
        case 144:
        case 145:
            stepSpreadDrops();
            break;

        case 31:
            posY = posY + velY;

            // On tick 6 a single mode-1 particle is added. The loop below keeps its vertical speed
            // equal to velY, so it moves with the effect.
            if (tick == 6) {
                Particle particle = new Particle(posX, posY);
                particle.vy = 0;
                particle.mode = 1;
                particle.variant = 0;
                particle.lifetime = 10;
                particles.add(particle);
            }

            // On tick 8 the effect and its mode-1 particle launch upward together at -25 per
            // frame.
            if (tick == 8)
                velY = -25;

            for (int i = 0; i < particles.size(); i++) {
                Particle particle = (Particle) particles.get(i);

                particle.update();

                if (particle.mode == 1)
                    particle.vy = velY;

                // Removal plus i-- keeps the loop from skipping the element that moves into this
                // slot.
                if (particle.age >= particle.lifetime) {
                    particles.remove(particle);
                    i--;
                }
            }

            // On ticks 2, 5 and 8 four mode-0 particles are spawned around the effect with upward
            // speeds of -2 minus a random amount, and with random lifetimes.
            if (tick < 10 && tick % 3 == 2) {
                for (int i = 0; i < 4; i++) {
                    Particle particle = new Particle(posX + MathUtil.nextOffset(20), posY - MathUtil.nextInt(30) + 10);
                    particle.vy = -2 - MathUtil.nextInt(4);
                    particle.mode = 0;
                    particle.variant = MathUtil.nextInt(particleSprite.spread);
                    particle.lifetime = MathUtil.nextRange(12, 20);
                    particles.add(particle);
                }
            }

            if (tick >= this.duration && particles.size() == 0)
                markFinished();
            break;

        case 32:
            // Following starts only after tick 5, so during the first five frames the effect moves
            // by its own velocity.
            if (target != null && tick > 5) {
                posX = target.x;
                posY = target.y;
            }

            // Particles are spawned on ticks 1 and 2 and then on every tick where tick % 3 == 2,
            // until duration. They start about 72 units above and fall with positive vy.
            if (tick < this.duration && (tick % 3 == 2 || tick < 3)) {
                for (int i = 0; i < 4; i++) {
                    Particle particle = new Particle(posX + MathUtil.nextOffset(20), posY + MathUtil.nextInt(30) - 72);
                    particle.vy = 2 + MathUtil.nextInt(4);
                    particle.mode = 0;
                    particle.variant = MathUtil.nextInt(particleSprite.spread);
                    particle.lifetime = MathUtil.nextRange(12, 20);
                    particles.add(particle);
                }
            }

            // velY is zeroed before the move, so tick 5 already does not move the effect.
            if (tick == 5) velY = 0;
            posY = posY + velY;

            for (int i = 0; i < particles.size(); i++) {
                Particle particle = (Particle) particles.get(i);
                particle.update();

                if (particle.mode == 1)
                    particle.vy = velY;

                if (particle.age >= particle.lifetime) {
                    particles.remove(particle);
                    i--;
                }
            }

            if (tick >= this.duration && particles.size() == 0) markFinished();
            break;

        case 33:
            // Every fifth tick a shot is fired beside the screen object, at two thirds of its
            // height. (height / 3 << 1) doubles a third, so a height of 60 gives 40 and y =
            // screen.y - bobOffset - 40 + 10.
            if (tick % 5 == 0) {
                int xd = 28;

                if (side == 0) xd = -28;

                ShotEffect.spawn((short) 25, 2, screen.x + xd, screen.y - screen.bobOffset - (screen.height / 3 << 1) + 10, side, screen);
            }

            if (tick >= this.duration) markFinished();
            break;

        case 35:
            // Nothing spawns here, so whatever is already in particles decides how long the effect
            // stays after duration.
            if (tick >= this.duration && particles.size() == 0) {
                markFinished();
            }
            break;

        case 36:
            // The effect moves only up to and including tick == duration and finishes one tick
            // later, so the last frame is stationary.
            if (tick <= this.duration) {
                posX = posX + velX;
                posY = posY + velY;
            }

            if (tick > this.duration)
                markFinished();
            break;

        case 37:
            stepSpawnBursts();
            break;

        case 38:
        case 138:
            stepHomingAttack();
            break;

        case 39:
            // Rides 20 units above the top of the target every frame.
            if (target != null) {
                posX = target.x;
                posY = target.y - target.height - 20;
            }

            // Once past duration it hands over to type 40, or to type 175 for kind 3, with the
            // target's sprite fields. It also spawns effect 108 at the target's mid-height.
            // Without a target the follow-up starts at this effect's own position and uses side
            // instead.
            if (tick > this.duration) {
                markFinished();
                if (target != null) {
                    if (kind != 3) {
                        EffectSender.spawn((short) 40, kind, target.x, target.y - target.height - 20, target.spriteId, target.spriteVariant, kind, screen);
                    } else {
                        EffectSender.spawn((short) 175, 0, target.x, target.y - target.height - 20, target.spriteId, target.spriteVariant, kind, screen);
                    }
                    EffectSender.spawn((short) 108, 8, target.x, target.y - target.height / 2, (byte) 0, screen);
                } else {
                    if (kind != 3) {
                        EffectSender.spawn((short) 40, kind, posX, posY, side, screen);
                    } else {
                        EffectSender.spawn((short) 175, 0, posX, posY, side, screen);
                    }
                }
            }
            break;

        case 40:
            if (target != null) {
                posX = target.x;
                posY = target.y - target.height - 20;

                // On tick 4 effect 38 is spawned at the target's mid-height.
                if (tick == 4) {
                    EffectSender.spawn((short) 38, 0, target.x, target.y - target.height / 2, side, screen);
                }
            }

            // Also on tick 4, the tile 85 units below is checked. Tile types 0 or 2 produce three
            // ground effects: two of type 63 ten units to either side and a type 110 in the
            // middle.
            if (tick == 4 && !Game.lowGraphics) {
                int type = Game.tileMap.tileAt(posX, posY + 85);

                if (type == 0 || type == 2) {
                    EffectSender.spawn((short) 63, 0, posX - 10, posY + 75, side, screen);
                    EffectSender.spawn((short) 110, 0, posX, posY + 75, side, screen);
                    EffectSender.spawn((short) 63, 0, posX + 10, posY + 75, side, screen);
                }
            }

            if (tick > this.duration)
                markFinished();
            break;

        case 41:
            // Kind 1 snaps to the target on the first tick and starts a type 39 effect. That
            // effect is handled by the branch above and later chains on to type 40 or 175.
            if (kind == 1 && tick == 1 && target != null) {
                posX = target.x;
                posY = target.y - target.height - 20;

                EffectSender.spawn((short) 39, 0, target.x, target.y - target.height - 20, target.spriteId, target.spriteVariant, (byte) 0, screen);
            }

            if (tick > this.duration)
                markFinished();
            break;

        case 44:
            // Every fourth tick a shot is fired 25 units from the player, mirrored when side is 0,
            // at two thirds of the player's height minus its bobOffset.
            if (tick % 4 == 0) {
                int xd = 25;

                if (side == 0) xd = -25;

                ShotEffect.spawn((short) 35, 0, player.x + xd, player.y - player.bobOffset - (player.height / 3 << 1) + 10, side, screen);
            }

            if (tick >= this.duration) markFinished();
            break;

        case 47:
            for (int i = 0; i < particles.size(); i++) {
                Particle particle = (Particle) particles.get(i);
                particle.update();

                if (particle.age >= particle.lifetime) {
                    particles.remove(particle);
                    i--;
                }
            }

            // Finishes as soon as the list is empty, without waiting for duration. A list that is
            // empty on the first update ends the effect at once.
            if (particles.size() == 0)
                markFinished();
            break;

        case 48:
        case 50:
        case 120:
            // vy grows by one after each update, so these particles fall faster every frame. They
            // are never removed here, so duration alone ends the effect.
            for (int i = 0; i < particles.size(); i++) {
                Particle particle = (Particle) particles.get(i);
                particle.update();
                particle.vy++;
            }

            if (tick >= this.duration) markFinished();
            break;

        case 49:
            posX = posX + velX;
            posY = posY + velY;

            // Once duration is reached it spawns effect 50 at the target's mid-height and starts
            // attack 2 on the target before finishing.
            if (tick >= this.duration) {
                EffectSender.spawn((short) 50, 0, target.x, target.y - target.height / 2, side, screen);
                startAttack(2, target);
                markFinished();
            }
            break;

        case 51:
            if (tick >= this.duration)
                markFinished();
            break;

        case 54:
            stepConeAura();
            break;

        case 55:
            if (target != null) {
                posX = target.x;
                posY = target.y;
            }

            if (tick >= this.duration)
                markFinished();
            break;

        case 56:
            // On tick 3 the target is moved to this effect's position. Both its current and
            // previous coordinates are overwritten so that they agree after the move.
            if (tick == 3 && target != null && target.state != 4) {
                target.x = posX;
                target.y = posY;
                target.prevX = posX;
                target.prevY = posY;
            }

            // When the effect ends it also sets the target inactive.
            if (tick >= this.duration) {
                target.active = false;
                markFinished();
            }
            break;

        case 59:
            stepTileCheck();
            break;

        case 60:
        case 107:
            for (int i = 0; i < particles.size(); i++) {
                Particle particle = (Particle) particles.get(i);
                particle.update();
            }

            if (tick >= this.duration) markFinished();
            break;

        case 62:
            // A segment is added on each odd tick up to duration - 20. The first gets variant 0, a
            // segment on tick duration - 20 gets variant 2 and the rest get variant 1. With
            // duration 41 the segments land on ticks 1 to 21 and tick 21 gets variant 2; with an
            // even duration no segment gets variant 2.
            if (tick <= this.duration - 20 && tick % 2 == 1) {
                Particle particle = new Particle(posX, posY);

                if (tick == 1) particle.variant = 0;
                else if (tick == this.duration - 20) particle.variant = 2;
                else particle.variant = 1;

                particles.add(particle);
            }

            posX = posX + velX;

            if (tick >= this.duration) markFinished();
            break;

        case 69:
        case 83:
            // Lifetime here is measured in wall-clock milliseconds since createdAt, not in ticks.
            if (Game.currentTime - createdAt >= lifeMillis) markFinished();

            for (int i = 0; i < particles.size(); i++) {
                Particle particle = (Particle) particles.get(i);
                // Each particle bounces between y 0 and -30: vy flips when the particle is moving
                // down at or below 0, or moving up at or above -30. For example, y -3 with vy 3
                // moves to 0, then flips and moves back to -3.
                if ((particle.vy > 0 && particle.y >= 0) || (particle.vy < 0 && particle.y <= -30))
                    particle.vy = -particle.vy;
                particle.y = particle.y + particle.vy;
            }
            break;

        case 70:
            for (int i = 0; i < particles.size(); i++) {
                Particle particle = (Particle) particles.get(i);
                if ((particle.vy > 0 && particle.y >= 0) || (particle.vy < 0 && particle.y <= -30))
                    particle.vy = -particle.vy;
                particle.y = particle.y + particle.vy;
            }

            // On tick 30 the target is moved to the stored target point.
            if (tick == 30) {
                target.x = targetX;
                target.y = targetY;
            }

            if (tick >= this.duration) markFinished();
            break;

        case 73:
        case 74:
            // kind chooses which two coordinates shift by accel each frame, and in which
            // directions. For example, kind 3 adds accel to posX and to targetY, and kind 0
            // subtracts it from targetX and adds it to posY. A kind outside 0 to 4 leaves every
            // coordinate unchanged.
            if (kind == 3) {
                posX = posX + accel;
                targetY = targetY + accel;
            } else if (kind == 0) {
                targetX = targetX - accel;
                posY = posY + accel;
            } else if (kind == 1) {
                posX = posX - accel;
                targetY = targetY - accel;
            } else if (kind == 2) {
                targetX = targetX + accel;
                posY = posY - accel;
            } else if (kind == 4) {
                targetX = targetX + accel;
                posY = posY + accel;
            }

            if (tick >= this.duration) markFinished();
            break;

        case 75:
        case 78:
            // The effect holds still for the first 10 ticks and then moves by its velocity.
            if (tick > 10) {
                posX = posX + velX;
                posY = posY + velY;
            }

            // Until duration + 10, every kind except 1 emits particles each tick: exactly one for
            // kind 0, otherwise a random count from nextRange(1, 4).
            if (kind != 1 && tick < this.duration + 10) {
                int n = MathUtil.nextRange(1, 4);
                if (kind == 0) n = 1;
                for (int i = 0; i < n; i++) {
                    Particle particle = new Particle(posX + MathUtil.nextOffset(4), posY + MathUtil.nextOffset(4));
                    particle.variant = MathUtil.nextInt(3);
                    particle.vy = -1 + MathUtil.nextInt(3);
                    particle.vx = MathUtil.nextOffset(2);
                    particle.lifetime = 8 + MathUtil.nextInt(4);
                    particles.add(particle);
                }
            }

            // Emitted particles fall under gravity, gaining 1 in vy per frame, until their
            // lifetime ends.
            for (int i = 0; i < particles.size(); i++) {
                Particle particle = (Particle) particles.get(i);
                particle.update();
                particle.vy++;
                if (particle.age >= particle.lifetime) {
                    particles.remove(particle);
                    i--;
                }
            }

            // Emission runs until duration + 10, so the finish check uses the same bound and also
            // waits for the last particles.
            if (tick >= this.duration + 10 && particles.size() == 0) markFinished();
            break;

        case 76:
            for (int i = 0; i < particles.size(); i++) {
                Particle particle = (Particle) particles.get(i);
                particle.update();

                if (particle.age >= particle.lifetime) {
                    particles.remove(particle);
                    i--;
                }
            }

            if (particles.size() == 0) markFinished();
            break;

        case 79:
            posY = posY + velY;
            if (tick >= this.duration)
                markFinished();
            break;

        case 84:
            for (int i = 0; i < particles.size(); i++) {
                Particle particle = (Particle) particles.get(i);
                particle.update();

                // Past its lifetime a particle switches to variant 2 at 2 ticks over, to variant 3
                // at 4 over, and is removed at 6 over. With lifetime 10 that is age 12, age 14 and
                // age 16.
                if (particle.age > particle.lifetime) {
                    if (particle.age - particle.lifetime == 2)
                        particle.variant = 2;

                    if (particle.age - particle.lifetime == 4)
                        particle.variant = 3;

                    if (particle.age - particle.lifetime == 6) {
                        particles.remove(particle);
                        i--;
                    }
                }
            }

            if (particles.size() == 0 && tick >= this.duration)
                markFinished();
            break;

        case 85:
            stepBallSpawnSelf();
            break;

        case 87:
        case 128:
            posX = posX + velX;
            posY = posY + velY;

            // Same ballistic step as type 6, with acceleration added after the move.
            velY = velY + accel;

            if (tick >= this.duration) {
                new StringBuffer("vo day 1 typesub = ").append(kind).toString();
                // Type 128 ends by spawning effect 4 when kind is above 20 and effect 92
                // otherwise. The coordinates are divided by 100 first, so this branch's positions
                // are in units 100 times finer than those of the spawned effect.
                if (effectType == 128) {
                    new StringBuffer("vo day 2 typesub = ").append(kind).toString();
                    if (kind > 20) {
                        EffectSender.spawn((short) 4, 0, posX / 100, posY / 100, side, screen);
                    } else {
                        EffectSender.spawn((short) 92, 0, posX / 100, posY / 100, side, screen);
                    }
                }
                markFinished();
            }
            break;

        case 88:
            posY = posY + velY;

            // While still stationary, the effect starts falling at 3 per frame on the first tick
            // whose frameIds entry is 4. Because this reads frameIds[tick], the array must be
            // longer than duration.
            if (velY == 0 && frameIds[tick] == 4)
                velY = 3;

            if (tick >= this.duration)
                markFinished();
            break;

        case 93:
            for (int i = 0; i < particles.size(); i++) {
                Particle particle = (Particle) particles.get(i);

                particle.update();
                // Gravity, applied after each particle's own update.
                particle.vy++;

                if (particle.age >= particle.lifetime) {
                    particles.remove(particle);
                    i--;
                }
            }

            if (tick > 0 && particles.size() == 0)
                markFinished();
            break;

        case 95:
            for (int i = 0; i < particles.size(); i++) {
                Particle particle = (Particle) particles.get(i);
                particle.update();

                // Particles that rise more than 60 above their baseY wrap back down to it. This
                // branch has no finish condition of its own.
                if (particle.y < particle.baseY - 60)
                    particle.y = particle.baseY;
            }
            break;

        case 96:
            for (int i = 0; i < particles.size(); i++) {
                Projectile projectile = (Projectile) particles.get(i);

                projectile.age++;

                // Each projectile flies freely until its lifetime ends. After that it stays pinned
                // at the target's mid-height while a target exists.
                if (projectile.age < projectile.lifetime) {
                    projectile.x = projectile.x + projectile.vx;
                    projectile.y = projectile.y + projectile.vy;
                } else {
                    if (target != null) {
                        projectile.vx = 0;
                        projectile.vy = 0;
                        projectile.x = target.x;
                        projectile.y = target.y - target.height / 2;
                    }

                    // Losing the target, or the target reaching state 4 or reporting isDone(),
                    // clears all projectiles and ends the effect.
                    if (target == null || target.state == 4 || target.isDone()) {
                        particles.clear();
                        markFinished();
                    }
                }
            }

            // When the millisecond limit expires, each remaining projectile bursts into three
            // type-4 effects at x - 20, x and x + 20. Their heights are y - 20, y and y - 20,
            // because j % 2 * 20 gives 0, 20 and 0.
            if (Game.currentTime - startTime >= angleStep) {
                for (int i = 0; i < particles.size(); i++) {
                    Projectile projectile = (Projectile) particles.get(i);

                    for (int j = 0; j < 3; j++) {
                        EffectSender.spawn((short) 4, 0, projectile.x - 20 + j * 20, projectile.y - 20 + j % 2 * 20, side, screen);
                    }
                }

                particles.clear();
                markFinished();
            }
            break;

        case 97:
            posX = posX + velX;
            posY = posY + velY;

            // The impact effect is spawned on the exact tick equal to duration, and the effect
            // finishes 5 ticks later.
            if (tick == duration && target != null)
                EffectSender.spawn((short) 35, 0, target.x, target.y - target.height / 2, side, screen);

            if (tick >= this.duration + 5)
                markFinished();
            break;

        case 98:
        case 99:
            // A particle is added every third tick up to duration - 5, and each one is dropped
            // after 5 ticks. The finish check runs before this frame's aging, so the effect can
            // last one frame longer than its last particle needs.
            if (tick % 3 == 0 && tick <= this.duration - 5) {
                Particle particle = new Particle(posX + MathUtil.nextOffset(30), posY + MathUtil.nextOffset(10));
                particles.add(particle);
            }

            if (tick >= this.duration && particles.size() == 0)
                markFinished();

            for (int i = 0; i < particles.size(); i++) {
                Particle particle = (Particle) particles.get(i);
                particle.age++;

                if (particle.age >= 5) {
                    particles.remove(particle);
                    i--;
                }
            }
            break;

        case 101:
        case 104:
            // Two bursts, on ticks 3 and 6, each with a random count between 4 and 7 of upward
            // particles. Particles here are removed only once age is strictly greater than
            // lifetime.
            if (tick == 3 || tick == 6) {
                int n = MathUtil.nextRange(4, 7);
                for (int i = 0; i < n; i++) {
                    Particle particle = new Particle(posX + MathUtil.nextOffset(20), posY + MathUtil.nextOffset(10));
                    particle.lifetime = MathUtil.nextRange(8, 11);
                    particle.vy = -MathUtil.nextRange(5, 7);
                    particles.add(particle);
                }
            }

            for (int i = 0; i < particles.size(); i++) {
                Particle particle = (Particle) particles.get(i);
                particle.update();

                if (particle.age > particle.lifetime) {
                    particles.remove(particle);
                    i--;
                }
            }

            if (particles.size() == 0 && tick >= this.duration)
                markFinished();
            break;

        case 102:
            // Sits 6 units right of the target for kind 0, or 6 units left for any other kind, and
            // 14 units below its mid-height.
            if (target != null) {
                if (kind == 0)
                    posX = target.x + 6;
                else
                    posX = target.x - 6;

                posY = target.y - target.height / 2 + 14;
            }

            if (tick >= this.duration) markFinished();
            break;

        case 103:
            // The sign flips to -1 at tick 15 for the rest of the effect.
            if (tick == 15) sideSign = -1;
            if (tick >= this.duration) markFinished();
            break;

        case 106:
            // While the effect is running, a target in state 4 is put back into state 2 with timer
            // 10, on every frame.
            if (target != null && target.state == 4) {
                target.state = 2;
                target.timer = 10;
            }

            if (tick >= this.duration) markFinished();
            break;

        case 108:
            for (int i = 0; i < particles.size(); i++) {
                Particle particle = (Particle) particles.get(i);

                // vy grows only on even ages, which gives half-strength gravity.
                if (particle.age % 2 == 0)
                    particle.vy++;

                particle.update();
            }

            if (tick >= this.duration) markFinished();
            break;

        case 110:
        case 115:
            stepDoubleTrail();
            break;

        case 111:

            // Particles are spawned around the origin rather than at posX/posY, so their
            // coordinates are relative to the followed position.
            if (target != null) {
                posX = target.x;
                posY = target.y;
            }

            for (int i = 0; i < particles.size(); i++) {
                Particle particle = (Particle) particles.get(i);

                particle.update();
                // Particles that rise past -210 are removed, and the i-- keeps the index aligned.
                if (particle.y < -210) {
                    particles.removeAt(i);
                    i--;
                }
            }

            if (tick % 2 == 1) {
                for (int i = 0; i < 3; i++) {
                    Particle particle = new Particle(MathUtil.nextOffset(20), -5 + MathUtil.nextInt(10));
                    particle.vy = -MathUtil.nextRange(12, 20);
                    particle.variant = MathUtil.nextInt(particleSprite.spread);
                    particles.add(particle);
                }
            }

            if (tick >= this.duration)
                markFinished();
            break;

        case 112:
            // phaseTicks ramps over the last six ticks as 3 - (duration - tick) / 2. With duration
            // 20, ticks 14 to 20 give 0, 1, 1, 2, 2, 3, 3; earlier ticks give 0.
            if (tick >= this.duration - 6) {
                phaseTicks = 3 - (this.duration - tick) / 2;
            } else phaseTicks = 0;

            if (tick >= this.duration) markFinished();
            break;

        case 113:
            if (tick == 1) {
                EffectSender.spawn((short) 63, 3, posX, posY, side, screen);
            }

            // On ticks 1 to 7 a ring of particles is emitted: 4 for kind 0, 5 for kind 1 and 8 for
            // kind 2. They are spaced 360 / amount apart from a random start below that spacing,
            // so 8 particles sit 45 apart.
            if (tick < 8) {
                int amount = 4;
                int cx = -1;

                if (kind == 1) {
                    amount = 5;
                    cx = 0;
                } else if (kind == 2) {
                    amount = 8;
                }

                int diff = 360 / amount;
                int r = MathUtil.nextInt(diff);

                for (int i = 0; i < amount; i++) {
                    Particle particle = new Particle();
                    // Positions are kept in thousandths of a unit. The ring turns 5 more per tick,
                    // and its radius is tick * accel horizontally and tick * (accel - 4)
                    // vertically, so later rings are wider and flatter.
                    particle.x = posX * 1000 + MathUtil.sin(MathUtil.angleIndex(r + diff * i) + tick * 5) * tick * accel;
                    particle.y = posY * 1000 + MathUtil.cos(MathUtil.angleIndex(r + diff * i) + tick * 5) * tick * (accel - 4);
                    int currentTick = tick;
                    particle.mode = 0;
                    particle.style = 1;

                    // Kind 2 gives the even-numbered particles variant 1. For the other kinds cx
                    // selects one index: index 0 for kind 1, and none for kind 0 because cx stays
                    // -1.
                    if (kind == 2) {
                        if (i % 2 == 0)
                            particle.variant = 1;
                    } else {
                        if (cx == i)
                            particle.variant = 1;
                    }

                    particles.add(particle);
                }
            }

            for (int i = 0; i < particles.size(); i++) {
                Particle particle = (Particle) particles.get(i);

                particle.age++;

                // On a particle's first aged frame its tile is checked. A tile of type 0 or 2
                // spawns effect 66, any other tile marks the particle hit so that it is removed.
                // Effect 110 is also spawned with a one-in-six chance.
                if (particle.age == 1) {
                    if (particle.mode == 0) {
                        int type = Game.tileMap.tileAt(particle.x / 1000, particle.y / 1000);

                        if (type != 0 && type != 2) {
                            particle.hit = true;
                        } else {
                            EffectSender.spawn((short) 66, particle.variant == 1 ? 0 : 1, particle.x / 1000, particle.y / 1000, side, screen);
                        }
                    }

                    if (MathUtil.nextInt(6) == 0) {
                        EffectSender.spawn((short) 110, particle.variant == 1 ? 0 : 1, particle.x / 1000, particle.y / 1000, side, screen);
                    }
                }

                // age / 3 is compared with particleSprite.maxAge, so each sprite frame lasts three
                // updates before the particle is removed.
                if (particle.age / 3 >= particleSprite.maxAge || particle.hit) {
                    particles.remove(particle);
                    i--;
                }
            }

            if (tick >= this.duration && particles.size() == 0)
                markFinished();
            break;

        case 114:
            posX = posX + velX;

            if (tick >= this.duration) markFinished();
            break;

        case 116:
            for (int i = 0; i < particles.size(); i++) {
                Particle particle = (Particle) particles.get(i);
                particle.update();

                if (particle.age >= particle.lifetime) {
                    particles.remove(particle);
                    i--;
                }
            }

            // Two spawners run here. On ticks 1, 6, 11 and so on, a one-in-two chance adds a
            // long-lived particle with lifetime 12 to 18. On ticks 1, 5, 9 and so on, a
            // short-lived particle with lifetime 4 to 7 is always added.
            if (tick % 5 == 1 && tick < this.duration && MathUtil.nextInt(2) == 0) {
                Particle particle = new Particle();
                particle.x = posX + MathUtil.nextOffset(10);
                particle.y = posY + MathUtil.nextInt(20);
                particle.vx = MathUtil.nextOffset(3);
                particle.vy = -MathUtil.nextRange(3, 7);
                particle.lifetime = MathUtil.nextRange(12, 18);
                particles.add(particle);
            }

            if ((tick % 4 == 1) && (tick < this.duration)) {
                Particle particle = new Particle();
                particle.x = posX + MathUtil.nextOffset(15);
                particle.y = posY + MathUtil.nextInt(20);
                particle.vx = MathUtil.nextOffset(3);
                particle.vy = -MathUtil.nextRange(3, 7);
                particle.lifetime = MathUtil.nextRange(4, 7);
                particles.add(particle);
            }

            if (tick >= this.duration && particles.size() == 0) markFinished();
            break;

        case 117:
            if (tick >= this.duration) markFinished();
            break;

        case 119:
            for (int i = 0; i < particles.size(); i++) {
                Particle particle = (Particle) particles.get(i);
                particle.update();

                if (particle.age >= particle.lifetime) {
                    particles.removeAt(i);
                    i--;
                }
            }

            if (tick % 3 == 0 && tick < this.duration) {
                Particle particle = new Particle();
                particle.x = posX;
                particle.y = posY;

                // Particles travel 6 units per frame toward the effect's side, or -6 when side is
                // 0.
                if (side == 0) particle.vx = -6;
                else particle.vx = 6;

                // Each particle lives exactly as many updates as frameIds has entries.
                particle.lifetime = frameIds.length;
                particles.add(particle);
            }

            if (tick >= this.duration && particles.size() == 0)
                markFinished();
            break;

        case 126:
            for (int i = 0; i < particles.size(); i++) {
                Projectile projectile = (Projectile) particles.get(i);
                projectile.update();
                if (projectile.age >= projectile.lifetime) {
                    particles.removeAt(i);
                    i--;
                }
            }

            // Phase 2 waits for the aimed projectile from phase 1 to expire. It then moves to
            // phase 3, launches one upward projectile with lifetime 8, and spawns two type-108
            // effects 4 units to either side.
            if (phase == 2 && particles.size() == 0) {
                phase = 3;

                Projectile projectile = new Projectile();
                projectile.type = 1;
                projectile.lifetime = 8;
                projectile.x = posX / 100;
                projectile.y = posY / 100;
                projectile.vy = -4;
                particles.add(projectile);

                EffectSender.spawn((short) 108, 7, posX / 100 - 4, posY / 100, side, screen);
                EffectSender.spawn((short) 108, 7, posX / 100 + 4, posY / 100, side, screen);
            }

            // The phase blocks are checked in the order 2, 1, 0. A change of phase made in a later
            // block is therefore acted on only at the next update.
            if (phase == 1) {
                phaseTicks++;
                // After 8 ticks in phase 1, an anchor is set 15 units above the screen object and
                // a projectile is aimed from it toward the effect's position. The effect's
                // coordinates are divided by 100 to match the anchor's units.
                if (phaseTicks == 8) {
                    phase = 2;
                    anchorX = screen.x;
                    anchorY = screen.y - 15;
                    Projectile projectile = new Projectile();
                    int dx = posX / 100 - anchorX;
                    int dy = posY / 100 - anchorY;
                    projectile.type = 0;
                    aimProjectileAt(dx, dy, projectile, anchorX, anchorY, posX / 100, posY / 100);
                    particles.add(projectile);
                    screen.redrawNeeded = true;
                }
            }

            if (phase == 0) {
                posX = posX + velX;
                posY = posY + velY;

                velY = velY + accel;

                // Phase 0 is ballistic until velY stops being negative, which is the top of the
                // arc. At that point the effect stops, accel becomes 6, phase 1 begins, and effect
                // 85 is spawned with the extra argument 500.
                if (velY >= 0) {
                    velX = 0;
                    velY = 0;
                    accel = 6;
                    phase = 1;

                    EffectSender.spawn((short) 85, 0, posX / 100, posY / 100, 500, side, screen);
                    phaseTicks = 0;
                }
            }

            if (tick >= this.duration)
                markFinished();
            break;

        case 127:
            // During the first three ticks screen.timer is set to 33 and screen.facing is set to
            // this effect's side.
            if (tick < 4) {
                screen.timer = 33;
                int xd = target.x;
                int dir = screen.x;

                screen.facing = side;
            }

            posX = posX + velX;
            posY = posY + velY;

            if (tick >= this.duration) {
                // The follow-up depends on kind. Kind 20 or more starts type 128. Otherwise a last
                // digit from 0 to 3, or 7, starts type 128 when kind is 10 or more and type 126
                // when it is below 10. Any other kind only labels the target. For example, kind 12
                // starts type 128, kind 5 starts type 126, and kind 15 gives typeLabelA.
                if (kind >= 20) {
                    new StringBuffer("vo day 02 typesub = ").append(kind).toString();
                    EffectSender.spawn((short) 128, kind, posX, posY, (byte) 0, target);
                } else if (kind % 10 <= 3 || kind % 10 == 7) {

                    new StringBuffer("vo day 00 typesub = ").append(kind).toString();
                    if (kind >= 10) {
                        new StringBuffer("vo day 01 typesub = ").append(kind).toString();
                        EffectSender.spawn((short) 128, kind, posX, posY, (byte) 0, target);
                    } else {
                        new StringBuffer("vo day 02 typesub = ").append(kind).toString();
                        EffectSender.spawn((short) 126, kind, posX, posY, (byte) 0, target);
                    }
                } else if (target != null) {
                    if (kind >= 10) target.label = Strings.typeLabelA;
                    else target.label = Strings.typeLabelB;
                }
                markFinished();
            }
            break;

        case 130:
            for (int i = 0; i < particles.size(); i++) {
                Particle particle = (Particle) particles.get(i);
                particle.x += particle.vx;
                particle.y += particle.vy;

                // Particles rise at a fixed -4 per frame and are removed once they reach -60.
                if (particle.y <= -60) {
                    particles.removeAt(i);
                    i--;
                }
            }

            // Every tenth tick five particles are added near the origin, with random mode from 1
            // to 3 and random variant.
            if (tick % 10 == 0) {
                for (int i = 0; i < 5; i++) {
                    Particle particle = new Particle();

                    particle.x = MathUtil.nextOffset(15);
                    particle.y = 10 - MathUtil.nextInt(40);
                    particle.mode = 1 + MathUtil.nextInt(3);
                    particle.vy = -4;
                    particle.variant = MathUtil.nextInt(12);

                    particles.add(particle);
                }
            }

            // Elapsed time is divided down to whole seconds first. With angleStep 3, an elapsed
            // 2999 ms gives 2 and the effect keeps running.
            if ((Game.currentTime - startTime) / 1000L >= angleStep || target == null) {
                markFinished();
            }
            break;

        case 131:
        case 152:
            if ((Game.currentTime - startTime) / 1000L >= angleStep || target == null) {
                markFinished();
            }
            break;

        case 132:
            posX = posX + velX;

            // For kind 1, velX falls by 2 per frame once it is at or below 20. When side is 2 the
            // two adjustments cancel and velX stays the same.
            if (kind == 1 && velX <= 20) {
                velX -= 2;
                if (side == 2) velX += 2;
            }

            if (tick >= this.duration) markFinished();
            break;

        case 135:
            posX = posX + velX;
            // Integer halving slows the effect to a stop. velX 20 gives steps of 20, 10, 5, 2 and
            // 1, a total travel of 38.
            velX = velX / 2;
            if (tick >= this.duration) markFinished();
            break;

        case 137:
            for (int i = 0; i < particles.size(); ++i) {
                Particle particle = (Particle) particles.get(i);
                // Particles move by the effect's velX, not by their own velocity.
                particle.x = particle.x + velX;
                particle.age++;

                if (particle.age >= particle.lifetime) {
                    particles.removeAt(i);
                    i--;
                }
            }

            if (tick >= this.duration) markFinished();
            break;

        case 140:
        case 167:
            for (int i = 0; i < particles.size(); ++i) {
                Particle particle = (Particle) particles.get(i);

                // Each particle has a one-in-three chance per frame to jump to a new spot within 3
                // units of the effect's position.
                if (MathUtil.nextInt(3) == 0) {
                    particle.x = posX + MathUtil.nextOffset(3);
                    particle.y = posY + MathUtil.nextOffset(3);
                }
            }

            if (tick >= this.duration) markFinished();
            break;

        case 143:
            posY = posY + velY;

            // An upward velocity decays by 1 per frame until it reaches 0. Starting at -4 the
            // effect rises 4, 3, 2 and 1 units, 10 in total.
            if (velY < 0) velY = velY + 1;

            if (tick >= this.duration) markFinished();
            break;

        case 146:
            for (int i = 0; i < particles.size(); ++i) {
                Particle particle = (Particle) particles.get(i);
                particle.update();
            }

            if (tick >= this.duration) markFinished();
            break;

        case 147:
            stepRingBursts();
            break;

        case 150:
            // Follows the top of the target. The limit below counts whole seconds.
            if (target != null) {
                posX = target.x;
                posY = target.y - target.height;
            }

            if ((Game.currentTime - startTime) / 1000L >= angleStep || target == null) {
                markFinished();
            }
            break;

        case 153:
            // Timeline: phaseTicks becomes 1 at tick 20 and 2 at tick 40. The effect starts rising
            // at 1 per frame at tick 50 and at 2 per frame at tick 60.
            if (tick == 20) {
                phaseTicks = 1;
            } else if (tick == 40) {
                phaseTicks = 2;
            } else if (tick == 50) {
                velY = -1;
            } else if (tick == 60) {
                velY = -2;
            }

            // Horizontal jitter: each frame velX is set to a random signed value from 1 to 2 with
            // a chance of one in ten before tick 50 and one in six from tick 50 on, and to 0
            // otherwise.
            if (tick >= 50) {
                if (MathUtil.nextInt(6) == 0) {
                    velX = MathUtil.nextSignedRange(1, 2);
                } else {
                    velX = 0;
                }
            } else if (MathUtil.nextInt(10) == 0) {
                velX = MathUtil.nextSignedRange(1, 2);
            } else {
                velX = 0;
            }

            for (int i = 0; i < particles.size(); i++) {
                Particle particle = (Particle) particles.get(i);
                particle.update();

                // Particles that leave the visible width on one side re-enter from the other side,
                // measured from Screen2.screenCache.left.
                if (particle.x < Screen2.screenCache.left) {
                    particle.x = particle.x + ScreenSize.width;
                } else if (particle.x > (Screen2.screenCache.left + ScreenSize.width)) {
                    particle.x = particle.x - ScreenSize.width;
                }

                if (particle.age >= particle.lifetime) {
                    particles.removeAt(i);
                    i--;
                }
            }

            // From tick 140 to 180, falling particles are seeded in columns 10 units apart across
            // the screen, each with a one-in-four chance per frame. A lifetime of about height / 5
            // at vy 5 lets a particle fall roughly one screen height. A width of 240 gives 23
            // columns, starting at left + 5.
            if (tick >= 140 && tick <= 180) {
                for (int i = 0; i < ScreenSize.width / 10 - 1; i++) {
                    if (MathUtil.nextInt(4) == 0) {
                        Particle particle = new Particle(Screen2.screenCache.left + 5 + i * 10 + MathUtil.nextInt(3), posY);
                        particle.vy = 5;
                        particle.vx = MathUtil.nextOffset(2);
                        particle.lifetime = ScreenSize.height / 5 + MathUtil.nextOffset(10);
                        particle.variant = MathUtil.nextInt(9);
                        particles.add(particle);
                    }
                }
            }

            posX = posX + velX;
            posY = posY + velY;

            if (tick >= this.duration && particles.size() == 0)
                markFinished();
            break;

        case 154:
        case 155:
            for (int i = 0; i < particles.size(); i++) {
                Particle particle = (Particle) particles.get(i);
                // particle.mode serves as the orbit angle and advances by 30 each frame. The sine
                // and cosine values are scaled by accel and divided by 1000.
                particle.x = (MathUtil.sin(MathUtil.angleIndex(particle.mode)) * (accel) / 1000) + posX;
                particle.y = (MathUtil.cos(MathUtil.angleIndex(particle.mode)) * (accel)) / 1000 + posY;
                particle.mode += 30;
            }

            // The orbit radius shrinks by 2 every frame.
            accel = accel - 2;
            if (tick >= this.duration) markFinished();
            break;

        case 156:
            // This limit is measured in tenths of a second.
            if ((Game.currentTime - startTime) / 100L >= angleStep || target == null) {
                markFinished();
            }

            if (target != null) {
                posX = target.x;
                posY = target.y - target.height;
            }

            // anchorY drifts by velY, which decays toward 0 just like in type 143.
            anchorY = anchorY + velY;

            if (velY < 0)
                velY = velY + 1;
            break;

        case 157:
            posX = posX + velX;
            if (tick >= this.duration) markFinished();
            break;

        case 158:
            // Before tick 30 an effect is emitted on one side every third tick. From tick 30 on,
            // one is emitted on both sides every tick, offset by speedStep * 5 in opposite
            // directions.
            if (tick % 3 == 0 || tick >= 30)
                EffectSender.spawn((short) 108, (byte) MathUtil.nextRange(7, 9), posX - speedStep * 5, posY + 5, (byte) 0, screen);

            if (tick >= 30)
                EffectSender.spawn((short) 108, (byte) MathUtil.nextRange(7, 9), posX + speedStep * 5, posY - 5, (byte) 0, screen);

            // Ticks 30 to 36 give seven frames of acceleration, adding 21 to the upward speed and
            // 7 * speedStep to the sideways speed.
            if (tick >= 30 && tick <= 36) {
                velY = velY - 3;
                velX = velX - speedStep;
            }

            for (int i = 0; i < particles.size(); i++) {
                Particle particle = (Particle) particles.get(i);
                particle.update();

                if (particle.x < Screen2.screenCache.left) {
                    particle.x = particle.x + ScreenSize.width;
                } else if (particle.x > (Screen2.screenCache.left + ScreenSize.width)) {
                    particle.x = particle.x - ScreenSize.width;
                }

                if (particle.age >= particle.lifetime) {
                    particles.removeAt(i);
                    i--;
                }
            }

            if (tick == 50)
                sideSign = 0;

            // On the even ticks from 40 to 48, five type-120 effects are spawned across the top, a
            // fifth of the screen width apart; side 2 places them from the right edge instead.
            // Tick 44 lands at left + 20 + 2 * (width / 5).
            if (tick >= 40 && tick <= 48 && tick % 2 == 0 && !Game.lowGraphics) {
                int xd = Screen2.screenCache.left + 20 + ((tick - 40) / 2) * (ScreenSize.width / 5);

                if (side == 2) xd = Screen2.screenCache.left + ScreenSize.width - 20 - ((tick - 40) / 2) * (ScreenSize.width / 5);

                EffectSender.spawn((short) 120, 0, xd, (Screen2.screenCache.top + 50), side, screen);
            }

            // On the even ticks from 50 to 54, three more type-120 effects are spawned a third of
            // the screen width apart, 30 below the top.
            if (tick >= 50 && tick <= 54 && tick % 2 == 0) {
                int xd = Screen2.screenCache.left + 40 + ((tick - 50) / 2) * (ScreenSize.width / 3);

                if (side == 2) xd = Screen2.screenCache.left + ScreenSize.width - 20 - ((tick - 50) / 2) * (ScreenSize.width / 3);

                EffectSender.spawn((short) 120, 0, xd, Screen2.screenCache.top + 30, side, screen);
            }

            // From tick 40 to 90, particles are seeded just above the top edge in 10-unit columns,
            // the same way as in type 153.
            if (tick >= 40 && tick <= 90) {
                for (int i = 0; i < ScreenSize.width / 10 - 1; i++) {
                    if (MathUtil.nextInt(4) == 0) {
                        Particle particle = new Particle(Screen2.screenCache.left + 5 + i * 10 + MathUtil.nextInt(3), Screen2.screenCache.top - 10);
                        particle.vy = 5;
                        particle.vx = MathUtil.nextOffset(2);
                        particle.lifetime = ScreenSize.height / 5 + MathUtil.nextOffset(10);
                        particle.variant = MathUtil.nextInt(9);
                        particles.add(particle);
                    }
                }
            }

            posX = posX + velX;
            posY = posY + velY;

            if (tick >= this.duration && particles.size() == 0)
                markFinished();
            break;

        case 160:
            for (int i = 0; i < particles.size(); i++) {
                Particle particle = (Particle) particles.get(i);
                particle.x = particle.x + particle.vx;
                particle.y = particle.y + particle.vy;

                // All particles move down 1 per frame during ticks 6 to 12 and up 1 per frame at
                // other times.
                if (tick >= 6 && tick <= 12) {
                    particle.vy = 1;
                } else {
                    particle.vy = -1;
                }

                // After tick 10 the first and last particles are marked hit, and the middle ones
                // flicker between variants 2 and 3.
                if (tick > 10) {
                    if (i == 0 || i == particles.size() - 1) {
                        particle.hit = true;
                    } else {
                        particle.variant = 2 + MathUtil.nextInt(2);
                    }
                } else if (tick > 14 && i == 1) {
                    particle.hit = true;
                }
            }

            if (tick >= this.duration) markFinished();
            break;

        case 161:
            for (int i = 0; i < particles.size(); i++) {
                Particle particle = (Particle) particles.get(i);
                particle.update();
                if (particle.age >= particle.lifetime) {
                    particles.removeAt(i);
                    i--;
                }
            }

            // Before tick 20 - frameOffset, velX has a one-in-four chance to flip sign each frame.
            // After that, velX and any upward velY shrink toward 0 by 1 per frame.
            if (tick < 20 - frameOffset) {
                if (MathUtil.nextInt(4) == 0) {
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

            // The burst is a single random batch of 7 or more particles. Their positions are in
            // hundredths, with offsets and velocities of up to 200 in those units.
            if (tick == 20 + extraFrames - frameOffset) {
                int n = 7 + MathUtil.nextInt(3);
                for (int i = 0; i < n; ++i) {
                    Particle particle = new Particle();
                    particle.x = posX * 100 + MathUtil.nextOffset(200);
                    particle.y = posY * 100 + MathUtil.nextOffset(200);
                    particle.vx = MathUtil.nextOffset(200);
                    particle.vy = MathUtil.nextOffset(200);
                    particle.variant = 2 + MathUtil.nextInt(2);
                    particle.lifetime = 6 + MathUtil.nextInt(3);
                    particles.add(particle);
                }
            }

            posX += velX;
            posY += velY;

            if (tick >= this.duration && particles.size() == 0) {
                markFinished();
            }
            break;

        case 162:
            // Timeline: vertical motion stops at tick 20, and effect 10 hits the target on ticks
            // 100, 105 and 110.
            if (tick == 20) velY = 0;
            if (tick == 100 || tick == 105 || tick == 110)
                EffectSender.spawn((short) 10, 0, target.x, target.y - target.bobOffset - target.height / 2, side, target);
            // From tick 31 to 119, target.bobOffset rises as (tick - 20) / 10, from 1 at tick 31
            // to 9 at tick 119.
            if (tick > 30 && tick < 120) target.bobOffset = (tick - 20) / 10;
            posY += velY;
            posX += velX;
            // At tick 114 the effect moves to the target's raised mid-height, in hundredths, and
            // launches at 50 toward the target's facing (-50 for facing 0) with -15 vertically.
            // The move above already ran this frame, so the new velocity applies from the next
            // update.
            if (tick == 114) {
                posX = target.x * 100;
                posY = (target.y - target.bobOffset - target.height / 2) * 100;
                velX = 50;
                if (target.facing == 0) velX = -50;
                velY = -15;
            }

            // If the target is EffectSender.focusUnit, the panel is reloaded with Game.playerData
            // and the unit's motion and the input state are reset. Weather is cleared in every
            // case.
            if (tick >= this.duration) {
                if (target == EffectSender.focusUnit) {
                    PlayerUnit.lastPosSaved = true;
                    Game.panel.mode = 1;
                    Game.panel.load(Game.playerData);
                    Game.panel.index = 0;
                    EffectSender.focusUnit.resetMotion();
                    Game.resetInputState();
                }
                EffectSender.clearWeather();
                markFinished();
            }
            break;

        case 163:
            if (tick >= this.duration) markFinished();
            break;

        case 164:
            // cycle counts 0, 1, 2 and back to 0.
            cycle++;
            if (cycle > 2) cycle = 0;
            boolean finished = true;

            for (int i = 0; i < particles.size(); i++) {
                Particle particle = (Particle) particles.get(i);

                // A particle with age 0 is in flight and moves until duration. It is then given
                // age 1, which starts its fade.
                if (particle.age == 0) {
                    finished = false;

                    if (tick >= duration) {
                        particle.age = 1;
                    } else {
                        particle.x += particle.vx;
                        particle.y += particle.vy;
                    }
                } else if (particle.age > 0) {
                    particle.age++;

                    // Fading particles are removed once (age - 1) / 2 reaches 5, which is at age
                    // 11. The effect stays alive while any particle has an age of 0 or more.
                    if ((particle.age - 1) / 2 >= 5) {
                        particle.age = -1;
                        particles.remove(particle);
                    }

                    finished = false;
                }
            }

            if (finished) markFinished();
            break;

        case 165:
            // cycle moves through 0 to 3, advancing on every second game frame.
            if (Game.frameCounter % 2 == 0)
                cycle++;

            if (cycle > 3)
                cycle = 0;

            // Lasts only while screen.displayMode is 5.
            if (screen.displayMode != 5)
                markFinished();
            break;

        case 166:
            frameIndex++;

            // The effect finishes once frameIndex passes frames.length, and frameIndex is reset to
            // 0. cycle is updated only while frameIndex is below frames.length - 1. With 4 frames,
            // cycle takes frames[1] and frames[2], and the effect finishes on the fifth update.
            if (frameIndex > frames.length) {
                frameIndex = 0;
                markFinished();
            }

            if (frameIndex < frames.length - 1) {
                cycle = frames[frameIndex];
            }
            break;

        case 168:
            for (int i = 0; i < particles.size(); i++) {
                Particle particle = (Particle) particles.get(i);

                particle.update();
                particle.vy++;
            }

            if (tick >= this.duration) markFinished();
            break;

        case 175:
            // Same as type 40 except that the ground check below spawns two effects instead of
            // three.
            if (target != null) {
                posX = target.x;
                posY = target.y - target.height - 20;

                if (tick == 4)
                    EffectSender.spawn((short) 38, 0, target.x, target.y - target.height / 2, side, screen);
            }

            if (tick == 4 && !Game.lowGraphics) {
                int blockAttr = Game.tileMap.tileAt(posX, posY + 85);

                if (blockAttr == 0 || blockAttr == 2) {
                    EffectSender.spawn((short) 63, 0, posX, posY + 75, side, screen);
                    EffectSender.spawn((short) 110, 0, posX, posY + 75, side, screen);
                }
            }

            if (tick > this.duration)
                markFinished();
            break;

        case 177:
            posY = posY + velY;
            if (tick >= this.duration) markFinished();
            break;

        default:
            // Any type without its own branch simply ends at duration.
            if (tick >= this.duration) markFinished();
            break;
        }
    }

}
