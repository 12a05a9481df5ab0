package game5;

/**
 * The weather of a map (GameScreen2.pendingAction from the map's background byte and mode,
 * pendingEffect for the sea crossing): drops falling across the camera view. kind picks the
 * look (0 rain, 1 snow, 2 leaves, 3 sand, 4 sea spray), mode the strength (0 light .. 2 heavy).
 * state goes from 0 to 1 once every drop is out, and paint draws the drops in front of the
 * actors, paintTop the haze laid over the map.
 */
public final class Weather {
    /**
     * Indexed by kind; paint and paintTop use entry 0 for a kind outside 0..4.
     */
    private static final int[] COLORS = {0x9fb6d8, 0xffffff, 0xc08030, 0xd8c080, 0xe8f4ff};
    public byte kind;
    public byte mode;
    public byte state;
    private int[][] drops;
    private int active;

    public Weather(byte kind, byte mode) {
        this.kind = kind;
        this.mode = mode;
        // Mode is clamped to 0..2, giving 20, 40 or 60 drops; a mode of 5 also gets 60.
        this.drops = new int[20 + 20 * (mode < 0 ? 0 : mode > 2 ? 2 : mode)][];
        for (int i = 0; i < this.drops.length; i++) {
            // Each drop is {x, y, dx, dy} in view pixels, starting anywhere in the view.
            this.drops[i] = new int[] {MathUtil.random(Screen.screenWidth), MathUtil.random(Screen.screenHeight), 0, 0};
            this.speed(this.drops[i]);
        }
    }

    /**
     * Sets dx, dy per kind: rain slants left and falls fast, snow drifts either way, spray blows
     * left with a small rise or fall, and leaves and sand drift left.
     */
    private void speed(int[] drop) {
        switch (this.kind) {
        case 0:
            drop[2] = -2;
            drop[3] = MathUtil.random(8, 12);
            break;
        case 1:
            drop[2] = MathUtil.randomSigned(2);
            drop[3] = MathUtil.random(1, 3);
            break;
        case 4:
            drop[2] = -MathUtil.random(3, 6);
            drop[3] = MathUtil.randomSigned(2);
            break;
        default:
            drop[2] = -MathUtil.random(2, 4);
            drop[3] = MathUtil.random(1, 3);
            break;
        }
    }

    /** Moves the drops; one more joins each frame until all fall. */
    public final void update() {
        // One drop joins per frame, so 40 drops take 40 frames to be out; state turns 1 on the
        // frame after.
        if (this.active < this.drops.length) {
            this.active++;
        } else {
            this.state = 1;
        }
        for (int i = 0; i < this.active; i++) {
            int[] drop = this.drops[i];
            drop[0] += drop[2];
            drop[1] += drop[3];
            // x may restart up to 40 past the right edge; a drop still outside after its next move
            // is placed again.
            if (drop[0] < 0 || drop[0] > Screen.screenWidth || drop[1] < 0 || drop[1] > Screen.screenHeight) {
                drop[0] = MathUtil.random(Screen.screenWidth + 40);
                // The old dy decides this, before speed rerolls it: falling drops restart at the
                // top, others at any height.
                drop[1] = drop[3] > 0 ? 0 : MathUtil.random(Screen.screenHeight);
                this.speed(drop);
            }
        }
    }

    public final void paint(Painter g) {
        // Drops are kept relative to the view and shifted by the active screen's position.
        int ox = BaseScreen.activeScreen.x;
        int oy = BaseScreen.activeScreen.y;
        g.setColor(COLORS[this.kind < 0 || this.kind >= COLORS.length ? 0 : this.kind]);
        for (int i = 0; i < this.active; i++) {
            int[] drop = this.drops[i];
            if (this.kind == 0) {
                // A rain streak spans one frame's travel along the drop's velocity.
                g.drawLine(ox + drop[0], oy + drop[1], ox + drop[0] + drop[2], oy + drop[1] + drop[3]);
            } else {
                g.fillRect(ox + drop[0], oy + drop[1], 2, 2);
            }
        }
    }

    public final void paintTop(Painter g) {
        // A heavy fall greys the top band of the view.
        if (this.mode >= 2 && this.state == 1) {
            g.setColor(COLORS[this.kind < 0 || this.kind >= COLORS.length ? 0 : this.kind]);
            // Lines at y 0, 3, 6 and 9, with two clear rows between each.
            for (int y = 0; y < 12; y += 3) {
                g.drawLine(BaseScreen.activeScreen.x, BaseScreen.activeScreen.y + y, BaseScreen.activeScreen.x + Screen.screenWidth, BaseScreen.activeScreen.y + y);
            }
        }
    }
}
