/*
 * Models a collectible item on the map that is either launched in a short gravity arc or sent in a
 * straight line toward a point, then rests, bobs and waits to be picked up. Each update first
 * advances that launch. Once it has ended, a set followTarget or fleeTarget starts a timed flight,
 * and the drop is removed when that flight ends. draw picks a sprite sheet by kind, turns tall
 * sheets into square-frame animations on first use, and adds a shadow, a name or a countdown. Both
 * constructors give a 60-second lifetime, which update checks against the game clock.
 */
package game4;

public final class ItemDrop extends Actor {

    /**
     * Game-clock time at creation; update compares it with GameClock.lastTickMillis to expire the
     * drop after lifeSeconds whole seconds.
     */
    private long spawnTime;
    /**
     * elapsedFrames counts frames of the current follow or flee flight; flightFrames is that
     * flight's stepCount plus one, after which the drop is removed.
     */
    private int elapsedFrames;
    /**
     * Frames left in the initial movement, counted down in update. While positive the drop is
     * still launching; at zero, follow and flee flights may start. The targeted constructor uses
     * it as the straight-line step count.
     */
    private int launchFrames;
    private int flightFrames;
    /**
     * Counts updates since the pickup flash began; it is reset together with hitFlash once it
     * passes 40.
     */
    private int flashTimer;
    /**
     * 0 applies gravity during the launch, giving an arc; 1, set by the targeted constructor,
     * keeps the launch velocity constant.
     */
    private byte falling;
    public byte variant;
    public int layer;
    /**
     * True once a follow or flee flight has begun; update then only moves the drop and counts
     * frames until removal.
     */
    private boolean moving;
    /**
     * Set only by the flee flight. x is then relative to the scrolled view, and draw hands off to
     * drawAt with scrollX added back.
     */
    private boolean followingTarget = false;

    /**
     * Image shared by every drop of kind 99; pickImage returns it directly and clears() releases
     * it.
     */
    public static ScrollMetrics cachedImage;

    /**
     * Built by prepareImage when the sheet is a tall strip. imageLoaded makes prepareImage run
     * only until it succeeds once for this drop.
     */
    private AnimatedImage animation = null;
    private boolean imageLoaded = false;

    static {
        Static.regClass(111);
        cinitclone();
    }

    public static void cinitclone() {}

    public ItemDrop(short id, byte kind, String name, int x, int y, short spriteId, byte color) {
        this.id         = id;
        this.kind       = kind;
        this.name       = name;

        // keep the drop at least 48 pixels inside the area's edges
        if (x < 48)                                   x = 48;
        if (x > GameClock.menuManager.width - 48)     x = GameClock.menuManager.width - 48;
        if (y < 48)                                   y = 48;
        if (y > GameClock.menuManager.height - 48)    y = GameClock.menuManager.height - 48;

        this.x          = x;
        this.y          = y;
        this.spriteId     = spriteId;
        this.color      = color;
        this.imageHeight    = -1;
        this.imageWidth   = -1;

        // Upward starting speed that gravity in update raises by 2 each frame. With speedY -7 the
        // drop moves -7, -5, -3, -1, then 1 over five launch frames, ending 15 pixels above its
        // start.
        this.speedX       = MathUtil.randomSpread(1, 5);
        this.speedY       = -MathUtil.randomBetween(3, 10);

        // Arc length in frames; the shadow is drawn, and follow or flee flights can start, only
        // after this many updates.
        this.launchFrames  = MathUtil.randomBetween(5, 12);

        this.steps   = 16;
        this.swayStep    = 4;
        this.yOffset = 0;
        // These two kind-4 sprites get their shadow 20 pixels lower, and draw never shows their
        // name or countdown.
        if (this.kind == 4 && (spriteId == 10 || spriteId == 286)) {
            this.yOffset = 20;
        }
        this.spawnTime  = GameClock.lastTickMillis;
        this.lifeSeconds      = 60;
        this.hitFlash = false;
        this.falling  = 0;
    }

