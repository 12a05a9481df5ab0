/*
 * Keeps the position, motion and sprite state of a moving effect that travels toward a target and
 * reacts to actors it hits. computeStep and computeStepFrom split a displacement into equal steps
 * and write them either into a Projectile or into this effect's own velX, velY and duration, which
 * update then applies once per call. steerToward is a separate homing motion: it turns heading a
 * little each call and stops through reset once close enough or after more than duration calls.
 * applyHitReaction and forceStun change an actor's stun, knockback and state. The three 24-entry
 * tables turn an angle into a sprite frame through frameForAngle and drawInDirection.
 */
package game5;

public class Effect3 {
   public int frameFlagA = 0;
   public int frame;
   public int posX = 0;
   public int posY = 0;
   public int targetX;
   public int targetY;
   /**
    * computeStep and computeStepFrom divide by this, so it must not be zero; steerToward also uses
    * maxSpeed / 1000 as its arrival distance and caps speed growth with it.
    */
   public int maxSpeed;
   public int heading;
   public int speed;
   /**
    * Set by computeStep when no projectile is given; steerToward stops once stepCount grows past
    * it.
    */
   public int duration;
   public int offsetX;
   public int offsetY;
   public int frameDivisor;
   public int stepCount = 0;
   public int param;
   public int lifeFlag;
   public int velX;
   public int velY;
   public int altX;
   public int altY;
   public int width;
   public boolean done;
   public boolean idle;
   public boolean finished = false;
   public int height = 0;
   public int timer;
   public Actor owner;
   public Actor player;
   public TileImage sprite;
   public TileImage sprite2;
   public TileImage sprite3;
   public TileImage sprite4;
   public TileImage sprite5;
   public int layer = 0;
   public int phase;
   public int dir;
   public int animationId;
   /**
    * Set to 0 or 2 by updateFacing; applyHitReaction pushes toward negative x when it is 0.
    */
   public byte facing;
   public int[] curveTable;
   public int rotation = 0;
   public int subtype;
   public boolean visible;
   public boolean started;
   public boolean cancelled;
   public boolean waiting;
   public int targetIndex = -1;
   public byte state = 1;
   public ObjectList2 targetList;
   public long timerStart;
   /**
    * These three tables are filled once in the constructor; frameColumns and frameRows are indexed
    * by a direction from 0 to 23, and directionFrames maps an angle sector to such a direction.
    */
   private int[] frameColumns = new int[24];
   private int[] frameRows = new int[24];
   private int[] directionFrames = new int[24];

   public Effect3() {
      // frame column for each of the 24 directions
      this.frameColumns[2] = 2;
      this.frameColumns[3] = 1;
      this.frameColumns[4] = 1;
      this.frameColumns[5] = 2;
      this.frameColumns[8] = 2;
      this.frameColumns[9] = 1;
      this.frameColumns[10] = 1;
      this.frameColumns[11] = 2;
      this.frameColumns[14] = 2;
      this.frameColumns[15] = 1;
      this.frameColumns[16] = 1;
      this.frameColumns[17] = 2;
      this.frameColumns[20] = 2;
      this.frameColumns[21] = 1;
      this.frameColumns[22] = 1;
      this.frameColumns[23] = 2;
      // frame row for each of the 24 directions
      this.frameRows[0] = 2;
      this.frameRows[1] = 2;
      this.frameRows[2] = 3;
      this.frameRows[3] = 3;
      this.frameRows[4] = 3;
      this.frameRows[5] = 4;
      this.frameRows[6] = 5;
      this.frameRows[7] = 5;
      this.frameRows[8] = 5;
      this.frameRows[9] = 5;
      this.frameRows[10] = 5;
      this.frameRows[11] = 1;
      this.frameRows[12] = 0;
      this.frameRows[13] = 0;
      this.frameRows[14] = 0;
      this.frameRows[15] = 0;
      this.frameRows[16] = 0;
      this.frameRows[17] = 7;
      this.frameRows[18] = 6;
      this.frameRows[19] = 6;
      this.frameRows[20] = 6;
      this.frameRows[21] = 6;
      this.frameRows[22] = 6;
      this.frameRows[23] = 2;
      // angle sector to direction index
      this.directionFrames[0] = 12;
      this.directionFrames[1] = 11;
      this.directionFrames[2] = 10;
      this.directionFrames[3] = 9;
      this.directionFrames[4] = 8;
      this.directionFrames[5] = 7;
      this.directionFrames[6] = 6;
      this.directionFrames[7] = 5;
      this.directionFrames[8] = 4;
      this.directionFrames[9] = 3;
      this.directionFrames[10] = 2;
      this.directionFrames[11] = 1;
      this.directionFrames[12] = 0;
      this.directionFrames[13] = 23;
      this.directionFrames[14] = 22;
      this.directionFrames[15] = 21;
      this.directionFrames[16] = 20;
      this.directionFrames[17] = 19;
      this.directionFrames[18] = 18;
      this.directionFrames[19] = 17;
      this.directionFrames[20] = 16;
      this.directionFrames[21] = 15;
      this.directionFrames[22] = 14;
      this.directionFrames[23] = 13;
   }

