/*
 * Holds text lines, a count and a selection index that starts at -1.
 */
package game2;

public final class LineBuffer
{
  public String[] lines;
  public int count;
  public int selectedIndex = -1;
}
