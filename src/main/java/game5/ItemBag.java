/*
 * Shows the player's items as a scrollable list of rows in a base window, with a header showing
 * the title and a price total. Each row gets its own action button, and the item's skill type
 * decides whether that button views, uses or sells it. The constructor builds one MenuItem per
 * item into slots, so slots and items share indexes. layoutList sets up the scroll physics from
 * the row count, and tickScreen advances item animations, the scroll bar and the floating effects.
 * drawScreen paints only the rows that overlap the list area, and handleTouch turns taps into row
 * indexes. Command 7 opens an item dialog, while commands 8 and 9 send the chosen item's id over
 * the network.
 */
package game5;

public final class ItemBag extends BaseWindow {

    /**
     * Static handle to a bag window; clears() resets it to null.
     */
    public static ItemBag instance = null;
    // Floating texts over the bag window (a money change with its icon), drawn over the list.
    private static ObjectList2 effects = new ObjectList2();
    /**
     * Figure printed after the price caption in the header, taken from the constructor's
     * slotCount.
     */
    private int amount = 0;
    /**
     * One action button per item, at the same index as items; resetSlot, onConfirm, paintItem and
     * handleTouch all index it by row.
     */
    private ObjectList2 slots = new ObjectList2();
    /**
     * Width of the first slot button, used on touch devices to center the item drawing in the
     * space beside the buttons.
     */
    private int slotButtonWidth = 0;
    private ScrollBar scrollBar = new ScrollBar();
    /**
     * Width kept for an item's drawing; a selected row clips its scrolling text to this width plus
     * one.
     */
    private int textWidth = 93;

static {
    Static.regClass(89);
    cinitclone();
}

    /**
     * items2 becomes the base window's item list, and slotCount is only stored as the header
     * figure. On key-only devices the window is narrowed to at most 160 and recentered.
     */
    public ItemBag(ObjectList2 items2, int slotCount) {
        super((byte)0, items2, Strings.itemsTitle, 200, 180);
        
        this.amount = slotCount;
        
        if (!GameScreen.hasPointerEvents) {
            if (this.width > 160) {
                this.width = 160;
            }
            this.left = Screen.halfWidth - this.width / 2;
        }
        
        // The list starts 55 px below the top, and each row is 53 px tall. A window height of 180
        // gives a list height of 180 - 55 - 10 = 115, a little over two rows.
        this.bottomEdge = 55;
        this.rowHeight = 53;
        this.listHeight = this.height - this.bottomEdge - 10;
        // Drops the base window's buttons so that only the close button comes back, and only on
        // key devices.
        this.buttons.clear();
        
        if (!GameScreen.hasPointerEvents) {
            this.buttons.add(this.closeButton);
        }
        if (GameScreen.hasPointerEvents) {
            // The x is left + width - 16 and the y is top + 24, which is the middle of the title
            // strip that paintBackground draws at top + 16 with a height of 16.
            this.closeButton.placeAt(this.left + 20 + this.width - 36, this.top + 16 + 8, TabPanel.panelImageA, "");
            // No left key: the base window's confirm, out of the row, took taps on the rows where it was laid out.
            this.leftButton = null;
        } else {
            this.buttons.add(this.closeButton);
        }
        
        // An argument of -1 tells onCommand(7) to keep the current selectedIndex instead of moving
        // the selection.
        this.inspectButton.type = 7;
        this.inspectButton.argument = -1;
        
        for (int idx = 0; idx < this.items.size(); ++idx) {
            InventoryItem item = (InventoryItem)this.items.get(idx);
            MenuItem slotBtn;
            
            // A skill type of 0 gives a view button (7), a type of 1 gives a bold use button (8),
            // and any other type gives a plain sell button (9).
            if (item.skill.type == (byte)0) {
                slotBtn = new MenuItem(Strings.viewCaption, 7, idx, this);
            } else if (item.skill.type == (byte)1) {
                slotBtn = new MenuItem(Strings.useCaption, 8, idx, this);
                slotBtn.setBoldStyle();
            } else {
                slotBtn = new MenuItem(Strings.sellCaption, 9, idx, this);
                slotBtn.setPlainStyle();
            }
            
            // Unscrolled position, 28 px into row idx. Row 1, for example, sits at top + 55 + 53 +
            // 28 = top + 136; handleTouch recomputes this y each frame, taking the scroll offset
            // away.
            slotBtn.placeAt(this.left + 150, this.top + this.bottomEdge + this.rowHeight * idx + 28, View.buttonIcon, slotBtn.label);
            this.slots.add(slotBtn);
            
            if (this.slotButtonWidth == 0) {
                this.slotButtonWidth = slotBtn.width;
            }
        }
        
        this.layoutChildren(this.buttons);
        this.scrollBar.setBounds(this.left + this.width - 20 + this.padding, this.top + this.bottomEdge - 1, this.listHeight - this.padding, -7967666);
    }

