/*
 * Builds the login menu: register, login and a server selector, plus a welcome label when a user
 * name is known. The constructor and open restore the saved session or server choice from stored
 * records and clamp the server index into the current region's list. handleAction routes button
 * presses: login opens the panel, the first-login record or empty credentials go to submit, and
 * server buttons switch MainCanvas.selectedServer. layoutButtons rebuilds the widgets list, and
 * its order is the order the up/down keys step through in handleInput. tick keeps PacketSender
 * pumping on every frame while this screen is shown.
 */
package game4;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class LoginScreen extends BasePanel2
{
    public Widget messageLabel;
    private Widget loginButton;
    private Widget accountLabel;
    private Widget registerButton;
    /**
     * Every widget currently drawn and navigable; its index is what selectedIndex refers to.
     */
    private ObjectList widgets;
    private static String savedUser;
    public static MessageDialog serverList;
    public static Widget headerLabel;
    /**
     * Half the total spread of the server buttons, used to centre them about Screen.centerX.
     */
    private int offsetX;
    private int selectedIndex;

    public LoginScreen()
    {
        widgets = new ObjectList();
        offsetX = 0;
        selectedIndex = 0;
        messageLabel = new Widget(Strings.welcome, 0, 0, this);
        GameFlow.userName = "";

        // With no stored last-user record, defaults to the last server in the current region's
        // list.
        if(MathUtil.readRecord("MAIN_user_last") != null)
            GameFlow.loadSession();
        else
            MainCanvas.selectedServer = MainCanvas.tabNames[MainCanvas.regionCode].length - 1;

        // Guards against a restored server index beyond the current region's list, e.g. index 4
        // with 3 servers becomes 2.
        if(MainCanvas.selectedServer >= MainCanvas.tabNames[MainCanvas.regionCode].length)
            MainCanvas.selectedServer = MainCanvas.tabNames[MainCanvas.regionCode].length - 1;

        headerLabel = new Widget(Strings.headerText, 3, this);
        accountLabel = new Widget((new StringBuffer()).append(Strings.serverPrefix).append("\n").append(MainCanvas.tabNames[MainCanvas.regionCode][MainCanvas.selectedServer]).toString(), 4, this);
        // Server buttons sit 76 pixels apart, so for 3 servers this is 76 and they land at
        // centerX-76, centerX and centerX+76.
        offsetX = (MainCanvas.tabNames[MainCanvas.regionCode].length - 1) * 38;
        layoutButtons();

        // Keeps a zero send state from reaching the packet pump; it falls back to the default.
        if(PacketSender.sendState == 0)
            PacketSender.sendState = PacketSender.defaultSendState;
    }

    public final void open()
    {
        if(GameScreen.currentPanel != null)
            GameScreen.currentPanel.update();

        if(MainCanvas.statusBar == null)
            MainCanvas.statusBar = new StatusBar();

        MainCanvas.statusBar.refresh();
        // Leaving the game clears the local player and account state before the menu is shown
        // again.
        GameScreen.localPlayer = null;
        AccountService.getInstance().reset();
        selectedIndex = 0;

        // Hover highlighting is only kept in key-driven modes; pure touch mode shows no selection.
        if(!MainCanvas.touchMode || MainCanvas.isKeyboardMode())
        {
            for(int iter = 0; iter < widgets.size(); iter++)
            {
                Widget widget = (Widget)widgets.get(iter);
                if(iter == selectedIndex)
                    widget.hovered = true;
                else
                    widget.hovered = false;
            }
        }

        // Flushes pending packets only when arriving from a world other than this screen or the
        // register screen.
        if(MainCanvas.currentWorld != null && MainCanvas.currentWorld != MainCanvas.loginScreen && MainCanvas.currentWorld != MainCanvas.registerScreen)
            PacketSender.flush();

        super.open();
    }

    public final void resetState()
    {
        MainCanvas.infoOffsetY = 2;
    }

    public final void autoLogin()
    {
        // A stored password record means full credentials exist, so login is submitted at once
        // with the field contents.
        if(MathUtil.readRecord("MAIN_user_pass") != null)
        {
            MainCanvas.loginScreen.open();
            MainCanvas.loginScreen.submit(true, (byte)0, MainCanvas.loginScreen.userField.getText(), MainCanvas.loginScreen.passField.getText());
        } else
        {
            // Otherwise falls back to the first-login record and rebuilds the buttons in case the
            // server choice changed.
            LoginScreen.loadSavedUser(false);
            layoutButtons();
        }
    }

    /**
     * Record layout: a UTF user name, optionally followed by one byte with the server index. With
     * forced set and no record, reading fails, the catch leaves savedUser empty, and the submit
     * still happens with an empty name.
     */
    public static void loadSavedUser(boolean forced)
    {
        byte datbuf[];
        if((datbuf = MathUtil.readRecord("MAIN_frist_login")) != null || forced)
        {
            GameList.selectedIndex = -1;
            savedUser = "";
            // the record holds the user name, optionally followed by the server index
            try
            {
                ByteArrayInputStream bais = new ByteArrayInputStream(datbuf);
                DataInputStream dis;
                savedUser = (dis = new DataInputStream(bais)).readUTF();
                // The trailing byte is optional, so older records holding only the name still
                // parse.
                if(dis.available() > 0)
                    MainCanvas.selectedServer = dis.readByte();
            }
            catch(Exception ex)
            {
                savedUser = "";
            }
            MainCanvas.loginScreen.submit(true, (byte)1, savedUser, "");
        }
    }

    public final void handleAction(int actionId, int value)
    {
        switch(actionId)
        {
            // Same record parsing as loadSavedUser, but only runs when the record exists; the
            // submit happens either way.
            case 0: // '\0'
            {
                GameList.selectedIndex = -1;
                savedUser = "";
                byte datbuf[];
                if((datbuf = MathUtil.readRecord("MAIN_frist_login")) != null)
                    try
                    {
                        ByteArrayInputStream bais = new ByteArrayInputStream(datbuf);
                        DataInputStream dis;
                        savedUser = (dis = new DataInputStream(bais)).readUTF();
                        if(dis.available() > 0)
                            MainCanvas.selectedServer = dis.readByte();
                    }
                    catch(Exception ex)
                    {
                        savedUser = "";
                    }
                MainCanvas.loginScreen.submit(true, (byte)1, savedUser, "");
                break;
            }
            case 1: // '\001'
            {
                MainCanvas.loginScreen.open();
                break;
            }
            // Submits with an empty user name and password.
            case 2: // '\002'
            {
                MainCanvas.loginScreen.submit(true, (byte)1, "", "");
                break;
            }
            case 3: // '\003'
            {
                // Collects one string per field of the server-list dialog; an empty field is sent
                // as "".
                String inputs[] = new String[serverList.inputFields.length];
                for(int i = 0; i < inputs.length; i++)
                    if(serverList.inputFields[i].getText().length() > 0)
                        inputs[i] = serverList.inputFields[i].getText();
                    else
                        inputs[i] = "";

                ActionSender.getInstance().sendAccounts(inputs);
                break;
            }
            case 4: // '\004'
            {
                // With a single server there is nothing to pick, so this returns without calling
                // the base handler.
                if(MainCanvas.tabNames[MainCanvas.regionCode].length == 1)
                    return;
                // one button per server of the current region
                widgets.clear();
                for(int i = 0; i < MainCanvas.tabNames[MainCanvas.regionCode].length; i++)
                {
                    Widget widget;
                    (widget = new Widget((new StringBuffer()).append(Strings.serverPrefix).append("\n").append(MainCanvas.tabNames[MainCanvas.regionCode][i]).toString(), 5, i, this)).setLayout((Screen.centerX - offsetX) + i * 76, Screen.height - 60, null, widget.label);
                    widget.wrapText();
                    widgets.add(widget);
                }
                break;
            }
            case 5: // '\005'
            {
                // Stores the chosen server and rebuilds the normal layout, which replaces the
                // server buttons.
                MainCanvas.selectedServer = value;
                layoutButtons();
                break;
            }
            default:
                break;
        }
        // Every case except the early return in case 4 also passes the action to the base panel.
        super.handleAction(actionId, value);
    }

    private void layoutButtons()
    {
        widgets.clear();
        // Clamps the region first, since the server clamp below indexes tabNames by region.
        if(MainCanvas.regionCode > MainCanvas.tabNames.length - 1)
            MainCanvas.regionCode = 0;
        if(MainCanvas.selectedServer > MainCanvas.tabNames[MainCanvas.regionCode].length - 1)
            MainCanvas.selectedServer = MainCanvas.tabNames[MainCanvas.regionCode].length - 1;
        // A known user name gives a 2x2 grid: welcome and register on the upper row, login and
        // server below, at centerX-38 and centerX+38.
        if(GameFlow.userName.length() > 0)
        {
            messageLabel.label = (new StringBuffer()).append(Strings.welcome).append("\n ").append(GameFlow.userName).toString();
            messageLabel.setLayout(Screen.centerX - 38, Screen.height - 98, null, messageLabel.label);
            messageLabel.wrapText();
            widgets.add(messageLabel);
            registerButton = new Widget(Strings.registerText, 2, 0, this);
            registerButton.setLayout(Screen.centerX + 38, Screen.height - 98, null, registerButton.label);
            registerButton.wrapText();
            widgets.add(registerButton);
            loginButton = new Widget(Strings.loginText, 1, 0, this);
            loginButton.setLayout(Screen.centerX - 38, Screen.height - 46, null, loginButton.label);
            loginButton.wrapText();
            widgets.add(loginButton);
            accountLabel.label = (new StringBuffer()).append(Strings.serverPrefix).append("\n").append(MainCanvas.tabNames[MainCanvas.regionCode][MainCanvas.selectedServer]).toString();
            accountLabel.setLayout(Screen.centerX + 38, Screen.height - 46, null, accountLabel.label);
            accountLabel.wrapText();
            widgets.add(accountLabel);
        } else
        {
            // With no user name: register, login and server in one row at centerX-76, centerX and
            // centerX+76.
            registerButton = new Widget(Strings.registerText, 2, 0, this);
            registerButton.setLayout(Screen.centerX - 76, Screen.height - 60, null, registerButton.label);
            registerButton.wrapText();
            widgets.add(registerButton);
            loginButton = new Widget(Strings.loginText, 1, 0, this);
            loginButton.setLayout(Screen.centerX, Screen.height - 60, null, loginButton.label);
            loginButton.wrapText();
            widgets.add(loginButton);
            accountLabel.label = (new StringBuffer()).append(Strings.serverPrefix).append("\n").append(MainCanvas.tabNames[MainCanvas.regionCode][MainCanvas.selectedServer]).toString();
            accountLabel.setLayout(Screen.centerX + 76, Screen.height - 60, null, accountLabel.label);
            accountLabel.wrapText();
            widgets.add(accountLabel);
        }
        // Each rebuild resets the selection to the first widget added.
        selectedIndex = 0;
        if(!MainCanvas.touchMode || MainCanvas.isKeyboardMode())
        {
            for(int iter = 0; iter < widgets.size(); iter++)
            {
                Widget widget = (Widget)widgets.get(iter);
                if(iter == selectedIndex)
                    widget.hovered = true;
                else
                    widget.hovered = false;
            }

            return;
        }
    }

    public final void draw(ScreenGraphics g)
    {
        if(MainCanvas.statusBar != null)
        {
            MainCanvas.statusBar.paintBackground(g);
            MainCanvas.statusBar.paintBar(g);
            MainCanvas.statusBar.paintLabels(g);
        }
        // Packet status is drawn before clipping, so it can sit outside the clipped widget area.
        PacketSender.drawOverlay(g);
        PacketSender.drawStatus(g, Screen.centerX);
        MainCanvas.clipScreen(g);
        for(int iter = 0; iter < widgets.size(); iter++)
        {
            Widget widget;
            (widget = (Widget)widgets.get(iter)).draw(g, widget.posX, widget.posY);
        }

        super.draw(g);
    }

    public final void tick()
    {
        PacketSender.setMode(PacketSender.defaultSendState);
        PacketSender.pump();
    }

    public final void handleInput()
    {
        int size = widgets.size();
        if((!MainCanvas.touchMode || MainCanvas.isKeyboardMode()) && size > 0)
        {
            int oldSelected = selectedIndex;
            // Action 0 moves back and action 2 moves forward through the widgets list; the keys
            // are released so one press moves one step.
            if(MainCanvas.isActionPressed(0))
            {
                selectedIndex--;
                MainCanvas.releaseActionKeys(0);
            } else
            if(MainCanvas.isActionPressed(2))
            {
                selectedIndex++;
                MainCanvas.releaseKeyHeld(6);
                MainCanvas.releaseActionKeys(2);
            }
            // Keeps the index within 0..size-1 before it is used below.
            selectedIndex = PacketHandler2.clamp(selectedIndex, size - 1, false);
            // Hover flags are only rewritten when the selection actually moved.
            if(oldSelected != selectedIndex && (!MainCanvas.touchMode || MainCanvas.isKeyboardMode()))
            {
                for(int iter = 0; iter < size; iter++)
                {
                    Widget widget = (Widget)widgets.get(iter);
                    if(iter == selectedIndex)
                        widget.hovered = true;
                    else
                        widget.hovered = false;
                }

            }
        }
        // Key 5 activates the selected widget; the held flag is cleared first so it fires once per
        // press.
        if(MainCanvas.keyHeldFlags[5])
        {
            MainCanvas.releaseKeyHeld(5);
            // The size check covers a list that shrank since selectedIndex was last set.
            if(widgets != null && selectedIndex < widgets.size())
                ((Widget)widgets.get(selectedIndex)).activate();
        }
        super.handleInput();
        refreshFocus();
    }

    public final void onLeave()
    {
        // Lets every widget handle leaving before the base panel does.
        for(int iter = 0; iter < widgets.size(); iter++)
            ((Widget)widgets.get(iter)).handleInput();

        super.onLeave();
    }

    /**
     * Drops the static references so a later session starts without the old dialog or labels.
     */
    public static void clears()
    {
        savedUser = null;
        serverList = null;
        headerLabel = null;
    }

    static 
    {
        Static.regClass(21);
        cinitclone();
    }

	public static void cinitclone() {
		savedUser = "";
	}
}
