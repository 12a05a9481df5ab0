package game5;

/**
 * The boat race (map mode 5) and the timer of the server's challenges. The incoming-message
 * handler lays the river out (layOutRiver) and starts, fails or ends the challenge (setState with
 * its duration); this class scrolls the river, sends obstacles down the four lanes the player's
 * boat moves between (Player2.updateRace dodges them), steers the boat on key or touch, and paints
 * the scene with the time left.
 */
public final class GameTimer {

    // 0 racing, 1 failed, 2 challenge done, 3 over the finish line (the boat leaves the screen).
    public static byte state;
    // x of the boat on the screen while racing, y of lane 2 (lanes are 24 apart, 0 to 3) and the
    // top of the water.
    public static int startX;
    public static int baseY;
    public static int horizonY;
    // In the event layout the bank falls to the right instead of rising.
    public static boolean reversed;
    // How far the river has scrolled and by how much a tick; 0 stops it.
    public static int scrollX;
    public static int scrollSpeed;
    // Bank tiles, water tiles (flagged ones carry a plant), obstacles (Particle x, row, width),
    // pickups and splashes; x is in river coordinates, y relative to the top of the water.
    public static ObjectList2 edgeTiles = new ObjectList2();
    public static ObjectList2 fillTiles = new ObjectList2();
    public static ObjectList2 obstacles = new ObjectList2();
    public static ObjectList2 pickups = new ObjectList2();
    public static ObjectList2 effects = new ObjectList2();
    // The challenge: its length and start (milliseconds) and the time gone.
    public static int duration;
    public static long startTime;
    public static int elapsed;
    // Tiles of the river: 7 bank, 7 water, a plant, an obstacle and a pickup, 24 x 24 each.
    public static TileImage mapLayout;
    // Ticks until the next obstacle.
    private static int spawnDelay;

    public static void setState(byte newState) {
        // Only state 0 resets the race and the boat, so a new race must start with setState(0).
        state = newState;
        Player2 player = GameScreen2.gameData;
        if (newState == 0) {
            Player2.raceState = 0;
            // The first obstacle comes 20 ticks after the start.
            spawnDelay = 20;
            if (player != null) {
                player.moveTicks = 0;
            }
        } else if (newState == 1) {
            // A failed race stops scrolling. Obstacles stay where they are and no new ones spawn.
            scrollSpeed = 0;
        } else if (newState == 2 && Player2.raceState == 0) {
            // Won: no more obstacles; the boat runs on once the river is clear.
            Player2.raceState = 2;
        }
    }

    /** The boat has passed the finish line: from now on it only sails off the screen. */
    public static void finish() {
        state = 3;
    }

    public static void update() {
        Player2 player = GameScreen2.gameData;
        if (duration > 0) {
            // Cast to int: the challenge length must fit in int milliseconds.
            elapsed = (int) (GameScreen.lastTimeMillis - startTime);
            // Time is up: the race stops sending obstacles and ends when the river is clear.
            if (elapsed >= duration && state == 0 && Player2.raceState == 0) {
                Player2.raceState = 2;
            }
        }
        steer(player);
        scrollX += scrollSpeed;
        // Obstacles spawn only while racing, not crashed, and moving. Each appears 24 px past the
        // right screen edge in river coordinates, so it scrolls in from off-screen.
        if (state == 0 && Player2.raceState == 0 && scrollSpeed > 0 && --spawnDelay <= 0) {
            Particle obstacle = new Particle(scrollX + Screen.screenWidth + 24, 0);
            obstacle.row = MathUtil.random(4);
            obstacle.width = 24;
            obstacles.add(obstacle);
            // After each obstacle the delay is drawn again with MathUtil.random(20, 45).
            spawnDelay = MathUtil.random(20, 45);
        }
        // Walking backwards keeps removal from skipping the element after the removed one.
        for (int i = obstacles.size() - 1; i >= 0; i--) {
            Particle obstacle = (Particle) obstacles.get(i);
            // An obstacle goes once its right edge has scrolled past the left screen edge.
            if (obstacle.x + obstacle.width < scrollX) {
                obstacles.remove(obstacle);
            }
        }
        for (int i = pickups.size() - 1; i >= 0; i--) {
            Particle pickup = (Particle) pickups.get(i);
            // Pickups are always taken as 24 wide.
            if (pickup.x + 24 < scrollX) {
                pickups.remove(pickup);
            }
        }
        // A crash (the boat backing away from an obstacle) throws up spray once.
        if (player != null && Player2.raceState == 1 && effects.size() == 0) {
            for (int i = 0; i < 6; i++) {
                Particle drop = new Particle(player.x + 12, player.y - 8);
                drop.vx = MathUtil.random(-3, 4);
                drop.vy = -MathUtil.random(2, 6);
                drop.life = 12;
                effects.add(drop);
            }
        }
        for (int i = effects.size() - 1; i >= 0; i--) {
            Particle drop = (Particle) effects.get(i);
            drop.update();
            // vy grows by 1 each tick, so the drops rise, slow and fall back.
            drop.vy++;
            if (drop.age >= drop.life) {
                effects.remove(drop);
            }
        }
        if (player != null) {
            if (state == 3) {
                player.updateRaceExit();
            } else {
                player.updateRace();
            }
        }
    }

