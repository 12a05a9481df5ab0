/*
 * Runs one item grid tab. initButtons builds the buttons for the tab type, and each button is
 * created with this tab, a command number and sometimes an argument; onCommand switches on that
 * number. Each command either acts at once through Network or opens a menu, popup or text dialog
 * whose buttons carry the next command. Multi-step flows such as 26 then 8 then 9, or 12 then 13,
 * pass state through the inherited selected item, inputDialog and the static quantity. The static
 * selection list, grade buttons and price fields are shared by every instance, and clears empties
 * them.
 */
package game5;

import game5.com.silvershield.onepiece.GameMidlet;

public final class ShopTab extends Scene {
    /**
     * Chooses the button set in initButtons and the options in buildOptionMenu; type 7 also makes
     * selectItemById match on typeId instead of iconId.
     */
    private byte tabType;
    public MenuItem firstButton;
    public MenuItem secondButton;
    public MenuItem thirdButton;
    public MenuItem dropAmountButton;
    public MenuItem sellButton;
    public MenuItem dropOneButton;
    public MenuItem dropStackButton;
    public MenuItem sellManyButton;
    private MenuItem autoModeButton;
    private MenuItem storeMaterialsButton;
    public MenuItem moreButton;
    public MenuItem dropMenuButton;
    public MenuItem sellMenuButton;
    public MenuItem upgradeButton;
    private MenuItem storeGemsButton;
    private MenuItem restoreButton;
    public MenuItem confirmButton;
    /**
     * These three statics are replaced whenever any default-type tab runs initButtons, so commands
     * 16 and 17 use whichever set was built last.
     */
    public static MenuItem sellLowGradeButton;
    public static MenuItem sellMidGradeButton;
    private static MenuItem confirmSellButton;
    /**
     * Not set in this class; command 8 uses priceStep and priceCap for kind 3 prices and priceUnit
     * as the per-unit price for other kinds.
     */
    public static short priceStep;
    public static short priceCap;
    public static short priceUnit;
    /**
     * Carries the amount worked out in command 8 into command 9.
     */
    private static short quantity;
    /**
     * Filled by the two grade selection methods and read by sellAllItems, so the confirm popup
     * sells the list built by the last selection.
     */
    private static ObjectList2 selectedItems;
    /**
     * Upgrade level for the detail view; command 31 sets it to the reference item's bonus or to 0,
     * and refreshLevelLabel resets it to 0.
     */
    public static int selectedLevel;

    static {
        // Registers the class number first, then sets the starting statics; cinitclone can be run
        // again to restore them after clears.
        Static.regClass(110);
        cinitclone();
    }

    public static void cinitclone() {
        quantity = 1;
        selectedItems = new ObjectList2("TabInventory.vecsell");
        selectedLevel = 0;
    }

    public ShopTab(String title, ObjectList2 items, byte type, int id) {
        // Uses Player2.inventoryLimit as the capacity and starts at scroll row 0.
        super(title, items, Player2.inventoryLimit, id);
        this.tabType = type;
        this.scrollRow = 0;
    }

    /**
     * Changes only the stored type; buttons built earlier stay until initButtons runs again.
     */
    public final void setTabType(byte type) {
        this.tabType = type;
    }

