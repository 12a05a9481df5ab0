/*
 * Runs a modal dialog that is drawn over its parent screen and moves through numbered states set
 * from outside. setState picks the message and the one or two buttons for each state, and sets the
 * slide direction. tickScreen then moves the local and opponent previews apart or back together,
 * and counts the request timer down once per second. drawScreen paints the parent, panel,
 * previews, ready marks, message and buttons from that shared state. Key presses, touches and
 * button presses all end in onCommand, which turns each button id into a one-byte network command.
 */
package game5;

public final class ChoiceDialog extends BaseScreen {

    /**
     * Panel size in pixels. width/4 (45) is how far each preview slides from the centre, and
     * width-10 (170) is the wrap width for message text.
     */
    private int width = 180;
    private int height = 190;
    private int left;
    private int top;

    /**
     * Baseline for the previews, icons and info text, 78 px below the panel top.
     */
    private int buttonY;
    /**
     * Index into buttonList of the button that key presses activate; it is reset to 0 whenever
     * setState rebuilds the list.
     */
    private int selectedIndex;
    /**
     * slideOffset runs from 0 to width/4. slideSpeed is +5 while the previews slide apart, -5
     * while they slide back, and 0 once tickScreen reaches an end.
     */
    private int slideOffset;
    private int slideSpeed;
    /**
     * When set, this actor is drawn on the right; when null, drawScreen may show the placeholder
     * icon in its spot.
     */
    public Actor opponent;
    private String[] messageLines;

    private MenuItem firstButton;
    private MenuItem secondButton;
    private MenuItem thirdButton;
    private MenuItem fourthButton;
    private ObjectList2 buttonList = new ObjectList2();

    /**
     * Set from outside; setState(4) picks its message from these two, and drawScreen draws a mark
     * beside the matching preview.
     */
    public boolean leftMarked = false;
    public boolean rightMarked = false;
    /**
     * While true, every message line gets one to three trailing dots that cycle with the frame
     * counter.
     */
    private boolean animating = false;
    /**
     * Time of the last countdown decrement, advanced in whole seconds by tickScreen.
     */
    private long lastTickTime = 0L;
    /**
     * Seconds left, shown after the last message line while above zero.
     */
    private short countdown = 0;
    /**
     * Shown in the state 0 message between the two challenge strings.
     */
    public short roundNumber;
    /**
     * Shared instance that state 0 opens over the game screen; clears() drops it.
     */
    public static ChoiceDialog current;

    public ChoiceDialog() {
        // Centres the panel: with width 180 and height 190, left is halfWidth-90 and top is
        // halfHeight-95, pushed down by half the panel margin.
        left = Screen.halfWidth - width / 2;
        top = Screen.halfHeight - height / 2 + GameScreen.panelMargin / 2;
        buttonY = top + 78;
        // The second constructor argument is the id that reaches onCommand when the button fires.
        firstButton = new MenuItem(Strings.firstLabel, 0, this);
        secondButton = new MenuItem(Strings.secondLabel, 1, this);
        thirdButton = new MenuItem(Strings.thirdLabel, 2, this);
        fourthButton = new MenuItem(Strings.fourthLabel, 3, this);

        if (View.iconLeft == null || View.iconTitle == null || View.iconRight == null) {
            UiImages.handleMissing();
        }
    }

    public final void setMode() {
        GameScreen.hintY = 2;
    }

    /**
     * Maps button ids to network commands: 0 sends 1, 1 sends 5 and then moves the parent screen
     * back to its own parent, 2 sends 4, and 3 sends 2. Other ids do nothing, and the second
     * argument is ignored.
     */
    public final void onCommand(int id, int unused) {
        switch (id) {
            case 0:
                Network.getInstance().sendCommand((byte) 1);
                return;
            case 1:
                Network.getInstance().sendCommand((byte) 5);
                if (parent != null) {
                    parent.enter(parent.parent);
                }
                return;
            case 2:
                Network.getInstance().sendCommand((byte) 4);
                return;
            case 3:
                Network.getInstance().sendCommand((byte) 2);
                return;
            default:
                return;
        }
    }

