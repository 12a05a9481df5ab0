/*
 * A menu choice shown either as a fixed label or, when refIndex points into Item.itemTable, as
 * that item's lastFrame text, a space and the value formatted by Item.formatValue. The static
 * codes are set by cinitclone from the static initializer and zeroed by clears.
 */
package game2;

public final class MenuEntry
{
    public String text;
    public byte kind;
    public byte slot;
    public int refIndex;
    public int value;
    public static byte CODE_LEFT;
    public static byte CODE_RIGHT;
    public static byte CODE_CANCEL;
    public static byte CODE_CONFIRM;
    public static byte CODE_SKIP;

    static {
        Static.regClass(65);
        cinitclone();
    }

    public static void cinitclone()
    {
        CODE_LEFT = -100;
        CODE_RIGHT = -99;
        CODE_CANCEL = -98;
        CODE_CONFIRM = 100;
        CODE_SKIP = 101;
    }

    /**
     * Leaves refIndex at -1, so getDisplayText returns the label; refIdx is not stored.
     */
    public MenuEntry(int refIdx, int immediateId, String label, byte flag, byte type)
    {
        this.text = "";
        this.slot = -1;
        this.text = label;
        this.refIndex = -1;
        this.value = immediateId;
        this.kind = flag;
        this.slot = type;
    }

    public MenuEntry(int refIdx, int immediateId, byte flag, byte type)
    {
        this.text = "";
        this.slot = -1;
        this.refIndex = refIdx;
        this.value = immediateId;
        this.kind = flag;
        this.slot = type;
    }

    public final String getDisplayText()
    {
        // A negative refIndex selects the plain text; otherwise refIndex must be a valid index
        // into Item.itemTable.
        if (refIndex < 0)
        {
            return text;
        }
        else
        {
            String prefix = new StringBuffer(String.valueOf(Item.itemTable[refIndex].lastFrame)).append(" ").toString();
            String suffix;

            return suffix = new StringBuffer(String.valueOf(prefix)).append(Item.formatValue(value, Item.itemTable[refIndex].smallNumbers)).toString();
        }
    }

    public static void clears()
    {
        CODE_LEFT = 0;
        CODE_RIGHT = 0;
        CODE_CANCEL = 0;
        CODE_CONFIRM = 0;
        CODE_SKIP = 0;
    }
}
