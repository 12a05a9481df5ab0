package game2;

/**
 * Handles horizontal scrolling of long text strings that exceed the available
 * display width. Text scrolls back and forth after an initial pause.
 * 
 * 
 */
public final class TextScroller {
    /** Total scroll distance: textWidth - viewWidth + 20 */
    public int scrollRange = 0;

    /** Available display width in pixels */
    public int viewWidth;

    /** Scroll speed in pixels per frame */
    public int scrollStep = 2;

    /** Current scroll position in pixels (0 = beginning) */
    public int scrollPos;

    /** Frame counter for the initial pause before scrolling starts */
    public int pauseTicks;

    /** Whether the text is currently scrolling (true if text exceeds viewWidth) */
    public boolean scrolling = false;

    /** Scroll direction: false = scrollPos increasing, true = scrollPos decreasing */
    private boolean reverse = false;

    /**
     * Constructs a text scroller for the specified display width.
     * 
     * @param viewWidth available display width in pixels
     */
    public TextScroller(int viewWidth) {
        this.viewWidth = viewWidth;
    }

    /**
     * Sets new text to scroll. Automatically determines if scrolling is needed
     * based on the text width and resets scroll position.
     * 
     * @param text text string to scroll
     * @param font font to use for width calculation
     */
    public final void setText(String text, Fonts font) {
        // Resets position, pause and direction on every call, even when the text fits.
        int textWidth = font.stringWidth(text);

        scrollPos = 0;
        pauseTicks = 0;
        reverse = false;

        // Activate scrolling only if text is wider than view
        if (textWidth > viewWidth) {
            // The 20 px margin lets the text run past its end before reversing.
            scrollRange = textWidth - viewWidth + 20;
            scrolling = true;
        } else {
            scrolling = false;
        }
    }

    /**
     * Animates the text scroll. Should be called once per tick. Text starts
     * scrolling after a 10 frame pause and then moves back and forth.
     */
    public final void animateScroll() {
        if (!scrolling) {
            scrollPos = 0;
            pauseTicks = 0;
            return;
        }

        // The pause counter keeps growing while scrolling, so the 10-frame delay applies only once
        // per text.
        pauseTicks++;

        // Scroll after 10 frame delay
        if (pauseTicks > 10) {
            if (!reverse) {
                scrollPos += scrollStep;
            } else {
                scrollPos -= scrollStep;
            }
        }

        // Change direction past the end or 10px before the start
        if (scrollPos > scrollRange || scrollPos < -10) {
            reverse = !reverse;
        }
    }
}
