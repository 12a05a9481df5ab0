/*
 * A modal panel shown in one of two modes. showText shows wrapped text above a single text field,
 * while showChoices shows a labeled text field for each option and may scroll. Command 0 sends the
 * entered strings with actionCode to the network, resets the screen and opens a wait dialog. One
 * of the two show methods must run before painting or updating, since they set the lines, fields,
 * size and buttons, and multiChoice then picks the mode for paint, keyPress, update and input
 * handling. On touch devices the close button sits at the top right and the action button at
 * bottom center. On key devices they are mapped to the left and right soft keys, and the active
 * field's control becomes the center key.
 */
package game5;

public final class MessageDialog extends Panel2 {
    /**
     * The single field of text mode; in choice mode it is left as it was.
     */
    public TextField inputField;
    private MenuItem closeButton;
    /**
     * One field per option; showChoices sets it and showText sets it back to null.
     */
    public TextField[] choiceFields;
    private boolean multiChoice = false;
    private boolean flag = false;
    private String title;
    private String[] wrappedLines;
    /**
     * Room kept at the bottom for the touch action button; it stays 0 on key devices. Being
     * static, it is shared by all dialogs and set by each constructor.
     */
    private static int headerHeight = 0;
    private static int padding = 0;
    /**
     * Event code sent with the choice texts on confirm.
     */
    private short actionCode;
    private Fonts font = Fonts.choiceFont;
    /**
     * The default action button for showChoices when none is given; each new dialog replaces it.
     */
    private static MenuItem okButton = null;
    /**
     * Created only when the choice content is taller than the space available on screen.
     */
    private ScrollPhysics scrollBar;

static {
    Static.regClass(92);
    cinitclone();
}

    public MessageDialog() {
        this.closeButton = new MenuItem(Strings.e_3, -1);
        okButton = new MenuItem(Strings.cancelCaption, 0);
        padding = 15;
        if (GameScreen.hasPointerEvents) {
            headerHeight = MenuItem.defaultHeight + 5;
        }
    }

    public final void onCommand(int type, int argument) {
        switch (type) {
            // Closes the top panel: activePanel if one is set, otherwise secondaryPanel.
            case -1:
                if (GameScreen.activePanel != null) {
                    GameScreen.activePanel = null;
                } else {
                    GameScreen.secondaryPanel = null;
                }
                break;
            case 0:
                // In choice mode every field's text is sent, in order. In text mode with no field
                // the method returns without passing the command to the base panel.
                String[] args = null;
                
                if (this.choiceFields != null) {
                    args = new String[this.choiceFields.length];
                    for (int idx = 0; idx < this.choiceFields.length; ++idx) {
                        args[idx] = this.choiceFields[idx].getText();
                    }
                } else {
                    if (this.inputField == null) {
                        return;
                    }
                    args = new String[1];
                    args[0] = this.inputField.getText();
                }
                
                Network.getInstance().sendChoices(this.actionCode, args);
                GameScreen.resetScreen();
                GameScreen.openTimed(Strings.pleaseWaitEllipsis, true);
                break;
        }
        super.onCommand(type, argument);
    }

