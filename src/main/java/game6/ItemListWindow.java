/*
 * Shows a paged list of inventory entries, ten per page in 42-pixel rows, with a page counter in
 * the header and a popup menu of page and trade actions. recalcPages derives the page count and
 * the current page's row count from items and pageIndex. The selection, drawing and scrolling code
 * all index items as row plus pageIndex times ten, so recalcPages must run after every page change
 * to keep visibleRows in step. Menu widgets report back through handleAction, which turns pages
 * locally or sends a Network request, and passes every other id to the base class.
 */
package game6;

public final class ItemListWindow extends ListScreen
{

    public static ItemListWindow instance;
    /**
     * Zero-based page. It is a byte, so each step is clamped again through PacketHandler2.clamp.
     */
    private byte pageIndex;
    private int pageCount;
    /**
     * Number of entries on the current page, from 0 to 10; tickScroll keeps selectedRow below it.
     */
    private int visibleRows;
    /**
     * Half of this value is taken off left only for the duration of the base refreshList call.
     */
    private int horizontalOffset;
    /**
     * Index in actionWidgets of the action left out of openItemMenu, chosen from mode in the
     * constructor.
     */
    private int selectedIndex;
    private Widget2 prevButton;
    private Widget2 nextButton;
    private Widget2 buyButton;
    private Widget2 sellButton;
    private Widget2 infoButton;
    /**
     * Holds buy, sell and info in that order, so positions 0 to 2 line up with selectedIndex.
     */
    private ObjectList actionWidgets;

    public ItemListWindow(byte type, ObjectList vector)
    {
        super(type, vector, "", 190, 180);
        actionWidgets = new ObjectList();
        // Only types 0 and 3 get a title here; other types keep whatever title the base
        // constructor left.
        if(type == 0)
        {
            title = Strings.titleA;
        } else
        if(type == 3)
        {
            title = Strings.titleB;
        }
        pageIndex = 0;
        rowHeight = 42;
        emptyText = Strings.emptyHint;
        // Runs before any drawing, so pageCount is at least 1 by the time drawHeader prints it.
        recalcPages();
        // Mode 0 hides buy, mode 3 hides sell and mode 4 hides info; any other mode keeps the
        // field's default of 0 and hides buy.
        switch(mode)
        {
        case 0: // '\0'
            selectedIndex = 0;
            break;

        case 3: // '\003'
            selectedIndex = 1;
            break;

        case 4: // '\004'
            selectedIndex = 2;
            break;
        }
        prevButton = new Widget2(Strings.prevLabel, 13, this);
        nextButton = new Widget2(Strings.nextLabel, 12, this);
        // Id 20 routes the per-item menu entry to the mode-specific request in handleAction.
        menuWidget.actionId = 20;
        buyButton = new Widget2(Strings.buyLabel, 14, this);
        sellButton = new Widget2(Strings.sellLabel, 15, this);
        infoButton = new Widget2(Strings.infoLabel, 16, this);
        actionWidgets.add(buyButton);
        actionWidgets.add(sellButton);
        actionWidgets.add(infoButton);
        if(Game.touchEnabled)
        {
            closeButton.setPlacement((left + 20 + width) - 34, top - 10, PlayerPanel.panelSprite, "");
            focusButton = closeButton;
        }
        setControls(controls);
        // drawItemRow reads Hud.badges[3], so the badges are loaded here if they are not yet
        // present.
        if(Hud.badges == null)
        {
            Hud.load();
        }
    }

    public final void handleAction(int button, int idx)
    {
        boolean flag = false;
        byte previousPage = pageIndex;
        switch(button)
        {
        case 12: // '\f'
            pageIndex++;
            // If clamping cancels the step, the page was already the last one, so a notice is
            // shown and nothing is redrawn.
            pageIndex = (byte)PacketHandler2.clamp(pageIndex, pageCount - 1, false);
            if(previousPage == pageIndex)
            {
                Game.showPanel(Strings.lastPageMsg, new ObjectList(), true);
            } else
            {
                flag = true;
            }
            break;

        case 13: // '\r'
            pageIndex--;
            pageIndex = (byte)PacketHandler2.clamp(pageIndex, pageCount - 1, false);
            if(previousPage == pageIndex)
            {
                Game.showPanel(Strings.firstPageMsg, new ObjectList(), true);
            } else
            {
                flag = true;
            }
            break;

        case 14: // '\016'
            // The bytes 0, 3 and 4 are the same values as the modes that hide these widgets. These
            // cases leave flag false, so the id still reaches super.handleAction.
            Network.getInstance().sendSimple((byte)0, (short)-1);
            break;

        case 15: // '\017'
            Network.getInstance().sendSimple((byte)3, (short)-1);
            break;

        case 16: // '\020'
            Network.getInstance().sendWithTarget((byte)4, (short)-1, (byte)0);
            break;

        // Acts on the selectedEntry set by selectItem or openItemMenu: mode 0 sends byte 1 and
        // mode 3 sends byte 5 with its slot. The early return keeps id 20 away from the base
        // class.
        case 20: // '\024'
            if(mode == 0)
            {
                Network.getInstance().sendWithTarget((byte)1, (short)selectedEntry.slotIndex, (byte)0);
            } else
            if(mode == 3)
            {
                Network.getInstance().sendWithTarget((byte)5, (short)selectedEntry.slotIndex, (byte)0);
            }
            return;

        default:
            flag = false;
            break;
        }
        // After a page turn the cursor returns to the first row, and visibleRows and the scroller
        // are rebuilt for the new page.
        if(flag)
        {
            selectedRow = 0;
            recalcPages();
            resetView();
        } else
        {
            super.handleAction(button, idx);
        }
    }

