/*
 * Shows a two-sided dice betting panel with the totals staked on the left and right sides, the
 * shared pool, a countdown, three dice and the last result, and sends bets through Network2. Bets
 * go through nested menus. The banker button leads to a typed-amount dialog for each side, and the
 * player button leads to a list of five fixed amounts for each side. The chosen item's id comes
 * back through onButton, which sends the bet. update() runs the countdown and periodic round
 * requests on wall-clock time, while startRound() and updateRound() drive a tick-counted dice
 * animation through phases 0, 1, 3 and 4.
 */
package game3;

public final class DiceBettingScreen extends BagScreen {

    // UI Strings
    private String title = "";

    // UI Components
    private int originX, originY;
    /**
     * The panel is set to 260 by 215 in the constructor, and originX/originY are derived from
     * these so the panel is centred on Screen2's centre.
     */
    private int panelWidth, panelHeight;

    /**
     * Each MenuItem carries the id that onButton switches on: -1 is close, and 1 and 2 open the
     * banker and player side choices.
     */
    private MenuItem closeButton, bankerBet, playerBet;
    /**
     * Ids 11 and 12 open the typed-amount dialog for the left and right side.
     */
    private MenuItem bankerMenuA, bankerMenuB;
    /**
     * Ids 111 and 121 are handed to the dialog as its item, and onButton reads the typed text when
     * they fire.
     */
    private MenuItem bankerAmountA, bankerAmountB;
    private MenuItem playerMenuA, playerMenuB;
    /**
     * Ids 31 to 35 send fixed left-side player bets of 1,000,000 to 5,000,000.
     */
    private MenuItem playerAmount1, playerAmount2, playerAmount3, playerAmount4, playerAmount5;
    /**
     * Ids 41 to 45 send the same fixed amounts for the right side.
     */
    private MenuItem playerFixed1, playerFixed2, playerFixed3, playerFixed4, playerFixed5;

    // Resources
    private TileSheet coinImages, diceImages;

    // Game State
    private int bankerTotal = 1600000;
    private int playerTotal = 160000;
    private int poolTotal = 600000;
    private short timeLeft = 60;
    /**
     * A value of -1 means no result yet and paints "..."; 0 paints the right-side label and any
     * other value the left-side label. In phase 4 it is compared with winningSide to choose which
     * effects play.
     */
    private byte resultState = -1;

    // Animation State
    private byte winningSide = 1; // Result
    /**
     * These are faces 1 to 6 reported by startRound; phase 4 paints each one as frame face - 1.
     */
    private byte finalFace1 = 1, finalFace2 = 2, finalFace3 = 3;

    // Input
    private MessageDialog inputDialog;

    /**
     * lastTickTime marks the last countdown step, and it also starts the 3 s wait for the timeout
     * request once the countdown hits zero; lastSyncTime paces the 5 s sync request.
     */
    private long lastTickTime, lastSyncTime;
    /**
     * This is set when timeLeft reaches 0 and cleared once the timeout request is sent, so that
     * request goes out once per countdown.
     */
    private boolean timedOut = false;

    /**
     * Side highlighted while rolling: -1 means none, and rollDice then cycles 0, 1, 0, and so on.
     * Phase 3 ends only when this equals winningSide.
     */
    private int lastResult = -1;
    /**
     * These are frame indices painted in every phase except 4.
     */
    private int dice1Face = 0, dice2Face = 1, dice3Face = 2;

    static {
        Static.regClass(20);
        cinitclone();
    }

