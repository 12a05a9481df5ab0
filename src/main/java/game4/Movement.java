/*
 * Animates and draws a bobbing sprite stack tied to an actor. update() moves and ages the
 * particles, counts down a cooldown, randomizes a vertical bob and refreshes the depth-sort key.
 * draw() paints in layers: back particles, part sprites, the actor's icon, an overlay, then the
 * hull strip and front particles. Particles live in the effects list, and a state of -1 decides
 * which pass draws them. moveTo repositions the object and restarts the 40-tick cooldown; the
 * static sprite sets are shared by every instance and are nulled by clears().
 */
package game4;

public final class Movement extends ScreenObject {

    /**
     * Icon id taken from the actor's vehicle; drawAnimation draws no icon while it is negative.
     */
    public short spriteId2 = -1;
    public ObjectList effects = new ObjectList("Boat.vecEff");
    public int labelX;
    public int labelY;
    public int labelDuration;
    public int labelSize;
    /**
     * Lets hideEffects push particles to the back pass only once until spawnEffect is called
     * again.
     */
    private boolean emitting = true;
    /**
     * When false, draw() paints nothing.
     */
    public boolean active3 = true;
    public boolean paused = false;
    /**
     * Horizontal shift toward the facing side used for placement, particles and labels.
     */
    public int halfWidth = 12;
    /**
     * Shared vertical shift added to hull, particle and boat-image positions; 12 after class load,
     * 0 after clears().
     */
    public static int yOffset;
    public static SpriteImage boatImage;
    public static SpriteImage hullImage;
    public static SpriteImage alertImage;
    public static SpriteImage altImage;
    public static AnimatedImage effectSprites;
    public static AnimatedImage smokeSprites;
    public static AnimatedImage splashSprites;
    public static AnimatedImage bubbleSprites;
    public static AnimatedImage altEffectSprites;
    /**
     * Part sprite indices for layers 0 to 3, read by drawEffects, drawAnimation and
     * drawBodyLayers; null skips every part draw.
     */
    public short[] parts = new short[]{0, 1, 2, 3};
    /**
     * Picks the overlay layer drawn as mode + 100; -1 is drawn as layer 103.
     */
    private byte mode = 2;
    /**
     * Counted down once per updateEffects call and set back to 40 by moveTo.
     */
    private int cooldown = 40;
    /**
     * Frame counter at the last icon frame advance, paired with the icon frame index below.
     */
    private int lastFrameTick = 0;
    private int frameIndex = 0;


    static {
        Static.regClass(58);
        cinitclone();
    }

    public static void cinitclone() {
        yOffset = 12;
    }

    /**
     * Dir 2 is kept as facing 2 and any other value becomes 0; with x 100, dir 2 puts posX at 112,
     * otherwise at 88.
     */
    public Movement(short actorid, int x, int y, int boatid, byte dir) {
        width = 100;
        height = 70;
        sortOffset = -50;
        bobSpeed = 3;
        actorId = actorid;
        posY = y;
        sortY = this.posY + this.sortOffset;
        bobOffset = 0;
        facing = (byte) (dir == 2 ? 2 : 0);
        posX = x + (dir == 2 ? halfWidth : -halfWidth);
        type = 1;
        refreshSprite();
    }

    /**
     * Copies the vehicle's icon id only when the actor is found, has a vehicle and the current
     * world is not excludedWorld; otherwise spriteId2 keeps its old value.
     */
    public final void refreshSprite() {
        Actor actor;
        if ((actor = Actor.find((int) actorId, (byte) 0)) != null && actor.vehicle != null && MainCanvas.currentWorld != MainCanvas.excludedWorld) {
            spriteId2 = actor.vehicle.iconId;
        }
    }

    /**
     * Keeps the caller's array reference, so later changes to its contents show up in drawing.
     */
    public final void setParts(short[] parts, byte offset) {
        this.parts = parts;
        this.mode = offset;
    }

    /**
     * The call order sets the layering: back particles first, hull and front particles last.
     */
    public final void draw(ScreenGraphics graphics) {
        if (active3) {
            drawEffects(graphics);
            drawAnimation(graphics);
            drawHull(graphics);
        }
    }

    public final void update() {
        updateEffects();
        updateBob();
        // After each moveTo this stays off for 40 updates, until the cooldown reaches 0.
        if (cooldown <= 0) {
            Movement self = this;
            posY = PacketHandler.pendingCount;
        }

        // Recomputed every tick so depth sorting follows any change to posY.
        this.sortY = this.posY + this.sortOffset;
    }

