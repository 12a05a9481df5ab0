package game5;

/**
 * The tutorial guide: a hint panel per tutorial stage (GameScreen2.hudElements) and the shared
 * flag that shows or hides the guide while the player does what it asks.
 */
public final class HudPanel {
    /**
     * Shared by every panel, so one call to setVisible hides or shows the guide whichever stage is
     * current.
     */
    public static boolean visible;
    public static int mode;
    public int stage;
    public int state;

    public HudPanel(int stage, int state) {
        this.stage = stage;
        this.state = state;
    }

    public static void setVisible(boolean show) {
        visible = show;
    }

    public static void setMode(int value) {
        mode = value;
    }
}
