/*
 * Runs an item-upgrade screen: the player picks items from a scrollable inventory grid on the left
 * and places them in slot cells on the right, and a timed animation then moves the slotted items
 * into a target cell. The constructor sizes the panel to the screen and calls layoutSlots, which
 * positions the cells and allocates the static slots array that every instance shares with
 * setSlots, loadRecipe and the painters. Key and touch input change selectedIndex, after which
 * refreshSelection, selectItem and setItems rebuild the buttons. onButton turns button ids into
 * NetSender messages. Each update advances scrolling, the tooltip delay and effects, then
 * updateCraft steps the animation state.
 */
package game3;

public class ScreenUpgrade extends BaseScreen
{
    public int width;
    public int height;
    /**
     * Side of one inventory or slot cell in pixels: 24, or 28 on touch devices, set in the
     * constructor.
     */
    public int cellSize; // squareBox size 
    /**
     * Panel's left edge, chosen so the panel is centred horizontally.
     */
    public int originX; // start X
    /**
     * Panel's top edge, centred vertically then moved 5 pixels down; paintFrame draws the panel
     * from 17 pixels above it to hold the title strip.
     */
    public int originY; // start Y
    public int padding;    
    /**
     * Index into items of the highlighted inventory entry, or -1 for none; refreshSelection clamps
     * it after key moves.
     */
    public int selectedIndex = 0;    
    public int gridX;
    public int gridY;
    /**
     * Trimmed in the constructor to a whole number of cells, so columns = gridWidth / cellSize
     * divides exactly.
     */
    public int gridWidth = 0;
    public int gridHeight = 0;
    public int columns;
    private int tooltipX;
    private int tooltipY;
    /**
     * One {x, y} pair per slot cell, the top-left corner of each box; its length fixes the length
     * of the static slots array.
     */
    public int [][] cellPositions;
    /**
     * Set once the selection has stayed still for ItemTooltip.hideDelay update ticks; while set
     * and in state 0, paint draws the selected item's tooltip. Any scroll movement or selection
     * change clears it.
     */
    public boolean scrolling;
    /**
     * Vertical scroller for the grid; its position is subtracted from item y coordinates when
     * painting and added when mapping a touch to an index.
     */
    public DragScroller scrollView;
    /**
     * Buttons that touch mode draws and updates; setItems may replace this with the list passed to
     * it.
     */
    public ElementList clickables = new ElementList();
    public Equipment selectedItem;
    public MenuItem buyButton;
    public MenuItem closeButton, confirmButton, backButton;
    private MenuItem cancelButton;
    public MenuItem infoButton;
    /**
     * Items placed in the slot cells, shared by all instances as a static; index 0 is the centre
     * cell of the ring layout, and in the column layout the last index is the result cell.
     */
    public static Equipment [] slots;
    /**
     * Indexed by the enhanceLevel of slots[0] in loadRecipe.
     */
    public static UpgradeSaveLoader [] recipes;
    public ElementList effects = new ElementList("ScreenUpgrade.vecEff");
    public String title = "";
    public String message = "";
    /**
     * Animation phase: 0 lets the player browse; updateCraft treats 1 and 2 as the flying phase
     * and 3 as the closing countdown, and updateCraftTimer also handles 4.
     */
    public int state = 0;
    /**
     * Ticks counted in the current state, compared against stateEnd or a fixed 20.
     */
    public int stateTimer = 0;
    /**
     * Only the value 0 lets paintGrid outline the selected cell.
     */
    public int highlightMode = 0;
    public int labelX;
    public byte type;
    /**
     * Per-enhancement-level values; paintStats divides an entry by 10 for the grade percent and by
     * divisor for the bonus.
     */
    public static short [] levels;
    public static short [] upgradeCosts;
    /**
     * Type of the most recently constructed screen.
     */
    public static byte activeType;
    public TileSheet effectSprite;
	public static ScreenUpgrade current;
	/**
	 * Filter for paintGrid, which covers items the current mode does not accept; 0 covers nothing,
	 * and layoutSlots sets 1 for type 22.
	 */
	public byte mode = 0;
    /**
     * Quantity dialog opened by buttons 4 and 11; its text field is read by cases 6, 7 and 8 in
     * onButton.
     */
    private MessageDialog dialog;
    public ElementList items = new ElementList();
	/**
	 * Divides a levels entry for the bonus percent in paintStats.
	 */
	public static int divisor;
	/**
	 * Percentage shown for types 15 and 18, computed in selectItem.
	 */
	private static int chance;
	/**
	 * selectItem takes gold - goldCost as the type 18 chance.
	 */
	public int goldCost = 0;
	public int gemCost = 0;
	/**
	 * Corner ornament and centre glow, loaded on the first paint of types 15, 18 and 22.
	 */
	public Sprite frameImage;
	public Sprite glowImage;
	/**
	 * Frame of the effect sprite drawn over the grid while state is not 0; update advances it in
	 * short random bursts.
	 */
	public int frame = 0;
	/**
	 * Frame count at which the current idle burst ends: 3 or 6.
	 */
	private int pendingTimer = 0;
	private boolean animating = false;
	/**
	 * Update ticks the selection has stayed still, counted toward ItemTooltip.hideDelay.
	 */
	private byte hoverTicks = 0;
	/**
	 * Slot index from which updateCraft searches for the next item to fly; each flown slot moves
	 * it past itself.
	 */
	public int nextSlot = 1;
    /**
     * Value of stateTimer at which the current phase ends.
     */
    public int stateEnd;
    /**
     * Values from setStats, drawn by paintStats for types 20 and 18.
     */
    public static int extraAmount;
    public int gold = 0;
    public static int extraCount;
    public static int extraValue;
    public static int extraCost;

    /**
     * Gives the statics their start values; unlike clears it sets activeType to -1 and divisor to
     * 1, and it leaves current untouched.
     */
    public static void initStatics() {
        slots = null;
        recipes = null;
        levels = null;
        upgradeCosts = null;
        activeType = -1;
        divisor = 1;
        chance = 0;
        extraAmount = 0;
        extraCount = 0;
        extraValue = 0;
        extraCost = 0;
    }
    static {
        Static.regClass(81);
        // Runs once when the class loads, so divisor starts at 1.
        initStatics();
    }
   /**
    * Builds no layout: cellPositions, scrollView and the buttons stay null here.
    */
   public ScreenUpgrade() {
   }
    /**
     * Sizes the panel, grid and scroller for the screen, creates the close, cancel and info
     * buttons and lays out the cells. Inside, slots names this int count passed to layoutSlots,
     * not the static array; a negative count picks the ring layout.
     */
    public ScreenUpgrade(byte type, int slots) {
        StringBuffer sb = new StringBuffer();
        sb.append("ScreenUpgrade type rebuild ");
		sb.append(type);
        sb.toString();
        this.type = type;
        // Shares the Player.updateFloor list object rather than copying it, so changes to that
        // list appear in the grid.
        this.items = Player.updateFloor;
        ScreenUpgrade.activeType = this.type;

        this.state = 0;
        this.padding = 10;
        this.width = 290;
        this.height = 185;
        this.cellSize = 24;
        if (GameCanvas.isTouch) {
            cellSize = 28;
        }
        // Clamp the preferred 290 by 185 panel to the screen; the height keeps bottomMargin free
        // both above and below, since << 1 doubles it.
        if (this.width > ScreenMetrics.screenWidth) {
            this.width = ScreenMetrics.screenWidth;
        }
        if (this.height > ScreenMetrics.screenHeight - (GameCanvas.bottomMargin << 1)) {
            this.height = ScreenMetrics.screenHeight - (GameCanvas.bottomMargin << 1);
        }
        // Centre the panel; with width 290 the left edge sits 145 pixels left of centerX.
        this.originX = ScreenMetrics.centerX - this.width / 2;
        this.originY = ScreenMetrics.centerY - this.height / 2 + 5;
        // The grid takes half the panel, trimmed to whole cells: with width 290 and cell 24, 145
        // becomes 144 and columns is 6; with cell 28 it becomes 140 and columns is 5.
        this.gridWidth = this.width / 2;
        this.gridWidth -= this.gridWidth % this.cellSize;
        // Leaves room for three paddings and 5 pixels: 185 - 30 - 5 gives 150.
        this.gridHeight = this.height - this.padding * 3 - 5;
        this.columns = this.gridWidth / this.cellSize;
        // Centres the grid in the panel's left half and shifts it 15 pixels right; for width 290
        // and grid 144 that is originX + 15.
        this.gridX = this.originX + this.width / 4 - this.gridWidth / 2 + 15;
        this.gridY = this.originY + this.height / 2 - this.gridHeight / 2;
        // Scroll range is the height of all bag rows minus the visible grid height, where rows is
        // the ceiling of bagCapacity / columns. Example: 40 slots in 6 columns gives 7 rows, 168
        // pixels, so 18 pixels of scroll against a 150-pixel grid.
        int maxScroll = ((Player.bagCapacity - 1) / this.columns + 1) * this.cellSize - this.gridHeight;
        this.scrollView = new DragScroller(this.gridX, this.gridY, this.gridWidth, this.gridHeight, 0, 0, maxScroll, true);
        // Ids -1, 2 and 3 select the close, cancel and info cases of onButton.
        closeButton = new MenuItem(Texts.primaryLabel, -1, this);
        cancelButton = new MenuItem(Texts.cancelLabel, 2, this);
        infoButton = new MenuItem(Texts.infoLabel, 3, this);
        if (GameCanvas.isTouch) {
            // On touch the close button sits in the title bar to the right of the centred title
            // strip.
            closeButton.setLabelAt(this.originX + this.width / 2 + 60, this.originY - 15 + 10 + 8, ItemTooltip.panelBuffer, "");
            this.clickables.add(closeButton);
            // Types 18 and 22 get no cancel button.
            if (this.type == 18 || this.type == 22) {
                if (GameCanvas.usesPointerInput()) {
                    this.leftButton = closeButton;
                    this.rightButton = confirmButton;
                }
            } else {
                UiHelper.initButton(cancelButton, 2);
                // Types 6 and 21 style the cancel button but do not show it.
                if (this.type != 6 && this.type != 21) {
                    this.clickables.add(cancelButton);
                }
                if (GameCanvas.usesPointerInput()) {
                    this.leftButton = closeButton;
                    this.rightButton = confirmButton;
                }
            }
        } else {
            // Without touch, close carries a combined label and the info button takes focus.
            closeButton.label = new StringBuffer(String.valueOf(Texts.primaryLabel)).append(" ").append(Texts.confirmLabel).toString();
            this.focusButton = infoButton;
            this.defaultButton = confirmButton;
        }
        // Stats text starts 4 pixels right of the grid.
        this.labelX = this.gridX + this.gridWidth + 4;

        // Creates cellPositions, the confirm and buy buttons and a fresh slots array.
        layoutSlots(type, slots);

        // Must follow layoutSlots, which creates confirmButton.
        if (type == 20) {
            confirmButton.label = Texts.confirmTitle;
        }
    }

