package game5;

/**
 * The in-game HUD drawn over the world screen: the player's bars and information panel, the
 * notice lines and chat log, buff icons, gauges, the top panel the shop screens show, and the
 * touch controls. Almost everything is static; the instance (GameScreen2.chat) holds the touch
 * control layout.
 */
public final class Hud {
    /** 1 when the on-screen touch controls are shown (saved as SUB_TYPETOUCH). */
    public static byte touchMode;
    /** Fade counter of the centre popup text: counts down to -5 once the popup is over. */
    public static int popupStep;
    public static ScaledImage markerImage;
    public static String customInfo;
    public static int infoWidth = 100;
    public static Fonts infoFont;
    public static boolean pending;
    /** Set when a reward changed the player's items or money, so the HUD reads them again. */
    public static boolean refreshRequested;
    /** Title of the current map, shown in the banner while titleWidth is set. */
    public static String mapTitle = "";
    public static String mapText;
    public static byte mode;
    public static Object current;
    /** Map cell picked by touch, -1 when none. */
    public static int pickedCellX = -1;
    public static int pickedCellY = -1;
    public static MovingRect mainBox = new MovingRect();
    public static MovingRect sideBox = new MovingRect();
    public static int scrollX;
    public static int scrollY;
    public static int titleWidth;
    public static long titleTime;
    public static ScaledImage[] log;
    public static ScaledImage statusIcons;
    public static ScaledImage chatIcons;
    public static ScaledImage iconLarge;
    public static ScaledImage iconSmall;
    public static ScaledImage[] icons;
    public static ObjectList2 buffIcons = new ObjectList2();
    // The 20 status slots message 58 fills (drawn by no copy; kept for the handler).
    public static BuffIcon[] buffSlots = new BuffIcon[20];
    // Server info lines (FloatingText) waiting to run along the ticker bar; the first one runs.
    public static ObjectList2 tickers = new ObjectList2();
    /** Notice lines: each entry is {String text, Fonts font, int[] {ticks left}}. */
    public static ObjectList2 messages = new ObjectList2();
    /** Chat log, newest first. */
    public static ObjectList2 history = new ObjectList2();
    public static ObjectList2 friends = new ObjectList2();
    public static boolean autoEnabled = true;
    public static boolean autoTargetShown;
    public static int expBarTimer;
    public static int expBarFrame;
    public static byte displayMode;
    public static int actionSequence;
    public static int sequenceStep;
    /** Width of the top panel and of the ticker the floating texts cross. */
    public static int width = 160;
    public static int chatOffsetX = 5;
    public static int cooldown;
    public static int idleTicks;
    public static boolean waiting;

    /** Ticks a notice line stays up. */
    private static final int NOTICE_TICKS = 80;
    private static final int MAX_LINES = 4;
    private static int tickerX;
    private static int animTick;

    /** Touch control layout: d-pad centre and skill buttons, set by layoutTouch. */
    private static int padX;
    private static int padY;
    private static int padSize;
    private static int buttonX;
    private static int buttonY;
    /** The key the last tap on the d-pad pressed, and how many frames its arm stays lit. */
    public static int pressedKey = -1;
    public static int keyFlashTimer;
    /** Size of one HUD key cell, and the hint drawn above the d-pad at labelX, y. */
    public static int iconSize = 16;
    // HUD state the message handler sets: the flashing bar (ticks, which value), the marked area, the last refresh pair, the extra type and the slot selection.
    public static int flashX;
    public static int flashY;
    public static int rectX;
    public static int rectY;
    public static int rectWidth;
    public static int rectHeight;
    public static int refreshId;
    public static int refreshValue;
    public static byte extraType;
    // The tasks the server tracks on the HUD (message -73): kinds 0, 2 and 4/5 the current one,
    // kind 3 the second one.
    public static TaskTracker currentTarget = new TaskTracker();
    public static TaskTracker secondTarget = new TaskTracker();
    // Top edge of the HUD's own rows (bars, ticker, task lines): GameScreen2.focusCountdown.
    public static int top;
    // The own status line (message 14), shown on the touch HUD.
    public String statusText;
    public static boolean active;
    public static int selectedSlot = -1;
    public static int timer;
    // The chat's reply state: its tab, the name replied to, the text typed and the line picked;
    // dropped when the own player is loaded.
    public static Object target;
    public static String hover;
    public static String focus;
    public static Object frame;
    public static String[] labels = {""};
    public static int labelX;
    public static int y;
    /** The key code of each d-pad arm: left, up, right, down. */
    public int[] keyCodes = {4, 2, 6, 8};

