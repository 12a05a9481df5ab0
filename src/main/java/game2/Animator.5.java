/*
 * Runs one timed visual effect, one frame per update() call. Each call first increments the shared
 * frame counter AnimatorSubState and then branches on State. Most states move the position
 * nXmin/nYmin by nXVelocity/nYVelocity, create, age and remove entries in the particles list, and
 * send effect or packet requests through EffectSender and PacketSender. A state ends by calling
 * deactivate(), usually once the counter reaches duration, sometimes only after the particle list
 * has also emptied, or when a clock timer built from time and Count runs out. Several states hand
 * the whole frame to a helper such as updateBurst or updateFade. Fields such as obj_tar,
 * frameTable, frameOrder, time and Count are read here but never set inside update(), so they must
 * be filled in before the states that read them run.
 */
package game2;

public final class Animator extends Actor2 {
    /**
     * Subtype that picks a branch inside a state. In state 6, value 3 turns on a particle trail.
     * In 73/74 it picks which coordinates move. In 127, the tests >= 20, >= 10 and the last
     * decimal digit pick the final effect. It starts at 0.
     */
    private byte variant = 0;
    /**
     * One list shared by every state, holding Particle or Missile objects. Each state casts the
     * entries to the type it expects, so whatever fills the list must put in the type that the
     * current State reads. Many states wait for this list to be empty before they call
     * deactivate().
     */
    private ObjectList2 particles = new ObjectList2();
    /**
     * Used only by state 161: it moves both the end of the random direction flipping (frame 20 -
     * startOffset) and the burst frame earlier by the same number of frames.
     */
    private int startOffset = 0;
    /**
     * Used only by state 161: the number of frames after the flipping window ends before the burst
     * is spawned, on frame 20 + burstDelay - startOffset.
     */
    private int burstDelay;
    /**
     * The character the effect follows or acts on. States 28, 39, 40, 55, 102, 111 and 150 move
     * the animator onto it only when it is non-null. States 56, 70 and 106 change its own fields.
     */
    private Character obj_tar;
    /**
     * Per-frame table. State 88 indexes it with AnimatorSubState, and state 119 uses its length as
     * each particle's lifetime.
     */
    private int[] frameTable;
    /**
     * Start timestamp that is subtracted from Game.currentTime. State 96 compares the raw
     * difference with Count, states 130, 131, 150 and 152 divide it by 1000 first, and state 156
     * divides it by 100.
     */
    private long time;
    /**
     * Limit for the clock timers, in the units given by that state's divisor. In state 130 the
     * difference divided by 1000 must stay below Count, so with Count 5 the effect keeps going
     * while the difference is at most 4999.
     */
    private int Count;
    /**
     * Sequence of frame indices that state 166 copies into frameIndex, one entry per update.
     */
    private int[] frameOrder;
    /**
     * Cursor into frameOrder. Only state 166 advances it, by one per update, and sets it back to 0
     * when it runs past the end.
     */
    private int frameOrderIndex;

