/*
 * Builds a centred four-tab window over a clan's data: a chat log, a member roster, a level panel
 * and a second list panel, all sized to one content rectangle and fed from the ClanData passed in.
 * The constructor works out the frame and content geometry, registers the tabs in order and places
 * the single close button either as a pointer target or as the right soft key. Each frame,
 * tickScreen and drawScreen first run the parent screen so this window overlays it, then update
 * and paint only the selected tab held in activeChat. Key presses and taps on the header row both
 * change tabs through selectTab. Static helpers find or remove members in the game's current clan
 * list by id or name.
 */
package game5;

public final class ClanWindow extends ChatTabPanel
{

    /**
     * Raised by setSelected whenever a tab reports new content; reset to false by clears and the
     * static initialiser.
     */
    public static boolean needsRefresh;
    /**
     * Static, so each new window replaces the previous one's close button, and clears() drops it.
     */
    private static MenuItem actionButton;
    private ClanData clan;
    public ChatLog leftPanel;
    public RosterListPanel topPanel;
    public LevelUpPanel detailPanel;
    public ChatPanel2 bottomPanel;
    /**
     * Buttons drawn and clicked every frame; rebuildButtons leaves only the close button in it.
     */
    private ObjectList2 buttons;

    public ClanWindow(ClanData playerinfo)
    {
        buttons = new ObjectList2();
        clan = playerinfo;
        width = 240;
        height = 220;
        selectedIndex = 0;
        // Clamp the fixed 240x220 size to the screen, keeping the panel margin plus 10 pixels free
        // vertically.
        if(width > Screen.screenWidth)
        {
            width = Screen.screenWidth;
        }
        if(height > Screen.screenHeight - GameScreen.panelMargin - 10)
        {
            height = (Screen.screenHeight - GameScreen.panelMargin) - 10;
        }
        left = Screen.halfWidth - width / 2;
        // Without pointer events the window sits half a panel margin higher than true centre.
        if(GameScreen.hasPointerEvents)
        {
            top = Screen.halfHeight - height / 2;
        } else
        {
            top = (Screen.halfHeight - height / 2) - GameScreen.panelMargin / 2;
        }
        headerSize = 24;
        contentX = left + headerSize + padding;
        contentY = top + headerSize + padding;
        // Content starts one padding below the header and leaves two paddings free below it.
        contentHeight = (height - headerSize) - padding - (padding << 1);
        contentWidth = (width - (headerSize << 1)) - (padding << 1);
        // Tab width is a quarter of the padded content width, and contentWidth is then recomputed
        // from it so four tabs fill the row exactly; e.g. width 230, padding 4: 230-48-8=174, tab
        // (174+8)/4=45, content 45*4-8=172.
        tabWidth = (contentWidth + (padding << 1)) / 4;
        contentWidth = (tabWidth << 2) - (padding << 1);
        // Rows that fit the content height, plus two.
        visibleRows = contentHeight / GameScreen.lineHeight + 2;
        leftPanel = new ChatLog(Strings.chatTitle, (byte)3);
        leftPanel.setBounds(contentX, contentY, contentWidth, contentHeight, padding, visibleRows);
        // Insertion order fixes each tab's index, which is both selectedIndex and its slot on the
        // header row.
        tabs.clear();
        tabs.add(leftPanel);
        topPanel = new RosterListPanel(Strings.rosterTitle, (byte)4);
        topPanel.setBounds(contentX, contentY, contentWidth, contentHeight, padding, visibleRows);
        tabs.add(topPanel);
        detailPanel = new LevelUpPanel(Strings.levelTitle, (byte)5, GameScreen2.gameData.clan);
        detailPanel.setBounds(contentX, contentY, contentWidth, contentHeight, padding, visibleRows);
        tabs.add(detailPanel);
        bottomPanel = new ChatPanel2(Strings.levelTitle, (byte)5);
        bottomPanel.setBounds(contentX, contentY, contentWidth, contentHeight, padding, visibleRows);
        tabs.add(bottomPanel);
        tabs.size();
        tabs.size();
        selectedIndex = 0;
        // Command id 5 is what onCommand treats as close.
        actionButton = new MenuItem(Strings.closeLabel, 5, this);
        if(GameScreen.hasPointerEvents)
        {
            // With a pointer the button sits 13 pixels in from the window's top-right corner.
            actionButton.placeAt(left + width - 13, top + 13, TabPanel.panelImageA, "");
        } else
        {
            actionButton = View.decorate(actionButton, 2);
            rightButton = actionButton;
        }
        rebuildButtons(null, (byte)-1);
        // The panels are handed the clan's own list objects, so later changes to those lists
        // appear in the tabs.
        topPanel.items = clan.members;
        detailPanel.player = clan;
        leftPanel.items = clan.chatMessages;
        bottomPanel.items = clan.achievements;
        initialFocus = actionButton;
    }