    public Hud() {
        // Layout depends on the screen size at construction; apply() redoes it after a size
        // change.
        layoutTouch();
    }

    /** Loads the badge images (huyhieu0..3). */
    public static void init() {
        log = new ScaledImage[4];
        for (int i = 0; i < log.length; i++) {
            log[i] = ScaledImage.loadResource("/interface/huyhieu" + i + ".png");
        }
    }

    /** Adds a notice line; the oldest goes once more than MAX_LINES are up. */
    public static void addNotice(String line, Fonts font) {
        // Each line carries its own counter array, so tickNotices can count it down in place.
        messages.add(new Object[] {line, font, new int[] {NOTICE_TICKS}});
        if (messages.size() > MAX_LINES) {
            // New lines go at the end, so index 0 is the oldest.
            messages.removeAt(0);
        }
    }

    /** Lays the HUD's own rows out again from the HUD offset (GameScreen2.focusCountdown). */
    public static void reset() {
        top = GameScreen2.focusCountdown;
    }

    /** Places the touch controls again under the new layout. */
    public static void apply() {
        layoutTouch();
    }

    /** A notice with the item's new count (quick-use items, message -13). */
    public static void showItem(Item item) {
        addNotice(item.name + ": " + item.quantity, Fonts.notice);
    }

    public static void addBuffIcon(Item icon) {
        buffIcons.add(icon);
    }

    /**
     * The menu key of a touch phone (key phones open the main menu tab instead): the side menu,
     * the touch phones' main menu.
     */
    public static void openMenu() {
        SideMenu.layoutPosition().open();
    }

    /** Moves the ticker one pixel a frame across the top panel width. */
    public static void scroll() {
        tickerX++;
        // tickerX runs 0 to width, then starts again: 161 positions for width 160.
        if (tickerX > width) {
            tickerX = 0;
        }
    }

    /** Advances the HUD animation counters. */
    public static void animate() {
        animTick++;
        if (expBarTimer > 0) {
            expBarTimer--;
            expBarFrame++;
        }
        if (cooldown > 0) {
            cooldown--;
        }
        idleTicks++;
    }

    /** Key 0 switches the touch controls on and off while no layer is up. */
    public static void handleInput() {
        // Only phones with pointer events can switch; the press is cleared so one press toggles
        // once.
        if (GameScreen.keyPressed[0] && GameScreen.hasPointerEvents) {
            GameScreen.clearActionFlag(0);
            touchMode = (byte) (touchMode == 0 ? 1 : 0);
        }
    }

    public static void tickPopup() {
        popupStep--;
    }

    public static void tickNotices() {
        for (int i = 0; i < messages.size(); i++) {
            // Each entry must have the {String, Fonts, int[]} form that addNotice builds.
            int[] ticks = (int[]) ((Object[]) messages.get(i))[2];
            if (--ticks[0] <= 0) {
                messages.removeAt(i);
                // Stepping back keeps the entry that moved into slot i from being skipped.
                i--;
            }
        }
    }

    public static void tickMessages() {
        // The log is newest first, so trimming from the end keeps the 20 newest lines.
        while (history.size() > 20) {
            history.removeAt(history.size() - 1);
        }
        if (tickers.size() > 0) {
            FloatingText ticker = (FloatingText) tickers.get(0);
            ticker.tick();
            if (ticker.finished) {
                tickers.removeAt(0);
                // A queued line is laid out only when it becomes the first, so its run starts from
                // the beginning.
                if (tickers.size() > 0) {
                    ((FloatingText) tickers.get(0)).layout(null);
                }
            }
        }
    }

