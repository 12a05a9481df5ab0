/*
 * Runs a two-sided dice betting panel. It shows each side's bet total, the prize pool and a
 * countdown, lets the player bet fixed or typed amounts, and animates a dice roll. Server updates
 * arrive through setRoundTotals, setBetTotals and setResult; setResult with its flag set starts
 * the roll, which tickRoll advances through phases 1, 3 and 4 before returning to 0. tick runs the
 * countdown on canvas time and polls with ActionSender.sendState. During the roll, shownDice and
 * selectedSide drive the display; from phase 4 the diceResult fields do.
 */
package game4;

public final class TaiXiuScreen extends DialogBase
{
	private String title;
	public static TaiXiuScreen instance;
	private int panelX;
	private int panelY;
	private int panelWidth;
	private int panelHeight;
	private Widget closeButton;
	private Widget taiButton;
	private Widget xiuButton;
	private Widget taiLowBetButton;
	private Widget taiHighBetButton;
	private Widget taiBetInputButton;
	private Widget xiuBetInputButton;
	private Widget taiBetButton;
	private Widget xiuBetButton;
	private Widget taiBet1MButton;
	private Widget taiBet2MButton;
	private Widget taiBet3MButton;
	private Widget taiBet4MButton;
	private Widget taiBet5MButton;
	private Widget xiuBet1MButton;
	private Widget xiuBet2MButton;
	private Widget xiuBet3MButton;
	private Widget xiuBet4MButton;
	private Widget xiuBet5MButton;
	/**
	 * A sheet of four coin frames: frames 0 and 2 are always drawn for the left and right sides,
	 * and frames 1 and 3 are drawn over them to mark a side.
	 */
	private AnimatedImage coinImage;
	/**
	 * Six dice faces; each frame index is a face value minus 1.
	 */
	private AnimatedImage diceImage;
	private int taiTotal;
	private int xiuTotal;
	private int prizePool;
	private short countdown;
	private byte resultSide;
	/**
	 * diceResult1 holds the side value that is matched against selectedSide and resultSide and
	 * drawn as a coin mark. diceResult2 to diceResult4 are face values, each drawn as value minus
	 * 1.
	 */
	private byte diceResult1;
	private byte diceResult2;
	private byte diceResult3;
	private byte diceResult4;
	private MessageDialog betDialog;
	private long lastTickTime;
	private long lastSyncTime;
	/**
	 * Set when countdown reaches 0, and cleared once the follow-up state request has been sent.
	 */
	private boolean timeUp;
	/**
	 * -1 when no side is marked; rollShownDice cycles it 0, 1, 0, … during the roll.
	 */
	private int selectedSide;
	private int shownDice1;
	private int shownDice2;
	private int shownDice3;
	
	static {
		Static.regClass(20);
		cinitclone();
	}
	
