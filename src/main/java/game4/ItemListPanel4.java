/*
 * Lists Player2 entries as 48-pixel cards spaced 53 pixels apart, starting 55 pixels below the
 * top, under a header that shows a value. Each card carries its own action button, whose label and
 * code come from itemInfo.kind. The constructor narrows the panel outside touch mode, builds the
 * control row and one button per entry (rows shares indices with entries), and places the scroll
 * bar. Each frame, tick updates every entry and syncs the scroll bar from scroll, handleInput
 * routes pointer input to the touch buttons, the controls and the row buttons and maps list taps
 * to rows, and draw paints only rows near the visible band. onKey turns codes 7, 8 and 9 into an
 * item popup or an ActionSender send, then hands every action to the superclass. layoutScroll
 * builds the ScrollPhysics that draw, tick and handleInput read.
 */
package game4;

public final class ItemListPanel4 extends ListDialog
{
	public static ItemListPanel4 instance;
	/**
	 * Number printed in the header by drawTitle.
	 */
	private int value;
	private ObjectList rows;
	/**
	 * Sprite width of the first row button with a nonzero width; touch layout uses it to leave
	 * room for that button.
	 */
	private int firstRowKey;
	private ScrollBar scrollBar;
	/**
	 * Width the item info is centred on inside each card.
	 */
	private int labelWidth;

	static {
		Static.regClass(93);
		cinitclone();
	}

	public ItemListPanel4(ObjectList items, int value)
	{
		super((byte) 0, items, Strings.windowTitle, 200, 180);
		this.value = 0;
		this.rows = new ObjectList();
		this.firstRowKey = 0;
		this.scrollBar = new ScrollBar();
		this.labelWidth = 93;
		this.value = value;
		// Outside touch mode the width is capped at 160 and the panel re-centred; touch mode keeps
		// the 200 passed to the superclass.
		if (!MainCanvas.touchMode) {
			if (this.width > 160) {
				this.width = 160;
			}
			this.left = Screen.centerX - this.width / 2;
		}

		this.bottomY = 55;
		this.rowHeight = 53;
		// With a height of 180 this gives 180 - 55 - 10 = 115 pixels of list.
		this.listHeight = this.height - this.bottomY - 10;
		this.controls.clear();
		if (!MainCanvas.touchMode) {
			this.controls.add(this.confirmButton);
		}

		if (MainCanvas.touchMode) {
			// In touch mode the cancel button sits near the top-right corner at left + width - 16,
			// top + 24, instead of joining the control row.
			this.cancelButton.setLayout(this.left + 20 + this.width - 36, this.top + 16 + 8, Labels.sheetA,
					"");
		} else {
			this.controls.add(this.cancelButton);
		}

		// Action 7 with arg -1 makes onKey open the popup for the row that is already selected.
		this.optionButton.actionCode = 7;
		this.optionButton.actionArg = -1;

		for (int index = 0; index < this.entries.size(); ++index) {
			Player2 entry = (Player2) this.entries.get(index);
			Widget button;
			// Kind 0 gets a select button (code 7), kind 1 a disabled use button (code 8), and any
			// other kind a small equip button (code 9).
			if (entry.itemInfo.kind == 0) {
				button = new Widget(Strings.selectLabel, 7, index, this);
			} else if (entry.itemInfo.kind == 1) {
				button = new Widget(Strings.useLabel, 8, index, this);
				button.setDisabled();
			} else {
				button = new Widget(Strings.equipLabel, 9, index, this);
				button.setSmall();
			}

			// Buttons sit 150 pixels right of left and 28 pixels into their row; row 2 lands at
			// top + 55 + 106 + 28 = top + 189.
			button.setLayout(this.left + 150, this.top + this.bottomY + this.rowHeight * index + 28,
					Draw.buttonFont, button.label);
			this.rows.add(button);
			if (this.firstRowKey == 0) {
				this.firstRowKey = button.spriteWidth;
			}
		}

		this.layoutControls(this.controls);
		// The bar sits just inside the right edge, spans the list height minus pad and starts one
		// pixel above the list.
		this.scrollBar.setBounds(this.left + this.width - 20 + this.pad, this.top + this.bottomY - 1,
				this.listHeight - this.pad, -7967666);
	}

