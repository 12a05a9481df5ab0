/*
 * Holds one menu entry's text, cost, level, slot and kind, together with shared state constants.
 * The constructor precomputes how far the caption is wider than the space left beside it.
 */
package game2;

public final class MenuItem {

	public byte kind;
	public short slot;
	public String name;
	public String caption;
	public int cost;
	public int level;
	public int captionOffset;
	public static byte STATE_NONE;
	public static byte STATE_IDLE;
	public static byte STATE_ACTIVE;
	public static byte STATE_DONE;
	static {
		 Static.regClass(59);  initStatics(); }
	public static void initStatics() {

		STATE_NONE = -1;
		STATE_IDLE = 0;
		STATE_ACTIVE = 1;
		STATE_DONE = 2;
	}

	public MenuItem() {
		// kind -1 marks an entry with no kind assigned.
		this.kind = -1;
	}

	public MenuItem(String name, String caption, int level, int cost, short slot, byte kind) {
		this.kind = -1;
		this.name = name;
		this.caption = caption;
		this.cost = cost;
		this.level = level;
		this.slot  = slot;
		this.kind  = kind;

		// The usable width is the screen width capped at 260, minus 130. For example, a 240 px
		// screen leaves 110, so a 150 px caption gives an offset of 40 + 30 = 70.
		int ww = 260;
		if (ww > Screen.screenWidth) {
			ww = Screen.screenWidth;
		}

		ww -= 130;

		// how far the caption overflows the visible width
		this.captionOffset = Fonts.font.stringWidth(caption) - ww;
		// A caption that fits leaves the offset zero or negative, and no padding is added.
		if (this.captionOffset > 0) {
			this.captionOffset += 30;
		}
	}

	public static void clears() {
		// All four constants become 0 until initStatics runs again.
		STATE_NONE = 0;
		STATE_IDLE = 0;
		STATE_ACTIVE = 0;
		STATE_DONE = 0;
	}
}
