/*
 * Shows a small popup with two sliders and a two-way toggle, all held in static fields, so their
 * values persist across openings until clearStatics runs. Each frame, update grows the box width
 * and routes input: keys go through handleInput and taps through updateButtons. Once the close
 * button fires, handleAction marks the box dismissed, and from then on update only shrinks it.
 * paint clips its content to the animated width, so rows appear as the box widens. The field spare
 * is the highlighted row: 0 and 1 pick a slider and 2 picks the toggle, and adjustValue reads it
 * to decide what a left or right press changes.
 */
package game6;

public final class SettingsPanel extends PopupDialog {
	/**
	 * Key input moves the slider values in steps of 10 within 0..90. choice is 0 or 1 and places
	 * the coin marker over one of the two icons.
	 */
	public static int secondValue;
	public static int firstValue;
	public static int choice;
	static {
		// Registers under id 67, then sets the starting values 30, 30 and 0.
		Static.regClass(67);
		SettingsPanel.initStatics();
	}
	public static void initStatics() {
		SettingsPanel.secondValue = 30;
		SettingsPanel.firstValue = 30;
		SettingsPanel.choice = 0;
	}
	@Override
	public final void handleAction(final int action, final int param) {
		switch (action) {
		// Action 4 comes from the close button built in init. Besides dismissing the box, it
		// re-enables trading and clears the session's pending panel and owner.
		case 4: {
			Player.canTrade = true;
			this.dismissed = true;
			GameScreen.session.pendingPanel = null;
			GameScreen.session.pendingOwner = null;
			Cursor.resetCursor();
			break;
		}
		}
	}
	@Override
	public final void init() {
		this.font = Fonts.smallFont;
		this.reset();
		this.buttons = new ObjectList();
		final Widget2 closeButton = new Widget2(Strings.closeLabel, 4, this);
		this.buttons.add(closeButton);
		this.currentFocus = closeButton;
		this.boxWidth = 160;
		this.maxWidth = this.boxWidth;
		// The box starts 5 wide, and growWidth in update widens it each frame toward maxWidth;
		// paint draws the frame at this width.
		this.currentWidth = 5;
		this.lineHeight = 28;
		this.boxHeight = 160;
		// Centred on screen, then lifted 5 pixels.
		this.left = Config2.centerX - this.boxWidth / 2;
		this.top = Config2.centerY - this.boxHeight / 2 - 5;
		this.layoutButtons(-2, false);
	}
	@Override
	public final void paint(final GameGraphics g) {
		MainCanvas.drawLayers(g);
		int y = this.top;
		final int textX = this.left + 30;
		this.drawFrame(g, Config2.centerX - this.currentWidth / 2, y, this.currentWidth, this.boxHeight, 0);
		// Clipping to the animated width hides content outside the frame while the box opens or
		// closes.
		g.setClip(Config2.centerX - this.currentWidth / 2, 0, this.currentWidth, Config2.screenHeight);
		y += 12;
		g.setColor(-805042);
		g.fillRoundRect(this.left + 10, y, this.boxWidth - 20, 16, 4, 4);
		y += 3;
		PacketHandler2.drawTitle(g, Strings.headerTitle, this.left + this.boxWidth / 2, y, 2, 6, 5);
		int contentY = y + this.lineHeight;
		// Draws a highlight band over the row in spare, one lineHeight per row. It appears only in
		// pointer mode, which is also the only mode in which update reads keys.
		if (MainCanvas.isPointerMode()) {
			g.setColor(-2458);
			g.fillRect(textX - this.lineHeight / 2 + this.margin / 2, contentY - this.lineHeight / 4 - 1 + this.spare * this.lineHeight, 100 + this.lineHeight - this.margin / 2, this.lineHeight);
		}
		g.drawRegion(Hud.hudImage, 0, 0, 10, 10, 0, textX + 4, contentY + 6, 3);
		Hud.drawBar(g, (byte)1, SettingsPanel.firstValue * 10, 100, textX + 10, contentY, 0, 12, 90, 1, false, 0, false, 0);
		contentY += this.lineHeight;
		g.drawRegion(Hud.hudImage, 0, 10, 10, 10, 0, textX + 4, contentY + 6, 3);
		Hud.drawBar(g, (byte)2, SettingsPanel.secondValue * 10, 100, textX + 10, contentY, 0, 12, 90, 1, false, 0, false, 0);
		contentY += this.lineHeight;
		Fonts.titleFont.drawText(g, Strings.hintText, textX, contentY, 0);
		// The marker sits 30 pixels further right per choice step, so choice 0 lands on the icon
		// at textX + 55 and choice 1 on the icon at textX + 85.
		g.drawImage(PacketHandler2.coinImage, textX + 55 + 30 * SettingsPanel.choice, contentY + 6, 3);
		// The sprite sheet is shared through PopupDialog and loaded on first use; on the frame
		// that loads it, the two icons are not drawn.
		if (PopupDialog.sprite == null) {
			PopupDialog.sprite = new SpriteSheet(SpriteImage.loadResource("/interface/automphp.png"), 20, 20);
		} else {
			PopupDialog.sprite.drawFrame(0, textX + 55, contentY + 6, 0, 3, g);
			PopupDialog.sprite.drawFrame(1, textX + 85, contentY + 6, 0, 3, g);
		}
		this.drawTip(g);
		if (this.buttons != null) {
			for (int i = 0; i < this.buttons.size(); ++i) {
				final Widget2 button = (Widget2)this.buttons.get(i);
				button.render(g, button.posX, button.posY);
			}
		}
	}
	@Override
	public final void update() {
		this.tickTip();
		// Once dismissed, only the closing animation runs and no input is read.
		if (this.dismissed) {
			this.shrinkWidth();
			return;
		}
		this.growWidth();
		if (MainCanvas.isPointerMode()) {
			this.handleInput();
		}
		this.updateButtons();
	}
	public final void handleInput() {
		// Groups 1 and 3 move the highlighted row within 0..2, and groups 0 and 2 change the value
		// on that row. Each group is released after handling, so one press acts once.
		if (MainCanvas.isGroupPressed(1)) {
			if (this.spare > 0) {
				--this.spare;
			}
			MainCanvas.releaseGroup(1);
		} else if (MainCanvas.isGroupPressed(3)) {
			if (this.spare < 2) {
				++this.spare;
			}
			MainCanvas.releaseGroup(3);
		} else if (MainCanvas.isGroupPressed(0)) {
			this.adjustValue(-1);
			MainCanvas.releaseGroup(0);
		} else if (MainCanvas.isGroupPressed(2)) {
			this.adjustValue(1);
			MainCanvas.releaseGroup(2);
		} else if (MainCanvas.heldKeys[5]) {
			MainCanvas.releaseKeyGroup(5);
			// Key 5 activates the focused button, after checking that selectedIndex lies inside
			// the button list.
			if (this.buttons != null && this.selectedIndex < this.buttons.size()) {
				((Widget2)this.buttons.get(this.selectedIndex)).activate();
			}
		}
		this.refreshSelection();
	}
	/**
	 * Sliders move 10 per step and are held to 0..90; for example, 90 plus 10 gives 100, which is
	 * reset to 90. The toggle ignores the sign of delta, so any step flips choice between 0 and 1.
	 */
	private void adjustValue(final int delta) {
		if (this.spare == 0) {
			SettingsPanel.firstValue += delta * 10;
			if (SettingsPanel.firstValue > 90) {
				SettingsPanel.firstValue = 90;
			}
			if (SettingsPanel.firstValue < 0) {
				SettingsPanel.firstValue = 0;
			}
			this.showTip(new StringBuffer().append(Strings.settingLabels[0]).append(SettingsPanel.firstValue).append("%").toString());
		} else if (this.spare == 1) {
			SettingsPanel.secondValue += delta * 10;
			if (SettingsPanel.secondValue > 90) {
				SettingsPanel.secondValue = 90;
			}
			if (SettingsPanel.secondValue < 0) {
				SettingsPanel.secondValue = 0;
			}
			this.showTip(new StringBuffer().append(Strings.settingLabels[1]).append(SettingsPanel.secondValue).append("%").toString());
		} else if (this.spare == 2) {
			++SettingsPanel.choice;
			if (SettingsPanel.choice > 1) {
				SettingsPanel.choice = 0;
			}
			this.showTip(Strings.settingLabels[2 + SettingsPanel.choice]);
		}
	}
	@Override
	public final void updateButtons() {
		int y = this.top;
		final int textX = this.left + 30;
		// Uses the same row geometry as paint: the title offset plus one row, raised by a quarter
		// row so the touch box covers the drawn bar.
		y += 15 + this.lineHeight - this.lineHeight / 4;
		if (MainCanvas.isTouchInRect(textX + 10, y, 90, this.lineHeight)) {
			if (MainCanvas.pointerReleased || MainCanvas.pointerLongPress) {
				// Turns the touch x into a value at 9 pixels per step of 10, with 5 pixels of
				// slack. A touch 40 pixels into the bar gives relX 45, then 45 / 9 = 5, so the
				// value is 50; clampIndex bounds it by 90.
				final int relX = MainCanvas.pointerX - (textX + 10) + 5;
				SettingsPanel.firstValue = PacketHandler2.clampIndex(relX / 9 * 10, 90, false);
				this.showTip(new StringBuffer().append(Strings.settingLabels[0]).append(SettingsPanel.firstValue).append("%").toString());
			}
		} else if (MainCanvas.isTouchInRect(textX + 10, y + this.lineHeight, 90, this.lineHeight)) {
			if (MainCanvas.pointerReleased || MainCanvas.pointerLongPress) {
				final int relX = MainCanvas.pointerX - (textX + 10) + 5;
				SettingsPanel.secondValue = PacketHandler2.clampIndex(relX / 9 * 10, 90, false);
				this.showTip(new StringBuffer().append(Strings.settingLabels[1]).append(SettingsPanel.secondValue).append("%").toString());
			}
		} else if (MainCanvas.isPointInRect(textX + 55 - 15, y + (this.lineHeight << 1), 60, this.lineHeight) && MainCanvas.pointerDragged) {
			if (MainCanvas.pointerX < textX + 55 + 15) {
				SettingsPanel.choice = 0;
			} else {
				SettingsPanel.choice = 1;
			}
			MainCanvas.pointerDragged = false;
			this.showTip(Strings.settingLabels[2 + SettingsPanel.choice]);
		}
		super.updateButtons();
	}
	/**
	 * Zeroes all three values, whereas initStatics restores 30, 30 and 0.
	 */
	public static void clearStatics() {
		SettingsPanel.secondValue = 0;
		SettingsPanel.firstValue = 0;
		SettingsPanel.choice = 0;
	}
	
}