    /**
     * Sends the drop in a straight line from a clamped start toward (targetX, targetY) without
     * gravity, spending launchFrames frames on it.
     */
    public ItemDrop(short id, byte kind, String name, int startX, int startY, short spriteId, byte color, int targetX, int targetY) {
        this.id         = id;
        this.kind       = kind;
        this.name       = name;

        // keep the start point at least 48 pixels inside the area's edges
        if (startX < 48)                                   startX = 48;
        if (startX > GameClock.menuManager.width - 48)     startX = GameClock.menuManager.width - 48;
        if (startY < 48)                                   startY = 48;
        if (startY > GameClock.menuManager.height - 48)    startY = GameClock.menuManager.height - 48;

        this.x          = startX;
        this.y          = startY;
        this.spriteId     = spriteId;
        this.color      = color;
        this.imageHeight    = -1;
        this.imageWidth   = -1;

        // travels about 8 pixels per frame toward the target
        this.steps   = 8;
        this.spawnTime  = GameClock.lastTickMillis;
        this.lifeSeconds      = 60;
        this.hitFlash = false;
        this.falling  = 1;

        int dy = targetY - startY;
        int dx = targetX - startX;

        int tmpX = dx, tmpY = dy;
        int stepCount = 0;

        // A zero offset is replaced by 1, so the speed is computed from a nonzero vector even when
        // start and target coincide. stepCount is forced to at least 1 below, so the divisions
        // never see zero.
        if (tmpY == 0) tmpY = 1;
        if (tmpX == 0) tmpX = 1;

        int len = Actor.distance(tmpX, tmpY);
        stepCount = len / this.steps;
        if (stepCount == 0) stepCount = 1;

        // Integer division truncates. If Actor.distance gives 100 for an offset of (60, 80),
        // stepCount is 100 / 8 = 12 and the speed is (5, 6). After 12 frames the drop has covered
        // (60, 72) and stops short of the target by the remainder.
        int sx = tmpX / stepCount;
        int sy = tmpY / stepCount;
        if (MathUtil.abs(sx) > MathUtil.abs(tmpX)) sx = tmpX;
        if (MathUtil.abs(sy) > MathUtil.abs(tmpY)) sy = tmpY;

        this.launchFrames = stepCount;
        this.speedX       = sx;
        this.speedY       = sy;
    }


    /**
     * Flee flights are drawn through drawAt in view-relative coordinates. Otherwise the sprite,
     * its shadow, a bob squash and either the name or a countdown are drawn at x, y.
     */
    public final void draw(ScreenGraphics g) {
    	if (this.followingTarget) {
    		// update subtracted scrollX from x when the flee flight began. Adding the current
    		// scrollX back each frame keeps the drop's place relative to the view as it scrolls.
    		int dx = BasePanel2.sharedState.scrollX;
    		drawAt(g, dx + x, this.y);
    		return;
    	}
        ScrollMetrics imgData = this.pickImage();
        // prepareImage sets imageLoaded and imageHeight, so after it succeeds the -1 checks below
        // only fill in the width.
        if (!this.imageLoaded) {
            prepareImage(imgData);
        }

        if (imgData != null && imgData.source != null) {
            if (this.imageWidth < 0)
                this.imageWidth = SpriteImage.tilesWide(imgData.source.image);
            if (this.imageHeight < 0)
                this.imageHeight = SpriteImage.tilesHigh(imgData.source.image);

            int renderY = this.y;

            // sway/10 lies between about -5 and 0, so the shadow shifts up to 5 pixels lower as
            // the drop bobs.
            if (this.launchFrames <= 0) {
                g.drawImage(PacketHandler2.dropShadow,
                        x,
                        renderY - (sway / 10) - 4 + yOffset,
                        33);
            }

            if (this.animation != null) {
                // Each animation frame stays on screen for three frameCounter ticks before the
                // next one.
                int frameIndex = (GameClock.frameCounter / 3) % animation.frameCount;
                if (frameIndex > animation.frameCount - 1) {
                    frameIndex = 0;
                }
                this.animation.drawFrame(frameIndex, x, this.y, 0, 3, g);
            } else {
                // A nonzero sway/10 draws the sheet with up to five bottom rows cropped, a squash
                // that follows bob.
                if ((sway / 10) != 0) {
                    g.drawImageRegion(imgData.source, 0, 0,
                            imageWidth, (imageHeight + (sway / 10)),
                            0, x, renderY, 33);
                } else {
                    g.drawImage(imgData.source, x, renderY, 33);
                }
            }
        }

        // With chatState 1 the name label replaces the countdown; kind-4 sprites 10 and 286 show
        // neither.
        if (Hud.chatState == 1) {
            boolean hidesName = (this.kind == 4
                    && (this.spriteId == 10 || this.spriteId == 286));
            if (!hidesName) {
                byte useColor = 0;
                if (this.kind == 3) useColor = this.color;
                drawName(g, useColor, 0);
                return;
            }
        } else if (this.count > 0) {
            PacketHandler2.drawText(g, "( " + this.count + " )", x,
                    this.y - this.textOffset - this.imageHeight - 18,
                    2, 6, 7);
        }
    }