    public final void resetState() {
        // Sets the shared GameCanvas text offset; no field of this screen changes.
        GameCanvas.textOffsetX = 2;
    }

    /**
     * Fills cellPositions and creates the confirm button: a negative target places a centre cell
     * with the others on a circle around it, and a target of zero or more places target cells in
     * columns of three plus one result cell at the right. It then replaces the static slots array
     * with an empty one of matching length.
     */
    public void layoutSlots(byte type, int target) {
        // Centre cell x lies midway across the space right of the grid, plus 10. With width 290,
        // padding 10 and grid 144 the free width is 116, so ovalLeft is originX + 212.
        int ovalLeft = this.originX + this.gridWidth + (this.width - this.padding * 3 - this.gridWidth) / 2 + 10;
        int ovalTop = this.originY + this.height / 2 - this.cellSize / 2 - 10;
        if (target < 0) {
            int angle = 270;
            // Ring radius is half the free width less 20, but at least one cell: 116 / 2 - 20
            // gives 38 for the example sizes.
            int ovalRadius = (this.width - this.padding * 3 - this.gridWidth) / 2 - 20;
            if (ovalRadius < this.cellSize) {
                ovalRadius = this.cellSize;
            }
            this.title = Texts.defaultTitle;
            // The default ring has five cells, the centre and four around it; types 15 and 22 use
            // six and type 18 seven, each moved down a quarter cell.
            this.cellPositions = ArrayFactory.create(5, 2);            
            if (type == 15) {
                this.cellPositions = ArrayFactory.create(6, 2);
                ovalTop += this.cellSize / 4;
                this.title = Texts.titleA;
            }
            if (type == 18) {
                this.cellPositions = ArrayFactory.create(7, 2);
                ovalTop += this.cellSize / 4;
                this.title = Texts.titleB;
            }
            if (type == 22) {
                this.cellPositions = ArrayFactory.create(6, 2);
                ovalTop += this.cellSize / 4;
                this.title = Texts.titleC;
                // Type 22 starts with the item filter of mode 1 and no selection, so the
                // refreshSelection call at the end is skipped.
                this.mode = 1;
                this.selectedIndex = -1;
            }
            this.cellPositions[0][0] = ovalLeft;
            this.cellPositions[0][1] = ovalTop;
            // The ring starts at 270 degrees, or 180 for type 22.
            if (type == 22) {
                angle = 180;
            }
            // Outer cells are spread evenly: the step is 360 / (cells - 1), so five cells step 90
            // degrees. Sine and cosine results are divided by 1000, so they are treated as scaled
            // by 1000.
            for (int i = 1; i < this.cellPositions.length; i++) {
                // Types 18 and 22 swap sine and cosine, which turns the ring. With the usual
                // trigonometry the first outer cell at 270 degrees lands one radius above the
                // centre for the default types and one radius left of it for type 18; type 22 at
                // 180 lands above.
                if (type == 18 || type == 22) {
                    this.cellPositions[i][0] = ovalLeft + ovalRadius * MathUtil.sine(MathUtil.toRadians(angle)) / 1000;
                    this.cellPositions[i][1] = ovalTop + ovalRadius * MathUtil.cosine(MathUtil.toRadians(angle)) / 1000;
                } else {
                    this.cellPositions[i][0] = ovalLeft + ovalRadius * MathUtil.cosine(MathUtil.toRadians(angle)) / 1000;
                    this.cellPositions[i][1] = ovalTop + ovalRadius * MathUtil.sine(MathUtil.toRadians(angle)) / 1000;
                }
                angle += 360 / (this.cellPositions.length - 1);
            }
            // Button ids differ per type so onButton can tell the flows apart: 0 and 1 by default,
            // 4 and 5 for type 15, 11 and 12 for type 18, 13 and 14 for type 22.
            this.buyButton = new MenuItem(Texts.buyLabel, 0, this);
            this.confirmButton = new MenuItem(Texts.confirmLabel, 1, this);
            if (type == 15) {
                this.buyButton = new MenuItem(Texts.buyLabel, 4, this);
                this.confirmButton = new MenuItem(Texts.confirmLabel, 5, this);
            }
            if (type == 18) {
                this.buyButton = new MenuItem(Texts.buyLabel, 11, this);
                this.confirmButton = new MenuItem(Texts.confirmLabel, 12, this);
            }
            if (type == 22) {
                this.buyButton = new MenuItem(Texts.buyLabel, 13, this);
                this.confirmButton = new MenuItem(Texts.confirmLabel, 14, this);
            }
            // On touch, every ring type except 18 and 22 shows confirm centred under the centre
            // cell, near the panel bottom.
            if (type != 18 && type != 22 && GameCanvas.isTouch) {
                this.confirmButton.setLabelAt(this.cellPositions[0][0] + this.cellSize / 2, this.originY + this.height - MenuItem.defaultHeight / 2 - 10, null, this.confirmButton.label);
                this.clickables.add(this.confirmButton);
            }
            if (!GameCanvas.isTouch) {
                this.focusButton = this.infoButton;
                this.defaultButton = this.confirmButton;
            }
        } else {
            // Column layout: the first column starts a sixth of the free width right of the grid,
            // and cells step by cellSize + cellSize / 4, which is 30 for a 24-pixel cell.
            int leftX = this.originX + this.gridWidth + (this.width - this.padding * 3 - this.gridWidth) / 6 + 5;
            int topY = this.originY + this.height / 2 - this.cellSize / 2 - 5;
            // One cell per input plus one for the result, which is the last entry.
            this.cellPositions = ArrayFactory.create(target + 1, 2);
            int temp = target % 2;
            int firstRowY;
            // Centres the first column vertically for up to three inputs: target 1 starts at topY,
            // target 2 one step above originY + height / 2 - 5, target 3 one step above topY; more
            // than three inputs also start one step above topY.
            if (target <= 3) {
                if (temp == 0) {
                    firstRowY = this.originY + this.height / 2 - 5 - target / 2 * (this.cellSize + this.cellSize / 4);
                } else {
                    firstRowY = topY - target / 2 * (this.cellSize + this.cellSize / 4);
                }
            } else {
                firstRowY = topY - (this.cellSize + this.cellSize / 4);
            }
            for (int k = 0; k < this.cellPositions.length; k++) {
                // Cell k goes to column k / 3 and row k % 3, so k = 4 lands in column 1, row 1.
                this.cellPositions[k][0] = leftX + (k / 3) * (this.cellSize + this.cellSize / 4);
                this.cellPositions[k][1] = firstRowY + k % 3 * (this.cellSize + this.cellSize / 4);
                // The last cell is moved out of the columns to four sixths of the free width right
                // of leftX, at topY; with free width 116 that is 76 pixels.
                if (k == this.cellPositions.length - 1) {
                    this.cellPositions[this.cellPositions.length - 1][0] = leftX + (((this.width - this.padding * 3 - this.gridWidth) / 6) << 2);
                    this.cellPositions[this.cellPositions.length - 1][1] = topY;
                }
            }
            // Id 10 makes onButton send the item in the last cell.
            this.confirmButton = new MenuItem(Texts.confirmLabel, 10, this);
            this.defaultButton = this.confirmButton;
        }
        // Replaces the shared array, dropping whatever any screen had placed.
        slots = new Equipment[this.cellPositions.length];
        if (this.selectedIndex >= 0) {
            refreshSelection();
        }
    }
    
