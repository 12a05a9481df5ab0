/*
 * Holds a frame's source rectangle and a static table of frame records read from bytes. drawSprite
 * draws a whole sprite cell loaded from asset bank 10000, without using the table.
 */
package game5;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class SpriteFrame {
    private static int[][] table = null;
    public short srcX;
    public short srcY;
    public short srcW;
    public short srcH;

static {
    Static.regClass(90);
    cinitclone();
}

    public SpriteFrame() {
    }

    /**
     * The coordinates are narrowed to shorts.
     */
    public SpriteFrame(int frameId, int x, int y, int w, int h) {
        this.srcX = (short)x;
        this.srcY = (short)y;
        this.srcW = (short)w;
        this.srcH = (short)h;
    }

    /**
     * The input is a big-endian short count, capped at 600, followed by one unsigned byte and four
     * shorts per entry (9 bytes each). A count of 2 reads 2 + 18 = 20 bytes. Errors are printed
     * and not thrown, so truncated data leaves the later rows null.
     */
    public static void loadTable(byte[] data) {
        try {
            DataInputStream is = new DataInputStream(new ByteArrayInputStream(data));
            short entryCount = is.readShort();
            
            if (entryCount > 600) {
                entryCount = 600;
            }
            
            SpriteFrame.table = new int[entryCount][];
            int idx = 0;
            
            while (idx < entryCount) {
                SpriteFrame.table[idx] = new int[5];
                SpriteFrame.table[idx][0] = is.readUnsignedByte();
                SpriteFrame.table[idx][1] = is.readShort();
                SpriteFrame.table[idx][2] = is.readShort();
                SpriteFrame.table[idx][3] = is.readShort();
                SpriteFrame.table[idx][4] = is.readShort();
                ++idx;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the sprite by id from bank 10000 and draws its full cell, from 0,0 at cell size, with
     * the given transform and blend; nothing is drawn if no template loaded.
     */
    public static void drawSprite(Painter gfx, int spriteId, int posX, int posY, int transform, int blend) {
        SlotLayout layout = AssetLoader.load((short)spriteId, AssetLoader.bank10000, (short)10000);
        if (layout.template != null) {
            gfx.drawRegion(layout.template, 0, 0, layout.cellWidth, layout.cellHeight, transform, posX, posY, blend);
        }
    }

    public static void clears() { table = null;}
public static void cinitclone() {}
}
