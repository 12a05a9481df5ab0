/*
 * Runs one betting round between two sides, drawn over its parent screen: a countdown, the bank
 * and player totals, a jackpot, the player's chosen side and three dice. Bets reach
 * Network.sendBet in one of two ways: from fixed 1M to 5M quick-bet entries, or from a typed
 * amount that handleAction checks first. Every widget carries a numeric action code that routes
 * back into handleAction. update counts the countdown down each second, sends game request code 2
 * three seconds after it reaches zero, and polls with code 3 every five seconds. setResult with
 * animate starts tick's states 1, 3, 4 and back to 0, which spin the dice, land the highlight on
 * the winning side, play a win or loss effect and then send request code 0.
 */
package game6;

/**
 * Uses the base fields state, timer, parent, buttons, confirmSlot and effectQueue; state 4 means
 * the final result is on screen, and any other state shows the spinning or idle faces.
 */
public final class DiceBetDialog extends GameStatus
{
    private String title = "";
    /**
     * Nothing in this class assigns it except clears, which sets it to null.
     */
    public static DiceBetDialog instance;
    private int dialogX;
    private int dialogY;
    private int dialogWidth;
    private int dialogHeight;
    private Widget2 closeButton;
    private Widget2 bigBetButton;
    private Widget2 smallBetButton;
    private Widget2 bigInputButton;
    private Widget2 smallInputButton;
    private Widget2 bigBetFixed;
    private Widget2 smallBetFixed;
    private Widget2 bigBetOdds;
    private Widget2 smallBetOdds;
    private Widget2 bigBet1M;
    private Widget2 bigBet2M;
    private Widget2 bigBet3M;
    private Widget2 bigBet4M;
    private Widget2 bigBet5M;
    private Widget2 smallBet1M;
    private Widget2 smallBet2M;
    private Widget2 smallBet3M;
    private Widget2 smallBet4M;
    private Widget2 smallBet5M;
    private SpriteSheet bigDiceImage;
    private SpriteSheet diceImage;
    /**
     * Shown under the left column; amounts below 1,000,000 go through formatNumber, larger ones
     * through formatMillions.
     */
    private int bankAmount = 1600000;
    /**
     * Shown under the right column, formatted by the same rule as bankAmount.
     */
    private int playerAmount = 160000;
    private int jackpot = 600000;
    /**
     * Whole seconds left; update lowers it by one per elapsed second and stops at 0.
     */
    private short countdown = 60;
    /**
     * -1 means no bet and paint shows "..."; 0 shows the small label; any other value shows the
     * big label. tick compares it with resultA to pick the win or loss effect.
     */
    private byte selectedBet = -1;
    /**
     * Winning side from setResult: 1 lights the left column with frame 1, 0 lights the right
     * column with frame 3, and state 3 ends only once rollIndex equals it.
     */
    private byte resultA = 1;
    /**
     * resultB to resultD are 1-based die faces; paint and setResult subtract 1 to get frames of
     * the six-frame dice sheet.
     */
    private byte resultB = 1;
    private byte resultC = 2;
    private byte resultD = 3;
    /**
     * Kept so that cases 111 and 121 can read the typed text after openInput returns.
     */
    private InputDialog inputField;
    /**
     * Stamp of the last countdown step; it stops moving once the count is 0, so it also times the
     * three-second delay after that.
     */
    private long lastCountTime;
    private long lastPollTime;
    private boolean timeoutFlag = false;
    /**
     * -1 while no side is highlighted; rollDice flips it between 0 and 1, with the same side
     * meaning as resultA.
     */
    private int rollIndex = -1;
    /**
     * faceA to faceC are 0-based frame indices of the three dice, drawn whenever state is not 4.
     */
    private int faceA = 0;
    private int faceB = 1;
    private int faceC = 2;
    
    static {
        // Registers this class under id 20 when it is loaded; cinitclone has an empty body.
        Static.regClass(20);
        cinitclone();
    }
    
