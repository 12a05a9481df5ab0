package game4;

import javax.microedition.lcdui.Image;

/**
 * 精灵图片类 — Sprite image wrapper with tile calculations
 * Static utility for loading images with scale prefix
 */
public final class SpriteImage {

    public Image image;
    public int tileWidth; // tiles wide (cached)
    public int tileHeight; // tiles high (cached)

    /**
     * 计算瓦片尺寸 — computeTiles()
     */
    public final void computeTiles() {
        if (image != null) {
            tileWidth = tilesWide(image);
            tileHeight = tilesHigh(image);
        }
    }

    // ========================================
    // 静态图片加载 — Static image loading
    // ========================================

    /**
     * 加载图片 — loadImage(String path)
     * Creates image at scale-prefixed path: "/xN{path}"
     */
    public static SpriteImage loadImage(String path) {
        SpriteImage obj = new SpriteImage();
        try {
            // Builds "/x" + scale + path, e.g. scale 2 and "/a.png" give "/x2/a.png".
            obj.image = Image.createImage(new StringBuffer("/x").append(ScreenGraphics.scale).append(path).toString());
        } catch (Exception e) {
        }
        if (obj.image == null) {
            return null;
        }
        return obj;
    }

    /**
     * 加载图片(原始路径) — loadImageRaw(String path)
     * Creates image at exact path without scale prefix
     */
    public static SpriteImage loadImageRaw(String path) {
        SpriteImage obj = new SpriteImage();
        try {
            obj.image = Image.createImage(path);
        } catch (Exception e) {
        }
        if (obj.image == null) {
            return null;
        }
        return obj;
    }

    /**
     * 从字节数组加载 — loadImageBytes(byte[])
     */
    public static SpriteImage loadImageBytes(byte[] data) {
        SpriteImage obj = new SpriteImage();
        // Unlike the path loaders, this does not catch failures and never returns null.
        obj.image = Image.createImage(data, 0, data.length);
        return obj;
    }

    // ========================================
    // 瓦片计算 — Tile calculations
    // ========================================

    /**
     * 计算宽度方向的瓦片数 — tilesWide(Image)
     */
    public static int tilesWide(Image img) {
        // Integer division drops any remainder, e.g. width 33 at scale 2 gives 16.
        return img.getWidth() / ScreenGraphics.scale;
    }

    /**
     * 计算高度方向的瓦片数 — tilesHigh(Image)
     */
    public static int tilesHigh(Image img) {
        return img.getHeight() / ScreenGraphics.scale;
    }
}
