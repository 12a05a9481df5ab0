/*
 * Draws and drives a scrollable inventory list built from Player.skillList, where each entry takes
 * one row of height tag and three header rows are added: a title at the top, a used-count line
 * after the first group and a label after the second. refresh must run first so that the static
 * group counters and the ScrollPhysics match the current list. paint, onHide and onClose all use
 * those counters to convert between list indexes and screen rows. A highlighted row, moved by keys
 * or picked by pointer, goes through selectItem, which loads the item's actions into the option
 * widgets. performAction handles numbered actions: 0 and 2 open drop dialogs, 1 sends a drop, 3
 * offers slot buttons and 4 applies the item to the chosen slot.
 */
package game4;

public final class InventoryMenu extends Labels {

	/**
	 * The item whose actions are shown; null when nothing is highlighted or the highlighted row is
	 * an empty slot.
	 */
	private SkillInfo selected;
	/**
	 * Widgets drawn in paint and given input in onClose; setOptions fills this list only in touch
	 * mode.
	 */
	private ObjectList options;
	public static Widget sideButton;
	/**
	 * Amount popup opened by action 0; case 1 reads its input field when param is 0.
	 */
	private MessageDialog pendingDialog;

	private ScrollPhysics scroll;
	/**
	 * Marquee for the highlighted item's name; paint shifts the text by its position while reverse
	 * is set.
	 */
	private TextScroller tooltip;
	private ScrollBar titleBar;

	/**
	 * Number of kind 1, 2 and 4 entries counted in refresh; paint and onClose treat it as the
	 * index just past the first group, so the list must be ordered by group.
	 */
	private static int firstGroupEnd;
	/**
	 * Number of entries of kinds 1 to 4, used as the index just past the second group.
	 */
	private static int secondGroupEnd;
	/**
	 * Kind 3 entries with a non-negative count that are not equipped; shown in the first group's
	 * header against Player.maxTier.
	 */
	public static int unequippedCount;

	static {
		// cinitclone resets only firstGroupEnd, while clears resets every counter and sideButton.
		Static.regClass(10);
		cinitclone();
	}

	public static void cinitclone() {
		firstGroupEnd = 0;
	}

	public InventoryMenu(String name) {
		this.options = new ObjectList();
		this.tooltip = new TextScroller(0);
		this.titleBar = new ScrollBar();
		this.label = name;

		Widget cancelBtn = new Widget(Strings.cancelLabel, 0, this);
		// sideButton is static, so each new menu replaces the one built by the previous instance.
		sideButton = new Widget(Strings.titleLabel, 3, this);
		this.scroll = new ScrollPhysics();

		this.kind = 3;
		this.tag = 32;

		// The row height must be final before the tooltip is sized, so the tooltip created above
		// is replaced afterwards.
		if (Labels.wide) {
			this.tag = 36;
		}

		// Marquee width is the inner width less the icon column, two margins and 3 pixels; with
		// innerWidth 240, tag 32 and margin 4 this is 240 - 43 = 197.
		this.tooltip = new TextScroller(this.innerWidth - (this.tag + (this.margin << 1) + 3));
	}

	public final void refresh() {
		this.selected = null;
		// Content height is the item rows plus the title and two group headers, (size + 3) * tag,
		// minus the visible height, plus three margins; with 10 items, tag 32, innerHeight 200 and
		// margin 4 this is 352 - 200 + 12 + 64 = 228.
		int sh = (Player.skillList.size() + 1) * this.tag - this.innerHeight + this.margin * 3 + (this.tag << 1);

		// A fresh ScrollPhysics replaces the old one, so momentum or drag state held by the old
		// object is dropped.
		this.scroll = new ScrollPhysics(this.anchorX, this.anchorY, this.innerWidth, this.innerHeight, 0, 0, sh, true);
		this.titleBar.setBounds(this.anchorX + this.innerWidth + this.margin,
				this.anchorY + this.margin / 2, this.innerHeight - (this.margin << 1), -7967666);

		// The counters are static and shared by all instances, so they are reset before
		// recounting.
		firstGroupEnd = 0;
		secondGroupEnd = 0;
		unequippedCount = 0;

		// kinds 1, 2 and 4 form the first group, kind 3 the second; other kinds are not counted
		for (int i = 0; i < Player.skillList.size(); ++i) {
			SkillInfo item;

			if ((item = (SkillInfo) Player.skillList.get(i)).kind == 1
					|| item.kind == 4 || item.kind == 2) {
				++firstGroupEnd;
			} else if (item.kind == 3) {
				// Entries with a negative count are not counted as unequipped, but still reach the
				// secondGroupEnd increment.
				if (item.count >= 0 && item.equipped == 0) {
					++unequippedCount;
				}
			} else {
				// Any other kind skips the secondGroupEnd increment below, so such entries belong
				// to neither group.
				continue;
			}

			++secondGroupEnd;
		}

		this.ready = false;

		// Touch layouts start with the first row highlighted and its actions loaded; otherwise no
		// row is highlighted and the option widgets are cleared.
		if (MainCanvas.useTouchLayout()) {
			this.status = 0;
			this.selectItem();
		} else {
			this.status = -1;
			this.setOptions(null);
		}

	}

