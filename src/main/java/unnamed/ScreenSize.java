/*
 * Full-screen MIDP canvas base that stores screen size in static fields, scales touch coordinates
 * and drives a frame loop. Subclasses supply update and the press, release and drag hooks. Each
 * pass of run calls update, then repaint and serviceRepaints, then sleeps. The sizes and the
 * running flag are static and shared by all instances; clears stops the loop and zeroes the sizes.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public abstract class ScreenSize extends Canvas implements Runnable
{
    public static int halfHeight;
    public static int screenWidth;
    public static int screenHeight;
    public static int halfWidth;

    /**
     * Set true when run starts; clears sets it false, which ends the loop after the current frame.
     */
    private static boolean running;

    static
    {
        Static.regClass(54);
        cinitclone();
    }

    public static int currentTimeSeconds()
    {
        return (int)(System.currentTimeMillis() / 1000);
    }

    public ScreenSize()
    {
        this.setFullScreenMode(true);
        final int width = super.getWidth();
        final int height = super.getHeight();
        Graphics2.scale = 1;
        // Ceiling division: with scale 1 a width of 240 stays 240; with scale 2 a width of 241
        // would give 121.
        screenWidth = (width + Graphics2.scale - 1) / Graphics2.scale;
        screenHeight = (Graphics2.scale + height - 1) / Graphics2.scale;
        halfWidth = screenWidth / 2;
        halfHeight = screenHeight / 2;
    }

    protected abstract void update();

    protected abstract void onPress(final int p0, final int p1);

    protected abstract void onRelease(final int p0, final int p1);

    protected abstract void onDrag(final int p0, final int p1);

    protected final void pointerDragged(final int x, final int y)
    {
        // Pointer positions are divided by the same scale, so the hooks get coordinates in screen
        // units.
        this.onDrag(x / Graphics2.scale, y / Graphics2.scale);
    }

    protected final void pointerPressed(final int x, final int y)
    {
        this.onPress(x / Graphics2.scale, y / Graphics2.scale);
    }

    protected final void pointerReleased(final int x, final int y)
    {
        this.onRelease(x / Graphics2.scale, y / Graphics2.scale);
    }

    public void run()
    {
        ScreenSize.running = true;
        while (ScreenSize.running)
        {
            final long currentTimeMillis = System.currentTimeMillis();
            this.update();
            this.repaint();
            // Waits until the pending paint finishes, so the measured frame time includes drawing.
            this.serviceRepaints();
            long l = System.currentTimeMillis() - currentTimeMillis;
            // short frames wait out the rest of 2 ms, longer ones still yield 5 ms
            try {
                Thread.sleep(l < 2L ? (2L - l) : 5L);
            } catch (InterruptedException ex) {}
        }
    }

    public static void cinitclone()
    {
    }

    public static void clears()
    {
        running = false;
        halfHeight = 0;
        screenWidth = 0;
        screenHeight = 0;
        halfWidth = 0;
    }
}
