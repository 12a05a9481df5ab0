/*
 * A vertical list of items drawn as square rows, scrolled by a scroller, with a preview popup for
 * the selected item. Keys or taps change selectedIndex, and updateSelection then rebuilds the
 * preview and positions the popup beside the list, kept inside the screen. Action 3 requests the
 * selected item over the network and closes menus; other actions go to Panel. Each update animates
 * the scroller, handles keys, then handles the pointer.
 */
package game6;

// Scrollable item list with a preview popup for the selected entry
public final class ItemListPanel extends Panel {

    /**
     * Item shown in the popup; null whenever selectedIndex is out of range.
     */
    private Item2 selectedItem;

    private ObjectList2 selectedPreview;

    /**
     * Top-left corner of the popup, computed by updateSelection.
     */
    private int popupX;
    private int popupY;

    // 0 places the popup to the left of the list, anything else to the right
    int direction;

    private int popupWidth = 100;
    private int popupHeight = 40;

    /**
     * Entries shown in the list; row i starts at y + i * lineHeight before scrolling.
     */
    ObjectList2 items;

    public final void onButton(int actionId, int extraData) {
        Item2 selectedItem;
        switch (actionId) {
        // Requests the item under selectedIndex by id and type, then closes menus; nothing happens
        // if that entry is null.
        case 3:
            if ((selectedItem = (Item2)this.items
                .get(this.selectedIndex)) != null) {

                Network.getInstance().requestItem(selectedItem.itemId,
                    selectedItem.itemType);

                Game.closeMenus();
            }
            break;

        default:
            super.onButton(actionId, extraData);
        }

    }

    public final void paint(Graphics2 g) {
        Game.setupClip(g);
        Draw.drawFrame(g, this.x - 2, this.y
            - 2, this.width
            + 2, this.height
            + 2, (byte)1, 2);

        // Clipping to the list area and shifting by the scroll offset lets rows use unscrolled
        // coordinates.
        g.setClip(this.x, this.y, this.width, this.height);
        g.translate(0, -this.scroller.offset);
        // With offset 95, lineHeight 30 and height 120, firstIndex is 2 and lastIndex is 8, so
        // rows 2 to 7 are drawn and out-of-range rows are skipped.
        int firstIndex = this.scroller.offset / this.lineHeight
            - 1;

        // Only the rows that can be visible are drawn
        int lastIndex = firstIndex + this.height / this.lineHeight + 2;
        for (int i = firstIndex; i < lastIndex; ++i) {
            if (i >= 0 && i < this.items.size()) {
                // The lineHeight / 2 terms cancel, so the shaded square sits at y + 1 + i *
                // lineHeight.
                Draw.drawCellShade(g, this.x + 1, this.y + 1
                    + this.lineHeight / 2
                    - this.lineHeight / 2 + i
                    * this.lineHeight, this.lineHeight - 3,
                    this.lineHeight - 3);
                Item2 item;
                (item = (Item2)this.items
                    .get(i)).drawBackground(g,
                    this.x + this.lineHeight / 2,
                    this.y + this.lineHeight / 2 + i * this.lineHeight,
                    this.lineHeight - 3);

                item.drawIcon(g,
                    this.x + this.lineHeight / 2,
                    this.y + this.lineHeight / 2 + i * this.lineHeight,
                    this.lineHeight - 2, 1);

                item.drawOverlay(g,
                    this.x + this.lineHeight / 2,
                    this.y + this.lineHeight / 2 + i * this.lineHeight,
                    this.lineHeight - 2, 1);

                // The selected row gets two outlines: a white inner one and a larger outer one in
                // a second colour.
                if (i == this.selectedIndex) {
                    g.setColor(-1);
                    g.drawRect(
                        this.x + 1,
                        this.y + this.lineHeight / 2
                            - this.lineHeight / 2 + 1 + i
                            * this.lineHeight,
                        this.lineHeight - 4,
                        this.lineHeight - 4);

                    g.setColor(-2423758);
                    g.drawRect(
                        this.x,
                        this.y + this.lineHeight / 2
                            - this.lineHeight / 2 + i
                            * this.lineHeight,
                        this.lineHeight - 2,
                        this.lineHeight - 2);
                }
            }

        }

        // The popup is drawn after the clip is set up again, so it can extend outside the list
        // area.
        Game.setupClip(g);
        if (this.selectedItem != null) {
            Labels.drawItemPopup(g,
                this.selectedItem,
                this.selectedPreview, (byte)0,
                this.popupX, this.popupY, this.popupWidth,
                this.popupHeight, false, null, 0);
        }

        // The tip appears only without pointer events.
        if (!Game.uiState.hasPointerEvents) {
            this.drawTip(g);
        }
        if (this.buttons != null) {
            for (int i = 0; i < this.buttons.size(); ++i) {
                Button button;
                (button = (Button)this.buttons
                    .get(i)).paint(g, button.posX,
                    button.posY);

            }
        }

    }

