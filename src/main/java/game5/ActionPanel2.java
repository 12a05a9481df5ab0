/*
 * Runs an item screen with many numbered modes. setupSlots uses the mode to lay out one or two
 * slot positions and to build the buttons, title and inventory filter. onCommand turns menu
 * command codes into network requests built from the shared static slotItems array and the
 * selected inventory item. updateState then plays a frame-by-frame transfer animation. extraItem
 * is an optional third item held only by this instance: updateHighlight decides whether its frame
 * shows and renderExtras draws it. setupSlots must run before the other methods, because it
 * allocates the cellPositions and slotItems arrays that they index.
 */
package game5;

public final class ActionPanel2
extends UpgradeScreen {
    /**
     * Shared static reference; clears() sets it back to null.
     */
    public static ActionPanel2 instance;
    public int count = 0;
    /**
     * Optional third item, chosen in modes 2, 15 and 19 through command 0. Picking the same type
     * id again clears it. Confirm commands 3 and 20 send it, and updateState drops it once the
     * transfer animation starts.
     */
    private Item extraItem;
    /**
     * Controls whether renderExtras draws the extra frame outside mode 19. setupSlots resets it
     * and updateHighlight recomputes it from slot 0.
     */
    private boolean showExtraSlot = false;
    /**
     * Text dialog opened by command 9. Command 6 parses its input field.
     */
    private MessageDialog quantityDialog;
    /**
     * In mode 14, when the animation ends, updateState searches the inventory for kind-3 items
     * with this type id.
     */
    public short targetTypeId = -1;
    /**
     * Percentage that renderStats prints in modes 8 and 13.
     */
    public byte successRate = 0;
    public ObjectList2 itemList = new ObjectList2();
    public short slot = -1;
    public String label = "";

    /**
     * Hands screenMode to UpgradeScreen with -1 as its second argument.
     */
    public ActionPanel2(byte screenMode, int index) {
        super(screenMode, -1);
    }

    /**
     * Stores newMode first, because the layout, buttons and later commands all branch on
     * this.mode. It also clears extraItem, showExtraSlot and slotItems, so a mode switch starts
     * with empty slots.
     */
    public final void setupSlots(byte newMode, int index) {
        this.mode = newMode;
        // baseX sits right of the grid, offset by a sixth of the free width (panelWidth minus
        // three paddings minus gridWidth) plus 4. Example: panelWidth 200, padding 5, gridWidth
        // 110 gives a free width of 75, a sixth of 12, so baseX = panelX + 126.
        int baseX = this.panelX + this.gridWidth + (this.panelWidth - this.padding * 3 - this.gridWidth) / 6 + 4;
        // Centers one cell vertically in the panel.
        int baseY = this.panelY + this.panelHeight / 2 - this.cellSize / 2;
        this.extraItem = null;
        this.showExtraSlot = false;
        // Mode 21 uses a single slot shifted one and a half cells right and two thirds of a cell
        // down. With cellSize 24 that is +36 and +16.
        if (newMode == 21) {
            this.cellPositions = ArrayUtil.create2D(1, 2);
            this.cellPositions[0][0] = baseX + this.cellSize * 3 / 2;
            this.cellPositions[0][1] = baseY + (this.cellSize << 1) / 3;
        } else {
            // Two slots in one row. The second is four sixths of the free width to the right; with
            // a free width of 75 that is 12 << 2 = 48 pixels.
            this.cellPositions = ArrayUtil.create2D(2, 2);
            this.cellPositions[0][0] = baseX;
            this.cellPositions[0][1] = baseY;
            this.cellPositions[1][0] = baseX + ((this.panelWidth - this.padding * 3 - this.gridWidth) / 6 << 2);
            this.cellPositions[1][1] = baseY;
            if (newMode == 19) {
                // Lowers slot 0 by cellSize - 5. renderExtras draws the mode 19 frame at y - 2 *
                // cellSize + 5, so the frame lands exactly one cell above baseY.
                this.cellPositions[0][1] = baseY + this.cellSize - 5;
            }
        }
        this.columns = this.gridWidth / this.cellSize;
        // Scroll range is the pixel height of all inventory rows minus the visible grid height.
        // Example: inventoryLimit 40 with 4 columns gives 39 / 4 + 1 = 10 rows, so 10 * cellSize -
        // gridHeight.
        int scrollHeight = ((Player2.inventoryLimit - 1) / this.columns + 1) * this.cellSize - this.gridHeight;
        this.scrollView = new ScrollPhysics(this.gridX, this.gridY, this.gridWidth, this.gridHeight, 0, 0, scrollHeight, true);
        // The second MenuItem argument is the command code that onCommand receives. The exit
        // button opens the mode menu (command 10), and the confirm button below is replaced per
        // mode.
        this.useButton = new MenuItem(Strings.useLabel, 0, this);
        this.confirmButton = new MenuItem(Strings.confirmLabel, 1, this);
        this.exitButton = new MenuItem(Strings.menuLabel, 10, this);
        this.title = Strings.defaultTitle;
        // Each branch picks the filter, the confirm command code handled in onCommand, and the
        // title. Modes 8 and 14 leave filter as it was, and modes not listed keep confirm command
        // 1 and the default title.
        if (newMode == 1) {
            this.filter = 2;
            this.confirmButton = new MenuItem(Strings.actionLabelMode1, 2, this);
            this.title = Strings.titleMode1;
        } else if (newMode == 21) {
            this.filter = 1;
            this.confirmButton = new MenuItem(Strings.actionLabelMode1, 22, this);
            this.title = Strings.titleMode1;
        } else if (newMode == 2) {
            this.filter = 4;
            this.confirmButton = new MenuItem(Strings.actionLabelMode2, 3, this);
            this.title = Strings.titleMode2;
        } else if (newMode == 3) {
            this.filter = 2;
            this.confirmButton = new MenuItem(Strings.actionLabelMode3, 4, this);
            this.title = Strings.titleMode3;
        } else if (newMode == 4) {
            this.filter = 1;
            this.confirmButton = new MenuItem(Strings.actionLabelMode4, 5, this);
            this.allQuantityButton = new MenuItem(Strings.allQuantityLabel, 8, this);
            this.title = Strings.titleMode4;
        } else if (newMode == 7) {
            this.filter = 3;
            this.confirmButton = new MenuItem(Strings.actionLabelMode7, 7, this);
            this.title = Strings.titleMode7;
        } else if (newMode == 8) {
            this.confirmButton = new MenuItem(Strings.actionLabelMode8, 12, this);
            this.title = Strings.titleMode8;
        } else if (newMode == 10) {
            this.filter = 2;
            this.confirmButton = new MenuItem(Strings.actionLabelMode10, 13, this);
            this.title = Strings.titleMode10;
        } else if (newMode == 11) {
            this.filter = 2;
            this.confirmButton = new MenuItem(Strings.actionLabelMode11, 14, this);
            this.title = Strings.titleMode11;
        } else if (newMode == 12) {
            this.filter = 3;
            this.confirmButton = new MenuItem(Strings.actionLabelMode12, 15, this);
            this.title = Strings.titleMode12;
            // Mode 12 replaces the two-slot layout with one slot centered in the free area, so
            // slotItems is allocated with a single entry.
            this.cellPositions = ArrayUtil.create2D(1, 2);
            this.cellPositions[0][0] = this.panelX + this.gridWidth + (this.panelWidth - this.padding * 3 - this.gridWidth) / 2;
            this.cellPositions[0][1] = baseY;
        } else if (newMode == 13) {
            this.filter = 1;
            this.confirmButton = new MenuItem(Strings.actionLabelMode12, 18, this);
            this.title = Strings.titleMode13;
        } else if (newMode == 14) {
            this.confirmButton = new MenuItem(Strings.actionLabelMode14, 19, this);
            this.title = Strings.titleMode14;
        } else if (newMode == 15) {
            this.filter = 5;
            this.confirmButton = new MenuItem(Strings.actionLabelMode2, 20, this);
            this.title = Strings.titleMode2;
        } else if (newMode == 19) {
            this.filter = 5;
            this.confirmButton = new MenuItem(Strings.actionLabelMode2, 3, this);
            this.title = Strings.titleMode2;
            this.showExtraSlot = true;
        }
        // Soft key 2 always maps to exit, but the exit widget is added only outside modes 19 and
        // 21.
        View.assignSoftKey(this.exitButton, 2);
        if (newMode != 19 && newMode != 21) {
            this.widgets.add(this.exitButton);
        }
        if (GameScreen.hasPointerEvents) {
            // Places the on-screen confirm button horizontally near the center of the free area
            // and vertically half a button height plus 10 pixels above the panel bottom.
            this.confirmButton.placeAt(this.panelX + this.gridWidth + (this.panelWidth - this.padding * 3 - this.gridWidth) / 2 + this.cellSize * 3 / 4, this.panelY + this.panelHeight - MenuItem.defaultHeight / 2 - 10, null, this.confirmButton.label);
            this.widgets.add(this.confirmButton);
        }
        // slotItems is static and sized from cellPositions. It is rebuilt on every setup, so
        // anything already placed in a slot is dropped.
        UpgradeScreen.slotItems = new Item[this.cellPositions.length];
        if (!GameScreen.hasPointerEvents) {
            View.assignSoftKey(this.confirmButton, 1);
            // Without pointer input, confirm sits on the right soft key. The back button gets a
            // label made of prefix, space and suffix.
            this.backButton.label = new StringBuffer(String.valueOf(Strings.backTextPrefix)).append(" ").append(Strings.backTextSuffix).toString();
            if (newMode != 19 && newMode != 21) {
                this.leftSoftKey = this.exitButton;
            }
            this.rightSoftKey = this.confirmButton;
        }
        if (GameScreen.isTouchUi()) {
            this.leftButton = this.backButton;
            this.rightButton = this.confirmButton;
        }
        // Re-reads the current selection when an inventory cell is already selected. Mode 21 skips
        // this.
        if (this.selectedIndex >= 0 && newMode != 21) {
            this.refreshSelection();
        }
    }

    /**
     * The command code comes from the MenuItem that fired. argument carries that item's extra
     * value, such as a target screen code for command 11 or an action byte for command 17. Confirm
     * commands check the slots they need and show a message instead of sending when one is empty.
     */
    public final void onCommand(int command, int argument) {
        switch (command) {
            case 0: {
                // Command 0 acts on the item picked in the inventory grid, and what it does
                // depends on the mode. Mode 21 fills slot 0 locally with no request.
                if (this.selectedItem == null) break;
                if (this.mode == 21) {
                    UpgradeScreen.slotItems[0] = this.selectedItem;
                    break;
                }
                if (this.mode == 0) {
                    Network.getInstance().sendItemAction((byte)0, (byte)0, this.selectedItem.typeId, this.selectedItem.kind, (short)1);
                    break;
                }
                if (this.mode == 4) {
                    // allQuantityButton is only built in setup for mode 4. If the mode was switched, it
                    // is created here on demand.
                    if (this.allQuantityButton == null) {
                        this.allQuantityButton = new MenuItem(Strings.allQuantityLabel, 8, this);
                    }
                    // Mode 4 first asks how much: the all-quantity choice issues command 8 and the
                    // enter-quantity choice issues command 9.
                    ObjectList2 choices = new ObjectList2();
                    choices.add(this.allQuantityButton);
                    choices.add(new MenuItem(Strings.enterQuantityLabel, 9, this));
                    GameScreen.openPopup(Strings.quantityTitle, choices, true);
                    break;
                }
                if (this.mode == 7) {
                    Network.getInstance().sendItemCommand((byte)1, this.selectedItem.typeId, (short)0);
                    break;
                }
                if (this.mode == 8) {
                    Network.getInstance().sendItemRequest((byte)14, this.selectedItem.typeId, this.selectedItem.kind, (short)1);
                    break;
                }
                if (this.mode == 13) {
                    ObjectList2 choices = new ObjectList2();
                    // Both choices issue command 17, carrying 28 or 29 as the action byte.
                    choices.add(new MenuItem(Strings.firstChoiceMode13, 17, 28, this));
                    choices.add(new MenuItem(Strings.secondChoiceMode13, 17, 29, this));
                    GameScreen.menuView.open(choices, 2, Strings.titleMode13);
                    break;
                }
                if (this.mode == 2) {
                    // In modes 2, 19 and 15, kind-3 items are sent as action 1. Kind-4 items in
                    // modes 2 and 19, or kind -8 in mode 15, toggle extraItem instead. Mode 2
                    // accepts only type ids 323 and 339, mode 19 only 457, mode 15 any such item;
                    // other picks do nothing.
                    if (this.selectedItem.kind == 3) {
                        Network.getInstance().sendUpgradeAction(this.mode, (byte)1, this.selectedItem.typeId, this.selectedItem.kind, (short)argument);
                        break;
                    }
                    if (this.selectedItem.kind == 4) {
                        if (this.extraItem != null && this.selectedItem.typeId == this.extraItem.typeId) {
                            this.extraItem = null;
                            break;
                        }
                        if (this.selectedItem.typeId == 323 || this.selectedItem.typeId == 339) {
                            this.extraItem = this.selectedItem;
                            break;
                        }
                    }
                    break;
                }
                if (this.mode == 19) {
                    if (this.selectedItem.kind == 3) {
                        Network.getInstance().sendUpgradeAction(this.mode, (byte)1, this.selectedItem.typeId, this.selectedItem.kind, (short)argument);
                        break;
                    }
                    if (this.selectedItem.kind == 4) {
                        if (this.extraItem != null && this.selectedItem.typeId == this.extraItem.typeId) {
                            this.extraItem = null;
                            break;
                        }
                        if (this.selectedItem.typeId == 457) {
                            this.extraItem = this.selectedItem;
                            break;
                        }
                    }
                    break;
                }
                if (this.mode == 15) {
                    if (this.selectedItem.kind == 3) {
                        Network.getInstance().sendUpgradeAction(this.mode, (byte)1, this.selectedItem.typeId, this.selectedItem.kind, (short)argument);
                        break;
                    }
                    if (this.selectedItem.kind == -8) {
                        if (this.extraItem != null && this.selectedItem.typeId == this.extraItem.typeId) {
                            this.extraItem = null;
                            break;
                        }
                        this.extraItem = this.selectedItem;
                        break;
                    }
                    break;
                }
                Network.getInstance().sendUpgradeAction(this.mode, (byte)1, this.selectedItem.typeId, this.selectedItem.kind, (short)argument);
                // Modes 2 and 15 returned above, so of the listed modes only 3 and 4 get here. For
                // them a filled slot 1, which holds what the last animation moved, is emptied.
                if (this.mode != 2 && this.mode != 3 && this.mode != 4 && this.mode != 15 || UpgradeScreen.slotItems[1] == null) break;
                UpgradeScreen.slotItems[1] = null;
                break;
            }
            case 1: {
                // Default confirm: sends item action 0/1 for the item in slot 0.
                if (UpgradeScreen.slotItems[0] == null) {
                    GameScreen.openMessage(Strings.selectItemMessage);
                    break;
                }
                Network.getInstance().sendItemAction((byte)0, (byte)1, UpgradeScreen.slotItems[0].typeId, UpgradeScreen.slotItems[0].kind, (short)1);
                break;
            }
            case 2: {
                if (UpgradeScreen.slotItems[0] == null) {
                    GameScreen.openMessage(Strings.noItemMessage);
                    break;
                }
                if (UpgradeScreen.slotItems[1] == null) {
                    GameScreen.openMessage(Strings.noMaterialMessage);
                    break;
                }
                // Mode 1 confirm needs both slots but sends only the mode and action 4, with
                // zeroed item fields.
                Network.getInstance().sendUpgradeAction(this.mode, (byte)4, (short)0, (byte)0, (short)0);
                break;
            }
            case 3: {
                // Mode 2 and 19 confirm. The request depends on extraItem: type 339 sends action
                // 33, type 323 sends 34, and in mode 19 any other extra item goes through
                // sendExtraUpgradeAction with its type id. With no extra item it sends plain
                // action 7.
                if (UpgradeScreen.slotItems[0] == null) {
                    GameScreen.openMessage(Strings.noItemMessage);
                    break;
                }
                if (UpgradeScreen.slotItems[1] != null) {
                    UpgradeScreen.slotItems[1] = null;
                }
                if (this.extraItem != null) {
                    if (this.extraItem.typeId == 339) {
                        Network.getInstance().sendUpgradeAction(this.mode, (byte)33, UpgradeScreen.slotItems[0].typeId, UpgradeScreen.slotItems[0].kind, (short)1);
                        break;
                    }
                    if (this.extraItem.typeId == 323) {
                        Network.getInstance().sendUpgradeAction(this.mode, (byte)34, UpgradeScreen.slotItems[0].typeId, UpgradeScreen.slotItems[0].kind, (short)1);
                        break;
                    }
                    if (this.mode == 19) {
                        new StringBuffer(" potionBua id = ").append(this.extraItem.typeId).toString();
                        Network.getInstance().sendExtraUpgradeAction(this.mode, (byte)7, UpgradeScreen.slotItems[0].typeId, UpgradeScreen.slotItems[0].kind, (short)1, this.extraItem.typeId);
                        break;
                    }
                } else {
                    Network.getInstance().sendUpgradeAction(this.mode, (byte)7, UpgradeScreen.slotItems[0].typeId, UpgradeScreen.slotItems[0].kind, (short)1);
                    break;
                }
                break;
            }
            case 4: {
                // Mode 3 confirm: clears slot 1, then sends action 6 for slot 0.
                if (UpgradeScreen.slotItems[0] == null) {
                    GameScreen.openMessage(Strings.noItemMessage);
                    break;
                }
                if (UpgradeScreen.slotItems[1] != null) {
                    UpgradeScreen.slotItems[1] = null;
                }
                Network.getInstance().sendUpgradeAction(this.mode, (byte)6, UpgradeScreen.slotItems[0].typeId, UpgradeScreen.slotItems[0].kind, (short)1);
                break;
            }
            case 5: {
                if (UpgradeScreen.slotItems[0] == null) {
                    GameScreen.openMessage(Strings.noItemMessage);
                    break;
                }
                if (UpgradeScreen.slotItems[1] != null) {
                    UpgradeScreen.slotItems[1] = null;
                }
                // Mode 4 sends the whole stack count (quantity) of the item in slot 0.
                Network.getInstance().sendUpgradeAction(this.mode, (byte)5, UpgradeScreen.slotItems[0].typeId, UpgradeScreen.slotItems[0].kind, UpgradeScreen.slotItems[0].quantity);
                break;
            }
            case 6: {
                // Command 6 is the OK button of the quantity dialog opened by command 9.
                int quantity = 0;
                try {
                    // A negative or unparsable entry becomes 1. Zero is passed on unchanged.
                    // sendQuantity caps the value at the stack size.
                    if ((quantity = Integer.parseInt(this.quantityDialog.inputField.getText())) < 0) {
                        quantity = 1;
                    }
                }
                catch (Exception exception) {
                    quantity = 1;
                }
                this.sendQuantity(quantity);
                GameScreen.resetScreen();
                break;
            }
            case 7: {
                // Mode 7 confirm sends both slots' type ids, and does nothing silently if either
                // slot is empty.
                if (UpgradeScreen.slotItems[0] == null || UpgradeScreen.slotItems[1] == null) break;
                Network.getInstance().sendItemCommand((byte)2, UpgradeScreen.slotItems[0].typeId, UpgradeScreen.slotItems[1].typeId);
                break;
            }
            case 8: {
                // Sends the whole stack of the selected item; sendQuantity still checks it against
                // the inventory.
                if (this.selectedItem != null) {
                    this.sendQuantity(this.selectedItem.quantity);
                }
                GameScreen.resetScreen();
                break;
            }
            case 9: {
                GameScreen.resetScreen();
                // The dialog's OK item issues command 6, which reads this.quantityDialog, so the
                // field must be set here before that command can run.
                this.quantityDialog = GameScreen.openText(Strings.quantityTitle, new MenuItem(Strings.okLabel, 6, 0, this), true, Strings.titleMode4);
                GameScreen.secondaryPanel = this.quantityDialog;
                break;
            }
            case 10: {
                // Builds the mode menu. Every entry issues command 11, with the target screen code
                // (9 to 13) as argument, and entries whose mode equals the current one are left
                // out.
                ObjectList2 choices = new ObjectList2();
                if (!GameScreen.hasPointerEvents) {
                    choices.add(this.backButton);
                }
                if (this.mode != 1) {
                    choices.add(new MenuItem(Strings.titleMode1, 11, 9, this));
                }
                if (this.mode != 4) {
                    choices.add(new MenuItem(Strings.titleMode4, 11, 12, this));
                }
                if (this.mode != 2) {
                    choices.add(new MenuItem(Strings.titleMode2, 11, 10, this));
                }
                if (this.mode != 19) {
                    choices.add(new MenuItem(Strings.titleMode2, 11, 10, this));
                }
                if (this.mode != 3) {
                    choices.add(new MenuItem(Strings.titleMode3, 11, 13, this));
                }
                if (this.mode != 6) {
                    choices.add(new MenuItem(Strings.titleMode6, 11, 11, this));
                }
                if (this.mode != 15) {
                    choices.add(new MenuItem(Strings.titleMode2, 11, 10, this));
                }
                GameScreen.menuView.open(choices, 2, Strings.menuLabel);
                break;
            }
            case 11: {
                // Asks the server to open the screen named by the argument chosen in the mode
                // menu.
                Network.getInstance().openUpgradeScreen((byte)argument, (short)0, (byte)0);
                break;
            }
            case 12: {
                // Mode 8 confirm needs both slots filled but sends only slot 0's type, kind and
                // quantity, as request 17.
                if (UpgradeScreen.slotItems[0] == null || UpgradeScreen.slotItems[1] == null) break;
                Network.getInstance().sendItemRequest((byte)17, UpgradeScreen.slotItems[0].typeId, UpgradeScreen.slotItems[0].kind, UpgradeScreen.slotItems[0].quantity);
                break;
            }
            case 13: {
                // Modes 10 and 11 confirm with actions 20 and 22. Both need two items and send no
                // item fields.
                if (UpgradeScreen.slotItems[0] == null) {
                    GameScreen.openMessage(Strings.noItemMessage);
                    break;
                }
                if (UpgradeScreen.slotItems[1] == null) {
                    GameScreen.openMessage(Strings.noSecondItemMessage);
                    break;
                }
                Network.getInstance().sendUpgradeAction(this.mode, (byte)20, (short)0, (byte)0, (short)0);
                break;
            }
            case 14: {
                if (UpgradeScreen.slotItems[0] == null) {
                    GameScreen.openMessage(Strings.noItemMessage);
                    break;
                }
                if (UpgradeScreen.slotItems[1] == null) {
                    GameScreen.openMessage(Strings.noSecondItemMessage);
                    break;
                }
                Network.getInstance().sendUpgradeAction(this.mode, (byte)22, (short)0, (byte)0, (short)0);
                break;
            }
            case 15: {
                // Mode 12 confirm needs only slot 0 and sends action 24.
                if (UpgradeScreen.slotItems[0] == null) {
                    GameScreen.openMessage(Strings.noItemMessage);
                    break;
                }
                Network.getInstance().sendUpgradeAction(this.mode, (byte)24, (short)0, (byte)0, (short)0);
                break;
            }
            case 16: {
                if (UpgradeScreen.slotItems[0] == null) {
                    GameScreen.openMessage(Strings.noItemMessage);
                    break;
                }
                Network.getInstance().sendUpgradeAction(this.mode, (byte)26, (short)0, (byte)0, (short)0);
                break;
            }
            case 17: {
                // Sends the action byte chosen in the mode 13 popup (28 or 29) for the selected
                // item.
                if (this.selectedItem == null) break;
                Network.getInstance().sendUpgradeAction(this.mode, (byte)argument, this.selectedItem.typeId, this.selectedItem.kind, (short)0);
                break;
            }
            case 18: {
                // Mode 13 confirm needs both slots and sends action 26.
                if (UpgradeScreen.slotItems[0] == null || UpgradeScreen.slotItems[1] == null) {
                    GameScreen.openMessage(Strings.missingItemsMessage);
                    break;
                }
                Network.getInstance().sendUpgradeAction(this.mode, (byte)26, (short)0, (byte)0, (short)0);
                break;
            }
            case 19: {
                // Mode 14 confirm needs only slot 0. Slot 1 is hidden rather than cleared, because
                // updateState replaces it when the animation ends.
                if (UpgradeScreen.slotItems[0] == null) {
                    GameScreen.openMessage(Strings.missingItemsMessage);
                    break;
                }
                if (UpgradeScreen.slotItems[1] != null) {
                    UpgradeScreen.slotItems[1].isHidden = true;
                }
                Network.getInstance().sendUpgradeAction(this.mode, (byte)31, (short)0, (byte)0, (short)0);
                break;
            }
            case 20: {
                // Mode 15 confirm: sends the extra item's type id, or -1 when no extra item is
                // chosen.
                if (UpgradeScreen.slotItems[0] == null) {
                    GameScreen.openMessage(Strings.noItemMessage);
                    break;
                }
                if (UpgradeScreen.slotItems[1] != null) {
                    UpgradeScreen.slotItems[1] = null;
                }
                if (this.extraItem != null) {
                    Network.getInstance().sendUpgradeActionWithExtra(this.mode, (byte)7, UpgradeScreen.slotItems[0].typeId, UpgradeScreen.slotItems[0].kind, (short)1, this.extraItem.typeId);
                    break;
                }
                Network.getInstance().sendUpgradeActionWithExtra(this.mode, (byte)7, UpgradeScreen.slotItems[0].typeId, UpgradeScreen.slotItems[0].kind, (short)1, (short)-1);
                break;
            }
            case 22: {
                // Mode 21: updateButton switches the confirm command between 22 (slot empty) and
                // 23 (slot filled). Command 22 also plays effect 53 centered on the single slot.
                if (UpgradeScreen.slotItems[0] == null) {
                    GameScreen.openMessage(Strings.noItemMessage);
                    break;
                }
                if (this.mode != 21) break;
                Network.getInstance().sendSpecialAction((byte)2, UpgradeScreen.slotItems[0].typeId);
                this.addEffect((short)53, 0, this.cellPositions[0][0] + this.cellSize / 2, this.cellPositions[0][1] + this.cellSize / 2, this.cellPositions[0][0] + this.cellSize / 2, this.cellPositions[0][1] + this.cellSize / 2);
                break;
            }
            case 23: {
                if (UpgradeScreen.slotItems[0] == null || this.mode != 21) break;
                Network.getInstance().sendSpecialAction((byte)3, UpgradeScreen.slotItems[0].typeId);
                break;
            }
            // Going back returns to the parent this when one exists. Otherwise it pops the
            // this stack.
            case -1: {
                if (this.parent != null) {
                    this.parent.enter(this.parent.parent);
                    break;
                }
                GameScreen.gameScreen.show();
            }
        }
    }

    /**
     * Looks up the selected item in the inventory by kind and type id, clamps the amount to the
     * held stack, and sends action 1. Example: a request for 50 with 12 held sends 12. If the item
     * is not found, nothing is sent.
     */
    private void sendQuantity(int quantity) {
        Item item;
        if ((item = Item.findByTypeAndId(this.selectedItem.kind, this.selectedItem.typeId, this.inventory)) != null) {
            if (quantity > item.quantity) {
                quantity = item.quantity;
            }
            if (this.selectedItem != null) {
                Network.getInstance().sendUpgradeAction(this.mode, (byte)1, this.selectedItem.typeId, this.selectedItem.kind, (short)quantity);
            }
        }
    }

    /**
     * Draws mode-specific rate or bonus text at labelX, gridY. It is called for every mode, and
     * modes without a branch draw nothing.
     */
    public final void renderStats(Painter painter) {
        if (this.mode == 4) {
            if (UpgradeScreen.slotItems[0] != null) {
                // The rate index cycles every 6 type ids, counted from 44, or from 221 for ids of
                // 221 and up. It then reads one entry further. Example: type 50 gives 0 and reads
                // extraRates[1]; type 223 gives 2 and reads extraRates[3].
                int rateIndex = (UpgradeScreen.slotItems[0].typeId - 44) % 6;
                if (UpgradeScreen.slotItems[0].typeId >= 221) {
                    rateIndex = (UpgradeScreen.slotItems[0].typeId - 221) % 6;
                }
                // The +1 offset is bounds-checked at both ends, so a short rate table, or an id
                // under 44 whose remainder is below -1, draws nothing.
                if (rateIndex + 1 >= 0 && rateIndex + 1 < UpgradeScreen.extraRates.length) {
                    Fonts.defaultFont.drawText(painter, new StringBuffer(String.valueOf(Strings.rateLabel)).append(UpgradeScreen.extraRates[rateIndex + 1]).append("%").toString(), this.labelX, this.gridY, 0);
                }
            }
        } else if (this.mode == 7) {
            if (this.state == 0) {
                // The arrow image loads lazily; on the frame it loads, nothing is drawn yet. After
                // that a 33x14 region starting at x 20 of the image is drawn below slot 0 while
                // the screen is idle.
                if (View.arrowImage == null) {
                    View.arrowImage = ScaledImage.loadResource("/interface/muiten.png");
                    return;
                }
                painter.drawRegion(View.arrowImage, 20, 0, 33, 14, 0, this.panelX + this.gridWidth + (this.panelWidth - this.gridWidth) / 2 - 2, this.cellPositions[0][1] + this.cellSize, 33);
                return;
            }
        } else if (this.mode == 8) {
            if (UpgradeScreen.slotItems[0] != null) {
                Fonts.defaultFont.drawText(painter, new StringBuffer(String.valueOf(Strings.rateLabel)).append(this.successRate).append("%").toString(), this.labelX, this.gridY, 0);
                return;
            }
        } else if (this.mode == 8) {
            if (UpgradeScreen.slotItems[0] != null) {
                Fonts.defaultFont.drawText(painter, new StringBuffer(String.valueOf(Strings.rateLabel)).append(this.successRate).append("%").toString(), this.labelX, this.gridY, 0);
                return;
            }
        } else if (this.mode == 11 || this.mode == 10) {
            // Modes 10 and 11 key off slot 1. Type 226 shows "25", anything else shows "< 5".
            // Types 221 to 226 also show a bonus name on a second line, indexed from 221, so type
            // 224 uses bonusNames[3].
            if (UpgradeScreen.slotItems[1] != null) {
                String rateText = "< 5";
                if (UpgradeScreen.slotItems[1].typeId == 226) {
                    rateText = "25";
                }
                Fonts.defaultFont.drawText(painter, new StringBuffer(String.valueOf(Strings.rateLabel)).append(rateText).append("%").toString(), this.labelX, this.gridY, 0);
                if (UpgradeScreen.slotItems[1].typeId >= 221 && UpgradeScreen.slotItems[1].typeId <= 226) {
                    Fonts.defaultFont.drawText(painter, new StringBuffer(String.valueOf(Strings.bonusLabel)).append(Strings.bonusNames[UpgradeScreen.slotItems[1].typeId - 221]).toString(), this.labelX, this.gridY + GameScreen.lineHeight, 0);
                    return;
                }
            }
        } else if (this.mode == 13 && UpgradeScreen.slotItems[0] != null && UpgradeScreen.slotItems[1] != null) {
            Fonts.defaultFont.drawText(painter, new StringBuffer(String.valueOf(Strings.rateLabel)).append(this.successRate).append("%").toString(), this.labelX, this.gridY, 0);
        }
    }

    /**
     * Mode 19 draws its frame two cells above slot 0 plus 5 pixels, matching the lowered slot from
     * setupSlots. Other modes draw it one cell plus 3 pixels above, and only when showExtraSlot is
     * set. The extra item is centered in the frame with a count of 1.
     */
    public final void renderExtras(Painter painter) {
        if (this.mode == 19) {
            View.drawSlotFrame(painter, this.cellPositions[0][0], this.cellPositions[0][1] - 2 * this.cellSize + 5, this.cellSize, this.cellSize, (byte)1, 3);
            if (this.extraItem != null) {
                this.extraItem.drawItemWithCount(painter, this.cellPositions[0][0] + this.cellSize / 2, this.cellPositions[0][1] + this.cellSize / 2 - 2 * this.cellSize + 5, this.cellSize, 0, this.extraItem.level, (short)1);
            }
        } else if (this.showExtraSlot) {
            View.drawSlotFrame(painter, this.cellPositions[0][0], this.cellPositions[0][1] - this.cellSize - 3, this.cellSize, this.cellSize, (byte)1, 3);
            if (this.extraItem != null) {
                this.extraItem.drawItemWithCount(painter, this.cellPositions[0][0] + this.cellSize / 2, this.cellPositions[0][1] + this.cellSize / 2 - this.cellSize - 3, this.cellSize, 0, this.extraItem.level, (short)1);
            }
        }
    }

    /**
     * Marks an inventory cell whose item matches slot 0 in both type id and kind.
     */
    public final void renderItemHighlight(Painter painter, int x, int y, Item item) {
        if (UpgradeScreen.slotItems[0] != null && UpgradeScreen.slotItems[0].typeId == item.typeId && UpgradeScreen.slotItems[0].kind == item.kind) {
            painter.drawImage(View.selectedMark, x, y - this.cellSize / 2 + 2, 36);
        }
    }

    /**
     * Reports false for every item.
     */
    public final boolean hasItem(short typeId, byte kind) {
        return false;
    }

    public final void applyMaterials() {
        // Turns automatic selection off before re-reading the current selection.
        this.autoSelect = false;
        this.refreshSelection();
    }

    /**
     * Returns the tooltip for the item at selectedIndex. If that entry is null, the previous
     * selectedItem stays, and its tip is returned. Returns null only when nothing was ever
     * selected.
     */
    public final ObjectList2 loadSelection() {
        ObjectList2 tip = null;
        Item item;
        if ((item = (Item)this.inventory.get(this.selectedIndex)) != null) {
            this.selectedItem = item;
            this.useButton.label = Strings.useLabel;
            this.useButton.argument = 1;
        }
        if (this.selectedItem != null) {
            tip = this.selectedItem.getTip();
        }
        return tip;
    }

    /**
     * Per-frame animation driver. In state 1 an effect flies from slot 0 to slot 1 until
     * stateEndTime; a stateEndTime of 0 means the flight has not started yet. The two-slot group
     * then waits 20 frames in state 2 and opens the result message.
     */
    public final void updateState() {
        if (this.mode == 0) {
            if (this.state == 1) {
                this.stateTimer += 1;
                // Mode 0 steps only on every fifth tick. The end time is the start tick plus 11
                // plus four sixths of the free width over 5; with a free width of 75 that is 11 +
                // 48 / 5 = 20. Starting at tick 5 it finishes at 25.
                if (this.stateTimer % 5 == 0) {
                    if (this.stateEndTime == 0) {
                        this.addEffect((short)75, 0, this.cellPositions[0][0] + this.cellSize / 2, this.cellPositions[0][1] + this.cellSize / 2, this.cellPositions[1][0] + this.cellSize / 2, this.cellPositions[1][1] + this.cellSize / 2);
                        UpgradeScreen.slotItems[0].isHidden = true;
                        this.stateEndTime = this.stateTimer + 11 + ((this.panelWidth - this.padding * 3 - this.gridWidth) / 6 << 2) / 5;
                        return;
                    }
                    if (this.stateTimer >= this.stateEndTime) {
                        this.addEffect((short)53, 0, this.cellPositions[1][0] + this.cellSize / 2, this.cellPositions[1][1] + this.cellSize / 2, this.cellPositions[1][0] + this.cellSize / 2, this.cellPositions[1][1] + this.cellSize / 2);
                        this.state = 0;
                        this.stateTimer = 0;
                        this.stateEndTime = 0;
                        // Mode 0 returns straight to idle without a state 2 pause or a message.
                        // Slot 0 is emptied and slot 1 shown again.
                        UpgradeScreen.slotItems[0] = null;
                        if (UpgradeScreen.slotItems[1] != null) {
                            UpgradeScreen.slotItems[1].isHidden = false;
                        }
                    }
                }
            }
            return;
        }
        if (this.mode == 1 || this.mode == 10 || this.mode == 11 || this.mode == 13 || this.mode == 8 || this.mode == 21) {
            // These modes use the animation inherited from UpgradeScreen.
            this.updateTwoSlotState();
            return;
        }
        if (this.mode == 2 || this.mode == 19 || this.mode == 3 || this.mode == 4 || this.mode == 7 || this.mode == 14 || this.mode == 15) {
            if (this.state == 1) {
                this.stateTimer += 1;
                // Unlike mode 0, these modes start the flight on the first tick of state 1. Mode 7
                // keeps slot 0 visible, zeroes its bonus and shifts all effects by a quarter cell.
                // A chosen extra item gets its own flight from the frame above slot 0 and is
                // consumed here.
                if (this.stateEndTime == 0) {
                    int offset = 0;
                    if (this.mode == 7) {
                        UpgradeScreen.slotItems[0].bonus = 0;
                        offset = this.cellSize / 4;
                    } else {
                        UpgradeScreen.slotItems[0].isHidden = true;
                    }
                    this.addEffect((short)75, 0, this.cellPositions[0][0] + this.cellSize / 2 + offset, this.cellPositions[0][1] + this.cellSize / 2 + offset, this.cellPositions[1][0] + this.cellSize / 2 + offset, this.cellPositions[1][1] + this.cellSize / 2 + offset);
                    if (this.extraItem != null) {
                        this.addEffect((short)75, 0, this.cellPositions[0][0] + this.cellSize / 2 + offset, this.cellPositions[0][1] + this.cellSize / 2 + offset - this.cellSize - 2, this.cellPositions[1][0] + this.cellSize / 2 + offset, this.cellPositions[1][1] + this.cellSize / 2 + offset);
                        this.extraItem = null;
                    }
                    // This formula uses offset * 3 where mode 0 uses padding * 3. Example:
                    // panelWidth 200, gridWidth 110, offset 0 gives 90 / 6 = 15, then 15 << 2 =
                    // 60, 60 / 5 = 12, so the end is 23 ticks after the start.
                    this.stateEndTime = this.stateTimer + 11 + ((this.panelWidth - offset * 3 - this.gridWidth) / 6 << 2) / 5;
                    return;
                }
                if (this.stateTimer >= this.stateEndTime) {
                    int offset = 0;
                    if (this.mode == 7) {
                        offset = this.cellSize / 4;
                    }
                    this.addEffect((short)53, 0, this.cellPositions[1][0] + this.cellSize / 2 + offset, this.cellPositions[1][1] + this.cellSize / 2 + offset, this.cellPositions[1][0] + this.cellSize / 2 + offset, this.cellPositions[1][1] + this.cellSize / 2 + offset);
                    this.state = 2;
                    this.stateTimer = 0;
                    this.stateEndTime = 0;
                    // On finish, mode 7 copies PacketHandler.flagByte into slot 1's bonus. Mode 4
                    // keeps slot 1 as is, and the others move slot 0's item into slot 1. Slot 0
                    // and extraItem are then cleared.
                    if (UpgradeScreen.slotItems[0] != null) {
                        if (this.mode == 7) {
                            UpgradeScreen.slotItems[1].bonus = PacketHandler.flagByte;
                        } else {
                            if (this.mode != 4) {
                                UpgradeScreen.slotItems[1] = UpgradeScreen.slotItems[0];
                            }
                            if (UpgradeScreen.slotItems[1] != null) {
                                UpgradeScreen.slotItems[1].isHidden = false;
                            }
                            UpgradeScreen.slotItems[0] = null;
                            this.extraItem = null;
                        }
                    }
                    if (this.mode == 14) {
                        // Mode 14 refills slot 1 with a new kind-3 Item built from the inventory
                        // entries matching targetTypeId. The loop keeps going, so the last match
                        // wins.
                        for (int i = 0; i < this.inventory.size(); ++i) {
                            Item item;
                            if ((item = (Item)this.inventory.get(i)).kind != 3 || item.typeId != this.targetTypeId) continue;
                            Item item2 = new Item((byte)3, item.typeId, item.iconId, (short)0, item.level, item.bonus);
                            UpgradeScreen.slotItems[1] = item2;
                        }
                        return;
                    }
                } else {
                    return;
                }
            } else if (this.state == 2) {
                // State 2 holds for 20 frames, then returns to idle and opens the message.
                ++this.stateTimer;
                if (this.stateTimer >= 20) {
                    this.state = 0;
                    this.stateTimer = 0;
                    this.stateEndTime = 0;
                    GameScreen.openMessage(this.message);
                }
            }
            return;
        }
        if (this.mode == 12) {
            // Mode 12 has one slot. Effects 76 and 53 play on it at tick 2, and at tick 30 it goes
            // straight to idle and opens the message.
            if (this.state == 1) {
                this.stateTimer += 1;
                if (this.stateTimer == 2) {
                    this.addEffect((short)76, 0, this.cellPositions[0][0] + this.cellSize / 2, this.cellPositions[0][1] + this.cellSize / 2, this.cellPositions[0][0] + this.cellSize / 2, this.cellPositions[0][1] + this.cellSize / 2);
                    this.addEffect((short)53, 0, this.cellPositions[0][0] + this.cellSize / 2, this.cellPositions[0][1] + this.cellSize / 2, this.cellPositions[0][0] + this.cellSize / 2, this.cellPositions[0][1] + this.cellSize / 2);
                }
                if (this.stateTimer >= 30) {
                    this.state = 0;
                    this.stateTimer = 0;
                    GameScreen.openMessage(this.message);
                }
            }
            return;
        }
    }

    /**
     * Mode 2 shows the extra frame only when slot 0 has at least 4 extraRows; otherwise any chosen
     * extra item is dropped. Modes 19 and 15 show it whenever slot 0 is filled. Other modes leave
     * showExtraSlot unchanged.
     */
    public final void updateHighlight() {
        if (this.mode == 2) {
            this.showExtraSlot = false;
            if (UpgradeScreen.slotItems[0] != null) {
                if (UpgradeScreen.slotItems[0].extraRows >= 4) {
                    this.showExtraSlot = true;
                    return;
                }
                this.extraItem = null;
                return;
            }
        } else if (this.mode == 19) {
            this.showExtraSlot = false;
            if (UpgradeScreen.slotItems[0] != null) {
                this.showExtraSlot = true;
                return;
            }
        } else if (this.mode == 15) {
            this.showExtraSlot = false;
            if (UpgradeScreen.slotItems[0] != null) {
                this.showExtraSlot = true;
            }
        }
    }

    /**
     * Matches setupSlots, which adds the exit widget only outside modes 19 and 21.
     */
    public final MenuItem getHelpButton() {
        if (this.mode != 19 && this.mode != 21) {
            return this.exitButton;
        }
        return null;
    }

    /**
     * Removes only the first inventory entry whose type id matches, whatever its kind.
     */
    public final void removeItem(short typeId) {
        for (int i = 0; i < this.inventory.size(); ++i) {
            Item item;
            if ((item = (Item)this.inventory.get(i)).typeId != typeId) continue;
            this.inventory.removeAt(i);
            return;
        }
    }

    /**
     * Used in mode 21. An empty slot 0 makes confirm issue command 22; a filled slot makes it
     * issue command 23 with the mode 3 label.
     */
    public final void updateButton() {
        if (UpgradeScreen.slotItems[0] == null) {
            this.confirmButton.label = Strings.actionLabelMode1;
            this.confirmButton.type = 22;
            return;
        }
        this.confirmButton.label = Strings.actionLabelMode3;
        this.confirmButton.type = 23;
    }

    public static void cinitclone() {
    }

    public static void clears() {
        // Drops the static reference.
        instance = null;
    }

    static {
        // Runs once at class load: registers the class with Static under 120, then calls the empty
        // cinitclone hook.
        Static.regClass(120);
        ActionPanel2.cinitclone();
    }
}