    public final void onCommand(int i, int j)
    {
        switch(i)
        {
        default:
            break;

        case 5:
            // Closing simply shows the main game screen again.
            GameScreen.gameScreen.show();
            break;
        }
    }

    public final void drawScreen(Painter graphics2)
    {
        // Paint the screen underneath first so this window is drawn over it.
        if(parent != null)
        {
            parent.drawScreen(graphics2);
        }
        GameScreen.resetClip(graphics2);
        TabPanel.drawFrame(graphics2, left, top, width, height);
        View.drawPanel(graphics2, contentX - padding, contentY - padding, (contentWidth + (padding << 1)) - 1, contentHeight + (padding << 1), (byte)0, 4);
        // Clip to the header strip, inset by half a header on each side, so tab art cannot spill.
        graphics2.setClip(left + headerSize / 2, top, width - headerSize, headerSize + (padding << 1));
        for(int i = 0; i < tabs.size(); i++)
        {
            ListItem listitem = (ListItem)tabs.get(i);
            int k = 0;
            // k picks the selected art row, 19 pixels lower in the sheet, and the selected label
            // frame.
            if(i == selectedIndex)
            {
                k = 1;
            }
            graphics2.drawRegion(View.cardSheet, 0, k * 19, 25, 19, 0, (contentX - padding) + i * tabWidth, (top + headerSize) - 18, 0);
            // The second end cap uses transform 2 and is placed flush with the tab's right edge,
            // 25 pixels in.
            graphics2.drawRegion(View.cardSheet, 0, k * 19, 25, 19, 2, (((contentX - padding) + i * tabWidth) + tabWidth) - 25, (top + headerSize) - 18, 0);
            // Labels come in pairs per tab: frame 2i is normal and 2i+1 selected, so tab 2
            // selected uses frame 5.
            View.numbers.drawFrame((i << 1) + k, ((contentX - padding) + i * tabWidth) + tabWidth / 2, top + headerSize / 2 + 3, 0, 3, graphics2);
            if(listitem.alerting)
            {
                graphics2.drawImage(Icons.marker, ((contentX - padding) + i * tabWidth) + 5, top + 7, 0);
            }
        }

        GameScreen.resetClip(graphics2);
        if(activeChat != null)
        {
            GameScreen.resetClip(graphics2);
            activeChat.paint(graphics2);
        }
        // Buttons are neither drawn nor listed while the game screen is busy.
        if(!GameScreen.isBusy())
        {
            for(int j = 0; j < buttons.size(); j++)
            {
                MenuItem menuitem = (MenuItem)buttons.get(j);
                menuitem.render(graphics2, menuitem.x, menuitem.y);
            }

            return;
        }
    }

    public final void tickScreen()
    {
        if(parent != null)
        {
            parent.tickScreen();
        }
        if(activeChat != null)
        {
            activeChat.update();
            // The visible tab's alert marker is cleared on each tick.
            if(activeChat.alerting)
            {
                activeChat.alerting = false;
            }
        }
        TabPanel.cacheE.tick();
    }

    public final void handleInput()
    {
        // Keep the old index so selectTab runs only when a key actually moved it; key 4 steps back
        // and key 6 forward, stopping at the first and last tab without wrapping.
        int i = selectedIndex;
        if(GameScreen.keyHeld[4])
        {
            GameScreen.clearSecondaryFlag(4);
            if(selectedIndex > 0)
            {
                selectedIndex--;
            }
        } else
        if(GameScreen.keyHeld[6])
        {
            GameScreen.clearSecondaryFlag(6);
            if(selectedIndex < tabs.size() - 1)
            {
                selectedIndex++;
            }
        }
        if(i != selectedIndex)
        {
            selectTab(selectedIndex);
        }
        if(activeChat != null)
        {
            activeChat.handleInput();
        }
        baseInput();
        updateFocus();
    }

