/*
 * Simulates an item lying on the ground. The item is first tossed or thrown into place, then later
 * either expires or flies toward a picker or a fixed screen point. Both constructors clamp the
 * spawn point to at least 48 px inside the map and set a starting velocity and tick count.
 * update() moves the item for waitFrames ticks, then starts a chase with a fixed step count once
 * followTarget or anchor is set, and marks it finished when the chase ends or lifeSeconds pass.
 * draw() chooses an image by type through selectImage and builds an animation on first use with
 * loadAnimation. trigger() either sends a pickup request or shows a prompt and finishes the item.
 */
package game6;

public final class DroppedItem extends Actor {

    /**
     * Game.now at construction, in milliseconds; update() divides the age by 1000 and compares it
     * with lifeSeconds.
     */
    private long createdAt;
    /**
     * Chase ticks taken so far; the chase ends once this reaches totalSteps.
     */
    private int elapsed;
    public int slot;
    public byte kind;
    private int totalSteps;
    /**
     * Set when flying to the anchor; posX is then in screen space, so draw() adds the camera x
     * back through drawAt.
     */
    private boolean screenRelative;
    private boolean chasing;
    /**
     * 0 for the tossed constructor and 1 for the targeted one; only mode 0 adds gravity of 2 to
     * velY each tick.
     */
    private byte mode;
    private Sprite animation;
    /**
     * Makes loadAnimation run once per item, whether or not the image turns out to be a strip.
     */
    private boolean imageReady;
    /**
     * Ticks of initial motion left; the shadow is drawn and the chase can start only when this is
     * 0 or less.
     */
    private int waitFrames;
    /**
     * Image returned for type 99; clears() drops it.
     */
    public static SpriteFrame sharedImage;
    /**
     * Ticks since a pickup request; after 41 ticks pickupPending is cleared.
     */
    private int idleTicks;

    /**
     * Tossed drop: velY starts upward and gravity bends it back. For example, velY -6 with
     * waitFrames 5 moves the item by -6, -4, -2, 0, +2, which leaves it 10 px above the spawn
     * point.
     */
    public DroppedItem(short id, byte type, String name, int x, int y, short item, byte colour) {
        this.screenRelative = false;
        this.animation = null;
        this.imageReady = false;
        this.netId = id;
        this.type = type;
        this.name = name;
        // Clamp example: on an 800 px wide map, x 10 becomes 48 and x 790 becomes 752.
        if (x < 48) {
            x = 48;
        }
        if (x > Game.map.width - 48) {
            x = Game.map.width - 48;
        }
        if (y < 48) {
            y = 48;
        }
        if (y > Game.map.height - 48) {
            y = Game.map.height - 48;
        }
        this.posX = x;
        this.posY = y;
        this.itemId = item;
        this.tint = colour;
        this.spriteHeight = -1;
        this.spriteWidth = -1;
        this.velX = MathUtil.randomSigned(1, 5);
        this.velY = -MathUtil.randomBetween(3, 10);
        this.waitFrames = MathUtil.randomBetween(5, 12);
        this.stepDivisor = 16;
        this.wobbleStep = 4;
        this.labelOffset = 0;
        // Lowers the shadow by 20 px for these two type 4 items; draw() also skips their names.
        if (this.type == 4 && (item == 10 || item == 286)) {
            this.labelOffset = 20;
        }
        this.createdAt = Game.now;
        this.lifeSeconds = 60;
        this.pickupPending = false;
        this.mode = 0;
    }

