/*
 * Lays out and draws a centered, framed menu panel together with its HUD status boxes, an icon
 * list and item tooltips. The static fields hold shared geometry: layout() sizes the panel from
 * the screen size and input type, and the static drawing helpers read originX, originY,
 * panelWidth, panelHeight, lineHeight and rowHeight as layout() last left them. drawEntity draws
 * an item card whose effect lines scroll automatically when they overflow, using static flash
 * counters shared by every call. Each instance has a ready flag and a byte countdown: refresh()
 * clears the flag, and tick() counts up to delay before calling onFinish().
 */
package game2;

public class Labels extends Images {
	public static int rowHeight;
	public String label;
	public int mode;
	public byte kind = 0;
	public int rowIndex = 0;

	// Layout
	public static int originX;
	public static int panelWidth;
	public static int panelHeight;
	public static int originY;
	public static int lineHeight;
	public static int spare;
	private int defaultWidth;
	private int defaultHeight;

	public int drawX;
	public int drawY;
	public int slotWidth;
	public int iconX;
	public int textY;

	public int innerWidth;
	public int innerHeight;
	public int margin;

	public int scroll = 0;
	public byte selected = -1;
	public boolean ready = true;
	public boolean compact = false;
	public byte timer = 0;
	public static byte delay;
	public static int baseX;
	public static int columns;

	public static SpriteImage[] sprites;
	public static SpriteSheet fontLarge;
	public static SpriteSheet fontSmall;
	public static SpriteSheet fontMedium;
	public static SpriteSheet fontTiny;

	public static CountdownTimer slotCache;
	public static CountdownTimer pageCache;
	public static CountdownTimer textCache;
	public static CountdownTimer frameCache;
	public static CountdownTimer iconCache;

	private static int flashTimer;
	private static int flashCount;
	private static int borderColor;
	private static int backColor;

	public static int frameCounter;
	public static int blinkPhase;

	static {
		// Registers class id 115, then applies the same defaults that cinitclone() applies, so the
		// statics start out set.
		Static.regClass(115);
		cinitclone();
	}

	/**
	 * Restores the static defaults and creates new cache timers; clears() undoes all of it by
	 * zeroing and nulling every static.
	 */
	public static void cinitclone() {
		panelWidth = 225;
		panelHeight = 194;
		spare = 0;
		delay = 0;
		slotCache = new CountdownTimer();
		pageCache = new CountdownTimer();
		textCache = new CountdownTimer();
		frameCache = new CountdownTimer();
		iconCache = new CountdownTimer();
		flashTimer = -1;
		borderColor = 0xFF6A5131;
		backColor = 0xFFF9E5AE;
		frameCounter = 0;
		blinkPhase = 0;
	}

	public Labels() {
		// Compact sizing applies only to screens at least 300 pixels tall that also support a
		// pointer.
		if (Screen.height < 300 || !MainCanvas.pointerSupported) {
		} else {
			compact = true;
		}
		// Places the HUD box 77 pixels in from the right screen edge.
		baseX = Screen.width - 64 - 5 - 8;
		columns = 4;
		margin = 5;
		defaultWidth = 100;
		defaultHeight = 40;
		// Uses the default 225x194 panel before layout() runs, so innerWidth is 155 and
		// innerHeight is 162 no matter what layout() later picks.
		innerWidth = panelWidth - 35 * 2;
		innerHeight = panelHeight - 8 * 4;
		iconX = originX + panelWidth / 2 - innerWidth / 2 + 4 + 6;
		textY = originY + 8 * 4;
		delay = 15;
	}

