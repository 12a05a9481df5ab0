/*
 * Shows a three-dice betting round with two bet totals, the player's stake, a chosen side, a
 * countdown and a dice roll animation that settles on the server's result. The constructor lays
 * out the panel and creates every bet widget. handleAction routes the widget codes through list
 * menus and a typed-amount dialog to Network.sendBet. tick runs the countdown and sends periodic
 * status messages, while setResult, setBet and setBetAmount take server data in. updateState
 * drives the roll through phases 1, 3 and 4, and draw reads those phases to choose which dice and
 * marker to paint.
 */
package game2;

public final class DiceGameScreen extends Flags2 {

    /**
     * Header text taken from the constructor's first argument and drawn centered in the title bar.
     */
    private String title = "";
    public static DiceGameScreen instance;
    /**
     * Top-left corner of the 260 by 215 panel, centered on the screen in the constructor; layout
     * and effect positions are offsets from it.
     */
    private int originX;
    private int originY;
    private int width;
    private int height;
    private Widget closeButton;
    /**
     * Each widget's number matches a case in handleAction. Only the small, big and close buttons
     * go into buttons; the rest appear through list panels or the amount dialog.
     */
    private Widget smallBetButton;
    private Widget bigBetButton;
    private Widget smallOddButton;
    private Widget smallEvenButton;
    private Widget tripleOddButton;
    private Widget tripleEvenButton;
    private Widget sumSmallButton;
    private Widget sumBigButton;
    /**
     * Fixed-amount choices 31 to 35 send 1,000,000 to 5,000,000 on side byte 1.
     */
    private Widget smallSum1M;
    private Widget smallSum2M;
    private Widget smallSum3M;
    private Widget smallSum4M;
    private Widget smallSum5M;
    /**
     * Choices 41 to 45 send the same amounts on side byte 0.
     */
    private Widget bigSum1M;
    private Widget bigSum2M;
    private Widget bigSum3M;
    private Widget bigSum4M;
    private Widget bigSum5M;
    /**
     * Four-frame sheet: frames 0 and 2 are the two side images, and frames 1 and 3 are drawn over
     * the same spots when the outcome is 1 or 0.
     */
    private SpriteSheet diceSmallImage;
    /**
     * Six-frame sheet indexed from 0, so 1-based faces are drawn as face minus 1.
     */
    private SpriteSheet diceImage;
    /**
     * Totals drawn on the left and right; from 1,000,000 up they use the long amount format.
     */
    private int bigBetAmount;
    private int smallBetAmount;
    private int totalBetAmount;
    /**
     * Seconds left, stepped down in tick about once per second while above zero.
     */
    private short countdown;
    /**
     * Side shown under the result label: -1 draws "...", 0 the even string and anything else the
     * odd string. It is also compared with outcome for the phase 4 effects.
     */
    private byte resultValue;
    /**
     * Server outcome: 1 marks the left image and 0 the right one. Phase 3 ends only once
     * lastResult equals it.
     */
    private byte outcome;
    /**
     * 1-based dice faces from setResult, drawn only in phase 4.
     */
    private byte diceFace1;
    private byte diceFace2;
    private byte diceFace3;
    private DialogBox inputField;
    /**
     * Time of the last countdown step. It stops moving once the countdown hits zero, so the
     * 3-second timeout wait counts from the final step.
     */
    private long lastTickTime;
    /**
     * Time of the last periodic status message, which goes out every 5 seconds.
     */
    private long lastSyncTime;
    /**
     * Set when the countdown reaches zero and cleared once the timeout status is sent, so that
     * message goes out once per countdown.
     */
    private boolean timeoutFlag;
    /**
     * Marker shown during the roll: -1 shows none, then it alternates 0 and 1 with each reroll.
     */
    private int lastResult;
    /**
     * Frame indices for the dice drawn outside phase 4, used directly with diceImage.
     */
    private int dice1Value;
    private int dice2Value;
    private int dice3Value;

