package game5;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * The map of the world screen (the instance the canvas keeps as GameScreen.tileMap: its tiles,
 * where one may walk, path finding and painting) and the world state the screens share as
 * statics: sprite layers, the map's type and mode, map names.
 */
public final class TileMap {
    /** Side of a map tile in pixels. */
    public static int tileSize;
    /** Sprites of the map by layer; layer 3 is merged with the actors by their y. */
    public static ObjectList2[] layers;
    public static int layerOffset;
    /** Game mode of the current map (3 arena, 5 timed, 8 hunt, 12 axe game...). */
    public static byte mode;
    /** Kind of the current map (4 a sea map). */
    public static byte mapType;
    /** Rows {mapId, subId, mode, x, y} giving the player a mode on entering a map. */
    public static short[][] mapModes;
    public static boolean inMap;
    public static int shakeTicks;
    public static int reloadCounter;
    public static ObjectList2 arrows;
    /** Drawing transform of a way arrow by its style. */
    public static int[] arrowFrames;
    public static int arenaScore;
    public static int arenaMax;
    public static boolean edgeWarp;
    public static int slotIndex;
    public static String[] sceneLines;
    public static int remainingTime;
    /** Music cue a boss skill asks for. */
    public static int musicCue;
    /** Map names by map id. */
    public static String[] mapNames;
    // Map data the message handler keeps: trigger rows (previous map, event id, target + 1, x, y),
    // the six-short rows of data set 13, the tables of data sets 4 and 10, the server's spawn
    // point and clock, and the scene flags it sets and reads.
    public static short[][] triggers;
    public static short[][] lookupTable;
    public static byte[] byteTable;
    public static short[] shortTable;
    public static boolean fullLoad;
    public static byte hour;
    public static byte minute;
    public static byte layoutMode;
    public static byte notifyMode;
    public static byte phase;
    public static int serverX;
    public static int serverY;
    public static int tick;

    public int mapId;
    public int mapSubId;
    // The map left last (for the triggers), and the map a pending request is for.
    public int previousVariant;
    public int previousMapId;
    public int pendingCount;
    /** Size in tiles. */
    public int width;
    public int height;
    /** One byte a tile, row by row; 0 is free ground. */
    private byte[] tiles;
    private byte flags;

    static {
        // The same setup can be run again through cinitclone to replace these statics.
        cinitclone();
    }

    public static void cinitclone() {
        tileSize = 24;
        layers = new ObjectList2[6];
        for (int i = 0; i < layers.length; i++) {
            layers[i] = new ObjectList2();
        }
        arrows = new ObjectList2();
        // Indexed by arrow style 0 to 3.
        arrowFrames = new int[] {0, 5, 3, 6};
        mapNames = new String[0];
    }

    /**
     * Reads the map data: width and height in tiles (a short each), width * height tile bytes
     * row by row (0 free), then a flag byte if one follows (1 town, 2 safe zone).
     */
    public final void load(byte[] data) {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        try {
            this.width = in.readShort();
            this.height = in.readShort();
            // A negative size or short data throws here. The catch then leaves tiles null.
            this.tiles = new byte[this.width * this.height];
            in.readFully(this.tiles);
            // The flag byte is optional. Without it the map is neither town nor safe zone.
            this.flags = in.available() > 0 ? in.readByte() : 0;
            in.close();
        } catch (Exception ex) {
            // With no tiles, tileAt gives 1 everywhere, findPath gives null and paint draws
            // nothing.
            this.tiles = null;
        }
    }

    /** Reads the map names: a count, then the names; with readVersion the data version after. */
    public static void load(DataInputStream data, boolean readVersion) {
        if (data == null) {
            // With no stream, data set 6 is requested from the server instead.
            Network.getInstance().requestData((byte) 6);
            return;
        }
        try {
            short count = data.readShort();
            // The array is replaced before the names are read. A failure part way leaves the rest
            // null, and the version is not saved.
            mapNames = new String[count];
            for (int i = 0; i < count; i++) {
                mapNames[i] = data.readUTF();
            }
            if (readVersion) {
                SavedData.saveVersion(data.readShort(), "VerdataNameMap");
            }
            data.close();
        } catch (Exception ex) {
            return;
        }
    }

