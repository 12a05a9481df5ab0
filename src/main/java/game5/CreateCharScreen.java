package game2;

public final class CharCreateScreen extends NavScreen
{

	private TextInput nameField;

	private Button tabLeft;

	private Button tabRight;

	private int panelY;

	private OtherPlayerShip selectedChar;

	private ObjectList charList;

	private int rowHeight;

	public static CharCreateScreen instance = null;

	// rows of candidate part ids, four rows per character slot
	private static short[] headTable[];


	public static CharCreateScreen getInstance()
	{
		if (instance == null)
		{
			instance = new CharCreateScreen();
			return instance;
		} else
		{
			return instance;
		}
	}

	public final void openChild(NavScreen child)
	{
		super.openChild(child);
		selectedChar = new OtherPlayerShip((short)0, (byte)0, "", Screen.screenWidth, panelY - 10);
		// Opening picks a random starting slot from 1 up to the value MathUtil.randomRange allows;
		// configureChar also handles slot 6, which the other controls never reach.
		selectedChar.slot = (byte)MathUtil.randomRange(1, 6);
		selectedChar = configureChar(selectedChar, false);
		nameField.setText("");
	}

	public final void applyDefaults()
	{
		MainCanvas.scrollY = 2;
	}

	public CharCreateScreen()
	{
		charList = new ObjectList("CreateChar_Screen.vecHeadShow");
		rowHeight = 30;
		panelY = Screen.bottomY - 55;
		nameField = new TextInput(Screen.screenWidth - 40, panelY, 80);
		nameField.setHint(Strings.nameHint);
		tabLeft = new Button(Strings.tabFirst, 0, this);
		tabRight = new Button(Strings.tabSecond, 1, this);

		// Button styles and focus links depend on pointer support, and both branches leave some
		// focus slots unset.
		if (!MainCanvas.pointerSupported)
		{
			tabRight = Images.styleButton(tabRight, 1);
			tabLeft = Images.styleButton(tabLeft, 2);
			focusLeft = tabLeft;
			tabLeft = Images.styleButton(tabLeft, 0);
			focusA = nameField.inner;
			focusRight = tabRight;
		} else
		{
			tabRight = Images.styleButton(tabRight, 2);
			tabLeft = Images.styleButton(tabLeft, 1);
			focusRight = tabLeft;
			focusA = tabRight;
			focusB = tabRight;
			focusC = tabLeft;
		}
		if (MainCanvas.usesTouchControls())
			nameField.setFocused(true);
		// The five preview characters are built once, for slots 1-5, and kept for drawing the left
		// column.
		if (charList.size() == 0)
		{
			for (int i = 1; i < 6; i++)
			{
				selectedChar = new OtherPlayerShip((short)0, (byte)0, "", 0, 0);
				selectedChar.slot = (byte)i;
				selectedChar = configureChar(selectedChar, false);
				charList.add(selectedChar);
			}

		}
	}

	public final void onCommand(int action, int param)
	{
		switch (action)
		{
		case 0:
			// An empty name never reaches the server; a notice is shown instead.
			if (nameField.getText().length() > 0)
				Audio.getInstance().sendCharacter(nameField.getText(), selectedChar.slot, selectedChar.sex, selectedChar.headPart);
			else
				MainCanvas.showNotice(Strings.emptyNameError);
			break;

		case 1:
			if (parentScreen != null)
				parentScreen.openChild(parentScreen.parentScreen);
			else
				MainCanvas.quests.close();
			break;

		case 2:
			// Cycles through slots 1-5, wrapping from 5 back to 1.
			selectedChar.slot++;
			if (selectedChar.slot > 5)
				selectedChar.slot = 1;
			selectedChar = configureChar(selectedChar, false);
			break;
		}
		super.onCommand(action, param);
	}

	public final void draw(Painter g)
	{
		if (MainCanvas.bufferA != null)
		{
			MainCanvas.bufferA.drawBack(g);
			MainCanvas.bufferA.drawMiddle(g);
			MainCanvas.bufferA.drawFront(g);
		}
		for (int i = 0; i < charList.size(); i++)
		{
			OtherPlayerShip chr;
			int isSelected;

			chr = (OtherPlayerShip)charList.get(i);
			isSelected = 0;
			if (chr.slot == selectedChar.slot)
				isSelected = 1;
			// The first frame only loads the border sheet, so no border is drawn until the next
			// frame.
			if (Images.borderSprite == null)
				Images.borderSprite = new SpriteSheet(SpriteImage.loadResource("/interface/border.png"), 26, 26);
			else
				Images.borderSprite.drawFrame(isSelected, rowHeight / 2, rowHeight / 2 + i * rowHeight + GameScreen.contentTop, 0, 3, g);
			Character.drawLabel(g, chr.sex, chr.headPart, chr.hairPart, rowHeight / 2 + 2, rowHeight / 2 + i * rowHeight + 37 + GameScreen.contentTop, 2);
		}

		MainCanvas.resetClip(g);
		nameField.draw(g);
		selectedChar.drawName(g, selectedChar.posX);
		selectedChar.drawBody(g, selectedChar.posX, selectedChar.posY, true);
		if (selectedChar.overlay != null)
			selectedChar.overlay.draw(g);
		super.draw(g);
	}

	public final void tick()
	{
		nameField.tick();
		selectedChar.animFrame(10);
		if (MainCanvas.bufferA != null)
			MainCanvas.bufferA.update();
	}

