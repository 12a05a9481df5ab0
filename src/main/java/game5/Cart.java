/*
 * Animates and draws one floating actor with four part icons, an optional animated effect icon, a
 * wake strip and a list of short-lived particles. Each frame, update moves the particles, rocks
 * the sprite and recomputes the sort key; once the respawn cooldown runs out, it takes y from
 * PacketHandler.boatY. draw renders in three passes: front particles and part 0, then parts 1 and
 * 2 with the effect icon and state overlay, then part 3, the wake and layered particles. The
 * static images are shared by every instance and nulled by clears.
 */
package game5;

public final class Cart extends ItemSprite {

    /**
     * A value of -1 means no effect icon; drawDetails draws one only when this is zero or more.
     */
    public short         effectId          = -1;
    /**
     * Set by addParticle and cleared by flushEffects, which moves particles to the front layer
     * only while this is set.
     */
    private boolean     effectsDirty      = true;
    public boolean        visible           = true;
    public boolean        sunk              = false;
    /**
     * Horizontal shift that depends on facing: facing 2 adds it to x, any other facing subtracts
     * it.
     */
    public int          spriteOffset      = 12;

    public static int       baseY             = 12;
    /**
     * Added to 100 to pick the overlay slot in drawDetails; -1 is drawn as 3.
     */
    private byte        animState         = 2;
    public static ScaledImage      icon               = null;
    public static ScaledImage  normalImage      = null;
    public static ScaledImage      burnImage         = null;
    public static ScaledImage altImage          = null;
    public static TileImage  effectSheet       = null;
    public static TileImage  smokeSheet        = null;
    public static TileImage  wakeSheet         = null;
    public static TileImage  splashSheet       = null;
    public static TileImage effectSheetAlt = null;
    public ObjectList2     effects           = new ObjectList2("Boat.vecEff");
    public int          labelX;
    public int          labelY;
    public int          labelTimer;
    public int          labelSpeed;
    /**
     * Part ids for slots 0 to 3; a null array skips every part and overlay draw.
     */
    public short[]      partIds = {0, 1, 2, 3};
    /**
     * Number of updates left before update starts copying PacketHandler.boatY into y; respawn sets
     * it back to 40.
     */
    private int         cooldown          = 40;
    private int         lastFrameTick    = 0;
    /**
     * Current cell of the effect icon's strip, advanced by drawDetails and tied to lastFrameTick.
     */
    private int         frameIndex = 0;

    public static void cinitclone() {
        Cart.baseY = 12;
    }

    /**
     * Facing is reduced to 2 or 0 and x is shifted by spriteOffset: x = 100 gives 112 for facing 2
     * and 88 otherwise.
     */
    public Cart(short actorId, int x, int y, int extra, byte facing) {
        this.width = 100;
        this.height = 70;
        this.sortOffset = -50;
        this.floatStep = 3;
        this.id = actorId;
        this.y = y;
        this.sortY = this.y + this.sortOffset;
        this.bobOffset = 0;
        this.facing = (byte) (facing == 2 ? 2 : 0);
        this.x = x + (facing == 2 ? spriteOffset : -spriteOffset);
        this.type = 1;
        this.refreshEffectId();
    }

    /**
     * Leaves effectId unchanged unless the actor is found with effect info and the current screen
     * is not the no-effect mode.
     */
    public final void refreshEffectId() {
        Actor inst;
        if ((inst = Actor.find((int) this.id, (byte) 0)) != null && inst.effectInfo != null && GameScreen.currentScreen != GameScreen.noEffectMode) {
            this.effectId = (short) inst.effectInfo.id;
        }
    }

    /**
     * Keeps the caller's array itself, so later changes to it show up in drawing.
     */
    public final void setParts(short[] parts, byte state) {
        this.partIds = parts;
        this.animState = state;
    }

    public final void draw(Painter gfx) {
        if (this.visible) {
            this.drawFront(gfx);
            this.drawDetails(gfx);
            this.drawLayer(gfx);
        }
    }

    /**
     * sortY is recomputed last so that depth sorting uses the y just taken from
     * PacketHandler.boatY.
     */
    public final void update() {
        this.updateParticles();
        this.updateBobbing();
        if (this.cooldown <= 0) {
            this.y = PacketHandler.boatY;
        }
        this.sortY = this.y + this.sortOffset;
    }