	public final void performAction(int action, int param) {
		// param is read only by case 1, as the amount source, and by case 4, as the slot index.
		switch (action) {
			case 0:
				if (this.selected != null) {
					// When the slot key has reached SkillInfo.maxCount, a message is shown and
					// options is reset to the item's actions directly, without setOptions
					// assigning slots or buttons.
					if (Player.slotKeys[this.selected.slot] >= SkillInfo.maxCount) {
						MainCanvas.showMessage(Strings.fullMessage);
						this.options = this.selected.getActions();
						break;
					}

					// More than one unit opens the amount popup; exactly one goes straight to the
					// confirmation in case 2; zero or less does nothing.
					if (Player.comboCount > 1) {
						this.pendingDialog = MainCanvas.createPopup(Strings.useTitle,
								new Widget(Strings.amountLabel, 1, 0, this), true,
								Strings.cancelLabel);
						MainCanvas.overlayScreen = this.pendingDialog;
						break;
					}

					if (Player.comboCount == 1) {
						this.performAction(2, 0);
						break;
					}
				}
				break;
			case 1:
				if (this.selected != null) {
					if (param == 0) {
						int dropAmount;
						try {
							// Negative or unparsable input becomes 1; zero is sent unchanged, and
							// the value is narrowed to short before sending.
							if ((dropAmount = Integer.parseInt( this.pendingDialog.inputField.getText())) < 0) {
								dropAmount = 1;
							}
						} catch (Exception e) {
							dropAmount = 1;
						}

						ActionSender.getInstance().sendDrop(this.selected.slot, (short) dropAmount);
						MainCanvas.clearScreens();
					} else {
						ActionSender.getInstance().sendDrop(this.selected.slot, (short) 1);
						MainCanvas.clearScreens();
					}
					break;
				}
				break;
			case 2:
				// The widget is built with action 1 and param 1, matching case 1's single-unit
				// branch.
				MainCanvas.showMenuDialog(Strings.confirmText, new Widget(
								Strings.cancelLabel, 1, 1, this), true);
				break;
			case 3:
				if (this.selected != null && this.selected.count > 0) {
					// Mode 4 blocks kind 1 items and every other mode blocks kind 4 items.
					if(selected!=null && ((Settings.mode==4 && selected.kind==1) || (Settings.mode!=4 && selected.kind==4)))
					{
						MainCanvas.showMessage(Strings.cannotUse);
						break;
					}
					ObjectList buttons = new ObjectList();

					// Slot 2 is never offered and slot 5 only in touch mode, so touch shows slots
					// 0, 1, 3, 4 and 5 and other layouts 0, 1, 3 and 4; each button carries action
					// 4 with its slot as param.
					for (int i = 0; i < 6; i++) {
						if (i != 2 && (MainCanvas.touchMode || i != 5)) {
							Widget btn;
							if (MainCanvas.touchMode) {
								btn = new Widget(new StringBuffer().append(Strings.slotPrefix)
										.append(" ").append(i + 1).toString(), 4, i, this);
							} else if (KeyConfig.enabled) {
								btn = new Widget(new StringBuffer().append(Strings.slotPrefix)
										.append(" ").append(Strings.slotNames[i]).toString(), 4, i,
										this);
							} else {
								// Here the label is 2i + 1, giving 1, 3, 7 and 9 for slots 0, 1, 3
								// and 4.
								btn = new Widget(new StringBuffer().append(Strings.slotPrefix)
										.append(" ").append((i << 1) + 1).toString(), 4, i, this);
							}
							buttons.add(btn);
						}
					}

					MainCanvas.optionMenu.show(buttons, 2, Strings.titleLabel);
				}
				break;
			case 4:
				if (this.selected != null) {
					// param is the slot index carried by the buttons built in case 3.
					Level lv = new Level(this.selected.type, (short) -1);
					lv.slotIndex = this.selected.slot;
					lv.amountValue = this.selected.level;
					lv.isConsumable = this.selected.kind == 2;
					Player.applyItem(param, lv, null);
					Hud.actionDelay = 100;
				}
				break;
		}

	}

