/*
 * Models one inventory item: its stats, a tooltip made of MenuLabel rows in effects, and the
 * drawing of its icon with counts and overlay badges. Tooltip rows are added through addEntry,
 * addPercentEntry, addLine, addLines and insertLine, and each of them calls updatePanelSize to
 * recompute panelHeight and scrollOffset. Drawing goes through getSprite or findSprite to
 * drawAnimated, then drawCount or drawOverlays; while no sprite is loaded, a frame of the loading
 * sheet is drawn instead. Static state (caches, digit renderers, enhanceBonus) is built by
 * cinitclone at class load and dropped by clears. itemDefs is filled by loadDefs and must be
 * present before any method indexes it by definition id.
 */
package game3;

import java.io.DataInputStream;

public class Equipment
{
	public byte rarity;
	public int posX, posY, weight, rank, quality;
	public boolean selected, hidden;
	public boolean singleLine, useDurability = true;

	public short iconId = -1;
	public short itemId;
	public int amount = 1;
	public short maxStack = 0;
	public byte sortOrder = 0;
	public short power, defense, level = 1, minPower, maxPower, minLevel, durability, maxDurability;
	public byte orderIndex, variant, itemType;
	public byte relationNeeded;
	public byte isFavorite = 0;
	public String name;
	public String displayName = "";
	public String descriptionText;
	public static Sprite imageSheet;
	/**
	 * Tooltip rows as MenuLabel objects; its size decides panelHeight, and diffEffects walks it
	 * row by row.
	 */
	public ElementList effects = new ElementList("MainItem.vecInfo");
	/**
	 * Built on the first draw that has a loaded sprite; it stays null when the sheet is not tall
	 * enough to be cut into frames.
	 */
	private TileSheet animator = null;
	/**
	 * Set once a loaded sprite has been inspected, so the sheet shape check runs only once per
	 * item, even when animator stays null.
	 */
	private boolean animInit = false;
	public short description;
	public byte baseId;
	public static ObjectCache itemCache;
	public static ObjectCache itemSlots;
	public static ObjectCache itemSets;
	public static ObjectCache nameCache;
	public String flavorText;
	public short sortIndex;
	/**
	 * Starts at 140 and is the wrap width in addLines; addEntry and addPercentEntry only ever
	 * increase it.
	 */
	public int panelWidth = 140;
	public int panelHeight = 40;
	/**
	 * Definition table indexed by the did, dataIndex and kind values used below; replaced by
	 * loadDefs and set to null by clears.
	 */
	public static ItemSpec[] itemDefs;
	public static short[] lookupA;
	public static short[] lookupB;
	public byte enhanceLevel = 0;
	public short flags = 0;
	public byte selectCount, mergeTier, isNew, upgradeLevel;
	/**
	 * Amount by which the tooltip is taller than the space available, set by updatePanelSize; 0
	 * when it fits.
	 */
	public int scrollOffset = 0;
	public static NumberRenderer enhanceDigits;
	public static NumberRenderer countDigits;
	private static NumberRenderer lvDigits;
	public byte bonusSlot;
	public byte socketCount;
	public short[] effectIcons;
	public short[] extraIcons;
	/**
	 * -1 draws nothing; values 0 to 2 select a frame of the grade icons in drawOverlays.
	 */
	public byte overlayIcon = -1;
	public byte isLocked;
	public byte isEquipped;
	/**
	 * When 1, drawOverlays shows only the last digit of enhanceLevel.
	 */
	public byte displayMode;
	/**
	 * Receives every value passed to setLevel.
	 */
	public TextBuffer levelTracker = new TextBuffer();
	public byte weightClass;
	public byte hasTag;

	/**
	 * Builds the static caches, renderers and bonus table when the class loads, right after
	 * Static.regClass(5).
	 */
	static
	{
		Static.regClass(5);
		cinitclone();
	}

	public Equipment()
	{
	}

	/**
	 * Sets level to 0 instead of the default 1, so drawAmount and drawSimple show no count badge
	 * unless maxStack is set.
	 */
	public Equipment(byte b, short s1, short s2, int i1)
	{
		itemType = b;
		iconId = s1;
		itemId = s2;
		amount = i1;
		level = 0;
	}

	public Equipment(byte b, short s1, short s2)
	{
		itemType = b;
		iconId = s1;
		itemId = s2;
		level = 0;
	}

	/**
	 * Unlike the (byte, short, short) constructors, s1 is the item id and s2 the icon id here;
	 * level keeps its default of 1.
	 */
	public Equipment(byte b, short s1, short s2, String s3, byte b1)
	{
		itemType = b;
		itemId = s1;
		iconId = s2;
		name = s3;
		rarity = b1; // rarity
		displayName = name;
	}

