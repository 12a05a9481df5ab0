/*
 * Holds one value for display: either a fixed text label, or an item-type index with an amount
 * that describe() turns into text using that type's label and slot. Five style codes are static
 * fields that the class initializer fills through cinitclone() and clears() sets back to zero.
 */
package game5;

public final class DisplayValue
{

    public DisplayValue(int unusedIndex, int amount, String label, byte kind, byte slot)
    {
        this.label = "";
        this.slot = -1;
        this.label = label;
        // Index -1 marks a text-only value, so describe() returns the label; the first constructor
        // argument is never stored.
        this.index = -1;
        this.amount = amount;
        this.kind = kind;
        this.slot = slot;
    }

    public DisplayValue(int index, int amount, byte kind, byte slot)
    {
        this.label = "";
        this.slot = -1;
        this.index = index;
        this.amount = amount;
        this.kind = kind;
        this.slot = slot;
    }

    public final String describe()
    {
        // Any negative index selects the plain label; otherwise the text is the type's label, a
        // space, and the amount formatted with that type's slot.
        if (index < 0)
        {
            return label;
        }
        String text;
        text = Item.itemTypes[index].label + " ";
        text += Item.formatValue(amount, Item.itemTypes[index].slot);
        return text;
    }

    public String label;
    public byte kind;
    public byte slot;
    public int index;
    public int amount;
    public static byte STYLE_LEVEL = 0;
    public static byte STYLE_CENTERED = 0;
    public static byte STYLE_CENTERED_BONUS = 0;
    public static byte STYLE_BONUS = 0;
    public static byte STYLE_LEVEL_GATED = 0;

    static
    {
        Static.regClass(65);
        cinitclone();
    }
    
    public static void cinitclone() {
    	STYLE_LEVEL = -100;
    	STYLE_CENTERED = -99;
    	STYLE_CENTERED_BONUS = -98;
    	STYLE_BONUS = 100;
    	STYLE_LEVEL_GATED = 101;
    }
    
    public static void clears() {
    	STYLE_LEVEL = 0;
    	STYLE_CENTERED = 0;
    	STYLE_CENTERED_BONUS = 0;
    	STYLE_BONUS = 0;
    	STYLE_LEVEL_GATED = 0;
    }
}
