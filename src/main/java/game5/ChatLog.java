package game5;

/**
 * The clan chat page (kind 3) of the clan windows, InventoryScreen and ChatPanel; its window puts
 * the clan's chat list in items.
 */
public final class ChatLog extends ListItem {

    public ChatLog(String name, byte kind) {
        super(name, kind);
    }
}
