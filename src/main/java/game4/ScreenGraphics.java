/*
 * Wraps the MIDP lcdui Graphics held in the graphics field, which must be set before any draw
 * call; most methods pass their arguments straight through. fillRoundRect always uses arcs of 4
 * whatever it is given, and the offset getters divide the translation by the static scale, which
 * is 1 after class setup.
 */
package game4;

import javax.microedition.lcdui.Graphics;

public final class ScreenGraphics
{
    /**
     * Divisor for getOffsetX and getOffsetY; after clears it is 0, and those getters throw
     * ArithmeticException until cinitclone runs again.
     */
    public static int scale;
    public Graphics graphics;

    public final void drawImage(SpriteImage image, int x, int y, int anchor) {
        graphics.drawImage(image.image, x, y, anchor);
    }

    public final void drawLine(int x1, int y1, int x2, int y2) {
        graphics.drawLine(x1, y1, x2, y2);
    }

    public final void drawRect(int x, int y, int width, int height) {
        graphics.drawRect(x, y, width, height);
    }

    public final void drawImageRegion(SpriteImage image, int srcX, int srcY, int width, int height, int transform, int x, int y, int anchor) {
        graphics.drawRegion(image.image, srcX, srcY, width, height, transform, x, y, anchor);
    }

    public final void drawText(String text, int x, int y, int anchor) {
        // The anchor argument is ignored; text is drawn centred on x, from y down.
        graphics.drawString(text, x, y, Graphics.HCENTER | Graphics.TOP);
    }

    public final void fillRect(int x, int y, int width, int height) {
        graphics.fillRect(x, y, width, height);
    }

    public final void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        graphics.fillRoundRect(x, y, width, height, 4, 4);
    }

    public final int getOffsetX() {
        return graphics.getTranslateX() / scale;
    }

    public final int getOffsetY() {
        return graphics.getTranslateY() / scale;
    }

    public final void setClip(int x, int y, int width, int height) {
        graphics.setClip(x, y, width, height);
    }

    public final void setColor(int color) {
        graphics.setColor(color);
    }

    public final void translate(int dx, int dy) {
        graphics.translate(dx, dy);
    }

    // fills the map area around the given rectangle, plus a strip above it
    public final void drawBorder(int x, int y, int width, int height, int color) {
        // Map sizes are given in 24-pixel tiles, so a map 10 tiles wide is 240 pixels; the four
        // rectangles cover the areas above, left of, below and right of the given rectangle.
        fillRectWithColor(0, 0, Game.map.widthInTiles * 24, y, color);
        fillRectWithColor(0, y, x, Game.map.heightInTiles * 24 - y, color);
        fillRectWithColor(x, y + height, Game.map.widthInTiles * 24 - x, Game.map.heightInTiles * 24 - (y + height), color);
        fillRectWithColor(x + width, y, Game.map.widthInTiles * 24 - (x + width), height, color);
        // The extra strip spans y -100 to 0.
        fillRectWithColor(0, -100, Game.map.widthInTiles * 24, 100, color);
    }

    public final void fillRectWithColor(int x, int y, int width, int height, int color) {
        // Leaves the current colour set to color for later calls.
        setColor(color);
        fillRect(x, y, width, height);
    }

    public static void clears() {
        scale = 0;
    }

    public static void cinitclone() {
        scale = 1;
    }

    static {
        Static.regClass(101);
        ScreenGraphics.cinitclone();
    }
}