	public TaiXiuScreen(final String title, final int taiTotal, final int xiuTotal, final int prizePool, final byte resultSide, final short countdown) {
		// Of these literal defaults, only the diceResult fields and timeUp survive the
		// constructor; the arguments and later lines overwrite the rest.
		this.title = "";
		this.taiTotal = 1600000;
		this.xiuTotal = 160000;
		this.prizePool = 600000;
		this.countdown = 60;
		this.resultSide = -1;
		this.diceResult1 = 1;
		this.diceResult2 = 1;
		this.diceResult3 = 2;
		this.diceResult4 = 3;
		this.timeUp = false;
		this.selectedSide = -1;
		this.shownDice1 = 0;
		this.shownDice2 = 1;
		this.shownDice3 = 2;
		this.title = title;
		this.taiTotal = taiTotal;
		this.xiuTotal = xiuTotal;
		this.prizePool = prizePool;
		this.resultSide = resultSide;
		this.countdown = countdown;
		this.panelWidth = 260;
		this.panelHeight = 215;
		this.panelX = Screen.centerX - this.panelWidth / 2;
		this.panelY = Screen.centerY - this.panelHeight / 2;
		this.closeButton = new Widget(Strings.closeLabel, -1, this);
		this.taiButton = new Widget(Strings.taiLabel, 1, this);
		this.xiuButton = new Widget(Strings.xiuLabel, 2, this);
		this.taiButton.setLayout(this.panelX + this.panelWidth / 4, this.panelY + 190, null, Strings.taiLabel);
		this.xiuButton.setLayout(this.panelX + this.panelWidth / 4 * 3, this.panelY + 190, null, Strings.xiuLabel);
		// Only the two side buttons and the close button are in buttons. The bet-amount and input
		// widgets appear only through option lists and message boxes opened from onButtonClick.
		this.buttons = new ObjectList();
		this.buttons.add(this.taiButton);
		this.buttons.add(this.xiuButton);
		this.buttons.add(this.closeButton);
		if (canvas.touchMode) {
			this.closeButton.setLayout(this.panelX + this.panelWidth / 2 + 60, this.panelY + 10 + 8, ActionMenu2.sheetA, "");
		}
		else {
			this.backSlot = this.closeButton;
		}
		this.coinImage = new AnimatedImage(SpriteImage.loadImage("/interface/taixiu.png"), 4);
		this.diceImage = new AnimatedImage(SpriteImage.loadImage("/interface/xucxac.png"), 6);
		// Widget ids route onButtonClick: 11 and 12 open typed-amount dialogs, 21 and 22 open
		// fixed-amount lists, 31 to 35 and 41 to 45 place fixed bets, and 111 and 121 confirm
		// typed bets.
		this.taiLowBetButton = new Widget(new StringBuffer(String.valueOf(Strings.taiLabel)).append(" ").append(Strings.lowLabel).toString(), 11, this);
		this.taiHighBetButton = new Widget(new StringBuffer(String.valueOf(Strings.taiLabel)).append(" ").append(Strings.highLabel).toString(), 12, this);
		this.taiBetInputButton = new Widget(Strings.taiLabel, 111, this);
		this.xiuBetInputButton = new Widget(Strings.taiLabel, 121, this);
		this.taiBetButton = new Widget(new StringBuffer(String.valueOf(Strings.xiuLabel)).append(" ").append(Strings.lowLabel).toString(), 21, this);
		this.taiBet1MButton = new Widget(new StringBuffer(String.valueOf(Strings.xiuLabel)).append(" ").append(Strings.lowLabel).append(" 1M").toString(), 31, this);
		this.taiBet2MButton = new Widget(new StringBuffer(String.valueOf(Strings.xiuLabel)).append(" ").append(Strings.lowLabel).append(" 2M").toString(), 32, this);
		this.taiBet3MButton = new Widget(new StringBuffer(String.valueOf(Strings.xiuLabel)).append(" ").append(Strings.lowLabel).append(" 3M").toString(), 33, this);
		this.taiBet4MButton = new Widget(new StringBuffer(String.valueOf(Strings.xiuLabel)).append(" ").append(Strings.lowLabel).append(" 4M").toString(), 34, this);
		this.taiBet5MButton = new Widget(new StringBuffer(String.valueOf(Strings.xiuLabel)).append(" ").append(Strings.lowLabel).append(" 5M").toString(), 35, this);
		this.xiuBetButton = new Widget(new StringBuffer(String.valueOf(Strings.xiuLabel)).append(" ").append(Strings.highLabel).toString(), 22, this);
		this.xiuBet1MButton = new Widget(new StringBuffer(String.valueOf(Strings.xiuLabel)).append(" ").append(Strings.highLabel).append(" 1M").toString(), 41, this);
		this.xiuBet2MButton = new Widget(new StringBuffer(String.valueOf(Strings.xiuLabel)).append(" ").append(Strings.highLabel).append(" 2M").toString(), 42, this);
		this.xiuBet3MButton = new Widget(new StringBuffer(String.valueOf(Strings.xiuLabel)).append(" ").append(Strings.highLabel).append(" 3M").toString(), 43, this);
		this.xiuBet4MButton = new Widget(new StringBuffer(String.valueOf(Strings.xiuLabel)).append(" ").append(Strings.highLabel).append(" 4M").toString(), 44, this);
		this.xiuBet5MButton = new Widget(new StringBuffer(String.valueOf(Strings.xiuLabel)).append(" ").append(Strings.highLabel).append(" 5M").toString(), 45, this);
		this.lastTickTime = System.currentTimeMillis();
		this.lastSyncTime = System.currentTimeMillis();
		this.shownDice1 = MathUtil.randomInt(6);
		this.shownDice2 = MathUtil.randomInt(6);
		this.shownDice3 = MathUtil.randomInt(6);
		this.selectedSide = -1;
		// In phase 0, draw shows shownDice and tickRoll only counts ticks, until setResult starts
		// phase 1.
		this.phase = 0;
	}
	
