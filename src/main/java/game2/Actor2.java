/*
 * Holds the position, velocity, homing and animation state of a moving game object, plus three
 * 24-entry lookup tables filled once in the constructor. computeScale and computeScaleAt split a
 * displacement into a per-step vector and a step count. The result goes either into a Projectile2
 * or into this object's velocity and maxAttempts. advance applies that velocity each tick, and
 * steerTowards uses maxAttempts as its cap while homing on an Actor. applyLayoutMode and
 * applyBaseline write hit stun, knockback and state onto a target Actor. The knockback sign comes
 * from direction, which updateDirection sets.
 */
package game2;

public class Actor2 {
    public int tickRate = 0;

    public int borderSize;

    /**
     * Written by computeScale or computeScaleAt when they get a null Projectile2; steerTowards
     * stops once attempts goes above it.
     */
    public int maxAttempts;

    public int posX;

    public int posY;

    public int limitX;

    public int limitY;

    public int tickCount;

    public int lastIndex;

    public int fullScale;

    public int velocityX;

    public int velocityY;

    public int anchorX;

    public int anchorY;

    public int hitCount;

    public int spinRate;

    public int layerIndex = 0;

    public int radius;

    public byte mode = 0;

    public int targetX;

    public int targetY;

    public short sizeCode;

    /**
     * updateDirection sets this to 0 or 2; applyLayoutMode gives negative knockback for 0 and
     * positive knockback for any other value.
     */
    public byte direction;

    public int frameIndex = 0;

    public int phase;

    public long timestamp;

    public int[] sampleBuffer;

    public boolean visible;

    public boolean dirty;

    public boolean active = false;

    public Sprite upperSprite;

    public Sprite lowerSprite;

    public Sprite leftSprite;

    public Sprite rightSprite;

    public Sprite idleSprite;

    public Actor targetWidget;

    public Actor hoverWidget;

    public boolean pressed;

    public byte stepSize = 1;

    public ObjectList2 listener;

    /**
     * Incremented by each steerTowards call that has a non-null target; nothing in this class
     * resets it.
     */
    public int attempts = 0;

    public int heading;

    public int deltaX;

    public int deltaY;

    /**
     * Raised by 2048 per steerTowards call while below fullScale, so it can end up as much as 2047
     * above fullScale.
     */
    public int currentSpeed;

    private int[] frameIndexTable;

    private int[] frameDelayTable;

    private int[] distanceScaleTable;

    /**
     * The tables are fixed after construction; frameIndexTable repeats the pattern 0,0,2,1,1,2
     * every six entries, and distanceScaleTable counts 12 down to 1, leaves index 12 at zero, then
     * counts 23 down to 13.
     */
    public Actor2() {
        frameIndexTable = new int[24];
        frameIndexTable[2] = 2;
        frameIndexTable[3] = 1;
        frameIndexTable[4] = 1;
        frameIndexTable[5] = 2;
        frameIndexTable[8] = 2;
        frameIndexTable[9] = 1;
        frameIndexTable[10] = 1;
        frameIndexTable[11] = 2;
        frameIndexTable[14] = 2;
        frameIndexTable[15] = 1;
        frameIndexTable[16] = 1;
        frameIndexTable[17] = 2;
        frameIndexTable[20] = 2;
        frameIndexTable[21] = 1;
        frameIndexTable[22] = 1;
        frameIndexTable[23] = 2;
        frameDelayTable = new int[24];
        frameDelayTable[0] = 2;
        frameDelayTable[1] = 2;
        frameDelayTable[2] = 3;
        frameDelayTable[3] = 3;
        frameDelayTable[4] = 3;
        frameDelayTable[5] = 4;
        frameDelayTable[6] = 5;
        frameDelayTable[7] = 5;
        frameDelayTable[8] = 5;
        frameDelayTable[9] = 5;
        frameDelayTable[10] = 5;
        frameDelayTable[11] = 1;
        frameDelayTable[17] = 7;
        frameDelayTable[18] = 6;
        frameDelayTable[19] = 6;
        frameDelayTable[20] = 6;
        frameDelayTable[21] = 6;
        frameDelayTable[22] = 6;
        frameDelayTable[23] = 2;
        distanceScaleTable = new int[24];
        distanceScaleTable[0] = 12;
        distanceScaleTable[1] = 11;
        distanceScaleTable[2] = 10;
        distanceScaleTable[3] = 9;
        distanceScaleTable[4] = 8;
        distanceScaleTable[5] = 7;
        distanceScaleTable[6] = 6;
        distanceScaleTable[7] = 5;
        distanceScaleTable[8] = 4;
        distanceScaleTable[9] = 3;
        distanceScaleTable[10] = 2;
        distanceScaleTable[11] = 1;
        distanceScaleTable[13] = 23;
        distanceScaleTable[14] = 22;
        distanceScaleTable[15] = 21;
        distanceScaleTable[16] = 20;
        distanceScaleTable[17] = 19;
        distanceScaleTable[18] = 18;
        distanceScaleTable[19] = 17;
        distanceScaleTable[20] = 16;
        distanceScaleTable[21] = 15;
        distanceScaleTable[22] = 14;
        distanceScaleTable[23] = 13;
    }