    /**
     * Reads data set 9 (saved as dataItemMap): the two tables of where the own player stands when
     * a map opens. A short count of rows, each five shorts (map id, map sub-id, mode, x, y) for
     * mapModes; then a short count of rows, each five shorts (previous map variant, map id entered,
     * mode + 1, x, y) for triggers; with readVersion the data version after.
     */
    public static void loadItemMap(DataInputStream data, boolean readVersion) {
        try {
            // mapModes is replaced before triggers is read, so a failure in the second table keeps
            // the old triggers.
            mapModes = readRows(data);
            triggers = readRows(data);
            if (readVersion) {
                SavedData.saveVersion(data.readShort(), "VerdataItemMap");
            }
            data.close();
        } catch (Exception ex) {
            return;
        }
    }

    private static short[][] readRows(DataInputStream data) throws java.io.IOException {
        // Each row is five shorts (10 bytes). A negative count throws NegativeArraySizeException,
        // which the callers' catch takes.
        short[][] rows = new short[data.readShort()][5];
        for (int i = 0; i < rows.length; i++) {
            for (int j = 0; j < 5; j++) {
                rows[i][j] = data.readShort();
            }
        }
        return rows;
    }

    /**
     * Blocks the tiles an NPC takes on the map (message -24): width columns and height rows from
     * its tile at column, row.
     */
    public final void place(int column, int row, int width, int height) {
        // Tiles are turned into pixels. With tileSize 24, column 3, row 2, width 2, height 1 gives
        // the area 72, 48, 48, 24, which blocks columns 3 and 4 of row 2.
        this.blockArea(column * tileSize, row * tileSize, width * tileSize, height * tileSize);
    }

    public final boolean isReady() {
        return this.tiles != null;
    }

    /** True while no map data is there yet. */
    public final boolean isBusy() {
        return this.tiles == null;
    }

    public final boolean isTown() {
        return (this.flags & 1) != 0;
    }

    public final boolean isSafeZone() {
        return (this.flags & 2) != 0;
    }

    /** The tile under a pixel position; outside the map counts as blocked (1). */
    public final int tileAt(int x, int y) {
        // The negative tests must stay. Java division rounds toward zero, so -1 / 24 is 0 and
        // would read tile 0.
        if (this.tiles == null || x < 0 || y < 0 || x / tileSize >= this.width || y / tileSize >= this.height) {
            return 1;
        }
        return this.tiles[this.tileIndex(x, y)];
    }

    public final int tileIndex(int x, int y) {
        // No bounds check here. On a 10-wide map, x = 50, y = 30 gives 1 * 10 + 2 = 12.
        return y / tileSize * this.width + x / tileSize;
    }

    /** Marks the tiles under a pixel area as blocked, e.g. where a building stands. */
    public final void blockArea(int x, int y, int areaWidth, int areaHeight) {
        // The last tile is (y + areaHeight - 1) / tileSize, so an area ending on a tile edge does
        // not take the next tile. For example x = 0, width 24 blocks column 0 only.
        for (int ty = y / tileSize; ty <= (y + areaHeight - 1) / tileSize; ty++) {
            for (int tx = x / tileSize; tx <= (x + areaWidth - 1) / tileSize; tx++) {
                // Parts of the area outside the map are skipped.
                if (tx >= 0 && ty >= 0 && tx < this.width && ty < this.height) {
                    this.tiles[ty * this.width + tx] = 1;
                }
            }
        }
    }

    public static boolean isSolid(int tile) {
        return tile != 0;
    }

