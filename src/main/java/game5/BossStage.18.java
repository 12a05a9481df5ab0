package game5;

/**
 * Timed effect sequences; each update method advances one sequence by one tick.
 */
public final class BossStage extends Effect3 {

    private int spawnIndex;
    private int[][] offsets2;
    private Actor target;
    private ObjectList2 bullets;
    private ObjectList2 particles;
    private ObjectList2 effects;
    // anchorX is kept in thousandths of a pixel
    private int anchorX;
    private int anchorY;

    private void updateProjectiles3() {
        int i;
        Particle p2;
        Projectile p;
        for (i = 0; i < bullets.size(); i++) {
            p = (Projectile) bullets.get(i);
            // Each tick every shot leaves a random-frame particle at its current point; these
            // particles are dropped after 2 ticks, which makes a short trail.
            p2 = new Particle(p.x, p.y);
            p2.frame = MathUtil.randomInt(sprite.frameCount);
            particles.add(p2);
            p.update();
            if (p.age >= p.scale) {
                GameScreen2.addEffect((short) 1, 0, p.target.x + MathUtil.randomOffset(5), p.target.y - p.target.height / 2 + MathUtil.randomOffset(5), side, owner);
                bullets.remove(p);
                i--;
            }
        }
        for (i = 0; i < particles.size(); i++) {
            p2 = (Particle) particles.get(i);
            p2.age++;
            if (p2.age >= 2) {
                particles.remove(p2);
                i--;
            }
        }
        // The spawn shots are aimed only once, at phase 2, and each one keeps its actor as the
        // target for its impact effect.
        if (tickCount == 2) {
            for (i = 0; i < spareN2.size(); i++) {
                ItemData it = (ItemData) spareN2.get(i);
                if (it != null) {
                    Actor t = Actor.find((int) it.id, it.type);
                    if (t != null) {
                        Projectile pr = new Projectile();
                        pr = computeScale(t.x - posX, (t.y - t.height / 2) - posY, pr);
                        pr.target = t;
                        bullets.add(pr);
                    }
                }
            }
        }
        if (tickCount >= scale && bullets.size() == 0) {
            finish();
        }
    }

    private void updateIntro2() {
        // Ends early if checkTarget(1) is true; the caster's aim is reset to the center only when
        // that check is false.
        if (tickCount >= scale || checkTarget(1)) {
            if (!checkTarget(1)) {
                player.targetX = posX;
            }
            finish();
            return;
        }
        // Glow rises by 70 per phase up to phase 4 (280), holds at 330 for phases 5 to 10, then
        // falls by 110 per phase until it reaches 0 at 13.
        if (tickCount < 5) {
            player.glow = 70 * tickCount;
        } else {
            if (tickCount >= 5 && tickCount <= 10) {
                player.glow = 330;
            } else {
                if (tickCount <= 13) {
                    player.glow = (13 - tickCount) * 110;
                }
            }
        }
        if (tickCount == 10) {
            // Returns the caster home at phase 10, while the glow is still at its peak.
            player.x = savedX;
            player.y = savedY;
        }
        if (tickCount == 13) {
            shake(3, 5, 10, false);
            player.glow = 0;
            if (!checkTarget(2)) {
                GameScreen2.addEffect((short) 1, 0, savedX + MathUtil.randomOffset(5), target.y - target.height / 2 + MathUtil.randomOffset(5), side, owner);
            }
            GameScreen2.addEffect((short) 9, 0, savedX, savedY, side, owner);
            applyHandling(2, target);
            if (animationId == 22) {
                GameScreen2.addEffect((short) 45, 0, savedX, savedY + 20, side, owner);
            }
        }
    }

