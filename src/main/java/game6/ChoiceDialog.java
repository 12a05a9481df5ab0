/*
 * A dialog that draws over its parent screen and lets the local player accept, decline or cancel a
 * match against another actor. setState picks the message, the portrait slide and up to two
 * buttons, then lays those buttons out along the bottom edge. update moves the right portrait
 * apart from or back toward the left one and ticks a seconds countdown. handleInput and
 * updateButtons turn key or pointer input into button presses, and those presses come back through
 * onButton, which sends a choice byte through Network. paint and update call the parent first, so
 * the screen underneath keeps drawing and updating.
 */
package game6;

// Choice/confirmation dialog shown between two players
public final class ChoiceDialog extends ScreenBase {

    /**
     * Message split by setMessage into lines that fit the dialog; paint draws one line per
     * Game.lineHeight, centred.
     */
    private String[] wrappedLines;
    /**
     * Top of the dialog box: centred vertically, then pushed down by half of Game.bottomMargin.
     */
    private int originY;
    /**
     * Vertical anchor for both portraits, 78 pixels below originY; names are drawn 60 pixels above
     * it.
     */
    private int contentY;
    /**
     * Left edge of the dialog box; with width 180 and Screen.centerX 120 this is 30.
     */
    private int originX;
    /**
     * Index into buttons of the keyboard-selected button; every setState resets it to 0.
     */
    private int selectedIndex;
    // Horizontal offset of the two portraits while they slide apart
    private int contentStartX;
    /**
     * Actor drawn on the right side; while null, a placeholder image may be shown there instead.
     */
    public Actor selectedTarget;
    private int width;

    /**
     * When set, the ready image is drawn left of the left portrait; in state 4 it also chooses the
     * message.
     */
    public boolean showLeftArrow;

    /**
     * When set, the ready image is drawn right of the right portrait; in state 4 it also chooses
     * the message and buttons.
     */
    public boolean showRightArrow;

    /**
     * Buttons shown in the current state; setState clears and refills it, so it holds zero, one or
     * two entries.
     */
    private ObjectList2 buttons;

    // Seconds left, appended to the last message line
    private short countdown;

    private int height;

    /**
     * Pixels added to contentStartX on each update: positive slides apart, negative slides back,
     * zero holds still.
     */
    private int slideSpeed;
    /**
     * Number inserted into the intro message built in state 0.
     */
    public short number;

    /**
     * Shared dialog reference; state 0 repaints it with Game.playerData, and clears() resets it.
     */
    public static ChoiceDialog instance;

    /**
     * The four buttons are created once with action ids 0 to 3, which come back as actionId in
     * onButton.
     */
    private Button firstButton;
    private Button secondButton;
    private Button thirdButton;
    private Button fourthButton;

    /**
     * Game.currentTime at the last countdown tick; it advances by exactly 1000 per tick, so ticks
     * don't drift.
     */
    private long timeoutStart;

    public ChoiceDialog() {
        this.timeoutStart = 0L;
        this.countdown = 0;
        this.height = 190;
        this.width = 180;
        this.animating = false;
        this.originX = Screen.centerX - this.width / 2;

        // With height 190 the box starts 95 pixels above centre, plus half the bottom margin.
        this.originY = Screen.centerY - this.height / 2 + Game.bottomMargin / 2;
        this.contentY = this.originY + 78;
        this.buttons = new ObjectList2();
        this.showRightArrow = this.showLeftArrow = false;

        this.firstButton = new Button(Strings.startLabel, 0, this);
        this.secondButton = new Button(Strings.leaveLabel, 1, this);
        this.thirdButton = new Button(Strings.acceptLabel, 2, this);
        this.fourthButton = new Button(Strings.cancelLabel, 3, this);
        // paint draws all three images, so any missing one triggers a load up front.
        if (Draw.placeholderImage == null || Draw.versusImage == null || Draw.readyImage == null) {
            Fallback.loadImages();

        }
    }

    public final void resetState() {
        Game.screenState = 2;
    }