	public final void paint(ScreenGraphics g) {
		// drawFrame clips to the list area and shifts the origin by the anchor and minus the
		// scroll offset, so rows below are drawn in content coordinates from y 0.
		MainCanvas.clipScreen(g);
		PacketHandler2.drawBox(g, this.anchorX, this.anchorY, this.innerWidth,
				this.innerHeight - this.margin, (byte) 0, 4);
		this.drawFrame(g);

		int startX = this.margin;
		int startY = 0;

		PacketHandler2.drawText(g, Strings.inventoryTitle, startX,
				startY + this.tag / 2 - 2, 0);
		startY += this.tag;

		// The highlight is four 1-pixel lines around the selected row, drawn only while Camera2
		// status 1 holds.
		if (this.status >= 0 && this.status < Player.skillList.size() && Camera2.hasStatus((byte) 1)) {
			Labels dialog = this;
			g.setColor(-330796);
			// one extra header row after each group boundary
			int offY = this.tag;
			// With firstGroupEnd 3 and secondGroupEnd 5, status 3 lands at 2 * tag + 3 * tag, the
			// sixth row, below the title and the first group header.
			if (dialog.status >= firstGroupEnd) {
				offY += dialog.tag;
			}

			if (dialog.status >= secondGroupEnd) {
				offY += dialog.tag;
			}

			g.fillRect(dialog.margin / 2, offY + dialog.status * dialog.tag, 1, dialog.tag);
			g.fillRect(dialog.innerWidth - dialog.margin / 2 - 1, offY
					+ dialog.status * dialog.tag, 1, dialog.tag);
			g.fillRect(dialog.margin / 2 + 1, offY + dialog.status * dialog.tag
					- 1, dialog.innerWidth - dialog.margin - 1, 1);
			g.fillRect(dialog.margin / 2 + 1, offY + dialog.status * dialog.tag + dialog.tag, dialog.innerWidth
					- dialog.margin - 1, 1);
		}

		// Only indexes from two before the first visible row through one past the visible height
		// are drawn; offset 320, tag 32 and innerHeight 200 draw indexes 8 to 15, while skipped
		// rows still advance startY and headers.
		int s = this.scroll.offset / this.tag - 2;
		int e = this.innerHeight / this.tag + 1 + s;

		for (int i = 0; i < Player.skillList.size(); ++i) {

			if (i >= s && i <= e) {
				SkillInfo skillInfo;
				String text = (skillInfo = (SkillInfo) Player.skillList.get(i)).name;
				// Count -1 marks an empty slot, so a placeholder icon and text replace the item's
				// own.
				if (skillInfo.count == -1) {
					PacketHandler2.iconSprite.drawIcon(3, startX + this.tag / 2, startY + this.tag / 2, 0, 3, g);
					text = Strings.emptyText;
				} else {
					skillInfo.drawIcon(g, startX + this.tag / 2, startY + this.tag / 2);
				}
				if (skillInfo.count == SkillInfo.maxCount) {
					text = new StringBuffer(String.valueOf(skillInfo.name)).append(
							Strings.fullSuffix).toString();
				}

				// Negative counts use the header font; the highlighted row scrolls its name inside
				// a clip of tooltip.limit while tooltip.reverse is set.
				if (skillInfo.count < 0) {
					Assets.headerFont.drawText(g, text, startX + this.tag + this.margin,
							startY + this.margin / 2 + 1, 0);
				} else if (this.status == i && Camera2.hasStatus((byte) 1)
						&& this.tooltip.reverse) {
					g.setClip(startX + this.tag + this.margin,
							startY, this.tooltip.limit - 1,
							this.tag);
					Assets.itemFont.drawText(g, text, startX + this.tag + this.margin
							- this.tooltip.position, startY + this.margin / 2 + 1, 0);
					// drawFrame replaces the narrowed clip with the full list area.
					this.drawFrame(g);
				} else {
					Assets.itemFont.drawText(g, text, startX + this.tag + this.margin,
							startY + this.margin / 2 + 1, 0);
				}

				if (skillInfo.count == -1) {
					Assets.hintFont.drawText(g, Strings.emptyMark, startX + this.tag
							+ this.margin, startY + this.margin / 2 + MainCanvas.lineHeight + 1, 0);
				} else {
					// The second line is the type name when equipped, value and stat text for
					// kinds 2 and 3, a max label at capacity, otherwise the value with a formatted
					// bonus on small screens or a progress bar.
					if (skillInfo.equipped == 1) {

						String typeText;
						if (skillInfo.kind == 1) {
							typeText = Strings.typeConsumable;
						} else if (skillInfo.kind == 3) {
							typeText = Strings.typeEquip;
						} else {
							typeText = Strings.typeOther;
						}

						Assets.detailFont.drawText(g, typeText, startX + this.tag
								+ this.margin, startY + this.margin / 2 + MainCanvas.lineHeight + 1, 0);
					} else if (skillInfo.kind == 3 || skillInfo.kind == 2) {
						Assets.detailFont.drawText(g, new StringBuffer(String.valueOf(Strings.valueLabel))
								.append(": ").append(skillInfo.count)
								.append(" ").append(skillInfo.getStatText())
								.toString(), startX + this.tag + this.margin,
								startY + this.margin / 2 + MainCanvas.lineHeight + 1, 0);
					} else if (skillInfo.count >= SkillInfo.maxCount) {
						Assets.detailFont.drawText(g, Strings.maxLabel, startX
								+ this.tag + this.margin, startY + this.margin / 2
								+ MainCanvas.lineHeight + 1, 0);
					} else {
						if (MainCanvas.smallScreen) {
							Assets.detailFont.drawText(g, new StringBuffer(String.valueOf(Strings.valueLabel))
									.append(": ").append(skillInfo.count).append("+")
									.append(Equipment.formatValue(skillInfo.itemId, (byte) 1)).toString(),
									startX + this.tag + this.margin, startY + this.margin / 2
									+ MainCanvas.lineHeight + 1, 0);
						} else {
							Assets.detailFont.drawText(g, new StringBuffer(String.valueOf(Strings.valueLabel))
									.append(": ").append(skillInfo.count).toString(),
									startX + this.tag + this.margin, startY + this.margin / 2
									+ MainCanvas.lineHeight + 1, 0);
							Hud.drawProgress(g, (byte) 3, skillInfo.itemId, 100, startX
									+ (this.tag << 1), startY + this.margin / 2 + MainCanvas.lineHeight + 1, 0, (this.margin << 1),
									this.innerWidth / 2, 1, false, 0, false, 0);
						}
					}

					if (skillInfo.badgeCount > 0) {
						int badgeHeight;
						// Fill height is badgeCount / 5 + 1 below 100, so 1 to 20 pixels, and 22
						// from 100 up; for 37 it is 8, drawing the bottom 8 rows of the 22-pixel
						// image from source y 14.
						if ((badgeHeight = skillInfo.badgeCount / 5) < 20) {
							++badgeHeight;
						} else if (badgeHeight == 20) {
							badgeHeight += 2;
						} else {
							badgeHeight = 22;
						}

						g.drawImageRegion(PacketHandler2.badgeImage, 0, 22 - badgeHeight, 22, badgeHeight, 0,
								startX + this.tag / 2, startY + this.tag / 2 + 11, 33);
					}
				}
			}

			startY += this.tag;
			// Each group header follows that group's last index and pushes later rows down one
			// tag.
			if (i == firstGroupEnd - 1) {
				PacketHandler2.drawText(g, new StringBuffer(String.valueOf(Strings.usedLabel)).append(": ").append(unequippedCount).append("/").append(Player.maxTier).toString(),
						this.margin, startY + this.tag / 2 - 6, 0);
				startY += this.tag;
			}

			if (i == secondGroupEnd - 1) {
				PacketHandler2.drawText(g, Strings.extraLabel, this.margin, startY + this.tag / 2 - 6, 0);
				startY += this.tag;
			}
		}

		// Back to screen coordinates for the overlay parts, drawn only while Camera2 status 1
		// holds.
		MainCanvas.clipScreen(g);
		if (Camera2.hasStatus((byte) 1)) {
			if (this.scroll.maxPosition > 0) {
				titleBar.draw(g);
			}

			if (this.ready && this.selected != null) {
				boolean showDetail = false;
				// The detail entry appears only once ready is set, with the extra detail flag for
				// kinds 1 and 4.
				if (this.selected.kind == 1 || this.selected.kind == 4) {
					showDetail = true;
				}
				this.drawEntry(g, this.selected, null, (byte) 0, this.drawX, this.drawY, showDetail, null, 0);
			}

			// Option widgets draw at their own stored positions, and only while
			// MainCanvas.canInteract allows.
			if (this.options != null && MainCanvas.canInteract()) {
				for (startX = 0; startX < this.options.size(); ++startX) {
					Widget btn;
					(btn = (Widget) this.options.get(startX)).draw(g, btn.posX, btn.posY);
				}
			}

			super.paint(g);
		}
	}

