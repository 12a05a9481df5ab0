/*
 * Runs a modal input dialog in one of two modes: a wrapped message above a single text field
 * (showText), or a column of labelled fields (showChoices), which also sets the action id sent on
 * submit. Whichever show method ran last decides the layout, the soft buttons and the multiChoice
 * flag that render, inputKey, update and handleInput branch on. Each frame, update calls
 * moveSelection, then handleInput, then the per-field updates. Command 0 gathers every field's
 * text, sends it with actionId through Network, clears the scene and shows the sending message.
 * Command -1 closes the dialog. The header and footer heights are static, so every instance shares
 * them.
 */
package game6;

public final class ChoiceDialog2 extends Widget
{

    /**
     * Sets the shared static footer height to 15, and on pointer devices sets the shared header
     * height to the button height plus 5. Constructing any dialog therefore resets both values for
     * every instance.
     */
    public ChoiceDialog2()
    {
        multiChoice = false;
        confirmed = false;
        font = Fonts.messageFont;
        okButton = new Widget2(Strings.closeLabel, -1); 
        defaultButton = new Widget2(Strings.okLabel, 0);
        footerHeight = 15;
        if(MainCanvas.hasPointerEvents)
            headerHeight = Widget2.defaultHeight + 5;
    }

    /**
     * Command -1 clears activeDialog when one is set and otherwise clears overlayDialog, so one
     * command closes only one of the two.
     */
    public final void onCommand(int i, int j)
    {
        switch(i)
        {
        case -1: 
            if(MainCanvas.activeDialog != null)
                MainCanvas.activeDialog = null;
            else
                MainCanvas.overlayDialog = null;
            break;

        case 0: // '\0'
            String texts[];
            // In multi-choice mode the texts keep field order, so index k on the receiving side
            // matches the k-th label given to showChoices.
            if(multiChoice && choiceFields != null)
            {
                texts = new String[choiceFields.length];
                for(int k = 0; k < choiceFields.length; k++)
                    texts[k] = choiceFields[k].getText();

            } else
            if(textField == null)
                return;
            else
                texts = new String[]{
                    textField.getText()
                };
            // Sending comes before clearScene, so the dialog's fields are read while the scene
            // still holds them.
            Network.getInstance().sendInputs(actionId, texts);
            MainCanvas.clearScene();
            MainCanvas.showMessage(Strings.sendingMessage, true);
            break;

        default:
            break;
        }
        super.onCommand(i, j);
    }

    /**
     * Sizes the dialog to fit the wrapped message. On a 240-wide screen, 240 - 30 = 210 is capped
     * to 200, and the text wraps at 180. With three wrapped lines the height is 10 + 45 +
     * fieldHeight + baseHeight + header + footer. A null button clears the canvas's active dialog.
     */
    public final void showText(String message, Widget2 btn, boolean numeric, String title)
    {
        scrollBar = null;
        multiChoice = false;
        confirmed = false;
        leftSoftButton = null;
        rightSoftButton = null;
        centerSoftButton = null;
        if(btn == null)
        	MainCanvas.activeDialog = null;
        width = Config2.screenWidth - 30;
        if(width > 200)
            width = 200;
        // The 20 px narrower wrap leaves 10 px of margin on each side, which matches the field's x
        // + 10 inset.
        lines = font.wrap(message, width - 20);
        this.title = title;
        height = 10 + lines.length * 15 + InputField.fieldHeight() + MainCanvas.baseHeight;
        height += headerHeight + footerHeight;
        x = Config2.centerX - width / 2;
        // Anchors the dialog's bottom edge 2 * baseHeight - 15 px above the bottom of the screen,
        // whatever its height.
        y = Config2.screenHeight - (MainCanvas.baseHeight << 1) - height + 15;
        // Puts the field above the header band at the bottom of the box, with 8 px of padding
        // under it.
        textField = new InputField(x + 10, y + height - headerHeight - (InputField.fieldHeight() + 8), width - 20);
        textField.setMaxLength(100);
        if(numeric)
            textField.setInputMode(1);
        textField.setText("");
        // Pointer devices get an on-screen button centred at the bottom and a close icon 13 px in
        // from the top-right corner. Key devices map the button to the centre soft key and close
        // to the left one, and the right key comes from the field.
        if(MainCanvas.hasPointerEvents)
        {
            btn.place(x + width / 2, y + height - Widget2.defaultHeight / 2 - 5, null, btn.label);
            okButton.place(x + width - 13, y + 13, PlayerPanel.closeIcon, "");
            rightSoftButton = okButton;
            leftSoftButton = btn;
            textField.hint = message;
            if(MainCanvas.isPointerMode())
                textField.setFocused(true);
            savedRightButton = rightSoftButton;
            savedLeftButton = leftSoftButton;
        } else
        {
            centerSoftButton = btn;
            leftSoftButton = okButton;
            textField.setFocused(true);
            rightSoftButton = textField.actionButton;
        }
    }

