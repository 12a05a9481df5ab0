/*
 * Models an item whose constructors and setData copy raw values into inherited fields, then feed
 * the description, button lists and slot drawing. buildDescription fills the inherited effect
 * lines from top to bottom: cached text, level, cost, an optional range block, then the given item
 * lines. drawItem picks one of three duration displays from the sign of duration. The static
 * awaitingText list holds entries whose cached text was empty, and dropAnswered removes the ones
 * whose text has since arrived.
 */
package game5;

public final class Attribute extends Item {
	public static ObjectList2 awaitingText;
	private ItemRef[] descLines = null;

	static {
		Static.regClass(55);
		cinitclone();
	}

	public static void cinitclone() {
		awaitingText = new ObjectList2("Item.vecItemKichAnCheckInfo");
	}

	public Attribute(byte kind, short itemTypeId, short iconId, String label, byte durability) {
		super((byte) 3, itemTypeId, iconId, label, durability);
		sortOrder = 3;
	}

	/**
	 * durHours is stored as duration, and only a positive value starts the timer in minutes, e.g.
	 * 2 gives setDuration(120). durMinutes is kept in sellValue, which drawItem shows when
	 * duration is negative.
	 */
	public Attribute(byte kind, short itemTypeId, short iconId, String label,
			short durHours, short durMinutes, short totalDuration) {
		super(kind, itemTypeId, iconId, label, (byte) 0);
		duration = durHours;
		if (durHours > 0) {
			setDuration(durHours * 60);
		}
		sellValue = durMinutes;
		minValue = totalDuration;
	}

	public final void setData(short requiredLevel, byte slotA, byte slotB, int duration,
			byte slotD, byte bonus, byte descLevel, short[] attrIndexes,
			short skinId, byte attrCount, byte enhanceCount) {
		this.maxValue = requiredLevel;
		this.slotA = slotA;
		this.slotB = slotB;
		this.duration = duration;
		if (duration > 0) {
			setDuration(duration);
		}
		this.equipSlot = slotD;
		this.bonus = bonus;

		// A positive bonus is appended to the label, so name "Cap" with bonus 12 becomes "Cap
		// +12".
		if (this.bonus > 0) {
			label = new StringBuffer().append(name).append(" +").append(this.bonus).toString();
		} else {
			label = name;
		}

		this.extraRows = descLevel;
		this.badgeIds = attrIndexes;
		count = skinId;
		this.showDetail = attrCount;
		this.extraFlag = enhanceCount;

		// For type 242 with no slotB, slotB is taken from the bonus tens digit, e.g. bonus 23
		// gives 2. tier 1 then hides the level line and the range block in buildDescription.
		if (typeId == 242 && slotB == 0) {
			this.slotB = (byte) (this.bonus / 10);
			tier = 1;
		}
	}

	public final void buildDescription(ItemRef[] lines, int primaryCount) {
		// Clears the previous effect lines so that repeated calls rebuild the description instead
		// of appending to it.
		effects.clear();
		String infoText;
		String[] wrapped;
		int i;
		
		if (extraFlag >= 0) {
			wrapped = Fonts.textFont.wrap(infoText =
					Item.getCachedText(this), width);
			for (i = 0; i < wrapped.length; i++) {
				addLine(wrapped[i], (byte) 2);
			}
		}

		addLineStyled(Strings.headerTitle, (byte) 5, DisplayValue.STYLE_CENTERED);

		if (equipSlot != 10 && tier != 1) {
			// The level line uses style 4 when the player's level reaches maxValue and style 3
			// otherwise.
			addLineStyled(new StringBuffer().append(Strings.levelLabel).append(": ").append(maxValue).toString(),
					maxValue <= GameScreen2.gameData.level ?
					(byte) 4 : (byte) 3, DisplayValue.STYLE_LEVEL);

		}
		addLine(new StringBuffer().append(Strings.costLabel).append(count).toString(), (byte) 0);

		if (kind == 2) {
			addLine(Strings.warningText, (byte) 3);
		}

		// Bonuses 11 to 15 add bonus minus 10 range texts with colour indexes from 101. At i == 4,
		// which only bonus 15 reaches, an extra text is added, so bonus 15 shows six lines.
		if (bonus >= 11 && bonus <= 15 && tier != 1) {
			addLineStyled(Strings.rangeHeader, (byte) 5, DisplayValue.STYLE_CENTERED);
			addLineStyled(new StringBuffer().append(Strings.rangeLabel).append(bonus).toString(), (byte) 7, (byte) (90 + bonus));

			for (i = 0; i < bonus - 10; i++) {
				byte colorIdx;
				if ((colorIdx = (byte) (i + 101)) > 105) {
					colorIdx = 105;
				}
				addLineStyled(Strings.rangeTexts[i], (byte) 7, colorIdx);

				if (i == 4) {
					addLineStyled(Strings.rangeTexts[i + 1], (byte) 7, colorIdx);
				}
			}
		}

		addLineStyled(Strings.footerHeader, (byte) 5, DisplayValue.STYLE_CENTERED_BONUS);

		for (i = 0; i < lines.length; i++) {
			addItem(lines[i].type, lines[i].amount, lines[i].flags);
			// Puts one separator after the first primaryCount lines, but only if more lines
			// follow. For example, 5 lines with primaryCount 2 get it after index 1, and
			// primaryCount 0 gets none.
			if (i == primaryCount - 1 && primaryCount < lines.length) {
				addLineStyled(Strings.separator, (byte) 5, DisplayValue.STYLE_CENTERED);
			}
		}

		descLines = null;
	}