    /**
     * Stores the given totals, result state and countdown seconds, then lays out the panel and
     * builds every menu item. The phase starts at 0, so no dice animation runs until startRound is
     * called with reset.
     */
    public DiceBettingScreen(String titleText, int bBank, int pBank, int poolBet, byte resState, short timer) {
        this.title = titleText;
        this.bankerTotal = bBank;
        this.playerTotal = pBank;
        this.poolTotal = poolBet;
        this.resultState = resState;
        this.timeLeft = timer;

        this.panelWidth = 260;
        this.panelHeight = 215;

        // For example, a centerX of 160 gives originX 160 - 130 = 30.
        this.originX = Screen2.centerX - (this.panelWidth / 2);
        this.originY = Screen2.centerY - (this.panelHeight / 2);

        // Buttons
        this.closeButton = new MenuItem(Texts.close, -1, this);
        this.bankerBet = new MenuItem(Texts.betBanker, 1, this);
        this.playerBet = new MenuItem(Texts.betPlayer, 2, this);

        // The bet buttons sit at one quarter and three quarters of the panel width, 190 px below
        // its top.
        this.bankerBet.setLabelAt(this.originX + (this.panelWidth / 4), this.originY + 190, null, Texts.betBanker);
        this.playerBet.setLabelAt(this.originX + (this.panelWidth / 4) * 3, this.originY + 190, null, Texts.betPlayer);

        // These three are the items paint renders and handleTouch updates; the sub-menu items
        // appear only in popups.
        this.buttons = new ElementList();
        this.buttons.add(bankerBet);
        this.buttons.add(playerBet);
        this.buttons.add(closeButton);

        // On pointer devices the close item is placed at the right end of the title bar; otherwise
        // it becomes keyCloseButton for key input.
        if (GameScreen.hasPointerEvents) {
            this.closeButton.setLabelAt(this.originX + (this.panelWidth / 2) + 60, this.originY + 10 + 8, BattlePanel.panelBuffer, "");
        } else {
            this.keyCloseButton = this.closeButton;
        }

        // Resources
        this.coinImages = new TileSheet(Sprite.loadFromResource("/interface/taixiu.png"), 4); 
        // Coin sheet frames 0 and 2 are drawn as the two side icons and frames 1 and 3 as their
        // highlights; the dice sheet has one frame per face.
        this.diceImages = new TileSheet(Sprite.loadFromResource("/interface/xucxac.png"), 6); 

        // Sub-menus
        this.bankerMenuA = new MenuItem(new StringBuffer().append(Texts.betBanker).append(" ").append(Texts.sideLeft).toString(), 11, this);
        this.bankerMenuB = new MenuItem(new StringBuffer().append(Texts.betBanker).append(" ").append(Texts.sideRight).toString(), 12, this);
        // The amount items reuse the banker label; what matters is their ids 111 and 121, which
        // make onButton read the dialog text.
        this.bankerAmountA = new MenuItem(Texts.betBanker, 111, this);
        this.bankerAmountB = new MenuItem(Texts.betBanker, 121, this);

        this.playerMenuA = new MenuItem(new StringBuffer().append(Texts.betPlayer).append(" ").append(Texts.sideLeft).toString(), 21, this);
        // The labels end in 1M to 5M to match the amounts sent in cases 31 to 35.
        this.playerAmount1 = new MenuItem(new StringBuffer().append(Texts.betPlayer).append(" ").append(Texts.sideLeft).append(" 1M").toString(), 31, this);
        this.playerAmount2 = new MenuItem(new StringBuffer().append(Texts.betPlayer).append(" ").append(Texts.sideLeft).append(" 2M").toString(), 32, this);
        this.playerAmount3 = new MenuItem(new StringBuffer().append(Texts.betPlayer).append(" ").append(Texts.sideLeft).append(" 3M").toString(), 33, this);
        this.playerAmount4 = new MenuItem(new StringBuffer().append(Texts.betPlayer).append(" ").append(Texts.sideLeft).append(" 4M").toString(), 34, this);
        this.playerAmount5 = new MenuItem(new StringBuffer().append(Texts.betPlayer).append(" ").append(Texts.sideLeft).append(" 5M").toString(), 35, this);

        this.playerMenuB = new MenuItem(new StringBuffer().append(Texts.betPlayer).append(" ").append(Texts.sideRight).toString(), 22, this);
        this.playerFixed1 = new MenuItem(new StringBuffer().append(Texts.betPlayer).append(" ").append(Texts.sideRight).append(" 1M").toString(), 41, this);
        this.playerFixed2 = new MenuItem(new StringBuffer().append(Texts.betPlayer).append(" ").append(Texts.sideRight).append(" 2M").toString(), 42, this);
        this.playerFixed3 = new MenuItem(new StringBuffer().append(Texts.betPlayer).append(" ").append(Texts.sideRight).append(" 3M").toString(), 43, this);
        this.playerFixed4 = new MenuItem(new StringBuffer().append(Texts.betPlayer).append(" ").append(Texts.sideRight).append(" 4M").toString(), 44, this);
        this.playerFixed5 = new MenuItem(new StringBuffer().append(Texts.betPlayer).append(" ").append(Texts.sideRight).append(" 5M").toString(), 45, this);

        // Both timers start now, so the first countdown step and the first sync request come a
        // full 1 s and 5 s after opening.
        this.lastTickTime = System.currentTimeMillis();
        this.lastSyncTime = System.currentTimeMillis();

        // Random faces show until a round supplies real ones, and lastResult -1 leaves both sides
        // unhighlighted.
        this.dice1Face = MathUtil.roll(6);
        this.dice2Face = MathUtil.roll(6);
        this.dice3Face = MathUtil.roll(6);
        this.lastResult = -1;

        // Phase 0 is idle: updateRound only counts ticks, and paint shows the current dice faces.
        this.phase = 0;
    }

