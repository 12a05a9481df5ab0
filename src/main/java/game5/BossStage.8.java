package game5;

/**
 * Effect animations driven by the stage counter; each tick method plays one kind of effect
 * and finishes once the end stage is reached.
 */
final public class BossStage extends Effect3
{
    private int[][] offsets;
    private int pulseRadius;
    // Roster entries already targeted
    private int spawnIndex;
    private int slideDir;
    private int phaseCount;
    private int[][] patterns;
    private int[][] paths;
    private int category;
    private TileImage[] layers;
    private boolean active;
    private Actor target;
    private ObjectList2 bullets;
    private ObjectList2 particles;
    private int savedX;
    private int savedY;

    /**
     * Strike launched at stage 4 toward the aim target, which is hit when the strike reaches age 10.
     * The player is locked from stage 2 to stage 25.
     */
    private void tickFallingStrike()
    {
        // The player is locked on stages 2 to 25 inclusive and is released on every other stage,
        // including the stages after 25.
        if (tickCount > 1 && tickCount < 26)
        {
            player.inputLocked = true;
        } else
            player.inputLocked = false;

        // Stepping i back after a removal makes the next element, which has shifted into slot i,
        // get updated on this pass instead of being skipped.
        for (int i = 0; i < particles.size(); i++)
        {
            Particle _e_p = (Particle) particles.get(i);
            _e_p.update();

            // Variant B: animated frame
            if (subtype == 1)
            {
                _e_p.frame = MathUtil.rand(2);
            }

            if (_e_p.age >= _e_p.life)
            {
                particles.remove(_e_p);
                i--;
                continue;
            }
        }

        for (int i = 0; i < bullets.size(); i++)
        {
            Particle _e_p = (Particle) bullets.get(i);
            _e_p.update();

            // This compares tick, not stage, so spawning happens only on the single tick where
            // that counter equals 241.
            if (animationId == 241)
            {
                Particle _e2 = new Particle(_e_p.x, _e_p.y);
                // Variant 1 adds two particles, each 10 ages long with an upward velocity of 2 to
                // 5. Other variants add one particle that lives 3 ages and has a random frame.
                if (subtype == 1)
                {
                    _e2.x = _e_p.x + _e_p.vx + MathUtil.randSigned(5);
                    _e2.y = _e_p.y + _e_p.vy + 5 + MathUtil.randSigned(15);
                    _e2.life = 10;
                    _e2.vx = MathUtil.randSigned(2);
                    _e2.vy = -MathUtil.randRange(2, 5);
                    Particle _e_p2 = new Particle(_e_p.x + _e_p.vx + MathUtil.randSigned(5), _e_p.y + _e_p.vy + 5 + MathUtil.randSigned(15));
                    _e_p2.life = 10;
                    _e_p2.vx = MathUtil.randSigned(2);
                    _e_p2.vy = -MathUtil.randRange(2, 5);
                    particles.add(_e_p2);
                } else
                {
                    _e2.life = 3;
                    _e2.frame = MathUtil.rand(3);
                }
                particles.add(_e2);
            }

            // Gravity pulls harder after age 10, so the strike curves more steeply once it has
            // passed the hit age.
            if (_e_p.age > 10)
                _e_p.vy -= 2;
            else
                _e_p.vy--;

            // Hit the aim target at age 10
            if (_e_p.age == 10)
            {
                // With flag 2 set the strike was aimed at the tile position, so no actor is hit.
                if (!checkTarget(2))
                {
                    if (subtype == 1)
                    {
                        GameScreen2.addEffect((short) 118, 0, target.x, target.y - target.height / 2, side, owner);
                        GameScreen2.addEffect((short) 54, 0, target.x, target.y - target.height / 2, side, owner);
                    } else
                    {
                        GameScreen2.addEffect((short) 1, 0, target.x, target.y - target.height / 2, side, owner);
                    }
                    applyHandling(2, target);
                }
            }

            if (_e_p.age >= _e_p.life)
            {
                bullets.remove(_e_p);
                i--;
                continue;
            }
        }

        // Stage 4: launch the strike toward the aim target, or toward the tile position if flag 2 is set
        if (tickCount == 4)
        {
            Particle _e_p1 = new Particle();
            int _bx = anchorX;
            int _by = anchorY;
            if (!checkTarget(2))
            {
                _bx = target.x;
                _by = target.y - target.height / 2;
            }
            // The start point is 240 behind the base along dir and vx is 24 per age, which is 10
            // steps of vx. This lines up with the hit check at age 10.
            _e_p1.x = _bx - dir * 240;
            _e_p1.vx = 24 * dir;
            _e_p1.y = _by - 55;
            _e_p1.vy = 9;
            _e_p1.layer = side;
            _e_p1.life = 20;
            bullets.add(_e_p1);
        }

        // Finishing waits until every strike particle is gone, so the animation can run past
        // endStage.
        if (tickCount >= scale && bullets.size() == 0)
        {
            finish();
        }
    }