    /**
     * Clears any scroll, choice and soft-button state left by an earlier show call before laying
     * out text mode.
     */
    public final void showText(String text, MenuItem actionBtn, boolean isNumeric, String title) {
        this.scrollBar = null;
        this.choiceFields = null;
        this.multiChoice = false;
        this.flag = false;
        this.leftButton = null;
        this.centerButton = null;
        this.rightButton = null;
        
        if (actionBtn == null) {
            GameScreen.activePanel = null;
        }
        
        // The width is the screen width minus 30, capped at 200, and the text wraps 20 px narrower
        // than that.
        this.width = Screen.screenWidth - 15 * 2;
        if (this.width > 200) {
            this.width = 200;
        }
        
        this.lines = this.font.wrap(text, this.width - 20);
        this.title = title;
        // Each text line takes 15 px. With 3 lines, a field line height of 20, a panelMargin of
        // 20, a padding of 15 and a headerHeight of 0, the height is 45 + 10 + 20 + 20 + 15 = 110.
        this.height = this.lines.length * 15 + 10 + TextField.lineHeight() + GameScreen.panelMargin;
        this.height += headerHeight + padding;
        this.left = Screen.halfWidth - this.width / 2;
        // The bottom edge is anchored a fixed distance above the screen bottom, so taller panels
        // grow upward.
        this.top = Screen.screenHeight - (GameScreen.panelMargin << 1) - this.height + 15;
        
        // The field sits just above the header area at the bottom of the panel.
        this.inputField = new TextField(this.left + 10, this.top + this.height - headerHeight - (TextField.lineHeight() + 8), this.width - 10 * 2);
        this.inputField.setMaxLength(100);
        
        if (isNumeric) {
            this.inputField.setInputMode(1);
        }
        this.inputField.setText("");
        
        if (GameScreen.hasPointerEvents) {
            actionBtn.placeAt(this.left + this.width / 2, this.top + this.height - MenuItem.defaultHeight / 2 - 5, null, actionBtn.label);
            this.closeButton.placeAt(this.left + this.width - 13, this.top + 13, TabPanel.panelImageA, "");
            this.centerButton = this.closeButton;
            this.leftButton = actionBtn;
            this.inputField.prompt = text;
            if (GameScreen.isTouchUi()) {
                this.inputField.setActive(true);
            }
            this.focusedItem = this.centerButton;
            this.initialFocus = this.leftButton;
        } else {
            this.rightButton = actionBtn;
            this.leftButton = this.closeButton;
            this.inputField.setActive(true);
            this.centerButton = this.inputField.control;
        }
    }

    public final void showChoices(String[] options, String header, short event, MenuItem actionBtn, String extraLabel) {
        if (actionBtn == null) {
            // okButton has command 0, so when no button is passed, confirming sends the choices.
            actionBtn = okButton;
        }
        
        this.scrollBar = null;
        this.wrappedLines = null;
        this.actionCode = event;
        this.multiChoice = true;
        this.flag = false;
        this.leftButton = null;
        this.centerButton = null;
        this.rightButton = null;
        
        // Narrower than text mode, at most 160.
        this.width = Screen.screenWidth - 30;
        if (this.width > 160) {
            this.width = 160;
        }
        
        this.choiceFields = new TextField[options.length];
        this.lines = options;
        this.title = header;
        // Each option takes 18 px plus one field line, and any extra label adds one
        // GameScreen.lineHeight per wrapped line.
        this.height = this.lines.length * (18 + TextField.lineHeight()) + 6 + GameScreen.panelMargin;
        this.height += headerHeight + padding;
        
        if (extraLabel != null && extraLabel.length() > 0) {
            this.wrappedLines = Fonts.wrapFont.wrap(extraLabel, this.width - 10);
            this.height += GameScreen.lineHeight * this.wrappedLines.length;
        }
        
        // content taller than the screen gets a scroll area
        int totalContentHeight = 0;
        
        // When the panel would not fit on screen, the full height is kept and the visible height
        // is capped. The scroll range is the difference, so 400 px of content in 300 px gives 100.
        if (GameScreen.hasPointerEvents) {
            if (this.height > Screen.screenHeight - GameScreen.panelMargin) {
                totalContentHeight = this.height;
                this.height = Screen.screenHeight - GameScreen.panelMargin;
            }
        } else if (this.height > Screen.screenHeight - (GameScreen.panelMargin << 1)) {
            totalContentHeight = this.height;
            this.height = Screen.screenHeight - (GameScreen.panelMargin << 1);
        }
        
        this.left = Screen.halfWidth - this.width / 2;
        this.top = Screen.screenHeight - (GameScreen.panelMargin << 1) - this.height + 15;
        
        if (totalContentHeight > 0) {
            if (GameScreen.hasPointerEvents) {
                // When capped, touch devices keep only one margin below the panel, to match the
                // larger cap above.
                this.top = Screen.screenHeight - GameScreen.panelMargin - this.height + 15;
            } else {
                this.top = Screen.screenHeight - (GameScreen.panelMargin << 1) - this.height + 15;
            }
            
            this.scrollBar = new ScrollPhysics(this.left, this.top, this.width, this.height, 0, 0, totalContentHeight - this.height, true);
        }
        
        for (int idx = 0; idx < this.choiceFields.length; ++idx) {
            // Field idx sits 8 + (18 + line height) * idx below the body start, placed just below
            // the label that paint draws for it.
            this.choiceFields[idx] = new TextField(this.left + 10, this.top + 8 + (18 + TextField.lineHeight()) * idx + padding + GameScreen.panelMargin, this.width - 10 * 2);
            this.choiceFields[idx].setText("");
        }
        
        if (GameScreen.hasPointerEvents) {
            this.closeButton.placeAt(this.left + this.width - 13, this.top + 13, TabPanel.panelImageA, "");
            this.centerButton = this.closeButton;
            actionBtn.placeAt(this.left + this.width / 2, this.top + this.height - MenuItem.defaultHeight / 2 - 3, null, actionBtn.label);
            this.leftButton = actionBtn;
            
            // On touch UI and on key devices field 0 is activated, so options needs at least one
            // entry in those cases.
            if (GameScreen.isTouchUi()) {
                this.choiceFields[0].setActive(true);
                this.focusedItem = this.centerButton;
                this.initialFocus = this.leftButton;
            }
        } else {
            this.rightButton = actionBtn;
            this.leftButton = this.closeButton;
        }
        
        if (!GameScreen.hasPointerEvents) {
            this.choiceFields[0].setActive(true);
            this.centerButton = this.choiceFields[0].control;
        }
    }

