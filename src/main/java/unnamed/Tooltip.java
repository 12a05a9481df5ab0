/*
 * A floating box centered horizontally above a point. It shows wrapped text, an animated item icon
 * or an Item model, depending on kind, which is set by setText, setItem or setModel. Each setter
 * sets fadeTimer to 8, so paint slides the box up 2 pixels per call until it rests, and sets a
 * lifetime that isExpired counts down once per call. tooltipImages must be filled before paint:
 * index 0 supplies the 3-pixel corner pieces and index 1 the marker drawn under the box.
 */
package unnamed;

public final class Tooltip extends Draw
{

    private byte kind;
    public int boxWidth;
    private int textHeight;
    private int fadeTimer;
    private int lifetime;
    private int centerX;
    private int centerY;
    private int delay;
    private boolean persistent;
    private short itemId;
    private Item avatar;
    /**
     * Outer rim color first, then fill color.
     */
    private int borderColors[];
    private String lines[];
    public static ResourceLoader tooltipImages[];

    public Tooltip()
    {
        centerX = Screen.centerX;
        centerY = Screen.centerY;
        delay = 0;
        persistent = true;
        kind = 0;
        borderColors = (new int[] {
            -13427660, -16788
        });
    }

    public final void setText(String text, boolean persistent)
    {
        this.persistent = persistent;
        kind = 0;
        String trimmed = text.trim();
        // The box is 20 to 100 pixels wide, and text is wrapped to that width. A 150-pixel string
        // gives 100 and wraps onto several lines.
        boxWidth = Fonts.tooltipFont.stringWidth(trimmed);
        if(boxWidth > 100)
            boxWidth = 100;
        else
        if(boxWidth < 20)
            boxWidth = 20;
        fadeTimer = 8;
        lines = Fonts.tooltipFont.wrap(trimmed, boxWidth);
        textHeight = lines.length * Game.lineHeight;
        // One or two lines get 100 ticks, and longer text gets 160.
        if(lines.length <= 2)
            lifetime = 100;
        else
            lifetime = 160;
    }

    public final void setItem(short id)
    {
        persistent = true;
        kind = 1;
        boxWidth = 22;
        textHeight = 22;
        fadeTimer = 8;
        itemId = id;
        lifetime = 200;
    }

    public final void setModel(short model, byte type, short x)
    {
        persistent = true;
        kind = 2;
        boxWidth = 22;
        textHeight = 22;
        fadeTimer = 8;
        avatar = new Item(type, model, model);
        avatar.x = x;
        lifetime = 100;
    }

    public final void paint(Graphics2 g)
    {
        if(fadeTimer > 0)
            fadeTimer -= 2;
        try {
            // The box's bottom edge rests on centerY. fadeTimer starts it 8 pixels lower, so it
            // settles after four paints.
            int y = centerY - textHeight + fadeTimer;
            int x = centerX - boxWidth / 2;
            // Two crossed rectangles per color leave the corners empty for the corner images, and
            // the outer color shows as a 1-pixel rim.
            g.setColor(borderColors[0]);
            g.fillRect(x - 3, y, boxWidth + 6, textHeight);
            g.fillRect(x, y - 3, boxWidth, textHeight + 6);
            g.setColor(borderColors[1]);
            g.fillRect(x, y - 2, boxWidth, textHeight + 4);
            g.fillRect(x - 2, y, boxWidth + 4, textHeight);
            g.drawRegion(tooltipImages[0], 0, 0, 3, 3, 0,
                x - 3, y - 3, 0);
            g.drawRegion(tooltipImages[0], 0, 3, 3, 3, 0,
                x + boxWidth, y - 3, 0);
            g.drawRegion(tooltipImages[0], 0, 9, 3, 3, 0,
                x - 3, y + textHeight, 0);
            g.drawRegion(tooltipImages[0], 0, 6, 3, 3, 0,
                x + boxWidth, y + textHeight, 0);
            g.drawImage(tooltipImages[1], x + boxWidth / 2 - 3, y + textHeight + 2, 0);
            if(kind == 0 && lines != null)
            {
                for(int i = 0; i < lines.length; i++)
                    Fonts.tooltipFont.drawString(g, lines[i], x + boxWidth / 2, y + 1 + i * Game.lineHeight,2);
            } else
            if(kind == 1)
            {
                Sprite sprite;
                // A frameCount of -1 means the strip has not been measured yet. Frames are counted
                // from the image height, so a 96-pixel-tall image gives 4 frames.
                if((sprite = IconCache.get(itemId, IconCache.itemIcons, (short) 9000)).image != null && sprite.frameCount == -1)
                {
                    // frames are stacked vertically, 24 pixels each
                    int frameSize = 24;
                    Sprite loaded = sprite;
                    if(sprite.image != null)
                    {
                        loaded.height = (short) ResourceLoader.getHeight(loaded.image.handle);
                        loaded.width = (short) ResourceLoader.getWidth(loaded.image.handle);
                        loaded.frameCount = (short) (loaded.height / frameSize);
                    }
                }
                // Each frame lasts 8 ticks. Because the cycle has frameCount + 1 steps, the clamp
                // shows the last frame twice: with 4 frames the order is 0, 1, 2, 3, 3.
                int k = sprite.frameCount + 1;
                if(k == 0)
                    k = 1;
                int frame;
                if((frame = Game.frameCounter / 8 % k) >= sprite.frameCount)
                    frame = sprite.frameCount - 1;
                g.drawRegion(sprite.image, 0, frame * 24, 24, 24, 0,
                    x + boxWidth / 2, y + textHeight / 2, 3);
            } else
            if(kind == 2 && avatar != null)
                avatar.paint(g, x + boxWidth / 2, y + textHeight / 2,
                22, 0, (byte) 0);
        } catch(Exception e2)
        {
            // Any exception is printed, and the rest of this tooltip is skipped for that frame.
            e2.printStackTrace();
        }
    }

    public final void setPosition(int x, int y)
    {
        centerX = x;
        centerY = y;
    }

    public final boolean isExpired()
    {
        // lifetime drops on every call. Only a tooltip with persistent set can report expiry, once
        // lifetime reaches 0.
        lifetime--;
        if(lifetime <= 0 && persistent)
            return true;
        else
            return false;
    }

    public static void cinitclone()
    {
        // Creates the two slots empty; the images are assigned to them later.
        tooltipImages = new ResourceLoader[2];
    }

    public static void clears()
    {
        tooltipImages = null;
    }

    static
    {
        Static.regClass(107);
        cinitclone();
    }
}