	/**
	 * displayName gets a " +N" suffix when enhanceLevel is positive, e.g. enhanceLevel 3 appends "
	 * +3".
	 */
	public Equipment(byte b, short s1, short s2, short s3, byte b1, byte b2)
	{
		itemType = b;
		itemId = s1;
		iconId = s2;
		level = s3;
		variant = b1;
		enhanceLevel = b2;
		if (enhanceLevel > 0)
		{
			displayName = new StringBuffer(String.valueOf(name)).append(" +").append(enhanceLevel).toString();
		} else
		{
			displayName = name;
		}
	}

	/**
	 * Wraps s to panelWidth with the text font and adds each wrapped line as a style-0 row. An
	 * empty string returns at once and adds nothing, not even the amount row.
	 */
	public final void addLines(String s)
	{
		if (s.length() == 0)
		{
			return;
		}
		String as[] = null;
		as = FontSet.textFont.wrap(s, panelWidth);
		for (int j = 0; j < as.length; j++)
		{
			addLine(as[j], (byte) 0);
		}

		// The amount row "label: level" is skipped only when singleLine is set and level is at
		// most 1.
		if (!singleLine || level > 1)
		{
			addLine(new StringBuffer(String.valueOf(Texts.amountLabel)).append(": ").append(level).toString(), (byte) 0);
		}
	}

	/**
	 * Builds the definition's label, then rescales n from enhance level enh to lv with scaleValue
	 * and formats it with the definition's subKind. E.g. n 100, enh 0, lv 2: 100*100/100 = 100,
	 * then 100 + 100*20/100 = 120.
	 */
	public static String describeItem(short did, int n, int lv, int enh)
		{
			String s = null;
			s = new StringBuffer(String.valueOf(itemDefs[did].label)).append(" ").toString();
			n = scaleValue(n, enh, lv);
			s = new StringBuffer(String.valueOf(s)).append(describe(n, itemDefs[did].subKind)).toString();
			return s;
		}

	/**
	 * Adds a stat row for definition did with value n. The text is measured with the label font to
	 * widen panelWidth: text width plus 4 px, plus 12 for a new mark, 12 for a merge tier and 16
	 * for an enhance level.
	 */
	public final void addEntry(short did, int n, byte b2)
	{
		String s = null;
		s = new StringBuffer(String.valueOf(itemDefs[did].label)).append(" ").toString();
		s = new StringBuffer(String.valueOf(s)).append(describe(n, itemDefs[did].subKind)).toString();
		int i = 0;
		i = FontSet.labelFont.stringWidth(s) + 4;
		if (isNew == 1)
			i += 12;
		if (mergeTier > 0)
			i += 12;
		if (enhanceLevel > 0)
			i += 16;
		if (i > panelWidth)
		{
			panelWidth = i;
		}
		// The row's level defaults to the definition's level; a b2 from 0 to 8 replaces it, and b2
		// is passed on to the row as well.
		byte b3 = itemDefs[did].level;
		if (b2 >= 0 && b2 <= 8)
		{
			b3 = b2;
		}
		effects.add(new MenuLabel(did, n, b3, b2));
		updatePanelSize();
	}

	/**
	 * Works like addEntry, but the width is measured with the value formatted as tenths of a
	 * percent (describe style 1), whatever the definition's subKind is.
	 */
	public final void addPercentEntry(short did, int n, byte b2, byte slotIndex) {
		String s = null;
		s = new StringBuffer(String.valueOf(itemDefs[did].label)).append(" ").toString();
		s = new StringBuffer(String.valueOf(s)).append(describe(n, (byte) 1)).toString();
		int i = 0;
		i = FontSet.labelFont.stringWidth(s) + 4;
		if (isNew == 1) i += 12;
		if (mergeTier > 0) i += 12;
		if (enhanceLevel > 0) i += 16;
		if (i > panelWidth) panelWidth = i;
		byte b3 = itemDefs[did].level;
		if (b2 >= 0 && b2 <= 8) b3 = b2;
		effects.add(new MenuLabel(did, n, b3, b2));
		updatePanelSize();
	}

	/**
	 * Appends a free-text row with data index -1 and value 0; addLineWithStyle is the same, with
	 * the last argument taken from its caller instead of -1.
	 */
	public final void addLine(String s, byte b2)
	{
		effects.add(new MenuLabel(-1, 0, s, b2, (byte) -1));
		updatePanelSize();
	}

	public void addLineWithStyle(String s, byte b2, byte b3) {
		effects.add(new MenuLabel(-1, 0, s, b2, b3));
		updatePanelSize();
	}

	/**
	 * Puts the free-text row at index 0, above all rows already in effects.
	 */
	public final void insertLine(String s, byte b2)
	{
		effects.insert(new MenuLabel(-1, 0, s, b2, (byte) -1), 0);
		updatePanelSize();
	}

