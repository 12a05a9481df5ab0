/*
 * Global tuning values and two flags; cinitclone sets their defaults, also run at class load after
 * registration, and clears zeroes them.
 */
package game2;

public final class Balance
{
	public static float scaleFactor;
	public static float boostFactor;
	public static boolean enabledA;
	public static boolean enabledB;

	static
	{
		Static.regClass(6);
		cinitclone();
	}

	public static void cinitclone()
	{
		scaleFactor = 0.5F;
		boostFactor = 1.2F;
		enabledA = true;
		enabledB = true;
	}

	public static void clears()
	{
		scaleFactor = 0.0F;
		boostFactor = 0.0F;
		enabledA = false;
		enabledB = false;
	}
}
