/*
 * Holds one MIDP image and its size in logical units, which are its pixel sizes divided by
 * GameGraphics.scale. loadResource reads from a folder named for the scale, so scale 2 and
 * "/a.png" give "/x2/a.png". loadResource and loadFile return null on any failure, while loadBytes
 * lets errors propagate.
 */
package game6;

import javax.microedition.lcdui.Image;

public final class SpriteImage
{

    public SpriteImage()
    {
    }

    /**
     * width and height stay 0 until this runs; for example, a 64-pixel-wide image at scale 2 gives
     * width 32.
     */
    public final void measure()
    {
        if(image != null)
        {
            width = tileWidth(image);
            height = tileHeight(image);
        }
    }

    public static SpriteImage loadResource(String path)
    {
        SpriteImage img = new SpriteImage();
        try
        {
            img.image = Image.createImage((new StringBuffer("/x")).append(GameGraphics.scale).append(path).toString());
        }
        catch(Exception exception) { }
        if(img.image == null)
            return null;
        else
            return img;
    }

    public static SpriteImage loadFile(String path)
    {
        SpriteImage img = new SpriteImage();
        try
        {
            img.image = Image.createImage(path);
        }
        catch(Exception exception) { }
        if(img.image == null)
            return null;
        else
            return img;
    }

    public static SpriteImage loadBytes(byte data[])
    {
        SpriteImage img = new SpriteImage();
        img.image = Image.createImage(data, 0, data.length);
        return img;
    }

    public static int tileWidth(Image img)
    {
        return img.getWidth() / GameGraphics.scale;
    }

    public static int tileHeight(Image img)
    {
        return img.getHeight() / GameGraphics.scale;
    }

    public Image image;
    public int width;
    public int height;
}