    /**
     * Turns a row's button into a plain sell button (command 9), the same as the constructor's
     * default branch.
     */
    public final void resetSlot(byte slot) {
        MenuItem b = (MenuItem)this.slots.get(slot);
        b.label = Strings.sellCaption;
        b.type = 9;
        b.setPlainStyle();
    }

    /**
     * Each command also goes on to the base window after the switch. For 8 and 9 the id is
     * narrowed to a byte, so only its low 8 bits are sent, with code 1.
     */
    public final void onCommand(int type, int argument) {
        switch (type) {
            case 7:
                InventoryItem item = null;
                
                // An argument of -1 comes from inspectButton; any other value is a row index from
                // a slot button.
                if (argument != -1) {
                    this.selectedIndex = argument;
                }
                
                item = (InventoryItem)this.items.get(this.selectedIndex);
                ItemDialog.instance = new ItemDialog(this.kind, item);
                ItemDialog.instance.enter(GameScreen.gameScreen);
                break;
                
            case 8:
                this.selectedIndex = argument;
                InventoryItem item2 = (InventoryItem)this.items.get(this.selectedIndex);
                Network.getInstance().sendItem((byte)1, (byte)item2.id);
                break;
                
            case 9:
                this.selectedIndex = argument;
                InventoryItem item3 = (InventoryItem)this.items.get(this.selectedIndex);
                Network.getInstance().sendItem((byte)1, (byte)item3.id);
                break;
        }
        
        super.onCommand(type, argument);
    }

    public final void onSelect() {
        // Returns early so that an empty list never reaches get(selectedIndex).
        if (this.items.size() == 0) {
            return;
        }
        
        this.selectedItem = (InventoryItem)this.items.get(this.selectedIndex);
        if (this.selectedItem != null) {
            ObjectList2 options = new ObjectList2();
            options.add(this.inspectButton);
            GameScreen.skillView.open(options, 2, Strings.optionsHeading);
        }
    }

    /**
     * On key devices the options hold the selected row's slot button. On touch devices the options
     * stay empty because those buttons are drawn on the rows themselves.
     */
    public final void onConfirm() {
        ObjectList2 options = new ObjectList2();
        String _title = Strings.backTitle;
        
        if (this.items.size() > 0) {
            this.selectedItem = (InventoryItem)this.items.get(this.selectedIndex);
            if (this.selectedItem != null && !GameScreen.hasPointerEvents) {
                options.add((MenuItem)this.slots.get(this.selectedIndex));
            }
        }
        
        GameScreen.skillView.open(options, 2, _title);
    }

    public final void drawScreen(Painter gfx) {
        // The parent is painted first so the bag overlays it; while the chat tab is current, only
        // the parent shows.
        if (this.parent != null) {
            this.parent.drawScreen(gfx);
        }
        
        if (GameScreen.currentScreen == GameScreen.chatTabPanel) {
            return;
        }
        
        GameScreen.resetClip(gfx);
        this.paintBackground(gfx);
        this.closeButton.render(gfx, this.closeButton.x, this.closeButton.y);
        
        // Rows begin 20 px in from the left and are width - 40 wide, which leaves a 20 px margin
        // on each side.
        int posX = this.left + 10 * 2;
        int posY = this.top + this.bottomEdge;
        
        this.clipToList(gfx);
        
        if (!this.loading) {
            if (this.selectedIndex >= 0) {
                this.paintSelection(gfx, posX, posY - 1, this.width - 10 * 4);
            }
            
            for (int idx = 0; idx < this.items.size(); ++idx) {
                // only rows that overlap the visible list area are drawn
                if (posY - this.scroller.target + this.rowHeight >= this.bottomEdge + this.top && posY - this.scroller.target - this.rowHeight <= this.bottomEdge + this.top + this.listHeight) {
                    this.paintItem(gfx, (InventoryItem)this.items.get(idx), posX, posY, idx, this.width - 10 * 4);
                }
                posY += this.rowHeight;
            }
        } else {
            // Each animation frame holds for 6 ticks. With a counter of 50 and 4 frames, 50 / 6 %
            // 4 = 0.
            PopupDialog.giftAnim.drawFrame(GameScreen.frameCounter / 6 % PopupDialog.giftAnim.frameCount, this.left + this.width / 2, posY + this.rowHeight, 0, 3, gfx);
        }
        
        GameScreen.resetClip(gfx);
        // The bar is shown only when the rows are taller than the list, which makes maxPosition
        // positive.
        if (this.scroller.maxPosition > 0) {
            this.scrollBar.draw(gfx);
        }
        
        if (this.buttons != null) {
            for (int idx = 0; idx < this.buttons.size(); ++idx) {
                MenuItem b = (MenuItem)this.buttons.get(idx);
                b.render(gfx, b.x, b.y);
            }
        }
        
        if (this.rightButton != null) {
            this.rightButton.render(gfx, this.rightButton.x, this.rightButton.y);
        }
        // Effects are painted last, so they sit above everything. Finished ones stay in the list
        // until addEffect reuses their slot.
        for (int idx = 0; idx < effects.size(); ++idx) {
            Effect3 eff = (Effect3)effects.get(idx);
            if (eff != null && !eff.finished && !eff.done) {
                eff.paint(gfx);
            }
        }
    }

