/*
 * Draws a fixed route map. Twelve points, given in panel-relative pixels, are joined in order by
 * lines, and each gets an icon, an optional item image from its status and a label, with a close
 * button on top. labels and statuses are indexed in step with routePoints, and both must be set
 * with at least as many entries before painting. routePoints is static data filled in the static
 * block and released by clears.
 */
package game6;

public final class JourneyMapScreen extends ScreenBase {

    public String title = "";
    public static JourneyMapScreen instance;
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;
    /**
     * Twelve x,y offsets from the panel's top-left corner, drawn and joined in this order.
     */
    private static int[][] routePoints;
    private SpriteSheet routeIcon;
    private Widget2 closeButton;
    private ObjectList widgets = new ObjectList();
    public String[] labels;
    /**
     * Per-point status: -1 draws icon frame 1 and no item image; other values draw frame 0 and are
     * looked up in Resources.table.
     */
    public short[] statuses;

    static {
        Static.regClass(11);

        cinitclone();
    }

    public static void cinitclone() {
        routePoints = new int[][]{{50, 55}, {60, 105}, {45, 155}, {90, 175},
        {110, 125}, {100, 75}, {150, 45}, {210, 55},
        {165, 95}, {210, 125}, {160, 155}, {210, 180}};
    }

    public JourneyMapScreen() {
        panelHeight = 215;
        panelWidth = 260;
        panelX = Config2.centerX - panelWidth / 2;
        panelY = Config2.centerY - panelHeight / 2;
        closeButton = new Widget2(Strings.close, -1, this);
        widgets.add(closeButton);
        if (MainCanvas.hasPointerEvents) {
            // Pointer devices place the button 13 px in from the top-right corner; keypad devices
            // give it focus instead.
            closeButton.setPlacement(panelX + panelWidth - 13, panelY + 13, PlayerPanel.panelSprite, "");
        } else {
            activeWidget = closeButton;
        }
    }

    public final void paint(GameGraphics gfx) {
        int i;
        if (parent != null) {
            parent.paint(gfx);
        }

        MainCanvas.drawOverlay(gfx);
        PacketHandler2.drawPanel(gfx, panelX, panelY, panelWidth, panelHeight, 0);
        PacketHandler2.drawTitle(gfx, title, Config2.centerX, panelY - 20, 2, 6, 5);

        // Each segment links a point to the one before it, so the route follows array order.
        for (i = 1; i < routePoints.length; ++i) {
            gfx.setColor(-65536);
            gfx.drawLine(panelX + routePoints[i][0], panelY + routePoints[i][1], panelX + routePoints[i - 1][0], panelY + routePoints[i - 1][1]);
        }

        for (i = 0; i < routePoints.length; ++i) {
            // The icon sheet loads on the first paint, so point 0's icon is skipped in that frame.
            if (routeIcon == null) {
                routeIcon = new SpriteSheet(SpriteImage.loadResource("/interface/kham_hanh_trinh.png"), 2);
            } else if (statuses[i] == -1) {
                routeIcon.drawFrame(1, panelX + routePoints[i][0], panelY + routePoints[i][1], 0, 3, gfx);
            } else {
                routeIcon.drawFrame(0, panelX + routePoints[i][0], panelY + routePoints[i][1], 0, 3, gfx);
            }

            ItemMetrics path;
            // A status other than -1 draws its item image centred on the point when the lookup
            // finds one with a source image.
            if (statuses[i] != -1 && (path = Resources.lookup(statuses[i], Resources.table, (short) 2000)) != null && path.source != null) {
                gfx.drawImage(path.source, panelX + routePoints[i][0], panelY + routePoints[i][1], 3);
            }

            // labels of points near the bottom edge go below the icon
            if (routePoints[i][1] >= 175) {
                Font.labelFont.drawText(gfx, labels[i], panelX + routePoints[i][0], panelY + routePoints[i][1] + 13, 2);
            } else {
                // Other labels sit 23 px above the point.
                Font.labelFont.drawText(gfx, labels[i], panelX + routePoints[i][0], panelY + routePoints[i][1] - 23, 2);
            }
        }

        for (i = 0; i < widgets.size(); ++i) {
            Widget2 widget;
            (widget = (Widget2) widgets.get(i)).render(gfx, widget.posX, widget.posY);
        }

    }

    public final void handleCommand(int cmd, int subcmd) {
        switch (cmd) {
            case -1:
                // Close: reopens the parent screen with its own parent, or closes playerData when
                // there is none.
                if (parent != null) {
                    parent.open(parent.parent);
                    return;
                }

                MainCanvas.playerData.close();
                break;
            default:
                break;
        }
    }

    public final void pointerUpdate() {
        if (widgets != null) {
            // Each widget updates its hover state before the base pointer handling.
            for (int i = 0; i < widgets.size(); ++i) {
                Widget2 widget;
                (widget = (Widget2) widgets.get(i)).updateHover();
            }
        }

        super.pointerUpdate();
    }

    /**
     * cinitclone must run again to refill routePoints before the map is painted.
     */
    public static void clears() {
        instance = null;
        routePoints = null;
    }

}
