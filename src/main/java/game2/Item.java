/*
 * Models an inventory item and draws it as a slot. The drawing methods pick a sprite by category
 * through ItemTable, animate images that are tall frame strips, and then overlay counts, level
 * numbers and socket gems. Tooltip text builds up in the effects list, and each addition
 * recomputes height and scroll overflow. Static state (the attribute table filled by loadTable,
 * the caches, the number renderers and the level thresholds) is created by cinitclone at class
 * load and released by clears, so the formatting and diff helpers depend on both having run. The
 * diff helpers compare an item's stat lines with the equipped item that shares its recipe id.
 */
package game2;

import java.io.DataInputStream;

public class Item
{
	public byte category;
	public short itemId;
	public short iconId = -1;
	public short charges = 1;
	public int quantity = 1;
	public byte classId;
	public String baseName;
	public String displayName = "";
	public int width = 140;
	public int height = 40;
	public String tooltip;
	public int ordinal;
	public short dropChance = 0;
	public boolean isCursed = false;
	public boolean isLocked = false;
	public boolean isCompact = false;
	public boolean isVisible = true;
	public byte weightClass;
	/**
	 * Attribute descriptors indexed by attribute id; the stat-line, describe and diff helpers
	 * index it directly, so ids must be below its length.
	 */
	public static ItemRequest[] itemTable;
	public static Cache itemCache;
	public static Cache recipeCache;
	public static Cache sellCache;
	public static Cache nameCache;
	public static SpriteImage iconSheet;
	/**
	 * Built lazily by drawCachedImage and kept for this item's lifetime; it stays null when the
	 * image is not a frame strip.
	 */
	private SpriteSheet animator = null;
	/**
	 * Set once a sprite with a source has been inspected, so the strip test runs only once per
	 * item.
	 */
	private boolean animatorReady = false;
	private static NumberRenderer smallNumbers;
	public static NumberRenderer numbers;
	private static NumberRenderer largeNumbers;
	public static short[] upgradeTable;
	public static short[] enhanceTable;
	/**
	 * Percent bonus per enhancement level used by scaleByLevel; valid indices are 0 to 16, and
	 * level 0 means no bonus.
	 */
	private static int[] levelThresholds;
	public byte recipeId;
	public short animOffset;
	public byte rarity;
	/**
	 * Tooltip lines; its size drives height through updateScrollHeight.
	 */
	public ObjectList effects = new ObjectList("MainItem.vecInfo");
	/**
	 * How many pixels the tooltip exceeds the panel by; it is 0 when the tooltip fits.
	 */
	public int scrollOverflow = 0;
	public byte tier;
	public byte subtype;
	public byte rank = 0;
	public short range;
	public short price;
	public byte extraLines;
	public byte hasIconBadge;
	public short maxCharges = 0;
	public byte flags;
	public byte hasDivider;
	public int tempo;
	public int lifetime;
	public byte elementType;
	public byte sortPriority = 0;
	public short cost;
	public short power;
	public byte defense;
	public byte overlayIcon = -1;
	public CountdownTimer statBox = new CountdownTimer();
	public byte ownerId;
	public int weight;
	public short durability;
	public short minLevel;
	public short maxLevel;
	public byte minStat;
	public byte spriteFrame;
	public byte enhanceLevel = 0;
	/**
	 * When 1, only the last digit of enhanceLevel is drawn on the slot.
	 */
	public byte displayMode;
	public short descId;
	/**
	 * Frame counter value at the last animation step; drawCachedImage compares it with the current
	 * counter.
	 */
	private int lastFrame = 0;
	private int animFrame2 = 0;
	public short gemIds[];
	public int index;
	/**
	 * Socketed item ids; their index decides the corner a gem is drawn in.
	 */
	public short sockets[];
	public String description;

	static
	{
		Static.regClass(5);
		cinitclone();
	}

