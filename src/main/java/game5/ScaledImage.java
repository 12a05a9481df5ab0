/*
 * Wraps an Image loaded from a scale-specific resource, a plain path or raw bytes, and measures it
 * in unscaled units by dividing its pixel size by Painter.scale; updateSize must be called after
 * loading to set those sizes.
 */
package game5;

import javax.microedition.lcdui.Image;

public final class ScaledImage {

    public Image image;
    /**
     * Set only by updateSize; the integer division drops any remainder, so a 50-pixel image gives
     * 25 at scale 2 and 16 at scale 3.
     */
    public int tileWidth;
    public int tileHeight;

    public final void updateSize() {
        if (this.image != null) {
            this.tileWidth = getTileWidth(this.image);
            this.tileHeight = getTileHeight(this.image);
        }
    }

    /**
     * Loads from "/x" + scale + s, so s must begin with its own separator: scale 2 and "/a.png"
     * give "/x2/a.png". Any load error is swallowed and gives null.
     */
    public static ScaledImage loadResource(final String s) {
        final ScaledImage scaledImage = new ScaledImage();
        try {
            scaledImage.image = Image.createImage(new StringBuffer("/x").append(Painter.scale).append(s).toString());
        } catch (Exception ex) {
        }

        if (scaledImage.image == null) {
            return null;
        }
        return scaledImage;
    }

    /**
     * Like loadResource, but uses s as the whole path, without the scale prefix.
     */
    public static ScaledImage loadFile(final String s) {
        final ScaledImage scaledImage = new ScaledImage();
        try {
            scaledImage.image = Image.createImage(s);
        } catch (Exception ex) {
        }

        if (scaledImage.image == null) {
            return null;
        }
        return scaledImage;
    }

    /**
     * Unlike the two loaders, a decode failure is not caught and reaches the caller as the
     * exception from createImage, so a returned value is never null.
     */
    public static ScaledImage fromBytes(final byte[] array) {
        final ScaledImage scaledImage;
        (scaledImage = new ScaledImage()).image = Image.createImage(array, 0, array.length);
        return scaledImage;
    }

    public static int getTileWidth(final Image image) {
        return image.getWidth() / Painter.scale;
    }

    public static int getTileHeight(final Image image) {
        return image.getHeight() / Painter.scale;
    }
}
