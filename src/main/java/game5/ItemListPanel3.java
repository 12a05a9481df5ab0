/*
 * A scrolling list tab that draws one 48-pixel card per InventoryItem in the static items list and
 * opens an ItemUseDialog for the chosen entry. setBounds must run first: it builds the scroll
 * physics from the list length and creates both command buttons. Command 0 acts on selectedIndex;
 * command 1 asks the network for list 2 and starts a 40-frame wait, during which paint shows only
 * an animation and update counts it down. Keys 2 and 8 or a tap pick a row, and pulling the list
 * more than a row past its top fires command 1.
 */
package game5;

public final class ItemListPanel3 extends ListItem
{

    /**
     * Static, so every instance shows the same list; cinitclone replaces it and clears nulls it.
     */
    public static ObjectList2 items;
    private MenuItem primaryButton;
    private MenuItem secondaryButton;
    /**
     * Frames left of the refresh wait; zero means the list is drawn normally.
     */
    private static int flashFrames;

    public ItemListPanel3(String s, byte type)
    {
        // The second argument is ignored; the superclass always receives 4.
        super(s, (byte)4);
    }

    public final void setBounds(int newX, int newY, int newWidth, int newHeight, int newPadding, int newGap)
    {
        left = newX;
        top = newY;
        width = newWidth;
        height = newHeight;
        margin = newPadding;
        gap = newGap;
        rowHeight = 48;
        // Scroll range is fixed from the item count at this call; 5 items in a 180-pixel view give
        // a maximum of 5*48-180=60.
        scroll = new ScrollPhysics(newX, newY, newWidth, newHeight, rowHeight, 0, items.size() * rowHeight - newHeight, true);
        primaryButton = new MenuItem(Strings.allLabel, 0, this);
        secondaryButton = new MenuItem(Strings.secondLabel, 1, this);
        // Without a pointer the two buttons become soft keys; the centre key is always the primary
        // one.
        if(!GameScreen.hasPointerEvents)
        {
            leftButton = primaryButton;
            rightButton = secondaryButton;
        }
        centerButton = primaryButton;
    }

    public final void reset()
    {
        flashFrames = 0;
    }

    public final void onCommand(int i, int j)
    {
        switch(i)
        {
        case 0:
            // Bounds check so an index left over after the list shrank opens nothing.
            if(selectedIndex >= 0 && selectedIndex < items.size())
            {
                InventoryItem invitem = (InventoryItem)items.get(selectedIndex);
                ItemUseDialog effect = new ItemUseDialog(invitem);
                GameScreen.setSecondaryPanel(effect);
            }
            return;
                
        case 1:
            Network.getInstance().requestList((byte) 2);
            flashFrames = 40;
            break;
         
        }
    }

    public final void paint(Painter graphics)
    {
        graphics.setClip(left - margin, top - 2, width + (margin << 1), height + 2);
        // Shift drawing up by the scroll offset so rows can be placed at list positions.
        graphics.translate(0, -scroll.target);
        if(items != null)
        {
                items.size();
        }
        // while a refresh is pending only the animation is drawn
        if(flashFrames > 0)
        {
            PopupDialog.giftAnim.drawFrame(GameScreen.frameCounter / 6 % PopupDialog.giftAnim.frameCount, left + width / 2, top + height / 2, 0, 3, graphics);
            return;
        }
        for(int i = 0; i < items.size(); i++)
        {
            // Cards are 40 pixels tall in 48-pixel rows, leaving an 8-pixel gap.
            int rowY = top + i * rowHeight;
            int rowX = left - 2;
            int rowWidth = width + 4;
            InventoryItem invitem = (InventoryItem)items.get(i);
            if(invitem != null)
            {
                View.drawPanel(graphics, rowX, rowY, rowWidth - 1, 40, (byte)1, 3);
                View.drawPanel(graphics, 
                        rowX  +  45, 
                        rowY  +  2, 
                        (rowWidth - 42) - 10,
                        14,
                        (byte)1,
                        1);
                // Text is centred in the area right of the 45-pixel icon column.
                Fonts.titleFont.draw(graphics, invitem.title, rowX + 45 + (rowWidth - 52) / 2, rowY + 3, 2);
                Fonts.smallFont.draw(graphics, invitem.name, rowX + 45 + (rowWidth - 52) / 2, rowY + 22,2);
                graphics.drawImage(View.portrait, rowX + 4 + 16, rowY + 4 + 16, 3);    
                Actor.drawCharacterIcon(graphics,  //draw item icon
                    invitem.headId, 
                    invitem.bodyId, 
                    invitem.legsId,
                    rowX + 2 + 16, 
                    rowY + 50 + 4, 
                    0);
                // The rank icon frame is the item's level; coin and count sit four fifths across
                // the text area.
                View.rankIcons.drawFrame(invitem.level, rowX + 45 + (rowWidth - 52) / 10, rowY + 22 + 6, 0, 3, graphics);
                graphics.drawImage(View.coinIcon, rowX + 45 + ((rowWidth - 52) / 5 << 2) + 5, rowY + 22 - 5, 0);
                Fonts.smallFont.draw(graphics, new StringBuffer(String.valueOf(invitem.count)).toString(), rowX + 45 + ((rowWidth - 52) / 5 << 2) + 18, rowY + 22 + 2, 2);
            }
        }

        super.paint(graphics);
    }

    public final void update()
    {
        scroll.applySpring();
        if(flashFrames > 0)
        {
            flashFrames--;
        }
    }

    public final void handleInput()
    {
        int oldIndex = selectedIndex;
        if(GameScreen.keyHeld[2])
        {
            GameScreen.clearSecondaryFlag(2);
            if(selectedIndex > 0)
            {
                selectedIndex--;
            }
        } else
        if(GameScreen.keyHeld[8])
        {
            GameScreen.clearSecondaryFlag(8);
            if(selectedIndex < items.size() - 1)
            {
                selectedIndex++;
            }
        }
        if(oldIndex != selectedIndex)
        {
            // Scroll so the chosen row sits a quarter view from the top: row 3 in a 200-pixel view
            // gives 144-50=94.
            scroll.setPosition(selectedIndex * rowHeight - height / 4);
        }
        super.handleInput();
        updateFocus();
    }

    public final void handleTouch()
    {
        scroll.updateHorizontal();
        if(GameScreen.pointerUp && items.size() > 0 && GameScreen.isTouchInRect(left, top, width, height))
        {
            GameScreen.pointerUp = false;
            int i;
            // Row under the tap is (pointer y - top + scroll offset) / rowHeight; 100 pixels down
            // with offset 60 gives 160/48=3.
            if((i = (GameScreen.pointerY - top + scroll.target) / rowHeight) >= 0 && i < items.size())
            {
                selectedIndex = i;
                // Activating the primary button runs command 0 on the row just selected.
                primaryButton.activate();
            }
        }
        // pulling the list down past one row triggers the second button
        if(GameScreen.pointerDown && scroll.target < -rowHeight && flashFrames <= 0)
        {
            // Requires the wait to have run out so a pending refresh is not requested again, and
            // clears pointerDown so one pull fires once.
            secondaryButton.activate();
            GameScreen.pointerDown = false;
        }
    }

    public static void clears()
    {
        items = null;
        flashFrames = 0;
    }

    static 
    {
        // Registers the class under 119, then creates the empty list and resets the wait.
        Static.regClass(119);
        cinitclone();
    }

    public static void cinitclone()
    {
        items = new ObjectList2();
        flashFrames = 0;
    }
}