	/**
	 * Later steps read earlier results, so the order matters: clamp the size, then derive line
	 * height, row height and grid counts, then center the origin.
	 */
	public final void layout() {
		if (compact) {
			panelHeight = 240;
			panelWidth = 260;
		}

		if (panelWidth > Screen.width) {
			panelWidth = Screen.width;
		}

		// Keeps 55 pixels plus the top margin free for the HUD; for example, a 320-pixel screen
		// with no top margin allows at most 265.
		if (panelHeight > Screen.height - 25 - 30 - MainCanvas.topMargin) {
			panelHeight = Screen.height - 25 - 30 - MainCanvas.topMargin;
		}

		// Added after the clamp, so in a compact layout the panel can exceed the height limit by
		// 30.
		if (MainCanvas.compactLayout) {
			panelHeight += 30;
		}

		lineHeight = 7 * 4;

		// Fits eight 28-pixel lines (224 pixels) when possible; otherwise each line gets an eighth
		// of the panel height.
		if (lineHeight << 3 > panelHeight) {
			lineHeight = panelHeight / 8;
		}

		if (MainCanvas.smallScreen) {
			lineHeight = 8 * 2;
		}

		if (MainCanvas.pointerSupported) {
			if (compact) {
				rowHeight = 8 * 4;
				lineHeight = 30;
			} else {
				rowHeight = 7 * 4;
				lineHeight = 7 * 4;
			}
			// With a pointer, at least six lines must fit; a 150-pixel panel gives lineHeight 25.
			if (lineHeight * 6 > panelHeight) {
				lineHeight = panelHeight / 6;
			}
		} else if (MainCanvas.smallScreen) {
			rowHeight = 10 * 2;
		} else {
			rowHeight = 12 * 2;
		}

		// For example, a compact 260-wide panel with rowHeight 32 gives (260-60)/32 = 6 columns,
		// and (240-10)/32 = 7 rows, which the cap cuts to 6.
		if ((Flags.gridColumns = (panelWidth - 30 * 2) / rowHeight) > 6) {
			Flags.gridColumns = 6;
		}

		if ((Flags.gridRows = (panelHeight - margin * 2) / rowHeight) > 6) {
			Flags.gridRows = 6;
		}

		originX = Screen.centerX - panelWidth / 2;
		// Centers vertically, but 25 pixels lower and pulled up by half the top margin.
		originY = Screen.centerY + 25 - MainCanvas.topMargin / 2 - panelHeight / 2;

		if (MainCanvas.compactLayout) {
			originY -= 15;
		}
	}

	public void setSelected(int index) {
	}

	/**
	 * Restarts the countdown in tick(); touch input gets mode 0 and other input gets -1.
	 */
	public void refresh() {
		ready = false;
		if (MainCanvas.usesTouchControls()) {
			mode = 0;
			return;
		}
		mode = -1;
	}

	@Override
	public void paint(Painter g) {
		super.paint(g);
	}

	public void onEnter() {
	}

	@Override
	public void onLeave() {
		super.onLeave();
	}

	@Override
	public void onUpdate() {
		super.onUpdate();
	}

	/**
	 * Ignores the byte argument and always draws variant 0, at the instance's default 100x40 size.
	 */
	public final void drawEntity(Painter g, Item item, ObjectList list, byte b, int x, int y, boolean flag, Character owner, int levelOverride) {
		drawEntity(g, item, list, (byte) 0, x, y, defaultWidth, defaultHeight, flag, owner, levelOverride);
	}

