/*
 * A popup layer that builds and draws several kinds of dialog: plain messages with buttons, a
 * question with item rows, item and skill details, a message list, player stats, and waiting or
 * progress boxes. Each show method first calls reset, then sets mode, fills the items button list,
 * sizes the box from the screen width and the wrapped text, and usually places buttons through
 * layoutButtons. After that, paint and update branch on mode. update opens the box with expand,
 * closes it with shrink once closing is set, and runs timeouts, effects and key selection through
 * updateInput and updateButtons. Buttons call back into handleAction with their action code. The
 * effects list, anchor point, spinner images, padding and autoRestart are static and shared by
 * every instance; cinitclone sets them up and clears empties them.
 */
package game4;

import d.com.silvershield.onepiece.GameMidlet;

public class PopupDialog extends Layer {

    /**
     * Rows shown by the question mode (7). Entry 0 is drawn in the title bar and entries from
     * index 1 on are drawn as rows below the text.
     */
    private ObjectList avatars;
    /**
     * Index into items of the button chosen by keys. layoutButtons sets it to 0 (or to the last
     * button), and updateInput moves it.
     */
    public int selectedIndex;
    public String title;

    /**
     * Animated image drawn in modes 1 and 8; its frame is picked from tick.
     */
    public static AnimatedImage spinner;
    public static AnimatedImage iconSpinner;
    /**
     * Extra pixels added to the box height by most show methods.
     */
    public static int padding;
    /**
     * Point where addEffect places new effects. showTitled and showPlayerInfo set it to the box's
     * horizontal centre, three tickLimits above the box bottom.
     */
    private static int anchorX;
    private static int anchorY;
    /**
     * Effects shared by all instances. update advances them and drops finished ones; paint draws
     * them only in modes 0 and 9.
     */
    private static ObjectList effects;
    public ObjectList uniEffects;
    /**
     * Frame counter for the spinner and the timeouts in modes 1, 8 and 9. reset does not zero it.
     */
    private int tick;
    /**
     * When set, mode 9 restarts the auto controller every 500 ticks.
     */
    public static boolean autoRestart;
    private ClanMemberData playerInfo;
    private SkillInfo skillInfo;
    private DialogInfo shopItem;
    public ScrollPhysics scroller;
    public Assets font;
    /**
     * Width the frame is drawn at. expand grows it towards maxWidth and shrink lowers it to 5;
     * content is clipped to it.
     */
    public int currentWidth;
    public int maxWidth;
    /**
     * Centre x of the left button column and the gap between columns, both set by layoutButtons.
     */
    private int valueX;
    private int valueGap;
    /**
     * Pixel width of each stat label in the small font, used as the x offset of the value drawn
     * after that label in mode 10.
     */
    private int[] statValueWidths;
    public int itemHeight;
    public int extraHeight;
    /**
     * Once true, update only runs shrink, and input and buttons are ignored until the screen is
     * removed.
     */
    public boolean closing;
    /**
     * Link opened by action 0; showMessage sets it.
     */
    private String actionUrl;
    /**
     * Step of the open and close animation. It grows by 15 per frame up to 100 and drops back to
     * 15 whenever the width hits its limit.
     */
    private int speed;
    /**
     * Countdown shown and ticked in mode 6; the box closes when remaining reaches 0.
     */
    private TextBuffer progressBar;
    public Widget closeButton;
    public Widget focusButton;
    public ObjectList items;
    /**
     * Small note drawn under the box by drawToast. It lasts toastTimer calls of tickToast.
     */
    private String toastText;
    private int toastWidth;
    public int shadowOffset;
    private int toastTimer;
    private boolean titled;
    /**
     * Frame counter of the last icon frame change and the current frame, used to animate the
     * player icon in mode 10.
     */
    private int lastRefresh;
    private int animFrame;

    static {
        // Registers the class and sets the shared statics to their starting values once, when the
        // class loads.
        Static.regClass(1);
        cinitclone();
    }

    /**
     * Sets instance defaults. Regular font, 160 px maximum width, starting animation speed 6 and a
     * 5 px shadow offset are used until a show method changes them.
     */
    public PopupDialog() {
        items = new ObjectList();
        uniEffects = new ObjectList("MsgShowGift.vecEffUni");
        tick = 0;
        font = Assets.fontRegular;
        closing = false;
        actionUrl = "";
        maxWidth = 160;
        speed = 6;
        shadowOffset = 5;
        toastText = "";
        toastWidth = 0;
        toastTimer = 0;
        titled = false;
        lastRefresh = 0;
        animFrame = 0;
        scroller = new ScrollPhysics();
        title = "";
    }

    /**
     * Creates a new shared effects list and turns autoRestart off. It must run again after clears,
     * which nulls effects.
     */
    public static void cinitclone() {
        effects = new ObjectList("MsgDialog.vecEff");
        autoRestart = false;
    }

    /**
     * Runs the action of the pressed button: i is the action code and j an extra value used only
     * by code 14. Input is cleared first so the same press is not seen again; codes with no case
     * do nothing.
     */
    public void handleAction(int i, int j) {
        MainCanvas.clearAllInput();
        switch (i) {
            case -1:
                MainCanvas.clearScreens();
                return;

            case 2: // '\002'
                // Only starts the close animation. The screen is removed later by shrink through
                // clearPending, once the width is down to 5.
                closing = true;
                if (mode == 2 && GameScreen.currentState == 18) {
                    Navigator.setVisible(false);
                }
                return;

            case 10: // '\n'
                MainCanvas.clearCurrentScreen();
                // Advances the quest only when Player.level equals the quest stage. Level is then
                // set to -1 so the same step cannot run twice.
                if (Player.currentQuest != null && Player.level == Player.currentQuest.stage) {
                    MainCanvas.transitionOverlay.active = false;
                    MainCanvas.transitionOverlay.content = null;
                    Player.currentQuest.advance((short) Player.currentQuest.stage);
                    Player.level = -1;
                }
                return;

            case 11: // '\013'
                if (Target.current != null) {
                    ActionSender.getInstance().sendTargetRequest(Target.current.id);
                }
                MainCanvas.clearScreens();
                return;

            case 5: // '\005'
                // Without skill details nothing is sent and the dialog stays open.
                if (skillInfo != null) {
                    ActionSender.getInstance().sendSkillAction((byte) 0, skillInfo.id);
                    MainCanvas.clearScreens();
                }
                return;

            case 1: // '\001'
                if (shopItem == null) {
                    return;
                }
                ActionSender.getInstance().sendDialogAction((byte) 2, shopItem.id);
                MainCanvas.clearScreens();
                return;

            case 15: // '\017'
                MainCanvas.clearScreens();
                ChatFilterPanel.sendSpamStat();
                return;

            case 0: // '\0'
                // Action 0 comes from the link button of showMessage. With an empty link nothing
                // happens and the dialog stays.
                if (actionUrl.length() > 0) {
                    GameMidlet.openUrl(actionUrl);
                }
                return;

            case 14: // '\016'
                // Sends the choice as a byte and leaves the dialog open.
                ActionSender.getInstance().sendChoice((byte) j);
                return;
        }
    }

