/*
 * Runs a modal three-dice betting panel: it shows two pot totals, the bank figure, the stored
 * choice and a countdown, and turns button presses into bet requests sent through Network. Outside
 * callers feed it through setBet, setPot and setResult. setResult with reveal set starts the
 * animation in advanceState, which steps from phase 1 to 3 to 4 and back to 0, drawing random
 * faces until the stored result faces are shown. tickScreen runs the countdown on clock time and
 * sends periodic state requests. Menus chain by trigger id: 1 and 2 open sub-lists, 21 and 22 open
 * fixed-amount lists, and 11 and 12 open an amount prompt read later under 111 or 121.
 */
package game5;

public final class DiceBetScreen extends MissionPanel {
    private String title;
    /**
     * Static handle that clears() resets to null.
     */
    public static DiceBetScreen instance;
    private int left;
    private int top;
    private int width;
    private int height;
    private MenuItem closeButton;
    private MenuItem choice1Button;
    private MenuItem choice2Button;
    private MenuItem choice1Label;
    private MenuItem choice2Label;
    private MenuItem customBet1Button;
    private MenuItem customBet2Button;
    private MenuItem xiuChanLabel;
    private MenuItem xiuLeLabel;
    private MenuItem xiuChanBet1Button;
    private MenuItem xiuChanBet2Button;
    private MenuItem xiuChanBet3Button;
    private MenuItem xiuChanBet4Button;
    private MenuItem xiuChanBet5Button;
    private MenuItem xiuLeBet1Button;
    private MenuItem xiuLeBet2Button;
    private MenuItem xiuLeBet3Button;
    private MenuItem xiuLeBet4Button;
    private MenuItem xiuLeBet5Button;
    private TileImage resultIcons;
    private TileImage diceSprites;
    /**
     * Amount drawn under the left icon; pot2 is drawn under the right one. Both switch from
     * formatNumber to formatLarge at 1,000,000.
     */
    private int pot1;
    private int pot2;
    private int bank;
    /**
     * Whole seconds left, lowered by tickScreen and never taken below 0.
     */
    private short countdown;
    /**
     * Drawn as "..." when -1, as oddLabel when 0 and as evenLabel for any other value; in phase 4
     * it is compared with winningChoice to pick the win or loss effects.
     */
    private byte resultChoice;
    /**
     * In phase 4, 1 overlays icon frame 1 on the left side, 0 overlays frame 3 on the right side,
     * and any other value overlays nothing.
     */
    private byte winningChoice;
    /**
     * The three result faces are 1-based, so drawScreen draws frame face - 1; a face of 6 uses
     * frame 5.
     */
    private byte resultFace1;
    private byte resultFace2;
    private byte resultFace3;
    /**
     * Set when command 11 or 12 opens the prompt; commands 111 and 121 read its text, so they
     * depend on that prompt having been opened first.
     */
    private MessageDialog amountInput;
    private long lastTickTime;
    private long lastPollTime;
    /**
     * Raised when the countdown reaches 0 and cleared once tickScreen has sent the follow-up
     * request, so that request goes out once per countdown.
     */
    private boolean timeoutFlag;
    /**
     * Side flashed while the dice roll: -1 shows no highlight, and rerollFaces moves it -1, 0, 1,
     * 0, 1 and so on. Phase 3 waits for it to equal winningChoice.
     */
    private int rollFrame;
    /**
     * Rolling faces are 0-based frame indexes into the six dice frames, unlike the 1-based result
     * faces.
     */
    private int rollFace1;
    private int rollFace2;
    private int rollFace3;