    public DiceGameScreen(String path, int bigBet, int smallBet, int stake,
            byte result, short cd) {
        // The defaults for bet totals, stake, result and countdown are overwritten by the
        // arguments a few lines below.
        this.timeoutFlag = false;
        this.lastResult = -1;
        this.dice1Value = 0;
        this.dice2Value = 1;
        this.dice3Value = 2;
        this.bigBetAmount = 1600000;
        this.smallBetAmount = 160000;
        this.totalBetAmount = 600000;
        this.countdown = 60;
        this.resultValue = -1;
        this.outcome = 1;
        this.diceFace1 = 1;
        this.diceFace2 = 2;
        this.diceFace3 = 3;
        this.title = path;
        this.bigBetAmount = bigBet;
        this.smallBetAmount = smallBet;
        this.totalBetAmount = stake;
        this.resultValue = result;
        this.countdown = cd;
        this.width = 260;
        this.height = 215;
        // With centerX 160, originX is 160 - 130 = 30, so the panel spans x 30 to 290.
        this.originX = Screen.centerX - this.width / 2;
        this.originY = Screen.centerY - this.height / 2;
        this.closeButton = new Widget(Strings.close, -1, this);
        this.smallBetButton = new Widget(Strings.small, 1, this);
        this.bigBetButton = new Widget(Strings.big, 2, this);
        // The two main buttons sit 190 below the panel top, at one quarter and three quarters of
        // its width.
        this.smallBetButton.setTextAndBounds(this.originX + this.width / 4,
                this.originY + 190, null, Strings.small);
        this.bigBetButton.setTextAndBounds(this.originX + this.width / 4 * 3,
                this.originY + 190, null, Strings.big);
        this.buttons = new ObjectList();
        this.buttons.add(this.smallBetButton);
        this.buttons.add(this.bigBetButton);
        this.buttons.add(this.closeButton);
        // In compact mode the close button becomes a text-less button at the right end of the
        // title bar; otherwise it is handed to closeButtonBase without being repositioned.
        if (Game.compactMode) {
            this.closeButton.setTextAndBounds(
                    this.originX + this.width / 2 + 60, this.originY + 10 + 8,
                    ActionPanel.fontLarge, "");
        } else {
            this.closeButtonBase = this.closeButton;
        }
        this.diceSmallImage = new SpriteSheet(SpriteImage.loadResource(
                "/interface/taixiu.png"), 4);
        this.diceImage = new SpriteSheet(SpriteImage
                .loadResource("/interface/xucxac.png"), 6);
        // Options under small: 11 and 12 open the amount dialog, and 111 and 121 are the widgets
        // that dialog is given.
        this.smallOddButton = new Widget(new StringBuffer(String.valueOf(Strings.small)).append(" ").append(Strings.odd).toString(), 11, this);
        this.smallEvenButton = new Widget(new StringBuffer(String.valueOf(Strings.small)).append(" ").append(Strings.even).toString(), 12, this);
        this.tripleOddButton = new Widget(Strings.small, 111, this);
        this.tripleEvenButton = new Widget(Strings.small, 121, this);
        // Codes 21 and 22 open the two lists of fixed amounts.
        this.sumSmallButton = new Widget(new StringBuffer(String.valueOf(Strings.big)).append(" ").append(Strings.odd).toString(), 21, this);
        this.smallSum1M = new Widget(new StringBuffer(String.valueOf(Strings.big)).append(" ").append(Strings.odd).append(" 1M").toString(), 31, this);
        this.smallSum2M = new Widget(new StringBuffer(String.valueOf(Strings.big)).append(" ").append(Strings.odd).append(" 2M").toString(), 32, this);
        this.smallSum3M = new Widget(new StringBuffer(String.valueOf(Strings.big)).append(" ").append(Strings.odd).append(" 3M").toString(), 33, this);
        this.smallSum4M = new Widget(new StringBuffer(String.valueOf(Strings.big)).append(" ").append(Strings.odd).append(" 4M").toString(), 34, this);
        this.smallSum5M = new Widget(new StringBuffer(String.valueOf(Strings.big)).append(" ").append(Strings.odd).append(" 5M").toString(), 35, this);
        this.sumBigButton = new Widget(new StringBuffer(String.valueOf(Strings.big)).append(" ").append(Strings.even).toString(), 22, this);
        this.bigSum1M = new Widget(new StringBuffer(String.valueOf(Strings.big)).append(" ").append(Strings.even).append(" 1M").toString(), 41, this);
        this.bigSum2M = new Widget(new StringBuffer(String.valueOf(Strings.big)).append(" ").append(Strings.even).append(" 2M").toString(), 42, this);
        this.bigSum3M = new Widget(new StringBuffer(String.valueOf(Strings.big)).append(" ").append(Strings.even).append(" 3M").toString(), 43, this);
        this.bigSum4M = new Widget(new StringBuffer(String.valueOf(Strings.big)).append(" ").append(Strings.even).append(" 4M").toString(), 44, this);
        this.bigSum5M = new Widget(new StringBuffer(String.valueOf(Strings.big)).append(" ").append(Strings.even).append(" 5M").toString(), 45, this);
        // Both timers start now, so the first countdown step comes one second and the first status
        // message five seconds after opening.
        this.lastTickTime = System.currentTimeMillis();
        this.lastSyncTime = System.currentTimeMillis();
        // Random starting dice; phase 0 draws them still until setResult starts a roll.
        this.dice1Value = MathUtil.nextInt(6);
        this.dice2Value = MathUtil.nextInt(6);
        this.dice3Value = MathUtil.nextInt(6);
        this.lastResult = -1;
        this.phase = 0;
    }

