package game5;

/**
 * Effect that draws the animation picked by its effect type.
 */
public final class BossStage extends Effect2
{
    private int[][] offsets;
    private int[][] offsets2;
    private int[][] offsets3;
    private int limit;
    private SpriteSheet[] layers;
    private Actor target;
    private ItemList bullets;
    private ItemList particles;
    private ItemList effects;
    private int auxX;
    private int auxY;
    private Projectile2 firstEcho;
    private Projectile2 secondEcho;
    private int firstEchoFrame;
    private int secondEchoFrame;

    /**
     * Draws the current frame of this effect; each effect type has its own layout.
     */
    public final void draw(Painter g)
    {
        // Any exception thrown while drawing, such as a failed cast or an index past the end of an
        // array, ends this call quietly, so later parts of the same case are skipped for that
        // frame.
        try {
            // Several effect types share one case; inside a shared case, effectType is checked
            // again only where the variants differ.
            switch (effectType) {
                case -1:
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        // Particle animations here advance every second tick: p.frame 0 and 1 show
                        // cell 0, 2 and 3 show cell 1, and the cell wraps at frameCount.
                        backSprite.drawFrame(p.frame / 2 % backSprite.frameCount, p.x, p.y, 0, 3, g);
                    }
                    return;
                case 0:
                case 36:
                case 61:
                case 71:
                case 76:
                case 81:
                case 143:
                case 145:
                case 146:
                case 148:
                    // frameDiv slows the animation; with frameDiv 3, ticks 0 to 2 show cell 0 and
                    // tick 3 shows cell 1.
                    frameSheet.drawFrame(frame / frameDiv % frameSheet.frameCount, baseX, baseY, direction, 3, g);
                    return;
                case 1:
                case 37:
                    frameSheet.drawFrame(frame / frameDiv % frameSheet.frameCount, baseX, baseY, direction, 3, g);
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        backSprite.drawFrame(p.frame % backSprite.frameCount, p.x, p.y, direction, 3, g);
                    }
                    return;
                case 2:
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        frameSheet.drawStrip(p.kind, p.x, p.y, 0, 33, g);
                    }
                    return;
                case 3:
                case 229:
                case 262:
                case 263:
                case 264:
                    // Bullet positions in this case are fixed-point values scaled by 1000, while
                    // particle positions are plain pixels.
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        if (p.kind == 0) {
                            int cell;
                            // Until the last three ticks of its life, a bullet alternates between
                            // its first cells; in the last three it plays the final columns of the
                            // grid.
                            if (p.frame < p.duration - 3) {
                                cell = p.frame % 2;
                            } else {
                                // With 6 columns and duration 20, ticks 17, 18 and 19 give cells
                                // 3, 4 and 5, so the final column falls on the last tick.
                                cell = backSprite.columns - (p.duration - p.frame);
                            }
                            backSprite.drawGrid(cell, p.x / 1000, p.y / 1000, 0, 3, g);
                        } else {
                            int cell;
                            if (p.frame < p.duration - 3) {
                                // phase offsets each bullet's cycle so that neighbouring bullets
                                // do not flash in step.
                                cell = (p.frame + p.phase) % 3;
                            } else {
                                cell = frameSheet.columns - (p.duration - p.frame);
                            }
                            frameSheet.drawGrid(cell, p.x / 1000, p.y / 1000, 0, 3, g);
                        }
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        if (p.kind == 0) {
                            backSprite.drawGrid(p.frame % backSprite.columns, p.x, p.y, 0, 3, g);
                        } else if (p.kind == 1) {
                            frontSprite.drawGrid(p.frame / 2 % 3, p.x, p.y, 0, 33, g);
                        }
                    }
                    // The body layer is checked first; during ticks 13 to 23 it is drawn instead
                    // of the frameSheet layer, even though the frameSheet window (8 to 28) also
                    // covers those ticks.
                    if (frame >= 13 && frame <= 23) {
                        bodySprite.drawGrid(frame / 2 % 3, baseX, baseY + 8, 0, 33, g);
                        return;
                    }
                    if (frame >= 8 && frame <= 28) {
                        frameSheet.drawGrid(frame % 5, baseX, baseY + 3, 0, 33, g);
                        return;
                    }
                    break;
                case 4:
                case 230:
                    // frameIndex maps a tick to a sheet cell; the bounds check means ticks past
                    // the end of the table draw nothing for this layer.
                    if (frame >= 0 && frame < frameIndex.length) {
                        frontSprite.drawFrame(frameIndex[frame], baseX, baseY + 4, 0, 33, g);
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        bodySprite.drawFrame(p.frame / 2 % bodySprite.frameCount, p.x, p.y, 0, 3, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        // A bullet stays hidden until its own frame count reaches its phase, which
                        // staggers when the bullets appear.
                        if (p.frame >= p.phase) {
                            if (p.kind == 0) {
                                frameSheet.drawFrame(0, p.x, p.y, 0, 3, g);
                            } else if (p.kind == 1 && frameSheet.getImage() != null) {
                                // For kind 1 the bottom p.dir pixel rows are cut off, so a larger
                                // dir shows a shorter slice of cell 0.
                                g.drawRegion(frameSheet.getImage(), 0, 0, frameSheet.frameWidth, frameSheet.frameHeight - p.dir, 0, p.x, p.y, 33);
                            }
                        }
                    }
                    return;
                case 5:
                case 231:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        bodySprite.drawFrame(p.frame / 2 % bodySprite.frameCount, p.x, p.y, 0, 3, g);
                    }
                    if (frame >= 10 && frame <= 15) {
                        // offsets2 holds one x/y pair per stage; only x is multiplied by scale, so
                        // the horizontal offset follows facing and the vertical one does not.
                        frameSheet.drawFrame(0, baseX + offsets2[0][0] * scale, baseY + offsets2[0][1], direction, 3, g);
                    }
                    if (frame > 15 && frame <= 17) {
                        frameSheet.drawFrame(1, baseX + offsets2[1][0] * scale, baseY + offsets2[1][1], direction, 3, g);
                    }
                    if (frame > 17 && frame <= 26) {
                        // Ticks 18 to 26 give (frame - 18) / 3 = 0, 1 and 2, three ticks per cell.
                        backSprite.drawFrame((frame - 18) / 3, baseX + offsets2[2][0] * scale, baseY + offsets2[2][1], direction, 3, g);
                        return;
                    }
                    break;
                case 6:
                case 232:
                    if (frame >= 20 && frame <= 24) {
                        frameSheet.drawFrame((frame - 30) / 2, baseX, baseY, direction, 3, g);
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        if (p.kind == 1) {
                            bodySprite.drawFrame(3 + p.frame % 3, p.x, p.y, 0, 3, g);
                        } else {
                            frontSprite.drawFrame(p.frame % frontSprite.frameCount, p.x, p.y, 0, 3, g);
                        }
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile2 shot = (Projectile2) bullets.get(i);
                        // variant / 2 gives the cell, so variants 0 and 1 share cell 0 and
                        // variants 2 and 3 share cell 1.
                        backSprite.drawFrame(shot.variant / 2, shot.x, shot.y, direction, 3, g);
                    }
                    return;
                case 7:
                case 141:
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile2 shot = (Projectile2) bullets.get(i);
                        drawSheet(g, frameSheet, shot.variant, shot.x, shot.y);
                    }
                    return;
                case 9:
                case 53:
                case 163:
                    if (frame < 3) {
                        frameSheet.drawFrame(frame, baseX, baseY, direction, 3, g);
                        return;
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile2 shot = (Projectile2) bullets.get(i);
                        // tileRow picks a row of the strip; the shot's own frame picks the column
                        // within it and wraps at the column count.
                        backSprite.drawStrip(tileRow * backSprite.columns + shot.frame % backSprite.columns, shot.x, shot.y, 0, 3, g);
                        // Effect type 9 draws only the strip; 53 and 163 also overlay a random
                        // frontSprite cell on every shot.
                        if (effectType != 9) {
                            frontSprite.drawFrame(MathUtil.random(frontSprite.frameCount), shot.x, shot.y, 0, 3, g);
                        }
                    }
                    return;
                case 10:
                case 234:
                    // The player-anchored parts are drawn only when checkTarget(1) is false; the
                    // particle and bullet loops below run in either case.
                    if (!checkTarget(1)) {
                        if (frame >= 7) {
                            frameSheet.drawFrame((frame - 7) / 2, player.posX, player.posY, direction, 33, g);
                        }
                        if (frame >= 7 && frame <= 16) {
                            // player.lift raises the sprite by the player's current height above
                            // ground, and the +5 moves it down a little.
                            backSprite.drawFrame((frame - 11) / 2 % backSprite.frameCount, player.posX, player.posY - player.lift + 5, direction, 33, g);
                        }
                        if (frame >= 24 && frame <= 29) {
                            backSprite.drawFrame((2 - (frame - 34)) / 2 % backSprite.frameCount, player.posX, player.posY - player.lift + 5, direction, 33, g);
                        }
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        if (p.kind == 1) {
                            fxSprite.drawFrame(3 + p.frame % 3, p.x, p.y, 0, 3, g);
                        } else {
                            bodySprite.drawFrame(p.frame % bodySprite.frameCount, p.x, p.y, 0, 3, g);
                        }
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile2 shot = (Projectile2) bullets.get(i);
                        frontSprite.drawFrame(shot.frame / 2 % frontSprite.frameCount, shot.x, shot.y, direction, 3, g);
                    }
                    return;
                case 11:
                    if (frame > 3 && frame < 12) {
                        frontSprite.drawStrip(tileRow * frontSprite.columns + frame % frontSprite.columns, midX, midY, direction, 3, g);
                        bodySprite.drawFrame(MathUtil.random(bodySprite.frameCount), midX, midY, direction, 3, g);
                        backSprite.drawFrame(frame % backSprite.frameCount, baseX, baseY, 0, 33, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile2 shot = (Projectile2) bullets.get(i);
                        frameSheet.drawFrame(shot.frame % frameSheet.frameCount, shot.x, shot.y, 0, 33, g);
                    }
                    return;
                case 12:
                case 49:
                case 50:
                case 188:
                case 220:
                case 293:
                    // Each of these cases hands all drawing to one helper, so draw adds nothing
                    // around it.
                    renderBricks(g);
                    return;
                case 13:
                case 258:
                    if (!checkTarget(1)) {
                        if (frame >= 7 && frame <= 12) {
                            frameSheet.drawFrame((frame - 7) / 2, player.posX, player.posY, direction, 33, g);
                        }
                        if (frame >= 9 && frame <= 11) {
                            backSprite.drawFrame((frame - 9) % backSprite.frameCount, player.posX, player.posY - player.lift + 5, direction, 33, g);
                        }
                        if (frame >= 18 && frame <= 20) {
                            backSprite.drawFrame((2 - (frame - 18)) % backSprite.frameCount, player.posX, player.posY - player.lift + 5, direction, 33, g);
                        }
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile2 shot = (Projectile2) bullets.get(i);
                        if (effectType == 13) {
                            frontSprite.drawFrame(0, shot.x, shot.y, direction, 3, g);
                        } else if (frontSprite.getImage() != null) {
                            g.drawRegion(frontSprite.getImage(), 0, 0, frontSprite.frameWidth, 62, 0, shot.x, shot.y, 33);
                        }
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        bodySprite.drawFrame(p.frame % bodySprite.frameCount, p.x, p.y, 0, 3, g);
                    }
                    return;
                case 16:
                case 51:
                    // maxFrame ends the strip animation; after it, the case breaks with nothing
                    // drawn.
                    if (frame < maxFrame) {
                        backSprite.drawStrip(tileRow * backSprite.columns + frame % backSprite.columns, baseX, baseY, direction, 3, g);
                        if (frameSheet != null) {
                            // The overlay cell is random on each call, so it flickers from one
                            // frame to the next.
                            frameSheet.drawStrip(tileRow * frameSheet.columns + MathUtil.random(frameSheet.columns), baseX, baseY, direction, 3, g);
                            return;
                        }
                    }
                    break;
                case 18:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        backSprite.drawFrame(p.frame / 2 % backSprite.frameCount, p.x, p.y, direction, 3, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile2 shot = (Projectile2) bullets.get(i);
                        frameSheet.drawFrame(0, shot.x, shot.y, variant, 3, g);
                    }
                    return;
                case 19:
                    if (!checkTarget(1) && frame > 0 && frame <= 12) {
                        frameSheet.drawFrame(frame / 2 % frameSheet.frameCount, player.posX, player.posY, 0, 33, g);
                        return;
                    }
                    break;
                case 20:
                    if (frame >= 17 && frame <= 24) {
                        frameSheet.drawFrame((frame - 17) / 2, baseX, baseY, direction, 33, g);
                        return;
                    }
                    break;
                case 22:
                case 98:
                    if (!checkTarget(1)) {
                        if (frame < 5) {
                            backSprite.drawFrame(frame % backSprite.frameCount, player.posX, player.posY - player.lift, 0, 33, g);
                        }
                        if (frame >= 10 && frame <= 14) {
                            frameSheet.drawFrame(frame % frameSheet.frameCount, player.posX, player.posY - player.lift, 0, 33, g);
                            return;
                        }
                    }
                    break;
                case 23:
                    // limit sets how many ticks the fixed cell 3 stays on screen.
                    if (frame < limit) {
                        frameSheet.drawFrame(3, baseX, baseY, 0, 3, g);
                        return;
                    }
                    break;
                case 25:
                case 235:
                    drawItems(g);
                    return;
                case 26:
                case 236:
                    renderMarkers(g);
                    return;
                case 27:
                    // The two sheets alternate every two ticks: ticks 0 and 1 use frameSheet,
                    // ticks 2 and 3 use backSprite.
                    if (frame % 4 < 2) {
                        drawSheet(g, frameSheet, variant, baseX, baseY);
                        return;
                    }
                    drawSheet(g, backSprite, variant, baseX, baseY);
                    return;
                case 28:
                    frameSheet.drawFrame(frame / 2 % frameSheet.frameCount, baseX, baseY, 0, 3, g);
                    return;
                case 29:
                    frameSheet.drawFrame(frame % frameSheet.frameCount, player.posX, player.posY + 5, direction, 33, g);
                    return;
                case 30:
                    if (frame < 3) {
                        frameSheet.drawFrame(frame / frameDiv % frameSheet.frameCount, baseX, baseY, direction, 3, g);
                        return;
                    }
                    // After the first three ticks only backSprite cell 0 is shown, at the
                    // auxiliary point instead of the base point.
                    backSprite.drawFrame(0, auxX, auxY, direction, 3, g);
                    return;
                case 31:
                case 55:
                case 56:
                case 191:
                case 223:
                case 313:
                    if (frame < maxFrame) {
                        backSprite.drawStrip(tileRow * backSprite.columns + frame % backSprite.columns, baseX, baseY, direction, 3, g);
                        // frontSprite may be null for some of these types; without this check the
                        // whole case would stop at the exception handler.
                        if (frontSprite != null) {
                            frontSprite.drawFrame(frame % backSprite.frameCount, baseX, baseY, direction, 3, g);
                        }
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile2 shot = (Projectile2) bullets.get(i);
                        frameSheet.drawFrame(shot.frame % frameSheet.frameCount, shot.x, shot.y, direction, 3, g);
                        if (frontSprite != null) {
                            frontSprite.drawFrame(shot.frame % frontSprite.frameCount, shot.x, shot.y, direction, 3, g);
                        }
                    }
                    return;
                case 32:
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        if (p.kind == 0) {
                            frameSheet.drawFrame(0, p.x, p.y, direction, 33, g);
                        } else {
                            backSprite.drawFrame(p.frame / 2 % backSprite.frameCount, p.x, p.y, direction, 33, g);
                        }
                    }
                    return;
                case 34:
                    // Tick 0 draws at the base point, half the player's height lower; tick 1 draws
                    // on the player itself.
                    if (frame <= 1 && player != null) {
                        if (frame == 0) {
                            backSprite.drawFrame(frame, baseX, baseY + player.height / 2, direction, 33, g);
                        } else {
                            backSprite.drawFrame(frame, player.posX, player.posY, direction, 33, g);
                        }
                    }
                    if (frame >= 7 && player != null) {
                        // The sprite sits 16 pixels to the side the effect faces: -16 when
                        // direction is 0, +16 otherwise.
                        int offsetX = 16;
                        if (direction == 0) {
                            offsetX = -16;
                        }
                        frameSheet.drawFrame(2, player.posX + offsetX, player.posY - player.height / 2 + 2, direction, 3, g);
                        return;
                    }
                    break;
                case 35:
                    if (frame == 0 && player != null) {
                        backSprite.drawFrame(0, baseX, baseY + player.height / 2, direction, 33, g);
                    }
                    if (frame >= 5 && player != null) {
                        int offsetX = 16;
                        if (direction == 0) {
                            offsetX = -16;
                        }
                        frameSheet.drawFrame(2, player.posX + offsetX, player.posY - player.height / 2 + 2, direction, 3, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        backSprite.drawFrame(p.frame / 2, p.x, p.y, direction, 33, g);
                    }
                    return;
                case 39:
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile2 shot = (Projectile2) bullets.get(i);
                        frameSheet.drawFrame(2, shot.x, shot.y, direction, 33, g);
                    }
                    return;
                case 40:
                    // Three bars stacked on baseY, 6, 4 and 2 pixels tall, are drawn from outer to
                    // inner so that each narrower one lies on top; -1 has every bit set.
                    if (direction == 0) {
                        g.setColor(-820712);
                        // With direction 0 the bars run from baseX to auxX, so their width is auxX
                        // - baseX.
                        g.fillRect(baseX, baseY - 3, auxX - baseX, 6);
                        g.setColor(-791797);
                        g.fillRect(baseX, baseY - 2, auxX - baseX, 4);
                        g.setColor(-1);
                        g.fillRect(baseX, baseY - 1, auxX - baseX, 2);
                        return;
                    }
                    g.setColor(-820712);
                    // In this direction the bars start at auxX and the width passed is baseX
                    // itself.
                    g.fillRect(auxX, baseY - 3, baseX, 6);
                    g.setColor(-791797);
                    g.fillRect(auxX, baseY - 2, baseX, 4);
                    g.setColor(-1);
                    g.fillRect(auxX, baseY - 1, baseX, 2);
                    return;
                case 45:
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile2 shot = (Projectile2) bullets.get(i);
                        frameSheet.drawFrame(1, shot.x, shot.y, shot.direction, 3, g);
                    }
                    return;
                case 52:
                case 189:
                case 221:
                case 311:
                    if (frame < maxFrame) {
                        backSprite.drawStrip(tileRow * backSprite.columns + frame % backSprite.columns, baseX, baseY, direction, 3, g);
                        // The flash cell is 12 plus a random column; for 221 and 311 it moves back
                        // four cells half the time, so two rows of flashes mix.
                        int cell = 12 + MathUtil.random(frameSheet.columns);
                        if ((effectType == 221 || effectType == 311) && MathUtil.random(2) == 0) {
                            cell -= 4;
                        }
                        frameSheet.drawStrip(cell, baseX, baseY, direction, 3, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        // Each kind moves back four cells: kind 0 starts at 12, kind 1 at 8, kind
                        // 2 at 4, and p.frame advances within that group.
                        frameSheet.drawStrip(12 - (p.kind << 2) + p.frame, p.x, p.y, direction, 3, g);
                    }
                    return;
                case 54:
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile2 shot = (Projectile2) bullets.get(i);
                        if (shot.variant == 0) {
                            frameSheet.drawFrame(0, shot.x, shot.y, shot.direction, 3, g);
                        } else {
                            frontSprite.drawFrame(shot.frame / 2 % 3, shot.x, shot.y, shot.direction, 3, g);
                        }
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        // Markers follow their owner and are hidden once the owner is dead, though
                        // the particle itself is kept.
                        if (p.owner != null && !p.owner.isDead()) {
                            if (p.kind == 0) {
                                frameSheet.drawFrame(2, p.owner.posX, p.owner.posY - p.owner.height / 2, p.dir, 3, g);
                            } else if (p.kind == 1) {
                                backSprite.drawFrame(p.frame / 2 % backSprite.frameCount, p.owner.posX, p.owner.posY - p.owner.height / 2 + 5, p.dir, 33, g);
                            }
                        }
                    }
                    return;
                case 57:
                case 64:
                case 66:
                    if (frame < limit) {
                        frameSheet.drawFrame(0, baseX, baseY, 0, 3, g);
                        return;
                    }
                    break;
                case 58:
                    frameSheet.drawFrame(2, baseX, baseY, 0, 3, g);
                    return;
                case 59:
                    if (!checkTarget(2)) {
                        // For the first six ticks cells 0 to 2 play, two ticks each; after that
                        // cell 3 blinks, shown on ticks where frame % 4 is 0 or 1.
                        if (frame < 6) {
                            frameSheet.drawFrame(frame / 2, target.posX, target.posY - target.height / 2, 0, 3, g);
                            return;
                        }
                        if (frame % 4 < 2) {
                            frameSheet.drawFrame(3, target.posX, target.posY - target.height / 2, 0, 3, g);
                            return;
                        }
                    }
                    break;
                case 60:
                    if (!checkTarget(2)) {
                        // Cells 4 to 6 play, three ticks each, over the first nine ticks; after
                        // that cell 7 is shown three ticks out of four.
                        if (frame < 9) {
                            frameSheet.drawFrame(4 + frame / 3, target.posX, target.posY - target.height / 2, 0, 3, g);
                            return;
                        }
                        if (frame % 4 < 3) {
                            frameSheet.drawFrame(7, target.posX, target.posY - target.height / 2, 0, 3, g);
                            return;
                        }
                    }
                    break;
                case 62:
                    frameSheet.drawFrame(frame / frameDiv % frameSheet.frameCount, targetX, targetY, 0, 33, g);
                    return;
                case 63:
                case 190:
                case 222:
                case 312:
                    // frame % 10 turns both windows, 10 to 12 and 20 to 22, into cells 0 to 2.
                    if (frame >= 20 && frame < 23 || frame >= 10 && frame < 13) {
                        frameSheet.drawFrame(frame % 10, baseX, baseY, direction, 3, g);
                    }
                    // Only 222 and 312 draw the extra body particles.
                    if (effectType == 222 || effectType == 312) {
                        for (int i = 0; i < particles.size(); i++) {
                            Particle p = (Particle) particles.get(i);
                            bodySprite.drawFrame(p.frame / 2, p.x, p.y, 0, 3, g);
                        }
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile2 shot = (Projectile2) bullets.get(i);
                        backSprite.drawStrip(tileRow * backSprite.columns + shot.frame % backSprite.columns, shot.x, shot.y, 0, 3, g);
                        frontSprite.drawFrame(MathUtil.random(frontSprite.frameCount), shot.x, shot.y, 0, 3, g);
                    }
                    return;
                case 65:
                case 107:
                    if (frame < 4) {
                        frameSheet.drawFrame(frame / 2, baseX, baseY, direction, 33, g);
                        return;
                    }
                    break;
                case 67:
                case 68:
                case 69:
                case 194:
                case 226:
                    // Nothing is shown before tick 10; from then until maxFrame the sheet cell is
                    // chosen by variant.
                    if (frame >= 10 && frame <= maxFrame) {
                        drawSheet(g, frameSheet, variant, baseX, baseY);
                        return;
                    }
                    break;
                case 70:
                    if (frame < 4) {
                        frameSheet.drawFrame(frame / 2, baseX, baseY, direction, 33, g);
                        return;
                    }
                    // After the four-tick opening, the loop layer cycles one cell per tick.
                    backSprite.drawFrame(frame % backSprite.frameCount, baseX, baseY, direction, 33, g);
                    return;
                case 72:
                case 92:
                    frameSheet.drawFrame(3, baseX, baseY, direction, 3, g);
                    return;
                case 73:
                case 74:
                    if (frame < 2) {
                        frameSheet.drawFrame(0, baseX, baseY, direction, 3, g);
                        return;
                    }
                    break;
                case 75:
                    if (frame < 2) {
                        backSprite.drawFrame(0, auxX, auxY, direction, 3, g);
                    }
                    frameSheet.drawFrame(variant, baseX, baseY, direction, 3, g);
                    return;
                case 77:
                    {
                        int x = baseX;
                        int y = baseY;
                        // After tick 7 the second sprite is drawn 15 pixels below the first.
                        if (frame > 7) {
                            frameSheet.drawFrame(0, x, y, direction, 3, g);
                            y += 15;
                            backSprite.drawFrame(0, x, y, direction, 3, g);
                            return;
                        }
                        break;
                    }
                case 82:
                case 144:
                    if (frame <= maxFrame) {
                        frameSheet.drawFrame(frame / frameDiv % frameSheet.frameCount, baseX, baseY, direction, 3, g);
                        return;
                    }
                    break;
                case 84:
                case 181:
                case 213:
                case 272:
                    renderSparks(g);
                    return;
                case 85:
                case 182:
                case 214:
                case 273:
                    drawWithShadow(g);
                    return;
                case 86:
                case 157:
                case 183:
                case 215:
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile2 shot = (Projectile2) bullets.get(i);
                        // the visible part grows by a third of the frame height per step
                        int visibleHeight = shot.frame * frameSheet.frameHeight / 3 + frameSheet.frameHeight / 3;
                        if (visibleHeight > frameSheet.frameHeight) {
                            visibleHeight = frameSheet.frameHeight;
                        }
                        if (frameSheet.getImage() != null) {
                            // The source rectangle starts visibleHeight rows above the bottom of
                            // the shot's cell, so the image grows upward from its base.
                            g.drawRegion(frameSheet.getImage(), 0, frameSheet.frameHeight - visibleHeight + shot.frame % frameSheet.frameCount * frameSheet.frameHeight, frameSheet.frameWidth, visibleHeight, 0, shot.x, shot.y, 33);
                        }
                    }
                    return;
                case 87:
                case 184:
                case 216:
                    // Four separate two-tick windows each replay cells 0 and 1; ticks between the
                    // windows draw nothing.
                    if (frame > 12 && frame < 15) {
                        frameSheet.drawFrame(frame - 13, player.posX, player.posY - 10, direction, 33, g);
                        return;
                    }
                    if (frame > 22 && frame < 25) {
                        frameSheet.drawFrame(frame - 23, player.posX, player.posY - 10, direction, 33, g);
                        return;
                    }
                    if (frame > 28 && frame < 31) {
                        frameSheet.drawFrame(frame - 29, player.posX, player.posY - 10, direction, 33, g);
                        return;
                    }
                    if (frame > 34 && frame < 37) {
                        frameSheet.drawFrame(frame - 35, player.posX, player.posY - 10, direction, 33, g);
                        return;
                    }
                    break;
                case 93:
                    if (frame > 2 && frame < 6) {
                        // Cells 0, 1, 2 play during ticks 3 to 5, then 2, 1, 0 during ticks 9 to
                        // 11, so the animation opens and then closes.
                        frameSheet.drawFrame(frame - 3, player.posX, player.posY - 10, direction, 33, g);
                    }
                    if (frame > 8 && frame < 12) {
                        frameSheet.drawFrame(11 - frame, player.posX, player.posY - 10, direction, 33, g);
                    }
                    if (frame > 26 && frame < 29) {
                        frameSheet.drawFrame(frame - 27, player.posX, player.posY - 10, direction, 33, g);
                        return;
                    }
                    break;
                case 94:
                    if (frame <= 3) {
                        frameSheet.drawFrame(frame / 2, baseX, baseY, direction, 33, g);
                    }
                    if (frame > 3 && frame <= 7) {
                        // In the second half the same cells are drawn facing the other way:
                        // direction 0 becomes transform 2, and anything else becomes 0.
                        frameSheet.drawFrame((frame - 4) / 2, baseX, baseY, direction == 0 ? 2 : 0, 33, g);
                        return;
                    }
                    break;
                case 95:
                    if (frame < 2) {
                        frameSheet.drawFrame(frame, baseX, baseY + 3, direction, 3, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile2 shot = (Projectile2) bullets.get(i);
                        frameSheet.drawFrame(shot.variant, shot.x, shot.y, direction, 3, g);
                    }
                    return;
                case 96:
                    drawBarrage(g);
                    return;
                case 97:
                    if (frame < 4) {
                        frontSprite.drawFrame(frame, baseX, baseY, direction, 3, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile2 shot = (Projectile2) bullets.get(i);
                        if (shot.variant == 0) {
                            frameSheet.drawFrame(frame % frameSheet.frameCount, shot.x, shot.y, direction, 3, g);
                        } else {
                            backSprite.drawFrame(frame % backSprite.frameCount, shot.x, shot.y, direction, 3, g);
                        }
                    }
                    return;
                case 99:
                    {
                        // frame % 4 is always below 4, so the first test never fails and only
                        // frame < 8 limits this.
                        int cell = frame % 4;
                        if (cell < 4 && frame < 8) {
                            // Each step up the cycle raises the sprite two pixels; a second copy
                            // is drawn 20 pixels higher with a mirrored transform, 1 or 3
                            // depending on direction.
                            frameSheet.drawFrame(cell, baseX, baseY - (cell << 1) + 5, direction, 3, g);
                            int mirrored = 1;
                            if (direction == 2) {
                                mirrored = 3;
                            }
                            frameSheet.drawFrame(cell, baseX, baseY - (cell << 1) - 15, mirrored, 3, g);
                            return;
                        }
                        break;
                    }
                case 100:
                    if (frame >= 5 && frame <= 11) {
                        frameSheet.drawFrame(0, player.posX, player.posY, direction, 33, g);
                        return;
                    }
                    break;
                case 101:
                    if (frame >= 6 && frame <= 15) {
                        // (frame - 2) % 4 over ticks 6 to 15 cycles through cells 0 to 3, starting
                        // at cell 0 on tick 6.
                        int cell = (frame - 2) % 4;
                        frameSheet.drawFrame(cell, player.posX + auxX, player.posY - player.height / 2 - (cell << 1) + 5, direction, 3, g);
                        int mirrored = 1;
                        if (direction == 2) {
                            mirrored = 3;
                        }
                        frameSheet.drawFrame(cell, player.posX + auxX, player.posY - player.height / 2 - (cell << 1) - 15, mirrored, 3, g);
                        return;
                    }
                    break;
                case 102:
                    if (frame < 4) {
                        frontSprite.drawFrame(frame, baseX, baseY, direction, 3, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile2 shot = (Projectile2) bullets.get(i);
                        frameSheet.drawFrame(shot.frame % frameSheet.frameCount, shot.x, shot.y, direction, 3, g);
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        backSprite.drawFrame((p.frame + p.kind) % backSprite.frameCount, p.x, p.y, direction, 3, g);
                    }
                    return;
                case 103:
                    if (frame < 4) {
                        backSprite.drawFrame(0, baseX, baseY, direction, 33, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        // Kind 2 always uses transform 5; other kinds follow the effect's
                        // direction.
                        byte transform = direction;
                        if (p.kind == 2) {
                            transform = 5;
                        }
                        frameSheet.drawFrame(p.kind, p.x, p.y, transform, 3, g);
                    }
                    return;
                case 104:
                    // During the first eight ticks the marker shows on odd ticks only.
                    if (frame < 8 && frame % 2 == 1) {
                        backSprite.drawFrame(0, baseX, baseY, direction, 33, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        if (p.kind == 4) {
                            backSprite.drawFrame(0, p.x, p.y, direction, 33, g);
                        } else {
                            int transform = p.dir;
                            int cell = p.kind;
                            // Kind 2 is drawn with transform 5, and kind 3 reuses cell 2 with its
                            // own direction.
                            if (p.kind == 2) {
                                transform = 5;
                            } else if (p.kind == 3) {
                                cell = 2;
                            }
                            frameSheet.drawFrame(cell, p.x, p.y, transform, 3, g);
                        }
                    }
                    return;
                case 106:
                    // For the first ten ticks the bullets are always drawn; after that, only on
                    // ticks where frame % 4 is 2 or 3, which makes them blink.
                    if (frame < 10 || frame % 4 > 1) {
                        for (int i = 0; i < bullets.size(); i++) {
                            Particle p = (Particle) bullets.get(i);
                            frameSheet.drawFrame((frame / 2 + p.kind) % 3, p.x, p.y, direction, 3, g);
                        }
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        // In this case the particles list holds Projectile2 objects, not Particle.
                        Projectile2 shot = (Projectile2) particles.get(i);
                        frameSheet.drawFrame((frame + shot.variant) % 3, shot.x, shot.y - 4, direction, 3, g);
                        // The shadow under each shot is drawn only on even shot frames.
                        if (shot.frame % 2 == 0) {
                            backSprite.drawFrame(0, shot.x, shot.y + 4, direction, 3, g);
                        }
                    }
                    return;
                case 108:
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        // p.dir acts as a per-particle speed divisor here: with dir 3 the cell
                        // moves on every third tick, and p.kind offsets the starting cell.
                        frameSheet.drawFrame((p.kind + frame / p.dir) % frameSheet.frameCount, p.x, p.y, direction, 3, g);
                    }
                    return;
                case 109:
                    drawHitEffects(g);
                    return;
                case 110:
                    drawLayers(g);
                    return;
                case 111:
                    drawTargetMarker(g);
                    return;
                case 112:
                case 270:
                    frameSheet.drawFrame(frame / frameDiv % frameSheet.frameCount, baseX, baseY, direction, 3, g);
                    return;
                case 113:
                case 150:
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile2 shot = (Projectile2) bullets.get(i);
                        frameSheet.drawFrame(frame % frameSheet.frameCount, shot.x, shot.y, direction, 3, g);
                    }
                    return;
                case 114:
                case 115:
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile2 shot = (Projectile2) bullets.get(i);
                        frameSheet.drawFrame(4, shot.x, shot.y, direction, 3, g);
                    }
                    return;
                case 116:
                    if (frame >= 11 && frame <= 16) {
                        frameSheet.drawFrame((frame - 11) / 3, baseX + auxX, baseY, direction, 3, g);
                        return;
                    }
                    if (frame >= 26 && frame <= 31) {
                        frameSheet.drawFrame((frame - 26) / 3, baseX + auxX, baseY, direction, 3, g);
                        return;
                    }
                    break;
                case 117:
                    drawFlash(g);
                    return;
                case 118:
                    // With more than one target each bullet carries its own animation; otherwise a
                    // single animation plays at the base point.
                    if (targets.size() > 1) {
                        for (int i = 0; i < bullets.size(); i++) {
                            Particle p = (Particle) bullets.get(i);
                            frameSheet.drawFrame(p.frame / 2, p.x, p.y, p.dir, 3, g);
                        }
                        return;
                    }
                    frameSheet.drawFrame(frame / 2, baseX, baseY, direction, 3, g);
                    return;
                case 119:
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile2 shot = (Projectile2) bullets.get(i);
                        frameSheet.drawFrame(0, shot.x, shot.y, shot.direction, 3, g);
                        backSprite.drawFrame(0, shot.x, shot.y + 30, shot.direction, 3, g);
                        // On even ticks a random exhaust cell is drawn 25 pixels behind the shot;
                        // only directions 0 and 2 get one.
                        if (frame % 2 == 0) {
                            if (shot.direction == 0) {
                                frontSprite.drawFrame(MathUtil.random(2), shot.x - 25, shot.y, 0, 3, g);
                            } else if (shot.direction == 2) {
                                frontSprite.drawFrame(MathUtil.random(2), shot.x + 25, shot.y, 2, 3, g);
                            }
                        }
                    }
                    return;
                case 120:
                    // offsets2 rows 2 to 4 place backSprite and rows 0 and 1 place frameSheet;
                    // unlike case 5, x is not multiplied by scale here.
                    if (frame <= 9) {
                        backSprite.drawFrame(0, baseX + offsets2[2][0], baseY + offsets2[2][1], direction, 3, g);
                    } else if (frame >= 10 && frame <= 11) {
                        frameSheet.drawFrame(0, baseX + offsets2[0][0], baseY + offsets2[0][1], direction, 3, g);
                        backSprite.drawFrame(1, baseX + offsets2[3][0], baseY + offsets2[3][1], direction, 3, g);
                    } else if (frame >= 12 && frame <= 13) {
                        frameSheet.drawFrame(1, baseX + offsets2[1][0], baseY + offsets2[1][1], direction, 3, g);
                        backSprite.drawFrame(2, baseX + offsets2[4][0], baseY + offsets2[4][1], direction, 3, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        frontSprite.drawFrame(p.kind, p.x, p.y, direction, 33, g);
                    }
                    return;
                case 121:
                    if (frame >= 13) {
                        frameSheet.drawFrame(frame / 2 % frameSheet.frameCount, baseX, baseY, direction, 3, g);
                        return;
                    }
                    break;
                case 122:
                    if (frame >= 16) {
                        frameSheet.drawFrame(frame / 2 % frameSheet.frameCount, baseX, baseY, direction, 3, g);
                        backSprite.drawFrame(frame / 2 % 2, auxX, auxY, direction, 0, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile2 shot = (Projectile2) bullets.get(i);
                        frontSprite.drawFrame(shot.frame % frontSprite.frameCount, shot.x, shot.y, direction, 33, g);
                    }
                    return;
                case 123:
                case 185:
                case 217:
                case 283:
                    if (frame >= 9 && frame <= 11 || frame >= 24 && frame <= 26) {
                        fxSprite.drawFrame(0, player.posX, player.posY, direction, 33, g);
                    }
                    // The effect hides during ticks 12 to 25.
                    if (frame <= 11 || frame >= 26) {
                        // 185, 217 and 283 draw a strip shifted 5 pixels forward, and 217 and 283
                        // start two cells later.
                        if (effectType != 185 && effectType != 217 && effectType != 283) {
                            frameSheet.drawFrame(frame / 2 % frameSheet.frameCount, baseX, baseY, direction, 3, g);
                        } else {
                            int cell = frame / 2 % frameSheet.frameCount;
                            if (effectType == 217 || effectType == 283) {
                                cell += 2;
                            }
                            frameSheet.drawStrip(cell, baseX + scale * 5, baseY, direction, 3, g);
                        }
                        backSprite.drawFrame(frame / 2 % 2, auxX, auxY, direction, 0, g);
                    }
                    // 283 draws its bullets as Projectile2 and skips the Particle loop that
                    // follows.
                    if (effectType == 283) {
                        for (int i = 0; i < bullets.size(); i++) {
                            Projectile2 shot = (Projectile2) bullets.get(i);
                            frontSprite.drawFrame(shot.frame % frontSprite.frameCount, shot.x, shot.y, direction, 33, g);
                        }
                        return;
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        // The front layer starts three ticks after the body layer; both show three
                        // cells, each lasting two ticks.
                        if (p.frame >= 3 && (p.frame - 3) / 2 < 3) {
                            frontSprite.drawFrame((p.frame - 3) / 2, p.x, p.y, direction, 3, g);
                        }
                        if (p.frame / 2 < 3) {
                            bodySprite.drawFrame(p.frame / 2, p.x, p.y, direction, 3, g);
                        }
                    }
                    return;
                case 124:
                case 186:
                case 218:
                    if (frame >= 0 && frame <= 5) {
                        frameSheet.drawFrame(0, player.posX, player.posY - player.lift, direction, 33, g);
                        return;
                    }
                    break;
                case 125:
                case 162:
                case 187:
                    // The sprite stays on the player as long as player.active is true, with no
                    // tick window.
                    if (player.active) {
                        frameSheet.drawFrame(0, player.posX, player.posY - player.lift, direction, 33, g);
                        return;
                    }
                    break;
                case 126:
                case 159:
                case 192:
                    // This loop draws the same cell at the base point once for each bullet, so the
                    // bullets' own positions are not used.
                    for (int i = 0; i < bullets.size(); i++) {
                        frameSheet.drawFrame(2, baseX, baseY, 0, 3, g);
                    }
                    if (player.active) {
                        backSprite.drawFrame(0, player.posX, player.posY - player.lift, direction, 33, g);
                        return;
                    }
                    break;
                case 127:
                case 193:
                case 225:
                case 302:
                    // For 302 the first bullet shows a sprite facing the other way (direction ^ 2)
                    // that steps every three ticks and holds on its last cell.
                    if (effectType == 302 && frame > 2 && frame < 15) {
                        Projectile2 shot = (Projectile2) bullets.get(0);
                        // bullets.get(0) requires at least one bullet during ticks 3 to 14; if
                        // there is none, the exception ends the draw.
                        bodySprite.drawFrame(frame / 3 < bodySprite.frameCount ? frame / 3 : bodySprite.frameCount - 1, shot.x, shot.y, direction ^ 2, 3, g);
                    }
                    if (frame >= 7 && frame <= 15) {
                        frameSheet.drawFrame(frame / 2 % frameSheet.frameCount, player.posX + scale * 40, player.posY - player.height / 2 - 10, direction, 3, g);
                    }
                    if (frame >= 15) {
                        frontSprite.drawFrame(0, baseX, baseY + 50, direction, 3, g);
                        // frameIndex is indexed by frame / 2 modulo its length, so the looped
                        // sequence repeats for as long as the effect lasts.
                        backSprite.drawFrame(frameIndex[frame / 2 % frameIndex.length], baseX, baseY, direction, 3, g);
                        return;
                    }
                    break;
                case 133:
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile2 shot = (Projectile2) bullets.get(i);
                        // Each shot shakes by up to 3 pixels each way on every draw.
                        frameSheet.drawFrame((shot.variant + shot.frame / 2) % frameSheet.frameCount, shot.x + MathUtil.randomSigned(3), shot.y + MathUtil.randomSigned(3), shot.direction, 3, g);
                    }
                    if (frame >= 2 && frame <= 4) {
                        // scale * 17 places this sprite 17 pixels ahead of the base point, and the
                        // transform faces it opposite to the effect.
                        backSprite.drawFrame(frame - 7, baseX + scale * 17, baseY, direction == 2 ? 0 : 2, 3, g);
                    }
                    if (frame >= 10 && frame <= 12) {
                        backSprite.drawFrame(frame - 15, baseX + scale * 17, baseY, direction == 2 ? 0 : 2, 3, g);
                        return;
                    }
                    break;
                case 134:
                case 135:
                    if (bodySprite != null) {
                        for (int i = 0; i < particles.size(); i++) {
                            Particle p = (Particle) particles.get(i);
                            bodySprite.drawFrame(1 + p.frame / 2, p.x, p.y, 0, 3, g);
                        }
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile2 shot = (Projectile2) bullets.get(i);
                        // Shots in mode 1 use a frontSprite strip cell picked by variant; the rest
                        // animate from frameSheet.
                        if (shot.mode == 1) {
                            frontSprite.drawStrip(shot.variant % frontSprite.frameCount, shot.x + MathUtil.randomSigned(5), shot.y + MathUtil.randomSigned(5), shot.direction, 3, g);
                        } else {
                            frameSheet.drawFrame((shot.variant + shot.frame / 2) % frameSheet.frameCount, shot.x + MathUtil.randomSigned(5), shot.y + MathUtil.randomSigned(5), shot.direction, 3, g);
                        }
                    }
                    if (frame >= 2 && frame <= 4) {
                        backSprite.drawFrame(frame - 7, baseX + scale * 17, baseY, direction == 2 ? 0 : 2, 3, g);
                    }
                    if (frame >= 5 && frame <= 7) {
                        backSprite.drawFrame(frame - 15, baseX + scale * 17, baseY, direction == 2 ? 0 : 2, 3, g);
                    }
                    // The last window follows player.lift, so the sprite rises with the player.
                    if (!checkTarget(1) && frame >= 10 && frame <= 13) {
                        backSprite.drawFrame(frame - 15, baseX + scale * 17, baseY - player.lift, direction == 2 ? 0 : 2, 3, g);
                        return;
                    }
                    break;
                case 136:
                    // A flash marks ticks 4, 10 and 14, and the main sprite shows only on ticks 1,
                    // 3, 11 and 13.
                    if (frame == 4 || frame == 10 || frame == 14) {
                        backSprite.drawFrame(0, player.posX, player.posY, direction, 33, g);
                    }
                    if (frame != 1 && frame != 3 && frame != 11 && frame != 13) {
                        break;
                    }
                    frameSheet.drawFrame(0, player.posX, player.posY, 0, 33, g);
                    return;
                case 137:
                case 138:
                    // Like case 136 with its own ticks: flashes on 2, 13 and 18, and the main
                    // sprite on 3, 12 and 19.
                    if (frame == 2 || frame == 13 || frame == 18) {
                        backSprite.drawFrame(0, player.posX, player.posY, direction, 33, g);
                    }
                    if (frame != 3 && frame != 12 && frame != 19) {
                        break;
                    }
                    frameSheet.drawFrame(0, player.posX, player.posY, 0, 33, g);
                    return;
                case 139:
                    if (frame > 2 && frame < 16) {
                        frontSprite.drawStrip(tileRow * frontSprite.columns + frame % frontSprite.columns, midX, midY, direction, 3, g);
                        bodySprite.drawFrame(MathUtil.random(bodySprite.frameCount), midX, midY, direction, 3, g);
                        backSprite.drawFrame(frame % backSprite.frameCount, baseX, baseY, 0, 33, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile2 shot = (Projectile2) bullets.get(i);
                        frameSheet.drawFrame(shot.frame % frameSheet.frameCount, shot.x, shot.y, 0, 33, g);
                        bodySprite.drawFrame(MathUtil.random(bodySprite.frameCount), shot.x + MathUtil.randomSigned(10), shot.y - MathUtil.random(10), 0, 33, g);
                    }
                    return;
                case 140:
                    if (frame > 2 && frame < 18) {
                        frontSprite.drawStrip(tileRow * frontSprite.columns + frame % frontSprite.columns, midX, midY, direction, 3, g);
                        bodySprite.drawFrame(MathUtil.random(bodySprite.frameCount), midX, midY, direction, 3, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile2 shot = (Projectile2) bullets.get(i);
                        // layers[2] draws the shots; layers[1] draws the random drops, and
                        // layers[0] is the marker above the target.
                        layers[2].drawFrame(shot.frame % layers[2].frameCount, shot.x, shot.y, 0, 3, g);
                    }
                    // During ticks 32 to 36 the drops appear three times in four, and at least one
                    // drop is drawn each time.
                    if (frame >= 32 && frame <= 36 && !checkTarget(2) && MathUtil.random(4) != 0) {
                        int count = MathUtil.randomCount(1, 5);
                        for (int i = 0; i < count; i++) {
                            int dropX = MathUtil.randomOffset(0, 25) + target.posX;
                            // Drops fall 70 pixels above the target at random horizontal offsets.
                            layers[1].drawFrame(MathUtil.random(layers[1].frameCount), dropX, target.posY - 70, 0, 0, g);
                        }
                    }
                    if (frame >= 20 && frame <= 38) {
                        // The marker shows cell 0 during ticks 20 to 23 and 36 to 38, cell 1
                        // during ticks 24 to 27, and cell 2 during ticks 28 to 35.
                        if (frame >= 24 && frame < 36) {
                            if (frame < 28) {
                                layers[0].drawFrame(1, target.posX, target.posY - 60, 0, 33, g);
                                return;
                            }
                            if (frame < 36) {
                                layers[0].drawFrame(2, target.posX, target.posY - 60, 0, 33, g);
                                return;
                            }
                            break;
                        }
                        layers[0].drawFrame(0, target.posX, target.posY - 60, 0, 33, g);
                        return;
                    }
                    break;
                case 142:
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile2 shot = (Projectile2) bullets.get(i);
                        // Shot positions here are fixed-point values scaled by 10.
                        frameSheet.drawFrame((shot.variant + frame) % frameSheet.frameCount, shot.x / 10, shot.y / 10, shot.direction, 3, g);
                    }
                    return;
                case 147:
                    frameSheet.drawFrame(5, baseX, baseY, direction, 3, g);
                    return;
                case 149:
                    {
                        // The animation plays cells 0 to 2 and then holds on cell 2.
                        int frameNo = frame;
                        if (frameNo > 2) {
                            frameNo = 2;
                        }
                        frameSheet.drawFrame(frameNo, baseX, baseY, direction, 3, g);
                        return;
                    }
                case 151:
                case 152:
                case 153:
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile2 shot = (Projectile2) bullets.get(i);
                        // variant selects a group of three cells, and only the first two
                        // alternate, every two ticks.
                        frameSheet.drawFrame(variant * 3 + frame / 2 % 2, shot.x, shot.y, direction, 3, g);
                    }
                    return;
                case 154:
                    frameSheet.drawFrame(frame % frameSheet.frameCount, baseX, baseY, direction, 3, g);
                    return;
                case 155:
                    if (frame < 2 || frame > 5) {
                        frameSheet.drawFrame(frame % frameSheet.frameCount, baseX + midX, baseY, direction, 3, g);
                    }
                    // In ticks 2 to 5 the cell is (frame + (frame > 3 ? 1 : 0)) % 2, which gives
                    // 0, 1, 1, 0.
                    if (frame < 6 && frame > 1) {
                        backSprite.drawFrame((frame + (frame > 3 ? 1 : 0)) % 2, baseX + midX, baseY, 0, 3, g);
                        return;
                    }
                    break;
                case 158:
                case 177:
                    if (frame >= 20 && frame <= 25) {
                        frameSheet.drawFrame(0, player.posX, player.posY - player.lift, direction, 33, g);
                        return;
                    }
                    break;
                case 160:
                    renderTrail(g);
                    return;
                case 161:
                    renderBanner(g);
                    return;
                case 164:
                case 227:
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        if (p.dir == 0) {
                            frameSheet.drawFrame(p.kind, p.x, p.y, direction, 3, g);
                        } else {
                            backSprite.drawFrame(p.kind, p.x, p.y, direction, 3, g);
                        }
                    }
                    return;
                case 165:
                case 166:
                    {
                        // With frame / 2 % 6, ticks 0 to 3 are drawn and ticks 4 to 11 are hidden,
                        // a twelve-tick blink.
                        int cell = frame / 2 % 6;
                        if (cell < 2) {
                            frameSheet.drawFrame(cell, baseX, baseY, direction, 33, g);
                            return;
                        }
                        break;
                    }
                case 167:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        frontSprite.drawFrame(p.kind, p.x, p.y, 0, 33, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        bodySprite.drawStrip(p.frame / 3, p.x, p.y, 0, 33, g);
                    }
                    if (frame >= 4 && frame <= 5) {
                        // The flash is cut short from below: on tick 4 it is full height and on
                        // tick 5 half height.
                        g.drawRegion(fxSprite.getImage(), 0, 0, fxSprite.frameWidth, fxSprite.frameHeight / (frame - 3), 0, auxX, auxY, 33);
                    }
                    if (frame > 4) {
                        // In the last four ticks before maxFrame the front cell counts down from 3
                        // to 1; before that it holds cell 3.
                        if (frame > maxFrame - 4) {
                            frontSprite.drawFrame(maxFrame - frame, auxX, auxY, 0, 33, g);
                        } else {
                            frontSprite.drawFrame(3, auxX, auxY, 0, 33, g);
                        }
                    }
                    if (frame < 8) {
                        backSprite.drawFrame(frame / 2, auxX, auxY, 0, 33, g);
                        return;
                    }
                    break;
                case 168:
                    if (frame < 12) {
                        // offsets rows are read two ticks per row, with column 1 as x and column 2
                        // as y; column 0 is not used here.
                        int offsetX = offsets[frame / 2][1];
                        int offsetY = offsets[frame / 2][2];
                        int transform = 0;
                        // When the player is in mode 2 the strip is mirrored and its x offset is
                        // negated.
                        if (!checkTarget(1) && player.mode == 2) {
                            transform = 2;
                            offsetX = -offsets[frame / 2][1];
                        }
                        frameSheet.drawStrip(frame / 2 % frameSheet.frameCount, baseX + offsetX, baseY + offsetY, transform, 3, g);
                        return;
                    }
                    break;
                case 169:
                case 237:
                    if (frame <= 20 && !checkTarget(1)) {
                        fxSprite.drawFrame(MathUtil.random(fxSprite.frameCount), player.posX, player.posY - player.height / 2 + 3, 0, 3, g);
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        // Odd-indexed particles are drawn before the beam and even-indexed ones
                        // after it, so the column sits between two layers of pillars.
                        if (i % 2 == 1) {
                            Particle p = (Particle) particles.get(i);
                            // Particle positions are scaled by 10, and each pillar stacks four
                            // pieces 73 pixels apart, each piece flipped at random.
                            backSprite.drawStrip(p.kind * backSprite.columns + GameScreen.frameCounter / 2 % backSprite.columns, p.x / 10, p.y / 10, 0, 3, g);
                            for (int j = 0; j < 4; j++) {
                                frameSheet.drawStrip(p.kind * frameSheet.columns, p.x / 10, p.y / 10 - j * 73, MathUtil.random(2) == 0 ? 0 : 2, 33, g);
                            }
                        }
                    }
                    if (frame > 16) {
                        // shift is 0 or 2 on alternate global frames; it moves the three inner
                        // bands and narrows them by twice as much, so they shimmer but stay
                        // centred.
                        int shift = GameScreen.frameCounter % 2 << 1;
                        // The base sprite is drawn only while auxY is 0; auxY raises the whole
                        // beam.
                        if (auxY == 0) {
                            bodySprite.drawStrip(GameScreen.frameCounter / 3 % bodySprite.frameCount, baseX, baseY + 7, 0, 3, g);
                        }
                        g.setColor(-16369695);
                        g.fillRect(baseX - 20 + 4, baseY - 350 - auxY, 32, 360);
                        g.setColor(-16745233);
                        g.fillRect(baseX - 18 + 4, baseY - 350 - auxY, 28, 360);
                        g.setColor(-5116164);
                        g.fillRect(baseX - 16 + 4, baseY - 350 - auxY, 24, 360);
                        g.setColor(-16745233);
                        g.fillRect(baseX - 14 + 4 + shift, baseY - 350 - auxY, 20 - (shift << 1), 360);
                        g.setColor(-5116164);
                        g.fillRect(baseX - 12 + 4 + shift, baseY - 350 - auxY, 16 - (shift << 1), 360);
                        g.setColor(-262402);
                        g.fillRect(baseX - 10 + 4 + shift, baseY - 350 - auxY, 12 - (shift << 1), 360);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        frontSprite.drawFrame(p.frame / 2, p.x, p.y, 0, 3, g);
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        if (i % 2 == 0) {
                            Particle p = (Particle) particles.get(i);
                            backSprite.drawStrip(p.kind * backSprite.columns + GameScreen.frameCounter / 2 % backSprite.columns, p.x / 10, p.y / 10, 0, 3, g);
                            for (int j = 0; j < 4; j++) {
                                frameSheet.drawStrip(p.kind * frameSheet.columns, p.x / 10, p.y / 10 - j * 73, MathUtil.random(2) == 0 ? 0 : 2, 33, g);
                            }
                        }
                    }
                    return;
                case 170:
                case 238:
                    if (frame <= 20 && !checkTarget(1)) {
                        fxSprite.drawFrame(MathUtil.random(fxSprite.frameCount), player.posX, player.posY - player.height / 2 + 3, 0, 3, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile2 shot = (Projectile2) bullets.get(i);
                        int transform = 0;
                        if (direction == 2) {
                            transform = 2;
                        }
                        // Before its delay a shot shows as a strip cell; after it, only its top
                        // shot.mode rows show, for eight ticks. Either way it is skipped when
                        // frame % 5 is 2, which makes it flicker.
                        if (shot.frame >= shot.delay) {
                            if (frameSheet.getImage() != null && shot.frame % 5 != 2 && shot.frame < shot.delay + 8) {
                                g.drawRegion(frameSheet.getImage(), shot.column * frameSheet.frameWidth, shot.variant * frameSheet.frameHeight, frameSheet.frameWidth, shot.mode, transform, shot.x, shot.y, 33);
                            }
                        } else if (shot.frame % 5 != 2) {
                            frameSheet.drawStrip(shot.column * frameSheet.columns + shot.variant, shot.x, shot.y, transform, 3, g);
                        }
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        bodySprite.drawStrip(p.kind * bodySprite.columns + GameScreen.frameCounter / 2 % bodySprite.columns, p.x / 10, p.y / 10, 0, 3, g);
                        for (int j = 0; j < 4; j++) {
                            frontSprite.drawStrip(p.kind * frontSprite.columns, p.x / 10, p.y / 10 - j * 73, MathUtil.random(2) == 0 ? 0 : 2, 33, g);
                        }
                    }
                    return;
                case 171:
                case 239:
                    if (frame < 20 && !checkTarget(1) && (frame <= 8 || frame >= 13)) {
                        bodySprite.drawFrame(frame / 2 % bodySprite.frameCount, player.posX, player.posY + player.lift, direction, 33, g);
                    }
                    // Bullets are drawn last-to-first, and split by phase into a layer behind the
                    // beam and a layer in front of it.
                    for (int i = bullets.size() - 1; i >= 0; i--) {
                        Particle p = (Particle) bullets.get(i);
                        if (p.kind == 0 && p.phase >= 2) {
                            // Positions here are fixed-point values scaled by 1000.
                            frameSheet.drawFrame(p.frame / 2 % frameSheet.frameCount, p.x / 1000, p.y / 1000, 0, 33, g);
                        } else if (p.kind == 1 && p.phase == 3) {
                            backSprite.drawFrame(p.frame / 2 % backSprite.frameCount, p.x / 1000, p.y / 1000, 0, 33, g);
                        }
                    }
                    if (frame > 6 && frame < maxFrame) {
                        int shift = GameScreen.frameCounter % 2 << 1;
                        frontSprite.drawFrame(GameScreen.frameCounter / 3 % frontSprite.frameCount, baseX, baseY - 3, 0, 3, g);
                        g.setColor(-54784);
                        // The beam's height equals auxY and extends upward from baseY, so it grows
                        // as auxY grows.
                        g.fillRect(baseX - 20 + 4, baseY - auxY, 32, auxY);
                        g.setColor(-31744);
                        g.fillRect(baseX - 18 + 4, baseY - auxY, 28, auxY);
                        g.setColor(-12032);
                        g.fillRect(baseX - 16 + 4, baseY - auxY, 24, auxY);
                        g.setColor(-31744);
                        g.fillRect(baseX - 14 + 4 + shift, baseY - auxY, 20 - (shift << 1), auxY);
                        g.setColor(-12032);
                        g.fillRect(baseX - 12 + 4 + shift, baseY - auxY, 16 - (shift << 1), auxY);
                        g.setColor(-131);
                        g.fillRect(baseX - 10 + 4 + shift, baseY - auxY, 12 - (shift << 1), auxY);
                    }
                    for (int i = bullets.size() - 1; i >= 0; i--) {
                        Particle p = (Particle) bullets.get(i);
                        if (p.kind == 0 && p.phase < 2) {
                            frameSheet.drawFrame(p.frame / 2 % frameSheet.frameCount, p.x / 1000, p.y / 1000, 0, 33, g);
                        } else if (p.kind == 1 && p.phase != 3) {
                            backSprite.drawFrame(p.frame / 2 % backSprite.frameCount, p.x / 1000, p.y / 1000, 0, 33, g);
                        }
                    }
                    return;
                case 172:
                case 240:
                    if (frame < 20 && !checkTarget(1) && (frame <= 8 || frame >= 13)) {
                        frameSheet.drawFrame(frame / 2 % frameSheet.frameCount, player.posX, player.posY + player.lift, direction, 33, g);
                        return;
                    }
                    break;
                case 173:
                    drawTrail(g);
                    return;
                case 174:
                    if (frame >= 4 && frame <= maxFrame && !checkTarget(1)) {
                        int cell = 1;
                        if (frame < 6) {
                            cell = 0;
                        }
                        // Cell 0 shows for ticks 4 and 5 and cell 1 after that; it is placed 36
                        // pixels ahead of the player and 25 above.
                        frameSheet.drawFrame(cell, player.posX + scale * 36, player.posY - 25, player.flip, 3, g);
                        return;
                    }
                    break;
                case 175:
                    renderOverlay(g);
                    return;
                case 178:
                    drawCaster(g);
                    return;
                case 179:
                case 241:
                    if (frame > 0 && frame <= 2 || frame >= 24 && frame <= 25) {
                        frameSheet.drawFrame(0, baseX + scale * 5, baseY, direction, 3, g);
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        if (p.kind == 0) {
                            // variant 1 selects the richer look with fx, body and front layers;
                            // any other variant draws only the backSprite strips.
                            if (variant == 1) {
                                fxSprite.drawStrip(p.frame / 2 % fxSprite.frameCount, p.x, p.y, p.dir, 3, g);
                            } else {
                                backSprite.drawStrip((p.frame + p.kind) % backSprite.frameCount, p.x, p.y, p.dir, 3, g);
                            }
                        }
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        if (variant == 1) {
                            backSprite.drawFrame(p.frame % backSprite.frameCount, p.x, p.y, p.dir, 3, g);
                            bodySprite.drawFrame(0, p.x, p.y + 60, p.dir, 3, g);
                            if (p.frame % 2 == 0) {
                                // altTileRow selects the row of the front strip, which shows on
                                // even particle frames only.
                                frontSprite.drawStrip(altTileRow * frontSprite.columns + p.frame / 3 % frontSprite.columns, p.x + scale * 10, p.y + 5, p.dir, 3, g);
                            }
                        } else {
                            backSprite.drawStrip(p.frame % backSprite.frameCount, p.x, p.y, p.dir, 3, g);
                        }
                    }
                    // Kind 1 particles are drawn in a final pass so that they cover the bullets.
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        if (p.kind == 1 && variant == 1) {
                            fxSprite.drawStrip(p.frame / 2 % fxSprite.frameCount, p.x, p.y, p.dir, 3, g);
                        }
                    }
                    return;
                case 195:
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        for (int j = 0; j < 4; j++) {
                            // Each bullet draws a column of four pieces going up 73 pixels at a
                            // time, each mirrored at random (transform 0 or 2).
                            frameSheet.drawFrame(0, p.x / 10, p.y / 10 - 73 - j * 73, MathUtil.random(2) << 1, 0, g);
                        }
                        backSprite.drawFrame(p.frame / 2 % backSprite.frameCount, p.x / 10 + 15, p.y / 10 + 4, MathUtil.random(2) << 1, 33, g);
                    }
                    return;
                case 196:
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        frameSheet.drawFrame(p.frame % frameSheet.frameCount, p.x, p.y, direction, 3, g);
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        if (p.kind == 0) {
                            frontSprite.drawFrame(p.frame % frontSprite.frameCount, p.x, p.y, direction, 3, g);
                        } else {
                            // Kind 1 draws two copies, 50 pixels apart, with opposite transforms
                            // so that they mirror each other.
                            backSprite.drawFrame(p.frame / 2 % backSprite.frameCount, p.x - 50, p.y - 50, 0, 0, g);
                            backSprite.drawFrame(p.frame / 2 % backSprite.frameCount, p.x, p.y - 50, 2, 0, g);
                        }
                    }
                    return;
                case 197:
                    {
                        // The bar widens by 15 pixels every two ticks, capped at 76: ticks 0, 2, 4
                        // and 6 give 30, 45, 60 and 75, and tick 8 is capped at 76.
                        int width = 30 + frame / 2 * 15;
                        int offsetX = 0;
                        if (width > 76) {
                            width = 76;
                        }
                        // When direction is 0 the region is shifted left by its own width so that
                        // it grows away from baseX.
                        if (direction == 0) {
                            offsetX = width;
                        }
                        if (frameSheet.getImage() != null) {
                            g.drawRegion(frameSheet.getImage(), 0, 0, width, 27, direction, baseX - offsetX, baseY - 13, 0);
                            return;
                        }
                        break;
                    }
                case 198:
                    if (frame < 8) {
                        frameSheet.drawFrame(frame / 4, baseX, baseY, direction, 3, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile2 shot = (Projectile2) bullets.get(i);
                        frameSheet.drawFrame(shot.variant, shot.x, shot.y, 0, 3, g);
                    }
                    return;
                case 199:
                    if (!checkTarget(1) && player.active) {
                        frameSheet.drawFrame(0, baseX, baseY, direction, 33, g);
                        return;
                    }
                    break;
                case 200:
                    if (frame < 20) {
                        // frame % 4 / 2 * 3 makes the sprite bob: it is 3 pixels higher on ticks 2
                        // and 3 of every four.
                        backSprite.drawFrame(frame / 2 % backSprite.frameCount, baseX + 4 * scale, baseY - frame % 4 / 2 * 3 + 2, direction, 3, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile2 shot = (Projectile2) bullets.get(i);
                        frameSheet.drawFrame((shot.variant + shot.frame) % frameSheet.frameCount, shot.x, shot.y, direction, 3, g);
                    }
                    return;
                case 202:
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile2 shot = (Projectile2) bullets.get(i);
                        frameSheet.drawFrame(shot.frame / 2 % 2, shot.x, shot.y, 0, 3, g);
                    }
                    if (!checkTarget(1)) {
                        if (frame < 10) {
                            frameSheet.drawFrame(frame / 2, baseX, player.posY - player.height - 15, 0, 3, g);
                            return;
                        }
                        if (frame < 12) {
                            frameSheet.drawFrame(2, baseX + scale * 20, player.posY - player.height / 2 - 20, 0, 3, g);
                            return;
                        }
                    }
                    break;
                case 203:
                    if (!checkTarget(1) && player.active) {
                        frameSheet.drawFrame(0, baseX, baseY, direction, 33, g);
                        return;
                    }
                    break;
                case 204:
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        backSprite.drawFrame(p.frame % backSprite.frameCount, p.x, p.y, p.dir, 3, g);
                        frontSprite.drawFrame(0, p.x, p.y + 60, p.dir, 3, g);
                    }
                    return;
                case 205:
                    if (frame > 10 && frame <= maxFrame) {
                        // auxX and auxY are fixed-point offsets scaled by 1000 from the base
                        // point.
                        frameSheet.drawFrame(0, baseX + auxX / 1000, baseY + auxY / 1000, 0, 3, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        // Bullet cells start at 1, so cell 0 is kept for the main sprite, and each
                        // cell lasts three ticks.
                        frameSheet.drawFrame(1 + p.frame / 3, p.x, p.y, 0, 3, g);
                    }
                    return;
                case 206:
                    if (frame < limit) {
                        drawSheet(g, frameSheet, variant, baseX, baseY);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        backSprite.drawFrame(p.frame / 2 % backSprite.frameCount, p.x, p.y, 0, 3, g);
                    }
                    return;
                case 207:
                    if (frame < limit) {
                        frameSheet.drawFrame(3, baseX, baseY, 0, 3, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        backSprite.drawFrame(p.frame / 2 % backSprite.frameCount, p.x, p.y, 0, 3, g);
                    }
                    return;
                case 208:
                    renderEnemies(g);
                    return;
                case 209:
                case 242:
                    // 242 also draws a copy of the player 120 pixels ahead, facing the other way,
                    // for the first eleven ticks.
                    if (effectType == 242 && player != null && frame < 11) {
                        player.drawAt(g, player.posX + scale * 120, player.posY, player.shape, player.flip == 0 ? 2 : 0, true);
                    }
                    if (variant == 1) {
                        for (int i = 0; i < bullets.size(); i++) {
                            Particle p = (Particle) bullets.get(i);
                            // The random backing strip is drawn only when backSprite and its image
                            // exist.
                            if (backSprite != null && backSprite.image != null) {
                                backSprite.drawStrip(MathUtil.random(backSprite.columns), p.x, p.y, 0, 3, g);
                            }
                            frameSheet.drawStrip(6 + p.kind, p.x, p.y, 0, 3, g);
                        }
                    } else {
                        for (int i = 0; i < bullets.size(); i++) {
                            Particle p = (Particle) bullets.get(i);
                            frameSheet.drawStrip(6 + p.kind, p.x, p.y, 0, 3, g);
                        }
                    }
                    if (frame < maxFrame) {
                        // frameIndex holds cell numbers relative to 6, the first of this effect's
                        // cells.
                        frameSheet.drawStrip(6 + frameIndex[frame], baseX, baseY, direction, 3, g);
                        return;
                    }
                    break;
                case 210:
                case 243:
                    renderCounter(g);
                    return;
                case 211:
                case 244:
                    renderBullets(g);
                    return;
                case 212:
                case 271:
                case 274:
                case 275:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        frameSheet.drawFrame(p.frame % frameSheet.frameCount, p.x, p.y, 0, 3, g);
                    }
                    return;
                case 219:
                case 292:
                    if (frame == 4) {
                        backSprite.drawFrame(0, baseX, baseY, direction, 3, g);
                    }
                    if (frame == 24) {
                        backSprite.drawFrame(0, auxX, auxY, direction, 33, g);
                    }
                    // A negative frameIndex entry means nothing is drawn on that tick.
                    if (frameIndex[frame] >= 0) {
                        frameSheet.drawFrame(frameIndex[frame], baseX, baseY + 5, direction, 33, g);
                        return;
                    }
                    break;
                case 224:
                    if (frame == 1 || frame == 15) {
                        frameSheet.drawFrame(0, baseX, baseY, 0, 33, g);
                    }
                    if (player.active) {
                        // offsets3 supplies one x/y pair for every two ticks, starting at tick 2.
                        backSprite.drawFrame(frame / 2 % backSprite.frameCount, baseX + offsets3[(frame - 2) / 2][0], baseY + offsets3[(frame - 2) / 2][1],
                                direction, 33, g);
                        return;
                    }
                    break;
                case 228:
                case 259:
                case 260:
                case 261:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        frontSprite.drawGrid(p.frame, p.x, p.y, 0, 3, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        frameSheet.drawGrid(p.kind, p.x, p.y, 0, 33, g);
                    }
                    if (!checkTarget(1) && frame >= 4 && frame <= 12) {
                        backSprite.drawGrid(frame % backSprite.columns, player.posX - scale * 20, player.posY - player.lift - 15, player.flip, 3, g);
                        return;
                    }
                    break;
                case 233:
                    return;
                case 245:
                case 251:
                    // The row index frame - 8 is bounded by offsets3.length, so a shorter table
                    // simply ends the sprite early.
                    if (!checkTarget(1) && frame >= 8 && frame <= 19 && frame - 8 < offsets3.length) {
                        frameSheet.drawStrip(offsets3[frame - 8][0], player.posX + scale * (offsets3[frame - 8][1] + 20),
                                player.posY - player.height / 2 - offsets3[frame - 8][2] - player.lift, player.flip, 3, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        backSprite.drawFrame(p.frame / 2 % backSprite.frameCount, p.x, p.y, p.dir, 3, g);
                    }
                    return;
                case 246:
                case 253:
                    if (frame >= 10 && frame <= maxFrame - 4 && frame % 3 != 2) {
                        backSprite.drawFrame(frame / 2 % backSprite.frameCount, baseX, baseY + 3, direction, 3, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        if (p.kind == 0) {
                            frameSheet.drawFrame(0, p.x, p.y, 0, 3, g);
                        } else if (p.kind == 1) {
                            if (frameSheet.getImage() != null) {
                                // The bottom p.dir rows are cut off; kinds 2 and 3 read from the
                                // cell rows one and two below the first.
                                g.drawRegion(frameSheet.getImage(), 0, 0, frameSheet.frameWidth, frameSheet.frameHeight - p.dir, 0, p.x, p.y, 33);
                            }
                        } else if ((p.kind == 2 || p.kind == 3) && frameSheet.getImage() != null) {
                            g.drawRegion(frameSheet.getImage(), 0, (p.kind - 1) * frameSheet.frameHeight, frameSheet.frameWidth, frameSheet.frameHeight - p.dir, 0, p.x, p.y, 33);
                        }
                    }
                    return;
                case 247:
                case 254:
                    if (frame >= 5 && frame <= 7) {
                        if (frameSheet.getImage() != null) {
                            // The region grows a quarter of the frame width per tick: tick 5 shows
                            // 1/4, tick 6 shows 2/4, and tick 7 shows 3/4.
                            g.drawRegion(frameSheet.getImage(), 0, 0, frameSheet.frameWidth / 4 * (frame - 4), frameSheet.frameHeight, direction, baseX, baseY, 3);
                        }
                        if (!checkTarget(1)) {
                            frontSprite.drawFrame(0, baseX - scale * 10, player.posY - player.height + 10, direction, 3, g);
                        }
                    }
                    if (frame == 7 || frame == 8 || frame == 14 || frame == 15) {
                        frameSheet.drawFrame(frame / 2 % frameSheet.frameCount, baseX - scale * 14, baseY, direction, 3, g);
                        if (!checkTarget(1)) {
                            frontSprite.drawFrame(0, baseX - scale * 10, player.posY - player.height + 10, direction, 3, g);
                        }
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile2 shot = (Projectile2) bullets.get(i);
                        // 254 adds random sparks before and after each shot, each with a
                        // one-in-two chance, so there may be zero, one or two per shot.
                        if (effectType == 254 && MathUtil.random(2) == 0) {
                            // Shot positions are scaled by 10, and shot.tint is used as the
                            // transform.
                            bodySprite.drawFrame(MathUtil.random(5), shot.x / 10 + MathUtil.randomSigned(5) + scale * 5, shot.y / 10 - 8, shot.tint, 3, g);
                        }
                        frameSheet.drawFrame(shot.frame / 2 % frameSheet.frameCount, shot.x / 10, shot.y / 10, shot.tint, 3, g);
                        if (effectType == 254 && MathUtil.random(2) == 0) {
                            bodySprite.drawFrame(MathUtil.random(5), shot.x / 10 + MathUtil.randomSigned(5) + scale * 20, shot.y / 10 - 8, shot.tint, 3, g);
                        }
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        // Particles with a duration of 5 use the body sheet; all others use
                        // backSprite.
                        if (p.duration == 5) {
                            bodySprite.drawFrame(p.frame % bodySprite.frameCount, p.x, p.y, 0, 3, g);
                        } else {
                            backSprite.drawFrame(p.frame % backSprite.frameCount, p.x, p.y, 0, 3, g);
                        }
                    }
                    return;
                case 248:
                case 255:
                    if (!checkTarget(1)) {
                        if (frame == 5 || frame == 6 || frame == 10 || frame == 11 || frame == 14) {
                            backSprite.drawFrame(0, player.posX, player.posY - player.lift, 0, 33, g);
                        }
                        if (frame >= 15 && frame <= 19) {
                            frameSheet.drawFrame(frame / 2 % frameSheet.frameCount, player.posX, player.posY - player.lift, 0, 33, g);
                            return;
                        }
                    }
                    break;
                case 249:
                case 252:
                    if (!checkTarget(1) && (frame == 6 || frame == 8 || frame == 19 || frame == 21)) {
                        frontSprite.drawFrame(0, player.posX, player.posY, 0, 33, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        // The row wraps at the table length, and p.kind offsets each bullet's
                        // place in the sequence.
                        int row = (p.frame + p.kind) % offsets3.length;
                        backSprite.drawStrip(p.frame % backSprite.frameCount, p.x, p.y - p.lift, p.dir, 3, g);
                        // p.phase acts as the facing multiplier for the x offset, the way scale
                        // does for the effect itself.
                        frameSheet.drawStrip(offsets3[row][0], p.x + p.phase * (offsets3[row][1] + 20), p.y - offsets3[row][2] - p.lift, p.dir, 3, g);
                    }
                    return;
                case 250:
                    drawPhaseEffects(g);
                    return;
                case 266:
                    for (int i = 0; i < bullets.size(); i++) {
                        // Shots appear four ticks apart: shot 0 after tick 3, shot 1 after tick 7,
                        // shot 2 after tick 11.
                        if (frame > 3 + (i << 2)) {
                            Projectile2 shot = (Projectile2) bullets.get(i);
                            int transform = 0;
                            if (direction == 2) {
                                transform = 2;
                            }
                            frameSheet.drawFrame(0, shot.x, shot.y, transform, 3, g);
                        }
                    }
                    return;
                case 267:
                    if (frame > 2) {
                        for (int i = 0; i < bullets.size(); i++) {
                            Projectile2 shot = (Projectile2) bullets.get(i);
                            int transform = 0;
                            if (direction == 2) {
                                transform = 2;
                            }
                            frameSheet.drawFrame(0, shot.x, shot.y - 5, transform, 3, g);
                        }
                        return;
                    }
                    break;
                case 268:
                    if (frame >= 2 && frame <= 11 || frame >= 16 && frame <= 25) {
                        // GameScreen.slowFrame alternates the two cells independently of this
                        // effect's own tick.
                        frameSheet.drawFrame(GameScreen.slowFrame % 2, auxX, baseY + 3, 0, 3, g);
                        return;
                    }
                    break;
                case 269:
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        frameSheet.drawFrame(GameScreen.slowFrame % 2, p.x, p.y, direction, 3, g);
                    }
                    return;
                case 276:
                case 277:
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile2 shot = (Projectile2) bullets.get(i);
                        frameSheet.drawFrame((shot.variant + shot.frame) % frameSheet.frameCount, shot.x, shot.y, direction, 3, g);
                    }
                    return;
                case 278:
                case 279:
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        // Particle x is relative to the target, and y is relative to baseY.
                        frameSheet.drawStrip(p.kind + p.dir * 5, target.posX + p.x, baseY + p.y, 0, 3, g);
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        backSprite.drawStrip(p.kind + (p.dir << 2), target.posX + p.x, baseY + p.y, 0, 3, g);
                    }
                    return;
                case 280:
                    backSprite.drawFrame(frame % backSprite.frameCount, baseX, baseY, 0, 3, g);
                    frameSheet.drawFrame(0, targetX, targetY, 0, 3, g);
                    return;
                case 281:
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile2 shot = (Projectile2) bullets.get(i);
                        int visibleHeight = shot.frame * frameSheet.frameHeight / 3 + frameSheet.frameHeight / 3;
                        if (visibleHeight > frameSheet.frameHeight) {
                            visibleHeight = frameSheet.frameHeight;
                        }
                        if (frameSheet.getImage() != null) {
                            g.drawRegion(frameSheet.getImage(), 0, frameSheet.frameHeight - visibleHeight + shot.frame % frameSheet.frameCount * frameSheet.frameHeight, frameSheet.frameWidth, visibleHeight, 0, shot.x, shot.y, 33);
                        }
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        // The particles list holds Projectile2 here; particle i appears after tick
                        // 8 + 4i.
                        if (frame > 8 + (i << 2)) {
                            Projectile2 shot = (Projectile2) particles.get(i);
                            int transform = 0;
                            if (direction == 2) {
                                transform = 2;
                            }
                            frontSprite.drawFrame(frame % frontSprite.frameCount, shot.x, shot.y, transform, 3, g);
                        }
                    }
                    return;
                case 282:
                    if (frame > 12 && frame < 15) {
                        frameSheet.drawFrame(frame - 13, player.posX, player.posY - 10, direction, 33, g);
                    } else if (frame > 22 && frame < 25) {
                        frameSheet.drawFrame(frame - 23, player.posX, player.posY - 10, direction, 33, g);
                    } else if (frame > 28 && frame < 31) {
                        frameSheet.drawFrame(frame - 29, player.posX, player.posY - 10, direction, 33, g);
                    } else if (frame > 34 && frame < 37) {
                        frameSheet.drawFrame(frame - 35, player.posX, player.posY - 10, direction, 33, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        int transform = p.dir;
                        int cell = p.kind;
                        if (p.kind == 2) {
                            transform = 5;
                        } else if (p.kind == 3) {
                            cell = 2;
                        }
                        backSprite.drawFrame(cell, p.x, p.y, transform, 3, g);
                    }
                    return;
                case 291:
                    if (frame == 4) {
                        backSprite.drawFrame(0, auxX, auxY, direction, 33, g);
                    }
                    if (frameIndex[frame] >= 0) {
                        frameSheet.drawFrame(frameIndex[frame], target.posX - scale * 30, target.posY + 5, direction, 33, g);
                        return;
                    }
                    break;
                case 301:
                    if (frame == 1 || frame == 15) {
                        frameSheet.drawFrame(0, baseX, baseY, 0, 33, g);
                    }
                    if (player.active) {
                        backSprite.drawFrame(frame / 2 % backSprite.frameCount, baseX + offsets3[(frame - 2) / 2][0], baseY + offsets3[(frame - 2) / 2][1],
                                direction, 33, g);
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        // Particle i appears after tick 4i, so particle 0 shows from tick 1 and
                        // particle 1 from tick 5; the transform is mirrored when direction is 0.
                        if (frame > i << 2) {
                            Projectile2 shot = (Projectile2) particles.get(i);
                            int transform = 0;
                            if (direction == 0) {
                                transform = 2;
                            }
                            frontSprite.drawFrame(frame % frontSprite.frameCount, shot.x, shot.y, transform, 3, g);
                        }
                    }
                    return;
                case 303:
                    if (frame >= 10 && frame <= maxFrame) {
                        drawSheet(g, frameSheet, variant, baseX, baseY);
                        // The two echoes reuse frameSheet at their own cell and position; both
                        // must be set before tick 10.
                        drawSheet(g, frameSheet, firstEchoFrame, firstEcho.x, firstEcho.y);
                        drawSheet(g, frameSheet, secondEchoFrame, secondEcho.x, secondEcho.y);
                        return;
                    }
                    break;
                case 401:
                    return;
                case 402:
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        if (p.kind != 0) {
                            int cell;
                            if (p.frame < p.duration - 3) {
                                cell = (p.frame + p.phase) % 3;
                            } else {
                                cell = frameSheet.columns - (p.duration - p.frame);
                            }
                            frameSheet.drawGrid(cell, p.x / 1000, p.y / 1000, 0, 3, g);
                        }
                    }
                    return;
                case 10001:
                    drawBurst(g);
                    return;
                case 10002:
                    if (frame < 6) {
                        frameSheet.drawFrame(frame % frameSheet.frameCount, baseX, baseY - player.lift, direction, 33, g);
                    }
                    if (frame >= 13 && frame <= 18) {
                        backSprite.drawFrame(frame % backSprite.frameCount, player.posX, player.posY - player.lift, direction, 33, g);
                        return;
                    }
                    break;
                case 10003:
                    renderPattern(g);
                    return;
                case 10004:
                    if (frame < 4) {
                        backSprite.drawFrame(frame / 2 % backSprite.frameCount, baseX, baseY, direction, 3, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        frameSheet.drawFrame(p.frame / 2 % frameSheet.frameCount, p.x, p.y, direction, 33, g);
                    }
                    return;
                case 10006:
                case 10011:
                    for (int i = 0; i < effects.size(); i++) {
                        Projectile2 shot = (Projectile2) effects.get(i);
                        // Four copies are drawn with transforms 0 to 3 and different anchors,
                        // giving a four-way symmetric shape around the point.
                        backSprite.drawFrame(shot.variant + shot.frame / 3 % 2, shot.x, shot.y, 0, 40, g);
                        backSprite.drawFrame(shot.variant + shot.frame / 3 % 2, shot.x, shot.y, 2, 36, g);
                        backSprite.drawFrame(shot.variant + shot.frame / 3 % 2, shot.x, shot.y, 1, 24, g);
                        backSprite.drawFrame(shot.variant + shot.frame / 3 % 2, shot.x, shot.y, 3, 0, g);
                        g.setColor(0);
                        // A 3 by 3 dot is drawn on the centre point after the four copies.
                        g.fillRect(shot.x - 1, shot.y - 1, 3, 3);
                    }
                    return;
                case 10007:
                    for (int i = 0; i < effects.size(); i++) {
                        Projectile2 shot = (Projectile2) effects.get(i);
                        frameSheet.drawFrame(shot.frame / 2 % frameSheet.frameCount, shot.x, shot.y, direction, 33, g);
                        backSprite.drawFrame(shot.frame / 2 % backSprite.frameCount, shot.x, shot.y, direction, 3, g);
                    }
                    return;
                case 10008:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        frameSheet.drawFrame(p.kind, p.x, p.y, direction, 3, g);
                    }
                    return;
                case 10010:
                case 10013:
                    // These are tied to the global frame counter, not this effect's tick, so they
                    // keep animating however long the effect lives.
                    frameSheet.drawFrame(GameScreen.frameCounter / frameDiv % frameSheet.frameCount, player.posX, player.posY - player.height / 2, direction, 3, g);
                    return;
                case 10012:
                    if (frame <= maxFrame) {
                        // auxX is scaled by 1000 here, but auxY is used as a plain pixel value.
                        frameSheet.drawFrame(1, auxX / 1000, auxY, direction, 3, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        // Each particle carries its own sprite sheet.
                        p.sprite.drawFrame(p.frame / 2, p.x, p.y, direction, 3, g);
                    }
                    return;
                case 10015:
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        frameSheet.drawFrame(p.kind, player.posX, player.posY + p.y, direction, 33, g);
                    }
                    return;
                case 10017:
                    frameSheet.drawFrame(GameScreen.frameCounter / frameDiv % frameSheet.frameCount, player.posX, player.posY - player.height / 4, direction, 3, g);
                    return;
                case 10018:
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        frameSheet.drawFrame(p.kind, p.x, p.y, direction, 33, g);
                    }
                    return;
                case 10020:
                case 10021:
                case 10022:
                case 10026:
                    frameSheet.drawFrame(GameScreen.frameCounter / frameDiv % frameSheet.frameCount, player.posX, player.posY - player.height / 2, direction, 3, g);
                    return;
                case 10024:
                    frameSheet.drawFrame(GameScreen.frameCounter / frameDiv % frameSheet.frameCount, player.posX, player.posY - player.height / 2, direction, 3, g);
                    for (int i = 0; i < effects.size(); i++) {
                        Projectile2 shot = (Projectile2) effects.get(i);
                        backSprite.drawFrame(shot.variant + shot.frame / 3 % 2, shot.x, shot.y, 0, 40, g);
                        backSprite.drawFrame(shot.variant + shot.frame / 3 % 2, shot.x, shot.y, 2, 36, g);
                        backSprite.drawFrame(shot.variant + shot.frame / 3 % 2, shot.x, shot.y, 1, 24, g);
                        backSprite.drawFrame(shot.variant + shot.frame / 3 % 2, shot.x, shot.y, 3, 0, g);
                    }
                    return;
                case 10025:
                    frameSheet.drawFrame(frame / 2 % frameSheet.frameCount, baseX, baseY, direction, 3, g);
                    return;
                case 10028:
                    if (frame > 16) {
                        int shift = GameScreen.frameCounter % 2 << 1;
                        if (auxY == 0) {
                            bodySprite.drawStrip(GameScreen.frameCounter / 3 % bodySprite.frameCount, baseX, baseY + 7, 0, 3, g);
                        }
                        g.setColor(-15263716);
                        // Same beam as case 169, drawn with a different set of colours.
                        g.fillRect(baseX - 20 + 4, baseY - 350 - auxY, 32, 360);
                        g.setColor(-14868960);
                        g.fillRect(baseX - 18 + 4, baseY - 350 - auxY, 28, 360);
                        g.setColor(-9736336);
                        g.fillRect(baseX - 16 + 4, baseY - 350 - auxY, 24, 360);
                        g.setColor(-14276565);
                        g.fillRect(baseX - 14 + 4 + shift, baseY - 350 - auxY, 20 - (shift << 1), 360);
                        g.setColor(-7236459);
                        g.fillRect(baseX - 12 + 4 + shift, baseY - 350 - auxY, 16 - (shift << 1), 360);
                        g.setColor(-262402);
                        g.fillRect(baseX - 10 + 4 + shift, baseY - 350 - auxY, 12 - (shift << 1), 360);
                        return;
                    }
                    break;
                case 10030:
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
            // drawing errors are ignored
        }
    }
}