	/**
	 * Draws a tooltip card: a framed panel, a centered name flanked by up to two icons, an
	 * optional divider, a socket row, and then one line per effect. Each part advances curY down
	 * the card.
	 */
	public static void drawEntity(Painter g, Item item, ObjectList list, byte variant, int x, int y, int width, int height, boolean isInGame, Character owner, int levelOverride) {
		int drawW = width;
		int drawH = height;
		// The card's visible height is the item height minus the scrollOverflow pixels that do not
		// fit.
		if (item != null) {
			drawW = item.width;
			drawH = item.height - item.scrollOverflow;
			int overflow = item.scrollOverflow;
			int limit = 40;

			if (item.flags >= 0) {
				limit = 100;
			}

			// Auto-scroll cycle: flashCount counts calls, and once it reaches the limit (40, or
			// 100 when flags is not negative) flashTimer grows by one per call and the text shifts
			// up by flashTimer*2/3 pixels. At the end, flashCount jumps to -70 and holds the text
			// still until it climbs back to -10; then both counters reset and the text waits at
			// the top again. With an overflow of 20 and a line height of 16, the end is reached
			// when flashTimer is 44, since 88/3 = 29 > 28.
			if (overflow > 0) {
				if (flashCount >= limit) {
					flashTimer++;
				} else if (flashCount >= 0) {
					flashTimer = 0;
				}

				if ((flashTimer << 1) / 3 > overflow + MainCanvas.lineHeight / 2) {
					if (flashCount > 0) {
						flashCount = -70;
					} else if (flashCount >= -10) {
						flashTimer = 0;
						flashCount = 0;
					}
				}

				flashCount++;
			} else {
				flashTimer = -1;
				flashCount = 0;
			}
		} else {
			flashTimer = -1;
			flashCount = 0;
		}

		drawPanel(g, x - 2, y - 2, drawW + 4, drawH + 4, (byte) 1, 6);

		int iconCount = 0;
		int iconOffset = 0;

		// iconOffset shifts the centered name to make room for icons: +4 with only the mark, -4
		// with only the owner badge, and 0 with both.
		if (item.hasIconBadge == 1) {
			iconOffset = 4;
			iconCount = 1;
		}

		if (item.ownerId <= 0 || item.ownerId > 5) {
		} else if (item.hasIconBadge == 1) {
			iconOffset = 0;
			iconCount = 2;
		} else {
			iconOffset = -4;
			iconCount = 1;
		}

		// In-game names add the separator and kind name; outside the game, class 9 or a divider
		// with non-negative flags forces color 7.
		if (isInGame) {
			drawText(g, item.displayName + " " + Strings.separator + "." + item.kindName, x + drawW / 2 + iconOffset, y, 2, item.classId);
		} else if (item.hasDivider != 1 || item.flags < 0) {
			if (item.classId == 9) {
				drawText(g, item.displayName, x + drawW / 2 + iconOffset, y, 2, 7);
			} else {
				drawText(g, item.displayName, x + drawW / 2 + iconOffset, y, 2, item.classId);
			}
		} else {
			drawText(g, item.displayName, x + drawW / 2 + iconOffset, y, 2, 7);
		}

		int textWidth = 0;
		// From here on iconOffset is the gap between the icons and the measured name: 8 when both
		// icons show, otherwise 4.
		if (iconCount > 0) {
			textWidth = Fonts.nameFont.measure(item.displayName);
			if (iconCount == 2) {
				iconOffset = 8;
			} else {
				iconOffset = MathUtil.abs(iconOffset);
			}
		}

		if (item.hasIconBadge == 1) {
			g.drawImage(Images.markIcon, x + drawW / 2 - textWidth / 2 - iconOffset, y + 5, 3);
		}

		if (item.ownerId <= 0 || item.ownerId > 5) {
		} else {
			// Badge frames are stacked vertically in 15-pixel cells, so owner n uses the row
			// starting at (n-1)*15.
			g.drawRegion(Images.badgeSheet, 0, (item.ownerId - 1) * 1 * 15, 15, 15, 0, x + drawW / 2 + textWidth / 2 + iconOffset, y + 5, 3);
		}

		int bodyH = drawH;
		int curY;
		int curH;
		// Variant 1 starts the body one rowHeight below the title; other variants use the canvas
		// line height.
		if (variant == 1) {
			curY = y + Labels.rowHeight;
			curH = bodyH - Labels.rowHeight;
		} else {
			curY = y + MainCanvas.lineHeight;
			curH = bodyH - MainCanvas.lineHeight;
		}

		if (item.hasDivider == 1) {
			g.drawImage(Images.dividerIcon, x + drawW / 2, curY + 4, 3);
			curY += 2 * 7;
			curH -= 2 * 7;
		}

		if (item.sockets != null && item.extraLines > 0) {
			// Centers the slots 22 pixels apart; with 3 slots the shift is 22, so they sit at
			// center-22, center and center+22.
			int socketShift = (item.extraLines - 1) * 22 / 2;

			for (int si = 0; si < item.extraLines; si++) {
				// The last elementType slots use the second frame row, at y 20.
				if (si >= item.extraLines - item.elementType) {
					g.drawRegion(Images.slotFrame, 0, 20, 20, 20, 0, x + drawW / 2 + si * 22 - socketShift, curY + 10, 3);
				} else {
					g.drawRegion(Images.slotFrame, 0, 0, 20, 20, 0, x + drawW / 2 + si * 22 - socketShift, curY + 10, 3);
				}

				Item2 gem;
				// A gem is drawn only when the sockets array has an entry for this slot and the
				// lookup finds it.
				if (item.sockets == null || si > item.sockets.length - 1 || (gem = Item2.find(item.sockets[si])).found == false) {
				} else {
					gem.draw(g, x + drawW / 2 + si * 22 - socketShift, curY + 10, 20);
				}
			}

			curY += 12 * 2;
			curH -= 22;
		}

		// While scrolling, the effect lines are clipped to the body and shifted up by the current
		// scroll offset.
		if (flashTimer >= 0) {
			g.setClip(x, curY - 2, drawW, curH);
			g.translate(0, -((flashTimer << 1) / 3));
		}

		for (int e = 0; e < item.effects.size(); e++) {
			MenuEntry effect = (MenuEntry) item.effects.get(e);
			int iconShift = 0;
			SpriteFrame frame;
			// Only the first line can carry the flags icon (id 400+flags); when it appears, the
			// text moves 12 pixels right.
			if (item.flags <= 0 || e != 0 || (frame = ItemTable.find((short) (400 + item.flags), ItemTable.frameBank, (short) 4500)) == null || frame.source == null) {
			} else {
				g.drawImage(frame.source, x + 6, curY + 5, 3);
				iconShift = 12;
			}

			// For category 105 with an enhance level, the second-to-last line always uses font 5
			// and skips the value-code handling.
			if (item.category != 105 || item.enhanceLevel <= 0 || e != item.effects.size() - 2) {
				if (effect.value >= MenuEntry.CODE_SKIP) {
					// Entries at or above CODE_SKIP switch to font 1 once the owner's ticks plus
					// 100 reach the entry value.
					if (owner != null && owner.ticks + 100 >= effect.value) {
						Images.fontFor(1).drawText(g, effect.getDisplayText(), x + iconShift + 4, curY, 0);
					} else {
						Images.fontFor(effect.kind).drawText(g, effect.getDisplayText(), x + iconShift + 4, curY, 0);
					}
				} else if (effect.value == MenuEntry.CODE_RIGHT) {
					Images.fontFor(effect.kind).drawText(g, effect.getDisplayText(), x + iconShift + drawW / 2, curY, 2);
				} else if (effect.value == MenuEntry.CODE_CANCEL) {
					int level = 0;
					// A positive levelOverride takes precedence over the item's own enhance level.
					if (levelOverride > 0) {
						level = levelOverride;
					} else if (item != null) {
						level = item.enhanceLevel;
					}

					Images.fontFor(effect.kind).drawText(g, effect.getDisplayText() + "+" + level + " ---", x + iconShift + drawW / 2, curY, 2);
				} else if (effect.value == MenuEntry.CODE_CONFIRM) {
					int level = 0;
					if (levelOverride > 0) {
						level = levelOverride;
					} else if (item != null) {
						level = item.enhanceLevel;
					}

					String text;
					if (effect.refIndex < 0) {
						text = effect.text;
					} else {
						text = Item.describeItem((short) effect.refIndex, effect.refValue, level, item.enhanceLevel);
					}

					Images.fontFor(effect.kind).drawText(g, text, x + iconShift + 4, curY, 0);

					// Prints the matching entry from list beside the description, 7 pixels past
					// its width as measured in font 6.
					if (list != null && e < list.size()) {
						MenuEntry effect2 = (MenuEntry) list.get(e);
						int textEnd = Images.fontFor(6).measure(text) + 7;
						Images.fontFor(effect2.kind).drawText(g, effect2.text, x + textEnd, curY, 0);
					}
				} else {
					Images.fontFor(effect.kind).drawText(g, effect.getDisplayText(), x + iconShift + 4, curY, 0);
				}
			} else {
				Images.fontFor(5).drawText(g, effect.getDisplayText(), x + iconShift + 4, curY, 0);
			}

			curY += MainCanvas.lineHeight;
		}
		if (flashTimer >= 0) {
			MainCanvas.resetClip(g);
		}
	}