    /**
     * Draws the parent screen underneath, then the panel, title, countdown, the two side images
     * with their totals, stake and result, and the dice for the current phase.
     */
    public final void draw(final Painter painter) {
        if (this.parentScreen != null) {
            this.parentScreen.draw(painter);
        }
        Game.resetClip(painter);
        ActionPanel.drawMenu(painter, Screen.width - 78, 4 + GameScreen.hudOffsetY, false);
        this.drawPanel(painter, this.originX, this.originY, this.width, this.height, 0);
        // Rounded bar, 120 wide and centered, behind the title text.
        painter.setColor(-2573687);
        painter.fillRoundRect(this.originX + this.width / 2 - 60,
                this.originY + 10, 120, 16, 4, 4);
        Images.drawLabel(painter, this.title, this.originX
                + this.width / 2, this.originY + 12, 2, 6, 5);
        Images.drawLabel(painter,
                new StringBuffer(String.valueOf(this.countdown)).toString(),
                Screen.centerX, this.originY + 35, 2, 1, 7);
        // The left image sits 15 left of the quarter mark and x2 sits 15 right of the
        // three-quarter mark. Each amount box is 60 wide and centered under its image.
        final int x = this.originX + this.width / 4 - 15;
        final int y = this.originY + 60;
        this.diceSmallImage.drawFrame(0, x, y, 0, 3, painter);
        Images.drawFrameBox(painter, x - 30, y + 40, 60, 15, (byte) 1, 4);
        String formatted;
        // Amounts below 1,000,000 use formatAmount; larger ones use formatAmountLong.
        if (this.bigBetAmount < 1000000) {
            formatted = Images.formatAmount(this.bigBetAmount);
        } else {
            formatted = Images.formatAmountLong(this.bigBetAmount);
        }
        Fonts.number.drawText(painter, formatted, x, y + 40 + 2, 2);
        final int x2 = this.originX + this.width / 4 * 3 + 15;
        this.diceSmallImage.drawFrame(2, x2, y, 0, 3, painter);
        Images.drawFrameBox(painter, x2 - 30, y + 40, 60, 15, (byte) 1, 4);
        if (this.smallBetAmount < 1000000) {
            formatted = Images.formatAmount(this.smallBetAmount);
        } else {
            formatted = Images.formatAmountLong(this.smallBetAmount);
        }
        Fonts.number.drawText(painter, formatted, x2, y + 40 + 2, 2);
        // Labels and values share one column at centerX + 2, with the values 2 pixels further
        // right.
        final int x3 = Screen.centerX + 2;
        final int y2 = this.originY + 150;
        Fonts.small.drawText(painter, Strings.totalBetLabel, x3, y2, 1);
        Fonts.bold.drawText(painter, Images.formatAmount(this.totalBetAmount),
                x3 + 2, y2, 0);
        Fonts.small.drawText(painter, Strings.resultLabel, x3, y2 + 15, 1);
        if (this.resultValue == -1) {
            Fonts.bold.drawText(painter, "...", x3 + 2, y2 + 15, 0);
        } else if (this.resultValue == 0) {
            Fonts.bold.drawText(painter, Strings.even, x3 + 2, y2 + 15, 0);
        } else {
            Fonts.bold.drawText(painter, Strings.odd, x3 + 2, y2 + 15, 0);
        }
        final int centerX = Screen.centerX;
        // phase 4 shows the server's dice; otherwise the rolling preview
        if (this.phase == 4) {
            // Dice form a triangle around centerX and originY + 100, at offsets (-18, -5), (+20,
            // +5) and (-5, +20).
            final int n = this.originY + 100;
            this.diceImage.drawFrame(this.diceFace1 - 1, centerX - 18,
                    n - 5, 0, 3, painter);
            this.diceImage.drawFrame(this.diceFace2 - 1, centerX + 20,
                    n + 5, 0, 3, painter);
            this.diceImage.drawFrame(this.diceFace3 - 1, centerX - 5,
                    n + 20, 0, 3, painter);
            if (this.outcome != -1) {
                final int markerY = this.originY + 60;
                if (this.outcome == 1) {
                    this.diceSmallImage.drawFrame(1, x, markerY, 0, 3, painter);
                } else if (this.outcome == 0) {
                    this.diceSmallImage.drawFrame(3, x2, markerY, 0, 3, painter);
                }
            }
        } else if (this.phase != 4) {
            final int n2 = this.originY + 100;
            this.diceImage.drawFrame(this.dice1Value, centerX - 18,
                    n2 - 5, 0, 3, painter);
            this.diceImage.drawFrame(this.dice2Value, centerX + 20,
                    n2 + 5, 0, 3, painter);
            this.diceImage.drawFrame(this.dice3Value, centerX - 5,
                    n2 + 20, 0, 3, painter);
            // During the roll the marker follows lastResult, so it flips between the two sides as
            // the dice change.
            if (this.lastResult != -1) {
                final int markerY = this.originY + 60;
                if (this.lastResult == 1) {
                    this.diceSmallImage.drawFrame(1, x, markerY, 0, 3, painter);
                } else if (this.lastResult == 0) {
                    this.diceSmallImage.drawFrame(3, x2, markerY, 0, 3, painter);
                }
            }
        }
        // Only the three buttons in buttons are drawn here.
        for (int i = 0; i < this.buttons.size(); ++i) {
            final Widget widget = (Widget) this.buttons.get(i);
            widget.draw(painter, widget.posX, widget.posY);
        }
        // Effects are drawn last so they appear over the buttons.
        this.drawEffects(painter, 0);
    }

