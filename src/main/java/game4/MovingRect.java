/*
 * A rectangle that moves by a fixed velocity: set stores the edges and the dx/dy step, then each
 * step shifts opposite edges together and counts frames, so the size is kept.
 */
package game4;

public final class MovingRect
{
  public int left;
  public int top;
  public int right;
  public int bottom;
  private int dx;
  private int dy;
  public int frames;
  public int speed;
  public boolean active = false;
  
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
    this.left += this.dx;
    this.right += this.dx;
    this.top += this.dy;
    this.bottom += this.dy;
    this.frames++;
  }
}