    /** Up and down (keys 2 and 8, or a touch above or below the boat) change lane while racing. */
    private static void steer(Player2 player) {
        // A lane change is taken only once the boat has settled in its target lane, so a held key
        // moves it one lane at a time.
        if (player == null || state != 0 || Player2.raceState != 0 || player.targetRow != player.currentRow) {
            return;
        }
        if (GameScreen.keyPressed[2] && player.targetRow > 0) {
            player.targetRow--;
            // Clearing the flag uses the press up, so the same press is not read again next tick.
            GameScreen.clearActionFlag(2);
        } else if (GameScreen.keyPressed[8] && player.targetRow < 3) {
            player.targetRow++;
            GameScreen.clearActionFlag(8);
        }
    }

    /**
     * Touch for the mini-games of modes 5, 8 and 12: a tap acts as the arrow key of its side of
     * the screen, up and down for the top and bottom thirds, left and right for the middle.
     */
    public static void touch() {
        if (!GameScreen.pointerUp) {
            return;
        }
        // Example: a height of 320 gives thirds of 106. y below 106 maps to key 2, y from 212 to
        // key 8, and the middle band maps to 4 on the left half and 6 otherwise.
        int third = Screen.screenHeight / 3;
        int key;
        if (GameScreen.isTouchInRect(0, 0, Screen.screenWidth, third)) {
            key = 2;
        } else if (GameScreen.isTouchInRect(0, third * 2, Screen.screenWidth, third)) {
            key = 8;
        } else if (GameScreen.isTouchInRect(0, third, Screen.halfWidth, third)) {
            key = 4;
        } else {
            // Any tap that falls in none of the rectangles also counts as key 6.
            key = 6;
        }
        GameScreen.keyPressed[key] = true;
        // Clearing pointerUp uses the tap up, so one tap gives one key.
        GameScreen.pointerUp = false;
    }

    /** The bank's height at a screen x: 5 pixels per 24 across, rising to the right. */
    private static int slope(int x) {
        // Integer division: x = 48 gives 10, x = 23 gives 4. Negative values lift the bank on the
        // screen.
        return reversed ? x * 5 / 24 : -(x * 5 / 24);
    }

    /**
     * Tiles of a strip that repeats every (columns x 24) pixels: each keeps its depth below the
     * bank while it scrolls, so the bank line stays where it is on the screen.
     */
    private static void paintTiles(Painter g, ObjectList2 tiles, int firstFrame) {
        // The period is the right edge of the rightmost tile. Tiles at x 0, 24, ..., 216 give 240.
        // An empty list paints nothing.
        int period = 0;
        for (int i = 0; i < tiles.size(); i++) {
            period = Math.max(period, ((Particle) tiles.get(i)).x + 24);
        }
        for (int i = 0; i < tiles.size(); i++) {
            Particle tile = (Particle) tiles.get(i);
            // Java's % keeps the sign, so the second % maps negatives into 0..period-1. Example:
            // period 240, tile x 0 and scrollX 250 give -10, then 230, then 206 after the -24
            // shift. The shift lets a tile half out at the left still show.
            int x = ((tile.x - scrollX) % period + period) % period - 24;
            // The tile keeps its depth below the bank at its river x, moved to the bank height at
            // its new screen x.
            int y = horizonY + tile.y - slope(tile.x) + slope(x);
            // Plant tiles use frame 14. Otherwise rand picks among the 7 frames from firstFrame (0
            // bank, 7 water), so rand must stay 0 to 6.
            mapLayout.drawFrame(tile.flagged ? 14 : firstFrame + tile.rand, x, y, 0, 0, g);
        }
    }

    public static void paint(Painter g) {
        if (mapLayout == null) {
            // The tile image loads on the first paint, not at class load.
            mapLayout = new TileImage(ScaledImage.loadResource("/interface/raceTiles.png"), 24, 24);
        }
        g.setColor(0x7EC8F0);
        g.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight);
        g.setColor(0x2A6FB8);
        g.fillRect(0, horizonY, Screen.screenWidth, Screen.screenHeight - horizonY);
        // Water goes down before the bank, so the bank edge covers it.
        paintTiles(g, fillTiles, 7);
        paintTiles(g, edgeTiles, 0);
        for (int i = 0; i < pickups.size(); i++) {
            Particle pickup = (Particle) pickups.get(i);
            // Lane y is baseY - 48 + row * 24, so lane 2 sits at baseY and lanes 0 to 3 span 72
            // px.
            mapLayout.drawFrame(16, pickup.x - scrollX, baseY - 48 + pickup.row * 24, 0, 36, g);
        }
        // Lanes from the far one (0) to the near one, so nearer things cover farther ones.
        Player2 player = GameScreen2.gameData;
        for (int row = 0; row < 4; row++) {
            for (int i = 0; i < obstacles.size(); i++) {
                Particle obstacle = (Particle) obstacles.get(i);
                // Only obstacles in rows 0 to 3 are ever painted.
                if (obstacle.row == row) {
                    mapLayout.drawFrame(15, obstacle.x - scrollX, baseY - 48 + row * 24, 0, 36, g);
                }
            }
            // The boat is drawn after its own lane's obstacles, so it covers them, and under the
            // nearer lanes.
            if (player != null && player.currentRow == row) {
                if (player.cart != null) {
                    player.cart.draw(g);
                }
                player.paint(g);
            }
        }
        g.setColor(0xFFFFFF);
        for (int i = 0; i < effects.size(); i++) {
            Particle drop = (Particle) effects.get(i);
            g.fillRect(drop.x - 1, drop.y - 1, 3, 3);
        }
        if (duration > 0) {
            // Clamped at 0 so the bar stays empty, not negative, after time is up.
            int left = Math.max(0, duration - elapsed);
            Hud.paintBar(g, (byte) 1, left, duration, Screen.halfWidth - 40, 10, 0, 7, 80, 4, false, 0, false, 0);
        }
    }
}
