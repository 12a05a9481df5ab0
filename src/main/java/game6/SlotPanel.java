/*
 * Lays out and drives a character panel made of a central box of five stat lines, ten equipment
 * slots in two columns on either side, and a bottom strip of party names. The constructor computes
 * all geometry once and stores the slot corners in the static slotPositions table, which draw,
 * refresh and onCooldownEnd read. The selected slot index is kept in visibility (-1 for none) and
 * its item in selectedEntry. Keys move the selection in updateState and taps move it in refresh. A
 * second tap, or the all tab, opens a list of matching inventory items through handleAction.
 */
package game6;

public final class SlotPanel extends PlayerPanel {
	/**
	 * Panel split units: a third of the inner height and a fifth of the inner width.
	 */
	private int rowUnit;
	private int colUnit;
	/**
	 * rowsPerCol is the number of name rows per column in the bottom strip, and pageCount is how
	 * many columns the names spread over.
	 */
	private int rowsPerCol;
	private int columns;
	private int pageCount;
	public static int slotCount;
	private int firstRowY;
	private int gridX;
	private int labelX;
	private int labelY;
	private int rowH;
	private int mode;
	/**
	 * The item stored in the session's item map under the selected slot's index as a string key,
	 * or null.
	 */
	private Item selectedEntry;
	private Widget2 allTab;
	private Widget2 favTab;
	private Widget2 backButton;
	public static int[][] slotPositions;
	private int lineGap;
	private int offsetY;
	/**
	 * Set ids used for slots that hold no item.
	 */
	private byte[] keyCodes;
	static {
		Static.regClass(66);
		SlotPanel.initStatics();
	}
	public static void initStatics() {
		SlotPanel.slotCount = 10;
	}
	public SlotPanel(final String label) {
		this.mode = 0;
		this.selectedEntry = null;
		this.lineGap = 0;
		this.offsetY = 0;
		// Each entry equals its index, so an empty slot n searches for set id n.
		final byte[] array = new byte[9];
		array[1] = 1;
		array[2] = 2;
		array[3] = 3;
		array[4] = 4;
		array[5] = 5;
		array[6] = 6;
		array[7] = 7;
		array[8] = 8;
		this.keyCodes = array;
		this.label = label;
		// Pointer devices start with no slot selected, while key devices start at slot 0.
		if (MainCanvas.hasPointerEvents) {
			this.visibility = -1;
		} else {
			this.visibility = 0;
		}
		// gapX is the slot cell size in pixels.
		this.gapX = PlayerPanel.itemHeight;
		if (MainCanvas.hasPointerEvents) {
			if (SlotPanel.largeLayout) {
				this.gapX = 32;
			} else {
				this.gapX = 28;
			}
		}
		this.rowUnit = PlayerPanel.innerHeight / 3;
		this.colUnit = PlayerPanel.innerWidth / 5;
		this.lineGap = MainCanvas.lineSpacing;
		int pad = SlotPanel.margin;
		// Caps the cell so that six cells fit the inner height. On pointer devices the cell is
		// then raised to at least 23, except when the disabled flag is set and the screen is under
		// 240 high; in that enlarged case offsetY shifts the slots up.
		if (this.gapX > PlayerPanel.innerHeight / 6 + 1) {
			this.gapX = PlayerPanel.innerHeight / 6 + 1;
		}
		if (MainCanvas.hasPointerEvents && this.gapX < 23 && (!MainCanvas.isDisabledFlag() || Config2.screenHeight >= 240)) {
			this.gapX = 23;
			this.offsetY = 3;
		}
		// Forces an odd cell size; for example, 28 becomes 27.
		if (this.gapX % 2 == 0) {
			--this.gapX;
		}
		this.rowH = MainCanvas.lineSpacing;
		if (MainCanvas.smallScreen) {
			pad = 2;
			this.rowH = MainCanvas.lineSpacing - 4;
			this.offsetY = 2;
		}
		this.labelX = PlayerPanel.titleX + pad;
		this.labelY = PlayerPanel.titleY + (this.rowUnit << 1) + pad;
		SlotPanel.slotCount = 10;
		// pageCount is the ceiling of the name count over rows per column: 5 names at 2 rows give
		// 4 / 2 + 1 = 3. With no names and one row the result is -1 / 1 + 1 = 0, so it is raised
		// to 1 because draw divides by it.
		this.rowsPerCol = this.rowUnit / this.rowH;
		this.pageCount = (Player.partyNames.length - 1) / this.rowsPerCol + 1;
		if (this.pageCount <= 0) {
			this.pageCount = 1;
		}
		this.columns = 2;
		int slots = SlotPanel.slotCount;
		if (slots > 8) {
			slots = 8;
		}
		// Centres the four rows of the first eight slots (at most 8 are counted) in the upper two
		// thirds using (2 * rowUnit - 3 * gapX) / 2, then moves them 2 pixels up.
		this.firstRowY = PlayerPanel.titleY + ((this.rowUnit << 1) - ((slots + 1) / 2 - 1) * this.gapX) / 2 - 2;
		this.gridX = PlayerPanel.titleX + this.colUnit / 2 - this.gapX / 2;
		this.kind = 1;
		SlotPanel.slotPositions = ArrayUtil.newGrid(SlotPanel.slotCount, 2);
		// Even indices fill the left column and odd ones the right, 4 colUnits + 3 apart, with the
		// row given by i / 2. Slots 8 and 9 would start a fifth row, but they are moved up a cell
		// and a quarter and the same distance inward, so they sit beside the fourth row between
		// the columns.
		for (int i = 0; i < SlotPanel.slotPositions.length; ++i) {
			if (i == 8) {
				SlotPanel.slotPositions[i][0] = this.gridX + i % 2 * ((this.colUnit << 2) + 3) + this.gapX * 5 / 4;
				SlotPanel.slotPositions[i][1] = this.firstRowY - this.gapX / 2 + i / 2 * this.gapX - this.gapX * 5 / 4 - this.offsetY;
			} else if (i == 9) {
				SlotPanel.slotPositions[i][0] = this.gridX + i % 2 * ((this.colUnit << 2) + 3) - this.gapX * 5 / 4;
				SlotPanel.slotPositions[i][1] = this.firstRowY - this.gapX / 2 + i / 2 * this.gapX - this.gapX * 5 / 4 - this.offsetY;
			} else {
				SlotPanel.slotPositions[i][0] = this.gridX + i % 2 * ((this.colUnit << 2) + 3);
				SlotPanel.slotPositions[i][1] = this.firstRowY - this.gapX / 2 + i / 2 * this.gapX - this.offsetY;
			}
		}
		// Button actions routed into handleAction: all tab 0, favourites 1, back 3.
		this.allTab = new Widget2(Strings.allTabLabel, 0, this);
		this.allTab = PacketHandler2.attachButton(this.allTab, 0);
		this.favTab = new Widget2(Strings.favLabel, 1, this);
		this.favTab = PacketHandler2.attachButton(this.favTab, 1);
		this.backButton = new Widget2(Strings.backLabel, 3, this);
	}
	@Override
	public final void updateVisibility() {
		// Resets the selection for the current input mode and recomputes pageCount from the
		// current party name list.
		this.ready = false;
		if (MainCanvas.isPointerMode()) {
			this.visibility = 0;
			this.selectedEntry = (Item)GameScreen.session.itemMap.get(new StringBuffer().append(this.visibility).toString());
		} else {
			this.visibility = -1;
			this.selectedEntry = null;
		}
		this.mainFocus = this.allTab;
		this.pageCount = (Player.partyNames.length - 1) / this.rowsPerCol + 1;
		if (this.pageCount <= 0) {
			this.pageCount = 1;
		}
		this.altFocus = this.favTab;
	}
	@Override
	public final void handleAction(final int action, final int value) {
		switch (action) {
		case 0: {
			// Action 0 needs a selected slot.
			if (this.visibility < 0) {
				return;
			}
			final SlotPanel panel = this;
			final ObjectList itemList = new ObjectList();
			byte setId;
			// The set id comes from the slot's item, or from keyCodes by slot index when the slot
			// is empty.
			if (panel.selectedEntry != null) {
				setId = panel.selectedEntry.setId;
			} else {
				setId = panel.keyCodes[panel.visibility];
			}
			for (int i = 0; i < Player.inventory.size(); ++i) {
				final Item item = (Item)Player.inventory.get(i);
				// Keeps category 3 items of that set that are unbound or bound to the session's
				// bound owner.
				if (item.category == 3 && item.setId == setId && (item.boundFlag == 0 || item.boundFlag == GameScreen.session.boundOwner)) {
					itemList.add(item);
				}
			}
			final ObjectList itemList2 = itemList;
			if (itemList.size() == 0) {
				MainCanvas.showMessage(Strings.noItemsMsg);
				break;
			}
			final ItemListPanel listPanel = new ItemListPanel();
			final ItemListPanel panel2 = listPanel;
			// Places the list beside the slot. Left-column (even) slots open it to the right with
			// direction 2, and right-column slots open it to the left with direction 0.
			final int direction = panel.slotPositions[panel.visibility][0];
			final int n = panel.slotPositions[panel.visibility][1] + PlayerPanel.rowHeight / 2;
			final int i = panel.gapX;
			listPanel.direction = ((panel.visibility % 2 == 0) ? 2 : 0);
			panel2.items = itemList2;
			if (panel2.items != null && panel2.items.size() != 0) {
				panel2.useButton = new Widget2(Strings.useLabel, -1, panel2);
				panel2.useButton = PacketHandler2.attachButton(panel2.useButton, 2);
				panel2.cancelButton = new Widget2(Strings.dropLabel, 3, panel2);
				panel2.cancelButton = PacketHandler2.attachButton(panel2.cancelButton, 0);
				panel2.cellSize = i;
				// The visible length is one cell per item, at most five cells; for example, a cell
				// of 27 with 7 items gives 189, capped at 135.
				panel2.listLength = panel2.items.size() * i;
				if (panel2.listLength > i * 5) {
					panel2.listLength = i * 5;
				}
				panel2.listX = direction + i + 2;
				if (panel2.direction == 0) {
					panel2.listX = direction - i - 4;
				}
				// Centres the list on the slot's middle, then keeps it 2 pixels inside the top and
				// inside the screen height minus the base strip.
				panel2.listY = n - panel2.listLength / 2;
				if (panel2.listY < 2) {
					panel2.listY = 2;
				}
				if (panel2.listY + panel2.listLength + 2 > Config2.screenHeight - MainCanvas.baseHeight) {
					panel2.listY = Config2.screenHeight - panel2.listLength - 2 - MainCanvas.baseHeight;
				}
				// The scroll range is the full list length minus the visible length, which is zero
				// when there are five items or fewer.
				panel2.scroll = new DragScroller(panel2.listX, panel2.listY, panel2.cellSize, panel2.listLength, 0, 0, panel2.items.size() * i - panel2.listLength, true);
				panel2.rowSize = i;
				// In pointer mode the list starts on its first row with both buttons focusable;
				// otherwise it starts with nothing selected (state -1).
				if (MainCanvas.isPointerMode()) {
					panel2.state = 0;
					panel2.updateSelection();
					panel2.leftFocus = panel2.useButton;
					panel2.mainFocus = panel2.cancelButton;
					panel2.leftFocusPrev = panel2.leftFocus;
					panel2.currentFocus = panel2.cancelButton;
				} else {
					panel2.state = -1;
				}
			}
			MainCanvas.showPopup(listPanel);
			break;
		}
		case 1: {
			// Action 1 lists one option per tab label, each firing action 2 with its index, plus
			// the back button, which fires action 3.
			final ObjectList optionList = new ObjectList();
			for (int i = 0; i < Strings.tabLabels.length; ++i) {
				final Widget2 newButton = new Widget2(Strings.tabLabels[i], 2, i, this);
				optionList.add(newButton);
			}
			optionList.add(this.backButton);
			MainCanvas.optionPanel.showOptions(optionList, 2, Strings.favLabel);
			break;
		}
		case 2: {
			// Action 2 reloads the uniform bar whose kind matches the chosen index and returns
			// early, so no second bar of that kind is added here; otherwise a new bar is loaded
			// and appended.
			for (int i = 0; i < Player.uniforms.size(); ++i) {
				final SlotBar setBar = (SlotBar)Player.uniforms.get(i);
				if (setBar.kind == value) {
					setBar.load((byte)value);
					SlotBar.refresh(false);
					Cursor.refreshCursor();
					return;
				}
			}
			final SlotBar setBar = new SlotBar();
			setBar.load((byte)value);
			Player.uniforms.add(setBar);
			SlotBar.refresh(false);
			Cursor.refreshCursor();
			break;
		}
		case 3: {
			// Action 3 drops every uniform bar; refresh is called with true here, but with false
			// after a single load.
			Player.uniforms.clear();
			Cursor.refreshCursor();
			SlotBar.refresh(true);
			break;
		}
		}
	}
	@Override
	public final void draw(final GameGraphics g) {
		int offset = 0;
		if (MainCanvas.smallScreen) {
			offset = 3;
		}
		// Draws the stat box three column units wide and centred in the panel; on small screens it
		// is shifted 3 pixels left.
		PacketHandler2.drawFrame(g, PlayerPanel.titleX + PlayerPanel.innerWidth / 2 - this.colUnit * 3 / 2 - offset, PlayerPanel.titleY + SlotPanel.margin - this.offsetY, this.colUnit * 3, (this.rowUnit << 1) - (SlotPanel.margin << 1) + this.offsetY, (byte)0, 3);
		int textX = PlayerPanel.titleX + PlayerPanel.innerWidth / 2 - this.colUnit * 3 / 2 - offset + 3 + 14;
		int textY = PlayerPanel.titleY + SlotPanel.margin + 4 - this.offsetY;
		PacketHandler2.iconSheet.drawFrame(2, textX - 8, textY + 5, 0, 3, g);
		// Cached value text replaces the plain numbers only when the cache is not empty and
		// animFrame has reached 60.
		if (PlayerPanel.rowCache.size > 0 && PlayerPanel.animFrame >= 60) {
			PlayerPanel.rowCache.drawCached(g, Fonts.valueFont, textX, textY, 0);
		} else {
			Fonts.labelFont.drawText(g, new StringBuffer().append(Player.bonusStrength).append("/").append(Player.bonusIntellect).toString(), textX, textY, 0);
		}
		PacketHandler2.iconSheet.drawFrame(4, textX - 8, textY + this.lineGap + 5, 0, 3, g);
		if (PlayerPanel.slotCache.size > 0 && PlayerPanel.animFrame >= 60) {
			PlayerPanel.slotCache.drawCached(g, Fonts.valueFont, textX, textY + this.lineGap, 0);
		} else {
			Fonts.labelFont.drawText(g, new StringBuffer().append(Player.bonusVitality).append("/").append(Player.bonusLuck).toString(), textX, textY + this.lineGap, 0);
		}
		PacketHandler2.iconSheet.drawFrame(3, textX - 8, textY + (this.lineGap << 1) + 5, 0, 3, g);
		if (PlayerPanel.textCache.size > 0 && PlayerPanel.animFrame >= 60) {
			PlayerPanel.textCache.drawCached(g, Fonts.valueFont, textX, textY + (this.lineGap << 1), 0);
		} else {
			Fonts.labelFont.drawText(g, new StringBuffer().append(Player.bonusAgility).append("/").append(Player.bonusSpirit).toString(), textX, textY + (this.lineGap << 1), 0);
		}
		PacketHandler2.iconSheet.drawFrame(6, textX - 8, textY + this.lineGap * 3 + 5, 0, 3, g);
		// The fourth line has no plain-number fallback. It shows 00:00 while its cache is empty
		// and does not wait on animFrame.
		if (PlayerPanel.glyphCache.size <= 0) {
			Fonts.labelFont.drawText(g, "00:00", textX, textY + this.lineGap * 3, 0);
		} else {
			PlayerPanel.glyphCache.drawCached(g, Fonts.valueFont, textX, textY + this.lineGap * 3, 0);
		}
		PacketHandler2.iconSheet.drawFrame(5, textX - 8, textY + 5 + (this.lineGap << 2), 0, 3, g);
		Fonts.labelFont.drawText(g, new StringBuffer().append(GameScreen.session.gold).toString(), textX, textY + (this.lineGap << 2), 0);
		for (int i = 0; i < SlotPanel.slotCount; ++i) {
			// Only the first eight slots get a frame; slots 8 and 9 show only an item or a digit.
			if (i < 8) {
				PacketHandler2.drawFrame(g, SlotPanel.slotPositions[i][0] - 1, SlotPanel.slotPositions[i][1] - 1, this.gapX - 2, this.gapX - 2, (byte)0, 3);
			}
			final Item item = (Item)GameScreen.session.itemMap.get(new StringBuffer().append(i).toString());
			if (item != null) {
				item.drawFrame(g, SlotPanel.slotPositions[i][0] + this.gapX / 2 - 1, SlotPanel.slotPositions[i][1] + this.gapX / 2 - 1, this.gapX - 3);
				item.drawItemFrame(g, SlotPanel.slotPositions[i][0] + this.gapX / 2 - 1, SlotPanel.slotPositions[i][1] + this.gapX / 2 - 1, this.gapX, 1);
			} else if (PacketHandler2.digitSheet != null) {
				PacketHandler2.digitSheet.drawFrame(i, SlotPanel.slotPositions[i][0] + this.gapX / 2 - 1, SlotPanel.slotPositions[i][1] + this.gapX / 2 - 1, 0, 3, g);
			}
			// A double white outline marks the selected slot while tab 1 is active.
			if (this.visibility == i && ScreenBase.isTabActive((byte)1)) {
				g.setColor(-1);
				g.drawRect(SlotPanel.slotPositions[i][0], SlotPanel.slotPositions[i][1], this.gapX - 4, this.gapX - 4);
				g.drawRect(SlotPanel.slotPositions[i][0] + 1, SlotPanel.slotPositions[i][1] + 1, this.gapX - 6, this.gapX - 6);
			}
		}
		g.drawImage(UiImages.statusImage, PlayerPanel.titleX + PlayerPanel.innerWidth / 5 * 3 + 1 - offset, PlayerPanel.titleY + this.rowUnit + GameScreen.session.statusY / 4, 3);
		GameScreen.session.drawStatus(g, PlayerPanel.titleX + PlayerPanel.innerWidth / 5 * 3 - offset, PlayerPanel.titleY + this.rowUnit + GameScreen.session.statusY / 4, true);
		PacketHandler2.drawFrame(g, PlayerPanel.titleX, PlayerPanel.titleY + (this.rowUnit << 1), PlayerPanel.innerWidth, this.rowUnit - SlotPanel.margin, (byte)0, 4);
		if (MainCanvas.smallScreen || (this.rowsPerCol == 2 && !MainCanvas.isDisabledFlag())) {
			// too little room for name and value side by side, so they take turns
			for (int i = 0; i < Player.partyNames.length; ++i) {
				if (MainCanvas.frameCounter % 60 < 20) {
					// Name i goes to column i / rowsPerCol and row i % rowsPerCol, with columns
					// innerWidth / pageCount apart. The label shows for the first 20 of every 60
					// frames and the name for the other 40.
					Fonts.labelFont.drawText(g, Strings.slotNames[i], this.labelX + i / this.rowsPerCol * PlayerPanel.innerWidth / this.pageCount, this.labelY + i % this.rowsPerCol * this.rowH, 0);
				} else {
					Fonts.labelFont.drawText(g, new StringBuffer().append(Player.partyNames[i]).toString(), this.labelX + i / this.rowsPerCol * PlayerPanel.innerWidth / this.pageCount, this.labelY + i % this.rowsPerCol * this.rowH, 0);
				}
			}
		} else {
			for (int i = 0; i < Player.partyNames.length; ++i) {
				// The wide layout draws the label and the name together, with the name 25 pixels
				// further right.
				Fonts.smallFont.drawText(g, Strings.slotNames[i], this.labelX + i / this.rowsPerCol * PlayerPanel.innerWidth / this.pageCount, this.labelY + i % this.rowsPerCol * this.rowH, 0);
				Fonts.labelFont.drawText(g, new StringBuffer().append(Player.partyNames[i]).toString(), this.labelX + i / this.rowsPerCol * PlayerPanel.innerWidth / this.pageCount + 25, this.labelY + i % this.rowsPerCol * this.rowH, 0);
			}
		}
		MainCanvas.drawLayers(g);
		// Item details are drawn last, over everything else. This happens only while this tab is
		// active, no option panel or dialog is open and a slot is selected, and the entry row also
		// waits for ready.
		if (ScreenBase.isTabActive((byte)1) && !MainCanvas.optionPanel.isOpen && MainCanvas.activeDialog == null && this.visibility >= 0) {
			if (this.ready && this.selectedEntry != null) {
				this.drawRow(g, this.selectedEntry, null, (byte)0, this.posX, this.posY, false, GameScreen.session, 0);
			}
			super.draw(g);
		}
	}
	@Override
	public final void reset() {
		// The cooldown advances only while an entry is selected.
		if (this.selectedEntry != null) {
			this.tickCooldown();
		}
		PlayerPanel.advanceAnimation();
	}
	@Override
	public final void updateState() {
		boolean moved = false;
		final int prevSlot = this.visibility;
		// Left from slot 8 goes to 6, left from a left-column slot leaves for tab 0, and otherwise
		// the selection steps one slot back. Right from 9 goes to 7, and otherwise the selection
		// steps one slot forward, so right from slot 1 reaches slot 2.
		if (MainCanvas.isGroupPressed(0)) {
			if (this.visibility == 8) {
				this.visibility = 6;
			} else if (this.visibility % this.columns == 0) {
				ScreenBase.setTabState((byte)0);
			} else {
				--this.visibility;
			}
			MainCanvas.releaseGroup(0);
			moved = true;
		} else if (MainCanvas.isGroupPressed(2)) {
			if (this.visibility == 9) {
				this.visibility = 7;
			} else {
				++this.visibility;
			}
			MainCanvas.releaseGroup(2);
			moved = true;
		} else if (MainCanvas.isGroupPressed(1)) {
			// Up and down move a whole row (two slots), but only when the result stays in range.
			if (this.visibility >= this.columns) {
				this.visibility -= this.columns;
			}
			MainCanvas.releaseGroup(1);
			moved = true;
		} else if (MainCanvas.isGroupPressed(3)) {
			if (this.visibility < SlotPanel.slotCount - this.columns) {
				this.visibility += this.columns;
			}
			MainCanvas.releaseGroup(3);
			moved = true;
		}
		if (moved) {
			this.ready = false;
			// After clamping to 0..9, an empty slot 8 or 9 is skipped in favour of the other one
			// if that slot holds an item. If both are empty, the move is undone and
			// super.updateState is skipped for this frame.
			this.visibility = PacketHandler2.clampIndex(this.visibility, SlotPanel.slotCount - 1, false);
			if (this.visibility == 8) {
				final Item item = (Item)GameScreen.session.itemMap.get(new StringBuffer().append(this.visibility).toString());
				if (item == null) {
					if ((Item)GameScreen.session.itemMap.get("9") == null) {
						this.visibility = prevSlot;
						return;
					}
					this.visibility = 9;
				}
			} else if (this.visibility == 9) {
				final Item item = (Item)GameScreen.session.itemMap.get(new StringBuffer().append(this.visibility).toString());
				if (item == null) {
					if ((Item)GameScreen.session.itemMap.get("8") == null) {
						this.visibility = prevSlot;
						return;
					}
					this.visibility = 8;
				}
			}
			this.selectedEntry = (Item)GameScreen.session.itemMap.get(new StringBuffer().append(this.visibility).toString());
		}
		super.updateState();
	}
	@Override
	public final void refresh() {
		// Each slot's hit box starts 2 pixels above and left of its stored corner and is one cell
		// square.
		if (MainCanvas.isReleaseInRect(PlayerPanel.titleX, PlayerPanel.titleY, PlayerPanel.innerWidth, PlayerPanel.innerHeight)) {
			for (int i = 0; i < SlotPanel.slotCount; ++i) {
				if (MainCanvas.isReleaseInRect(SlotPanel.slotPositions[i][0] - 2, SlotPanel.slotPositions[i][1] - 2, this.gapX, this.gapX)) {
					// slots 8 and 9 can only be picked while they hold an item
					if (i == 8 || i == 9) {
						final Item item = (Item)GameScreen.session.itemMap.get(new StringBuffer().append(i).toString());
						if (item == null) {
							MainCanvas.pointerDragged = false;
							break;
						}
					}
					// A first tap selects the slot and resets focus to the all tab. A tap on the
					// already selected slot activates that tab, which opens the item list.
					if (i != this.visibility) {
						this.visibility = i;
						this.selectedEntry = (Item)GameScreen.session.itemMap.get(new StringBuffer().append(this.visibility).toString());
						this.mainFocus = this.allTab;
						this.currentFocus = this.mainFocus;
						this.ready = false;
					} else {
						this.allTab.activate();
					}
					MainCanvas.pointerDragged = false;
					break;
				}
			}
		}
		super.refresh();
	}
	@Override
	public final void onCooldownEnd() {
		// On screens at least 400 wide, details appear to the right of the whole panel on the
		// slot's row. On narrower screens they appear one cell below the slot, to its right for
		// left-column slots and to its left for right-column ones, offset by the entry's
		// panelWidth.
		if (Config2.screenWidth >= 400) {
			this.placeAt(this.selectedEntry, PlayerPanel.titleX + PlayerPanel.panelWidth, this.slotPositions[this.visibility][1] + 1);
			return;
		}
		if (this.visibility % 2 == 0) {
			this.placeAt(this.selectedEntry, this.slotPositions[this.visibility][0] + this.gapX + this.selectedEntry.panelWidth / 2 + 2, this.slotPositions[this.visibility][1] + this.gapX);
		} else {
			this.placeAt(this.selectedEntry, this.slotPositions[this.visibility][0] - this.selectedEntry.panelWidth / 2 - 6, this.slotPositions[this.visibility][1] + this.gapX);
		}
	}
	@Override
	public final void onOpen() {
		// If the selected slot now holds a different item, the new item replaces selectedEntry and
		// ready is cleared. Nothing changes when no entry was selected or the slot has emptied.
		final Item item = (Item)GameScreen.session.itemMap.get(new StringBuffer().append(this.visibility).toString());
		if (item != null && this.selectedEntry != null && item != this.selectedEntry) {
			this.selectedEntry = item;
			this.ready = false;
		}
	}
	/**
	 * Drops the position table; constructing a new SlotPanel rebuilds it.
	 */
	public static void clearStatics() {
		SlotPanel.slotCount = 0;
		SlotPanel.slotPositions = null;
	}
	
}
