package game5;

public final class DamageNumbers {

    public static void drawNumber(Painter g, int value, int x, int y, int style) {
        // style is not used here, so every number is drawn alike in the number font.
        Fonts.numberFont.drawString(g, String.valueOf(value), x, y, 2);
    }

    /** A caption (a name) centred at x in the number font. */
    public static void drawText(Painter g, String text, int x, int y) {
        Fonts.numberFont.drawString(g, text, x, y, 2);
    }

    /** A sign instead of a number (a miss or a block): the cells after the ten digits, by style. */
    public static void drawSymbol(Painter g, int x, int y, int style) {
        // style % 10 keeps the cell within 10-19; e.g. style 17 picks cell 17.
        View.numbers.drawFrame(10 + style % 10, x, y, 0, 3, g);
    }
}
