package game5;

/**
 * Per-frame driver for boss skill effects. update() first ends the effect if the caster is gone,
 * then runs shared frame logic in super.update(), then dispatches on skillId to a per-skill
 * routine or an inline case. Several skill ids share one branch, and some branches then test
 * skillId again to add extras for one id.
 */
public final class BossStage extends Effect3 {
    private int[][] offsetTable;
    private int effectVariant;
    private int stepCount;
    private int phase;
    private int timer;
    private int[][] frameTable;
    private int[][] comboFrames;
    private int waveCount;
    private Sprite[] sprites;
    private boolean active;
    private Actor target;
    private ObjectList2 particles;
    private ObjectList2 trailParticles;
    private ObjectList2 effects;
    private short[] sequence;
    private int savedCasterX;
    private int savedCasterY;
    private int baseX;
    private int baseY;
    private int counter;
    private int spriteIndex;
    private int[] values;
    private int index;

    @Override
    public final void update() {
        // The effect ends at once when its caster is dead or in state 4.
        if (caster != null && (caster.isDead() || caster.state == 4)) {
            finish();
            return;
        }
        // The base update runs before the switch, so every frame test below sees the frame value
        // as it is after this call.
        super.update();
        // Per-skill behaviour, selected by the skill id.
        switch (skillId) {
            // Skill -1 advances its own frames only while frame is below duration. It keeps
            // running after that until its particles have aged out.
            case -1:
                if (frame < this.duration) {
                    nextFrame();
                    this.currentImage = loadImage(spriteIndex);
                }
                // The strict "frame > duration" test means finishing waits at least one frame past
                // the frame that spawns the closing effect.
                if (particles.size() == 0 && frame > this.duration) {
                    finish();
                }
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.age++;
                    // With integer division a particle is removed once age / 2 exceeds 3. That
                    // happens at age 8, since 8 / 2 = 4.
                    if (particle.age / 2 > 3) {
                        particles.remove(particle);
                        // Removing from the list shifts later elements down, so the index is
                        // stepped back to avoid skipping the next particle.
                        i--;
                    }
                }
                // This test is an equality check, so the closing effect spawns once, on the exact
                // frame. It returns without finishing; finishing happens on a later frame once the
                // particles are gone.
                if (frame == this.duration) {
                    EffectSender.spawn((short) 108, 0, posX, posY + 10, direction, view);
                    return;
                }
                break;
            // Skill 0 strikes the target on every update and never calls finish() from this
            // branch.
            case 0:
                {
                    applyStrike(target, 0);
                    return;
                }
            case 1:
            case 37:
                updateSkill1();
                return;
            case 2:
                updateSkill2();
                return;
            case 3:
            case 229:
            case 262:
            case 263:
            case 264:
                updateSkill3();
                return;
            case 4:
            case 230:
                updateSkill4();
                return;
            case 5:
            case 231:
                updateSkill5();
                return;
            case 6:
            case 232:
                updateSkill6();
                return;
            case 7:
                updateSkill7();
                return;
            case 9:
            case 53:
            case 163:
                updateSkill9();
                return;
            case 10:
            case 234:
                updateSkill10();
                return;
            case 11:
                updateSkill11();
                return;
            case 12:
            case 188:
            case 220:
            case 293:
                updateSkill12();
                return;
            case 13:
            case 258:
                updateSkill13();
                return;
            case 14:
            case 44:
                updateSkill14();
                return;
            case 15:
            case 38:
                updateSkill15();
                return;
            case 16:
            case 51:
                updateSkill16();
                return;
            case 17:
            case 165:
            case 166:
                // The caster is made visible again before finishing, but only when isMissing(1)
                // reports it present. The same guard protects every caster access in this method
                // except cases 219, 291 and 292.
                if (frame >= this.duration) {
                    if (!isMissing(1)) {
                        caster.hidden = false;
                    }
                    finish();
                    return;
                }
                break;
            case 18:
                updateSkill18();
                return;
            case 19:
                updateSkill19();
                return;
            case 20:
                updateSkill20();
                return;
            case 21:
            case 33:
            case 176:
                updateSkill21();
                return;
            case 22:
            case 98:
                updateSkill22();
                return;
            case 23:
                updateSkill23();
                return;
            case 24:
            case 80:
                // Hits land on frames 2, 7 and 12. The frame tests are unordered equalities, so
                // each one fires at most once as long as frame only moves forward.
                if (frame == 7 || frame == 2 || frame == 12) {
                    if (!isMissing(1)) {
                        caster.hitFlag = true;
                    }
                    EffectSender.spawn((short) 1, 0, targetX + MathUtil.randomSpread(15), targetY + MathUtil.randomSpread(15), direction, view);
                    // Skill 24 adds a second effect on the target's body that skill 80 does not
                    // get. The height offset is target.height / 4 * 3, evaluated left to right, so
                    // a height of 50 gives 12 * 3 = 36, not 37.
                    if (skillId == 24 && !isMissing(2)) {
                        EffectSender.spawn((short) 4, 0, target.x + MathUtil.randomSpread(15), target.y - MathUtil.randomRange(0, target.height / 4 * 3) - 10, direction, view);
                    }
                }
                if (frame >= this.duration) {
                    finish();
                    return;
                }
                break;
            case 25:
            case 235:
                updateSkill25();
                return;
            case 26:
            case 236:
                updateSkill26();
                return;
            case 27:
                if (frame >= this.duration) {
                    if (!isMissing(2)) {
                        dealDamage(0, target);
                        EffectSender.spawn((short) 36, 0, target.x, target.y - target.height / 2, direction, view);
                    }
                    finish();
                    return;
                }
                break;
            case 28:
                // Damage and the directed impact effect are applied only if the target is still
                // present. finish() runs either way, so a vanished target ends the effect without
                // a hit.
                if (frame >= this.duration) {
                    if (!isMissing(2)) {
                        dealDamage(0, target);
                        EffectSender.spawnDirected((short) 102, effectVariant, targetX, targetY, target.anchorX, target.anchorY, direction, null);
                    }
                    finish();
                    return;
                }
                break;
            case 29:
                updateSkill29();
                return;
            case 30:
                if (frame >= this.duration) {
                    EffectSender.spawn((short) 3, 0, posX, posY, direction, view);
                    finish();
                    return;
                }
                break;
            case 31:
            case 55:
            case 56:
            case 191:
            case 223:
                updateSkill31();
                return;
            case 32:
                updateSkill32();
                return;
            case 34:
                updateSkill34();
                return;
            case 35:
                updateSkill35();
                return;
            case 36:
                // Unlike 27 and 28, damage here is not guarded by isMissing, so target must be
                // non-null when this runs.
                if (frame >= this.duration) {
                    dealDamage(1, target);
                    finish();
                    return;
                }
                break;
            case 39:
                updateSkill39();
                return;
            case 40:
                updateSkill40();
                return;
            case 41:
                updateSkill41();
                return;
            case 42:
                updateSkill42();
                return;
            case 43:
                updateSkill43();
                return;
            case 45:
                updateSkill45();
                return;
            case 46:
                if (frame >= this.duration) {
                    finish();
                    return;
                }
                break;
            case 47:
            case 48:
                updateSkill47();
                return;
            case 49:
            case 50:
                updateSkill49();
                return;
            case 52:
            case 189:
            case 221:
            case 311:
                updateSkill52();
                return;
            case 54:
                updateSkill54();
                return;
            case 57:
                updateSkill57();
                return;
            case 58:
                updateSkill58();
                return;
            case 59:
            case 60:
            case 62:
                if (frame >= this.duration) {
                    finish();
                    return;
                }
                break;
            case 61:
                if (frame >= this.duration) {
                    EffectSender.spawn((short) 60, 2, targetX, targetY, direction, view);
                    finish();
                    return;
                }
                break;
            case 63:
            case 190:
            case 222:
            case 312:
                updateSkill63();
                return;
            case 64:
            case 66:
                updateSkill64();
                return;
            case 65:
                if (frame >= this.duration) {
                    shake(3, 5, 10, false);
                    EffectSender.spawn((short) 35, 0, targetX, targetY, direction, view);
                    EffectSender.spawn((short) 21, 0, targetX, targetY, direction, view);
                    EffectSender.spawn((short) 107, 0, targetX, targetY, direction, view);
                    dealDamage(2, target);
                    finish();
                    return;
                }
                break;
            case 67:
            case 68:
            case 69:
            case 194:
                updateSkill67();
                return;
            case 70:
                // On frame 4 the effect moves forward and up and is launched toward the target.
                // The duration is then extended by 4 frames so the flight has time before the
                // finish check below.
                if (frame == 4) {
                    posX += facingSign * 20;
                    posY -= 10;
                    launchToward(targetX - posX, targetY - posY, null);
                    // Because duration grows while the effect runs, code that reads duration after
                    // frame 4 sees the larger value.
                    this.duration += 4;
                }
                if (frame >= this.duration) {
                    EffectSender.spawn((short) 4, 0, targetX + MathUtil.randomSpread(15), targetY + MathUtil.randomSpread(15), direction, view);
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
                if (frame >= this.duration) {
                    if (!isMissing(1)) {
                        caster.hitFlag = true;
                    }
                    EffectSender.spawn((short) 1, 0, targetX + MathUtil.randomSpread(15), targetY + MathUtil.randomSpread(15), direction, view);
                    finish();
                    return;
                }
                break;
            case 73:
            case 78:
                // Two hits, on frames 0 and 5. Frame 0 only fires if the base update leaves frame
                // at 0 on the first pass.
                if (frame == 5 || frame == 0) {
                    if (!isMissing(1)) {
                        caster.hitFlag = true;
                    }
                    EffectSender.spawn((short) 1, 0, targetX + MathUtil.randomSpread(15), targetY + MathUtil.randomSpread(15), direction, view);
                }
                if (frame >= this.duration) {
                    finish();
                    return;
                }
                break;
            case 74:
                updateSkill74();
                return;
            case 76:
                if (frame >= this.duration) {
                    EffectSender.spawn((short) 8, 0, targetX, targetY, direction, view);
                    finish();
                    return;
                }
                break;
            case 77:
                updateSkill77();
                return;
            case 79:
                if (frame == 6 || frame == 0) {
                    if (!isMissing(1)) {
                        caster.hitFlag = true;
                    }
                    EffectSender.spawn((short) 1, 0, targetX + MathUtil.randomSpread(15), targetY + MathUtil.randomSpread(15), direction, view);
                }
                if (frame >= this.duration) {
                    finish();
                    return;
                }
                break;
            case 81:
            case 143:
            case 149:
                updateSkill81();
                return;
            case 82:
            case 144:
                updateSkill82();
                return;
            case 83:
            case 180:
            case 212:
                updateSkill83();
                return;
            case 84:
            case 181:
            case 213:
            case 272:
                updateSkill84();
                return;
            case 85:
            case 182:
                updateSkill85();
                return;
            case 86:
            case 183:
            case 215:
                updateSkill86();
                return;
            case 87:
            case 184:
            case 216:
                updateSkill87();
                return;
            case 88:
                updateSkill88();
                return;
            case 89:
                updateSkill89();
                return;
            case 90:
            case 91:
                // A strict ">" is used here, so this skill lasts one frame longer than those using
                // ">=".
                if (frame > this.duration) {
                    EffectSender.spawn((short) 3, 0, targetX, targetY, direction, view);
                    finish();
                    return;
                }
                break;
            case 93:
                updateSkill93();
                return;
            case 94:
                updateSkill94();
                return;
            case 95:
                updateSkill95();
                return;
            case 96:
                updateSkill96();
                return;
            case 97:
                updateSkill97();
                return;
            case 99:
                if (frame == 2 || frame == 8) {
                    EffectSender.spawn((short) 3, 0, targetX, targetY, direction, view);
                }
                // Damage lands after the two spawns on frames 2 and 8, on the first frame past
                // duration. It is not guarded by isMissing.
                if (frame > this.duration) {
                    dealDamage(0, target);
                    finish();
                    return;
                }
                break;
            case 100:
                updateSkill100();
                return;
            case 101:
                updateSkill101();
                return;
            case 102:
                updateSkill102();
                return;
            case 103:
                updateSkill103();
                return;
            case 104:
                updateSkill104();
                return;
            case 105:
            case 107:
                if (frame >= this.duration) {
                    shake(3, 5, 10, false);
                    EffectSender.spawn((short) 35, 0, posX, posY, direction, view);
                    dealDamage(1, target);
                    finish();
                    return;
                }
                break;
            case 106:
                updateSkill106();
                return;
            case 108:
                updateSkill108();
                return;
            case 109:
                updateSkill109();
                return;
            case 110:
                updateSkill110();
                return;
            case 111:
                updateSkill111();
                return;
            case 112:
            case 270:
                updateSkill112();
                return;
            case 113:
            case 150:
            case 151:
            case 152:
            case 153:
                updateSkill113();
                return;
            case 114:
                updateSkill114();
                return;
            case 115:
                updateSkill115();
                return;
            case 116:
                updateSkill116();
                return;
            case 117:
                updateSkill117();
                return;
            case 118:
                updateSkill118();
                return;
            case 119:
                updateSkill119();
                return;
            case 120:
                updateSkill120();
                return;
            case 121:
                updateSkill121();
                return;
            case 122:
                updateSkill122();
                return;
            case 123:
            case 185:
            case 217:
                updateSkill123();
                return;
            case 124:
            case 186:
            case 218:
                updateSkill124();
                return;
            case 125:
            case 187:
                updateSkill125();
                return;
            case 126:
            case 192:
                updateSkill126();
                return;
            case 127:
            case 193:
            case 225:
                updateSkill127();
                return;
            case 128:
                if (frame == 0 || frame == 8) {
                    EffectSender.spawn((short) 8, 0, targetX + MathUtil.randomSpread(15), targetY + MathUtil.randomSpread(15), direction, view);
                }
                if (frame >= this.duration) {
                    finish();
                    return;
                }
                break;
            case 129:
            case 130:
                if (frame == 0 || frame == 8 || frame == 14) {
                    EffectSender.spawn((short) 8, 0, targetX + MathUtil.randomSpread(15), targetY + MathUtil.randomSpread(15), direction, view);
                }
                if (frame >= this.duration) {
                    finish();
                    return;
                }
                break;
            case 131:
            case 132:
                updateSkill131();
                return;
            case 133:
                updateSkill133();
                return;
            case 134:
            case 135:
                updateSkill134();
                return;
            case 136:
                updateSkill136();
                return;
            case 137:
            case 138:
                updateSkill137();
                return;
            case 139:
                updateSkill139();
                return;
            case 140:
                updateSkill140();
                return;
            case 141:
                updateSkill141();
                return;
            case 142:
                updateSkill142();
                return;
            case 154:
                updateSkill154();
                return;
            case 155:
                updateSkill155();
                return;
            case 156:
                updateSkill156();
                return;
            case 157:
                updateSkill157();
                return;
            case 158:
            case 177:
                updateSkill158();
                return;
            case 159:
                updateSkill159();
                return;
            case 160:
                updateSkill160();
                return;
            case 161:
                updateSkill161();
                return;
            case 162:
                updateSkill162();
                return;
            case 164:
            case 227:
                // Each particle loops its animation. Variant 0 uses the base animation's frame
                // count and other variants use the alternate one, so the wrap point differs by
                // variant.
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.update();
                    particle.frame++;
                    if (particle.variant == 0) {
                        if (particle.frame >= baseAnimation.frameCount) {
                            particle.frame = 0;
                        }
                    } else if (particle.frame >= altAnimation.frameCount) {
                        particle.frame = 0;
                    }
                    // An expiring particle has a one-in-two chance to damage the target. That is
                    // assuming randomInt(2) returns 0 or 1.
                    if (particle.age >= particle.lifetime) {
                        if (MathUtil.randomInt(2) == 1) {
                            dealDamage(0, target);
                        }
                        particles.remove(particle);
                        i--;
                    }
                }
                // A new particle spawns every third frame, and spawning stops 5 frames before
                // duration so the last particles can expire. For example, with duration 20 the
                // spawns fall on frames 0, 3, ..., 15.
                if (frame <= this.duration - 5 && frame % 3 == 0) {
                    Particle particle = new Particle();
                    particle.x = posX + facingSign * 15;
                    particle.y = posY;
                    particle.vx = facingSign * (5 + MathUtil.randomInt(2));
                    // This branch assigns the same expression as the line above. The only effect
                    // is one extra random draw for skill 227.
                    if (skillId == 227) {
                        particle.vx = facingSign * (5 + MathUtil.randomInt(2));
                    }
                    particle.vy = MathUtil.randomSpread(2);
                    particle.lifetime = 6 + MathUtil.randomInt(3);
                    // About a third of particles use variant 0 and the rest variant 1, assuming
                    // randomInt(3) yields 0 to 2.
                    particle.variant = MathUtil.randomInt(3) == 0 ? 0 : 1;
                    particles.add(particle);
                    if (MathUtil.randomInt(2) == 0 && !isMissing(2)) {
                        EffectSender.spawn((short) 108, 1, target.x, target.y - target.height / 2, direction, view);
                    }
                }
                // The effect waits for both the end frame and an empty particle list, so particles
                // alive at the end still resolve their damage rolls.
                if (frame >= this.duration && particles.size() == 0) {
                    finish();
                    return;
                }
                break;
            case 167:
                updateSkill167();
                return;
            case 168:
                updateSkill168();
                return;
            case 169:
            case 237:
                updateSkill169();
                return;
            case 170:
            case 238:
                updateSkill170();
                return;
            case 171:
            case 239:
                updateSkill171();
                return;
            case 172:
            case 240:
                updateSkill172();
                return;
            case 173:
                updateSkill173();
                return;
            case 174:
                updateSkill174();
                return;
            case 175:
                updateSkill175();
                return;
            case 178:
                updateSkill178();
                return;
            case 179:
            case 241:
                updateSkill179();
                return;
            case 195:
                updateSkill195();
                return;
            case 196:
                updateSkill196();
                return;
            case 197:
                updateSkill197();
                return;
            case 198:
                updateSkill198();
                return;
            case 199:
                updateSkill199();
                return;
            case 200:
                updateSkill200();
                return;
            case 201:
                updateSkill201();
                return;
            case 202:
                updateSkill202();
                return;
            case 203:
                updateSkill203();
                return;
            case 204:
                updateSkill204();
                return;
            case 205:
                updateSkill205();
                return;
            case 206:
            case 207:
                updateSkill206();
                return;
            case 208:
                updateSkill208();
                return;
            case 209:
            case 242:
                updateSkill209();
                return;
            case 210:
            case 243:
                updateSkill210();
                return;
            case 211:
            case 244:
                updateSkill211();
                return;
            case 214:
            case 273:
                updateSkill214();
                return;
            case 219:
                // finish() is called here but there is no return, so the rest of this case still
                // runs on the same frame.
                if (frame >= this.duration || isMissing(3)) {
                    caster.hidden = false;
                    finish();
                }
                if (frame == 5 || frame == 14) {
                    // The caster snaps onto the target only when within 160 units. Otherwise it
                    // stays put, but it is still hidden and repositioned relative to the target.
                    if (Actor.distance(caster.x, caster.y, target.x, target.y) < 160) {
                        caster.x = target.x;
                        caster.y = target.y;
                    }
                    caster.hidden = true;
                    alignCaster();
                    // facingSign is +1 only when direction is 2 and -1 for every other direction.
                    // The effect is then placed 30 units on that side of the target.
                    facingSign = -1;
                    if (direction == 2) {
                        facingSign = 1;
                    }
                    caster.facing = direction;
                    posX = target.x + facingSign * 30;
                    posY = target.y;
                }
                if (frame == 9 || frame == 19) {
                    caster.hidden = true;
                    alignCaster();
                    facingSign = -1;
                    if (direction == 2) {
                        facingSign = 1;
                    }
                    caster.facing = direction;
                    posX = target.x + facingSign * 30;
                    posY = target.y;
                }
                // Four hits, on frames 6, 11, 15 and 20. Frames 6 and 15 use variant 1 of the
                // impact effect and frames 11 and 20 use variant 0.
                if (frame == 6 || frame == 11 || frame == 15 || frame == 20) {
                    int variant = 0;
                    if (frame == 6 || frame == 15) {
                        variant = 1;
                    }
                    EffectSender.spawn((short) 108, 7, target.x - facingSign * 5, target.y - target.height / 2 + MathUtil.randomSpread(10), direction, view);
                    shake(5, 5, 10, true);
                    EffectSender.spawn((short) 36, variant, target.x - facingSign * 5, target.y - target.height / 2 + MathUtil.randomSpread(10), direction, view);
                    EffectSender.spawn((short) 25, 4, target.x - facingSign * 5, target.y - target.height / 2 + MathUtil.randomSpread(10), direction, view);
                    dealDamage(1, target);
                }
                // On frame 24 the caster reappears at the position stored in savedCasterX/Y. This
                // relies on those fields having been set before the skill started.
                if (frame == 24) {
                    caster.hidden = false;
                    caster.x = savedCasterX;
                    caster.y = savedCasterY;
                    return;
                }
                break;
            case 224:
            case 301:
                updateSkill224();
                return;
            case 226:
                updateSkill226();
                return;
            case 228:
            case 259:
            case 260:
            case 261:
                updateSkill228();
                return;
            // Skill 233 does nothing per frame here and never finishes from this method.
            case 233:
                return;
            case 245:
            case 251:
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.age++;
                    if (particle.age >= particle.lifetime) {
                        particles.removeAt(i);
                        i--;
                    }
                }
                // On frame 6 the caster hides and leaves an afterimage 30 units ahead that copies
                // its current animation.
                if (frame == 6 && !isMissing(1)) {
                    caster.hidden = true;
                    Particle particle = new Particle(caster.x + facingSign * 30, caster.y - caster.height / 2);
                    particle.lifetime = 6;
                    particle.variant = caster.animIndex;
                    particles.add(particle);
                }
                // The teleport behind the target uses the distance from the view, not from the
                // caster, with a 260-unit limit.
                if (frame == 7 && Actor.distance(view.x, view.y, target.x, target.y) < 260 && !isMissing(3)) {
                    caster.x = target.x - facingSign * 30;
                    caster.y = target.y;
                    Particle particle = new Particle(caster.x - facingSign * 30, caster.y - caster.height / 2);
                    particle.lifetime = 6;
                    particle.variant = caster.animIndex;
                    particles.add(particle);
                }
                if (frame == 8 && !isMissing(1)) {
                    caster.hidden = false;
                }
                // For skill 251, caster and target rise together in steps of 12 every 3 frames
                // from frame 8. For example, frame 14 gives (14 - 8) / 3 * 12 = 24, and frame 20
                // gives 48.
                if (skillId == 251 && frame >= 8 && frame <= 20 && !isMissing(3)) {
                    caster.altitude = (frame - 8) / 3 * 12;
                    target.altitude = caster.altitude;
                }
                // The effect spawns on frames 9, 12, 15 and 18, but damage is dealt only on 9 and
                // 15.
                if (!isMissing(2) && (frame == 9 || frame == 12 || frame == 15 || frame == 18)) {
                    // The effect is raised by the target's altitude so it follows the lifted
                    // target.
                    EffectSender.spawn((short) 10, 0, target.x, target.y - target.altitude - target.height / 2, direction, view);
                    if (frame == 9 || frame == 15) {
                        dealDamage(1, target);
                    }
                }
                if (frame >= this.duration && particles.size() == 0) {
                    finish();
                    return;
                }
                break;
            case 246:
            case 253:
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.update();
                    // Each falling particle moves through frames 0 to 3. Frame 0 falls until age
                    // reaches lifetime, then it lands, spawns impacts and damages its target if it
                    // has one. Frame 1 lingers for param more ticks, between 16 and 24. Frame 2
                    // lasts 4 ticks and frame 3 lasts 2, after which the particle is removed.
                    if (particle.frame == 0 && particle.age == particle.lifetime) {
                        particle.frame = 1;
                        particle.vx = 0;
                        particle.vy = 0;
                        particle.param = MathUtil.randomRange(16, 24);
                        EffectSender.spawn((short) 133, 1, particle.x, particle.y, direction, view);
                        EffectSender.spawn((short) 59, 0, particle.x, particle.y + 5, direction, view);
                        if (particle.target != null) {
                            dealDamage(1, particle.target);
                        }
                    }
                    // This relies on age still increasing across the transition; particle.update()
                    // is assumed to advance it.
                    if (particle.frame == 1 && particle.age == particle.lifetime + particle.param) {
                        particle.frame = 2;
                        particle.age = 0;
                    }
                    if (particle.frame == 2 && particle.age == 4) {
                        particle.frame = 3;
                        particle.age = 0;
                    }
                    if (particle.frame == 3 && particle.age == 2) {
                        particles.remove(particle);
                        i--;
                    }
                }
                if (frame == 12) {
                    for (int i = 0; i < targets.size(); i++) {
                        TargetRef ref;
                        Actor actor;
                        if ((ref = (TargetRef) targets.get(i)) != null && (actor = Actor.find((int) ref.actorId, ref.actorKind)) != null) {
                            Particle particle = new Particle();
                            particle.vy = MathUtil.randomRange(30, 40);
                            particle.variant = MathUtil.randomRange(14, 26);
                            // Lifetimes are staggered by list index, so targets further down the
                            // list are struck one tick later each.
                            particle.lifetime = i + 4;
                            particle.x = actor.x;
                            particle.y = actor.y + MathUtil.randomInt(5);
                            if (skillId == 253) {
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
                                    particles.add(side);
                                }
                            }
                            particle.y += -particle.vy * particle.lifetime;
                            particle.frame = 0;
                            particle.target = actor;
                            particles.add(particle);
                        }
                    }
                    if (!isMissing(1)) {
                        // One to three extra drops land at random around the main target. They
                        // come after all listed targets in timing, because their lifetime starts
                        // at 4 + targets.size().
                        int count = MathUtil.randomRange(1, 3);
                        for (int i = 0; i < count; i++) {
                            Particle particle = new Particle();
                            particle.vy = MathUtil.randomRange(30, 40);
                            particle.variant = MathUtil.randomRange(14, 26);
                            particle.lifetime = 4 + targets.size() + i;
                            particle.x = target.x + MathUtil.randomSpread(100);
                            particle.y = target.y + MathUtil.randomSpread(80);
                            particle.frame = 0;
                            // Only drop where the tile map reports an empty tile.
                            if (Game.tileMap.tileAt(particle.x, particle.y) == 0) {
                                particle.y += -(particle.vy * particle.lifetime) + MathUtil.randomInt(5);
                                particles.add(particle);
                            }
                        }
                    }
                }
                if (frame >= this.duration && particles.size() == 0) {
                    finish();
                    return;
                }
                break;
            case 247:
            case 254:
                // Expired trail particles are removed without stepping the index back, so the
                // element after a removed one is not aged this pass.
                for (int i = 0; i < trailParticles.size(); i++) {
                    Particle particle = (Particle) trailParticles.get(i);
                    particle.age++;
                    if (particle.age >= particle.lifetime) {
                        trailParticles.remove(particle);
                    }
                }
                for (int i = 0; i < particles.size(); i++) {
                    Projectile2 projectile = (Projectile2) particles.get(i);
                    projectile.update();
                    // A projectile keeps emitting trail particles until 10 ticks after impact and
                    // is removed after that. Coordinates are stored times 10 and divided by 10 to
                    // get pixels.
                    if (projectile.tick < projectile.impactTick + 10) {
                        int count = MathUtil.randomRange(1, 4);
                        for (int j = 0; j < count; j++) {
                            Particle particle = new Particle(projectile.fixedX / 10 + MathUtil.randomSpread(4) - projectile.velX / 10, projectile.fixedY / 10 + MathUtil.randomSpread(4) - projectile.velY / 10);
                            particle.lifetime = 4;
                            if (skillId == 254 && j == 0 && MathUtil.randomInt(3) == 0) {
                                particle.lifetime = 5;
                            }
                            trailParticles.add(particle);
                        }
                    } else {
                        particles.remove(projectile);
                    }
                    // Impact damage and effects fire only on the exact impact tick.
                    if (projectile.tick == projectile.impactTick && !isMissing(2)) {
                        dealDamage(1, target);
                        EffectSender.spawn((short) 8, 0, projectile.fixedX / 10, projectile.fixedY / 10, direction, view);
                        if (skillId == 254) {
                            EffectSender.spawn((short) 108, 1, projectile.fixedX / 10, projectile.fixedY / 10 + MathUtil.randomSpread(10), direction, view);
                        }
                    }
                }
                if (frame == 10 || frame == 15) {
                    Projectile2 origin = new Projectile2(posX * 10, posY * 10);
                    if (!isMissing(2)) {
                        int dx = target.x - posX;
                        // All arguments are scaled by 10 to match the projectile's fixed-point
                        // coordinates. The aim point is the target's body centre, half its height
                        // above its feet.
                        Projectile2 projectile = createProjectile(dx * 10, (target.y - target.height / 2 - posY) * 10, origin, posX * 10, posY * 10, target.x * 10,
                                (target.y - target.height / 2) * 10);
                        projectile.facing = 0;
                        // The projectile faces 2 when the target is to the right and 0 otherwise,
                        // including when dx is 0.
                        if (dx > 0) {
                            projectile.facing = 2;
                        }
                        particles.add(projectile);
                    }
                }
                if (frame >= this.duration && particles.size() == 0) {
                    finish();
                    return;
                }
                break;
            case 248:
            case 255:
                if (!isMissing(1)) {
                    if (frame == 6 || frame == 11) {
                        caster.hidden = true;
                    }
                    if (frame == 7) {
                        caster.hidden = false;
                    }
                    // The caster jumps to just below the target and 400 units up, but only if
                    // within 260 units. Otherwise it drops from its own spot.
                    if (frame == 12 && Actor.distance(caster.x, caster.y, target.x, target.y) < 260) {
                        caster.x = target.x;
                        caster.y = target.y + 5;
                        caster.altitude = 400;
                    }
                    if (frame == 14) {
                        caster.hidden = false;
                        caster.altitude = 400;
                    }
                    // Over frames 15 to 19 the altitude drops 80 per frame while it is
                    // non-negative: 400 falls to 320, 240, 160, 80, 0. On frame 19 it is then
                    // reset to 0 and the landing hit occurs.
                    if (frame >= 15 && frame <= 19) {
                        if (skillId == 255) {
                            EffectSender.spawn((short) 108, 5, caster.x, caster.y - caster.altitude, direction, view);
                            EffectSender.spawn((short) 108, 5, caster.x, caster.y - caster.altitude + 40, direction, view);
                        }
                        if (caster.altitude >= 0) {
                            caster.altitude -= 80;
                        }
                    }
                    if (frame == 19) {
                        caster.altitude = 0;
                        dealDamage(1, target);
                        EffectSender.spawn((short) 148, 0, caster.x, caster.y, direction, view);
                        if (skillId == 255) {
                            EffectSender.spawn((short) 54, 12, caster.x, caster.y, direction, view);
                        }
                        EffectSender.spawn((short) 45, 0, caster.x, caster.y + 25, direction, view);
                    }
                }
                if (frame > this.duration) {
                    finish();
                    return;
                }
                break;
            case 249:
            case 252:
                for (int i = 0; i < particles.size(); i++) {
                    Particle particle = (Particle) particles.get(i);
                    particle.age++;
                    if (skillId == 252) {
                        // For skill 252 each particle lifts its target in steps of 12 every 3
                        // ticks. For example, age 7 gives (7 - 1) / 3 * 12 = 24.
                        particle.altitude = (particle.age - 1) / 3 * 12;
                        particle.target.altitude = particle.altitude;
                    }
                    // Effects spawn at ages 1, 4, 7 and 10, with damage only at ages 1 and 7.
                    if (particle.age == 1 || particle.age == 4 || particle.age == 7 || particle.age == 10) {
                        EffectSender.spawn((short) 10, 0, particle.target.x, particle.target.y - particle.target.altitude - particle.target.height / 2, direction, view);
                        if (particle.age == 1 || particle.age == 7) {
                            dealDamage(1, particle.target);
                        }
                    }
                    if (particle.age >= particle.lifetime) {
                        particles.removeAt(i);
                        i--;
                    }
                }
                if (frame == 7 && !isMissing(1)) {
                    caster.hidden = true;
                }
                if (frame == 8) {
                    for (int i = 0; i < targets.size(); i++) {
                        TargetRef ref;
                        Actor actor;
                        if ((ref = (TargetRef) targets.get(i)) != null && (actor = Actor.find((int) ref.actorId, ref.actorKind)) != null) {
                            Particle particle = new Particle();
                            // variant is 0 or 2. Variant 0 places the particle 30 units to the
                            // right of the actor (param -1) and variant 2 places it 30 units to
                            // the left (param 1).
                            particle.variant = MathUtil.randomInt(2) << 1;
                            particle.param = -1;
                            if (particle.variant == 2) {
                                particle.param = 1;
                            }
                            int offset = 30 * particle.param;
                            particle.x = actor.x - offset;
                            // Each particle lives for one pass through the comboFrames table. Its
                            // starting frame is a random multiple of 3, from 0 to 9.
                            particle.lifetime = comboFrames.length;
                            particle.y = actor.y - actor.height / 2;
                            particle.frame = MathUtil.randomInt(4) * 3;
                            particle.target = actor;
                            particles.add(particle);
                        }
                    }
                }
                if (!isMissing(2) && (frame == 9 || frame == 12 || frame == 15 || frame == 18)) {
                    // The result of this draw is discarded; it only advances the random sequence
                    // on those frames.
                    MathUtil.randomInt(2);
                }
                if (frame == 20 && !isMissing(1)) {
                    caster.hidden = false;
                }
                if (frame >= this.duration && particles.size() == 0) {
                    finish();
                    return;
                }
                break;
            case 250:
                updateSkill250();
                return;
            case 266:
                updateSkill266();
                return;
            case 267:
                updateSkill267();
                return;
            case 268:
                updateSkill268();
                return;
            case 269:
                updateSkill269();
                return;
            case 271:
                updateSkill271();
                return;
            case 274:
            case 275:
                updateSkill274();
                return;
            case 276:
                updateSkill276();
                return;
            case 277:
                updateSkill277();
                return;
            case 278:
            case 279:
                updateSkill278();
                return;
            case 280:
                // The effect's x is clamped so it never passes targetX. While it is clamped it
                // also sinks 5 units per frame until it reaches targetY + 20.
                if (posX > targetX) {
                    posX = targetX;
                    if (posY < targetY + 20) {
                        posY += 5;
                    }
                }
                if (frame == 15) {
                    EffectSender.spawn((short) 178, 0, targetX, targetY - 55, direction, view);
                }
                if (frame == 10) {
                    EffectSender.spawn((short) 119, 4, caster.x + 20, caster.y - caster.height / 2 + 2, direction, view);
                }
                if (frame >= this.duration) {
                    finish();
                    return;
                }
                break;
            case 281:
                updateSkill281();
                return;
            case 282:
                updateSkill282();
                return;
            case 283:
                updateSkill283();
                return;
            case 291:
                {
                    // As in case 219, there is no return after finish(), so the frame's hit logic
                    // can still run.
                    if (frame >= this.duration || isMissing(3)) {
                        caster.hidden = false;
                        finish();
                    }
                    if (frame == 0 || frame == 8 || frame == 15 || frame == 25) {
                        caster.hidden = true;
                        facingSign = -1;
                        if (direction == 2) {
                            facingSign = 1;
                        }
                        caster.facing = direction;
                        posX = target.x + facingSign * 30;
                        posY = target.y;
                        if (frame == 8 || frame == 15) {
                            EffectSender.spawn((short) 119, 4, target.x + facingSign * 10, target.y - target.height / 2 - 5, direction, view);
                        }
                    }
                    // Frames other than 6, 11, 15 and 20 stop here. The hit frames return instead
                    // of breaking, so both paths end the update.
                    if (frame != 6 && frame != 11 && frame != 15 && frame != 20) {
                        break;
                    }
                    int variant = 0;
                    if (frame == 6 || frame == 15) {
                        variant = 1;
                    }
                    EffectSender.spawn((short) 108, 7, target.x - facingSign * 5, target.y - target.height / 2 + MathUtil.randomSpread(10), direction, view);
                    shake(5, 5, 10, true);
                    EffectSender.spawn((short) 36, variant, target.x - facingSign * 5, target.y - target.height / 2 + MathUtil.randomSpread(10), direction, view);
                    EffectSender.spawn((short) 25, 4, target.x - facingSign * 5, target.y - target.height / 2 + MathUtil.randomSpread(10), direction, view);
                    dealDamage(1, target);
                    return;
                }
            case 292:
                {
                    if (frame >= this.duration || isMissing(3)) {
                        caster.hidden = false;
                        finish();
                    }
                    if (frame == 0 || frame == 8 || frame == 15 || frame == 25) {
                        if (Actor.distance(caster.x, caster.y, target.x, target.y) < 160) {
                            caster.x = target.x;
                            caster.y = target.y;
                        }
                        caster.hidden = true;
                        alignCaster();
                        facingSign = -1;
                        if (direction == 2) {
                            facingSign = 1;
                        }
                        caster.facing = direction;
                        posX = target.x + facingSign * 30;
                        posY = target.y;
                    }
                    // Frames 15 to 19 raise the effect by 12, 24, 36, 48 and 60, for 180 in total.
                    // Frames 20 to 24 lower it by the same amounts, so it returns to where it
                    // started before the landing effect on frame 25.
                    if (frame >= 15 && frame <= 19) {
                        posY -= 12 * (frame - 14);
                        caster.hidden = true;
                    }
                    if (frame >= 20 && frame <= 24) {
                        posY += 12 * (frame - 19);
                        caster.hidden = true;
                    }
                    if (frame == 25) {
                        EffectSender.spawn((short) 172, 0, target.x, posY + 5, direction, view);
                    }
                    if (frame != 6 && frame != 11 && frame != 15 && frame != 20) {
                        break;
                    }
                    int variant = 0;
                    if (frame == 6 || frame == 15) {
                        variant = 1;
                    }
                    EffectSender.spawn((short) 108, 7, target.x - facingSign * 5, target.y - target.height / 2 + MathUtil.randomSpread(10), direction, view);
                    shake(5, 5, 10, true);
                    EffectSender.spawn((short) 36, variant, target.x - facingSign * 5, target.y - target.height / 2 + MathUtil.randomSpread(10), direction, view);
                    EffectSender.spawn((short) 25, 4, target.x - facingSign * 5, target.y - target.height / 2 + MathUtil.randomSpread(10), direction, view);
                    dealDamage(1, target);
                    return;
                }
            case 302:
                updateSkill302();
                return;
            case 303:
                updateSkill303();
                return;
            case 313:
                updateSkill313();
                return;
            case 401:
                return;
            case 402:
                updateSkill402();
                return;
            case 10001:
                updateSkill10001();
                return;
            case 10002:
                updateSkill10002();
                return;
            case 10003:
            case 10017:
            case 10020:
            case 10021:
            case 10022:
            case 10026:
                // These skills are time-based rather than frame-based. They end once the
                // wall-clock difference reaches timeLimit.
                if (Game.now - startTime >= timeLimit) {
                    finish();
                    return;
                }
                break;
            case 10004:
                updateSkill10004();
                return;
            case 10005:
                updateSkill10005();
                return;
            case 10006:
                updateSkill10006();
                return;
            case 10007:
                updateSkill10007();
                return;
            case 10008:
                updateSkill10008();
                return;
            case 10009:
                updateSkill10009();
                return;
            case 10010:
            case 10013:
                updateSkill10010();
                return;
            case 10011:
            case 10024:
                updateSkill10011();
                return;
            case 10012:
                updateSkill10012();
                return;
            case 10015:
                updateSkill10015();
                return;
            case 10018:
                updateSkill10018();
                return;
            case 10019:
                // The caster is pushed at 15 per frame in the facing direction for the whole
                // skill, and its velocity is zeroed when the skill ends.
                if (!isMissing(1)) {
                    caster.velocityX = facingSign * 15;
                }
                if (frame >= this.duration) {
                    if (!isMissing(1)) {
                        caster.velocityX = 0;
                    }
                    finish();
                    return;
                }
                break;
            case 10023:
                updateSkill10023();
                return;
            case 10025:
                if (frame >= this.duration) {
                    EffectSender.spawn((short) 57, 0, targetX, targetY, direction, view);
                    finish();
                    return;
                }
                break;
            case 10027:
                if (frame >= this.duration) {
                    finish();
                    return;
                }
                break;
            case 10028:
                updateSkill10028();
                // This case breaks instead of returning like the other delegations; both leave
                // update() since nothing follows the switch.
                break;
            case 10030:
                updateSkill10030();
                return;
            default:
                break;
        }
    }
}