    /**
     * Maps widget codes to menus, dialogs or bets: 1 and 2 open option lists, 11 and 12 open the
     * amount dialog, 21 and 22 open the fixed-amount lists, and the remaining codes send bets.
     */
    public final void handleAction(final int action, final int itemId) {
        switch (action) {
            // Close: with a parent screen, the parent reopens its own parent; otherwise navigation
            // goes back.
            case -1: {
                if (this.parentScreen != null) {
                    this.parentScreen.openChild(this.parentScreen.parentScreen);
                    break;
                }
                Game.navigator.back();
                break;
            }
            case 1: {
                final ObjectList buttons = new ObjectList();
                buttons.add(this.smallOddButton);
                buttons.add(this.smallEvenButton);
                Game.listPanel.showList(buttons, 2, Strings.small);
                break;
            }
            case 2: {
                final ObjectList buttons2 = new ObjectList();
                buttons2.add(this.sumSmallButton);
                buttons2.add(this.sumBigButton);
                Game.listPanel.showList(buttons2, 2, Strings.big);
                break;
            }
            // The dialog is kept in inputField and given tripleOddButton (code 111), whose case
            // below reads the typed text from it.
            case 11: {
                this.inputField = Game.createMessageBox(Strings.enterBetAmount,
                        this.tripleOddButton, true, new StringBuffer(String.valueOf(Strings.small)).append(" ").append(Strings.odd).toString());
                Game.overlayDialog = this.inputField;
                break;
            }
            case 12: {
                this.inputField = Game.createMessageBox(Strings.enterBetAmount,
                        this.tripleEvenButton, true, new StringBuffer(String.valueOf(Strings.small)).append(" ").append(Strings.even).toString());
                Game.overlayDialog = this.inputField;
                break;
            }
            case 21: {
                final ObjectList buttons3 = new ObjectList();
                buttons3.add(this.smallSum1M);
                buttons3.add(this.smallSum2M);
                buttons3.add(this.smallSum3M);
                buttons3.add(this.smallSum4M);
                buttons3.add(this.smallSum5M);
                Game.listPanel.showList(buttons3, 2, new StringBuffer(String.valueOf(Strings.big)).append(" ").append(Strings.odd).toString());
                break;
            }
            case 22: {
                final ObjectList buttons4 = new ObjectList();
                buttons4.add(this.bigSum1M);
                buttons4.add(this.bigSum2M);
                buttons4.add(this.bigSum3M);
                buttons4.add(this.bigSum4M);
                buttons4.add(this.bigSum5M);
                Game.listPanel.showList(buttons4, 2, new StringBuffer(String.valueOf(Strings.big)).append(" ").append(Strings.even).toString());
                break;
            }
            // For fixed bets the fourth argument is the side (1 for the odd entries, 0 for the
            // even ones) and the fifth is 1; typed bets send 0 there.
            case 31: {
                Network.getInstance().sendBet((byte) 0, (byte) 1, 1000000,
                        (byte) 1, (byte) 1);
                break;
            }
            case 32: {
                Network.getInstance().sendBet((byte) 0, (byte) 1, 2000000,
                        (byte) 1, (byte) 1);
                break;
            }
            case 33: {
                Network.getInstance().sendBet((byte) 0, (byte) 1, 3000000,
                        (byte) 1, (byte) 1);
                break;
            }
            case 34: {
                Network.getInstance().sendBet((byte) 0, (byte) 1, 4000000,
                        (byte) 1, (byte) 1);
                break;
            }
            case 35: {
                Network.getInstance().sendBet((byte) 0, (byte) 1, 5000000,
                        (byte) 1, (byte) 1);
                break;
            }
            // Same amounts as 31 to 35, but on side 0.
            case 41: {
                Network.getInstance().sendBet((byte) 0, (byte) 1, 1000000,
                        (byte) 0, (byte) 1);
                break;
            }
            case 42: {
                Network.getInstance().sendBet((byte) 0, (byte) 1, 2000000,
                        (byte) 0, (byte) 1);
                break;
            }
            case 43: {
                Network.getInstance().sendBet((byte) 0, (byte) 1, 3000000,
                        (byte) 0, (byte) 1);
                break;
            }
            case 44: {
                Network.getInstance().sendBet((byte) 0, (byte) 1, 4000000,
                        (byte) 0, (byte) 1);
                break;
            }
            case 45: {
                Network.getInstance().sendBet((byte) 0, (byte) 1, 5000000,
                        (byte) 0, (byte) 1);
                break;
            }
            // Non-numeric text leaves amount2 at 0, and negative numbers are clamped to 0, so both
            // end at the invalid-amount notice.
            case 111: {
                int amount2 = 0;
                try {
                    amount2 = Integer.parseInt(this.inputField.inputField
                            .getText());
                    if (amount2 < 0) {
                        amount2 = 0;
                    }
                } catch (Exception ex) {
                }
                // Overlays close before validation, so the notice or the bet follows with the
                // dialog gone.
                Game.closeAllOverlays();
                // Accepts whole thousands from 1,000 to 500,000. For example, 25000 passes, 1500
                // fails the modulo, 500 gives 500/1000 = 0, and 600000 is over the cap.
                if (amount2 / 1000 > 0 && amount2 % 1000 == 0
                        && amount2 <= 500000) {
                    Network.getInstance().sendBet((byte) 0, (byte) 1, amount2,
                            (byte) 1, (byte) 0);
                } else {
                    Game.showNotice(Strings.invalidAmount);
                }
                break;
            }
            // Same check for the even side, sending side byte 0.
            case 121: {
                int amount3 = 0;
                try {
                    amount3 = Integer.parseInt(this.inputField.inputField
                            .getText());
                    if (amount3 < 0) {
                        amount3 = 0;
                    }
                } catch (Exception ex2) {
                }
                Game.closeAllOverlays();
                if (amount3 / 1000 > 0 && amount3 % 1000 == 0
                        && amount3 <= 500000) {
                    Network.getInstance().sendBet((byte) 0, (byte) 1, amount3,
                            (byte) 0, (byte) 0);
                } else {
                    Game.showNotice(Strings.invalidAmount);
                }
                break;
            }
        }
    }

