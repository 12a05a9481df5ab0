/*
 * Holds the position, velocity and homing state of a moving game object, along with lookup tables
 * that map sprite indices and angles to frames. fillBounds or fillBoundsAt splits a displacement
 * into equal per-tick velocities, and tick then adds that velocity to x and y on each call.
 * steerToward is the alternative mover: on each call it turns orientation toward a Player2 and
 * moves by a thrust-scaled vector. setMoveState and setAnimation put a Player2 into hit state 3
 * with a hit timer and, for setMoveState, knockback. The empty public methods are overridable
 * hooks.
 */
package game6;

public class Effect
{

    /**
     * Fields not set here keep Java defaults, so maxSpeed is 0 and must be set before fillBounds
     * or fillBoundsAt divide by it.
     */
    public Effect()
    {
        idleTicks = 0;
        frame = 0;
        flagBits = 0;
        ticks = 0;
        active = false;
        speedLevel = 1;
        stepCount = 0;
        spriteTable = (new int[] {
            0, 0, 2, 1, 1, 2, 0, 0, 2, 1, 
            1, 2, 0, 0, 2, 1, 1, 2, 0, 0, 
            2, 1, 1, 2
        });
        layerTable = (new int[] {
            2, 2, 3, 3, 3, 4, 5, 5, 5, 5, 
            5, 1, 0, 0, 0, 0, 0, 7, 6, 6, 
            6, 6, 6, 2
        });
        // Reads 12 down to 0, then 23 down to 13, so each 15-degree sector of frameFor maps to a
        // frame that counts the other way.
        angleFrameTable = (new int[] {
            12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 
            2, 1, 0, 23, 22, 21, 20, 19, 18, 17, 
            16, 15, 14, 13
        });
    }

    public void draw(GameGraphics gamegraphics)
    {
    }

    public void drawAt(GameGraphics gamegraphics, int drawX, int drawY)
    {
    }

    public boolean canMove()
    {
        return true;
    }

    /**
     * maxSteps is not checked here, so a caller that moves by velocity must stop the effect
     * itself.
     */
    public void tick()
    {
        age++;
        x += velocityX;
        y += velocityY;
    }

    public void attach(ObjectList objectlist)
    {
    }

    // Splits the delta into equal steps no longer than maxSpeed; fills the bullet if given, else this effect.
    public final Bullet fillBounds(int dx, int dy, Bullet bullet)
    {
        // A zero component becomes 1, so the delta is never exactly (0, 0). For example, if
        // distance returns 5000 for (3000, 4000) and maxSpeed is 1000, then steps is 5 and the
        // velocity is (600, 800).
        if(dy == 0)
            dy = 1;
        if(dx == 0)
            dx = 1;
        int steps;
        if((steps = Player2.distance(dx, dy) / maxSpeed) == 0)
            steps = 1;
        int stepX = dx / steps;
        int stepY = dy / steps;
        if(MathUtil.abs(stepX) > MathUtil.abs(dx))
            stepX = dx;
        if(MathUtil.abs(stepY) > MathUtil.abs(dy))
            stepY = dy;
        // With a bullet, the bullet receives this effect's position and start point. Without one,
        // only this effect's velocity and maxSteps change, and null is returned.
        if(bullet != null)
        {
            bullet.x = x;
            bullet.y = y;
            bullet.velocityX = stepX;
            bullet.velocityY = stepY;
            bullet.startX = startX;
            bullet.startY = startY;
            bullet.maxSteps = steps;
        } else
        {
            maxSteps = steps;
            velocityX = stepX;
            velocityY = stepY;
        }
        return bullet;
    }

    /**
     * Uses the same stepping as fillBounds, but the bullet's position and start come from the
     * arguments, which are ignored when bullet is null.
     */
    public final Bullet fillBoundsAt(int dx, int dy, Bullet bullet, int posX, int posY, int baseX, int baseY)
    {
        if(dy == 0)
            dy = 1;
        if(dx == 0)
            dx = 1;
        int steps;
        if((steps = Player2.distance(dx, dy) / maxSpeed) == 0)
            steps = 1;
        int stepX = dx / steps;
        int stepY = dy / steps;
        if(MathUtil.abs(stepX) > MathUtil.abs(dx))
            stepX = dx;
        if(MathUtil.abs(stepY) > MathUtil.abs(dy))
            stepY = dy;
        if(bullet != null)
        {
            bullet.x = posX;
            bullet.y = posY;
            bullet.velocityX = stepX;
            bullet.velocityY = stepY;
            bullet.startX = baseX;
            bullet.startY = baseY;
            bullet.maxSteps = steps;
        } else
        {
            maxSteps = steps;
            velocityX = stepX;
            velocityY = stepY;
        }
        return bullet;
    }

