package game5;

// Scripted attack and movement routines of a boss, with the particle spawn helpers they share.
public final class BossStage extends Effect3 {
    private static final int ATTACK_SHOT = 0;
    private static final int ATTACK_VOLLEY = 1;
    private static final int ATTACK_CHARGE = 2;

    private static final int ATTACK_POWERBOMB = 68;
    private static final int ATTACK_HOMING = 69;
    private static final int ATTACK_SHOT4 = 194;

    private int spawnIndex;
    private int savedX;
    private Actor target;
    private ObjectList2 bullets;
    private ObjectList2 particles;
    private int anchorX;
    private int anchorY;

    private void attackWave() {
        // Aiming happens once, at frame 10. Extending duration by 10 gives the shot time to land
        // before the impact block runs.
        if (tickCount == 10 && !checkTarget(3)) {
            int dx = boundX - posX;
            // Aim at a point 30 above the top of the target, measured from the source.
            int dy = boundY - target.height - posY - 30;
            computeScale(dx, dy, null);
            rotation = getDelay(MathUtil.angle(dx, dy));
            // These two attacks skip the launch effect and instead spawn their own bursts on
            // impact.
            if (animationId != ATTACK_HOMING && animationId != ATTACK_SHOT4)
                GameScreen2.addEffect((short) 5, 0, posX, posY, side, owner);
            scale += 10;
        }
        if (tickCount >= scale) {
            int variant = 0;
            if (animationId == ATTACK_POWERBOMB)
                variant = 1;
            else if (animationId == ATTACK_HOMING) {
                shake(5, 5, 10, true);
                variant = 2;
                GameScreen2.addEffect((short) 48, 0, posX - 30 + MathUtil.spread(10), posY - 30 + MathUtil.spread(10), side, owner);
                GameScreen2.addEffect((short) 48, 0, posX + 30 + MathUtil.spread(10), posY - 30 + MathUtil.spread(10), side, owner);
            } else if (animationId == ATTACK_SHOT4) {
                shake(5, 5, 10, true);
                variant = 2;
                GameScreen2.addEffect((short) 120, 0, posX - 30 + MathUtil.spread(10), posY - 30 + MathUtil.spread(10), side, owner);
                GameScreen2.addEffect((short) 120, 0, posX + 30 + MathUtil.spread(10), posY - 30 + MathUtil.spread(10), side, owner);
                GameScreen2.addEffect((short) 120, 0, posX - 60 + MathUtil.spread(10), posY + MathUtil.spread(10), side, owner);
                GameScreen2.addEffect((short) 120, 0, posX + 60 + MathUtil.spread(10), posY + MathUtil.spread(10), side, owner);
            }
            GameScreen2.addEffect((short) 48, variant, posX, posY, side, owner);
            for (int i = 0; i < spareN2.size(); i++) {
                ItemData entry = (ItemData) spareN2.get(i);
                if (entry != null) {
                    Actor actor = Actor.find((int) entry.id, entry.type);
                    if (actor != null) {
                        if (animationId == 67) {
                            applyHandling(ATTACK_SHOT, actor);
                            GameScreen2.addEffect((short) 1, 0, actor.x, actor.y - actor.height / 2, side, owner);
                        } else if (animationId == ATTACK_POWERBOMB) {
                            applyHandling(ATTACK_VOLLEY, actor);
                            GameScreen2.addEffect((short) 1, 0, actor.x + MathUtil.spread(10), actor.y - actor.height / 2 + MathUtil.spread(10), side, owner);
                            GameScreen2.addEffect((short) 1, 0, actor.x + MathUtil.spread(10), actor.y - actor.height / 2 + MathUtil.spread(10), side, owner);
                        } else if (animationId == ATTACK_HOMING) {
                            // Only the first listed target takes the charge hit. Every other
                            // target gets a beam drawn from the source.
                            if (i == 0)
                                applyHandling(ATTACK_CHARGE, actor);
                            else
                                GameScreen2.addEffect((short) 49, 0, posX, posY, actor.x, actor.y, side, owner);
                        }
                        // Every found target gets this burst, whatever the attack id.
                        GameScreen2.addEffect((short) 93, 2, actor.x + MathUtil.spread(10), actor.y - actor.height / 2 + MathUtil.spread(10), side, owner);
                    }
                }
            }

            finish();
        }
    }