    /**
     * Scatter wave: every second stage after 10, hits each roster actor once,
     * then scatters particles around the aim target.
     */
    private void tickScatterWave()
    {
        for (int i = 0; i < bullets.size(); i++)
        {
            Particle _e_p = (Particle) bullets.get(i);
            _e_p.update();
            // Both removal styles here step i back so the element that shifted into slot i is not
            // skipped.
            if (_e_p.age >= _e_p.life)
            {
                bullets.removeAt(i);
                i--;
                continue;
            }
        }
        // The wave fires on even stages strictly between 10 and endStage, for example 12, 14 and
        // 16 when endStage is 18.
        if (tickCount > 10 && tickCount < scale && tickCount % 2 == 0)
        {
            // wallFace is kept across stages as a cursor into the roster. Once it reaches the
            // roster size, later wave stages only scatter particles around the aim target.
            if (spawnIndex < spareN2.size())
            {
                for (int i = 0; i < spareN2.size(); i++)
                {
                    // This reads the entry at the cursor, not at i. Because the cursor also
                    // advances for null entries and actors that are not found, every entry is
                    // consumed.
                    ItemData _sd = (ItemData) spareN2.get(spawnIndex);
                    if (_sd != null)
                    {
                        Actor _a = Actor.find((int) _sd.id, _sd.type);
                        if (_a != null)
                        {
                            Particle _p = new Particle();
                            // Particle positions here are stored at ten times world scale, as are
                            // the random velocities of up to 30.
                            _p.x = _a.x * 10;
                            _p.y = (_a.y + 4) * 10;
                            _p.vx = MathUtil.randSigned(30);
                            _p.vy = MathUtil.randSigned(30);
                            _p.life = 15 + MathUtil.rand(6);
                            GameScreen2.addEffect((short) 10, 0, _a.x, _a.y - _a.heightOffset - _a.height / 2, side, owner);
                            applyHandling(2, _a);
                            bullets.add(_p);
                        }
                    }
                    spawnIndex++;
                }
            } else
            {
                Particle _p = new Particle();
                // The scatter lands within about 100 horizontally and 80 vertically of the aim
                // target, in world units, before the times-ten scaling.
                _p.x = (target.x + MathUtil.randSigned(100)) * 10;
                _p.y = (target.y + MathUtil.randSigned(80)) * 10;
                _p.vx = MathUtil.randSigned(30);
                _p.vy = MathUtil.randSigned(30);
                _p.life = 10 + MathUtil.rand(6);
                bullets.add(_p);
            }
        }

        if (tickCount >= scale && bullets.size() == 0)
        {
            finish();
        }
    }

