package game5;

/**
 * Per-frame driver for boss skill effects. update() first ends the effect if the caster is gone,
 * then runs shared frame logic in super.update(), then dispatches on skillId to a per-skill
 * routine or an inline case. Several skill ids share one branch, and some branches then test
 * skillId again to add extras for one id.
 */
public final class BossStage extends Effect3 {
    private int[][] offsets;
    private int mode;
    private int spawnIndex;
    private int phase;
    private int timer;
    private int[][] patterns;
    private int[][] offsets3;
    private int limit;
    private TileImage[] layers;
    private boolean active;
    private Actor target;
    private ObjectList2 bullets;
    private ObjectList2 particles;
    private ObjectList2 effects;
    private short[] offsets4;
    private int savedX;
    private int savedY;
    private int baseX;
    private int baseY;
    private int counter;
    private int heading;
    private int[] offsets5;
    private int index;

    @Override
    public final void tick() {
        // The effect ends at once when its caster is dead or in state 4.
        if (player != null && (player.isDead() || player.state == 4)) {
            finish();
            return;
        }
        // The base update runs before the switch, so every frame test below sees the frame value
        // as it is after this call.
        super.tick();
        // Per-skill behaviour, selected by the skill id.
        switch (animationId) {
            // Skill -1 advances its own frames only while frame is below duration. It keeps
            // running after that until its particles have aged out.
            case -1:
                if (tickCount < this.scale) {
                    steerToward(target, 0);
                    this.rotation = getDelay(heading);
                }
                // The strict "frame > duration" test means finishing waits at least one frame past
                // the frame that spawns the closing effect.
                if (bullets.size() == 0 && tickCount > this.scale) {
                    finish();
                }
                for (int i = 0; i < bullets.size(); i++) {
                    Particle particle = (Particle) bullets.get(i);
                    particle.age++;
                    // With integer division a particle is removed once age / 2 exceeds 3. That
                    // happens at age 8, since 8 / 2 = 4.
                    if (particle.age / 2 > 3) {
                        bullets.remove(particle);
                        // Removing from the list shifts later elements down, so the index is
                        // stepped back to avoid skipping the next particle.
                        i--;
                    }
                }
                // This test is an equality check, so the closing effect spawns once, on the exact
                // frame. It returns without finishing; finishing happens on a later frame once the
                // particles are gone.
                if (tickCount == this.scale) {
                    GameScreen2.addEffect((short) 108, 0, posX, posY + 10, side, owner);
                    return;
                }
                break;
            // Skill 0 strikes the target on every update and never calls finish() from this
            // branch.
            case 0:
                {
                    applyHandling(0, target);
                    return;
                }
            case 1:
            case 37:
                updateProjectiles2();
                return;
            case 2:
                updateStageFour();
                return;
            case 3:
            case 229:
            case 262:
            case 263:
            case 264:
                updateStageThree();
                return;
            case 4:
            case 230:
                updateStageFive();
                return;
            case 5:
            case 231:
                updateStageSix();
                return;
            case 6:
            case 232:
                stepAttackWave();
                return;
            case 7:
                tickBombardment();
                return;
            case 9:
            case 53:
            case 163:
                updateHits();
                return;
            case 10:
            case 234:
                stepBossCharge();
                return;
            case 11:
                updateBlobs();
                return;
            case 12:
            case 188:
            case 220:
            case 293:
                spawnEnemies();
                return;
            case 13:
            case 258:
                stepSparkBurst();
                return;
            case 14:
            case 44:
                updateGuard2();
                return;
            case 15:
            case 38:
                updateLowShots();
                return;
            case 16:
            case 51:
                playCastEffect();
                return;
            case 17:
            case 165:
            case 166:
                // The caster is made visible again before finishing, but only when isMissing(1)
                // reports it present. The same guard protects every caster access in this method
                // except cases 219, 291 and 292.
                if (tickCount >= this.scale) {
                    if (!checkTarget(1)) {
                        player.hidden = false;
                    }
                    finish();
                    return;
                }
                break;
            case 18:
                updateProjectiles3();
                return;
            case 19:
                updateIntro();
                return;
            case 20:
                updateSwarm2();
                return;
            case 21:
            case 33:
            case 176:
                updateGuard3();
                return;
            case 22:
            case 98:
                updateIntro2();
                return;
            case 23:
                stepFinalBlast();
                return;
            case 24:
            case 80:
                // Hits land on frames 2, 7 and 12. The frame tests are unordered equalities, so
                // each one fires at most once as long as frame only moves forward.
                if (tickCount == 7 || tickCount == 2 || tickCount == 12) {
                    if (!checkTarget(1)) {
                        player.attacking = true;
                    }
                    GameScreen2.addEffect((short) 1, 0, boundX + MathUtil.randomSpread(15), boundY + MathUtil.randomSpread(15), side, owner);
                    // Skill 24 adds a second effect on the target's body that skill 80 does not
                    // get. The height offset is target.height / 4 * 3, evaluated left to right, so
                    // a height of 50 gives 12 * 3 = 36, not 37.
                    if (animationId == 24 && !checkTarget(2)) {
                        GameScreen2.addEffect((short) 4, 0, target.x + MathUtil.randomSpread(15), target.y - MathUtil.randomRange(0, target.height / 4 * 3) - 10, side, owner);
                    }
                }
                if (tickCount >= this.scale) {
                    finish();
                    return;
                }
                break;
            case 25:
            case 235:
                stepConvoy();
                return;
            case 26:
            case 236:
                stepHomingShots();
                return;
            case 27:
                if (tickCount >= this.scale) {
                    if (!checkTarget(2)) {
                        applyHandling(0, target);
                        GameScreen2.addEffect((short) 36, 0, target.x, target.y - target.height / 2, side, owner);
                    }
                    finish();
                    return;
                }
                break;
            case 28:
                // Damage and the directed impact effect are applied only if the target is still
                // present. finish() runs either way, so a vanished target ends the effect without
                // a hit.
                if (tickCount >= this.scale) {
                    if (!checkTarget(2)) {
                        applyHandling(0, target);
                        GameScreen2.addEffect((short) 102, mode, boundX, boundY, target.x, target.y, side, null);
                    }
                    finish();
                    return;
                }
                break;
            case 29:
                updateMountedEffect();
                return;
            case 30:
                if (tickCount >= this.scale) {
                    GameScreen2.addEffect((short) 3, 0, posX, posY, side, owner);
                    finish();
                    return;
                }
                break;
            case 31:
            case 55:
            case 56:
            case 191:
            case 223:
                updateSpawner();
                return;
            case 32:
                updateSpiral();
                return;
            case 34:
                updateAimShot();
                return;
            case 35:
                runSwoopAttack();
                return;
            case 36:
                // Unlike 27 and 28, damage here is not guarded by isMissing, so target must be
                // non-null when this runs.
                if (tickCount >= this.scale) {
                    applyHandling(1, target);
                    finish();
                    return;
                }
                break;
            case 39:
                updateProjectiles();
                return;
            case 40:
                updateFiveWay();
                return;
            case 41:
                updateExit();
                return;
            case 42:
                updateAlarm();
                return;
            case 43:
                updateFinish();
                return;
            case 45:
                updateRing();
                return;
            case 46:
                if (tickCount >= this.scale) {
                    finish();
                    return;
                }
                break;
            case 47:
            case 48:
                updateEntrance();
                return;
            case 49:
            case 50:
                updateSpawner2();
                return;
            case 52:
            case 189:
            case 221:
            case 311:
                updateSparks();
                return;
            case 54:
                updateShots3();
                return;
            case 57:
                updateSalvo();
                return;
            case 58:
                updateRetreat();
                return;
            case 59:
            case 60:
            case 62:
                if (tickCount >= this.scale) {
                    finish();
                    return;
                }
                break;
            case 61:
                if (tickCount >= this.scale) {
                    GameScreen2.addEffect((short) 60, 2, boundX, boundY, side, owner);
                    finish();
                    return;
                }
                break;
            case 63:
            case 190:
            case 222:
            case 312:
                updateWave();
                return;
            case 64:
            case 66:
                updateHeal();
                return;
            case 65:
                if (tickCount >= this.scale) {
                    shake(3, 5, 10, false);
                    GameScreen2.addEffect((short) 35, 0, boundX, boundY, side, owner);
                    GameScreen2.addEffect((short) 21, 0, boundX, boundY, side, owner);
                    GameScreen2.addEffect((short) 107, 0, boundX, boundY, side, owner);
                    applyHandling(2, target);
                    finish();
                    return;
                }
                break;
            case 67:
            case 68:
            case 69:
            case 194:
                attackWave();
                return;
            case 70:
                // On frame 4 the effect moves forward and up and is launched toward the target.
                // The duration is then extended by 4 frames so the flight has time before the
                // finish check below.
                if (tickCount == 4) {
                    posX += dir * 20;
                    posY -= 10;
                    computeScale(boundX - posX, boundY - posY, null);
                    // Because duration grows while the effect runs, code that reads duration after
                    // frame 4 sees the larger value.
                    this.scale += 4;
                }
                if (tickCount >= this.scale) {
                    GameScreen2.addEffect((short) 4, 0, boundX + MathUtil.randomSpread(15), boundY + MathUtil.randomSpread(15), side, owner);
                    finish();
                    return;
                }
                break;
            case 71:
            case 72:
            case 75:
            case 92:
            case 145:
            case 146:
            case 147:
            case 148:
                // This group shares one behaviour: a single hit on the last frame, with the caster
                // flagged as hitting only when it is present.
                if (tickCount >= this.scale) {
                    if (!checkTarget(1)) {
                        player.attacking = true;
                    }
                    GameScreen2.addEffect((short) 1, 0, boundX + MathUtil.randomSpread(15), boundY + MathUtil.randomSpread(15), side, owner);
                    finish();
                    return;
                }
                break;
            case 73:
            case 78:
                // Two hits, on frames 0 and 5. Frame 0 only fires if the base update leaves frame
                // at 0 on the first pass.
                if (tickCount == 5 || tickCount == 0) {
                    if (!checkTarget(1)) {
                        player.attacking = true;
                    }
                    GameScreen2.addEffect((short) 1, 0, boundX + MathUtil.randomSpread(15), boundY + MathUtil.randomSpread(15), side, owner);
                }
                if (tickCount >= this.scale) {
                    finish();
                    return;
                }
                break;
            case 74:
                updateTaunt();
                return;
            case 76:
                if (tickCount >= this.scale) {
                    GameScreen2.addEffect((short) 8, 0, boundX, boundY, side, owner);
                    finish();
                    return;
                }
                break;
            case 77:
                runAreaAttack();
                return;
            case 79:
                if (tickCount == 6 || tickCount == 0) {
                    if (!checkTarget(1)) {
                        player.attacking = true;
                    }
                    GameScreen2.addEffect((short) 1, 0, boundX + MathUtil.randomSpread(15), boundY + MathUtil.randomSpread(15), side, owner);
                }
                if (tickCount >= this.scale) {
                    finish();
                    return;
                }
                break;
            case 81:
            case 143:
            case 149:
                runRushAttack();
                return;
            case 82:
            case 144:
                runHopAttack();
                return;
            case 83:
            case 180:
            case 212:
                updateEffectPhase();
                return;
            case 84:
            case 181:
            case 213:
            case 272:
                updateCharge();
                return;
            case 85:
            case 182:
                runDropAttack();
                return;
            case 86:
            case 183:
            case 215:
                animateBurst();
                return;
            case 87:
            case 184:
            case 216:
                animateJump();
                return;
            case 88:
                updateZigzag();
                return;
            case 89:
                updateRetreat2();
                return;
            case 90:
            case 91:
                // A strict ">" is used here, so this skill lasts one frame longer than those using
                // ">=".
                if (tickCount > this.scale) {
                    GameScreen2.addEffect((short) 3, 0, boundX, boundY, side, owner);
                    finish();
                    return;
                }
                break;
            case 93:
                updateFlash();
                return;
            case 94:
                updateSpin2();
                return;
            case 95:
                stepRally();
                return;
            case 96:
                updateBeams();
                return;
            case 97:
                updateThreeWay();
                return;
            case 99:
                if (tickCount == 2 || tickCount == 8) {
                    GameScreen2.addEffect((short) 3, 0, boundX, boundY, side, owner);
                }
                // Damage lands after the two spawns on frames 2 and 8, on the first frame past
                // duration. It is not guarded by isMissing.
                if (tickCount > this.scale) {
                    applyHandling(0, target);
                    finish();
                    return;
                }
                break;
            case 100:
                updateBurst();
                return;
            case 101:
                updateDrop();
                return;
            case 102:
                stepCollapse();
                return;
            case 103:
                updateCharge3();
                return;
            case 104:
                tickPulse();
                return;
            case 105:
            case 107:
                if (tickCount >= this.scale) {
                    shake(3, 5, 10, false);
                    GameScreen2.addEffect((short) 35, 0, posX, posY, side, owner);
                    applyHandling(1, target);
                    finish();
                    return;
                }
                break;
            case 106:
                updateParticles();
                return;
            case 108:
                updateBounce2();
                return;
            case 109:
                tickFlashTrail();
                return;
            case 110:
                updateChase();
                return;
            case 111:
                updateWarning();
                return;
            case 112:
            case 270:
                updateHitEffects();
                return;
            case 113:
            case 150:
            case 151:
            case 152:
            case 153:
                updateBursts();
                return;
            case 114:
                updateSpin();
                return;
            case 115:
                updateBounce();
                return;
            case 116:
                updateTeaser();
                return;
            case 117:
                updateSummon();
                return;
            case 118:
                updateCamera();
                return;
            case 119:
                updateShots();
                return;
            case 120:
                updateWave2();
                return;
            case 121:
                tickDashStrike();
                return;
            case 122:
                updateShotPhase();
                return;
            case 123:
            case 185:
            case 217:
                updateWalkPhase();
                return;
            case 124:
            case 186:
            case 218:
                animateSpecial();
                return;
            case 125:
            case 187:
                animateDeflect();
                return;
            case 126:
            case 192:
                updateVolley2();
                return;
            case 127:
            case 193:
            case 225:
                updateChargePhase();
                return;
            case 128:
                if (tickCount == 0 || tickCount == 8) {
                    GameScreen2.addEffect((short) 8, 0, boundX + MathUtil.randomSpread(15), boundY + MathUtil.randomSpread(15), side, owner);
                }
                if (tickCount >= this.scale) {
                    finish();
                    return;
                }
                break;
            case 129:
            case 130:
                if (tickCount == 0 || tickCount == 8 || tickCount == 14) {
                    GameScreen2.addEffect((short) 8, 0, boundX + MathUtil.randomSpread(15), boundY + MathUtil.randomSpread(15), side, owner);
                }
                if (tickCount >= this.scale) {
                    finish();
                    return;
                }
                break;
            case 131:
            case 132:
                updateIntro3();
                return;
            case 133:
                updateArrows();
                return;
            case 134:
            case 135:
                updateShotSequence();
                return;
            case 136:
                stepLaserSweep();
                return;
            case 137:
            case 138:
                updateDescentPhase();
                return;
            case 139:
                updatePlayerShots();
                return;
            case 140:
                updateRain2();
                return;
            case 141:
                updateSweep();
                return;
            case 142:
                updateTargetLock();
                return;
            case 154:
                updateAimPhase();
                return;
            case 155:
                updateRaid();
                return;
            case 156:
                updateAlertPhase();
                return;
            case 157:
                updateDrops2();
                return;
            case 158:
            case 177:
                animateCast();
                return;
            case 159:
                tickWarpStrike();
                return;
            case 160:
                updateSwoopPhase();
                return;
            case 161:
                updateLunge();
                return;
            case 162:
                stepRecover();
                return;
            case 164:
            case 227:
                // Each particle loops its animation. Variant 0 uses the base animation's frame
                // count and other variants use the alternate one, so the wrap point differs by
                // variant.
                for (int i = 0; i < bullets.size(); i++) {
                    Particle particle = (Particle) bullets.get(i);
                    particle.update();
                    particle.frame++;
                    if (particle.variant == 0) {
                        if (particle.frame >= sprite.frameCount) {
                            particle.frame = 0;
                        }
                    } else if (particle.frame >= sprite2.frameCount) {
                        particle.frame = 0;
                    }
                    // An expiring particle has a one-in-two chance to damage the target. That is
                    // assuming randomInt(2) returns 0 or 1.
                    if (particle.age >= particle.lifetime) {
                        if (MathUtil.randomInt(2) == 1) {
                            applyHandling(0, target);
                        }
                        bullets.remove(particle);
                        i--;
                    }
                }
                // A new particle spawns every third frame, and spawning stops 5 frames before
                // duration so the last particles can expire. For example, with duration 20 the
                // spawns fall on frames 0, 3, ..., 15.
                if (tickCount <= this.scale - 5 && tickCount % 3 == 0) {
                    Particle particle = new Particle();
                    particle.x = posX + dir * 15;
                    particle.y = posY;
                    particle.vx = dir * (5 + MathUtil.randomInt(2));
                    // This branch assigns the same expression as the line above. The only effect
                    // is one extra random draw for skill 227.
                    if (animationId == 227) {
                        particle.vx = dir * (5 + MathUtil.randomInt(2));
                    }
                    particle.vy = MathUtil.randomSpread(2);
                    particle.lifetime = 6 + MathUtil.randomInt(3);
                    // About a third of particles use variant 0 and the rest variant 1, assuming
                    // randomInt(3) yields 0 to 2.
                    particle.variant = MathUtil.randomInt(3) == 0 ? 0 : 1;
                    bullets.add(particle);
                    if (MathUtil.randomInt(2) == 0 && !checkTarget(2)) {
                        GameScreen2.addEffect((short) 108, 1, target.x, target.y - target.height / 2, side, owner);
                    }
                }
                // The effect waits for both the end frame and an empty particle list, so particles
                // alive at the end still resolve their damage rolls.
                if (tickCount >= this.scale && bullets.size() == 0) {
                    finish();
                    return;
                }
                break;
            case 167:
                updateDropSpawn();
                return;
            case 168:
                animateSpin();
                return;
            case 169:
            case 237:
                updateExplosions();
                return;
            case 170:
            case 238:
                updateEffects2();
                return;
            case 171:
            case 239:
                updateBullets();
                return;
            case 172:
            case 240:
                stepVolley();
                return;
            case 173:
                updateDrops();
                return;
            case 174:
                updateFlightPhase();
                return;
            case 175:
                updateRings();
                return;
            case 178:
                runArcAttack();
                return;
            case 179:
            case 241:
                tickFallingStrike();
                return;
            case 195:
                tickSpiral();
                return;
            case 196:
                updateSpeedPhase();
                return;
            case 197:
                stepCharge();
                return;
            case 198:
                tickGuidedMissiles();
                return;
            case 199:
                stepRetreat();
                return;
            case 200:
                tickMissileBarrage();
                return;
            case 201:
                stepScatter();
                return;
            case 202:
                animateSweep();
                return;
            case 203:
                stepVictoryRound();
                return;
            case 204:
                updateCountdown();
                return;
            case 205:
                tickDiveStrike();
                return;
            case 206:
            case 207:
                updateCharge2();
                return;
            case 208:
                stepSpawnWave();
                return;
            case 209:
            case 242:
                tickSpikeColumn();
                return;
            case 210:
            case 243:
                updateStagePhase();
                return;
            case 211:
            case 244:
                spawnPattern();
                return;
            case 214:
            case 273:
                runRainAttack();
                return;
            case 219:
                // finish() is called here but there is no return, so the rest of this case still
                // runs on the same frame.
                if (tickCount >= this.scale || checkTarget(3)) {
                    player.hidden = false;
                    finish();
                }
                if (tickCount == 5 || tickCount == 14) {
                    // The caster snaps onto the target only when within 160 units. Otherwise it
                    // stays put, but it is still hidden and repositioned relative to the target.
                    if (Actor.distance(player.x, player.y, target.x, target.y) < 160) {
                        player.x = target.x;
                        player.y = target.y;
                    }
                    player.hidden = true;
                    updateDirection();
                    // facingSign is +1 only when direction is 2 and -1 for every other direction.
                    // The effect is then placed 30 units on that side of the target.
                    dir = -1;
                    if (side == 2) {
                        dir = 1;
                    }
                    player.facing = side;
                    posX = target.x + dir * 30;
                    posY = target.y;
                }
                if (tickCount == 9 || tickCount == 19) {
                    player.hidden = true;
                    updateDirection();
                    dir = -1;
                    if (side == 2) {
                        dir = 1;
                    }
                    player.facing = side;
                    posX = target.x + dir * 30;
                    posY = target.y;
                }
                // Four hits, on frames 6, 11, 15 and 20. Frames 6 and 15 use variant 1 of the
                // impact effect and frames 11 and 20 use variant 0.
                if (tickCount == 6 || tickCount == 11 || tickCount == 15 || tickCount == 20) {
                    int variant = 0;
                    if (tickCount == 6 || tickCount == 15) {
                        variant = 1;
                    }
                    GameScreen2.addEffect((short) 108, 7, target.x - dir * 5, target.y - target.height / 2 + MathUtil.randomSpread(10), side, owner);
                    shake(5, 5, 10, true);
                    GameScreen2.addEffect((short) 36, variant, target.x - dir * 5, target.y - target.height / 2 + MathUtil.randomSpread(10), side, owner);
                    GameScreen2.addEffect((short) 25, 4, target.x - dir * 5, target.y - target.height / 2 + MathUtil.randomSpread(10), side, owner);
                    applyHandling(1, target);
                }
                // On frame 24 the caster reappears at the position stored in savedCasterX/Y. This
                // relies on those fields having been set before the skill started.
                if (tickCount == 24) {
                    player.hidden = false;
                    player.x = savedX;
                    player.y = savedY;
                    return;
                }
                break;
            case 224:
            case 301:
                updateWave3();
                return;
            case 226:
                updateLoopPhase();
                return;
            case 228:
            case 259:
            case 260:
            case 261:
                updateStageTwo();
                return;
            // Skill 233 does nothing per frame here and never finishes from this method.
            case 233:
                return;
            case 245:
            case 251:
                for (int i = 0; i < bullets.size(); i++) {
                    Particle particle = (Particle) bullets.get(i);
                    particle.age++;
                    if (particle.age >= particle.lifetime) {
                        bullets.removeAt(i);
                        i--;
                    }
                }
                // On frame 6 the caster hides and leaves an afterimage 30 units ahead that copies
                // its current animation.
                if (tickCount == 6 && !checkTarget(1)) {
                    player.hidden = true;
                    Particle particle = new Particle(player.x + dir * 30, player.y - player.height / 2);
                    particle.lifetime = 6;
                    particle.variant = player.animIndex;
                    bullets.add(particle);
                }
                // The teleport behind the target uses the distance from the view, not from the
                // caster, with a 260-unit limit.
                if (tickCount == 7 && Actor.distance(owner.x, owner.y, target.x, target.y) < 260 && !checkTarget(3)) {
                    player.x = target.x - dir * 30;
                    player.y = target.y;
                    Particle particle = new Particle(player.x - dir * 30, player.y - player.height / 2);
                    particle.lifetime = 6;
                    particle.variant = player.animIndex;
                    bullets.add(particle);
                }
                if (tickCount == 8 && !checkTarget(1)) {
                    player.hidden = false;
                }
                // For skill 251, caster and target rise together in steps of 12 every 3 frames
                // from frame 8. For example, frame 14 gives (14 - 8) / 3 * 12 = 24, and frame 20
                // gives 48.
                if (animationId == 251 && tickCount >= 8 && tickCount <= 20 && !checkTarget(3)) {
                    player.heightOffset = (tickCount - 8) / 3 * 12;
                    target.heightOffset = player.heightOffset;
                }
                // The effect spawns on frames 9, 12, 15 and 18, but damage is dealt only on 9 and
                // 15.
                if (!checkTarget(2) && (tickCount == 9 || tickCount == 12 || tickCount == 15 || tickCount == 18)) {
                    // The effect is raised by the target's altitude so it follows the lifted
                    // target.
                    GameScreen2.addEffect((short) 10, 0, target.x, target.y - target.heightOffset - target.height / 2, side, owner);
                    if (tickCount == 9 || tickCount == 15) {
                        applyHandling(1, target);
                    }
                }
                if (tickCount >= this.scale && bullets.size() == 0) {
                    finish();
                    return;
                }
                break;
            case 246:
            case 253:
                for (int i = 0; i < bullets.size(); i++) {
                    Particle particle = (Particle) bullets.get(i);
                    particle.update();
                    // Each falling particle moves through frames 0 to 3. Frame 0 falls until age
                    // reaches lifetime, then it lands, spawns impacts and damages its target if it
                    // has one. Frame 1 lingers for param more ticks, between 16 and 24. Frame 2
                    // lasts 4 ticks and frame 3 lasts 2, after which the particle is removed.
                    if (particle.frame == 0 && particle.age == particle.lifetime) {
                        particle.frame = 1;
                        particle.vx = 0;
                        particle.vy = 0;
                        particle.dir = MathUtil.randomRange(16, 24);
                        GameScreen2.addEffect((short) 133, 1, particle.x, particle.y, side, owner);
                        GameScreen2.addEffect((short) 59, 0, particle.x, particle.y + 5, side, owner);
                        if (particle.target != null) {
                            applyHandling(1, particle.target);
                        }
                    }
                    // This relies on age still increasing across the transition; particle.update()
                    // is assumed to advance it.
                    if (particle.frame == 1 && particle.age == particle.lifetime + particle.dir) {
                        particle.frame = 2;
                        particle.age = 0;
                    }
                    if (particle.frame == 2 && particle.age == 4) {
                        particle.frame = 3;
                        particle.age = 0;
                    }
                    if (particle.frame == 3 && particle.age == 2) {
                        bullets.remove(particle);
                        i--;
                    }
                }
                if (tickCount == 12) {
                    for (int i = 0; i < spareN2.size(); i++) {
                        ItemData ref;
                        Actor actor;
                        if ((ref = (ItemData) spareN2.get(i)) != null && (actor = Actor.find((int) ref.id, ref.type)) != null) {
                            Particle particle = new Particle();
                            particle.vy = MathUtil.randomRange(30, 40);
                            particle.variant = MathUtil.randomRange(14, 26);
                            // Lifetimes are staggered by list index, so targets further down the
                            // list are struck one tick later each.
                            particle.lifetime = i + 4;
                            particle.x = actor.x;
                            particle.y = actor.y + MathUtil.randomInt(5);
                            if (animationId == 253) {
                                for (int j = 0; j < 2; j++) {
                                    Particle side = new Particle();
                                    side.vy = MathUtil.randomRange(30, 40);
                                    side.variant = particle.variant + 10;
                                    side.lifetime = i + 5 + j;
                                    side.x = actor.x - 25 + j * 50;
                                    // The start height is set back by vy * lifetime, so after
                                    // lifetime ticks of falling the particle lands on its target
                                    // point. For example, vy 35 and lifetime 5 gives a start 175
                                    // units above it.
                                    side.y = particle.y - side.vy * side.lifetime;
                                    side.frame = 0;
                                    bullets.add(side);
                                }
                            }
                            particle.y += -particle.vy * particle.lifetime;
                            particle.frame = 0;
                            particle.target = actor;
                            bullets.add(particle);
                        }
                    }
                    if (!checkTarget(1)) {
                        // One to three extra drops land at random around the main target. They
                        // come after all listed targets in timing, because their lifetime starts
                        // at 4 + targets.size().
                        int count = MathUtil.randomRange(1, 3);
                        for (int i = 0; i < count; i++) {
                            Particle particle = new Particle();
                            particle.vy = MathUtil.randomRange(30, 40);
                            particle.variant = MathUtil.randomRange(14, 26);
                            particle.lifetime = 4 + spareN2.size() + i;
                            particle.x = target.x + MathUtil.randomSpread(100);
                            particle.y = target.y + MathUtil.randomSpread(80);
                            particle.frame = 0;
                            // Only drop where the tile map reports an empty tile.
                            if (GameScreen.tileMap.tileAt(particle.x, particle.y) == 0) {
                                particle.y += -(particle.vy * particle.lifetime) + MathUtil.randomInt(5);
                                bullets.add(particle);
                            }
                        }
                    }
                }
                if (tickCount >= this.scale && bullets.size() == 0) {
                    finish();
                    return;
                }
                break;
            case 247:
            case 254:
                // Expired trail particles are removed without stepping the index back, so the
                // element after a removed one is not aged this pass.
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.age++;
                    if (particle.age >= particle.lifetime) {
                        particles.remove(particle);
                    }
                }
                for (int i = 0; i < bullets.size(); i++) {
                    Projectile projectile = (Projectile) bullets.get(i);
                    projectile.update();
                    // A projectile keeps emitting trail particles until 10 ticks after impact and
                    // is removed after that. Coordinates are stored times 10 and divided by 10 to
                    // get pixels.
                    if (projectile.age < projectile.scale + 10) {
                        int count = MathUtil.randomRange(1, 4);
                        for (int j = 0; j < count; j++) {
                            Particle particle = new Particle(projectile.x / 10 + MathUtil.randomSpread(4) - projectile.vx / 10, projectile.y / 10 + MathUtil.randomSpread(4) - projectile.vy / 10);
                            particle.lifetime = 4;
                            if (animationId == 254 && j == 0 && MathUtil.randomInt(3) == 0) {
                                particle.lifetime = 5;
                            }
                            particles.add(particle);
                        }
                    } else {
                        bullets.remove(projectile);
                    }
                    // Impact damage and effects fire only on the exact impact tick.
                    if (projectile.age == projectile.scale && !checkTarget(2)) {
                        applyHandling(1, target);
                        GameScreen2.addEffect((short) 8, 0, projectile.x / 10, projectile.y / 10, side, owner);
                        if (animationId == 254) {
                            GameScreen2.addEffect((short) 108, 1, projectile.x / 10, projectile.y / 10 + MathUtil.randomSpread(10), side, owner);
                        }
                    }
                }
                if (tickCount == 10 || tickCount == 15) {
                    Projectile origin = new Projectile(posX * 10, posY * 10);
                    if (!checkTarget(2)) {
                        int dx = target.x - posX;
                        // All arguments are scaled by 10 to match the projectile's fixed-point
                        // coordinates. The aim point is the target's body centre, half its height
                        // above its feet.
                        Projectile projectile = computeScaleInto(dx * 10, (target.y - target.height / 2 - posY) * 10, origin, posX * 10, posY * 10, target.x * 10,
                                (target.y - target.height / 2) * 10);
                        projectile.dir = 0;
                        // The projectile faces 2 when the target is to the right and 0 otherwise,
                        // including when dx is 0.
                        if (dx > 0) {
                            projectile.dir = 2;
                        }
                        bullets.add(projectile);
                    }
                }
                if (tickCount >= this.scale && bullets.size() == 0) {
                    finish();
                    return;
                }
                break;
            case 248:
            case 255:
                if (!checkTarget(1)) {
                    if (tickCount == 6 || tickCount == 11) {
                        player.hidden = true;
                    }
                    if (tickCount == 7) {
                        player.hidden = false;
                    }
                    // The caster jumps to just below the target and 400 units up, but only if
                    // within 260 units. Otherwise it drops from its own spot.
                    if (tickCount == 12 && Actor.distance(player.x, player.y, target.x, target.y) < 260) {
                        player.x = target.x;
                        player.y = target.y + 5;
                        player.heightOffset = 400;
                    }
                    if (tickCount == 14) {
                        player.hidden = false;
                        player.heightOffset = 400;
                    }
                    // Over frames 15 to 19 the altitude drops 80 per frame while it is
                    // non-negative: 400 falls to 320, 240, 160, 80, 0. On frame 19 it is then
                    // reset to 0 and the landing hit occurs.
                    if (tickCount >= 15 && tickCount <= 19) {
                        if (animationId == 255) {
                            GameScreen2.addEffect((short) 108, 5, player.x, player.y - player.heightOffset, side, owner);
                            GameScreen2.addEffect((short) 108, 5, player.x, player.y - player.heightOffset + 40, side, owner);
                        }
                        if (player.heightOffset >= 0) {
                            player.heightOffset -= 80;
                        }
                    }
                    if (tickCount == 19) {
                        player.heightOffset = 0;
                        applyHandling(1, target);
                        GameScreen2.addEffect((short) 148, 0, player.x, player.y, side, owner);
                        if (animationId == 255) {
                            GameScreen2.addEffect((short) 54, 12, player.x, player.y, side, owner);
                        }
                        GameScreen2.addEffect((short) 45, 0, player.x, player.y + 25, side, owner);
                    }
                }
                if (tickCount > this.scale) {
                    finish();
                    return;
                }
                break;
            case 249:
            case 252:
                for (int i = 0; i < bullets.size(); i++) {
                    Particle particle = (Particle) bullets.get(i);
                    particle.age++;
                    if (animationId == 252) {
                        // For skill 252 each particle lifts its target in steps of 12 every 3
                        // ticks. For example, age 7 gives (7 - 1) / 3 * 12 = 24.
                        particle.height = (particle.age - 1) / 3 * 12;
                        particle.target.heightOffset = particle.height;
                    }
                    // Effects spawn at ages 1, 4, 7 and 10, with damage only at ages 1 and 7.
                    if (particle.age == 1 || particle.age == 4 || particle.age == 7 || particle.age == 10) {
                        GameScreen2.addEffect((short) 10, 0, particle.target.x, particle.target.y - particle.target.heightOffset - particle.target.height / 2, side, owner);
                        if (particle.age == 1 || particle.age == 7) {
                            applyHandling(1, particle.target);
                        }
                    }
                    if (particle.age >= particle.lifetime) {
                        bullets.removeAt(i);
                        i--;
                    }
                }
                if (tickCount == 7 && !checkTarget(1)) {
                    player.hidden = true;
                }
                if (tickCount == 8) {
                    for (int i = 0; i < spareN2.size(); i++) {
                        ItemData ref;
                        Actor actor;
                        if ((ref = (ItemData) spareN2.get(i)) != null && (actor = Actor.find((int) ref.id, ref.type)) != null) {
                            Particle particle = new Particle();
                            // variant is 0 or 2. Variant 0 places the particle 30 units to the
                            // right of the actor (param -1) and variant 2 places it 30 units to
                            // the left (param 1).
                            particle.variant = MathUtil.randomInt(2) << 1;
                            particle.dir = -1;
                            if (particle.variant == 2) {
                                particle.dir = 1;
                            }
                            int offset = 30 * particle.dir;
                            particle.x = actor.x - offset;
                            // Each particle lives for one pass through the comboFrames table. Its
                            // starting frame is a random multiple of 3, from 0 to 9.
                            particle.lifetime = offsets3.length;
                            particle.y = actor.y - actor.height / 2;
                            particle.frame = MathUtil.randomInt(4) * 3;
                            particle.target = actor;
                            bullets.add(particle);
                        }
                    }
                }
                if (!checkTarget(2) && (tickCount == 9 || tickCount == 12 || tickCount == 15 || tickCount == 18)) {
                    // The result of this draw is discarded; it only advances the random sequence
                    // on those frames.
                    MathUtil.randomInt(2);
                }
                if (tickCount == 20 && !checkTarget(1)) {
                    player.hidden = false;
                }
                if (tickCount >= this.scale && bullets.size() == 0) {
                    finish();
                    return;
                }
                break;
            case 250:
                tickRingBurst();
                return;
            case 266:
                updateShots2();
                return;
            case 267:
                updateRain();
                return;
            case 268:
                tickLinkPillars();
                return;
            case 269:
                tickScatterWave();
                return;
            case 271:
                updateParticles2();
                return;
            case 274:
            case 275:
                updateDrops3();
                return;
            case 276:
                updateVolleys();
                return;
            case 277:
                tickHomingMissiles();
                return;
            case 278:
            case 279:
                updateBullets2();
                return;
            case 280:
                // The effect's x is clamped so it never passes targetX. While it is clamped it
                // also sinks 5 units per frame until it reaches targetY + 20.
                if (posX > boundX) {
                    posX = boundX;
                    if (posY < boundY + 20) {
                        posY += 5;
                    }
                }
                if (tickCount == 15) {
                    GameScreen2.addEffect((short) 178, 0, boundX, boundY - 55, side, owner);
                }
                if (tickCount == 10) {
                    GameScreen2.addEffect((short) 119, 4, player.x + 20, player.y - player.height / 2 + 2, side, owner);
                }
                if (tickCount >= this.scale) {
                    finish();
                    return;
                }
                break;
            case 281:
                runIntroPhase();
                return;
            case 282:
                animateSlam();
                return;
            case 283:
                updateStageOne();
                return;
            case 291:
                {
                    // As in case 219, there is no return after finish(), so the frame's hit logic
                    // can still run.
                    if (tickCount >= this.scale || checkTarget(3)) {
                        player.hidden = false;
                        finish();
                    }
                    if (tickCount == 0 || tickCount == 8 || tickCount == 15 || tickCount == 25) {
                        player.hidden = true;
                        dir = -1;
                        if (side == 2) {
                            dir = 1;
                        }
                        player.facing = side;
                        posX = target.x + dir * 30;
                        posY = target.y;
                        if (tickCount == 8 || tickCount == 15) {
                            GameScreen2.addEffect((short) 119, 4, target.x + dir * 10, target.y - target.height / 2 - 5, side, owner);
                        }
                    }
                    // Frames other than 6, 11, 15 and 20 stop here. The hit frames return instead
                    // of breaking, so both paths end the update.
                    if (tickCount != 6 && tickCount != 11 && tickCount != 15 && tickCount != 20) {
                        break;
                    }
                    int variant = 0;
                    if (tickCount == 6 || tickCount == 15) {
                        variant = 1;
                    }
                    GameScreen2.addEffect((short) 108, 7, target.x - dir * 5, target.y - target.height / 2 + MathUtil.randomSpread(10), side, owner);
                    shake(5, 5, 10, true);
                    GameScreen2.addEffect((short) 36, variant, target.x - dir * 5, target.y - target.height / 2 + MathUtil.randomSpread(10), side, owner);
                    GameScreen2.addEffect((short) 25, 4, target.x - dir * 5, target.y - target.height / 2 + MathUtil.randomSpread(10), side, owner);
                    applyHandling(1, target);
                    return;
                }
            case 292:
                {
                    if (tickCount >= this.scale || checkTarget(3)) {
                        player.hidden = false;
                        finish();
                    }
                    if (tickCount == 0 || tickCount == 8 || tickCount == 15 || tickCount == 25) {
                        if (Actor.distance(player.x, player.y, target.x, target.y) < 160) {
                            player.x = target.x;
                            player.y = target.y;
                        }
                        player.hidden = true;
                        updateDirection();
                        dir = -1;
                        if (side == 2) {
                            dir = 1;
                        }
                        player.facing = side;
                        posX = target.x + dir * 30;
                        posY = target.y;
                    }
                    // Frames 15 to 19 raise the effect by 12, 24, 36, 48 and 60, for 180 in total.
                    // Frames 20 to 24 lower it by the same amounts, so it returns to where it
                    // started before the landing effect on frame 25.
                    if (tickCount >= 15 && tickCount <= 19) {
                        posY -= 12 * (tickCount - 14);
                        player.hidden = true;
                    }
                    if (tickCount >= 20 && tickCount <= 24) {
                        posY += 12 * (tickCount - 19);
                        player.hidden = true;
                    }
                    if (tickCount == 25) {
                        GameScreen2.addEffect((short) 172, 0, target.x, posY + 5, side, owner);
                    }
                    if (tickCount != 6 && tickCount != 11 && tickCount != 15 && tickCount != 20) {
                        break;
                    }
                    int variant = 0;
                    if (tickCount == 6 || tickCount == 15) {
                        variant = 1;
                    }
                    GameScreen2.addEffect((short) 108, 7, target.x - dir * 5, target.y - target.height / 2 + MathUtil.randomSpread(10), side, owner);
                    shake(5, 5, 10, true);
                    GameScreen2.addEffect((short) 36, variant, target.x - dir * 5, target.y - target.height / 2 + MathUtil.randomSpread(10), side, owner);
                    GameScreen2.addEffect((short) 25, 4, target.x - dir * 5, target.y - target.height / 2 + MathUtil.randomSpread(10), side, owner);
                    applyHandling(1, target);
                    return;
                }
            case 302:
                updateSwarm();
                return;
            case 303:
                runTwinArcAttack();
                return;
            case 313:
                updateBurst3();
                return;
            case 401:
                return;
            case 402:
                updateEffects();
                return;
            case 10001:
                updateRain3();
                return;
            case 10002:
                runDiveAttack();
                return;
            case 10003:
            case 10017:
            case 10020:
            case 10021:
            case 10022:
            case 10026:
                // These skills are time-based rather than frame-based. They end once the
                // wall-clock difference reaches timeLimit.
                if (GameScreen.lastTimeMillis - source >= timer) {
                    finish();
                    return;
                }
                break;
            case 10004:
                updateVolley();
                return;
            case 10005:
                updateTimer();
                return;
            case 10006:
                updateShield();
                return;
            case 10007:
                updateScroll();
                return;
            case 10008:
                updateBurst2();
                return;
            case 10009:
                updateTimer();
                return;
            case 10010:
            case 10013:
                updateTimer();
                return;
            case 10011:
            case 10024:
                updateScrollLeft();
                return;
            case 10012:
                updateGuard();
                return;
            case 10015:
                updateSpawnPhase();
                return;
            case 10018:
                updateSpawnBurst();
                return;
            case 10019:
                // The caster is pushed at 15 per frame in the facing direction for the whole
                // skill, and its velocity is zeroed when the skill ends.
                if (!checkTarget(1)) {
                    player.dx = dir * 15;
                }
                if (tickCount >= this.scale) {
                    if (!checkTarget(1)) {
                        player.dx = 0;
                    }
                    finish();
                    return;
                }
                break;
            case 10023:
                updateTimer();
                return;
            case 10025:
                if (tickCount >= this.scale) {
                    GameScreen2.addEffect((short) 57, 0, boundX, boundY, side, owner);
                    finish();
                    return;
                }
                break;
            case 10027:
                if (tickCount >= this.scale) {
                    finish();
                    return;
                }
                break;
            case 10028:
                updateTarget();
                // This case breaks instead of returning like the other delegations; both leave
                // update() since nothing follows the switch.
                break;
            case 10030:
                updateTimer();
                return;
            default:
                break;
        }
    }
}
