/*
 * Builds an equipment entry whose two id arguments both take the item id and whose title is also
 * its display name. Styled text lines are kept as list items in the inherited effects list, and
 * drawing adds an icon base over the parent's drawing.
 */
package game4;

public final class InfoPanel extends Equipment {
    public InfoPanel(byte effectId, short itemId, String title) {
        super((byte) 5, itemId, itemId, title, (byte) 0);
        sortOrder = 2;
        slot = 1;
        displayName = title;
    }

    public final void addLineStyled(String text, byte param, byte flag) {
        effects.add(new ListItem(-1, 0, text, param, flag));
    }
    
    public final void draw(ScreenGraphics graphics, int x, int y, int anchor) {
        super.draw(graphics, x, y, anchor);
        drawIconBase(graphics, x, y, anchor);
    }

    public final ScrollMetrics getIcon() {
        ScrollMetrics img = null;
        try {
            // A loading failure is printed and swallowed, so callers get null rather than an
            // exception.
            img = ImageLoader.get(spriteId, ImageLoader.itemIcons, (short) 6000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return img;
    }
}