    public DiceBetScreen(final String title, final int largePot, final int smallPot, final int bankOdds, final byte selectedBet, final short countdownTime) {
        this.title = "";
        this.pot1 = 1600000;
        this.pot2 = 160000;
        this.bank = 600000;
        this.countdown = 60;
        this.resultChoice = -1;
        this.winningChoice = 1;
        this.resultFace1 = 1;
        this.resultFace2 = 2;
        this.resultFace3 = 3;
        this.timeoutFlag = false;
        this.rollFrame = -1;
        this.rollFace1 = 0;
        this.rollFace2 = 1;
        this.rollFace3 = 2;
        // The defaults above are replaced here by the caller's values. Only the result faces,
        // winningChoice, timeoutFlag and rollFrame keep their defaults, and the rolling faces are
        // randomized again below.
        this.title = title;
        this.pot1 = largePot;
        this.pot2 = smallPot;
        this.bank = bankOdds;
        this.resultChoice = selectedBet;
        this.countdown = countdownTime;
        this.width = 260;
        this.height = 215;
        // Centers the fixed 260x215 panel; with a halfWidth of 160, left is 160 - 130 = 30.
        this.left = Screen.halfWidth - this.width / 2;
        this.top = Screen.halfHeight - this.height / 2;
        this.closeButton = new MenuItem(Strings.backLabel, -1, this);
        this.choice1Button = new MenuItem(Strings.taiLabel, 1, this);
        this.choice2Button = new MenuItem(Strings.xiuLabel, 2, this);
        // The two main buttons sit at a quarter and three quarters of the width, x offsets 65 and
        // 195 for width 260, and 190 pixels below the top.
        this.choice1Button.placeAt(this.left + this.width / 4, this.top + 190, null, Strings.taiLabel);
        this.choice2Button.placeAt(this.left + this.width / 4 * 3, this.top + 190, null, Strings.xiuLabel);
        // drawScreen renders and handleTouch clicks the widgets in this list order.
        this.widgets = new ObjectList2();
        this.widgets.add(this.choice1Button);
        this.widgets.add(this.choice2Button);
        this.widgets.add(this.closeButton);
        // With pointer events the close button is placed beside the title bar using the panel
        // image; otherwise it is bound to the right soft key instead.
        if (GameScreen.hasPointerEvents) {
            this.closeButton.placeAt(this.left + this.width / 2 + 60, this.top + 10 + 8, TabPanel.panelImageA, "");
        }
        else {
            this.rightButton = this.closeButton;
        }
        // The icon sheet is split into 4 frames. Frames 0 and 2 are drawn as the two sides, and
        // frames 1 and 3 are drawn over them to mark the winning side. The dice sheet has 6
        // frames, one per face.
        this.resultIcons = new TileImage(ScaledImage.loadResource("/interface/taixiu.png"), 4);
        this.diceSprites = new TileImage(ScaledImage.loadResource("/interface/xucxac.png"), 6);
        // These items are not in widgets; onCommand hands them to list views or to the prompt, and
        // their ids route back into onCommand. The 3x ids bet 1M to 5M with one side value and the
        // 4x ids do the same with the other.
        this.choice1Label = new MenuItem(new StringBuffer(String.valueOf(Strings.taiLabel)).append(" ").append(Strings.evenLabel).toString(), 11, this);
        this.choice2Label = new MenuItem(new StringBuffer(String.valueOf(Strings.taiLabel)).append(" ").append(Strings.oddLabel).toString(), 12, this);
        // Passed as the item of the text prompt in commands 11 and 12; ids 111 and 121 select
        // which side the typed amount goes to.
        this.customBet1Button = new MenuItem(Strings.taiLabel, 111, this);
        this.customBet2Button = new MenuItem(Strings.taiLabel, 121, this);
        this.xiuChanLabel = new MenuItem(new StringBuffer(String.valueOf(Strings.xiuLabel)).append(" ").append(Strings.evenLabel).toString(), 21, this);
        this.xiuChanBet1Button = new MenuItem(new StringBuffer(String.valueOf(Strings.xiuLabel)).append(" ").append(Strings.evenLabel).append(" 1M").toString(), 31, this);
        this.xiuChanBet2Button = new MenuItem(new StringBuffer(String.valueOf(Strings.xiuLabel)).append(" ").append(Strings.evenLabel).append(" 2M").toString(), 32, this);
        this.xiuChanBet3Button = new MenuItem(new StringBuffer(String.valueOf(Strings.xiuLabel)).append(" ").append(Strings.evenLabel).append(" 3M").toString(), 33, this);
        this.xiuChanBet4Button = new MenuItem(new StringBuffer(String.valueOf(Strings.xiuLabel)).append(" ").append(Strings.evenLabel).append(" 4M").toString(), 34, this);
        this.xiuChanBet5Button = new MenuItem(new StringBuffer(String.valueOf(Strings.xiuLabel)).append(" ").append(Strings.evenLabel).append(" 5M").toString(), 35, this);
        this.xiuLeLabel = new MenuItem(new StringBuffer(String.valueOf(Strings.xiuLabel)).append(" ").append(Strings.oddLabel).toString(), 22, this);
        this.xiuLeBet1Button = new MenuItem(new StringBuffer(String.valueOf(Strings.xiuLabel)).append(" ").append(Strings.oddLabel).append(" 1M").toString(), 41, this);
        this.xiuLeBet2Button = new MenuItem(new StringBuffer(String.valueOf(Strings.xiuLabel)).append(" ").append(Strings.oddLabel).append(" 2M").toString(), 42, this);
        this.xiuLeBet3Button = new MenuItem(new StringBuffer(String.valueOf(Strings.xiuLabel)).append(" ").append(Strings.oddLabel).append(" 3M").toString(), 43, this);
        this.xiuLeBet4Button = new MenuItem(new StringBuffer(String.valueOf(Strings.xiuLabel)).append(" ").append(Strings.oddLabel).append(" 4M").toString(), 44, this);
        this.xiuLeBet5Button = new MenuItem(new StringBuffer(String.valueOf(Strings.xiuLabel)).append(" ").append(Strings.oddLabel).append(" 5M").toString(), 45, this);
        // Both timers start from System.currentTimeMillis, while tickScreen measures them against
        // GameScreen.lastTimeMillis.
        this.lastTickTime = System.currentTimeMillis();
        this.lastPollTime = System.currentTimeMillis();
        // randomInt(6) is used directly as a frame index, so the starting faces must fall in 0..5.
        this.rollFace1 = MathUtil.randomInt(6);
        this.rollFace2 = MathUtil.randomInt(6);
        this.rollFace3 = MathUtil.randomInt(6);
        this.rollFrame = -1;
        // Phase 0 is idle: advanceState only counts the timer and drawScreen shows still rolling
        // faces.
        this.phase = 0;
    }

