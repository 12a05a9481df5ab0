/*
 * Runs the item commands of a list over Player.chest: onCommand switches on numbered action ids
 * that its widgets carry, and most branches act on selectedItem by calling sendItemAction with an
 * action code, item id, category and amount. The branches that need an item return at once while
 * selectedItem is null, and buildCommands sets it from the chest entry at the current index.
 * Multi-step flows chain ids: 5 opens an amount box whose OK fires 6, and 11 opens a yes/no prompt
 * whose buttons fire 12 and 5. The button fields are static and shared by every instance.
 */
package game2;

import game2.com.silvershield.onepiece.GameMidlet;

public final class MenuScreen extends Flags {

    public static Widget infoButton;
    public static Widget buyButton;
    public static Widget sellButton;
    public static Widget useButton;
    public static Widget dropButton;
    public static Widget closeButton;

    static {
        Static.regClass(56);
        cinitclone();
    }

    public MenuScreen(String title, ObjectList items, int initIndex) {
        super(title, items, Player.defaultState, initIndex);
        this.menuKind = 7;
        // Each construction replaces the shared static useButton; its action 8 sends code 5 with
        // zero id, category and amount.
        useButton = new Widget(Strings.useLabel, 8, this);
    }

    public final void onCommand(int action, int param) {
        switch (action) {
            case 2:
                if (this.selectedItem == null) {
                    return;
                }

                // The prompt shows the charge count and base name; its button fires action 3,
                // which sends code 4 for a single unit.
                String message;
                message = GameMidlet.format(Strings.transferPrompt, new String[] {
                        (new StringBuffer()).append(this.selectedItem.charges).toString(),
                        this.selectedItem.baseName
                    }
                );
                MainCanvas.showMessageWithButton(message, new Widget(Strings.amountPrompt, 3, 1, this), true);
                return;

            case 3:
                if (this.selectedItem == null) {
                    return;
                }

                Audio.getInstance().sendItemAction((byte) 4, this.selectedItem.itemId, this.selectedItem.category, 1);
                return;

            case 4:
                if (this.selectedItem == null) {
                    return;
                }

                Audio.getInstance().sendItemAction((byte) 2, this.selectedItem.itemId, this.selectedItem.category, 1);
                return;

            // A single-charge item is sent at once. Otherwise an amount box is opened, and its OK
            // button triggers action 6.
            case 5:
                MainCanvas.closeAllOverlays();

                if (this.selectedItem == null) {
                    return;
                }

                if (this.selectedItem.charges == 1) {
                    Audio.getInstance().sendItemAction((byte) 2, this.selectedItem.itemId, this.selectedItem.category, 1);
                } else {
                    this.amountBox = MainCanvas.createMessageBox(Strings.amountTitle, new Widget(Strings.okLabel, 6, 0, this), true, this.selectedItem.displayName);
                    MainCanvas.secondaryOverlay = this.amountBox;
                }

                return;

            case 6:
                if (this.selectedItem == null) {
                    return;
                }

                int amount;
                Item chestItem;

                // Text that is not a number, or is negative, falls back to 1; zero is passed
                // through unchanged.
                try {
                    amount = Integer.parseInt(this.amountBox.input.getText());

                    if (amount < 0) {
                        amount = 1;
                    }
                } catch (Exception e) {
                    amount = 1;
                }

                // The amount is capped by the matching chest entry's charges, e.g. 50 typed
                // against 20 charges sends 20; if no entry matches, nothing is sent and the
                // overlays stay open.
                chestItem = Item.findByTypeAndId(this.selectedItem.category, this.selectedItem.itemId, Player.chest);

                if (chestItem != null) {
                    if (amount > chestItem.charges) {
                        amount = chestItem.charges;
                    }

                    MainCanvas.closeAllOverlays();
                    Audio.getInstance().sendItemAction((byte) 2, this.selectedItem.itemId, this.selectedItem.category, amount);
                }

                return;

            case 7:
                Player.setMode((byte) 7);
                return;

            case 8:
                Audio.getInstance().sendItemAction((byte) 5, (short) 0, (byte) 0, 0);
                return;

            case 9:
                ObjectList menu;
                (menu = new ObjectList()).add(useButton);
                menu.add(sellButton);
                menu.add(closeButton);
                MainCanvas.subMenu.showList(menu, 2, Strings.titleText);
                return;

            case 10:
                ObjectList menu2;

                // The command list is shown only when the selected chest entry exists.
                if ((menu2 = this.buildCommands()) != null) {
                    MainCanvas.subMenu.showList(menu2, 2, Strings.titleText);
                    return;
                }

                return;

            case 11:
                if (this.selectedItem == null) {
                    return;
                }

                // A single charge is sent at once, as in action 5; otherwise the player confirms
                // before every charge is sent.
                if (this.selectedItem.charges == 1) {
                    Audio.getInstance().sendItemAction((byte) 2, this.selectedItem.itemId, this.selectedItem.category, 1);
                    return;
                }

                ObjectList items = new ObjectList();
                // Yes fires 12 with 0 as its extra argument, and case 12 sends only when param is
                // 0; no falls back to the amount box of action 5.
                items.add(new Widget(Strings.yesLabel, 12, 0, this));
                items.add(new Widget(Strings.noLabel, 5, 0, this));
                MainCanvas.showNamedMessage((new StringBuffer(String.valueOf(Strings.confirmMessage))).append(this.selectedItem.displayName).toString(), items, true, this.selectedItem.baseName);
                return;

            case 12:
                if (this.selectedItem == null) {
                    return;
                }

                if (param == 0) {
                    // A confirmed send uses the full charge count rather than a typed amount.
                    Audio.getInstance().sendItemAction((byte) 2, this.selectedItem.itemId, this.selectedItem.category, this.selectedItem.charges);
                }

                MainCanvas.closeAllOverlays();
                return;

            case 13:
                Player.useAllChestPotions();
                return;
        }
    }

    public final ObjectList buildCommands() {
        ObjectList menu = null;
        Item item;

        // Reading the entry also changes selectedItem, so calling this moves the target of later
        // commands; a null entry keeps the previous selection and returns null.
        if ((item = (Item) Player.chest.get(this.selectedIndex)) != null) {
            this.selectedItem = item;
            menu = this.selectedItem.getActions();
        }

        return menu;
    }

    public final Widget getUseButton() {
        return useButton;
    }

    public static void cinitclone() {
    }

    /**
     * Drops the static buttons; useButton is set again by the next constructor call.
     */
    public static void clears() {
        infoButton = null;
        buyButton = null;
        sellButton = null;
        useButton = null;
        dropButton = null;
        closeButton = null;
    }
}