    public void load(Graphics2 g) {}

    public void onLayout(Graphics2 g, int w, int h) {}

    public boolean isEnabled() {
        return true;
    }

    /**
     * Moves by the current velocity once per call; the velocity can come from computeScale with a
     * null out.
     */
    public void advance() {
        tickCount++;
        posX += velocityX;
        posY += velocityY;
    }

    public void attachListener(ObjectList2 l) {}

    /**
     * Divides the displacement (w, h) into scale equal steps, for example with Actor.distance
     * giving 5000 and fullScale 1000, scale is 5 and w=300 becomes a step of 60.
     */
    public final Projectile2 computeScale(int w, int h, Projectile2 out) {
        int scale;
        // Zero components become 1 before the distance is taken, so a zero displacement still
        // yields a step of 1.
        if (h == 0) {
            h = 1;
        }
        if (w == 0) {
            w = 1;
        }
        // scale is at least 1; a fullScale of zero throws ArithmeticException here.
        if ((scale = Actor.distance(w, h) / fullScale) == 0) {
            scale = 1;
        }
        int sw = w / scale;
        int sh = h / scale;
        if (MathUtil.abs(sw) > MathUtil.abs(w)) {
            sw = w;
        }
        if (MathUtil.abs(sh) > MathUtil.abs(h)) {
            sh = h;
        }
        // With out given, the step and count go to out together with this actor's position and
        // limits; otherwise they overwrite this actor's velocity and maxAttempts and null is
        // returned.
        if (out != null) {
            out.posX = posX;
            out.posY = posY;
            out.velocityX = sw;
            out.velocityY = sh;
            out.limitX = limitX;
            out.limitY = limitY;
            out.maxSteps = scale;
        } else {
            maxAttempts = scale;
            velocityX = sw;
            velocityY = sh;
        }
        return out;
    }

    /**
     * Works the same way as computeScale, but out gets the supplied position and limits instead of
     * this actor's own.
     */
    public final Projectile2 computeScaleAt(int w, int h, Projectile2 out, int newPosX, int newPosY, int newLimitX, int newLimitY) {
        int scale;
        if (h == 0) {
            h = 1;
        }
        if (w == 0) {
            w = 1;
        }
        if ((scale = Actor.distance(w, h) / fullScale) == 0) {
            scale = 1;
        }
        int sw = w / scale;
        int sh = h / scale;
        if (MathUtil.abs(sw) > MathUtil.abs(w)) {
            sw = w;
        }
        if (MathUtil.abs(sh) > MathUtil.abs(h)) {
            sh = h;
        }
        if (out != null) {
            out.posX = newPosX;
            out.posY = newPosY;
            out.velocityX = sw;
            out.velocityY = sh;
            out.limitX = newLimitX;
            out.limitY = newLimitY;
            out.maxSteps = scale;
        } else {
            this.maxAttempts = scale;
            this.velocityX = sw;
            this.velocityY = sh;
        }
        return out;
    }