	public final void draw(final ScreenGraphics g) {
		if (this.parentPanel != null) {
			this.parentPanel.draw(g);
		}
		canvas.clipScreen(g);
		ActionMenu2.drawMenuBox(g, Screen.width - 78, 4 + this.topBar.topY, false);
		this.drawFrame(g, this.panelX, this.panelY, this.panelWidth, this.panelHeight, 0);
		g.setColor(-2573687);
		g.fillRoundRect(this.panelX + this.panelWidth / 2 - 60, this.panelY + 10, 120, 16, 4, 4);
		PacketHandler2.drawText(g, this.title, this.panelX + this.panelWidth / 2, this.panelY + 12, 2, 6, 5);
		// The countdown is drawn as a plain number, centred above the dice.
		PacketHandler2.drawText(g, new StringBuffer().append(this.countdown).toString(), Screen.centerX, this.panelY + 35, 2, 1, 7);
		final int n = this.panelX + this.panelWidth / 4 - 15;
		final int n2 = this.panelY + 60;
		this.coinImage.drawFrame(0, n, n2, 0, 3, g);
		PacketHandler2.drawBox(g, n - 30, n2 + 40, 60, 15, (byte)1, 4);
		final String s;
		// Totals below 1,000,000 use formatNumber and larger ones use formatCompact, so 950000 and
		// 1600000 take different paths.
		if (this.taiTotal < 1000000) {
			s = PacketHandler2.formatNumber(this.taiTotal);
		}
		else {
			s = PacketHandler2.formatCompact(this.taiTotal);
		}
		Assets.fontNumber.draw(g, s, n, n2 + 40 + 2, 2);
		final int n3 = this.panelX + this.panelWidth / 4 * 3 + 15;
		this.coinImage.drawFrame(2, n3, n2, 0, 3, g);
		PacketHandler2.drawBox(g, n3 - 30, n2 + 40, 60, 15, (byte)1, 4);
		final String s2;
		if (this.xiuTotal < 1000000) {
			s2 = PacketHandler2.formatNumber(this.xiuTotal);
		}
		else {
			s2 = PacketHandler2.formatCompact(this.xiuTotal);
		}
		Assets.fontNumber.draw(g, s2, n3, n2 + 40 + 2, 2);
		final int n4 = Screen.centerX + 2;
		final int n5 = this.panelY + 150;
		Assets.fontDetail.draw(g, Strings.prizeLabel, n4, n5, 1);
		Assets.fontBody.draw(g, PacketHandler2.formatNumber(this.prizePool), n4 + 2, n5, 0);
		Assets.fontDetail.draw(g, Strings.countdownLabel, n4, n5 + 15, 1);
		// resultSide -1 shows "..." until a side is reported; 0 shows highLabel, and any other
		// value shows lowLabel.
		if (this.resultSide == -1) {
			Assets.fontBody.draw(g, "...", n4 + 2, n5 + 15, 0);
		}
		else if (this.resultSide == 0) {
			Assets.fontBody.draw(g, Strings.highLabel, n4 + 2, n5 + 15, 0);
		}
		else {
			Assets.fontBody.draw(g, Strings.lowLabel, n4 + 2, n5 + 15, 0);
		}
		final int n6 = Screen.centerX;
		// In phase 4 the reported faces are drawn and diceResult1 marks a coin: 1 marks the left,
		// 0 the right. In other phases the rolling faces show, with the side currently cycled by
		// selectedSide.
		if (this.phase == 4) {
			final int n7 = this.panelY + 100;
			this.diceImage.drawFrame(this.diceResult2 - 1, n6 - 18, n7 - 5, 0, 3, g);
			this.diceImage.drawFrame(this.diceResult3 - 1, n6 + 20, n7 + 5, 0, 3, g);
			this.diceImage.drawFrame(this.diceResult4 - 1, n6 - 5, n7 + 20, 0, 3, g);
			if (this.diceResult1 != -1) {
				final int n8 = this.panelY + 60;
				if (this.diceResult1 == 1) {
					this.coinImage.drawFrame(1, n, n8, 0, 3, g);
				}
				else if (this.diceResult1 == 0) {
					this.coinImage.drawFrame(3, n3, n8, 0, 3, g);
				}
			}
		}
		else if (this.phase != 4) {
			final int n9 = this.panelY + 100;
			this.diceImage.drawFrame(this.shownDice1, n6 - 18, n9 - 5, 0, 3, g);
			this.diceImage.drawFrame(this.shownDice2, n6 + 20, n9 + 5, 0, 3, g);
			this.diceImage.drawFrame(this.shownDice3, n6 - 5, n9 + 20, 0, 3, g);
			if (this.selectedSide != -1) {
				final int n10 = this.panelY + 60;
				if (this.selectedSide == 1) {
					this.coinImage.drawFrame(1, n, n10, 0, 3, g);
				}
				else if (this.selectedSide == 0) {
					this.coinImage.drawFrame(3, n3, n10, 0, 3, g);
				}
			}
		}
		for (int i5 = 0; i5 < this.buttons.size(); ++i5) {
			final Widget widget;
			(widget = (Widget)this.buttons.get(i5)).draw(g, widget.posX, widget.posY);
		}
		this.renderEffects(g, 0);
	}
	
