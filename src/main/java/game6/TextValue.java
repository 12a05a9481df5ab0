/*
 * Holds a display line that is either fixed text or built from an item definition. When tableIndex
 * is below 0, getText returns text; otherwise it joins the definition's name, a space, and
 * Item.formatValue of valueIndex in that definition's format. style and priority are only stored
 * here. The MARK constants are set by cinitclone and zeroed by clears.
 */
package game6;

public final class TextValue {

    public String text = "";
    public byte style;
    public byte priority = -1;
    public int tableIndex;
    public int valueIndex;
    public static byte MARK_FIRST;
    public static byte MARK_SECOND;
    public static byte MARK_THIRD;
    public static byte MARK_FOURTH;
    public static byte MARK_FIFTH;

    static {
        Static.regClass(65);
        cinitclone();
    }

    public static void cinitclone() {
        MARK_FIRST = -100;
        MARK_SECOND = -99;
        MARK_THIRD = -98;
        MARK_FOURTH = 100;
        MARK_FIFTH = 101;
    }

    /**
     * The index argument is ignored; a tableIndex of -1 selects the fixed-text form.
     */
    public TextValue(int index, int valueIndex, String text, byte style, byte priority) {
        this.text = text;
        this.tableIndex = -1;
        this.valueIndex = valueIndex;
        this.style = style;
        this.priority = priority;
    }

    /**
     * In this form text keeps its initial value, and getText does not read it.
     */
    public TextValue(int tableIndex, int valueIndex, byte style, byte priority) {
        this.tableIndex = tableIndex;
        this.valueIndex = valueIndex;
        this.style = style;
        this.priority = priority;
    }

    public final String getText() {
        if(this.tableIndex < 0) {
            return this.text;
        } else {
            String label = (new StringBuffer()).append(Item.itemDefs[this.tableIndex].name).append(" ").toString();
            label = (new StringBuffer()).append((new StringBuffer()).append(label).toString()).append(Item.formatValue(this.valueIndex, Item.itemDefs[this.tableIndex].format)).toString();
            return label;
        }
    }

    public static void clears() {
        MARK_FIRST = 0;
        MARK_SECOND = 0;
        MARK_THIRD = 0;
        MARK_FOURTH = 0;
        MARK_FIFTH = 0;
    }
}