    /**
     * Lays out one field per label. Each row takes 18 + fieldHeight px, and the field sits 13 px
     * below its label. labels must have at least one entry, because choiceFields[0] is focused
     * unconditionally on key devices. A null btn falls back to the shared default OK button, whose
     * command 0 submits the fields.
     */
    public final void showChoices(String labels[], String title, short actionId, Widget2 btn, String note)
    {
        if(btn == null)
            btn = defaultButton;
        scrollBar = null;
        wrappedLines = null;
        this.actionId = actionId;
        multiChoice = true;
        confirmed = false;
        leftSoftButton = null;
        rightSoftButton = null;
        centerSoftButton = null;
        width = Config2.screenWidth - 30;
        if(width > 160)
            width = 160;
        choiceFields = new InputField[labels.length];
        lines = labels;
        this.title = title;
        height = 6 + (18 + InputField.fieldHeight()) * lines.length + MainCanvas.baseHeight;
        height += headerHeight + footerHeight;
        // The optional note is wrapped in the small font 5 px in from each edge and adds one line
        // spacing per wrapped line.
        if(note != null && note.length() > 0)
        {
            wrappedLines = Fonts.smallFont.wrap(note, width - 10);
            height += MainCanvas.lineSpacing * wrappedLines.length;
        }
        // full content height when the dialog has to scroll, 0 otherwise
        int i = 0;
        // The height limit leaves one baseHeight for the soft-key bar on pointer devices and two
        // on key devices. For example, with a 320 px screen, baseHeight 20, pointer input and 400
        // px of content: the limit is 300, i = 400, height becomes 300, and the scroll range is
        // 100.
        if(MainCanvas.hasPointerEvents)
        {
            if(height > Config2.screenHeight - MainCanvas.baseHeight)
            {
                i = height;
                height = Config2.screenHeight - MainCanvas.baseHeight;
            }
        } else
        if(height > Config2.screenHeight - (MainCanvas.baseHeight << 1))
        {
            i = height;
            height = Config2.screenHeight - (MainCanvas.baseHeight << 1);
        }
        x = Config2.centerX - width / 2;
        y = Config2.screenHeight - (MainCanvas.baseHeight << 1) - height + 15;
        // Once the height is clamped, both branches below give y = 15, so a scrolling dialog
        // always starts 15 px from the top of the screen.
        if(i > 0)
        {
            if(MainCanvas.hasPointerEvents)
                y = Config2.screenHeight - MainCanvas.baseHeight - height + 15;
            else
                y = Config2.screenHeight - (MainCanvas.baseHeight << 1) - height + 15;
            scrollBar = new DragScroller(x, y, width, height, 0, 0, i - height, true);
        }
        for(int j = 0; j < choiceFields.length; j++)
        {
            // Field rows start at y + 8 + footerHeight + baseHeight, measured in unscrolled
            // coordinates. render and handleInput apply the scroll offset separately.
            choiceFields[j] = new InputField(x + 10, y + 8 + (18 + InputField.fieldHeight()) * j + footerHeight + MainCanvas.baseHeight, width - 20);
            choiceFields[j].setText("");
        }

        if(MainCanvas.hasPointerEvents)
        {
            okButton.place(x + width - 13, y + 13, PlayerPanel.closeIcon, "");
            rightSoftButton = okButton;
            btn.place(x + width / 2, y + height - Widget2.defaultHeight / 2 - 3, null, btn.label);
            leftSoftButton = btn;
            // On pointer devices the first field gets focus only in pointer mode, so the dialog
            // can open with no field focused.
            if(MainCanvas.isPointerMode())
            {
                choiceFields[0].setFocused(true);
                savedRightButton = rightSoftButton;
                savedLeftButton = leftSoftButton;
            }
        } else
        {
            centerSoftButton = btn;
            leftSoftButton = okButton;
        }
        if(!MainCanvas.hasPointerEvents)
        {
            choiceFields[0].setFocused(true);
            rightSoftButton = choiceFields[0].actionButton;
        }
    }