	/**
	 * Height is one line per row plus one extra line, 22 px more when hasTag is positive and 14 px
	 * more when locked. Space available is BattlePanel.height minus 1.5 bottom margins; e.g. 10
	 * rows at 15 px give 165, and with 150 available scrollOffset becomes 15.
	 */
	private void updatePanelSize()
	{
		panelHeight = (effects.size() + 1) * GameScreen.lineHeight;
		if (hasTag > 0)
			panelHeight += 22;
		if (isLocked == 1)
			panelHeight += 14;
		if (panelHeight > BattlePanel.height - (GameScreen.bottomMargin * 3) / 2)
		{
			scrollOffset = panelHeight - (BattlePanel.height - (GameScreen.bottomMargin * 3) / 2);
		} else
		{
			scrollOffset = 0;
		}
	}

	/**
	 * Formats n by style b: 0 plain, 1 tenths with a comma and "%" (125 gives "12,5%"), 2
	 * hundredths, 10 tenths with "s" (35 gives "3,5s"); any other style gives an empty string. The
	 * remainder uses the absolute value, so -125 in style 1 gives "-12,5%".
	 */
	public static String describe(int n, byte b)
	{

		String s = "";
		if (b == 0)
		{
			s = new StringBuffer(String.valueOf(s)).append(n).toString();
		} else if (b == 1)
		{
			s = new StringBuffer(String.valueOf(s)).append(n / 10).append(",").append(MathUtil.abs(n) % 10).append("%").toString();
		} else if (b == 2)
		{
			// Hundredths with the remainder padded to two digits, so 1205 gives "12,05%".
			s = new StringBuffer(String.valueOf(s)).append(n / 100).append(",").append(MathUtil.abs(n) % 100 < 10 ? "0" : "").append(MathUtil.abs(n) % 100).append("%").toString();
		} else if (b == 10)
		{
			s = new StringBuffer(String.valueOf(s)).append(n / 10).append(",").append(MathUtil.abs(n) % 10).append("s").toString();
		}
		return s;
	}

	/**
	 * Draws a square region of side selectCount from imageSheet, starting at row variant*32, and
	 * only when variant*32 + selectCount does not exceed Sprite.tilesHigh of the sheet image.
	 */
	public final void drawBadge(Painter g, int x, int y, int selectCount)
	{
		if ((variant << 5) + selectCount <= Sprite.tilesHigh(imageSheet.image))
		{
			g.drawRegion(imageSheet, 0, variant << 5, selectCount, selectCount, 0, x, y, 3);

		}
	}

	/**
	 * Draws the sprite at anchor 3, or the loading sheet frame for the current tick while the
	 * sprite or its source is missing, then the overlays with digit style 0.
	 */
	public void drawItem(Painter g, int x, int y, int selectCount) {
		ProgressTracker sp = null;
		sp = getSprite();

		if (sp == null || sp.source == null) {
			Draw.loadingSheet.drawFrame(GameScreen.frameCounter % Draw.loadingSheet.frameCount, x, y, 0, 3, g);
		} else {
			drawAnimated(g, sp, x, y);
		}

		drawOverlays (g, x, y, selectCount, 0);
	}

	/**
	 * With maxStack set, draws "level/maxStack" and ignores s, using the alert font while level is
	 * below maxStack. Without it, draws s only when above 1, so a single item shows no number.
	 */
	private void drawCount(Painter g, int x, int y, short s)
	{
		if (maxStack > 0)
		{
			g.drawImage(Draw.countBackground, x + BattlePanel.rowHeight / 2 - 11, y + BattlePanel.rowHeight / 2 - 6, 3);
			FontSet f = FontSet.countFont;
			if (maxStack > level)
			{
				f = FontSet.alertFont;
			}
			f.drawString(g, new StringBuffer(String.valueOf(level)).append("/").append(maxStack).toString(), x + BattlePanel.rowHeight / 2 - 11, y + BattlePanel.rowHeight / 2 - 9 - 2, 2);
		} else if (s > 1)
		{
			g.drawImage(Draw.countBackground, x + BattlePanel.rowHeight / 2 - 11, y + BattlePanel.rowHeight / 2 - 6, 3);
			FontSet.countFont.drawString(g, new StringBuffer().append(s).toString(), x + BattlePanel.rowHeight / 2 - 11, y + BattlePanel.rowHeight / 2 - 9 - 2, 2);
		}
	}

	public void drawExtra(Painter g, int x, int y, int selectCount) {
	}

