/*
 * Models an item lying in the world after a drop. One constructor throws it upward on a random arc
 * that falls back under a gravity step each tick; the other sends it in a straight line toward a
 * given point. update() plays that first motion, then can retarget the item at a followed actor or
 * at a screen position (flyTarget), switching to a homing flight that marks it removed after
 * totalSteps ticks. paint() draws an image chosen by type code, split on first use into an
 * animation strip when the tile is tall enough. handleAction() either opens a notice dialog or
 * sends a pickup request, and items also expire lifetime seconds after startTime.
 */
package game5;

public final class DroppedItem extends Actor {

    /**
     * Creation time taken from GameScreen.lastTimeMillis; update() removes the item once lifetime
     * whole seconds have passed since it.
     */
    private long startTime;
    /**
     * Ticks spent in the homing flight; reset to 0 at each retarget and compared against
     * totalSteps.
     */
    private int flightTicks;
    /**
     * Remaining steps of the first motion (toss or straight line); at 0 or below the item counts
     * as landed, which also enables the shadow in paint().
     */
    private int steps;
    private int totalSteps;
    /**
     * Counts ticks while highlighted; update() clears the highlight once this passes 40.
     */
    private int flashTimer;
    private byte arcing; // 0 = curving, 1 = straight line
    public byte role;
    public int tag;
    /**
     * Set by a retarget; from then on update() moves by dx, dy every tick until flightTicks
     * reaches totalSteps, and the retarget branch is no longer entered.
     */
    private boolean homing;
    /**
     * When true, x holds a screen-relative position (update() subtracted the active screen's x),
     * so paint() adds that back and draws through renderAt().
     */
    private boolean flyingOnScreen = false;
    public static SlotLayout fallbackImage;
    /**
     * A strip of square frames built by loadImage() when the tile is at least twice as tall as
     * wide; null means a single still image.
     */
    private TileImage animation = null;
    private boolean imageLoaded = false;

    static {
        Static.regClass(111);
        cinitclone();
    }

    public static void cinitclone() {}

    /**
     * Tossed drop: dx and dy get random values, with dy negated so the item starts moving up, and
     * update() adds 2 to dy each step so the path arcs down. For example, dy = -6 over 8 steps
     * moves y by -6, -4, -2, 0, 2, 4, 6, 8, ending 8 pixels below the start.
     */
    public DroppedItem(short id, byte type, String name, int x, int y, short imageId, byte nameColor) {
        this.id = id;
        this.type = type;
        this.name = name;
        // Clamps the start point to at least 48 pixels inside each map edge, with the map's pixel
        // size taken as tiles times tileSize.
        if (x < 48) {
            x = 48;
        }
        if (x > GameScreen.tileMap.width * TileMap.tileSize - 48) {
            x = GameScreen.tileMap.width * TileMap.tileSize - 48;
        }
        if (y < 48) {
            y = 48;
        }
        if (y > GameScreen.tileMap.height * TileMap.tileSize - 48) {
            y = GameScreen.tileMap.height * TileMap.tileSize - 48;
        }
        this.x = x;
        this.y = y;
        this.imageId = imageId;
        this.nameColor = nameColor;
        this.height = -1;
        this.width = -1;
        this.dx = MathUtil.randomInt(1, 5);
        this.dy = -MathUtil.randomBetween(3, 10);
        this.steps = MathUtil.randomBetween(5, 12);
        // The toss itself does not read speed; update() resets it to 8 when steps reaches exactly
        // 0, before any retarget uses it.
        this.speed = 4 * 4;
        this.floatStep = 1 * 4;
        this.offsetY = 0;
        // Type 4 with image 10 or 286 gets offsetY 20. paint() applies offsetY only to the shadow,
        // and the same pair also suppresses the name in display mode 1.
        if (this.type == 4 && (imageId == (10) || imageId == (286))) {
            this.offsetY = 20;
        }
        this.startTime = GameScreen.lastTimeMillis;
        this.lifetime = 60;
        this.highlighted = false;
        this.arcing = 0;
    }

