package game5;

/**
 * Per-tick driver for a boss skill; each run method is one attack variant, reads tick/duration
 * from the base class and calls finish() exactly once to end the effect.
 */
public final class BossStage extends Effect3 {

    private int spawnIndex;
    private int[][] offsets3;
    private Actor target;
    private ObjectList2 bullets;
    private ObjectList2 particles;
    private Projectile anchorLeft;
    private Projectile anchorRight;
    private int leap;
    private int blast;
    private int forcedAggroTarget;

    private void runIntroPhase() {
        // Runs until duration or until checkTarget(3) reports true; the else path below restores
        // the player only if checkTarget(1) is false, then finishes.
        if (this.tickCount < this.duration && !this.checkTarget(3)) {
            for (int index = 0; index < this.bullets.size(); index++) {
                Projectile shadowProjectile = (Projectile) this.bullets.get(index);
                shadowProjectile.update();
                // A shadow projectile is redirected straight up one tick after it starts, then
                // dropped six ticks later; index-- keeps the loop from skipping the element
                // shifted into the removed slot.
                if (shadowProjectile.age == shadowProjectile.scale + 1) {
                    shadowProjectile.vx = 0;
                    shadowProjectile.vy = -4;
                }
                if (shadowProjectile.age > shadowProjectile.scale + 7) {
                    this.bullets.remove(shadowProjectile);
                    index--;
                }
            }
            if (this.tickCount <= 14) {
                if (this.tickCount == 1) {
                    // Lift applied to the target shrinks by 2 per tick: 12+10+8+6+4+2 = 42 total
                    // over ticks 1..6.
                    this.forcedAggroTarget = 12;
                }
                if (this.tickCount > 0 && this.tickCount <= 6) {
                    this.target.heightOffset = this.target.heightOffset + this.forcedAggroTarget;
                    this.forcedAggroTarget -= 2;
                }
                // From tick 7 the player snaps to the target's row and both are held in the air at
                // fixed heights for the finishing hits.
                if (this.tickCount > 6) {
                    this.forcedAggroTarget = 0;
                    this.applyHandling(-1, this.target);
                    this.player.y = this.target.y;
                    this.player.dx = 0;
                    this.player.heightOffset = 40;
                    this.target.heightOffset = 45;
                } else if (this.tickCount == 4) {
                    this.applyHandling(-1, this.target);
                } else if (this.tickCount >= 2) {
                    this.applyHandling(-1, this.target);
                }
            }
            if (this.tickCount == 8 || this.tickCount == 12) {
                this.shake(5, 5, 10, true);
                this.applyHandling(1, this.target);
                int targetOffsetY = 20;
                if (this.side == 0) {
                    targetOffsetY = -20;
                }
                GameScreen2.addEffect((short) 10, 0, this.target.x, this.target.y - this.target.heightOffset - this.target.height / 2, this.side, this.owner);
                GameScreen2.addEffect((short) 108, 2, this.player.x + targetOffsetY, this.player.y - this.player.heightOffset - this.player.height / 2 - 10 + 5, this.side, this.owner);
            }
            if (this.tickCount == 1) {
                Projectile projectile = this.computeScale(0, this.target.y - this.posY, new Projectile());
                projectile.boundX = this.target.x;
                projectile.boundY = this.target.y;
                this.bullets.add(projectile);
                int forcedSpawnX = this.side == 0 ? 5 : -5;
                GameScreen2.addEffect((short) 170, 0, this.player.x + forcedSpawnX, this.player.y + 22, this.side, this.owner);
            }
            for (int index = 0; index < this.particles.size(); index++) {
                // Particle n starts updating only after tick 8 + 4n, staggering them: particle 0
                // after tick 8, particle 1 after tick 12.
                if (this.tickCount > 8 + (index << 2)) {
                    Projectile projectile = (Projectile) this.particles.get(index);
                    projectile.update();
                }
            }
            return;
        }
        if (!this.checkTarget(1)) {
            this.player.dx = 0;
            this.player.heightOffset = 0;
            this.player.hidden = false;
        }
        this.finish();
    }

