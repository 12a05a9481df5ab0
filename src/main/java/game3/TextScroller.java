/*
 * Typewriter text: start wraps the text to a width and resets the cursor, each advance reveals two
 * more characters, and draw shows the finished lines plus the partial current line. start must run
 * first, because the other methods read lines.
 */
package game3;

public final class TextScroller {
    private boolean wrapped = false;

    private String[] lines;

    private int x, y;
    private int charIndex;
    private int lineIndex;
    private int width;
    private int startX;
    private FontSet font;

    public final void start(String text, int params, int left, int top, int maxWidth, FontSet font) {
        this.font = font;
        this.x = left;
        this.y = top;
        this.width = maxWidth;
        // Width is capped at ten pixels under the screen width.
        if(width>Screen2.screenWidth-10)
            this.width=Screen2.screenWidth-10;
        this.lines = this.font.wrapText(text, this.width);
        this.startX = this.x;
        wrapped = true;

        this.charIndex = 0;
        this.lineIndex = 0;
    }

    public final boolean isDone() {

        // While text is still being revealed, the first call shows all of it and returns false;
        // the next call rewinds to the start and returns true.
        if (lineIndex < lines.length) {
            lineIndex = lines.length;
            charIndex = 0;
            return false;
        } else {

            lineIndex = 0;
            charIndex = 0;
            return true;
        }
    }

    public final void advance() {
        
        if (wrapped) {
            if (lineIndex < lines.length) {
               charIndex+=2;
                
                // For a 5-character line, charIndex goes 2, 4, 6; at 6 the line counts as complete
                // and the next line starts at 0.
                if (charIndex>= lines[lineIndex].length()) {
                    charIndex = 0;
                    lineIndex++;
                }
            }
        }
    }

    public final void draw(Painter g,int alignment) {
         int curY=y;
        // Alignment 2 draws every line at the midpoint startX + width / 2 and passes 2 to
        // drawText; any other value draws at startX and passes 0.
        if(alignment==2){
            
            for (int i = 0; i < lineIndex; i++)
                this.font.drawText(g, lines[i], startX+width/2, curY + i * GameScreen.lineHeight, 2);
            if (lineIndex < lines.length) {
                this.font.drawText(g, lines[lineIndex].substring(0, charIndex), startX+width/2, curY + lineIndex * GameScreen.lineHeight, 2);
            }            
            return;
        }
        
        
            
        for (int i = 0; i < lineIndex; i++)
            this.font.drawText(g, lines[i], startX, curY + i * GameScreen.lineHeight, 0);
        if (lineIndex < lines.length) {
            this.font.drawText(g, lines[lineIndex].substring(0, charIndex), startX, curY + lineIndex * GameScreen.lineHeight, 0);
        }

    }

}
