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
        if (tickCount < scale && !checkTarget(3))
        {
            // tick % 10 <= 9 always holds, so the caster is locked only on ticks 10, 11, 20 and
            // 21, just after each reposition; it is free on every other tick.
            if (tickCount % 10 <= 9 && tickCount % 10 > 1 || tickCount <= 5 || tickCount >= 25)
            {
                player.inputLocked = false;
            }
            else
            {
                player.inputLocked = true;
            }
            // On ticks 1, 10 and 20 the caster flips direction and reappears 30 px on the far side
            // of the target, so it alternates sides between strike pairs.
            if (tickCount == 1 || tickCount == 10 || tickCount == 20)
            {
                toggleDirection();
                dir = -1;
                if (side == 2)
                {
                    dir = 1;
                }
                player.direction = side;
                player.x = target.x - dir * 30;
                player.y = target.y;
            }
            // Strikes land on ticks 2, 7, 12, 17 and 22, where tick % 10 is 2 or 7 and tick < 24.
            if (tickCount < 24 && (tickCount % 10 == 2 || tickCount % 10 == 7))
            {
                // Effect 108 appears only on the strikes where tick % 10 == 2, except for skill
                // 187, which shows it on every strike.
                if (tickCount % 10 == 2 || animationId == 187)
                {
                    GameScreen2.addEffect((short)108, 7, target.x - dir * 5, target.y - target.height / 2 + MathUtil.random(10), side, owner);
                }
                shake(5, 5, 10, true);
                GameScreen2.addEffect((short)36, 0, player.x + dir * 25, player.y - player.heightOffset - (player.height / 3 << 1) + 10, side, owner);
                int hitVariant = 0;
                if (animationId == 187)
                {
                    hitVariant = 4;
                }
                GameScreen2.addEffect((short)25, hitVariant, target.x - dir * 5, target.y - target.height / 2 + MathUtil.random(10), side, owner);
                if (animationId == 187)
                {
                    GameScreen2.addEffect((short)119, 2, player.x + dir * 25, player.y - player.height / 2 + 2, (byte)player.direction, owner);
                }
                applyHandling(0, target);
            }
            // This runs after the strike above on the same tick 22, so the last hit lands before
            // the caster is sent back to posX/posY.
            if (tickCount == 22)
            {
                player.inputLocked = true;
                toggleDirection();
                dir = -1;
                if (side == 2)
                {
                    dir = 1;
                }
                player.direction = side;
                player.x = posX;
                player.y = posY;
            }
            return;
        }
        // After timeout or a failed target check, the caster is unlocked only when checkTarget(1)
        // is false; finish() runs in either case.
        if (!checkTarget(1))
        {
            player.inputLocked = false;
        }
        finish();
    }

    // strike, launch the target into the air, follow it up and slam it back down
    private void animateCast()
    {
        // The target is hit twice, lifted from tick 20 to 27, held in the air with the caster
        // until tick 40, then slammed down from tick 41 to 46.
        if (tickCount < scale && !checkTarget(3))
        {
            if (tickCount == 10)
            {
                player.x = target.x - dir * 30;
                player.y = target.y;
            }
            if (tickCount == 12 || tickCount == 17)
            {
                if (animationId == 177)
                {
                    GameScreen2.addEffect((short)19, 0, player.x + dir * 25, player.y - player.heightOffset - (player.height / 3 << 1) + 10, side, owner);
                    GameScreen2.addEffect((short)108, 1, player.x + dir * 25, player.y - player.heightOffset - (player.height / 3 << 1) + 10, side, owner);
                }
                else
                {
                    GameScreen2.addEffect((short)36, 0, player.x + dir * 25, player.y - player.heightOffset - (player.height / 3 << 1) + 10, side, owner);
                }
                GameScreen2.addEffect((short)25, 0, target.x - dir * 5, target.y - target.height / 2 + MathUtil.random(10), side, owner);
            }
            if (tickCount == 20)
            {
                // speed is set here, before the lift block below, so tick 20 already rises by 35.
                speed = 35;
                player.inputLocked = true;
            }
            // The elevation is assigned before lift grows, so it trails lift by one step. Per tick
            // lift gains 35, 30, 25, 20, 15, 10, 5 and then 0, which is 140 in total.
            if (tickCount >= 20 && tickCount <= 27)
            {
                target.heightOffset = lift;
                lift += speed;
                if (speed > 0)
                {
                    speed -= 5;
                }
                applyHandling(-1, target);
            }
            if (tickCount == 25)
            {
                player.inputLocked = false;
            }
            // This block comes after the lift block, so on tick 23 the target has already moved
            // before the caster jumps to elevation 105.
            if (tickCount == 23)
            {
                player.heightOffset = 105;
                toggleDirection();
                dir = -1;
                if (side == 2)
                {
                    dir = 1;
                }
                player.direction = side;
                player.x = target.x - dir * 30;
                GameScreen2.addEffect((short)30, 0, player.x - dir * 5, player.y - player.height / 2 - player.heightOffset, 400, side, owner);
            }
            if (tickCount >= 23 && tickCount <= 40)
            {
                player.heightOffset = 105;
                // From tick 27 the target is pinned at 105. On tick 27 this write overrides the
                // value the lift block set earlier in the same tick.
                if (tickCount >= 27)
                {
                    target.heightOffset = 105;
                }
                applyHandling(-1, target);
            }
            if (tickCount == 40)
            {
                shake(5, 5, 10, true);
                if (animationId == 177)
                {
                    GameScreen2.addEffect((short)19, 0, player.x + dir * 25, player.y - player.heightOffset - (player.height / 3 << 1) + 10, side, owner);
                    GameScreen2.addEffect((short)108, 1, player.x + dir * 25, player.y - player.heightOffset - (player.height / 3 << 1) + 10, side, owner);
                }
                else
                {
                    GameScreen2.addEffect((short)36, 0, player.x + dir * 25, player.y - player.heightOffset - (player.height / 3 << 1) + 10, side, owner);
                    GameScreen2.addEffect((short)35, 0, target.x - dir * 5, target.y - target.heightOffset - target.height / 2, side, owner);
                }
                // The descent starts from lift 120, with speed growing 10, 15, ..., 35. Elevations
                // are 110, 95, 75, 50, 20 and then -15, which is clamped to 0 on tick 46.
                speed = 10;
                lift = 120;
            }
            if (tickCount >= 41 && tickCount <= 46)
            {
                lift -= speed;
                target.heightOffset = lift;
                speed += 5;
                if (target.heightOffset < 0)
                {
                    target.heightOffset = 0;
                }
                // The push and caster.move() only happen during the fall. Tick 47 keeps the last
                // push speed, and it is cleared from tick 48 on.
                target.knockback = dir * 15;
                player.move();
            }
            if (tickCount > 47)
            {
                target.knockback = 0;
            }
            return;
        }
        // The cleanup depends on checkTarget(3) being false. The loop above quits on either
        // timeout or that check, so this path only covers the timeout.
        if (!checkTarget(3))
        {
            player.inputLocked = false;
            target.knockback = 0;
        }
        finish();
    }

    // caster moves in front of the target and strikes three times
    private void animateSpecial()
    {
        // The three strikes fall on ticks 7, 10 and 13; tick 10 is the strong middle hit with
        // extra effects.
        if (tickCount < scale && !checkTarget(3))
        {
            if (tickCount == 1)
            {
                player.x = target.x - dir * 30;
                player.y = target.y;
            }
            if (tickCount == 7 || tickCount == 10 || tickCount == 13)
            {
                applyHandling(0, target);
                int sparkVariant = 1;
                // Variant 1 is used only for skill 218 on ticks 7 and 13. Every other case uses 0.
                if (animationId != 218 || tickCount == 10)
                {
                    sparkVariant = 0;
                }
                GameScreen2.addEffect((short)36, sparkVariant, player.x + dir * 25, player.y - player.heightOffset - (player.height / 3 << 1) + 10, side, owner);
                int hitVariant = 0;
                if (animationId == 186)
                {
                    hitVariant = 4;
                }
                GameScreen2.addEffect((short)25, hitVariant, target.x - dir * 5, target.y - target.height / 2 + MathUtil.random(10), side, owner);
                if (tickCount == 10)
                {
                    GameScreen2.addEffect((short)108, 7, player.x + dir * 25, player.y - player.heightOffset - (player.height / 3 << 1) + 10, side, owner);
                    if (animationId == 186)
                    {
                        GameScreen2.addEffect((short)119, 1, player.x + dir * 25, player.y - player.height / 2 + 2, side, owner);
                    }
                    if (animationId == 218)
                    {
                        GameScreen2.addEffect((short)119, 4, player.x + dir * 20, player.y - player.height / 2 + 2, side, owner);
                    }
                }
            }
            return;
        }
        if (!checkTarget(3))
        {
            player.inputLocked = false;
            target.knockback = 0;
        }
        finish();
    }

    /**
     * Frames are chosen from the tick: one band covers ticks 15 to 20, and a second covers ticks
     * 25 to 30 drawn 10 px lower.
     */
    private void drawFlash(Painter g)
    {
        if (tickCount >= 15 && tickCount <= 20)
            sprite.drawFrame((tickCount - 11) / 3, player.x + anchorX, player.y + anchorY, side, 3, g);
        else if (tickCount >= 25 && tickCount <= 30)
            sprite.drawFrame((tickCount - 25) / 3, (player.x + anchorX), player.y + anchorY + 10, side, 3, g);
    }

    /**
     * On ticks 11 and 12 the marker uses the first offset pair with frame 0. On ticks 13 to 17 it
     * uses the second pair with frame 1.
     */
    private void drawTargetMarker(Painter g)
    {
        int frame = 0;
        if (tickCount > 10 && tickCount < 18)
        {
            int i = posX + offsets2[1][0];
            int j = posY + offsets2[1][1];
            frame = 1;
            if (tickCount < 13)
            {
                i = posX + offsets2[0][0];
                j = posY + offsets2[0][1];
                frame = 0;
            }
            sprite.drawFrame(frame, i, j, side, 3, g);
        }
    }

    /**
     * Frame choice: ticks 0 to 3 use tick/2 (0 or 1), ticks 4 to 16 use 2, and later ticks count
     * down as 22 - tick (5 at tick 17, 2 at tick 20). Frame 2 is then always replaced by 3.
     */
    private void drawLayers(Painter g)
    {
        if (tickCount < scale)
        {
            int drawX = savedX;
            int i = tickCount / 2;
            // After tick 18 the sprite steps right: one spacing on ticks 19 and 20, two spacings
            // from tick 21.
            if (tickCount > 16)
            {
                i = 22 - tickCount;
                if (tickCount > 20)
                {
                    drawX = savedX + (spacing << 1);
                }
                else if (tickCount > 18)
                {
                    drawX = savedX + spacing;
                }
            }
            else if (tickCount >= 4)
            {
                i = 2;
            }
            if (i == 2)
            {
                i = 3;
            }
            // Ticks 10 to 12 shift by one spacing even though they fall in the middle band.
            if (tickCount >= 10 && tickCount <= 12)
            {
                drawX = savedX + spacing;
            }
            sprite.drawFrame(i, drawX, posY, side, 3, g);
        }

        for (int k = 0; k < bullets.size(); k++)
        {
            Projectile projectile = (Projectile)bullets.get(k);
            sprite2.drawFrame(0, projectile.x, projectile.y, side, 3, g);
        }

        for (int l = 0; l < particles.size(); l++)
        {
            Projectile projectile = (Projectile)particles.get(l);
            // Each particle animates on its own tick, wrapped by the frame count, so particles
            // spawned at different times stay out of phase.
            sprite3.drawFrame(projectile.age % sprite3.frameCount, projectile.x, projectile.y, side, 3, g);
        }

    }

    /**
     * Uses the same frame and offset schedule as drawLayers but starts from posX and keeps frame
     * 2. Bullets are drawn through drawSpriteAt with their own frame offset.
     */
    private void drawWithShadow(Painter g)
    {
        if (tickCount < scale)
        {
            int drawX = posX;
            int i = tickCount / 2;
            if (tickCount > 16)
            {
                i = 22 - tickCount;
                if (tickCount > 20)
                {
                    drawX = posX + (spacing << 1);
                }
                else if (tickCount > 18)
                {
                    drawX = posX + spacing;
                }
            }
            else if (tickCount >= 4)
            {
                i = 2;
            }
            if (tickCount >= 10 && tickCount <= 12)
            {
                drawX = posX + spacing;
            }
            sprite.drawFrame(i, drawX, posY, side, 3, g);
        }

        for (int j = 0; j < bullets.size(); j++)
        {
            Projectile projectile = (Projectile)bullets.get(j);
            drawLayer(g, sprite2, projectile.frame, projectile.x, projectile.y);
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
        if (tickCount == 28)
        {
            i = -6;
        }
        else if (tickCount > 28)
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
            if (side == 2)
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
            sprite4.drawFrame(0, projectile.x, projectile.y, side, 3, g);
        }

        if (tickCount > 8 && tickCount < 42)
        {
            // The j offset points against the facing, so the sprite sits behind the caster in
            // either direction.
            int l = j;
            if (side == 2)
            {
                l = -j;
            }
            int i1 = 0;
            if (tickCount < 16)
            {
                i1 = 2;
            }
            else if (tickCount == 16 || tickCount == 17)
            {
                i1 = 1;
            }
            sprite2.drawFrame(i1, posX + l, posY + 38 + i, side, 33, g);
        }
        if (tickCount >= 18 && tickCount <= 20)
        {
            sprite3.drawFrame(tickCount % sprite3.frameCount, anchorX, anchorY, side, 3, g);
        }
        // Ticks 2 to 9 alternate frames 1 and 2 every two ticks; ticks 0, 1, 10 and 11 use frame
        // 0. Ticks 41 to 46 repeat the alternation, and frame 0 is used after tick 46.
        if (tickCount < 12)
        {
            int j1 = 1 + tickCount / 2 % 2;
            if (tickCount < 2 || tickCount > 9)
            {
                j1 = 0;
            }
            sprite.drawFrame(j1, posX, posY, side, 17, g);
        }
        if (tickCount > 40)
        {
            int k1 = 1 + tickCount / 2 % 2;
            if (tickCount > 46)
            {
                k1 = 0;
            }
            sprite.drawFrame(k1, posX, posY, side, 17, g);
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
                sprite3.drawFrame(2 - effect.step, effect.x, effect.y, side, 33, g);
            }
            else
            {
                player.draw(g, effect.x, effect.y, player.frame, player.direction, true);
            }
            int j = -20;
            if (side == 2)
            {
                j = 20;
            }
            if (tickCount > 20)
            {
                // frameDivisor is not set here, so it keeps whatever value drawCaster or other
                // code last stored.
                sprite.drawFrame(tickCount / frameDivisor % sprite.frameCount, effect.x + j, effect.y - player.height / 2, side, 3, g);
            }
        }

        if (tickCount > 20)
        {
            sprite.drawFrame(tickCount / frameDivisor % sprite.frameCount, posX, posY, side, 3, g);
        }
    }

    private void drawHitEffects(Painter g)
    {
        if (player != null)
        {
            if (tickCount == 1)
            {
                sprite2.drawFrame(0, posX, posY + player.height / 2, side, 33, g);
            }
            // The caster overlay shows on ticks 9 to 11 and 26 to 32, offset 16 px in front of the
            // caster (negative when facing 0).
            if (tickCount >= 9 && tickCount <= 11 || tickCount > 25 && tickCount < 33)
            {
                int i = 16;
                if (side == 0)
                {
                    i = -16;
                }
                sprite.drawFrame(2, player.x + i, player.y - player.height / 2 + 2, side, 3, g);
            }
        }
        if (tickCount >= 12 && tickCount <= 15)
        {
            sprite2.drawFrame((tickCount - 12) / 2, posX, posY, side, 3, g);
        }
        if (tickCount >= 17 && tickCount <= 20)
        {
            sprite3.drawFrame((tickCount - 17) / 2, posX, posY, side, 3, g);
        }
        for (int j = 0; j < bullets.size(); j++)
        {
            Particle particle = (Particle)bullets.get(j);
            // Each particle advances one frame every two steps.
            sprite2.drawFrame(particle.step / 2, particle.x, particle.y, side, 33, g);
        }

    }

    private void drawPhaseEffects(Painter g)
    {
        if (player != null && (tickCount >= 2 && tickCount <= 3 || tickCount > 16 && tickCount < 22))
        {
            int i = 16;
            if (side == 0)
            {
                i = -16;
            }
            sprite.drawFrame(2, player.x + i, (player.y - player.height / 2) + 2 - player.heightOffset, side, 3, g);
        }
        if (tickCount >= 3 && tickCount <= 6)
        {
            sprite2.drawFrame((tickCount - 12) / 2, posX, posY, side, 3, g);
        }
        if (tickCount >= 8 && tickCount <= 11)
        {
            sprite3.drawFrame((tickCount - 17) / 2, posX, posY, side, 3, g);
        }
        for (int j = 0; j < bullets.size(); j++)
        {
            Particle effect = (Particle)bullets.get(j);
            sprite2.drawFrame(effect.step / 2, effect.x, effect.y, side, 33, g);
        }

        // Orb particles are drawn only for skills 213 and 272.
        if (animationId != 213 && animationId != 272)
        {
            return;
        }
        for (int k = 0; k < particles.size(); k++)
        {
            Particle particle = (Particle)particles.get(k);
            sprite4.drawFrame(particle.variant, particle.x, particle.y, side, 33, g);
        }

    }

    private void drawTrail(Painter g)
    {
        // The trail starts at tick 4, so its animation is offset by 4 ticks before the frame
        // divisor applies.
        if (tickCount >= 4 && tickCount < scale)
        {
            sprite.drawFrame((tickCount - 4) / frameDivisor % sprite.frameCount, posX - spacing, posY, side, 3, g);
        }
        // Skills 49 and 50 draw only the bullets, each with its own tick and frame offset, and
        // skip the particle drawing below.
        if (animationId == 49 || animationId == 50)
        {
            for (int i = 0; i < bullets.size(); i++)
            {
                Projectile projectile = (Projectile)bullets.get(i);
                if (sprite2 != null)
                {
                    sprite2.drawFrame(projectile.age % sprite2.frameCount, projectile.x, projectile.y, side, 3, g);
                }
                // frameOffset keeps the vfx frame of each bullet out of step with its bullet
                // frame.
                sprite3.drawFrame((projectile.age + projectile.frame) % sprite3.frameCount, projectile.x, projectile.y, side, 3, g);
            }

            return;
        }
        if (animationId == 220 || animationId == 293)
        {
            if (tickCount > 1 && tickCount < scale - 1 && sprite2 != null)
            {
                sprite2.drawFrame(tickCount / 2 % sprite2.frameCount, anchorX, anchorY + 5, side, 33, g);
            }
            for (int j = 0; j < particles.size(); j++)
            {
                Particle particle = (Particle)particles.get(j);
                // Step 0 draws the spawn frame chosen by variant, nudged 5 px forward. Later steps
                // use the orb sprite for variant 0 and the chain sprite for other variants.
                if (particle.step == 0)
                {
                    sprite3.drawFrame(particle.variant, particle.x + dir * 5, particle.y + 4, side, 3, g);
                }
                else if (particle.variant == 0)
                {
                    sprite4.drawFrame(particle.step, particle.x, particle.y, side, 3, g);
                }
                else
                {
                    sprite5.drawFrame(particle.step, particle.x, particle.y, side, 3, g);
                }
            }

            return;
        }
        if (tickCount > 1 && tickCount < scale - 1 && sprite2 != null)
        {
            sprite2.drawFrame(tickCount / 2 % sprite2.frameCount, anchorX, anchorY + 5, side, 33, g);
        }
        for (int k = 0; k < particles.size(); k++)
        {
            Particle particle = (Particle)particles.get(k);
            if (particle.step == 0)
            {
                sprite3.drawFrame(particle.step, particle.x, particle.y, side, 3, g);
            }
            else
            {
                sprite4.drawFrame(particle.step, particle.x, particle.y, side, 3, g);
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
        if (tickCount > 40)
        {
            i = sprite.frameCount;
            frameDivisor = 2;
        }
        sprite.drawFrame(tickCount / frameDivisor % i, player.x, player.y - player.height / 2, side, 3, g);
    }

    // draw the caster's aura and each particle mirrored in four directions
    private void drawBurst(Painter g)
    {
        int i = 3;
        if (tickCount > 20)
        {
            i = sprite.frameCount;
        }
        // Up to tick 20 only the first three aura frames loop; after that the whole sheet loops.
        sprite.drawFrame(tickCount / 2 % i, player.x, player.y, side, 3, g);
        for (int j = 0; j < bullets.size(); j++)
        {
            Particle particle = (Particle)bullets.get(j);
            // Each particle is drawn four times with directions 0 to 3 and different transform
            // values. Its frame toggles between variant and variant + 1 every three steps.
            sprite2.drawFrame(particle.variant + particle.step / 3 % 2, particle.x, particle.y, 0, 40, g);
            sprite2.drawFrame(particle.variant + particle.step / 3 % 2, particle.x, particle.y, 2, 36, g);
            sprite2.drawFrame(particle.variant + particle.step / 3 % 2, particle.x, particle.y, 1, 24, g);
            sprite2.drawFrame(particle.variant + particle.step / 3 % 2, particle.x, particle.y, 3, 0, g);
        }

    }

    // copy updated damage data into the pending entries with the same id
    public final void applyState(ObjectList2 questEntries)
    {
        for (int i = 0; i < spareN2.size(); i++)
        {
            ItemData entryA = (ItemData)spareN2.get(i);
            // find matching entry in the given list
            if (entryA != null)
            {
                for (int j = 0; j < questEntries.size(); j++)
                {
                    ItemData entryB = (ItemData)questEntries.get(j);
                    if (entryB != null && entryA.id == entryB.id)
                    {
                        if (GameScreen2.debugOverlay)
                        {
                            // This logs the old damage, because it runs before the copy below.
                            GameScreen2.chat.addMessage(Strings.damageLogTitle, "+DAM: ", new StringBuffer().append(entryA.gridX).toString(), (byte)1, false);
                        }
                        // copy fields
                        entryA.gridX = entryB.gridX;
                        entryA.gridLevel = entryB.gridLevel;
                        // copy arrays with length matching source
                        entryA.costs = new int[entryB.costs.length];
                        entryA.rewards = new int[entryB.costs.length];
                        entryA.levels = new int[entryB.costs.length];
                        for (int k = 0; k < entryA.costs.length; k++)
                        {
                            entryA.costs[k] = entryB.costs[k];
                            entryA.rewards[k] = entryB.rewards[k];
                            entryA.levels[k] = entryB.levels[k];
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
            Actor target = Actor.find((int)entry.id, entry.type);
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
                if (entry.gridY < target.hp)
                {
                    target.hp = entry.gridY;
                }
                if (dealDamage)
                {
                    boolean isCrit = applyEffect(entry, target, attacker, attacker);
                    // The message type starts at 15, becomes 13 for the local player, and 14 for
                    // team 1 with the damage sign flipped. Team 1 overrides the player value.
                    byte messageType = 15;
                    int displayDamage = entry.gridX;
                    if (attacker == GameScreen2.gameData)
                    {
                        messageType = 13;
                    }
                    if (attacker.team == 1)
                    {
                        messageType = 14;
                        displayDamage = -displayDamage;
                    }
                    if (attacker == GameScreen2.gameData && GameScreen2.debugOverlay)
                    {
                        GameScreen2.chat.addMessage(Strings.damageLogTitle, "+DAM: ", new StringBuffer().append(entry.gridX).toString(), (byte)1, false);
                    }
                    // Damage from other actors is shown only when it involves the local player or
                    // hideOtherDamage is off.
                    if (attacker == GameScreen2.gameData || target == GameScreen2.gameData || !GameScreen.hideOtherDamage)
                    {
                        // Zero damage always uses type 17. The crit type 16 applies only to
                        // nonzero damage.
                        if (entry.gridX == 0)
                        {
                            GameScreen2.addNumber(displayDamage, entry.gridLevel, target.x, target.y - target.height, (byte)17);
                        }
                        else
                        {
                            if (isCrit)
                            {
                                messageType = 16;
                            }
                            GameScreen2.addNumber(displayDamage, entry.gridLevel, target.x, target.y - target.height, messageType);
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
            for (int i = 0; i < effect.costs.length; i++)
            {
                switch (effect.costs[i])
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
                        target.addStatus((short)effect.costs[i], (short)effect.levels[i]);
                        break;
                        
                    case 12:
                        GameScreen2.addNumber(new StringBuffer(String.valueOf(effect.gridX)).append(Strings.pointsSuffix).toString(), target.x, target.y - target.height, (byte)11);
                        break;
                        
                    case 1010:
                        // This returns at once, so any effect types later in the array are not
                        // applied for damage of 1 or less.
                        if (effect.gridX <= 1)
                        {
                            return false;
                        }
                        GameScreen2.addEffect((short)20, 0, target.x, target.y - target.height / 2, (byte)target.direction, origin);
                        isCrit = true;
                        break;
                        
                    case 1013:
                        GameScreen2.addEffect((short)21, 0, target.x, target.y - target.height / 2, (byte)target.direction, origin);
                        break;
                        
                    case 1014:
                        GameScreen2.addEffect((short)23, 0, target.x, target.y - target.height / 2, attacker.x, attacker.y - attacker.height / 2, (byte)target.direction, origin);
                        break;
                        
                    case 1021:
                    case 1022:
                        // Type 1021 gives variant 1 and type 1022 gives variant 0.
                        GameScreen2.addEffect((short)22, (byte)((effect.costs[i] == 1021) ? 1 : 0), target.x, target.y - target.height / 2, attacker.classId, attacker.team, (byte)attacker.direction, origin);
                        break;

                    default:
                        break;
                }
            }

        }
        return isCrit;
    }

}
