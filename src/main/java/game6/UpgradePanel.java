/*
 * Runs a modal item-combining screen: a scrollable inventory grid on the left and a set of item
 * slots on the right, placed on a circle or in columns according to the constructor's mode and
 * count. The constructor sizes the panel, then layoutSlots fills slotPositions and the static
 * itemSlots array, which every instance shares with the static recipe and bonus tables. Key and
 * touch input move selectedIndex, and refreshSelection, selectCurrent and setButtons rebuild the
 * action widgets. handleAction turns widget indexes into network requests. Each frame, update
 * advances scrolling, effects and the state machine in updateState, while paint draws the layers
 * in a fixed order.
 */
package game6;

/**
 * Extends ScreenBase, whose paint, update, handleInput and onTouch run after this class's own work
 * in each overriding method; the static fields keep slot contents shared across instances.
 */
public class UpgradePanel extends ScreenBase {

    /**
     * Panel width in pixels: 290, cut down to the screen width when the screen is narrower.
     */
    public int width;
    
    /**
     * Panel height: 185, cut down so that twice canvas.baseHeight of screen height stays free.
     */
    public int height;
    
    /**
     * Side of one grid cell and one slot: 24 pixels, or 28 when the canvas has pointer events.
     */
    public int cellSize;
    
    /**
     * Top-left corner of the panel: centred horizontally, and 5 pixels lower than a vertically
     * centred position.
     */
    public int left;
    
    public int top;
    
    /**
     * Margin used in the layout sums; three paddings are subtracted wherever the free width beside
     * the grid or the grid height is computed.
     */
    public int padding;
    
    /**
     * Index into inventory of the highlighted cell; -1 means nothing is selected, which mode 22
     * starts with so that layoutSlots skips refreshSelection.
     */
    public int selectedIndex = 0;
    
    /**
     * Screen position of the grid's top-left corner; drawGrid translates to it so cells are drawn
     * in grid-local coordinates.
     */
    public int gridX;
    
    public int gridY;
    
    /**
     * Grid width, always a whole multiple of cellSize, so a touch inside the grid maps to a column
     * below columns.
     */
    public int gridWidth;
    
    /**
     * Visible grid height; rows beyond it are reached by scrolling.
     */
    public int gridHeight;
    
    /**
     * Cells per grid row, gridWidth / cellSize; cell i lies in column i % columns and row i /
     * columns.
     */
    public int columns;
    
    /**
     * Top-left of the item detail popup, set by clampPopup and read by paint while actionPending
     * is true.
     */
    private int popupX;
    
    private int popupY;
    
    /**
     * For each slot, [0] holds the x and [1] the y of its top-left corner; layoutSlots sizes
     * itemSlots to its length.
     */
    public int[][] slotPositions;
    
    /**
     * Becomes true once the selection has stayed still for PlayerPanel.tooltipDelay update calls,
     * and makes paint draw the selected item's detail popup; scrolling or a new selection clears
     * it.
     */
    public boolean actionPending;
    
    /**
     * Vertical scroll of the grid; its target is subtracted when drawing cells and added when
     * hit-testing a touch.
     */
    public ScrollState scrollView;
    
    /**
     * Widgets that paint renders and onTouch hover-updates; setButtons may replace this list with
     * the one passed to it.
     */
    public ObjectList buttons = new ObjectList();
    
    public Item selectedItem;
    
    /**
     * Created by layoutSlots only when its count argument is negative; selectCurrent switches its
     * label and index between add and remove.
     */
    public Widget2 actionButton;
    
    /**
     * Back widget with index -1; on pointer screens it sits at the right of the title bar.
     */
    public Widget2 confirmButton;
    
    /**
     * Confirm widget, created by layoutSlots with an index that depends on mode; the constructor
     * relabels it for mode 20.
     */
    public Widget2 closeButton;
    
    public Widget2 backButton;
    
    private Widget2 helpButton;
    
    /**
     * Menu widget with index 3, which opens a list holding the help and back widgets; it is the
     * centre soft key on screens without pointer events.
     */
    public Widget2 extraButton;
    
    /**
     * Slot contents shared by every instance; layoutSlots reallocates it empty with one entry per
     * slot position, and several actions require index 0 to be filled before sending a request.
     */
    public static Item[] itemSlots;
    
    /**
     * Indexed by the tier of the item in slot 0; each recipe row holds an item id, a required
     * count and a vocation or -1.
     */
    public static Recipe[] recipes;
    
    /**
     * Live effects; update ticks them and drops each whose kill flag is set, and drawEffects
     * paints them in two passes.
     */
    public ObjectList effects = new ObjectList("ScreenUpgrade.vecEff");
    
    public String title = "";
    
    /**
     * Text shown through canvas.showMessage when an animation sequence returns to state 0.
     */
    public String message = "";
    
    /**
     * 0 means idle: the grid is drawn and input is accepted. updateState moves 1 or 2 to 3 and 3
     * back to 0, and updateResult works with 1 to 4.
     */
    public int state = 0;
    
    /**
     * Ticks spent in the current state; reset to 0 on each state change.
     */
    public int stateTicks = 0;
    
    /**
     * Any nonzero value hides the selection outline in drawGrid.
     */
    public int highlightOff = 0;
    
    /**
     * x of the info text in drawInfo, 4 pixels right of the grid.
     */
    public int labelX;
    
    /**
     * Variant set by the constructor; it picks the slot layout, title, widget indexes, info text,
     * effects and the requests sent when an animation ends.
     */
    public byte mode;
    
    /**
     * Read by the tier of slot 0 in drawInfo: the entry divided by 10 is shown as a percentage,
     * and divided by bonusDivisor as the extra term when slot 1 is filled.
     */
    public static short[] bonusTable;
    
    public static short[] altBonusTable;
    
    /**
     * Mode of the most recently constructed panel.
     */
    public static byte lastMode;
    
    /**
     * Loaded on the first paint outside state 0 and cut into 58 by 50 frames; animFrame picks the
     * frame.
     */
    public SpriteSheet effectImage;
    
    public static UpgradePanel instance;
    
    /**
     * 0 shades nothing; values 1 to 5 make drawGrid shade cells whose item fails that filter.
     */
    public byte filterType = 0;
    
    /**
     * Quantity dialog opened by actions 4 and 11; actions 6, 7 and 8 read its text field, so it
     * has to exist before they run.
     */
    private ChoiceDialog2 popupDialog;
    
    /**
     * Holds the same list object as Player.inventory, so the grid follows changes to the player's
     * items.
     */
    public ObjectList inventory = new ObjectList();
    
    /**
     * Divisor for the second percentage in drawInfo; cinitclone sets it to 1 and clears sets it to
     * 0.
     */
    public static int bonusDivisor;
    
    /**
     * Percentage shown in modes 15 and 18, recomputed by selectCurrent.
     */
    private static int bonusPercent;
    
    /**
     * With maxPoints, gives the mode 18 percentage as maxPoints minus spentPoints.
     */
    public int spentPoints = 0;
    
    public int cost = 0;
    
    public SpriteImage hoverImage;
    
    public SpriteImage ringImage;
    
    /**
     * Frame counter of the effect sprite; it rests at 0 until update starts a run at random, then
     * counts up to animLength and returns to 0.
     */
    public int animFrame = 0;
    
    private int animLength = 0;
    
    private boolean animating = false;
    
    /**
     * Update calls without scroll movement while an item is selected, counted up to
     * PlayerPanel.tooltipDelay.
     */
    private byte idleTicks = 0;
    
    /**
     * Next slot index the reveal in updateState examines; 1 skips slot 0, while setSlots and mode
     * 20 use 0.
     */
    public int revealIndex = 1;
    
    /**
     * Tick count at which updateState or updateResult takes its next step.
     */
    public int nextTick;
    
    /**
     * Set by setGains and shown by drawInfo: gainPercent only in mode 20, the other three in modes
     * 18 and 20.
     */
    public static int gainPercent;
    
    public int maxPoints = 0;
    
    public static int gainFirst;
    
    public static int gainSecond;
    
    public static int gainThird;

    static {
        // Registers the class with Static, then gives each static its starting value.
        Static.regClass(81);
        cinitclone();
    }

    /**
     * Starting values: lastMode is -1 and bonusDivisor 1, which keeps drawInfo's division by
     * bonusDivisor defined until it is reassigned.
     */
    public static void cinitclone() {
        itemSlots = null;
        recipes = null;
        bonusTable = null;
        altBonusTable = null;
        lastMode = -1;
        bonusDivisor = 1;
        bonusPercent = 0;
        gainPercent = 0;
        gainFirst = 0;
        gainSecond = 0;
        gainThird = 0;
    }

    public UpgradePanel() {
    }