    // Homes in on the target, turning at most 15 degrees per call; returns true when finished.
    public final boolean steerToward(Player2 player2, int variant)
    {
        // A missing target finishes the homing at once, so callers can drop the effect on a true
        // result.
        if(player2 == null)
        {
            onFinish();
            return true;
        }
        int dx = player2.x - x;
        // Aims half the target's height above its y rather than at its y.
        int dy = player2.y - (player2.height >> 1) - y;
        stepCount++;
        // Finishes when both axes are within maxSpeed/1000, or after more than maxSteps calls.
        // stepCount is not reset here.
        if(MathUtil.abs(dx) < maxSpeed / 1000 && MathUtil.abs(dy) < maxSpeed / 1000 || stepCount > maxSteps)
        {
            onFinish();
            return true;
        }
        int angle;
        // Turns only when the target is within 90 degrees of the heading or more than 64 units
        // away (squared distance above 4096). A close target behind keeps the current heading.
        // Example: orientation 350 and angle 10 give a difference of -340, below -180, so the
        // heading turns +15.
        if(MathUtil.abs((angle = MathUtil.angle(dx, dy)) - orientation) < 90 || dx * dx + dy * dy > 4096)
            if(MathUtil.abs(angle - orientation) < 15)
                orientation = angle;
            else
            if(angle - orientation >= 0 && angle - orientation < 180 || angle - orientation < -180)
                orientation = MathUtil.normalizeAngle(orientation + 15);
            else
                orientation = MathUtil.normalizeAngle(orientation - 15);
        // Grows by 2048 per call and can overshoot maxSpeed by up to 2047.
        if(thrust < maxSpeed)
            thrust += 2048;
        // The >> 10 shift divides the product by 1024. x and y then move by the remaining distance
        // plus this offset, also shifted right by 10.
        offsetX = (thrust * MathUtil.cos(orientation)) >> 10;
        offsetY = (thrust * MathUtil.sin(orientation)) >> 10;
        dx += offsetX;
        x += dx >> 10;
        dy += offsetY;
        y += dy >> 10;
        return false;
    }

    public void onStart()
    {
    }

    public void onFinish()
    {
    }

    /**
     * Level 0 gives a 12-tick hit with no knockback. Levels 1 and 2 push 4 or 6 units, negative
     * when direction is 0, with timers 16 or 20. A running hit timer is never extended. Other
     * levels only reach the checks below.
     */
    public final void setMoveState(int level, Player2 player2)
    {
        if(player2 == null || player2.isDead())
            return;
        if(level == -1)
            player2.knockbackX = 0;
        if(level == 0)
        {
            if(player2.hitTimer == 0)
                player2.hitTimer = 12;
        } else
        if(level == 1)
        {
            if(direction == 0)
                player2.knockbackX = -4;
            else
                player2.knockbackX = 4;
            if(player2.hitTimer == 0)
                player2.hitTimer = 16;
        } else
        if(level == 2)
        {
            if(direction == 0)
                player2.knockbackX = -6;
            else
                player2.knockbackX = 6;
            if(player2.hitTimer == 0)
                player2.hitTimer = 20;
        }
        if(BlockChecker.mode == 4)
            player2.knockbackX = 0;
        if(player2.kind == 1 && (player2.currentAction() == 9 || player2.currentAction() == 8 || player2.currentAction() == 19))
            player2.knockbackX = 0;
        // Targets in state 4 or 2, or with hp at or below 0, lose all knockback and hit time. All
        // others enter state 3 and get onHit.
        if(player2.state != 4 && player2.state != 2 && player2.hp > 0)
        {
            player2.state = 3;
            player2.stateTimer = 0;
            player2.onHit();
        } else
        {
            player2.knockbackX = 0;
            player2.hitTimer = 0;
        }
    }

    /**
     * Unlike setMoveState, this overwrites hitTimer even when it is running, applies no knockback,
     * skips onHit and ignores hp.
     */
    public static void setAnimation(int timer, Player2 player2)
    {
        if(player2 == null || player2.isDead())
        {
            return;
        } else
        {
            player2.hitTimer = timer;
            if(player2.state != 4 && player2.state != 2)
            {
                player2.state = 3;
                player2.stateTimer = 0;
            }
            return;
        }
    }

    public final void drawSprite(GameGraphics gamegraphics, SpriteSheet spritesheet, int index, int drawX, int drawY)
    {
        // index must be within 0 to 23 for both 24-entry tables.
        spritesheet.drawFrame(spriteTable[index], drawX, drawY, layerTable[index], 3, gamegraphics);
    }

    // Maps an angle in degrees to a frame index in 15-degree sectors.
    public final int frameFor(int angle)
    {
        int frameIndex;
        // For example, angle 100 gives 85/15+1 = 6, which maps to table[6] = 6. Angle 16 gives
        // index 1, which maps to 11. Any angle up to 15 takes the frame-12 branch.
        if(angle <= 15 || angle > 345)
        {
            frameIndex = 12;
        } else
        {
            if((frameIndex = (angle - 15) / 15 + 1) > 24)
                frameIndex = 24;
            frameIndex = angleFrameTable[frameIndex];
        }
        return frameIndex;
    }

    public final void updateDirection()
    {
        // Any value other than 0 makes setMoveState push in the positive x direction.
        direction = 0;
        if(x < startX)
            direction = 2;
    }

    public int idleTicks;
    public int facing;
    public int maxSteps;
    public int x;
    public int y;
    public int startX;
    public int startY;
    public int age;
    public int friction;
    public int maxSpeed;
    public int velocityX;
    public int velocityY;
    public int mass;
    public int radius;
    public int baseWidth;
    public int baseHeight;
    public int frame;
    public int originX;
    public byte flagBits;
    public int originY;
    public int cycle;
    public short stepSize;
    public byte direction;
    public int ticks;
    public int turnRate;
    public long lastUpdate;
    public int[] path;
    public boolean paused;
    public boolean dead;
    public boolean active;
    public SpriteSheet frontSensor;
    public SpriteSheet rearSensor;
    public SpriteSheet leftSensor;
    public SpriteSheet rightSensor;
    public SpriteSheet centerSensor;
    public Player2 target;
    public Player2 anchor;
    public boolean collided;
    public byte speedLevel;
    public ObjectList listener;
    public int stepCount;
    /**
     * Heading in degrees, used by steerToward with 15-degree turns.
     */
    public int orientation;
    public int offsetX;
    public int offsetY;
    public int thrust;
    private int spriteTable[];
    private int layerTable[];
    private int angleFrameTable[];

}
