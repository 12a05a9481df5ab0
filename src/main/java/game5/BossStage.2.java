package game5;

public final class BossStage extends Effect3 {
    private int[][] offsets3;
    private Actor target;
    private ObjectList2 bullets;
    private ObjectList2 particles;
    private int anchorX;
    private int offsetX;
    private int offsetY;
    private int heading;

    // Picks one of four axis-aligned directions at random and derives the velocity from it.
    private void initRandomDirection() {
        // The default branch is never reached for values 0 to 3, and it leaves angle unchanged.
        switch (MathUtil.nextInt(4)) {
            case 0:
                heading = 90;
                break;
            case 1:
                heading = 270;
                break;
            case 2:
                heading = 180;
                break;
            case 3:
                heading = 0;
                break;
            default:
                break;
        }
        speed = 4096;
        velX = 0;
        velY = 0;
        stepCount = 0;
        // Fixed-point step: the trig table is scaled by 1024, so with speed 4096 and angle 0 this
        // gives velocityX = 4096 * 1024 >> 10 = 4096 and velocityY = 0.
        offsetX = speed * MathUtil.cos(heading) >> 10;
        offsetY = speed * MathUtil.sin(heading) >> 10;
    }

    // Builds one trajectory from above the caster towards each listed target that still exists.
    private void initTargetedShots() {
        sprite = new TileImage(100, 15, 20);
        // Kind 58 overrides the animation and start height set here, starting 80 above the caster
        // instead of 55.
        posY = player.y - 55;
        if (player.kind == 58) {
            sprite = new TileImage(366, 15, 20);
            posY = player.y - 80;
        }
        maxSpeed = 20;
        for (int i = 0; i < spareN2.size(); i++) {
            ItemData entry;
            Actor actor;
            // Entries that are null or whose actor no longer exists are skipped, so the trail list
            // can end up shorter than the target list, or empty.
            if ((entry = (ItemData) spareN2.get(i)) != null && (actor = Actor.find((int) entry.id, entry.type)) != null) {
                Projectile trajectory = new Projectile(posX, posY);
                // The aim point is the target's vertical midpoint, y minus half its height, rather
                // than its feet.
                computeScaleInto(actor.x - posX, actor.y - actor.height / 2 - posY, trajectory, posX, posY, actor.x, actor.y - actor.height / 2);
                trajectory.dir = 0;
                // Direction stays 0 when the target is level with or left of the start, and
                // becomes 2 only when it is strictly to the right.
                if (actor.x > posX) {
                    trajectory.dir = 2;
                }
                bullets.add(trajectory);
            }
        }
    }

    private void initOnTarget() {
        sprite = new TileImage(356, 40, 80);
        sprite2 = new TileImage(183, 20, 54);
        // targetActor must be non-null before this runs, because its y is read without a check.
        boundY = target.y;
        scale = 22;
    }

    private void initAtCaster() {
        scale = 20;
        posY = player.y;
        sprite = new TileImage(200, 54, 70, 40, 52);
        player.highlighted = true;
        if (animationId == 235) {
            maxSpeed = 120;
            sprite2 = new TileImage(118, 62, 64);
        }
    }

    private void initScatter() {
        sprite = new TileImage(183, 20, 54);
        sprite2 = new TileImage(330, 46, 49);
        offsets3 = new int[][]{{-5, -15}, {5, 15}, {15, -5}, {-15, 5}, {-10, -10}, {10, 10}};
        posY = player.y;
        scale = 18;
        maxSpeed = 24;
        if (animationId == 301) {
            anchorX = posX + 30 * dir;
            sprite3 = new TileImage(416, 4);
            int offsetX = anchorX - posX;
            // Both shots begin from the same horizontal offset, 30 * facing, one at three quarters
            // and one at half the caster's height.
            particles.add(computeScaleInto(offsetX, 0, new Projectile(), posX, posY - player.height / 4 * 3, boundX, boundY));
            particles.add(computeScaleInto(offsetX, 0, new Projectile(), posX, posY - player.height / 2, boundX, boundY));
        }
    }

    private void initTwinBurst() {
        sprite = new TileImage(118, 62, 64);
        if (animationId == 244) {
            sprite2 = new TileImage(138, 62, 64);
        }
        scale = 30;
        // Two effects are spawned side by side, 10 to each side of x, at the caster's mid-height.
        GameScreen2.addEffect((short) 30, 0, posX + 10, player.y - player.height / 2, 600, side, owner);
        GameScreen2.addEffect((short) 30, 0, posX - 10, player.y - player.height / 2, 600, side, owner);
        posY = player.y;
    }

    private void initDoubleBurst() {
        sprite = new TileImage(310, 73, 59);
        sprite2 = new TileImage(311, 149, 179);
        GameScreen2.addEffect((short) 30, 0, posX + 10, player.y - player.height / 2, 400, side, owner);
        GameScreen2.addEffect((short) 30, 0, posX - 10, player.y - player.height / 2, 400, side, owner);
        scale = 50;
        // This lasts 70 ticks when the player casts it, otherwise 50.
        if (player == GameScreen2.gameData) {
            scale = 70;
        }
    }

    // The variant and frame sequence depend on which statuses the caster currently has.
    private void initMeteor() {
        sprite = new TileImage(274, 23, 74, 3);
        this.subtype = 0;
        velX = dir * 12;
        anchorX = posX;
        GameScreen2.addEffect((short) 30, 0, posX + dir * 20, player.y - player.height / 2, 400, side, owner);
        // anchorX keeps the original x, and the body then starts 24 behind it against the facing
        // direction.
        posX = anchorX - dir * 24;
        scale = 20;
        if (player.buffs != null) {
            for (int i = 0; i < player.buffs.size(); i++) {
                BuffEffect status;
                // The first matching status decides the variant; status 2040 or 2064 wins over a
                // later 2061, and with no match the variant stays 0.
                if ((status = (BuffEffect) player.buffs.get(i)).effectType == 2040 || status.effectType == 2064) {
                    sprite2 = new TileImage(273, 24, 24, 4);
                    this.subtype = 1;
                    break;
                }
                if (status.effectType == 2061) {
                    sprite2 = new TileImage(273, 24, 24, 4);
                    this.subtype = 3;
                    break;
                }
            }
        }
        // Variant 0 plays 23 frames, and every other variant plays 20 frames that reach frame
        // index 4.
        if (this.subtype == 0) {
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
            curveTable = frames;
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
            curveTable = frames;
        }
        if (animationId == 242) {
            // Effect 147 inherits this variant and spawns 120 ahead in the facing direction.
            GameScreen2.addEffect((short) 147, (byte) this.subtype, posX + dir * 120, player.y - player.height / 2, 400, side, owner);
        }
    }

    private void initAimed() {
        sprite = new TileImage(100, 15, 20);
        maxSpeed = 20;
        posY = player.y - 55;
        computeScale(boundX - posX, boundY - posY, null);
    }

    private void initOnTargetLow() {
        sprite = new TileImage(118, 62, 64, 47, 48);
        // targetActor must be set before this runs, and the effect lands 5 below the target's y.
        boundY = target.y + 5;
        layer = 2;
        scale = 8;
    }

    private void initAimedSmall() {
        maxSpeed = 16;
        sprite = new TileImage(213, 15, 15);
        computeScale(boundX - posX, boundY - posY, null);
    }
}