    /**
     * Centres a 260x215 panel on Config2's centre point (with centerX 160 the panel starts at x
     * 30) and creates every widget up front; the second Widget2 argument is the code that reaches
     * handleAction.
     */
    public DiceBetDialog(final String title, int bankAmount, int playerAmount, int jackpot, byte selectedBet, final short countdown) {
        this.title = title;
        this.bankAmount = bankAmount;
        this.playerAmount = playerAmount;
        this.jackpot = jackpot;
        this.selectedBet = selectedBet;
        this.countdown = countdown;
        this.dialogWidth = 260;
        this.dialogHeight = 215;
        this.dialogX = Config2.centerX - this.dialogWidth / 2;
        this.dialogY = Config2.centerY - this.dialogHeight / 2;
        this.closeButton = new Widget2(Strings.closeLabel, -1, this);
        this.bigBetButton = new Widget2(Strings.enterAmountLabel, 1, this);
        this.smallBetButton = new Widget2(Strings.quickBetLabel, 2, this);
        // The two main buttons sit at one quarter and three quarters of the width, 190 px below
        // the panel top.
        this.bigBetButton.setPlacement(this.dialogX + this.dialogWidth / 4, this.dialogY + 190, null, Strings.enterAmountLabel);
        this.smallBetButton.setPlacement(this.dialogX + this.dialogWidth / 4 * 3, this.dialogY + 190, null, Strings.quickBetLabel);
        // Only these three widgets are drawn and hover-checked; the others are handed to subMenu
        // when their menu opens.
        this.buttons = new ObjectList();
        this.buttons.add(this.bigBetButton);
        this.buttons.add(this.smallBetButton);
        this.buttons.add(this.closeButton);
        // With pointer events the close widget becomes an icon beside the title bar; without them
        // it is bound to the confirm slot.
        if (mainCanvas.hasPointerEvents) {
            this.closeButton.setPlacement(this.dialogX + this.dialogWidth / 2 + 60, this.dialogY + 10 + 8, PlayerPanel.panelSprite, "");
        }
        else {
            this.confirmSlot = this.closeButton;
        }
        // Four frames: 0 and 2 are the plain left and right columns, 1 and 3 their highlighted
        // forms.
        this.bigDiceImage = new SpriteSheet(SpriteImage.loadResource("/interface/taixiu.png"), 4);
        this.diceImage = new SpriteSheet(SpriteImage.loadResource("/interface/xucxac.png"), 6);
        this.bigInputButton = new Widget2(new StringBuffer(String.valueOf(Strings.enterAmountLabel)).append(" ").append(Strings.bigLabel).toString(), 11, this);
        this.smallInputButton = new Widget2(new StringBuffer(String.valueOf(Strings.enterAmountLabel)).append(" ").append(Strings.smallLabel).toString(), 12, this);
        // Targets handed to openInput; their codes 111 and 121 decide the side when the typed
        // amount is checked.
        this.bigBetFixed = new Widget2(Strings.enterAmountLabel, 111, this);
        this.smallBetFixed = new Widget2(Strings.enterAmountLabel, 121, this);
        this.bigBetOdds = new Widget2(new StringBuffer(String.valueOf(Strings.quickBetLabel)).append(" ").append(Strings.bigLabel).toString(), 21, this);
        // Codes 31 to 35 are big-side quick bets of 1 to 5 million; codes 41 to 45 below are the
        // small-side set.
        this.bigBet1M = new Widget2(new StringBuffer(String.valueOf(Strings.quickBetLabel)).append(" ").append(Strings.bigLabel).append(" 1M").toString(), 31, this);
        this.bigBet2M = new Widget2(new StringBuffer(String.valueOf(Strings.quickBetLabel)).append(" ").append(Strings.bigLabel).append(" 2M").toString(), 32, this);
        this.bigBet3M = new Widget2(new StringBuffer(String.valueOf(Strings.quickBetLabel)).append(" ").append(Strings.bigLabel).append(" 3M").toString(), 33, this);
        this.bigBet4M = new Widget2(new StringBuffer(String.valueOf(Strings.quickBetLabel)).append(" ").append(Strings.bigLabel).append(" 4M").toString(), 34, this);
        this.bigBet5M = new Widget2(new StringBuffer(String.valueOf(Strings.quickBetLabel)).append(" ").append(Strings.bigLabel).append(" 5M").toString(), 35, this);
        this.smallBetOdds = new Widget2(new StringBuffer(String.valueOf(Strings.quickBetLabel)).append(" ").append(Strings.smallLabel).toString(), 22, this);
        this.smallBet1M = new Widget2(new StringBuffer(String.valueOf(Strings.quickBetLabel)).append(" ").append(Strings.smallLabel).append(" 1M").toString(), 41, this);
        this.smallBet2M = new Widget2(new StringBuffer(String.valueOf(Strings.quickBetLabel)).append(" ").append(Strings.smallLabel).append(" 2M").toString(), 42, this);
        this.smallBet3M = new Widget2(new StringBuffer(String.valueOf(Strings.quickBetLabel)).append(" ").append(Strings.smallLabel).append(" 3M").toString(), 43, this);
        this.smallBet4M = new Widget2(new StringBuffer(String.valueOf(Strings.quickBetLabel)).append(" ").append(Strings.smallLabel).append(" 4M").toString(), 44, this);
        this.smallBet5M = new Widget2(new StringBuffer(String.valueOf(Strings.quickBetLabel)).append(" ").append(Strings.smallLabel).append(" 5M").toString(), 45, this);
        // Both stamps start at construction, so the first countdown step and the first poll come
        // one second and five seconds after it.
        this.lastCountTime = System.currentTimeMillis();
        this.lastPollTime = System.currentTimeMillis();
        // The dice start on random faces with no highlight, and state 0 keeps them idle until
        // setResult.
        this.faceA = MathUtil.random(6);
        this.faceB = MathUtil.random(6);
        this.faceC = MathUtil.random(6);
        this.rollIndex = -1;
        this.state = 0;
    }
    
