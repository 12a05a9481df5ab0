/*
 * Inventory item that draws a character portrait as its icon and offers a single use or view
 * command.
 */
package game2;

public final class CardItem extends Item
{
	private byte level;

	public CardItem(final short typeId, final short noImageFrame, final String baseName, final byte therapy) {
		this.level = 0;
		this.itemId = typeId;
		this.iconId = noImageFrame;
		this.category = therapy;
		this.baseName = baseName;
		this.displayName = baseName;
		// Category 103 draws the portrait at level 5; every other category draws it at level 0.
		if (therapy == 103) {
			this.level = 5;
		}
		else {
			this.level = 0;
		}
	}

	@Override
	public final void drawIcon(final Painter g, final int x, final int y, final int noImageFrame) {
		// dropChance is reused as the portrait frame, with -1 mapped to frame 0.
		this.dropChance = this.iconId;
		if (this.iconId == -1) {
			this.dropChance = 0;
		}
		Character.drawPortrait(g, this.dropChance, this.level, x, y, 2);
	}

	@Override
	public final ObjectList getMenu(final byte context) {
		final ObjectList actions = new ObjectList();
		if (this.tempo == 0 && this.minLevel == 0) {
			actions.add(Actor.useCommand);
		}
		else {
			actions.add(Actor.viewCommand);
		}
		return actions;
	}
}
