/*
 * An Item built from an id, an icon, a name and a kind byte; kind 103 selects drawing variant 5,
 * and any other kind selects 0. drawIcon draws through Actor.drawPart, using part 0 when iconId is
 * -1. getActions offers confirmAction only when posX and minValue are both zero, and optionOne
 * otherwise.
 */
package game5;

public final class ItemSlot extends Item {
    public ItemSlot(short itemId, short iconId, String itemName, byte itemType) {
        this.typeId = itemId;
        this.iconId = iconId;
        this.kind = itemType;
        this.name = itemName;
        this.label = itemName;
        if (itemType == 103) {
            this.variant = 5;
        } else {
            this.variant = 0;
        }
    }

    public final void drawIcon(Painter painter, int x, int y, int iconType) {
        this.shortB = this.iconId;
        if (this.iconId == -1) {
            this.shortB = 0;
        }
        Actor.drawPart(painter, this.shortB, this.variant, x, y, 2);
    }

    public final ObjectList2 getActions(byte sourceType) {
        ObjectList2 actions = new ObjectList2();
        if (this.posX == 0 && this.minValue == 0) {
            actions.add(ActionPanel.confirmAction);
            return actions;
        }
        actions.add(ActionPanel.optionOne);
        return actions;
    }

    private byte variant = 0;
}