	/**
	 * Same as drawCount, except that without maxStack the count s is always drawn, 0 and 1
	 * included.
	 */
	public final void drawStackCount(Painter g, int x, int y, short s) {
		if (maxStack > 0) {
			g.drawImage(Draw.countBackground, x + BattlePanel.rowHeight / 2 - 11, y + BattlePanel.rowHeight / 2 - 6, 3);
			FontSet f = FontSet.countFont;
			if (maxStack > level) {
				f = FontSet.alertFont;
			}
			f.drawString(g, new StringBuffer(String.valueOf(level)).append("/").append(maxStack).toString(), x + BattlePanel.rowHeight / 2 - 11, y + BattlePanel.rowHeight / 2 - 9 - 2, 2);
		} else {
			{
				g.drawImage(Draw.countBackground, x + BattlePanel.rowHeight / 2 - 11, y + BattlePanel.rowHeight / 2 - 6, 3);
				FontSet.countFont.drawString(g, new StringBuffer().append(s).toString(), x + BattlePanel.rowHeight / 2 - 11, y + BattlePanel.rowHeight / 2 - 9 - 2, 2);
			}
		}
	}

	/**
	 * Passes level as the count, so the badge shows level, not amount.
	 */
	public final void drawAmount(Painter g, int x, int y, int selectCount) {
		drawCount(g, x, y, level);
	}

	/**
	 * Same drawing as drawItem, but the overlays use digit style 1.
	 */
	public final void drawItemBack(Painter g, int x, int y, int selectCount, int borderLeft)
	{
		ProgressTracker sp = null;
		sp = getSprite();
		if (sp == null || sp.source == null)
		{
			Draw.loadingSheet.drawFrame(GameScreen.frameCounter % Draw.loadingSheet.frameCount, x, y, 0, 3, g);
		} else
		{
			drawAnimated(g, sp, x, y);
		}
		drawOverlays(g, x, y, selectCount, 1);
	}

	/**
	 * Draws the sprite and then only the enhance level, through lvDigits in style 1 at size
	 * selectCount - 4; the grade, new and effect overlays are not drawn.
	 */
	public final void drawItemEnhance(Painter g, int x, int y, int selectCount, int style) {
		ProgressTracker sp = null;
		sp = getSprite();
		if (sp == null || sp.source == null) {
			Draw.loadingSheet.drawFrame(GameScreen.frameCounter % Draw.loadingSheet.frameCount, x, y, 0, 3, g);
		} else {
			drawAnimated(g, sp, x, y);
		}
		if (enhanceLevel > 0) {
			lvDigits.draw(x, y, enhanceLevel, selectCount - 4, g, 1, true);
		}
	}

	/**
	 * Draws, in order, the grade icon at the bottom left, the new badge at the top right, the
	 * enhance digits and the effect icons. Each position assumes an icon of side iconSize centred
	 * on (iconX, iconY).
	 */
	public final void drawOverlays(Painter g, int iconX, int iconY, int iconSize, int digitStyle) {
		int rx, ry, rh;
		rh = 2;
		rx = iconX - iconSize / 2 + 2;
		ry = iconY + iconSize / 2 - 9;
		if (overlayIcon >= 0 && overlayIcon <= 2) {
			Draw.gradeIcons.drawFrame(overlayIcon, rx, ry, 0, 0, g);
		}
		if (isNew == 1) {
			rh = 2;
			rx = iconX + iconSize / 2 - 1 - 8;
			ry = iconY - iconSize / 2 + rh;
			g.drawImage(Draw.newBadge, rx, ry, 0);
		}
		if (enhanceLevel > 0) {
			int enhLevel = enhanceLevel;
			// Only the last digit is shown in this mode, e.g. 13 draws 3.
			if (displayMode == 1) {
				enhLevel = enhanceLevel % 10;
			}
			enhanceDigits.draw(iconX, iconY, enhLevel, iconSize - 4, g, digitStyle, true);
		}
		if (effectIcons != null) {
			for (int index = 0; index < effectIcons.length; index++) {
				// Default frame: each block of 6 ids from 44 maps to one frame, so 56 gives frame
				// 2. Ids 324 to 326 cycle frames 0 to 5 every 5 ticks, ids 241 to 270 use blocks
				// of 5 from 241 (250 gives 1), and ids 362 to 373 use frame 6.
				int frame = (effectIcons[index] - 44) / 6;
				if (effectIcons[index] >= 324 && effectIcons[index] <= 326) {
					frame = GameScreen.frameCounter / 5 % 6;
				} else if (effectIcons[index] >= 241 && effectIcons[index] <= 270) {
					frame = (effectIcons[index] - 241) / 5;
				} else if (effectIcons[index] >= 368 && effectIcons[index] <= 373 || effectIcons[index] >= 362 && effectIcons[index] <= 367) {
					frame = 6;
				}

				// even entries go along the top edge, odd ones along the bottom edge
				rx = iconX - iconSize / 2 + 5 + index / 2 * 9;
				ry = iconY - iconSize / 2 + 5;
				if (index % 2 == 1) {
					rx = iconX + iconSize / 2 - 5 - index / 2 * 9;
					ry = iconY + iconSize / 2 - 5;
				}
				// Frames outside the effect sheet's frame count are not drawn. Each frame picks a
				// pair of sheet frames, (frame << 1) and the one after it, alternating every 5
				// ticks.
				if (frame >= 0 && frame < Draw.effectSheet.frameCount) {
					// Ids 241 to 270 and 368 to 373 are drawn from the alternate sheet; ids 362 to
					// 367 use frame 6 of the main sheet.
					if (effectIcons[index] >= 241 && effectIcons[index] <= 270 || effectIcons[index] >= 368 && effectIcons[index] <= 373) {
						Draw.altEffectSheet.drawFrame((frame << 1) + GameScreen.frameCounter / 5 % 2, rx, ry, 0, 3, g);
					} else {
						Draw.effectSheet.drawFrame((frame << 1) + GameScreen.frameCounter / 5 % 2, rx, ry, 0, 3, g);
					}
				}
			}
		}
	}