	public static void cinitclone()
	{
		itemCache = new Cache();
		recipeCache = new Cache();
		sellCache = new Cache();
		nameCache = new Cache();
		smallNumbers = new NumberRenderer();
		numbers = new NumberRenderer();
		largeNumbers = new NumberRenderer();
		// Index 0 is left at 0, so level 0 scales by 100/100 and leaves values unchanged.
		levelThresholds = new int[17];
		levelThresholds[1] = 10;
		levelThresholds[2] = 20;
		levelThresholds[3] = 30;
		levelThresholds[4] = 45;
		levelThresholds[5] = 60;
		levelThresholds[6] = 75;
		levelThresholds[7] = 90;
		levelThresholds[8] = 110;
		levelThresholds[9] = 130;
		levelThresholds[10] = 150;
		levelThresholds[11] = 150;
		levelThresholds[12] = 150;
		levelThresholds[13] = 150;
		levelThresholds[14] = 150;
		levelThresholds[15] = 150;
		levelThresholds[16] = 150;
	}

	public Item()
	{
	}

	/**
	 * Charges are zeroed here, so the tooltip quantity line follows the isCompact rule with a zero
	 * count.
	 */
	public Item(byte category, short iconId, short itemId, int quantity)
	{
		this.category = category;
		this.iconId = iconId;
		this.itemId = itemId;
		this.quantity = quantity;
		charges = 0;
	}

	public Item(byte category, short iconId, short itemId)
	{
		this.category = category;
		this.iconId = iconId;
		this.itemId = itemId;
		charges = 0;
	}

	public Item(byte category, short itemId, short iconId, String baseName, byte rarity)
	{
		this.category = category;
		this.itemId = itemId;
		this.iconId = iconId;
		this.baseName = baseName;
		this.rarity = rarity;
		displayName = baseName;
	}

	public Item(byte category, short itemId, short iconId, short charges, byte classId, byte enhanceLevel)
	{
		this.category = category;
		this.itemId = itemId;
		this.iconId = iconId;
		this.charges = charges;
		this.classId = classId;
		this.enhanceLevel = enhanceLevel;
		// A positive level appends " +" and the level to the display name, for example " +3".
		if (enhanceLevel > 0)
			displayName = new StringBuffer().append(baseName).append(" +").append(enhanceLevel).toString();
		else
			displayName = baseName;
	}

	public final void drawItemSlot(Painter g, int x, int y, int size, int style, byte levelColor, short count)
	{
		// The style argument is ignored; slots are always drawn with style 0 and the given count.
		drawItemSlotBase(g, x, y, size, 0, levelColor, count, true);
	}

	public final void drawItemSlotDefault(Painter g, int x, int y, int size, int style, byte levelColor)
	{
		// Uses the item's own charges as the count.
		drawItemSlotBase(g, x, y, size, 0, levelColor, charges, true);
	}

	private void drawItemSlotBase(Painter g, int x, int y, int size, int style, byte levelColor, short count, boolean showLevel)
	{
		ValueTracker sprite = null;
		// Uses findSprite directly, unlike the other draw paths that go through the overridable
		// getSprite.
		if ((sprite = findSprite()) != null && sprite.source != null)
		{
			drawCachedImage(g, sprite, x, y);
		} else
		{
			// Without an image, an animated placeholder cycles through its frames on the global
			// frame counter.
			Images.placeholder.drawFrame(MainCanvas.frameCounter % Images.placeholder.frameCount, x, y, 0, 3, g);
		}
		// Category 3 shows "Lv." and the enhancement level instead of a count badge.
		if (category == 3)
			Images.levelFont(levelColor).drawString(g, new StringBuffer().append("Lv.").append(enhanceLevel).toString(), x + ActionPanel.rowHeight / 2 - 2, y + ActionPanel.rowHeight / 2 - 9 - 2, 1);
		else
			drawLevelBadge(g, x, y, count);
		drawSockets(g, x, y, size, style);
	}

	private void drawLevelBadge(Painter g, int x, int y, short count)
	{
		// Items with a charge limit show "charges/max", in the warning font while below the limit,
		// for example "2/5"; other items show a count only when it is above 1.
		if (maxCharges > 0)
		{
			g.drawImage(Images.countBackground, x + ActionPanel.rowHeight / 2 - 11, y + ActionPanel.rowHeight / 2 - 6, 3);
			Fonts font = Fonts.normal;
			if (maxCharges > charges)
				font = Fonts.warning;
			font.drawString(g, new StringBuffer().append(charges).append("/").append(maxCharges).toString(), x + ActionPanel.rowHeight / 2 - 11, y + ActionPanel.rowHeight / 2 - 9 - 2, 2);
		} else if (count > 1)
		{
			g.drawImage(Images.countBackground, x + ActionPanel.rowHeight / 2 - 11, y + ActionPanel.rowHeight / 2 - 6, 3);
			Fonts.normal.drawString(g, new StringBuffer().append(count).toString(), x + ActionPanel.rowHeight / 2 - 11, y + ActionPanel.rowHeight / 2 - 9 - 2, 2);
		}
	}