    /**
     * showLabel reads the new x and y, so it must run after they are set. Resetting the cooldown
     * keeps update from overwriting this y for 40 updates.
     */
    public final void respawn(int x, int y, int offset, byte facing) {
        this.y = y;
        this.bobOffset = offset;
        this.facing = (byte) (facing == 2 ? 2 : 0);
        this.x = x + (facing == 2 ? spriteOffset : -spriteOffset);
        this.showLabel(0, 0);
        this.cooldown = 40;
    }

    /**
     * Draws only particles on layer -1. Each frame is age / delay modulo the sheet's frame count,
     * so age 7 with delay 3 gives frame 2. Kind -1 is drawn at the cart's bow, 37 pixels ahead,
     * rather than at its own position.
     */
    public final void drawFront(Painter gfx) {
        int index;
        for (index = 0; index < this.effects.size(); ++index) {
            final Particle particle;
            if ((particle = (Particle) this.effects.get(index)).layer == -1) {
                if (particle.kind == 2) {
                    Cart.smokeSheet.drawFrame(particle.age / particle.delay % Cart.smokeSheet.frameCount, particle.x, particle.y, particle.dir, 3, gfx);
                }
                else if (particle.kind == -1) {
                    TileImage sheet = Cart.effectSheet;
                    if(Hunt.huntWake){
                    sheet = Cart.effectSheetAlt;
                    }
                    sheet.drawFrame(particle.age / particle.delay % sheet.frameCount, this.x + (this.facing == 2 ? 37 : -37), this.y + this.bobOffset / 2 + Cart.baseY - 3, this.facing, 3, gfx);
                }
                else {
                TileImage sheet = Cart.effectSheet;
                if(Hunt.huntWake){
                sheet = Cart.effectSheetAlt;
                }
                    sheet.drawFrame(particle.age / particle.delay % sheet.frameCount, particle.x, particle.y, particle.dir, 3, gfx);
                }
            }
        }
        if (this.partIds != null) {
            UnitIcon.drawIcon(gfx, this.partIds[0], 0, this.x, this.y, this.bobOffset, this.facing);
        }
    }

    public final void drawDetails(Painter gfx) {
        if (this.partIds != null) {
            UnitIcon.drawIcon(gfx, this.partIds[1], 1, this.x, this.y, this.bobOffset, this.facing);
            UnitIcon.drawIcon(gfx, this.partIds[2], 2, this.x, this.y, this.bobOffset, this.facing);
            SlotLayout layout;
            if (effectId >= 0 && (layout = AssetLoader.loadIcon(effectId)) != null && layout.template != null) {
                final int phase;
                // phase flips between 0 and 1 every 6 frames, so the icon sits at -16/-15 or
                // +16/+15 from x, a one-pixel jitter.
                int offsetX = -(16 - (phase = GameScreen.frameCounter / 6 % 2));
                if (this.facing == 2) {
                    offsetX = 16 - phase;
                }
                // A frame count of -1 means not yet computed; done lazily on first draw.
                if (layout.frameCount == -1) {
                    layout.countFrames();
                }
                if (layout.frameCount <= 1) {
                    gfx.drawImage(layout.template, this.x + offsetX, this.y - 30 - this.bobOffset, 3);
                }
                else {
                    // hold the last frame longer before looping
                    int threshold;
                    // The difference is taken as an absolute value, so a frame counter that jumps
                    // backwards also advances the frame.
                    if (this.frameIndex >= layout.frameCount - 1) {
                        threshold = 15;
                    }
                    else {
                        threshold = 3;
                    }
                    if (MathUtil.abs(GameScreen.frameCounter - this.lastFrameTick) > threshold) {
                        ++this.frameIndex;
                        if (this.frameIndex >= layout.frameCount) {
                            this.frameIndex = 0;
                        }
                        this.lastFrameTick = GameScreen.frameCounter;
                    }
                    // Frames are square cells stacked vertically, so with a cell width of 20,
                    // frame 2 is read from y = 40.
                    gfx.drawRegion(layout.template, 0, this.frameIndex * layout.cellWidth, layout.cellWidth, layout.cellWidth, 0, this.x + offsetX, this.y - 30 - this.bobOffset, 3);
                }
            }
            // The overlay uses slot state + 100, so -1 becomes slot 103.
            byte state = this.animState;
            if (this.animState == -1) {
                state = 3;
            }
            UnitIcon.drawIcon(gfx, (short)0, state + 100, this.x, this.y, this.bobOffset, this.facing);
        }
    }

