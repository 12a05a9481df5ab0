package game5;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Base of the screens, panels and dialogs: the three soft keys (left, centre, right) along the
 * bottom of the screen, the per-frame hooks the canvas runs on the top screen, and the shared
 * interface images and drawing helpers.
 */
public class View {

    public MenuItem leftButton;
    public MenuItem centerButton;
    public MenuItem rightButton;
    // The key soft keys: set by screens only on phones without pointer events. The keys run
    // these first; the buttons above are drawn and tapped.
    public MenuItem leftSoftKey;
    public MenuItem centerSoftKey;
    public MenuItem rightSoftKey;
    // The item that has the focus when the screen opens.
    public MenuItem initialFocus;
    // The item that has the focus now.
    public MenuItem focusedItem;

    // Text colours by index: white, yellow, green, blue, red, black, orange, grey, purple, cyan,
    // brown, pink.
    public static int[] palette = {0xFFFFFF, 0xFFFF00, 0x33FF33, 0x3399FF, 0xFF3333, 0x000000, 0xFF9900,
            0x999999, 0xCC66FF, 0x00FFFF, 0x996633, 0xFF99CC};
    // Panel fills by style and their border colour.
    private static int[] panelColors = {0x1F2A44, 0x3B2A1A, 0x1E3A24, 0x4A1E1E};
    /**
     * Same value as frameColor below, but the two are separate fields, so changing one leaves the
     * other.
     */
    private static int borderColor = 0x8FA3C8;
    private static Fonts[] colorFonts;
    private static Fonts[] boldFonts;

    public static int dialogWidth = 176;
    public static int dialogHeight = 200;
    public static int panelWidth = 160;
    public static int panelHeight = 120;
    public static int frameColor = 0x8FA3C8;

    // Loaded by the screens that use them.
    public static ScaledImage arrowImage;
    public static ScaledImage fightIcon;
    public static ScaledImage starIcon;
    public static ScaledImage hintImage;
    public static ScaledImage tradeIcon;
    public static TileImage matchTiles;
    public static TileImage levelUpImage;
    public static TileImage levelUpStrip;
    public static ScaledImage cachedImage;
    public static ScaledImage mapImage;
    public static ScaledImage mapOverlay;
    // The character list's row border (frame 0 plain, 1 selected).
    public static TileImage borderSprite;
    // The axe minigame's key-slot strip (left end, middle, right end) and its check mark: UiImages.refresh.
    public static ScaledImage slotFrame;
    public static ScaledImage slotCheck;

    // Loaded by UiImages.init; iconLeft, iconTitle and iconRight by UiImages.handleMissing.
    public static TileImage badgeSprite;
    public static TileImage badgeSpriteAlt;
    public static TileImage coinSprite;
    public static TileImage cursorSheet;
    public static TileImage defaultSprite;
    public static TileImage dotSprite;
    public static TileImage fallbackIcon;
    public static TileImage frameSprite;
    public static TileImage ghostSprite;
    public static TileImage hitEffects;
    public static TileImage iconSheet;
    public static TileImage iconStrip;
    public static TileImage icons;
    public static TileImage loadingSprite;
    public static TileImage markSheet;
    public static TileImage markSprite;
    public static TileImage markers;
    public static TileImage numbers;
    public static TileImage progressIcons;
    public static TileImage questIcons;
    public static TileImage rankIcons;
    public static TileImage rankSprite;
    public static TileImage selectSheet;
    public static TileImage shadowFrame;
    public static TileImage smokeSheet;
    public static TileImage splash;
    public static TileImage statusIcons;
    public static TileImage tabIcons;
    public static TileImage toggleIcon;
    public static TileImage buttonIcon;
    public static TileImage rowSprite;
    public static TileImage buttonStyle;
    public static TileImage labelFont;
    public static TileImage serverIcons;
    public static ScaledImage bannerImage;
    public static ScaledImage buttonSheet;
    public static ScaledImage cardSheet;
    public static ScaledImage cellBack;
    public static ScaledImage cellHighlight;
    public static ScaledImage checkSprite;
    public static ScaledImage coinIcon;
    public static ScaledImage countBackground;
    public static ScaledImage effectSheet;
    public static ScaledImage frameImage;
    public static ScaledImage highlightImage;
    public static ScaledImage iconLeft;
    public static ScaledImage iconRight;
    public static ScaledImage iconTitle;
    public static ScaledImage itemShadow;
    public static ScaledImage listIcon;
    public static ScaledImage lockImage;
    public static ScaledImage markerImage;
    public static ScaledImage namePlate;
    public static ScaledImage optionBox;
    public static ScaledImage portrait;
    public static ScaledImage rowBadgeImage;
    public static ScaledImage rowIconImage;
    public static ScaledImage sectionHeaderImage;
    public static ScaledImage selectedMark;
    public static ScaledImage skillIconImage;
    public static ScaledImage slotMarkImage;
    public static ScaledImage slotSheet;
    public static ScaledImage stackIcon;
    public static ScaledImage tabSheet;
    public static ScaledImage targetMarker;
    public static ScaledImage titleImage;
    // Bound badges (five 15x15 stacked), the gem sockets' header and the socket (empty, locked).
    public static ScaledImage badgeSheet;
    public static ScaledImage dividerIcon;
    public static ScaledImage gemSlotImage;
    public static ScaledImage[] cornerFrames;
    // The item action menu's frame parts; the menu draws 13 to 17.
    public static ScaledImage[] dialogParts;
    /**
     * Eight frames of the spinning wheel, null until loadImages runs.
     */
    public static ScaledImage[] images;

