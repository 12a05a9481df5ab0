/*
 * Runs a two-sided match dialog: the local session's character is drawn left of centre and a
 * target actor (or a placeholder) right of centre, and the two slide apart or back as the match
 * state changes. setState takes a state byte, clears the ready flags and button list as each state
 * needs, sets the wrapped status text and calls selectIndex to lay the buttons out. update moves
 * the slide and the one-second countdown. paint draws everything from this shared state, and
 * onAction turns button ids into battle command bytes sent through Network2.
 */
package game3;

public final class BattleMenu extends BaseScreen
{
	private int width = 180;
	private int height = 190;
	private int left;
	private int top;
	private int contentY;
	/**
	 * Index into controls of the keyboard-focused button; selectIndex resets it to 0 after every
	 * state change.
	 */
	private int selected;
	/**
	 * Pixels each portrait sits away from the dialog centre, kept between 0 and width / 4 (45 at
	 * width 180).
	 */
	private int slideOffset;
	/**
	 * Positive widens the slide, negative narrows it, 0 holds it; update stops it at either end.
	 */
	private int slideStep;
	public Actor2 target;
	private String[] lines;
	private MenuItem firstButton;
	private MenuItem secondButton;
	private MenuItem thirdButton;
	private MenuItem fourthButton;
	private ElementList controls;
	/**
	 * Ready flags for the left and right side, drawn as ready marks; state 4 reads them to choose
	 * its text and buttons.
	 */
	public boolean leftPending;
	public boolean rightPending;
	private boolean scrolling;
	private long startTime;
	/**
	 * Seconds shown after the last status line; while above 0, update takes off one per elapsed
	 * second.
	 */
	private short countdown;
	public short code;
	public static BattleMenu instance;

	static
	{
		Static.regClass(27);
		cinitclone();
	}
	
	public BattleMenu()
	{
		leftPending = false;
		rightPending = false;
		scrolling = false;
		startTime = 0L;
		countdown = 0;
		controls = new ElementList();
		width = 180;
		height = 190;
		left = Screen2.centerX - width / 2;
		// The dialog is centred on the screen and then pushed down by half the soft-key height;
		// contentY is the baseline for both portraits.
		top = Screen2.centerY - height / 2 + GameCanvas.softKeyHeight / 2;
		contentY = top + 78;
		firstButton = new MenuItem(Texts.battleStartLabel, 0, this);
		secondButton = new MenuItem(Texts.closeLabel, 1, this);
		thirdButton = new MenuItem(Texts.acceptLabel, 2, this);
		fourthButton = new MenuItem(Texts.cancelLabel, 3, this);
		// Loads fallback images when any of the three images paint relies on is missing.
		if (UiKit.placeholderImage == null || UiKit.centerImage == null || UiKit.readyMark == null)
			Fallback.loadImages();
	}
	
	public void resetState()
	{
		GameCanvas.textOffsetX = 2;
	}
	
	/**
	 * menuKey is the id each MenuItem got in the constructor: 0 start, 1 close, 2 accept, 3
	 * cancel, each sent as its own command byte; close also reopens the parent from its own
	 * parent.
	 */
	public void onAction(int menuKey, int modifier)
	{
		switch (menuKey)
		{
		case 0:
			Network2.getInstance().sendBattleCommand((byte)1);
			break;
		case 3:
			Network2.getInstance().sendBattleCommand((byte)2);
			break;
		case 2:
			Network2.getInstance().sendBattleCommand((byte)4);
			break;
		case 1:
			Network2.getInstance().sendBattleCommand((byte)5);
			if (parent != null)
				parent.openFrom(parent.parent);
			break;
		}
	}
	
