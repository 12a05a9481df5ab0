package game5;

/**
 * Base of the item-grid tabs of a TabScreen (ShopTab, ShopScreen, ActionPanel): the item list,
 * the selected cell and item, the options key and the scroll state of the grid. The subclasses
 * build their buttons, give the options of the selected item (buildOptionMenu) and run the
 * commands of those buttons.
 */
public class Scene extends Labels {
    // Grid size in cells, set by Labels.layout from the panel size.
    public static int columns;
    public static int rows;
    // The item the type-101 list marks as the current one.
    public static Item target;
    // The quantity prompt last opened by a tab; its command reads the typed text.
    public static ChoiceDialog2 inputDialog;
    // The grid tab on screen now: TabScreen updates only its current tab, and update() records it.
    // Null until a grid tab has been shown.
    public static Scene current;

    public ObjectList2 items;
    public int capacity;
    public int tabId;
    public byte type;
    // Entries shown at once by an action list.
    public int limit;
    public int selectedIndex;
    public Item selected;
    // The key that opens the options of the selected item.
    public MenuItem backButton;
    public MenuItem hoverButton;
    // Upgrade comparison lines of the selected item.
    public ObjectList2 detail;
    public ObjectList2 options;
    public int itemCount;
    public int scrollRow;
    public int left;
    public int top;
    public ScrollPhysics scrollState;
    public ScrollBar drawer = new ScrollBar();

    public Scene(String title, ObjectList2 items, int capacity, int tabId) {
        this.text = title;
        this.items = items;
        this.capacity = capacity;
        this.tabId = tabId;
        this.left = Labels.originX + this.padding;
        this.top = Labels.originY + this.padding;
    }

    /**
     * Called once the subclass has made its buttons: lays out the grid for the items and selects
     * the first cell.
     */
    public final void setup() {
        this.itemCount = this.items == null ? 0 : this.items.size();
        this.selectedIndex = 0;
        this.scrollRow = 0;
        this.setMode(this.buildOptionMenu());
    }

    public void update() {
        current = this;
        super.update();
    }

    /**
     * The options of the selected item; subclasses give them, the base has none.
     */
    public ObjectList2 buildOptionMenu() {
        return null;
    }

    /**
     * Marks an item cell; subclasses draw their own mark.
     */
    public void drawTargetMark(Painter g, Item item, int x, int y) {
    }

    /**
     * Puts the given options on the soft keys: the first on the left key, the second on the right
     * one, and the options key in the centre.
     */
    public void setMode(ObjectList2 options) {
        this.options = options;
        this.leftButton = null;
        this.rightButton = null;
        if (options != null) {
            if (options.size() > 0) {
                this.leftButton = (MenuItem) options.get(0);
            }
            if (options.size() > 1) {
                this.rightButton = (MenuItem) options.get(1);
            }
        }
        this.centerButton = this.backButton;
    }
}
