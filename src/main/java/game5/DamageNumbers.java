package game5;

public final class DamageNumbers {

    public static void drawNumber(Painter g, int value, int x, int y, int style) {
        Fonts.numberFont.drawString(g, String.valueOf(value), x, y, 2);
    }
}