    /**
     * Draws the fixed 59x39 top-left region of the shared icon, with facing passed as the region
     * transform.
     */
    public final void drawIcon(Painter gfx) {
        gfx.drawRegion(Cart.icon, 0, 0, 59, 39, this.facing, this.x, this.y + Cart.baseY - 6 - this.bobOffset, 33);
    }

    /**
     * The state is 0 unless the day-night state is non-zero, in which case it is the current night
     * level.
     */
    public final void drawLayer(Painter gfx) {
        byte state = 0;
        if (GameScreen.dayNightState != 0) {
            state = GameScreen.nightLevel;
        }
        this.drawBody(gfx, state);
    }

    public final void drawBody(Painter gfx, byte state) {
        if (this.partIds != null) {
            UnitIcon.drawIcon(gfx, this.partIds[3], 3, this.x, this.y, this.bobOffset, this.facing);
        }
        // The 78x12 wake strip alternates between two rows, at y 0 and 12, every 12 frames.
        if (!GameScreen.lowGraphics) {
            if (state == 0) {
                if(Hunt.huntWake){
                // In hunt-wake mode, nothing is drawn while gameData.state is 2.
                if(GameScreen2.gameData.state != 2)
                gfx.drawRegion(Cart.altImage, 0, 12 * (GameScreen.frameCounter / 12 % 2), 78, 12, this.facing, this.x, this.y + Cart.baseY + 2, 3);
                }else{
                gfx.drawRegion(Cart.normalImage, 0, 12 * (GameScreen.frameCounter / 12 % 2), 78, 12, this.facing, this.x, this.y + Cart.baseY + 2, 3);
                }
            }
            else {
                gfx.drawRegion(Cart.burnImage, 0, 12 * (GameScreen.frameCounter / 12 % 2), 78, 12, this.facing, this.x, this.y + Cart.baseY + 2, 3);
            }
        }
        // Layered particles are skipped whenever the state equals the night level, including state
        // 0 with a night level of 0.
        if (state == GameScreen.nightLevel) {
            return;
        }
        for (int index = 0; index < this.effects.size(); ++index) {
            final Particle particle;
            if ((particle = (Particle) this.effects.get(index)).layer >= 0) {
                if (particle.kind == 2) {
                    Cart.smokeSheet.drawFrame(particle.age / particle.delay % Cart.smokeSheet.frameCount, particle.x, particle.y, particle.dir, 3, gfx);
                }
                else if (particle.kind == -1) {
                    TileImage sheet = Cart.effectSheet;
                    if(Hunt.huntWake){
                    sheet = Cart.effectSheetAlt;
                    }
                    sheet.drawFrame(particle.age / particle.delay % sheet.frameCount, this.x + (this.facing == 2 ? 37 : -37), this.y + this.bobOffset / 2 + Cart.baseY - 3, this.facing, 3, gfx);
                }
                else {
                TileImage sheet = Cart.effectSheet;
                if(Hunt.huntWake){
                sheet = Cart.effectSheetAlt;
                }
                    sheet.drawFrame(particle.age / particle.delay % sheet.frameCount, particle.x, particle.y, particle.dir, 3, gfx);
                }
            }
        }
    }

    /**
     * Each particle moves by vx and ages by one, and is removed once its age reaches its lifetime.
     * The cooldown also counts down here and stops at zero.
     */
    public final void updateParticles() {
        for (int index = 0; index < this.effects.size(); ++index) {
            final Particle particle = (Particle) this.effects.get(index);
            particle.x += particle.vx;
            ++particle.age;
            if (particle.age >= particle.lifetime) {
                this.effects.remove(particle);
            }
        }
        if (this.cooldown > 0) {
            --this.cooldown;
        }
    }

    /**
     * There is a 1-in-40 chance each update of picking a random direction. The bounds reverse the
     * step above 0 or below -30, so the offset stays between -33 and 3 once inside that range.
     * Integer division by 10 then gives a bob of -3 to 0; for example, -17 gives -1.
     */
    public final void updateBobbing() {
        if (MathUtil.randomInt(40) == 0) {
            if (MathUtil.randomInt(2) == 0) {
                this.floatStep = 3;
            }
            else {
                this.floatStep = -3;
            }
        }
        if (this.floatOffset > 0 && this.floatStep > 0) {
            this.floatStep = -3;
        }
        else if (this.floatOffset < -30 && this.floatStep < 0) {
            this.floatStep = 3;
        }
        this.floatOffset += this.floatStep;
        this.bobOffset = this.floatOffset / 10;
    }