    private void runDropAttack() {
        // Ends only when the time is up and every bullet has expired, or immediately when
        // checkTarget(1) is true.
        if (this.tickCount >= this.duration && this.bullets.size() == 0 || this.checkTarget(1)) {
            this.finish();
            return;
        }
        if (this.tickCount == 5) {
            int targetSpawnOffsetX = 30;
            if (this.side == 2) {
                targetSpawnOffsetX = -30;
            }
            Particle p = new Particle(this.player.x + targetSpawnOffsetX, this.player.y);
            this.particles.add(p);
        }
        if (this.tickCount == 10) {
            int targetSpawnOffsetX = -10;
            if (this.side == 2) {
                targetSpawnOffsetX = 10;
            }
            Particle p = new Particle(this.player.x + targetSpawnOffsetX, this.player.y - 35);
            this.particles.add(p);
        }
        if (this.tickCount == 15) {
            int targetSpawnOffsetX = -10;
            if (this.side == 2) {
                targetSpawnOffsetX = 10;
            }
            Particle p = new Particle(this.player.x + targetSpawnOffsetX, this.player.y + 35);
            this.particles.add(p);
        }
        if (this.tickCount >= 18) {
            // Every third tick from 18 fires one bolt at the next roster entry; once the roster is
            // used up, the bolts become random misses, each with a 1-in-3 chance from the player
            // and from each particle.
            if (this.tickCount % 3 == 0) {
                if (this.spawnIndex >= this.spareN2.size()) {
                    int spawnOffsetX = 12;
                    if (this.side == 0) {
                        spawnOffsetX = -12;
                    }
                    int forcedSpawnX = 0;
                    if (this.animationId == 182) {
                        forcedSpawnX = 3;
                    }
                    if (MathUtil.chance(3) == 0) {
                        // Random bolt end point lies about 120 pixels ahead of the player in the
                        // facing direction, with up to 20 of horizontal and 80 of vertical
                        // scatter.
                        int tempIndex = this.player.x + spawnOffsetX + this.dir * 120 + MathUtil.random(20);
                        int disturbanceY = this.player.y - this.player.heightOffset - (this.player.height / 3 << 1) + 10 - this.player.height / 2 + MathUtil.random(80);
                        GameScreen2.addEffect((short) 13, (byte) forcedSpawnX, this.player.x + spawnOffsetX, this.player.y - this.player.heightOffset - (this.player.height / 3 << 1) + 10, tempIndex, disturbanceY, this.side, this.owner);
                    }
                    for (int index = 0; index < this.particles.size(); index++) {
                        Particle particle = (Particle) this.particles.get(index);
                        if (MathUtil.chance(3) == 0) {
                            int forcedSpawnX38 = -20;
                            if (this.side == 2) {
                                forcedSpawnX38 = 20;
                            }
                            int tempIndex = particle.x + spawnOffsetX + forcedSpawnX38 + this.dir * 120 + MathUtil.random(20);
                            int disturbanceY = particle.y - this.player.height / 2 + MathUtil.random(80);
                            GameScreen2.addEffect((short) 13, (byte) forcedSpawnX, particle.x + spawnOffsetX + forcedSpawnX38, particle.y - this.player.height / 2, tempIndex, disturbanceY, this.side, this.owner);
                        }
                    }
                } else {
                    ItemData roster = (ItemData) this.spareN2.get(this.spawnIndex);
                    this.spawnIndex++;
                    Actor target;
                    // Missing roster entries or actors that can no longer be found still consume
                    // their turn, because spawnIndex was already advanced.
                    if (roster != null && (target = Actor.find((int) roster.id, roster.type)) != null) {
                        int targetFacingDirection = 0;
                        // The bolt faces toward the target, not the caster's facing, so a target
                        // behind the player gets a reversed effect.
                        if (this.player.x < target.x) {
                            targetFacingDirection = 2;
                        }
                        int forcedSpawnXOffset = 12;
                        if (this.side == 0) {
                            forcedSpawnXOffset = -12;
                        }
                        int forcedSpawnX = 2;
                        if (this.animationId == 182) {
                            forcedSpawnX = 3;
                        }
                        GameScreen2.addEffect((short) 13, forcedSpawnX, this.player.x + forcedSpawnXOffset, this.player.y - this.player.heightOffset - (this.player.height / 3 << 1) + 10, target.drawX, target.drawY, (byte) targetFacingDirection, this.owner);
                        for (int index = 0; index < this.particles.size(); index++) {
                            Particle particle = (Particle) this.particles.get(index);
                            int forcedSpawnX38 = -20;
                            if (this.side == 2) {
                                forcedSpawnX38 = 20;
                            }
                            GameScreen2.addEffect((short) 13, forcedSpawnX, particle.x + forcedSpawnXOffset + forcedSpawnX38, particle.y - this.player.height / 2, target.drawX, target.drawY, (byte) targetFacingDirection, this.owner);
                        }
                    }
                }
            }
            this.shake(15, 5, 10, true);
        }
        for (int index = 0; index < this.particles.size(); index++) {
            Particle particle = (Particle) this.particles.get(index);
            Particle particle2 = particle;
            particle.age++;
        }
        for (int index = 0; index < this.bullets.size(); index++) {
            Particle p = (Particle) this.bullets.get(index);
            Particle particle2 = p;
            p.age++;
            // Bullets here live for three ticks of this method before removal.
            if (particle2.age >= 3) {
                this.bullets.remove(particle2);
                index--;
            }
        }
    }