    /**
     * Draws the parent screen first so this panel overlays it, then the title, countdown, both
     * pots, the bank and choice lines, the dice and the widgets, with effects last.
     */
    @Override // MissionPanel
    public final void drawScreen(final Painter g) {
        if (this.parent != null) {
            this.parent.drawScreen(g);
        }
        GameScreen.resetClip(g);
        TabPanel.drawMenu(g, Screen.screenWidth - 78, 4 + GameScreen2.focusCountdown, false);
        this.drawPanel(g, this.left, this.top, this.width, this.height, 0);
        g.setColor(-2573687);
        g.fillRoundRect(this.left + this.width / 2 - 60, this.top + 10, 120, 16, 4, 4);
        View.drawText(g, this.title, this.left + this.width / 2, this.top + 12, 2, 6, 5);
        View.drawText(g, new StringBuffer(String.valueOf(this.countdown)).toString(), Screen.halfWidth, this.top + 35, 2, 1, 7);
        // The left column centers at left + 65 - 15 = left + 50 and the right one at left + 195 +
        // 15 = left + 210, for width 260.
        final int c1x = this.left + this.width / 4 - 15;
        final int c1y = this.top + 60;
        this.resultIcons.drawFrame(0, c1x, c1y, 0, 3, g);
        View.drawBox(g, c1x - 30, c1y + 40, 60, 15, (byte)1, 4);
        String pot1Text;
        // For example, 999,999 is drawn through formatNumber and 1,600,000 through formatLarge.
        if (this.pot1 < 1000000) {
            pot1Text = View.formatNumber(this.pot1);
        }
        else {
            pot1Text = View.formatLarge(this.pot1);
        }
        Fonts.valueFont.drawText(g, pot1Text, c1x, c1y + 40 + 2, 2);
        final int c2x = this.left + this.width / 4 * 3 + 15;
        final int c2y = this.top + 60;
        this.resultIcons.drawFrame(2, c2x, c2y, 0, 3, g);
        View.drawBox(g, c2x - 30, c2y + 40, 60, 15, (byte)1, 4);
        String pot2Text;
        if (this.pot2 < 1000000) {
            pot2Text = View.formatNumber(this.pot2);
        }
        else {
            pot2Text = View.formatLarge(this.pot2);
        }
        Fonts.valueFont.drawText(g, pot2Text, c2x, c2y + 40 + 2, 2);
        final int tlx = Screen.halfWidth + 2;
        final int tly = this.top + 150;
        Fonts.labelFont.drawText(g, Strings.bankTitle, tlx, tly, 1);
        Fonts.textFont.drawText(g, View.formatNumber(this.bank), tlx + 2, tly, 0);
        Fonts.labelFont.drawText(g, Strings.resultTitle, tlx, tly + 15, 1);
        if (this.resultChoice == -1) {
            Fonts.textFont.drawText(g, "...", tlx + 2, tly + 15, 0);
        }
        else if (this.resultChoice == 0) {
            Fonts.textFont.drawText(g, Strings.oddLabel, tlx + 2, tly + 15, 0);
        }
        else {
            Fonts.textFont.drawText(g, Strings.evenLabel, tlx + 2, tly + 15, 0);
        }
        final int cx = Screen.halfWidth;
        // Phase 4 draws the 1-based result faces shifted down by one. Every other phase draws the
        // 0-based rolling faces, laid out the same way.
        if (this.phase == 4) {
            final int cy = this.top + 100;
            this.diceSprites.drawFrame(this.resultFace1 - 1, cx - 18, cy - 5, 0, 3, g);
            this.diceSprites.drawFrame(this.resultFace2 - 1, cx + 20, cy + 5, 0, 3, g);
            this.diceSprites.drawFrame(this.resultFace3 - 1, cx - 5, cy + 20, 0, 3, g);
            if (this.winningChoice != -1) {
                final int iy = this.top + 60;
                if (this.winningChoice == 1) {
                    this.resultIcons.drawFrame(1, c1x, iy, 0, 3, g);
                }
                else if (this.winningChoice == 0) {
                    this.resultIcons.drawFrame(3, c2x, iy, 0, 3, g);
                }
            }
        }
        else if (this.phase != 4) {
            final int cy = this.top + 100;
            this.diceSprites.drawFrame(this.rollFace1, cx - 18, cy - 5, 0, 3, g);
            this.diceSprites.drawFrame(this.rollFace2, cx + 20, cy + 5, 0, 3, g);
            this.diceSprites.drawFrame(this.rollFace3, cx - 5, cy + 20, 0, 3, g);
            // While rolling, the flashing highlight switches sides each time rerollFaces runs.
            if (this.rollFrame != -1) {
                final int iy = this.top + 60;
                if (this.rollFrame == 1) {
                    this.resultIcons.drawFrame(1, c1x, iy, 0, 3, g);
                }
                else if (this.rollFrame == 0) {
                    this.resultIcons.drawFrame(3, c2x, iy, 0, 3, g);
                }
            }
        }
        // Widgets are drawn after the panel contents so they stay on top, and effects are drawn
        // after them.
        for (int i = 0; i < this.widgets.size(); ++i) {
            final MenuItem btn = (MenuItem)this.widgets.get(i);
            btn.render(g, btn.x, btn.y);
        }
        this.renderEffects(g, 0);
    }