    @Override
    public final void paint(GameGraphics g) {
        // The parent is painted first so that this panel overlays it.
        if (this.parent != null) {
            this.parent.paint(g);
        }

        GameScreen.setupClip(g);
        BattlePanel.drawMenu(g, Screen2.screenWidth - 78, 4 + GameScreen2.topInset, false);
        this.drawPanel(g, this.originX, this.originY, this.panelWidth, this.panelHeight, 0);

        // Title Bar
        g.setColor(-2573687);
        // The title bar is a 120 by 16 rounded strip centred on the panel, with the title text
        // drawn 2 px below its top.
        g.fillRoundRect(this.originX + (this.panelWidth / 2) - 60, this.originY + 10, 120, 16, 4, 4);
        PacketHandlerBase.drawTextAligned(g, this.title, this.originX + (this.panelWidth / 2), this.originY + 12, 2, 6, 5);

        // Timer
        PacketHandlerBase.drawTextAligned(g, new StringBuffer().append(this.timeLeft).toString(), Screen2.centerX, this.originY + 35, 2, 1, 7);

        // Left side
        int farmerX = (this.originX + (this.panelWidth / 4)) - 15;
        // The left icon sits 15 px left of the quarter mark and the right icon 15 px right of the
        // three-quarter mark, both 60 px below the panel top; each amount box is 60 px wide and
        // centred under its icon.
        int bankerY = this.originY + 60;
        this.coinImages.drawFrame(0, farmerX, bankerY, 0, 3, g);
        PacketHandlerBase.drawFramedBox(g, farmerX - 30, bankerY + 40, 60, 15, (byte)1, 4);
        
        String betStr;
        // Totals under 1,000,000 use formatCompact and larger ones use formatLarge; for example,
        // the default 1600000 uses formatLarge.
        if (this.bankerTotal < 1000000) betStr = PacketHandlerBase.formatCompact(this.bankerTotal);
        else betStr = PacketHandlerBase.formatLarge(this.bankerTotal);
        
        FontSet.value.drawString(g, betStr, farmerX, bankerY + 40 + 2, 2);

        // Right side
        int elephantX = (this.originX + (this.panelWidth / 4) * 3) + 15;
        this.coinImages.drawFrame(2, elephantX, bankerY, 0, 3, g);
        PacketHandlerBase.drawFramedBox(g, elephantX - 30, bankerY + 40, 60, 15, (byte)1, 4);
        
        if (this.playerTotal < 1000000) betStr = PacketHandlerBase.formatCompact(this.playerTotal);
        else betStr = PacketHandlerBase.formatLarge(this.playerTotal);
        
        FontSet.value.drawString(g, betStr, elephantX, bankerY + 40 + 2, 2);

        // Pool Info / Result Display
        int infoX = Screen2.centerX + 2;
        int infoY = this.originY + 150;
        FontSet.caption.drawString(g, Texts.poolLabel, infoX, infoY, 1);
        FontSet.label.drawString(g, PacketHandlerBase.formatCompact(this.poolTotal), infoX + 2, infoY, 0);

        FontSet.caption.drawString(g, Texts.resultLabel, infoX, infoY + 15, 1); // Result label
        if (this.resultState == -1) {
            FontSet.label.drawString(g, "...", infoX + 2, infoY + 15, 0);
        } else if (this.resultState == 0) {
            FontSet.label.drawString(g, Texts.sideRight, infoX + 2, infoY + 15, 0);
        } else {
             FontSet.label.drawString(g, Texts.sideLeft, infoX + 2, infoY + 15, 0);
        }

        // Dice
        int diceX = Screen2.centerX;
        // Phase 4 shows the reported faces, mapping 1 to 6 onto frames 0 to 5, with the
        // winningSide highlight. Every other phase shows the rolling faces with the lastResult
        // highlight.
        if (this.phase == 4) {
            // Show Result Dice
            int ry = this.originY + 100;
            this.diceImages.drawFrame(this.finalFace1 - 1, diceX - 18, ry - 5, 0, 3, g);
            this.diceImages.drawFrame(this.finalFace2 - 1, diceX + 20, ry + 5, 0, 3, g);
            this.diceImages.drawFrame(this.finalFace3 - 1, diceX - 5, ry + 20, 0, 3, g);
            
            // Highlight the winning side
            if (this.winningSide != -1) {
                int cy = this.originY + 60;
                // Side 1 overlays frame 1 on the left icon, and side 0 overlays frame 3 on the
                // right icon; any other value draws no highlight.
                if (this.winningSide == 1) this.coinImages.drawFrame(1, farmerX, cy, 0, 3, g);
                else if (this.winningSide == 0) this.coinImages.drawFrame(3, elephantX, cy, 0, 3, g);
            }

        } else if (this.phase != 4) {
             int ry = this.originY + 100;
            this.diceImages.drawFrame(this.dice1Face, diceX - 18, ry - 5, 0, 3, g);
            this.diceImages.drawFrame(this.dice2Face, diceX + 20, ry + 5, 0, 3, g);
            this.diceImages.drawFrame(this.dice3Face, diceX - 5, ry + 20, 0, 3, g);
            
             // Highlight the side shown while rolling
             if (this.lastResult != -1) {
                 int cy = this.originY + 60;
                 if (this.lastResult == 1) this.coinImages.drawFrame(1, farmerX, cy, 0, 3, g);
                 else if (this.lastResult == 0) this.coinImages.drawFrame(3, elephantX, cy, 0, 3, g);
             }
        }

        // Buttons
        for (int i = 0; i < this.buttons.size(); i++) {
            MenuItem mi = (MenuItem)this.buttons.get(i);
            mi.render(g, mi.anchorX, mi.anchorY);
        }

        // Effects are drawn last so they sit above the panel and buttons.
        this.paintEffects(g, 0);
    }

