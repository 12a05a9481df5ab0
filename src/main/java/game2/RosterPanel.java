/*
 * Lists the channel's items as BagSlot rows 30 pixels high in a SwipeScroller. initLayout builds
 * the scroller and two Widgets that call back into handleAction: action 0 opens an ItemUseDialog
 * for the selected row, action 1 sends request 17 and starts flashTicks at 40. While flashTicks is
 * positive, counted down by tick, draw shows only a centred animation. Keys move selected and
 * scroll it into view; a tap selects and opens a row, and releasing a drag pulled more than a row
 * past the top triggers action 1.
 */
package game2;

/** Scrollable list of entries; the local player's own row is drawn in a different style. */
public final class RosterPanel extends ChatChannel
{
    private Widget openAction;
    private Widget closeAction;
    private int rowIndex;
    private int itemCount;
    /**
     * Static, so the countdown is shared by every instance; also reset by resetFlash, clears and
     * cinitclone.
     */
    public static int flashTicks;

    public RosterPanel(String name, byte type)
    {
        super(name, (byte) 4);
    }

    public final void initLayout(int x, int y, int w, int h, int border, int pad)
    {
        left = x;
        top = y;
        width = w;
        height = h;
        borderWidth = border;
        spacing = pad;
        rowHeight = 30;
        // The initial range is negative when the list is shorter than the view; updateScrollLimit
        // only ever replaces it with a positive value.
        scroller = new SwipeScroller(x, y, w, h, rowHeight, 0, items.size() * rowHeight - h, true);
        openAction = new Widget(Strings.openLabel, 0, this);
        closeAction = new Widget(Strings.closeLabel, 1, this);

        // Without a pointer, the soft keys carry open and close.
        if (!MainCanvas.pointerSupported)
        {
            focusButton = openAction;
            backButton = closeAction;
        }

        defaultButton = openAction;
    }

    public final void resetFlash()
    {
        flashTicks = 0;
    }

    public final void handleAction(int action, int index)
    {
        switch (action)
        {
            case 0:
                ChatChannel panel = this;

                // The bounds check keeps selected inside the list before get.
                if (selected >= 0 && panel.selected < panel.items.size())
                {
                    BagSlot item = (BagSlot) panel.items.get(panel.selected);
                    ItemUseDialog dialog;
                    MainCanvas.setSecondaryOverlay(dialog = new ItemUseDialog(item));
                }

                break;

            case 1:
                Audio.getInstance().send((byte) 17, "", 0, (byte) 0);
                // Starts the 40-tick animation that replaces the list and blocks the pull gesture.
                flashTicks = 40;
        }
    }

