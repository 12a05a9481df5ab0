/*
 * Builds and runs a popup panel for one character (a Buff): it shows the character's portrait and
 * stats and offers action buttons that turn into network requests. The constructor picks the
 * buttons from two things: whether the character's name matches the session player's name, and
 * Player.maxBuyMode. Each MenuItem carries an action code that comes back through onAction. Some
 * codes open a second layer (a popup list, a confirmation message or a text dialog) whose items
 * call onAction again with another code. tick drives closing, animation, input and per-button
 * updates; paint draws the panel and the buttons at the anchors set by layoutButtons.
 */
package game3;

public final class CharacterMenu extends Screen
{

    /**
     * Character the panel describes; every action reads its name and id, so it must be non-null
     * for any button to work.
     */
    private Buff buff;
    /**
     * Width in pixels of the rounded title strip paint centres over the panel.
     */
    private int titleWidth = 120;
    private MenuItem infoButton;
    private MenuItem renameButton;
    private MenuItem dismissButton;
    private MenuItem trainButton;
    private MenuItem giveButton;
    private MenuItem takeButton;
    private MenuItem useButton;
    private MenuItem unlockButton;
    private MenuItem closeButton;
    private MenuItem recruitButton;
    private MenuItem swapButton;
    private MenuItem releaseButton;
    /**
     * Text-entry dialog for the swap action, created on the first swap and reused after that.
     */
    private MessageDialog confirmDialog;

    /**
     * A null Buff returns at once, before buttons are rebuilt or any layout is done, so the panel
     * keeps whatever the superclass left.
     */
    public CharacterMenu(Buff b)
    {
        buff = b;
        if(b == null)
        {
            return;
        }
        buttons.clear();
        backButton = new MenuItem(Texts.back, 1, this);
        // A name that differs from the player's gets the per-character set: only train and info
        // sit on the panel, and the other items are built here for the popup that action 2 opens.
        if(b.name.compareTo(GameScreen2.session.playerName) != 0)
        {
            infoButton = new MenuItem(Texts.info, 2, this);
            renameButton = new MenuItem(Texts.rename, 10, this);
            trainButton = new MenuItem(Texts.train, 4, this);
            giveButton = new MenuItem(Texts.give, 5, this);
            takeButton = new MenuItem(Texts.take, 6, this);
            useButton = new MenuItem(Texts.use, 7, this);
            dismissButton = new MenuItem(Texts.dismiss, 8, this);
            buttons.add(trainButton);
            buttons.add(infoButton);
        } else
        {
            // Mode 0 gives recruit/swap/release, mode 1 gives recruit/unlock/swap, and any other
            // mode gives unlock only; close is appended in every mode.
            if(Player.maxBuyMode == 0)
            {
                recruitButton = new MenuItem(Texts.recruit, 14, this);
                buttons.add(recruitButton);
                swapButton = new MenuItem(Texts.swap, 15, this);
                buttons.add(swapButton);
                releaseButton = new MenuItem(Texts.release, 17, this);
                buttons.add(releaseButton);
            } else
            if(Player.maxBuyMode == 1)
            {
                recruitButton = new MenuItem(Texts.recruit, 14, this);
                buttons.add(recruitButton);
                unlockButton = new MenuItem(Texts.unlock, 11, this);
                buttons.add(unlockButton);
                swapButton = new MenuItem(Texts.swap, 15, this);
                buttons.add(swapButton);
            } else
            {
                unlockButton = new MenuItem(Texts.unlock, 11, this);
                buttons.add(unlockButton);
            }
            closeButton = new MenuItem(Texts.close, 12, this);
            buttons.add(closeButton);
        }
        // Without pointer events, back is placed in the laid-out column like any other button;
        // with pointer events it is added after layout so it can get its own corner position.
        if(!GameScreen.hasPointerEvents)
        {
            buttons.add(backButton);
        }
        panelWidth = 160;
        panelHeight = 140;
        // The panel gets bottomMargin + 10 extra pixels in modes 0 and 1, and also in other modes
        // when there is no pointer input; that is the case where back joins the column and needs
        // the room.
        if(Player.maxBuyMode == 1 || Player.maxBuyMode == 0)
        {
            panelHeight += GameScreen.bottomMargin + 10;
        } else
        if(!GameScreen.hasPointerEvents)
        {
            panelHeight += GameScreen.bottomMargin + 10;
        }
        // Centres the panel: with centerX 120 and panelWidth 160, x is 40.
        x = Screen2.centerX - panelWidth / 2;
        y = Screen2.centerY - panelHeight / 2;
        rowHeight = 27;
        // Must run after x, y, rowHeight and the full button list are set, because it positions
        // the buttons from them.
        layoutButtons(15, false);
        if(GameScreen.hasPointerEvents)
        {
            buttons.add(backButton);
            // Puts back above the top-right part of the panel, half a bottom margin over y, apart
            // from the column layout.
            backButton.setLabelAt(Screen2.centerX + (panelWidth - 50) / 2, y - GameScreen.bottomMargin / 2, BattlePanel.panelBuffer, "");
        }
        mainButton = backButton;
    }