    /**
     * Runs the countdown and the status messages from game time.
     */
    public final void tick() {
        super.tick();
        // Steps at most once per 1000 ms of game time. For example, countdown 1 at 10,000 ms
        // reaches 0 at 11,000.
        if (Game.lastTickTime - this.lastTickTime >= 1000L
                && this.countdown > 0) {
            this.lastTickTime = Game.lastTickTime;
            --this.countdown;
            if (this.countdown == 0) {
                this.timeoutFlag = true;
            }
        }
        // In that example the timeout status (0, 2) is sent at or after 14,000 ms, three seconds
        // after the last step.
        if (this.timeoutFlag
                && Game.lastTickTime - this.lastTickTime >= 3000L) {
            Network.getInstance().sendStatus((byte) 0, (byte) 2);
            this.timeoutFlag = false;
        }
        // Separately from the countdown, status (0, 3) is sent every 5 seconds while the screen
        // ticks.
        if (Game.lastTickTime - this.lastSyncTime >= 5000L) {
            this.lastSyncTime = Game.lastTickTime;
            Network.getInstance().sendStatus((byte) 0, (byte) 3);
        }
    }

    /**
     * Refreshes hover on the panel buttons before the base class handles the touch.
     */
    public final void handleTouch() {
        if (this.buttons != null) {
            for (int i = 0; i < this.buttons.size(); ++i) {
                final Widget widget = (Widget) this.buttons.get(i);
                widget.updateHover();
            }
        }
        super.handleTouch();
    }

