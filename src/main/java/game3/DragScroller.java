/*
 * Turns pointer drags into a scroll offset with fling momentum and smoothing. value is the target
 * offset, kept in 0..max, while position is the drawn offset, which may overshoot during a drag
 * and then eases back. Each frame one of trackX or trackY reads the pointer: trackX follows
 * pointerY and trackY follows pointerX. It keeps the last three samples in history and, on
 * release, either snaps, stops or starts momentum. applyMomentum then decays momentum into value
 * and moves position toward value.
 */
package game3;

public final class DragScroller {
    private int width;
    public int height;
    private int x;
    private int y;
    /**
     * Starts at 0 and becomes -1 once any movement is seen in a drag; -1 selects the fling branch
     * on release.
     */
    private int lock;
    public int value; //scroll location
    public int position; //render location
    public int max; //max location
    private int frames; //number of frames where touch is dragging
    private int anchor;
    /**
     * Last three pointer samples, newest at index 0.
     */
    private int[] history = new int[3];
    public boolean engaged;
    private boolean wasHeld;
    /**
     * Fling speed in hundredths of a pixel per frame.
     */
    private int momentum;
    private int delta;
    private int fraction; //smooth motion, using fixed point calc.


    public DragScroller() {
    }

    public DragScroller( int inputX, int inputY, int inputWidth, int inputHeight, int startX, int startY, int maxX, boolean clampToZero ) {
        this.x = inputX;
        this.y = inputY;
        this.width = inputWidth;
        this.height = inputHeight;
        this.max = maxX;
        // A negative max, when the content is shorter than the view, becomes 0.
        if ( clampToZero && this.max < 0 ) {
            this.max = 0;
        }
    }

    public final void trackX() {
        int delta;
        int i;
        if ( GameScreen.pointerPressed ) {
            // A press inside the area starts a drag. History is filled with the current coordinate
            // so that the first delta is 0. wasHeld records whether a fling was still running, and
            // a set wasHeld later rules out both a tap and a new fling.
            if ( !this.engaged && GameScreen.isPointerInRect( this.x, this.y, this.width, this.height ) ) {
                for ( i = 0; i < this.history.length; i++ ) {
                    this.history[ i ] = GameScreen.pointerY;
                }
                this.anchor = GameScreen.pointerY;
                this.engaged = true;
                this.wasHeld = this.momentum != 0;
                this.momentum = 0;
            } else if ( this.engaged ) {
                this.frames++;
                // If the pointer stays on the anchor for more than 5 frames, the anchor moves to
                // -1000 so that the release can no longer pass the under-20-pixel tap test.
                if ( this.frames > 5 && this.anchor == GameScreen.pointerY && !this.wasHeld ) {
                    this.anchor = -1000;
                }
                if ( ( delta = GameScreen.pointerY - this.history[ 0 ] ) != 0
                        && this.lock != -1 ) {
                    this.lock = -1;
                }
                for ( i = this.history.length - 1; i > 0; i-- ) {
                    this.history[ i ] = this.history[ i - 1 ];
                }
                this.history[ 0 ] = GameScreen.pointerY;
                this.value -= delta;
                if ( this.value < 0 ) {
                    this.value = 0;
                }
                if ( this.value > this.max ) {
                    this.value = this.max;
                }
                // Once position is outside 0..max, it follows only half the delta, rounded toward
                // zero; e.g. a delta of 7 moves it by 3.
                if ( this.position < 0 || this.position > this.max ) {
                    delta /= 2;
                }
                this.position -= delta;
            }
        }
        if ( GameScreen.pointerEndFlag && this.engaged ) {
            int pos_delta = GameScreen.pointerY
                    - this.history[ 0 ];
            GameScreen.pointerEndFlag = false;
            // A tap is a release that moved under 20 pixels both in the last frame and from the
            // anchor. It snaps the value to the position, clamped to 0..max, and starts no momentum.
            if ( MathUtil.abs( pos_delta ) < 20
                    && MathUtil.abs( GameScreen.pointerY - this.anchor ) < 20
                    && !this.wasHeld && GameScreen.pointerReleased ) {
                this.momentum = 0;
                setValue( this.position );
                this.anchor = -1000;
                this.frames = 0;
            } else if ( this.lock != -1 && this.frames > 5 ) {
                this.frames = 0;
            } else if ( this.lock == -1 && !this.wasHeld ) {
                // At either end value snaps to the bound. Otherwise the three terms sum to
                // pointerY - history[2], are clamped to ±10 and become momentum; e.g. a 15-pixel
                // upward flick gives -10 and momentum 1000.
                if ( this.position < 0 ) {
                    this.value = 0;
                } else if ( this.position > this.max ) {
                    this.value = this.max;
                }
                else {
                    int tmp = ( GameScreen.pointerY
                            - this.history[ 0 ] + ( this.history[ 0 ] - this.history[ 1 ] ) + ( this.history[ 1 ] - this.history[ 2 ] ) );
                    pos_delta = 0;
                    if ( tmp > 10 ) {
                        pos_delta = 10;
                    } else if ( tmp < -10 ) {
                        pos_delta = -10;
                    }
                    this.momentum = -pos_delta * 100;
                }
            }
            this.engaged = false;
            this.frames = 0;
            GameScreen.pointerEndFlag = false;
        }
    }

