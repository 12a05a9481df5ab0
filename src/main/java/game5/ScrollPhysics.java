/*
 * Drag-to-scroll physics for one rectangular area, driven by the shared GameScreen pointer state.
 * While a drag is tracked, each update call moves position (clamped to 0..maxPosition) and target
 * (allowed past the ends, with halved movement). On release the update call classifies the gesture
 * as a tap, a hold or a fling. applySpring acts only while no drag is tracked: it coasts a fling's
 * momentum and eases target back toward position. updateHorizontal reads pointerY and
 * updateVertical reads pointerX; otherwise the two are identical.
 */
package game5;

public final class ScrollPhysics {
    private int width;
    public int height;
    private int left;
    private int top;
    /**
     * Starts at 0 and is only ever set to -1, on the first nonzero drag delta; while it is not -1,
     * no movement has been seen since construction.
     */
    private int axisLock;
    public int position;
    public int target;
    public int maxPosition;
    private int stillFrames;
    /**
     * Pointer coordinate at press; -1000 marks that the press can no longer count as a tap.
     */
    private int anchorValue;
    /**
     * Last three pointer samples, newest at index 0.
     */
    private int[] samples = {0, 0, 0};
    public boolean tracking;
    private boolean wasMomentum;
    /**
     * Fling speed in hundredths of a pixel per frame.
     */
    private int momentum;
    private int springForce;
    private int springVelocity;

    public ScrollPhysics() {
    }

