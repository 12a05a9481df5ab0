/*
 * Builds and animates a buff's visual effect, choosing its sprites, particles and timing from the
 * numeric effect id given to the constructor. A caller calls start to set the lifetime, then calls
 * update and render each frame. update moves, recycles or spawns particles for the id, then marks
 * the effect expired once the elapsed milliseconds exceed the duration. render draws the first
 * layer, and renderLate draws a second layer for ids 2028, 2032, 2053 and 2059, which split their
 * frames in two. Several ids pace their animation with the shared MainCanvas frame counter divided
 * by frameDivisor, and ids 2028, 2032, 2054 and 2059 also count their own update calls in tick.
 */
package game4;

public final class BuffEffect {
    public short effectId;
    public short baseX;
    public byte state;
    public int duration;
    /**
     * Vertical offset added to cy by the single-sprite draws; the constructor sets it for 2017 and
     * 2042, and adjustOffset sets it for 1002, 1003 and 2053.
     */
    private int offsetY;
    /**
     * Fill colour for ids 1019 to 1023, chosen per id in the constructor.
     */
    private int color;
    /**
     * Counts update calls for ids 2028, 2032, 2054 and 2059 to schedule particle spawns.
     */
    private int tick;
    /**
     * Number of particle slots that update recycles in place for ids 1010 to 1014 and 1019 to
     * 1023; a particle at or beyond this index is removed instead once it rises out of range.
     */
    private int maxParticles = 0;
    /**
     * Value of MainCanvas.lastTickMillis when start ran; update measures elapsed time from it.
     */
    private long startTime;
    /**
     * Number of frame-counter steps each animation frame is held; the constructor sets 6 before
     * the switch, and some ids lower it.
     */
    private byte frameDivisor = 1;
    private Sprite sprite;
    private Sprite secondarySprite;
    private Sprite[] sprites;
    /**
     * Set by update once the elapsed time exceeds duration; nothing in this class clears it again.
     */
    public boolean expired = false;
    public boolean active = false;
    public ObjectList infoAttachments = new ObjectList("MainBuff.vecInfoAtt");
    private ObjectList particles = new ObjectList("MainBuff.vecEffBuff");
    public short pivotX;
    public short pivotY;
    public short pivotZ;
    /**
     * Sequence of indices cycled by ids 2042 (frames) and 2053 (sprites).
     */
    private int[] frameOrder;
    /**
     * Spawn origin for id 2054, copied from the coordinates of the last render call and shifted by
     * driftX in update.
     */
    private int originX;
    private int originY;
    /**
     * Horizontal shift applied to the 2054 origin on each update; it stays 0 until tick 8 and is
     * -25 afterwards.
     */
    private int driftX;

