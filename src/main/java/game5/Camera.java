package game5;

/**
 * The camera shared by the screens as BaseScreen.activeScreen: x and y are the map position of
 * the screen's top-left corner, targetX and targetY where moveTo asked it to go, and maxX and
 * maxY the largest position that still keeps the screen on the map.
 */
public final class Camera {
    public int x;
    public int y;
    public int targetX;
    public int targetY;
    public int maxX;
    public int maxY;

    /**
     * Aims the camera at a position, kept inside the map.
     */
    public final void moveTo(int x, int y) {
        this.moveTo(x, y, false);
    }

    /**
     * Aims the camera at a position. On a free-camera map the position is taken as given;
     * otherwise it is kept between 0 and the map's far edge less one screen.
     */
    public final void moveTo(int x, int y, boolean free) {
        // Limits are recomputed on every call so they follow the current tile map and screen size.
        this.updateLimits();
        if (!free) {
            // The upper bound is applied before 0, so when the map is smaller than the screen
            // (negative maxX or maxY) the position ends at 0.
            if (x > this.maxX) {
                x = this.maxX;
            }
            if (x < 0) {
                x = 0;
            }
            if (y > this.maxY) {
                y = this.maxY;
            }
            if (y < 0) {
                y = 0;
            }
        }
        this.targetX = x;
        this.targetY = y;
    }

    /**
     * Moves the camera a quarter of the way to its target each frame, and at least one pixel, so
     * it glides there and stops exactly on it.
     */
    public final void update() {
        this.x = step(this.x, this.targetX);
        this.y = step(this.y, this.targetY);
    }

    private static int step(int from, int to) {
        // Integer division truncates toward zero, so a gap under 4 gives 0 and is forced to one
        // pixel: from 0 to 3 the steps are 1, 1, 1.
        int delta = (to - from) / 4;
        if (delta == 0 && from != to) {
            delta = to > from ? 1 : -1;
        }
        return from + delta;
    }

    private void updateLimits() {
        // Negative when the map is smaller than the screen.
        this.maxX = GameScreen.tileMap.width * TileMap.tileSize - Screen.screenWidth;
        this.maxY = GameScreen.tileMap.height * TileMap.tileSize - Screen.screenHeight;
    }
}
