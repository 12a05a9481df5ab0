package game5;

/**
 * Frame tables of the actors. A sprite-sheet table has one row per actor state (0 stand, 1 walk,
 * 2 action, 3 hurt, 4 dead, 5 hop) listing the frames of the strip in play order; OtherPlayer.setType
 * picks the table that fits the strip's frame count. The character table lists, per state, the
 * part frame of each tick for figures drawn from their parts.
 */
public final class AnimSet {

    // 5-frame strip: two standing frames, a walk cycle, the action frame.
    public static int[][] idle = {{0, 1}, {0, 2, 1, 3}, {4}, {1}, {1}, {0}};
    // 7-frame strip.
    public static int[][] walk = {{0, 1}, {2, 3, 4, 5}, {6}, {1}, {1}, {0}};
    // 8-frame strip.
    public static int[][] run = {{0, 1}, {2, 3, 4, 5}, {6, 7}, {1}, {1}, {0}};
    // 7-frame strip with a long action.
    public static int[][] cast = {{0, 1}, {0, 1}, {2, 3, 4, 5, 6}, {1}, {1}, {0}};
    // 4-frame strip.
    public static int[][] hurt = {{0, 1}, {0, 1}, {2}, {3}, {3}, {0}};
    // 2-frame strip, the form of type 19, drawn while dead.
    public static int[][] special = {{0}, {0}, {1}, {1}, {0, 1}, {0}};
    /**
     * defaultAnim is the same array object as idle. Editing a row shows through both, but
     * assigning a new table to idle leaves defaultAnim on the old one.
     */
    public static int[][] defaultAnim = idle;
    // 9-frame strip of type 13.
    public static int[][] stance = {{0, 1, 2}, {3, 4, 5}, {6, 7}, {8}, {8}, {0}};

    // Part frames of a figure: 0 stand, 1 and 2 the steps, 3 the action, 4 hurt, 5 fallen.
    public static int[][] character = {
        {0, 0, 0, 0, 0, 0, 0, 0},
        {1, 1, 1, 0, 0, 0, 2, 2, 2, 0, 0, 0},
        {3, 3, 3, 3, 3, 3},
        {4, 4, 4, 4},
        {5},
        {0, 0, 0, 0, 0, 0, 0, 0}
    };
}