	public void setState(byte b)
	{
		// Animated dots and every button are dropped first, so a state that adds none (5, or 4
		// with the left side ready) shows no buttons.
		scrolling = false;
		controls.clear();
		switch (b)
		{
		case 0:
			slideOffset = 0;
			slideStep = 0;
			countdown = 0;
			leftPending = false;
			rightPending = false;
			target = null;
			controls.add(firstButton);
			controls.add(secondButton);
			setText(Texts.battleCodePrefix + " " + code + Texts.battleCodeSuffix);
			// Also hands GameCanvas.playerData to the static instance's setState when one is
			// registered.
			if (instance != null)
				instance.setState(GameCanvas.playerData);
			break;
		case 1:
			scrolling = true;
			leftPending = false;
			rightPending = false;
			slideStep = 5;
			setText(Texts.searchingText);
			controls.add(fourthButton);
			break;
		case 2:
			leftPending = false;
			rightPending = false;
			slideStep = -5;
			setText(Texts.cancelledText);
			controls.add(firstButton);
			controls.add(secondButton);
			countdown = 0;
			break;
		case 3:
			// Anchors the 30-second countdown to the current tick so update can count whole
			// seconds from here.
			startTime = GameCanvas.lastTickMillis;
			countdown = 30;
			setText(Texts.matchFoundText);
			controls.add(thirdButton);
			controls.add(secondButton);
			break;
		case 4:
			// Both ready or only the left ready stops the countdown with no buttons; only the
			// right ready offers accept and close; neither ready leaves the list empty.
			if (leftPending && rightPending)
			{
				countdown = 0;
				setText(Texts.bothReadyText);
				break;
			}
			if (leftPending)
			{
				countdown = 0;
				setText(Texts.selfReadyText);
				break;
			}
			if (rightPending)
			{
				controls.add(thirdButton);
				controls.add(secondButton);
				setText(Texts.opponentReadyText);
				break;
			}
			break;
		case 5:
			break;
		case 6:
			leftPending = false;
			rightPending = false;
			target = null;
			slideStep = -5;
			controls.add(firstButton);
			controls.add(secondButton);
			countdown = 0;
			break;
		}
		// With one or two buttons this also places them; otherwise it only resets the selection.
		selectIndex(0);
	}
	
	public void setText(String s)
	{
		// Wraps to 10 px under the dialog width, 170 px at the default size.
		lines = FontSet.normal.wrap(s, width - 10);
	}
	
	public void paint(Painter g)
	{
		// The parent is painted first so this dialog overlays it.
		if (parent != null)
			parent.paint(g);
		GameCanvas.setupClip(g);
		UiKit.drawFrame(g, left - 12, top - 20,
				width + 24, height + 25, 2);
		GameScreen2.session.draw(g, left + width / 2 - slideOffset, contentY, true);
		FontSet.normal.drawText(g, GameScreen2.session.name,
				left + width / 2 - slideOffset, contentY - 60, 2);
		// Without a target, the right slot shows a placeholder only while sliding or once fully
		// open.
		if (target != null)
		{
			target.draw(g, left + width / 2 + slideOffset, contentY, true);
			FontSet.normal.drawText(g, target.name,
					left + width / 2 + slideOffset, contentY - 60, 2);
		} else
		if (slideOffset == width / 4 || slideStep != 0)
			g.drawImage(UiKit.placeholderImage,
					left + width / 2 + slideOffset, contentY + 2, 33);
		// The centre image appears once the portraits are more than 12 px from centre.
		if (slideOffset > 12)
			g.drawImage(UiKit.centerImage, left + width / 2, contentY - 24, 3);
		if (leftPending)
			g.drawImage(UiKit.readyMark,
					left + width / 2 - slideOffset - 20, contentY, 33);
		if (rightPending)
		{
			// With no ready mark loaded, images are reloaded and the mark is skipped this frame.
			if (UiKit.readyMark == null)
				Fallback.loadImages();
			else
				g.drawImage(UiKit.readyMark,
						left + width / 2 + slideOffset + 20, contentY, 33);
		}
		int rowY = contentY + GameCanvas.lineHeight / 2;
		FontSet.normal.drawText(g, Texts.levelLabel + GameScreen2.session.level,
				left + 10, rowY, 0);
		rowY += GameCanvas.lineHeight;
		FontSet.normal.drawText(g, Texts.hpLabel + GameScreen2.session.hp[0]
				+ "/" + GameScreen2.session.hp[1],
				left + 10, rowY, 0);
		rowY += GameCanvas.lineHeight;
		
		if (lines != null)
		{
			for (int i = 0; i < lines.length; i++)
			{
				String s = lines[i];
				// animated trailing dots while waiting
				if (scrolling)
				{
					// Over a 20-frame cycle, frames 0 to 4 add one dot, 5 to 9 two, 10 to 14
					// three, 15 to 19 none.
					if (GameCanvas.frameCounter % 20 < 5)
						s = s + ".";
					else
					if (GameCanvas.frameCounter % 20 < 10)
						s = s + "..";
					else
					if (GameCanvas.frameCounter % 20 < 15)
						s = s + "...";
				}
				// The countdown is added only to the last wrapped line, for example "... 30s."
				// right after state 3.
				if (countdown > 0 && i == lines.length - 1)
					s = s + " " + countdown + "s.";
				FontSet.normal.drawText(g, s, left + width / 2, rowY, 2);
				rowY += GameCanvas.lineHeight;
			}
			
		}
		Controller.drawBar(g, Screen2.centerX - Controller.barWidth / 2, 0 + GameScreen2.headerHeight, false, 1);
		for (int j = 0; j < controls.size(); j++)
		{
			MenuItem button = (MenuItem)controls.get(j);
			button.render(g, button.anchorX, button.anchorY);
		}
		
	}
	
