/*
 * Shows a scrolling column of square item slots in a dialog, using the inherited spacing field as
 * the highlighted row index, with a detail popup for that item beside the list. Up and down keys
 * and taps change the row, and each change goes through updatePopup, which recomputes selected,
 * preview and the popup position kept on screen. Command 3 requests the highlighted item through
 * Audio and closes all overlays; other commands go to Dialog. Each tick advances the scroll, then
 * keys, then the pointer.
 */
package game2;

public final class ItemListPanel extends Dialog
{
	ObjectList items2;
	private Item selected;
	private ObjectList preview;
	private int popupX;
	private int popupY;
	private int popupWidth = 100;
	private int popupHeight = 40;
	/**
	 * Side of the list the popup opens on; 0 means left, anything else means right.
	 */
	int alignDir;

	public final void onCommand(final int command, final int id) {
		switch (command) {
			case 3: {
				final Item preview;
				// An empty entry at the highlighted row sends nothing, but the command is still
				// consumed.
				if ((preview = (Item)this.items2.get(this.spacing)) != null) {
					Audio.getInstance().requestItem(preview.itemId, preview.category);
					MainCanvas.closeAllOverlays();
				}
				return;
			}
			default: {
				super.onCommand(command, id);
			}
		}
	}

	public final void draw(final Painter painter) {
		MainCanvas.resetClip(painter);
		Images.drawBox(painter, this.x - 2, this.y - 2, this.viewWidth + 2, this.viewHeight + 2, (byte)1, 2);
		painter.setClip(this.x, this.y, this.viewWidth, this.viewHeight);
		// Rows are drawn in list coordinates, shifted up by the scroll offset.
		painter.translate(0, -this.scroll.offset);
		// Only rows near the view are drawn, with one row of slack above and two below. For
		// example, offset 100, rowHeight 40 and viewHeight 120 give first 1 and last 6, so rows 1
		// to 5 are drawn; indexes outside the list are skipped.
		for (int first = this.scroll.offset / this.rowHeight - 1, last = first + this.viewHeight / this.rowHeight + 2, i = first; i < last; ++i) {
			if (i >= 0 && i < this.items2.size()) {
				final Item item;
				Images.drawSlotBorder(painter, this.x + 1, this.y + 1 + this.rowHeight / 2 - this.rowHeight / 2 + i * this.rowHeight, this.rowHeight - 3, this.rowHeight - 3);
				(item = (Item)this.items2.get(i)).drawFrame(painter, this.x + this.rowHeight / 2, this.y + this.rowHeight / 2 + i * this.rowHeight, this.rowHeight - 3);
				item.drawIconEnchanted(painter, this.x + this.rowHeight / 2, this.y + this.rowHeight / 2 + i * this.rowHeight, this.rowHeight - 2, 1);
				item.drawSockets(painter, this.x + this.rowHeight / 2, this.y + this.rowHeight / 2 + i * this.rowHeight, this.rowHeight - 2, 1);
				// The highlighted row gets a white inner outline and a coloured outer one.
				if (i == this.spacing) {
					painter.setColor(-1);
					painter.drawRect(this.x + 1, this.y + this.rowHeight / 2 - this.rowHeight / 2 + 1 + i * this.rowHeight, this.rowHeight - 4, this.rowHeight - 4);
					painter.setColor(-2423758);
					painter.drawRect(this.x, this.y + this.rowHeight / 2 - this.rowHeight / 2 + i * this.rowHeight, this.rowHeight - 2, this.rowHeight - 2);
				}
			}
		}
		// The clip is reset so the popup can be drawn outside the list area.
		MainCanvas.resetClip(painter);
		if (this.selected != null) {
			ActionPanel.drawEntity(painter, this.selected, this.preview, (byte)0, this.popupX, this.popupY, this.popupWidth, this.popupHeight, false, null, 0);
		}
		if (!MainCanvas.menu.visible) {
			drawSoftkeys(painter);
		}
		if (this.items != null) {
			for (int j = 0; j < this.items.size(); ++j) {
				final Widget widget;
				(widget = (Widget)this.items.get(j)).draw(painter, widget.posX, widget.posY);
			}
		}
	}

	public final void tick() {
		if (this.scroll != null) {
			this.scroll.tick();
		}
		this.handleInput();
		this.handlePointer();
	}

	public final void handleInput() {
		boolean moved = false;
		if (MainCanvas.isActionHeld(1)) {
			--this.spacing;
			MainCanvas.releaseActionKeys(1);
			moved = true;
		}
		else if (MainCanvas.isActionHeld(3)) {
			++this.spacing;
			MainCanvas.releaseActionKeys(3);
			moved = true;
		}
		// The new index is clamped, the popup rebuilt and the list scrolled to the row bottom
		// minus half the view width. For example, row 2 at rowHeight 30 with viewWidth 100 gives a
		// target of 40.
		if (moved) {
			this.spacing = Images.clampIndex(this.spacing, this.items2.size() - 1, false);
			this.updatePopup();
			this.scroll.scrollTo((this.spacing + 1) * this.rowHeight - this.viewWidth / 2);
		}
		super.handleInput();
		this.processSoftkeys();
	}

	public final void handlePointer() {
		this.scroll.handleDrag();
		if (MainCanvas.isTapInside(this.x, this.y, this.viewWidth, this.viewHeight)) {
			final int row;
			// The tap row adds the scroll offset. Tapping the already highlighted row triggers the
			// cancel button, tapping another valid row highlights it, and clearing tapped stops
			// the outside check below from firing too.
			if ((row = (MainCanvas.pointerY - this.y + this.scroll.offset) / this.rowHeight) == this.spacing) {
				this.cancelButton.activate();
			}
			else if (row >= 0 && row < this.items2.size()) {
				this.spacing = row;
				this.updatePopup();
			}
			MainCanvas.tapped = false;
		}
		// A tap outside the list triggers the focus button.
		if (MainCanvas.tapped && !MainCanvas.isPointerInRect(this.x, this.y, this.viewWidth, this.viewHeight)) {
			this.focusButton.activate();
		}
	}

	public final void updatePopup() {
		// An out-of-range row clears the popup. A null entry at a valid row keeps the previous
		// popup.
		if (this.spacing >= 0 && this.spacing < this.items2.size()) {
			final Item selected;
			if ((selected = (Item)this.items2.get(this.spacing)) != null) {
				this.selected = selected;
				this.preview = Item.buildEnhanceDiff(this.selected);
				// popup sits right of the list, or left of it when alignDir is 0
				int offset = (this.rowHeight << 1) + this.popupWidth / 2;
				if (this.alignDir == 0) {
					offset = -this.rowHeight - this.popupWidth / 2 - 2;
				}
				int popupW = this.popupWidth;
				int popupH = this.popupHeight;
				// The item's own size replaces the default popup size.
				if (this.selected != null) {
					popupW = this.selected.width;
					popupH = this.selected.height;
				}
				this.popupX = this.x + offset - popupW / 2;
				// The popup is kept 8 pixels inside the screen edges. The left and top checks run
				// last, so they win when the popup is larger than the screen.
				if (this.popupX + popupW > Screen.width - 8) {
					this.popupX = Screen.width - popupW - 8;
				}
				if (this.popupX < 8) {
					this.popupX = 8;
				}
				this.popupY = this.y;
				if (this.popupY + popupH > Screen.height - MainCanvas.topMargin - 8) {
					this.popupY = Screen.height - MainCanvas.topMargin - popupH - 8;
				}
				if (this.popupY < 8) {
					this.popupY = 8;
				}
			}
			return;
		}
		this.selected = null;
	}
}
