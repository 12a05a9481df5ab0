package game5;

public final class BossStage extends Effect3 {
    private int[][] scatterOffsets;
    private Actor targetActor;
    private ObjectList trails;
    private ObjectList projectiles;
    private int anchorX;
    private int velocityX;
    private int velocityY;
    private int angle;

    // Picks one of four axis-aligned directions at random and derives the velocity from it.
    private void initRandomDirection() {
        // The default branch is never reached for values 0 to 3, and it leaves angle unchanged.
        switch (MathUtil.nextInt(4)) {
            case 0:
                angle = 90;
                break;
            case 1:
                angle = 270;
                break;
            case 2:
                angle = 180;
                break;
            case 3:
                angle = 0;
                break;
            default:
                break;
        }
        speed = 4096;
        moveX = 0;
        moveY = 0;
        counter = 0;
        // Fixed-point step: the trig table is scaled by 1024, so with speed 4096 and angle 0 this
        // gives velocityX = 4096 * 1024 >> 10 = 4096 and velocityY = 0.
        velocityX = speed * MathUtil.cos(angle) >> 10;
        velocityY = speed * MathUtil.sin(angle) >> 10;
    }

    // Builds one trajectory from above the caster towards each listed target that still exists.
    private void initTargetedShots() {
        bodyAnim = new Animation(100, 15, 20);
        // Kind 58 overrides the animation and start height set here, starting 80 above the caster
        // instead of 55.
        y = caster.y - 55;
        if (caster.kind == 58) {
            bodyAnim = new Animation(366, 15, 20);
            y = caster.y - 80;
        }
        hitRadius = 20;
        for (int i = 0; i < targets.size(); i++) {
            TargetEntry entry;
            Actor actor;
            // Entries that are null or whose actor no longer exists are skipped, so the trail list
            // can end up shorter than the target list, or empty.
            if ((entry = (TargetEntry) targets.get(i)) != null && (actor = Actor.find((int) entry.targetId, entry.targetType)) != null) {
                Trajectory trajectory = new Trajectory(x, y);
                // The aim point is the target's vertical midpoint, y minus half its height, rather
                // than its feet.
                buildTrajectory(actor.x - x, actor.y - actor.height / 2 - y, trajectory, x, y, actor.x, actor.y - actor.height / 2);
                trajectory.direction = 0;
                // Direction stays 0 when the target is level with or left of the start, and
                // becomes 2 only when it is strictly to the right.
                if (actor.x > x) {
                    trajectory.direction = 2;
                }
                trails.add(trajectory);
            }
        }
    }

    private void initOnTarget() {
        bodyAnim = new Animation(356, 40, 80);
        effectAnim = new Animation(183, 20, 54);
        // targetActor must be non-null before this runs, because its y is read without a check.
        targetY = targetActor.y;
        duration = 22;
    }

    private void initAtCaster() {
        duration = 20;
        y = caster.y;
        bodyAnim = new Animation(200, 54, 70, 40, 52);
        caster.highlighted = true;
        if (typeId == 235) {
            hitRadius = 120;
            effectAnim = new Animation(118, 62, 64);
        }
    }

    private void initScatter() {
        bodyAnim = new Animation(183, 20, 54);
        effectAnim = new Animation(330, 46, 49);
        scatterOffsets = new int[][]{{-5, -15}, {5, 15}, {15, -5}, {-15, 5}, {-10, -10}, {10, 10}};
        y = caster.y;
        duration = 18;
        hitRadius = 24;
        if (typeId == 301) {
            anchorX = x + 30 * facing;
            extraAnim = new Animation(416, 4);
            int offsetX = anchorX - x;
            // Both shots begin from the same horizontal offset, 30 * facing, one at three quarters
            // and one at half the caster's height.
            projectiles.add(buildTrajectory(offsetX, 0, new Trajectory(), x, y - caster.height / 4 * 3, targetX, targetY));
            projectiles.add(buildTrajectory(offsetX, 0, new Trajectory(), x, y - caster.height / 2, targetX, targetY));
        }
    }