    @Override
    public final void paint(final GameGraphics g) {
        // The parent is painted first so the dialog lies over it.
        if (this.parent != null) {
            this.parent.paint(g);
        }
        mainCanvas.resetGraphics(g);
        PlayerPanel.drawMenuButtons(g, Config2.screenWidth - 78, 4 + GameScreen.topOffset, false);
        drawWindow(g, this.dialogX, this.dialogY, this.dialogWidth, this.dialogHeight, 0);
        g.setColor(-2573687);
        int coord = this.dialogY;
        g.fillRoundRect(this.dialogX + this.dialogWidth / 2 - 60, coord + 10, 120, 16, 4, 4);
        PacketHandler2.drawStyledText(g, this.title, this.dialogX + this.dialogWidth / 2, this.dialogY + 12, 2, 6, 5);
        // The countdown value is drawn centred under the title.
        PacketHandler2.drawStyledText(g, new StringBuffer(String.valueOf(this.countdown)).toString(), Config2.centerX, this.dialogY + 35, 2, 1, 7);
        // Column centres sit 15 px outside the quarter points: the left one at width/4 - 15, the
        // right one at 3*width/4 + 15.
        final int leftX = this.dialogX + this.dialogWidth / 4 - 15;
        final int topY = this.dialogY + 60;
        this.bigDiceImage.drawFrame(0, leftX, topY, 0, 3, g);
        PacketHandler2.drawBox(g, leftX - 30, topY + 40, 60, 15, (byte)1, 4);
        String text;
        // For example, 950000 is shown with formatNumber and 1600000 with formatMillions.
        if (this.bankAmount < 1000000) {
            text = PacketHandler2.formatNumber(this.bankAmount);
        }
        else {
            text = PacketHandler2.formatMillions(this.bankAmount);
        }
        Fonts.amountFont.drawString(g, text, leftX, topY + 40 + 2, 2);
        final int rightX = this.dialogX + this.dialogWidth / 4 * 3 + 15;
        this.bigDiceImage.drawFrame(2, rightX, topY, 0, 3, g);
        PacketHandler2.drawBox(g, rightX - 30, topY + 40, 60, 15, (byte)1, 4);
        if (this.playerAmount < 1000000) {
            text = PacketHandler2.formatNumber(this.playerAmount);
        }
        else {
            text = PacketHandler2.formatMillions(this.playerAmount);
        }
        Fonts.amountFont.drawString(g, text, rightX, topY + 40 + 2, 2);
        final int textX;
        // textX is 2 px right of centre and textY holds textX - 20, so every textY + 20 below
        // equals textX.
        final int textY = (textX = Config2.centerX + 2) - 20;
        // Labels are placed at textX and values 2 px to its right, on two rows at dialogY + 150
        // and dialogY + 165.
        Fonts.smallFont.drawString(g, Strings.jackpotLabel, textX, (coord = this.dialogY + 150), 1);
        Fonts.valueFont.drawString(g, PacketHandler2.formatNumber(this.jackpot), textX + 2, coord, 0);
        Fonts.smallFont.drawString(g, Strings.yourBetLabel, textY + 20, coord + 15, 1);
        if (this.selectedBet == -1) {
            Fonts.valueFont.drawString(g, "...", textY + 20 + 2, coord + 15, 0);
        }
        else if (this.selectedBet == 0) {
            Fonts.valueFont.drawString(g, Strings.smallLabel, textX + 2, coord + 15, 0);
        }
        else {
            Fonts.valueFont.drawString(g, Strings.bigLabel, textX + 2, coord + 15, 0);
        }
        coord = Config2.centerX;
        // State 4 draws the server's result dice and winning highlight; every other state draws
        // the current faces and the toggling rollIndex highlight.
        if (this.state == 4) {
            final int diceY = this.dialogY + 100;
            // The dice are staggered around centerX: the left die 5 px up, the right die 5 px
            // down, the third die 20 px below the row.
            this.diceImage.drawFrame(this.resultB - 1, coord - 18, diceY - 5, 0, 3, g);
            this.diceImage.drawFrame(this.resultC - 1, coord + 20, diceY + 5, 0, 3, g);
            this.diceImage.drawFrame(this.resultD - 1, coord - 5, diceY + 20, 0, 3, g);
            // A value other than 0 or 1 draws no highlight.
            if (this.resultA != -1) {
                final int resultTop = this.dialogY + 60;
                if (this.resultA == 1) {
                    this.bigDiceImage.drawFrame(1, leftX, resultTop, 0, 3, g);
                }
                else if (this.resultA == 0) {
                    this.bigDiceImage.drawFrame(3, rightX, resultTop, 0, 3, g);
                }
            }
        }
        else if (this.state != 4) {
            final int diceY = this.dialogY + 100;
            this.diceImage.drawFrame(this.faceA, coord - 18, diceY - 5, 0, 3, g);
            this.diceImage.drawFrame(this.faceB, coord + 20, diceY + 5, 0, 3, g);
            this.diceImage.drawFrame(this.faceC, coord - 5, diceY + 20, 0, 3, g);
            if (this.rollIndex != -1) {
                final int resultTop = this.dialogY + 60;
                if (this.rollIndex == 1) {
                    this.bigDiceImage.drawFrame(1, leftX, resultTop, 0, 3, g);
                }
                else if (this.rollIndex == 0) {
                    this.bigDiceImage.drawFrame(3, rightX, resultTop, 0, 3, g);
                }
            }
        }
        // Each of the three main widgets draws at its own placed position.
        for (int idx = 0; idx < this.buttons.size(); ++idx) {
            final Widget2 widget;
            (widget = (Widget2)this.buttons.get(idx)).render(g, widget.posX, widget.posY);
        }
        // Effects are drawn last, on top of the panel and the widgets.
        drawEffects(g, 0);
    }
    