    private void runRainAttack() {
        if (this.tickCount >= this.duration && this.bullets.size() == 0 || this.checkTarget(1)) {
            this.finish();
            return;
        }
        if (this.tickCount < 4) {
            this.player.dx = -(this.dir * 7);
            // Climb speed falls by 3 each tick: heights gained are 20, 17, 14, 11 over ticks 0..3,
            // for a total of 62, before being pinned to 60.
            this.player.heightOffset = this.player.heightOffset + (20 - this.tickCount * 3);
        } else if (this.tickCount < this.duration - 3) {
            this.player.heightOffset = 60;
            this.player.dx = 0;
        } else {
            // Landing over the last three ticks: the height is divided by 3 per tick and snapped
            // to 0 once at or below 10, so 60 goes to 20, then 6, then 0.
            if (this.player.heightOffset <= 10) {
                this.player.heightOffset = 0;
            }
            if (this.player.heightOffset != 0) {
                this.player.heightOffset /= 3;
            }
        }
        if (this.tickCount == 5) {
            int targetSpawnOffsetX = 40;
            if (this.side == 2) {
                targetSpawnOffsetX = -40;
            }
            Particle p = new Particle(this.player.x + targetSpawnOffsetX, this.player.y - this.player.heightOffset);
            this.particles.add(p);
        }
        // Animation 273 spawns symmetric pairs above and below the player; other animations spawn
        // one extra particle per step.
        if (this.animationId == 273) {
            if (this.tickCount == 10) {
                int targetSpawnOffsetX = 15;
                if (this.side == 2) {
                    targetSpawnOffsetX = -15;
                }
                Particle p = new Particle(this.player.x + targetSpawnOffsetX, this.player.y - this.player.heightOffset - 45);
                this.particles.add(p);
                Particle p2 = new Particle(this.player.x + targetSpawnOffsetX, this.player.y - this.player.heightOffset + 45);
                this.particles.add(p2);
            }
            if (this.tickCount == 15) {
                int targetSpawnOffsetX = 40;
                if (this.side == 2) {
                    targetSpawnOffsetX = -40;
                }
                Particle p = new Particle(this.player.x + targetSpawnOffsetX, this.player.y - this.player.heightOffset - 90);
                this.particles.add(p);
                Particle p2 = new Particle(this.player.x + targetSpawnOffsetX, this.player.y - this.player.heightOffset + 90);
                this.particles.add(p2);
            }
        } else {
            if (this.tickCount == 10) {
                int targetSpawnOffsetX = 15;
                if (this.side == 2) {
                    targetSpawnOffsetX = -15;
                }
                Particle p = new Particle(this.player.x + targetSpawnOffsetX, this.player.y - this.player.heightOffset - 45);
                this.particles.add(p);
            }
            if (this.tickCount == 15) {
                int targetSpawnOffsetX = 15;
                if (this.side == 2) {
                    targetSpawnOffsetX = -15;
                }
                Particle p = new Particle(this.player.x + targetSpawnOffsetX, this.player.y - this.player.heightOffset + 45);
                this.particles.add(p);
            }
        }
        if (this.tickCount >= 18) {
            if (this.tickCount % 3 == 0) {
                if (this.spawnIndex < this.spareN2.size()) {
                    ItemData roster = (ItemData) this.spareN2.get(this.spawnIndex);
                    this.spawnIndex++;
                    Actor target;
                    if (roster != null && (target = Actor.find((int) roster.id, roster.type)) != null) {
                        int targetFacingDirection = 0;
                        if (this.player.x < target.x) {
                            targetFacingDirection = 2;
                        }
                        int targetSpawnOffsetX = 12;
                        if (this.side == 0) {
                            targetSpawnOffsetX = -12;
                        }
                        int forcedSpawnX = 4;
                        if (this.animationId == 273) {
                            forcedSpawnX = 5;
                        }
                        GameScreen2.addEffect((short) 13, forcedSpawnX, this.player.x + targetSpawnOffsetX, this.player.y - this.player.heightOffset - (this.player.height / 3 << 1) + 10, target.drawX, target.drawY, (byte) targetFacingDirection, this.owner);
                        for (int index = 0; index < this.particles.size(); index++) {
                            Particle particle = (Particle) this.particles.get(index);
                            int forcedSpawnX38 = -20;
                            if (this.side == 2) {
                                forcedSpawnX38 = 20;
                            }
                            GameScreen2.addEffect((short) 13, forcedSpawnX, particle.x + targetSpawnOffsetX + forcedSpawnX38, particle.y - this.player.height / 2, target.drawX, target.drawY, (byte) targetFacingDirection, this.owner);
                        }
                    }
                } else if (!GameScreen.lowGraphics) {
                    int spawnOffsetX = 12;
                    if (this.side == 0) {
                        spawnOffsetX = -12;
                    }
                    int forcedSpawnX = 4;
                    if (this.animationId == 273) {
                        forcedSpawnX = 5;
                    }
                    if (MathUtil.chance(3) == 0) {
                        int tempIndex = this.player.x + spawnOffsetX + this.dir * 120 + MathUtil.random(20);
                        int disturbanceY = this.player.y - this.player.heightOffset - (this.player.height / 3 << 1) + 10 - this.player.height / 2 + MathUtil.random(80);
                        GameScreen2.addEffect((short) 13, (byte) forcedSpawnX, this.player.x + spawnOffsetX, this.player.y - this.player.heightOffset - (this.player.height / 3 << 1) + 10, tempIndex, disturbanceY, this.side, this.owner);
                    }
                    for (int index = 0; index < this.particles.size(); index++) {
                        Particle particle = (Particle) this.particles.get(index);
                        if (MathUtil.chance(3) == 0) {
                            int forcedSpawnX38 = -20;
                            if (this.side == 2) {
                                forcedSpawnX38 = 20;
                            }
                            int tempIndex = particle.x + spawnOffsetX + forcedSpawnX38 + this.dir * 120 + MathUtil.random(20);
                            int disturbanceY = particle.y - this.player.height / 2 + MathUtil.random(80);
                            GameScreen2.addEffect((short) 13, (byte) forcedSpawnX, particle.x + spawnOffsetX + forcedSpawnX38, particle.y - this.player.height / 2, tempIndex, disturbanceY, this.side, this.owner);
                        }
                    }
                }
            }
            this.shake(15, 5, 10, true);
        }
        for (int index = 0; index < this.particles.size(); index++) {
            Particle particle = (Particle) this.particles.get(index);
            Particle particle2 = particle;
            particle.age++;
        }
        for (int index = 0; index < this.bullets.size(); index++) {
            Particle p = (Particle) this.bullets.get(index);
            Particle particle2 = p;
            p.age++;
            if (particle2.age >= 3) {
                this.bullets.remove(particle2);
                index--;
            }
        }
    }

