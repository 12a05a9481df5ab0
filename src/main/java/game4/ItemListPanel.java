/*
 * Shows a scrolling list of Equipment rows, each itemHeight square, plus a detail popup for the
 * selected item beside the list. Actions 1 and 3 or a pointer tap change selectedIndex, and each
 * change calls updatePopup, which stores the item and its upgrade diff and places the popup on
 * screen. Tapping the row that is already selected activates closeButton. handleAction 3 sends the
 * selected item's id and category, then clears the screens. update runs the scroller tick, then
 * key input, then pointer input.
 */
package game4;

public final class ItemListPanel extends PopupDialog {

	ObjectList items4;

	private Equipment selectedItem;

	private ObjectList selectedIcon;

	private int popupX;

	private int popupY;

	private int popupWidth = 100;

	private int popupHeight = 40;

	/**
	 * 0 puts the popup to the left of the list; any other value puts it to the right.
	 */
	int side;
	
	
	public final void handleAction(int action, int extra) {
		
		Equipment item;
		switch (action) {
			case 3:
				item = (Equipment) this.items4.get(this.selectedIndex);
				if (item != null) {
					ActionSender.getInstance().sendItemAction(item.itemId, item.category);
					MainCanvas.clearScreens();
				}
				return;
			default:
				super.handleAction(action, extra);
				return;
		}
	}

	public final void paint(ScreenGraphics g) {
		MainCanvas.clipScreen(g);
		Draw.drawFrame(g, this.x - 2, this.y - 2, this.width + 2, this.height + 2, (byte) 1, 2);
		g.setClip(this.x, this.y, this.width, this.height);
		// Rows are laid out at unscrolled y positions, and the translation brings them into the
		// clip.
		g.translate(0, -this.scroller.scrollOffset);
		int firstRow;
		// Drawing starts one row before the first visible one and covers height / itemHeight + 2
		// rows. For example, scrollOffset 100, itemHeight 40 and height 160 give rows 1 to 6; rows
		// outside the list are skipped.
		int endRow = (firstRow = this.scroller.scrollOffset / this.itemHeight - 1) + this.height / this.itemHeight + 2;
		for (int row = firstRow; row < endRow; row++) {
			if (row < 0 || row >= this.items4.size()) {
				continue;
			}
		
			// The row box is drawn one pixel inside the row, under the item; the selected row gets
			// an extra inner and outer outline.
			Draw.drawBox(g, this.x + 1, this.y + 1 + this.itemHeight / 2 - this.itemHeight / 2 + row * this.itemHeight, this.itemHeight - 3, this.itemHeight - 3);
			Equipment item;
			(item = (Equipment) this.items4.get(row)).drawSprite(g, this.x + this.itemHeight / 2, this.y + this.itemHeight / 2 + row * this.itemHeight, this.itemHeight - 3);
			item.drawIconWithGem(g, this.x + this.itemHeight / 2, this.y + this.itemHeight / 2 + row * this.itemHeight, this.itemHeight - 2, 1);
			item.drawDecorations(g, this.x + this.itemHeight / 2, this.y + this.itemHeight / 2 + row * this.itemHeight, this.itemHeight - 2, 1);
			// The selected row gets a white inner outline and a colored outer outline.
			if (row == this.selectedIndex) {
				g.setColor(-1);
				g.drawRect(this.x + 1, this.y + this.itemHeight / 2 - this.itemHeight / 2 + 1 + row * this.itemHeight, this.itemHeight - 4, this.itemHeight - 4);
				g.setColor(-2423758);
				g.drawRect(this.x, this.y + this.itemHeight / 2 - this.itemHeight / 2 + row * this.itemHeight, this.itemHeight - 2, this.itemHeight - 2);
			}
		}
		
		MainCanvas.clipScreen(g);
		if (this.selectedItem != null) {
			ActionMenu2.drawEntryFull(g, this.selectedItem, this.selectedIcon, (byte) 0, this.popupX, this.popupY, this.popupWidth, this.popupHeight, false, null, 0);
		}
		
		if (!MainCanvas.transitionOverlay.active) {
			drawControls(g);
		}
		
		if (this.items != null) {
			for (int index = 0; index < this.items.size(); index++) {
				Widget widget = (Widget) this.items.get(index);
				widget.draw(g, widget.posX, widget.posY);
			}
			
			return;
		}
	}

