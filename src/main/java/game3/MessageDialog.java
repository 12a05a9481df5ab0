/*
 * Shows a modal layer that asks the user for text, either as one field under a wrapped message
 * (showMessage) or as one labelled field per entry with an optional note (showOptions). Each show
 * call clears the soft buttons, sizes the dialog and places it above the bottom margin, and builds
 * fresh TextInputs; an options form too tall for the screen gets a DragScroller with a clipped,
 * shifted body. update runs navigation and touch input before the fields' own updates, and key
 * presses go to the focused field. Command 0 sends the entered texts with actionId, closes all
 * screens and shows a saved status, and command -1 clears an overlay.
 */
package game3;

public final class MessageDialog extends Layer {
    /**
     * Field of the message form; command 0 falls back to it only when textFields is null.
     */
    public TextInput textField;
    private MenuItem okButton;
    /**
     * One input per option label, in label order; command 0 sends their texts in this order.
     */
    public TextInput[] textFields;
    /**
     * Chooses between the options form and the message form in render, update, handleKey,
     * handleNavigation and handleInput.
     */
    private boolean isOptions = false;
    private boolean closing = false;
    private String title;
    private String[] lines;
    /**
     * Room for the bottom action button row, raised above 0 only with pointer input; static, so it
     * is shared by every dialog.
     */
    private static int titleHeight;
    /**
     * Gap under the title bar, set to 15 by the constructor and shared by every dialog.
     */
    private static int bodyGap;
    /**
     * Sent with the texts by command 0; only showOptions sets it.
     */
    private short actionId;
    private FontSet titleFont;
    /**
     * Static, so each new dialog replaces the default action button that showOptions falls back
     * to.
     */
    private static MenuItem cancelButton;
    /**
     * Non-null only when showOptions had to cap the height; its position shifts drawing, touches
     * and the per-field scroll targets.
     */
    private DragScroller scroller;

    static {
        Static.regClass(92);
        cinitclone();
    }

    public static void cinitclone() {
        titleHeight = 0;
        bodyGap = 0;
    }

    public MessageDialog() {
        this.okButton = new MenuItem(Texts.okLabel, -1);
        cancelButton = new MenuItem(Texts.cancelLabel, 0);
        this.titleFont = FontSet.titleFont;
        bodyGap = 15;
        if (GameScreen.hasPointerEvents) {
            // With pointer input the action button sits at the dialog's bottom, so the layouts
            // reserve a button height plus 5 for it.
            titleHeight = MenuItem.defaultHeight + 5;
        }

    }

    public final void handleCommand(int command, int arg) {
        switch(command) {
            // Command -1 clears the active overlay when one is set, and otherwise the secondary
            // overlay.
            case -1:
                if (GameScreen.activeOverlay != null) {
                    GameScreen.activeOverlay = null;
                } else {
                    GameScreen.secondaryOverlay = null;
                }
                break;
            case 0:
                String[] texts;
                // Command 0 gathers one text per option field in field order, or the single text
                // field; with neither it returns without sending and without passing the command
                // to Layer.
                if (this.textFields != null) {
                    texts = new String[this.textFields.length];

                    for(int fieldIndex = 0; fieldIndex < this.textFields.length; ++fieldIndex) {
                        texts[fieldIndex] = this.textFields[fieldIndex].getText();
                    }
                } else {
                    if (this.textField == null) {
                        return;
                    }

                    (texts = new String[1])[0] = this.textField.getText();
                }

                // The texts go out with actionId, then every screen is closed and the saved
                // message is shown.
                Network2.getInstance().sendResponse(this.actionId, texts);
                GameScreen.closeAllScreens();
                GameScreen.showStatus(Texts.savedMessage, true);
        }

        super.handleCommand(command, arg);
    }