    /**
     * Clears the inherited widget focus, the title flag, the button list and the shared effects.
     * The local player's state is also reset when there is one. Every show method calls this
     * before building its layout.
     */
    public final void reset() {
        selectedWidget = null;
        hoveredWidget = null;
        pressedWidget = null;
        titled = false;
        items.clear();
        effects.clear();
        if (GameScreen.localPlayer != null) {
            GameScreen.localPlayer.resetState();
        }
    }

    /**
     * Shows text with one link button (action 0, which opens s1) followed by a close button, laid
     * out as mode 0.
     */
    public final void showMessage(String s, String s1) {
        actionUrl = s1;
        ObjectList vector = new ObjectList();
        vector.add(new Widget(Strings.linkButtonLabel, 0, this));
        showList(s, vector, true, (byte) 0);
    }

    /**
     * Shows wrapped text with the given buttons in mode byte0. The list passed in is used as items
     * without copying, so the close button added when flag is true goes into the caller's list as
     * well. With no buttons at all, the screens are cleared and nothing is shown.
     */
    public final void showList(String s, ObjectList vector, boolean flag, byte byte0) {
        reset();
        mode = byte0;
        // Mode 9 turns on autoRestart unless Player.autoState is 6; autoRestart is static and
        // stays on until set again or cleared.
        if (byte0 == 9) {
            if (Player.autoState != 6) {
                autoRestart = true;
            }
        }
        if (vector != null) {
            items = vector;
        } else {
            items = new ObjectList();
        }
        if (flag) {
            focusButton = new Widget(Strings.closeLabel, 2, this);
            items.add(focusButton);
            focus = focusButton;
        }
        if (items.size() == 0) {
            MainCanvas.clearScreens();
            return;
        }
        // Box width is the screen width minus 30, capped at 200; for example 240 gives 200 and 176
        // gives 146.
        boxWidth = Screen.width - 30;
        if (boxWidth > 200) {
            boxWidth = 200;
        }
        maxWidth = boxWidth;
        // With no current screen the box starts 5 px wide and expand opens it; otherwise it
        // appears at full width.
        if (MainCanvas.currentScreen == null) {
            currentWidth = 5;
        } else {
            currentWidth = maxWidth;
        }
        int i = items.size();
        messageLines = font.wrapText(s, boxWidth - 20);
        // Height is the text lines plus padding plus one button row per two buttons. For example 3
        // buttons give ((3-1)/2)+1 = 2 rows of defaultHeight+5.
        boxHeight = MainCanvas.lineHeight * messageLines.length + padding + (((i - 1) / 2) + 1) * (Widget.defaultHeight + 5);
        boxX = Screen.centerX - boxWidth / 2;
        // Places the box so its bottom sits two tickLimits plus 5 px above the screen bottom.
        boxY = Screen.height - (MainCanvas.tickLimit << 1) - boxHeight - 5;
        layoutButtons(0, false);
    }

    /**
     * Shows a titled question in mode 7 with only a close button. vector must not be null: its
     * first entry becomes the title, and each entry after it adds itemHeight (22 px) of height.
     */
    public final void showQuestion(String s, ObjectList vector, ObjectList vector1, boolean flag) {
        reset();
        mode = 7;
        titled = true;
        avatars = vector;
        items = new ObjectList();
        focusButton = new Widget(Strings.closeLabel, 2, this);
        items.add(focusButton);
        focus = focusButton;
        if (items.size() == 0) {
            MainCanvas.clearScreens();
            return;
        }
        itemHeight = 22;
        boxWidth = Screen.width - 30;
        if (boxWidth > 180) {
            boxWidth = 180;
        }
        maxWidth = boxWidth;
        if (MainCanvas.currentScreen == null) {
            currentWidth = 5;
        } else {
            currentWidth = maxWidth;
        }
        int i = items.size();
        messageLines = font.wrapText(s, boxWidth - 20);
        boxHeight = MainCanvas.lineHeight * messageLines.length + (avatars.size() - 1) * itemHeight + (((i - 1) / 2) + 1) * (Widget.defaultHeight + 5) + 5;
        boxX = Screen.centerX - boxWidth / 2;
        boxY = Screen.height - (MainCanvas.tickLimit << 1) - boxHeight - 5;
        layoutButtons(0, false);
    }

