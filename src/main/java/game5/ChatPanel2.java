package game5;

/**
 * The clan achievements page (kind 5) of the clan windows, InventoryScreen and ChatPanel; its
 * window puts the clan's achievement list in items.
 */
public final class ChatPanel2 extends ListItem {

    public ChatPanel2(String name, byte kind) {
        super(name, kind);
    }
}
