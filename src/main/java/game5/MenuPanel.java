/*
 * Shows a centred dialog for one inventory item with at most one action button, chosen from the
 * panel kind and the item's train and upgrade states, followed by a cancel button. The constructor
 * builds the button list and fixes where the item's figure is drawn. drawScreen paints the parent
 * screen underneath, then the frame, the buttons and the figure. onCommand takes the ids given to
 * the buttons, sends the matching network request and usually returns to the game screen. Touch-UI
 * skill slots move the index in selected, and key 5 fires that button.
 */
package game5;

public final class MenuPanel extends ItemRowLayout {
	private InventoryItem item;
	public static MenuPanel instance;
	private MenuItem exitButton;
	private MenuItem infoButton;
	private MenuItem useButton;
	private MenuItem trainButton;
	private MenuItem upgradeButton;

	/**
	 * Holds the action button, if there is one, at index 0 and cancel last; selected indexes into
	 * this list when a key fires a button.
	 */
	private ObjectList2 buttons;
	private int selected;

	private int textY;

	static {
		Static.regClass(79);
		cinitclone();
	}

	public MenuPanel(byte kind, InventoryItem item) {
		super(kind);
		this.buttons = new ObjectList2();
		this.item = item;
		width = View.dialogWidth;
		height = View.dialogHeight;
		left = (Screen.screenWidth - width) / 2;
		top = (Screen.screenHeight - height) / 2;
		selected = 0;
		exitButton = new MenuItem(Strings.cancelLabel, -1, this);
		infoButton = new MenuItem(Strings.infoLabel, 0, this);
		useButton = new MenuItem(Strings.useLabel, 1, this);
		trainButton = new MenuItem(Strings.trainLabel, 2, this);
		upgradeButton = new MenuItem(Strings.upgradeLabel, 3, this);
		buttons.clear();
		// Earlier branches win. Kind 5 with trainState 0 gets use even when upgradeState is 1, and
		// any other combination leaves only cancel.
		if (kind == 1) {
			buttons.add(infoButton);
		} else if ((kind == 4 || kind == 5) && item.trainState == 0) {
			buttons.add(useButton);
		} else if (kind == 4 && item.trainState == 1) {
			buttons.add(trainButton);
		} else if (kind == 5 && item.upgradeState == 1) {
			buttons.add(upgradeButton);
		}

		buttons.add(exitButton);
		layoutChildren(buttons);
		MenuPanel panel=this;
    	// The figure is measured first if it has not been measured yet. textY centres the figure
    	// between 7/31 and 3/5 of the height; for example, height 155 gives 35 + 29 +
    	// figureHeight/2 - 7.
    	if (panel.item.actor.figureHeight == 0) {
    		panel.item.actor.refreshFigure();
        }
    	panel.textY = panel.height * 7 / 31 + (panel.height * 3 / 5 - panel.height * 7 / 31) / 2 + panel.item.actor.figureHeight / 2 - 7;
    	if (panel.item.actor.figureHeight > 52) {
    		panel.textY -= 3;
    	}

	}

	/**
	 * itemId is the id each MenuItem was built with: -1 cancel, 0 info, 1 use, 2 train, 3 upgrade.
	 * Cancel goes back to the item list, and info, use and train send their request and then show
	 * the game screen. Upgrade sends opcode 5 with the item id and 3, with no screen change.
	 */
	public final void onCommand(int itemId, int extra) {
		switch (itemId) {
			case -1: {
				ItemListScreen.instance.enter(GameScreen.gameScreen);
				return;
			}
			case 0: {
				Network.getInstance().sendItemAction((byte) 2, (short) this.item.id);
				GameScreen.gameScreen.show();
				return;
			}
			case 1: {
				// Use and train pass the panel kind as the opcode and differ only in the last
				// byte.
				Network.getInstance().sendItemCommand(this.kind, (short) this.item.id, (byte) 1);
				GameScreen.gameScreen.show();
				return;
			}
			case 2: {
				Network.getInstance().sendItemCommand(this.kind, (short) this.item.id, (byte) 2);
				GameScreen.gameScreen.show();
				return;
			}
			case 3: {
				Network camera = Network.getInstance();
				byte opcode = 5;
				short rate = (short) this.item.id;
				byte count = 3;
				camera.sendItemCommand(opcode, rate, count);
			}
			default: {
				return;
			}
		}
	}