    public final void showMessage(String message, MenuItem actionButton, boolean modeFlag, String dialogTitle) {
        this.scroller = null;
        this.isOptions = false;
        this.closing = false;
        this.leftButton = null;
        this.midButton = null;
        this.rightButton = null;
        // A null action button also clears the active overlay; with pointer input the left soft
        // button then ends up null.
        if (actionButton == null) {
            // A null action button also clears the active overlay; with pointer input no action
            // button is then placed.
            GameScreen.activeOverlay = null;
        }

        // Width is the screen width minus 30, capped at 200, and the message is wrapped to that
        // width minus 20.
        this.width = Screen2.width - 30;
        if (this.width > 200) {
            this.width = 200;
        }

        this.messageLines = this.titleFont.wrapText(message, this.width - 20);
        this.title = dialogTitle;
        // Each message line takes 15 pixels: 3 lines with a 20-pixel field, bottomMargin 10,
        // titleHeight 0 and bodyGap 15 give 45 + 10 + 20 + 10 + 15 = 100.
        this.height = 15 * this.messageLines.length + 10 + TextInput.getHeight() + GameScreen.bottomMargin;
        this.height += titleHeight + bodyGap;
        this.left = Screen2.centerX - this.width / 2;
        // This places the dialog's bottom edge at the screen height minus two bottom margins plus
        // 15.
        this.top = Screen2.height - (GameScreen.bottomMargin << 1) - this.height + 15;
        // The field sits 8 pixels above the reserved button space at the dialog's bottom.
        this.textField = new TextInput(this.left + 10, this.top + this.height - titleHeight - (TextInput.getHeight() + 8), this.width - 20);
        this.textField.setMaxLength(100);
        if (modeFlag) {
            this.textField.setMode(1);
        }

        this.textField.setText("");
        // With pointer input the action button is centred at the bottom, OK sits at the top-right
        // as the mid button and the message doubles as the field's hint; with keys OK is the left
        // soft key, the action the right and the field's edit button the middle.
        if (GameScreen.hasPointerEvents) {
            if (actionButton != null) {
                actionButton.setLabelAt(this.left + this.width / 2, this.top + this.height - MenuItem.defaultHeight / 2 - 5, (Image2)null, actionButton.label);
            }
            this.okButton.setLabelAt(this.left + this.width - 13, this.top + 13, BattlePanel.panelBuffer, "");
            this.midButton = this.okButton;
            this.leftButton = actionButton;
            this.textField.hint = message;
            if (GameScreen.usesPointerInput()) {
                this.textField.setFocus(true);
            }

            this.focusedButton = this.midButton;
            this.fallbackButton = this.leftButton;
        } else {
            this.rightButton = actionButton;
            this.leftButton = this.okButton;
            this.textField.setFocus(true);
            this.midButton = this.textField.editButton;
        }
    }

    /**
     * Lays out one labelled field per entry; labels must hold at least one entry, since the first
     * field is always given focus with key input, and a null action button is replaced by the
     * shared cancel button.
     */
    public final void showOptions(String[] labels, String dialogTitle, short actionId, MenuItem actionButton, String note) {
        if (actionButton == null) {
            actionButton = cancelButton;
        }

        this.scroller = null;
        this.lines = null;
        this.actionId = actionId;
        this.isOptions = true;
        this.closing = false;
        this.leftButton = null;
        this.midButton = null;
        this.rightButton = null;
        // Options dialogs are narrower than message dialogs, at most 160 pixels.
        this.width = Screen2.width - 30;
        if (this.width > 160) {
            this.width = 160;
        }

        this.textFields = new TextInput[labels.length];
        this.messageLines = labels;
        this.title = dialogTitle;
        // Each field row takes the field height plus 18: 2 labels with a 20-pixel field and
        // bottomMargin 10 give 38 * 2 + 6 + 10 = 92 before title space and gap.
        this.height = (TextInput.getHeight() + 18) * this.messageLines.length + 6 + GameScreen.bottomMargin;
        this.height += titleHeight + bodyGap;
        // A non-empty note is wrapped to the width minus 10 and adds lineHeight per wrapped line.
        if (note != null && note.length() > 0) {
            this.lines = FontSet.bodyFont.wrapText(note, this.width - 10);
            this.height += GameScreen.lineHeight * this.lines.length;
        }

        // Content taller than the screen is clipped and made scrollable
        int fullHeight = 0;
        // The cap is the screen height minus one bottom margin for pointer input and minus two for
        // keys; fullHeight keeps the uncapped height, so a 400-pixel form capped to 300 scrolls
        // through 100.
        if (GameScreen.hasPointerEvents) {
            if (this.height > Screen2.height - GameScreen.bottomMargin) {
                fullHeight = this.height;
                this.height = Screen2.height - GameScreen.bottomMargin;
            }
        } else if (this.height > Screen2.height - (GameScreen.bottomMargin << 1)) {
            fullHeight = this.height;
            this.height = Screen2.height - (GameScreen.bottomMargin << 1);
        }

        this.left = Screen2.centerX - this.width / 2;
        this.top = Screen2.height - (GameScreen.bottomMargin << 1) - this.height + 15;
        // With pointer input a scrolled dialog sits one bottom margin lower than the usual
        // position; for keys the usual position is kept.
        if (fullHeight > 0) {
            if (GameScreen.hasPointerEvents) {
                this.top = Screen2.height - GameScreen.bottomMargin - this.height + 15;
            } else {
                this.top = Screen2.height - (GameScreen.bottomMargin << 1) - this.height + 15;
            }

            this.scroller = new DragScroller(this.left, this.top, this.width, this.height, 0, 0, fullHeight - this.height, true);
        }

        for(int index = 0; index < this.textFields.length; ++index) {
            // Field i sits at top + 8 + i * (field height + 18) + bodyGap + bottomMargin, the same
            // step render uses for the label rows.
            this.textFields[index] = new TextInput(this.left + 10, this.top + 8 + (TextInput.getHeight() + 18) * index + bodyGap + GameScreen.bottomMargin, this.width - 20);
            this.textFields[index].setText("");
        }

        if (GameScreen.hasPointerEvents) {
            this.okButton.setLabelAt(this.left + this.width - 13, this.top + 13, BattlePanel.panelBuffer, "");
            this.midButton = this.okButton;
            actionButton.setLabelAt(this.left + this.width / 2, this.top + this.height - MenuItem.defaultHeight / 2 - 3, (Image2)null, actionButton.label);
            this.leftButton = actionButton;
            // Focus and the focused and fallback buttons are set only when usesPointerInput is
            // true.
            if (GameScreen.usesPointerInput()) {
                this.textFields[0].setFocus(true);
                this.focusedButton = this.midButton;
                this.fallbackButton = this.leftButton;
            }
        } else {
            this.rightButton = actionButton;
            this.leftButton = this.okButton;
        }

        // Key input always starts on the first field, with its edit button as the middle soft key.
        if (!GameScreen.hasPointerEvents) {
            this.textFields[0].setFocus(true);
            this.midButton = this.textFields[0].editButton;
        }

    }