    @Override
    public final void onButton(int id, int tag) {
        // The menu ids form a tree. Ids 1 and 2 open the side choices 11/12 or 21/22, which open
        // either a dialog or a fixed-amount list, and those in turn call back here with 111/121 or
        // 31 to 45.
        switch (id) {
            case -1: // Close
                if (this.parent != null) {
                    // Returns to the parent screen, or to the player data screen when this screen
                    // has no parent.
                    this.parent.openFrom(this.parent.parent);
                } else {
                    GameScreen.playerData.open();
                }
                break;
            case 1: // Banker bet menu
                {
                    ElementList opts = new ElementList();
                    opts.add(bankerMenuA);
                    opts.add(bankerMenuB);
                    GameScreen.secondaryPopup.openOptions(opts, 2, Texts.betBanker);
                }
                break;
            case 2: // Player bet menu
                {
                    ElementList opts = new ElementList();
                    opts.add(playerMenuA);
                    opts.add(playerMenuB);
                    GameScreen.secondaryPopup.openOptions(opts, 2, Texts.betPlayer);
                }
                break;
             case 11: // Banker amount input, left side
                // The dialog is kept in inputDialog because case 111 reads its text field when
                // bankerAmountA fires, so case 11 must run first.
                this.inputDialog = GameScreen.createMessageBox(Texts.enterBetAmount, this.bankerAmountA, true, new StringBuffer().append(Texts.betBanker).append(" ").append(Texts.sideLeft).toString());
                GameScreen.secondaryOverlay = this.inputDialog;
                break;
            case 12: // Banker amount input, right side
                this.inputDialog = GameScreen.createMessageBox(Texts.enterBetAmount, this.bankerAmountB, true, new StringBuffer().append(Texts.betBanker).append(" ").append(Texts.sideRight).toString());
                GameScreen.secondaryOverlay = this.inputDialog;
                break;
            
             case 21: // Player amounts, left side
                {
                    ElementList opts = new ElementList();
                    opts.add(playerAmount1);
                    opts.add(playerAmount2);
                    opts.add(playerAmount3);
                    opts.add(playerAmount4);
                    opts.add(playerAmount5);
                    GameScreen.secondaryPopup.openOptions(opts, 2, new StringBuffer().append(Texts.betPlayer).append(" ").append(Texts.sideLeft).toString());
                }
                break;
             case 22: // Player amounts, right side
                {
                    ElementList opts = new ElementList();
                    opts.add(playerFixed1);
                    opts.add(playerFixed2);
                    opts.add(playerFixed3);
                    opts.add(playerFixed4);
                    opts.add(playerFixed5);
                    GameScreen.secondaryPopup.openOptions(opts, 2, new StringBuffer().append(Texts.betPlayer).append(" ").append(Texts.sideRight).toString());
                }
                break;

             // Player Fixed Amounts
            case 31: Network2.getInstance().sendBet((byte)0, (byte)1, 1000000, (byte)1, (byte)1); break;
            case 32: Network2.getInstance().sendBet((byte)0, (byte)1, 2000000, (byte)1, (byte)1); break;
            case 33: Network2.getInstance().sendBet((byte)0, (byte)1, 3000000, (byte)1, (byte)1); break;
            case 34: Network2.getInstance().sendBet((byte)0, (byte)1, 4000000, (byte)1, (byte)1); break;
            case 35: Network2.getInstance().sendBet((byte)0, (byte)1, 5000000, (byte)1, (byte)1); break;
            case 41: Network2.getInstance().sendBet((byte)0, (byte)1, 1000000, (byte)0, (byte)1); break;
            case 42: Network2.getInstance().sendBet((byte)0, (byte)1, 2000000, (byte)0, (byte)1); break;
            case 43: Network2.getInstance().sendBet((byte)0, (byte)1, 3000000, (byte)0, (byte)1); break;
            case 44: Network2.getInstance().sendBet((byte)0, (byte)1, 4000000, (byte)0, (byte)1); break;
            case 45: Network2.getInstance().sendBet((byte)0, (byte)1, 5000000, (byte)0, (byte)1); break;

            // Custom Inputs
            case 111: // Banker Custom Input, left side
                {
                    // Text that cannot be parsed, and any negative number, becomes 0, which fails
                    // the check below and shows the invalid-amount message.
                    int bet = 0;
                    try {
                        bet = Integer.parseInt(this.inputDialog.textField.getText());
                        if (bet < 0) bet = 0;
                    } catch (Exception e) {
                        bet = 0;
                    }
                    // All screens are closed before validation, so the popup and dialog go away
                    // whether or not the bet is sent.
                    GameScreen.closeAllScreens();
                    
                    // Accepts whole thousands from 1,000 to 500,000. For example, 25000 passes,
                    // 2500 fails the modulus, 0 fails bet / 1000 > 0, and 600000 fails the cap.
                    if (bet / 1000 > 0 && bet % 1000 == 0 && bet <= 500000) {
                        Network2.getInstance().sendBet((byte)0, (byte)1, bet, (byte)1, (byte)0);
                    } else {
                        GameScreen.showMessage(Texts.invalidBetAmount);
                    }
                }
                break;
            case 121: // Banker Custom Input, right side
                {
                    int bet = 0;
                    try {
                        bet = Integer.parseInt(this.inputDialog.textField.getText());
                        if (bet < 0) bet = 0;
                    } catch (Exception e) {
                        bet = 0;
                    }
                     GameScreen.closeAllScreens();

                    // Uses the same rule as case 111, but sends the bet for the right side.
                    if (bet / 1000 > 0 && bet % 1000 == 0 && bet <= 500000) {
                        Network2.getInstance().sendBet((byte)0, (byte)1, bet, (byte)0, (byte)0);
                    } else {
                        GameScreen.showMessage(Texts.invalidBetAmount);
                    }
                }
                break;
        }
    }