    /**
     * Turns a button id into a NetSender message; itemIndex is forwarded as a byte in several
     * cases. Ids without a case do nothing.
     */
    public void onButton(int buttonId, int itemIndex) {
        switch (buttonId) {
            case -1:
                // Reopens the parent with its own parent as the screen to return to; with no
                // parent GameCanvas.playerData is closed instead.
                if (parent != null) {
                	parent.openFrom(parent.parent);
                } else {
                    GameCanvas.playerData.close();
                }
                return;
            case 0:
                // The message depends on the selected item: itemType 3, a usable itemType 7, or an
                // itemType 7 of rarity 3; anything else sends nothing.
                if (this.selectedItem != null) {
                    if (this.selectedItem.itemType == 3) {
                        NetSender.getInstance().send((byte) 4, this.selectedItem.itemId, (byte) 0);
                        return;
                    }
                    if (this.selectedItem.itemType == 7 && this.selectedItem.canUse()) {
                        NetSender.getInstance().send((byte) 5, this.selectedItem.itemId, (byte) itemIndex);
                        return;
                    }
                    if (this.selectedItem.itemType == 7 && this.selectedItem.rarity == 3) {
                        NetSender.getInstance().send((byte) 6, this.selectedItem.itemId, (byte) itemIndex);
                        return;
                    }
                    return;
                }
                return;
            case 1:
                // Confirm needs an item in the centre slot, otherwise a message is shown instead.
                if (slots[0] == null) {
                    GameCanvas.showMessage(Texts.noSelectionMessage);
                    return;
                } else {
                    NetSender.getInstance().send((byte) 1, slots[0].itemId, (byte) 0);
                    return;
                }
            case 2:
                NetSender.getInstance().send((byte) 8, (short) 0, (byte) 0);
                return;
            case 3:
                // Info opens a popup menu offering cancel and close.
                ScreenUpgrade console = this;
                ElementList agentTab;
                (agentTab = new ElementList()).add(console.cancelButton);
                agentTab.add(console.closeButton);
                GameCanvas.popupLayer.showMenu(agentTab, 2, Texts.confirmLabel);
                return;
            case 4:
                if (this.selectedItem != null) {
                    // Same choices as case 0 but through sendExt with a trailing byte, plus
                    // itemType 7 of rarity 7, which sends 14.
                    if (this.selectedItem.itemType == 3) {
                        NetSender.getInstance().sendExt((byte) 4, this.selectedItem.itemId, (byte) 0, (byte) 0);
                        return;
                    }
                    if (this.selectedItem.itemType == 7 && this.selectedItem.canUse()) {
                        NetSender.getInstance().sendExt((byte) 5, this.selectedItem.itemId, (byte) itemIndex, (byte) 1);
                        return;
                    }
                    if (this.selectedItem.itemType == 7 && this.selectedItem.rarity == 3) {
                        // itemIndex 0 sends at once; any other value first asks for a quantity in
                        // a dialog whose buy button has id 6.
                        if (itemIndex == 0) {
                            NetSender.getInstance().sendExt((byte) 6, this.selectedItem.itemId, (byte) 0, (byte) 0);
                            return;
                        } else {
                            this.dialog = new MessageDialog();
                            MenuItem button = new MenuItem(Texts.buyLabel, 6, this);
                            this.dialog.showMessage(Texts.dialogTitle, button, false, this.selectedItem.displayName);
                            GameCanvas.setPopupLayer(this.dialog);
                            return;
                        }
                    }
                    if (this.selectedItem.itemType == 7 && this.selectedItem.rarity == 7) {
                        NetSender.getInstance().sendExt((byte) 14, this.selectedItem.itemId, (byte) itemIndex, (byte) 1);
                        return;
                    }
                    return;
                }
                return;
            case 5:
                if (slots[0] == null) {
                    GameCanvas.showMessage(Texts.noSelectionMessage);
                    return;
                } else {
                    NetSender.getInstance().sendExt((byte) 1, slots[0].itemId, (byte) 0, (byte) 0);
                    return;
                }
            case 6:
                if (this.selectedItem != null) {
                    // Quantity from the dialog: unparsable text or a negative number becomes 1,
                    // while 0 passes through unchanged; it is then sent as a byte.
                    int num = 0;
                    try {
                        num = Integer.parseInt(this.dialog.textField.getText());
                        if (num < 0) {
                            num = 1;
                        }
                    } catch (Exception e) {
                        num = 1;
                    }
                    NetSender.getInstance().sendExt((byte) 6, this.selectedItem.itemId, (byte) 1, (byte) num);
                }
                // Closes the main screen whether or not anything was sent.
                GameCanvas.closeMainScreen();
                return;
            case 7:
                // Same quantity rule as case 6, for the usable itemType 7 item, sent with send
                // instead of sendExt.
                if (this.selectedItem != null) {
                    int num = 0;
                    try {
                        num = Integer.parseInt(this.dialog.textField.getText());
                        if (num < 0) {
                            num = 1;
                        }
                    } catch (Exception e) {
                        num = 1;
                    }
                    NetSender.getInstance().send((byte) 5, this.selectedItem.itemId, (byte) 1, (byte) num);
                }
                GameCanvas.closeMainScreen();
                return;
            case 8:
                // Same quantity rule again, for itemType 7 of rarity 3.
                if (this.selectedItem != null) {
                    int num = 0;
                    try {
                        num = Integer.parseInt(this.dialog.textField.getText());
                        if (num < 0) {
                            num = 1;
                        }
                    } catch (Exception e) {
                        num = 1;
                    }
                    NetSender.getInstance().send((byte) 6, this.selectedItem.itemId, (byte) 1, (byte) num);
                }
                GameCanvas.closeMainScreen();
                return;
            case 10:
                // Sends the id and itemType of the last slot, the result cell of the column
                // layout.
                NetSender.getInstance().send((byte) 20, slots[slots.length - 1].itemId, slots[slots.length - 1].itemType, (short) 0);
                return;
            case 11:
                // Type 18 buy: like case 4 but through send, and both usable and rarity 3 items
                // ask for a quantity when itemIndex is not 0, through ids 7 and 8.
                if (this.selectedItem != null) {
                    if (this.selectedItem.itemType == 3) {
                        NetSender.getInstance().send((byte) 4, this.selectedItem.itemId, (byte) 0, (byte) 0);
                        return;
                    }
                    if (this.selectedItem.itemType == 7 && this.selectedItem.canUse()) {
                        if (itemIndex == 0) {
                            NetSender.getInstance().send((byte) 5, this.selectedItem.itemId, (byte) 0, (byte) 0);
                            return;
                        } else {
                            this.dialog = new MessageDialog();
                            MenuItem button = new MenuItem(Texts.buyLabel, 7, this);
                            this.dialog.showMessage(Texts.dialogTitle, button, false, this.selectedItem.displayName);
                            GameCanvas.setPopupLayer(this.dialog);
                            return;
                        }
                    }
                    if (this.selectedItem.itemType == 7 && this.selectedItem.rarity == 3) {
                        if (itemIndex == 0) {
                            NetSender.getInstance().send((byte) 6, this.selectedItem.itemId, (byte) 0, (byte) 0);
                            return;
                        } else {
                            this.dialog = new MessageDialog();
                            MenuItem button = new MenuItem(Texts.buyLabel, 8, this);
                            this.dialog.showMessage(Texts.dialogTitle, button, false, this.selectedItem.displayName);
                            GameCanvas.setPopupLayer(this.dialog);
                            return;
                        }
                    }
                    if (this.selectedItem.itemType == 7 && this.selectedItem.rarity == 7) {
                        NetSender.getInstance().send((byte) 14, this.selectedItem.itemId, (byte) itemIndex, (byte) 1);
                        return;
                    }
                    return;
                }
                return;
            case 12:
                // Type 18 confirm, needing the centre slot like case 1.
                if (slots[0] == null) {
                    GameCanvas.showMessage(Texts.noSelectionMessage);
                    return;
                } else {
                    NetSender.getInstance().send((byte) 1, slots[0].itemId, (byte) 0, (byte) 0);
                    return;
                }
        }
    }

    /**
     * Draws back to front, so later calls cover earlier ones: parent screen, panel, grid or effect
     * sprite, layer -1 effects, slots, stats, buttons, tooltip, base screen, HUD, header, then the
     * remaining effects.
     */
    public void paint(Painter g) {
        if (this.parent != null) {
            this.parent.paint(g);
        }
        GameCanvas.setupClip(g);
        paintFrame(g);
        // While browsing the grid is shown; during animation, except for type 22, the grid area
        // shows an effect sprite loaded on first use.
        if (this.state == 0) {
            paintGrid(g);
        } else if (this.type != 22) {
            if (this.effectSprite == null) {
                this.effectSprite = new TileSheet(Sprite.loadFromResource("/interface/effupgrade.png"), 58, 50);
            }
            // frame % frameCount keeps the index inside the sheet whatever value frame reaches.
            this.effectSprite.drawFrame(this.frame % this.effectSprite.frameCount, this.gridX + this.gridWidth / 2 + 10, this.gridY + this.gridHeight / 2, 0, 3, g);
        }
        GameCanvas.setupClip(g);
        HudPanel.drawOverlay(g, -HudPanel.offsetX + 8, -HudPanel.offsetY + 3);
        paintEffects(g, -1);
        paintFooter(g);
        paintSlots(g);
        paintStats(g);
        // Touch buttons are drawn only when GameCanvas reports the screen free.
        if (this.clickables != null && GameCanvas.isScreenFree()) {
            for (int i = 0; i < this.clickables.size(); i++) {
                MenuItem button;
                (button = (MenuItem) this.clickables.get(i)).render(g, button.anchorX, button.anchorY);
            }
        }
        // The tooltip appears only after the hover delay in update has set scrolling.
        if (this.scrolling && this.state == 0 && this.selectedItem != null) {
            ItemTooltip.drawEntryAt(g, this.selectedItem, null, (byte) 0, this.tooltipX, this.tooltipY, this.selectedItem.panelWidth, 
            		this.selectedItem.panelHeight, false, null, 0);
        }
        super.paint(g);
        // The HUD is centred horizontally at the top margin.
        HudPanel.drawHud(g, ScreenMetrics.centerX - HudPanel.panelWidth / 2, 0 + Layout.topMargin, true, 0);
        paintHeader(g);
        paintEffects(g, 0);
    }