    public final void initButtons() {
        new StringBuffer("init tab type ").append(this.tabType).toString();
        // Types 7 and 6 get toggle pairs (commands 34/35 and 32/33), type 4 only the use button,
        // type 5 the upgrade and restore buttons, and any other type the full set. Every type gets
        // a back button on command 10, which opens the option menu.
        if (this.tabType == 7) {
            this.firstButton = new MenuItem(Strings.primaryAction, 34, this);
            this.confirmButton = new MenuItem(Strings.secondaryAction, 35, this);
            this.backButton = new MenuItem(Strings.select, 10, this);
        } else if (this.tabType == 6) {
            this.firstButton = new MenuItem(Strings.primaryAction, 32, this);
            this.confirmButton = new MenuItem(Strings.secondaryAction, 33, this);
            this.backButton = new MenuItem(Strings.select, 10, this);
        } else if (this.tabType == 4) {
            this.firstButton = new MenuItem(Strings.primaryAction, 0, this);
            this.backButton = new MenuItem(Strings.select, 10, this);
        } else if (this.tabType == 5) {
            this.upgradeButton = new MenuItem(Strings.accept, 27, this);
            this.backButton = new MenuItem(Strings.select, 10, this);
            this.restoreButton = new MenuItem(Strings.restore, 29, this);
        } else {
            this.firstButton = new MenuItem(Strings.primaryAction, 0, this);
            this.secondButton = new MenuItem(Strings.skillUpgrade, 1, this);
            this.thirdButton = new MenuItem(Strings.primaryAction, 7, this);
            this.sellButton = new MenuItem(Strings.accept, 26, 0, this);
            this.dropAmountButton = new MenuItem(Strings.drop, 26, 1, this);
            this.sellManyButton = new MenuItem(Strings.sellMany, 17, this);
            this.dropOneButton = new MenuItem(Strings.labelDrop, 11, 0, this);
            this.dropStackButton = new MenuItem(Strings.labelDrop, 21, 0, this);
            this.backButton = new MenuItem(Strings.select, 10, this);
            new MenuItem(Strings.equip, 18, this);
            this.autoModeButton = new MenuItem(Strings.autoMode, 19, this);
            this.storeMaterialsButton = new MenuItem(Strings.autoFirst, 28, 0, this);
            this.storeGemsButton = new MenuItem(Strings.autoSecond, 28, 1, this);
            this.moreButton = new MenuItem(Strings.more, 23, this);
            this.dropMenuButton = new MenuItem(Strings.select, 24, this);
            this.sellMenuButton = new MenuItem(Strings.select, 25, this);
            sellLowGradeButton = new MenuItem(Strings.sellLowGrade, 14, this);
            sellMidGradeButton = new MenuItem(Strings.sellMidGrade, 15, this);
            confirmSellButton = new MenuItem(Strings.accept, 16, this);
            this.hoverButton = new MenuItem(Strings.upgradeHint, 31, this);
        }
    }

