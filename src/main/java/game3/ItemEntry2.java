/*
 * Defines an equipment entry with item type 107, whose display name is its name. When drawn, it
 * shows a badge and then either its animated icon or a cycling loading sprite. Its sell list holds
 * one menu command, picked by variant.
 */
package game3;

public final class ItemEntry2 extends Equipment {

    public ItemEntry2(short id, short resource, String name, String description) {
        this.itemId = id;
        this.iconId = resource;
        this.itemType = 107;
        this.name = name;
        this.description = description;
        this.displayName = name;
    }

    public final void drawItem(Painter g, int x, int y, int size) {
        drawBadge(g, x, y, size);

        ProgressTracker anim;
        if ((anim = BasicItem.findTracker(iconId)) != null && anim.source != null) {
            drawAnimated(g, anim, x, y);
        } else {
            // The icon's tracker is missing or has no source yet, so the frame counter cycles the
            // loading sprite; for example, counter 17 with 4 frames shows frame 1.
            PacketHandlerBase.loadingSprite.drawFrame(GameCanvas.frameCounter % PacketHandlerBase.loadingSprite.frameCount, x, y, 0, 3, g);
        }
    }

    public final ElementList getSellList(byte action) {
        ElementList v;
        (v = new ElementList()).add(variant == 1 ? GameCanvas.menuCommands.altCommand : GameCanvas.menuCommands.defaultCommand);
        return v;
    }
}