    /**
     * Called once per tick to home on target; returns true after calling onArrive, and false while
     * still moving.
     */
    public final boolean steerTowards(Actor target, int minSpeedBonus) {
        if (target == null) {
            onArrive();
            return true;
        }
        int dx = target.posX - posX;
        // The aim point is half the target's height above target.posY.
        int dy = target.posY - (target.height >> 1) - posY;
        attempts++;
        // If fullScale is below 1000, the threshold is 0 and no distance passes, so only the
        // attempt cap can end the homing.
        if (MathUtil.abs(dx) < fullScale / 1000 && MathUtil.abs(dy) < fullScale / 1000 || attempts > maxAttempts) {
            onArrive();
            return true;
        }
        // turn towards the target by at most 15 degrees per step
        int targetHeading;
        // The heading is left unchanged when the target lies 90 degrees or more off course and
        // within 64 units, because the squared distance is 4096 or less.
        if (MathUtil.abs((targetHeading = MathUtil.angleOf(dx, dy)) - heading) < 90 || dx * dx + dy * dy > 4096) {
            if (MathUtil.abs(targetHeading - heading) < 15) {
                heading = targetHeading;
            } else if (targetHeading - heading >= 0 && targetHeading - heading < 180 || targetHeading - heading < -180) {
                heading = MathUtil.normalizeAngle(heading + 15);
            } else {
                heading = MathUtil.normalizeAngle(heading - 15);
            }
        }
        if (currentSpeed < fullScale) {
            currentSpeed += 2048;
        }
        deltaX = currentSpeed * MathUtil.cosine(heading) >> 10;
        deltaY = currentSpeed * MathUtil.sine(heading) >> 10;
        // Each call moves by (offset plus velocity) shifted right by 10, which rounds toward
        // negative infinity, so small negative sums still move by -1.
        int attemptLimit = (dx + deltaX) >> 10;
        posX += attemptLimit;
        attemptLimit = (dy + deltaY) >> 10;
        posY += attemptLimit;
        return false;
    }

    public void onStart() {}

    /**
     * Empty; steerTowards calls it on a null target and on arrival.
     */
    public void onArrive() {}

    /**
     * level -1 only zeroes knockback, and levels 0 to 2 set knockback and hit stun, with hit stun
     * written only if it is still zero. The later checks can then cancel knockback; any other
     * level changes nothing before those checks.
     */
    public final void applyLayoutMode(int level, Actor target) {
        if (target != null && !target.isImmune()) {
            if (level == -1) {
                target.knockback = 0;
            }
            if (level == 0) {
                if (target.hitStun == 0) {
                    target.hitStun = 12;
                }
            } else if (level == 1) {
                if (direction == 0) {
                    target.knockback = -4;
                } else {
                    target.knockback = 4;
                }
                if (target.hitStun == 0) {
                    target.hitStun = 16;
                }
            } else if (level == 2) {
                if (direction == 0) {
                    target.knockback = -6;
                } else {
                    target.knockback = 6;
                }
                if (target.hitStun == 0) {
                    target.hitStun = 20;
                }
            }
            if (GameState2.gameMode == 4) {
                target.knockback = 0;
            }
            if (target.kind == 1 && (target.getAction() == 9 || target.getAction() == 8 || target.getAction() == 19)) {
                target.knockback = 0;
            }
            // A target in state 4 or 2, or with no health, has both effects undone and gets no
            // onHit; any other target enters state 3 with its timer reset.
            if (target.state == 4 || target.state == 2 || target.health <= 0) {
                target.knockback = 0;
                target.hitStun = 0;
            } else {
                target.state = 3;
                target.stateTimer = 0;
                target.onHit();
            }
        }
    }

    /**
     * Unlike applyLayoutMode, this overwrites hitStun even when it is non-zero, leaves knockback
     * alone and never calls onHit.
     */
    public static void applyBaseline(int hitStun, Actor target) {
        if (target != null && !target.isImmune()) {
            target.hitStun = hitStun;
            if (target.state != 4 && target.state != 2) {
                target.state = 3;
                target.stateTimer = 0;
            }
        }
    }

    /**
     * index must be in 0..23 because it indexes both 24-entry tables; it selects the frame and the
     * delay passed to the sprite.
     */
    public final void drawFrame(Graphics2 g, Sprite s, int index, int x, int y) {
        s.drawFrame(frameIndexTable[index], x, y, frameDelayTable[index], 3, g);
    }

    /**
     * Inputs from 16 to 345 map in bands of 15 to table indices 1 to 23, for example 30 gives
     * (15/15)+1 = 2, which is 10. Anything else gives 12.
     */
    public final int lookupScale(int idx) {
        int scale;
        if (idx > 15 && idx <= 345) {
            int adx = (idx - 15) / 15 + 1;
            if (adx > 24) {
                adx = 24;
            }
            scale = distanceScaleTable[adx];
        } else {
            scale = 12;
        }
        return scale;
    }

    /**
     * Gives 2 only while posX is left of limitX, and 0 at or beyond it.
     */
    public final void updateDirection() {
        direction = 0;
        if (posX < limitX) {
            direction = 2;
        }
    }
}
