package game5;

// Skill effect: grab/strike sequences against a target actor and the drawing of their sprites

public final class BossStage extends Effect3
{
    private int savedX;     // base X for layered drawing
    private int[][] offsets2; // marker offsets, one x/y pair per stage
    private Actor target;   // actor hit by the effect

    // Projectile collections
    private ObjectList2 bullets;
    private ObjectList2 particles;

    private int anchorX;    // vfx anchor X
    private int anchorY;    // vfx anchor Y

    // caster stands in front of the target and strikes it on every 5th tick
    private void animateDeflect()
    {
        if (tick < duration && !checkTarget(3))
        {
            // tick % 10 <= 9 always holds, so the caster is locked only on ticks 10, 11, 20 and
            // 21, just after each reposition; it is free on every other tick.
            if (tick % 10 <= 9 && tick % 10 > 1 || tick <= 5 || tick >= 25)
            {
                caster.locked = false;
            }
            else
            {
                caster.locked = true;
            }
            // On ticks 1, 10 and 20 the caster flips direction and reappears 30 px on the far side
            // of the target, so it alternates sides between strike pairs.
            if (tick == 1 || tick == 10 || tick == 20)
            {
                toggleDirection();
                facingSign = -1;
                if (facing == 2)
                {
                    facingSign = 1;
                }
                caster.direction = facing;
                caster.x = target.x - facingSign * 30;
                caster.y = target.y;
            }
            // Strikes land on ticks 2, 7, 12, 17 and 22, where tick % 10 is 2 or 7 and tick < 24.
            if (tick < 24 && (tick % 10 == 2 || tick % 10 == 7))
            {
                // Effect 108 appears only on the strikes where tick % 10 == 2, except for skill
                // 187, which shows it on every strike.
                if (tick % 10 == 2 || skillId == 187)
                {
                    GameScreen2.spawnEffect((short)108, 7, target.x - facingSign * 5, target.y - target.height / 2 + MathUtil.random(10), facing, owner);
                }
                startImpact(5, 5, 10, true);
                GameScreen2.spawnEffect((short)36, 0, caster.x + facingSign * 25, caster.y - caster.elevation - (caster.height / 3 << 1) + 10, facing, owner);
                int hitVariant = 0;
                if (skillId == 187)
                {
                    hitVariant = 4;
                }
                GameScreen2.spawnEffect((short)25, hitVariant, target.x - facingSign * 5, target.y - target.height / 2 + MathUtil.random(10), facing, owner);
                if (skillId == 187)
                {
                    GameScreen2.spawnEffect((short)119, 2, caster.x + facingSign * 25, caster.y - caster.height / 2 + 2, (byte)caster.direction, owner);
                }
                applyHit(0, target);
            }
            // This runs after the strike above on the same tick 22, so the last hit lands before
            // the caster is sent back to posX/posY.
            if (tick == 22)
            {
                caster.locked = true;
                toggleDirection();
                facingSign = -1;
                if (facing == 2)
                {
                    facingSign = 1;
                }
                caster.direction = facing;
                caster.x = posX;
                caster.y = posY;
            }
            return;
        }
        // After timeout or a failed target check, the caster is unlocked only when checkTarget(1)
        // is false; finish() runs in either case.
        if (!checkTarget(1))
        {
            caster.locked = false;
        }
        finish();
    }

