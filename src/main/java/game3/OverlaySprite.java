/*
 * An Equipment item built with category 5 and the id passed as both ids, which can carry extra
 * styled label lines and draws its amount over the base item image.
 */
package game3;

public final class OverlaySprite extends Equipment
{
    public OverlaySprite(final byte type, final short id, final String descText) {
        super((byte)5, id, id, descText, (byte)0);
        this.sortOrder = 2;
        this.rarityLevel = 1;
        this.displayName = descText;
    }
    
    public final void addLineWithStyle(final String text, final byte style, final byte animId) {
        // Each line is appended to effects as a MenuLabel at -1, 0.
        this.effects.add(new MenuLabel(-1, 0, text, style, animId));
    }
    
    public final void drawItem(final Painter painter, final int x, final int y, final int anchor) {
        super.drawItem(painter, x, y, anchor);
        this.drawAmount(painter, x, y, anchor);
    }
    
    public final SpriteFrame getSprite() {
        SpriteFrame spriteFrame = null;
        // A load failure is printed and swallowed, so callers receive null and must handle it.
        try {
            spriteFrame = Config.loadFrame(this.iconId, Config.overlayTable, (short)6000);
        }
        catch (final Exception ex) {
            ex.printStackTrace();
        }
        return spriteFrame;
    }
}