    private void runSwoopAttack() {
        if (this.tickCount < this.duration && !this.checkTarget(1)) {
            // The player is invisible for ticks 12..20, while teleporting; the local player's
            // spawned flag is cleared so it is not treated as present until tick 27.
            if (this.tickCount >= 12 && this.tickCount <= 20) {
                this.player.hidden = true;
                if (this.player == GameScreen2.gameData) {
                    Player2.spawned = false;
                }
            } else {
                this.player.hidden = false;
            }
            if (this.tickCount == 16) {
                int targetPositionOffsetX = 220;
                if (this.side == 0) {
                    targetPositionOffsetX = -220;
                }
                // Teleports 220 pixels past the start, then reverses facing so the dash that
                // follows heads back toward the target.
                this.player.x += targetPositionOffsetX;
                this.posX = this.player.x;
                this.side = (byte) (this.side == 0 ? 2 : 0);
                this.player.facing = this.side;
            }
            if (this.tickCount == 12) {
                Effect3.setMode(-10, this.target);
                int targetSpawnOffsetX = 20;
                if (this.side == 0) {
                    targetSpawnOffsetX = -20;
                }
                GameScreen2.addEffect((short) 0, 0, this.player.x + targetSpawnOffsetX, this.player.y - this.player.height / 2 + 2, this.side, this.owner);
            }
            if (this.tickCount == 29) {
                this.shake(5, 5, 10, true);
                this.applyHandling(2, this.target);
                int targetOffsetY = 20;
                if (this.side == 0) {
                    targetOffsetY = -20;
                }
                if (!this.checkTarget(2)) {
                    GameScreen2.addEffect((short) 8, 0, this.target.x, this.target.y - this.target.height / 2, this.side, this.owner);
                }
                GameScreen2.addEffect((short) 0, 0, this.player.x + targetOffsetY, this.player.y - this.player.height / 2 + 2, this.side, this.owner);
            }
            if (this.tickCount > 20) {
                if (this.tickCount < 27) {
                    if (this.side == 0) {
                        // Shifting the negated step by two gives four times the move step in the
                        // facing direction.
                        this.player.dx = -this.player.moveStep << 2;
                    } else {
                        this.player.dx = this.player.moveStep << 2;
                    }
                    // Trail particles are placed half a step behind the player; animation 35 adds
                    // one every tick instead of every other tick.
                    if (this.tickCount % 2 == 0 || this.animationId == 35) {
                        Particle p = new Particle(this.player.x - this.player.dx / 2, this.player.y);
                        this.bullets.add(p);
                    }
                } else {
                    if (this.player == GameScreen2.gameData) {
                        Player2.spawned = true;
                    }
                    this.player.dx = 0;
                }
                for (int index = 0; index < this.bullets.size(); index++) {
                    Particle p = (Particle) this.bullets.get(index);
                    Particle particle2 = p;
                    p.age++;
                    // Integer halving makes trail particles last six ticks.
                    if (particle2.age / 2 >= 3) {
                        this.bullets.remove(particle2);
                        index--;
                    }
                }
            }
        } else {
            this.finish();
            if (this.player == GameScreen2.gameData) {
                GameScreen2.setCameraLocked(true);
            }
        }
    }

