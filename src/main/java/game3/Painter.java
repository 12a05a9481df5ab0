/*
 * Wraps a MIDP Graphics held in canvas, which must be assigned before any draw call; most methods
 * pass straight through to it. The static scale divides the translation read back by getTranslateX
 * and getTranslateY. cinitclone sets scale to 1 and clears sets it to 0, so cinitclone has to run
 * again after clears before any translation is read, or the division throws ArithmeticException.
 */
package game3;

import javax.microedition.lcdui.Graphics;

public final class Painter {
    public Graphics canvas;

    // display scale used to convert the translation
    public static int scale;

    static {
        Static.regClass(101);
        cinitclone();
    }

    public static void cinitclone() {
        scale = 1;
    }

    public Painter() {
    }

    public final void drawImage(Sprite image, int x, int y, int anchor) {
        canvas.drawImage(image.image, x, y, anchor);
    }

    public final void drawLine(int x1, int y1, int x2, int y2) {
        canvas.drawLine(x1, y1, x2, y2);
    }

    public final void drawRect(int x, int y, int width, int height) {
        canvas.drawRect(x, y, width, height);
    }

    public final void drawRegion(Sprite image, int sx, int sy, int width, int height, int transform, int x, int y, int anchor) {
        canvas.drawRegion(image.image, sx, sy, width, height, transform, x, y, anchor);
    }

    // The anchor argument is ignored; text is drawn centred on x, from y down.
    public final void drawString(String text, int x, int y, int anchor) {
        canvas.drawString(text, x, y, Graphics.HCENTER | Graphics.TOP);
    }

    public final void fillRect(int x, int y, int w, int h) {
        canvas.fillRect(x, y, w, h);
    }

    public final void fillRoundRect(int x, int y, int w, int h, int rx, int ry) {
        canvas.fillRoundRect(x, y, w, h, 4, 4);
    }

    public final int getTranslateX() {
        return canvas.getTranslateX() / scale;
    }

    public final int getTranslateY() {
        return canvas.getTranslateY() / scale;
    }

    public final void setClip(int x, int y, int w, int h) {
        canvas.setClip(x, y, w, h);
    }

    /**
     * The colour stays set on canvas, so later fills and lines reuse it until it is changed.
     */
    public final void setColor(int color) {
        canvas.setColor(color);
    }

    public final void translate(int x, int y) {
        canvas.translate(x, y);
    }

    // Fills the world map area around the given rectangle, plus a strip above the map.
    public final void fillAroundRect(int x, int y, int w, int h, int color) {
        // The four bands tile the map bounds (columns * 24 by rows * 24) without overlap: the top
        // band is full width, the left band runs from y to the bottom, the bottom band runs from x
        // rightwards, and the right band sits only beside the rectangle. E.g. a 240x192 map and
        // rect 50,40,100,60 give 0,0,240,40; 0,40,50,152; 50,100,190,92; 150,40,90,60.
        fillColoredRect(0, 0, GameScreen.worldMap.columns * 24, y, color);
        fillColoredRect(0, y, x, (GameScreen.worldMap.rows * 24) - y, color);
        fillColoredRect(x, y + h, (GameScreen.worldMap.columns * 24) - x, (GameScreen.worldMap.rows * 24) - (y + h), color);
        fillColoredRect(x + w, y, (GameScreen.worldMap.columns * 24) - (x + w), h, color);
        fillColoredRect(0, -100, GameScreen.worldMap.columns * 24, 100, color);
    }

    public final void fillColoredRect(int x, int y, int w, int h, int c) {
        setColor(c);
        fillRect(x, y, w, h);
    }

    public static void clears() {
        scale = 0;
    }
}