    /**
     * In touch mode, builds a titled box with one row of buttons plus a close image in the top
     * right corner; otherwise it falls back to showList in mode 0, and s1 is not shown. Both paths
     * then set the shared effect anchor.
     */
    public final void showTitled(String s, ObjectList vector, boolean flag, String s1) {
        if (MainCanvas.touchMode) {
            reset();
            titled = true;
            title = s1;
            mode = 0;
            if (vector != null) {
                items = vector;
            } else {
                items = new ObjectList();
            }
            boxWidth = Screen.width - 30;
            if (boxWidth > 200) {
                boxWidth = 200;
            }
            maxWidth = boxWidth;
            if (MainCanvas.currentScreen == null) {
                currentWidth = 5;
            } else {
                currentWidth = maxWidth;
            }
            int i = items.size();
            messageLines = font.wrapText(s, boxWidth - 20);
            // Touch layout reserves only one button row, since all buttons sit side by side.
            boxHeight = MainCanvas.lineHeight * messageLines.length + padding + (Widget.defaultHeight + 5);
            boxX = Screen.centerX - boxWidth / 2;
            boxY = Screen.height - (MainCanvas.tickLimit << 1) - boxHeight - 5;
            int k = Widget.defaultWidth;
            int l = 0;
            // Centres the row of buttons. With 3 buttons of width k they sit at centerX-k, centerX
            // and centerX+k. With 2 buttons, the extra k/2 shifts them to centerX-k/2 and
            // centerX+k/2.
            if (i % 2 == 0) {
                l = k / 2;
            }
            int j = 0;
            do {
                if (j >= i) {
                    break;
                }
                Widget button = (Widget) items.get(j);
                button.hovered = false;
                button.setLayout(Screen.centerX - (items.size() / 2) * k + j * k + l, (boxY + boxHeight) - MainCanvas.tickLimit, null, button.label);
                if (j == 0 && MainCanvas.useTouchLayout()) {
                    button.hovered = true;
                }
                j++;
            } while (true);
            // The close button is added after the row loop, so it is not counted in the row. It is
            // placed as an image near the top right of the box.
            if (flag) {
                focusButton = new Widget(Strings.closeLabel, 2, this);
                focusButton.setLayout(Screen.centerX + (boxWidth - 50) / 2, (boxY - MainCanvas.tickLimit / 2) + 7, ActionMenu2.closeButtonImage, "");
                items.add(focusButton);
                focus = focusButton;
            }
        } else {
            showList(s, vector, flag, (byte) 0);
        }
        anchorX = boxX + boxWidth / 2;
        anchorY = (boxY + boxHeight) - (MainCanvas.tickLimit * 3);
    }

    /**
     * Shows a box in mode byte0, always at full width. When i > 0 it adds 24 px and starts a
     * countdown of i, which update uses in mode 6 to close the box. The height counts one button
     * height only when flag is true, plus a fixed 28 px.
     */
    public final void showWithProgress(String s, ObjectList vector, boolean flag, byte byte0, int i) {
        reset();
        mode = byte0;
        if (vector != null) {
            items = vector;
        } else {
            items = new ObjectList();
        }
        if (flag) {
            focusButton = new Widget(Strings.closeLabel, 2, this);
            items.add(focusButton);
            focus = focusButton;
        }
        boxWidth = Screen.width - 30;
        if (boxWidth > 200) {
            boxWidth = 200;
        }
        maxWidth = boxWidth;
        currentWidth = maxWidth;
        messageLines = font.wrapText(s, boxWidth - 20);
        boxHeight = MainCanvas.lineHeight * messageLines.length + (flag ? Widget.defaultHeight : 0) + 28 + padding;
        if (i > 0) {
            boxHeight += 24;
            progressBar = new TextBuffer();
            progressBar.start(i);
        }
        boxX = Screen.centerX - boxWidth / 2;
        boxY = Screen.height - (MainCanvas.tickLimit << 1) - boxHeight - 5;
        int j = items.size();
        int k = Widget.defaultWidth;
        int i1 = 0;
        if (j % 2 == 0) {
            i1 = k / 2;
        }
        for (int l = 0; l < j; l++) {
            Widget button = (Widget) items.get(l);
            button.hovered = false;
            button.setLayout(Screen.centerX - (items.size() / 2) * k + l * k + i1, (boxY + boxHeight) - MainCanvas.tickLimit, null, button.label);
            if (l == 0 && MainCanvas.useTouchLayout()) {
                button.hovered = true;
            }
        }

        // layoutButtons runs last, so its grid positions and hover choice are the ones that
        // remain.
        layoutButtons(0, false);
    }

    /**
     * Shows item details in mode 2, centred on the screen. A confirm button (action 1) comes
     * before close only when kind and state are both non-zero and flag is false. shopItem is
     * stored before reset, which does not clear it.
     */
    public final void showItemInfo(DialogInfo shopItem, boolean flag) {
        this.shopItem = shopItem;
        font = Assets.fontRegular;
        reset();
        mode = 2;
        items = new ObjectList();
        focusButton = new Widget(Strings.closeLabel, 2, this);
        focusButton.shrink = 1;
        if (shopItem.kind != 0 && shopItem.state != 0 && !flag) {
            Widget button = new Widget(Strings.confirmLabel, 1, this);
            button.shrink = 1;
            items.add(button);
        }
        items.add(focusButton);
        focus = focusButton;
        boxWidth = Screen.width - 30;
        if (boxWidth > 160) {
            boxWidth = 160;
        }
        maxWidth = boxWidth;
        if (MainCanvas.currentScreen == null) {
            currentWidth = 5;
        } else {
            currentWidth = maxWidth;
        }
        int i = items.size();
        String s = "";
        title = Strings.itemInfoTitle;
        // Picks the text. State 0 uses a formatted detail and a prefixed title. State 2 adds a
        // note and the detail when any requirement has type 1 or 2. Other states list each type 1
        // or 2 requirement as "name: current/required".
        if (shopItem.state != 0) {
            if (shopItem.state == 2) {
                s += shopItem.name + "\n" + shopItem.description;
                boolean flag1 = false;
                for (int j1 = 0; j1 < shopItem.requirements.size(); j1++) {
                    Requirement requirement = (Requirement) shopItem.requirements.get(j1);
                    if (requirement.type == 2 || requirement.type == 1) {
                        s += "\n " + Strings.requirementsNote;
                        flag1 = true;
                        // One matching requirement is enough for the note, so the search stops at
                        // the first.
                        break;
                    }
                }
                if (flag1) {
                    s += "\n " + Strings.detailPrefix + shopItem.detail;
                }
            } else {
                s += shopItem.name + "\n" + shopItem.description;
                boolean flag1 = false;
                for (int j1 = 0; j1 < shopItem.requirements.size(); j1++) {
                    Requirement requirement = (Requirement) shopItem.requirements.get(j1);
                    if (requirement.type == 2 || requirement.type == 1) {
                        // The value in brackets and the header are added once, at the first
                        // matching requirement; the value is skipped for kinds 2 and 3.
                        if (!flag1) {
                            if (shopItem.kind != 2 && shopItem.kind != 3) {
                                s += "(" + Audio.format(shopItem.value) + ")";
                            }
                            s += "\n " + Strings.requirementsHeader;
                            flag1 = true;
                        }
                        if (requirement.type == 2) {
                            s += "\n  " + requirement.name + ": " + requirement.current + "/" + requirement.required;
                        }
                        if (requirement.type == 1) {
                            // A name that is present but empty is loaded first; a null name is
                            // used as it is.
                            if (requirement.name != null && requirement.name.length() == 0) {
                                requirement.loadName();
                            }
                            s += "\n  " + requirement.name + ": " + requirement.current + "/" + requirement.required;
                        }
                    }
                }

            }
        } else {
            title = Strings.itemTitlePrefix + (shopItem.kind == 0 ? shopItem.getLabel() : "");
            s = GameMidlet.formatMessage(Strings.itemDescriptionFormat, shopItem.detail);
        }
        messageLines = font.wrapText(s, boxWidth - 20);
        boxHeight = MainCanvas.lineHeight * messageLines.length + padding + (((i - 1) / 2) + 1) * (Widget.defaultHeight + 5);
        // One tickLimit of extra height leaves room for the title bar painted in mode 2.
        boxHeight += MainCanvas.tickLimit;
        boxX = Screen.centerX - boxWidth / 2;
        boxY = Screen.height / 2 - boxHeight / 2;
        // Passes true, so in touch layout the last button (close) gets the hover and the
        // selection.
        layoutButtons(0, true);
    }