	/**
	 * Maps itemType to an icon set and its base number (3 to 3000, 7 to 6500, 4 to 2000, 100 to
	 * 9000, 104 to 4000, 105 to 20000, 110 to 23000) and loads iconId from it. Any other type
	 * gives null, which the draw methods show as the loading animation.
	 */
	public final ProgressTracker findSprite() {
		ProgressTracker spriteSet = null;
		if (itemType == 3) {
			spriteSet = Config.loadIcon(iconId, Config.iconSet3000, (short) 3000);
		}
		if (itemType == 7) {
			spriteSet = Config.loadIcon(iconId, Config.iconSet6500, (short) 6500);
		}
		if (itemType == 4) {
			spriteSet = Config.loadIcon(iconId, Config.iconSet2000, (short) 2000);
		}
		if (itemType == 100) {
			spriteSet = Config.loadIcon(iconId, Config.iconSet9000, (short) 9000);
		}
		if (itemType == 104) {
			spriteSet = Config.loadIcon(iconId, Config.iconSet4000, (short) 4000);
		}
		if (itemType == 105) {
			spriteSet = Config.loadIcon(iconId, Config.iconSet20000, (short) 20000);
		}
		if (itemType == 110) {
			spriteSet = Config.loadIcon(iconId, Config.iconSet23000, (short) 23000);
		}
		return spriteSet;
	}

	/**
	 * Always passes digit style 0, and shows count in place of level.
	 */
	public final void drawWithLevel(Painter g, int x, int y, int size, int digitStyle, byte fontIndex, short count) {
		drawDetailed(g, x, y, size, 0, fontIndex, count, true);
	}

	/**
	 * Uses level as the count and always digit style 0.
	 */
	public final void drawSimple(Painter g, int x, int y, int size, int digitStyle, byte fontIndex) {
		drawDetailed(g, x, y, size, 0, fontIndex, level, true);
	}

	/**
	 * Type 3 items show "Lv." followed by enhanceLevel in the chosen font instead of a count;
	 * every other type goes through drawCount with count.
	 */
	private void drawDetailed(Painter g, int iconX, int iconY, int size, int digitStyle, byte fontIndex, short count, boolean showCount) {
		ProgressTracker spriteSet;
		spriteSet = findSprite();

		if (spriteSet == null || spriteSet.source == null) {
			Draw.loadingSheet.drawFrame(GameScreen.frameCounter % Draw.loadingSheet.frameCount, iconX, iconY, 0, 3, g);
		} else {
			drawAnimated(g, spriteSet, iconX, iconY);
		}

		if (itemType == 3) {
			Draw.getFont(fontIndex).drawString(g, new StringBuffer("Lv.").append(enhanceLevel).toString(), iconX + BattlePanel.rowHeight / 2 - 2, iconY + BattlePanel.rowHeight / 2 - 9 - 2, 1);
		} else {
			drawCount(g, iconX, iconY, count);
		}
		drawOverlays(g, iconX, iconY, size, digitStyle);
	}

	/**
	 * Per-item animation state: the tick of the last frame change and the current frame.
	 */
	private int lastFrame = 0;
	private int frameIndex = 0;

