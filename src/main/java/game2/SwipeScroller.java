/*
 * Tracks a one-axis drag-to-scroll value with fling and easing. Each frame, updateAxisU (vertical,
 * pointerY) or updateAxisT (horizontal, pointerX) reads the pointer, and then animate applies any
 * fling velocity and eases target toward position. Dragging and flinging keep position within
 * 0..max, while target may run past either end during a drag and is eased back afterwards. A drag
 * only starts on a press inside the rectangle given to the constructor, and the release is
 * consumed by clearing MainCanvas.clickPending.
 */
package game2;

public final class SwipeScroller
{
  public int position;
  public int target;
  public int max;
  public boolean active;
  public int anchorY;
  private int startX;
  private int startY;
  private int anchorX;
  /**
   * Starts at 0 and becomes -1 on the first pointer movement of a drag. It is only ever assigned
   * -1.
   */
  private int lockState;
  private int idleFrames;
  /**
   * The last three pointer samples, newest first, used for per-frame movement and for fling speed.
   */
  private int[] history = new int[3];
  /**
   * The pointer coordinate at the press. It is set to -1000 so that a later release cannot count
   * as a tap.
   */
  private int peakValue;
  private boolean flinging;
  private int velocity;
  private int delta;
  /**
   * Fractional remainder, in sixteenths of a pixel, carried between easing steps.
   */
  private int subPixel;

  public SwipeScroller()
  {
  }

  /**
   * The first four arguments are passed to MainCanvas.isPointerInside as the press area. With
   * clampMax, a negative max is raised to 0.
   */
  public SwipeScroller(int startX, int startY, int anchorX, int anchorY, int lockArg, int extraArg, int max, boolean clampMax)
  {
    this.startX = startX;
    this.startY = startY;
    this.anchorX = anchorX;
    this.anchorY = anchorY;
    this.max = max;
    if (clampMax && this.max < 0) this.max = 0; 
  }

  public final void updateAxisU()
  {
    if (MainCanvas.pointerHeld) {
      if ((!this.active) && (MainCanvas.isPointerInside(this.startX, this.startY, this.anchorX, this.anchorY)))
      {
        // A new press seeds all the history with the press point. Pressing during a fling stops it
        // and sets flinging, so the release is neither a tap nor a new fling.
        for (int i = 0; i < this.history.length; i++) this.history[i] = MainCanvas.pointerY;
        this.peakValue = MainCanvas.pointerY;
        this.active = true;
        this.flinging = (this.velocity != 0);
        this.velocity = 0;
      } else if (this.active) {
        this.idleFrames += 1;
        // After more than 5 held frames with the pointer still on the press point, the release is
        // ruled out as a tap.
        if ((this.idleFrames > 5) && (this.peakValue == MainCanvas.pointerY) && (!this.flinging)) this.peakValue = -1000;

        int diff;
        // diff is the movement since the previous frame. position moves opposite to the finger and
        // is then clamped.
        if (((diff = MainCanvas.pointerY - this.history[0]) != 0) && (this.lockState != -1)) this.lockState = -1;

        for (int i = this.history.length - 1; i > 0; i--) this.history[i] = this.history[(i - 1)];
        this.history[0] = MainCanvas.pointerY;

        this.position -= diff;
        if (this.position < 0) this.position = 0;
        if (this.position > this.max) this.position = this.max;

        // dragging past either end moves at half speed
        if ((this.target < 0) || (this.target > this.max)) { diff /= 2; }
        // For example, with target at -10, a finger move of 8 pixels shifts target by only 4.
        this.target -= diff;
      }
    }

    if (MainCanvas.clickPending) {
      if (this.active) {
        int diff = MainCanvas.pointerY - this.history[0];
        MainCanvas.clickPending = false;

        // A tap needs the release to land within 20 pixels of both the last sample and the press
        // point, with no fling stopped by this press and MainCanvas.tapped set. It then stops any
        // motion and sets position to target.
        if ((MathUtil.abs(diff) < 20) && (MathUtil.abs(MainCanvas.pointerY - this.peakValue) < 20) && (!this.flinging) && (MainCanvas.tapped))
        {
          this.velocity = 0;
          this.position = this.target;
          this.peakValue = -1000;
          this.idleFrames = 0;
        }
        else
        {
          // A hold of more than 5 frames without movement simply ends the drag.
          if ((this.lockState != -1) && (this.idleFrames > 5)) {
            this.idleFrames = 0;
          }
          else if ((this.lockState == -1) && (!this.flinging)) {
            // A release past either end puts position on that end and leaves target for animate to
            // ease back.
            if (this.target < 0) this.position = 0;
            else if (this.target > this.max) { this.position = this.max;
            } else {
              // fling speed from the movement over the last three samples
              int peakDiff = MainCanvas.pointerY - this.history[0] + (this.history[0] - this.history[1]) + (this.history[1] - this.history[2]);
              int v;
              // The three deltas add up to the pointer minus history[2]. Beyond ±10 pixels the
              // fling is a fixed ±1000, and anything smaller gives no fling. For example, a move
              // of -15 gives v = -10 and a velocity of 1000.
              if (peakDiff > 10) v = 10; else
                v = peakDiff < -10 ? -10 : 0;
              this.velocity = (-v * 100);
            }
          }
        }
        this.active = false;
        this.idleFrames = 0;
        MainCanvas.clickPending = false;
      }
    }
  }

