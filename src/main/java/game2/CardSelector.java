/*
 * Full-screen pager over a list of BagSlot cards, drawn on top of its parent screen. The index
 * field picks the visible card. Left/right keys, or taps on the left or right half of the screen,
 * step it and stop at both ends, and the frame's arrow style follows the position. Its one button
 * sends action -1, which has the parent open the parent's parent.
 */
package game2;

public final class CardSelector extends NavScreen
{
	public static CardSelector current;
	private Widget okButton;
	private int panelX;
	private int panelY;
	private int panelW;
	private int panelH;
	private int index;
	private ObjectList cards = new ObjectList();

	static {
		Static.regClass(2);
		cinitclone();
	}

	public CardSelector() {
	}

	/**
	 * Sizes the panel to the card image, centres it on screen and makes the placed button the
	 * floating command.
	 */
	public CardSelector(final ObjectList items, final byte prev, final byte next) {
		this.cards = items;
		this.panelW = Images.cardWidth;
		this.panelH = Images.cardHeight;
		this.panelX = Screen.centerX - this.panelW / 2;
		this.panelY = Screen.centerY - this.panelH / 2;
		this.okButton = new Widget(Strings.useLabel, -1, this);
		this.okButton = Images.placeButton(this.okButton, 2);
		this.floatingButton = this.okButton;
	}

	@Override
	public final void onAction(final int command, final int context) {
		switch (command) {
			case -1: {
				if (this.parentScreen != null) {
					this.parentScreen.openChild(this.parentScreen.parentScreen);
					break;
				}
				break;
			}
		}
	}

	@Override
	public final void draw(final Painter g) {
		if (this.parentScreen != null) {
			this.parentScreen.draw(g);
		}
		MainCanvas.resetClip(g);
		// which paging arrows the frame shows
		int arrows = 2;
		// Arrows are 3 for a single card, 1 on the first card, 0 on the last and 2 in between; an
		// empty list also gets 1, and then no card is drawn.
		if (this.cards.size() == 1) {
			arrows = 3;
		}
		else if (this.index == 0) {
			arrows = 1;
		}
		else if (this.index == this.cards.size() - 1) {
			arrows = 0;
		}
		Images.drawCardFrame(g, this.panelX, this.panelY, this.panelW, this.panelH, arrows);
		if (this.index >= 0 && this.index < this.cards.size()) {
			drawCard(g, (BagSlot)this.cards.get(this.index), this.panelX, this.panelY, this.panelW);
		}
		super.drawCommands(g);
	}

	/**
	 * Draws the name at top+102 and, only when the slot has an avatar, the avatar at top+80 with
	 * its level at top+130, all centred on left+w/2.
	 */
	public static void drawCard(final Painter g, final BagSlot item, final int left, final int top, final int w) {
		if (item == null) {
			return;
		}
		Images.drawText(g, item.name, left + w / 2, top + 102, 2, 0, 8);
		if (item.avatar == null) {
			return;
		}
		item.avatar.draw(g, left + w / 2, top + 80, false);
		TextRenderer.drawValue(g, item.avatar.level, left + w / 2 + 4, top + 130);
	}

	@Override
	public final void tick() {
		if (this.parentScreen != null) {
			this.parentScreen.tick();
		}
		super.tick();
	}

	@Override
	public final void handleInput() {
		if (MainCanvas.isKeyPressed(0)) {
			if (this.index > 0) {
				--this.index;
			}
			// Clearing the key consumes the press so it is handled once.
			MainCanvas.clearKey(0);
		}
		else if (MainCanvas.isKeyPressed(2)) {
			if (this.index < this.cards.size() - 1) {
				++this.index;
			}
			MainCanvas.clearKey(2);
		}
		super.handleInput();
	}

	@Override
	public final void handleTouch() {
		super.handleTouch();
		if (MainCanvas.tapped && MainCanvas.isPointerInRect(0, 0, Screen.centerX, Screen.height)) {
			// Consuming the tap keeps the right-half test below from also firing for the same tap.
			MainCanvas.tapped = false;
			if (this.index > 0) {
				--this.index;
			}
		}
		if (MainCanvas.tapped && MainCanvas.isPointerInRect(Screen.centerX, 0, Screen.centerX, Screen.height)) {
			MainCanvas.tapped = false;
			if (this.index < this.cards.size() - 1) {
				++this.index;
			}
		}
	}

	public static void cinitclone() {
	}

	public static void clears() {
		current = null;
	}
}