    /**
     * Expanding rings of shards around the center, pulses at stages 15 and 18,
     * and an effect on every roster actor at stage 22.
     */
    private void tickRingBurst()
    {
        // finish() is called, but the rest of this tick still runs, so shards and pulses are aged
        // one more time.
        if (tickCount >= scale)
        {
            finish();
        }
        // Shards live for 3 stages
        for (int i = 0; i < bullets.size(); i++)
        {
            Particle _e_p = (Particle) bullets.get(i);
            _e_p.age++;
            if (_e_p.age >= 3)
            {
                bullets.remove(_e_p);
                i--;
                continue;
            }
        }
        for (int i = 0; i < particles.size(); i++)
        {
            Particle _e_p = (Particle) particles.get(i);
            _e_p.age++;
            if (_e_p.age >= _e_p.life)
            {
                particles.remove(_e_p);
                i--;
                continue;
            }
        }
        // 8 shards at stages 0 and 9
        if (tickCount == 0 || tickCount == 9)
        {
            // MathUtil.cos and sin return values scaled by 1000, which the division undoes. Eight
            // steps of 45 degrees make a full circle on a 30 by 25 ellipse.
            int _temp = 0;
            for (int j = 0; j < 8; j++)
            {
                Particle _e_p = new Particle(posX + 30 * MathUtil.cos(_temp) / 1000, posY + 25 * MathUtil.sin(_temp) / 1000);
                bullets.add(_e_p);
                _temp = _temp + 45;
            }
        }
        // 12 shards on a wider ring at stages 3 and 12
        if (tickCount == 3 || tickCount == 12)
        {
            // Twelve steps of 30 degrees cover the circle on a 40 by 30 ellipse.
            int _temp = 0;
            for (int j = 0; j < 12; j++)
            {
                Particle _e_p = new Particle(posX + 40 * MathUtil.cos(_temp) / 1000, posY + 30 * MathUtil.sin(_temp) / 1000);
                bullets.add(_e_p);
                _temp = _temp + 30;
            }
        }
        // 16 shards + frame 0 pulse at stage 15
        if (tickCount == 15)
        {
            // Sixteen steps of 22 degrees span 352 degrees on a 55 by 35 ellipse.
            int _temp = 0;
            for (int j = 0; j < 16; j++)
            {
                Particle _e_p = new Particle(posX + 55 * MathUtil.cos(_temp) / 1000, posY + 35 * MathUtil.sin(_temp) / 1000);
                bullets.add(_e_p);
                _temp = _temp + 22;
            }
            Particle _e_p2 = new Particle(posX, posY);
            _e_p2.frame = 0;
            _e_p2.life = 4;
            particles.add(_e_p2);
        }
        // Frame 1 pulse at stage 18
        if (tickCount == 18)
        {
            Particle _e_p = new Particle(posX, posY);
            _e_p.frame = 1;
            _e_p.life = 4;
            particles.add(_e_p);
        }
        // Stage 22: effect 2 on every roster actor, then effect 121 at the center
        if (tickCount == 22)
        {
            for (int i = 0; i < spareN2.size(); i++)
            {
                ItemData _sd = (ItemData) spareN2.get(i);
                if (_sd != null)
                {
                    Actor _a = Actor.find((int) _sd.id, _sd.type);
                    applyHandling(2, _a);
                }
            }
            GameScreen2.addEffect((short) 121, 0, posX, posY, side, owner);
        }
    }

    /**
     * Pillars on every roster actor at stage 4.
     */
    private void tickLinkPillars()
    {
        if (tickCount == 4)
        {
            // Shifting dir left by 3 gives dir times 8, which is 8 or -8 for a dir of plus or
            // minus 1.
            spread = dir << 3;
            for (int i = 0; i < spareN2.size(); i++)
            {
                ItemData _sd = (ItemData) spareN2.get(i);
                if (_sd != null)
                {
                    Actor _a = Actor.find((int) _sd.id, _sd.type);
                    if (_a != null)
                    {
                        applyHandling(2, _a);
                        GameScreen2.addEffect((short) 42, 0, _a.x, _a.y, side, _a);
                    }
                }
            }
        }
        if (tickCount >= scale)
        {
            finish();
        }
    }