	/**
	 * The first draw that has a loaded sprite decides once whether to animate: a sheet whose
	 * height is at least twice its width is cut into square w by w frames. Without an animator the
	 * whole image is drawn at anchor 3.
	 */
	public final void drawAnimated(Painter g, ProgressTracker sp, int x, int y) {
		int w, h;
		if (animInit == false) {
			if (sp != null && sp.source != null) {
				w = Sprite.tilesWide(sp.source.image);
				h = Sprite.tilesHigh(sp.source.image);
				// a sheet at least twice as high as wide holds square animation frames
				if (h / 2 >= w) {
					animator = new TileSheet(sp.source, w, w);
				}
				animInit = true;
			}
		}
		if (animator != null) {
			// A frame advances once more than 3 ticks have passed, and the last frame is held for
			// more than 15 ticks before wrapping to 0.
			int delay = 3;
			if (frameIndex >= animator.frameCount - 1) {
				delay = 15;
			}
			// With the absolute difference, a counter that drops below lastFrame still advances
			// the frame once the gap exceeds delay.
			if (MathUtil.abs(GameScreen.frameCounter - lastFrame) > delay) {
				frameIndex++;
				if (frameIndex >= animator.frameCount) {
					frameIndex = 0;
				}
				lastFrame = GameScreen.frameCounter;
			}
			// Falls back to frame 0 if frameIndex is out of range for the sheet.
			animator.drawFrame(frameIndex > animator.frameCount - 1 ? 0 : frameIndex, x, y, 0, 3, g);
		} else {
			g.drawImage(sp.source, x, y, 3);
		}
	}


	/**
	 * Draws through drawSimple with font index 5, passing selectCount as the icon size.
	 */
	public void drawAt(Painter g, int x, int y, int selectCount, int width) {
		drawSimple(g, x, y, selectCount, 0, (byte) 5);
	}

	/**
	 * Used by drawItem and drawItemBack; it returns the same set as findSprite.
	 */
	public ProgressTracker getSprite() {
		return findSprite();
	}



	/**
	 * Removes each entry of the given type. i steps back after a removal so the element shifted
	 * into slot i is checked too. Every element is cast to Equipment.
	 */
	public static void removeByType(byte type, ElementList vec) {
		for (int i = 0; i < vec.size(); i++) {
			Equipment item = (Equipment) vec.get(i);
			if (item.itemType == type) {
				vec.remove(item);
				i--;
			}
		}
	}

	/**
	 * Returns the first entry matching both type and id, or null.
	 */
	public static Equipment findByTypeAndId(byte type, short id, ElementList vec) {
		for (int i = 0; i < vec.size(); i++) {
			Equipment item = (Equipment) vec.get(i);
			if (item.itemType == type && item.itemId == id) {
				return item;
			}
		}
		return null;
	}

	public void tick() {
	}

	public boolean canUse() {
		return false;
	}

	/**
	 * Only type 110 gets a list: one equip panel command, the alternate one for variant 1 and the
	 * default one otherwise. Other types get null.
	 */
	public ElementList getSellList(byte side) {
		if (itemType == 110) {
			ElementList vc = new ElementList();
			if (variant == 1) {
				vc.add(GameScreen.equipPanel.altCommand);
			} else {
				vc.add(GameScreen.equipPanel.defaultCommand);
			}
			return vc;
		}
		return null;
	}

	/**
	 * Returns a new list holding only the repair command.
	 */
	public ElementList getBuyList(byte part) {
		ElementList cmds = new ElementList();
		cmds.add(Structure.cmdRepair);
		return cmds;
	}

	public ElementList getTradeList() {
		return null;
	}

	public ElementList getBuffList() {
		return null;
	}


	public ElementList getRecipeList() {
		return null;
	}

	/**
	 * Stores value in rank, not level, and appends it to levelTracker.
	 */
	public void setLevel(int value) {
		rank = value;
		levelTracker.append(value);
	}

	/**
	 * Empty when no trade window instance exists.
	 */
	public static ElementList getFavoriteList() {
		ElementList list = new ElementList();
		if (TradeWindow.instance != null) {
			list.add(TradeWindow.instance.favoriteCommand);
		}
		return list;
	}

	/**
	 * Returns the text "null" when def is null or def.kind is past the end of itemDefs; otherwise
	 * the label and def.count formatted by that kind's subKind.
	 */
	public static String describeDef(ItemSpec def) {
		if (def == null || def.kind >= itemDefs.length) {
			return "null";
		}
		return new StringBuffer(String.valueOf(itemDefs[def.kind].label)).append(" ").append(describe(def.count, itemDefs[def.kind].subKind)).toString();
	}

	/**
	 * enhanceBonus[k] is the percent bonus at enhance level k, rising to 150 at level 10 and
	 * staying there through index 16.
	 */
	public static void cinitclone() {
		itemCache = new ObjectCache();
		itemSlots = new ObjectCache();
		itemSets = new ObjectCache();
		nameCache = new ObjectCache();
		enhanceDigits = new NumberRenderer();
		countDigits = new NumberRenderer();
		lvDigits = new NumberRenderer();
		enhanceBonus = (new int[]{
			0, 10, 20, 30, 45, 60, 75, 90, 110, 130,
			150, 150, 150, 150, 150, 150, 150
		});
	}