    /**
     * Each action id sends its own choice byte; only action 1 also asks the parent to return to
     * its own parent, and unknown ids do nothing.
     */
    public final void onButton(int actionId, int extraData) {
        switch (actionId) {
        case 0:
            Network.getInstance().sendChoice((byte) 1);
            break;

        case 1:
            Network.getInstance().sendChoice((byte) 5);
            if (this.parent != null) {
                this.parent.returnTo(this.parent.parent);
            }
            break;

        case 2:
            Network.getInstance().sendChoice((byte) 4);
            break;

        case 3:
            Network.getInstance().sendChoice((byte) 2);
            break;
        }
    }

    /**
     * Clearing animating and buttons first means each state starts with no buttons and no dots;
     * state 5 and unknown states end with no buttons.
     */
    public final void setState(byte state) {
        this.animating = false;
        this.buttons.clear();
        switch (state) {
        case 0:
            // State 0 puts everything back: portraits together, no countdown, no target, no ready
            // images.
            this.contentStartX = 0;
            this.slideSpeed = 0;
            this.countdown = 0;
            this.showRightArrow = this.showLeftArrow = false;
            this.selectedTarget = null;
            this.buttons.add(this.firstButton);
            this.buttons.add(this.secondButton);
            this.setMessage((new StringBuffer()).append(Strings.introPrefix)
                .append(" ").append(this.number).append(Strings.introSuffix)
                .toString());
            if (instance != null) {
                instance.paint(Game.playerData);
            }
            break;

        case 1:
            // State 1 turns on the trailing dots and starts sliding the portraits apart, 5 pixels
            // per update.
            this.animating = true;
            this.showRightArrow = this.showLeftArrow = false;

            this.slideSpeed = 5;
            this.setMessage(Strings.waitingMessage);
            this.buttons.add(this.fourthButton);
            break;

        case 2:
            this.showRightArrow = this.showLeftArrow = false;
            // State 2 slides the portraits back together and offers the start and leave buttons
            // again.
            this.slideSpeed = -5;
            this.setMessage(Strings.cancelledMessage);
            this.buttons.add(this.firstButton);
            this.buttons.add(this.secondButton);
            this.countdown = 0;
            break;

        case 3:
            // State 3 starts a 30-second countdown from now; paint appends the seconds left to the
            // last message line.
            this.timeoutStart = Game.currentTime;
            this.countdown = 30;
            this.setMessage(Strings.offerMessage);
            this.buttons.add(this.thirdButton);
            this.buttons.add(this.secondButton);

            break;

        case 4:
            // If neither ready flag is set, no branch runs: the buttons stay cleared and the
            // previous message remains.
            if (this.showLeftArrow && this.showRightArrow) {
                this.countdown = 0;
                this.setMessage(Strings.bothReadyMessage);

            } else if (this.showLeftArrow) {
                this.countdown = 0;
                this.setMessage(Strings.selfReadyMessage);

            } else if (this.showRightArrow) {
                this.buttons.add(this.thirdButton);
                this.buttons.add(this.secondButton);

                this.setMessage(Strings.otherReadyMessage);
            }

            break;

        case 6:
            // State 6 acts like state 2 but also drops the target and keeps whatever message is
            // already set.
            this.showRightArrow = this.showLeftArrow = false;
            this.selectedTarget = null;
            this.slideSpeed = -5;
            this.buttons.add(this.firstButton);
            this.buttons.add(this.secondButton);
            this.countdown = 0;
            break;
        }
        // Lay out the buttons along the bottom edge of the dialog
        ChoiceDialog dialog = this;
        this.selectedIndex = 0;
        // A single button is centred at the bottom; only without pointer events is it marked
        // focused for keyboard use.
        if (dialog.buttons.size() == 1) {
            Button onlyButton;
            (onlyButton = (Button)dialog.buttons
                .get(this.selectedIndex)).layout(
                Screen.centerX, dialog.originY + dialog.height
                    - Button.buttonHeight, null, onlyButton.label);
            if (!Game.hasPointerEvents) {
                onlyButton.focused = true;
            }

            dialog.focusedButton = onlyButton;
        }

        // Two buttons are centred half a button width left and right of centre; with buttonWidth
        // 60 and centerX 120 that gives 90 and 150.
        if (dialog.buttons.size() == 2) {
            Button button;
            (button = (Button)dialog.buttons
                .get(this.selectedIndex)).layout(
                Screen.centerX - Button.buttonWidth /
                    2, dialog.originY + dialog.height - Button.buttonHeight,
                null, button.label);
            if (!Game.hasPointerEvents) {
                button.focused = true;
            }

            dialog.focusedButton = button;
            (button = (Button)dialog.buttons
                .get(1)).layout(
                Screen.centerX + Button.buttonWidth /
                    2, dialog.originY + dialog.height - Button.buttonHeight,
                null, button.label);
            if (!Game.hasPointerEvents) {
                button.focused = false;
            }

            // The second button becomes secondFocus and is left unfocused, so the keyboard
            // highlight starts on the first.
            dialog.secondFocus = button;
        }

    }