    /**
     * Shows skill details in mode 4 with an action button (code 5) and a close button (code -1).
     * Code -1 clears the screens at once, without the shrink animation. The box is centred, opens
     * at full width, and scrolls when the text is too tall.
     */
    public final void showSkillInfo(SkillInfo skillInfo1) {
        skillInfo = skillInfo1;
        font = Assets.fontRegular;
        reset();
        mode = 4;
        items = new ObjectList();
        Widget button = new Widget(Strings.skillActionLabel, 5, this);
        button.shrink = 1;
        items.add(button);
        focusButton = new Widget(Strings.closeLabel, -1, this);
        focusButton.shrink = 1;
        items.add(focusButton);
        focus = focusButton;
        boxWidth = Screen.width - 30;
        if (boxWidth > 160) {
            boxWidth = 160;
        }
        maxWidth = boxWidth;
        int i = items.size();
        // Has the skill wrap its text into lines for this width; each line adds one lineHeight to
        // the box.
        skillInfo1.layout(boxWidth);
        boxHeight = MainCanvas.lineHeight * skillInfo1.lines.size() + padding + (((i - 1) / 2) + 1) * (Widget.defaultHeight + 5);
        boxHeight += MainCanvas.tickLimit;
        // text taller than the screen becomes scrollable
        int j = 0;
        // Example: with Screen.height 320 and tickLimit 20 the limit is 280. A 330 px box becomes
        // 280 px with a scroll range of 50.
        if (boxHeight > Screen.height - (MainCanvas.tickLimit << 1)) {
            j = boxHeight - (Screen.height - (MainCanvas.tickLimit << 1));
            boxHeight = Screen.height - (MainCanvas.tickLimit << 1);
        }
        boxX = Screen.centerX - boxWidth / 2;
        boxY = Screen.centerY - boxHeight / 2;
        // With no overflow the scroller is a fresh one without range.
        if (j > 0) {
            scroller = new ScrollPhysics(boxX, boxY, boxWidth, boxHeight, 0, 0, j, true);
        } else {
            scroller = new ScrollPhysics();
        }
        currentWidth = maxWidth;
        layoutButtons(0, false);
        // Makes close the default button of this dialog.
        defaultButton = focusButton;
    }

    /**
     * Shows one line per message in mode 5 with the small font, and the text is not wrapped. A
     * null or empty list returns at once and leaves the current dialog as it was.
     */
    public final void showMessageList(ObjectList vector) {
        if (vector == null || vector.size() == 0) {
            return;
        }
        reset();
        font = Assets.fontSmall;
        title = Strings.messageListTitle;
        mode = 5;
        focusButton = new Widget(Strings.closeLabel, 2, this);
        // Adds to the list that reset just emptied instead of making a new one.
        items.add(focusButton);
        focus = focusButton;
        boxWidth = Screen.width - 30;
        if (boxWidth > 160) {
            boxWidth = 160;
        }
        maxWidth = boxWidth;
        if (MainCanvas.currentScreen == null) {
            currentWidth = 5;
        } else {
            currentWidth = maxWidth;
        }
        int i = items.size();
        messageLines = new String[vector.size()];
        String s = "";
        for (int j = 0; j < vector.size(); j++) {
            Message msg = (Message) vector.get(j);
            s = Equipment.describe(msg);
            messageLines[j] = s;
        }

        // Button rows here are defaultHeight+15 high. Touch mode replaces this with a flat 20 px,
        // because its close button is an image in the corner.
        boxHeight = MainCanvas.lineHeight * messageLines.length + padding + (((i - 1) / 2) + 1) * (Widget.defaultHeight + 15);
        if (MainCanvas.touchMode) {
            boxHeight = MainCanvas.lineHeight * messageLines.length + padding + 20;
        }
        boxX = Screen.centerX - boxWidth / 2;
        boxY = Screen.centerY - boxHeight / 2;
        if (MainCanvas.touchMode) {
            focusButton.setLayout((boxX + boxWidth) - 25, boxY + 4 + 8, ActionMenu2.closeButtonImage, "");
        } else {
            layoutButtons(0, false);
        }
    }