    /**
     * Copies texts into the option fields by index; extra texts are ignored, fields beyond the
     * array keep their text, and nothing happens before showOptions has built fields.
     */
    public final void setTexts(String[] texts) {
        if (this.textFields != null) {
            for(int index = 0; index < this.textFields.length; ++index) {
                if (index < texts.length) {
                    this.textFields[index].setText(texts[index]);
                }
            }

        }
    }

    public final void render(Painter painter) {
        GameScreen.setupClip(painter);
        PacketHandlerBase.drawPanel(painter, this.left, this.top, this.width, this.height, (byte)2, 4);
        painter.setColor(-805042);
        painter.fillRoundRect(this.left + 15, this.top + 5, this.width - 25, 16, 4, 4);
        FontSet.mainFont.draw(painter, this.title, this.left + this.width / 2, this.top + 7, 2);
        int contentY = this.top + bodyGap + GameScreen.bottomMargin;
        // A scrolled dialog clips its body to the area under the title bar and shifts it up by the
        // scroll position, with a taller clip for key input, which has no bottom button row.
        if (this.scroller != null) {
            if (GameScreen.hasPointerEvents) {
                painter.setClip(this.left, contentY - GameScreen.bottomMargin / 2, this.width, this.height - (GameScreen.bottomMargin << 1) - GameScreen.bottomMargin / 2);
            } else {
                painter.setClip(this.left, contentY - GameScreen.bottomMargin / 2, this.width, this.height - GameScreen.bottomMargin - GameScreen.bottomMargin / 2);
            }

            painter.translate(0, -this.scroller.position);
        }

        if (this.isOptions) {
            for(int index = 0; index < this.textFields.length; ++index) {
                // Labels are centred on the screen's middle, 5 pixels above each field row.
                this.titleFont.draw(painter, this.messageLines[index], Screen2.width / 2, contentY - 5 + index * (TextInput.getHeight() + 18), 2);
                this.textFields[index].drawField(painter);
            }

            if (this.lines != null) {
                // The note starts directly below the last field row.
                int noteY = contentY - 5 + this.textFields.length * (TextInput.getHeight() + 18);

                for(int lineIndex = 0; lineIndex < this.lines.length; ++lineIndex) {
                    FontSet.noteFont.draw(painter, this.lines[lineIndex], this.left + 5, noteY + lineIndex * GameScreen.lineHeight, 0);
                }
            }
        } else {
            for(int index = 0; index < this.messageLines.length; ++index) {
                this.titleFont.draw(painter, this.messageLines[index], Screen2.width / 2, contentY + index * 15 - 5, 2);
            }

            this.textField.render(painter);
        }

        if (this.scroller != null) {
            GameScreen.setupClip(painter);
        }

        super.paintContents(painter);
    }

