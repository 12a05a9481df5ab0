/*
 * Runs an item-upgrade screen with two areas: a scrollable inventory grid on the left and, on the
 * right, a set of placed slots whose layout depends on the upgrade type. Button clicks and key
 * presses turn the selected item into network requests. The constructor sizes the panel to the
 * display and then calls layoutSlots, which fills slotPositions and sizes the static items array
 * to match; paint, drawGrid, drawSlots and the effect code all read those positions. Each tick
 * advances the scroller, the detail-card delay, effect lifetimes and a random sprite animation,
 * then calls updateUpgrade. updateUpgrade steps a state machine (1 or 2 animating, 3 finishing, 0
 * idle) that flies effects from material slots to the target slot and then sends follow-up
 * requests. The static fields (slot contents, recipes, chance tables, costs) are shared by every
 * instance and are reset by cinitclone and clears.
 */
package unnamed;

public class UpgradeScreen extends Screen2
{
    /**
     * Panel size in pixels. The constructor starts at 290 by 185 and shrinks it to fit the
     * display; the height also leaves room for twice MainGameCanvas.baseCursorY.
     */
    public int width;
    public int height;
    /**
     * Side of one square cell in pixels, used both for inventory grid cells and for placed slots:
     * 24, or 28 on pointer devices.
     */
    public int slotSize;
    public int left;
    public int top;
    public int padding;
    /**
     * Index into inventory of the highlighted grid cell; -1 means nothing is selected. Type 22
     * starts at -1, so layoutSlots skips selectItem for it.
     */
    public int selectedIndex = 0;
    /**
     * Inventory grid rectangle in screen pixels. gridWidth is rounded down to a whole number of
     * cells, so columns * slotSize equals gridWidth exactly.
     */
    public int gridLeft;
    public int gridTop;
    public int gridWidth;
    public int gridHeight;
    public int columns;
    /**
     * Top-left corner of the item detail card, set by placePopup and kept at least 8 pixels inside
     * the display.
     */
    private int popupX;
    private int popupY;
    /**
     * One [x, y] row per placed slot, holding its top-left corner. Row 0 is the target slot in the
     * circular layouts; the last row is the result slot in the column layout.
     */
    public int[][] slotPositions;
    /**
     * Becomes true once the scroller has rested with an item selected for CombatPanel.closeDelay
     * ticks. While it is true and state is 0, paint draws the detail card. Scroll movement or a
     * new selection clears it.
     */
    public boolean busy;
    /**
     * Vertical scroller for the grid. Its displayed value is the pixel offset that drawGrid
     * subtracts when drawing and handleTouch adds when hit-testing.
     */
    public SmoothScroller scrollBar;
    /**
     * Widgets drawn and hover-updated on pointer devices. setButtons can replace this reference
     * with the list the selected item returns.
     */
    public ObjectList buttons = new ObjectList();
    public Item selectedItem;
    public Widget primaryButton;
    public Widget closeButton;
    public Widget secondaryButton;
    public Widget extraButton;
    private Widget actionButton;
    public Widget cancelButton;
    /**
     * Contents of the placed slots, indexed like slotPositions. It is static, so every instance
     * shares it and it survives between screens until layoutSlots, setItems, cinitclone or clears
     * replaces it.
     */
    public static Item[] items;
    /**
     * Indexed by the target item's upgradeLevel in fillIngredients. Each materials row holds an
     * item id, the required quantity and the required grade, where -1 accepts any grade.
     */
    public static Recipe[] recipes;
    /**
     * Live effects. tick updates each one and removes it once finished; drawEffects paints them by
     * layer.
     */
    public ObjectList effects = new ObjectList("ScreenUpgrade.vecEff");
    public String title = "";
    public String message = "";
    /**
     * 0 means idle. Other values are animation phases stepped by updateUpgrade or updateResult,
     * and handleKeys and handleTouch ignore input while it is non-zero.
     */
    public int state = 0;
    /**
     * Ticks spent in the current phase, compared against stateEnd.
     */
    public int stateTimer = 0;
    /**
     * While non-zero, drawGrid does not draw the selection rectangle.
     */
    public int selectionLocked = 0;
    /**
     * Left edge of the text column just right of the grid, used by drawInfo.
     */
    public int titleX;
    /**
     * Selects the slot layout, button ids, info text, frame decoration and animation path. The
     * constructor copies it into lastType.
     */
    public byte type;
    /**
     * Indexed by the target's upgradeLevel. drawInfo shows the entry divided by 10 as the base
     * rate, and divided by upgradeDivisor as the bonus when slot 1 is filled.
     */
    public static short[] upgradeChances;
    public static short[] upgradeCosts;
    public static byte lastType = -1;
    public Sprite effectSprite;
    public static UpgradeScreen instance;
    /**
     * Chooses which inventory items drawGrid covers with the locked tile; 0 covers none. Type 22
     * sets it to 1.
     */
    public byte filterMode = 0;
    private Dialog dialog;
    /**
     * The constructor replaces it with the PlayerUnit.inventory reference. Grid index i is drawn
     * at column i % columns, row i / columns.
     */
    public ObjectList inventory = new ObjectList();
    public static int upgradeDivisor = 1;
    /**
     * Percentage drawn by drawInfo for types 18 and 15, recomputed in refreshSelection.
     */
    private static int lastPercent = 0;
    /**
     * Subtracted from baseCost when refreshSelection computes the type 18 percentage.
     */
    public int bonusBase = 0;
    public int bonusOffset = 0;
    public ResourceLoader bgImage;
    public ResourceLoader trimImage;
    /**
     * Frame counter for the sprite shown while state is non-zero; paint draws frame animFrame %
     * frameCount.
     */
    public int animFrame = 0;
    private int animDuration = 0;
    private boolean animating = false;
    /**
     * Counts still ticks toward setting busy. It is reset only while busy is true.
     */
    private byte idleTicks = 0;
    /**
     * First slot from which updateUpgrade has not yet launched an effect. It returns to 1 after
     * each run, or to 0 for type 20 and after setItems.
     */
    public int nextSlotIndex = 1;
    /**
     * Tick count at which the current phase ends.
     */
    public int stateEnd;
    /**
     * costA is drawn as the rate for type 20; costB, costC and costD are drawn beside the currency
     * icons for types 20 and 18. All four are set through setCosts.
     */
    public static int costA = 0;
    public int baseCost = 0;
    public static int costB;
    public static int costC;
    public static int costD;
    /**
     * Registers the class with Static.regClass, then gives the static fields their starting values
     * through cinitclone.
     */
    static
    {
        Static.regClass(81);
        cinitclone();
    }
    /**
     * Puts every static field back to its starting value. clears differs: it sets lastType and
     * upgradeDivisor to 0 and also nulls instance.
     */
    public static void cinitclone()
    {
        items = null;
        recipes = null;
        upgradeChances = null;
        upgradeCosts = null;
        lastType = -1;
        upgradeDivisor = 1;
        lastPercent = 0;
        costA = 0;
        costB = 0;
        costC = 0;
        costD = 0;
    }

    /**
     * Leaves the layout fields at zero and slotPositions null. The drawing methods read
     * slotPositions, so the layout has to be built before this screen is painted.
     */
    public UpgradeScreen() {}
    /**
     * A negative upgradeParam picks a circular slot layout. Zero or more picks a column layout
     * with upgradeParam material slots plus one result slot.
     */
    public UpgradeScreen(byte upgradeType, int upgradeParam)
    {
        (new StringBuffer("ScreenUpgrade type rebuild ")).append(upgradeType).toString();
        type = upgradeType;
        inventory = PlayerUnit.inventory;
        lastType = type;
        state = 0;
        padding = 10;
        width = 290;
        height = 185;
        slotSize = 24;
        if (MainGameCanvas.hasPointer)
            slotSize = 28;
        // For example, on a display 240 pixels wide the panel width becomes 240.
        if (width > ScreenMetrics.width)
            width = ScreenMetrics.width;
        if (height > ScreenMetrics.height - (MainGameCanvas.baseCursorY << 1))
            height = ScreenMetrics.height - (MainGameCanvas.baseCursorY << 1);
        // Centres the panel, then moves it 5 pixels down to leave room for the title strip drawn
        // above top.
        left = ScreenMetrics.centerX - width / 2;
        top = ScreenMetrics.centerY - height / 2 + 5;
        // Worked example at width 290: half is 145, so slotSize 24 gives 145 - 1 = 144 pixels and
        // 6 columns, and slotSize 28 gives 145 - 5 = 140 pixels and 5 columns.
        gridWidth = width / 2;
        gridWidth -= gridWidth % slotSize;
        // At height 185 and padding 10 this gives 185 - 30 - 5 = 150 pixels.
        gridHeight = height - padding * 3 - 5;
        columns = gridWidth / slotSize;
        // Centres the grid in the left half of the panel, then shifts it 15 pixels right.
        gridLeft = left + width / 4 - gridWidth / 2 + 15;
        gridTop = top + height / 2 - gridHeight / 2;
        // Row count, rounded up. For example, 40 inventory slots in 6 columns gives 39 / 6 + 1 = 7
        // rows, so the scroller's maximum offset is 7 * 24 - 150 = 18 pixels.
        int scrollRange = (PlayerUnit.inventorySize - 1) / columns + 1;
        scrollBar = new SmoothScroller(gridLeft, gridTop, gridWidth, gridHeight, 0, 0, ((scrollRange * slotSize) - gridHeight), true);
        // Button ids -1, 2 and 3 are dispatched by onButtonClick: close, a fixed request, and a
        // soft-key menu.
        closeButton = new Widget(Strings.close, -1, this);
        actionButton = new Widget(Strings.actionLabel, 2, this);
        cancelButton = new Widget(Strings.menu, 3, this);
        // Pointer devices show clickable widgets; key devices bind cancel and secondary to soft
        // commands instead.
        if (MainGameCanvas.hasPointer)
        {
            closeButton.setBounds(left + width / 2 + 60, top - 15 + 10 + 8, CombatPanel.mainRenderer, "");
            buttons.add(closeButton);
            // Types 18 and 22 add no action button here. Types 6 and 21 style it but leave it out
            // of the list.
            if (upgradeType == 18 || upgradeType == 22)
            {
                if (MainGameCanvas.isSoundAllowed())
                {
                    touchBackCommand = closeButton;
                    touchFirstCommand = secondaryButton;
                }
            } else
            {
                PacketHandlerBase.styleButton(actionButton, 2);
                if (upgradeType != 6 && upgradeType != 21)
                    buttons.add(actionButton);
                if (MainGameCanvas.isSoundAllowed())
                {
                    touchBackCommand = closeButton;
                    touchFirstCommand = secondaryButton;
                }
            }
        } else
        {
            // Key devices label the close button as the close text followed by the upgrade text.
            closeButton.label = (new StringBuffer(String.valueOf(Strings.close))).append(" ").append(Strings.upgrade).toString();
            rightCommand = cancelButton;
            leftCommand = secondaryButton;
        }
        // Info text starts 4 pixels right of the grid.
        titleX = gridLeft + gridWidth + 4;
        // Must run after the size fields above, because it reads left, top, width and gridWidth.
        // It also creates secondaryButton, which the next line relabels.
        layoutSlots(upgradeType, upgradeParam);
        if (upgradeType == 20)
            secondaryButton.label = Strings.alternateUpgrade;
    }

