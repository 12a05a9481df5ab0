/*
 * Draws one frame of an animated effect, choosing the drawing steps by the type code inherited
 * from Actor2. Most cases pick a cell from mainSheet, faceSheet, effectSheet or badgeSheet by
 * dividing the frame counter by cellFrames and wrapping by the sheet's count. Many cases also walk
 * the particles list and draw each element at its own position. The draw methods read the fields
 * below and never change them, except index, which cases 121, 140 and 167 overwrite while drawing.
 * The one-argument draw catches every exception and prints it. The overload with offsets handles
 * types 95, 100, 144 and 145 and shifts everything by the given offsets.
 */
package game2;

// Frame-driven drawing routines for animated effects.
public final class Animator extends Actor2 {
    /**
     * Sub-style selector. It picks a sheet row in cases 123, 132, 151, 160 and 161, a group of
     * tiles in 66, 87, 108, 110 and 112, and the frame cap in 27. It also decides which branches
     * run in cases 6, 25, 40, 54, 60, 127 and 132. In case 16 it is passed to MathUtil.pick.
     */
    private byte variant = 0;
    /**
     * Per-effect elements. Each case casts its entries to the class it expects: Missile in cases
     * 7, 96 and 126, Bounds in 30, 85, 144 and 145, and Particle elsewhere. A wrong element class
     * throws ClassCastException, which only the one-argument draw catches.
     */
    private ObjectList particles = new ObjectList();
    /**
     * Second element list, read only by case 54. Its entries are drawn from faceSheet after the
     * main particles, and only when faceSheet is set.
     */
    private ObjectList extras = new ObjectList();
    /**
     * In cases 13 and 23 it is added to the cell index as a starting offset. Case 20 passes it as
     * the flip argument. In case 161 it shortens the first phase, which lasts while frame is below
     * 20 - delay.
     */
    private int delay = 0;
    /**
     * Selects which row of frameGroups case 161 reads during its second phase.
     */
    private int counter = 0;
    /**
     * Length in frames of the second phase of case 161. Face tiles show while frame is below 20 +
     * extent - delay.
     */
    private int extent;
    /**
     * Character whose centre anchors cases 69, 70, 83, 101, 130 and 131. Only cases 101, 130 and
     * 131 skip drawing when it is null.
     */
    private Character target;
    /**
     * Case 22 draws its main animation only while this is true. Its particles are drawn either
     * way.
     */
    private boolean active = true;
    /**
     * Per-frame table of cells, indexed by frame in cases 26, 88, 91, 92, 103, 124, 125, 139 and
     * 142. Case 152 indexes it by frame modulo its length, and case 119 by particle seed. In case
     * 121 the entries are colour values instead of cells.
     */
    private int[] pattern;
    /**
     * In case 136, entry frame lists the tiles stacked at the draw position for that frame. In
     * case 161, the row chosen by counter lists the face tiles for the second phase.
     */
    private int[][] frameGroups;
    /**
     * Vertical lift for case 127, subtracted from drawY for each frame. Frames at or past its
     * length get no lift.
     */
    private int[] offsets;
    /**
     * Line colours. For Bounds lists they are indexed by i / 2, so two consecutive entries share
     * one colour, and colour 0 is used once the array runs out. Cases 154 and 155 index them
     * cyclically by frame.
     */
    private int[] colors;

    // Draw this effect
    public final void draw(Painter painter) {
        // Any exception from a case is caught below and printed: a bad cast, a null sheet or
        // target, an index past a pattern, or ArithmeticException from a modulo by a zero count or
        // a division by a zero cellFrames. The effect then shows only the layers drawn before the
        // failure.
        try {
            // A type with no case here falls to default and draws nothing. Cases 164 and 166 also
            // draw nothing. Types 95, 100, 144 and 145 are drawn only by the overload with
            // offsets.
            switch (this.type) {
                case 0:
                case 1:
                case 3:
                case 4:
                case 5:
                case 8:
                case 10:
                case 12:
                case 18:
                case 24:
                case 28:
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
                case 80:
                case 81:
                case 86:
                case 89:
                case 90:
                case 114:
                case 118:
                case 135:
                case 143:
                case 150:
                case 171:
                    // Shared looping animation: frame / cellFrames gives the cell, wrapped by
                    // count. Example: cellFrames 2, count 4 and frame 11 give 11 / 2 = 5, and 5 %
                    // 4 = cell 1.
                    this.mainSheet.drawFrame(this.frame / this.cellFrames % this.mainSheet.count, this.drawX, this.drawY, this.flip, 3, painter);
                    return;

                case 2:
                    if (this.frame < 4) {
                        // For the first four frames a two-cell burst plays, since frame / 2 is 0
                        // or 1. It is drawn 5 pixels above the face layer.
                        this.mainSheet.drawFrame(this.frame / 2, this.drawX, this.drawY - 5, 0, 3, painter);
                    }
                    // The face layer uses frame directly, with no wrap by count, on every call.
                    this.faceSheet.drawFrame(this.frame, this.drawX, this.drawY, 0, 33, painter);
                    return;

                case 6:
                    // Variant 3 adds a trail. Each particle takes a column from its seed in
                    // mainSheet's current row, but the tile itself comes from effectSheet.
                    // Particle positions are divided by 100, like drawX and drawY in this case.
                    if (this.variant == 3) {
                        for (int i = 0; i < this.particles.size(); ++i) {
                            Particle particle = (Particle) this.particles.elementAt(i);
                            this.effectSheet.drawTile(this.row * this.mainSheet.columns + particle.seed % this.mainSheet.columns, particle.px / 100, particle.py / 100, 0, 3, painter);
                        }
                    }

                    // Tile index = row * columns + looping column. Example: row 2, columns 4,
                    // frame 9 and cellFrames 2 give 8 + (4 % 4) = tile 8. drawX and drawY are
                    // divided by 100, so this type stores them scaled by 100.
                    this.mainSheet.drawTile(this.row * this.mainSheet.columns + this.frame / this.cellFrames % this.mainSheet.columns, this.drawX / 100, this.drawY / 100, this.flip, 3, painter);
                    if (this.faceSheet != null) {
                        // A random face cell is drawn each call, so the layer changes on every
                        // repaint. It is skipped when there is no faceSheet.
                        this.faceSheet.drawFrame(MathUtil.random(this.faceSheet.count), this.drawX / 100, this.drawY / 100, this.flip, 3, painter);
                    }
                    return;

                case 7:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Missile missile = (Missile) this.particles.elementAt(i);
                        // Each Missile is drawn through drawSprite, with its kind as the sprite
                        // and its own px and py.
                        drawSprite(painter, this.mainSheet, missile.kind, missile.px, missile.py);
                    }
                    return;

                case 9:
                case 45:
                case 52:
                case 58:
                case 65:
                case 68:
                case 170:
                    // Same looping cell as the first group, but passes 33 instead of 3 as the
                    // second-to-last drawing argument.
                    this.mainSheet.drawFrame(this.frame / this.cellFrames % this.mainSheet.count, this.drawX, this.drawY, this.flip, 33, painter);
                    return;

                case 11:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle = (Particle) this.particles.elementAt(i);
                        // Each particle carries its own sheet, and its seed serves as its private
                        // frame counter. Particles can therefore run different animations at
                        // different phases.
                        particle.sheet.drawFrame(particle.seed / this.cellFrames % particle.sheet.count, particle.px, particle.py, 0, 3, painter);
                    }
                    return;

                case 13:
                    // Particles are drawn only when faceSheet exists, and seed picks the cell
                    // directly, modulo count.
                    if (this.faceSheet != null) {
                        for (int i = 0; i < this.particles.size(); ++i) {
                            Particle particle = (Particle) this.particles.elementAt(i);
                            this.faceSheet.drawFrame(particle.seed % this.faceSheet.count, particle.px, particle.py, this.flip, 3, painter);
                        }
                    }

                    // The main layer stops after maxFrame while particles keep drawing. delay
                    // shifts the start cell: frame 4, cellFrames 2, delay 1 and count 3 give (2 +
                    // 1) % 3 = cell 0.
                    if (this.frame <= this.maxFrame) {
                        this.mainSheet.drawFrame((this.frame / this.cellFrames + this.delay) % this.mainSheet.count, this.drawX, this.drawY, this.flip, 3, painter);
                        if (this.effectSheet != null) {
                            // The optional effect layer advances one cell per frame, not per
                            // cellFrames.
                            this.effectSheet.drawFrame(this.frame % this.effectSheet.count, this.drawX, this.drawY, this.flip, 3, painter);
                        }
                    }
                    return;

                case 14:
                    if (this.frame < 4) {
                        // Only frames 0 to 3 draw. With cellFrames 2 that gives cells 0, 0, 1, 1.
                        // The result is not wrapped by count.
                        this.mainSheet.drawFrame(this.frame / this.cellFrames, this.drawX, this.drawY, 0, 33, painter);
                    }
                    return;

                case 16:
                    // The column comes from MathUtil.pick(variant) inside the current row.
                    this.mainSheet.drawTile(this.row * this.mainSheet.columns + MathUtil.pick(this.variant), this.drawX, this.drawY, this.flip, 3, painter);
                    return;

                case 17: {
                    // Rise, hold, fall. The cell follows frame up to 2 and holds at 2 until
                    // maxFrame, then steps back one cell every 3 frames. Example with maxFrame 10:
                    // frame 1 gives 1, frame 7 gives 2, frame 13 gives 2 - 1 = 1, and frame 16
                    // gives 0.
                    int frameIndex = this.frame;
                    if (this.frame >= this.maxFrame) {
                        frameIndex = 2 - (this.frame - this.maxFrame) / 3;
                    } else if (frameIndex > 2) {
                        frameIndex = 2;
                    }

                    this.mainSheet.drawFrame(frameIndex, this.drawX, this.drawY, 0, 3, painter);
                    return;
                }

                case 19:
                    // The main layer shows for the first six frames. The face layer starts once
                    // frame passes 1, so the two overlap from frame 2 to 5.
                    if (this.frame < 6) {
                        this.mainSheet.drawFrame(this.frame / this.cellFrames % this.mainSheet.count, this.drawX, this.drawY, this.flip, 3, painter);
                    }
                    if (this.frame > 1) {
                        this.faceSheet.drawFrame((this.frame - 2 / this.cellFrames) % this.faceSheet.count, this.drawX, this.drawY, this.flip, 3, painter);
                    }
                    return;

                case 20:
                    // delay is passed in the flip argument position, so this type's orientation
                    // comes from delay rather than flip.
                    this.mainSheet.drawFrame(this.frame / this.cellFrames % this.mainSheet.count, this.drawX, this.drawY, this.delay, 3, painter);
                    return;

                case 21:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle = (Particle) this.particles.elementAt(i);
                        // Particles draw the cell named by their kind and never animate on their
                        // own. The face burst shows only for the first six frames.
                        this.mainSheet.drawFrame(particle.kind, particle.px, particle.py, 0, 3, painter);
                    }
                    if (this.frame < 6) {
                        this.faceSheet.drawFrame(this.frame / this.cellFrames % this.faceSheet.count, this.drawX, this.drawY, this.flip, 3, painter);
                    }
                    return;

