package game5;

/**
 * The skin upgrade window of message 81: the upgrade screen's mode-22 ring (the skin in cell 0,
 * the gems on the ring) over a grid of the skins and gems the server offers. Every step is asked
 * of the server with message 81; its answers fill the cells, the costs and the result.
 */
public final class UpgradeWindow extends UpgradeScreen {
	public static UpgradeWindow instance;
	public static ObjectList2 skinList;
	public static ObjectList2 gemList;

	public UpgradeWindow(byte type, int slot, ObjectList2 skins, ObjectList2 gems) {
		super(type, slot);
		// The lists are static, so a new window replaces those of any earlier one. refreshLayout
		// reads them, so they must be set before it runs.
		skinList = skins;
		gemList = gems;
		// The grid holds only what the server offers for this window, so nothing is greyed out.
		this.filter = 0;
		refreshLayout();
	}

	/**
	 * The three costs of the upgrade the server asks for, shown in the cost panel.
	 */
	public static void setMoney(int gold, int rate, int energy) {
		// Static, so the server can set the costs before or after the window is built. renderStats
		// reads them each frame.
		costA = gold;
		costB = rate;
		costC = energy;
	}

	/**
	 * Rebuilds the grid from the skin and gem lists (skins first) and fits the scroll range to it.
	 */
	public final void refreshLayout() {
		this.inventory = new ObjectList2();
		for (int index = 0; index < skinList.size(); index++) this.inventory.add(skinList.get(index));
		for (int index = 0; index < gemList.size(); index++) this.inventory.add(gemList.get(index));
		// Rows are rounded up: 7 cells in 3 columns make 3 rows, and at cellSize 30 and gridHeight
		// 60 the range is 30. An empty grid still counts one row, and a grid shorter than its view
		// gives a negative range.
		int scrollHeight = ((this.inventory.size() - 1) / this.columns + 1) * this.cellSize - this.gridHeight;
		this.scrollView = new ScrollPhysics(this.gridX, this.gridY, this.gridWidth, this.gridHeight, 0, 0, scrollHeight, true);
		refreshSelection();
	}

	/**
	 * The selected skin or gem offers the window's own Use (a skin's getDetail offers nothing,
	 * a gem's the Use of UpgradeScreen.instance, another screen).
	 */
	public ObjectList2 loadSelection() {
		// The base selection still runs for its side effects, but its list is dropped in favour of
		// the window's own Use.
		super.loadSelection();
		ObjectList2 result = new ObjectList2();
		result.add(this.useButton);
		return result;
	}

	public void onCommand(int actionId, int argument) {
		switch (actionId) {
			// Use: puts the selected skin or gem into the window (argument 1) or takes it out
			// again (argument 0, the label reads Equip when it is already in a cell).
			case 13: {
				if (this.selectedItem != null) Network.getInstance().sendSkinUpgrade((byte) 1, this.selectedItem.typeId, this.selectedItem.kind, (byte) argument);
				break;
			}
			// Confirm: asks to upgrade the skin in cell 0; the server answers with a prompt.
			case 14: {
				if (slotItems[0] == null) GameScreen.openMessage(Strings.msgNoItem);
				else Network.getInstance().sendSkinUpgrade((byte) 2, slotItems[0].typeId, slotItems[0].kind, (byte) 0);
				break;
			}
			// Yes to the server's prompt: sends back the code that came with it.
			case 15: {
				// The code from the prompt goes in the id place, and the screen resets right after
				// sending.
				Network.getInstance().sendSkinUpgrade((byte) 3, PacketHandler.lastCode, (byte) 0, (byte) 0);
				GameScreen.resetScreen();
				break;
			}
			default:
				super.onCommand(actionId, argument);
		}
	}

	/**
	 * The luck value (message 81 type 6) and the cost panel of the three costs.
	 */
	public void renderStats(Painter g) {
		Fonts.font.drawString(g, "" + Strings.labelBonusPrefix + this.extraOffset + "%", this.labelX, this.gridY, 0);
		int panelX = this.gridX + this.gridWidth + 20;
		int panelY = this.gridY + this.gridHeight - 20;
		View.drawPanel(g, panelX, panelY, Hud.width - 50, 30, (byte) 1, 4);
		panelY += 9;
		View.icons.drawFrame(0, panelX + Hud.chatOffsetX + View.icons.frameWidth / 2 - 3, panelY, 0, 3, g);
		View.icons.drawFrame(1, panelX + Hud.chatOffsetX + View.icons.frameWidth / 2 + 45, panelY, 0, 3, g);
		View.icons.drawFrame(7, panelX + Hud.chatOffsetX + View.icons.frameWidth / 2 - 3, panelY + 15, 0, 3, g);
		Fonts.fontSmall.drawString(g, " " + View.formatValue(costA), panelX + Hud.chatOffsetX + View.icons.frameWidth - 4, panelY - 5, 0);
		Fonts.fontLarge.drawString(g, " " + View.formatRate(costB), panelX + Hud.chatOffsetX + View.icons.frameWidth + 45, panelY - 5, 0);
		Fonts.fontMid.drawString(g, " " + View.formatValue(costC), panelX + Hud.chatOffsetX + View.icons.frameWidth - 4, panelY - 5 + 15, 0);
	}

	/**
	 * The round ends as in the other modes (animation, then a pause in state 3), but the window
	 * itself sends nothing afterwards: the message is shown and the cells are emptied, and the
	 * server's lists (type 5) and cells (type 1) bring the new state.
	 */
	public void updateState() {
		// State 3 ends one tick before stateEndTime; until then the base class runs the round.
		if (this.state == 3 && this.stateTimer + 1 >= this.stateEndTime) {
			this.state = 0;
			this.stateEndTime = 0;
			this.stateTimer = 0;
			this.revealIndex = 1;
			GameScreen.openMessage(this.message);
			// The cells are emptied before the grid is rebuilt; the server's type 1 message fills
			// them again.
			for (int index = 0; index < slotItems.length; index++) slotItems[index] = null;
			refreshLayout();
			return;
		}
		super.updateState();
	}
}