    private void updateWave2() {
        int i;
        Particle p;
        if (tickCount == 12) {
            // With more than one spawn, each spawn found gets the hit; otherwise only the main
            // target does.
            if (spareN2.size() > 1) {
                ItemData it;
                Actor t;
                for (i = 0; i < spareN2.size(); i++) {
                    it = (ItemData) spareN2.get(i);
                    if (it != null) {
                        t = Actor.find((int) it.id, it.type);
                        if (t != null) {
                            applyHandling(1, t);
                        }
                    }
                }
            } else {
                applyHandling(1, target);
            }
            GameScreen2.addEffect((short) 8, 0, savedX, savedY, side, owner);
            p = new Particle(posX + offsets2[4][0], posY + 30);
            p.vx = -10;
            // Facing 2 sends the shot right; all other facings send it left.
            if (side == 2) {
                p.vx = 10;
            }
            p.width = 12;
            bullets.add(p);
        }
        if (tickCount == 13) {
            shake(1, 6, 12, false);
            int xOff = -10;
            if (side == 2) {
                xOff = 10;
            }
            GameScreen2.addEffect((short) 62, 0, posX + offsets2[4][0], posY + 30, posX + offsets2[4][0] + (xOff * 12), posY + 30, side, owner);
        }
        for (i = 0; i < bullets.size(); i++) {
            p = (Particle) bullets.get(i);
            p.update();
            // The shot flickers between frames 0 and 1 and shows frame 2 for its last two ticks.
            if (p.age < (p.width - 2)) {
                p.frame = MathUtil.randomInt(2);
            } else {
                p.frame = 2;
            }
            if (tickCount % 3 == 0) {
                GameScreen2.addEffect((short) 59, 0, p.x, p.y, side, owner);
            }
            if (p.age >= p.width) {
                bullets.remove(p);
                i--;
            }
        }
        if (tickCount >= scale && bullets.size() == 0) {
            finish();
        }
    }

    private void updatePlayerShots() {
        int i;
        Projectile proj;
        Projectile pr;
        Projectile pr2;
        // Unlike the other sequences, this check does not return, so the rest of this tick still
        // runs after finish().
        if (tickCount >= scale && bullets.size() == 0 || checkTarget(3)) {
            if (!checkTarget(1) && player.charger != null) {
                player.charger.setLevel((byte) 0);
            }
            finish();
        }
        if (tickCount == 2) {
            shake(3, 5, 10, false);
            player.inputLocked = true;
            if (player.charger != null) {
                player.charger.setLevel((byte) 1);
            }
            proj = new Projectile();
            int sx = (target.x - posX);
            int sy = ((target.y - target.height / 2) - posY);
            proj.target = target;
            pr = computeScale(sx, sy, proj);
            pr.mode = 0;
            pr.dir = side;
            bullets.add(pr);
        }
        // mode 0 flies out, mode 1 strikes the target, mode 2 returns to the caster
        for (i = 0; i < bullets.size(); i++) {
            pr = (Projectile) bullets.get(i);
            pr.update();
            if (pr.age >= pr.scale) {
                // Input is unlocked and the charger level reset only when the returning shot
                // expires.
                if (pr.mode == 2) {
                    player.inputLocked = false;
                    if (player.charger != null) {
                        player.charger.setLevel((byte) 0);
                    }
                    bullets.remove(pr);
                    i--;
                } else if (pr.age == pr.scale) {
                    GameScreen2.addEffect((short) 8, 0, savedX, savedY, side, owner);
                    applyHandling(1, target);
                }
            }
            // After 8 ticks the outgoing shot turns into a strike aimed from its current point at
            // the target's middle, with the facing flipped.
            if (pr.mode == 0 && pr.age >= 8) {
                proj = new Projectile();
                int sx = (target.x - pr.x);
                int sy = ((target.y - target.height / 2) - pr.y);
                proj.target = target;
                pr2 = computeScaleInto(sx, sy, proj, pr.x, pr.y, target.x, target.y - target.height / 2);
                pr2.mode = 1;
                pr2.dir = side == 0 ? 2 : 0;
                bullets.add(pr2);
                bullets.remove(pr);
                i--;
            } else if (pr.age >= 22 && pr.mode == 1) {
                pauseTicks = 20;
                proj = new Projectile();
                pr2 = computeScaleInto(posX - pr.x, posY - pr.y, proj, pr.x, pr.y, posX, posY);
                pr2.mode = 2;
                pr2.dir = side;
                bullets.add(pr2);
                bullets.remove(pr);
                i--;
            }
        }
    }

