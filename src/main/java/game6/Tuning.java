/*
 * Holds shared fade, zoom, sound and music settings; cinitclone sets the defaults, while clears
 * zeroes every value instead of restoring them.
 */
package game6;

public final class Tuning {
    public static float fadeRate = 0.5F;
    public static float zoomFactor = 1.2F;
    public static boolean soundOn = true;
    public static boolean musicOn = true;

    public static void cinitclone(){
        fadeRate = 0.5F;
        zoomFactor = 1.2F;
        soundOn = true;
        musicOn = true;
    }

    static{
        Static.regClass(6);
        cinitclone();
    }

    public static void clears(){
        fadeRate = 0.0F;
        zoomFactor = 0.0F;
        soundOn = false;
        musicOn = false;
    }
}