    // Logic
    @Override
    public final void update() {
        super.update();
        
        // Timer Logic
        if (GameScreen.lastTickMillis - this.lastTickTime >= 1000 && this.timeLeft > 0) {
            this.lastTickTime = GameScreen.lastTickMillis;
            this.timeLeft--;
            if (this.timeLeft == 0) {
                 this.timedOut = true;
            }
        }
        
        // Timeout Logic
        if (this.timedOut && GameScreen.lastTickMillis - this.lastTickTime >= 3000) { // wait 3s
             Network2.getInstance().sendRound((byte)0, (byte)2);
             this.timedOut = false;
        }

        // Sync Loop
        if (GameScreen.lastTickMillis - this.lastSyncTime >= 5000) {
            this.lastSyncTime = GameScreen.lastTickMillis;
            Network2.getInstance().sendRound((byte)0, (byte)3);
        }
    }

    @Override
    public final void handleTouch() {
        // Only the three top-level buttons take input here, and super.handleTouch runs after them.
        if (this.buttons != null) {
            for (int i = 0; i < this.buttons.size(); i++) {
                MenuItem mi = (MenuItem)this.buttons.get(i);
                mi.update();
            }
        }
        super.handleTouch();
    }

    // --- Dice Logic ---
    // Alternates the highlighted side and shows random faces while rolling
    private void rollDice() {
         // Cycles -1 to 0 to 1 to 0, so the first roll of a round highlights the right side.
         this.lastResult++;
        if (this.lastResult > 1) this.lastResult = 0;
        
        this.dice1Face = MathUtil.roll(6);
        this.dice2Face = MathUtil.roll(6);
        this.dice3Face = MathUtil.roll(6);
    }