    /**
     * menuIndex is the command number a button carries, and i is its argument, such as a quick
     * slot, the sell-or-drop choice or an auto mode. Most commands that need the selected item
     * return at once when none is set.
     */
    public final void onCommand(final int menuIndex, final int i) {
        switch (menuIndex) {
            case 0: {
                // Only kinds 4 and 8 can be used from here; any other kind is ignored.
                if (this.selected == null || (this.selected.kind != 4 && this.selected.kind != 8)) {
                    return;
                }
                this.selected.use();
                return;
            } 
            case 1: {
                final ObjectList2 choices = new ObjectList2();
                // Only quick slots 3 and 4 are offered. The label shows j + 1 on a touch screen, a
                // key name on a qwerty keyboard, and otherwise the phone key 2j + 1, so 7 and 9.
                for (int j = 3; j < 5; j++) {
                    MenuItem levelItem;
                    if (GameScreen.hasPointerEvents) {
                        levelItem = new MenuItem(Strings.levelPrefix + " " + (j + 1), 2, j, this);
                    } else if (ClientState.isQwerty) {
                        levelItem = new MenuItem(Strings.levelPrefix + " " + Strings.levelNames[j], 2, j, this);
                    } else {
                        levelItem = new MenuItem(Strings.levelPrefix + " " + (2 * j + 1), 2, j, this);
                    }
                    choices.add(levelItem);
                }
                // Each choice carries command 2 with its slot index as the argument.
                GameScreen.skillView.open(choices, 2, Strings.skillUpgrade);
                return;
            } 
            case 2: {
                if (this.selected == null || this.selected.kind != 4) {
                    return;
                }
                // i is the slot index from command 1, so it is 3 or 4.
                Player2.setQuickSlot(i, (ItemInfo)null, this.selected);
                Hud.cooldown = 100;
                return;
            } 
            case 12: {
                GameScreen.resetScreen();
                if (this.selected == null) {
                    return;
                }
                // A single item is sent at once with amount 1; for a stack, a text dialog opens
                // whose button runs command 13 with the typed amount.
                if (this.selected.quantity == 1) {
                    Network.getInstance().sendItemAction((byte)1, this.selected.typeId, this.selected.kind, 1);
                } else {
                    inputDialog = GameScreen.openText(Strings.enterQuantity, new MenuItem(Strings.labelDrop, 13, 0, this), true, this.selected.label);
                    GameScreen.secondaryPanel = inputDialog;
                }
                return;
            }
            case 13: {
                if (this.selected == null) {
                    return;
                }
                int value;
                // Negative or unparsable text becomes 1, so "-5" and "abc" both give 1, while 0
                // passes through unchanged.
                try {
                    if ((value = Integer.parseInt(inputDialog.inputField.getText())) < 0) {
                        value = 1;
                    }
                }
                catch (Exception ex) {
                    value = 1;
                }
                Item item;
                // The amount is capped by the inventory copy found by kind and typeId, so typing
                // 50 for a stack of 12 sends 12. If no inventory copy is found, nothing is sent
                // and the screen is not reset.
                if ((item = Item.findByTypeAndId(this.selected.kind, this.selected.typeId, Player2.vecInventory)) != null) {
                    if (value > item.quantity) {
                        value = item.quantity;
                    }
                    GameScreen.resetScreen();
                    Network.getInstance().sendItemAction((byte)1, this.selected.typeId, this.selected.kind, value);
                    return;
                }
                return;
            }
            case 14: {
                // Commands 14 and 15 build a selection from this tab's items; its confirm button
                // runs command 16.
                selectLowGradeForSale(items);
                return;
            }
            case 15: {
                selectMidGradeForSale(items);
                return;
            }
            case 16: {
                sellAllItems();
                return;
            }
            case 32: {
                // Commands 32 to 35 read the row at selectedIndex rather than selected. Commands
                // 32 and 33 send the row's iconId with flag 1 or 0, and 34 and 35 send its typeId.
                Item current = (Item) items.get(selectedIndex);
                Network.getInstance().sendToggle((byte)2, (byte)1, current.iconId);
                return;
            }
            case 33: {
                Item current = (Item) items.get(selectedIndex);
                Network.getInstance().sendToggle((byte)2, (byte)0, current.iconId);
                return;
            }
            case 34: {
                Item current = (Item) items.get(selectedIndex);
                Network.getInstance().sendToggleById((byte)4, (byte)1, current.typeId);
                return;
            }
            case 35: {
                Item current = (Item) items.get(selectedIndex);
                Network.getInstance().sendToggleById((byte)4, (byte)0, current.typeId);
                return;
            }
            case 17: {
                final ObjectList2 choices = new ObjectList2();
                // These are the shared grade buttons, which run commands 14 and 15.
                choices.add(sellLowGradeButton);
                choices.add(sellMidGradeButton);
                GameScreen.skillView.open(choices, 2, Strings.sellMany);
                return;
            }
            case 18: {
                if (this.selected == null) {
                    return;
                }
                Network.getInstance().sendEquip((byte)1, this.selected.typeId, (byte)0);
                return;
            }
            case 19: {
                final ObjectList2 choices = new ObjectList2();
                // Each choice runs command 20 with mode 1, 2 or 3, or with 4 for cancel.
                choices.add(new MenuItem(Strings.autoModeFirst, 20, 1, this));
                choices.add(new MenuItem(Strings.autoModeSecond, 20, 2, this));
                choices.add(new MenuItem(Strings.autoModeBoth, 20, 3, this));
                choices.add(new MenuItem(Strings.cancel, 20, 4, this));
                GameScreen.openPopup(Strings.autoModeTitle, choices, false);
                return;
            }
            case 20: {
                // Cancel stores mode 0 and saves it without storing anything.
                if (i == 4) {
                    Player2.autoStoreMode = 0;
                    SavedData.saveSettings();
                    GameScreen.resetScreen();
                    return;
                }
                Player2.autoStoreMode = (byte)i;
                SavedData.saveSettings();
                // Mode 1 stores materials, mode 2 stores gems and mode 3 does both; the storing
                // happens at once, as well as the mode being saved.
                if (Player2.autoStoreMode == 1 || Player2.autoStoreMode == 3) {
                    Player2.storeAllMaterials((byte)7);
                }
                if (Player2.autoStoreMode == 2 || Player2.autoStoreMode == 3) {
                    Player2.storeAllGems();
                }
                GameScreen.resetScreen();
                return;
            }
            case 21: {
                if (this.selected == null) {
                    return;
                }
                // A stack offers all or some: the first choice runs command 22 with argument 0,
                // and the second runs command 12, which asks for a number.
                if (this.selected.quantity != 1) {
                    final ObjectList2 choices = new ObjectList2();
                    choices.add(new MenuItem(Strings.useAll, 22, 0, this));
                    choices.add(new MenuItem(Strings.useSome, 12, 0, this));
                    GameScreen.openTitled(Strings.usePrompt + this.selected.label, choices, true, this.selected.name);
                } else {
                    Network.getInstance().sendItemAction((byte)1, this.selected.typeId, this.selected.kind, 1);
                }
                return;
            }
            case 22: {
                if (this.selected == null) {
                    return;
                }
                // Only argument 0 sends the whole stack; any other argument just resets the
                // screen.
                if (i == 0) {
                    Network.getInstance().sendItemAction((byte)1, this.selected.typeId, this.selected.kind, this.selected.quantity);
                }
                GameScreen.resetScreen();
                return;
            }
            case 23: {
                final ObjectList2 choices = new ObjectList2();
                // The store buttons run command 28 with argument 0 or 1, and the auto mode button
                // runs command 19.
                choices.add(this.storeMaterialsButton);
                choices.add(this.storeGemsButton);
                choices.add(this.autoModeButton);
                GameScreen.skillView.open(choices, 2, Strings.options);
                return;
            }
            case 24: {
                final ObjectList2 choices = new ObjectList2();
                // Commands 24 and 25 each wrap a single button in a menu; both buttons lead to
                // command 26, with argument 1 or 0.
                choices.add(this.dropAmountButton);
                GameScreen.skillView.open(choices, 2, Strings.options);
                return;
            }
            case 25: {
                final ObjectList2 choices = new ObjectList2();
                choices.add(this.sellButton);
                GameScreen.skillView.open(choices, 2, Strings.options);
                return;
            }
            case 26: {
                // Kind 3 skips the quantity prompt
                if (this.selected.kind == 3) {
                    // The argument is passed through unchanged, so command 8 still knows whether
                    // to sell or drop.
                    this.onCommand(8, i);
                    return;
                }
                // Argument 0 or 1 picks only the button label; either way the dialog's button runs
                // command 8 with the same argument.
                if (i == 0) {
                    inputDialog = GameScreen.openText(Strings.enterQuantity, new MenuItem(Strings.accept, 8, 0, this), true, this.selected.label);
                } else {
                    inputDialog = GameScreen.openText(Strings.enterQuantity, new MenuItem(Strings.drop, 8, 1, this), true, this.selected.label);
                }
                GameScreen.secondaryPanel = inputDialog;
                return;
            }
            case 27: {
                if (this.selected == null) {
                    return;
                }
                // Kind 3 orders exactly one at once. Other kinds open a dialog whose button runs
                // command 30 with argument 1 and the typed amount.
                if (this.selected.kind == 3) {
                    Network.getInstance().sendShopOrder((byte)10, this.tabId, this.selected.typeId, this.selected.kind, (short)1);
                    return;
                }
                inputDialog = GameScreen.openText(Strings.enterQuantity, new MenuItem(Strings.accept, 30, 1, this), true, this.selected.label);
                GameScreen.secondaryPanel = inputDialog;
                return;
            }
            case 7: {
                if (this.selected == null) {
                    return;
                }
                Network.getInstance().requestItemInfo(this.selected.typeId, this.selected.kind);
                return;
            }
            case 8: {
                if (this.selected == null) {
                    return;
                }
                // Starting at 1 means kind 3 items, and any call with no dialog, use a single
                // unit.
                quantity = 1;
                if (this.selected.kind != 3 && inputDialog != null) {
                    try {
                        // Negative or unparsable input becomes 1, and any value above the selected
                        // stack is capped to it, so 20 against a stack of 8 gives 8.
                        if ((quantity = (short)Integer.parseInt(inputDialog.inputField.getText())) < 0) {
                            quantity = 1;
                        }
                    }
                    catch (Exception ex2) {
                        quantity = 1;
                    }
                    if (quantity > this.selected.quantity) {
                        quantity = this.selected.quantity;
                    }
                }
                if (i == 0) {
                    int price = 0;
                    if (this.selected.kind == 3) {
                        // The kind 3 price ignores quantity. With level 2, maxValue 45 and
                        // priceStep 5 it is 30 + (4 + 4 + 1) * 5 = 75, then it is capped at
                        // priceCap.
                        price = 30 + ((this.selected.level << 1) + this.selected.maxValue / 10 + 1) * priceStep;
                        if (price > priceCap) {
                            price = priceCap;
                        }
                    }
                    else {
                        // Other kinds cost priceUnit per unit, so 3 units at 10 give 30.
                        price = quantity * priceUnit;
                    }
                    // The placeholders are filled in order with quantity, name, price and
                    // currency; the accept button carries argument 0 into command 9.
                    final String prompt = GameMidlet.format(Strings.sellPrompt, new String[] { new StringBuffer().append(quantity).toString(), this.selected.name, new StringBuffer().append(price).toString(), Strings.currency });
                    GameScreen.openPopup(prompt, new MenuItem(Strings.accept, 9, 0, this), true);
                }
                else {
                    // The drop prompt takes only quantity and name, and its button carries
                    // argument 1 into command 9.
                    final String prompt = GameMidlet.format(Strings.dropPrompt, new String[] { new StringBuffer().append(quantity).toString(), this.selected.name });
                    GameScreen.openPopup(prompt, new MenuItem(Strings.drop, 9, 1, this), true);
                }
                return;
            }
            case 9: {
                if (this.selected == null) {
                    return;
                }
                // The argument, 0 or 1 from command 8, becomes the action byte and is sent with
                // the quantity set in that command.
                Network.getInstance().sendItemAction((byte)i, this.selected.typeId, this.selected.kind, quantity);
                GameScreen.resetScreen();
                return;
            }
            case 10: {
                // Opens the selected row's options unless buildOptionMenu returns null.
                final ObjectList2 itemOptions = this.buildOptionMenu();
                if (itemOptions != null) {
                    GameScreen.skillView.open(itemOptions, 2, Strings.options);
                    return;
                }
                return;
            }
            case 11: {
                if (this.selected == null) {
                    return;
                }
                // Sends a single unit with no prompt, whatever the stack size.
                Network.getInstance().sendItemAction((byte)1, this.selected.typeId, this.selected.kind, 1);
                return;
            }
            case 30: {
                int amount;
                try {
                    // Parses like command 13: negative or unparsable text becomes 1.
                    if ((amount = Integer.parseInt(inputDialog.inputField.getText())) < 0) {
                        amount = 1;
                    }
                }
                catch (Exception ex3) {
                    amount = 1;
                }
                // Argument 0 comes from command 29 and orders typeId 0 of kind 4 for the amount.
                // Argument 1 comes from command 27 and orders the selected item.
                if (i == 0) {
                    Network.getInstance().sendShopOrder((byte)10, this.tabId, (short)0, (byte)4, (short)amount);
                    return;
                }
                if (this.selected == null) {
                    return;
                }
                Network.getInstance().sendShopOrder((byte)10, this.tabId, this.selected.typeId, this.selected.kind, (short)amount);
                return;
            }
            case 28: {
                // Argument 0 stores materials and 1 stores gems; any other value does nothing.
                if (i == 0) {
                    Player2.storeAllMaterials((byte)7);
                }
                if (i == 1) {
                    Player2.storeAllGems();
                    return;
                }
                return;
            }
            case 31: {
                // The notice is shown only while the mode is 0, and a one-byte record is saved to
                // mark it. A failed save is only printed, and the mode still becomes 1.
                if (GameScreen.ssItemMode == 0) {
                    GameScreen.openMessage(Strings.upgradeNotice);
                    try {
                        MathUtil.saveRecord("SUB_SSITEM", new byte[] { 1 });
                    }
                    catch (Exception ex4) {
                        ex4.printStackTrace();
                    }
                    GameScreen.ssItemMode = 1;
                }
                if (this.selected != null) {
                    // The reference item is looked up with the selected item's equipSlot as a
                    // string key.
                    final Item item2 = (Item) GameScreen2.gameData.itemMap.get("" + this.selected.equipSlot);
                    // Argument 0 shows upgrade info at the reference bonus and labels the button
                    // with the selected bonus. Argument 1 goes back to level 0 and shows the
                    // reference bonus. Each branch gives the button the other argument, so
                    // repeated presses switch between the two views.
                    if (i == 0) {
                        ShopTab.selectedLevel = item2.bonus;
                        this.detail = Item.getUpgradeInfoAt(this.selected, ShopTab.selectedLevel);
                        this.hoverButton.label = "  +" + this.selected.bonus;
                        this.hoverButton.argument = 1;
                        return;
                    }
                    if (i == 1) {
                        ShopTab.selectedLevel = 0;
                        this.detail = Item.getUpgradeInfo(this.selected);
                        this.hoverButton.label = "  +" + item2.bonus;
                        this.hoverButton.argument = 0;
                        return;
                    }
                    return;
                }
                break; 
            } 
            case 29: {
                // The dialog's button runs command 30 with argument 0, which places the order that
                // takes no selected item.
                inputDialog = GameScreen.openText(Strings.enterAmount, new MenuItem(Strings.accept, 30, 0, this), true, Strings.currency);
                GameScreen.secondaryPanel = inputDialog;
                return;
            }
        }
    }

