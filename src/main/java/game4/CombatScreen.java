/*
 * Shows a two-sided match screen over its parent panel: the local player on the left and an
 * optional opponent on the right, pushed apart by slideOffset, with wrapped status text and at
 * most two action buttons. setState rebuilds the button list and message for each numbered state
 * and lays the buttons out. tick moves the slide animation and a once-per-second countdown. draw
 * paints the parent first, then this overlay. handleInput moves the keyboard selection and fires
 * the selected button, and onMenuChoice turns slot indices 0-3 into action bytes sent through
 * ActionSender.
 */
package game4;

public final class CombatScreen extends BasePanel2 {

	private int panelWidth;

	private int panelHeight;

	private int panelX;

	private int panelY;

	private int rowY;

	private int selectedIndex;

	private int slideOffset;

	private int slideSpeed;

	public Actor opponent;

	private String[] messageLines;

	private Widget actionSlot0;

	private Widget actionSlot1;

	private Widget actionSlot2;

	private Widget actionSlot3;

	private ObjectList slotList = new ObjectList();

	public boolean leftFlag = false;

	public boolean rightFlag = false;

	private boolean animating = false;

	private long timerStart = 0L;

	private short countdown = 0;

	public short round;

	public static CombatScreen instance;

	static {
		Static.regClass(27);
		cinitclone();
	}
	
	public CombatScreen() {
		this.panelWidth = 180;
		this.panelHeight = 190;
		this.panelX = Screen.centerX - this.panelWidth / 2;
		// Centered on screen, then moved down by half of MainCanvas.tickLimit; the figures and the
		// text start from rowY, 78 px below the panel top.
		this.panelY = Screen.centerY - this.panelHeight / 2 + MainCanvas.tickLimit / 2;
		this.rowY = this.panelY + 78;
		// The second constructor argument of each slot matches the case numbers that onMenuChoice
		// switches on.
		this.actionSlot0 = new Widget(Strings.actionLabel0, 0, this);
		this.actionSlot1 = new Widget(Strings.actionLabel1, 1, this);
		this.actionSlot2 = new Widget(Strings.actionLabel2, 2, this);
		this.actionSlot3 = new Widget(Strings.actionLabel3, 3, this);
		// draw uses all three icons, so they are loaded up front when any one of them is missing.
		if (Draw.statusIcon == null || Draw.bannerIcon == null || Draw.arrowIcon == null) {
			ActorSlot.init();
		}
	}

	public final void resetState() {
		MainCanvas.infoOffsetY = 2;
		return;
	}

	public final void onMenuChoice(int choice, int extra) {

		switch(choice) {
			case 0:
				ActionSender.getInstance().sendAction((byte)1);
				break;
			case 1:
				ActionSender.getInstance().sendAction((byte)5);
				// Case 1 also reopens the parent panel from that parent's own parent, when there
				// is a parent.
				if (this.parentPanel != null) {
					this.parentPanel.openFrom(this.parentPanel.parentPanel);
				}
				break;
			case 2:
				ActionSender.getInstance().sendAction((byte)4);
				break;
			case 3:
				ActionSender.getInstance().sendAction((byte)2);
				break;
			default:
				break;
		}
		
		return;
	}