	public void drawExtra(Painter g, int x, int y, int size)
	{
	}

	public final void drawItemSlotHighlighted(Painter g, int x, int y, int size, int style)
	{
		ValueTracker sprite = null;
		if ((sprite = getSprite()) != null && sprite.source != null)
		{
			drawCachedImage(g, sprite, x, y);
		} else
		{
			Images.placeholder.drawFrame(MainCanvas.frameCounter % Images.placeholder.frameCount, x, y, 0, 3, g);
		}
		drawSockets(g, x, y, size, 1);
	}

	public final void drawItemSlotEnchanted(Painter g, int x, int y, int size, int style)
	{
		ValueTracker sprite = null;
		if ((sprite = getSprite()) != null && sprite.source != null)
		{
			drawCachedImage(g, sprite, x, y);
		} else
		{
			Images.placeholder.drawFrame(MainCanvas.frameCounter % Images.placeholder.frameCount, x, y, 0, 3, g);
		}
		if (enhanceLevel > 0)
			largeNumbers.drawNumber(x, y, enhanceLevel, size - 4, g, 1, true);
	}

	/**
	 * Unlike drawLevelBadge, this draws the count even when it is 0 or 1.
	 */
	public final void drawStackCount(Painter g, int x, int y, short count)
	{
		if (maxCharges > 0)
		{
			g.drawImage(Images.countBackground, x + ActionPanel.rowHeight / 2 - 11, y + ActionPanel.rowHeight / 2 - 6, 3);
			Fonts font = Fonts.normal;
			if (maxCharges > charges)
				font = Fonts.warning;
			font.drawString(g, new StringBuffer().append(charges).append("/").append(maxCharges).toString(), x + ActionPanel.rowHeight / 2 - 11, y + ActionPanel.rowHeight / 2 - 9 - 2, 2);
		} else
		{
			g.drawImage(Images.countBackground, x + ActionPanel.rowHeight / 2 - 11, y + ActionPanel.rowHeight / 2 - 6, 3);
			Fonts.normal.drawString(g, new StringBuffer().append(count).toString(), x + ActionPanel.rowHeight / 2 - 11, y + ActionPanel.rowHeight / 2 - 9 - 2, 2);
		}
	}

	public final void drawTagBadge(Painter g, int x, int y, int size)
	{
		drawLevelBadge(g, x, y, charges);
	}

	// Class icons are stacked vertically in 32 pixel rows of the icon sheet
	public final void drawClassIcon(Painter g, int x, int y, int size)
	{
		// Draws only when the row at classId*32 fits in the sheet; for example, classId 2 at size
		// 32 needs a sheet at least 96 pixels tall.
		if ((classId << 5) + size <= SpriteImage.getHeight(iconSheet.image))
			g.drawRegion(iconSheet, 0, classId << 5, size, size, 0, x, y, 3);
	}

