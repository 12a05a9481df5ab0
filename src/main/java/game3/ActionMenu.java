/*
 * Builds a centred dialog that offers at most one action for a Buff's owner plus Back, draws the
 * owner's player portrait, label and stats, and turns button presses into network commands. The
 * constructor picks the buttons and fixes the portrait height, and paint draws the parent screen
 * first, then the frame, buttons and player info. handleKeys moves the keyboard selection and
 * fires the selected button on key 5, while handleTouch passes touch to each button. The id given
 * to each MenuItem comes back through onButton: -1 reopens the market window, 0 to 2 send a
 * command and show player data, and 3 sends a renew command.
 */
package game3;

public final class ActionMenu extends ListLayout
{

    private Buff owner;
    /**
     * Shared reference that clears() sets to null; nothing in this class assigns it.
     */
    public static ActionMenu instance;
    private MenuItem backButton;
    private MenuItem firstButton;
    private MenuItem secondButton;
    private MenuItem thirdButton;
    private MenuItem fourthButton;
    private ElementList buttons;
    /**
     * Index into buttons of the keyboard-highlighted item; starts at 0, the first button added.
     */
    private int selectedIndex;
    /**
     * Y of the player portrait relative to the dialog top, fixed once in the constructor because
     * it depends on the bar height.
     */
    private int infoY;

    /**
     * Shows exactly one action button, chosen by menu type and the owner's options, and always
     * adds Back. When the player's bar height is 0 it updates the bar first, then it computes the
     * portrait y.
     */
    public ActionMenu(byte menuType, Buff target)
    {
        super(menuType);
        buttons = new ElementList();
        owner = target;
        width = PacketHandlerBase.dialogWidth;
        height = PacketHandlerBase.dialogHeight;
        left = Screen2.centerX - width / 2;
        top = Screen2.centerY - height / 2;
        selectedIndex = 0;
        backButton = new MenuItem(Texts.back, -1, this);
        firstButton = new MenuItem(Texts.actionRemove, 0, this);
        secondButton = new MenuItem(Texts.actionEnable, 1, this);
        thirdButton = new MenuItem(Texts.actionDisable, 2, this);
        fourthButton = new MenuItem(Texts.actionRenew, 3, this);
        buttons.clear();
        // Adds at most one action button. Type 1 gives Remove, and types 4 and 5 give Enable while
        // optionA is 0. Type 4 with optionA 1 gives Disable, and type 5 with optionB 1 gives
        // Renew. Any other combination leaves Back as the only button, and Back always comes last.
        if(menuType == 1)
            buttons.add(firstButton);
        else
        if((menuType == 5 || menuType == 4) && owner.optionA == 0)
            buttons.add(secondButton);
        else
        if(menuType == 4 && owner.optionA == 1)
            buttons.add(thirdButton);
        else
        if(menuType == 5 && owner.optionB == 1)
            buttons.add(fourthButton);
        buttons.add(backButton);
        layoutItemsCentered(buttons);
        // The bar is updated first when its height is 0, so the formula below uses a real bar
        // height.
        if(owner.player.barHeight == 0)
        {
            owner.player.updateBar();
        }
        // Midpoint between 7/31 and 3/5 of the height, lowered by half the bar and raised 7.
        // Example: height 155 and bar 40 give 35 + (93 - 35) / 2 + 20 - 7 = 77.
        infoY = (7 * height) / 31 + ((height * 3) / 5 - (7 * height) / 31) / 2 + owner.player.barHeight / 2 - 7;
        if(owner.player.barHeight > 52)
            infoY -= 3;
    }

    public final void onButton(int button, int extra)
    {
        // Each case matches the id given to a MenuItem in the constructor.
        switch(button)
        {
        case -1:
            MarketWindow.instance.open(GameScreen.instance.playerData);
            break;

        case 0:
            Network2.getInstance().sendItemCommand((byte)2, (short)owner.id);
            GameScreen.instance.playerData.show();
            break;

        case 1:
            Network2.getInstance().sendSlotCommand(slot, (short)owner.id, (byte)1);
            GameScreen.instance.playerData.show();
            break;

        case 2:
            Network2.getInstance().sendSlotCommand(slot, (short)owner.id, (byte)2);
            GameScreen.instance.playerData.show();
            break;

        case 3:
            // Renew sends a fixed 5 in place of slot and does not call show, so the dialog stays
            // open.
            Network2.getInstance().sendSlotCommand((byte)5, (short)owner.id, (byte)3);
            break;
        }
    }

