/*
 * Base for a moving effect that keeps its position in steps and deltaX and moves in straight lines
 * or by homing. scaleRect or scaleRectForMove splits a width/height delta into per-tick velocity
 * and a step count, either for this effect or for a given Projectile. advance then applies that
 * velocity once per call. moveToward steers toward an Actor until it arrives or runs out of ticks,
 * then calls onFinish. Other helpers push and stun a hit Actor, or look up frames in three fixed
 * 24-entry tables built by the constructor.
 */
package unnamed;

public class BaseEffect
{
	public boolean canRotate()
	{
		return true;
	}

	/**
	 * Applies one tick: velX and velY, set by scaleRect with a null Projectile, move the position,
	 * and spanY counts ticks.
	 */
	public void advance()
	{
		this.spanY++;
		this.steps += this.velX;
		this.deltaX += this.velY;
	}

	public void setListener(ObjectList listener)
	{
	}

	public void handleEvent(Graphics2 graphics)
	{
	}

	public void handleEventAt(Graphics2 graphics, int x, int y)
	{
	}

	/**
	 * Zero sides become 1, and a factor below 1 becomes 1, so the divisions below never divide by
	 * zero. For example, if Actor.distance returns 5000 and scale is 1000, then 300x400 gives
	 * factor 5 and velocity 60,80. With a null proj, the result goes into this effect, which then
	 * covers the delta in about event ticks, and null is returned. Otherwise proj gets this
	 * effect's position as start and args/argsY as target, and this effect is left unchanged.
	 */
	public final Projectile scaleRect(int width, int height, Projectile proj) {
		if (height == 0) height = 1;
		if (width == 0) width = 1;

		int scaleFactor = Actor.distance(width, height) / this.scale;
		if (scaleFactor == 0) scaleFactor = 1;

		int newWidth = width / scaleFactor;
		int newHeight = height / scaleFactor;

		// Keeps each per-tick component no larger in magnitude than the original side.
		if (RandomUtil.abs(newWidth) > RandomUtil.abs(width)) newWidth = width;
		if (RandomUtil.abs(newHeight) > RandomUtil.abs(height)) newHeight = height;

		if (proj != null) {
			proj.x = this.steps;
			proj.y = this.deltaX;
			proj.velX = newWidth;
			proj.velY = newHeight;
			proj.targetX = this.args;
			proj.targetY = this.argsY;
			proj.stepCount = scaleFactor;
		} else {
			this.event = scaleFactor;
			this.velX = newWidth;
			this.velY = newHeight;
		}

		return proj;
	}

	/**
	 * Works like scaleRect, but the projectile's start comes from targetX/targetY and its target
	 * fields from symbolId/args, not from this effect.
	 */
	public final Projectile scaleRectForMove(int width, int height, Projectile proj, int targetX, int targetY,
												int symbolId, int args) {
		if (height == 0) height = 1;
		if (width == 0) width = 1;

		int scaleFactor = Actor.distance(width, height) / this.scale;
		if (scaleFactor == 0) scaleFactor = 1;

		int newWidth = width / scaleFactor;
		int newHeight = height / scaleFactor;

		if (RandomUtil.abs(newWidth) > RandomUtil.abs(width)) newWidth = width;
		if (RandomUtil.abs(newHeight) > RandomUtil.abs(height)) newHeight = height;

		if (proj != null) {
			proj.x = targetX;
			proj.y = targetY;
			proj.velX = newWidth;
			proj.velY = newHeight;
			proj.targetX = symbolId;
			proj.targetY = args;
			proj.stepCount = scaleFactor;
		} else {
			this.event = scaleFactor;
			this.velX = newWidth;
			this.velY = newHeight;
		}

		return proj;
	}

	public void onStop()
	{
	}

