/*
 * ShopTab is a session tab that builds context menu items according to its tab type and handles
 * the numeric action codes carried by those items in handleAction. The action codes given to the
 * items match the cases of handleAction, so multi-step flows are built by one case opening a
 * dialog or menu whose button carries the next code. For example, 26 opens a quantity dialog, 8
 * prices it and asks for confirmation, and 9 sends the request. Static fields are shared by every
 * tab: selectedQuantity carries the parsed count from case 8 to case 9, and sellList is filled by
 * the batch selectors and then sent through confirmCallback (code 16). initTabItems must run
 * before its items are used, and clears empties the static state until cinitclone sets it up
 * again.
 */
package game3;

import game3.com.silvershield.onepiece.GameMidlet;

public final class ShopTab extends Session {
    /**
     * Chooses which items initTabItems builds (4, 5, 6 and 7 are special; any other value gets the
     * full set), is passed to getSellList, and makes selectItem match by itemId for 7 and by
     * iconId otherwise.
     */
    private byte tabType;
    public MenuItem buyItem;
    public MenuItem useItem;
    public MenuItem sellItem;
    public MenuItem recycleItem;
    public MenuItem upgradeItem;
    public MenuItem buyBundle;
    public MenuItem sellBundle;
    public MenuItem inventoryItem;
    private MenuItem dropItem;
    private MenuItem socketItemA;
    public MenuItem repairItem;
    public MenuItem infoItem;
    public MenuItem closeItem;
    public MenuItem equipItem;
    private MenuItem socketItemB;
    private MenuItem extraItem;
    public MenuItem sellAllItem;
    /**
     * These three statics are shared by all tabs and are reassigned each time initTabItems runs
     * for a general tab type.
     */
    public static MenuItem sellLabel;
    public static MenuItem useLabel;
    private static MenuItem confirmCallback;
    
    /**
     * pricePerUnit and maxPrice price an itemType 3 item in case 8, while unitMultiplier prices
     * every other type per unit.
     */
    public static short pricePerUnit;
    public static short maxPrice;
    public static short unitMultiplier;
    /**
     * Quantity parsed in case 8 and sent unchanged in case 9; cinitclone starts it at 1.
     */
    private static short selectedQuantity;
    // items collected for a batch action, confirmed through confirmCallback
    private static ElementList sellList;
    /**
     * Set by case 31 to the template's enhance level or to 0, and reset to 0 by
     * refreshUpgradeHint.
     */
    public static int upgradeLevel;//升级的级别

    /**
     * The list offset is reset to 0 so a new tab starts at the top.
     */
    public ShopTab(final String label, final ElementList list, final byte tabType, final int index) {
        super(label, list, GameState.dialogLimit, index);
        this.tabType = tabType;
        this.listOffset = 0;
    }

    /**
     * Only stores the type; initTabItems has to run again for the menu items to match it.
     */
    public final void setTabType(final byte tabType) {
        this.tabType = tabType;
    }