    /**
     * Draws only the sprite or animation frame at an explicit point, with no shadow, squash or
     * text. Returns early while no image is available.
     */
    public final void drawAt(ScreenGraphics g, int px, int py) {
        ScrollMetrics imgData = this.pickImage();
        if (imgData == null) return;
        if (imgData.source == null) return;

        if (!this.imageLoaded) {
            prepareImage(imgData);
        }

        if (this.animation != null) {
            int frameIndex = (GameClock.frameCounter / 3) % animation.frameCount;
            if (frameIndex > animation.frameCount - 1) {
                frameIndex = 0;
            }
            this.animation.drawFrame(frameIndex, px, py, 0, 3, g);
        } else {
            if (this.imageHeight == 0) {
                this.imageHeight = SpriteImage.tilesHigh(imgData.source.image);
            }
            g.drawImage(imgData.source, px, py, 3);
        }
    }

    // sheets at least twice as tall as wide are treated as vertical animation strips
    private void prepareImage(ScrollMetrics imgData) {
        if (imgData == null || imgData.source == null) return;
        int w = SpriteImage.tilesWide(imgData.source.image);
        int h = SpriteImage.tilesHigh(imgData.source.image);
        // Each frame is w by w. A sheet 32 wide and 96 tall becomes an animation of square frames,
        // while a 32 by 48 sheet stays a still image.
        if ((h / 2) >= w) {
            this.animation = new AnimatedImage(imgData.source, w, w);
        }
        this.imageLoaded = true;
        // imageHeight becomes the width, which is one frame's height for a square-frame strip, so
        // text above the drop clears a single frame.
        this.imageHeight = w;
    }


    /**
     * Stacks up to three lines above the drop, 10 pixels apart. The name is drawn only when
     * alwaysShow is 0. The countdown and title follow while count is positive.
     */
    public final void drawName(ScreenGraphics g, byte color, int alwaysShow) {
        if (GameScreen.isBlocked((byte) 0)) return;

        if (alwaysShow == 0) {
            PacketHandler2.fontFor(this.color).drawText(g, this.name, x, y - textOffset - imageHeight - 18, 2);
        }

        if (this.count > 0) {
            PacketHandler2.drawText(g, "( " + this.count + " )", x, y - textOffset - imageHeight - 28, 2, 6, 7);
            PacketHandler2.drawText(g, title, x, y - textOffset - imageHeight - 38, 2, 5, 7);
        }
    }