    public ScrollPhysics(int left, int top, int width, int height, int axisLock, int extra, int maxPos, boolean clamp) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.maxPosition = maxPos;
        // With clamp set, content shorter than the view gets maxPosition 0 instead of a negative
        // limit.
        if (clamp && this.maxPosition < 0) {
            this.maxPosition = 0;
        }
    }

    public final void updateHorizontal() {
        int delta;
        if (GameScreen.pointerDown) {
            // A drag starts only inside the area; a press made while momentum is still running is
            // flagged, so its release is taken neither as a tap nor as a new fling.
            if (!this.tracking && GameScreen.isTouchIn(this.left, this.top, this.width, this.height)) {
                for (int i = 0; i < this.samples.length; i++) {
                    this.samples[i] = GameScreen.pointerY;
                }
                this.anchorValue = GameScreen.pointerY;
                this.tracking = true;
                if (this.momentum != 0) {
                    this.wasMomentum = true;
                } else {
                    this.wasMomentum = false;
                }
                this.momentum = 0;
            } else if (this.tracking) {
                this.stillFrames++;
                // Holding still at the press point for more than five frames cancels tap
                // eligibility.
                if (this.stillFrames > 5 && this.anchorValue == GameScreen.pointerY && !this.wasMomentum) {
                    this.anchorValue = -1000;
                }
                if ((delta = GameScreen.pointerY - this.samples[0]) != 0 && this.axisLock != -1) {
                    this.axisLock = -1;
                }
                for (int i = this.samples.length - 1; i > 0; i--) {
                    this.samples[i] = this.samples[i - 1];
                }
                this.samples[0] = GameScreen.pointerY;
                this.position -= delta;
                if (this.position < 0) {
                    this.position = 0;
                }
                if (this.position > this.maxPosition) {
                    this.position = this.maxPosition;
                }
                // Once target is past either end, movement is halved to resist overscroll: a 10
                // pixel drag moves it by 5.
                if (this.target < 0 || this.target > this.maxPosition) {
                    delta /= 2;
                }
                this.target -= delta;
            }
        }
        if (GameScreen.pointerPressedFlag && this.tracking) {
            int step = 0;
            delta = GameScreen.pointerY - this.samples[0];
            GameScreen.pointerPressedFlag = false;
            // A release within 20 px of both the last sample and the press point, not ending a
            // fling, counts as a tap: position jumps to target, clamped to 0..maxPosition, and
            // nothing coasts.
            if (MathUtil.abs(delta) < 20 && MathUtil.abs(GameScreen.pointerY - this.anchorValue) < 20 && !this.wasMomentum && GameScreen.pointerUp) {
                this.momentum = 0;
                this.setPosition(this.target);
                this.anchorValue = -1000;
                this.stillFrames = 0;
            } else if (this.axisLock != -1 && this.stillFrames > 5) {
                this.stillFrames = 0;
            } else if (this.axisLock == -1 && !this.wasMomentum) {
                if (this.target < 0) {
                    this.position = 0;
                } else if (this.target > this.maxPosition) {
                    this.position = this.maxPosition;
                } else {
                    // movement over the last three samples
                    int velocity = GameScreen.pointerY - this.samples[0] + (this.samples[0] - this.samples[1]) + (this.samples[1] - this.samples[2]);
                    // The sum telescopes to pointer minus samples[2], and anything beyond 10
                    // pixels becomes a fixed step of 10. For example, samples 100, 104, 110 and a
                    // release at 95 give -15, step -10 and momentum 1000, so content scrolls
                    // toward larger positions.
                    if (velocity > 10) {
                        step = 10;
                    } else if (velocity < -10) {
                        step = -10;
                    }
                    this.momentum = -step * 100;
                }
            }
            this.tracking = false;
            this.stillFrames = 0;
            GameScreen.pointerPressedFlag = false;
        }
    }

    public final void updateVertical() {
        int delta;
        if (GameScreen.pointerDown) {
            if (!this.tracking && GameScreen.isTouchIn(this.left, this.top, this.width, this.height)) {
                for (int i = 0; i < this.samples.length; i++) {
                    this.samples[i] = GameScreen.pointerX;
                }
                this.anchorValue = GameScreen.pointerX;
                this.tracking = true;
                if (this.momentum != 0) {
                    this.wasMomentum = true;
                } else {
                    this.wasMomentum = false;
                }
                this.momentum = 0;
            } else if (this.tracking) {
                this.stillFrames++;
                if (this.stillFrames > 5 && this.anchorValue == GameScreen.pointerX && !this.wasMomentum) {
                    this.anchorValue = -1000;
                }
                if ((delta = GameScreen.pointerX - this.samples[0]) != 0 && this.axisLock != -1) {
                    this.axisLock = -1;
                }
                for (int i = this.samples.length - 1; i > 0; i--) {
                    this.samples[i] = this.samples[i - 1];
                }
                this.samples[0] = GameScreen.pointerX;
                this.position -= delta;
                if (this.position < 0) {
                    this.position = 0;
                }
                if (this.position > this.maxPosition) {
                    this.position = this.maxPosition;
                }
                if (this.target < 0 || this.target > this.maxPosition) {
                    delta /= 2;
                }
                this.target -= delta;
            }
        }
        if (GameScreen.pointerPressedFlag && this.tracking) {
            int step = 0;
            delta = GameScreen.pointerX - this.samples[0];
            GameScreen.pointerPressedFlag = false;
            if (MathUtil.abs(delta) < 20 && MathUtil.abs(GameScreen.pointerX - this.anchorValue) < 20 && !this.wasMomentum && GameScreen.pointerUp) {
                this.momentum = 0;
                this.setPosition(this.target);
                this.anchorValue = -1000;
                this.stillFrames = 0;
            } else if (this.axisLock != -1 && this.stillFrames > 5) {
                this.stillFrames = 0;
            } else if (this.axisLock == -1 && !this.wasMomentum) {
                if (this.target < 0) {
                    this.position = 0;
                } else if (this.target > this.maxPosition) {
                    this.position = this.maxPosition;
                } else {
                    // movement over the last three samples
                    int velocity = GameScreen.pointerX - this.samples[0] + (this.samples[0] - this.samples[1]) + (this.samples[1] - this.samples[2]);
                    if (velocity > 10) {
                        step = 10;
                    } else if (velocity < -10) {
                        step = -10;
                    }
                    this.momentum = -step * 100;
                }
            }
            this.tracking = false;
            this.stillFrames = 0;
            GameScreen.pointerPressedFlag = false;
        }
    }

    /**
     * Each call advances one step. Momentum moves position by momentum / 100 and loses a tenth
     * each step until it is under 100 in magnitude, so 1000 gives steps of 10, 9, 8, 7, 6, 5, 5, 4
     * and so on, stopping after about 22 steps. Hitting an end clamps position and leaves target
     * alone.
     */
    public final void applySpring() {
        if (this.momentum != 0 && !this.tracking) {
            this.position += this.momentum / 100;
            if (this.position < 0) {
                this.position = 0;
            } else if (this.position > this.maxPosition) {
                this.position = this.maxPosition;
            } else {
                // While coasting in range, target follows position, so the spring below has
                // nothing to do.
                this.target = this.position;
            }
            this.momentum = this.momentum * 9 / 10;
            if (this.momentum < 100 && this.momentum > -100) {
                this.momentum = 0;
            }
        }
        // The spring pulls target toward position with force 4 * (position - target), in
        // sixteenths of a pixel; the mask keeps the leftover sixteenths for the next call. From
        // target -20 with position 0, the force is 80, target moves 5 to -15, and the remainder is
        // 0.
        if (this.target != this.position && !this.tracking) {
            this.springForce = this.position - this.target << 2;
            this.springVelocity += this.springForce;
            this.target += this.springVelocity >> 4;
            this.springVelocity &= 15;
        }
    }

    /**
     * Clamps to 0..maxPosition; with a negative maxPosition the result is maxPosition.
     */
    public final void setPosition(int value) {
        if (value < 0) {
            value = 0;
        }
        if (value > this.maxPosition) {
            value = this.maxPosition;
        }
        this.position = value;
    }
}