    /**
     * Missiles launched at stage 8 toward every roster actor, filled up to 5 with untargeted ones;
     * each one explodes when its flight time is over.
     */
    private void tickGuidedMissiles()
    {
        // Each missile fires effect 122 at its own position once its flight time is over, then is
        // removed.
        for (int i = 0; i < bullets.size(); i++)
        {
            Projectile _m = (Projectile) bullets.get(i);
            _m.update();
            // Kind alternates between 2 and 3
            _m.kind = 2 + _m.age % 2;
            if (_m.age >= _m.scale)
            {
                GameScreen2.addEffect((short) 122, 0, _m.x, _m.y, side, owner);
                bullets.removeAt(i);
                i--;
                continue;
            }
        }
        if (tickCount == 8)
        {
            for (int i = 0; i < spareN2.size(); i++)
            {
                ItemData _sd = (ItemData) spareN2.get(i);
                if (_sd != null)
                {
                    Actor _a = Actor.find((int) _sd.id, _sd.type);
                    if (_a != null)
                    {
                        Projectile _m = new Projectile();
                        _m.x = posX;
                        _m.y = posY;
                        _m = computeScale(_a.x - _m.x, _a.y - _a.height / 2 - _m.y, _m);
                        _m.target = _a;
                        _m.kind = 1;
                        // The flight time is never shorter than 3 ages, even for a target right
                        // next to the center.
                        if (_m.scale < 3)
                            _m.scale = 3;
                        bullets.add(_m);
                    }
                }
                // wallFace counts every roster entry, found or not. The fill loop below therefore
                // tops the launch up to 5 entries in total, for example 3 untargeted missiles when
                // the roster has 2 entries.
                spawnIndex++;
            }
            // Extra untargeted missiles
            for (int i = spawnIndex; i < 5; i++)
            {
                Projectile _m = new Projectile();
                _m.x = posX;
                _m.y = posY;
                // Untargeted missiles fly about 110 along dir, with up to 50 of horizontal jitter
                // and 40 of vertical jitter.
                _m = computeScale(110 * dir + MathUtil.randSigned(50), MathUtil.randSigned(40), _m);
                _m.target = null;
                _m.kind = 1;
                if (_m.scale < 3)
                    _m.scale = 3;
                bullets.add(_m);
            }
        }
        if (tickCount >= scale && bullets.size() == 0)
        {
            finish();
        }
    }

    /**
     * The player jumps next to the aim target at stage 2, strikes at stage 7
     * and returns to the saved position at stage 11.
     */
    private void tickDashStrike()
    {
        // The player is locked on stages 0 to 3 and 9 to 12, which brackets the jump at stage 2
        // and the return at stage 11.
        if (tickCount >= 4 && (tickCount < 9 || tickCount >= 13))
        {
            player.inputLocked = false;
        } else
            player.inputLocked = true;

        // With flag 3 set, the player neither moves nor returns, but the strike at stage 7 still
        // happens.
        if (tickCount == 2 && !checkTarget(3))
        {
            // savedX and savedY hold the pre-jump position until stage 11 restores it.
            savedX = player.x;
            savedY = player.y;
            // The player lands 30 units on the near side of the target, and the effect center
            // follows the player.
            player.x = target.x - dir * 30;
            player.y = target.y;
            posX = player.x;
            posY = player.y;
        }
        if (tickCount == 11 && !checkTarget(3))
        {
            player.x = savedX;
            player.y = savedY;
            posX = player.x;
            posY = player.y;
        }
        if (tickCount == 7)
        {
            GameScreen2.addEffect((short) 123, 1, target.x + MathUtil.randSigned(15), target.y - target.height / 2 - 10 + MathUtil.randSigned(15), side, owner);
            applyHandling(2, target);
        }
        if (tickCount >= scale)
        {
            finish();
        }
    }

    /**
     * Missile barrage: every second stage from 10 to 18, missiles go to the roster actors
     * (once each) or to random points; targets are hit when a missile arrives.
     */
    private void tickMissileBarrage()
    {
        for (int i = 0; i < bullets.size(); i++)
        {
            Projectile _m = (Projectile) bullets.get(i);
            _m.update();
            // The hit fires only on the exact arrival age, so each targeted missile hits once.
            if (_m.age == _m.scale && _m.target != null)
            {
                GameScreen2.addEffect((short) 123, 3, _m.x, _m.y, side, owner);
                applyHandling(2, _m.target);
            }
            // Missiles stay 3 stages after arriving
            if (_m.age >= _m.scale + 3)
            {
                bullets.removeAt(i);
                i--;
                continue;
            }
        }
        // Missiles fire on stages 10, 12, 14, 16 and 18.
        if (tickCount >= 10 && tickCount % 2 == 0 && tickCount < 20)
        {
            if (spawnIndex < spareN2.size())
            {
                for (int i = 0; i < spareN2.size(); i++)
                {
                    ItemData _sd = (ItemData) spareN2.get(i);
                    if (_sd != null)
                    {
                        Actor _a = Actor.find((int) _sd.id, _sd.type);
                        if (_a != null)
                        {
                            Projectile _m = new Projectile();
                            _m.x = posX;
                            _m.y = posY;
                            _m = computeScale(_a.x - _m.x, _a.y - _a.height / 2 - _m.y, _m);
                            _m.target = _a;
                            _m.kind = MathUtil.rand(4);
                            bullets.add(_m);
                        }
                        // Here the cursor advances only for non-null entries. Once it reaches the
                        // roster size, later stages fire single untargeted missiles instead.
                        spawnIndex++;
                    }
                }
            } else
            {
                Projectile _m = new Projectile();
                _m.x = posX;
                _m.y = posY;
                _m = computeScale(150 * dir + MathUtil.randSigned(50), MathUtil.randSigned(40), _m);
                _m.target = null;
                _m.kind = MathUtil.rand(4);
                // Untargeted missiles fly 5 ages longer than their aimed flight time.
                _m.scale += 5;
                bullets.add(_m);
            }
        }
        if (tickCount == 20)
        {
            // Setting the release flag at stage 20 comes right after the last firing stage.
            player.actionReleased = true;
        }
        if (tickCount >= scale && bullets.size() == 0)
        {
            finish();
        }
    }