	public final void handleInput()
	{
		int newSlot = selectedChar.slot;
		super.handleInput();
		if (MainCanvas.keyHeld[8])
		{
			MainCanvas.releaseHeldKey(8);
			newSlot++;
		} else
		if (MainCanvas.keyHeld[2])
		{
			MainCanvas.releaseHeldKey(2);
			newSlot--;
		}
		if (newSlot != selectedChar.slot)
		{
			// Wraps up and down through slots 1-5; values out of range snap to the opposite end.
			if (newSlot > 5)
				selectedChar.slot = 1;
			else
			if (newSlot <= 0)
				selectedChar.slot = 5;
			else
				selectedChar.slot = (byte)newSlot;
			selectedChar = configureChar(selectedChar, false);
		}
	}

	public final void handlePointer()
	{
		nameField.handleTouch();
		if (MainCanvas.isTapInside(0, 0 + GameScreen.contentTop, rowHeight, rowHeight * 5))
		{
			int newSlot;

			// Maps the tap to a 30 px row; the clamp stops a tap on the bottom edge from giving
			// slot 6.
			newSlot = (MainCanvas.touchY - GameScreen.contentTop) / rowHeight;
			if (newSlot > 4)
				newSlot = 4;
			selectedChar.slot = (byte)(newSlot + 1);
			selectedChar = configureChar(selectedChar, false);
			// Clears the tap so the parent screen does not handle it a second time.
			MainCanvas.tapped = false;
		}
		super.handlePointer();
	}

	public final void onAction(int event)
	{
		nameField.handleKey(event);
	}

	/**
	 * Fills in looks from the slot number; with randomize false, fixed default parts are used.
	 * Slots 5 and 6 ignore randomize, and a slot outside 1-6 keeps its old parts but may still get
	 * a class title.
	 */
	public static OtherPlayerShip configureChar(OtherPlayerShip chr, boolean randomize)
	{
		switch (chr.slot)
		{
		case 1:
			chr.sex = 0;
			if (randomize)
				chr.headPart = pickPart(0, 0);
			else
				chr.headPart = 1;
			if (randomize)
				chr.hairPart = pickPart(0, 1);
			else
				chr.hairPart = -1;
			if (randomize)
				chr.topPart = pickPart(0, 2);
			else
				chr.topPart = 3;
			if (randomize)
				chr.bottomPart = pickPart(0, 3);
			else
				chr.bottomPart = 4;
			chr.shoePart = -1;
			chr.colorIndex = 33;
			break;

		case 2:
			chr.sex = 0;
			if (randomize)
				chr.headPart = pickPart(1, 0);
			else
				chr.headPart = 24;
			if (randomize)
				chr.hairPart = pickPart(1, 1);
			else
				chr.hairPart = -1;
			if (randomize)
				chr.topPart = pickPart(1, 2);
			else
				chr.topPart = 26;
			if (randomize)
				chr.bottomPart = pickPart(1, 3);
			else
				chr.bottomPart = 27;
			chr.shoePart = 5;
			chr.colorIndex = 15;
			break;

		case 3:
			chr.sex = 0;
			if (randomize)
				chr.headPart = pickPart(2, 0);
			else
				chr.headPart = 28;
			if (randomize)
				chr.hairPart = pickPart(2, 1);
			else
				chr.hairPart = -1;
			if (randomize)
				chr.topPart = pickPart(2, 2);
			else
				chr.topPart = 30;
			if (randomize)
				chr.bottomPart = pickPart(2, 3);
			else
				chr.bottomPart = 31;
			chr.shoePart = 180;
			chr.colorIndex = 44;
			break;

		case 4:
			chr.sex = 0;
			if (randomize)
				chr.headPart = pickPart(3, 0);
			else
				chr.headPart = 32;
			if (randomize)
				chr.hairPart = pickPart(3, 1);
			else
				chr.hairPart = -1;
			if (randomize)
				chr.topPart = pickPart(3, 2);
			else
				chr.topPart = 34;
			if (randomize)
				chr.bottomPart = pickPart(3, 3);
			else
				chr.bottomPart = 35;
			chr.shoePart = 6;
			chr.colorIndex = 51;
			break;

		case 5:
			chr.sex = 0;
			chr.headPart = 36;
			chr.hairPart = -1;
			chr.topPart = 38;
			chr.bottomPart = 39;
			chr.shoePart = 7;
			chr.colorIndex = 7;
			break;

		case 6:
			chr.sex = 8;
			chr.headPart = -1;
			chr.hairPart = 11;
			chr.topPart = 9;
			chr.bottomPart = 10;
			chr.shoePart = -1;
			chr.colorIndex = 7;
			break;
		}
		// Guards the title lookup, because slot 6 or any later slot may lie past the title table.
		if (chr.slot < Strings.classTitles.length)
			chr.classTitle = Strings.classTitles[chr.slot];
		return chr;
	}

	private static short pickPart(int group, int type)
	{
		// Row group*4+type picks the part list for this character and part kind; the random index
		// is bounded by the length of row group*4, so every row in a group must be at least as
		// long as the group's first row.
		return headTable[(group << 2) + type][MathUtil.randomIndex(headTable[group << 2].length)];
	}

	public static void clears()
	{
		instance = null;
		headTable = null;
	}


	public static void cinitclone()
	{
		headTable = new short[][] { { 1, 41 }, { -1, 2, 42 }, { 3, 43 }, { 44, 4 }, { 45, 24 }, { -1, 46, 25 }, { 47, 26 }, { 48, 27 }, { 49, 28 }, { -1, 29, 50 }, { 30, 51 }, { 31, 52 }, { 32, 53 }, { -1, 33, 58 }, { 34, 55 }, { 35, 56 }, { 36, 57 }, { -1, 37 }, { 38, 59 }, { 39, 60 } };
	}
	
	static
	{
		Static.regClass(45);
		cinitclone();
	}
}
