package game5;

/**
 * Base of the item-grid tabs of a TabScreen (ShopTab, ShopScreen, ActionPanel): the item list,
 * the selected cell and item, the options key and the scroll state of the grid. The subclasses
 * build their buttons, give the options of the selected item (buildOptionMenu) and run the
 * commands of those buttons.
 */
public class Scene extends TabPanel {
    // Grid size in cells, set by TabPanel.layout from the panel size.
    public static int columns;
    public static int rows;
    // The item the type-101 list marks as the current one.
    public static Item target;
    // The quantity prompt last opened by a tab; its command reads the typed text.
    public static MessageDialog inputDialog;
    // The grid tab on screen now: TabScreen updates only its current tab, and update() records it.
    // Null until a grid tab has been shown.
    public static Scene current;
    // The bag changed while no tab screen was on screen: the list is refreshed once one is.
    public static boolean dirty;
    // The item a server message (-53) names for the tab screen, and whether that screen was open.
    public static Item pendingItem;
    public static boolean loaded;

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
    public ScrollBar scrollBar = new ScrollBar();
    // The grid: columns x TabPanel.rowHeight wide, the view height shown at once (it scrolls).
    public int width;
    public int height;

    public Scene(String title, ObjectList2 items, int capacity, int tabId) {
        this.text = title;
        this.items = items;
        this.capacity = capacity;
        this.tabId = tabId;
        // The grid size comes from Scene.columns as it stands when the tab is built. It is not
        // recomputed afterwards.
        this.width = Scene.columns * TabPanel.rowHeight;
        this.height = this.innerHeight - (this.padding << 1);
        // The grid is centred in the panel. The height leaves the padding above and below.
        this.left = this.labelX + (this.innerWidth - this.width) / 2;
        this.top = this.contentY + this.padding;
    }

    /**
     * Called once the subclass has made its buttons: lays out the grid for the items and selects
     * the first cell.
     */
    public final void setup() {
        // A null list counts as zero items.
        this.itemCount = this.items == null ? 0 : this.items.size();
        this.selectedIndex = 0;
        this.scrollRow = 0;
        // The options are built for cell 0 even when the list is empty. buildOptionMenu must cope
        // with no selected item.
        this.setMode(this.buildOptionMenu());
    }

    public void update() {
        // The tab screen updates only its current tab, so this marks the grid tab on screen.
        current = this;
        if (this.scrollState != null) {
            int last = this.scrollState.target;
            this.scrollState.applySpring();
            this.scrollBar.setScroll(this.scrollState.target, this.scrollState.maxPosition);
            // The card of the selected item waits until the grid stands still.
            if (this.scrollState.target != last || this.scrollState.tracking) {
                this.ready = false;
            } else if (this.selected != null) {
                this.updateHideTimer();
            }
        }
        this.tickAnimation();
        super.update();
    }

    /**
     * Lays the grid out for the given number of items: the scroll range of its rows and the
     * scroll bar beside it. Runs again whenever the list has changed in size.
     */
    public void layoutRows(int count) {
        this.itemCount = count;
        // The scroll range is the rows' height beyond the view plus padding. With 10 items, 4
        // columns, rows 40, view 100 and padding 4: 3 rows, so 120-100+4 = 24. With 0 items, -1/4
        // truncates to 0, so one row.
        int totalHeight = ((this.itemCount - 1) / this.columnsShown() + 1) * TabPanel.rowHeight - this.height + this.padding;
        this.scrollState = new ScrollPhysics(this.left, this.top, this.width, this.height, 0, 0, totalHeight, true);
        this.scrollBar.setBounds(this.left + this.width + this.padding, this.top + this.padding / 2, this.height - (this.padding << 1), -7967666);
    }

    /**
     * Cells per row: the grid's columns, or fewer when the tab sets limit (one for the shop
     * lists, which show each entry on its own row with its name and price).
     */
    private int columnsShown() {
        // A limit of 0, or one not below the grid's columns, keeps the full grid.
        if (this.limit > 0 && this.limit < Scene.columns) {
            return this.limit;
        }
        return Scene.columns;
    }