    @Override
    public final void handleAction(final int action, final int value) {
        // Codes: -1 closes; 1 and 2 open submenus; 11 and 12 open amount input; 21 and 22 open
        // quick-bet lists; 31-35 and 41-45 send fixed bets; 111 and 121 check typed amounts. Any
        // other code does nothing.
        switch (action) {
            case -1: {
                // Reopens the parent over the parent's own parent; with no parent the whole screen
                // is closed.
                if (this.parent != null) {
                    this.parent.open(this.parent.parent);
                    return;
                }
                mainCanvas.playerData.closeScreen();
                return;
            }
            case 1: {
                final ObjectList objects;
                (objects = new ObjectList()).add(this.bigInputButton);
                objects.add(this.smallInputButton);
                mainCanvas.subMenu.show(objects, 2, Strings.enterAmountLabel);
                return;
            }
            case 2: {
                final ObjectList objects2;
                (objects2 = new ObjectList()).add(this.bigBetOdds);
                objects2.add(this.smallBetOdds);
                mainCanvas.subMenu.show(objects2, 2, Strings.quickBetLabel);
                return;
            }
            case 11: {
                // Stored both here and as the canvas overlay, so the input dialog takes input
                // while this dialog stays underneath.
                this.inputField = mainCanvas.openInput(Strings.amountPrompt, this.bigBetFixed, true, new StringBuffer(String.valueOf(Strings.enterAmountLabel)).append(" ").append(Strings.bigLabel).toString());
                mainCanvas.overlayDialog = this.inputField;
                return;
            }
            case 12: {
                this.inputField = mainCanvas.openInput(Strings.amountPrompt, this.smallBetFixed, true, new StringBuffer(String.valueOf(Strings.enterAmountLabel)).append(" ").append(Strings.smallLabel).toString());
                mainCanvas.overlayDialog = this.inputField;
                return;
            }
            case 21: {
                final ObjectList objects3;
                (objects3 = new ObjectList()).add(this.bigBet1M);
                objects3.add(this.bigBet2M);
                objects3.add(this.bigBet3M);
                objects3.add(this.bigBet4M);
                objects3.add(this.bigBet5M);
                mainCanvas.subMenu.show(objects3, 2, new StringBuffer(String.valueOf(Strings.quickBetLabel)).append(" ").append(Strings.bigLabel).toString());
                return;
            }
            case 31: {
                // In every sendBet call here the fourth argument is 1 on the big side and 0 on the
                // small side, and the last argument is 1 for quick bets and 0 for typed amounts.
                Network.getInstance().sendBet((byte)0, (byte)1, 1000000, (byte)1, (byte)1);
                return;
            }
            case 32: {
                Network.getInstance().sendBet((byte)0, (byte)1, 2000000, (byte)1, (byte)1);
                return;
            }
            case 33: {
                Network.getInstance().sendBet((byte)0, (byte)1, 3000000, (byte)1, (byte)1);
                return;
            }
            case 34: {
                Network.getInstance().sendBet((byte)0, (byte)1, 4000000, (byte)1, (byte)1);
                return;
            }
            case 35: {
                Network.getInstance().sendBet((byte)0, (byte)1, 5000000, (byte)1, (byte)1);
                return;
            }
            case 22: {
                final ObjectList objects4;
                (objects4 = new ObjectList()).add(this.smallBet1M);
                objects4.add(this.smallBet2M);
                objects4.add(this.smallBet3M);
                objects4.add(this.smallBet4M);
                objects4.add(this.smallBet5M);
                mainCanvas.subMenu.show(objects4, 2, new StringBuffer(String.valueOf(Strings.quickBetLabel)).append(" ").append(Strings.smallLabel).toString());
                return;
            }
            case 41: {
                Network.getInstance().sendBet((byte)0, (byte)1, 1000000, (byte)0, (byte)1);
                return;
            }
            case 42: {
                Network.getInstance().sendBet((byte)0, (byte)1, 2000000, (byte)0, (byte)1);
                return;
            }
            case 43: {
                Network.getInstance().sendBet((byte)0, (byte)1, 3000000, (byte)0, (byte)1);
                return;
            }
            case 44: {
                Network.getInstance().sendBet((byte)0, (byte)1, 4000000, (byte)0, (byte)1);
                return;
            }
            case 45: {
                Network.getInstance().sendBet((byte)0, (byte)1, 5000000, (byte)0, (byte)1);
                return;
            }
            case 111: {
                // Non-numeric text throws and negative numbers are clamped, and both end as 0,
                // which the check below rejects.
                int amount = 0;
                try {
                    if ((amount = Integer.parseInt(this.inputField.textField.getText())) < 0) {
                        amount = 0;
                    }
                }
                catch (Exception ex) {
                    amount = 0;
                }
                // The input closes before the check, so it closes even when the amount is
                // rejected.
                mainCanvas.closeInput();
                // Accepts multiples of 1000 from 1000 up to 500000: 25000 passes, 2500 fails the
                // modulus, 0 fails the quotient and 501000 fails the cap.
                if (amount / 1000 > 0 && amount % 1000 == 0 && amount <= 500000) {
                    Network.getInstance().sendBet((byte)0, (byte)1, amount, (byte)1, (byte)0);
                    return;
                }
                mainCanvas.showMessage(Strings.invalidAmountMessage);
                return;
            }
            case 121: {
                int amount = 0;
                try {
                    if ((amount = Integer.parseInt(this.inputField.textField.getText())) < 0) {
                        amount = 0;
                    }
                }
                catch (Exception ex2) {
                    amount = 0;
                }
                mainCanvas.closeInput();
                // Same rule as case 111, but the bet goes to the small side.
                if (amount / 1000 > 0 && amount % 1000 == 0 && amount <= 500000) {
                    Network.getInstance().sendBet((byte)0, (byte)1, amount, (byte)0, (byte)0);
                    return;
                }
                mainCanvas.showMessage(Strings.invalidAmountMessage);
                return;
            }
        }
    }
    
