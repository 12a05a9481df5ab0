/*
 * Actor3 holds the position, velocity, step budget and animation tables of a moving game object.
 * tick adds velX and velY to the position each call, and the two compute methods set that velocity
 * by splitting a displacement into equal steps, writing the step count into scale. steerToward
 * also counts calls in steps and stops once steps exceeds that same scale, using range both as a
 * speed cap and as the arrival tolerance. applyStance and applyMode put hit stun, knockback and
 * state changes on another Actor2. frameForAngle and drawFrame turn a direction into one of 24
 * frames through the three private tables.
 */
package game3;

public class Actor3 {
    public int flags;
	public int spriteId;
	public int scale;
	public int posX;
	public int posY;
	public int limitY;
	public int clipHeight;
	public int frameCount;
	public int spareIndex;
	public int range;
	public int velX;
	public int velY;
	public int hitMask;
	public int groupId;
	public int frameSpeed;
	public int priority;
	public int retries;
	public int radius;
	public byte state;
	public int renderX;
	public int renderY;
	public short layer;
	public byte side;
	public int lastAction;
	public int mode;
	public long startTime;
	public int[] stateBuffer;
	public boolean visible;
	public boolean enabled;
	public boolean paused;
	public TileSheet idleImage;
	public TileSheet moveImage;
	public TileSheet attackImage;
	public TileSheet hitImage;
	public TileSheet deathImage;
	public Actor2 target;
	public Actor2 focus;
	public boolean flipped;
	public byte facing;
	public ElementList owner;
	public int steps;
	public int heading;
	public int stepX;
	public int stepY;
	public int speed;
    /**
     * Tile index for each of the 24 frames, passed to TileSheet.drawFrame; the values repeat the
     * pattern 0, 0, 2, 1, 1, 2 every six frames.
     */
    private int[] frameIndexTable;
    /**
     * Passed as drawFrame's fourth argument for the same frame; entries 12 to 16 stay zero.
     */
    private int[] frameDelayTable;
    /**
     * Reverses direction order: entries 0 to 11 hold 12 minus the index, entries 13 to 23 hold 36
     * minus the index, and entry 12 stays zero.
     */
    private int[] frameMapTable;
	
	public Actor3() {
        flags = 0;
        paused = false;
        retries = 0;
        state = 0;
        facing = 1;
        lastAction = 0;
        steps = 0;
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
        frameMapTable = new int[24];
        frameMapTable[0] = 12;
        frameMapTable[1] = 11;
        frameMapTable[2] = 10;
        frameMapTable[3] = 9;
        frameMapTable[4] = 8;
        frameMapTable[5] = 7;
        frameMapTable[6] = 6;
        frameMapTable[7] = 5;
        frameMapTable[8] = 4;
        frameMapTable[9] = 3;
        frameMapTable[10] = 2;
        frameMapTable[11] = 1;
        frameMapTable[13] = 23;
        frameMapTable[14] = 22;
        frameMapTable[15] = 21;
        frameMapTable[16] = 20;
        frameMapTable[17] = 19;
        frameMapTable[18] = 18;
        frameMapTable[19] = 17;
        frameMapTable[20] = 16;
        frameMapTable[21] = 15;
        frameMapTable[22] = 14;
        frameMapTable[23] = 13;
	}
	
	public void paint(final Painter painter) {
	}

    public void paintAt(final Painter painter, final int x, final int y) {
    }
	
	public boolean canMove() {
		return true;
	}
	
	public void tick() {
		// Moves by whatever velocity was last set, for example the per-step values from
		// computeScaledSize.
		++frameCount;
		posX += velX;
		posY += velY;
	}

    public void attachTo(final ElementList list) {
    }
	
	// Splits the vector (dx, dy) into equal per-step increments; fills the projectile or, without one, this actor's own motion.
	public final Projectile computeScaledSize(int dx, int dy, final Projectile projectile) {
		// A zero component becomes 1, so the vector passed to distance is never exactly zero.
		if (dy == 0) {
			dy = 1;
		}
		if (dx == 0) {
			dx = 1;
		}
		int stepCount;
		// At least one step. If distance gives 500 and range is 100, stepCount is 5, so dx 300 and
		// dy 400 become steps of 60 and 80.
		if ((stepCount = Actor2.distance(dx, dy) / this.range) == 0) {
			stepCount = 1;
		}
		int stepDx = dx / stepCount;
		int stepDy = dy / stepCount;
		if (MathUtil.abs(stepDx) > MathUtil.abs(dx)) {
			stepDx = dx;
		}
		if (MathUtil.abs(stepDy) > MathUtil.abs(dy)) {
			stepDy = dy;
		}
		// The projectile starts at this actor and aims at limitY and clipHeight; without one,
		// scale receives the step count that steerToward later uses as its budget.
		if (projectile != null) {
			projectile.x = this.posX;
			projectile.y = this.posY;
			projectile.velX = stepDx;
			projectile.velY = stepDy;
			projectile.targetX = this.limitY;
			projectile.targetY = this.clipHeight;
			projectile.stepCount = stepCount;
		}
		else {
			this.scale = stepCount;
			this.velX = stepDx;
			this.velY = stepDy;
		}
		// Returns the same projectile that was passed in, or null when none was given.
		return projectile;
	}
	
