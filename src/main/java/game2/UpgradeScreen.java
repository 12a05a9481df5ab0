/*
 * Runs an item upgrade and crafting screen: a scrollable inventory grid on the left, a set of item
 * slots on the right, and a line of chance or cost text. The constructor works out the panel and
 * grid geometry, then layoutSlots places the slots, either in a ring around a centre slot or in
 * columns of three, and creates the slot array and action widgets. Key and touch input move
 * selectedIndex; buildSelectionInfo and setButtons turn that into selectedItem and the visible
 * buttons, and handleAction maps widget action ids to requests sent through Audio.getInstance().
 * tick drives scrolling, the delayed item popup, the effect list and the staged slot animation in
 * updateStage. The static slot, recipe, table and cost fields are shared by every instance and are
 * reset by initStatics and clears.
 */
package game2;

/**
 * Extends NavScreen and assigns its soft-key fields (primaryButton, secondaryButton, topButton,
 * leftButton, rightButton, bottomButton) and reads its parentScreen, so which widget each soft key
 * fires is decided here, mainly in the constructor, layoutSlots and setButtons.
 */
public class UpgradeScreen extends NavScreen {

    /**
     * Panel size in pixels. It starts at 290 by 185 and is clamped to the screen in the
     * constructor; every other position is derived from it.
     */
    public int width;
    public int height;
    /**
     * Side of one inventory cell and of one slot box: 24, or 28 when a pointer is supported.
     */
    public int cellSize;
    /**
     * Top-left corner of the panel body. The title bar and the window frame sit above panelY.
     */
    public int panelX;
    public int panelY;
    public int padding;
    /**
     * Index into inventory of the highlighted grid cell; -1 means nothing is selected. Type 22
     * starts at -1, so layoutSlots skips its first updateSelection call.
     */
    public int selectedIndex = 0;
    /**
     * Top-left corner of the inventory grid on screen; drawGrid translates to this point before
     * drawing cells.
     */
    public int gridX;
    public int gridY;
    /**
     * gridWidth is a whole number of cells wide; gridHeight is the visible height, which can be
     * less than the full bag height.
     */
    public int gridWidth;
    public int gridHeight;
    /**
     * Cells per grid row, equal to gridWidth / cellSize; used to turn an inventory index into a
     * row and a column everywhere.
     */
    public int columns;
    /**
     * Top-left corner of the selection popup, set only by placePopup.
     */
    private int popupX;
    private int popupY;
    /**
     * One row of {x, y} per slot, giving the top-left corner of that slot's box; slotItems is
     * created with the same length.
     */
    public int[][] slotPositions;

    /** Whether the popup for the selected item is shown. */
    public boolean pendingRefresh;
    /**
     * Vertical scroller over the grid; its target is the current scroll offset in pixels,
     * subtracted from y in drawing and added back in tap hit-testing.
     */
    public SwipeScroller scrollArea;
    /**
     * Widgets that draw and receive hover updates. setButtons may replace this with the list
     * returned by the selected item's getOptions.
     */
    public ObjectList buttons = new ObjectList();
    /**
     * Inventory item under selectedIndex, set by buildSelectionInfo and used by the action cases
     * and the popup.
     */
    public Item selectedItem;
    /**
     * Created only in the ring layout; its action id depends on the upgrade type. A second tap on
     * a usable grid item activates it.
     */
    public Widget actionButton;
    public Widget closeButton;
    /**
     * Created in both branches of layoutSlots, so the constructor can relabel it for type 20 after
     * layout.
     */
    public Widget confirmButton;
    /**
     * Neither extraButton nor infoButton is drawn by the code here; infoButton is used only as a
     * soft key.
     */
    public Widget extraButton;
    public Widget infoButton;
    private Widget optionButton;

    /** Item slots for crafting/upgrade UI. */
    public static Item[] slotItems;

    /** Recipe data indexed by enhancement level. */
    public static Recipe[] recipes;

    /** Active visual effects. */
    public ObjectList effects = new ObjectList("ScreenUpgrade.vecEff");

    /** Section title displayed on the panel. */
    public String title = "";

    /** Message shown after operation completes. */
    public String pendingMessage = "";

    /** Animation / flow state. */
    public int state = 0;

    /** Timer for staged animations. */
    public int stateTimer = 0;

    /** The selection frame in the grid is drawn while this is 0. */
    public int highlightMode = 0;

    /** X position for left-side info text. */
    public int labelX;

    /** Upgrade type for remote calls/effects. */
    public byte upgradeType;

    /** Enhancement % bonus table. */
    public static short[] bonusTable;

    /** Secondary bonus table. */
    public static short[] secondaryTable;

    /** Current upgrade type snapshot. */
    public static byte currentType;

    /** Divisor used with bonusTable. */
    public static int bonusMultiplier;

    /** Effect sprite sheet. */
    public SpriteSheet effectImage;

    /** Singleton instance. */
    public static UpgradeScreen instance;

    /** Item type filter. */
    public byte filterMode = 0;

    /**
     * Amount-entry dialog kept in a field so handleAction cases 6, 7 and 8 can read its input
     * field after the dialog widget fires.
     */
    private DialogBox dialog;

    /** Player inventory reference. */
    public ObjectList inventory = new ObjectList();

    /** Success chance shown for type 20. */
    public static int successChance;

    /** Material A/B/C required counts. */
    public static int materialCostA;
    /**
     * Costs drawn by drawStats for types 20 and 18; all three are set together by setStats.
     */
    public static int materialCostB;
    public static int materialCostC;

    /** Chance shown for types 15 and 18. */
    private static int percentBonus;

    /**
     * Class initializer.
     */
    static {
        // Registers the class through Static.regClass, then resets the statics so they hold known
        // values once the class loads.
        Static.regClass(81); //ScreenUpgrade
        initStatics();
    }

    /**
     * Initializes static state.
     */
    public static void initStatics() {
        // Resets shared state. bonusMultiplier starts at 1 because drawStats divides by it, and
        // currentType -1 stands for no type recorded yet.
        slotItems = null;
        recipes = null;
        bonusTable = null;
        secondaryTable = null;
        currentType = -1;
        bonusMultiplier = 1;
        percentBonus = 0;
        successChance = 0;
        materialCostA = 0;
        materialCostB = 0;
        materialCostC = 0;
    }

    /**
     * Default constructor.
     */
    public UpgradeScreen() {
    }

    /**
     * Constructor.
     *
     * @param type         screen type
     * @param point_MaxVal slot count for the column layout, negative for the ring layout
     */
    public UpgradeScreen(byte type, int point_MaxVal) {
        new StringBuffer("ScreenUpgrade type rebuild ").append(type).toString();

        // The type is stored both per instance and in the static currentType snapshot.
        upgradeType = type;
        // Shares the Player.inventory list by reference, so the grid shows whatever that list
        // holds at draw time.
        inventory = Player.inventory;
        currentType = upgradeType;
        state = 0;
        padding = 10;

        // Default panel size before clamping. Example: with screen height 200 and topMargin 10,
        // height becomes 200 - 20 = 180.
        width = 290;
        height = 185;

        cellSize = 24;

        if (MainCanvas.pointerSupported) {
            cellSize = 28;
        }

        if (width > Screen.screenWidth) {
            width = Screen.screenWidth;
        }
        if (height > Screen.screenHeight - (MainCanvas.topMargin << 1)) {
            height = Screen.screenHeight - (MainCanvas.topMargin << 1);
        }

        // Centres the panel on the screen and shifts it 5 pixels down, leaving room for the title
        // bar drawn above panelY.
        panelX = Screen.centerX - width / 2;
        panelY = Screen.centerY - height / 2 + 5;

        // Half the panel width, rounded down to whole cells. Example: 290 / 2 = 145 and 145 % 24 =
        // 1, giving 144 and 6 columns; with 28-pixel cells 145 % 28 = 5, giving 140 and 5 columns.
        gridWidth = width / 2;
        gridWidth -= gridWidth % cellSize;
        // With padding 10 and height 185 this is 185 - 30 - 5 = 150 visible pixels.
        gridHeight = height - padding * 3 - 5;

        columns = gridWidth / cellSize;

        // Centres the grid in the left quarter of the panel, then moves it 15 pixels right.
        gridX = panelX + width / 4 - gridWidth / 2 + 15;
        gridY = panelY + height / 2 - gridHeight / 2;

        // Scroll range is full bag height minus visible height. Example: bagSize 40 and 6 columns
        // give 1 + 39 / 6 = 7 rows, 7 * 24 = 168, and 168 - 150 = 18. When the bag fits, the value
        // is zero or negative.
        int maxScroll = (1 + (Player.bagSize - 1) / columns) * cellSize - gridHeight;
        scrollArea = new SwipeScroller(gridX, gridY, gridWidth, gridHeight, 0, 0, maxScroll, true);

        // Action ids -1, 2 and 3 route to the back, option-request and menu cases of handleAction.
        closeButton = new Widget(Strings.closeText, -1, this);
        optionButton = new Widget(Strings.optionText, 2, this);
        infoButton = new Widget(Strings.menuText, 3, this);

        if (MainCanvas.pointerSupported) {
            // Places the close widget at the right end of the title bar, which is 120 wide and 16
            // high, centred at panelY - 5: x is the centre plus 60, y is panelY - 5 + 8.
            closeButton.setTextAndBounds((panelX + width / 2) + 120 / 2, panelY - 15 + 10 + 16 / 2, ActionPanel.fontLarge, "");
            buttons.add(closeButton);
            // Types 18 and 22 get no styled option button; types 6 and 21 style it but keep it out
            // of the drawn list.
            if (type != 18 && type != 22) {
                Images.applyButtonStyle(optionButton, 2);
                if (type != 6 && type != 21) {
                    buttons.add(optionButton);
                }
                if (MainCanvas.usesTouchControls()) {
                    bottomButton = closeButton;
                    leftButton = confirmButton;
                }
            } else if (MainCanvas.usesTouchControls()) {
                bottomButton = closeButton;
                leftButton = confirmButton;
            }
        } else {
            // Without a pointer, the close text is joined with the confirm text, and the info and
            // confirm widgets are bound to the soft keys instead.
            closeButton.text = Strings.closeText + " " + Strings.confirmText;
            secondaryButton = infoButton;
            primaryButton = confirmButton;
        }

        // Stats text starts 4 pixels right of the grid.
        labelX = gridX + gridWidth + 4;
        // Must run after the geometry fields are set, since slot positions use panelX, width,
        // padding, gridWidth and cellSize.
        layoutSlots(type, point_MaxVal);
        if (type == 20) {
            confirmButton.text = Strings.confirmText20;
        }
    }