    /** Queues a server info line; it runs along the ticker bar once the ones before it are done. */
    public static void add(FloatingText text) {
        tickers.add(text);
        // With nothing ahead of it, the line starts at once.
        if (tickers.size() == 1) {
            text.layout(null);
        }
    }

    public static void tickEffects() {
        for (int i = 0; i < buffIcons.size(); i++) {
            Item icon = (Item) buffIcons.get(i);
            if (icon == null) {
                // Stepping back after a removal keeps the next entry from being skipped.
                buffIcons.removeAt(i);
                i--;
            }
        }
    }

    /** Paints the notice lines over everything, from the top of the screen down. */
    public static void paint(Painter g, boolean dim) {
        // The running info line scrolls in from the right end of the ticker bar at the top.
        if (tickers.size() > 0) {
            FloatingText ticker = (FloatingText) tickers.get(0);
            if (!ticker.finished) {
                // The bar is centred. An offsetX of 0 puts the text just past the right end, and
                // growing offsets move it left across the clip.
                int left = Screen.halfWidth - width / 2;
                g.setClip(left, 2 + top, width, GameScreen.lineHeight + 2);
                ticker.font.drawString(g, ticker.text, left + width - ticker.offsetX, 2 + top, 0);
                // The clip is dropped at once, so nothing painted after the ticker is cut to the
                // bar.
                GameScreen.resetClip(g);
            }
        }
        currentTarget.paint(g, Screen.screenWidth - 3, 30 + top);
        secondTarget.paint(g, Screen.screenWidth - 3, 30 + top + GameScreen.lineHeight);
        // Notices start a quarter of the way down, centred, one lineHeight apart, oldest on top.
        int y = Screen.screenHeight / 4;
        for (int i = 0; i < messages.size(); i++) {
            Object[] entry = (Object[]) messages.get(i);
            Fonts font = (Fonts) entry[1];
            if (font == null) {
                font = Fonts.notice;
            }
            font.drawString(g, (String) entry[0], Screen.halfWidth, y, 2);
            y += GameScreen.lineHeight;
        }
    }

    /** Paints the map title banner on the world screen for 3 s from titleTime, when the map was entered. */
    public static void paintBar(Painter g) {
        // The banner shows only on the world screen and only within 3000 ms of titleTime.
        if (titleWidth > 0 && mapTitle != null && mapTitle.length() > 0 && GameScreen.currentScreen == GameScreen.gameScreen
                && System.currentTimeMillis() - titleTime < 3000) {
            View.drawPanel(g, Screen.halfWidth - titleWidth / 2, scrollY, titleWidth, GameScreen.lineHeight + 6);
            Fonts.normal.drawString(g, mapTitle, Screen.halfWidth, scrollY + 3, 2);
        }
    }

    /** Paints the experience bar of the local player while it is being refreshed. */
    public static void paintFocus(Painter g) {
        if (expBarTimer > 0) {
            // expBarFrame out of 60 sets the fill. Frame 30 fills half the screen width in a 3 px
            // strip at the bottom edge.
            paintBar(g, (byte) 3, expBarFrame, 60, 0, Screen.screenHeight - 3, 0, 3, Screen.screenWidth, 0, false, 0, false, 0);
        }
    }

    /**
     * A gauge: a dark box width x height at x,y filled for value out of max in the colour of
     * kind (1 health, 2 energy, 3 experience, other values green). With showValue the value is
     * written on it.
     */
    public static void paintBar(Painter g, byte kind, int value, int max, int x, int y, int padding, int height, int width, int style, boolean showValue, int textOffset, boolean showMax, int extra) {
        // The value is clamped to 0..max before scaling. Example: width 60, value 45, max 100
        // gives 27. A max of 0 or less draws an empty bar.
        int fill = max > 0 ? width * Math.max(0, Math.min(value, max)) / max : 0;
        g.setColor(0x202020);
        // padding shifts the whole bar right, the background and the fill alike.
        g.fillRect(x + padding, y, width, height);
        switch (kind) {
        case 1:
            g.setColor(0xd02020);
            break;
        case 2:
            g.setColor(0x2050e0);
            break;
        case 3:
            g.setColor(0xe0c020);
            break;
        default:
            g.setColor(0x30b030);
        }
        g.fillRect(x + padding, y, fill, height);
        if (showValue) {
            // The text is centred on the bar, moved by textOffset.
            Fonts.small.drawString(g, showMax ? value + "/" + max : String.valueOf(value), x + padding + width / 2 + textOffset, y, 2);
        }
    }

