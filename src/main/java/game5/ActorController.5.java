package game5;

/**
 * Per-frame driver for one effect instance. The animation code selects the behaviour in step. The
 * particles list holds Particle or Projectile objects depending on that code.
 */
public final class ActorController extends Effect3 {

    /**
     * Variant selector read by many branches, for example 3 for the trail in case 6 and the
     * follow-up choice in case 39.
     */
    private byte variant = 0;
    private ObjectList2 particles = new ObjectList2();
    private int frameOffset = 0;
    /**
     * Added to 20 to pick the burst frame in case 161.
     */
    private int counter;
    private Actor target;
    private int[] frames;
    /**
     * Timestamp compared with Game.time in the timed cases (96, 130, 131, 150, 152, 156).
     */
    private long startTime;
    /**
     * Lifetime for the timed cases. Its unit depends on the divisor each case applies to the
     * elapsed time.
     */
    private int delay;
    /**
     * Frame table stepped through by case 166.
     */
    private int[] frames2;
    private int frameIndex;

    /**
     * Advances this effect by one frame. frameCount is bumped before the switch, so the first call
     * runs with frameCount 1. Most branches end by calling markFinished once frameCount reaches
     * duration.
     */
    public final void step() {
        int tag;
        int i;
        this.frameCount++;
        switch (this.animation) {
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
                // Straight-line motion. Once x passes targetX it is pinned there and y sinks 5 per
                // frame until it reaches at least targetY + 20. For example targetY 100 and posY
                // 100 go 105, 110, 115, 120 and stop.
                posX += velX;
                posY += velY;
                if (posX > targetX) {
                    posX = targetX;
                    if (posY < targetY + 20) {
                        posY += 5;
                    }
                }
                if (this.frameCount >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 6:
                if (variant == 3) {
                    for (i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        particle.age++;
                        if (particle.age >= lifetime.frames) {
                            particles.removeAt(i);
                        }
                    }
                    // A trail particle is added every third frame before duration, but not while
                    // the game is paused.
                    if (this.frameCount < this.duration && this.frameCount % 3 == 0 && !Game.paused) {
                        particles.add(new Particle(posX, posY));
                    }
                }
                posX += velX;
                posY += velY;
                velY += gravity;
                // Variant 3 also waits for its trail particles to age out before finishing.
                if (this.frameCount >= this.duration && (variant != 3 || particles.size() == 0)) {
                    if (animation == 128) {
                        EffectSender.emit((short) 92, 0, posX / 100, posY / 100, side, camera);
                    }
                    markFinished();
                    return;
                }
                return;
            case 7:
                // After a removal, i is stepped back so the element that shifted into slot i is
                // not skipped.
                for (i = 0; i < particles.size(); i++) {
                    Projectile projectile = (Projectile) particles.get(i);
                    projectile.update();
                    // A projectile that has used up its life sends packet 1 at its own target
                    // point before being dropped.
                    if (projectile.age >= projectile.life) {
                        particles.remove(projectile);
                        PacketSender.send((short) 1, 0, projectile.targetX, projectile.targetY, side, camera);
                        i--;
                    }
                }
                // Four shots are fired, on frames 10, 13, 16 and 19. Each is aimed 140 units ahead
                // on the player's facing side at the same height.
                if (this.frameCount == 10 || this.frameCount == 13 || this.frameCount == 16 || this.frameCount == 19) {
                    targetX = posX + (player.faceSide == 0 ? -140 : 140);
                    targetY = posY;
                    syncTarget();
                    int dx = targetX - posX;
                    int dy = targetY - posY;
                    tag = MathUtil.angleOf(dx, dy);
                    Projectile projectile2 = aimAt(dx, dy, new Projectile());
                    projectile2.speed = speedFor(tag);
                    particles.add(projectile2);
                    PacketSender.send((short) 3, 0, posX, posY, side, camera);
                }
                // The effect outlives duration until every projectile has landed.
                if (this.frameCount >= this.duration && particles.size() == 0) {
                    markFinished();
                    return;
                }
                return;
            case 11:
                updateSmoke();
                return;
            case 13:
                updateSplash();
                return;
            case 14:
            case 18:
                posY += velY;
                if (this.frameCount >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 15:
                if (this.frameCount == 5) {
                    tag = 20;
                    // The x offset is mirrored by side: side 0 places the packet 20 to the left,
                    // any other side 20 to the right.
                    if (side == 0) {
                        tag = -20;
                    }
                    PacketSender.send((short) 16, 1, posX + tag, camera.y - player.height / 2 - 10 + 5, side, camera);
                }
                if (this.frameCount == 10) {
                    tag = 30;
                    if (side == 0) {
                        tag = -30;
                    }
                    PacketSender.send((short) 16, 2, posX + tag, player.y - player.height / 2 + 5, side, camera);
                }
                if (this.frameCount == 15) {
                    tag = 20;
                    if (side == 0) {
                        tag = -20;
                    }
                    PacketSender.send((short) 16, 1, posX + tag, player.y - player.height / 2 - 10 + 5, side, camera);
                }
                if (this.frameCount >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 16:
            case 72:
                posX += velX;
                if (this.frameCount >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 17:
                // Lingers 6 frames past duration before finishing.
                if (this.frameCount >= this.duration + 6) {
                    markFinished();
                    return;
                }
                return;
            case 21:
            case 105:
                advanceParticles();
                return;
            case 22:
                updateFlight();
                return;
            case 23:
                emitPuffs();
                return;
            case 24:
                followTarget();
                return;
            case 25:
                ageParticles();
                return;
            case 27:
                updateBeam();
                return;
            case 28:
                posY += velY;
                if (this.frameCount >= this.duration) {
                    markFinished();
                }
                // Sparks are emitted on frames 3, 9 and 15.
                if (this.frameCount % 6 == 3 && this.frameCount < 16) {
                    EffectSender.emit((short) 50, 0, posX + MathUtil.randomSpread(20), posY, side, camera);
                }
                // Follows the target's middle unless the target is in state 4.
                if (target != null && target.state != 4) {
                    posX = target.x;
                    posY = target.y - target.height / 2;
                    return;
                }
                return;
            case 29:
                updateTargetTrail();
                return;
            case 30:
            case 144:
            case 145:
                resetCycle();
                return;
            case 31:
                posY += velY;
                // On frame 6 a mode-1 particle is added. Mode-1 particles copy this effect's velY
                // every frame, so from frame 8 they rise with it at -25.
                if (this.frameCount == 6) {
                    Particle particle2 = new Particle(posX, posY);
                    particle2.vy = 0;
                    particle2.mode = 1;
                    particle2.kind = 0;
                    particle2.life = 10;
                    particles.add(particle2);
                }
                if (this.frameCount == 8) {
                    velY = -25;
                }
                for (i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.update();
                    if (particle.mode == 1) {
                        particle.vy = velY;
                    }
                    if (particle.age >= particle.life) {
                        particles.remove(particle);
                        i--;
                    }
                }
                // Frames 2, 5 and 8 each add 4 rising sparks, 12 in all.
                if (this.frameCount < 10 && this.frameCount % 3 == 2) {
                    for (tag = 0; tag < 4; tag++) {
                        Particle particle3 = new Particle(posX + MathUtil.randomSpread(20), posY - MathUtil.random(30) + 10);
                        particle3.vy = -2 - MathUtil.random(4);
                        particle3.mode = 0;
                        particle3.kind = MathUtil.random(difficulty.kinds);
                        particle3.life = MathUtil.randomRange(12, 20);
                        particles.add(particle3);
                    }
                }
                if (this.frameCount >= this.duration && particles.size() == 0) {
                    markFinished();
                    return;
                }
                return;
            case 32:
                // Target tracking starts after frame 5 and snaps to the target's feet.
                if (target != null && this.frameCount > 5) {
                    posX = target.x;
                    posY = target.y;
                }
                // Sparks are added on frames 1 and 2, then on every frame with frameCount % 3 ==
                // 2, while before duration.
                if (this.frameCount < this.duration && (this.frameCount % 3 == 2 || this.frameCount < 3)) {
                    for (tag = 0; tag < 4; tag++) {
                        Particle particle4 = new Particle(posX + MathUtil.randomSpread(20), posY + MathUtil.random(30) - 72);
                        particle4.vy = 2 + MathUtil.random(4);
                        particle4.mode = 0;
                        particle4.kind = MathUtil.random(difficulty.kinds);
                        particle4.life = MathUtil.randomRange(12, 20);
                        particles.add(particle4);
                    }
                }
                // velY is cleared before this frame's move, so from frame 5 the effect no longer
                // moves vertically.
                if (this.frameCount == 5) {
                    velY = 0;
                }
                posY += velY;
                for (i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.update();
                    if (particle.mode == 1) {
                        particle.vy = velY;
                    }
                    if (particle.age >= particle.life) {
                        particles.remove(particle);
                        i--;
                    }
                }
                if (this.frameCount >= this.duration && particles.size() == 0) {
                    markFinished();
                    return;
                }
                return;
            case 33:
                // Fires every fifth frame.
                if (this.frameCount % 5 == 0) {
                    tag = 28;
                    if (side == 0) {
                        tag = -28;
                    }
                    // (camera.height / 3 << 1) is two thirds of the height, for example height 90
                    // gives 60.
                    PacketSender.send((short) 25, 2, camera.x + tag, camera.y - camera.offsetY - (camera.height / 3 << 1) + 10, side, camera);
                }
                if (this.frameCount >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 35:
                if (this.frameCount >= this.duration && particles.size() == 0) {
                    markFinished();
                    return;
                }
                return;
            case 36:
                // Moves up to and including frame == duration, then finishes one frame later.
                if (this.frameCount <= this.duration) {
                    posX += velX;
                    posY += velY;
                }
                if (this.frameCount > this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 37:
                trackTarget();
                return;
            case 38:
            case 138:
                emitSparkles();
                return;
            case 39:
                // Rides 20 above the target's head while it exists.
                if (target != null) {
                    posX = target.x;
                    posY = target.y - target.height - 20;
                }
                // After duration a follow-up effect is emitted: 40 carrying the variant, or 175
                // when the variant is 3. It is placed at the target's head if one exists,
                // otherwise at the last stored position.
                if (this.frameCount > this.duration) {
                    markFinished();
                    if (target != null) {
                        if (variant != 3) {
                            EffectSender.emit((short) 40, variant, target.x, target.y - target.height - 20, target.facing, target.speed, variant, camera);
                        } else {
                            EffectSender.emit((short) 175, 0, target.x, target.y - target.height - 20, target.facing, target.speed, variant, camera);
                        }
                        // A second effect is added at the target's middle only in the target case.
                        EffectSender.emit((short) 108, 8, target.x, target.y - target.height / 2, (byte) 0, camera);
                        return;
                    }
                    if (variant != 3) {
                        EffectSender.emit((short) 40, variant, posX, posY, side, camera);
                        return;
                    } else {
                        EffectSender.emit((short) 175, 0, posX, posY, side, camera);
                        return;
                    }
                }
                return;
            case 40:
                if (target != null) {
                    posX = target.x;
                    posY = target.y - target.height - 20;
                    // Frame 4 is the impact frame: a hit effect on the target's middle and ground
                    // debris below.
                    if (this.frameCount == 4) {
                        EffectSender.emit((short) 38, 0, target.x, target.y - target.height / 2, side, camera);
                    }
                }
                if (this.frameCount == 4 && !Game.paused) {
                    // The tile 85 below is sampled. Only tiles 0 and 2 produce the three debris
                    // effects, placed 75 below and 10 apart. Skipped while paused.
                    tag = Game.tileMap.tileAt(posX, posY + 85);
                    if (tag == 0 || tag == 2) {
                        EffectSender.emit((short) 63, 0, posX - 10, posY + 75, side, camera);
                        EffectSender.emit((short) 110, 0, posX, posY + 75, side, camera);
                        EffectSender.emit((short) 63, 0, posX + 10, posY + 75, side, camera);
                    }
                }
                if (this.frameCount > this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 41:
                // Variant 1 attaches to the target on its first frame and spawns effect 39 there.
                if (this.variant == 1 && this.frameCount == 1 && target != null) {
                    posX = target.x;
                    posY = target.y - target.height - 20;
                    EffectSender.emit((short) 39, 0, target.x, target.y - target.height - 20, target.facing, target.speed, (byte) 0, camera);
                }
                if (this.frameCount > this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 44:
                if (this.frameCount % 4 == 0) {
                    tag = 25;
                    if (side == 0) {
                        tag = -25;
                    }
                    // Same shape as the packet above but anchored on the player and fired every
                    // fourth frame.
                    PacketSender.send((short) 35, 0, player.x + tag, player.y - player.offsetY - (player.height / 3 << 1) + 10, side, camera);
                }
                if (this.frameCount >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 47:
                for (i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.update();
                    if (particle.age >= particle.life) {
                        particles.remove(particle);
                        i--;
                    }
                }
                if (particles.size() == 0) {
                    markFinished();
                    return;
                }
                return;
            case 48:
            case 50:
            case 120:
                for (i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.update();
                    particle.vy++;
                }
                if (this.frameCount >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 49:
                // On finishing, the effect is emitted at the target's middle and applied to it
                // before this effect is removed.
                posX += velX;
                posY += velY;
                if (this.frameCount >= this.duration) {
                    EffectSender.emit((short) 50, 0, target.x, target.y - target.height / 2, side, camera);
                    applyEffect(2, target);
                    markFinished();
                    return;
                }
                return;
            case 51:
                if (this.frameCount >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 54:
                spawnTrail();
                return;
            case 55:
                if (target != null) {
                    posX = target.x;
                    posY = target.y;
                }
                if (this.frameCount >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 56:
                // On frame 3 the target is placed at this effect's position. prevX and prevY are
                // set too, so the move reads as a jump rather than as motion.
                if (this.frameCount == 3 && target != null && target.state != 4) {
                    target.x = posX;
                    target.y = posY;
                    target.prevX = posX;
                    target.prevY = posY;
                }
                if (this.frameCount >= this.duration) {
                    target.inactive = false;
                    markFinished();
                    return;
                }
                return;
            case 59:
                spawnDenseWave();
                return;
            case 60:
            case 107:
                for (i = 0; i < particles.size(); i++) {
                    ((Particle) particles.get(i)).update();
                }
                if (this.frameCount >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 62:
                // Trail pieces spawn on odd frames up to duration - 20. The first is kind 0 and
                // the rest are kind 1. The closing kind 2 appears only when duration - 20 is
                // itself odd, so duration 31 ends at frame 11 with kind 2, while duration 30 ends
                // at frame 9 with kind 1.
                if (this.frameCount <= this.duration - 20 && this.frameCount % 2 == 1) {
                    Particle particle5 = new Particle(posX, posY);
                    if (this.frameCount == 1) {
                        particle5.kind = 0;
                    } else if (this.frameCount == this.duration - 20) {
                        particle5.kind = 2;
                    } else {
                        particle5.kind = 1;
                    }
                    particles.add(particle5);
                }
                posX += velX;
                if (this.frameCount >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 69:
            case 83:
                // This exit is time-based through baseTime and timeout, not frame-based. Particles
                // still move for the rest of this call after markFinished.
                if (Game.time - baseTime >= timeout) {
                    markFinished();
                }
                for (i = 0; i < particles.size(); i++) {
                    Particle particle6 = (Particle) particles.get(i);
                    // Particles bounce vertically between y 0 and y -30 by flipping vy at either
                    // edge.
                    if ((particle6.vy > 0 && particle6.y >= 0) || (particle6.vy < 0 && particle6.y <= -30)) {
                        particle6.vy = -particle6.vy;
                    }
                    particle6.y += particle6.vy;
                }
                return;
            case 70:
                for (i = 0; i < particles.size(); i++) {
                    Particle particle7 = (Particle) particles.get(i);
                    if ((particle7.vy > 0 && particle7.y >= 0) || (particle7.vy < 0 && particle7.y <= -30)) {
                        particle7.vy = -particle7.vy;
                    }
                    particle7.y += particle7.vy;
                }
                // The target is moved to the stored targetX and targetY exactly at frame 30.
                if (this.frameCount == 30) {
                    target.x = targetX;
                    target.y = targetY;
                }
                if (this.frameCount >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 73:
            case 74:
                if (variant == 3) {
                    // Each variant moves one coordinate of this effect and the opposite axis of
                    // the target point by gravity per frame, so the two ends slide apart along a
                    // diagonal. Variants outside 0 to 4 do not move.
                    posX += gravity;
                    targetY += gravity;
                } else if (variant == 0) {
                    targetX -= gravity;
                    posY += gravity;
                } else if (variant == 1) {
                    posX -= gravity;
                    targetY -= gravity;
                } else if (variant == 2) {
                    targetX += gravity;
                    posY -= gravity;
                } else if (variant == 4) {
                    targetX += gravity;
                    posY += gravity;
                }
                if (this.frameCount >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 75:
            case 78:
                // The effect holds still for the first 10 frames, then moves. Sparks keep spawning
                // until duration + 10: variant 0 emits one per frame, variant 1 none, and others a
                // random count from randomRange(1, 4).
                if (this.frameCount > 10) {
                    posX += velX;
                    posY += velY;
                }
                if (variant != 1 && this.frameCount < this.duration + 10) {
                    int count = MathUtil.randomRange(1, 4);
                    if (variant == 0) {
                        count = 1;
                    }
                    for (tag = 0; tag < count; tag++) {
                        Particle particle8 = new Particle(posX + MathUtil.randomSpread(4), posY + MathUtil.randomSpread(4));
                        particle8.kind = MathUtil.random(3);
                        particle8.vy = -1 + MathUtil.random(3);
                        particle8.vx = MathUtil.randomSpread(2);
                        particle8.life = 8 + MathUtil.random(4);
                        particles.add(particle8);
                    }
                }
                for (i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.update();
                    particle.vy++;
                    if (particle.age >= particle.life) {
                        particles.remove(particle);
                        i--;
                    }
                }
                // This finish waits 10 frames past duration and for every spark to expire.
                if (this.frameCount >= this.duration + 10 && particles.size() == 0) {
                    markFinished();
                    return;
                }
                return;
            case 76:
                for (i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.update();
                    if (particle.age >= particle.life) {
                        particles.remove(particle);
                        i--;
                    }
                }
                if (particles.size() == 0) {
                    markFinished();
                    return;
                }
                return;
            case 79:
                posY += velY;
                if (this.frameCount >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 84:
                for (i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.update();
                    // After its life runs out a particle is kept for 6 more frames. It becomes
                    // kind 2 two frames past life and kind 3 at four, and is removed at six.
                    if (particle.age > particle.life) {
                        if (particle.age - particle.life == 2) {
                            particle.kind = 2;
                        }
                        if (particle.age - particle.life == 4) {
                            particle.kind = 3;
                        }
                        if (particle.age - particle.life == 6) {
                            particles.remove(particle);
                            i--;
                        }
                    }
                }
                if (particles.size() == 0 && this.frameCount >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 85:
                resetCycleAlt();
                return;
            case 87:
            case 128:
                posX += velX;
                posY += velY;
                velY += gravity;
                if (this.frameCount >= this.duration) {
                    new StringBuffer("vo day 1 typesub = ").append(this.variant).toString();
                    if (this.animation == 128) {
                        new StringBuffer("vo day 2 typesub = ").append(this.variant).toString();
                        if (this.variant > 20) {
                            EffectSender.emit((short) 4, 0, posX / 100, posY / 100, side, camera);
                        } else {
                            EffectSender.emit((short) 92, 0, posX / 100, posY / 100, side, camera);
                        }
                    }
                    markFinished();
                    return;
                }
                return;
            case 88:
                posY += velY;
                // While still stationary, the effect starts falling at 3 per frame on the first
                // frame whose frames entry is 4.
                if (velY == 0 && frames[this.frameCount] == 4) {
                    velY = 3;
                }
                if (this.frameCount >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 93:
                for (i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.update();
                    particle.vy++;
                    if (particle.age >= particle.life) {
                        particles.remove(particle);
                        i--;
                    }
                }
                if (this.frameCount > 0 && particles.size() == 0) {
                    markFinished();
                    return;
                }
                return;
            case 95:
                for (i = 0; i < particles.size(); i++) {
                    Particle particle9 = (Particle) particles.get(i);
                    particle9.update();
                    // Particles that rise more than 60 above baseY wrap back to baseY, which gives
                    // an endless loop until the effect is finished elsewhere.
                    if (particle9.y < particle9.baseY - 60) {
                        particle9.y = particle9.baseY;
                    }
                }
                return;
            case 96:
                for (i = 0; i < particles.size(); i++) {
                    Projectile projectile3 = (Projectile) particles.get(i);
                    projectile3.age++;
                    if (projectile3.age < projectile3.life) {
                        projectile3.x += projectile3.vx;
                        projectile3.y += projectile3.vy;
                    } else {
                        // An expired projectile parks on the target's middle. The whole effect
                        // ends if the target is gone, in state 4, or reports isDone.
                        if (target != null) {
                            projectile3.vx = 0;
                            projectile3.vy = 0;
                            projectile3.x = target.x;
                            projectile3.y = target.y - target.height / 2;
                        }
                        if (target == null || target.state == 4 || target.isDone()) {
                            particles.clear();
                            markFinished();
                        }
                    }
                }
                // This exit is time-based and independent of duration. Each remaining projectile
                // emits three effects at x offsets -20, 0 and +20 and y offsets -20, 0 and -20
                // (tag % 2 is 0, 1, 0), then the list is cleared.
                if (Game.time - this.startTime >= this.delay) {
                    for (i = 0; i < particles.size(); i++) {
                        Projectile projectile4 = (Projectile) particles.get(i);
                        for (tag = 0; tag < 3; tag++) {
                            EffectSender.emit((short) 4, 0, projectile4.x - 20 + tag * 20, projectile4.y - 20 + tag % 2 * 20, side, camera);
                        }
                    }
                    particles.clear();
                    markFinished();
                    return;
                }
                return;
            case 97:
                posX += velX;
                posY += velY;
                if (this.frameCount == this.duration && target != null) {
                    EffectSender.emit((short) 35, 0, target.x, target.y - target.height / 2, side, camera);
                }
                if (this.frameCount >= this.duration + 5) {
                    markFinished();
                    return;
                }
                return;
            case 98:
            case 99:
                // Sparks spawn every third frame until 5 frames before duration and last 5 frames
                // each, so the list drains soon after spawning stops. The finish test runs before
                // this frame's aging.
                if (this.frameCount % 3 == 0 && this.frameCount <= this.duration - 5) {
                    particles.add(new Particle(posX + MathUtil.randomSpread(30), posY + MathUtil.randomSpread(10)));
                }
                if (this.frameCount >= this.duration && particles.size() == 0) {
                    markFinished();
                }
                for (i = 0; i < particles.size(); i++) {
                    Particle particle10 = (Particle) particles.get(i);
                    particle10.age++;
                    if (particle10.age >= 5) {
                        particles.remove(particle10);
                        i--;
                    }
                }
                return;
            case 101:
            case 104:
                // Two bursts, at frames 3 and 6. Removal uses > rather than >=, so each particle
                // is shown for one frame longer than its life.
                if (this.frameCount == 3 || this.frameCount == 6) {
                    int count_03 = MathUtil.randomRange(4, 7);
                    for (tag = 0; tag < count_03; tag++) {
                        Particle particle11 = new Particle(posX + MathUtil.randomSpread(20), posY + MathUtil.randomSpread(10));
                        particle11.life = MathUtil.randomRange(8, 11);
                        particle11.vy = -MathUtil.randomRange(5, 7);
                        particles.add(particle11);
                    }
                }
                for (i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.update();
                    if (particle.age > particle.life) {
                        particles.remove(particle);
                        i--;
                    }
                }
                if (particles.size() == 0 && this.frameCount >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 102:
                if (target != null) {
                    if (variant == 0) {
                        posX = target.x + 6;
                    } else {
                        posX = target.x - 6;
                    }
                    posY = target.y - target.height / 2 + 14;
                }
                if (this.frameCount >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 103:
                if (this.frameCount == 15) {
                    shake = -1;
                }
                if (this.frameCount >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 106:
                if (target != null && target.state == 4) {
                    target.state = 2;
                    target.timer = 10;
                }
                if (this.frameCount >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 108:
                for (i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    if (particle.age % 2 == 0) {
                        particle.vy++;
                    }
                    particle.update();
                }
                if (this.frameCount >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 110:
            case 115:
                emitBurst();
                return;
            case 111:
                if (target != null) {
                    posX = target.x;
                    posY = target.y;
                }
                for (i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.update();
                    // These particles are placed relative to this effect's position, not in world
                    // coordinates, and are dropped once they climb above -210.
                    if (particle.y < -210) {
                        particles.removeAt(i);
                        i--;
                    }
                }
                // Three new particles are added on every odd frame.
                if (this.frameCount % 2 == 1) {
                    for (i = 0; i < 3; i++) {
                        Particle particle10 = new Particle(MathUtil.randomSpread(20), -5 + MathUtil.random(10));
                        particle10.vy = -MathUtil.randomRange(12, 20);
                        particle10.kind = MathUtil.random(difficulty.kinds);
                        particles.add(particle10);
                    }
                }
                if (this.frameCount >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 112:
                if (this.frameCount >= this.duration - 6) {
                    // Over the last 6 frames stage ramps toward 3. With remaining frames 6, 5, 4,
                    // 3, 2, 1, 0 it takes the values 0, 1, 1, 2, 2, 3, 3. Before that window it
                    // stays 0.
                    this.stage = 3 - (this.duration - this.frameCount) / 2;
                } else {
                    this.stage = 0;
                }
                if (this.frameCount >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 113:
                if (this.frameCount == 1) {
                    EffectSender.emit((short) 63, 3, posX, posY, side, camera);
                }
                if (this.frameCount < 8) {
                    int count2 = 4;
                    int start = -1;
                    if (variant == 1) {
                        count2 = 5;
                        start = 0;
                    } else if (variant == 2) {
                        count2 = 8;
                    }
                    // Directions are spread evenly: 4 spokes give 90 degrees, 5 give 72 and 8 give
                    // 45. baseDir rotates the whole fan by a random amount below one step.
                    int step = 360 / count2;
                    int baseDir = MathUtil.random(step);
                    for (tag = 0; tag < count2; tag++) {
                        Particle particle12 = new Particle();
                        // Coordinates are stored scaled by 1000 and divided back before tile
                        // lookups and emits. The radius grows with frameCount times gravity, and
                        // the vertical radius uses gravity - 4, which flattens the ring. The extra
                        // frameCount * 5 spins it 5 degrees per frame.
                        particle12.x = posX * 1000 + MathUtil.cos(MathUtil.normalizeAngle(baseDir + step * tag) + this.frameCount * 5) * this.frameCount * gravity;
                        particle12.y = posY * 1000 + MathUtil.sin(MathUtil.normalizeAngle(baseDir + step * tag) + this.frameCount * 5) * this.frameCount * (gravity - 4);
                        int sv = this.frameCount;
                        particle12.mode = 0;
                        particle12.flag = 1;
                        // Variant 2 marks every other spoke as kind 1. Variants 0 and 1 mark only
                        // the spoke whose index equals start; with start -1 in variant 0, none is
                        // marked.
                        if (variant == 2) {
                            if (tag % 2 == 0) {
                                particle12.kind = 1;
                            }
                        } else if (start == tag) {
                            particle12.kind = 1;
                        }
                        particles.add(particle12);
                    }
                }
                for (i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.age++;
                    // Tile checks happen once, on a particle's first frame. A particle over a tile
                    // other than 0 or 2 is marked dead instead of emitting effect 66, and about
                    // one in six also emits effect 110.
                    if (particle.age == 1) {
                        if (particle.mode == 0) {
                            tag = Game.tileMap.tileAt(particle.x / 1000, particle.y / 1000);
                            if (tag != 0 && tag != 2) {
                                particle.dead = true;
                            } else {
                                EffectSender.emit((short) 66, particle.kind == 1 ? 0 : 1, particle.x / 1000, particle.y / 1000, side, camera);
                            }
                        }
                        if (MathUtil.random(6) == 0) {
                            EffectSender.emit((short) 110, particle.kind == 1 ? 0 : 1, particle.x / 1000, particle.y / 1000, side, camera);
                        }
                    }
                    // A particle survives about 3 * difficulty.maxAge frames, because age is
                    // divided by 3. For example maxAge 4 removes it at age 12.
                    if (particle.age / 3 >= difficulty.maxAge || particle.dead) {
                        particles.remove(particle);
                        i--;
                    }
                }
                if (this.frameCount >= this.duration && particles.size() == 0) {
                    markFinished();
                    return;
                }
                return;
            case 114:
                posX += velX;
                if (this.frameCount >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 116:
                for (i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.update();
                    if (particle.age >= particle.life) {
                        particles.remove(particle);
                        i--;
                    }
                }
                if (this.frameCount % 5 == 1 && this.frameCount < this.duration && MathUtil.random(2) == 0) {
                    Particle particle13 = new Particle();
                    particle13.x = posX + MathUtil.randomSpread(10);
                    particle13.y = posY + MathUtil.random(20);
                    particle13.vx = MathUtil.randomSpread(3);
                    particle13.vy = -MathUtil.randomRange(3, 7);
                    particle13.life = MathUtil.randomRange(12, 18);
                    particles.add(particle13);
                }
                if (this.frameCount % 4 == 1 && this.frameCount < this.duration) {
                    Particle particle14 = new Particle();
                    particle14.x = posX + MathUtil.randomSpread(15);
                    particle14.y = posY + MathUtil.random(20);
                    particle14.vx = MathUtil.randomSpread(3);
                    particle14.vy = -MathUtil.randomRange(3, 7);
                    particle14.life = MathUtil.randomRange(4, 7);
                    particles.add(particle14);
                }
                if (this.frameCount >= this.duration && particles.size() == 0) {
                    markFinished();
                    return;
                }
                return;
            case 117:
                if (this.frameCount >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 119:
                for (i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.update();
                    if (particle.age >= particle.life) {
                        particles.removeAt(i);
                        i--;
                    }
                }
                if (this.frameCount % 3 == 0 && this.frameCount < this.duration) {
                    Particle particle15 = new Particle();
                    particle15.x = posX;
                    particle15.y = posY;
                    if (side == 0) {
                        particle15.vx = -6;
                    } else {
                        particle15.vx = 6;
                    }
                    particle15.life = frames.length;
                    particles.add(particle15);
                }
                if (this.frameCount >= this.duration && particles.size() == 0) {
                    markFinished();
                    return;
                }
                return;
            case 126:
                for (i = 0; i < particles.size(); i++) {
                    Projectile projectile5 = (Projectile) particles.get(i);
                    projectile5.update();
                    if (projectile5.age >= projectile5.life) {
                        particles.removeAt(i);
                        i--;
                    }
                }
                // The phases run from highest to lowest check here, so a phase set in this frame
                // is acted on by its own block only on the next frame. Phase 0 arcs upward, phase
                // 1 waits 8 frames, phase 2 flies a projectile from the camera and waits for it to
                // land, and phase 3 adds the final rising projectile.
                if (this.phase == 2 && particles.size() == 0) {
                    this.phase = 3;
                    Projectile projectile6 = new Projectile();
                    projectile6.speed = 1;
                    projectile6.life = 8;
                    // Spawn point converted from hundredths to world units, for example posX 12345
                    // gives x 123.
                    projectile6.x = posX / 100;
                    projectile6.y = posY / 100;
                    projectile6.vy = -4;
                    particles.add(projectile6);
                    EffectSender.emit((short) 108, 7, posX / 100 - 4, posY / 100, side, camera);
                    EffectSender.emit((short) 108, 7, posX / 100 + 4, posY / 100, side, camera);
                }
                // Phase 1 counts stage from 0 and switches to phase 2 on the eighth frame.
                if (this.phase == 1) {
                    this.stage++;
                    if (this.stage == 8) {
                        this.phase = 2;
                        this.originX = camera.x;
                        this.originY = camera.y - 15;
                        Projectile projectile7 = new Projectile();
                        // posX and posY are kept in hundredths here and divided by 100 to match
                        // camera coordinates. The vector runs from the point 15 above the camera
                        // to this effect.
                        tag = posX / 100 - this.originX;
                        int ry = posY / 100 - this.originY;
                        projectile7.speed = 0;
                        aimProjectile(tag, ry, projectile7, this.originX, this.originY, posX / 100, posY / 100);
                        particles.add(projectile7);
                        // The camera shakes while the phase-2 projectile flies.
                        camera.shaking = true;
                    }
                }
                // Phase 0 is a ballistic climb. Once gravity has cancelled the upward speed (velY
                // >= 0), the apex is reached, motion stops and phase 1 begins with its stage
                // counter reset.
                if (this.phase == 0) {
                    posX += velX;
                    posY += velY;
                    velY += gravity;
                    if (velY >= 0) {
                        this.velX = 0;
                        this.velY = 0;
                        gravity = 6;
                        this.phase = 1;
                        // Effect 85 is emitted at the apex in world units, with 500 as an extra
                        // argument.
                        EffectSender.emit((short) 85, 0, posX / 100, posY / 100, 500, side, camera);
                        this.stage = 0;
                    }
                }
                if (this.frameCount >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 127:
                if (this.frameCount < 4) {
                    camera.timer = 33;
                    int targetPosX = target.x;
                    int ownerPosX = camera.x;
                    camera.dir = side;
                }
                posX += velX;
                posY += velY;
                if (this.frameCount >= this.duration) {
                    // Routing by variant: 20 and above emits effect 128. Otherwise a units digit
                    // above 3, except 7, only sets the target label (for example 14 gives the high
                    // label and 4 the low one). Everything else emits 128 when it is 10 to 19 and
                    // 126 below 10. For example 27 gives 128, 12 gives 128 and 3 gives 126.
                    if (variant >= 20) {
                        new StringBuffer("vo day 02 typesub = ").append(this.variant).toString();
                        EffectSender.emit((short) 128, variant, posX, posY, (byte) 0, target);
                    } else if (variant % 10 > 3 && variant % 10 != 7) {
                        if (target != null) {
                            if (variant >= 10) {
                                target.label = Strings.highVariantLabel;
                            } else {
                                target.label = Strings.lowVariantLabel;
                            }
                        }
                    } else {
                        new StringBuffer("vo day 00 typesub = ").append(this.variant).toString();
                        if (variant >= 10) {
                            new StringBuffer("vo day 01 typesub = ").append(this.variant).toString();
                            EffectSender.emit((short) 128, variant, posX, posY, (byte) 0, target);
                        } else {
                            new StringBuffer("vo day 02 typesub = ").append(this.variant).toString();
                            EffectSender.emit((short) 126, variant, posX, posY, (byte) 0, target);
                        }
                    }
                    markFinished();
                    return;
                }
                return;
            case 130:
                for (i = 0; i < particles.size(); i++) {
                    Particle particle11 = (Particle) particles.get(i);
                    particle11.x += particle11.vx;
                    particle11.y += particle11.vy;
                    if (particle11.y <= -60) {
                        particles.removeAt(i);
                        i--;
                    }
                }
                if (this.frameCount % 10 == 0) {
                    for (tag = 0; tag < 5; tag++) {
                        Particle particle16 = new Particle();
                        particle16.x = MathUtil.randomSpread(15);
                        particle16.y = 10 - MathUtil.random(40);
                        particle16.mode = 1 + MathUtil.random(3);
                        particle16.vy = -4;
                        particle16.kind = MathUtil.random(12);
                        particles.add(particle16);
                    }
                }
                // While a target exists, this lasts until delay whole units of Game.time / 1000
                // have elapsed. Losing the target ends it on the next frame.
                if ((Game.time - this.startTime) / 1000L < this.delay && target != null) {
                    return;
                }
                markFinished();
                return;
            case 131:
            case 152:
                // Same timed lifetime as above, without particles.
                if ((Game.time - this.startTime) / 1000L < this.delay && target != null) {
                    return;
                }
                markFinished();
                return;
            case 132:
                posX += velX;
                // Variant 1 decelerates by 2 per frame while velX is at most 20. Side 2 adds the 2
                // back, so its speed stays constant.
                if (variant == 1 && this.velX <= 20) {
                    velX -= 2;
                    if (side == 2) {
                        this.velX += 2;
                    }
                }
                if (this.frameCount >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 135:
                posX += velX;
                // Speed halves each frame, for example 40, 20, 10, 5, 2, 1, 0, so the slide stops
                // quickly.
                velX /= 2;
                if (this.frameCount >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 137:
                for (i = 0; i < particles.size(); i++) {
                    Particle particle17 = (Particle) particles.get(i);
                    particle17.x += velX;
                    particle17.age++;
                    if (particle17.age >= particle17.life) {
                        particles.removeAt(i);
                        i--;
                    }
                }
                if (this.frameCount >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 140:
            case 167:
                for (i = 0; i < particles.size(); i++) {
                    Particle particle18 = (Particle) particles.get(i);
                    if (MathUtil.random(3) == 0) {
                        particle18.x = posX + MathUtil.randomSpread(3);
                        particle18.y = posY + MathUtil.randomSpread(3);
                    }
                }
                if (this.frameCount >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 143:
                posY += velY;
                // Upward speed decays by 1 per frame until it reaches 0. Downward speed is left
                // unchanged.
                if (this.velY < 0) {
                    velY++;
                }
                if (this.frameCount >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 146:
                for (i = 0; i < particles.size(); i++) {
                    ((Particle) particles.get(i)).update();
                }
                if (this.frameCount >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 147:
                spawnSwarm();
                return;
            case 150:
                if (this.target != null) {
                    this.posX = this.target.x;
                    this.posY = this.target.y - this.target.height;
                }
                if ((Game.time - this.startTime) / 1000L < this.delay && this.target != null) {
                    return;
                }
                markFinished();
                return;
            case 153:
                // stage steps to 1 at frame 20 and to 2 at frame 40. Upward drift begins at frame
                // 50 and doubles at 60.
                if (this.frameCount == 20) {
                    this.stage = 1;
                } else if (this.frameCount == 40) {
                    this.stage = 2;
                } else if (this.frameCount == 50) {
                    velY = -1;
                } else if (this.frameCount == 60) {
                    velY = -2;
                }
                // Sideways jitter: a 1 in 10 chance per frame before frame 50, and 1 in 6 from
                // then on.
                if (this.frameCount >= 50) {
                    if (MathUtil.random(6) == 0) {
                        velX = MathUtil.randomBetween(1, 2);
                    } else {
                        velX = 0;
                    }
                } else if (MathUtil.random(10) == 0) {
                    velX = MathUtil.randomBetween(1, 2);
                } else {
                    velX = 0;
                }
                for (i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.update();
                    // Particles wrap horizontally inside the active screen, so leaving one edge
                    // brings them back at the other.
                    if (particle.x < BaseScreen.activeScreen.x) {
                        particle.x += Screen.width;
                    } else if (particle.x > BaseScreen.activeScreen.x + Screen.width) {
                        particle.x -= Screen.width;
                    }
                    if (particle.age >= particle.life) {
                        particles.removeAt(i);
                        i--;
                    }
                }
                // From frame 140 to 180 a row of drops is seeded along the screen, one slot every
                // 10 pixels with a 1 in 4 chance each. For example width 240 gives 23 slots. Each
                // drop's life of about height / 5 at speed 5 lets it cross roughly the screen
                // height.
                if (this.frameCount >= 140 && this.frameCount <= 180) {
                    for (i = 0; i < Screen.width / 10 - 1; i++) {
                        if (MathUtil.random(4) == 0) {
                            Particle particle3 = new Particle(BaseScreen.activeScreen.x + 5 + i * 10 + MathUtil.random(3), this.posY);
                            particle3.vy = 5;
                            particle3.vx = MathUtil.randomSpread(2);
                            particle3.life = Screen.height / 5 + MathUtil.randomSpread(10);
                            particle3.kind = MathUtil.random(9);
                            particles.add(particle3);
                        }
                    }
                }
                this.posX += this.velX;
                this.posY += this.velY;
                if (this.frameCount >= this.duration && this.particles.size() == 0) {
                    markFinished();
                    return;
                }
                return;
            case 154:
            case 155:
                for (i = 0; i < particles.size(); i++) {
                    Particle particle19 = (Particle) particles.get(i);
                    // Particles orbit this effect: each angle advances 30 degrees per frame and
                    // the radius is gravity / 1000. gravity drops by 2 each frame, so the orbit
                    // tightens.
                    particle19.x = MathUtil.cos(MathUtil.normalizeAngle(particle19.mode)) * gravity / 1000 + posX;
                    particle19.y = MathUtil.sin(MathUtil.normalizeAngle(particle19.mode)) * gravity / 1000 + posY;
                    particle19.mode += 30;
                }
                gravity -= 2;
                if (this.frameCount >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 156:
                // Here the elapsed time is divided by 100, not 1000, so delay counts in smaller
                // steps than in the cases above.
                if ((Game.time - this.startTime) / 100L >= this.delay || this.target == null) {
                    markFinished();
                }
                if (this.target != null) {
                    this.posX = this.target.x;
                    this.posY = this.target.y - this.target.height;
                }
                // originY drifts by velY. An upward velY decays by 1 per frame to 0.
                this.originY += velY;
                if (this.velY < 0) {
                    velY++;
                    return;
                }
                return;
            case 157:
                posX += velX;
                if (this.frameCount >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 158:
                // Falling debris is emitted every third frame, and every frame from 30 on, offset
                // by speedStep * 5 on either side.
                if (this.frameCount % 3 == 0 || this.frameCount >= 30) {
                    EffectSender.emit((short) 108, (byte) MathUtil.randomRange(7, 9), this.posX - this.speedStep * 5, this.posY + 5, (byte) 0, camera);
                }
                if (this.frameCount >= 30) {
                    EffectSender.emit((short) 108, (byte) MathUtil.randomRange(7, 9), this.posX + this.speedStep * 5, this.posY - 5, (byte) 0, camera);
                }
                // From frame 30 to 36 the effect accelerates upward by 3 and sideways by speedStep
                // per frame.
                if (this.frameCount >= 30 && this.frameCount <= 36) {
                    this.velY -= 3;
                    this.velX -= this.speedStep;
                }
                for (i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.update();
                    if (particle.x < BaseScreen.activeScreen.x) {
                        particle.x += Screen.width;
                    } else if (particle.x > BaseScreen.activeScreen.x + Screen.width) {
                        particle.x -= Screen.width;
                    }
                    if (particle.age >= particle.life) {
                        particles.removeAt(i);
                        i--;
                    }
                }
                if (this.frameCount == 50) {
                    shake = 0;
                }
                // Five strikes land on frames 40, 42, 44, 46 and 48, stepping width / 5 across the
                // screen from the left. Side 2 mirrors them from the right. Skipped while paused.
                if (this.frameCount >= 40 && this.frameCount <= 48 && this.frameCount % 2 == 0 && !Game.paused) {
                    tag = BaseScreen.activeScreen.x + 20 + (this.frameCount - 40) / 2 * (Screen.width / 5);
                    if (side == 2) {
                        tag = BaseScreen.activeScreen.x + Screen.width - 20 - (this.frameCount - 40) / 2 * (Screen.width / 5);
                    }
                    EffectSender.emit((short) 120, 0, tag, BaseScreen.activeScreen.y + 50, side, camera);
                }
                // Three further strikes on frames 50, 52 and 54, spaced width / 3 apart and 20
                // higher.
                if (this.frameCount >= 50 && this.frameCount <= 54 && this.frameCount % 2 == 0) {
                    tag = BaseScreen.activeScreen.x + 40 + (this.frameCount - 50) / 2 * (Screen.width / 3);
                    if (side == 2) {
                        tag = BaseScreen.activeScreen.x + Screen.width - 20 - (this.frameCount - 50) / 2 * (Screen.width / 3);
                    }
                    EffectSender.emit((short) 120, 0, tag, BaseScreen.activeScreen.y + 30, side, camera);
                }
                // Rain is seeded along the top edge from frame 40 to 90, in the same 10-pixel
                // slots as in case 153.
                if (this.frameCount >= 40 && this.frameCount <= 90) {
                    for (i = 0; i < Screen.width / 10 - 1; i++) {
                        if (MathUtil.random(4) == 0) {
                            Particle particle4 = new Particle(BaseScreen.activeScreen.x + 5 + i * 10 + MathUtil.random(3), BaseScreen.activeScreen.y - 10);
                            particle4.vy = 5;
                            particle4.vx = MathUtil.randomSpread(2);
                            particle4.life = Screen.height / 5 + MathUtil.randomSpread(10);
                            particle4.kind = MathUtil.random(9);
                            particles.add(particle4);
                        }
                    }
                }
                this.posX += this.velX;
                this.posY += this.velY;
                if (this.frameCount >= this.duration && this.particles.size() == 0) {
                    markFinished();
                    return;
                }
                return;
            case 160:
                for (i = 0; i < particles.size(); i++) {
                    Particle particle20 = (Particle) particles.get(i);
                    particle20.x += particle20.vx;
                    particle20.y += particle20.vy;
                    // Particles sink by 1 per frame from frame 6 to 12 and rise otherwise.
                    if (this.frameCount >= 6 && this.frameCount <= 12) {
                        particle20.vy = 1;
                    } else {
                        particle20.vy = -1;
                    }
                    // After frame 10 the first and last particles are marked dead and the inner
                    // ones are given kind 2 or 3.
                    if (this.frameCount > 10) {
                        if (i != 0 && i != particles.size() - 1) {
                            particle20.kind = 2 + MathUtil.random(2);
                        } else {
                            particle20.dead = true;
                        }
                    } else if (this.frameCount > 14 && i == 1) {
                        particle20.dead = true;
                    }
                }
                if (this.frameCount >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 161:
                for (i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.update();
                    if (particle.age >= particle.life) {
                        particles.removeAt(i);
                        i--;
                    }
                }
                // Before frame 20 - frameOffset, velX flips direction at random (1 in 4). After
                // that, both velocities decay toward 0 by 1 per frame.
                if (this.frameCount < 20 - this.frameOffset) {
                    if (MathUtil.random(4) == 0) {
                        this.velX = -velX;
                    }
                } else {
                    if (velX > 0) {
                        this.velX--;
                    }
                    if (velX < 0) {
                        this.velX++;
                    }
                    if (velY < 0) {
                        this.velY++;
                    }
                }
                // A single burst fires on frame 20 + counter - frameOffset. Its positions are in
                // hundredths (posX * 100), with up to 200 of spread.
                if (this.frameCount == 20 + this.counter - this.frameOffset) {
                    int max = 7 + MathUtil.random(3);
                    for (tag = 0; tag < max; tag++) {
                        Particle particle21 = new Particle();
                        particle21.x = posX * 100 + MathUtil.randomSpread(200);
                        particle21.y = posY * 100 + MathUtil.randomSpread(200);
                        particle21.vx = MathUtil.randomSpread(200);
                        particle21.vy = MathUtil.randomSpread(200);
                        particle21.kind = 2 + MathUtil.random(2);
                        particle21.life = 6 + MathUtil.random(3);
                        particles.add(particle21);
                    }
                }
                posX += velX;
                posY += velY;
                if (this.frameCount >= this.duration && particles.size() == 0) {
                    markFinished();
                    return;
                }
                return;
            case 162:
                if (this.frameCount == 20) {
                    this.velY = 0;
                }
                // Effect 10 is emitted three times, on frames 100, 105 and 110, at the target's
                // raised middle.
                if (this.frameCount == 100 || this.frameCount == 105 || this.frameCount == 110) {
                    EffectSender.emit((short) 10, 0, target.x, target.y - target.offsetY - target.height / 2, side, target);
                }
                // From frame 31 to 119 the target is lifted by (frameCount - 20) / 10, for example
                // 1 at frame 31 and 9 at frame 119.
                if (this.frameCount > 30 && this.frameCount < 120) {
                    target.offsetY = (this.frameCount - 20) / 10;
                }
                this.posY += this.velY;
                this.posX += this.velX;
                // At frame 114 the position switches to hundredths (target.x * 100) and is
                // launched 50 per frame away in the target's facing direction, and upward.
                if (this.frameCount == 114) {
                    this.posX = target.x * 100;
                    this.posY = (target.y - target.offsetY - target.height / 2) * 100;
                    this.velX = 50;
                    if (target.dir == 0) {
                        velX = -50;
                    }
                    this.velY = -15;
                }
                if (this.frameCount >= this.duration) {
                    // When the target is the main player, finishing also opens the popup message,
                    // resets the player's motion and resets the screen. EffectSender.flush then
                    // runs in every case.
                    if (target == EffectSender.mainPlayer) {
                        Player2.spawned = true;
                        Game.popupDialog.okButton = 1;
                        Game.popupDialog.setMessage(Game.message);
                        Game.popupDialog.effectList = 0;
                        EffectSender.mainPlayer.resetMotion();
                        Game.resetScreen();
                    }
                    EffectSender.flush();
                    markFinished();
                    return;
                }
                return;
            case 163:
                if (this.frameCount >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 164:
                // cycle runs 0, 1, 2 and wraps.
                this.cycle++;
                if (this.cycle > 2) {
                    this.cycle = 0;
                }
                boolean fullyExpired = true;
                for (i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    // Age 0 means the particle is still travelling. Once duration is reached it is
                    // switched to age 1 so the fade begins. The effect ends only on a frame where
                    // no particle has age 0 or above.
                    if (particle.age == 0) {
                        fullyExpired = false;
                        if (this.frameCount >= this.duration) {
                            particle.age = 1;
                        } else {
                            particle.x += particle.vx;
                            particle.y += particle.vy;
                        }
                    } else if (particle.age > 0) {
                        particle.age++;
                        // A fading particle is removed when (age - 1) / 2 reaches 5, that is at
                        // age 11, which is ten frames after fading starts at age 1.
                        if ((particle.age - 1) / 2 >= 5) {
                            particle.age = -1;
                            particles.remove(particle);
                        }
                        fullyExpired = false;
                    }
                }
                if (fullyExpired) {
                    markFinished();
                    return;
                }
                return;
            case 165:
                // cycle advances every second game frame and wraps through 0 to 3. The effect
                // lives only while the camera stays in phase 5.
                if (Game.frameCount % 2 == 0) {
                    this.cycle++;
                }
                if (this.cycle > 3) {
                    this.cycle = 0;
                }
                if (camera.phase != 5) {
                    markFinished();
                    return;
                }
                return;
            case 166:
                // frameIndex steps through frames2, and cycle takes each entry as it goes. The
                // effect finishes once the index passes the end.
                frameIndex++;
                if (this.frameIndex > this.frames2.length) {
                    frameIndex = 0;
                    markFinished();
                }
                if (this.frameIndex < this.frames2.length - 1) {
                    this.cycle = this.frames2[this.frameIndex];
                    return;
                }
                return;
            case 168:
                for (i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.update();
                    particle.vy++;
                }
                if (this.frameCount >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 175:
                if (this.target != null) {
                    this.posX = this.target.x;
                    this.posY = this.target.y - this.target.height - 20;
                    if (this.frameCount == 4) {
                        EffectSender.emit((short) 38, 0, this.target.x, this.target.y - this.target.height / 2, this.side, this.camera);
                    }
                }
                // Same ground-debris check as case 40, but with one debris effect instead of two.
                if (this.frameCount == 4 && !Game.paused) {
                    tag = Game.tileMap.tileAt(this.posX, this.posY + 85);
                    if (tag == 0 || tag == 2) {
                        EffectSender.emit((short) 63, 0, this.posX, this.posY + 75, this.side, this.camera);
                        EffectSender.emit((short) 110, 0, this.posX, this.posY + 75, this.side, this.camera);
                    }
                }
                if (this.frameCount > this.duration) {
                    markFinished();
                    return;
                }
                return;
            case 177:
                posY += velY;
                if (this.frameCount >= this.duration) {
                    markFinished();
                    return;
                }
                return;
            default:
                if (this.frameCount >= this.duration) {
                    markFinished();
                    return;
                }
                return;
        }
    }
}