    public final void resetMode()
    {
        // Sets the shared MainGameCanvas.scrollY to 2.
        MainGameCanvas.scrollY = 2;
    }

    /**
     * Fills slotPositions, creates primaryButton and secondaryButton with type-specific ids, and
     * resizes items to one entry per slot.
     */
    public void layoutSlots(byte upgradeType, int upgradeParam)
    {
        int x;
        int y;
        // x is the centre column of the area right of the grid. With width 290 and gridWidth 144
        // it is left + 144 + 58 + 10 = left + 212.
        x = left + gridWidth + (width - padding * 3 - gridWidth) / 2 + 10;
        y = (top + height / 2 - slotSize / 2) - 10;
        if (upgradeParam < 0)
        {
            int angle = 270;
            int rx;
            // Ring radius: half the right-hand area minus 20, but never below slotSize. The
            // example sizes give 58 - 20 = 38.
            if ((rx = (width - padding * 3 - gridWidth) / 2 - 20) < slotSize)
                rx = slotSize;
            title = Strings.titleDefault;
            // Default ring: row 0 in the centre and 4 slots around it. Type 15 uses 5 around, type
            // 18 uses 6 and type 22 uses 5.
            slotPositions = Arrays.newMatrix(5, 2);
            if (upgradeType == 15)
            {
                slotPositions = Arrays.newMatrix(6, 2);
                // The larger rings move down a quarter cell.
                y += slotSize / 4;
                title = Strings.titleMode15;
            }
            if (upgradeType == 18)
            {
                slotPositions = Arrays.newMatrix(7, 2);
                y += slotSize / 4;
                title = Strings.titleMode18;
            }
            if (upgradeType == 22)
            {
                slotPositions = Arrays.newMatrix(6, 2);
                y += slotSize / 4;
                title = Strings.titleMode22;
                // Type 22 dims non-matching grid items and starts with no selection.
                filterMode = 1;
                selectedIndex = -1;
            }
            slotPositions[0][0] = x;
            slotPositions[0][1] = y;
            // The first ring slot starts at 270 degrees, or at 180 for type 22.
            if (upgradeType == 22)
                angle = 180;
            for (int j = 1; j < slotPositions.length; j++)
            {
                // Types 18 and 22 swap sin and cos, which mirrors the ring across the diagonal.
                // Products are divided by 1000, so the table values are read as thousandths.
                if (upgradeType == 18 || upgradeType == 22)
                {
                    slotPositions[j][0] = x + ((RandomUtil.sin(RandomUtil.angleIndex(angle)) * rx) / 1000);
                    slotPositions[j][1] = y + ((RandomUtil.cos(RandomUtil.angleIndex(angle)) * rx) / 1000);
                } else
                {
                    slotPositions[j][0] = x + ((RandomUtil.cos(RandomUtil.angleIndex(angle)) * rx) / 1000);
                    slotPositions[j][1] = y + ((RandomUtil.sin(RandomUtil.angleIndex(angle)) * rx) / 1000);
                }
                // Even angular step. With 5 rows it is 90, putting the four slots at 270, 0, 90
                // and 180 degrees; with 7 rows it is 60.
                angle += 360 / (slotPositions.length - 1);
            }

            // The select/upgrade ids come in pairs per type (0/1, 4/5, 11/12, 13/14), and
            // onButtonClick dispatches on them.
            primaryButton = new Widget(Strings.select, 0, this);
            secondaryButton = new Widget(Strings.upgrade, 1, this);
            if (upgradeType == 15)
            {
                primaryButton = new Widget(Strings.select, 4, this);
                secondaryButton = new Widget(Strings.upgrade, 5, this);
            }
            if (upgradeType == 18)
            {
                primaryButton = new Widget(Strings.select, 11, this);
                secondaryButton = new Widget(Strings.upgrade, 12, this);
            }
            if (upgradeType == 22)
            {
                primaryButton = new Widget(Strings.select, 13, this);
                secondaryButton = new Widget(Strings.upgrade, 14, this);
            }
            // On pointer devices the upgrade button sits under the target slot. Types 18 and 22
            // instead get it as rightCommand in setButtons.
            if (upgradeType != 18 && upgradeType != 22 && MainGameCanvas.hasPointer)
            {
                secondaryButton.setBounds(slotPositions[0][0] + slotSize / 2, top + height - Widget.defaultHeight / 2 - 10, null, secondaryButton.label);
                buttons.add(secondaryButton);
            }
            if (!MainGameCanvas.hasPointer)
            {
                rightCommand = cancelButton;
                leftCommand = secondaryButton;
            }
        } else
        {
            int baseX;
            int baseY;
            // Column layout origin. With the example sizes the area is 116 pixels, 116 / 6 = 19,
            // so baseX is left + 144 + 19 + 5.
            baseX = (left + gridWidth + (width - padding * 3 - gridWidth) / 6) + 5;
            baseY = (top + height / 2 - slotSize / 2) - 5;
            // One row per material plus the result slot.
            slotPositions = Arrays.newMatrix(upgradeParam + 1, 2);
            int parity = upgradeParam % 2;
            int startY;
            // Up to three materials are centred vertically. Example: with 3 materials, startY is
            // baseY - 30 at slotSize 24, so the rows fall at baseY - 30, baseY and baseY + 30.
            // With 4 or more, each column starts one step above baseY.
            if (upgradeParam <= 3)
            {
                if (parity == 0)
                    startY = (top + height / 2 - 5) - (upgradeParam / 2) * (slotSize + slotSize / 4);
                else
                    startY = baseY - (upgradeParam / 2) * (slotSize + slotSize / 4);
            } else
            {
                startY = baseY - (slotSize + slotSize / 4);
            }
            // materials fill columns of three; the last slot holds the result
            for (int i1 = 0; i1 < slotPositions.length; i1++)
            {
                // Step between slots is slotSize * 5 / 4, which is 30 pixels at 24.
                slotPositions[i1][0] = baseX + (i1 / 3) * (slotSize + slotSize / 4);
                slotPositions[i1][1] = startY + (i1 % 3) * (slotSize + slotSize / 4);
                // The last row is moved out of the three-high columns to 4 / 6 of the area right
                // of baseX, level with baseY. The example gives 19 * 4 = 76.
                if (i1 == slotPositions.length - 1)
                {
                    slotPositions[slotPositions.length - 1][0] = baseX + (((width - padding * 3 - gridWidth) / 6) << 2);
                    slotPositions[slotPositions.length - 1][1] = baseY;
                }
            }

            // Id 10 makes onButtonClick send a request about the result slot's item.
            secondaryButton = new Widget(Strings.upgrade, 10, this);
            leftCommand = secondaryButton;
        }
        // Replaces the shared array, so earlier slot contents are dropped and its length always
        // matches slotPositions here.
        items = new Item[slotPositions.length];
        if (selectedIndex >= 0)
            selectItem();
    }