                case 22:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle = (Particle) this.particles.elementAt(i);
                        // Particles loop their own face cells by seed / cellFrames.
                        this.faceSheet.drawFrame(particle.seed / this.cellFrames % this.faceSheet.count, particle.px, particle.py, this.flip, 3, painter);
                    }
                    if (this.active) {
                        this.mainSheet.drawFrame(this.frame / this.cellFrames % this.mainSheet.count, this.drawX, this.drawY, this.flip, 3, painter);
                    }
                    return;

                case 23:
                    // The effect layer is drawn at originX and originY for the first six frames.
                    // The main layer is drawn at the draw position until maxFrame. Particles are
                    // drawn last so they paint over both.
                    if (this.frame < 6) {
                        this.effectSheet.drawFrame((this.frame / this.cellFrames + this.delay) % this.effectSheet.count, this.originX, this.originY, this.flip, 3, painter);
                    }
                    if (this.frame <= this.maxFrame) {
                        this.mainSheet.drawFrame((this.frame / this.cellFrames + this.delay) % this.mainSheet.count, this.drawX, this.drawY, this.flip, 3, painter);
                    }
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle = (Particle) this.particles.elementAt(i);
                        this.faceSheet.drawFrame(particle.seed / this.cellFrames % this.faceSheet.count, particle.px, particle.py, this.flip, 3, painter);
                    }
                    return;

                case 25:
                    this.mainSheet.drawFrame(this.frame / this.cellFrames % this.mainSheet.count, this.drawX, this.drawY, this.flip, 3, painter);
                    // Variants other than 1, 2 and 3 stop after the main layer. The break leaves
                    // the switch and the method ends the same way a return would.
                    if (this.variant != 1 && this.variant != 2 && this.variant != 3) {
                        break;
                    }
                    if (this.frame < 4) {
                        // The face flash for frames 0 to 3 is placed at originX horizontally but
                        // at drawY vertically.
                        this.faceSheet.drawFrame(this.frame % this.faceSheet.count, this.originX, this.drawY, this.flip, 3, painter);
                    }
                    if (this.variant == 2) {
                        // Only variant 2 draws the particle layer. It uses effectSheet cells
                        // chosen by seed modulo count.
                        for (int i = 0; i < this.particles.size(); ++i) {
                            Particle particle = (Particle) this.particles.elementAt(i);
                            this.effectSheet.drawFrame(particle.seed % this.effectSheet.count, particle.px, particle.py, this.flip, 3, painter);
                        }
                    }
                    return;

                case 26:
                    // Two layers: the current pattern cell, and the previous frame's cell with
                    // flip switched between 0 and 2. Example with a pattern of length 3: frame 0
                    // draws one layer, frames 1 and 2 draw two, and frame 3 draws only pattern[2]
                    // flipped.
                    if (this.frame < this.pattern.length) {
                        this.mainSheet.drawFrame(this.pattern[this.frame], this.drawX, this.drawY, this.flip, 33, painter);
                    }
                    if (this.frame > 0 && this.frame < this.pattern.length + 1) {
                        this.mainSheet.drawFrame(this.pattern[this.frame - 1], this.drawX, this.drawY, this.flip == 0 ? 2 : 0, 33, painter);
                    }
                    return;

                case 27:
                    if (this.frame <= this.maxFrame) {
                        // Cell = frame / 2, capped at variant. Example: variant 2 and frame 7 give
                        // 3, capped to 2.
                        int frameIndex = this.frame / 2;
                        if (frameIndex > this.variant) {
                            frameIndex = this.variant;
                        }
                        this.mainSheet.drawFrame(frameIndex, this.drawX, this.drawY, this.flip, 3, painter);
                    }
                    if (this.variant == 2) {
                        for (int i = 0; i < this.particles.size(); ++i) {
                            Particle particle = (Particle) this.particles.elementAt(i);
                            this.faceSheet.drawFrame(particle.seed % this.faceSheet.count, particle.px, particle.py, this.flip, 3, painter);
                        }
                    }
                    return;

                case 29:
                    // The origin flash plays cells 0 and 1 over frames 0 to 3. Face cell 0 at the
                    // draw position shows from frame 2 until just before maxFrame. Particles are
                    // drawn throughout.
                    if (this.frame >= 0 && this.frame < 4) {
                        this.mainSheet.drawFrame(this.frame / 2, this.originX, this.originY, this.flip, 3, painter);
                    }

                    if (this.frame < this.maxFrame && this.frame > 1) {
                        this.faceSheet.drawFrame(0, this.drawX, this.drawY, this.flip, 3, painter);
                    }

                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle = (Particle) this.particles.elementAt(i);
                        this.effectSheet.drawFrame(particle.seed % this.effectSheet.count, particle.px, particle.py, this.flip, 3, painter);
                    }
                    return;

                case 30:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Bounds bounds;
                        // Null entries are skipped, so the list may hold gaps without ending the
                        // loop.
                        if ((bounds = (Bounds) this.particles.elementAt(i)) != null) {
                            int color = 0;
                            // Entries share colours in pairs: entries 4 and 5 both use colors[2].
                            // Past the end of the array the colour is 0.
                            if (i / 2 < this.colors.length) {
                                color = this.colors[i / 2];
                            }

                            painter.setColor(color);
                            // Bounds coordinates are held scaled by 1000 and divided down to
                            // pixels here.
                            painter.drawLine(bounds.left / 1000, bounds.top / 1000, bounds.right / 1000, bounds.bottom / 1000);
                            if (bounds.visible) {
                                // When visible is set, a copy of the line is drawn one pixel to
                                // the right, making it two pixels wide.
                                painter.drawLine(bounds.left / 1000 + 1, bounds.top / 1000, bounds.right / 1000 + 1, bounds.bottom / 1000);
                            }
                        }
                    }
                    return;

                case 31:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle;
                        // Flag 1 draws mainSheet at half the seed speed. Flag 0 draws faceSheet,
                        // offset by kind. Any other flag draws nothing.
                        if ((particle = (Particle) this.particles.elementAt(i)).flag == 1) {
                            this.mainSheet.drawTile(particle.seed / 2 % this.mainSheet.count, particle.px, particle.py, 0, 33, painter);
                        } else if (particle.flag == 0) {
                            this.faceSheet.drawTile((particle.kind + particle.seed / 2) % this.faceSheet.count, particle.px, particle.py, 0, 3, painter);
                        }
                    }
                    return;

                case 32:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle = (Particle) this.particles.elementAt(i);
                        // Nothing is drawn when mainSheet has no cells, which also keeps the
                        // modulo below from dividing by zero.
                        if (this.mainSheet.count != 0) {
                            if (particle.flag == 1) {
                                // Reverse cycle (count - s % count) % count with s = seed / 2.
                                // Example: count 4 and seed 6 give s = 3 and (4 - 3) % 4 = cell 1.
                                // Seed 0 gives 4 % 4 = cell 0.
                                this.mainSheet.drawTile((this.mainSheet.count - particle.seed / 2 % this.mainSheet.count) % this.mainSheet.count, particle.px, particle.py, 0, 33, painter);
                            } else if (particle.flag == 0) {
                                this.faceSheet.drawTile((particle.kind + particle.seed / 2) % this.faceSheet.count, particle.px, particle.py, 0, 3, painter);
                            }
                        }
                    }
                    return;

                case 35:
                    this.mainSheet.drawFrame(this.frame / this.cellFrames % this.mainSheet.count, this.drawX, this.drawY, this.flip, 3, painter);
                    return;

                case 37:
                    // Particles are drawn first here, so the flashes below paint over them.
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle = (Particle) this.particles.elementAt(i);
                        this.effectSheet.drawFrame(particle.seed % this.effectSheet.count, particle.px, particle.py, this.flip, 3, painter);
                    }
                    if (this.frame >= 0 && this.frame < 6) {
                        // The origin flash covers frames 0 to 5 and plays cells 0, 1 and 2, two
                        // frames each.
                        this.mainSheet.drawFrame(this.frame / 2, this.originX, this.originY, this.flip, 3, painter);
                    }
                    if (this.frame < this.maxFrame && this.frame > 1) {
                        int frameIndex;
                        // The face cell is frame / 2 capped at 2, and it shows from frame 2 until
                        // just before maxFrame.
                        if ((frameIndex = this.frame / 2) > 2) {
                            frameIndex = 2;
                        }

                        this.faceSheet.drawFrame(frameIndex, this.drawX, this.drawY, this.flip, 3, painter);
                    }
                    return;

                case 38:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle = (Particle) this.particles.elementAt(i);
                        this.mainSheet.drawFrame(particle.seed % this.mainSheet.count, particle.px, particle.py, this.flip, 3, painter);
                    }
                    return;

                case 39: {
                    int frameIndex;
                    // Frames 0 to 2 step through cells 0 to 2. Later frames alternate randomly on
                    // 2 + MathUtil.random(2).
                    if ((frameIndex = this.frame) > 2) {
                        frameIndex = 2 + MathUtil.random(2);
                    }
                    this.mainSheet.drawFrame(frameIndex, this.drawX, this.drawY, this.flip, 3, painter);
                    return;
                }

                case 40:
                    // The face layer sits 12 pixels lower and appears only on even frames, so it
                    // blinks every other frame.
                    if (this.frame % 2 == 0) {
                        this.faceSheet.drawFrame(0, this.drawX, this.drawY + 12, this.flip, 3, painter);
                    }
                    // The main body is always fixed cell 3.
                    this.mainSheet.drawFrame(3, this.drawX, this.drawY, this.flip, 3, painter);
                    if (this.frame % 2 == 0) {
                        // On even frames the effect tiles move 14 pixels further down each frame;
                        // frame 4 puts them at drawY + 12 + 56. The default variant draws one
                        // centred stream. Variants 1 and 2 draw two streams 12 pixels to each
                        // side, and variant 2 uses tile 1 on the right.
                        if (this.variant != 1 && this.variant != 2) {
                            this.effectSheet.drawTile(0, this.drawX, this.drawY + 12 + this.frame * 14, this.flip, 33, painter);
                        } else {
                            this.effectSheet.drawTile(0, this.drawX - 12, this.drawY + 12 + this.frame * 14, this.flip, 33, painter);
                            if (this.variant == 2) {
                                this.effectSheet.drawTile(1, this.drawX + 12, this.drawY + 12 + this.frame * 14, this.flip, 33, painter);
                            } else {
                                this.effectSheet.drawTile(0, this.drawX + 12, this.drawY + 12 + this.frame * 14, this.flip, 33, painter);
                            }
                        }
                    }
                    return;

                case 46:
                case 159:
                    // The main cell blinks (hidden when frame % 3 is 2) until frame 6, then stays
                    // steady. For frames 2 to 7 the face shows (frame - 2) / 3, that is cell 0
                    // then cell 1, 5 pixels lower.
                    if (this.frame % 3 <= 1 || this.frame >= 6) {
                        this.mainSheet.drawFrame(0, this.drawX, this.drawY, this.flip, 33, painter);
                    }
                    if (this.frame >= 2 && this.frame <= 7) {
                        this.faceSheet.drawFrame((this.frame - 2) / 3, this.drawX, this.drawY + 5, this.flip, 33, painter);
                    }
                    return;

                case 47:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle;
                        // Each particle loops the main sheet at seed / cellFrames, with no flip.
                        this.mainSheet.drawFrame((particle = (Particle) this.particles.elementAt(i)).seed / this.cellFrames % this.mainSheet.count, particle.px, particle.py, 0, 3, painter);
                    }
                    return;

                case 48:
                case 50:
                    // Frames 0 to 9 play cells 0 to 4, two frames each. Particles with kind below
                    // 2 use faceSheet, and all others use effectSheet.
                    if (this.frame < 10) {
                        this.mainSheet.drawFrame(this.frame / 2, this.drawX, this.drawY, this.flip, 3, painter);
                    }
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle;
                        if ((particle = (Particle) this.particles.elementAt(i)).kind < 2) {
                            this.faceSheet.drawFrame(particle.seed / 2 % this.faceSheet.count, particle.px, particle.py, 0, 3, painter);
                        } else {
                            this.effectSheet.drawFrame(particle.seed / 2 % this.faceSheet.count, particle.px, particle.py, 0, 3, painter);
                        }
                    }
                    return;

                case 49:
                    // index chooses the sprite, drawn through drawSprite at the draw position.
                    drawSprite(painter, this.mainSheet, this.index, this.drawX, this.drawY);
                    return;

                case 51:
                    // Until maxFrame the face cycles one cell per frame, with a random mainSheet
                    // cell on top when mainSheet exists.
                    if (this.frame < this.maxFrame) {
                        this.faceSheet.drawFrame(this.frame % this.faceSheet.count, this.drawX, this.drawY, this.flip, 3, painter);
                        if (this.mainSheet != null) {
                            this.mainSheet.drawFrame(MathUtil.random(this.mainSheet.count), this.drawX, this.drawY, this.flip, 3, painter);
                        }
                    }
                    return;

                case 54:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle = (Particle) this.particles.elementAt(i);
                        // Variants 1, 3, 10, 11 and 12 draw fixed cell 3 for every particle.
                        // Variants 4 to 7 use row index, and variant 8 alternates rows 2 and 3 by
                        // particle parity; particle 3 uses row 3. Variant 9 alternates rows index
                        // and index + 1, and other variants loop seed through count.
                        if (this.variant != 1 && this.variant != 3 && this.variant != 10 && this.variant != 11 && this.variant != 12) {
                            if (this.variant >= 4 && this.variant <= 7) {
                                this.mainSheet.drawTile(this.index * this.mainSheet.columns + particle.seed % this.mainSheet.columns, particle.px, particle.py, this.flip, 3, painter);
                            } else if (this.variant == 8) {
                                this.mainSheet.drawTile((2 + i % 2) * this.mainSheet.columns + particle.seed % this.mainSheet.columns, particle.px, particle.py, this.flip, 3, painter);
                            } else if (this.variant == 9) {
                                this.mainSheet.drawTile((this.index + i % 2) * this.mainSheet.columns + particle.seed % this.mainSheet.columns, particle.px, particle.py, this.flip, 3, painter);
                            } else {
                                this.mainSheet.drawFrame(particle.seed % this.mainSheet.count, particle.px, particle.py, this.flip, 3, painter);
                            }
                        } else {
                            this.mainSheet.drawFrame(3, particle.px, particle.py, this.flip, 3, painter);
                        }
                    }
                    // Extras are drawn after the main particles at half the seed speed, and only
                    // when faceSheet is set.
                    if (this.faceSheet != null) {
                        for (int i = 0; i < this.extras.size(); ++i) {
                            Particle particle = (Particle) this.extras.elementAt(i);
                            this.faceSheet.drawFrame(particle.seed / 2 % this.faceSheet.count, particle.px, particle.py, this.flip, 33, painter);
                        }
                    }
                    return;

                case 56:
                    // Frames 0 to 2 play cells 0 to 2 at the anchor point. Later frames count back
                    // with 5 - frame at the draw position: frame 3 gives 2, frame 4 gives 1 and
                    // frame 5 gives 0.
                    if (this.frame < 3) {
                        this.mainSheet.drawFrame(this.frame, this.anchorX, this.anchorY, this.flip, 33, painter);
                    } else {
                        this.mainSheet.drawFrame(5 - this.frame, this.drawX, this.drawY, this.flip, 33, painter);
                    }
                    return;

                case 59:
                case 107:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle;
                        // Each particle shows the fixed cell given by its kind, unflipped.
                        this.mainSheet.drawFrame((particle = (Particle) this.particles.elementAt(i)).kind, particle.px, particle.py, 0, 3, painter);
                    }
                    return;

                case 60:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle;
                        this.mainSheet.drawFrame((particle = (Particle) this.particles.elementAt(i)).kind, particle.px, particle.py, 0, 3, painter);
                    }
                    // Variant 2 plays the face until frame reaches faceSheet.count. Other variants
                    // play it only for the first six frames.
                    if (this.variant == 2) {
                        if (this.frame < this.faceSheet.count) {
                            this.faceSheet.drawFrame(this.frame / this.cellFrames % this.faceSheet.count, this.drawX, this.drawY, this.flip, 3, painter);
                        }
                    } else if (this.frame < 6) {
                        this.faceSheet.drawFrame(this.frame / this.cellFrames % this.faceSheet.count, this.drawX, this.drawY, this.flip, 3, painter);
                    }
                    return;

                case 62:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle;
                        int frameIndex = (particle = (Particle) this.particles.elementAt(i)).kind;
                        // During the last four frames each particle's cell moves up by 3. With
                        // maxFrame 20, frames 17 onward draw kind + 3.
                        if (this.frame > this.maxFrame - 4) {
                            frameIndex += 3;
                        }

                        this.mainSheet.drawFrame(frameIndex, particle.px, particle.py, this.flip, 3, painter);
                    }
                    return;

                case 63:
                    // Type 63 uses the three-step tile scheme in drawBody, grouped by index.
                    this.drawBody(painter);
                    return;

                case 64:
                    // The same cell is drawn twice, with flip 0 and flip 2, for a symmetric pair.
                    // The cell is not wrapped by count.
                    this.mainSheet.drawFrame(this.frame / this.cellFrames, this.drawX, this.drawY, 0, 3, painter);
                    this.mainSheet.drawFrame(this.frame / this.cellFrames, this.drawX, this.drawY, 2, 3, painter);
                    return;

                case 66: {
                    // Three tiles per variant. The step is 1 on frames 0 and 1 and 0 in the
                    // middle; near the end it is 2 - (maxFrame - frame) / 2. With maxFrame 12:
                    // frame 8 gives 0, frames 9 and 10 give 1, and frames 11 and 12 give 2.
                    int step = 0;
                    if (this.frame < 2) {
                        step = 1;
                    } else if (this.frame > this.maxFrame - 4) {
                        step = 2 - (this.maxFrame - this.frame) / 2;
                    }

                    this.mainSheet.drawTile(this.variant * 3 + step, this.drawX, this.drawY, this.flip, 3, painter);
                    return;
                }

                case 69:
                case 70:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle = (Particle) this.particles.elementAt(i);
                        // Every particle is drawn on the target's centre and adds only its py and
                        // its kind as the cell; px is not used.
                        this.mainSheet.drawFrame(particle.kind, this.target.centerX, this.target.centerY + particle.py, this.flip, 33, painter);
                    }
                    return;

                case 72:
                    // The cell comes from MathUtil.pick(variant).
                    this.mainSheet.drawFrame(MathUtil.pick(this.variant), this.drawX, this.drawY, this.flip, 3, painter);
                    return;

                case 73:
                    // A line from the draw position to the anchor. Types 73 and 74 differ only in
                    // the colour value passed to setColor.
                    painter.setColor(0);
                    painter.drawLine(this.drawX, this.drawY, this.anchorX, this.anchorY);
                    return;

                case 74:
                    painter.setColor(-1);
                    painter.drawLine(this.drawX, this.drawY, this.anchorX, this.anchorY);
                    return;

                case 75:
                case 78:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle;
                        // Kind 0 particles use faceSheet and other kinds use effectSheet, each
                        // cycling by seed.
                        if ((particle = (Particle) this.particles.elementAt(i)).kind == 0) {
                            this.faceSheet.drawFrame(particle.seed % this.faceSheet.count, particle.px, particle.py, 0, 3, painter);
                        } else {
                            this.effectSheet.drawFrame(particle.seed % this.effectSheet.count, particle.px, particle.py, 0, 3, painter);
                        }
                    }
                    // The main two-cell blink, frame / 2 % 2, switches every two frames and
                    // continues until 10 frames past maxFrame.
                    if (this.frame < this.maxFrame + 10) {
                        this.mainSheet.drawFrame(this.frame / 2 % 2, this.drawX, this.drawY, 0, 3, painter);
                    }
                    return;

                case 76:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle;
                        // Kind 0 particles use mainSheet and other kinds use faceSheet.
                        if ((particle = (Particle) this.particles.elementAt(i)).kind == 0) {
                            this.mainSheet.drawFrame(particle.seed % this.mainSheet.count, particle.px, particle.py, 0, 3, painter);
                        } else {
                            this.faceSheet.drawFrame(particle.seed % this.faceSheet.count, particle.px, particle.py, 0, 3, painter);
                        }
                    }
                    return;

                case 79:
                    // The cell blinks on even frames up to frame 6, then stays steady. Case 177
                    // does the same.
                    if (this.frame > 6 || this.frame % 2 == 0) {
                        this.mainSheet.drawFrame(this.index, this.drawX, this.drawY, 0, 3, painter);
                    }
                    return;

                case 82:
                    // The face cycle is offset by 3 cells. The main layer is added only for the
                    // first four frames.
                    this.faceSheet.drawFrame((this.frame / this.cellFrames + 3) % this.faceSheet.count, this.drawX, this.drawY, this.flip, 33, painter);
                    if (this.frame < 4) {
                        this.mainSheet.drawFrame(this.frame / this.cellFrames % this.mainSheet.count, this.drawX, this.drawY, this.flip, 33, painter);
                    }
                    return;

                case 83:
                    if (this.frame < 6) {
                        // For the first six frames the face is drawn above the target at centreY
                        // minus half its height. The cell is frame, with no wrap.
                        this.faceSheet.drawFrame(this.frame, this.target.centerX, this.target.centerY - this.target.height / 2, this.flip, 3, painter);
                    }
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle = (Particle) this.particles.elementAt(i);
                        this.mainSheet.drawFrame(particle.kind, this.target.centerX, this.target.centerY + particle.py, this.flip, 33, painter);
                    }
                    return;

                case 84:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle;
                        // Each particle's flag is used as its flip value.
                        this.mainSheet.drawFrame((particle = (Particle) this.particles.elementAt(i)).kind, particle.px, particle.py, particle.flag, 3, painter);
                    }
                    return;

                case 85:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Bounds bounds;
                        if ((bounds = (Bounds) this.particles.elementAt(i)) != null) {
                            // Bounds.frames selects the drawing: below 4 a mainSheet cell by
                            // ticks, 4 to 7 a faceSheet cell, and 8 or more a coloured line as in
                            // case 30.
                            if (bounds.frames < 4) {
                                this.mainSheet.drawFrame(bounds.ticks % this.mainSheet.count, bounds.left / 1000, bounds.top / 1000, 0, 3, painter);
                            } else if (bounds.frames < 8) {
                                this.faceSheet.drawFrame(bounds.ticks % this.faceSheet.count, bounds.left / 1000, bounds.top / 1000, 0, 3, painter);
                            } else {
                                int color = 0;
                                if (i / 2 < this.colors.length) {
                                    color = this.colors[i / 2];
                                }

                                painter.setColor(color);
                                painter.drawLine(bounds.left / 1000, bounds.top / 1000, bounds.right / 1000, bounds.bottom / 1000);
                                if (bounds.visible) {
                                    painter.drawLine(bounds.left / 1000 + 1, bounds.top / 1000, bounds.right / 1000 + 1, bounds.bottom / 1000);
                                }
                            }
                        }
                    }
                    return;

                case 87:
                    // Cell variant * 3 + 2, drawn at the draw position scaled down by 100.
                    this.mainSheet.drawFrame(this.variant * 3 + 2, this.drawX / 100, this.drawY / 100, this.flip, 3, painter);
                    return;

                case 88:
                    if (this.frame < this.pattern.length && this.mainSheet.getImage() != null) {
                        // One cell is cut straight from the sheet image. Its source x is
                        // pattern[frame] * cellWidth along the top strip. Nothing is drawn past
                        // the end of the pattern or when the sheet has no image.
                        painter.drawRegion(this.mainSheet.getImage(), this.pattern[this.frame] * this.mainSheet.cellWidth, 0, this.mainSheet.cellWidth, this.mainSheet.cellHeight, 0, this.drawX, this.drawY, 33);
                    }
                    return;

                case 91:
                case 92:
                    if (this.frame < this.pattern.length) {
                        // Frames past the end of the pattern draw nothing, which ends the visible
                        // animation.
                        this.mainSheet.drawFrame(this.pattern[this.frame], this.drawX, this.drawY, this.flip, 3, painter);
                    }
                    return;

                case 93:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle;
                        this.mainSheet.drawFrame((particle = (Particle) this.particles.elementAt(i)).kind, particle.px, particle.py, 0, 3, painter);
                    }
                    return;

                case 96:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Missile missile;
                        // All missiles share cell frame / 3 % 3, which cycles 0, 1, 2 and changes
                        // every three frames.
                        this.mainSheet.drawFrame(this.frame / 3 % 3, (missile = (Missile) this.particles.elementAt(i)).px, missile.py, 0, 3, painter);
                    }
                    return;

                case 97:
                    // The sheets alternate per frame: faceSheet on odd frames and mainSheet on
                    // even frames.
                    if (this.frame % 2 == 1) {
                        this.faceSheet.drawFrame(0, this.drawX, this.drawY, this.flip, 33, painter);
                    } else {
                        this.mainSheet.drawFrame(0, this.drawX, this.drawY, this.flip, 33, painter);
                    }
                    return;

                case 98:
                    // The first 12 frames show tiles 0 to 3, three frames each. Particles cycle
                    // seed % 5 on faceSheet, so the cell is not wrapped by the sheet's count.
                    if (this.frame < 12) {
                        this.mainSheet.drawTile(this.frame / 3, this.drawX, this.drawY, 0, 33, painter);
                    }
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle = (Particle) this.particles.elementAt(i);
                        this.faceSheet.drawFrame(particle.seed % 5, particle.px, particle.py, 0, 3, painter);
                    }
                    return;

                case 99:
                    // Frames 0 to 7 draw the face tile and the main frame together, both at frame
                    // / 2, which runs 0 to 3.
                    if (this.frame < 8) {
                        this.faceSheet.drawTile(this.frame / 2, this.drawX, this.drawY, 0, 33, painter);
                        this.mainSheet.drawFrame(this.frame / 2, this.drawX, this.drawY, 0, 33, painter);
                    }
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle = (Particle) this.particles.elementAt(i);
                        this.effectSheet.drawFrame(particle.seed % 5, particle.px, particle.py, 0, 3, painter);
                    }
                    return;

                case 101:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle = (Particle) this.particles.elementAt(i);
                        // The target is checked for each particle, and positions are offsets from
                        // the target's centre.
                        if (this.target != null) {
                            this.mainSheet.drawFrame(particle.seed, this.target.centerX + particle.px, this.target.centerY + particle.py, 0, 3, painter);
                        }
                    }
                    return;

                case 102:
                    // Three phases. Frames 0 to 9 show main cells frame / 2. Frames 10 to 25 show
                    // face cells 0 to 2. From frame 26 the face alternates cells 3 and 4; frame 30
                    // gives 3 + 15 % 2 = 4.
                    if (this.frame < 10) {
                        this.mainSheet.drawFrame(this.frame / 2 % this.mainSheet.count, this.drawX, this.drawY, 0, 3, painter);
                    } else if (this.frame < 26) {
                        this.faceSheet.drawFrame(this.frame / 2 % 3, this.drawX, this.drawY, 0, 3, painter);
                    } else {
                        this.faceSheet.drawFrame(3 + this.frame / 2 % 2, this.drawX, this.drawY, 0, 3, painter);
                    }
                    return;

                case 103:
                    // Both ends are checked, so a negative frame simply draws nothing.
                    if (this.frame < this.pattern.length && this.frame >= 0) {
                        this.mainSheet.drawFrame(this.pattern[this.frame], this.drawX, this.drawY, this.flip, 33, painter);
                    }
                    return;

                case 104:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle;
                        // Only x is offset by Game.pendingDialog.x; y uses the particle's py
                        // unchanged.
                        this.mainSheet.drawFrame((particle = (Particle) this.particles.elementAt(i)).seed, Game.pendingDialog.x + particle.px, particle.py, 0, 3, painter);
                    }
                    return;

                case 105:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle;
                        this.mainSheet.drawFrame((particle = (Particle) this.particles.elementAt(i)).kind, Game.pendingDialog.x + particle.px, particle.py, 0, 3, painter);
                    }
                    return;

                case 106:
                    // Cell frame / 2 wrapped by count, with anchor value 33 and no flip.
                    this.mainSheet.drawFrame(this.frame / 2 % this.mainSheet.count, this.drawX, this.drawY, 0, 33, painter);
                    return;

                case 108:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle;
                        // A non-zero flag uses faceSheet and flag 0 uses mainSheet. Each variant
                        // owns four tiles (variant << 2): variant 2 and kind 1 give tile 9.
                        if ((particle = (Particle) this.particles.elementAt(i)).flag != 0) {
                            this.faceSheet.drawTile(particle.kind + (this.variant << 2), particle.px, particle.py, 0, 3, painter);
                        } else {
                            this.mainSheet.drawTile(particle.kind + (this.variant << 2), particle.px, particle.py, 0, 3, painter);
                        }
                    }
                    return;

                case 109:
                    // Same loop as the first group, but passes 0 in the anchor position.
                    this.mainSheet.drawFrame(this.frame / this.cellFrames % this.mainSheet.count, this.drawX, this.drawY, this.flip, 0, painter);
                    return;

                case 110:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle;
                        // Tag 1 uses faceSheet with three tiles per variant. Other tags use
                        // mainSheet with four tiles per variant. Variant 2 and kind 1 give 7 and 9
                        // respectively.
                        if ((particle = (Particle) this.particles.elementAt(i)).tag == 1) {
                            this.faceSheet.drawTile(this.variant * 3 + particle.kind, particle.px, particle.py, 0, 3, painter);
                        } else {
                            this.mainSheet.drawTile((this.variant << 2) + particle.kind, particle.px, particle.py, 0, 3, painter);
                        }
                    }
                    return;

                case 111:
                    for (int i = 0; i < 5; ++i) {
                        // Five copies are stacked upward one cellHeight apart, starting 5 pixels
                        // below drawY. Each copy's flip is MathUtil.random(2) shifted left by one.
                        this.mainSheet.drawFrame(0, this.drawX, this.drawY - i * this.mainSheet.cellHeight + 5, MathUtil.random(2) << 1, 33, painter);
                    }
                    // The effect loop sits 9 pixels below the draw position and changes every two
                    // frames.
                    this.effectSheet.drawFrame(this.frame / 2 % this.effectSheet.count, this.drawX, this.drawY + 9, 0, 33, painter);
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle;
                        // Particle positions here are offsets from the draw position, not
                        // absolute.
                        this.faceSheet.drawTile((particle = (Particle) this.particles.elementAt(i)).kind, this.drawX + particle.px, this.drawY + particle.py, this.flip, 33, painter);
                    }
                    return;

                case 112:
                    // Four tiles per variant, offset by index.
                    this.mainSheet.drawTile((this.variant << 2) + this.index, this.drawX, this.drawY, this.flip, 3, painter);
                    return;

                case 113:
                    // The loop runs in reverse, so lower-numbered particles are painted last and
                    // end up on top.
                    for (int i = this.particles.size() - 1; i >= 0; --i) {
                        Particle particle;
                        // kind gives the row and seed / 3 the column. Positions are divided by
                        // 1000.
                        this.faceSheet.drawTile((particle = (Particle) this.particles.elementAt(i)).kind * this.faceSheet.columns + particle.seed / 3 % this.faceSheet.columns, particle.px / 1000, particle.py / 1000, 0, 33, painter);
                    }
                    // The main layer plays once at three frames per cell and stops once frame / 3
                    // reaches count.
                    if (this.frame / 3 < this.mainSheet.count) {
                        this.mainSheet.drawFrame(this.frame / 3, this.drawX, this.drawY, this.flip, 33, painter);
                    }
                    return;

                case 115:
                    this.faceSheet.drawFrame(0, this.drawX, this.drawY, 0, 33, painter);
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle;
                        this.mainSheet.drawFrame((particle = (Particle) this.particles.elementAt(i)).kind, particle.px, particle.py, 0, 3, painter);
                    }
                    return;

                case 116:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle;
                        this.mainSheet.drawFrame((particle = (Particle) this.particles.elementAt(i)).seed % this.mainSheet.count, particle.px, particle.py, 0, 3, painter);
                    }
                    return;

                case 117:
                    if (this.frame > this.maxFrame - 2 && this.frame <= this.maxFrame) {
                        this.mainSheet.drawFrame(this.maxFrame - this.frame, this.drawX, this.drawY, 0, 3, painter);
                    } else {
                        this.mainSheet.drawFrame(0, this.drawX, this.drawY, 0, 3, painter);
                    }
                    return;

                case 119:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle;
                        if ((particle = (Particle) this.particles.elementAt(i)).seed < this.pattern.length) {
                            this.mainSheet.drawTile(this.pattern[particle.seed], particle.px, particle.py, 0, 3, painter);
                        }
                    }
                    return;

                case 120:
                    if (this.frame < 10) {
                        this.mainSheet.drawFrame(this.frame / 2, this.drawX, this.drawY, this.flip, 3, painter);
                    }
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle;
                        if ((particle = (Particle) this.particles.elementAt(i)).kind < 2) {
                            this.faceSheet.drawTile(particle.row * this.faceSheet.columns + particle.seed / 2 % this.faceSheet.columns, particle.px, particle.py, 0, 3, painter);
                        } else {
                            this.effectSheet.drawTile(particle.row * this.effectSheet.columns + particle.seed / 2 % this.effectSheet.columns, particle.px, particle.py, 0, 3, painter);
                        }
                    }
                    return;

                case 121:
                    // index is rewritten from frame / 2 and clamped to the last pattern entry, so
                    // the colour holds on the last value. A length of 4 and frame 11 give 5,
                    // clamped to 3.
                    this.index = this.frame / 2;
                    if (this.index >= this.pattern.length) {
                        this.index = this.pattern.length - 1;
                    }
                    // Frames 0 to 9 fill on every frame; after that only even frames fill, so it
                    // flashes. The fill starts at the pendingDialog position and spans the screen
                    // size.
                    if (this.frame < 10 || this.frame % 2 == 0) {
                        painter.setColor(this.pattern[this.index]);
                        painter.fillRect(Game.pendingDialog.x, Game.pendingDialog.y, Screen.width, Screen.height);
                    }
                    return;

                case 122:
                    // The tile is frame / cellFrames with no wrap by count.
                    this.mainSheet.drawTile(this.frame / this.cellFrames, this.drawX, this.drawY, this.flip, 3, painter);
                    return;

                case 123:
                    // Row variant, column frame / cellFrames, with no wrap by columns.
                    this.mainSheet.drawTile(this.variant * this.mainSheet.columns + this.frame / this.cellFrames, this.drawX, this.drawY, this.flip, 3, painter);
                    return;

                case 124:
                    // Pattern value 5 draws two 30 by 21 regions from the image, taken at source x
                    // 0 and 19 and placed 15 pixels left and right of drawX. Other values draw
                    // that tile. This case does not check frame against the pattern length.
                    if (this.pattern[this.frame] == 5) {
                        if (this.mainSheet.getImage() != null) {
                            painter.drawRegion(this.mainSheet.getImage(), 0, 0, 30, 21, 0, this.drawX - 15, this.drawY, 3);
                            painter.drawRegion(this.mainSheet.getImage(), 19, 0, 30, 21, 0, this.drawX + 15, this.drawY, 3);
                        }
                    } else {
                        this.mainSheet.drawTile(this.pattern[this.frame], this.drawX, this.drawY, 0, 3, painter);
                    }
                    return;

                case 125: {
                    int x = this.drawX;
                    // Frames 0 to 2 and 11 to 13 shake horizontally by MathUtil.randomOffset(3).
                    if (this.frame < 3 || this.frame > 10 && this.frame < 14) {
                        x += MathUtil.randomOffset(3);
                    }

                    this.mainSheet.drawTile(this.pattern[this.frame], x, this.drawY, 0, 33, painter);
                    return;
                }

                case 126:
                    // Modes 0 and 3 use the even cell index * 2 and other modes the odd cell index
                    // * 2 + 1; index 2 gives 4 or 5. Positions are scaled down by 100.
                    if (this.mode != 0 && this.mode != 3) {
                        this.mainSheet.drawFrame((this.index << 1) + 1, this.drawX / 100, this.drawY / 100, this.flip, 3, painter);
                    } else {
                        this.mainSheet.drawFrame(this.index << 1, this.drawX / 100, this.drawY / 100, this.flip, 3, painter);
                    }
                    if (this.index == 1) {
                        // Only index 1 adds the origin face. index / 2 is then 0, so it is always
                        // cell 0 modulo count.
                        this.faceSheet.drawFrame(this.index / 2 % this.faceSheet.count, this.originX, this.originY, this.flip, 3, painter);
                    }
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Missile missile;
                        // Missile kind 0 cycles face cells at half the seed speed, and kind 1
                        // draws effect cell 0. Other kinds draw nothing.
                        if ((missile = (Missile) this.particles.elementAt(i)).kind == 0) {
                            this.faceSheet.drawFrame(missile.seed / 2 % this.faceSheet.count, missile.px, missile.py, this.flip, 3, painter);
                        }
                        if (missile.kind == 1) {
                            this.effectSheet.drawFrame(0, missile.px, missile.py, this.flip, 3, painter);
                        }
                    }
                    return;

                case 127: {
                    int y = this.drawY;
                    if (this.frame < this.offsets.length) {
                        // Frames within the offsets table lift the tile by that entry.
                        y -= this.offsets[this.frame];
                    }
                    // When the ones digit of variant is 4, 5, 6, 8 or 9, the tile alternates
                    // between index * 2 and index * 2 + 1 every three frames; variant 15 animates.
                    // Other variants show index * 2 still.
                    if (this.variant % 10 > 3 && this.variant % 10 != 7) {
                        this.mainSheet.drawTile((this.index << 1) + this.frame / 3 % 2, this.drawX, y, 0, 3, painter);
                    } else {
                        this.mainSheet.drawTile(this.index << 1, this.drawX, y, 0, 3, painter);
                    }
                    return;
                }

                case 128:
                    // Even cell index * 2, positions scaled down by 100.
                    this.mainSheet.drawFrame(this.index << 1, this.drawX / 100, this.drawY / 100, this.flip, 3, painter);
                    return;

                case 130:
                    if (this.target != null) {
                        for (int i = 0; i < this.particles.size(); ++i) {
                            Particle particle;
                            // Tiles are placed relative to the target's centre, and nothing is
                            // drawn without a target.
                            this.mainSheet.drawTile((particle = (Particle) this.particles.elementAt(i)).kind, this.target.centerX + particle.px, this.target.centerY + particle.py, 0, 33, painter);
                        }
                    }
                    return;

                case 131:
                    if (this.target != null) {
                        // The tile is 3 + frame / 2 % columns, drawn 4 pixels below the target's
                        // centre.
                        this.mainSheet.drawTile(3 + this.frame / 2 % this.mainSheet.columns, this.target.centerX, this.target.centerY + 4, 0, 33, painter);
                    }
                    return;

                case 132:
                    if (this.variant == 1) {
                        // Variant 1 draws a random column among MathUtil.random(3) of row 1. Other
                        // variants count down 3 - frame in their row.
                        this.mainSheet.drawTile(this.variant * this.mainSheet.columns + MathUtil.random(3), this.drawX, this.drawY, 0, 3, painter);
                    } else {
                        this.mainSheet.drawTile(this.variant * this.mainSheet.columns + (3 - this.frame), this.drawX, this.drawY, 0, 3, painter);
                    }
                    return;

                case 133: {
                    // Cell 1 in the middle and cell 0 at the edges. With maxFrame 10, frames 0, 1,
                    // 8, 9 and 10 give cell 0.
                    int frameIndex = 1;
                    if (this.frame < 2 || this.frame > this.maxFrame - 3) {
                        frameIndex = 0;
                    }

                    this.mainSheet.drawFrame(frameIndex, this.drawX, this.drawY, 0, 3, painter);
                    return;
                }

                case 134:
                    // Uses the same window as case 133. While open, a random face tile is also
                    // drawn at an offset of -38, -40 with anchor value 0.
                    if (this.frame >= 2 && this.frame <= this.maxFrame - 3) {
                        this.mainSheet.drawFrame(1, this.drawX, this.drawY, 0, 3, painter);
                        this.faceSheet.drawTile(this.variant * this.faceSheet.columns + MathUtil.random(3), this.drawX - 38, this.drawY - 40, 0, 0, painter);
                    } else {
                        this.mainSheet.drawFrame(0, this.drawX, this.drawY, 0, 3, painter);
                    }
                    return;

                case 136:
                    // Each frame stacks every tile listed in its frameGroups entry at the same
                    // point. Frames past the table draw nothing.
                    if (this.frame < this.frameGroups.length) {
                        for (int i = 0; i < this.frameGroups[this.frame].length; ++i) {
                            this.mainSheet.drawTile(this.frameGroups[this.frame][i], this.drawX, this.drawY, 0, 3, painter);
                        }
                    }
                    return;

                case 137:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle;
                        // Each particle loops the main sheet four times slower than its seed.
                        this.mainSheet.drawFrame((particle = (Particle) this.particles.elementAt(i)).seed / 4 % this.mainSheet.count, particle.px, particle.py, this.flip, 33, painter);
                    }
                    return;

                case 138:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle;
                        // Four tiles per kind, (kind << 2), plus seed wrapped by count.
                        this.mainSheet.drawTile(((particle = (Particle) this.particles.elementAt(i)).kind << 2) + particle.seed % this.mainSheet.count, particle.px, particle.py, this.flip, 3, painter);
                    }
                    return;

                case 139:
                    // A negative pattern entry marks a frame with nothing drawn.
                    if (this.pattern[this.frame] >= 0) {
                        this.mainSheet.drawTile(this.pattern[this.frame], this.drawX, this.drawY, 0, 33, painter);
                    }
                    return;

                case 140:
                case 167: {
                    // A random start rotates the order and the slot wraps to 0. With start 1 and
                    // three particles the order is 1, 2, 0, so each is drawn once.
                    int start = MathUtil.random(2);

                    for (int i = 0; i < this.particles.size(); ++i) {
                        int slot;
                        if ((slot = i + start) >= this.particles.size()) {
                            slot = 0;
                        }
                        Particle particle;
                        if ((particle = (Particle) this.particles.elementAt(slot)).kind == 1) {
                            // The shared index field is overwritten per particle. It is random
                            // while frame is below maxFrame - 1 and fixed at 3 for the last
                            // frames.
                            if (this.frame > this.maxFrame - 2) {
                                this.index = 3;
                            } else {
                                this.index = MathUtil.random(3);
                            }

                            // Kind 1 particles are drawn only for type 140. For type 167 they only
                            // advance index.
                            if (this.type == 140) {
                                this.mainSheet.drawTile(this.index, particle.px, particle.py, 0, 33, painter);
                            }
                        } else {
                            if (this.frame > this.maxFrame - 2) {
                                this.index = 3;
                            } else {
                                this.index = MathUtil.random(3);
                            }

                            int offsetX = 0;
                            int offsetY = 0;
                            // Type 167 moves face tiles 10 pixels down and 10 pixels sideways: +10
                            // for flip 0 and -10 for flip 2.
                            if (this.type == 167) {
                                if (this.flip == 0) {
                                    offsetX = 10;
                                } else if (this.flip == 2) {
                                    offsetX = -10;
                                }

                                offsetY = 10;
                            }

                            this.faceSheet.drawTile(this.index, particle.px + offsetX, particle.py + offsetY, 0, 33, painter);
                        }
                    }
                    return;
                }

                case 141:
                    // In the four-step cycle, steps 2 and 3 use drawTile and steps 0 and 1 use
                    // drawPlain.
                    if (this.frame / this.cellFrames % 4 > 1) {
                        this.mainSheet.drawTile(this.frame / this.cellFrames % 4, this.drawX, this.drawY, this.flip, 33, painter);
                    } else {
                        this.mainSheet.drawPlain(this.frame / this.cellFrames % 4, this.drawX, this.drawY, this.flip, 33, painter);
                    }
                    return;

                case 142:
                    if (this.frame < this.pattern.length && this.mainSheet.getImage() != null) {
                        if (this.pattern[this.frame] == 4) {
                            // Pattern value 4 draws only the lower half of the cell. The source y
                            // is cellHeight - cellHeight / 2: with height 21 that is y 11 and
                            // height 10.
                            painter.drawRegion(this.mainSheet.getImage(), this.pattern[this.frame] * this.mainSheet.cellWidth, this.mainSheet.cellHeight - this.mainSheet.cellHeight / 2, this.mainSheet.cellWidth, this.mainSheet.cellHeight / 2, 0, this.drawX, this.drawY, 33);
                        } else {
                            painter.drawRegion(this.mainSheet.getImage(), this.pattern[this.frame] * this.mainSheet.cellWidth, 0, this.mainSheet.cellWidth, this.mainSheet.cellHeight, 0, this.drawX, this.drawY, 33);
                        }
                    }
                    return;

                case 146:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle = (Particle) this.particles.elementAt(i);
                        // Cells 3 to 5 come from seed % 3, and positions are divided by 1000.
                        this.mainSheet.drawFrame(3 + particle.seed % 3, particle.px / 1000, particle.py / 1000, this.flip, 3, painter);
                    }
                    return;

                case 147:
                    // Type 147 uses drawOverlay.
                    this.drawOverlay(painter);
                    return;

                case 148:
                    this.mainSheet.drawTile(0, this.drawX, this.drawY, 0, 3, painter);
                    return;

                case 149:
                    this.mainSheet.drawTile(this.frame / this.cellFrames % this.mainSheet.count, this.drawX, this.drawY, this.flip, 33, painter);
                    return;

                case 151:
                    this.mainSheet.drawTile(this.variant * this.mainSheet.columns + this.frame / this.cellFrames % this.mainSheet.columns, this.drawX, this.drawY, this.flip, 3, painter);
                    return;

                case 152:
                    // The pattern loops by frame modulo its length, and negative entries skip the
                    // frame.
                    if (this.pattern[this.frame % this.pattern.length] >= 0) {
                        this.mainSheet.drawFrame(this.pattern[this.frame % this.pattern.length], this.drawX, this.drawY, this.flip, 33, painter);
                    }
                    return;

                case 153:
                    this.mainSheet.drawFrame(this.index, this.drawX, this.drawY, 0, 33, painter);
                    // A random face cell is drawn 4 pixels above the body each call.
                    this.faceSheet.drawFrame(MathUtil.random(4), this.drawX, this.drawY - 4, 0, 33, painter);
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle = (Particle) this.particles.elementAt(i);
                        // A particle is drawn only when MathUtil.random(2) returns 0, so particles
                        // flicker. Each kind owns four tiles.
                        if (MathUtil.random(2) == 0) {
                            this.effectSheet.drawTile(MathUtil.random(4) + (particle.kind << 2), particle.px, particle.py, this.flip, 3, painter);
                        }
                    }
                    return;

                case 154:
                    // Closed outline: each particle links to the next and the last links back to
                    // the first. A single particle draws a line to itself. The colour cycles
                    // through colors by frame.
                    painter.setColor(this.colors[this.frame % this.colors.length]);
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle = (Particle) this.particles.elementAt(i);
                        Particle next;
                        if (i < this.particles.size() - 1) {
                            next = (Particle) this.particles.elementAt(i + 1);
                        } else {
                            next = (Particle) this.particles.elementAt(0);
                        }

                        painter.drawLine(particle.px, particle.py, next.px, next.py);
                    }
                    return;

                case 155:
                    painter.setColor(this.colors[this.frame % this.colors.length]);
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle = (Particle) this.particles.elementAt(i);
                        // The tile is seed % 9 plus frame % count, so neighbours at different
                        // seeds show different tiles.
                        this.mainSheet.drawTile(particle.seed % 9 + this.frame % this.mainSheet.count, particle.px, particle.py, 0, 3, painter);
                    }
                    return;

                case 156:
                    // AppState.gameMode picks the cell, and originY is added to drawY.
                    this.mainSheet.drawFrame(AppState.gameMode, this.drawX, this.drawY + this.originY, this.flip, 33, painter);
                    return;

                case 157:
                    // Frames 0 to 9 cycle tiles 0 to 2, two frames each. From frame 10 the tiles
                    // advance 3, 4 and on, one every two frames.
                    if (this.frame >= 10) {
                        this.mainSheet.drawTile(3 + (this.frame - 10) / 2, this.drawX, this.drawY, this.flip, 33, painter);
                    } else {
                        this.mainSheet.drawTile(this.frame / 2 % 3, this.drawX, this.drawY, this.flip, 33, painter);
                    }
                    return;

                case 158:
                    if (this.frame < 35) {
                        // The face shows until frame 35 at originX - spacing * 3. The main layer
                        // runs at three frames per cell.
                        this.faceSheet.drawFrame(0, this.originX - this.spacing * 3, this.originY + 12, this.flip, 33, painter);
                    }
                    this.mainSheet.drawFrame(this.frame / 3 % this.mainSheet.count, this.drawX, this.drawY + 5, this.flip, 33, painter);
                    if (this.frame < 30) {
                        // For the first 30 frames a random badge rises one pixel every 8 frames,
                        // at originX - spacing * 13.
                        this.badgeSheet.drawFrame(MathUtil.random(4), this.originX - this.spacing * 13, this.originY + 6 - this.frame / 8, this.flip, 3, painter);
                    }
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle = (Particle) this.particles.elementAt(i);
                        if (MathUtil.random(2) == 0) {
                            this.effectSheet.drawTile(MathUtil.random(4) + (particle.kind << 2), particle.px, particle.py, this.flip, 3, painter);
                        }
                    }
                    return;

                case 160:
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle;
                        // Hidden particles are skipped. Each particle's flag is used as its flip.
                        if (!(particle = (Particle) this.particles.elementAt(i)).hidden) {
                            this.mainSheet.drawTile(this.variant * this.mainSheet.columns + particle.kind, particle.px, particle.py, particle.flag, 3, painter);
                        }
                    }
                    return;

                case 161:
                    // Phase one, before 20 - delay, shows main tile index in row variant. Phase
                    // two, lasting extent frames, shows face tiles from frameGroups[counter],
                    // indexed by frames since the phase began. With delay 5 and extent 4, frames 0
                    // to 14 show main and frames 15 to 18 show entries 0 to 3.
                    if (this.frame < 20 - this.delay) {
                        this.mainSheet.drawTile(this.variant * this.mainSheet.columns + this.index, this.drawX, this.drawY, 0, 3, painter);
                    } else if (this.frame < 20 + this.extent - this.delay) {
                        this.faceSheet.drawTile(this.variant * this.faceSheet.columns + this.frameGroups[this.counter][this.frame - (20 - this.delay)], this.drawX, this.drawY, 0, 3, painter);
                    }

                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle = (Particle) this.particles.elementAt(i);
                        // Particles draw in every phase, with positions divided by 100.
                        this.mainSheet.drawTile(this.variant * this.mainSheet.columns + particle.kind, particle.px / 100, particle.py / 100, 0, 3, painter);
                    }
                    return;

                case 162:
                    // The main layer shows only for frames 116 to 164, with its position divided
                    // by 100.
                    if (this.frame > 115 && this.frame < 165) {
                        this.mainSheet.drawFrame(this.frame / 3 % this.mainSheet.columns, this.drawX / 100, this.drawY / 100, this.flip, 3, painter);
                    }

                    // Over frames 20 to 24 the face region grows from a 30 pixel height, 15 pixels
                    // per frame; frame 22 gives 60. From frame 25 it stays at 90.
                    if (this.frame >= 20 && this.frame < 25) {
                        if (this.faceSheet.getImage() != null) {
                            painter.drawRegion(this.faceSheet.getImage(), 0, 0, this.faceSheet.cellWidth, 30 + (this.frame - 20) * 15, 0, this.originX, this.originY, 33);
                        }
                    } else if (this.frame >= 25) {
                        painter.drawRegion(this.faceSheet.getImage(), 0, 0, this.faceSheet.cellWidth, 90, 0, this.originX, this.originY, 33);
                    }

                    // The effect cycles at three frames per cell, wrapped by columns, 5 pixels
                    // below origin.
                    this.effectSheet.drawFrame(this.frame / 3 % this.effectSheet.columns, this.originX, this.originY + 5, this.flip, 33, painter);
                    if (this.frame < 60) {
                        // The badge shakes horizontally by MathUtil.randomOffset(2) for the first
                        // 60 frames.
                        this.badgeSheet.drawFrame(0, this.drawX + MathUtil.randomOffset(2), this.drawY, this.flip, 3, painter);
                    }
                    return;

                case 163:
                    // Cells cycle at three frames each, wrapped by columns, 6 pixels above origin.
                    this.mainSheet.drawFrame(this.frame / 3 % this.mainSheet.columns, this.originX, this.originY - 6, this.flip, 33, painter);
                    return;

                case 164:
                    return;

                case 165:
                    // spriteIndex is drawn above the camera centre, raised by half the camera
                    // height.
                    this.mainSheet.drawFrame(this.spriteIndex, camera.centerX, camera.centerY - camera.height / 2, 0, 3, painter);
                    return;

                case 166:
                    return;

                case 168:
                    if (this.frame < 10) {
                        this.mainSheet.drawFrame(this.frame / 2, this.drawX, this.drawY, this.flip, 3, painter);
                    }
                    for (int i = 0; i < this.particles.size(); ++i) {
                        Particle particle;
                        if ((particle = (Particle) this.particles.elementAt(i)).kind < 2) {
                            this.faceSheet.drawTile(particle.row * this.faceSheet.columns + particle.seed / 2 % this.faceSheet.columns, particle.px, particle.py, 0, 3, painter);
                        } else {
                            this.effectSheet.drawTile(particle.row * this.effectSheet.columns + particle.seed / 2 % this.effectSheet.columns, particle.px, particle.py, 0, 3, painter);
                        }
                    }
                    return;

                case 169:
                    if (this.frame < 10) {
                        this.mainSheet.drawFrame(this.frame / 2, this.drawX, this.drawY, this.flip, 3, painter);
                    }
                    return;

                case 172:
                    this.mainSheet.drawTile(this.frame / 3, this.drawX, this.drawY, 0, 33, painter);
                    return;

                case 173:
                    this.mainSheet.drawFrame(this.frame / 2, this.drawX, this.drawY, this.flip, 3, painter);
                    return;

                case 174:
                    // The cell loops every two frames at the camera centre.
                    this.mainSheet.drawFrame(this.frame / 2 % this.mainSheet.count, camera.centerX, camera.centerY, 0, 33, painter);
                    return;

                case 175:
                    // The badge is drawn 83 pixels below the draw position and the effect at it,
                    // both with a random flip of MathUtil.random(2) shifted by one. The rest
                    // repeats the face and body of case 40.
                    this.badgeSheet.drawFrame(this.frame / 2 % this.badgeSheet.count, this.drawX, this.drawY + 73 + 10, MathUtil.random(2) << 1, 33, painter);
                    this.effectSheet.drawFrame(0, this.drawX, this.drawY, MathUtil.random(2) << 1, 17, painter);
                    if (this.frame % 2 == 0) {
                        this.faceSheet.drawFrame(0, this.drawX, this.drawY + 12, this.flip, 3, painter);
                    }
                    this.mainSheet.drawFrame(3, this.drawX, this.drawY, this.flip, 3, painter);
                    return;

                case 176:
                    // The cell is frame itself, with no wrap.
                    this.mainSheet.drawFrame(this.frame, this.drawX, this.drawY, this.flip, 3, painter);
                    return;

                case 177:
                    if (this.frame > 6 || this.frame % 2 == 0) {
                        this.mainSheet.drawFrame(this.index, this.drawX, this.drawY, 0, 3, painter);
                    }
                    return;

                case 178:
                    // After frame 15 the main cycle is drawn 50 pixels above the anchor. The
                    // effect and face layers draw every frame.
                    if (this.frame > 15) {
                        this.mainSheet.drawFrame(this.frame % this.mainSheet.count, this.anchorX, this.anchorY - 50, 0, 3, painter);
                    }
                    this.effectSheet.drawFrame(0, this.anchorX, this.anchorY, 0, 3, painter);
                    this.faceSheet.drawFrame(this.frame % this.faceSheet.count, this.drawX, this.drawY, 0, 3, painter);
                    return;

                default:
            }
        } catch (Exception e) {
            new StringBuffer("loi End typeeff=").append(this.type).toString();
            // The exception is printed and draw returns, so one failing frame does not stop later
            // calls.
            e.printStackTrace();
        }
    }

    /**
     * Draws type 147: every particle as tile 6 + kind. With index 1 each particle first gets a
     * random face tile, but only if faceSheet and its image data exist. Until maxFrame, tile 6
     * plus the gaps entry for the frame is added at the draw position.
     */
    private void drawOverlay(Painter painter) {
        if (this.index == 1) {
            for (int i = 0; i < this.particles.size(); ++i) {
                Particle particle = (Particle) this.particles.elementAt(i);
                // Both the sheet and its image data are checked for each particle, so a missing
                // face leaves the body tiles drawn.
                if (this.faceSheet != null && this.faceSheet.imageData != null) {
                    this.faceSheet.drawTile(MathUtil.random(this.faceSheet.columns), particle.px, particle.py, 0, 3, painter);
                }
                this.mainSheet.drawTile(6 + particle.kind, particle.px, particle.py, 0, 3, painter);
            }
        } else {
            for (int i = 0; i < this.particles.size(); ++i) {
                Particle particle = (Particle) this.particles.elementAt(i);
                this.mainSheet.drawTile(6 + particle.kind, particle.px, particle.py, 0, 3, painter);
            }
        }

        // Frames at or past maxFrame draw only the particles.
        if (this.frame < this.maxFrame) {
            this.mainSheet.drawTile(6 + gaps[this.frame], this.drawX, this.drawY, this.flip, 3, painter);
        }
    }

    /**
     * Same three-step tile scheme as case 66, but grouped by index instead of variant. With
     * maxFrame 12 and index 1: frame 0 gives tile 4, frame 5 gives tile 3, and frame 12 gives tile
     * 5.
     */
    private void drawBody(Painter painter) {
        int step = 0;
        if (this.frame < 2) {
            step = 1;
        } else if (this.frame > this.maxFrame - 4) {
            step = 2 - (this.maxFrame - this.frame) / 2;
        }

        this.mainSheet.drawTile(this.index * 3 + step, this.drawX, this.drawY, this.flip, 3, painter);
    }

    /**
     * Offset drawing for types 95, 100, 144 and 145. It adds offsetX and offsetY to every
     * position, and other types draw nothing. There is no exception handler here, so failures
     * propagate to the caller.
     */
    public final void draw(Painter painter, int offsetX, int offsetY) {
        switch (this.type) {
            case 95:
                for (int i = 0; i < this.particles.size(); ++i) {
                    Particle particle = (Particle) this.particles.elementAt(i);
                    painter.setColor(-1767416);
                    // Each particle becomes a one-pixel-wide vertical bar whose height is its
                    // flag.
                    painter.fillRect(particle.px + offsetX, particle.py + offsetY, 1, particle.flag);
                }
                return;
            case 100:
                // The same looping cell as the first group of the other draw, shifted by the
                // offsets.
                this.mainSheet.drawFrame(this.frame / this.cellFrames % this.mainSheet.count, this.drawX + offsetX, this.drawY + offsetY, this.flip, 3, painter);
                return;
            case 144:
            case 145:
                for (int i = 0; i < this.particles.size(); ++i) {
                    Bounds bounds;
                    if ((bounds = (Bounds) this.particles.elementAt(i)) != null) {
                        int color = 0;
                        // Colours are paired as in case 30. The offsets are added after the Bounds
                        // coordinates are divided by 1000.
                        if (i / 2 < this.colors.length) {
                            color = this.colors[i / 2];
                        }

                        painter.setColor(color);
                        painter.drawLine(offsetX + bounds.left / 1000, offsetY + bounds.top / 1000, offsetX + bounds.right / 1000, offsetY + bounds.bottom / 1000);
                        if (bounds.visible) {
                            painter.drawLine(offsetX + bounds.left / 1000 + 1, offsetY + bounds.top / 1000, offsetX + bounds.right / 1000 + 1, offsetY + bounds.bottom / 1000);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
}
