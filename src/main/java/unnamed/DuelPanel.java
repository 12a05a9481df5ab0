/*
 * A modal duel panel that shows the local figure (GameScreen.gameState) on the left and an
 * optional opponent Actor on the right, with status text and one or two buttons underneath.
 * setState takes a state code, rebuilds the button list and message, and sets slideSpeed so that
 * tick moves both figures apart to width/4 or back to the centre. tick also counts the countdown
 * down once per elapsed second of MainGameCanvas.lastTapMillis. paint draws the parent screen
 * first and overlays the panel on it. Button presses from keys or pointer reach onButton, which
 * sends a one-byte action through NetworkSender.
 */
package unnamed;

public final class DuelPanel extends Screen2 {

	private int width,height;
	/**
	 * panelX/panelY are the top-left of the panel and contentY is the baseline for both figures,
	 * 78 px below the top; selected indexes buttons for key navigation.
	 */
	private int panelX, panelY, contentY, selected;
	/**
	 * slideOffset is how far each figure sits from the centre, from 0 up to width/4 (45 with width
	 * 180); the sign of slideSpeed picks the direction and 0 means it is at rest.
	 */
	private int slideOffset, slideSpeed;
	public Actor opponent;
	private String[] lines;
	private Widget leftButton,rightButton,thirdButton,fourthButton;
	private ObjectList buttons = new ObjectList();
	/**
	 * These flags place arrows beside the left or right figure, and setState state 4 reads them to
	 * choose its message.
	 */
	public boolean leftMarked = false,rightMarked = false;
	private boolean animatingText = false;
	/**
	 * countdown is the number of seconds left and is shown after the last text line while it is
	 * above 0; countdownStart is the lastTapMillis the next second is counted from.
	 */
	private long countdownStart = 0L;
	private short countdown = 0;
	public short rank;
	public static DuelPanel instance;

	static {
		Static.regClass(27);
		cinitclone();
	}
	
	public DuelPanel() {
		this.width = 180;
		this.height = 190;
		// Centres the panel on screen, then pushes it down by half of baseCursorY.
		this.panelX = ScreenSize.centerX - this.width / 2;
		this.panelY = ScreenSize.centerY - this.height / 2 + MainGameCanvas.baseCursorY/2;
		this.contentY = this.panelY + 78;
		this.leftButton = new Widget(Strings.labelLeft, 0, this);
		this.rightButton = new Widget(Strings.labelRight, 1, this);
		this.thirdButton = new Widget(Strings.labelThird, 2, this);
		this.fourthButton = new Widget(Strings.labelFourth, 3, this);
		// paint draws all three images, so any missing one triggers a reload up front.
		if (PacketHandlerBase.imgMarker == null || PacketHandlerBase.imgTitle == null || PacketHandlerBase.imgArrow == null)
			SkillBar.reload();
	}

	public final void resetMode() { MainGameCanvas.scrollY = 2; }

	@Override
	public final void onButton(int id, int a2) {
		// Ids 0–3 are the ones given to the four Widgets in the constructor, and each sends a
		// different action byte.
		switch (id) {
			case 0:
				NetworkSender.getInstance().sendAction((byte) 1);
				return;
			case 1:
				NetworkSender.getInstance().sendAction((byte) 5);
			{if (parentScreen != null) parentScreen.openFrom(parentScreen.parentScreen);return;}
			case 2:NetworkSender.getInstance().sendAction((byte) 4);return;
			case 3:NetworkSender.getInstance().sendAction((byte) 2);return;
			default:return;
		} 
	}

