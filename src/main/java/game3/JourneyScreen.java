/*
 * A window showing a route of twelve fixed points joined by lines, with a marker, an optional icon
 * and a label at each point, over its parent screen. labels and states are filled in from outside
 * and must hold at least one entry per waypoint; a state of -1 shows the other marker frame and no
 * icon. The waypoint table is static: the class initializer fills it, clears empties it and
 * cinitclone fills it again, and paint needs it filled.
 */
package game3;

public final class JourneyScreen extends Camera2
{
    public static JourneyScreen instance;
    private int left;
    private int top;
    private int width;
    private int height;
    public String title;
    /**
     * Points in pixels relative to the panel's top-left corner, joined in table order.
     */
    private static int[][] waypoints;
    private Sprite markerSprite;
    private Button backButton;
    private ObjectList buttons;
    public String[] labels;
    public short[] states;
    
    public JourneyScreen() {
        this.title = "";
        this.buttons = new ObjectList();
        this.width = 260;
        this.height = 215;
        this.left = ScreenInfo.centerX - this.width / 2;
        this.top = ScreenInfo.centerY - this.height / 2;
        this.backButton = new Button(Texts.close, -1, this);
        this.buttons.add(this.backButton);
        if (GameCanvas.touchMode) {
            this.backButton.setLabelAt(this.left + this.width - 13, this.top + 13, Skin.closeIcon, "");
        }
        else {
            this.leftCommand = this.backButton;
        }
    }
    
    @Override
    public final void paint(final GameGraphics g) {
        if (this.parent != null) {
            this.parent.paint(g);
        }
        GameCanvas.resetClip(g);
        UiUtil.paintPanel(g, this.left, this.top, this.width, this.height, 0);
        UiUtil.paintTitle(g, this.title, ScreenInfo.centerX, this.top - 20, 2, 6, 5);
        // Each segment joins a point to the one before it, so the route runs from the first point
        // to the last.
        for (int i = 1; i < JourneyScreen.waypoints.length; ++i) {
            g.setColor(-65536);
            g.drawLine(this.left + JourneyScreen.waypoints[i][0], this.top + JourneyScreen.waypoints[i][1], this.left + JourneyScreen.waypoints[i - 1][0], this.top + JourneyScreen.waypoints[i - 1][1]);
        }
        for (int j = 0; j < JourneyScreen.waypoints.length; ++j) {
            // The marker sprite is loaded the first time paint needs it.
            if (this.markerSprite == null) {
                this.markerSprite = new Sprite(Image2.loadFromResource("/interface/kham_hanh_trinh.png"), 2);
            }
            else if (this.states[j] == -1) {
                this.markerSprite.drawFrame(1, this.left + JourneyScreen.waypoints[j][0], this.top + JourneyScreen.waypoints[j][1], 0, 3, g);
            }
            else {
                this.markerSprite.drawFrame(0, this.left + JourneyScreen.waypoints[j][0], this.top + JourneyScreen.waypoints[j][1], 0, 3, g);
            }
            SpriteFrame frame;
            // An icon is drawn only for a state other than -1 and only if the bank has a frame
            // with an image for it.
            if (this.states[j] != -1 && (frame = SpriteBank.find(this.states[j], SpriteBank.icons, (short)2000)) != null && frame.image != null) {
                g.drawImage(frame.image, this.left + JourneyScreen.waypoints[j][0], this.top + JourneyScreen.waypoints[j][1], 3);
            }
            // labels of the bottom row go below their marker
            if (JourneyScreen.waypoints[j][1] >= 175) {
                Fonts.small.drawString(g, this.labels[j], this.left + JourneyScreen.waypoints[j][0], this.top + JourneyScreen.waypoints[j][1] + 13, 2);
            }
            else {
                Fonts.small.drawString(g, this.labels[j], this.left + JourneyScreen.waypoints[j][0], this.top + JourneyScreen.waypoints[j][1] - 23, 2);
            }
        }
        for (int k = 0; k < this.buttons.size(); ++k) {
            final Button button;
            (button = (Button)this.buttons.get(k)).render(g, button.posX, button.posY);
        }
    }
    
    @Override
    public final void reset() {
        // Each button is updated whenever the screen is reset.
        if (this.buttons != null) {
            for (int i = 0; i < this.buttons.size(); ++i) {
                final Button button;
                (button = (Button)this.buttons.get(i)).update();
            }
        }
        super.reset();
    }
    
    public static void clears() {
        JourneyScreen.instance = null;
        JourneyScreen.waypoints = null;
    }
    
    static {
        Static.regClass(11);
        cinitclone();
    }
    
    public static void cinitclone() {
        JourneyScreen.waypoints = new int[][]{{50, 55}, {60, 105}, {45, 155}, {90, 175}, {110, 125}, {100, 75}, {150, 45}, {210, 55}, {165, 95}, {210, 125}, {160, 155}, {210, 180}};
    }
    
    @Override
    public final void handleAction(final int action, final int arg) {
        switch (action) {
            // The close button's action returns to the parent screen, or to the game screen if
            // there is none.
            case -1:
                if (this.parent != null) {
                    this.parent.openFrom(this.parent.parent);
                    break;
                }
                GameCanvas.gameScreen.show();
                break;
        }
    }
}
