/*
 * Shows a scrollable list of the entries in the shared static items list, one 48-pixel row per
 * entry, with two actions: one opens a details overlay for the selected row, the other sends a
 * request and shows a loading animation. initLayout must run first, since it builds the scroller
 * and both buttons that the other methods use. onButton sets flashFrames and tick counts it down.
 * While it is above zero, draw shows only the animation. handleInput and handleClick move the
 * selection by key or tap.
 */
package game2;

final public class ItemPanel2 extends ChatChannel
{
    private Widget buyButton;
    private Widget sellButton;
    /**
     * Shared by every instance. cinitclone makes it an empty list and clears sets it to null, so
     * it must be reassigned before initLayout, which reads its size.
     */
    public static ObjectList items;
    /**
     * Remaining frames of the loading animation. While positive, draw shows only the animation and
     * handleClick ignores the pull-down gesture.
     */
    private static int flashFrames;

    static {
        Static.regClass(119);

        
        {
            cinitclone();
        }
        
    }
    
    /**
     * Resets the static fields to their initial values.
     */
    public static void cinitclone() {
        items = new ObjectList();
        flashFrames = 0;
    }

    /**
     * The superclass always receives type 4; the type argument is not passed on.
     */
    public ItemPanel2(String title, byte type) {
        super(title, (byte) 4);
    }

    final public void initLayout(int newLeft, int newTop, int newWidth,
                             int newHeight, int newPadding, int newVisibleSlots) {
        left = newLeft;
        top = newTop;
        width = newWidth;
        height = newHeight;
        padding = newPadding;
        visibleSlots = newVisibleSlots;
        rowHeight = 48;
        // The scroll range ends at items.size() * 48 - newHeight, using the item count at this
        // moment. For example, 5 items in a 200-pixel panel give 240 - 200 = 40.
        scroller = new SwipeScroller(newLeft, newTop, newWidth,
                                       newHeight,
                                       rowHeight, 0,
                                       (items.size() * rowHeight) -
                                       newHeight, true);
        buyButton = new Widget(Strings.buyLabel, 0,this);
        sellButton = new Widget(Strings.sellLabel, 1,this);
        // Without a pointer, the two actions are bound to the primary and secondary buttons; with
        // a pointer they are reached by tapping a row or pulling the list down.
        if (!MainCanvas.pointerSupported) {
            primaryButton = buyButton;
            secondaryButton = sellButton;
        }
        activeButton = buyButton;
    }

    public final void open() {
        // Opening the tab drops any running animation so the rows show at once.
        flashFrames = 0;
    }

    final public void onButton(int action, int arg) {
        switch (action) {
        
        default:
            break;
        
        case 0:
           {    ItemInfoLayer itemInfoLayer;
           ChatChannel channel = this;
            // The check covers a negative selection and a list that shrank since the selection was
            // made.
            if (selectedIndex >= 0 && channel.selectedIndex <
                    items.size()) {
                BagSlot item = (BagSlot) items.get(channel.selectedIndex);
                MainCanvas.setSecondaryOverlay(itemInfoLayer = new ItemInfoLayer(item));
            }
            return;
           }
        case 1:
          {
            RequestManager.getInstance().request((byte) 2);
            // show the loading animation for a while
            flashFrames = 40;
          }
          break;
        }
    }