  /**
   * Horizontal twin of updateAxisU, with pointerX in place of pointerY. Both use the same fields,
   * so a scroller is driven by only one of them.
   */
  public final void updateAxisT()
  {
    if (MainCanvas.pointerHeld) {
      if ((!this.active) && (MainCanvas.isPointerInside(this.startX, this.startY, this.anchorX, this.anchorY)))
      {
        for (int i = 0; i < this.history.length; i++) this.history[i] = MainCanvas.pointerX;
        this.peakValue = MainCanvas.pointerX;
        this.active = true;
        this.flinging = (this.velocity != 0);

        this.velocity = 0;
      } else if (this.active) {
        this.idleFrames += 1;
        if ((this.idleFrames > 5) && (this.peakValue == MainCanvas.pointerX) && (!this.flinging)) this.peakValue = -1000;

        int diff;
        if (((diff = MainCanvas.pointerX - this.history[0]) != 0) && (this.lockState != -1)) this.lockState = -1;

        for (int i = this.history.length - 1; i > 0; i--) this.history[i] = this.history[(i - 1)];
        this.history[0] = MainCanvas.pointerX;

        this.position -= diff;
        if (this.position < 0) this.position = 0;
        if (this.position > this.max) this.position = this.max;

        // dragging past either end moves at half speed
        if ((this.target < 0) || (this.target > this.max)) { diff /= 2; }
        this.target -= diff;
      }
    }

    if (MainCanvas.clickPending) {
      if (this.active) {
        int diff = MainCanvas.pointerX - this.history[0];
        MainCanvas.clickPending = false;

        if ((MathUtil.abs(diff) < 20) && (MathUtil.abs(MainCanvas.pointerX - this.peakValue) < 20) && (!this.flinging) && (MainCanvas.tapped))
        {
          this.velocity = 0;
          this.position = this.target;
          this.peakValue = -1000;
          this.idleFrames = 0;
        }
        else
        {
          if ((this.lockState != -1) && (this.idleFrames > 5)) {
            this.idleFrames = 0;
          }
          else if ((this.lockState == -1) && (!this.flinging)) {
            if (this.target < 0) this.position = 0;
            else if (this.target > this.max) { this.position = this.max;
            } else {
              // fling speed from the movement over the last three samples
              int peakDiff = MainCanvas.pointerX - this.history[0] + (this.history[0] - this.history[1]) + (this.history[1] - this.history[2]);
              int v;
              if (peakDiff > 10) v = 10; else
                v = peakDiff < -10 ? -10 : 0;
              this.velocity = (-v * 100);
            }
          }
        }
        this.active = false;
        this.idleFrames = 0;
        MainCanvas.clickPending = false;
      }
    }
  }

  public final void animate()
  {
    if ((this.velocity != 0) && (!this.active)) {
      // Velocity is in hundredths of a pixel per frame and loses a tenth each frame, stopping
      // below 100. From 1000 the steps are 10, 9, 8, 7, 6, 5, 5, and so on.
      this.position += this.velocity / 100;
      // At an end, position is clamped and target is not updated, so easing pulls target back to
      // that end.
      if (this.position < 0) this.position = 0; else if (this.position > this.max) this.position = this.max; else {
        this.target = this.position;
      }
      this.velocity = (this.velocity * 9 / 10);
      if ((this.velocity < 100) && (this.velocity > -100)) this.velocity = 0; 
    }
    // ease the target toward the position in 1/16 pixel steps
    if ((this.target != this.position) && (!this.active)) {
      // Each step moves target a quarter of the remaining gap, with fractions carried in subPixel.
      // A gap of 20 gives a delta of 80 and a step of 5. A gap of 3 gives 12 and no move, then 24
      // on the next frame, which is a step of 1 with 8 kept.
      this.delta = (this.position - this.target << 2);
      this.subPixel += this.delta;
      this.target += (this.subPixel >> 4);
      this.subPixel &= 15;
    }
  }

  /**
   * Clamps to 0..max and leaves target unchanged, so animate eases target over to the new
   * position.
   */
  public final void setPosition(int newPosition) {
    if (newPosition < 0) newPosition = 0;
    if (newPosition > this.max) newPosition = this.max;
    this.position = newPosition;
  }
}
