/*
 * Handles the player's bag tab. The inventory row at selectedIndex becomes selectedItem through
 * buildItemMenu, and onButton turns widget ids into item requests sent through NetworkSender. For
 * a stack of more than one unit, id 11 opens a panel whose widgets call back with id 12 (the whole
 * stack) or id 5 (ask for an amount). Id 5 stores its message box in inputDialog, and id 6 later
 * reads the typed number from that box. The static buttons are shared by every instance, and
 * clears releases them.
 */
package unnamed;

import com.silvershield.onepiece.GameMidlet;

public final class ItemOptionScreen
  extends Tab
{
    public static Widget useButton;
    public static Widget sellButton;
    public static Widget dropButton;
    public static Widget infoButton;
    public static Widget closeButton;
    public static Widget bagButton;
    
    static
    {
        Static.regClass(56);
      cinitclone();}

    public static void cinitclone() {}
    
    /**
     * Each new screen replaces the shared infoButton, whose id 8 sends action code 5 with zero
     * arguments.
     */
    public ItemOptionScreen(String title, ObjectList items, int kind)
    {
        super(title, items, PlayerUnit.bagIcon, kind);
        this.tabType = 7;
        infoButton = new Widget(Strings.infoLabel, 8, this);
    }
    
    /**
     * Ids come from Widgets built with this screen as their listener. Most item cases return early
     * when nothing is selected, but case 5 closes all scenes before it checks.
     */
    public final void onButton(int id, int param)
    {
        switch (id)
        {
            case 6:
                if (this.selectedItem == null) return;
                int quantity;
                try
                {
                    // A negative entry becomes 1, and text that does not parse also becomes 1.
                    // Zero is kept as typed.
                    if ((quantity = Integer.parseInt(this.inputDialog.input.getText())) < 0) {
                        quantity = 1;
                    }
                }
                catch (Exception e)
                {
                    quantity = 1;
                }
                Item item;
                // The item is looked up again in the live inventory by group and entry id, so the
                // amount is capped by the current stack: typing 50 for a stack of 12 sends 12. If
                // the item is gone, nothing is sent.
                if ((item = Item.find(this.selectedItem.group, this.selectedItem.entryId, PlayerUnit.inventory)) != null)
                {
                    if (quantity > item.quantity) {
              quantity = item.quantity;
            }
                    MainGameCanvas.closeAllScenes();
                    NetworkSender.getInstance().sendItemAction((byte)2, this.selectedItem.entryId, this.selectedItem.group, quantity);
                    return;
                }
                break;
            case 3:
                if (this.selectedItem == null) {
                    return;
                }
                NetworkSender.getInstance().sendItemAction((byte)4, this.selectedItem.entryId, this.selectedItem.group, 1);
                return;
            case 4:
                if (this.selectedItem == null) {
                    return;
                }
                NetworkSender.getInstance().sendItemAction((byte)2, this.selectedItem.entryId, this.selectedItem.group, 1);
                return;
            case 2:
                if (this.selectedItem == null) {
                    return;
                }
                // The confirm text fills the template with the stack size and the item name. The
                // confirm widget carries id 3, which sends action code 4 for one unit.
                String message = GameMidlet.format(Strings.confirmTemplate, new String[] { new StringBuffer().append(this.selectedItem.quantity).toString(), this.selectedItem.name });
                MainGameCanvas.createFrame(message, new Widget(Strings.confirmLabel, 3, 1, this), true);
                return;
            case 5:
                MainGameCanvas.closeAllScenes();
                if (this.selectedItem == null) {
                    return;
                }
                // A single unit skips the amount prompt and is sent at once.
                if (this.selectedItem.quantity == 1) {
                    NetworkSender.getInstance().sendItemAction((byte)2, this.selectedItem.entryId, this.selectedItem.group, 1);
                } else {
                    this.inputDialog = MainGameCanvas.createMessageBox(Strings.quantityPrompt, new Widget(Strings.okLabel, 6, 0, this), true, this.selectedItem.displayName);
                    // Setting overlayDialog shows the box, and keeping it in inputDialog lets case
                    // 6 read its text.
                    MainGameCanvas.overlayDialog = this.inputDialog;
                }
                return;
            case 11:
                if (this.selectedItem == null) {
                    return;
                }
                if (this.selectedItem.quantity == 1)
                {
                    NetworkSender.getInstance().sendItemAction((byte)2, this.selectedItem.entryId, this.selectedItem.group, 1);
                }
                else
                {
                    ObjectList list;
                    (list = new ObjectList()).add(new Widget(Strings.allLabel, 12, 0, this));
                    list.add(new Widget(Strings.chooseAmountLabel, 5, 0, this));
                    MainGameCanvas.createPanel(new StringBuffer(String.valueOf(Strings.actionPrompt)).append(this.selectedItem.displayName).toString(), list, true, this.selectedItem.name);
                }
                return;
            case 7:
                PlayerUnit.openTab((byte)7);
                return;
            case 12: 
                if (this.selectedItem == null) {
                    return;
                }
                // When param is 0 the whole stack is sent. Any other value only closes the scenes.
                if (param == 0) {
                    NetworkSender.getInstance().sendItemAction((byte)2, this.selectedItem.entryId, this.selectedItem.group, this.selectedItem.quantity);
                }
                MainGameCanvas.closeAllScenes();
                return;
            case 13:
                PlayerUnit.refreshInventory();
                return;
            case 8:
                NetworkSender.getInstance().sendItemAction((byte)5, (short)0, (byte)0, 0);
                return;
            case 9:
                ObjectList menu;
                (menu = new ObjectList()).add(infoButton);
                menu.add(dropButton);
                menu.add(bagButton);
                MainGameCanvas.secondaryTouchBuffer.show(menu, 2, Strings.optionsTitle);
                return;
            case 10:
                // buildItemMenu also updates selectedItem, so later ids act on the row just
                // opened. A null menu, from an empty row, shows nothing.
                if ((menu = buildItemMenu()) != null)
                {
                    MainGameCanvas.secondaryTouchBuffer.show(menu, 2, Strings.optionsTitle);
                    return;
                }
                break;
        }
    }
    
    public final ObjectList buildItemMenu()
    {
        ObjectList menu = null;
        Item item;
        if ((item = (Item)PlayerUnit.inventory.get(this.selectedIndex)) != null) {
            menu = (this.selectedItem = item).getItemMenu();
        }
        return menu;
    }
    
    public final Widget getDefaultButton()
    {
        return infoButton;
    }
    
    /**
     * Drops the shared buttons so they can be collected. A new screen must be built before
     * infoButton is used again.
     */
    public static void clears()
    {
        useButton = null;
        sellButton = null;
        dropButton = null;
        infoButton = null;
        closeButton = null;
        bagButton = null;
    }
}