    public final void selectItem()
    {
        if(items.size() == 0)
        {
            return;
        }
        // The absolute index is row plus ten per page; row 3 on page index 2 reads item 23.
        if((selectedEntry = (InventoryItem)items.get(selectedRow + pageIndex * 10)) != null)
        {
            ObjectList vector;
            (vector = new ObjectList()).add(menuWidget);
            Game.secondaryPopup.showOptions(vector, 2, selectedEntry.item.name);
            return;
        } else
        {
            return;
        }
    }

    public final void openItemMenu()
    {
        ObjectList vector = new ObjectList();
        String s = Strings.plainLabel;
        // With no entry, the popup title stays plainLabel and only the page and action entries are
        // listed.
        if(items.size() > 0 && (selectedEntry = (InventoryItem)items.get(selectedRow + pageIndex * 10)) != null)
        {
            vector.add(menuWidget);
            s = selectedEntry.item.name;
        }
        vector.add(prevButton);
        vector.add(nextButton);
        for(int i = 0; i < actionWidgets.size(); i++)
        {
            if(i != selectedIndex)
            {
                vector.add(actionWidgets.get(i));
            }
        }

        Game.secondaryPopup.showOptions(vector, 2, s);
    }

    public final void draw(GameGraphics gfx)
    {
        if(parent != null)
        {
            parent.paint(gfx);
        }
        // On the profile screen only the parent is painted.
        if(Game.currentScene == Game.profileScreen)
        {
            return;
        }
        Game.setupClip(gfx);
        drawHeader(gfx);
        gfx.setClip(left, top + Game.bottomMargin + headerHeight, width, viewHeight - headerHeight);
        gfx.translate(0, -scroller.target);
        int i = left + 30;
        int j = top + Game.bottomMargin + 10;
        if(loading)
        {
            // The spinner frame advances once every 6 frames and wraps at the sprite's frame
            // count.
            PopupDialog.iconSprite.draw((Game.frameCounter / 6) % PopupDialog.iconSprite.height, left + width / 2, j + rowHeight, 0, 3, gfx);
        } else
        if(items.size() == 0)
        {
            Fonts.normal.draw(gfx, emptyText, left + width / 2, top + (height - 20) / 2, 2);
        } else
        {
            if(selectedRow >= 0)
            {
                drawHighlight(gfx, i, j - 2, width - 40);
            }
            // Always walks ten slots; drawItemRow returns at once for a null entry.
            for(int l = 0; l < 10; l++)
            {
                // Only rows within one row height of the scrolled view are drawn.
                if(j - scroller.target + rowHeight >= Game.bottomMargin + top && j - scroller.target - rowHeight <= Game.bottomMargin + viewHeight + top)
                {
                    drawItemRow(gfx, (InventoryItem)items.get(l + pageIndex * 10), i, j, l, width - 60);
                }
                j += rowHeight;
            }

        }
        Game.setupClip(gfx);
        if(controls != null)
        {
            for(int k = 0; k < controls.size(); k++)
            {
                Widget2 widget;
                (widget = (Widget2)controls.get(k)).render(gfx, widget.posX, widget.posY);
            }

        }
        if(focusButton != null)
        {
            focusButton.render(gfx, focusButton.posX, focusButton.posY);
        }
    }

