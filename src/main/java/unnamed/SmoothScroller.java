/*
 * Turns pointer drags along one axis into a scroll position, with rubber-banding and flinging.
 * offset is the target, kept within 0 to maxOffset. displayed is the value actually drawn: it
 * follows the drag, may overshoot at half speed, and is eased back by step. Each frame the owner
 * calls updateY or updateX to read the pointer and then step, which applies fling momentum and
 * easing. samples holds the last three pointer positions, newest first, for measuring fling speed.
 */
package unnamed;

public final class SmoothScroller {

    public int offset;
    public int maxOffset;
    /**
     * Unlike offset, this may go below 0 or above maxOffset while a drag pulls past the ends.
     */
    public int displayed;
    public int areaHeight;
    private int areaX;
    private int areaY;
    private int areaWidth;
    public boolean active;
    /**
     * Pointer position at the press; -1000 marks that the press can no longer count as a tap.
     */
    private int anchor;
    private int[] samples;
    private int mode;
    /**
     * Fling speed in hundredths of a pixel per frame; step divides it by 100.
     */
    private int momentum;
    private int idleFrames;
    private boolean wasDragging;
    private int velocity;
    private int delta;

    public SmoothScroller() {
        samples = new int[3];
    }

    public SmoothScroller(int areaX, int areaY, int areaWidth, int areaHeight, int mode, int extra, int limit, boolean flag)
    {
        samples = new int[3];
        this.areaX = areaX;
        this.areaY = areaY;
        this.areaWidth = areaWidth;
        this.areaHeight = areaHeight;
        maxOffset = limit;
        // When flag is set, a negative limit becomes 0, so content shorter than the area cannot
        // scroll.
        if(flag && maxOffset < 0)
            maxOffset = 0;
    }

    public final void updateY()
    {
        if(Game.pointerHeld)
        {
            // A press inside the area starts a drag. All samples are seeded with the current
            // position so the first diff is 0, and any fling in progress is stopped and remembered
            // in wasDragging.
            if(!active && Game.isPointInRect(areaX, areaY, areaWidth, areaHeight))
            {
                for(int j = 0; j < samples.length; j++)
                    samples[j] = Game.pointerY;

                anchor = Game.pointerY;
                active = true;
                wasDragging = momentum != 0;
                momentum = 0;
            } else
            if(active)
            {
                idleFrames++;
                // After more than 5 held frames on the press point, the anchor is invalidated so
                // the release is not taken as a tap.
                if(idleFrames > 5 && anchor == Game.pointerY && !wasDragging)
                    anchor = -1000;
                int diff;
                if((diff = Game.pointerY - samples[0]) != 0 && mode != -1)
                    mode = -1;
                for(int j1 = samples.length - 1; j1 > 0; j1--)
                    samples[j1] = samples[j1 - 1];

                samples[0] = Game.pointerY;
                offset -= diff;
                if(offset < 0)
                    offset = 0;
                if(offset > maxOffset)
                    offset = maxOffset;
                // Past either end the drag moves at half speed. With displayed at -5, an 8-pixel
                // drag moves displayed by 4.
                if(displayed < 0 || displayed > maxOffset)
                    diff /= 2;
                displayed -= diff;
            }
        }
        if(Game.pointerReleased && active)
        {
            int diff = Game.pointerY - samples[0];
            Game.pointerReleased = false;
            // A short release with a click flag set, not interrupting a fling, counts as a tap:
            // motion stops and offset snaps to displayed.
            if(MathUtil.abs(diff) < 20 && MathUtil.abs(Game.pointerY - anchor) < 20 && !wasDragging && Game.pointerClicked)
            {
                momentum = 0;
                offset = displayed;
                anchor = -1000;
                idleFrames = 0;
            } else
            if(mode != -1 && idleFrames > 5)
                idleFrames = 0;
            else
            if(mode == -1 && !wasDragging)
            {
                // Releasing past an end sets offset back to that end, and step eases displayed
                // there.
                if(displayed < 0)
                    offset = 0;
                else
                if(displayed > maxOffset)
                    offset = maxOffset;
                else
                {
                    // fling speed from the last recorded samples, clamped to -10, 0 or 10
                    int speed = (Game.pointerY - samples[0]) + (samples[0] - samples[1]) + (samples[1] - samples[2]);
                    // The three terms add up to the current position minus the oldest sample.
                    // Anything from -10 to 10 gives no fling, and beyond that the speed is fixed
                    // at 10: a 14-pixel flick down gives momentum -1000, so offset falls 10 pixels
                    // per frame.
                    int direction = -(speed > 10 ? 10 : speed >= -10 ? 0 : -10);
                    momentum = direction * 100;
                }
            }
            active = false;
            idleFrames = 0;
            Game.pointerReleased = false;
        }
    }

