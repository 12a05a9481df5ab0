/*
 * Runs a full-screen canvas as a frame loop: the constructor stores the logical screen size from
 * the canvas size and ScreenGraphics.scale. run repeatedly calls the subclass's update, then
 * repaints. Pointer events reach the abstract handlers in the same logical coordinates, and clears
 * stops the loop.
 */
package game4;

import javax.microedition.lcdui.Canvas;

public abstract class Screen extends Canvas implements Runnable {

    /**
     * Static, so one flag is shared by every instance; run sets it and clears resets it.
     */
    private static boolean running;
    public static int halfHeight;
    public static int screenWidth;
    public static int screenHeight;
    public static int halfWidth;

    static {
        Static.regClass(54);
        cinitclone();
    }

    public Screen() {
        setFullScreenMode(true);

        int w = super.getWidth();
        int h = super.getHeight();
        ScreenGraphics.scale = 1;

        // Logical screen size, rounded up to whole scaled pixels
        screenWidth = (w + ScreenGraphics.scale - 1) / ScreenGraphics.scale;
        // Ceiling division: with scale 2, a 241-pixel height gives (2+241-1)/2 = 121.
        screenHeight = (ScreenGraphics.scale + h - 1) / ScreenGraphics.scale;

        halfWidth = screenWidth / 2;
        halfHeight = screenHeight / 2;
    }

    public static int currentTimeSeconds() {
        return (int) (System.currentTimeMillis() / 1000L);
    }

    protected abstract void onPointerDrag(int i, int j);

    protected abstract void update();

    protected abstract void onPointerPress(int i, int j);

    protected abstract void onPointerRelease(int i, int j);

    protected final void pointerDragged(int x, int y) {
        // Integer division truncates, so with scale 2, x = 5 becomes 2.
        onPointerDrag(x / ScreenGraphics.scale, y / ScreenGraphics.scale);
    }

    protected final void pointerPressed(int x, int y) {
        onPointerPress(x / ScreenGraphics.scale, y / ScreenGraphics.scale);
    }

    protected final void pointerReleased(int x, int y) {
        onPointerRelease(x / ScreenGraphics.scale, y / ScreenGraphics.scale);
    }

    @Override
    public void run() {
        running = true;

        while (running) {
            long timeStart = System.currentTimeMillis();
            update();
            repaint();
            // Blocks until the pending paint finishes, so the next update never overlaps painting.
            serviceRepaints();
            long l1 = System.currentTimeMillis() - timeStart;

            // A 1 ms frame sleeps 1 ms more; any frame of 2 ms or longer sleeps a fixed 5 ms.
            if (l1 < 2L) {
                try {
                    Thread.sleep(2L - l1);
                } catch (InterruptedException interruptedexception) {
                }
            } else {
                try {
                    Thread.sleep(5L);
                } catch (InterruptedException interruptedexception1) {
                }
            }
        }
    }

    public static void cinitclone() {}

    public static void clears(){
        // The loop exits only after finishing its current frame.
        running = false;
        halfHeight = 0;
        screenWidth = 0;
        screenHeight =0;
        halfWidth = 0;
    }
}
