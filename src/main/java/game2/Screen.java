/*
 * Full-screen MIDP canvas base that sizes the logical screen, forwards touch input divided down to
 * logical coordinates, and drives a frame loop in which run calls the subclass update, repaints
 * synchronously, then sleeps. The size fields and the running flag are static, so every instance
 * shares them; clears ends the loop at its next check and zeroes the sizes.
 */
package game2;

import javax.microedition.lcdui.Canvas;

public abstract class Screen extends Canvas implements Runnable
{
    private static boolean running;

    public static
    int centerY,
        screenWidth,
        screenHeight,
        centerX;

    static
    {
        Static.regClass(54);
        cinitclone();
    }

    public Screen()
    {
        super();

        setFullScreenMode(true);

        int realWidth = super.getWidth();
        int realHeight = super.getHeight();

        Painter.scale = 1;

        // Ceiling division keeps a partial scaled pixel: at scale 2 a width of 241 gives (241 + 1)
        // / 2 = 121, while at scale 1 the real size passes through unchanged.
        screenWidth = (realWidth + Painter.scale - 1) / Painter.scale;
        screenHeight = (realHeight + Painter.scale - 1) / Painter.scale;

        centerX = screenWidth / 2;
        centerY = screenHeight / 2;
    }

    public static int currentSeconds()
    {
        return (int)(System.currentTimeMillis() / 1000l);
    }

    protected abstract void update();
    protected abstract void onDrag(int x, int y);
    protected abstract void onPress(int x, int y);
    protected abstract void onRelease(int x, int y);

    protected final void pointerDragged(int x, int y)
    {
        onDrag(x / Painter.scale, y / Painter.scale);
    }

    protected final void pointerPressed(int x, int y)
    {
        onPress(x / Painter.scale, y / Painter.scale);
    }

    protected final void pointerReleased(int x, int y)
    {
        onRelease(x / Painter.scale, y / Painter.scale);
    }

    public void run()
    {
        long startTime;

        // Set true here, so a clears call made before run starts does not stop the loop.
        running = true;

        while (running) {
            startTime = System.currentTimeMillis();

            update();

            repaint();
            // serviceRepaints blocks until the paint completes, so the elapsed time below includes
            // drawing.
            serviceRepaints();

            long elapsed = System.currentTimeMillis() - startTime;

            // A frame under 2 ms sleeps the rest of 2 ms, e.g. 1 ms elapsed sleeps 1 ms; any
            // slower frame still sleeps a fixed 5 ms.
            if (elapsed < 2) {
                try {
                    Thread.sleep(2 - elapsed);
                }
                catch (InterruptedException e) {}
            }
            else {
                try {
                    Thread.sleep(5);
                }
                catch (InterruptedException e1) {}
            }
        }
    }

    public static void cinitclone()
    {
    }

    public static void clears()
    {
        running = false;
        centerY = 0;
        screenWidth = 0;
        screenHeight = 0;
        centerX = 0;
    }
}