    /**
     * Sizes the panel from screen and pointer settings, derives the grid, then calls layoutSlots
     * with the mode and count. Example at full size with 24-pixel cells: gridWidth = 145 - 145 %
     * 24 = 144, columns = 6, gridHeight = 185 - 30 - 5 = 150 and gridX = left + 15. A negative
     * count selects the circular slot layout.
     */
    public UpgradePanel(final byte mode, final int n) {
        final StringBuffer sb = new StringBuffer("ScreenUpgrade type rebuild ");
        sb.append(mode).toString();
        this.mode = mode;
        this.inventory = Player.inventory;
        UpgradePanel.lastMode = this.mode;
        this.state = 0;
        this.padding = 10;
        this.width = 290;
        this.height = 185;
        this.cellSize = 24;
        if (canvas.hasPointerEvents) {
            this.cellSize = 28;
        }
        if (this.width > Config2.screenWidth) {
            this.width = Config2.screenWidth;
        }
        if (this.height > Config2.screenHeight - (canvas.baseHeight << 1)) {
            this.height = Config2.screenHeight - (canvas.baseHeight << 1);
        }
        this.left = Config2.centerX - this.width / 2;
        this.top = Config2.centerY - this.height / 2 +5;
        this.gridWidth = this.width / 2;
        // Rounding down to whole cells keeps every column complete; with 28-pixel cells 145
        // becomes 140 and columns is 5.
        this.gridWidth -= this.gridWidth % this.cellSize;
        this.gridHeight = this.height - this.padding * 3-5;
        this.columns = this.gridWidth / this.cellSize;
        // Centres the grid in the left half of the panel, then shifts it 15 pixels right.
        this.gridX = this.left + this.width / 4 - this.gridWidth / 2 +15;
        this.gridY = this.top + this.height / 2 - this.gridHeight / 2;
        // Rows needed for Player.maxWait cells by ceiling division: 40 cells in 6 columns give 39
        // / 6 + 1 = 7 rows.
        final int pixelMaxY = (Player.maxWait - 1) / this.columns + 1;
        // Content height beyond the visible grid: 7 rows of 24 pixels minus 150 gives 18; the
        // value is negative when every row fits.
        final int n2 = pixelMaxY * this.cellSize - this.gridHeight;
        // Built over the grid rectangle with that overflow; drawGrid, onTouch and scrollToSelected
        // read its target as the current vertical offset.
        this.scrollView = new ScrollState(this.gridX, this.gridY, this.gridWidth, this.gridHeight, 0, 0, n2, true);
        // Indexes -1, 2 and 3 match the handleAction cases that leave the screen, send request
        // type 8 and open the menu list.
        this.confirmButton = new Widget2(Strings.backLabel, -1, this);
        this.helpButton = new Widget2(Strings.helpLabel, 2, this);
        this.extraButton = new Widget2(Strings.menuLabel, 3, this);
        if (canvas.hasPointerEvents) {
            // Placed at the right end of the title bar with the back icon and no label.
            this.confirmButton.setPlacement(this.left + this.width / 2 + 60,this.top -15+10+8,PlayerPanel.backIcon,"");
            this.buttons.add(this.confirmButton);
            // Modes 18 and 22 show no help widget on pointer screens; modes 6 and 21 style it but
            // keep it out of buttons.
            if (mode == 18 || mode == 22) {
                if (canvas.isPointerMode()) {
                    leftAltKey = this.confirmButton;
                    rightAltKey = this.closeButton;
                }
            }
            else {
                PacketHandler2.styleButton(this.helpButton, 2);
                if (mode != 6 && mode != 21) {
                    this.buttons.add(this.helpButton);
                }
                if (canvas.isPointerMode()) {
                    leftAltKey = this.confirmButton;
                    rightAltKey = this.closeButton;
                }
            }
        }
        else {
            // Without pointer events the back widget's label joins the back and confirm labels,
            // and the soft keys take the menu and confirm widgets.
            this.confirmButton.label = new StringBuffer(String.valueOf(Strings.backLabel)).append(" ").append(Strings.confirmLabel).toString();
            centerSoftKey = this.extraButton;
            rightSoftKey = this.closeButton;
        }
        this.labelX = this.gridX + this.gridWidth + 4;
        // Must follow the geometry above, which it reads; it creates actionButton and closeButton,
        // so the mode 20 relabel below depends on it.
        this.layoutSlots(mode, n);
        if (mode == 20) {
            this.closeButton.label = Strings.mode20ConfirmLabel;
        }
    }

    public final void resetState() {
        canvas.screenState = 2;
    }
    
    /**
     * Chooses slot positions from mode b and count n, creates the confirm widget and, for negative
     * n, the add widget, then empties itemSlots to the new slot count. Negative n gives a centre
     * slot with the rest on a circle; otherwise n slots stand in columns of three, plus one extra
     * slot to their right.
     */
    public void layoutSlots(final byte b, final int n) {
        int left,top;
        // Centre of the free space right of the grid, plus 10 pixels; at full size this is left +
        // 144 + 58 + 10.
        left = this.left + this.gridWidth + (this.width - this.padding * 3 - this.gridWidth) / 2 + 10;
        top = this.top + this.height / 2 - this.cellSize / 2 - 10;
        if (n < 0) {
            // Starting angle in degrees for the ring; mode 22 starts at 180 instead.
            int n2 = 270;
            // Ring radius: half the free width minus 20, at least one cell; 58 - 20 = 38 at full
            // size.
            int n3 = (this.width - this.padding * 3 - this.gridWidth) / 2 - 20;
            if (n3 < this.cellSize) {
                n3 = this.cellSize;
            }
            this.title = Strings.upgradeTitle;
            // Five slots by default, six for modes 15 and 22, seven for mode 18; those three modes
            // also move the centre slot down a quarter cell.
            this.slotPositions = ArrayUtil.newIntMatrix(5, 2);
            if (b == 15) {
                this.slotPositions = ArrayUtil.newIntMatrix(6, 2);
                top += this.cellSize / 4;
                this.title = Strings.titleMode15;
            }
            if (b == 18) {
                this.slotPositions = ArrayUtil.newIntMatrix(7, 2);
                top += this.cellSize / 4;
                this.title = Strings.titleMode18;
            }
            if (b == 22) {
                this.slotPositions = ArrayUtil.newIntMatrix(6, 2);
                top += this.cellSize / 4;
                this.title = Strings.titleMode22;
                this.filterType = 1;
                this.selectedIndex = -1;
            }
            this.slotPositions[0][0] = left;
            this.slotPositions[0][1] = top;
            if (b == 22) {
                n2 = 180;
            }
            // The remaining slots are placed on a circle around the first one.
            for (int i = 1; i < this.slotPositions.length; ++i) {
                // Modes 18 and 22 swap sine and cosine, which mirrors the ring about the diagonal.
                if (b == 18 || b == 22) {
                    this.slotPositions[i][0] = left + MathUtil.sin(MathUtil.normalizeAngle(n2)) * n3 / 1000;
                    this.slotPositions[i][1] = top + MathUtil.cos(MathUtil.normalizeAngle(n2)) * n3 / 1000;
                }
                else {
                    this.slotPositions[i][0] = left + MathUtil.cos(MathUtil.normalizeAngle(n2)) * n3 / 1000;
                    this.slotPositions[i][1] = top + MathUtil.sin(MathUtil.normalizeAngle(n2)) * n3 / 1000;
                }
                n2 += 360 / (this.slotPositions.length - 1);
            }
            // Widget index pairs by mode: 0 and 1 by default, 4 and 5 for mode 15, 11 and 12 for
            // mode 18, 13 and 14 for mode 22.
            this.actionButton = new Widget2(Strings.addLabel, 0, this);
            this.closeButton = new Widget2(Strings.confirmLabel, 1, this);
            if (b == 15) {
                this.actionButton = new Widget2(Strings.addLabel, 4, this);
                this.closeButton = new Widget2(Strings.confirmLabel, 5, this);
            }
            if (b == 18) {
                this.actionButton = new Widget2(Strings.addLabel, 11, this);
                this.closeButton = new Widget2(Strings.confirmLabel, 12, this);
            }
            if (b == 22) {
                this.actionButton = new Widget2(Strings.addLabel, 13, this);
                this.closeButton = new Widget2(Strings.confirmLabel, 14, this);
            }
            // On pointer screens the confirm widget sits under the centre slot at the panel's
            // bottom edge, except in modes 18 and 22.
            if (b != 18 && b != 22 && canvas.hasPointerEvents) {
                this.closeButton.setPlacement(this.slotPositions[0][0] + this.cellSize / 2, this.top + this.height - Widget2.defaultHeight / 2 - 10, null, this.closeButton.label);
                this.buttons.add(this.closeButton);
            }
            if (!canvas.hasPointerEvents) {
                centerSoftKey = this.extraButton;
                rightSoftKey = this.closeButton;
            }
        }
        else {
            // Column layout: slots start a sixth of the free width right of the grid, plus 5
            // pixels; each step is cellSize + cellSize / 4, 30 pixels for 24-pixel cells.
            left = this.left + this.gridWidth + (this.width - this.padding * 3 - this.gridWidth) / 6;
            left += 5;
            top = this.top + this.height / 2 - this.cellSize / 2;
            top -= 5;
            // One position more than n; the last one becomes the extra slot set apart below.
            this.slotPositions = ArrayUtil.newIntMatrix(n + 1, 2);
            // n4 is the parity of n and n5 the y of the first row. Up to three slots are centred
            // on the panel middle, so for n = 3, n5 = top - 30 and rows sit at -30, 0 and +30;
            // more slots start one step above the centre row.
            final int n4 = n % 2;
            int n5;
            if (n <= 3) {
                if (n4 == 0) {
                    n5 = this.top + this.height / 2 - 5 - n / 2 * (this.cellSize + this.cellSize / 4);
                }
                else {
                    n5 = top - n / 2 * (this.cellSize + this.cellSize / 4);
                }
            }
            else {
                n5 = top - (this.cellSize + this.cellSize / 4);
            }
            // Slot j goes to column j / 3 and row j % 3, so slots fill top to bottom, three per
            // column.
            for (int j = 0; j < this.slotPositions.length; ++j) {
                this.slotPositions[j][0] = left + j / 3 * (this.cellSize + this.cellSize / 4);
                this.slotPositions[j][1] = n5 + j % 3 * (this.cellSize + this.cellSize / 4);
                if (j == this.slotPositions.length - 1) {
                    // The extra slot moves four sixth-widths right of the first column, at the
                    // centre row's y; at full size 116 / 6 = 19 and 19 * 4 = 76 pixels.
                    this.slotPositions[this.slotPositions.length - 1][0] = left + ((this.width - this.padding * 3 - this.gridWidth) / 6 << 2);
                    this.slotPositions[this.slotPositions.length - 1][1] = top;
                }
            }
            // Index 10 makes handleAction send the item held in the last slot.
            this.closeButton = new Widget2(Strings.confirmLabel, 10, this);
            rightSoftKey = this.closeButton;
        }
        // A fresh empty array replaces whatever the shared slots held before.
        itemSlots = new Item[this.slotPositions.length];
        if (this.selectedIndex >= 0) {
            this.refreshSelection();
        }
    }
    
