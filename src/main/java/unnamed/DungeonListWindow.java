/*
 * Shows a two-button prompt: button id 0 sends dungeon request 1, id 1 sends request 2 and
 * refreshes player data, and any other id goes to the base list window. The constructor drops the
 * entries the base list starts with and keeps only these two buttons. Static state is set in the
 * class initializer and reset by clears().
 */
package unnamed;

public final class DungeonListWindow extends ItemListWindow
{

    private Widget enterButton;
    private Widget cancelButton7;
    public static ObjectList dungeonVector;
    public static boolean useAltLabel;
    public static DungeonListWindow instance;

    public static void cinitclone()
    {
        dungeonVector = new ObjectList("ListDungeon.vecDungeon");
        useAltLabel = false;
    }

    public DungeonListWindow(byte byte0, ObjectList vector, String s)
    {
        super((byte)-4, vector, s, 180, 180);
        enterButton = new Widget(Texts.enterLabel, 0, this);
        cancelButton7 = new Widget(Texts.cancelLabel, 1, this);
        // Clearing before the adds leaves exactly the enter and cancel buttons as items.
        super.items.clear();
        if(useAltLabel)
            enterButton.label = Texts.altEnterLabel;
        super.selectedItem = null;
        super.items.add(enterButton);
        super.items.add(cancelButton7);
        attachButtons(0, super.items);
    }

    public final void onButton(int i, int j)
    {
        switch(i)
        {
        default:
            super.onButton(i, j);
            break;

        case 0:
            RequestSender.getInstance().sendDungeonRequest((byte)1);
            break;

        case 1:
            RequestSender.getInstance().sendDungeonRequest((byte)2);
            canvas.playerData.refresh();
            break;
        }
    }

    public final void drawItem(Graphics2 g, ChatMessage dialogmessage, int i, int j, int k, int l)
    {
        String s = dialogmessage.name;
        if(dialogmessage.level >= 0)
            s = (new StringBuffer(String.valueOf(s))).append(" - ").append(dialogmessage.level).toString();
        g.drawImage(Resources.listIcon, i + 8, j + 6, 3);
        // State 1 overlays frame 2 and state 2 overlays frame 1; any other state shows the plain
        // icon.
        if(dialogmessage.state == 1)
            Resources.statusSprite.paintFrame(2, i + 8, j + 6, 0, 3, g);
        if(dialogmessage.state == 2)
            Resources.statusSprite.paintFrame(1, i + 8, j + 6, 0, 3, g);
        Resources.drawLabel(g, s, i + 20, j, 0, (byte)0, (byte)7);
        Fonts.small.drawString(g, GameConfig.formatInfo(dialogmessage.info), i + textOffset, j + 17, 0);
    }

    public static void clears()
    {
        dungeonVector = null;
        useAltLabel = false;
        instance = null;
    }

    static
    {
        Static.regClass(72);
        cinitclone();
    }
}