    /**
     * Dispatches on the trigger id of the pressed item; ids not listed fall through and do
     * nothing.
     */
    public final void onCommand(final int triggerId, final int p2) {
        switch (triggerId) {
            case -1: {
                // Leaves by entering the parent with its own parent, or returns to the game screen
                // when there is no parent.
                if (this.parent != null) {
                    this.parent.enter(this.parent.parent);
                    return;
                }
                GameScreen.gameScreen.show();
                return;
            }
            // Opens a two-entry list whose items trigger 11 and 12.
            case 1: {
                final ObjectList2 items = new ObjectList2();
                items.add(this.choice1Label);
                items.add(this.choice2Label);
                GameScreen.skillView.open(items, 2, Strings.taiLabel);
                return;
            }
            case 2: {
                final ObjectList2 items = new ObjectList2();
                items.add(this.xiuChanLabel);
                items.add(this.xiuLeLabel);
                GameScreen.skillView.open(items, 2, Strings.xiuLabel);
                return;
            }
            case 11: {
                // The dialog is kept both as the secondary panel and in amountInput, so that
                // command 111 can read the typed text from it.
                GameScreen.secondaryPanel = (this.amountInput = GameScreen.openText(Strings.betPromptTitle, this.customBet1Button, true, new StringBuffer(String.valueOf(Strings.taiLabel)).append(" ").append(Strings.evenLabel).toString()));
                return;
            }
            case 12: {
                GameScreen.secondaryPanel = (this.amountInput = GameScreen.openText(Strings.betPromptTitle, this.customBet2Button, true, new StringBuffer(String.valueOf(Strings.taiLabel)).append(" ").append(Strings.oddLabel).toString()));
                return;
            }
            case 21: {
                final ObjectList2 items = new ObjectList2();
                items.add(this.xiuChanBet1Button);
                items.add(this.xiuChanBet2Button);
                items.add(this.xiuChanBet3Button);
                items.add(this.xiuChanBet4Button);
                items.add(this.xiuChanBet5Button);
                GameScreen.skillView.open(items, 2, new StringBuffer(String.valueOf(Strings.xiuLabel)).append(" ").append(Strings.evenLabel).toString());
                return;
            }
            case 22: {
                final ObjectList2 items = new ObjectList2();
                items.add(this.xiuLeBet1Button);
                items.add(this.xiuLeBet2Button);
                items.add(this.xiuLeBet3Button);
                items.add(this.xiuLeBet4Button);
                items.add(this.xiuLeBet5Button);
                GameScreen.skillView.open(items, 2, new StringBuffer(String.valueOf(Strings.xiuLabel)).append(" ").append(Strings.oddLabel).toString());
                return;
            }
            case 31: {
                // Fixed-amount bets: ids 31-35 pass 1 as the fourth byte and ids 41-45 pass 0, and
                // all of them pass 1 as the last byte. Typed amounts pass 0 as the last byte.
                Network.getInstance().placeBet((byte)0, (byte)1, 1000000, (byte)1, (byte)1);
                return;
            }
            case 32: {
                Network.getInstance().placeBet((byte)0, (byte)1, 2000000, (byte)1, (byte)1);
                return;
            }
            case 33: {
                Network.getInstance().placeBet((byte)0, (byte)1, 3000000, (byte)1, (byte)1);
                return;
            }
            case 34: {
                Network.getInstance().placeBet((byte)0, (byte)1, 4000000, (byte)1, (byte)1);
                return;
            }
            case 35: {
                Network.getInstance().placeBet((byte)0, (byte)1, 5000000, (byte)1, (byte)1);
                return;
            }
            case 41: {
                Network.getInstance().placeBet((byte)0, (byte)1, 1000000, (byte)0, (byte)1);
                return;
            }
            case 42: {
                Network.getInstance().placeBet((byte)0, (byte)1, 2000000, (byte)0, (byte)1);
                return;
            }
            case 43: {
                Network.getInstance().placeBet((byte)0, (byte)1, 3000000, (byte)0, (byte)1);
                return;
            }
            case 44: {
                Network.getInstance().placeBet((byte)0, (byte)1, 4000000, (byte)0, (byte)1);
                return;
            }
            case 45: {
                Network.getInstance().placeBet((byte)0, (byte)1, 5000000, (byte)0, (byte)1);
                // break ends the switch just as return does in the other cases.
                break;
            }
            case 111: {
                // Text that does not parse, and any negative value, become 0, which the check
                // below then rejects.
                int amount = 0;
                try {
                    amount = Integer.parseInt(this.amountInput.inputField.getText());
                    if (amount < 0) {
                        amount = 0;
                    }
                }
                catch (Exception ex) {
                    amount = 0;
                }
                // The prompt is closed before the amount is either sent or rejected with a
                // message.
                GameScreen.resetScreen();
                // custom bets must be a whole multiple of 1000, at most 500000
                if (amount / 1000 > 0 && amount % 1000 == 0 && amount <= 500000) {
                    Network.getInstance().placeBet((byte)0, (byte)1, amount, (byte)1, (byte)0);
                    return;
                }
                GameScreen.openMessage(Strings.invalidAmountMessage);
                return;
            }
            case 121: {
                int amount = 0;
                try {
                    amount = Integer.parseInt(this.amountInput.inputField.getText());
                    if (amount < 0) {
                        amount = 0;
                    }
                }
                catch (Exception ex2) {
                    amount = 0;
                }
                GameScreen.resetScreen();
                // Same rule as command 111: 25000 passes (25 > 0, remainder 0, not above 500000),
                // 999 fails because 999 / 1000 is 0, 1500 fails on its remainder of 500, and
                // 600000 is too large.
                if (amount / 1000 > 0 && amount % 1000 == 0 && amount <= 500000) {
                    Network.getInstance().placeBet((byte)0, (byte)1, amount, (byte)0, (byte)0);
                    return;
                }
                GameScreen.openMessage(Strings.invalidAmountMessage);
                return;
            }
        }
    }

