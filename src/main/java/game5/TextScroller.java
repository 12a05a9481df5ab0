/*
 * Types text out gradually. setText wraps it and resets the cursor, each advance reveals two more
 * characters of the current line, and draw paints all completed lines plus the revealed part of
 * the current one. lineIndex and charIndex form the cursor that all these methods share. lines
 * stays null until setText runs, so the other methods need it to be called first.
 */
package game5;

public final class TextScroller {
    private boolean active = false;
    private int baseX;
    private int baseY;
    private int maxWidth;
    private String[] lines;
    private int lineIndex;
    private int charIndex;
    private int originX;
    private Fonts font;

    public final void setText(String text, int param1, int startX, int startY, int width, Fonts f) {
        this.font = f;
        this.baseX = startX;
        this.baseY = startY;
        this.maxWidth = width;
        // The wrap width is capped at the screen width minus 10; for example, 300 on a 240-wide
        // screen becomes 230.
        if (this.maxWidth > Screen.screenWidth - 10) {
            this.maxWidth = Screen.screenWidth - 10;
        }
        this.lines = f.wrapText(text, this.maxWidth);
        this.originX = this.baseX;
        this.active = true;
        this.charIndex = 0;
        this.lineIndex = 0;
    }

    /**
     * Not a pure query. While text is still being revealed, it jumps to the end so every line
     * shows, and returns false. Once everything is shown, it rewinds the cursor to the start and
     * returns true.
     */
    public final boolean isFinished() {
        if (this.lineIndex < this.lines.length) {
            this.lineIndex = this.lines.length;
            this.charIndex = 0;
            return false;
        }
        this.lineIndex = 0;
        this.charIndex = 0;
        return true;
    }

    public final void advance() {
        if (!this.active) {
            return;
        }
        if (this.lineIndex < this.lines.length) {
            this.charIndex += 2;
            // Once charIndex reaches the line length, the line counts as complete and the next
            // starts at 0. A 5-character line shows 2, then 4, then completes, so draw's substring
            // never passes the end.
            if (this.charIndex >= this.lines[this.lineIndex].length()) {
                this.charIndex = 0;
                this.lineIndex++;
            }
        }
    }

    public final void draw(Painter g, int anchor) {
        int y = this.baseY;
        // Anchor 2 centres each line on originX + maxWidth / 2; any other value draws left-aligned
        // at originX. Lines step down by GameScreen.lineHeight from baseY.
        if (anchor == 2) {
            for(int n = 0; n < this.lineIndex; ++n) {
                this.font.drawString(g, this.lines[n], this.originX + this.maxWidth / 2, y + n * GameScreen.lineHeight, 2);
            }
            if (this.lineIndex < this.lines.length) {
                this.font.drawString(g, this.lines[this.lineIndex].substring(0, this.charIndex), this.originX + this.maxWidth / 2, y + this.lineIndex * GameScreen.lineHeight, 2);
            }
        } else {
            for(int n = 0; n < this.lineIndex; ++n) {
                this.font.drawString(g, this.lines[n], this.originX, y + n * GameScreen.lineHeight, 0);
            }
            if (this.lineIndex < this.lines.length) {
                this.font.drawString(g, this.lines[this.lineIndex].substring(0, this.charIndex), this.originX, y + this.lineIndex * GameScreen.lineHeight, 0);
            }
        }
    }
}