	public void update()
	{
		if (parent != null)
			parent.update();
		// With step 5 from 0 the offset goes 0, 5, ... 45; at 45 it is clamped and the step
		// cleared, and going back by -5 it stops the same way at 0.
		if (slideStep > 0)
		{
			if (slideOffset < width / 4)
				slideOffset += slideStep;
			else
			{
				slideStep = 0;
				slideOffset = width / 4;
			}
		} else
		if (slideStep < 0)
		{
			if (slideOffset > 0)
				slideOffset += slideStep;
			else
			{
				slideOffset = 0;
				slideStep = 0;
			}
		}
		// startTime moves forward by exactly 1000 rather than to now, so seconds do not drift; at
		// most one second is taken per update.
		if (countdown > 0 && GameCanvas.lastTickMillis - startTime > 1000L)
		{
			countdown--;
			startTime += 1000L;
		}
	}
	
	public void handleInput()
	{
		int count = controls.size();
		// Key navigation runs only without pointer events; keys 0 and 2 move the selection, which
		// UiKit.clampIndex bounds by the last index.
		if (!GameCanvas.hasPointerEvents && count > 0)
		{
			int newSelected = selected;
			if (GameCanvas.isKeyGroupActive(0))
			{
				selected--;
				GameCanvas.releaseKeyGroup(0);
			} else
			if (GameCanvas.isKeyGroupActive(2))
			{
				selected++;
				GameCanvas.releaseKeyGroup(2);
			}
			selected = UiKit.clampIndex(selected, count - 1, false);
			if (newSelected != selected && GameCanvas.usesPointerInput())
			{
				// Hover flags are rewritten so only the newly selected button is highlighted.
				for (int i = 0; i < count; i++)
				{
					MenuItem button = (MenuItem)controls.get(i);
					if (i == selected)
						button.hovered = true;
					else
						button.hovered = false;
				}
				
			}
		}
		// The bound check matters when no buttons are shown; the hold is cleared so one press
		// activates only once.
		if (GameCanvas.keyHeldFlags[5] && selected < controls.size())
		{
			MenuItem button = (MenuItem)controls.get(selected);
			button.activate();
			GameCanvas.clearKeyHold(5);
		}
		handleCommonInput();
	}
	
	// Lays out one or two buttons along the bottom edge of the dialog.
	private void selectIndex(int i)
	{
		selected = i;
		// One button sits centred on the bottom edge; two sit half a default width either side of
		// centre, with the first taking focus.
		if (controls.size() == 1)
		{
			MenuItem button = (MenuItem)controls.get(0);
			button.setLabelAt(Screen2.centerX, top + height
					- MenuItem.defaultHeight, null, button.label);
			if (!GameCanvas.hasPointerEvents)
				button.hovered = true;
			focusedButton = button;
		}
		if (controls.size() == 2)
		{
			MenuItem button = (MenuItem)controls.get(0);
			button.setLabelAt(Screen2.centerX - MenuItem.defaultWidth / 2, top + height - MenuItem.defaultHeight, null, button.label);
			if (!GameCanvas.hasPointerEvents)
				button.hovered = true;
			focusedButton = button;
			MenuItem button2 = (MenuItem)controls.get(1);
			button2.setLabelAt(Screen2.centerX + MenuItem.defaultWidth / 2, top + height - MenuItem.defaultHeight, null, button2.label);
			if (!GameCanvas.hasPointerEvents)
				button2.hovered = false;
			otherButton = button2;
		}
	}
	
	public void release()
	{
		// Each visible button gets an update call before the base release runs.
		for (int i = 0; i < controls.size(); i++)
		{
			MenuItem button = (MenuItem)controls.get(i);
			button.update();
		}
		
		super.release();
	}

	public static void cinitclone()
	{
	}

	public static void clears()
	{
		instance = null;
	}

}
