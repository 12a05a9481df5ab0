/*
 * Reveals wrapped text a few characters at a time. start wraps the text and rewinds, and tick
 * reveals two characters per call, moving line by line. draw shows the finished lines plus the
 * current partial line. advancePage first completes the page, then on a second call rewinds and
 * returns true. start must run before draw or advancePage, which read lines directly.
 */
package game6;

public final class TextScroller {
    private boolean active = false;
    private String[] lines;
    private int left;
    private int top;
    private int charIndex;
    private int lineIndex;
    private int maxWidth;
    private int drawX;
    private game6.Fonts font;

    public final void start(String text, int unused, int left, int top, int maxWidth, game6.Fonts font) {
        this.font = font;
        this.left = left;
        this.top = top;
        this.maxWidth = maxWidth;
        // Width is capped 10 pixels short of the screen width: screen 240 and maxWidth 300 give
        // 230.
        if (this.maxWidth > game6.Config2.screenWidth - 10) {
            this.maxWidth = game6.Config2.screenWidth - 10;
        }
        this.lines = font.wrapText(text, this.maxWidth);
        this.drawX = this.left;
        this.active = true;
        this.charIndex = 0;
        this.lineIndex = 0;
    }

    public final boolean advancePage() {
        // While text is still revealing, this jumps to the end and returns false; once everything
        // is shown, it rewinds and returns true.
        if (this.lineIndex < this.lines.length) {
            this.lineIndex = this.lines.length;
            this.charIndex = 0;
            return false;
        }
        this.lineIndex = 0;
        this.charIndex = 0;
        return true;
    }

    public final void tick() {
        if (this.active && this.lineIndex < this.lines.length) {
            // Two characters are added per tick: a 5-character line shows 2, then 4, then the next
            // line starts at 0. This keeps charIndex within the current line for the substring in
            // draw.
            this.charIndex += 2;
            if (this.charIndex >= this.lines[this.lineIndex].length()) {
                this.charIndex = 0;
                this.lineIndex++;
            }
        }
    }

    public final void draw(GameGraphics g, int align) {
        int y = this.top;
        // Align 2 centres each line on drawX + maxWidth/2; any other value draws left-aligned at
        // drawX.
        if (align == 2) {
            for (int i = 0; i < this.lineIndex; i++) {
                this.font.drawText(g, this.lines[i], this.drawX + (this.maxWidth / 2), y + (i * game6.MainCanvas.lineSpacing), 2);
            }
            if (this.lineIndex < this.lines.length) {
                String line = this.lines[this.lineIndex];
                this.font.drawText(g, line.substring(0, this.charIndex), this.drawX + (this.maxWidth / 2), y + (this.lineIndex * game6.MainCanvas.lineSpacing), 2);
            }
        } else {
            for (int i2 = 0; i2 < this.lineIndex; i2++) {
                this.font.drawText(g, this.lines[i2], this.drawX, y + (i2 * game6.MainCanvas.lineSpacing), 0);
            }
            if (this.lineIndex < this.lines.length) {
                String line2 = this.lines[this.lineIndex];
                this.font.drawText(g, line2.substring(0, this.charIndex), this.drawX, y + (this.lineIndex * game6.MainCanvas.lineSpacing), 0);
            }
        }
    }
}
