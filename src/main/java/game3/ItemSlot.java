/*
 * Item entry built from an id, icon, name and category; it draws its icon through Actor2 and
 * offers one buy command.
 */
package game3;

public final class ItemSlot  extends Equipment{
    private byte mode3 = 0;

    public ItemSlot(short id, short icon, String name, byte category) {
        itemId = id;
        iconId = icon;
        itemType = category;
        this.name = name;
        displayName = name;
        // Category 103 draws with mode 5, every other category with mode 0.
        if (category == 103) {
            mode3 = 5;

        } else
            mode3 = 0;
    }

    public final void drawItem(Painter g, int x, int y, int z) {

        flags = iconId;
        if (iconId == -1) flags = 0;
        Actor2.draw(g, flags, mode3, x, y, 2);
    }

    public final ElementList getBuyList(byte index)    {
        ElementList ve=new  ElementList();
        // The select command is offered when durability and power are both zero, otherwise the
        // dialog command.
        if(durability==0&&power==0)
            ve.add(Structure.cmdSelect);
        else
            ve.add(Structure.cmdDialog);
        return ve;
    }
}
