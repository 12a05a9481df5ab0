/*
 * Wraps a MIDP Image loaded from a scale-specific resource folder, from a plain resource path or
 * from raw bytes, and measures it in units of Painter.scale. The loaders do not call updateSize,
 * so tileWidth and tileHeight stay 0 until it is called.
 */
package game2;

import javax.microedition.lcdui.Image;

public final class SpriteImage {

    public Image image;
    public int tileWidth;
    public int tileHeight;

    /**
     * Leaves both sizes unchanged when no image is set.
     */
    public final void updateSize() {
        if (image != null) {
            tileWidth = getTilesWide(image);
            tileHeight = getTilesHigh(image);
        }
    }

    /**
     * With Painter.scale 2, the path "/a.png" loads "/x2/a.png"; any failure returns null instead
     * of throwing.
     */
    public static SpriteImage loadResource(String path) {
        SpriteImage sprite = new SpriteImage();
        try {
            sprite.image = Image.createImage(new StringBuffer("/x").append(Painter.scale).append(path).toString());
        }
        catch (Exception exception) {
        }
        if (sprite.image == null) {
            return null;
        }
        return sprite;
    }

    /**
     * Returns null on failure as loadResource does, but uses the path without the scale prefix.
     */
    public static SpriteImage loadPath(String path) {
        SpriteImage sprite = new SpriteImage();
        try {
            sprite.image = Image.createImage(path);
        }
        catch (Exception exception) {
        }
        if (sprite.image == null) {
            return null;
        }
        return sprite;
    }

    /**
     * Unlike the two loaders, exceptions from createImage propagate here.
     */
    public static SpriteImage fromBytes(byte[] data) {
        SpriteImage sprite;
        (sprite = new SpriteImage()).image = Image.createImage(data, 0, data.length);
        return sprite;
    }

    /**
     * Integer division drops the remainder: a 45-pixel-wide image at scale 2 gives 22.
     */
    public static int getTilesWide(Image image) {
        return image.getWidth() / Painter.scale;
    }

    public static int getTilesHigh(Image image) {
        return image.getHeight() / Painter.scale;
    }
}