    public final void update() {
        if (this.scroller != null) {
            this.scroller.animate();
        }
        this.handleInput();
        this.updateButtons();
    }

    public final void handleInput() {
        boolean moved = false;
        if (Game.isKeyGroupActive(1)) {
            --this.selectedIndex;
            Game.releaseKeyGroup(1);

            moved = true;
        } else if (Game.isKeyGroupActive(3)) {
            ++this.selectedIndex;
            Game.releaseKeyGroup(3);

            moved = true;
        }

        if (moved) {
            this.selectedIndex = Draw.clampIndex(this.selectedIndex,
                this.items.size() - 1, false);
            this.updateSelection();
            // Scrolls to (index + 1) * lineHeight - width / 2; index 4, lineHeight 30 and width
            // 100 give 100.
            this.scroller.scrollTo((this.selectedIndex + 1)
                * this.lineHeight - this.width / 2);
        }

        super.handleInput();
        this.updateBase();
    }

    public final void updateButtons() {
        // The tapped row is found by adding the scroll offset to the pointer's offset inside the
        // list; 40 + 95 over 30 gives row 4.
        this.scroller.handlePointer();
        if (Game.isTouchInRect(this.x, this.y, this.width,
            this.height)) {
            int clickedIndex = 0;
            // Tapping the selected row activates it, any other row selects it
            if ((clickedIndex = (Game.pointerY - this.y + this.scroller.offset)
                / this.lineHeight) == this.selectedIndex) {
                this.mainButton.press();
            } else if (clickedIndex >= 0
                && clickedIndex < this.items.size()) {
                this.selectedIndex = clickedIndex;
                this.updateSelection();
            }

            // Clearing pointerReleased keeps the outside-tap check below from also firing for this
            // tap.
            Game.pointerReleased = false;
        }

        // A release outside the list presses the close button.
        if (Game.pointerReleased
            && !Game.isPointerInRect(this.x, this.y, this.width,
                this.height)) {
            this.closeButton.press();
        }
    }

    /**
     * An out-of-range index clears the popup; otherwise the preview is rebuilt and the popup is
     * positioned.
     */
    public final void updateSelection() {
        if (this.selectedIndex < 0
            || this.selectedIndex >= this.items.size()) {
            this.selectedItem = null;
            return;
        }

        Item2 clickedItem;
        if ((clickedItem = (Item2)this.items
            .get(this.selectedIndex)) != null) {

            this.selectedItem = clickedItem;
            this.selectedPreview = Item2
                .buildPreview(this.selectedItem);
            // Place the popup beside the list, kept 8 pixels inside the screen
            int offsetX = (this.lineHeight << 1) + this.popupWidth / 2;
            // With lineHeight 30 and popupWidth 100, the popup's centre sits 82 pixels left of the
            // list for direction 0, otherwise 110 pixels right.
            if (this.direction == 0) {
                offsetX = -this.lineHeight - this.popupWidth / 2 - 2;
            }
            int popupBaseX = this.x + offsetX;
            int popupBaseY = this.y;
            int boxWidth = this.popupWidth;
            int boxHeight = this.popupHeight;
            if (this.selectedItem != null) {
                // The box uses the item's preview size rather than the default popup size.
                boxWidth = this.selectedItem.previewWidth;
                boxHeight = this.selectedItem.previewHeight;
            }

            this.popupX = popupBaseX - boxWidth / 2;
            if (this.popupX + boxWidth > Screen.width - 8) {
                this.popupX = Screen.width - boxWidth - 8;
            }

            // The left clamp is applied after the right one, so a box wider than the screen is
            // pinned at 8.
            if (this.popupX < 8) {
                this.popupX = 8;
            }

            this.popupY = popupBaseY;
            // The bottom limit also leaves room for Game.bottomMargin; the top clamp runs last and
            // wins if the box is too tall.
            if (this.popupY + boxHeight > Screen.height - Game.bottomMargin - 8) {
                this.popupY = Screen.height - Game.bottomMargin - boxHeight - 8;
            }

            if (this.popupY < 8) {
                this.popupY = 8;
            }
        }
    }

}