	public final void setState(byte state) {
		// The list is cleared first, so each state shows only the buttons it adds; state 5 and any
		// other value leave no buttons.
		this.animating = false;
		this.slotList.clear();
		switch (state) {
			case 0:
				this.slideOffset = 0;
				this.slideSpeed = 0;
				this.countdown = 0;
				this.leftFlag = false;
				this.rightFlag = false;
				this.opponent = null;
				this.slotList.add(this.actionSlot0);
				this.slotList.add(this.actionSlot1);
				setMessage(new StringBuffer(String.valueOf(Strings.roundPrefix)).append(" ").append(this.round).append(Strings.roundSuffix).toString());
				if (instance != null) {
					instance.setState(MainCanvas.idleState);
				}
				break;
			case 1:
				this.animating = true;
				this.leftFlag = false;
				this.rightFlag = false;
				// A positive speed slides the figures apart until tick stops them at panelWidth /
				// 4 = 45 px per side, nine ticks at 5 px.
				this.slideSpeed = 5;
				setMessage(Strings.waitingText);
				this.slotList.add(this.actionSlot3);
				break;
			case 2:
				this.leftFlag = false;
				this.rightFlag = false;
				this.slideSpeed = -5;
				setMessage(Strings.endText);
				this.slotList.add(this.actionSlot0);
				this.slotList.add(this.actionSlot1);
				this.countdown = 0;
				break;
			case 3:
				// The countdown starts at 30 from the current tick time; tick takes off one second
				// each time a full second has passed.
				this.timerStart = MainCanvas.lastTickMillis;
				this.countdown = 30;
				setMessage(Strings.timeoutText);
				this.slotList.add(this.actionSlot2);
				this.slotList.add(this.actionSlot1);
				break;
			case 4:
				// Which message shows depends on which side is ready; with neither flag set, this
				// state adds no buttons and keeps the old message.
				if (this.leftFlag && this.rightFlag) {
					this.countdown = 0;
					setMessage(Strings.bothReadyText);
				} else if (this.leftFlag) {
					this.countdown = 0;
					setMessage(Strings.selfReadyText);
				} else if (this.rightFlag) {
					this.slotList.add(this.actionSlot2);
					this.slotList.add(this.actionSlot1);
					setMessage(Strings.opponentReadyText);
				}
				break;
			case 6:
				this.leftFlag = false;
				this.rightFlag = false;
				this.opponent = null;
				this.slideSpeed = -5;
				this.slotList.add(this.actionSlot0);
				this.slotList.add(this.actionSlot1);
				this.countdown = 0;
				break;
		}
		
		// One button is centered on the screen; two buttons sit half a default width to each side
		// of center. The first becomes focusedButton and is hovered when keys are in use.
		this.selectedIndex = 0;
		if (this.slotList.size() == 1) {
			Widget button = (Widget) this.slotList.get(0);
			button.setLayout(Screen.centerX, this.panelY + this.panelHeight - Widget.defaultHeight, null, button.label);
			if (!MainCanvas.touchMode) {
				button.hovered = true;
			}
			this.focusedButton = button;
		}
		
		if (this.slotList.size() == 2) {
			Widget button = (Widget) this.slotList.get(0);
			button.setLayout(Screen.centerX - Widget.defaultWidth / 2, this.panelY + this.panelHeight - Widget.defaultHeight, null, button.label);
			if (!MainCanvas.touchMode) {
				button.hovered = true;
			}
			this.focusedButton = button;
			button = (Widget) this.slotList.get(1);
			button.setLayout(Screen.centerX + Widget.defaultWidth / 2, this.panelY + this.panelHeight - Widget.defaultHeight, null, button.label);
			if (!MainCanvas.touchMode) {
				button.hovered = false;
			}
			this.secondaryButton = button;
		}
		
		return;
	}

	public final void setMessage(String text) {
		// Wrapped to 170 px, 10 px less than the panel width.
		this.messageLines = Assets.font.wrapText(text, this.panelWidth - 10);
	}

	public final void draw(ScreenGraphics g) {
		if (this.parentPanel != null) {
			this.parentPanel.draw(g);
		}
		
		MainCanvas.clipScreen(g);
		Draw.drawBox(g, this.panelX - 12, this.panelY - 20, this.panelWidth + 24, this.panelHeight + 25, 2);
		// The player moves left of center by slideOffset and the opponent moves right by the same
		// amount, so both open out together.
		GameScreen.localPlayer.draw(g, this.panelX + this.panelWidth / 2 - this.slideOffset, this.rowY, true);
		Assets.font.drawText(g, GameScreen.localPlayer.nameTag, this.panelX + this.panelWidth / 2 - this.slideOffset, this.rowY - 60, 2);
		if (this.opponent != null) {
			this.opponent.draw(g, this.panelX + this.panelWidth / 2 + this.slideOffset, this.rowY, true);
			Assets.font.drawText(g, this.opponent.nameTag, this.panelX + this.panelWidth / 2 + this.slideOffset, this.rowY - 60, 2);
		} else if (this.slideOffset == this.panelWidth / 4 || this.slideSpeed != 0) {
			g.drawImage(Draw.statusIcon, this.panelX + this.panelWidth / 2 + this.slideOffset, this.rowY + 2, 33);
		}
		
		// The banner appears only once the gap passes 12 px, which is the third step at speed 5
		// (5, 10, 15).
		if (this.slideOffset > 12) {
			g.drawImage(Draw.bannerIcon, this.panelX + this.panelWidth / 2, this.rowY - 24, 3);
		}
		
		if (this.leftFlag) {
			// Each ready flag puts an arrow 20 px outside its figure.
			g.drawImage(Draw.arrowIcon, this.panelX + this.panelWidth / 2 - this.slideOffset - 20, this.rowY, 33);
		}
		
		if (this.rightFlag) {
			if (Draw.arrowIcon == null) {
				ActorSlot.init();
			} else {
				g.drawImage(Draw.arrowIcon, this.panelX + this.panelWidth / 2 + this.slideOffset + 20, this.rowY, 33);
			}
		}
		
		int textY = this.rowY + MainCanvas.lineHeight / 2;
		Assets.font.drawText(g, new StringBuffer(String.valueOf(Strings.nameLabel)).append(GameScreen.localPlayer.playerName).toString(), this.panelX + 10, textY, 0);
		textY += MainCanvas.lineHeight;
		Assets.font.drawText(g, new StringBuffer(String.valueOf(Strings.hpLabel)).append(GameScreen.localPlayer.hpValues[0]).append("/").append(GameScreen.localPlayer.hpValues[1]).toString(), this.panelX + 10, textY, 0);
		textY += MainCanvas.lineHeight;
		if (this.messageLines != null) {
			for (int lineIndex = 0; lineIndex < this.messageLines.length; lineIndex++) {
				String line = this.messageLines[lineIndex];
				if (this.animating) {
					// Waiting dots follow a 20-frame cycle: frames 0-4 add one dot, 5-9 two, 10-14
					// three, and 15-19 none.
					if (MainCanvas.frameCounter % 20 < 5) {
						line = new StringBuffer(String.valueOf(line)).append(".").toString();
					} else if (MainCanvas.frameCounter % 20 < 10) {
						line = new StringBuffer(String.valueOf(line)).append("..").toString();
					} else if (MainCanvas.frameCounter % 20 < 15) {
						line = new StringBuffer(String.valueOf(line)).append("...").toString();
					}
				}
				
				// The seconds left go only on the last wrapped line, for example "... 30s.".
				if (this.countdown > 0 && lineIndex == this.messageLines.length - 1) {
					line = new StringBuffer(String.valueOf(line)).append(" ").append(this.countdown).append("s.").toString();
				}
				
				Assets.font.drawText(g, line, this.panelX + this.panelWidth / 2, textY, 2);
				textY += MainCanvas.lineHeight;
			}
		}
		
		Hud.draw(g, Screen.centerX - Hud.width / 2, 0 + GameScreen.hudY, false, 1);
		for (int slotIndex = 0; slotIndex < this.slotList.size(); slotIndex++) {
			Widget slot = (Widget) this.slotList.get(slotIndex);
			slot.draw(g, slot.posX, slot.posY);
		}
		
		return;
	}

