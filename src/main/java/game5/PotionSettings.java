package game5;

/**
 * Shared static values that all start at 0.
 */
public class PotionSettings {
    public static int hpPercent;
    public static int mpPercent;
    public static int order;
}
