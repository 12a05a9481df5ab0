/*
 * Moves an object along straight paths or towards an actor, and applies hit reactions to actors.
 * measure or measureWith splits a displacement into steps of roughly scale units, then either
 * fills a Projectile with that path or stores the per-frame step in velocityX/velocityY and the
 * step count in zoomLevel. update then adds that velocity once per frame. seek uses zoomLevel as
 * its attempt limit and turns heading at most 15 degrees per call. setStance pushes actors left or
 * right based on facing, which updateFacing sets from posX and limitX.
 */
package game4;

public class Scene {
    public int velocityX;
    public int velocityY;
    public Actor owner;
    public Actor target;
    public boolean moving;
    public int frameCount;
    public byte facing;
    public int timer;
    public long lastTime;
    public int tileSize;
    public int scale;
    public int posX;
    public int posY;
    /**
     * End point of a path: measure copies limitX/limitY into a Projectile's target, and
     * updateFacing compares posX with limitX.
     */
    public int limitX;
    public int limitY;
    /**
     * Counts seek calls; seek stops once this exceeds zoomLevel, so it must be reset before a
     * fresh chase.
     */
    public int attempts = 0;
    public int heading;
    /**
     * Holds the step count from measure or measureWith when no Projectile is given, and seek also
     * uses it as its attempt limit.
     */
    public int zoomLevel;
    public int deltaX;
    public int deltaY;
    /**
     * Grows by 2048 per seek call until it reaches scale, so the approach speeds up over the first
     * few calls.
     */
    public int speed;
    public int baseAngle = 0;
    public int maxSpeed;
    public int accelX;
    public int accelY;
    public int stepCount;
    public AnimatedImage topSprite;
    public AnimatedImage bottomSprite;
    public AnimatedImage leftSprite;
    public AnimatedImage rightSprite;
    public AnimatedImage centerSprite;
    public int width;
    public int height;
    public int accumulator;
    public int[] extraData;
    public byte flags = 0;
    // Sprite frame chosen for each 15-degree heading slot
    private int[] angleFrames = new int[] { 12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0, 23, 22, 21, 20, 19, 18, 17, 16, 15, 14, 13 };
    public int state = 0;
    public int turnRate = 0;
    public short radius;
    public boolean paused;
    /**
     * Per-index draw transform for drawSprite, parallel to spriteFrames; both hold 24 entries, so
     * index must be 0 to 23.
     */
    private int[] spriteTransforms = new int[] { 0, 0, 2, 1, 1, 2, 0, 0, 2, 1, 1, 2, 0, 0, 2, 1, 1, 2, 0, 0, 2, 1, 1, 2 };
    private int[] spriteFrames = new int[] { 2, 2, 3, 3, 3, 4, 5, 5, 5, 5, 5, 1, 0, 0, 0, 0, 0, 7, 6, 6, 6, 6, 6, 2 };
    public byte direction = 1;
    public boolean visible;
    public boolean dead = false;
    public int gridX;
    
    public ObjectList controller;
    
    public void paint(final ScreenGraphics screenGraphics) {
    }
    
    public void paintAt(final ScreenGraphics screenGraphics, final int x, final int y) {
    }
    
    public boolean isActive() {
        return true;
    }
    
    public void update() {
        // Position moves by the whole velocity each frame, so after zoomLevel frames it has
        // covered about the displacement passed to measure.
        ++this.frameCount;
        this.posX += this.velocityX;
        this.posY += this.velocityY;
    }
    
    public void handleEvent(final ObjectList objectList) {
    }
    
