/*
 * Lists dungeon entries with an enter button and a back button, and each button reports its choice
 * to the server through Network.sendDungeon. Static fields hold the shared dungeon list, a hint
 * flag and an instance slot. The hint flag switches the enter label to the resume label. clears
 * resets all three fields, and cinitclone, run from the static initializer, rebuilds the list.
 */
package game6;

public final class DungeonListPanel extends ListScreen {
	private Widget2 enterButton = new Widget2(Strings.enterLabel, 0, this);
	private Widget2 backButton2 = new Widget2(Strings.backLabel, 1, this);
	public static ObjectList dungeons;
	public static boolean hintShown;
	public static DungeonListPanel instance;

public DungeonListPanel(final byte type, final ObjectList items, final String label) {
		super((byte)-4, items, label, 180, 180);
		// The buttons added by the superclass are dropped, so only enter and back remain, placed
		// in that order; their numbers 0 and 1 are the cases onButton handles.
		this.buttons.clear();
		if (DungeonListPanel.hintShown) {
			this.enterButton.label = Strings.resumeLabel;
		}
		this.defaultButton = null;
		this.buttons.add(this.enterButton);
		this.buttons.add(this.backButton2);
		this.placeButtons(0, this.buttons);
	}

	public final void onButton(final int index, final int group) {
		switch (index) {
		case 0:
			Network.get().sendDungeon((byte)1);
			break;

		case 1:
			Network.get().sendDungeon((byte)2);
			Game.playerData.refresh();
			break;

		default:
			super.onButton(index, group);
		}

	}

	public final void drawItem(final GameGraphics g, final InventoryItem entry, final int i, final int j, final int k, final int l) {
		String text = entry.name;
		// A negative count hides the number: an entry named Cave with count 3 reads "Cave - 3",
		// and with count -1 just "Cave".
		if (entry.count >= 0) {
			text = text + " - " + entry.count;
		}

		g.drawImage(PacketHandler2.dungeonIcon, i + 8, j + 6, 3);
		// Kinds 1 and 2 draw different marker frames over the icon; other kinds show the icon
		// alone.
		if (entry.kind == 1) {
			PacketHandler2.markerSprites.drawSprite(2, i + 8, j + 6, 0, 3, g);
		}

		if (entry.kind == 2) {
			PacketHandler2.markerSprites.drawSprite(1, i + 8, j + 6, 0, 3, g);
		}

		PacketHandler2.drawText(g, text, i + 20, j, 0, (byte)0, (byte)7);
		Fonts.small.drawString(g, BlockChecker.format(entry.desc), i + this.padding, j + 17, 0);
	}

	public static void clears() {
		DungeonListPanel.dungeons = null;
		DungeonListPanel.hintShown = false;
		DungeonListPanel.instance = null;
	}

	static {Static.regClass(72); cinitclone(); }
	// static initializer clone
	public static void cinitclone() {
		DungeonListPanel.dungeons = new ObjectList("ListDungeon.vecDungeon");
		DungeonListPanel.hintShown = false;
	}
}
