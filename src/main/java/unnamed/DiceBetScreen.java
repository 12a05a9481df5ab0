package unnamed;

/**
 * Betting popup for the two-sided dice game: shows both pools, the countdown,
 * the three dice and the bet buttons. Results and pool amounts are set through
 * {@link #setResult}, {@link #setPools} and {@link #setPoolAmounts}.
 */
public final class DiceBetScreen extends DialogScreen {

    private String title = "";

    public static DiceBetScreen instance;

    private int originX, originY;
    private int width, height;
    private Widget closeButton;
    private Widget smallBetButton;
    private Widget largeBetButton;

    // Sub-menu buttons, shown when a bet category is tapped
    private Widget smallPayButton;
    private Widget smallPayAltButton;
    private Widget smallCustomButton;
    private Widget smallSideAltButton;
    private Widget largePayButton;
    private Widget largePayAltButton;
    private Widget largeBet1Button;
    private Widget largeBet2Button;
    private Widget largeBet3Button;
    private Widget largeBet4Button;
    private Widget largeBet5Button;
    private Widget altBet1Button;
    private Widget altBet2Button;
    private Widget altBet3Button;
    private Widget altBet4Button;
    private Widget altBet5Button;

    private Sprite diceImageTai;    // side sprites, 4 frames
    private Sprite diceImageXiu;    // dice faces, 6 frames

    // Pool amounts shown under each side
    private int taiPool   = 1_600_000;
    private int xiuPool   = 160_000;
    private int bankPool  = 600_000;   // shown in the stats line
    private short countdown  = 60;     // seconds remaining
    /**
     * 0 shows the right side's label. Any other value except -1 shows the left side's label.
     */
    private byte winningSide = -1;     // side shown in the stats line, -1 = none
    /**
     * 1 highlights the left sprite and 0 highlights the right one. The rolling animation in state
     * 3 ends only when the highlighted side equals this value.
     */
    private byte selectedSide  = 1;     // side of the received result
    /**
     * Die values run from 1 to 6. They are drawn as frame value - 1.
     */
    private byte diceOne  = 1;
    private byte diceTwo  = 2;
    private byte diceThree = 3;
    private Dialog amountInput;
    private long lastCountdownTick; // last time the countdown was decremented
    private long lastPollTick;      // last 5s poll

    /** Set when countdown hits 0; a request is sent 3s later. */
    private boolean resultPending = false;

    // ===== Dice animation state =====
    /** Side highlighted while rolling, -1 for none. */
    private int selectionIndex = -1;

    /** The three dice faces currently shown (0-based index into diceImageXiu sprite frames). */
    private int diceFace0 = 0;
    private int diceFace1 = 1;
    private int diceFace2 = 2;

