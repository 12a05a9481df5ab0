package game5;

/**
 * The friends list window: the player's friends in a BaseWindow, opened from the HUD once the
 * list has come from the server (active); until then the HUD asks the server for it.
 */
public final class FriendsWindow extends BaseWindow {

    /** The friend list has arrived. */
    public static boolean active;
    /**
     * Built on first use. clears() drops it, so the next getInstance builds a new window from
     * whatever Player2.vecFriendList is then.
     */
    private static FriendsWindow instance;

    static {
        cinitclone();
    }

    public static void cinitclone() {
        // Also reached from the static initialiser, so active starts false.
        active = false;
    }

    public static FriendsWindow getInstance() {
        if (instance == null) {
            instance = new FriendsWindow();
        }
        return instance;
    }

    private FriendsWindow() {
        // Kind 0; the 200 x 180 size matches the list window of FriendListScreen.
        super((byte) 0, Player2.vecFriendList, Strings.friendsList, 200, 180);
        this.emptyText = Strings.friendsEmpty;
    }

    public final void onSelect() {
        FriendListScreen.openOptions(this);
    }

    public final void onConfirm() {
        this.onSelect();
    }

    public final void paintItem(Painter g, InventoryItem friend, int x, int y, int index, int width) {
        FriendListScreen.paintRow(g, friend, x, y, width, this.padding);
    }

    /**
     * Also resets active, so the HUD asks the server for the list again.
     */
    public static void clears() {
        instance = null;
        active = false;
    }
}