    /**
     * The icon an NPC menu option of this kind carries (message -20, menu types 1 and 6): 1 the
     * quest markers, 2 the progress icons, 3 the alert marks, 4 the map markers, any other kind
     * the small icon strip.
     */
    public static TileImage iconForKind(byte kind) {
        switch (kind) {
        case 1:
            return questIcons;
        case 2:
            return progressIcons;
        case 3:
            return markSheet;
        case 4:
            return markers;
        default:
            return iconStrip;
        }
    }

    /** Loads the images of the spinning wheel. */
    public static void loadImages() {
        // Each call builds a new array and reloads all eight images.
        images = new ScaledImage[8];
        for (int i = 0; i < images.length; i++) {
            images[i] = ScaledImage.loadResource(new StringBuffer("/interface/images").append(i).append(".png").toString());
        }
    }

    // --- the screen ---

    /** Per-frame state; the screens add theirs. */
    public void update() {
    }

    /** Per-frame animation; handleInput runs it after the keys and touches. */
    public void tick() {
    }

    /** Per-frame keys and touches: a soft key's key or a tap on it runs its command. */
    public void handleInput() {
        // A key soft key set by the screen takes the corner over its drawn button, for both keys
        // and taps.
        MenuItem left = softKey(this.leftSoftKey, this.leftButton);
        MenuItem right = softKey(this.rightSoftKey, this.rightButton);
        MenuItem center = softKey(this.centerSoftKey, this.centerButton);
        // Only one command runs per frame, tried left, then right, then centre. The keys are
        // cleared before it runs, so nothing that reads keyPressed later in the frame still sees
        // the press.
        if (left != null && GameScreen.keyPressed[12]) {
            GameScreen.clearPressedKeys();
            left.activate();
        } else if (right != null && GameScreen.keyPressed[13]) {
            GameScreen.clearPressedKeys();
            right.activate();
        } else if (center != null && GameScreen.keyPressed[5]) {
            GameScreen.clearPressedKeys();
            center.activate();
        }
        // Touches and tick run even in a frame where a key already ran a command.
        handleTouch();
        tick();
    }

    /** The key soft key of a corner when the screen set one, else its button. */
    private static MenuItem softKey(MenuItem key, MenuItem button) {
        return key != null ? key : button;
    }

    /**
     * A tap on a soft key: on its own place when it has one, else on its corner of the bar. On a
     * phone without pointer a key set without a place is put on the bar over its key (onCorner),
     * so the screens that draw their keys themselves draw it there.
     */
    public void handleTouch() {
        // The tap zones run along the bottom. With screenHeight 320, panelMargin 30 and rowHeight
        // 20, each zone is 40 wide and 40 high from y 285, reaching 5 pixels past the screen's
        // bottom.
        int zoneY = Screen.screenHeight - GameScreen.panelMargin - 5;
        int zoneW = GameScreen.rowHeight << 1;
        int zoneH = GameScreen.panelMargin + 10;
        tapSoftKey(softKey(this.leftSoftKey, this.leftButton), 0, zoneY, zoneW, zoneH);
        tapSoftKey(softKey(this.rightSoftKey, this.rightButton), Screen.screenWidth - zoneW, zoneY, zoneW, zoneH);
        // The centre zone starts one row height left of the middle, so its width of two row
        // heights is centred on halfWidth.
        tapSoftKey(softKey(this.centerSoftKey, this.centerButton), Screen.halfWidth - GameScreen.rowHeight, zoneY, zoneW, zoneH);
    }