    private void updateCountdown() {
        int i;
        Particle p;
        for (i = 0; i < bullets.size(); i++) {
            p = (Particle) bullets.get(i);
            p.age++;
        }
        if (tickCount == 6) {
            shake(3, 5, 10, false);
            if (spareN2.size() > 1) {
                ItemData it;
                Actor t;
                for (i = 0; i < spareN2.size(); i++) {
                    it = (ItemData) spareN2.get(i);
                    if (it != null) {
                        t = Actor.find((int) it.id, it.type);
                        if (t != null) {
                            GameScreen2.addEffect((short) 8, 0, t.x, t.y - t.height / 2, side, owner);
                            applyHandling(1, t);
                        }
                    }
                }
            } else {
                GameScreen2.addEffect((short) 8, 0, savedX, savedY, side, owner);
                applyHandling(1, target);
            }
        }
        if (tickCount >= scale) {
            finish();
        }
    }

    private void updateWarning() {
        if (tickCount >= scale || checkTarget(1)) {
            finish();
            return;
        }
        // Glow rises 0, 10, 20 over phases 10 to 12, then falls 30, 20, 10 over phases 13 to 15;
        // phase 16 clears the glow and tint and applies the hit.
        if (tickCount >= 10 && tickCount <= 16) {
            if (tickCount < 13) {
                player.glow = 10 * (tickCount - 10);
                player.tint = shade;
            } else {
                if (tickCount < 16) {
                    player.glow = 10 * (16 - tickCount);
                    player.tint = shade;
                }
            }
            if (tickCount == 16) {
                if (!checkTarget(2)) {
                    // Effects appear two-thirds of the way up the target; the shift by 1 doubles
                    // height / 3.
                    GameScreen2.addEffect((short) 25, 0, target.x, target.y - ((target.height / 3) << 1) + 10, side, owner);
                }
                player.glow = 0;
                player.tint = 0x000000;
                applyHandling(1, target);
            }
        }
        if (tickCount == 18) {
            GameScreen2.addEffect((short) 30, 0, posX, posY + 10, 200, side, owner);
        }
        if (tickCount == 26) {
            if (!checkTarget(2)) {
                shake(2, 5, 10, false);
                GameScreen2.addEffect((short) 25, 0, target.x, target.y - ((target.height / 3) << 1) + 5, side, owner);
            }
            player.glow = 0;
            player.tint = 0x000000;
            applyHandling(1, target);
        }
    }

    private void updateAlarm() {
        if (tickCount == 12 || tickCount == 27) {
            if (!checkTarget(2)) {
                shake(2, 5, 10, false);
                GameScreen2.addEffect((short) 25, 0, target.x, target.y - ((target.height / 3) << 1) + 10, side, owner);
                applyHandling(0, target);
            }
        }
        if (tickCount == 15) {
            GameScreen2.addEffect((short) 30, 0, posX, posY, 300, side, owner);
        }
        if (tickCount >= scale && bullets.size() == 0) {
            finish();
        }
    }

    private void updateVolleys() {
        int i;
        if (tickCount >= 10 && tickCount < scale && tickCount % 4 == 0) {
            // Every fourth phase from 10 fires. On phases that are multiples of 8, the next spawn
            // is targeted while any remain; other phases fire two random shots to the side the
            // caster faces.
            if (tickCount % 8 != 0 || spawnIndex >= spareN2.size()) {
                for (i = 0; i < 2; i++) {
                    Projectile proj = new Projectile();
                    // The horizontal reach is 120 give or take 30, and the vertical spread is give
                    // or take 50; the reach is flipped when facing is 0.
                    int r = 120 + MathUtil.randomOffset(30);
                    int rx = MathUtil.randomOffset(50);
                    if (side == 0) {
                        r = -r;
                    }
                    proj = computeScale(r, rx, proj);
                    bullets.add(proj);
                }
            } else {
                // spawnIndex advances even when the entry is null or the actor is gone, so each
                // spawn gets at most one try.
                ItemData it = (ItemData) spareN2.get(spawnIndex);
                spawnIndex++;
                if (it != null) {
                    Actor t = Actor.find((int) it.id, it.type);
                    if (t != null) {
                        Projectile proj = new Projectile();
                        proj.target = t;
                        proj = computeScale(t.x - posX, (t.y - t.height / 2) - posY, proj);
                        bullets.add(proj);
                    }
                }
                shake(3, 5, 10, false);
            }
        }
        Projectile pr;
        for (i = 0; i < bullets.size(); i++) {
            pr = (Projectile) bullets.get(i);
            pr.update();
            if (pr.age >= pr.scale) {
                GameScreen2.addEffect((short) 61, 0, pr.x, pr.y, side, owner);
                if (pr.target != null) {
                    applyHandling(0, pr.target);
                }
                bullets.remove(pr);
                i--;
            }
        }
        if (tickCount >= scale && bullets.size() == 0) {
            finish();
        }
    }