    private void updateIntro() {
        if (tickCount < scale && !checkTarget(1)) {
            // The caster vanishes for frames 3 to 11 and again for 26 to 30, covering the jump out
            // and the jump back.
            if ((tickCount >= 3 && tickCount <= 11)
                    || (tickCount >= 26 && tickCount <= 30))
                player.hidden = true;
            else
                player.hidden = false;
            if (tickCount == 8) {
                int offsetX = 20;
                if (side == 2)
                    offsetX = -20;
                // The caster teleports while hidden and lands 20 to the side of the target, on the
                // side set by facing.
                player.x = boundX + offsetX;
                player.y = boundY;
            }
            if (tickCount == 12)
                GameScreen2.addEffect((short) 1, 0, boundX + MathUtil.spread(10), boundY - 5 + MathUtil.spread(10), side, owner);
            if (tickCount == 20) {
                GameScreen2.addEffect((short) 1, 0, boundX + MathUtil.spread(10), boundY - 5 + MathUtil.spread(10), side, owner);
                applyHandling(ATTACK_SHOT, target);
            }
            if (tickCount == 30) {
                // This restores the caster to its starting spot before it becomes visible again.
                player.x = posX;
                player.y = posY;
            }
            return;
        }
        // When checkTarget(1) is true, caster visibility is left untouched.
        if (!checkTarget(1))
            player.hidden = false;
        finish();
    }

    private void updateTaunt() {
        if (tickCount == 2) {
            GameScreen2.addEffect((short) 1, 0, boundX + MathUtil.spread(10), boundY + MathUtil.spread(10), side, owner);
            applyHandling(ATTACK_SHOT, target);
        }
        if (tickCount == 6) {
            GameScreen2.addEffect((short) 1, 0, boundX + MathUtil.spread(10), boundY + MathUtil.spread(10), side, owner);
            applyHandling(ATTACK_SHOT, target);
        }
        if (tickCount >= scale)
            finish();
    }

    private void updateBounce() {
        if (tickCount == 2) {
            if (!checkTarget(1) && player.animator != null)
                player.animator.setPose((byte) 1);
            Projectile projectile = new Projectile();
            int dx = boundX - posX;
            int dy = boundY - posY;
            projectile.dir = side;
            projectile.mode = 1;
            computeScale(dx, dy, projectile);
            bullets.add(projectile);
        }
        for (int i = 0; i < bullets.size(); i++) {
            Projectile projectile = (Projectile) bullets.get(i);
            projectile.update();
            if (projectile.age >= projectile.scale) {
                // An outbound shot impacts the target, then launches a return shot toward the old
                // source.
                if (projectile.mode == 1) {
                    Projectile returnShot = new Projectile();
                    GameScreen2.addEffect((short) 1, 0, boundX, boundY, side, owner);
                    applyHandling(ATTACK_VOLLEY, target);
                    // swap source and target so the second shot flies back
                    int oldSourceX = posX;
                    int oldSourceY = posY;
                    posX = boundX;
                    posY = boundY;
                    boundX = oldSourceX;
                    boundY = oldSourceY;
                    int dx = boundX - posX;
                    int dy = boundY - posY;
                    returnShot.dir = side;
                    returnShot.mode = 2;
                    computeScale(dx, dy, returnShot);
                    bullets.add(returnShot);
                }
                bullets.remove(projectile);
                // Step the index back after a removal so the element that shifted into slot i is
                // not skipped. Every update loop in this class relies on this.
                i--;
            }
        }
        // The action ends only once both shots are gone, even if duration has passed.
        if (tickCount >= scale && bullets.size() == 0) {
            if (!checkTarget(1) && player.animator != null)
                player.animator.setPose((byte) 0);
            finish();
        }
    }

