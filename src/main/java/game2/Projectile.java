/*
 * Moves and draws a map object, such as a dropped item, through three phases. The first
 * constructor throws it upward at a random velocity with gravity. The second sends it in a
 * straight line toward a point. Once the wait ticks run out, a set targetActor or targetSlot
 * switches it to homing, and after a fixed number of steps it is removed. The sprite comes from an
 * ItemTable range chosen by objectType, and a tall image becomes a square-frame animation on first
 * draw. It is also removed after lifetimeSeconds, and onAction either shows its detail locally or
 * sends a pick-up request.
 */
package game2;

public final class Projectile extends Actor
{
    /**
     * Compared in tick with MainCanvas.lastTickTime, in milliseconds, against lifetimeSeconds.
     */
    private long     spawnTime;
    private int      stepCount;
    /**
     * Ticks left in the launch phase: 5 to 12 for a thrown object, or the computed step count for
     * a straight flight.
     */
    private int      waitTicks;
    /**
     * Set to steps + 1 when homing starts; the object is removed once stepCount reaches it.
     */
    private int      totalSteps;
    /**
     * Counts ticks while actionPending is set, which is cleared after 40.
     */
    private int      flashTicks;
    /**
     * 0 (the thrown constructor) adds gravity during the launch; the straight-line constructor
     * sets 1.
     */
    private byte     arcs;
    public  byte     state;
    public  int      attackPower;
    private boolean  homing;
    /**
     * When set, draw goes through drawAt, offset by the camera, with no shadow or label.
     */
    private boolean  followingPlayer = false;
    public static SpriteFrame defaultFrame;
    private SpriteSheet animation = null;
    private boolean    spriteLoaded = false;

    public Projectile(short id, byte objectType, String name,
                      int x, int y, short templateId, byte nameColor)
    {
        this.id = id;
        this.objectType = objectType;
        this.name = name;

        // Keeps the spawn at least 48 px inside the market map. For width 500, x = 480 becomes
        // 452.
        x = (x < 48) ? 48 : x;
        x = (x > MainCanvas.market.width - 48) ?
             (MainCanvas.market.width - 48) : x;
        y = (y < 48) ? 48 : y;
        y = (y > MainCanvas.market.height - 48) ?
             (MainCanvas.market.height - 48) : y;

        this.x = x;
        this.y = y;
        this.templateId = templateId;
        this.nameColor = nameColor;

        // -1 marks the size as not yet measured; draw fills it from the image.
        spriteHeight  = -1;
        spriteWidth  = -1;
        velX = MathUtil.randomSigned(1,5);
        // velY is negative, so the object rises first, and tick then adds 2 per tick to bring it
        // back down.
        velY = -MathUtil.randomBetween(3,10);
        waitTicks = MathUtil.randomBetween(5,12);
        speed  = 16;
        bobStep = 4;
        shadowOffset  = 0;

        // These two templates have their shadow lowered by 20 px, and draw also skips their label.
        if(this.objectType == 4)
        {
            if((templateId == 10) || (templateId == 286))
            {
                shadowOffset = 20;
            }
        }

        spawnTime = MainCanvas.lastTickTime;
        lifetimeSeconds = 60;
        actionPending    = false;

        state = 0;
    }

    // Flies in a straight line toward the given point.
    public Projectile(short id, byte objectType, String name,
                      int x, int y, short templateId, byte nameColor,
                      int targetX, int targetY)
    {
        this.id = id;
        this.objectType = objectType;
        this.name = name;

        x = (x < 48) ? 48 : x;
        x = (x > MainCanvas.market.width - 48) ?
             (MainCanvas.market.width - 48) : x;
        y = (y < 48) ? 48 : y;
        y = (y > MainCanvas.market.height - 48) ?
             (MainCanvas.market.height - 48) : y;

        this.x = x;
        this.y = y;
        this.templateId = templateId;
        this.nameColor = nameColor;

        spriteHeight  = -1;
        spriteWidth  = -1;
        speed  = 8;

        spawnTime = MainCanvas.lastTickTime;
        lifetimeSeconds = 60;
        actionPending    = false;
        arcs = 1;
        // The parameters x and y are reused to hold the deltas; this.x and this.y keep the clamped
        // start. A zero delta becomes 1.
        int dy = targetY - y;
        int dx = targetX - x;

        y = dy;
        x = dx;
        if(dy == 0)
        {
            y = 1;
        }
        if(dx == 0)
        {
            x = 1;
        }

        // Number of moves at the current speed, at least 1. For a distance of 100 and speed 8 this
        // gives 12 steps, so a delta of 80 x 60 moves 6 x 5 per tick.
        int steps;
        if((steps = Actor.distance(x, y) / speed) == 0)
        {
            steps = 1;
        }

        velX = x / steps;
        velY = y / steps;

        // Keeps a single step from exceeding the whole delta.
        if(MathUtil.abs(velX) > MathUtil.abs(x))
        {
            velX = x;
        }
        if(MathUtil.abs(velY) > MathUtil.abs(y))
        {
            velY = y;
        }

        // The flight lasts exactly the computed number of steps; with arcs = 1 no gravity is
        // added.
        waitTicks = steps;

    }

