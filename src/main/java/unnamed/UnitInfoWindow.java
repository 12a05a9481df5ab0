package unnamed;

/**
 * Shows one unit's details: avatar, name, type and stats. It also shows buttons whose set depends
 * on whether the unit is the local player and on PlayerUnit.role. Presses come back to onButton as
 * ids. Some ids send requests through RequestSender; others open a submenu, a confirm prompt, a
 * rename dialog or an inventory screen. Widgets built in onButton route their own ids (3, 9, 13,
 * 16) back here. update() drives each frame: it shrinks when dismissed, otherwise it expands,
 * reads keys and refreshes hover state.
 */
public final class UnitInfoWindow extends MessageDialog
{

    private ChatMessage unit;
    private int buttonWidth;
    private Widget actionsButton;
    private Widget chatTradeButton;
    private Widget releaseMenuButton;
    private Widget groupReleaseButton;
    private Widget sendMessageButton;
    private Widget chatButton;
    private Widget dismissMenuButton;
    private Widget inspectButton;
    private Widget viewInfoButton;
    private Widget invSellButton;
    private Widget invRenameButton;
    private Widget invCancelButton;
    private Dialog renameDialog;

    public UnitInfoWindow(ChatMessage chatmessage)
    {
        // A null unit returns before any buttons, sizes or layout are set up.
        buttonWidth = 120;
        unit = chatmessage;
        if(chatmessage == null)
            return;
        super.items.clear();
        super.button = new Widget(Texts.closeLabel, 1, this);
        // another unit gets the action buttons, the own entry gets the role-dependent ones
        if(chatmessage.name.compareTo(GameScreen.gameState.playerName) != 0)
        {
            // Ids 5–8 and 10 are built here but shown only through the id 2 submenu; only group
            // release and actions are listed directly.
            actionsButton = new Widget(Texts.actionsLabel, 2, this);
            chatTradeButton = new Widget(Texts.chatTradeLabel, 10, this);
            groupReleaseButton = new Widget(Texts.groupReleaseLabel, 4, this);
            sendMessageButton = new Widget(Texts.sendMessageLabel, 5, this);
            chatButton = new Widget(Texts.chatLabel, 6, this);
            dismissMenuButton = new Widget(Texts.dismissLabel, 7, this);
            releaseMenuButton = new Widget(Texts.releaseLabel, 8, this);
            super.items.add(groupReleaseButton);
            super.items.add(actionsButton);
        } else
        {
            // Role 0 gets sell, rename and cancel; role 1 gets sell, view info and rename; any
            // other role gets view info only. Every role then also gets inspect.
            if(PlayerUnit.role == 0)
            {
                invSellButton = new Widget(Texts.invSellLabel, 14, this);
                super.items.add(invSellButton);
                invRenameButton = new Widget(Texts.renameLabel, 15, this);
                super.items.add(invRenameButton);
                invCancelButton = new Widget(Texts.invCancelLabel, 17, this);
                super.items.add(invCancelButton);
            } else
            if(PlayerUnit.role == 1)
            {
                invSellButton = new Widget(Texts.invSellLabel, 14, this);
                super.items.add(invSellButton);
                viewInfoButton = new Widget(Texts.viewInfoLabel, 11, this);
                super.items.add(viewInfoButton);
                invRenameButton = new Widget(Texts.renameLabel, 15, this);
                super.items.add(invRenameButton);
            } else
            {
                viewInfoButton = new Widget(Texts.viewInfoLabel, 11, this);
                super.items.add(viewInfoButton);
            }
            inspectButton = new Widget(Texts.inspectLabel, 12, this);
            super.items.add(inspectButton);
        }
        // Without a pointer, close joins the list before layout so keys can reach it; with a
        // pointer, it is added after layout and placed by hand.
        if(!canvas.hasPointer)
            super.items.add(super.button);
        super.panelWidth = 160;
        super.panelHeight = 140;
        // Roles 0 and 1 always add bottomMargin + 10 to the height; other roles add it only
        // without a pointer.
        if(PlayerUnit.role == 1 || PlayerUnit.role == 0)
            super.panelHeight += canvas.bottomMargin + 10;
        else
        if(!canvas.hasPointer)
            super.panelHeight += canvas.bottomMargin + 10;
        // Centres the panel; a 160-wide panel on a half width of 120 gives centerX 40.
        super.centerX = ScreenSize.halfWidth - super.panelWidth / 2;
        super.centerY = ScreenSize.halfHeight - super.panelHeight / 2;
        super.itemHeight = 27;
        layoutButtons(15, false);
        if(canvas.hasPointer)
        {
            super.items.add(super.button);
            // Puts close 55 px right of screen centre, (160 - 50) / 2, and half the bottom margin
            // above the panel top.
            super.button.place(ScreenSize.halfWidth + (super.panelWidth - 50) / 2, super.centerY - canvas.bottomMargin / 2, CombatPanel.mainRenderer, "");
        }
        // Makes close the last button whatever the list order.
        super.lastButton = super.button;
    }