    /**
     * Builds the layout.
     *
     * @param title       popup title
     * @param taiPool     left pool amount
     * @param xiuPool     right pool amount
     * @param bankPool    amount shown in the stats line
     * @param winningSide side shown in the stats line, -1 = none
     * @param countdown   seconds left
     */
    public DiceBetScreen(String title, int taiPool, int xiuPool, int bankPool,
                         byte winningSide, short countdown) {
        this.title      = title;
        this.taiPool    = taiPool;
        this.xiuPool    = xiuPool;
        this.bankPool   = bankPool;
        this.winningSide = winningSide;
        this.countdown   = countdown;

        width  = 260;
        height = 215;

        // The popup is centered on the screen. All layout below is relative to this origin.
        originX = ScreenSize.centerX - width  / 2;
        originY = ScreenSize.centerY - height / 2;

        // Build main-menu buttons
        closeButton    = new Widget(Strings.closeLabel, -1, this);
        smallBetButton = new Widget(Strings.smallBetLabel, 1, this);
        largeBetButton = new Widget(Strings.largeBetLabel, 2, this);

        smallBetButton.setBounds(this.originX + this.width / 4, this.originY + 190, null, Strings.smallBetLabel);
        largeBetButton.setBounds(this.originX + this.width / 4 * 3, this.originY + 190, null, Strings.largeBetLabel);

        // Drawing order follows this list. The close button is added last so it is drawn on top.
        this.buttonList = new ObjectList();
        this.buttonList.addElement(smallBetButton);
        this.buttonList.addElement(largeBetButton);
        this.buttonList.addElement(closeButton);

        // Touch close button
        if (MainGameCanvas.hasPointer) {
            // With a pointer, the close button sits near the top right of the title bar. Without
            // one, it is bound to a key instead.
            closeButton.setBounds(this.originX + this.width / 2 + 60,
                                  this.originY + 10 + 8,
                                  CombatPanel.mainRenderer, "");
        } else {
            this.keyCloseButton = closeButton;
        }

        // Load sprite sheets
        diceImageTai = new Sprite(ResourceLoader.loadImage("/interface/taixiu.png"), 4);
        diceImageXiu = new Sprite(ResourceLoader.loadImage("/interface/xucxac.png"), 6);

        // Sub-menu buttons (pre-built but shown only when category selected)
        smallPayButton      = new Widget(Strings.smallBetLabel + " " + Strings.taiLabel, 11, this);
        smallPayAltButton   = new Widget(Strings.smallBetLabel + " " + Strings.xiuLabel, 12, this);
        smallCustomButton   = new Widget(Strings.smallBetLabel, 111, this);
        smallSideAltButton  = new Widget(Strings.smallBetLabel, 121, this);

        largePayButton      = new Widget(Strings.largeBetLabel + " " + Strings.taiLabel, 21, this);
        largeBet1Button     = new Widget(Strings.largeBetLabel + " " + Strings.taiLabel + " 1M", 31, this);
        largeBet2Button     = new Widget(Strings.largeBetLabel + " " + Strings.taiLabel + " 2M", 32, this);
        largeBet3Button     = new Widget(Strings.largeBetLabel + " " + Strings.taiLabel + " 3M", 33, this);
        largeBet4Button     = new Widget(Strings.largeBetLabel + " " + Strings.taiLabel + " 4M", 34, this);
        largeBet5Button     = new Widget(Strings.largeBetLabel + " " + Strings.taiLabel + " 5M", 35, this);
        largePayAltButton   = new Widget(Strings.largeBetLabel + " " + Strings.xiuLabel, 22, this);
        altBet1Button       = new Widget(Strings.largeBetLabel + " " + Strings.xiuLabel + " 1M", 41, this);
        altBet2Button       = new Widget(Strings.largeBetLabel + " " + Strings.xiuLabel + " 2M", 42, this);
        altBet3Button       = new Widget(Strings.largeBetLabel + " " + Strings.xiuLabel + " 3M", 43, this);
        altBet4Button       = new Widget(Strings.largeBetLabel + " " + Strings.xiuLabel + " 4M", 44, this);
        altBet5Button       = new Widget(Strings.largeBetLabel + " " + Strings.xiuLabel + " 5M", 45, this);

        lastCountdownTick = System.currentTimeMillis();
        lastPollTick = System.currentTimeMillis();

        // Random initial dice faces
        diceFace0 = RandomUtil.nextInt(6);
        diceFace1 = RandomUtil.nextInt(6);
        diceFace2 = RandomUtil.nextInt(6);
        selectionIndex = -1;
        this.state = 0;
    }

    // -------------------------------------------------------------------------
    //  Rendering
    // -------------------------------------------------------------------------