    private void runDiveAttack() {
        // For animation 213 the dive waits until its afterimages expire before finishing; other
        // animations end when time runs out.
        if (this.tickCount >= this.duration && (this.animationId != 213 || this.animationId == 272 || this.particles.size() == 0) || this.checkTarget(1)) {
            this.finish();
            if (this.player == GameScreen2.gameData) {
                GameScreen2.setCameraLocked(true);
            }
            return;
        }
        if (this.tickCount >= 4 && this.tickCount <= 11) {
            this.player.hidden = true;
            if (this.player == GameScreen2.gameData) {
                Player2.spawned = false;
            }
        } else {
            this.player.hidden = false;
        }
        if (this.tickCount == 7) {
            int healAmount = 220;
            if (this.side == 0) {
                healAmount = -220;
            }
            this.player.x += healAmount;
            this.posX = this.player.x;
            this.side = (byte) (this.side == 0 ? 2 : 0);
            this.player.facing = this.side;
        }
        if (this.tickCount == 3) {
            Effect3.setMode(-10, this.target);
            int xOffset = 20;
            if (this.side == 0) {
                xOffset = -20;
            }
            GameScreen2.addEffect((short) 0, 0, this.player.x + xOffset, this.player.y - this.player.height / 2 + 2, this.side, this.owner);
        }
        if (this.tickCount == 20) {
            this.shake(5, 5, 10, true);
            this.applyHandling(2, this.target);
            int targetOffsetY = 20;
            if (this.side == 0) {
                targetOffsetY = -20;
            }
            if (!this.checkTarget(2)) {
                GameScreen2.addEffect((short) 8, 0, this.target.x, this.target.y - this.target.height / 2, this.side, this.owner);
                int forcedSpawnX = 5;
                if (this.animationId == 272) {
                    forcedSpawnX = 3;
                }
                GameScreen2.addEffect((short) 108, forcedSpawnX, this.target.x, this.target.y - this.target.height / 2, this.side, this.owner);
            }
            if (!this.checkTarget(1)) {
                GameScreen2.addEffect((short) 0, 0, this.player.x + targetOffsetY, this.player.y - this.player.height / 2 + 2, this.side, this.owner);
                if (this.animationId == 181 || this.animationId == 213 || this.animationId == 272) {
                    int targetSpawnOffsetX = 10;
                    if (this.side == 0) {
                        targetSpawnOffsetX = -10;
                    }
                    int forcedSpawnX = 0;
                    if (this.animationId == 213) {
                        forcedSpawnX = 3;
                    } else if (this.animationId == 272) {
                        forcedSpawnX = 4;
                    }
                    GameScreen2.addEffect((short) 119, forcedSpawnX, this.player.x + targetSpawnOffsetX, this.player.y - this.player.height / 2 + 2, this.side, this.owner);
                }
            }
        }
        if (this.tickCount == 22) {
            if (this.animationId == 272) {
                int targetOffsetY = 10;
                if (this.side == 0) {
                    targetOffsetY = -10;
                }
                GameScreen2.addEffect((short) 173, 0, this.player.x + targetOffsetY, this.player.y - this.player.height / 2 + 2, this.side, this.owner);
            }
        }
        if (this.tickCount > 11) {
            if (this.tickCount < 18) {
                if (this.side == 0) {
                    this.player.dx = -this.player.moveStep << 2;
                } else {
                    this.player.dx = this.player.moveStep << 2;
                }
                if (this.tickCount % 2 == 0 || this.animationId == 35) {
                    Particle particle = new Particle(this.player.x - this.player.dx / 2, this.player.y);
                    this.bullets.add(particle);
                }
                if (!this.checkTarget(1)) {
                    GameScreen2.addEffect((short) 109, 0, this.player.x, this.player.y + 5, this.side, this.owner);
                }
                if (this.animationId == 213 || this.animationId == 272) {
                    // Afterimage frame follows the dash progress, clamped to the last frame
                    Particle particle = new Particle(this.player.x, this.player.y + 2);
                    // Example: tick 16 gives frame 2; frames beyond the sheet's last index are
                    // clamped.
                    particle.frame = (this.tickCount - 12) / 2;
                    if (particle.frame >= this.sprite4.frameCount) {
                        particle.frame = this.sprite4.frameCount - 1;
                    }
                    this.particles.add(particle);
                }
            } else {
                if (this.player == GameScreen2.gameData) {
                    Player2.spawned = true;
                }
                this.player.dx = 0;
            }
            for (int index = 0; index < this.bullets.size(); index++) {
                Particle p = (Particle) this.bullets.get(index);
                Particle particle2 = p;
                p.age++;
                if (particle2.age / 2 >= 3) {
                    this.bullets.remove(particle2);
                    index--;
                }
            }
            if (this.animationId == 213 || this.animationId == 272) {
                for (int index = 0; index < this.particles.size(); index++) {
                    Particle particle = (Particle) this.particles.get(index);
                    Particle particle2 = particle;
                    particle.age++;
                    // Afterimages are removed after five ticks; removeAt drops the element by
                    // index, and index-- keeps the next element from being skipped.
                    if (particle2.age >= 5) {
                        this.particles.removeAt(index);
                        index--;
                    }
                }
            }
        }
    }