    // strike, launch the target into the air, follow it up and slam it back down
    private void animateCast()
    {
        // The target is hit twice, lifted from tick 20 to 27, held in the air with the caster
        // until tick 40, then slammed down from tick 41 to 46.
        if (tick < duration && !checkTarget(3))
        {
            if (tick == 10)
            {
                caster.x = target.x - facingSign * 30;
                caster.y = target.y;
            }
            if (tick == 12 || tick == 17)
            {
                if (skillId == 177)
                {
                    GameScreen2.spawnEffect((short)19, 0, caster.x + facingSign * 25, caster.y - caster.elevation - (caster.height / 3 << 1) + 10, facing, owner);
                    GameScreen2.spawnEffect((short)108, 1, caster.x + facingSign * 25, caster.y - caster.elevation - (caster.height / 3 << 1) + 10, facing, owner);
                }
                else
                {
                    GameScreen2.spawnEffect((short)36, 0, caster.x + facingSign * 25, caster.y - caster.elevation - (caster.height / 3 << 1) + 10, facing, owner);
                }
                GameScreen2.spawnEffect((short)25, 0, target.x - facingSign * 5, target.y - target.height / 2 + MathUtil.random(10), facing, owner);
            }
            if (tick == 20)
            {
                // speed is set here, before the lift block below, so tick 20 already rises by 35.
                speed = 35;
                caster.locked = true;
            }
            // The elevation is assigned before lift grows, so it trails lift by one step. Per tick
            // lift gains 35, 30, 25, 20, 15, 10, 5 and then 0, which is 140 in total.
            if (tick >= 20 && tick <= 27)
            {
                target.elevation = lift;
                lift += speed;
                if (speed > 0)
                {
                    speed -= 5;
                }
                applyHit(-1, target);
            }
            if (tick == 25)
            {
                caster.locked = false;
            }
            // This block comes after the lift block, so on tick 23 the target has already moved
            // before the caster jumps to elevation 105.
            if (tick == 23)
            {
                caster.elevation = 105;
                toggleDirection();
                facingSign = -1;
                if (facing == 2)
                {
                    facingSign = 1;
                }
                caster.direction = facing;
                caster.x = target.x - facingSign * 30;
                GameScreen2.spawnEffect((short)30, 0, caster.x - facingSign * 5, caster.y - caster.height / 2 - caster.elevation, 400, facing, owner);
            }
            if (tick >= 23 && tick <= 40)
            {
                caster.elevation = 105;
                // From tick 27 the target is pinned at 105. On tick 27 this write overrides the
                // value the lift block set earlier in the same tick.
                if (tick >= 27)
                {
                    target.elevation = 105;
                }
                applyHit(-1, target);
            }
            if (tick == 40)
            {
                startImpact(5, 5, 10, true);
                if (skillId == 177)
                {
                    GameScreen2.spawnEffect((short)19, 0, caster.x + facingSign * 25, caster.y - caster.elevation - (caster.height / 3 << 1) + 10, facing, owner);
                    GameScreen2.spawnEffect((short)108, 1, caster.x + facingSign * 25, caster.y - caster.elevation - (caster.height / 3 << 1) + 10, facing, owner);
                }
                else
                {
                    GameScreen2.spawnEffect((short)36, 0, caster.x + facingSign * 25, caster.y - caster.elevation - (caster.height / 3 << 1) + 10, facing, owner);
                    GameScreen2.spawnEffect((short)35, 0, target.x - facingSign * 5, target.y - target.elevation - target.height / 2, facing, owner);
                }
                // The descent starts from lift 120, with speed growing 10, 15, ..., 35. Elevations
                // are 110, 95, 75, 50, 20 and then -15, which is clamped to 0 on tick 46.
                speed = 10;
                lift = 120;
            }
            if (tick >= 41 && tick <= 46)
            {
                lift -= speed;
                target.elevation = lift;
                speed += 5;
                if (target.elevation < 0)
                {
                    target.elevation = 0;
                }
                // The push and caster.move() only happen during the fall. Tick 47 keeps the last
                // push speed, and it is cleared from tick 48 on.
                target.pushSpeed = facingSign * 15;
                caster.move();
            }
            if (tick > 47)
            {
                target.pushSpeed = 0;
            }
            return;
        }
        // The cleanup depends on checkTarget(3) being false. The loop above quits on either
        // timeout or that check, so this path only covers the timeout.
        if (!checkTarget(3))
        {
            caster.locked = false;
            target.pushSpeed = 0;
        }
        finish();
    }