    // ----- constructors and initialization -----
    public BuffEffect(short effectId) {
        // Every id starts with state 0 and a divisor of 6, and the cases below override these; id
        // 2057 and unlisted ids get no sprite or particles, so for them render draws nothing and
        // update only checks expiry.
        this.effectId = effectId;
        this.state = 0;
        this.frameDivisor = 6;
        // Particle count for id 1002, halved to 6 when MainCanvas reports low graphics.
        int N = 12;
        switch(this.effectId) {
            case 1002: {
                this.sprite = new Sprite(110, 5, 5);
                if (MainCanvas.isLowGraphics()) {
                    N = 6;
                }
                for(int i = 0; i < N; i++) {
                    // Each particle records its random start spot in startX and startY, because
                    // update snaps it back there when its age reaches its lifetime; the random
                    // frame and lifetime keep the particles' loops out of step.
                    Particle particle = new Particle(MathUtil.randomSymmetric(22), 8 - MathUtil.randomInt(18));
                    particle.frame = MathUtil.randomInt(this.sprite.frameCount);
                    particle.startX = particle.x;
                    particle.startY = particle.y;
                    particle.velocityX = 0;
                    particle.velocityY = -MathUtil.randomBetween(2, 4);
                    particle.lifetime = MathUtil.randomBetween(15, 20);
                    this.particles.add(particle);
                }
                break;
            }
            case 1003: {
                this.sprite = new Sprite(90, 26, 19);
                break;
            }
            case 1010: 
            case 1011: 
            case 1012: 
            case 1013: 
            case 1014: {
                this.sprite = new Sprite(176, 3, 25, 1);
                int n = 16;
                if (MainCanvas.isLowGraphics()) {
                    n = 8;
                }
                // maxParticles equals the count created here, and these ids add no other
                // particles, so update recycles every one of them and never removes any.
                this.maxParticles = n;
                for(int i = 0; i < n; i++) {
                    Particle p = new Particle();
                    // resetParticle sets position, frame and the id's kind but not velocity, so
                    // velocityY is set only here and recycled particles keep rising at 5 per
                    // update.
                    resetParticle(p);
                    p.velocityY = -5;
                    this.particles.add(p);
                }
                break;
            }
            case 1020:
            case 1021:
            case 1022:
            case 1023:
            case 1019: {
                // Each id picks its own fill colour; these particles are plain filled squares with
                // no sprite.
                if (this.effectId == 1019) this.color = -7886265;
                else if (this.effectId == 1020) this.color = -4816733;
                else if (this.effectId == 1021) this.color = -1992897;
                else if (this.effectId == 1022) this.color = -9466447;
                else if (this.effectId == 1023) this.color = -4970203;

                int n = 16;
                if (MainCanvas.isLowGraphics()) {
                    n = 8;
                }
                this.maxParticles = n;
                for(int r = 0; r < n; r++) {
                    Particle p = new Particle();
                    p.x = MathUtil.randomSymmetric(15);
                    p.y = 10 - MathUtil.randomInt(40);
                    // kind is reused as the square's side length in render.
                    p.kind = 1 + MathUtil.randomInt(3);
                    p.velocityY = -4;
                    this.particles.add(p);
                }
                break;
            }
            case 2008: {
                this.sprite = new Sprite(105, 5, 5);
                int n = 16;
                if (MainCanvas.isLowGraphics()) {
                    n = 8;
                }
                for(int u = 0; u < n; u++) {
                    int idx = u;
                    Particle p = new Particle();
                    p.frame = MathUtil.randomInt(4);
                    // Pairs of indices share a column: idx 0 gives gx 0 and x -16, idx 1 and 2
                    // give -8, 3 and 4 give 0, 5 and 6 give 8, 7 gives 16, and idx 8 wraps back to
                    // -16. Odd indices start at y -50 moving down, even ones at 0 moving up.
                    int gx = ((idx % 8) + 1) / 2;
                    p.x = -16 + (gx << 3);
                    p.y = 0;
                    if (idx % 2 == 1) p.y = -50;
                    p.startX = p.x;
                    p.startY = p.y;
                    p.velocityX = 0;
                    if (idx % 2 == 1) p.velocityY = 3;
                    else p.velocityY = -3;
                    p.lifetime = 20;
                    // The second eight particles exist only when graphics are not low; they start
                    // at y -25 with age 10, half of the lifetime of 20, so they run half a cycle
                    // out of phase with the first eight.
                    if (u >= 8) {
                        p.y = -25;
                        p.age = p.lifetime / 2;
                    }
                    this.particles.add(p);
                }
                break;
            }
            case 2010: {
                this.sprite = new Sprite(105, 5, 5);
                this.secondarySprite = new Sprite(110, 5, 5);
                int n = 16;
                if (MainCanvas.isLowGraphics()) {
                    n = 8;
                }
                for(int u = 0; u < n; u++) {
                    Particle p = new Particle();
                    int idx = u;
                    // Columns come from idx / 2: idx 0 and 1 sit at -16, 2 to 5 at -8, 6 to 9 at
                    // 0, 10 to 13 at 8, and 14 and 15 at 16, because (7 + 1) / 2 = 4 and 4 << 3 =
                    // 32.
                    p.x = -16 + (((idx / 2) + 1) / 2 << 3);
                    p.y = 0;
                    // Odd indices are kind 1, drawn with the secondary sprite and falling from y
                    // -50; even ones are kind 0, drawn with the main sprite and rising from 0.
                    if (idx % 2 == 1) {
                        p.kind = 1;
                        p.y = -50;
                        p.frame = MathUtil.randomInt(this.secondarySprite.frameCount);
                    } else {
                        p.kind = 0;
                        p.frame = MathUtil.randomInt(this.sprite.frameCount);
                    }
                    p.startX = p.x;
                    p.startY = p.y;
                    p.velocityX = 0;
                    if (idx % 2 == 1) p.velocityY = 5;
                    else p.velocityY = -5;
                    p.lifetime = 10;
                    this.particles.add(p);
                }
                break;
            }
            case 2017: {
                // 2017 holds each frame for 2 counter steps and draws it 5 pixels below the
                // anchor.
                this.frameDivisor = 2;
                this.offsetY = 5;
                this.sprite = new Sprite(180, 32, 63);
                break;
            }
            case 2018:
            case 2019:
            case 2020: {
                // These three ids share one sprite; render gives each id its own frame pair in a
                // separate third of a 24-step cycle.
                this.state = -1;
                this.frameDivisor = 3;
                this.sprite = new Sprite(203, 33, 24);
                break;
            }
            case 2028: {
                this.sprite = new Sprite(249, 42, 19);
                this.state = -1;
                break;
            }
            case 2032: {
                this.sprite = new Sprite(248, 40, 15);
                this.state = -1;
                break;
            }
            case 2035: {
                this.sprite = new Sprite(308, 43, 30);
                this.frameDivisor = 2;
                this.state = -1;
                break;
            }
            case 2042: {
                this.sprite = new Sprite(250, 57, 57);
                this.frameDivisor = 4;
                // Plays frames 0, 1, 2, 1, so the animation swings back instead of jumping from
                // frame 2 to frame 0.
                this.frameOrder = new int[]{0, 1, 2, 1};
                this.offsetY = 10;
                break;
            }
            case 2053: {
                // 2053 animates by switching whole sprites through frameOrder; render draws frame
                // 0 of the current sprite and renderLate draws frame 1.
                this.sprites = new Sprite[]{
                        new Sprite(360, 32, 40),
                        new Sprite(361, 32, 40),
                        new Sprite(362, 32, 40),
                        new Sprite(363, 32, 40),
                        new Sprite(364, 32, 40),
                        new Sprite(365, 32, 40)};
                this.frameDivisor = 2;
                this.state = -1;
                this.frameOrder = new int[]{0, 1, 2, 3, 4, 5};
                break;
            }
            case 2054: {
                this.sprite = new Sprite(SpriteImage.loadImage("/eff/n2.png"), 66, 15, 55, 1);
                this.secondarySprite = new Sprite(SpriteImage.loadImage("/eff/n3.png"), 67, 3, 25, 1);
                // The first ten particles spawn while originX and originY still hold their default
                // 0; later spawns use the position saved by render.
                spawnParticles();
                break;
            }
            // 2057 builds nothing, so it only counts toward expiry.
            case 2057: {
                break;
            }
            case 2059: {
                this.sprite = new Sprite(401, 46, 21);
                this.state = -1;
                break;
            }
            case 2067: {
                this.sprite = new Sprite(425, 5);
                this.frameDivisor = 3;
                this.state = -1;
                break;
            }
            case 2070: {
                this.sprite = new Sprite(424, 3);
                this.frameDivisor = 3;
                this.state = -1;
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Adds ten kind-0 particles for id 2054 around the current origin, each with a random x
     * spread, y at originY + 10 minus randomInt(30), velocityY of -2 minus randomInt(4), a random
     * secondary-sprite frame and a lifetime from 12 to 20. It reads secondarySprite, so it must
     * run only after that sprite is set.
     */
    private void spawnParticles() {
        for(int i = 0; i < 10; i++) {
            Particle particle = new Particle(this.originX + MathUtil.randomSymmetric(20), this.originY - MathUtil.randomInt(30) + 10);
            particle.velocityY = -2 - MathUtil.randomInt(4);
            particle.kind = 0;
            particle.frame = MathUtil.randomInt(this.secondarySprite.frameCount);
            particle.lifetime = MathUtil.randomBetween(12, 20);
            this.particles.add(particle);
        }
    }

    // ----- lifecycle methods -----
    public final void start(int duration) {
        // update measures expiry from this timestamp; if start is never called, startTime and
        // duration stay 0 and the effect expires on the first update once lastTickMillis is above
        // 0.
        this.startTime = MainCanvas.lastTickMillis;
        this.duration = duration;
    }

    /**
     * Recomputes offsetY from the actor for ids 1002, 1003 and 2053; a null actor or any other id
     * leaves offsetY unchanged. With width 31, ids 1003 and 2053 get -31 / 2 + 5 = -15 + 5 = -10,
     * because integer division truncates toward zero.
     */
    public final void adjustOffset(Actor actor) {
        if (actor != null) {
            switch(this.effectId) {
                case 1002: {
                    this.offsetY = 0;
                    break;
                }
                case 1003: {
                    this.offsetY = -actor.width / 2 + 5;
                    break;
                }
                case 2053: {
                    this.offsetY = -actor.width / 2 + 5;
                    break;
                }
            }
        }
    }

    /**
     * Draws the first layer at anchor (cx, cy). Particle ids add each particle's x and y to the
     * anchor, except 2054, whose particles already hold screen positions. Counter-driven ids take
     * frameCounter / frameDivisor % count, so counter 25 with divisor 6 gives 4 % count.
     */
    public final void render(ScreenGraphics g, int cx, int cy) {
        int i;
        switch(this.effectId) {
            case 1002:
            case 2008: {
                for(i = 0; i < this.particles.size(); i++) {
                    Particle p = (Particle) this.particles.get(i);
                    // Adding age to the start frame steps each particle through the frames as it
                    // ages, and the modulo wraps it around.
                    this.sprite.drawFrame((p.frame + p.age) % this.sprite.frameCount, cx + p.x, cy + p.y, 0, 3, g);
                }
                break;
            }
            case 1003: {
                this.sprite.drawFrame(MainCanvas.frameCounter / this.frameDivisor % this.sprite.frameCount, cx, cy + this.offsetY, 0, 3, g);
                break;
            }
            case 1010:
            case 1011:
            case 1012:
            case 1013:
            case 1014: {
                for(i = 0; i < this.particles.size(); i++) {
                    Particle p = (Particle) this.particles.get(i);
                    // kind selects a block of five sequence frames and frame picks one within it;
                    // id 1012 has kind 3, so frame 2 draws sequence frame 17.
                    this.sprite.drawSequenceFrame(p.frame + p.kind * 5, cx + p.x, cy + p.y, 0, 3, g);
                }
                break;
            }
            case 1019:
            case 1020:
            case 1021:
            case 1022:
            case 1023: {
                // One colour serves every square, so it is set once before the loop.
                g.setColor(this.color);
                for(i = 0; i < this.particles.size(); i++) {
                    Particle p = (Particle) this.particles.get(i);
                    g.fillRect(cx + p.x, cy + p.y, p.kind, p.kind);
                }
                break;
            }
            case 2010: {
                for(i = 0; i < this.particles.size(); i++) {
                    Particle p = (Particle) this.particles.get(i);
                    if (p.kind == 0) {
                        this.sprite.drawFrame((p.frame + p.age) % this.sprite.frameCount, cx + p.x, cy + p.y, 0, 3, g);
                    } else {
                        this.secondarySprite.drawFrame((p.frame + p.age) % this.secondarySprite.frameCount, cx + p.x, cy + p.y, 0, 3, g);
                    }
                }
                break;
            }
            case 2017: {
                // one extra blank step after the last frame
                int idx = MainCanvas.frameCounter / this.frameDivisor % (this.sprite.frameCount + 1);
                // idx equals frameCount during the blank step, so nothing is drawn then; with 4
                // frames and divisor 2, counter values 8 and 9 give idx 4 and stay blank.
                if (idx < this.sprite.frameCount) {
                    this.sprite.drawFrame(idx, cx, cy + this.offsetY, 0, 33, g);
                }
                break;
            }
            case 2018: {
                // 2018 shows frames 0 and 1 while counter % 24 is 0 to 7, 2020 shows frames 2 and
                // 3 for 8 to 15, and 2019 shows frames 4 and 5 for 16 to 23; within each pair the
                // frame alternates every 3 counter steps.
                if (MainCanvas.frameCounter % 24 < 8) {
                    this.sprite.drawFrame(MainCanvas.frameCounter / this.frameDivisor % 2, cx, cy + this.offsetY, 0, 3, g);
                }
                break;
            }
            case 2019: {
                if (MainCanvas.frameCounter % 24 >= 16) {
                    this.sprite.drawFrame(4 + MainCanvas.frameCounter / this.frameDivisor % 2, cx, cy + this.offsetY, 0, 3, g);
                }
                break;
            }
            case 2020: {
                if (MainCanvas.frameCounter % 24 >= 8 && MainCanvas.frameCounter % 24 < 16) {
                    this.sprite.drawFrame(2 + MainCanvas.frameCounter / this.frameDivisor % 2, cx, cy + this.offsetY, 0, 3, g);
                }
                break;
            }
            case 2028: { // upper part of each frame
                for(i = 0; i < this.particles.size(); i++) {
                    Particle p = (Particle) this.particles.get(i);
                    if (this.sprite.getImage() != null) {
                        // Frames are stacked vertically in the image, starting at row p.frame *
                        // frameHeight. Only the top 10 rows are drawn here; renderLate draws the
                        // next 9 rows at a destination 9 pixels lower, so the two calls together
                        // rebuild the frame with other drawing possible in between.
                        g.drawImageRegion(this.sprite.getImage(), 0, p.frame * this.sprite.frameHeight, this.sprite.frameWidth, 10, 0, cx + p.x, cy + p.y - 9 + 3, 33);
                    }
                }
                break;
            }
            case 2032: { // upper part of each frame
                for(i = 0; i < this.particles.size(); i++) {
                    Particle p = (Particle) this.particles.get(i);
                    if (this.sprite.getImage() != null) {
                        // Same split with an 8-row top slice drawn at p.y - 4; the 7 lower rows
                        // follow in renderLate at p.y + 3.
                        g.drawImageRegion(this.sprite.getImage(), 0, p.frame * this.sprite.frameHeight, this.sprite.frameWidth, 8, 0, cx + p.x, cy + p.y - 7 + 3, 33);
                    }
                }
                break;
            }
            case 2035:
            case 2067:
            case 2070: {
                this.sprite.drawFrame(MainCanvas.frameCounter / this.frameDivisor % this.sprite.frameCount, cx, cy + this.offsetY, 0, 3, g);
                break;
            }
            case 2042: {
                // The counter picks a position in frameOrder and the frame stored there is drawn;
                // counter 13 with divisor 4 gives position 3, which shows frame 1.
                i = MainCanvas.frameCounter / this.frameDivisor % this.frameOrder.length;
                this.sprite.drawFrame(this.frameOrder[i], cx, cy + this.offsetY, 0, 33, g);
                break;
            }
            case 2053: {
                i = MainCanvas.frameCounter / this.frameDivisor % this.frameOrder.length;
                // renderLate uses the same index formula, so while the counter is unchanged both
                // layers come from the same sprite.
                this.sprites[this.frameOrder[i]].drawFrame(0, cx, cy + this.offsetY, 0, 3, g);
                break;
            }
            case 2054: {
                for(i = 0; i < this.particles.size(); i++) {
                    Particle p = (Particle) this.particles.get(i);
                    if (p.kind == 1) {
                        // p.x and p.y are not offset by cx and cy here. Kind-1 particles advance
                        // one frame every two ages, and kind-0 particles also add their random
                        // start frame.
                        this.sprite.drawSequenceFrame(p.age / 2 % this.sprite.frameCount, p.x, p.y, 0, 33, g);
                    } else if (p.kind == 0) {
                        this.secondarySprite.drawSequenceFrame((p.frame + p.age / 2) % this.secondarySprite.frameCount, p.x, p.y, 0, 3, g);
                    }
                }
                // The anchor is saved after drawing, so update spawns new particles at the
                // position from the most recent render call.
                this.originX = cx;
                this.originY = cy;
                break;
            }
            case 2059: {
                for(i = 0; i < this.particles.size(); i++) {
                    Particle p = (Particle) this.particles.get(i);
                    if (this.sprite.getImage() != null) {
                        // 2059 also splits at row 10, drawing the top slice at p.y - 5; renderLate
                        // draws the 11 lower rows at p.y + 5.
                        g.drawImageRegion(this.sprite.getImage(), 0, p.frame * this.sprite.frameHeight, this.sprite.frameWidth, 10, 0, cx + p.x, cy + p.y - 5, 33);
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Draws the second layer for the split ids, and nothing for any other id, so the two layers of
     * one effect can be placed at different points in the caller's drawing order.
     */
    public final void renderLate(ScreenGraphics g, int cx, int cy) {
        int i;
        switch(this.effectId) {
            case 2028: { // lower part of each frame
                for(i = 0; i < this.particles.size(); i++) {
                    Particle p = (Particle) this.particles.get(i);
                    if (this.sprite.getImage() != null) {
                        // Source rows start 10 below the frame top, right after the 10 rows render
                        // already drew.
                        g.drawImageRegion(this.sprite.getImage(), 0, p.frame * this.sprite.frameHeight + 10, this.sprite.frameWidth, 9, 0, cx + p.x, cy + p.y + 3, 33);
                    }
                }
                break;
            }
            case 2032: { // lower part of each frame
                for(i = 0; i < this.particles.size(); i++) {
                    Particle p = (Particle) this.particles.get(i);
                    if (this.sprite.getImage() != null) {
                        g.drawImageRegion(this.sprite.getImage(), 0, p.frame * this.sprite.frameHeight + 8, this.sprite.frameWidth, 7, 0, cx + p.x, cy + p.y + 3, 33);
                    }
                }
                break;
            }
            case 2053: {
                i = MainCanvas.frameCounter / this.frameDivisor % this.frameOrder.length;
                this.sprites[this.frameOrder[i]].drawFrame(1, cx, cy + this.offsetY, 0, 3, g);
                break;
            }
            case 2059: {
                for(i = 0; i < this.particles.size(); i++) {
                    Particle p = (Particle) this.particles.get(i);
                    if (this.sprite.getImage() != null) {
                        g.drawImageRegion(this.sprite.getImage(), 0, p.frame * this.sprite.frameHeight + 10, this.sprite.frameWidth, 11, 0, cx + p.x, cy + p.y + 5, 33);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Advances the particles or state for the id, then checks expiry, which runs for every id,
     * including those with no animation.
     */
    public final void update() {
        switch(this.effectId) {
            case 1002:
            case 2008:
            case 2010: {
                for(int i = 0; i < this.particles.size(); i++) {
                    Particle p = (Particle) this.particles.get(i);
                    // After Particle.update, a particle that has reached its lifetime snaps back
                    // to its start position with age 0, so these ids loop without adding or
                    // removing particles.
                    p.update();
                    if (p.age >= p.lifetime) {
                        p.age = 0;
                        p.x = p.startX;
                        p.y = p.startY;
                    }
                }
                break;
            }
            case 1019:
            case 1020:
            case 1021:
            case 1022:
            case 1023: {
                for(int i = 0; i < this.particles.size(); i++) {
                    Particle p = (Particle) this.particles.get(i);
                    Particle pp = p;
                    p.x += pp.velocityX;
                    pp.y += pp.velocityY;
                    // A square that has reached y -70 or above is recycled with a fresh position
                    // and size; one starting at y 10 with velocity -4 gets there after 20 updates.
                    if (pp.y <= -70) {
                        if (i < this.maxParticles) {
                            pp.x = MathUtil.randomSymmetric(15);
                            pp.y = 10 - MathUtil.randomInt(40);
                            pp.kind = 1 + MathUtil.randomInt(3);
                        } else {
                            // The following --i makes the loop look at the same index again after
                            // the removal.
                            this.particles.removeAt(i);
                            --i;
                        }
                    }
                }
                break;
            }
            case 1010:
            case 1011:
            case 1012:
            case 1013:
            case 1014: {
                for(int i = 0; i < this.particles.size(); i++) {
                    Particle p = (Particle) this.particles.get(i);
                    Particle pp = p;
                    p.x += pp.velocityX;
                    pp.y += pp.velocityY;
                    // Same recycling at y -90; a particle starting at 10 with velocity -5 reaches
                    // it after 20 updates.
                    if (pp.y <= -90) {
                        if (i < this.maxParticles) {
                            this.resetParticle(pp);
                        } else {
                            this.particles.removeAt(i);
                            --i;
                        }
                    }
                }
                break;
            }
            case 2017: {
                // toggle the state each time the animation reaches its blank step
                if (MainCanvas.frameCounter / this.frameDivisor % (this.sprite.frameCount + 1) == this.sprite.frameCount) {
                    // 2017 starts at state 0, so the first blank step sets it to -1 and the next
                    // one sets it back.
                    if (this.state == -1) {
                        this.state = 0;
                    } else {
                        this.state = -1;
                    }
                }
                break;
            }
            case 2028: 
            case 2032: {
                // tick is incremented before the spawn check, so the first spawn is the y -2
                // particle on the second update, at tick 2.
                ++this.tick;
                // remove kind-1 particles once their lifetime is reached
                for(int i = 0; i < this.particles.size(); i++) {
                    Particle p = (Particle) this.particles.get(i);
                    if (p.kind == 1) {
                        // Only kind-1 particles age here. One with lifetime 8 added at tick 12
                        // reaches age 8 at tick 20 and is removed then, so it survives the updates
                        // of ticks 12 to 19.
                        ++p.age;
                        if (p.age >= p.lifetime) {
                            this.particles.remove(p);
                            --i;
                        }
                    }
                }
                // add a kind-1 particle on every even tick of a 12-tick cycle
                if (this.tick % 12 == 0) {
                    // Spawns climb 6 pixels per step, from y 4 to y -26, while their lifetimes
                    // shrink from 8 to 3, so higher particles vanish sooner.
                    Particle f0 = new Particle();
                    f0.y = 4;
                    f0.frame = 0;
                    f0.kind = 1;
                    f0.lifetime = 8;
                    this.particles.add(f0);
                } else if (this.tick % 12 == 2) {
                    Particle f1 = new Particle();
                    f1.y = -2;
                    f1.frame = 0;
                    f1.kind = 1;
                    f1.lifetime = 7;
                    this.particles.add(f1);
                } else if (this.tick % 12 == 4) {
                    Particle f2 = new Particle();
                    f2.y = -8;
                    f2.frame = 1;
                    f2.kind = 1;
                    f2.lifetime = 6;
                    this.particles.add(f2);
                } else if (this.tick % 12 == 6) {
                    Particle f3 = new Particle();
                    f3.y = -14;
                    f3.frame = 2;
                    f3.kind = 1;
                    f3.lifetime = 5;
                    this.particles.add(f3);
                } else if (this.tick % 12 == 8) {
                    Particle f4 = new Particle();
                    f4.y = -20;
                    f4.frame = 3;
                    f4.kind = 1;
                    f4.lifetime = 4;
                    this.particles.add(f4);
                } else if (this.tick % 12 == 10) {
                    Particle f5 = new Particle();
                    f5.y = -26;
                    f5.frame = 3;
                    f5.kind = 1;
                    f5.lifetime = 3;
                    this.particles.add(f5);
                }
                break;
            }
            case 2054: {
                // tick drives the 2054 sequence: extra bursts at ticks 2, 5 and 8, a kind-1
                // particle at tick 6, and drift from tick 8 onward.
                ++this.tick;
                // Every fifth frame-counter value also adds a burst of ten, independent of tick.
                if (MainCanvas.frameCounter % 5 == 0) {
                    spawnParticles();
                }
                // The origin moves by driftX on each update; once driftX is -25, it shifts 25
                // pixels toward negative x per update, and later spawns follow it.
                this.originX += this.driftX;
                if (this.tick == 6) {
                    Particle base = new Particle(this.originX, this.originY);
                    base.velocityY = 0;
                    base.kind = 1;
                    base.frame = 0;
                    base.lifetime = 10;
                    this.particles.add(base);
                }
                // Set before the particle loop, so the kind-1 particle already gets velocityY -25
                // in this same update.
                if (this.tick == 8) {
                    this.driftX = -25;
                }
                for(int i = 0; i < this.particles.size(); i++) {
                    Particle p = (Particle) this.particles.get(i);
                    p.update();
                    // Kind-1 velocityY is copied from driftX on each update: 0 before tick 8 and
                    // -25 from then on.
                    if (p.kind == 1) {
                        p.velocityY = this.driftX;
                    }
                    // Particles of both kinds are removed when they reach their lifetime, unlike
                    // 1002, 2008 and 2010, which loop.
                    if (p.age >= p.lifetime) {
                        this.particles.remove(p);
                        --i;
                    }
                }
                // Bursts of four at ticks 2, 5 and 8 repeat spawnParticles' setup with a smaller
                // count.
                if (this.tick < 10 && this.tick % 3 == 2) {
                    for(int k = 0; k < 4; k++) {
                        Particle np = new Particle(this.originX + MathUtil.randomSymmetric(20), this.originY - MathUtil.randomInt(30) + 10);
                        np.velocityY = -2 - MathUtil.randomInt(4);
                        np.kind = 0;
                        np.frame = MathUtil.randomInt(this.secondarySprite.frameCount);
                        np.lifetime = MathUtil.randomBetween(12, 20);
                        this.particles.add(np);
                    }
                }
                break;
            }
            case 2059: {
                ++this.tick;
                for(int i = 0; i < this.particles.size(); i++) {
                    Particle p = (Particle) this.particles.get(i);
                    if (p.kind == 1) {
                        ++p.age;
                        if (p.age >= p.lifetime) {
                            this.particles.remove(p);
                            --i;
                        }
                    }
                }
                // Same schedule, frames and lifetimes as 2028 and 2032, but every spawn stays at y
                // 4 instead of climbing.
                if (this.tick % 12 == 0) {
                    Particle f0 = new Particle();
                    f0.y = 4;
                    f0.frame = 0;
                    f0.kind = 1;
                    f0.lifetime = 8;
                    this.particles.add(f0);
                } else if (this.tick % 12 == 2) {
                    Particle f1 = new Particle();
                    f1.y = 4;
                    f1.frame = 0;
                    f1.kind = 1;
                    f1.lifetime = 7;
                    this.particles.add(f1);
                } else if (this.tick % 12 == 4) {
                    Particle f2 = new Particle();
                    f2.y = 4;
                    f2.frame = 1;
                    f2.kind = 1;
                    f2.lifetime = 6;
                    this.particles.add(f2);
                } else if (this.tick % 12 == 6) {
                    Particle f3 = new Particle();
                    f3.y = 4;
                    f3.frame = 2;
                    f3.kind = 1;
                    f3.lifetime = 5;
                    this.particles.add(f3);
                } else if (this.tick % 12 == 8) {
                    Particle f4 = new Particle();
                    f4.y = 4;
                    f4.frame = 3;
                    f4.kind = 1;
                    f4.lifetime = 4;
                    this.particles.add(f4);
                } else if (this.tick % 12 == 10) {
                    Particle f5 = new Particle();
                    f5.y = 4;
                    f5.frame = 3;
                    f5.kind = 1;
                    f5.lifetime = 3;
                    this.particles.add(f5);
                }
                break;
            }
            default:
                break;
        }
        // Uses a strict comparison: with start at 1000 ms and duration 3000, expired is set on the
        // first update where lastTickMillis is above 4000, not at exactly 4000.
        if (MainCanvas.lastTickMillis - this.startTime > this.duration) {
            this.expired = true;
        }
    }

    /**
     * Moves a 1010-1014 particle to a new random spot with one of five frames and sets kind from
     * the id, mapping 1010, 1011, 1012, 1013 and 1014 to 0, 1, 3, 2 and 4. Velocity is left
     * unchanged, and it returns the particle it was given.
     */
    private Particle resetParticle(Particle p) {
        p.frame = MathUtil.randomInt(5);
        p.x = MathUtil.randomSymmetric(15);
        p.y = 10 - MathUtil.randomInt(40);
        if (this.effectId == 1010) { p.kind = 0; }
        else if (this.effectId == 1011) { p.kind = 1; }
        else if (this.effectId == 1012) { p.kind = 3; }
        else if (this.effectId == 1013) { p.kind = 2; }
        else if (this.effectId == 1014) { p.kind = 4; }
        return p;
    }
}