    private void runHopAttack() {
        if (!this.checkTarget(1)) {
            // Sways forward for two ticks, then back for three, then stops; movement is suppressed
            // whenever checkTarget(1) is true.
            if (this.tickCount < 2) {
                this.player.dx = this.driftSpeed;
            } else if (this.tickCount < 5) {
                this.player.dx = -this.driftSpeed;
            } else {
                this.player.dx = 0;
            }
        }
        if (this.tickCount == this.duration) {
            if (!this.checkTarget(1)) {
                this.player.dx = 0;
            }
            if (this.animationId == 144) {
                GameScreen2.addEffect((short) 11, 0, this.boundX + MathUtil.random(5), this.boundY + MathUtil.random(10), this.side, this.owner);
                this.applyHandling(0, this.target);
            } else {
                GameScreen2.addEffect((short) 1, 0, this.boundX + MathUtil.random(15), this.boundY + MathUtil.random(15), this.side, this.owner);
            }
            // A duration under 4 still runs until tick 4, so the short hop always lasts at least
            // four ticks.
            if (this.duration >= 4) {
                if (!this.checkTarget(1)) {
                    this.player.dx = 0;
                }
                this.finish();
            }
        }
        if (this.duration < 4 && this.tickCount == 4) {
            if (!this.checkTarget(1)) {
                this.player.dx = 0;
            }
            this.finish();
        }
    }

