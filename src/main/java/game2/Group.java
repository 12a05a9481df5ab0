/*
 * A fixed two-button list panel. The constructor replaces the inherited buttons with an info
 * button and a close button. onAction sends a dungeon action for either one and hands other ids to
 * the parent, and paintItem draws each slot row. The static state is rebuilt by the static
 * initializer through cinitclone and cleared by clears.
 */
package game2;

public final class Group extends ItemPanel {
	private Widget infoButton = new Widget(Strings.infoLabel, 0, this);
	private Widget closeButton7 = new Widget(Strings.closeListLabel, 1, this);
	public static ObjectList vecDungeon;
	public static boolean initialized;
	public static Group instance;

	public Group(final byte mode, ObjectList items, final String name) {
		super((byte) (-3 - 1), items, name, 180, 180);
		this.buttons.clear();
		// When initialized is set, the info button keeps action id 0 but shows the disabled text.
		if (initialized) this.infoButton.text = Strings.groupDisabledText;
		this.screen = null;
		this.buttons.add(this.infoButton);
		this.buttons.add(this.closeButton7);
		this.attachButtons(0, this.buttons);
	}

	public final void onAction(int id, int arg) {
		switch (id) {
			case 0:
				Audio.getInstance().sendDungeonAction((byte) 1);
				return;

			case 1:
				Audio.getInstance().sendDungeonAction((byte) 2);
				GameCanvas.player.reset();
				return;

			default:
				super.onAction(id, arg);
				return;
		}
	}

	public final void paintItem(Painter g, final BagSlot slot, int yOffset, int colIdx, int rowIdx, int cols) {
		String name = slot.name;
		// A negative attack leaves the name bare; for example, name "A" with attack 5 becomes "A -
		// 5".
		if (slot.attack >= 0) name = String.valueOf(name) + " - " + slot.attack;
		g.drawImage(Images.slotFrame, yOffset + 8, colIdx + 6, 3);
		if (slot.badge == 1) Images.badgeSheet.drawFrame(2, yOffset + 8, colIdx + 6, 0, 3, g);
		if (slot.badge == 2) Images.badgeSheet.drawFrame(1, yOffset + 8, colIdx + 6, 0, 3, g);
		Images.drawText(g, name, yOffset + 20, colIdx, 0, (byte) 0, (byte) 7);
		Fonts.smallFont.draw(g, GameState2.formatLabel(slot.displayName), yOffset + ItemPanel.padding, colIdx + 17, 0);
	}

	public static void clears() {
		Group.vecDungeon = null;
		initialized = false;
		instance = null;
	}

	static {
		Static.regClass(72);
		cinitclone();
	}

	public static void cinitclone() {
		Group.vecDungeon = new ObjectList("ListDungeon.vecDungeon");
		initialized = false;
	}
}
