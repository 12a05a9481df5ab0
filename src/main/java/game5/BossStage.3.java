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
    private TileImage[] layers;
    private Actor target;
    private ObjectList2 bullets;
    private ObjectList2 particles;
    private ObjectList2 effects;
    private int anchorX;
    private int anchorY;
    private Projectile anchorLeft;
    private Projectile anchorRight;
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
            switch (animationId) {
                case -1:
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        // Particle animations here advance every second tick: p.frame 0 and 1 show
                        // cell 0, 2 and 3 show cell 1, and the cell wraps at frameCount.
                        sprite2.drawFrame(p.frame / 2 % sprite2.frameCount, p.x, p.y, 0, 3, g);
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
                    sprite.drawFrame(tickCount / frameDivisor % sprite.frameCount, posX, posY, side, 3, g);
                    return;
                case 1:
                case 37:
                    sprite.drawFrame(tickCount / frameDivisor % sprite.frameCount, posX, posY, side, 3, g);
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        sprite2.drawFrame(p.frame % sprite2.frameCount, p.x, p.y, side, 3, g);
                    }
                    return;
                case 2:
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        sprite.drawStrip(p.kind, p.x, p.y, 0, 33, g);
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
                            if (p.frame < p.lifetime - 3) {
                                cell = p.frame % 2;
                            } else {
                                // With 6 columns and duration 20, ticks 17, 18 and 19 give cells
                                // 3, 4 and 5, so the final column falls on the last tick.
                                cell = sprite2.columns - (p.lifetime - p.frame);
                            }
                            sprite2.drawGrid(cell, p.x / 1000, p.y / 1000, 0, 3, g);
                        } else {
                            int cell;
                            if (p.frame < p.lifetime - 3) {
                                // phase offsets each bullet's cycle so that neighbouring bullets
                                // do not flash in step.
                                cell = (p.frame + p.phase) % 3;
                            } else {
                                cell = sprite.columns - (p.lifetime - p.frame);
                            }
                            sprite.drawGrid(cell, p.x / 1000, p.y / 1000, 0, 3, g);
                        }
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        if (p.kind == 0) {
                            sprite2.drawGrid(p.frame % sprite2.columns, p.x, p.y, 0, 3, g);
                        } else if (p.kind == 1) {
                            sprite3.drawGrid(p.frame / 2 % 3, p.x, p.y, 0, 33, g);
                        }
                    }
                    // The body layer is checked first; during ticks 13 to 23 it is drawn instead
                    // of the frameSheet layer, even though the frameSheet window (8 to 28) also
                    // covers those ticks.
                    if (tickCount >= 13 && tickCount <= 23) {
                        sprite4.drawGrid(tickCount / 2 % 3, posX, posY + 8, 0, 33, g);
                        return;
                    }
                    if (tickCount >= 8 && tickCount <= 28) {
                        sprite.drawGrid(tickCount % 5, posX, posY + 3, 0, 33, g);
                        return;
                    }
                    break;
                case 4:
                case 230:
                    // frameIndex maps a tick to a sheet cell; the bounds check means ticks past
                    // the end of the table draw nothing for this layer.
                    if (tickCount >= 0 && tickCount < curveTable.length) {
                        sprite3.drawFrame(curveTable[tickCount], posX, posY + 4, 0, 33, g);
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        sprite4.drawFrame(p.frame / 2 % sprite4.frameCount, p.x, p.y, 0, 3, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        // A bullet stays hidden until its own frame count reaches its phase, which
                        // staggers when the bullets appear.
                        if (p.frame >= p.phase) {
                            if (p.kind == 0) {
                                sprite.drawFrame(0, p.x, p.y, 0, 3, g);
                            } else if (p.kind == 1 && sprite.getImage() != null) {
                                // For kind 1 the bottom p.dir pixel rows are cut off, so a larger
                                // dir shows a shorter slice of cell 0.
                                g.drawRegion(sprite.getImage(), 0, 0, sprite.frameWidth, sprite.frameHeight - p.dir, 0, p.x, p.y, 33);
                            }
                        }
                    }
                    return;
                case 5:
                case 231:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        sprite4.drawFrame(p.frame / 2 % sprite4.frameCount, p.x, p.y, 0, 3, g);
                    }
                    if (tickCount >= 10 && tickCount <= 15) {
                        // offsets2 holds one x/y pair per stage; only x is multiplied by scale, so
                        // the horizontal offset follows facing and the vertical one does not.
                        sprite.drawFrame(0, posX + offsets2[0][0] * dir, posY + offsets2[0][1], side, 3, g);
                    }
                    if (tickCount > 15 && tickCount <= 17) {
                        sprite.drawFrame(1, posX + offsets2[1][0] * dir, posY + offsets2[1][1], side, 3, g);
                    }
                    if (tickCount > 17 && tickCount <= 26) {
                        // Ticks 18 to 26 give (frame - 18) / 3 = 0, 1 and 2, three ticks per cell.
                        sprite2.drawFrame((tickCount - 18) / 3, posX + offsets2[2][0] * dir, posY + offsets2[2][1], side, 3, g);
                        return;
                    }
                    break;
                case 6:
                case 232:
                    if (tickCount >= 20 && tickCount <= 24) {
                        sprite.drawFrame((tickCount - 30) / 2, posX, posY, side, 3, g);
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        if (p.kind == 1) {
                            sprite4.drawFrame(3 + p.frame % 3, p.x, p.y, 0, 3, g);
                        } else {
                            sprite3.drawFrame(p.frame % sprite3.frameCount, p.x, p.y, 0, 3, g);
                        }
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile shot = (Projectile) bullets.get(i);
                        // variant / 2 gives the cell, so variants 0 and 1 share cell 0 and
                        // variants 2 and 3 share cell 1.
                        sprite2.drawFrame(shot.frame / 2, shot.x, shot.y, side, 3, g);
                    }
                    return;
                case 7:
                case 141:
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile shot = (Projectile) bullets.get(i);
                        drawLayer(g, sprite, shot.frame, shot.x, shot.y);
                    }
                    return;
                case 9:
                case 53:
                case 163:
                    if (tickCount < 3) {
                        sprite.drawFrame(tickCount, posX, posY, side, 3, g);
                        return;
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile shot = (Projectile) bullets.get(i);
                        // tileRow picks a row of the strip; the shot's own frame picks the column
                        // within it and wraps at the column count.
                        sprite2.drawStrip(phase * sprite2.columns + shot.age % sprite2.columns, shot.x, shot.y, 0, 3, g);
                        // Effect type 9 draws only the strip; 53 and 163 also overlay a random
                        // frontSprite cell on every shot.
                        if (animationId != 9) {
                            sprite3.drawFrame(MathUtil.random(sprite3.frameCount), shot.x, shot.y, 0, 3, g);
                        }
                    }
                    return;
                case 10:
                case 234:
                    // The player-anchored parts are drawn only when checkTarget(1) is false; the
                    // particle and bullet loops below run in either case.
                    if (!checkTarget(1)) {
                        if (tickCount >= 7) {
                            sprite.drawFrame((tickCount - 7) / 2, player.x, player.y, side, 33, g);
                        }
                        if (tickCount >= 7 && tickCount <= 16) {
                            // player.lift raises the sprite by the player's current height above
                            // ground, and the +5 moves it down a little.
                            sprite2.drawFrame((tickCount - 11) / 2 % sprite2.frameCount, player.x, player.y - player.heightOffset + 5, side, 33, g);
                        }
                        if (tickCount >= 24 && tickCount <= 29) {
                            sprite2.drawFrame((2 - (tickCount - 34)) / 2 % sprite2.frameCount, player.x, player.y - player.heightOffset + 5, side, 33, g);
                        }
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        if (p.kind == 1) {
                            sprite5.drawFrame(3 + p.frame % 3, p.x, p.y, 0, 3, g);
                        } else {
                            sprite4.drawFrame(p.frame % sprite4.frameCount, p.x, p.y, 0, 3, g);
                        }
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile shot = (Projectile) bullets.get(i);
                        sprite3.drawFrame(shot.age / 2 % sprite3.frameCount, shot.x, shot.y, side, 3, g);
                    }
                    return;
                case 11:
                    if (tickCount > 3 && tickCount < 12) {
                        sprite3.drawStrip(phase * sprite3.columns + tickCount % sprite3.columns, altX, altY, side, 3, g);
                        sprite4.drawFrame(MathUtil.random(sprite4.frameCount), altX, altY, side, 3, g);
                        sprite2.drawFrame(tickCount % sprite2.frameCount, posX, posY, 0, 33, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile shot = (Projectile) bullets.get(i);
                        sprite.drawFrame(shot.age % sprite.frameCount, shot.x, shot.y, 0, 33, g);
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
                        if (tickCount >= 7 && tickCount <= 12) {
                            sprite.drawFrame((tickCount - 7) / 2, player.x, player.y, side, 33, g);
                        }
                        if (tickCount >= 9 && tickCount <= 11) {
                            sprite2.drawFrame((tickCount - 9) % sprite2.frameCount, player.x, player.y - player.heightOffset + 5, side, 33, g);
                        }
                        if (tickCount >= 18 && tickCount <= 20) {
                            sprite2.drawFrame((2 - (tickCount - 18)) % sprite2.frameCount, player.x, player.y - player.heightOffset + 5, side, 33, g);
                        }
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile shot = (Projectile) bullets.get(i);
                        if (animationId == 13) {
                            sprite3.drawFrame(0, shot.x, shot.y, side, 3, g);
                        } else if (sprite3.getImage() != null) {
                            g.drawRegion(sprite3.getImage(), 0, 0, sprite3.frameWidth, 62, 0, shot.x, shot.y, 33);
                        }
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        sprite4.drawFrame(p.frame % sprite4.frameCount, p.x, p.y, 0, 3, g);
                    }
                    return;
                case 16:
                case 51:
                    // maxFrame ends the strip animation; after it, the case breaks with nothing
                    // drawn.
                    if (tickCount < scale) {
                        sprite2.drawStrip(phase * sprite2.columns + tickCount % sprite2.columns, posX, posY, side, 3, g);
                        if (sprite != null) {
                            // The overlay cell is random on each call, so it flickers from one
                            // frame to the next.
                            sprite.drawStrip(phase * sprite.columns + MathUtil.random(sprite.columns), posX, posY, side, 3, g);
                            return;
                        }
                    }
                    break;
                case 18:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        sprite2.drawFrame(p.frame / 2 % sprite2.frameCount, p.x, p.y, side, 3, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile shot = (Projectile) bullets.get(i);
                        sprite.drawFrame(0, shot.x, shot.y, rotation, 3, g);
                    }
                    return;
                case 19:
                    if (!checkTarget(1) && tickCount > 0 && tickCount <= 12) {
                        sprite.drawFrame(tickCount / 2 % sprite.frameCount, player.x, player.y, 0, 33, g);
                        return;
                    }
                    break;
                case 20:
                    if (tickCount >= 17 && tickCount <= 24) {
                        sprite.drawFrame((tickCount - 17) / 2, posX, posY, side, 33, g);
                        return;
                    }
                    break;
                case 22:
                case 98:
                    if (!checkTarget(1)) {
                        if (tickCount < 5) {
                            sprite2.drawFrame(tickCount % sprite2.frameCount, player.x, player.y - player.heightOffset, 0, 33, g);
                        }
                        if (tickCount >= 10 && tickCount <= 14) {
                            sprite.drawFrame(tickCount % sprite.frameCount, player.x, player.y - player.heightOffset, 0, 33, g);
                            return;
                        }
                    }
                    break;
                case 23:
                    // limit sets how many ticks the fixed cell 3 stays on screen.
                    if (tickCount < limit) {
                        sprite.drawFrame(3, posX, posY, 0, 3, g);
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
                    if (tickCount % 4 < 2) {
                        drawLayer(g, sprite, rotation, posX, posY);
                        return;
                    }
                    drawLayer(g, sprite2, rotation, posX, posY);
                    return;
                case 28:
                    sprite.drawFrame(tickCount / 2 % sprite.frameCount, posX, posY, 0, 3, g);
                    return;
                case 29:
                    sprite.drawFrame(tickCount % sprite.frameCount, player.x, player.y + 5, side, 33, g);
                    return;
                case 30:
                    if (tickCount < 3) {
                        sprite.drawFrame(tickCount / frameDivisor % sprite.frameCount, posX, posY, side, 3, g);
                        return;
                    }
                    // After the first three ticks only backSprite cell 0 is shown, at the
                    // auxiliary point instead of the base point.
                    sprite2.drawFrame(0, anchorX, anchorY, side, 3, g);
                    return;
                case 31:
                case 55:
                case 56:
                case 191:
                case 223:
                case 313:
                    if (tickCount < scale) {
                        sprite2.drawStrip(phase * sprite2.columns + tickCount % sprite2.columns, posX, posY, side, 3, g);
                        // frontSprite may be null for some of these types; without this check the
                        // whole case would stop at the exception handler.
                        if (sprite3 != null) {
                            sprite3.drawFrame(tickCount % sprite2.frameCount, posX, posY, side, 3, g);
                        }
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile shot = (Projectile) bullets.get(i);
                        sprite.drawFrame(shot.age % sprite.frameCount, shot.x, shot.y, side, 3, g);
                        if (sprite3 != null) {
                            sprite3.drawFrame(shot.age % sprite3.frameCount, shot.x, shot.y, side, 3, g);
                        }
                    }
                    return;
                case 32:
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        if (p.kind == 0) {
                            sprite.drawFrame(0, p.x, p.y, side, 33, g);
                        } else {
                            sprite2.drawFrame(p.frame / 2 % sprite2.frameCount, p.x, p.y, side, 33, g);
                        }
                    }
                    return;
                case 34:
                    // Tick 0 draws at the base point, half the player's height lower; tick 1 draws
                    // on the player itself.
                    if (tickCount <= 1 && player != null) {
                        if (tickCount == 0) {
                            sprite2.drawFrame(tickCount, posX, posY + player.height / 2, side, 33, g);
                        } else {
                            sprite2.drawFrame(tickCount, player.x, player.y, side, 33, g);
                        }
                    }
                    if (tickCount >= 7 && player != null) {
                        // The sprite sits 16 pixels to the side the effect faces: -16 when
                        // direction is 0, +16 otherwise.
                        int offsetX = 16;
                        if (side == 0) {
                            offsetX = -16;
                        }
                        sprite.drawFrame(2, player.x + offsetX, player.y - player.height / 2 + 2, side, 3, g);
                        return;
                    }
                    break;
                case 35:
                    if (tickCount == 0 && player != null) {
                        sprite2.drawFrame(0, posX, posY + player.height / 2, side, 33, g);
                    }
                    if (tickCount >= 5 && player != null) {
                        int offsetX = 16;
                        if (side == 0) {
                            offsetX = -16;
                        }
                        sprite.drawFrame(2, player.x + offsetX, player.y - player.height / 2 + 2, side, 3, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        sprite2.drawFrame(p.frame / 2, p.x, p.y, side, 33, g);
                    }
                    return;
                case 39:
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile shot = (Projectile) bullets.get(i);
                        sprite.drawFrame(2, shot.x, shot.y, side, 33, g);
                    }
                    return;
                case 40:
                    // Three bars stacked on baseY, 6, 4 and 2 pixels tall, are drawn from outer to
                    // inner so that each narrower one lies on top; -1 has every bit set.
                    if (side == 0) {
                        g.setColor(-820712);
                        // With direction 0 the bars run from baseX to auxX, so their width is auxX
                        // - baseX.
                        g.fillRect(posX, posY - 3, anchorX - posX, 6);
                        g.setColor(-791797);
                        g.fillRect(posX, posY - 2, anchorX - posX, 4);
                        g.setColor(-1);
                        g.fillRect(posX, posY - 1, anchorX - posX, 2);
                        return;
                    }
                    g.setColor(-820712);
                    // In this direction the bars start at auxX and the width passed is baseX
                    // itself.
                    g.fillRect(anchorX, posY - 3, posX, 6);
                    g.setColor(-791797);
                    g.fillRect(anchorX, posY - 2, posX, 4);
                    g.setColor(-1);
                    g.fillRect(anchorX, posY - 1, posX, 2);
                    return;
                case 45:
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile shot = (Projectile) bullets.get(i);
                        sprite.drawFrame(1, shot.x, shot.y, shot.dir, 3, g);
                    }
                    return;
                case 52:
                case 189:
                case 221:
                case 311:
                    if (tickCount < scale) {
                        sprite2.drawStrip(phase * sprite2.columns + tickCount % sprite2.columns, posX, posY, side, 3, g);
                        // The flash cell is 12 plus a random column; for 221 and 311 it moves back
                        // four cells half the time, so two rows of flashes mix.
                        int cell = 12 + MathUtil.random(sprite.columns);
                        if ((animationId == 221 || animationId == 311) && MathUtil.random(2) == 0) {
                            cell -= 4;
                        }
                        sprite.drawStrip(cell, posX, posY, side, 3, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        // Each kind moves back four cells: kind 0 starts at 12, kind 1 at 8, kind
                        // 2 at 4, and p.frame advances within that group.
                        sprite.drawStrip(12 - (p.kind << 2) + p.frame, p.x, p.y, side, 3, g);
                    }
                    return;
                case 54:
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile shot = (Projectile) bullets.get(i);
                        if (shot.frame == 0) {
                            sprite.drawFrame(0, shot.x, shot.y, shot.dir, 3, g);
                        } else {
                            sprite3.drawFrame(shot.age / 2 % 3, shot.x, shot.y, shot.dir, 3, g);
                        }
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        // Markers follow their owner and are hidden once the owner is dead, though
                        // the particle itself is kept.
                        if (p.target != null && !p.target.isDead()) {
                            if (p.kind == 0) {
                                sprite.drawFrame(2, p.target.x, p.target.y - p.target.height / 2, p.dir, 3, g);
                            } else if (p.kind == 1) {
                                sprite2.drawFrame(p.frame / 2 % sprite2.frameCount, p.target.x, p.target.y - p.target.height / 2 + 5, p.dir, 33, g);
                            }
                        }
                    }
                    return;
                case 57:
                case 64:
                case 66:
                    if (tickCount < limit) {
                        sprite.drawFrame(0, posX, posY, 0, 3, g);
                        return;
                    }
                    break;
                case 58:
                    sprite.drawFrame(2, posX, posY, 0, 3, g);
                    return;
                case 59:
                    if (!checkTarget(2)) {
                        // For the first six ticks cells 0 to 2 play, two ticks each; after that
                        // cell 3 blinks, shown on ticks where frame % 4 is 0 or 1.
                        if (tickCount < 6) {
                            sprite.drawFrame(tickCount / 2, target.x, target.y - target.height / 2, 0, 3, g);
                            return;
                        }
                        if (tickCount % 4 < 2) {
                            sprite.drawFrame(3, target.x, target.y - target.height / 2, 0, 3, g);
                            return;
                        }
                    }
                    break;
                case 60:
                    if (!checkTarget(2)) {
                        // Cells 4 to 6 play, three ticks each, over the first nine ticks; after
                        // that cell 7 is shown three ticks out of four.
                        if (tickCount < 9) {
                            sprite.drawFrame(4 + tickCount / 3, target.x, target.y - target.height / 2, 0, 3, g);
                            return;
                        }
                        if (tickCount % 4 < 3) {
                            sprite.drawFrame(7, target.x, target.y - target.height / 2, 0, 3, g);
                            return;
                        }
                    }
                    break;
                case 62:
                    sprite.drawFrame(tickCount / frameDivisor % sprite.frameCount, boundX, boundY, 0, 33, g);
                    return;
                case 63:
                case 190:
                case 222:
                case 312:
                    // frame % 10 turns both windows, 10 to 12 and 20 to 22, into cells 0 to 2.
                    if (tickCount >= 20 && tickCount < 23 || tickCount >= 10 && tickCount < 13) {
                        sprite.drawFrame(tickCount % 10, posX, posY, side, 3, g);
                    }
                    // Only 222 and 312 draw the extra body particles.
                    if (animationId == 222 || animationId == 312) {
                        for (int i = 0; i < particles.size(); i++) {
                            Particle p = (Particle) particles.get(i);
                            sprite4.drawFrame(p.frame / 2, p.x, p.y, 0, 3, g);
                        }
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile shot = (Projectile) bullets.get(i);
                        sprite2.drawStrip(phase * sprite2.columns + shot.age % sprite2.columns, shot.x, shot.y, 0, 3, g);
                        sprite3.drawFrame(MathUtil.random(sprite3.frameCount), shot.x, shot.y, 0, 3, g);
                    }
                    return;
                case 65:
                case 107:
                    if (tickCount < 4) {
                        sprite.drawFrame(tickCount / 2, posX, posY, side, 33, g);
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
                    if (tickCount >= 10 && tickCount <= scale) {
                        drawLayer(g, sprite, rotation, posX, posY);
                        return;
                    }
                    break;
                case 70:
                    if (tickCount < 4) {
                        sprite.drawFrame(tickCount / 2, posX, posY, side, 33, g);
                        return;
                    }
                    // After the four-tick opening, the loop layer cycles one cell per tick.
                    sprite2.drawFrame(tickCount % sprite2.frameCount, posX, posY, side, 33, g);
                    return;
                case 72:
                case 92:
                    sprite.drawFrame(3, posX, posY, side, 3, g);
                    return;
                case 73:
                case 74:
                    if (tickCount < 2) {
                        sprite.drawFrame(0, posX, posY, side, 3, g);
                        return;
                    }
                    break;
                case 75:
                    if (tickCount < 2) {
                        sprite2.drawFrame(0, anchorX, anchorY, side, 3, g);
                    }
                    sprite.drawFrame(rotation, posX, posY, side, 3, g);
                    return;
                case 77:
                    {
                        int x = posX;
                        int y = posY;
                        // After tick 7 the second sprite is drawn 15 pixels below the first.
                        if (tickCount > 7) {
                            sprite.drawFrame(0, x, y, side, 3, g);
                            y += 15;
                            sprite2.drawFrame(0, x, y, side, 3, g);
                            return;
                        }
                        break;
                    }
                case 82:
                case 144:
                    if (tickCount <= scale) {
                        sprite.drawFrame(tickCount / frameDivisor % sprite.frameCount, posX, posY, side, 3, g);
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
                        Projectile shot = (Projectile) bullets.get(i);
                        // the visible part grows by a third of the frame height per step
                        int visibleHeight = shot.age * sprite.frameHeight / 3 + sprite.frameHeight / 3;
                        if (visibleHeight > sprite.frameHeight) {
                            visibleHeight = sprite.frameHeight;
                        }
                        if (sprite.getImage() != null) {
                            // The source rectangle starts visibleHeight rows above the bottom of
                            // the shot's cell, so the image grows upward from its base.
                            g.drawRegion(sprite.getImage(), 0, sprite.frameHeight - visibleHeight + shot.age % sprite.frameCount * sprite.frameHeight, sprite.frameWidth, visibleHeight, 0, shot.x, shot.y, 33);
                        }
                    }
                    return;
                case 87:
                case 184:
                case 216:
                    // Four separate two-tick windows each replay cells 0 and 1; ticks between the
                    // windows draw nothing.
                    if (tickCount > 12 && tickCount < 15) {
                        sprite.drawFrame(tickCount - 13, player.x, player.y - 10, side, 33, g);
                        return;
                    }
                    if (tickCount > 22 && tickCount < 25) {
                        sprite.drawFrame(tickCount - 23, player.x, player.y - 10, side, 33, g);
                        return;
                    }
                    if (tickCount > 28 && tickCount < 31) {
                        sprite.drawFrame(tickCount - 29, player.x, player.y - 10, side, 33, g);
                        return;
                    }
                    if (tickCount > 34 && tickCount < 37) {
                        sprite.drawFrame(tickCount - 35, player.x, player.y - 10, side, 33, g);
                        return;
                    }
                    break;
                case 93:
                    if (tickCount > 2 && tickCount < 6) {
                        // Cells 0, 1, 2 play during ticks 3 to 5, then 2, 1, 0 during ticks 9 to
                        // 11, so the animation opens and then closes.
                        sprite.drawFrame(tickCount - 3, player.x, player.y - 10, side, 33, g);
                    }
                    if (tickCount > 8 && tickCount < 12) {
                        sprite.drawFrame(11 - tickCount, player.x, player.y - 10, side, 33, g);
                    }
                    if (tickCount > 26 && tickCount < 29) {
                        sprite.drawFrame(tickCount - 27, player.x, player.y - 10, side, 33, g);
                        return;
                    }
                    break;
                case 94:
                    if (tickCount <= 3) {
                        sprite.drawFrame(tickCount / 2, posX, posY, side, 33, g);
                    }
                    if (tickCount > 3 && tickCount <= 7) {
                        // In the second half the same cells are drawn facing the other way:
                        // direction 0 becomes transform 2, and anything else becomes 0.
                        sprite.drawFrame((tickCount - 4) / 2, posX, posY, side == 0 ? 2 : 0, 33, g);
                        return;
                    }
                    break;
                case 95:
                    if (tickCount < 2) {
                        sprite.drawFrame(tickCount, posX, posY + 3, side, 3, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile shot = (Projectile) bullets.get(i);
                        sprite.drawFrame(shot.frame, shot.x, shot.y, side, 3, g);
                    }
                    return;
                case 96:
                    drawBarrage(g);
                    return;
                case 97:
                    if (tickCount < 4) {
                        sprite3.drawFrame(tickCount, posX, posY, side, 3, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile shot = (Projectile) bullets.get(i);
                        if (shot.frame == 0) {
                            sprite.drawFrame(tickCount % sprite.frameCount, shot.x, shot.y, side, 3, g);
                        } else {
                            sprite2.drawFrame(tickCount % sprite2.frameCount, shot.x, shot.y, side, 3, g);
                        }
                    }
                    return;
                case 99:
                    {
                        // frame % 4 is always below 4, so the first test never fails and only
                        // frame < 8 limits this.
                        int cell = tickCount % 4;
                        if (cell < 4 && tickCount < 8) {
                            // Each step up the cycle raises the sprite two pixels; a second copy
                            // is drawn 20 pixels higher with a mirrored transform, 1 or 3
                            // depending on direction.
                            sprite.drawFrame(cell, posX, posY - (cell << 1) + 5, side, 3, g);
                            int mirrored = 1;
                            if (side == 2) {
                                mirrored = 3;
                            }
                            sprite.drawFrame(cell, posX, posY - (cell << 1) - 15, mirrored, 3, g);
                            return;
                        }
                        break;
                    }
                case 100:
                    if (tickCount >= 5 && tickCount <= 11) {
                        sprite.drawFrame(0, player.x, player.y, side, 33, g);
                        return;
                    }
                    break;
                case 101:
                    if (tickCount >= 6 && tickCount <= 15) {
                        // (frame - 2) % 4 over ticks 6 to 15 cycles through cells 0 to 3, starting
                        // at cell 0 on tick 6.
                        int cell = (tickCount - 2) % 4;
                        sprite.drawFrame(cell, player.x + anchorX, player.y - player.height / 2 - (cell << 1) + 5, side, 3, g);
                        int mirrored = 1;
                        if (side == 2) {
                            mirrored = 3;
                        }
                        sprite.drawFrame(cell, player.x + anchorX, player.y - player.height / 2 - (cell << 1) - 15, mirrored, 3, g);
                        return;
                    }
                    break;
                case 102:
                    if (tickCount < 4) {
                        sprite3.drawFrame(tickCount, posX, posY, side, 3, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile shot = (Projectile) bullets.get(i);
                        sprite.drawFrame(shot.age % sprite.frameCount, shot.x, shot.y, side, 3, g);
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        sprite2.drawFrame((p.frame + p.kind) % sprite2.frameCount, p.x, p.y, side, 3, g);
                    }
                    return;
                case 103:
                    if (tickCount < 4) {
                        sprite2.drawFrame(0, posX, posY, side, 33, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        // Kind 2 always uses transform 5; other kinds follow the effect's
                        // direction.
                        byte transform = side;
                        if (p.kind == 2) {
                            transform = 5;
                        }
                        sprite.drawFrame(p.kind, p.x, p.y, transform, 3, g);
                    }
                    return;
                case 104:
                    // During the first eight ticks the marker shows on odd ticks only.
                    if (tickCount < 8 && tickCount % 2 == 1) {
                        sprite2.drawFrame(0, posX, posY, side, 33, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        if (p.kind == 4) {
                            sprite2.drawFrame(0, p.x, p.y, side, 33, g);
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
                            sprite.drawFrame(cell, p.x, p.y, transform, 3, g);
                        }
                    }
                    return;
                case 106:
                    // For the first ten ticks the bullets are always drawn; after that, only on
                    // ticks where frame % 4 is 2 or 3, which makes them blink.
                    if (tickCount < 10 || tickCount % 4 > 1) {
                        for (int i = 0; i < bullets.size(); i++) {
                            Particle p = (Particle) bullets.get(i);
                            sprite.drawFrame((tickCount / 2 + p.kind) % 3, p.x, p.y, side, 3, g);
                        }
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        // In this case the particles list holds Projectile2 objects, not Particle.
                        Projectile shot = (Projectile) particles.get(i);
                        sprite.drawFrame((tickCount + shot.frame) % 3, shot.x, shot.y - 4, side, 3, g);
                        // The shadow under each shot is drawn only on even shot frames.
                        if (shot.age % 2 == 0) {
                            sprite2.drawFrame(0, shot.x, shot.y + 4, side, 3, g);
                        }
                    }
                    return;
                case 108:
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        // p.dir acts as a per-particle speed divisor here: with dir 3 the cell
                        // moves on every third tick, and p.kind offsets the starting cell.
                        sprite.drawFrame((p.kind + tickCount / p.dir) % sprite.frameCount, p.x, p.y, side, 3, g);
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
                    sprite.drawFrame(tickCount / frameDivisor % sprite.frameCount, posX, posY, side, 3, g);
                    return;
                case 113:
                case 150:
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile shot = (Projectile) bullets.get(i);
                        sprite.drawFrame(tickCount % sprite.frameCount, shot.x, shot.y, side, 3, g);
                    }
                    return;
                case 114:
                case 115:
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile shot = (Projectile) bullets.get(i);
                        sprite.drawFrame(4, shot.x, shot.y, side, 3, g);
                    }
                    return;
                case 116:
                    if (tickCount >= 11 && tickCount <= 16) {
                        sprite.drawFrame((tickCount - 11) / 3, posX + anchorX, posY, side, 3, g);
                        return;
                    }
                    if (tickCount >= 26 && tickCount <= 31) {
                        sprite.drawFrame((tickCount - 26) / 3, posX + anchorX, posY, side, 3, g);
                        return;
                    }
                    break;
                case 117:
                    drawFlash(g);
                    return;
                case 118:
                    // With more than one target each bullet carries its own animation; otherwise a
                    // single animation plays at the base point.
                    if (spareN2.size() > 1) {
                        for (int i = 0; i < bullets.size(); i++) {
                            Particle p = (Particle) bullets.get(i);
                            sprite.drawFrame(p.frame / 2, p.x, p.y, p.dir, 3, g);
                        }
                        return;
                    }
                    sprite.drawFrame(tickCount / 2, posX, posY, side, 3, g);
                    return;
                case 119:
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile shot = (Projectile) bullets.get(i);
                        sprite.drawFrame(0, shot.x, shot.y, shot.dir, 3, g);
                        sprite2.drawFrame(0, shot.x, shot.y + 30, shot.dir, 3, g);
                        // On even ticks a random exhaust cell is drawn 25 pixels behind the shot;
                        // only directions 0 and 2 get one.
                        if (tickCount % 2 == 0) {
                            if (shot.dir == 0) {
                                sprite3.drawFrame(MathUtil.random(2), shot.x - 25, shot.y, 0, 3, g);
                            } else if (shot.dir == 2) {
                                sprite3.drawFrame(MathUtil.random(2), shot.x + 25, shot.y, 2, 3, g);
                            }
                        }
                    }
                    return;
                case 120:
                    // offsets2 rows 2 to 4 place backSprite and rows 0 and 1 place frameSheet;
                    // unlike case 5, x is not multiplied by scale here.
                    if (tickCount <= 9) {
                        sprite2.drawFrame(0, posX + offsets2[2][0], posY + offsets2[2][1], side, 3, g);
                    } else if (tickCount >= 10 && tickCount <= 11) {
                        sprite.drawFrame(0, posX + offsets2[0][0], posY + offsets2[0][1], side, 3, g);
                        sprite2.drawFrame(1, posX + offsets2[3][0], posY + offsets2[3][1], side, 3, g);
                    } else if (tickCount >= 12 && tickCount <= 13) {
                        sprite.drawFrame(1, posX + offsets2[1][0], posY + offsets2[1][1], side, 3, g);
                        sprite2.drawFrame(2, posX + offsets2[4][0], posY + offsets2[4][1], side, 3, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        sprite3.drawFrame(p.kind, p.x, p.y, side, 33, g);
                    }
                    return;
                case 121:
                    if (tickCount >= 13) {
                        sprite.drawFrame(tickCount / 2 % sprite.frameCount, posX, posY, side, 3, g);
                        return;
                    }
                    break;
                case 122:
                    if (tickCount >= 16) {
                        sprite.drawFrame(tickCount / 2 % sprite.frameCount, posX, posY, side, 3, g);
                        sprite2.drawFrame(tickCount / 2 % 2, anchorX, anchorY, side, 0, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile shot = (Projectile) bullets.get(i);
                        sprite3.drawFrame(shot.age % sprite3.frameCount, shot.x, shot.y, side, 33, g);
                    }
                    return;
                case 123:
                case 185:
                case 217:
                case 283:
                    if (tickCount >= 9 && tickCount <= 11 || tickCount >= 24 && tickCount <= 26) {
                        sprite5.drawFrame(0, player.x, player.y, side, 33, g);
                    }
                    // The effect hides during ticks 12 to 25.
                    if (tickCount <= 11 || tickCount >= 26) {
                        // 185, 217 and 283 draw a strip shifted 5 pixels forward, and 217 and 283
                        // start two cells later.
                        if (animationId != 185 && animationId != 217 && animationId != 283) {
                            sprite.drawFrame(tickCount / 2 % sprite.frameCount, posX, posY, side, 3, g);
                        } else {
                            int cell = tickCount / 2 % sprite.frameCount;
                            if (animationId == 217 || animationId == 283) {
                                cell += 2;
                            }
                            sprite.drawStrip(cell, posX + dir * 5, posY, side, 3, g);
                        }
                        sprite2.drawFrame(tickCount / 2 % 2, anchorX, anchorY, side, 0, g);
                    }
                    // 283 draws its bullets as Projectile2 and skips the Particle loop that
                    // follows.
                    if (animationId == 283) {
                        for (int i = 0; i < bullets.size(); i++) {
                            Projectile shot = (Projectile) bullets.get(i);
                            sprite3.drawFrame(shot.age % sprite3.frameCount, shot.x, shot.y, side, 33, g);
                        }
                        return;
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        // The front layer starts three ticks after the body layer; both show three
                        // cells, each lasting two ticks.
                        if (p.frame >= 3 && (p.frame - 3) / 2 < 3) {
                            sprite3.drawFrame((p.frame - 3) / 2, p.x, p.y, side, 3, g);
                        }
                        if (p.frame / 2 < 3) {
                            sprite4.drawFrame(p.frame / 2, p.x, p.y, side, 3, g);
                        }
                    }
                    return;
                case 124:
                case 186:
                case 218:
                    if (tickCount >= 0 && tickCount <= 5) {
                        sprite.drawFrame(0, player.x, player.y - player.heightOffset, side, 33, g);
                        return;
                    }
                    break;
                case 125:
                case 162:
                case 187:
                    // The sprite stays on the player as long as player.active is true, with no
                    // tick window.
                    if (player.active) {
                        sprite.drawFrame(0, player.x, player.y - player.heightOffset, side, 33, g);
                        return;
                    }
                    break;
                case 126:
                case 159:
                case 192:
                    // This loop draws the same cell at the base point once for each bullet, so the
                    // bullets' own positions are not used.
                    for (int i = 0; i < bullets.size(); i++) {
                        sprite.drawFrame(2, posX, posY, 0, 3, g);
                    }
                    if (player.active) {
                        sprite2.drawFrame(0, player.x, player.y - player.heightOffset, side, 33, g);
                        return;
                    }
                    break;
                case 127:
                case 193:
                case 225:
                case 302:
                    // For 302 the first bullet shows a sprite facing the other way (direction ^ 2)
                    // that steps every three ticks and holds on its last cell.
                    if (animationId == 302 && tickCount > 2 && tickCount < 15) {
                        Projectile shot = (Projectile) bullets.get(0);
                        // bullets.get(0) requires at least one bullet during ticks 3 to 14; if
                        // there is none, the exception ends the draw.
                        sprite4.drawFrame(tickCount / 3 < sprite4.frameCount ? tickCount / 3 : sprite4.frameCount - 1, shot.x, shot.y, side ^ 2, 3, g);
                    }
                    if (tickCount >= 7 && tickCount <= 15) {
                        sprite.drawFrame(tickCount / 2 % sprite.frameCount, player.x + dir * 40, player.y - player.height / 2 - 10, side, 3, g);
                    }
                    if (tickCount >= 15) {
                        sprite3.drawFrame(0, posX, posY + 50, side, 3, g);
                        // frameIndex is indexed by frame / 2 modulo its length, so the looped
                        // sequence repeats for as long as the effect lasts.
                        sprite2.drawFrame(curveTable[tickCount / 2 % curveTable.length], posX, posY, side, 3, g);
                        return;
                    }
                    break;
                case 133:
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile shot = (Projectile) bullets.get(i);
                        // Each shot shakes by up to 3 pixels each way on every draw.
                        sprite.drawFrame((shot.frame + shot.age / 2) % sprite.frameCount, shot.x + MathUtil.randomSigned(3), shot.y + MathUtil.randomSigned(3), shot.dir, 3, g);
                    }
                    if (tickCount >= 2 && tickCount <= 4) {
                        // scale * 17 places this sprite 17 pixels ahead of the base point, and the
                        // transform faces it opposite to the effect.
                        sprite2.drawFrame(tickCount - 7, posX + dir * 17, posY, side == 2 ? 0 : 2, 3, g);
                    }
                    if (tickCount >= 10 && tickCount <= 12) {
                        sprite2.drawFrame(tickCount - 15, posX + dir * 17, posY, side == 2 ? 0 : 2, 3, g);
                        return;
                    }
                    break;
                case 134:
                case 135:
                    if (sprite4 != null) {
                        for (int i = 0; i < particles.size(); i++) {
                            Particle p = (Particle) particles.get(i);
                            sprite4.drawFrame(1 + p.frame / 2, p.x, p.y, 0, 3, g);
                        }
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile shot = (Projectile) bullets.get(i);
                        // Shots in mode 1 use a frontSprite strip cell picked by variant; the rest
                        // animate from frameSheet.
                        if (shot.mode == 1) {
                            sprite3.drawStrip(shot.frame % sprite3.frameCount, shot.x + MathUtil.randomSigned(5), shot.y + MathUtil.randomSigned(5), shot.dir, 3, g);
                        } else {
                            sprite.drawFrame((shot.frame + shot.age / 2) % sprite.frameCount, shot.x + MathUtil.randomSigned(5), shot.y + MathUtil.randomSigned(5), shot.dir, 3, g);
                        }
                    }
                    if (tickCount >= 2 && tickCount <= 4) {
                        sprite2.drawFrame(tickCount - 7, posX + dir * 17, posY, side == 2 ? 0 : 2, 3, g);
                    }
                    if (tickCount >= 5 && tickCount <= 7) {
                        sprite2.drawFrame(tickCount - 15, posX + dir * 17, posY, side == 2 ? 0 : 2, 3, g);
                    }
                    // The last window follows player.lift, so the sprite rises with the player.
                    if (!checkTarget(1) && tickCount >= 10 && tickCount <= 13) {
                        sprite2.drawFrame(tickCount - 15, posX + dir * 17, posY - player.heightOffset, side == 2 ? 0 : 2, 3, g);
                        return;
                    }
                    break;
                case 136:
                    // A flash marks ticks 4, 10 and 14, and the main sprite shows only on ticks 1,
                    // 3, 11 and 13.
                    if (tickCount == 4 || tickCount == 10 || tickCount == 14) {
                        sprite2.drawFrame(0, player.x, player.y, side, 33, g);
                    }
                    if (tickCount != 1 && tickCount != 3 && tickCount != 11 && tickCount != 13) {
                        break;
                    }
                    sprite.drawFrame(0, player.x, player.y, 0, 33, g);
                    return;
                case 137:
                case 138:
                    // Like case 136 with its own ticks: flashes on 2, 13 and 18, and the main
                    // sprite on 3, 12 and 19.
                    if (tickCount == 2 || tickCount == 13 || tickCount == 18) {
                        sprite2.drawFrame(0, player.x, player.y, side, 33, g);
                    }
                    if (tickCount != 3 && tickCount != 12 && tickCount != 19) {
                        break;
                    }
                    sprite.drawFrame(0, player.x, player.y, 0, 33, g);
                    return;
                case 139:
                    if (tickCount > 2 && tickCount < 16) {
                        sprite3.drawStrip(phase * sprite3.columns + tickCount % sprite3.columns, altX, altY, side, 3, g);
                        sprite4.drawFrame(MathUtil.random(sprite4.frameCount), altX, altY, side, 3, g);
                        sprite2.drawFrame(tickCount % sprite2.frameCount, posX, posY, 0, 33, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile shot = (Projectile) bullets.get(i);
                        sprite.drawFrame(shot.age % sprite.frameCount, shot.x, shot.y, 0, 33, g);
                        sprite4.drawFrame(MathUtil.random(sprite4.frameCount), shot.x + MathUtil.randomSigned(10), shot.y - MathUtil.random(10), 0, 33, g);
                    }
                    return;
                case 140:
                    if (tickCount > 2 && tickCount < 18) {
                        sprite3.drawStrip(phase * sprite3.columns + tickCount % sprite3.columns, altX, altY, side, 3, g);
                        sprite4.drawFrame(MathUtil.random(sprite4.frameCount), altX, altY, side, 3, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile shot = (Projectile) bullets.get(i);
                        // layers[2] draws the shots; layers[1] draws the random drops, and
                        // layers[0] is the marker above the target.
                        layers[2].drawFrame(shot.age % layers[2].frameCount, shot.x, shot.y, 0, 3, g);
                    }
                    // During ticks 32 to 36 the drops appear three times in four, and at least one
                    // drop is drawn each time.
                    if (tickCount >= 32 && tickCount <= 36 && !checkTarget(2) && MathUtil.random(4) != 0) {
                        int count = MathUtil.randomCount(1, 5);
                        for (int i = 0; i < count; i++) {
                            int dropX = MathUtil.randomOffset(0, 25) + target.x;
                            // Drops fall 70 pixels above the target at random horizontal offsets.
                            layers[1].drawFrame(MathUtil.random(layers[1].frameCount), dropX, target.y - 70, 0, 0, g);
                        }
                    }
                    if (tickCount >= 20 && tickCount <= 38) {
                        // The marker shows cell 0 during ticks 20 to 23 and 36 to 38, cell 1
                        // during ticks 24 to 27, and cell 2 during ticks 28 to 35.
                        if (tickCount >= 24 && tickCount < 36) {
                            if (tickCount < 28) {
                                layers[0].drawFrame(1, target.x, target.y - 60, 0, 33, g);
                                return;
                            }
                            if (tickCount < 36) {
                                layers[0].drawFrame(2, target.x, target.y - 60, 0, 33, g);
                                return;
                            }
                            break;
                        }
                        layers[0].drawFrame(0, target.x, target.y - 60, 0, 33, g);
                        return;
                    }
                    break;
                case 142:
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile shot = (Projectile) bullets.get(i);
                        // Shot positions here are fixed-point values scaled by 10.
                        sprite.drawFrame((shot.frame + tickCount) % sprite.frameCount, shot.x / 10, shot.y / 10, shot.dir, 3, g);
                    }
                    return;
                case 147:
                    sprite.drawFrame(5, posX, posY, side, 3, g);
                    return;
                case 149:
                    {
                        // The animation plays cells 0 to 2 and then holds on cell 2.
                        int frameNo = tickCount;
                        if (frameNo > 2) {
                            frameNo = 2;
                        }
                        sprite.drawFrame(frameNo, posX, posY, side, 3, g);
                        return;
                    }
                case 151:
                case 152:
                case 153:
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile shot = (Projectile) bullets.get(i);
                        // variant selects a group of three cells, and only the first two
                        // alternate, every two ticks.
                        sprite.drawFrame(rotation * 3 + tickCount / 2 % 2, shot.x, shot.y, side, 3, g);
                    }
                    return;
                case 154:
                    sprite.drawFrame(tickCount % sprite.frameCount, posX, posY, side, 3, g);
                    return;
                case 155:
                    if (tickCount < 2 || tickCount > 5) {
                        sprite.drawFrame(tickCount % sprite.frameCount, posX + altX, posY, side, 3, g);
                    }
                    // In ticks 2 to 5 the cell is (frame + (frame > 3 ? 1 : 0)) % 2, which gives
                    // 0, 1, 1, 0.
                    if (tickCount < 6 && tickCount > 1) {
                        sprite2.drawFrame((tickCount + (tickCount > 3 ? 1 : 0)) % 2, posX + altX, posY, 0, 3, g);
                        return;
                    }
                    break;
                case 158:
                case 177:
                    if (tickCount >= 20 && tickCount <= 25) {
                        sprite.drawFrame(0, player.x, player.y - player.heightOffset, side, 33, g);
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
                            sprite.drawFrame(p.kind, p.x, p.y, side, 3, g);
                        } else {
                            sprite2.drawFrame(p.kind, p.x, p.y, side, 3, g);
                        }
                    }
                    return;
                case 165:
                case 166:
                    {
                        // With frame / 2 % 6, ticks 0 to 3 are drawn and ticks 4 to 11 are hidden,
                        // a twelve-tick blink.
                        int cell = tickCount / 2 % 6;
                        if (cell < 2) {
                            sprite.drawFrame(cell, posX, posY, side, 33, g);
                            return;
                        }
                        break;
                    }
                case 167:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        sprite3.drawFrame(p.kind, p.x, p.y, 0, 33, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        sprite4.drawStrip(p.frame / 3, p.x, p.y, 0, 33, g);
                    }
                    if (tickCount >= 4 && tickCount <= 5) {
                        // The flash is cut short from below: on tick 4 it is full height and on
                        // tick 5 half height.
                        g.drawRegion(sprite5.getImage(), 0, 0, sprite5.frameWidth, sprite5.frameHeight / (tickCount - 3), 0, anchorX, anchorY, 33);
                    }
                    if (tickCount > 4) {
                        // In the last four ticks before maxFrame the front cell counts down from 3
                        // to 1; before that it holds cell 3.
                        if (tickCount > scale - 4) {
                            sprite3.drawFrame(scale - tickCount, anchorX, anchorY, 0, 33, g);
                        } else {
                            sprite3.drawFrame(3, anchorX, anchorY, 0, 33, g);
                        }
                    }
                    if (tickCount < 8) {
                        sprite2.drawFrame(tickCount / 2, anchorX, anchorY, 0, 33, g);
                        return;
                    }
                    break;
                case 168:
                    if (tickCount < 12) {
                        // offsets rows are read two ticks per row, with column 1 as x and column 2
                        // as y; column 0 is not used here.
                        int offsetX = offsets[tickCount / 2][1];
                        int offsetY = offsets[tickCount / 2][2];
                        int transform = 0;
                        // When the player is in mode 2 the strip is mirrored and its x offset is
                        // negated.
                        if (!checkTarget(1) && player.mode == 2) {
                            transform = 2;
                            offsetX = -offsets[tickCount / 2][1];
                        }
                        sprite.drawStrip(tickCount / 2 % sprite.frameCount, posX + offsetX, posY + offsetY, transform, 3, g);
                        return;
                    }
                    break;
                case 169:
                case 237:
                    if (tickCount <= 20 && !checkTarget(1)) {
                        sprite5.drawFrame(MathUtil.random(sprite5.frameCount), player.x, player.y - player.height / 2 + 3, 0, 3, g);
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        // Odd-indexed particles are drawn before the beam and even-indexed ones
                        // after it, so the column sits between two layers of pillars.
                        if (i % 2 == 1) {
                            Particle p = (Particle) particles.get(i);
                            // Particle positions are scaled by 10, and each pillar stacks four
                            // pieces 73 pixels apart, each piece flipped at random.
                            sprite2.drawStrip(p.kind * sprite2.columns + GameScreen.frameCounter / 2 % sprite2.columns, p.x / 10, p.y / 10, 0, 3, g);
                            for (int j = 0; j < 4; j++) {
                                sprite.drawStrip(p.kind * sprite.columns, p.x / 10, p.y / 10 - j * 73, MathUtil.random(2) == 0 ? 0 : 2, 33, g);
                            }
                        }
                    }
                    if (tickCount > 16) {
                        // shift is 0 or 2 on alternate global frames; it moves the three inner
                        // bands and narrows them by twice as much, so they shimmer but stay
                        // centred.
                        int shift = GameScreen.frameCounter % 2 << 1;
                        // The base sprite is drawn only while auxY is 0; auxY raises the whole
                        // beam.
                        if (anchorY == 0) {
                            sprite4.drawStrip(GameScreen.frameCounter / 3 % sprite4.frameCount, posX, posY + 7, 0, 3, g);
                        }
                        g.setColor(-16369695);
                        g.fillRect(posX - 20 + 4, posY - 350 - anchorY, 32, 360);
                        g.setColor(-16745233);
                        g.fillRect(posX - 18 + 4, posY - 350 - anchorY, 28, 360);
                        g.setColor(-5116164);
                        g.fillRect(posX - 16 + 4, posY - 350 - anchorY, 24, 360);
                        g.setColor(-16745233);
                        g.fillRect(posX - 14 + 4 + shift, posY - 350 - anchorY, 20 - (shift << 1), 360);
                        g.setColor(-5116164);
                        g.fillRect(posX - 12 + 4 + shift, posY - 350 - anchorY, 16 - (shift << 1), 360);
                        g.setColor(-262402);
                        g.fillRect(posX - 10 + 4 + shift, posY - 350 - anchorY, 12 - (shift << 1), 360);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        sprite3.drawFrame(p.frame / 2, p.x, p.y, 0, 3, g);
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        if (i % 2 == 0) {
                            Particle p = (Particle) particles.get(i);
                            sprite2.drawStrip(p.kind * sprite2.columns + GameScreen.frameCounter / 2 % sprite2.columns, p.x / 10, p.y / 10, 0, 3, g);
                            for (int j = 0; j < 4; j++) {
                                sprite.drawStrip(p.kind * sprite.columns, p.x / 10, p.y / 10 - j * 73, MathUtil.random(2) == 0 ? 0 : 2, 33, g);
                            }
                        }
                    }
                    return;
                case 170:
                case 238:
                    if (tickCount <= 20 && !checkTarget(1)) {
                        sprite5.drawFrame(MathUtil.random(sprite5.frameCount), player.x, player.y - player.height / 2 + 3, 0, 3, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile shot = (Projectile) bullets.get(i);
                        int transform = 0;
                        if (side == 2) {
                            transform = 2;
                        }
                        // Before its delay a shot shows as a strip cell; after it, only its top
                        // shot.mode rows show, for eight ticks. Either way it is skipped when
                        // frame % 5 is 2, which makes it flicker.
                        if (shot.age >= shot.scale) {
                            if (sprite.getImage() != null && shot.age % 5 != 2 && shot.age < shot.scale + 8) {
                                g.drawRegion(sprite.getImage(), shot.kind * sprite.frameWidth, shot.frame * sprite.frameHeight, sprite.frameWidth, shot.mode, transform, shot.x, shot.y, 33);
                            }
                        } else if (shot.age % 5 != 2) {
                            sprite.drawStrip(shot.kind * sprite.columns + shot.frame, shot.x, shot.y, transform, 3, g);
                        }
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        sprite4.drawStrip(p.kind * sprite4.columns + GameScreen.frameCounter / 2 % sprite4.columns, p.x / 10, p.y / 10, 0, 3, g);
                        for (int j = 0; j < 4; j++) {
                            sprite3.drawStrip(p.kind * sprite3.columns, p.x / 10, p.y / 10 - j * 73, MathUtil.random(2) == 0 ? 0 : 2, 33, g);
                        }
                    }
                    return;
                case 171:
                case 239:
                    if (tickCount < 20 && !checkTarget(1) && (tickCount <= 8 || tickCount >= 13)) {
                        sprite4.drawFrame(tickCount / 2 % sprite4.frameCount, player.x, player.y + player.heightOffset, side, 33, g);
                    }
                    // Bullets are drawn last-to-first, and split by phase into a layer behind the
                    // beam and a layer in front of it.
                    for (int i = bullets.size() - 1; i >= 0; i--) {
                        Particle p = (Particle) bullets.get(i);
                        if (p.kind == 0 && p.phase >= 2) {
                            // Positions here are fixed-point values scaled by 1000.
                            sprite.drawFrame(p.frame / 2 % sprite.frameCount, p.x / 1000, p.y / 1000, 0, 33, g);
                        } else if (p.kind == 1 && p.phase == 3) {
                            sprite2.drawFrame(p.frame / 2 % sprite2.frameCount, p.x / 1000, p.y / 1000, 0, 33, g);
                        }
                    }
                    if (tickCount > 6 && tickCount < scale) {
                        int shift = GameScreen.frameCounter % 2 << 1;
                        sprite3.drawFrame(GameScreen.frameCounter / 3 % sprite3.frameCount, posX, posY - 3, 0, 3, g);
                        g.setColor(-54784);
                        // The beam's height equals auxY and extends upward from baseY, so it grows
                        // as auxY grows.
                        g.fillRect(posX - 20 + 4, posY - anchorY, 32, anchorY);
                        g.setColor(-31744);
                        g.fillRect(posX - 18 + 4, posY - anchorY, 28, anchorY);
                        g.setColor(-12032);
                        g.fillRect(posX - 16 + 4, posY - anchorY, 24, anchorY);
                        g.setColor(-31744);
                        g.fillRect(posX - 14 + 4 + shift, posY - anchorY, 20 - (shift << 1), anchorY);
                        g.setColor(-12032);
                        g.fillRect(posX - 12 + 4 + shift, posY - anchorY, 16 - (shift << 1), anchorY);
                        g.setColor(-131);
                        g.fillRect(posX - 10 + 4 + shift, posY - anchorY, 12 - (shift << 1), anchorY);
                    }
                    for (int i = bullets.size() - 1; i >= 0; i--) {
                        Particle p = (Particle) bullets.get(i);
                        if (p.kind == 0 && p.phase < 2) {
                            sprite.drawFrame(p.frame / 2 % sprite.frameCount, p.x / 1000, p.y / 1000, 0, 33, g);
                        } else if (p.kind == 1 && p.phase != 3) {
                            sprite2.drawFrame(p.frame / 2 % sprite2.frameCount, p.x / 1000, p.y / 1000, 0, 33, g);
                        }
                    }
                    return;
                case 172:
                case 240:
                    if (tickCount < 20 && !checkTarget(1) && (tickCount <= 8 || tickCount >= 13)) {
                        sprite.drawFrame(tickCount / 2 % sprite.frameCount, player.x, player.y + player.heightOffset, side, 33, g);
                        return;
                    }
                    break;
                case 173:
                    drawTrail(g);
                    return;
                case 174:
                    if (tickCount >= 4 && tickCount <= scale && !checkTarget(1)) {
                        int cell = 1;
                        if (tickCount < 6) {
                            cell = 0;
                        }
                        // Cell 0 shows for ticks 4 and 5 and cell 1 after that; it is placed 36
                        // pixels ahead of the player and 25 above.
                        sprite.drawFrame(cell, player.x + dir * 36, player.y - 25, player.direction, 3, g);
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
                    if (tickCount > 0 && tickCount <= 2 || tickCount >= 24 && tickCount <= 25) {
                        sprite.drawFrame(0, posX + dir * 5, posY, side, 3, g);
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        if (p.kind == 0) {
                            // variant 1 selects the richer look with fx, body and front layers;
                            // any other variant draws only the backSprite strips.
                            if (rotation == 1) {
                                sprite5.drawStrip(p.frame / 2 % sprite5.frameCount, p.x, p.y, p.dir, 3, g);
                            } else {
                                sprite2.drawStrip((p.frame + p.kind) % sprite2.frameCount, p.x, p.y, p.dir, 3, g);
                            }
                        }
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        if (rotation == 1) {
                            sprite2.drawFrame(p.frame % sprite2.frameCount, p.x, p.y, p.dir, 3, g);
                            sprite4.drawFrame(0, p.x, p.y + 60, p.dir, 3, g);
                            if (p.frame % 2 == 0) {
                                // altTileRow selects the row of the front strip, which shows on
                                // even particle frames only.
                                sprite3.drawStrip(altTileRow * sprite3.columns + p.frame / 3 % sprite3.columns, p.x + dir * 10, p.y + 5, p.dir, 3, g);
                            }
                        } else {
                            sprite2.drawStrip(p.frame % sprite2.frameCount, p.x, p.y, p.dir, 3, g);
                        }
                    }
                    // Kind 1 particles are drawn in a final pass so that they cover the bullets.
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        if (p.kind == 1 && rotation == 1) {
                            sprite5.drawStrip(p.frame / 2 % sprite5.frameCount, p.x, p.y, p.dir, 3, g);
                        }
                    }
                    return;
                case 195:
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        for (int j = 0; j < 4; j++) {
                            // Each bullet draws a column of four pieces going up 73 pixels at a
                            // time, each mirrored at random (transform 0 or 2).
                            sprite.drawFrame(0, p.x / 10, p.y / 10 - 73 - j * 73, MathUtil.random(2) << 1, 0, g);
                        }
                        sprite2.drawFrame(p.frame / 2 % sprite2.frameCount, p.x / 10 + 15, p.y / 10 + 4, MathUtil.random(2) << 1, 33, g);
                    }
                    return;
                case 196:
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        sprite.drawFrame(p.frame % sprite.frameCount, p.x, p.y, side, 3, g);
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        if (p.kind == 0) {
                            sprite3.drawFrame(p.frame % sprite3.frameCount, p.x, p.y, side, 3, g);
                        } else {
                            // Kind 1 draws two copies, 50 pixels apart, with opposite transforms
                            // so that they mirror each other.
                            sprite2.drawFrame(p.frame / 2 % sprite2.frameCount, p.x - 50, p.y - 50, 0, 0, g);
                            sprite2.drawFrame(p.frame / 2 % sprite2.frameCount, p.x, p.y - 50, 2, 0, g);
                        }
                    }
                    return;
                case 197:
                    {
                        // The bar widens by 15 pixels every two ticks, capped at 76: ticks 0, 2, 4
                        // and 6 give 30, 45, 60 and 75, and tick 8 is capped at 76.
                        int width = 30 + tickCount / 2 * 15;
                        int offsetX = 0;
                        if (width > 76) {
                            width = 76;
                        }
                        // When direction is 0 the region is shifted left by its own width so that
                        // it grows away from baseX.
                        if (side == 0) {
                            offsetX = width;
                        }
                        if (sprite.getImage() != null) {
                            g.drawRegion(sprite.getImage(), 0, 0, width, 27, side, posX - offsetX, posY - 13, 0);
                            return;
                        }
                        break;
                    }
                case 198:
                    if (tickCount < 8) {
                        sprite.drawFrame(tickCount / 4, posX, posY, side, 3, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile shot = (Projectile) bullets.get(i);
                        sprite.drawFrame(shot.frame, shot.x, shot.y, 0, 3, g);
                    }
                    return;
                case 199:
                    if (!checkTarget(1) && player.active) {
                        sprite.drawFrame(0, posX, posY, side, 33, g);
                        return;
                    }
                    break;
                case 200:
                    if (tickCount < 20) {
                        // frame % 4 / 2 * 3 makes the sprite bob: it is 3 pixels higher on ticks 2
                        // and 3 of every four.
                        sprite2.drawFrame(tickCount / 2 % sprite2.frameCount, posX + 4 * dir, posY - tickCount % 4 / 2 * 3 + 2, side, 3, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile shot = (Projectile) bullets.get(i);
                        sprite.drawFrame((shot.frame + shot.age) % sprite.frameCount, shot.x, shot.y, side, 3, g);
                    }
                    return;
                case 202:
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile shot = (Projectile) bullets.get(i);
                        sprite.drawFrame(shot.age / 2 % 2, shot.x, shot.y, 0, 3, g);
                    }
                    if (!checkTarget(1)) {
                        if (tickCount < 10) {
                            sprite.drawFrame(tickCount / 2, posX, player.y - player.height - 15, 0, 3, g);
                            return;
                        }
                        if (tickCount < 12) {
                            sprite.drawFrame(2, posX + dir * 20, player.y - player.height / 2 - 20, 0, 3, g);
                            return;
                        }
                    }
                    break;
                case 203:
                    if (!checkTarget(1) && player.active) {
                        sprite.drawFrame(0, posX, posY, side, 33, g);
                        return;
                    }
                    break;
                case 204:
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        sprite2.drawFrame(p.frame % sprite2.frameCount, p.x, p.y, p.dir, 3, g);
                        sprite3.drawFrame(0, p.x, p.y + 60, p.dir, 3, g);
                    }
                    return;
                case 205:
                    if (tickCount > 10 && tickCount <= scale) {
                        // auxX and auxY are fixed-point offsets scaled by 1000 from the base
                        // point.
                        sprite.drawFrame(0, posX + anchorX / 1000, posY + anchorY / 1000, 0, 3, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        // Bullet cells start at 1, so cell 0 is kept for the main sprite, and each
                        // cell lasts three ticks.
                        sprite.drawFrame(1 + p.frame / 3, p.x, p.y, 0, 3, g);
                    }
                    return;
                case 206:
                    if (tickCount < limit) {
                        drawLayer(g, sprite, rotation, posX, posY);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        sprite2.drawFrame(p.frame / 2 % sprite2.frameCount, p.x, p.y, 0, 3, g);
                    }
                    return;
                case 207:
                    if (tickCount < limit) {
                        sprite.drawFrame(3, posX, posY, 0, 3, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        sprite2.drawFrame(p.frame / 2 % sprite2.frameCount, p.x, p.y, 0, 3, g);
                    }
                    return;
                case 208:
                    renderEnemies(g);
                    return;
                case 209:
                case 242:
                    // 242 also draws a copy of the player 120 pixels ahead, facing the other way,
                    // for the first eleven ticks.
                    if (animationId == 242 && player != null && tickCount < 11) {
                        player.drawAt(g, player.x + dir * 120, player.y, player.shape, player.direction == 0 ? 2 : 0, true);
                    }
                    if (rotation == 1) {
                        for (int i = 0; i < bullets.size(); i++) {
                            Particle p = (Particle) bullets.get(i);
                            // The random backing strip is drawn only when backSprite and its image
                            // exist.
                            if (sprite2 != null && sprite2.image != null) {
                                sprite2.drawStrip(MathUtil.random(sprite2.columns), p.x, p.y, 0, 3, g);
                            }
                            sprite.drawStrip(6 + p.kind, p.x, p.y, 0, 3, g);
                        }
                    } else {
                        for (int i = 0; i < bullets.size(); i++) {
                            Particle p = (Particle) bullets.get(i);
                            sprite.drawStrip(6 + p.kind, p.x, p.y, 0, 3, g);
                        }
                    }
                    if (tickCount < scale) {
                        // frameIndex holds cell numbers relative to 6, the first of this effect's
                        // cells.
                        sprite.drawStrip(6 + curveTable[tickCount], posX, posY, side, 3, g);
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
                        sprite.drawFrame(p.frame % sprite.frameCount, p.x, p.y, 0, 3, g);
                    }
                    return;
                case 219:
                case 292:
                    if (tickCount == 4) {
                        sprite2.drawFrame(0, posX, posY, side, 3, g);
                    }
                    if (tickCount == 24) {
                        sprite2.drawFrame(0, anchorX, anchorY, side, 33, g);
                    }
                    // A negative frameIndex entry means nothing is drawn on that tick.
                    if (curveTable[tickCount] >= 0) {
                        sprite.drawFrame(curveTable[tickCount], posX, posY + 5, side, 33, g);
                        return;
                    }
                    break;
                case 224:
                    if (tickCount == 1 || tickCount == 15) {
                        sprite.drawFrame(0, posX, posY, 0, 33, g);
                    }
                    if (player.active) {
                        // offsets3 supplies one x/y pair for every two ticks, starting at tick 2.
                        sprite2.drawFrame(tickCount / 2 % sprite2.frameCount, posX + offsets3[(tickCount - 2) / 2][0], posY + offsets3[(tickCount - 2) / 2][1],
                                side, 33, g);
                        return;
                    }
                    break;
                case 228:
                case 259:
                case 260:
                case 261:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        sprite3.drawGrid(p.frame, p.x, p.y, 0, 3, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        sprite.drawGrid(p.kind, p.x, p.y, 0, 33, g);
                    }
                    if (!checkTarget(1) && tickCount >= 4 && tickCount <= 12) {
                        sprite2.drawGrid(tickCount % sprite2.columns, player.x - dir * 20, player.y - player.heightOffset - 15, player.direction, 3, g);
                        return;
                    }
                    break;
                case 233:
                    return;
                case 245:
                case 251:
                    // The row index frame - 8 is bounded by offsets3.length, so a shorter table
                    // simply ends the sprite early.
                    if (!checkTarget(1) && tickCount >= 8 && tickCount <= 19 && tickCount - 8 < offsets3.length) {
                        sprite.drawStrip(offsets3[tickCount - 8][0], player.x + dir * (offsets3[tickCount - 8][1] + 20),
                                player.y - player.height / 2 - offsets3[tickCount - 8][2] - player.heightOffset, player.direction, 3, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        sprite2.drawFrame(p.frame / 2 % sprite2.frameCount, p.x, p.y, p.dir, 3, g);
                    }
                    return;
                case 246:
                case 253:
                    if (tickCount >= 10 && tickCount <= scale - 4 && tickCount % 3 != 2) {
                        sprite2.drawFrame(tickCount / 2 % sprite2.frameCount, posX, posY + 3, side, 3, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        if (p.kind == 0) {
                            sprite.drawFrame(0, p.x, p.y, 0, 3, g);
                        } else if (p.kind == 1) {
                            if (sprite.getImage() != null) {
                                // The bottom p.dir rows are cut off; kinds 2 and 3 read from the
                                // cell rows one and two below the first.
                                g.drawRegion(sprite.getImage(), 0, 0, sprite.frameWidth, sprite.frameHeight - p.dir, 0, p.x, p.y, 33);
                            }
                        } else if ((p.kind == 2 || p.kind == 3) && sprite.getImage() != null) {
                            g.drawRegion(sprite.getImage(), 0, (p.kind - 1) * sprite.frameHeight, sprite.frameWidth, sprite.frameHeight - p.dir, 0, p.x, p.y, 33);
                        }
                    }
                    return;
                case 247:
                case 254:
                    if (tickCount >= 5 && tickCount <= 7) {
                        if (sprite.getImage() != null) {
                            // The region grows a quarter of the frame width per tick: tick 5 shows
                            // 1/4, tick 6 shows 2/4, and tick 7 shows 3/4.
                            g.drawRegion(sprite.getImage(), 0, 0, sprite.frameWidth / 4 * (tickCount - 4), sprite.frameHeight, side, posX, posY, 3);
                        }
                        if (!checkTarget(1)) {
                            sprite3.drawFrame(0, posX - dir * 10, player.y - player.height + 10, side, 3, g);
                        }
                    }
                    if (tickCount == 7 || tickCount == 8 || tickCount == 14 || tickCount == 15) {
                        sprite.drawFrame(tickCount / 2 % sprite.frameCount, posX - dir * 14, posY, side, 3, g);
                        if (!checkTarget(1)) {
                            sprite3.drawFrame(0, posX - dir * 10, player.y - player.height + 10, side, 3, g);
                        }
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile shot = (Projectile) bullets.get(i);
                        // 254 adds random sparks before and after each shot, each with a
                        // one-in-two chance, so there may be zero, one or two per shot.
                        if (animationId == 254 && MathUtil.random(2) == 0) {
                            // Shot positions are scaled by 10, and shot.tint is used as the
                            // transform.
                            sprite4.drawFrame(MathUtil.random(5), shot.x / 10 + MathUtil.randomSigned(5) + dir * 5, shot.y / 10 - 8, shot.tint, 3, g);
                        }
                        sprite.drawFrame(shot.age / 2 % sprite.frameCount, shot.x / 10, shot.y / 10, shot.tint, 3, g);
                        if (animationId == 254 && MathUtil.random(2) == 0) {
                            sprite4.drawFrame(MathUtil.random(5), shot.x / 10 + MathUtil.randomSigned(5) + dir * 20, shot.y / 10 - 8, shot.tint, 3, g);
                        }
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        // Particles with a duration of 5 use the body sheet; all others use
                        // backSprite.
                        if (p.lifetime == 5) {
                            sprite4.drawFrame(p.frame % sprite4.frameCount, p.x, p.y, 0, 3, g);
                        } else {
                            sprite2.drawFrame(p.frame % sprite2.frameCount, p.x, p.y, 0, 3, g);
                        }
                    }
                    return;
                case 248:
                case 255:
                    if (!checkTarget(1)) {
                        if (tickCount == 5 || tickCount == 6 || tickCount == 10 || tickCount == 11 || tickCount == 14) {
                            sprite2.drawFrame(0, player.x, player.y - player.heightOffset, 0, 33, g);
                        }
                        if (tickCount >= 15 && tickCount <= 19) {
                            sprite.drawFrame(tickCount / 2 % sprite.frameCount, player.x, player.y - player.heightOffset, 0, 33, g);
                            return;
                        }
                    }
                    break;
                case 249:
                case 252:
                    if (!checkTarget(1) && (tickCount == 6 || tickCount == 8 || tickCount == 19 || tickCount == 21)) {
                        sprite3.drawFrame(0, player.x, player.y, 0, 33, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        // The row wraps at the table length, and p.kind offsets each bullet's
                        // place in the sequence.
                        int row = (p.frame + p.kind) % offsets3.length;
                        sprite2.drawStrip(p.frame % sprite2.frameCount, p.x, p.y - p.height, p.dir, 3, g);
                        // p.phase acts as the facing multiplier for the x offset, the way scale
                        // does for the effect itself.
                        sprite.drawStrip(offsets3[row][0], p.x + p.phase * (offsets3[row][1] + 20), p.y - offsets3[row][2] - p.height, p.dir, 3, g);
                    }
                    return;
                case 250:
                    drawPhaseEffects(g);
                    return;
                case 266:
                    for (int i = 0; i < bullets.size(); i++) {
                        // Shots appear four ticks apart: shot 0 after tick 3, shot 1 after tick 7,
                        // shot 2 after tick 11.
                        if (tickCount > 3 + (i << 2)) {
                            Projectile shot = (Projectile) bullets.get(i);
                            int transform = 0;
                            if (side == 2) {
                                transform = 2;
                            }
                            sprite.drawFrame(0, shot.x, shot.y, transform, 3, g);
                        }
                    }
                    return;
                case 267:
                    if (tickCount > 2) {
                        for (int i = 0; i < bullets.size(); i++) {
                            Projectile shot = (Projectile) bullets.get(i);
                            int transform = 0;
                            if (side == 2) {
                                transform = 2;
                            }
                            sprite.drawFrame(0, shot.x, shot.y - 5, transform, 3, g);
                        }
                        return;
                    }
                    break;
                case 268:
                    if (tickCount >= 2 && tickCount <= 11 || tickCount >= 16 && tickCount <= 25) {
                        // GameScreen.slowFrame alternates the two cells independently of this
                        // effect's own tick.
                        sprite.drawFrame(GameScreen.slowFrame % 2, anchorX, posY + 3, 0, 3, g);
                        return;
                    }
                    break;
                case 269:
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        sprite.drawFrame(GameScreen.slowFrame % 2, p.x, p.y, side, 3, g);
                    }
                    return;
                case 276:
                case 277:
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile shot = (Projectile) bullets.get(i);
                        sprite.drawFrame((shot.frame + shot.age) % sprite.frameCount, shot.x, shot.y, side, 3, g);
                    }
                    return;
                case 278:
                case 279:
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        // Particle x is relative to the target, and y is relative to baseY.
                        sprite.drawStrip(p.kind + p.dir * 5, target.x + p.x, posY + p.y, 0, 3, g);
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        sprite2.drawStrip(p.kind + (p.dir << 2), target.x + p.x, posY + p.y, 0, 3, g);
                    }
                    return;
                case 280:
                    sprite2.drawFrame(tickCount % sprite2.frameCount, posX, posY, 0, 3, g);
                    sprite.drawFrame(0, boundX, boundY, 0, 3, g);
                    return;
                case 281:
                    for (int i = 0; i < bullets.size(); i++) {
                        Projectile shot = (Projectile) bullets.get(i);
                        int visibleHeight = shot.age * sprite.frameHeight / 3 + sprite.frameHeight / 3;
                        if (visibleHeight > sprite.frameHeight) {
                            visibleHeight = sprite.frameHeight;
                        }
                        if (sprite.getImage() != null) {
                            g.drawRegion(sprite.getImage(), 0, sprite.frameHeight - visibleHeight + shot.age % sprite.frameCount * sprite.frameHeight, sprite.frameWidth, visibleHeight, 0, shot.x, shot.y, 33);
                        }
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        // The particles list holds Projectile2 here; particle i appears after tick
                        // 8 + 4i.
                        if (tickCount > 8 + (i << 2)) {
                            Projectile shot = (Projectile) particles.get(i);
                            int transform = 0;
                            if (side == 2) {
                                transform = 2;
                            }
                            sprite3.drawFrame(tickCount % sprite3.frameCount, shot.x, shot.y, transform, 3, g);
                        }
                    }
                    return;
                case 282:
                    if (tickCount > 12 && tickCount < 15) {
                        sprite.drawFrame(tickCount - 13, player.x, player.y - 10, side, 33, g);
                    } else if (tickCount > 22 && tickCount < 25) {
                        sprite.drawFrame(tickCount - 23, player.x, player.y - 10, side, 33, g);
                    } else if (tickCount > 28 && tickCount < 31) {
                        sprite.drawFrame(tickCount - 29, player.x, player.y - 10, side, 33, g);
                    } else if (tickCount > 34 && tickCount < 37) {
                        sprite.drawFrame(tickCount - 35, player.x, player.y - 10, side, 33, g);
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
                        sprite2.drawFrame(cell, p.x, p.y, transform, 3, g);
                    }
                    return;
                case 291:
                    if (tickCount == 4) {
                        sprite2.drawFrame(0, anchorX, anchorY, side, 33, g);
                    }
                    if (curveTable[tickCount] >= 0) {
                        sprite.drawFrame(curveTable[tickCount], target.x - dir * 30, target.y + 5, side, 33, g);
                        return;
                    }
                    break;
                case 301:
                    if (tickCount == 1 || tickCount == 15) {
                        sprite.drawFrame(0, posX, posY, 0, 33, g);
                    }
                    if (player.active) {
                        sprite2.drawFrame(tickCount / 2 % sprite2.frameCount, posX + offsets3[(tickCount - 2) / 2][0], posY + offsets3[(tickCount - 2) / 2][1],
                                side, 33, g);
                    }
                    for (int i = 0; i < particles.size(); i++) {
                        // Particle i appears after tick 4i, so particle 0 shows from tick 1 and
                        // particle 1 from tick 5; the transform is mirrored when direction is 0.
                        if (tickCount > i << 2) {
                            Projectile shot = (Projectile) particles.get(i);
                            int transform = 0;
                            if (side == 0) {
                                transform = 2;
                            }
                            sprite3.drawFrame(tickCount % sprite3.frameCount, shot.x, shot.y, transform, 3, g);
                        }
                    }
                    return;
                case 303:
                    if (tickCount >= 10 && tickCount <= scale) {
                        drawLayer(g, sprite, rotation, posX, posY);
                        // The two echoes reuse frameSheet at their own cell and position; both
                        // must be set before tick 10.
                        drawLayer(g, sprite, firstEchoFrame, anchorLeft.x, anchorLeft.y);
                        drawLayer(g, sprite, secondEchoFrame, anchorRight.x, anchorRight.y);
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
                            if (p.frame < p.lifetime - 3) {
                                cell = (p.frame + p.phase) % 3;
                            } else {
                                cell = sprite.columns - (p.lifetime - p.frame);
                            }
                            sprite.drawGrid(cell, p.x / 1000, p.y / 1000, 0, 3, g);
                        }
                    }
                    return;
                case 10001:
                    drawBurst(g);
                    return;
                case 10002:
                    if (tickCount < 6) {
                        sprite.drawFrame(tickCount % sprite.frameCount, posX, posY - player.heightOffset, side, 33, g);
                    }
                    if (tickCount >= 13 && tickCount <= 18) {
                        sprite2.drawFrame(tickCount % sprite2.frameCount, player.x, player.y - player.heightOffset, side, 33, g);
                        return;
                    }
                    break;
                case 10003:
                    renderPattern(g);
                    return;
                case 10004:
                    if (tickCount < 4) {
                        sprite2.drawFrame(tickCount / 2 % sprite2.frameCount, posX, posY, side, 3, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        sprite.drawFrame(p.frame / 2 % sprite.frameCount, p.x, p.y, side, 33, g);
                    }
                    return;
                case 10006:
                case 10011:
                    for (int i = 0; i < effects.size(); i++) {
                        Projectile shot = (Projectile) effects.get(i);
                        // Four copies are drawn with transforms 0 to 3 and different anchors,
                        // giving a four-way symmetric shape around the point.
                        sprite2.drawFrame(shot.frame + shot.age / 3 % 2, shot.x, shot.y, 0, 40, g);
                        sprite2.drawFrame(shot.frame + shot.age / 3 % 2, shot.x, shot.y, 2, 36, g);
                        sprite2.drawFrame(shot.frame + shot.age / 3 % 2, shot.x, shot.y, 1, 24, g);
                        sprite2.drawFrame(shot.frame + shot.age / 3 % 2, shot.x, shot.y, 3, 0, g);
                        g.setColor(0);
                        // A 3 by 3 dot is drawn on the centre point after the four copies.
                        g.fillRect(shot.x - 1, shot.y - 1, 3, 3);
                    }
                    return;
                case 10007:
                    for (int i = 0; i < effects.size(); i++) {
                        Projectile shot = (Projectile) effects.get(i);
                        sprite.drawFrame(shot.age / 2 % sprite.frameCount, shot.x, shot.y, side, 33, g);
                        sprite2.drawFrame(shot.age / 2 % sprite2.frameCount, shot.x, shot.y, side, 3, g);
                    }
                    return;
                case 10008:
                    for (int i = 0; i < particles.size(); i++) {
                        Particle p = (Particle) particles.get(i);
                        sprite.drawFrame(p.kind, p.x, p.y, side, 3, g);
                    }
                    return;
                case 10010:
                case 10013:
                    // These are tied to the global frame counter, not this effect's tick, so they
                    // keep animating however long the effect lives.
                    sprite.drawFrame(GameScreen.frameCounter / frameDivisor % sprite.frameCount, player.x, player.y - player.height / 2, side, 3, g);
                    return;
                case 10012:
                    if (tickCount <= scale) {
                        // auxX is scaled by 1000 here, but auxY is used as a plain pixel value.
                        sprite.drawFrame(1, anchorX / 1000, anchorY, side, 3, g);
                    }
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        // Each particle carries its own sprite sheet.
                        p.sheet.drawFrame(p.frame / 2, p.x, p.y, side, 3, g);
                    }
                    return;
                case 10015:
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        sprite.drawFrame(p.kind, player.x, player.y + p.y, side, 33, g);
                    }
                    return;
                case 10017:
                    sprite.drawFrame(GameScreen.frameCounter / frameDivisor % sprite.frameCount, player.x, player.y - player.height / 4, side, 3, g);
                    return;
                case 10018:
                    for (int i = 0; i < bullets.size(); i++) {
                        Particle p = (Particle) bullets.get(i);
                        sprite.drawFrame(p.kind, p.x, p.y, side, 33, g);
                    }
                    return;
                case 10020:
                case 10021:
                case 10022:
                case 10026:
                    sprite.drawFrame(GameScreen.frameCounter / frameDivisor % sprite.frameCount, player.x, player.y - player.height / 2, side, 3, g);
                    return;
                case 10024:
                    sprite.drawFrame(GameScreen.frameCounter / frameDivisor % sprite.frameCount, player.x, player.y - player.height / 2, side, 3, g);
                    for (int i = 0; i < effects.size(); i++) {
                        Projectile shot = (Projectile) effects.get(i);
                        sprite2.drawFrame(shot.frame + shot.age / 3 % 2, shot.x, shot.y, 0, 40, g);
                        sprite2.drawFrame(shot.frame + shot.age / 3 % 2, shot.x, shot.y, 2, 36, g);
                        sprite2.drawFrame(shot.frame + shot.age / 3 % 2, shot.x, shot.y, 1, 24, g);
                        sprite2.drawFrame(shot.frame + shot.age / 3 % 2, shot.x, shot.y, 3, 0, g);
                    }
                    return;
                case 10025:
                    sprite.drawFrame(tickCount / 2 % sprite.frameCount, posX, posY, side, 3, g);
                    return;
                case 10028:
                    if (tickCount > 16) {
                        int shift = GameScreen.frameCounter % 2 << 1;
                        if (anchorY == 0) {
                            sprite4.drawStrip(GameScreen.frameCounter / 3 % sprite4.frameCount, posX, posY + 7, 0, 3, g);
                        }
                        g.setColor(-15263716);
                        // Same beam as case 169, drawn with a different set of colours.
                        g.fillRect(posX - 20 + 4, posY - 350 - anchorY, 32, 360);
                        g.setColor(-14868960);
                        g.fillRect(posX - 18 + 4, posY - 350 - anchorY, 28, 360);
                        g.setColor(-9736336);
                        g.fillRect(posX - 16 + 4, posY - 350 - anchorY, 24, 360);
                        g.setColor(-14276565);
                        g.fillRect(posX - 14 + 4 + shift, posY - 350 - anchorY, 20 - (shift << 1), 360);
                        g.setColor(-7236459);
                        g.fillRect(posX - 12 + 4 + shift, posY - 350 - anchorY, 16 - (shift << 1), 360);
                        g.setColor(-262402);
                        g.fillRect(posX - 10 + 4 + shift, posY - 350 - anchorY, 12 - (shift << 1), 360);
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