    /**
     * Sends one action per selected entry, each with action byte 0 and amount 1, then resets the
     * screen. The list is not cleared here, so it stays until the next selection.
     */
    private static void sellAllItems() {
        for (int i = 0; i < selectedItems.size(); i++) {
            Item entry = (Item) selectedItems.get(i);
            Network.getInstance().sendItemAction((byte)0, entry.typeId, entry.kind, (short)1);
        }
        GameScreen.resetScreen();
    }

    /**
     * Picks kind 3 items at level 0 with equipSlot 0 to 5, then asks for confirmation showing the
     * count, or shows a message when nothing matches. The list is cleared first so entries from an
     * earlier selection never carry over.
     */
    private static void selectLowGradeForSale(ObjectList2 source) {
        selectedItems.clear();
        for (int i = 0; i < source.size(); i++) {
            Item entry = (Item) source.get(i);
            if (entry.kind == 3 && entry.level == 0 && entry.equipSlot >= 0 && entry.equipSlot <= 5) {
                selectedItems.add(entry);
            }
        }
        if (selectedItems.size() > 0) {
            GameScreen.openPopup(Strings.sellQuestion + selectedItems.size() + " " + Strings.itemsWord + " " + Strings.sellLowGrade + "?", confirmSellButton, true);
        } else {
            GameScreen.openMessage(Strings.noLowGradeItems);
        }
    }

