/*
 * Shows a bag of BagSlot entries ten to a page in a scrolling panel, with page, tab and per-item
 * commands. updatePaging derives remaining (the rows on the current page) and pageCount from items
 * and page. draw, handleInput and layoutContent read both values, so every page change is followed
 * by updatePaging. Each row lookup indexes items with selectedIndex + page * 10. onAction handles
 * page turns and code 20 itself and turns codes 14 to 16 into Audio.getInstance() requests; every
 * code except 20 and a successful page turn then goes on to ItemPanel.onAction.
 */
package game2;

public final class InventoryScreen extends ItemPanel {
    public static InventoryScreen instance;
    private Widget prevButton;
    private Widget nextButton;
    private Widget cancelButton;
    private Widget acceptButton;
    private Widget dropButton2;
    /**
     * Tab and drop widgets in the fixed order primary tab, secondary tab, drop. onConfirm offers
     * every entry except the one at tabIndex.
     */
    private ObjectList selection;
    private byte page;
    private int pageCount;
    /**
     * Rows present on the current page, 0 to 10. It caps the cursor in handleInput and sizes the
     * scroll range in layoutContent.
     */
    private int remaining;
    private int offsetX;
    private int tabIndex;

    static {
        Static.regClass(103);
        cinitclone();
    }
    
    public InventoryScreen(final byte b, final ObjectList list) {
        super(b, list, "", 190, 180);
        this.selection = new ObjectList();
        if (b == 0) {
            this.header = Strings.headerPrimary;
        }
        else if (b == 3) {
            this.header = Strings.headerSecondary;
        }
        this.page = 0;
        this.rowHeight = 42;
        this.title = Strings.titleText;
        this.updatePaging();
        // Kind 0 hides the primary tab, kind 3 the secondary tab and kind 4 the drop entry. Any
        // other kind leaves tabIndex at 0.
        switch (this.kind) {
            case 0: {
                this.tabIndex = 0;
                break;
            }
            case 3: {
                this.tabIndex = 1;
                break;
            }
            case 4: {
                this.tabIndex = 2;
                break;
            }
        }
        this.prevButton = new Widget(Strings.prevLabel, 13, this);
        this.nextButton = new Widget(Strings.nextLabel, 12, this);
        // The per-item drop action is rerouted to code 20, which onAction answers with an Audio
        // command instead of passing it to ItemPanel.
        this.dropButton.actionCode = 20;
        this.cancelButton = new Widget(Strings.primaryTabLabel, 14, this);
        this.acceptButton = new Widget(Strings.secondaryTabLabel, 15, this);
        this.dropButton2 = new Widget(Strings.dropLabel, 16, this);
        this.selection.add(this.cancelButton);
        this.selection.add(this.acceptButton);
        this.selection.add(this.dropButton2);
        // With a pointer, useButton moves to x = left + width - 14, just above the panel top, and
        // becomes the default button that draw paints last.
        if (MainCanvas.pointerSupported) {
            this.useButton.setTextAndBounds(this.left + 20 + this.width - 34, this.top - 10, ActionPanel.fontLarge, "");
            this.defaultButton = this.useButton;
        }
        this.layoutBottom(this.buttons);
        if (Cursor.frames == null) {
            Cursor.load();
        }
    }
    
    public final void onAction(final int n, final int n2) {
        boolean b = false;
        final byte page = this.page;
        switch (n) {
            // If the clamp leaves page where it was, the last-page message shows and control falls
            // through to ItemPanel.onAction. A real change sets b, so the layout is rebuilt below.
            case 12: {
                ++this.page;
                this.page = (byte)Images.clamp(this.page, this.pageCount - 1, false);
                if (page == this.page) {
                    MainCanvas.showMessage(Strings.lastPageMessage, new ObjectList(), true);
                    break;
                }
                b = true;
                break;
            }
            case 13: {
                --this.page;
                this.page = (byte)Images.clamp(this.page, this.pageCount - 1, false);
                if (page == this.page) {
                    MainCanvas.showMessage(Strings.firstPageMessage, new ObjectList(), true);
                    break;
                }
                b = true;
                break;
            }
            // Codes 14 and 15 ask for the views of kinds 0 and 3, the same kinds that pick the two
            // headers. Code 16 sends command 4. All three then continue to ItemPanel.onAction.
            case 14: {
                Audio.getInstance().requestPage((byte)0, (short)(-1));
                break;
            }
            case 15: {
                Audio.getInstance().requestPage((byte)3, (short)(-1));
                break;
            }
            case 16: {
                Audio.getInstance().sendCommand((byte)4, (short)(-1), (byte)0);
                break;
            }
            // Acts on selected, the slot chosen in onUse or onConfirm. It sends command 1 for kind
            // 0, command 5 for kind 3 and nothing for other kinds, and never reaches ItemPanel.
            case 20: {
                if (this.kind == 0) {
                    Audio.getInstance().sendCommand((byte)1, (short)this.selected.slotId, (byte)0);
                    return;
                }
                if (this.kind == 3) {
                    Audio.getInstance().sendCommand((byte)5, (short)this.selected.slotId, (byte)0);
                }
                return;
            }
        }
        // After a page turn the cursor returns to the first row, and remaining is recomputed
        // before refreshLayout because the new page may hold fewer rows.
        if (b) {
            this.selectedIndex = 0;
            this.updatePaging();
            this.refreshLayout();
            return;
        }
        super.onAction(n, n2);
    }
    
