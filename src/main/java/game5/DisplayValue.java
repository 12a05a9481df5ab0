package game5;

public final class DisplayValue
{

    public DisplayValue(int unusedIndex, int amount, String label, byte kind, byte slot)
    {
        // The constructor sets label and slot to defaults before the arguments replace them.
        this.label = "";
        this.slot = -1;
        this.label = label;
        // An index of -1 makes describe() return the label as it is.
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
        if (index < 0)
        {
            return label;
        }
        String text;
        // The index must be a valid itemTypes entry, otherwise this throws.
        text = Item.itemTypes[index].label + " ";
        text += Item.formatValue(amount, Item.itemTypes[index].slot);
        return text;
    }

    public String label;
    public byte kind;
    public byte slot;
    public int index;
    public int amount;
    /**
     * All five start at 0 and get their values from cinitclone(), which the static block calls.
     */
    public static byte TYPE_ALPHA = 0;
    public static byte TYPE_BETA = 0;
    public static byte TYPE_GAMMA = 0;
    public static byte TYPE_DELTA = 0;
    public static byte TYPE_EPSILON = 0;

    static
    {
        Static.regClass(65);
        cinitclone();
    }
    
    public static void cinitclone() {
    	TYPE_ALPHA = -100;
    	TYPE_BETA = -99;
    	TYPE_GAMMA = -98;
    	TYPE_DELTA = 100;
    	TYPE_EPSILON = 101;
    }
    
    /**
     * Resets the constants to 0; cinitclone() has to run again before use.
     */
    public static void clears() {
    	TYPE_ALPHA = 0;
    	TYPE_BETA = 0;
    	TYPE_GAMMA = 0;
    	TYPE_DELTA = 0;
    	TYPE_EPSILON = 0;
    }
}