    /**
     * Works like the low-grade selection but also accepts level 1; of kind 3 items at levels 0, 1
     * and 2 in slot 3, the first two are picked.
     */
    private static void selectMidGradeForSale(ObjectList2 source) {
        selectedItems.clear();
        for (int i = 0; i < source.size(); i++) {
            Item entry = (Item) source.get(i);
            if (entry.kind == 3 && (entry.level == 0 || entry.level == 1) && entry.equipSlot >= 0 && entry.equipSlot <= 5) {
                selectedItems.add(entry);
            }
        }
        if (selectedItems.size() > 0) {
            GameScreen.openPopup(Strings.sellQuestion + selectedItems.size() + " " + Strings.itemsWord + " " + Strings.sellMidGrade + "?", confirmSellButton, true);
        } else {
            GameScreen.openMessage(Strings.noMidGradeItems);
        }
    }

    /**
     * Makes the row at selectedIndex the selected item and returns its options for this tab type.
     * When that row is null it returns null and leaves selected unchanged.
     */
    public final ObjectList2 buildOptionMenu() {
        ObjectList2 options = null;
        Item item;
        if ((item = (Item) items.get(selectedIndex)) != null) {
            this.selected = item;
            options = this.selected.getOptions(this.tabType);
            // Type 0 also refreshes the detail with upgrade info. Type 5 always ends with the
            // restore button, and creates the list when the item gave none.
            if (this.tabType == 0) {
                this.detail = Item.getUpgradeInfo(this.selected);
            }
            if (this.tabType == 5) {
                if (options == null) {
                    options = new ObjectList2();
                }
                options.add(restoreButton);
            }
        }
        return options;
    }

