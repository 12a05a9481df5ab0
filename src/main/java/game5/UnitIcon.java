/*
 * Item subtype for a unit icon. Its constructor fixes kind 102, copies the name into label and
 * offsets the icon id by 500. findSprite and drawIcon both load that id from the 8000 bank.
 * drawIcon renders a sprite by slot value, and getActions returns a one-entry action list.
 */
package game5;

public final class UnitIcon extends Item {
	public UnitIcon(short id, short iconBase, short cost, String nameLabel, byte rarity) {
		this.typeId = id;
		// For example, iconBase 12 gives iconId 512.
		this.iconId = (short) (iconBase + 500);
		this.costValue = cost;
		this.kind = 102;
		this.name = nameLabel;
		this.label = nameLabel;
		this.rarity = rarity;
	}

	public final SlotLayout findSprite() {
		return AssetLoader.load(this.iconId, AssetLoader.bank8000, (short) 8000);
	}

	/**
	 * Slots 0 and 3 draw the full cell, made taller by heightOffset, at the given point. Slot 1
	 * draws it raised by 15 plus heightOffset and shifted 11 to the side. Slot 2 shows one half of
	 * the cell and switches halves every 6 frames. A missing sprite or template draws nothing.
	 */
	public static void drawIcon(Painter painter, short iconId, int slot, int dstX, int dstY, int heightOffset, int flip) {
		int yOffset;
		int xOffset;
		// Values 100 and up pick a two-frame path sprite pair that toggles every 6 frames. For
		// example, slot = 103 uses frames 6 and 7.
		if (slot >= 100) {
			yOffset = GameScreen.frameCounter / 6 % 2;
			// Flip 2 mirrors the sprite, so the horizontal offset flips sign.
			xOffset = flip == 2 ? 4 : -4;
			Cart.effectSheet.drawFrame((slot - 100 << 1) + yOffset, dstX + xOffset, dstY + Cart.baseY - 57 - heightOffset, flip, 33, painter);
			return;
		} else {
			SlotLayout iconSprite;
			if ((iconSprite = AssetLoader.load(iconId, AssetLoader.bank8000, (short) 8000)) != null) {
				if (iconSprite.template != null) {
					xOffset = flip == 2 ? 11 : -11;
					if (slot == 0) {
						painter.drawRegion(iconSprite.template, 0, 0, iconSprite.cellWidth, iconSprite.cellHeight + heightOffset, flip, dstX, dstY + Cart.baseY, 33);
					}

					if (slot == 1) {
						painter.drawRegion(iconSprite.template, 0, 0, iconSprite.cellWidth, iconSprite.cellHeight, flip, dstX + xOffset, dstY + Cart.baseY - 15 - heightOffset, 33);
					}

					if (slot == 2) {
						yOffset = GameScreen.frameCounter / 6 % 2;
						painter.drawRegion(iconSprite.template, 0, iconSprite.cellHeight / 2 * yOffset, iconSprite.cellWidth, iconSprite.cellHeight / 2, flip, dstX + xOffset, dstY + Cart.baseY - 23 - heightOffset, 33);
					}

					if (slot == 3) {
						painter.drawRegion(iconSprite.template, 0, 0, iconSprite.cellWidth, iconSprite.cellHeight + heightOffset, flip, dstX, dstY + Cart.baseY, 33);
					}

				}
			}
		}
	}

	public final ObjectList2 getActions(byte unitType) {
		ObjectList2 actions = new ObjectList2();
		// Confirm is offered only when posX and minValue are both zero; otherwise the list holds
		// buy-one.
		if (this.posX == 0 && this.minValue == 0) {
			actions.add(ActionPanel.confirmAction);
		} else {
			actions.add(ActionPanel.buyOneAction);
		}

		return actions;
	}
}