    /**
     * action is the MenuItem code; arg0 is the item's extra value, used only by code 13 as the
     * amount.
     */
    public final void onAction(int action, int arg0)
    {
        switch(action)
        {
        case 1: // '\001'
            GameScreen.closeAllScreens();
            return;

        // Info button: opens a secondary popup with give/take/use; dismiss and rename are offered
        // only in modes 0 and 1.
        case 2: // '\002'
        {
            ElementList options = new ElementList();
            options.add(giveButton);
            options.add(takeButton);
            options.add(useButton);
            if(Player.maxBuyMode == 0 || Player.maxBuyMode == 1)
            {
                options.add(dismissButton);
                options.add(renameButton);
            }
            GameScreen.secondaryPopup.showItems(options, 2, buff.name);
            return;
        }

        // Reached only from the OK button of the rename confirmation (code 10): sends character
        // action 1 and closes every screen.
        case 3: // '\003'
            Network2.getInstance().sendCharacterAction((byte)1, buff.name, (short)buff.id, (byte)0);
            GameScreen.closeAllScreens();
            return;

        // Train: sends character action 2 and leaves the panel open.
        case 4: // '\004'
            Network2.getInstance().sendCharacterAction((byte)2, buff.name, (short)buff.id, (byte)0);
            return;

        case 5: // '\005'
            GameScreen2.giveTo(buff.name);
            return;

        case 6: // '\006'
            GameScreen2.takeFrom(buff.name);
            return;

        case 7: // '\007'
            Network2.getInstance().sendIdAction((byte)0, buff.id);
            return;

        // Dismiss: lists amount choices that each come back as code 13 with their amount in arg0
        // (1, 2 and 10 in mode 0; 2 and 10 in mode 1; none otherwise).
        case 8: // '\b'
        {
            ElementList amounts = new ElementList();
            if(Player.maxBuyMode == 0)
            {
                MenuItem oneItem = new MenuItem(Texts.amountOne, 13, 1, this);
                MenuItem twoItem = new MenuItem(Texts.amountTwo, 13, 2, this);
                MenuItem tenItem = new MenuItem(Texts.amountTen, 13, 10, this);
                amounts.add(oneItem);
                amounts.add(twoItem);
                amounts.add(tenItem);
            }
            if(Player.maxBuyMode == 1)
            {
                MenuItem twoItem = new MenuItem(Texts.amountTwo, 13, 2, this);
                MenuItem tenItem = new MenuItem(Texts.amountTen, 13, 10, this);
                amounts.add(twoItem);
                amounts.add(tenItem);
            }
            GameScreen.secondaryPopup.showItems(amounts, 2, buff.name);
            return;
        }

        // Reached from the unlock confirmation (code 11): sends action 4 with an empty name and
        // the buff id.
        case 9: // '\t'
            Network2.getInstance().sendCharacterAction((byte)4, "", (short)buff.id, (byte)0);
            GameScreen.closeAllScreens();
            return;

        // Rename first asks for confirmation; the message's button carries code 3, which sends the
        // request.
        case 10: // '\n'
            GameScreen.showMessageWithButton(String.valueOf((new StringBuffer(String.valueOf(Texts.confirmPrefix))).append(buff.name).append(" ").append(Texts.confirmSuffix)), new MenuItem(Texts.rename, 3, this), true);
            return;

        case 11: // '\013'
            GameScreen.showMessageWithButton(String.valueOf((new StringBuffer(String.valueOf(Texts.confirmPrefix))).append(Texts.confirmSuffix)), new MenuItem(Texts.unlock, 9, this), true);
            return;

        // Close: sends action 15 with id 0 and no name, then closes every screen.
        case 12: // '\f'
            Network2.getInstance().sendCharacterAction((byte)15, "", 0, (byte)0);
            GameScreen.closeAllScreens();
            return;

        case 13: // '\r'
            // The amount is cast to a byte, so the values offered here (1, 2, 10) pass through
            // unchanged.
            Network2.getInstance().sendCharacterAction((byte)3, buff.name, (short)buff.id, (byte)arg0);
            return;

        // Recruit: replaces this panel with a tab screen holding a single shop tab over the clan
        // inventory, opened from the guild screen.
        case 14: // '\016'
        {
            GameScreen.closeAllScreens();
            GameScreen.chatPanel = new TabScreen(BattlePanel.originX, (byte)0);
            ElementList tabs = new ElementList();
            GameScreen.chatPanel.dirty = true;
            GameScreen.equipPanel = new ShopTab(Texts.recruit, Player.clanInventory, (byte)4, BattlePanel.originX);
            GameScreen.equipPanel.initTabItems();
            tabs.add(GameScreen.equipPanel);
            // Tabs are set before selecting index 0 and calling selectTab, so the selection refers
            // to the ShopTab just added.
            GameScreen.chatPanel.setTabs(tabs);
            GameScreen.chatPanel.selected = 0;
            GameScreen.chatPanel.openFrom(GameScreen.guildScreen);
            GameScreen.chatPanel.mode = 1;
            GameScreen.chatPanel.selectTab();
            return;
        }

        case 15: // '\017'
            // The dialog is built once with an OK item carrying code 16; later swaps clear its
            // text field so an earlier entry is not resent.
            if(confirmDialog == null)
            {
                confirmDialog = new MessageDialog();
                MenuItem okItem = new MenuItem(Texts.ok, 16, this);
                confirmDialog.showMessage(Texts.swapPrompt, okItem, false, Texts.swap);
            } else
            {
                confirmDialog.textField.setText("");
            }
            GameScreen.setSecondaryOverlay(confirmDialog);
            return;

        case 16: // '\020'
            // Sends whatever the player typed in the swap dialog, which exists because code 16
            // only comes from that dialog's OK item.
            Network2.getInstance().sendTextAction((byte)1, confirmDialog.textField.getText());
            GameScreen.closeAllScreens();
            return;

        case 17: // '\021'
            // Release sends its opcode and, unlike most actions, does not close the screens.
            Network2.getInstance().sendOpcode((byte)-95, (byte)1);
            break;

        default:
            break;
        }
    }