	/**
	 * Known codes are 0–4 and 6. Any other code still clears the buttons and stops the dot
	 * animation, but it leaves the text unchanged, so the panel shows no buttons.
	 */
	public final void setState(byte a1) {
		this.animatingText = false;
		this.buttons.clear();
		switch (a1) {
			case 0: {
				int a2;
				// State 0 is a full reset: marks cleared, opponent dropped, and the figures
				// snapped to the centre with no slide.
				this.slideOffset = a2 = 0;
				this.slideSpeed = 0;
				this.countdown = (short) 0;
				this.leftMarked = a2 != 0;
				this.rightMarked = a2 != 0;
				this.opponent = null;
				this.buttons.add(this.leftButton);
				this.buttons.add(this.rightButton);
				setText(Strings.titleText + " " + this.rank + Strings.titleSuffix);
				if (instance != null) instance.setState(MainGameCanvas.playerData);
				break;
			}
			case 1: {
				// Waiting state: a speed of 5 takes the figures from 0 to 45 px in 9 ticks, and
				// the message gets animated dots.
				this.animatingText = true;
				this.leftMarked = false;
				this.rightMarked = false;
				this.slideSpeed = 5;
				setText(Strings.waitingText);
				this.buttons.add(this.fourthButton);
				break;
			}
			case 2: {
				int a2;
				this.rightMarked = (a2 = 0) != 0;
				this.leftMarked = a2 != 0;
				// Slides back to the centre but keeps the opponent, unlike states 0 and 6.
				this.slideSpeed = -5;
				setText(Strings.cancelledText);
				this.buttons.add(this.leftButton);
				this.buttons.add(this.rightButton);
				this.countdown = (short) 0;
				break;
			}
			case 3: {
				// Starts a 30-second countdown from the last tap time, which tick then decrements.
				this.countdownStart = MainGameCanvas.lastTapMillis;
				this.countdown = (short) 30;
				setText(Strings.challengeText);
				this.buttons.add(this.thirdButton);
				this.buttons.add(this.rightButton);
				break;
			}
			case 4: {
				// Text depends on the marks. When both or only the left are set, no buttons are
				// added; when neither is set, nothing is added and the earlier text stays.
				if (this.leftMarked && this.rightMarked) {
					this.countdown = (short) 0;
					setText(Strings.bothReadyText);
					break;
				} else if (this.leftMarked) {
					this.countdown = (short) 0;
					setText(Strings.onlyYouReadyText);
					break;
				} else if (this.rightMarked) {
					this.buttons.add(this.thirdButton);
					this.buttons.add(this.rightButton);
					setText(Strings.onlyOpponentText);
				}
				break;
			}
			// Same as state 2 but it drops the opponent and leaves the text as it was; it then
			// falls into default, which only breaks.
			case 6: {
				int a2;
				this.leftMarked = (a2 = 0) != 0;
				this.rightMarked = a2 != 0;
				this.opponent = null;
				this.slideSpeed = -5;
				this.buttons.add(this.leftButton);
				this.buttons.add(this.rightButton);
				this.countdown = (short) 0;
			}
			default:break;
		} 
		// The reset matches the hover set below, so key navigation starts on the first button.
		this.selected = 0;
		// lay out the buttons along the bottom edge of the panel
		if (this.buttons.size() == 1) {
			Widget first;
			(first = (Widget) this.buttons.get(0)).setPosition(ScreenSize.centerX,
					this.panelY + this.height - Widget.defaultHeight, null, first.anchor);
			// Without a pointer the first button shows as hovered, so the keyboard has a visible
			// starting choice.
			if (!MainGameCanvas.hasPointer)
				first.hovered = true;
			this.primaryButton = first;
		}
		if (this.buttons.size() == 2) {
			Widget first;
			(first = (Widget) this.buttons.get(0)).setPosition(ScreenSize.centerX - Widget.defaultWidth / 2,
					this.panelY + this.height - Widget.defaultHeight, null, first.anchor);
			if (!MainGameCanvas.hasPointer)
				first.hovered = true;
			this.primaryButton = first;
			Widget second;
			(second = (Widget) this.buttons.get(1)).setPosition(ScreenSize.centerX + Widget.defaultWidth / 2,
					this.panelY + this.height - Widget.defaultHeight, null, second.anchor);
			// Clears any hover left on this widget from an earlier state.
			if (!MainGameCanvas.hasPointer)
				second.hovered = false;
			this.secondaryButton = second;
		}
	}

	public final void setText(String a1) {
		// Wraps to width - 10 = 170 px; paint centres each line.
		this.lines = Fonts.regular.wrap(a1, this.width - 10);
	}

