package game5;

/** One line of a chat tab: its text and the style that picks its font. */
public final class MessageLine {
    public String text;
    /**
     * Stored as given; no range is checked here.
     */
    public int style;

    public MessageLine(String text, int style) {
        this.text = text;
        this.style = style;
    }
}