    /**
     * Advances the dice animation by one tick per call; update() does not call it. phaseTicks is
     * incremented before the checks, so tick 0 is never tested.
     */
    public final void updateRound() {
        this.phaseTicks++; 
        
        if (this.phase == 1) { // Phase 1: Rolling
            if (this.phaseTicks >= 0) {
                 // Phase 1 rolls at tick 6, then every 4 ticks (12, 16), then every 3 ticks (21,
                 // 24 ... 99), so the dice speed up.
                 if (this.phaseTicks < 12) {
                    if (this.phaseTicks % 6 == 0) this.rollDice();
                } else if (this.phaseTicks < 20) {
                     if (this.phaseTicks % 4 == 0) this.rollDice();
                } else {
                     if (this.phaseTicks % 3 == 0) this.rollDice();
                }
            }
           
            // After 100 ticks, rolling switches to phase 3 and counts from 0 again.
            if (this.phaseTicks >= 100) {
                this.phase = 3; 
                this.phaseTicks = 0;
            }
        } else if (this.phase == 3) { // Phase 3: Settling
             if (this.phaseTicks >= 0) {
                 // Phase 3 slows the dice down: a roll every 4 ticks before tick 20, then every 6.
                 if (this.phaseTicks < 20) {
                    if (this.phaseTicks % 4 == 0) this.rollDice();
                } else {
                    if (this.phaseTicks % 6 == 0) this.rollDice();
                }
            }
            // After tick 50 the phase ends on the first tick where the toggling lastResult equals
            // winningSide, so the highlight stops on the winner. The check runs every tick, so it
            // can end on a tick without a roll.
            if (this.phaseTicks > 50 && this.lastResult == this.winningSide) {
                 this.phase = 4; 
                 this.phaseTicks = 0;
            }
        } else if (this.phase == 4) { // Phase 4: Show Result
            // At tick 200 the screen returns to idle, clears the highlight and sends round request
            // 0.
            if (this.phaseTicks == 200) {
                this.phase = 0;
                this.phaseTicks = 0;
                this.lastResult = -1;
                 Network2.getInstance().sendRound((byte)0, (byte)0);
            }

             // Logic for effects
             if (this.phaseTicks == 1 && this.resultState != -1) {
                  if (this.winningSide == this.resultState) {
                       this.sendEffect((short)177, 0, this.originX + this.panelWidth / 2, this.originY + this.panelHeight / 2 + 10, this.originX + this.panelWidth / 2, this.originY + this.panelHeight / 2 + 10);
                       this.sendEffect((short)76, 0, this.originX + this.panelWidth / 2, this.originY + this.panelHeight / 2 + 10, this.originX + this.panelWidth / 2, this.originY + this.panelHeight / 2 + 10);
                  } else if (this.winningSide != this.resultState) {
                       this.sendEffect((short)177, 1, this.originX + this.panelWidth / 2, this.originY + this.panelHeight / 2 + 10, this.originX + this.panelWidth / 2, this.originY + this.panelHeight / 2 + 10);
                       this.sendEffect((short)77, 0, this.originX + this.panelWidth / 2, this.originY + this.panelHeight / 2 + 10, this.originX + this.panelWidth / 2, this.originY + this.panelHeight / 2 + 10);
                  }
             }
        }
    }

