/*
 * Runs one tab of the item and shop screens. initTab creates the MenuCommand buttons for the tab's
 * type, and each command carries an action code and argument that come back into handleAction.
 * Most actions are steps in a chain: one step opens a list, a quantity popup or a confirm dialog
 * whose commands carry the next code, and the last step sends a request through ActionSender and
 * clears the screens. State between steps lives in selectedItem, inputDialog and the static
 * selectedCount and sellList, so a later step reads what an earlier one stored. buildItemMenu and
 * selectItemById tie the list selection to selectedItem, while updateStatButton and setPageLayout
 * place the stat button and the scroll area.
 */
package game4;

import game4.com.silvershield.onepiece.GameMidlet;

public final class ShopTab extends TabBase {
	public MenuCommand primaryButton;
	public MenuCommand secondaryButton;
	public MenuCommand tertiaryButton;
	public MenuCommand rightButton;
	public MenuCommand leftButton;
	public MenuCommand upgradeButton;
	public MenuCommand levelButton;
	public MenuCommand refreshButton;
	private MenuCommand sellButton;
	private MenuCommand sellStackButton;
	public MenuCommand infoButton;
	public MenuCommand closeButton;
	public MenuCommand cancelButton;
	public MenuCommand useButton;
	private MenuCommand sellAllButton;
	private MenuCommand showInfoButton;
	public MenuCommand buyButton;
	/**
	 * Types 7 and 6 are shop tabs with an order or action pair, 4 has only primary and back, 5 has
	 * the 27 button, back and an info entry, and any other value gets the full inventory set;
	 * buildItemMenu also passes it to buildAltMenu.
	 */
	private byte tabType;
	public static MenuCommand yesButton;
	public static MenuCommand noButton;
	private static MenuCommand promptButton;
	/**
	 * Cost added per point of (tier * 2 + defenseBonus / 10 + 1) when action 8 prices a category 3
	 * item.
	 */
	public static short upgradeCostPerLevel;
	/**
	 * Upper bound applied to that category 3 price.
	 */
	public static short upgradeCostCap;
	public static short unitPrice; // price per item for stackable
	/**
	 * Static, so it is shared by every ShopTab; action 8 sets it and action 9 sends it.
	 */
	private static short selectedCount; // quantity for the pending trade
	/**
	 * Items picked by the sell or keep filter (actions 14 and 15) and traded one by one by
	 * sellSelected once the prompt is confirmed.
	 */
	private static ObjectList sellList;
	/**
	 * Enhance level the stat view compares against: action 31 with arg 0 sets it to the local
	 * copy's level, while arg 1 and updateStatButton reset it to 0.
	 */
	public static int selectedUpgrade;

	/**
	 * Passes Player.maxAttribute as the base class's third argument and starts at tab index 0; no
	 * buttons exist until initTab runs.
	 */
	public ShopTab(String title, ObjectList items, byte tabType, int index) {
		super(title, items, Player.maxAttribute, index);
		this.tabType = tabType;
		this.tabIndex = 0;
	}

	/**
	 * Changes only the stored type; buttons of the new type are created only when initTab runs
	 * again.
	 */
	public final void setTabType(byte tabType) {
		this.tabType = tabType;
	}