    public final void handleTouch()
    {
        if(buttons != null)
        {
            for(int i = 0; i < buttons.size(); i++)
            {
                MenuItem menuitem = (MenuItem)buttons.get(i);
                menuitem.handleClick();
            }

        }
        if(activeChat != null)
        {
            activeChat.handleTouch();
        }
        // a tap on the tab header row switches to the tab under the pointer
        if(GameScreen.pointerUp && GameScreen.isTouchIn(contentX - padding, top + headerSize - 24, contentWidth + (padding << 1), 28))
        {
            int j;
            // Tab index is the pointer's offset from the header's left edge divided by tabWidth;
            // with tabWidth 45, a tap 100 pixels in gives tab 2.
            if((j = (GameScreen.pointerX - (contentX - padding)) / tabWidth) >= 0 && j <= tabs.size())
            {
                selectedIndex = j;
                selectTab(selectedIndex);
            }
            // Consume the tap so later handlers do not act on it again.
            GameScreen.pointerUp = false;
        }
    }

    /**
     * Makes tab i the one painted, ticked and given input, rebuilds the buttons and resets that
     * tab.
     */
    public final void selectTab(int i)
    {
        selectedIndex = i;
        if(i >= 0 && i <= tabs.size())
        {
            activeChat = (ListItem)tabs.get(i);
            rebuildButtons(null, (byte)-1);
            activeChat.reset();
        }
    }

    /**
     * Both arguments are ignored; the list always ends up holding just the close button.
     */
    private void rebuildButtons(MenuItem source, byte mode)
    {
        buttons.clear();
        buttons.add(actionButton);
    }

    /**
     * Searches the game's current clan, not this window's field; members with id -1 never match,
     * so asking for -1 returns null, as do a missing clan and no hit.
     */
    public static InventoryItem findItemById(short id)
    {
        if(GameScreen2.gameData.clan == null)
        {
            return null;
        }
        for(int i = 0; i < GameScreen2.gameData.clan.members.size(); i++)
        {
            InventoryItem inventoryitem;
            if((inventoryitem = (InventoryItem)GameScreen2.gameData.clan.members.get(i)).id != -1 && inventoryitem.id == id)
            {
                return inventoryitem;
            }
        }

        return null;
    }

    /**
     * Exact, case-sensitive match via compareTo returning the first hit; s must be non-null.
     */
    public static InventoryItem findItemByName(String s)
    {
        if(GameScreen2.gameData.clan == null)
        {
            return null;
        }
        for(int i = 0; i < GameScreen2.gameData.clan.members.size(); i++)
        {
            InventoryItem inventoryitem = (InventoryItem)GameScreen2.gameData.clan.members.get(i);
            if(s.compareTo(inventoryitem.name) == 0)
            {
                return inventoryitem;
            }
        }

        return null;
    }

    /**
     * Removes only the first member whose name equals s and stops; without a clan or a match
     * nothing changes.
     */
    public static void removeItemByName(String s)
    {
        if(GameScreen2.gameData.clan != null)
        {
            for(int i = 0; i < GameScreen2.gameData.clan.members.size(); i++)
            {
                InventoryItem inventoryitem;
                if((inventoryitem = (InventoryItem)GameScreen2.gameData.clan.members.get(i)).name.compareTo(s) == 0)
                {
                    GameScreen2.gameData.clan.members.removeAt(i);
                    return;
                }
            }

            return;
        }
    }

    /**
     * A tab other than the visible one gets its alert flag set so the header draws its marker;
     * with no visible tab nothing is flagged, but needsRefresh is raised in every case.
     */
    public final void setSelected(ListItem listitem)
    {
        if(activeChat != null && activeChat != listitem)
        {
            boolean flag = true;
            listitem.alerting = flag;
        }
        needsRefresh = true;
    }

    public static void clears()
    {
        actionButton = null;
        needsRefresh = false;
    }

    static 
    {
        // Registers the class under 118, then applies the static defaults.
        Static.regClass(118);
        cinitclone();
    }

    public static void cinitclone()
    {
        needsRefresh = false;
    }
}