    private void updateDrops2() {
        if (tickCount == 10 || tickCount == 14 || tickCount == 18) {
            if (!checkTarget(2)) {
                Projectile proj = new Projectile();
                proj = computeScale(target.x - posX, (target.y - target.height / 2) - posY, proj);
                bullets.add(proj);
            }
        }
        Projectile pr;
        for (int i = 0; i < bullets.size(); i++) {
            pr = (Projectile) bullets.get(i);
            pr.update();
            if (pr.age >= pr.scale) {
                GameScreen2.addEffect((short) 61, 0, pr.x, pr.y, side, owner);
                // Each impact applies the effect with a one-in-three chance.
                if (MathUtil.randomInt(3) == 0) {
                    applyHandling(0, target);
                }
                bullets.remove(pr);
                i--;
            }
        }
        if (tickCount >= scale && bullets.size() == 0) {
            finish();
        }
    }

    private void updateBursts() {
        // A single shot is fired 4 phases before the end, so it has a short time to land before
        // the sequence drains.
        if (tickCount == scale - 4) {
            if (!checkTarget(2)) {
                Projectile proj = new Projectile();
                proj = computeScale(target.x - posX, (target.y - target.height / 2) - posY, proj);
                bullets.add(proj);
            }
        }
        int h = 0;
        Projectile pr;
        for (int i = 0; i < bullets.size(); i++) {
            pr = (Projectile) bullets.get(i);
            pr.update();
            h = 0;
            // Animation 150 selects variant 1 of effect 60, animation 113 selects variant 0, and
            // any other animation uses effects 34 and 87 instead.
            if (animationId == 150) {
                h = 1;
            } else if (animationId != 113) {
                h = 2;
            }
            if (pr.age >= pr.scale) {
                if (h < 2) {
                    GameScreen2.addEffect((short) 60, h, pr.x, pr.y, side, owner);
                } else {
                    GameScreen2.addEffect((short) 34, 0, pr.x, pr.y, side, owner);
                    GameScreen2.addEffect((short) 87, subtype, pr.x, pr.y, side, owner);
                }
                bullets.remove(pr);
                i--;
            }
        }
        if (tickCount >= scale && bullets.size() == 0) {
            finish();
        }
    }

    private void updateTeaser() {
        // Hits at phases 0, 3, 6 and 9.
        if (tickCount < 10 && tickCount % 3 == 0) {
            applyHandling(0, target);
            GameScreen2.addEffect((short) 1, 0, savedX + MathUtil.randomOffset(15), savedY + MathUtil.randomOffset(15), side, owner);
            shake(3, 5, 10, false);
        }
        if (tickCount >= scale) {
            finish();
        }
    }

    private void updateCharge3() {
        int i;
        Particle p;
        if (tickCount == 4) {
            for (i = 0; i < bullets.size(); i++) {
                p = (Particle) bullets.get(i);
                p.mode = 2;
            }
        }
        if (tickCount == 12) {
            for (i = 0; i < bullets.size(); i++) {
                p = (Particle) bullets.get(i);
                if (!checkTarget(1)) {
                    if (side == 0) {
                        p.x = (player.x + 20);
                    } else {
                        p.x = (player.x - 20);
                    }
                } else {
                    p.x = posX;
                }
                // Particles stack 4 pixels apart, starting 28 pixels above the caster, 20 pixels
                // ahead of it; if checkTarget(1) is true, they start at the center.
                p.y = (player.y - 28) + (i * 4);
                p.vx = shade;
            }
        }
        for (i = 0; i < bullets.size(); i++) {
            p = (Particle) bullets.get(i);
            p.update();
            // Only the first particle checks, every fourth phase, and it hits when it is within 30
            // pixels of the target horizontally.
            if (!checkTarget(2) && i == 0 && tickCount % 4 == 0 && MathUtil.abs(p.x - target.x) < 30) {
                GameScreen2.addEffect((short) 1, 0, target.x + MathUtil.randomOffset(5), target.y - target.height / 2 + MathUtil.randomOffset(5), side, owner);
                applyHandling(0, target);
            }
        }
        if (tickCount >= scale) {
            if (!checkTarget(1)) {
                player.finished = true;
                player.tint = 0;
            }
            finish();
        } else {
            if (tickCount >= 12) {
                if (!checkTarget(1)) {
                    player.tint = shade;
                }
            }
        }
    }

