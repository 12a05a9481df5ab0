package game5;

/**
 * One boss of the garden event (GameScreen2.bigBossSlots): the server adds it with its maximum hp
 * and time, updates both, stops it with a result (state 1) and removes it (state 3). The HUD
 * draws its panel at the top right from y, width, name and the two bars; a dropped item of the
 * event points at its boss by type.
 */
public final class EventBoss {

    public byte type;
    public byte state;
    public String name;
    public int hp;
    public int maxHp;
    // The second bar: the time the boss has left.
    public int timeLeft;
    public int maxTime;
    // The result the server sent with the stop, in seconds.
    public int resultTime;
    // Top of the HUD panel and its width.
    public int y;
    public int width;
    private int frame;

    public EventBoss(byte type) {
        this.type = type;
        this.name = Strings.superBoss;
        // The panel is the name's width plus 40 pixels.
        this.width = Fonts.normal.getWidth(this.name) + 40;
        // Starts above the top edge, so the first update slides it down into view.
        this.y = -26;
    }

    public final void setState(byte state) {
        this.state = state;
        // frame restarts, so the result after a stop shows for 100 ticks counted from the stop.
        this.frame = 0;
    }

    /**
     * Slides the panel to its row under the ones before it, 28 pixels per boss, 4 pixels a tick.
     * A removed boss (state 3) slides back up and leaves the list once out of sight.
     */
    public final void update() {
        this.frame++;
        // Each boss goes 28 pixels under the one before it; e.g. the third (index 2) targets 20 +
        // 56 = 76.
        int target = 20 + GameScreen2.bigBossSlots.indexOf(this) * 28;
        if (this.state == 3) {
            // -30 is above the start position of -26, so a removed boss leaves fully out of sight.
            target = -30;
        }
        if (this.y < target) {
            this.y = Math.min(this.y + 4, target);
        } else if (this.y > target) {
            this.y = Math.max(this.y - 4, target);
        }
        // A removed boss stays in the list until it has slid all the way back up.
        if (this.state == 3 && this.y == target) {
            GameScreen2.bigBossSlots.remove(this);
        }
    }

    /**
     * After the stop, the result time over the middle of the view for 5 seconds (100 ticks); the
     * painter is in map coordinates, so the view's left edge is cameraX.
     */
    public final void paint(Painter g, int cameraX) {
        if (this.state == 1 && this.frame < 100) {
            View.drawText(g, this.name + " " + TileMap.formatTime(this.resultTime), cameraX + Screen.halfWidth, 50 + BaseScreen.activeScreen.y, 2);
        }
    }
}