    /**
     * Defaults.
     */
    public final void applyDefaults() {
        MainCanvas.scrollY = 2;
    }

    // ========================================
    // === Slot Layout ===
    // ========================================

    /**
     * Layout item slots.
     *
     * @param type         upgrade type
     * @param point_MaxVal slot count for the column layout, negative for the ring layout
     */
    public void layoutSlots(byte type, int point_MaxVal) {
        // Centre of the area right of the grid. With width 290, padding 10 and gridWidth 144, that
        // area is 290 - 30 - 144 = 116 wide, so cx = panelX + 144 + 58 + 10 = panelX + 212.
        int cx = panelX + gridWidth + (width - padding * 3 - gridWidth) / 2 + 10;
        int cy = panelY + height / 2 - cellSize / 2 - 10;

        // A negative point_MaxVal selects the ring layout: one centre slot with the rest on a
        // circle around it.
        if (point_MaxVal < 0) {
            int angle = 270;
            // Ring radius is half the right area minus 20, but never less than one cell. Example:
            // 116 / 2 - 20 = 38.
            int radius = (width - padding * 3 - gridWidth) / 2 - 20;
            if (radius < cellSize) {
                radius = cellSize;
            }

            title = Strings.upgradeTitle;
            // The ring has five positions by default, six for types 15 and 22 and seven for type
            // 18. Those types also move the centre down by a quarter cell and use their own title.
            slotPositions = Table.createGrid(5, 2);
            if (type == 15) {
                slotPositions = Table.createGrid(6, 2);
                cy += cellSize / 4;
                title = Strings.upgradeTitle15;
            }
            if (type == 22) {
                slotPositions = Table.createGrid(6, 2);
                cy += cellSize / 4;
                title = Strings.upgradeTitle22;
                // Type 22 greys grid items outside filter 1 and starts with no selection.
                filterMode = 1;
                selectedIndex = -1;
            }
            if (type == 18) {
                slotPositions = Table.createGrid(7, 2);
                cy += cellSize / 4;
                title = Strings.upgradeTitle18;
            }

            // Slot 0 is the centre of the ring; the upgrade flow animates the other slots toward
            // it.
            slotPositions[0][0] = cx;
            slotPositions[0][1] = cy;

            if (type == 22) {
                // Type 22 starts the ring at 180 degrees instead of 270.
                angle = 180;
            }

            // Place the remaining slots on a circle around the first one.
            for (int i = 1; i < slotPositions.length; i++) {
                // Types 18 and 22 swap sine and cosine, mirroring the ring across its diagonal.
                // The division by 1000 treats the MathUtil values as thousandths.
                if (type == 18 || type == 22) {
                    slotPositions[i][0] = cx + ((radius * MathUtil.sin(MathUtil.normalizeAngle(angle))) / 1000);
                    slotPositions[i][1] = cy + ((radius * MathUtil.cos(MathUtil.normalizeAngle(angle))) / 1000);
                } else {
                    slotPositions[i][0] = cx + ((radius * MathUtil.cos(MathUtil.normalizeAngle(angle))) / 1000);
                    slotPositions[i][1] = cy + ((radius * MathUtil.sin(MathUtil.normalizeAngle(angle))) / 1000);
                }

                // Even angular step over the outer slots, using integer division. Example: 5
                // positions give 360 / 4 = 90 degrees and 6 give 72.
                angle += 360 / (slotPositions.length - 1);
            }

            // Widget action ids per type: 0 and 1 by default, 4 and 5 for type 15, 11 and 12 for
            // 18, and 13 and 14 for 22.
            actionButton = new Widget(Strings.actionText, 0, this);

            confirmButton = new Widget(Strings.confirmText, 1, this);
            if (type == 15) {
                actionButton = new Widget(Strings.actionText, 4, this);
                confirmButton = new Widget(Strings.confirmText, 5, this);
            }
            if (type == 18) {
                actionButton = new Widget(Strings.actionText, 11, this);
                confirmButton = new Widget(Strings.confirmText, 12, this);
            }
            if (type == 22) {
                actionButton = new Widget(Strings.actionText, 13, this);
                confirmButton = new Widget(Strings.confirmText, 14, this);
            }
            if (type != 18 && type != 22) {
                if (MainCanvas.pointerSupported) {
                    // With a pointer, the confirm widget is centred under slot 0, 10 pixels above
                    // the panel bottom.
                    confirmButton.setTextAndBounds(slotPositions[0][0] + (cellSize / 2), (panelY + height) - (Widget.defaultHeight / 2) - 10, null, confirmButton.text);
                    buttons.add(confirmButton);
                }
            }

            if (!MainCanvas.pointerSupported) {
                secondaryButton = infoButton;
                primaryButton = confirmButton;
            }
        } else {
            // Slots in columns of three.
            cx = panelX + gridWidth + (width - padding * 3 - gridWidth) / 6 + 5;
            cy = panelY + height / 2 - cellSize / 2 - 5;
            slotPositions = Table.createGrid(point_MaxVal + 1, 2);

            // Center slots around midline.
            int rem = point_MaxVal % 2;
            int baseX;
            if (point_MaxVal <= 3) {
                if (rem == 0) {
                    baseX = panelY + height / 2 - 5 - (point_MaxVal / 2) * (cellSize + cellSize / 4);
                } else {
                    baseX = cy - (point_MaxVal / 2) * (cellSize + cellSize / 4);
                }
            } else {
                baseX = cy - (cellSize + cellSize / 4);
            }

            for (int i = 0; i < slotPositions.length; i++) {
                // Slot i goes in column i / 3 and row i % 3. Example: slot 4 is column 1, row 1.
                slotPositions[i][0] = cx + (i / 3) * (cellSize + cellSize / 4);
                slotPositions[i][1] = baseX + (i % 3) * (cellSize + cellSize / 4);

                // Final slot is the result slot, centered.
                if (i == slotPositions.length - 1) {
                    // Moves the result slot to the middle row, four sixths of the right area right
                    // of cx. Example: 116 / 6 = 19 and 19 << 2 = 76, so it sits at cx + 76, cy.
                    slotPositions[slotPositions.length - 1][0] = (cx + ((width - padding * 3 - gridWidth) / 6 << 2));
                    slotPositions[slotPositions.length - 1][1] = cy;
                }
            }

            // Action 10 makes handleAction send the item in the last slot.
            confirmButton = new Widget(Strings.confirmText, 10, this);
            primaryButton = confirmButton;
        }

        // Replaces the shared static array sized to this layout, which drops any items placed
        // earlier.
        slotItems = new Item[slotPositions.length];

        // Skipped at -1, which only type 22 sets here, so no item or buttons are selected at open.
        if (selectedIndex >= 0) {
            updateSelection();
        }
    }

    // ========================================
    // === Actions ===
    // ========================================

