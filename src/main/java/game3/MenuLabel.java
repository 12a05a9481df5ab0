/*
 * Menu entry that carries either fixed text or an index into Equipment.itemDefs plus a value to
 * format; dataIndex −1 selects the text form. The static anchor constants get fixed values in
 * cinitclone and are zeroed by clears.
 */
package game3;

public final class MenuLabel {

	public String text = "";
	public byte alignment;
	public byte nodeType;
	public int dataIndex;
	public int value;
	public static byte ANCHOR_LEFT;
	public static byte ANCHOR_CENTER;
	public static byte ANCHOR_RIGHT;
	public static byte ANCHOR_TOP;
	public static byte ANCHOR_BOTTOM;

	static {
		Static.regClass(65);
		cinitclone();
	}

	public static void cinitclone() {
		ANCHOR_LEFT = -100;
		ANCHOR_CENTER = -99;
		ANCHOR_RIGHT = -98;
		ANCHOR_TOP = 100;
		ANCHOR_BOTTOM = 101;
	}


	/**
	 * Text form: dataIndex −1, and value holds itemIndex.
	 */
	public MenuLabel(int groupIndex, int itemIndex, String labelText, byte alignment, byte nodeType) {
		this.nodeType = -1;
		this.text = labelText;
		this.dataIndex = -1;
		this.value = itemIndex;
		this.alignment = alignment;
		this.nodeType = nodeType;
	}

	/**
	 * Data form: text stays the empty string.
	 */
	public MenuLabel(int dataIndex, int value, byte alignment, byte nodeType) {
		this.nodeType = -1;
		this.dataIndex = dataIndex;
		this.value = value;
		this.alignment = alignment;
		this.nodeType = nodeType;
	}

	public final String toDisplayString() {
		if(this.dataIndex < 0) {
			return this.text;
		} else {
			// dataIndex must be a valid index into Equipment.itemDefs; the result is the
			// definition name, a space, then value formatted with that definition's valueFormat.
			String name = Equipment.itemDefs[this.dataIndex].name + " ";
			return name + Equipment.formatValue(this.value, Equipment.itemDefs[this.dataIndex].valueFormat);
		}
	}

	public static void clears() {
		ANCHOR_LEFT = 0;
		ANCHOR_CENTER = 0;
		ANCHOR_RIGHT = 0;
		ANCHOR_TOP = 0;
		ANCHOR_BOTTOM = 0;
	}

}