    @Override // MissionPanel
    public final void tickScreen() {
        super.tickScreen();
        // The countdown drops by one per elapsed second of GameScreen.lastTimeMillis and stops at 0.
        // Once it stops, lastTickTime stays at the moment the countdown reached 0.
        if (GameScreen.lastTimeMillis - this.lastTickTime >= 1000L && this.countdown > 0) {
            // lastTickTime is set to now rather than advanced by 1000, so a 2.5-second gap between
            // ticks costs only one step of the countdown.
            this.lastTickTime = GameScreen.lastTimeMillis;
            --this.countdown;
            if (this.countdown == 0) {
                this.timeoutFlag = true;
            }
        }
        // lastTickTime stops moving once the countdown is 0, so this sends state request 2 about
        // three seconds after the countdown reached 0, and clearing the flag keeps it from
        // repeating.
        if (this.timeoutFlag && GameScreen.lastTimeMillis - this.lastTickTime >= 3000L) {
            final Network instance = Network.getInstance();
            instance.sendDiceState((byte)0, (byte)2);
            this.timeoutFlag = false;
        }
        // Independently of the countdown, state request 3 is sent every five seconds while the
        // screen is ticking.
        if (GameScreen.lastTimeMillis - this.lastPollTime >= 5000L) {
            this.lastPollTime = GameScreen.lastTimeMillis;
            final Network instance2 = Network.getInstance();
            instance2.sendDiceState((byte)0, (byte)3);
        }
    }

