/*
 * An item with a fixed category of 107 whose display name starts out as its base name. It draws
 * its frame first, then its icon's animation. When the icon has no metrics or no source, it draws
 * a looping placeholder sprite instead. It also offers a single menu action chosen by vocation.
 */
package game6;

public final class ItemEntry extends Item {
    public ItemEntry(short pItemId, short pIconId, String baseName, String description) {
        itemId = pItemId;
        iconId = pIconId;
        category = 107;
        this.baseName = baseName;
        this.description = description;
        displayName = baseName;
    }

    public final void drawItem(GameGraphics g, int pX, int pY, int slotType) {
        drawFrame(g, pX, pY, slotType);
        ItemMetrics tni = Item2.getMetrics(iconId);
        if ((tni == null) || (tni.source == null)) {
            // The frame index is frameCounter modulo frameCount, so the placeholder animation
            // loops.
            PacketHandler2.placeholderSprite.paintFrame(MainCanvas.frameCounter % PacketHandler2.placeholderSprite.frameCount, pX, pY, 0, 3, g);
        } else {
            drawAnimated(g, tni, pX, pY);
        }
    }

    public final ObjectList getOptions(byte si) {
        ObjectList options = new ObjectList();

        // Vocation 1 gets the primary action and any other value gets the alternate one. The si
        // argument is not read.
        if (vocation == 1) {
            options.add(MainCanvas.menuActions.primaryAction);
        } else {
            options.add(MainCanvas.menuActions.alternateAction);
        }
        return options;
    }
}
