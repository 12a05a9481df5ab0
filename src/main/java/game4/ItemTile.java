/*
 * Equipment entry that draws one sprite and offers a one-button menu. Category 103 draws with kind
 * 5 and other categories with kind 0; a spriteId of -1 draws sprite 0.
 */
package game4;

public final class ItemTile extends Equipment {

    private byte kind = 0;

    public ItemTile(short itemId, short spriteId, String name, byte category) {
        this.itemId = itemId;
        this.spriteId = spriteId;
        this.category = category;
        this.name = name;
        this.displayName = name;
        if (category == 103) {
            this.kind = 5;
        } else {
            this.kind = (byte) 0;
        }
    }

    public final void draw(GameGraphics g, int x, int y, int z) {
        this.delay = this.spriteId;
        if (this.spriteId == -1) {
            this.delay = (short) 0;
        }
        Actor.drawSprite(g, this.delay, this.kind, x, y, 2);
    }

    public final ObjectList buildMenu(byte layout) {
        ObjectList menu = new ObjectList();
        // Invite when slotIndex and attackBonus are both 0, portrait otherwise.
        if (this.slotIndex == 0 && this.attackBonus == 0) {
            menu.add(InteractiveObject.inviteButton);
        } else {
            menu.add(InteractiveObject.portraitButton);
        }
        return menu;
    }
}