	/**
	 * Each branch fills a different set of button fields and leaves the rest untouched, so on a
	 * new tab the others stay null. Paired commands share one action code and differ by arg: left
	 * and right both fire 26 with 0 and 1, sell stack and sell all both fire 28 with 0 and 1.
	 */
	public final void initTab() {
		new StringBuffer("init tab type ").append(this.tabType).toString();
		if (this.tabType == 7) {
			this.primaryButton = new MenuCommand(Strings.labelPrimary, /* 34 */0x22, this);
			this.buyButton = new MenuCommand(Strings.labelAlt, /* 35 */0x23, this);
			this.backButton = new MenuCommand(Strings.labelBack, /* 10 */0xa, this);
		} else if (this.tabType == 6) {
			this.primaryButton = new MenuCommand(Strings.labelPrimary, /* 32 */0x20, this);
			this.buyButton = new MenuCommand(Strings.labelAlt, /* 33 */0x21, this);
			this.backButton = new MenuCommand(Strings.labelBack, /* 10 */0xa, this);
		} else if (this.tabType == 4) {
			this.primaryButton = new MenuCommand(Strings.labelPrimary, /* 0 */ 0x00, this);
			this.backButton = new MenuCommand(Strings.labelBack, /* 10 */0xa, this);
		} else if (this.tabType == 5) {
			this.useButton = new MenuCommand(Strings.labelYes, /* 27 */0x1b, this);
			this.backButton = new MenuCommand(Strings.labelBack, /* 10 */0xa, this);
			this.showInfoButton = new MenuCommand(Strings.labelShowInfo, /* 29 */0x1d, this);
		} else {
			this.primaryButton = new MenuCommand(Strings.labelPrimary, /* 0 */ 0x00, this);
			this.secondaryButton = new MenuCommand(Strings.labelSecondary, /* 1 */ 0x01, this);
			this.tertiaryButton = new MenuCommand(Strings.labelPrimary, /* 7 */ 7, this);
			this.leftButton = new MenuCommand(Strings.labelYes, /* 26 */0x1a, 0, this);
			this.rightButton = new MenuCommand(Strings.labelNo, /* 26 */0x1a, 1, this);
			 this.refreshButton = new MenuCommand(Strings.labelRefresh, /* 17 */0x11, this);
			 this.upgradeButton = new MenuCommand(Strings.labelUpgrade, /* 11 */0xb, 0, this);
			 this.levelButton = new MenuCommand(Strings.labelUpgrade, /* 21 */0x15, 0, this);
			 this.backButton = new MenuCommand(Strings.labelBack, /* 10 */0xa, this);
			new MenuCommand(Strings.labelDiscard, /* 18 */0x12, this);
			this.sellButton = new MenuCommand(Strings.labelSellItem, /* 19 */0x13, this);
			this.sellStackButton = new MenuCommand(Strings.labelSellStack, /* 28 */0x1c, 0, this);
			this.sellAllButton = new MenuCommand(Strings.labelSellAll, /* 28 */0x1c, 1, this);
			this.infoButton = new MenuCommand(Strings.labelInfo, /* 23 */0x17, this);
			this.closeButton = new MenuCommand(Strings.labelBack, /* 24 */0x18, this);
			this.cancelButton = new MenuCommand(Strings.labelBack, /* 25 */0x19, this);
			// These three are static, so each tab that takes this branch replaces them, and they
			// dispatch back to the tab that last ran it.
			yesButton = new MenuCommand(Strings.labelSell, /* 14 */0x0e, this);
			noButton = new MenuCommand(Strings.labelKeep, /* 15 */0x0f, this);
			promptButton = new MenuCommand(Strings.labelYes, /* 16 */0x10, this);
			this.statButton = new MenuCommand(Strings.labelStat, /* 31 */0x1f, this);
		}
	}

