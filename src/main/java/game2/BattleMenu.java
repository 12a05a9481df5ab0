/*
 * Runs a matchmaking screen drawn on top of its parent screen. setState takes a numeric match
 * state, rebuilds the list of at most two buttons, sets the wrapped status text and starts or
 * reverses a slide animation. tick advances that slide and a one-second countdown, and draw places
 * the local player, the opponent slot, the ready marks and the text from those same fields. Button
 * presses come back through onCommand, which sends a byte match command through Audio. Keypad or
 * pointer input chooses among whatever buttons the last setState call left in items, which stays
 * empty until setState first runs.
 */
package game2;

public final class BattleMenu extends NavScreen
{
	private int width;
	private int height;
	private int originX;
	private int originY;
	private int textY;
	private int selectedIndex;
	/**
	 * Distance in pixels each portrait moves away from the centre, from 0 up to width/4 (45 with
	 * width 180).
	 */
	private int slideOffset;
	/**
	 * Positive slides the portraits apart, negative slides them back together, and zero holds them
	 * still; tick stops it at either end.
	 */
	private int slideSpeed;
	/**
	 * Opponent drawn on the right; while null a placeholder image is shown instead.
	 */
	public Character target;
	private String[] lines;
	private Widget firstItem;
	private Widget secondItem;
	private Widget thirdItem;
	private Widget fourthItem;
	private ObjectList items;
	/**
	 * Ready marks for the local player (left) and the opponent (right); state 4 picks its text and
	 * buttons from how these two combine.
	 */
	public boolean leftBlocked = false;
	public boolean rightBlocked = false;
	/**
	 * Turns on the cycling dots after each status line.
	 */
	private boolean scrolling = false;
	private long lastTick = 0L;
	/**
	 * Seconds left, appended to the last status line while above zero.
	 */
	private short countdown = 0;
	public short rank;
	public static BattleMenu instance;

	static {
		Static.regClass(27);
		cinitclone();
	}

	/**
	 * Lays out a 180x190 panel centred on screen and shifted down by half the top margin. The
	 * numbers 0 to 3 given to the four widgets match the cases handled in onCommand.
	 */
	public BattleMenu() {
		super();
		this.items = new ObjectList();
		this.width = 180;
		this.height = 190;
		this.originX = Screen.centerX - this.width / 2;
		this.originY = Screen.centerY - this.height / 2 + MainCanvas.topMargin / 2;
		this.textY = this.originY + 78;
		this.firstItem = new Widget(Strings.matchSearchLabel, 0, this);
		this.secondItem = new Widget(Strings.backLabel, 1, this);
		this.thirdItem = new Widget(Strings.matchAcceptLabel, 2, this);
		this.fourthItem = new Widget(Strings.matchCancelLabel, 3, this);
		// Loads the images when any of the three used by draw is missing.
		if (Images.opponentPlaceholder == null || Images.versusIcon == null || Images.readyMark == null) {
			ResourceLoader.loadImages();
		}
	}

	public final void applyDefaults() {
		MainCanvas.scrollY = 2;
	}

	/**
	 * Search sends 1, cancel sends 2, accept sends 4 and back sends 5. Back also makes the parent
	 * open its own parent. Unknown commands do nothing.
	 */
	public final void onCommand(final int command, final int id) {
		switch (command) {
			case 0: {
				Audio.getInstance().sendMatchCommand((byte)1);
				return;
			}
			case 3: {
				Audio.getInstance().sendMatchCommand((byte)2);
				break;
			}
			case 2: {
				Audio.getInstance().sendMatchCommand((byte)4);
				return;
			}
			case 1: {
				Audio.getInstance().sendMatchCommand((byte)5);
				if (this.parentScreen != null) {
					this.parentScreen.openChild(this.parentScreen.parentScreen);
					return;
				}
				break;
			}
			default: {
			}
		}
	}

