/*
 * Rectangle moved by a fixed velocity. init sets its edges, its per-step dx and dy and its active
 * flag, and each move shifts all four edges and increments age.
 */
package game5;

public final class MovingRect {
	public int left;
	public int top;
	public int right;
	public int bottom;
	private int dx;
	private int dy;
	public int age;
	public int count;
	public boolean active = false;

	public final void init(int left, int top, int right, int bottom, int dx, int dy, boolean active) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		this.dx = dx;
		this.dy = dy;
		this.active = active;
	}

	public final void move() {
		this.left += this.dx;
		this.right += this.dx;
		this.top += this.dy;
		this.bottom += this.dy;
		this.age++;
	}
}
