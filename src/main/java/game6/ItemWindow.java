/*
 * Shows a scrolling list of inventory items, each with its own action button whose label and
 * command come from the item's status: 0 gives view (7), 1 gives a highlighted claim (8), and any
 * other value gives a dimmed done (9). Rows are 53 px tall and start 55 px below the frame top. A
 * DragScroller built by layoutScroll shifts both drawing and tap hit tests, and highlightBar
 * mirrors its position every update. Command 7 opens an ItemInfoScreen; commands 8 and 9 send an
 * item action for the row's slot. The header shows the price passed to the constructor.
 */
package game6;

public final class ItemWindow extends ListScreen
{

    public ItemWindow(ObjectList objectlist, int i)
    {
        super((byte)0, objectlist, Strings.itemTitle, 200, 180);
        price = 0;
        cells = new ObjectList();
        buttonWidth = 0;
        highlightBar = new ScrollBar();
        textWidth = 93;
        price = i;
        // On key devices the frame is narrowed to at most 160 px and re-centred horizontally.
        if(!MainCanvas.hasPointerEvents)
        {
            if(frameWidth > 160)
                frameWidth = 160;
            frameLeft = Config2.centerX - frameWidth / 2;
        }
        listOffset = 55;
        rowHeight = 53;
        // The list area ends 10 px above the frame bottom.
        listHeight = frameHeight - listOffset - 10;
        buttons.clear();
        // Key devices put the menu and close buttons in the button list. Pointer devices instead
        // place the close button as an icon near the top-right corner, leaving the list empty.
        if(!MainCanvas.hasPointerEvents)
            buttons.add(menuButton);
        if(MainCanvas.hasPointerEvents)
            closeButton.place(frameLeft + 20 + frameWidth - 36, frameTop + 16 + 8, PlayerPanel.closeIcon, "");
        else
            buttons.add(closeButton);
        viewButton.command = 7;
        // A param of -1 tells handleCommand to keep the current selection, so the details-menu
        // view button acts on the highlighted row.
        viewButton.param = -1;
        for(int j = 0; j < items.size(); j++)
        {
            Widget2 button;
            InventoryItem item;
            if((item = (InventoryItem)items.get(j)).info.status == 0)
                button = new Widget2(Strings.viewLabel, 7, j, this);
            else
            if(item.info.status == 1)
            {
                button = new Widget2(Strings.claimLabel, 8, j, this);
                button.setHighlighted();
            } else
            {
                button = new Widget2(Strings.doneLabel, 9, j, this);
                button.setDimmed();
            }
            // Buttons sit at x = frameLeft + 150, 28 px below their row's top, in unscrolled
            // coordinates. handleInput subtracts the scroll target when it tests hover.
            button.place(frameLeft + 150, frameTop + listOffset + rowHeight * j + 28, PacketHandler2.buttonImage, button.label);
            cells.add(button);
            if(buttonWidth == 0)
                buttonWidth = button.boxWidth;
        }

        setButtons(buttons);
        // Places the track 20 px in from the frame's right edge, shifted by inset, and spanning
        // the list height less inset.
        highlightBar.setBounds(frameLeft + frameWidth - 20 + inset, frameTop + listOffset - 1, listHeight - inset, -7967666);
    }

    /**
     * slot is a list position, not an item slot number. It turns that row's button into a dimmed
     * done button with command 9.
     */
    public final void selectSlot(byte slot)
    {
        Widget2 button;
        (button = (Widget2)cells.get(slot)).label = Strings.doneLabel;
        button.command = 9;
        button.setDimmed();
    }

