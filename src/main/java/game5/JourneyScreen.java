/*
 * Draws a fixed route of twelve points inside a centered panel, joined by red lines, each with a
 * marker, an optional image and a label. routePoints is static, filled by cinitclone in the static
 * initializer and emptied by clears. labels and states are set from outside and need an entry for
 * each point. A state of -1 gives marker frame 1 and no image; any other state gives frame 0 and
 * an image loaded from AssetLoader bank 2000. The only command, -1 from the close button, returns
 * to the parent or the game screen.
 */
package game5;

public final class JourneyScreen extends BaseScreen
{

    public static void cinitclone()
    {
        routePoints = (new int[][] {
            {
                50, 55
            }, {
                60, 105
            }, {
                45, 155
            }, {
                90, 175
            }, {
                110, 125
            }, {
                100, 75
            }, {
                150, 45
            }, {
                210, 55
            }, {
                165, 95
            }, {
                210, 125
            }, {
                160, 155
            }, {
                210, 180
            }
        });
    }

    /**
     * With pointer events the close button goes in the top right corner; otherwise it becomes the
     * left soft key.
     */
    public JourneyScreen()
    {
        title = "";
        widgets = new ObjectList2();
        width = 260;
        height = 215;
        left = Screen.halfWidth - width / 2;
        top = Screen.halfHeight - height / 2;
        closeButton = new MenuItem(Strings.closeText, -1, this);
        widgets.add(closeButton);
        if (GameScreen.hasPointerEvents)
        {
            closeButton.placeAt(left + width - 13, top + 13, TabPanel.panelImageA, "");
        }
        else
        {
            leftButton = closeButton;
        }
    }

    public final void drawScreen(Painter g)
    {
        if (parent != null)
        {
            parent.drawScreen(g);
        }
        GameScreen.resetClip(g);
        View.drawPanel(g, left, top, width, height, 0);
        View.drawTitle(g, title, Screen.halfWidth, top - 20, 2, 6, 5);
        // Each segment joins a point to the one before it, so the route follows array order.
        for (int i = 1; i < routePoints.length; i++)
        {
            g.setColor(0xffff0000);
            g.drawLine(left + routePoints[i][0], top + routePoints[i][1], left + routePoints[i - 1][0], top + routePoints[i - 1][1]);
        }

        for (int i = 0; i < routePoints.length; i++)
        {
            // The marker sheet is loaded on the first pass, which skips the first point's marker
            // for that frame only.
            if (mapIcon == null)
            {
                mapIcon = new TileImage(ScaledImage.loadResource("/interface/kham_hanh_trinh.png"), 2);
            }
            else
            if (states[i] == -1)
            {
                mapIcon.drawFrame(1, left + routePoints[i][0], top + routePoints[i][1], 0, 3, g);
            }
            else
            {
                mapIcon.drawFrame(0, left + routePoints[i][0], top + routePoints[i][1], 0, 3, g);
            }
            SlotLayout h;
            if (states[i] != -1 && (h = AssetLoader.load(states[i], AssetLoader.bank2000, (short)2000)) != null && h.template != null)
            {
                g.drawImage(h.template, left + routePoints[i][0], top + routePoints[i][1], 3);
            }
            // Points with y of 175 or more get their label 13 pixels below, the rest 23 pixels
            // above; here those are (90, 175) and (210, 180).
            if (routePoints[i][1] >= 175)
            {
                Fonts.labelFont.drawText(g, labels[i], left + routePoints[i][0], top + routePoints[i][1] + 13, 2);
            }
            else
            {
                Fonts.labelFont.drawText(g, labels[i], left + routePoints[i][0], top + routePoints[i][1] - 23, 2);
            }
        }

        // Widgets draw at their own positions; the constructor puts only the close button in the
        // list.
        for (int j = 0; j < widgets.size(); j++)
        {
            MenuItem e;
            (e = (MenuItem)widgets.get(j)).render(g, e.x, e.y);
        }

    }

    public final void onCommand(int i, int j)
    {
        switch (i)
        {
        case -1: 
            if (parent != null)
            {
                parent.enter(parent.parent);
            }
            else
            {
                GameScreen.gameScreen.show();
            }
            break;
        }
    }

    /**
     * Each widget checks the touch itself before the base screen handles it.
     */
    public final void handleTouch()
    {
        if (widgets != null)
        {
            for (int i = 0; i < widgets.size(); i++)
            {
                MenuItem l;
                (l = (MenuItem)widgets.get(i)).handleClick();
            }

        }
        super.handleTouch();
    }

    public static void clears()
    {
        instance = null;
        routePoints = null;
    }

    public String title;
    public static JourneyScreen instance;
    private int left;
    private int top;
    private int width;
    private int height;
    private static int routePoints[][];
    private TileImage mapIcon;
    private MenuItem closeButton;
    private ObjectList2 widgets;
    public String labels[];
    public short states[];

    /**
     * Registers the class and fills routePoints when the class loads; clears empties it again.
     */
    static 
    {
        Static.regClass(11);
        cinitclone();
    }
}
