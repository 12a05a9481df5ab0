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
        if (this.tick < this.duration && !this.checkTarget(3)) {
            for (int index = 0; index < this.bullets.size(); index++) {
                Projectile shadowProjectile = (Projectile) this.bullets.get(index);
                shadowProjectile.update();
                // A shadow projectile is redirected straight up one tick after it starts, then
                // dropped six ticks later; index-- keeps the loop from skipping the element
                // shifted into the removed slot.
                if (shadowProjectile.age == shadowProjectile.startTick + 1) {
                    shadowProjectile.velX = 0;
                    shadowProjectile.velY = -4;
                }
                if (shadowProjectile.age > shadowProjectile.startTick + 7) {
                    this.bullets.remove(shadowProjectile);
                    index--;
                }
            }
            if (this.tick <= 14) {
                if (this.tick == 1) {
                    // Lift applied to the target shrinks by 2 per tick: 12+10+8+6+4+2 = 42 total
                    // over ticks 1..6.
                    this.forcedAggroTarget = 12;
                }
                if (this.tick > 0 && this.tick <= 6) {
                    this.target.jumpHeight = this.target.jumpHeight + this.forcedAggroTarget;
                    this.forcedAggroTarget -= 2;
                }
                // From tick 7 the player snaps to the target's row and both are held in the air at
                // fixed heights for the finishing hits.
                if (this.tick > 6) {
                    this.forcedAggroTarget = 0;
                    this.applyHit(-1, this.target);
                    this.player.y = this.target.y;
                    this.player.velocityX = 0;
                    this.player.jumpHeight = 40;
                    this.target.jumpHeight = 45;
                } else if (this.tick == 4) {
                    this.applyHit(-1, this.target);
                } else if (this.tick >= 2) {
                    this.applyHit(-1, this.target);
                }
            }
            if (this.tick == 8 || this.tick == 12) {
                this.shake(5, 5, 10, true);
                this.applyHit(1, this.target);
                int targetOffsetY = 20;
                if (this.direction == 0) {
                    targetOffsetY = -20;
                }
                GameScene.spawnEffect((short) 10, 0, this.target.x, this.target.y - this.target.jumpHeight - this.target.height / 2, this.direction, this.camera);
                GameScene.spawnEffect((short) 108, 2, this.player.x + targetOffsetY, this.player.y - this.player.jumpHeight - this.player.height / 2 - 10 + 5, this.direction, this.camera);
            }
            if (this.tick == 1) {
                Projectile projectile = this.placeBullet(0, this.target.y - this.lastTick, new Projectile());
                projectile.targetX = this.target.x;
                projectile.targetY = this.target.y;
                this.bullets.add(projectile);
                int forcedSpawnX = this.direction == 0 ? 5 : -5;
                GameScene.spawnEffect((short) 170, 0, this.player.x + forcedSpawnX, this.player.y + 22, this.direction, this.camera);
            }
            for (int index = 0; index < this.particles.size(); index++) {
                // Particle n starts updating only after tick 8 + 4n, staggering them: particle 0
                // after tick 8, particle 1 after tick 12.
                if (this.tick > 8 + (index << 2)) {
                    Projectile projectile = (Projectile) this.particles.get(index);
                    projectile.update();
                }
            }
            return;
        }
        if (!this.checkTarget(1)) {
            this.player.velocityX = 0;
            this.player.jumpHeight = 0;
            this.player.hidden = false;
        }
        this.finish();
    }

    private void runDropAttack() {
        // Ends only when the time is up and every bullet has expired, or immediately when
        // checkTarget(1) is true.
        if (this.tick >= this.duration && this.bullets.size() == 0 || this.checkTarget(1)) {
            this.finish();
            return;
        }
        if (this.tick == 5) {
            int targetSpawnOffsetX = 30;
            if (this.direction == 2) {
                targetSpawnOffsetX = -30;
            }
            Particle p = new Particle(this.player.x + targetSpawnOffsetX, this.player.y);
            this.particles.add(p);
        }
        if (this.tick == 10) {
            int targetSpawnOffsetX = -10;
            if (this.direction == 2) {
                targetSpawnOffsetX = 10;
            }
            Particle p = new Particle(this.player.x + targetSpawnOffsetX, this.player.y - 35);
            this.particles.add(p);
        }
        if (this.tick == 15) {
            int targetSpawnOffsetX = -10;
            if (this.direction == 2) {
                targetSpawnOffsetX = 10;
            }
            Particle p = new Particle(this.player.x + targetSpawnOffsetX, this.player.y + 35);
            this.particles.add(p);
        }
        if (this.tick >= 18) {
            // Every third tick from 18 fires one bolt at the next roster entry; once the roster is
            // used up, the bolts become random misses, each with a 1-in-3 chance from the player
            // and from each particle.
            if (this.tick % 3 == 0) {
                if (this.spawnIndex >= this.playerRoster.size()) {
                    int spawnOffsetX = 12;
                    if (this.direction == 0) {
                        spawnOffsetX = -12;
                    }
                    int forcedSpawnX = 0;
                    if (this.animation == 182) {
                        forcedSpawnX = 3;
                    }
                    if (MathUtil.chance(3) == 0) {
                        // Random bolt end point lies about 120 pixels ahead of the player in the
                        // facing direction, with up to 20 of horizontal and 80 of vertical
                        // scatter.
                        int tempIndex = this.player.x + spawnOffsetX + this.facingSign * 120 + MathUtil.random(20);
                        int disturbanceY = this.player.y - this.player.jumpHeight - (this.player.height / 3 << 1) + 10 - this.player.height / 2 + MathUtil.random(80);
                        GameScene.spawnEffect((short) 13, (byte) forcedSpawnX, this.player.x + spawnOffsetX, this.player.y - this.player.jumpHeight - (this.player.height / 3 << 1) + 10, tempIndex, disturbanceY, this.direction, this.camera);
                    }
                    for (int index = 0; index < this.particles.size(); index++) {
                        Particle particle = (Particle) this.particles.get(index);
                        if (MathUtil.chance(3) == 0) {
                            int forcedSpawnX38 = -20;
                            if (this.direction == 2) {
                                forcedSpawnX38 = 20;
                            }
                            int tempIndex = particle.x + spawnOffsetX + forcedSpawnX38 + this.facingSign * 120 + MathUtil.random(20);
                            int disturbanceY = particle.y - this.player.height / 2 + MathUtil.random(80);
                            GameScene.spawnEffect((short) 13, (byte) forcedSpawnX, particle.x + spawnOffsetX + forcedSpawnX38, particle.y - this.player.height / 2, tempIndex, disturbanceY, this.direction, this.camera);
                        }
                    }
                } else {
                    ItemData roster = (ItemData) this.playerRoster.entryAt(this.spawnIndex);
                    this.spawnIndex++;
                    Actor target;
                    // Missing roster entries or actors that can no longer be found still consume
                    // their turn, because spawnIndex was already advanced.
                    if (roster != null && (target = Actor.findActor((int) roster.id, roster.type)) != null) {
                        int targetFacingDirection = 0;
                        // The bolt faces toward the target, not the caster's facing, so a target
                        // behind the player gets a reversed effect.
                        if (this.player.x < target.x) {
                            targetFacingDirection = 2;
                        }
                        int forcedSpawnXOffset = 12;
                        if (this.direction == 0) {
                            forcedSpawnXOffset = -12;
                        }
                        int forcedSpawnX = 2;
                        if (this.animation == 182) {
                            forcedSpawnX = 3;
                        }
                        GameScene.spawnEffect((short) 13, forcedSpawnX, this.player.x + forcedSpawnXOffset, this.player.y - this.player.jumpHeight - (this.player.height / 3 << 1) + 10, target.drawX, target.drawY, (byte) targetFacingDirection, this.camera);
                        for (int index = 0; index < this.particles.size(); index++) {
                            Particle particle = (Particle) this.particles.get(index);
                            int forcedSpawnX38 = -20;
                            if (this.direction == 2) {
                                forcedSpawnX38 = 20;
                            }
                            GameScene.spawnEffect((short) 13, forcedSpawnX, particle.x + forcedSpawnXOffset + forcedSpawnX38, particle.y - this.player.height / 2, target.drawX, target.drawY, (byte) targetFacingDirection, this.camera);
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
        if (this.tick >= this.duration && this.bullets.size() == 0 || this.checkTarget(1)) {
            this.finish();
            return;
        }
        if (this.tick < 4) {
            this.player.velocityX = -(this.facingSign * 7);
            // Climb speed falls by 3 each tick: heights gained are 20, 17, 14, 11 over ticks 0..3,
            // for a total of 62, before being pinned to 60.
            this.player.jumpHeight = this.player.jumpHeight + (20 - this.tick * 3);
        } else if (this.tick < this.duration - 3) {
            this.player.jumpHeight = 60;
            this.player.velocityX = 0;
        } else {
            // Landing over the last three ticks: the height is divided by 3 per tick and snapped
            // to 0 once at or below 10, so 60 goes to 20, then 6, then 0.
            if (this.player.jumpHeight <= 10) {
                this.player.jumpHeight = 0;
            }
            if (this.player.jumpHeight != 0) {
                this.player.jumpHeight /= 3;
            }
        }
        if (this.tick == 5) {
            int targetSpawnOffsetX = 40;
            if (this.direction == 2) {
                targetSpawnOffsetX = -40;
            }
            Particle p = new Particle(this.player.x + targetSpawnOffsetX, this.player.y - this.player.jumpHeight);
            this.particles.add(p);
        }
        // Animation 273 spawns symmetric pairs above and below the player; other animations spawn
        // one extra particle per step.
        if (this.animation == 273) {
            if (this.tick == 10) {
                int targetSpawnOffsetX = 15;
                if (this.direction == 2) {
                    targetSpawnOffsetX = -15;
                }
                Particle p = new Particle(this.player.x + targetSpawnOffsetX, this.player.y - this.player.jumpHeight - 45);
                this.particles.add(p);
                Particle p2 = new Particle(this.player.x + targetSpawnOffsetX, this.player.y - this.player.jumpHeight + 45);
                this.particles.add(p2);
            }
            if (this.tick == 15) {
                int targetSpawnOffsetX = 40;
                if (this.direction == 2) {
                    targetSpawnOffsetX = -40;
                }
                Particle p = new Particle(this.player.x + targetSpawnOffsetX, this.player.y - this.player.jumpHeight - 90);
                this.particles.add(p);
                Particle p2 = new Particle(this.player.x + targetSpawnOffsetX, this.player.y - this.player.jumpHeight + 90);
                this.particles.add(p2);
            }
        } else {
            if (this.tick == 10) {
                int targetSpawnOffsetX = 15;
                if (this.direction == 2) {
                    targetSpawnOffsetX = -15;
                }
                Particle p = new Particle(this.player.x + targetSpawnOffsetX, this.player.y - this.player.jumpHeight - 45);
                this.particles.add(p);
            }
            if (this.tick == 15) {
                int targetSpawnOffsetX = 15;
                if (this.direction == 2) {
                    targetSpawnOffsetX = -15;
                }
                Particle p = new Particle(this.player.x + targetSpawnOffsetX, this.player.y - this.player.jumpHeight + 45);
                this.particles.add(p);
            }
        }
        if (this.tick >= 18) {
            if (this.tick % 3 == 0) {
                if (this.spawnIndex < this.playerRoster.size()) {
                    ItemData roster = (ItemData) this.playerRoster.entryAt(this.spawnIndex);
                    this.spawnIndex++;
                    Actor target;
                    if (roster != null && (target = Actor.findActor((int) roster.id, roster.type)) != null) {
                        int targetFacingDirection = 0;
                        if (this.player.x < target.x) {
                            targetFacingDirection = 2;
                        }
                        int targetSpawnOffsetX = 12;
                        if (this.direction == 0) {
                            targetSpawnOffsetX = -12;
                        }
                        int forcedSpawnX = 4;
                        if (this.animation == 273) {
                            forcedSpawnX = 5;
                        }
                        GameScene.spawnEffect((short) 13, forcedSpawnX, this.player.x + targetSpawnOffsetX, this.player.y - this.player.jumpHeight - (this.player.height / 3 << 1) + 10, target.drawX, target.drawY, (byte) targetFacingDirection, this.camera);
                        for (int index = 0; index < this.particles.size(); index++) {
                            Particle particle = (Particle) this.particles.get(index);
                            int forcedSpawnX38 = -20;
                            if (this.direction == 2) {
                                forcedSpawnX38 = 20;
                            }
                            GameScene.spawnEffect((short) 13, forcedSpawnX, particle.x + targetSpawnOffsetX + forcedSpawnX38, particle.y - this.player.height / 2, target.drawX, target.drawY, (byte) targetFacingDirection, this.camera);
                        }
                    }
                } else if (!Screen.paused) {
                    int spawnOffsetX = 12;
                    if (this.direction == 0) {
                        spawnOffsetX = -12;
                    }
                    int forcedSpawnX = 4;
                    if (this.animation == 273) {
                        forcedSpawnX = 5;
                    }
                    if (MathUtil.chance(3) == 0) {
                        int tempIndex = this.player.x + spawnOffsetX + this.facingSign * 120 + MathUtil.random(20);
                        int disturbanceY = this.player.y - this.player.jumpHeight - (this.player.height / 3 << 1) + 10 - this.player.height / 2 + MathUtil.random(80);
                        GameScene.spawnEffect((short) 13, (byte) forcedSpawnX, this.player.x + spawnOffsetX, this.player.y - this.player.jumpHeight - (this.player.height / 3 << 1) + 10, tempIndex, disturbanceY, this.direction, this.camera);
                    }
                    for (int index = 0; index < this.particles.size(); index++) {
                        Particle particle = (Particle) this.particles.get(index);
                        if (MathUtil.chance(3) == 0) {
                            int forcedSpawnX38 = -20;
                            if (this.direction == 2) {
                                forcedSpawnX38 = 20;
                            }
                            int tempIndex = particle.x + spawnOffsetX + forcedSpawnX38 + this.facingSign * 120 + MathUtil.random(20);
                            int disturbanceY = particle.y - this.player.height / 2 + MathUtil.random(80);
                            GameScene.spawnEffect((short) 13, (byte) forcedSpawnX, particle.x + spawnOffsetX + forcedSpawnX38, particle.y - this.player.height / 2, tempIndex, disturbanceY, this.direction, this.camera);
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
        if (this.tick < this.duration && !this.checkTarget(1)) {
            // The player is invisible for ticks 12..20, while teleporting; the local player's
            // spawned flag is cleared so it is not treated as present until tick 27.
            if (this.tick >= 12 && this.tick <= 20) {
                this.player.hidden = true;
                if (this.player == GameScene.localPlayer) {
                    Player2.spawned = false;
                }
            } else {
                this.player.hidden = false;
            }
            if (this.tick == 16) {
                int targetPositionOffsetX = 220;
                if (this.direction == 0) {
                    targetPositionOffsetX = -220;
                }
                // Teleports 220 pixels past the start, then reverses facing so the dash that
                // follows heads back toward the target.
                this.player.x += targetPositionOffsetX;
                this.nearestEnemy = this.player.x;
                this.direction = (byte) (this.direction == 0 ? 2 : 0);
                this.player.facing = this.direction;
            }
            if (this.tick == 12) {
                Effect3.applyTo(-10, this.target);
                int targetSpawnOffsetX = 20;
                if (this.direction == 0) {
                    targetSpawnOffsetX = -20;
                }
                GameScene.spawnEffect((short) 0, 0, this.player.x + targetSpawnOffsetX, this.player.y - this.player.height / 2 + 2, this.direction, this.camera);
            }
            if (this.tick == 29) {
                this.shake(5, 5, 10, true);
                this.applyHit(2, this.target);
                int targetOffsetY = 20;
                if (this.direction == 0) {
                    targetOffsetY = -20;
                }
                if (!this.checkTarget(2)) {
                    GameScene.spawnEffect((short) 8, 0, this.target.x, this.target.y - this.target.height / 2, this.direction, this.camera);
                }
                GameScene.spawnEffect((short) 0, 0, this.player.x + targetOffsetY, this.player.y - this.player.height / 2 + 2, this.direction, this.camera);
            }
            if (this.tick > 20) {
                if (this.tick < 27) {
                    if (this.direction == 0) {
                        // Shifting the negated step by two gives four times the move step in the
                        // facing direction.
                        this.player.velocityX = -this.player.moveStep << 2;
                    } else {
                        this.player.velocityX = this.player.moveStep << 2;
                    }
                    // Trail particles are placed half a step behind the player; animation 35 adds
                    // one every tick instead of every other tick.
                    if (this.tick % 2 == 0 || this.animation == 35) {
                        Particle p = new Particle(this.player.x - this.player.velocityX / 2, this.player.y);
                        this.bullets.add(p);
                    }
                } else {
                    if (this.player == GameScene.localPlayer) {
                        Player2.spawned = true;
                    }
                    this.player.velocityX = 0;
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
            if (this.player == GameScene.localPlayer) {
                GameScene.setFlag(true);
            }
        }
    }

    private void runDiveAttack() {
        // For animation 213 the dive waits until its afterimages expire before finishing; other
        // animations end when time runs out.
        if (this.tick >= this.duration && (this.animation != 213 || this.animation == 272 || this.particles.size() == 0) || this.checkTarget(1)) {
            this.finish();
            if (this.player == GameScene.localPlayer) {
                GameScene.setFlag(true);
            }
            return;
        }
        if (this.tick >= 4 && this.tick <= 11) {
            this.player.hidden = true;
            if (this.player == GameScene.localPlayer) {
                Player2.spawned = false;
            }
        } else {
            this.player.hidden = false;
        }
        if (this.tick == 7) {
            int healAmount = 220;
            if (this.direction == 0) {
                healAmount = -220;
            }
            this.player.x += healAmount;
            this.nearestEnemy = this.player.x;
            this.direction = (byte) (this.direction == 0 ? 2 : 0);
            this.player.facing = this.direction;
        }
        if (this.tick == 3) {
            Effect3.applyTo(-10, this.target);
            int xOffset = 20;
            if (this.direction == 0) {
                xOffset = -20;
            }
            GameScene.spawnEffect((short) 0, 0, this.player.x + xOffset, this.player.y - this.player.height / 2 + 2, this.direction, this.camera);
        }
        if (this.tick == 20) {
            this.shake(5, 5, 10, true);
            this.applyHit(2, this.target);
            int targetOffsetY = 20;
            if (this.direction == 0) {
                targetOffsetY = -20;
            }
            if (!this.checkTarget(2)) {
                GameScene.spawnEffect((short) 8, 0, this.target.x, this.target.y - this.target.height / 2, this.direction, this.camera);
                int forcedSpawnX = 5;
                if (this.animation == 272) {
                    forcedSpawnX = 3;
                }
                GameScene.spawnEffect((short) 108, forcedSpawnX, this.target.x, this.target.y - this.target.height / 2, this.direction, this.camera);
            }
            if (!this.checkTarget(1)) {
                GameScene.spawnEffect((short) 0, 0, this.player.x + targetOffsetY, this.player.y - this.player.height / 2 + 2, this.direction, this.camera);
                if (this.animation == 181 || this.animation == 213 || this.animation == 272) {
                    int targetSpawnOffsetX = 10;
                    if (this.direction == 0) {
                        targetSpawnOffsetX = -10;
                    }
                    int forcedSpawnX = 0;
                    if (this.animation == 213) {
                        forcedSpawnX = 3;
                    } else if (this.animation == 272) {
                        forcedSpawnX = 4;
                    }
                    GameScene.spawnEffect((short) 119, forcedSpawnX, this.player.x + targetSpawnOffsetX, this.player.y - this.player.height / 2 + 2, this.direction, this.camera);
                }
            }
        }
        if (this.tick == 22) {
            if (this.animation == 272) {
                int targetOffsetY = 10;
                if (this.direction == 0) {
                    targetOffsetY = -10;
                }
                GameScene.spawnEffect((short) 173, 0, this.player.x + targetOffsetY, this.player.y - this.player.height / 2 + 2, this.direction, this.camera);
            }
        }
        if (this.tick > 11) {
            if (this.tick < 18) {
                if (this.direction == 0) {
                    this.player.velocityX = -this.player.moveStep << 2;
                } else {
                    this.player.velocityX = this.player.moveStep << 2;
                }
                if (this.tick % 2 == 0 || this.animation == 35) {
                    Particle particle = new Particle(this.player.x - this.player.velocityX / 2, this.player.y);
                    this.bullets.add(particle);
                }
                if (!this.checkTarget(1)) {
                    GameScene.spawnEffect((short) 109, 0, this.player.x, this.player.y + 5, this.direction, this.camera);
                }
                if (this.animation == 213 || this.animation == 272) {
                    // Afterimage frame follows the dash progress, clamped to the last frame
                    Particle particle = new Particle(this.player.x, this.player.y + 2);
                    // Example: tick 16 gives frame 2; frames beyond the sheet's last index are
                    // clamped.
                    particle.frame = (this.tick - 12) / 2;
                    if (particle.frame >= this.bodySheet.frameCount) {
                        particle.frame = this.bodySheet.frameCount - 1;
                    }
                    this.particles.add(particle);
                }
            } else {
                if (this.player == GameScene.localPlayer) {
                    Player2.spawned = true;
                }
                this.player.velocityX = 0;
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
            if (this.animation == 213 || this.animation == 272) {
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
            if (this.tick < 2) {
                this.player.velocityX = this.driftSpeed;
            } else if (this.tick < 5) {
                this.player.velocityX = -this.driftSpeed;
            } else {
                this.player.velocityX = 0;
            }
        }
        if (this.tick == this.duration) {
            if (!this.checkTarget(1)) {
                this.player.velocityX = 0;
            }
            if (this.animation == 144) {
                GameScene.spawnEffect((short) 11, 0, this.originX + MathUtil.random(5), this.originY + MathUtil.random(10), this.direction, this.camera);
                this.applyHit(0, this.target);
            } else {
                GameScene.spawnEffect((short) 1, 0, this.originX + MathUtil.random(15), this.originY + MathUtil.random(15), this.direction, this.camera);
            }
            // A duration under 4 still runs until tick 4, so the short hop always lasts at least
            // four ticks.
            if (this.duration >= 4) {
                if (!this.checkTarget(1)) {
                    this.player.velocityX = 0;
                }
                this.finish();
            }
        }
        if (this.duration < 4 && this.tick == 4) {
            if (!this.checkTarget(1)) {
                this.player.velocityX = 0;
            }
            this.finish();
        }
    }

    private void runRushAttack() {
        if (!this.checkTarget(1)) {
            if (this.tick < 2) {
                this.player.velocityX = this.swaySpeed;
            } else {
                this.player.velocityX = -this.swaySpeed;
            }
        }
        if (this.tick >= this.duration) {
            if (!this.checkTarget(1)) {
                this.player.velocityX = 0;
            }
            // Only animations 149 and 143 deal damage on landing; any other animation only plays
            // the dust effect.
            if (this.animation == 149) {
                GameScene.spawnEffect((short) 8, 0, this.originX + MathUtil.random(5), this.originY + MathUtil.random(10), this.direction, this.camera);
                this.applyHit(0, this.target);
            } else if (this.animation == 143) {
                GameScene.spawnEffect((short) 11, 0, this.originX + MathUtil.random(5), this.originY + MathUtil.random(10), this.direction, this.camera);
                this.applyHit(0, this.target);
            } else {
                GameScene.spawnEffect((short) 1, 0, this.originX + MathUtil.random(15), this.originY + MathUtil.random(15), this.direction, this.camera);
            }
            this.finish();
        }
    }

    private void runAreaAttack() {
        if (this.tick == 7) {
            int spawnOffsetX = this.nearestEnemy;
            if (this.direction == 0) {
                spawnOffsetX -= 15;
            } else {
                spawnOffsetX += 15;
            }
            GameScene.spawnEffect((short) 89, 0, spawnOffsetX, this.lastTick + 20, this.direction, this.camera);
        }
        if (this.tick >= 7) {
            // From tick 7 the counter is held at 6 on every tick until the effect finishes.
            this.counter = 6;
        }
        if (this.tick >= this.duration) {
            this.shake(3, 5, 10, false);
            // Every roster member is hit at the end, not only the main target; entries that can't
            // be resolved are skipped.
            for (int index = 0; index < this.playerRoster.size(); index++) {
                ItemData roster = (ItemData) this.playerRoster.entryAt(index);
                Actor target;
                if (roster != null && (target = Actor.findActor((int) roster.id, roster.type)) != null) {
                    GameScene.spawnEffect((short) 52, 0, target.x, target.y + 10, this.direction, this.camera);
                    GameScene.spawnEffect((short) 8, 0, target.x, target.y - target.height / 2, this.direction, this.camera);
                }
            }
            this.finish();
        }
    }

    private void runArcAttack() {
        if (this.tick == 1) {
            this.offsets3 = new int[][]{{34, -30, 1}, {67, -44, 1}, {100, -42, 2}, {126, -17, 1}};
        }
        if (this.tick == 10 && !this.checkTarget(3)) {
            int tempForcedScreenOffsetX = this.originX - this.nearestEnemy;
            int spawnScreenOffsetY = this.originY - this.target.height - this.lastTick - 50;
            this.placeBullet(tempForcedScreenOffsetX, spawnScreenOffsetY, null);
            // Extending duration by 10 here pushes the impact tick back, so the impact block below
            // runs at tick 20 instead of at the original duration when the target check passes.
            this.aimedBullet = this.shootAngle(MathUtil.angle(tempForcedScreenOffsetX, spawnScreenOffsetY));
            this.duration += 10;
        }
        if (this.tick == this.duration) {
            this.shake(5, 5, 10, true);
            GameScene.spawnEffect((short) 120, 0, this.nearestEnemy, this.lastTick, this.direction, this.camera);
            for (int index = 0; index < this.playerRoster.size(); index++) {
                ItemData roster = (ItemData) this.playerRoster.entryAt(index);
                Actor target;
                if (roster != null && (target = Actor.findActor((int) roster.id, roster.type)) != null) {
                    GameScene.spawnEffect((short) 93, 2, target.x + MathUtil.random(10), target.y - target.height + MathUtil.random(10), this.direction, this.camera);
                }
            }
            this.spawnIndex = 0;
            this.swaySpeed = 0;
            this.counter = 0;
        }
        // After impact, every odd tick spawns a mirrored pair from the next offset row
        if (this.tick > this.duration && this.tick % 2 == 1) {
            if (!Screen.paused) {
                for (int index = 0; index < 2; index++) {
                    // Column 0 is a horizontal distance mirrored to both sides of nearestEnemy,
                    // column 1 a vertical offset from lastTick, column 2 the effect variant; row
                    // {34, -30, 1} gives one effect at nearestEnemy+34 and one at nearestEnemy-34,
                    // both at lastTick-30.
                    GameScene.spawnEffect((short) 120, this.offsets3[this.spawnIndex][2], this.nearestEnemy + this.offsets3[this.spawnIndex][0] * (index == 0 ? 1 : -1), this.lastTick + this.offsets3[this.spawnIndex][1], this.direction, this.camera);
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
        if (this.tick == 1) {
            // Effect variants are rolled once here, so every pair spawned after impact reuses the
            // same random choice for its row.
            this.offsets3 = new int[][]{{40, -60, MathUtil.range(2, 4)}, {80, -25, MathUtil.range(1, 3)}, {120, -60, MathUtil.range(2, 4)},
                    {160, -25, MathUtil.range(2, 4)}};
        }
        if (this.tick == 10 && !this.checkTarget(3)) {
            int tempForcedScreenOffsetX = this.originX - this.nearestEnemy;
            int spawnScreenOffsetY = this.originY - this.target.height - this.lastTick - 50;
            this.placeBullet(tempForcedScreenOffsetX, spawnScreenOffsetY, null);
            this.aimedBullet = this.shootAngle(MathUtil.angle(tempForcedScreenOffsetX, spawnScreenOffsetY));
            this.duration += 10;
            this.phaseEnd = 14;
            this.anchorLeft = this.placeBullet(this.originX + 80 - this.nearestEnemy, spawnScreenOffsetY, new Projectile());
            this.anchorRight = this.placeBullet(this.originX - 80 - this.nearestEnemy, spawnScreenOffsetY, new Projectile());
            this.leap = this.shootAngle(MathUtil.angle(this.originX + 80 - this.nearestEnemy, spawnScreenOffsetY));
            this.blast = this.shootAngle(MathUtil.angle(this.originX - 80 - this.nearestEnemy, spawnScreenOffsetY));
        }
        if (this.tick > 10 && this.tick < this.duration) {
            // The anchors are only created at tick 10 when the target check passes; if that branch
            // was skipped they stay unset and these updates would fail, so keep both conditions in
            // step.
            this.anchorLeft.update();
            this.anchorRight.update();
        }
        if (this.tick == this.duration) {
            this.shake(5, 5, 10, true);
            GameScene.spawnEffect((short) 168, 1, this.nearestEnemy, this.lastTick, this.direction, this.camera);
            for (int index = 0; index < this.playerRoster.size(); index++) {
                ItemData roster = (ItemData) this.playerRoster.entryAt(index);
                Actor target;
                if (roster != null && (target = Actor.findActor((int) roster.id, roster.type)) != null) {
                    GameScene.spawnEffect((short) 93, 2, target.x + MathUtil.random(10), target.y - target.height + MathUtil.random(10), this.direction, this.camera);
                }
            }
            this.spawnIndex = 0;
            this.swaySpeed = 0;
            this.counter = 0;
        }
        // Same mirrored-pair sequence as the single arc, but with a 40-pixel step between rows:
        // 40, 80, 120, 160.
        if (this.tick > this.duration && this.tick % 2 == 1) {
            if (!Screen.paused) {
                for (int index = 0; index < 2; index++) {
                    GameScene.spawnEffect((short) 168, this.offsets3[this.spawnIndex][2], this.nearestEnemy + this.offsets3[this.spawnIndex][0] * (index == 0 ? 1 : -1), this.lastTick + this.offsets3[this.spawnIndex][1], this.direction, this.camera);
                }
            }
            this.spawnIndex++;
            if (this.spawnIndex >= this.offsets3.length) {
                this.finish();
            }
        }
    }

}