    public final void draw(Painter gg)
    {
        if(followingPlayer == true)
        {
            drawAt(gg, Camera2.pendingDialog.offsetX + x, y);
            return;
        }

        SpriteFrame frame = getSprite();

        // The image is examined only once to decide between a single frame and an animation.
        if(spriteLoaded == false)
        {
            loadAnimation(frame);
        }

        if(frame != null && frame.image != null)
        {
            if (spriteWidth < 0)
            {
                spriteWidth = SpriteImage.getWidth(frame.image.handle);
            }

            if (spriteHeight < 0)
            {
                spriteHeight = SpriteImage.getHeight(frame.image.handle);
            }

            int drawY = y;
            // The shadow appears once the launch phase is over.
            if(waitTicks <= 0)
            {
                gg.drawImage(Draw.shadowImage, x, y - bobOffset / 10 - 4 + shadowOffset, 33);
            }

            if(animation != null)
            {
                // The animation advances one frame every 3 ticks.
                int i = (MainCanvas.frameCounter / 3) % animation.frameCount;
                if(i > (animation.frameCount - 1))
                {
                    i = 0;
                }
                animation.drawFrame(i, x, y, 0, 3, gg);
            }
            else if(bobOffset / 10 != 0)
            {
                gg.drawRegion(frame.image, 0, 0, spriteWidth, spriteHeight + (bobOffset / 10), 0, x, drawY, 33);
            }
            else
            {
                gg.drawImage(frame.image, x, y, 33);
            }
        }

        // A running countdown is shown when labelMode is not 1. labelMode 1 shows the label
        // instead, except for objectType 4 templates 10 and 286.
        if(( Chat.labelMode != 1)&&(countdown > 0))
        {
            Draw.drawTextBordered(gg, new StringBuffer().append("( ").append(countdown).append(" )").toString(), x, y - elevation - spriteHeight - 18, 2, 6, 7);
        }
        else if(( Chat.labelMode == 1))
        {
            if(!(objectType == 4 && (templateId == 10 || templateId == 286)))
            {
                byte color = 0;
                if(objectType == 3)
                {
                    color = nameColor;
                }
                drawLabel(gg, color, 0);
            }
        }

    }

    public final void drawAt(Painter painter, int px, int py)
    {
        SpriteFrame frame;
        if((frame = getSprite()) == null)
        {
            return;
        }
        if(frame.image == null)
        {
            return;
        }

        if(!spriteLoaded)
            loadAnimation(frame);

        if(animation != null)
        {
            int frameNo = (MainCanvas.frameCounter / 3) % animation.frameCount;
            if(frameNo > animation.frameCount - 1)
                frameNo = 0;
            animation.drawFrame(frameNo, px, py, 0, 3, painter);
        } else
        {
            if(spriteHeight == 0)
                spriteHeight = SpriteImage.getHeight(frame.image.handle);
            painter.drawImage(frame.image, px, py, 3);
        }
    }