    /**
     * Writes the percentage text at labelX; the branches are exclusive, checked in the order type
     * 20, type 18, type 15, then any other type with a centre item whose enhanceLevel indexes
     * levels.
     */
    public void paintStats(Painter g) {
        if (this.type == 20) {
            Fonts.plainFont.drawText(g, new StringBuffer(String.valueOf(Texts.gradeLabel)).append(extraAmount).append("%").toString(), this.labelX, this.gridY, 0);
            
            int baseX = this.gridX + this.gridWidth + 20;
            int baseY = this.gridY + this.gridHeight - 20;
            // Cost box 30 pixels tall near the grid's bottom right; icons sit on two rows 15
            // pixels apart, with each value's text 5 pixels above its icon row.
            UiHelper.drawBox(g, baseX, baseY, HudPanel.panelWidth - 50, 30, (byte) 1, 4);
            
            baseY += 9;
            UiHelper.iconSheet.drawFrame(0, baseX + HudPanel.panelGap + UiHelper.iconSheet.width / 2 - 3, baseY, 0, 3, g);
            UiHelper.iconSheet.drawFrame(1, baseX + HudPanel.panelGap + UiHelper.iconSheet.width / 2 + 45, baseY, 0, 3, g);
            UiHelper.iconSheet.drawFrame(7, baseX + HudPanel.panelGap + UiHelper.iconSheet.width / 2 - 3, baseY + 15, 0, 3, g);
            
            Fonts.boldFont.drawText(g, new StringBuffer(" ").append(UiHelper.formatCount(extraCount)).toString(), 
                baseX + HudPanel.panelGap + UiHelper.iconSheet.width - 4, baseY - 5, 0);
            Fonts.smallFont.drawText(g, new StringBuffer(" ").append(UiHelper.formatGold(extraValue)).toString(), 
                baseX + HudPanel.panelGap + UiHelper.iconSheet.width + 45, baseY - 5, 0);
            Fonts.costFont.drawText(g, new StringBuffer(" ").append(UiHelper.formatCount(extraCost)).toString(), 
                baseX + HudPanel.panelGap + UiHelper.iconSheet.width - 4, baseY - 5 + 15, 0);
                
        } else if (this.type == 18) {
            Fonts.plainFont.drawText(g, new StringBuffer(String.valueOf(Texts.percentLabel)).append(chance).append("%").toString(), this.labelX, this.gridY, 0);
            
            int baseX = this.gridX + this.gridWidth + 20;
            int baseY = this.gridY + this.gridHeight - 20;
            UiHelper.drawBox(g, baseX, baseY, HudPanel.panelWidth - 50, 30, (byte) 1, 4);
            
            baseY += 9;
            UiHelper.iconSheet.drawFrame(0, baseX + HudPanel.panelGap + UiHelper.iconSheet.width / 2 - 3, baseY, 0, 3, g);
            UiHelper.iconSheet.drawFrame(1, baseX + HudPanel.panelGap + UiHelper.iconSheet.width / 2 + 45, baseY, 0, 3, g);
            UiHelper.iconSheet.drawFrame(7, baseX + HudPanel.panelGap + UiHelper.iconSheet.width / 2 - 3, baseY + 15, 0, 3, g);
            
            Fonts.boldFont.drawText(g, new StringBuffer(" ").append(UiHelper.formatCount(extraCount)).toString(), 
                baseX + HudPanel.panelGap + UiHelper.iconSheet.width - 4, baseY - 5, 0);
            Fonts.smallFont.drawText(g, new StringBuffer(" ").append(UiHelper.formatGold(extraValue)).toString(), 
                baseX + HudPanel.panelGap + UiHelper.iconSheet.width + 45, baseY - 5, 0);
            Fonts.costFont.drawText(g, new StringBuffer(" ").append(UiHelper.formatCount(extraCost)).toString(), 
                baseX + HudPanel.panelGap + UiHelper.iconSheet.width - 4, baseY - 5 + 15, 0);
                
        } else if (this.type == 15 && slots[0] != null) {
            Fonts.plainFont.drawText(g, new StringBuffer(String.valueOf(Texts.percentLabel)).append(chance).append("%").toString(), this.labelX, this.gridY, 0);
        
        } else if (slots[0] != null && slots[0].enhanceLevel < levels.length) {
            if (slots[1] != null) {
                Fonts.plainFont.drawText(g, 
                    new StringBuffer(String.valueOf(Texts.gradeLabel)).append(levels[slots[0].enhanceLevel] / 10).append("% + ").append(levels[slots[0].enhanceLevel] / divisor).append("%").toString(), 
                    this.labelX, this.gridY, 0);
            } else {
                Fonts.plainFont.drawText(g, new StringBuffer(String.valueOf(Texts.gradeLabel)).append(levels[slots[0].enhanceLevel] / 10).append("%").toString(), 
                    this.labelX, this.gridY, 0);
            }
        }
    }

    /**
     * Empty hooks that paint calls at fixed points, where an override can draw.
     */
    public void paintFooter(Painter g) {}
    public void paintHeader(Painter g) {}
    /**
     * Draws the panel, the grid box and the title strip, then type-specific decoration: corner
     * ornaments and a centre glow for types 15, 18 and 22, and for type 21 the NPC portrait, label
     * and up to two wrapped description lines.
     */
    public void paintFrame(Painter painter) {
        // The panel is 17 pixels taller and starts 17 higher, making room for the title strip.
        drawPanel(painter, this.originX, this.originY - 17, this.width, this.height + 17, 0);
        UiHelper.drawBox(painter, this.gridX, this.gridY, this.gridWidth, this.gridHeight, (byte) 0, 3);
        painter.setColor(-2573687);
        // A 120-pixel strip centred on the panel, behind the title.
        painter.fillRoundRect(this.originX + this.width / 2 - 60, this.originY - 15 + 10, 120, 16, 4, 4);
        UiHelper.drawTitle(painter, this.title, this.originX + this.width / 2, this.originY - 15 + 12, 2, 6, 5);
        if (this.type == 15 || this.type == 18 || this.type == 22) {
            if (this.frameImage == null) {
                ScreenUpgrade dialog = this;
                dialog.frameImage = Sprite.loadFromResource("/interface/u_hoavan.png");
                dialog.glowImage = Sprite.loadFromResource("/interface/u_tron.png");
            }
            // One 35-pixel ornament drawn at the four corners, 10 pixels in, with transform values
            // 0 to 3.
            painter.drawRegion(this.frameImage, 0, 0, 35, 35, 0, this.originX + this.width - 35 - 10, this.originY + this.height - 35 - 10, 0);
            painter.drawRegion(this.frameImage, 0, 0, 35, 35, 1, this.originX + this.width - 35 - 10, this.originY - 5, 0);
            painter.drawRegion(this.frameImage, 0, 0, 35, 35, 2, this.originX + 10, this.originY + this.height - 35 - 10, 0);
            painter.drawRegion(this.frameImage, 0, 0, 35, 35, 3, this.originX + 10, this.originY - 5, 0);
            painter.drawImage(this.glowImage, this.cellPositions[0][0] + this.cellSize / 2, this.cellPositions[0][1] + this.cellSize / 2, 3);
        }
        if (this.type == 21) {
            // Portrait frame for the NPC selected in NpcPanel, drawn above the centre cell when
            // found.
            AnimationFrame a1 = Animation.findFrame(NpcPanel.instance.selectedId, (short) 0);
            if (a1 != null && a1.source != null) {
                painter.drawImage(a1.source, this.cellPositions[0][0] + this.cellSize / 2, this.cellPositions[0][1] - this.cellSize / 6, 33);
            }
            // The label uses highFont when the NPC panel has buttons, plainFont otherwise.
            if (NpcPanel.instance.buttons.size() > 0) {
                Fonts.highFont.drawText(painter, NpcPanel.instance.label, this.cellPositions[0][0] + this.cellSize / 2, this.gridY, 2);
            } else {
                Fonts.plainFont.drawText(painter, NpcPanel.instance.label, this.cellPositions[0][0] + this.cellSize / 2, this.gridY, 2);
            }
            if (slots[0] != null && slots[0].description != null) {
                // Description wrapped at 120 pixels: a single line sits a quarter cell below the
                // centre cell; with two or more lines only the first two show, 10 pixels apart.
                String[] description = Fonts.wrapFont.wrapText(slots[0].description, 120);
                if (description.length == 1) {
                    Fonts.wrapFont.drawText(painter, slots[0].description, this.cellPositions[0][0] + this.cellSize / 2, this.cellPositions[0][1] + this.cellSize * 5 / 4, 2);
                } else if (description.length > 1) {
                    Fonts.wrapFont.drawText(painter, description[0], this.cellPositions[0][0] + this.cellSize / 2, this.cellPositions[0][1] + this.cellSize * 5 / 4 - 5, 2);
                    Fonts.wrapFont.drawText(painter, description[1], this.cellPositions[0][0] + this.cellSize / 2, this.cellPositions[0][1] + this.cellSize * 5 / 4 + 5, 2);
                }
            }
        }
    }

    /**
     * Draws every cell box and the item inside unless hidden; type 20 also needs visible and shows
     * the level, and updateCraft clears these flags so flown items vanish. Ends with the paintBase
     * hook.
     */
    public void paintSlots(Painter g) {
        for (int i = 0; i < this.cellPositions.length; i++) {
            UiHelper.drawBox(g, this.cellPositions[i][0], this.cellPositions[i][1], this.cellSize, this.cellSize, (byte) 1, 3);
            
            if (slots[i] != null && !slots[i].hidden) {
                slots[i].drawBadge(g, this.cellPositions[i][0] + this.cellSize / 2, this.cellPositions[i][1] + this.cellSize / 2, this.cellSize - 1);
                if (this.type == 20) {
                    if (slots[i].visible) {
                        slots[i].drawWithLevel(g, this.cellPositions[i][0] + this.cellSize / 2, this.cellPositions[i][1] + this.cellSize / 2, this.cellSize, 0, slots[i].variant, slots[i].level);
                    }
                } else {
                    slots[i].drawSimple(g, this.cellPositions[i][0] + this.cellSize / 2, this.cellPositions[i][1] + this.cellSize / 2, this.cellSize, 0, slots[i].variant);
                }
            }
        }
        paintBase(g);
    }

