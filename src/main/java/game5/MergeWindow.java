package game5;

/**
 * The gift window the server opens over the world: a message with the items it holds, and
 * later the one item the player got (showResult). It is made once and reused (instance).
 */
public final class MergeWindow extends BaseScreen {
    /**
     * Kept for reuse; this class only reads and writes its own fields.
     */
    public static MergeWindow instance;
    public String text = "";
    public String[] lines;
    public Item[] items;
    public Item result;
    public byte resultFlag;
    public int left;
    public int top;
    public int width;
    public int height;
    public MenuItem closeButton;

    public MergeWindow() {
        this.closeButton = new MenuItem(Strings.closeText, 0, this);
        this.rightButton = this.closeButton;
        if (GameScreen.isTouchUi()) {
            this.leftButton = this.closeButton;
        }
    }

    /** The message and the items offered; any earlier result is dropped. */
    public final void setItems(String text, Item[] items) {
        this.text = text;
        this.items = items;
        // Clearing the result makes layout and drawing fall back to the message and the item grid.
        this.result = null;
        this.layout();
    }

    /** Shows the item the player got; flag 1 marks the rare one. */
    public final void showResult(Item item, byte flag) {
        this.result = item;
        this.resultFlag = flag;
        this.layout();
        // Enters over the game screen only when not already on screen; otherwise the new result is
        // drawn in place.
        if (GameScreen.currentScreen != this) {
            this.enter(GameScreen.gameScreen);
        }
    }

    private void layout() {
        // Width is the screen less 30, capped at 220: a 176 pixel screen gives 146, wrapped at
        // 126.
        this.width = Screen.screenWidth - 30;
        if (this.width > 220) {
            this.width = 220;
        }
        this.lines = Fonts.wrapFont.wrap(this.result != null ? this.result.label : this.text, this.width - 20);
        // Five icons a row, rounded up: 7 items give (7+4)/5 = 2 rows. A result, or no item array,
        // takes one row; an empty array takes none.
        int rows = this.result != null || this.items == null ? 1 : (this.items.length + 4) / 5;
        this.height = GameScreen.panelMargin + this.lines.length * GameScreen.lineHeight + rows * 30 + 20;
        this.left = Screen.halfWidth - this.width / 2;
        this.top = Screen.halfHeight - this.height / 2;
    }

    public void onCommand(int type, int argument) {
        if (type == 0) {
            // Closing re-enters the screen below with its own parent; without a parent the game
            // screen is shown.
            if (this.parent != null) {
                this.parent.enter(this.parent.parent);
            } else {
                GameScreen.gameScreen.show();
            }
        }
    }

    public void drawScreen(Painter g) {
        // The screen below is drawn first so the window sits over it.
        if (this.parent != null) {
            this.parent.drawScreen(g);
        }
        GameScreen.resetClip(g);
        View.drawPanel(g, this.left, this.top, this.width, this.height);
        int y = this.top + GameScreen.panelMargin / 2;
        for (int i = 0; i < this.lines.length; i++) {
            View.drawText(g, this.lines[i], Screen.halfWidth, y, 2);
            y += GameScreen.lineHeight;
        }
        y += 20;
        if (this.result != null) {
            // The rare result blinks with the frame counter.
            if (this.resultFlag != 1 || GameScreen.frameCounter % 10 < 7) {
                this.result.drawIcon(g, Screen.halfWidth, y, 24);
            }
        } else if (this.items != null) {
            for (int i = 0; i < this.items.length; i++) {
                // Columns start at left+30 and are (width-40)/5 apart, rows 30 apart to match
                // rows*30 in layout; width 220 gives 36 pixel columns.
                this.items[i].drawIcon(g, this.left + 30 + i % 5 * ((this.width - 40) / 5), y + i / 5 * 30, 24);
            }
        }
        super.drawScreen(g);
    }
}