    /**
     * Dispatches on the widget id. For several ids, param is sent as an extra byte; for others, 0
     * sends at once and any other value opens a quantity dialog that reports back under another
     * id.
     */
    public void onButtonClick(int buttonId, int param)
    {
        switch (buttonId)
        {
        // Returns to the parent's own parent if a parent exists; otherwise shows the player data
        // screen.
        case -1: 
            if (parentScreen != null)
                parentScreen.openFrom(parentScreen.parentScreen);
            else
                MainGameCanvas.playerData.show();
            return;

        // Picks the request code from the selected item: 4 for category 3, 5 for upgrade
        // materials, 6 for category 7 kind 3. Any other item reaches break and sends nothing.
        case 0:
            if (selectedItem != null)
                if (selectedItem.category == 3)
                {
                    NetworkSender.getInstance().sendRequest((byte)4, selectedItem.id, (byte)0);
                    return;
                }
                else if (selectedItem.category == 7 && selectedItem.isUpgradeMaterial())
                {
                    NetworkSender.getInstance().sendRequest((byte)5, selectedItem.id, (byte)param);
                    return;
                }
                else if (selectedItem.category == 7 && selectedItem.kind == 3)
                {
                    NetworkSender.getInstance().sendRequest((byte)6, selectedItem.id, (byte)param);
                    return;
                }
            break;

        case 1:
            // Upgrading needs an item in the target slot 0; otherwise only a message is shown.
            if (items[0] == null)
            {
                MainGameCanvas.showMessage(Strings.noItemSelected);
                return;
            } else
            {
                NetworkSender.getInstance().sendRequest((byte)1, items[0].id, (byte)0);
                return;
            }

        case 2:
            NetworkSender.getInstance().sendRequest((byte)8, (short)0, (byte)0);
            return;

        // Key devices get a menu holding the action and close buttons.
        case 3:
            ObjectList upgradeButtons;
            (upgradeButtons = new ObjectList()).add(actionButton);
            upgradeButtons.add(closeButton);
            MainGameCanvas.touchBuffer.showMenu(upgradeButtons, 2, Strings.upgrade);
            return;

        // Same choices as case 0, but sent through sendSecondaryRequest with a trailing byte, plus
        // code 14 for category 7 kind 7.
        case 4:
            if (selectedItem != null)
                if (selectedItem.category == 3)
                {
                    NetworkSender.getInstance().sendSecondaryRequest((byte)4, selectedItem.id, (byte)0, (byte)0);
                    return;
                }
                else if (selectedItem.category == 7 && selectedItem.isUpgradeMaterial())
                {
                    NetworkSender.getInstance().sendSecondaryRequest((byte)5, selectedItem.id, (byte)param, (byte)1);
                    return;
                }
                else if (selectedItem.category == 7 && selectedItem.kind == 3)
                {
                    // A zero param sends at once. Otherwise a dialog limited to
                    // selectedItem.maxInput opens, and its button id 6 brings control back here.
                    if (param == 0)
                    {
                        NetworkSender.getInstance().sendSecondaryRequest((byte)6, selectedItem.id, (byte)0, (byte)0);
                        return;
                    }
                    dialog = new Dialog();
                    Widget extraDialogButton = new Widget(Strings.select, 6, this);
                    dialog.setup(Strings.quantityPrompt, extraDialogButton, false, selectedItem.maxInput);
                    MainGameCanvas.setOverlay(dialog);
                    return;
                }
                else if (selectedItem.category == 7 && selectedItem.kind == 7)
                {
                    NetworkSender.getInstance().sendSecondaryRequest((byte)14, selectedItem.id, (byte)param, (byte)1);
                    return;
                }
            break;

        case 5:
            if (items[0] == null)
            {
                MainGameCanvas.showMessage(Strings.noItemSelected);
                return;
            } else
            {
                NetworkSender.getInstance().sendSecondaryRequest((byte)1, items[0].id, (byte)0, (byte)0);
                return;
            }

        // Cases 6, 7 and 8 read the dialog text as the quantity; text that does not parse, or a
        // negative number, becomes 1. For example, "abc" and "-3" both send 1 and "0" sends 0. The
        // overlay is closed in every case.
        case 6:
            if (selectedItem != null)
            {
                int qty = 0;
                try
                {
                    if ((qty = Integer.parseInt(dialog.input.getText())) < 0)
                        qty = 1;
                }
                catch (Exception e)
                {
                    qty = 1;
                }
                NetworkSender.getInstance().sendSecondaryRequest((byte)6, selectedItem.id, (byte)1, (byte)qty);
            }
            MainGameCanvas.closeCurrentScene();
            return;

        case 7:
            if (selectedItem != null)
            {
                int qty = 0;
                try
                {
                    if ((qty = Integer.parseInt(dialog.input.getText())) < 0)
                        qty = 1;
                }
                catch (Exception e)
                {
                    qty = 1;
                }
                NetworkSender.getInstance().sendRequest((byte)5, selectedItem.id, (byte)1, (byte)qty);
            }
            MainGameCanvas.closeCurrentScene();
            return;

        case 8:
            if (selectedItem != null)
            {
                int qty = 0;
                try
                {
                    if ((qty = Integer.parseInt(dialog.input.getText())) < 0)
                        qty = 1;
                }
                catch (Exception e)
                {
                    qty = 1;
                }
                NetworkSender.getInstance().sendRequest((byte)6, selectedItem.id, (byte)1, (byte)qty);
            }
            MainGameCanvas.closeCurrentScene();
            return;

        // Reads the result slot at the end of items, so that slot must hold an item when this id
        // fires.
        case 10:
            NetworkSender.getInstance().sendRequest((byte)20, items[items.length - 1].id, items[items.length - 1].category, (short)0);
            return;

        // Same choices as case 4 but through sendRequest. Materials and kind 3 items open dialogs
        // with ids 7 and 8 when param is non-zero.
        case 11:
            if (selectedItem != null)
                if (selectedItem.category == 3)
                {
                    NetworkSender.getInstance().sendRequest((byte)4, selectedItem.id, (byte)0, (byte)0);
                    return;
                }
                else if (selectedItem.category == 7 && selectedItem.isUpgradeMaterial())
                {
                    if (param == 0)
                    {
                        NetworkSender.getInstance().sendRequest((byte)5, selectedItem.id, (byte)0, (byte)0);
                        return;
                    }
                    dialog = new Dialog();
                    Widget extraDialogButton = new Widget(Strings.select, 7, this);
                    dialog.setup(Strings.quantityPrompt, extraDialogButton, false, selectedItem.maxInput);
                    MainGameCanvas.setOverlay(dialog);
                    return;
                }
                else if (selectedItem.category == 7 && selectedItem.kind == 3)
                {
                    if (param == 0)
                    {
                        NetworkSender.getInstance().sendRequest((byte)6, selectedItem.id, (byte)0, (byte)0);
                        return;
                    }
                    dialog = new Dialog();
                    Widget extraDialogButton = new Widget(Strings.select, 8, this);
                    dialog.setup(Strings.quantityPrompt, extraDialogButton, false, selectedItem.maxInput);
                    MainGameCanvas.setOverlay(dialog);
                    return;
                }
                else if (selectedItem.category == 7 && selectedItem.kind == 7)
                {
                    NetworkSender.getInstance().sendRequest((byte)14, selectedItem.id, (byte)param, (byte)1);
                    return;
                }
            break;

        case 12:
            // Same target-slot check as case 1, using the four-argument request.
            if (items[0] == null)
            {
                MainGameCanvas.showMessage(Strings.noItemSelected);
                return;
            } else
            {
                NetworkSender.getInstance().sendRequest((byte)1, items[0].id, (byte)0, (byte)0);
                return;
            }
        }
    }

    /**
     * Paints the parent underneath first, so this panel overlays it. The grid is drawn only while
     * idle; during an animation a sprite sits over the grid instead, except for type 22. Layer -1
     * effects come before the slots and layer 0 effects are painted last.
     */
    public void paint(Graphics2 g)
    {
        if (parentScreen != null)
            parentScreen.paint(g);
        MainGameCanvas.resetClip(g);
        drawFrame(g);
        if (state == 0)
        {
            drawGrid(g);
        } else
        {
            if (type != 22)
            {
                if (effectSprite == null)
                    effectSprite = new Sprite(ResourceLoader.load("/interface/effupgrade.png"), 58, 50);
                effectSprite.drawFrame(animFrame % effectSprite.frameCount, gridLeft + gridWidth / 2 + 10, gridTop + gridHeight / 2, 0, 3, g);
            }
        }
        MainGameCanvas.resetClip(g);
        Cursor.drawAt(g, -Cursor.offsetX + 8, -Cursor.offsetY + 3);
        drawEffects(g, -1);
        drawBackdrop(g);
        drawSlots(g);
        drawInfo(g);
        // Buttons are drawn only while the canvas accepts input.
        if (buttons != null && MainGameCanvas.canAcceptInput())
        {
            for (int i = 0; i < buttons.size(); i++)
            {
                Widget button = (Widget)buttons.get(i);
                button.draw(g, button.posX, button.posY);
            }

        }
        // Shows the detail card only once the selection has rested long enough to set busy.
        if (busy && state == 0 && selectedItem != null)
            CombatPanel.drawUnitCard(g, selectedItem, null, (byte)0, popupX, popupY, selectedItem.popupWidth, selectedItem.popupHeight, false, null, 0);
        drawSuper2(g);
        Cursor.drawHeader(g, ScreenMetrics.centerX - Cursor.width / 2, 0 + GameScreen.hudOffset, true, 0);
        drawForeground(g);
        drawEffects(g, 0);
    }

