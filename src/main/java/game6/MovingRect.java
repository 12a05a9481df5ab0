/*
 * A rectangle moved by a fixed offset per step: set places it and stores the offset, and each step
 * shifts both opposite edges by that offset, keeping its size, and counts the step in ticks.
 */
package game6;

public final class MovingRect {
    
    public int left;
    public int top;
    public int right;
    public int bottom;
    private int offsetX;
    private int offsetY;
    public int ticks;
    public int phase;
    public boolean active = false;

    public final void set(int l, int t, int r, int b, int x, int y, boolean act) {
        this.left = l;
        this.top = t;
        this.right = r;
        this.bottom = b;
        this.offsetX = x;
        this.offsetY = y;
        this.active = act;
    }

    public final void step() {
        this.left += this.offsetX;
        this.right += this.offsetX;
        this.top += this.offsetY;
        this.bottom += this.offsetY;
        ++this.ticks;
    }
}