    /**
     * Uses the constructor's placement rule, then resets the label to its default spot and
     * restarts the cooldown.
     */
    public final void moveTo(int x, int y, int yOffset, byte dir) {
        this.posY = y;
        this.bobOffset = yOffset;
        this.facing = (byte) (dir == 2 ? 2 : 0);
        this.posX = x + (dir == 2 ? halfWidth : -halfWidth);
        setLabel(0, 0);
        cooldown = 40;
    }

    /**
     * Only particles with state -1 are drawn here, behind the body; drawBodyLayers draws the
     * others in front.
     */
    public final void drawEffects(ScreenGraphics graphics) {
        for (int i = 0; i < effects.size(); i++) {
            Particle eff;
            if ((eff = (Particle) effects.get(i)).state == -1) {
                if (eff.kind == 2) {
                    // The frame is age / frameDelay wrapped by the sheet's frame count; age 7,
                    // delay 2 on a 4-frame sheet gives frame 3.
                    smokeSprites.drawFrame(eff.age / eff.frameDelay % smokeSprites.frameCount, eff.x, eff.y, eff.facing, 3, graphics);
                } else if (eff.kind == -1) {
                    // Kind -1 ignores the particle's own position and draws 37 pixels toward the
                    // facing side of the current posX, so it moves with the object.
                    AnimatedImage af = effectSprites;
                    if (Music.altStyle) {
                        af = altEffectSprites;
                    }

                    af.drawFrame(eff.age / eff.frameDelay % af.frameCount, posX + (facing == 2 ? 37 : -37),
                            posY + bobOffset / 2 + yOffset - 3, facing, 3, graphics);
                } else {
                    AnimatedImage af = effectSprites;
                    if (Music.altStyle) {
                        af = altEffectSprites;
                    }

                    af.drawFrame(eff.age / eff.frameDelay % af.frameCount, eff.x, eff.y, eff.facing, 3, graphics);
                }
            }
        }

        // Part layer 0 goes on top of the back particles.
        if (parts != null) {
            ShopItem.drawEffect(graphics, parts[0], 0, posX, posY, bobOffset, facing);
        }
    }

    public final void drawAnimation(ScreenGraphics graphics) {
        short spriteId = this.spriteId2;
        ScreenGraphics graphics2 = graphics;
        Movement self = this;
        if (self.parts != null) {
            ShopItem.drawEffect(graphics2, self.parts[1], 1, self.posX, self.posY, self.bobOffset, self.facing);
            ShopItem.drawEffect(graphics2, self.parts[2], 2, self.posX, self.posY, self.bobOffset, self.facing);
            ScrollMetrics metrics;
            // The icon needs a non-negative id and a cached image with a source.
            if (spriteId >= 0 && (metrics = ImageCache.get(spriteId)) != null && metrics.source != null) {
                // blink flips between 0 and 1 every 6 frames, so the icon sits 16 or 15 pixels to
                // the facing side.
                int blink = MainCanvas.frameCounter / 6 % 2;
                int iconOffsetX = -(16 - blink);
                if (self.facing == 2) {
                    iconOffsetX = 16 - blink;
                }

                // A step of -1 is resolved through recalcStep before the frame count is used.
                if (metrics.step == -1) {
                    metrics.recalcStep();
                }

                // With one frame or fewer the whole image is drawn; otherwise the source is a
                // vertical strip of square frames of side visibleCount.
                if (metrics.step <= 1) {
                    graphics2.drawImage(metrics.source, self.posX + iconOffsetX, self.posY - 30 - self.bobOffset, 3);
                } else {
                    // the last frame is held longer than the others
                    int frameDelay = 3;
                    if (self.frameIndex >= metrics.step - 1) {
                        frameDelay = 15;
                    }

                    // A frame advances only when more than frameDelay ticks have passed; with step
                    // 4, frames 0 to 2 each show for 4 ticks and frame 3 for 16.
                    if (MathUtil.abs(MainCanvas.frameCounter - self.lastFrameTick) > frameDelay) {
                        self.frameIndex++;
                        if (self.frameIndex >= metrics.step) {
                            self.frameIndex = 0;
                        }

                        self.lastFrameTick = MainCanvas.frameCounter;
                    }

                    // Frame n starts at y = n * visibleCount, so frame 2 of 24-pixel frames starts
                    // at y 48.
                    graphics2.drawImageRegion(metrics.source, 0, self.frameIndex * metrics.visibleCount,
                            metrics.visibleCount, metrics.visibleCount, 0, self.posX + iconOffsetX, self.posY - 30 - self.bobOffset, 3);
                }
            }

            byte part = self.mode;
            if (self.mode == -1) {
                part = 3;
            }

            ShopItem.drawEffect(graphics2, (short) 0, part + 100, self.posX, self.posY, self.bobOffset, self.facing);
        }
    }