    private void updateSwarm2() {
        ItemData it;
        Actor t;
        Projectile p;
        if (tickCount > 10 && tickCount < scale && tickCount % 4 == 0) {
            if (spawnIndex < spareN2.size()) {
                it = (ItemData) spareN2.get(spawnIndex);
                spawnIndex++;
                if (it != null) {
                    t = Actor.find((int) it.id, it.type);
                    if (t != null) {
                        p = new Projectile();
                        p = computeScale(t.x - posX, (t.y - t.height / 2) - posY, p);
                        // After the spawns run out, shots land within 30 pixels of the main
                        // target; while checkTarget(2) is true, no shots are added.
                        p.mode = MathUtil.randomInt(3);
                        p.target = t;
                        particles.add(p);
                    }
                }
            } else {
                if (!checkTarget(2)) {
                    p = new Projectile();
                    p = computeScale((target.x + MathUtil.randomOffset(30)) - posX, (target.y + MathUtil.randomOffset(30)) - target.height / 2 - posY, p);
                    p.mode = MathUtil.randomInt(3);
                    particles.add(p);
                }
            }
        }
        for (int i = 0; i < particles.size(); i++) {
            p = (Projectile) particles.get(i);
            p.update();
            if (p.age >= p.scale) {
                if (p.target != null) {
                    GameScreen2.addEffect((short) 55, 0, p.target.x, p.target.y - (p.target.height / 2), p.target.classId, p.target.team, side, owner);
                } else {
                    GameScreen2.addEffect((short) 55, 0, p.x, p.y, side, owner);
                }
                particles.remove(p);
                i--;
            }
        }
        if (tickCount >= scale && particles.size() == 0) {
            finish();
        }
    }

    private void updateBounce2() {
        Particle p;
        for (int i = 0; i < bullets.size(); i++) {
            p = (Particle) bullets.get(i);
            // Particles bounce vertically between 0 and -30; the direction flips only when a
            // particle moves past a bound.
            if (p.vy > 0 && p.y >= 0 || p.vy < 0 && p.y <= -30) {
                p.vy = -p.vy;
            }
            p.y += p.vy;
        }
        if (tickCount == 30) {
            if (!checkTarget(1)) {
                player.x = savedX;
                player.y = savedY;
            }
        }
        if (tickCount >= scale) {
            finish();
        }
    }

    private void updateSpiral() {
        // Gravity is added to velY before the anchor moves, so the first tick already falls by the
        // gravity amount.
        velY += gravity;
        anchorX += velX;
        anchorY += velY;
        // Exactly at endPhase the anchor snaps back to home; later ticks only drain the trail
        // until it is empty, then finish.
        if (tickCount == scale) {
            anchorX = savedX * 1000;
            // Only x is rescaled on reset; anchorY holds whole pixels, so homeY is stored as is.
            anchorY = savedY;
            GameScreen2.addEffect((short) 68, 0, savedX, savedY + 10, side, owner);
        }
        if (tickCount < scale) {
            // The loop body runs exactly once, so one trail particle is added per tick until
            // endPhase.
            for (int i = 0; i <= 0; i++) {
                Particle p = new Particle();
                // Divides back to pixels; 120250 / 1000 places the particle at x 120.
                p.x = (anchorX / 1000);
                p.y = anchorY;
                if (MathUtil.randomInt(3) == 0) {
                    p.sheet = sprite;
                } else {
                    p.sheet = sprite2;
                }
                bullets.add(p);
            }
        } else if (bullets.size() == 0) {
            finish();
        }
        for (int i = 0; i < bullets.size(); i++) {
            Particle p = (Particle) bullets.get(i);
            p.age++;
            if (p.age >= 8) {
                bullets.remove(p);
                i--;
            }
        }
    }