	/**
	 * State 0 resets to idle, 1 searches, 2 and 6 slide back after an abort, 3 starts a 30-second
	 * accept countdown, and 4 reflects the ready flags. Any other state leaves no buttons and
	 * keeps the old text.
	 */
	public final void setState(final byte state) {
		this.scrolling = false;
		this.items.clear();
		switch (state) {
			case 0: {
				this.slideOffset = 0;
				this.slideSpeed = 0;
				this.countdown = 0;
				this.leftBlocked = false;
				this.rightBlocked = false;
				this.target = null;
				this.items.add(this.firstItem);
				this.items.add(this.secondItem);
				this.setText(String.valueOf(Strings.matchRankPrefix) + " " + this.rank + Strings.matchRankSuffix);
				if (BattleMenu.instance != null) {
					BattleMenu.instance.setState(MainCanvas.player);
				}
				break;
			}
			case 1: {
				this.scrolling = true;
				this.leftBlocked = false;
				this.rightBlocked = false;
				this.slideSpeed = 5;
				this.setText(Strings.matchSearchingText);
				this.items.add(this.fourthItem);
				break;
			}
			// Same as state 2 except the text stays unchanged and the opponent is dropped.
			case 6: {
				this.leftBlocked = false;
				this.rightBlocked = false;
				this.target = null;
				this.slideSpeed = -5;
				this.items.add(this.firstItem);
				this.items.add(this.secondItem);
				this.countdown = 0;
				break;
			}
			case 2: {
				this.leftBlocked = false;
				this.rightBlocked = false;
				this.slideSpeed = -5;
				this.setText(Strings.matchAbortedText);
				this.items.add(this.firstItem);
				this.items.add(this.secondItem);
				this.countdown = 0;
				break;
			}
			case 3: {
				// The countdown is timed from the current tick time, so the first second is
				// counted from here.
				this.lastTick = MainCanvas.lastTickTime;
				this.countdown = 30;
				this.setText(Strings.matchFoundText);
				this.items.add(this.thirdItem);
				this.items.add(this.secondItem);
				break;
			}
			case 4: {
				// When both players are ready, or only the local one is, the countdown stops and
				// no buttons are added. When only the opponent is ready, accept and back stay
				// available. When neither is ready, the screen keeps its old text and has no
				// buttons.
				if (this.leftBlocked && this.rightBlocked) {
					this.countdown = 0;
					this.setText(Strings.matchBothReadyText);
				}
				else if (this.leftBlocked) {
					this.countdown = 0;
					this.setText(Strings.matchSelfReadyText);
				}
				else if (this.rightBlocked) {
					this.items.add(this.thirdItem);
					this.items.add(this.secondItem);
					this.setText(Strings.matchOpponentReadyText);
				}
				break;
			}
			default: {
			}
		}
		// Selection and softkeys are rebuilt from scratch each call, so a state with no buttons
		// leaves both softkeys null.
		this.selectedIndex = 0;
		this.leftSoftkey = null;
		this.rightSoftkey = null;
		// A single button is centred along the bottom edge and becomes the left softkey.
		if (this.items.size() == 1) {
			final Widget widget;
			(widget = (Widget)this.items.get(0)).setTextAndBounds(Screen.centerX, this.originY + this.height - Widget.defaultHeight, null, widget.text);
			// Without a pointer the first button starts highlighted so the keypad has a visible
			// choice.
			if (!MainCanvas.pointerSupported) {
				widget.hovered = true;
			}
			this.leftSoftkey = widget;
		}
		// Two buttons sit half a default widget width either side of the centre and become the
		// left and right softkeys.
		if (this.items.size() == 2) {
			final Widget widget;
			(widget = (Widget)this.items.get(0)).setTextAndBounds(Screen.centerX - Widget.defaultWidth / 2, this.originY + this.height - Widget.defaultHeight, null, widget.text);
			if (!MainCanvas.pointerSupported) {
				widget.hovered = true;
			}
			this.leftSoftkey = widget;
			final Widget widget2;
			(widget2 = (Widget)this.items.get(1)).setTextAndBounds(Screen.centerX + Widget.defaultWidth / 2, this.originY + this.height - Widget.defaultHeight, null, widget2.text);
			if (!MainCanvas.pointerSupported) {
				widget2.hovered = false;
			}
			this.rightSoftkey = widget2;
		}
	}

	public final void setText(final String s) {
		this.lines = Fonts.regular.wrapText(s, this.width - 10);
	}

