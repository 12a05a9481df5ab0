/*
 * Runs a map object that first travels a few steps and then waits, expiring after lifeSeconds of
 * 60 or when a later flight ends. The first constructor starts with a random upward throw bent by
 * gravity; the second flies in a straight line toward a given point. Once the first flight is
 * over, update can retarget it toward an actor or toward a screen position, switching draw to
 * camera-relative coordinates. The image comes from a different Config bank for each kind and is
 * checked once to see whether it is an animated strip. onAction either reports the interaction to
 * the server or shows a message and finishes.
 */
package game3;

public final class Projectile2 extends Actor2
{

    /**
     * The position is clamped to stay 48 pixels inside the map. Example: with a map 800 wide, x 10
     * becomes 48 and x 790 becomes 752.
     */
    public Projectile2(short word0, byte byte0, String s, int i, int j, short word1, byte byte4)
    {
        offsetWithCamera = false;
        animation = null;
        imageLoaded = false;
        typeId = word0;
        kind = byte0;
        name = s;
        if(i < 48)
            i = 48;
        if(i > GameScreen.worldMap.width - 48)
            i = GameScreen.worldMap.width - 48;
        if(j < 48)
            j = 48;
        if(j > GameScreen.worldMap.height - 48)
            j = GameScreen.worldMap.height - 48;
        x = i;
        y = j;
        spriteId = word1;
        fontIndex = byte4;
        imageHeight = -1;
        imageWidth = -1;
        stepX = MathUtil.randomBetween(1, 5);
        // A negative stepY throws the object upward, and update adds 2 per step. Example: a stepY
        // of -6 over 5 steps moves -6, -4, -2, 0 and 2, rising 10 pixels in total.
        stepY = -MathUtil.randomRange(3, 10);
        stepsLeft = MathUtil.randomRange(5, 12);
        speedDivisor = 16;
        swayStep = 4;
        yOffset = 0;
        // Kind 4 with sprite 10 or 286 puts the landed icon 20 pixels lower. The same case also
        // skips the name in draw.
        if(kind == 4 && (word1 == 10 || word1 == 286))
            yOffset = 20;
        startTime = GameScreen.lastTickMillis;
        lifeSeconds = 60;
        finished = false;
        arcing = 0;
    }

    /**
     * Arcing 1 turns off gravity. The target offset is measured from the clamped start, not from
     * the raw i and j.
     */
    public Projectile2(short word0, byte byte0, String s, int i, int j, short word1, byte byte4,
                       int k, int l)
    {
        offsetWithCamera = false;
        animation = null;
        imageLoaded = false;
        typeId = word0;
        kind = byte0;
        name = s;
        if(i < 48)
            i = 48;
        if(i > GameScreen.worldMap.width - 48)
            i = GameScreen.worldMap.width - 48;
        if(j < 48)
            j = 48;
        if(j > GameScreen.worldMap.height - 48)
            j = GameScreen.worldMap.height - 48;
        x = i;
        y = j;
        spriteId = word1;
        fontIndex = byte4;
        imageWidth = -1;
        imageHeight = -1;
        speedDivisor = 8;
        startTime = GameScreen.lastTickMillis;
        lifeSeconds = 60;
        finished = false;
        arcing = 1;
        prepareFlight(k - i, l - j);
    }

    // splits the distance into steps of about speedDivisor pixels
    private void prepareFlight(int dx, int dy)
    {
        // Zero components become 1, so the distance and steps are never computed from a zero
        // offset.
        if(dy == 0)
            dy = 1;
        if(dx == 0)
            dx = 1;
        int steps = Actor2.distance(dx, dy) / speedDivisor;
        if(steps == 0)
            steps = 1;
        // Integer division can leave the path short. Example: if distance returned 100 for
        // (80,60), the steps would be 12, with sx 6 and sy 5, ending 8 pixels short in x.
        int sx = dx / steps;
        int sy = dy / steps;
        if(MathUtil.abs(sx) > MathUtil.abs(dx))
            sx = dx;
        if(MathUtil.abs(sy) > MathUtil.abs(dy))
            sy = dy;
        stepsLeft = steps;
        stepX = sx;
        stepY = sy;
    }