    /**
     * Same algorithm as updateY, applied to the horizontal pointer position.
     */
    public final void updateX()
    {
        if(Game.pointerHeld)
        {
            if(!active && Game.isPointInRect(areaX, areaY, areaWidth, areaHeight))
            {
                for(int j = 0; j < samples.length; j++)
                    samples[j] = Game.pointerX;

                anchor = Game.pointerX;
                active = true;
                wasDragging = momentum != 0;
                momentum = 0;
            } else
            if(active)
            {
                idleFrames++;
                if(idleFrames > 5 && anchor == Game.pointerX && !wasDragging)
                    anchor = -1000;
                int diff;
                if((diff = Game.pointerX - samples[0]) != 0 && mode != -1)
                    mode = -1;
                for(int j1 = samples.length - 1; j1 > 0; j1--)
                    samples[j1] = samples[j1 - 1];

                samples[0] = Game.pointerX;
                offset -= diff;
                if(offset < 0)
                    offset = 0;
                if(offset > maxOffset)
                    offset = maxOffset;
                if(displayed < 0 || displayed > maxOffset)
                    diff /= 2;
                displayed -= diff;
            }
        }
        if(Game.pointerReleased && active)
        {
            int diff = Game.pointerX - samples[0];
            Game.pointerReleased = false;
            if(MathUtil.abs(diff) < 20 && MathUtil.abs(Game.pointerX - anchor) < 20 && !wasDragging && Game.pointerClicked)
            {
                momentum = 0;
                offset = displayed;
                anchor = -1000;
                idleFrames = 0;
            } else
            if(mode != -1 && idleFrames > 5)
                idleFrames = 0;
            else
            if(mode == -1 && !wasDragging)
            {
                if(displayed < 0)
                    offset = 0;
                else
                if(displayed > maxOffset)
                    offset = maxOffset;
                else
                {
                    // fling speed from the last recorded samples, clamped to -10, 0 or 10
                    int speed = (Game.pointerX - samples[0]) + (samples[0] - samples[1]) + (samples[1] - samples[2]);
                    int direction = -(speed > 10 ? 10 : speed >= -10 ? 0 : -10);
                    momentum = direction * 100;
                }
            }
            active = false;
            idleFrames = 0;
            Game.pointerReleased = false;
        }
    }

    public final void step()
    {
        if(momentum != 0 && !active)
        {
            // displayed follows offset only while it is inside the range. At an edge it is left to
            // the easing below.
            offset += momentum / 100;
            if(offset < 0)
                offset = 0;
            else
            if(offset > maxOffset)
                offset = maxOffset;
            else
                displayed = offset;
            // Momentum decays by a tenth each frame, -1000 to -900 to -810, and stops once it is
            // under 100 either way.
            momentum = momentum * 9 / 10;
            if(momentum < 100 && momentum > -100)
                momentum = 0;
        }
        if(displayed != offset && !active)
        {
            // eases displayed toward offset, keeping the fractional remainder in velocity
            delta = (offset - displayed) << 2;
            velocity += delta;
            displayed += velocity >> 4;
            velocity &= 0xf;
        }
    }

    /**
     * Only the target is set, so displayed eases toward it over the next step calls.
     */
    public final void setOffset(int offset)
    {
        if(offset < 0)
            offset = 0;
        if(offset > maxOffset)
            offset = maxOffset;
        this.offset = offset;
    }
}