    private static void tapSoftKey(MenuItem button, int x, int y, int w, int h) {
        if (button == null) {
            return;
        }
        // A key with a place of its own handles its own tap; the zone passed in is not used for
        // it.
        if (button.isPositioned()) {
            button.handleClick();
        } else if (!GameScreen.hasPointerEvents) {
            // Without pointer events nothing is tapped. The key is only put on the bar at its
            // zone's centre, on the same y that onCorner and placeButton use.
            button.setPosition(x + w / 2, Screen.screenHeight - GameScreen.panelMargin / 2);
        } else if (GameScreen.isTouchInAlt(x, y, w, h)) {
            button.activate();
        }
    }

    /** Runs after the key handling, for screens that move their focus. */
    public void updateFocus() {
    }

    /** Draws the soft keys; one placed by its screen off the bar is drawn at its own place. */
    public void paint(Painter g) {
        paintForeground(g);
    }

    /** The soft keys over the screen; screens that paint themselves call it last. */
    public void paintForeground(Painter g) {
        // The bar's y. placeButton uses the same formula, and matching it is what marks a key as
        // standing on the bar.
        int y = Screen.screenHeight - GameScreen.panelMargin / 2;
        MenuItem left = softKey(this.leftSoftKey, this.leftButton);
        MenuItem center = softKey(this.centerSoftKey, this.centerButton);
        MenuItem right = softKey(this.rightSoftKey, this.rightButton);
        // Keys on the bar are moved to their corner every frame, before drawing.
        onCorner(left, GameScreen.rowHeight, y);
        onCorner(center, Screen.halfWidth, y);
        onCorner(right, Screen.screenWidth - GameScreen.rowHeight, y);
        if (left != null) {
            left.render(g, GameScreen.rowHeight, y);
        }
        if (center != null) {
            center.render(g, Screen.halfWidth, y);
        }
        if (right != null) {
            right.render(g, Screen.screenWidth - GameScreen.rowHeight, y);
        }
    }

    /** A soft key placed on the bar (placeButton, handleTouch) stands at the corner of the key that runs it: its label and tap area. */
    private static void onCorner(MenuItem key, int x, int y) {
        // Only an exact y match counts: a key placed even one pixel off the bar keeps its x.
        if (key != null && key.y == y) {
            key.x = x;
        }
    }

    /** The box around the selected row, blinking with the frame counter. */
    public void drawHighlight(Painter g, int x, int y, int w, int h) {
        Graphics graphics = g.graphics;
        // The colour switches every four frames: frames 0 to 3 yellow, 4 to 7 orange, and so on.
        graphics.setColor(GameScreen.frameCounter / 4 % 2 == 0 ? palette[1] : palette[6]);
        // Two nested outlines make a two-pixel border. The sizes are one and three less because a
        // drawn outline covers one pixel more than its width and height.
        graphics.drawRoundRect(x, y, w - 1, h - 1, 6, 6);
        graphics.drawRoundRect(x + 1, y + 1, w - 3, h - 3, 6, 6);
    }

    /** A menu item's command (its type and argument) for this screen. */
    public void onCommand(int type, int argument) {
    }

    /** Lets go of the soft keys when the screen closes. */
    public void destroy() {
        // The focus fields are left as they are.
        this.leftButton = null;
        this.centerButton = null;
        this.rightButton = null;
        this.leftSoftKey = null;
        this.centerSoftKey = null;
        this.rightSoftKey = null;
    }

    // --- soft keys ---

    /** Places the button on the soft-key bar: slot 0 left, 1 centre, 2 right; as a soft key it stands over its key (onCorner). */
    public static MenuItem placeButton(MenuItem button, int slot) {
        // Any slot other than 0 or 1 goes to the right corner.
        int x = slot == 0 ? GameScreen.rowHeight : (slot == 1 ? Screen.halfWidth : Screen.screenWidth - GameScreen.rowHeight);
        // The y is the bar's, the one onCorner checks, so onCorner keeps moving these buttons to
        // their corner.
        button.placeAt(x, Screen.screenHeight - GameScreen.panelMargin / 2, null, button.label);
        return button;
    }

    /**
     * This and the helpers below are all placeButton under other names; they differ in nothing.
     */
    public static MenuItem addButton(MenuItem button, int slot) {
        return placeButton(button, slot);
    }