    /**
     * draw() never calls this; it copies the 59x39 top-left region of boatImage, mirrored by
     * facing and lifted by bobOffset.
     */
    public final void drawBoatImage(ScreenGraphics graphics) {
        graphics.drawImageRegion(boatImage, 0, 0, 59, 39, facing, posX, posY + yOffset - 6 - bobOffset, 33);
    }

    public final void drawHull(ScreenGraphics graphics) {
        // Layer 0 normally, and dayTimeDefault while a time event is active.
        byte layer = 0;
        if (MainCanvas.timeEvent != null && MainCanvas.timeEvent.active) {
            layer = MainCanvas.dayTimeDefault;
        }

        drawBodyLayers(graphics, layer);
    }

    /**
     * A layer of 0 selects the hull or alternate strip and any other value the alert strip; front
     * particles are drawn only when the layer differs from dayTimeDefault.
     */
    public final void drawBodyLayers(ScreenGraphics graphics, byte aux) {
        if (parts != null) {
            ShopItem.drawEffect(graphics, parts[3], 3, posX, posY, bobOffset, facing);
        }

        // Each 78x12 strip has two rows, and frameCounter / 12 % 2 alternates them every 12
        // frames: frame 13 shows the row at y 12, frame 30 the row at y 0.
        if (!MainCanvas.lowGraphics) {
            byte layer = aux;
            ScreenGraphics target = graphics;
            Movement self = this;
            if (layer == 0) {
                if (Music.altStyle) {
                    // In the alternate style the strip is left out while the local player's state
                    // is 2.
                    if (GameScreen.localPlayer.state != 2) {
                        target.drawImageRegion(altImage, 0, 12 * (MainCanvas.frameCounter / 12 % 2), 78, 12, self.facing,
                                self.posX, self.posY + yOffset + 2, 3);
                    }
                } else {
                    target.drawImageRegion(hullImage, 0, 12 * (MainCanvas.frameCounter / 12 % 2), 78, 12, self.facing,
                            self.posX, self.posY + yOffset + 2, 3);
                }
            } else {
                target.drawImageRegion(alertImage, 0, 12 * (MainCanvas.frameCounter / 12 % 2), 78, 12, self.facing,
                        self.posX, self.posY + yOffset + 2, 3);
            }
        }

        if (aux != MainCanvas.dayTimeDefault) {
            for (int i = 0; i < effects.size(); i++) {
                Particle particle;
                // Front pass: particles whose state is 0 or more, with the same three draw rules
                // as drawEffects.
                if ((particle = (Particle) effects.get(i)).state >= 0) {
                    if (particle.kind == 2) {
                        smokeSprites.drawFrame(particle.age / particle.frameDelay % smokeSprites.frameCount, particle.x, particle.y, particle.facing, 3,
                                graphics);
                    } else if (particle.kind == -1) {
                        AnimatedImage sprites = effectSprites;
                        if (Music.altStyle) {
                            sprites = altEffectSprites;
                        }

                        sprites.drawFrame(particle.age / particle.frameDelay % sprites.frameCount, posX + (facing == 2 ? 37 : -37),
                                posY + bobOffset / 2 + yOffset - 3, facing, 3, graphics);
                    } else {
                        AnimatedImage sprites = effectSprites;
                        if (Music.altStyle) {
                            sprites = altEffectSprites;
                        }

                        sprites.drawFrame(particle.age / particle.frameDelay % sprites.frameCount, particle.x, particle.y, particle.facing, 3, graphics);
                    }
                }
            }
        }
    }


    /**
     * Each particle moves by speedX and ages one tick, and is removed once its age reaches its
     * lifetime.
     */
    public final void updateEffects() {
        int i;
        Particle particle;
        for (i = 0; i < effects.size(); ++i) {
            particle = (Particle) effects.get(i);
            particle.x += particle.speedX;
            ++particle.age;
            if (particle.age >= particle.lifetime) {
                effects.remove(particle);
            }
        }

        if (cooldown > 0) {
            --cooldown;
        }
    }