    /**
     * Dispatches on widget index n. n2 is passed on as a byte argument, or for some item types in
     * actions 4 and 11 chooses between an immediate request (0) and a quantity dialog (nonzero).
     * Each widget family sends through its own Network method: sendItemAction, sendSlotAction or
     * sendSlotCommand.
     */
    public void handleAction(final int n, final int n2) {
        switch (n) {
            // Returns to the parent screen, opened with its own parent, or to the main screen when
            // there is no parent.
            case -1: {
                if (this.parent != null) {
                    this.parent.open(this.parent.parent);
                    return;
                }
                canvas.mainScreen.display();
                return;
            }
            case 0: {
                // The request type follows the selected item: category 3 sends type 4, a category
                // 7 upgrade material type 5, and a category 7 item of rarity 3 type 6; other items
                // fall through and nothing is sent.
                if (this.selectedItem != null) {
                    if (this.selectedItem.category == 3) {
                        Network.getInstance().sendItemAction((byte)4, this.selectedItem.itemId, (byte)0);
                        return;
                    }
                    if (this.selectedItem.category == 7 && this.selectedItem.isUpgradeMaterial()) {
                        Network.getInstance().sendItemAction((byte)5, this.selectedItem.itemId, (byte)n2);
                        return;
                    }
                    if (this.selectedItem.category == 7 && this.selectedItem.rarity == 3) {
                        Network.getInstance().sendItemAction((byte)6, this.selectedItem.itemId, (byte)n2);
                        return;
                    }
                }
                break;
            }
            case 1: {
                // Confirm actions 1, 5 and 12 need an item in slot 0 and show a message instead
                // when it is empty.
                if (itemSlots[0] == null) {
                    canvas.showMessage(Strings.noItemSelected);
                    return;
                }
                Network.getInstance().sendItemAction((byte)1, itemSlots[0].itemId, (byte)0);
                return;
            }
            case 5: {
                if (itemSlots[0] == null) {
                    canvas.showMessage(Strings.noItemSelected);
                    return;
                }
                Network.getInstance().sendSlotAction((byte)1, itemSlots[0].itemId, (byte)0, (byte)0);
                return;
            }
            case 2: {
                Network.getInstance().sendItemAction((byte)8, (short)0, (byte)0);
                return;
            }
            case 3: {
                final UpgradePanel upgradePanel = this;
                final ObjectList list = new ObjectList();
                list.add(upgradePanel.helpButton);
                list.add(upgradePanel.confirmButton);
                // Shows the help and back widgets in canvas.listMenu.
                canvas.listMenu.showList(list, 2, Strings.confirmLabel);
                return;
            }
            case 4: {
                if (this.selectedItem != null) {
                    if (this.selectedItem.category == 3) {
                        Network.getInstance().sendSlotAction((byte)4, this.selectedItem.itemId, (byte)0, (byte)0);
                        return;
                    }
                    if (this.selectedItem.category == 7 && this.selectedItem.isUpgradeMaterial()) {
                        Network.getInstance().sendSlotAction((byte)5, this.selectedItem.itemId, (byte)n2, (byte)1);
                        return;
                    }
                    if (this.selectedItem.category == 7 && this.selectedItem.rarity == 3) {
                        // n2 of 0 sends at once; otherwise a quantity dialog opens whose add
                        // widget carries index 6, handled below.
                        if (n2 == 0) {
                            Network.getInstance().sendSlotAction((byte)6, this.selectedItem.itemId, (byte)0, (byte)0);
                        }
                        else {
                            this.popupDialog = new ChoiceDialog2();
                            final Widget2 widget2 = new Widget2(Strings.addLabel, 6, this);
                            this.popupDialog.showText(Strings.quantityPrompt, widget2, false, this.selectedItem.displayName);
                            canvas.showDialog(this.popupDialog);
                        }
                        return;
                    }
                    if (this.selectedItem.category == 7 && this.selectedItem.rarity == 7) {
                        Network.getInstance().sendSlotAction((byte)14, this.selectedItem.itemId, (byte)n2, (byte)1);
                    }
                }
                break;
            }
            case 6: {
                if (this.selectedItem != null) {
                    int intValue = 0;
                    try {
                        // Unparsable or negative text becomes 1, while 0 is kept. The result is
                        // cast to byte, so entries above 127 wrap; 300 is sent as 44.
                        intValue = Integer.parseInt(this.popupDialog.textField.getText());
                        if (intValue < 0) {
                            intValue = 1;
                        }
                    }
                    catch (Exception ex) {
                        intValue = 1;
                    }
                    Network.getInstance().sendSlotAction((byte)6, this.selectedItem.itemId, (byte)1, (byte)intValue);
                }
                // The dialog closes even when no item is selected.
                canvas.closeDialog();
                return;
            }
            case 7: {
                if (this.selectedItem != null) {
                    int intValue2 = 0;
                    try {
                        // Same parsing as action 6, for the dialog that action 11 opens for
                        // upgrade materials.
                        intValue2 = Integer.parseInt(this.popupDialog.textField.getText());
                        if (intValue2 < 0) {
                            intValue2 = 1;
                        }
                    }
                    catch (Exception ex2) {
                        intValue2 = 1;
                    }
                    Network.getInstance().sendSlotCommand((byte)5, this.selectedItem.itemId, (byte)1, (byte)intValue2);
                }
                canvas.closeDialog();
                return;
            }
            case 8: {
                if (this.selectedItem != null) {
                    int intValue3 = 0;
                    try {
                        // Same parsing again, for the dialog that action 11 opens for rarity 3
                        // items.
                        intValue3 = Integer.parseInt(this.popupDialog.textField.getText());
                        if (intValue3 < 0) {
                            intValue3 = 1;
                        }
                    }
                    catch (Exception ex3) {
                        intValue3 = 1;
                    }
                    Network.getInstance().sendSlotCommand((byte)6, this.selectedItem.itemId, (byte)1, (byte)intValue3);
                }
                canvas.closeDialog();
                return;
            }
            case 10: {
                // Sends type 20 with the id and category of the item in the last slot, which must
                // be filled.
                Network.getInstance().sendTypedAction((byte)20, itemSlots[itemSlots.length - 1].itemId, itemSlots[itemSlots.length - 1].category, (short)0);
                return;
            }
            case 11: {
                if (this.selectedItem != null) {
                    if (this.selectedItem.category == 3) {
                        Network.getInstance().sendSlotCommand((byte)4, this.selectedItem.itemId, (byte)0, (byte)0);
                        return;
                    }
                    if (this.selectedItem.category == 7 && this.selectedItem.isUpgradeMaterial()) {
                        // Action 11 mirrors action 4 through sendSlotCommand, and offers the
                        // quantity dialog for upgrade materials (index 7) as well as rarity 3
                        // items (index 8).
                        if (n2 == 0) {
                            Network.getInstance().sendSlotCommand((byte)5, this.selectedItem.itemId, (byte)0, (byte)0);
                        }
                        else {
                            this.popupDialog = new ChoiceDialog2();
                            final Widget2 widget3 = new Widget2(Strings.addLabel, 7, this);
                            this.popupDialog.showText(Strings.quantityPrompt, widget3, false, this.selectedItem.displayName);
                            canvas.showDialog(this.popupDialog);
                        }
                        return;
                    }
                    if (this.selectedItem.category == 7 && this.selectedItem.rarity == 3) {
                        if (n2 == 0) {
                            Network.getInstance().sendSlotCommand((byte)6, this.selectedItem.itemId, (byte)0, (byte)0);
                        }
                        else {
                            this.popupDialog = new ChoiceDialog2();
                            final Widget2 widget4 = new Widget2(Strings.addLabel, 8, this);
                            this.popupDialog.showText(Strings.quantityPrompt, widget4, false, this.selectedItem.displayName);
                            canvas.showDialog(this.popupDialog);
                        }
                        return;
                    }
                    if (this.selectedItem.category == 7 && this.selectedItem.rarity == 7) {
                        Network.getInstance().sendSlotCommand((byte)14, this.selectedItem.itemId, (byte)n2, (byte)1);
                    }
                }
                break;
            }
            case 12: {
                if (itemSlots[0] == null) {
                    canvas.showMessage(Strings.noItemSelected);
                    return;
                }
                Network.getInstance().sendSlotCommand((byte)1, itemSlots[0].itemId, (byte)0, (byte)0);
            }
        }
    }
    
    /**
     * Draws layers in order, later ones on top: the parent screen, the panel, then the grid in
     * state 0 or the effect sprite in other states except mode 22. Then come the lower effects,
     * slots, info text, buttons when the canvas allows interaction, the detail popup, ScreenBase's
     * paint, the status bar, the front overlay and the upper effects.
     */
    @Override
    public void paint(final Graphics2 g) {
        if (this.parent != null) {
            this.parent.paint(g);
        }
        canvas.paint(g);
        this.drawPanel(g);
        if (this.state == 0) {
            this.drawGrid(g);
        }
        else if (this.mode != 22){
            if (this.effectImage == null) {
                // Loaded once and kept; frames cycle with animFrame modulo the frame count.
                this.effectImage = new SpriteSheet(SpriteImage.loadResource("/interface/effupgrade.png"), 58, 50);
            }
            this.effectImage.drawFrame(this.animFrame % this.effectImage.frameCount, this.gridX + this.gridWidth / 2 + 10, this.gridY + this.gridHeight / 2, 0, 3, g);
        }
        canvas.paint(g);
        Hud.drawBackdrop(g, - Hud.originX + 8, -Hud.originY + 3);
        // Pass -1 paints only effects at x == -1, below the slots.
        this.drawEffects(g, -1);
        this.drawOverlayBack(g);
        this.drawSlots(g);
        this.drawInfo(g);
        if (this.buttons != null && canvas.canInteract()) {
            for (int i = 0; i < this.buttons.size(); ++i) {
                final Widget2 widget2 = (Widget2)this.buttons.get(i);
                widget2.render(g, widget2.posX, widget2.posY);
            }
        }
        // The popup appears only in idle state 0, after update has set actionPending.
        if (this.actionPending && this.state == 0 && this.selectedItem != null) {
            PlayerPanel.drawRowContents(g, this.selectedItem, null, (byte)0, this.popupX, this.popupY, this.selectedItem.panelWidth, this.selectedItem.panelHeight, false, null, 0);
        }
        super.paint(g);
        Hud.drawStatus(g, Config2.centerX - Hud.panelWidth /2,0 + GameScreen.topInset, true, 0);
        this.drawOverlayFront(g);
        // Pass 0 paints effects on top of everything else.
        this.drawEffects(g, 0);
    }
    
