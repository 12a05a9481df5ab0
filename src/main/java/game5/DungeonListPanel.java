/*
 * Builds a window with two command buttons and paints each dungeon entry as one row: list icon,
 * optional marker, name with level, and a description line below. Command 0 sends dungeon command
 * 1; command 1 sends dungeon command 2 and then shows the main game screen; any other id goes to
 * the base window. The static dungeon list, initialized flag and instance slot are set up when the
 * class loads, and clears() sets all three back to null or false.
 */
package game5;

// 地下城列表窗口。
public final class DungeonListPanel extends BaseWindow {
    private MenuItem firstButton;
    private MenuItem secondButton;
    public static ObjectList2 vecDungeon;
    public static boolean initialized;
    public static DungeonListPanel instance;

    static {
        Static.regClass(72);
        DungeonListPanel.cinitclone();
    }

    public static void cinitclone() {
        vecDungeon = new ObjectList2("ListDungeon.vecDungeon");
        DungeonListPanel.initialized = false;
    }

    public DungeonListPanel(final byte list_id, final ObjectList2 slots, final String askOff) {
        super((byte)(-4), slots, askOff, 180, 180);
        this.firstButton = new MenuItem(Strings.firstButtonLabel, 0, this);
        this.secondButton = new MenuItem(Strings.leave, 1, this);
        super.buttons.clear();
        // The first button's label is fixed at construction time from the static flag, so a panel
        // built after the flag is set shows the alternate label.
        if (DungeonListPanel.initialized) {
            this.firstButton.label = Strings.firstButtonAltLabel;
        }
        super.initialFocus = null;
        super.buttons.add(this.firstButton);
        super.buttons.add(this.secondButton);
        this.layoutChildrenOffset(0, super.buttons);
        // The left key is the first button: the base window's confirm, out of the row, kept its
        // place and took taps on the second button's left half.
        super.leftButton = this.firstButton;
    }

    public final void onCommand(final int i, final int c) {
        switch (i) {
            case 0: {
                Network.getInstance().sendDungeonCommand((byte)1);
                return;
            }
            case 1: {
                Network.getInstance().sendDungeonCommand((byte)2);
                GameScreen.gameScreen.show();
                return;
            }
            default: {
                super.onCommand(i, c);
            }
        }
    }

    public final void paintItem(final Painter g, final InventoryItem dOff, final int x, final int y, final int x2, final int y2) {
        String s = dOff.name;
        // A negative level hides the suffix: name "Cave" with level 3 is drawn as "Cave - 3", and
        // with level -1 as just "Cave".
        if (dOff.level >= 0) {
            s = new StringBuffer(String.valueOf(s)).append(" - ").append(dOff.level).toString();
        }
        g.drawImage(View.listIcon, x + 8, y + 6, 3);
        // Kinds 1 and 2 draw marker frames 2 and 1 over the list icon; any other kind draws the
        // icon alone.
        if (dOff.kind == 1) {
            View.markers.drawFrame(2, x + 8, y + 6, 0, 3, g);
        }
        if (dOff.kind == 2) {
            View.markers.drawFrame(1, x + 8, y + 6, 0, 3, g);
        }
        View.drawLabel(g, s, x + 20, y, 0, (byte)0, (byte)7);
        Fonts.small.drawString(g, TileMap.format(dOff.description), x + super.padding, y + 17, 0);
    }

    public static void clears() {
        DungeonListPanel.vecDungeon = null;
        DungeonListPanel.initialized = false;
        DungeonListPanel.instance = null;
    }
}