    /**
     * A floating text with an icon frame over the bag (e.g. "+20" honor): into the first free
     * slot of the effect list, as TabScreen.addEffect does for the tab screens.
     */
    public static void addEffect(String text, int posX, int posY, byte pos, TileImage images, int amount) {
        FloatingNumber eff = new FloatingNumber(text, posX, posY, 10, images, amount);
        // The free-slot search returns the list size when no entry can be reused; in that case the
        // effect is appended, otherwise it overwrites the free entry.
        int slot = GameScreen2.findFreeSlot(effects);
        if (slot == effects.size()) {
            effects.add(eff);
        } else {
            effects.set(eff, slot);
        }
    }

    public final void paintItem(Painter gfx, InventoryItem item, int posX, int posY, int idx, int width) {
        if (item == null) {
            return;
        }
        
        // The row box is 48 px tall inside a 53 px row, leaving a 5 px gap, and an 11 px header
        // strip is drawn at its top.
        gfx.setColor(-2573687);
        gfx.fillRect(posX, posY, width, 48);
        
        gfx.setColor(-5271191);
        gfx.fillRect(posX + 2, posY + 2, width - 4, 11);
        
        String nameText = Strings.itemsTitle + " " + Hud.formatNumber(item.skill.channel) + " " + Strings.priceCaption;
        View.drawLabel(gfx, nameText, posX + width / 2, posY + 2, 2, (byte)5);
        
        int iconX;
        if (GameScreen.hasPointerEvents) {
            MenuItem slotBtn = (MenuItem)this.slots.get(idx);
            slotBtn.renderSelf(gfx);
        }
        
        if (GameScreen.hasPointerEvents) {
            // With a width of 160, a textWidth of 93 and a 40 px button, the touch offset is (160
            // - 93 - 40 - 5) / 2 = 11 and the key offset is 33; a negative result is clamped to 0.
            iconX = (width - this.textWidth - this.slotButtonWidth - 5) / 2;
        } else {
            iconX = (width - this.textWidth) / 2;
        }
        if (iconX < 0) {
            iconX = 0;
        }
        
        // Only the selected row scrolls its text, and only while its drawing area (from 16 to 45
        // px into the row) lies fully inside the list. The clip is narrowed to the text and then
        // put back to the list.
        if (this.selectedIndex == idx && posY - this.scroller.target + 16 > this.top + this.bottomEdge && posY - this.scroller.target + 16 + 29 < this.top + this.bottomEdge + this.listHeight - this.padding) {
            gfx.setClip(posX + iconX, posY, this.textWidth + 1, this.rowHeight);
            item.skill.scrolling = true;
            item.skill.draw(gfx, posX + iconX, posY + 2 + 14);
            this.clipToList(gfx);
        } else {
            item.skill.scrolling = false;
            item.skill.draw(gfx, posX + iconX, posY + 2 + 14);
        }
    }

    /**
     * The outline starts one pixel outside the 48 px row box, and because drawRect spans width + 1
     * and 49 + 1 pixels, it frames the box with a 1 px border.
     */
    public final void paintSelection(Painter gfx, int posX, int posY, int width) {
        gfx.setColor(-4840926);
        gfx.drawRect(posX - 1, posY + this.selectedIndex * this.rowHeight, width + 1, 49);
    }

    public final void paintBackground(Painter gfx) {
        this.drawFrame(gfx, this.left, this.top, this.width, this.height, 0);
        
        gfx.setColor(-805042);
        gfx.fillRoundRect(this.left + 20, this.top + 16, this.width - 40, 16, 4, 4);
        
        View.drawLabel(gfx, this.title, this.left + this.width / 2, this.top + 18, 2, 6, 5);
        
        // The caption is right-aligned 2 px left of center, and the number starts 2 px right of
        // center.
        View.drawLabel(gfx, Strings.priceCaption + " :", this.left + this.width / 2 - 2, this.top + 37, 1, 1, 7);
        Fonts.textFont.drawText(gfx, Hud.formatNumber(this.amount), this.left + this.width / 2 + 2, this.top + 38, 0);
    }