    /**
     * Empty hook called after the slots are drawn.
     */
    public void paintBase(Painter g) {}

    /**
     * With effectType 0 it draws effects whose layer is 0 or more and also those at -1; with any
     * other value it draws only layer -1.
     */
    public final void paintEffects(Painter g, int effectType) {
        for (int i = 0; i < this.effects.size(); i++) {
            Actor3 currentEffect;
            if (effectType == 0 && (currentEffect = (Actor3) this.effects.get(i)).layer >= 0) {
                currentEffect.render(g);
            } else if ((currentEffect = (Actor3) this.effects.get(i)).layer == -1) {
                currentEffect.render(g);
            }
        }
    }

    // Marks an inventory item that is already placed in one of the slots
    public void paintItem(Painter g, int x, int y, Equipment item) {
        // Only the first slots.length - 2 slots are checked, so with five cells the last two are
        // ignored; each match draws the highlight sprite at the given point.
        for (int m = 0; m < slots.length - 2; m++) {
            if (slots[m] != null && slots[m].itemId == item.itemId && slots[m].itemType == item.itemType) {
                g.drawImage(UiHelper.highlightSprite, x, y, 36);
            }
        }
    }

    /**
     * Draws the inventory in grid-local coordinates offset by the scroll position, then fills
     * unused cells of the last row and draws the grid lines. Clip and translation stay set on
     * return; paint calls GameCanvas.setupClip right after.
     */
    public void paintGrid(Painter g) {
        // Clip to the grid box so scrolled rows outside it are cut.
        g.setClip(gridX - 1, gridY + 1, gridWidth + 2, gridHeight - 1);
        g.translate(gridX, gridY);
        g.translate(0, -scrollView.position);
        // Item i sits at column i % columns and row i / columns; with 6 columns and 24-pixel
        // cells, i = 8 is centred at (60, 36).
        for (int i = 0; i < items.size(); i++) {
            Equipment item = (Equipment) items.get(i);
            // itemType 3 gets its badge drawn under the item.
            if (item.itemType == 3) {
                item.drawBadge(g, i % columns * cellSize + cellSize / 2, i / columns * cellSize + cellSize / 2, cellSize);
            }
            item.drawItem(g, i % columns * cellSize + cellSize / 2, i / columns * cellSize + cellSize / 2, cellSize);
            paintItem(g, i % columns * cellSize + 3, i / columns * cellSize + cellSize - 2, item);
            paintSlotHighlight(g, item, i % columns * cellSize + cellSize / 2, i / columns * cellSize + cellSize / 2);
            int cx = i % columns * cellSize + cellSize / 2;
            int cy = i / columns * cellSize + cellSize / 2;
            int drawX = cx;
            Equipment item2 = item;
            Painter painter = g;
            ScreenUpgrade screen = this;
       
            // Items that cannot be used in the current mode are covered
            boolean flag = false;
            // Mode rules: itemType -8 is never covered in modes 1 to 3; mode 1 leaves only
            // itemType 4 ids inside the listed ranges; mode 2 leaves itemType 3 and itemType 4 ids
            // in ranges, with three ids in one gap left uncovered; mode 3 leaves only itemType 3;
            // modes 4 and 5 leave itemType 3 and a few itemType 4 ids.
            if (screen.mode == 1) {
                if (item2.itemType == -8) {
                    flag = false;
                } else if (item2.itemType != 4 || item2.itemId < 44 || item2.itemId > 79 && item2.itemId < 221
                        || item2.itemId > 226 && item2.itemId < 241 || item2.itemId > 270 && item2.itemId < 362
                        || item2.itemId > 373 && item2.itemId < 493 || item2.itemId > 517) {
                    flag = true;
                }
            } else if (screen.mode == 2) {
                if (item2.itemType == -8) {
                    flag = false;
                } else if (item2.itemType == 4) {
                    if (item2.itemId < 44 || item2.itemId > 79 && item2.itemId < 221 || item2.itemId > 226 && item2.itemId < 241
                            || item2.itemId > 270 && item2.itemId < 362 && item2.itemId != 324 && item2.itemId != 325 && item2.itemId != 326
                            || item2.itemId > 373) {
                        flag = true;
                    }
                } else if (item2.itemType != 3) {
                    flag = true;
                }
            } else if (screen.mode == 3) {
                if (item2.itemType == -8) {
                    flag = false;
                } else if (item2.itemType != 3) {
                    flag = true;
                }
            } else if (screen.mode == 4) {
                if (item2.itemType != 3 && (item2.itemType != 4 || item2.itemId != 323 && item2.itemId != 339)) {
                    flag = true;
                }
            } else if (screen.mode == 5 && item2.itemType != 3 && (item2.itemType != 4 || item2.itemId != 457)) {
                flag = true;
            }
            if (flag) {
                painter.drawRegion(UiHelper.slotSprite, 0, 0, screen.cellSize, screen.cellSize, 0, drawX, cy, 3);
            }
            // Selection outline; a second inner rectangle thickens it unless the screen is small.
            if (this.selectedIndex == i && this.highlightMode == 0) {
                g.setColor(-1);
                g.drawRect(i % this.columns * this.cellSize + 1, i / this.columns * this.cellSize + 1, this.cellSize - 2, this.cellSize - 2);
                if (!GameCanvas.isSmallScreen) {
                    g.drawRect(i % this.columns * this.cellSize + 2, i / this.columns * this.cellSize + 2, this.cellSize - 4, this.cellSize - 4);
                }
            }
        }
        // Cells past bagCapacity in the last row get the empty-slot sprite: 40 slots in 6 columns
        // fills indexes 40 and 41.
        if (Player.bagCapacity % this.columns != 0) {
            for (int i = Player.bagCapacity; i < Player.bagCapacity + (this.columns - Player.bagCapacity % this.columns); i++) {
                g.drawRegion(UiHelper.slotSprite, 0, 0, this.cellSize - 1, this.cellSize - 1, 0, i % this.columns * this.cellSize + 1, i / this.columns * this.cellSize + 1, 0);
            }
        }
        g.setColor(-2701384);
        // columns - 1 vertical lines between cells, each as tall as all rows, and rows + 1
        // horizontal lines including top and bottom.
        for (int i = 0; i < this.columns - 1; i++) {
            g.fillRect(this.cellSize + i * this.cellSize, 1, 1, this.cellSize * ((Player.bagCapacity - 1) / this.columns + 1));
        }
        for (int i = 0; i <= (Player.bagCapacity - 1) / this.columns + 1; i++) {
            g.fillRect(1, i * this.cellSize, this.gridWidth - 1, 1);
        }
    }

    public void paintSlotHighlight(Painter g, Equipment item, int x, int y) {
    }

    /**
     * Per-tick work: updates the parent, scroll momentum and the hover delay, ages effects, steps
     * the idle frame while animating, then runs the base update and updateCraft.
     */
    public void update() {
            if (this.parent != null) {
                this.parent.update();
            }
            // Comparing the position before and after applyMomentum tells whether the list moved
            // this tick.
            int position = this.scrollView.position;
            this.scrollView.applyMomentum();
            if (this.scrollView.position == position && !this.scrollView.engaged) {
                if (this.selectedItem != null) {
                    // After hideDelay still ticks with a selection the tooltip is placed and
                    // shown; once shown the counter restarts at 0.
                    if (!this.scrolling) {
                        this.hoverTicks++;
                        if (this.hoverTicks >= ItemTooltip.hideDelay) {
                            this.scrolling = true;
                            scrollToSelected();
                        }
                    } else {
                        this.hoverTicks = 0;
                    }
                }
            } else {
                // Any movement or drag hides the tooltip.
                this.scrolling = false;
            }
            // Finished effects are removed; i-- keeps the element that shifted into index i from
            // being skipped.
            for (int i = 0; i < this.effects.size(); i++) {
                Actor3 nf;
                (nf = (Actor3) this.effects.get(i)).update();
                if (nf.finished) {
                    this.effects.remove(nf);
                    i--;
                }
            }
            if (this.state != 0) {
                // At frame 0 a burst may start when randomInt(7) returns below 3, lasting 3 or 6
                // frames. Example: pendingTimer 3 gives frames 1, 2, 3, and at 3 frame resets to 0
                // and may start again.
                if (this.frame == 0 && MathUtil.randomInt(7) < 3) {
                    this.animating = true;
                    this.pendingTimer = (1 + MathUtil.randomInt(2)) * 3;
                }
                if (this.animating) {
                    this.frame++;
                }
                if (this.frame >= this.pendingTimer) {
                    this.animating = false;
                    this.frame = 0;
                }
            }
        super.update();
        updateCraft();
        
        }

    /**
     * Places the tooltip just under the selected row, adjusted for scroll; with 6 columns index 8
     * is row 1, so y is gridY + 48 - position + 4.
     */
    public void scrollToSelected() {
        placeTooltip(this.selectedItem, this.gridX, this.gridY + (this.selectedIndex / this.columns + 1) * this.cellSize - this.scrollView.position + 4);
    }