    /**
     * Opens a one-button submenu, the drop action, titled with the item under the cursor. For
     * example, selectedIndex 3 on page 2 reads items entry 23. Does nothing when the bag is empty.
     */
    public final void onUse() {
        if (this.items.size() == 0) {
            return;
        }
        this.selected = (BagSlot)this.items.get(this.selectedIndex + this.page * 10);
        if (this.selected != null) {
            final ObjectList list;
            (list = new ObjectList()).add(this.dropButton);
            MainCanvas.subMenu.showButtons(list, 2, this.selected.item.name);
        }
    }
    
    /**
     * Builds the full command menu in this order: the drop action for the item under the cursor
     * when there is one, the two page buttons, then the selection entries minus the one at
     * tabIndex. The title falls back to menuLabel when no item is selected.
     */
    public final void onConfirm() {
        final ObjectList list = new ObjectList();
        String name = Strings.menuLabel;
        if (this.items.size() > 0) {
            this.selected = (BagSlot)this.items.get(this.selectedIndex + this.page * 10);
            if (this.selected != null) {
                list.add(this.dropButton);
                name = this.selected.item.name;
            }
        }
        list.add(this.prevButton);
        list.add(this.nextButton);
        for (int i = 0; i < this.selection.size(); ++i) {
            if (i != this.tabIndex) {
                list.add(this.selection.get(i));
            }
        }
        MainCanvas.subMenu.showButtons(list, 2, name);
    }
    
    public final void draw(final Painter painter) {
        // The parent screen is painted first so this panel sits on top of it. While the rank board
        // is the current scene, nothing of this panel is drawn.
        if (this.parentScreen != null) {
            this.parentScreen.draw(painter);
        }
        if (MainCanvas.currentScene == MainCanvas.rankBoard) {
            return;
        }
        MainCanvas.resetClip(painter);
        this.paintHeader(painter);
        // Rows are clipped to the content area below the header and shifted up by the scroll
        // target, so the y values below are in unscrolled panel space.
        painter.setClip(this.left, this.top + MainCanvas.topMargin + this.padding, this.width, this.contentHeight - this.padding);
        painter.translate(0, -this.scroll.target);
        final int left = this.left + 30;
        int n2 = this.top + MainCanvas.topMargin + 10;
        if (this.empty) {
            Dialog.frames.drawTile(MainCanvas.frameCounter / 6 % Dialog.frames.frameCount, this.left + this.width / 2, n2 + this.rowHeight, 0, 3, painter);
        }
        else if (this.items.size() != 0) {
            if (this.selectedIndex >= 0) {
                this.paintCursor(painter, left, n2 - 2, this.width - 40);
            }
            for (int i = 0; i < 10; ++i) {
                // Only rows whose band, widened by one row height, overlaps the visible content
                // area are painted. All ten rows still advance n2.
                if (n2 - this.scroll.target + this.rowHeight >= MainCanvas.topMargin + this.top && n2 - this.scroll.target - this.rowHeight <= MainCanvas.topMargin + this.contentHeight + this.top) {
                    this.paintItem(painter, (BagSlot)this.items.get(i + this.page * 10), left, n2, i, this.width - 60);
                }
                n2 += this.rowHeight;
            }
        }
        else {
            Fonts.bold.drawString(painter, this.title, this.left + this.width / 2, this.top + (this.height - 20) / 2, 2);
        }
        MainCanvas.resetClip(painter);
        if (this.buttons != null) {
            for (int j = 0; j < this.buttons.size(); ++j) {
                final Widget widget;
                (widget = (Widget)this.buttons.get(j)).draw(painter, widget.posX, widget.posY);
            }
        }
        if (this.defaultButton != null) {
            this.defaultButton.draw(painter, this.defaultButton.posX, this.defaultButton.posY);
        }
    }
    
