package game5;

/**
 * The moving backdrop of the account and loading screens: a row of clouds drifting across the
 * upper part of the screen, the title image over it, and the frame of the loading indicator in
 * the corner. The screens set the drift speed and advance it once per tick.
 */
public final class Renderer {

    // Pixels the clouds drift per tick; 0 means not chosen yet, and the account screen then takes
    // defaultSpeed.
    public static int speed;
    public static int defaultSpeed = 1;
    // Frame of View.splash the loading screen draws in its corner.
    public static int splashFrame;
    // How far the clouds have drifted, in pixels.
    private static int offset;
    // x, y and width of each cloud at drift 0.
    private static int[][] clouds;

    public static void setSpeed(int pixels) {
        speed = pixels;
    }

    /** Moves the clouds on by the drift speed and steps the loading indicator. */
    public static void update() {
        // The offset is not wrapped here. draw wraps each cloud along its own path.
        offset += speed;
        if (View.splash != null) {
            // The frame cycles from 0 to frameCount-1, so with 4 frames it goes 3 to 0.
            splashFrame = (splashFrame + 1) % View.splash.frameCount;
        }
    }

    /** Starts the backdrop over, as when a screen shows it again after another scene. */
    public static void reset() {
        offset = 0;
        splashFrame = 0;
        // With no clouds left, the next draw lays out new random ones for the current screen size.
        clouds = null;
    }

    /** The clouds at their natural size. */
    public static void drawBackground(Painter g) {
        draw(g, 1);
    }

    /** The title image, centred on x near the top of the screen. */
    public static void drawTitle(Painter g, int x) {
        if (View.titleImage != null) {
            // y is a fifth of the screen height, for example 64 on a screen 320 high.
            g.drawImage(View.titleImage, x, Screen.screenHeight / 5, 3);
        }
    }

    /**
     * The clouds, each scale times its size. A cloud that drifts off the right edge comes back in
     * from the left: with a screen 240 wide and a cloud 40 wide the path is 280 long.
     */
    public static void draw(Painter g, int scale) {
        if (clouds == null) {
            layout();
        }
        // A scale below 1 is drawn as 1, so no cloud gets a width of 0.
        if (scale < 1) {
            scale = 1;
        }
        g.setColor(0xFFFFFF);
        for (int i = 0; i < clouds.length; i++) {
            int w = clouds[i][2] * scale;
            // The height is a third of the width. Using h as the corner arc makes the ends fully
            // round.
            int h = w / 3;
            int path = Screen.screenWidth + w;
            // Every other cloud drifts twice as fast, so the row seems to have depth.
            int x = (clouds[i][0] + offset * (1 + i % 2)) % path - w;
            int y = clouds[i][1];
            g.fillRoundRect(x, y, w, h, h, h);
            // A second shape, half as wide, sits raised by half the height to form the cloud's
            // top.
            g.fillRoundRect(x + w / 4, y - h / 2, w / 2, h, h, h);
        }
    }

    private static void layout() {
        clouds = new int[5][3];
        for (int i = 0; i < clouds.length; i++) {
            // x is random across the width. Rows start at 10 and step by a sixteenth of the
            // height. The width is 30 plus MathUtil.random(30).
            clouds[i][0] = MathUtil.random(Screen.screenWidth);
            clouds[i][1] = 10 + i * Screen.screenHeight / 16;
            clouds[i][2] = 30 + MathUtil.random(30);
        }
    }
}