    /**
     * Copies texts[i] into the fields up to the shorter of the two arrays. Extra texts are
     * ignored, and extra fields keep their current text. Nothing happens before showChoices has
     * created the fields.
     */
    public final void setChoiceTexts(String texts[])
    {
        if(choiceFields != null)
        {
            for(int i = 0; i < choiceFields.length; i++)
                if(i < texts.length)
                    choiceFields[i].setText(texts[i]);

        }
    }

    public final void render(GameGraphics gamegraphics)
    {
        MainCanvas.resetClip(gamegraphics);
        PacketHandler2.drawPanel(gamegraphics, x, y, width, height, (byte)2, 4);
        gamegraphics.setColor(-805042);
        gamegraphics.fillRoundRect(x + 15, y + 5, width - 25, 16, 4, 4);
        Fonts.boldFont.drawString(gamegraphics, title, x + width / 2, y + 7, 2);
        // Content starts at y + footerHeight + baseHeight, the same origin that showChoices uses
        // for its fields.
        int i = y + footerHeight + MainCanvas.baseHeight;
        // When scrolling, content is clipped to a band that starts half a baseHeight above the
        // origin, and it is shifted up by the scroller's target. This keeps the rows from drawing
        // over the title bar.
        if(scrollBar != null)
        {
            if(MainCanvas.hasPointerEvents)
                gamegraphics.clipRect(x, i - MainCanvas.baseHeight / 2, width, (height - (MainCanvas.baseHeight << 1)) - MainCanvas.baseHeight / 2);
            else
                gamegraphics.clipRect(x, i - MainCanvas.baseHeight / 2, width, (height - MainCanvas.baseHeight) - MainCanvas.baseHeight / 2);
            gamegraphics.translate(0, -scrollBar.target);
        }
        int j;
        if(multiChoice)
        {
            for(j = 0; j < choiceFields.length; j++)
            {
                // Labels are centred on the screen's middle, and each is drawn 5 px above its row
                // origin.
                font.drawString(gamegraphics, lines[j], Config2.screenWidth / 2, (i - 5) + j * (18 + InputField.fieldHeight()), 2);
                choiceFields[j].drawCompact(gamegraphics);
            }

            if(wrappedLines != null)
            {
                // The note starts one row step below the last choice row.
                j = (i - 5) + choiceFields.length * (18 + InputField.fieldHeight());
                for(int k = 0; k < wrappedLines.length; k++)
                    Fonts.noteFont.drawString(gamegraphics, wrappedLines[k], x + 5, j + k * MainCanvas.lineSpacing, 0);

            }
        } else
        {
            for(j = 0; j < lines.length; j++)
                font.drawString(gamegraphics, lines[j], Config2.screenWidth / 2, (i + j * 15) - 5, 2);

            textField.draw(gamegraphics);
        }
        if(scrollBar != null)
            MainCanvas.resetClip(gamegraphics);
        super.renderButtons(gamegraphics);
    }

    /**
     * In multi-choice mode the key goes only to the first focused field. If no field has focus,
     * the key is dropped.
     */
    public final void inputKey(int i)
    {
        if(multiChoice)
        {
            for(int j = 0; j < choiceFields.length; j++)
                if(choiceFields[j].isFocused())
                {
                    choiceFields[j].keyPressed(i);
                    return;
                }

        } else
        {
            textField.keyPressed(i);
        }
    }

	public final void update()
    {
        moveSelection();
        handleInput();
        if(multiChoice)
        {
            if(scrollBar != null)
                scrollBar.update();
            for(int i = 0; i < choiceFields.length; i++)
                choiceFields[i].update();

        } else
        if(textField != null)
        {
            textField.update();
            // On key devices the right soft key is set again whenever the field's action button
            // differs from it, so it keeps up with the field.
            if(!MainCanvas.hasPointerEvents && rightSoftButton != textField.actionButton)
                rightSoftButton = textField.actionButton;
        }
        super.update();
    }