    /**
     * Runs key navigation, then touch input, then the field updates; momentum is applied to the
     * scroller only in the options form.
     */
    public final void update() {
        this.handleNavigation();
        this.handleInput();
        if (this.isOptions) {
            if (this.scroller != null) {
                this.scroller.applyMomentum();
            }

            for(int index = 0; index < this.textFields.length; ++index) {
                this.textFields[index].update();
            }
        } else if (this.textField != null) {
            this.textField.update();
            // For key input the middle soft key is reassigned whenever it differs from the field's
            // edit button.
            if (!GameScreen.hasPointerEvents && this.midButton != this.textField.editButton) {
                this.midButton = this.textField.editButton;
            }
        }

        super.update();
    }

    /**
     * In the options form only the first focused field gets the key, and with none focused the key
     * is dropped; the message form needs textField to be set.
     */
    public final void handleKey(int key) {
        if (this.isOptions) {
            for(int index = 0; index < this.textFields.length; ++index) {
                if (this.textFields[index].isFocused()) {
                    this.textFields[index].handleKey(key);
                    return;
                }
            }

        } else {
            this.textField.handleKey(key);
        }
    }

    /**
     * Key 8 moves focus to the next field and key 2 to the previous one, wrapping at both ends,
     * and the hold flag is cleared so one press moves focus once.
     */
    public final void handleNavigation() {
        int index;
        if (this.isOptions) {
            if (GameScreen.keyHeldFlags[8]) {
                for(index = 0; index < this.textFields.length; ++index) {
                    if (this.textFields[index].isFocused()) {
                        this.textFields[index].setFocus(false);
                        if (index < this.textFields.length - 1) {
                            this.textFields[index + 1].setFocus(true);
                            if (!GameScreen.hasPointerEvents) {
                                this.midButton = this.textFields[index + 1].editButton;
                            }

                            if (this.scroller != null) {
                                // Scrolls so the new field sits about a quarter of the dialog
                                // height from the top: field 3 with 20-pixel fields and height 200
                                // gives 3 * 38 - 50 = 64.
                                this.scroller.setValue((index + 1) * (TextInput.getHeight() + 18) - this.height / 4);
                            }
                        } else {
                            this.textFields[0].setFocus(true);
                            if (!GameScreen.hasPointerEvents) {
                                this.midButton = this.textFields[0].editButton;
                            }

                            if (this.scroller != null) {
                                this.scroller.setValue(0);
                            }
                        }
                        break;
                    }
                }

                GameScreen.clearKeyHold(8);
            } else if (GameScreen.keyHeldFlags[2]) {
                for(index = 0; index < this.textFields.length; ++index) {
                    if (this.textFields[index].isFocused()) {
                        this.textFields[index].setFocus(false);
                        if (index > 0) {
                            this.textFields[index - 1].setFocus(true);
                            if (!GameScreen.hasPointerEvents) {
                                this.midButton = this.textFields[index - 1].editButton;
                            }

                            if (this.scroller != null) {
                                this.scroller.setValue((index - 1) * (TextInput.getHeight() + 18) - this.height / 4);
                            }
                        } else {
                            this.textFields[this.textFields.length - 1].setFocus(true);
                            if (!GameScreen.hasPointerEvents) {
                                this.midButton = this.textFields[this.textFields.length - 1].editButton;
                            }

                            if (this.scroller != null) {
                                this.scroller.setValue(this.scroller.max);
                            }
                        }
                        break;
                    }
                }

                GameScreen.clearKeyHold(2);
            }
        }

        super.handleNavigation();
        this.refreshFocus();
    }

    /**
     * Without a scroller each field checks touches itself; with one, touches reach the fields only
     * inside the body area and carry the scroll position, so hit tests match the shifted drawing.
     */
    public final void handleInput() {
        if (this.isOptions) {
            if (this.scroller == null) {
                for(int index = 0; index < this.textFields.length; ++index) {
                    this.textFields[index].handleTouch();
                }
            } else {
                this.scroller.trackX();
                int areaY = this.top + bodyGap + GameScreen.bottomMargin / 2;
                if (GameScreen.isTouchInRect(this.left, areaY, this.width, this.height - (GameScreen.bottomMargin << 1))) {
                    for(int index = 0; index < this.textFields.length; ++index) {
                        this.textFields[index].handleTouch(this.scroller.position);
                    }
                }
            }
        } else if (this.textField != null) {
            this.textField.handleTouch();
        }

        super.handleInput();
    }

    /**
     * Resets the shared statics, which the next dialog constructor sets again.
     */
    public static void clears() {
        titleHeight = 0;
        bodyGap = 0;
        cancelButton = null;
    }
}
