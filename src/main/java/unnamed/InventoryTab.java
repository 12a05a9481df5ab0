/*
 * Drives an inventory-style tab whose buttons depend on its tab type: initButtons builds widgets
 * whose action numbers match cases of handleAction, and handleAction opens menus, input dialogs or
 * confirmations whose widgets feed back into later cases. For example, 26 leads to 8 and then to
 * 9, 21 to 12 and then to 13, and 27 or 29 to 30. The flow ends in NetworkSender requests. Static
 * fields carry state between these steps, including the chosen amount, the batch of items picked
 * for bulk selling and the previewed bonus. cinitclone must run before any of them is used.
 */
package unnamed;

import com.silvershield.onepiece.GameMidlet;

public final class InventoryTab extends Tab {
	static {
		// Class registration runs before the static state is set up, and both happen once, when
		// the class loads.
		Static.regClass(110);
		cinitclone();
	}

	/**
	 * Sets up the shared static state; clears() nulls selectedItems, so this must run again before
	 * any bulk-sell prompt after a clear.
	 */
	public static void cinitclone() {
		selectedAmount = 1;
		selectedItems = new ObjectList("TabInventory.vecsell");
		pendingBonus = 0;
	}

	/**
	 * The inventory style always comes from PlayerUnit, whatever caption or type is given; buttons
	 * are not built here, so initButtons must be called before the widget fields are used.
	 */
	public InventoryTab(String caption, ObjectList Items, byte type, int page) {
		super(caption, Items, PlayerUnit.inventoryStyle, page);
		this.tabType = type;
		scrollIndex = 0;
		
	}
	private byte tabType;
	public Widget primaryButton;
	public Widget secondaryButton;
	public Widget tertiaryButton;
	public Widget sellStackButton;
	public Widget sellItemButton;
	public Widget useButton;
	public Widget dropButton;
	public Widget upgradeButton;
	
	private Widget moreMenuButton;
	
	
	private Widget yesButton;
	
	public Widget sortButton;
	
	public Widget infoButton;
	public Widget backButton;
	public Widget equipButton;
	private Widget noButton;
	private Widget unequipButton;
	public Widget actionButton;
	public static Widget sellOneButton;
	public static Widget sellAllButton;
	private static Widget selectButton;
	/**
	 * costPerLevel and maxCost price category 3 items in handleAction case 8, while unitCost
	 * prices every other category per unit.
	 */
	public static short costPerLevel;
	public static short maxCost;
	public static short unitCost;
	/**
	 * Written by case 8 and read by case 9, so a confirmation sends whatever amount the latest
	 * case 8 stored.
	 */
	private static short selectedAmount;
	/**
	 * Filled by the two bulk-sell prompts and consumed by useSelected once the confirmation widget
	 * fires.
	 */
	private static ObjectList selectedItems;
	/**
	 * Template bonus previewed by the bonus toggle (case 31); updatePriceLabel resets it to 0.
	 */
	public static int pendingBonus;
    
    public final void setTabType(byte tt) {
        this.tabType = tt;
    }
    
