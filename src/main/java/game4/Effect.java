/*
 * Effect is an equipment item that carries either a rank or a time value, builds the info lines
 * shown in its detail view, supplies button lists for several menus and draws its slot icon with a
 * rank badge or a remaining-time label. Call setStats after construction, since it fills in the
 * stats and display name that buildInfoLines reads. A static list is created when the class loads.
 * pruneItems can then drop entries whose display name is non-empty, and clearStatics releases the
 * list.
 */
package game4;

public final class Effect extends Equipment
{
	public static ObjectList itemList;
	private Message[] extraLines;

	static
	{
		Static.regClass(55);
		initStatics();
	}

	public static void initStatics()
	{
		itemList = new ObjectList("Item.vecItemKichAnCheckInfo");
	}

	public Effect(byte type, short refId, short slot, String name, byte kind)
	{
		// The type argument is ignored and 3 is always passed to the superclass.
		super((byte)3, refId, slot, name, kind);
		extraLines = null;
		sortOrder = 3;
	}

	public Effect(byte spriteId, short refId, short slot, String name, short time, short strBonus,
					   short attackBonus)
	{
		super(spriteId, refId, slot, name, (byte)0);
		extraLines = null;
		// Rank starts as the raw time. A positive time is then multiplied by 60 and sent through
		// setRank, so time 5 gives rank 300; zero or negative time is kept unchanged.
		this.rank = time;
		if(time > 0)
		{
			setRank(time * 60);
		}
		this.strBonus = strBonus;
		this.attackBonus = attackBonus;
	}// Effect()

	public void setStats(short defenseBonus, byte bindType, byte tier, int rank, byte refId, byte plusLevel,
							   byte hasExtraLine, short[] effectIcons, short intBonus, byte hasUpgradeLine,
							   byte rareTier)
	{
		this.defenseBonus = defenseBonus;
		this.bindType = bindType;
		this.tier = tier;
		this.rank = rank;
		this.refId = refId;
		enhanceLevel = plusLevel;
		// A positive enhance level is appended to the name, so name "Blade" with level 12 shows as
		// "Blade +12".
		if(enhanceLevel > 0)
			displayName = (new StringBuffer()).append(name).append(" +").append(enhanceLevel).toString();
		else
			displayName = name;
		this.hasExtraLine = hasExtraLine;
		this.effectIcons = effectIcons;
		this.intBonus = intBonus;
		this.hasUpgradeLine = hasUpgradeLine;
		this.rareTier = rareTier;
		// For this sprite with no tier given, the tier comes from the enhance level in tens (23
		// gives 2). Setting fixed to 1 later hides the level line and the gem section.
		if(spriteId == 242 && tier == 0)
		{
			this.tier = (byte)(enhanceLevel / 10);
			fixed = 1;
		}
	}// setStats()

	public void buildInfoLines(Message dialogLines[], int infoCount)
	{
		// Clearing first keeps repeated calls from stacking lines onto the previous ones.
		effects.clear();
		int i;
		if(rareTier >= 0)
		{
			String s = Equipment.getDisplayName(this);
			String lines[] = Assets.textWrapper.wrap(s, width);
			for(i = 0; i < lines.length; i++)
				addLine(lines[i], (byte)2);
		}
		addLineStyled(Strings.statsHeader, (byte)5, ListItem.KIND_SECOND);
		// The level line is skipped for refId 10 and for fixed items. It uses style 4 when the
		// required level is at or below the local player's level, otherwise style 3.
		if(refId != 10 && fixed != 1)
			addLineStyled((new StringBuffer()).append(Strings.levelLabel).append(": ").append(defenseBonus).toString(), defenseBonus <= GameScreen.localPlayer.level ? (byte)4 : (byte)3, ListItem.KIND_FIRST);
		
		addLine((new StringBuffer()).append(Strings.intLabel).append(intBonus).toString(), (byte)0);
		if(slot == 2)
			addLine(Strings.slotNote, (byte)3);
		if(enhanceLevel >= 11 && enhanceLevel <= 15 && fixed != 1)
		{
			addLineStyled(Strings.gemHeader, (byte)5, ListItem.KIND_SECOND);
			addLineStyled((new StringBuffer()).append(Strings.enhanceLabel).append(enhanceLevel).toString(), (byte)7, (byte)(90 + enhanceLevel));
			for(i = 0; i < enhanceLevel - 10; i++)
			{
				byte style;
				if((style = (byte)(i + 101)) > 105)
					style = 105;
				addLineStyled(Strings.upgradeLines[i], (byte)7, style);
				if(i == 4)
					addLineStyled(Strings.upgradeLines[i + 1], (byte)7, style);
			}
		}
		addLineStyled(Strings.effectHeader, (byte)5, ListItem.KIND_THIRD);
		for(i = 0; i < dialogLines.length; i++)
		{
			addLineStyled(dialogLines[i].kind, dialogLines[i].id, dialogLines[i].style);

			// A separator follows the first infoCount lines only when more lines come after them.
			// With 5 lines and infoCount 2 it goes after index 1; with infoCount 0 or at least the
			// line count, no separator is added.
			if(i == infoCount - 1 && infoCount < dialogLines.length)
				addLineStyled(Strings.separatorText, (byte)5, ListItem.KIND_SECOND);
		}

		extraLines = null;
	}// buildInfoLines()