    /**
     * A path over free tiles from the start tile to the goal tile, searching at most limit steps
     * away from the goal: entries hold the column in the high byte and the row in the low byte,
     * the first entry is the start tile and the last the goal. Null if there is none.
     */
    public final short[] findPath(int goalX, int goalY, int startX, int startY, int limit, Actor actor) {
        // The search runs from the goal outward, so next[] followed from the start tile leads
        // forward to the goal.
        if (this.tiles == null || goalX < 0 || goalY < 0 || goalX >= this.width || goalY >= this.height
                || startX < 0 || startY < 0 || startX >= this.width || startY >= this.height) {
            return null;
        }
        int size = this.width * this.height;
        short[] next = new short[size];
        short[] depth = new short[size];
        for (int i = 0; i < size; i++) {
            next[i] = -1;
        }
        int[] queue = new int[size];
        int head = 0;
        int tail = 0;
        int goal = goalY * this.width + goalX;
        int start = startY * this.width + startX;
        queue[tail++] = goal;
        // The goal points to itself, which marks it visited. The walk below stops by length, so
        // the self-link never loops.
        next[goal] = (short) goal;
        // Breadth-first, so the first time the start tile is reached gives a path with the fewest
        // steps. The search ends there.
        while (head < tail && next[start] == -1) {
            int cell = queue[head++];
            // Tiles at depth limit are not expanded, so a found path has at most limit steps.
            if (depth[cell] >= limit) {
                continue;
            }
            int cx = cell % this.width;
            int cy = cell / this.width;
            for (int dir = 0; dir < 4; dir++) {
                // Only the four side neighbours are tried, never diagonals.
                int nx = cx + (dir == 0 ? -1 : dir == 1 ? 1 : 0);
                int ny = cy + (dir == 2 ? -1 : dir == 3 ? 1 : 0);
                if (nx < 0 || ny < 0 || nx >= this.width || ny >= this.height) {
                    continue;
                }
                int n = ny * this.width + nx;
                // The start tile is accepted even when blocked, so an actor standing on a blocked
                // tile still gets a path.
                if (next[n] != -1 || (n != start && isSolid(this.tiles[n]))) {
                    continue;
                }
                next[n] = (short) cell;
                depth[n] = (short) (depth[cell] + 1);
                queue[tail++] = n;
            }
        }
        if (next[start] == -1) {
            return null;
        }
        // Both ends are included: a start two tiles from the goal gives depth 2 and 3 entries.
        short[] path = new short[depth[start] + 1];
        int cell = start;
        for (int i = 0; i < path.length; i++) {
            // Column 5, row 3 packs to 0x0503. Only columns and rows up to 255 fit their byte.
            path[i] = (short) ((cell % this.width) << 8 | cell / this.width);
            cell = next[cell];
        }
        return path;
    }

    /** Re-sorts the map's sprite layers by their y. */
    public final void refresh() {
        for (int i = 0; i < layers.length; i++) {
            MathUtil.sortByY(layers[i]);
        }
    }

    /** Paints the blocked tiles of the visible part of the map. */
    public final void paint(Painter g) {
        if (this.tiles == null) {
            return;
        }
        // The visible range is clamped to the map. Right and bottom include the partly shown tile
        // at the screen edge.
        int left = Math.max(0, BaseScreen.activeScreen.x / tileSize);
        int top = Math.max(0, BaseScreen.activeScreen.y / tileSize);
        int right = Math.min(this.width - 1, (BaseScreen.activeScreen.x + Screen.screenWidth) / tileSize);
        int bottom = Math.min(this.height - 1, (BaseScreen.activeScreen.y + Screen.screenHeight) / tileSize);
        g.setColor(0x406030);
        for (int ty = top; ty <= bottom; ty++) {
            for (int tx = left; tx <= right; tx++) {
                if (isSolid(this.tiles[ty * this.width + tx])) {
                    g.fillRect(tx * tileSize, ty * tileSize, tileSize, tileSize);
                }
            }
        }
    }

    /** The name of a map, "" for an unknown id. */
    public static String mapName(int mapId) {
        return mapId >= 0 && mapId < mapNames.length ? mapNames[mapId] : "";
    }

    /** The name of a quest item (data set 7, QuestObjective.names), "" for an unknown id. */
    public static String formatName(short itemId) {
        return itemId >= 0 && itemId < QuestObjective.names.length ? QuestObjective.names[itemId] : "";
    }

    /** The first line of a text, for a one-line list description. */
    public static String format(String text) {
        int end = text.indexOf('\n');
        return end < 0 ? text : text.substring(0, end);
    }

    /** Seconds as m:ss, e.g. 125 gives 2:05. */
    public static String formatTime(int seconds) {
        int s = seconds % 60;
        // Minutes are not capped: 3725 gives 62:05.
        return seconds / 60 + (s < 10 ? ":0" : ":") + s;
    }
}
