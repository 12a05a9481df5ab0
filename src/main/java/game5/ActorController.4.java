package game5;

/**
 * Draws one effect per instance: paint switches on effectType, and each case picks sheets, frame
 * indices and positions from the inherited state. Unknown types draw nothing.
 */
public final class ActorController extends Effect3 {

    private byte variant = 0;
    private ObjectList2 particles = new ObjectList2();
    private ObjectList2 bubbles = new ObjectList2();
    private int frameOffset = 0;
    private int elapsed = 0;
    private int counter;
    private Actor target;
    private boolean active = true;
    private int[] frames;
    private int[][] patterns;
    private int[] bonusTable;
    private int[] colors;

    public final void paint(Painter g) {
        try {
            switch (this.effectType) {
                case 11:
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        p.sheet.draw(p.phase / this.frameDivisor % p.sheet.frameCount, p.x, p.y, 0, 3, g);
                    }
                    return;
                case 35:
                    this.frameSheet.draw(this.frame / this.frameDivisor % this.frameSheet.frameCount, this.posX, this.posY, this.flip, 3, g);
                    return;
                case 106:
                    this.frameSheet.draw(this.frame / 2 % this.frameSheet.frameCount, this.posX, this.posY, 0, 33, g);
                    return;
                case 158:
                    // For type 158, the back part shows until frame 35 and the body until frame
                    // 30; the body rises one pixel per 8 frames. Front particles flicker on half
                    // of the frames.
                    if (this.frame < 35) {
                        this.backSheet.draw(0, this.altX - this.spacing * 3, this.altY + 12, this.flip, 33, g);
                    }
                    this.frameSheet.draw(this.frame / 3 % this.frameSheet.frameCount, this.posX, this.posY + 5, this.flip, 33, g);
                    if (this.frame < 30) {
                        this.bodySheet.draw(MathUtil.randomBelow(4), this.altX - this.spacing * 13, this.altY + 6 - (this.frame / 8), this.flip, 3, g);
                    }
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        if (MathUtil.randomBelow(2) == 0) {
                            // The four random cells per kind give a flicker. The same pattern is
                            // used in type 153.
                            this.frontSheet.drawFlipped(MathUtil.randomBelow(4) + (p.kind << 2), p.x, p.y, this.flip, 3, g);
                        }
                    }
                    return;
                case 59:
                case 107:
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        this.frameSheet.draw(p.kind, p.x, p.y, 0, 3, g);
                    }
                    return;
                case 120:
                    if (this.frame < 10) {
                        this.frameSheet.draw(this.frame / 2, this.posX, this.posY, this.flip, 3, g);
                    }
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        if (p.kind < 2) {
                            // Two rows of particles use two cells per frame of animation, so phase
                            // / 2 steps one cell every two frames.
                            this.backSheet.drawFlipped(p.group * this.backSheet.columns + p.phase / 2 % this.backSheet.columns, p.x, p.y, 0, 3, g);
                        } else {
                            this.frontSheet.drawFlipped(p.group * this.frontSheet.columns + p.phase / 2 % this.frontSheet.columns, p.x, p.y, 0, 3, g);
                        }
                    }
                    return;
                case 85:
                    for (int i = 0; i < this.particles.size(); i++) {
                        Piece l = (Piece) this.particles.get(i);
                        if (l != null) {
                            if (l.count < 4) {
                                // In these line pieces coordinates are in thousandths of a pixel.
                                // Entries below count 4 use frameSheet, those below 8 use
                                // backSheet, and the rest are drawn as lines.
                                this.frameSheet.draw(l.age % this.frameSheet.frameCount, l.left / 1000, l.top / 1000, 0, 3, g);
                            } else if (l.count < 8) {
                                this.backSheet.draw(l.age % this.backSheet.frameCount, l.left / 1000, l.top / 1000, 0, 3, g);
                            } else {
                                int c = 0;
                                // Each colour covers two consecutive pieces. Pieces beyond twice
                                // the table length draw with colour 0.
                                if (i / 2 < this.colors.length) {
                                    c = this.colors[i / 2];
                                }
                                g.setColor(c);
                                g.drawLine(l.left / 1000, l.top / 1000, l.right / 1000, l.bottom / 1000);
                                // Active pieces get a second line one pixel to the right, which
                                // makes them two pixels wide.
                                if (l.active) {
                                    g.drawLine(l.left / 1000 + 1, l.top / 1000, l.right / 1000 + 1, l.bottom / 1000);
                                }
                            }
                        }
                    }
                    return;
                case 168:
                    if (this.frame < 10) {
                        this.frameSheet.draw(this.frame / 2, this.posX, this.posY, this.flip, 3, g);
                    }
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        if (p.kind < 2) {
                            this.backSheet.drawFlipped(p.group * this.backSheet.columns + p.phase / 2 % this.backSheet.columns, p.x, p.y, 0, 3, g);
                        } else {
                            this.frontSheet.drawFlipped(p.group * this.frontSheet.columns + p.phase / 2 % this.frontSheet.columns, p.x, p.y, 0, 3, g);
                        }
                    }
                    return;
                case 30:
                    for (int i = 0; i < this.particles.size(); i++) {
                        Piece l = (Piece) this.particles.get(i);
                        if (l != null) {
                            // Same paired-colour rule as the piece lines above; missing colours
                            // fall back to 0.
                            int c = 0;
                            if (i / 2 < this.colors.length) {
                                c = this.colors[i / 2];
                            }
                            g.setColor(c);
                            g.drawLine(l.left / 1000, l.top / 1000, l.right / 1000, l.bottom / 1000);
                            if (l.active) {
                                g.drawLine(l.left / 1000 + 1, l.top / 1000, l.right / 1000 + 1, l.bottom / 1000);
                            }
                        }
                    }
                    return;
                case 173:
                    this.frameSheet.draw(this.frame / 2, this.posX, this.posY, this.flip, 3, g);
                    return;
                case 93:
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        this.frameSheet.draw(p.kind, p.x, p.y, 0, 3, g);
                    }
                    return;
                case 174:
                    this.frameSheet.draw(this.frame / 2 % this.frameSheet.frameCount, this.camera.x, this.camera.y, 0, 33, g);
                    return;
                case 115:
                    this.backSheet.draw(0, this.posX, this.posY, 0, 33, g);
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        this.frameSheet.draw(p.kind, p.x, p.y, 0, 3, g);
                    }
                    return;
                case 21:
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        this.frameSheet.draw(p.kind, p.x, p.y, 0, 3, g);
                    }
                    if (this.frame >= 6) {
                        return;
                    }
                    this.backSheet.draw(this.frame / this.frameDivisor % this.backSheet.frameCount, this.posX, this.posY, this.flip, 3, g);
                    return;
                case 113:
                    for (int i = this.particles.size() - 1; i >= 0; i--) {
                        Particle p = (Particle) this.particles.get(i);
                        // The list is drawn from last to first, so earlier particles end up on
                        // top. Positions are in thousandths of a pixel.
                        this.backSheet.drawFlipped(p.kind * this.backSheet.columns + (p.phase / 3) % this.backSheet.columns, p.x / 1000, p.y / 1000, 0, 33, g);
                    }
                    // The burst plays once at one cell per three frames, then only the particles
                    // remain.
                    if (this.frame / 3 >= this.frameSheet.frameCount) {
                        return;
                    }
                    this.frameSheet.draw(this.frame / 3, this.posX, this.posY, this.flip, 33, g);
                    return;
                case 63:
                    paintPulse(g);
                    return;
                case 147:
                    paintSpread(g);
                    return;
                case 137:
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        this.frameSheet.draw(p.phase / 4 % this.frameSheet.frameCount, p.x, p.y, this.flip, 33, g);
                    }
                    return;
                case 40:
                    if (this.frame % 2 == 0) {
                        this.backSheet.draw(0, this.posX, this.posY + 12, this.flip, 3, g);
                    }
                    this.frameSheet.draw(3, this.posX, this.posY, this.flip, 3, g);
                    if (this.frame % 2 == 0) {
                        if (this.variant == 1 || this.variant == 2) {
                            // The falling pieces drop 14 pixels per frame. Variants 1 and 2 draw a
                            // pair 12 pixels either side. Variant 2 uses cell 1 for the right-hand
                            // piece.
                            this.frontSheet.drawFlipped(0, this.posX - 12, this.posY + 12 + this.frame * 14, this.flip, 33, g);
                            if (this.variant == 2) {
                                this.frontSheet.drawFlipped(1, this.posX + 12, this.posY + 12 + this.frame * 14, this.flip, 33, g);
                            } else {
                                this.frontSheet.drawFlipped(0, this.posX + 12, this.posY + 12 + this.frame * 14, this.flip, 33, g);
                            }
                        } else {
                            this.frontSheet.drawFlipped(0, this.posX, this.posY + 12 + this.frame * 14, this.flip, 33, g);
                        }
                        return;
                    }
                    return;
                case 140:
                case 167:
                    // The random start shifts which particle gets drawn first, so the draw order
                    // varies from frame to frame.
                    int start = MathUtil.randomBelow(2);
                    // The start offset is 0 or 1. When it is 1, the last index wraps to 0, so
                    // particle 0 is drawn twice and the highest one is left out for that frame.
                    for (int i = 0; i < this.particles.size(); i++) {
                        int idx = i + start;
                        if (idx >= this.particles.size()) {
                            idx = 0;
                        }
                        Particle p = (Particle) this.particles.get(idx);
                        int xIndent = 0;
                        int yIndent = 0;
                        if (p.kind == 1) {
                            // From the second-to-last frame before limit onward the fixed closing
                            // cell 3 is used. Before that, one of cells 0-2 is picked at random
                            // each frame.
                            if (this.frame > this.limit - 2) {
                                this.subIndex = 3;
                            } else {
                                this.subIndex = MathUtil.randomBelow(3);
                            }
                            // Type 140 draws only kind-1 particles on frameSheet. Type 167 draws
                            // the others on backSheet, nudged 10 pixels toward the facing side and
                            // 10 down.
                            if (this.effectType == 140) {
                                this.frameSheet.drawFlipped(this.subIndex, p.x, p.y, 0, 33, g);
                            }
                        } else {
                            if (this.frame > this.limit - 2) {
                                this.subIndex = 3;
                            } else {
                                this.subIndex = MathUtil.randomBelow(3);
                            }
                            if (this.effectType == 167) {
                                if (this.flip == 0) {
                                    xIndent = 10;
                                } else if (this.flip == 2) {
                                    xIndent = -10;
                                }
                                yIndent = 10;
                            }
                            this.backSheet.drawFlipped(this.subIndex, p.x + xIndent, p.y + yIndent, 0, 33, g);
                        }
                    }
                    return;
                case 13:
                    if (this.backSheet != null) {
                        for (int i = 0; i < this.particles.size(); i++) {
                            Particle p = (Particle) this.particles.get(i);
                            this.backSheet.draw(p.phase % this.backSheet.frameCount, p.x, p.y, this.flip, 3, g);
                        }
                    }
                    if (this.frame > this.limit) {
                        return;
                    }
                    this.frameSheet.draw((this.frame / this.frameDivisor + this.frameOffset) % this.frameSheet.frameCount, this.posX, this.posY, this.flip, 3, g);
                    if (this.frontSheet != null) {
                        this.frontSheet.draw(this.frame % this.frontSheet.frameCount, this.posX, this.posY, this.flip, 3, g);
                        return;
                    }
                    return;
                case 7:
                    for (int i = 0; i < this.particles.size(); i++) {
                        Projectile p = (Projectile) this.particles.get(i);
                        paintSheet(g, this.frameSheet, p.kind, p.x, p.y);
                    }
                    return;
                case 49:
                    paintSheet(g, this.frameSheet, this.subIndex, this.posX, this.posY);
                    return;
                case 104:
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        // Particle x is relative to the active screen origin, so the effect stays
                        // put on screen.
                        this.frameSheet.draw(p.phase, BaseScreen.activeScreen.originX + p.x, p.y, 0, 3, g);
                    }
                    return;
                case 74:
                    g.setColor(-1);
                    g.drawLine(this.posX, this.posY, this.targetX, this.targetY);
                    return;
                case 73:
                    g.setColor(0);
                    g.drawLine(this.posX, this.posY, this.targetX, this.targetY);
                    return;
                case 165:
                    this.frameSheet.draw(this.rowIndex, this.camera.x, this.camera.y - this.camera.height / 2, 0, 3, g);
                    return;
                case 97:
                    if (this.frame % 2 == 1) {
                        this.backSheet.draw(0, this.posX, this.posY, this.flip, 33, g);
                        return;
                    } else {
                        this.frameSheet.draw(0, this.posX, this.posY, this.flip, 33, g);
                        return;
                    }
                case 83:
                    if (this.frame < 6) {
                        // This follows the target's position every frame, so target must be
                        // non-null for this type. Types 69 and 70 below depend on it too.
                        this.backSheet.draw(this.frame, this.target.x, this.target.y - this.target.height / 2, this.flip, 3, g);
                    }
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        this.frameSheet.draw(p.kind, this.target.x, this.target.y + p.y, this.flip, 33, g);
                    }
                    return;
                case 16:
                    // MathUtil.cycle(variant) picks the column inside row baseIndex.
                    this.frameSheet.drawFlipped(this.baseIndex * this.frameSheet.columns + MathUtil.cycle(this.variant), this.posX, this.posY, this.flip, 3, g);
                    return;
                case 51:
                    if (this.frame >= this.limit) {
                        return;
                    } else {
                        this.backSheet.draw(this.frame % this.backSheet.frameCount, this.posX, this.posY, this.flip, 3, g);
                        if (this.frameSheet != null) {
                            this.frameSheet.draw(MathUtil.randomBelow(this.frameSheet.frameCount), this.posX, this.posY, this.flip, 3, g);
                            return;
                        }
                        return;
                    }
                case 116:
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        this.frameSheet.draw(p.phase % this.frameSheet.frameCount, p.x, p.y, 0, 3, g);
                    }
                    return;
                case 69:
                case 70:
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        this.frameSheet.draw(p.kind, this.target.x, this.target.y + p.y, this.flip, 33, g);
                    }
                    return;
                case 31:
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        if (p.flag == 1) {
                            this.frameSheet.drawFlipped(p.phase / 2 % this.frameSheet.frameCount, p.x, p.y, 0, 33, g);
                        } else if (p.flag == 0) {
                            this.backSheet.drawFlipped((p.kind + p.phase / 2) % this.backSheet.frameCount, p.x, p.y, 0, 3, g);
                        }
                    }
                    return;
                case 128:
                    // Positions for these types are in hundredths of a pixel.
                    this.frameSheet.draw(this.subIndex << 1, this.posX / 100, this.posY / 100, this.flip, 3, g);
                    return;
                case 82:
                    this.backSheet.draw((this.frame / this.frameDivisor + 3) % this.backSheet.frameCount, this.posX, this.posY, this.flip, 33, g);
                    if (this.frame >= 4) {
                        return;
                    } else {
                        this.frameSheet.draw(this.frame / this.frameDivisor % this.frameSheet.frameCount, this.posX, this.posY, this.flip, 33, g);
                        return;
                    }
                case 175:
                    this.bodySheet.draw(this.frame / 2 % this.bodySheet.frameCount, this.posX, this.posY + 73 + 10, MathUtil.randomBelow(2) << 1, 33, g);
                    this.frontSheet.draw(0, this.posX, this.posY, MathUtil.randomBelow(2) << 1, 17, g);
                    if (this.frame % 2 == 0) {
                        this.backSheet.draw(0, this.posX, this.posY + 12, this.flip, 3, g);
                    }
                    this.frameSheet.draw(3, this.posX, this.posY, this.flip, 3, g);
                    return;
                case 26:
                    // The current entry is drawn in the facing direction. The previous entry is
                    // drawn mirrored (flip 0 ↔ 2) one frame behind, so the trail lasts up to
                    // frames.length.
                    if (this.frame < this.frames.length) {
                        this.frameSheet.draw(this.frames[this.frame], this.posX, this.posY, this.flip, 33, g);
                    }
                    if (this.frame <= 0 || this.frame >= this.frames.length + 1) {
                        return;
                    } else {
                        this.frameSheet.draw(this.frames[this.frame - 1], this.posX, this.posY, this.flip == 0 ? 2 : 0, 33, g);
                        return;
                    }
                case 142:
                    if (this.frame >= this.frames.length) {
                        return;
                    } else if (this.frameSheet.getImage() == null) {
                        return;
                    } else {
                        if (this.frames[this.frame] == 4) {
                            // Entry 4 draws only the lower half of that frame's column. The source
                            // top is height minus half the height, so an odd height still gets
                            // covered.
                            g.drawRegion(this.frameSheet.getImage(), this.frames[this.frame] * this.frameSheet.frameWidth, (this.frameSheet.frameHeight - this.frameSheet.frameHeight / 2), this.frameSheet.frameWidth, this.frameSheet.frameHeight / 2, 0, this.posX, this.posY, 33);
                            return;
                        }
                        g.drawRegion(this.frameSheet.getImage(), this.frames[this.frame] * this.frameSheet.frameWidth, 0, this.frameSheet.frameWidth, this.frameSheet.frameHeight, 0, this.posX, this.posY, 33);
                        return;
                    }
                case 88:
                    if (this.frame >= this.frames.length) {
                        return;
                    } else if (this.frameSheet.getImage() == null) {
                        return;
                    } else {
                        g.drawRegion(this.frameSheet.getImage(), this.frames[this.frame] * this.frameSheet.frameWidth, 0, this.frameSheet.frameWidth, this.frameSheet.frameHeight, 0, this.posX, this.posY, 33);
                        return;
                    }
                case 75:
                case 78:
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        if (p.kind == 0) {
                            this.backSheet.draw(p.phase % this.backSheet.frameCount, p.x, p.y, 0, 3, g);
                        } else {
                            this.frontSheet.draw(p.phase % this.frontSheet.frameCount, p.x, p.y, 0, 3, g);
                        }
                    }
                    if (this.frame >= this.limit + 10) {
                        return;
                    } else {
                        this.frameSheet.draw(this.frame / 2 % 2, this.posX, this.posY, 0, 3, g);
                        return;
                    }
                case 171:
                case 86:
                case 28:
                case 150:
                case 143:
                case 90:
                case 89:
                case 80:
                case 18:
                case 12:
                case 10:
                case 8:
                case 5:
                case 4:
                case 3:
                case 1:
                case 0:
                case 24:
                case 34:
                case 36:
                case 41:
                case 42:
                case 53:
                case 55:
                case 57:
                case 61:
                case 71:
                case 77:
                case 81:
                case 114:
                case 118:
                case 135:
                    this.frameSheet.draw(this.frame / this.frameDivisor % this.frameSheet.frameCount, this.posX, this.posY, this.flip, 3, g);
                    return;
                case 155:
                    // The colour is chosen by frame modulo the table length, so colors must be
                    // non-empty here or this throws. With 3 colours and frame 7 the colour index
                    // is 1.
                    g.setColor(this.colors[this.frame % this.colors.length]);
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        this.frameSheet.drawFlipped(p.phase % 9 + (this.frame % this.frameSheet.frameCount), p.x, p.y, 0, 3, g);
                    }
                    return;
                case 126:
                    if (this.mode == 0 || this.mode == 3) {
                        // Modes 0 and 3 use the even cell of the pair; other modes use the odd
                        // one.
                        this.frameSheet.draw(this.subIndex << 1, this.posX / 100, this.posY / 100, this.flip, 3, g);
                    } else {
                        this.frameSheet.draw((this.subIndex << 1) + 1, this.posX / 100, this.posY / 100, this.flip, 3, g);
                    }
                    if (this.subIndex == 1) {
                        this.backSheet.draw(this.subIndex / 2 % this.backSheet.frameCount, this.altX, this.altY, this.flip, 3, g);
                    }
                    for (int i = 0; i < this.particles.size(); i++) {
                        Projectile p = (Projectile) this.particles.get(i);
                        if (p.kind == 0) {
                            this.backSheet.draw(p.phase / 2 % this.backSheet.frameCount, p.x, p.y, this.flip, 3, g);
                        }
                        if (p.kind == 1) {
                            this.frontSheet.draw(0, p.x, p.y, this.flip, 3, g);
                        }
                    }
                    return;
                case 101:
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        // The target may be null here, and then the particles are skipped.
                        if (this.target != null) {
                            this.frameSheet.draw(p.phase, this.target.x + p.x, this.target.y + p.y, 0, 3, g);
                        }
                    }
                    return;
                case 138:
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        this.frameSheet.drawFlipped((p.kind << 2) + p.phase % this.frameSheet.frameCount, p.x, p.y, this.flip, 3, g);
                    }
                    return;
                case 149:
                    this.frameSheet.drawFlipped(this.frame / this.frameDivisor % this.frameSheet.frameCount, this.posX, this.posY, this.flip, 33, g);
                    return;
                case 103:
                    if (this.frame >= this.frames.length || this.frame < 0) {
                        return;
                    } else {
                        this.frameSheet.draw(this.frames[this.frame], this.posX, this.posY, this.flip, 33, g);
                        return;
                    }
                case 132:
                    if (this.variant == 1) {
                        this.frameSheet.drawFlipped(this.variant * this.frameSheet.columns + MathUtil.randomBelow(3), this.posX, this.posY, 0, 3, g);
                        return;
                    } else {
                        // Non-1 variants count the cell down from 3 as frame rises, so frame must
                        // stay at 3 or below.
                        this.frameSheet.drawFlipped(this.variant * this.frameSheet.columns + (3 - this.frame), this.posX, this.posY, 0, 3, g);
                        return;
                    }
                case 111:
                    for (int i = 0; i < 5; i++) {
                        // Five copies are stacked one frame height apart, each randomly mirrored.
                        this.frameSheet.draw(0, this.posX, this.posY - i * this.frameSheet.frameHeight + 5, MathUtil.randomBelow(2) << 1, 33, g);
                    }
                    this.frontSheet.draw(this.frame / 2 % this.frontSheet.frameCount, this.posX, this.posY + 9, 0, 33, g);
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        this.backSheet.drawFlipped(p.kind, this.posX + p.x, this.posY + p.y, this.flip, 33, g);
                    }
                    return;
                case 9:
                case 45:
                case 52:
                case 58:
                case 65:
                case 68:
                case 170:
                    this.frameSheet.draw(this.frame / this.frameDivisor % this.frameSheet.frameCount, this.posX, this.posY, this.flip, 33, g);
                    return;
                case 23:
                    if (this.frame < 6) {
                        this.frontSheet.draw((this.frame / this.frameDivisor + this.frameOffset) % this.frontSheet.frameCount, this.altX, this.altY, this.flip, 3, g);
                    }
                    if (this.frame <= this.limit) {
                        this.frameSheet.draw((this.frame / this.frameDivisor + this.frameOffset) % this.frameSheet.frameCount, this.posX, this.posY, this.flip, 3, g);
                    }
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        this.backSheet.draw(p.phase / this.frameDivisor % this.backSheet.frameCount, p.x, p.y, this.flip, 3, g);
                    }
                    return;
                case 6:
                    if (this.variant == 3) {
                        for (int i = 0; i < this.particles.size(); i++) {
                            Particle p = (Particle) this.particles.get(i);
                            // The trail uses frameSheet's column count to index frontSheet, so the
                            // two sheets must share a layout.
                            this.frontSheet.drawFlipped(this.baseIndex * this.frameSheet.columns + p.phase % this.frameSheet.columns, p.x / 100, p.y / 100, 0, 3, g);
                        }
                    }
                    // The row comes from baseIndex and the column steps every frameDivisor frames.
                    // Positions are in hundredths of a pixel.
                    this.frameSheet.drawFlipped(this.baseIndex * this.frameSheet.columns + (this.frame / this.frameDivisor) % this.frameSheet.columns, this.posX / 100, this.posY / 100, this.flip, 3, g);
                    if (this.backSheet != null) {
                        this.backSheet.draw(MathUtil.randomBelow(this.backSheet.frameCount), this.posX / 100, this.posY / 100, this.flip, 3, g);
                        return;
                    }
                    return;
                case 163:
                    this.frameSheet.draw(this.frame / 3 % this.frameSheet.columns, this.altX, this.altY - 6, this.flip, 33, g);
                    return;
                case 27:
                    if (this.frame <= this.limit) {
                        int index = this.frame / 2;
                        // The cell climbs every two frames but is capped at variant.
                        if (index > this.variant) {
                            index = this.variant;
                        }
                        this.frameSheet.draw(index, this.posX, this.posY, this.flip, 3, g);
                    }
                    if (this.variant != 2) {
                        return;
                    } else {
                        for (int i = 0; i < this.particles.size(); i++) {
                            Particle p = (Particle) this.particles.get(i);
                            this.backSheet.draw(p.phase % this.backSheet.frameCount, p.x, p.y, this.flip, 3, g);
                        }
                        return;
                    }
                case 72:
                    this.frameSheet.draw(MathUtil.cycle(this.variant), this.posX, this.posY, this.flip, 3, g);
                    return;
                case 48:
                case 50:
                    if (this.frame < 10) {
                        this.frameSheet.draw(this.frame / 2, this.posX, this.posY, this.flip, 3, g);
                    }
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        if (p.kind < 2) {
                            this.backSheet.draw(p.phase / 2 % this.backSheet.frameCount, p.x, p.y, 0, 3, g);
                        } else {
                            // The modulo uses backSheet's frame count even though frontSheet is
                            // drawn, so the two sheets are expected to have the same length.
                            this.frontSheet.draw(p.phase / 2 % this.backSheet.frameCount, p.x, p.y, 0, 3, g);
                        }
                    }
                    return;
                case 37:
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        this.frontSheet.draw(p.phase % this.frontSheet.frameCount, p.x, p.y, this.flip, 3, g);
                    }
                    if (this.frame >= 0 && this.frame < 6) {
                        this.frameSheet.draw(this.frame / 2, this.altX, this.altY, this.flip, 3, g);
                    }
                    if (this.frame >= this.limit || this.frame <= 1) {
                        return;
                    } else {
                        int idx = this.frame / 2;
                        if (idx > 2) {
                            idx = 2;
                        }
                        this.backSheet.draw(idx, this.posX, this.posY, this.flip, 3, g);
                        return;
                    }
                case 29:
                    if (this.frame >= 0 && this.frame < 4) {
                        this.frameSheet.draw(this.frame / 2, this.altX, this.altY, this.flip, 3, g);
                    }
                    if (this.frame < this.limit && this.frame > 1) {
                        this.backSheet.draw(0, this.posX, this.posY, this.flip, 3, g);
                    }
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        this.frontSheet.draw(p.phase % this.frontSheet.frameCount, p.x, p.y, this.flip, 3, g);
                    }
                    return;
                case 56:
                    if (this.frame < 3) {
                        // The first three frames show at the target. After that the cells run back
                        // down (5 - frame) at the start position.
                        this.frameSheet.draw(this.frame, this.targetX, this.targetY, this.flip, 33, g);
                        return;
                    } else {
                        this.frameSheet.draw(5 - this.frame, this.posX, this.posY, this.flip, 33, g);
                        return;
                    }
                case 153:
                    this.frameSheet.draw(this.subIndex, this.posX, this.posY, 0, 33, g);
                    this.backSheet.draw(MathUtil.randomBelow(4), this.posX, this.posY - 4, 0, 33, g);
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        if (MathUtil.randomBelow(2) == 0) {
                            this.frontSheet.drawFlipped(MathUtil.randomBelow(4) + (p.kind << 2), p.x, p.y, this.flip, 3, g);
                        }
                    }
                    return;
                case 139:
                    // frames is indexed by frame without a bounds check, so frame must stay below
                    // frames.length. A negative entry marks a frame that draws nothing.
                    if (this.frames[this.frame] < 0) {
                        return;
                    } else {
                        this.frameSheet.drawFlipped(this.frames[this.frame], this.posX, this.posY, 0, 33, g);
                        return;
                    }
                case 17:
                    int localFrame;
                    if (this.frame >= this.limit) {
                        // After limit the pose counts down one step every three frames. With limit
                        // 10, frames 10-12 give 2, 13-15 give 1 and 16-18 give 0. Later frames go
                        // negative, so the lifetime must end before that.
                        localFrame = 2 - ((this.frame - this.limit) / 3);
                    } else {
                        localFrame = this.frame;
                        // Before limit the pose rises 0, 1, 2 and then holds at 2.
                        if (localFrame > 2) {
                            localFrame = 2;
                        }
                    }
                    this.frameSheet.draw(localFrame, this.posX, this.posY, 0, 3, g);
                    return;
                case 151:
                    this.frameSheet.drawFlipped(this.variant * this.frameSheet.columns + this.frame / this.frameDivisor % this.frameSheet.columns, this.posX, this.posY, this.flip, 3, g);
                    return;
                case 64:
                    this.frameSheet.draw(this.frame / this.frameDivisor, this.posX, this.posY, 0, 3, g);
                    this.frameSheet.draw(this.frame / this.frameDivisor, this.posX, this.posY, 2, 3, g);
                    return;
                case 54:
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        // variant picks the particle look. 1, 3 and 10-12 use a fixed cell 3; 4-7
                        // use row subIndex; 8 alternates rows 2 and 3 by particle; 9 alternates
                        // rows subIndex and subIndex + 1; any other value animates by phase.
                        if (this.variant == 1 || this.variant == 3 || this.variant == 10 || this.variant == 11 || this.variant == 12) {
                            this.frameSheet.draw(3, p.x, p.y, this.flip, 3, g);
                        } else if (this.variant >= 4 && this.variant <= 7) {
                            this.frameSheet.drawFlipped(this.subIndex * this.frameSheet.columns + p.phase % this.frameSheet.columns, p.x, p.y, this.flip, 3, g);
                        } else if (this.variant == 8) {
                            this.frameSheet.drawFlipped((2 + i % 2) * this.frameSheet.columns + p.phase % this.frameSheet.columns, p.x, p.y, this.flip, 3, g);
                        } else if (this.variant == 9) {
                            this.frameSheet.drawFlipped((this.subIndex + i % 2) * this.frameSheet.columns + p.phase % this.frameSheet.columns, p.x, p.y, this.flip, 3, g);
                        } else {
                            this.frameSheet.draw(p.phase % this.frameSheet.frameCount, p.x, p.y, this.flip, 3, g);
                        }
                    }
                    // The bubble list is drawn only when a back sheet exists.
                    if (this.backSheet == null) {
                        return;
                    }
                    for (int i = 0; i < this.bubbles.size(); i++) {
                        Particle p = (Particle) this.bubbles.get(i);
                        this.backSheet.draw(p.phase / 2 % this.backSheet.frameCount, p.x, p.y, this.flip, 33, g);
                    }
                    return;
                case 154:
                    g.setColor(this.colors[this.frame % this.colors.length]);
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p1 = (Particle) this.particles.get(i);
                        Particle p2;
                        // The last particle joins back to the first, so the points form a closed
                        // outline. With one particle a zero-length line is drawn.
                        if (i < this.particles.size() - 1) {
                            p2 = (Particle) this.particles.get(i + 1);
                        } else {
                            p2 = (Particle) this.particles.get(0);
                        }
                        g.drawLine(p1.x, p1.y, p2.x, p2.y);
                    }
                    return;
                case 14:
                    if (this.frame >= 4) {
                        return;
                    } else {
                        this.frameSheet.draw(this.frame / this.frameDivisor, this.posX, this.posY, 0, 33, g);
                        return;
                    }
                case 19:
                    if (this.frame < 6) {
                        this.frameSheet.draw(this.frame / this.frameDivisor % this.frameSheet.frameCount, this.posX, this.posY, this.flip, 3, g);
                    }
                    if (this.frame > 1) {
                        // Division binds tighter than subtraction, so this is frame minus (2 /
                        // frameDivisor). With frameDivisor 1 that is frame - 2; with a divisor
                        // above 2 it is frame itself.
                        this.backSheet.draw((this.frame - 2 / this.frameDivisor) % this.backSheet.frameCount, this.posX, this.posY, this.flip, 3, g);
                        return;
                    }
                    return;
                case 130:
                    if (this.target == null) {
                        return;
                    } else {
                        for (int i = 0; i < this.particles.size(); i++) {
                            Particle p = (Particle) this.particles.get(i);
                            this.frameSheet.drawFlipped(p.kind, this.target.x + p.x, this.target.y + p.y, 0, 33, g);
                        }
                        return;
                    }
                case 131:
                    if (this.target == null) {
                        return;
                    } else {
                        this.frameSheet.drawFlipped(3 + (this.frame / 2 % this.frameSheet.columns), this.target.x, this.target.y + 4, 0, 33, g);
                        return;
                    }
                case 102:
                    // Frames 0-9 play the intro. Frames 10-25 loop three back cells. After that
                    // the last two cells alternate.
                    if (this.frame < 10) {
                        this.frameSheet.draw(this.frame / 2 % this.frameSheet.frameCount, this.posX, this.posY, 0, 3, g);
                        return;
                    } else if (this.frame < 26) {
                        this.backSheet.draw(this.frame / 2 % 3, this.posX, this.posY, 0, 3, g);
                        return;
                    } else {
                        this.backSheet.draw(3 + this.frame / 2 % 2, this.posX, this.posY, 0, 3, g);
                        return;
                    }
                case 108:
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        if (p.flag != 0) {
                            this.backSheet.drawFlipped(p.kind + (this.variant << 2), p.x, p.y, 0, 3, g);
                        } else {
                            this.frameSheet.drawFlipped(p.kind + (this.variant << 2), p.x, p.y, 0, 3, g);
                        }
                    }
                    return;
                case 62:
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        int softFrame = p.kind;
                        if (this.frame > this.limit - 4) {
                            softFrame += 3;
                        }
                        this.frameSheet.draw(softFrame, p.x, p.y, this.flip, 3, g);
                    }
                    return;
                case 141:
                    // Cells 2 and 3 of the four-step cycle go through drawFlipped, and cells 0 and
                    // 1 through drawAlt.
                    if ((this.frame / this.frameDivisor) % 4 > 1) {
                        this.frameSheet.drawFlipped((this.frame / this.frameDivisor) % 4, this.posX, this.posY, this.flip, 33, g);
                        return;
                    } else {
                        this.frameSheet.drawAlt((this.frame / this.frameDivisor) % 4, this.posX, this.posY, this.flip, 33, g);
                        return;
                    }
                case 110:
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        if (p.type == 1) {
                            // Type 1 particles use three cells per variant on backSheet. The
                            // others use four per variant on frameSheet.
                            this.backSheet.drawFlipped(this.variant * 3 + p.kind, p.x, p.y, 0, 3, g);
                        } else {
                            this.frameSheet.drawFlipped((this.variant << 2) + p.kind, p.x, p.y, 0, 3, g);
                        }
                    }
                    return;
                case 178:
                    if (this.frame > 15) {
                        this.frameSheet.draw(this.frame % this.frameSheet.frameCount, this.targetX, this.targetY - 50, 0, 3, g);
                    }
                    this.frontSheet.draw(0, this.targetX, this.targetY, 0, 3, g);
                    this.backSheet.draw(this.frame % this.backSheet.frameCount, this.posX, this.posY, 0, 3, g);
                    return;
                case 20:
                    this.frameSheet.draw(this.frame / this.frameDivisor % this.frameSheet.frameCount, this.posX, this.posY, this.frameOffset, 3, g);
                    return;
                case 177:
                    // Same blink rule as type 79: every other frame until frame 6, then steadily.
                    if (this.frame > 6 || this.frame % 2 == 0) {
                        this.frameSheet.draw(this.subIndex, this.posX, this.posY, 0, 3, g);
                        return;
                    } else {
                        return;
                    }
                case 162:
                    // The timeline here runs as follows. From frame 20 the back image unrolls 15
                    // pixels per frame from a 30-pixel start, up to 90 by frame 24. The wobbling
                    // body shows until frame 60. The frame sheet shows between frames 116 and 164.
                    if (this.frame > 115 && this.frame < 165) {
                        this.frameSheet.draw(this.frame / 3 % this.frameSheet.columns, this.posX / 100, this.posY / 100, this.flip, 3, g);
                    }
                    if (this.frame >= 20 && this.frame < 25) {
                        if (this.backSheet.getImage() != null) {
                            g.drawRegion(this.backSheet.getImage(), 0, 0, this.backSheet.frameWidth, 30 + ((this.frame - 20) * 15), 0, this.altX, this.altY, 33);
                        }
                    } else if (this.frame >= 25) {
                        // From frame 25 on the image is not checked for null, unlike in the
                        // unrolling step above.
                        g.drawRegion(this.backSheet.getImage(), 0, 0, this.backSheet.frameWidth, 90, 0, this.altX, this.altY, 33);
                    }
                    this.frontSheet.draw(this.frame / 3 % this.frontSheet.columns, this.altX, this.altY + 5, this.flip, 33, g);
                    if (this.frame >= 60) {
                        return;
                    } else {
                        this.bodySheet.draw(0, this.posX + MathUtil.randomSigned(2), this.posY, this.flip, 3, g);
                        return;
                    }
                case 124:
                    // Entry 5 splits the image into two 30x21 regions drawn 15 pixels either side
                    // of centre. Here too frame must stay below frames.length.
                    if (this.frames[this.frame] == 5) {
                        if (this.frameSheet.getImage() == null) {
                            return;
                        } else {
                            g.drawRegion(this.frameSheet.getImage(), 0, 0, 30, 21, 0, this.posX - 15, this.posY, 3);
                            g.drawRegion(this.frameSheet.getImage(), 19, 0, 30, 21, 0, this.posX + 15, this.posY, 3);
                            return;
                        }
                    } else {
                        this.frameSheet.drawFlipped(this.frames[this.frame], this.posX, this.posY, 0, 3, g);
                        return;
                    }
                case 122:
                    this.frameSheet.drawFlipped(this.frame / this.frameDivisor, this.posX, this.posY, this.flip, 3, g);
                    return;
                case 92:
                case 91:
                    if (this.frame >= this.frames.length) {
                        return;
                    } else {
                        this.frameSheet.draw(this.frames[this.frame], this.posX, this.posY, this.flip, 3, g);
                        return;
                    }
                case 157:
                    if (this.frame >= 10) {
                        // After frame 10 the cell advances every two frames from 3, so the sheet
                        // must cover the full lifetime.
                        this.frameSheet.drawFlipped(3 + (this.frame - 10) / 2, this.posX, this.posY, this.flip, 33, g);
                        return;
                    } else {
                        this.frameSheet.drawFlipped(this.frame / 2 % 3, this.posX, this.posY, this.flip, 33, g);
                        return;
                    }
                case 99:
                    if (this.frame < 8) {
                        this.backSheet.drawFlipped(this.frame / 2, this.posX, this.posY, 0, 33, g);
                        this.frameSheet.draw(this.frame / 2, this.posX, this.posY, 0, 33, g);
                    }
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        this.frontSheet.draw(p.phase % 5, p.x, p.y, 0, 3, g);
                    }
                    return;
                case 123:
                    this.frameSheet.drawFlipped(this.variant * this.frameSheet.columns + this.frame / this.frameDivisor, this.posX, this.posY, this.flip, 3, g);
                    return;
                case 47:
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        this.frameSheet.draw(p.phase / this.frameDivisor % this.frameSheet.frameCount, p.x, p.y, 0, 3, g);
                    }
                    return;
                case 98:
                    if (this.frame < 12) {
                        this.frameSheet.drawFlipped(this.frame / 3, this.posX, this.posY, 0, 33, g);
                    }
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        this.backSheet.draw(p.phase % 5, p.x, p.y, 0, 3, g);
                    }
                    return;
                case 159:
                case 46:
                    // The main cell blinks (shown when frame % 3 is 0 or 1) until frame 6 and then
                    // stays on. The overlay covers frames 2-7 in two cells.
                    if (this.frame % 3 <= 1 || this.frame >= 6) {
                        this.frameSheet.draw(0, this.posX, this.posY, this.flip, 33, g);
                    }
                    if (this.frame < 2 || this.frame > 7) {
                        return;
                    } else {
                        this.backSheet.draw((this.frame - 2) / 3, this.posX, this.posY + 5, this.flip, 33, g);
                        return;
                    }
                case 176:
                    this.frameSheet.draw(this.frame, this.posX, this.posY, this.flip, 3, g);
                    return;
                case 164:
                case 166:
                    return;
                case 133:
                    int elide = 1;
                    // Cell 1 is shown only in the middle; the first two and last two frames before
                    // limit use cell 0.
                    if (this.frame < 2 || this.frame > this.limit - 3) {
                        elide = 0;
                    }
                    this.frameSheet.draw(elide, this.posX, this.posY, 0, 3, g);
                    return;
                case 134:
                    if (this.frame < 2 || this.frame > this.limit - 3) {
                        this.frameSheet.draw(0, this.posX, this.posY, 0, 3, g);
                        return;
                    }
                    this.frameSheet.draw(1, this.posX, this.posY, 0, 3, g);
                    // A random cell from the variant row is drawn at a fixed offset with anchor 0.
                    this.backSheet.drawFlipped(this.variant * this.backSheet.columns + MathUtil.randomBelow(3), this.posX - 38, this.posY - 40, 0, 0, g);
                    return;
                case 22:
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        this.backSheet.draw(p.phase / this.frameDivisor % this.backSheet.frameCount, p.x, p.y, this.flip, 3, g);
                    }
                    // The main sprite stops drawing once active is cleared; the trail particles
                    // keep drawing.
                    if (this.active) {
                        this.frameSheet.draw(this.frame / this.frameDivisor % this.frameSheet.frameCount, this.posX, this.posY, this.flip, 3, g);
                        return;
                    }
                    return;
                case 156:
                    // All instances of this type share the global animation frame instead of their
                    // own counter.
                    this.frameSheet.draw(Game.frameIndex, this.posX, this.posY + this.altY, this.flip, 33, g);
                    return;
                case 125:
                    int x = this.posX;
                    // Jitter is applied only in the first three frames and again at frames 11-13.
                    if (this.frame < 3 || (this.frame > 10 && this.frame < 14)) {
                        x += MathUtil.randomSigned(3);
                    }
                    // There is no bounds check on frames here, so frame must stay below
                    // frames.length. The horizontal jitter applies for frames 0-2 and 11-13 only.
                    this.frameSheet.drawFlipped(this.frames[this.frame], x, this.posY, 0, 33, g);
                    return;
                case 127:
                    int y = this.posY;
                    if (this.frame < this.bonusTable.length) {
                        // bonusTable lifts the sprite by its entry while frame is inside the
                        // table. Once past the end, the sprite sits at posY.
                        y -= this.bonusTable[this.frame];
                    }
                    // Only the last decimal digit of variant is tested. Digits 4, 5, 6, 8 and 9
                    // flip between two cells every three frames, while the others hold the first
                    // cell.
                    if (this.variant % 10 > 3 && this.variant % 10 != 7) {
                        this.frameSheet.drawFlipped((this.subIndex << 1) + this.frame / 3 % 2, this.posX, y, 0, 3, g);
                    } else {
                        this.frameSheet.drawFlipped(this.subIndex << 1, this.posX, y, 0, 3, g);
                    }
                    return;
                case 152:
                    // Taking frame modulo the length loops the sequence, and negative entries
                    // leave gaps. With 4 entries, frame 9 uses entry 1.
                    if (this.frames[this.frame % this.frames.length] < 0) {
                        return;
                    } else {
                        this.frameSheet.draw(this.frames[this.frame % this.frames.length], this.posX, this.posY, this.flip, 33, g);
                        return;
                    }
                case 148:
                    this.frameSheet.drawFlipped(0, this.posX, this.posY, 0, 3, g);
                    return;
                case 160:
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        if (!p.hidden) {
                            this.frameSheet.drawFlipped(this.variant * this.frameSheet.columns + p.kind, p.x, p.y, p.flag, 3, g);
                        }
                    }
                    return;
                case 146:
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        this.frameSheet.draw(3 + p.phase % 3, p.x / 1000, p.y / 1000, this.flip, 3, g);
                    }
                    return;
                case 161:
                    // Until frame reaches 20 - frameOffset the still pose is shown. With
                    // frameOffset 5 that switch happens at frame 15.
                    if (this.frame < 20 - this.frameOffset) {
                        this.frameSheet.drawFlipped(this.variant * this.frameSheet.columns + this.subIndex, this.posX, this.posY, 0, 3, g);
                    } else if (this.frame < 20 + this.counter - this.frameOffset) {
                        // Only reached while frame lies between 20 - frameOffset and 20 + counter
                        // - frameOffset, so the column index runs from 0 up to counter - 1. Each
                        // row of patterns must hold at least counter entries, and elapsed selects
                        // the row.
                        this.backSheet.drawFlipped(this.variant * this.backSheet.columns + this.patterns[this.elapsed][this.frame - (20 - this.frameOffset)], this.posX, this.posY, 0, 3, g);
                    }
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        this.frameSheet.drawFlipped(this.variant * this.frameSheet.columns + p.kind, p.x / 100, p.y / 100, 0, 3, g);
                    }
                    return;
                case 172:
                    this.frameSheet.drawFlipped(this.frame / 3, this.posX, this.posY, 0, 33, g);
                    return;
                case 39: {
                    int shownFrame = this.frame;
                    if (shownFrame > 2) {
                        shownFrame = 2 + MathUtil.randomBelow(2);
                    }
                    this.frameSheet.draw(shownFrame, this.posX, this.posY, this.flip, 3, g);
                    return;
                }
                case 2:
                    if (this.frame < 4) {
                        this.frameSheet.draw(this.frame / 2, this.posX, this.posY - 5, 0, 3, g);
                    }
                    this.backSheet.draw(this.frame, this.posX, this.posY, 0, 33, g);
                    return;
                case 25:
                    this.frameSheet.draw(this.frame / this.frameDivisor % this.frameSheet.frameCount, this.posX, this.posY, this.flip, 3, g);
                    // Only variants 1-3 add the back flash. Only variant 2 adds particles.
                    if (this.variant != 1 && this.variant != 2 && this.variant != 3) {
                        return;
                    }
                    if (this.frame < 4) {
                        this.backSheet.draw(this.frame % this.backSheet.frameCount, this.altX, this.posY, this.flip, 3, g);
                    }
                    if (this.variant == 2) {
                        for (int i = 0; i < this.particles.size(); i++) {
                            Particle p = (Particle) this.particles.get(i);
                            this.frontSheet.draw(p.phase % this.frontSheet.frameCount, p.x, p.y, this.flip, 3, g);
                        }
                    }
                    return;
                case 32:
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        // A zero frameCount would make the modulo throw, so nothing is drawn then.
                        if (this.frameSheet.frameCount != 0) {
                            if (p.flag == 1) {
                                // This counts down from frameCount to 1 rather than from
                                // frameCount - 1, so the sheet needs a cell at index frameCount.
                                this.frameSheet.drawFlipped(this.frameSheet.frameCount - p.phase / 2 % this.frameSheet.frameCount, p.x, p.y, 0, 33, g);
                            } else if (p.flag == 0) {
                                this.backSheet.drawFlipped((p.kind + p.phase / 2) % this.backSheet.frameCount, p.x, p.y, 0, 3, g);
                            }
                        }
                    }
                    return;
                case 38:
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        this.frameSheet.draw(p.phase % this.frameSheet.frameCount, p.x, p.y, this.flip, 3, g);
                    }
                    return;
                case 60:
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        this.frameSheet.draw(p.kind, p.x, p.y, 0, 3, g);
                    }
                    if (this.variant == 2) {
                        // Variant 2 plays the back sheet once across its length; other variants
                        // show it for the first 6 frames only.
                        if (this.frame < this.backSheet.frameCount) {
                            this.backSheet.draw(this.frame / this.frameDivisor % this.backSheet.frameCount, this.posX, this.posY, this.flip, 3, g);
                        }
                        return;
                    }
                    if (this.frame < 6) {
                        this.backSheet.draw(this.frame / this.frameDivisor % this.backSheet.frameCount, this.posX, this.posY, this.flip, 3, g);
                    }
                    return;
                case 66: {
                    int pose = 0;
                    // The first two frames use pose 1. The middle frames use pose 0.
                    if (this.frame < 2) {
                        pose = 1;
                    } else if (this.frame > this.limit - 4) {
                        // This is the same pose curve as paintPulse, but it is offset by variant *
                        // 3 rather than subIndex * 3.
                        pose = 2 - (this.limit - this.frame) / 2;
                    }
                    this.frameSheet.drawFlipped(this.variant * 3 + pose, this.posX, this.posY, this.flip, 3, g);
                    return;
                }
                case 76:
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        if (p.kind == 0) {
                            this.frameSheet.draw(p.phase % this.frameSheet.frameCount, p.x, p.y, 0, 3, g);
                        } else {
                            this.backSheet.draw(p.phase % this.backSheet.frameCount, p.x, p.y, 0, 3, g);
                        }
                    }
                    return;
                case 79:
                    // Frames up to 6 blink on even frames, and later frames draw steadily.
                    if (this.frame > 6 || this.frame % 2 == 0) {
                        this.frameSheet.draw(this.subIndex, this.posX, this.posY, 0, 3, g);
                    }
                    return;
                case 84:
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        this.frameSheet.draw(p.kind, p.x, p.y, p.flag, 3, g);
                    }
                    return;
                case 87:
                    // This always draws the third cell of the variant's group of three, at a
                    // position in hundredths of a pixel.
                    this.frameSheet.draw(this.variant * 3 + 2, this.posX / 100, this.posY / 100, this.flip, 3, g);
                    return;
                case 96:
                    for (int i = 0; i < this.particles.size(); i++) {
                        Projectile p = (Projectile) this.particles.get(i);
                        this.frameSheet.draw(this.frame / 3 % 3, p.x, p.y, 0, 3, g);
                    }
                    return;
                case 105:
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        this.frameSheet.draw(p.kind, BaseScreen.activeScreen.originX + p.x, p.y, 0, 3, g);
                    }
                    return;
                case 109:
                    // Same as the plain looping types but with anchor 0, so the sprite is
                    // positioned by its top-left corner.
                    this.frameSheet.draw(this.frame / this.frameDivisor % this.frameSheet.frameCount, this.posX, this.posY, this.flip, 0, g);
                    return;
                case 112:
                    this.frameSheet.drawFlipped((this.variant << 2) + this.subIndex, this.posX, this.posY, this.flip, 3, g);
                    return;
                case 117:
                    // Over the last two frames up to limit the cell counts down 1, 0. All other
                    // frames show cell 0.
                    if (this.frame > this.limit - 2 && this.frame <= this.limit) {
                        this.frameSheet.draw(this.limit - this.frame, this.posX, this.posY, 0, 3, g);
                        return;
                    }
                    this.frameSheet.draw(0, this.posX, this.posY, 0, 3, g);
                    return;
                case 119:
                    for (int i = 0; i < this.particles.size(); i++) {
                        Particle p = (Particle) this.particles.get(i);
                        // Particles whose phase has run past the frames table are skipped, not
                        // drawn.
                        if (p.phase < this.frames.length) {
                            this.frameSheet.drawFlipped(this.frames[p.phase], p.x, p.y, 0, 3, g);
                        }
                    }
                    return;
                case 121:
                    this.subIndex = this.frame / 2;
                    // Clamping holds the last colour once frame / 2 passes the table. For example,
                    // with 6 colours, frame 14 uses entry 5.
                    if (this.subIndex >= this.frames.length) {
                        this.subIndex = this.frames.length - 1;
                    }
                    // odd frames after the tenth leave the screen unfilled
                    if (this.frame >= 10 && this.frame % 2 != 0) {
                        return;
                    }
                    g.setColor(this.frames[this.subIndex]);
                    // frames holds colours in this case, not cell indices. The fill covers the
                    // whole display from the active screen origin.
                    g.fillRect(BaseScreen.activeScreen.originX, BaseScreen.activeScreen.originY, Display.width, Display.height);
                    return;
                case 136:
                    // Each row of patterns is a set of cells layered in one frame. Frames past the
                    // table draw nothing.
                    if (this.frame < this.patterns.length) {
                        for (int i = 0; i < this.patterns[this.frame].length; i++) {
                            this.frameSheet.drawFlipped(this.patterns[this.frame][i], this.posX, this.posY, 0, 3, g);
                        }
                    }
                    return;
                case 169:
                    if (this.frame < 10) {
                        this.frameSheet.draw(this.frame / 2, this.posX, this.posY, this.flip, 3, g);
                    }
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
            // The built message is discarded; only the stack trace is printed. Any exception from
            // a case is caught here, so one failing effect does not stop the rest of the frame
            // from painting.
            new StringBuffer().append("loi End typeeff=").append(this.effectType).toString();
            e.printStackTrace();
        }
    }

    private void paintSpread(Painter g) {
        if (this.subIndex == 1) {
            for (int i = 0; i < this.particles.size(); i++) {
                Particle p = (Particle) this.particles.get(i);
                if (this.backSheet != null && this.backSheet.image != null) {
                    // The spray cell is random, and it is drawn only when the back sheet and its
                    // image are both present. Particles still draw without it.
                    this.backSheet.drawFlipped(MathUtil.randomBelow(this.backSheet.columns), p.x, p.y, 0, 3, g);
                }
                this.frameSheet.drawFlipped(6 + p.kind, p.x, p.y, 0, 3, g);
            }
        } else {
            for (int i = 0; i < this.particles.size(); i++) {
                Particle p = (Particle) this.particles.get(i);
                this.frameSheet.drawFlipped(6 + p.kind, p.x, p.y, 0, 3, g);
            }
        }
        if (this.frame < this.limit) {
            // offsets is indexed by frame, so it needs at least limit entries. The 6 + offset maps
            // into the same block of cells as the 6 + kind used for the particles.
            this.frameSheet.drawFlipped(6 + this.offsets[this.frame], this.posX, this.posY, this.flip, 3, g);
        }
    }

    private void paintPulse(Painter g) {
        int localFrame = 0;
        if (this.frame < 2) {
            localFrame = 1;
        } else if (this.frame > this.limit - 4) {
            // Over the last four frames the pose steps back toward 2. With limit 20: frame 17
            // gives 1, frames 18 and 19 give 2, and frame 20 gives 2. For the first two frames the
            // pose is 1, and in between it is 0.
            localFrame = 2 - (this.limit - this.frame) / 2;
        }
        this.frameSheet.drawFlipped(this.subIndex * 3 + localFrame, this.posX, this.posY, this.flip, 3, g);
    }

    /**
     * This is a second paint path for types that need the caller's offset added to every
     * coordinate. Other types draw nothing here.
     */
    public final void paintOffset(Painter g, int offsetX, int offsetY) {
        switch (this.effectType) {
            case 144:
            case 145:
                for (int i = 0; i < this.particles.size(); i++) {
                    Piece l = (Piece) this.particles.get(i);
                    if (l != null) {
                        int c = 0;
                        // This draws the same line pieces as type 30, shifted by the caller's
                        // offset.
                        if (i / 2 < this.colors.length) {
                            c = this.colors[i / 2];
                        }
                        g.setColor(c);
                        g.drawLine(offsetX + l.left / 1000, offsetY + l.top / 1000, offsetX + l.right / 1000, offsetY + l.bottom / 1000);
                        if (l.active) {
                            g.drawLine(offsetX + l.left / 1000 + 1, offsetY + l.top / 1000, offsetX + l.right / 1000 + 1, offsetY + l.bottom / 1000);
                        }
                    }
                }
                return;
            case 95:
                for (int i = 0; i < this.particles.size(); i++) {
                    Particle p = (Particle) this.particles.get(i);
                    // This is a fixed ARGB colour shared by every streak.
                    g.setColor(-1767416);
                    // For this type flag holds the height of each one-pixel-wide streak.
                    g.fillRect(p.x + offsetX, p.y + offsetY, 1, p.flag);
                }
                return;
            case 100:
                this.frameSheet.draw(this.frame / this.frameDivisor % this.frameSheet.frameCount, this.posX + offsetX, this.posY + offsetY, this.flip, 3, g);
                return;
            default:
        }
    }
}
