package game5;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A text style: a phone font and a colour. Text is drawn at its top; align 0 puts x at the left
 * end, 1 at the right end and 2 at the middle. The static fields are the styles the screens use.
 */
public final class Fonts {

    /**
     * The font is always the system face; only style and size vary between styles.
     */
    public Font phoneFont;
    public int color;

    /**
     * Many of these names point at the same object, so changing the colour or font of one changes
     * every name set with it in init. Assigning a new Fonts to one name changes only that name.
     */
    public static Fonts normal;
    public static Fonts normalFont;
    public static Fonts plain;
    public static Fonts font;
    public static Fonts defaultFont;
    public static Fonts fontDefault;
    public static Fonts regularFont;
    public static Fonts mainFont;
    public static Fonts textFont;
    public static Fonts body;
    public static Fonts bodyFont;
    public static Fonts fontBody;
    public static Fonts fontMid;
    public static Fonts label;
    public static Fonts labelFont;
    public static Fonts altLabel;
    public static Fonts alt;
    public static Fonts menu;
    public static Fonts menuFont;
    public static Fonts measureFont;
    public static Fonts wrapFont;
    public static Fonts fontWrap;
    public static Fonts dialogFont;
    public static Fonts chatFont;
    public static Fonts choiceFont;
    public static Fonts nameFont;
    public static Fonts value;
    public static Fonts valueFont;
    public static Fonts valFont;
    public static Fonts numberFont;
    public static Fonts small;
    public static Fonts smallFont;
    public static Fonts fontSmall;
    public static Fonts tiny;
    public static Fonts detail;
    public static Fonts footerFont;
    public static Fonts timerFont;
    public static Fonts logFont;
    public static Fonts hintFont;
    public static Fonts info;
    public static Fonts bold;
    public static Fonts boldFont;
    public static Fonts fontBold;
    public static Fonts title;
    public static Fonts titleFont;
    public static Fonts fontTitle;
    public static Fonts heading;
    public static Fonts headerFont;
    public static Fonts large;
    public static Fonts largeFont;
    public static Fonts fontLarge;
    public static Fonts warning;
    public static Fonts warningFont;
    public static Fonts alert;
    public static Fonts notice;
    public static Fonts noticeFont;
    public static Fonts highlight;
    public static Fonts accent;
    public static Fonts shadow;
    public static Fonts logShadowFont;

    static {
        // Calling init again builds new objects and points every name at them. Any reference a
        // screen kept to an old object stops following the names.
        init();
    }

    public Fonts(int style, int size, int color) {
        this.phoneFont = Font.getFont(Font.FACE_SYSTEM, style, size);
        this.color = color;
    }

    public static void init() {
        Fonts plainWhite = new Fonts(Font.STYLE_PLAIN, Font.SIZE_MEDIUM, 0xFFFFFF);
        Fonts smallWhite = new Fonts(Font.STYLE_PLAIN, Font.SIZE_SMALL, 0xFFFFFF);
        Fonts boldWhite = new Fonts(Font.STYLE_BOLD, Font.SIZE_MEDIUM, 0xFFFFFF);
        Fonts titleYellow = new Fonts(Font.STYLE_BOLD, Font.SIZE_MEDIUM, 0xFFE87C);
        Fonts largeWhite = new Fonts(Font.STYLE_BOLD, Font.SIZE_LARGE, 0xFFFFFF);
        Fonts red = new Fonts(Font.STYLE_BOLD, Font.SIZE_MEDIUM, 0xFF3333);
        Fonts yellow = new Fonts(Font.STYLE_PLAIN, Font.SIZE_MEDIUM, 0xFFDD00);
        Fonts orange = new Fonts(Font.STYLE_BOLD, Font.SIZE_MEDIUM, 0xFF9900);
        Fonts grey = new Fonts(Font.STYLE_PLAIN, Font.SIZE_SMALL, 0xC0C0C0);
        Fonts black = new Fonts(Font.STYLE_PLAIN, Font.SIZE_MEDIUM, 0x000000);
        Fonts green = new Fonts(Font.STYLE_PLAIN, Font.SIZE_MEDIUM, 0x99FF99);

        // Each chain makes its names share one object, so for example normal, menu and label are
        // the same style.
        normal = normalFont = plain = font = defaultFont = fontDefault = regularFont = mainFont = plainWhite;
        textFont = body = bodyFont = fontBody = fontMid = label = labelFont = altLabel = alt = plainWhite;
        menu = menuFont = measureFont = wrapFont = fontWrap = dialogFont = chatFont = choiceFont = plainWhite;
        nameFont = boldWhite;
        value = valueFont = valFont = numberFont = green;
        small = smallFont = fontSmall = tiny = detail = footerFont = timerFont = logFont = smallWhite;
        hintFont = info = grey;
        bold = boldFont = fontBold = boldWhite;
        title = titleFont = fontTitle = heading = headerFont = titleYellow;
        large = largeFont = fontLarge = largeWhite;
        warning = warningFont = alert = red;
        notice = noticeFont = highlight = yellow;
        accent = orange;
        shadow = logShadowFont = black;
    }

