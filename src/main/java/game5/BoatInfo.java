/*
 * Holds the display data for one boat entry: name, description, cost, level, icon and rank. Its
 * constructor also works out how far the description overflows the text area. The four static kind
 * values are set by cinitclone from the static initializer, and clears zeroes them.
 */
package game5;

public final class BoatInfo {

    public String           name;
    public String           description;
    public int              level;
    public int              cost;
    public int              textWidth;
    public short            iconId;
    /**
     * Defaults to -1 when the no-argument constructor is used.
     */
    public byte             rank = -1;
    public static byte      kindNone   = -1;
    public static byte      kindFirst  = 0;
    public static byte      kindSecond = 1;
    public static byte      kindThird  = 2;

    public static void cinitclone() {
        kindNone = -1;
        kindFirst = 0;
        kindSecond = 1;
        kindThird = 2;
    }

    public BoatInfo() {    
    }

    public BoatInfo(final String name, final String description, final int cost, final int level, final short iconId, final byte rank) {
        this.name = name;
        this.description = description;
        this.level = level;
        this.cost = cost;
        this.iconId = iconId;
        this.rank = rank;
        // The available text width is min(260, screen width) minus 130. For example, a 240-wide
        // screen with a 200-wide description gives 200 - 110 = 90, so textWidth is 120. A
        // description that fits leaves textWidth at zero or below, with no padding added.
        final int maxWidth = 260;
        int w = 260;
        if (maxWidth > Screen.screenWidth) {
            w = Screen.screenWidth;
        }
        final int nameWidth = Fonts.mainFont.stringWidth(description) - (w - 130);
        if ((this.textWidth = nameWidth) > 0) {
            this.textWidth += 30;
        }
    }

    /**
     * Sets every kind value to 0, including kindNone; cinitclone restores them to -1, 0, 1 and 2.
     */
    public static void clears() {
        kindNone = 0;
        kindFirst = 0;
        kindSecond = 0;
        kindThird = 0;
    }

    static {
    	Static.regClass(59);
    	cinitclone();
    }
}
