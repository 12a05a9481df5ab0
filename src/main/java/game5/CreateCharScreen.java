/*
 * Runs the character-creation screen, where the player types a name and picks one of five classes.
 * The left column shows one preset head per class, and a full preview character shows the current
 * choice. Keys, touches and a command all change the class by setting classId and re-running
 * configureChar(), which fills in that class's appearance parts. The create command sends the
 * name, class, sex and head part through Network. A static table of part ids backs the randomized
 * appearance, and clears() drops both the singleton and that table.
 */
package game5;

public final class CreateCharScreen extends BaseScreen
{

	private TextField nameField;

	private MenuItem tabLeft;

	private MenuItem tabRight;

	private int panelY;

	/**
	 * Preview of the current choice; its classId is the selection, and configureChar() returns the
	 * same object after updating it.
	 */
	private OtherPlayer selectedChar;

	/**
	 * One preset character per class 1 to 5, built once in the constructor and drawn as the row of
	 * selectable heads.
	 */
	private ObjectList2 charList;

	private int rowHeight;

	public static CreateCharScreen instance = null;

	// rows of candidate part ids, four rows per character slot
	private static short[] headTable[];


	/**
	 * Lazily creates the shared screen on first use.
	 */
	public static CreateCharScreen getInstance()
	{
		if (instance == null)
		{
			instance = new CreateCharScreen();
			return instance;
		} else
		{
			return instance;
		}
	}

	/**
	 * Each entry starts a fresh preview near the name panel with a random class from
	 * MathUtil.randomRange(1, 6) and clears the typed name.
	 */
	public final void enter(BaseScreen child)
	{
		super.enter(child);
		selectedChar = new OtherPlayer((short)0, (byte)0, "", Screen.halfWidth, panelY - 10);
		selectedChar.classId = (byte)MathUtil.randomRange(1, 6);
		selectedChar = configureChar(selectedChar, false);
		nameField.setText("");
	}

	public final void setMode()
	{
		GameScreen.hintY = 2;
	}

	/**
	 * The soft-key wiring depends on pointer support. Without pointer events, the left key
	 * creates, the center key is the name field's control and the right key goes back. With
	 * pointer events, create and back swap sides and back also takes the first focus.
	 */
	public CreateCharScreen()
	{
		charList = new ObjectList2("CreateChar_Screen.vecHeadShow");
		rowHeight = 30;
		panelY = Screen.screenHeight - 55;
		nameField = new TextField(Screen.halfWidth - 40, panelY, 80);
		nameField.setTitle(Strings.characterName);
		tabLeft = new MenuItem(Strings.create, 0, this);
		tabRight = new MenuItem(Strings.backLabel, 1, this);

		if (!GameScreen.hasPointerEvents)
		{
			tabRight = View.styleButton(tabRight, 1);
			tabLeft = View.styleButton(tabLeft, 2);
			leftButton = tabLeft;
			tabLeft = View.styleButton(tabLeft, 0);
			centerButton = nameField.control;
			rightButton = tabRight;
		} else
		{
			tabRight = View.styleButton(tabRight, 2);
			tabLeft = View.styleButton(tabLeft, 1);
			rightButton = tabLeft;
			centerButton = tabRight;
			initialFocus = tabRight;
			leftButton = tabLeft;
		}
		if (GameScreen.isTouchUi())
			nameField.setActive(true);
		// Fills the head list only while it is empty, so the presets are built once for classes 1
		// to 5.
		if (charList.size() == 0)
		{
			for (int i = 1; i < 6; i++)
			{
				selectedChar = new OtherPlayer((short)0, (byte)0, "", 0, 0);
				selectedChar.classId = (byte)i;
				selectedChar = configureChar(selectedChar, false);
				charList.add(selectedChar);
			}

		}
	}

	/**
	 * Command 0 needs a non-empty name and otherwise shows a message. Command 1 returns to the
	 * parent screen, or to the login screen when there is none. Command 2 cycles the class,
	 * wrapping from 5 to 1. In every case the command is then passed to the base class.
	 */
	public final void onCommand(int action, int param)
	{
		switch (action)
		{
		case 0:
			if (nameField.getText().length() > 0)
				Network.getInstance().createCharacter(nameField.getText(), selectedChar.classId, selectedChar.sex, selectedChar.headPart);
			else
				GameScreen.openMessage(Strings.characterNameRequired);
			break;

		case 1:
			if (parent != null)
				parent.enter(parent.parent);
			else
				GameScreen.loginScreen.show();
			break;

		case 2:
			selectedChar.classId++;
			if (selectedChar.classId > 5)
				selectedChar.classId = 1;
			selectedChar = configureChar(selectedChar, false);
			break;
		}
		super.onCommand(action, param);
	}