    public final void drawString(Painter g, String text, int x, int y, int align) {
        Graphics graphics = g.graphics;
        graphics.setFont(this.phoneFont);
        graphics.setColor(this.color);
        // Any align other than 1 or 2, negative ones included, anchors at the left.
        int anchor = align == 1 ? Graphics.RIGHT : (align == 2 ? Graphics.HCENTER : Graphics.LEFT);
        graphics.drawString(text, x, y, Graphics.TOP | anchor);
    }

    public final void drawText(Painter g, String text, int x, int y, int align) {
        drawString(g, text, x, y, align);
    }

    public final void draw(Painter g, String text, int x, int y, int align) {
        drawString(g, text, x, y, align);
    }

    public final int stringWidth(String text) {
        return this.phoneFont.stringWidth(text);
    }

    public final int measure(String text) {
        return stringWidth(text);
    }

    public final int measureWidth(String text) {
        return stringWidth(text);
    }

    public final int getWidth(String text) {
        return stringWidth(text);
    }

    /**
     * Breaks the text into lines no wider than width, at line breaks and between words; a word
     * wider than width stands on a line of its own.
     */
    public final String[] wrap(String text, int width) {
        // Example: with words of width 30, a space of 5 and width 70, "aa bb cc" gives {"aa bb",
        // "cc"}, since "aa bb" is 65 and "aa bb cc" is 100.
        Vector lines = new Vector();
        String[] paragraphs = split(text, "\n");
        for (int p = 0; p < paragraphs.length; p++) {
            String[] words = split(paragraphs[p], " ");
            // Runs of spaces split into empty words, so those spaces stay inside the line they
            // fall in.
            String line = "";
            for (int w = 0; w < words.length; w++) {
                String joined = line.length() == 0 ? words[w] : line + " " + words[w];
                // The non-empty check lets the first word of a line in whatever its width, so a
                // line never ends up empty because of a long word.
                if (line.length() > 0 && stringWidth(joined) > width) {
                    lines.addElement(line);
                    line = words[w];
                } else {
                    line = joined;
                }
            }
            // Every paragraph adds at least one line, so "a\n\nb" gives three lines with an empty
            // middle one, and a trailing "\n" adds a final empty line.
            lines.addElement(line);
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    public final String[] wrapText(String text, int width) {
        return wrap(text, width);
    }

    public final String[] splitLines(String text, int width) {
        return wrap(text, width);
    }

    /** The pieces of text between the separators. */
    public static String[] split(String text, String separator) {
        // Example: split("a,,b", ",") gives {"a", "", "b"}. Text without the separator, or empty
        // text, gives one element, so the result always has at least one element.
        Vector parts = new Vector();
        int start = 0;
        int at;
        while ((at = text.indexOf(separator, start)) >= 0) {
            parts.addElement(text.substring(start, at));
            // Scanning resumes after the whole separator, so separators never overlap in the
            // match.
            start = at + separator.length();
        }
        parts.addElement(text.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }
}