    private void updateRain2() {
        if (tickCount == 18)
            GameScreen2.addEffect((short) 30, 0, anchorX, anchorY, 300, side, owner);
        if (tickCount == 28) {
            shake(2, 6, 10, false);
            Projectile projectile = new Projectile();
            int dx = -260;
            if (side == 2)
                dx = 260;
            Projectile aimed = computeScale(dx, 0, projectile);
            aimed.y = anchorY;
            bullets.add(aimed);
        }
        // This check runs before the update loop, so an emptied list ends the action on the next
        // frame.
        if (tickCount >= scale && bullets.size() == 0)
            finish();
        for (int i = 0; i < bullets.size(); i++) {
            Projectile projectile = (Projectile) bullets.get(i);
            projectile.update();
            if (projectile.age >= projectile.scale) {
                bullets.remove(projectile);
                i--;
            }
        }
        // Targets are hit one at a time, on every even frame after 28, in list order. A null entry
        // still uses up its turn.
        if (tickCount > 28 && tickCount % 2 == 0 && spawnIndex < spareN2.size()) {
            ItemData entry = (ItemData) spareN2.get(spawnIndex);
            spawnIndex++;
            if (entry != null) {
                Actor actor = Actor.find((int) entry.id, entry.type);
                if (actor != null) {
                    applyHandling(ATTACK_VOLLEY, actor);
                    GameScreen2.addEffect((short) 48, 1, actor.x, actor.y - actor.height / 2, side, owner);
                }
            }
        }
    }

    private void updateTargetLock() {
        for (int i = 0; i < bullets.size(); i++) {
            Projectile projectile = (Projectile) bullets.get(i);
            projectile.update();
            if (projectile.age >= projectile.scale) {
                // The target is always set for these projectiles when they are created at frame 2.
                GameScreen2.addEffect((short) 1, 0, projectile.target.x + MathUtil.spread(5), projectile.target.y - projectile.target.height / 2 + MathUtil.spread(5), side, owner);
                bullets.remove(projectile);
                i--;
            }
        }
        if (tickCount == 2) {
            for (int i = 0; i < spareN2.size(); i++) {
                ItemData entry = (ItemData) spareN2.get(i);
                if (entry != null) {
                    Actor actor = Actor.find((int) entry.id, entry.type);
                    if (actor != null) {
                        Projectile projectile = new Projectile();
                        Projectile aimed = computeScale(actor.x - posX, actor.y - actor.height / 2 - posY, projectile);
                        aimed.target = actor;
                        // The mode is a random value, not tied to the direction.
                        aimed.mode = MathUtil.random(2);
                        bullets.add(aimed);
                    }
                }
            }
        }
        if (tickCount >= scale && bullets.size() == 0)
            finish();
    }

    private void updateZigzag() {
        if (tickCount == 18) {
            int offsetX = -45;
            if (side == 2)
                offsetX = 45;
            GameScreen2.addEffect((short) 57, 0, posX + offsetX, posY + 12, side, owner);
        }
        if (tickCount > 18 && tickCount < 28 && tickCount % 2 == 1) {
            // The offset steps 30 further out on each odd frame. Frames 19, 21, 23, 25 and 27 give
            // -70, -100, -130, -160 and -190, or the positive values when facing == 2.
            int offsetX = -40 - 30 * ((tickCount - 18) / 2 + 1);
            if (side == 2)
                offsetX = 40 + 30 * ((tickCount - 18) / 2 + 1);
            GameScreen2.addEffect((short) 58, 0, posX + offsetX, posY + 30, side, owner);
            GameScreen2.addEffect((short) 59, 0, posX + offsetX, posY + 30, side, owner);
            shake(2, 5, 10, false);
        }

        if (tickCount >= scale)
            finish();
    }