    /**
     * Example: a 16x48 image gives 48 / 2 = 24 >= 16, so it becomes 16x16 frames; a 16x24 image
     * stays a single image of height 24. If the image is missing the method returns before
     * spriteLoaded is set, so the next draw tries again.
     */
    private void loadAnimation(SpriteFrame spriteframe)
    {
        if(spriteframe == null)
            return;
        if(spriteframe.image == null)
            return;
        int width = SpriteImage.getWidth(spriteframe.image.handle);
        int height;
        // an image at least twice as tall as wide holds square frames stacked vertically
        if((height = SpriteImage.getHeight(spriteframe.image.handle)) / 2 >= width)
            animation = new SpriteSheet(spriteframe.image, width, width);
        spriteLoaded = true;
        // Animation frames are square, so their height equals the width.
        spriteHeight = (animation != null) ? width : height;
    }

    /**
     * Draws the name 18 px above the sprite in mode 0, and while counting down adds the count 28
     * px above and the owner's name 38 px above.
     */
    public final void drawLabel(Painter gg, byte color, int mode)
    {
        if(GameScreen.isBusy((byte)0))
        {
            return;
        }

        if(mode == 0)
        {
            Draw.fontFor( nameColor).drawString(gg, name, x, (y - elevation) - spriteHeight - 18, 2);
        }

        if((countdown > 0))
        {
            Draw.drawTextBordered(gg, new StringBuffer().append("( ").append(countdown).append(" )").toString(), x, (y - elevation) - spriteHeight - 28, 2, 6, 7);
            Draw.drawTextBordered(gg, ownerName, x, (y - elevation) - spriteHeight - 38, 2, 5, 7);
        }


    }

    /**
     * Maps objectType to an ItemTable range: 3 to 3000, 4 to 2000, 5 to 6000, 7 to 6500, 109 to
     * 23000 and 105 to 20000; 99 uses defaultFrame. A negative templateId or any other type yields
     * null.
     */
    private SpriteFrame getSprite()
    {
        if(templateId < 0)
        {
            return null;
        }

        if(objectType == 99)
        {
            return defaultFrame;
        }

        short baseId;
        if(objectType == 3)
        {
            baseId = 3000;
            return ItemTable.getFrame(templateId, ItemTable.sprites3000, baseId);
        }

        if(objectType == 4)
        {
            baseId = 2000;
            return ItemTable.getFrame(templateId, ItemTable.sprites2000, baseId);
        }

        if(objectType == 5)
        {
            baseId = 6000;
            return ItemTable.getFrame(templateId, ItemTable.sprites6000, baseId);
        }

        if(objectType == 7)
        {
            baseId = 6500;
            return ItemTable.getFrame(templateId, ItemTable.sprites6500, baseId);
        }

        if(objectType == 109)
        {
            return ItemTable.getFrame(templateId, ItemTable.sprites23000, (short)23000);
        }

        if(objectType == 105)
        {
            return ItemTable.getFrame(templateId, ItemTable.sprites20000, (short)20000);
        }

        return null;
    }

    public final void drawName(Painter gg, int px, int py)
    {
        Draw.drawText(gg, name, px + 48, py, 1, nameColor);
    }