    // caster moves in front of the target and strikes three times
    private void animateSpecial()
    {
        // The three strikes fall on ticks 7, 10 and 13; tick 10 is the strong middle hit with
        // extra effects.
        if (tick < duration && !checkTarget(3))
        {
            if (tick == 1)
            {
                caster.x = target.x - facingSign * 30;
                caster.y = target.y;
            }
            if (tick == 7 || tick == 10 || tick == 13)
            {
                applyHit(0, target);
                int sparkVariant = 1;
                // Variant 1 is used only for skill 218 on ticks 7 and 13. Every other case uses 0.
                if (skillId != 218 || tick == 10)
                {
                    sparkVariant = 0;
                }
                GameScreen2.spawnEffect((short)36, sparkVariant, caster.x + facingSign * 25, caster.y - caster.elevation - (caster.height / 3 << 1) + 10, facing, owner);
                int hitVariant = 0;
                if (skillId == 186)
                {
                    hitVariant = 4;
                }
                GameScreen2.spawnEffect((short)25, hitVariant, target.x - facingSign * 5, target.y - target.height / 2 + MathUtil.random(10), facing, owner);
                if (tick == 10)
                {
                    GameScreen2.spawnEffect((short)108, 7, caster.x + facingSign * 25, caster.y - caster.elevation - (caster.height / 3 << 1) + 10, facing, owner);
                    if (skillId == 186)
                    {
                        GameScreen2.spawnEffect((short)119, 1, caster.x + facingSign * 25, caster.y - caster.height / 2 + 2, facing, owner);
                    }
                    if (skillId == 218)
                    {
                        GameScreen2.spawnEffect((short)119, 4, caster.x + facingSign * 20, caster.y - caster.height / 2 + 2, facing, owner);
                    }
                }
            }
            return;
        }
        if (!checkTarget(3))
        {
            caster.locked = false;
            target.pushSpeed = 0;
        }
        finish();
    }

    /**
     * Frames are chosen from the tick: one band covers ticks 15 to 20, and a second covers ticks
     * 25 to 30 drawn 10 px lower.
     */
    private void drawFlash(Painter g)
    {
        if (tick >= 15 && tick <= 20)
            mainSprite.drawFrame((tick - 11) / 3, caster.x + anchorX, caster.y + anchorY, facing, 3, g);
        else if (tick >= 25 && tick <= 30)
            mainSprite.drawFrame((tick - 25) / 3, (caster.x + anchorX), caster.y + anchorY + 10, facing, 3, g);
    }

    /**
     * On ticks 11 and 12 the marker uses the first offset pair with frame 0. On ticks 13 to 17 it
     * uses the second pair with frame 1.
     */
    private void drawTargetMarker(Painter g)
    {
        int frame = 0;
        if (tick > 10 && tick < 18)
        {
            int i = posX + offsets2[1][0];
            int j = posY + offsets2[1][1];
            frame = 1;
            if (tick < 13)
            {
                i = posX + offsets2[0][0];
                j = posY + offsets2[0][1];
                frame = 0;
            }
            mainSprite.drawFrame(frame, i, j, facing, 3, g);
        }
    }