    /**
     * Thrown drop: moves in a straight line toward the target for a fixed number of ticks, with no
     * gravity because mode is 1.
     */
    public DroppedItem(short id, byte type, String name, int x, int y, short item, byte colour, int targetX, int targetY) {
        this.screenRelative = false;
        this.animation = null;
        this.imageReady = false;
        this.netId = id;
        this.type = type;
        this.name = name;
        if (x < 48) {
            x = 48;
        }
        if (x > Game.map.width - 48) {
            x = Game.map.width - 48;
        }
        if (y < 48) {
            y = 48;
        }
        if (y > Game.map.height - 48) {
            y = Game.map.height - 48;
        }
        this.posX = x;
        this.posY = y;
        this.itemId = item;
        this.tint = colour;
        this.spriteHeight = -1;
        this.spriteWidth = -1;
        this.stepDivisor = 8;
        this.createdAt = Game.now;
        this.lifeSeconds = 60;
        this.pickupPending = false;
        this.mode = 1;
        // fly in a straight line from the spawn point to the given target
        int dy = targetY - y;
        int dx = targetX - x;
        if (dy == 0) {
            dy = 1;
        }
        if (dx == 0) {
            dx = 1;
        }
        int steps;
        int d = Actor.distance(dx, dy);
        // Steps are the distance divided by 8, with a minimum of 1. If distance returns 100 for dx
        // 80 and dy 60, steps is 12 and the velocity is (6, 5), so integer division stops the item
        // at (72, 60).
        if ((steps = d / this.stepDivisor) == 0) {
            steps = 1;
        }
        int sx = dx / steps;
        int sy = dy / steps;
        if (MathUtil.abs(sx) > MathUtil.abs(dx)) {
            sx = dx;
        }
        if (MathUtil.abs(sy) > MathUtil.abs(dy)) {
            sy = dy;
        }
        // update() applies the velocity for exactly this many ticks.
        this.waitFrames = steps;
        this.velX = sx;
        this.velY = sy;
    }

    @Override
    public final void draw(Graphics2 g) {
        // After an anchor flight, posX is a screen coordinate, so the camera x is added back to
        // it.
        if (this.screenRelative) {
            this.drawAt(g, Camera2.instance.x + this.posX, this.posY);
            return;
        }
        SpriteFrame image = this.selectImage();
        if (!this.imageReady) {
            this.loadAnimation(image);
        }
        if (image != null && image.image != null) {
            // A value of -1 marks a size not yet measured. loadAnimation has usually set
            // spriteHeight before this point.
            if (this.spriteWidth < 0) {
                this.spriteWidth = Image2.getWidth(image.image.raw);
            }
            if (this.spriteHeight < 0) {
                this.spriteHeight = Image2.getHeight(image.image.raw);
            }
            int y_height = this.posY;
            // The shadow appears only after the toss ends and rises with wobble/10.
            if (this.waitFrames <= 0) {
                g.drawImage(Draw.itemShadow, this.posX, y_height - this.wobble / 10 - 4 + this.labelOffset, 33);
            }
            if (this.animation != null) {
                // Advances one frame every 3 ticks and wraps on frameCount.
                int frameIdx = Game.tick / 3 % this.animation.frameCount;
                this.animation.drawFrame(frameIdx > this.animation.frameCount - 1 ? 0 : frameIdx, this.posX, this.posY, 0, 3, g);
            } else {
                // bob() keeps wobble at about -52..4, so wobble/10 crops up to 5 px off the bottom
                // of the image, which makes the item look sunk.
                if (this.wobble / 10 != 0) {
                    g.drawRegion(image.image, 0, 0, this.spriteWidth, this.spriteHeight + this.wobble / 10, 0, this.posX, y_height, 33);
                } else {
                    g.drawImage(image.image, this.posX, y_height, 33);
                }
            }
        }
        // In mode 1, names are drawn in the tint only for type 3 and in colour 0 otherwise. Other
        // modes show only the countdown.
        if (Chat.displayMode == 1) {
            if (this.type != 4 || (this.itemId != 10 && this.itemId != 286)) {
                byte iColor = 0;
                if (this.type == 3) {
                    iColor = this.tint;
                }
                this.drawNameBar(g, iColor, 0);
            }
        } else if (this.count > 0) {
            Draw.drawTextBordered(g, "( " + this.count + " )", this.posX, this.posY - this.nameOffset - this.spriteHeight - 18, 2, 6, 7);
        }
    }

    /**
     * Draws at the given screen point, centred with anchor 3, and is used for screen-relative
     * items.
     */
    public final void drawAt(Graphics2 g, int x, int y) {
        SpriteFrame image = this.selectImage();
        if (image != null && image.image != null) {
            if (!this.imageReady) {
                this.loadAnimation(image);
            }
            if (this.animation != null) {
                int frameIdx = Game.tick / 3 % this.animation.frameCount;
                this.animation.drawFrame(frameIdx > this.animation.frameCount - 1 ? 0 : frameIdx, x, y, 0, 3, g);
            } else {
                if (this.spriteHeight == 0) {
                    this.spriteHeight = Image2.getHeight(image.image.raw);
                }
                g.drawImage(image.image, x, y, 3);
            }
        }
    }