    /**
     * Shows a player's stats in mode 10 in a box with a fixed height of 120 px. Label widths are
     * measured before reset. The close button is either a corner image in touch mode or placed by
     * positionButton, and the effect anchor is moved onto this box.
     */
    public final void showPlayerInfo(ClanMemberData playerInfo) {
        this.playerInfo = playerInfo;
        statValueWidths = new int[Strings.playerStatLabels.length];
        itemHeight = MainCanvas.lineHeight + 4;
        for (int i = 0; i < Strings.playerStatLabels.length; i++) {
            statValueWidths[i] = Assets.fontSmall.stringWidth(Strings.playerStatLabels[i]);
        }

        reset();
        titled = true;
        title = Strings.playerInfoTitle + " " + this.playerInfo.name;
        mode = 10;
        items = new ObjectList();
        boxWidth = Screen.width - 30;
        if (boxWidth > 180) {
            boxWidth = 180;
        }
        maxWidth = boxWidth;
        if (MainCanvas.currentScreen == null) {
            currentWidth = 5;
        } else {
            currentWidth = maxWidth;
        }
        int k = 120;
        boxHeight = k;
        boxX = Screen.centerX - boxWidth / 2;
        boxY = Screen.height / 2 - boxHeight / 2 - 5;
        focusButton = new Widget(Strings.closeLabel, 2, this);
        if (MainCanvas.touchMode) {
            focusButton.setLayout(Screen.centerX + (boxWidth - 50) / 2, boxY + 4 + 7, ActionMenu2.closeButtonImage, "");
        } else {
            focusButton = PacketHandler2.positionButton(focusButton, 2);
        }
        items.add(focusButton);
        focus = focusButton;
        anchorX = boxX + boxWidth / 2;
        anchorY = (boxY + boxHeight) - (MainCanvas.tickLimit * 3);
    }

    /**
     * Lays the buttons out in a grid of two columns anchored to the box bottom, with the last row
     * lowest; k shifts every row down. Example: boxX 20, boxWidth 200, defaultWidth 60 gives
     * columns centred at 85 and 155, which are even around the box centre of 120. A single button
     * sits at 120.
     */
    public final void layoutButtons(int k, boolean flag) {
        selectedIndex = 0;
        if (items.size() > 0) {
            int i = items.size();
            if (i == 1) {
                valueX = boxX + boxWidth / 2;
                valueGap = 0;
            } else {
                valueGap = 10;
                valueX = boxX + boxWidth / 2 - valueGap / 2 - Widget.defaultWidth / 2;
            }
            for (int l = 0; l < i; l++) {
                Widget button = (Widget) items.get(l);
                button.hovered = false;
                // With three buttons the third sits alone in the second row, centred on the box.
                if (i == 3 && l == 2) {
                    button.setLayout(boxX + boxWidth / 2, ((boxY + boxHeight) - Widget.defaultHeight - (((i - 1) / 2) * (Widget.defaultHeight + 5))) + Widget.defaultHeight / 2 + 2 + (l / 2) * (Widget.defaultHeight + 5) + k - 8, null, button.label);
                } else {
                    button.setLayout(valueX + (l % 2) * (Widget.defaultWidth + valueGap), ((boxY + boxHeight) - Widget.defaultHeight / 2 - (((i - 1) / 2) * (Widget.defaultHeight + 5))) + 2 + (l / 2) * (Widget.defaultHeight + 5) + k - 8, null, button.label);
                }
                // flag chooses whether the last or the first button is hovered in touch layout;
                // selectedIndex follows the same choice.
                if (flag) {
                    if (l == i - 1 && MainCanvas.useTouchLayout()) {
                        button.hovered = true;
                        selectedIndex = l;
                    }
                } else if (l == 0 && MainCanvas.useTouchLayout()) {
                    button.hovered = true;
                    selectedIndex = 0;
                }
            }

        }
    }