    /**
     * Types 20 and 18 show a percentage plus a three-cost box, type 15 shows its risk once slot 0
     * is filled, and other types look up upgradeChances. The lookup runs only when the target's
     * level is inside the table. Example: an entry of 500 with upgradeDivisor 20 and slot 1 filled
     * reads 50% + 25%.
     */
    public void drawInfo(Graphics2 g)
    {
        if (type == 20)
        {
            Fonts.regular.drawString(g, (new StringBuffer(String.valueOf(Strings.rateLabel))).append(costA).append("%").toString(), titleX, gridTop, 0);
            int infoX = gridLeft + gridWidth + 20;
            int infoY = gridTop + gridHeight - 20;
            // Box is Cursor.width - 50 wide and 30 high. Icon frames 0 and 1 share the top row 48
            // pixels apart, and frame 7 sits 15 pixels lower.
            PacketHandlerBase.drawBox(g, infoX, infoY, Cursor.width - 50, 30, (byte)1, 4);
            infoY += 9;
            PacketHandlerBase.currencyIcons.drawFrame(0, infoX + Cursor.padding + PacketHandlerBase.currencyIcons.frameWidth / 2 - 3, infoY, 0, 3, g);
            PacketHandlerBase.currencyIcons.drawFrame(1, infoX + Cursor.padding + PacketHandlerBase.currencyIcons.frameWidth / 2 + 45, infoY, 0, 3, g);
            PacketHandlerBase.currencyIcons.drawFrame(7, infoX + Cursor.padding + PacketHandlerBase.currencyIcons.frameWidth / 2 - 3, infoY + 15, 0, 3, g);
            // costB and costD go through formatNumber and costC through formatAmount. Each is
            // drawn 5 pixels above its icon's row and prefixed with a space.
            Fonts.costPrimary.drawString(g, (new StringBuffer(" ")).append(PacketHandlerBase.formatNumber(costB)).toString(), infoX + Cursor.padding + PacketHandlerBase.currencyIcons.frameWidth - 4, infoY - 5, 0);
            Fonts.costSecondary.drawString(g, (new StringBuffer(" ")).append(PacketHandlerBase.formatAmount(costC)).toString(), infoX + Cursor.padding + PacketHandlerBase.currencyIcons.frameWidth + 45, infoY - 5, 0);
            Fonts.costTertiary.drawString(g, (new StringBuffer(" ")).append(PacketHandlerBase.formatNumber(costD)).toString(), infoX + Cursor.padding + PacketHandlerBase.currencyIcons.frameWidth - 4, infoY - 5 + 15, 0);
        } else
        if (type == 18)
        {
            Fonts.regular.drawString(g, (new StringBuffer(String.valueOf(Strings.riskLabel))).append(lastPercent).append("%").toString(), titleX, gridTop, 0);
            int infoX = gridLeft + gridWidth + 20;
            int infoY = gridTop + gridHeight - 20;
            PacketHandlerBase.drawBox(g, infoX, infoY, Cursor.width - 50, 30, (byte)1, 4);
            infoY += 9;
            PacketHandlerBase.currencyIcons.drawFrame(0, infoX + Cursor.padding + PacketHandlerBase.currencyIcons.frameWidth / 2 - 3, infoY, 0, 3, g);
            PacketHandlerBase.currencyIcons.drawFrame(1, infoX + Cursor.padding + PacketHandlerBase.currencyIcons.frameWidth / 2 + 45, infoY, 0, 3, g);
            PacketHandlerBase.currencyIcons.drawFrame(7, infoX + Cursor.padding + PacketHandlerBase.currencyIcons.frameWidth / 2 - 3, infoY + 15, 0, 3, g);
            Fonts.costPrimary.drawString(g, (new StringBuffer(" ")).append(PacketHandlerBase.formatNumber(costB)).toString(), infoX + Cursor.padding + PacketHandlerBase.currencyIcons.frameWidth - 4, infoY - 5, 0);
            Fonts.costSecondary.drawString(g, (new StringBuffer(" ")).append(PacketHandlerBase.formatAmount(costC)).toString(), infoX + Cursor.padding + PacketHandlerBase.currencyIcons.frameWidth + 45, infoY - 5, 0);
            Fonts.costTertiary.drawString(g, (new StringBuffer(" ")).append(PacketHandlerBase.formatNumber(costD)).toString(), infoX + Cursor.padding + PacketHandlerBase.currencyIcons.frameWidth - 4, infoY - 5 + 15, 0);
        } else
        if (type == 15 && items[0] != null)
        {
            Fonts.regular.drawString(g, (new StringBuffer(String.valueOf(Strings.riskLabel))).append(lastPercent).append("%").toString(), titleX, gridTop, 0);
        } else
        if (items[0] != null && items[0].upgradeLevel < upgradeChances.length)
            if (items[1] != null)
            {
                // Base rate is the table entry divided by 10; the bonus shown after it is the same
                // entry divided by upgradeDivisor.
                Fonts.regular.drawString(g, (new StringBuffer(String.valueOf(Strings.rateLabel))).append(upgradeChances[items[0].upgradeLevel] / 10).append("% + ").append(upgradeChances[items[0].upgradeLevel] / upgradeDivisor).append("%").toString(), titleX, gridTop, 0);
            } else
            {
                Fonts.regular.drawString(g, (new StringBuffer(String.valueOf(Strings.rateLabel))).append(upgradeChances[items[0].upgradeLevel] / 10).append("%").toString(), titleX, gridTop, 0);
            }
    }

    /**
     * Empty hook for subclasses, painted after the effect layer -1 pass and before the slots.
     */
    public void drawBackdrop(Graphics2 g) {}

    /**
     * Empty hook for subclasses, painted after the header and before the layer 0 effects.
     */
    public void drawForeground(Graphics2 g) {}

    /**
     * The panel extends 17 pixels above top to hold the 120-pixel title strip centred on the
     * panel.
     */
    public void drawFrame(Graphics2 g)
    {
        drawPanel(g, left, top - 17, width, height + 17, 0);
        PacketHandlerBase.drawBox(g, gridLeft, gridTop, gridWidth, gridHeight, (byte)0, 3);
        g.setColor(-2573687);
        g.fillRoundRect(left + width / 2 - 60, top - 15 + 10, 120, 16, 4, 4);
        PacketHandlerBase.drawTitle(g, title, left + width / 2, top - 15 + 12, 2, 6, 5);
        // Types 15, 18 and 22 load the ornament images once. They draw the same 35 by 35 region at
        // the four corners using transforms 0 to 3, and centre the trim image on the target slot.
        if (type == 15 || type == 18 || type == 22)
        {
            if (bgImage == null)
            {
                bgImage = ResourceLoader.load("/interface/u_hoavan.png");
                trimImage = ResourceLoader.load("/interface/u_tron.png");
            }
            g.drawRegion(bgImage, 0, 0, 35, 35, 0, left + width - 35 - 10, top + height - 35 - 10, 0);
            g.drawRegion(bgImage, 0, 0, 35, 35, 1, left + width - 35 - 10, top - 5, 0);
            g.drawRegion(bgImage, 0, 0, 35, 35, 2, left + 10, top + height - 35 - 10, 0);
            g.drawRegion(bgImage, 0, 0, 35, 35, 3, left + 10, top - 5, 0);
            g.drawImage(trimImage, slotPositions[0][0] + slotSize / 2, slotPositions[0][1] + slotSize / 2, 3);
        }
        // Type 21 shows data from Slot.instance: its image above slot 0, and its label in the
        // highlight font when menuItems is non-empty. It also shows the target's description split
        // at 120 pixels, drawing at most the first two lines.
        if (type == 21)
        {
            DataMessage info;
            if ((info = Debug.lookup(Slot.instance.sourceId, (short)0)) != null && info.image != null)
                g.drawImage(info.image, slotPositions[0][0] + slotSize / 2, slotPositions[0][1] - slotSize / 6, 33);
            if (Slot.instance.menuItems.size() > 0)
                Fonts.highlight.drawString(g, Slot.instance.label, slotPositions[0][0] + slotSize / 2, gridTop, 2);
            else
                Fonts.regular.drawString(g, Slot.instance.label, slotPositions[0][0] + slotSize / 2, gridTop, 2);
            if (items[0] != null && items[0].description != null)
            {
                String lines[];
                if ((lines = Fonts.small.splitLines(items[0].description, 120)).length == 1)
                    Fonts.small.drawString(g, items[0].description, slotPositions[0][0] + slotSize / 2, slotPositions[0][1] + (slotSize * 5) / 4, 2);
                else
                if (lines.length > 1)
                {
                    Fonts.small.drawString(g, lines[0], slotPositions[0][0] + slotSize / 2, slotPositions[0][1] + (slotSize * 5) / 4 - 5, 2);
                    Fonts.small.drawString(g, lines[1], slotPositions[0][0] + slotSize / 2, slotPositions[0][1] + (slotSize * 5) / 4 + 5, 2);
                }
            }
        }
    }

