/*
 * Holds an item that draws its icon on a background with its amount, and that can also draw a
 * small icon beside one or more wrapped lines of text.
 */
package game3;

public final class MultiLineLabel extends Equipment {

    public String[] lines = null;
    public int lineHeight;
    public int lineSpacing;
    public int maxWidth;

    public MultiLineLabel(String text, byte itemType, short iconId, short level, byte variant) {
        this.name = text;
        this.itemType = itemType;
        this.iconId = iconId;
        this.level = level;
        this.variant = variant;
    }

    public final void drawItem(Painter painter, int x, int y, int extra) {
        painter.drawImage(packetHandler.backgroundImage, x, y, 3);
        super.drawItem(painter, x, y, extra);
        drawAmount(painter, x, y, 3);
    }

    /**
     * The icon is drawn from the top-left 20 by 20 region of the sprite source, when one exists. A
     * single line is drawn 4 pixels lower than the first of several lines, and several lines are
     * 13 pixels apart.
     */
    public final void drawLines(Painter painter, int x, int y) {
        ProgressTracker tracker;
        if ((tracker = getSprite()) != null && tracker.source != null) {
            painter.drawRegion(tracker.source, 0, 0, 20, 20, 0, x + 4, y + 4, 0);
        }

        if (this.lines != null) {
            if (this.lines.length == 1) {
                packetHandler.drawString(painter, this.lines[0], x + 30, y + 4 + 4, 0, this.variant);
                return;
            }

            int rowY = y + 4;

            for (int row = 0; row < this.lines.length; row++) {
                packetHandler.drawString(painter, this.lines[row], x + 30, rowY, 0, this.variant);
                rowY += 13;
            }
        }
    }
}