	public static void drawHud(Painter g, int x, boolean isInGame, byte variant) {
		boolean flag = isInGame;
		Painter painter = g;

		// Compact layouts show only the status line, except in mode 118, where the status and the
		// menu box are both drawn.
		if (MainCanvas.compactLayout && Flags.current.mode != 118) {
			Cursor.drawStatus(painter, Screen.centerX - 160, 3 + GameScreen.hudY);
		} else {
			Cursor.drawStatus(painter, 3, 3 + GameScreen.hudY, true, Fonts.hudFont);
			drawMenu(painter, Screen.width - 64 - 5 - 9, 4 + GameScreen.hudY, flag);
		}

		if (variant == 0) {
			drawFrame(g, x, originY, panelWidth, panelHeight);
			return;
		}
		drawFrameBackground(g, x, originY, panelWidth, panelHeight, 0);
	}

	/**
	 * Fills the inner area, tiles the 20x40 side sprite down both edges (mirrored on the left),
	 * then adds 1-pixel top and bottom rules and four 9x3 corner pieces.
	 */
	public static void drawFrame(Painter g, int x, int y, int w, int h) {
		g.setColor(backColor);
		g.fillRect(x + 9, y, w - 2 * 9, h);

		// Tiles go down while 40 rows remain; for h = 194 that gives tiles at 0, 40, 80 and 120,
		// and the 34 leftover rows are drawn as a cropped tile at 160.
		for (int row = 0; row < h - 39; row += 40) {
			g.drawRegion(sprites[0], 0, 0, 20, 40, 2, x, y + row, 0);
			g.drawImage(sprites[0], x + w, y + row, 12 * 2);
		}

		if (h % 40 != 0) {
			g.drawRegion(sprites[0], 0, 0, 20, h % 40, 2, x, y + h - h % 40, 0);
			g.drawRegion(sprites[0], 0, 0, 20, h % 40, 0, x + w, y + h - h % 40, 12 * 2);
		}

		g.setColor(borderColor);
		g.fillRect(x + 9, y - 1, w - 2 * 9, 1);
		g.fillRect(x + 9, y + h, w - 2 * 9, 1);
		g.drawRegion(sprites[1], 0, 0, 9, 3, 3, x, y - 3, 0);
		g.drawRegion(sprites[1], 0, 0, 9, 3, 1, x + w, y - 3, 12 * 2);
		g.drawRegion(sprites[1], 0, 0, 9, 3, 2, x, y + h, 0);
		g.drawRegion(sprites[1], 0, 0, 9, 3, 0, x + w, y + h, 12 * 2);
	}