    /**
     * Each branch sets backButton to code 10, which opens the per-item menu. Types 6 and 7 get an
     * action/alternate pair (32/33 send shop requests, 34/35 send exchange requests), type 4 gets
     * only buy, type 5 gets accept and extra, and any other type gets the full set below.
     */
    public final void initTabItems() {
        new StringBuffer("init tab type ").append(this.tabType).toString();
        if (this.tabType == 7) {
            this.buyItem = new MenuItem(Texts.actionText, 34, this);
            this.sellAllItem = new MenuItem(Texts.altActionText, 35, this);
            this.backButton = new MenuItem(Texts.optionsText, 10, this);
            return;
        }
        if (this.tabType == 6) {
            this.buyItem = new MenuItem(Texts.actionText, 32, this);
            this.sellAllItem = new MenuItem(Texts.altActionText, 33, this);
            this.backButton = new MenuItem(Texts.optionsText, 10, this);
            return;
        }
        if (this.tabType == 4) {
            this.buyItem = new MenuItem(Texts.actionText, 0, this);
            this.backButton = new MenuItem(Texts.optionsText, 10, this);
            return;
        }
        if (this.tabType == 5) {
            this.equipItem = new MenuItem(Texts.acceptText, 27, this);
            this.backButton = new MenuItem(Texts.optionsText, 10, this);
            this.extraItem = new MenuItem(Texts.extraText, 29, this);
            return;
        }
        this.buyItem = new MenuItem(Texts.actionText, 0, this);
        this.useItem = new MenuItem(Texts.levelMenuText, 1, this);
        this.sellItem = new MenuItem(Texts.actionText, 7, this);
        // Upgrade and recycle share code 26. Option 0 leads to the priced confirmation in case 8,
        // and option 1 leads to the plain confirmation.
        this.upgradeItem = new MenuItem(Texts.acceptText, 26, 0, this);
        this.recycleItem = new MenuItem(Texts.alternateText, 26, 1, this);
        this.inventoryItem = new MenuItem(Texts.batchMenuText, 17, this);
        this.buyBundle = new MenuItem(Texts.submitText, 11, 0, this);
        this.sellBundle = new MenuItem(Texts.submitText, 21, 0, this);
        this.backButton = new MenuItem(Texts.optionsText, 10, this);
        new MenuItem(Texts.wearText, 18, this);
        this.dropItem = new MenuItem(Texts.displayModeText, 19, this);
        this.socketItemA = new MenuItem(Texts.bodyModeText, 28, 0, this);
        this.socketItemB = new MenuItem(Texts.levelsModeText, 28, 1, this);
        this.repairItem = new MenuItem(Texts.displayMenuText, 23, this);
        this.infoItem = new MenuItem(Texts.optionsText, 24, this);
        this.closeItem = new MenuItem(Texts.optionsText, 25, this);
        // These statics are written through the instance, so the most recently initialised tab
        // owns the batch items.
        this.sellLabel = new MenuItem(Texts.sellBatchText, 14, this);
        this.useLabel = new MenuItem(Texts.recycleBatchText, 15, this);
        this.confirmCallback = new MenuItem(Texts.acceptText, 16, this);
        // Code 31 toggles the enhancement comparison.
        this.hintButton = new MenuItem(Texts.enhanceHintText, 31, this);
    }