    private void updateChase() {
        if (tickCount == 2)
            savedX += anchorX;
        if (tickCount == 10 && !checkTarget(2)) {
            shake(3, 5, 10, false);
            Projectile projectile = new Projectile();
            Projectile aimed = computeScale(target.x - posX, target.y - target.height / 2 - posY, projectile);
            GameScreen2.addEffect((short) 12, 1, posX, posY, side, owner);
            bullets.add(aimed);
        }
        for (int i = 0; i < bullets.size(); i++) {
            Projectile projectile = (Projectile) bullets.get(i);
            projectile.update();
            if (projectile.age >= projectile.scale) {
                // The impact point becomes the origin of the shards that follow.
                posX = projectile.x;
                posY = projectile.y;
                for (int j = 0; j < spareN2.size(); j++) {
                    ItemData entry = (ItemData) spareN2.get(j);
                    if (entry != null) {
                        Actor actor = Actor.find((int) entry.id, entry.type);
                        if (actor != null) {
                            // This is set before each shard is aimed, so every shard gets its own
                            // travel time.
                            projectileDuration = 8 + MathUtil.random(5);
                            Projectile shard = new Projectile();
                            Projectile aimed = computeScale(actor.x - posX, actor.y - actor.height / 2 - posY, shard);
                            aimed.target = actor;
                            particles.add(aimed);
                        }
                    }
                }

                GameScreen2.addEffect((short) 57, 0, posX, posY, side, owner);
                // Untargeted shards are added for spread around the impact.
                if (particles.size() < 8) {
                    for (int j = 0; j < 8 - bullets.size(); j++) {
                        projectileDuration = 8 + MathUtil.random(5);
                        Projectile shard = new Projectile();
                        Projectile aimed = computeScale(MathUtil.spread(120), MathUtil.spread(50), shard);
                        particles.add(aimed);
                    }
                }
                bullets.remove(projectile);
                i--;
            }
        }
        for (int i = 0; i < particles.size(); i++) {
            Projectile projectile = (Projectile) particles.get(i);
            projectile.update();
            // Equality fires the hit on exactly one update. The shard then stays for 8 more frames
            // before it is removed below.
            if (projectile.age == projectile.scale && projectile.target != null) {
                GameScreen2.addEffect((short) 1, 0, projectile.x + MathUtil.spread(5), projectile.y + MathUtil.spread(5), side, owner);
                applyHandling(ATTACK_SHOT, projectile.target);
            }
            // Removal comes after duration + 8, so trailing shards keep drawing after impact.
            // Shards without a target never trigger a hit and only time out here.
            if (projectile.age > projectile.scale + 8) {
                particles.remove(projectile);
                i--;
            }
        }

        if (tickCount >= scale && particles.size() == 0 && bullets.size() == 0)
            finish();
    }

    private void updateSweep() {
        if (tickCount == 2) {
            // anchorX/anchorY keep the shifted origin, because each shot below jitters
            // sourceX/sourceY and then restores them.
            posX += anchorX;
            anchorX = posX;
            anchorY = posY;
        }
        if (tickCount == 10) {
            for (int i = 0; i < spareN2.size(); i++) {
                ItemData entry = (ItemData) spareN2.get(i);
                if (entry != null) {
                    Actor actor = Actor.find((int) entry.id, entry.type);
                    if (actor != null) {
                        for (int shot = 0; shot < 2; shot++) {
                            Projectile projectile = new Projectile();
                            if (side == 0)
                                posX += MathUtil.random(10);
                            else
                                posX -= MathUtil.random(10);
                            posY += MathUtil.spread(25);
                            int dx = actor.x - posX;
                            int dy = actor.y - actor.height / 2 - posY;
                            Projectile aimed = computeScale(dx, dy, projectile);
                            aimed.mode = getDelay(MathUtil.angle(dx, dy));
                            GameScreen2.addEffect((short) 3, 0, posX, posY, side, owner);
                            // Only one of the two shots per actor carries the target, so each
                            // actor takes a single hit.
                            if (shot == 0)
                                aimed.target = actor;
                            bullets.add(aimed);
                            posX = anchorX;
                            posY = anchorY;
                        }
                    }
                }
            }

            // Untargeted filler shots are added so the volley looks full even with few targets.
            if (bullets.size() < 8) {
                for (int i = 0; i < 8 - bullets.size(); i++) {
                    Projectile projectile = new Projectile();
                    if (side == 0)
                        posX += MathUtil.random(10);
                    else
                        posX -= MathUtil.random(10);
                    posY += MathUtil.spread(25);
                    // The filler spreads 90 to 150 horizontally. The sign is flipped for facing 0
                    // so the shots fly forward.
                    int dx = 120 + MathUtil.spread(30);
                    int dy = MathUtil.spread(50);
                    if (side == 0)
                        dx = -dx;
                    Projectile aimed = computeScale(dx, dy, projectile);
                    aimed.mode = getDelay(MathUtil.angle(dx, dy));
                    GameScreen2.addEffect((short) 3, 0, posX, posY, side, owner);
                    bullets.add(aimed);
                    posX = anchorX;
                    posY = anchorY;
                }
            }
        }
        for (int i = 0; i < bullets.size(); i++) {
            Projectile projectile = (Projectile) bullets.get(i);
            projectile.update();
            // As in the chase routine, the hit fires only on the frame where elapsed equals
            // duration. Filler shots have no target and only expire, 10 frames later.
            if (projectile.age == projectile.scale && projectile.target != null) {
                GameScreen2.addEffect((short) 1, 0, projectile.x + MathUtil.spread(5), projectile.y + MathUtil.spread(5), side, owner);
                applyHandling(ATTACK_SHOT, projectile.target);
            }
            if (projectile.age > projectile.scale + 10) {
                bullets.remove(projectile);
                i--;
            }
        }

        if (tickCount >= scale && bullets.size() == 0)
            finish();
    }

