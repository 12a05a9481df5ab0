/*
 * Holds a rectangle stored as shorts, loads a static table of five-int rows from a byte array, and
 * draws image frames taken from Config's image bank. loadTable reads a short count, capped at 600,
 * then for each row one unsigned byte and four shorts; clears drops the table.
 */
package game3;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class Rect {
    public short x;
    public short y;
    public short width;
    public short height;

    static {
        Static.regClass(90);
        cinitclone();
    }

    public static void cinitclone() {
    }

    /**
     * Each value is narrowed to a short, so values outside -32768 to 32767 wrap.
     */
    public Rect(int id, int x, int y, int width, int height) {
        this.x = (short)x;
        this.y = (short)y;
        this.width = (short)width;
        this.height = (short)height;
    }

    public Rect() {
    }

    public static void loadTable(byte[] data) {
        try {
            DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data));
            short count = stream.readShort();
            if (count > 600) {
                count = 600;
            }

            // The table is assigned before any row is read, so if the data ends early the
            // exception is printed and unread rows stay null; a negative count fails here and
            // leaves the previous table in place.
            table = new int[count][];

            for(int index = 0; index < count; ++index) {
                table[index] = new int[5];
                table[index][0] = stream.readUnsignedByte();
                table[index][1] = stream.readShort();
                table[index][2] = stream.readShort();
                table[index][3] = stream.readShort();
                table[index][4] = stream.readShort();
            }
        } catch (Exception error) {
            Exception caught = error;
            error.printStackTrace();
        }

    }

    public static void drawFrame(Painter painter, int imageId, int x, int y, int transform, int anchor) {
        ProgressTracker frame;
        // Draws only when the frame lookup found a source image, using the frame's unitCount and
        // totalCount as the region's size.
        if ((frame = Config.findFrame((short)imageId, Config.imageBank, (short)10000)).source != null) {
            painter.drawRegion(frame.source, 0, 0, frame.unitCount, frame.totalCount, transform, x, y, anchor);
        }

    }

    private static int[][] table;

    public static void clears() {
        table = null;
    }

}