    /**
     * Each widget processes the touch before the base class handling runs.
     */
    @Override // MissionPanel
    public final void handleTouch() {
        if (this.widgets != null) {
            for (int i = 0; i < this.widgets.size(); ++i) {
                final MenuItem btn = (MenuItem)this.widgets.get(i);
                btn.handleClick();
            }
        }
        super.handleTouch();
    }

    /**
     * Advances the flashing side and draws three fresh random faces. The first call after a reset
     * moves rollFrame from -1 to 0, and later calls alternate it between 0 and 1.
     */
    private void rerollFaces() {
        ++this.rollFrame;
        if (this.rollFrame > 1) {
            this.rollFrame = 0;
        }
        this.rollFace1 = MathUtil.randomInt(6);
        this.rollFace2 = MathUtil.randomInt(6);
        this.rollFace3 = MathUtil.randomInt(6);
    }

    // phase 1 rolls fast, phase 3 slows down until the highlighted side matches
    // the winning one, phase 4 shows the result and then asks for the next round
    @Override // MissionPanel
    public final void advanceState() {
        // timer counts calls. setResult sets it to 0, so phase 1 rerolls at 6, then at 12 and 16,
        // then at 21, 24 and so on up to 99. At 100 it hands over to phase 3.
        ++this.timer;
        if (this.phase == 1) {
            if (this.timer >= 0) {
                if (this.timer < 12) {
                    if (this.timer % 6 == 0) {
                        this.rerollFaces();
                    }
                }
                else if (this.timer < 20) {
                    if (this.timer % 4 == 0) {
                        this.rerollFaces();
                    }
                }
                else if (this.timer % 3 == 0) {
                    this.rerollFaces();
                }
            }
            if (this.timer >= 100) {
                this.phase = 3;
                this.timer = 0;
            }
        }
        else if (this.phase == 3) {
            // Phase 3 rerolls at 4, 8, 12 and 16, then slows to 24, 30 and so on up to 48, then
            // 54, 60 and so on.
            if (this.timer >= 0) {
                if (this.timer < 20) {
                    if (this.timer % 4 == 0) {
                        this.rerollFaces();
                    }
                }
                else if (this.timer % 6 == 0) {
                    this.rerollFaces();
                }
            }
            // Phase 3 ends after more than 50 ticks, once the flashing side equals winningChoice.
            // rollFrame only ever takes 0 or 1 here, so any other winningChoice (no winner) ends
            // phase 3 as soon as the 50 ticks have passed.
            if (this.timer > 50 && (this.rollFrame == this.winningChoice || (this.winningChoice != 0 && this.winningChoice != 1))) {
                this.phase = 4;
                this.timer = 0;
            }
        }
        else if (this.phase == 4) {
            // After 200 ticks of showing the result, the screen returns to idle, removes the
            // highlight and sends state request 0.
            if (this.timer == 200) {
                this.phase = 0;
                this.timer = 0;
                this.rollFrame = -1;
                final Network instance = Network.getInstance();
                instance.sendDiceState((byte)0, (byte)0);
            }
            // On the first tick of phase 4, and only when a choice is stored, effect 177 plus 76
            // is shown when the choice equals winningChoice, or effect 177 with direction 1 plus
            // 77 when it does not.
            if (this.timer == 1 && this.resultChoice != -1) {
                if (this.winningChoice == this.resultChoice) {
                    this.showEffect((short)177, 0, this.left + this.width / 2, this.top + this.height / 2 + 10, this.left + this.width / 2, this.top + this.height / 2 + 10);
                    this.showEffect((short)76, 0, this.left + this.width / 2, this.top + this.height / 2 + 10, this.left + this.width / 2, this.top + this.height / 2 + 10);
                }
                else if (this.winningChoice != this.resultChoice) {
                    this.showEffect((short)177, 1, this.left + this.width / 2, this.top + this.height / 2 + 10, this.left + this.width / 2, this.top + this.height / 2 + 10);
                    this.showEffect((short)77, 0, this.left + this.width / 2, this.top + this.height / 2 + 10, this.left + this.width / 2, this.top + this.height / 2 + 10);
                }
            }
        }
    }