	/**
	 * Clips to the list box, inset 2 pixels on each side and leaving room for the bottom margin,
	 * then shifts the origin so content y 0 is the top of the scrolled list.
	 */
	private void drawFrame(ScreenGraphics g) {
		MainCanvas.clipScreen(g);
		g.setClip(this.anchorX + 2, this.anchorY + 1,
				this.innerWidth - 4, this.innerHeight - 1 - this.margin - 1);
		g.translate(this.anchorX, this.anchorY);
		g.translate(0, -this.scroll.offset);
	}

	/**
	 * Momentum is applied and the scroll bar synced; any movement or drag hides the detail by
	 * clearing ready, while a still list with a selection clears hover. The marquee advances on
	 * every call.
	 */
	public final void onShow() {
		int previousOffset = this.scroll.offset;
		this.scroll.applyMomentum();
		this.titleBar.setPosition(this.scroll.offset, this.scroll.maxPosition);
		if (this.scroll.offset != previousOffset || this.scroll.dragging) {
			this.ready = false;
		} else if (this.selected != null) {
			this.clearHover();
		}

		this.tooltip.update();
	}

	public final void onHide() {
		boolean hasSelChange = false;
		// Actions 1 and 3 move the highlight up and down, 0 and 2 set Camera2 status 0; each
		// handled key is released so one press moves one row.
		if (MainCanvas.isActionPressed(1)) {
			--this.status;
			MainCanvas.releaseActionKeys(1);
			hasSelChange = true;
		} else if (MainCanvas.isActionPressed(3)) {
			++this.status;
			MainCanvas.releaseActionKeys(3);
			hasSelChange = true;
		}

		if (MainCanvas.isActionPressed(0) || MainCanvas.isActionPressed(2)) {
			Camera2.setStatus((byte) 0);
			MainCanvas.releaseActionKeys(0);
			MainCanvas.releaseActionKeys(2);
		}

		if (hasSelChange) {
			// clampIndex bounds status by the last index before any lookup.
			this.status = PacketHandler2.clampIndex(this.status, Player.skillList.size() - 1, false);

			if (this.status >= 0) {
				if (MainCanvas.useTouchLayout()) {
					// Touch layouts centre the row: status 4 with firstGroupEnd 3, secondGroupEnd
					// 5, tag 32 and innerHeight 200 gives 6 * 32 - 100 + 32 = 124.
					int targetOffset = (this.status + 2) * this.tag - this.innerHeight / 2;

					if (this.status >= firstGroupEnd) {
						targetOffset += this.tag;
					}

					if (this.status >= secondGroupEnd) {
						targetOffset += this.tag;
					}

					this.scroll.setPosition(targetOffset);
				}

				this.selectItem();
				this.ready = false;
			} else {
				this.selected = null;
			}
		}

		super.onHide();
		this.refreshLayout();
	}

