/*
 * Holds four global tuning values (two floats and two flags), set by cinitclone when the class is
 * registered and zeroed by clears.
 */
package game5;

public final class Tuning
{
    // === Static fields (4 total) ===
    public static float softness;
    public static float scale;
    public static boolean fastMode;
    public static boolean debugFlag;

    static {
        Static.regClass(6);
        cinitclone();
    }

    public static void cinitclone() {
        softness = 0.5F;
        scale = 1.2F;
        fastMode = true;
        debugFlag = true;
    }

    /**
     * Resets every value to zero or false; cinitclone restores the defaults.
     */
    public static void clears() {
        softness = 0.0F;
        scale = 0.0F;
        fastMode = false;
        debugFlag = false;
    }
}