	/**
	 * Each case handles one action code; arg is the extra number bound to the MenuCommand that
	 * fired it. Cases that need a selection return early when selectedItem is null.
	 */
	public final void handleAction(int action, int arg) {
		ObjectList menu;
		switch (action) {
		case /* 0 */ 0x00: // primary button
			// Only items of category 4 or 8 can be activated; any other selection is ignored.
			if (this.selectedItem != null
					&& (this.selectedItem.category == 4 || this.selectedItem.category == 8)) {
				this.selectedItem.activate();
			}
			break;
		case /* 1 */ 0x01:
		{
			menu = new ObjectList();
			
			// Offers slots 3 and 4, and the chosen slot comes back as arg to action 2. With
			// plainNumbering the labels read 4 and 5, with indexedLabels they come from
			// tierLabels[3] and [4], otherwise (slot << 1) + 1 gives 7 and 9.
			for(int slot = 3; slot < 5; ++slot) {
				MenuCommand entry;
				if(mainCanvas.plainNumbering) {
					entry = new MenuCommand(new StringBuffer(String.valueOf(Strings.labelSlotPrefix)).append(" ").append(slot + 1).toString(), 2, slot, this);
				} else if(Settings.indexedLabels) {
					entry = new MenuCommand(new StringBuffer(String.valueOf(Strings.labelSlotPrefix)).append(" ").append(Strings.tierLabels[slot]).toString(), 2, slot, this);
				} else {
					MenuCommand numbered = new MenuCommand(new StringBuffer(String.valueOf(Strings.labelSlotPrefix)).append(" ").append((slot << 1) + 1).toString(), 2, slot, this);
					entry = numbered;
				}
			
				menu.add(entry);
			}
			
			mainCanvas.backOverlay.showListOverlay(menu, 2, Strings.labelSecondary);
		}
			break;
		case /* 2 */ 0x02:
			if (this.selectedItem != null && this.selectedItem.category == 4) {
				// arg is the slot picked in the menu of action 1; the delay of 100 is written
				// after the item is applied.
				Player.applyItem(arg, null, this.selectedItem);
				Hud.actionDelay = 100;
			}
			break;
		case /* 7 */ 7:
			if (this.selectedItem == null) {
				return;
			}
			ActionSender.getInstance().sendUseItem(this.selectedItem.itemId,
					this.selectedItem.category);
			break;
		// Second step of a sale, reached from action 26 either directly for category 3 or through
		// the quantity popup, with arg 0 or 1 kept from the left or right button. It fixes
		// selectedCount and opens a confirm dialog whose command fires action 9 with the same arg.
		case /* 8 */ 0x08:
			if (this.selectedItem == null) {
				return;
			}
			// Category 3 items always trade one at a time; other items take the typed count.
			selectedCount = 1;
			if (this.selectedItem.category != 3) {
				if (inputDialog != null) {
					try {
						// The cast keeps only the low 16 bits, so 70000 becomes 4464 before the
						// checks; text that is not a number gives 1, a negative count gives 1, and
						// 0 passes through.
						selectedCount = (short) Integer
								.parseInt(inputDialog.effects.getText());
						if (selectedCount < 0) {
							selectedCount = 1;
						}
					} catch (Exception e) {
						selectedCount = 1;
					}
					// level serves as the stack size here: asking for 12 of a stack of 5 gives 5.
					if (selectedCount > this.selectedItem.level) {
						selectedCount = this.selectedItem.level;
					}
				}
			}

			if (arg == 0) {
				int price;
				if (this.selectedItem.category == 3) {
					// Example: tier 2, defenseBonus 25 and upgradeCostPerLevel 10 give 30 + (4 + 2
					// + 1) * 10 = 100, then lowered to upgradeCostCap if that is smaller.
					price = 30
							+ ((this.selectedItem.tier << 1)
									+ this.selectedItem.defenseBonus / 10 + 1)
							* upgradeCostPerLevel;
					if (price > upgradeCostCap) {
						price = upgradeCostCap;
					}
				} else {
					// Computed in int, so the product of two shorts cannot wrap here.
					price = selectedCount * unitPrice;
				}
				
				String message = GameMidlet
						.format(
								Strings.formatSell,
								new String[] {
										new StringBuffer(String
												.valueOf(selectedCount))
												.toString(),
										this.selectedItem.name,
										new StringBuffer(
												String.valueOf(price))
												.toString(),
										Strings.labelUnit });
				mainCanvas
						.showMenuDialog(
								message,
								new MenuCommand(Strings.labelYes, /* 9 */
										0x09, 0, this), true);
			} else {
				String message = GameMidlet
						.format(
								Strings.formatSellItem,
								new String[] {
										new StringBuffer().append(
												selectedCount).toString(),
										this.selectedItem.name });
				mainCanvas.showMenuDialog(message, new MenuCommand(Strings.labelNo, /* 9 */
						0x09, 1, this), true);
			}
			break;
		case /* 9 */ 0x09:
			if (this.selectedItem == null) {
				return;
			}
			// arg from the confirm command becomes the trade kind, and selectedCount is the count
			// set in action 8.
			ActionSender.getInstance().sendTrade((byte) arg,
					this.selectedItem.itemId,
					this.selectedItem.category, selectedCount);
			mainCanvas.clearScreens();
			break;
		case /* 10 */ 0x0a: // show list menu
			// A null menu means there is no item at the selected index or buildAltMenu gave none,
			// and then no overlay is shown.
			if ((menu = buildItemMenu()) != null) {
				mainCanvas.backOverlay.showListOverlay(menu, 2,
						Strings.titleMain);
				return;
			}
			break;
		case /* 11 */ 0x0b:
			if (this.selectedItem == null) {
				return;
			}
			// Trade kind 1 with count 1, without any quantity prompt.
			ActionSender.getInstance().sendTrade((byte) 1,
					this.selectedItem.itemId,
					this.selectedItem.category, 1);
			break;
		case /* 12 */ 0x0c: // delete stacked item
			mainCanvas.clearScreens();
			if (this.selectedItem == null) {
				return;
			}
			
			// A single item is traded at once; a stack asks for a quantity whose confirm fires
			// action 13.
			if(this.selectedItem.level == 1) {
				ActionSender.getInstance().sendTrade((byte) 1,
						this.selectedItem.itemId,
						this.selectedItem.category, 1);
			} else {
				inputDialog = mainCanvas
						.createPopup(
								Strings.promptQuantity,
								new MenuCommand(Strings.labelUpgrade, /* 13 */
										0x0d, 0, this), true,
								this.selectedItem.displayName);
				mainCanvas.overlayScreen = inputDialog;
			}
			break;
		case /* 13 */ 0x0d: // delete stacked item
		{
			if (this.selectedItem == null) {
				return;
			}
			// Parsed as in action 8 but kept as an int, then clamped to the copy found in
			// Player.inventory; if no copy is found nothing is sent and the screens are not
			// cleared.
			int quantity = 0;
			try {
				quantity = Integer.parseInt(inputDialog.effects.getText());
				if (quantity < 0) {
					quantity = 1;
				}
			} catch (Exception e) {
				quantity = 1;
			}

			Equipment stored;
			if ((stored = Equipment.findItem(this.selectedItem.category,
					this.selectedItem.itemId, Player.inventory)) != null) {
				if (quantity > stored.level) {
					quantity = stored.level;
				}

				mainCanvas.clearScreens();
				ActionSender.getInstance().sendTrade((byte) 1,
						this.selectedItem.itemId,
						this.selectedItem.category, quantity);
			}
		}
			break;
		case /* 14 */ 0x0e: // Sell mode
			// Both filters rebuild sellList from the tab's items, then ask for confirmation
			// through promptButton, which fires action 16.
			selectSellItemsLevelZero(itemList);
			break;
		case /* 15 */ 0x0f: // Keep mode
			selectSellItemsLevelOneOrZero(itemList);
			break;
		case /* 16 */ 0x10: // prompt yes
			sellSelected();
			break;
		case /* 17 */ 0x11: // refresh
		{
			// Offers the sell filter (action 14) and the keep filter (action 15).
			menu = new ObjectList();
			menu.add(yesButton);
			menu.add(noButton);
			mainCanvas.backOverlay.showListOverlay(menu, 2,
					Strings.labelRefresh);
		}
			break;
		case /* 18 */ 0x12:
			if (this.selectedItem == null) {
				return;
			}
			ActionSender.getInstance().sendSlotAction((byte) 1,
					this.selectedItem.itemId, (byte) 0);
			break;
		case /* 19 */ 0x13:
		{
			menu = new ObjectList();
			// Four options feed action 20 with arg 1 to 4.
			menu.add(new MenuCommand(Strings.labelOptionOne, /* 20 */
					0x14, 1, this));
			menu.add(new MenuCommand(Strings.labelOptionTwo, /* 20 */
					0x14, 2, this));
			menu.add(new MenuCommand(Strings.labelOptionThree, /* 20 */
					0x14, 3, this));
			menu.add(new MenuCommand(Strings.labelOptionFour, /* 20 */
					0x14, 4, this));
			mainCanvas
					.showDialog(Strings.titleOptions, menu, false);
		}
			break;
		case /* 20 */ 0x14:
			// Option 4 only resets lastTier to 0, refreshes and closes. Options 1 and 3 use
			// healing items, 2 and 3 use materials, so 3 does both.
			if (arg == 4) {
				Player.lastTier = 0;
				UiRefresher.refresh();
				mainCanvas.clearScreens();
				return;
			}
			Player.lastTier = (byte) arg;

			// The refresh runs before any items are used, with lastTier already holding the new
			// choice.
			UiRefresher.refresh();

			if (Player.lastTier == 1 || Player.lastTier == 3) {
				Player.useHealingItems((byte) 7);
			}

			if (Player.lastTier == 2 || Player.lastTier == 3) {
				Player.useMaterials();
			}
			mainCanvas.clearScreens();
			break;
		case /* 21 */ 0x15:
		{
			if (this.selectedItem == null) {
				return;
			}
			
			// A single item is traded right away; a stack gets a dialog with confirm (action 22,
			// whole stack) and delete (action 12, which asks for a quantity).
			if(this.selectedItem.level == 1) {
				ActionSender.getInstance().sendTrade((byte) 1,
						this.selectedItem.itemId,
						this.selectedItem.category, 1);
			} else {
				menu = new ObjectList();
				menu.add(new MenuCommand(Strings.labelConfirm, /* 22 */
						0x16, 0, this));
				menu.add(new MenuCommand(Strings.labelDelete, /* 12 */
						0xc, 0, this));
				mainCanvas
						.showDialogWithTitle(
								new StringBuffer(String
										.valueOf(Strings.titleItemPrefix))
										.append(
												this.selectedItem.displayName)
										.toString(), menu, true,
								this.selectedItem.name);
			}
		}
			break;
		case /* 22 */ 0x16:
			if (this.selectedItem == null) {
				return;
			}
			// Only arg 0 trades, sending the whole level as the count; the screens close either
			// way.
			if (arg == 0) {
				ActionSender.getInstance().sendTrade((byte) 1,
						this.selectedItem.itemId,
						this.selectedItem.category, this.selectedItem.level);
			}
			mainCanvas.clearScreens();
			break;
		case /* 23 */ 0x17: // sell
			menu = new ObjectList();
			// Sell stack and sell all fire action 28 with arg 0 and 1; the sell button opens the
			// four options of action 19.
			menu.add(sellStackButton);
			menu.add(sellAllButton);
			menu.add(sellButton);
			mainCanvas.backOverlay.showListOverlay(menu, 2,
					Strings.titleMain);
			break;
		case /* 24 */ 0x18:
			menu = new ObjectList();
			// Action 24 shows only the right command and action 25 only the left one, each firing
			// action 26 with its own arg.
			menu.add(rightButton);
			mainCanvas.backOverlay.showListOverlay(menu, 2,
					Strings.titleMain);
			break;
		case /* 25 */ 0x19:
			menu = new ObjectList();
			menu.add(this.leftButton);
			mainCanvas.backOverlay.showListOverlay(menu, 2,
					Strings.titleMain);
			break;
		case /* 26 */ 0x1a:
			if (this.selectedItem == null) {
				return;
			}
			if (this.selectedItem.category == 3) {
				handleAction(8, arg);
				break;
			}

			if (arg == 0) {
				inputDialog = mainCanvas
						.createPopup(
								Strings.promptQuantity,
								new MenuCommand(Strings.labelYes, /* 8 */
										0x08, 0, this), true,
								this.selectedItem.displayName);
			} else {
				inputDialog = mainCanvas
						.createPopup(
								Strings.promptQuantity,
								new MenuCommand(Strings.labelNo, /* 8 */
										0x08, 1, this), true,
								this.selectedItem.displayName);
			}
			mainCanvas.overlayScreen = inputDialog;
			break;
		case /* 27 */ 0x1b:
			if (this.selectedItem == null) {
				return;
			}
			// Category 3 sends a count of 1 at once; other items ask for a quantity that fires
			// action 30 with arg 1.
			if (this.selectedItem.category == 3) {
				ActionSender.getInstance().sendActionWithCount(
						(byte) 10, actionCode,
						this.selectedItem.itemId,
						this.selectedItem.category, (short) 1);
			} else {
				inputDialog = mainCanvas
						.createPopup(
								Strings.promptQuantity,
								new MenuCommand(Strings.labelYes, 30, 1,
										this), true,
								this.selectedItem.displayName);
				mainCanvas.overlayScreen = inputDialog;
			}
			break;
		case /* 28 */ 0x1c:
			if (arg == 0) {
				Player.useHealingItems((byte) 7);
			}
			if (arg == 1) {
				Player.useMaterials();
			}
			break;
		case /* 29 */ 0x1d:
			// Amount popup with no item attached; its confirm fires action 30 with arg 0.
			inputDialog = mainCanvas
					.createPopup(
							Strings.promptAmount,
							new MenuCommand(Strings.labelYes, 30, 0,
									this), true, Strings.labelUnit);
			mainCanvas.overlayScreen = inputDialog;
			break;
		case /* 30 */ 0x1e:
			int quantity = 0;
			try {
				quantity = Integer.parseInt(inputDialog.effects.getText());
				if (quantity < 0) {
					quantity = 1;
				}
			} catch (Exception e) {
				quantity = 1;
			}

			// arg 0 sends item id 0 with category 4 and the typed amount, arg 1 sends the selected
			// item with the typed quantity. Parsing matches action 13, but no upper clamp applies
			// here.
			if (arg == 0) {
				ActionSender.getInstance().sendActionWithCount(
						(byte) 10, actionCode,
						(short) 0, (byte) 4,
						(short) quantity);
			} else {
				if (this.selectedItem == null) {
					return;
				}
				ActionSender.getInstance().sendActionWithCount(
						(byte) 10, this.actionCode,
						this.selectedItem.itemId,
						this.selectedItem.category, (short) quantity);
			}
			break;
		case /* 31 */ 0x1f: // stat
		{
			// Runs only while sortMode is 0 and then sets it to 1, so the message and command go
			// out once; an exception from the command is printed and the rest still runs.
			if (mainCanvas.sortMode == 0) {
				mainCanvas.showMessage(Strings.messageSubscribed);

				try {
					MathUtil.sendCommand("SUB_SSITEM", new byte[] {1});
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				mainCanvas.sortMode = 1;
			}

			if (this.selectedItem == null) {
				return;
			}

			// The local player's copy is looked up by refId turned into a string key; without one
			// the action stops.
			Equipment current = (Equipment) GameScreen.localPlayer.itemsByKey
					.get(new StringBuffer().append(this.selectedItem.refId)
							.toString());
			if (current == null) {
				return;
			}

			// The two args toggle: arg 0 compares at the local copy's enhance level and rebinds
			// the button to arg 1, while arg 1 returns to the plain diff and rebinds to arg 0.
			// Under arg 0 the label shows the selected item's level, under arg 1 the local copy's.
			if (arg == 0) {
				selectedUpgrade = current.enhanceLevel;
				itemStats = Equipment
						.getUpgradeDiffAt(this.selectedItem,
								selectedUpgrade);
				statButton.label = new StringBuffer("  +").append(
						this.selectedItem.enhanceLevel).toString();
				statButton.actionArg = 1;
			} else if (arg == 1) {
				selectedUpgrade = 0;
				itemStats = Equipment
						.getUpgradeDiff(this.selectedItem);
				statButton.label = new StringBuffer("  +").append(
						current.enhanceLevel).toString();
				statButton.actionArg = 0;
			}
			break;
		}
		case /* 32 */ 0x20:
		{
			// Cases 32 to 35 serve the shop tab types 6 and 7 and act on the item at
			// selectedIndex: 32 and 34 send flag 1, 33 and 35 flag 0; 32 and 33 pass spriteId, 34
			// and 35 pass itemId.
			Equipment item = (Equipment) itemList.get(selectedIndex);
			ActionSender.getInstance().sendShopAction((byte) 2, (byte) 1,
					item.spriteId);
		}
			break;
		case /* 33 */ 0x21:
		{
			Equipment item = (Equipment) itemList.get(selectedIndex);
			ActionSender.getInstance().sendShopAction((byte) 2, (byte) 0,
					item.spriteId);
		}
			break;
		case /* 34 */ 0x22:
		{
			Equipment item = (Equipment) itemList.get(selectedIndex);
			ActionSender.getInstance().sendShopOrder((byte) 4, (byte) 1,
					item.itemId);
		}
			break;
		case /* 35 */ 0x23:
		{
			Equipment item = (Equipment) itemList.get(selectedIndex);
			ActionSender.getInstance().sendShopOrder((byte) 4, (byte) 0,
					item.itemId);
		}
			break;
		}
		// end switch

	}

	/**
	 * Sends trade kind 0 with count 1 for each item in sellList, in list order, then closes the
	 * screens.
	 */
	private static void sellSelected() {
		for (int index = 0; index < sellList.size(); index++) {
			Equipment item = (Equipment) sellList.get(index);
			ActionSender.getInstance().sendTrade((byte) 0, item.itemId,
					item.category, (short) 1);
		}
		mainCanvas.clearScreens();
	}

	/**
	 * Picks category 3 items of tier 0 whose refId lies in 0 to 5; the list is cleared first, so
	 * an earlier choice never carries over.
	 */
	private static void selectSellItemsLevelZero(ObjectList items) {
		sellList.clear();
		for (int index = 0; index < items.size(); index++) {
			Equipment item;
			if ((item = (Equipment) items.get(index)).category == 3
					&& item.tier == 0 && item.refId >= 0 && item.refId <= 5) {
				sellList.add(item);
			}
		}
			
		if (sellList.size() > 0) {
			mainCanvas.showMenuDialog(new StringBuffer(String
					.valueOf(Strings.messageSelectedPrefix)).append(
					sellList.size()).append(" ").append(Strings.labelItems)
					.append(" ").append(Strings.labelSell).append("?")
					.toString(), promptButton, true);
		} else {
			mainCanvas.showMessage(Strings.messageNoSellable);
		}
	}

	/**
	 * Same filter as above, but tier 1 also qualifies. With nothing matching, a message is shown
	 * instead of the prompt.
	 */
	private static void selectSellItemsLevelOneOrZero(ObjectList items) {
		sellList.clear();
		for (int index = 0; index < items.size(); index++) {
			Equipment item;
			if ((item = (Equipment) items.get(index)).category == 3
					&& (item.tier == 0 | item.tier == 1) && item.refId >= 0
					&& item.refId <= 5) {
				sellList.add(item);
			}
		}
		if (sellList.size() > 0) {
			mainCanvas.showMenuDialog(new StringBuffer(String
					.valueOf(Strings.messageSelectedPrefix)).append(
					sellList.size()).append(" ").append(Strings.labelItems)
					.append(" ").append(Strings.labelKeep).append("?")
					.toString(), promptButton, true);
		} else {
			mainCanvas.showMessage(Strings.messageNoKeepable);
		}
	}

	/**
	 * Makes the item at selectedIndex the selectedItem and returns its menu for this tab type, or
	 * null when there is no item. Type 0 also loads itemStats, and type 5 always gets a menu
	 * ending with the info entry.
	 */
	public final ObjectList buildItemMenu() {
		Equipment item;
		ObjectList menu = null;
		if ((item = (Equipment) itemList
				.get(selectedIndex)) != null) {
			this.selectedItem = item;
			menu = this.selectedItem.buildAltMenu(this.tabType);
			if (this.tabType == 0) {
				itemStats = Equipment.getUpgradeDiff(this.selectedItem);
			}
			if (this.tabType == 5) {
				if (menu == null) {
					menu = new ObjectList();
				}
				menu.add(this.showInfoButton);
			}
		}
		return menu;
	}

	/**
	 * Shows the stat button only for a category 3 item owned by the local player (or with ownerId
	 * of 0 or less) whose enhance level differs from the local copy; otherwise parks it at (-50,
	 * -50) with an empty label. A new button with arg 0 is made each time, so the first press runs
	 * action 31 with arg 0.
	 */
	public final void updateStatButton() {
		selectedUpgrade = 0;
		if (this.selectedItem != null && this.selectedItem.category == 3
				&& (this.selectedItem.ownerId == GameScreen.localPlayer.playerId || this.selectedItem.ownerId <= 0)) {
			Equipment current = (Equipment) GameScreen.localPlayer.itemsByKey
					.get(new StringBuffer().append(this.selectedItem.refId)
							.toString());
			if (this.selectedItem != null && current != null
					&& this.selectedItem.enhanceLevel != current.enhanceLevel) {
				this.statButton = new MenuCommand(Strings.labelStat, /* 31 */0x1f, 0, this);
				// Subtracting scrollOffset keeps the button on the scrolled item, shifted 10 up
				// and 10 left of it.
				int offsetY = this.selectedItem.posY - this.selectedItem.scrollOffset;
				this.statButton.layout(originX + this.selectedItem.posX - 10, originY + offsetY - 10,
						Resources.labelStyle, new StringBuffer("  +").append(current.enhanceLevel).toString());
				return;
			}
			// move the stat button off-screen
			if (this.statButton != null) {
				this.statButton.layout(-50, -50, Resources.labelStyle, "");
			}
			return;
		}
		if (this.statButton != null) {
			this.statButton.layout(-50, -50, Resources.labelStyle, "");
		}
	}

	public final void setPageLayout(int pageNum) {
		this.page = pageNum;
		// Counts rows from page: page 7 with columnCount 3 gives 6 / 3 + 1 = 3 rows; with
		// rowHeight 40, rowWidth 100 and padding 4 that is 3 * 40 - 100 + 4 = 24.
		int contentHeight = ((this.page - 1) / TabBase.columnCount + 1)
				* ActionMenu2.rowHeight - rowWidth + padding;
		this.scroll = new ScrollPhysics(left, top, sideWidth, rowWidth, 0, 0,
				contentHeight, true);
		graphics.fillRect(left + sideWidth + padding, top + padding / 2,
				rowWidth - (padding << 1), -7967666);
	}

	public final void selectItemById(short id) {
		new StringBuffer("Use ").append(id)
				.append(" size Shop ").append(this.itemList.size()).toString();

		// tier works as a marker here: the match gets 1 and every other item 0. Type 7 matches
		// itemId, other types spriteId; with several matches the last one wins, and with none
		// selectedIndex stays and every tier becomes 0.
		for (int index = 0; index < this.itemList.size(); ++index) {
			Equipment item = (Equipment) this.itemList
					.get(index);

			if (this.tabType == 7) {
				if (item.itemId == id) {
					this.selectedIndex = index;
					item.tier = 1;
				} else {
					item.tier = 0;
				}
			} else {
				if (item.spriteId == id) {
					this.selectedIndex = index;
					item.tier = 1;
				} else {
					item.tier = 0;
				}
			}
		}
		// ready is cleared, and the tab's items are replaced by the menu of the new selection.
		this.ready = false;
		this.setItems(this.buildItemMenu());
	}

	static {
		// Registers the class with id 110, then sets the static defaults.
		Static.regClass(110);
		cinitclone();
	}

	/**
	 * Sets the static defaults; after clears() this must run again before either sell filter,
	 * since clears leaves sellList null.
	 */
	public static void cinitclone() {
		selectedCount = 1;
		sellList = new ObjectList("TabInventory.vecsell");
		selectedUpgrade = 0;
	}

	/**
	 * Drops the static buttons and list and zeroes the prices and counts.
	 */
	public static void clears() {
		yesButton = null;
		noButton = null;
		promptButton = null;
		upgradeCostPerLevel = 0;
		upgradeCostCap = 0;
		unitPrice = 0;
		selectedCount = 0;
		sellList = null;
		selectedUpgrade = 0;
	}
}