	public ObjectList buildAltMenu(byte mode)
	{
		ObjectList vector = new ObjectList();
		// Modes other than 0, 1, 2 and 5 return an empty list.
		if(mode == 0)
		{
			vector.add(canvas.actionMenu.tradeButton);
			vector.add(canvas.actionMenu.dropButton);
		} else
		if(mode == 1)
		{
			vector.add(canvas.actionMenu.equipButton);
			vector.add(canvas.actionMenu.extraButton);
		} else
		if(mode == 2)
		{
			vector.add(canvas.actionMenu.unequipButton);
		} else
		if(mode == 5)
		{
			vector.add(canvas.skillPanel.nextButton);
		}
		return vector;
	}// buildAltMenu(byte)

	public ObjectList buildMenu(byte mode)
	{
		ObjectList vector;
		(vector = new ObjectList()).add(InteractiveObject.shopButton);
		return vector;
	}// buildMenu(byte)

	public ObjectList getActions()
	{
		ObjectList vector;
		(vector = new ObjectList()).add(ItemActionMenu.useButton);
		vector.add(ItemActionMenu.dropButton);
		return vector;
	}// getActions()

	public ObjectList getExtraActions()
	{
		ObjectList vector = new ObjectList();
		// Returns an empty list while no upgrade screen is active.
		if(UpgradeScreen.activeUpgrade != null)
		{
			vector.add(UpgradeScreen.activeUpgrade.buttonOk);
		}
		return vector;
	}// getExtraActions()

	public ObjectList getTradeActions()
	{
		ObjectList vector = new ObjectList();
		// Returns an empty list while no action slot exists.
		if(ActionSlot.instance != null)
		{
			vector.add(ActionSlot.instance.defaultButton);
		}
		return vector;
	}// getTradeActions()

	public ScrollMetrics getIcon()
	{
		ScrollMetrics icon = ImageLoader.load(spriteId, ImageLoader.itemBank, (short)3000);
		return icon;
	}// getIcon()

	public void draw(ScreenGraphics g, int x, int y, int size)
	{
		super.draw(g, x, y, size);
	}// draw(ScreenGraphics, int, int, int)

	public void drawSlot(ScreenGraphics g, int x, int y, int size)
	{
		ScrollMetrics sprite;
		// Without a loaded overlay sprite, an animated fallback is drawn, stepping one frame per
		// frame counter tick and wrapping at its frame total.
		if((sprite = ImageLoader.load(spriteId, ImageLoader.overlayBank, (short)23000)) != null && sprite.source != null)
		{
			g.drawImage(sprite.source, x, y, 3);
		} else
		{
			Draw.fallbackSprite.draw(canvas.frameCounter % Draw.fallbackSprite.frameTotal, x, y, 0, 3, g);
		}
		if(!canvas.lowGraphics)
			g.drawImage(Draw.frameImages[3], x, y - size / 2, 3);
		if(rank > 0)
		{
			if(!canvas.lowGraphics)
			{
				// The badge glow advances every 12 ticks through 4 rows 11 pixels tall. For
				// example, counter 30 gives row 2, which is read from y 22.
				int i = canvas.frameCounter / 12 % 4;
				g.drawImageRegion(Draw.frameImages[2], 0, i * 11, 11, 11, 0, x - 22, y - size / 2, 3);
			}
			JourneyMapScreen.drawBadge(g, Assets.badgeImage, x - 6, y - size / 2 - 5, 0);
		} else
		if(rank == 0)
		{
			Assets.textFont.drawString(g, Strings.placeholder, x, y - size / 2 - 5, 2);
		} else
		{
			// A negative rank shows strBonus as hours and minutes, so 135 gives "2h15'" and 120
			// gives "2h".
			String s = (new StringBuffer()).append(strBonus / 60).append("h").toString();
			if(strBonus % 60 != 0)
				s = (new StringBuffer()).append(s).append(strBonus % 60).append("'").toString();
			Assets.timeFont.drawString(g, s, x, y - size / 2 - 5, 2);
		}
	}// drawSlot(ScreenGraphics, int, int, int)

	public void setRank(int rank)
	{
		this.rank = rank;
		// Every rank change is also forwarded to the journey map.
		JourneyMapScreen.applyRank(rank);
	}// setRank(int)

	public static void pruneItems()
	{
		// Each entry is cast to Effect. Decrementing i after a removal re-reads the element that
		// shifted into the freed index, so it is not skipped. initStatics must have run since the
		// last clearStatics.
		for(int i = 0; i < itemList.size(); i++)
		{
			Effect e;
			String s = Equipment.getDisplayName((
				e = (Effect)itemList.get(i))
			);
			if(s.length() > 0)
			{
				itemList.remove(e);
				i--;
			}
		}
	}// pruneItems()

	public static void clearStatics()
	{
		itemList = null;
	}// clearStatics()

}// Effect
