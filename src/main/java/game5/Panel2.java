package game5;

/**
 * A layer shown over the current screen: the canvas keeps up to three of them
 * (GameScreen.activePanel, secondaryPanel, tertiaryPanel), updates and paints the top one and
 * hands it the keys. PopupDialog and MessageDialog are layers.
 */
public class Panel2 extends View {
    /** Bounds of the layer's panel on screen. */
    public int left;
    /**
     * Screen coordinates of the panel's top-left corner. width and height are its size.
     */
    public int top;
    public int width;
    public int height;
    /** The layer's text, wrapped to its width. */
    public String[] lines;
    /** What the layer shows; each layer class numbers its own kinds. */
    public byte dialogType;

    /**
     * Called with each key code pressed while this layer is on top; the key flags themselves are
     * read in update.
     */
    public void keyPress(int keyCode) {
    }
}