    private void runRushAttack() {
        if (!this.checkTarget(1)) {
            if (this.tickCount < 2) {
                this.player.dx = this.swaySpeed;
            } else {
                this.player.dx = -this.swaySpeed;
            }
        }
        if (this.tickCount >= this.duration) {
            if (!this.checkTarget(1)) {
                this.player.dx = 0;
            }
            // Only animations 149 and 143 deal damage on landing; any other animation only plays
            // the dust effect.
            if (this.animationId == 149) {
                GameScreen2.addEffect((short) 8, 0, this.boundX + MathUtil.random(5), this.boundY + MathUtil.random(10), this.side, this.owner);
                this.applyHandling(0, this.target);
            } else if (this.animationId == 143) {
                GameScreen2.addEffect((short) 11, 0, this.boundX + MathUtil.random(5), this.boundY + MathUtil.random(10), this.side, this.owner);
                this.applyHandling(0, this.target);
            } else {
                GameScreen2.addEffect((short) 1, 0, this.boundX + MathUtil.random(15), this.boundY + MathUtil.random(15), this.side, this.owner);
            }
            this.finish();
        }
    }

    private void runAreaAttack() {
        if (this.tickCount == 7) {
            int spawnOffsetX = this.posX;
            if (this.side == 0) {
                spawnOffsetX -= 15;
            } else {
                spawnOffsetX += 15;
            }
            GameScreen2.addEffect((short) 89, 0, spawnOffsetX, this.posY + 20, this.side, this.owner);
        }
        if (this.tickCount >= 7) {
            // From tick 7 the counter is held at 6 on every tick until the effect finishes.
            this.counter = 6;
        }
        if (this.tickCount >= this.duration) {
            this.shake(3, 5, 10, false);
            // Every roster member is hit at the end, not only the main target; entries that can't
            // be resolved are skipped.
            for (int index = 0; index < this.spareN2.size(); index++) {
                ItemData roster = (ItemData) this.spareN2.get(index);
                Actor target;
                if (roster != null && (target = Actor.find((int) roster.id, roster.type)) != null) {
                    GameScreen2.addEffect((short) 52, 0, target.x, target.y + 10, this.side, this.owner);
                    GameScreen2.addEffect((short) 8, 0, target.x, target.y - target.height / 2, this.side, this.owner);
                }
            }
            this.finish();
        }
    }

    private void runArcAttack() {
        if (this.tickCount == 1) {
            this.offsets3 = new int[][]{{34, -30, 1}, {67, -44, 1}, {100, -42, 2}, {126, -17, 1}};
        }
        if (this.tickCount == 10 && !this.checkTarget(3)) {
            int tempForcedScreenOffsetX = this.boundX - this.posX;
            int spawnScreenOffsetY = this.boundY - this.target.height - this.posY - 50;
            this.computeScale(tempForcedScreenOffsetX, spawnScreenOffsetY, null);
            // Extending duration by 10 here pushes the impact tick back, so the impact block below
            // runs at tick 20 instead of at the original duration when the target check passes.
            this.rotation = this.getDelay(MathUtil.angle(tempForcedScreenOffsetX, spawnScreenOffsetY));
            this.duration += 10;
        }
        if (this.tickCount == this.duration) {
            this.shake(5, 5, 10, true);
            GameScreen2.addEffect((short) 120, 0, this.posX, this.posY, this.side, this.owner);
            for (int index = 0; index < this.spareN2.size(); index++) {
                ItemData roster = (ItemData) this.spareN2.get(index);
                Actor target;
                if (roster != null && (target = Actor.find((int) roster.id, roster.type)) != null) {
                    GameScreen2.addEffect((short) 93, 2, target.x + MathUtil.random(10), target.y - target.height + MathUtil.random(10), this.side, this.owner);
                }
            }
            this.spawnIndex = 0;
            this.swaySpeed = 0;
            this.counter = 0;
        }
        // After impact, every odd tick spawns a mirrored pair from the next offset row
        if (this.tickCount > this.duration && this.tickCount % 2 == 1) {
            if (!GameScreen.lowGraphics) {
                for (int index = 0; index < 2; index++) {
                    // Column 0 is a horizontal distance mirrored to both sides of nearestEnemy,
                    // column 1 a vertical offset from lastTick, column 2 the effect variant; row
                    // {34, -30, 1} gives one effect at nearestEnemy+34 and one at nearestEnemy-34,
                    // both at lastTick-30.
                    GameScreen2.addEffect((short) 120, this.offsets3[this.spawnIndex][2], this.posX + this.offsets3[this.spawnIndex][0] * (index == 0 ? 1 : -1), this.posY + this.offsets3[this.spawnIndex][1], this.side, this.owner);
                }
            }
            // spawnIndex advances even while paused, so a paused frame skips its pair rather than
            // delaying the sequence.
            this.spawnIndex++;
            if (this.spawnIndex >= this.offsets3.length) {
                this.finish();
            }
        }
    }