    /**
     * Draws the box for the current mode. A mode with no case draws nothing after clipping to the
     * screen.
     */
    public void paint(ScreenGraphics g) {
        MainCanvas.clipScreen(g);
        int i = 0;
        switch (mode) {
            case 0: // '\0'
            case 9:
                // A titled box grows upward by one tickLimit to make room for the title bar.
                if (titled) {
                    i = MainCanvas.tickLimit;
                }
                drawFrame(g, Screen.centerX - currentWidth / 2, boxY - shadowOffset - i, currentWidth, boxHeight + (shadowOffset << 1) + i, 0);
                // Clips to the animated width, so the text and buttons show only inside the part
                // of the frame that is open.
                g.setClip(Screen.centerX - currentWidth / 2, 0, currentWidth, Screen.height);
                if (titled) {
                    g.setColor(0xfff3b74e);
                    g.fillRoundRect(boxX + 25, (boxY - i) + 12, boxWidth - 50, 16, 4, 4);
                    PacketHandler2.drawTitle(g, title, boxX + boxWidth / 2, (boxY + 15) - i, 2, 6, 5);
                }
                for (int j = 0; j < messageLines.length; j++) {
                    font.drawString(g, messageLines[j], Screen.width / 2, boxY + 10 + j * MainCanvas.lineHeight, 2);
                }

                for (int j = 0; j < effects.size(); j++) {
                    Scene effect = (Scene) effects.get(j);
                    effect.draw(g);
                }

                if (items != null) {
                    for (int k = 0; k < items.size(); k++) {
                        Widget button = (Widget) items.get(k);
                        button.draw(g, button.posX, button.posY);
                    }

                }
                return;

            case 1: // '\001'
            case 6: // '\006'
            case 8: // '\b'
                drawFrame(g, Screen.centerX - currentWidth / 2, boxY - shadowOffset, currentWidth, boxHeight + (shadowOffset << 1), 0);
                g.setClip(Screen.centerX - currentWidth / 2, 0, currentWidth, Screen.height);
                int l;
                for (l = 0; l < messageLines.length; l++) {
                    font.drawString(g, messageLines[l], Screen.width / 2, boxY + 10 + l * MainCanvas.lineHeight, 2);
                }

                if ((mode == 1 || mode == 8)) {
                    // Moves the spinner one frame every two ticks, wrapping at its frame count.
                    spinner.drawFrame(tick / 2 % spinner.frameCount, Screen.centerX, boxY + 22 + messageLines.length * MainCanvas.lineHeight, 0, 3, g);
                } else if (mode == 6 && progressBar != null) {
                    progressBar.draw(g, Assets.fontTitle, Screen.centerX, boxY + 12 + messageLines.length * MainCanvas.lineHeight, 2);
                }
                if (items != null) {
                    for (int i1 = 0; i1 < items.size(); i1++) {
                        Widget button1 = (Widget) items.get(i1);
                        button1.draw(g, button1.posX, button1.posY);
                    }

                }
                return;

            case 2: // '\002'
                drawFrame(g, Screen.centerX - currentWidth / 2, boxY, currentWidth, boxHeight, 0);
                MainCanvas.clipScreen(g);
                g.setClip(Screen.centerX - currentWidth / 2, 0, currentWidth, Screen.height);
                g.setColor(0xfff3b74e);
                g.fillRoundRect(boxX + 10, boxY + 12, boxWidth - 20, 16, 4, 4);
                if (shopItem != null) {
                    PacketHandler2.drawTitle(g, title, boxX + boxWidth / 2, boxY + 15, 2, 6, 5);
                }
                for (int j1 = 0; j1 < messageLines.length; j1++) {
                    // When state is non-zero the first line is the item name, drawn centred in the
                    // title font; all other lines are drawn from the left.
                    if (j1 == 0 && shopItem.state != 0) {
                        Assets.fontTitle.drawString(g, messageLines[j1], Screen.width / 2, boxY + MainCanvas.tickLimit + 10 + j1 * MainCanvas.lineHeight, 2);
                    } else {
                        font.drawString(g, messageLines[j1], boxX + 10, boxY + MainCanvas.tickLimit + 10 + j1 * MainCanvas.lineHeight, 0);
                    }
                }

                if (items != null) {
                    for (int i2 = 0; i2 < items.size(); i2++) {
                        Widget button2 = (Widget) items.get(i2);
                        button2.draw(g, button2.posX, button2.posY);
                    }

                }
                return;

            case 4: // '\004'
                drawFrame(g, Screen.centerX - currentWidth / 2, boxY, currentWidth, boxHeight, 0);
                g.setColor(0xffd8ba89);
                g.fillRoundRect(boxX + 10, boxY + 12, boxWidth - 20, 16, 4, 4);
                if (skillInfo != null) {
                    PacketHandler2.drawStyledTitle(g, skillInfo.titleStyle, skillInfo.name, boxX + boxWidth / 2, boxY + 15, 2, 3, 5);
                    // Clips the text to the band between the title bar and the buttons. It then
                    // shifts it up by the scroll offset so that overflowing lines scroll inside
                    // that band.
                    g.setClip(boxX, boxY + MainCanvas.tickLimit + 10, boxWidth, boxHeight - (MainCanvas.tickLimit + Widget.defaultHeight + 20));
                    if (scroller != null) {
                        g.translate(0, -scroller.offset);
                    }
                    for (int j2 = 0; j2 < skillInfo.lines.size(); j2++) {
                        ListItem line = (ListItem) skillInfo.lines.get(j2);
                        font.drawString(g, line.text, boxX + 12, boxY + MainCanvas.tickLimit + 10 + j2 * MainCanvas.lineHeight, 0);
                    }

                }
                // Restores the screen clip before drawing the buttons, so the buttons are not cut
                // by the text band.
                MainCanvas.clipScreen(g);
                if (items != null) {
                    for (int k2 = 0; k2 < items.size(); k2++) {
                        Widget button3 = (Widget) items.get(k2);
                        button3.draw(g, button3.posX, button3.posY);
                    }

                }
                return;

            case 5: // '\005'
                // Mode 5 draws a panel instead of the usual frame, 5 px shorter than the shadowed
                // box.
                PacketHandler2.drawPanel(g, Screen.centerX - currentWidth / 2, boxY - shadowOffset, currentWidth, boxHeight + (shadowOffset << 1) - 5, (byte) 1, 4);
                g.setClip(Screen.centerX - currentWidth / 2, 0, currentWidth, Screen.height);
                g.setColor(0xfff3b74e);
                g.fillRoundRect(boxX + 25, boxY + 4, boxWidth - 50, 16, 4, 4);
                PacketHandler2.drawTitle(g, title, boxX + boxWidth / 2, boxY + 7, 2, 6, 5);
                for (int l2 = 0; l2 < messageLines.length; l2++) {
                    font.drawString(g, messageLines[l2], boxX + 4, boxY + 27 + l2 * MainCanvas.lineHeight, 0);
                }

                if (items != null) {
                    for (int i3 = 0; i3 < items.size(); i3++) {
                        Widget button4 = (Widget) items.get(i3);
                        button4.draw(g, button4.posX, button4.posY);
                    }

                }
                return;

            case 7: // '\007'
                if (titled) {
                    i = MainCanvas.tickLimit;
                }
                drawFrame(g, Screen.centerX - currentWidth / 2, boxY - shadowOffset - i, currentWidth, boxHeight + (shadowOffset << 1) + i, 0);
                g.setClip(Screen.centerX - currentWidth / 2, 0, currentWidth, Screen.height);
                if (avatars != null) {
                    int j3 = boxY + 10;
                    if (titled) {
                        g.setColor(0xfff3b74e);
                        g.fillRoundRect(boxX + 25, (boxY - i) + 10, boxWidth - 50, 20, 4, 4);
                        // the first entry is shown in the title bar
                        Equipment it = (Equipment) avatars.get(0);
                        // Centres the name, with the icon drawn just left of it and the name moved
                        // right by half an item height.
                        int k3 = Assets.fontTitle.stringWidth(it.name);
                        it.drawItemAtType(g, boxX + boxWidth / 2 - k3 / 2 - 0, ((boxY + 9) + itemHeight / 2) - i, itemHeight, 0, (byte) 0);

                        PacketHandler2.drawTitle(g, it.name, boxX + boxWidth / 2 + itemHeight / 2, (boxY + 15) - i, 2, 6, 5);
                    }
                    for (int l3 = 0; l3 < messageLines.length; l3++) {
                        font.drawString(g, messageLines[l3], Screen.width / 2, j3, 2);
                        j3 += MainCanvas.lineHeight;
                    }

                    // Rows start at entry 1, one itemHeight apart, below the last text line.
                    for (int i4 = 1; i4 < avatars.size(); i4++) {
                        Equipment avatar = (Equipment) avatars.get(i4);
                        avatar.drawItemAtType(g, boxX + 10 + itemHeight / 2, (j3 + 5) + (i4 - 1) * itemHeight, itemHeight, 0, (byte) 0);
                        Assets.fontTitle.drawString(g, avatar.name, boxX + 11 + itemHeight, j3 + (i4 - 1) * itemHeight, 0);
                    }

                }
                if (items != null) {
                    for (int j4 = 0; j4 < items.size(); j4++) {
                        Widget button5 = (Widget) items.get(j4);
                        button5.draw(g, button5.posX, button5.posY);
                    }

                }
                return;

            case 10: // '\n'
                drawFrame(g, Screen.centerX - currentWidth / 2, boxY - shadowOffset, currentWidth, boxHeight + (shadowOffset << 1), 0);
                g.setClip(Screen.centerX - currentWidth / 2, 0, currentWidth, Screen.height);
                g.setColor(0xfff3b74e);
                g.fillRoundRect(boxX + 25, boxY + 4, boxWidth - 50, 16, 4, 4);
                PacketHandler2.drawTitle(g, title, boxX + boxWidth / 2, boxY + 7, 2, 6, 5);
                int j5 = boxY + 10 + MainCanvas.lineHeight;
                int k5 = boxX + 10;
                // Draws stat rows for labels 1 to 5, each itemHeight (lineHeight + 4) apart. Label
                // 0 is not drawn.
                for (int l5 = 1; l5 < 6; l5++) {
                    Assets.fontRegular.drawString(g, Strings.playerStatLabels[l5], k5, j5, 0);
                    if (l5 == 1) {
                        Assets.fontValue.drawString(g, playerInfo.info, k5 + statValueWidths[l5], j5, 0);
                    } else if (l5 == 2) {
                        ScrollMetrics icon = ImageCache.getIcon(playerInfo.iconId);
                        if (icon != null && icon.source != null) {
                            // A step of -1 makes the icon compute its frames before first use.
                            if (icon.step == -1) {
                                icon.computeFrames();
                            }
                            // Icons with one frame or fewer are drawn whole. Others are drawn as
                            // one square of visibleCount pixels, taken from row animFrame of the
                            // strip.
                            if (icon.step <= 1) {
                                g.drawImage(icon.source, k5 + statValueWidths[l5] + 14, j5 + 4, 3);
                            } else {
                                // the last frame is held longer than the others
                                int i6 = animFrame >= icon.step - 1 ? 15 : 3;
                                // Example with 4 frames: frames 0 to 2 change after more than 3
                                // canvas frames and frame 3 after more than 15. The absolute
                                // difference still moves on if frameCounter goes backwards.
                                if (MathUtil.abs(MainCanvas.frameCounter - lastRefresh) > i6) {
                                    animFrame++;
                                    if (animFrame >= icon.step) {
                                        animFrame = 0;
                                    }
                                    lastRefresh = MainCanvas.frameCounter;
                                }
                                g.drawImageRegion(icon.source, 0, animFrame * icon.visibleCount, icon.visibleCount, icon.visibleCount, 0, k5 + statValueWidths[l5] + 14, j5 + 4, 3);
                            }
                        }
                    } else if (l5 == 3) {
                        Assets.fontValue.drawString(g, new StringBuffer().append(playerInfo.level).toString(), k5 + statValueWidths[3], j5, 0);
                    } else if (l5 == 4) {
                        Assets.fontValue.drawString(g, new StringBuffer().append(playerInfo.current).append("/").append(playerInfo.maximum).toString(), k5 + statValueWidths[4], j5, 0);
                    } else if (l5 == 5) {
                        Assets.fontValue.drawString(g, new StringBuffer().append(playerInfo.score).toString(), k5 + statValueWidths[5], j5, 0);
                    }
                    j5 += itemHeight;
                }

                if (items != null) {
                    for (int k6 = 0; k6 < items.size(); k6++) {
                        Widget button6 = (Widget) items.get(k6);
                        button6.draw(g, button6.posX, button6.posY);
                    }

                }
                return;
        }
    }