    /**
     * Lays out one row from the left edge n: icon and value at the left, text from n + 42, and a
     * lock mark near the right end. A null slot draws nothing.
     */
    public final void paintItem(final Painter painter, final BagSlot bagSlot, final int n, final int n2, final int n3, final int n4) {
        if (bagSlot == null) {
            return;
        }
        Images.drawPanelBox(painter, n + 1, n2, this.width - 61, 39);
        final int n5 = n + 42;
        Fonts.normal.drawString(painter, bagSlot.item.name, n5, n2 + 1, 0);
        if (this.kind == 0) {
            Fonts.bold.drawString(painter, String.valueOf(Strings.quantityLabel) + ": " + bagSlot.quantity, n5, n2 + MainCanvas.lineHeight - 2, 0);
        }
        else if (this.kind == 3) {
            Fonts.bold.drawString(painter, String.valueOf(Strings.priceLabel) + ": " + bagSlot.price, n5, n2 + MainCanvas.lineHeight - 2, 0);
        }
        Images.goldSprite.drawTile(0, n5 - 1, n2 + (MainCanvas.lineHeight << 1) - 6, 0, 0, painter);
        Fonts.bold.drawString(painter, Images.formatName(bagSlot.item.descText), n5 + 12, n2 + (MainCanvas.lineHeight << 1) - 5, 0);
        if (this.kind == 3 && bagSlot.equipped == 1) {
            painter.drawImage(Images.equippedIcon, n + (this.width - 60) / 2 - 7, n2 + 1, 0);
        }
        // Kind 0 rows show a 7 by 7 mark from Cursor.frames[3]. It is taken at y 14 when locked is
        // 0 and at y 7 otherwise.
        if (this.kind == 0) {
            if (bagSlot.locked == 0) {
                painter.drawRegion(Cursor.frames[3], 0, 14, 7, 7, 0, n + this.width - 60 - 10 - 1, n2 + (MainCanvas.lineHeight << 1) - 3, 0);
            }
            else {
                painter.drawRegion(Cursor.frames[3], 0, 7, 7, 7, 0, n + this.width - 60 - 10 - 1, n2 + (MainCanvas.lineHeight << 1) - 3, 0);
            }
        }
        Character.drawSprite(painter, bagSlot.item.spriteSheet, bagSlot.item.spriteCol, bagSlot.item.spriteRow, n + 21, n2 + this.rowHeight / 2 + 35 - 4, 0);
        painter.drawRegion(Cursor.arrowIcon, 0, 22, 10, 11, 0, n + 11, n2 + (MainCanvas.lineHeight << 1) - 3, 0);
        Fonts.bold.drawString(painter, new StringBuffer().append(bagSlot.item.value).toString(), n + 24, n2 + (MainCanvas.lineHeight << 1) - 5, 0);
    }
    
    public final void paintHeader(final Painter painter) {
        Images.drawPanel(painter, this.left, this.top - 20, this.width, this.height + 20, 1);
        Fonts.title.drawString(painter, this.header, this.left + this.width / 2, this.top + MainCanvas.topMargin / 2 + 3, 2);
        Fonts.normal.drawString(painter, String.valueOf(Strings.pageLabel) + (this.page + 1) + "/" + this.pageCount, this.left + this.width / 2, this.top + this.height - MainCanvas.topMargin / 2 - 20, 2);
    }
    
    public final void paintCursor(final Painter painter, final int n, final int n2, final int n3) {
        painter.setColor(-4840926);
        painter.drawRect(n, n2 + this.selectedIndex * this.rowHeight + 1, this.width - 60, this.rowHeight - 2);
    }
    
    public final void handleInput() {
        super.handleInput();
        // Bounds the cursor by remaining - 1 so it stays on rows present on this page; for
        // example, remaining 3 limits selectedIndex to 2.
        this.selectedIndex = Images.clamp(this.selectedIndex, this.remaining - 1, false);
    }
    
    public final void handleTouch() {
        super.handleTouch();
    }
    
    public final void layoutContent() {
        // The scroll range is the page's row height total less the visible height, plus padding on
        // both sides. For example, 10 rows of 42 with contentHeight 300 and padding 5 give 420 -
        // 300 + 10 = 130.
        final int n = this.remaining * this.rowHeight - this.contentHeight + (this.padding << 1);
        this.scroll = new SwipeScroller(this.left, this.top + MainCanvas.topMargin, this.width, this.contentHeight, 0, 0, n, true);
        this.scroll.setPosition((this.selectedIndex + 1) * this.rowHeight - this.contentHeight / 2);
    }
    
    private void updatePaging() {
        // Rows left from the start of this page. For example, 23 items give 23 on page 0 (capped
        // to 10 below) and 3 on page 2.
        this.remaining = this.items.size() - this.page * 10;
        this.remaining = Images.clamp(this.remaining, (this.remaining < 10) ? this.remaining : 10, false);
        // Ceiling division by ten: 23 items give 2 + 1 = 3 pages, and 20 items give 2.
        this.pageCount = this.items.size() / 10 + (((this.items.size() % 10 != 0) ? 1 : 0));
        // An empty bag still counts as one page, so the header reads 1/1 and the page clamps in
        // onAction get a bound of 0.
        if (this.pageCount == 0) {
            this.pageCount = 1;
        }
    }
    
    public final void layoutRow(final int n, final ObjectList list) {
        // Shifts the left edge by half of offsetX only while the superclass lays out the row, then
        // restores it.
        this.left -= this.offsetX / 2;
        super.layoutRow(n, list);
        this.left += this.offsetX / 2;
    }

    public static void cinitclone() {
    }

    public static void clears() {
        instance = null;
    }
}
