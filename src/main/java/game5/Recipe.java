package game5;

import java.io.DataInputStream;

/**
 * The materials of one upgrade step: each row is {item id, count, level}, a level of -1 fitting
 * any level of the upgraded item. UpgradeScreen.recipes holds one recipe per enhance level.
 */
public final class Recipe {
    public short[][] rows;

    public Recipe(short[][] rows) {
        this.rows = rows;
    }

    /**
     * Reads the recipe table: a short count, then per recipe a byte row count and per row the
     * item id, the count and the level (short, short, byte). With readVersion the data version
     * follows and is stored.
     */
    public static void load(DataInputStream data, boolean readVersion) {
        try {
            short recipeCount = data.readShort();
            // The old table is replaced before reading. If a read fails partway, the remaining
            // recipes stay null.
            UpgradeScreen.recipes = new Recipe[recipeCount];
            for (int i = 0; i < recipeCount; i++) {
                byte rowCount = data.readByte();
                short[][] rows = new short[rowCount][3];
                for (int j = 0; j < rowCount; j++) {
                    rows[j][0] = data.readShort();
                    rows[j][1] = data.readShort();
                    // The level byte is signed, so -1 ("any level") stays -1 in the short row.
                    rows[j][2] = data.readByte();
                }
                UpgradeScreen.recipes[i] = new Recipe(rows);
            }
            if (readVersion) {
                // The version read is stored in Network.upgradeVersion and saved with that same
                // value.
                SavedData.saveVersion(Network.upgradeVersion = data.readShort(), "VerdataUpgrade");
            }
            data.close();
        }
        catch (Exception e) {
            return;
        }
    }
}