    /**
     * Maps kind to its sprite sheet through ImageLoader.get. A negative spriteId or an unlisted
     * kind yields null, which makes draw skip the sprite but still draw its text.
     */
    private ScrollMetrics pickImage() {
        if (this.spriteId < 0) return null;

        if (this.kind == 99) {
            return cachedImage;
        }
        if (this.kind == 3) {
            return ImageLoader.get(this.spriteId, ImageLoader.sheet3, (short)3000);
        }
        if (this.kind == 4) {
            return ImageLoader.get(this.spriteId, ImageLoader.sheet4, (short)2000);
        }
        if (this.kind == 5) {
            return ImageLoader.get(this.spriteId, ImageLoader.sheet5, (short)6000);
        }
        if (this.kind == 7) {
            return ImageLoader.get(this.spriteId, ImageLoader.sheet7, (short)6500);
        }
        if (this.kind == 109) {
            return ImageLoader.get(this.spriteId, ImageLoader.sheet109, (short)23000);
        }
        if (this.kind == 105) {
            return ImageLoader.get(this.spriteId, ImageLoader.sheet105, (short)20000);
        }
        return null;
    }


    /**
     * Draws the name 48 pixels right of the given point, in the drop's color.
     */
    public final void drawLabel(ScreenGraphics g, int px, int py) {
        PacketHandler2.drawText(g, this.name, px + 48, py, 1, this.color);
    }

    /**
     * Steps run in this order each frame: launch step, flight start or flight step, flash,
     * lifetime, bob and countdown. A removed drop is left untouched.
     */
    public final void update() {
        if (this.removed) return;

        // arc launch phase
        if (this.launchFrames > 0) {
            x += this.speedX;
            y += this.speedY;
            if (this.falling == 0) {
                // gravity
                this.speedY += 2;
            }
            this.launchFrames--;
        }

        // This runs on every update while launchFrames is 0, not only on the frame the launch
        // ends.
        if (this.launchFrames == 0) {
            if (GameScreen.sortMode == 8) {
                Navigator.setVisible(false);
            }
        }

        // moving to target
        if (this.moving) {
            this.elapsedFrames++;
            this.x += this.speedX;
            this.y += this.speedY;
            if (this.elapsedFrames >= this.flightFrames) {
                this.removed = true;
            }
        } else if (this.launchFrames <= 0) {
            // Flights below advance about 8 pixels per frame, replacing the 16 set by the arc
            // constructor.
            if (this.launchFrames == 0) {
                this.steps = 8;
            }

            // fly toward the follow target
            if (this.followTarget != null) {
                this.targetX = this.followTarget.x;
                // Aims at the target's middle: its y minus half its imageHeight.
                this.targetY = this.followTarget.y - this.followTarget.imageHeight / 2;
                int dx = targetX - this.x;
                int dy = targetY - this.y;
                int tmpX = dx, tmpY = dy;
                int stepCount = 0;
                if (tmpY == 0) tmpY = 1;
                if (tmpX == 0) tmpX = 1;
                int len = Actor.distance(tmpX, tmpY);
                stepCount = len / this.steps;
                if (stepCount == 0) stepCount = 1;
                this.speedX = tmpX / stepCount;
                this.speedY = tmpY / stepCount;
                if (MathUtil.abs(this.speedX) > MathUtil.abs(tmpX))
                    this.speedX = tmpX;
                if (MathUtil.abs(this.speedY) > MathUtil.abs(tmpY))
                    this.speedY = tmpY;
                this.elapsedFrames = 0;
                // Allows one frame beyond stepCount before removal; with stepCount 12 the drop
                // moves 13 times.
                this.flightFrames = stepCount + 1;
                this.launchFrames = 0;
                this.moving       = true;
            }

            // fly off toward the top of the screen, drawn in screen coordinates
            if (this.fleeTarget != null) {
                // This runs after the follow block, so when both targets are set the flee course
                // overwrites the follow course. facing 0 aims 40 pixels inside the screen's right
                // edge; any other facing aims 100 pixels past it.
                if (this.fleeTarget.facing == 0) {
                    this.targetX = Screen.screenWidth - 40;
                } else {
                    this.targetX = Screen.screenWidth + 100;
                }
                this.targetY = 60;
                // From here x is relative to the scrolled view, matching the screen-based target;
                // followingTarget tells draw to add scrollX back.
                this.x -= BasePanel2.sharedState.scrollX;
                int tmpX = targetX - this.x;
                int tmpY = targetY - this.y;
                if (tmpY == 0) tmpY = 1;
                if (tmpX == 0) tmpX = 1;
                int stepCount = 0;

                int len = Actor.distance(tmpX, tmpY);
                stepCount = len / this.steps;
                if (stepCount == 0) stepCount = 1;
                this.speedX = tmpX / stepCount;
                this.speedY = tmpY / stepCount;
                if (MathUtil.abs(this.speedX) > MathUtil.abs(tmpX))
                    this.speedX = tmpX;
                if (MathUtil.abs(this.speedY) > MathUtil.abs(tmpY))
                    this.speedY = tmpY;

                this.elapsedFrames = 0;
                this.flightFrames = stepCount + 1;
                this.launchFrames = 0;
                this.moving       = true;
                this.followingTarget   = true;
            }
        }

        // hit flash countdown
        if (this.hitFlash) {
            // The flash lasts 41 updates, because the counter is reset on the update that takes it
            // to 41.
            this.flashTimer++;
            if (this.flashTimer > 40) {
                this.hitFlash = false;
                this.flashTimer = 0;
            }
        }

        // lifetime expiry
        long aliveSeconds = (GameClock.lastTickMillis - this.spawnTime) / 1000L;
        // Counts whole seconds, so a 60-second life ends on the first update at least 60000 ms
        // after spawnTime.
        if (aliveSeconds >= this.lifeSeconds) {
            this.removed = true;
        }

        // bob
        if (Audio.state == 4) {
            this.bob();
        }

        if (this.count > 0) {
            // lastCountdownMillis advances by exactly 1000 rather than jumping to the current
            // time, so the count keeps a one-per-second pace. After a stall it drops by one per
            // update until it has caught up.
            if (GameClock.lastTickMillis - this.lastCountdownMillis > 1000L) {
                this.count--;
                this.lastCountdownMillis += 1000L;
            }
        }
    }

