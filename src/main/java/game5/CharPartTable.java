package game5;

import java.io.DataInputStream;

/**
 * The character part table the server sends at login (data set 5 or 23 of message -7, also kept
 * as "dataCharPart"): the images that make up each body part of a character. Also holds the item
 * blocks the server sends by code (message -82) and the part images in use.
 */
public final class CharPartTable {

    // Part id -> short[]: image id, x offset and y offset of each frame of the part.
    public static Cache parts = new Cache();
    // Block code -> ObjectList2 of InventoryEntry.
    public static Cache blocks = new Cache();
    // Image id -> SlotLayout of the part images drawn so far.
    public static Cache sprites = new Cache();

    /**
     * A count of parts, then for each its id, a frame count and per frame the image id and the
     * x and y offsets as signed bytes, in units of scale pixels.
     */
    public static void load(DataInputStream in, int scale) {
        try {
            short count = in.readShort();
            for (int i = 0; i < count; i++) {
                short id = in.readShort();
                // The frame count is a signed byte and each frame takes three shorts, so 4 frames
                // give 12 entries. A negative count throws here and ends loading.
                short[] frames = new short[in.readByte() * 3];
                for (int j = 0; j < frames.length; j += 3) {
                    frames[j] = in.readShort();
                    // Offsets are scaled as they are read, e.g. a byte of -3 at scale 2 is stored
                    // as -6.
                    frames[j + 1] = (short) (in.readByte() * scale);
                    frames[j + 2] = (short) (in.readByte() * scale);
                }
                // The key is the id as a decimal string, e.g. 17 is stored as "17".
                parts.put(String.valueOf(id), frames);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Drops the images of a table not used for the given number of seconds. */
    public static void release(Cache table, int seconds) {
        AssetLoader.release(table, seconds, false);
    }
}
