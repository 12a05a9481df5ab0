/*
 * Reveals wrapped text two characters at a time, line by line. setText must run first: it wraps
 * the text to a width capped at the screen width minus 10 and rewinds. Each advance call then
 * uncovers more, and draw shows finished lines whole plus the current line's revealed prefix.
 */
package unnamed;

public final class TypewriterText {
  private boolean active;
  private String[] lines;
  private int posX;
  private int posY;
  private int charIndex;
  private int lineIndex;
  private int maxWidth;
  private int lineX;
  private Fonts font;

  public TypewriterText() {
      this.active = false;
  }

  public final void setText(String text, int align, int x, int y, int width, Fonts fontRef) {
      this.font = fontRef;
      this.posX = x;
      this.posY = y;
      this.maxWidth = width;
      if (this.maxWidth > ScreenSize.width - 10) {
          this.maxWidth = ScreenSize.width - 10;
      }

      this.lines = this.font.wrapText(text, this.maxWidth);
      this.lineX = this.posX;
      this.active = true;
      this.charIndex = 0;
      this.lineIndex = 0;
  }

  /**
   * This is not a pure query. While text is still revealing, it jumps to the fully shown state and
   * returns false; once fully shown, it rewinds to the start and returns true.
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
      if (this.active && this.lineIndex < this.lines.length) {
          this.charIndex += 2;
          // A 5-character line goes 0, 2, 4, and then 6 ends it. charIndex therefore stays below
          // the line length, and the substring in draw stays in range.
          if (this.charIndex >= this.lines[this.lineIndex].length()) {
              this.charIndex = 0;
              this.lineIndex++;
          }
      }

  }

  public final void draw(Graphics2 g, int align) {
      int baseY = this.posY;
      // Alignment 2 centers each line on lineX + maxWidth / 2; any other value left-aligns at
      // lineX.
      if (align == 2) {
          int i;
          for (i = 0; i < this.lineIndex; i++) {
              this.font.drawText(g, this.lines[i], this.lineX + this.maxWidth / 2,
                  baseY + i * MainGameCanvas.lineHeight, 2);
          }

          if (this.lineIndex < this.lines.length) {
              this.font.drawText(g, this.lines[this.lineIndex].substring(0, this.charIndex),
                  this.lineX + this.maxWidth / 2, baseY + this.lineIndex *
                      MainGameCanvas.lineHeight,
                  2);
          }
      } else {
          for (int i = 0; i < this.lineIndex; i++) {
              this.font.drawText(g, this.lines[i], this.lineX, baseY + i * MainGameCanvas.lineHeight, 0);
          }

          if (this.lineIndex < this.lines.length) {
              this.font.drawText(g, this.lines[this.lineIndex].substring(0, this.charIndex), this.lineX,
                  baseY + this.lineIndex * MainGameCanvas.lineHeight, 0);
          }
      }

  }
}