    private void updateScrollLeft() {
        if (tickCount > 10) {
            for (int i = 0; i < effects.size(); i++) {
                Projectile p = (Projectile) effects.get(i);
                p.age++;
            }
        }
        // This sequence is timed by game ticks since the start, not by phase.
        if (GameScreen.lastTimeMillis - source >= timer) {
            finish();
        }
    }

    private void updateTimer() {
        if (tickCount == 5) {
            if (!checkTarget(1)) {
                // The last argument is the ticks left minus 200, cast to short; the value is
                // negative once fewer than 200 ticks remain.
                GameScreen2.addEffect((short) 30, 2, player.x, player.y - player.height / 2, (short) (int) (timer - (GameScreen.lastTimeMillis - source) - 200), side, owner);
            }
        }
        if (GameScreen.lastTimeMillis - source >= timer) {
            finish();
        }
    }

    private void updateRain3() {
        int i;
        Particle p;
        if (tickCount == 5) {
            if (!checkTarget(1)) {
                GameScreen2.addEffect((short) 30, 2, player.x, player.y - player.height / 2, (short) (int) (timer - (GameScreen.lastTimeMillis - source) - 200), side, owner);
                // Locks the center to the caster's position at phase 5, so the rain columns at
                // phases 20 and 40 line up with where the caster stood.
                posX = player.x;
                posY = player.y;
            }
        }
        if (tickCount == 20 || tickCount == 40) {
            for (i = 0; i < 4; i++) {
                p = new Particle();
                // Four shots in a column, 20 pixels apart, starting 20 pixels to the side given by
                // sideSign and moving 40 pixels in that direction.
                p.x = (posX + dir * 20);
                p.y = (posY - 30) + i * 20;
                p.vx = dir * 40;
                bullets.add(p);
            }
        }
        for (i = 0; i < particles.size(); i++) {
            p = (Particle) particles.get(i);
            p.age++;
            // Trail particles hold frame 0 for 6 ticks, then advance one frame every other tick,
            // and are dropped after frame 2.
            if (p.age > 6) {
                if (p.age % 2 == 0) {
                    p.frame++;
                }
            }
            if (p.frame > 2) {
                particles.remove(p);
                i--;
            }
        }
        for (i = 0; i < bullets.size(); i++) {
            p = (Particle) bullets.get(i);
            p.age++;
            // Every third tick (ages 1, 4, 7, ...) a shot leaves a trail particle where it stands,
            // then jumps; this gives visible steps instead of a smooth slide.
            if (p.age % 3 == 1) {
                Particle p2 = new Particle();
                p2.x = p.x;
                p2.y = p.y;
                particles.add(p2);
                p.x += p.vx;
            }
            if (p.age > 13) {
                // Removal does not step i back, so the next shot moves into this slot and is not
                // aged until the following tick.
                bullets.remove(p);
            }
        }
        if (GameScreen.lastTimeMillis - source >= timer) {
            finish();
        }
    }

    private void updateFlash() {
        // Fires at phases 3, 9, 15, 21 and 27.
        if (tickCount < 30 && tickCount % 6 == 3) {
            shake(3, 5, 10, false);
            for (int i = 0; i < 4; i++) {
                // Each burst moves 40 pixels further out: phase 3 uses offset 20, phase 9 uses 60,
                // and so on, up to phase 27 using 180.
                GameScreen2.addEffect((short) 52, 0, posX + dir * 20 + dir * (tickCount / 6) * 40, (posY - 30) + i * 20, side, owner);
            }
        }
        if (tickCount >= scale) {
            finish();
        }
    }

    private void updateShield() {
        for (int i = 0; i < effects.size(); i++) {
            Projectile p = (Projectile) effects.get(i);
            if (p.age == 0) {
                shake(2, 6, 10, false);
                GameScreen2.addEffect((short) 63, 0, p.x, p.y, side, owner);
                GameScreen2.addEffect((short) 59, 0, p.x, p.y, side, owner);
            }
            p.age++;
            if (p.age >= 8) {
                effects.remove(p);
                i--;
            }
        }
        if (tickCount >= scale && effects.size() == 0) {
            finish();
        }
    }