    /**
     * The grid: a cell per slot up to the capacity, each item drawn in its cell, the selected
     * cell marked while the tab has the keys, the scroll bar, the preview of tabs that show one,
     * then the card of the selected item and its hint button.
     */
    public void paint(Painter g) {
        // The grid is laid out again whenever the list size differs from the last layout.
        if (this.scrollState == null || this.items.size() != this.itemCount) {
            this.layoutRows(this.items.size());
        }
        int size = TabPanel.rowHeight;
        int view = this.height;
        int columns = this.columnsShown();
        // A list row spans the whole grid width. A grid cell is square.
        int cellWidth = columns == 1 ? this.width : size;
        // At least capacity cells are drawn, so free slots show as empty cells. More are drawn if
        // the items exceed it.
        int cells = this.capacity > this.itemCount ? this.capacity : this.itemCount;
        GameScreen.resetClip(g);
        View.drawPanel(g, this.labelX, this.contentY, this.innerWidth, this.innerHeight - this.padding, (byte) 0, 4);
        g.setClip(this.left, this.top, this.width, view);
        // Only rows in view are drawn. With a scroll of 90, rows 40 and a view of 100: rows 2 to
        // 5, covering a partly shown row at each edge.
        int firstRow = this.scrollState.target / size;
        int lastRow = firstRow + view / size + 1;
        for (int i = firstRow * columns; i < cells && i < (lastRow + 1) * columns; i++) {
            int x = this.left + i % columns * size;
            int y = this.top + i / columns * size - this.scrollState.target;
            View.drawPanel(g, x + 1, y + 1, cellWidth - 2, size - 2, (byte) 1, 1);
            Item item = (Item) this.items.get(i);
            if (item != null) {
                item.drawIcon(g, x + size / 2, y + size / 2, size);
                item.drawStackCount(g, x + size / 2, y + size / 2, size);
                this.drawTargetMark(g, item, x + size / 2, y + size / 2);
                if (columns == 1) {
                    // A list row: the name, and under it the first line of the item (its price).
                    Fonts.smallFont.drawString(g, item.label, x + size + 2, y + 2, 0);
                    if (item.effects.size() > 0) {
                        Fonts.smallFont.drawString(g, ((DisplayValue) item.effects.get(0)).describe(), x + size + 2, y + size / 2, 0);
                    }
                }
            }
            // The mark appears only while the tab contents have the keys.
            if (i == this.selectedIndex && BaseScreen.isInTabContents((byte) 1)) {
                this.drawHighlight(g, x, y, cellWidth, size);
            }
        }
        GameScreen.resetClip(g);
        // The bar is drawn only when there is something to scroll.
        if (this.scrollState.maxPosition > 0) {
            this.scrollBar.draw(g);
        }
        this.paintSlots(g, this.left + this.width - size, this.top + this.height - this.padding);
        if (BaseScreen.isInTabContents((byte) 1) && this.ready && this.selected != null) {
            this.drawActor(g, this.selected, this.detail, (byte) 0, this.posX, this.posY, false, null, 0);
            if (this.hoverButton != null) {
                this.hoverButton.render(g, this.hoverButton.x, this.hoverButton.y);
            }
        }
        if (BaseScreen.isInTabContents((byte) 1)) {
            super.paint(g);
        }
    }

    /**
     * Keys while the tab has them: the arrows move over the cells (left from the first column
     * gives the keys back to the tab strip), then the soft keys.
     */
    public void handleInput() {
        int index = this.selectedIndex;
        if (GameScreen.isSkillSlotHeld(1)) {
            GameScreen.releaseSkillSlot(1);
            // Up and down move by a whole row of cells.
            index -= this.columnsShown();
        } else if (GameScreen.isSkillSlotHeld(3)) {
            GameScreen.releaseSkillSlot(3);
            index += this.columnsShown();
        } else if (GameScreen.isSkillSlotHeld(0)) {
            GameScreen.releaseSkillSlot(0);
            // Left from the first column hands the keys to the tab strip and keeps the index.
            if (index % this.columnsShown() == 0) {
                BaseScreen.setPhase((byte) 0);
            } else {
                index--;
            }
        } else if (GameScreen.isSkillSlotHeld(2)) {
            GameScreen.releaseSkillSlot(2);
            // Right stops at the last column and does not wrap.
            if (index % this.columnsShown() < this.columnsShown() - 1) {
                index++;
            }
        }
        // The clamp keeps the index in the list. On an empty list it ends at 0.
        if (index >= this.items.size()) {
            index = this.items.size() - 1;
        }
        if (index < 0) {
            index = 0;
        }
        // Only a real move reselects and scrolls the row into view.
        if (index != this.selectedIndex) {
            this.select(index);
            this.showRow(index / this.columnsShown());
        }
        super.handleInput();
    }

