/*
 * Equipment entry with a fixed category of 105; it builds a one-button context menu and draws with
 * a fallback icon.
 */
package game4;

public final class WheelItem extends Equipment {
	
    public WheelItem(short itemId, short spriteId, String name, String desc, short[] effects) {
        this.itemId = itemId;
        this.spriteId = spriteId;
        this.category = 105;
        this.name = name;
        this.description = desc;
        this.displayName = name;
        this.effectCounts = effects;
    }

    public ObjectList buildMenu(byte type) {
        ObjectList list = new ObjectList();
        if (type == 114) {
            // With type 114 and both slotIndex and attackBonus zero, the menu is empty; otherwise
            // those same zeros choose between guild (tier 4) and invite, and anything else gives
            // portrait.
            if (slotIndex == 0 && attackBonus == 0) return list;
        }
        if (slotIndex == 0 && attackBonus == 0) {
            if (tier == 4) {
                list.add(InteractiveObject.guildButton);
            } else {
                list.add(InteractiveObject.inviteButton);
            }
        } else {
            list.add(InteractiveObject.portraitButton);
        }
        return list;
    }

    public void draw(ScreenGraphics graphics, int x, int y, int dt) {
        ScrollMetrics image = this.getImage();
        this.drawSprite(graphics, x, y, dt);
        if (image != null && image.source != null) drawImage(graphics, image, x, y);
        else
        {
        	// Without a loaded image it cycles the shared icon strip by the global frame counter.
        	PacketHandler2.iconStrip.drawFrame(MainCanvas.frameCounter % PacketHandler2.iconStrip.frameCount, x, y, 0, 3, graphics);        	
        }
        // A positive enhancement level is drawn as "+N" near the tile's top-right.
        if (enhanceLevel > 0) {
            String bonusText = "+" + enhanceLevel;
            PacketHandler2.drawText(graphics, bonusText, x + ActionMenu2.tileSize / 2 - 2, y + ActionMenu2.tileSize / 2 - 9 - 2, 1, 6, 0);
        }
    }
}
