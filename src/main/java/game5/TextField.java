package game5;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;

import game5.com.silvershield.onepiece.GameMidlet;

/**
 * One line of text input drawn on the game canvas. While active, typed characters are added and
 * backspace removes the last one; the digit keys of a phone keypad cycle through their letters
 * (multi-tap), while a phone whose keys send characters (ClientState.isQwerty) types them as
 * they come. Activating control or tapping the box opens the phone's own editor (a TextBox)
 * on the same text, and the canvas is shown again when it closes.
 */
public class TextField extends View implements CommandListener {

    private static final Font FONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * Indexed by the digit pressed. Each group ends with the digit itself, so key 2 cycles a, b,
     * c, 2 and then back to a.
     */
    private static final String[] KEY_LETTERS = {" 0", ".,?!1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"};

    public int x;
    public int y;
    public int width;
    public int height;
    public boolean showBorder = true;
    public String prompt = "";
    public MenuItem control;
    // Run when the phone's editor is closed with OK (the chat line of a touch phone, which has no send key).
    public MenuItem doneItem;
    private String text = "";
    private String title = "";
    private int maxLength = 100;
    private int inputMode;
    private boolean active;
    private int caretTimer;
    private int tapKey = -1;
    private int tapIndex;
    private long tapTime;
    private TextBox editor;
    private Command okCommand;
    private Command cancelCommand;

    public TextField() {
        this(0, 0, 100);
    }

    public TextField(int x, int y, int width) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = lineHeight();
        this.control = new MenuItem(title, 0, this);
    }

    /** Height of the box: one line of text and a 3 pixel margin above and below. */
    public static int lineHeight() {
        return FONT.getHeight() + 6;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        if (text == null) {
            text = "";
        }
        // Text is cut to maxLength, so text from the phone's editor or a lowered limit is
        // shortened too.
        if (text.length() > maxLength) {
            text = text.substring(0, maxLength);
        }
        this.text = text;
        // A new text must not let the next press of the last key replace its final character.
        tapKey = -1;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        // Applies the new limit to the current text at once.
        setText(text);
    }

    public void setTitle(String title) {
        this.title = title;
        control.label = title;
    }

    /** 1 takes digits only; any other mode takes any text. */
    public void setInputMode(int mode) {
        inputMode = mode;
    }

    public void setActive(boolean active) {
        this.active = active;
        tapKey = -1;
    }

    public boolean isActive() {
        return active;
    }

    /** Opens the phone's editor on the current text. */
    public void show() {
        active = true;
        tapKey = -1;
        // The phone's TextBox rejects a maximum size of zero or less, so at least 1 is passed.
        int size = maxLength > 0 ? maxLength : 1;
        editor = new TextBox(title, text, size, inputMode == 1 ? javax.microedition.lcdui.TextField.NUMERIC : javax.microedition.lcdui.TextField.ANY);
        okCommand = new Command(Strings.okText, Command.OK, 1);
        cancelCommand = new Command(Strings.closeText, Command.CANCEL, 2);
        editor.addCommand(okCommand);
        editor.addCommand(cancelCommand);
        editor.setCommandListener(this);
        Display.getDisplay(GameMidlet.instance).setCurrent(editor);
    }

    public void commandAction(Command command, Displayable displayable) {
        if (command == okCommand && editor != null) {
            // The text is only taken on OK. Cancel closes the editor and keeps the old text.
            setText(editor.getString());
        }
        // The canvas is current again before doneItem runs.
        closeEditor();
        if (command == okCommand && doneItem != null) {
            doneItem.activate();
        }
    }

    private void closeEditor() {
        if (editor != null) {
            // Cleared first, so a second command after closing does not switch the display again.
            editor = null;
            Display.getDisplay(GameMidlet.instance).setCurrent(GameScreen.instance);
        }
    }

    public void onCommand(int command, int arg) {
        if (command == 0) {
            show();
        }
    }

    public void handleKey(int keyCode) {
        if (!active) {
            return;
        }
        // Both codes remove the last character and end multi-tap.
        if (keyCode == -8 || keyCode == 8) {
            if (text.length() > 0) {
                text = text.substring(0, text.length() - 1);
            }
            tapKey = -1;
            return;
        }
        // In digit mode, and on keys that send characters, a digit key skips multi-tap and adds
        // the digit as it is.
        if (keyCode >= '0' && keyCode <= '9' && inputMode != 1 && !ClientState.isQwerty) {
            String letters = KEY_LETTERS[keyCode - '0'];
            long now = System.currentTimeMillis();
            // A second press of the same key within 1000 ms counts as the same letter.
            if (keyCode == tapKey && now - tapTime < 1000L && text.length() > 0) {
                // another press of the same key replaces the letter just typed with the next one
                tapIndex = (tapIndex + 1) % letters.length();
                text = text.substring(0, text.length() - 1) + letters.charAt(tapIndex);
            } else if (text.length() < maxLength) {
                tapIndex = 0;
                text = text + letters.charAt(0);
            }
            tapKey = keyCode;
            tapTime = now;
            return;
        }
        // Any other key ends the current multi-tap letter.
        tapKey = -1;
        // Control codes below 32 and 127 are dropped, as is anything once the text is full.
        if (keyCode < 32 || keyCode == 127 || text.length() >= maxLength) {
            return;
        }
        if (inputMode == 1 && (keyCode < '0' || keyCode > '9')) {
            return;
        }
        text = text + (char) keyCode;
    }

    public void handleTouch() {
        handleScroll(0);
    }

    /** Touch test for a box drawn offset pixels higher, as in a scrolled list. */
    public void handleScroll(int offset) {
        if (GameScreen.hasPointerEvents && GameScreen.isTouchInAlt(x, y - offset, width, height)) {
            GameScreen.pointerUp = false;
            show();
        }
    }

    public void update() {
        caretTimer++;
        // After 1000 ms without a press, the next press of the same key starts a new letter.
        if (tapKey >= 0 && System.currentTimeMillis() - tapTime >= 1000L) {
            tapKey = -1;
        }
    }

    public void paint(Painter g) {
        Graphics gr = g.graphics;
        Font oldFont = gr.getFont();
        gr.setColor(0xFFFFFF);
        gr.fillRect(x, y, width, height);
        if (showBorder || active) {
            gr.setColor(active ? 0xFF9900 : 0x808080);
            // drawRect covers width + 1 pixels, so width - 1 keeps the border inside the box.
            gr.drawRect(x, y, width - 1, height - 1);
        }
        gr.setFont(FONT);
        String shown = text;
        // The grey prompt shows only while the box is empty and inactive.
        if (text.length() == 0 && !active) {
            shown = prompt;
            gr.setColor(0x909090);
        } else {
            gr.setColor(0x000000);
        }
        // the end of a long text stays in view
        while (shown.length() > 0 && FONT.stringWidth(shown) > width - 8) {
            shown = shown.substring(1);
        }
        gr.drawString(shown, x + 3, y + 3, Graphics.LEFT | Graphics.TOP);
        // The caret blinks, shown for 5 updates and hidden for the next 5.
        if (active && caretTimer / 5 % 2 == 0) {
            // Text starts at x + 3, so the caret sits one pixel after its end.
            int caretX = x + 4 + FONT.stringWidth(shown);
            gr.drawLine(caretX, y + 3, caretX, y + height - 4);
        }
        // The font is put back for whatever the Painter draws next.
        gr.setFont(oldFont);
    }
}
