/*
 * Keeps a rectangle by its four edges and moves it by a fixed offset: set stores the edges,
 * offsets and active flag, and step shifts both edges on each axis, keeping the size.
 */
package game3;

public final class MovingRect
{

    public final void set(int left, int top, int right, int bottom, int dx, int dy, boolean active)
    {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.dx = dx;
        this.dy = dy;
        this.active = active;
    }

    public final void step()
    {
        left += dx;
        right += dx;
        top += dy;
        bottom += dy;
        // steps counts the moves; set does not reset it.
        steps++;
    }

    public int left;
    public int top;
    public int right;
    public int bottom;
    private int dx;
    private int dy;
    public int steps;
    public int count;
    public boolean active;

    public MovingRect()
    {
        active = false;
    }
}