    /**
     * Centres a box of the item's panel size, or 100 by 50 when item is null, on startX and keeps
     * it 8 pixels inside the screen; the right clamp runs before the left, so a box wider than the
     * screen less 16 ends at x = 8. The bottom limit also leaves bottomMargin free.
     */
    public final void placeTooltip(Equipment item, int startX, int startY) {
        int viewWidth = 100;
        int viewHeight = 50;
        if (item != null) {
            viewWidth = item.panelWidth;
            viewHeight = item.panelHeight;
        }
        this.tooltipX = startX - viewWidth / 2;
        if (this.tooltipX + viewWidth > ScreenMetrics.screenWidth - 8) {
            this.tooltipX = ScreenMetrics.screenWidth - viewWidth - 8;
        }
        if (this.tooltipX < 8) {
            this.tooltipX = 8;
        }
        this.tooltipY = startY;
        if (this.tooltipY + viewHeight > ScreenMetrics.screenHeight - GameCanvas.bottomMargin - 8) {
            this.tooltipY = ScreenMetrics.screenHeight - GameCanvas.bottomMargin - viewHeight - 8;
        }
        if (this.tooltipY < 8) {
            this.tooltipY = 8;
        }
    }

    /**
     * Runs the BaseScreen paint alone, skipping this class's own drawing.
     */
    public final void paintBase2(Painter g) {
        super.paint(g);
    }

    /**
     * Only in state 0. One key group per call moves selectedIndex and is released so it does not
     * repeat. Groups 0 and 2 step by one with no bound and rely on refreshSelection to clamp;
     * group 1 moves a row back only from the second row on, and group 3 moves a row on only when
     * that index exists. Example: 20 items, 6 columns, index 13 goes to 19, index 14 stays.
     */
    public void handleInput() {
        if (this.state == 0) {
            boolean changed = false;
            if (GameCanvas.isKeyGroupActive(0)) {
                this.selectedIndex--;
                GameCanvas.releaseKeyGroup(0);
                changed = true;
            } else if (GameCanvas.isKeyGroupActive(2)) {
                this.selectedIndex++;
                GameCanvas.releaseKeyGroup(2);
                changed = true;
            } else if (GameCanvas.isKeyGroupActive(1)) {
                if (this.selectedIndex >= this.columns) {
                    this.selectedIndex -= this.columns;
                }
                GameCanvas.releaseKeyGroup(1);
                changed = true;
            } else if (GameCanvas.isKeyGroupActive(3)) {
                if (this.selectedIndex < this.items.size() - this.columns) {
                    this.selectedIndex += this.columns;
                }
                GameCanvas.releaseKeyGroup(3);
                changed = true;
            }
            if (changed) {
                refreshSelection();
            }
            // Base input handling and soft-key labels follow any move.
            super.handleInput();
            updateSoftKeys();
        }
    }

    /**
     * Runs the BaseScreen input handling alone.
     */
    public final void updateBase() {
        super.handleInput();
    }

    /**
     * Only in state 0. A release inside the grid maps to an item index: tapping the selected item
     * again activates buyButton for items it can act on, tapping another item selects it, and
     * tapping past the last item clears the selection and buttons.
     */
    public void handleTouch() {
        if (this.state == 0) {
            this.scrollView.trackX();
        int itemCount;
            if (GameCanvas.isReleaseInRect(this.gridX, this.gridY, this.gridWidth, this.gridHeight)) {
                // Column from x, row from y plus scroll position: with 24-pixel cells, 6 columns,
                // x offset 50, y offset 10 and position 30, column 2 and row 40 / 24 = 1 give
                // index 8.
                int index = (GameCanvas.pointerX - this.gridX) / this.cellSize + (GameCanvas.pointerY - this.gridY + this.scrollView.position) / this.cellSize * this.columns;
                if (index >= 0 && index < (itemCount = this.items.size())) {
                	// Consumes the release so later handlers do not act on it too.
                	GameCanvas.pointerReleased = false;
                    if (index == this.selectedIndex) {
                        // Eligible items: itemType 3, itemType 7 that is usable or of rarity 3 or
                        // 7, and three itemType 4 ids.
                        if (this.selectedItem != null && (this.selectedItem.itemType == 3 || this.selectedItem.itemType == 7 && (this.selectedItem.canUse() || this.selectedItem.rarity == 3 || this.selectedItem.rarity == 7) || this.selectedItem.itemType == 4 && (this.selectedItem.itemId == 457 || this.selectedItem.itemId == 323 || this.selectedItem.itemId == 339)) && this.buyButton != null) {
                            this.buyButton.activate();
                        }
                    } else {
                        this.scrolling = false;
                        this.selectedIndex = index;
                        setItems(selectItem());
                    }
                } else {
                    this.scrolling = false;
                    this.selectedIndex = -1;
                    setItems((ElementList) null);
                }
            }
            // Each clickable button checks the pointer itself.
            if (this.clickables != null) {
                for (int i = 0; i < this.clickables.size(); i++) {
                    MenuItem button;
                    (button = (MenuItem) this.clickables.get(i)).update();
                }
            }
            super.handleTouch();
        }
    }

    /**
     * Hides the tooltip, clamps selectedIndex against the last item index, scrolls a pointer
     * device so the selected row sits near mid-panel, and rebuilds buttons for the selection.
     * Example: row 4, 24-pixel cells, height 185 gives 120 - 92 = 28. A negative index stops
     * before selectItem.
     */
    public void refreshSelection() {
        this.scrolling = false;
        this.selectedIndex = UiHelper.clampIndex(this.selectedIndex, this.items.size() - 1, false);
        if (GameCanvas.usesPointerInput()) {
            this.scrollView.setValue((this.selectedIndex / this.columns + 1) * this.cellSize - this.height / 2);
        }
        if (this.selectedIndex < 0) {
            return;
        }
        setItems(selectItem());
    }

    /**
     * Records the selected item and returns its buff list for setItems, or null for type 20 before
     * any label or chance changes. If the item already sits in a slot from index 1 on, buyButton
     * reads unequip. Types 15 and 18 also recompute chance.
     */
    public ElementList selectItem() {
    	ElementList result = null;
    	Equipment temp;
        // A null entry keeps the previous selectedItem.
        if ((temp=(Equipment) this.items.get(this.selectedIndex)) != null) {
            if (this.type == 20) {
                this.selectedItem = temp;
                return null;
            }
            this.selectedItem = temp;
            this.buyButton.label = Texts.buyLabel;
            this.buyButton.posY = 1;
            if (hasItem(this.selectedItem.itemId, this.selectedItem.itemType)) {
                this.buyButton.label = Texts.unequipLabel;
                this.buyButton.posY = 0;
            }
        }
        if (this.selectedItem != null)
        	result = this.selectedItem.getBuffList();
        // Chance is 0 when the centre item is at enhanceLevel 10, or for type 18 at level 0. Type
        // 18 takes gold - goldCost, less 20 with slot 3 filled. Type 15 takes 80 less slot 2's
        // level times 15 plus 20 for slot 3, the deduction capped at 80: level 2 with slot 3 gives
        // 80 - 50 = 30, level 5 gives 0.
        if (this.type == 15 || this.type == 18) {
            ScreenUpgrade dialog = this;
            if (slots[0] != null && (slots[0].enhanceLevel == 10 || dialog.type == 18 && slots[0].enhanceLevel == 0)) {
                chance = 0;
            } else if (dialog.type == 18) {
                chance = dialog.gold - dialog.goldCost;
                if (slots[3] != null) {
                    chance -= 20;
                }
            } else {
                int b = 0;
                if (slots[2] != null) {
                    b = slots[2].level * 15;
                }
                if (slots[3] != null) {
                    b += 20;
                }
                if (b > 80) {
                    b = 80;
                }
                chance = 80 - b;
            }
        }
        return result;
    }

    /**
     * Rebuilds button roles from the given list, the first two entries becoming the main pair,
     * then adds the screen's own close, confirm and cancel buttons by type.
     */
    public void setItems(ElementList items) {
        this.defaultButton = null;
        this.firstButton = null;
        // clear() empties the list object clickables holds, which after an earlier touch call is
        // the list passed in then.
        this.clickables.clear();
        if (items != null) {
            if (GameCanvas.isTouch) {
                // Touch mode adopts the passed list itself, so the buttons added below are
                // appended to that same list object.
                this.clickables = items;
                for (int i = 0; i < this.clickables.size(); i++) {
                    MenuItem button = (MenuItem) this.clickables.get(i);
                    if (i == 0) {
                        button = UiHelper.initButton(button, 1);
                        this.rightButton = button;
                    }
                    if (i == 1) {
                        this.leftButton = UiHelper.initButton(button, 2);
                    }
                }
            } else {
                for (int i = 0; i < items.size(); i++) {
                    MenuItem button = (MenuItem) items.get(i);
                    if (i == 0) {
                        this.firstButton = button;
                    }
                    if (i == 1) {
                        this.defaultButton = button;
                    }
                }
            }
        }
        // Types 20, 18 and 22 add close only; other types add close, confirm and the button from
        // getCancelButton, which an override may change or return as null.
        if (GameCanvas.isTouch) {
            if (this.type == 20) {
                this.clickables.add(this.closeButton);
                this.defaultButton = this.confirmButton;
                if (GameCanvas.usesPointerInput()) {
                    this.leftButton = this.closeButton;
                    this.sideButton = this.confirmButton;
                }
            } else if (this.type == 18 || this.type == 22) {
                this.clickables.add(this.closeButton);
                this.focusButton = this.confirmButton;
				if (GameCanvas.usesPointerInput()) {
					leftButton = closeButton;
					sideButton = confirmButton;
				}
            } else {
                this.clickables.add(this.closeButton);
                this.clickables.add(this.confirmButton);
                MenuItem button;
                if ((button = getCancelButton()) != null) {
                    this.clickables.add(button);
                }
                if (GameCanvas.usesPointerInput()) {
                    this.leftButton = this.closeButton;
                    this.sideButton = this.confirmButton;
                }
            }
        } else {
            // Type 20 ends with confirm as default; others also focus info.
            if (this.type == 20) {
                this.defaultButton = this.confirmButton;
                return;
            }
            this.focusButton = this.infoButton;
            this.defaultButton = this.confirmButton;
        }
    }