    /**
     * Draws every slot box, then the item in it unless hidden, which updateUpgrade sets as effects
     * leave. items must have at least as many entries as slotPositions.
     */
    public void drawSlots(Graphics2 g)
    {
        for (int i = 0; i < slotPositions.length; i++)
        {
            PacketHandlerBase.drawBox(g, slotPositions[i][0], slotPositions[i][1], slotSize, slotSize, (byte)1, 3);
            if (items[i] != null && !items[i].hidden)
            {
                items[i].drawBackground(g, slotPositions[i][0] + slotSize / 2, slotPositions[i][1] + slotSize / 2, slotSize - 1);
                if (type == 20)
                {
                    // Type 20 draws an item only while showQuantity is true. updateUpgrade clears
                    // the flag as effects leave and sets it again when the run ends.
                    if (items[i].showQuantity)
                    {
                        items[i].drawSlotWithQuantity(g, slotPositions[i][0] + slotSize / 2, slotPositions[i][1] + slotSize / 2, slotSize, 0, items[i].grade, items[i].quantity);
                    }
                } else
                {
                    items[i].drawSlot(g, slotPositions[i][0] + slotSize / 2, slotPositions[i][1] + slotSize / 2, slotSize, 0, items[i].grade);
                }
            }
        }

        drawExtras(g);
    }

    public void drawExtras(Graphics2 g) {}

    /**
     * With layer 0, effects whose own layer is 0 or more are drawn. Effects whose layer is -1 are
     * drawn on every call, whichever layer is passed.
     */
    public final void drawEffects(Graphics2 g, int layer)
    {
        for (int i = 0; i < effects.size(); i++)
        {
            BaseEffect effect = (BaseEffect)effects.get(i);
            if (layer == 0 && effect.layer >= 0)
            {
                effect.draw(g);
                continue;
            }
            if (effect.layer == -1)
                effect.draw(g);
        }

    }

    /**
     * Puts a mark on an inventory cell once for each slot holding an item with the same id and
     * category. The last two slots are not checked.
     */
    public void drawSlotMarks(Graphics2 g, int x, int y, Item item)
    {
        for (int i = 0; i < items.length - 2; i++)
            if (items[i] != null)
                if (items[i].id == item.id && items[i].category == item.category)
                    g.drawImage(PacketHandlerBase.markIcon, x, y, 36);

    }

    /**
     * Clips to the grid and translates, so cell coordinates start at 0 and scrolling moves them up
     * by scrollBar.displayed. Example: index 13 with 6 columns is column 1, row 2, centred at (36,
     * 60) with slotSize 24.
     */
    public void drawGrid(Graphics2 g)
    {
        g.setClip(gridLeft - 1, gridTop + 1, gridWidth + 2, gridHeight - 1);
        g.translate(gridLeft, gridTop);
        g.translate(0, -scrollBar.displayed);
        for (int i = 0; i < inventory.size(); i++)
        {
            Item item = (Item)inventory.get(i);
            // Only category 3 items get a background under their icon.
            if (item.category == 3)
                item.drawBackground(g, (i % columns) * slotSize + slotSize / 2, (i / columns) * slotSize + slotSize / 2, slotSize);
            item.drawIcon(g, (i % columns) * slotSize + slotSize / 2, (i / columns) * slotSize + slotSize / 2, slotSize);
            drawSlotMarks(g, (i % columns) * slotSize + 3, (i / columns) * slotSize + slotSize - 2, item);
            drawItemOverlay(g, item, (i % columns) * slotSize + slotSize / 2, (i / columns) * slotSize + slotSize / 2);
            int cellX = (i % columns) * slotSize + slotSize / 2;
            int cellY = (i / columns) * slotSize + slotSize / 2;
            // grey out items the current filter mode does not accept
            boolean dimmed = false;
            if (filterMode == 1)
            {
                // Mode 1 leaves category -8 clear, plus category 4 items whose id is in 44 to 79,
                // 221 to 226, 241 to 270, 362 to 373 or 493 to 517; everything else is dimmed.
                if (item.category == -8)
                    dimmed = false;
                else
                if (item.category != 4 || item.id < 44 || item.id > 79 && item.id < 221 || item.id > 226 && item.id < 241
                        || item.id > 270 && item.id < 362 || item.id > 373 && item.id < 493 || item.id > 517)
                    dimmed = true;
            } else
            if (filterMode == 2)
            {
                // Mode 2 leaves categories -8 and 3 clear, plus category 4 ids in 44 to 79, 221 to
                // 226, 241 to 270, 324 to 326 and 362 to 373.
                if (item.category == -8)
                    dimmed = false;
                else
                if (item.category == 4)
                {
                    if (item.id < 44 || item.id > 79 && item.id < 221 || item.id > 226 && item.id < 241
                            || item.id > 270 && item.id < 362 && item.id != 324 && item.id != 325 && item.id != 326 || item.id > 373)
                        dimmed = true;
                } else
                if (item.category != 3)
                    dimmed = true;
            } else
            if (filterMode == 3)
            {
                // Mode 3 leaves only categories -8 and 3 clear.
                if (item.category == -8)
                    dimmed = false;
                else
                if (item.category != 3)
                    dimmed = true;
            } else
            if (filterMode == 4)
            {
                // Mode 4 leaves category 3 clear plus category 4 ids 323 and 339; unlike modes 1
                // to 3, category -8 is dimmed here. Mode 5 does the same with id 457.
                if (item.category != 3 && (item.category != 4 || item.id != 323 && item.id != 339))
                    dimmed = true;
            } else
            if (filterMode == 5 && item.category != 3 && (item.category != 4 || item.id != 457))
                dimmed = true;
            // The dimming tile is drawn centred on the cell, using anchor 3.
            if (dimmed)
                g.drawRegion(PacketHandlerBase.lockedTile, 0, 0, slotSize, slotSize, 0, cellX, cellY, 3);
            // Selection is a white rectangle, with a second inner one except on small screens.
            if (selectedIndex == i && selectionLocked == 0)
            {
                g.setColor(0xffffffff);
                g.drawRect((i % columns) * slotSize + 1, (i / columns) * slotSize + 1, slotSize - 2, slotSize - 2);
                if (!MainGameCanvas.smallScreen)
                    g.drawRect((i % columns) * slotSize + 2, (i / columns) * slotSize + 2, slotSize - 4, slotSize - 4);
            }
        }

        // Covers the unused cells of the last row. Example: 40 slots in 6 columns leaves 40 % 6 =
        // 4, so cells 40 and 41 get the locked tile.
        if (PlayerUnit.inventorySize % columns != 0)
        {
            for (int i = PlayerUnit.inventorySize; i < PlayerUnit.inventorySize + (columns - PlayerUnit.inventorySize % columns); i++)
                g.drawRegion(PacketHandlerBase.lockedTile, 0, 0, slotSize - 1, slotSize - 1, 0, (i % columns) * slotSize + 1, (i / columns) * slotSize + 1, 0);

        }
        // Divider lines: columns - 1 vertical lines spanning every row, and one horizontal line
        // per row boundary, including the bottom edge.
        g.setColor(-2701384);
        for (int i = 0; i < columns - 1; i++)
            g.fillRect(slotSize + i * slotSize, 1, 1, slotSize * ((PlayerUnit.inventorySize - 1) / columns + 1));

        for (int i = 0; i <= (PlayerUnit.inventorySize - 1) / columns + 1; i++)
            g.fillRect(1, i * slotSize, gridWidth - 1, 1);

    }

    public void drawItemOverlay(Graphics2 g, Item item, int slotX, int slotY) {}

    /**
     * Ticks the parent first, then this screen's scroller, detail-card delay, effects and
     * animation. updateUpgrade runs last, so phase changes show from the next frame.
     */
    public void tick()
    {
        if (parentScreen != null)
            parentScreen.tick();
        int prevOffset = scrollBar.displayed;
        scrollBar.step();
        // Counts toward busy only while the scroller neither moved this tick nor is held. Any
        // movement clears busy at once.
        if (scrollBar.displayed == prevOffset && !scrollBar.active)
        {
            if (selectedItem != null)
            {
                if (!busy)
                {
                    idleTicks++;
                    if (idleTicks >= CombatPanel.closeDelay)
                    {
                        busy = true;
                        scrollToSelection();
                    }
                } else
                {
                    idleTicks = 0;
                }
            }
        } else
        {
            busy = false;
        }
        // Stepping back after a removal keeps the next effect from being skipped.
        for (int i = 0; i < effects.size(); i++)
        {
            BaseEffect effect = (BaseEffect)effects.get(i);
            effect.update();
            if (effect.finished)
            {
                effects.remove(effect);
                i--;
            }
        }

        if (state != 0)
        {
            // At frame 0, a run starts when RandomUtil.nextInt(7) is below 3. It lasts (1 +
            // RandomUtil.nextInt(2)) * 3 frames, then returns to frame 0 until the next draw
            // succeeds.
            if (animFrame == 0 && RandomUtil.nextInt(7) < 3)
            {
                animating = true;
                animDuration = (1 + RandomUtil.nextInt(2)) * 3;
            }
            if (animating)
                animFrame++;
            if (animFrame >= animDuration)
            {
                animating = false;
                animFrame = 0;
            }
        }
        super.tick();
        updateUpgrade();
    }