	/**
	 * Turns an existing row into the small equip button with code 9, the same as rows built for
	 * kinds other than 0 and 1.
	 */
	public final void setRowState(byte index) {
		Widget button = (Widget) this.rows.get(index);
		button.label = Strings.equipLabel;
		button.actionCode = 9;
		button.setSmall();
	}

	public final void onKey(int action, int arg) {
		Player2 entry;
		switch (action) {
		case 7:
			// An arg of -1 comes from the option button and keeps the current selection.
			if (arg != -1) {
				this.selectedRow = arg;
			}

			entry = (Player2) this.entries.get(this.selectedRow);
			ItemPopup.instance = new ItemPopup(this.hudPanel, entry);
			ItemPopup.instance.open(MainCanvas.playerData);
			break;
		case 8:
			// Codes 8 and 9 both send action 1 with the entry's index cut to a byte.
			this.selectedRow = arg;
			entry = (Player2) this.entries.get(this.selectedRow);
			ActionSender.getInstance().send((byte) 1, (byte) entry.index);
			break;
		case 9:
			this.selectedRow = arg;
			entry = (Player2) this.entries.get(this.selectedRow);
			ActionSender.getInstance().send((byte) 1, (byte) entry.index);
		}

		// Every action reaches the superclass after the cases above.
		super.onKey(action, arg);
	}

	/**
	 * With a row selected, opens the back overlay with only the option button, whose code 7 leads
	 * to the popup; with no entries it does nothing.
	 */
	public final void onSelect() {
		if (this.entries.size() != 0) {
			this.selected = (Player2) this.entries.get(this.selectedRow);
			if (this.selected != null) {
				ObjectList options = new ObjectList();
				options.add(this.optionButton);
				MainCanvas.backOverlay.showList(options, 2, Strings.detailsTitle);
			}
		}
	}

	public final void onCancel() {
		ObjectList options = new ObjectList();
		String heading = Strings.cancelTitle;
		if (this.entries.size() > 0) {
			this.selected = (Player2) this.entries.get(this.selectedRow);
			if (this.selected != null) {
				// Outside touch mode the selected row's own button is offered. With no entries the
				// overlay still opens, but with an empty list.
				if (!MainCanvas.touchMode) {
					options.add((Widget) this.rows.get(this.selectedRow));
				}

			}
		}

		MainCanvas.backOverlay.showList(options, 2, heading);
	}

	public final void draw(ScreenGraphics graphics) {
		if (this.parentPanel != null) {
			this.parentPanel.draw(graphics);
		}

		// Nothing is drawn while the lobby world is current.
		if (MainCanvas.currentWorld != MainCanvas.lobbyWorld) {
			MainCanvas.clipScreen(graphics);
			this.drawTitle(graphics);
			this.cancelButton.draw(graphics, this.cancelButton.posX, this.cancelButton.posY);
			int rowX = this.left + 20;
			int rowY = this.top + this.bottomY;
			this.drawFrame(graphics);
			// While open is set, a spinner replaces the rows; its frame advances once every 6
			// frames and wraps at the frame count.
			if (!this.open) {
				if (this.selectedRow >= 0) {
					this.drawRow(graphics, rowX, rowY - 1, this.width - 40);
				}

				for (int index = 0; index < this.entries.size(); ++index) {
					// A row is drawn only while it lies within one rowHeight of the visible band.
					// With offset 100, row 0 gives 53 - 100 + 53 = 6 from the band's top, which
					// passes, but row i with 53i - offset - 53 beyond listHeight is skipped.
					if (rowY - this.scroll.offset + this.rowHeight >= this.bottomY + this.top
							&& rowY - this.scroll.offset - this.rowHeight <= this.bottomY + this.listHeight
									+ this.top) {
						this.drawEntry(graphics, (Player2) this.entries.get(index), rowX, rowY, index,
								this.width - 40);
					}

					rowY += this.rowHeight;
				}
			} else {
				PopupDialog.spinner.drawFrame(MainCanvas.frameCounter / 6 % PopupDialog.spinner.frames,
						this.left + this.width / 2, rowY + this.rowHeight, 0, 3, graphics);
			}

			MainCanvas.clipScreen(graphics);
			// The bar is shown only when there is something to scroll.
			if (this.scroll.maxPosition > 0) {
				this.scrollBar.draw(graphics);
			}

			if (this.controls != null) {
				for (int index = 0; index < this.controls.size(); ++index) {
					Widget control = (Widget) this.controls.get(index);
					control.draw(graphics, control.posX, control.posY);
				}
			}

			if (this.touchRightButton != null) {
				this.touchRightButton.draw(graphics, this.touchRightButton.posX, this.touchRightButton.posY);
			}

		}
	}