    /** A speech bubble width wide whose tip is at x,y. */
    public static void drawBubble(Painter g, int x, int y, int width) {
        g.setColor(0xffffff);
        // The box is lineHeight + 4 tall and starts at y; the 4 x 3 tip sits just above it.
        g.fillRoundRect(x - width / 2, y, width, GameScreen.lineHeight + 4, 4, 4);
        g.fillRect(x - 2, y - 3, 4, 3);
    }

    /** Marks the spot picked by touch. */
    public static void paintMarkers(Painter g) {
        if (pickedCellX >= 0 && pickedCellY >= 0) {
            int cell = TileMap.tileSize;
            g.setColor(0xffff00);
            // Cell indices are multiplied by the tile size, so the mark lands in the painter's
            // current coordinates.
            g.drawRect(pickedCellX * cell, pickedCellY * cell, cell, cell);
        }
    }

    /** Runs after the units' bubbles; each unit draws its own name (paintName), so no name is drawn here. */
    public static void paintEffects(Painter g, boolean names) {
    }

    /** Paints the local player's health and energy bars at the top left of the screen, whatever the world's translation. */
    public static void paintBars(Painter g) {
        Actor self = GameScreen2.gameData;
        if (self == null) {
            return;
        }
        GameScreen.resetClip(g);
        paintBar(g, (byte) 1, self.hp, self.maxHp, 3, 3 + top, 0, 5, 60, 0, false, 0, false, 0);
        paintBar(g, (byte) 2, self.mp, self.maxMp, 3, 10 + top, 0, 5, 60, 0, false, 0, false, 0);
    }

    /** Starts painting the touch controls in screen coordinates. */
    public static void beginClip(Painter g, int x, int y) {
        GameScreen.resetClip(g);
        // MIDP translate is relative, so moving by the difference puts the origin exactly at x, y
        // whatever it was before.
        g.translate(x - g.getOriginX(), y - g.getOriginY());
    }

    public static void endClip(Painter g) {
        GameScreen.resetClip(g);
    }

    /** The arena score gauge with the seconds left of it. */
    public static void paintArenaTimer(Painter g, int value, int max, int x, int y, int width, int height, int seconds) {
        // Kind 4 falls to the default green. The seconds are right-aligned 4 px left of the bar.
        paintBar(g, (byte) 4, value, max, x - width / 2, y, 0, height, width, 0, true, 0, true, 0);
        Fonts.small.drawString(g, String.valueOf(seconds), x - width / 2 - 4, y, 1);
    }

    /** The buff icons under the bars. */
    public static void paintStatus(Painter g) {
        int x = 3;
        for (int i = 0; i < buffIcons.size(); i++) {
            ((Item) buffIcons.get(i)).drawIcon(g, x + 8, 26, 16);
            // Steps of 18 leave 2 px between the 16 px icons.
            x += 18;
        }
    }

    /** The local player's name and level panel at x,y; showFull also writes the bar values. */
    public static void paintInfo(Painter g, int x, int y, boolean showFull, Fonts font) {
        Actor self = GameScreen2.gameData;
        if (font == null) {
            font = Fonts.normal;
        }
        // customInfo, when set, replaces the player's name. With neither, nothing is drawn.
        String line = customInfo != null ? customInfo : (self != null ? self.name : null);
        if (line == null) {
            return;
        }
        font.drawString(g, line, x + 64, y, 0);
        if (showFull && self != null) {
            Fonts.small.drawString(g, self.hp + "/" + self.maxHp, x + 64, y + GameScreen.lineHeight, 0);
        }
    }