    public final void onButton(int i, int _i)
    {
        switch(i)
        {
        default:
            break;

        case 1:
            canvas.closeAllScenes();
            break;

        // Builds the actions submenu; release (id 8) and chat-trade (id 10) appear only for roles
        // 0 and 1.
        case 2:
            ObjectList vector = new ObjectList();
            vector.add(sendMessageButton);
            vector.add(chatButton);
            vector.add(dismissMenuButton);
            if(PlayerUnit.role == 0 || PlayerUnit.role == 1)
            {
                vector.add(releaseMenuButton);
                vector.add(chatTradeButton);
            }
            canvas.secondaryTouchBuffer.showMenu(vector, 2, unit.name);
            break;

        // Reached from the confirm widget made under id 10; it sends member action 1 for this
        // unit, then closes all scenes.
        case 3:
            RequestSender.getInstance().sendMemberAction((byte)1, unit.name, (short)unit.id, (byte)0);
            canvas.closeAllScenes();
            break;

        case 4:
            RequestSender.getInstance().sendMemberAction((byte)2, unit.name, (short)unit.id, (byte)0);
            break;

        case 5:
            GameScreen.sendMessage(unit.name);
            break;

        case 6:
            GameScreen.sendChat(unit.name);
            break;

        // Dismiss sends only the unit id, not the name.
        case 7:
            RequestSender.getInstance().sendMemberIdAction((byte)0, unit.id);
            break;

        // Release amount menu: role 0 offers 1, 2 and 10, role 1 offers 2 and 10, and other roles
        // get an empty menu. Each widget's amount returns as _i under id 13.
        case 8:
            ObjectList vec = new ObjectList();
            if(PlayerUnit.role == 0)
            {
                Widget w1 = new Widget(Texts.releaseOneLabel, 13, 1, this);
                Widget w2 = new Widget(Texts.releaseTwoLabel, 13, 2, this);
                Widget w3 = new Widget(Texts.releaseTenLabel, 13, 10, this);
                vec.add(w1);
                vec.add(w2);
                vec.add(w3);
            }
            if(PlayerUnit.role == 1)
            {
                Widget w2 = new Widget(Texts.releaseTwoLabel, 13, 2, this);
                Widget w3 = new Widget(Texts.releaseTenLabel, 13, 10, this);
                vec.add(w2);
                vec.add(w3);
            }
            canvas.secondaryTouchBuffer.showMenu(vec, 2, unit.name);
            break;

        // Reached from the view-info confirm made under id 11.
        case 9:
            RequestSender.getInstance().sendMemberAction((byte)4, "", (short)unit.id, (byte)0);
            canvas.closeAllScenes();
            break;

        case 10:
            // The prompt reads prefix, unit name, a space, then suffix; confirming sends id 3.
            canvas.showConfirm((new StringBuffer(String.valueOf(Texts.confirmPrefix))).append(unit.name).append(" ").append(Texts.confirmSuffix).toString(), new Widget(Texts.chatTradeLabel, 3, this), true);
            break;

        case 11:
            // Same prefix and suffix without a name; confirming sends id 9.
            canvas.showConfirm((new StringBuffer(String.valueOf(Texts.confirmPrefix))).append(Texts.confirmSuffix).toString(), new Widget(Texts.viewInfoLabel, 9, this), true);
            break;

        case 12:
            RequestSender.getInstance().sendMemberAction((byte)15, "", 0, (byte)0);
            canvas.closeAllScenes();
            break;

        case 13:
            RequestSender.getInstance().sendMemberAction((byte)3, unit.name, (short)unit.id, (byte)_i);
            break;

        case 14:
            // Closes scenes first so the new screen replaces this dialog. It then builds a framed
            // single-tab screen over the clan inventory, selects tab 0 and returns to the main
            // scene.
            canvas.closeAllScenes();
            canvas.tabScreen = new TabScreen(CombatPanel.panelImage, (byte)0);
            ObjectList vec1 = new ObjectList();
            canvas.tabScreen.framed = true;
            canvas.inventoryTab = new InventoryTab(Texts.invSellLabel, PlayerUnit.clanInventory, (byte)4, CombatPanel.panelImage);
            canvas.inventoryTab.init();
            vec1.add(canvas.inventoryTab);
            canvas.tabScreen.setTabs(vec1);
            canvas.tabScreen.selectedTab = 0;
            canvas.tabScreen.setReturnScene(canvas.mainScene);
            canvas.tabScreen.mode = 1;
            canvas.tabScreen.open();
            break;

        case 15:
            // The rename dialog is created once and reused; on reuse the input is emptied so
            // earlier text does not show.
            if(renameDialog == null)
            {
                renameDialog = new Dialog();
                Widget w1 = new Widget(Texts.okLabel, 16, this);
                renameDialog.setup(Texts.renamePrompt, w1, false, Texts.renameLabel);
            } else
            {
                renameDialog.input.setText("");
            }
            canvas.setOverlayScene(renameDialog);
            break;

        case 16:
            // Only the rename dialog's OK widget sends id 16, so renameDialog is set by then.
            RequestSender.getInstance().sendTextAction((byte)1, renameDialog.input.getText());
            canvas.closeAllScenes();
            break;

        case 17:
            RequestSender.getInstance().sendCommand((byte)-95, (byte)1);
            break;
        }
    }

