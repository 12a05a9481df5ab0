package game5;

/**
 * The player list window of the list message -30 mode 2: players in the friend-list record form
 * (name, level, line of text) under the title the server sends. A row's options are the window's
 * inspect and message buttons (BaseWindow commands 4 and 5), as in the friends list.
 */
public final class FriendListScreen extends BaseWindow {
    public static FriendListScreen instance;

    public FriendListScreen(byte kind, ObjectList2 players, String title, byte type) {
        super(kind, players, title, 200, 180);
        // The type argument is not used here.
        this.emptyText = Strings.friendsEmpty;
    }

    public final void onSelect() {
        openOptions(this);
    }

    /** A row's options (the friends list's too): the window's inspect and message buttons for the selected row. */
    static void openOptions(BaseWindow window) {
        // With no rows or no selection, no options open.
        if (window.items.size() == 0 || window.selectedIndex < 0) {
            return;
        }
        // Rows must be InventoryItem; any other element fails the cast.
        window.selectedItem = (InventoryItem)window.items.get(window.selectedIndex);
        ObjectList2 options = new ObjectList2();
        options.add(window.inspectButton);
        options.add(window.messageButton);
        // The selected player's name is the options' heading.
        GameScreen.skillView.open(options, 2, window.selectedItem.name);
    }

    public final void onConfirm() {
        this.onSelect();
    }

    public final void paintItem(Painter g, InventoryItem player, int x, int y, int index, int width) {
        paintRow(g, player, x, y, width, this.padding);
    }

    /** A row of the friend-list record form (the friends list's rows too): name, level at the right end, the line of text below. */
    static void paintRow(Painter g, InventoryItem player, int x, int y, int width, int padding) {
        View.drawLabel(g, player.name, x, y + 2, 0, (byte)0);
        // Align 1 puts the end of the level at x + width, the row's right edge.
        Fonts.small.drawString(g, Strings.lv + " " + player.level, x + width, y + 4, 1);
        // The description is indented by padding and drawn 17 px below the row top, under the
        // name.
        Fonts.small.drawString(g, TileMap.format(player.description), x + padding, y + 17, 0);
    }
}
