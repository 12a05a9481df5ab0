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
    private EntityList effects;
    private EntityList secondaryEffects;
    private int anchorX;
    private int anchorY;

    private void attackWave() {
        // Aiming happens once, at frame 10. Extending duration by 10 gives the shot time to land
        // before the impact block runs.
        if (frame == 10 && !checkTarget(3)) {
            int dx = targetX - sourceX;
            // Aim at a point 30 above the top of the target, measured from the source.
            int dy = targetY - target.height - sourceY - 30;
            aimProjectile(dx, dy, null);
            angle = mirrorAngle(MathUtil.angle(dx, dy));
            // These two attacks skip the launch effect and instead spawn their own bursts on
            // impact.
            if (attackId != ATTACK_HOMING && attackId != ATTACK_SHOT4)
                EffectSpawner.spawn((short) 5, 0, sourceX, sourceY, facing, context);
            duration += 10;
        }
        if (frame >= duration) {
            int variant = 0;
            if (attackId == ATTACK_POWERBOMB)
                variant = 1;
            else if (attackId == ATTACK_HOMING) {
                shake(5, 5, 10, true);
                variant = 2;
                EffectSpawner.spawn((short) 48, 0, sourceX - 30 + MathUtil.spread(10), sourceY - 30 + MathUtil.spread(10), facing, context);
                EffectSpawner.spawn((short) 48, 0, sourceX + 30 + MathUtil.spread(10), sourceY - 30 + MathUtil.spread(10), facing, context);
            } else if (attackId == ATTACK_SHOT4) {
                shake(5, 5, 10, true);
                variant = 2;
                EffectSpawner.spawn((short) 120, 0, sourceX - 30 + MathUtil.spread(10), sourceY - 30 + MathUtil.spread(10), facing, context);
                EffectSpawner.spawn((short) 120, 0, sourceX + 30 + MathUtil.spread(10), sourceY - 30 + MathUtil.spread(10), facing, context);
                EffectSpawner.spawn((short) 120, 0, sourceX - 60 + MathUtil.spread(10), sourceY + MathUtil.spread(10), facing, context);
                EffectSpawner.spawn((short) 120, 0, sourceX + 60 + MathUtil.spread(10), sourceY + MathUtil.spread(10), facing, context);
            }
            EffectSpawner.spawn((short) 48, variant, sourceX, sourceY, facing, context);
            for (int i = 0; i < targets.size(); i++) {
                SpawnEntry entry = (SpawnEntry) targets.get(i);
                if (entry != null) {
                    Actor actor = Actor.find((int) entry.kind, entry.slot);
                    if (actor != null) {
                        if (attackId == 67) {
                            spawnHitEffect(ATTACK_SHOT, actor);
                            EffectSpawner.spawn((short) 1, 0, actor.x, actor.y - actor.height / 2, facing, context);
                        } else if (attackId == ATTACK_POWERBOMB) {
                            spawnHitEffect(ATTACK_VOLLEY, actor);
                            EffectSpawner.spawn((short) 1, 0, actor.x + MathUtil.spread(10), actor.y - actor.height / 2 + MathUtil.spread(10), facing, context);
                            EffectSpawner.spawn((short) 1, 0, actor.x + MathUtil.spread(10), actor.y - actor.height / 2 + MathUtil.spread(10), facing, context);
                        } else if (attackId == ATTACK_HOMING) {
                            // Only the first listed target takes the charge hit. Every other
                            // target gets a beam drawn from the source.
                            if (i == 0)
                                spawnHitEffect(ATTACK_CHARGE, actor);
                            else
                                EffectSpawner.spawnBetween((short) 49, 0, sourceX, sourceY, actor.hitX, actor.hitY, facing, context);
                        }
                        // Every found target gets this burst, whatever the attack id.
                        EffectSpawner.spawn((short) 93, 2, actor.x + MathUtil.spread(10), actor.y - actor.height / 2 + MathUtil.spread(10), facing, context);
                    }
                }
            }

            finishAction();
        }
    }

    private void updateIntro() {
        if (frame < duration && !checkTarget(1)) {
            // The caster vanishes for frames 3 to 11 and again for 26 to 30, covering the jump out
            // and the jump back.
            if ((frame >= 3 && frame <= 11)
                    || (frame >= 26 && frame <= 30))
                caster.hidden = true;
            else
                caster.hidden = false;
            if (frame == 8) {
                int offsetX = 20;
                if (facing == 2)
                    offsetX = -20;
                // The caster teleports while hidden and lands 20 to the side of the target, on the
                // side set by facing.
                caster.x = targetX + offsetX;
                caster.y = targetY;
            }
            if (frame == 12)
                EffectSpawner.spawn((short) 1, 0, targetX + MathUtil.spread(10), targetY - 5 + MathUtil.spread(10), facing, context);
            if (frame == 20) {
                EffectSpawner.spawn((short) 1, 0, targetX + MathUtil.spread(10), targetY - 5 + MathUtil.spread(10), facing, context);
                spawnHitEffect(ATTACK_SHOT, target);
            }
            if (frame == 30) {
                // This restores the caster to its starting spot before it becomes visible again.
                caster.x = sourceX;
                caster.y = sourceY;
            }
            return;
        }
        // When checkTarget(1) is true, caster visibility is left untouched.
        if (!checkTarget(1))
            caster.hidden = false;
        finishAction();
    }

    private void updateTaunt() {
        if (frame == 2) {
            EffectSpawner.spawn((short) 1, 0, targetX + MathUtil.spread(10), targetY + MathUtil.spread(10), facing, context);
            spawnHitEffect(ATTACK_SHOT, target);
        }
        if (frame == 6) {
            EffectSpawner.spawn((short) 1, 0, targetX + MathUtil.spread(10), targetY + MathUtil.spread(10), facing, context);
            spawnHitEffect(ATTACK_SHOT, target);
        }
        if (frame >= duration)
            finishAction();
    }

    private void updateBounce() {
        if (frame == 2) {
            if (!checkTarget(1) && caster.animator != null)
                caster.animator.setPose((byte) 1);
            Projectile projectile = new Projectile();
            int dx = targetX - sourceX;
            int dy = targetY - sourceY;
            projectile.facing = facing;
            projectile.mode = 1;
            aimProjectile(dx, dy, projectile);
            effects.add(projectile);
        }
        for (int i = 0; i < effects.size(); i++) {
            Projectile projectile = (Projectile) effects.get(i);
            projectile.update();
            if (projectile.elapsed >= projectile.duration) {
                // An outbound shot impacts the target, then launches a return shot toward the old
                // source.
                if (projectile.mode == 1) {
                    Projectile returnShot = new Projectile();
                    EffectSpawner.spawn((short) 1, 0, targetX, targetY, facing, context);
                    spawnHitEffect(ATTACK_VOLLEY, target);
                    // swap source and target so the second shot flies back
                    int oldSourceX = sourceX;
                    int oldSourceY = sourceY;
                    sourceX = targetX;
                    sourceY = targetY;
                    targetX = oldSourceX;
                    targetY = oldSourceY;
                    int dx = targetX - sourceX;
                    int dy = targetY - sourceY;
                    returnShot.facing = facing;
                    returnShot.mode = 2;
                    aimProjectile(dx, dy, returnShot);
                    effects.add(returnShot);
                }
                effects.remove(projectile);
                // Step the index back after a removal so the element that shifted into slot i is
                // not skipped. Every update loop in this class relies on this.
                i--;
            }
        }
        // The action ends only once both shots are gone, even if duration has passed.
        if (frame >= duration && effects.size() == 0) {
            if (!checkTarget(1) && caster.animator != null)
                caster.animator.setPose((byte) 0);
            finishAction();
        }
    }

    private void updateRain2() {
        if (frame == 18)
            EffectSpawner.spawnSized((short) 30, 0, anchorX, anchorY, 300, facing, context);
        if (frame == 28) {
            shake(2, 6, 10, false);
            Projectile projectile = new Projectile();
            int dx = -260;
            if (facing == 2)
                dx = 260;
            Projectile aimed = aimProjectile(dx, 0, projectile);
            aimed.y = anchorY;
            effects.add(aimed);
        }
        // This check runs before the update loop, so an emptied list ends the action on the next
        // frame.
        if (frame >= duration && effects.size() == 0)
            finishAction();
        for (int i = 0; i < effects.size(); i++) {
            Projectile projectile = (Projectile) effects.get(i);
            projectile.update();
            if (projectile.elapsed >= projectile.duration) {
                effects.remove(projectile);
                i--;
            }
        }
        // Targets are hit one at a time, on every even frame after 28, in list order. A null entry
        // still uses up its turn.
        if (frame > 28 && frame % 2 == 0 && spawnIndex < targets.size()) {
            SpawnEntry entry = (SpawnEntry) targets.get(spawnIndex);
            spawnIndex++;
            if (entry != null) {
                Actor actor = Actor.find((int) entry.kind, entry.slot);
                if (actor != null) {
                    spawnHitEffect(ATTACK_VOLLEY, actor);
                    EffectSpawner.spawn((short) 48, 1, actor.x, actor.y - actor.height / 2, facing, context);
                }
            }
        }
    }

    private void updateTargetLock() {
        for (int i = 0; i < effects.size(); i++) {
            Projectile projectile = (Projectile) effects.get(i);
            projectile.update();
            if (projectile.elapsed >= projectile.duration) {
                // The target is always set for these projectiles when they are created at frame 2.
                EffectSpawner.spawn((short) 1, 0, projectile.target.x + MathUtil.spread(5), projectile.target.y - projectile.target.height / 2 + MathUtil.spread(5), facing, context);
                effects.remove(projectile);
                i--;
            }
        }
        if (frame == 2) {
            for (int i = 0; i < targets.size(); i++) {
                SpawnEntry entry = (SpawnEntry) targets.get(i);
                if (entry != null) {
                    Actor actor = Actor.find((int) entry.kind, entry.slot);
                    if (actor != null) {
                        Projectile projectile = new Projectile();
                        Projectile aimed = aimProjectile(actor.x - sourceX, actor.y - actor.height / 2 - sourceY, projectile);
                        aimed.target = actor;
                        // The mode is a random value, not tied to the direction.
                        aimed.mode = MathUtil.random(2);
                        effects.add(aimed);
                    }
                }
            }
        }
        if (frame >= duration && effects.size() == 0)
            finishAction();
    }

    private void updateZigzag() {
        if (frame == 18) {
            int offsetX = -45;
            if (facing == 2)
                offsetX = 45;
            EffectSpawner.spawn((short) 57, 0, sourceX + offsetX, sourceY + 12, facing, context);
        }
        if (frame > 18 && frame < 28 && frame % 2 == 1) {
            // The offset steps 30 further out on each odd frame. Frames 19, 21, 23, 25 and 27 give
            // -70, -100, -130, -160 and -190, or the positive values when facing == 2.
            int offsetX = -40 - 30 * ((frame - 18) / 2 + 1);
            if (facing == 2)
                offsetX = 40 + 30 * ((frame - 18) / 2 + 1);
            EffectSpawner.spawn((short) 58, 0, sourceX + offsetX, sourceY + 30, facing, context);
            EffectSpawner.spawn((short) 59, 0, sourceX + offsetX, sourceY + 30, facing, context);
            shake(2, 5, 10, false);
        }

        if (frame >= duration)
            finishAction();
    }

    private void updateChase() {
        if (frame == 2)
            savedX += anchorX;
        if (frame == 10 && !checkTarget(2)) {
            shake(3, 5, 10, false);
            Projectile projectile = new Projectile();
            Projectile aimed = aimProjectile(target.x - sourceX, target.y - target.height / 2 - sourceY, projectile);
            EffectSpawner.spawn((short) 12, 1, sourceX, sourceY, facing, context);
            effects.add(aimed);
        }
        for (int i = 0; i < effects.size(); i++) {
            Projectile projectile = (Projectile) effects.get(i);
            projectile.update();
            if (projectile.elapsed >= projectile.duration) {
                // The impact point becomes the origin of the shards that follow.
                sourceX = projectile.x;
                sourceY = projectile.y;
                for (int j = 0; j < targets.size(); j++) {
                    SpawnEntry entry = (SpawnEntry) targets.get(j);
                    if (entry != null) {
                        Actor actor = Actor.find((int) entry.kind, entry.slot);
                        if (actor != null) {
                            // This is set before each shard is aimed, so every shard gets its own
                            // travel time.
                            projectileDuration = 8 + MathUtil.random(5);
                            Projectile shard = new Projectile();
                            Projectile aimed = aimProjectile(actor.x - sourceX, actor.y - actor.height / 2 - sourceY, shard);
                            aimed.target = actor;
                            secondaryEffects.add(aimed);
                        }
                    }
                }

                EffectSpawner.spawn((short) 57, 0, sourceX, sourceY, facing, context);
                // Untargeted shards are added for spread around the impact.
                if (secondaryEffects.size() < 8) {
                    for (int j = 0; j < 8 - effects.size(); j++) {
                        projectileDuration = 8 + MathUtil.random(5);
                        Projectile shard = new Projectile();
                        Projectile aimed = aimProjectile(MathUtil.spread(120), MathUtil.spread(50), shard);
                        secondaryEffects.add(aimed);
                    }
                }
                effects.remove(projectile);
                i--;
            }
        }
        for (int i = 0; i < secondaryEffects.size(); i++) {
            Projectile projectile = (Projectile) secondaryEffects.get(i);
            projectile.update();
            // Equality fires the hit on exactly one update. The shard then stays for 8 more frames
            // before it is removed below.
            if (projectile.elapsed == projectile.duration && projectile.target != null) {
                EffectSpawner.spawn((short) 1, 0, projectile.x + MathUtil.spread(5), projectile.y + MathUtil.spread(5), facing, context);
                spawnHitEffect(ATTACK_SHOT, projectile.target);
            }
            // Removal comes after duration + 8, so trailing shards keep drawing after impact.
            // Shards without a target never trigger a hit and only time out here.
            if (projectile.elapsed > projectile.duration + 8) {
                secondaryEffects.remove(projectile);
                i--;
            }
        }

        if (frame >= duration && secondaryEffects.size() == 0 && effects.size() == 0)
            finishAction();
    }

    private void updateSweep() {
        if (frame == 2) {
            // anchorX/anchorY keep the shifted origin, because each shot below jitters
            // sourceX/sourceY and then restores them.
            sourceX += anchorX;
            anchorX = sourceX;
            anchorY = sourceY;
        }
        if (frame == 10) {
            for (int i = 0; i < targets.size(); i++) {
                SpawnEntry entry = (SpawnEntry) targets.get(i);
                if (entry != null) {
                    Actor actor = Actor.find((int) entry.kind, entry.slot);
                    if (actor != null) {
                        for (int shot = 0; shot < 2; shot++) {
                            Projectile projectile = new Projectile();
                            if (facing == 0)
                                sourceX += MathUtil.random(10);
                            else
                                sourceX -= MathUtil.random(10);
                            sourceY += MathUtil.spread(25);
                            int dx = actor.x - sourceX;
                            int dy = actor.y - actor.height / 2 - sourceY;
                            Projectile aimed = aimProjectile(dx, dy, projectile);
                            aimed.mode = mirrorAngle(MathUtil.angle(dx, dy));
                            EffectSpawner.spawn((short) 3, 0, sourceX, sourceY, facing, context);
                            // Only one of the two shots per actor carries the target, so each
                            // actor takes a single hit.
                            if (shot == 0)
                                aimed.target = actor;
                            effects.add(aimed);
                            sourceX = anchorX;
                            sourceY = anchorY;
                        }
                    }
                }
            }

            // Untargeted filler shots are added so the volley looks full even with few targets.
            if (effects.size() < 8) {
                for (int i = 0; i < 8 - effects.size(); i++) {
                    Projectile projectile = new Projectile();
                    if (facing == 0)
                        sourceX += MathUtil.random(10);
                    else
                        sourceX -= MathUtil.random(10);
                    sourceY += MathUtil.spread(25);
                    // The filler spreads 90 to 150 horizontally. The sign is flipped for facing 0
                    // so the shots fly forward.
                    int dx = 120 + MathUtil.spread(30);
                    int dy = MathUtil.spread(50);
                    if (facing == 0)
                        dx = -dx;
                    Projectile aimed = aimProjectile(dx, dy, projectile);
                    aimed.mode = mirrorAngle(MathUtil.angle(dx, dy));
                    EffectSpawner.spawn((short) 3, 0, sourceX, sourceY, facing, context);
                    effects.add(aimed);
                    sourceX = anchorX;
                    sourceY = anchorY;
                }
            }
        }
        for (int i = 0; i < effects.size(); i++) {
            Projectile projectile = (Projectile) effects.get(i);
            projectile.update();
            // As in the chase routine, the hit fires only on the frame where elapsed equals
            // duration. Filler shots have no target and only expire, 10 frames later.
            if (projectile.elapsed == projectile.duration && projectile.target != null) {
                EffectSpawner.spawn((short) 1, 0, projectile.x + MathUtil.spread(5), projectile.y + MathUtil.spread(5), facing, context);
                spawnHitEffect(ATTACK_SHOT, projectile.target);
            }
            if (projectile.elapsed > projectile.duration + 10) {
                effects.remove(projectile);
                i--;
            }
        }

        if (frame >= duration && effects.size() == 0)
            finishAction();
    }

    private void updateDropSpawn() {
        // This runs before the frame body and does not return. On the finishing frame the rest of
        // the method still executes, including the frame == duration restore.
        if ((frame >= duration && effects.size() == 0) || checkTarget(1)) {
            if (!checkTarget(1))
                caster.hidden = false;
            finishAction();
        }
        if (frame <= 8) {
            // The caster shakes by ±3 around the source during frames 0 to 8.
            if (frame == 0 || frame == 4)
                caster.x = sourceX + 3;
            if (frame == 2 || frame == 8)
                caster.x = sourceX - 3;
        } else if (frame < duration) {
            if (frame == 10) {
                // The first burst at frame 10 always uses kind 0. Later bursts every 4 frames pick
                // a random kind.
                spawnShots(0, targetX + MathUtil.spread(30), targetY - 10 + MathUtil.spread(30), MathUtil.randomBetween(2, 5));
                spawnHitEffect(ATTACK_SHOT, target);
            } else if (frame % 4 == 0) {
                spawnShots(MathUtil.random(4), targetX + MathUtil.spread(30), targetY - 10 + MathUtil.spread(30), MathUtil.randomBetween(2, 5));
                spawnHitEffect(ATTACK_SHOT, target);
            }
            // While hidden, the caster reappears at random. While visible, it may vanish and jump
            // to a random spot near the target.
            if (caster.hidden) {
                if (MathUtil.random(5) == 0)
                    caster.hidden = false;
            } else if (MathUtil.random(3) == 0) {
                caster.hidden = true;
                caster.x = targetX + MathUtil.spread(30);
                caster.y = targetY + MathUtil.spread(30);
            }
            if (MathUtil.random(5) == 0) {
                Particle particle = new Particle();
                particle.x = targetX + MathUtil.spread(30);
                particle.y = targetY + MathUtil.spread(30);
                particle.type = 4;
                particle.lifetime = 3;
                particle.flip = MathUtil.random(2) == 0 ? 0 : 2;
                effects.add(particle);
                shake(3, 5, 10, false);
            }
        }
        // The closing particle marks the anchor two frames before the caster reappears there.
        if (frame == duration - 2) {
            Particle particle = new Particle();
            particle.x = anchorX;
            particle.y = anchorY;
            particle.type = 4;
            particle.lifetime = 2;
            particle.flip = facing;
            effects.add(particle);
        }
        if (frame == duration) {
            caster.hidden = false;
            caster.x = anchorX;
            caster.y = anchorY;
        }
        for (int i = 0; i < effects.size(); i++) {
            Particle particle = (Particle) effects.get(i);
            particle.update();
            if (particle.age >= particle.lifetime) {
                effects.remove(particle);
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
                if (facing == 2)
                    particle.x = x + 7 * i;
                else
                    particle.x = x - 7 * i;
                particle.velocityY = -7;
                particle.type = 2;
                particle.lifetime = 5;
                particle.flip = MathUtil.random(2) == 0 ? 0 : 2;
                effects.add(particle);
            }

        } else if (kind == 1) {
            for (int i = 0; i < count; i++) {
                Particle particle = new Particle();
                particle.y = y + 7 * i;
                particle.x = x;
                particle.velocityX = -5;
                particle.type = 3;
                particle.lifetime = 5;
                particle.flip = MathUtil.random(2) == 0 ? 0 : 2;
                effects.add(particle);
            }

        } else if (kind == 2) {
            for (int i = 0; i < count; i++) {
                Particle particle = new Particle();
                particle.y = y + 7 * i;
                particle.x = x;
                particle.velocityX = -3;
                if (facing == 0)
                    particle.velocityX = 3;
                particle.type = 0;
                particle.lifetime = 4;
                particle.flip = MathUtil.random(2) == 0 ? 0 : 2;
                effects.add(particle);
            }

        } else if (kind == 3) {
            for (int i = 0; i < count; i++) {
                Particle particle = new Particle();
                particle.y = y + 7 * i;
                particle.x = x;
                particle.velocityX = -3;
                if (facing == 0)
                    particle.velocityX = 3;
                particle.type = 1;
                particle.lifetime = 4;
                particle.flip = MathUtil.random(2) == 0 ? 0 : 2;
                effects.add(particle);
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
                if (facing == 2)
                    particle.x = x + 15 * i;
                else
                    particle.x = x - 15 * i;
                particle.velocityY = -7;
                particle.type = 2;
                particle.lifetime = 4;
                particle.flip = MathUtil.random(2) == 0 ? 0 : 2;
                effects.add(particle);
            }

        } else if (kind == 1) {
            for (int i = 0; i < 2; i++) {
                Particle particle = new Particle();
                particle.y = y + 15 * i;
                particle.x = x;
                particle.velocityX = -5;
                particle.type = 3;
                particle.lifetime = 4;
                particle.flip = MathUtil.random(2) == 0 ? 0 : 2;
                effects.add(particle);
            }

        }
    }

    private void updateCharge2() {
        if (frame == 2) {
            int offsetX = 14;
            if (facing == 2)
                offsetX = -14;
            sourceX = targetX + offsetX;
            // The source sits half the caster's height above the target's feet, so particles start
            // mid-body.
            sourceY = targetY - caster.height / 2;
            caster.x = sourceX;
            caster.y = targetY;
        }
        if (frame == 4)
            caster.hidden = false;
        if (frame == 5) {
            int offsetX = -14;
            if (facing == 2)
                offsetX = 14;
            // This undoes the frame 2 offset, putting the source back over the target.
            sourceX += offsetX;
            for (int i = 0; i < 3; i++) {
                Particle particle = new Particle();
                particle.y = sourceY;
                if (facing == 2)
                    particle.x = sourceX + 7 * i;
                else
                    particle.x = sourceX - 7 * i;
                particle.velocityY = -10;
                particle.type = 2;
                particle.lifetime = 5;
                effects.add(particle);
            }
        }
        if (frame > 5) {
            if (frame < 11) {
                // Over frames 6 to 10 the caster rises 0 to 40 and the target 0 to 48. Frames 11
                // to 14 then hold them at 50 and 60 while the caster drifts.
                caster.lift = 10 * (frame - 6);
                target.lift = 12 * (frame - 6);
            } else if (frame < 15) {
                caster.lift = 50;
                target.lift = 60;
                caster.driftX = -5;
                if (facing == 0)
                    caster.driftX = 5;
            }
        }
        if (frame == 8)
            spawnHitEffect(ATTACK_SHOT, target);
        for (int i = 0; i < effects.size(); i++) {
            Particle particle = (Particle) effects.get(i);
            particle.update();
            if (particle.age >= particle.lifetime) {
                effects.remove(particle);
                i--;
            }
        }
        if (frame == 13) {
            spawnHitEffect(ATTACK_VOLLEY, target);
            for (int i = 0; i < 3; i++) {
                Particle particle = new Particle();
                // The particles start at the caster's lifted height, since lift is 50 at frame 13.
                particle.y = sourceY - caster.lift + 7 * i;
                particle.x = sourceX;
                particle.velocityX = -3;
                if (facing == 0)
                    particle.velocityX = 3;
                particle.type = 0;
                particle.lifetime = 4;
                effects.add(particle);
            }
        }
        // Lift is reset only here, after the last particle expires.
        if (frame >= duration && effects.size() == 0) {
            shake(3, 5, 10, false);
            caster.lift = 0;
            finishAction();
        }
    }

    private void updateRetreat2() {
        if (frame <= duration && !checkTarget(1)) {
            if (frame < 5) {
                // Lift climbs 0, 40, 80, 120, 160 over frames 0 to 4. At frame 5 it is set to 100
                // above the target, then dropped to 0 at frame 6.
                caster.lift = 40 * frame;
                caster.driftX = moveSpeed;
            } else if (frame < 8)
                caster.hidden = true;
            if (frame == 5) {
                // The caster is placed directly above the target while hidden.
                caster.x = targetX;
                caster.driftX = 0;
                caster.lift = 100;
            }
            if (frame == 6) {
                shake(2, 5, 10, false);
                caster.lift = 0;
                spawnHitEffect(ATTACK_VOLLEY, target);
                EffectSpawner.spawn((short) 1, 0, targetX + MathUtil.spread(5), target.y - target.height / 2 + MathUtil.spread(5), facing, context);
                EffectSpawner.spawn((short) 90, 0, targetX, target.y + 10, facing, context);
            }
            return;
        }
        if (!checkTarget(1)) {
            // homeX is updated so the caster stays where the move took it.
            caster.homeX = sourceX;
            caster.hidden = false;
            caster.lift = 0;
        }
        spawnHitEffect(ATTACK_SHOT, target);
        finishAction();
    }

    private void updateSpin2() {
        // There is no return after finishAction, so the movement steps below still run on the
        // finishing frame.
        if (frame > duration || checkTarget(1)) {
            if (!checkTarget(1)) {
                caster.homeX = sourceX;
                caster.lift = 0;
                caster.driftX = 0;
            }
            finishAction();
        }
        if (frame < 3) {
            // Frames 0 to 2 rise 0, 10, 20. Frames 3 to 5 fall 30, 20, 10, and frame 6 lands at 0.
            caster.lift = 10 * frame;
            caster.driftX = moveSpeed;
        } else if (frame < 6) {
            caster.lift = 10 * (6 - frame);
            caster.driftX = moveSpeed;
        }
        if (frame == 6) {
            caster.lift = 0;
            caster.driftX = 0;
        }
        if (frame == 17) {
            // The caster turns around, and the sign of moveSpeed follows the new facing. The
            // second hop therefore travels back the other way.
            caster.facing = caster.facing == 0 ? 2 : 0;
            moveSpeed = 20;
            if (caster.facing == 0)
                moveSpeed = -20;
            spawnHitEffect(ATTACK_SHOT, target);
        }
        if (frame == 8 || frame == 13)
            EffectSpawner.spawn((short) 1, 0, targetX + MathUtil.spread(5), target.y - target.height / 2 + MathUtil.spread(5), facing, context);
        if (frame > 17) {
            if (frame < 22) {
                // The second hop rises 5 to 20 over frames 18 to 21, then falls 15 to 0 over
                // frames 22 to 25.
                caster.lift = 5 * (frame - 17);
                caster.driftX = moveSpeed;
            } else if (frame < 26) {
                caster.lift = 5 * (25 - frame);
                caster.driftX = moveSpeed;
            }
        }
    }
}