    public final void paint(Graphics2 g)
    {
        canvas.resetClip(g);
        // Text starts 4 px below the panel top and three borders in from the left edge.
        int i = super.centerY + 4;
        int j = super.centerX + super.borderSize * 3;
        // The frame reaches 32 px above the panel to enclose the title pill drawn next.
        drawFrame(g, super.centerX - 5, super.centerY - 32, super.maxWidth + 10, super.panelHeight + 44, super.maxWidth + 10);
        g.setColor(-805042);
        // A 16 px tall pill of buttonWidth, centred on the panel, 20 px above its top.
        g.fillRoundRect(super.centerX + super.panelWidth / 2 - buttonWidth / 2, super.centerY - 20, buttonWidth, 16, 4, 4);
        Resources.drawText(g, Texts.infoTitle, super.centerX + super.maxWidth / 2, super.centerY - 18, 2, 6, 5);
        AvatarPainter.draw(g, unit.headPart, unit.bodyPart, unit.legPart, j + (super.borderSize << 1), i + super.borderSize + 45, 2);
        Resources.drawText(g, unit.name, j + (super.borderSize << 1) + 16, i + super.borderSize / 2, 0, 0, 7);
        Fonts.regular.drawString(g, ChatMessage.typeName(unit.typeId), j + (super.borderSize << 1) + 16, i + canvas.lineHeight - 1, 0);
        // Stat rows sit at line heights 2–6, below the name and type rows.
        Fonts.regular.drawString(g, (new StringBuffer(String.valueOf(Texts.levelLabel))).append(": ").append(unit.level).toString(), j, (i + canvas.lineHeight * 2) - 1, 0);
        Fonts.regular.drawString(g, (new StringBuffer(String.valueOf(Texts.pointsLabel))).append(": ").append(unit.points).toString(), j, (i + canvas.lineHeight * 3) - 1, 0);
        Fonts.regular.drawString(g, (new StringBuffer(String.valueOf(Texts.rankLabel))).append(": ").append(unit.rank).toString(), j, (i + canvas.lineHeight * 4) - 1, 0);
        Fonts.regular.drawString(g, (new StringBuffer(String.valueOf(Texts.inspectLabel))).append(": ").append(unit.contribution).append(" ").append(Texts.contributionUnit).toString(), j, (i + canvas.lineHeight * 5) - 1, 0);
        Fonts.regular.drawString(g, (new StringBuffer(String.valueOf(Texts.activityLabel))).append(": ").append(unit.activity).append(" ").append(Texts.activityUnit).toString(), j, (i + canvas.lineHeight * 6) - 1, 0);
        // Buttons draw at positions set by layout or place().
        if(super.items != null)
        {
            for(int k = 0; k < super.items.size(); k++)
            {
                Widget b1 = (Widget)super.items.get(k);
                b1.draw(g, b1.posX, b1.posY);
            }

        }
    }