	public final void onButtonClick(final int n, final int n2) {
		switch (n) {
			case -1: {
				if (this.parentPanel != null) {
					this.parentPanel.openFrom(this.parentPanel.parentPanel);
				}
				else {
					canvas.navigator.back();
				}
				break;
			}
			case 1: {
				final ObjectList list = new ObjectList();
				list.add(this.taiLowBetButton);
				list.add(this.taiHighBetButton);
				// Opens an option list with the widgets for ids 11 and 12; case 2 does the same
				// with ids 21 and 22.
				canvas.backOverlay.showOptions(list, 2, Strings.taiLabel);
				break;
			}
			case 2: {
				final ObjectList list2 = new ObjectList();
				list2.add(this.taiBetButton);
				list2.add(this.xiuBetButton);
				canvas.backOverlay.showOptions(list2, 2, Strings.xiuLabel);
				break;
			}
			case 11: {
				// The dialog is kept in betDialog because cases 111 and 121 read its input field
				// when its button is pressed.
				this.betDialog = canvas.createMessageBox(Strings.betTitle, this.taiBetInputButton, true, new StringBuffer(String.valueOf(Strings.taiLabel)).append(" ").append(Strings.lowLabel).toString());
				canvas.overlayScreen = this.betDialog;
				break;
			}
			case 12: {
				this.betDialog = canvas.createMessageBox(Strings.betTitle, this.xiuBetInputButton, true, new StringBuffer(String.valueOf(Strings.taiLabel)).append(" ").append(Strings.highLabel).toString());
				canvas.overlayScreen = this.betDialog;
				break;
			}
			case 21: {
				final ObjectList list3 = new ObjectList();
				list3.add(this.taiBet1MButton);
				list3.add(this.taiBet2MButton);
				list3.add(this.taiBet3MButton);
				list3.add(this.taiBet4MButton);
				list3.add(this.taiBet5MButton);
				canvas.backOverlay.showOptions(list3, 2, new StringBuffer(String.valueOf(Strings.xiuLabel)).append(" ").append(Strings.lowLabel).toString());
				break;
			}
			case 22: {
				final ObjectList list4 = new ObjectList();
				list4.add(this.xiuBet1MButton);
				list4.add(this.xiuBet2MButton);
				list4.add(this.xiuBet3MButton);
				list4.add(this.xiuBet4MButton);
				list4.add(this.xiuBet5MButton);
				canvas.backOverlay.showOptions(list4, 2, new StringBuffer(String.valueOf(Strings.xiuLabel)).append(" ").append(Strings.highLabel).toString());
				break;
			}
			case 31: {
				// Each fixed bet sends its amount with fourth argument 1 for ids 31 to 35 and 0
				// for ids 41 to 45. The last argument is 1 for fixed bets and 0 for typed ones.
				ActionSender.getInstance().sendBet((byte)0, (byte)1, 1000000, (byte)1, (byte)1);
				break;
			}
			case 32: {
				ActionSender.getInstance().sendBet((byte)0, (byte)1, 2000000, (byte)1, (byte)1);
				break;
			}
			case 33: {
				ActionSender.getInstance().sendBet((byte)0, (byte)1, 3000000, (byte)1, (byte)1);
				break;
			}
			case 34: {
				ActionSender.getInstance().sendBet((byte)0, (byte)1, 4000000, (byte)1, (byte)1);
				break;
			}
			case 35: {
				ActionSender.getInstance().sendBet((byte)0, (byte)1, 5000000, (byte)1, (byte)1);
				break;
			}
			case 41: {
				ActionSender.getInstance().sendBet((byte)0, (byte)1, 1000000, (byte)0, (byte)1);
				break;
			}
			case 42: {
				ActionSender.getInstance().sendBet((byte)0, (byte)1, 2000000, (byte)0, (byte)1);
				break;
			}
			case 43: {
				ActionSender.getInstance().sendBet((byte)0, (byte)1, 3000000, (byte)0, (byte)1);
				break;
			}
			case 44: {
				ActionSender.getInstance().sendBet((byte)0, (byte)1, 4000000, (byte)0, (byte)1);
				break;
			}
			case 45: {
				ActionSender.getInstance().sendBet((byte)0, (byte)1, 5000000, (byte)0, (byte)1);
				break;
			}
			case 111: {
				// A typed amount is sent only if it is at least 1000, a multiple of 1000 and at
				// most 500000. For example, 25000 passes, 1500 fails on the remainder, and 999
				// fails because 999/1000 is 0. Non-numeric text, or a value beyond int range,
				// makes parseInt throw; negatives become 0. Both cases end in the invalid notice.
				int amount = 0;
				try {
					amount = Integer.parseInt(this.betDialog.inputField.getText());
					if (amount < 0) {
						amount = 0;
					}
				}
				catch (Exception ex) {
					amount = 0;
				}
				// clearScreens runs before the check, so it happens whether or not the bet is
				// sent.
				canvas.clearScreens();
				if (amount / 1000 > 0 && amount % 1000 == 0 && amount <= 500000) {
					ActionSender.getInstance().sendBet((byte)0, (byte)1, amount, (byte)1, (byte)0);
				}
				else {
					canvas.showNotice(Strings.invalidBetMessage);
				}
				break;
			}
			case 121: {
				int amount = 0;
				try {
					amount = Integer.parseInt(this.betDialog.inputField.getText());
					if (amount < 0) {
						amount = 0;
					}
				}
				catch (Exception ex2) {
					amount = 0;
				}
				canvas.clearScreens();
				if (amount / 1000 > 0 && amount % 1000 == 0 && amount <= 500000) {
					// Same check as case 111; only the side argument differs, 0 here.
					ActionSender.getInstance().sendBet((byte)0, (byte)1, amount, (byte)0, (byte)0);
				}
				else {
					canvas.showNotice(Strings.invalidBetMessage);
				}
				break;
			}
		}
	}
	