    /**
     * Each case sets the message, the buttons and the slide direction, and the shared layout code
     * below then places the buttons. The list is cleared first, so a state that adds no buttons,
     * such as state 4 with both marks set or an unknown state, leaves no buttons. State 4 with
     * neither mark set also keeps the previous message.
     */
    public final void setState(byte state) {
        animating = false;
        buttonList.clear();

        switch (state) {
            case 0:
                selectedIndex = 0;
                slideSpeed = 0;
                countdown = 0;
                leftMarked = false;
                rightMarked = false;
                opponent = null;
                buttonList.add(firstButton);
                buttonList.add(secondButton);
                setMessage(Strings.challengePrefix + " " + roundNumber + Strings.challengeSuffix);
                // Opens the shared dialog over the game screen.
                if (current != null) {
                    current.enter(GameScreen.gameScreen);
                }
                break;
            // Waiting state: the previews slide apart and the dots animate. Only the fourth
            // button, which sends command 2, is shown.
            case 1:
                animating = true;
                leftMarked = false;
                rightMarked = false;
                slideSpeed = 5;
                setMessage(Strings.waitingText);
                buttonList.add(fourthButton);
                break;
            // The previews slide back together and the first two buttons return.
            case 2:
                leftMarked = false;
                rightMarked = false;
                slideSpeed = -5;
                setMessage(Strings.declinedText);
                buttonList.add(firstButton);
                buttonList.add(secondButton);
                countdown = 0;
                break;
            case 3:
                // Starts a 30 second countdown from the current frame time; tickScreen lowers it
                // once per elapsed second.
                lastTickTime = GameScreen.lastTimeMillis;
                countdown = 30;
                setMessage(Strings.requestText);
                buttonList.add(thirdButton);
                buttonList.add(secondButton);
                break;
            case 4:
                // Buttons come back only when the right mark alone is set; the other two branches
                // stop the countdown.
                if (leftMarked && rightMarked) {
                    countdown = 0;
                    setMessage(Strings.bothReadyText);
                } else if (leftMarked) {
                    countdown = 0;
                    setMessage(Strings.readyOpponentText);
                } else if (rightMarked) {
                    buttonList.add(thirdButton);
                    buttonList.add(secondButton);
                    setMessage(Strings.readyLocalText);
                }
                break;
            default:
                break;
            // Works like state 2, but also drops the opponent and leaves the message unchanged.
            case 6:
                leftMarked = false;
                rightMarked = false;
                opponent = null;
                slideSpeed = -5;
                buttonList.add(firstButton);
                buttonList.add(secondButton);
                countdown = 0;
                break;
        }

        // Lay out the one or two visible buttons along the bottom of the panel
        selectedIndex = 0;
        leftButton = null;
        rightButton = null;
        // A single button sits at the screen centre, one button height above the panel bottom.
        if (buttonList.size() == 1) {
            MenuItem button = (MenuItem) buttonList.get(0);
            button.placeAt(Screen.halfWidth, top + height - MenuItem.defaultHeight, null, button.label);
            // Without pointer events, the first button starts highlighted to match selectedIndex 0.
            if (!GameScreen.hasPointerEvents) {
                button.hovered = true;
            }
            leftButton = button;
        }
        if (buttonList.size() == 2) {
            // Two buttons sit half a button width to the left and right of the screen centre. Only
            // the first starts highlighted for key navigation.
            MenuItem first = (MenuItem) buttonList.get(0);
            first.placeAt(Screen.halfWidth - MenuItem.defaultWidth / 2, top + height - MenuItem.defaultHeight, null, first.label);
            if (!GameScreen.hasPointerEvents) {
                first.hovered = true;
            }
            leftButton = first;
            MenuItem second = (MenuItem) buttonList.get(1);
            second.placeAt(Screen.halfWidth + MenuItem.defaultWidth / 2, top + height - MenuItem.defaultHeight, null, second.label);
            if (!GameScreen.hasPointerEvents) {
                second.hovered = false;
            }
            rightButton = second;
        }
    }

    /**
     * Wraps to 170 px, leaving 10 px of the panel width free around the centred text.
     */
    public final void setMessage(String text) {
        messageLines = Fonts.font.wrap(text, width - 10);
    }

