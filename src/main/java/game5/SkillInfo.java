/*
 * Describes one entry of the skill list. The constructor stores ids, category and cost and builds
 * a label, setDetails fills in the stats, and buildDescription turns them and the attributes list
 * into text lines through addLine and addItem. Icons come from asset bank 4000 through loadIcon,
 * which both the instance draw and the static drawIcon use; they fall back to an animated loading
 * sprite and overlay a mark frame. findById searches Player2.vecListSkill by typeId. maxCount2 is
 * set to 25 when the class loads and back to 0 by clears.
 */
package game5;

public final class SkillInfo extends Item {

	public byte category;
	public byte subtype;
	public byte grade;
	public byte slots;
	public byte quality = 0;
	
	public short code;
	public short cost;
	public short weight;
	public short defense;
	public short durability;
	
	public short attackBonus;
	private int baseValue2 = 0;
	public int timeLimit;

	public ObjectList2 attributes = new ObjectList2("Skill_Info.vecAtt");
	
	private static MessageHandler builder;

	public static byte maxCount2 = 0;
	
	public SkillInfo(short typeId, short iconId, short itemId, byte category, byte subtype, String name, short cost, short weight, short maxValue) {
		// Parameters land in differently named fields: the first goes to code, the second to
		// typeId and the third to iconId. findById therefore matches the second constructor
		// argument.
		this.code = typeId;
		this.typeId = iconId;
		this.iconId = itemId;
		this.category = category;
		this.subtype = subtype;
		this.name = name;
		this.weight = weight;
		this.cost = cost;
		this.maxValue = 0;
			
		// sortOrder copies category, except that category 4 sorts together with category 1.
		this.sortOrder = this.category;
		if (this.sortOrder == 4) {
			this.sortOrder = 1;
		}
		
		int nameWidth = Fonts.defaultFont.stringWidth(name);
		// Names wider than 120 pixels widen the entry to the name width plus 8; narrower names
		// keep the inherited width.
		if (nameWidth > 120) {
			this.width = nameWidth + 8;
		}
		
		if (this.maxValue > 0) {
			if (this.maxValue == 20) {
				this.label = new StringBuffer(String.valueOf(name)).append(" + ").append(Strings.maxLevelSuffix).toString();
			} else {
				this.label = new StringBuffer(String.valueOf(name)).append(" +").append(bonus).toString();
			}
		} else {
			this.label = name;
		}
		// The static builder exists only long enough to build and dispatch a message for cost, and
		// is nulled straight after.
		builder = new MessageHandler();
		MessageHandler.dispatch(builder.createMessage(cost));
		builder = null;
	}
	
	/**
	 * Must run before buildDescription, which reads these values. It also replaces the maxValue of
	 * 0 set by the constructor, and draw and updateHeight compare against it.
	 */
	public final void setDetails(byte slots, short attackBonus, int baseValue, short defense, int timeLimit, byte type, String description, byte maxValue, short durability, byte grade) {
		this.slots = slots;
		this.attackBonus = attackBonus;
		this.baseValue2 = baseValue;
		this.defense = defense;
		this.timeLimit = timeLimit;
		this.description = description;
		this.maxValue = maxValue;
		this.durability = durability;
		this.grade = grade;
	}
	