    private void updateDropSpawn() {
        // This runs before the frame body and does not return. On the finishing frame the rest of
        // the method still executes, including the frame == duration restore.
        if ((tickCount >= scale && bullets.size() == 0) || checkTarget(1)) {
            if (!checkTarget(1))
                player.hidden = false;
            finish();
        }
        if (tickCount <= 8) {
            // The caster shakes by ±3 around the source during frames 0 to 8.
            if (tickCount == 0 || tickCount == 4)
                player.x = posX + 3;
            if (tickCount == 2 || tickCount == 8)
                player.x = posX - 3;
        } else if (tickCount < scale) {
            if (tickCount == 10) {
                // The first burst at frame 10 always uses kind 0. Later bursts every 4 frames pick
                // a random kind.
                spawnShots(0, boundX + MathUtil.spread(30), boundY - 10 + MathUtil.spread(30), MathUtil.randomBetween(2, 5));
                applyHandling(ATTACK_SHOT, target);
            } else if (tickCount % 4 == 0) {
                spawnShots(MathUtil.random(4), boundX + MathUtil.spread(30), boundY - 10 + MathUtil.spread(30), MathUtil.randomBetween(2, 5));
                applyHandling(ATTACK_SHOT, target);
            }
            // While hidden, the caster reappears at random. While visible, it may vanish and jump
            // to a random spot near the target.
            if (player.hidden) {
                if (MathUtil.random(5) == 0)
                    player.hidden = false;
            } else if (MathUtil.random(3) == 0) {
                player.hidden = true;
                player.x = boundX + MathUtil.spread(30);
                player.y = boundY + MathUtil.spread(30);
            }
            if (MathUtil.random(5) == 0) {
                Particle particle = new Particle();
                particle.x = boundX + MathUtil.spread(30);
                particle.y = boundY + MathUtil.spread(30);
                particle.kind = 4;
                particle.lifetime = 3;
                particle.dir = MathUtil.random(2) == 0 ? 0 : 2;
                bullets.add(particle);
                shake(3, 5, 10, false);
            }
        }
        // The closing particle marks the anchor two frames before the caster reappears there.
        if (tickCount == scale - 2) {
            Particle particle = new Particle();
            particle.x = anchorX;
            particle.y = anchorY;
            particle.kind = 4;
            particle.lifetime = 2;
            particle.dir = side;
            bullets.add(particle);
        }
        if (tickCount == scale) {
            player.hidden = false;
            player.x = anchorX;
            player.y = anchorY;
        }
        for (int i = 0; i < bullets.size(); i++) {
            Particle particle = (Particle) bullets.get(i);
            particle.update();
            if (particle.age >= particle.lifetime) {
                bullets.remove(particle);
                i--;
            }
        }

    }

