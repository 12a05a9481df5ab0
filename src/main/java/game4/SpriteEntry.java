/*
 * Parses a sprite table and draws sprite frames. load reads a short count, capped at 600, followed
 * by records of one unsigned byte and four shorts each, into the static entries. If reading fails
 * the stack trace is printed and entries keeps whatever was filled before the failure. draw looks
 * up a frame in ImageLoader.spriteTable and draws nothing when the frame has no source.
 */
package game4;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class SpriteEntry
{
  private static int[][] entries;
  public short left;
  public short top;
  public short width;
  public short height;
  
  public SpriteEntry(int id, int left, int top, int width, int height)
  {
    this.left = ((short)left);
    this.top = ((short)top);
    this.width = ((short)width);
    this.height = ((short)height);
  }
  
  public SpriteEntry() {}
  
  public static void load(byte[] data)
  {
    try
    {
      DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data));
      short s = stream.readShort();
      // Counts above 600 are cut to 600, so later records in the data are never read.
      if (s > 600) {
        s = 600;
      }
      entries = new int[s][];
      for (int i = 0; i < s; i++)
      {
        entries[i] = new int[5];
        entries[i][0] = stream.readUnsignedByte();
        entries[i][1] = stream.readShort();
        entries[i][2] = stream.readShort();
        entries[i][3] = stream.readShort();
        entries[i][4] = stream.readShort();
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  
  public static void draw(ScreenGraphics g, int frameId, int x, int y, int transform, int anchor)
  {
    // Draws the frame's image region at x, y with the given transform and anchor.
    ScrollMetrics frame = ImageLoader.findFrame((short)frameId, ImageLoader.spriteTable, (short)10000);if (frame.source == null) {
      return;
    }
    g.drawImageRegion(frame.source, 0, 0, frame.visibleCount, frame.totalCount, transform, x, y, anchor);
  }
  
  public static void clears()
  {
    // Releases the parsed table.
    entries = (int[][])null;
  }
  
  public static void cinitclone() {}
  
  static
  {
    Static.regClass(90);
    cinitclone();
  }
}
