/*
 * An Item subtype for a type-5 entry that reuses one id for both id arguments and sets category 2
 * with placement 1. It adds raw info lines, draws the item with its level, and looks up an icon.
 */
package game6;

public final class ShipSprite extends Item {

    public ShipSprite(byte type, short id, String itemName) {
        super((byte) 5, id, id, itemName, (byte) 0);
        super.itemCategory = 2;
        super.placementType = 1;
        super.displayName = itemName;
    }

    public final void addEntryRaw(String line, byte color, byte flags) {
        super.vecInfoDialog.add(new TextValue(-1, 0, line, color, flags));
    }

    public final void drawItem(GameGraphics g, int x, int y, int scale) {
        super.drawItem(g, x, y, scale);
        super.drawLevel(g, x, y, scale);
    }

    public final ItemMetrics getIcon() {
        ItemMetrics img = null;
        // Any lookup exception is printed and null is returned instead.
        try {
            img = Resources.get(super.iconId, Resources.icons, (short) 6000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return img;
    }
}
