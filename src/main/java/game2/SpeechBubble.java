/*
 * Builds a type 5 item whose display name is the given text, with extra colored text lines added
 * as menu entries. Its icon is drawn with a tag badge, and its sprite is looked up by iconId in
 * ItemTable.sheet.
 */
package game2;

public final class SpeechBubble extends Item {

	public SpeechBubble(byte sortPriority, short rarity, String text) {
		super((byte) 5, rarity, rarity, text, (byte) 0);
		// The constructor then sets fixed values, sortPriority 2 and rarity 1, which replace the
		// values passed to the super call.
		this.sortPriority = 2;
		this.rarity = 1;
		this.displayName = text;
	}

	public final void addColoredTextLine(String text, byte color, byte style) {
		this.effects.add(new MenuEntry(-1, 0, text, color, style));
	}

	public final void drawIcon(Painter painter, int x, int y, int style) {
		super.drawIcon(painter, x, y, style);
		this.drawTagBadge(painter, x, y, style);
	}

	public final ValueTracker getSprite() {
		ValueTracker sprite = null;

		try {
			// Any exception from the lookup is printed, and null is returned in its place.
			sprite = ItemTable.find(this.iconId, ItemTable.sheet, (short) 6000);
		} catch (Exception e) {
			Exception caught = e;
			e.printStackTrace();
		}

		return sprite;
	}
}