    /**
     * Frame choice: ticks 0 to 3 use tick/2 (0 or 1), ticks 4 to 16 use 2, and later ticks count
     * down as 22 - tick (5 at tick 17, 2 at tick 20). Frame 2 is then always replaced by 3.
     */
    private void drawLayers(Painter g)
    {
        if (tick < duration)
        {
            int drawX = savedX;
            int i = tick / 2;
            // After tick 18 the sprite steps right: one spacing on ticks 19 and 20, two spacings
            // from tick 21.
            if (tick > 16)
            {
                i = 22 - tick;
                if (tick > 20)
                {
                    drawX = savedX + (spacing << 1);
                }
                else if (tick > 18)
                {
                    drawX = savedX + spacing;
                }
            }
            else if (tick >= 4)
            {
                i = 2;
            }
            if (i == 2)
            {
                i = 3;
            }
            // Ticks 10 to 12 shift by one spacing even though they fall in the middle band.
            if (tick >= 10 && tick <= 12)
            {
                drawX = savedX + spacing;
            }
            mainSprite.drawFrame(i, drawX, posY, facing, 3, g);
        }

        for (int k = 0; k < bullets.size(); k++)
        {
            Projectile projectile = (Projectile)bullets.get(k);
            bulletSprite.drawFrame(0, projectile.x, projectile.y, facing, 3, g);
        }

        for (int l = 0; l < particles.size(); l++)
        {
            Projectile projectile = (Projectile)particles.get(l);
            // Each particle animates on its own tick, wrapped by the frame count, so particles
            // spawned at different times stay out of phase.
            vfxSprite.drawFrame(projectile.tick % vfxSprite.frameCount, projectile.x, projectile.y, facing, 3, g);
        }

    }

    /**
     * Uses the same frame and offset schedule as drawLayers but starts from posX and keeps frame
     * 2. Bullets are drawn through drawSpriteAt with their own frame offset.
     */
    private void drawWithShadow(Painter g)
    {
        if (tick < duration)
        {
            int drawX = posX;
            int i = tick / 2;
            if (tick > 16)
            {
                i = 22 - tick;
                if (tick > 20)
                {
                    drawX = posX + (spacing << 1);
                }
                else if (tick > 18)
                {
                    drawX = posX + spacing;
                }
            }
            else if (tick >= 4)
            {
                i = 2;
            }
            if (tick >= 10 && tick <= 12)
            {
                drawX = posX + spacing;
            }
            mainSprite.drawFrame(i, drawX, posY, facing, 3, g);
        }

        for (int j = 0; j < bullets.size(); j++)
        {
            Projectile projectile = (Projectile)bullets.get(j);
            drawSpriteAt(g, bulletSprite, projectile.frameOffset, projectile.x, projectile.y);
        }

    }

    /**
     * i shifts the bullet sprite vertically and j extends the beam behind the anchor. Before tick
     * 28 both are 0, tick 28 gives i = -6 with j = 5, and after tick 28 j = 10.
     */
    private void drawBarrage(Painter g)
    {
        int i = 0;
        int j = 5;
        if (tick == 28)
        {
            i = -6;
        }
        else if (tick > 28)
        {
            i = 0;
            j = 10;
        }
        else
        {
            j = 0;
        }

        // beam from the anchor to each bullet, drawn as three nested bands
        for (int k = 0; k < bullets.size(); k++)
        {
            Projectile projectile = (Projectile)bullets.get(k);
            // Facing 2 draws the beam rightwards from anchorX - j. Otherwise the beam starts at
            // the bullet and ends j px past the anchor. Band heights 14, 12 and 8 stay centred on
            // anchorY, with the narrowest drawn last on top.
            if (facing == 2)
            {
                g.setColor(-820712);
                g.fillRect(anchorX - j, anchorY - 7, MathUtil.abs(projectile.x - anchorX) + j, 14);
                g.setColor(-791797);
                g.fillRect(anchorX - j, anchorY - 6, MathUtil.abs(projectile.x - anchorX) + j, 12);
                g.setColor(-131587);
                g.fillRect(anchorX - j, anchorY - 4, MathUtil.abs(projectile.x - anchorX) + j, 8);
            }
            else
            {
                g.setColor(-820712);
                g.fillRect(anchorX - MathUtil.abs(projectile.x - anchorX), anchorY - 7, MathUtil.abs(projectile.x - anchorX) + j, 14);
                g.setColor(-791797);
                g.fillRect(anchorX - MathUtil.abs(projectile.x - anchorX), anchorY - 6, MathUtil.abs(projectile.x - anchorX) + j, 12);
                g.setColor(-131587);
                g.fillRect(anchorX - MathUtil.abs(projectile.x - anchorX), anchorY - 4, MathUtil.abs(projectile.x - anchorX) + j, 8);
            }
            orbSprite.drawFrame(0, projectile.x, projectile.y, facing, 3, g);
        }

        if (tick > 8 && tick < 42)
        {
            // The j offset points against the facing, so the sprite sits behind the caster in
            // either direction.
            int l = j;
            if (facing == 2)
            {
                l = -j;
            }
            int i1 = 0;
            if (tick < 16)
            {
                i1 = 2;
            }
            else if (tick == 16 || tick == 17)
            {
                i1 = 1;
            }
            bulletSprite.drawFrame(i1, posX + l, posY + 38 + i, facing, 33, g);
        }
        if (tick >= 18 && tick <= 20)
        {
            vfxSprite.drawFrame(tick % vfxSprite.frameCount, anchorX, anchorY, facing, 3, g);
        }
        // Ticks 2 to 9 alternate frames 1 and 2 every two ticks; ticks 0, 1, 10 and 11 use frame
        // 0. Ticks 41 to 46 repeat the alternation, and frame 0 is used after tick 46.
        if (tick < 12)
        {
            int j1 = 1 + tick / 2 % 2;
            if (tick < 2 || tick > 9)
            {
                j1 = 0;
            }
            mainSprite.drawFrame(j1, posX, posY, facing, 17, g);
        }
        if (tick > 40)
        {
            int k1 = 1 + tick / 2 % 2;
            if (tick > 46)
            {
                k1 = 0;
            }
            mainSprite.drawFrame(k1, posX, posY, facing, 17, g);
        }
    }