    /** The two fighters' bars facing each other at the top of the screen. */
    public static void paintTargetInfo(Painter g, Actor self, Actor enemy) {
        if (self != null) {
            Fonts.small.drawString(g, self.name, 3, 3, 0);
            paintBar(g, (byte) 1, self.hp, self.maxHp, 3, 3 + GameScreen.lineHeight, 0, 5, 70, 0, false, 0, false, 0);
        }
        if (enemy != null) {
            Fonts.small.drawString(g, enemy.name, Screen.screenWidth - 3, 3, 1);
            // screenWidth - 73 with width 70 leaves the enemy bar 3 px from the right edge,
            // mirroring the own bar at x 3.
            paintBar(g, (byte) 1, enemy.hp, enemy.maxHp, Screen.screenWidth - 73, 3 + GameScreen.lineHeight, 0, 5, 70, 0, false, 0, false, 0);
        }
    }

    /** The frame shown while the camera is moved by hand. */
    public static void paintViewMode(Painter g) {
        g.setColor(0xffffff);
        g.drawRect(1, 1, Screen.screenWidth - 3, Screen.screenHeight - 3);
    }

    /** The newest chat line at the bottom of the screen. */
    public static void paintNotices(Painter g) {
        if (history.size() > 0) {
            Fonts.small.drawString(g, ((MessageLine) history.get(0)).text, 3, Screen.screenHeight - GameScreen.lineHeight * 3, 0);
        }
    }

    /** The top panel: a box width wide at x,y, framed if asked, with the compact line in it. */
    public static void draw(Painter g, int x, int y, boolean framed, int style) {
        if (framed) {
            View.drawPanel(g, x, y, width, GameScreen.lineHeight + 8);
        }
        draw(g, x + chatOffsetX, y + 4);
    }

    /** The compact panel line at x,y: the local player's name. */
    public static void draw(Painter g, int x, int y) {
        Actor self = GameScreen2.gameData;
        if (self != null) {
            Fonts.small.drawString(g, self.name, x, y, 0);
        }
    }

    /** The compact panel line at x,y, over a screen that covers the world; it leaves the screen's own lists uncovered. */
    public static void drawAt(Painter g, int x, int y) {
        draw(g, x, y);
    }