    /**
     * Bombs launched at stage 10 toward every roster actor, filled up to 5 with random ones;
     * on landing they hit their target and leave ground effects on terrain 0 or 2.
     */
    private void tickBombardment()
    {
        for (int i = 0; i < bullets.size(); i++)
        {
            Projectile _m = (Projectile) bullets.get(i);
            _m.update();
            // Trail every other stage
            if (_m.age % 2 == 1)
            {
                GameScreen2.addEffect((short) 66, 0, _m.x, _m.y, side, owner);
            }
            if (_m.age == _m.scale)
            {
                int _terrain;
                // Ground effects appear only on terrain 0 or 2. The hit on the target happens on
                // any terrain.
                if ((_terrain = GameScreen.tileMap.tileAt(_m.x, _m.y)) == 0 || _terrain == 2)
                {
                    GameScreen2.addEffect((short) 124, 0, _m.x, _m.y, side, owner);
                    GameScreen2.addEffect((short) 125, 0, _m.x, _m.y + 8, side, owner);
                }
                if (_m.target != null)
                {
                    applyHandling(2, _m.target);
                }
                // This has no continue because nothing follows in the loop body. The step back
                // keeps the next missile from being skipped.
                bullets.removeAt(i);
                i--;
            }
        }
        if (tickCount == 10)
        {
            for (int i = 0; i < spareN2.size(); i++)
            {
                ItemData _sd = (ItemData) spareN2.get(i);
                if (_sd != null)
                {
                    Actor _a = Actor.find((int) _sd.id, _sd.type);
                    if (_a != null)
                    {
                        Projectile _m = new Projectile();
                        _m.x = posX;
                        _m.y = posY;
                        _m = computeScale(_a.x - _m.x, _a.y - _a.height / 2 - _m.y, _m);
                        _m.target = _a;
                        _m.kind = 1;
                        if (_m.scale < 3)
                            _m.scale = 3;
                        bullets.add(_m);
                    }
                }
                // As in the other launches, the cursor counts every roster entry, so roster
                // entries plus filler bombs total 5 when the roster has fewer than 5 entries.
                spawnIndex++;
            }
            // Extra untargeted bombs
            for (int i = spawnIndex; i < 5; i++)
            {
                Projectile _m = new Projectile();
                _m.x = posX;
                _m.y = posY;
                // Filler bombs go 60 to 140 forward without using dir, with up to 60 of vertical
                // jitter.
                _m = computeScale(MathUtil.randRange(60, 140), MathUtil.randSigned(60), _m);
                _m.target = null;
                _m.kind = 1;
                if (_m.scale < 3)
                    _m.scale = 3;
                bullets.add(_m);
            }
        }
        if (tickCount >= scale && bullets.size() == 0)
        {
            finish();
        }
    }

