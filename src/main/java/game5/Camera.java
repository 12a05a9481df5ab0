package game5;

/**
 * The friends list window: the player's friends in a BaseWindow, opened from the HUD once the
 * list has come from the server (active); until then the HUD asks the server for it.
 */
public final class Camera extends BaseWindow {

    /** The friend list has arrived. */
    public static boolean active;
    private static Camera instance;

    static {
        cinitclone();
    }

    public static void cinitclone() {
        active = false;
    }

    public static Camera getInstance() {
        if (instance == null) {
            instance = new Camera();
        }
        return instance;
    }

    private Camera() {
        super((byte) 0, Player2.vecFriendList, Strings.friendsList, 200, 180);
        this.emptyText = Strings.friendsEmpty;
    }

    public final void paintItem(Painter g, InventoryItem friend, int x, int y, int index, int width) {
        PacketHandler2.drawLabel(g, friend.name, x, y + 2, 0, (byte)0);
        Fonts.small.drawString(g, Strings.lv + " " + friend.level, x + width, y + 4, 1);
        Fonts.small.drawString(g, GameState.format(friend.description), x + this.padding, y + 17, 0);
    }

    public static void clears() {
        instance = null;
        active = false;
    }
}