    /**
     * Straight drop toward (targetX, targetY) at speed 8, with no gravity because arcing is 1. The
     * position is clamped the same way as in the tossed constructor.
     */
    public DroppedItem(short id, byte type, String name, int x, int y, short imageId, byte nameColor, int targetX, int targetY) {
        this.id = id;
        this.type = type;
        this.name = name;
        if (x < 48) {
            x = 48;
        }
        if (x > GameScreen.tileMap.width * TileMap.tileSize - 48) {
            x = GameScreen.tileMap.width * TileMap.tileSize - 48;
        }
        if (y < 48) {
            y = 48;
        }
        if (y > GameScreen.tileMap.height * TileMap.tileSize - 48) {
            y = GameScreen.tileMap.height * TileMap.tileSize - 48;
        }
        this.x = x;
        this.y = y;
        this.imageId = imageId;
        this.nameColor = nameColor;
        this.height = -1;
        this.width = -1;
        this.speed = 2 * 4;
        this.startTime = GameScreen.lastTimeMillis;
        this.lifetime = 60;
        this.highlighted = false;
        this.arcing = 1;
        // move in a straight line towards the target point
        int dy = targetY - y;
        int dx = targetX - x;
        // A zero component becomes 1, so a target exactly in line on one axis still gives a
        // non-zero delta on both axes.
        if (dy == 0) {
            dy = 1;
        }
        if (dx == 0) {
            dx = 1;
        }
        // Steps are the distance divided by speed, at least 1. If Actor.distance returns 100 for
        // dx 80, dy 60, maxSteps is 12, and the integer steps are 6 and 5, covering 72 and 60
        // pixels.
        int maxSteps = Actor.distance(dx, dy);
        maxSteps /= this.speed;
        if (maxSteps == 0) {
            maxSteps = 1;
        }
        int stepX = dx / maxSteps;
        int stepY = dy / maxSteps;
        // Keeps a step from being larger than the whole delta.
        if (MathUtil.abs(stepX) > MathUtil.abs(dx)) {
            stepX = dx;
        }
        if (MathUtil.abs(stepY) > MathUtil.abs(dy)) {
            stepY = dy;
        }
        this.steps = maxSteps;
        this.dx = stepX;
        this.dy = stepY;
    }

    @Override
    public final void paint(Painter g) {
        if (this.flyingOnScreen) {
            renderAt(g, BaseScreen.activeScreen.x + this.x, this.y);
            return;
        }
        SlotLayout itemImg = selectImage();
        if (!this.imageLoaded) {
            loadImage(itemImg);
        }
        if (itemImg != null && itemImg.template != null) {
            // -1 marks the size as not yet measured; it is read from the tile on the first paint
            // that has an image.
            if (this.width < 0) {
                this.width = ScaledImage.getTileWidth(itemImg.template.image);
            }
            if (this.height < 0) {
                this.height = ScaledImage.getTileHeight(itemImg.template.image);
            }
            int baseY = this.y;
            if (this.steps <= 0) {
                g.drawImage(View.itemShadow, this.x, baseY - (this.floatOffset / 10) - 1 * 4 + this.offsetY, 33);
            }
            if (this.animation != null) {
                // Cycles one frame every 3 game frames. For example, frameCounter 20 with 4 frames
                // gives 6 % 4 = 2.
                int frame = GameScreen.frameCounter / 3 % this.animation.frameCount;
                this.animation.drawFrame(frame > this.animation.frameCount - 1 ? 0 : frame, this.x, this.y, 0, 3, g);
            } else if (this.floatOffset / 10 != 0) {
                // floatOffset stays at 0 or below while bobbing, so the region loses up to about 5
                // pixels of height. For example, floatOffset -30 trims 3 pixels.
                g.drawRegion(itemImg.template, 0, 0, this.width, this.height + (this.floatOffset / 10), 0, this.x, baseY, 33);
            } else {
                g.drawImage(itemImg.template, this.x, baseY, 33);
            }
        }
        // Display mode 1 shows the name except for the type-4 image 10/286 pair; type 3 passes its
        // nameColor as the level. In other modes only the countdown is drawn.
        if (Hud.displayMode == 1) {
            if (((this.type == 4 && (this.imageId == (10) || this.imageId == (286))) ? 1 : 0) == 0) {
                byte level = 0;
                if (this.type == 3) {
                    level = this.nameColor;
                }
                paintName(g, level, 0);
                return;
            }
        } else if (this.countdown > 0) {
            View.drawOutlinedText(g, new StringBuffer("( ").append(this.countdown).append(" )").toString(), this.x, (this.y - this.heightOffset) - this.height - 6 * 3, 2, 6, 7);
        }
    }

