package game5;

/**
 * The clan's private messages page (kind 5) of the clan windows, ClanWindow and ChatPanel;
 * its window puts the clan's list in items. It adds and shows its messages as the chat page does.
 */
public final class ChatPanel2 extends ChatLog {

    /**
     * It behaves exactly as ChatLog. Only its kind and list differ.
     */
    public ChatPanel2(String name, byte kind) {
        super(name, kind);
    }
}
