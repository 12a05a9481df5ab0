/*
 * Scrollable list of roster entries drawn as fixed 30-pixel rows; keys or taps pick an entry and
 * open an ItemUseDialog for it. A dismiss, from the right key or from pulling the list below its
 * top, sends command 17 and starts popupTimer, which update() counts down while paint() shows the
 * gift animation in place of the list. setBounds() must run before painting or input, because it
 * creates the scroll physics and the buttons, and updateScrollBounds() refreshes the range after
 * items change.
 */
package game5;

public final class RosterListPanel extends ListItem
{
    private MenuItem selectButton;
    private MenuItem dismissButton;
    private int itemCount;
    private int lastRow;
    // while positive, an animation is shown instead of the list
    public static int popupTimer = 0;

    static
    {
        Static.regClass(64);
        cinitclone();
    }
    
    public RosterListPanel(String name, byte d)
    {
        super(name, (byte)4);
    }

    public final void setBounds(int x, int y, int w, int h, int capacity, int typeFlags)
    {
        left = x;
        top = y;
        width = w;
        height = h;
        margin = capacity;
        gap = typeFlags;
        rowHeight = 30;
        // The scroll range is all rows minus the view height; 10 entries in a 200-pixel view give
        // 300 - 200 = 100, and a list shorter than the view gives a negative value.
        scroll = new ScrollPhysics(left, top, width, height, rowHeight, 0, items.size() * rowHeight - height, true);
        selectButton = new MenuItem(Strings.selectLabel, 0, this);
        dismissButton = new MenuItem(Strings.dismissLabel, 1, this);
        // With pointer events no soft keys are bound, but the default button still runs select.
        if (!GameScreen.hasPointerEvents)
        {
            leftButton = selectButton;
            rightButton = dismissButton;
        }
        centerButton = selectButton;
    }

    public final void reset()
    {
        popupTimer = 0;
    }

    public final void onCommand(int action, int param)
    {
        switch (action)
        {
            case 0:
                // The bound keeps selectedIndex below size, within the item list.
                if ((selectedIndex >= 0) && (selectedIndex < items.size()))
                {
                    // Entries are cast to InventoryItem, so the list must hold only that type.
                    InventoryItem item = (InventoryItem) items.get(selectedIndex);
                    ItemUseDialog dialog;

                    dialog = new ItemUseDialog(item);
                    GameScreen.setSecondaryPanel(dialog);
                }
                break;
            case 1:
                Network.getInstance().sendCommand((byte)17, "", 0, (byte)0);
                // After the dismiss command the animation runs 40 ticks, one per update()
                // call.
                popupTimer = 40;
                break;
        }
    }