    public final void handleCommand(int i, int j)
    {
        switch(i)
        {
        case 7: // '\007'
        {
            // j is -1 when the command comes from the shared view button, so the current selection
            // is used.
            if(j != -1)
                selectedIndex = j;
            InventoryItem item = (InventoryItem)items.get(selectedIndex);
            ItemInfoScreen.current = new ItemInfoScreen(owner, item);
            ItemInfoScreen.current.show(MainCanvas.playerData);
            break;
        }

        case 8: // '\b'
        {
            selectedIndex = j;
            InventoryItem item = (InventoryItem)items.get(selectedIndex);
            // The item's slot is narrowed to a byte before sending.
            Network.getInstance().sendItemAction((byte)1, (byte)item.slot);
            break;
        }

        case 9: // '\t'
        {
            selectedIndex = j;
            InventoryItem item = (InventoryItem)items.get(selectedIndex);
            Network.getInstance().sendItemAction((byte)1, (byte)item.slot);
            break;
        }
        }
        super.handleCommand(i, j);
    }

    /**
     * Opens a one-entry menu holding only the view button. An empty list opens nothing.
     */
    public final void openDetails()
    {
        if(items.size() == 0)
        {
            return;
        } else
        {
            selectedItem = (InventoryItem)items.get(selectedIndex);
            if(selectedItem != null)
            {
                ObjectList menuItems = new ObjectList();
                menuItems.add(viewButton);
                MainCanvas.menu.open(menuItems, 2, Strings.detailsMenuTitle);
            }
            return;
        }
    }

    /**
     * On key devices the menu offers the selected row's own action button. On pointer devices the
     * menu opens empty, with only its title.
     */
    public final void openMenu()
    {
        ObjectList menuItems = new ObjectList();
        String s = Strings.menuTitle;
        if(items.size() > 0)
        {
            selectedItem = (InventoryItem)items.get(selectedIndex);
            if(selectedItem != null)
            {
                if(!MainCanvas.hasPointerEvents)
                    menuItems.add((Widget2)cells.get(selectedIndex));
            }
        }
        MainCanvas.menu.open(menuItems, 2, s);
    }

    public final void render(GameGraphics gamegraphics)
    {
        if(backdrop != null)
            backdrop.draw(gamegraphics);
        // In the hidden state only the backdrop is drawn.
        if(MainCanvas.screenState == MainCanvas.hiddenState)
            return;
        MainCanvas.resetClip(gamegraphics);
        drawHeader(gamegraphics);
        closeButton.render(gamegraphics, closeButton.posX, closeButton.posY);
        int j = frameLeft + 20;
        int k = frameTop + listOffset;
        restoreClip(gamegraphics);
        if(!loading)
        {
            // The selection frame is drawn before the rows, so the row backgrounds paint over its
            // inner area.
            if(selectedIndex >= 0)
                drawSelection(gamegraphics, j, k - 1, frameWidth - 40);
            for(int row = 0; row < items.size(); row++)
            {
                // only rows near the visible part of the list are drawn
                if(k - scroller.target + rowHeight >= listOffset + frameTop && k - scroller.target - rowHeight <= listOffset + listHeight + frameTop)
                    drawItemRow(gamegraphics, (InventoryItem)items.get(row), j, k, row, frameWidth - 40);
                k += rowHeight;
            }

        } else
        {
            // The animation advances one frame every 6 ticks and loops over its frame count.
            Panel.loadingAnimation.drawFrame(MainCanvas.tick / 6 % Panel.loadingAnimation.frameCount, frameLeft + frameWidth / 2, k + rowHeight, 0, 3, gamegraphics);
        }
        MainCanvas.resetClip(gamegraphics);
        // The scroll track is drawn only when the list is taller than listHeight, which is when
        // maxPos is positive.
        if(scroller.maxPos > 0)
            highlightBar.drawTrack(gamegraphics);
        if(buttons != null)
        {
            for(int i1 = 0; i1 < buttons.size(); i1++)
            {
                Widget2 button;
                (button = (Widget2)buttons.get(i1)).render(gamegraphics, button.posX, button.posY);
            }

        }
        if(rightSoftButton != null)
            rightSoftButton.render(gamegraphics, rightSoftButton.posX, rightSoftButton.posY);
    }