	public static void drawList(Painter g, int x, ObjectList list, int selected) {
		int textX = x + 22;
		int startY;

		// Lists start 36 pixels below the panel top; if the last row would pass the bottom by more
		// than half a line, the list is centered vertically instead.
		if ((startY = originY + 9 * 4) + list.size() * lineHeight > originY + panelHeight + lineHeight / 2) {
			startY = originY + panelHeight / 2 - list.size() * lineHeight / 2 + lineHeight / 2;
		}

		g.setColor(0xFFD8BA89);

		if (Camera2.isModeSet((byte) 1)) {
			g.setColor(0xFFF3B74E);
		}

		g.fillRoundRect(textX + (panelWidth - 22) / 2 - panelWidth / 4 * 3 / 2, originY + 7, panelWidth / 4 * 3, 16, 4, 4);

		if (list == null) {
			return;
		}

		for (int idx = 0; idx < list.size(); idx++) {
			Labels entry = (Labels) list.get(idx);
			// Icon ids are 200+kind, or 260+kind on small screens; the highlight frame is
			// 230+kind.
			short spriteId = (short) (200 + entry.kind);

			if (MainCanvas.smallScreen) {
				spriteId = (short) (260 + entry.kind);
			}

			SpriteFrame frame;
			if ((frame = ItemTable.find(spriteId, ItemTable.iconBank, (short) 9000)) == null || frame.source == null) {
			} else {
				g.drawImage(frame.source, textX, startY + idx * lineHeight, 3);
			}

			if (selected == idx) {
				SpriteFrame frame2;
				// The highlight blinks, showing for 7 of every 16 frames, unless camera mode 1
				// keeps it on.
				if (!(Camera2.isModeSet((byte) 1) || Labels.frameCounter % 16 < 7) || (frame2 = ItemTable.find((short) (230 + entry.kind), ItemTable.iconBank, (short) 9000)) == null || frame2.source == null) {
				} else {
					g.drawImage(frame2.source, textX, startY + idx * lineHeight, 3);
				}

				// The selected entry's label goes in the title bar, except for kind 2.
				if (entry.kind == 2) {
				} else if (Camera2.isModeSet((byte) 1)) {
					Images.drawText(g, entry.label, textX + (panelWidth - 22) / 2, originY + 9, 2, 6, 5);
				} else {
					Fonts.smallFont.drawText(g, entry.label, textX + (panelWidth - 22) / 2, originY + 9, 2);
				}
			}

			// Alert icon for kinds 2, 3, 4 and 6 when their pending state is set, blinking off for
			// 2 of every 10 frames.
			if ((entry.kind != 2 || Player.noticeCount <= 0) && (entry.kind != 3 || !Player.flagged) && (entry.kind != 4 || !ClientFlags.pendingFlag) && (entry.kind != 6 || GameScreen.hudCount <= 0) || MainCanvas.frameCounter % 10 >= 8) {
			} else {
				g.drawImage(Icons.alertIcon, textX + 10, startY - 10 + idx * lineHeight, 3);
			}
		}
	}

