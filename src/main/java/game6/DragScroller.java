/*
 * Turns pointer drags inside a rectangle into a scroll offset pos, clamped to 0..maxPos, plus a
 * target that may overshoot the ends. trackX follows the pointer's y coordinate and trackY follows
 * its x coordinate; otherwise they match. While MainCanvas.pointerReleased is set they start or
 * continue a drag, and once MainCanvas.pointerHeld is set they end it as a tap, a snap back or a
 * flick. applyMomentum, run each tick, carries a flick on and eases target toward pos.
 */
package game6;

public final class DragScroller {
   private int areaX;
   private int areaY;
   private int areaW;
   public int areaH;
   public int maxPos;
   public int pos;
   public int target;
   /**
    * The three latest pointer positions, newest first; their span gives the release speed.
    */
   private int[] samples;
   private boolean wasActive;
   private int idleTicks;
   /**
    * The position where the drag began. It is set to -1000 so that the tap test, which needs the
    * pointer within 20 px of it, fails.
    */
   private int lastTouch;
   /**
    * Starts at 0 and becomes -1 at the first step that moves; the shown code sets no other value.
    */
   private int snapDir;
   public boolean active;
   /**
    * Flick speed in hundredths of a pixel per tick.
    */
   private int momentum;
   private int delta;
   private int fraction;

   public DragScroller() {
      super();
      this.samples = new int[3];
   }

   public DragScroller( int x, int y, int w, int h, int p5, int p6, int maxPos, boolean clampMin) {
      super();
      this.samples = new int[3];
      this.areaX = x;
      this.areaY = y;
      this.areaW = w;
      this.areaH = h;
      this.maxPos = maxPos;
      // With clampMin, content shorter than the area (a negative maxPos) gets a range of 0.
      if (clampMin && this.maxPos < 0) {
         this.maxPos = 0;
      }
   }

   public final void trackX() {
      if (MainCanvas.pointerReleased) {
         if (!this.active && MainCanvas.isPointerInArea(this.areaX, this.areaY, this.areaW, this.areaH)) {
            for (int i = 0; i < this.samples.length; i++) {
               this.samples[i] = MainCanvas.pointerY;
            }

            this.lastTouch = MainCanvas.pointerY;
            this.active = true;
            // A touch that stops a running flick is remembered, so its release counts as neither a
            // tap nor a new flick.
            this.wasActive = this.momentum != 0;
            this.momentum = 0;
         } else if (this.active) {
            this.idleTicks++;
            if (this.idleTicks > 5 && this.lastTouch == MainCanvas.pointerY && !this.wasActive) {
               this.lastTouch = -1000;
            }

            int step;
            if ((step = MainCanvas.pointerY - this.samples[0]) != 0 && this.snapDir != -1) {
               this.snapDir = -1;
            }

            // keep the last few pointer positions for the release velocity
            for (int i = this.samples.length - 1; i > 0; i--) {
               this.samples[i] = this.samples[i - 1];
            }

            this.samples[0] = MainCanvas.pointerY;
            // pos follows the pointer but stays clamped to the range. target follows it too,
            // unclamped but at half speed outside the range, which gives the overshoot.
            this.pos -= step;
            if (this.pos < 0) {
               this.pos = 0;
            }

            if (this.pos > this.maxPos) {
               this.pos = this.maxPos;
            }

            // dragging past the ends moves at half speed
            if (this.target < 0 || this.target > this.maxPos) {
               step /= 2;
            }

            this.target -= step;
         }
      }

      if (MainCanvas.pointerHeld && this.active) {
         int moved = MainCanvas.pointerY - this.samples[0];
         MainCanvas.pointerHeld = false;
         // If the pointer moved under 20 px from both the last sample and the start, no flick was
         // stopped, and the drag flag is set, the release is a tap: pos takes target's clamped
         // value.
         if (MathUtil.abs(moved) < 20
            && MathUtil.abs(MainCanvas.pointerY - this.lastTouch) < 20
            && !this.wasActive
            && MainCanvas.pointerDragged) {
            this.momentum = 0;
            this.setPosition(this.target);
            this.lastTouch = -1000;
            this.idleTicks = 0;
         } else if (this.snapDir != -1 && this.idleTicks > 5) {
            this.idleTicks = 0;
         } else if (this.snapDir == -1 && !this.wasActive) {
            // A target past either end snaps pos to that end, and applyMomentum then eases target
            // back.
            if (this.target < 0) {
               this.pos = 0;
            } else if (this.target > this.maxPos) {
               this.pos = this.maxPos;
            } else {
               int velocity;
               // The sum telescopes to pointer - samples[2], the movement over the last three
               // samples. Moving from 100 to 130 gives 30, capped at 10, so momentum is -1000; a
               // move of only 8 px gives no momentum at all.
               if ((velocity = MainCanvas.pointerY
                     - this.samples[0]
                     + (this.samples[0] - this.samples[1])
                     + (this.samples[1] - this.samples[2])) > 10) {
                  velocity = 10;
               } else if (velocity < -10) {
                  velocity = -10;
               } else {
                  velocity = 0;
               }

               this.momentum = -velocity * 100;
            }
         }

         this.active = false;
         this.idleTicks = 0;
         MainCanvas.pointerHeld = false;
      }
   }