    public final Projectile measure(final int dx, final int dy, final Projectile projectile) {
        // A zero component is replaced by 1 so the path still has a direction and a nonzero
        // length.
        int safeDx = 1;
        int safeDy = 1;
        if (dy != 0) {
            safeDy = dy;
        }
        if (dx != 0) {
            safeDx = dx;
        }
        // For example, if Actor.distance returns 500 and scale is 100, steps is 5 and a
        // displacement of (300, 400) gives a step of (60, 80); integer division drops remainders,
        // so the end point can fall short.
        int steps = Actor.distance(safeDx, safeDy) / this.scale;
        if (steps == 0) {
            steps = 1;
        }
        int stepX = safeDx / steps;
        int stepY = safeDy / steps;
        if (MathUtil.abs(stepX) > MathUtil.abs(safeDx)) {
            stepX = safeDx;
        }
        if (MathUtil.abs(stepY) > MathUtil.abs(safeDy)) {
            stepY = safeDy;
        }
        // With a Projectile the path is written into it and this object's motion is unchanged;
        // without one, the result goes into this object's own velocity and the method returns
        // null.
        if (projectile != null) {
            projectile.startX = this.posX;
            projectile.startY = this.posY;
            projectile.stepX = stepX;
            projectile.stepY = stepY;
            projectile.targetX = this.limitX;
            projectile.targetY = this.limitY;
            projectile.stepCount = steps;
        }
        else {
            this.zoomLevel = steps;
            this.velocityX = stepX;
            this.velocityY = stepY;
        }
        return projectile;
    }
    
    /**
     * Computes the same steps as measure, but the caller supplies the Projectile's start and
     * target instead of posX/posY and limitX/limitY.
     */
    public final Projectile measureWith(final int dx, final int dy, final Projectile projectile, final int startX, final int startY, final int targetX, final int targetY) {
        int safeDx = 1;
        int safeDy = 1;
        if (dy != 0) {
            safeDy = dy;
        }
        if (dx != 0) {
            safeDx = dx;
        }
        int steps = Actor.distance(safeDx, safeDy) / this.scale;
        if (steps == 0) {
            steps = 1;
        }
        int stepX = safeDx / steps;
        int stepY = safeDy / steps;
        if (MathUtil.abs(stepX) > MathUtil.abs(safeDx)) {
            stepX = safeDx;
        }
        if (MathUtil.abs(stepY) > MathUtil.abs(safeDy)) {
            stepY = safeDy;
        }
        if (projectile != null) {
            projectile.startX = startX;
            projectile.startY = startY;
            projectile.stepX = stepX;
            projectile.stepY = stepY;
            projectile.targetX = targetX;
            projectile.targetY = targetY;
            projectile.stepCount = steps;
        }
        else {
            this.zoomLevel = steps;
            this.velocityX = stepX;
            this.velocityY = stepY;
        }
        return projectile;
    }
    
    // Steers towards the actor's centre, turning at most 15 degrees per call; returns true once arrived or out of attempts
    public final boolean seek(final Actor actor, final int reserved) {
        if (actor == null) {
            this.onArrive();
            return true;
        }
        final int dx = actor.posX - this.posX;
        // Aims at the actor's vertical middle, half its height above posY.
        final int dy = actor.posY - (actor.height >> 1) - this.posY;
        ++this.attempts;
        if ((MathUtil.abs(dx) < this.scale / 1000 && MathUtil.abs(dy) < this.scale / 1000) || this.attempts > this.zoomLevel) {
            this.onArrive();
            return true;
        }
        final int angle = MathUtil.atan2(dx, dy);
        // Turning is skipped when the target is 90 degrees or more off the heading and its squared
        // distance is at most 4096, so a target that is close and behind does not cause a sudden
        // spin.
        if (MathUtil.abs(angle - this.heading) < 90 || dx * dx + dy * dy > 4096) {
            if (MathUtil.abs(angle - this.heading) < 15) {
                this.heading = angle;
            }
            else if ((angle - this.heading >= 0 && angle - this.heading < 180) || angle - this.heading < -180) {
                this.heading = MathUtil.normalizeAngle(this.heading + 15);
            }
            else {
                this.heading = MathUtil.normalizeAngle(this.heading - 15);
            }
        }
        if (this.speed < this.scale) {
            this.speed += 2048;
        }
        this.deltaX = this.speed * MathUtil.cos(this.heading) >> 10;
        this.deltaY = this.speed * MathUtil.sin(this.heading) >> 10;
        // Both the full offset and the heading step are added before the shift by 10, so each call
        // closes 1/1024 of the gap plus the scaled heading step.
        this.posX += dx + this.deltaX >> 10;
        this.posY += dy + this.deltaY >> 10;
        return false;
    }
    