	// Steers toward the actor's center, turning the heading by at most 15 degrees per call.
	public final boolean moveToward(Actor actor, int angleOffset) {
		// A missing target ends the homing at once, and true tells the caller the move is over.
		if (actor == null) {
			this.onFinish();
			return true;
		}

		int targetDx = actor.x - this.steps;
		// Aims at the actor's vertical middle, taking y minus half its height.
		int targetDy = actor.y - (actor.height >> 1) - this.deltaX;
		this.moveTicks++;

		// Ends within scale/1000 on both axes, or once moveTicks passes event, the step count
		// scaleRect last stored.
		if ((RandomUtil.abs(targetDx) < this.scale / 1000 && RandomUtil.abs(targetDy) < this.scale / 1000)
				|| this.moveTicks > this.event) {
			this.onFinish();
			return true;
		}

		int angle = RandomUtil.angleOf(targetDx, targetDy);
		// The heading turns only if the target lies within 90 degrees of it or is more than 64
		// units away (squared distance 4096).
		if (RandomUtil.abs(angle - this.heading) < 90 || targetDx * targetDx + targetDy * targetDy > 4096) {
			if (RandomUtil.abs(angle - this.heading) < 15) {
				this.heading = angle;
			} else if (angle - this.heading >= 0 && angle - this.heading < 180 || angle - this.heading < -180) {
				this.heading = RandomUtil.normalizeAngle(this.heading + 15);
			} else {
				this.heading = RandomUtil.normalizeAngle(this.heading - 15);
			}
		}

		// Speed ramps by 2048 per call until it reaches scale, and the last step may overshoot by
		// up to 2047.
		if (this.speed < this.scale) {
			this.speed += 2048;
		}

		this.homingVelX = this.speed * RandomUtil.cos(this.heading) >> 10;
		this.homingVelY = this.speed * RandomUtil.sin(this.heading) >> 10;
		// + binds tighter than >>, so this is (targetDx + homingVelX) >> 10. For example, 2048 +
		// 1024 gives a step of 3.
		int step = targetDx + this.homingVelX >> 10;
		this.steps += step;
		step = targetDy + this.homingVelY >> 10;
		this.deltaX += step;
		return false;
	}

	/**
	 * angle picks the hit strength: -1 clears the push, and 0, 1 and 2 give frames 12, 16 and 20
	 * with push 0, 4 and 6. The push is negative when facing is 0. A frame is set only if
	 * actionFrame is 0, so a running animation is kept.
	 */
	public final void move8Direction(int angle, Actor actor) {
		if (actor != null && !actor.isImmune()) {
			if (angle == -1) {
				actor.pushX = 0;
			}

			if (angle == 0) {
				if (actor.actionFrame == 0) {
					actor.actionFrame = 12;
				}
			} else if (angle == 1) {
				if (this.facing == 0) {
					actor.pushX = -4;
				} else {
					actor.pushX = 4;
				}

				if (actor.actionFrame == 0) {
					actor.actionFrame = 16;
				}
			} else if (angle == 2) {
				if (this.facing == 0) {
					actor.pushX = -6;
				} else {
					actor.pushX = 6;
				}

				if (actor.actionFrame == 0) {
					actor.actionFrame = 20;
				}
			}

			if (GameConfig.mode == 4) {
				actor.pushX = 0;
			}

			if (actor.category == 1 && (actor.getType() == 9 || actor.getType() == 8 || actor.getType() == 19)) {
				actor.pushX = 0;
			}

			// States 4 and 2, or no hp left, skip the hurt reaction and cancel both push and
			// frame.
			if (actor.state != 4 && actor.state != 2 && actor.hp > 0) {
				actor.state = 3;
				actor.stateTimer = 0;
				actor.onHurt();
			} else {
				actor.pushX = 0;
				actor.actionFrame = 0;
			}
		}
	}

	/**
	 * Unlike move8Direction, this always overwrites actionFrame, needs no hp and calls no onHurt.
	 */
	public static void setActionFrame(int frame, Actor actor) {
		if (actor != null && !actor.isImmune()) {
			actor.actionFrame = frame;
			if (actor.state != 4 && actor.state != 2) {
				actor.state = 3;
				actor.stateTimer = 0;
			}
		}
	}

	public final void drawLayer(Graphics2 graphics, Sprite sprite, int index, int x, int y)
	{
		// index must be 0..23. The frame and transform for the same index come from two parallel
		// tables.
		sprite.drawFrame(this.frameTable[index], x, y, this.transformTable[index], 3, graphics);
	}

	/**
	 * Overridable hook that moveToward calls when homing ends.
	 */
	public void onFinish()
	{
	}

	// Maps an angle in 15-degree buckets to a table entry; angles near 0 map to 12.
	public final int mapDelay(int angle) {
		int result;
		// For example, angle 90 gives index 6 and entry 6, and angle 16 gives index 1 and entry
		// 11. Angles 180..194 give index 12, which the constructor leaves 0.
		if (angle > 15 && angle <= 345) {
			int index = (angle - 15) / 15 + 1;
			if (index > 24) {
				index = 24;
			}
			result = this.directionTable[index];
		} else {
			result = 12;
		}
		return result;
	}