    private void updateScroll() {
        if (tickCount > 25) {
            for (int i = 0; i < effects.size(); i++) {
                Projectile p = (Projectile) effects.get(i);
                p.age++;
            }
        }
        if (GameScreen.lastTimeMillis - source >= timer) {
            finish();
        }
    }

    private void updateTarget() {
        if (tickCount == 5) {
            GameScreen2.addEffect((short) 30, 2, player.x, player.y - player.height / 2, (short) (int) (timer - (GameScreen.lastTimeMillis - source) - 200), side, owner);
        }
        // now and then hit the next other actor within range, resuming after the last one hit
        if (MathUtil.randomInt(6) == 0) {
            // Scans from spawnIndex, so each hit resumes after the actor last hit; the caster
            // itself is skipped.
            for (int vk = spawnIndex; vk < GameScreen2.players.size(); vk++) {
                Actor p = (Actor) GameScreen2.players.get(vk);
                // When the scan begins at the last slot, the index is wrapped to 0 in advance, so
                // the next scan starts over even if nothing in range is found.
                if (spawnIndex == GameScreen2.players.size() - 1) {
                    spawnIndex = 0;
                }
                if (p != player) {
                    // Only actors within 220 units of the caster are eligible; at most one is hit
                    // per roll.
                    if (Actor.distance(player.x, player.y, p.x, p.y) <= 220) {
                        // Remembers the slot after the hit actor, wrapping to 0 past the end; for
                        // example with 4 actors, a hit at slot 3 resets the index to 0.
                        spawnIndex = vk + 1;
                        if (spawnIndex >= GameScreen2.players.size()) {
                            spawnIndex = 0;
                        }
                        GameScreen2.addEffect((short) 22, 0, p.x, p.y - p.height / 2, player.classId, player.team, (byte) player.mode, owner);
                        break;
                    }
                }
            }
        }
        // Ends when the time budget runs out or when checkTarget(1) reports true, whichever comes
        // first.
        if (GameScreen.lastTimeMillis - source >= timer || checkTarget(1)) {
            finish();
        }
    }

    private void updateRings() {
        int i = 0;
        Particle p;
        if (tickCount == 2) {
            i = 0;
            for (int k = 0; k < 8; k++) {
                i %= 360;
                // The ring is elliptical with radii 43 by 23; cos and sin appear to be scaled by
                // 1000, so dividing by 1000 gives whole pixels.
                p = new Particle(posX + MathUtil.cos(i) * 43 / 1000, posY + MathUtil.sin(i) * 23 / 1000);
                bullets.add(p);
                GameScreen2.addEffect((short) 66, 0, p.x, p.y, side, owner);
                i += 45;
            }
        }
        if (tickCount == 8) {
            i = 22;
            for (int k = 0; k < 12; k++) {
                i %= 360;
                p = new Particle(posX + MathUtil.cos(i) * 65 / 1000, posY + MathUtil.sin(i) * 40 / 1000);
                bullets.add(p);
                GameScreen2.addEffect((short) 66, 0, p.x, p.y, side, owner);
                i += 30;
            }
        }
        if (tickCount == 14) {
            i = 45;
            shake(2, 6, 12, false);
            for (int k = 0; k < 16; k++) {
                i %= 360;
                p = new Particle(posX + MathUtil.cos(i) * 100 / 1000, posY + MathUtil.sin(i) * 65 / 1000);
                bullets.add(p);
                GameScreen2.addEffect((short) 66, 0, p.x, p.y, side, owner);
                // A step of 22 degrees over 16 points covers 352 degrees, so this ring does not
                // quite close.
                i += 22;
            }
        }
        Particle p2;
        for (i = 0; i < bullets.size(); i++) {
            p2 = (Particle) bullets.get(i);
            p2.age++;
            if (p2.age >= 8) {
                bullets.remove(p2);
                i--;
            }
        }
        if (tickCount >= scale) {
            finish();
        }
    }

}
