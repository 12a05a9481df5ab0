/*
 * Holds the data for one boat type (name, image key, price, max speed, type id and category) and a
 * set of static state codes. The state codes are set by cinitclone, which the static initializer
 * runs, and clears sets them all to 0.
 */
package game6;

public final class BoatSpec {

	public static byte STATE_NONE;
	public String name;
	public String imageKey;
	public int maxSpeed;
	public int price;
	public short typeId;
	public int textOffset;
	public byte category = -1;
	public static byte STATE_AVAILABLE;
	public static byte STATE_ACTIVE;
	public static byte STATE_LOCKED;
	
	static {
		Static.regClass(59);
		cinitclone();
	}
	
	public static void cinitclone() {
		BoatSpec.STATE_NONE = -1;
		BoatSpec.STATE_AVAILABLE = 0;
		BoatSpec.STATE_ACTIVE = 1;
		BoatSpec.STATE_LOCKED = 2;
	}
	
	public BoatSpec() {

	}

	public BoatSpec(final String name, final String imageKey, final int price, final int maxSpeed, final short typeId, final byte category) {
		this.name = name;
		this.imageKey = imageKey;
		this.maxSpeed = maxSpeed;
		this.price = price;
		this.typeId = typeId;
		this.category = category;
		final int n = 130;
		int w = 260;
		if (w > Config2.screenWidth) {
			w = Config2.screenWidth;
		}
		// textOffset is how far the imageKey text overflows the text area, which is w minus a 130
		// px margin, plus 30 when positive; for example, a 240 px screen leaves 110 px, and 150 px
		// of text gives 40 + 30 = 70.
		this.textOffset = Fonts.regular.width(imageKey) - (w - n);
		if (this.textOffset > 0) {
			this.textOffset += 30;
		}
	}
	
	public static void clears() {
		BoatSpec.STATE_NONE = 0;
		BoatSpec.STATE_AVAILABLE = 0;
		BoatSpec.STATE_ACTIVE = 0;
		BoatSpec.STATE_LOCKED = 0;
	}


}