    /**
     * Marks the list dirty even when low graphics skips creating the particle. The lifetime is 7
     * times the delay, so every particle plays 7 frame steps; delay 2 lasts 14 updates.
     */
    public final void addParticle(final int x, final int y, final int kind, final byte frame, final int speed) {
        this.effectsDirty = true;
        if (!GameScreen.lowGraphics) {
            final Particle particle;
            (particle = new Particle()).kind = kind;
            if (kind == -1) {
                particle.x = this.x;
                particle.y = this.y;
                particle.vx = speed;
                particle.delay = 3;
            }
            else if (kind == 0) {
                // Kind 0 starts a random 20 to 48 pixels ahead of x in the facing direction.
                final int dx = MathUtil.randomBetween(20, 48);
                particle.x = x + (this.facing == 2 ? dx : (-dx));
                particle.y = y + Cart.baseY - 3 + this.bobOffset / 2;
                particle.vx = speed;
                particle.delay = 2;
            }
            else if (kind == 1) {
                final int jitter = MathUtil.randomSpread(30);
                particle.x = x + (this.facing == 2 ? spriteOffset : (-spriteOffset)) + jitter;
                particle.y = y + Cart.baseY - 3 + this.bobOffset / 2;
                particle.vx = speed;
                particle.delay = 3;
            }
            else if (kind == 2) {
                particle.x = x + (this.facing == 2 ? spriteOffset : (-spriteOffset));
                particle.y = y + Cart.baseY - 4 + this.bobOffset / 2;
                particle.vx = speed;
                particle.delay = 3;
                // Only kind 2 is placed on the front layer here.
                particle.layer = -1;
            }
            particle.dir = frame;
            particle.lifetime = 7 * particle.delay;
            this.effects.add(particle);
        }
    }

    /**
     * Moves every particle to the front pass, but only if one was added since the last flush.
     */
    public final void flushEffects() {
        if (this.effectsDirty) {
            for (int index = 0; index < this.effects.size(); ++index) {
                final Particle particle;
                (particle = (Particle) this.effects.get(index)).layer = -1;
            }
        }
        this.effectsDirty = false;
    }

    public final void showLabel(final int offsetX, final int offsetY) {
        // The offset works out to x - 32 for facing 2 and x - 28 otherwise; for example, x = 100
        // facing 2 gives 68 plus offsetX.
        int labelX = this.x - (this.facing == 2 ? (spriteOffset - 10) : (-spriteOffset + 10)) - 30;
        labelX += offsetX;
        this.labelX = labelX;
        this.labelTimer = 60;
        this.labelY = this.y + offsetY;
        this.labelSpeed = 8;
    }

    public final void showWideLabel() {
        // Works out to x - 17 for facing 2 and x - 11 otherwise, with a longer timer and faster
        // speed than showLabel.
        this.labelX = this.x - (this.facing == 2 ? (spriteOffset - 15) : (-spriteOffset + 15)) - 14;
        this.labelTimer = 90;
        this.labelY = this.y - 6;
        this.labelSpeed = 12;
    }

    public final boolean isOnScreen() {
        // Tests a width-wide box centred on x + offsetX, whose bottom is at y + bobOffset + 10,
        // against the active screen's camera rectangle of screen size.
        return this.x + this.offsetX + this.width / 2 >= BaseScreen.activeScreen.x && this.x + this.offsetX - this.width / 2 <= BaseScreen.activeScreen.x + Screen.screenWidth && this.y + this.bobOffset + 10 >= BaseScreen.activeScreen.y && this.y + this.bobOffset + 10 - this.height <= BaseScreen.activeScreen.y + Screen.screenHeight;
    }

    /**
     * cinitclone restores only baseY, so the images must be set again before any draw.
     */
    public static void clears() {
        Cart.baseY = 0;
        Cart.icon = null;
        Cart.normalImage = null;
        Cart.burnImage = null;
        Cart.altImage = null;
        Cart.effectSheet = null;
        Cart.smokeSheet = null;
        Cart.wakeSheet = null;
        Cart.splashSheet = null;
        Cart.effectSheetAlt = null;
    }

    static {
    	Static.regClass(58);
    	cinitclone();
    }
}
