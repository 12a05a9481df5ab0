/*
 * Base canvas for a full-screen game that records the display size in static fields when
 * constructed. Pointer callbacks are divided by Painter.scale before reaching the subclass
 * handlers. run repeats update, repaint and serviceRepaints until clears resets the flag and the
 * sizes.
 */
package game5;

import javax.microedition.lcdui.Canvas;

public abstract class Screen extends Canvas implements Runnable {

    private static boolean running;

    public static int halfHeight, screenWidth, screenHeight, halfWidth;

    public Screen() {
        setFullScreenMode(true);
        int realWidth = super.getWidth();
        int realHeight = super.getHeight();
        int scale = Painter.scale = 1;
        // Rounds up, so with scale 2 a 241-pixel width gives (241 + 1) / 2 = 121; with scale 1 the
        // real size is kept.
        screenWidth = (realWidth + scale - 1) / scale;
        screenHeight = (realHeight + scale - 1) / scale;
        halfWidth = screenWidth / 2;
        halfHeight = screenHeight / 2;
    }

    public static int currentTimeSeconds() {
        long seconds = System.currentTimeMillis() / 1000L;
        return (int) seconds;
    }

    protected abstract void onPointerDrag(int x, int y);

    protected abstract void update();

    protected abstract void onPointerPress(int x, int y);

    protected abstract void onPointerRelease(int x, int y);

    /**
     * Final, so subclasses only ever get scaled coordinates through the abstract handlers.
     */
    protected final void pointerDragged(int x, int y) {
        this.onPointerDrag(x / Painter.scale, y / Painter.scale);
    }

    protected final void pointerPressed(int x, int y) {
        this.onPointerPress(x / Painter.scale, y / Painter.scale);
    }

    protected final void pointerReleased(int x, int y) {
        this.onPointerRelease(x / Painter.scale, y / Painter.scale);
    }

    @Override
    public void run() {
       // running is static, so a clears call from another thread ends the loop after its current
       // frame.
       running = true;
        for (; running; ) {
           long time = System.currentTimeMillis();
            this.update();
            this.repaint();

            // serviceRepaints waits for the pending paint, so deltatime covers update and drawing
            // together.
            this.serviceRepaints();
          long deltatime = System.currentTimeMillis() - time;
            try {
                // A frame under 2 ms sleeps out the rest of 2 ms, and a slower one still sleeps 5
                // ms. An interrupt is ignored and the loop goes on.
                if(deltatime < 2){
                    Thread.sleep(2 - deltatime);
                }
                else {
                    Thread.sleep(5);
                }
            } catch (InterruptedException ignored) {
            }
        }
    }

    public static void clears() {
        running = false;
        halfHeight = 0;
        screenWidth = 0;
        screenHeight = 0;
        halfWidth = 0;
    }

    public static void cinitclone() {
    }

    static {
        Static.regClass(54);
        cinitclone();
    }
}
