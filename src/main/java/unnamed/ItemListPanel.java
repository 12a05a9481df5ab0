/*
 * A scrolling vertical list of Item rows with a detail card next to the selected row, whose index
 * is the inherited gapX. Keys move gapX up or down. A tap on another row selects it, and a tap on
 * the already selected row activates extraButton. Each selection change calls updatePopup, which
 * rebuilds the card data and keeps its position inside the screen. tick advances the scroll, then
 * handles keys, then pointer input.
 */
package unnamed;

public final class ItemListPanel extends MessageDialog {
	/**
	 * Row i of entries is drawn at top + i * itemHeight before the scroll translate.
	 */
	ObjectList entries;
	private Item selectedItem;
	private ObjectList itemDetails;
	private int popupX,popupY;
	private int popupWidth = 100;
	private int popupHeight = 40;
	/**
	 * 0 places the card to the left of the list; any other value places it to the right.
	 */
	int direction;

	public final void onButton(int id, int a2) {
		Item a3;
		switch (id) {
		// Button 3 acts on the selected row; a null entry sends nothing.
		case 3: if ((a3 = (Item) this.entries.get(this.gapX)) != null) {
				NetworkSender.getInstance().sendItemAction(a3.itemId, a3.slotIndex);
				MainGameCanvas.closeAllScenes();
			}
			return;
		default:super.onButton(id, a2);
		} 
	}

	@Override
	public final void paint(Graphics2 graphics2) {
		MainGameCanvas.resetClip(graphics2);
		PacketHandlerBase.drawFrame(graphics2, this.left - 2, this.top - 2, this.width + 2, this.height + 2,
				(byte) 1, 2);
		graphics2.setClip(this.left, this.top, this.width, this.height);
		graphics2.translate(0, -this.scroll.offset);
		// Draws from one row above the first visible row to two past the last. Example: offset
		// 100, itemHeight 40, height 120 gives rows 1 to 5, and indices outside entries are
		// skipped below.
		int a2,a4 = (a2 = this.scroll.offset / this.itemHeight - 1) + this.height / this.itemHeight + 2;
		for (int a5 = a2; a5 < a4; a5++)
			if ((a5 >= 0) && (a5 < this.entries.size())) {
				Item a3;
				PacketHandlerBase.drawSlotBorder(graphics2, this.left + 1, this.top + 1 + this.itemHeight / 2 - this.itemHeight / 2 + a5
						* this.itemHeight, this.itemHeight - 3, this.itemHeight - 3);
				(a3 = (Item) this.entries.get(a5)).drawIcon(graphics2, this.left + this.itemHeight / 2, this.top
						+ this.itemHeight / 2 + a5 * this.itemHeight, this.itemHeight - 3);
				a3.drawLabel(graphics2, this.left + this.itemHeight / 2, this.top
						+ this.itemHeight / 2 + a5 * this.itemHeight, this.itemHeight - 2, 1);
				a3.drawBadge(graphics2, this.left + this.itemHeight / 2, this.top
						+ this.itemHeight / 2 + a5 * this.itemHeight, this.itemHeight - 2, 1);
				// The highlight outlines for the selected row are drawn after the slot border, so
				// they cover its edge.
				if (a5 == this.gapX) {
					// Two outlines, an inner one and an outer one one pixel wider, mark the
					// selected row.
					graphics2.setColor(-1);
					graphics2.drawRect(this.left + 1, this.top + this.itemHeight / 2 - this.itemHeight / 2 + 1 + a5
							* this.itemHeight, this.itemHeight - 4, this.itemHeight - 4);
					graphics2.setColor(-2423758);
					graphics2.drawRect(this.left, this.top + this.itemHeight / 2 - this.itemHeight / 2 + a5
							* this.itemHeight, this.itemHeight - 2, this.itemHeight - 2);
				}
			}
		// The card and buttons are drawn after the clip reset, so they are not cut to the list
		// area.
		MainGameCanvas.resetClip(graphics2);
		if (this.selectedItem != null)
			CombatPanel.drawUnitCard(graphics2, this.selectedItem, this.itemDetails, (byte) 0, this.popupX, this.popupY,
					this.popupWidth, this.popupHeight, false, null, 0);
		if (!MainGameCanvas.touchBuffer.active)
			drawOverlay(graphics2);
		if (this.items != null)
			for (int a5 = 0; a5 < this.items.size(); a5++) {
				Widget a6;
				(a6 = (Widget) this.items.get(a5)).draw(graphics2, a6.posX, a6.posY);
			}
	}