	/**
	 * Clears effects and refills it in a fixed order: wrapped description lines, the bonus line,
	 * category and subtype names, the stat lines, plain attributes, and finally the combined
	 * effect and range lines. width is the wrap width passed to wrapText.
	 */
	public final void buildDescription(int width) {
		effects.clear();
		String[] lines = Fonts.defaultFont.wrapText(description, width);
		
		for(int i1 = 0; i1 < lines.length; ++i1) {
			addLine(lines[i1], (byte)0);
		}
		
		// The bonus line shows spareFlag and reservedFlag as "M + N%".
		if (spareFlag > 0 || reservedFlag > 0) {
			String str = new StringBuffer(String.valueOf(Strings.bonusPrefix)).append(spareFlag).append(" + ").append(reservedFlag).append("%").toString();
			addLine(str, (byte)5);
		}
		
		if (category == 2) {
			String line = new StringBuffer(String.valueOf(Strings.categoryLabel)).append(": ").append(Strings.categoryNames[category]).toString();
				addLine(line, (byte)0);
				line = new StringBuffer(String.valueOf(Strings.subtypeLabel)).append(": ").append(Strings.subtypeNames[subtype]).toString();
				addLine(line, (byte)0);
		}
		
		String line;
		
		// Categories 3 and 6 get no stat or time lines, and category 2 skips only the base value
		// line. The attack bonus line appears only when slots exceeds 1.
		if (category != 3 && category != 6) {
			if (category != 2) {
				line = new StringBuffer(String.valueOf(Strings.baseValueLabel)).append(": ").append(baseValue2).toString();
				addLine(line, (byte)0);
			}

			line = new StringBuffer(String.valueOf(Strings.defenseLabel)).append(": ").append(defense).toString();
			addLine(line, (byte)0);
			line = new StringBuffer(String.valueOf(Strings.slotsLabel)).append(": ").append(slots).toString();
			addLine(line, (byte)0);
			if (slots > 1) {
				line = new StringBuffer(String.valueOf(Strings.attackBonusLabel)).append(": ").append(attackBonus).toString();
				addLine(line, (byte)0);
			}
			
		
		line = new StringBuffer(String.valueOf(Strings.timeLimitLabel)).append(": ").append(Item.formatTime(timeLimit)).toString();
		addLine(line, (byte)0);
		}
		
		int effectLimit = 0;
		int effectValue = 0;
		int effectIndex = 0;
		int nEffMaxPer = 0;
		int nEffMinPer = 0;
		
		// attribute types 28-31 and 64-65 are gathered into combined lines below
		for(int idx = 0; idx < attributes.size(); ++idx) {
			ItemRef attr = (ItemRef)attributes.get(idx);
			// Type 31 falls in this range but matches no branch, so it is dropped rather than
			// passed to addItem.
			if (attr.type >= 28 && attr.type < 32) {
				if (attr.type == 28) {
					effectIndex = attr.amount;
				} else if (attr.type == 29) {
					effectValue = attr.amount;
				} else if (attr.type == 30) {
					effectLimit = attr.amount;
				}
			} else if (attr.type >= 64 && attr.type <= 65) {
				if (attr.type == 64) {
					nEffMaxPer = attr.amount;
				} else if (attr.type == 65) {
					nEffMinPer = attr.amount;
				}
			} else {
				addItem(attr.type, attr.amount, attr.flags);
			}
		}
		
		// The effect line is built only when the duration (type 30) is positive. An index outside
		// effectNames leaves the literal text "null" as the effect name.
		if (effectLimit > 0) {
			line = "null";
			if (effectIndex >= 0 && effectIndex < Strings.effectNames.length) {
				line = Strings.effectNames[effectIndex];
			}

			String text = new StringBuffer(String.valueOf(Item.formatValue(effectValue, (byte)1))).append(" ").append(Strings.effectApplyText).append(" ").append(line).append(" ").append(Strings.effectDurationText).append(" ").append(Item.formatValue(effectLimit, (byte)10)).toString();
			String[] parts = Fonts.defaultFont.wrapText(text, width);
			
			for(int i1 = 0; i1 < parts.length; ++i1) {
				addLine(parts[i1], (byte)0);
			}
		}
		
		// The range line prints min before max and appears only when the max (type 64) is
		// positive. If no type 65 attribute was seen, min stays 0.
		if (nEffMaxPer > 0) {
			String text = new StringBuffer(String.valueOf(Item.formatValue(nEffMinPer, (byte)1))).append(" ").append(Strings.rangeSeparator).append(" ").append(Item.formatValue(nEffMaxPer, (byte)1)).toString();
			String[] parts = Fonts.defaultFont.wrapText(text, width);
			
			for(int i1 = 0; i1 < parts.length; ++i1) {
				addLine(parts[i1], (byte)0);
			}
		}
	}
	