    /**
     * Advances the marker from -1 to 0, then alternates 1, 0, 1, and draws new random frames for
     * all three dice.
     */
    private void rerollDice() {
        ++this.lastResult;
        if (this.lastResult > 1) {
            this.lastResult = 0;
        }
        this.dice1Value = MathUtil.nextInt(6);
        this.dice2Value = MathUtil.nextInt(6);
        this.dice3Value = MathUtil.nextInt(6);
    }

    /**
     * timer counts calls; the increment comes first, so after a reset the first tick seen is 1.
     */
    public final void updateState() {
        ++this.timer;
        // phase 1 rolls fast, phase 3 slows down until the result matches, phase 4 shows it
        if (this.phase == 1) {
            // Phase 1 rerolls at 6, then at 12 and 16, then every third tick from 21 to 99. At 100
            // it switches to phase 3 without a reroll.
            if (this.timer >= 0) {
                if (this.timer < 12) {
                    if (this.timer % 6 == 0) {
                        this.rerollDice();
                    }
                } else if (this.timer < 20) {
                    if (this.timer % 4 == 0) {
                        this.rerollDice();
                    }
                } else if (this.timer % 3 == 0) {
                    this.rerollDice();
                }
            }
            if (this.timer >= 100) {
                this.phase = 3;
                this.timer = 0;
            }
        } else if (this.phase == 3) {
            // Phase 3 rerolls at 4, 8, 12 and 16, then every sixth tick from 24 on.
            if (this.timer >= 0) {
                if (this.timer < 20) {
                    if (this.timer % 4 == 0) {
                        this.rerollDice();
                    }
                } else if (this.timer % 6 == 0) {
                    this.rerollDice();
                }
            }
            // lastResult changes only on a reroll. If it already equals outcome at tick 51 the
            // switch happens then; otherwise the reroll at 54 flips it and the switch happens at
            // 54.
            if (this.timer > 50 && this.lastResult == this.outcome) {
                this.phase = 4;
                this.timer = 0;
            }
        } else if (this.phase == 4) {
            // Phase 4 holds the final dice for 200 ticks, then returns to phase 0, clears the
            // marker and sends status (0, 0).
            if (this.timer == 200) {
                this.phase = 0;
                this.timer = 0;
                this.lastResult = -1;
                Network.getInstance().sendStatus((byte) 0, (byte) 0);
            }
            // On the first phase 4 tick, if a side is set, two effects play at the panel center:
            // one pair when outcome equals resultValue, another pair when it differs.
            if (this.timer == 1 && this.resultValue != -1) {
                if (this.outcome == this.resultValue) {
                    this.sendEffect((short) 177, 0, this.originX
                            + this.width / 2, this.originY + this.height / 2 + 10,
                            this.originX + this.width / 2, this.originY
                                    + this.height / 2 + 10);
                    this.sendEffect((short) 76, 0,
                            this.originX + this.width / 2, this.originY + this.height
                            / 2 + 10,
                            this.originX + this.width / 2, this.originY
                            + this.height / 2 + 10);
                } else if (this.outcome != this.resultValue) {
                    this.sendEffect((short) 177, 1, this.originX
                            + this.width / 2, this.originY + this.height / 2 + 10,
                            this.originX + this.width / 2, this.originY
                            + this.height / 2 + 10);
                    this.sendEffect((short) 77, 0,
                            this.originX + this.width / 2, this.originY + this.height
                            / 2 + 10,
                            this.originX + this.width / 2, this.originY
                            + this.height / 2 + 10);
                }
            }
        }
    }

