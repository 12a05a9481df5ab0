/*
 * Shows one item in a centred 160 by 120 panel with a title strip, a boxed item summary and a row
 * holding a single close widget created with action -1. The constructor wraps the item's name and
 * level into its summary text before anything is drawn. draw paints any parent panel first and
 * then the dialog over it. onKey reopens the shop screen when action -1 arrives, and handleKeys
 * moves a hover selection across the buttons in touch layout and activates the selected button on
 * held key 5.
 */
package game4;

/** Item info dialog with a single close button. */
public final class InfoDialog extends ButtonBar
{
	public static InfoDialog instance;
	private Player2 item;
	private Widget button;
	private ObjectList buttons;
	private int selectedIndex;

	static {
		Static.regClass(95);
		cinitclone();
	}

	public InfoDialog(byte mode, Player2 item) {
		super(mode);
		this.buttons = new ObjectList();
		this.item = item;
		this.width = 160;
		this.height = 120;
		// Centred on the screen: with width 160, left is Screen.centerX - 80 and top is
		// Screen.centerY - 60.
		this.left = Screen.centerX - this.width / 2;
		this.top = Screen.centerY - this.height / 2;
		this.selectedIndex = 0;
		// The -1 passed here is the action that onKey reacts to by opening the shop screen.
		this.button = new Widget(Strings.closeLabel, -1, this);
		this.buttons.add(this.button);
		this.layoutRow(0, this.buttons);
		// The wrap width is 160 - 20 - 32 - 15 = 93 pixels, and the result overwrites the
		// summary's text for as long as the item is shown.
		item.summary.text = Assets.wrapFont.wrap(
				new StringBuffer(String.valueOf(item.summary.name)).append(" ").append(item.summary.level)
						.toString(),
				this.width - 20 - 32 - 15);
	}

	public final void onKey(int action, int arg) {
		switch (action) {
		case -1:
			ShopScreen.instance.open(MainCanvas.playerData);
		default:
		}
	}

	public final void draw(ScreenGraphics graphics) {
		if (this.parentPanel != null) {
			// The parent is painted first so this dialog is drawn over it.
			this.parentPanel.draw(graphics);
		}

		ScreenGraphics canvas = graphics;
		InfoDialog dialog = this;
		MainCanvas.clipScreen(graphics);
		dialog.drawPanel(canvas, dialog.left, dialog.top, dialog.width, dialog.height, 0);
		canvas.setColor(-805042);
		canvas.fillRoundRect(dialog.left + 10, dialog.top + 16, dialog.width - 20, 16, 4, 4);
		Draw.drawText(canvas, Strings.detailsTitle, dialog.left + dialog.width / 2, dialog.top + 18, 2, 6,
				5);
		Draw.drawBox(canvas, dialog.left + 10, dialog.top + 40, dialog.width - 20, 32, (byte) 0, 4);
		if (dialog.item != null) {
			MainCanvas.clipScreen(canvas);
			dialog.item.summary.draw(canvas, dialog.left + 10, dialog.top + 40);
		}

		MainCanvas.clipScreen(graphics);
		if (this.buttons != null) {
			for (int index = 0; index < this.buttons.size(); ++index) {
				Widget entry = (Widget) this.buttons.get(index);
				entry.draw(graphics, entry.posX, entry.posY);
			}

		}
	}

	public final void handleInput() {
		super.handleInput();
		if (this.buttons != null) {
			for (int index = 0; index < this.buttons.size(); ++index) {
				Widget entry = (Widget) this.buttons.get(index);
				entry.handleInput();
			}

		}
	}

	public final void handleKeys() {
		int index;
		if (this.buttons != null) {
			int count = this.buttons.size();
			if (MainCanvas.useTouchLayout() && count > 0) {
				int previous = this.selectedIndex;
				if (MainCanvas.isActionPressed(0)) {
					--this.selectedIndex;
					MainCanvas.releaseActionKeys(0);
				} else if (MainCanvas.isActionPressed(2)) {
					++this.selectedIndex;
					MainCanvas.releaseActionKeys(2);
				}

				// The index is clamped against count - 1 after each step, so pressing past either
				// end cannot select a button that does not exist.
				this.selectedIndex = Draw.clamp(this.selectedIndex, count - 1, false);
				// Hover flags are rewritten only when the index actually moved, so exactly one
				// button ends up hovered.
				if (previous != this.selectedIndex && MainCanvas.useTouchLayout()) {
					for (index = 0; index < count; ++index) {
						Widget entry = (Widget) this.buttons.get(index);
						entry.hovered = index == this.selectedIndex;
					}
				}
			}
		}

		if (MainCanvas.keyHeldFlags[5]) {
			// The held key is released before the button fires.
			MainCanvas.releaseKeyHeld(5);
			// The size check keeps a stale selectedIndex from reading past the end of the list.
			if (this.buttons != null && this.selectedIndex < this.buttons.size()) {
				index = this.selectedIndex;
				Widget selectedButton = (Widget) this.buttons.get(index);
				selectedButton.activate();
			}
		}

		this.updateLayout();
	}

	public final void tick() {
		super.tick();
		if (this.parentPanel != null) {
			this.parentPanel.tick();
		}

	}

	public static void cinitclone() {
	}

	public static void clears() {
		// Drops the static instance so a later open starts fresh.
		instance = null;
	}
}
