/*
 * Holds global tuning values: two float multipliers and two flags. The static block registers the
 * class under id 6 and sets defaults, and clears() zeroes them all.
 */
package game4;

public final class Balance {
    public static void cinitclone() {
        baseMultiplier = 0.5F;
        bonusMultiplier = 1.2F;
        enabled = true;
        fastMode = true;
    }

    static {
        Static.regClass(6);
        cinitclone();
    }

    public static float baseMultiplier;
    public static float bonusMultiplier;
    public static boolean enabled;
    public static boolean fastMode;

    public static void clears() {
        baseMultiplier = 0.0F;
        bonusMultiplier = 0.0F;
        enabled = false;
        fastMode = false;
    }
}
