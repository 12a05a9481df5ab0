/*
 * Runs a modal upgrade panel drawn over a parent screen, with a scrollable inventory grid on the
 * left and a set of slot cells on the right. The cells form a ring around a centre cell, or
 * columns of inputs plus a result cell. Button presses arrive in onCommand as command ids, which
 * it turns into Network messages. Each tick, tickScreen moves the scroll spring, ages the effects
 * and calls updateState. That state machine hides slot items one by one as effects fly them to the
 * target cell, then shows the result message. slotItems, recipes, the rate tables and the
 * displayed costs are shared statics, so setupSlots or setSlotItems must size slotItems to match
 * cellPositions before anything is drawn.
 */
package game5;

public class UpgradeScreen extends BaseScreen {
	/**
	 * Panel geometry in screen pixels, set once in the constructor. Width starts at 290 and height
	 * at 185, and both are shrunk to fit the screen.
	 */
	public int panelWidth;
	public int panelHeight;
	public int cellSize;
	public int panelX;
	public int panelY;
	public int padding;
	/**
	 * Index into inventory of the highlighted grid cell. -1 means no selection, and any index used
	 * with inventory.get must first pass the range checks in refreshSelection or handleTouch.
	 */
	public int selectedIndex;
	/**
	 * Inventory grid rectangle. gridWidth is kept a whole multiple of cellSize, so columns divides
	 * it exactly.
	 */
	public int gridX;
	public int gridY;
	public int gridWidth;
	public int gridHeight;
	public int columns;
	/**
	 * Top-left corner of the detail card drawn once autoSelect is set; positionPopup keeps it at
	 * least 8 px inside the screen.
	 */
	private int popupX;
	private int popupY;
	/**
	 * Top-left x and y of each slot cell. In ring layouts row 0 is the centre cell; in the column
	 * layout the last row is the result cell. The array length always equals slotItems.length
	 * after setupSlots.
	 */
	public int[][] cellPositions;
	/**
	 * Set after the grid has stayed still for TabPanel.hideDelay ticks with an item selected.
	 * drawScreen only draws the item card while this is true and state is 0.
	 */
	public boolean autoSelect;
	/**
	 * Vertical scroll of the grid. Its target is subtracted when drawing rows and added back when
	 * hit-testing taps.
	 */
	public ScrollPhysics scrollView;
	/**
	 * Buttons drawn and clicked on pointer devices. setWidgets may swap this for the list returned
	 * by the selected item's getDetail.
	 */
	public ObjectList2 widgets;
	public Item selectedItem;
	public MenuItem useButton;
	public MenuItem backButton;
	public MenuItem confirmButton;
	public MenuItem allQuantityButton;
	private MenuItem helpButton;
	public MenuItem exitButton;
	/**
	 * Items shown in the slot cells, shared statically. Index 0 is the centre or target cell, and
	 * every render loop indexes it in step with cellPositions.
	 */
	public static Item[] slotItems;
	/**
	 * Indexed by slotItems[0].bonus in fillRecipeSlots.
	 */
	public static Recipe[] recipes;
	public ObjectList2 effects;
	public String title;
	public String message;
	/**
	 * 0 means the screen is interactive. updateState animates in states 1 and 2 and counts down to
	 * the result in state 3. updateTwoSlotState animates in 1 and 3 and finishes in 2 and 4.
	 */
	public int state;
	/**
	 * Ticks spent in the current state. stateEndTime holds the tick at which the current step
	 * ends.
	 */
	public int stateTimer;
	public int highlight;
	public int labelX;
	/**
	 * The type given to the constructor. It picks the slot layout, the button command ids, the
	 * stats text and the follow-up sent after the animation.
	 */
	public byte mode;
	/**
	 * Indexed by slotItems[0].bonus. renderStats shows each entry divided by 10 as a percentage.
	 */
	public static short[] successRates;
	public static short[] extraRates;
	public static byte currentMode;
	public TileImage effectImage;
	public static UpgradeScreen instance;
	/**
	 * Selects which grid items renderGrid greys out: 0 greys none, and 1 to 5 each keep a
	 * different set of kinds and typeIds active.
	 */
	public byte filter;
	/**
	 * Items listed in the grid, in grid order.
	 */
	public ObjectList2 inventory;
	/**
	 * Divides the success rate for the second percentage shown once slot 1 is filled.
	 */
	public static int rateDivisor;
	/**
	 * Recomputed by loadSelection in modes 15 and 18 and shown by renderStats.
	 */
	private static int bonusPercent;
	public int baseValue;
	public int extraOffset;
	public ScaledImage backgroundImage;
	public ScaledImage trailImage;
	/**
	 * Frame counter for the effect image drawn instead of the grid while state is not 0.
	 */
	public int animFrame;
	private MessageDialog quantityDialog;
	private int animDuration;
	private boolean animating;
	private byte idleCounter;
	/**
	 * Next slot index that the reveal loop in updateState looks at.
	 */
	public int revealIndex;
	public int stateEndTime;
	/**
	 * Set together by setStats and shown only in modes 18 and 20.
	 */
	public static int progressPercent;
	public int maxBonus;
	public static int costA;
	public static int costB;
	public static int costC;
	static {
		Static.regClass(81);
		initStatics();
	}
	/**
	 * Unlike clears, which sets currentMode and rateDivisor to 0, this sets currentMode to -1 and
	 * rateDivisor to 1.
	 */
	public static void initStatics() {
		slotItems = null;
		recipes = null;
		successRates = null;
		extraRates = null;
		currentMode = -1;
		rateDivisor = 1;
		bonusPercent = 0;
		progressPercent = 0;
		costA = 0;
		costB = 0;
		costC = 0;
	}
	{
		// Runs before either constructor. revealIndex starts at 1 so that the non-mode-20 reveal
		// loop skips slot 0, the cell items fly into.
		selectedIndex = 0;
		widgets = new ObjectList2();
		effects = new ObjectList2("ScreenUpgrade.vecEff");
		title = "";
		message = "";
		state = 0;
		stateTimer = 0;
		highlight = 0;
		filter = 0;
		inventory = new ObjectList2();
		baseValue = 0;
		extraOffset = 0;
		animFrame = 0;
		animDuration = 0;
		animating = false;
		idleCounter = 0;
		revealIndex = 1;
		maxBonus = 0;
	}
	/**
	 * Leaves every layout field at its default and cellPositions null, so cellPositions and
	 * slotItems must be set up before renderSlots or the tick handlers run.
	 */
	public UpgradeScreen() {
 	}
	/**
	 * Geometry has to be finished before setupSlots runs, since it reads panelX, gridWidth and
	 * cellSize. A negative slot selects a ring layout; otherwise slot input cells plus one result
	 * cell are laid out in columns.
	 */
	public UpgradeScreen(byte type, int slot) {
		new StringBuffer("ScreenUpgrade type rebuild ").append(type).toString();
		this.mode = type;
		// The grid shares the player's inventory list object, so changes to that list show up in
		// the grid on the next draw.
		this.inventory = Player2.vecInventory;
		currentMode = this.mode;
		this.state = 0;
		this.padding = 10;
		this.panelWidth = 290;
		this.panelHeight = 185;
		// Cells are 24 px, or 28 px on devices with pointer events.
		this.cellSize = 24;
		if (GameScreen.hasPointerEvents) this.cellSize = 28;
		// Shrink the panel to fit the screen, keeping GameScreen.panelMargin free above and below.
		if (this.panelWidth > Screen.screenWidth) this.panelWidth = Screen.screenWidth;
		if (this.panelHeight > Screen.screenHeight - (GameScreen.panelMargin << 1)) this.panelHeight = Screen.screenHeight - (GameScreen.panelMargin << 1);
		// Centres the panel; the extra 5 px leaves room for the title bar that renderFrame draws
		// 17 px above panelY.
		this.panelX = Screen.halfWidth - this.panelWidth / 2;
		this.panelY = Screen.halfHeight - this.panelHeight / 2 + 5;
		// The grid takes half the panel width, rounded down to whole cells. For example, 290 / 2 =
		// 145 rounds down to 144 with 24 px cells (6 columns) and to 140 with 28 px cells (5
		// columns).
		this.gridWidth = this.panelWidth / 2;
		this.gridWidth -= this.gridWidth % this.cellSize;
		// With the default size this is 185 - 30 - 5 = 150 px.
		this.gridHeight = this.panelHeight - this.padding * 3 - 5;
		this.columns = this.gridWidth / this.cellSize;
		// Centres the grid in the left quarter of the panel and then shifts it 15 px right. A 144
		// px grid in a 290 px panel ends up at panelX + 15.
		this.gridX = this.panelX + this.panelWidth / 4 - this.gridWidth / 2 + 15;
		this.gridY = this.panelY + this.panelHeight / 2 - this.gridHeight / 2;
		// Rows needed for Player2.inventoryLimit cells, minus the visible height. For example, a
		// limit of 40 with 6 columns needs 7 rows of 24 px, 168 px, leaving 18 px of scroll under
		// a 150 px grid.
		int scrollHeight = ((Player2.inventoryLimit - 1) / this.columns + 1) * this.cellSize - this.gridHeight;
		this.scrollView = new ScrollPhysics(this.gridX, this.gridY, this.gridWidth, this.gridHeight, 0, 0, scrollHeight, true);
		// The numbers passed to MenuItem are the command ids that onCommand switches on: -1 back,
		// 2 help, 3 exit.
		this.backButton = new MenuItem(Strings.labelBack, -1, this);
		helpButton = new MenuItem(Strings.labelHelp, 2, this);
		this.exitButton = new MenuItem(Strings.labelExit, 3, this);
		// On pointer devices the back button sits to the right of the title bar. The help button
		// is added to widgets for every mode except 6, 18, 21 and 22.
		if (GameScreen.hasPointerEvents) {
			this.backButton.placeAt(this.panelX + this.panelWidth / 2 + 60, this.panelY - 15 + 10 + 8, TabPanel.panelImageA, "");
			this.widgets.add(this.backButton);
 			if (type == 18 || type == 22) {
				if (GameScreen.isTouchUi()) {
					leftButton = this.backButton;
					centerButton = this.confirmButton;
				}
			} else {
				View.setIndex(helpButton, 2);
				if (type != 6 && type != 21) this.widgets.add(helpButton);
				if (GameScreen.isTouchUi()) {
					leftButton = this.backButton;
					centerButton = this.confirmButton;
				}
			}
		} else {
			// On key-only devices the back label also names the confirm action. setupSlots assigns
			// the soft keys again once confirmButton has been created.
			this.backButton.label = Strings.labelBack + " " + Strings.labelConfirm;
			leftSoftKey = this.exitButton;
			rightSoftKey = this.confirmButton;
		}
		// Column for the rate and bonus text, 4 px to the right of the grid.
		this.labelX = this.gridX + this.gridWidth + 4;
		setupSlots(type, slot);
		// Has to come after setupSlots, because confirmButton is created there.
		if (type == 20) this.confirmButton.label = Strings.labelConfirmAlt;
	}
	public final void setMode() {
		GameScreen.hintY = 2;
	}
	/**
	 * Fills cellPositions, creates useButton and confirmButton with mode-specific command ids, and
	 * replaces slotItems with an empty array of the same length, so anything already in the slots
	 * is dropped. It ends by loading the current selection when selectedIndex is not negative.
	 */
	public void setupSlots(byte type, int slot) {
		// Centre of the area to the right of the grid. With the defaults, 290 - 30 - 144 = 116 px
		// wide, so cx = panelX + 144 + 58 + 10 = panelX + 212.
		int cx = this.panelX + this.gridWidth + (this.panelWidth - this.padding * 3 - this.gridWidth) / 2 + 10;
		int cy = this.panelY + this.panelHeight / 2 - this.cellSize / 2 - 10;
		if (slot < 0) {
			int startAngle = 270;
			int radius;
			// Half the right-hand area less 20 px, but never below cellSize. With a 116 px area
			// the radius is 38.
			if ((radius = ((this.panelWidth - this.padding * 3 - this.gridWidth) / 2 - 20)) < this.cellSize) radius = this.cellSize;
			this.title = Strings.labelPending;
			// The default ring is 5 cells: the centre plus 4 around it. Modes 15 and 22 use 6
			// cells and mode 18 uses 7; these three also move the centre down a quarter cell. Mode
			// 22 also sets filter 1 and clears the selection, so no item is loaded at the end.
			this.cellPositions = ArrayUtil.newIntGrid(5, 2);
			if (type == 15) {
				this.cellPositions = ArrayUtil.newIntGrid(6, 2);
				cy += this.cellSize / 4;
				this.title = Strings.labelTitleMerge;
			}
			if (type == 18) {
				this.cellPositions = ArrayUtil.newIntGrid(7, 2);
				cy += this.cellSize / 4;
				this.title = Strings.labelTitleEnhance;
			}
			if (type == 22) {
				this.cellPositions = ArrayUtil.newIntGrid(6, 2);
				cy += this.cellSize / 4;
				this.title = Strings.labelTitleReroll;
				this.filter = 1;
				this.selectedIndex = -1;
			}
			this.cellPositions[0][0] = cx;
			this.cellPositions[0][1] = cy;
			// Cell 1 starts at 270 degrees, or at 180 in mode 22.
			if (type == 22) startAngle = 180;
			// Places the ring cells with MathUtil trig values, divided by 1000 as fixed-point.
			// Modes 18 and 22 swap sin and cos, which mirrors the ring across the diagonal. The
			// step is 360 / (cells - 1): 90 degrees for 5 cells, 72 for 6 and 60 for 7.
			for (int idx = 1; idx < this.cellPositions.length; idx++) {
				if ((type != 18) && (type != 22)) {
					this.cellPositions[idx][0] = cx + MathUtil.cos(MathUtil.angleIndex(startAngle)) * radius / 1000;
					this.cellPositions[idx][1] = cy + MathUtil.sin(MathUtil.angleIndex(startAngle)) * radius / 1000;
				} else {
					this.cellPositions[idx][0] = cx + MathUtil.sin(MathUtil.angleIndex(startAngle)) * radius / 1000;
					this.cellPositions[idx][1] = cy + MathUtil.cos(MathUtil.angleIndex(startAngle)) * radius / 1000;
				}
				startAngle += 360 / (this.cellPositions.length - 1);
			}
			// Use and confirm send command ids 0 and 1 by default, 4 and 5 in mode 15, 11 and 12
			// in mode 18, and 13 and 14 in mode 22.
			this.useButton = new MenuItem(Strings.labelUse, 0, this);
			this.confirmButton = new MenuItem(Strings.labelConfirm, 1, this);
			if (type == 15) {
				this.useButton = new MenuItem(Strings.labelUse, 4, this);
				this.confirmButton = new MenuItem(Strings.labelConfirm, 5, this);
			}
			if (type == 18) {
				this.useButton = new MenuItem(Strings.labelUse, 11, this);
				this.confirmButton = new MenuItem(Strings.labelConfirm, 12, this);
			}
			if (type == 22) {
				this.useButton = new MenuItem(Strings.labelUse, 13, this);
				this.confirmButton = new MenuItem(Strings.labelConfirm, 14, this);
			}
			// Outside modes 18 and 22, pointer devices get the confirm button under the centre
			// cell, 10 px above the panel's bottom edge.
			if ((type != 18) && (type != 22) && GameScreen.hasPointerEvents) {
				this.confirmButton.placeAt(this.cellPositions[0][0] + this.cellSize / 2, this.panelY + this.panelHeight - MenuItem.defaultHeight / 2 - 10, null, this.confirmButton.label);
				this.widgets.add(this.confirmButton);
			}
			if (!GameScreen.hasPointerEvents) {
				leftSoftKey = this.exitButton;
				rightSoftKey = this.confirmButton;
			}
		} else {
			// Column layout: sx is one sixth of the right-hand area plus 5 px past the grid, so 19
			// + 5 px with the defaults.
			int sx = this.panelX + this.gridWidth + (this.panelWidth - this.padding * 3 - this.gridWidth) / 6 + 5;
			int sy = this.panelY + this.panelHeight / 2 - this.cellSize / 2 - 5;
			// slot input cells plus one final result cell.
			this.cellPositions = ArrayUtil.newIntGrid(slot + 1, 2);
			// py is the top of the first column. For up to 3 inputs it moves up by half the rows,
			// with odd and even counts centred from different base lines. With more inputs it sits
			// one step above sy. A step is cellSize * 5 / 4, which is 30 px with 24 px cells.
			int parity = slot % 2;
			int py;
			if (slot <= 3) {
				if (parity == 0) {
					py = this.panelY + this.panelHeight / 2 - 5 - slot / 2 * (this.cellSize + this.cellSize / 4);
				} else {
					py = sy - slot / 2 * (this.cellSize + this.cellSize / 4);
				}
			} else {
				py = sy - (this.cellSize + this.cellSize / 4);
			}
			for (int cell = 0; cell < this.cellPositions.length; cell++) {
				// Inputs fill columns of three from top to bottom. For example, cell 4 goes to
				// column 1, row 1.
				this.cellPositions[cell][0] = sx + cell / 3 * (this.cellSize + this.cellSize / 4);
				this.cellPositions[cell][1] = py + cell % 3 * (this.cellSize + this.cellSize / 4);
				// The last cell is then moved to the result position: four sixths of the
				// right-hand area to the right of sx (76 px with the defaults), at height sy.
				if (cell == this.cellPositions.length - 1) {
					this.cellPositions[this.cellPositions.length - 1][0] = sx + ((this.panelWidth - this.padding * 3 - this.gridWidth) / 6 << 2);
					this.cellPositions[this.cellPositions.length - 1][1] = sy;
				}
			}
			// The column layout always confirms with command 10, which sends the last slot's item.
			this.confirmButton = new MenuItem(Strings.labelConfirm, 10, this);
			rightSoftKey = this.confirmButton;
		}
		slotItems = new Item[this.cellPositions.length];
		if (this.selectedIndex >= 0) refreshSelection();
	}
	@Override
    public void onCommand(int actionId, int argument) {
		switch (actionId) {
			// Returns to the parent by entering its own parent, or shows the game screen when
			// there is no parent.
			case -1: {
				if (this.parent != null) this.parent.enter(this.parent.parent);
				else GameScreen.gameScreen.show();
				break;
			}
			// Chooses the message by item: kind 3 sends code 4; kind 7 sends code 5 when locked or
			// code 6 at tier 3, passing argument through.
			case 0: {
				if (this.selectedItem != null) {
					if (this.selectedItem.kind == 3) Network.getInstance().send((byte) 4, this.selectedItem.typeId, (byte) 0);
					else if (this.selectedItem.kind == 7 && this.selectedItem.isLocked()) Network.getInstance().send((byte) 5, this.selectedItem.typeId, (byte) argument);
					else if (this.selectedItem.kind == 7 && this.selectedItem.tier == 3) Network.getInstance().send((byte) 6, this.selectedItem.typeId, (byte) argument);
				}
				break;
			}
			// Needs an item in slot 0; otherwise it shows msgNoItem instead of sending.
			case 1: {
				if (slotItems[0] == null) GameScreen.openMessage(Strings.msgNoItem);
				else Network.getInstance().send((byte) 1, slotItems[0].typeId, (byte) 0);
				break;
			}
			case 2: {
				Network.getInstance().send((byte) 8, (short) 0, (byte) 0);
				break;
			}
			// Exit opens a menu holding the help and back buttons.
			case 3: {
				ObjectList2 option;
				(option = new ObjectList2()).add(this.helpButton);
				option.add(this.backButton);
				GameScreen.menuView.open(option, 2, Strings.labelConfirm);
				break;
			}
			// Same choices as command 0 but through sendEx with an extra trailing byte. A tier-3
			// item with a nonzero argument opens a quantity dialog whose button sends command 6,
			// and tier 7 sends code 14.
			case 4: {
				if (this.selectedItem != null) {
					if (this.selectedItem.kind == 3) Network.getInstance().sendEx((byte) 4, this.selectedItem.typeId, (byte) 0, (byte) 0);
					else if (this.selectedItem.kind == 7 && this.selectedItem.isLocked()) Network.getInstance().sendEx((byte) 5, this.selectedItem.typeId, (byte) argument, (byte) 1);
					else if (this.selectedItem.kind == 7 && this.selectedItem.tier == 3) {
						if (argument == 0) Network.getInstance().sendEx((byte) 6, this.selectedItem.typeId, (byte) 0, (byte) 0);
						else {
							this.quantityDialog = new MessageDialog();
							MenuItem btn = new MenuItem(Strings.labelUse, 6, this);
							this.quantityDialog.showText(Strings.dialogTitle, btn, false, this.selectedItem.label);
							GameScreen.setSecondaryPanel(this.quantityDialog);
						}
					}
					else if (this.selectedItem.kind == 7 && this.selectedItem.tier == 7) Network.getInstance().sendEx((byte) 14, this.selectedItem.typeId, (byte) argument, (byte) 1);
				}
				break;
			}
			case 5: {
				if (slotItems[0] == null) GameScreen.openMessage(Strings.msgNoItem);
				else Network.getInstance().sendEx((byte) 1, slotItems[0].typeId, (byte) 0, (byte) 0);
				break;
			}
			// Reads the quantity typed into the dialog. A negative number, text that does not
			// parse, or any other exception while reading gives 1; zero passes through unchanged.
			// The value is cast to byte, so for example 200 is sent as -56.
			case 6: {
				if (this.selectedItem != null) {
					int quantity = 0;
					try {
						if ((quantity = Integer.parseInt(this.quantityDialog.inputField.getText())) < 0) quantity = 1;
					}
					catch (Exception ex) {
						quantity = 1;
					}
					Network.getInstance().sendEx((byte) 6, this.selectedItem.typeId, (byte) 1, (byte) quantity);
				}
				GameScreen.clearScreen();
				break;
			}
			// Same parsing as command 6, for the locked-item dialog opened by command 11, sending
			// code 5.
			case 7: {
				if (this.selectedItem != null) {
					int quantity = 0;
					try {
						if ((quantity = Integer.parseInt(this.quantityDialog.inputField.getText())) < 0) quantity = 1;
					}
					catch (Exception ex) {
						quantity = 1;
					}
					Network.getInstance().send((byte) 5, this.selectedItem.typeId, (byte) 1, (byte) quantity);
				}
				GameScreen.clearScreen();
				break;
			}
			// Same parsing, for the tier-3 dialog opened by command 11, sending code 6.
			case 8: {
				if (this.selectedItem != null) {
					int quantity = 0;
					try {
						if ((quantity = Integer.parseInt(this.quantityDialog.inputField.getText())) < 0) quantity = 1;
					}
					catch (Exception ex) {
						quantity = 1;
					}
					Network.getInstance().send((byte) 6, this.selectedItem.typeId, (byte) 1, (byte) quantity);
				}
				GameScreen.clearScreen();
				break;
			}
			// Uses the last slot, which is the result cell in the column layout, and sends code 20
			// with that item's typeId and kind.
			case 10: {
				if (slotItems[slotItems.length - 1] == null) GameScreen.openMessage(Strings.msgNoItem);
				else Network.getInstance().send((byte) 20, slotItems[slotItems.length - 1].typeId, slotItems[slotItems.length - 1].kind, (short)0);
				break;
			}
			// Like command 4 but through send, and here locked items with a nonzero argument also
			// open a quantity dialog (command 7), as do tier-3 items (command 8).
			case 11: {
				if (this.selectedItem != null) {
					if (this.selectedItem.kind == 3) Network.getInstance().send((byte) 4, this.selectedItem.typeId, (byte) 0, (byte) 0);
					else if (this.selectedItem.kind == 7 && this.selectedItem.isLocked()) {
						if (argument == 0) Network.getInstance().send((byte) 5, this.selectedItem.typeId, (byte) 0, (byte) 0);
						else {
							this.quantityDialog = new MessageDialog();
							MenuItem btn = new MenuItem(Strings.labelUse, 7, this);
							this.quantityDialog.showText(Strings.dialogTitle, btn, false, this.selectedItem.label);
							GameScreen.setSecondaryPanel(this.quantityDialog);
						}
					}
					else if (this.selectedItem.kind == 7 && this.selectedItem.tier == 3) {
						if (argument == 0) Network.getInstance().send((byte) 6, this.selectedItem.typeId, (byte) 0, (byte) 0);
						else {
							this.quantityDialog = new MessageDialog();
							MenuItem btn = new MenuItem(Strings.labelUse, 8, this);
							this.quantityDialog.showText(Strings.dialogTitle, btn, false, this.selectedItem.label);
							GameScreen.setSecondaryPanel(this.quantityDialog);
						}
					}
					else if (this.selectedItem.kind == 7 && this.selectedItem.tier == 7) Network.getInstance().send((byte) 14, this.selectedItem.typeId, (byte) argument, (byte) 1);
				}
				break;
			}
			case 12: {
				if (slotItems[0] == null) GameScreen.openMessage(Strings.msgNoItem);
				else Network.getInstance().send((byte) 1, slotItems[0].typeId, (byte) 0, (byte) 0);
				break;
			}
		}
	}
	@Override
    public void drawScreen(Painter g) {
		if (this.parent != null) this.parent.drawScreen(g);
		GameScreen.resetClip(g);
		renderFrame(g);
		if (this.state == 0) renderGrid(g);
		else if (this.mode != 22) {
			// Loaded on first use and kept for the screen's lifetime, cut into 58 x 50 frames.
			if (this.effectImage == null) this.effectImage = new TileImage(ScaledImage.loadResource("/interface/effupgrade.png"), 58, 50);
			this.effectImage.drawFrame((this.animFrame) % this.effectImage.frameCount, this.gridX + this.gridWidth / 2 + 10, this.gridY + this.gridHeight / 2, 0, 3, g);
		}
		GameScreen.resetClip(g);
		Hud.drawAt(g, -Hud.scrollX + 8, -Hud.scrollY + 3);
		renderEffects(g, -1);
		renderOverlay(g);
		renderSlots(g);
		renderStats(g);
		// Buttons draw at their own placed coordinates, and only while GameScreen.isInputFree
		// reports true.
		if (this.widgets != null && (GameScreen.isInputFree())) {
			for (int index = 0; index < this.widgets.size(); index++) {
				MenuItem btn;
				(btn = (MenuItem) this.widgets.get(index)).render(g, btn.x, btn.y);
			}
		}
		if (this.autoSelect && this.state == 0 && this.selectedItem != null) TabPanel.drawActorCard(g, this.selectedItem, null, (byte) 0, this.popupX, this.popupY, this.selectedItem.width, this.selectedItem.height, false, null, 0);
		super.drawScreen(g);
		Hud.draw(g, Screen.halfWidth - Hud.width / 2, 0 + GameScreen2.focusCountdown, true, 0);
		renderForeground(g);
		renderEffects(g, 0);
	}
	/**
	 * Modes 20 and 18 draw a stats panel with three icons and the three costs, headed by
	 * progressPercent or bonusPercent. Other modes show the bonus for mode 15, or else the success
	 * rate for slot 0's bonus when that index is inside successRates. For example, an entry of 550
	 * with rateDivisor 20 and slot 1 filled reads "55% + 27%".
	 */
	public void renderStats(Painter g) {
		if (this.mode == 20) {
			Fonts.font.drawString(g, "" + Strings.labelRatePrefix + progressPercent + "%", this.labelX, this.gridY, 0);
			int panelX = this.gridX + this.gridWidth + 20;
			int panelY = this.gridY + this.gridHeight - 20;
			View.drawPanel(g, panelX, panelY, Hud.width - 50, 30, (byte) 1, 4);
			panelY += 9;
			// Icon frames 0 and 1 share the first row, 48 px apart, and frame 7 sits 15 px below
			// frame 0. Each cost is printed 5 px above its icon's centre.
			View.icons.drawFrame(0, panelX + Hud.chatOffsetX + View.icons.frameWidth / 2 - 3, panelY, 0, 3, g);
			View.icons.drawFrame(1, panelX + Hud.chatOffsetX + View.icons.frameWidth / 2 + 45, panelY, 0, 3, g);
			View.icons.drawFrame(7, panelX + Hud.chatOffsetX + View.icons.frameWidth / 2 - 3, panelY + 15, 0, 3, g);
			Fonts.fontSmall.drawString(g, " " + View.formatValue(costA), panelX + Hud.chatOffsetX + View.icons.frameWidth - 4, panelY - 5, 0);
			Fonts.fontLarge.drawString(g, " " + View.formatRate(costB), panelX + Hud.chatOffsetX + View.icons.frameWidth + 45, panelY - 5, 0);
			Fonts.fontMid.drawString(g, " " + View.formatValue(costC), panelX + Hud.chatOffsetX + View.icons.frameWidth - 4, panelY - 5 + 15, 0);
		} else if (this.mode == 18) {
			Fonts.font.drawString(g, "" + Strings.labelBonusPrefix + bonusPercent + "%", this.labelX, this.gridY, 0);
			int panelX = this.gridX + this.gridWidth + 20;
			int panelY = this.gridY + this.gridHeight - 20;
			View.drawPanel(g, panelX, panelY, Hud.width - 50, 30, (byte) 1, 4);
			panelY += 9;
			View.icons.drawFrame(0, panelX + Hud.chatOffsetX + View.icons.frameWidth / 2 - 3, panelY, 0, 3, g);
			View.icons.drawFrame(1, panelX + Hud.chatOffsetX + View.icons.frameWidth / 2 + 45, panelY, 0, 3, g);
			View.icons.drawFrame(7, panelX + Hud.chatOffsetX + View.icons.frameWidth / 2 - 3, panelY + 15, 0, 3, g);
			Fonts.fontSmall.drawString(g, " " + View.formatValue(costA), panelX + Hud.chatOffsetX + View.icons.frameWidth - 4, panelY - 5, 0);
			Fonts.fontLarge.drawString(g, " " + View.formatRate(costB), panelX + Hud.chatOffsetX + View.icons.frameWidth + 45, panelY - 5, 0);
			Fonts.fontMid.drawString(g, " " + View.formatValue(costC), panelX + Hud.chatOffsetX + View.icons.frameWidth - 4, panelY - 5 + 15, 0);
		} else {
			if (this.mode == 15 && slotItems[0] != null) Fonts.font.drawString(g, "" + Strings.labelBonusPrefix + bonusPercent + "%", this.labelX, this.gridY, 0);
			else if (slotItems[0] != null && slotItems[0].bonus < successRates.length) {
				if (slotItems[1] != null) Fonts.font.drawString(g, "" + Strings.labelRatePrefix + successRates[slotItems[0].bonus] / 10 + "% + " + successRates[slotItems[0].bonus] / rateDivisor + "%", this.labelX, this.gridY, 0);
				else Fonts.font.drawString(g, "" + Strings.labelRatePrefix + successRates[slotItems[0].bonus] / 10 + "%", this.labelX, this.gridY, 0);
			}
		}
	}
	/**
	 * Empty here. drawScreen calls it after the first effects pass and before renderSlots.
	 */
	public void renderOverlay(Painter g) {
	}
	/**
	 * Empty here. drawScreen calls it after the HUD and before the final effects pass.
	 */
	public void renderForeground(Painter g) {
	}
	/**
	 * The frame reaches 17 px above panelY to hold the title bar, and the title is centred in a
	 * 120 x 16 rounded box.
	 */
	public void renderFrame(Painter g) {
		drawFrame(g, this.panelX, this.panelY - 17, this.panelWidth, this.panelHeight + 17, 0);
		View.drawPanel(g, this.gridX, this.gridY, this.gridWidth, this.gridHeight, (byte) 0, 3);
		g.setColor(-2573687);
		g.fillRoundRect(this.panelX + this.panelWidth / 2 - 60, this.panelY - 15 + 10, 120, 16, 4, 4);
		View.drawText(g, this.title, this.panelX + this.panelWidth / 2, this.panelY - 15 + 12, 2, 6, 5);
		// Modes 15, 18 and 22 draw the same 35 x 35 ornament in all four corners with transforms 0
		// to 3, plus the trail image centred on cell 0. Both images are loaded on first use.
		if (this.mode == 15 || this.mode == 18 || this.mode == 22) {
			if (this.backgroundImage == null) {
				this.backgroundImage = ScaledImage.loadResource("/interface/u_hoavan.png");
				this.trailImage = ScaledImage.loadResource("/interface/u_tron.png");
			}
			g.drawRegion(this.backgroundImage, 0, 0, 35, 35, 0, this.panelX + this.panelWidth - 35 - 10, this.panelY + this.panelHeight - 35 - 10, 0);
			g.drawRegion(this.backgroundImage, 0, 0, 35, 35, 1, this.panelX + this.panelWidth - 35 - 10, this.panelY - 5, 0);
			g.drawRegion(this.backgroundImage, 0, 0, 35, 35, 2, this.panelX + 10, this.panelY + this.panelHeight - 35 - 10, 0);
			g.drawRegion(this.backgroundImage, 0, 0, 35, 35, 3, this.panelX + 10, this.panelY - 5, 0);
			g.drawImage(this.trailImage, this.cellPositions[0][0] + this.cellSize / 2, this.cellPositions[0][1] + this.cellSize / 2, 3);
		}
		// Mode 21 draws the template of ActionPanel2's current slot above cell 0. The label is
		// bold when that panel's itemList is not empty. Slot 0's description is wrapped at 120 px:
		// one line is drawn centred below the cell, two or more show only the first two lines, 5
		// px above and below that point.
		if (this.mode == 21) {
			SlotLayout frame;
			if ((frame = AssetLoader.load(ActionPanel2.instance.slot, (short) 0)) != null && frame.template != null) g.drawImage(frame.template, this.cellPositions[0][0] + this.cellSize / 2, this.cellPositions[0][1] - this.cellSize / 6, 33);
			if (ActionPanel2.instance.itemList.size() > 0) Fonts.fontBold.drawString(g, ActionPanel2.instance.label, this.cellPositions[0][0] + this.cellSize / 2, this.gridY, 2);
			else Fonts.font.drawString(g, ActionPanel2.instance.label, this.cellPositions[0][0] + this.cellSize / 2, this.gridY, 2);
			if (slotItems[0] != null && slotItems[0].description != null) {
				String[] lines;
				if ((lines = Fonts.fontWrap.wrap(slotItems[0].description, 120)).length == 1) Fonts.fontWrap.drawString(g, slotItems[0].description, this.cellPositions[0][0] + this.cellSize / 2, this.cellPositions[0][1] + this.cellSize * 5 / 4, 2);
				else if (lines.length > 1) {
					Fonts.fontWrap.drawString(g, lines[0], this.cellPositions[0][0] + this.cellSize / 2, this.cellPositions[0][1] + this.cellSize * 5 / 4 - 5, 2);
					Fonts.fontWrap.drawString(g, lines[1], this.cellPositions[0][0] + this.cellSize / 2, this.cellPositions[0][1] + this.cellSize * 5 / 4 + 5, 2);
				}
			}
		}
	}
	/**
	 * Every cell gets a background panel. An item is skipped once the reveal animation has set
	 * isHidden, and in mode 20 it is drawn with its quantity only while isVisible.
	 */
	public void renderSlots(Painter g) {
		for (int index = 0; index < this.cellPositions.length; index++) {
			View.drawPanel(g, this.cellPositions[index][0], this.cellPositions[index][1], this.cellSize, this.cellSize, (byte) 1, 3);
			if (slotItems[index] != null && !slotItems[index].isHidden) {
				slotItems[index].drawLevelFrame(g, this.cellPositions[index][0] + this.cellSize / 2, this.cellPositions[index][1] + this.cellSize / 2, this.cellSize - 1);
				if (this.mode == 20) {
					if (slotItems[index].isVisible) slotItems[index].drawItemWithCount(g, this.cellPositions[index][0] + this.cellSize / 2, this.cellPositions[index][1] + this.cellSize / 2, this.cellSize, 0, slotItems[index].level, slotItems[index].quantity);
				} else slotItems[index].drawItemBasic(g, this.cellPositions[index][0] + this.cellSize / 2, this.cellPositions[index][1] + this.cellSize / 2, this.cellSize, 0, slotItems[index].level);
			}
		}
		renderExtras(g);
	}
	public void renderExtras(Painter g) {
	}
	/**
	 * With layer 0 this paints effects whose layer is zero or more, and also those at -1. With any
	 * other layer value it paints only the effects at -1.
	 */
	public final void renderEffects(Painter g, int layer) {
		for (int index = 0; index < this.effects.size(); index++) {
			Effect3 effect = (Effect3) this.effects.get(index);
			if (layer == 0 && effect.layer >= 0) effect.paint(g);
			else if (effect.layer == -1) effect.paint(g);
		}
	}
	/**
	 * Draws the cell highlight when this grid item matches a slot item by typeId and kind. Only
	 * slots 0 to length - 3 are checked, so in a 5-cell ring that is slots 0, 1 and 2.
	 */
	public void renderItemHighlight(Painter g, int x, int y, Item item) {
		for (int index = 0; index < slotItems.length - 2; index++) {
			if (slotItems[index] != null && slotItems[index].typeId == item.typeId && slotItems[index].kind == item.kind) g.drawImage(View.cellHighlight, x, y, 36);
		}
	}
	/**
	 * After the clip and the two translations, item coordinates are local to the grid: column is
	 * index % columns and row is index / columns. For example, with 6 columns, index 14 is centred
	 * at (60, 60) with 24 px cells, less the scroll offset.
	 */
	public void renderGrid(Painter g) {
		g.setClip(this.gridX - 1, this.gridY + 1, this.gridWidth + 2, this.gridHeight - 1);
		g.translate(this.gridX, this.gridY);
		g.translate(0, -this.scrollView.target);
		for (int index = 0; index < this.inventory.size(); index++) {
			Item item;
			if ((item = (Item) this.inventory.get(index)).kind == 3) item.drawLevelFrame(g, index % this.columns * this.cellSize + this.cellSize / 2, index / this.columns * this.cellSize + this.cellSize / 2, this.cellSize);
			item.drawIcon(g, index % this.columns * this.cellSize + this.cellSize / 2, index / this.columns * this.cellSize + this.cellSize / 2, this.cellSize);
			renderItemHighlight(g, index % this.columns * this.cellSize + 3, index / this.columns * this.cellSize + this.cellSize - 2, item);
			renderItemOverlay(g, item, index % this.columns * this.cellSize + this.cellSize / 2, index / this.columns * this.cellSize + this.cellSize / 2);
			int x = index % this.columns * this.cellSize + this.cellSize / 2;
			int y = index / this.columns * this.cellSize + this.cellSize / 2;
			// Items that don't match the current filter are drawn greyed out
			int filterResult = 0;
			// Filter 1 keeps kind -8 active and greys every kind except 4. Kind-4 items stay
			// active only for typeIds 44-79, 221-226, 241-270, 362-373 and 493-517.
			if (this.filter == 1) {
				if (item.kind == -8) filterResult = 0;
				else if ((item.kind != 4) || (item.typeId < 44) || ((item.typeId > 79) && (item.typeId < 221)) || ((item.typeId > 226) && (item.typeId < 241)) || ((item.typeId > 270) && (item.typeId < 362)) || ((item.typeId > 373) && (item.typeId < 493)) || (item.typeId > 517)) filterResult = 1;
			} else if (this.filter == 2) {
				if (item.kind == -8) filterResult = 0;
				else if (item.kind == 4) {
					if ((item.typeId < 44) || ((item.typeId > 79) && (item.typeId < 221)) || ((item.typeId > 226) && (item.typeId < 241)) || ((item.typeId > 270) && (item.typeId < 362) && (item.typeId != 324) && (item.typeId != 325) && (item.typeId != 326)) || (item.typeId > 373)) filterResult = 1;
				} else if (item.kind != 3) filterResult = 1;
			} else if (this.filter == 3) {
				if (item.kind == -8) filterResult = 0;
				else if (item.kind != 3) filterResult = 1;
			} else if (this.filter == 4) {
				if ((item.kind != 3) && ((item.kind != 4) || ((item.typeId != 323) && (item.typeId != 339)))) filterResult = 1;
			} else if (this.filter == 5) {
				if ((item.kind != 3) && ((item.kind != 4) || (item.typeId != 457))) filterResult = 1;
			}
			if (filterResult != 0) g.drawRegion(View.cellBack, 0, 0, this.cellSize, this.cellSize, 0, x, y, 3);
			// The selection box is drawn only while highlight is 0, and a second, inner box is
			// added except on small screens.
			if (this.selectedIndex == index && this.highlight == 0) {
				g.setColor(0xFFFFFFFF);
				g.drawRect(index % this.columns * this.cellSize + 1, index / this.columns * this.cellSize + 1, this.cellSize - 2, this.cellSize - 2);
				if (!GameScreen.smallScreen) g.drawRect(index % this.columns * this.cellSize + 2, index / this.columns * this.cellSize + 2, this.cellSize - 4, this.cellSize - 4);
			}
		}
		// Pads the last row past inventoryLimit with empty cell backs. For example, a limit of 40
		// with 6 columns leaves 4 cells in the last row, so indices 40 and 41 are padded.
		if (Player2.inventoryLimit % this.columns != 0) {
			for (int index = Player2.inventoryLimit; index < Player2.inventoryLimit + (this.columns - Player2.inventoryLimit % this.columns); index++) g.drawRegion(View.cellBack, 0, 0, this.cellSize - 1, this.cellSize - 1, 0, index % this.columns * this.cellSize + 1, index / this.columns * this.cellSize + 1, 0);
		}
		g.setColor(-2701384);
		// columns - 1 vertical separators run the full height of all rows, and rows + 1 horizontal
		// lines bound every row.
		for (int index = 0; index < this.columns - 1; index++) g.fillRect(this.cellSize + index * this.cellSize, 1, 1, this.cellSize * ((Player2.inventoryLimit - 1) / this.columns + 1));
		for (int index = 0; index <= (Player2.inventoryLimit - 1) / this.columns + 1; index++) g.fillRect(1, index * this.cellSize, this.gridWidth - 1, 1);
	}
	public void renderItemOverlay(Painter g, Item item, int x, int y) {
	}
	@Override
    public void tickScreen() {
		if (this.parent != null) this.parent.tickScreen();
		int prevTarget = this.scrollView.target;
		this.scrollView.applySpring();
		if (this.scrollView.target != prevTarget || this.scrollView.tracking) this.autoSelect = false;
		else if (this.selectedItem != null) {
 			if (!this.autoSelect) {
				this.idleCounter++;
				if (this.idleCounter >= TabPanel.hideDelay) {
					this.autoSelect = true;
					showSelectedPopup();
				}
			} else this.idleCounter = 0;
		}
		// Finished effects are removed during the loop, so index is stepped back to look at the
		// same position again after each removal.
		for (int index = 0; index < this.effects.size(); index++) {
			Effect3 effect;
			(effect = (Effect3) this.effects.get(index)).update();
			if (effect.finished) {
				this.effects.remove(effect);
				index--;
			}
		}
		// While not idle, each tick that animFrame is 0 has a random chance of starting a run of
		// (1 + randomInt(2)) * 3 frames. animFrame wraps to 0 when it reaches animDuration, and
		// drawScreen uses it to pick the effect frame.
		if (this.state != 0) {
			if (this.animFrame == 0 && MathUtil.randomInt(7) < 3) {
				this.animating = true;
				this.animDuration = (1 + MathUtil.randomInt(2)) * 3;
			}
			if (this.animating) this.animFrame++;
			if (this.animFrame >= this.animDuration) {
				this.animating = false;
				this.animFrame = 0;
			}
		}
		// updateState runs last, after the base tick, so any state change it makes shows on the
		// next draw.
		super.tickScreen();
		updateState();
	}
	/**
	 * Puts the card just below the selected row, in screen coordinates: (row + 1) * cellSize minus
	 * the scroll, plus 4 px, with its centre on the grid's left edge before clamping.
	 */
	public void showSelectedPopup() {
		positionPopup(this.selectedItem, this.gridX, this.gridY + (this.selectedIndex / this.columns + 1) * this.cellSize - this.scrollView.target + 4);
	}
	/**
	 * Uses 100 x 50 when there is no item. The card is kept 8 px from the right edge and from the
	 * bottom panel margin; the left and top clamps run last, so they win when the card is too
	 * large. For example, on a 240 px wide screen a 100 px card at x = 10 starts at -40 and is
	 * clamped to 8.
	 */
	public final void positionPopup(Item item, int x, int y) {
		int w = 100;
		int h = 50;
		if (item != null) {
			w = item.width;
			h = item.height;
		}
		this.popupX = x - w / 2;
		if (this.popupX + w > Screen.screenWidth - 8) this.popupX = Screen.screenWidth - w - 8;
		if (this.popupX < 8) this.popupX = 8;
		this.popupY = y;
		if (this.popupY + h > Screen.screenHeight - GameScreen.panelMargin - 8) this.popupY = Screen.screenHeight - GameScreen.panelMargin - h - 8;
		if (this.popupY < 8) this.popupY = 8;
	}
	/**
	 * Runs only the base class drawing, without this panel.
	 */
	public final void renderBase(Painter g) {
		super.drawScreen(g);
	}
	@Override
	public void handleInput() {
		if (this.state != 0) return;
		boolean changed = false;
		if (GameScreen.isSkillSlotHeld(0)) {
			this.selectedIndex--;
			GameScreen.releaseSkillSlot(0);
			changed = true;
		} else if (GameScreen.isSkillSlotHeld(2)) {
			this.selectedIndex++;
			GameScreen.releaseSkillSlot(2);
			changed = true;
		} else if (GameScreen.isSkillSlotHeld(1)) {
			if (this.selectedIndex >= this.columns) this.selectedIndex -= this.columns;
			GameScreen.releaseSkillSlot(1);
			changed = true;
		} else if (GameScreen.isSkillSlotHeld(3)) {
			if (this.selectedIndex < this.inventory.size() - this.columns) this.selectedIndex += this.columns;
			GameScreen.releaseSkillSlot(3);
			changed = true;
		}
		if (changed) refreshSelection();
		super.handleInput();
		updateFocus();
	}
	/**
	 * Runs only the base input handling, without the grid navigation.
	 */
	public final void updateBase() {
		super.handleInput();
	}
	@Override
    public void handleTouch() {
		if (this.state != 0) return;
		this.scrollView.updateHorizontal();
		if (GameScreen.isTouchInAlt(this.gridX, this.gridY, this.gridWidth, this.gridHeight)) {
			// Column comes from x and row from y plus the scroll offset. For example, a tap 50 px
			// right and 10 px down, with the scroll at 30 and 24 px cells, gives column 2, row 1,
			// and index 8 with 6 columns.
			int tappedIndex = (GameScreen.pointerX - this.gridX) / this.cellSize + ((GameScreen.pointerY - this.gridY + this.scrollView.target) / this.cellSize) * this.columns;
			int count = this.inventory.size();
			if (tappedIndex >= 0 && tappedIndex < count) {
				// Clearing pointerUp consumes the tap so that it is not handled again further
				// down.
				GameScreen.pointerUp = false;
				if (tappedIndex == this.selectedIndex) {
					if (this.selectedItem != null && ((this.selectedItem.kind == 3) || (this.selectedItem.kind == 7 && (this.selectedItem.isLocked() || (this.selectedItem.tier == 3) || (this.selectedItem.tier == 7))) || (this.selectedItem.kind == 4 && (this.selectedItem.typeId == 457 || this.selectedItem.typeId == 323 || this.selectedItem.typeId == 339)))) {
						if (this.useButton != null) {
							this.useButton.activate();
						}
					}
				} else {
					this.autoSelect = false;
					this.selectedIndex = tappedIndex;
					setWidgets(loadSelection());
				}
			} else {
				this.autoSelect = false;
				this.selectedIndex = -1;
				setWidgets((ObjectList2) null);
			}
		}
		if (this.widgets != null) {
			for (int index = 0; index < this.widgets.size(); index++) {
				((MenuItem) this.widgets.get(index)).handleClick();
			}
		}
		super.handleTouch();
	}
	/**
	 * On touch UIs it scrolls so the selected row lands near the panel's middle: (row + 1) *
	 * cellSize - panelHeight / 2. For example, row 5 with 24 px cells and a 185 px panel scrolls
	 * to 52. Widgets are reloaded only for a valid index.
	 */
	public void refreshSelection() {
		this.autoSelect = false;
		this.selectedIndex = View.clamp(this.selectedIndex, this.inventory.size() - 1, false);
		if (GameScreen.isTouchUi()) this.scrollView.setPosition((this.selectedIndex / this.columns + 1) * this.cellSize - this.panelHeight / 2);
		if (this.selectedIndex >= 0) setWidgets(loadSelection());
	}
	/**
	 * Requires selectedIndex to be inside inventory. Mode 20 only records the item and returns
	 * null, so neither detail widgets nor the bonus are updated. Other modes label the use button
	 * Equip with argument 0 when hasItem finds the item in a slot, and Use with argument 1
	 * otherwise.
	 */
	public ObjectList2 loadSelection() {
		ObjectList2 result = null;
		Item item;
		if ((item = (Item) this.inventory.get(this.selectedIndex)) != null) {
			if (this.mode == 20) {
				this.selectedItem = item;
				return null;
			} else {
				this.selectedItem = item;
				this.useButton.label = Strings.labelUse;
				this.useButton.argument = 1;
				if (hasItem(this.selectedItem.typeId, this.selectedItem.kind)) {
					this.useButton.label = Strings.labelEquip;
					this.useButton.argument = 0;
				}
			}
		}
		if (this.selectedItem != null) result = this.selectedItem.getDetail();
		// The bonus is 0 when slot 0's bonus is 10, or, in mode 18, when it is 0. Mode 18 uses
		// maxBonus - baseValue, less 20 when slot 3 is filled. Mode 15 uses 80 minus min(80,
		// slot-2 quantity * 15, plus 20 when slot 3 is filled). For example, a quantity of 3 with
		// slot 3 filled gives 80 - 65 = 15.
		if (this.mode == 15 || this.mode == 18) {
			if ((this.slotItems[0] != null) && ((this.slotItems[0].bonus == 10) || ((this.mode == 18) && (this.slotItems[0].bonus == 0)))) bonusPercent = 0;
			else if (this.mode == 18) {
				bonusPercent = this.maxBonus - this.baseValue;
				if (this.slotItems[3] != null) bonusPercent -= 20;
			} else {
				int i = 0;
				if (this.slotItems[2] != null) i = this.slotItems[2].quantity * 15;
				if (this.slotItems[3] != null) i += 20;
				if (i > 80) i = 80;
				bonusPercent = 80 - i;
			}
		}
		return result;
	}
	/**
	 * Clears the soft keys and the current widget list before rebuilding. Because the detail list
	 * becomes the widget list on pointer devices, the buttons appended below go into the list
	 * returned by getDetail. On key-only devices the first two details become the centre and right
	 * soft keys instead.
	 */
	public void setWidgets(ObjectList2 items) {
		rightSoftKey = null;
		centerSoftKey = null;
		this.widgets.clear();
		if (items != null) {
			if (GameScreen.hasPointerEvents) {
				// With pointer events the detail list itself becomes the widget list. The back
				// and confirm buttons are then appended to that same list.
				this.widgets = items;
				for (int index = 0; index < this.widgets.size(); index++) {
					MenuItem btn = (MenuItem) this.widgets.get(index);
					if (index == 0) {
						btn = View.setIndex(btn, 1);
						centerButton = btn;
					}
					if (index == 1) this.leftButton = View.setIndex(btn, 2);
				}
			} else {
				for (int index = 0; index < items.size(); index++) {
					MenuItem btn = (MenuItem) items.get(index);
					if (index == 0) centerSoftKey = btn;
					if (index == 1) rightSoftKey = btn;
				}
			}
		}
		// Every pointer mode adds back. Modes 18 and 22 put confirm on the left soft key rather
		// than in the list; other modes except 20 add confirm and a help button when getHelpButton
		// returns one.
		if (GameScreen.hasPointerEvents) {
			if (this.mode == 20) {
				this.widgets.add(backButton);
				rightSoftKey = confirmButton;
				if (GameScreen.isTouchUi()) {
					leftButton = backButton;
					rightButton = confirmButton;
				}
			} else if (this.mode == 18 || this.mode == 22) {
				this.widgets.add(backButton);
				leftSoftKey = this.confirmButton;
				if (GameScreen.isTouchUi()) {
					leftButton = backButton;
					rightButton = confirmButton;
				}
			} else {
				this.widgets.add(backButton);
				this.widgets.add(confirmButton);
				MenuItem btn;
				if ((btn = getHelpButton()) != null) this.widgets.add(btn);
				if (GameScreen.isTouchUi()) {
					leftButton = backButton;
					rightButton = confirmButton;
				}
			}
		} else {
			if (this.mode == 20) rightSoftKey = confirmButton;
			else {
				leftSoftKey = this.exitButton;
				rightSoftKey = this.confirmButton;
			}
		}
	}
	public MenuItem getHelpButton() {
		return this.helpButton;
	}
	/**
	 * Starts at index 1, so an item in slot 0 never counts. Both typeId and kind must match.
	 */
	public boolean hasItem(short itemId, byte kind) {
		for (int index = 1; index < slotItems.length; index++) {
			if (slotItems[index] != null && (slotItems[index].typeId == itemId) && (slotItems[index].kind == kind)) return true;
		}
		return false;
	}
	/**
	 * For slots 1 and 2, sends code 5 or code 6 respectively with argument 1, but only while the
	 * inventory still holds a kind-7 item with that typeId and a quantity above 0.
	 */
	public void applyMaterials() {
		this.autoSelect = false;
		refreshSelection();
		Item item1;
		if (slotItems[1] != null && (item1 = Item.findByTypeAndId((byte) 7, slotItems[1].typeId, this.inventory)) != null && item1.quantity > 0) Network.getInstance().send((byte) 5, item1.typeId, (byte) 1);
		Item item2;
		if (slotItems[2] != null && (item2 = Item.findByTypeAndId((byte) 7, slotItems[2].typeId, this.inventory)) != null && item2.quantity > 0) Network.getInstance().send((byte) 6, item2.typeId, (byte) 1);
	}
	/**
	 * Looks up the recipe by slot 0's bonus, clears slots 3 onward and refills them in row order.
	 * Each row holds a typeId, a required quantity and a level, where -1 matches any level. A
	 * matching row gets state 5 when the owned quantity covers the need and 6 otherwise; for
	 * example, needing 3 while owning 2 gives 6. The matching rows must fit within slots 3 to
	 * length - 1.
	 */
	public final void fillRecipeSlots() {
		if (slotItems[0] == null) return;
		Recipe recipe = recipes[slotItems[0].bonus];
		for (int index = 3; index < slotItems.length; index++) slotItems[index] = null;
		int slot = 3;
		for (int index = 0; index < recipe.rows.length; index++) {
			// The item template is found by the typeId written as a decimal string.
			ItemTemplate template = (ItemTemplate) Item.listCache.getByName(new StringBuffer().append(recipe.rows[index][0]).toString());
			if ((slotItems[0].level == recipe.rows[index][2]) || (recipe.rows[index][2] == -1)) {
				int state = 5;
				Item owned;
				if ((owned = Item.findByTypeAndId((byte) 7, recipe.rows[index][0], this.inventory)) == null || (owned.quantity < recipe.rows[index][1])) state = 6;
				Item slotItem = new Item((byte) 7, template.typeId, template.iconId, recipe.rows[index][1], (byte) state, (byte) 0);
				slotItems[slot] = slotItem;
				slot++;
			}
		}
	}
	/**
	 * In states 1 and 2, every 5th tick moves one remaining slot item toward the target (cell 0,
	 * or the last cell in mode 20), hides it, and pushes stateEndTime to now + 11 + (right-hand
	 * area / 2 - 15) / 5. With the defaults that is (58 - 15) / 5 = 8, so 19 ticks. After tick 50
	 * the remaining items are skipped. When none are left, revealIndex stays short of the end
	 * until then, so the finishing step comes at tick 60 at the earliest.
	 */
	public void updateState() {
		if (this.state != 1 && this.state != 2) {
			if (this.state == 3) {
				this.stateTimer++;
				if (this.stateTimer >= this.stateEndTime) {
					this.state = 0;
					this.stateEndTime = 0;
					this.stateTimer = 0;
					this.revealIndex = 1;
					GameScreen.openMessage(this.message);
					// Mode 20 restores visibility and refreshes counts from the inventory for
					// every cell except the result. Empty cells are skipped.
					if (this.mode == 20) {
						this.revealIndex = 0;
						for (int index = 0; index < slotItems.length - 1; index++) {
							if (slotItems[index] == null) continue;
							Item owned;
							if ((owned = Item.findByTypeAndId(slotItems[index].kind, slotItems[index].typeId, this.inventory)) != null) slotItems[index].quantity = owned.quantity;
							else slotItems[index].quantity = 0;
							slotItems[index].isVisible = true;
						}
					} else {
						// Modes 18 and 15 send code 4 for slot 0 and empty every slot. Other modes
						// except 12 send code 4, keep the slots and call applyMaterials; mode 12
						// does nothing more.
						if (this.mode == 18) {
							Network.getInstance().send((byte) 4, slotItems[0].typeId, (byte) 0, (byte) 0);
							for (int index = 0; index < slotItems.length; index++) slotItems[index] = null;
						} else if (this.mode == 15) {
							Network.getInstance().sendEx((byte) 4, slotItems[0].typeId, (byte) 0, (byte) 0);
							for (int index = 0; index < slotItems.length; index++) slotItems[index] = null;
						} else if (this.mode != 12) {
							Network.getInstance().send((byte) 4, slotItems[0].typeId, (byte) 0);
							applyMaterials();
						}
					}
				}
			}
		} else {
			this.stateTimer++;
			spawnEffects();
			if (this.stateTimer % 5 == 0) {
				if (this.revealIndex < slotItems.length) {
					if (this.stateTimer > 50) this.revealIndex = slotItems.length;
					if (this.mode == 20) {
						// Mode 20 stops before the last cell, because that is where its items fly
						// to.
						for (int slot = this.revealIndex; slot < slotItems.length - 1; slot++) {
							if (slotItems[slot] != null) {
								addEffect((short) 75, 0, this.cellPositions[slot][0] + this.cellSize / 2, this.cellPositions[slot][1] + this.cellSize / 2, this.cellPositions[slotItems.length - 1][0] + this.cellSize / 2, this.cellPositions[slotItems.length - 1][1] + this.cellSize / 2);
								slotItems[slot].isVisible = false;
								this.revealIndex = slot + 1;
								this.stateEndTime = this.stateTimer + 11 + ((this.panelWidth - this.padding * 3 - this.gridWidth) / 2 - 15) / 5;
								return;
							}
						}
					} else {
						for (int slot = this.revealIndex; slot < slotItems.length; slot++) {
							if (slotItems[slot] != null) {
								addEffect((short) 75, 0, this.cellPositions[slot][0] + this.cellSize / 2, this.cellPositions[slot][1] + this.cellSize / 2, this.cellPositions[0][0] + this.cellSize / 2, this.cellPositions[0][1] + this.cellSize / 2);
								slotItems[slot].isHidden = true;
								this.revealIndex = slot + 1;
								this.stateEndTime = this.stateTimer + 11 + ((this.panelWidth - this.padding * 3 - this.gridWidth) / 2 - 15) / 5;
								return;
							}
						}
					}
				} else if (this.stateTimer >= this.stateEndTime) {
					// State 1 ends with effects 79 and 76 on the target and 53 on cell 0; state 2
					// uses 77 instead of 76 and adds no 53. Both then enter state 3 for 20 ticks
					// before the message.
					if (this.state == 1) {
						int kind = 0;
						// The effect variant depends on GameScreen.worldMode: 0 or 2 in state
						// 1, 1 or 3 in state 2.
						if (GameScreen.worldMode == 1) kind = 2;
						if (this.mode == 20) {
							addEffect((short) 79, kind, this.cellPositions[this.cellPositions.length - 1][0] + this.cellSize / 2, this.cellPositions[this.cellPositions.length - 1][1] + this.cellSize / 2, this.cellPositions[this.cellPositions.length - 1][0] + this.cellSize / 2, this.cellPositions[this.cellPositions.length - 1][1] + this.cellSize / 2);
							addEffect((short) 76, 0, this.cellPositions[this.cellPositions.length - 1][0] + this.cellSize / 2, this.cellPositions[this.cellPositions.length - 1][1] + this.cellSize / 2, this.cellPositions[this.cellPositions.length - 1][0] + this.cellSize / 2, this.cellPositions[this.cellPositions.length - 1][1] + this.cellSize / 2);
						} else {
							addEffect((short) 79, kind, this.cellPositions[0][0] + this.cellSize / 2, this.cellPositions[0][1] + this.cellSize / 2, this.cellPositions[0][0] + this.cellSize / 2, this.cellPositions[0][1] + this.cellSize / 2);
							addEffect((short) 76, 0, this.cellPositions[0][0] + this.cellSize / 2, this.cellPositions[0][1] + this.cellSize / 2, this.cellPositions[0][0] + this.cellSize / 2, this.cellPositions[0][1] + this.cellSize / 2);
						}
						addEffect((short) 53, 0, this.cellPositions[0][0] + this.cellSize / 2, this.cellPositions[0][1] + this.cellSize / 2, this.cellPositions[0][0] + this.cellSize / 2, this.cellPositions[0][1] + this.cellSize / 2);
					} else if (this.state == 2) {
						int kind = 1;
						if (GameScreen.worldMode == 1) kind = 3;
						if (this.mode == 20) {
							addEffect((short) 79, kind, this.cellPositions[this.cellPositions.length - 1][0] + this.cellSize / 2, this.cellPositions[this.cellPositions.length - 1][1] + this.cellSize / 2, this.cellPositions[this.cellPositions.length - 1][0] + this.cellSize / 2, this.cellPositions[this.cellPositions.length - 1][1] + this.cellSize / 2);
							addEffect((short) 77, 0, this.cellPositions[this.cellPositions.length - 1][0] + this.cellSize / 2, this.cellPositions[this.cellPositions.length - 1][1] + this.cellSize / 2, this.cellPositions[this.cellPositions.length - 1][0] + this.cellSize / 2, this.cellPositions[this.cellPositions.length - 1][1] + this.cellSize / 2);
						} else {
							addEffect((short) 79, kind, this.cellPositions[0][0] + this.cellSize / 2, this.cellPositions[0][1] + this.cellSize / 2, this.cellPositions[0][0] + this.cellSize / 2, this.cellPositions[0][1] + this.cellSize / 2);
							addEffect((short) 77, 0, this.cellPositions[0][0] + this.cellSize / 2, this.cellPositions[0][1] + this.cellSize / 2, this.cellPositions[0][0] + this.cellSize / 2, this.cellPositions[0][1] + this.cellSize / 2);
						}
					}
					this.state = 3;
					this.stateTimer = 0;
					this.stateEndTime = 20;
				}
			}
		}
	}
	/**
	 * Mode 20 spawns nothing here. Modes 15, 18 and 22 add effect 154 on cell 0 at frames 0 and 5
	 * of every 15. Other modes send effect 73 at frame 0 and 74 at frame 5 along each ring edge
	 * from cell i to i + 1, with the last edge wrapping to cell 1 and variant i - 1. A 5-cell ring
	 * has edges 1-2, 2-3, 3-4 and 4-1.
	 */
	public final void spawnEffects() {
		if (this.mode == 20) return;
		if (this.mode == 15 || this.mode == 18 || this.mode == 22) {
			if (GameScreen.frameCounter % 15 == 0 || GameScreen.frameCounter % 15 == 5) addEffect((short) 154, 0, this.cellPositions[0][0] + this.cellSize / 2, this.cellPositions[0][1] + this.cellSize / 2, this.cellPositions[0][0] + this.cellSize / 2, this.cellPositions[0][1] + this.cellSize / 2);
			return;
		}
		if (GameScreen.frameCounter % 15 == 0) {
			for (int index = 1; index < this.cellPositions.length; index++) {
				if (index == this.cellPositions.length - 1) {
					addEffect((short) 73, index - 1, this.cellPositions[index][0] + this.cellSize / 2, this.cellPositions[index][1] + this.cellSize / 2, this.cellPositions[1][0] + this.cellSize / 2, this.cellPositions[1][1] + this.cellSize / 2);
				} else addEffect((short) 73, index - 1, this.cellPositions[index][0] + this.cellSize / 2, this.cellPositions[index][1] + this.cellSize / 2, this.cellPositions[index + 1][0] + this.cellSize / 2, this.cellPositions[index + 1][1] + this.cellSize / 2);
			}
		}
		if (GameScreen.frameCounter % 15 == 5) {
			for (int index = 1; index < this.cellPositions.length; index++) {
				if (index == this.cellPositions.length - 1) {
					addEffect((short) 74, index - 1, this.cellPositions[index][0] + this.cellSize / 2, this.cellPositions[index][1] + this.cellSize / 2, this.cellPositions[1][0] + this.cellSize / 2, this.cellPositions[1][1] + this.cellSize / 2);
				} else addEffect((short) 74, index - 1, this.cellPositions[index][0] + this.cellSize / 2, this.cellPositions[index][1] + this.cellSize / 2, this.cellPositions[index + 1][0] + this.cellSize / 2, this.cellPositions[index + 1][1] + this.cellSize / 2);
			}
		}
	}
	/**
	 * Effects run from (x1, y1) to (x2, y2); tickScreen updates them and renderEffects draws them.
	 */
	public final void addEffect(short effectType, int variant, int x1, int y1, int x2, int y2) {
		ActorController effect = new ActorController(effectType, (byte) variant, x1, y1, x2, y2, (byte) 0, null);
		this.effects.add(effect);
	}
	/**
	 * Two-cell flow. On the first animating tick (stateEndTime 0) it adds effect 30 on cell 0,
	 * flies slot 1's item to cell 0, empties slot 1 and waits 11 + (area / 6 << 2) / 5 ticks,
	 * which is 26 with the defaults. Modes 8, 9 and 13 then add their own effects, and every path
	 * moves to state 2.
	 */
	public final void updateTwoSlotState() {
		if (this.state != 1 && this.state != 3) {
			if (this.state == 2 || this.state == 4) {
				this.stateTimer++;
				if (this.stateTimer >= 20) {
					int finishedState = this.state;
					this.state = 0;
					this.stateTimer = 0;
					this.stateEndTime = 0;
					GameScreen.openMessage(this.message);
					// After 20 ticks in state 2 or 4: modes 8 and 13 empty both slots. Mode 9
					// applies materials, sends code 9 for slot 0 and empties both. Modes 10 and 11
					// resend their mode code while the item is still owned and the finished state
					// was 4. Other modes resend while the owned item's extraRows exceeds its
					// badgeIds length, and otherwise slot 0 is emptied.
					if (this.mode == 8 || this.mode == 13) {
						slotItems[0] = null;
						slotItems[1] = null;
						return;
					}
					if (this.mode == 9) {
						applyMaterials();
						if (slotItems[0] != null) Network.getInstance().send((byte) 9, slotItems[0].typeId, slotItems[0].kind, (short) 1);
						slotItems[0] = null;
						slotItems[1] = null;
						return;
					}
					if (slotItems[0] != null) {
						Item owned = Item.findByTypeAndId(slotItems[0].kind, slotItems[0].typeId, this.inventory);
						if (this.mode == 10 || this.mode == 11) {
							if (owned != null && finishedState == 4) {
								Network.getInstance().send(this.mode, (byte) 1, slotItems[0].typeId, slotItems[0].kind, (short) 1);
								return;
							}
							slotItems[0] = null;
							return;
						}
						if (owned != null && owned.badgeIds != null && owned.extraRows > owned.badgeIds.length) {
							Network.getInstance().send(this.mode, (byte) 1, slotItems[0].typeId, slotItems[0].kind, (short) 1);
							return;
						}
						slotItems[0] = null;
					}
				}
			}
		} else {
			this.stateTimer++;
			if (this.stateEndTime == 0) {
				int centerX = this.cellPositions[0][0] + this.cellSize / 2;
				int centerY = this.cellPositions[0][1] + this.cellSize / 2;
				ActorController burst = new ActorController((short) 30, (byte) 0, centerX, centerY, 1000, (byte) 0, null);
				this.effects.add(burst);
				addEffect((short) 75, 0, this.cellPositions[1][0] + this.cellSize / 2, this.cellPositions[1][1] + this.cellSize / 2, this.cellPositions[0][0] + this.cellSize / 2, this.cellPositions[0][1] + this.cellSize / 2);
				slotItems[1] = null;
				this.stateEndTime = this.stateTimer + 11 + ((this.panelWidth - this.padding * 3 - this.gridWidth) / 6 << 2) / 5;
				return;
			}
			if (this.stateTimer >= this.stateEndTime) {
				// Modes 8, 9 and 13 add effects 79 and 76 when finishing state 1, then fall
				// through to effect 53 below. Finishing state 3 adds 79 and 77 and returns without
				// 53.
				if (this.mode == 8 || this.mode == 9 || this.mode == 13) {
					if (this.state != 1) {
						if (this.state == 3) {
							int kind = 1;
							if (GameScreen.worldMode == 1) kind = 3;
							addEffect((short) 79, kind, this.cellPositions[0][0] + this.cellSize / 2, this.cellPositions[0][1] + this.cellSize / 2, this.cellPositions[0][0] + this.cellSize / 2, this.cellPositions[0][1] + this.cellSize / 2);
							addEffect((short) 77, 0, this.cellPositions[0][0] + this.cellSize / 2, this.cellPositions[0][1] + this.cellSize / 2, this.cellPositions[0][0] + this.cellSize / 2, this.cellPositions[0][1] + this.cellSize / 2);
						}
						this.state = 2;
						this.stateTimer = 0;
						this.stateEndTime = 0;
						return;
					}
					int kind = 0;
					if (GameScreen.worldMode == 1) kind = 2;
					addEffect((short) 79, kind, this.cellPositions[0][0] + this.cellSize / 2, this.cellPositions[0][1] + this.cellSize / 2, this.cellPositions[0][0] + this.cellSize / 2, this.cellPositions[0][1] + this.cellSize / 2);
					addEffect((short) 76, 0, this.cellPositions[0][0] + this.cellSize / 2, this.cellPositions[0][1] + this.cellSize / 2, this.cellPositions[0][0] + this.cellSize / 2, this.cellPositions[0][1] + this.cellSize / 2);
				}
				addEffect((short) 53, 0, this.cellPositions[0][0] + this.cellSize / 2, this.cellPositions[0][1] + this.cellSize / 2, this.cellPositions[0][0] + this.cellSize / 2, this.cellPositions[0][1] + this.cellSize / 2);
				this.state = 2;
				this.stateTimer = 0;
				this.stateEndTime = 0;
				return;
			}
		}
	}
	/**
	 * Runs only the base touch handling, without grid hit-testing or button clicks.
	 */
	public final void handleBaseTouch() {
		super.handleTouch();
	}
	/**
	 * renderStats shows percent only in mode 20, and the three values in both modes 18 and 20.
	 */
	public static void setStats(int percent, int valueA, int valueB, int valueC) {
		progressPercent = percent;
		costA = valueA;
		costB = valueB;
		costC = valueC;
	}
	/**
	 * The given array becomes the shared slotItems as is, so its length must match cellPositions.
	 * revealIndex 0 lets the mode 20 reveal loop start from slot 0.
	 */
	public final void setSlotItems(Item[] items) {
		slotItems = items;
		this.revealIndex = 0;
	}
	/**
	 * Also drops the static instance. Unlike initStatics, it leaves currentMode and rateDivisor at
	 * 0.
	 */
	public static void clears() {
		slotItems = null;
		recipes = null;
		successRates = null;
		extraRates = null;
		currentMode = 0;
		instance = null;
		rateDivisor = 0;
		bonusPercent = 0;
		progressPercent = 0;
		costA = 0;
		costB = 0;
		costC = 0;
	}
}