    /**
     * Dispatches on the action code. The option is the second value a menu item carries, and most
     * cases return early when no item is selected.
     */
    public final void handleAction(final int action, final int option) {
        switch (action) {
            // Only item types 4 and 8 can be activated; any other type is ignored.
            case 0: {
                if (this.selectedItem == null || (this.selectedItem.itemType != 4 && this.selectedItem.itemType != 8)) {
                    break;
                }
                this.selectedItem.activate();
                break;
            }
            case 7: {
                if (this.selectedItem == null) {
                    return;
                }
                Network2.getInstance().requestItemDetail(this.selectedItem.itemId, this.selectedItem.itemType);
                break;
            }
            // Builds two level entries, for i = 3 and 4, each with code 2 and option i. On pointer
            // devices the labels are i+1 (4 and 5), with named levels they use
            // Texts.levelNames[i], and otherwise they are 2i+1 (7 and 9).
            case 1: {
                final ShopTab tab = this;
                final ElementList list = new ElementList();
                for (int i = 3; i < 5; ++i) {
                    MenuItem levelItem;
                    if (GameScreen.hasPointerEvents) {
                        final MenuItem numberedItem = new MenuItem(new StringBuffer(String.valueOf(Texts.levelPrefixText)).append(" ").append(i + 1).toString(), 2, i, tab);
                        levelItem = numberedItem;
                    }
                    else if (DisplayOptions.namedLevels) {
                        final MenuItem namedItem = new MenuItem(new StringBuffer(String.valueOf(Texts.levelPrefixText)).append(" ").append(Texts.levelNames[i]).toString(), 2, i, tab);
                        levelItem = namedItem;
                    }
                    else {
                        final MenuItem oddItem = new MenuItem(new StringBuffer(String.valueOf(Texts.levelPrefixText)).append(" ").append((i << 1) + 1).toString(), 2, i, tab);
                        levelItem = oddItem;
                    }
                    final MenuItem entry = levelItem;
                    list.add(entry);
                }
                GameScreen.secondaryPopup.showMenu(list, 2, Texts.levelMenuText);
                break;
            }
            case 2: {
                // Applies a type 4 item at the chosen level, then sets busyTimer to 100.
                if (this.selectedItem != null && this.selectedItem.itemType == 4) {
                    GameState.applyItem(option, null, this.selectedItem);
                    Controller.busyTimer = 100;
                    break;
                }
                break;
            }
            // An itemType 3 item always counts as 1. For other types the dialog text is parsed:
            // text that is unparsable or negative gives 1, 0 passes through, and the result is
            // capped at the item's level. The short cast keeps only the low 16 bits, so 70000
            // becomes 4464 and 40000 becomes -25536, which then becomes 1.
            case 8: {
                if (this.selectedItem == null) {
                    return;
                }
                selectedQuantity = 1;
                if (this.selectedItem.itemType != 3) {
                    if (inputDialog != null) {
                        try {
                            selectedQuantity = (short)Integer.parseInt(inputDialog.textField.getText());
                            if (selectedQuantity < 0) {
                                selectedQuantity = 1;
                            }
                        }
                        catch (Exception ex) {
                            selectedQuantity = 1;
                        }
                        if (selectedQuantity > this.selectedItem.level) {
                            selectedQuantity = (short)this.selectedItem.level;
                        }
                    }
                }
                int price;
                // For itemType 3 with variant 1, defense 25 and pricePerUnit 10, the price is 30 +
                // (2 + 2 + 1) * 10 = 80, capped at maxPrice. For other types, 5 units with a
                // unitMultiplier of 20 cost 100. The accept button carries code 9 with option 0.
                if (option == 0) {
                    if (this.selectedItem.itemType == 3) {
                        price = 30 + (this.selectedItem.variant * 2 + this.selectedItem.defense / 10 + 1) * ShopTab.pricePerUnit;
                        if (price > ShopTab.maxPrice) {
                            price = ShopTab.maxPrice;
                        }
                    }
                    else {
                        price = selectedQuantity * ShopTab.unitMultiplier;
                    }
                    GameScreen.showMessageWithButton(GameMidlet.formatText(Texts.priceConfirmFormat, new String[] { new StringBuffer(String.valueOf(selectedQuantity)).toString(), this.selectedItem.name, new StringBuffer(String.valueOf(price)).toString(), Texts.currencyText }), new MenuItem(Texts.acceptText, 9, 0, this), true);
                    break;
                }
                // Option 1 shows no price, and its button carries code 9 with option 1.
                GameScreen.showMessageWithButton(GameMidlet.formatText(Texts.confirmFormat, new String[] { new StringBuffer().append(selectedQuantity).toString(), this.selectedItem.name }), new MenuItem(Texts.alternateText, 9, 1, this), true);
                break;
            }
            case 9: {
                if (this.selectedItem == null) {
                    return;
                }
                // The option becomes the request's action byte, and selectedQuantity is the value
                // left by case 8.
                Network2.getInstance().sendItemAction((byte)option, this.selectedItem.itemId, this.selectedItem.itemType, selectedQuantity);
                GameScreen.closeAllScreens();
                break;
            }
            case 10: {
                // Nothing opens when no item sits at the selected index.
                final ElementList itemMenu = this.getTabItems();
                if (itemMenu != null) {
                    GameScreen.secondaryPopup.showMenu(itemMenu, 2, Texts.menuTitleText);
                    break;
                }
                break;
            }
            case 11: {
                if (this.selectedItem == null) {
                    return;
                }
                // Sends a single unit with action byte 1.
                Network2.getInstance().sendItemAction((byte)1, this.selectedItem.itemId, this.selectedItem.itemType, 1);
                break;
            }
            case 12: {
                // Screens close before the null check, so the open dialog goes away even with no
                // selection. A stack of one is sent at once, and larger stacks prompt for a count
                // that is handled by code 13.
                GameScreen.closeAllScreens();
                if (this.selectedItem == null) {
                    return;
                }
                if (this.selectedItem.level == 1) {
                    Network2.getInstance().sendItemAction((byte)1, this.selectedItem.itemId, this.selectedItem.itemType, 1);
                }
                else {
                    inputDialog = GameScreen.createMessageBox(Texts.quantityPromptText, new MenuItem(Texts.submitText, 13, 0, (Session)this), true, this.selectedItem.displayName);
                    GameScreen.secondaryOverlay = ShopTab.inputDialog;
                }
                break;
            }
            // The count is parsed like case 8 (invalid or negative gives 1, 0 is allowed) and
            // capped at the owned stack found in GameState.ownedItems. When that lookup returns
            // null, nothing is sent and the dialog stays open.
            case 13: {
                if (this.selectedItem == null) {
                    return;
                }
                int quantity = 0;
                try {
                    quantity = Integer.parseInt(inputDialog.textField.getText());
                    if (quantity < 0) {
                        quantity = 1;
                    }
                }
                catch (Exception ex) {
                    quantity = 1;
                }
                final Equipment owned = Equipment.scaleValue(this.selectedItem.itemType, this.selectedItem.itemId, GameState.ownedItems);
                if (owned != null) {
                    if (quantity > owned.level) {
                        quantity = owned.level;
                    }
                    GameScreen.closeAllScreens();
                    Network2.getInstance().sendItemAction((byte)1, this.selectedItem.itemId, this.selectedItem.itemType, quantity);
                    break;
                }
                break;
            }
            case 14: {
                // Cases 14 and 15 collect items into sellList and ask for confirmation, and case
                // 16 sends them.
                selectForSale(this.tabItems);
                break;
            }
            case 15: {
                selectForRecycle(this.tabItems);
                break;
            }
            case 16: {
                useAllSellable();
                break;
            }
            case 17: {
                final ElementList batchMenu = new ElementList();
                // The batch menu offers the two shared static items, sale and recycle.
                batchMenu.add(ShopTab.sellLabel);
                batchMenu.add(ShopTab.useLabel);
                GameScreen.secondaryPopup.showMenu(batchMenu, 2, Texts.batchMenuText);
                break;
            }
            case 18: {
                if (this.selectedItem == null) {
                    return;
                }
                Network2.getInstance().sendEquipAction((byte)1, this.selectedItem.itemId, (byte)0);
                break;
            }
            case 19: {
                // Options 1 to 4 (body, levels, both, none) all lead to case 20.
                final ElementList displayMenu = new ElementList();
                displayMenu.add(new MenuItem(Texts.modeBodyText, 20, 1, this));
                displayMenu.add(new MenuItem(Texts.modeLevelsText, 20, 2, this));
                displayMenu.add(new MenuItem(Texts.modeBothText, 20, 3, this));
                displayMenu.add(new MenuItem(Texts.modeNoneText, 20, 4, this));
                GameScreen.showPanel(Texts.displayModeTitle, displayMenu, false);
                break;
            }
            case 20: {
                // Option 4 stores 0. Options 1 to 3 are stored and saved before redrawing, and 3
                // triggers both the body and the levels refresh.
                if (option == 4) {
                    GameState.sellFlag = 0;
                    DataLogger.saveSettings();
                    GameScreen.closeAllScreens();
                    break;
                }
                GameState.sellFlag = (byte)option;
                DataLogger.saveSettings();
                if (GameState.sellFlag == 1 || GameState.sellFlag == 3) {
                    GameState.drawBody((byte)7);
                }
                if (GameState.sellFlag == 2 || GameState.sellFlag == 3) {
                    GameState.refreshLevels();
                }
                GameScreen.closeAllScreens();
                break;
            }
            case 21: {
                if (this.selectedItem == null) {
                    return;
                }
                // A stack of one is sent directly. Otherwise the panel offers "all" (code 22) or a
                // chosen count (code 12).
                if (this.selectedItem.level == 1) {
                    Network2.getInstance().sendItemAction((byte)1, this.selectedItem.itemId, this.selectedItem.itemType, 1);
                    break;
                }
                final ElementList quantityMenu = new ElementList();
                quantityMenu.add(new MenuItem(Texts.allQuantityText, 22, 0, this));
                quantityMenu.add(new MenuItem(Texts.chooseQuantityText, 12, 0, this));
                GameScreen.showTitledPanel(new StringBuffer(String.valueOf(Texts.quantityTitleText)).append(this.selectedItem.displayName).toString(), quantityMenu, true, this.selectedItem.name);
                break;
            }
            case 22: {
                if (this.selectedItem == null) {
                    return;
                }
                // Option 0 sends the whole stack, using level as the count. Screens close for any
                // option.
                if (option == 0) {
                    Network2.getInstance().sendItemAction((byte)1, this.selectedItem.itemId, this.selectedItem.itemType, this.selectedItem.level);
                }
                GameScreen.closeAllScreens();
                break;
            }
            case 23: {
                final ElementList displayOptions = new ElementList();
                displayOptions.add(this.socketItemA);
                displayOptions.add(this.socketItemB);
                displayOptions.add(this.dropItem);
                GameScreen.secondaryPopup.showMenu(displayOptions, 2, Texts.menuTitleText);
                break;
            }
            case 24: {
                final ElementList recycleMenu = new ElementList();
                recycleMenu.add(this.recycleItem);
                GameScreen.secondaryPopup.showMenu(recycleMenu, 2, Texts.menuTitleText);
                break;
            }        
            case 25: {
                final ElementList upgradeMenu = new ElementList();
                upgradeMenu.add(this.upgradeItem);
                GameScreen.secondaryPopup.showMenu(upgradeMenu, 2, Texts.menuTitleText);
                break;
            }
            case 26: {
                // An itemType 3 item skips the dialog and goes straight to case 8 with the same
                // option, where its quantity is forced to 1. Other items first get a quantity
                // dialog whose button carries code 8 with the same option.
                if (this.selectedItem.itemType == 3) {
                    this.handleAction(8, option);
                    return;
                }
                if (option == 0) {
                    inputDialog = GameScreen.createMessageBox(Texts.quantityPromptText, new MenuItem(Texts.acceptText, 8, 0, this), true, this.selectedItem.displayName);
                }
                else {
                    inputDialog = GameScreen.createMessageBox(Texts.quantityPromptText, new MenuItem(Texts.alternateText, 8, 1, this), true, this.selectedItem.displayName);
                }
                GameScreen.secondaryOverlay = ShopTab.inputDialog;
                break;
            }
            case 27: {
                if (this.selectedItem == null) {
                    return;
                }
                // An itemType 3 item is sent to targetId as one unit. Other items prompt for a
                // count that is handled by case 30 with option 1.
                if (this.selectedItem.itemType == 3) {
                    Network2.getInstance().sendStoreAction((byte)10, targetId, this.selectedItem.itemId, this.selectedItem.itemType, (short)1);
                    return;
                }
                inputDialog = GameScreen.createMessageBox(Texts.quantityPromptText, new MenuItem(Texts.acceptText, 30, 1, this), true, this.selectedItem.displayName);
                GameScreen.secondaryOverlay = ShopTab.inputDialog;
                break;
            }
            case 28: {
                // Option 0 redraws the body and option 1 refreshes the levels.
                if (option == 0) {
                    GameState.drawBody((byte)7);
                }
                if (option == 1) {
                    GameState.refreshLevels();
                    break;
                }
                break;
            }
            case 29: {
                // Asks for a currency amount, which is handled by case 30 with option 0.
                inputDialog = GameScreen.createMessageBox(Texts.amountPromptText, new MenuItem(Texts.acceptText, 30, 0, (Session)this), true, Texts.currencyText);
                GameScreen.secondaryOverlay = ShopTab.inputDialog;
                break;
            }
            case 30: {
                // The amount is parsed like the other dialogs. Option 0 sends currency as id 0
                // with type 4, and any other option sends the selected item with that amount.
                int amount = 0;
                try {
                    amount = Integer.parseInt(inputDialog.textField.getText());
                    if (amount < 0) {
                        amount = 1;
                    }
                }
                catch (Exception ex) {
                    amount = 1;
                }
                if (option == 0) {
                    Network2.getInstance().sendStoreAction((byte)10, targetId, (short)0, (byte)4, (short)amount);
                    break;
                }
                if (this.selectedItem == null) {
                    return;
                }
                Network2.getInstance().sendStoreAction((byte)10, targetId, this.selectedItem.itemId, this.selectedItem.itemType, (short)amount);
                return;
            }
            case 31: {
                // the hint is shown once, then the flag is stored
                if (GameScreen.ssItemFlag == 0) {
                    GameScreen.showMessage(Texts.firstUseHintText);
                    try {
                        // The flag is set even when saving the record fails, so the hint is not
                        // shown again while the game runs.
                        MathUtil.saveRecord("SUB_SSITEM", new byte[] { 1 });
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    GameScreen.ssItemFlag = 1;
                }
                if (this.selectedItem == null) {
                    break;
                }
                // The base template is found by the decimal string of baseId in itemTemplates.
                final Equipment baseItem = (Equipment)EffectSender.session.itemTemplates.lookup(new StringBuffer().append(this.selectedItem.baseId).toString());
                // Option 0 compares effects at the template's enhance level, and the label then
                // shows the item's own level. Option 1 compares at level 0 and labels the
                // template's level, so the label always names the other level.
                if (option == 0) {
                    ShopTab.upgradeLevel = baseItem.enhanceLevel;
                    Session.diffList = Equipment.diffEffectsAt(this.selectedItem, ShopTab.upgradeLevel);
                    Session.hintButton.label = new StringBuffer("  +").append(this.selectedItem.enhanceLevel).toString();
                    Session.hintButton.posY = 1;
                    break;
                }
                if (option == 1) {
                    ShopTab.upgradeLevel = 0;
                    Session.diffList = Equipment.diffEffects(this.selectedItem);
                    Session.hintButton.label = new StringBuffer("  +").append(baseItem.enhanceLevel).toString();
                    Session.hintButton.posY = 0;
                    break;
                }
                break;
            }
            case 32: {
                // Cases 32 to 35 read the item at selectedIndex rather than selectedItem. The shop
                // requests send iconId with flag 1 or 0, and the exchange requests send itemId.
                final Equipment equipment = (Equipment)this.tabItems.get(Session.selectedIndex);
                Network2.getInstance().sendShopAction((byte)2, (byte)1, equipment.iconId);
                break;
            }
            case 33: {
                final Equipment equipment = (Equipment)this.tabItems.get(Session.selectedIndex);
                Network2.getInstance().sendShopAction((byte)2, (byte)0, equipment.iconId);
                break;
            }
            case 34: {
                final Equipment equipment = (Equipment)this.tabItems.get(Session.selectedIndex);
                Network2.getInstance().sendExchangeAction((byte)4, (byte)1, equipment.itemId);
                break;
            }
            case 35: {
                final Equipment equipment = (Equipment)this.tabItems.get(Session.selectedIndex);
                Network2.getInstance().sendExchangeAction((byte)4, (byte)0, equipment.itemId);
                break;
            }
        }
    }

    /**
     * Sends action 0 with quantity 1 for every collected item, then closes all screens. The list
     * itself is cleared only by the next selection.
     */
    private static void useAllSellable() {
        for (int i = 0; i < ShopTab.sellList.size(); ++i) {
            final Equipment equipment = (Equipment)ShopTab.sellList.get(i);
            Network2.getInstance().sendItemAction((byte)0, equipment.itemId, equipment.itemType, (short)1);
        }
        GameScreen.closeAllScreens();
    }

    /**
     * Collects itemType 3 items with variant 0 and a baseId from 0 to 5. With at least one match
     * it asks for confirmation through confirmCallback (code 16), and otherwise it shows the
     * nothing-to-sell message.
     */
    private static void selectForSale(final ElementList list) {
        ShopTab.sellList.clear();
        for (int i = 0; i < list.size(); ++i) {
            final Equipment equipment = (Equipment)list.get(i);
            if (equipment.itemType == 3 && equipment.variant == 0 && equipment.baseId >= 0 && equipment.baseId <= 5) {
                ShopTab.sellList.add(equipment);
            }
        }
        if (ShopTab.sellList.size() > 0) {
            GameScreen.showMessageWithButton(new StringBuffer(String.valueOf(Texts.batchConfirmPrefix)).append(ShopTab.sellList.size()).append(" ").append(Texts.itemsUnitText).append(" ").append(Texts.sellBatchText).append("?").toString(), ShopTab.confirmCallback, true);
            return;
        }
        GameScreen.showMessage(Texts.noneToSellText);
    }

    /**
     * Same as selectForSale, except that variants 0 and 1 both qualify.
     */
    private static void selectForRecycle(final ElementList list) {
        ShopTab.sellList.clear();
        for (int i = 0; i < list.size(); ++i) {
            final Equipment equipment = (Equipment)list.get(i);
            if (equipment.itemType == 3 && (equipment.variant == 0 || equipment.variant == 1)) {
                if (equipment.baseId < 0 || equipment.baseId > 5) {
                    continue;
                }
                ShopTab.sellList.add(equipment);
            }
        }
        if (ShopTab.sellList.size() > 0) {
            GameScreen.showMessageWithButton(new StringBuffer(String.valueOf(Texts.batchConfirmPrefix)).append(ShopTab.sellList.size()).append(" ").append(Texts.itemsUnitText).append(" ").append(Texts.recycleBatchText).append("?").toString(), ShopTab.confirmCallback, true);
            return;
        }
        GameScreen.showMessage(Texts.noneToRecycleText);
    }

    /**
     * Makes the item at selectedIndex the selected item and asks it for its menu for this tab
     * type. Type 0 also computes diffList, and type 5 appends extraItem, creating the list if
     * getSellList returned null. When no item is at the index, it returns null and selectedItem
     * stays unchanged.
     */
    public final ElementList getTabItems() {
        ElementList list = null;
        final Equipment equipment;
        if ((equipment = (Equipment)this.tabItems.get(Session.selectedIndex)) != null) {
            this.selectedItem = equipment;
            list = this.selectedItem.getSellList(this.tabType);
            if (this.tabType == 0) {
                Session.diffList = Equipment.diffEffects(this.selectedItem);
            }
            if (this.tabType == 5) {
                if (list == null) {
                    list = new ElementList();
                }
                list.add(this.extraItem);
            }
        }
        return list;
    }

    /**
     * The hint is hidden by moving it to (-50, -50) with empty text. It is shown only for an
     * itemType 3 item whose mergeTier is 0 or less or equals the current tier, whose template is
     * found, and whose enhance level differs from that template's. In that case a new option 0
     * hint is placed 10 pixels inside the panel's bottom-right corner, adjusted for scroll, and
     * shows the template's level.
     */
    public final void refreshUpgradeHint() {
        ShopTab.upgradeLevel = 0;
        if (this.selectedItem == null || this.selectedItem.itemType != 3 || (this.selectedItem.mergeTier != EffectSender.session.currentTier && this.selectedItem.mergeTier > 0)) {
            if (Session.hintButton != null) {
                Session.hintButton.setLabelAt(-50, -50, Draw.hintStyle, "");
            }
            return;
        }
        final Equipment equipment;
        if ((equipment = (Equipment)EffectSender.session.itemTemplates.lookup(new StringBuffer().append(this.selectedItem.baseId).toString())) == null) {
            if (Session.hintButton != null) {
                Session.hintButton.setLabelAt(-50, -50, Draw.hintStyle, "");
            }
            return;
        }
        if (this.selectedItem != null && equipment != null && this.selectedItem.enhanceLevel != equipment.enhanceLevel) {
            Session.hintButton = new MenuItem(Texts.enhanceHintText, 31, 0, this);
            Session.hintButton.setLabelAt(Session.anchorX + this.selectedItem.panelWidth - 10, Session.anchorY + this.selectedItem.panelHeight - this.selectedItem.scrollOffset - 10, Draw.hintStyle, new StringBuffer("  +").append(equipment.enhanceLevel).toString());
            return;
        }
        if (Session.hintButton != null) {
            Session.hintButton.setLabelAt(-50, -50, Draw.hintStyle, "");
        }
    }

    /**
     * Rows are (page - 1) / columns + 1; for example, page 10 with 4 columns gives 3 rows, so
     * contentHeight = 3 * rowHeight - panelHeight + padding. The painter is laid out just to the
     * right of the panel.
     */
    public final void setScrollPosition(final int page) {
        this.page = page;
        final int contentHeight = ((this.page - 1) / Session.columns + 1) * BattlePanel.rowHeight - Session.panelHeight + Session.padding;
        this.scroll = new DragScroller(Session.panelX, Session.panelY, Session.panelWidth, Session.panelHeight, 0, 0, contentHeight, true);
        this.painter.layout(Session.panelX + Session.panelWidth + Session.padding, Session.panelY + Session.padding / 2, Session.panelHeight - (Session.padding << 1), -7967666);
    }

    public final void selectItem(final short id) {
        new StringBuffer("Use ").append((int)id).append(" size Shop ").append(this.tabItems.size()).toString();
        // The matching item gets variant 1 and becomes selectedIndex, and every other item gets
        // variant 0. When nothing matches, selectedIndex keeps its old value.
        for (int i = 0; i < this.tabItems.size(); ++i) {
            final Equipment equipment = (Equipment)this.tabItems.get(i);
            if (this.tabType == 7) {
                if (equipment.itemId == id) {
                    Session.selectedIndex = i;
                    equipment.variant = 1;
                }
                else {
                    equipment.variant = 0;
                }
            }
            else if (equipment.iconId == id) {
                Session.selectedIndex = i;
                equipment.variant = 1;
            }
            else {
                equipment.variant = 0;
            }
        }
        this.needsRefresh = false;
        // Rebuilds the item menu for the new selection.
        this.setItems(this.getTabItems());
    }

    /**
     * Drops all static state. sellList stays null until cinitclone runs again.
     */
    public static void clears() {
        ShopTab.sellLabel = null;
        ShopTab.useLabel = null;
        ShopTab.confirmCallback = null;
        ShopTab.pricePerUnit = 0;
        ShopTab.maxPrice = 0;
        ShopTab.unitMultiplier = 0;
        ShopTab.selectedQuantity = 0;
        ShopTab.sellList = null;
        ShopTab.upgradeLevel = 0;
    }

    static {
        // Registers the class under id 110, then sets up the statics.
        Static.regClass(110);
        cinitclone();
    }

    public static void cinitclone() {
        // Restores the default quantity of 1 and a fresh, empty, named sell list.
        ShopTab.selectedQuantity = 1;
        ShopTab.sellList = new ElementList("TabInventory.vecsell");
        ShopTab.upgradeLevel = 0;
    }
}
