/*
 * Holds a one-line message that is either centred for a fixed time or scrolled across the screen.
 * layout must be called before step: it picks the font, measures the text and sets speed, lifetime
 * and start position. step then advances one frame and sets hidden once the time runs out or the
 * text has scrolled off.
 */
package game3;

public final class FloatingText
{

    public FloatingText(String text, byte kind)
    {
        hidden = false;
        active = true;
        iconIndex = -1;
        font = FontSet.normal;
        frameCount = 0;
        this.text = text;
        this.kind = kind;
    }

    public final void layout(FontSet fontSet)
    {
        if(text == null || text.length() == 0)
        {
            hidden = true;
            return;
        }
        frameCount = 0;
        hidden = false;
        resolveFont(fontSet);
        // Kind 10 is centred and still for 70 frames and returns before textWidth and fadeLevel
        // are reset, so both keep their earlier values.
        if(kind == 10)
        {
            speed = 0;
            lifetime = 70;
            scrollX = Controller.screenWidth / 2;
            return;
        }
        textWidth = font.stringWidth(text);
        if(iconIndex >= 0)
        {
            // A leading icon takes 30 extra pixels of width.
            textWidth += 30;
        }
        scrollX = 0;
        lifetime = 500;
        fadeLevel = 25;
        // Text that fits stays still for 150 frames, placed at half the screen plus half the text;
        // screen 240 and width 100 give 170. Longer text moves 2 pixels per frame for up to 500
        // frames.
        if(textWidth < Controller.screenWidth)
        {
            speed = 0;
            lifetime = 150;
            scrollX = Controller.screenWidth / 2 + textWidth / 2;
        } else
        {
            speed = 2;
        }
    }

    /**
     * A given font always wins; otherwise kind picks one, and kinds without a case keep the
     * current font.
     */
    public final void resolveFont(FontSet fontSet)
    {
        if(fontSet != null)
        {
            font = fontSet;
            return;
        }
        switch(kind)
        {
        case 0: // '\0'
            font = FontSet.normal;
            return;

        case 1: // '\001'
            font = FontSet.bold;
            return;

        case 2: // '\002'
            font = FontSet.large;
            return;

        case 5: // '\005'
            font = FontSet.bold;
            break;

        case 10: // '\n'
            font = FontSet.normal;
            return;

        default:
            break;
        }
    }

    public final void step()
    {
        if(active)
        {
            frameCount++;
            scrollX += speed;
        }
        // Scrolling text hides once scrollX passes textWidth + screenWidth; still text hides after
        // its lifetime.
        if(frameCount > lifetime || scrollX > textWidth + Controller.screenWidth)
        {
            hidden = true;
            return;
        }
        if(fadeLevel > 0)
        {
            // Fade drops 10 per step and stops at 0, so 25 goes to 15, 5, then 0.
            fadeLevel -= 10;
            if(fadeLevel < 0)
            {
                fadeLevel = 0;
            }
        }
    }

    public String text;
    public boolean hidden;
    public boolean active;
    public short iconIndex;
    public FontSet font;
    public int frameCount;
    public int scrollX;
    public int fadeLevel;
    private int textWidth;
    private int speed;
    private int lifetime;
    public byte kind;
}