	/**
	 * A 74x54 box of 13-pixel rows split by 1-pixel rules. In game it shows the target's name and
	 * title; otherwise it shows sync time, HP, gold and speed.
	 */
	public static void drawMenu(Painter g, int x, int y, boolean isInGame) {
		int titleY = y;
		drawPanel(g, x, y, 74, 54, (byte) 1, 2);
		g.setColor(0xFF7B634A);

		Images.iconSheet.drawFrame(0, x + 13, y + 7, 0, 3, g);

		if (isInGame) {
			if (GameScreen.gameData.target != null) {
				Fonts.labelFont.drawText(g, formatNumber(GameScreen.gameData.target.name), x + 20, y + 2, 0);
			}
		} else {
			Fonts.labelFont.drawText(g, formatNumber(Player.lastSyncTime), x + 20, y + 2, 0);
		}

		titleY += 13;
		g.fillRect(x + 5, titleY, 64, 1);
		Images.iconSheet.drawFrame(1, x + 13, titleY + 7, 0, 3, g);

		if (isInGame) {
			if (GameScreen.gameData.target != null) {
				Fonts.labelFont.drawText(g, formatNumber(GameScreen.gameData.target.title), x + 20, titleY + 2, 0);
			}
		} else {
			Fonts.valueFont.drawText(g, formatNumber(GameScreen.gameData.hp), x + 20, titleY + 2, 0);
		}

		titleY += 13;
		g.fillRect(x + 5, titleY, 64, 1);

		if (!isInGame) {
			Images.iconSheet.drawFrame(7, x + 12, titleY + 7, 0, 3, g);
			Fonts.iconFont.drawText(g, formatNumber(GameScreen.gameData.gold), x + 20, titleY + 2, 0);
			titleY += 13;
			g.fillRect(x + 5, titleY, 64, 1);
			Images.iconSheet.drawFrame(9, x + 12, titleY + 7, 0, 3, g);
			Fonts.labelFont.drawText(g, formatNumber(GameScreen.gameData.speed), x + 20, titleY + 2, 0);
		}
	}