    /**
     * Stores the server's outcome and 1-based faces. With animate set the roll restarts at phase
     * 1; without it the phase is kept, and the 0-based copies below let phase 0 show the final
     * faces directly.
     */
    public final void setResult(final byte outcome, final byte diceFace1,
            final byte diceFace2, final byte diceFace3, final boolean animate) {
        this.outcome = outcome;
        this.diceFace1 = diceFace1;
        this.diceFace2 = diceFace2;
        this.diceFace3 = diceFace3;
        if (animate) {
            this.phase = 1;
            this.timer = 0;
        }
        this.dice1Value = diceFace1 - 1;
        this.dice2Value = diceFace2 - 1;
        this.dice3Value = diceFace3 - 1;
    }

    /**
     * Replaces totals, stake and side together; setBetAmount below changes only the two totals.
     */
    public final void setBet(final int bigBetAmount, final int smallBetAmount,
            final int totalBetAmount, final byte resultValue) {
        this.bigBetAmount = bigBetAmount;
        this.smallBetAmount = smallBetAmount;
        this.totalBetAmount = totalBetAmount;
        this.resultValue = resultValue;
    }

    public final void setBetAmount(final int bigBetAmount,
            final int smallBetAmount) {
        this.bigBetAmount = bigBetAmount;
        this.smallBetAmount = smallBetAmount;
    }

    /**
     * Narrows type to a byte, builds an Animator with the given points and submits it to
     * Dispatcher.
     */
    private void sendEffect(final short effectId, final int type,
            final int destX, final int destY, final int sourceX,
            final int sourceY) {
        final Animator animator = new Animator(effectId, (byte) type, destX,
                destY, sourceX, sourceY, (byte) 0, null);
        Dispatcher.submit(animator);
    }

    /**
     * Has no body; it is called from the static block.
     */
    public static void initClass() {
    }

    /**
     * Drops the static reference so a later screen can replace it.
     */
    public static void clearInstance() {
        DiceGameScreen.instance = null;
    }

    static {
        // The class is registered with Static.regClass before initClass runs.
        Static.regClass(20);
        initClass();
    }
}