    public static MenuItem assignSoftKey(MenuItem button, int slot) {
        return placeButton(button, slot);
    }

    public static MenuItem createButton(MenuItem button, int slot) {
        return placeButton(button, slot);
    }

    public static MenuItem decorate(MenuItem button, int slot) {
        return placeButton(button, slot);
    }

    public static MenuItem layoutButton(MenuItem button, int slot) {
        return placeButton(button, slot);
    }

    public static MenuItem markButton(MenuItem button, int slot) {
        return placeButton(button, slot);
    }

    public static MenuItem setIndex(MenuItem button, int slot) {
        return placeButton(button, slot);
    }

    public static MenuItem styleButton(MenuItem button, int slot) {
        return placeButton(button, slot);
    }

    public static MenuItem withIcon(MenuItem button, int slot) {
        return placeButton(button, slot);
    }

    public static MenuItem wrap(MenuItem button, int slot) {
        return placeButton(button, slot);
    }

    public static MenuItem wrapButton(MenuItem button, int slot) {
        return placeButton(button, slot);
    }

    public static MenuItem wrapWithBorder(MenuItem button, int slot) {
        return placeButton(button, slot);
    }

    public static MenuItem refreshCommand(MenuItem button, int slot) {
        return placeButton(button, slot);
    }

    // --- indexes ---

    /** The index kept within 0..max; with wrap, one past either end comes round to the other. */
    public static int clamp(int index, int max, boolean wrap) {
        // Only one step past an end wraps cleanly. With max 4 and wrap, -1 gives 4 and 5 gives 0,
        // but -3 also gives 4 and 9 also gives 0. Without wrap the ends stick: -1 gives 0 and 5
        // gives 4.
        if (index < 0) {
            return wrap ? max : 0;
        }
        if (index > max) {
            return wrap ? 0 : max;
        }
        return index;
    }

    /**
     * Same as clamp, like the three helpers below.
     */
    public static int clampIndex(int index, int max, boolean wrap) {
        return clamp(index, max, wrap);
    }

    public static int clampValue(int index, int max, boolean wrap) {
        return clamp(index, max, wrap);
    }

    public static int limitIndex(int index, int max, boolean wrap) {
        return clamp(index, max, wrap);
    }

    public static int wrapIndex(int index, int max, boolean wrap) {
        return clamp(index, max, wrap);
    }

    // --- numbers ---

