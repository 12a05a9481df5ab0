/*
 * Holds two global speed factors and two flags, set to 0.5, 1.2 and true by cinitclone when the
 * class loads and reset to zero and false by clears.
 */
package game3;

public final class Tuning {
	public static float slowFactor;
	public static float fastFactor;
	public static boolean enabled;
    public static boolean active;
	static {
		Static.regClass(6);
		cinitclone();
	}
	public static void cinitclone (){
		slowFactor = 0.5F;
		fastFactor = (float) 1.2;
		enabled = true;
		active =  true;
	}
    public static void clears() {
		slowFactor = 0;
		fastFactor = 0;
		enabled = false;
		active =  false;
	}
}