   public void paint(Painter painter) {
   }

   public void paintOffset(Painter painter, int x, int y) {
   }

   public boolean start() {
      return true;
   }

   /**
    * Each call moves by the velocity that computeStep stored, so duration calls cover the whole
    * displacement.
    */
   public void update() {
      ++this.frame;
      this.posX += this.velX;
      this.posY += this.velY;
   }

   public void applyState(ObjectList2 list) {
   }

   public final Projectile computeStep(int dx, int dy, Projectile projectile) {
      if(dy == 0) {
         dy = 1;
      }

      if(dx == 0) {
         dx = 1;
      }

      int steps;
      // With a distance of 5000 and maxSpeed 1000, steps is 5, so dx 3000 and dy 4000 give steps
      // of 600 and 800; a distance shorter than maxSpeed gives one step that covers the whole
      // displacement.
      if((steps = Actor.distance(dx, dy) / this.maxSpeed) == 0) {
         steps = 1;
      }

      int stepX = dx / steps;
      int stepY = dy / steps;
      if(MathUtil.abs(stepX) > MathUtil.abs(dx)) {
         stepX = dx;
      }

      if(MathUtil.abs(stepY) > MathUtil.abs(dy)) {
         stepY = dy;
      }

      // With a projectile, this effect's own motion fields stay unchanged; without one, the same
      // values drive update, and the null argument is returned.
      if(projectile != null) {
         projectile.x = this.posX;
         projectile.y = this.posY;
         projectile.vx = stepX;
         projectile.vy = stepY;
         projectile.boundX = this.targetX;
         projectile.boundY = this.targetY;
         projectile.arrivalAge = steps;
      } else {
         this.duration = steps;
         this.velX = stepX;
         this.velY = stepY;
      }

      return projectile;
   }

   /**
    * Same as computeStep, but the projectile's start position and bounds come from the arguments
    * rather than from this effect.
    */
   public final Projectile computeStepFrom(int dx, int dy, Projectile projectile, int x, int y, int targetX, int targetY) {
      if(dy == 0) {
         dy = 1;
      }

      if(dx == 0) {
         dx = 1;
      }

      int steps;
      if((steps = Actor.distance(dx, dy) / this.maxSpeed) == 0) {
         steps = 1;
      }

      int stepX = dx / steps;
      int stepY = dy / steps;
      if(MathUtil.abs(stepX) > MathUtil.abs(dx)) {
         stepX = dx;
      }

      if(MathUtil.abs(stepY) > MathUtil.abs(dy)) {
         stepY = dy;
      }

      if(projectile != null) {
         projectile.x = x;
         projectile.y = y;
         projectile.vx = stepX;
         projectile.vy = stepY;
         projectile.boundX = targetX;
         projectile.boundY = targetY;
         projectile.arrivalAge = steps;
      } else {
         this.duration = steps;
         this.velX = stepX;
         this.velY = stepY;
      }

      return projectile;
   }