    /**
     * Stores the result. reveal restarts the animation at phase 1, and without it the phase is
     * left as it is. Copying face - 1 into the rolling faces makes the result show at once as
     * still dice outside phase 4; a face of 4 becomes frame 3.
     */
    public final void setResult(final byte winOption, final byte face1, final byte face2, final byte face3, final boolean reveal) {
        this.winningChoice = winOption;
        this.resultFace1 = face1;
        this.resultFace2 = face2;
        this.resultFace3 = face3;
        if (reveal) {
            this.phase = 1;
            this.timer = 0;
        }
        this.rollFace1 = face1 - 1;
        this.rollFace2 = face2 - 1;
        this.rollFace3 = face3 - 1;
    }

    /**
     * Replaces both pots, the bank and the stored choice in one call; setPot below changes only
     * the pots.
     */
    public final void setBet(final int pot1, final int pot2, final int bank, final byte choice) {
        this.pot1 = pot1;
        this.pot2 = pot2;
        this.bank = bank;
        this.resultChoice = choice;
    }

    public final void setPot(final int pot1, final int pot2) {
        this.pot1 = pot1;
        this.pot2 = pot2;
    }

    /**
     * Queues an actor in effects, which renderEffects draws over the panel.
     */
    private void showEffect(final short eid, final int dir, final int rx, final int ry, final int ox, final int oy) {
        final ActorController actor = new ActorController(eid, (byte)dir, rx, ry, ox, oy, (byte)0, null);
        this.effects.add(actor);
    }

    public static void cinitclone() {}

    public static void clears() {
        // Drops the static handle.
        DiceBetScreen.instance = null;
    }

    static {
        // Registers this class under id 20 with Static when the class loads, then calls the empty
        // cinitclone.
        Static.regClass(20);
        cinitclone();
    }
}
