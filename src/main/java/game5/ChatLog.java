package game5;

/**
 * The clan chat page (kind 3) of the clan windows, ClanWindow and ChatPanel; its window puts
 * the clan's chat list in items. The message handler adds the messages; the newest comes first.
 */
public class ChatLog extends ListItem {

    public ChatLog(String name, byte kind) {
        super(name, kind);
    }

    /**
     * Adds a message: its id, text, sender and the sender's rank label; style is the colour of
     * the message (View.fontFor).
     */
    public void addMessage(short id, String text, String from, String rank, byte style, byte flag, short senderId, long time) {
        InventoryItem entry = new InventoryItem(id);
        entry.description = text;
        entry.name = from;
        entry.title = rank;
        entry.type = style;
        // Index 0 is the newest message, so paint shows the newest first.
        items.addFirst(entry, 0);
    }

    /** Drops the message with this id. */
    public void removeById(short id) {
        for (int i = 0; i < items.size(); i++) {
            // Only the first message with a matching id is removed.
            if (((InventoryItem) items.get(i)).id == id) {
                items.removeAt(i);
                return;
            }
        }
    }

    /** The messages from the top of the page: the sender (and rank) over the wrapped text. */
    public void paint(Painter g) {
        // The clip reaches margin pixels past each side and 2 pixels above the top.
        g.setClip(left - margin, top - 2, width + (margin << 1), height + 2);
        int y = top;
        // Drawing stops once y passes the bottom. A message that starts above the bottom can run
        // past it and is cut by the clip.
        for (int i = 0; i < items.size() && y < top + height; i++) {
            InventoryItem entry = (InventoryItem) items.get(i);
            Fonts font = View.fontFor(entry.type);
            // An empty rank shows the sender's name alone.
            String from = entry.title.length() > 0 ? entry.name + " (" + entry.title + ")" : entry.name;
            font.drawString(g, from + ":", left, y, 0);
            y += GameScreen.lineHeight;
            String[] lines = font.wrapText(entry.description, width);
            for (int k = 0; k < lines.length; k++) {
                font.drawString(g, lines[k], left, y, 0);
                y += GameScreen.lineHeight;
            }
        }
        GameScreen.resetClip(g);
    }
}