	/**
	 * Returns null when AssetLoader.load throws. Callers treat null, or a null template, as not
	 * yet loaded and show the loading sprite.
	 */
	public static SlotLayout loadIcon(short imageId) {
		SlotLayout imageInfo = null;

		try {
			imageInfo = AssetLoader.load(imageId, AssetLoader.bank4000, (short)4000);
		} catch (Exception e) {
             e.printStackTrace();
		}
		
	   return imageInfo;
	}
	
	public final ObjectList2 updateHeight() {
		ObjectList2 actions = new ObjectList2();
		// Only categories 1, 2 and 4 with a non-negative maxValue get the help action; every other
		// case returns an empty list.
		if (maxValue >= 0 && (category == 1 || category == 2 || category == 4)) {
			actions.add(ItemMenu.helpMenu);
			
		}
		
		return actions;
	}
	
	public final void draw(Painter painter, int centerX, int centerY) {
		SlotLayout icon;
		if ((icon = loadIcon(iconId)) == null || icon.template == null) {
			View.loadingSprite.drawFrame(GameScreen.frameCounter % View.loadingSprite.frameCount, centerX, centerY, 0, 3, painter);
		} else {
			painter.drawImage(icon.template, centerX, centerY, 3);

			// The lock overlay, the top-left 20x20 of lockImage, is drawn when maxValue exceeds
			// GameScreen2.gameData.level.
			if (maxValue > GameScreen2.gameData.level) {
				painter.drawRegion(View.lockImage, 0, 0, 20, 20, 0, centerX, centerY, 3);
			}
		}

		// spareFlag is one-based: 0 means no mark, and values past the sprite's frame count are
		// skipped.
		if (spareFlag > 0 && spareFlag - 1 < View.markSprite.frameCount) {
			View.markSprite.drawFrame(spareFlag - 1, centerX, centerY, 0, 3, painter);
		}
	}
	
	/**
	 * Static form for a bare image id, with the same fallback; imageState picks a one-based mark
	 * frame just as spareFlag does in draw.
	 */
	public static void drawIcon(Painter painter, int left, int top, short imageId, byte imageState) {
		SlotLayout imageInfo;
		if ((imageInfo = loadIcon(imageId)) != null && imageInfo.template != null) {
			painter.drawImage(imageInfo.template, left, top, 3);
		} else {
			View.loadingSprite.drawFrame(GameScreen.frameCounter % View.loadingSprite.frameCount, left, top, 0, 3, painter);
		}

		if (imageState > 0 && imageState - 1 < View.markSprite.frameCount) {
			View.markSprite.drawFrame(imageState - 1, left, top, 0, 3, painter);
		}
	}
	
	/**
	 * Linear scan. A miss, or any exception while scanning, returns null.
	 */
	public static SkillInfo findById(short typeId) {
		try {
			for(int id = 0; id < Player2.vecListSkill.size(); ++id) {
				SkillInfo skill;
				if ((skill = (SkillInfo)Player2.vecListSkill.get(id)).typeId == typeId) {
					return skill;
				}
			}

			return null;
		} catch (Exception e) {
			return null;
		}
	}
	
	public static void clears() {
		maxCount2 = 0;
		builder = null;
	}
	
	public final String getTypeName() {
		// Any other category, such as 0 or 5, yields an empty string.
		switch (category) {
		case 1:
			return Strings.category1Name;
		case 2:
			return Strings.category2Name;
		case 3:
			return Strings.category3Name;
		case 4:
			return Strings.category4Name;
		case 6:
			return Strings.category6Name;
		default:
			return "";
		}
	}

	public static void cinitclone() {
		maxCount2 = 25;
	}
	static {
		Static.regClass(3);
		cinitclone(); }
}