    public final void draw(Painter g)
    {
        // update moved x to screen coordinates, so the current cursor.x is added back here.
        if(offsetWithCamera)
        {
            drawAt(g, BaseScreen.cursor.x + x, y);
            return;
        }
        SpriteFrame frame = getImage();
        if(!imageLoaded)
            loadImage(frame);
        if(frame != null && frame.source != null)
        {
            if(imageWidth < 0)
                imageWidth = Sprite.tilesWide(frame.source.image);
            if(imageHeight < 0)
                imageHeight = Sprite.tilesHigh(frame.source.image);
            int i = y;
            // Once the first flight is over (stepsLeft ≤ 0), the icon is drawn under the object,
            // moving with the sway.
            if(stepsLeft <= 0)
                g.drawImage(PacketHandlerBase.barIcon, x, i - swayOffset / 10 - 4 + yOffset, 33);
            if(animation != null)
            {
                // Animated sheets advance one frame every 3 ticks. The second check guards the
                // index.
                int j = (GameScreen.frameCounter / 3) % animation.frameCount;
                if(j > animation.frameCount - 1)
                    j = 0;
                animation.drawFrame(j, x, y, 0, 3, g);
            } else
            if(swayOffset / 10 != 0)
                g.drawRegion(frame.source, 0, 0, imageWidth, imageHeight + swayOffset / 10, 0, x, i, 33);
            else
                g.drawImage(frame.source, x, i, 33);
        }
        if(Controller.viewMode == 1)
        {
            // Only kind 3 draws its name in its own font; other kinds pass 0.
            if(!(kind == 4 && (spriteId == 10 || spriteId == 286)))
            {
                byte byte0 = 0;
                if(kind == 3)
                    byte0 = fontIndex;
                drawName(g, byte0, 0);
            }
        } else
        if(countdown > 0)
            PacketHandlerBase.drawTextStyled(g, (new StringBuffer("( ")).append(countdown)
                    .append(" )").toString(), x, y - labelHeight - imageHeight - 18, 2, 6, 7);
    }

    public final void drawAt(Painter g, int i, int j)
    {
        SpriteFrame frame = getImage();
        if(frame == null || frame.source == null)
            return;
        // The image is checked only once, on the first draw that finds it.
        if(!imageLoaded)
            loadImage(frame);
        if(animation != null)
        {
            int k = (GameScreen.frameCounter / 3) % animation.frameCount;
            if(k > animation.frameCount - 1)
                k = 0;
            animation.drawFrame(k, i, j, 0, 3, g);
            return;
        }
        if(imageHeight == 0)
            imageHeight = Sprite.tilesHigh(frame.source.image);
        g.drawImage(frame.source, i, j, 3);
    }

    private void loadImage(SpriteFrame frame)
    {
        if(frame == null || frame.source == null)
        {
            return;
        } else
        {
            int i = Sprite.tilesWide(frame.source.image);
            int j = Sprite.tilesHigh(frame.source.image);
            // A sheet at least about twice as tall as it is wide counts as a strip of square
            // frames the width of the sheet. Example: 32×128 becomes animated with 32×32 frames,
            // while 32×48 stays static.
            int k = j / 2;
            if(k >= i)
                animation = new TileSheet(frame.source, i, i);
            imageLoaded = true;
            // An animated sheet stores the width as the height, which matches its square frame
            // size; a static sprite keeps its own height.
            imageHeight = animation != null ? i : j;
            return;
        }
    }

    public final void drawName(Painter g, byte byte0, int i)
    {
        // The name is drawn only for i equal to 0. The countdown and caption sit 10 and 20 pixels
        // above it.
        if(GameScreen2.isBlocked((byte)0))
            return;
        if(i == 0)
            PacketHandlerBase.fontFor(fontIndex).drawText(g, name, x, y - labelHeight - imageHeight - 18, 2);
        if(countdown > 0)
        {
            PacketHandlerBase.drawTextStyled(g, (new StringBuffer("( ")).append(countdown)
                    .append(" )").toString(), x, y - labelHeight - imageHeight - 28, 2, 6, 7);
            PacketHandlerBase.drawTextStyled(g, caption, x, y - labelHeight - imageHeight - 38, 2, 5, 7);
        }
    }

    /**
     * Each kind maps to one Config bank and key base. A negative sprite id and any unlisted kind
     * give null, so nothing is drawn.
     */
    private SpriteFrame getImage()
    {
        if(spriteId < 0)
            return null;
        if(kind == 99)
            return sharedImage;
        if(kind == 3)
            return Config.lookup(spriteId, Config.itemBank, (short)3000);
        if(kind == 4)
            return Config.lookup(spriteId, Config.npcBank, (short)2000);
        if(kind == 5)
            return Config.lookup(spriteId, Config.monsterBank, (short)6000);
        if(kind == 7)
            return Config.lookup(spriteId, Config.effectBank, (short)6500);
        if(kind == 109)
            return Config.lookup(spriteId, Config.bossBank, (short)23000);
        if(kind == 105)
            return Config.lookup(spriteId, Config.petBank, (short)20000);
        else
            return null;
    }

    public final void drawText(Painter g, int i, int j)
    {
        PacketHandlerBase.drawText(g, name, i + 48, j, 1, fontIndex);
    }