	public final void tick() {
		if (this.parentPanel != null) {
			this.parentPanel.tick();
		}
		
		// The offset steps by slideSpeed until it reaches a bound, and the next tick snaps it to
		// that bound and stops. At speed 5 it goes 40 to 45, then the speed is set to 0.
		if (this.slideSpeed > 0) {
			if (this.slideOffset < this.panelWidth / 4) {
				this.slideOffset += this.slideSpeed;
			} else {
				this.slideSpeed = 0;
				this.slideOffset = this.panelWidth / 4;
			}
		} else if (this.slideSpeed < 0) {
			if (this.slideOffset > 0) {
				this.slideOffset += this.slideSpeed;
			} else {
				this.slideOffset = 0;
				this.slideSpeed = 0;
			}
		}
		
		// timerStart moves forward by exactly one second rather than to the current time, so late
		// ticks do not stretch the countdown; each tick takes off at most one second.
		if (this.countdown > 0 && MainCanvas.lastTickMillis - this.timerStart > 1000L) {
			this.countdown--;
			this.timerStart += 1000L;
		}
		
		return;
	}

	public final void handleInput() {
		int slotCount = this.slotList.size();
		// Key selection applies only outside touch mode. Action 0 moves back and action 2 moves
		// forward, then Draw.clamp bounds the index by slotCount - 1.
		if (!MainCanvas.touchMode && slotCount > 0) {
			int prevIndex = this.selectedIndex;
			if (MainCanvas.isActionPressed(0)) {
				this.selectedIndex--;
				MainCanvas.releaseActionKeys(0);
			} else if (MainCanvas.isActionPressed(2)) {
				this.selectedIndex++;
				MainCanvas.releaseActionKeys(2);
			}
			
			this.selectedIndex = Draw.clamp(this.selectedIndex, slotCount - 1, false);
			if (prevIndex != this.selectedIndex && MainCanvas.useTouchLayout()) {
				for (int idx = 0; idx < slotCount; idx++) {
					Widget slot = (Widget) this.slotList.get(idx);
					if (idx == this.selectedIndex) {
						slot.hovered = true;
					} else {
						slot.hovered = false;
					}
				}
				
			}
		}
		
		// The held flag is released after firing so one press acts once; the size check covers a
		// list that shrank since the index was set.
		if (MainCanvas.keyHeldFlags[5] && this.selectedIndex < this.slotList.size()) {
			((Widget) this.slotList.get(this.selectedIndex)).activate();
			MainCanvas.releaseKeyHeld(5);
		}
		
		processInput();
		return;
	}

	public final void release() {
		// Each slot's handleInput runs before the superclass release.
		for (int index = 0; index < this.slotList.size(); index++) {
			Widget slot = (Widget) this.slotList.get(index);
			slot.handleInput();
		}
		
		super.release();
	}

	public static void cinitclone() {
		return;
	}
	
	public static void clears() {
		instance = null;
	}
	
}