    public final void setMessage(String message) {
        // Wrapping to width - 10 leaves 5 pixels of margin each side, so 170 pixels at width 180.
        this.wrappedLines = Fonts.body
            .wrap(message, this.width - 10);

    }

    /**
     * When true, paint appends a cycling run of dots to each message line.
     */
    private boolean animating;

    public final void paint(Graphics2 g) {
        if (this.parent != null) {
            this.parent.paint(g);
        }

        Game.setupClip(g);
        // The panel extends 12 pixels beyond the box on each side, 20 above it and 5 below it.
        Draw.drawPanel(g,
            this.originX - 12,
            this.originY - 20,
            this.width + 24, this.height
                + 25, 2);

        // The local session's actor is drawn left of centre, offset by contentStartX so it moves
        // as the portraits slide.
        GameScreen.session.draw(g,
            this.originX + this.width / 2 - this.contentStartX,
            this.contentY, true);
        Fonts.body.drawString(g,
            GameScreen.session.name, this.originX + this.width
                / 2 - this.contentStartX, this.contentY - 60,
            2);
        if (this.selectedTarget != null) {
            this.selectedTarget.draw(g, this.originX
                + this.width / 2 + this.contentStartX, this.contentY,
                true);
            Fonts.body
                .drawString(g, this.selectedTarget.name,
                    this.originX + this.width / 2
                        + this.contentStartX,
                    this.contentY - 60, 2);
        } else if (this.contentStartX == this.width / 4
            || this.slideSpeed != 0) {
            g.drawImage(Draw.placeholderImage,
                this.originX + this.width / 2
                    + this.contentStartX, this.contentY + 2, 33);
        }

        // The versus image appears only after the portraits have moved more than 12 pixels apart.
        if (this.contentStartX > 12) {
            g.drawImage(Draw.versusImage, this.originX
                + this.width / 2, this.contentY - 24, 3);
        }

        if (this.showLeftArrow) {
            g.drawImage(
                Draw.readyImage,
                this.originX + this.width / 2
                    - this.contentStartX - 20,
                this.contentY, 33);
        }

        if (this.showRightArrow) {
            // If the ready image is missing, it is loaded and nothing is drawn here this frame.
            if (Draw.readyImage == null) {
                Fallback.loadImages();
            } else {
                g.drawImage(
                    Draw.readyImage,
                    this.originX + this.width / 2
                        + this.contentStartX + 20,
                    this.contentY, 33);
            }
        }

        // Two info lines at the left margin: the level, then the record as record[0]/record[1].
        int textY = this.contentY + Game.lineHeight / 2;
        Fonts.body
            .drawString(
                g,
                (new StringBuffer())
                    .append(Strings.levelLabel)
                    .append(GameScreen.session.level)
                    .toString(), this.originX + 10,
                textY, 0);
        textY += Game.lineHeight;

        Fonts.body
            .drawString(
                g,
                (new StringBuffer())
                    .append(Strings.recordLabel)
                    .append(GameScreen.session.record[0])
                    .append("/").append(GameScreen.session.record[1])
                    .toString(), this.originX + 10,
                textY, 0);
        textY += Game.lineHeight;

        if (this.wrappedLines != null) {
            for (int i = 0; i < this.wrappedLines.length; ++i) {
                String line = this.wrappedLines[i];
                if (this.animating) {
                    // Animated trailing dots while waiting
                    if (Game.frameCounter % 20 < 5) {
                        line = (new StringBuffer())
                            .append(line).append(".")
                            .toString();
                    } else if (Game.frameCounter % 20 < 10) {
                        line = (new StringBuffer())
                            .append(line).append("..")
                            .toString();
                    } else if (Game.frameCounter % 20 < 15) {
                        line = (new StringBuffer())
                            .append(line).append("...")
                            .toString();
                    }
                }

                // Only the last line gets the countdown, for example "... 12s." when 12 seconds
                // are left.
                if (this.countdown > 0
                    && i == this.wrappedLines.length - 1) {
                    line = (new StringBuffer())
                        .append(line).append(" ")
                        .append(this.countdown)
                        .append("s.").toString();
                }

                Fonts.body.drawString(g, line, this.originX
                    + this.width / 2, textY, 2);
                textY += Game.lineHeight;
            }
        }

        Chat.draw(
            g,
            Screen.centerX - Chat.width / 2,
            0 + GameScreen.hintY, false, 1);
        // Each button paints at the position that setState's layout gave it.
        for (int i = 0; i < this.buttons.size(); ++i) {
            Button button;
            (button = (Button)this.buttons.get(i)).paint(
                g, button.posX, button.posY);
        }

    }