    public final void tickScreen() {
        super.tickScreen();
        
        for (int idx = 0; idx < this.items.size(); ++idx) {
            InventoryItem item = (InventoryItem)this.items.get(idx);
            item.skill.tick();
        }
        
        // Keeps the drawn scroll bar in step with the scroll physics on every tick.
        this.scrollBar.setScroll(this.scroller.target, this.scroller.maxPosition);
        for (int idx = 0; idx < effects.size(); ++idx) {
            Effect3 eff = (Effect3)effects.get(idx);
            if (eff != null && !eff.finished && !eff.done) {
                eff.update();
            }
        }
    }

    /**
     * On touch devices each soft button handles its own click once it has been placed. Otherwise a
     * tap activates it in a fixed zone along the bottom: left corner, right corner or center, each
     * 2 * GameScreen.rowHeight wide and panelMargin + 10 tall.
     */
    public final void handleTouch() {
        this.scroller.updateHorizontal();
        
        if (GameScreen.hasPointerEvents) {
            if (this.leftButton != null) {
                if (this.leftButton.isPositioned()) {
                    this.leftButton.handleClick();
                } else if (GameScreen.isTouchInAlt(0, Screen.screenHeight - GameScreen.panelMargin - 5, GameScreen.rowHeight << 1, GameScreen.panelMargin + 10)) {
                    this.leftButton.activate();
                }
            }
            
            if (this.rightButton != null) {
                if (this.rightButton.isPositioned()) {
                    this.rightButton.handleClick();
                } else if (GameScreen.isTouchInAlt(Screen.screenWidth - (GameScreen.rowHeight << 1), Screen.screenHeight - GameScreen.panelMargin - 5, GameScreen.rowHeight << 1, GameScreen.panelMargin + 10)) {
                    this.rightButton.activate();
                }
            }
            
            if (this.centerButton != null) {
                if (this.centerButton.isPositioned()) {
                    this.centerButton.handleClick();
                } else if (GameScreen.isTouchInAlt(Screen.halfWidth - GameScreen.rowHeight, Screen.screenHeight - GameScreen.panelMargin - 5, GameScreen.rowHeight << 1, GameScreen.panelMargin + 10)) {
                    this.centerButton.activate();
                }
            }
        }
        
        if (this.buttons != null) {
            for (int idx = 0; idx < this.buttons.size(); ++idx) {
                MenuItem b = (MenuItem)this.buttons.get(idx);
                b.handleClick();
            }
        }
        
        for (int idx = 0; idx < this.slots.size(); ++idx) {
            // Same y as in the constructor, minus the scroll offset, so hover follows the scrolled
            // rows.
            int posY = this.top + this.bottomEdge + this.rowHeight * idx + 28 - this.scroller.target;
            MenuItem slotBtn = (MenuItem)this.slots.get(idx);
            slotBtn.handleHover(this.left + 150, posY);
        }
        
        // The released tap is consumed so that no other handler acts on it.
        if (GameScreen.pointerUp && this.items.size() > 0 && GameScreen.isTouchInRect(this.left, this.top + this.bottomEdge, this.width, this.listHeight)) {
            GameScreen.pointerUp = false;
            // The row index is (pointerY - list top + scroll) / 53. With the list top at 100, a
            // scroll of 30 and a tap at 150, that is (150 - 100 + 30) / 53 = 1. A first tap
            // selects the row, and a second tap on the same row opens the options.
            int idx = (GameScreen.pointerY - (this.top + this.bottomEdge) + this.scroller.target) / this.rowHeight;
            
            if (idx >= 0 && idx < this.items.size()) {
                if (this.selectedIndex != idx) {
                    this.selectedIndex = idx;
                } else {
                    this.onSelect();
                }
            }
        }
    }

    public final void layoutList() {
        // With 4 rows and a list height of 115, maxScroll is 212 - 115 + 2 = 99. When the rows fit
        // the list the value is zero or negative, and drawScreen then hides the bar.
        int maxScroll = this.items.size() * this.rowHeight - this.listHeight + 2;
        this.scroller = new ScrollPhysics(this.left + 10 * 2, this.top + this.bottomEdge, this.width - 10 * 4, this.listHeight, 0, 0, maxScroll, true);
        // Aims to center the selected row. With a selection of 2, the position is 3 * 53 - 115 / 2
        // = 159 - 57 = 102.
        this.scroller.setPosition((this.selectedIndex + 1) * this.rowHeight - this.listHeight / 2);
    }

public static void cinitclone() {}
public static void clears() { instance = null;}
}