    @Override
    public final void update() {
        super.update();
        // mainCanvas.lastInputTime serves as the clock. Each step sets lastCountTime to the
        // current stamp rather than adding 1000, so a 1400 ms gap still lowers the count by only
        // one.
        if (mainCanvas.lastInputTime - this.lastCountTime >= 1000L && this.countdown > 0) {
            this.lastCountTime = mainCanvas.lastInputTime;
            --this.countdown;
            // Reaching zero arms the one-shot request below.
            if (this.countdown == 0) {
                this.timeoutFlag = true;
            }
        }
        // lastCountTime stays fixed while the count is 0, so this fires once, 3 s after the final
        // step, and the flag stops any repeat.
        if (this.timeoutFlag && mainCanvas.lastInputTime - this.lastCountTime >= 3000L) {
            Network.getInstance().sendGameRequest((byte)0, (byte)2);
            this.timeoutFlag = false;
        }
        // This poll runs on its own every five seconds, whatever the countdown or the animation
        // state.
        if (mainCanvas.lastInputTime - this.lastPollTime >= 5000L) {
            this.lastPollTime = mainCanvas.lastInputTime;
            Network.getInstance().sendGameRequest((byte)0, (byte)3);
        }
    }
    
    @Override
    public final void onTouch() {
        // Hover state of the three main widgets is refreshed before the base class handles the
        // touch.
        if (this.buttons != null) {
            for (int idx = 0; idx < this.buttons.size(); ++idx) {
                final Widget2 widget;
                (widget = (Widget2)this.buttons.get(idx)).updateHover();
            }
        }
        super.onTouch();
    }
    