	public final ObjectList2 getOptions(byte slotIndex) {
		ObjectList2 opts = new ObjectList2();
		if (slotIndex == 0) {
			opts.add(GameScreen.shopTab.sellButton);
			opts.add(GameScreen.shopTab.dropAmountButton);
		} else if (slotIndex == 1) {
			opts.add(GameScreen.shopTab.dropOneButton);
			opts.add(GameScreen.shopTab.dropStackButton);
		} else if (slotIndex == 2) {
			opts.add(GameScreen.shopTab.thirdButton);
		} else if (slotIndex == 5) {
			opts.add(GameScreen.inventoryTab.upgradeButton);
		}
		return opts;
	}

	public final ObjectList2 getActions(byte slotIndex) {
		ObjectList2 opts;
		opts = new ObjectList2();
		opts.add(ActionPanel.buyOneAction);
		return opts;
	}
	
	public final ObjectList2 getInfo() {
		ObjectList2 opts;
		opts = new ObjectList2();
		opts.add(ShopScreen.infoButton);
		opts.add(ShopScreen.mainButton);
		return opts;
	}
	
	public final ObjectList2 getDetail() {
		ObjectList2 opts = new ObjectList2();
		if (UpgradeScreen.instance != null) {
			opts.add(UpgradeScreen.instance.useButton);
		}
		return opts;
	}
	
	public final ObjectList2 getTip() {
		ObjectList2 opts = new ObjectList2();
		if (ActionPanel2.instance != null) {
			opts.add(ActionPanel2.instance.useButton);
		}
		return opts;
	}

	public final SlotLayout findSprite() {
		return AssetLoader.load(
				typeId, AssetLoader.bank3000, (short) 3000);
	}

	public final void drawIcon(Painter g2d, int iconX, int iconY, int slotHeight) {
		super.drawIcon(g2d, iconX, iconY, slotHeight);
	}

	public final void drawItem(Painter g2d, int slotX, int slotY, int slotHeight) {
		SlotLayout sprite;
		sprite = AssetLoader.load(
				typeId, AssetLoader.bank23000, (short) 23000);
		// If the sprite from bank 23000 is missing, an animated shadow frame is drawn in its
		// place.
		if (sprite != null && sprite.template != null) {
			g2d.drawImage(sprite.template, slotX, slotY, 3);
		} else {
			View.shadowFrame.drawFrame(GameScreen.frameCounter % 
					View.shadowFrame.frameCount, slotX, slotY, 0, 3, g2d);
		}

		if (!GameScreen.lowGraphics) {
			g2d.drawImage(View.cornerFrames[3], slotX, slotY - slotHeight / 2, 3);
		}

		if (duration > 0) {
			if (!GameScreen.lowGraphics) {
				// Cycles through four 11-pixel rows of the corner image, advancing one row every
				// 12 frames.
				g2d.drawRegion(View.cornerFrames[2], 0,
					(GameScreen.frameCounter / 12 % 4) * 11, 11, 11, 0,
					slotX - 22, slotY - slotHeight / 2, 3);
			}
			timer.draw(g2d, Fonts.timerFont,
					slotX - 6, slotY - slotHeight / 2 - 5, 0);
		} else if (duration == 0) {
			Fonts.boldFont.drawText(g2d, Strings.timeUpText,
					slotX, slotY - slotHeight / 2 - 5, 2);
		} else {
			// For negative duration, sellValue minutes are shown as hours plus minutes. For
			// example, 90 gives "1h30'" and 120 gives "2h".
			String durText = new StringBuffer().append(sellValue / 60).append("h").toString();
			if (sellValue % 60 != 0) {
				durText = new StringBuffer().append(durText).append(sellValue % 60).append("'").toString();
			}
			Fonts.smallFont.drawText(g2d, durText,
					slotX, slotY - slotHeight / 2 - 5, 2);
		}
	}

	/**
	 * Keeps the field and the countdown timer in step. drawItem reads the field to choose a
	 * display and draws the timer.
	 */
	public final void setDuration(int duration) {
		this.duration = duration;
		timer.setRemaining(duration);
	}

	public static void dropAnswered() {
		for (int i = 0; i < awaitingText.size(); i++) {
			Attribute entry;
			if ((Item.getCachedText(
					entry = (Attribute) awaitingText.get(i))).length() > 0) {
				awaitingText.remove(entry);
				// Steps back after a removal so the element that shifted into index i is not
				// skipped.
				i--;
			}
		}
	}

	public static void clears() {
		awaitingText = null;
	}
}