    public final void tick()
    {
        if(removed == true)
        {
            return;
        }

        // Launch phase. With arcs 0, velY grows by 2 each tick; for example -8 becomes -6, -4 and
        // so on until the object falls.
        if(waitTicks > 0)
        {
            x += velX;
            y += velY;

            if(arcs == 0)
            {
                velY += 2;
            }

            waitTicks--;
        }

        // While waitTicks is 0 in GameScreen mode 8, the guide is switched off.
        if((waitTicks == 0) && (GameScreen.mode == 8))
        {
            Guide.setActive(false);
        }

        // Homing moves on from the tick after it is set. A computed 12 steps gives totalSteps 13,
        // so 13 moves before removal.
        if(homing == true)
        {
            stepCount++;
            x += velX;
            y += velY;

            if(stepCount >= totalSteps)
            {
                removed = true;
            }
        }
        else if(waitTicks <= 0)
        {
            // Homing speed is 8 even for a thrown object, which launched with speed 16.
            if(waitTicks == 0)
            {
                speed = 8;
            }

            Actor target = targetActor;

            // fly toward the centre of the target actor
            if(target != null)
            {
                destX = target.x;
                // Aims at the vertical middle of the target's sprite rather than its feet.
                destY = target.y - (target.spriteHeight / 2);

                int dy = destY - y;
                int dx = destX - x;

                dy = (dy == 0) ? 1 : dy;
                dx = (dx == 0) ? 1 : dx;

                int steps;
                if((steps = Actor.distance(dx, dy) / speed) == 0)
                {
                    steps = 1;
                }

                velX = dx / steps;
                velY = dy / steps;

                if(MathUtil.abs(velX) > MathUtil.abs(dx))
                {
                    velX = dx;
                }

                if(MathUtil.abs(velY) > MathUtil.abs(dy))
                {
                    velY = dy;
                }

                stepCount = 0;
                totalSteps = steps + 1;
                waitTicks = 0;
                // Resetting waitTicks and setting homing keep this branch from recomputing the
                // path on later ticks.
                homing = true;
            }

            // fly to a point at the top of the screen
            if(targetSlot != null)
            {
                // The destination is a fixed point 60 px down, left or right of screenWidth
                // depending on the slot's side. x has offsetX subtracted here and added back in
                // draw. If targetActor is also set, this block runs second and its velocities
                // replace the first ones.
                destX = (targetSlot.side == 0) ?(Dialog4.screenWidth - 40) : (Dialog4.screenWidth + 100);
                destY = 60;
                x -= Camera2.pendingDialog.offsetX;

                int dy = destY - y;
                int dx = destX - x;

                dy = (dy == 0) ? 1 : dy;
                dx = (dx == 0) ? 1 : dx;

                int steps;
                if((steps = Actor.distance(dx, dy) / speed) == 0)
                {
                    steps = 1;
                }

                velX = dx / steps;
                velY = dy / steps;

                if(MathUtil.abs(velX) > MathUtil.abs(dx))
                {
                    velX = dx;
                }

                if(MathUtil.abs(velY) > MathUtil.abs(dy))
                {
                    velY = dy;
                }

                stepCount  = 0;
                totalSteps = steps + 1;
                waitTicks  = 0;
                homing     = true;
                followingPlayer = true;
            }
        }

        if(actionPending)
        {
            flashTicks++;

            if(flashTicks > 40)
            {
                actionPending = false;
                flashTicks = 0;
            }
        }

        // Example: with lifetimeSeconds 60, the object is removed once 60000 ms have passed since
        // spawn.
        if((MainCanvas.lastTickTime - spawnTime) / 1000L >= lifetimeSeconds)
        {
            removed = true;
        }

        if(Game2State.mapMode == 4)
        {
            bob();
        }

        // countdownTick advances by 1000 rather than jumping to the current time, so after a stall
        // the count drops by one per tick until it catches up.
        if((countdown > 0) && (MainCanvas.lastTickTime - countdownTick > 1000L))
        {
            countdown--;
            countdownTick += 1000L;
        }

    }

    /**
     * The same bounce as Monster.bob, with no id exempt: bobOffset is turned back once it passes 0
     * or -50.
     */
    public final void bob()
    {
        if(MathUtil.random(40) == 0)
        {
            if(MathUtil.random(2) == 0)
            {
                bobStep = 4;
            }
            else
            {
                bobStep = -4;
            }
        }

        if((bobOffset > 0) && (bobStep > 0))
        {
            bobStep = -4;
        }
        else if((bobOffset < -50) && (bobStep < 0))
        {
            bobStep = 4;
        }

        bobOffset += bobStep;
    }

    public final void activate()
    {
        onAction(2);
    }

    /**
     * A removed object ignores actions. With an empty ownerName and a detail, the detail is shown
     * in a message and the object is removed locally. Otherwise a pick-up request is sent, and
     * actionPending stays set for 40 ticks.
     */
    public final void onAction(int action)
    {
        Message panel;

        if(removed)
        {
            return;
        }

        if("".equals(ownerName) && detail != null)
        {
            panel = new Message();
            panel.show((byte)1,
                     name, Strings.itemNotice,
                     detail, (short)-1);

            MainCanvas.setOverlay(panel);
            removed = true;
        }
        else
        {
           Network.getInstance().pickUp(id, objectType);
           actionPending =true;
        }
    }

    /**
     * Releases the shared default frame; getSprite returns null for objectType 99 until it is set
     * again.
     */
    public static void clears()
    {
        defaultFrame = null;
    }

    public static void cinitclone()
    {
    }

    /**
     * Registers class id 111 when the class loads.
     */
    static
    {
        Static.regClass(111);
        cinitclone();
    }
}