    /**
     * Paints the parent first so the dialog appears on top of it. The local preview is drawn at
     * centre minus slideOffset and the opponent at centre plus slideOffset, so with slideOffset 45
     * they stand 90 px apart; names sit 60 px above buttonY.
     */
    public final void drawScreen(Painter g) {
        if (parent != null) {
            parent.drawScreen(g);
        }

        GameScreen.resetClip(g);
        View.drawPanel(g, left - 12, top - 20, width + 24, height + 25, 2);
        GameScreen2.gameData.drawPreview(g, left + width / 2 - slideOffset, buttonY, true);
        Fonts.font.drawText(g, GameScreen2.gameData.name, left + width / 2 - slideOffset, buttonY - 60, 2);

        if (opponent != null) {
            opponent.drawPreview(g, left + width / 2 + slideOffset, buttonY, true);
            Fonts.font.drawText(g, opponent.name, left + width / 2 + slideOffset, buttonY - 60, 2);
        } else if (slideOffset == width / 4 || slideSpeed != 0) {
            g.drawImage(View.iconLeft, left + width / 2 + slideOffset, buttonY + 2, 33);
        }

        // The centre icon appears only once slideOffset passes 12, which happens after three ticks
        // at speed 5 (5, 10, 15).
        if (slideOffset > 12) {
            g.drawImage(View.iconTitle, left + width / 2, buttonY - 24, 3);
        }

        // Ready marks sit 20 px outside each preview.
        if (leftMarked) {
            g.drawImage(View.iconRight, left + width / 2 - slideOffset - 20, buttonY, 33);
        }

        if (rightMarked) {
            if (View.iconRight == null) {
                UiImages.handleMissing();
            } else {
                g.drawImage(View.iconRight, left + width / 2 + slideOffset + 20, buttonY, 33);
            }
        }

        // Info and message lines start half a line below buttonY, and each line moves down by
        // lineHeight.
        int infoY = buttonY + GameScreen.lineHeight / 2;
        Fonts.font.drawText(g, Strings.levelLabel + GameScreen2.gameData.goldLabel, left + 10, infoY, 0);
        infoY += GameScreen.lineHeight;
        Fonts.font.drawText(g, Strings.statsLabel + GameScreen2.gameData.statValues[0] + "/" + GameScreen2.gameData.statValues[1], left + 10, infoY, 0);
        infoY += GameScreen.lineHeight;

        if (messageLines != null) {
            for (int i = 0; i < messageLines.length; i++) {
                String line = messageLines[i];
                if (animating) {
                    // frameCounter % 20 gives one dot for 0–4, two for 5–9, three for 10–14 and
                    // none for 15–19, so the pattern repeats every 20 frames.
                    if (GameScreen.frameCounter % 20 < 5) {
                        line = line + ".";
                    } else if (GameScreen.frameCounter % 20 < 10) {
                        line = line + "..";
                    } else if (GameScreen.frameCounter % 20 < 15) {
                        line = line + "...";
                    }
                }

                // The remaining seconds go after the last line only, e.g. " 30s." right after
                // state 3.
                if (countdown > 0 && i == messageLines.length - 1) {
                    line = line + " " + countdown + "s.";
                }

                Fonts.font.drawText(g, line, left + width / 2, infoY, 2);
                infoY += GameScreen.lineHeight;
            }
        }

        Hud.draw(g, Screen.halfWidth - Hud.width / 2, 0 + GameScreen2.focusCountdown, false, 1);

        for(int i = 0; i < buttonList.size(); i++) {
            MenuItem button = (MenuItem)buttonList.get(i);
            button.render(g, button.x, button.y);
        }

    }

    /**
     * Ticks the parent as well, then moves slideOffset by slideSpeed toward its end. From 0 at +5
     * it reaches 45 after nine ticks, and the next tick zeroes slideSpeed; at -5 it returns to 0
     * the same way.
     */
    public final void tickScreen() {
        if (parent != null) {
            parent.tickScreen();
        }

        if (slideSpeed > 0) {
            if (slideOffset < width / 4) {
                slideOffset += slideSpeed;
            } else {
                slideSpeed = 0;
                slideOffset = width / 4;
            }
        } else if (slideSpeed < 0) {
            if (slideOffset > 0) {
                slideOffset += slideSpeed;
            } else {
                slideOffset = 0;
                slideSpeed = 0;
            }
        }

        // Adding 1000 to lastTickTime, rather than setting it to the current time, keeps the
        // seconds from drifting. After a long stall only one second is taken per tick, so the
        // countdown catches up over later frames.
        if (countdown > 0 && GameScreen.lastTimeMillis - lastTickTime > 1000L) {
            countdown--;
            lastTickTime += 1000L;
        }
    }

    /**
     * Without pointer events, skill slots 0 and 2 step the selection left and right, and
     * View.clamp keeps it within count - 1.
     */
    public final void handleInput() {
        int count = buttonList.size();

        if (!GameScreen.hasPointerEvents && count > 0) {
            int previous = selectedIndex;

            if (GameScreen.isSkillSlotHeld(0)) {
                selectedIndex--;
                GameScreen.releaseSkillSlot(0);
            } else if (GameScreen.isSkillSlotHeld(2)) {
                selectedIndex++;
                GameScreen.releaseSkillSlot(2);
            }

            selectedIndex = View.clamp(selectedIndex, count - 1, false);
            // Highlights are rewritten only when the selection actually moved and isTouchUi
            // reports true.
            if (previous != selectedIndex && GameScreen.isTouchUi()) {
                for (int i = 0; i < count; i++) {
                    MenuItem button = (MenuItem)buttonList.get(i);
                    if (i == selectedIndex) {
                        button.hovered = true;
                    } else {
                        button.hovered = false;
                    }
                }
            }
        }

        // Key 5 fires the selected button; the bounds check covers an empty list.
        if (GameScreen.keyHeld[5] && selectedIndex < buttonList.size()) {
            ((MenuItem)buttonList.get(selectedIndex)).activate();
            GameScreen.clearSecondaryFlag(5);
        }

        updateFocus();
    }

    public final void handleTouch() {
        // Every button still in the list is given its click handling before the base screen
        // handles its touches.
        for(int i = 0; i < buttonList.size(); ++i) {
            MenuItem button;
            (button = (MenuItem)buttonList.get(i)).handleClick();
        }

        super.handleTouch();
    }

    /**
     * Drops the shared instance, so a later state 0 opens nothing until current is set again.
     */
    public static void clears() {
        current = null;
    }

    public static void cinitclone() {}

    static {
        Static.regClass(27);
        cinitclone();
    }
}