    /**
     * Starting from -1 the first call gives 0, then 1, 0, 1 and so on. Each call also rerolls the
     * three faces used as frames of the dice sheet.
     */
    private void rollDice() {
        ++this.rollIndex;
        if (this.rollIndex > 1) {
            this.rollIndex = 0;
        }
        this.faceA = MathUtil.random(6);
        this.faceB = MathUtil.random(6);
        this.faceC = MathUtil.random(6);
    }
    
    @Override
    public final void tick() {
        // timer counts frames and is reset to 0 at each state change, so the thresholds below are
        // frames within the current state.
        ++this.timer;
        // State 1, the fast spin: because timer is incremented first, the rolls land at 6, then 12
        // and 16, then every third frame from 21 to 99, so they come faster and faster.
        if (this.state == 1) {
            if (this.timer >= 0) {
                if (this.timer < 12) {
                    if (this.timer % 6 == 0) {
                        this.rollDice();
                    }
                }
                else if (this.timer < 20) {
                    if (this.timer % 4 == 0) {
                        this.rollDice();
                    }
                }
                else if (this.timer % 3 == 0) {
                    this.rollDice();
                }
            }
            // After 100 frames the spin hands over to the slowing state 3.
            if (this.timer >= 100) {
                this.state = 3;
                this.timer = 0;
                return;
            }
        }
        else if (this.state == 3) {
            if (this.timer >= 0) {
                if (this.timer < 20) {
                    if (this.timer % 4 == 0) {
                        this.rollDice();
                    }
                }
                else if (this.timer % 6 == 0) {
                    this.rollDice();
                }
            }
            // Past frame 50 it stops on the first frame whose highlight already matches resultA.
            // For example, with resultA 1 and rollIndex 0 at frame 51, the roll at frame 54 flips
            // rollIndex to 1 and state 4 starts there.
            if (this.timer > 50 && this.rollIndex == this.resultA) {
                this.state = 4;
                this.timer = 0;
                return;
            }
        }
        else if (this.state == 4) {
            // After 200 frames of showing the result it returns to idle, clears the highlight and
            // sends request code 0.
            if (this.timer == 200) {
                this.state = 0;
                this.timer = 0;
                this.rollIndex = -1;
                Network.getInstance().sendGameRequest((byte)0, (byte)0);
            }
            // Only on the first frame of state 4, and only if a bet was placed: a win plays effect
            // 177 variant 0 plus effect 76, a loss plays 177 variant 1 plus 77, all 10 px below
            // the dialog centre.
            if (this.timer == 1 && this.selectedBet != -1) {
                if (this.resultA == this.selectedBet) {
                    this.flashEffect((short)177, 0, this.dialogX + this.dialogWidth / 2, this.dialogY + this.dialogHeight / 2 + 10, this.dialogX + this.dialogWidth / 2, this.dialogY + this.dialogHeight / 2 + 10);
                    this.flashEffect((short)76, 0, this.dialogX + this.dialogWidth / 2, this.dialogY + this.dialogHeight / 2 + 10, this.dialogX + this.dialogWidth / 2, this.dialogY + this.dialogHeight / 2 + 10);
                    return;
                }
                if (this.resultA != this.selectedBet) {
                    this.flashEffect((short)177, 1, this.dialogX + this.dialogWidth / 2, this.dialogY + this.dialogHeight / 2 + 10, this.dialogX + this.dialogWidth / 2, this.dialogY + this.dialogHeight / 2 + 10);
                    this.flashEffect((short)77, 0, this.dialogX + this.dialogWidth / 2, this.dialogY + this.dialogHeight / 2 + 10, this.dialogX + this.dialogWidth / 2, this.dialogY + this.dialogHeight / 2 + 10);
                }
            }
        }
    }
    