    /**
     * Routes actions.
     *
     * @param action action id
     * @param arg    action argument
     */
    public void handleAction(int action, int arg) {
        ObjectList opts;

        switch (action) {
            // Back: the parent reopens its own parent through openChild, or the player goes back
            // when this screen has no parent.
            case -1:
                // Back
                if (parentScreen != null) {
                    parentScreen.openChild(parentScreen.parentScreen);
                } else {
                    MainCanvas.player.goBack();
                }
                break;

            case 0:
                // The order matters: an equippable category-7 item takes request 5 with arg even
                // if its minStat is 3. Request 6 is used only for non-equippable minStat-3 items,
                // and other items send nothing.
                if (selectedItem != null) {
                    if (selectedItem.category == 3) {
                        Audio.getInstance().sendRequest((byte) 4, selectedItem.itemId, (byte) 0);
                    } else if (selectedItem.category == 7 && selectedItem.canEquip()) {
                        Audio.getInstance().sendRequest((byte) 5, selectedItem.itemId, (byte) arg);
                    } else if (selectedItem.category == 7 && selectedItem.minStat == 3) {
                        Audio.getInstance().sendRequest((byte) 6, selectedItem.itemId, (byte) arg);
                    }
                }
                break;

            case 1:
                // Acts on the centre slot. An empty slot shows a notice instead of sending.
                if (slotItems[0] == null) {
                    MainCanvas.showNotice(Strings.emptySlotNotice);
                } else {
                    Audio.getInstance().sendRequest((byte) 1, slotItems[0].itemId, (byte) 0);
                }
                break;

            case 2:
                Audio.getInstance().sendRequest((byte) 8, (short) 0, (byte) 0);
                break;

            case 3:
                // Menu with the option and close buttons.
                opts = new ObjectList();
                opts.add(optionButton);
                opts.add(closeButton);
                MainCanvas.menu.show(opts, 2, Strings.confirmText);
                break;

            // Same item tests as case 0, but sent through sendEnhanceRequest. For a minStat-3
            // item, a non-zero arg opens an amount dialog whose widget fires case 6; minStat 7
            // sends request 14.
            case 4:
                if (selectedItem != null) {
                    if (selectedItem.category == 3) {
                        Audio.getInstance().sendEnhanceRequest((byte) 4, selectedItem.itemId, (byte) 0, (byte) 0);
                    } else if (selectedItem.category == 7 && selectedItem.canEquip()) {
                        Audio.getInstance().sendEnhanceRequest((byte) 5, selectedItem.itemId, (byte) arg, (byte) 1);
                    } else if (selectedItem.category == 7 && selectedItem.minStat == 3) {
                        if (arg == 0) {
                            Audio.getInstance().sendEnhanceRequest((byte) 6, selectedItem.itemId, (byte) 0, (byte) 0);
                        } else {
                            // Ask for the amount first.
                            dialog = new DialogBox();
                            Widget w = new Widget(Strings.actionText, 6, this);
                            dialog.showMessage(Strings.amountPrompt, w, false, selectedItem.displayName);
                            MainCanvas.showDialog(dialog);
                        }
                    } else if (selectedItem.category == 7 && selectedItem.minStat == 7) {
                        Audio.getInstance().sendEnhanceRequest((byte) 14, selectedItem.itemId, (byte) arg, (byte) 1);
                    }
                }
                break;

            // Enhance counterpart of case 1, sending slot 0's item.
            case 5:
                if (slotItems[0] == null) {
                    MainCanvas.showNotice(Strings.emptySlotNotice);
                } else {
                    Audio.getInstance().sendEnhanceRequest((byte) 1, slotItems[0].itemId, (byte) 0, (byte) 0);
                }
                break;

            case 6:
                // Amount entered in the dialog.
                if (selectedItem != null) {
                    int amount;
                    try {
                        // A parse failure or a negative value becomes 1, while 0 passes through.
                        // The amount is then cast to byte, so 200 is sent as -56.
                        amount = Integer.parseInt(dialog.inputField.getText());
                        if (amount < 0) {
                            amount = 1;
                        } // Negative amounts fall back to 1.
                    } catch (Exception e) {
                        amount = 1;
                    }

                    Audio.getInstance().sendEnhanceRequest((byte) 6, selectedItem.itemId, (byte) 1, (byte) amount);
                }
                // The dialog closes whether or not an item was selected.
                MainCanvas.closeDialog();
                break;

            case 7:
                // Amount entered in the dialog.
                if (selectedItem != null) {
                    int amount;
                    try {
                        amount = Integer.parseInt(dialog.inputField.getText());
                        if (amount < 0) {
                            amount = 1;
                        } // Negative amounts fall back to 1.
                    } catch (Exception e) {
                        amount = 1;
                    }

                    // Refine variant 5, reached from the equippable branch of case 11.
                    Audio.getInstance().sendRefineRequest((byte) 5, selectedItem.itemId, (byte) 1, (byte) amount);
                }
                MainCanvas.closeDialog();
                break;

            case 8:
                // Amount entered in the dialog.
                if (selectedItem != null) {
                    int amount;
                    try {
                        amount = Integer.parseInt(dialog.inputField.getText());
                        if (amount < 0) {
                            amount = 1;
                        } // Negative amounts fall back to 1.
                    } catch (Exception e) {
                        amount = 1;
                    }

                    // Refine variant 6, reached from the minStat-3 branch of case 11.
                    Audio.getInstance().sendRefineRequest((byte) 6, selectedItem.itemId, (byte) 1, (byte) amount);
                }
                MainCanvas.closeDialog();
                break;

            case 10:
                // Uses the last (result) slot; without it only a notice is shown.
                if (slotItems[slotItems.length - 1] == null) {
                    MainCanvas.showNotice(Strings.emptySlotNotice);
                } else {
                    // Sends the result slot's id and category with code 20.
                    Audio.getInstance().sendItemRequest((byte) 20, slotItems[slotItems.length - 1].itemId, slotItems[slotItems.length - 1].category, (short) 0);
                }
                break;

            // Refine counterpart of case 4. With a non-zero arg, equippable items open a dialog
            // that fires case 7 and minStat-3 items open one that fires case 8.
            case 11:
                if (selectedItem != null) {
                    if (selectedItem.category == 3) {
                        Audio.getInstance().sendRefineRequest((byte) 4, selectedItem.itemId, (byte) 0, (byte) 0);
                    } else if (selectedItem.category == 7 && selectedItem.canEquip()) {
                        if (arg == 0) {
                            Audio.getInstance().sendRefineRequest((byte) 5, selectedItem.itemId, (byte) 0, (byte) 0);
                        } else {
                            dialog = new DialogBox();
                            Widget w = new Widget(Strings.actionText, 7, this);
                            dialog.showMessage(Strings.amountPrompt, w, false, selectedItem.displayName);
                            MainCanvas.showDialog(dialog);
                        }
                    } else if (selectedItem.category == 7 && selectedItem.minStat == 3) {
                        if (arg == 0) {
                            Audio.getInstance().sendRefineRequest((byte) 6, selectedItem.itemId, (byte) 0, (byte) 0);
                        } else {
                            dialog = new DialogBox();
                            Widget w = new Widget(Strings.actionText, 8, this);
                            dialog.showMessage(Strings.amountPrompt, w, false, selectedItem.displayName);
                            MainCanvas.showDialog(dialog);
                        }
                    } else if (selectedItem.category == 7 && selectedItem.minStat == 7) {
                        Audio.getInstance().sendRefineRequest((byte) 14, selectedItem.itemId, (byte) arg, (byte) 1);
                    }
                }
                break;

            // Refine counterpart of cases 1 and 5, sending slot 0's item.
            case 12:
                if (slotItems[0] == null) {
                    MainCanvas.showNotice(Strings.emptySlotNotice);
                } else {
                    Audio.getInstance().sendRefineRequest((byte) 1, slotItems[0].itemId, (byte) 0, (byte) 0);
                }
                break;
        }
    }

    // ========================================
    // === Rendering ===
    // ========================================

    /**
     * Draws all elements.
     *
     * @param g Graphics context
     */
    public void draw(Painter g) {
        // The parent is drawn first so this panel overlays it.
        if (parentScreen != null) {
            parentScreen.draw(g);
        }

        MainCanvas.resetClip(g);
        drawPanel(g);

        // The grid shows only while idle. During a stage, every type except 22 shows the effect
        // sheet instead; it is loaded on first use in 58x50 frames, and the frame is animFrame
        // modulo the frame count.
        if (state == 0) {
            drawGrid(g);
        } else if (upgradeType != 22) {
            if (effectImage == null) {
                effectImage = new SpriteSheet(SpriteImage.loadResource("/interface/effupgrade.png"), 58, 50);
            }

            effectImage.drawFrame(animFrame % effectImage.frameCount, gridX + gridWidth / 2 + 10, gridY + gridHeight / 2, 0, 3, g);
        }

        // Reset again because drawGrid narrows the clip and moves the origin.
        MainCanvas.resetClip(g);
        Cursor.drawShadow(g, -Cursor.offsetX + 8, -Cursor.offsetY + 3);
        // Effects are drawn in two passes: one under the slots and stats, and one after the
        // header.
        drawEffects(g, -1);

        drawBackground(g);
        drawSlots(g);
        drawStats(g);

        // Draw the buttons.
        if (buttons != null && MainCanvas.canInteract()) {
            for (int i = 0; i < buttons.size(); i++) {
                Widget btn = (Widget) buttons.get(i);
                btn.draw(g, btn.posX, btn.posY);
            }
        }

        // Draw the selection popup on top of the grid.
        if (pendingRefresh && state == 0 && selectedItem != null) {
            ActionPanel.drawEntity(g, selectedItem, null, (byte) 0, popupX, popupY, selectedItem.width, selectedItem.height, false, null, 0);
        }

        // NavScreen's drawing sits between the popup and the header.
        super.draw(g);

        Cursor.drawHeader(g, Screen.centerX - Cursor.panelWidth / 2, 0 + GameScreen.topInset, true, 0);
        drawForeground(g);
        drawEffects(g, 0);
    }