    public final void paint(Graphics g) {
        if (this.parentScreen != null) {
            this.parentScreen.paint(g);
        }
        MainGameCanvas.resetClip(g);

        // ---- Background popup ----
        CombatPanel.drawMainMenu(g, ScreenSize.width - 78, 4 + GameScreen.hudOffset, false);
        this.drawPanel(g, originX, originY, width, height, 0);

        // ---- Title bar ----
        g.setColor(-2573687);
        g.fillRoundRect(originX + width / 2 - 60, originY + 10, 120, 16, 4, 4);
        PacketHandlerBase.drawStyledText(g, this.title,
            originX + width / 2, originY + 12, 2, 6, 5);

        // ---- Countdown timer ----
        PacketHandlerBase.drawStyledText(g, "" + countdown,
            ScreenSize.centerX, originY + 35, 2, 1, 7);

        // ---- Left side: sprite and pool ----
        int smallDieX = originX + width / 4 - 15;
        int smallDieY = originY + 60;
        diceImageTai.drawFrame(0, smallDieX, smallDieY, 0, 3, g);
        PacketHandlerBase.drawBox(g, smallDieX - 30, smallDieY + 40, 60, 15, (byte) 1, 4);
        // Amounts below one million use the plain format. Larger amounts use the compact format.
        String smallPoolStr = taiPool < 1_000_000
            ? PacketHandlerBase.formatNumber(taiPool)
            : PacketHandlerBase.formatLargeNumber(taiPool);
        Fonts.amount.drawString(g, smallPoolStr, smallDieX, smallDieY + 40 + 2, 2);

        // ---- Right side: sprite and pool ----
        int largeDieX = originX + width / 4 * 3 + 15;
        int largeDieY = originY + 60;
        diceImageTai.drawFrame(2, largeDieX, largeDieY, 0, 3, g);
        PacketHandlerBase.drawBox(g, largeDieX - 30, largeDieY + 40, 60, 15, (byte) 1, 4);
        String largePoolStr = xiuPool < 1_000_000
            ? PacketHandlerBase.formatNumber(xiuPool)
            : PacketHandlerBase.formatLargeNumber(xiuPool);
        Fonts.amount.drawString(g, largePoolStr, largeDieX, largeDieY + 40 + 2, 2);

        // ---- Stats line 1: Bank ----
        int statsX = ScreenSize.centerX + 2;
        int statsY = originY + 150;
        Fonts.label.drawString(g, Strings.bankLabel, statsX, statsY, 1);
        Fonts.value.drawString(g, PacketHandlerBase.formatNumber(bankPool),
            statsX + 2, statsY, 0);

        // ---- Stats line 2: side ----
        Fonts.label.drawString(g, Strings.sideLabel, statsX, statsY + 15, 1);
        // The -1 case must stay first: every other non-zero value falls through to the left side's
        // label.
        if (winningSide == -1) {
            Fonts.value.drawString(g, "...", statsX + 2, statsY + 15, 0);
        } else if (winningSide == 0) {
            Fonts.value.drawString(g, Strings.xiuLabel, statsX + 2, statsY + 15, 0);
        } else {
            Fonts.value.drawString(g, Strings.taiLabel, statsX + 2, statsY + 15, 0);
        }

        // ---- Center: dice ----
        // The received dice are shown in state 4, the current random faces otherwise.
        int diceCenterX = ScreenSize.centerX;
        int diceCenterY = originY + 100;

        // In state 4, the received dice values are shown. In every other state, the random faces
        // set by rollDice are shown instead.
        if (this.state == 4) {
            // Received dice
            diceImageXiu.drawFrame(diceOne - 1, diceCenterX - 18, diceCenterY - 5, 0, 3, g);
            diceImageXiu.drawFrame(diceTwo - 1, diceCenterX + 20, diceCenterY + 5, 0, 3, g);
            diceImageXiu.drawFrame(diceThree - 1, diceCenterX - 5, diceCenterY + 20, 0, 3, g);

            // Highlight the result side
            if (selectedSide != -1) {
                int selectorY = originY + 60;
                if (selectedSide == 1) {
                    // Frames 1 and 3 are the highlighted variants of the left and right sprites,
                    // which are frames 0 and 2.
                    diceImageTai.drawFrame(1, smallDieX, selectorY, 0, 3, g);
                } else if (selectedSide == 0) {
                    diceImageTai.drawFrame(3, largeDieX, selectorY, 0, 3, g);
                }
            }
        } else if (this.state != 4) {
            // Current random dice faces
            diceImageXiu.drawFrame(diceFace0, diceCenterX - 18, diceCenterY - 5, 0, 3, g);
            diceImageXiu.drawFrame(diceFace1, diceCenterX + 20, diceCenterY + 5, 0, 3, g);
            diceImageXiu.drawFrame(diceFace2, diceCenterX - 5, diceCenterY + 20, 0, 3, g);

            // Highlight the side being cycled
            if (selectionIndex != -1) {
                int selectorY = originY + 60;
                if (selectionIndex == 1) {
                    diceImageTai.drawFrame(1, smallDieX, selectorY, 0, 3, g);
                } else if (selectionIndex == 0) {
                    diceImageTai.drawFrame(3, largeDieX, selectorY, 0, 3, g);
                }
            }
        }

        // ---- Buttons ----
        for (int i = 0; i < this.buttonList.size(); i++) {
            Widget btn = (Widget) this.buttonList.elementAt(i);
            btn.draw(g, btn.posX, btn.posY);
        }

        this.drawEffects(g, 0);
    }

    // -------------------------------------------------------------------------
    //  Touch / Button Handlers
    // -------------------------------------------------------------------------