    public void scrollToSelection()
    {
        // Anchors the card just under the selected cell's row, 4 pixels down. Example: index 13
        // with 6 columns, slotSize 24 and no scroll gives y = gridTop + 76.
        placePopup(selectedItem, gridLeft, (gridTop + ((selectedIndex / columns + 1) * slotSize - scrollBar.displayed)) + 4);
    }

    /**
     * Centres a card of the item's popup size (100 by 50 when item is null) on x at y. It then
     * clamps it to an 8-pixel margin; the bottom limit also leaves MainGameCanvas.baseCursorY. The
     * left and top clamps run last, so they win when the card is larger than the display.
     */
    public final void placePopup(Item item, int x, int y)
    {
        int w = 100;
        int h = 50;
        if (item != null)
        {
            w = item.popupWidth;
            h = item.popupHeight;
        }
        popupX = x - w / 2;
        if (popupX + w > ScreenMetrics.width - 8)
            popupX = ScreenMetrics.width - w - 8;
        if (popupX < 8)
            popupX = 8;
        popupY = y;
        if (popupY + h > ScreenMetrics.height - MainGameCanvas.baseCursorY - 8)
            popupY = ScreenMetrics.height - MainGameCanvas.baseCursorY - h - 8;
        if (popupY < 8)
            popupY = 8;
    }

    public final void drawSuper2(Graphics2 g)
    {
        // Lets paint run the base class paint between its own drawing steps.
        super.paint(g);
    }

    /**
     * Works only while idle and takes one direction per call. Up moves only if a full row exists
     * above. Down moves only if the index stays below inventory.size() - columns; with 20 items
     * and 6 columns, 13 moves to 19 but 14 stays. Left and right move freely and rely on
     * selectItem to clamp.
     */
    public void handleKeys()
    {
        if (state != 0)
            return;
        boolean selectionChanged = false;
        if (MainGameCanvas.checkKeyGroup(0))
        {
            selectedIndex--;
            selectionChanged = true;
            MainGameCanvas.clearKeyGroup(0);
        } else
        if (MainGameCanvas.checkKeyGroup(2))
        {
            selectedIndex++;
            selectionChanged = true;
            MainGameCanvas.clearKeyGroup(2);
        } else
        if (MainGameCanvas.checkKeyGroup(1))
        {
            if (selectedIndex >= columns)
                selectedIndex -= columns;
            selectionChanged = true;
            MainGameCanvas.clearKeyGroup(1);
        } else
        if (MainGameCanvas.checkKeyGroup(3))
        {
            if (selectedIndex < inventory.size() - columns)
                selectedIndex += columns;
            selectionChanged = true;
            MainGameCanvas.clearKeyGroup(3);
        }
        if (selectionChanged)
            selectItem();
        super.handleKeys();
        updateSoftKeys();
    }

    public final void updateSuper()
    {
        // Runs base key handling without this class's selection movement.
        super.handleKeys();
    }

    /**
     * Hit-tests the grid only while idle. A tap on the selected cell triggers primaryButton for
     * the item kinds onButtonClick can place. A tap on another cell selects it, and a tap past the
     * inventory end clears the selection and buttons.
     */
    public void handleTouch()
    {
        if (state != 0)
            return;
        scrollBar.updateX();
        if (MainGameCanvas.isPointerIn(gridLeft, gridTop, gridWidth, gridHeight))
        {
            // Column plus scrolled row times columns. Example: 50 pixels right and 30 down with 24
            // pixels scrolled, slotSize 24 and 6 columns gives 2 + (54 / 24) * 6 = 14.
            int index = (MainGameCanvas.pointerX - gridLeft) / slotSize + ((MainGameCanvas.pointerY - gridTop + scrollBar.displayed) / slotSize) * columns;
            int total = inventory.size();
            if (index >= 0 && index < total)
            {
                // Clearing the drag flag keeps the tap from also being read as a drag.
                MainGameCanvas.pointerDragged = false;
                if (index == selectedIndex)
                {
                    if (selectedItem != null)
                    {
                        boolean isEquipment = (selectedItem.category == 3 || selectedItem.category == 7 && (selectedItem.isUpgradeMaterial() || selectedItem.kind == 3 || selectedItem.kind == 7) || selectedItem.category == 4 && (selectedItem.id == 457 || selectedItem.id == 323 || selectedItem.id == 339));
                        if (isEquipment && primaryButton != null)
                            primaryButton.activate();
                    }
                } else
                {
                    busy = false;
                    selectedIndex = index;
                    ObjectList selectionButtons = refreshSelection();
                    setButtons(selectionButtons);
                }
            } else
            {
                busy = false;
                selectedIndex = -1;
                setButtons((ObjectList)null);
            }
        }
        if (buttons != null)
        {
            for (int i = 0; i < buttons.size(); i++)
            {
                Widget button = (Widget)buttons.get(i);
                button.updateHover();
            }

        }
        super.handleTouch();
    }

    public void selectItem()
    {
        busy = false;
        // Clamped with PacketHandlerBase.clampIndex against the last inventory index, so key moves
        // past either end are pulled back.
        selectedIndex = PacketHandlerBase.clampIndex(selectedIndex, inventory.size() - 1, false);
        if (MainGameCanvas.isSoundAllowed())
            scrollBar.setOffset((selectedIndex / columns + 1) * slotSize - height / 2);
        if (selectedIndex >= 0)
        {
            ObjectList selectionButtons = refreshSelection();
            setButtons(selectionButtons);
        }
    }

    /**
     * Loads the item at selectedIndex into selectedItem; when that entry is null, the previous
     * selectedItem stays. It toggles the primary label and actionY on whether the item already
     * sits in slot 1 or later, recomputes lastPercent, and returns the item's own action widgets.
     * Type 20 stops early and returns null.
     */
    public ObjectList refreshSelection()
    {
        ObjectList selectionButtons = null;
        Item item;
        if ((item = (Item)inventory.get(selectedIndex)) != null)
        {
            if (type == 20)
            {
                selectedItem = item;
                return null;
            }
            selectedItem = item;
            primaryButton.label = Strings.select;
            primaryButton.actionY = 1;
            if (isEquipped(selectedItem.id, selectedItem.category))
            {
                primaryButton.label = Strings.deselect;
                primaryButton.actionY = 0;
            }
        }
        if (selectedItem != null)
            selectionButtons = selectedItem.getActions();
        // Types 15 and 18 show 0 once the target is at level 10; type 18 also shows 0 at level 0.
        if ((type == 15 || type == 18) && items[0] != null && (items[0].upgradeLevel == 10 || type == 18 && items[0].upgradeLevel == 0))
            lastPercent = 0;
        else
        if (type == 18)
        {
            // Type 18 starts from baseCost - bonusBase and takes off another 20 when slot 3 is
            // filled.
            lastPercent = baseCost - bonusBase;
            if (items[3] != null)
                lastPercent -= 20;
        } else
        if (type == 15)
        {
            // Type 15 gives 15 per unit in slot 2 plus 20 for slot 3, capped at 80. Example: 3
            // units plus slot 3 gives 65, so 15 is shown; 5 units gives 95, capped to 80, so 0 is
            // shown.
            int bonus = 0;
            if (items[2] != null)
                bonus = items[2].quantity * 15;
            if (items[3] != null)
                bonus += 20;
            if (bonus > 80)
                bonus = 80;
            lastPercent = 80 - bonus;
        }
        return selectionButtons;
    }

    /**
     * Resets the soft commands and the button list, then installs the item's actions. On pointer
     * devices the first action becomes touchFirstCommand and the second touchBackCommand; on key
     * devices they become centre and left commands. Last it appends the fixed close, upgrade and
     * action buttons for the type.
     */
    public void setButtons(ObjectList buttonList)
    {
        leftCommand = null;
        centerCommand = null;
        buttons.clear();
        if (buttonList != null)
            if (MainGameCanvas.hasPointer)
            {
                // Keeps the caller's list itself, so the appends below also go into the list the
                // item returned.
                buttons = buttonList;
                for (int i = 0; i < buttons.size(); i++)
                {
                    Widget button = (Widget)buttons.get(i);
                    if (i == 0)
                    {
                        button = PacketHandlerBase.styleButton(button, 1);
                        touchFirstCommand = button;
                    }
                    if (i == 1)
                        touchBackCommand = PacketHandlerBase.styleButton(button, 2);
                }

            } else
            {
                for (int i = 0; i < buttonList.size(); i++)
                {
                    Widget button = (Widget)buttonList.get(i);
                    if (i == 0)
                        centerCommand = button;
                    if (i == 1)
                        leftCommand = button;
                }

            }
        if (MainGameCanvas.hasPointer)
        {
            if (type == 20)
            {
                buttons.add(closeButton);
                leftCommand = secondaryButton;
                if (MainGameCanvas.isSoundAllowed())
                {
                    touchBackCommand = closeButton;
                    touchSecondCommand = secondaryButton;
                }
            } else
            if (type == 18 || type == 22)
            {
                buttons.add(closeButton);
                rightCommand = secondaryButton;
                if (MainGameCanvas.isSoundAllowed())
                {
                    touchBackCommand = closeButton;
                    touchSecondCommand = secondaryButton;
                }
            } else
            {
                buttons.add(closeButton);
                buttons.add(secondaryButton);
                // The local shadows the field; getActionButton lets a subclass supply another
                // widget or null, and null adds nothing.
                Widget actionButton = getActionButton();
                if (actionButton != null)
                    buttons.add(actionButton);
                if (MainGameCanvas.isSoundAllowed())
                {
                    touchBackCommand = closeButton;
                    touchSecondCommand = secondaryButton;
                }
            }
        } else
        if (type == 20)
        {
            leftCommand = secondaryButton;
        } else
        {
            rightCommand = cancelButton;
            leftCommand = secondaryButton;
        }
    }

