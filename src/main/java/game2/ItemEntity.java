/*
 * Builds item entities of category 102 and draws item sprites in four poses, switching to blinking
 * badges for poses 100 and above.
 */
package game2;

public final class ItemEntity extends Item {

    public ItemEntity(short itemId, short iconIndex, short durability, String name, byte defense) {
        this.itemId = itemId;
        // Icon ids are the given index plus 500, and getSprite and drawItem look sprites up by
        // that id.
        this.iconId = (short) (iconIndex + 500);
        this.durability = durability;
        this.category = 102;
        this.baseName = name;
        this.displayName = name;
        this.defense = defense;
    }

    public final ValueTracker getSprite() {
        ValueTracker sprite;
        return (sprite = ItemTable.lookup(this.iconId, ItemTable.spriteSheet, (short) 8000)) != null ? sprite : null;
    }

    public static void drawItem(Painter g, short iconId, int pose, int x, int y, int lift, int transform) {
        // Poses from 100 up use badge frame (pose - 100) * 2 plus a blink that alternates every 6
        // frames, so pose 101 shows frames 2 and 3; transform 2 shifts the badge right instead of
        // left.
        if (pose >= 100) {
            int blink = Game.frameCounter / 6 % 2;
            int shift = transform == 2 ? 4 : -4;
            Layout.badges.drawBadge((pose - 100 << 1) + blink, x + shift, y + Layout.baseY - 57 - lift, transform, 33, g);
        } else {
            ValueTracker sprite;
            // Nothing is drawn when the lookup or its source image is missing; poses 0 and 3 draw
            // the same full sprite at x.
            if ((sprite = ItemTable.lookup(iconId, ItemTable.spriteSheet, (short) 8000)) != null && sprite.source != null) {
                int shift = transform == 2 ? 11 : -11;
                if (pose == 0) {
                    g.drawRegion(sprite.source, 0, 0, sprite.current, sprite.height + lift, transform, x, y + Layout.baseY, 33);
                }

                if (pose == 1) {
                    g.drawRegion(sprite.source, 0, 0, sprite.current, sprite.height, transform, x + shift, y + Layout.baseY - 15 - lift, 33);
                }

                // Pose 2 alternates between the top and bottom halves of the sprite every 6
                // frames.
                if (pose == 2) {
                    int blink = Game.frameCounter / 6 % 2;
                    g.drawRegion(sprite.source, 0, sprite.height / 2 * blink, sprite.current, sprite.height / 2, transform, x + shift, y + Layout.baseY - 23 - lift, 33);
                }

                if (pose == 3) {
                    g.drawRegion(sprite.source, 0, 0, sprite.current, sprite.height + lift, transform, x, y + Layout.baseY, 33);
                }
            }
        }
    }

    public final ObjectList getMenu(byte mode) {
        // The menu has one entry: dropMenu when tempo and minLevel are both 0, otherwise talkMenu.
        ObjectList menu;
        (menu = new ObjectList()).add(this.tempo == 0 && this.minLevel == 0 ? Actor.dropMenu : Actor.talkMenu);
        return menu;
    }
}