	public final void drawEntry(ScreenGraphics graphics, Player2 entry, int x, int y, int index, int rowWidth) {
		if (entry != null) {
			// The card is 48 pixels tall, with an 11-pixel header strip inset by 2 pixels.
			graphics.setColor(-2573687);
			graphics.fillRect(x, y, rowWidth, 48);
			graphics.setColor(-5271191);
			graphics.fillRect(x + 2, y + 2, rowWidth - 4, 11);
			StringBuffer header = new StringBuffer(String.valueOf(Strings.levelLabel)).append(" ");
			String level = Hud.formatValue(entry.itemInfo.nameId);
			String separator = " ";
			String valueLabel = Strings.valueLabel;
			Draw.drawText(graphics, header.append(level).append(separator).append(valueLabel).toString(),
					x + rowWidth / 2, y + 2, 2, (byte) 5);
			if (MainCanvas.touchMode) {
				Widget rowButton = (Widget) this.rows.get(index);
				rowButton.drawFocus(graphics);
			}

			int offset;
			if (MainCanvas.touchMode) {
				// Centres the item info; touch mode also leaves room for the row button plus a
				// 5-pixel gap. Width 200 gives rowWidth 160, so (160 - 93 - 40 - 5) / 2 = 11 for a
				// 40-pixel button; non-touch width 160 gives (120 - 93) / 2 = 13.
				offset = (rowWidth - this.labelWidth - this.firstRowKey - 5) / 2;
			} else {
				offset = (rowWidth - this.labelWidth) / 2;
			}

			// A negative result, for cards too narrow to fit, falls back to the card's left edge.
			if (offset < 0) {
				offset = 0;
			}

			// The highlight is used only when the selected row's item area, 16 to 45 pixels into
			// the card after scrolling, lies wholly inside the list band minus pad. It is then
			// clipped to labelWidth + 1 by rowHeight, and the frame is repainted over it.
			if (this.selectedRow == index && y - this.scroll.offset + 16 > this.top + this.bottomY
					&& y - this.scroll.offset + 16 + 29 < this.top + this.bottomY + this.listHeight
							- this.pad) {
				graphics.setClip(x + offset, y, this.labelWidth + 1, this.rowHeight);
				entry.itemInfo.highlighted = true;
				entry.itemInfo.draw(graphics, x + offset, y + 2 + 14);
				this.drawFrame(graphics);
			} else {
				entry.itemInfo.highlighted = false;
				entry.itemInfo.draw(graphics, x + offset, y + 2 + 14);
			}

		}
	}

	public final void drawRow(ScreenGraphics graphics, int x, int y, int rowWidth) {
		graphics.setColor(-4840926);
		// The outline is offset by selectedRow whole rows from y and covers the 48-pixel card plus
		// a 1-pixel margin.
		graphics.drawRect(x - 1, y + this.selectedRow * this.rowHeight, rowWidth + 1, 49);
	}

	public final void drawTitle(ScreenGraphics graphics) {
		this.drawPanel(graphics, this.left, this.top, this.width, this.height, 0);
		graphics.setColor(-805042);
		graphics.fillRoundRect(this.left + 20, this.top + 16, this.width - 40, 16, 4, 4);
		Draw.drawText(graphics, this.title, this.left + this.width / 2, this.top + 18, 2, 6, 5);
		// The label ends 2 pixels left of centre and the formatted value starts 2 pixels right of
		// it.
		Draw.drawText(graphics, new StringBuffer(String.valueOf(Strings.valueLabel)).append(" :").toString(),
				this.left + this.width / 2 - 2, this.top + 37, 1, 1, 7);
		Assets.textFont.drawText(graphics, Hud.formatValue(this.value), this.left + this.width / 2 + 2,
				this.top + 38, 0);
	}