	public final void drawSockets(Painter g, int x, int y, int size, int style)
	{
		// Only overlay frames 0 to 2 are drawn; -1, the default, draws nothing.
		if (overlayIcon >= 0 && overlayIcon <= 2)
			Images.overlayIcons.drawFrame(overlayIcon, x - size / 2 + 2, y + size / 2 - 9, 0, 0, g);
		if (hasIconBadge == 1)
			g.drawImage(Images.badgeIcon, x + size / 2 - 1 - 8, y - size / 2 + 2, 0);
		if (enhanceLevel > 0)
		{
			int j = enhanceLevel;
			// For example, level 12 is shown as 2 in this mode.
			if (displayMode == 1)
				j = enhanceLevel % 10;
			smallNumbers.drawNumber(x, y, j, size - 4, g, style, true);
		}
		if (sockets == null)
			return;
		for (int i = 0; i < sockets.length; i++)
		{
			// Pick the gem frame row from the socketed item's id range
			int j = (sockets[i] - 44) / 6;
			// Ids 324 to 326 cycle through rows 0 to 5, one row every 5 ticks; for example, id 56
			// gives row (56-44)/6 = 2, and id 250 in the 241 to 270 band gives row (250-241)/5 =
			// 1.
			if (sockets[i] >= 324 && sockets[i] <= 326)
			{
				j = MainCanvas.frameCounter / 5 % 6;
			} else if (sockets[i] >= 241 && sockets[i] <= 270)
			{
				j = (sockets[i] - 241) / 5;
			} else if (sockets[i] >= 368 && sockets[i] <= 373 || sockets[i] >= 362 && sockets[i] <= 367)
			{
				j = 6;
			}
			// Even sockets go along the top-left edge, odd ones along the bottom-right edge
			int gemX = x - size / 2 + 5 + i / 2 * 9;
			int gemY = y - size / 2 + 5;
			if (i % 2 == 1)
			{
				gemX = x + size / 2 - 5 - i / 2 * 9;
				gemY = y + size / 2 - 5;
			}
			// Rows outside the sheet are skipped; each row has two frames that alternate every 5
			// ticks, and the glow sheet is used for the 241 to 270 and 368 to 373 bands.
			if (j >= 0 && j < Images.socketGems.frameCount)
				if (sockets[i] >= 241 && sockets[i] <= 270 || sockets[i] >= 368 && sockets[i] <= 373)
					Images.socketGemsGlow.drawFrame((j << 1) + MainCanvas.frameCounter / 5 % 2, gemX, gemY, 0, 3, g);
				else
					Images.socketGems.drawFrame((j << 1) + MainCanvas.frameCounter / 5 % 2, gemX, gemY, 0, 3, g);
		}
	}

	/**
	 * The sprite must be non-null with a source whenever no animator exists; every caller here
	 * checks this before calling.
	 */
	public final void drawCachedImage(Painter g, ValueTracker sprite, int x, int y)
	{
		if (!animatorReady)
		{
			if (sprite != null && sprite.source != null)
			{
				// Images at least twice as tall as wide are vertical strips of square animation frames
				int frameSize = SpriteImage.getWidth(sprite.source.image);
				// For example, a 32x96 image gives 96/2 = 48 >= 32, so it is cut into 32x32
				// frames, while a 32x48 image is drawn whole.
				if (SpriteImage.getHeight(sprite.source.image) / 2 >= frameSize)
				{
					animator = new SpriteSheet(sprite.source, frameSize, frameSize);
				}
				animatorReady = true;
			}
		}
		if (animator != null)
		{
			// Hold the last frame longer before looping
			int delay;
			if (animFrame2 >= animator.frameCount - 1)
			{
				delay = 15;
			} else
			{
				delay = 3;
			}
			// The absolute difference means a counter that wraps or resets still advances the
			// animation.
			if (MathUtil.abs(MainCanvas.frameCounter - lastFrame) > delay)
			{
				animFrame2++;
				if (animFrame2 >= animator.frameCount)
				{
					animFrame2 = 0;
				}
				lastFrame = MainCanvas.frameCounter;
			}
			// The guard keeps the index in range even if frameCount differs from the count seen
			// when animFrame2 was last set.
			animator.drawFrame(animFrame2 > animator.frameCount - 1 ? 0 : animFrame2, x, y, 0, 3, g);
			return;
		}
		g.drawImage(sprite.source, x, y, 3);
	}

	public void drawAt(Painter g, int x, int y, int size, int style)
	{
		drawItemSlotDefault(g, x, y, size, 0, (byte) 5);
	}

	public final ValueTracker findSprite()
	{
		ValueTracker sprite = null;
		// Categories without a table here return null, which makes callers draw the placeholder.
		if (category == 3)
			sprite = ItemTable.loadSprite(iconId, ItemTable.category3Sprites, (short) 3000);
		if (category == 7)
			sprite = ItemTable.loadSprite(iconId, ItemTable.category7Sprites, (short) 6500);
		if (category == 4)
			sprite = ItemTable.loadSprite(iconId, ItemTable.category4Sprites, (short) 2000);
		if (category == 100)
			sprite = ItemTable.loadSprite(iconId, ItemTable.category100Sprites, (short) 9000);
		if (category == 104)
			sprite = ItemTable.loadSprite(iconId, ItemTable.category104Sprites, (short) 4000);
		if (category == 105)
			sprite = ItemTable.loadSprite(iconId, ItemTable.category105Sprites, (short) 20000);
		if (category == 110)
			sprite = ItemTable.loadSprite(iconId, ItemTable.category110Sprites, (short) 23000);
		return sprite;
	}