    /**
     * Homing missiles launched from beside the player at stage 11.
     * After arriving they stick to their target and explode 5 stages later.
     */
    private void tickHomingMissiles()
    {
        for (int i = 0; i < bullets.size(); i++)
        {
            Projectile _m = (Projectile) bullets.get(i);
            _m.update();
            // Follow the target after arriving
            if (_m.age > _m.scale && _m.target != null)
            {
                _m.x = _m.target.x;
                _m.y = _m.target.y - _m.target.height / 2;
            }
            // This check comes before the arrival check. A pinned missile explodes and hits its
            // target at age duration + 6, which is 6 ages after arrival.
            if (_m.age > _m.scale + 5)
            {
                GameScreen2.addEffect((short) 123, 0, _m.x, _m.y, side, owner);
                applyHandling(2, _m.target);
                bullets.removeAt(i);
                i--;
                continue;
            }
            // Arrival: untargeted missiles explode, others lock onto their target
            if (_m.age == _m.scale)
            {
                // Untargeted missiles explode on arrival, so only targeted missiles reach the
                // later explosion check.
                if (_m.target == null)
                {
                    GameScreen2.addEffect((short) 123, 0, _m.x, _m.y, side, owner);
                    bullets.removeAt(i);
                    i--;
                } else
                {
                    _m.vx = 0;
                    _m.vy = 0;
                    _m.x = _m.target.x;
                    _m.y = _m.target.y - _m.target.height / 2;
                }
            }
        }
        // Launch at stage 11
        if (tickCount == 11 && !checkTarget(1))
        {
            for (int i = 0; i < spareN2.size(); i++)
            {
                ItemData _sd = (ItemData) spareN2.get(i);
                if (_sd != null)
                {
                    Actor _a = Actor.find((int) _sd.id, _sd.type);
                    if (_a != null)
                    {
                        Projectile _m = new Projectile();
                        // Missiles start 30 units ahead of the player and 10 above the player's
                        // mid-height.
                        _m.x = player.x + 30 * dir;
                        _m.y = player.y - player.height / 2 - 10;
                        _m = computeScale(_a.x - _m.x, _a.y - _a.height / 2 - _m.y, _m);
                        _m.target = _a;
                        _m.kind = 1;
                        bullets.add(_m);
                    }
                }
                spawnIndex++;
            }
            // Extra missiles at random positions
            for (int i = spawnIndex; i < 5; i++)
            {
                Projectile _m = new Projectile();
                _m.x = player.x + 30 * dir;
                _m.y = player.y - player.height / 2 - 10;
                _m = computeScale(MathUtil.randRange(60, 140), MathUtil.randSigned(60), _m);
                _m.target = null;
                _m.kind = 0;
                if (_m.scale < 3)
                    _m.scale = 3;
                bullets.add(_m);
            }
        }
        if (tickCount >= scale && bullets.size() == 0)
        {
            finish();
        }
    }

    /**
     * The player warps next to the aim target at stage 2 and strikes it at stage 14.
     */
    private void tickWarpStrike()
    {
        // The player is locked only on stages 0 to 3.
        if (tickCount < 4)
        {
            player.inputLocked = true;
        } else
            player.inputLocked = false;

        if (tickCount == 2 && !checkTarget(3))
        {
            savedX = player.x;
            savedY = player.y;
            // With flag 2 set, the position is saved but the player stays put. The warp effect is
            // then drawn at the unchanged center.
            if (!checkTarget(2))
            {
                player.x = target.x - dir * 30;
                player.y = target.y;
                posX = player.x;
                posY = player.y;
            }
            // The position passed uses centerX and centerY after they may have been moved to the
            // player's new spot.
            GameScreen2.addEffect((short) 30, 0, posX, posY - player.height / 2 - 10, 140, side, owner);
        }
        if (tickCount == 14)
        {
            GameScreen2.addEffect((short) 123, 0, target.x + MathUtil.randSigned(15), target.y - target.height / 2 - 15 + MathUtil.randSigned(15), side, owner);
            applyHandling(2, target);
        }
        if (tickCount >= scale)
        {
            finish();
        }
    }