    public final void paint(Painter g)
    {
        g.setClip(left - margin, top - 2, width + (margin << 1), height + 2);
        g.translate(0, -scroll.target);
        lastRow = 0;
        itemCount = 0;
        if (items != null)
        {
            itemCount = items.size();
        }
        // During the animation the rows and the base-class painting are skipped; the animation is
        // centred on the panel and advances one frame every 6 ticks.
        if (popupTimer > 0)
        {
            PopupDialog.giftAnim.drawFrame(GameScreen.frameCounter / 6 % PopupDialog.giftAnim.frameCount, left + width / 2, top + height / 2, 0, 3, g);
            return;
        }
        for (int index = 0; index <= itemCount; index++)
        {
            if (index < items.size() && index >= 0)
            {
                InventoryItem item = (InventoryItem)items.get(index);
                int rowY = top + index * rowHeight;
                int rowColor = 4;
                // The entry whose name matches the player's own name uses section style 5 and a
                // different fill colour.
                if (item.name.compareTo(GameScreen2.gameData.name) == 0)
                {
                    rowColor = 5;
                }
                boolean selected = index == selectedIndex;
                drawSection(g, (byte)rowColor, (byte)-1, 0, rowHeight - 2, rowY, selected);
                int rowX = left - 2;
                int rowWidth = width + 4;
                g.drawImage(View.rowBadgeImage, rowX + rowWidth - 47, rowY - 1 + 2, 0);
                int textColor;
                // The fill colour follows the row style, and any style other than 5 gets the same
                // colour as style 4.
                switch (rowColor)
                {
                    case 4:
                        textColor = -6790581;
                        break;
                    case 5:
                        textColor = -12537804;
                        break;
                    default:
                        textColor = -6790581;
                        break;
                }
                g.setColor(textColor);
                g.fillRect(left - 2 + width + 4 - 51, rowY - 1 + 17, 22, 9);
                g.drawImage(View.rowIconImage, left - 2 + width + 4 - 28, rowY - 1 + 1, 0);
                // Name, type and character icon are placed twice the margin in from the left;
                // level and count are drawn near the right edge beside the badge images.
                View.drawName(g, item.name, left + (margin << 1) + 16, rowY + margin / 2, 0, 0, 7);
                Fonts.title.drawString(g, InventoryItem.typeName(item.type), left + (margin << 1) + 16 + 6, rowY + GameScreen.lineHeight - 1, 0);
                Fonts.label.drawString(g, item.level + "", left - 2 + width + 4 - 40, rowY + 15, 2);
                Fonts.value.drawString(g, item.count + "", left - 2 + width + 4 - 15, rowY + 7, 2);
                Actor.drawCharacterIcon(g, item.headId, item.bodyId, item.legsId, left + (margin << 1) + 2, rowY + margin + 45, 2);
                View.iconStrip.drawFrame(item.iconFrame, left + (margin << 1) + 16 + 1, rowY + margin + GameScreen.lineHeight, 0, 3, g);
            }
        }
        super.paint(g);
    }

    public final void update()
    {
        scroll.applySpring();
        if (popupTimer > 0)
        {
            popupTimer--;
        }
    }

    public final void handleInput()
    {
        int oldIndex = selectedIndex;
        if (GameScreen.keyHeld[2])
        {
            GameScreen.clearSecondaryFlag(2);
            if (selectedIndex > 0)
            {
                selectedIndex--;
            }
        }
        else if (GameScreen.keyHeld[8])
        {
            GameScreen.clearSecondaryFlag(8);
            if (selectedIndex < items.size() - 1)
            {
                selectedIndex++;
            }
        }
        if (oldIndex != selectedIndex)
        {
            // The selected row is placed a quarter of the view below the top, so row 5 with height
            // 200 gives 150 - 50 = 100.
            int offset = selectedIndex * rowHeight - height / 4;
            scroll.setPosition(offset);
        }
        super.handleInput();
        updateFocus();
    }

    public final void handleTouch()
    {
        scroll.updateHorizontal();
        if (GameScreen.pointerUp && items.size() > 0 && GameScreen.isTouchInRect(left, top, width, height))
        {
            // The release is used up by any tap inside the panel, even one below the last row.
            GameScreen.pointerUp = false;
            int hoverRow;
            // Screen y becomes content y by adding the scroll position; pointerY 130, top 40 and
            // target 60 give 150 / 30 = row 5.
            if ((hoverRow = ((GameScreen.pointerY - top) + scroll.target) / rowHeight) >= 0 && hoverRow < items.size())
            {
                selectedIndex = hoverRow;
                selectButton.activate();
            }
        }
        // pulling the list down past its top triggers the dismiss action
        if (GameScreen.pointerHeld && scroll.target < -rowHeight && popupTimer <= 0)
        {
            // Checking popupTimer and clearing pointerHeld keep one held pull from sending dismiss
            // again.
            dismissButton.activate();
            GameScreen.pointerHeld = false;
        }
    }

    public final void updateScrollBounds()
    {
        int scrollRange;
        // Only a positive range is stored, so a list shorter than the view keeps its previous
        // maximum.
        if ((scrollRange = items.size() * this.rowHeight - height) > 0)
        {
            scroll.maxPosition = scrollRange;
        }
    }
    
    public static void cinitclone () {
    	popupTimer = 0;
    }
    
    public static void clears () {
    	popupTimer = 0;
    }
}