    public final void onButtonClick(int id, int extra) {
        switch (id) {
            case -1:
                if (this.parentScreen != null) {
                    this.parentScreen.openFrom(this.parentScreen.parentScreen);
                } else {
                    MainGameCanvas.playerData.show();
                }
                break;

            case 1: {
                // Small bet category → show sub-menu
                ObjectList sub = new ObjectList();
                sub.addElement(smallPayButton);
                sub.addElement(smallPayAltButton);
                MainGameCanvas.secondaryTouchBuffer.showMenu(sub, 2, Strings.smallBetLabel);
            } break;

            case 2: {
                // Large bet category → show sub-menu
                ObjectList sub = new ObjectList();
                sub.addElement(largePayButton);
                sub.addElement(largePayAltButton);
                MainGameCanvas.secondaryTouchBuffer.showMenu(sub, 2, Strings.largeBetLabel);
            } break;

            case 11:
                // Ask for a custom amount
                this.amountInput = MainGameCanvas.openInputDialog(Strings.amountPrompt, smallCustomButton, true, Strings.smallBetLabel + " " + Strings.taiLabel);
                MainGameCanvas.overlayDialog = this.amountInput;
                break;

            case 12:
                // Ask for a custom amount
                this.amountInput = MainGameCanvas.openInputDialog(Strings.amountPrompt, smallSideAltButton, true, Strings.smallBetLabel + " " + Strings.xiuLabel);
                MainGameCanvas.overlayDialog = this.amountInput;
                break;

            case 21: {
                // Preset amount list
                ObjectList sub = new ObjectList();
                sub.addElement(largeBet1Button);
                sub.addElement(largeBet2Button);
                sub.addElement(largeBet3Button);
                sub.addElement(largeBet4Button);
                sub.addElement(largeBet5Button);
                MainGameCanvas.secondaryTouchBuffer.showMenu(sub, 2, Strings.largeBetLabel + " " + Strings.taiLabel);
            } break;

            case 22: {
                // Preset amount list
                ObjectList sub = new ObjectList();
                sub.addElement(altBet1Button);
                sub.addElement(altBet2Button);
                sub.addElement(altBet3Button);
                sub.addElement(altBet4Button);
                sub.addElement(altBet5Button);
                MainGameCanvas.secondaryTouchBuffer.showMenu(sub, 2, Strings.largeBetLabel + " " + Strings.xiuLabel);
            } break;

            // Preset amounts
            case 31: NetworkSender.getInstance().sendBet((byte)0, (byte)1, 1_000_000, (byte)1, (byte)1); break;
            case 32: NetworkSender.getInstance().sendBet((byte)0, (byte)1, 2_000_000, (byte)1, (byte)1); break;
            case 33: NetworkSender.getInstance().sendBet((byte)0, (byte)1, 3_000_000, (byte)1, (byte)1); break;
            case 34: NetworkSender.getInstance().sendBet((byte)0, (byte)1, 4_000_000, (byte)1, (byte)1); break;
            case 35: NetworkSender.getInstance().sendBet((byte)0, (byte)1, 5_000_000, (byte)1, (byte)1); break;

            case 41: NetworkSender.getInstance().sendBet((byte)0, (byte)1, 1_000_000, (byte)0, (byte)1); break;
            case 42: NetworkSender.getInstance().sendBet((byte)0, (byte)1, 2_000_000, (byte)0, (byte)1); break;
            case 43: NetworkSender.getInstance().sendBet((byte)0, (byte)1, 3_000_000, (byte)0, (byte)1); break;
            case 44: NetworkSender.getInstance().sendBet((byte)0, (byte)1, 4_000_000, (byte)0, (byte)1); break;
            case 45: NetworkSender.getInstance().sendBet((byte)0, (byte)1, 5_000_000, (byte)0, (byte)1); break;

            // Custom amount: a positive multiple of 1000, at most 500000
            case 111: {
                int amount = 0;
                try {
                    // A parse failure leaves amount at 0, and a negative value is raised to 0.
                    // Both then fail the check below, so bad input always ends in the
                    // invalid-amount message.
                    amount = Integer.parseInt(this.amountInput.input.getText());
                    if (amount < 0) amount = 0;
                } catch (Exception ignored) { }
                // All scenes are closed before validation, so the input dialog closes whether or
                // not the bet is sent.
                MainGameCanvas.closeAllScenes();
                // Accepted amounts are 1000 to 500000 in steps of 1000. For example, 1500 is
                // rejected for the remainder, and 0 is rejected because 0 / 1000 == 0.
                if (amount / 1000 > 0 && amount % 1000 == 0 && amount <= 500_000) {
                    NetworkSender.getInstance().sendBet((byte)0, (byte)1, amount, (byte)1, (byte)0);
                } else {
                    MainGameCanvas.showMessage(Strings.invalidAmountMessage);
                }
            } break;

            // Custom amount: a positive multiple of 1000, at most 500000
            case 121: {
                int amount = 0;
                try {
                    amount = Integer.parseInt(this.amountInput.input.getText());
                    if (amount < 0) amount = 0;
                } catch (Exception ignored) { }
                MainGameCanvas.closeAllScenes();
                if (amount / 1000 > 0 && amount % 1000 == 0 && amount <= 500_000) {
                    NetworkSender.getInstance().sendBet((byte)0, (byte)1, amount, (byte)0, (byte)0);
                } else {
                    MainGameCanvas.showMessage(Strings.invalidAmountMessage);
                }
            } break;

            default:
                break;
        }
    }