	public final void tick() {
		super.tick();

		for (int index = 0; index < this.entries.size(); ++index) {
			Player2 entry = (Player2) this.entries.get(index);
			entry.itemInfo.update();
		}

		// Keeps the bar's thumb in step with the scroll offset every tick.
		this.scrollBar.scrollTo(this.scroll.offset, this.scroll.maxPosition);
	}

	public final void handleInput() {
		// Scroll tracking runs first because the row positions below are computed from
		// scroll.offset.
		this.scroll.trackVertical();
		int index;
		if (MainCanvas.touchMode) {
			if (this.touchLeftButton != null) {
				if (this.touchLeftButton.hasPosition()) {
					this.touchLeftButton.handleInput();
				} else if (MainCanvas.isPointerInArea(0, Screen.bottomY - MainCanvas.tickLimit - 5,
						MainCanvas.buttonSize << 1, MainCanvas.tickLimit + 10)) {
					this.touchLeftButton.activate();
				}
			}

			if (this.touchRightButton != null) {
				if (this.touchRightButton.hasPosition()) {
					this.touchRightButton.handleInput();
				} else if (MainCanvas.isPointerInArea(Screen.rightX - (MainCanvas.buttonSize << 1),
						Screen.bottomY - MainCanvas.tickLimit - 5, MainCanvas.buttonSize << 1,
						MainCanvas.tickLimit + 10)) {
					this.touchRightButton.activate();
				}
			}

			if (this.touchCenterButton != null) {
				if (this.touchCenterButton.hasPosition()) {
					this.touchCenterButton.handleInput();
				} else if (MainCanvas.isPointerInArea(Screen.centerX - MainCanvas.buttonSize,
						Screen.bottomY - MainCanvas.tickLimit - 5, MainCanvas.buttonSize << 1,
						MainCanvas.tickLimit + 10)) {
					this.touchCenterButton.activate();
				}
			}
		}

		if (this.controls != null) {
			for (index = 0; index < this.controls.size(); ++index) {
				Widget control = (Widget) this.controls.get(index);
				control.handleInput();
			}
		}

		for (index = 0; index < this.rows.size(); ++index) {
			// Recomputes the constructor's button y with the current scroll offset subtracted, so
			// hits follow the scrolled cards.
			int rowY = this.top + this.bottomY + this.rowHeight * index + 28 - this.scroll.offset;
			Widget button = (Widget) this.rows.get(index);
			button.handleInputAt(this.left + 150, rowY);
		}

		if (MainCanvas.pointerDragged && this.entries.size() > 0
				&& MainCanvas.isPointerInRect(this.left, this.top + this.bottomY, this.width, this.listHeight)) {
			// The drag flag is cleared so one tap is handled only once.
			MainCanvas.pointerDragged = false;
			// Maps the pointer to a row: 30 pixels below the list top with offset 100 gives (30 +
			// 100) / 53 = 2.
			index = (MainCanvas.pointerY - (this.top + this.bottomY) + this.scroll.offset) / this.rowHeight;
			if (index >= 0 && index < this.entries.size()) {
				// first tap selects the row, a second tap on it opens it
				if (this.selectedRow != index) {
					this.selectedRow = index;
				} else {
					this.onSelect();
				}
			}
		}

	}

	public final void layoutScroll() {
		// Full content height minus the visible height plus 2; for example 4 entries and
		// listHeight 115 give 212 - 115 + 2 = 99. Fewer entries than fit yield a negative maximum.
		int maxScroll = this.entries.size() * this.rowHeight - this.listHeight + 2;
		this.scroll = new ScrollPhysics(this.left + 20, this.top + MainCanvas.tickLimit, this.width - 40,
				this.listHeight, 0, 0, maxScroll, true);
		// Starts with the selected row near mid-list: row 2 gives 3 * 53 - 57 = 102.
		this.scroll.setPosition((this.selectedRow + 1) * this.rowHeight - this.listHeight / 2);
	}

	public static void cinitclone() {
	}

	public static void clears() {
		instance = null;
	}
}
