package game5;

/**
 * The scenery around the play field (GameScreen.imageCache): clouds drifting over the view in
 * three depths, drawn behind the map over the sky (drawBase), among the sprites (drawMarkers) and over it
 * (drawFrame). The login screen shows it as set up by reset; a map sets it from its region
 * (kind and key) when it opens. tick counts the frames, update moves the clouds. Message -47
 * drives it: begin brings the clouds of the region back moving, pause holds them where they
 * are, stop clears the sky.
 */
public final class Scenery {
    /**
     * Cloud shades by depth 0 to 2, back to front: depth 0 drifts slowest and is drawn under the
     * map, depth 2 fastest and over it.
     */
    private static final int[] SHADES = {0xd8e4f0, 0xe8f0f8, 0xf8fcff};
    public byte region;
    public short key;
    private int[][] clouds;
    private int frame;
    private boolean paused;

    public Scenery() {
        this.reset();
    }

    public final void reset() {
        this.setRegion((byte) 0, (short) 0);
    }

    /**
     * Region 0 is clear sky with a few clouds; each region up adds clouds. The key seeds where
     * they start, so a map always opens with the same sky.
     */
    public final void setRegion(byte region, short key) {
        this.region = region;
        this.key = key;
        this.frame = 0;
        this.paused = false;
        // Region 0 gives 3 clouds and region 5 gives 8; region 6 wraps back to 3, and a negative
        // region also gives 3.
        int count = 3 + (region < 0 ? 0 : region % 6);
        this.clouds = new int[count][];
        int seed = key & 0x7fff;
        for (int i = 0; i < count; i++) {
            // Masking to 15 bits keeps the seed non-negative, so every % below lands in range;
            // seed * 1103 stays under 36.2 million, far inside int.
            seed = (seed * 1103 + 12345) & 0x7fff;
            int width = 30 + seed % 40;
            // Each cloud is {x, y, width, depth}: x from 0 to screenWidth + width - 1, y from 10
            // to 10 + screenHeight / 2, and depth cycling 0, 1, 2.
            this.clouds[i] = new int[] {seed % (Screen.screenWidth + width), 10 + seed % (Screen.screenHeight / 2 + 1), width, i % 3};
        }
    }

    public final void begin() {
        // Rebuilds from the stored region and key, so the clouds return to their start positions
        // and paused is cleared.
        this.setRegion(this.region, this.key);
    }

    public final void pause() {
        this.paused = true;
    }

    public final void stop() {
        // Region and key are kept, so begin restores the same sky.
        this.clouds = new int[0][];
    }

    /** Counts the frames the drift is paced by. */
    public final void tick() {
        this.frame++;
    }

    /**
     * Each cloud drifts left at the speed of its depth (the front one every frame, the back one
     * every third); a cloud gone past the left edge comes back on the right.
     */
    public final void update() {
        if (this.paused) {
            return;
        }
        for (int i = 0; i < this.clouds.length; i++) {
            int[] cloud = this.clouds[i];
            // The divisor is 3, 2 or 1 for depths 0, 1 and 2.
            if (this.frame % (3 - cloud[3]) == 0) {
                cloud[0]--;
            }
            // Wraps only once the whole width has left the view.
            if (cloud[0] + cloud[2] < 0) {
                cloud[0] = Screen.screenWidth;
            }
        }
    }

    private void drawDepth(Painter g, int depth) {
        // Negating the origin puts clouds in screen coordinates whatever translate the painter
        // carries.
        int ox = -g.getOriginX();
        int oy = -g.getOriginY();
        g.setColor(SHADES[depth]);
        for (int i = 0; i < this.clouds.length; i++) {
            int[] cloud = this.clouds[i];
            if (cloud[3] == depth) {
                g.fillRoundRect(ox + cloud[0], oy + cloud[1], cloud[2], cloud[2] / 3, cloud[2] / 3, cloud[2] / 3);
            }
        }
    }

    public final void drawBase(Painter g) {
        g.setColor(0x8cb8e8);
        g.fillRect(-g.getOriginX(), -g.getOriginY(), Screen.screenWidth, Screen.screenHeight);
        this.drawDepth(g, 0);
    }

    public final void drawMarkers(Painter g) {
        this.drawDepth(g, 1);
    }

    public final void drawFrame(Painter g) {
        this.drawDepth(g, 2);
    }
}