    // tall images are vertical strips of square frames and get animated
    private void loadAnimation(SpriteFrame image) {
        if (image == null || image.image == null) {
            return;
        }
        int frameWidth = Image2.getWidth(image.image.raw);
        int frameHeight = Image2.getHeight(image.image.raw);
        // A strip is animated when its height is at least twice its width. A 32x96 image becomes
        // 32x32 frames; a 32x48 image stays static.
        if (frameHeight / 2 >= frameWidth) {
            this.animation = new Sprite(image.image, frameWidth, frameWidth);
        }
        this.imageReady = true;
        // Frames are square, so the frame width doubles as the height used to place the labels.
        this.spriteHeight = frameWidth;
    }

    @Override
    public final void drawNameBar(Graphics2 g, byte theColour, int index) {
        if (GameScreen.isLayerHidden((byte) 0)) {
            return;
        }
        if (index == 0) {
            Draw.fontFor(this.tint).drawString(g, this.name, this.posX, this.posY - this.nameOffset - this.spriteHeight - 18, 2);
        }
        if (this.count > 0) {
            Draw.drawTextBordered(g, "( " + this.count + " )", this.posX, this.posY - this.nameOffset - this.spriteHeight - 28, 2, 6, 7);
            Draw.drawTextBordered(g, this.subtitle, this.posX, this.posY - this.nameOffset - this.spriteHeight - 38, 2, 5, 7);
        }
    }

    /**
     * Maps the type code to a resource table. A negative itemId or an unlisted type returns null,
     * and draw() then skips the image.
     */
    private SpriteFrame selectImage() {
        if (this.itemId < 0) {
            return null;
        }
        if (this.type == 99) {
            return sharedImage;
        }
        if (this.type == 3) {
            return Resources.load(this.itemId, Resources.equipImages, (short) 3000);
        }
        if (this.type == 4) {
            return Resources.load(this.itemId, Resources.itemImages, (short) 2000);
        }
        if (this.type == 5) {
            return Resources.load(this.itemId, Resources.materialImages, (short) 6000);
        }
        if (this.type == 7) {
            return Resources.load(this.itemId, Resources.extraImages, (short) 6500);
        }
        if (this.type == 109) {
            return Resources.load(this.itemId, Resources.mountImages, (short) 23000);
        }
        if (this.type == 105) {
            return Resources.load(this.itemId, Resources.costumeImages, (short) 20000);
        }
        return null;
    }

    public final void drawLabel(Graphics2 g, int x, int y) {
        Draw.drawText(g, this.name, x + 48, y, 1, this.tint);
    }