    /**
     * Widens the frame by speed each call and speeds up by 15, capped at 100. Example from 5 px,
     * speed 6, max 200: 11, 32, 68, 119, 185, then 200. At that point speed drops to 15 and rises
     * to 30 for the next animation.
     */
    public final void expand() {
        if (currentWidth < maxWidth) {
            currentWidth += speed;
            if (currentWidth > maxWidth) {
                currentWidth = maxWidth;
                speed = 15;
            }
            if (speed < 100) {
                speed += 15;
                if (speed > 100) {
                    speed = 100;
                }
            }
        }
    }

    /**
     * Narrows the frame by speed each call, never below 5. The call that starts at 5 px or less
     * removes the screen through clearPending, so the box is shown for one frame at minimum width.
     * Example from 200 at speed 30: 170, 125, 65, 5, then removal.
     */
    public final void shrink() {
        if (currentWidth > 0) {
            if (currentWidth <= 5) {
                clearPending();
            }
            currentWidth -= speed;
            if (currentWidth < 5) {
                currentWidth = 5;
                speed = 15;
            }
            if (speed < 100) {
                speed += 15;
                if (speed > 100) {
                    speed = 100;
                }
            }
        }
    }

    public void update() {
        // While closing, only the shrink animation runs; input, buttons and effects are frozen.
        if (closing) {
            shrink();
            return;
        }
        if (!(mode == 1 || mode == 8)) {
            if (mode == 6) {
                // Mode 6 closes when its countdown runs out, or at once if there is no countdown.
                if (progressBar != null) {
                    progressBar.tick();
                    if (progressBar.remaining <= 0) {
                        clearPending();
                    }
                } else {
                    clearPending();
                }
            } else if (mode == 9) {
                tick++;
                // Restarts the auto controller every 500 ticks while autoRestart is on. If it is
                // off, tick keeps counting.
                if (tick >= 500 && autoRestart) {
                    GameScreen.autoController.restart();
                    tick = 0;
                }
            }
        } else {
            tick++;
            // the waiting dialog gives up after a while
            if (tick > 1200) {
                clearPending();
                // Shows a timeout notice only while the session is active and the login or server
                // view is not showing; otherwise the session is restarted.
                if (SessionState.getInstance().isActive() && MainCanvas.activeView != MainCanvas.loginView
                        && MainCanvas.activeView != MainCanvas.serverView) {
                    MainCanvas.showNotice(Strings.timeoutNotice);
                } else {
                    MainCanvas.restartSession();
                }
            }
        }
        // The skill box already opens at full width, so instead of expanding it carries on any
        // scroll momentum.
        if (mode != 4) {
            expand();
        } else if (scroller != null) {
            scroller.applyMomentum();
        }
        updateInput();
        updateButtons();
        for (int i = 0; i < effects.size(); i++) {
            Scene effect = (Scene) effects.get(i);
            effect.update();
            if (effect.finished) {
                effects.remove(effect);
                // Steps back after a removal so the element that moved into this slot is not
                // skipped.
                i--;
            }
        }

    }