    public final void draw(Painter g)
    {
        g.setClip(left - borderWidth, top - 2, width + (borderWidth << 1), height + 2);
        g.translate(0, -scroller.target);
        rowIndex = 0;
        itemCount = 0;

        if (items != null)
        {
            itemCount = items.size();
        }

        // During the flash the list and super.draw are skipped entirely.
        if (flashTicks > 0)
        {
            Dialog.frames.draw(MainCanvas.frameCounter / 6 % Dialog.frames.max, left + width / 2, top + height / 2, 0, 3, g);
            return;
        }
        else
        {
            for (int i = 0; i <= itemCount; i++)
            {
                if (i < items.size() && i >= 0)
                {
                    BagSlot item = (BagSlot) items.get(i);
                    int rowY = top + i * rowHeight;
                    // Style 5 marks the row whose name matches the local player's name, style 4
                    // every other row; the same value picks the fill colour below.
                    int textX = item.name.compareTo(PlayerManager.localPlayer.playerName) == 0 ? 5 : 4;
                    drawRowBox(g, (byte) textX, (byte) -1, 0, rowHeight - 2, rowY, i == selected);
                    // Right-hand widgets are placed from the right edge, left + width + 2, minus a
                    // fixed offset.
                    g.drawImage(Images.rowBackground, left - 2 + width + 4 - 47, rowY - 1 + 2, 0);
                    int categoryY;
                    switch (textX)
                    {
                        case 4:
                            categoryY = -6790581;

                            break;

                        case 5:
                            categoryY = -12537804;

                            break;

                        default:
                            categoryY = -6790581;
                    }

                    g.setColor(categoryY);
                    g.fillRect(left - 2 + width + 4 - 51, rowY - 1 + 17, 22, 9);
                    g.drawImage(Images.rowIcon, left - 2 + width + 4 - 28, rowY - 1 + 1, 0);
                    Images.drawAligned(g, item.name, left + (borderWidth << 1) + 16, rowY + borderWidth / 2, 0, 0, 7);
                    Fonts.titleFont.drawText(g, BagSlot.typeLabel(item.type), left + (borderWidth << 1) + 16 + 6, rowY + MainCanvas.lineHeight - 1, 0);
                    Fonts.smallFont.drawText(g, new StringBuffer(String.valueOf(item.charges)).toString(), left - 2 + width + 4 - 40, rowY + 15, 2);
                    Fonts.numberFont.drawText(g, new StringBuffer(String.valueOf(item.count)).toString(), left - 2 + width + 4 - 15, rowY + 7, 2);
                    Character.drawBar(g, item.hp, item.maxHp, item.barColor, left + (borderWidth << 1) + 2, rowY + borderWidth + 45, 2);
                    Images.itemSprites.draw(item.iconId, left + (borderWidth << 1) + 16 + 1, rowY + borderWidth + MainCanvas.lineHeight, 0, 3, g);
                }
            }
        }

        super.draw(g);
    }

    public final void tick()
    {
        scroller.animate();

        if (flashTicks > 0)
        {
            flashTicks--;
        }
    }

    public final void processKeys()
    {
        int previous = selected;

        if (MainCanvas.keyHeld[2])
        {
            MainCanvas.releaseHeldKey(2);

            if (selected > 0)
            {
                selected--;
            }
        }
        else if (MainCanvas.keyHeld[8])
        {
            MainCanvas.releaseHeldKey(8);

            if (selected < items.size() - 1)
            {
                selected++;
            }
        }

        if (previous != selected)
        {
            ChatChannel panel = this;
            // Keeps the selected row a quarter view below the top: row 5 with height 200 gives
            // 5*30-50 = 100.
            int offset = selected * panel.rowHeight - panel.height / 4;
            panel.scroller.setPosition(offset);
        }

        super.processKeys();
        // Runs after the base channel has handled the keys.
        updateSelection();
    }

    public final void processClicks()
    {
        scroller.updateAxisU();

        if (MainCanvas.tapped && items.size() > 0 && MainCanvas.isPointerInRect(left, top, width, height))
        {
            // Any tap inside the panel is consumed, even one below the last row.
            MainCanvas.tapped = false;
            int index;

            // Screen y to row: top 40, target 60 and pointerY 100 give (100-40+60)/30 = 4.
            if ((index = (MainCanvas.pointerY - top + scroller.target) / rowHeight) >= 0 && index < items.size())
            {
                selected = index;
                openAction.activate();
            }
        }

        // Releasing while the scroll target is below -rowHeight (the list pulled more than one row
        // past its start) triggers action 1, but not while a flash runs; pointerReleased is
        // cleared so it fires once.
        if (MainCanvas.pointerReleased && scroller.target < -rowHeight && flashTicks <= 0)
        {
            closeAction.activate();
            MainCanvas.pointerReleased = false;
        }
    }

    public final void updateScrollLimit()
    {
        int limit;

        // A list that fits the view keeps the earlier max.
        if ((limit = items.size() * rowHeight - height) > 0)
        {
            scroller.max = limit;
        }
    }

    public static void clears()
    {
        flashTicks = 0;
    }

    static {
        Static.regClass(64);
        cinitclone();
    }

    public static void cinitclone()
    {
        flashTicks = 0;
    }
}
