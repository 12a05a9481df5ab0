package game5;

/**
 * A layer of digit cells built from a byte array, one cell per byte (GameScreen.setActivePanel).
 * Mode 0 (message 23) shows the server's digits until it is closed; mode 1 (message 44 mode 8,
 * every digit 0) is a code the player sets: left and right pick a cell, up and down change its
 * digit (0-9, a tap on the picked cell raises it), OK sends the digits (Network.sendCode).
 * Message 47's event layer (GameScreen.tradeWindow) is one in mode 0: setData takes the values
 * (action 2), init lays the layer out again before it is shown (action 3).
 */
public final class ByteBlob extends Panel2 {
    private static final int CELL = 22;
    private byte[] digits;
    private int selectedIndex;
    private int columns;
    private MenuItem okButton;
    private MenuItem closeButton;

    /** Takes the cells and the mode (dialogType) and lays the panel out on the screen. */
    public final void layOut(byte[] data, byte mode) {
        this.digits = data;
        this.dialogType = mode;
        this.selectedIndex = 0;
        // As many 22-pixel cells as fit with a 20-pixel margin each side, so a 240-pixel screen
        // gives (240 - 40) / 22 = 9 columns.
        this.columns = (Screen.screenWidth - 40) / CELL;
        if (this.columns > this.digits.length) {
            this.columns = this.digits.length;
        }
        // An empty array leaves columns at 0 here; raising it to 1 keeps the divisions for rows
        // and cell positions from dividing by zero.
        if (this.columns < 1) {
            this.columns = 1;
        }
        // Rows round up, so 10 cells in 9 columns give 2 rows.
        int rows = (this.digits.length + this.columns - 1) / this.columns;
        // The 20 extra pixels are the 10-pixel border that cellX and cellY add on each side.
        this.width = this.columns * CELL + 20;
        this.height = rows * CELL + 20;
        this.left = Screen.halfWidth - this.width / 2;
        this.top = Screen.halfHeight - this.height / 2;
        this.closeButton = new MenuItem(Strings.closeText, 1, this);
        this.rightButton = this.closeButton;
        // Only the player's code gets an OK button; mode 0 can only be closed.
        if (this.dialogType == 1) {
            this.okButton = new MenuItem(Strings.okText, 0, this);
            this.leftButton = this.okButton;
            this.centerButton = this.okButton;
        }
    }

    /** Lays the layer out again over the values it holds (none yet: an empty row), in mode 0. */
    public final void init() {
        this.layOut(this.digits == null ? new byte[0] : this.digits, (byte) 0);
    }

    /** Takes the values of message 47, one cell each, shown as they are (mode 0). */
    public final void setData(byte[] data) {
        this.layOut(data, (byte) 0);
    }

    public final void onCommand(int type, int argument) {
        // Type 0 is the OK button's id and sends the digits; the close button (id 1) sends
        // nothing, and both clear the screen.
        if (type == 0) {
            Network.getInstance().sendCode(this.digits);
        }
        GameScreen.clearScreen();
    }

    public final void update() {
        if (GameScreen.isSkillSlotHeld(0)) {
            GameScreen.releaseSkillSlot(0);
            this.selectedIndex = View.clampIndex(this.selectedIndex - 1, this.digits.length - 1, true);
        } else if (GameScreen.isSkillSlotHeld(2)) {
            GameScreen.releaseSkillSlot(2);
            this.selectedIndex = View.clampIndex(this.selectedIndex + 1, this.digits.length - 1, true);
        } else if (GameScreen.isSkillSlotHeld(1)) {
            GameScreen.releaseSkillSlot(1);
            this.step(1);
        } else if (GameScreen.isSkillSlotHeld(3)) {
            GameScreen.releaseSkillSlot(3);
            this.step(-1);
        }
        this.handleInput();
    }

    /** A tap on a cell picks it; a tap on the picked cell raises its digit. */
    public final void handleTouch() {
        super.handleTouch();
        if (!GameScreen.pointerUp) {
            return;
        }
        for (int i = 0; i < this.digits.length; i++) {
            if (GameScreen.isTouchInRect(this.cellX(i), this.cellY(i), CELL, CELL)) {
                // Consumes the release so no other handler reacts to the same tap.
                GameScreen.pointerUp = false;
                // Compared before selectedIndex changes, so the first tap on a cell only picks it.
                if (i == this.selectedIndex) {
                    this.step(1);
                }
                this.selectedIndex = i;
                return;
            }
        }
    }

    /** Changes the picked digit by one, round from 9 to 0 and back; only the player's code. */
    private void step(int by) {
        // The length check keeps an empty array from being indexed.
        if (this.dialogType != 1 || this.digits.length == 0) {
            return;
        }
        // Adding 10 keeps the sum non-negative before the modulo, so 0 - 1 gives (0 - 1 + 10) % 10
        // = 9.
        this.digits[this.selectedIndex] = (byte) ((this.digits[this.selectedIndex] + by + 10) % 10);
    }

    private int cellX(int i) {
        // Cells run row by row: with 9 columns, index 10 is column 1 of row 1.
        return this.left + 10 + i % this.columns * CELL;
    }

    private int cellY(int i) {
        return this.top + 10 + i / this.columns * CELL;
    }

    public final void paint(Painter g) {
        View.drawPanel(g, this.left, this.top, this.width, this.height);
        for (int i = 0; i < this.digits.length; i++) {
            int x = this.cellX(i);
            int y = this.cellY(i);
            g.setColor(View.palette[5]);
            g.fillRect(x + 1, y + 1, CELL - 2, CELL - 2);
            View.drawText(g, String.valueOf(this.digits[i]), x + CELL / 2, y + 5, 2);
            if (this.dialogType == 1 && i == this.selectedIndex) {
                this.drawHighlight(g, x, y, CELL, CELL);
            }
        }
        super.paint(g);
    }
}