    public final void update()
    {
        // While dismissed the dialog only shrinks; otherwise input is read only when
        // canvas.isSoundAllowed() is true.
        if(super.dismissed)
        {
            shrink();
            return;
        } else{
            expand();
            if(canvas.isSoundAllowed())
                handleInput();
            updateButtons();return;}
    }

    public final void handleInput()
    {
        // Up moves the selection back and wraps; with 3 items, index 0 goes to 2.
        if(canvas.checkKeyGroup(0))
        {
            if(super.selectedIndex > 0)
                super.selectedIndex--;
            else
                super.selectedIndex = super.items.size() - 1;
            // Clearing the group makes one press move one step.
            canvas.clearKeyGroup(0);
        } else
        if(canvas.checkKeyGroup(2))
        {
            // Down moves forward and wraps from the last item to 0.
            if(super.selectedIndex < super.items.size() - 1)
                super.selectedIndex++;
            else
                super.selectedIndex = 0;
            canvas.clearKeyGroup(2);
        } else
        if(canvas.keyHeldFlags[5])
        {
            // The flag is cleared before the press so the widget fires once.
            canvas.clearKeyFlagB(5);
            if(super.items != null && super.selectedIndex < super.items.size())
            {
                Widget b1 = (Widget)super.items.get(super.selectedIndex);
                b1.press();
            }
        }
        if(canvas.isSoundAllowed())
        {
            if(super.selectedIndex >= 0 && super.selectedIndex < super.items.size())
            {
                Widget b1 = (Widget)super.items.get(super.selectedIndex);
                // A widget with an empty label cannot stay selected; the selection falls back to
                // 0.
                if(b1.label.length() == 0)
                    super.selectedIndex = 0;
            }
            // Only the selected widget is marked hovered.
            for(int i = 0; i < super.items.size(); i++)
            {
                Widget b1 = (Widget)super.items.get(i);
                if(i == super.selectedIndex)
                    b1.hovered = true;
                else
                    b1.hovered = false;
            }

        }
        refreshSelection();
    }

    public final void updateButtons()
    {
        // Base update first, then each widget refreshes its own hover.
        super.updateButtons();
        if(super.items != null)
        {
            for(int i = 0; i < super.items.size(); i++)
            {
                Widget b1 = (Widget)super.items.get(i);
                b1.updateHover();
            }

        }
    }
}