    /** 1234567 as "1,234,567". */
    public static String formatNumber(int value) {
        // Digits are grouped on the magnitude and the sign is put back at the end, so -1234 gives
        // "-1,234".
        String digits = String.valueOf(value < 0 ? -value : value);
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < digits.length(); i++) {
            // A comma goes before each digit that has a multiple of three digits after it.
            // "1234567" has 7 digits, so commas go before index 1 and index 4. The i > 0 check
            // keeps a six-digit value from starting with a comma.
            if (i > 0 && (digits.length() - i) % 3 == 0) {
                text.append(',');
            }
            text.append(digits.charAt(i));
        }
        return value < 0 ? "-" + text.toString() : text.toString();
    }

    /** 2500000 as "2.5M", 12000 as "12K"; smaller values in full. */
    public static String formatLarge(int value) {
        if (value >= 1000000) {
            // The decimal is cut, not rounded: 2599999 gives "2.5M". 2050000 gives "2M", since a
            // tenths digit of 0 is left out.
            return new StringBuffer().append(value / 1000000).append(value % 1000000 >= 100000 ? "." + (value % 1000000 / 100000) : "").append("M").toString();
        }
        if (value >= 1000) {
            // Also cut, with no decimal: 12999 gives "12K". Negative values skip both branches and
            // print in full.
            return new StringBuffer().append(value / 1000).append("K").toString();
        }
        return String.valueOf(value);
    }

    /**
     * formatValue, formatRate and textOf give the same text as formatNumber, so a rate gets commas
     * and no percent sign.
     */
    public static String formatValue(int value) {
        return formatNumber(value);
    }

    public static String formatRate(int value) {
        return formatNumber(value);
    }

    public static String textOf(int value) {
        return formatNumber(value);
    }

    // --- text ---

    /** The text style of palette colour index (a negative index counts as its opposite). */
    public static Fonts fontFor(int color) {
        // Built on first call, one style per palette colour; later changes to palette are not
        // picked up.
        if (colorFonts == null) {
            colorFonts = new Fonts[palette.length];
            for (int i = 0; i < palette.length; i++) {
                colorFonts[i] = new Fonts(Font.STYLE_PLAIN, Font.SIZE_MEDIUM, palette[i]);
            }
        }
        // A negative index counts by its size, and large indexes wrap round the palette: 13 gives
        // colour 1, -2 gives colour 2.
        return colorFonts[(color < 0 ? -color : color) % palette.length];
    }

    /** The bold text style of palette colour index color (server messages that stand out). */
    public static Fonts loadFontAlt(int color) {
        if (boldFonts == null) {
            boldFonts = new Fonts[palette.length];
            for (int i = 0; i < palette.length; i++) {
                boldFonts[i] = new Fonts(Font.STYLE_BOLD, Font.SIZE_MEDIUM, palette[i]);
            }
        }
        // Same index rule as fontFor, from a separate set of bold styles built on first use.
        return boldFonts[(color < 0 ? -color : color) % palette.length];
    }

    public static Fonts fontForColor(int color) {
        return fontFor(color);
    }

    public static Fonts getFont(int color) {
        return fontFor(color);
    }

    public static Fonts styleFont(int color) {
        return fontFor(color);
    }

    /** Text in palette colour color with a one-pixel outline in palette colour border. */
    public static void drawText(Painter g, String text, int x, int y, int align, int color, int border) {
        // The outline is the text drawn four times, shifted one pixel each way. The coloured text
        // goes last so it covers the outline's middle.
        Fonts outline = fontFor(border);
        outline.drawString(g, text, x - 1, y, align);
        outline.drawString(g, text, x + 1, y, align);
        outline.drawString(g, text, x, y - 1, align);
        outline.drawString(g, text, x, y + 1, align);
        fontFor(color).drawString(g, text, x, y, align);
    }

    public static void drawText(Painter g, String text, int x, int y, int align, int color) {
        fontFor(color).drawString(g, text, x, y, align);
    }

    public static void drawText(Painter g, String text, int x, int y, int align) {
        fontFor(0).drawString(g, text, x, y, align);
    }

    public static void drawString(Painter g, String text, int x, int y, int align, int color) {
        drawText(g, text, x, y, align, color);
    }

    public static void drawLabel(Painter g, String text, int x, int y, int align, int color) {
        drawText(g, text, x, y, align, color);
    }

    public static void drawStyled(Painter g, String text, int x, int y, int align, int color) {
        drawText(g, text, x, y, align, color);
    }

    public static void drawOutlined(Painter g, String text, int x, int y, int align) {
        // White text with a black outline, palette entries 0 and 5.
        drawText(g, text, x, y, align, 0, 5);
    }

    public static void drawLabel(Painter g, String text, int x, int y, int align, int color, int border) {
        drawText(g, text, x, y, align, color, border);
    }

    public static void drawCenteredText(Painter g, String text, int x, int y, int align, int color, int border) {
        drawText(g, text, x, y, align, color, border);
    }

    public static void drawTextAligned(Painter g, String text, int x, int y, int align, int color, int border) {
        drawText(g, text, x, y, align, color, border);
    }

    public static void drawTextStyled(Painter g, String text, int x, int y, int align, int color, int border) {
        drawText(g, text, x, y, align, color, border);
    }

    public static void drawTitle(Painter g, String text, int x, int y, int align, int color, int border) {
        drawText(g, text, x, y, align, color, border);
    }

    public static void drawName(Painter g, String text, int x, int y, int align, int color, int border) {
        drawText(g, text, x, y, align, color, border);
    }

    public static void drawNameTag(Painter g, String text, int x, int y, int align, int color, int border) {
        drawText(g, text, x, y, align, color, border);
    }

    public static void drawOutlinedText(Painter g, String text, int x, int y, int align, int color, int border) {
        drawText(g, text, x, y, align, color, border);
    }

    public static void drawColored(Painter g, String text, int x, int y, int align, int color, int border) {
        drawText(g, text, x, y, align, color, border);
    }

    public static void drawPortrait(Painter g, String text, int x, int y, int align, int color, int border) {
        drawText(g, text, x, y, align, color, border);
    }

    /** A title with a second line under it. */
    public static void drawTitle(Painter g, String title, String subtitle, int x, int y, int align, int color, int border) {
        drawText(g, title, x, y, align, color, border);
        // The second line sits one lineHeight below the first, with the same alignment and
        // colours.
        drawText(g, subtitle, x, y + GameScreen.lineHeight, align, color, border);
    }

    public static void drawImage(Painter g, ScaledImage image, int x, int y, int anchor) {
        // A null image draws nothing, so an image not yet loaded leaves a gap rather than failing
        // here.
        if (image != null) {
            g.drawImage(image, x, y, anchor);
        }
    }

    // --- panels ---

    /** A rounded panel in the fill of style, with corners of radius round, and its border. */
    public static void drawPanel(Painter g, int x, int y, int w, int h, int style, int round) {
        Graphics graphics = g.graphics;
        // The style is taken modulo the four fills, so any non-negative style works. round is a
        // radius, and the arc size given is twice it: round 4 gives 8.
        graphics.setColor(panelColors[style % panelColors.length]);
        graphics.fillRoundRect(x, y, w, h, round << 1, round << 1);
        graphics.setColor(borderColor);
        // The border is drawn one pixel smaller than the fill, so it stays inside the same w by h
        // box.
        graphics.drawRoundRect(x, y, w - 1, h - 1, round << 1, round << 1);
    }

    public static void drawPanel(Painter g, int x, int y, int w, int h, int style) {
        drawPanel(g, x, y, w, h, style, 4);
    }

    public static void drawPanel(Painter g, int x, int y, int w, int h) {
        drawPanel(g, x, y, w, h, 0, 4);
    }

    public static void drawBox(Painter g, int x, int y, int w, int h, int style, int round) {
        drawPanel(g, x, y, w, h, style, round);
    }

    public static void drawBox(Painter g, int x, int y, int w, int h, int style) {
        drawPanel(g, x, y, w, h, style, 4);
    }

    public static void drawBox(Painter g, int x, int y, int w, int h) {
        drawPanel(g, x, y, w, h, 0, 4);
    }

    public static void drawFrame(Painter g, int x, int y, int w, int h, int style, int round) {
        drawPanel(g, x, y, w, h, style, round);
    }

    /** The base's panel (the callers' last argument, a style or the panel's size, picks nothing). */
    public static void drawFrame(Painter g, int x, int y, int w, int h, int size) {
        // size is accepted but not used; every call draws style 0 with radius 4.
        drawPanel(g, x, y, w, h);
    }

    public static void drawTab(Painter g, int x, int y, int w, int h, int style, int round) {
        drawPanel(g, x, y, w, h, style, round);
    }

    public static void drawPanelFrame(Painter g, int x, int y, int w, int h, int style, int round) {
        drawPanel(g, x, y, w, h, style, round);
    }

    public static void drawCell(Painter g, int x, int y, int w, int h, int style, int round) {
        drawPanel(g, x, y, w, h, style, round);
    }

    public static void drawSlot(Painter g, int x, int y, int w, int h, int style, int round) {
        drawPanel(g, x, y, w, h, style, round);
    }

    public static void drawSlotFrame(Painter g, int x, int y, int w, int h, int style, int round) {
        drawPanel(g, x, y, w, h, style, round);
    }

    public static void drawCarouselFrame(Painter g, int x, int y, int w, int h, int style) {
        drawPanel(g, x, y, w, h, style, 4);
    }

    public static void drawBackground(Painter g, int x, int y, int w, int h, int style) {
        drawPanel(g, x, y, w, h, style, 4);
    }

    public static void drawSlotBackground(Painter g, int x, int y, int w, int h) {
        drawPanel(g, x, y, w, h, 0, 2);
    }

    public static void fillPanel(Painter g, int x, int y, int w, int h, int style) {
        // A square fill with no border, unlike drawPanel.
        g.fillBox(x, y, w, h, panelColors[style % panelColors.length]);
    }

    public static void fillPanel(Painter g, int x, int y, int w, int h) {
        fillPanel(g, x, y, w, h, 0);
    }

    /** The dark backdrop with a frame size wide across its middle (the whole width when size is w). */
    public static void drawBackdrop(Painter g, int x, int y, int w, int h, int size) {
        fillBackdrop(g, x, y, w, h);
        g.setColor(frameColor);
        // The frame is centred: with w 176 and size 160 it starts 8 pixels in. A size equal to w
        // frames the whole backdrop.
        g.drawRect(x + (w - size) / 2, y, size - 1, h - 1);
    }

    /** The dark backdrop behind a dialog. */
    public static void fillBackdrop(Painter g, int x, int y, int w, int h) {
        g.fillBox(x, y, w, h, 0x101010);
    }
}