	/**
	 * After this, cinitclone must run again before the caches, renderers or scaleValue are used,
	 * and loadDefs before itemDefs is read.
	 */
	public static void clears() {
		itemDefs = null;
		itemCache = null;
		itemSlots = null;
		itemSets = null;
		nameCache = null;
		imageSheet = null;
		enhanceDigits = null;
		countDigits = null;
		lvDigits = null;
		lookupA = null;
		lookupB = null;
		enhanceBonus = null;
	}

	private static int[] enhanceBonus;

	/**
	 * Milliseconds to seconds with one truncated decimal: 12345 gives "12,3s".
	 */
	public static String formatTime(int i) {
		return new StringBuffer(String.valueOf(i / 1000)).append(",").append(i % 1000 / 100).append("s").toString();
	}

	public static void loadDefs(DataInputStream ds, boolean readVersion) {
		// With no stream, request 2 is sent for the definitions and nothing is read.
		if (ds == null) {
			Network2.getInstance().sendRequest((byte) 2);
			return;
		}
		try {
			// The stream is read as a short count, then name, kind and subKind for each entry,
			// then an optional version. On a read error itemDefs is not replaced by a partial
			// table, the definitions are requested again and the stream is left open.
			ItemSpec[] defs = new ItemSpec[ds.readShort()];
			for (int i = 0; i < defs.length; i++) {
				defs[i] = new ItemSpec(ds.readUTF(), ds.readByte(), ds.readByte());
			}
			itemDefs = defs;
			// The trailing short becomes Network2.attributeVersion and is saved under
			// "VerdataAttri".
			if (readVersion) {
				short version = ds.readShort();
				Network2.attributeVersion = version;
				DataLogger.saveVersion(version, "VerdataAttri");
			}
			ds.close();
		} catch (Exception e) {
			Network2.getInstance().sendRequest((byte) 2);
		}
		return;
	}

	/**
	 * Sorts in place with two selection passes: first by ascending sortOrder, then a pass that
	 * moves type 4 items with lower itemId toward the front, which can reorder the first pass's
	 * result. E.g. [type 1 id 5, type 4 id 3, type 4 id 1] with equal sortOrder ends as [id 1, id
	 * 3, id 5]. Returns the same list.
	 */
	public static ElementList sortItems(ElementList list) {
		int count = list.size();
		for (int i = 0; i < count - 1; i++) {
			int minIndex = i;
			for (int j = i + 1; j < count; j++) {
				if (((Equipment) list.get(j)).sortOrder < ((Equipment) list.get(minIndex)).sortOrder) {
					minIndex = j;
				}
			}
			if (minIndex != i) {
				swap(list, i, minIndex);
			}
		}
		for (int i = 0; i < count - 1; i++) {
			int minIndex = i;
			for (int j = i + 1; j < count; j++) {
				if (((Equipment) list.get(j)).itemType == 4 && ((Equipment) list.get(j)).itemId < ((Equipment) list.get(minIndex)).itemId) {
					minIndex = j;
				}
			}
			if (minIndex != i) {
				swap(list, i, minIndex);
			}
		}
		return list;
	}

	/**
	 * list.set takes the element first and the index second.
	 */
	private static void swap(ElementList list, int a, int b) {
		Object tmp = list.get(b);
		list.set(list.get(a), b);
		list.set(tmp, a);
	}

	/**
	 * Compares a type 3 item with the equipped item stored in the session under its baseId.
	 * Returns null when item is null, is not type 3, has a positive mergeTier other than the
	 * current tier, nothing is equipped under that key, or item has no effects. Otherwise there is
	 * one row per item effect, so the result lines up with item.effects.
	 */
	public static ElementList diffEffects(Equipment item) {
		Equipment base;
		ElementList result = new ElementList();
		if (item == null || !(item.mergeTier == GameScreen2.session.currentTier || item.mergeTier <= 0) || item.itemType != 3) {
			return null;
		}
		// Equipped items are keyed by baseId as a decimal string.
		if ((base = (Equipment) GameScreen2.session.equippedItems.get(new StringBuffer().append(item.baseId).toString())) != null) {
			for (int i = 0; i < item.effects.size(); i++) {
				MenuLabel effect = (MenuLabel) item.effects.get(i);
				int found = 0;
				// Only stat rows (dataIndex 0 or above, percentMode ANCHOR_TOP) with the same
				// dataIndex in the base item are compared; every other row gives an empty row.
				if (effect.dataIndex >= 0 && effect.percentMode == MenuLabel.ANCHOR_TOP) {
					for (int j = 0; j < base.effects.size(); j++) {
						MenuLabel baseEffect = (MenuLabel) base.effects.get(j);
						if (effect.dataIndex == baseEffect.dataIndex) {
							int diff = effect.value - baseEffect.value;
							int color = 6;
							String txt = describe(diff, itemDefs[effect.dataIndex].subKind);
							// A non-negative difference gets "+" and color 1, e.g. 150 against 120
							// gives "+30"; a negative one keeps color 6 and its own minus sign.
							if (diff >= 0) {
								txt = new StringBuffer("+").append(describe(diff, itemDefs[effect.dataIndex].subKind)).toString();
								color = 1;
							}
							result.add(new MenuLabel(-1, diff, txt, (byte) color, (byte) -1));
							found = 1;
							break;
						}
					}
				}
				if (found == 0) {
					result.add(new MenuLabel(-1, 0, "", (byte) 0, (byte) -1));
				}
			}
		}
		if (result.size() == 0) {
			result = null;
		}
		return result;
	}

