/*
 * Dungeon list window: it lists dungeon entries, each with an icon, a status marker, a level and a
 * description, and has two buttons that send dungeon requests. Static state (dungeonList, loaded,
 * instance) is shared across instances; it is reset by clears and rebuilt by cinitclone, which the
 * static initializer also calls after registering the class. The loaded flag only changes the
 * label of the first button.
 */
package game3;

public final class DungeonListPanel extends Window
{

    public DungeonListPanel(byte type, ElementList items, String title)
    {
        // Always passes window type -4 to Window, with a 180 by 180 size.
        super((byte)-4, items, title, 180, 180);
        primaryButton = new MenuItem(Texts.enter, 0, this);
        secondaryButton = new MenuItem(Texts.leave, 1, this);
        buttons.clear();
        // When the list is already loaded, the enter button is relabelled resume; its action code
        // (0) stays the same.
        if(loaded)
        {
            primaryButton.label = Texts.resume;
        }
        highlightedItem = null;
        buttons.add(primaryButton);
        buttons.add(secondaryButton);
        attachButtons(0, buttons);
    }

    /**
     * Code 0 sends dungeon action 1 and returns at once; code 1 sends action 2 and then refreshes
     * player data. Any other code goes to Window.
     */
    public final void onAction(int action, int arg0)
    {
        switch(action)
        {
        default:
            super.onAction(action, arg0);
            return;

        case 0: // '\0'
            Network2.getInstance().sendDungeonAction((byte)1);
            return;

        case 1: // '\001'
            Network2.getInstance().sendDungeonAction((byte)2);
            break;
        }
        GameScreen.playerData.refresh();
    }

    public final void drawItem(Painter painter, Buff item, int x, int y, 
            int slotW, int slotH)
    {
        String label = item.name;
        // A negative level leaves the name alone; name "Cave" with level 3 becomes "Cave - 3".
        if(item.level >= 0)
        {
            label = String.valueOf((new StringBuffer(String.valueOf(label))).append(" - ").append(item.level));
        }
        painter.drawImage(PacketHandlerBase.dungeonIcon, x + 8, y + 6, 3);
        // Status 1 draws frame 2 of the status icons and status 2 draws frame 1, both over the
        // dungeon icon; any other status draws no marker.
        if(item.status == 1)
        {
            PacketHandlerBase.statusIcons.paintFrame(2, x + 8, y + 6, 0, 3, painter);
        }
        if(item.status == 2)
        {
            PacketHandlerBase.statusIcons.paintFrame(1, x + 8, y + 6, 0, 3, painter);
        }
        PacketHandlerBase.drawStyledText(painter, label, x + 20, y, 0, (byte)0, (byte)7);
        FontSet.tiny.drawString(painter, Config2.format(item.description), x + padding, y + 17, 0);
    }

    /**
     * Drops the list, the loaded flag and the instance, leaving the list null until cinitclone
     * runs.
     */
    public static void clears()
    {
        dungeonList = null;
        loaded = false;
        instance = null;
    }

    public static void cinitclone()
    {
        dungeonList = new ElementList("ListDungeon.vecDungeon");
        loaded = false;
    }

    static 
    {
        Static.regClass(72);
        cinitclone();
    }

    private MenuItem primaryButton;
    private MenuItem secondaryButton;
    public static ElementList dungeonList;
    public static boolean loaded;
    public static DungeonListPanel instance;
}