    /**
     * Draws left-side info panel.
     *
     * @param g graphics
     */
    public void drawStats(Painter g) {
        // Type 20 shows successChance, then a box with three cost amounts beside currency icon
        // frames 0, 1 and 7. The B amount uses formatNumber; A and C use formatAmount.
        if (upgradeType == 20) {
            Fonts.label.drawString(g, Strings.successRateLabel + successChance + "%", labelX, gridY, 0);
            int i = gridX + gridWidth + 20;
            int j = gridY + gridHeight - 20;
            Images.drawBox(g, i, j, Cursor.panelWidth - 50, 30, (byte) 1, 4);
            j += 9;
            Images.currencyIcons.drawFrame(0, i + Cursor.inset + Images.currencyIcons.frameWidth / 2 - 3, j, 0, 3, g);
            Images.currencyIcons.drawFrame(1, i + Cursor.inset + Images.currencyIcons.frameWidth / 2 + 45, j, 0, 3, g);
            Images.currencyIcons.drawFrame(7, i + Cursor.inset + Images.currencyIcons.frameWidth / 2 - 3, j + 15, 0, 3, g);
            Fonts.costFontA.drawString(g, " " + Images.formatAmount(materialCostA), i + Cursor.inset + Images.currencyIcons.frameWidth - 4, j - 5, 0);
            Fonts.costFontB.drawString(g, " " + Images.formatNumber(materialCostB), i + Cursor.inset + Images.currencyIcons.frameWidth + 45, j - 5, 0);
            Fonts.costFontC.drawString(g, " " + Images.formatAmount(materialCostC), i + Cursor.inset + Images.currencyIcons.frameWidth - 4, j - 5 + 15, 0);
        } else if (upgradeType == 18) {
            Fonts.label.drawString(g, Strings.chanceLabel + percentBonus + "%", labelX, gridY, 0);

            int i = gridX + gridWidth + 20;
            int j = gridY + gridHeight - 20;
            Images.drawBox(g, i, j, Cursor.panelWidth - 50, 30, (byte) 1, 4);
            j += 9;
            Images.currencyIcons.drawFrame(0, i + Cursor.inset + Images.currencyIcons.frameWidth / 2 - 3, j, 0, 3, g);
            Images.currencyIcons.drawFrame(1, i + Cursor.inset + Images.currencyIcons.frameWidth / 2 + 45, j, 0, 3, g);
            Images.currencyIcons.drawFrame(7, i + Cursor.inset + Images.currencyIcons.frameWidth / 2 - 3, j + 15, 0, 3, g);
            Fonts.costFontA.drawString(g, " " + Images.formatAmount(materialCostA), i + Cursor.inset + Images.currencyIcons.frameWidth - 4, j - 5, 0);
            Fonts.costFontB.drawString(g, " " + Images.formatNumber(materialCostB), i + Cursor.inset + Images.currencyIcons.frameWidth + 45, j - 5, 0);
            Fonts.costFontC.drawString(g, " " + Images.formatAmount(materialCostC), i + Cursor.inset + Images.currencyIcons.frameWidth - 4, j - 5 + 15, 0);
        } else if (upgradeType == 15 && slotItems[0] != null) {
            Fonts.label.drawString(g, Strings.chanceLabel + percentBonus + "%", labelX, gridY, 0);
        } else if (slotItems[0] != null && slotItems[0].enhanceLevel < bonusTable.length) {
            if (slotItems[1] != null) {
                Fonts.label.drawString(g, Strings.successRateLabel + bonusTable[slotItems[0].enhanceLevel] / 10 + "% + " + bonusTable[slotItems[0].enhanceLevel] / bonusMultiplier + "%", labelX, gridY, 0);
            } else {
                Fonts.label.drawString(g, Strings.successRateLabel + bonusTable[slotItems[0].enhanceLevel] / 10 + "%", labelX, gridY, 0);
            }
        }
    }

    /**
     * Background hook.
     *
     * @param g graphics
     */
    public void drawBackground(Painter g) {
    }

    /**
     * Foreground hook.
     *
     * @param g graphics
     */
    public void drawForeground(Painter g) {
    }