	/**
	 * Works like diffEffects, but any item type is accepted, and each item value is rescaled from
	 * the item's enhanceLevel to the given level before the base value, which is not rescaled, is
	 * subtracted. E.g. 120 at level 2 moved to level 4: 120*100/120 = 100, then 100 + 45 = 145.
	 */
	public static ElementList diffEffectsAt(Equipment item, int enhanceLevel) {
		Equipment base;
		ElementList result = new ElementList();
		if (item == null || !(item.mergeTier == GameScreen2.session.currentTier || item.mergeTier <= 0)) {
			return null;
		}
		if ((base = (Equipment) GameScreen2.session.equippedItems.get(new StringBuffer().append(item.baseId).toString())) != null) {
			for (int i = 0; i < item.effects.size(); i++) {
				MenuLabel effect = (MenuLabel) item.effects.get(i);
				int found = 0;
				if (effect.dataIndex >= 0 && effect.percentMode == MenuLabel.ANCHOR_TOP) {
					for (int k = 0; k < base.effects.size(); k++) {
						MenuLabel baseEffect = (MenuLabel) base.effects.get(k);
						if (effect.dataIndex == baseEffect.dataIndex) {
							int diff = scaleValue(effect.value, item.enhanceLevel, enhanceLevel) - baseEffect.value;
							int color = 6;
							String txt = describe(diff, itemDefs[effect.dataIndex].subKind);
							if (diff >= 0) {
								txt = new StringBuffer("+").append(describe(diff, itemDefs[effect.dataIndex].subKind)).toString();
								color = 1;
							}
							result.add(new MenuLabel(-1, diff, txt, (byte) color, (byte) -1));
							found = 1;
							break;
						}
					}
				}
				if (found == 0) {
					result.add(new MenuLabel(-1, 0, "", (byte) 0, (byte) -1));
				}
			}
		}
		if (result.size() == 0) {
			result = null;
		}
		return result;
	}

	// Removes the bonus of enhance level level1 from the value and applies the bonus of level2
	private static int scaleValue(int base, int level1, int level2) {
		// Equal levels return base unchanged. Otherwise integer division truncates at each step,
		// e.g. 125 from level 1 to 3: 12500/110 = 113, then 113 + 3390/100 = 146.
		if (level2 == level1) {
			return base;
		}
		base = (base * 100) / (enhanceBonus[level1] + 100);
		return base + (base * enhanceBonus[level2]) / 100;
	}

	public boolean isSale() {
		return false;
	}

	/**
	 * Returns the cached name for the chest id. On the first miss it stores an empty placeholder,
	 * so request 96 is sent only once per id. While the name is still empty the chest is added to
	 * Chest.pendingNames.
	 */
	public static String lookupName(Chest cp) {
		String s = "";
		if ((s = (String) nameCache.get(new StringBuffer().append(cp.id).toString())) == null) {
			nameCache.put(new StringBuffer().append(cp.id).toString(), "");
			Network2.getInstance().requestData((byte) 96, cp.id);
			s = "";
		}
		if (s.length() == 0) {
			Chest.pendingNames.add(cp);
		}
		return s;
	}

	/**
	 * Only when descriptionText is empty is id stored and looked up in BasicItem.descriptions. A
	 * first miss stores an empty placeholder and requests the text once. While the text is empty
	 * it returns false and adds no rows; once known, the text is added through addLines on each
	 * call.
	 */
	public final boolean loadDescription(short id) {
		if (descriptionText == null || descriptionText.length() == 0) {
			description = id;
			String s = null;
			if ((s = (String) BasicItem.descriptions.get(new StringBuffer().append(description).toString())) == null) {
				BasicItem.descriptions.put(new StringBuffer().append(description).toString(), "");
				Network2.getInstance().requestDescription(description);
				s = "";
			}
			descriptionText = s;
			if (descriptionText.length() == 0) {
				return false;
			}
		}
		addLines(descriptionText);
		return true;
	}

}
