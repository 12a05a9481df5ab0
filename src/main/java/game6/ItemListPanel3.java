/*
 * Shows the shared static items list as a scrollable list of inventory rows, 48 pixels each.
 * Buying opens a purchase dialog for the selected row, and refreshing sends a network request.
 * flashTimer is set to 40 on refresh and counted down in update; while it is positive, paint draws
 * a spinning icon instead of the rows. layout must run before paint, update or input handling,
 * because it creates the scroller and both buttons. Keys move the selection and scroll the list, a
 * tap selects a row and activates buy, and dragging past the top triggers refresh.
 */
package game6;

public final class ItemListPanel3 extends Panel {
    private Widget2 buyButton;
    private Widget2 scrollButton;
    public static ObjectList items;
    private static int flashTimer;

    static {
        Static.regClass(119);
        initStatics();
    }

    public static void initStatics() {
        items = new ObjectList();
        flashTimer = 0;
    }

    public ItemListPanel3(final String s, final byte b) {
        super(s,(byte) 4);
    }

    public final void layout(final int x, final int y, final int width, final int height, final int gap, final int rows) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.gap = gap;
        this.rows = rows;
        this.rowHeight = 48;
        // The scroll range is fixed from the item count at layout time, for example 10 items and
        // height 200 give a maximum of 480 - 200 = 280, and this file does not recompute it.
        scroller = new DragScroller(x, y, width, height, this.rowHeight, 0, items.size() * this.rowHeight - height, true);
        buyButton = new Widget2(Strings.buyLabel, 0, this);
        scrollButton = new Widget2(Strings.refreshLabel, 1, this);
        // Without pointer events the two commands go to the soft keys; focus always starts on buy.
        if (!MainCanvas.hasPointerEvents) {
            primaryButton = buyButton;
            secondaryButton = scrollButton;
        }
        focusButton = buyButton;
    }

    public final void reset() {
        flashTimer = 0;
    }

    public final void handleCommand(final int n, final int n2) {
    	switch (n) {
        case 0: {
        	Panel self = this;
            // selectedIndex may be negative or past the end if the list shrank, so no dialog opens
            // then.
            if (self.selectedIndex >= 0 && self.selectedIndex < items.size()) {
                final InventoryItem item = (InventoryItem)items.get(self.selectedIndex);
                final PurchaseDialog dialog = new PurchaseDialog(item);
                MainCanvas.openPanel(dialog);
            }
            break;
        }
        case 1: {
            Network.instance().send((byte)2);
            // shows the loading animation while the list is refreshed
            flashTimer = 40;
            break;
        }
    }
    }

    public final void paint(final Graphics2 g) {
        // The clip is widened by gap on each side and raised 2 pixels, so frames drawn from x - 2
        // are not cut off.
        g.setClip(this.x - this.gap, this.y - 2, this.width + (this.gap << 1), this.height + 2);
        // Rows are laid out in list space, and this shift by the scroll target moves them into
        // view.
        g.translate(0, -this.scroller.target);
        if (items != null) {
            items.size();
        }
        if (ItemListPanel3.flashTimer > 0) {
            // The frame advances every 6 ticks, for example frameCounter 25 with 4 frames gives 4
            // % 4 = 0; rows are skipped while this shows.
            PopupDialog.iconSprite.draw(MainCanvas.frameCounter / 6 % PopupDialog.iconSprite.frameCount, this.x + this.width / 2, this.y + this.height / 2, 0, 3, g);
            return;
        }
        for (int i = 0; i < items.size(); ++i) {
            // Each frame is 40 pixels tall in a 48-pixel row, which leaves an 8-pixel gap between
            // cells.
            final int celly = this.y + i * this.rowHeight;
            int cellx = this.x - 2;
            int cellw = this.width + 4;
            final InventoryItem item = (InventoryItem)items.get(i);
            if (item != null) {
                PacketHandler2.drawFrame(g, cellx, celly, cellw - 1, 40, (byte) 1, 3);
                PacketHandler2.drawFrame(g, cellx + 45, celly + 2, cellw - 42 - 10, 14, (byte) 1, 1);
                Fonts.small.drawText(g, item.title, cellx + 45 + (cellw - 52) / 2, celly + 3, 2);
                Fonts.body.drawText(g, item.name, cellx + 45 + (cellw - 52) / 2, celly + 22, 2);
                g.drawImage(PacketHandler2.itemIcon, cellx + 4 + 16, celly + 4 + 16, 3);
                Player2.drawStat(g, item.statA, item.statB, item.statC, cellx + 2 + 16, celly + 54, 0);
                PacketHandler2.statBar.draw(item.iconId, cellx + 45 + (cellw - 52) / 10, celly + 22 + 6, 0, 3, g);
                // The separator sits at four fifths of the inner width, for example cellw - 52 =
                // 148 gives 29 << 2 = 116 pixels past the text area.
                g.drawImage(PacketHandler2.separator, cellx + 45 + ((cellw - 52) / 5 << 2) + 5, celly + 22 - 5, 0);
                Fonts.body.drawText(g, new StringBuffer(String.valueOf(item.count)).toString(), cellx + 45 + ((cellw - 52) / 5 << 2) + 18, celly + 22 + 2, 2);
            }
        }
        super.paint(g);
    }

    public final void update() {
        this.scroller.update();
        if (ItemListPanel3.flashTimer > 0) {
            // Counts down once per update, so the loading icon lasts 40 updates after a refresh.
            --ItemListPanel3.flashTimer;
        }
    }

    public final void handleInput() {
        final int selectedIndex = this.selectedIndex;
        if (MainCanvas.keyHeld[2]) {
            MainCanvas.releaseKeyGroup(2);
            if (this.selectedIndex > 0) {
                --this.selectedIndex;
            }
        }
        else if (MainCanvas.keyHeld[8]) {
            MainCanvas.releaseKeyGroup(8);
            if (this.selectedIndex < items.size() - 1) {
                ++this.selectedIndex;
            }
        }
        if (selectedIndex != this.selectedIndex) {
        	Panel self = this;
            // Keeps the new selection about a quarter of the height below the top, for example
            // index 5 with height 200 gives 240 - 50 = 190.
            int i = self.selectedIndex * self.rowHeight - self.height / 4;
            self.scroller.setPosition(i);
        }
        super.handleInput();
        this.refreshTabs();
    }

    public final void processInput() {
        this.scroller.resetPause();
        if (MainCanvas.pointerReleased && items.size() > 0 && MainCanvas.hitTest(this.x, this.y, this.width, this.height)) {
            MainCanvas.pointerReleased = false;
            // Converts the tap into a list-space row, for example pointerY 130, y 50 and target 60
            // give 140 / 48 = 2.
            final int i = (MainCanvas.pointerY - this.y + this.scroller.target) / this.rowHeight;
            if (i >= 0 && i < items.size()) {
                this.selectedIndex = i;
                buyButton.activate();
            }
        }
        // dragging the list down past its top requests a refresh
        if (MainCanvas.pointerPressed && this.scroller.target < -this.rowHeight && ItemListPanel3.flashTimer <= 0) {
            scrollButton.activate();
            MainCanvas.pointerPressed = false;
        }
    }

    /**
     * After this, items is null, so initStatics must run again before the panel is laid out or
     * painted.
     */
    public static void clearStatics() {
        items = null;
        flashTimer = 0;
    }
}