    /**
     * Stores the result and points the faces at it (face minus 1), so without animate the idle
     * dice show the result at once. With animate, state 1 starts and rollDice overwrites those
     * faces until state 4 draws resultB to resultD directly.
     */
    public final void setResult(final byte resultA, final byte resultB, final byte resultC, final byte resultD, final boolean animate) {
        this.resultA = resultA;
        this.resultB = resultB;
        this.resultC = resultC;
        this.resultD = resultD;
        if (animate) {
            this.state = 1;
            this.timer = 0;
        }
        this.faceA = resultB - 1;
        this.faceB = resultC - 1;
        this.faceC = resultD - 1;
    }
    
    public final void setBetInfo(final int bankAmount, final int playerAmount, final int jackpot, final byte selectedBet) {
        this.bankAmount = bankAmount;
        this.playerAmount = playerAmount;
        this.jackpot = jackpot;
        this.selectedBet = selectedBet;
    }
    
    /**
     * Updates only the two column totals and leaves jackpot and selectedBet unchanged.
     */
    public final void setBankInfo(final int bankAmount, final int playerAmount) {
        this.bankAmount = bankAmount;
        this.playerAmount = playerAmount;
    }
    
    /**
     * Every call in this class passes the same start and end point, so the queued effect plays in
     * one place.
     */
    private void flashEffect(final short effectId, final int variant, final int startX, final int startY, final int endX, final int endY) {
        effectQueue.add(new EffectPainter(effectId, (byte)variant, startX, startY, endX, endY, (byte)0, null));
    }
    
    public static void cinitclone() {
    }
    
    /**
     * Clears the shared reference to the dialog.
     */
    public static void clears() {
        DiceBetDialog.instance = null;
    }
}
