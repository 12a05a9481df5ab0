package game5;

/**
 * The boss hunt at sea (map mode 8), a scene without a map: the players' boats on open water,
 * moved by the server's moves and their own updates, with the challenge's time and key row over
 * them. While it runs the hunt holds the camera (active), so walking does not move it, and the
 * boats show their hunt wake (huntWake).
 */
public final class Hunt {

    public static boolean active;
    public static boolean huntWake;
    // 0 running, 2 the hunt is over, 3 the event was closed.
    public static byte state;
    // Ticks since the last change of state.
    private static int ticks;

    /** The hunt scene begins once its map data is in: the camera stops at the scene's corner. */
    public static void start() {
        // The flags come on before the camera move, so from here walking no longer moves the
        // camera.
        active = true;
        huntWake = true;
        state = 0;
        ticks = 0;
        // The scene has no map, so the camera is pinned at the origin. Boats are drawn relative to
        // it in paint.
        BaseScreen.activeScreen.moveTo(0, 0, true);
    }

    public static void setState(byte newState) {
        state = newState;
        ticks = 0;
    }

    /** Leaves the hunt: the camera follows the player again and the boats get their usual wake. */
    public static void reset() {
        active = false;
        huntWake = false;
        // The state is left as it is. Only start puts it back to 0.
        ticks = 0;
    }

    public static void update() {
        ticks++;
        ObjectList2 players = GameScreen2.players;
        // Walks backwards so that removing an entry does not skip the one after it.
        for (int i = players.size() - 1; i >= 0; i--) {
            Actor actor = (Actor) players.get(i);
            if (actor == null || actor.removed) {
                players.remove(actor);
                continue;
            }
            actor.update();
            // Refreshed every tick after the move, so the depth order in paint follows the boat's
            // new y.
            actor.sortY = actor.y + actor.depth;
        }
        // The clock only runs in state 0. Once the hunt is over or closed, elapsed keeps its last
        // value and the bar is no longer drawn.
        if (GameTimer.duration > 0 && state == 0) {
            GameTimer.elapsed = (int) (GameScreen.lastTimeMillis - GameTimer.startTime);
        }
    }

    public static void paint(Painter g) {
        g.setColor(0x2A6FB8);
        g.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight);
        MathUtil.sortByY(GameScreen2.players);
        g.translate(-BaseScreen.activeScreen.x, -BaseScreen.activeScreen.y);
        for (int i = 0; i < GameScreen2.players.size(); i++) {
            ((Actor) GameScreen2.players.get(i)).paint(g);
        }
        GameScreen.resetClip(g);
        if (state == 0 && GameTimer.duration > 0) {
            // Clamped so the bar never goes below empty. For example, duration 60000 and elapsed
            // 61000 give 0.
            int left = Math.max(0, GameTimer.duration - GameTimer.elapsed);
            Hud.paintBar(g, (byte) 1, left, GameTimer.duration, Screen.halfWidth - 40, 10, 0, 7, 80, 4, false, 0, false, 0);
        }
        // The keys of the challenge, in a row centred under the time bar.
        ScaledImage[] keys = PacketHandler.slots;
        if (keys != null) {
            // Keys sit 24 px apart, centred on halfWidth. For example, 3 keys with halfWidth 120
            // go at 96, 120 and 144.
            int x = Screen.halfWidth - keys.length * 12 + 12;
            for (int i = 0; i < keys.length; i++) {
                if (keys[i] != null) {
                    g.drawImage(keys[i], x + i * 24, 34, 3);
                }
            }
        }
    }
}