    /**
     * Stores the outcome. With reset, the rolling animation restarts from phase 1 at tick 0;
     * without it, the current phase continues. The current faces are also set to the final ones,
     * mapping 1 to 6 onto frames 0 to 5.
     */
    public final void startRound(byte winSide, byte d1, byte d2, byte d3, boolean reset) {
        this.winningSide = winSide;
        this.finalFace1 = d1;
        this.finalFace2 = d2;
        this.finalFace3 = d3;
        
        if (reset) {
             this.phase = 1; // Start rolling
             this.phaseTicks = 0;
        }
        this.dice1Face = d1 - 1; 
        this.dice2Face = d2 - 1; 
        this.dice3Face = d3 - 1; 
    }

    /**
     * Replaces the side totals, pool and result state that paint shows; res also selects the phase
     * 4 effects.
     */
    public final void setPool(int tai, int xiu, int pool, byte res) {
        this.bankerTotal = tai;
        this.playerTotal = xiu;
        this.poolTotal = pool;
        this.resultState = res;
    }
    
    /**
     * Writes min and max into the two side totals, so they show in the side boxes until the next
     * setPool.
     */
    public final void setLimit(int min, int max) {
        this.bankerTotal = min;
        this.playerTotal = max;
    }
    
    /**
     * Adds an AnimationEffect to the animations list, narrowing layer to a byte.
     */
    private void sendEffect(short id, int layer, int x, int y, int x2, int y2) {
        AnimationEffect eff = new AnimationEffect(id, (byte)layer, x, y, x2, y2, (byte)0, null);
        this.animations.add(eff);
    }

    public static void cinitclone() {}
    
    /**
     * Drops the static instance reference.
     */
    public static void clears() {
        instance = null;
    }

    public static DiceBettingScreen instance;
}
