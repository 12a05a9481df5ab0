package game5;

/**
 * One tab of a tabbed window (ChatTabPanel and the windows built on it). A chat tab holds the
 * lines of one channel; a page such as the clan roster draws its own content inside the bounds
 * its window gives it with setBounds, from the list in items.
 */
public class ListItem extends View {
    public String name;
    public String label;
    public String channel;
    public byte kind;
    public ObjectList2 messages = new ObjectList2();
    public ObjectList2 items = new ObjectList2();
    public boolean alerting;
    public int blinkTimer;
    public TextField panel;
    public ScrollBar bar = new ScrollBar();
    public int left;
    public int top;
    public int width;
    public int height;
    public int margin;
    public int gap;
    public int rowHeight;
    public int selectedIndex;
    public ScrollPhysics scroll;

    public ListItem(String name, byte kind) {
        this.name = name;
        this.label = name;
        this.channel = name;
        this.kind = kind;
    }

    /** Places the tab's content: x, y, w, h the content box, pad its margin, rows the visible line count. */
    public void setBounds(int x, int y, int w, int h, int pad, int rows) {
        left = x;
        top = y;
        width = w;
        height = h;
        margin = pad;
        gap = rows;
        // The scroll bar sits half the margin to the right of the content box and spans its full
        // height.
        bar.setBounds(x + w + pad / 2, y, h, 0);
        // A chat tab's one-line input sits at the bottom of its box; a touch phone sends it when the editor closes with OK; the System tab has none.
        if (kind == 0 && channel.compareTo(Strings.titleKey) != 0) {
            // Every call makes a new input field, so any text typed before the tab is laid out
            // again is lost.
            panel = new TextField(x, y + h - TextField.lineHeight(), w);
            panel.setTitle(Strings.inputTitle);
            if (GameScreen.hasPointerEvents) {
                panel.doneItem = new MenuItem(Strings.okText, 3);
            }
        }
    }

    /** Called when the tab is opened: its alert ends. */
    public void reset() {
        alerting = false;
    }

    /**
     * Adds text to the channel, wrapped to the tab's width; style picks the font of the lines.
     * The chat window keeps the reader's place if this is its open tab, otherwise the tab alerts.
     */
    public void addLine(String text, String channel, int style) {
        // Before setBounds has run, width is 0 and lines wrap to the screen width minus 50.
        String[] lines = Fonts.chatFont.wrapText(text, width > 0 ? width : Screen.screenWidth - 50);
        for (int i = 0; i < lines.length; i++) {
            messages.add(new MessageLine(lines[i], style));
        }
        ChatTabPanel window = GameScreen.chatTabPanel;
        if (window != null && window.activeChat == this) {
            // The open tab scrolls by the number of wrapped lines added, not by one message.
            window.updateScroll(lines.length, (byte) 1);
        } else if (!alerting) {
            // Only the first unseen message starts the alert. Later ones leave blinkTimer alone
            // until reset clears alerting.
            alerting = true;
            // The blink phase starts from the frame counter modulo 8, so it is 0..7; frame 21
            // gives 5.
            blinkTimer = GameScreen.frameCounter % 8;
        }
    }

    /**
     * Sends the text typed in the tab's input panel: the Chat tab's as the chat line (its answer 17 shows it in the tab),
     * another tab's to the player the tab is named after, shown in the tab.
     */
    public void setSelected(byte mode) {
        // With no panel or an empty field nothing is sent and the field is not cleared.
        if (panel == null || panel.getText().length() == 0) {
            return;
        }
        if (channel.compareTo(Strings.chatTitle) == 0) {
            Network.getInstance().sendChatLine(panel.getText());
        } else {
            Network.getInstance().sendPrivate(channel, panel.getText());
            // A private line is echoed here as "name: text" with style -1. The Chat channel is not
            // echoed, because the server's answer shows it.
            addLine(new StringBuffer(String.valueOf(GameScreen2.gameData.name)).append(": ").append(panel.getText()).toString(), channel, -1);
        }
        panel.setText("");
    }

    /** Background of a section or row of a page; selected rows are drawn highlighted. */
    public void drawSection(Painter g, byte style, byte icon, int x, int h, int y, boolean selected) {
        // The background reaches 2 pixels past each side of the content width. x indents its left
        // edge, and selected rows use style 4 instead of 2.
        View.drawPanel(g, left - 2 + x, y - 1, width + 4 - x, h, style, selected ? 4 : 2);
    }
}