	/**
	 * Overridable hook; the highlighted, enchanted and drawIcon paths resolve their sprite through
	 * it.
	 */
	public ValueTracker getSprite()
	{
		return findSprite();
	}

	public void drawIcon(Painter g, int x, int y, int size)
	{
		ValueTracker sprite = null;
		if ((sprite = getSprite()) != null && sprite.source != null)
		{
			drawCachedImage(g, sprite, x, y);
		} else
		{
			Images.placeholder.drawFrame(MainCanvas.frameCounter % Images.placeholder.frameCount, x, y, 0, 3, g);
		}
		drawSockets(g, x, y, size, 0);
	}

	public static void removeByCategory(byte category, ObjectList list)
	{
		for (int i = 0; i < list.size(); i++)
		{
			Item item;
			if ((item = (Item) list.get(i)).category == category)
			{
				list.remove(item);
				// Steps back so the element shifted into slot i is checked too.
				i--;
			}
		}
	}

	/**
	 * Returns the first item matching both category and id, or null.
	 */
	public static Item findItem(byte category, short itemId, ObjectList list)
	{
		for (int i = 0; i < list.size(); i++)
		{
			Item item;
			if ((item = (Item) list.get(i)).category == category && item.itemId == itemId)
				return item;
		}
		return null;
	}

	public void refresh()
	{
	}

	/**
	 * Builds a new list on each call, holding only the trade entry; mode is not read here.
	 */
	public ObjectList getMenu(byte mode)
	{
		ObjectList list = new ObjectList();
		list.add(Actor.tradeMenu);
		return list;
	}

	public ObjectList getExtraOptions()
	{
		return null;
	}

	public ObjectList getOptions()
	{
		return null;
	}

	public ObjectList getActions()
	{
		return null;
	}

	/**
	 * Only category 110 has a submenu, and classId 1 selects the primary option over the
	 * secondary.
	 */
	public ObjectList getSubMenu(byte mode)
	{
		if (category == 110)
		{
			ObjectList list = new ObjectList();
			if (classId == 1)
			{
				list.add(MainCanvas.menuB.primaryOption);
			} else
			{
				list.add(MainCanvas.menuB.secondaryOption);
			}
			return list;
		}
		return null;
	}

	public final void addTextLine(String text, byte kind)
	{
		// Color -1 marks a line without a color override.
		effects.add(new MenuEntry(-1, 0, text, kind, (byte) -1));
		updateScrollHeight();
	}

	public void addColoredTextLine(String text, byte kind, byte color)
	{
		effects.add(new MenuEntry(-1, 0, text, kind, color));
		updateScrollHeight();
	}

	public final void insertTextLine(String text, byte kind)
	{
		// Prepends at index 0, above the existing lines.
		effects.insert(new MenuEntry(-1, 0, text, kind, (byte) -1), 0);
		updateScrollHeight();
	}

	public final void appendText(String str)
	{
		// Empty text adds nothing, not even the quantity line.
		if (str.length() == 0)
			return;
		// Wraps to the current tooltip width, so stat lines added earlier can widen the wrapping.
		String lines[] = Fonts.text.wrap(str, width);
		for (int i = 0; i < lines.length; i++)
			addTextLine(lines[i], (byte) 0);
		// The quantity line is left out only for compact items with at most one charge.
		if (!isCompact || charges > 1)
			addTextLine(new StringBuffer().append(Strings.quantityLabel).append(": ").append(charges).toString(), (byte) 0);
	}

	/**
	 * Returns false and adds nothing while the cached text is empty; a later call reads the cache
	 * again. Once description is set, id is no longer used.
	 */
	public final boolean showDescription(short id)
	{
		if (description == null || description.length() == 0)
		{
			descId = id;
			String str;
			if ((str = (String) Item2.descriptionCache.get(new StringBuffer().append(descId).toString())) == null)
			{
				// The empty placeholder means each id is requested only once, even when called
				// every frame.
				Item2.descriptionCache.put(new StringBuffer().append(descId).toString(), "");
				Audio.getInstance().requestDescription(descId);
				str = "";
			}
			description = str;
			if (description.length() == 0)
				return false;
		}
		appendText(description);
		return true;
	}