    private void drawItems(Painter g)
    {
        for (int i = 0; i < particles.size(); i++)
        {
            Particle effect = (Particle)particles.get(i);
            // The first three steps count the frames down 2, 1, 0. From step 3 a copy of the
            // caster is drawn at the particle position using its current frame and direction.
            if (effect.step < 3)
            {
                vfxSprite.drawFrame(2 - effect.step, effect.x, effect.y, facing, 33, g);
            }
            else
            {
                caster.draw(g, effect.x, effect.y, caster.frame, caster.direction, true);
            }
            int j = -20;
            if (facing == 2)
            {
                j = 20;
            }
            if (tick > 20)
            {
                // frameDivisor is not set here, so it keeps whatever value drawCaster or other
                // code last stored.
                mainSprite.drawFrame(tick / frameDivisor % mainSprite.frameCount, effect.x + j, effect.y - caster.height / 2, facing, 3, g);
            }
        }

        if (tick > 20)
        {
            mainSprite.drawFrame(tick / frameDivisor % mainSprite.frameCount, posX, posY, facing, 3, g);
        }
    }

    private void drawHitEffects(Painter g)
    {
        if (caster != null)
        {
            if (tick == 1)
            {
                bulletSprite.drawFrame(0, posX, posY + caster.height / 2, facing, 33, g);
            }
            // The caster overlay shows on ticks 9 to 11 and 26 to 32, offset 16 px in front of the
            // caster (negative when facing 0).
            if (tick >= 9 && tick <= 11 || tick > 25 && tick < 33)
            {
                int i = 16;
                if (facing == 0)
                {
                    i = -16;
                }
                mainSprite.drawFrame(2, caster.x + i, caster.y - caster.height / 2 + 2, facing, 3, g);
            }
        }
        if (tick >= 12 && tick <= 15)
        {
            bulletSprite.drawFrame((tick - 12) / 2, posX, posY, facing, 3, g);
        }
        if (tick >= 17 && tick <= 20)
        {
            vfxSprite.drawFrame((tick - 17) / 2, posX, posY, facing, 3, g);
        }
        for (int j = 0; j < bullets.size(); j++)
        {
            Particle particle = (Particle)bullets.get(j);
            // Each particle advances one frame every two steps.
            bulletSprite.drawFrame(particle.step / 2, particle.x, particle.y, facing, 33, g);
        }

    }