	/**
	 * Heads are drawn in rows of rowHeight, shifted by GameScreen2.focusCountdown, and the row
	 * whose class matches the selection gets border frame 1. On the first draw the border sprite
	 * is only loaded, so borders appear from the next frame.
	 */
	public final void drawScreen(Painter g)
	{
		if (GameScreen.imageCache != null)
		{
			GameScreen.imageCache.drawBase(g);
			GameScreen.imageCache.drawMarkers(g);
			GameScreen.imageCache.drawFrame(g);
		}
		for (int i = 0; i < charList.size(); i++)
		{
			OtherPlayer chr;
			int isSelected;

			chr = (OtherPlayer)charList.get(i);
			isSelected = 0;
			if (chr.classId == selectedChar.classId)
				isSelected = 1;
			if (View.borderSprite == null)
				View.borderSprite = new TileImage(ScaledImage.loadResource("/interface/border.png"), 26, 26);
			else
				View.borderSprite.drawFrame(isSelected, rowHeight / 2, rowHeight / 2 + i * rowHeight + GameScreen2.focusCountdown, 0, 3, g);
			MapObject.drawHead(g, chr.sex, chr.headPart, chr.hatPart, rowHeight / 2 + 2, rowHeight / 2 + i * rowHeight + 37 + GameScreen2.focusCountdown, 2);
		}

		GameScreen.resetClip(g);
		nameField.paint(g);
		selectedChar.drawShadow(g, selectedChar.x);
		selectedChar.drawPreview(g, selectedChar.x, selectedChar.y, true);
		if (selectedChar.bubble != null)
			selectedChar.bubble.drawBubble(g);
		super.drawScreen(g);
	}

	public final void tick()
	{
		nameField.update();
		selectedChar.updateAnimation(10);
		if (GameScreen.imageCache != null)
			GameScreen.imageCache.update();
	}

	/**
	 * Key 8 moves to the next class and key 2 to the previous one; leaving the range wraps, so 6
	 * becomes 1 and 0 becomes 5.
	 */
	public final void handleInput()
	{
		super.handleInput();
		int newSlot = selectedChar.classId;
		if (GameScreen.keyHeld[8])
		{
			GameScreen.clearSecondaryFlag(8);
			newSlot++;
		} else
		if (GameScreen.keyHeld[2])
		{
			GameScreen.clearSecondaryFlag(2);
			newSlot--;
		}
		if (newSlot != selectedChar.classId)
		{
			if (newSlot > 5)
				selectedChar.classId = 1;
			else
			if (newSlot <= 0)
				selectedChar.classId = 5;
			else
				selectedChar.classId = (byte)newSlot;
			selectedChar = configureChar(selectedChar, false);
		}
	}

	/**
	 * A touch in the left column, five rows tall, picks a class from its row. For example,
	 * pointerY minus focusCountdown of 75 gives 75 / 30 = 2, so class 3. Rows past the fifth clamp
	 * to class 5. pointerUp is cleared before the base handler runs.
	 */
	public final void handleTouch()
	{
		nameField.handleTouch();
		if (GameScreen.isTouchInAlt(0, 0 + GameScreen2.focusCountdown, rowHeight, rowHeight * 5))
		{
			int newSlot;

			newSlot = (GameScreen.pointerY - GameScreen2.focusCountdown) / rowHeight;
			if (newSlot > 4)
				newSlot = 4;
			selectedChar.classId = (byte)(newSlot + 1);
			selectedChar = configureChar(selectedChar, false);
			GameScreen.pointerUp = false;
		}
		super.handleTouch();
	}

	public final void onSelect(int event)
	{
		nameField.handleKey(event);
	}