    /**
     * Draws panel frame and decorations.
     *
     * @param g graphics
     */
    public void drawPanel(Painter g) {
        // The frame extends 17 pixels above panelY to hold the title bar.
        drawWindowFrame(g, panelX, panelY - 17, width, height + 17, 0);
        Images.drawBox(g, gridX, gridY, gridWidth, gridHeight, (byte) 0, 3);

        // Title bar: a rounded 120x16 box centred at panelY - 5, with the title 2 pixels lower.
        g.setColor(0xFFD8BA89);
        g.fillRoundRect(panelX + width / 2 - 120 / 2, panelY - 15 + 10, 120, 16, 4, 4);
        Images.drawLabel(g, title, (panelX + width / 2), panelY - 15 + 10 + 2, 2, 6, 5);

        // Both ornament images load together the first time cornerImage is null. The four
        // drawRegion calls put one copy in each corner with transforms 0 to 3, and the glow is
        // centred on slot 0.
        if (upgradeType == 15 || upgradeType == 18 || upgradeType == 22) {
            if (cornerImage == null) {
                cornerImage = SpriteImage.loadResource("/interface/u_hoavan.png");
                this.glowImage = SpriteImage.loadResource("/interface/u_tron.png");
            }

            g.drawRegion(cornerImage, 0, 0, 35, 35, 0, (panelX + width) - 35 - 10, panelY + height - 35 - 10, 0);
            g.drawRegion(cornerImage, 0, 0, 35, 35, 1, (panelX + width) - 35 - 10, panelY - 5, 0);
            g.drawRegion(cornerImage, 0, 0, 35, 35, 2, panelX + 10, panelY + height - 35 - 10, 0);
            g.drawRegion(cornerImage, 0, 0, 35, 35, 3, panelX + 10, panelY - 5, 0);

            g.drawImage(this.glowImage, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2, 3);
        }

        if (upgradeType == 21) {
            // Type 21 draws an icon looked up by ActionPanel2.instance.iconKey just above slot 0.
            // The caption uses the highlight font when that panel has buttons.
            ValueTracker hinh = ItemTable.lookup(ActionPanel2.instance.iconKey, (short) 0);
            if (hinh != null && hinh.source != null) {
                g.drawImage(hinh.source, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] - cellSize / 6, 33);
            }
            if (ActionPanel2.instance.buttonList.size() > 0) {
                Fonts.highlight.drawString(g, ActionPanel2.instance.caption, slotPositions[0][0] + cellSize / 2, gridY, 2);
            } else {
                Fonts.label.drawString(g, ActionPanel2.instance.caption, slotPositions[0][0] + cellSize / 2, gridY, 2);
            }
            if (slotItems[0] != null && slotItems[0].description != null) {
                String[] mota;
                // The description wraps at 120 pixels. A single line is drawn once; longer text
                // shows only its first two lines, 5 pixels above and below the usual line.
                if ((mota = Fonts.caption.wrapText(slotItems[0].description, 120)).length == 1) {
                    Fonts.caption.drawString(g, slotItems[0].description, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize * 5 / 4, 2);
                } else if (mota.length > 1) {
                    Fonts.caption.drawString(g, mota[0], slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize * 5 / 4 - 5, 2);
                    Fonts.caption.drawString(g, mota[1], slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize * 5 / 4 + 5, 2);
                }
            }
        }
    }

    /**
     * Image used in the corner of the main panel.
     */
    public SpriteImage cornerImage;

    /**
     * Image drawn behind the first slot.
     */
    public SpriteImage glowImage;

    /**
     * Draws slots for the current recipe/mode.
     *
     * @param g graphics
     */
    public void drawSlots(Painter g) {
        // Every slot box is drawn. Items marked isCursed by updateStage are hidden.
        for (int i = 0; i < slotPositions.length; i++) {
            Images.drawBox(g, slotPositions[i][0], slotPositions[i][1], cellSize, cellSize, (byte) 1, 3);

            if (slotItems[i] != null && !slotItems[i].isCursed) {
                slotItems[i].drawFrame(g, slotPositions[i][0] + cellSize / 2, slotPositions[i][1] + cellSize / 2, cellSize - 1);

                // For type 20 the frame is always drawn, but the item body is drawn only while
                // isVisible is set; updateStage clears it while that slot's item animates.
                if (upgradeType == 20) {
                    if (slotItems[i].isVisible) {
                        slotItems[i].drawItemSlot(g, slotPositions[i][0] + cellSize / 2, slotPositions[i][1] + cellSize / 2, cellSize, 0, slotItems[i].classId, slotItems[i].charges);
                    }
                } else {
                    slotItems[i].drawItemSlotDefault(g, slotPositions[i][0] + cellSize / 2, slotPositions[i][1] + cellSize / 2, cellSize, 0, slotItems[i].classId);
                }
            }
        }

        // Subclass hook drawn after the slots.
        drawExtras(g);
    }

    /**
     * Draw extra slots (if needed).
     *
     * @param g graphics
     */
    public void drawExtras(Painter g) {
    }

    /**
     * Renders active effects for a layer.
     *
     * @param g     graphics
     * @param layer 0 draws effects with a non-negative layer, otherwise only layer -1
     */
    public final void drawEffects(Painter g, int layer) {
        // Chosen by each effect's x: x == -1 is drawn on every call, x >= 0 only when layer is 0,
        // and other negative x values are never drawn.
        for (int i = 0; i < effects.size(); i++) {
            Actor2 actor = (Actor2) effects.get(i);

            if (layer == 0 && actor.x >= 0) {
                actor.draw(g);
            } else if (actor.x == -1) {
                actor.draw(g);
            }
        }
    }

    /**
     * Marks an inventory item that already sits in one of the slots.
     *
     * @param g    graphics
     * @param x    x
     * @param y    y
     * @param item item
     */
    public void drawMatchMarker(Painter g, int x, int y, Item item) {
        // Checks every slot except the last two and matches on both id and category. The mark is
        // drawn once for each matching slot.
        for (int i = 0; i < slotItems.length - 2; i++) {
            if (slotItems[i] != null && slotItems[i].itemId == item.itemId && slotItems[i].category == item.category) {
                g.drawImage(Images.selectedMark, x, y, 36);
            }
        }
    }

    /**
     * Draws item grid.
     *
     * @param g graphics
     */
    public void drawGrid(Painter g) {
        // Draw grid background.
        g.setClip(gridX - 1, gridY + 1, gridWidth + 2, gridHeight - 1);
        // After both translations, cell i sits at column i % columns and row i / columns in
        // grid-local pixels. Example: with 6 columns and 24-pixel cells, item 8 is centred at (60,
        // 36).
        g.translate(gridX, gridY);
        g.translate(0, -scrollArea.target);

        for (int i = 0; i < inventory.size(); i++) {
            Item item = (Item) inventory.get(i);

            // Category 3 items get a frame drawn under the item.
            if (item.category == 3) {
                item.drawFrame(g, i % columns * cellSize + cellSize / 2, i / columns * cellSize + cellSize / 2, cellSize);
            }
            item.drawAt(g, i % columns * cellSize + cellSize / 2, i / columns * cellSize + cellSize / 2, cellSize);

            // The slot marker goes near the bottom-left of the cell.
            drawMatchMarker(g, i % columns * cellSize + 3, i / columns * cellSize + cellSize - 2, item);

            drawItemOverlay(g, item, i % columns * cellSize + cellSize / 2, i / columns * cellSize + cellSize / 2);

            // Shade items that the current filter does not accept.
            int xBg = i % columns * cellSize + cellSize / 2;
            int yBg = i / columns * cellSize + cellSize / 2;
            boolean isDisabled = false;

            // Empty branches mean the item stays enabled. Filter 1 allows category -8 and
            // category-4 items inside the listed id ranges. Filter 2 allows category 3, adds ids
            // 324 to 326 and leaves out 493 to 517. Filter 3 allows -8 and 3, filter 4 allows 3
            // plus ids 323 and 339, and filter 5 allows 3 plus id 457. Filter 0 greys nothing.
            if (filterMode == 1) {
                if (item.category == -8) {
                    isDisabled = false;
                } else if (item.category == 4) {
                    if (item.itemId >= 44 && item.itemId <= 79) {
                    } else if (item.itemId >= 221 && item.itemId <= 226) {
                    } else if (item.itemId >= 241 && item.itemId <= 270) {
                    } else if (item.itemId >= 362 && item.itemId <= 373) {
                    } else if (item.itemId >= 493 && item.itemId <= 517) {
                    } else {
                        isDisabled = true;
                    }
                } else {
                    isDisabled = true;
                }
            } else if (filterMode == 2) {
                if (item.category == -8) {
                    isDisabled = false;
                } else if (item.category == 4) {
                    if ((item.itemId >= 44 && item.itemId <= 79)
                            || (item.itemId >= 221 && item.itemId <= 226)
                            || (item.itemId >= 241 && item.itemId <= 270)
                            || item.itemId == 324 || item.itemId == 325 || item.itemId == 326
                            || (item.itemId >= 362 && item.itemId <= 373)) {
                    } else {
                        isDisabled = true;
                    }
                } else if (item.category == 3) {
                } else {
                    isDisabled = true;
                }
            } else if (filterMode == 3) {
                if (item.category == -8) {
                    isDisabled = false;
                } else if (item.category == 3) {
                    isDisabled = false;
                } else {
                    isDisabled = true;
                }
            } else if (filterMode == 4) {
                if (item.category == 3) {
                } else if (item.category == 4 && (item.itemId == 323 || item.itemId == 339)) {
                } else {
                    isDisabled = true;
                }
            } else if (filterMode == 5) {
                if (item.category == 3) {
                } else if (item.category == 4 && item.itemId == 457) {
                } else {
                    isDisabled = true;
                }
            }

            if (isDisabled) {
                g.drawRegion(Images.cellShade, 0, 0, cellSize, cellSize, 0, xBg, yBg, 3);
            }

            // White selection frame one pixel in, plus a second one two pixels in unless the
            // screen is small.
            if (selectedIndex == i && highlightMode == 0) {
                g.setColor(0xFFffffff);
                g.drawRect(i % columns * cellSize + 1, i / columns * cellSize + 1, cellSize - 2, cellSize - 2);
                if (!MainCanvas.smallScreen) {
                    g.drawRect(i % columns * cellSize + 2, i / columns * cellSize + 2, cellSize - 4, cellSize - 4);
                }
            }
        }

        // Greys the unused cells at the end of the last bag row. Example: bagSize 40 with 6
        // columns leaves 4 over, so indexes 40 and 41 are shaded.
        if (Player.bagSize % columns != 0) {
            for (int i = Player.bagSize; i < Player.bagSize + (columns - Player.bagSize % columns); i++) {
                g.drawRegion(Images.cellShade, 0, 0, cellSize - 1, cellSize - 1, 0, i % columns * cellSize + 1, i / columns * cellSize + 1, 0);
            }
        }
        g.setColor(0xFFD6C7B8);
        // There are columns - 1 vertical lines as tall as all bag rows, and rows + 1 horizontal
        // lines. Example: 7 rows give 8 horizontal lines from y 0 to 168.
        for (int i = 0; i < columns - 1; i++) {
            g.fillRect(cellSize + i * cellSize, 1, 1, cellSize * (1 + (Player.bagSize - 1) / columns));
        }
        for (int i = 0; i <= 1 + (Player.bagSize - 1) / columns; i++) {
            g.fillRect(1, i * cellSize, gridWidth - 1, 1);
        }
    }

    /**
     * Overlay hook for a grid item.
     *
     * @param g    graphics
     * @param item base item
     * @param x    x
     * @param y    y
     */
    public void drawItemOverlay(Painter g, Item item, int x, int y) {
    }

    /**
     * Ticks UI: state, effects, animation.
     */
    public void tick() {
        // The parent keeps ticking underneath this screen.
        if (parentScreen != null) {
            parentScreen.tick();
        }

        // The target is saved before animate so a change tells whether the grid moved this tick.
        int scrollY = scrollArea.target;
        scrollArea.animate();

        // The popup is only shown once scrolling has stopped.
        if (scrollArea.target == scrollY && !scrollArea.active) {
            // Show item info after the idle delay.
            if (selectedItem != null) {
                // The idle count rises until it reaches ActionPanel.delay, then the popup is
                // placed and shown. Once shown, the count is reset for the next selection. Any
                // scrolling hides the popup.
                if (!pendingRefresh) {
                    idleTicks++;
                    if (idleTicks >= ActionPanel.delay) {
                        pendingRefresh = true;
                        positionPopup();
                    }
                } else {
                    idleTicks = 0;
                }
            }
        } else {
            pendingRefresh = false;
        }

        // Update effects and remove finished ones.
        for (int i = 0; i < effects.size(); i++) {
            Actor2 eff;
            (eff = (Actor2) effects.get(i)).update();
            if (eff.finished) {
                effects.remove(eff);
                i--;
            }
        }

        // Random frame animation while a stage is running.
        if (state != 0) {
            // Each time animFrame rests at 0, MathUtil.random(7) < 3 may start a run lasting 3 *
            // (1 + MathUtil.random(2)) ticks. Example: a second random of 1 gives 6 ticks, after
            // which animFrame returns to 0.
            if (animFrame == 0 && MathUtil.random(7) < 3) {
                animating = true;
                animDuration = (1 + MathUtil.random(2)) * 3;
            }

            if (animating) {
                animFrame++;
            }

            if (animFrame >= animDuration) {
                animating = false;
                animFrame = 0;
            }
        }

        // updateStage runs last, so effects it adds are first updated on the next tick.
        super.tick();
        updateStage();
    }

    /**
     * Ticks counted while the grid is still and a popup is pending.
     */
    private byte idleTicks = 0;

    /**
     * Places the popup below the selected grid row.
     */
    public void positionPopup() {
        // Puts the popup 4 pixels below the bottom of the selected row, in screen coordinates.
        // Example: index 14 with 6 columns is row 2, giving gridY + 3 * 24 - scroll + 4.
        placePopup(selectedItem, gridX, gridY + (selectedIndex / columns + 1) * cellSize - scrollArea.target + 4);
    }

    /**
     * Places the popup, keeping it inside the screen.
     *
     * @param item item shown in the popup
     * @param x    requested center x
     * @param y    requested top y
     */
    public final void placePopup(Item item, int x, int y) {
        // A null item uses a 100x50 default size. Each axis is clamped to the far edge first and
        // then to 8, so when the popup is larger than the screen its left or top edge stays at 8.
        // Example: screen width 240, width 100, x 200 gives 150, which is clamped to 132.
        int cx = 100;
        int cy = 50;
        if (item != null) {
            cx = item.width;
            cy = item.height;
        }

        popupX = x - cx / 2;

        if (popupX + cx > Screen.screenWidth - 8) {
            popupX = Screen.screenWidth - cx - 8;
        }

        if (popupX < 8) {
            popupX = 8;
        }

        popupY = y;

        if (popupY + cy > Screen.screenHeight - MainCanvas.topMargin - 8) {
            popupY = Screen.screenHeight - MainCanvas.topMargin - cy - 8;
        }

        if (popupY < 8) {
            popupY = 8;
        }
    }

    /**
     * Draws only the base screen.
     *
     * @param g graphics
     */
    public final void drawBase(Painter g) {
        // Draws only the NavScreen part, without the panel or grid.
        super.draw(g);
    }

    /**
     * Keyboard navigation.
     */
    public void handleKeys() {
        // Input is ignored while a stage animation runs.
        if (state != 0) {
            return;
        }

        boolean moved = false;

        // Each key is released after use so one press moves one step. Actions 1 and 3 move a row
        // only if that row exists; actions 0 and 2 are not bounded here and rely on
        // updateSelection's clamp.
        if (MainCanvas.isActionHeld(0)) {
            selectedIndex--;
            MainCanvas.releaseActionKeys(0);
            moved = true;
        } else if (MainCanvas.isActionHeld(2)) {
            selectedIndex++;
            MainCanvas.releaseActionKeys(2);
            moved = true;
        } else if (MainCanvas.isActionHeld(1)) {
            if (selectedIndex >= columns) {
                selectedIndex -= columns;
            }
            MainCanvas.releaseActionKeys(1);
            moved = true;
        } else if (MainCanvas.isActionHeld(3)) {
            if (selectedIndex < inventory.size() - columns) {
                selectedIndex += columns;
            }
            MainCanvas.releaseActionKeys(3);
            moved = true;
        }

        if (moved) {
            updateSelection();
        }

        // The base handler runs after the selection change, then the soft keys are refreshed.
        super.handleKeys();
        updateSoftKeys();
    }

    /**
     * Base input handler.
     */
    public final void updateBase() {
        super.handleKeys();
    }

    /**
     * Touch input handler.
     */
    public void handleTouch() {
        if (state != 0) {
            return;
        }

        // The scroller takes the drag before the tap is hit-tested.
        scrollArea.updateAxisU();

        if (MainCanvas.isTapInside(gridX, gridY, gridWidth, gridHeight)) {
            // Column from x plus row from y with the scroll offset added back. Example: a tap 50
            // to the right and 40 below the grid corner with scroll 18 and 24-pixel cells gives 2
            // + (58 / 24) * 6 = 14.
            int itemIndex = (MainCanvas.pointerX - gridX) / cellSize + (MainCanvas.pointerY - gridY + scrollArea.target) / cellSize * columns;
            int itemCount = inventory.size();

            if (itemIndex >= 0 && itemIndex < itemCount) {
                // Clearing tapped consumes the tap so later handlers do not act on it again.
                MainCanvas.tapped = false;

                if (itemIndex == selectedIndex) {
                    // A second tap on a usable item triggers the action button.
                    if (selectedItem != null && (selectedItem.category == 3
                            || (selectedItem.category == 7 && (selectedItem.canEquip()
                            || (selectedItem.minStat == 3)
                            || (selectedItem.minStat == 7)))
                            || (selectedItem.category == 4 && (selectedItem.itemId == 457
                            || selectedItem.itemId == 323
                            || selectedItem.itemId == 339))) && actionButton != null) {
                        actionButton.activate();
                    }
                } else {
                    // A first tap selects and rebuilds the buttons but, unlike updateSelection,
                    // does not scroll.
                    pendingRefresh = false;
                    selectedIndex = itemIndex;
                    setButtons(buildSelectionInfo());
                }
            } else {
                // A tap on an empty cell inside the grid clears the selection and the item
                // buttons.
                pendingRefresh = false;
                selectedIndex = -1;
                setButtons((ObjectList) null);
            }
        }

        if (buttons != null) {
            // Every drawn widget gets a hover update.
            for (int i = 0; i < buttons.size(); i++) {
                ((Widget) buttons.get(i)).updateHover();
            }
        }

        super.handleTouch();
    }

    /**
     * Clamps the selection, scrolls to it and rebuilds the buttons.
     */
    public void updateSelection() {
        // Hides the popup, then clamps the index against the last inventory index.
        pendingRefresh = false;
        selectedIndex = Images.clampIndex(selectedIndex, inventory.size() - 1, false);
        if (MainCanvas.usesTouchControls()) {
            // On touch devices this scrolls so the selected row's bottom edge sits half a panel
            // height down. Example: row 5 with 24-pixel cells and height 185 gives 144 - 92 = 52.
            scrollArea.setPosition((selectedIndex / columns + 1) * cellSize - height / 2);
        }
        if (selectedIndex >= 0) {
            setButtons(buildSelectionInfo());
        }
    }

    /**
     * Builds selection info and buttons.
     *
     * @return options of the selected item
     */
    public ObjectList buildSelectionInfo() {
        ObjectList opts = null;

        Item item;
        // selectedIndex must be a valid inventory index here. Type 20 only records the item and
        // offers no option buttons.
        if ((item = (Item) inventory.get(selectedIndex)) != null) {
            if (upgradeType == 20) {
                selectedItem = item;
                return null;
            } else {
                selectedItem = item;
                actionButton.text = Strings.actionText;
                actionButton.actionArg = 1;

                // An item already in slots 1 and up switches the action label to its selected
                // variant and sets actionArg 0; otherwise actionArg is 1.
                if (containsItem(selectedItem.itemId, selectedItem.category)) {
                    actionButton.text = Strings.actionTextSelected;
                    actionButton.actionArg = 0;
                }
            }
        }

        if (selectedItem != null) {
            opts = selectedItem.getOptions();
        }

        if (upgradeType == 15 || upgradeType == 18) {
            // The chance is 0 when slot 0 is at level 10, or for type 18 at level 0.
            if (slotItems[0] != null && (slotItems[0].enhanceLevel == 10 || (upgradeType == 18 && slotItems[0].enhanceLevel == 0))) {
                percentBonus = 0;
            } else {
                if (upgradeType == 18) {
                    // Type 18 chance is AVAILABLE_POINTS - usedPoints, minus 20 when slot 3 is
                    // filled.
                    percentBonus = AVAILABLE_POINTS - usedPoints;
                    if (slotItems[3] != null) {
                        percentBonus -= 20;
                    }
                } else {
                    // Type 15 chance is 80 minus 15 per charge of the slot-2 item, minus 20 for
                    // slot 3, with the reduction capped at 80. Example: 2 charges plus slot 3
                    // gives 80 - 50 = 30; 5 charges gives 95, capped at 80, so 0.
                    int reduction = 0;
                    if (slotItems[2] != null) {
                        reduction = slotItems[2].charges * 15;
                    }
                    if (slotItems[3] != null) {
                        reduction += 20;
                    }
                    if (reduction > 80) {
                        reduction = 80;
                    }
                    percentBonus = 80 - reduction;
                }
            }
        }
        return opts;
    }

    /**
     * Assigns buttons from selection (touch/PC).
     *
     * @param opts options list
     */
    public void setButtons(ObjectList opts) {
        // Soft keys and the drawn list are emptied before being refilled.
        primaryButton = null;
        topButton = null;
        buttons.clear();

        if (opts != null) {
            if (MainCanvas.pointerSupported) {
                // With a pointer, buttons becomes the options list itself, so the widgets added
                // below go into the list that getOptions returned.
                buttons = opts;

                for (int i = 0; i < buttons.size(); i++) {
                    Widget optionBtn = (Widget) buttons.get(i);
                    // The first option is styled as button 1 and bound to the left soft key; the
                    // second is styled as button 2 and bound to the bottom soft key.
                    if (i == 0) {
                        optionBtn = Images.applyButtonStyle(optionBtn, 1);
                        leftButton = optionBtn;
                    }
                    if (i == 1) {
                        bottomButton = Images.applyButtonStyle(optionBtn, 2);
                    }
                }
            } else {
                // Without a pointer, the first two options go to the top and primary soft keys.
                for (int i = 0; i < opts.size(); i++) {
                    Widget optionBtn = (Widget) opts.get(i);
                    if (i == 0) {
                        topButton = optionBtn;
                    }
                    if (i == 1) {
                        primaryButton = optionBtn;
                    }
                }
            }
        }

        if (MainCanvas.pointerSupported) {
            // Type 20 keeps only the close widget drawn and binds confirm to the primary key.
            if (upgradeType == 20) {
                buttons.add(closeButton);
                primaryButton = confirmButton;

                if (MainCanvas.usesTouchControls()) {
                    bottomButton = closeButton;
                    rightButton = confirmButton;
                }
            } else {
                // Types 18 and 22 do not draw confirm in the list; it is reached through the
                // secondary soft key.
                if (upgradeType == 18 || upgradeType == 22) {
                    buttons.add(closeButton);
                    secondaryButton = confirmButton;

                    if (MainCanvas.usesTouchControls()) {
                        bottomButton = closeButton;
                        rightButton = confirmButton;
                    }

                } else {
                    // Other types draw close, confirm and, when present, the option widget.
                    buttons.add(closeButton);
                    buttons.add(confirmButton);
                    Widget ob = getOptionButton();
                    if (ob != null) {
                        buttons.add(ob);
                    }

                    if (MainCanvas.usesTouchControls()) {
                        bottomButton = closeButton;
                        rightButton = confirmButton;
                    }
                }

            }
        } else {
            if (upgradeType == 20) {
                primaryButton = confirmButton;
            } else {
                secondaryButton = infoButton;
                primaryButton = confirmButton;
            }
        }
    }

    /**
     * Returns the option widget that setButtons appends for types other than 18, 20 and 22.
     */
    public Widget getOptionButton() {
        return optionButton;
    }

    /**
     * Checks if item is in slots.
     *
     * @param itemId   item id
     * @param category item category
     * @return true if in slots
     */
    public boolean containsItem(short itemId, byte category) {
        // Starts at 1 so the centre slot's own item never counts as already placed.
        for (int i = 1; i < slotItems.length; i++) {
            if (slotItems[i] != null && slotItems[i].itemId == itemId && slotItems[i].category == category) {
                return true;
            }
        }
        return false;
    }

    /**
     * Consumes materials for craft.
     */
    public void consumeMaterials() {
        // The popup is hidden and the selection rebuilt before any follow-up requests.
        pendingRefresh = false; // Clear hover when items are consumed.
        updateSelection();

        Item item;
        // Slots 1 and 2 are looked up as category-7 items in the inventory. Each one that still
        // has charges is sent with codes 5 and 6, the same codes that handleAction case 0 uses for
        // equippable and minStat-3 items.
        if (slotItems[1] != null && (item = Item.findByTypeAndId((byte) 7, slotItems[1].itemId, inventory)) != null && item.charges > 0) {
            Audio.getInstance().sendRequest((byte) 5, item.itemId, (byte) 1);
        }

        if (slotItems[2] != null && (item = Item.findByTypeAndId((byte) 7, slotItems[2].itemId, inventory)) != null && item.charges > 0) {
            Audio.getInstance().sendRequest((byte) 6, item.itemId, (byte) 1);
        }
    }

    /**
     * Fills the slots from index 3 with the recipe materials of the first slot's item.
     */
    public final void buildIngredientSlots() {
        // Nothing happens without a centre item. Its enhanceLevel must index into recipes.
        if (slotItems[0] == null) {
            return;
        }

        int status;
        Item itemMater;
        Item itemEntry;
        int slotIndex;

        Recipe recipe = recipes[slotItems[0].enhanceLevel];
        // Slots 3 and up are cleared so that stale materials from an earlier recipe do not stay on
        // screen.
        for (int j = 3; j < slotItems.length; j++) {
            slotItems[j] = null;
        }

        slotIndex = 3;

        // Each material row holds an id, a required count and a class id, where -1 matches any
        // class. Only rows matching slot 0's classId fill slots, packed from slot 3 onward.
        for (int i = 0; i < recipe.materials.length; i++) {
            itemEntry = (ItemEntry) Item.recipeCache.find(recipe.materials[i][0] + "");
            if (slotItems[0].classId == recipe.materials[i][2] || recipe.materials[i][2] == -1) {
                // Status 5 marks enough held charges, 6 a missing or short material. Example: a
                // need of 3 with 2 held gives 6.
                status = 5;
                if ((itemMater = Item.findByTypeAndId((byte) 7, recipe.materials[i][0], inventory)) == null || itemMater.charges < recipe.materials[i][1]) {
                    status = 6;
                }

                // The slot item takes its id and icon from the recipe cache entry and is created
                // with the required count.
                Item slotItem = new Item((byte) 7, itemEntry.itemId, itemEntry.iconId, recipe.materials[i][1], (byte) status, (byte) 0);
                slotItems[slotIndex] = slotItem;
                slotIndex++;
            }
        }
    }

    /**
     * Updates staged upgrade animation.
     */
    public void updateStage() {
        // States 1 and 2 share a gathering phase, and every fifth tick may move one more slot.
        if (state == 1 || state == 2) {
            stateTimer++;
            spawnEffects();

            if (stateTimer % 5 == 0) {
                // After 50 ticks all slots count as moved, so the phase always ends even if some
                // slots are empty.
                if (revealedCount < slotItems.length) {
                    if (stateTimer > 50) {
                        revealedCount = slotItems.length;
                    }

                    if (upgradeType == 20) {
                        // Type 20 flies each input slot, in order, to the result slot and hides it
                        // through isVisible. The result slot itself is excluded.
                        for (int i = revealedCount; i < slotItems.length - 1; i++) {
                            if (slotItems[i] != null) {
                                addEffect((short) 75, 0, slotPositions[i][0] + cellSize / 2, slotPositions[i][1] + cellSize / 2, slotPositions[slotItems.length - 1][0] + cellSize / 2, slotPositions[slotItems.length - 1][1] + cellSize / 2);
                                slotItems[i].isVisible = false;
                                revealedCount = i + 1;
                                // Each move pushes the phase end past the flight time: 11 ticks
                                // plus (half the right area - 15) / 5. Example: 116 / 2 = 58, 58 -
                                // 15 = 43, 43 / 5 = 8, so 19 ticks.
                                stageEndTick = stateTimer + 11 + ((width - padding * 3 - gridWidth) / 2 - 15) / 5;
                                break;
                            }
                        }
                        return;
                    }

                    // Other types fly filled slots from revealedCount onward into slot 0 and hide
                    // them with isCursed.
                    for (int i = revealedCount; i < slotItems.length; i++) {
                        if (slotItems[i] != null) {
                            addEffect((short) 75, 0, slotPositions[i][0] + cellSize / 2, slotPositions[i][1] + cellSize / 2, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2);
                            slotItems[i].isCursed = true;
                            revealedCount = i + 1;
                            stageEndTick = stateTimer + 11 + ((width - padding * 3 - gridWidth) / 2 - 15) / 5;
                            break;
                        }
                    }

                    return;
                } else if (stateTimer >= stageEndTick) {
                    if (state == 1) {
                        int direction = 0;
                        if (MainCanvas.gameMode == 1) {
                            direction = 2;
                        }

                        if (upgradeType == 20) {
                            addEffect((short) 79, direction, slotPositions[slotPositions.length - 1][0] + cellSize / 2, slotPositions[slotPositions.length - 1][1] + cellSize / 2, slotPositions[slotPositions.length - 1][0] + cellSize / 2, slotPositions[slotPositions.length - 1][1] + cellSize / 2);
                            addEffect((short) 76, 0, slotPositions[slotPositions.length - 1][0] + cellSize / 2, slotPositions[slotPositions.length - 1][1] + cellSize / 2, slotPositions[slotPositions.length - 1][0] + cellSize / 2, slotPositions[slotPositions.length - 1][1] + cellSize / 2);

                        } else {
                            addEffect((short) 79, direction, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2);
                            addEffect((short) 76, 0, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2);
                        }

                        // Effect 53 on the centre slot is added only for state 1.
                        addEffect((short) 53, 0, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2);
                    } else if (state == 2) {
                        int direction = 1;
                        if (MainCanvas.gameMode == 1) {
                            direction = 3;
                        }

                        if (upgradeType == 20) {
                            addEffect((short) 79, direction, slotPositions[slotPositions.length - 1][0] + cellSize / 2, slotPositions[slotPositions.length - 1][1] + cellSize / 2, slotPositions[slotPositions.length - 1][0] + cellSize / 2, slotPositions[slotPositions.length - 1][1] + cellSize / 2);
                            addEffect((short) 77, 0, slotPositions[slotPositions.length - 1][0] + cellSize / 2, slotPositions[slotPositions.length - 1][1] + cellSize / 2, slotPositions[slotPositions.length - 1][0] + cellSize / 2, slotPositions[slotPositions.length - 1][1] + cellSize / 2);

                        } else {
                            addEffect((short) 79, direction, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2);
                            addEffect((short) 77, 0, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2);
                        }

                    }

                    // State 3 is a 20-tick hold before the result is applied.
                    state = 3;
                    stateTimer = 0;
                    stageEndTick = 20;
                }
            }
        } else if (state == 3) {
            stateTimer++;

            if (stateTimer >= stageEndTick) {
                // The state and timers are reset before the notice, and revealedCount returns to 1
                // so slot 0 is skipped next time.
                state = 0;
                stageEndTick = 0;
                stateTimer = 0;
                revealedCount = 1;
                MainCanvas.showNotice(pendingMessage);

                // Type 20 keeps its slots: each input's charges are refreshed from the inventory,
                // falling to 0 when the item is gone, and the slot is shown again.
                if (upgradeType == 20) {
                    revealedCount = 0;
                    for (int i = 0; i < slotItems.length - 1; i++) {
                        Item item;
                        if ((item = Item.findByTypeAndId(slotItems[i].category, slotItems[i].itemId, inventory)) != null) {
                            slotItems[i].charges = item.charges;
                        } else {
                            slotItems[i].charges = 0;
                        }
                        slotItems[i].isVisible = true;
                    }
                    return;
                }

                // Types 18 and 15 send their request with slot 0's id before clearing all slots,
                // since clearing first would lose that id.
                if (upgradeType == 18) {
                    Audio.getInstance().sendRefineRequest((byte) 4, slotItems[0].itemId, (byte) 0, (byte) 0);
                    for (int i = 0; i < slotItems.length; i++) {
                        slotItems[i] = null;
                    }
                    return;
                }

                if (upgradeType == 15) {
                    Audio.getInstance().sendEnhanceRequest((byte) 4, slotItems[0].itemId, (byte) 0, (byte) 0);
                    for (int i = 0; i < slotItems.length; i++) {
                        slotItems[i] = null;
                    }
                    return;
                }

                // Other types except 12 send code 4 for slot 0, then consumeMaterials.
                if (upgradeType != 12) {
                    Audio.getInstance().sendRequest((byte) 4, slotItems[0].itemId, (byte) 0);
                    consumeMaterials();
                }
            }
        }
    }

    /**
     * Spawns flow animation effects.
     */
    public final void spawnEffects() {
        // Type 20 uses no flowing effects.
        if (upgradeType == 20) {
            return;
        }

        if (upgradeType == 15 || upgradeType == 18 || upgradeType == 22) {
            // Types 15, 18 and 22 pulse effect 154 on the centre slot twice every 15 frames.
            if (MainCanvas.frameCounter % 15 == 0 || MainCanvas.frameCounter % 15 == 5) {
                addEffect((short) 154, 0, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2);
            }
            return;
        }

        if (MainCanvas.frameCounter % 15 == 0) {
            // Every 15 frames, effects 73 (at offset 0) and 74 (at offset 5) flow from each outer
            // slot to the next, with the last one wrapping to slot 1. Example: 5 slots give 1 to
            // 2, 2 to 3, 3 to 4 and 4 to 1, with direction i - 1.
            for (int i = 1; i < slotPositions.length; i++) {
                if (i == slotPositions.length - 1) {
                    addEffect((short) 73, i - 1, slotPositions[i][0] + cellSize / 2, slotPositions[i][1] + cellSize / 2, slotPositions[1][0] + cellSize / 2, slotPositions[1][1] + cellSize / 2);
                } else {
                    addEffect((short) 73, i - 1, slotPositions[i][0] + cellSize / 2, slotPositions[i][1] + cellSize / 2, slotPositions[i + 1][0] + cellSize / 2, slotPositions[i + 1][1] + cellSize / 2);
                }
            }
        }

        if (MainCanvas.frameCounter % 15 == 5) {
            for (int i = 1; i < slotPositions.length; i++) {
                if (i == slotPositions.length - 1) {
                    addEffect((short) 74, i - 1, slotPositions[i][0] + cellSize / 2, slotPositions[i][1] + cellSize / 2, slotPositions[1][0] + cellSize / 2, slotPositions[1][1] + cellSize / 2);
                } else {
                    addEffect((short) 74, i - 1, slotPositions[i][0] + cellSize / 2, slotPositions[i][1] + cellSize / 2, slotPositions[i + 1][0] + cellSize / 2, slotPositions[i + 1][1] + cellSize / 2);
                }
            }
        }
    }

    /**
     * Adds animator to the effects list.
     *
     * @param index     effect id
     * @param direction effect variant
     * @param x1        from x
     * @param y1        from y
     * @param x2        to x
     * @param y2        to y
     */
    public final void addEffect(short index, int direction, int x1, int y1, int x2, int y2) {
        // The new effect joins the list that drawEffects draws and tick removes once it reports
        // finished.
        Animator actor = new Animator(index, (byte) direction, x1, y1, x2, y2, (byte) 0, null);
        effects.add(actor);
    }

    /**
     * Updates forge/craft flow.
     */
    public final void updateCraft() {
        // States 1 and 3 animate the merge. States 2 and 4 wait 20 ticks and then apply the
        // result.
        if (state != 1 && state != 3) {
            if ((state == 2 || state == 4)) {
                stateTimer++;

                if (stateTimer >= 20) {
                    int endedState = state;
                    state = 0;
                    stateTimer = 0;
                    stageEndTick = 0;
                    MainCanvas.showNotice(pendingMessage);
                    if (upgradeType == 8 || upgradeType == 13) {
                        // Types 8 and 13 simply clear both slots.
                        slotItems[0] = null;
                        slotItems[1] = null;
                        return;
                    } else if (upgradeType == 9) {
                        // Type 9 first sends its materials and a code-9 item request for slot 0,
                        // then clears both slots.
                        consumeMaterials();
                        if (slotItems[0] != null) {
                            Audio.getInstance().sendItemRequest((byte) 9, slotItems[0].itemId, slotItems[0].category, (short) 1);
                        }
                        slotItems[0] = null;
                        slotItems[1] = null;
                        return;
                    } else if (slotItems[0] != null) {
                        // The centre item is looked up in the inventory again to decide whether to
                        // continue.
                        Item item = Item.findByTypeAndId(slotItems[0].category, slotItems[0].itemId, inventory);
                        if (upgradeType == 10 || upgradeType == 11) {
                            // Types 10 and 11 repeat the request only when the item still exists
                            // and the finished state was 4; otherwise slot 0 is cleared.
                            if (item == null || endedState != 4) {
                                slotItems[0] = null;
                            } else {
                                Audio.getInstance().sendTypedRequest(upgradeType, (byte) 1, slotItems[0].itemId, slotItems[0].category, (short) 1);
                            }
                            return;
                        } else if (item == null || item.sockets == null || item.extraLines <= item.sockets.length) {
                            slotItems[0] = null;
                        } else {
                            Audio.getInstance().sendTypedRequest(upgradeType, (byte) 1, slotItems[0].itemId, slotItems[0].category, (short) 1);
                            return;
                        }
                    }
                }
            }
        } else {
            stateTimer++;
            // On the first tick a burst appears at slot 0, slot 1 flies into it and is cleared,
            // and the end tick is set to 11 + (4 sixths of the right area) / 5 ticks away.
            // Example: 19 << 2 = 76 and 76 / 5 = 15, so 26 ticks.
            if (stageEndTick == 0) {
                int x1 = slotPositions[0][0] + cellSize / 2;
                int y1 = slotPositions[0][1] + cellSize / 2;

                Animator burst = new Animator((short) 30, (byte) 0, x1, y1, 1000, (byte) 0, null);
                effects.add(burst);
                addEffect((short) 75, 0, slotPositions[1][0] + cellSize / 2, slotPositions[1][1] + cellSize / 2, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2);
                slotItems[1] = null;

                stageEndTick = stateTimer + 11 + ((width - padding * 3 - gridWidth) / 6 << 2) / 5;
                return;
            } else if (stateTimer >= stageEndTick) {
                // For types 8, 9 and 13, state 1 adds effects 79 and 76 and then continues to
                // effect 53. State 3 adds 79 and 77 and goes to state 2 without 53.
                if (upgradeType == 8 || upgradeType == 9 || upgradeType == 13) {
                    if (state == 1) {
                        int direction = 0;
                        if (MainCanvas.gameMode == 1) {
                            direction = 2;
                        }
                        addEffect((short) 79, direction, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2);
                        addEffect((short) 76, 0, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2);
                    } else if (state == 3) {
                        int direction = 1;
                        if (MainCanvas.gameMode == 1) {
                            direction = 3;
                        }

                        addEffect((short) 79, direction, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2);
                        addEffect((short) 77, 0, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2);

                        state = 2;
                        stateTimer = 0;
                        stageEndTick = 0;
                        return;
                    }
                }
                // All paths that reach here add effect 53 and enter the 20-tick wait of state 2.
                addEffect((short) 53, 0, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2);

                state = 2;
                stateTimer = 0;
                stageEndTick = 0;
            }
        }
    }

    // ========================================
    // === Input Handling ===
    // ========================================
    /**
     * Base touch handler.
     */
    public final void handleTouchBase() {
        // Runs only NavScreen's touch handling.
        super.handleTouch();
    }

    // ========================================
    // === Public API ===
    // ========================================
    /**
     * Sets stats.
     *
     * @param rate successChance
     * @param a    materialCostA
     * @param b    materialCostB
     * @param c    materialCostC
     */
    public static void setStats(int rate, int a, int b, int c) {
        // drawStats shows these values for type 20, and the three costs also for type 18.
        successChance = rate;
        materialCostA = a;
        materialCostB = b;
        materialCostC = c;
    }

    /**
     * Set slot items.
     *
     * @param items slots
     */
    public final void setItems(Item[] items) {
        // Replaces the shared slot array; resetting revealedCount to 0 makes the next stage start
        // from the first slot.
        slotItems = items;
        revealedCount = 0;
    }

    /**
     * Cleanup static state.
     */
    public static void clears() {
        // Unlike initStatics, this sets currentType and bonusMultiplier to 0 and also drops the
        // static instance.
        slotItems = null;
        recipes = null;
        bonusTable = null;
        secondaryTable = null;
        currentType = 0;
        instance = null;
        bonusMultiplier = 0;
        percentBonus = 0;
        successChance = 0;
        materialCostA = 0;
        materialCostB = 0;
        materialCostC = 0;
    }

    /**
     * usedPoints is subtracted from AVAILABLE_POINTS to give type 18's chance in
     * buildSelectionInfo.
     */
    public int usedPoints = 0;
    public int extraPoints = 0;
    /**
     * Frame of the stage effect sheet. It rises only during random runs while a stage is active.
     */
    public int animFrame = 0;
    private int animDuration = 0;
    private boolean animating = false;
    /**
     * Index of the next slot the stage may animate. It starts at 1 so the centre slot stays in
     * place.
     */
    public int revealedCount = 1;
    /**
     * Timer value at which the current stage step ends; it is pushed forward each time a slot
     * starts moving.
     */
    public int stageEndTick;
    public int AVAILABLE_POINTS = 0;

}