	public final void onClose() {
		this.scroll.trackVertical();
		if (MainCanvas.pointerDragged && Player.skillList.size() > 0
				&& MainCanvas.isPointerInRect(this.anchorX,
				this.anchorY, this.innerWidth, this.innerHeight)) {
			int row;
			// rows 0, firstGroupEnd + 1 and secondGroupEnd + 2 are headers
			if ((row = (MainCanvas.pointerY - this.anchorY + this.scroll.offset) / this.tag) != 0
					&& row != firstGroupEnd + 1 && row != secondGroupEnd + 2) {
				if (row > secondGroupEnd + 1) {
					row -= 3;
				} else if (row > firstGroupEnd) {
					row -= 2;
				} else {
					--row;
				}

				if (row != this.status && row >= 0 && row < Player.skillList.size()) {
					this.status = row;
					this.selectItem();
				}
			}

			// The drag flag is consumed only for hits inside the list box with a non-empty list.
			MainCanvas.pointerDragged = false;
		}

		if (options != null) {
			for (int i = 0; i < this.options.size(); ++i) {
				Widget btn;
				(btn = (Widget) this.options.get(i)).handleInput();
			}
		}

		super.onClose();
	}

	/**
	 * An empty slot clears the selection but keeps the current options; picking the item already
	 * selected does nothing, so its marquee is not restarted.
	 */
	private void selectItem() {
		if (this.status >= 0 && this.status < Player.skillList.size()) {
			SkillInfo item;
			if ((item = (SkillInfo) Player.skillList.get(this.status)).count == -1) {
				this.selected = null;
				return;
			}

			if (this.selected == null || this.selected != item) {
				this.selected = item;
				if (this.selected != null) {
					this.setOptions(this.selected.getActions());
				}
				this.tooltip.start(item.name, Assets.tooltipFont);
			}
		}

	}