    /**
     * Draws one 48 px card: a header stripe with the item title, amount and unit, then the item's
     * own drawing. The text block is centred in the space left after the button. For example, with
     * l = 160, textWidth 93 and buttonWidth 40, the offset is (160 - 93 - 40 - 5) / 2 = 11 on
     * pointer devices and (160 - 93) / 2 = 33 on key devices. A negative offset is clamped to 0.
     */
    public final void drawItemRow(GameGraphics gamegraphics, InventoryItem item, int i, int j, int k, int l)
    {
        if(item == null)
            return;
        gamegraphics.setColor(-2573687);
        gamegraphics.fillRect(i, j, l, 48);
        gamegraphics.setColor(-5271191);
        gamegraphics.fillRect(i + 2, j + 2, l - 4, 11);
        PacketHandler2.drawLabel(gamegraphics, (new StringBuffer()).append(Strings.itemTitle).append(" ").append(Hud.formatNumber(item.info.amount)).append(" ").append(Strings.unitLabel).toString(), i + l / 2, j + 2, 2, (byte)5);
        if(MainCanvas.hasPointerEvents)
        {
            Widget2 button;
            (button = (Widget2)cells.get(k)).renderSelf(gamegraphics);
        }
        int i1;
        if(MainCanvas.hasPointerEvents)
            i1 = (l - textWidth - buttonWidth - 5) / 2;
        else
            i1 = (l - textWidth) / 2;
        if(i1 < 0)
            i1 = 0;
        // The item is drawn highlighted only when it is the selected row and its body, from 16 px
        // to 45 px below the row top, is fully inside the visible list after scrolling. While
        // highlighted, drawing is clipped to the text column.
        if(selectedIndex == k && (j - scroller.target) + 16 > frameTop + listOffset && (j - scroller.target + 16) + 29 < (frameTop + listOffset + listHeight) - inset)
        {
            gamegraphics.clipRect(i + i1, j, textWidth + 1, rowHeight);
            item.info.highlighted = true;
            item.info.draw(gamegraphics, i + i1, j + 2 + 14);
            restoreClip(gamegraphics);
        } else
        {
            item.info.highlighted = false;
            item.info.draw(gamegraphics, i + i1, j + 2 + 14);
        }
    }

    public final void drawSelection(GameGraphics gamegraphics, int i, int j, int k)
    {
        gamegraphics.setColor(-4840926);
        // The frame is 49 px tall and starts 1 px above the row, so it encloses the 48 px card.
        gamegraphics.drawRect(i - 1, j + selectedIndex * rowHeight, k + 1, 49);
    }

    public final void drawHeader(GameGraphics gamegraphics)
    {
        drawWindow(gamegraphics, frameLeft, frameTop, frameWidth, frameHeight, 0);
        gamegraphics.setColor(-805042);
        gamegraphics.fillRoundRect(frameLeft + 20, frameTop + 16, frameWidth - 40, 16, 4, 4);
        PacketHandler2.drawText(gamegraphics, title, frameLeft + frameWidth / 2, frameTop + 18, 2, 6, 5);
        // The unit label ends just left of centre and the price starts just right of it, so the
        // two read as one "unit : amount" line.
        PacketHandler2.drawText(gamegraphics, (new StringBuffer()).append(Strings.unitLabel).append(" :").toString(), frameLeft + frameWidth / 2 - 2, frameTop + 37, 1, 1, 7);
        Fonts.boldFont.drawString(gamegraphics, Hud.formatNumber(price), frameLeft + frameWidth / 2 + 2, frameTop + 38, 0);
    }

    public final void update()
    {
        super.update();
        for(int i = 0; i < items.size(); i++)
        {
            InventoryItem item;
            (item = (InventoryItem)items.get(i)).info.update();
        }

        // Runs after the items update, so the bar shows this frame's scroll target.
        highlightBar.updateScroll(scroller.target, scroller.maxPos);
    }