    /**
     * Draws the image or the current animation frame at an explicit position with anchor 3;
     * paint() uses it during the on-screen flight.
     */
    public final void renderAt(Painter g, int x, int y) {
        SlotLayout itemImg;
        if ((itemImg = selectImage()) != null && itemImg.template != null) {
            if (!this.imageLoaded) {
                loadImage(itemImg);
            }
            if (this.animation != null) {
                int frame = GameScreen.frameCounter / 3 % this.animation.frameCount;
                this.animation.drawFrame(frame > this.animation.frameCount - 1 ? 0 : frame, x, y, 0, 3, g);
                return;
            }
            if (this.height == 0) {
                this.height = ScaledImage.getTileHeight(itemImg.template.image);
            }
            g.drawImage(itemImg.template, x, y, 3);
        }
    }

    /**
     * A tile at least twice as tall as wide is cut into square frames of side tileW, and height
     * becomes one frame's height. For example, a 24x96 tile gives height 24, while a 24x40 tile
     * stays a still image with height 40.
     */
    private void loadImage(SlotLayout itemImg) {
        if (itemImg != null && itemImg.template != null) {
            int tileW = ScaledImage.getTileWidth(itemImg.template.image);
            int tileH = ScaledImage.getTileHeight(itemImg.template.image);
            if (tileH / 2 >= tileW) {
                this.animation = new TileImage(itemImg.template, tileW, tileW);
            }
            this.imageLoaded = true;
            this.height = this.animation != null ? tileW : tileH;
        }
    }

    @Override
    public final void paintName(Painter g, byte level, int flag) {
        if (GameScreen2.isHidden((byte) 0)) {
            return;
        }
        if (flag == 0) {
            View.fontForColor(this.nameColor).drawString(g, this.name, this.x, (this.y - this.heightOffset) - this.height - 6 * 3, 2);
        }
        if (this.countdown > 0) {
            View.drawOutlinedText(g, new StringBuffer("( ").append(this.countdown).append(" )").toString(), this.x, (this.y - this.heightOffset) - this.height - 10 * 3, 2, 6, 7);
            View.drawOutlinedText(g, this.ownerName, this.x, (this.y - this.heightOffset) - this.height - 38, 2, 5, 7);
        }
    }

    /**
     * A negative imageId means no image. Type 99 shares the static fallbackImage, and the other
     * listed type codes each load from their own asset bank; any other type gets null and nothing
     * is drawn.
     */
    private SlotLayout selectImage() {
        if (this.imageId < 0) {
            return null;
        }
        if (this.type == 99) {
            return fallbackImage;
        }
        if (this.type == 3) {
            return AssetLoader.load(this.imageId, AssetLoader.bank3000, (short) 3000);
        }
        if (this.type == 4) {
            return AssetLoader.load(this.imageId, AssetLoader.bank2000, (short) 2000);
        }
        if (this.type == 5) {
            return AssetLoader.load(this.imageId, AssetLoader.bank6000, (short) 6000);
        }
        if (this.type == 7) {
            return AssetLoader.load(this.imageId, AssetLoader.bank6500, (short) 6500);
        }
        if (this.type == 109) {
            return AssetLoader.load(this.imageId, AssetLoader.bank23000, (short) 23000);
        }
        if (this.type == 105) {
            return AssetLoader.load(this.imageId, AssetLoader.bank20000, (short) 20000);
        }
        return null;
    }

    @Override
    public final void drawLabel(Painter g, int layer, int index) {
        // The label text starts 48 pixels right of the layer value, in the item's name colour.
        View.drawText(g, this.name, layer + 12 * 4, index, 1, this.nameColor);
    }