    private void drawPhaseEffects(Painter g)
    {
        if (caster != null && (tick >= 2 && tick <= 3 || tick > 16 && tick < 22))
        {
            int i = 16;
            if (facing == 0)
            {
                i = -16;
            }
            mainSprite.drawFrame(2, caster.x + i, (caster.y - caster.height / 2) + 2 - caster.elevation, facing, 3, g);
        }
        if (tick >= 3 && tick <= 6)
        {
            bulletSprite.drawFrame((tick - 12) / 2, posX, posY, facing, 3, g);
        }
        if (tick >= 8 && tick <= 11)
        {
            vfxSprite.drawFrame((tick - 17) / 2, posX, posY, facing, 3, g);
        }
        for (int j = 0; j < bullets.size(); j++)
        {
            Particle effect = (Particle)bullets.get(j);
            bulletSprite.drawFrame(effect.step / 2, effect.x, effect.y, facing, 33, g);
        }

        // Orb particles are drawn only for skills 213 and 272.
        if (skillId != 213 && skillId != 272)
        {
            return;
        }
        for (int k = 0; k < particles.size(); k++)
        {
            Particle particle = (Particle)particles.get(k);
            orbSprite.drawFrame(particle.variant, particle.x, particle.y, facing, 33, g);
        }

    }

    private void drawTrail(Painter g)
    {
        // The trail starts at tick 4, so its animation is offset by 4 ticks before the frame
        // divisor applies.
        if (tick >= 4 && tick < duration)
        {
            mainSprite.drawFrame((tick - 4) / frameDivisor % mainSprite.frameCount, posX - spacing, posY, facing, 3, g);
        }
        // Skills 49 and 50 draw only the bullets, each with its own tick and frame offset, and
        // skip the particle drawing below.
        if (skillId == 49 || skillId == 50)
        {
            for (int i = 0; i < bullets.size(); i++)
            {
                Projectile projectile = (Projectile)bullets.get(i);
                if (bulletSprite != null)
                {
                    bulletSprite.drawFrame(projectile.tick % bulletSprite.frameCount, projectile.x, projectile.y, facing, 3, g);
                }
                // frameOffset keeps the vfx frame of each bullet out of step with its bullet
                // frame.
                vfxSprite.drawFrame((projectile.tick + projectile.frameOffset) % vfxSprite.frameCount, projectile.x, projectile.y, facing, 3, g);
            }

            return;
        }
        if (skillId == 220 || skillId == 293)
        {
            if (tick > 1 && tick < duration - 1 && bulletSprite != null)
            {
                bulletSprite.drawFrame(tick / 2 % bulletSprite.frameCount, anchorX, anchorY + 5, facing, 33, g);
            }
            for (int j = 0; j < particles.size(); j++)
            {
                Particle particle = (Particle)particles.get(j);
                // Step 0 draws the spawn frame chosen by variant, nudged 5 px forward. Later steps
                // use the orb sprite for variant 0 and the chain sprite for other variants.
                if (particle.step == 0)
                {
                    vfxSprite.drawFrame(particle.variant, particle.x + facingSign * 5, particle.y + 4, facing, 3, g);
                }
                else if (particle.variant == 0)
                {
                    orbSprite.drawFrame(particle.step, particle.x, particle.y, facing, 3, g);
                }
                else
                {
                    chainSprite.drawFrame(particle.step, particle.x, particle.y, facing, 3, g);
                }
            }

            return;
        }
        if (tick > 1 && tick < duration - 1 && bulletSprite != null)
        {
            bulletSprite.drawFrame(tick / 2 % bulletSprite.frameCount, anchorX, anchorY + 5, facing, 33, g);
        }
        for (int k = 0; k < particles.size(); k++)
        {
            Particle particle = (Particle)particles.get(k);
            if (particle.step == 0)
            {
                vfxSprite.drawFrame(particle.step, particle.x, particle.y, facing, 3, g);
            }
            else
            {
                orbSprite.drawFrame(particle.step, particle.x, particle.y, facing, 3, g);
            }
        }

    }