    /**
     * Returns the cancel button; setItems skips it when this returns null.
     */
    public MenuItem getCancelButton() 
    {
        return this.cancelButton;
    }

    /**
     * True when any slot from index 1 on holds an item of this id and type; slot 0 is not
     * searched.
     */
    public boolean hasItem(short id, byte itemType) {
        for (int i = 1; i < slots.length; i++) {
            if (slots[i] != null && slots[i].itemId == id && slots[i].itemType == itemType) {
                return true;
            }
        }
        return false;
    }

    /**
     * After refreshing the selection, for slots 1 and 2 finds the matching itemType 7 inventory
     * entry and, if its level is positive, sends message 5 or 6 with count 1.
     */
    public void consumeSlots() {
        this.scrolling = false;
        refreshSelection();
        Equipment dg;
        if (slots[1] != null && 
        		(dg = Equipment.findByTypeAndId((byte) 7, slots[1].itemId, this.items)) != null && 
        		dg.level > 0) {
            NetSender.getInstance().send((byte) 5, dg.itemId, (byte) 1);
        }        
        if (slots[2] != null && 
        		(dg = Equipment.findByTypeAndId((byte) 7, slots[2].itemId, this.items)) != null && 
        		dg.level > 0) {
            NetSender.getInstance().send((byte) 6, dg.itemId, (byte) 1);
        }
    }

    /**
     * Rebuilds slots from index 3 from the recipe for the centre item's enhanceLevel; needs
     * slots[0] and recipes. Each row holds an id, a required level and a variant, where variant -1
     * matches any centre item.
     */
    public final void loadRecipe() {
        if (slots[0] == null) {
            return;
        }
        UpgradeSaveLoader recipe = recipes[slots[0].enhanceLevel];
        for (int i = 3; i < slots.length; i++) {
            slots[i] = null;
        }
        int i = 3;        
        for (int k = 0; k < recipe.rows.length; k++) {
            // Item definitions are keyed by the id written in decimal, so id 12 looks up "12".
            ItemRecord noteData = (ItemRecord) Equipment.itemDefs.lookup(new StringBuffer().append(recipe.rows[k][0]).toString());
            if (slots[0].variant == recipe.rows[k][2] || recipe.rows[k][2] == -1) {
                Equipment temp;
                int state = 5;
                // State 5 when the inventory has the itemType 7 item at the required level or
                // more, else 6.
                if ((temp = Equipment.findByTypeAndId((byte) 7, recipe.rows[k][0], this.items)) == null || temp.level < recipe.rows[k][1]) {
                    state = 6;
                }
                slots[i] = new Equipment((byte) 7, noteData.itemId, noteData.iconId, recipe.rows[k][1], (byte) state, (byte) 0);
                i++;
            }
        }
    }

    /**
     * States 1 and 2: every 5 ticks one filled slot flies to the target cell and vanishes, and
     * once all have flown or 50 ticks passed the result effects play and state 3 begins with a
     * 20-tick countdown. State 3: when it ends state returns to 0, the message shows, and the type
     * decides the follow-up request and which slots clear.
     */
    public void updateCraft() {
        if (this.state != 1 && this.state != 2) {
            if (this.state == 3) {
                this.stateTimer++;
                if (this.stateTimer >= this.stateEnd) {
                    this.state = 0;                    
                    this.stateEnd = 0;
                    this.stateTimer = 0;
                    this.nextSlot = 1;
					GameCanvas.showMessage(this.message);
                    // Type 20 restores every slot except the last, taking each level from the
                    // matching inventory entry, or 0 if none is found.
                    if (this.type == 20) {
                        this.nextSlot = 0;
                        for (int i = 0; i < slots.length - 1; i++) {
                            Equipment temp;
                            if ((temp = Equipment.findByTypeAndId(slots[i].itemType, slots[i].itemId, this.items)) != null) {
                                slots[i].level = temp.level;
                            } else {
                                slots[i].level = 0;
                            }
                            slots[i].visible = true;
                        }
                        return;
                    } else if (this.type == 18) {
                        NetSender.getInstance().send((byte) 4, slots[0].itemId, (byte) 0, (byte) 0);
                        for (int i = 0; i < slots.length; i++) {
                            slots[i] = null;
                        }
                        return;
                    } else if (this.type == 15) {
                        NetSender.getInstance().sendExt((byte) 4, slots[0].itemId, (byte) 0, (byte) 0);
                        for (int i = 0; i < slots.length; i++) {
                            slots[i] = null;
                        }
                        return;
                    } else if (this.type != 12) {
                        NetSender.getInstance().send((byte) 4, slots[0].itemId, (byte) 0);
                        consumeSlots();
                    }
                }
            }
        } else {
            // Effects spawn every tick of the flying phase.
            this.stateTimer++;
            spawnEffects();
            if (this.stateTimer % 5 == 0) {
                if (this.nextSlot < slots.length) {
                    // Past 50 ticks the remaining slots are skipped. If no filled slot remains
                    // before then, nextSlot does not move, so the result waits for the first
                    // multiple of 5 above 50: nextSlot jumps at 55 and the result check runs at
                    // 60.
                    if (this.stateTimer > 50) {
                        this.nextSlot = slots.length;
                    }
                    if (this.type == 20) {
                        for (int i = this.nextSlot; i < slots.length - 1; i++) {
                            if (slots[i] != null) {
                                addEffect((short) 75, 0, this.cellPositions[i][0] + this.cellSize / 2, this.cellPositions[i][1] + this.cellSize / 2, this.cellPositions[slots.length - 1][0] + this.cellSize / 2, this.cellPositions[slots.length - 1][1] + this.cellSize / 2);
                                slots[i].visible = false;
                                this.nextSlot = i + 1;
                                // The phase end leaves time for the flight: with free width 116,
                                // (58 - 15) / 5 = 8, so stateEnd is stateTimer + 19.
                                this.stateEnd = this.stateTimer + 11 + ((this.width - this.padding * 3 - this.gridWidth) / 2 - 15) / 5;
                                return;
                            }
                        }
                        return;
                    } else {
                        for (int i = this.nextSlot; i < slots.length; i++) {
                            if (slots[i] != null) {
                                addEffect((short) 75, 0, this.cellPositions[i][0] + this.cellSize / 2, this.cellPositions[i][1] + this.cellSize / 2, this.cellPositions[0][0] + this.cellSize / 2, this.cellPositions[0][1] + this.cellSize / 2);
                                slots[i].hidden = true;
                                this.nextSlot = i + 1;
                                this.stateEnd = this.stateTimer + 11 + ((this.width - this.padding * 3 - this.gridWidth) / 2 - 15) / 5;
                                return;
                            }
                        }
                        return;
                    }
                } else if (this.stateTimer >= this.stateEnd) {
                    if (this.state == 1) {
                        int colorOffset = 0;
                        if (GameCanvas.serverMode == 1) {
                            colorOffset = 2;
                        }
                        if (this.type == 20) {
                            addEffect((short) 79, colorOffset, this.cellPositions[this.cellPositions.length - 1][0] + this.cellSize / 2, this.cellPositions[this.cellPositions.length - 1][1] + this.cellSize / 2, this.cellPositions[this.cellPositions.length - 1][0] + this.cellSize / 2, this.cellPositions[this.cellPositions.length - 1][1] + this.cellSize / 2);
                            addEffect((short) 76, 0, this.cellPositions[this.cellPositions.length - 1][0] + this.cellSize / 2, this.cellPositions[this.cellPositions.length - 1][1] + this.cellSize / 2, this.cellPositions[this.cellPositions.length - 1][0] + this.cellSize / 2, this.cellPositions[this.cellPositions.length - 1][1] + this.cellSize / 2);
                        } else {
                            addEffect((short) 79, colorOffset, this.cellPositions[0][0] + this.cellSize / 2, this.cellPositions[0][1] + this.cellSize / 2, this.cellPositions[0][0] + this.cellSize / 2, this.cellPositions[0][1] + this.cellSize / 2);
                            addEffect((short) 76, 0, this.cellPositions[0][0] + this.cellSize / 2, this.cellPositions[0][1] + this.cellSize / 2, this.cellPositions[0][0] + this.cellSize / 2, this.cellPositions[0][1] + this.cellSize / 2);
                        }
                        addEffect((short) 53, 0, this.cellPositions[0][0] + this.cellSize / 2, this.cellPositions[0][1] + this.cellSize / 2, this.cellPositions[0][0] + this.cellSize / 2, this.cellPositions[0][1] + this.cellSize / 2);
                    } else if (this.state == 2) {
                        int colorOffset = 1;
                        if (GameCanvas.serverMode == 1) {
                            colorOffset = 3;
                        }
                        if (this.type == 20) {
                            addEffect((short) 79, colorOffset, this.cellPositions[this.cellPositions.length - 1][0] + this.cellSize / 2, this.cellPositions[this.cellPositions.length - 1][1] + this.cellSize / 2, this.cellPositions[this.cellPositions.length - 1][0] + this.cellSize / 2, this.cellPositions[this.cellPositions.length - 1][1] + this.cellSize / 2);
                            addEffect((short) 77, 0, this.cellPositions[this.cellPositions.length - 1][0] + this.cellSize / 2, this.cellPositions[this.cellPositions.length - 1][1] + this.cellSize / 2, this.cellPositions[this.cellPositions.length - 1][0] + this.cellSize / 2, this.cellPositions[this.cellPositions.length - 1][1] + this.cellSize / 2);
                        } else {
                            addEffect((short) 79, colorOffset, this.cellPositions[0][0] + this.cellSize / 2, this.cellPositions[0][1] + this.cellSize / 2, this.cellPositions[0][0] + this.cellSize / 2, this.cellPositions[0][1] + this.cellSize / 2);
                            addEffect((short) 77, 0, this.cellPositions[0][0] + this.cellSize / 2, this.cellPositions[0][1] + this.cellSize / 2, this.cellPositions[0][0] + this.cellSize / 2, this.cellPositions[0][1] + this.cellSize / 2);
                        }
                    }
                    this.state = 3;
                    this.stateTimer = 0;
                    this.stateEnd = 20;
                    return;
                }
            }
        }
    }

