package game5;

public class Slot {
    public Item item;
    public ItemInfo skill;
    public int level;

    public final void setItem(Item item) {
        this.item = item;
        // item and skill exclude each other: setting one clears the other.
        this.skill = null;
    }

    /** A bag stack read anew: every quick slot holding an item of its kind and type takes the new stack. */
    public static void bindItem(Item item) {
        for (int i = 0; i < Player2.quickSlots.length; i++) {
            for (int j = 0; j < Player2.quickSlots[i].length; j++) {
                Slot slot = Player2.quickSlots[i][j];
                // Slots are matched by kind and typeId, not by reference, so they let go of the
                // old stack object.
                if (slot.item != null && slot.item.kind == item.kind && slot.item.typeId == item.typeId) {
                    slot.item = item;
                }
            }
        }
    }

    public final void setSkill(ItemInfo skill, int level) {
        this.skill = skill;
        this.level = level;
        this.item = null;
    }
}