    /**
     * Fills fields by index; extra texts are ignored, and fields without a text keep their value.
     * It does nothing in text mode.
     */
    public final void setChoiceTexts(String[] texts) {
        if (this.choiceFields != null) {
            for (int i = 0; i < this.choiceFields.length; ++i) {
                if (i < texts.length) {
                    this.choiceFields[i].setText(texts[i]);
                }
            }
        }
    }

    public final void paint(Painter gfx) {
        GameScreen.resetClip(gfx);
        View.drawFrame(gfx, this.left, this.top, this.width, this.height, (byte)2, 4);
        
        gfx.setColor(-805042);
        gfx.fillRoundRect(this.left + 15, this.top + 5, this.width - 25, 16, 4, 4);
        
        Fonts.textFont.drawText(gfx, this.title, this.left + this.width / 2, this.top + 7, 2);
        
        // Top of the body, below the title strip; labels and text lines are drawn 5 px above it.
        int y = this.top + padding + GameScreen.panelMargin;
        
        // When scrolling, the body is clipped to the visible part and everything after is shifted
        // up by the scroll offset.
        if (this.scrollBar != null) {
            if (GameScreen.hasPointerEvents) {
                gfx.setClip(this.left, y - GameScreen.panelMargin / 2, this.width, this.height - (GameScreen.panelMargin << 1) - GameScreen.panelMargin / 2);
            } else {
                gfx.setClip(this.left, y - GameScreen.panelMargin / 2, this.width, this.height - GameScreen.panelMargin - GameScreen.panelMargin / 2);
            }
            gfx.translate(0, -this.scrollBar.target);
        }
        
        if (this.multiChoice) {
            for (int idx = 0; idx < this.choiceFields.length; ++idx) {
                // Labels are centered on the screen's middle, which is also the panel's middle,
                // since the panel is centered.
                this.font.drawText(gfx, this.lines[idx], Screen.screenWidth / 2, y - 5 + idx * (18 + TextField.lineHeight()), 2);
                this.choiceFields[idx].paint(gfx);
            }
            
            if (this.wrappedLines != null) {
                int extraY = y - 5 + this.choiceFields.length * (18 + TextField.lineHeight());
                for (int idx = 0; idx < this.wrappedLines.length; ++idx) {
                    Fonts.labelFont.drawText(gfx, this.wrappedLines[idx], this.left + 5, extraY + idx * GameScreen.lineHeight, 0);
                }
            }
        } else {
            for (int idx = 0; idx < this.lines.length; ++idx) {
                this.font.drawText(gfx, this.lines[idx], Screen.screenWidth / 2, y + idx * 15 - 5, 2);
            }
            
            this.inputField.paint(gfx);
        }
        
        if (this.scrollBar != null) {
            GameScreen.resetClip(gfx);
        }
        
        super.paintForeground(gfx);
    }

    public final void keyPress(int keyCode) {
        // Only the first active field gets the key.
        if (this.multiChoice) {
            for (int idx = 0; idx < this.choiceFields.length; ++idx) {
                if (this.choiceFields[idx].isActive()) {
                    this.choiceFields[idx].handleKey(keyCode);
                    break;
                }
            }
        } else {
            this.inputField.handleKey(keyCode);
        }
    }