	public final void tick() {
		super.tick();
		// Driven by canvas.lastTickTime: countdown drops by one per elapsed second, stops at 0,
		// and sets timeUp on reaching it.
		if (canvas.lastTickTime - this.lastTickTime >= 1000L && this.countdown > 0) {
			this.lastTickTime = canvas.lastTickTime;
			--this.countdown;
			if (this.countdown == 0) {
				this.timeUp = true;
			}
		}
		// Three seconds after the decrement that reached 0, state request 2 is sent once; clearing
		// timeUp prevents repeats.
		if (this.timeUp && canvas.lastTickTime - this.lastTickTime >= 3000L) {
			ActionSender.getInstance().sendState((byte)0, (byte)2);
			this.timeUp = false;
		}
		// Independently of the countdown, state request 3 is sent every five seconds.
		if (canvas.lastTickTime - this.lastSyncTime >= 5000L) {
			this.lastSyncTime = canvas.lastTickTime;
			ActionSender.getInstance().sendState((byte)0, (byte)3);
		}
	}
	
	public final void handleTouch() {
		if (this.buttons != null) {
			for (int i = 0; i < this.buttons.size(); ++i) {
				final Widget widget;
				(widget = (Widget)this.buttons.get(i)).handleInput();
			}
		}
		// Buttons receive input before the base class handling runs.
		super.handleTouch();
	}
	
	private void rollShownDice() {
		// Moves the marked side from -1 to 0, then alternates 1, 0, 1, … and draws three new shown
		// faces.
		++this.selectedSide;
		if (this.selectedSide > 1) {
			this.selectedSide = 0;
		}
		this.shownDice1 = MathUtil.randomInt(6);
		this.shownDice2 = MathUtil.randomInt(6);
		this.shownDice3 = MathUtil.randomInt(6);
	}
	