	/**
	 * For example, value 150 moved from level 2 to level 4 becomes 181 before formatting.
	 */
	public static String describeItem(short attribute, int value, int toLevel, int fromLevel)
	{
		String str = new StringBuffer().append(itemTable[attribute].label).append(" ").toString();
		value = scaleByLevel(value, fromLevel, toLevel);
		return str = new StringBuffer().append(str).append(formatValue(value, itemTable[attribute].flags)).toString();
	}

	public final void addStatLine(short attribute, int value, byte color)
	{
		String str = new StringBuffer().append(itemTable[attribute].label).append(" ").toString();
		str = new StringBuffer().append(str).append(formatValue(value, itemTable[attribute].flags)).toString();
		// Widens the tooltip to fit the line plus 12 pixels each for the badge and the owner mark
		// and 16 for the enhancement number; width only grows.
		int i = Fonts.measure.stringWidth(str) + 4;
		if (hasIconBadge == 1)
			i += 12;
		if (ownerId > 0)
			i += 12;
		if (enhanceLevel > 0)
			i += 16;
		if (i > width)
			width = i;
		byte j = itemTable[attribute].level;
		// A color from 0 to 8 replaces the attribute's table level as the entry's display value.
		if (color >= 0 && color <= 8)
			j = color;
		effects.add(new MenuEntry(attribute, value, j, color));
		updateScrollHeight();
	}

	/**
	 * Same as addStatLine but always formats as a tenths percentage; the last parameter is not
	 * read.
	 */
	public final void addPercentLine(short attribute, int value, byte color, byte unused)
	{
		String str = new StringBuffer().append(itemTable[attribute].label).append(" ").toString();
		str = new StringBuffer().append(str).append(formatValue(value, (byte) 1)).toString();
		int i = Fonts.measure.stringWidth(str) + 4;
		if (hasIconBadge == 1)
			i += 12;
		if (ownerId > 0)
			i += 12;
		if (enhanceLevel > 0)
			i += 16;
		if (i > width)
			width = i;
		byte j = itemTable[attribute].level;
		if (color >= 0 && color <= 8)
			j = color;
		effects.add(new MenuEntry(attribute, value, j, color));
		updateScrollHeight();
	}

	/**
	 * For example, 2350 gives "2,3s"; the remaining milliseconds below 100 are dropped.
	 */
	public static String formatTime(int millis)
	{
		String str = "";
		str = new StringBuffer().append(str).append(millis / 1000).toString();
		str = new StringBuffer().append(str).append(",").append(millis % 1000 / 100).toString();
		str = new StringBuffer().append(str).append("s").toString();
		return str;
	}

	/**
	 * Format 0 is plain, 1 is tenths as a percentage (125 gives "12,5%"), 2 is hundredths as a
	 * percentage (1234 gives "12,34%"), and 10 is tenths of a second (35 gives "3,5s"); any other
	 * format gives an empty string.
	 */
	public static String formatValue(int value, byte format)
	{
		String str = "";
		if (format == 0)
		{
			str = new StringBuffer().append(str).append(value).toString();
		} else if (format == 1)
		{
			str = new StringBuffer().append(str).append(value / 10).toString();
			str = new StringBuffer().append(str).append(",").append(MathUtil.abs(value) % 10).toString();
			str = new StringBuffer().append(str).append("%").toString();
		} else if (format == 2)
		{
			str = new StringBuffer().append(str).append(value / 100).toString();
			str = new StringBuffer().append(str).append(",").append(MathUtil.abs(value) % 100).toString();
			str = new StringBuffer().append(str).append("%").toString();
		} else if (format == 10)
		{
			str = new StringBuffer().append(str).append(value / 10).toString();
			str = new StringBuffer().append(str).append(",").append(MathUtil.abs(value) % 10).toString();
			str = new StringBuffer().append(str).append("s").toString();
		}
		return str;
	}

	public static String describeRecord(ItemRequest request)
	{
		// A missing request or an out-of-range kind gives the text "null" instead of throwing.
		if (request == null || request.kind >= itemTable.length)
			return "null";
		String str = new StringBuffer().append(itemTable[request.kind].label).append(" ").toString();
		return str = new StringBuffer().append(str).append(formatValue(request.amount, itemTable[request.kind].flags)).toString();
	}

