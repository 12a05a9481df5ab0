package game5;

/**
 * Input settings of the device the client runs on. isQwerty marks a full keyboard, whose letter
 * keys the canvas then also takes as text and shortcuts.
 */
public final class ClientState {
    /**
     * Static, so one setting holds for the whole client; it stays false until init runs.
     */
    public static boolean isQwerty;

    /**
     * Sets the settings for a device type: 1 is a full-keyboard device, 0 a keypad phone.
     */
    public static void init(int type) {
        isQwerty = type == 1;
    }
}