    // -------------------------------------------------------------------------
    //  Per-frame logic
    // -------------------------------------------------------------------------

    public final void tick() {
        super.tick();

        // Decrement countdown each second
        if (MainGameCanvas.lastTapMillis - lastCountdownTick >= 1000L && countdown > 0) {
            lastCountdownTick = MainGameCanvas.lastTapMillis;
            countdown--;
            // When countdown just reached 0, send a request 3s later
            if (countdown == 0) {
                resultPending = true;
            }
        }

        // 3s after the countdown reached 0
        if (resultPending && MainGameCanvas.lastTapMillis - lastCountdownTick >= 3000L) {
            // resultPending is cleared right away, so this request is sent only once per
            // countdown.
            NetworkSender.getInstance().requestGameState((byte)0, (byte)2);
            resultPending = false;
        }

        // Poll the server every 5 seconds
        if (MainGameCanvas.lastTapMillis - lastPollTick >= 5000L) {
            lastPollTick = MainGameCanvas.lastTapMillis;
            NetworkSender.getInstance().requestGameState((byte)0, (byte)3);
        }
    }

    public final void handleTouch() {
        // Update hover for visible buttons
        if (this.buttonList != null) {
            for (int i = 0; i < this.buttonList.size(); i++) {
                Widget btn = (Widget) this.buttonList.elementAt(i);
                btn.updateHover();
            }
        }
        super.handleTouch();
    }

    // -------------------------------------------------------------------------
    //  Dice animation
    // -------------------------------------------------------------------------

    /**
     * One frame of the rolling animation: switches the highlighted side and
     * picks three random dice faces.
     */
    private void rollDice() {
        // The highlight alternates between 1 and 0. When starting from -1, the first step lands on
        // 0.
        selectionIndex++;
        if (selectionIndex > 1) selectionIndex = 0;
        diceFace0 = RandomUtil.nextInt(6);
        diceFace1 = RandomUtil.nextInt(6);
        diceFace2 = RandomUtil.nextInt(6);
    }

    // -------------------------------------------------------------------------
    //  State transitions (timer-driven)
    // -------------------------------------------------------------------------

