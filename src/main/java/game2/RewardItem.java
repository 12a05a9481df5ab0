/*
 * A reward item with category 105, built from explicit id, icon, name, description and debuff
 * references. Its icon shows a spinner until the sprite is available and adds a "+level" label
 * when enhanceLevel is positive.
 */
package game2;

public final class RewardItem extends Item {

	public RewardItem(short itemId, short imageId, String name, String description, short[] debuffRefs) {
		super();
		this.itemId = itemId;
		this.iconId = imageId;
		category = 105;
		this.name = name;
		this.description = description;
		displayName = name;
		this.debuffRefs = debuffRefs;
	}

	public final void paintIcon(Painter g, int albumId, int itemId, int state) {
		SpriteFrame locked = loadSprite();
		drawFrame(g, albumId, itemId, state);
		if (locked == null || locked.source == null) {
			Images.spinner.draw(Game.tick % Images.spinner.frameCount, albumId, itemId, 0, 3, g);
		} else {
			drawSprite(g, locked, albumId, itemId);
		}
		if (enhanceLevel > 0) {
			Images.drawText(g, new StringBuffer("+").append(enhanceLevel).toString(), albumId + ActionPanel.largeNumbers / 2 - 2, itemId + ActionPanel.largeNumbers / 2 - 9 - 2, 1, 6, 0);
		}
	}

	public final ObjectList2 getMenu(byte context) {
		ObjectList2 actions = new ObjectList2();
		// Returns an empty menu only for context 114 while statusMenu and state are both 0.
		// Otherwise both at 0 gives the alternate command for classId 4 or the default command,
		// and any other status gives the locked command.
		if (context != 114 || statusMenu != 0 || state != 0) {
			if (statusMenu == 0 && state == 0) {
				if (classId == 4) {
					actions.add(ItemScene.alternateCommand);
				} else {
					actions.add(ItemScene.defaultCommand);
				}
			} else {
				actions.add(ItemScene.lockedCommand);
			}
		}
		return actions;
	}

}