	public final void onDelayEnd() {
		// selected must be non-null here, since its count is read first.
		if (this.selected.count == -1) {
			return;
		}

		if (this.selected != null) {
			this.selected.setSelected(this.selected.flagSet);
		}

		// The detail is placed right of the list at status + 1 rows, minus the scroll offset, plus
		// 1 and two margins.
		this.showEntryAt(this.selected, this.anchorX + Labels.width,
				this.anchorY + (this.status + 1) * this.tag - this.scroll.offset + 1 + (this.margin << 1));
	}

	/**
	 * Clears the button pair and the options list first, so null leaves nothing; in touch mode the
	 * passed list becomes options and each widget gets a slot from assignSlot, the first two kept
	 * as firstSlot and secondSlot; otherwise options stays empty and only the first two widgets
	 * become firstButton and secondButton.
	 */
	private void setOptions(ObjectList btns) {
		this.secondButton = null;
		this.firstButton = null;
		this.options.clear();

		if (btns == null) {
			return;
		}

		if (MainCanvas.touchMode) {
			this.options = btns;

			for (int i = 0; i < this.options.size(); ++i) {
				Widget btn;
				Widget slot = PacketHandler2.assignSlot(btn = (Widget) this.options.get(i), i);
				if (i == 0) {
					this.firstSlot = slot;
				}

				if (i == 1) {
					this.secondSlot = slot;
				}
			}
		} else {
			for (int i = 0; i < btns.size(); ++i) {
				Widget button;
				button = (Widget) btns.get(i);

				if (i == 0) {
					this.firstButton = button;
				}

				if (i == 1) {
					this.secondButton = button;
				}
			}
		}
	}

	/**
	 * Resets every static so a later instance starts without stale group boundaries or a stale
	 * sideButton.
	 */
	public static void clears() {
		sideButton = null;

		firstGroupEnd = 0;
		secondGroupEnd = 0;
		unequippedCount = 0;
	}
}