    /**
     * With slideSpeed 5 and width 180, contentStartX goes 0, 5, …, 45 over nine updates, and the
     * tenth update pins it at 45 and stops. The slide back clamps at 0 the same way.
     */
    public final void update() {
        if (this.parent != null) {
            this.parent.update();
        }
        if (this.slideSpeed > 0) {
            if (this.contentStartX < this.width / 4) {
                this.contentStartX += this.slideSpeed;
            } else {
                this.slideSpeed = 0;

                this.contentStartX = this.width / 4;
            }
        } else if (this.slideSpeed < 0) {
            if (this.contentStartX > 0) {
                this.contentStartX += this.slideSpeed;
            } else {
                this.contentStartX = 0;
                this.slideSpeed = 0;

            }
        }

        // At most one tick per update; if updates lag, the extra seconds are caught up one per
        // update because timeoutStart advances by 1000 rather than jumping to now.
        if (this.countdown > 0
            && Game.currentTime - this.timeoutStart > 1000L) {
            this.countdown = (short)(this.countdown - 1);
            this.timeoutStart += 1000L;
        }

    }

    public final void handleInput() {
        int buttonCount = this.buttons.size();
        // Key groups 0 and 2 move the selection only without pointer events; each key group is
        // released so one press moves one step.
        if (!Game.hasPointerEvents && buttonCount > 0) {
            int previousIndex = this.selectedIndex;
            if (Game.isKeyGroupActive(0)) {
                --this.selectedIndex;
                Game.releaseKeyGroup(0);

            } else if (Game.isKeyGroupActive(2)) {
                ++this.selectedIndex;
                Game.releaseKeyGroup(2);

            }

            // The index is passed to Draw.clampIndex with the last button index as the bound.
            this.selectedIndex = Draw.clampIndex(this.selectedIndex,
                buttonCount - 1, false);
            // Focus flags are rewritten only when the selection actually changed.
            if (previousIndex != this.selectedIndex
                && Game.usesPointerInput()) {
                for (int i = 0; i < buttonCount; ++i) {
                    Button button;
                    if (i == this.selectedIndex) {
                        (button = (Button)this.buttons
                            .get(i)).focused = true;
                    } else {
                        button = (Button)this.buttons.get(i);
                        button.focused = false;
                    }
                }
            }
        }

        // A held key 5 presses the selected button once; clearing the hold keeps it from pressing
        // again on the next frame.
        if (Game.keyHeldFlags[5]
            && this.selectedIndex < this.buttons.size()) {
            ((Button)this.buttons.get(this.selectedIndex))
                .press();

            Game.clearKeyHold(5);
        }

        this.updateBase();
    }

    /**
     * Each shown button checks the pointer before the base class does its own handling.
     */
    public final void updateButtons() {
        for (int i = 0; i < this.buttons.size(); ++i) {
            Button button;
            (button = (Button)this.buttons.get(i)).updatePointer();
        }
        super.updateButtons();
    }

    static {
        // Registers the class with Static when the class loads.
        Static.regClass(27);

        cinitclone();
    }

    public static void cinitclone() {
    }

    public static void clears() {
        instance = null;
    }

}