    public final void update()
    {
        if(finished)
            return;
        // This is the first flight. Arcing objects gain 2 pixels of downward speed each step.
        if(stepsLeft > 0)
        {
            x += stepX;
            y += stepY;
            if(arcing == 0)
                stepY += 2;
            stepsLeft--;
        }
        // This fires on every tick at which stepsLeft is 0 while the status code is 8, not only
        // once.
        if(stepsLeft == 0 && GameScreen2.statusCode == 8)
            HudPanel.setVisible(false);
        // Once the object is moving, it moves each tick until frame reaches totalSteps, then it is
        // finished. The else below keeps the retargeting from running again.
        if(moving)
        {
            frame++;
            x += stepX;
            y += stepY;
            if(frame >= totalSteps)
                finished = true;
        } else
        if(stepsLeft <= 0)
        {
            if(stepsLeft == 0)
                speedDivisor = 8;
            // Aims at the middle height of the target actor, using the same step split as
            // prepareFlight plus one extra step. If a pivot is also set, the pivot block below
            // replaces these values.
            if(targetActor != null)
            {
                targetX = targetActor.x;
                targetY = targetActor.y - targetActor.imageHeight / 2;
                int i = targetX - x;
                int j = targetY - y;
                if(j == 0)
                    j = 1;
                if(i == 0)
                    i = 1;
                int k = Actor2.distance(i, j) / speedDivisor;
                if(k == 0)
                    k = 1;
                stepX = i / k;
                stepY = j / k;
                if(MathUtil.abs(stepX) > MathUtil.abs(i))
                    stepX = i;
                if(MathUtil.abs(stepY) > MathUtil.abs(j))
                    stepY = j;
                frame = 0;
                stepsLeft = 0;
                totalSteps = k + 1;
                moving = true;
            }
            // Side 0 aims 40 pixels inside the right screen edge, any other side aims 100 pixels
            // past it, at y 60. x is converted to screen space by subtracting cursor.x.
            if(pivot != null)
            {
                if(pivot.side == 0)
                    targetX = Screen2.screenWidth - 40;
                else
                    targetX = Screen2.screenWidth + 100;
                targetY = 60;
                x -= BaseScreen.cursor.x;
                int l = targetX - x;
                int j1 = targetY - y;
                if(j1 == 0)
                    j1 = 1;
                if(l == 0)
                    l = 1;
                int k1 = Actor2.distance(l, j1) / speedDivisor;
                if(k1 == 0)
                    k1 = 1;
                stepX = l / k1;
                stepY = j1 / k1;
                if(MathUtil.abs(stepX) > MathUtil.abs(l))
                    stepX = l;
                if(MathUtil.abs(stepY) > MathUtil.abs(j1))
                    stepY = j1;
                frame = 0;
                stepsLeft = 0;
                totalSteps = k1 + 1;
                moving = true;
                offsetWithCamera = true;
            }
        }
        // After an interaction, flashing clears after 41 ticks.
        if(flashing)
        {
            hideTimer++;
            if(hideTimer > 40)
            {
                flashing = false;
                hideTimer = 0;
            }
        }
        // Past lifeSeconds since construction, the object is finished, whatever stage it is in.
        if((GameScreen.lastTickMillis - startTime) / 1000L >= lifeSeconds)
            finished = true;
        if(Config2.gamePhase == 4)
            bob();
        if(countdown > 0 && GameScreen.lastTickMillis - lastSecondMillis > 1000L)
        {
            countdown--;
            // The countdown advances by exactly 1000 ms rather than resetting to now, so after a
            // stall it catches up one second per update.
            lastSecondMillis += 1000L;
        }
    }

    public final void bob()
    {
        // Same sway as the stationary objects, with no type exemption.
        if(MathUtil.randomBelow(40) == 0)
            if(MathUtil.randomBelow(2) == 0)
                swayStep = 4;
            else
                swayStep = -4;
        if(swayOffset > 0 && swayStep > 0)
            swayStep = -4;
        else
        if(swayOffset < -50 && swayStep < 0)
            swayStep = 4;
        swayOffset += swayStep;
    }

    public final void dismiss()
    {
        onAction(2);
    }

    /**
     * The argument is not checked. Unless caption is the "" literal and an owner is set, the
     * interaction is sent to the server and the object flashes. Otherwise a message naming the
     * owner opens and the object finishes.
     */
    public final void onAction(int i)
    {
        if(!finished)
        {
            if(caption != "" || owner == null)
            {
                Network2.get().sendInteract(typeId, kind);
                flashing = true;
            } else
            {
                Message dia = new Message();
                dia.init((byte) 1, name, Texts.ok, owner, (short) -1);
                GameScreen.openMessage(dia);
                finished = true;
            }
        }
    }

    public static void cinitclone()
    {
    }

    /**
     * After this, kind 99 gets a null image and draws nothing.
     */
    public static void clears()
    {
        sharedImage = null;
    }

    private long startTime;
    private int frame;
    /**
     * Counts the steps of the first flight; 0 or less means it is over.
     */
    private int stepsLeft;
    private int totalSteps;
    /**
     * 0 applies gravity in the first flight and 1 flies straight.
     */
    private byte arcing;
    public byte extra;
    public int count;
    private boolean moving;
    /**
     * Set by the pivot flight; it makes draw add cursor.x back to x.
     */
    private boolean offsetWithCamera;
    public static SpriteFrame sharedImage;
    private TileSheet animation;
    private boolean imageLoaded;

    static 
    {
        Static.regClass(111);
        cinitclone();
    }

    private int hideTimer;
}
