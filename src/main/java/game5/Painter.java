/*
 * Thin wrapper over a MIDP Graphics, which callers must place in graphics before drawing; most
 * calls pass straight through, but text anchoring and round-rect arcs are fixed. drawBorder paints
 * one colour across the tile map outside a rectangle, and the static scale converts the Graphics
 * translation back to unscaled units.
 */
package game5;

import javax.microedition.lcdui.Graphics;

public final class Painter {

    public Graphics graphics;
    /**
     * Divisor for getOriginX and getOriginY; cinitclone sets it to 1, clears to 0.
     */
    public static int scale;

    static {
        Static.regClass(101);
        cinitclone();
    }

    public static void cinitclone() {
        scale = 1;
    }

    public final void drawImage(ScaledImage image, int paraxInt, int paramyInt, int paramanchor) {
        graphics.drawImage(image.image, paraxInt, paramyInt, paramanchor);
    }

    public final void drawLine(int paramx1Int, int paramy1Int, int paramx2Int, int paramy2Int) {
        graphics.drawLine(paramx1Int, paramy1Int, paramx2Int, paramy2Int);
    }

    public final void drawRect(int paramxInt, int paramyInt, int paramwidthInt, int paramheightInt) {
        graphics.drawRect(paramxInt, paramyInt, paramwidthInt, paramheightInt);
    }

    public final void drawRegion(ScaledImage image, int paramx_srcInt, int paramy_srcInt, int paramwidthInt, int paramheightInt, int paramtransformInt, int paramx_destInt, int paramy_destInt, int paramanchor) {
        graphics.drawRegion(image.image, paramx_srcInt, paramy_srcInt, paramwidthInt, paramheightInt, paramtransformInt, paramx_destInt, paramy_destInt, paramanchor);
    }

    // The anchor argument is ignored; text is drawn centred on x, from y down.
    public final void drawText(String text, int x, int y, int anchor) {
        graphics.drawString(text, x, y, Graphics.HCENTER | Graphics.TOP);
    }

    public final void fillRect(int paramxInt, int paramyInt, int paramwidthInt, int paramheightInt) {
        graphics.fillRect(paramxInt, paramyInt, paramwidthInt, paramheightInt);
    }

    // The arc arguments are ignored; arcs are always 4 by 4.
    public final void fillRoundRect(int paramxInt, int paramyInt, int paramwidthInt, int paramheightInt, int paramarcWidthInt, int paramarcHeightInt) {
        graphics.fillRoundRect(paramxInt, paramyInt, paramwidthInt, paramheightInt, 4, 4);
    }

    public final int getOriginX() {
        // Integer division truncates toward zero, so a translation of -5 at scale 2 gives -2;
        // scale must be nonzero, as after cinitclone.
        return graphics.getTranslateX() / scale;
    }

    public final int getOriginY() {
        return graphics.getTranslateY() / scale;
    }

    public final void setClip(int paramxInt, int paramyInt, int paramwidthInt, int paramheightInt) {
        graphics.setClip(paramxInt, paramyInt, paramwidthInt, paramheightInt);
    }

    public final void setColor(int paramRGBInt) {
        graphics.setColor(paramRGBInt);
    }

    public final void translate(int paramxInt, int paramyInt) {
        graphics.translate(paramxInt, paramyInt);
    }

    // Fills everything around the given rectangle with the given color.
    public final void drawBorder(int paramxInt, int paramyInt, int paramwInt, int paramhInt, int paramColorInt) {
        // Sizes come from the tile map at 24 pixels per tile, so GameScreen.tileMap must be set
        // before calling.
        fillBox(0, 0, GameScreen.tileMap.width * 24, paramyInt, paramColorInt);
        // With the full-width band above the rectangle, this and the next two fills cover the
        // rest: on a 10 by 10 tile map (240 by 240) with x 20, y 30, w 100, h 50 they fill x 0..20
        // for y 30..240, x 20..240 for y 80..240, and x 120..240 for y 30..80.
        fillBox(0, paramyInt, paramxInt, GameScreen.tileMap.height * 24 - paramyInt, paramColorInt);
        fillBox(paramxInt, paramyInt + paramhInt, GameScreen.tileMap.width * 24 - paramxInt, GameScreen.tileMap.height * 24 - (paramyInt + paramhInt), paramColorInt);
        fillBox(paramxInt + paramwInt, paramyInt, GameScreen.tileMap.width * 24 - (paramxInt + paramwInt), paramhInt, paramColorInt);
        // An extra 100-pixel band above y 0 extends the fill past the map's top edge.
        fillBox(0, -100, GameScreen.tileMap.width * 24, 100, paramColorInt);
    }

    public final void fillBox(int paramxInt, int paramyInt, int paramwInt, int paramhInt, int paramColorInt) {
        // The colour stays set on graphics, so later draws inherit it.
        setColor(paramColorInt);
        fillRect(paramxInt, paramyInt, paramwInt, paramhInt);
    }

    public static void clears() {
        scale = 0;
    }
}
