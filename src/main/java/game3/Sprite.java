/*
 * Loads images into Sprite objects from a scale-prefixed resource folder, a plain path or raw
 * bytes, and derives tile sizes by dividing the image size by Painter.scale.
 */
package game3;

import javax.microedition.lcdui.Image;

public final class Sprite {
    public Image image;
    public int tileWidth;
    public int tileHeight;

    public final void measure() {
        if (this.image != null) {
            this.tileWidth = tilesWide(this.image);
            this.tileHeight = tilesHigh(this.image);
        }
    }

    public static Sprite loadFromResource(String path) {
        Sprite result = new Sprite();
        try {
            // The resource name is "/x", then the scale, then the path; with scale 2 and path
            // "/a.png" it reads "/x2/a.png". Any load error is swallowed and yields null.
            result.image = Image.createImage("/x" + Painter.scale + path);
        } catch (Exception e) {
        }
        if (result.image == null) {
            return null;
        }
        return result;
    }

    public static Sprite loadFromPath(String path) {
        Sprite result = new Sprite();
        try {
            result.image = Image.createImage(path);
        } catch (Exception e) {
        }
        if (result.image == null) {
            return null;
        }
        return result;
    }

    public static Sprite loadFromBytes(byte[] data) {
        Sprite result = new Sprite();
        // Unlike the other loaders, errors are not caught here and reach the caller.
        result.image = Image.createImage(data, 0, data.length);
        return result;
    }

    public static int tilesWide(Image img) {
        // Integer division: a 45-pixel width at scale 2 gives 22.
        return img.getWidth() / Painter.scale;
    }

    public static int tilesHigh(Image img) {
        return img.getHeight() / Painter.scale;
    }
}