	/**
	 * Updates the given character in place and returns it. Classes 1 to 4 take fixed default parts
	 * unless randomize is set, in which case head, hat, body and legs come from pickPart() for
	 * that class's group. Class 5 is always fixed. Class 6 uses a different sex value and a hat
	 * instead of a head. The title is set only when classId indexes into Strings.classNames.
	 */
	public static OtherPlayer configureChar(OtherPlayer chr, boolean randomize)
	{
		switch (chr.classId)
		{
		case 1:
			chr.sex = 0;
			if (randomize)
				chr.headPart = pickPart(0, 0);
			else
				chr.headPart = 1;
			if (randomize)
				chr.hatPart = pickPart(0, 1);
			else
				chr.hatPart = -1;
			if (randomize)
				chr.bodyPart = pickPart(0, 2);
			else
				chr.bodyPart = 3;
			if (randomize)
				chr.legPart = pickPart(0, 3);
			else
				chr.legPart = 4;
			chr.weaponPart = -1;
			chr.colorIndex = 33;
			break;

		case 2:
			chr.sex = 0;
			if (randomize)
				chr.headPart = pickPart(1, 0);
			else
				chr.headPart = 24;
			if (randomize)
				chr.hatPart = pickPart(1, 1);
			else
				chr.hatPart = -1;
			if (randomize)
				chr.bodyPart = pickPart(1, 2);
			else
				chr.bodyPart = 26;
			if (randomize)
				chr.legPart = pickPart(1, 3);
			else
				chr.legPart = 27;
			chr.weaponPart = 5;
			chr.colorIndex = 15;
			break;

		case 3:
			chr.sex = 0;
			if (randomize)
				chr.headPart = pickPart(2, 0);
			else
				chr.headPart = 28;
			if (randomize)
				chr.hatPart = pickPart(2, 1);
			else
				chr.hatPart = -1;
			if (randomize)
				chr.bodyPart = pickPart(2, 2);
			else
				chr.bodyPart = 30;
			if (randomize)
				chr.legPart = pickPart(2, 3);
			else
				chr.legPart = 31;
			chr.weaponPart = 180;
			chr.colorIndex = 44;
			break;

		case 4:
			chr.sex = 0;
			if (randomize)
				chr.headPart = pickPart(3, 0);
			else
				chr.headPart = 32;
			if (randomize)
				chr.hatPart = pickPart(3, 1);
			else
				chr.hatPart = -1;
			if (randomize)
				chr.bodyPart = pickPart(3, 2);
			else
				chr.bodyPart = 34;
			if (randomize)
				chr.legPart = pickPart(3, 3);
			else
				chr.legPart = 35;
			chr.weaponPart = 6;
			chr.colorIndex = 51;
			break;

		case 5:
			chr.sex = 0;
			chr.headPart = 36;
			chr.hatPart = -1;
			chr.bodyPart = 38;
			chr.legPart = 39;
			chr.weaponPart = 7;
			chr.colorIndex = 7;
			break;

		case 6:
			chr.sex = 8;
			chr.headPart = -1;
			chr.hatPart = 11;
			chr.bodyPart = 9;
			chr.legPart = 10;
			chr.weaponPart = -1;
			chr.colorIndex = 7;
			break;
		}
		if (chr.classId < Strings.classNames.length)
			chr.title = Strings.classNames[chr.classId];
		return chr;
	}

	/**
	 * Picks from row group * 4 + type of headTable. For example, group 2 with type 1 reads row 9,
	 * {-1, 29, 50}.
	 */
	private static short pickPart(int group, int type)
	{
		return headTable[(group << 2) + type][MathUtil.randomInt(headTable[group << 2].length)];
	}

	/**
	 * After this, cinitclone() must run again before any randomized configureChar() call.
	 */
	public static void clears()
	{
		instance = null;
		headTable = null;
	}


	public static void cinitclone()
	{
		headTable = new short[][] { { 1, 41 }, { -1, 2, 42 }, { 3, 43 }, { 44, 4 }, { 45, 24 }, { -1, 46, 25 }, { 47, 26 }, { 48, 27 }, { 49, 28 }, { -1, 29, 50 }, { 30, 51 }, { 31, 52 }, { 32, 53 }, { -1, 33, 58 }, { 34, 55 }, { 35, 56 }, { 36, 57 }, { -1, 37 }, { 38, 59 }, { 39, 60 } };
	}
	
	/**
	 * Registers the class under id 45, then builds the part table.
	 */
	static
	{
		Static.regClass(45);
		cinitclone();
	}
}
