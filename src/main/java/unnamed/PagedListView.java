/*
 * Shows a list of ChatMessage entries one page at a time in a centered frame over the parent
 * screen. Left and right keys, or a tap on the left or right half of the screen, move pageIndex
 * without leaving the range 0 to size - 1. paint draws the navigation frame, the current page and
 * the child widgets. The single navigation button's command -1 reopens the parent screen. clears()
 * drops the static instance.
 */
package unnamed;

public final class PagedListView extends Screen2
{
    public static PagedListView instance;

    static
    {
        Static.regClass(2);
    }

    private Widget navButton;
    private int originX;
    private int originY;
    private int viewWidth;
    private int viewHeight;
    /**
     * Current page, starting at 0; paint still range-checks it because the list can be empty.
     */
    private int pageIndex;
    private ObjectList pages;

    static
    {
        cinitclone();
    }

    public PagedListView()
    {
        pages = new ObjectList();
    }

    public PagedListView(ObjectList entries, byte style, byte flags)
    {
        pages = new ObjectList();
        // The caller's list is kept as is, so later changes to it show up here.
        pages = entries;
        viewWidth = PacketHandlerBase.pageWidth;
        viewHeight = PacketHandlerBase.pageHeight;
        originX = ScreenSize.halfWidth - viewWidth / 2;
        originY = ScreenSize.halfHeight - viewHeight / 2;
        // Command -1 from this button is handled in onCommand.
        navButton = new Widget(Strings.cancel, -1, this);
        navButton = PacketHandlerBase.decorate(navButton, 2);
        focusWidget = navButton;
    }

    public final void onCommand(int id, int source)
    {
        switch (id)
        {
            case -1:
                if (parentScreen != null)
                {
                    parentScreen.openFrom(parentScreen.parentScreen);
                }

                break;
        }
    }

    public final void paint(Graphics2 g)
    {
        if (parentScreen != null)
        {
            parentScreen.paint(g);
        }

        MainGameCanvas.resetClip(g);
        // Navigation style: 3 single page, 1 first page, 0 last page, 2 in between
        PacketHandlerBase.drawNav(g, originX, originY, viewWidth, viewHeight, pages.size() == 1 ? 3 : (pageIndex == 0 ? 1 : (pageIndex == pages.size() - 1 ? 0 : 2)));

        // Guards against an empty page list.
        if (pageIndex >= 0 && pageIndex < pages.size())
        {
            drawPage(g, (ChatMessage)pages.get(pageIndex), originX, originY, viewWidth);
        }

        drawChildren(g);
    }

    /**
     * A null entry draws nothing, and an entry without detail draws only its name. Offsets are
     * measured from the frame's top edge at its horizontal center.
     */
    public static void drawPage(Graphics2 g, ChatMessage entry, int x, int y, int width)
    {
        if (entry == null)
        {
            return;
        }

        PacketHandlerBase.drawText(g, entry.name, x + width / 2, y + 102, 2, 0, 8);

        if (entry.detail == null)
        {
            return;
        }

        entry.detail.draw(g, x + width / 2, y + 80, false);
        Sprites.draw(g, entry.detail.sprite, x + width / 2 + 4, y + 130);
    }

    public final void tick()
    {
        if (parentScreen != null)
        {
            // The parent ticks first so it keeps animating underneath.
            parentScreen.tick();
        }

        super.tick();
    }

    public final void handleInput()
    {
        if (MainGameCanvas.checkKeyGroup(0))
        {
            if (pageIndex > 0)
            {
                --pageIndex;
            }

            MainGameCanvas.clearKeyGroup(0);
        }
        else if (MainGameCanvas.checkKeyGroup(2))
        {
            if (pageIndex < pages.size() - 1)
            {
                ++pageIndex;
            }

            MainGameCanvas.clearKeyGroup(2);
        }

        super.handleInput();
    }

    public final void handlePointerInput()
    {
        super.handlePointerInput();

        // A tap on the left half of the screen goes back one page.
        if (MainGameCanvas.pointerReleased && MainGameCanvas.isPointInRect(0, 0, ScreenSize.halfWidth, ScreenSize.screenHeight))
        {
            MainGameCanvas.pointerReleased = false;

            if (pageIndex > 0)
            {
                --pageIndex;
            }
        }

        // The first branch clears pointerReleased, so one tap never moves both ways.
        if (MainGameCanvas.pointerReleased && MainGameCanvas.isPointInRect(ScreenSize.halfWidth, 0, ScreenSize.halfWidth, ScreenSize.screenHeight))
        {
            MainGameCanvas.pointerReleased = false;

            if (pageIndex < pages.size() - 1)
            {
                ++pageIndex;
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
}