    // advances the animation by one frame
    public final void update() {
        // The counter is incremented before the switch, so frame checks see the new value. A first
        // update from 0 reads 1, and a test of the form ">= duration" ends the effect on the
        // update whose count equals duration.
        AnimatorSubState++;
        switch (State) {
            // Straight-line movers: each frame they add both velocities and end at duration. Only
            // an overshoot past targetX toward larger x is clamped.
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
                nXmin += nXVelocity;
                nYmin += nYVelocity;
                // Once x passes targetX, x is pinned to it and y grows by 5 per frame until it is
                // no longer below targetY + 20. Example: with targetY 100 and y 100, y goes 105,
                // 110, 115, 120 and then stops.
                if (nXmin > targetX) {
                    nXmin = targetX;
                    if (nYmin < targetY + 20) {
                        nYmin += 5;
                    }
                }
                if (AnimatorSubState >= duration) {
                    deactivate();
                    return;
                }
                break;
            case 6:
                // Variant 3 keeps a trail. Each particle ages by one frame and is dropped once its
                // age reaches the sprite's sequence length.
                if (variant == 3) {
                    for (int i = 0; i < particles.size(); i++) {
                        Particle particle = (Particle) particles.get(i);
                        particle.age++;
                        if (particle.age >= effectSprite.sequenceLength) {
                            particles.removeAt(i);
                        }
                    }
                    // A new trail particle is placed at the current position every third frame
                    // before duration, and never in low-graphics mode.
                    if (AnimatorSubState < duration && AnimatorSubState % 3 == 0 && !Game.lowGraphics) {
                        Particle particle = new Particle(nXmin, nYmin);
                        particles.add(particle);
                    }
                }
                // Ballistic motion: the position uses this frame's velocity, and the acceleration
                // is added to nYVelocity afterwards, so it only affects the next frame.
                nXmin += nXVelocity;
                nYmin += nYVelocity;
                nYVelocity += acceleration;
                // Variant 3 stays alive past duration until its trail has emptied. Every other
                // variant ends exactly at duration.
                if (AnimatorSubState >= duration && (variant != 3 || particles.size() == 0)) {
                    if (State == 128) {
                        EffectSender.packetA((short) 92, 0, nXmin / 100, nYmin / 100, direction, player);
                    }
                    deactivate();
                    return;
                }
                break;
            case 7:
                // Each shell advances. When its tick reaches its duration it is removed and an
                // impact packet is sent at its hit point. The i-- keeps the loop from skipping the
                // entry that moves into the freed slot.
                for (int i = 0; i < particles.size(); i++) {
                    Missile missile = (Missile) particles.get(i);
                    missile.update();
                    if (missile.tick >= missile.duration) {
                        particles.remove(missile);
                        PacketSender.packetA((short) 1, 0, missile.hitX, missile.hitY, direction, player);
                        i--;
                    }
                }
                // fire a shell on these frames
                if (AnimatorSubState == 10 || AnimatorSubState == 13 || AnimatorSubState == 16 || AnimatorSubState == 19) {
                    // The target is 140 units to one side of the current position: negative x when
                    // source.side is 0, positive otherwise. dx and dy are then measured from the
                    // position to that target.
                    targetX = nXmin + (source.side == 0 ? -140 : 140);
                    targetY = nYmin;
                    recalcVelocity();
                    int dx = targetX - nXmin;
                    int dy = targetY - nYmin;
                    int distance = MathUtil.distance(dx, dy);
                    Missile missile = aimMissile(dx, dy, new Missile());
                    // The shell's speed comes from speedFor, based on the distance to the target,
                    // and a launch packet is sent from the animator's position.
                    missile.speed = speedFor(distance);
                    particles.add(missile);
                    PacketSender.packetA((short) 3, 0, nXmin, nYmin, direction, player);
                }
                // The effect waits for both the duration and the last shell to land. With a
                // duration below 10 and an empty list, it ends before any of the shells on frames
                // 10, 13, 16 or 19 can fire.
                if (AnimatorSubState >= duration && particles.size() == 0) {
                    deactivate();
                    return;
                }
                break;
            // Delegating states give the whole frame to a helper and return. They have no end
            // check here, so ending them is up to the helper.
            case 11:
                updateBurst();
                return;
            case 13:
                updateSpray();
                return;
            case 14:
            case 18:
                // Vertical-only movers that end at duration.
                nYmin += nYVelocity;
                if (AnimatorSubState >= duration) {
                    deactivate();
                    return;
                }
                break;
            case 15:
                // Three packets are sent, on frames 5, 10 and 15. The horizontal offset is
                // negative when direction is 0. Frame 5 takes its height from player.y, while
                // frames 10 and 15 take it from source.y. Example: with source.height 40, frame 10
                // uses source.y - 15 and frame 15 uses source.y - 25.
                if (AnimatorSubState == 5) {
                    int offsetX = 20;
                    if (direction == 0) {
                        offsetX = -20;
                    }
                    PacketSender.packetA((short) 16, 1, nXmin + offsetX, player.y - source.height / 2 - 10 + 5, direction, player);
                }
                if (AnimatorSubState == 10) {
                    int offsetX = 30;
                    if (direction == 0) {
                        offsetX = -30;
                    }
                    PacketSender.packetA((short) 16, 2, nXmin + offsetX, source.y - source.height / 2 + 5, direction, player);
                }
                if (AnimatorSubState == 15) {
                    int offsetX = 20;
                    if (direction == 0) {
                        offsetX = -20;
                    }
                    PacketSender.packetA((short) 16, 1, nXmin + offsetX, source.y - source.height / 2 - 10 + 5, direction, player);
                }
                if (AnimatorSubState >= duration) {
                    deactivate();
                    return;
                }
                break;
            case 16:
            case 72:
                // Horizontal-only movers that end at duration.
                nXmin += nXVelocity;
                if (AnimatorSubState >= duration) {
                    deactivate();
                    return;
                }
                break;
            case 17:
                // Stays on screen for six frames past duration.
                if (AnimatorSubState >= duration + 6) {
                    deactivate();
                    return;
                }
                break;
            case 21:
            case 105:
                updateFade();
                return;
            case 22:
                updateLaunch();
                return;
            case 23:
                updateSwirl();
                return;
            case 24:
                updateFollowTarget();
                return;
            case 25:
                updateTrail();
                return;
            case 27:
                updateTwinShots();
                return;
            case 28:
                // Here deactivate() does not return, so on the last frame the puffs and target
                // snapping below still run.
                nYmin += nYVelocity;
                if (AnimatorSubState >= duration) {
                    deactivate();
                }
                // Puffs with random spread are sent on frames 3, 9 and 15, the frames below 16
                // where the counter mod 6 is 3.
                if (AnimatorSubState % 6 == 3 && AnimatorSubState < 16) {
                    EffectSender.packetA((short) 50, 0, nXmin + MathUtil.randomSigned(20), nYmin, direction, player);
                }
                // While the target exists and is not in state 4, the animator is placed at the
                // target's mid-height. This overrides the vertical movement above.
                if (obj_tar != null && obj_tar.state != 4) {
                    nXmin = obj_tar.x;
                    nYmin = obj_tar.y - obj_tar.height / 2;
                    return;
                }
                break;
            case 29:
                updateOrbit();
                return;
            case 30:
            case 144:
            case 145:
                updateDrop();
                return;
            case 31:
                nYmin += nYVelocity;
                // On frame 6 a single mode-1 particle is added with no vertical speed and a
                // lifetime of 10. On frame 8 the animator starts moving upward at 25 per frame.
                if (AnimatorSubState == 6) {
                    Particle sword = new Particle(nXmin, nYmin);
                    sword.vy = 0;
                    sword.mode = 1;
                    sword.frame = 0;
                    sword.lifetime = 10;
                    particles.add(sword);
                }
                if (AnimatorSubState == 8) {
                    nYVelocity = -25;
                }
                // Each particle moves first, and mode-1 particles then copy the animator's
                // vertical speed. The copy therefore takes effect on the next frame's update.
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.update();
                    // the sword moves along with the animator
                    if (particle.mode == 1) {
                        particle.vy = nYVelocity;
                    }
                    if (particle.age >= particle.lifetime) {
                        particles.remove(particle);
                        i--;
                    }
                }
                // On frames 2, 5 and 8 four sparks are added with random spread. They rise at 2
                // plus a random amount per frame and get a random frame and lifetime.
                if (AnimatorSubState < 10 && AnimatorSubState % 3 == 2) {
                    for (int i = 0; i < 4; i++) {
                        Particle particle = new Particle(nXmin + MathUtil.randomSigned(20), nYmin - MathUtil.random(30) + 10);
                        particle.vy = -2 - MathUtil.random(4);
                        particle.mode = 0;
                        particle.frame = MathUtil.random(particleSprite.frameCount);
                        particle.lifetime = MathUtil.randomRange(12, 20);
                        particles.add(particle);
                    }
                }
                // The effect ends only after duration and after every spark has expired.
                if (AnimatorSubState >= duration && particles.size() == 0) {
                    deactivate();
                    return;
                }
                break;
            case 32:
                // From frame 6 on, the animator stands at the target's feet. The position only
                // follows the target once it is past frame 5.
                if (obj_tar != null && AnimatorSubState > 5) {
                    nXmin = obj_tar.x;
                    nYmin = obj_tar.y;
                }
                // Spawning happens on frames 1 and 2, and then on every frame with remainder 2 mod
                // 3 below duration. Each spawn adds four sparks 42 to 72 units above the position.
                // The sparks fall at 2 plus a random amount per frame.
                if (AnimatorSubState < duration && (AnimatorSubState % 3 == 2 || AnimatorSubState < 3)) {
                    for (int i = 0; i < 4; i++) {
                        Particle particle = new Particle(nXmin + MathUtil.randomSigned(20), nYmin + MathUtil.random(30) - 72);
                        particle.vy = 2 + MathUtil.random(4);
                        particle.mode = 0;
                        particle.frame = MathUtil.random(particleSprite.frameCount);
                        particle.lifetime = MathUtil.randomRange(12, 20);
                        particles.add(particle);
                    }
                }
                // Vertical motion stops on frame 5, the same frame after which target tracking
                // takes over.
                if (AnimatorSubState == 5) {
                    nYVelocity = 0;
                }
                nYmin += nYVelocity;
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.update();
                    if (particle.mode == 1) {
                        particle.vy = nYVelocity;
                    }
                    if (particle.age >= particle.lifetime) {
                        particles.remove(particle);
                        i--;
                    }
                }
                if (AnimatorSubState >= duration && particles.size() == 0) {
                    deactivate();
                    return;
                }
                break;
            case 33:
                // Every fifth frame a packet is sent in front of the player. Its height is
                // player.height / 3 shifted left by one, which is two thirds of the height.
                // Example: height 60 gives player.y - heightOffset - 40 + 10.
                if (AnimatorSubState % 5 == 0) {
                    int offsetX = 28;
                    if (direction == 0) {
                        offsetX = -28;
                    }
                    PacketSender.packetA((short) 25, 2, player.x + offsetX, player.y - player.heightOffset - (player.height / 3 << 1) + 10, direction, player);
                }
                if (AnimatorSubState >= duration) {
                    deactivate();
                    return;
                }
                break;
            case 35:
                // Only waits for both duration and an empty particle list. This state adds no
                // particles itself.
                if (AnimatorSubState >= duration && particles.size() == 0) {
                    deactivate();
                    return;
                }
                break;
            case 36:
                // Moves through frame duration itself and ends one frame later, because the test
                // is strictly greater than.
                if (AnimatorSubState <= duration) {
                    nXmin += nXVelocity;
                    nYmin += nYVelocity;
                }
                if (AnimatorSubState > duration) {
                    deactivate();
                    return;
                }
                break;
            case 37:
                updateStrike();
                return;
            case 38:
            case 138:
                updateStrikeFollowUp();
                return;
            case 39:
                // Hovers 20 units above the target's head and ends on the frame after duration.
                if (obj_tar != null) {
                    nXmin = obj_tar.x;
                    nYmin = obj_tar.y - obj_tar.height - 20;
                }
                if (AnimatorSubState > duration) {
                    // deactivate() runs first and the burst is sent afterwards. Variant 3 sends
                    // effect 175 with subtype 0, and other variants send effect 40 with the
                    // variant. A second effect goes to the target's mid-height. Without a target,
                    // the burst uses the animator's last position.
                    deactivate();
                    // burst effect on the target, or where the animator stands
                    if (obj_tar != null) {
                        if (variant != 3) {
                            EffectSender.packetA((short) 40, variant, obj_tar.x, obj_tar.y - obj_tar.height - 20, obj_tar.facing, obj_tar.layer, variant, player);
                        } else {
                            EffectSender.packetA((short) 175, 0, obj_tar.x, obj_tar.y - obj_tar.height - 20, obj_tar.facing, obj_tar.layer, variant, player);
                        }
                        EffectSender.packetA((short) 108, 8, obj_tar.x, obj_tar.y - obj_tar.height / 2, (byte) 0, player);
                        return;
                    }
                    if (variant != 3) {
                        EffectSender.packetA((short) 40, variant, nXmin, nYmin, direction, player);
                        return;
                    }
                    EffectSender.packetA((short) 175, 0, nXmin, nYmin, direction, player);
                    return;
                }
                break;
            case 40:
                {
                    // Follows the target 20 units above its head. On frame 4 it sends effect 38 at
                    // the target's mid-height.
                    if (obj_tar != null) {
                        nXmin = obj_tar.x;
                        nYmin = obj_tar.y - obj_tar.height - 20;
                        if (AnimatorSubState == 4) {
                            EffectSender.packetA((short) 38, 0, obj_tar.x, obj_tar.y - obj_tar.height / 2, direction, player);
                        }
                    }
                    if (AnimatorSubState == 4 && !Game.lowGraphics) {
                        // only on open ground
                        int tile = Game.map.checkBlock(nXmin, nYmin + 85);
                        if (tile == 0 || tile == 2) {
                            EffectSender.packetA((short) 63, 0, nXmin - 10, nYmin + 75, direction, player);
                            EffectSender.packetA((short) 110, 0, nXmin, nYmin + 75, direction, player);
                            EffectSender.packetA((short) 63, 0, nXmin + 10, nYmin + 75, direction, player);
                        }
                    }
                    if (AnimatorSubState > duration) {
                        deactivate();
                        return;
                    }
                    break;
                }
            case 41:
                // Variant 1 snaps to the target once on the first frame and sends effect 39 there.
                // Later frames keep that position.
                if (variant == 1 && AnimatorSubState == 1 && obj_tar != null) {
                    nXmin = obj_tar.x;
                    nYmin = obj_tar.y - obj_tar.height - 20;
                    EffectSender.packetA((short) 39, 0, obj_tar.x, obj_tar.y - obj_tar.height - 20, obj_tar.facing, obj_tar.layer, (byte) 0, player);
                }
                if (AnimatorSubState > duration) {
                    deactivate();
                    return;
                }
                break;
            case 44:
                // Every fourth frame a packet is sent 25 units in front of the source, at two
                // thirds of its height, the same layout as state 33.
                if (AnimatorSubState % 4 == 0) {
                    int offsetX = 25;
                    if (direction == 0) {
                        offsetX = -25;
                    }
                    PacketSender.packetA((short) 35, 0, source.x + offsetX, source.y - source.heightOffset - (source.height / 3 << 1) + 10, direction, player);
                }
                if (AnimatorSubState >= duration) {
                    deactivate();
                    return;
                }
                break;
            case 47:
                // Ends as soon as the list is empty, whatever duration is. A state started with no
                // particles ends on its first update.
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.update();
                    if (particle.age >= particle.lifetime) {
                        particles.remove(particle);
                        i--;
                    }
                }
                if (particles.size() == 0) {
                    deactivate();
                    return;
                }
                break;
            case 48:
            case 50:
            case 120:
                // Gravity: vy grows by one after each move, so it affects the next frame. These
                // states end at duration even if particles remain.
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.update();
                    particle.vy++;
                }
                if (AnimatorSubState >= duration) {
                    deactivate();
                    return;
                }
                break;
            case 49:
                nXmin += nXVelocity;
                nYmin += nYVelocity;
                // On the final frame an effect is sent at the target's mid-height, then hitTarget
                // is applied with 2, and then the effect ends.
                if (AnimatorSubState >= duration) {
                    EffectSender.packetA((short) 50, 0, obj_tar.x, obj_tar.y - obj_tar.height / 2, direction, player);
                    hitTarget(2, obj_tar);
                    deactivate();
                    return;
                }
                break;
            case 51:
                if (AnimatorSubState >= duration) {
                    deactivate();
                    return;
                }
                break;
            case 54:
                updateLink();
                return;
            case 55:
                // Follows the target's feet, with no height offset.
                if (obj_tar != null) {
                    nXmin = obj_tar.x;
                    nYmin = obj_tar.y;
                }
                if (AnimatorSubState >= duration) {
                    deactivate();
                    return;
                }
                break;
            case 56:
                // On frame 3 a target that is not in state 4 is moved onto the animator. Its
                // prevX/prevY are set too, so both stored positions agree. At the end its held
                // flag is cleared.
                if (AnimatorSubState == 3 && obj_tar != null && obj_tar.state != 4) {
                    obj_tar.x = nXmin;
                    obj_tar.y = nYmin;
                    obj_tar.prevX = nXmin;
                    obj_tar.prevY = nYmin;
                }
                if (AnimatorSubState >= duration) {
                    obj_tar.held = false;
                    deactivate();
                    return;
                }
                break;
            case 59:
                updateSweep();
                return;
            case 60:
            case 107:
                // Particles move but are never removed here. The effect ends strictly at duration.
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.update();
                }
                if (AnimatorSubState >= duration) {
                    deactivate();
                    return;
                }
                break;
            case 62:
                // On odd frames up to duration - 20 a trail piece is added. The first gets frame
                // 0, one added exactly on frame duration - 20 gets frame 2, and the rest get 1.
                // Example: duration 31 puts frame 2 on the piece from frame 11. With duration 30
                // the last piece comes on frame 9 and gets frame 1, so no piece gets frame 2.
                if (AnimatorSubState <= duration - 20 && AnimatorSubState % 2 == 1) {
                    Particle particle = new Particle(nXmin, nYmin);
                    if (AnimatorSubState == 1) {
                        particle.frame = 0;
                    } else if (AnimatorSubState == duration - 20) {
                        particle.frame = 2;
                    } else {
                        particle.frame = 1;
                    }
                    particles.add(particle);
                }
                nXmin += nXVelocity;
                if (AnimatorSubState >= duration) {
                    deactivate();
                    return;
                }
                break;
            case 69:
            case 83:
                // Timed by the game clock against startTime and activeDuration instead of the
                // frame count. deactivate() does not return here, so the particles still bob on
                // that last frame.
                if (Game.currentTime - startTime >= activeDuration) {
                    deactivate();
                }
                // particles bob between 0 and -30
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    // The direction flips only when a particle is moving toward a bound and has
                    // reached or passed it. Example: y -27 with vy -3 reaches -30. The next frame
                    // flips vy to 3, and y returns to -27.
                    if (particle.vy > 0 && particle.y >= 0 || particle.vy < 0 && particle.y <= -30) {
                        particle.vy = -particle.vy;
                    }
                    particle.y += particle.vy;
                }
                return;
            case 70:
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    if (particle.vy > 0 && particle.y >= 0 || particle.vy < 0 && particle.y <= -30) {
                        particle.vy = -particle.vy;
                    }
                    particle.y += particle.vy;
                }
                // On frame 30 the target is moved to targetX/targetY. Its prevX/prevY are not
                // touched.
                if (AnimatorSubState == 30) {
                    obj_tar.x = targetX;
                    obj_tar.y = targetY;
                }
                if (AnimatorSubState >= duration) {
                    deactivate();
                    return;
                }
                break;
            case 73:
            case 74:
                // Each variant moves one coordinate of the position and one of the target by
                // acceleration per frame. Variant 3 increases nXmin and targetY, 0 decreases
                // targetX and increases nYmin, 1 decreases nXmin and targetY, 2 increases targetX
                // and decreases nYmin, and 4 increases targetX and nYmin. Any other variant moves
                // nothing.
                if (variant == 3) {
                    nXmin += acceleration;
                    targetY += acceleration;
                } else if (variant == 0) {
                    targetX -= acceleration;
                    nYmin += acceleration;
                } else if (variant == 1) {
                    nXmin -= acceleration;
                    targetY -= acceleration;
                } else if (variant == 2) {
                    targetX += acceleration;
                    nYmin -= acceleration;
                } else if (variant == 4) {
                    targetX += acceleration;
                    nYmin += acceleration;
                }
                if (AnimatorSubState >= duration) {
                    deactivate();
                    return;
                }
                break;
            case 75:
            case 78:
                // The position holds still for the first 10 frames and then moves every frame.
                if (AnimatorSubState > 10) {
                    nXmin += nXVelocity;
                    nYmin += nYVelocity;
                }
                // Variant 1 spawns nothing and variant 0 spawns exactly one particle per frame.
                // Other variants spawn a random count from randomRange(1, 4). Spawning runs until
                // duration + 10.
                if (variant != 1 && AnimatorSubState < duration + 10) {
                    int count = MathUtil.randomRange(1, 4);
                    if (variant == 0) {
                        count = 1;
                    }
                    for (int i = 0; i < count; i++) {
                        Particle particle = new Particle(nXmin + MathUtil.randomSigned(4), nYmin + MathUtil.randomSigned(4));
                        particle.frame = MathUtil.random(3);
                        particle.vy = -1 + MathUtil.random(3);
                        particle.vx = MathUtil.randomSigned(2);
                        particle.lifetime = 8 + MathUtil.random(4);
                        particles.add(particle);
                    }
                }
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.update();
                    particle.vy++;
                    if (particle.age >= particle.lifetime) {
                        particles.remove(particle);
                        i--;
                    }
                }
                // The end waits ten frames past duration and for the list to empty. This matches
                // the spawn window, so the last particles can expire.
                if (AnimatorSubState >= duration + 10 && particles.size() == 0) {
                    deactivate();
                    return;
                }
                break;
            case 76:
                // Same as state 47: it ends as soon as every particle has expired.
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.update();
                    if (particle.age >= particle.lifetime) {
                        particles.remove(particle);
                        i--;
                    }
                }
                if (particles.size() == 0) {
                    deactivate();
                    return;
                }
                break;
            case 79:
                nYmin += nYVelocity;
                if (AnimatorSubState >= duration) {
                    deactivate();
                    return;
                }
                break;
            case 84:
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.update();
                    // fade out over a few frames after the lifetime ends
                    if (particle.age > particle.lifetime) {
                        // A particle steps to frame 2 two frames after its lifetime ends, to frame
                        // 3 after four, and is removed after six. Example: lifetime 10 gives frame
                        // 2 at age 12, frame 3 at age 14 and removal at 16.
                        if (particle.age - particle.lifetime == 2) {
                            particle.frame = 2;
                        }
                        if (particle.age - particle.lifetime == 4) {
                            particle.frame = 3;
                        }
                        if (particle.age - particle.lifetime == 6) {
                            particles.remove(particle);
                            i--;
                        }
                    }
                }
                if (particles.size() == 0 && AnimatorSubState >= duration) {
                    deactivate();
                    return;
                }
                break;
            case 85:
                updateRise();
                return;
            case 87:
            case 128:
                // The position is kept in hundredths, which is why the impact is sent at nXmin /
                // 100. Example: 12345 becomes 123. Only state 128 sends an impact, with effect 4
                // for variants above 20 and 92 otherwise. State 87 ends without one.
                nXmin += nXVelocity;
                nYmin += nYVelocity;
                nYVelocity += acceleration;
                if (AnimatorSubState >= duration) {
                    new StringBuffer("vo day 1 typesub = ").append(variant).toString();
                    if (State == 128) {
                        new StringBuffer("vo day 2 typesub = ").append(variant).toString();
                        if (variant > 20) {
                            EffectSender.packetA((short) 4, 0, nXmin / 100, nYmin / 100, direction, player);
                        } else {
                            EffectSender.packetA((short) 92, 0, nXmin / 100, nYmin / 100, direction, player);
                        }
                    }
                    deactivate();
                    return;
                }
                break;
            case 88:
                nYmin += nYVelocity;
                // Falling at 3 per frame starts only when the animator is not yet moving
                // vertically and this frame's frameTable entry is 4. The table is read before the
                // duration check, so it needs an entry for every frame up to duration.
                if (nYVelocity == 0 && frameTable[AnimatorSubState] == 4) {
                    nYVelocity = 3;
                }
                if (AnimatorSubState >= duration) {
                    deactivate();
                    return;
                }
                break;
            case 93:
                // Gravity particles. The effect ends once the list is empty, with no duration
                // involved.
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.update();
                    particle.vy++;
                    if (particle.age >= particle.lifetime) {
                        particles.remove(particle);
                        i--;
                    }
                }
                if (AnimatorSubState > 0 && particles.size() == 0) {
                    deactivate();
                    return;
                }
                break;
            case 95:
                // Particles rise and are sent back to baseY once they are more than 60 above it,
                // so they loop forever. This state has no end check of its own.
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.update();
                    if (particle.y < particle.baseY - 60) {
                        particle.y = particle.baseY;
                    }
                }
                return;
            case 96:
                // Each missile flies for its duration in ticks and then sticks to the target's
                // mid-height. If the target is null, in state 4 or hidden, the list is cleared and
                // the effect ends. Clearing also ends this loop, since the size drops to 0.
                for (int i = 0; i < particles.size(); i++) {
                    Missile missile = (Missile) particles.get(i);
                    missile.tick++;
                    if (missile.tick < missile.duration) {
                        missile.x += missile.vx;
                        missile.y += missile.vy;
                    } else {
                        // stick to the target
                        if (obj_tar != null) {
                            missile.vx = 0;
                            missile.vy = 0;
                            missile.x = obj_tar.x;
                            missile.y = obj_tar.y - obj_tar.height / 2;
                        }
                        if (obj_tar == null || obj_tar.state == 4 || obj_tar.isHidden()) {
                            particles.clear();
                            deactivate();
                        }
                    }
                }
                // When the elapsed time reaches Count, each missile sends three effect-4 bursts.
                // With n = 0, 1, 2 they land at (x-20, y-20), (x, y) and (x+20, y-20), because n %
                // 2 lowers only the middle one.
                if (Game.currentTime - time >= Count) {
                    for (int i = 0; i < particles.size(); i++) {
                        Missile missile = (Missile) particles.get(i);
                        for (int n = 0; n < 3; n++) {
                            EffectSender.packetA((short) 4, 0, missile.x - 20 + n * 20, missile.y - 20 + n % 2 * 20, direction, player);
                        }
                    }
                    particles.clear();
                    deactivate();
                    return;
                }
                break;
            case 97:
                nXmin += nXVelocity;
                nYmin += nYVelocity;
                // The impact at the target is sent only on the frame equal to duration. The effect
                // lingers until duration + 5.
                if (AnimatorSubState == duration && obj_tar != null) {
                    EffectSender.packetA((short) 35, 0, obj_tar.x, obj_tar.y - obj_tar.height / 2, direction, player);
                }
                if (AnimatorSubState >= duration + 5) {
                    deactivate();
                    return;
                }
                break;
            case 98:
            case 99:
                // A particle is added every third frame up to duration - 5. Each one lives five
                // frames.
                if (AnimatorSubState % 3 == 0 && AnimatorSubState <= duration - 5) {
                    Particle particle = new Particle(nXmin + MathUtil.randomSigned(30), nYmin + MathUtil.randomSigned(10));
                    particles.add(particle);
                }
                // deactivate() here does not return, so the aging loop below still runs on this
                // frame.
                if (AnimatorSubState >= duration && particles.size() == 0) {
                    deactivate();
                }
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.age++;
                    if (particle.age >= 5) {
                        particles.remove(particle);
                        i--;
                    }
                }
                return;
            case 101:
            case 104:
                // On frames 3 and 6 a group of rising particles is added, its size from
                // randomRange(4, 7). Removal uses "age > lifetime", so each particle lasts one
                // frame longer than with the ">=" tests used elsewhere.
                if (AnimatorSubState == 3 || AnimatorSubState == 6) {
                    int count = MathUtil.randomRange(4, 7);
                    for (int i = 0; i < count; i++) {
                        Particle particle = new Particle(nXmin + MathUtil.randomSigned(20), nYmin + MathUtil.randomSigned(10));
                        particle.lifetime = MathUtil.randomRange(8, 11);
                        particle.vy = -MathUtil.randomRange(5, 7);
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
                if (particles.size() == 0 && AnimatorSubState >= duration) {
                    deactivate();
                    return;
                }
                break;
            case 102:
                // Sits 6 units to one side of the target: +6 for variant 0 and -6 otherwise. Its
                // height is the target's mid-height plus 14.
                if (obj_tar != null) {
                    if (variant == 0) {
                        nXmin = obj_tar.x + 6;
                    } else {
                        nXmin = obj_tar.x - 6;
                    }
                    nYmin = obj_tar.y - obj_tar.height / 2 + 14;
                }
                if (AnimatorSubState >= duration) {
                    deactivate();
                    return;
                }
                break;
            case 103:
                // On frame 15 the tilt is set to -1. Nothing else changes before the duration end.
                if (AnimatorSubState == 15) {
                    tilt = -1;
                }
                if (AnimatorSubState >= duration) {
                    deactivate();
                    return;
                }
                break;
            case 106:
                // release a frozen target
                if (obj_tar != null && obj_tar.state == 4) {
                    obj_tar.state = 2;
                    obj_tar.stateTimer = 10;
                }
                if (AnimatorSubState >= duration) {
                    deactivate();
                    return;
                }
                break;
            case 108:
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    // vy grows only on even ages, which gives half the gravity of states 48/50.
                    if (particle.age % 2 == 0) {
                        particle.vy++;
                    }
                    particle.update();
                }
                if (AnimatorSubState >= duration) {
                    deactivate();
                    return;
                }
                break;
            case 110:
            case 115:
                updateExpire();
                return;
            case 111:
                // The particles hold offsets from the animator rather than world positions. New
                // ones start within 20 units of 0, and they are dropped once they are more than
                // 210 above.
                if (obj_tar != null) {
                    nXmin = obj_tar.x;
                    nYmin = obj_tar.y;
                }
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.update();
                    if (particle.y < -210) {
                        particles.removeAt(i);
                        i--;
                    }
                }
                // Three fast rising particles are added on every odd frame until the duration end.
                if (AnimatorSubState % 2 == 1) {
                    for (int i = 0; i < 3; i++) {
                        Particle particle = new Particle(MathUtil.randomSigned(20), -5 + MathUtil.random(10));
                        particle.vy = -MathUtil.randomRange(12, 20);
                        particle.frame = MathUtil.random(particleSprite.frameCount);
                        particles.add(particle);
                    }
                }
                if (AnimatorSubState >= duration) {
                    deactivate();
                    return;
                }
                break;
            case 112:
                // subFrame steps up over the last six frames. Example: duration 20 gives 0 at
                // frame 14, 1 at 15 and 16, 2 at 17 and 18, and 3 at 19 and 20.
                if (AnimatorSubState >= duration - 6) {
                    subFrame = 3 - (duration - AnimatorSubState) / 2;
                } else {
                    subFrame = 0;
                }
                if (AnimatorSubState >= duration) {
                    deactivate();
                    return;
                }
                break;
            case 113:
                // On frame 1 a single effect is sent at the centre. The ring is spawned on frames
                // 1 to 7.
                if (AnimatorSubState == 1) {
                    EffectSender.packetA((short) 63, 3, nXmin, nYmin, direction, player);
                }
                // By default a ring has 4 particles. Variant 1 uses 5 with the first one
                // highlighted, and variant 2 uses 8 with every other one highlighted. step is the
                // angle between neighbours, and startAngle turns the whole ring by a random amount
                // less than one step.
                if (AnimatorSubState < 8) {
                    int count = 4;
                    int highlighted = -1;
                    if (variant == 1) {
                        count = 5;
                        highlighted = 0;
                    } else if (variant == 2) {
                        count = 8;
                    }
                    int step;
                    int startAngle = MathUtil.random(step = 360 / count);
                    // a ring of particles spreading outward, positions in 1/1000 units
                    for (int k = 0; k < count; k++) {
                        Particle particle = new Particle();
                        // The radius grows with the frame number and the angle turns 5 more per
                        // frame. x scales by acceleration and y by acceleration - 4, so the ring
                        // is flatter vertically when acceleration is positive.
                        particle.x = nXmin * 1000 + MathUtil.cos(MathUtil.normalizeAngle(startAngle + step * k) + AnimatorSubState * 5) * AnimatorSubState * acceleration;
                        particle.y = nYmin * 1000 + MathUtil.sin(MathUtil.normalizeAngle(startAngle + step * k) + AnimatorSubState * 5) * AnimatorSubState * (acceleration - 4);
                        int currentFrame = AnimatorSubState;
                        particle.mode = 0;
                        particle.style = 1;
                        if (variant == 2) {
                            if (k % 2 == 0) {
                                particle.frame = 1;
                            }
                        } else if (highlighted == k) {
                            particle.frame = 1;
                        }
                        particles.add(particle);
                    }
                }
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.age++;
                    // Each particle checks the ground only on its first aged frame. If its map
                    // cell is not 0 or 2 it is marked dead. Otherwise a landing effect is sent,
                    // subtype 0 for highlighted particles and 1 for others. A 1-in-6 chance adds
                    // one more effect.
                    if (particle.age == 1) {
                        if (particle.mode == 0) {
                            int tile = Game.map.checkBlock(particle.x / 1000, particle.y / 1000);
                            if (tile != 0 && tile != 2) {
                                particle.dead = true;
                            } else {
                                EffectSender.packetA((short) 66, particle.frame == 1 ? 0 : 1, particle.x / 1000, particle.y / 1000, direction, player);
                            }
                        }
                        if (MathUtil.random(6) == 0) {
                            EffectSender.packetA((short) 110, particle.frame == 1 ? 0 : 1, particle.x / 1000, particle.y / 1000, direction, player);
                        }
                    }
                    // Each sprite frame lasts three ages. Example: a sequence length of 4 removes
                    // the particle at age 12. Dead particles go at once.
                    if (particle.age / 3 >= particleSprite.sequenceLength || particle.dead) {
                        particles.remove(particle);
                        i--;
                    }
                }
                if (AnimatorSubState >= duration && particles.size() == 0) {
                    deactivate();
                    return;
                }
                break;
            case 114:
                nXmin += nXVelocity;
                if (AnimatorSubState >= duration) {
                    deactivate();
                    return;
                }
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
                // Two streams are spawned. On frames with remainder 1 mod 5 there is a 1-in-2
                // chance of a long-lived particle. On frames with remainder 1 mod 4 a short-lived
                // one is always added. Both stop at duration.
                if (AnimatorSubState % 5 == 1 && AnimatorSubState < duration && MathUtil.random(2) == 0) {
                    Particle particle = new Particle();
                    particle.x = nXmin + MathUtil.randomSigned(10);
                    particle.y = nYmin + MathUtil.random(20);
                    particle.vx = MathUtil.randomSigned(3);
                    particle.vy = -MathUtil.randomRange(3, 7);
                    particle.lifetime = MathUtil.randomRange(12, 18);
                    particles.add(particle);
                }
                if (AnimatorSubState % 4 == 1 && AnimatorSubState < duration) {
                    Particle particle = new Particle();
                    particle.x = nXmin + MathUtil.randomSigned(15);
                    particle.y = nYmin + MathUtil.random(20);
                    particle.vx = MathUtil.randomSigned(3);
                    particle.vy = -MathUtil.randomRange(3, 7);
                    particle.lifetime = MathUtil.randomRange(4, 7);
                    particles.add(particle);
                }
                if (AnimatorSubState >= duration && particles.size() == 0) {
                    deactivate();
                    return;
                }
                break;
            case 117:
                if (AnimatorSubState >= duration) {
                    deactivate();
                    return;
                }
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
                // Every third frame a particle is shot at speed 6 in the facing direction,
                // negative when direction is 0. Its lifetime equals the length of frameTable.
                if (AnimatorSubState % 3 == 0 && AnimatorSubState < duration) {
                    Particle particle = new Particle();
                    particle.x = nXmin;
                    particle.y = nYmin;
                    if (direction == 0) {
                        particle.vx = -6;
                    } else {
                        particle.vx = 6;
                    }
                    particle.lifetime = frameTable.length;
                    particles.add(particle);
                }
                if (AnimatorSubState >= duration && particles.size() == 0) {
                    deactivate();
                    return;
                }
                break;
            case 126:
                // The branches run in reverse phase order: 2 is checked, then 1, then 0. So a
                // phase change made on one frame is first acted on by the next frame. Phase 0
                // rises until the arc peaks, phase 1 counts subFrame to 8, phase 2 waits for the
                // missile launched toward the player, and phase 3 adds a final rising missile.
                for (int i = 0; i < particles.size(); i++) {
                    Missile missile = (Missile) particles.get(i);
                    missile.update();
                    if (missile.tick >= missile.duration) {
                        particles.removeAt(i);
                        i--;
                    }
                }
                // When the missile from phase 2 has expired, a short rising missile is added with
                // two side effects. Positions are in hundredths, so they are divided by 100.
                if (phase == 2 && particles.size() == 0) {
                    phase = 3;
                    Missile missile = new Missile();
                    missile.speed = 1;
                    missile.duration = 8;
                    missile.x = nXmin / 100;
                    missile.y = nYmin / 100;
                    missile.vy = -4;
                    particles.add(missile);
                    EffectSender.packetA((short) 108, 7, nXmin / 100 - 4, nYmin / 100, direction, player);
                    EffectSender.packetA((short) 108, 7, nXmin / 100 + 4, nYmin / 100, direction, player);
                }
                if (phase == 1) {
                    subFrame++;
                    // After 8 frames of phase 1 the anchor is taken 15 units above the player. A
                    // missile is then launched between the anchor and the animator, and the player
                    // is marked as targeted.
                    if (subFrame == 8) {
                        phase = 2;
                        anchorX = player.x;
                        anchorY = player.y - 15;
                        Missile missile = new Missile();
                        int dx = nXmin / 100 - anchorX;
                        int dy = nYmin / 100 - anchorY;
                        missile.speed = 0;
                        launchMissile(dx, dy, missile, anchorX, anchorY, nXmin / 100, nYmin / 100);
                        particles.add(missile);
                        player.targeted = true;
                    }
                }
                if (phase == 0) {
                    nXmin += nXVelocity;
                    nYmin += nYVelocity;
                    nYVelocity += acceleration;
                    // stop at the top of the arc
                    if (nYVelocity >= 0) {
                        nXVelocity = 0;
                        nYVelocity = 0;
                        acceleration = 6;
                        phase = 1;
                        EffectSender.packetA((short) 85, 0, nXmin / 100, nYmin / 100, 500, direction, player);
                        subFrame = 0;
                    }
                }
                if (AnimatorSubState >= duration) {
                    deactivate();
                    return;
                }
                break;
            case 127:
                // For the first three frames the player's stateTimer is held at 33 and it is made
                // to face the effect's direction.
                if (AnimatorSubState < 4) {
                    player.stateTimer = 33;
                    int targetPosX = obj_tar.x;
                    int playerPosX = player.x;
                    player.faceDirection = direction;
                }
                nXmin += nXVelocity;
                nYmin += nYVelocity;
                if (AnimatorSubState >= duration) {
                    // Variant 20 and up sends effect 128 to obj_tar. Below that, a last digit
                    // above 3 other than 7 sets the target's dialogue: messageHigh from 10 up,
                    // messageLow below. Other values send 128 from 10 up and 126 below. Example:
                    // 14 sets messageHigh, 17 sends 128 and 7 sends 126.
                    if (variant >= 20) {
                        new StringBuffer("vo day 02 typesub = ").append(variant).toString();
                        EffectSender.packetA((short) 128, variant, nXmin, nYmin, (byte) 0, obj_tar);
                    } else if (variant % 10 > 3 && variant % 10 != 7) {
                        if (obj_tar != null) {
                            if (variant >= 10) {
                                obj_tar.dialogue = Language.messageHigh;
                            } else {
                                obj_tar.dialogue = Language.messageLow;
                            }
                        }
                    } else {
                        new StringBuffer("vo day 00 typesub = ").append(variant).toString();
                        if (variant >= 10) {
                            new StringBuffer("vo day 01 typesub = ").append(variant).toString();
                            EffectSender.packetA((short) 128, variant, nXmin, nYmin, (byte) 0, obj_tar);
                        } else {
                            new StringBuffer("vo day 02 typesub = ").append(variant).toString();
                            EffectSender.packetA((short) 126, variant, nXmin, nYmin, (byte) 0, obj_tar);
                        }
                    }
                    deactivate();
                    return;
                }
                break;
            case 130:
                // The particles hold offsets from the animator, move by their own velocity, and
                // are dropped at 60 or more above.
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.x += particle.vx;
                    particle.y += particle.vy;
                    if (particle.y <= -60) {
                        particles.removeAt(i);
                        i--;
                    }
                }
                // Every tenth frame five rising particles are added. Their mode is set to 1 to 3
                // and their frame is random.
                if (AnimatorSubState % 10 == 0) {
                    for (int i = 0; i < 5; i++) {
                        Particle particle = new Particle();
                        particle.x = MathUtil.randomSigned(15);
                        particle.y = 10 - MathUtil.random(40);
                        particle.mode = 1 + MathUtil.random(3);
                        particle.vy = -4;
                        particle.frame = MathUtil.random(12);
                        particles.add(particle);
                    }
                }
                // The effect continues while the elapsed time divided by 1000 is below Count and
                // the target exists. Otherwise it ends.
                if ((Game.currentTime - time) / 1000L < Count && obj_tar != null) {
                    break;
                }
                deactivate();
                return;
            case 131:
            case 152:
                // No motion, only the timer used by state 130.
                if ((Game.currentTime - time) / 1000L < Count && obj_tar != null) {
                    break;
                }
                deactivate();
                return;
            case 132:
                nXmin += nXVelocity;
                // Variant 1 lowers nXVelocity by 2 per frame while it is at most 20. For direction
                // 2 the extra +2 cancels that, so the velocity stays the same.
                if (variant == 1 && nXVelocity <= 20) {
                    nXVelocity -= 2;
                    if (direction == 2) {
                        nXVelocity += 2;
                    }
                }
                if (AnimatorSubState >= duration) {
                    deactivate();
                    return;
                }
                break;
            case 135:
                // The position moves before the velocity halves, so movement dies out quickly.
                // Example: 40 moves 40, 20, 10, 5, 2, 1 and then 0, because of integer division.
                nXmin += nXVelocity;
                nXVelocity /= 2;
                if (AnimatorSubState >= duration) {
                    deactivate();
                    return;
                }
                break;
            case 137:
                // The particles drift by the animator's horizontal velocity, but the animator's
                // own position is never moved here.
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.x += nXVelocity;
                    particle.age++;
                    if (particle.age >= particle.lifetime) {
                        particles.removeAt(i);
                        i--;
                    }
                }
                if (AnimatorSubState >= duration) {
                    deactivate();
                    return;
                }
                break;
            case 140:
            case 167:
                // jitter the particles around the animator
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    // Each particle has a 1-in-3 chance per frame to jump to a random spot within
                    // 3 units of the centre.
                    if (MathUtil.random(3) == 0) {
                        particle.x = nXmin + MathUtil.randomSigned(3);
                        particle.y = nYmin + MathUtil.randomSigned(3);
                    }
                }
                if (AnimatorSubState >= duration) {
                    deactivate();
                    return;
                }
                break;
            case 143:
                // Upward velocity shrinks by one per frame until it reaches zero. Downward
                // velocity is left as it is.
                nYmin += nYVelocity;
                if (nYVelocity < 0) {
                    nYVelocity++;
                }
                if (AnimatorSubState >= duration) {
                    deactivate();
                    return;
                }
                break;
            case 146:
                // Particles move but are never removed. The effect ends at duration.
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.update();
                }
                if (AnimatorSubState >= duration) {
                    deactivate();
                    return;
                }
                break;
            case 147:
                updateExpireTimed();
                return;
            case 150:
                // Hovers at the target's head. The time is counted in thousands, as in state 130.
                if (obj_tar != null) {
                    nXmin = obj_tar.x;
                    nYmin = obj_tar.y - obj_tar.height;
                }
                if ((Game.currentTime - time) / 1000L < Count && obj_tar != null) {
                    break;
                }
                deactivate();
                return;
            case 153:
                // A frame script: subFrame becomes 1 at frame 20 and 2 at 40. The effect rises at
                // 1 per frame from frame 50 and at 2 per frame from frame 60.
                if (AnimatorSubState == 20) {
                    subFrame = 1;
                } else if (AnimatorSubState == 40) {
                    subFrame = 2;
                } else if (AnimatorSubState == 50) {
                    nYVelocity = -1;
                } else if (AnimatorSubState == 60) {
                    nYVelocity = -2;
                }
                // Horizontal jitter of 1 or 2 units happens with a 1-in-6 chance per frame from
                // frame 50 on, and a 1-in-10 chance before that.
                if (AnimatorSubState >= 50) {
                    if (MathUtil.random(6) == 0) {
                        nXVelocity = MathUtil.randomBetween(1, 2);
                    } else {
                        nXVelocity = 0;
                    }
                } else if (MathUtil.random(10) == 0) {
                    nXVelocity = MathUtil.randomBetween(1, 2);
                } else {
                    nXVelocity = 0;
                }
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.update();
                    // wrap around the visible area
                    if (particle.x < Camera2.view.x) {
                        particle.x += Screen.width;
                    } else if (particle.x > Camera2.view.x + Screen.width) {
                        particle.x -= Screen.width;
                    }
                    if (particle.age >= particle.lifetime) {
                        particles.removeAt(i);
                        i--;
                    }
                }
                // From frame 140 to 180, rain is spawned in Screen.width / 10 - 1 slots spaced 10
                // apart, each with a 1-in-4 chance. At 5 per frame, a lifetime of Screen.height /
                // 5 covers about one screen height. Example: width 240 gives 23 slots and height
                // 320 gives a lifetime near 64.
                if (AnimatorSubState >= 140 && AnimatorSubState <= 180) {
                    for (int i = 0; i < Screen.width / 10 - 1; i++) {
                        if (MathUtil.random(4) == 0) {
                            Particle particle = new Particle(Camera2.view.x + 5 + i * 10 + MathUtil.random(3), nYmin);
                            particle.vy = 5;
                            particle.vx = MathUtil.randomSigned(2);
                            particle.lifetime = Screen.height / 5 + MathUtil.randomSigned(10);
                            particle.frame = MathUtil.random(9);
                            particles.add(particle);
                        }
                    }
                }
                nXmin += nXVelocity;
                nYmin += nYVelocity;
                if (AnimatorSubState >= duration && particles.size() == 0) {
                    deactivate();
                    return;
                }
                break;
            case 154:
            case 155:
                // particles circle the animator with a shrinking radius
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    // Each particle's mode holds its angle, which turns by 30 per frame.
                    // acceleration is the radius and shrinks by 2 per frame.
                    particle.x = MathUtil.cos(MathUtil.normalizeAngle(particle.mode)) * acceleration / 1000 + nXmin;
                    particle.y = MathUtil.sin(MathUtil.normalizeAngle(particle.mode)) * acceleration / 1000 + nYmin;
                    particle.mode += 30;
                }
                acceleration -= 2;
                if (AnimatorSubState >= duration) {
                    deactivate();
                    return;
                }
                break;
            case 156:
                // Time is counted in tenths here, with a divisor of 100, and the effect also ends
                // when the target is gone. deactivate() does not return, so the target tracking
                // below still runs.
                if ((Game.currentTime - time) / 100L >= Count || obj_tar == null) {
                    deactivate();
                }
                if (obj_tar != null) {
                    nXmin = obj_tar.x;
                    nYmin = obj_tar.y - obj_tar.height;
                }
                // anchorY moves by nYVelocity, and a negative velocity moves one step closer to
                // zero each frame.
                anchorY += nYVelocity;
                if (nYVelocity < 0) {
                    nYVelocity++;
                    return;
                }
                break;
            case 157:
                nXmin += nXVelocity;
                if (AnimatorSubState >= duration) {
                    deactivate();
                    return;
                }
                break;
            case 158:
                // Effect 108 trails behind at driftStep * 5 on every third frame, and on every
                // frame from frame 30. From frame 30 a second trail is added on the other side.
                if (AnimatorSubState % 3 == 0 || AnimatorSubState >= 30) {
                    EffectSender.packetA((short) 108, (byte) MathUtil.randomRange(7, 9), nXmin - driftStep * 5, nYmin + 5, (byte) 0, player);
                }
                if (AnimatorSubState >= 30) {
                    EffectSender.packetA((short) 108, (byte) MathUtil.randomRange(7, 9), nXmin + driftStep * 5, nYmin - 5, (byte) 0, player);
                }
                // Frames 30 to 36 speed the effect up. nYVelocity drops by 3 and nXVelocity by
                // driftStep on each of those seven frames, for 21 and 7 * driftStep in total.
                if (AnimatorSubState >= 30 && AnimatorSubState <= 36) {
                    nYVelocity -= 3;
                    nXVelocity -= driftStep;
                }
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.update();
                    if (particle.x < Camera2.view.x) {
                        particle.x += Screen.width;
                    } else if (particle.x > Camera2.view.x + Screen.width) {
                        particle.x -= Screen.width;
                    }
                    if (particle.age >= particle.lifetime) {
                        particles.removeAt(i);
                        i--;
                    }
                }
                if (AnimatorSubState == 50) {
                    tilt = 0;
                }
                // Frames 40 to 48 (even only) send five effects across the screen in fifths, from
                // right to left when direction is 2. Example: width 240 gives view.x + 20, 68,
                // 116, 164 and 212.
                if (AnimatorSubState >= 40 && AnimatorSubState <= 48 && AnimatorSubState % 2 == 0 && !Game.lowGraphics) {
                    int effectX = Camera2.view.x + 20 + (AnimatorSubState - 40) / 2 * (Screen.width / 5);
                    if (direction == 2) {
                        effectX = Camera2.view.x + Screen.width - 20 - (AnimatorSubState - 40) / 2 * (Screen.width / 5);
                    }
                    EffectSender.packetA((short) 120, 0, effectX, Camera2.view.y + 50, direction, player);
                }
                // Frames 50, 52 and 54 send three more effects across the screen in thirds, 30
                // below the view's top.
                if (AnimatorSubState >= 50 && AnimatorSubState <= 54 && AnimatorSubState % 2 == 0) {
                    int effectX = Camera2.view.x + 40 + (AnimatorSubState - 50) / 2 * (Screen.width / 3);
                    if (direction == 2) {
                        effectX = Camera2.view.x + Screen.width - 20 - (AnimatorSubState - 50) / 2 * (Screen.width / 3);
                    }
                    EffectSender.packetA((short) 120, 0, effectX, Camera2.view.y + 30, direction, player);
                }
                // rain from the top of the screen
                if (AnimatorSubState >= 40 && AnimatorSubState <= 90) {
                    for (int i = 0; i < Screen.width / 10 - 1; i++) {
                        if (MathUtil.random(4) == 0) {
                            Particle particle = new Particle(Camera2.view.x + 5 + i * 10 + MathUtil.random(3), Camera2.view.y - 10);
                            particle.vy = 5;
                            particle.vx = MathUtil.randomSigned(2);
                            particle.lifetime = Screen.height / 5 + MathUtil.randomSigned(10);
                            particle.frame = MathUtil.random(9);
                            particles.add(particle);
                        }
                    }
                }
                nXmin += nXVelocity;
                nYmin += nYVelocity;
                if (AnimatorSubState >= duration && particles.size() == 0) {
                    deactivate();
                    return;
                }
                break;
            case 160:
                // Particles move 1 unit upward per frame except on frames 6 to 12, when they move
                // down by 1. After frame 10 the inner particles pick frame 2 or 3, and the first
                // and last are marked dead.
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.x += particle.vx;
                    particle.y += particle.vy;
                    if (AnimatorSubState >= 6 && AnimatorSubState <= 12) {
                        particle.vy = 1;
                    } else {
                        particle.vy = -1;
                    }
                    if (AnimatorSubState > 10) {
                        if (i != 0 && i != particles.size() - 1) {
                            particle.frame = 2 + MathUtil.random(2);
                        } else {
                            particle.dead = true;
                        }
                    } else if (AnimatorSubState > 14 && i == 1) {
                        particle.dead = true;
                    }
                }
                if (AnimatorSubState >= duration) {
                    deactivate();
                    return;
                }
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
                // For the first 20 - startOffset frames the horizontal velocity has a 1-in-4
                // chance per frame to reverse.
                if (AnimatorSubState < 20 - startOffset) {
                    if (MathUtil.random(4) == 0) {
                        nXVelocity = -nXVelocity;
                    }
                } else {
                    // slow down to a stop
                    if (nXVelocity > 0) {
                        nXVelocity--;
                    }
                    if (nXVelocity < 0) {
                        nXVelocity++;
                    }
                    if (nYVelocity < 0) {
                        nYVelocity++;
                    }
                }
                // The burst comes on frame 20 + burstDelay - startOffset. Example: burstDelay 5
                // with startOffset 0 gives frame 25. It adds 7 plus a random number of particles
                // in hundredths with random velocities up to 200.
                if (AnimatorSubState == 20 + burstDelay - startOffset) {
                    int count = 7 + MathUtil.random(3);
                    for (int k = 0; k < count; k++) {
                        Particle particle = new Particle();
                        particle.x = nXmin * 100 + MathUtil.randomSigned(200);
                        particle.y = nYmin * 100 + MathUtil.randomSigned(200);
                        particle.vx = MathUtil.randomSigned(200);
                        particle.vy = MathUtil.randomSigned(200);
                        particle.frame = 2 + MathUtil.random(2);
                        particle.lifetime = 6 + MathUtil.random(3);
                        particles.add(particle);
                    }
                }
                nXmin += nXVelocity;
                nYmin += nYVelocity;
                if (AnimatorSubState >= duration && particles.size() == 0) {
                    deactivate();
                    return;
                }
                break;
            case 162:
                // Vertical motion stops on frame 20. Effect 10 is sent at the target on frames
                // 100, 105 and 110.
                if (AnimatorSubState == 20) {
                    nYVelocity = 0;
                }
                if (AnimatorSubState == 100 || AnimatorSubState == 105 || AnimatorSubState == 110) {
                    EffectSender.packetA((short) 10, 0, obj_tar.x, obj_tar.y - obj_tar.heightOffset - obj_tar.height / 2, direction, obj_tar);
                }
                if (AnimatorSubState > 30 && AnimatorSubState < 120) {
                    // From frame 31 to 119 the target's heightOffset is (frame - 20) / 10, rising
                    // from 1 to 9.
                    obj_tar.heightOffset = (AnimatorSubState - 20) / 10;
                }
                nYmin += nYVelocity;
                nXmin += nXVelocity;
                // On frame 114 the animator moves to the target's mid-height in hundredths. It is
                // thrown at 50 horizontally, -50 when the target faces 0, and at -15 vertically.
                if (AnimatorSubState == 114) {
                    nXmin = obj_tar.x * 100;
                    nYmin = (obj_tar.y - obj_tar.heightOffset - obj_tar.height / 2) * 100;
                    nXVelocity = 50;
                    if (obj_tar.faceDirection == 0) {
                        nXVelocity = -50;
                    }
                    nYVelocity = -15;
                }
                if (AnimatorSubState >= duration) {
                    // When the target is the main character, controls are disabled, the session
                    // switches to mode 1, loads the pending scene and resets to step 0, the
                    // character is reset and the game refreshed. EffectSender.clear() runs after
                    // that.
                    if (obj_tar == EffectSender.mainCharacter) {
                        Controls.disabled = true;
                        Game.session.mode = 1;
                        Game.session.load(Game.pendingScene);
                        Game.session.step = 0;
                        EffectSender.mainCharacter.resetState();
                        Game.refresh();
                    }
                    EffectSender.clear();
                    deactivate();
                    return;
                }
                break;
            case 163:
                if (AnimatorSubState >= duration) {
                    deactivate();
                    return;
                }
                break;
            case 164:
                {
                    // frameIndex cycles 0, 1, 2.
                    frameIndex++;
                    if (frameIndex > 2) {
                        frameIndex = 0;
                    }
                    // A particle with age 0 is still moving, a positive age means it is fading,
                    // and -1 means it is finished. At duration the moving ones start fading at age
                    // 1. Fading removes a particle at age 11, since (11 - 1) / 2 is 5, so the fade
                    // lasts ten frames. The effect ends once no particle has an age of 0 or more.
                    boolean finished = true;
                    for (int k = 0; k < particles.size(); k++) {
                        Particle particle = (Particle) particles.get(k);
                        if (particle.age == 0) {
                            finished = false;
                            if (AnimatorSubState >= duration) {
                                particle.age = 1;
                            } else {
                                particle.x += particle.vx;
                                particle.y += particle.vy;
                            }
                        } else if (particle.age > 0) {
                            particle.age++;
                            if ((particle.age - 1) / 2 >= 5) {
                                particle.age = -1;
                                particles.remove(particle);
                            }
                            finished = false;
                        }
                    }
                    if (finished) {
                        deactivate();
                        return;
                    }
                    break;
                }
            case 165:
                // frameIndex advances on every other game frame and cycles 0 to 3. The effect
                // lives only while the player's actionState is 5.
                if (Game.frameCounter % 2 == 0) {
                    frameIndex++;
                }
                if (frameIndex > 3) {
                    frameIndex = 0;
                }
                if (player.actionState != 5) {
                    deactivate();
                    return;
                }
                break;
            case 166:
                // Example with four entries: indices 1 and 2 set frameIndex from the table, 3 and
                // 4 leave it unchanged, and 5 resets the index to 0, calls deactivate(), and then
                // loads frameOrder[0].
                frameOrderIndex++;
                if (frameOrderIndex > frameOrder.length) {
                    frameOrderIndex = 0;
                    deactivate();
                }
                if (frameOrderIndex < frameOrder.length - 1) {
                    frameIndex = frameOrder[frameOrderIndex];
                    return;
                }
                break;
            case 168:
                // Gravity particles. The effect ends at duration whether or not particles remain.
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.update();
                    particle.vy++;
                }
                if (AnimatorSubState >= duration) {
                    deactivate();
                    return;
                }
                break;
            case 175:
                {
                    // Same as state 40, except that the open-ground dust is one puff and one
                    // effect at the centre instead of three side puffs.
                    if (obj_tar != null) {
                        nXmin = obj_tar.x;
                        nYmin = obj_tar.y - obj_tar.height - 20;
                        if (AnimatorSubState == 4) {
                            EffectSender.packetA((short) 38, 0, obj_tar.x, obj_tar.y - obj_tar.height / 2, direction, player);
                        }
                    }
                    if (AnimatorSubState == 4 && !Game.lowGraphics) {
                        int tile = Game.map.checkBlock(nXmin, nYmin + 85);
                        if (tile == 0 || tile == 2) {
                            EffectSender.packetA((short) 63, 0, nXmin, nYmin + 75, direction, player);
                            EffectSender.packetA((short) 110, 0, nXmin, nYmin + 75, direction, player);
                        }
                    }
                    if (AnimatorSubState > duration) {
                        deactivate();
                        return;
                    }
                    break;
                }
            case 177:
                // Vertical-only mover that ends at duration.
                nYmin += nYVelocity;
                if (AnimatorSubState >= duration) {
                    deactivate();
                    return;
                }
                break;
            default:
                // Any State without its own case does nothing except end at duration.
                if (AnimatorSubState >= duration) {
                    deactivate();
                }
                break;
        }
    }
}