    /** A number with a dot every three digits, e.g. 1234567 gives 1.234.567. */
    public static String formatNumber(int value) {
        String digits = String.valueOf(Math.abs(value));
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < digits.length(); i++) {
            // A dot goes before each digit whose count of digits left is a multiple of 3. Example:
            // -1234 gives "-1.234".
            if (i > 0 && (digits.length() - i) % 3 == 0) {
                out.append('.');
            }
            out.append(digits.charAt(i));
        }
        return value < 0 ? "-" + out.toString() : out.toString();
    }

    /** A name cut to 12 characters with ".." after it. */
    public static String formatName(String name) {
        // The result is at most 14 characters.
        return name.length() > 12 ? name.substring(0, 12) + ".." : name;
    }

    /** Reads the saved touch setting. */
    public static void reloadTouch() {
        byte[] data = MathUtil.loadRecord("SUB_TYPETOUCH");
        if (data != null && data.length > 0) {
            // Only the first byte is read. A missing or empty record keeps the current mode.
            touchMode = data[0];
        }
    }

    /** Places the d-pad at the bottom left and the skill buttons at the bottom right. */
    public static void layoutTouch() {
        // Example: width 240 gives a 60 px d-pad centred 34 px from the left and bottom edges, and
        // a 30 px button centred 34 px from the right.
        padSize = Screen.screenWidth / 4;
        padX = padSize / 2 + 4;
        padY = Screen.screenHeight - padSize / 2 - 4;
        buttonX = Screen.screenWidth - padSize / 2 - 4;
        buttonY = padY;
        labelX = padX;
        // The hint line sits one lineHeight above the d-pad's top edge.
        y = padY - padSize / 2 - GameScreen.lineHeight;
    }

    /** The d-pad and the attack button of the touch controls. */
    public final void paint(Painter g) {
        if (touchMode == 0) {
            return;
        }
        g.setColor(0x808080);
        g.drawRect(padX - padSize / 2, padY - padSize / 2, padSize, padSize);
        g.drawLine(padX, padY - padSize / 2, padX, padY + padSize / 2);
        g.drawLine(padX - padSize / 2, padY, padX + padSize / 2, padY);
        g.drawRect(buttonX - padSize / 4, buttonY - padSize / 4, padSize / 2, padSize / 2);
    }

    /** The skill bar along the bottom edge: the support skills a tap on a box casts (Player2.actionBar). */
    public final void paintInput(Painter g) {
        Slot[] bar = Player2.actionBar;
        int size = GameScreen.rowHeight - 8;
        int x = Screen.halfWidth - bar.length * size / 2;
        for (int i = 0; i < bar.length; i++) {
            g.setColor(0x404040);
            g.drawRect(x + i * size, Screen.screenHeight - size - 2, size - 2, size - 2);
        }
    }

    /** The map title banner on top of the world. */
    public final void paintTop(Painter g) {
        paintBar(g);
        if (this.statusText != null) {
            Fonts.small.drawString(g, this.statusText, Screen.screenWidth - 3, Screen.screenHeight - GameScreen.lineHeight * 3, 1);
        }
    }

    /** A press on the d-pad holds the matching direction key, a tap on the button presses key 5, a tap on a bar box uses its slot. */
    public final void handleTouch() {
        int dx = GameScreen.pointerX - padX;
        int dy = GameScreen.pointerY - padY;
        // The d-pad counts only while touched inside its square, edges excluded.
        if (touchMode != 0 && GameScreen.pointerDown && Math.abs(dx) < padSize / 2 && Math.abs(dy) < padSize / 2) {
            // The larger offset picks the arm. A tie, the exact centre included, goes to the
            // vertical arm, and the centre gives 8.
            if (Math.abs(dx) > Math.abs(dy)) {
                pressedKey = dx < 0 ? 4 : 6;
            } else {
                pressedKey = dy < 0 ? 2 : 8;
            }
            // keyHeld, unlike keyPressed, acts as a held key for as long as the finger stays down.
            GameScreen.keyHeld[pressedKey] = true;
            keyFlashTimer = 5;
        } else if (touchMode != 0 && GameScreen.isTouchInAlt(buttonX - padSize / 4, buttonY - padSize / 4, padSize / 2, padSize / 2)) {
            // Clearing pointerUp uses the tap up, so the button fires once.
            GameScreen.pointerUp = false;
            GameScreen.keyPressed[5] = true;
        } else {
            // These boxes must match the ones paintInput draws. A tap outside all of them uses no
            // slot.
            int size = GameScreen.rowHeight - 8;
            int x = Screen.halfWidth - Player2.actionBar.length * size / 2;
            for (int i = 0; i < Player2.actionBar.length; i++) {
                if (GameScreen.isTouchInAlt(x + i * size, Screen.screenHeight - size - 2, size - 2, size - 2)) {
                    GameScreen2.gameData.useQuickSlot(i);
                }
            }
        }
    }

    /** Lights the d-pad arm arm (0 left, 1 up, 2 right, 3 down). */
    public static void drawKeyHighlight(Painter g, int arm) {
        int half = padSize / 2;
        // Each arm is a band a third of the pad wide, running from the centre to the pad's edge.
        int third = padSize / 3;
        g.setColor(0xffff80);
        if (arm == 0) {
            g.fillRect(padX - half, padY - third / 2, half, third);
        } else if (arm == 1) {
            g.fillRect(padX - third / 2, padY - half, third, half);
        } else if (arm == 2) {
            g.fillRect(padX, padY - third / 2, half, third);
        } else {
            g.fillRect(padX - third / 2, padY, third, half);
        }
    }

    /** While the camera is moved by hand, any tap ends it. */
    public final void handleViewTouch() {
        if (GameScreen.pointerUp) {
            // Mode 0 ends the hand-moved camera.
            GameScreen2.mode = 0;
        }
    }
}