    /**
     * Shows the upgrade hint only for a kind 3 item whose slotB equals GameScreen2.gameData.id or
     * is at most 0, and whose bonus differs from the reference item in the same equipSlot. The new
     * hint carries argument 0 and sits 10 pixels in from the item's lower right corner, less its
     * overflow.
     */
    public final void refreshLevelLabel() {
        selectedLevel = 0;
        if (this.selected != null && this.selected.kind == 3 && (this.selected.slotB == GameScreen2.gameData.id || this.selected.slotB <= 0)) {
            final Item item2 = (Item) GameScreen2.gameData.itemMap.get("" + this.selected.equipSlot);
            if (this.selected != null && item2 != null && this.selected.bonus != item2.bonus) {
                this.hoverButton = new MenuItem(Strings.upgradeHint, 31, 0, this);
                this.hoverButton.placeAt(this.originX + this.selected.width - 10, this.originY + this.selected.height - this.selected.overflow - 10, View.labelFont, "  +" + item2.bonus);
                return;
            }
            // In every other case an existing hint is moved off screen to -50, -50 with an empty
            // label.
            if (this.hoverButton != null) {
                this.hoverButton.placeAt(-50, -50, View.labelFont, "");
            }
        }
        else if (this.hoverButton != null) {
            this.hoverButton.placeAt(-50, -50, View.labelFont, "");
        }
    }