    // kind selects the direction the spawned particles travel in
    private void spawnShots(int kind, int x, int y, int count) {
        if (kind == 0) {
            for (int i = 0; i < count; i++) {
                Particle particle = new Particle();
                particle.y = y;
                if (side == 2)
                    particle.x = x + 7 * i;
                else
                    particle.x = x - 7 * i;
                particle.vy = -7;
                particle.kind = 2;
                particle.lifetime = 5;
                particle.dir = MathUtil.random(2) == 0 ? 0 : 2;
                bullets.add(particle);
            }

        } else if (kind == 1) {
            for (int i = 0; i < count; i++) {
                Particle particle = new Particle();
                particle.y = y + 7 * i;
                particle.x = x;
                particle.vx = -5;
                particle.kind = 3;
                particle.lifetime = 5;
                particle.dir = MathUtil.random(2) == 0 ? 0 : 2;
                bullets.add(particle);
            }

        } else if (kind == 2) {
            for (int i = 0; i < count; i++) {
                Particle particle = new Particle();
                particle.y = y + 7 * i;
                particle.x = x;
                particle.vx = -3;
                if (side == 0)
                    particle.vx = 3;
                particle.kind = 0;
                particle.lifetime = 4;
                particle.dir = MathUtil.random(2) == 0 ? 0 : 2;
                bullets.add(particle);
            }

        } else if (kind == 3) {
            for (int i = 0; i < count; i++) {
                Particle particle = new Particle();
                particle.y = y + 7 * i;
                particle.x = x;
                particle.vx = -3;
                if (side == 0)
                    particle.vx = 3;
                particle.kind = 1;
                particle.lifetime = 4;
                particle.dir = MathUtil.random(2) == 0 ? 0 : 2;
                bullets.add(particle);
            }

        }
    }

    /**
     * count is never used. Each kind always spawns exactly two particles, 15 apart.
     */
    private void spawnPair(int kind, int x, int y, int count) {
        if (kind == 0) {
            for (int i = 0; i < 2; i++) {
                Particle particle = new Particle();
                particle.y = y;
                if (side == 2)
                    particle.x = x + 15 * i;
                else
                    particle.x = x - 15 * i;
                particle.vy = -7;
                particle.kind = 2;
                particle.lifetime = 4;
                particle.dir = MathUtil.random(2) == 0 ? 0 : 2;
                bullets.add(particle);
            }

        } else if (kind == 1) {
            for (int i = 0; i < 2; i++) {
                Particle particle = new Particle();
                particle.y = y + 15 * i;
                particle.x = x;
                particle.vx = -5;
                particle.kind = 3;
                particle.lifetime = 4;
                particle.dir = MathUtil.random(2) == 0 ? 0 : 2;
                bullets.add(particle);
            }

        }
    }

    private void updateCharge2() {
        if (tickCount == 2) {
            int offsetX = 14;
            if (side == 2)
                offsetX = -14;
            posX = boundX + offsetX;
            // The source sits half the caster's height above the target's feet, so particles start
            // mid-body.
            posY = boundY - player.height / 2;
            player.x = posX;
            player.y = boundY;
        }
        if (tickCount == 4)
            player.hidden = false;
        if (tickCount == 5) {
            int offsetX = -14;
            if (side == 2)
                offsetX = 14;
            // This undoes the frame 2 offset, putting the source back over the target.
            posX += offsetX;
            for (int i = 0; i < 3; i++) {
                Particle particle = new Particle();
                particle.y = posY;
                if (side == 2)
                    particle.x = posX + 7 * i;
                else
                    particle.x = posX - 7 * i;
                particle.vy = -10;
                particle.kind = 2;
                particle.lifetime = 5;
                bullets.add(particle);
            }
        }
        if (tickCount > 5) {
            if (tickCount < 11) {
                // Over frames 6 to 10 the caster rises 0 to 40 and the target 0 to 48. Frames 11
                // to 14 then hold them at 50 and 60 while the caster drifts.
                player.heightOffset = 10 * (tickCount - 6);
                target.heightOffset = 12 * (tickCount - 6);
            } else if (tickCount < 15) {
                player.heightOffset = 50;
                target.heightOffset = 60;
                player.dx = -5;
                if (side == 0)
                    player.dx = 5;
            }
        }
        if (tickCount == 8)
            applyHandling(ATTACK_SHOT, target);
        for (int i = 0; i < bullets.size(); i++) {
            Particle particle = (Particle) bullets.get(i);
            particle.update();
            if (particle.age >= particle.lifetime) {
                bullets.remove(particle);
                i--;
            }
        }
        if (tickCount == 13) {
            applyHandling(ATTACK_VOLLEY, target);
            for (int i = 0; i < 3; i++) {
                Particle particle = new Particle();
                // The particles start at the caster's lifted height, since lift is 50 at frame 13.
                particle.y = posY - player.heightOffset + 7 * i;
                particle.x = posX;
                particle.vx = -3;
                if (side == 0)
                    particle.vx = 3;
                particle.kind = 0;
                particle.lifetime = 4;
                bullets.add(particle);
            }
        }
        // Lift is reset only here, after the last particle expires.
        if (tickCount >= scale && bullets.size() == 0) {
            shake(3, 5, 10, false);
            player.heightOffset = 0;
            finish();
        }
    }

