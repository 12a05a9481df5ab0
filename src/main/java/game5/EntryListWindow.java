package game5;

/**
 * The list window of message -91: one row per entry, its item (InventoryItem.info) drawn with its
 * icon and name and the entry's value out of its maximum; choosing a row opens the item's card
 * (ItemInfoDialog). Message -91 action 1 updates one entry in place.
 */
public final class EntryListWindow extends BaseWindow {
    public static EntryListWindow instance;

    public EntryListWindow(ObjectList2 entries) {
        super((byte)0, entries, Strings.itemListTitle, 200, 180);
        // Rows are 40 pixels high, to fit the icon and two text lines.
        this.rowHeight = 40;
    }

    /**
     * One entry changed: its count and two of its values (the record of action 1 is a short and
     * two ints, in another order than the full list record).
     */
    public final void updateItem(byte id, short value, int max, int min) {
        for (int i = 0; i < this.items.size(); i++) {
            InventoryItem entry = (InventoryItem)this.items.get(i);
            // Every entry with this id is updated, not just the first; an unknown id changes
            // nothing.
            if (entry.id == id) {
                entry.info.textAlign = value;
                entry.info.textHeight = max;
                entry.info.textWidth = min;
            }
        }
    }

    public final void onSelect() {
        // With no rows or no selection, no card opens.
        if (this.items.size() == 0 || this.selectedIndex < 0) {
            return;
        }
        this.selectedItem = (InventoryItem)this.items.get(this.selectedIndex);
        // Each choice builds a new card and replaces the shared instance.
        ItemInfoDialog.instance = new ItemInfoDialog(this.kind, this.selectedItem);
        ItemInfoDialog.instance.enter(GameScreen.gameScreen);
    }

    public final void onConfirm() {
        this.onSelect();
    }

    public final void paintItem(Painter g, InventoryItem entry, int x, int y, int index, int width) {
        entry.info.drawIcon(g, x + 8, y + 16, 0);
        View.drawLabel(g, entry.info.name, x + 30, y + 2, 0, (byte)0, (byte)7);
        // Shows textAlign out of textHeight; textWidth is stored but not drawn here.
        Fonts.small.drawString(g, entry.info.textAlign + "/" + entry.info.textHeight, x + 30, y + 19, 0);
    }
}