    public final void handleInput()
    {
        scroller.handleInput();
        if(MainCanvas.hasPointerEvents)
        {
            // Each soft key already active only tracks hover. Otherwise a press inside its
            // screen-bottom zone activates it: the left zone is 2 tiles wide at x 0, the right
            // zone is the same width at the right edge, and the centre zone spans one tile either
            // side of centerX.
            if(leftSoftButton != null)
            {
                if(leftSoftButton.isActive())
                    leftSoftButton.updateHover();
                else
                if(MainCanvas.isPressedIn(0, (Config2.screenHeight - MainCanvas.baseHeight) - 5, MainCanvas.tileSize << 1, MainCanvas.baseHeight + 10))
                    leftSoftButton.activate();
            }
            if(rightSoftButton != null)
            {
                if(rightSoftButton.isActive())
                    rightSoftButton.updateHover();
                else
                if(MainCanvas.isPressedIn(Config2.screenWidth - (MainCanvas.tileSize << 1), (Config2.screenHeight - MainCanvas.baseHeight) - 5, MainCanvas.tileSize << 1, MainCanvas.baseHeight + 10))
                    rightSoftButton.activate();
            }
            if(centerSoftButton != null)
            {
                if(centerSoftButton.isActive())
                    centerSoftButton.updateHover();
                else
                if(MainCanvas.isPressedIn(Config2.centerX - MainCanvas.tileSize, (Config2.screenHeight - MainCanvas.baseHeight) - 5, MainCanvas.tileSize << 1, MainCanvas.baseHeight + 10))
                    centerSoftButton.activate();
            }
        }
        if(buttons != null)
        {
            for(int i = 0; i < buttons.size(); i++)
            {
                Widget2 button;
                (button = (Widget2)buttons.get(i)).updateHover();
            }

        }
        for(int j = 0; j < cells.size(); j++)
        {
            int rowY = (frameTop + listOffset + rowHeight * j + 28) - scroller.target;
            Widget2 button;
            (button = (Widget2)cells.get(j)).updateHoverAt(frameLeft + 150, rowY);
        }

        // The release is consumed so no other handler reacts to the same tap.
        if(MainCanvas.pointerReleased && items.size() > 0 && MainCanvas.isPointInRect(frameLeft, frameTop + listOffset, frameWidth, listHeight))
        {
            MainCanvas.pointerReleased = false;
            int k;
            // a first tap selects the row, a second tap on it opens the details
            if((k = (MainCanvas.pointerY - (frameTop + listOffset) + scroller.target) / rowHeight) >= 0 && k < items.size())
                if(selectedIndex != k)
                    selectedIndex = k;
                else
                    openDetails();
        }
    }

    /**
     * The scroll range is the list's full height minus the visible height, plus 2. The initial
     * position aims at the row after the selection, half a list height from the top. For example,
     * selectedIndex 3 and listHeight 115 give 212 - 57 = 155.
     */
    public final void layoutScroll()
    {
        int i = (items.size() * rowHeight - listHeight) + 2;
        scroller = new DragScroller(frameLeft + 20, frameTop + MainCanvas.baseHeight, frameWidth - 40, listHeight, 0, 0, i, true);
        scroller.setPosition((selectedIndex + 1) * rowHeight - listHeight / 2);
    }

    public static void cinitclone()
    {
    }

    /**
     * Drops the shared instance reference. The window itself is not otherwise touched.
     */
    public static void clears()
    {
        instance = null;
    }

    public static ItemWindow instance;
    /**
     * The amount shown in the header, set once by the constructor.
     */
    private int price;
    /**
     * Per-row action buttons in the same order as the items.
     */
    private ObjectList cells;
    private int buttonWidth;
    private ScrollBar highlightBar;
    private int textWidth;

    static 
    {
        // Registers the class under id 89.
        Static.regClass(89);
        cinitclone();
    }
}