    /**
     * Key group 8 moves focus to the next field and wraps to the first. Key group 2 moves to the
     * previous field and wraps to the last. When scrolling, the newly focused row is placed a
     * quarter of the dialog height below the top. For example, with a 38 px row step and height
     * 300, row 3 gives 114 - 75 = 39. Wrapping down returns the scroll to 0, and wrapping up moves
     * it to maxPos.
     */
    public final void moveSelection()
    {
        if(multiChoice)
        {
            if(MainCanvas.heldKeys[8])
            {
                for(int i = 0; i < choiceFields.length; i++)
                {
                    if(!choiceFields[i].isFocused())
                        continue;
                    choiceFields[i].setFocused(false);
                    if(i < choiceFields.length - 1)
                    {
                        choiceFields[i + 1].setFocused(true);
                        if(!MainCanvas.hasPointerEvents)
                            rightSoftButton = choiceFields[i + 1].actionButton;
                        if(scrollBar != null)
                            scrollBar.setPosition((i + 1) * (18 + InputField.fieldHeight()) - height / 4);
                    } else
                    {
                        choiceFields[0].setFocused(true);
                        if(!MainCanvas.hasPointerEvents)
                            rightSoftButton = choiceFields[0].actionButton;
                        if(scrollBar != null)
                            scrollBar.setPosition(0);
                    }
                    break;
                }

                // The key group is released even when no field had focus and nothing moved.
                MainCanvas.releaseKeyGroup(8);
            } else
            if(MainCanvas.heldKeys[2])
            {
                for(int j = 0; j < choiceFields.length; j++)
                {
                    if(!choiceFields[j].isFocused())
                        continue;
                    choiceFields[j].setFocused(false);
                    if(j > 0)
                    {
                        choiceFields[j - 1].setFocused(true);
                        if(!MainCanvas.hasPointerEvents)
                            rightSoftButton = choiceFields[j - 1].actionButton;
                        if(scrollBar != null)
                            scrollBar.setPosition((j - 1) * (18 + InputField.fieldHeight()) - height / 4);
                    } else
                    {
                        choiceFields[choiceFields.length - 1].setFocused(true);
                        if(!MainCanvas.hasPointerEvents)
                            rightSoftButton = choiceFields[choiceFields.length - 1].actionButton;
                        if(scrollBar != null)
                            scrollBar.setPosition(scrollBar.maxPos);
                    }
                    break;
                }
                MainCanvas.releaseKeyGroup(2);
            }
        }
        super.moveSelection();
        // The buttons are refreshed after the focus change, so the right soft key set above takes
        // effect in the same frame.
        refreshButtons();
    }

    public final void handleInput()
    {
        if(multiChoice)
        {
            if(scrollBar == null)
            {
                for(int i = 0; i < choiceFields.length; i++)
                    choiceFields[i].handleInput();

            } else
            {
                // With scrolling, pointer input reaches the fields only inside the visible band.
                // The fields also receive the scroll target, so their hit tests line up with the
                // shifted drawing.
                scrollBar.handleInput();
                int j = y + footerHeight + MainCanvas.baseHeight / 2;
                if(MainCanvas.isPointInRect(x, j, width, height - (MainCanvas.baseHeight << 1)))
                {
                    for(int k = 0; k < choiceFields.length; k++)
                        choiceFields[k].handleScrolledInput(scrollBar.target);

                }
            }
        } else
        if(textField != null)
            textField.handleInput();
        super.handleInput();
    }

    /**
     * Zeroes the shared heights. The next constructor call sets them again.
     */
    public static void cinitclone()
    {
        headerHeight = 0;
        footerHeight = 0;
    }

    /**
     * Also drops the shared default button that showChoices falls back to when given a null
     * button.
     */
    public static void clears()
    {
        headerHeight = 0;
        footerHeight = 0;
        defaultButton = null;
    }

    /**
     * Used only in single-field mode. showText rebuilds it on every call.
     */
    public InputField textField;
    private Widget2 okButton;
    /**
     * Used only in multi-choice mode, with one field per label in label order.
     */
    public InputField choiceFields[];
    private boolean multiChoice;
    private boolean confirmed;
    private String title;
    /**
     * Wrapped note lines from showChoices. Null when there is no note.
     */
    private String wrappedLines[];
    private static int headerHeight;
    private static int footerHeight;
    /**
     * Sent with the inputs when command 0 submits.
     */
    private short actionId;
    private Fonts font;
    private static Widget2 defaultButton;
    /**
     * Null unless the content overflowed the screen in the last showChoices call.
     */
    private DragScroller scrollBar;

    /**
     * Registers the class under id 92, then resets the shared statics.
     */
    static 
    {
        Static.regClass(92);
        cinitclone();
    }
}