    /**
     * Starting in range, bobPhase stays between -33 and 3 in steps of 3, reversing at the limits
     * and at random about once in 40 ticks. bobOffset = bobPhase / 10 therefore runs from -3 to 0.
     */
    public final void updateBob() {
        if (MathUtil.randomInt(40) == 0) {
            if (MathUtil.randomInt(2) == 0) {
                this.bobSpeed = 3;
            } else {
                this.bobSpeed = -3;
            }
        }

        if (this.bobPhase > 0 && this.bobSpeed > 0) {
            this.bobSpeed = -3;
        } else if (this.bobPhase < -30 && this.bobSpeed < 0) {
            this.bobSpeed = 3;
        }

        this.bobPhase += this.bobSpeed;
        this.bobOffset = this.bobPhase / 10;
    }

    /**
     * Low-graphics mode adds no particle but still re-enables emitting. frameStart becomes the
     * particle's mirroring, and the lifetime is seven frame delays: 14 ticks for kind 0 and 21 for
     * kinds -1, 1 and 2.
     */
    public final void spawnEffect(int x, int y, int effectType, byte frameStart, int speed) {
        emitting = true;
        if (!MainCanvas.lowGraphics) {
            Particle particle;
            particle = new Particle();
            particle.kind = effectType;
            if (effectType == -1) {
                particle.x = posX;
                particle.y = posY;
                particle.speedX = speed;
                particle.frameDelay = 3;
            } else if (effectType == 0) {
                // Kind 0 starts a random 20 to 48 pixels toward the facing side.
                int offset = MathUtil.randomRange(20, 48);
                particle.x = x + (facing == 2 ? offset : -offset);
                particle.y = y + yOffset - 3 + bobOffset / 2;
                particle.speedX = speed;
                particle.frameDelay = 2;
            } else if (effectType == 1) {
                int spread = MathUtil.randomSpread(30);
                particle.x = x + (facing == 2 ? halfWidth : -halfWidth) + spread;
                particle.y = y + yOffset - 3 + bobOffset / 2;
                particle.speedX = speed;
                particle.frameDelay = 3;
            } else if (effectType == 2) {
                particle.x = x + (facing == 2 ? halfWidth : -halfWidth);
                particle.y = y + yOffset - 4 + bobOffset / 2;
                particle.speedX = speed;
                particle.frameDelay = 3;
                // Kind 2 starts in the back pass.
                particle.state = -1;
            }

            particle.facing = frameStart;
            particle.lifetime = 7 * particle.frameDelay;
            effects.add(particle);
        }
    }

    /**
     * Moves every live particle to the back pass drawn by drawEffects; repeat calls do nothing
     * until spawnEffect sets emitting again.
     */
    public final void hideEffects() {
        if (emitting) {
            for (int i = 0; i < effects.size(); i++) {
                final Particle particle = (Particle) effects.get(i);
                particle.state = -1;
            }
        }
        this.emitting = false;
    }

    public final void setLabel(int dx, int dy) {
        // With facing 2 and halfWidth 12, labelX is posX - 32 + dx; otherwise it is posX - 28 +
        // dx.
        this.labelX = this.posX - (facing == 2 ? halfWidth - 10 : -halfWidth + 10) - 30 + dx;
        this.labelDuration = 60;
        this.labelY = this.posY + dy;
        this.labelSize = 8;
    }

    public final void setAltLabel() {
        // With facing 2, labelX is posX - 11; otherwise it is posX - 17.
        this.labelX = this.posX - (facing == 2 ? halfWidth - 15 : -halfWidth + 15) - 14;
        this.labelDuration = 90;
        this.labelY = this.posY - 6;
        this.labelSize = 12;
    }

    /**
     * The box is width wide, centred on posX + offsetX, and reaches height upward from posY +
     * bobOffset + 10; it is on screen when it overlaps the view at sharedState of screen size.
     */
    public final boolean isOnScreen() {
        return this.posX + this.offsetX + this.width / 2 >= BasePanel2.sharedState.x
                && this.posX + this.offsetX - this.width / 2 <= BasePanel2.sharedState.x + Screen.screenWidth
                && this.posY + this.bobOffset + 10 >= BasePanel2.sharedState.y
                && this.posY + this.bobOffset + 10 - this.height <= BasePanel2.sharedState.y + Screen.screenHeight;
    }

    public static void clears() {
        yOffset = 0;
        boatImage = null;
        hullImage = null;
        alertImage = null;
        altImage = null;
        effectSprites = null;
        smokeSprites = null;
        splashSprites = null;
        bubbleSprites = null;
        altEffectSprites = null;
    }
}