    public final void paint(Painter painter)
    {
        GameScreen.setupClip(painter);
        int top = y + 4;
        int left = x;
        int gap = margin;
        int textX = left + gap * 3;
        // Frame extends 5 pixels past each side and 32 pixels above y to leave room for the title
        // strip.
        drawPanel(painter, x - 5, y - 32, frameWidth + 10, panelHeight + 44, frameWidth + 10);
        painter.setColor(-805042);
        painter.fillRoundRect((x + panelWidth / 2) - titleWidth / 2, y - 20, titleWidth, 16, 4, 4);
        PacketHandlerBase.drawStyledText(painter, Texts.characterTitle, x + frameWidth / 2, y - 18, 2, 6, 5);
        // Portrait sits two gaps right of the text column and 45 pixels down; name and type are
        // drawn 16 pixels to its right.
        Actor2.drawActor(painter, buff.headPart, buff.bodyPart, buff.legPart, textX + (gap << 1), top + gap + 45, 2);
        PacketHandlerBase.drawStyledText(painter, buff.name, textX + (gap << 1) + 16, top + gap / 2, 0, 0, 7);
        FontSet.small.drawString(painter, Buff.typeName(buff.type), textX + (gap << 1) + 16, top + GameScreen.lineHeight - 1, 0);
        // Stat rows are stacked at 2 to 6 line heights below top, one row per stat.
        FontSet.small.drawString(painter, String.valueOf((new StringBuffer(String.valueOf(Texts.levelLabel))).append(": ").append(buff.level)), textX, top + (GameScreen.lineHeight << 1) - 1, 0);
        FontSet.small.drawString(painter, String.valueOf((new StringBuffer(String.valueOf(Texts.powerLabel))).append(": ").append(buff.power)), textX, top + GameScreen.lineHeight * 3 - 1, 0);
        FontSet.small.drawString(painter, String.valueOf((new StringBuffer(String.valueOf(Texts.rankLabel))).append(": ").append(buff.rank)), textX, top + (GameScreen.lineHeight << 2) - 1, 0);
        FontSet.small.drawString(painter, String.valueOf((new StringBuffer(String.valueOf(Texts.close))).append(": ").append(buff.points).append(" ").append(Texts.pointsUnit)), textX, top + GameScreen.lineHeight * 5 - 1, 0);
        FontSet.small.drawString(painter, String.valueOf((new StringBuffer(String.valueOf(Texts.bonusLabel))).append(": ").append(buff.bonus).append(" ").append(Texts.bonusUnit)), textX, top + GameScreen.lineHeight * 6 - 1, 0);
        if(buttons != null)
        {
            for(int index = 0; index < buttons.size(); index++)
            {
                MenuItem item = (MenuItem)buttons.get(index);
                item.render(painter, item.anchorX, item.anchorY);
            }

        }
    }