    final public void draw(Painter gfx) {
        // The clip extends by padding on both sides and 2 pixels above, so row backgrounds drawn
        // from left - 2 are not cut.
        gfx.setClip(left - padding, top - 2, width + (padding << 1),
                      height + 2);
        // Rows are laid out at top + i * 48 in content space; shifting by -scroller.target scrolls
        // them.
        gfx.translate(0, -scroller.target);
        if (items != null) {
            items.size();
        }
        if ( flashFrames > 0)
        {
            // The frame index advances once every 6 frames. A counter of 25 gives 4 % count.
            // Returning here skips the rows and super.draw.
            Dialog.frames.drawFrame(
                    (MainCanvas.frameCounter / 6) %
                    Dialog.frames.count,
                    left + width / 2, top + height / 2, 0, 3, gfx);
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            int rowY = top + i * rowHeight;
            int rowX = left - 2;
            // Each cell starts 2 pixels left of the panel and is 4 pixels wider. Its background is
            // 40 pixels tall, leaving an 8-pixel gap before the next 48-pixel row.
            int cellWidth = width + 4;

            BagSlot item = (BagSlot) items.get(i);

        {
            int cellY = rowY;
            int cellX = rowX;
            BagSlot entry = item;
            Painter cellGfx = gfx;
            if (entry != null) {
                Images.drawPanel(cellGfx, cellX, cellY,
                             cellWidth - 1, 40, (byte) 1, 3);
            Images.drawPanel(cellGfx, cellX + 45, cellY + 2,
                             cellWidth - 42 - 10, 14, (byte) 1,
                             1);
            // Text is centred in the area to the right of the sprite. With width 200, cellWidth is
            // 204, so x = cellX + 45 + 152 / 2 = cellX + 121.
            Fonts.nameFont.drawText(cellGfx, entry.title,
                                cellX + 45 + (cellWidth - 52) /
                                2, cellY + 3, 2);
                Fonts.smallFont.drawText(cellGfx, entry.name,
                                         cellX + 45 +
                                         (cellWidth - 52) / 2,
                                         cellY + 22, 2);
                cellGfx.drawImage(Images.slotFrame,
                              cellX + 4 +
                              16,
                              cellY + 4 +
                              16, 3);
                Character.drawSprite(cellGfx, entry.spriteId,
                                  entry.spriteFrame,
                                  entry.spriteType,
                                  cellX + 2 +
                                  16,
                                  cellY + 54, 0);
                Images.coinIcon.drawFrame(entry.iconFrame,
                                          cellX + 45 +
                                          (cellWidth -
                                           52) / 10,
                                          cellY + 22 + 6, 0, 3, cellGfx);
                // The separator sits at four fifths of the text area: (152 / 5) << 2 = 120, giving
                // cellX + 170. The count text follows at cellX + 183.
                cellGfx.drawImage(Images.separatorIcon,
                              cellX + 45 + (((cellWidth - 52) / 5) << 2) + 5,
                         cellY + 22 - 5, 0);
                
                Fonts.smallFont.
        drawText(cellGfx, new StringBuffer ().append ( entry.count ).toString(),
                                cellX + 45 +
                                (((cellWidth - 52) / 5) << 2) +
                                18,
                                cellY + 22 + 2, 2);
            }
        }
        }
        // Reached only when the animation is not showing.
        super.draw(gfx);
    }

    final public void tick() {
        scroller.animate();
        if (flashFrames > 0) {
            flashFrames--;
        }
    }

    final public void handleInput() {
        // Kept so the scroller is moved only when the selection actually changed.
        int i = selectedIndex;
        if (MainCanvas.keyHeld[2]) {
            MainCanvas.releaseHeldKey(2);
            if (selectedIndex > 0) {
                selectedIndex--;
            }
        } else if (MainCanvas.keyHeld[8]) {
            MainCanvas.releaseHeldKey(8);
            if (selectedIndex < items.size() - 1) {
                selectedIndex++;
            }
        }
        if (i != selectedIndex) {

            {
                ChatChannel channel = this;
                // The target keeps the selected row a quarter of the panel below the top. Index 3
                // with height 200 gives 144 - 50 = 94.
                int offset = selectedIndex *
                              channel.
                              rowHeight - (channel.height) /
                              4;
                channel.scroller.setPosition(offset);
            }
        }
        super.handleInput();
        refreshView();
    }

    final public void handleClick() {
        int index;
        scroller.updateAxisU();
        if (MainCanvas.tapped && items.size() > 0 &&
            MainCanvas.isPointerInRect(left, top, width, height)) {
            MainCanvas.tapped = false;
            // Tap y plus scroll offset, divided by 48, gives the row. pointerY = top + 100 with
            // target 40 gives 140 / 48 = 2. Selecting also activates the details action
            // immediately.
            if ((index = (MainCanvas.pointerY - top + scroller.target) /
                         rowHeight) >= 0 && index < items.size()) {
                selectedIndex = index;
                buyButton.activate();
            }
        }
        // Releasing while the list is pulled more than one row above its start triggers the
        // request action, unless the animation is already running.
        if (MainCanvas.pointerReleased && scroller.target < -rowHeight &&
            flashFrames <= 0) {
            sellButton.activate();
            MainCanvas.pointerReleased = false;
        }
    }

    public static void clears() {
        items = null;
        flashFrames = 0;
    }
}