    private void updateRetreat2() {
        if (tickCount <= scale && !checkTarget(1)) {
            if (tickCount < 5) {
                // Lift climbs 0, 40, 80, 120, 160 over frames 0 to 4. At frame 5 it is set to 100
                // above the target, then dropped to 0 at frame 6.
                player.heightOffset = 40 * tickCount;
                player.dx = moveSpeed;
            } else if (tickCount < 8)
                player.hidden = true;
            if (tickCount == 5) {
                // The caster is placed directly above the target while hidden.
                player.x = boundX;
                player.dx = 0;
                player.heightOffset = 100;
            }
            if (tickCount == 6) {
                shake(2, 5, 10, false);
                player.heightOffset = 0;
                applyHandling(ATTACK_VOLLEY, target);
                GameScreen2.addEffect((short) 1, 0, boundX + MathUtil.spread(5), target.y - target.height / 2 + MathUtil.spread(5), side, owner);
                GameScreen2.addEffect((short) 90, 0, boundX, target.y + 10, side, owner);
            }
            return;
        }
        if (!checkTarget(1)) {
            // homeX is updated so the caster stays where the move took it.
            player.homeX = posX;
            player.hidden = false;
            player.heightOffset = 0;
        }
        applyHandling(ATTACK_SHOT, target);
        finish();
    }

    private void updateSpin2() {
        // There is no return after finishAction, so the movement steps below still run on the
        // finishing frame.
        if (tickCount > scale || checkTarget(1)) {
            if (!checkTarget(1)) {
                player.homeX = posX;
                player.heightOffset = 0;
                player.dx = 0;
            }
            finish();
        }
        if (tickCount < 3) {
            // Frames 0 to 2 rise 0, 10, 20. Frames 3 to 5 fall 30, 20, 10, and frame 6 lands at 0.
            player.heightOffset = 10 * tickCount;
            player.dx = moveSpeed;
        } else if (tickCount < 6) {
            player.heightOffset = 10 * (6 - tickCount);
            player.dx = moveSpeed;
        }
        if (tickCount == 6) {
            player.heightOffset = 0;
            player.dx = 0;
        }
        if (tickCount == 17) {
            // The caster turns around, and the sign of moveSpeed follows the new facing. The
            // second hop therefore travels back the other way.
            player.direction = player.direction == 0 ? 2 : 0;
            moveSpeed = 20;
            if (player.facing == 0)
                moveSpeed = -20;
            applyHandling(ATTACK_SHOT, target);
        }
        if (tickCount == 8 || tickCount == 13)
            GameScreen2.addEffect((short) 1, 0, boundX + MathUtil.spread(5), target.y - target.height / 2 + MathUtil.spread(5), side, owner);
        if (tickCount > 17) {
            if (tickCount < 22) {
                // The second hop rises 5 to 20 over frames 18 to 21, then falls 15 to 0 over
                // frames 22 to 25.
                player.heightOffset = 5 * (tickCount - 17);
                player.dx = moveSpeed;
            } else if (tickCount < 26) {
                player.heightOffset = 5 * (25 - tickCount);
                player.dx = moveSpeed;
            }
        }
    }
}