    /**
     * Writes percentages and gains right of the grid. Modes 20 and 18 share one layout with a
     * framed box of three icon rows; mode 15 shows bonusPercent once slot 0 is filled; other modes
     * show a rate from bonusTable by slot 0's tier, after checking the tier against the table
     * length.
     */
    public void drawInfo(final Graphics2 g) {
        if (this.mode == 20) {
            Fonts.regular.drawString(g, new StringBuffer(String.valueOf(Strings.successRateLabel)).append(UpgradePanel.gainPercent).append("%").toString(), this.labelX, this.gridY, 0);
            final int n = this.gridX + this.gridWidth + 20;
            int n2 = this.gridY + this.gridHeight - 20;
            PacketHandler2.drawFrame(g, n, n2, Hud.panelWidth - 50, 30, (byte)1, 4);
            n2 += 9;
            // Icon frames 0 and 1 share the first row 48 pixels apart and frame 7 sits 15 pixels
            // below; the three texts follow the same offsets.
            PacketHandler2.statIcons.drawFrame(0, n + Hud.iconGap + PacketHandler2.statIcons.frameWidth / 2 - 3, n2, 0, 3, g);
            PacketHandler2.statIcons.drawFrame(1, n + Hud.iconGap + PacketHandler2.statIcons.frameWidth / 2 + 45, n2, 0, 3, g);
            PacketHandler2.statIcons.drawFrame(7, n + Hud.iconGap + PacketHandler2.statIcons.frameWidth / 2 - 3, n2 + 15, 0, 3, g);
            Fonts.statFirst.drawString(g, new StringBuffer(" ").append(PacketHandler2.formatAmount(UpgradePanel.gainFirst)).toString(), n + Hud.iconGap + PacketHandler2.statIcons.frameWidth - 4, n2 - 5, 0);
            Fonts.statSecond.drawString(g, new StringBuffer(" ").append(PacketHandler2.formatCount(UpgradePanel.gainSecond)).toString(), n + Hud.iconGap + PacketHandler2.statIcons.frameWidth + 45, n2 - 5, 0);
            Fonts.statThird.drawString(g, new StringBuffer(" ").append(PacketHandler2.formatAmount(UpgradePanel.gainThird)).toString(), n + Hud.iconGap + PacketHandler2.statIcons.frameWidth - 4, n2 - 5 + 15, 0);
        }
        else if (this.mode == 18) {
            Fonts.regular.drawString(g, new StringBuffer(String.valueOf(Strings.rateLabel)).append(UpgradePanel.bonusPercent).append("%").toString(), this.labelX, this.gridY, 0);
            final int n3 = this.gridX + this.gridWidth + 20;
            int n4 = this.gridY + this.gridHeight - 20;
            PacketHandler2.drawFrame(g, n3, n4, Hud.panelWidth - 50, 30, (byte)1, 4);
            n4 += 9;
            PacketHandler2.statIcons.drawFrame(0, n3 + Hud.iconGap + PacketHandler2.statIcons.frameWidth / 2 - 3, n4, 0, 3, g);
            PacketHandler2.statIcons.drawFrame(1, n3 + Hud.iconGap + PacketHandler2.statIcons.frameWidth / 2 + 45, n4, 0, 3, g);
            PacketHandler2.statIcons.drawFrame(7, n3 + Hud.iconGap + PacketHandler2.statIcons.frameWidth / 2 - 3, n4 + 15, 0, 3, g);
            Fonts.statFirst.drawString(g, new StringBuffer(" ").append(PacketHandler2.formatAmount(UpgradePanel.gainFirst)).toString(), n3 + Hud.iconGap + PacketHandler2.statIcons.frameWidth - 4, n4 - 5, 0);
            Fonts.statSecond.drawString(g, new StringBuffer(" ").append(PacketHandler2.formatCount(UpgradePanel.gainSecond)).toString(), n3 + Hud.iconGap + PacketHandler2.statIcons.frameWidth + 45, n4 - 5, 0);
            Fonts.statThird.drawString(g, new StringBuffer(" ").append(PacketHandler2.formatAmount(UpgradePanel.gainThird)).toString(), n3 + Hud.iconGap + PacketHandler2.statIcons.frameWidth - 4, n4 - 5 + 15, 0);
        }
        else if (this.mode == 15 && itemSlots[0] != null) {
            Fonts.regular.drawString(g, new StringBuffer(String.valueOf(Strings.rateLabel)).append(UpgradePanel.bonusPercent).append("%").toString(), this.labelX, this.gridY, 0);
        }
        else if (itemSlots[0] != null && itemSlots[0].tier < UpgradePanel.bonusTable.length) {
            // With slot 1 filled a second term is added. Example: entry 350 and bonusDivisor 20
            // show 35% + 17%, since integer division drops the remainder.
            if (itemSlots[1] != null) {
                Fonts.regular.drawString(g, new StringBuffer(String.valueOf(Strings.successRateLabel)).append(UpgradePanel.bonusTable[itemSlots[0].tier] / 10).append("% + ").append(UpgradePanel.bonusTable[itemSlots[0].tier] / UpgradePanel.bonusDivisor).append("%").toString(), this.labelX, this.gridY, 0);
            }
            else {
                Fonts.regular.drawString(g, new StringBuffer(String.valueOf(Strings.successRateLabel)).append(UpgradePanel.bonusTable[itemSlots[0].tier] / 10).append("%").toString(), this.labelX, this.gridY, 0);
            }
        }
    }
    
    public void drawOverlayBack(final Graphics2 graphics2) {
    }
    
    public void drawOverlayFront(final Graphics2 graphics2) {
    }
    