    /**
     * This sets frameDivisor as a side effect, which other draw methods read: 4 up to tick 40, and
     * 2 afterwards. It cycles two frames first, then the whole sheet.
     */
    private void drawCaster(Painter g)
    {
        int i = 2;
        frameDivisor = 4;
        if (tick > 40)
        {
            i = mainSprite.frameCount;
            frameDivisor = 2;
        }
        mainSprite.drawFrame(tick / frameDivisor % i, caster.x, caster.y - caster.height / 2, facing, 3, g);
    }

    // draw the caster's aura and each particle mirrored in four directions
    private void drawBurst(Painter g)
    {
        int i = 3;
        if (tick > 20)
        {
            i = mainSprite.frameCount;
        }
        // Up to tick 20 only the first three aura frames loop; after that the whole sheet loops.
        mainSprite.drawFrame(tick / 2 % i, caster.x, caster.y, facing, 3, g);
        for (int j = 0; j < bullets.size(); j++)
        {
            Particle particle = (Particle)bullets.get(j);
            // Each particle is drawn four times with directions 0 to 3 and different transform
            // values. Its frame toggles between variant and variant + 1 every three steps.
            bulletSprite.drawFrame(particle.variant + particle.step / 3 % 2, particle.x, particle.y, 0, 40, g);
            bulletSprite.drawFrame(particle.variant + particle.step / 3 % 2, particle.x, particle.y, 2, 36, g);
            bulletSprite.drawFrame(particle.variant + particle.step / 3 % 2, particle.x, particle.y, 1, 24, g);
            bulletSprite.drawFrame(particle.variant + particle.step / 3 % 2, particle.x, particle.y, 3, 0, g);
        }

    }

    // copy updated damage data into the pending entries with the same id
    public final void syncEntries(ObjectList2 questEntries)
    {
        for (int i = 0; i < PlayerRoster.size(); i++)
        {
            ItemData entryA = (ItemData)PlayerRoster.get(i);
            // find matching entry in the given list
            if (entryA != null)
            {
                for (int j = 0; j < questEntries.size(); j++)
                {
                    ItemData entryB = (ItemData)questEntries.get(j);
                    if (entryB != null && entryA.targetId == entryB.targetId)
                    {
                        if (GameScreen2.showDebug)
                        {
                            // This logs the old damage, because it runs before the copy below.
                            GameScreen.chat.addMessage(Strings.damageLogTitle, "+DAM: ", new StringBuffer().append(entryA.damage).toString(), (byte)1, false);
                        }
                        // copy fields
                        entryA.damage = entryB.damage;
                        entryA.damageKind = entryB.damageKind;
                        // copy arrays with length matching source
                        entryA.effectTypes = new int[entryB.effectTypes.length];
                        entryA.effectParams = new int[entryB.effectTypes.length];
                        entryA.effectValues = new int[entryB.effectTypes.length];
                        for (int k = 0; k < entryA.effectTypes.length; k++)
                        {
                            entryA.effectTypes[k] = entryB.effectTypes[k];
                            entryA.effectParams[k] = entryB.effectParams[k];
                            entryA.effectValues[k] = entryB.effectValues[k];
                        }
                        // Only the first matching entry is copied, so later entries with the same
                        // id are ignored.
                        break;
                    }
                }
            }
        }

    }