	public final void update() {
		if (this.scroller != null) {
			this.scroller.tick();
		}
		
		updateInput();
		updateButtons();
	}

	public final void updateInput() {
		boolean moved = false;
		if (MainCanvas.isActionPressed(1)) {
			this.selectedIndex--;
			MainCanvas.releaseActionKeys(1);
			moved = true;
		} else if (MainCanvas.isActionPressed(3)) {
			this.selectedIndex++;
			MainCanvas.releaseActionKeys(3);
			moved = true;
		}
		
		if (moved) {
			// The view scrolls so the selected row ends about width / 2 from the top: index 3,
			// itemHeight 40 and width 100 give an offset of 4*40 - 50 = 110.
			this.selectedIndex = Draw.clamp(this.selectedIndex, this.items4.size() - 1, false);
			updatePopup();
			this.scroller.setScrollOffset((this.selectedIndex + 1) * this.itemHeight - this.width / 2);
		}
		
		super.updateInput();
		processInput();
		
		return;
	}

	public final void updateButtons() {
		this.scroller.refresh();
		if (MainCanvas.isPointerInArea(this.x, this.y, this.width, this.height)) {
			int index;
			// The row is found from the pointer y plus the scroll offset. For example, 50 px into
			// the list with 30 px scrolled and itemHeight 40 gives row 2.
			if ((index = (MainCanvas.pointerY - this.y + this.scroller.scrollOffset) / this.itemHeight) == this.selectedIndex) {
				this.closeButton.activate();
			} else if (index >= 0 && index < this.items4.size()) {
				this.selectedIndex = index;
				updatePopup();
			}
			
			// Clearing the drag flag keeps the check below from firing for a press inside the
			// list.
			MainCanvas.pointerDragged = false;
		}
		
		// A drag outside the list activates focusButton.
		if (MainCanvas.pointerDragged && !MainCanvas.isPointerInRect(this.x, this.y, this.width, this.height)) {
			this.focusButton.activate();
		}
		
		return;
	}

	public final void updatePopup() {
		if (this.selectedIndex >= 0 && this.selectedIndex < this.items4.size()) {
			Equipment selected;
			if ((selected = (Equipment) this.items4.get(this.selectedIndex)) != null) {
				this.selectedItem = selected;
				this.selectedIcon = Equipment.getUpgradeDiff(this.selectedItem);
				ItemListPanel self = this;
				// The anchor is 2*itemHeight + popupWidth/2 to the right of x, or itemHeight +
				// popupWidth/2 + 2 to the left when side is 0. The item's own width and height
				// then replace the 100x40 defaults.
				int offset = (self.itemHeight << 1) + self.popupWidth / 2;
				if (self.side == 0) {
					offset = -self.itemHeight - self.popupWidth / 2 - 2;
				}
				
				Equipment item = self.selectedItem;
				int anchor = self.x + offset;
				int top = self.y;
				int anchorX = anchor;
				Equipment sizeItem = item;
				int popupW = self.popupWidth;
				int popupH = self.popupHeight;
				if (sizeItem != null) {
					popupW = sizeItem.width;
					popupH = sizeItem.height;
				}
				
				// keep the popup inside the screen with an 8px margin
				self.popupX = anchorX - popupW / 2;
				if (self.popupX + popupW > Screen.screenWidth - 8) {
					self.popupX = Screen.screenWidth - popupW - 8;
				}
				
				if (self.popupX < 8) {
					self.popupX = 8;
				}
				
				self.popupY = top;
				// The bottom limit also leaves out MainCanvas.tickLimit.
				if (self.popupY + popupH > Screen.screenHeight - MainCanvas.tickLimit - 8) {
					self.popupY = Screen.screenHeight - MainCanvas.tickLimit - popupH - 8;
				}
				
				if (self.popupY < 8) {
					self.popupY = 8;
				}
			}
			
			return;
		}
		
		// An index outside the list clears the popup; a null entry inside the list keeps the
		// previous one.
		this.selectedItem = null;
	}

}
