/*
 * Shows a scrollable list of the ChatMessage entries in the shared static items list, one 48-pixel
 * row per entry, inside a chat tab. The select command opens an ItemEffect overlay for the
 * selected row. The refresh command sends network request type 2 and starts a 40-tick animation.
 * While that animation runs, paint draws only the spinner. Keys 2 and 8 or a pointer drag choose
 * the row, and tick advances both the scroller and the animation countdown.
 */
package unnamed;

public final class ItemListTab extends ChatTab {

	/**
	 * Shared by every instance; cinitclone creates it empty and clears sets it to null.
	 */
	public static ObjectList items;

	/**
	 * Ticks left of the refresh animation: command 1 sets it to 40 and tick counts it down, and
	 * while it is above zero paint shows the spinner and handleClick will not start another
	 * refresh.
	 */
	private static int flashTimer;
	
	private Widget actionButton;
	private Widget scrollButton;

	static {
		Static.regClass(119);
		cinitclone();
	}

	public static void cinitclone() {
		items = new ObjectList();
		flashTimer = 0;
	}

	public ItemListTab(String effects, byte v) {
		super(effects, (byte) 4);
	}

	public final void setLayout(int cx, int cy, int cw, int ch, int px, int py) {
		x = cx;
		y = cy;
		width = cw;
		height = ch;
		border = px;
		gap = py;
		rowHeight = 48;

		// The scroll limit is computed once here from the current item count: 5 items in a
		// 200-pixel view give 5 * 48 - 200 = 40.
		scroller = new SmoothScroller(cx, cy, cw, ch, rowHeight, 0, items.size() * rowHeight - height, true);

		actionButton = new Widget(Strings.selectLabel, 0, this);
		scrollButton = new Widget(Strings.refreshLabel, 1, this);

		// On devices without a pointer, select and refresh are bound to the soft keys.
		if (!MainGameCanvas.hasPointer) {
			leftButton = actionButton;
			rightButton = scrollButton;
		}

		focusButton = actionButton;
	}

	public final void reset() {
		flashTimer = 0;
	}

	public final void handleCommand(int cmd, int arg) {
		switch (cmd) {

		case 0:
			// The range check keeps a selection left over from a longer list from reaching
			// items.get.
			if (selectedIndex >= 0 && selectedIndex < items.size()) {
				ChatMessage d = (ChatMessage)items.get(selectedIndex);

				MainGameCanvas.setOverlayScene(new ItemEffect(d));
			}

			break;

		case 1:
			NetworkSender.getInstance().sendRequest((byte) 2);
			flashTimer = 40;

			break;

		}
	}

	public final void paint(Graphics2 gg1) {
		int y0, x0, y1, x1;
		ChatMessage d;

		gg1.fillRect(x - border, y - 2, width + (border << 1), height + 2);
		
		gg1.translate(0, -scroller.displayed);
		
		int last = -1;

		if (items != null) {
			last = items.size() - 1;
		}

		// The spinner frame advances every 6 canvas frames and wraps at the animation's frame
		// count.
		if (flashTimer > 0) {
			MessageDialog.frameAnim.draw((MainGameCanvas.frameCounter / 6) % MessageDialog.frameAnim.count, 
				x + width / 2, y + height / 2, 0, 3, gg1);
			return;
		}

		for (int i = 0; i <= last; i++) {
			y0 = y + i * rowHeight;
			x0 = x - 2;
			x1 = width + 4;
			y1 = y0;

			d = (ChatMessage)items.get(i);
			
			if (d == null) {
				continue;
			}
			
			// Each entry gets a 40-pixel panel in its 48-pixel slot, leaving an 8-pixel gap; the
			// text columns start 45 pixels in, to the right of the sprite.
			PacketHandlerBase.drawPanel(gg1, x0, y1, x1 - 1, 40, (byte) 1, 3);
			PacketHandlerBase.drawPanel(gg1, x0 + 45, y1 + 2, x1 - 42 - 10, 14, (byte) 1, 1);
			Fonts.headerFont.drawText(gg1, d.title, x0 + 45 + (x1 - 52) / 2, y1 + 2 + 1, 2);
			
			Fonts.textFont.drawText(gg1, d.name, x0 + 45 + (x1 - 52) / 2, y1 + 22, 2);

			gg1.drawImage(PacketHandlerBase.panelFrame,
				x0 + 4 + 16, y0 + 4 + 16, 3);
			Actor.draw(gg1, d.sprite, d.spriteFrame, d.spriteIndex, x0 + 2 + 16, y0 + 54, 0);
			PacketHandlerBase.iconSet.draw(d.iconId, x0 + 45 + (x1 - 52) / 10, y1 + 22 + 6, 0, 3, gg1);
			gg1.drawImage(PacketHandlerBase.shadow, x0 + 45 + ((x1 - 52) / 5 << 2) + 5, y1 + 22 - 5, 0);
			
			Fonts.textFont.drawText(gg1, d.amount + "", x0 + 45 + ((x1 - 52) / 5 << 2) + 18, y1 + 22 + 2, 2);
		}

		super.paint(gg1);
	}

	public final void tick() {
		scroller.step();
		
		if (flashTimer > 0) {
			flashTimer--;
		}
	}

	public final void handleInput() {
		int t = selectedIndex;

		if (MainGameCanvas.keyHeldFlags[2]) {
			MainGameCanvas.clearKeyFlagB(2);
			if (selectedIndex > 0) {
				selectedIndex--;
			}

		} else if (MainGameCanvas.keyHeldFlags[8]) {
			MainGameCanvas.clearKeyFlagB(8);
			if (selectedIndex < items.size() - 1) {
				selectedIndex++;
			}
		}

		if (t != selectedIndex) {
			// Scrolls so the new selection sits a quarter of the view below the top: index 3 in a
			// 200-pixel view gives 3 * 48 - 50 = 94.
			int scroll = selectedIndex * rowHeight - height / 4;
			scroller.setOffset(scroll);
		} 

		super.handleInput();
		updateLayout();
	}

	public final void handleClick() {
		int i;

		scroller.updateX();

		if (MainGameCanvas.pointerDragged && items.size() > 0 &&
				MainGameCanvas.isPointerInArea(x, y, width, height)) {
			MainGameCanvas.pointerDragged = false;
			// Converts the pointer position to a row in content space: 130 pixels below y with
			// displayed 0 gives row 130 / 48 = 2.
			i = (MainGameCanvas.pointerY - y + scroller.displayed) / rowHeight;

			if (i >= 0 && i < items.size()) {
				selectedIndex = i;
				actionButton.activate();
			}
		}

		// A press while the list is pulled more than one row above its top (displayed below -48)
		// triggers refresh, unless the animation is still running.
		if (MainGameCanvas.pointerPressed && scroller.displayed < -rowHeight && flashTimer <= 0) {
			scrollButton.activate();
			
			MainGameCanvas.pointerPressed = false;
		}
	}
	
	public static void clears() {
		items = null;
		flashTimer = 0;
	}
}