	/**
	 * Same box as drawMenu outside the game, but the fourth row shows mana with icon frame 8.
	 */
	public static void drawInfo(Painter g, int x, int y) {
		int rowY = y;

		drawPanel(g, x, y, 74, 54, (byte) 1, 2);
		g.setColor(0xFF7B634A);
		Images.iconSheet.drawFrame(0, x + 13, y + 7, 0, 3, g);
		Fonts.labelFont.drawText(g, formatNumber(Player.lastSyncTime), x + 20, y + 2, 0);
		rowY += 13;
		g.fillRect(x + 5, rowY, 64, 1);
		Images.iconSheet.drawFrame(1, x + 13, rowY + 7, 0, 3, g);
		Fonts.valueFont.drawText(g, formatNumber(GameScreen.gameData.hp), x + 20, rowY + 2, 0);
		rowY += 13;
		g.fillRect(x + 5, rowY, 64, 1);
		Images.iconSheet.drawFrame(7, x + 12, rowY + 7, 0, 3, g);
		Fonts.iconFont.drawText(g, formatNumber(GameScreen.gameData.gold), x + 20, rowY + 2, 0);
		rowY += 13;
		g.fillRect(x + 5, rowY, 64, 1);
		Images.iconSheet.drawFrame(8, x + 12, rowY + 7, 0, 3, g);
		Fonts.altFont.drawText(g, formatNumber(GameScreen.gameData.mana), x + 20, rowY + 2, 0);
	}

	public static void tickCaches() {
		// blinkPhase cycles from 0 to 119.
		blinkPhase = MainCanvas.frameCounter % 120;
		slotCache.tick();
		pageCache.tick();
		textCache.tick();
		frameCache.tick();
	}

	@Override
	public void tick() {
		// The countdown runs only while ready is false; with delay 15, onFinish() fires on the
		// fifteenth tick, after which timer stays at 0.
		if (!ready) {
			timer = (byte) (timer + 1);

			if (timer >= delay) {
				ready = true;
				onFinish();
			}
		} else {
			timer = 0;
		}
	}

	public void onFinish() {
	}

	public final void placeAt(Item item, int x, int y) {
		int width = defaultWidth;
		int height = defaultHeight;
		if (item != null) {
			width = item.width;
			height = item.height - item.scrollOverflow;
		}

		// Centers horizontally on x. The left limit of 8 is applied last, so it wins over the
		// right clamp; for example, width 100 at x = 30 gives -20, which becomes 8.
		drawX = x - width / 2;

		if (drawX + width > Screen.width - 4) {
			drawX = Screen.width - width - 4;
		}

		if (drawX < 8) {
			drawX = 8;
		}

		drawY = y;

		if (drawY < originY + MainCanvas.topMargin) {
			drawY = originY + MainCanvas.topMargin;
		}

		// The bottom clamp comes last, so it overrides the top limit when the card is taller than
		// the space.
		if (drawY + height > Screen.height - MainCanvas.topMargin - 8) {
			drawY = Screen.height - MainCanvas.topMargin - height - 8;
		}
	}

	public void onHide() {
	}

	@Override
	public void onEvent(short s, byte b) {
	}

	@Override
	public void onReset() {
	}

	@Override
	public void onLoad() {
	}

	@Override
	public Widget getView() {
		return null;
	}

	public void setItems(ObjectList items) {
	}

	/**
	 * Zeroes and nulls every static; cinitclone() restores the defaults and creates new caches.
	 */
	public static void clears() {
		rowHeight = 0;
		originX = 0;
		panelWidth = 0;
		panelHeight = 0;
		originY = 0;
		lineHeight = 0;
		spare = 0;
		delay = 0;
		baseX = 0;
		columns = 0;
		sprites = null;
		fontLarge = null;
		fontSmall = null;
		fontMedium = null;
		fontTiny = null;
		slotCache = null;
		pageCache = null;
		textCache = null;
		frameCache = null;
		iconCache = null;
		flashTimer = 0;
		flashCount = 0;
		borderColor = 0;
		backColor = 0;
		frameCounter = 0;
		blinkPhase = 0;
	}
}
