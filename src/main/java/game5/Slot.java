package game5;

public class Slot {
    public Item item;
    public ItemInfo skill;
    public int level;

    public final void setItem(Item item) {
        this.item = item;
        this.skill = null;
    }

    public final void setSkill(ItemInfo skill, int level) {
        this.skill = skill;
        this.level = level;
        this.item = null;
    }
}