    /**
     * Handles keys for the dialog. In mode 4, action keys 1 and 3 scroll the text by one line. In
     * touch layout, keys 0 and 2 move the selection by one button and keys 1 and 3 by one grid row
     * of two. Key 5 presses the selected button.
     */
    public void updateInput() {
        if (closing) {
            return;
        }
        if (mode == 4 && scroller != null) {
            if (MainCanvas.isActionPressed(1)) {
                MainCanvas.releaseActionKeys(1);
                scroller.setPosition(scroller.position - MainCanvas.lineHeight);
            } else if (MainCanvas.isActionPressed(3)) {
                MainCanvas.releaseActionKeys(3);
                scroller.setPosition(scroller.position + MainCanvas.lineHeight);
            }
        }
        if (items != null) {
            int i = items.size();
            if (MainCanvas.useTouchLayout() && i > 0) {
                int k = selectedIndex;
                if (MainCanvas.isActionPressed(0)) {
                    selectedIndex--;
                    MainCanvas.releaseActionKeys(0);
                } else if (MainCanvas.isActionPressed(2)) {
                    selectedIndex++;
                    MainCanvas.releaseActionKeys(2);
                }
                // up/down move between button rows unless they scroll the text
                if (scroller == null || scroller.maxPosition <= 0) {
                    if (MainCanvas.isActionPressed(1)) {
                        MainCanvas.releaseActionKeys(1);
                        selectedIndex -= 2;
                    } else if (MainCanvas.isActionPressed(3)) {
                        MainCanvas.releaseActionKeys(3);
                        selectedIndex += 2;
                    }
                }
                // Passes i-1 as the upper bound to wrapIndex, so the result is used as an index
                // into items.
                selectedIndex = PacketHandler2.wrapIndex(selectedIndex, i - 1, false);
                if (k != selectedIndex && MainCanvas.useTouchLayout()) {
                    Widget w = (Widget) items.get(selectedIndex);
                    // A button with an empty label, such as a corner close image, cannot be chosen
                    // by keys; the selection goes back to 0 instead.
                    if (w.label.length() == 0) {
                        selectedIndex = 0;
                    }
                    for (int l = 0; l < i; l++) {
                        Widget w2 = (Widget) items.get(l);
                        if (l == selectedIndex) {
                            w2.hovered = true;
                        } else {
                            w2.hovered = false;
                        }
                    }

                }
            }
        }
        // Key 5 is checked without the touch layout test; the key is released after use so one
        // press runs the action once.
        if (MainCanvas.keyHeldFlags[5] && items != null && selectedIndex < items.size()) {
            Widget w = (Widget) items.get(selectedIndex);
            w.activate();
            MainCanvas.releaseKeyHeld(5);
        }
        // Base input handling and layout run after the dialog's own key handling.
        super.updateInput();
        updateLayout();
    }

    /**
     * Lets each button process touch or press input. In mode 4 it also lets the scroller follow
     * vertical drags; scroller is never null there, because showSkillInfo always assigns one.
     */
    public void updateButtons() {
        if (closing) {
            return;
        }
        if (mode == 4) {
            scroller.trackVertical();
        }
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                Widget button = (Widget) items.get(i);
                button.handleInput();
            }

        }
    }

    /**
     * Removes one layer per call: the current screen if there is one, otherwise the overlay.
     */
    public static void clearPending() {
        if (MainCanvas.currentScreen != null) {
            MainCanvas.currentScreen = null;
        } else {
            MainCanvas.overlayScreen = null;
        }
    }

    /**
     * Places a new effect at the shared anchor and queues it. A null effect is ignored.
     */
    public static void addEffect(Scene effect) {
        if (effect != null) {
            effect.x = anchorX;
            effect.y = anchorY;
            effects.add(effect);
        }
    }

    public final void setToast(String s) {
        toastText = s;
        // Width is the text width plus 6 px of bubble margin; the toast lasts 100 calls of
        // tickToast.
        toastWidth = Assets.fontSmall.stringWidth(s) + 6;
        toastTimer = 100;
    }

    public final void drawToast(ScreenGraphics g) {
        if (toastText.length() <= 0) {
            return;
        } else {
            // Draws the bubble centred just under the box, with the text 5 px lower.
            Hud.drawBubble(g, boxX + boxWidth / 2, boxY + boxHeight + 5, toastWidth);
            Assets.fontSmall.drawString(g, toastText, boxX + boxWidth / 2, boxY + boxHeight + 10, 2);
            return;
        }
    }

    public final void tickToast() {
        if (toastText.length() <= 0) {
            return;
        }
        toastTimer--;
        // The toast hides when the timer reaches exactly 0, counting down from 100.
        if (toastTimer == 0) {
            toastText = "";
        }
    }

    /**
     * Runs only the base Layer input handling, without key selection or updateLayout.
     */
    public final void updateBase() {
        super.updateInput();
    }

    /**
     * Resets all shared statics. effects stays null until cinitclone runs, so cinitclone must come
     * before reset, update or addEffect is called again.
     */
    public static void clears() {
        effects = null;
        spinner = null;
        iconSpinner = null;
        padding = 0;
        anchorX = 0;
        anchorY = 0;
        autoRestart = false;
    }

}
