/*
 * Shows a centred 160x120 dialog for one InventoryItem, with its wrapped text and a single close
 * button, drawn over its parent screen. The constructor wraps the text into item.info.lines, and
 * drawScreen then paints those lines in the boxed area. handleTouch passes taps to each button.
 * handleInput moves selectedIndex with skill slots 0 and 2 on the touch UI and activates the
 * selected button on key 5. The close button reaches onCommand with -1, which enters
 * EntryListWindow.instance, and the parent keeps being drawn and ticked underneath.
 */
package game5;

public final class ItemInfoDialog extends ItemRowLayout
{
    /**
     * Nothing in this class assigns it; clears() resets it to null.
     */
    public static ItemInfoDialog instance;
    private InventoryItem item;
    private MenuItem actionButton;
    private ObjectList2 buttons = new ObjectList2();
    /**
     * Index into buttons for slot and key navigation, starting at 0.
     */
    private int selectedIndex;
    
    static {
        Static.regClass(95);
        cinitclone();
    }
    
    public ItemInfoDialog(final byte b, final InventoryItem item) {
        super(b);
        this.item = item;
        this.width = 160;
        this.height = 120;
        // Centring: left is halfWidth minus 80 and top is halfHeight minus 60.
        this.left = Screen.halfWidth - this.width / 2;
        this.top = Screen.halfHeight - this.height / 2;
        this.selectedIndex = 0;
        this.actionButton = new MenuItem(Strings.closeLabel, -1, this);
        this.buttons.add(this.actionButton);
        this.layoutChildrenOffset(0, this.buttons);
        // The wrap width is 160 - 20 - 32 - 15 = 93 pixels. This writes into the item's own info,
        // so drawScreen draws whatever lines this call produced.
        item.info.lines = Fonts.smallFont.wrapText(item.info.name + " " + item.info.quantity, this.width - 20 - 32 - 15);
    }
    
    @Override
    public final void onCommand(final int command, final int arg) {
        switch (command) {
            // The close action (-1) returns to EntryListWindow.instance. Other action codes are ignored.
            case -1: {
                EntryListWindow.instance.enter(GameScreen.gameScreen);
                break;
            }
        }
    }
    
    public final void drawScreen(final Painter painter) {
        // The parent is painted first so that the dialog lies on top of it.
        if (this.parent != null) {
            this.parent.drawScreen(painter);
        }
        // The clip is reset after the parent draws, before the item text and before the buttons,
        // so each stage starts from the same clip.
        GameScreen.resetClip(painter);
        this.drawFrame(painter, this.left, this.top, this.width, this.height, 0);
        painter.setColor(-805042);
        painter.fillRoundRect(this.left + 10, this.top + 16, this.width - 20, 16, 4, 4);
        View.drawTextStyled(painter, Strings.itemTitle, this.left + this.width / 2, this.top + 18, 2, 6, 5);
        // The item lines are drawn from the same origin as this 32-pixel box, 10 pixels in and 40
        // down.
        View.drawBox(painter, this.left + 10, this.top + 40, this.width - 20, 32, (byte)0, 4);
        if (this.item != null) {
            GameScreen.resetClip(painter);
            this.item.info.drawLines(painter, this.left + 10, this.top + 40);
        }
        GameScreen.resetClip(painter);
        if (this.buttons != null) {
            for (int i = 0; i < this.buttons.size(); ++i) {
                final MenuItem menuItem = (MenuItem)this.buttons.get(i);
                menuItem.render(painter, menuItem.x, menuItem.y);
            }
        }
    }
    
    /**
     * Base touch handling runs first, then every button gets the chance to react to the tap.
     */
    public final void handleTouch() {
        super.handleTouch();
        if (this.buttons != null) {
            for (int i = 0; i < this.buttons.size(); ++i) {
                ((MenuItem)this.buttons.get(i)).handleClick();
            }
        }
    }
    
    public final void handleInput() {
        if (this.buttons != null) {
            final int size = this.buttons.size();
            if (GameScreen.isTouchUi() && size > 0) {
                // The old index is kept so that hover flags are rewritten only when the selection
                // actually moves.
                final int selectedIndex = this.selectedIndex;
                if (GameScreen.isSkillSlotHeld(0)) {
                    --this.selectedIndex;
                    GameScreen.releaseSkillSlot(0);
                }
                else if (GameScreen.isSkillSlotHeld(2)) {
                    ++this.selectedIndex;
                    GameScreen.releaseSkillSlot(2);
                }
                // The moved index is passed to View.limitIndex with size - 1 as the last valid
                // index. With the single close button this is 0.
                this.selectedIndex = View.limitIndex(this.selectedIndex, size - 1, false);
                if (selectedIndex != this.selectedIndex && GameScreen.isTouchUi()) {
                    for (int i = 0; i < size; ++i) {
                        final MenuItem menuItem = (MenuItem)this.buttons.get(i);
                        if (i == this.selectedIndex) {
                            menuItem.hovered = true;
                        }
                        else {
                            menuItem.hovered = false;
                        }
                    }
                }
            }
        }
        // Key 5 activates the button at selectedIndex, and the size check keeps the lookup inside
        // the list.
        if (GameScreen.keyHeld[5]) {
            GameScreen.clearSecondaryFlag(5);
            if (this.buttons != null && this.selectedIndex < this.buttons.size()) {
                ((MenuItem)this.buttons.get(this.selectedIndex)).activate();
            }
        }
        // The dialog's own handling runs before the base class input handling.
        super.handleInput();
    }
    
    /**
     * Ticking the parent too keeps the screen underneath updating while the dialog is open.
     */
    public final void tickScreen() {
        super.tickScreen();
        if (this.parent != null) {
            this.parent.tickScreen();
        }
    }
    
    public static void cinitclone() {
    }
    
    /**
     * Only the static instance reference is reset here.
     */
    public static void clears() {
        ItemInfoDialog.instance = null;
    }
}