    private void runTwinArcAttack() {
        if (this.tickCount == 1) {
            // Effect variants are rolled once here, so every pair spawned after impact reuses the
            // same random choice for its row.
            this.offsets3 = new int[][]{{40, -60, MathUtil.range(2, 4)}, {80, -25, MathUtil.range(1, 3)}, {120, -60, MathUtil.range(2, 4)},
                    {160, -25, MathUtil.range(2, 4)}};
        }
        if (this.tickCount == 10 && !this.checkTarget(3)) {
            int tempForcedScreenOffsetX = this.boundX - this.posX;
            int spawnScreenOffsetY = this.boundY - this.target.height - this.posY - 50;
            this.computeScale(tempForcedScreenOffsetX, spawnScreenOffsetY, null);
            this.rotation = this.getDelay(MathUtil.angle(tempForcedScreenOffsetX, spawnScreenOffsetY));
            this.duration += 10;
            this.scale = 14;
            this.anchorLeft = this.computeScale(this.boundX + 80 - this.posX, spawnScreenOffsetY, new Projectile());
            this.anchorRight = this.computeScale(this.boundX - 80 - this.posX, spawnScreenOffsetY, new Projectile());
            this.leap = this.getDelay(MathUtil.angle(this.boundX + 80 - this.posX, spawnScreenOffsetY));
            this.blast = this.getDelay(MathUtil.angle(this.boundX - 80 - this.posX, spawnScreenOffsetY));
        }
        if (this.tickCount > 10 && this.tickCount < this.duration) {
            // The anchors are only created at tick 10 when the target check passes; if that branch
            // was skipped they stay unset and these updates would fail, so keep both conditions in
            // step.
            this.anchorLeft.update();
            this.anchorRight.update();
        }
        if (this.tickCount == this.duration) {
            this.shake(5, 5, 10, true);
            GameScreen2.addEffect((short) 168, 1, this.posX, this.posY, this.side, this.owner);
            for (int index = 0; index < this.spareN2.size(); index++) {
                ItemData roster = (ItemData) this.spareN2.get(index);
                Actor target;
                if (roster != null && (target = Actor.find((int) roster.id, roster.type)) != null) {
                    GameScreen2.addEffect((short) 93, 2, target.x + MathUtil.random(10), target.y - target.height + MathUtil.random(10), this.side, this.owner);
                }
            }
            this.spawnIndex = 0;
            this.swaySpeed = 0;
            this.counter = 0;
        }
        // Same mirrored-pair sequence as the single arc, but with a 40-pixel step between rows:
        // 40, 80, 120, 160.
        if (this.tickCount > this.duration && this.tickCount % 2 == 1) {
            if (!GameScreen.lowGraphics) {
                for (int index = 0; index < 2; index++) {
                    GameScreen2.addEffect((short) 168, this.offsets3[this.spawnIndex][2], this.posX + this.offsets3[this.spawnIndex][0] * (index == 0 ? 1 : -1), this.posY + this.offsets3[this.spawnIndex][1], this.side, this.owner);
                }
            }
            this.spawnIndex++;
            if (this.spawnIndex >= this.offsets3.length) {
                this.finish();
            }
        }
    }

}
