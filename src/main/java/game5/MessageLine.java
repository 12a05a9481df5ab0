package game5;

/** One line of a chat tab: its text and the style that picks its font. */
public final class MessageLine {
    public String text;
    public int iconId;

    public MessageLine(String text, int iconId) {
        this.text = text;
        this.iconId = iconId;
    }
}
