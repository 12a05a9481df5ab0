/*
 * Draws a fixed route of twelve points over a centred panel. Red lines join consecutive points,
 * and each point gets a marker frame, an optional image chosen by states and a label from labels.
 * The points come from the static routePoints table, which the static initialiser builds; labels
 * and states are read by the same index, so each needs one entry per point. A single close widget
 * sends action -1, which returns to the parent panel or opens Game.player.
 */
package game4;

public final class JourneyMapScreen extends BasePanel2 {
    public String title;

    public static JourneyMapScreen instance;

    private int originX;

    private int originY;

    private int width;

    private int height;

    private static int[][] routePoints;

    private AnimatedImage mapImage;

    private Widget closeButton;

    private ObjectList buttons;

    public String[] labels;

    public short[] states;

    static {
        Static.regClass(11);
        cinitclone();
    }

    public JourneyMapScreen() {
        this.title = "";
        this.buttons = new ObjectList();

        width = 260;
        height = 0xd7;
        originX = Screen.centerX - width / 2;
        originY = Screen.centerY - height / 2;

        closeButton = new Widget(Strings.prefix, -1, this);
        buttons.add(closeButton);
        if (Game.pointerSupported) {
            closeButton.setLayout(originX + width - 13, originY + 13, ActionMenu2.sheetA, "");
        } else {
            this.subFocus = closeButton;
        }
    }

    public final void draw(ScreenGraphics g) {
        Widget w;
        ScrollMetrics frame;
        int i;

        if (parentPanel != null) {
            parentPanel.draw(g);
        }

        Game.resetClip(g);
        PacketHandler2.drawPanel(g, originX, originY, width, height, 0);
        PacketHandler2.drawTitle(g, title, Screen.centerX, originY - 20, 2, 6, 5);

        // Starts at 1 and joins each point to the one before it, so twelve points give eleven
        // segments.
        for (i = 1; i < routePoints.length; i++) {
            g.setColor(0xffff0000);
            g.drawLine(originX + routePoints[i][0], originY + routePoints[i][1],
                    originX + routePoints[i - 1][0], originY + routePoints[i - 1][1]);
        }

        for (i = 0; i < routePoints.length; i++) {
            // The marker sheet loads on the first draw. In that frame, the point being processed
            // when it loads gets no marker.
            if (mapImage == null) {
                mapImage = new AnimatedImage(SpriteImage.loadImage("/interface/kham_hanh_trinh.png"), 2);
            } else if (states[i] == -1) {
                mapImage.drawFrame(1, originX + routePoints[i][0], originY + routePoints[i][1], 0, 3, g);
            } else {
                mapImage.drawFrame(0, originX + routePoints[i][0], originY + routePoints[i][1], 0, 3, g);
            }

            if (states[i] != -1) {
                frame = ImageLoader.loadFrame(states[i], ImageLoader.sheetId, (short) 2000);
                if (frame != null && frame.source != null) {
                    g.drawImage(frame.source, originX + routePoints[i][0], originY + routePoints[i][1], 3);
                }
            }

            // Points at y 175 or lower on the panel (larger y) get their label 13 pixels below.
            // All others get it 23 pixels above.
            if (routePoints[i][1] >= 175) {
                Assets.fontTitle.drawText(g, labels[i], originX + routePoints[i][0], originY + routePoints[i][1] + 13, 2);
            } else {
                Assets.fontTitle.drawText(g, labels[i], originX + routePoints[i][0], originY + routePoints[i][1] - 23, 2);
            }
        }

        i = 0;
        while (i < buttons.size()) {
            w = (Widget) buttons.get(i);
            w.draw(g, w.posX, w.posY);
            i++;
        }
    }

    public final void handleAction(int actionCommand, int index) {
        switch (actionCommand) {
            case -1:
                if (this.parentPanel != null) {
                    this.parentPanel.openFrom(this.parentPanel.parentPanel);
                    return;
                }
                Game.player.open();
                break;
        }
    }

    /**
     * Forwards the click to every button before the base class handles it.
     */
    public final void handleClick() {
        int i;

        if (this.buttons != null) {
            i = 0;
            while (i < this.buttons.size()) {
                ((Widget) this.buttons.get(i)).handleInput();
                i++;
            }
        }
        super.handleClick();
    }

    public static void cinitclone() {
        // Each entry is a {x, y} anchor for an icon on the journey route.
        routePoints = new int[][]{
                {50, 55},
                {60, 105},
                {45, 155},
                {90, 175},
                {110, 125},
                {100, 75},
                {150, 45},
                {210, 55},
                {165, 95},
                {210, 125},
                {160, 155},
                {210, 180}
        };
    }

    public static void clears() {
        instance = null;
        routePoints = null;
    }
}