    public Widget getActionButton()
    {
        return actionButton;
    }

    /**
     * Searches only slot 1 onward, so an item in target slot 0 does not count as equipped.
     */
    public boolean isEquipped(short itemId, byte itemType)
    {
        for (int i = 1; i < items.length; i++)
            if (items[i] != null)
                if (items[i].id == itemId && items[i].category == itemType)
                    return true;

        return false;
    }

    /**
     * Reselects, then for slots 1 and 2 looks up the matching category 7 item still in the
     * inventory. When quantity remains, it sends request codes 5 and 6 with 1, the same codes the
     * select actions in onButtonClick use for materials and kind 3 items.
     */
    public void consumeItems()
    {
        busy = false;
        Item consumed = null;
        selectItem();
        if (items[1] != null && (consumed = Item.find((byte)7, items[1].id, inventory)) != null && consumed.quantity > 0)
            NetworkSender.getInstance().sendRequest((byte)5, consumed.id, (byte)1);
        if (items[2] != null && (consumed = Item.find((byte)7, items[2].id, inventory)) != null && consumed.quantity > 0)
            NetworkSender.getInstance().sendRequest((byte)6, consumed.id, (byte)1);
    }

    /**
     * Shows the materials the target's recipe needs. It clears slot 3 onward, then fills slots
     * from 3 with one display item per material row whose grade matches the target or is -1. Each
     * is marked state 5 when enough is owned and 6 otherwise. Example: a row needing 2 of an item
     * while 1 is owned is shown with state 6.
     */
    public final void fillIngredients()
    {
        if (items[0] == null)
            return;
        Recipe recipe = recipes[items[0].upgradeLevel];
        for (int i = 3; i < items.length; i++)
            items[i] = null;

        ItemDef itemInfo = null;
        Item item = null;
        int slot = 3;
        for (int i = 0; i < recipe.materials.length; i++)
        {
            // Item definitions are keyed by the material id as a decimal string.
            itemInfo = (ItemDef)Item.definitions.get((new StringBuffer()).append(recipe.materials[i][0]).toString());
            if (items[0].grade != recipe.materials[i][2] && recipe.materials[i][2] != -1)
                continue;
            byte state = 5;
            if ((item = Item.find((byte)7, recipe.materials[i][0], inventory)) == null || item.quantity < recipe.materials[i][1])
                state = 6;
            item = new Item((byte)7, itemInfo.id, itemInfo.iconId, recipe.materials[i][1], state, (byte)0);
            items[slot] = item;
            slot++;
        }

    }

    /**
     * Phases 1 and 2 launch an effect from the next filled slot toward the target every 5 ticks,
     * hiding the slot as it goes; after 50 ticks the remaining slots are skipped. The end check
     * runs on the same multiples of 5. Phase 1 plays the first effect set and phase 2 the second,
     * then phase 3 waits 20 ticks. After that the screen goes idle, shows the message and runs the
     * per-type follow-up.
     */
    public void updateUpgrade()
    {
        if (state == 1 || state == 2)
        {
            stateTimer++;
            updateEffects();
            if (stateTimer % 5 == 0)
                if (nextSlotIndex < items.length)
                {
                    if (stateTimer > 50)
                        nextSlotIndex = items.length;
                    if (type == 20)
                    {
                        // Type 20 sends effects toward the result slot at the end and skips that
                        // slot itself. If no filled slot remains, nextSlotIndex stays put until
                        // the 50-tick cutoff.
                        for (int i = nextSlotIndex; i < items.length - 1; i++)
                            if (items[i] != null)
                            {
                                spawnEffect((short)75, 0, slotPositions[i][0] + slotSize / 2, slotPositions[i][1] + slotSize / 2, slotPositions[items.length - 1][0] + slotSize / 2, slotPositions[items.length - 1][1] + slotSize / 2);
                                items[i].showQuantity = false;
                                nextSlotIndex = i + 1;
                                // Adds travel time to the launch tick. With the example sizes (58
                                // - 15) / 5 = 8, so the phase can end 19 ticks after the last
                                // launch.
                                stateEnd = 11 + stateTimer + ((width - padding * 3 - gridWidth) / 2 - 15) / 5;
                                return;
                            }

                    } else
                    {
                        for (int i = nextSlotIndex; i < items.length; i++)
                            if (items[i] != null)
                            {
                                spawnEffect((short)75, 0, slotPositions[i][0] + slotSize / 2, slotPositions[i][1] + slotSize / 2, slotPositions[0][0] + slotSize / 2, slotPositions[0][1] + slotSize / 2);
                                items[i].hidden = true;
                                nextSlotIndex = i + 1;
                                stateEnd = 11 + stateTimer + ((width - padding * 3 - gridWidth) / 2 - 15) / 5;
                                return;
                            }

                    }
                } else
                if (stateTimer >= stateEnd)
                {
                    if (state == 1)
                    {
                        int orb = 0;
                        // The orb argument is 0 or 1 for the two phases, shifted by 2 when
                        // MainGameCanvas.serverMode is 1.
                        if (MainGameCanvas.serverMode == 1)
                            orb = 2;
                        if (type == 20)
                        {
                            spawnEffect((short)79, orb, slotPositions[slotPositions.length - 1][0] + slotSize / 2, slotPositions[slotPositions.length - 1][1] + slotSize / 2, slotPositions[slotPositions.length - 1][0] + slotSize / 2, slotPositions[slotPositions.length - 1][1] + slotSize / 2);
                            spawnEffect((short)76, 0, slotPositions[slotPositions.length - 1][0] + slotSize / 2, slotPositions[slotPositions.length - 1][1] + slotSize / 2, slotPositions[slotPositions.length - 1][0] + slotSize / 2, slotPositions[slotPositions.length - 1][1] + slotSize / 2);
                        } else
                        {
                            spawnEffect((short)79, orb, slotPositions[0][0] + slotSize / 2, slotPositions[0][1] + slotSize / 2, slotPositions[0][0] + slotSize / 2, slotPositions[0][1] + slotSize / 2);
                            spawnEffect((short)76, 0, slotPositions[0][0] + slotSize / 2, slotPositions[0][1] + slotSize / 2, slotPositions[0][0] + slotSize / 2, slotPositions[0][1] + slotSize / 2);
                        }
                        spawnEffect((short)53, 0, slotPositions[0][0] + slotSize / 2, slotPositions[0][1] + slotSize / 2, slotPositions[0][0] + slotSize / 2, slotPositions[0][1] + slotSize / 2);
                    } else
                    if (state == 2)
                    {
                        int orb = 1;
                        if (MainGameCanvas.serverMode == 1)
                            orb = 3;
                        if (type == 20)
                        {
                            spawnEffect((short)79, orb, slotPositions[slotPositions.length - 1][0] + slotSize / 2, slotPositions[slotPositions.length - 1][1] + slotSize / 2, slotPositions[slotPositions.length - 1][0] + slotSize / 2, slotPositions[slotPositions.length - 1][1] + slotSize / 2);
                            spawnEffect((short)77, 0, slotPositions[slotPositions.length - 1][0] + slotSize / 2, slotPositions[slotPositions.length - 1][1] + slotSize / 2, slotPositions[slotPositions.length - 1][0] + slotSize / 2, slotPositions[slotPositions.length - 1][1] + slotSize / 2);
                        } else
                        {
                            spawnEffect((short)79, orb, slotPositions[0][0] + slotSize / 2, slotPositions[0][1] + slotSize / 2, slotPositions[0][0] + slotSize / 2, slotPositions[0][1] + slotSize / 2);
                            spawnEffect((short)77, 0, slotPositions[0][0] + slotSize / 2, slotPositions[0][1] + slotSize / 2, slotPositions[0][0] + slotSize / 2, slotPositions[0][1] + slotSize / 2);
                        }
                    }
                    // Both phases finish through phase 3, which lasts 20 ticks.
                    state = 3;
                    stateTimer = 0;
                    stateEnd = 20;
                }
        } else
        if (state == 3)
        {
            stateTimer++;
            if (stateTimer >= stateEnd)
            {
                state = 0;
                stateEnd = 0;
                stateTimer = 0;
                nextSlotIndex = 1;
                MainGameCanvas.showMessage(message);
                if (type == 20)
                {
                    // Type 20 keeps its slots and refreshes every shown quantity except the result
                    // from the inventory, using 0 when the item is gone. Each of those slots must
                    // hold an item.
                    nextSlotIndex = 0;
                    for (int i = 0; i < items.length - 1; i++)
                    {
                        Item owned;
                        if ((owned = Item.find(items[i].category, items[i].id, inventory)) != null)
                            items[i].quantity = owned.quantity;
                        else
                            items[i].quantity = 0;
                        items[i].showQuantity = true;
                    }

                } else
                if (type == 18)
                {
                    // Types 18 and 15 re-request the target through their own send methods, then
                    // empty every slot. Type 12 does neither, and the remaining types re-request
                    // it and run consumeItems.
                    NetworkSender.getInstance().sendRequest((byte)4, items[0].id, (byte)0, (byte)0);
                    for (int i = 0; i < items.length; i++)
                        items[i] = null;

                } else
                if (type == 15)
                {
                    NetworkSender.getInstance().sendSecondaryRequest((byte)4, items[0].id, (byte)0, (byte)0);
                    for (int i = 0; i < items.length; i++)
                        items[i] = null;

                } else
                if (type != 12)
                {
                    NetworkSender.getInstance().sendRequest((byte)4, items[0].id, (byte)0);
                    consumeItems();
                }
            }
        }
    }

