/*
 * A centred 160 by 150 popup draws a stack of sprites from bank 9000, each from one row of
 * spriteLayout. Every sprite is placed relative to a point at the horizontal centre and 140 pixels
 * below the top. setSpriteFlags picks the frame for each row and decides whether the last row is
 * drawn. initLayout must run first, since it creates the arrays that paint and setSpriteFlags use.
 * Buttons 0 and 1 send a selection index to the network, and the OK button closes the screen.
 */
package game5;

public final class ItemSlotPanel2 extends PopupDialog {
	private int[][] spriteLayout;
	private int[] spriteOffsets;
	private MenuItem rightButton;
	private MenuItem leftButton;
	private boolean hasData = false;

	public final void initLayout() {
		width = 160;
		height = 150;
		left = GameScreen.halfWidth - width / 2;
		top = GameScreen.halfHeight - height / 2 - MenuItem.defaultHeight / 2;

		// Each row: sprite id, frame count, x offset, y offset, anchor, then one more value
		spriteLayout = new int[][]{
			{50, 1, 0, -8, 33, -1}, {51, 2, 0, -103, 3, 0},
			{52, 2, -12, -74, 3, 0}, {53, 2, 4, -58, 3, 0},
			{54, 2, -30, -28, 3, 0}, {55, 2, 30, -28, 3, 0},
			{56, 2, 10, -83, 3, 1}, {57, 2, 22, -53, 3, 1},
			{58, 2, -19, -47, 3, 1}, {59, 2, 0, -25, 3, 1},
			{60, 2, -18, -8, 3, 2}, {61, 2, 21, -12, 3, 2},
			{62, 2, 0, -120, 3, 3}, {63, 3, 0, -8, 33, -1}
		};

		items.clear();
		// Every row starts at frame 0. Row 0 keeps frame 0 because setSpriteFlags writes from row
		// 1.
		spriteOffsets = new int[spriteLayout.length];

		rightButton = new MenuItem(Strings.rightButtonText, 0, this);
		leftButton = new MenuItem(Strings.leftButtonText, 1, this);
		okButton = new MenuItem(Strings.okButtonText, -1, this);

		// In low-graphics mode the buttons are placed on screen as items, with OK at the top-right
		// corner. Otherwise they are bound to soft keys and are not added to items.
		if (GameScreen.lowGraphics) {
			okButton.placeAt(left + width - 13, top + 13, TabPanel.panelImageA, "");
			items.add(okButton);
			if (leftButton != null) {
				leftButton.placeAt(left + width / 2 - MenuItem.defaultWidth / 2 - 2,
						top + height + MenuItem.defaultHeight, null, leftButton.label);
				items.add(leftButton);
			}
			if (rightButton != null) {
				rightButton.placeAt(left + width / 2 + MenuItem.defaultWidth / 2 + 2,
						top + height + MenuItem.defaultHeight, null, rightButton.label);
				items.add(rightButton);
			}
			centerButton = okButton;
			super.leftButton = leftButton;
			super.rightButton = rightButton;
		} else {
			rightSoftKey = rightButton;
			leftSoftKey = leftButton;
			centerSoftKey = okButton;
		}
	}

	public final void onCommand(int action, int args) {
		switch (action) {
			case 0:
				Network.getInstance().selectItem((byte) 0);
				return;
			case 1:
				Network.getInstance().selectItem((byte) 1);
				return;
			case -1:
				GameScreen.resetScreen();
				return;
			default:
				return;
		}
	}

	public final void paint(Painter g2d) {
		GameScreen.resetClip(g2d);

		int contentY = top + 140;
		int contentX = left + width / 2;

		drawFrame(g2d, left - 5, top, maxHeight + 10, height, maxHeight + 10);

		for (int row = 0; row < spriteLayout.length; row++) {
			SlotLayout sprite = AssetLoader.load(
					(short) spriteLayout[row][0],
					AssetLoader.bank9000, (short) 9000);

			// The last row is animated from slowFrame and drawn only once setSpriteFlags has
			// reported all flags as non-zero.
			if (row == spriteLayout.length - 1) {
				if (sprite != null && sprite.template != null && hasData) {
					// Each sprite image stacks its frames vertically, so a frame's height is
					// cellHeight divided by the row's frame count. For example, 40 over 2 frames
					// gives 20, and frame 1 starts at y = 20.
					int srcH = sprite.cellHeight / spriteLayout[row][1];
					g2d.drawRegion(sprite.template, 0,
							(GameScreen.slowFrame % spriteLayout[row][1]) * srcH,
							sprite.cellWidth, srcH, 0,
							contentX + spriteLayout[row][2],
							contentY + spriteLayout[row][3],
							spriteLayout[row][4]);
				}
			} else if (sprite != null && sprite.template != null) {
				int srcH = sprite.cellHeight / spriteLayout[row][1];
				g2d.drawRegion(sprite.template, 0,
						srcH * spriteOffsets[row],
						sprite.cellWidth, srcH, 0,
						contentX + spriteLayout[row][2],
						contentY + spriteLayout[row][3],
						spriteLayout[row][4]);
			}
		}

		GameScreen.resetClip(g2d);

		if (items != null) {
			for (int idx = 0; idx < items.size(); idx++) {
				MenuItem item = (MenuItem) items.get(idx);
				item.render(g2d, item.x, item.y);
			}
		}

		super.paintForeground(g2d);
	}

	public final void update() {
		super.update();
	}

	/**
	 * Null or empty data leaves both the frames and hasData unchanged.
	 */
	public final void setSpriteFlags(byte[] data) {
		if (data == null || data.length == 0) {
			return;
		}
		boolean allPresent = true;
		for (int i = 0; i < data.length; i++) {
			if (i + 1 < spriteOffsets.length) {
				// data[i] sets the frame of row i + 1. Bytes beyond the last row still count
				// toward hasData.
				spriteOffsets[i + 1] = data[i];
			}
			if (data[i] == 0) {
				allPresent = false;
			}
		}
		hasData = allPresent;
	}
}