    public final void update() {
        // Key input runs before the fields update, so a field change takes effect in the same
        // tick.
        this.handleInput();
        
        if (this.multiChoice) {
            if (this.scrollBar != null) {
                this.scrollBar.applySpring();
            }
            
            for (int idx = 0; idx < this.choiceFields.length; ++idx) {
                this.choiceFields[idx].update();
            }
        } else if (this.inputField != null) {
            this.inputField.update();
            // On key devices the center key is re-pointed each tick in case the field's control
            // object changed.
            if (!GameScreen.hasPointerEvents && this.centerButton != this.inputField.control) {
                this.centerButton = this.inputField.control;
            }
        }
        
        super.update();
    }

    public final void handleInput() {
        if (this.multiChoice) {
            int idx;
            
            // Key flag 8 moves the active field forward, wrapping from the last field to the
            // first; key flag 2 moves back, wrapping from the first to the last. Each flag is
            // cleared afterwards, so each press moves one step.
            if (GameScreen.keyHeld[8]) {
                for (idx = 0; idx < this.choiceFields.length; ++idx) {
                    if (!this.choiceFields[idx].isActive()) {
                        continue;
                    }
                    this.choiceFields[idx].setActive(false);
                    if (idx < this.choiceFields.length - 1) {
                        this.choiceFields[idx + 1].setActive(true);
                        if (!GameScreen.hasPointerEvents) {
                            this.centerButton = this.choiceFields[idx + 1].control;
                        }
                        if (this.scrollBar != null) {
                            // Puts the new field about a quarter of the panel height below the
                            // top. With a line height of 20, a move to field 2 and a height of
                            // 200, the position is 2 * 38 - 50 = 26.
                            this.scrollBar.setPosition((idx + 1) * (TextField.lineHeight() + 18) - this.height / 4);
                        }
                    } else {
                        this.choiceFields[0].setActive(true);
                        if (!GameScreen.hasPointerEvents) {
                            this.centerButton = this.choiceFields[0].control;
                        }
                        if (this.scrollBar != null) {
                            this.scrollBar.setPosition(0);
                        }
                    }
                    break;
                }
                GameScreen.clearSecondaryFlag(8);
            } else if (GameScreen.keyHeld[2]) {
                for (idx = 0; idx < this.choiceFields.length; ++idx) {
                    if (!this.choiceFields[idx].isActive()) {
                        continue;
                    }
                    this.choiceFields[idx].setActive(false);
                    if (idx > 0) {
                        this.choiceFields[idx - 1].setActive(true);
                        if (!GameScreen.hasPointerEvents) {
                            this.centerButton = this.choiceFields[idx - 1].control;
                        }
                        if (this.scrollBar != null) {
                            this.scrollBar.setPosition((idx - 1) * (TextField.lineHeight() + 18) - this.height / 4);
                        }
                    } else {
                        this.choiceFields[this.choiceFields.length - 1].setActive(true);
                        if (!GameScreen.hasPointerEvents) {
                            this.centerButton = this.choiceFields[this.choiceFields.length - 1].control;
                        }
                        if (this.scrollBar != null) {
                            this.scrollBar.setPosition(this.scrollBar.maxPosition);
                        }
                    }
                    break;
                }
                GameScreen.clearSecondaryFlag(2);
            }
        }
        
        super.handleInput();
        this.updateFocus();
    }

    public final void handleTouch() {
        if (this.multiChoice) {
            // Without scrolling each field handles its own touch. With scrolling, a drag moves the
            // scroll physics, and touches inside the body pass the scroll offset on to the fields.
            if (this.scrollBar == null) {
                for (int idx = 0; idx < this.choiceFields.length; ++idx) {
                    this.choiceFields[idx].handleTouch();
                }
            } else {
                this.scrollBar.updateHorizontal();
                int y = this.top + padding + GameScreen.panelMargin / 2;
                
                if (GameScreen.isTouchInRect(this.left, y, this.width, this.height - (GameScreen.panelMargin << 1))) {
                    for (int idx = 0; idx < this.choiceFields.length; ++idx) {
                        this.choiceFields[idx].handleScroll(this.scrollBar.target);
                    }
                }
            }
        } else if (this.inputField != null) {
            this.inputField.handleTouch();
        }
        
        super.handleTouch();
    }

/**
 * Resets the shared statics, including the default action button.
 */
public static void clears() { headerHeight = 0; padding = 0; okButton = null;}
public static void cinitclone() { headerHeight = 0; padding = 0;}
}
