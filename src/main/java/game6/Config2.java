/*
 * An abstract full-screen canvas that sets up logical screen dimensions and drives a game loop.
 * Pointer events are converted to logical coordinates and passed to subclass hooks. The loop in
 * run repeatedly calls update, repaints and waits, until clears sets the shared static running
 * flag to false.
 */
package game6;

import javax.microedition.lcdui.Canvas;

public abstract class Config2 extends Canvas implements Runnable {

	private static boolean running;

	public static int screenWidth = 0;
	public static int screenHeight = 0;

	public static int halfWidth = 0;
	public static int halfHeight = 0;

	public Config2() {
		setFullScreenMode(true);
		int w = getWidth();
		int h = getHeight();
		GameGraphics.scale = 1;
		// Logical screen size, rounded up to whole scaled pixels
		Config2.screenWidth = (w + GameGraphics.scale - 1) / GameGraphics.scale;
		Config2.screenHeight = (GameGraphics.scale + h - 1) / GameGraphics.scale;
		Config2.halfWidth = Config2.screenWidth / 2;
		Config2.halfHeight = Config2.screenHeight / 2;
	}

	protected final void pointerDragged(int x, int y) {
		// Dividing by the scale gives subclasses coordinates in the same units as screenWidth and
		// screenHeight.
		onPointerDrag(x / GameGraphics.scale, y / GameGraphics.scale);
	}

	protected abstract void onPointerDrag(int paramInt1, int paramInt2);

	protected final void pointerPressed(int x, int y) {
		onPointerPress(x / GameGraphics.scale, y / GameGraphics.scale);
	}

	protected abstract void onPointerPress(int paramInt1, int paramInt2);

	protected final void pointerReleased(int x, int y) {
		onPointerRelease(x / GameGraphics.scale, y / GameGraphics.scale);
	}

	protected abstract void onPointerRelease(int paramInt1, int paramInt2);

	public void run() {
		Config2.running = true;
		while (Config2.running) {
			long l0 = System.currentTimeMillis();
			update();
			repaint();
			// Blocks until painting finishes, so delta covers both update and paint.
			serviceRepaints();
			long l1 = System.currentTimeMillis();
			long delta = l1 - l0;
			try {
				// A 1 ms frame sleeps 1 ms more; a 10 ms frame still sleeps 5 ms.
				if (delta < 2L) {
					Thread.sleep(2L - delta);
				} else {
					Thread.sleep(5L);
				}
			} catch (InterruptedException ex) {
			}
		}
	}

	protected abstract void update();

	public static void cinitclone() {
	}

	public static void clears() {
		// The loop exits only after its current frame and sleep complete.
		Config2.running = false;
		Config2.halfHeight = 0;
		Config2.screenWidth = 0;
		Config2.screenHeight = 0;
		Config2.halfWidth = 0;
	}

	public static int currentSeconds() {
		long t = System.currentTimeMillis();
		return (int) (t / 1000L);
	}

	static {
		Static.regClass(54);
		Config2.cinitclone();
	}
}