    /**
     * Types 7, 6, 4 and 5 each get a small fixed set and return early, leaving every other widget
     * field null; any other type gets the full set.
     */
    public final void initButtons() {
        String msg = new StringBuffer().append("init tab type ").append(tabType).toString();
        
        // Type 7 buttons send shop requests by item id (cases 34/35), while type 6 buttons (cases
        // 32/33) send entryId, matching how selectItemById matches items for each type.
        if (tabType == 7) {
            primaryButton = new Widget(Texts.use, 34, this);
            actionButton = new Widget(Texts.refuse, 35, this);
            closeButton = new Widget(Texts.options, 10, this);
            
            
            return;
        }
        if (tabType == 6) {
            primaryButton = new Widget(Texts.use, 32, this);
            actionButton = new Widget(Texts.refuse, 33, this);
            closeButton = new Widget(Texts.options, 10, this);
            
            
            return;
        }
        if (tabType == 4) {
            primaryButton = new Widget(Texts.use, 0, this);
            closeButton = new Widget(Texts.options, 10, this);
            
            return;
        }
        // Type 5 keeps unequipButton (deposit, case 29) so that buildItemOptions can append it to
        // every item's option list.
        if (tabType == 5) {
            equipButton = new Widget(Texts.sell, 27, this);
            closeButton = new Widget(Texts.options, 10, this);
            unequipButton = new Widget(Texts.deposit, 29, this);
            return;
        }
        primaryButton = new Widget(Texts.use, 0, this);
        secondaryButton = new Widget(Texts.moveTo, 1, this);
        tertiaryButton = new Widget(Texts.use, 7, this);
        sellItemButton = new Widget(Texts.sell, 26, 0, this);
        sellStackButton = new Widget(Texts.destroy, 26, 1, this);
        upgradeButton = new Widget(Texts.bulkSell, 17, this);
        useButton = new Widget(Texts.drop, 11, 0, this);
        dropButton = new Widget(Texts.drop, 21, 0, this);
        closeButton = new Widget(Texts.options, 10, this);
        new Widget(Texts.lock, 18, this);
        moreMenuButton = new Widget(Texts.autoSort, 19, this);
        yesButton = new Widget(Texts.sortByType, 28, 0, this);
        noButton = new Widget(Texts.sortStack, 28, 1, this);
        sortButton = new Widget(Texts.sort, 23, this);
        infoButton = new Widget(Texts.options, 24, this);
        backButton = new Widget(Texts.options, 25, this);
        sellOneButton = new Widget(Texts.sellUnmarked, 14, this);
        sellAllButton = new Widget(Texts.sellAll, 15, this);
        selectButton = new Widget(Texts.sell, 16, this);
        bonusButton = new Widget(Texts.bonus, 31, this);
    }
	
