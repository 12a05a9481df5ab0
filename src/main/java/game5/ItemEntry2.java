/*
 * Item of kind 107 whose label is its name. It draws an animated icon once one is loaded, and
 * until then shows frames cycling from cursorSheet. Its options list holds one pet-bag button,
 * chosen by level.
 */
package game5;

public final class ItemEntry2 extends Item {
    public ItemEntry2(final short typeId, final short iconId, final String name, final String description) {
        this.typeId = typeId;
        this.iconId = iconId;
        this.kind = 107;
        this.name = name;
        this.description = description;
        this.label = name;
    }

    @Override
    public final void drawIcon(final Painter g, final int x, final int y, final int style) {
        drawLevelFrame(g, x, y, style);
        final SlotLayout layoutById;
        // Falls back to the cursor animation when no layout or no template is loaded, stepping a
        // frame on every frameCounter tick.
        if ((layoutById = AssetLoader.loadIcon(this.iconId)) != null && layoutById.template != null) {
            drawAnimated(g, layoutById, x, y);
        }
        else {
            View.cursorSheet.drawFrame(GameScreen.frameCounter % View.cursorSheet.frameCount, x, y, 0, 3, g);
        }
    }

    @Override
    public final ObjectList2 getOptions(final byte type) {
        final ObjectList2 list = new ObjectList2();
        // The type argument is ignored; level 1 gives petBagTab's confirmButton, any other level
        // its firstButton.
        if (this.level == 1) {
            list.add( GameScreen.petBagTab.confirmButton);
        }
        else {
            list.add(GameScreen.petBagTab.firstButton);
        }
        return list;
    }
}