	/**
	 * Facing 2 means the effect is still left of args, its target x. move8Direction pushes in the
	 * positive direction when facing is not 0.
	 */
	public final void updateDirection() {
		this.facing = 0;
		if (this.steps < this.args) {
			this.facing = 2;
		}
	}

	public Actor target;
	public Actor anchor;
	public Sprite backLayer;
	public Sprite sideLayer;
	public Sprite bottomLayer;
	public Sprite topLayer;
	public Sprite frontLayer;
	public int tickCounter;
	public int cooldown;
	public int burst;
	/**
	 * Step count from scaleRect, also the tick limit in moveToward.
	 */
	public int event;
	/**
	 * steps and deltaX are the effect's current x and y.
	 */
	public int steps;
	public int deltaX;
	/**
	 * args and argsY are the target coordinates that scaleRect copies into a Projectile.
	 */
	public int args;
	public int argsY;
	public int spanY;
	public int weight;
	/**
	 * Divisor for scaleRect, speed cap for moveToward, and, divided by 1000, the arrival
	 * tolerance.
	 */
	public int scale;
	public int velX;
	public int velY;
	public int offsetX;
	public int offsetY;
	public int spanX;
	public int areaX;
	public int areaY;
	public byte flags;
	public int phase;
	public int frames;
	public short angleStep;
	public byte facing;
	public int pauseTicks;
	public int maxSteps;
	public long timestamp;
	public int[] values;
	public boolean active;
	public boolean visible;
	public boolean locked;
	public boolean done;
	public byte stance;
	public ObjectList listener;
	public int moveTicks;
	public int heading;
	public int homingVelX;
	public int homingVelY;
	public int speed;
	private int[] frameTable;
	private int[] transformTable;
	private int[] directionTable;

	public BaseEffect()
	{
		this.tickCounter = 0;
		this.cooldown = 0;
		this.flags = 0;
		this.pauseTicks = 0;
		this.locked = false;
		this.stance = 1;
		this.moveTicks = 0;
		int[] frameValues = new int[24];
		frameValues[2] = 2;
		frameValues[3] = 1;
		frameValues[4] = 1;
		frameValues[5] = 2;
		frameValues[8] = 2;
		frameValues[9] = 1;
		frameValues[10] = 1;
		frameValues[11] = 2;
		frameValues[14] = 2;
		frameValues[15] = 1;
		frameValues[16] = 1;
		frameValues[17] = 2;
		frameValues[20] = 2;
		frameValues[21] = 1;
		frameValues[22] = 1;
		frameValues[23] = 2;
		this.frameTable = frameValues;
		int[] transformValues = new int[24];
		transformValues[0] = 2;
		transformValues[1] = 2;
		transformValues[2] = 3;
		transformValues[3] = 3;
		transformValues[4] = 3;
		transformValues[5] = 4;
		transformValues[6] = 5;
		transformValues[7] = 5;
		transformValues[8] = 5;
		transformValues[9] = 5;
		transformValues[10] = 5;
		transformValues[11] = 1;
		transformValues[17] = 7;
		transformValues[18] = 6;
		transformValues[19] = 6;
		transformValues[20] = 6;
		transformValues[21] = 6;
		transformValues[22] = 6;
		transformValues[23] = 2;
		this.transformTable = transformValues;
		// Indices 0..11 hold 12 down to 1, 12 stays 0, and 13..23 hold 23 down to 13.
		int[] directionValues = new int[24];
		directionValues[0] = 12;
		directionValues[1] = 11;
		directionValues[2] = 10;
		directionValues[3] = 9;
		directionValues[4] = 8;
		directionValues[5] = 7;
		directionValues[6] = 6;
		directionValues[7] = 5;
		directionValues[8] = 4;
		directionValues[9] = 3;
		directionValues[10] = 2;
		directionValues[11] = 1;
		directionValues[13] = 23;
		directionValues[14] = 22;
		directionValues[15] = 21;
		directionValues[16] = 20;
		directionValues[17] = 19;
		directionValues[18] = 18;
		directionValues[19] = 17;
		directionValues[20] = 16;
		directionValues[21] = 15;
		directionValues[22] = 14;
		directionValues[23] = 13;
		this.directionTable = directionValues;
	}
}
