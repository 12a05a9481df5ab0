/*
 * A dialog of seven on/off rows kept in the static selected array, toggled by keys or clicks.
 * canSend reads it to decide whether category i from a given sender passes. Row 0 works as a
 * master switch: when it is set, any in-range category passes. Because selected starts null,
 * canSend returns false until initLayout has run. saveFilter stores only the last row's state.
 */
package unnamed;

public final class SpamFilterPanel extends MessageDialog {

    /**
     * 1 means checked and 0 unchecked. The array is static so canSend can read it after the dialog
     * closes.
     */
    private static int[] selected;
    private int rowHeight;
    /**
     * Makes sure the contact-list request in canSend is sent only once until clears resets it.
     */
    public static boolean warned;

    static
    {
        Static.regClass(105);
        cinitclone();
    }

    public static void cinitclone()
    {
        warned = false;
    }

    public final void initLayout()
    {
        // Each layout resets the choices: row 0 off and every other row on.
        selected = new int[7];
        for(int i = 0; i < selected.length; i++)
        {
            if(i == 0)
                continue;
            selected[i] = 1;
        }

        width = 180;
        maxWidth = width;
        rowHeight = 24;
        itemHeight = 26;
        // Width is fixed at 180, so itemHeight always ends up 20.
        if(width < 210)
            itemHeight = 20;
        baseHeight = 190;
        x = Screen.centerX - width / 2;
        // The dialog is placed 10 pixels lower than true vertical centering.
        y = (Screen.centerY - baseHeight / 2) + 10;
        if(Game.hasPointer)
            borderSize = 28;
        items = new ObjectList();
        Button button = new Button(Strings.doneText, 15, this);
        if(Game.hasPointer)
        {
            button.place(x + width + 3, y - 5, Labels.closeIcon, "");
            closeButton = button;
        } else
        {
            button = Draw.placeSoftButton(button, 2);
            rightSoftButton = button;
        }
        items.addElement(button);
    }

    public final void paint(Graphics2 g)
    {
        Game.resetClip(g);
        // The first row's text starts half a row below the dialog's top.
        int y = this.y + rowHeight / 2;
        int x = this.x + 15;
        drawBackground(g, Screen.centerX - currentWidth / 2, this.y - 7, currentWidth, baseHeight, 0);
        g.setClip(Screen.centerX - currentWidth / 2, 0, currentWidth, Screen.height);
        if(Game.isFocusVisible())
        {
            // The highlight for row k starts at rowTop + k * 24 and is widened by borderSize on
            // each side.
            int highlightTop = y - rowHeight / 4 - 1;
            int highlightWidth = width - 36;
            int rowTop = highlightTop;
            int highlightX = x + 3;
            Graphics2 target = g;
            SpamFilterPanel panel = this;
            target.setColor(-2458);
            target.fillRect((highlightX - panel.borderSize), (rowTop + panel.focusedRow * panel.rowHeight), (highlightWidth + (panel.borderSize << 1)), panel.rowHeight);
        }
        for(int i = 0; i < Strings.spamFilterNames.length; i++)
        {
            int boxX = x + 5;
            Fonts.labelFont.drawString(g, Strings.spamFilterNames[i], boxX + 14, y, 0);

            g.drawRegion(Draw.checkBoxImage, 0, 0, 20, 20, 0, boxX, y + 6, 3);
            // Checkmark frame 2 draws a checked box and frame 1 an unchecked one.
            if(selected[i] == 1)
                Draw.checkMarks.paintFrame(2, boxX, y + 5, 0, 3, g);
            else
                Draw.checkMarks.paintFrame(1, boxX, y + 5, 0, 3, g);
            y += rowHeight;
        }

        paintHint(g);
        Game.resetClip(g);
        if(items != null)
        {
            for(int j2 = 0; j2 < items.size(); j2++)
            {
                Button button;
                (button = (Button)items.elementAt(j2)).paint(g, button.x, button.y);
            }

        }
    }

    public final void handleInput()
    {
        if(Game.isKeyDown(1))
        {
            if(focusedRow > 0)
                focusedRow--;
            Game.clearKeyDown(1);
        } else
        if(Game.isKeyDown(3))
        {
            // Focus is held within the seven rows, 0 to 6.
            if(focusedRow < selected.length - 1)
                focusedRow++;
            Game.clearKeyDown(3);
        } else
        if(Game.keyPressed[5])
        {
            Game.clearKeyFlag(5);
            // Key 5 toggles the focused row.
            if(selected[focusedRow] == 1)
                selected[focusedRow] = 0;
            else
                selected[focusedRow] = 1;
        }
    }

    public final void handleClick()
    {
        // Hit rows start at y + 5 and are 24 pixels tall each, so row 2 spans y + 53 to y + 77.
        int i = y + 5;
        int j = x;
        for(int k = 0; k < selected.length; k++)
        {
            int rowX = j + 5;
            if(Game.isClickInRect(rowX, i, width - 25, rowHeight))
            {
                if(selected[k] == 1)
                    selected[k] = 0;
                else
                    selected[k] = 1;
                Game.pointerClicked = false;
                // Shows that row's hint and moves keyboard focus to it, returning so the click is
                // not also passed to the dialog.
                showMessage(Strings.spamFilterHints[k]);
                focusedRow = k;
                return;
            }
            i += rowHeight;
        }

        // Clicks outside the rows go to the dialog, for example its close button.
        super.handleClick();
    }

    public static boolean canSend(int i, String senderName)
    {
        if(selected == null)
            return false;
        if(i < 0 || i >= selected.length)
            return false;
        // Checks run in order: the master row, then the category's own box, then the contact check
        // for category 1.
        if(selected[0] == 1)
            return true;
        if(selected[i] == 1)
            return false;
        // Category 1 blocks senders whose name matches a contact once that list is loaded. Before
        // that, it asks for the list once and lets the message pass.
        if(i == 1)
        {
            if(Camera.listLoaded)
            {
                for(int i1 = 0; i1 < PlayerUnit.contacts.size(); i1++)
                {
                    ChatMessage msg;
                    if((msg = (ChatMessage) PlayerUnit.contacts.elementAt(i1)).name.compareTo(senderName) == 0)
                        return false;
                }

            } else
            if(!warned)
            {
                PacketDispatcher.getInstance().sendRequest((byte) 2, 0);
                warned = true;
            }
            return true;
        }
        if(selected[i] == 0)
            return true;
        return false;
    }

    public static void saveFilter()
    {
        if(selected == null)
            return;
        // Stores a single byte, the last row's state, under "SUB_SPAM".
        MathUtil.save("SUB_SPAM", new byte[] {
            (byte)selected[selected.length - 1]
        });
    }

    public static void clears()
    {
        selected = null;
        warned = false;
    }

}
