/*
 * An equipment entry fixed to category 107. It draws its cached sprite frame, or an animated
 * placeholder when none is loaded, and offers a one-command alternate menu chosen by menuMode.
 */
package game4;

public final class ItemEntry extends Equipment {
	public ItemEntry(short id, short sprite, String s, String s1) {
		itemId = id;
		spriteId = sprite;
		category = 107;
		name = s;
		description = s1;
		displayName = name;
	}

	public final void draw(ScreenGraphics g, int i, int j, int k) {
		drawSprite(g, i, j, k);
		ScrollMetrics frame = ImageCache.getFrame(spriteId);
		if (frame == null || frame.source == null) {
			// The placeholder frame advances with the global frame counter, wrapped by its frame
			// count.
			PacketHandler2.fallbackSprite.drawFrame(MainCanvas.instance.frameCounter % PacketHandler2.fallbackSprite.frameCount, i, j, 0, 3, g);
			return;
		} else {
			drawImage(g, frame, i, j);
			return;
		}
	}

	public final ObjectList buildAltMenu(byte b) {
		ObjectList vector = new ObjectList();
		if (menuMode == 1)
			vector.add(MainCanvas.instance.commands.activeCommand);
		else
			vector.add(MainCanvas.instance.commands.defaultCommand);
		return vector;
	}
}