   public final void trackY() {
      if (MainCanvas.pointerReleased) {
         if (!this.active && MainCanvas.isPointerInArea(this.areaX, this.areaY, this.areaW, this.areaH)) {
            for (int i = 0; i < this.samples.length; i++) {
               this.samples[i] = MainCanvas.pointerX;
            }

            this.lastTouch = MainCanvas.pointerX;
            this.active = true;
            this.wasActive = this.momentum != 0;
            this.momentum = 0;
         } else if (this.active) {
            this.idleTicks++;
            if (this.idleTicks > 5 && this.lastTouch == MainCanvas.pointerX && !this.wasActive) {
               this.lastTouch = -1000;
            }

            int step;
            if ((step = MainCanvas.pointerX - this.samples[0]) != 0 && this.snapDir != -1) {
               this.snapDir = -1;
            }

            for (int i = this.samples.length - 1; i > 0; i--) {
               this.samples[i] = this.samples[i - 1];
            }

            this.samples[0] = MainCanvas.pointerX;
            this.pos -= step;
            if (this.pos < 0) {
               this.pos = 0;
            }

            if (this.pos > this.maxPos) {
               this.pos = this.maxPos;
            }

            if (this.target < 0 || this.target > this.maxPos) {
               step /= 2;
            }

            this.target -= step;
         }
      }

      if (MainCanvas.pointerHeld && this.active) {
         int moved = MainCanvas.pointerX - this.samples[0];
         MainCanvas.pointerHeld = false;
         if (MathUtil.abs(moved) < 20
            && MathUtil.abs(MainCanvas.pointerX - this.lastTouch) < 20
            && !this.wasActive
            && MainCanvas.pointerDragged) {
            this.momentum = 0;
            this.setPosition(this.target);
            this.lastTouch = -1000;
            this.idleTicks = 0;
         } else if (this.snapDir != -1 && this.idleTicks > 5) {
            this.idleTicks = 0;
         } else if (this.snapDir == -1 && !this.wasActive) {
            if (this.target < 0) {
               this.pos = 0;
            } else if (this.target > this.maxPos) {
               this.pos = this.maxPos;
            } else {
               int velocity;
               if ((velocity = MainCanvas.pointerX
                     - this.samples[0]
                     + (this.samples[0] - this.samples[1])
                     + (this.samples[1] - this.samples[2])) > 10) {
                  velocity = 10;
               } else if (velocity < -10) {
                  velocity = -10;
               } else {
                  velocity = 0;
               }

               this.momentum = -velocity * 100;
            }
         }

         this.active = false;
         this.idleTicks = 0;
         MainCanvas.pointerHeld = false;
      }
   }

   public final void applyMomentum() {
      if (this.momentum != 0 && !this.active) {
         // Each tick moves pos by momentum/100 and keeps 9/10 of the momentum, so -1000 gives
         // steps of -10, -9, -8 and so on, stopping once the momentum is below 100 in size.
         this.pos = this.pos + this.momentum / 100;
         if (this.pos < 0) {
            this.pos = 0;
         } else if (this.pos > this.maxPos) {
            this.pos = this.maxPos;
         } else {
            this.target = this.pos;
         }

         this.momentum = this.momentum * 9 / 10;
         if (this.momentum < 100 && this.momentum > -100) {
            this.momentum = 0;
         }
      }

      // ease target towards pos in 1/16 fixed-point steps
      if (this.target != this.pos && !this.active) {
         // The gap is scaled by 4 and the remainder below 16 is kept, so target closes about a
         // quarter of the gap per tick. With pos 100 and target 60, 160 moves target to 70 with
         // remainder 0; next, 120 adds 7 and leaves 8.
         this.delta = this.pos - this.target << 2;
         this.fraction += this.delta;
         this.target += this.fraction >> 4;
         this.fraction &= 15;
      }
   }

   /**
    * Clamps the value to 0..maxPos and leaves target unchanged.
    */
   public final void setPosition(int value) {
      if (value < 0) {
         value = 0;
      }

      if (value > this.maxPos) {
         value = this.maxPos;
      }

      this.pos = value;
   }
}