    @Override
    public final void update() {
        if (this.removed) {
            return;
        }
        if (this.steps > 0) {
            this.x += this.dx;
            this.y += this.dy;
            if (this.arcing == 0) {
                // Gravity applies only to the tossed (arcing 0) motion.
                this.dy += 4 / 2;
            }
            this.steps--;
        }
        // This test also holds on every homing tick, because a retarget sets steps to 0.
        if (this.steps == 0 && GameScreen2.mode == 8) {
            HudPanel.setVisible(false);
        }
        // The direction is fixed at retarget time. totalSteps is steps + 1, so the item flies one
        // tick past the computed step count and is then removed.
        if (this.homing) {
            this.flightTicks++;
            this.x += this.dx;
            this.y += this.dy;
            if (this.flightTicks >= this.totalSteps) {
                this.removed = true;
            }
        } else if (this.steps <= 0) {
            // Speed drops to 8 only at exactly 0; homing leaves steps at 0, but this branch is
            // skipped once homing is set.
            if (this.steps == 0) {
                this.speed = 2 * 4;
            }
            // Aims at the actor's vertical middle, its y minus half its height, using the same
            // step computation as the straight-line constructor.
            if (this.followTarget != null) {
                Actor entity = this.followTarget;
                this.targetX = entity.x;
                this.targetY = entity.y - entity.height / 2;
                int dx = this.targetX - this.x;
                int dy = this.targetY - this.y;
                if (dy == 0) {
                    dy = 1;
                }
                if (dx == 0) {
                    dx = 1;
                }
                int steps = Actor.distance(dx, dy);
                steps /= this.speed;
                if (steps == 0) {
                    steps = 1;
                }
                this.dx = dx / steps;
                this.dy = dy / steps;
                if (MathUtil.abs(this.dx) > MathUtil.abs(dx)) {
                    this.dx = dx;
                }
                if (MathUtil.abs(this.dy) > MathUtil.abs(dy)) {
                    this.dy = dy;
                }
                this.flightTicks = 0;
                this.totalSteps = steps + 1;
                this.steps = 0;
                this.homing = true;
            }
            // Aims at a screen-space point near the right edge for direction 0, and beyond it
            // otherwise, 60 pixels from the top. If followTarget is also set, these values replace
            // the ones computed above in the same tick.
            if (this.flyTarget != null) {
                if (this.flyTarget.direction == 0) {
                    this.targetX = Screen.screenWidth - 40;
                } else {
                    this.targetX = Screen.screenWidth + 20 * 5;
                }
                this.targetY = 12 * 5;
                this.x -= BaseScreen.activeScreen.x;
                int dx = this.targetX - this.x;
                int dy = this.targetY - this.y;
                if (dy == 0) {
                    dy = 1;
                }
                if (dx == 0) {
                    dx = 1;
                }
                int steps = Actor.distance(dx, dy);
                steps /= this.speed;
                if (steps == 0) {
                    steps = 1;
                }
                this.dx = dx / steps;
                this.dy = dy / steps;
                if (MathUtil.abs(this.dx) > MathUtil.abs(dx)) {
                    this.dx = dx;
                }
                if (MathUtil.abs(this.dy) > MathUtil.abs(dy)) {
                    this.dy = dy;
                }
                this.flightTicks = 0;
                this.totalSteps = steps + 1;
                this.steps = 0;
                this.homing = true;
                this.flyingOnScreen = true;
            }
        }
        // The highlight set by handleAction() clears on the 41st tick.
        if (this.highlighted) {
            this.flashTimer++;
            if (this.flashTimer > 8 * 5) {
                this.highlighted = false;
                this.flashTimer = 0;
            }
        }
        if ((GameScreen.lastTimeMillis - this.startTime) / 1000L >= this.lifetime) {
            this.removed = true;
        }
        if (TileMap.mapType == 4) {
            bob();
        }
        // countdownTime advances by exactly 1000 rather than jumping to now, so after a stall the
        // countdown catches up by one per tick.
        if (this.countdown > 0 && GameScreen.lastTimeMillis - this.countdownTime > 1000L) {
            this.countdown--;
            this.countdownTime += 1000L;
        }
    }

    @Override
    public final void bob() {
        if (MathUtil.random(40) == 0) {
            if (MathUtil.random(2) == 0) {
                this.floatStep = 1 * 4;
            } else {
                this.floatStep = -(1 * 4);
            }
        }
        if (this.floatOffset > 0 && this.floatStep > 0) {
            this.floatStep = -(1 * 4);
        } else if (this.floatOffset < -(5 * 10) && this.floatStep < 0) {
            this.floatStep = 1 * 4;
        }
        this.floatOffset += this.floatStep;
    }

    @Override
    public final void onSelect() {
        handleAction(2);
    }

    @Override
    public final void handleAction(int button) {
        // A drop auto play has asked for stays in the world (and may stay the target) until the
        // answer's flight to the picker ends; it is not asked for again meanwhile.
        if (this.removed || this.pickedUp) {
            return;
        }
        // With no owner name and menu options present, the options are shown in a notice dialog
        // and the item is removed locally without a pickup request.
        if (this.ownerName == "" && this.menuOptions != null) {
            Message dialog = new Message();
            dialog.setup((byte) 1, this.name, Strings.noticeTitle, this.menuOptions, (short) -1);
            GameScreen.openMessage(dialog);
            this.removed = true;
            return;
        }
        // Otherwise the server is asked to pick it up, and the item flashes highlighted for about
        // 40 ticks.
        Network.getInstance().pickUp(this.id, this.type);
        this.highlighted = true;
    }

    // Cleanup
    public static void clears() {
        // Clears the shared fallback image so type-99 items draw nothing until it is set again.
        fallbackImage = null;
    }
}