	@Override
	public final void paint(Graphics2 a2) {
		// The parent is painted first, so the panel appears over the screen it was opened from.
		if (this.parentScreen != null)
			this.parentScreen.paint(a2);
		MainGameCanvas.resetClip(a2);
		PacketHandlerBase.drawPanel(a2, this.panelX - 12, this.panelY - 20, this.width + 24, this.height + 25, 2);
		// The left figure sits at centre minus slideOffset and the opponent at centre plus it, so
		// at offset 0 both are drawn at the same spot.
		GameScreen.gameState.draw(a2, this.panelX + this.width / 2 - this.slideOffset, this.contentY, true);
		Fonts.regular.drawText(a2, GameScreen.gameState.name, this.panelX + this.width / 2 - this.slideOffset, this.contentY - 60, 2);
		if (this.opponent != null) {
			this.opponent.draw(a2, this.panelX + this.width / 2 + this.slideOffset, this.contentY, true);
			Fonts.regular.drawText(a2, this.opponent.name, this.panelX + this.width / 2 + this.slideOffset, this.contentY - 60, 2);
		} else if (this.slideOffset == this.width / 4 || this.slideSpeed != 0)
			a2.drawImage(PacketHandlerBase.imgMarker, this.panelX + this.width / 2 + this.slideOffset, this.contentY + 2, 33);
		// The title appears between the figures only once they are more than 12 px from the
		// centre.
		if (this.slideOffset > 12)
			a2.drawImage(PacketHandlerBase.imgTitle, this.panelX + this.width / 2, this.contentY - 24, 3);
		if (this.leftMarked)
			a2.drawImage(PacketHandlerBase.imgArrow, this.panelX + this.width / 2 - this.slideOffset - 20, this.contentY, 33);
		if (this.rightMarked)
			if (PacketHandlerBase.imgArrow == null) SkillBar.reload();
			else
			    a2.drawImage(PacketHandlerBase.imgArrow, this.panelX + this.width / 2 + this.slideOffset + 20, this.contentY, 33);
		// Text starts half a line below contentY: gold, then the two health values, then the
		// wrapped message lines.
		int a3 = this.contentY + MainGameCanvas.lineHeight / 2;
		Fonts.regular.drawText(a2, Strings.goldLabel + GameScreen.gameState.gold, this.panelX + 10, a3, 0);
		a3 += MainGameCanvas.lineHeight;
		Fonts.regular.drawText(a2, Strings.hpLabel + GameScreen.gameState.health[0] + "/" + GameScreen.gameState.health[1], this.panelX + 10, a3, 0);
		a3 += MainGameCanvas.lineHeight;
		if (this.lines != null)
			for (int a5 = 0; a5 < this.lines.length; a5++) {
				String a4 = this.lines[a5];
				// Dots cycle over 20 frames: frames 0–4 add one, 5–9 add two, 10–14 add three, and
				// 15–19 add none.
				if ((this.animatingText))
					if (MainGameCanvas.frameCounter%20 < 5) a4 += ".";
					else if (MainGameCanvas.frameCounter%20 < 10) a4 += "..";
					else if (MainGameCanvas.frameCounter%20 < 15) a4 += "...";
				// Only the last line gets the timer, for example "... 30s.".
				if (this.countdown > 0 && a5 == this.lines.length - 1) a4 += " " + this.countdown + "s.";
				Fonts.regular.drawText(a2, a4, this.panelX + this.width / 2, a3, 2);
				a3 += MainGameCanvas.lineHeight;
			}
		Cursor.draw(a2, ScreenSize.centerX - Cursor.width / 2, 0 + GameScreen.hudOffset, false, 1);
		for (int a5 = 0; a5 < this.buttons.size(); a5++) {
			Widget a6;
			(a6 = (Widget) this.buttons.get(a5)).draw(a2, a6.posX, a6.posY);
		}

	}

	@Override
	public final void tick() {
		if (this.parentScreen != null)
			this.parentScreen.tick();
		// Example: moving out at speed 5 goes 0, 5, … 45; the next tick sees 45, stops and snaps
		// to width/4. This snap also corrects any overshoot.
		if (this.slideSpeed > 0) {
			if ((this.slideOffset < this.width / 4))
				this.slideOffset += this.slideSpeed;
			else {
				this.slideSpeed = 0;
				this.slideOffset = this.width / 4;
			}
		} else if (this.slideSpeed < 0) {
			// Moving back, an offset at or below 0 is reset to 0 and the motion stops.
			if ((this.slideOffset > 0))
				this.slideOffset += this.slideSpeed;
			else {
				this.slideSpeed = this.slideOffset = 0;
			}
		}
		// Adding 1000 to countdownStart, rather than setting it to now, keeps the leftover
		// milliseconds. A gap of several seconds is then caught up at one second per tick.
		if ((this.countdown > 0)
				&& (MainGameCanvas.lastTapMillis - this.countdownStart > 1000L)) {
			this.countdown = (short) (this.countdown - 1);
			this.countdownStart += 1000L;
		}
	}

	@Override
	public final void handleInput() {
		int a1;
		// Key navigation applies only on devices without a pointer and when there are buttons.
		if ((!MainGameCanvas.hasPointer && (a1 = this.buttons.size()) > 0)) {
			int a2 = this.selected;
			if (MainGameCanvas.checkKeyGroup(0)) {
				this.selected -= 1;
				MainGameCanvas.clearKeyGroup(0);
			} else if (MainGameCanvas.checkKeyGroup(2)) {
				this.selected += 1;
				MainGameCanvas.clearKeyGroup(2);
			}
			// clamp keeps selected within the list, using the last button index.
			this.selected = PacketHandlerBase.clamp(this.selected, a1 - 1, false);
			if ((a2 != this.selected) && (MainGameCanvas.isSoundAllowed()))
				for (int a6 = 0; a6 < a1; a6++) {
					Widget a5 = (Widget) this.buttons.get(a6);
					if (a6 == this.selected) a5.hovered = true;
					else
					    a5.hovered = false;
				}
		}
		// The size check avoids get() on an empty button list. The flag is cleared so one press
		// activates only once.
		if ((MainGameCanvas.keyHeldFlags[5]) && (this.selected < this.buttons.size())) {
			((Widget) this.buttons.get(this.selected)).activate();
			MainGameCanvas.clearKeyFlagB(5);
		}
		updateKeys();
	}

	@Override
    public final void dispose() {
        // updateHover runs on each button before the superclass dispose.
        for (int a1 = 0; a1 < this.buttons.size(); a1++) {
            Widget a2;
            (a2 = (Widget) this.buttons.get(a1)).updateHover();
        }
        super.dispose();
    }

	public static void cinitclone() {
	}

	public static void clears() {
		instance = null;
	}
}