	private void updateScrollHeight()
	{
		// One extra row is reserved; for example, 9 entries at a 20-pixel line height give 200,
		// plus 22 with extra lines and 14 with a divider.
		height = (effects.size() + 1) * MainCanvas.lineHeight;
		if (extraLines > 0)
			height += 22;
		if (hasDivider == 1)
			height += 14;
		// The limit is the panel height minus one and a half top margins; anything above it
		// becomes scroll overflow.
		if (height > ActionPanel.panelHeight - MainCanvas.topMargin * 3 / 2)
		{
			scrollOverflow = height - (ActionPanel.panelHeight - MainCanvas.topMargin * 3 / 2);
		} else
		{
			scrollOverflow = 0;
		}
	}

	public boolean canEquip()
	{
		return false;
	}

	public void setCount(int count)
	{
		ordinal = count;
		// The same count feeds both ordinal and the countdown timer.
		statBox.setRemaining(count);
	}

	public static void loadTable(DataInputStream stream, boolean readVersion)
	{
		// A null stream reports error 2 and leaves the existing table unchanged.
		if (stream == null)
		{
			Audio.getInstance().notifyError((byte) 2);
			return;
		}
		try
		{
			// Layout: a short entry count, then a UTF label and two bytes per entry, then an
			// optional short version.
			int i = stream.readShort();
			itemTable = new ItemRequest[i];
			for (int j = 0; j < i; j++)
				itemTable[j] = new ItemRequest(stream.readUTF(), stream.readByte(), stream.readByte());
			if (readVersion)
				GameFlow.saveVersion(Audio.attributeVersion = stream.readShort(), "VerdataAttri");
			stream.close();
		} catch (Exception e)
		{
		}
	}

	/**
	 * Sorts the list in place and returns it. The first selection pass orders by ascending
	 * sortPriority. The second moves a later category 4 item into slot i when its itemId is below
	 * the current candidate's, whatever the candidate's category.
	 */
	public static ObjectList sortItems(ObjectList list)
	{
		int vecSize = list.size();
		for (int i = 0; i < vecSize - 1; i++)
		{
			int minIndex = i;
			for (int j = i + 1; j < vecSize; j++)
			{
				if (((Item) list.get(j)).sortPriority >= ((Item) list.get(minIndex)).sortPriority)
					continue;
				minIndex = j;
			}
			if (minIndex != i)
				swapItems(list, i, minIndex);
		}
		for (int i = 0; i < vecSize - 1; i++)
		{
			int minIndex = i;
			for (int j = i + 1; j < vecSize; j++)
			{
				if (((Item) list.get(j)).category != 4 || ((Item) list.get(j)).itemId >= ((Item) list.get(minIndex)).itemId)
					continue;
				minIndex = j;
			}
			if (minIndex != i)
				swapItems(list, i, minIndex);
		}
		return list;
	}

	/**
	 * ObjectList.set takes the value first and the index second.
	 */
	private static void swapItems(ObjectList list, int ii, int jj)
	{
		Object other = list.get(jj);
		list.set(list.get(ii), jj);
		list.set(other, ii);
	}

	public static ObjectList getShopItems()
	{
		ObjectList list = new ObjectList();
		// Returns the trade screen's selected item, or an empty list when no trade screen exists.
		if (TradeScreen.instance != null)
			list.add(TradeScreen.instance.selectedItem);
		return list;
	}

	/**
	 * After this, formatting, caches and scaleByLevel fail until cinitclone and loadTable run
	 * again.
	 */
	public static void clears()
	{
		itemTable = null;
		itemCache = null;
		recipeCache = null;
		sellCache = null;
		nameCache = null;
		iconSheet = null;
		smallNumbers = null;
		numbers = null;
		largeNumbers = null;
		upgradeTable = null;
		enhanceTable = null;
		levelThresholds = null;
	}