	/**
	 * The parent is drawn first so this panel overlays it.
	 */
	public final void draw(final Painter painter) {
		if (this.parentScreen != null) {
			this.parentScreen.draw(painter);
		}
		MainCanvas.resetClip(painter);
		Images.drawPanel(painter, this.originX - 12, this.originY - 20, this.width + 24, this.height + 25, 2);
		// The local player is drawn at centre minus slideOffset and the opponent at centre plus
		// it, so they move apart as the offset grows.
		GameScreen.localPlayer.draw(painter, this.originX + this.width / 2 - this.slideOffset, this.textY, true);
		Fonts.regular.drawString(painter, GameScreen.localPlayer.name, this.originX + this.width / 2 - this.slideOffset, this.textY - 60, 2);
		if (this.target != null) {
			this.target.draw(painter, this.originX + this.width / 2 + this.slideOffset, this.textY, true);
			Fonts.regular.drawString(painter, this.target.name, this.originX + this.width / 2 + this.slideOffset, this.textY - 60, 2);
		}
		else if (this.slideOffset == this.width / 4 || this.slideSpeed != 0) {
			painter.drawImage(Images.opponentPlaceholder, this.originX + this.width / 2 + this.slideOffset, this.textY + 2, 33);
		}
		// The versus icon appears from an offset of 15 onward, which is the third 5-pixel step of
		// a slide out.
		if (this.slideOffset > 12) {
			painter.drawImage(Images.versusIcon, this.originX + this.width / 2, this.textY - 24, 3);
		}
		if (this.leftBlocked) {
			painter.drawImage(Images.readyMark, this.originX + this.width / 2 - this.slideOffset - 20, this.textY, 33);
		}
		if (this.rightBlocked) {
			// If the ready image is missing, it is reloaded and this frame skips the mark.
			if (Images.readyMark == null) {
				ResourceLoader.loadImages();
			}
			else {
				painter.drawImage(Images.readyMark, this.originX + this.width / 2 + this.slideOffset + 20, this.textY, 33);
			}
		}
		int lineY = this.textY + MainCanvas.lineHeight / 2;
		Fonts.regular.drawString(painter, String.valueOf(Strings.scoreLabel) + GameScreen.localPlayer.score, this.originX + 10, lineY, 0);
		lineY += MainCanvas.lineHeight;
		Fonts.regular.drawString(painter, String.valueOf(Strings.recordLabel) + GameScreen.localPlayer.record[0] + "/" + GameScreen.localPlayer.record[1], this.originX + 10, lineY, 0);
		lineY += MainCanvas.lineHeight;
		if (this.lines != null) {
			for (int i = 0; i < this.lines.length; ++i) {
				String s = this.lines[i];
				// animated trailing dots while waiting
				if (this.scrolling) {
					// Cycles every 20 frames: frames 0-4 add one dot, 5-9 add two, 10-14 add three
					// and 15-19 add none.
					if (MainCanvas.frameCounter % 20 < 5) {
						s = String.valueOf(s) + ".";
					}
					else if (MainCanvas.frameCounter % 20 < 10) {
						s = String.valueOf(s) + "..";
					}
					else if (MainCanvas.frameCounter % 20 < 15) {
						s = String.valueOf(s) + "...";
					}
				}
				// Only the last wrapped line gets the seconds, for example " 30s.".
				if (this.countdown > 0 && i == this.lines.length - 1) {
					s = String.valueOf(s) + " " + this.countdown + "s.";
				}
				Fonts.regular.drawString(painter, s, this.originX + this.width / 2, lineY, 2);
				lineY += MainCanvas.lineHeight;
			}
		}
		Cursor.draw(painter, Screen.centerX - Cursor.width / 2, 0 + GameScreen.headerY, false, 1);
		for (int j = 0; j < this.items.size(); ++j) {
			final Widget widget;
			(widget = (Widget)this.items.get(j)).draw(painter, widget.posX, widget.posY);
		}
	}

	public final void tick() {
		if (this.parentScreen != null) {
			this.parentScreen.tick();
		}
		// Sliding out from 0 at speed 5 steps through 5, 10 and so on up to 45. On the next tick
		// it is no longer below 45, so the speed is zeroed and the offset pinned at exactly
		// width/4.
		if (this.slideSpeed > 0) {
			if (this.slideOffset < this.width / 4) {
				this.slideOffset += this.slideSpeed;
			}
			else {
				this.slideSpeed = 0;
				this.slideOffset = this.width / 4;
			}
		}
		else if (this.slideSpeed < 0) {
			// Sliding back can step below zero when the offset is not a multiple of 5. The next
			// tick then clamps it to 0 and stops.
			if (this.slideOffset > 0) {
				this.slideOffset += this.slideSpeed;
			}
			else {
				this.slideSpeed = (this.slideOffset = 0);
			}
		}
		// At most one second is taken off per tick. Adding exactly 1000 to lastTick, rather than
		// resetting it, lets a late tick be caught up on later ticks without drift.
		if (this.countdown > 0 && MainCanvas.lastTickTime - this.lastTick > 1000L) {
			--this.countdown;
			this.lastTick += 1000L;
		}
	}

	public final void handleInput() {
		final int size;
		// Only keypad devices move the selection, using actions 0 and 2. The result is passed
		// through Images.clampIndex with the last button index.
		if (!MainCanvas.pointerSupported && (size = this.items.size()) > 0) {
			final int selectedIndex = this.selectedIndex;
			if (MainCanvas.isActionHeld(0)) {
				--this.selectedIndex;
				MainCanvas.releaseActionKeys(0);
			}
			else if (MainCanvas.isActionHeld(2)) {
				++this.selectedIndex;
				MainCanvas.releaseActionKeys(2);
			}
			this.selectedIndex = Images.clampIndex(this.selectedIndex, size - 1, false);
			if (selectedIndex != this.selectedIndex && MainCanvas.usesTouchControls()) {
				for (int i = 0; i < size; ++i) {
					final Widget widget = (Widget)this.items.get(i);
					if (i == this.selectedIndex) {
						widget.hovered = true;
					}
					else {
						widget.hovered = false;
					}
				}
			}
		}
		// The fire key activates the selected button once, and is then released so holding it does
		// not repeat the action.
		if (MainCanvas.keyHeld[5] && this.selectedIndex < this.items.size()) {
			final Widget widget;
			(widget = (Widget)this.items.get(this.selectedIndex)).activate();
			MainCanvas.releaseHeldKey(5);
		}
		this.processSoftkeys();
	}

	/**
	 * Every button refreshes its hover state before the base class handles the pointer.
	 */
	public final void handlePointer() {
		for (int i = 0; i < this.items.size(); ++i) {
			final Widget widget;
			(widget = (Widget)this.items.get(i)).updateHover();
		}
		super.handlePointer();
	}

	public static void cinitclone() {
	}

	/**
	 * Drops the shared static instance.
	 */
	public static void clears() {
		BattleMenu.instance = null;
	}
}