    public final void paint(Painter g)
    {
        // The parent is painted first so this dialog overlays the previous screen.
        if(parent != null)
            parent.paint(g);
        GameScreen.instance.setupClip(g);
        // Pointer devices draw one prebuilt dialog image. Otherwise the frame is assembled from
        // parts at coordinates relative to the dialog, hence the translate.
        if(GameScreen.instance.hasPointerEvents)
        {
            g.drawImage(PacketHandlerBase.dialogImage, left, top, 0);
        } else
        {
            PacketHandlerBase.drawDialogFrame(g, left, top, width, height);
            g.translate(left, top);
            g.drawImage(PacketHandlerBase.dialogTitle, width / 2, (height << 2) / 31, 3);
            // Each band is an outer fill followed by a second colour offset by one pixel, so the
            // first colour shows as an edge.
            g.setColor(-3757444);
            g.fillRect(15, (height * 7) / 31, width - 30, 52);
            g.fillRect(15, 100, width - 32, 16);
            g.setColor(-5995930);
            g.fillRect(16, (height * 7) / 31 + 1, width - 30, 50);
            g.fillRect(16, 101, width - 32, 14);
            g.drawImage(PacketHandlerBase.dialogParts[13], width / 2, 94, 3);
            g.drawImage(PacketHandlerBase.dialogParts[14], 23, 130, 3);
            g.drawImage(PacketHandlerBase.dialogParts[16], 7, 93, 0);
            g.drawRegion(PacketHandlerBase.dialogParts[16], 0, 0, 6, 46, 2, width - 13, 93, 0);
            g.drawImage(PacketHandlerBase.dialogParts[15], 102, 145, 3);
            g.drawImage(PacketHandlerBase.dialogParts[17], 48, 144, 3);
            // The translate is undone so buttons and later drawing use screen coordinates again.
            g.translate(-left, -top);
        }
        if(buttons != null)
        {
            for(int i = 0; i < buttons.size(); i++)
            {
                MenuItem m = (MenuItem)buttons.get(i);
                m.render(g, m.anchorX, m.anchorY);
            }

        }
        if(owner != null && owner.player != null)
        {
            // Portrait, label and stats are placed relative to the dialog origin; the portrait
            // uses infoY from the constructor.
            g.translate(left, top);
            owner.player.draw(g, width / 2, infoY, false);
            PacketHandlerBase.drawLabel(g, owner.player.label, width / 2, 103, 2, 0, 8);
            StatDisplay.draw(g, owner.player.stats, width / 2 + 4, 128);
            g.translate(-left, -top);
        }
    }

    public final void update()
    {
        if(parent != null)
            parent.update();
        super.update();
    }

    public final void handleKeys()
    {
        if(buttons != null)
        {
            int itemCount = buttons.size();
            // The selection moves only when usesPointerInput() is true and at least one item
            // exists. Group 0 moves back and group 2 moves forward, and each group is released so
            // a held key moves the selection once.
            if(GameScreen.instance.usesPointerInput() && itemCount > 0)
            {
                int currentIndex = selectedIndex;
                if(GameScreen.instance.isKeyGroupActive(0))
                {
                    selectedIndex--;
                    GameScreen.instance.releaseKeyGroup(0);
                } else
                if(GameScreen.instance.isKeyGroupActive(2))
                {
                    selectedIndex++;
                    GameScreen.instance.releaseKeyGroup(2);
                }
                // wrapIndex gets the last valid index, itemCount - 1, to bring the changed index
                // back into range.
                selectedIndex = PacketHandlerBase.wrapIndex(selectedIndex, itemCount - 1, false);
                // Hover flags are rewritten only when the index changed, leaving just the selected
                // item hovered.
                if(currentIndex != selectedIndex && GameScreen.instance.usesPointerInput())
                {
                    for(int i = 0; i < itemCount; i++)
                    {
                        MenuItem item = (MenuItem)buttons.get(i);
                        if(i == selectedIndex)
                            item.hovered = true;
                        else
                            item.hovered = false;
                    }

                }
            }
        }
        // The hold flag is cleared before activating so one press fires once, and the size check
        // keeps an out-of-range index from being used.
        if(GameScreen.instance.keyHeldFlags[5])
        {
            GameScreen.instance.clearKeyHold(5);
            if(buttons != null && selectedIndex < buttons.size())
                ((MenuItem)buttons.get(selectedIndex)).activate();
        }
        updateLayout();
    }

    public final void handleTouch()
    {
        // Superclass touch handling runs first, then each button handles its own touch.
        super.handleTouch();
        if(buttons != null)
        {
            for(int i = 0; i < buttons.size(); i++)
            {
                MenuItem m = (MenuItem)buttons.get(i);
                m.update();
            }

        }
    }

    public static void cinitclone()
    {
    }

    public static void clears()
    {
        instance = null;
    }

    /**
     * Registers the class under id 79 when it loads, then runs cinitclone.
     */
    static 
    {
        Static.regClass(79);
        cinitclone();
    }
}