    /**
     * Types 15, 18 and 22 pulse effect 154 on the centre cell twice per 15 ticks; other types
     * except 20 send effects 73 and 74 from each outer cell to the next, the last back to cell 1,
     * with color offset i - 1. With five cells: 1 to 2, 2 to 3, 3 to 4, 4 to 1.
     */
    public final void spawnEffects() {
        if (this.type == 20) {
            return;
        } else if (this.type == 15 || this.type == 18 || this.type == 22) {
            if (GameCanvas.tick % 15 == 0 || GameCanvas.tick % 15 == 5) {
                addEffect((short) 154, 0, this.cellPositions[0][0] + this.cellSize / 2, this.cellPositions[0][1] + this.cellSize / 2, this.cellPositions[0][0] + this.cellSize / 2, this.cellPositions[0][1] + this.cellSize / 2);
            }
        } else {
            if (GameCanvas.tick % 15 == 0) {
                for (int i = 1; i < this.cellPositions.length; i++) {
                    if (i == this.cellPositions.length - 1) {
                        addEffect((short) 73, i - 1, this.cellPositions[i][0] + this.cellSize / 2, this.cellPositions[i][1] + this.cellSize / 2, this.cellPositions[1][0] + this.cellSize / 2, this.cellPositions[1][1] + this.cellSize / 2);
                    } else {
                        addEffect((short) 73, i - 1, this.cellPositions[i][0] + this.cellSize / 2, this.cellPositions[i][1] + this.cellSize / 2, this.cellPositions[i + 1][0] + this.cellSize / 2, this.cellPositions[i + 1][1] + this.cellSize / 2);
                    }
                }
            }
            if (GameCanvas.tick % 15 == 5) {
                for (int i = 1; i < this.cellPositions.length; i++) {
                    if (i == this.cellPositions.length - 1) {
                        addEffect((short) 74, i - 1, this.cellPositions[i][0] + this.cellSize / 2, this.cellPositions[i][1] + this.cellSize / 2, this.cellPositions[1][0] + this.cellSize / 2, this.cellPositions[1][1] + this.cellSize / 2);
                    } else {
                        addEffect((short) 74, i - 1, this.cellPositions[i][0] + this.cellSize / 2, this.cellPositions[i][1] + this.cellSize / 2, this.cellPositions[i + 1][0] + this.cellSize / 2, this.cellPositions[i + 1][1] + this.cellSize / 2);
                    }
                }
            }
        }
    }

    /**
     * Queues an effect moving from (x1, y1) to (x2, y2); update ages it and removes it when
     * finished, and paintEffects draws it by layer.
     */
    public final void addEffect(short effectId, int colorOffset, int x1, int y1, int x2, int y2) {
        AnimationEffect effect = new AnimationEffect(effectId, (byte) colorOffset, x1, y1, x2, y2, (byte) 0, null);
        this.effects.add(effect);
    }

    /**
     * Two-slot variant: states 1 and 3 fly slot 1 into cell 0 and then play the result, states 2
     * and 4 wait 20 ticks and finish.
     */
    public final void updateCraftTimer() {
        if (this.state == 1 || this.state == 3) {
            this.stateTimer++;
            // stateEnd 0 marks the phase's first tick: burst and flight start, slot 1 empties, and
            // the end is set. With free width 116: 116 / 6 = 19, shifted to 76, / 5 = 15, so
            // stateTimer + 26.
            if (this.stateEnd == 0) {
                AnimationEffect burst = new AnimationEffect((short) 30, (byte) 0, this.cellPositions[0][0] + this.cellSize / 2, this.cellPositions[0][1] + this.cellSize / 2, 1000, (byte) 0, null);
                this.effects.add(burst);
                addEffect((short) 75, 0, this.cellPositions[1][0] + this.cellSize / 2, this.cellPositions[1][1] + this.cellSize / 2, this.cellPositions[0][0] + this.cellSize / 2, this.cellPositions[0][1] + this.cellSize / 2);
                slots[1] = null;
                this.stateEnd = this.stateTimer + 11 + ((this.width - this.padding * 3 - this.gridWidth) / 6 << 2) / 5;
                return;
            }
            if (this.stateTimer >= this.stateEnd) {
                // Types 8, 9 and 13: state 1 plays 79 and 76, then 53; state 3 plays 79 and 77 and
                // skips 53. Other types play only 53. All go on to state 2.
                if (this.type == 8 || this.type == 9 || this.type == 13) {
                    if (this.state != 1) {
                        if (this.state == 3) {
                            int colorOffset = 1;
                            if (GameCanvas.serverMode == 1) {
                                colorOffset = 3;
                            }
                            addEffect((short) 79, colorOffset, this.cellPositions[0][0] + this.cellSize / 2, this.cellPositions[0][1] + this.cellSize / 2, this.cellPositions[0][0] + this.cellSize / 2, this.cellPositions[0][1] + this.cellSize / 2);
                            addEffect((short) 77, 0, this.cellPositions[0][0] + this.cellSize / 2, this.cellPositions[0][1] + this.cellSize / 2, this.cellPositions[0][0] + this.cellSize / 2, this.cellPositions[0][1] + this.cellSize / 2);
                        }
                        this.state = 2;
                        this.stateTimer = 0;
                        this.stateEnd = 0;
                        return;
                    }
                    int colorOffset = 0;
                    if (GameCanvas.serverMode == 1) {
                        colorOffset = 2;
                    }
                    addEffect((short) 79, colorOffset, this.cellPositions[0][0] + this.cellSize / 2, this.cellPositions[0][1] + this.cellSize / 2, this.cellPositions[0][0] + this.cellSize / 2, this.cellPositions[0][1] + this.cellSize / 2);
                    addEffect((short) 76, 0, this.cellPositions[0][0] + this.cellSize / 2, this.cellPositions[0][1] + this.cellSize / 2, this.cellPositions[0][0] + this.cellSize / 2, this.cellPositions[0][1] + this.cellSize / 2);
                }
                addEffect((short) 53, 0, this.cellPositions[0][0] + this.cellSize / 2, this.cellPositions[0][1] + this.cellSize / 2, this.cellPositions[0][0] + this.cellSize / 2, this.cellPositions[0][1] + this.cellSize / 2);
                this.state = 2;
                this.stateTimer = 0;
                this.stateEnd = 0;
            }
        } else if (this.state == 2 || this.state == 4) {
            this.stateTimer++;
            // After 20 ticks state returns to 0 and the message shows; wasState4 keeps which state
            // this was.
            if (this.stateTimer >= 20) {
                boolean wasState4 = this.state == 4;
                this.state = 0;
                this.stateTimer = 0;
                this.stateEnd = 0;
                GameCanvas.showMessage(this.message);
                // Types 8 and 13 empty both slots; type 9 first uses up slots 1 and 2 and
                // re-requests the centre item.
                if (this.type == 8 || this.type == 13) {
                    slots[0] = null;
                    slots[1] = null;
                    return;
                } else if (this.type == 9) {
                    consumeSlots();
                    if (slots[0] != null) {
                        NetSender.getInstance().send((byte) 9, slots[0].itemId, slots[0].itemType, (short) 1);
                    }
                    slots[0] = null;
                    slots[1] = null;
                    return;
                } else if (slots[0] != null) {
                    
                	Equipment temp = Equipment.findByTypeAndId(slots[0].itemType, slots[0].itemId, this.items);
                    // Types 10 and 11 re-request the centre item only when it is still in the
                    // inventory and the phase was state 4, keeping it in place; otherwise the slot
                    // empties. Other types re-request when the inventory entry has tags and hasTag
                    // exceeds their count.
                    if (this.type == 10 || this.type == 11) {
                        if (temp != null && wasState4) {
                            NetSender.getInstance().send((byte) this.type, (byte) 1, slots[0].itemId, slots[0].itemType, (short) 1);
                            return;
                        }
                        slots[0] = null;
                        return;
                    } else if (temp != null && temp.tags != null && temp.hasTag > temp.tags.length) {
                        NetSender.getInstance().send((byte) this.type, (byte) 1, slots[0].itemId, slots[0].itemType, (short) 1);
                        return;
                    }
                    slots[0] = null;                    
                }
            }
        }
    }

    /**
     * Runs the BaseScreen touch handling alone.
     */
    public final void handleTouchBase() {        
        super.handleTouch();
    }

    /**
     * Stores the four values paintStats shows for types 20 and 18: level as the percent, the rest
     * in the cost box.
     */
    public static void setStats(int level, int movestates, int valuerate, int nextSlot) {
        extraAmount = level;
        extraCount = movestates;
        extraValue = valuerate;
        extraCost = nextSlot;
    }
    /**
     * Adopts the given array as the shared slots and restarts nextSlot at 0, so the type 20 flight
     * searches from the first cell.
     */
    public final void setSlots(Equipment[] slots) {
        ScreenUpgrade.slots = slots;
        this.nextSlot = 0;
    }
    /**
     * Resets every static, including current; unlike initStatics it leaves activeType at 0 and
     * divisor at 0.
     */
    public static void clears() {
        slots = null;
        recipes = null;
        levels = null;
        upgradeCosts = null;
        activeType = (byte) 0;
        current = null;
        divisor = 0;
        chance = 0;
        extraAmount = 0;
        extraCount = 0;
        extraValue = 0;
        extraCost = 0;
    }
}