	@Override
	public final void tick() {
		if (this.scroll != null)
			this.scroll.tick();
		// Keys move gapX before updateButtons reads the pointer.
		handleInput();
		updateButtons();
	}

	@Override
	public final void handleInput() {
		boolean a1 = false;
		if (MainGameCanvas.checkKeyGroup(1)) {
			this.gapX -= 1;
			MainGameCanvas.clearKeyGroup(1);
			a1 = true;
		} else if (MainGameCanvas.checkKeyGroup(3)) {
			this.gapX += 1;
			MainGameCanvas.clearKeyGroup(3);
			a1 = true;
		}
		if (a1) {
			// Example: gapX 4, itemHeight 40, width 100 gives a scroll offset of 200 - 50 = 150.
			this.gapX = PacketHandlerBase.clamp(this.gapX, this.entries.size() - 1, false);
			updatePopup();
			this.scroll.setOffset((this.gapX + 1) * this.itemHeight - this.width / 2);
		}
		super.handleInput();
		updateFocus();
	}

	@Override
	public final void updateButtons() {
		// The scroll is clamped first, so the row computed below uses a valid offset.
		this.scroll.clamp();
		if ((MainGameCanvas.isPointerInRect(this.left, this.top, this.width, this.height))) {
			int a1;
			// The row is (pointerY - top + offset) / itemHeight; for example, (70 + 100) / 40 = 4.
			// pointerDragged is then cleared so the outside-drag check below does not fire for
			// this touch.
			if ((a1 = (MainGameCanvas.pointerY - this.top + this.scroll.offset) / this.itemHeight) == this.gapX) this.extraButton.activate();
			else if (a1 >= 0 && a1 < this.entries.size()) {
				this.gapX = a1;
				updatePopup();
			}
			MainGameCanvas.pointerDragged = false;
		}

		// A drag that ends outside the list activates the main button.
		if ((MainGameCanvas.pointerDragged) && (!MainGameCanvas.isTouchInRect(this.left, this.top, this.width, this.height))) {
			this.button.activate();
		}
	}

	@Override
	public final void updatePopup() {
		// An out-of-range gapX clears selectedItem, so no card is drawn.
		if (this.gapX >= 0 && this.gapX < this.entries.size()) {
			Item item;
			if ((item = (Item) this.entries.get(this.gapX)) != null) {
				this.selectedItem = item;
				this.itemDetails = Item.buildDetails(this.selectedItem);
				// place the detail popup beside the list, kept inside the screen
				int offset = (this.itemHeight << 1) + this.popupWidth / 2;
				if (this.direction == 0)
					offset = -this.itemHeight - this.popupWidth / 2 - 2;
				int anchorX = this.left + offset;
				int anchorY = this.top;
				int cardWidth = this.popupWidth;
				int cardHeight = this.popupHeight;
				if (this.selectedItem != null) {
					// The item's own card size replaces the 100×40 default.
					cardWidth = this.selectedItem.cardWidth;
					cardHeight = this.selectedItem.cardHeight;
				}
				this.popupX = anchorX - cardWidth / 2;
				// Keeps an 8 px margin. The right edge is checked first and the left edge last, so
				// a card wider than the screen ends at x = 8.
				if (this.popupX + cardWidth > ScreenSize.width - 8)
					this.popupX = ScreenSize.width - cardWidth - 8;
				if (this.popupX < 8)
					this.popupX = 8;
				this.popupY = anchorY;
				// The bottom limit also leaves room for baseCursorY.
				if (this.popupY + cardHeight > ScreenSize.height - MainGameCanvas.baseCursorY - 8)
					this.popupY = ScreenSize.height - MainGameCanvas.baseCursorY - cardHeight - 8;
				if (this.popupY < 8)
					this.popupY = 8;
			}
		} else this.selectedItem = null;
	}
}
