package game2;

/**
 * An item entry that draws an optional icon and one or more text lines
 * stacked vertically beside it.
 * 
 * 
 */
public final class MultiLineLabel extends Item {

    /** Text lines drawn beside the icon */
    public String[] lines = null;

    public int rowHeight;

    public int cost2;

    public int quantity2;

    /**
     * Constructs a multi-line label.
     * 
     * @param text text content
     * @param subType sub-type identifier
     * @param iconBoxId icon identifier
     * @param width value stored in charges
     * @param boxGap text style used when drawing the lines
     */
    public MultiLineLabel(String text, byte subType, short iconBoxId, short width, byte boxGap) {
        this.baseName = text;
        this.category = subType;
        this.iconId = iconBoxId;
        // The width argument is stored in charges and boxGap is stored in classId, which drawLabel
        // uses as the text style.
        this.charges = width;
        this.classId = boxGap;
    }

    /**
     * Renders the icon background, the icon and its badge.
     * 
     * @param graphics graphics context
     * @param iconValue x position
     * @param posY y position
     * @param borderStyle style passed to the parent icon drawing
     */
    public final void drawIcon(Graphics2 graphics, int iconValue, int posY, int borderStyle) {
        graphics.drawImage(Images.iconBackground, iconValue, posY, 3);
        super.drawIcon(graphics, iconValue, posY, borderStyle);
        // The badge is drawn last so it sits over the icon.
        drawTagBadge(graphics, iconValue, posY, 3);
    }

    /**
     * Renders the sprite and the text lines stacked vertically.
     * 
     * @param graphics graphics context
     * @param x x position
     * @param y y position
     */
    public final void drawLabel(Graphics2 graphics, int x, int y) {
        ValueTracker sprite = getSprite();
        if (sprite != null && sprite.source != null) {
            graphics.drawRegion(sprite.source, 0, 0, 20, 20, 0, x + 4, y + 4, 0);
        }
        if (lines != null) {
            if (lines.length == 1) {
                // A single line is drawn 4 px lower than the first of several lines.
                Images.drawText(graphics, lines[0], x + 20 + 10, y + 4 + 4, 0, classId);
            } else {
                int lineY = y + 4;

                for (int i = 0; i < lines.length; i++) {
                    Images.drawText(graphics, lines[i], x + 20 + 10, lineY, 0, classId);
                    // Lines are spaced 13 px apart.
                    lineY += 13;
                }
            }
        }
    }


}