	/**
	 * The first argument is the action number of the widget that fired, and the second is that
	 * widget's extra value, such as sell versus destroy, a container index or a sort mode.
	 */
	public final void handleAction(int itemId, int itemType) {
		switch (itemId) {
		case 0:
			if (this.selectedItem != null
					&& (this.selectedItem.category == 4 || this.selectedItem.category == 8))
				this.selectedItem.use();
			break;
		case 1:
			InventoryTab tab = this;
			ObjectList options = new ObjectList();
			Widget button;
			// Offers containers 3 and 4 only. Labels read "4"/"5" when numbered, use
			// containerNames[3]/[4] when named, and otherwise show (c<<1)+1, giving 7 and 9.
			for (int container = 3; container < 5; container++) {
				if (MainGameCanvas.numberedContainers) {
					button = new Widget(new StringBuffer().append(Texts.container)
							.append(" ").append(container + 1).toString(), 2,
							container, tab);
				} else if (Config.namedContainers) {
			            button = new Widget(new StringBuffer().append(Texts.container).append(" ")
			                    .append(Texts.containerNames[container]).toString(), 2,
			                    container, tab);
			        } else {
					button = new Widget(new StringBuffer().append(Texts.container)
							.append(" ").append((container << 1) + 1).toString(),
							2, container, tab);
				}
				options.add(button);
			}

			MainGameCanvas.secondaryTouchBuffer.open(options, 2, Texts.moveTo);
			break;
		case 2:
			// Only category 4 items can be moved. The container index arrives as itemType from the
			// buttons built in case 1.
			if (this.selectedItem != null && this.selectedItem.category == 4) {
				PlayerUnit.moveToContainer(itemType, null, this.selectedItem);
				Cursor.delay = 100;
			}
			
			break;
		case 7:
			if (this.selectedItem == null)
				return;
			NetworkSender.getInstance().sendUseItem(this.selectedItem.id, this.selectedItem.category);
			break;
		case 8:
			if (this.selectedItem == null)
				return;
			// The amount defaults to 1. Category 3 items always use 1. Otherwise, negative or
			// unparsable input becomes 1, and anything above the stack size is capped to the
			// item's quantity.
			selectedAmount = 1;
			if ((this.selectedItem.category != 3) && (inputDialog != null)) {
				try {
					selectedAmount = (short) Integer.parseInt(inputDialog.effects
							.getText());
					if (selectedAmount < 0)
						selectedAmount = 1;
				} catch (Exception e) {
					selectedAmount = 1;
				}
				if (selectedAmount > this.selectedItem.quantity)
					selectedAmount = this.selectedItem.quantity;
			}
			if (itemType == 0) {
				int cost;
				// Category 3 price example: selectionState 1, level 25 and costPerLevel 10 give 30
				// + (2 + 2 + 1) * 10 = 80, cut to maxCost if it is lower. For other items, 3 units
				// at unitCost 5 cost 15.
				if (this.selectedItem.category == 3) {
					cost = 30 + ((this.selectedItem.selectionState << 1)
							+ (this.selectedItem.level / 10) + 1) * costPerLevel;
					if (cost > maxCost) {
						cost = maxCost;
					}
				} else {
					cost = selectedAmount * unitCost;
				}
				// The confirm widget carries action 9 with 0 for sell or 1 for destroy, and case 9
				// passes that value on as the operation code.
				MainGameCanvas.showConfirm(GameMidlet.format(
						Texts.sellConfirm,
						new String[] { new StringBuffer().append(selectedAmount)
								.toString(), this.selectedItem.name,
								new StringBuffer().append(cost).toString(),
								Texts.currency }), new Widget(Texts.sell, 9, 0, this), true);
			} else {
				MainGameCanvas.showConfirm(GameMidlet.format(Texts.destroyConfirm,
						new String[] { new StringBuffer().append(selectedAmount)
								.toString(), this.selectedItem.name }),
						new Widget(Texts.destroy, 9, 1, this), true);
			}
			break;
		case 9:
			if (this.selectedItem == null) return;
			// Uses the amount stored by the last case 8, not a fresh read of the dialog.
			NetworkSender.getInstance().sendItemOperation((byte) itemType, this.selectedItem.id,
					this.selectedItem.category, selectedAmount);
			MainGameCanvas.closeDialog();
			break;
		case 10:
			ObjectList options1 = buildItemOptions();
			if (options1 != null) {
				MainGameCanvas.secondaryTouchBuffer.open(options1, 2, Texts.optionsTitle);
			}
			break;
		case 11:
			if (this.selectedItem == null) {
				return;
			}
			NetworkSender.getInstance().sendItemOperation((byte) 1, this.selectedItem.id,
					this.selectedItem.category, 1);
			
			break;
		case 12: {
			MainGameCanvas.closeDialog();
			if (this.selectedItem == null) {
				return;
			}
			// A single item is dropped at once; a stack opens a quantity dialog that fires case
			// 13.
			if (this.selectedItem.quantity == 1) {
				NetworkSender.getInstance().sendItemOperation((byte) 1, this.selectedItem.id,
						this.selectedItem.category, 1);
			} else {
				inputDialog = MainGameCanvas.showInputDialog(Texts.quantityPrompt, new Widget(
						Texts.drop, 13, 0, this), true,
						this.selectedItem.quantityText);
				MainGameCanvas.overlayDialog = inputDialog;
			}
			break;
		}
		case 13:
			if (this.selectedItem == null) {
				return;
			}
			int amnt = 0;
			try {
				// Negative or unparsable input becomes 1. The cap comes from the item found again
				// in PlayerUnit.inventory, not from the selected copy.
				amnt = Integer.parseInt(inputDialog.effects.getText());
				if (amnt < 0)
					amnt = 1;
			} catch (Exception e) {
				amnt = 1;
			}
			Item originalItem = Item.find(
					this.selectedItem.category, this.selectedItem.id,
					PlayerUnit.inventory);
			if (originalItem != null) {
				if (amnt > originalItem.quantity)
					amnt = originalItem.quantity;
			} else {
				// If the item is no longer in the inventory, nothing is sent and the dialog stays
				// open.
				break;
			}

			MainGameCanvas.closeDialog();
			
			NetworkSender.getInstance().sendItemOperation((byte) 1, this.selectedItem.id,
					this.selectedItem.category, amnt);
			break;
		case 14:
			// Both bulk prompts scan K_ITEMS and end in a confirmation whose selectButton fires
			// case 16.
			promptUnselectedEquipment(K_ITEMS);
			
			break;
		case 15:
			promptAllEquipment(K_ITEMS);
			
			break;
		case 16:
			useSelected();
			break;
		case 17: {
			ObjectList menu = new ObjectList();
			menu.add(sellOneButton);
			menu.add(sellAllButton);
			MainGameCanvas.secondaryTouchBuffer.open(menu, 2, Texts.bulkSell);
			break;
		}
		case 18:
			if (this.selectedItem == null)
				return;
			NetworkSender.getInstance().sendItemFlag((byte) 1,
					this.selectedItem.id, (byte) 0);
			
			break;
		case 19: {
			ObjectList menu = new ObjectList();
			menu.add(new Widget(Texts.autoSortType, 20, 1, this));
			menu.add(new Widget(Texts.autoSortStack, 20, 2, this));
			menu.add(new Widget(Texts.autoSortBoth, 20, 3, this));
			menu.add(new Widget(Texts.off, 20, 4, this));
			MainGameCanvas.showMenu(Texts.autoSortTitle, menu, false);
			break;
		}
		case 20:
			// itemType 4 switches auto-sort off (mode 0). Modes 1 and 3 sort by type and modes 2
			// and 3 compact stacks, so mode 3 does both. The choice is saved before the inventory
			// is reordered.
			if (itemType == 4) {
				PlayerUnit.autoSortMode = 0;
				DataSaver.save();
				MainGameCanvas.closeDialog();
			} else {
				PlayerUnit.autoSortMode = (byte) itemType;
				DataSaver.save();
				if ((PlayerUnit.autoSortMode == 1) || (PlayerUnit.autoSortMode == 3)) {
					PlayerUnit.sortItems((byte) 7);
				}
				if ((PlayerUnit.autoSortMode == 2) || (PlayerUnit.autoSortMode == 3)) {
					PlayerUnit.compactItems();
				}
				
				MainGameCanvas.closeDialog();
			}
			break;
		case 21:
			if (this.selectedItem == null) {
				return;
			}
			// Single items are dropped straight away. For stacks, the user chooses between
			// dropping all (case 22) and dropping some, which goes through cases 12 and 13.
			if (this.selectedItem.quantity == 1) {
				NetworkSender.getInstance().sendItemOperation((byte) 1, this.selectedItem.id,
						this.selectedItem.category, 1);
			} else {
				ObjectList menu = new ObjectList();
				menu.add(new Widget(Texts.dropAll, 22, 0, this));
				menu.add(new Widget(Texts.dropSome, 12, 0, this));
				MainGameCanvas.showMenuWithText(new StringBuffer().append(Texts.quantityLabel)
						.append(this.selectedItem.quantityText).toString(), menu, true,
						this.selectedItem.name);
			}
			break;
		case 22:
			if (this.selectedItem == null) {
				return;
			}
			// Only the "drop all" button (value 0) sends the full stack quantity; any other value
			// just closes the dialog.
			if (itemType == 0) {
				NetworkSender.getInstance().sendItemOperation((byte) 1, this.selectedItem.id,
						this.selectedItem.category, this.selectedItem.quantity);
			}
			MainGameCanvas.closeDialog();
			break;
		case 23: {
			ObjectList menu = new ObjectList();
			menu.add(yesButton);
			menu.add(noButton);
			menu.add(moreMenuButton);
			MainGameCanvas.secondaryTouchBuffer.open(menu, 2, Texts.optionsTitle);
			break;
		}
		case 24: {
			ObjectList menu = new ObjectList();
			menu.add(sellStackButton);
			MainGameCanvas.secondaryTouchBuffer.open(menu, 2, Texts.optionsTitle);
			break;
		}
		case 25: {
			ObjectList menu = new ObjectList();
			menu.add(sellItemButton);
			MainGameCanvas.secondaryTouchBuffer.open(menu, 2, Texts.optionsTitle);
			break;
		}
		case 26:
			// Category 3 items skip the quantity dialog and go straight to the confirmation in
			// case 8. Other items first ask for an amount, and the dialog then fires case 8 with
			// the same sell (0) or destroy (1) value.
			if (this.selectedItem.category == 3) {
				handleAction(8, itemType);
			} else {
				if (itemType == 0) {
					inputDialog = MainGameCanvas.showInputDialog(
							Texts.quantityPrompt,
							new Widget(Texts.sell, 8, 0, this),
							true, this.selectedItem.quantityText);
				} else {
					inputDialog = MainGameCanvas.showInputDialog(
							Texts.quantityPrompt,
							new Widget(Texts.destroy, 8, 1, this),
							true, this.selectedItem.quantityText);
				}

				MainGameCanvas.overlayDialog = inputDialog;
			}
			
			break;
		case 27:
			if (this.selectedItem == null) {
				return;
			}
			// Category 3 items are sent to storage one at a time without a prompt. Other items
			// prompt for an amount that case 30 reads with value 1.
			if (this.selectedItem.category == 3) {
				NetworkSender.getInstance().sendStorageRequest((byte) 10,
						targetId, this.selectedItem.id,
						this.selectedItem.category, (short) 1);
			} else {
				inputDialog = MainGameCanvas.showInputDialog(
						Texts.quantityPrompt,
						new Widget(Texts.sell, 30, 1, this),
						true, this.selectedItem.quantityText);
				MainGameCanvas.overlayDialog = inputDialog;
				
			}
			break;
		case 28:
			if (itemType == 0) {
				PlayerUnit.sortItems((byte) 7);
			}
			if (itemType == 1) {
				PlayerUnit.compactItems();
			}
			break;
		case 29:
			inputDialog = MainGameCanvas.showInputDialog(Texts.depositPrompt,
					new Widget(Texts.sell, 30, 0, this),
					true, Texts.currency);
			MainGameCanvas.overlayDialog = inputDialog;
			break;
		case 30:
			// Negative or unparsable input becomes 1, but no upper cap applies here. Value 0 sends
			// a currency deposit (id 0, category 4), and value 1 sends the selected item.
			int myamount = 0;
			
			try {
				myamount = Integer.parseInt(inputDialog.effects.getText());
				if (myamount < 0) {
					myamount = 1;
				}
			} catch (Exception e) {
				myamount = 1;
			}
			
			if (itemType == 0) {
				NetworkSender.getInstance().sendStorageRequest((byte) 10,
						targetId, (short) 0, (byte) 4, (short) myamount);
			} else {
				if (this.selectedItem == null) {
					return;
				}
				NetworkSender.getInstance()
						.sendStorageRequest((byte) 10, targetId, this.selectedItem.id,
								this.selectedItem.category, (short) myamount);
			}

			break;
		case 31:
			// The hint is shown only once: a one-byte record is written so the flag survives, and
			// the in-memory flag stops it repeating this session.
			if (MainGameCanvas.bonusHintShown == 0) {
				MainGameCanvas.showMessage(Texts.bonusHint);
				try {
					RandomUtil
							.writeRecord("SUB_SSITEM",
									new byte[] { 1 });
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				MainGameCanvas.bonusHintShown = 1;
			}
			// Toggles between the item's own bonus and its template's bonus
			if (this.selectedItem != null) {
				Item bestBonusItem = (Item) GameScreen.gameState.itemTemplates
						.get(new StringBuffer().append(this.selectedItem.templateId).toString());
				// Value 0 previews the template's bonus and labels the button with the item's own
				// bonus. Value 1 restores the item's own description and labels the button with
				// the template's bonus. actionY is set to the opposite state each time, so the
				// button alternates.
				if (itemType == 0) {
					pendingBonus = bestBonusItem.bonus;
					itemDescription = Item.describeWithBonus(this.selectedItem,
							pendingBonus);
					bonusButton.label = new StringBuffer().append("  +")
							.append(this.selectedItem.bonus).toString();
					bonusButton.actionY = 1;
				} else {
					if (itemType == 1) {
						pendingBonus = 0;
						itemDescription = Item.describe(this.selectedItem);
						bonusButton.label = new StringBuffer().append("  +")
								.append(bestBonusItem.bonus).toString();
						bonusButton.actionY = 0;
					}

				}
			}
			break;
		case 32:
			// Cases 32 to 35 act on the item at selectedIndex, which selectItemById sets; 32/33
			// send entryId with flag 1 or 0, and 34/35 send id.
			Item itm = (Item) K_ITEMS.get(selectedIndex);
			NetworkSender.getInstance().sendShopRequest((byte) 2, (byte) 1,
					itm.entryId);
			break;
		case 33:
			Item itm2 = (Item) K_ITEMS.get(selectedIndex);
			NetworkSender.getInstance().sendShopRequest((byte) 2, (byte) 0,
					itm2.entryId);
			break;
		case 34:
			Item itm3 = (Item) K_ITEMS.get(selectedIndex);
			NetworkSender.getInstance().sendShopItemRequest((byte) 4, (byte) 1,
					itm3.id);
			break;
		case 35:
			Item itm4 = (Item) K_ITEMS.get(selectedIndex);
			NetworkSender.getInstance().sendShopItemRequest((byte) 4, (byte) 0,
					itm4.id);
			
			break;
		}
	}
	/**
	 * Sends operation 0 with amount 1 once for each item gathered by the last bulk prompt, then
	 * closes the dialog; an empty batch only closes it.
	 */
	private static void useSelected() {
		for (int i = 0; i < selectedItems.size(); i++) {
			Item itm = (Item) selectedItems.get(i);
			NetworkSender.getInstance().sendItemOperation((byte) 0, itm.id,
					itm.category, (short) 1);
		}
		MainGameCanvas.closeDialog();
	}
	/**
	 * Collects category 3 items with templateId 0 to 5 whose selectionState is 0. An empty result
	 * shows a message instead of a confirmation.
	 */
	private static void promptUnselectedEquipment(ObjectList List) {
		selectedItems.clear();
		for (int i = 0; i < List.size(); i++) {
			Item itm = (Item) List.get(i);
			if ((itm.category == 3) && (itm.selectionState == 0) && (itm.templateId >= 0)
					&& (itm.templateId <= 5))
				selectedItems.add(itm);
		}
		if (selectedItems.size() > 0)
			MainGameCanvas.showConfirm(new StringBuffer()
					.append(Texts.confirmPrefix).append(selectedItems.size()).append(" ")
					.append(Texts.itemsWord).append(" ")
					.append(Texts.sellUnmarked).append("?").toString(), selectButton, true);
		else
			
			MainGameCanvas.showMessage(Texts.noUnmarkedItems);
	}
	/**
	 * Same filter as promptUnselectedEquipment, except that selectionState 1 items are also
	 * included.
	 */
	private static void promptAllEquipment(ObjectList List) {
		selectedItems.clear();
		for (int i = 0; i < List.size(); i++) {
			Item itm = (Item) List.get(i);
			if ((itm.category == 3)
					&& ((itm.selectionState == 0) || (itm.selectionState == 1))
					&& (itm.templateId >= 0) && (itm.templateId <= 5))
				selectedItems.add(itm);
		}
		if (selectedItems.size() > 0)
			MainGameCanvas.showConfirm(new StringBuffer()
					.append(Texts.confirmPrefix).append(selectedItems.size()).append(" ")
					.append(Texts.itemsWord).append(" ")
					.append(Texts.sellAll).append("?").toString(), selectButton, true);
		else
			
			MainGameCanvas.showMessage(Texts.noItems);
	}
	
    /**
     * Returns null when no item sits at selectedIndex. Otherwise it makes that item the selection
     * and asks the item for its options for this tab type.
     */
    public final ObjectList buildItemOptions() {
		Item itm = (Item) K_ITEMS.get(selectedIndex);
		if (itm == null) {
			return null;
		}
		
		this.selectedItem = itm;
		ObjectList buttons = this.selectedItem.getOptions(this.tabType);
		if (this.tabType == 0) 
			itemDescription = Item.describe(this.selectedItem);
		
		// Type 5 always offers the deposit button, even when the item itself gives no options.
		if (this.tabType == 5) {
			if (buttons == null)
				buttons = new ObjectList();
			buttons.add(this.unequipButton);
		}
		return buttons;
	}
    
    public final void updatePriceLabel() {
		// The bonus preview is reset each time the price label is refreshed.
		pendingBonus = 0;
		if ((this.selectedItem != null)
				&& (this.selectedItem.category == 3)) {
			// The toggle is considered only for category 3 items owned by the player or with
			// ownerId 0 or below; every other case parks the button off-screen at (-50, -50) with
			// an empty label.
			if ((this.selectedItem.ownerId == GameScreen.gameState.playerId)
					|| (this.selectedItem.ownerId <= 0)) {
				Item baseItem = (Item) GameScreen.gameState.itemTemplates
						.get(new StringBuffer().append(this.selectedItem.templateId)
								.toString());
				// Shows the bonus toggle only when the template's bonus differs
				if ((this.selectedItem != null) && (baseItem != null)
						&& (this.selectedItem.bonus != baseItem.bonus)) {
					// A new widget is made on each refresh and placed 10 pixels up and left of the
					// item's cell, with the vertical position corrected by offsetY.
					bonusButton = new Widget(
							Texts.bonus, 31, 0, this);
					int newX = this.selectedItem.posY
							- this.selectedItem.offsetY;
					bonusButton.setBounds(originX
							+ this.selectedItem.posX - 10, originY + newX - 10,
							PacketHandlerBase.labelStyle, new StringBuffer("  +")
									.append(baseItem.bonus).toString());
				} else if (bonusButton != null) {
					bonusButton.setBounds(-50, -50, PacketHandlerBase.labelStyle, "");
				}
				return;
			}
		}
		if (bonusButton != null)
			bonusButton.setBounds(-50, -50, PacketHandlerBase.labelStyle, "");
	}
    
    
    public final void setSize(int h) {
		this.itemCount = h;
		// Rounds the item count up to whole rows. For example, 10 items in 4 columns give 9 / 4 +
		// 1 = 3 rows, and a count of 0 still gives 1 row because -1 / 4 truncates to 0.
		int rows = (this.itemCount - 1) / Tab.columns + 1;
		// The scroll range is the content height minus the visible height plus one margin; it is
		// negative when all rows fit.
		h = rows * CombatPanel.cellSize - this.height + this.margin;
		this.scroller = new SmoothScroller(this.X, this.Y,
				this.width, this.height, 0, 0, h, true);
		// Places the scroll bar just right of the tab, with its height reduced by two margins.
		this.scrollBar.layout(this.X + this.width + this.margin, this.Y + this.margin / 2,
				this.height - (this.margin << 1), -7967666);
	}

	public final void selectItemById(short ID) {
    
		String msg = new StringBuffer().append("Use ").append(ID)
				.append(" size Shop ").append(K_ITEMS.size()).toString();
		
		// Type 7 matches on id and other types match on entryId. Every matching item gets
		// selectionState 1 and the last match sets selectedIndex; if nothing matches,
		// selectedIndex is left unchanged.
		for (int i = 0; i < K_ITEMS.size(); i++) {
			Item itm = (Item) K_ITEMS.get(i);
			if (this.tabType == 7) {
				if (itm.id == ID) {
					selectedIndex = i;
					itm.selectionState = 1;
				} else {
					itm.selectionState = 0;
				}
			} else if (itm.entryId == ID) {
				selectedIndex = i;
				itm.selectionState = 1;
			} else {
				itm.selectionState = 0;
			}
		}
		// Target mode is turned off before the option overlay for the newly selected item is
		// shown.
		targetMode = false;
		setOverlay(buildItemOptions());
	}
	/**
	 * Returns all static state to zero or null; selectedItems stays null until cinitclone runs
	 * again.
	 */
	public static void clears() {
		sellOneButton = null;
		sellAllButton = null;
		selectButton = null;
		costPerLevel = 0;
		maxCost = 0;
		unitCost = 0;
		 selectedAmount = 0;
		 selectedItems = null;
		 pendingBonus = 0;
	}
}