    public final void drawItemRow(GameGraphics g, InventoryItem entry, int i, int j, int row, int rowWidth)
    {
        if(entry == null)
        {
            return;
        }
        PacketHandler2.drawBox(g, i + 1, j, width - 61, 39);
        // The text columns start 42 px right of the row to leave room for the icon; the shift is
        // undone before the icon is drawn.
        i += 42;
        Fonts.small.draw(g, entry.item.name, i, j + 1, 0);
        if(mode == 0)
        {
            Fonts.normal.draw(g, (new StringBuffer(String.valueOf(Strings.qtyLabel))).append(": ").append(entry.quantity).toString(), i, j + Game.lineHeight - 2, 0);
        } else
        if(mode == 3)
        {
            Fonts.normal.draw(g, (new StringBuffer(String.valueOf(Strings.priceLabel))).append(": ").append(entry.value).toString(), i, j + Game.lineHeight - 2, 0);
        }
        PacketHandler2.slotIcon.draw(0, i - 1, j + (Game.lineHeight << 1) - 6, 0, 0, g);
        Fonts.normal.draw(g, PacketHandler2.formatNumber(entry.item.sellValue), i + 12, j + (Game.lineHeight << 1) - 5, 0);
        i -= 42;
        if(mode == 3 && entry.equipped == 1)
        {
            g.drawImage(PacketHandler2.equippedImage, i + (width - 60) / 2 - 7, j + 1, 0);
        }
        if(mode == 0)
        {
            // Unlocked and locked entries use different 7x7 cells of the same badge sheet, at
            // source y 14 and 7.
            if(entry.locked == 0)
            {
                g.drawRegion(Hud.badges[3], 0, 14, 7, 7, 0, i + width - 60 - 10 - 1, j + (Game.lineHeight << 1) - 3, 0);
            } else
            {
                g.drawRegion(Hud.badges[3], 0, 7, 7, 7, 0, i + width - 60 - 10 - 1, j + (Game.lineHeight << 1) - 3, 0);
            }
        }
        Player2.drawIcon(g, entry.item.iconSheet, entry.item.iconFrame, entry.item.iconScale, i + 21, (j + rowHeight / 2 + 35) - 4, 0);
        g.drawRegion(Hud.coinImage, 0, 22, 10, 11, 0, i + 11, j + (Game.lineHeight << 1) - 3, 0);
        Fonts.normal.draw(g, (new StringBuffer(String.valueOf(entry.item.itemLabel))).toString(), i + 24, j + (Game.lineHeight << 1) - 5, 0);
    }

    public final void drawHeader(GameGraphics g)
    {
        PacketHandler2.drawPanel(g, left, top - 20, width, height + 20, 1);
        Fonts.large.draw(g, title, left + width / 2, (top + Game.bottomMargin / 2) - 1 + 4, 2);
        // The page number is shown one-based, so page index 0 of 3 pages reads "1/3".
        Fonts.small.draw(g, (new StringBuffer(String.valueOf(Strings.pageLabel))).append(pageIndex + 1).append("/").append(pageCount).toString(), left + width / 2, ((top + height) - Game.bottomMargin / 2 - 10) - 10, 2);
    }

    public final void drawHighlight(GameGraphics g, int i, int j, int rowWidth)
    {
        g.setColor(-4840926);
        g.drawRect(i, j + selectedRow * rowHeight + 1, width - 60, rowHeight - 2);
    }

    public final void tickScroll()
    {
        super.tickScroll();
        // Keeps the cursor on a real row when the page holds fewer than ten entries.
        selectedRow = PacketHandler2.clamp(selectedRow, visibleRows - 1, false);
    }

    public final void update()
    {
        super.update();
    }

    public final void layoutScroll()
    {
        // With 10 rows the range is 420 minus viewHeight plus twice headerHeight. The start
        // position centres the selected row in the view.
        int i = visibleRows * rowHeight - viewHeight + (headerHeight << 1);
        scroller = new DragScroller(left, top + Game.bottomMargin, width, viewHeight, 0, 0, i, true);
        scroller.setPosition((selectedRow + 1) * rowHeight - viewHeight / 2);
    }

    private void recalcPages()
    {
        // Counts the entries from the start of the current page, capped at 10. With 23 items, page
        // index 2 gives 3 rows and pageCount is 2 + 1 = 3.
        visibleRows = items.size() - pageIndex * 10;
        visibleRows = PacketHandler2.clamp(visibleRows, visibleRows >= 10 ? 10 : visibleRows, false);
        pageCount = items.size() / 10 + (items.size() % 10 != 0 ? 1 : 0);
        // An empty list still reports one page.
        if(pageCount == 0)
        {
            pageCount = 1;
        }
    }

    public final void refreshList(int idx, ObjectList items)
    {
        // Shifts left only while the base class lays out the list, then restores it.
        left -= horizontalOffset / 2;
        super.refreshList(idx, items);
        left += horizontalOffset / 2;
    }

    static 
    {
        // Registers the class under id 103 when it loads.
        Static.regClass(103);
        cinitclone();
    }

    public static void cinitclone() {}

    /**
     * Drops the static instance reference.
     */
    public static void clears()
    {
        instance = null;
    }
}
