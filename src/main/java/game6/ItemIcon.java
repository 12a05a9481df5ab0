/*
 * Models an item built from a map id, an icon id and a name, whose icon comes from the shared item
 * icon set. A static routine draws either an animated pet sprite or one of four placements of an
 * item image at a given position.
 */
package game6;

public final class ItemIcon extends Item {
    
    public ItemIcon(short mapId, short iconId, short metaId, String name, byte kind) {
        this.itemId = mapId;
        // Icon ids are shifted by 500 into the item icon set, where getIcon looks them up.
        this.iconId = (short) (iconId + 500);
        this.mpBonus = metaId;
        this.category = 102;
        this.baseName = name;
        this.displayName = name;
        this.slotType = kind;
    }
    
    public final ItemMetrics getIcon() {
        return Resources.getImage(this.iconId, Resources.itemIcons, (short) 8000);
    }
    
    public static void drawIcon(GameGraphics rs, short type, int itemId, int startX, int startY, int dx, int dy) {
        if (itemId >= 100) {
            // Ids of 100 and up select a pet with two sprite frames per id, alternating every 6
            // frame counts, so id 103 shows frames 6 and 7; dy is passed as the transform, and a
            // value of 2 shifts x by 4 instead of -4.
            Pet.sheet.drawFrame(((itemId - 100 << 1) + (MainCanvas.frameCounter / 6 % 2)), startX + (dy == 2? 4 : -4), startY + Pet.baseY - 57 - dx, dy, 33, rs);
        } else {
            ItemMetrics mets = Resources.getImage(type, Resources.itemIcons, (short)8000);
            if (mets != null) {
                int _sx = dy == 2? 11 : -11;
                if (mets.source != null) {
                    // Ids 0 to 3 choose the placement: dx extends the drawn height for ids 0 and 3
                    // and raises the image for 1 and 2, and any other id below 100 draws nothing.
                    if (itemId == 0) {
                        int hh = mets.height + dx;
                        rs.drawRegion(mets.source, 0, 0, mets.width, hh, dy, startX, startY + Pet.baseY, 33);
                    }

                    if (itemId == 1) {
                        rs.drawRegion(mets.source, 0, 0, mets.width, mets.height, dy, startX + _sx, startY + Pet.baseY - 15 - dx, 33);
                    }

                    if (itemId == 2) {
                        // Id 2 shows the top or bottom half of the image in turn, switching every
                        // 6 frame counts.
                        int _a = MainCanvas.frameCounter / 6 % 2;
                        rs.drawRegion(mets.source, 0, mets.height / 2 * _a, mets.width, mets.height / 2, dy, startX + _sx, startY + Pet.baseY - 23 - dx, 33);
                    }

                    if (itemId == 3) {
                        rs.drawRegion(mets.source, 0, 0, mets.width, mets.height + dx, dy, startX, startY + Pet.baseY, 33);
                    }
                }
            }
        }
    }
    
    public final ObjectList getSellList(byte mat) {
        ObjectList menu = new ObjectList();
        // Offers buying when both weight and power are zero, and selling otherwise.
        if (this.weight == 0 && this.power == 0) {
            menu.add(ActionPanel.menuBuy);
        } else {
            menu.add(ActionPanel.menuSell);
        }
        return menu;
    }
}