    /**
     * Strike launched at stage 10 toward the aim target, which is hit when the strike reaches age 10.
     */
    private void tickDiveStrike()
    {
        for (int i = 0; i < bullets.size(); i++)
        {
            Particle _e_p = (Particle) bullets.get(i);
            _e_p.update();
            // The strike follows the same launch geometry as the falling strike: 240 back at 24
            // per age, with the hit checked at age 10.
            if (_e_p.age > 10)
                _e_p.vy -= 2;
            else
                _e_p.vy--;
            if (_e_p.age == 10)
            {
                if (!checkTarget(2))
                {
                    GameScreen2.addEffect((short) 123, 0, target.x, target.y - target.height / 2, side, owner);
                    applyHandling(2, target);
                }
            }
            if (_e_p.age >= _e_p.life)
            {
                bullets.remove(_e_p);
                i--;
                continue;
            }
        }
        // Launch at stage 10
        if (tickCount == 10)
        {
            Particle _e_p1 = new Particle();
            int _bx = anchorX;
            int _by = anchorY;
            if (!checkTarget(2))
            {
                _bx = target.x;
                _by = target.y - target.height / 2;
            }
            _e_p1.x = _bx - dir * 240;
            _e_p1.vx = 24 * dir;
            _e_p1.y = _by - 55;
            _e_p1.vy = 9;
            _e_p1.layer = side;
            _e_p1.life = 20;
            bullets.add(_e_p1);
        }
        if (tickCount >= scale && bullets.size() == 0)
        {
            finish();
        }
    }

    /**
     * Spiral of particles around the center after stage 10,
     * with effect 1 on every roster actor at stage 20.
     */
    private void tickSpiral()
    {
        for (int i = 0; i < bullets.size(); i++)
        {
            Particle _b = (Particle) bullets.get(i);
            _b.age++;
            if (_b.age >= _b.life)
            {
                bullets.removeAt(i);
                i--;
                continue;
            }
        }
        // Stage 10: shift forward and start moving
        if (tickCount == 10)
        {
            // On layer 0 the shift is also pulled 30 to the left, whatever dir is.
            posX = posX + dir * 20;
            if (side == 0)
                posX = posX - 30;
            speed = 5;
            spread = dir * speed;
        }
        // One particle per stage, 30 degrees apart, radius growing every 4 stages
        if (tickCount > 10)
        {
            // Stage 11 gives 360 - 11 * 30 = 30 degrees. Each later stage steps 30 degrees
            // further, wrapping every 12 stages.
            int _temp = 360 - tickCount % 12 * 30;
            // The radius grows by 3 every 4 stages. For example, stage 11 gives 26 + 2 * 3 = 32
            // and stage 12 gives 35.
            int _rank = 26 + tickCount / 4 * 3;
            // The horizontal radius is two thirds of the rank, so rank 32 gives 64 / 3 = 21.
            // savedX and savedY are reused here as scratch offsets scaled by 1000.
            savedX = MathUtil.cos(MathUtil.wrapAngle(_temp)) * ((_rank << 1) / 3);
            savedY = MathUtil.sin(MathUtil.wrapAngle(_temp)) * _rank;
            // Angles are still computed on or after endStage, but particles are spawned only
            // before it.
            if (tickCount < scale)
            {
                Particle _b = new Particle(posX + savedX / 1000, posY + savedY / 1000);
                _b.life = 12;
                bullets.add(_b);
            }
        }
        if (tickCount == 20)
        {
            for (int i = 0; i < spareN2.size(); i++)
            {
                ItemData _sd = (ItemData) spareN2.get(i);
                if (_sd != null)
                {
                    Actor _a = Actor.find((int) _sd.id, _sd.type);
                    if (_a != null)
                    {
                        applyHandling(1, _a);
                    }
                }
            }
        }
        if (tickCount >= scale && bullets.size() == 0)
        {
            finish();
        }
    }

    /**
     * Flash particles at the center every stage before the category stage,
     * then an impact near the tile position at that stage.
     */
    private void tickFlashTrail()
    {
        for (int i = 0; i < bullets.size(); i++)
        {
            Particle _fb = (Particle) bullets.get(i);
            _fb.update();
            if (_fb.age >= _fb.life)
            {
                bullets.removeAt(i);
                i--;
                continue;
            }
        }
        // category acts as the stage threshold here. Particles are spawned before it, one impact
        // is sent on it, and nothing new is sent after it.
        if (tickCount == category)
        {
            GameScreen2.addEffect((short) 1, 0, anchorX + MathUtil.randSigned(12), anchorY + MathUtil.randSigned(12), side, owner);
        } else if (tickCount < category)
        {
            Particle _fb = new Particle();
            _fb.x = posX;
            _fb.y = posY;
            _fb.life = 6;
            bullets.add(_fb);
        }
        if (tickCount >= scale && bullets.size() == 0)
        {
            finish();
        }
    }