    /**
     * Same state machine as trackX, driven by pointerX.
     */
    public final void trackY() {
        int delta;
        int i;
        if ( GameScreen.pointerPressed ) {
            if ( !this.engaged && GameScreen.isPointerInRect( this.x, this.y, this.width, this.height ) ) {
                for ( i = 0; i < this.history.length; i++ ) {
                    this.history[ i ] = GameScreen.pointerX;
                }
                this.anchor = GameScreen.pointerX;
                this.engaged = true;
                this.wasHeld = this.momentum != 0;
                this.momentum = 0;
            } else if ( this.engaged ) {
                this.frames++;
                if ( this.frames > 5 && this.anchor == GameScreen.pointerX && !this.wasHeld ) {
                    this.anchor = -1000;
                }
                if ( ( delta = GameScreen.pointerX - this.history[ 0 ] ) != 0
                        && this.lock != -1 ) {
                    this.lock = -1;
                }
                for ( i = this.history.length - 1; i > 0; i-- ) {
                    this.history[ i ] = this.history[ i - 1 ];
                }
                this.history[ 0 ] = GameScreen.pointerX;
                this.value -= delta;
                if ( this.value < 0 ) {
                    this.value = 0;
                }
                if ( this.value > this.max ) {
                    this.value = this.max;
                }
                if ( this.position < 0 || this.position > this.max ) {
                    delta /= 2;
                }
                this.position -= delta;
            }
        }
        if ( GameScreen.pointerEndFlag && this.engaged ) {
            int pos_delta = GameScreen.pointerX
                    - this.history[ 0 ];
            GameScreen.pointerEndFlag = false;
            if ( MathUtil.abs( pos_delta ) < 20
                    && MathUtil.abs( GameScreen.pointerX - this.anchor ) < 20
                    && !this.wasHeld && GameScreen.pointerReleased ) {
                this.momentum = 0;
                setValue( this.position );
                this.anchor = -1000;
                this.frames = 0;
            } else if ( this.lock != -1 && this.frames > 5 ) {
                this.frames = 0;
            } else if ( this.lock == -1 && !this.wasHeld ) {
                if ( this.position < 0 ) {
                    this.value = 0;
                } else if ( this.position > this.max ) {
                    this.value = this.max;
                } else {
                    int tmp = ( GameScreen.pointerX
                            - this.history[ 0 ] + ( this.history[ 0 ] - this.history[ 1 ] ) + ( this.history[ 1 ] - this.history[ 2 ] ) );
                    pos_delta = 0;
                    if ( tmp > 10 ) {
                        pos_delta = 10;
                    } else if ( tmp < -10 ) {
                        pos_delta = -10;
                    }
                    this.momentum = -pos_delta * 100;
                }
            }
            this.engaged = false;
            this.frames = 0;
            GameScreen.pointerEndFlag = false;
        }
    }

    public final void applyMomentum() {
        if ( this.momentum != 0 && !this.engaged ) {
            // E.g. momentum 1000 moves value by 10, 9, 8, 7 ... pixels on successive frames, and
            // stops once its magnitude falls below 100. Position jumps to value only while value
            // is inside 0..max.
            this.value += this.momentum / 100;
            if ( this.value < 0 ) {
                this.value = 0;
            } else if ( this.value > this.max ) {
                this.value = this.max;
            }
            else {
                this.position = this.value;
            }
            this.momentum = ( this.momentum * 9 ) / 10;
            if ( this.momentum < 100 && this.momentum > -100 ) {
                this.momentum = 0;
            }
        }
        if ( this.position != this.value && !this.engaged ) {
            // Eases position by a quarter of the gap per frame, in fixed point with 4 fractional
            // bits. E.g. a gap of 10 gives delta 40, so position moves 2 and fraction keeps 8; a
            // gap of 8 then gives 32+8 = 40, another 2.
            this.delta = this.value - this.position << 2;
            this.fraction += this.delta;
            this.position += this.fraction >> 4;
            this.fraction &= 0xF;
        }
    }

    public final void setValue( int newValue ) {
        // Clamps to 0 first and then to max, so a negative max wins.
        if ( newValue < 0 ) {
            newValue = 0;
        }
        if ( newValue > this.max ) {
            newValue = this.max;
        }
        this.value = newValue;
    }
}