    /**
     * Per-frame state machine:
     * <ul>
     *   <li><b>State 0</b> — idle.</li>
     *   <li><b>State 1</b> — rolling for 100 frames, rolling more often over time.</li>
     *   <li><b>State 3</b> — rolling less often; after 50 frames it stops once the
     *       highlighted side matches the result side.</li>
     *   <li><b>State 4</b> — received dice shown: spawns effects on frame 1,
     *       returns to 0 at frame 200.</li>
     * </ul>
     */
    public final void tickState() {
        timer++;

        // State 1 starts slow and speeds up: a roll every 6 frames until frame 12, every 4 until
        // frame 20, then every 3. After 100 frames, the screen moves to state 3 with the timer
        // reset.
        if (this.state == 1) {
            if (timer >= 0) {
                if (timer < 12) {
                    if (timer % 6 == 0) rollDice();
                } else if (timer < 20) {
                    if (timer % 4 == 0) rollDice();
                } else {
                    if (timer % 3 == 0) rollDice();
                }
            }
            if (timer >= 100) {
                this.state = 3;
                this.timer = 0;
            }
        } else if (this.state == 3) {
            // State 3 slows down again: a roll every 4 frames until frame 20, then every 6.
            // Because the highlight only changes on a roll, the match check below succeeds on a
            // roll frame once frame 50 is passed.
            if (timer >= 0) {
                if (timer < 20) {
                    if (timer % 4 == 0) rollDice();
                } else {
                    if (timer % 6 == 0) rollDice();
                }
            }
            // If selectedSide is neither 0 nor 1, the highlight can never match, and the screen
            // stays in state 3.
            if (timer > 50 && selectionIndex == selectedSide) {
                this.state = 4;
                this.timer = 0;
            }
        } else if (this.state == 4) {
            // After 200 frames of showing the result, the screen goes back to idle, clears the
            // highlight and requests fresh state.
            if (timer == 200) {
                this.state = 0;
                this.timer = 0;
                selectionIndex = -1;
                NetworkSender.getInstance().requestGameState((byte)0, (byte)0);
            }
            // Effects spawn once, on frame 1 of state 4, and only when a shown side is known.
            // Effects 177/76 are used when the result side equals winningSide, and 177 with
            // direction 1 plus 77 otherwise.
            if (timer == 1 && winningSide != -1) {
                if (selectedSide == winningSide) {
                    spawnEffect((short)177, 0,
                                originX + width / 2, originY + height / 2 + 10,
                                originX + width / 2, originY + height / 2 + 10);
                    spawnEffect((short)76, 0,
                                originX + width / 2, originY + height / 2 + 10,
                                originX + width / 2, originY + height / 2 + 10);
                } else if (selectedSide != winningSide) {
                    spawnEffect((short)177, 1,
                                originX + width / 2, originY + height / 2 + 10,
                                originX + width / 2, originY + height / 2 + 10);
                    spawnEffect((short)77, 0,
                                originX + width / 2, originY + height / 2 + 10,
                                originX + width / 2, originY + height / 2 + 10);
                }
            }
        }
    }

    // -------------------------------------------------------------------------
    //  Result feed
    // -------------------------------------------------------------------------

    /**
     * Sets the dice result.
     *
     * @param side        result side
     * @param dice1       first die value (1-6)
     * @param dice2       second die value (1-6)
     * @param dice3       third die value (1-6)
     * @param startRolling if true, starts the rolling animation
     */
    public final void setResult(byte side, byte dice1, byte dice2, byte dice3,
                                boolean startRolling) {
        // setResult may be called without starting a roll. In that case only the stored values
        // change, and the current state continues.
        this.selectedSide = side;
        this.diceOne   = dice1;
        this.diceTwo   = dice2;
        this.diceThree = dice3;

        if (startRolling) {
            this.state  = 1;
            this.timer   = 0;
        }

        // Set final die faces (0-based for diceImageXiu)
        this.diceFace0 = dice1 - 1;
        this.diceFace1 = dice2 - 1;
        this.diceFace2 = dice3 - 1;
    }

    /**
     * Sets the pool amounts, the bank and the shown side.
     */
    public final void setPools(int newTaiPool, int newXiuPool, int newBankPool, byte winner) {
        this.taiPool    = newTaiPool;
        this.xiuPool    = newXiuPool;
        this.bankPool   = newBankPool;
        this.winningSide = winner;
    }

    /**
     * Sets individual pool amounts only.
     */
    public final void setPoolAmounts(int newTaiPool, int newXiuPool) {
        this.taiPool = newTaiPool;
        this.xiuPool = newXiuPool;
    }

    // -------------------------------------------------------------------------
    //  Util
    // -------------------------------------------------------------------------

    /**
     * Spawns a visual effect at a screen position.
     */
    private void spawnEffect(short effectId, int direction, int originX, int originY,
                             int cursorX, int cursorY) {
        // Effects are added to effectList with the same start and end point, so they play in place
        // at the popup center.
        BossAI eff = new BossAI(effectId, (byte) direction,
                                 originX, originY, cursorX, cursorY,
                                 (byte) 0, null);
        this.effectList.addElement(eff);
    }

    public static void cinitclone() {
    }

    public static void clears() {
        instance = null;
    }

    static {
        Static.regClass(20);
        cinitclone();
    }
}