    /**
     * Draws the window with a 17-pixel strip above top for the title, the grid frame, and the
     * title over a filled rounded bar. Modes 15, 18 and 22 add a corner ornament and a ring
     * centred on slot 0; mode 21 shows the icon, text and item description taken from
     * ItemActionPanel.instance.
     */
    public void drawPanel(final Graphics2 g) {
        this.drawWindow(g, this.left, this.top - 17, this.width, this.height + 17, 0);
        PacketHandler2.drawFrame(g, this.gridX, this.gridY, this.gridWidth, this.gridHeight, (byte)0, 3);
        g.setColor(-2573687);
        g.fillRoundRect(this.left + this.width / 2 - 60, this.top - 15 +10, 120, 16, 4, 4);
        PacketHandler2.drawTitle(g, this.title, this.left + this.width / 2, this.top - 15+12, 2, 6, 5);
        if (this.mode == 15 || this.mode == 18 || this.mode == 22) {
            // Both images load together on first use, so checking one is enough.
            if (this.hoverImage == null) {
                final UpgradePanel upgradePanel = this;
                upgradePanel.hoverImage = SpriteImage.loadResource("/interface/u_hoavan.png");
                upgradePanel.ringImage = SpriteImage.loadResource("/interface/u_tron.png");
            }
            // The same 35-pixel ornament goes in all four corners, with drawRegion transforms 0 to
            // 3 giving each corner its own orientation.
            g.drawRegion(this.hoverImage, 0, 0, 35, 35, 0, this.left + this.width - 35 - 10, this.top + this.height - 35 - 10, 0);
            g.drawRegion(this.hoverImage, 0, 0, 35, 35, 1, this.left + this.width - 35 - 10, this.top - 5, 0);
            g.drawRegion(this.hoverImage, 0, 0, 35, 35, 2, this.left + 10, this.top + this.height - 35 - 10, 0);
            g.drawRegion(this.hoverImage, 0, 0, 35, 35, 3, this.left + 10, this.top - 5, 0);
            g.drawImage(this.ringImage, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, 3);
        }
        if (this.mode == 21) {
            // Needs ItemActionPanel.instance to be set; its pendingIndex picks the icon.
            final SpriteFrame frame = Resources.getIcon(ItemActionPanel.instance.pendingIndex, (short)0);
            if (frame != null && frame.image != null) {
                g.drawImage(frame.image, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] - this.cellSize / 6, 33);
            }
            // The text uses the highlight font while the action list has entries.
            if (ItemActionPanel.instance.actionList.size() > 0) {
                Fonts.highlight.drawString(g, ItemActionPanel.instance.text, this.slotPositions[0][0] + this.cellSize / 2, this.gridY, 2);
            }
            else {
                Fonts.regular.drawString(g, ItemActionPanel.instance.text, this.slotPositions[0][0] + this.cellSize / 2, this.gridY, 2);
            }
            if (itemSlots[0] != null && itemSlots[0].description != null) {
                // The description is wrapped to 120 pixels and at most two lines are drawn, 10
                // pixels apart, below slot 0.
                final String[] lines = Fonts.small.wrap(itemSlots[0].description, 120);
                if (lines.length == 1) {
                    Fonts.small.drawString(g, itemSlots[0].description, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize * 5 / 4, 2);
                }
                else if (lines.length > 1) {
                    Fonts.small.drawString(g, lines[0], this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize * 5 / 4 - 5, 2);
                    Fonts.small.drawString(g, lines[1], this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize * 5 / 4 + 5, 2);
                }
            }
        }
    }
    
    /**
     * Frames every slot, then draws each filled slot's item unless isEquipped is set, which the
     * reveal in updateState sets once the item has flown into slot 0. Mode 20 draws items with
     * their quantity and only while visible; drawExtra runs last.
     */
    public void drawSlots(final Graphics2 g) {
        for (int i = 0; i < this.slotPositions.length; ++i) {
            PacketHandler2.drawFrame(g, this.slotPositions[i][0], this.slotPositions[i][1], this.cellSize, this.cellSize, (byte)1, 3);
            if (itemSlots[i] != null && !itemSlots[i].isEquipped) {
                itemSlots[i].drawBackground(g, this.slotPositions[i][0] + this.cellSize / 2, this.slotPositions[i][1] + this.cellSize / 2, this.cellSize - 1);
                if (this.mode == 20) {
                    if (itemSlots[i].visible) {
                        itemSlots[i].drawFull(g, this.slotPositions[i][0] + this.cellSize / 2, this.slotPositions[i][1] + this.cellSize / 2, this.cellSize, 0, itemSlots[i].vocation, itemSlots[i].quantity);
                    }
                }
                else {
                    itemSlots[i].drawLabel(g, this.slotPositions[i][0] + this.cellSize / 2, this.slotPositions[i][1] + this.cellSize / 2, this.cellSize, 0, itemSlots[i].vocation);
                }
            }
        }
        this.drawExtra(g);
    }
    
    /**
     * Hook for extra slot drawing, called at the end of drawSlots; empty here.
     */
    public void drawExtra(final Graphics2 graphics2) {
    }
    
    /**
     * With n == 0 every effect whose x is at least -1 is painted; with any other n only those at x
     * == -1. paint calls -1 and then 0, so effects at x == -1 appear in both passes and others
     * only in the upper one.
     */
    public final void drawEffects(final Graphics2 g, final int n) {
        int i = 0;
        while (i < this.effects.size()) {
            final Effect effect = (Effect)this.effects.get(i);
            if (n == 0 && effect.x >= 0) {
                effect.paint(g);
            }
            else if (effect.x == -1) {
                effect.paint(g);
            }
            ++i;
        }
    }
    
    /**
     * Draws a check mark at the given grid-local point when the item matches, by id and category,
     * any slot except the last two.
     */
    public void drawSlotHighlight(final Graphics2 graphics2, final int n, final int n2, final Item item) {
        for (int i = 0; i < UpgradePanel.itemSlots.length - 2; ++i) {
            if (UpgradePanel.itemSlots[i] != null && UpgradePanel.itemSlots[i].itemId == item.itemId && UpgradePanel.itemSlots[i].category == item.category) {
                graphics2.drawImage(PacketHandler2.checkMark, n, n2, 36);
            }
        }
    }
    
    /**
     * Draws the inventory inside a clip over the grid, translated to the grid origin and up by the
     * scroll target. Example with 6 columns and 24-pixel cells: cell 13 is column 1, row 2,
     * centred at (36, 60).
     */
    public void drawGrid(final Graphics2 graphics2) {
        graphics2.setClip(this.gridX - 1, this.gridY + 1, this.gridWidth + 2, this.gridHeight - 1);
        graphics2.translate(this.gridX, this.gridY);
        graphics2.translate(0, -this.scrollView.target);
        for (int i = 0; i < this.inventory.size(); ++i) {
            final Item item = (Item)this.inventory.get(i);
            // Only category 3 items get a background behind the icon.
            if (item.category == 3) {
                item.drawBackground(graphics2, i % this.columns * this.cellSize + this.cellSize / 2, i / this.columns * this.cellSize + this.cellSize / 2, this.cellSize);
            }
            item.drawItem(graphics2, i % this.columns * this.cellSize + this.cellSize / 2, i / this.columns * this.cellSize + this.cellSize / 2, this.cellSize);
            this.drawSlotHighlight(graphics2, i % this.columns * this.cellSize + 3, i / this.columns * this.cellSize + this.cellSize - 2, item);
            this.drawItemExtra(graphics2, item, i % this.columns * this.cellSize + this.cellSize / 2, i / this.columns * this.cellSize + this.cellSize / 2);
            // Shade cells whose item does not fit the current filter.
            int shaded = 0;
            // Filter 1 spares category -8 and shades everything except category 4 items whose id
            // lies in the listed ranges.
            if (this.filterType == 1) {
                if (item.category == -8) {
                    shaded = 0;
                }
                else if (item.category != 4 || item.itemId < 44 || item.itemId > 79 && item.itemId < 221 || item.itemId > 226 && item.itemId < 241
                        || item.itemId > 270 && item.itemId < 362 || item.itemId > 373 && item.itemId < 493 || item.itemId > 517) {
                    shaded = 1;
                }
            }
            else if (this.filterType == 2) {
                // Filter 2 also spares category -8 and accepts category 3, plus category 4 inside
                // its ranges, where 324 to 326 are accepted although they fall in a shaded gap.
                if (item.category == -8) {
                    shaded = 0;
                }
                else if (item.category == 4) {
                    if (item.itemId < 44 || item.itemId > 79 && item.itemId < 221 || item.itemId > 226 && item.itemId < 241
                            || item.itemId > 270 && item.itemId < 362 && item.itemId != 324 && item.itemId != 325 && item.itemId != 326 || item.itemId > 373) {
                        shaded = 1;
                    }
                }
                else if (item.category != 3) {
                    shaded = 1;
                }
            }
            else if (this.filterType == 3) {
                // Filter 3 accepts only category 3, besides category -8.
                if (item.category == -8) {
                    shaded = 0;
                }
                else if (item.category != 3) {
                    shaded = 1;
                }
            }
            else if (this.filterType == 4) {
                // Filters 4 and 5 accept category 3 plus named category 4 ids, 323 and 339 for
                // filter 4 and 457 for filter 5; they do not spare category -8.
                if (item.category != 3 && (item.category != 4 || item.itemId != 323 && item.itemId != 339)) {
                    shaded = 1;
                }
            }
            else if (this.filterType == 5 && item.category != 3 && (item.category != 4 || item.itemId != 457)) {
                shaded = 1;
            }
            if (shaded != 0) {
                graphics2.drawRegion(PacketHandler2.shadeImage, 0, 0, this.cellSize, this.cellSize, 0, i % this.columns * this.cellSize + this.cellSize / 2, i / this.columns * this.cellSize + this.cellSize / 2, 3);
            }
            // The selected cell gets a one-pixel outline, doubled unless lowGraphics is set.
            if (this.selectedIndex == i && this.highlightOff == 0) {
                graphics2.setColor(-1);
                graphics2.drawRect(i % this.columns * this.cellSize + 1, i / this.columns * this.cellSize + 1, this.cellSize - 2, this.cellSize - 2);
                if (!canvas.lowGraphics) {
                    graphics2.drawRect(i % this.columns * this.cellSize + 2, i / this.columns * this.cellSize + 2, this.cellSize - 4, this.cellSize - 4);
                }
            }
        }
        // Shades the empty cells that pad the last row past Player.maxWait: with 40 cells in 6
        // columns, 40 % 6 = 4, so cells 40 and 41 are shaded.
        if (Player.maxWait % this.columns != 0) {
            for (int j = Player.maxWait; j < Player.maxWait + (this.columns - Player.maxWait % this.columns); ++j) {
                graphics2.drawRegion(PacketHandler2.shadeImage, 0, 0, this.cellSize - 1, this.cellSize - 1, 0, j % this.columns * this.cellSize + 1, j / this.columns * this.cellSize + 1, 0);
            }
        }
        graphics2.setColor(-2701384);
        // Grid lines: columns - 1 vertical lines over all rows, then rows + 1 horizontal lines.
        for (int k = 0; k < this.columns - 1; ++k) {
            graphics2.fillRect(this.cellSize + k * this.cellSize, 1, 1, this.cellSize * ((Player.maxWait - 1) / this.columns + 1));
        }
        for (int l = 0; l <= (Player.maxWait - 1) / this.columns + 1; ++l) {
            graphics2.fillRect(1, l * this.cellSize, this.gridWidth - 1, 1);
        }
    }
    
    /**
     * Hook called for each cell after the item and check mark, at the cell centre in grid-local
     * coordinates; empty here.
     */
    public void drawItemExtra(final Graphics2 graphics2, final Item item, final int n, final int n2) {
    }
    
    /**
     * Runs once per frame: parent update, scroll momentum, popup timing, effect ticks, the sprite
     * animation outside state 0, ScreenBase's update and then updateState.
     */
    @Override
    public void update() {
        if (this.parent != null) {
            this.parent.update();
        }
        // Comparing the target before and after applyMomentum tells whether the grid is still
        // moving.
        final int target = this.scrollView.target;
        this.scrollView.applyMomentum();
        if (this.scrollView.target == target && !this.scrollView.active) {
            if (this.selectedItem != null) {
                final UpgradePanel upgradePanel = this;
                // idleTicks counts while the popup is hidden; at tooltipDelay the popup is placed
                // under the selected row, and the next idle call resets the count.
                if (!upgradePanel.actionPending) {
                    ++upgradePanel.idleTicks;
                    if (upgradePanel.idleTicks >= PlayerPanel.tooltipDelay) {
                        upgradePanel.actionPending = true;
                        upgradePanel.scrollToSelected();
                    }
                }
                else {
                    upgradePanel.idleTicks = 0;
                }
            }
        }
        else {
            // Movement hides the popup but leaves idleTicks as it was, so a partial count resumes
            // later.
            this.actionPending = false;
        }
        for (int i = 0; i < this.effects.size(); ++i) {
            final Effect effect = (Effect)this.effects.get(i);
            effect.tick();
            if (effect.kill) {
                // Removal shifts later effects down one place, so i steps back to visit the next
                // one.
                this.effects.remove(effect);
                --i;
            }
        }
        if (this.state != 0) {
            // At frame 0 a run may start when MathUtil.random(7) is below 3; it lasts (1 +
            // MathUtil.random(2)) * 3 frames, 6 when the second draw gives 1.
            if (this.animFrame == 0 && MathUtil.random(7) < 3) {
                this.animating = true;
                this.animLength = (1 + MathUtil.random(2)) * 3;
            }
            if (this.animating) {
                ++this.animFrame;
            }
            // At the end of a run the frame returns to 0, where it rests until the next run
            // starts.
            if (this.animFrame >= this.animLength) {
                this.animating = false;
                this.animFrame = 0;
            }
        }
        super.update();
        this.updateState();
    }
    
    /**
     * Places the popup under the selected cell's row: row 2 with 24-pixel cells and scroll 18
     * gives y = gridY + 72 - 18 + 4 = gridY + 58, centred on gridX before clamping.
     */
    public void scrollToSelected() {
        this.clampPopup(this.selectedItem, this.gridX, this.gridY + (this.selectedIndex / this.columns + 1) * this.cellSize - this.scrollView.target + 4);
    }
    
    /**
     * Centres a box of the item's panel size, 100 by 50 when item is null, on x and keeps it 8
     * pixels inside the screen, with baseHeight also kept free at the bottom. Example: width 100
     * at x 20 gives -30, raised to 8. The left and top checks run last, so they win when the box
     * is larger than the screen.
     */
    public final void clampPopup(final Item item, final int n, final int n2) {
        int n3 = 100;
        int n4 = 50;
        if (item != null) {
            n3 = item.panelWidth;
            n4 = item.panelHeight;
        }
        this.popupX = n - n3 / 2;
        if (this.popupX + n3 > Config2.screenWidth - 8) {
            this.popupX = Config2.screenWidth - n3 - 8;
        }
        if (this.popupX < 8) {
            this.popupX = 8;
        }
        this.popupY = n2;
        if (this.popupY + n4 > Config2.screenHeight - canvas.baseHeight - 8) {
            this.popupY = Config2.screenHeight - canvas.baseHeight - n4 - 8;
        }
        if (this.popupY < 8) {
            this.popupY = 8;
        }
    }
    
    /**
     * Lets callers run ScreenBase's paint without this class's drawing.
     */
    public final void renderBase(final Graphics2 g) {
        super.paint(g);
    }
    
    /**
     * Ignored outside state 0. Key groups 0 and 2 move the selection by one cell, groups 1 and 3
     * by a row when a row exists in that direction; at most one group acts per call.
     * refreshSelection then adjusts the index and widgets before ScreenBase input and the soft
     * keys are processed.
     */
    public void handleInput() {
        if (this.state != 0) {
            return;
        }
        boolean b = false;
        if (canvas.isGroupPressed(0)) {
            --this.selectedIndex;
            canvas.releaseGroup(0);
            b = true;
        }
        else if (canvas.isGroupPressed(2)) {
            ++this.selectedIndex;
            canvas.releaseGroup(2);
            b = true;
        }
        else if (canvas.isGroupPressed(1)) {
            if (this.selectedIndex >= this.columns) {
                this.selectedIndex -= this.columns;
            }
            canvas.releaseGroup(1);
            b = true;
        }
        else if (canvas.isGroupPressed(3)) {
            if (this.selectedIndex < this.inventory.size() - this.columns) {
                this.selectedIndex += this.columns;
            }
            canvas.releaseGroup(3);
            b = true;
        }
        if (b) {
            this.refreshSelection();
        }
        super.handleInput();
        this.processSoftKeys();
    }
    
    /**
     * Lets callers run ScreenBase's input handling without the grid navigation.
     */
    public final void updateBase() {
        super.handleInput();
    }
    
    /**
     * Ignored outside state 0. A touch inside the grid picks index column + row * columns, adding
     * the scroll target to y first. Example: 24-pixel cells, 6 columns, a touch 50 right and 30
     * below the grid origin with scroll 18 gives 2 + (48 / 24) * 6 = 14.
     */
    public void onTouch() {
        if (this.state != 0) {
            return;
        }
        this.scrollView.trackX();
        if (canvas.isPointInRect(this.gridX, this.gridY, this.gridWidth, this.gridHeight)) {
            final int n = (canvas.pointerX - this.gridX) / this.cellSize + (canvas.pointerY - this.gridY + this.scrollView.target) / this.cellSize * this.columns;
            final int size = this.inventory.size();
            if (n >= 0 && n < size) {
                canvas.actionPending = false;
                // Tapping the already-selected cell activates actionButton for item types that
                // have an add or remove action; tapping another filled cell selects it.
                if (n == this.selectedIndex) {
                    if (this.selectedItem != null && (this.selectedItem.category == 3 ||
                            (this.selectedItem.category == 7 && (this.selectedItem.isUpgradeMaterial() || this.selectedItem.rarity == 3 || this.selectedItem.rarity == 7))
                            || (this.selectedItem.category == 4 && (this.selectedItem.itemId == 457 || this.selectedItem.itemId == 323 || this.selectedItem.itemId == 339))) &&
                            this.actionButton != null) {
                        this.actionButton.activate();
                    }
                }
                else {
                    this.actionPending = false;
                    this.selectedIndex = n;
                    this.setButtons(this.selectCurrent());
                }
            }
            else {
                // A tap past the last inventory item clears the selection and the item widgets.
                this.actionPending = false;
                this.selectedIndex = -1;
                this.setButtons(null);
            }
        }
        if (this.buttons != null) {
            for (int i = 0; i < this.buttons.size(); ++i) {
                final Widget2 widget2 = (Widget2)this.buttons.get(i);
                widget2.updateHover();
            }
        }
        super.onTouch();
    }
    
    /**
     * Hides the popup, passes the index and the last valid index to PacketHandler2.clampIndex, and
     * in pointer mode scrolls to (row + 1) * cellSize - height / 2: row 4 with 24-pixel cells and
     * height 185 gives 120 - 92 = 28. Widgets are rebuilt only for a non-negative index.
     */
    public void refreshSelection() {
        this.actionPending = false;
        this.selectedIndex = PacketHandler2.clampIndex(this.selectedIndex, this.inventory.size() - 1, false);
        if (canvas.isPointerMode()) {
            this.scrollView.setPosition((this.selectedIndex / this.columns + 1) * this.cellSize - this.height / 2);
        }
        if (this.selectedIndex >= 0) {
            this.setButtons(this.selectCurrent());
        }
    }
    
    /**
     * Records the item at selectedIndex, which must be in range, and returns its sub list of
     * widgets for setButtons. Except in mode 20 it sets actionButton to remove with index 0 when
     * the item already sits in a slot, or add with index 1, and recomputes bonusPercent for modes
     * 15 and 18.
     */
    public ObjectList selectCurrent() {
        ObjectList actions = null;
        final Item item;
        if ((item = (Item)this.inventory.get(this.selectedIndex)) != null) {
            if (this.mode == 20) {
                this.selectedItem = item;
                return null;
            }
            this.selectedItem = item;
            this.actionButton.label = Strings.addLabel;
            this.actionButton.index = 1;
            if (this.hasSlotItem(this.selectedItem.itemId, this.selectedItem.category)) {
                this.actionButton.label = Strings.removeLabel;
                this.actionButton.index = 0;
            }
        }
        if (this.selectedItem != null) {
            actions = this.selectedItem.getSubList();
        }
        // Slot 0 at tier 10, or at tier 0 in mode 18, gives 0.
        if (this.mode == 15 || this.mode == 18) {
            if (UpgradePanel.itemSlots[0] != null && (UpgradePanel.itemSlots[0].tier == 10 || this.mode == 18 && UpgradePanel.itemSlots[0].tier == 0)) {
                UpgradePanel.bonusPercent = 0;
            }
            else if (this.mode == 18) {
                // Mode 18: remaining points, less 20 when slot 3 is filled.
                UpgradePanel.bonusPercent = this.maxPoints - this.spentPoints;
                if (UpgradePanel.itemSlots[3] != null) {
                    UpgradePanel.bonusPercent -= 20;
                }
            }
            else {
                // Mode 15: 15 per item in slot 2 plus 20 for slot 3, capped at 80 and subtracted
                // from 80. Example: quantity 3 with slot 3 filled gives 65, so 15%; quantity 5
                // reaches the cap and gives 0%.
                int n = 0;
                if (UpgradePanel.itemSlots[2] != null) {
                    n = UpgradePanel.itemSlots[2].quantity * 15;
                }
                if (UpgradePanel.itemSlots[3] != null) {
                    n += 20;
                }
                if (n > 80) {
                    n = 80;
                }
                UpgradePanel.bonusPercent = 80 - n;
            }
        }
        return actions;
    }
    
    /**
     * Rebuilds widgets and soft keys from the list selectCurrent returned, then adds fixed widgets
     * by mode. On pointer screens the passed list itself becomes buttons, its first entry styled
     * and bound to rightAltKey and its second to leftAltKey; otherwise the first two become the
     * left and right soft keys.
     */
    public void setButtons(final ObjectList list) {
        rightSoftKey = null;
        leftSoftKey = null;
        // The old list is emptied before it is replaced.
        this.buttons.clear();
        if (list != null) {
            if (canvas.hasPointerEvents) {
                this.buttons = list;
                int n = 0;
                while (n < this.buttons.size()) {
                    Widget2 widget2 = (Widget2) this.buttons.get(n);
                    if (n == 0) {
                        widget2 = PacketHandler2.styleButton(widget2, 1);
                        rightAltKey = widget2;
                    }
                    if (n == 1) {
                        leftAltKey = PacketHandler2.styleButton(widget2, 2);
                    }
                    ++n;
                }
            }
            else {
                int n2=0;
                while(n2 < list.size()) {
                    final Widget2 widget3 = (Widget2) list.get(n2);
                    if (n2 == 0) {
                        leftSoftKey = widget3;
                    }
                    if (n2 == 1) {
                        rightSoftKey = widget3;
                    }
                    ++n2;
                }
            }
        }
        if (canvas.hasPointerEvents) {
            // Mode 20 adds only the back widget; modes 18 and 22 add back and put confirm on the
            // centre soft key; other modes add back, confirm and the help widget when
            // getHelpButton returns one.
            if (this.mode == 20) {
                this.buttons.add(this.confirmButton);
                rightSoftKey = this.closeButton;
                if (canvas.isPointerMode()) {
                    leftAltKey = this.confirmButton;
                    centerAltKey = this.closeButton;
                }
            }
            else if (this.mode != 18 && this.mode != 22) {
                this.buttons.add(this.confirmButton);
                this.buttons.add(this.closeButton);
                final Widget2 helpButton;
                if ((helpButton = this.getHelpButton()) != null) {
                    this.buttons.add(helpButton);
                }
                if (canvas.isPointerMode()) {
                    leftAltKey = this.confirmButton;
                    centerAltKey = this.closeButton;
                }
            }
            else {
                this.buttons.add(this.confirmButton);
                centerSoftKey = this.closeButton;
                if (canvas.isPointerMode()) {
                    leftAltKey = this.confirmButton;
                    centerAltKey = this.closeButton;
                }
            }
        }
        else {
            // Without pointer events mode 20 keeps only confirm on the right soft key; other modes
            // also get the menu widget in the centre.
            if (this.mode == 20) {
                rightSoftKey = this.closeButton;
                return;
            }
            centerSoftKey = this.extraButton;
            rightSoftKey = this.closeButton;
        }
    }
    
    /**
     * Overridable source of the help widget that setButtons adds.
     */
    public Widget2 getHelpButton() {
        return this.helpButton;
    }
    
    /**
     * Looks for an item with the same id and category in slots from index 1 up; slot 0 is not
     * counted.
     */
    public boolean hasSlotItem(final short n, final byte b) {
        for (int i = 1; i < UpgradePanel.itemSlots.length; ++i) {
            if (UpgradePanel.itemSlots[i] != null && UpgradePanel.itemSlots[i].itemId == n && UpgradePanel.itemSlots[i].category == b) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Refreshes the selection, then for slots 1 and 2 finds the owned category 7 item with the
     * same id and sends type 5 for slot 1 or type 6 for slot 2, only while some quantity remains.
     */
    public void sendUseRequests() {
        this.actionPending = false;
        this.refreshSelection();
        if (UpgradePanel.itemSlots[1] != null) {
            final Item first = Item.find((byte)7, UpgradePanel.itemSlots[1].itemId, this.inventory);
            if (first != null && first.quantity > 0) {
                Network.getInstance().sendItemAction((byte)5, first.itemId, (byte)1);
            }
        }
        if (UpgradePanel.itemSlots[2] != null) {
            final Item second = Item.find((byte)7, UpgradePanel.itemSlots[2].itemId, this.inventory);
            if (second != null && second.quantity > 0) {
                Network.getInstance().sendItemAction((byte)6, second.itemId, (byte)1);
            }
        }
    }
    
    /**
     * Does nothing when slot 0 is empty. Otherwise it empties slots from 3 up and fills them in
     * order with the rows of the recipe for slot 0's tier whose vocation matches slot 0 or is -1.
     * Each new item carries the row's count and flag 5 when enough are owned, or 6 otherwise; a
     * row needing 2 with 1 owned gets 6.
     */
    public final void fillRequirements() {
        if (UpgradePanel.itemSlots[0] == null) {
            return;
        }
        final Recipe recipe = UpgradePanel.recipes[UpgradePanel.itemSlots[0].tier];
        for (int i = 3; i < UpgradePanel.itemSlots.length; ++i) {
            UpgradePanel.itemSlots[i] = null;
        }
        int n = 3;
        int n2 = 0;
        while (n2 < recipe.rows.length) {
            // The cached item is looked up by the decimal text of the row's id and supplies the id
            // and icon of the new slot item.
            final Item equipItem = (EquipItem)Item.cacheSub.lookup(new StringBuffer().append(recipe.rows[n2][0]).toString());
            if (UpgradePanel.itemSlots[0].vocation == recipe.rows[n2][2] || recipe.rows[n2][2] == -1) {
                int b = 5;
                final Item owned;
                if ((owned = Item.find((byte)7, recipe.rows[n2][0], this.inventory)) == null || owned.quantity < recipe.rows[n2][1]) {
                    b = 6;
                }
                final Item item = new Item((byte)7, equipItem.itemId, equipItem.iconId, recipe.rows[n2][1], (byte)b, (byte)0);
                UpgradePanel.itemSlots[n] = item;
                ++n;
            }
            ++n2;
        }
    }
    
    /**
     * Animation state machine. In states 1 and 2 each fifth tick flies one filled slot to its
     * target with effect 75; once all are done and nextTick has passed, it plays the closing
     * effects for state 1 or 2 and enters state 3. State 3 waits 20 ticks, shows message, returns
     * to 0 and sends the mode's follow-up request.
     */
    public void updateState() {
        if (this.state == 1 || this.state == 2) {
            ++this.stateTicks;
            this.animateSlots();
            if (this.stateTicks % 5 == 0) {
                if (this.revealIndex < UpgradePanel.itemSlots.length) {
                    // After tick 50 any slots not yet moved are skipped. When no later slot holds
                    // an item revealIndex stays put, so the phase waits for this rule; in mode 20
                    // the loop stops before the last slot, so the closing effects come at tick 60
                    // at the earliest.
                    if (this.stateTicks > 50) {
                        this.revealIndex = UpgradePanel.itemSlots.length;
                    }
                    if (this.mode == 20) {
                        // Mode 20 flies items toward the last slot and hides them through visible;
                        // other modes fly them into slot 0 and hide them through isEquipped.
                        for (int i = this.revealIndex; i < UpgradePanel.itemSlots.length - 1; ++i) {
                            if (UpgradePanel.itemSlots[i] != null) {
                                this.addEffect((short)75, 0, this.slotPositions[i][0] + this.cellSize / 2, this.slotPositions[i][1] + this.cellSize / 2, this.slotPositions[UpgradePanel.itemSlots.length - 1][0] + this.cellSize / 2, this.slotPositions[UpgradePanel.itemSlots.length - 1][1] + this.cellSize / 2);
                                UpgradePanel.itemSlots[i].visible = false;
                                this.revealIndex = i + 1;
                                // Leaves time for the flight: at full size (58 - 15) / 5 = 8, so
                                // nextTick is 19 ticks ahead, checked at the next multiple of 5.
                                this.nextTick = this.stateTicks + 11 + ((this.width - this.padding * 3 - this.gridWidth) / 2 - 15) / 5;
                                return;
                            }
                        }
                    }
                    else {
                        for (int j = this.revealIndex; j < UpgradePanel.itemSlots.length; ++j) {
                            if (UpgradePanel.itemSlots[j] != null) {
                                this.addEffect((short)75, 0, this.slotPositions[j][0] + this.cellSize / 2, this.slotPositions[j][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
                                UpgradePanel.itemSlots[j].isEquipped = true;
                                this.revealIndex = j + 1;
                                this.nextTick = this.stateTicks + 11 + ((this.width - this.padding * 3 - this.gridWidth) / 2 - 15) / 5;
                                return;
                            }
                        }
                    }
                }
                else if (this.stateTicks >= this.nextTick) {
                    if (this.state == 1) {
                        int n2 = 0;
                        // graphicsMode 1 picks variants 2 and 3 of effect 79 instead of 0 and 1.
                        if (canvas.graphicsMode == 1) {
                            n2 = 2;
                        }
                        if (this.mode == 20) {
                            this.addEffect((short)79, n2, this.slotPositions[this.slotPositions.length - 1][0] + this.cellSize / 2, this.slotPositions[this.slotPositions.length - 1][1] + this.cellSize / 2, this.slotPositions[this.slotPositions.length - 1][0] + this.cellSize / 2, this.slotPositions[this.slotPositions.length - 1][1] + this.cellSize / 2);
                            this.addEffect((short)76, 0, this.slotPositions[this.slotPositions.length - 1][0] + this.cellSize / 2, this.slotPositions[this.slotPositions.length - 1][1] + this.cellSize / 2, this.slotPositions[this.slotPositions.length - 1][0] + this.cellSize / 2, this.slotPositions[this.slotPositions.length - 1][1] + this.cellSize / 2);
                        }
                        else {
                            this.addEffect((short)79, n2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
                            this.addEffect((short)76, 0, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
                        }
                        this.addEffect((short)53, 0, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
                    }
                    else if (this.state == 2) {
                        int n2 = 1;
                        if (canvas.graphicsMode == 1) {
                            n2 = 3;
                        }
                        if (this.mode == 20) {
                            this.addEffect((short)79, n2, this.slotPositions[this.slotPositions.length - 1][0] + this.cellSize / 2, this.slotPositions[this.slotPositions.length - 1][1] + this.cellSize / 2, this.slotPositions[this.slotPositions.length - 1][0] + this.cellSize / 2, this.slotPositions[this.slotPositions.length - 1][1] + this.cellSize / 2);
                            this.addEffect((short)77, 0, this.slotPositions[this.slotPositions.length - 1][0] + this.cellSize / 2, this.slotPositions[this.slotPositions.length - 1][1] + this.cellSize / 2, this.slotPositions[this.slotPositions.length - 1][0] + this.cellSize / 2, this.slotPositions[this.slotPositions.length - 1][1] + this.cellSize / 2);
                        }
                        else {
                            this.addEffect((short)79, n2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
                            this.addEffect((short)77, 0, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
                        }
                    }
                    // State 3 then lasts nextTick = 20 ticks.
                    this.state = 3;
                    this.stateTicks = 0;
                    this.nextTick = 20;
                }
            }
        }
        else if (this.state == 3) {
            ++this.stateTicks;
            if (this.stateTicks >= this.nextTick) {
                this.state = 0;
                this.nextTick = 0;
                this.stateTicks = 0;
                this.revealIndex = 1;
                canvas.showMessage(this.message);
                // Mode 20 refreshes every slot but the last with the inventory's current quantity,
                // 0 when no longer owned, and shows it again; each of those slots must hold an
                // item.
                if (this.mode == 20) {
                    this.revealIndex = 0;
                    for (int i = 0; i < UpgradePanel.itemSlots.length - 1; ++i) {
                        final Item owned;
                        if ((owned = Item.find(UpgradePanel.itemSlots[i].category, UpgradePanel.itemSlots[i].itemId, this.inventory)) != null) {
                            UpgradePanel.itemSlots[i].quantity = owned.quantity;
                        }
                        else {
                            UpgradePanel.itemSlots[i].quantity = 0;
                        }
                        UpgradePanel.itemSlots[i].visible = true;
                    }
                    return;
                }
                // Modes 18 and 15 request type 4 for slot 0's item through their own Network
                // methods and empty all slots; modes other than 12 send type 4 and then the slot 1
                // and 2 requests of sendUseRequests.
                if (this.mode == 18) {
                    Network.getInstance().sendSlotCommand((byte)4, UpgradePanel.itemSlots[0].itemId, (byte)0, (byte)0);
                    for (int i = 0; i < UpgradePanel.itemSlots.length; ++i) {
                        UpgradePanel.itemSlots[i] = null;
                    }
                    return;
                }
                if (this.mode == 15) {
                    Network.getInstance().sendSlotAction((byte)4, UpgradePanel.itemSlots[0].itemId, (byte)0, (byte)0);
                    for (int i = 0; i < UpgradePanel.itemSlots.length; ++i) {
                        UpgradePanel.itemSlots[i] = null;
                    }
                    return;
                }
                if (this.mode != 12) {
                    Network.getInstance().sendItemAction((byte)4, UpgradePanel.itemSlots[0].itemId, (byte)0);
                    this.sendUseRequests();
                }
            }
        }
    }
    
    /**
     * Mode 20 adds no ambient effects. Modes 15, 18 and 22 add effect 154 at slot 0 twice every 15
     * frames. Other modes, at frames 0 and 5 of every 15, add effects 73 and 74 from each outer
     * slot to the next, the last linking back to slot 1 to close the loop, with variant i - 1.
     */
    public final void animateSlots() {
        if (this.mode == 20) {
            return;
        }
        if (this.mode != 15 && this.mode != 18 && this.mode != 22) {
            if (canvas.frameCounter % 15 == 0) {
                for (int i = 1; i < this.slotPositions.length; ++i) {
                    if (i == this.slotPositions.length - 1) {
                        this.addEffect((short)73, i - 1, this.slotPositions[i][0] + this.cellSize / 2, this.slotPositions[i][1] + this.cellSize / 2, this.slotPositions[1][0] + this.cellSize / 2, this.slotPositions[1][1] + this.cellSize / 2);
                    }
                    else {
                        this.addEffect((short)73, i - 1, this.slotPositions[i][0] + this.cellSize / 2, this.slotPositions[i][1] + this.cellSize / 2, this.slotPositions[i + 1][0] + this.cellSize / 2, this.slotPositions[i + 1][1] + this.cellSize / 2);
                    }
                }
            }
            if (canvas.frameCounter % 15 == 5) {
                for (int j = 1; j < this.slotPositions.length; ++j) {
                    if (j == this.slotPositions.length - 1) {
                        this.addEffect((short)74, j - 1, this.slotPositions[j][0] + this.cellSize / 2, this.slotPositions[j][1] + this.cellSize / 2, this.slotPositions[1][0] + this.cellSize / 2, this.slotPositions[1][1] + this.cellSize / 2);
                    }
                    else {
                        this.addEffect((short)74, j - 1, this.slotPositions[j][0] + this.cellSize / 2, this.slotPositions[j][1] + this.cellSize / 2, this.slotPositions[j + 1][0] + this.cellSize / 2, this.slotPositions[j + 1][1] + this.cellSize / 2);
                    }
                }
            }
        }
        else if (canvas.frameCounter % 15 == 0 || canvas.frameCounter % 15 == 5) {
            this.addEffect((short)154, 0, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
        }
    }
    
    /**
     * Queues an EffectPainter of type n and variant n2 running from (n3, n4) to (n5, n6); update
     * ticks it until its kill flag is set.
     */
    public final void addEffect(final short n, final int n2, final int n3, final int n4, final int n5, final int n6) {
        final EffectPainter effectPainter = new EffectPainter(n, (byte)n2, n3, n4, n5, n6, (byte)0, null);
        this.effects.add(effectPainter);
    }
    
    /**
     * A second sequence for states 1 to 4 built on slots 0 and 1. When nextTick is 0 it adds
     * effect 30 at slot 0, flies slot 1 into slot 0, empties slot 1 and schedules the result; then
     * modes 8, 9 and 13 get closing effects by state, others only effect 53, and the state becomes
     * 2. States 2 and 4 wait 20 ticks, show message and send the mode's follow-up.
     */
    public final void updateResult() {
        if (this.state == 1 || this.state == 3) {
            ++this.stateTicks;
            if (this.nextTick == 0) {
                final int n = this.slotPositions[0][0] + this.cellSize / 2;
                final int n2 = this.slotPositions[0][1] + this.cellSize / 2;
                final int n3 = 1000;
                final byte b = 0;
                final EffectPainter effectPainter = new EffectPainter((short)30, b, n, n2, n3, b, null);
                this.effects.add(effectPainter);
                this.addEffect((short)75, 0, this.slotPositions[1][0] + this.cellSize / 2, this.slotPositions[1][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
                UpgradePanel.itemSlots[1] = null;
                // Example at full size: 116 / 6 = 19, shifted left by 2 is 76, and 76 / 5 = 15, so
                // the result comes 26 ticks later.
                this.nextTick = this.stateTicks + 11 + ((this.width - this.padding * 3 - this.gridWidth) / 6 << 2) / 5;
            }
            else if (this.stateTicks >= this.nextTick) {
                if (this.mode != 8 && this.mode != 9 && this.mode != 13) {
                    this.addEffect((short)53, 0, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
                }
                else if (this.state == 1) {
                    int n5 = 0;
                    if (canvas.graphicsMode == 1) {
                        n5 = 2;
                    }
                    this.addEffect((short)79, n5, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
                    this.addEffect((short)76, 0, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
                    this.addEffect((short)53, 0, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
                }
                else if (this.state == 3) {
                    int n7 = 1;
                    if (canvas.graphicsMode == 1) {
                        n7 = 3;
                    }
                    this.addEffect((short)79, n7, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
                    this.addEffect((short)77, 0, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
                }
                this.state = 2;
                this.stateTicks = 0;
                this.nextTick = 0;
            }
        }
        else if (this.state == 2 || this.state == 4) {
            ++this.stateTicks;
            if (this.stateTicks >= 20) {
                // ended is true only when this wait began in state 4; modes 10 and 11 repeat their
                // request only then.
                final boolean ended = this.state == 4;
                this.state = 0;
                this.stateTicks = 0;
                this.nextTick = 0;
                canvas.showMessage(this.message);
                // Modes 8 and 13 just empty slots 0 and 1; mode 9 first sends the slot 1 and 2
                // requests and type 9 for slot 0's item.
                if (this.mode == 8 || this.mode == 13) {
                    UpgradePanel.itemSlots[0] = null;
                    UpgradePanel.itemSlots[1] = null;
                    return;
                }
                if (this.mode == 9) {
                    this.sendUseRequests();
                    if (UpgradePanel.itemSlots[0] != null) {
                        Network.getInstance().sendTypedAction((byte)9, UpgradePanel.itemSlots[0].itemId, UpgradePanel.itemSlots[0].category, (short)1);
                    }
                    UpgradePanel.itemSlots[0] = null;
                    UpgradePanel.itemSlots[1] = null;
                    return;
                }
                // Other modes repeat the request while slot 0's item is still owned: modes 10 and
                // 11 when ended, the rest while the item has more sockets than gems; otherwise
                // slot 0 is emptied.
                if (UpgradePanel.itemSlots[0] != null) {
                    final Item owned = Item.find(UpgradePanel.itemSlots[0].category, UpgradePanel.itemSlots[0].itemId, this.inventory);
                    if (this.mode == 10 || this.mode == 11) {
                        if (owned != null && ended) {
                            Network.getInstance().sendModeAction(this.mode, (byte)1, UpgradePanel.itemSlots[0].itemId, UpgradePanel.itemSlots[0].category, (short)1);
                        }
                        else {
                            UpgradePanel.itemSlots[0] = null;
                        }
                    }
                    else if (owned != null && owned.gemIds != null && owned.socketCount > owned.gemIds.length) {
                        Network.getInstance().sendModeAction(this.mode, (byte)1, UpgradePanel.itemSlots[0].itemId, UpgradePanel.itemSlots[0].category, (short)1);
                    }
                    else {
                        UpgradePanel.itemSlots[0] = null;
                    }
                }
            }
        }
    }
    
    /**
     * Lets callers run ScreenBase's touch handling without the grid hit-testing.
     */
    public final void onTouchBase() {
        super.onTouch();
    }
    
    /**
     * Stores the four values that drawInfo shows in modes 18 and 20.
     */
    public static void setGains(final int gainPercent, final int gainFirst, final int gainSecond, final int gainThird) {
        UpgradePanel.gainPercent = gainPercent;
        UpgradePanel.gainFirst = gainFirst;
        UpgradePanel.gainSecond = gainSecond;
        UpgradePanel.gainThird = gainThird;
    }
    
    /**
     * Makes the given array the shared slot array itself and restarts the reveal at slot 0.
     */
    public final void setSlots(final Item[] itemSlots) {
        UpgradePanel.itemSlots = itemSlots;
        this.revealIndex = 0;
    }
    
    /**
     * Resets statics as cinitclone does and also drops instance; lastMode and bonusDivisor become
     * 0 rather than -1 and 1.
     */
    public static void clears() {
        UpgradePanel.itemSlots = null;
        UpgradePanel.recipes = null;
        UpgradePanel.bonusTable = null;
        UpgradePanel.altBonusTable = null;
        UpgradePanel.lastMode = 0;
        UpgradePanel.instance = null;
        UpgradePanel.bonusDivisor = 0;
        UpgradePanel.bonusPercent = 0;
        UpgradePanel.gainPercent = 0;
        UpgradePanel.gainFirst = 0;
        UpgradePanel.gainSecond = 0;
        UpgradePanel.gainThird = 0;
    }
}