    /**
     * Type 20 spawns nothing. Types 15, 18 and 22 spawn effect 154 on the target when
     * MainGameCanvas.frameCount % 15 is 0 or 5. Other types send effect 73 (at 0) or 74 (at 5)
     * from each ring slot to the next, with the last wrapping to slot 1 and the slot index minus
     * one passed as the speed argument.
     */
    public final void updateEffects()
    {
        if (type == 20)
            return;
        if (type == 15 || type == 18 || type == 22)
        {
            if (MainGameCanvas.frameCount % 15 == 0 || MainGameCanvas.frameCount % 15 == 5)
                spawnEffect((short)154, 0, slotPositions[0][0] + slotSize / 2, slotPositions[0][1] + slotSize / 2, slotPositions[0][0] + slotSize / 2, slotPositions[0][1] + slotSize / 2);
            return;
        }
        if (MainGameCanvas.frameCount % 15 == 0)
        {
            for (int i = 1; i < slotPositions.length; i++)
                if (i == slotPositions.length - 1)
                    spawnEffect((short)73, i - 1, slotPositions[i][0] + slotSize / 2, slotPositions[i][1] + slotSize / 2, slotPositions[1][0] + slotSize / 2, slotPositions[1][1] + slotSize / 2);
                else
                    spawnEffect((short)73, i - 1, slotPositions[i][0] + slotSize / 2, slotPositions[i][1] + slotSize / 2, slotPositions[i + 1][0] + slotSize / 2, slotPositions[i + 1][1] + slotSize / 2);

        }
        if (MainGameCanvas.frameCount % 15 == 5)
        {
            for (int i = 1; i < slotPositions.length; i++)
                if (i == slotPositions.length - 1)
                    spawnEffect((short)74, i - 1, slotPositions[i][0] + slotSize / 2, slotPositions[i][1] + slotSize / 2, slotPositions[1][0] + slotSize / 2, slotPositions[1][1] + slotSize / 2);
                else
                    spawnEffect((short)74, i - 1, slotPositions[i][0] + slotSize / 2, slotPositions[i][1] + slotSize / 2, slotPositions[i + 1][0] + slotSize / 2, slotPositions[i + 1][1] + slotSize / 2);

        }
    }

    public final void spawnEffect(short effectId, int speed, int x1, int y1, int x2, int y2)
    {
        // The speed is cast to a byte, so values above 127 wrap. The effect joins the list that
        // tick updates and drawEffects paints.
        BossAI effect = new BossAI(effectId, (byte)speed, x1, y1, x2, y2, (byte)0, null);
        effects.add(effect);
    }

    /**
     * Phases 1 and 3 first launch effect 30 at the target, fly slot 1 into slot 0 and empty slot
     * 1. When the timer ends: types 8, 9 and 13 play the first set in phase 1 and the second set
     * in phase 3, and phase 3 skips effect 53; other types spawn effect 53. All then move to phase
     * 2. Phases 2 and 4 last 20 ticks, show the message and settle the slots per type.
     */
    public final void updateResult()
    {
        if (state == 1 || state == 3)
        {
            stateTimer++;
            if (stateEnd == 0)
            {
                int cx = slotPositions[0][0] + slotSize / 2;
                int cy = slotPositions[0][1] + slotSize / 2;
                BossAI effect = new BossAI((short)30, (byte)0, cx, cy, 1000, (byte)0, null);
                effects.add(effect);
                spawnEffect((short)75, 0, slotPositions[1][0] + slotSize / 2, slotPositions[1][1] + slotSize / 2, slotPositions[0][0] + slotSize / 2, slotPositions[0][1] + slotSize / 2);
                items[1] = null;
                // With the example sizes the area is 116, 116 / 6 * 4 = 76 and 76 / 5 = 15, so the
                // phase ends 27 ticks after it starts.
                stateEnd = 11 + stateTimer + (((width - padding * 3 - gridWidth) / 6) << 2) / 5;
                return;
            }
            if (stateTimer >= stateEnd)
            {
                if (type == 8 || type == 9 || type == 13)
                {
                    if (state == 1)
                    {
                        int orb = 0;
                        if (MainGameCanvas.serverMode == 1)
                            orb = 2;
                        spawnEffect((short)79, orb, slotPositions[0][0] + slotSize / 2, slotPositions[0][1] + slotSize / 2, slotPositions[0][0] + slotSize / 2, slotPositions[0][1] + slotSize / 2);
                        spawnEffect((short)76, 0, slotPositions[0][0] + slotSize / 2, slotPositions[0][1] + slotSize / 2, slotPositions[0][0] + slotSize / 2, slotPositions[0][1] + slotSize / 2);
                    } else
                    {
                        if (state == 3)
                        {
                            int orb = 1;
                            if (MainGameCanvas.serverMode == 1)
                                orb = 3;
                            spawnEffect((short)79, orb, slotPositions[0][0] + slotSize / 2, slotPositions[0][1] + slotSize / 2, slotPositions[0][0] + slotSize / 2, slotPositions[0][1] + slotSize / 2);
                            spawnEffect((short)77, 0, slotPositions[0][0] + slotSize / 2, slotPositions[0][1] + slotSize / 2, slotPositions[0][0] + slotSize / 2, slotPositions[0][1] + slotSize / 2);
                        }
                        state = 2;
                        stateTimer = 0;
                        stateEnd = 0;
                        return;
                    }
                }
                spawnEffect((short)53, 0, slotPositions[0][0] + slotSize / 2, slotPositions[0][1] + slotSize / 2, slotPositions[0][0] + slotSize / 2, slotPositions[0][1] + slotSize / 2);
                state = 2;
                stateTimer = 0;
                stateEnd = 0;
            }
        } else
        if (state == 2 || state == 4)
        {
            stateTimer++;
            if (stateTimer >= 20)
            {
                // Records whether the run came through phase 4 before state is reset. Types 10 and
                // 11 repeat the request only in that case.
                boolean ended = state == 4;
                state = 0;
                stateTimer = 0;
                stateEnd = 0;
                MainGameCanvas.showMessage(message);
                if (type == 8 || type == 13)
                {
                    items[0] = null;
                    items[1] = null;
                    return;
                }
                if (type == 9)
                {
                    consumeItems();
                    if (items[0] != null)
                        NetworkSender.getInstance().sendRequest((byte)9, items[0].id, items[0].category, (short)1);
                    items[0] = null;
                    items[1] = null;
                    return;
                }
                if (items[0] != null)
                {
                    Item owned = null;
                    owned = Item.find(items[0].category, items[0].id, inventory);
                    if (type == 10 || type == 11)
                    {
                        if (owned != null && ended)
                            NetworkSender.getInstance().sendRequest(type, (byte)1, items[0].id, items[0].category, (short)1);
                        else
                            items[0] = null;
                    } else
                    if (owned != null && owned.levels != null && owned.levelCount > owned.levels.length)
                        NetworkSender.getInstance().sendRequest(type, (byte)1, items[0].id, items[0].category, (short)1);
                    else
                        items[0] = null;
                }
            }
        }
    }
    public final void updateBase()
    {
        // Runs base touch handling without this class's grid hit-testing.
        super.handleTouch();
    }
    /**
     * The parameters named costB and costC shadow the static fields, hence the class qualifier;
     * minBase is stored in costA and base in costD.
     */
    public static void setCosts(int minBase, int costB, int costC, int base)
    {
        costA = minBase;
        UpgradeScreen.costB = costB;
        UpgradeScreen.costC = costC;
        costD = base;
    }

    /**
     * Replaces the shared slot array and restarts effect launching from slot 0, so for type 20 the
     * first material is included.
     */
    public final void setItems(Item items[])
    {
        UpgradeScreen.items = items;
        nextSlotIndex = 0;
    }

    /**
     * Resets the shared state like cinitclone, but leaves lastType and upgradeDivisor at 0 and
     * also drops instance.
     */
    public static void clears()
    {
        items = null;
        recipes = null;
        upgradeChances = null;
        upgradeCosts = null;
        lastType = 0;
        instance = null;
        upgradeDivisor = 0;
        lastPercent = 0;
        costA = 0;
        costB = 0;
        costC = 0;
        costD = 0;
    }
}