    public final void layoutRows(int count) {
        this.itemCount = count;
        // Rows are count rounded up to whole columns, so 7 items in 3 columns give 3 rows; 0 items
        // still count as one row. With rowHeight 40, height 100 and padding 4, the range is 3 * 40
        // - 100 + 4 = 24.
        int totalHeight = ((this.itemCount - 1) / Scene.columns + 1) * TabPanel.rowHeight - this.height + this.padding;
        this.scrollState = new ScrollPhysics(this.left, this.top, this.width, this.height, 0, 0, totalHeight, true);
        // The bar sits one padding to the right of the view and half a padding down, and it is two
        // paddings shorter than the view.
        this.scrollBar.setBounds(this.left + this.width + this.padding, this.top + this.padding / 2, this.height - (this.padding << 1), -7967666);
    }

    /**
     * Sets level 1 on each row whose id matches type and level 0 on all others; type 7 compares
     * typeId, and other types compare iconId. If several rows match, the last one sets
     * selectedIndex; if none match, selectedIndex keeps its old value.
     */
    public final void selectItemById(short type) {
        new StringBuffer().append("Use ").append(type).append(" size Shop ").append(items.size()).toString();
        for (int i = 0; i < items.size(); i++) {
            Item entry = (Item) items.get(i);
            if (this.tabType == 7) {
                if (entry.typeId == type) {
                    selectedIndex = i;
                    entry.level = 1;
                } else {
                    entry.level = 0;
                }
            } else if (entry.iconId == type) {
                selectedIndex = i;
                entry.level = 1;
            } else {
                entry.level = 0;
            }
        }
        // ready is cleared before the option menu is rebuilt for the new selection.
        this.ready = false;
        this.setMode(this.buildOptionMenu());
    }

    /**
     * Drops the static references and zeroes the numbers. selectedItems is null afterwards, so
     * cinitclone must run again before any grade selection or sell is used.
     */
    public static void clears() {
        sellLowGradeButton = null;
        sellMidGradeButton = null;
        confirmSellButton = null;
        priceStep = 0;
        priceCap = 0;
        priceUnit = 0;
        quantity = 0;
        selectedItems = null;
        selectedLevel = 0;
    }
}
