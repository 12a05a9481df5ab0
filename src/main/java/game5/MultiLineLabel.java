/*
 * An inventory item that draws its icon over a frame image with a stack count, and can draw a
 * 20x20 region of its layout sprite beside its text lines, passing its level to each text draw.
 */
package game5;

public final class MultiLineLabel extends Item {
    public String[] lines = null;
    public int textWidth, textHeight, textAlign;

    public MultiLineLabel(String name, byte kind, short iconId, short qty, byte rarity) {
        this.name = name;
        this.kind = kind;
        this.iconId = iconId;
        this.quantity = qty;
        this.level = rarity;
    }

    public final void drawIcon(Painter g, int x, int y, int selected) {
        g.drawImage(View.frameImage, x, y, 3);
        super.drawIcon(g, x, y, selected);
        drawStackCount(g, x, y, 3);
    }

    public final void drawLines(Painter g, int x, int y) {
        SlotLayout slot = findSprite();

        if (slot != null && slot.template != null) {
            g.drawRegion(slot.template, 0, 0, 20, 20, 0, x + 4, y + 4, 0);
        }

        if (this.lines != null) {
            // A single line is drawn 8 pixels below y; several lines start 4 below y and step 13
            // pixels apart, so three lines land at y+4, y+17 and y+30.
            if (this.lines.length == 1) {
                View.drawText(g, this.lines[0], x + 30, y + 4 + 4, 0, this.level);
            } else {
                y += 4;

                for (int i = 0; i < this.lines.length; i++) {
                    View.drawText(g, this.lines[i], x + 30, y, 0, this.level);
                    y += 13;
                }
            }
        }
    }
}