    /**
     * While closing, only the closing animation advances; otherwise input is read only when
     * pointer input is in use, followed by the shared update.
     */
    public final void tick()
    {
        if(closing)
        {
            updateClosing();
            return;
        } else
        {
            updateAnimation();
            if(GameScreen.usesPointerInput())
            {
                handleInput();
            }
            update();
            return;
        }
    }

    public final void handleInput()
    {
        // Key group 0 moves the selection up and wraps from the first item to the last; group 2
        // moves down and wraps to 0.
        if(GameScreen.isKeyGroupActive(0))
        {
            if(selectedIndex > 0)
            {
                selectedIndex--;
            } else
            {
                selectedIndex = buttons.size() - 1;
            }
            // Releasing the group makes one press move the selection by one step rather than once
            // per frame.
            GameScreen.releaseKeyGroup(0);
        } else
        if(GameScreen.isKeyGroupActive(2))
        {
            if(selectedIndex < buttons.size() - 1)
            {
                selectedIndex++;
            } else
            {
                selectedIndex = 0;
            }
            GameScreen.releaseKeyGroup(2);
        } else
        if(GameScreen.keyHeldFlags[5])
        {
            // The hold flag is cleared before activating, so the selected item fires only once per
            // press.
            GameScreen.clearKeyHold(5);
            if(buttons != null && selectedIndex < buttons.size())
            {
                ((MenuItem)buttons.get(selectedIndex)).activate();
            }
        }
        if(GameScreen.usesPointerInput())
        {
            if(selectedIndex >= 0 && selectedIndex < buttons.size())
            {
                MenuItem selected = (MenuItem)buttons.get(selectedIndex);
                // A selection that lands on an item with an empty label is sent back to the first
                // item.
                if(selected.label.length() == 0)
                {
                    selectedIndex = 0;
                }
            }
            // Hover flags mirror selectedIndex so that exactly the selected button is drawn
            // highlighted.
            for(int index = 0; index < buttons.size(); index++)
            {
                MenuItem item = (MenuItem)buttons.get(index);
                if(index == selectedIndex)
                {
                    item.hovered = true;
                } else
                {
                    item.hovered = false;
                }
            }

        }
        refreshSelection();
    }

    /**
     * Runs the Screen update first, then lets every button advance its own state.
     */
    public final void update()
    {
        super.update();
        if(buttons != null)
        {
            for(int index = 0; index < buttons.size(); index++)
            {
                MenuItem item = (MenuItem)buttons.get(index);
                item.update();
            }

        }
    }
}
