/*
 * An Equipment entry that carries a display name plus optional text lines, drawn inside a frame
 * with its icon at the left and the lines to the right of it.
 */
package game4;

public final class TextLabel extends Equipment {

    public String[] lines = null;
    public int minWidth;
    public int minHeight;
    public int lineCount;

    public TextLabel(String text, byte category, short spriteId, short level, byte tier) {
        name = text;
        this.category = category;
        this.spriteId = spriteId;
        this.level = level;
        this.tier = tier;
    }

    public final void draw(ScreenGraphics graphics, int x, int y, int size) {
        graphics.drawImage(PacketHandler2.frameImage, x, y, 3);
        super.draw(graphics, x, y, size);
        drawIconBase(graphics, x, y, 3);
    }

    public final void drawContent(ScreenGraphics graphics, int x, int y) {
        ScrollMetrics icon;
        if ((icon = getIcon()) != null && icon.source != null) {
            graphics.drawImageRegion(icon.source, 0, 0, 20, 20, 0, x + 4, y + 4, 0);
        }
        // A single line sits 4 pixels lower than the first of several; several lines are spaced 13
        // pixels apart from y + 4, and each is drawn with tier passed to drawText.
        if (lines != null) {
            if (lines.length == 1) {
                PacketHandler2.drawText(graphics, lines[0], x + 30, y + 4 + 4, 0, tier);
                return;
            }
            int lineY;
            lineY = y + 4;
            for (int i = 0; i < lines.length; i++) {
                PacketHandler2.drawText(graphics, lines[i], x + 30, lineY, 0, tier);
                lineY += 13;
            }
            return;
        }
    }
}
