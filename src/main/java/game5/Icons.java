package game5;

/**
 * The list of the player's events, opened over the current screen; its static images mark new
 * entries in other screens' tabs and labels.
 */
public final class Icons extends BaseWindow {

    /**
     * Loaded once with the class and shared by the screens that mark new entries.
     */
    public static ScaledImage badge = ScaledImage.loadResource("/interface/badge.png");
    public static ScaledImage marker = ScaledImage.loadResource("/interface/marker.png");
    // The width of the chat text area.
    public static int maxWidth;

    public Icons(byte type, ObjectList2 events) {
        super(type, events, Strings.noticeTitle, 200, 180);
        // maxWidth is static, so opening this window changes it for every reader of the chat
        // width.
        maxWidth = Screen.screenWidth;
    }
}
