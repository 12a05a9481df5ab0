/*
 * Shows one Item3 at a time from a list, in a frame centered on screen and drawn over its parent
 * panel. index picks the item. Key actions 0 and 2, or a pointer drag on the left or right half of
 * the screen, move it by one and stop at either end. draw picks an arrow code for the frame from
 * where index sits, then draws the item's title, detail and icon. A Cancel widget created with
 * action -1 reopens the parent panel.
 */
package game4;

public final class CarouselPanel extends BasePanel2 {

    private int index;
    private ObjectList items;
    private Widget closeButton;
    private int panelX, panelY, panelWidth, panelHeight;
    public static CarouselPanel current;

    static {
        Static.regClass(2);
        cinitclone();
    }

    public CarouselPanel() {
        this.items = new ObjectList();
    }

    public CarouselPanel(ObjectList entries, byte slot, byte shortcut) {
        this.items = new ObjectList();
        // The caller's list is kept by reference, so changes to it show here; index starts at 0.
        this.items = entries;

        this.panelWidth = PacketHandler2.defaultPanelWidth;
        this.panelHeight = PacketHandler2.defaultPanelHeight;
        this.panelX = Screen.centerX - panelWidth / 2;
        this.panelY = Screen.centerY - panelHeight / 2;

        this.closeButton = new Widget(Strings.cancel, -1, this);
        this.closeButton = PacketHandler2.setButtonStyle(this.closeButton, 2);

        touchButton = closeButton;
    }

    @Override
    public void onKey(int evt, int param) {
        switch (evt) {
            case -1:
                // With no parent, cancel does nothing.
                if (this.parentPanel != null) {
                    this.parentPanel.openFrom(this.parentPanel.parentPanel);
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void draw(GameGraphics g) {
        int arrow = 2;

        if (this.parentPanel != null) {
            this.parentPanel.draw(g);
        }

        MainCanvas.clipScreen(g);

        // Arrow code is 3 for a single item, 1 at the first of several, 0 at the last and 2 in
        // between; with 5 items and index 4 it is 0.
        if (this.items.size() == 1) {
            arrow = 3;
        } else if (this.index == 0) {
            arrow = 1;
        } else if (index == items.size() - 1) {
            arrow = 0;
        }

        PacketHandler2.drawFrame(g, panelX, panelY, panelWidth, panelHeight, arrow);

        // Guards an empty list.
        if (index >= 0 && index < this.items.size()) {
            drawItem(g, (Item3) this.items.get(index), this.panelX, this.panelY, this.panelWidth);
        }

        super.drawChildren(g);
    }

    public static void drawItem(GameGraphics g, Item3 e, int x, int y, int panelWidth) {
        if (e == null) {
            return;
        }
        PacketHandler2.drawTitle(g, e.name, x + panelWidth / 2, y + 102, 2, 0, 8);
        // The title is drawn even when detail is null; the detail text and icon both need it.
        if (e.detail == null) {
            return;
        }
        e.detail.drawDetail(g, x + panelWidth / 2, y + 80, false);
        Sprites.drawSprite(g, e.detail.icon, x + panelWidth / 2 + 4, y + 130);

    }

    @Override
    public void tick() {
        // The parent ticks too, so the background stays live.
        if (this.parentPanel != null) {
            this.parentPanel.tick();
        }
        super.tick();
    }

    @Override
    public void handleInput() {
        if (MainCanvas.isActionPressed(0)) {
            if (this.index > 0) {
                this.index--;
            }
            // Releasing the key makes one press move one step.
            MainCanvas.releaseActionKeys(0);
        } else if (MainCanvas.isActionPressed(2)) {
            if (this.index < this.items.size() - 1) {
                this.index++;
            }

            MainCanvas.releaseActionKeys(2);
        }
        super.handleInput();
    }

    @Override
    public void handleClick() {
        super.handleClick();
        if (MainCanvas.pointerDragged && MainCanvas.isPointerInRect(0, 0, Screen.centerX, Screen.screenHeight)) {
            // Clearing the drag flag makes the right-half check below fail, so one drag moves at
            // most one step.
            MainCanvas.pointerDragged = false;
            if (this.index > 0) {
                this.index--;
            }
        }
        if (MainCanvas.pointerDragged && MainCanvas.isPointerInRect(Screen.centerX, 0, Screen.centerX, Screen.screenHeight)) {
            MainCanvas.pointerDragged = false;
            if (this.index < this.items.size() - 1) {
                this.index++;
            }
        }
    }

    public static void cinitclone() {
    }

    public static void clears() {
        current = null;
    }

}
