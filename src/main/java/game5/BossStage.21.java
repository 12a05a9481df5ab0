package game5;

// Skill effect: picks the sprites, timing and start position for each effect type
public final class BossStage extends Effect3 {
    private int[][] offsets3;
    private int limit;
    private boolean active;
    private Actor target;
    private ObjectList2 particles;
    private ObjectList2 effects;
    private short[] offsets4;
    private int anchorX;
    private int anchorY;
    private int heading;
    private int frameIndex;
    private int frameTimer;
    private int stepX;
    private int stepY;
    private Projectile leadProjectile;
    private Projectile trailProjectile;
    private int offsetX;
    private int offsetY;
    private int delay;

    public final boolean isActive() {
        // Returns false when the caster or the target is missing or dead. It also returns false
        // when a non-stopped effect ends up with an empty target list. Every other path returns
        // true, including the auto-mode drops, which call finish() first.
        if (player == null || target == null || player.isDead() || target.isDead()) {
            return false;
        }
        // The local caster always gets the active flag. Any other caster gets it only when
        // randomIndex(3) returns 0.
        if (player == GameScreen2.gameData || MathUtil.random(3) == 0) {
            this.active = true;
        }
        // The camera follows the caster, and dirSign defaults to -1. It turns to +1 only below,
        // when direction is 2, so every "x += dirSign * n" shift in the cases depends on direction
        // having been set before think runs.
        this.owner = player;
        this.dir = -1;
        // In auto mode, effects of other casters are dropped when far away or when the queue is long
        if (Config.autoMode && player != GameScreen2.gameData) {
            Actor local = GameScreen2.gameData;
            if (Actor.distance(local.x, local.y, player.x, player.y) > 120) {
                this.finish();
                return true;
            }
            if (GameScreen2.effects.size() > 30) {
                this.finish();
                return true;
            }
        }
        if (this.side == 2) {
            this.dir = 1;
        }
        // Each effect type sets its own phase, sprites, damage and start position. Several ids
        // share one branch. Ids with no case fall through with the inherited values.
        switch (this.animationId) {
        case -1:
            this.scale = 60;
            this.sprite = new TileImage(ScaledImage.loadResource("/eff/n1.png"), 14, 15);
            this.sprite2 = new TileImage(ScaledImage.loadResource("/eff/n1.png"), 14, 15);
            this.maxSpeed = 16000;
            this.initRandomDirection();
            this.rotation = this.getDelay(this.heading);
            break;
        case 0:
            this.initBlast();
            break;
        case 1:
        case 37:
            this.initRange();
            break;
        case 2:
        case 228:
        case 259:
        case 260:
        case 261:
            this.prepareFireMode();
            break;
        case 3:
        case 229:
        case 262:
        case 263:
        case 264:
            this.prepareVariant();
            break;
        case 4:
        case 230:
            this.initIdle();
            break;
        case 5:
        case 231:
            this.initWalk();
            break;
        case 6:
        case 232:
            this.initHit();
            break;
        case 7:
            this.prepareSwing();
            break;
        case 9:
        case 53:
        case 163:
            this.initHeal();
            break;
        case 10:
        case 234:
            this.initGuard2();
            break;
        case 11:
            this.scale = 15;
            this.initPull();
            break;
        case 12:
        case 49:
        case 50:
        case 188:
        case 220:
        case 293:
            this.initCharm();
            break;
        case 13:
        case 258:
            this.initCharge2();
            break;
        case 14:
        case 44:
            this.scale = 9;
            break;
        case 15:
        case 38:
            this.initCast();
            break;
        case 16:
        case 51:
            this.initCurse();
            break;
        case 17:
            this.done = true;
            // The direction is copied from the caster's facing, and prevX/prevY are saved as the
            // current position.
            this.side = (byte) player.facing;
            this.posY = player.y;
            player.returnX = player.x;
            player.returnY = player.y;
            this.sprite = new TileImage(101, 40, 47);
            this.scale = 20;
            // Stopped effects return here. That skips the push-back and applyEffects steps at the
            // end of the method. The same holds for types 46, 165 and 166.
            return true;
        case 18:
            this.initLeap();
            break;
        case 19:
            this.initFreeze();
            break;
        case 20:
            this.scale = 24;
            this.layer = -1;
            this.sprite = new TileImage(171, 153, 84, 100, 54);
            // The spawn uses the caster's mid-height before y is moved 20 below the caster's feet.
            GameScreen2.addEffect((short) 30, 0, this.posX, player.y - player.height / 2, 600, this.side, this.owner);
            this.posY = player.y + 20;
            break;
        case 21:
        case 33:
        case 176:
            this.scale = 8;
            break;
        case 22:
        case 98:
            this.prepareSlide();
            break;
        case 23:
            this.scale = 3;
            this.sprite = new TileImage(20, 10, 10);
            this.maxSpeed = 18;
            this.posY -= 5;
            if (this.side == 0) {
                this.posX -= 10;
            } else {
                this.posX += 10;
            }
            // The offset passed to spawnEffect is measured from the shifted x and y above, so the
            // shift must happen first.
            this.computeScale(this.boundX - this.posX, this.boundY - this.posY, null);
            GameScreen2.addEffect((short) 3, 0, this.posX, this.posY, this.side, this.owner);
            // limit keeps the phase value as it stood after spawnEffect, before the clamp below.
            // For example, a phase of 3 gives limit 3 and phase 5, while a phase of 8 leaves both
            // at 8.
            this.limit = this.scale;
            if (this.scale < 5) {
                this.scale = 5;
            }
            break;
        case 24:
        case 80:
            this.scale = 14;
            break;
        case 25:
        case 235:
            this.initAtCaster();
            break;
        case 26:
        case 236:
            this.shake(10, 5, 10, true);
            this.scale = 20;
            this.sprite = new TileImage(99, 32, 32);
            this.posY = player.y;
            if (this.active) {
            }
            break;
        case 27:
            this.initThrow();
            break;
        case 28:
            this.initStrike();
            break;
        case 29:
            this.initDash();
            break;
        case 30:
            this.prepareDash();
            break;
        case 31:
        case 55:
        case 56:
        case 191:
        case 223:
        case 313:
            this.initStun();
            break;
        case 32:
            this.initSummon2();
            break;
        case 34:
        case 35:
            this.initLink();
            break;
        case 36:
            this.initFall();
            break;
        case 39:
            this.initBolt();
            break;
        case 40:
            this.initDash2();
            break;
        case 41:
            this.initWait2();
            break;
        case 42:
            this.scale = 15;
            this.initWait();
            break;
        case 43:
            this.scale = 20;
            this.initWait();
            break;
        case 45:
            this.initShoot();
            break;
        case 46:
            player.returnX = player.x;
            player.returnY = player.y;
            if (player.heldItem != null) {
                player.heldItem = null;
            }
            GameScreen2.addEffect((short) 85, 0, this.posX, this.posY, 500, this.side, this.owner);
            this.done = true;
            this.scale = 1;
            // Type 46 clears any held item, records the previous position and ends early as a
            // stopped effect with phase 1.
            return true;
        case 47:
        case 48:
            this.initDelay();
            break;
        case 52:
        case 189:
        case 221:
        case 311:
            this.initBurst();
            break;
        case 54:
            this.initSpin2();
            break;
        case 57:
        case 64:
        case 66:
        case 206:
        case 207:
            this.initArrow();
            break;
        case 58:
            this.initAimed();
            break;
        case 59:
        case 60:
            this.initOnTargetLow();
            break;
        case 61:
            this.initRetreat();
            break;
        case 62:
            this.initAimedSmall();
            break;
        case 63:
        case 190:
        case 222:
        case 312:
            this.initBuff();
            break;
        case 65:
        case 70:
        case 107:
            this.prepareHop();
            break;
        case 67:
        case 68:
        case 69:
        case 194:
        case 226:
            this.initBoost();
            break;
        case 71:
        case 145:
        case 146:
        case 147:
        case 148:
            this.prepareByType();
            break;
        case 72:
        case 92:
            this.prepareStrike();
            break;
        case 73:
        case 74:
            this.prepareHurt();
            break;
        case 75:
            this.prepareJump();
            break;
        case 76:
            this.prepareCharge();
            break;
        case 77:
            this.prepareRoar();
            break;
        case 78:
            this.scale = 6;
            break;
        case 79:
            this.scale = 8;
            break;
        case 81:
        case 143:
        case 149:
            this.prepareShortHop();
            break;
        case 82:
        case 144:
            this.prepareLunge();
            break;
        case 83:
            this.scale = 16;
            // Facing 0 keeps direction 0, and any other facing becomes 2. dirSign was already
            // derived from the earlier direction and is not recomputed here. The same pattern
            // appears in the 180/212 and 271 branches.
            if (player.facing == 0) {
                this.side = 0;
            } else {
                this.side = 2;
            }
            break;
        case 84:
        case 181:
        case 213:
        case 272:
            this.prepareSpecialRetreat();
            break;
        case 85:
        case 182:
        case 214:
        case 273:
            this.prepareStance();
            break;
        case 86:
        case 183:
        case 215:
            this.prepareDodge();
            break;
        case 87:
        case 184:
        case 216:
            this.prepareBlock();
            break;
        case 88:
            GameScreen2.addEffect((short) 30, 0, this.posX, this.posY - 30, 300, this.side, this.owner);
            this.scale = 8;
            break;
        case 89:
            this.prepareTurn();
            break;
        case 90:
        case 91:
            this.scale = 1;
            break;
        case 93:
            // The target's vertical position is captured once, at start.
            this.boundY = this.target.y;
            this.scale = 32;
            this.sprite = new TileImage(8, 40, 47, 40, 47);
            break;
        case 94:
            this.prepareRecoilAlt();
            break;
        case 95:
            this.prepareRecoil();
            break;
        case 96:
            this.prepareLeap();
            break;
        case 97:
            this.prepareBackstep();
            break;
        case 99:
            this.prepareStepBack();
            break;
        case 100:
            this.prepareStretch();
            break;
        case 101:
            this.prepareAim();
            break;
        case 102:
            this.prepareRetreatStep();
            break;
        case 103:
            this.prepareFall();
            break;
        case 104:
            this.prepareCharge2();
            break;
        case 105:
            this.prepareKnockback();
            break;
        case 106:
            this.spawnPair();
            break;
        case 108:
            this.spawnTwinShots();
            break;
        case 109:
            this.prepareWeaveA();
            break;
        case 110:
            this.prepareWeaveB();
            break;
        case 111:
            this.prepareSpin();
            break;
        case 112:
            this.subtype = 2;
            this.sprite = new TileImage(140, 70, 70);
            if (this.side == 0) {
                this.posX -= 20;
            } else {
                this.posX += 20;
            }
            this.scale = 15;
            break;
        case 113:
        case 150:
        case 151:
        case 152:
        case 153:
            this.prepareTransform();
            break;
        case 114:
            this.prepareStepForward();
            break;
        case 115:
            this.prepareShootAndStep();
            break;
        case 116:
            this.prepareThrow();
            break;
        case 117:
            this.prepareDash2();
            break;
        case 118:
            this.handleTargets();
            break;
        case 119:
            this.initTargetedShots();
            break;
        case 120:
            this.prepareSlam();
            break;
        case 121:
            this.prepareShootAlt();
            break;
        case 122:
            this.prepareShoot();
            break;
        case 123:
        case 185:
        case 217:
        case 283:
            this.initStart();
            break;
        case 124:
        case 186:
        case 218:
            this.prepareWaitC();
            break;
        case 125:
        case 187:
            this.prepareWaitB();
            break;
        case 126:
        case 192:
            this.prepareBombB();
            break;
        case 127:
        case 193:
        case 225:
        case 302:
            this.prepareProjectile();
            break;
        case 128:
            this.scale = 10;
            break;
        case 129:
        case 130:
            this.scale = 16;
            break;
        case 131:
            this.scale = 6;
            break;
        case 132:
            this.scale = 10;
            break;
        case 133:
            this.sprite = new TileImage(193, 25, 15);
            this.sprite2 = new TileImage(68, 28, 44);
            this.scale = 15;
            this.maxSpeed = 18;
            break;
        case 134:
        case 135:
            this.sprite = new TileImage(193, 25, 15);
            this.sprite2 = new TileImage(68, 28, 44);
            this.sprite3 = new TileImage(194, 48, 34, 1);
            // Type 135 adds a fourth sprite. Type 134 has none.
            if (this.animationId == 135) {
                this.sprite4 = new TileImage(30, 38, 38);
            }
            this.scale = 20;
            this.maxSpeed = 18;
            break;
        case 136:
            this.sprite = new TileImage(183, 20, 54);
            this.sprite2 = new TileImage(8, 40, 47, 40, 47);
            this.scale = 15;
            this.posY = player.y;
            break;
        case 137:
        case 138:
            this.sprite = new TileImage(183, 20, 54);
            this.sprite2 = new TileImage(8, 40, 47, 40, 47);
            this.scale = 20;
            this.posY = player.y;
            break;
        case 139:
            this.scale = 20;
            this.initPull();
            break;
        case 140:
            this.scale = 40;
            this.initCluster();
            break;
        case 141:
            this.initShield();
            break;
        case 142:
            this.initSummon();
            break;
        case 154:
            this.initCharge();
            break;
        case 155:
            this.initGuard();
            break;
        case 156:
            this.scale = 33;
            break;
        case 157:
            this.prepareRecover();
            break;
        case 158:
        case 177:
            this.prepareSpawnFx();
            break;
        case 159:
            this.prepareBombA();
            break;
        case 160:
            this.prepareRetreat();
            break;
        case 161:
            this.initCast2();
            break;
        case 162:
            this.prepareWaitA();
            break;
        case 164:
        case 227:
            this.spawnDrops();
            break;
        case 165:
            this.done = true;
            this.side = (byte) player.facing;
            GameScreen2.addEffect((short) 85, 0, this.posX, this.posY, 900, this.side, this.owner);
            // Type 165 spawns the same effect twice at the caster's pre-move y, then snaps y to
            // the caster's feet.
            GameScreen2.addEffect((short) 85, 0, this.posX, this.posY, 900, this.side, this.owner);
            this.posY = player.y;
            player.returnX = player.x;
            player.returnY = player.y;
            this.sprite = new TileImage(101, 40, 47);
            this.scale = 40;
            return true;
        case 166:
            this.done = true;
            this.side = (byte) player.facing;
            this.posY = player.y;
            player.returnX = player.x;
            player.returnY = player.y;
            this.sprite = new TileImage(101, 40, 47);
            this.scale = 20;
            return true;
        case 167:
            this.sprite = new TileImage(152, 25, 21);
            this.sprite2 = new TileImage(201, 64, 50, 45, 35);
            this.sprite3 = new TileImage(217, 39, 18);
            this.sprite4 = new TileImage(92, 64, 126, 45, 89, 1);
            this.sprite5 = new TileImage(218, 64, 64);
            this.posX = player.x;
            this.posY = player.y + 10;
            this.scale = 30;
            // The anchor records the start point before any later movement.
            this.anchorX = this.posX;
            this.anchorY = this.posY;
            this.layer = -1;
            break;
        case 168:
            this.scale = 10;
            this.sprite = new TileImage(255, 42, 50, 3);
            this.posY = player.y;
            break;
        case 169:
        case 237:
            this.sprite = new TileImage(240, 30, 73, 1);
            this.sprite2 = new TileImage(241, 40, 27, 2);
            this.sprite3 = new TileImage(104, 30, 30);
            this.sprite4 = new TileImage(242, 49, 28, 2);
            this.sprite5 = new TileImage(243, 36, 39);
            this.scale = 33;
            this.posX = this.target.x;
            this.posY = this.target.y;
            // anchorY is a fixed 240, not derived from the target. The 10028 branch uses the same
            // value.
            this.anchorY = 240;
            break;
        case 170:
        case 238:
            this.sprite = new TileImage(244, 20, 37, 3);
            this.sprite2 = new TileImage(152, 25, 21);
            this.sprite5 = new TileImage(243, 36, 39);
            this.sprite3 = new TileImage(240, 30, 73, 1);
            this.sprite4 = new TileImage(241, 40, 27, 2);
            this.scale = 43;
            this.maxSpeed = 30;
            if (this.active) {
            }
            break;
        case 171:
        case 239:
            this.posY = this.target.y;
            this.posX = this.target.x;
            this.sprite = new TileImage(118, 62, 64, 47, 48);
            this.sprite2 = new TileImage(174, 40, 40);
            this.sprite3 = new TileImage(247, 49, 28);
            this.sprite4 = new TileImage(254, 30, 40);
            this.maxSpeed = 16;
            this.scale = 24;
            break;
        case 172:
        case 240:
            this.scale = 24;
            this.sprite = new TileImage(254, 30, 40);
            if (this.active) {
            }
            break;
        case 173:
            this.scale = 8;
            this.sprite = new TileImage(257, 15, 51);
            this.sprite2 = new TileImage(3, 30, 50);
            this.maxSpeed = 12;
            this.posX += this.dir * 30;
            break;
        case 174:
            this.scale = 12;
            this.sprite = new TileImage(219, 47, 7);
            this.maxSpeed = 7;
            break;
        case 175:
            this.layer = -1;
            this.scale = 8;
            this.sprite = new TileImage(258, 35, 28);
            break;
        case 178:
            this.sprite = new TileImage(266, 80, 100, 64, 80, 2);
            this.sprite2 = new TileImage(201, 64, 50, 45, 35);
            this.scale = 35;
            GameScreen2.addEffect((short) 30, 0, this.posX, player.y - player.height, 200, this.side, this.owner);
            this.posX -= this.dir * 15;
            this.posY = player.y;
            this.maxSpeed = 10;
            this.rotation = -1;
            break;
        case 179:
        case 241:
            this.scale = 26;
            // The buff list is searched for effect type 2037. The first match picks the alternate
            // sprite set with subState 1 and stops the search. An absent list, or one with no
            // match, leaves sprite null, which triggers the default set with subState 0 below.
            if (this.player.buffs != null) {
                for (int i = 0; i < this.player.buffs.size(); ++i) {
                    BuffEffect buff = (BuffEffect) this.player.buffs.get(i);
                    if (buff.effectType == 2037) {
                        this.sprite = new TileImage(267, 46, 53);
                        this.sprite2 = new TileImage(270, 80, 47);
                        this.sprite3 = new TileImage(271, 130, 80, 3);
                        this.sprite4 = new TileImage(272, 50, 24);
                        if (this.animationId == 241) {
                            this.sprite5 = new TileImage(224, 22, 28);
                        }
                        this.rotation = 1;
                        break;
                    }
                }
            }
            if (this.sprite == null) {
                this.sprite = new TileImage(10, 40, 47);
                this.sprite2 = new TileImage(260, 54, 54, 1);
                this.rotation = 0;
            }
            // bonus is set for 241 in both the buffed and unbuffed paths.
            if (this.animationId == 241) {
                this.bonus = 1;
            }
            break;
        case 180:
        case 212:
            this.scale = 20;
            if (player.facing == 0) {
                this.side = 0;
            } else {
                this.side = 2;
            }
            if (this.animationId == 212) {
                this.sprite = new TileImage(61, 24, 30);
            }
            break;
        case 195:
            this.sprite = new TileImage(238, 30, 73);
            this.sprite2 = new TileImage(195, 40, 27);
            this.scale = 20;
            GameScreen2.addEffect((short) 30, 0, this.posX - this.dir * 20, player.y - player.height / 2 - 5, 300, this.side, this.owner);
            break;
        case 196:
            this.sprite = new TileImage(225, 24, 32);
            this.sprite2 = new TileImage(286, 50, 100);
            this.sprite3 = new TileImage(98, 78, 70);
            GameScreen2.addEffect((short) 30, 0, this.posX, player.y - player.height / 2, 800, this.side, this.owner);
            this.scale = 25;
            break;
        case 197:
            this.sprite = new TileImage(287, 76, 27);
            this.scale = 8;
            this.posX += this.dir * 20;
            this.posY -= 10;
            break;
        case 198:
            this.sprite = new TileImage(288, 30, 30);
            this.scale = 20;
            this.maxSpeed = 12;
            this.posX += this.dir * 25;
            break;
        case 199:
            this.sprite = new TileImage(291, 47, 48);
            this.scale = 16;
            this.posY = this.owner.y;
            break;
        case 200:
            // The direction is taken from the caster's facing, so dirSign is recomputed here.
            // Every shift after it in this branch uses the new sign.
            this.side = (byte) player.facing;
            this.dir = -1;
            if (this.side == 2) {
                this.dir = 1;
            }
            this.sprite = new TileImage(292, 78, 24);
            this.sprite2 = new TileImage(293, 50, 14);
            this.scale = 16;
            this.maxSpeed = 10;
            player.moving = false;
            this.posX += this.dir * 30;
            this.posY -= 5;
            GameScreen2.addEffect((short) 30, 0, this.posX, this.posY, 800, this.side, this.owner);
            break;
        case 201:
            this.scale = 16;
            this.maxSpeed = 10;
            GameScreen2.addEffect((short) 30, 0, this.posX, this.posY, 400, this.side, this.owner);
            this.posY = player.y;
            break;
        case 202:
            this.sprite = new TileImage(295, 34, 24);
            this.maxSpeed = 12;
            GameScreen2.addEffect((short) 30, 0, this.posX, player.y - player.height - 10, 400, this.side, this.owner);
            this.scale = 16;
            break;
        case 203:
            this.sprite = new TileImage(296, 36, 63);
            this.scale = 16;
            this.posY = this.owner.y;
            break;
        case 204:
            this.scale = 26;
            this.sprite2 = new TileImage(297, 83, 47);
            this.sprite3 = new TileImage(272, 50, 24);
            break;
        case 205:
            this.sprite = new TileImage(224, 22, 28);
            this.sprite2 = new TileImage(32, 45, 45);
            this.scale = 60;
            break;
        case 208:
            this.initDefend();
            break;
        case 209:
        case 242:
            this.initMeteor();
            break;
        case 210:
        case 243:
            this.initDoubleBurst();
            break;
        case 211:
        case 244:
            this.initTwinBurst();
            break;
        case 219:
            this.sprite = new TileImage(323, 92, 64);
            this.sprite2 = new TileImage(183, 20, 54);
            this.scale = 26;
            GameScreen2.addEffect((short) 30, 0, this.posX + this.dir * 15, this.posY, 200, this.side, this.owner);
            // frameTable has one entry per tick. A value of -1 marks a tick with no frame. The 291
            // and 292 branches use the same layout with different sequences.
            this.curveTable = new int[]{-1, -1, -1, -1, -1, 0, 0, 1, 1, -1, 2, 2, 2, 4, 4, 5, 5, -1, 6, 6, 7, -1};
            this.anchorX = player.x;
            this.anchorY = player.y;
            break;
        case 224:
        case 301:
            this.initScatter();
            break;
        case 233:
            this.sprite = new TileImage(107, 50, 54);
            this.scale = 20;
            break;
        case 245:
        case 251:
            this.sprite = new TileImage(357, 100, 100, 2);
            this.sprite2 = new TileImage(358, 51, 22);
            this.scale = 22;
            this.posX += this.dir * 30;
            // Each row holds three integers. The first column steps from 0 to 3 in groups of three
            // rows. The 249/252 branch uses the same shape with larger second-column values.
            this.offsets3 = new int[][]{{0, 0, 0}, {0, 10, 0}, {0, 25, 0}, {1, 0, -15}, {1, 10, -5}, {1, 20, 5}, {2, 10, 0}, {2, 15, 5}, {2, 30, 15}, {3, 0, 0}, {3, 10, 0}, {3, 30, 0}};
            break;
        case 246:
        case 253:
            this.sprite = new TileImage(351, 35, 62);
            this.sprite2 = new TileImage(354, 40, 47);
            this.scale = 26;
            GameScreen2.addEffect((short) 30, 0, this.posX, this.posY, 400, this.side, this.owner);
            break;
        case 247:
        case 254:
            this.posY = player.y - player.height + 8;
            this.sprite = new TileImage(352, 52, 15);
            this.sprite2 = new TileImage(353, 9, 7);
            this.sprite3 = new TileImage(355, 9, 10);
            this.sprite4 = new TileImage(224, 22, 28);
            this.scale = 24;
            GameScreen2.addEffect((short) 30, 0, this.posX, this.posY, 400, this.side, this.owner);
            this.maxSpeed = 140;
            // When the caster stands within 32 units of the target horizontally, the caster is
            // moved 32 units, the opposite way from dirSign. dirSign << 5 is ±32. With dirSign -1,
            // posX grows by 32.
            if (MathUtil.abs(player.x - this.target.x) < 32) {
                player.x -= this.dir << 5;
            }
            break;
        case 248:
        case 255:
            this.initRain();
            break;
        case 249:
        case 252:
            this.sprite = new TileImage(357, 100, 100, 2);
            this.sprite2 = new TileImage(359, 64, 64);
            this.sprite3 = new TileImage(183, 20, 54);
            this.scale = 22;
            this.posX += this.dir * 30;
            this.offsets3 = new int[][]{{0, 0, 0}, {0, 10, 0}, {0, 35, 0}, {1, 0, -15}, {1, 10, -5}, {1, 30, 5}, {2, 10, 0}, {2, 15, 5}, {2, 40, 15}, {3, 0, 0}, {3, 10, 0}, {3, 40, 0}};
            break;
        case 250:
            this.initOnTarget();
            break;
        case 266:
            this.initWave();
            break;
        case 267:
            this.initSlash();
            break;
        case 268:
        case 269:
            this.initMark();
            break;
        case 270:
            this.subtype = 2;
            this.sprite = new TileImage(427, 4);
            if (this.side == 0) {
                this.posX -= 20;
            } else {
                this.posX += 20;
            }
            this.scale = 15;
            break;
        case 271:
            this.scale = 15;
            if (player.facing == 0) {
                this.side = 0;
            } else {
                this.side = 2;
            }
            this.sprite = new TileImage(61, 24, 30);
            break;
        case 274:
        case 275:
            this.scale = 15;
            this.sprite = new TileImage(431, 2);
            break;
        case 276:
        case 277:
            this.initAura();
            break;
        case 278:
        case 279:
            this.initRain();
            break;
        case 280:
            this.sprite = new TileImage(ScaledImage.loadResource("/eff/khungthanh.png"), 1);
            this.sprite2 = new TileImage(ScaledImage.loadResource("/eff/ball.png"), 4);
            this.posX = player.x;
            this.posY = player.y;
            this.boundX = this.posX + 200;
            this.boundY = this.posY - 30;
            this.bounces = 5;
            this.bounceDir = -1;
            this.maxSpeed = 10;
            // The vertical aim is lowered by a random amount from randomIndex(20), so repeated
            // casts vary.
            this.computeScale(this.boundX - this.posX, this.boundY - this.posY - MathUtil.random(20), null);
            this.scale = 40;
            player.mode = 2;
            break;
        case 281:
            this.fireDoubleShot();
            break;
        case 282:
            this.scale = 34;
            this.maxSpeed = 12;
            this.sprite = new TileImage(413, 91, 73);
            GameScreen2.addEffect((short) 30, 0, this.posX, this.posY, 300, this.side, this.owner);
            this.sprite2 = new TileImage(415, 3);
            break;
        case 291:
            this.sprite = new TileImage(323, 92, 64);
            this.sprite2 = new TileImage(183, 20, 54);
            this.scale = 18;
            GameScreen2.addEffect((short) 30, 0, this.posX + this.dir * 15, this.posY, 200, this.side, this.owner);
            this.curveTable = new int[]{4, 4, 5, 5, 4, 4, 5, 5, 4, 4, 5, 5, 4, 4, 5, 5, 6, 6, 6, -1};
            this.anchorX = player.x;
            this.anchorY = player.y;
            break;
        case 292:
            this.sprite = new TileImage(323, 92, 64);
            this.sprite2 = new TileImage(183, 20, 54);
            this.scale = 26;
            GameScreen2.addEffect((short) 30, 0, this.posX + this.dir * 15, this.posY, 200, this.side, this.owner);
            this.curveTable = new int[]{4, 4, 5, 5, 4, 4, 5, 5, 4, 4, 5, 5, 6, 6, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1};
            this.anchorX = player.x;
            this.anchorY = player.y;
            break;
        case 303:
            this.initMove();
            break;
        case 400:
            // This appends to the particles list already held by this effect. Unlike 402, it does
            // not create a new list. Entries that are null or whose actor is not found are
            // skipped.
            for (int i = 0; i < this.spareN2.size(); ++i) {
                ItemData data;
                Actor hit;
                if ((data = (ItemData) this.spareN2.get(i)) != null && (hit = Actor.find((int) data.id, data.type)) != null) {
                    GameScreen2.addBonus((short) 2, hit.x, hit.y);
                    // Each hit target reseeds the viewport, so the last one found decides the
                    // final value.
                    GameState.shakeTicks = MathUtil.randomBetween(6, 20);
                    GameScreen2.addEffect((short) 112, 0, hit.x, hit.y, this.side, this.owner);
                    this.particles.add(new Particle(hit.x, hit.y));
                }
            }
            break;
        case 401:
            this.layer = 1;
            this.posX = this.target.x;
            this.posY = this.target.y;
            GameScreen2.addBonus((short) 4, this.posX, this.posY);
            GameScreen2.addEffect((short) 63, 0, this.posX, this.posY, this.side, this.owner);
            GameScreen2.addEffect((short) 110, 0, this.posX, this.posY, this.side, this.owner);
            GameState.shakeTicks = MathUtil.randomBetween(1, 5);
            // Types 401 and 403 play their spawns at the target and end at once through finish().
            // They still run the push-back and applyEffects steps below.
            this.finish();
            break;
        case 402:
            // A fresh particle list is created before hits are collected. Any earlier contents are
            // dropped.
            this.particles = new ObjectList2();
            for (int i = 0; i < this.spareN2.size(); ++i) {
                ItemData data;
                Actor hit;
                if ((data = (ItemData) this.spareN2.get(i)) != null && (hit = Actor.find((int) data.id, data.type)) != null) {
                    GameScreen2.addBonus((short) 2, hit.x, hit.y);
                    GameState.shakeTicks = MathUtil.randomBetween(6, 20);
                    GameScreen2.addEffect((short) 112, 0, hit.x, hit.y, this.side, this.owner);
                    this.particles.add(new Particle(hit.x, hit.y));
                }
            }
            // count is set before the sprite so the sprite is built with four frames.
            this.count = 4;
            this.sprite = new TileImage(32, 45, 45, (byte) 5, this.count);
            this.scale = 30;
            this.maxSpeed = 12;
            this.posY = player.y;
            break;
        case 403:
            this.layer = 1;
            this.posX = this.target.x;
            this.posY = this.target.y;
            GameScreen2.addBonus((short) 8, this.posX, this.posY);
            GameScreen2.addEffect((short) 63, 0, this.posX, this.posY, this.side, this.owner);
            GameScreen2.addEffect((short) 110, 0, this.posX, this.posY, this.side, this.owner);
            GameState.shakeTicks = MathUtil.randomBetween(1, 5);
            this.finish();
            break;
        case 10001:
            this.sprite = new TileImage(173, 70, 42, 50, 30);
            this.sprite2 = new TileImage(172, 60, 43);
            this.posX = player.x;
            this.posY = player.y - player.height / 2;
            this.layer = -1;
            break;
        case 10002:
            this.sprite = new TileImage(76, 32, 70);
            this.sprite2 = new TileImage(129, 40, 80);
            this.posX = player.x;
            this.posY = player.y;
            this.scale = 22;
            break;
        case 10003:
            this.sprite = new TileImage(77, 64, 75, 43, 50);
            this.posX = player.x;
            this.posY = player.y - player.height / 4;
            break;
        case 10004:
            this.sprite = new TileImage(174, 40, 40);
            this.sprite2 = new TileImage(26, 40, 40);
            this.posX = player.x;
            this.posY = player.y;
            this.scale = 30;
            break;
        case 10005:
            // Several 10000-range types hand this effect's direction to the caster's mode and
            // centre on the caster, usually at mid-height.
            player.mode = this.side;
            this.posX = player.x;
            this.posY = player.y - player.height / 2;
            break;
        case 10006:
        case 10011:
            this.sprite2 = new TileImage(172, 60, 43);
            this.layer = -1;
            break;
        case 10007:
            this.sprite = new TileImage(118, 62, 64, 47, 48);
            this.sprite2 = new TileImage(173, 70, 42, 50, 30);
            break;
        case 10008:
            this.layer = -1;
            this.sprite = new TileImage(175, 13, 11);
            player.mode = this.side;
            this.posX = player.x;
            this.posY = player.y - player.height / 2;
            break;
        case 10009:
            player.mode = this.side;
            this.scale = 30;
            break;
        case 10010:
        case 10013:
            this.posX = player.x;
            this.posY = player.y - player.height / 2;
            this.sprite = new TileImage(178, 70, 65);
            this.subtype = 2;
            break;
        case 10012:
            this.prepareTimedJump();
            break;
        case 10015:
            this.spawnDebris();
            break;
        case 10017:
            player.mode = this.side;
            this.posX = player.x;
            this.posY = player.y - player.height / 4;
            this.sprite = new TileImage(180, 32, 63);
            this.subtype = 3;
            break;
        case 10018:
            player.mode = this.side;
            this.posX = player.x;
            this.posY = player.y;
            this.sprite = new TileImage(8, 40, 47, 40, 47);
            break;
        case 10019:
            player.mode = this.side;
            this.posX = player.x;
            this.posY = player.y;
            this.scale = 8;
            break;
        case 10020:
            player.mode = this.side;
            this.posX = player.x;
            this.posY = player.y - player.height / 2;
            this.sprite = new TileImage(189, 37, 62);
            this.subtype = 3;
            this.layer = -1;
            break;
        case 10021:
        case 10022:
            player.mode = this.side;
            this.posX = player.x;
            this.posY = player.y - player.height / 2;
            this.sprite = new TileImage(181, 47, 63, 38, 51);
            this.subtype = 3;
            this.layer = -1;
            break;
        case 10023:
            this.scale = 4;
            break;
        case 10024:
            // The state is reset before mode and position are written, so the reset cannot
            // overwrite them.
            this.reset();
            player.mode = this.side;
            this.posX = player.x;
            this.posY = player.y - player.height / 2;
            this.sprite = new TileImage(181, 47, 63, 38, 51);
            this.sprite2 = new TileImage(172, 60, 43);
            this.subtype = 3;
            this.layer = -1;
            break;
        case 10025:
            this.reset();
            player.mode = this.side;
            this.prepareFollow();
            break;
        case 10026:
            this.posX = player.x;
            this.posY = player.y - player.height / 2;
            this.sprite = new TileImage(182, 56, 80, 40, 57);
            this.subtype = 2;
            this.layer = -1;
            break;
        case 10027:
            // Each stored projectile gets one spawn 30 units above it, carrying the caster's
            // screenX, team and mode.
            for (int i = 0; i < this.effects.size(); ++i) {
                Projectile projectile = (Projectile) this.effects.get(i);
                GameScreen2.addEffect((short) 22, 0, projectile.x, projectile.y - 30, player.classId, player.team, (byte) player.mode, this.owner);
            }
            this.scale = 10;
            break;
        case 10028:
            this.sprite4 = new TileImage(242, 49, 28, 2);
            this.scale = 33;
            this.posX = this.target.x;
            this.posY = this.target.y;
            this.anchorY = 240;
            for (int i = 0; i < this.spareN2.size(); ++i) {
                ItemData data;
                if ((data = (ItemData) this.spareN2.get(i)) != null) {
                    // Each listed target gets three strikes. Each one lands at x plus an entry
                    // picked from offsets4, 200 units above y, with a random ±10 vertical spread.
                    // offsets4 must be set, and long enough for randomIndex(length - 1), before
                    // this type runs.
                    GameScreen2.addSkillEffect((short) -1, player, data, this.posX + this.offsets4[MathUtil.random(this.offsets4.length - 1)], this.posY - 200 + MathUtil.randomRange(-10, 10));
                    GameScreen2.addSkillEffect((short) -1, player, data, this.posX + this.offsets4[MathUtil.random(this.offsets4.length - 1)], this.posY - 200 + MathUtil.randomRange(-10, 10));
                    GameScreen2.addSkillEffect((short) -1, player, data, this.posX + this.offsets4[MathUtil.random(this.offsets4.length - 1)], this.posY - 200 + MathUtil.randomRange(-10, 10));
                }
            }
            GameScreen2.addEffect((short) 112, 0, this.posX, this.posY + 10, this.side, this.owner);
            break;
        case 10030:
            this.initSpin();
            break;
        default:
            break;
        }
        // The local caster hides its targets during a storm, otherwise pushes close enemies back
        if (player == GameScreen2.gameData) {
            for (int i = 0; i < this.spareN2.size(); ++i) {
                ItemData data;
                if ((data = (ItemData) this.spareN2.get(i)) != null) {
                    if (GameScreen2.stormState == 1) {
                        Actor hit;
                        if ((hit = Actor.find((int) data.id, data.type)) != null) {
                            hit.hidden = true;
                        }
                    } else {
                        Actor hit;
                        int distance;
                        if ((hit = Actor.find((int) data.id, data.type)) != null && hit.team == 1
                                && (distance = MathUtil.abs(player.x - hit.x)) < 32) {
                            // The shift is dirSign * (distance - 22). A distance of 10 moves the
                            // target 12 units against dirSign, and a distance of 0 moves it 22.
                            hit.x += this.dir * (distance - 32 + 10);
                            // Integer division happens before the sign is applied. A distance of
                            // 10 gives (44 / 2) = 22, and a distance of 31 gives 23 / 2 = 11.
                            hit.knockback = (54 - distance) / 2 * this.dir;
                            // Only targets outside states 4 and 2 that still have hits left enter
                            // state 3, with the timer reset and a refresh. The others keep the
                            // position shift but lose both knockback and vertical speed.
                            if (hit.state != 4 && hit.state != 2 && hit.hitsLeft > 0) {
                                hit.state = 3;
                                hit.stateTimer = 0;
                                hit.onHurt();
                            } else {
                                hit.knockback = 0;
                                hit.dy = 0;
                            }
                        }
                    }
                }
            }
        }
        // Non-stopped effects apply their effects to the target list. If the list is empty
        // afterwards, the effect is marked finished and think reports false. The early-returning
        // stopped types never reach this check.
        if (!this.done) {
            this.applyEffects(this.spareN2, player, false);
            if (this.spareN2.size() == 0) {
                this.finished = true;
                return false;
            }
        }
        return true;
    }
}