    // apply damage entries to their actors; entries whose actor no longer exists are removed
    public static void applyEffects(ObjectList2 targets, Actor attacker, boolean dealDamage)
    {
        for (int i = 0; i < targets.size(); i++)
        {
            ItemData entry = (ItemData)targets.get(i);
            Actor target = Actor.find((int)entry.targetId, entry.targetType);
            if (target == null)
            {
                targets.remove(entry);
                // The entry was removed from the list, so stepping i back keeps the next entry
                // from being skipped.
                i--;
            }
            else if (target.state != 4)
            {
                // hp can only go down here: a remainingHp above the current hp is ignored.
                if (entry.remainingHp < target.hp)
                {
                    target.hp = entry.remainingHp;
                }
                if (dealDamage)
                {
                    boolean isCrit = applyEffect(entry, target, attacker, attacker);
                    // The message type starts at 15, becomes 13 for the local player, and 14 for
                    // team 1 with the damage sign flipped. Team 1 overrides the player value.
                    byte messageType = 15;
                    int displayDamage = entry.damage;
                    if (attacker == GameScreen2.player)
                    {
                        messageType = 13;
                    }
                    if (attacker.team == 1)
                    {
                        messageType = 14;
                        displayDamage = -displayDamage;
                    }
                    if (attacker == GameScreen2.player && GameScreen2.showDebug)
                    {
                        GameScreen.chat.addMessage(Strings.damageLogTitle, "+DAM: ", new StringBuffer().append(entry.damage).toString(), (byte)1, false);
                    }
                    // Damage from other actors is shown only when it involves the local player or
                    // hideOtherDamage is off.
                    if (attacker == GameScreen2.player || target == GameScreen2.player || !GameScreen.hideOtherDamage)
                    {
                        // Zero damage always uses type 17. The crit type 16 applies only to
                        // nonzero damage.
                        if (entry.damage == 0)
                        {
                            GameScreen2.showDamage(displayDamage, entry.damageKind, target.x, target.y - target.height, (byte)17);
                        }
                        else
                        {
                            if (isCrit)
                            {
                                messageType = 16;
                            }
                            GameScreen2.showDamage(displayDamage, entry.damageKind, target.x, target.y - target.height, messageType);
                        }
                    }
                    // The death check runs only when damage is dealt, but hp may already have been
                    // lowered above.
                    if (target.hp <= 0)
                    {
                        target.die(attacker);
                    }
                }
            }
        }

    }

    // apply the entry's status effects to the hit actor; returns true when effect 1010 was triggered
    private static boolean applyEffect(ItemData effect, Actor target, Actor attacker, Actor origin)
    {
        boolean isCrit = false;
        if (effect != null && target != null && attacker != null)
        {
            for (int i = 0; i < effect.effectTypes.length; i++)
            {
                switch (effect.effectTypes[i])
                {
                    // These types become a timed status on the target, with the matching
                    // effectValues entry narrowed to short.
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 15:
                    case 16:
                    case 17:
                        target.addStatus((short)effect.effectTypes[i], (short)effect.effectValues[i]);
                        break;
                        
                    case 12:
                        GameScreen2.showText(new StringBuffer(String.valueOf(effect.damage)).append(Strings.pointsSuffix).toString(), target.x, target.y - target.height, (byte)11);
                        break;
                        
                    case 1010:
                        // This returns at once, so any effect types later in the array are not
                        // applied for damage of 1 or less.
                        if (effect.damage <= 1)
                        {
                            return false;
                        }
                        GameScreen2.spawnEffect((short)20, 0, target.x, target.y - target.height / 2, (byte)target.direction, origin);
                        isCrit = true;
                        break;
                        
                    case 1013:
                        GameScreen2.spawnEffect((short)21, 0, target.x, target.y - target.height / 2, (byte)target.direction, origin);
                        break;
                        
                    case 1014:
                        GameScreen2.spawnEffect((short)23, 0, target.x, target.y - target.height / 2, attacker.x, attacker.y - attacker.height / 2, (byte)target.direction, origin);
                        break;
                        
                    case 1021:
                    case 1022:
                        // Type 1021 gives variant 1 and type 1022 gives variant 0.
                        GameScreen2.spawnEffect((short)22, (byte)((effect.effectTypes[i] == 1021) ? 1 : 0), target.x, target.y - target.height / 2, attacker.classId, attacker.team, (byte)attacker.direction, origin);
                        break;

                    default:
                        break;
                }
            }

        }
        return isCrit;
    }

}