    @Override
    public final void update() {
        if (finished) {
            return;
        }
        // initial toss; dropped items fall under gravity
        if (this.waitFrames > 0) {
            this.posX += this.velX;
            this.posY += this.velY;
            if (this.mode == 0) {
                this.velY += 2;
            }
            --this.waitFrames;
        }
        // This runs on every tick where waitFrames is 0, not only on the first one.
        if (this.waitFrames == 0 && GameScreen.mode == 8) {
            HudPanel.setVisible(false);
        }
        // The chase uses the velocity fixed at setup and does not retarget, so a moving picker can
        // be missed before totalSteps ends it.
        if (this.chasing) {
            ++this.elapsed;
            this.posX += this.velX;
            this.posY += this.velY;
            if (this.elapsed >= this.totalSteps) {
                this.finished = true;
            }
        } else if (this.waitFrames <= 0) {
            if (this.waitFrames == 0) {
                // Tossed items start with divisor 16; 8 makes the chase about 8 px of distance per
                // tick.
                this.stepDivisor = 8;
            }
            // fly to the centre of the picking actor
            if (this.followTarget != null) {
                // Aims at the vertical middle of the picker's sprite.
                this.targetX = this.followTarget.posX;
                this.targetY = this.followTarget.posY - this.followTarget.spriteHeight / 2;
                int vx = this.targetX - this.posX;
                int vy = this.targetY - this.posY;
                if (vy == 0) {
                    vy = 1;
                }
                if (vx == 0) {
                    vx = 1;
                }
                int steps;
                int d = Actor.distance(vx, vy);
                if ((steps = d / this.stepDivisor) == 0) {
                    steps = 1;
                }
                this.velX = vx / steps;
                this.velY = vy / steps;
                if (MathUtil.abs(this.velX) > MathUtil.abs(vx)) {
                    this.velX = vx;
                }
                if (MathUtil.abs(this.velY) > MathUtil.abs(vy)) {
                    this.velY = vy;
                }
                this.elapsed = 0;
                // One extra tick lets the last truncated step finish before the item is marked
                // finished.
                this.totalSteps = steps + 1;
                this.waitFrames = 0;
                this.chasing = true;
            }
            // fly to a fixed point near the top of the screen, in screen coordinates
            if (this.anchor != null) {
                if (this.anchor.facing == 0) {
                    // Facing 0 aims 40 px inside the right edge; any other facing aims 100 px past
                    // it.
                    this.targetX = Screen.width - 40;
                } else {
                    this.targetX = Screen.width + 100;
                }
                this.targetY = 60;
                // Converts to screen coordinates so that the target and later movement ignore
                // camera scrolling.
                this.posX -= Camera2.instance.x;
                int vx = this.targetX - this.posX;
                int vy = this.targetY - this.posY;
                if (vy == 0) {
                    vy = 1;
                }
                if (vx == 0) {
                    vx = 1;
                }
                int steps;
                int d = Actor.distance(vx, vy);
                if ((steps = d / this.stepDivisor) == 0) {
                    steps = 1;
                }
                this.velX = vx / steps;
                this.velY = vy / steps;
                if (MathUtil.abs(this.velX) > MathUtil.abs(vx)) {
                    this.velX = vx;
                }
                if (MathUtil.abs(this.velY) > MathUtil.abs(vy)) {
                    this.velY = vy;
                }
                this.elapsed = 0;
                this.totalSteps = steps + 1;
                this.waitFrames = 0;
                this.chasing = true;
                this.screenRelative = true;
            }
        }
        if (this.pickupPending) {
            ++this.idleTicks;
            if (this.idleTicks > 40) {
                this.pickupPending = false;
                this.idleTicks = 0;
            }
        }
        // Expires after lifeSeconds even during a chase.
        if ((Game.now - this.createdAt) / 1000L >= this.lifeSeconds) {
            this.finished = true;
        }
        if (GameState2.mapType == 4) {
            this.bob();
        }
        // countTimer moves forward by 1000 rather than being reset to now, so seconds missed
        // during a stall are caught up one per tick.
        if (this.count > 0 && Game.now - this.countTimer > 1000L) {
            --this.count;
            this.countTimer += 1000L;
        }
    }

    /**
     * Wobble flips direction at random about once in 40 ticks and bounces between 0 and -50 in
     * steps of 4.
     */
    public final void bob() {
        if (MathUtil.randomBelow(40) == 0) {
            if (MathUtil.randomBelow(2) == 0) {
                this.wobbleStep = 4;
            } else {
                this.wobbleStep = -4;
            }
        }
        if (this.wobble > 0 && this.wobbleStep > 0) {
            this.wobbleStep = -4;
        } else if (this.wobble < -50 && this.wobbleStep < 0) {
            this.wobbleStep = 4;
        }
        this.wobble += this.wobbleStep;
    }

    @Override
    public final void onUse() {
        this.trigger(2);
    }

    @Override
    public final void trigger(int action) {
        if (this.finished) {
            return;
        }
        if (!"".equals(this.subtitle)) {
            Network.get().pickUp(this.netId, this.type);
            this.pickupPending = true;
            return;
        }
        if (this.target == null) {
            Network.get().pickUp(this.netId, this.type);
            this.pickupPending = true;
            return;
        }
        Message msg = new Message();
        msg.setup((byte) 1, this.name, Strings.pickupPrompt, this.target, (short) -1);
        Game.showMessage(msg);
        this.finished = true;
    }

    public static void clears() {
        DroppedItem.sharedImage = null;
    }

    public static void cinitclone() {
    }

    static {
        // The class initializer registers the class and runs cinitclone().
        Static.regClass(111);
        cinitclone();
    }
}