   /**
    * Returns true when the flight is over, after calling reset, and false while still moving; a
    * null target ends it at once.
    */
   public final boolean steerToward(Actor target, int unused) {
      if(target == null) {
         this.reset();
         return true;
      } else {
         int dx = target.x - this.posX;
         // Aims at half the target's height above its y, not at its base.
         int dy = target.y - (target.height >> 1) - this.posY;
         ++this.stepCount;
         // Ends when both axes are within maxSpeed / 1000, or when this call pushes stepCount past
         // duration.
         if(MathUtil.abs(dx) < this.maxSpeed / 1000 && MathUtil.abs(dy) < this.maxSpeed / 1000 || this.stepCount > this.duration) {
            this.reset();
            return true;
         }

         // turn towards the target by at most 15 degrees per step
         int targetAngle;
         // The heading turns only if the target is less than 90 degrees off or more than 64 units
         // away (squared distance over 4096). For example, heading 30 with the target at 100 turns
         // to 45, and a gap under 15 snaps straight onto the target angle.
         if(MathUtil.abs((targetAngle = MathUtil.angle(dx, dy)) - this.heading) < 90 || dx * dx + dy * dy > 4096) {
            if(MathUtil.abs(targetAngle - this.heading) < 15) {
               this.heading = targetAngle;
            } else if(targetAngle - this.heading >= 0 && targetAngle - this.heading < 180 || targetAngle - this.heading < -180) {
               this.heading = MathUtil.normalizeAngle(this.heading + 15);
            } else {
               this.heading = MathUtil.normalizeAngle(this.heading - 15);
            }
         }

         // Speed rises by 2048 per call and can pass maxSpeed by up to 2047 before it stops
         // growing.
         if(this.speed < this.maxSpeed) {
            this.speed += 2048;
         }

         // The step mixes the heading vector with 1/1024 of the remaining gap; with dx 2048 and no
         // offset, posX grows by 2.
         this.offsetX = this.speed * MathUtil.cos(this.heading) >> 10;
         this.offsetY = this.speed * MathUtil.sin(this.heading) >> 10;
         dx += this.offsetX;
         this.posX += dx >> 10;
         dy += this.offsetY;
         this.posY += dy >> 10;
         return false;
      }
   }

   public void onArrive() {
   }

   public void reset() {
   }

   /**
    * Strength 0, 1 and 2 give stronger hits. hitStun is set only when it is zero, so an ongoing
    * stun is not extended. Knockback points away along the side set by updateFacing.
    */
   public final void applyHitReaction(int strength, Actor actor) {
      if(actor == null || actor.isDead()) {
         return;
      }

      // Strength -1 only clears knockback. Values other than -1 to 2 change neither knockback nor
      // stun, but still reach the state change below.
      if(strength == -1) {
         actor.knockback = 0;
      }

      if(strength == 0) {
         if(actor.hitStun == 0) {
            actor.hitStun = 12;
         }
      } else if(strength == 1) {
         if(this.facing == 0) {
            actor.knockback = -4;
         } else {
            actor.knockback = 4;
         }

         if(actor.hitStun == 0) {
            actor.hitStun = 16;
         }
      } else if(strength == 2) {
         if(this.facing == 0) {
            actor.knockback = -6;
         } else {
            actor.knockback = 6;
         }

         if(actor.hitStun == 0) {
            actor.hitStun = 20;
         }
      }

      // These overrides run after the strength branch, so they cancel any knockback it just set.
      if(TileMap.mapType == 4) {
         actor.knockback = 0;
      }

      if(actor.kind == 1 && (actor.getAction() == 9 || actor.getAction() == 8 || actor.getAction() == 19)) {
         actor.knockback = 0;
      }

      // In state 4 or 2, or with no hp left, the actor keeps no knockback or stun, even from an
      // earlier hit; otherwise it enters state 3 with its timer restarted and onHurt is called.
      if(actor.state == 4 || actor.state == 2 || actor.hp <= 0) {
         actor.knockback = 0;
         actor.hitStun = 0;
      } else {
         actor.state = 3;
         actor.stateTimer = 0;
         actor.onHurt();
      }
   }

   /**
    * Unlike applyHitReaction, this overwrites a running stun, leaves knockback alone and never
    * calls onHurt; it is static, so it needs no effect instance.
    */
   public static void forceStun(int stun, Actor actor) {
      if(actor == null || actor.isDead()) {
         return;
      }

      actor.hitStun = stun;
      if(actor.state != 4 && actor.state != 2) {
         actor.state = 3;
         actor.stateTimer = 0;
      }

   }

   /**
    * direction must be 0 to 23; for direction 6 this draws column 0 of row 5.
    */
   public final void drawInDirection(Painter painter, TileImage image, int direction, int x, int y) {
      image.drawFrame(this.frameColumns[direction], x, y, this.frameRows[direction], 3, painter);
   }

   /**
    * Angles from 16 to 345 are split into 15-degree sectors; for example, 100 gives sector 6 and
    * direction 6, and 200 gives sector 13 and direction 23. Any angle of 15 or less, including a
    * negative one, or any angle above 345 gives 12.
    */
   public final int frameForAngle(int angle) {
      int result;
      if(angle > 15 && angle <= 345) {
         int sector;
         if((sector = (angle - 15) / 15 + 1) > 24) {
            sector = 24;
         }

         result = this.directionFrames[sector];
      } else {
         result = 12;
      }

      return result;
   }

   /**
    * Equal x positions leave facing at 0, the same as a target to the left.
    */
   public final void updateFacing() {
      this.facing = 0;
      if(this.posX < this.targetX) {
         this.facing = 2;
      }

   }
}