	// Per-attribute difference between this item and the equipped item with the same recipe
	public static ObjectList buildEnhanceDiff(Item item)
	{
		ObjectList list = new ObjectList();
		// Items owned by another player (positive ownerId different from the player's) and items
		// that are not category 3 get no diff.
		if (item == null || item.ownerId != GameScreen.instance.playerId && item.ownerId > 0)
			return null;
		if (item.category != 3)
			return null;
		Item equipped;
		// Emits one entry per effect line so the rows line up with the tooltip: a signed
		// difference for confirmed attribute lines found on the equipped item, and a blank entry
		// otherwise. For example, 120 against 100 with format 0 gives "+20" in color 1, and
		// negatives use color 6.
		if ((equipped = (Item) GameScreen.instance.equippedItems.get(new StringBuffer().append(item.recipeId).toString())) != null)
			for (int i = 0; i < item.effects.size(); i++)
			{
				MenuEntry entry = (MenuEntry) item.effects.get(i);
				int j = 0;
				if (entry.refIndex >= 0 && entry.slot == MenuEntry.CODE_CONFIRM)
					for (int k = 0; k < equipped.effects.size(); k++)
					{
						MenuEntry baseEntry = (MenuEntry) equipped.effects.get(k);
						if (entry.refIndex == baseEntry.refIndex)
						{
							int m = entry.value - baseEntry.value;
							int i2 = 6;
							String str = formatValue(m, itemTable[entry.refIndex].flags);
							if (m >= 0)
							{
								str = new StringBuffer().append("+").append(formatValue(m, itemTable[entry.refIndex].flags)).toString();
								i2 = 1;
							}
							list.add(new MenuEntry(-1, m, str, (byte) i2, (byte) -1));
							j = 1;
							break;
						}
					}
				if (j == 0)
					list.add(new MenuEntry(-1, 0, "", (byte) 0, (byte) -1));
			}
		// An empty result, from no equipped match or no effect lines, is returned as null.
		if (list.size() == 0)
			list = null;
		return list;
	}

	/**
	 * Like buildEnhanceDiff but with no category check, and it rescales this item's value from its
	 * own enhancement level to the given level before subtracting.
	 */
	public static ObjectList buildEnhanceDiffAt(Item item, int level)
	{
		ObjectList list = new ObjectList();
		if (item == null || item.ownerId != GameScreen.instance.playerId && item.ownerId > 0)
			return null;
		Item equipped;
		if ((equipped = (Item) GameScreen.instance.equippedItems.get(new StringBuffer().append(item.recipeId).toString())) != null)
			for (int i = 0; i < item.effects.size(); i++)
			{
				MenuEntry entry = (MenuEntry) item.effects.get(i);
				int j = 0;
				if (entry.refIndex >= 0 && entry.slot == MenuEntry.CODE_CONFIRM)
					for (int k = 0; k < equipped.effects.size(); k++)
					{
						MenuEntry baseEntry = (MenuEntry) equipped.effects.get(k);
						if (entry.refIndex == baseEntry.refIndex)
						{
							int m = scaleByLevel(entry.value, item.enhanceLevel, level) - baseEntry.value;
							int i2 = 6;
							String str = formatValue(m, itemTable[entry.refIndex].flags);
							if (m >= 0)
							{
								str = new StringBuffer().append("+").append(formatValue(m, itemTable[entry.refIndex].flags)).toString();
								i2 = 1;
							}
							list.add(new MenuEntry(-1, m, str, (byte) i2, (byte) -1));
							j = 1;
							break;
						}
					}
				if (j == 0)
					list.add(new MenuEntry(-1, 0, "", (byte) 0, (byte) -1));
			}
		if (list.size() == 0)
			list = null;
		return list;
	}

	/**
	 * Uses the same once-per-id request pattern as showDescription; while the name is empty, the
	 * armor is added to the pending list on each call.
	 */
	public static String lookupName(Armor armor)
	{
		Object name;
		if ((name = (String) nameCache.get(new StringBuffer().append(armor.id).toString())) == null)
		{
			nameCache.put(new StringBuffer().append(armor.id).toString(), "");
			Audio.getInstance().sendRequest((byte) 96, armor.id);
			name = "";
		}
		if (((String) name).length() == 0)
			Armor.pendingNames.add(armor);
		return (String) name;
	}

	// Converts a value from one enhancement level's bonus to another's
	private static int scaleByLevel(int value, int fromLevel, int toLevel)
	{
		if (toLevel == fromLevel)
			return value;
		int i = value * 100 / (levelThresholds[fromLevel] + 100);
		return i + i * levelThresholds[toLevel] / 100;
	}
}