	public final void tickRoll() {
		// Each phase change resets tick to 0, so every phase counts from its own start.
		++this.tick;
		if (this.phase == 1) {
			// Phase 1 speeds the roll up: a reroll every 6 ticks before tick 12, every 4 before
			// tick 20, then every 3. At tick 100 it moves to phase 3.
			if (this.tick >= 0) {
				if (this.tick < 12) {
					if (this.tick % 6 == 0) {
						this.rollShownDice();
					}
				}
				else if (this.tick < 20) {
					if (this.tick % 4 == 0) {
						this.rollShownDice();
					}
				}
				else if (this.tick % 3 == 0) {
					this.rollShownDice();
				}
			}
			if (this.tick >= 100) {
				this.phase = 3;
				this.tick = 0;
			}
		}
		else if (this.phase == 3) {
			// Phase 3 slows the roll to every 6 ticks after tick 20. It ends only once tick is
			// past 50 and the cycled selectedSide equals diceResult1, so the animation stops with
			// diceResult1's coin marked.
			if (this.tick >= 0) {
				if (this.tick < 20) {
					if (this.tick % 4 == 0) {
						this.rollShownDice();
					}
				}
				else if (this.tick % 6 == 0) {
					this.rollShownDice();
				}
			}
			if (this.tick > 50 && this.selectedSide == this.diceResult1) {
				this.phase = 4;
				this.tick = 0;
			}
		}
		else if (this.phase == 4) {
			// At tick 200 the display returns to phase 0, clears the mark and sends state request
			// 0.
			if (this.tick == 200) {
				this.phase = 0;
				this.tick = 0;
				this.selectedSide = -1;
				ActionSender.getInstance().sendState((byte)0, (byte)0);
			}
			// On the first tick of phase 4, if resultSide is known, one pair of effects plays when
			// diceResult1 equals resultSide, and the other pair when it differs. Each effect
			// starts and ends at the panel centre, 10 px down.
			if (this.tick == 1 && this.resultSide != -1) {
				if (this.diceResult1 == this.resultSide) {
					this.sendEffect((short)177, 0, this.panelX + this.panelWidth / 2, this.panelY + this.panelHeight / 2 + 10, this.panelX + this.panelWidth / 2, this.panelY + this.panelHeight / 2 + 10);
					this.sendEffect((short)76, 0, this.panelX + this.panelWidth / 2, this.panelY + this.panelHeight / 2 + 10, this.panelX + this.panelWidth / 2, this.panelY + this.panelHeight / 2 + 10);
				}
				else if (this.diceResult1 != this.resultSide) {
					this.sendEffect((short)177, 1, this.panelX + this.panelWidth / 2, this.panelY + this.panelHeight / 2 + 10, this.panelX + this.panelWidth / 2, this.panelY + this.panelHeight / 2 + 10);
					this.sendEffect((short)77, 0, this.panelX + this.panelWidth / 2, this.panelY + this.panelHeight / 2 + 10, this.panelX + this.panelWidth / 2, this.panelY + this.panelHeight / 2 + 10);
				}
			}
		}
	}
	
	public final void setResult(final byte diceResult1, final byte diceResult2, final byte diceResult3, final byte diceResult4, final boolean b) {
		// Stores the result. The roll starts from phase 1, tick 0 only when b is true, but the
		// shown faces are set to the result either way; faces 3, 5 and 6 give frames 2, 4 and 5.
		this.diceResult1 = diceResult1;
		this.diceResult2 = diceResult2;
		this.diceResult3 = diceResult3;
		this.diceResult4 = diceResult4;
		if (b) {
			this.phase = 1;
			this.tick = 0;
		}
		this.shownDice1 = diceResult2 - 1;
		this.shownDice2 = diceResult3 - 1;
		this.shownDice3 = diceResult4 - 1;
	}
	
	/**
	 * Replaces the totals, pool and resultSide together; draw uses the new values on its next
	 * call.
	 */
	public final void setRoundTotals(final int taiTotal, final int xiuTotal, final int prizePool, final byte resultSide) {
		this.taiTotal = taiTotal;
		this.xiuTotal = xiuTotal;
		this.prizePool = prizePool;
		this.resultSide = resultSide;
	}
	
	/**
	 * Updates only the two side totals; prizePool and resultSide stay unchanged.
	 */
	public final void setBetTotals(final int taiTotal, final int xiuTotal) {
		this.taiTotal = taiTotal;
		this.xiuTotal = xiuTotal;
	}
	
	private void sendEffect(final short n, final int n2, final int n3, final int n4, final int n5, final int n6) {
		// Narrows n2 to a byte and passes the new effect to ItemCatalog.add.
		final BattleEffect effect = new BattleEffect(n, (byte)n2, n3, n4, n5, n6, (byte)0, null);
		ItemCatalog.add(effect);
	}
	
	public static void cinitclone()
	{
	}
	
	public static void clears()
	{
		instance = null;
	}
}