    /**
     * A particle at the center every stage before the end stage,
     * then an impact at the tile position on the end stage.
     */
    private void tickPulse()
    {
        for (int i = 0; i < bullets.size(); i++)
        {
            Particle _e_p = (Particle) bullets.get(i);
            _e_p.age++;
            if (_e_p.age >= _e_p.life)
            {
                bullets.removeAt(i);
                i--;
                continue;
            }
        }
        if (tickCount < scale)
        {
            Particle _e_p = new Particle(posX, posY);
            _e_p.life = 5;
            bullets.add(_e_p);
        }
        // The impact fires only on the exact end stage. If stage steps past endStage without
        // landing on it, there is no impact.
        if (tickCount == scale)
        {
            GameScreen2.addEffect((short) 25, 4, anchorX, anchorY, side, owner);
        }
        if (tickCount >= scale && bullets.size() == 0)
        {
            finish();
        }
    }

    /**
     * Spike column: the center steps back at stages 2, 4 and 6, speeds up from stage 7,
     * and hits the aim target at stage 8. Spike particles follow the counts table.
     */
    private void tickSpikeColumn()
    {
        if (tickCount == 2 || tickCount == 4 || tickCount == 6)
        {
            // The step back is measured from savedX, not from the current center. Repeating it on
            // stages 2, 4 and 6 lands on the same spot each time.
            posX = savedX - dir * 24;
        }
        if (tickCount >= 7 && spread <= 20)
        {
            // Shifting dir left by 1 adds 2 along dir each stage from 7 onward.
            spread = spread + (dir << 1);
        }
        if (tickCount == 8)
        {
            applyHandling(2, target);
            GameScreen2.addEffect((short) 132, (byte) subtype, posX + dir * 10, player.y - player.height / 2 - 5, 0, side, owner);
        }
        for (int i = 0; i < bullets.size(); i++)
        {
            Particle _e_p = (Particle) bullets.get(i);
            _e_p.update();
            // Variant 0 switches to frame 0 at age 2
            if (subtype == 0 && _e_p.age == 2)
                _e_p.frame = 0;

            if (_e_p.age >= _e_p.life)
            {
                bullets.remove(_e_p);
                i--;
                continue;
            }
        }
        // counts must have an entry for every stage below endStage.
        if (tickCount < scale)
        {
            // Variant 1: a column of counts[stage] + 1 particles
            if (subtype == 1)
            {
                for (int i = 0; i <= curveTable[tickCount]; i++)
                {
                    Particle _e_p = new Particle();
                    _e_p.x = posX;
                    // The column is centered on centerY with a spacing of 20. For example, count 2
                    // gives offsets -20, 0 and 20.
                    _e_p.y = posY - curveTable[tickCount] * 10 + i * 20;
                    // Counts of 0 or 1 give a column of 1 or 2 particles, each living 2 ages.
                    if (curveTable[tickCount] >= 2)
                    {
                        if (curveTable[tickCount] == 2)
                        {
                            // 3 particles: middle one lives longer
                            if (i == 1)
                                _e_p.life = 4;
                            else
                                _e_p.life = 2;
                        } else if (curveTable[tickCount] == 3)
                        {
                            // 4 particles: middle two live longer
                            if (i == 1 || i == 2)
                                _e_p.life = 4;
                            else
                                _e_p.life = 2;
                        } else
                        {
                            // More particles: index 2 longest, its neighbours shorter, the rest shortest
                            if (i == 2)
                                _e_p.life = 6;
                            else if (i == 1 || i == 3)
                                _e_p.life = 4;
                            else
                                _e_p.life = 2;
                        }
                    } else
                    {
                        _e_p.life = 2;
                    }
                    bullets.add(_e_p);
                }
            } else
            {
                // Other variants: a single particle when the count is 2
                if (curveTable[tickCount] == 2)
                {
                    Particle _e_p = new Particle();
                    _e_p.x = posX;
                    _e_p.y = posY;
                    _e_p.frame = 1;
                    _e_p.life = 4;
                    bullets.add(_e_p);
                }
            }
        }
        if (tickCount >= scale && bullets.size() == 0)
        {
            finish();
        }
    }

}