	/**
	 * Same splitting as computeScaledSize, but the caller supplies the start and target points
	 * instead of this actor's fields.
	 */
	public final Projectile computeScaledRect(int dx, int dy, final Projectile projectile, final int startX, final int startY, final int targetX, final int targetY) {
		if (dy == 0) {
			dy = 1;
		}
		if (dx == 0) {
			dx = 1;
		}
		int stepCount;
		if ((stepCount = Actor2.distance(dx, dy) / this.range) == 0) {
			stepCount = 1;
		}
		int stepDx = dx / stepCount;
		int stepDy = dy / stepCount;
		if (MathUtil.abs(stepDx) > MathUtil.abs(dx)) {
			stepDx = dx;
		}
		if (MathUtil.abs(stepDy) > MathUtil.abs(dy)) {
			stepDy = dy;
		}
		if (projectile != null) {
			projectile.x = startX;
			projectile.y = startY;
			projectile.velX = stepDx;
			projectile.velY = stepDy;
			projectile.targetX = targetX;
			projectile.targetY = targetY;
			projectile.stepCount = stepCount;
		}
		else {
			this.scale = stepCount;
			this.velX = stepDx;
			this.velY = stepDy;
		}
		return projectile;
	}

    // Turns the heading at most 15 degrees per call towards the target and moves; returns true once arrived or out of steps.
    public final boolean steerToward(final Actor2 target, final int unused) {
        if (target == null) {
            this.onArrive();
            return true;
        }
        final int dx = target.posX - this.posX;
        // Aims at the target's vertical middle, half its height above posY.
        final int dy = target.posY - (target.height >> 1) - this.posY;
        ++this.steps;
        // Arrival means being within range/1000 on both axes; with range 5000 that is under 5
        // units. Running past scale calls also ends the move.
        if ((MathUtil.abs(dx) < this.range / 1000 && MathUtil.abs(dy) < this.range / 1000) || this.steps > this.scale) {
            this.onArrive();
            return true;
        }
        final int angle;
        // Turns only when the target lies less than 90 degrees off the heading or more than 64
        // units away, since 64 squared is 4096.
        if (MathUtil.abs((angle = MathUtil.angle(dx, dy)) - this.heading) < 90 || dx * dx + dy * dy > 4096) {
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
        // Speed grows by 2048 per call until it reaches or passes range.
        if (this.speed < this.range) {
            this.speed += 2048;
        }
        this.stepX = this.speed * MathUtil.cos(this.heading) >> 10;
        this.stepY = this.speed * MathUtil.sin(this.heading) >> 10;
        // Each move adds the remaining offset plus the heading step, shifted right by 10, which
        // rounds toward negative infinity.
        this.posX += (dx + this.stepX) >> 10;
        this.posY += (dy + this.stepY) >> 10;
        return false;
    }

    public void onReset() {
    }

    public void onArrive() {
    }
	
	public final void applyStance(final int stance, final Actor2 actor2) {
		if (actor2 == null || actor2.isInvulnerable()) {
			return;
		}
		// Stance -1 only clears knockback. Stances 1 and 2 push toward negative x when side is 0.
		// Hit stun is set only when it is currently zero, so an existing stun is not extended.
		if (stance == -1) {
			actor2.knockback = 0;
		}
		if (stance == 0) {
			if (actor2.hitStun == 0) {
				actor2.hitStun = 12;
			}
		}
		else if (stance == 1) {
			if (this.side == 0) {
				actor2.knockback = -4;
			}
			else {
				actor2.knockback = 4;
			}
			if (actor2.hitStun == 0) {
				actor2.hitStun = 16;
			}
		}
		else if (stance == 2) {
			if (this.side == 0) {
				actor2.knockback = -6;
			}
			else {
				actor2.knockback = 6;
			}
			if (actor2.hitStun == 0) {
				actor2.hitStun = 20;
			}
		}
		// These overrides cancel knockback in game mode 4 and for category 1 actors performing
		// actions 8, 9 or 19.
		if (Config2.gameMode == 4) {
			actor2.knockback = 0;
		}
		if (actor2.category == 1 && (actor2.getAction() == 9 || actor2.getAction() == 8 || actor2.getAction() == 19)) {
			actor2.knockback = 0;
		}
		// In states 4 or 2, or with no health left, the hit is cleared and there is no stagger;
		// otherwise the target enters state 3 with its timer reset.
		if (actor2.state == 4 || actor2.state == 2 || actor2.health <= 0) {
			actor2.knockback = 0;
			actor2.hitStun = 0;
		}
		else {
			actor2.state = 3;
			actor2.stateTimer = 0;
			actor2.onStagger();
		}
	}
	
	public static void applyMode(final int hitStun, final Actor2 actor2) {
		if (actor2 == null || actor2.isInvulnerable()) {
			return;
		}
		// Unlike applyStance, this always overwrites hitStun, even in states 4 and 2, and neither
		// sets knockback nor calls onStagger.
		actor2.hitStun = hitStun;
		if (actor2.state == 4 || actor2.state == 2) {
			return;
		}
		actor2.state = 3;
		actor2.stateTimer = 0;
	}

    public final void drawFrame(final Painter painter, final TileSheet tileSheet, final int frame, final int x, final int y) {
        // frame indexes both tables, so it must be between 0 and 23.
        tileSheet.drawFrame(this.frameIndexTable[frame], x, y, this.frameDelayTable[frame], 3, painter);
    }

    // Maps an angle in degrees to one of 24 direction frames, 15 degrees apart.
    public final int frameForAngle(final int angle) {
        int frame;
        // Angles up to 15 or above 345, including negative ones, give frame 12. Angle 100 gives
        // index 6 and frame 6, and angle 200 gives index 13 and frame 23.
        if (angle > 15 && angle <= 345) {
            int index = (angle - 15) / 15 + 1;
            // For angles up to 345 the index is at most 23.
            if (index > 24) {
                index = 24;
            }
            frame = this.frameMapTable[index];
        }
        else {
            frame = 12;
        }
        return frame;
    }

    public final void updateSide() {
        this.side = 0;
        // Side 2 means this actor lies left of limitY; applyStance reads side 0 as a push toward
        // negative x.
        if (this.posX < this.limitY) {
            this.side = 2;
        }
    }
}