	/**
	 * Draws the parent first so the dialog sits over the previous screen. Pointer devices get a
	 * single banner image, and other devices get a frame built from parts.
	 */
	public final void drawScreen(Painter painter) {
		if (parent != null) {
			parent.drawScreen(painter);
		}

		GameScreen.resetClip(painter);
		int x1 = this.left;
		int y1 = this.top;
		int x=x1;
	    int y=y1;
	    Painter painter2 = painter;
	    ItemRowLayout panel = this;
	    if (GameScreen.hasPointerEvents) {
	    	painter2.drawImage(View.bannerImage, x, y, 0);
	    } else {
	    	View.drawBox(painter2, x, y, panel.width, panel.height);
	        // Everything up to the matching translate(-x, -y) is in panel-local coordinates;
	        // leaving out the undo would shift all later drawing.
	        painter2.translate(x, y);
	    	painter2.drawImage(View.titleImage, panel.width / 2, (panel.height << 2) / 31, 3);
	        // Each box is filled in the first colour, then refilled one pixel in and two pixels
	        // shorter in the second colour, which leaves a border.
	        painter2.setColor(-3757444);
	        painter2.fillRect(15, panel.height * 7 / 31, panel.width - 30, 52);
	        painter2.fillRect(15, 100, panel.width - 32, 16);
	        painter2.setColor(-5995930);
	        painter2.fillRect(16, panel.height * 7 / 31 + 1, panel.width - 30, 50);
	        painter2.fillRect(16, 101, panel.width - 32, 14);
	        painter2.drawImage(View.dialogParts[13], panel.width / 2, 94, 3);
	        painter2.drawImage(View.dialogParts[14], 23, 130, 3);
	        painter2.drawImage(View.dialogParts[16], 7, 93, 0);
	        painter2.drawRegion(View.dialogParts[16], 0, 0, 6, 46, 2, panel.width - 13, 93, 0);
	        painter2.drawImage(View.dialogParts[15], 102, 145, 3);
	        painter2.drawImage(View.dialogParts[17], 48, 144, 3);
	        painter2.translate(-x, -y);
	    }

		int itemIndex;
		MenuItem button;
		if (buttons != null) {
			for (itemIndex = 0; itemIndex < buttons.size(); itemIndex++) {
				button = (MenuItem) buttons.get(itemIndex);
				button.render(painter, button.x, button.y);
			}
		}

		int x2 = this.left;
	    int y2 = this.top;
	    int w=this.width;
	    x1=x2;
	    y1=y2;
	    painter2 = painter;
	    MenuPanel menuPanel = this;
		// The preview is centred horizontally at textY, and the title and name sit at fixed local
		// heights 103 and 128.
		if(item!=null){
			if(menuPanel.item.actor!=null){
				painter2.translate(x1, y1);
			    menuPanel.item.actor.drawPreview(painter2, w / 2, menuPanel.textY, false);
			    View.drawPortrait(painter2, menuPanel.item.actor.title, w / 2, 103, 2, 0, 8);
			    DamageNumbers.drawText(painter2, menuPanel.item.actor.name, w / 2 + 4, 128);
			    painter2.translate(-x1, -y1);
			}
		}
	}

	/**
	 * Ticks the parent first so the screen underneath keeps updating while the dialog is open.
	 */
	public final void tickScreen() {
		if (parent != null) {
			parent.tickScreen();
		}

		super.tickScreen();
	}

	public final void handleInput() {
		if (buttons != null) {
			int itemCount = buttons.size();
			// On touch UI, a held skill slot 0 moves the selection back and slot 2 moves it
			// forward. The slot is released after it is read.
			if (GameScreen.isTouchUi() && itemCount > 0) {
				int oldSelected = selected;
				if (GameScreen.isSkillSlotHeld(0)) {
					selected--;
					GameScreen.releaseSkillSlot(0);
				} else if (GameScreen.isSkillSlotHeld(2)) {
					selected++;
					GameScreen.releaseSkillSlot(2);
				}

				// Hover flags are rewritten only when the clamped index changed, and only the
				// selected button is left hovered.
				selected = View.clamp(selected, itemCount - 1, false);
				if (oldSelected != selected && GameScreen.isTouchUi()) {
					for (int itemIndex = 0; itemIndex < itemCount; itemIndex++) {
						MenuItem item = (MenuItem) buttons.get(itemIndex);
						if (itemIndex == selected) {
							item.hovered = true;
                        } else {
                            item.hovered = false;
                        }
					}
				}
			}
		}

		// The bounds check skips activation when selected is past the end of the list.
		if (GameScreen.keyHeld[5]) {
			GameScreen.clearSecondaryFlag(5);
			if (buttons != null && this.selected < buttons.size()) {
				((MenuItem) buttons.get(this.selected)).activate();
			}
		}

		updateFocus();
	}

	public final void handleTouch() {
		super.handleTouch();
		int itemIndex;
		if (buttons != null) {
			for (itemIndex = 0; itemIndex < buttons.size(); itemIndex++) {
				((MenuItem) buttons.get(itemIndex)).handleClick();
			}
		}

	}

	public static void cinitclone() {
	}
	public static void clears() {
		instance=null;
	}
}