    /**
     * Touch: dragging scrolls the grid, a tap selects a cell and a tap on the selected cell
     * presses the centre key (the options of the item); the hint button takes its taps.
     */
    public void updateItems() {
        if (this.scrollState != null) {
            this.scrollState.updateHorizontal();
            int size = TabPanel.rowHeight;
            if (GameScreen.pointerUp && GameScreen.isTouchInRect(this.left, this.top, this.width, this.height)) {
                // In a one-column list a tap anywhere across the row hits column 0.
                int column = this.columnsShown() == 1 ? 0 : (GameScreen.pointerX - this.left) / size;
                // With a tap 50 below the top, a scroll of 90 and rows 40, the tap is in row 3.
                // With 4 columns that is cell 12 plus the column.
                int index = (GameScreen.pointerY - this.top + this.scrollState.target) / size * this.columnsShown() + column;
                // Taps right of the last shown column, or past the last item, select nothing.
                if (column < this.columnsShown() && index >= 0 && index < this.items.size()) {
                    if (index == this.selectedIndex && this.selected != null && this.centerButton != null) {
                        this.centerButton.activate();
                    } else {
                        this.select(index);
                    }
                }
                // The tap is consumed even when it missed every cell.
                GameScreen.pointerUp = false;
            }
        }
        if (this.hoverButton != null && this.ready) {
            this.hoverButton.handleClick();
        }
        super.updateItems();
    }

    /**
     * Makes the cell at index the selected one: its options go on the soft keys and its card
     * shows once the grid stands still.
     */
    public void select(int index) {
        this.selectedIndex = index;
        // Each new selection hides the card and restarts its timer.
        this.ready = false;
        this.hideTimer = 0;
        this.setMode(this.buildOptionMenu());
    }

    /** Scrolls so that the given row is in view. */
    private void showRow(int row) {
        int y = row * TabPanel.rowHeight;
        // A row above the view scrolls up to its top, and one below scrolls until its bottom
        // shows. A row already in view leaves the scroll alone.
        if (y < this.scrollState.target) {
            this.scrollState.setPosition(y);
        } else if (y + TabPanel.rowHeight > this.scrollState.target + this.height) {
            this.scrollState.setPosition(y + TabPanel.rowHeight - this.height);
        }
    }

    /**
     * Opens the tab with the keys on its grid and the marked item (Scene.target) selected, the
     * first cell when the list does not hold it (the type-101 shop).
     */
    public void activate() {
        BaseScreen.setPhase((byte) 1);
        int index = 0;
        for (int i = 0; i < this.items.size(); i++) {
            Item item = (Item) this.items.get(i);
            // Items match by kind and type, not identity. The first match wins.
            if (Scene.target != null && item.kind == Scene.target.kind && item.typeId == Scene.target.typeId) {
                index = i;
                break;
            }
        }
        // An empty list selects nothing.
        if (this.items.size() > 0) {
            this.select(index);
        }
    }

    /** Coming back to the tab: the cell selected before is selected again. */
    public void reset() {
        super.reset();
        if (this.items.size() > 0) {
            // A stored index past the end of a shortened list falls back to the first cell.
            this.select(this.selectedIndex < this.items.size() ? this.selectedIndex : 0);
        }
    }

    /**
     * The list changed (TabScreen's refresh): a message replaces a bag entry with a new item (and
     * the bag may be sorted again), so the selection moves to the list's entry of the same item.
     */
    public void onShow() {
        Item item = this.selected == null ? null : Item.findByTypeAndId(this.selected.kind, this.selected.typeId, this.items);
        // If the same object is still listed, nothing changes. If the item is gone, the old
        // selection stays.
        if (item != null && item != this.selected) {
            this.selected = item;
            this.select(this.items.indexOf(item));
        }
    }

    /**
     * Places the card of the selected item beside its cell, then lets the tab place its hint.
     */
    public void shrinkPanel() {
        if (this.selected == null || this.scrollState == null) {
            return;
        }
        int size = TabPanel.rowHeight;
        // x is one cell right of the selected cell plus half the card's width. y is the cell's top
        // with the scroll taken off.
        this.placeAt(this.selected, this.left + (this.selectedIndex % this.columnsShown() + 1) * size + this.selected.width / 2,
                this.top + this.selectedIndex / this.columnsShown() * size - this.scrollState.target);
        this.refreshLevelLabel();
    }

    /** Hook after the card is placed: ShopTab shows its upgrade hint there. */
    public void refreshLevelLabel() {
    }

    /** Hook for the preview under a one-row grid (ActionPanel's look preview). */
    public void paintSlots(Painter g, int x, int y) {
    }

    /** Per-frame hook for the tab's own animation (ActionPanel turns its preview). */
    public void tickAnimation() {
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
                // The options must hold MenuItems. A single option leaves the right key empty.
                this.leftButton = (MenuItem) options.get(0);
            }
            if (options.size() > 1) {
                this.rightButton = (MenuItem) options.get(1);
            }
        }
        // The centre key is always backButton, even when there are no options.
        this.centerButton = this.backButton;
    }
}
