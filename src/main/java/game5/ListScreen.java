package game5;

/**
 * A titled list window the server fills (the list message of PacketHandler.onCmdMinus30 and the
 * member list of onCmd101): one row per entry with its name and detail line; a row's options are
 * the window's inspect and message buttons (BaseWindow commands 4 and 5).
 */
public final class ListScreen extends BaseWindow {
    public static ListScreen instance;
    // While set, inspecting a row's player closes the window; the handler clears it after opening.
    public boolean active = true;

    /**
     * Whether the list message (-30) sends the entries of this kind in the short-id record (short
     * id, name, description, level, count) instead of a player's record: the member list (kind
     * 15), whose rows onCmd101 builds from the same fields.
     */
    public static boolean isShopKind(byte kind) {
        return kind == 15;
    }

    public ListScreen(byte kind, ObjectList2 entries, String title, byte type) {
        // Every list window is 180 by 180.
        super(kind, entries, title, 180, 180);
    }

    public final void onSelect() {
        // With no entries or no selected row, no option menu opens.
        if (this.items.size() == 0 || this.selectedIndex < 0) {
            return;
        }
        // The entries must be InventoryItem objects, or the cast fails.
        this.selectedItem = (InventoryItem)this.items.get(this.selectedIndex);
        ObjectList2 options = new ObjectList2();
        options.add(this.inspectButton);
        options.add(this.messageButton);
        GameScreen.skillView.open(options, 2, this.selectedItem.name);
    }

    public final void onConfirm() {
        this.onSelect();
    }

    public final void onCommand(int command, int argument) {
        super.onCommand(command, argument);
        // Command 4 is inspect. After the base class handles it, the game screen is shown only
        // while active is set.
        if (command == 4 && this.active) {
            GameScreen.gameScreen.show();
        }
    }

    public final void paintItem(Painter g, InventoryItem entry, int x, int y, int index, int width) {
        View.drawLabel(g, entry.name, x, y, 0, (byte)0, (byte)7);
        // The detail line goes 17 pixels below the name, indented by the window padding.
        Fonts.small.drawString(g, TileMap.format(entry.description), x + this.padding, y + 17, 0);
    }
}
