/*
 * Parses a binary sprite table from a byte array into a shared static int matrix, and draws whole
 * sprites from the mob resource group. Each SpriteTable instance holds only a left, top, width and
 * height narrowed to short. clears drops the parsed table, and the static block registers the
 * class under id 90.
 */
package game6;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class SpriteTable
{

    /**
     * Each int is narrowed to short, so values outside the 16-bit signed range wrap around.
     */
    public SpriteTable(int id, int left, int top, int width, int height)
    {
        this.left = (short)left;
        this.top = (short)top;
        this.width = (short)width;
        this.height = (short)height;
    }

    public SpriteTable()
    {
        left = 0;
        top = 0;
        width = 0;
        height = 0;
    }

    /**
     * The format is big-endian: a signed short count, capped at 600, then for each entry one
     * unsigned byte followed by four signed shorts, stored as a 5-int row. A negative count throws
     * before the assignment, so the earlier table stays. Data that ends early stops the loop with
     * the remaining rows still null. Either failure is only printed.
     */
    public static void loadTable(byte data[])
    {
        try
        {
            final DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
            int spritesCount = dis.readShort();
            if(spritesCount > 600)
            	spritesCount = 600;
            SpriteTable.table = new int[spritesCount][];
            for(int i1 = 0; i1 < spritesCount; i1++)
            {
                SpriteTable.table[i1] = new int[5];
                SpriteTable.table[i1][0] = dis.readUnsignedByte();
                SpriteTable.table[i1][1] = dis.readShort();
                SpriteTable.table[i1][2] = dis.readShort();
                SpriteTable.table[i1][3] = dis.readShort();
                SpriteTable.table[i1][4] = dis.readShort();
            }

        }
        catch(Exception exception)
        {
            exception.printStackTrace();
 
        }
    }

    /**
     * Draws the whole sprite from its top-left corner with the given transform and anchor. Nothing
     * is drawn while the sprite's source is still null.
     */
    public static void drawSprite(GameGraphics g, int spriteId, int x, int y, int transform, int anchor)
    {
    	SpriteFrame spr = Resources.GetSprite ((short)spriteId, Resources.MOB_GROUP, (short)10000);
    	if(spr.source != null)
    		g.drawRegion(spr.source, 0, 0, spr.width, spr.height, transform, x, y, anchor);
    }

    public static void clears()
    {
        // Called to release the parsed table; a later loadTable builds a new one.
        table = null;
    }

    public short left;
    public short top;
    public short width;
    public short height;
    private static int table[][] = null;

    public static void cinitclone()
    {
    }

    static 
    {
        Static.regClass(90);
        cinitclone();
    }
}
