/*
 * Holds a rectangle that step moves by a fixed per-call offset, counting the calls in ticks.
 */
package game2;

public final class Bounds {

    public int left;
    public int top;
    public int right;
    public int bottom;

    private int stepX;
    private int stepY;
    public int ticks;
    public int frames;
    public boolean visible;

    public Bounds() {
        this.visible = false;
    }

    public final void setAll(int left, int top, int right, int bottom, int stepX, int stepY, boolean visible) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.stepX = stepX;
        this.stepY = stepY;
        this.visible = visible;
    }

    /**
     * setAll does not reset ticks, so the count carries across setAll calls.
     */
    public final void step() {
        this.left += this.stepX;
        this.right += this.stepX;
        this.top += this.stepY;
        this.bottom += this.stepY;
        ++this.ticks;
    }
}
