/*
 * Holds a unit's type, level, position and speed; its frame, cost and drop arrays start empty
 * rather than null.
 */
package game4;

public final class UnitData
{
  public short typeId;
  public byte level;
  public int posX;
  public int posY;
  public int speed;
  public int[] frames = new int[0];
  
  public int[] costs = new int[0];
  public int[] drops = new int[0];
  
  public UnitData(short type, byte level)
  {
    this.typeId = type;
    this.level = level;
  }
  
  public final void setPosition(int x, int y, int speed)
  {
    this.posX = x;
    this.posY = y;
    this.speed = speed;
  }
}