    public void onStart() {
    }
    
    public void onArrive() {
    }
    
    public final void setStance(final int strength, final Actor actor) {
        if (actor == null || actor.isDead()) {
            return;
        }
        // -1 only clears knockback; 0 adds no knockback; 1 and 2 push by 4 or 6 pixels, away from
        // the left when facing is 0.
        if (strength == -1) {
            actor.knockbackX = 0;
        }
        if (strength == 0) {
            // hitTimer is set only when it is already 0, so repeated hits do not restart a running
            // timer.
            if (actor.hitTimer == 0) {
                actor.hitTimer = 12;
            }
        }
        else if (strength == 1) {
            if (this.facing == 0) {
                actor.knockbackX = -4;
            }
            else {
                actor.knockbackX = 4;
            }
            if (actor.hitTimer == 0) {
                actor.hitTimer = 16;
            }
        }
        else if (strength == 2) {
            if (this.facing == 0) {
                actor.knockbackX = -6;
            }
            else {
                actor.knockbackX = 6;
            }
            if (actor.hitTimer == 0) {
                actor.hitTimer = 20;
            }
        }
        if (Audio.mode == 4) {
            actor.knockbackX = 0;
        }
        // Actors with kind 1 and type 8, 9 or 19 never get knockback.
        if (actor.kind == 1 && (actor.getType() == 9 || actor.getType() == 8 || actor.getType() == 19)) {
            actor.knockbackX = 0;
        }
        // Actors in state 4 or 2, or with no health left, have knockback and hit timer cleared
        // instead of entering state 3.
        if (actor.state != 4 && actor.state != 2 && actor.health > 0) {
            actor.state = 3;
            actor.stateTimer = 0;
            actor.onHurt();
        }
        else {
            actor.knockbackX = 0;
            actor.hitTimer = 0;
        }
    }
    
    /**
     * Unlike setStance, always overwrites hitTimer, adds no knockback, ignores health and does not
     * call onHurt.
     */
    public static void setStanceStatic(final int hitTimer, final Actor actor) {
        if (actor == null || actor.isDead()) {
            return;
        }
        actor.hitTimer = hitTimer;
        if (actor.state != 4 && actor.state != 2) {
            actor.state = 3;
            actor.stateTimer = 0;
        }
    }
    
    public final void drawSprite(final ScreenGraphics screenGraphics, final AnimatedImage animatedImage, final int index, final int x, final int y) {
        animatedImage.drawFrame(this.spriteTransforms[index], x, y, this.spriteFrames[index], 3, screenGraphics);
    }
    
    public final int lookupSpeed(final int angle) {
        int frame;
        if (angle > 15 && angle <= 345) {
            int slot;
            // Reduces to (angle - 15) / 15 + 1; for example, angle 100 gives slot 6 and angle 345
            // gives slot 23.
            if ((slot = ((angle - 15) / 15 << 1) / 2 + 1) > 24) {
                slot = 24;
            }
            frame = this.angleFrames[slot];
        }
        else {
            // Angles of 15 or less and above 345 use frame 12, the same as slot 0.
            frame = 12;
        }
        return frame;
    }
    
    public final void updateFacing() {
        // Facing 0 means the end point is not to the right; setStance then pushes actors towards
        // negative x.
        this.facing = 0;
        if (this.posX < this.limitX) {
            this.facing = 2;
        }
    }
}