    /**
     * Keeps sway bouncing between about -52 and 4 in steps of 4, and picks a random direction
     * whenever random(40) returns 0. draw divides sway by 10 to get pixel offsets.
     */
    public final void bob() {
        if (MathUtil.random(40) == 0) {
            if (MathUtil.random(2) == 0) {
                this.swayStep = 4;
            } else {
                this.swayStep = -4;
            }
        }
        if (this.sway > 0 && this.swayStep > 0) {
            this.swayStep = -4;
        } else if (this.sway < -50 && this.swayStep < 0) {
            this.swayStep = 4;
        }
        this.sway += this.swayStep;
    }

    public final void onTap() {
        onAction(2);
    }

    public final void onAction(int type) {
        // A drop with an empty title and an owner sends no pickup request. A Target notice built
        // from the name and owner is shown instead, and the drop is removed locally.
        if (this.removed) return;
        // Content comparison: any empty title passes, whatever instance holds it.
        if ("".equals(this.title) && this.owner != null) {
            Target ti = new Target();
            ti.init((byte) 1, this.name, Strings.ownerNotice, this.owner, (short)-1);
            GameClock.showTarget(ti);
            this.removed = true;
            return;
        }
        // The drop is not removed here; setting hitFlash only starts the 41-update flash counted
        // in update.
        ActionSender.getInstance().sendPickup(this.id, this.kind);
        this.hitFlash = true;
    }

    /**
     * Releases the shared kind-99 image; pickImage returns null for kind 99 until cachedImage is
     * set again.
     */
    public static void clears() {
        cachedImage = null;
    }
}