    private void initTwinBurst() {
        bodyAnim = new Animation(118, 62, 64);
        if (typeId == 244) {
            effectAnim = new Animation(138, 62, 64);
        }
        duration = 30;
        // Two effects are spawned side by side, 10 to each side of x, at the caster's mid-height.
        World.spawnEffect((short) 30, 0, x + 10, caster.y - caster.height / 2, 600, damage, side);
        World.spawnEffect((short) 30, 0, x - 10, caster.y - caster.height / 2, 600, damage, side);
        y = caster.y;
    }

    private void initDoubleBurst() {
        bodyAnim = new Animation(310, 73, 59);
        effectAnim = new Animation(311, 149, 179);
        World.spawnEffect((short) 30, 0, x + 10, caster.y - caster.height / 2, 400, damage, side);
        World.spawnEffect((short) 30, 0, x - 10, caster.y - caster.height / 2, 400, damage, side);
        duration = 50;
        // This lasts 70 ticks when the player casts it, otherwise 50.
        if (caster == World.player) {
            duration = 70;
        }
    }

    // The variant and frame sequence depend on which statuses the caster currently has.
    private void initWave() {
        bodyAnim = new Animation(274, 23, 74, 3);
        this.variant = 0;
        moveX = facing * 12;
        anchorX = x;
        World.spawnEffect((short) 30, 0, x + facing * 20, caster.y - caster.height / 2, 400, damage, side);
        // anchorX keeps the original x, and the body then starts 24 behind it against the facing
        // direction.
        x = anchorX - facing * 24;
        duration = 20;
        if (caster.statuses != null) {
            for (int i = 0; i < caster.statuses.size(); i++) {
                Status status;
                // The first matching status decides the variant; status 2040 or 2064 wins over a
                // later 2061, and with no match the variant stays 0.
                if ((status = (Status) caster.statuses.get(i)).typeId == 2040 || status.typeId == 2064) {
                    effectAnim = new Animation(273, 24, 24, 4);
                    this.variant = 1;
                    break;
                }
                if (status.typeId == 2061) {
                    effectAnim = new Animation(273, 24, 24, 4);
                    this.variant = 3;
                    break;
                }
            }
        }
        // Variant 0 plays 23 frames, and every other variant plays 20 frames that reach frame
        // index 4.
        if (this.variant == 0) {
            int[] frames = new int[23];
            frames[0] = 1;
            frames[2] = 1;
            frames[4] = 1;
            frames[7] = 1;
            frames[8] = 1;
            frames[9] = 2;
            frames[10] = 2;
            frames[11] = 2;
            frames[12] = 2;
            frames[13] = 2;
            frames[14] = 2;
            frames[15] = 2;
            frames[16] = 2;
            frames[17] = 2;
            frames[18] = 2;
            frames[19] = 2;
            frames[20] = 2;
            frames[21] = 2;
            frames[22] = 2;
            frameSequence = frames;
        } else {
            int[] frames = new int[20];
            frames[0] = 1;
            frames[2] = 1;
            frames[4] = 1;
            frames[7] = 1;
            frames[8] = 2;
            frames[9] = 2;
            frames[10] = 3;
            frames[11] = 3;
            frames[12] = 4;
            frames[13] = 4;
            frames[14] = 4;
            frames[15] = 4;
            frames[16] = 4;
            frames[17] = 4;
            frames[18] = 4;
            frames[19] = 4;
            frameSequence = frames;
        }
        if (typeId == 242) {
            // Effect 147 inherits this variant and spawns 120 ahead in the facing direction.
            World.spawnEffect((short) 147, (byte) this.variant, x + facing * 120, caster.y - caster.height / 2, 400, damage, side);
        }
    }

    private void initAimed() {
        bodyAnim = new Animation(100, 15, 20);
        hitRadius = 20;
        y = caster.y - 55;
        aim(targetX - x, targetY - y, null);
    }

    private void initOnTargetLow() {
        bodyAnim = new Animation(118, 62, 64, 47, 48);
        // targetActor must be set before this runs, and the effect lands 5 below the target's y.
        targetY = targetActor.y + 5;
        drawMode = 2;
        duration = 8;
    }

    private void initAimedSmall() {
        hitRadius = 16;
        bodyAnim = new Animation(213, 15, 15);
        aim(targetX - x, targetY - y, null);
    }
}
