/*
 * A menu entry that keeps a label with an optional icon, attached item or item-id icon, plus a
 * position, size and style, and draws itself as a frame sprite or a coloured box with its text.
 * Setters such as wrapText, setIcon or setItem prepare layout data that placeAt and the draw
 * methods read later, so wrapText has to run before placeAt for the taller box to be chosen. Each
 * frame, one of the handle or update methods turns pointer state in GameScreen statics into
 * pressState and hovered, and a hit calls activate, which sends (type, argument) to one command
 * receiver. The render methods count flashTimer down once per call.
 */
package game5;

public final class MenuItem {

    public String label;
    public String[] lines;
    public Container parent;
    public View panel;
    public int type;
    /**
     * Sent together with type to the chosen receiver's onCommand; -1 unless the four-argument
     * constructor sets it.
     */
    public int argument = -1;
    public boolean hovered = false;
    public int indent = 0;
    /**
     * Frame index for the icon is animOffset + counter % animLength, so animLength must be nonzero
     * whenever an icon is drawn, or the modulo throws ArithmeticException.
     */
    private int animLength;
    private int animOffset;
    public int flashTimer;            // countdown started on activation
    public TileImage icon;
    private TileImage frame;
    public int iconWidth;
    private int iconHeight;
    private int textWidth;
    public int width;
    private int height;
    /**
     * -1 in either x or y means unpositioned: isPositioned then fails and render falls back to the
     * coordinates its caller passes.
     */
    public int x = -1;
    public int y = -1;
    /**
     * Also used directly as the sprite frame index in the render methods.
     */
    public int pressState;    // 0 normal, 1 pressed
    public static int defaultWidth;
    public static int defaultHeight;
    public static int tallHeight;

    static {
        Static.regClass(109);
        // clears zeroes every value set here, so cinitclone must run again after clears before any
        // item is laid out or drawn.
        cinitclone();
    }

    public static void cinitclone() {
        defaultWidth = 70;
        defaultHeight = 30;
        tallHeight = 46;
        // The style constants are declared further down without initializers, so the values
        // assigned here are not overwritten when class initialization reaches those declarations.
        styleNone = 0;
        STYLE_MULTILINE = 1;
        STYLE_SLOT = 2;
        STYLE_BOLD = 3;
        STYLE_PLAIN = 4;
    }

    /**
     * Starts at 0, the same value as styleNone, so drawText and drawBackground take their default
     * branches.
     */
    private byte style = 0;
    public static byte styleNone;
    private static byte STYLE_MULTILINE;
    private static byte STYLE_SLOT;
    private static byte STYLE_BOLD;
    private static byte STYLE_PLAIN;
    private boolean blinking = false;
    public boolean showCount = false;
    public boolean locked = false;
    public boolean blinkOnOpen = false;
    private Fonts font;
    public Item attachment;
    private short itemId = -1;
    /**
     * While its remaining value is positive, drawText shows the formatted time instead of the
     * label and ticks it once per draw.
     */
    private CountdownTimer pendingText = new CountdownTimer();
    public boolean highlighted = false;
    private int hotX;
    private int hotY;
    private int hotW;
    private int hotH;
    private int labelLift = 0;

    // ---- Constructors ----

    public MenuItem(String label, Container parent) {
        this.label = label;
        this.parent = null;
    }

    public MenuItem(String label, int type) {
        this.label = label;
        this.type = (byte) type;
    }

    public MenuItem(String label, int type, View panel) {
        this.label = label;
        this.type = (byte) type;
        this.panel = panel;
    }

    public MenuItem(String label, int type, int argument, View panel) {
        this.label = label;
        this.type = type;
        this.argument = argument;
        this.panel = panel;
    }

    // ---- Style / content ----

    public final void wrapText() {
        // Wraps to defaultWidth - 4, which is 66 px with the default width, so the lines fit
        // inside the box drawn by drawBackground.
        lines = Fonts.menu.wrap(label, defaultWidth - 4);
        style = STYLE_MULTILINE;
    }

    public final void setPlainStyle() {
        style = STYLE_PLAIN;
    }

    public final void setBoldStyle() {
        style = STYLE_BOLD;
    }

    public final void setStyle(byte style) {
        this.style = style;
    }

    public final void setBlinking(boolean blinking) {
        this.blinking = true;
    }

    public final void setFont(Fonts font) {
        this.font = font;
    }

    public final void appendChar(int ch) {
        pendingText.setRemaining(ch);
    }

    public final void setItem(short itemId) {
        this.itemId = itemId;
        // Item icons get a fixed 20x20 box and are lifted 4 px. textWidth is measured with the
        // same font drawText uses on this screen size, so the icon sits just left of the centred
        // text.
        iconWidth = 20;
        iconHeight = 20;
        labelLift = 4;
        if (GameScreen.smallScreen) {
            textWidth = Fonts.alt.stringWidth(label);
        } else {
            textWidth = Fonts.menu.stringWidth(label);
        }
    }

    public final void setAttachment(Item attachment) {
        this.attachment = attachment;
        iconWidth = 20;
        iconHeight = 20;
        labelLift = 4;
        if (GameScreen.smallScreen) {
            textWidth = Fonts.alt.stringWidth(label);
        } else {
            textWidth = Fonts.menu.stringWidth(label);
        }
    }

    public final void setHotArea(int x, int y, int w, int h) {
        hotX = x;
        hotY = y;
        hotW = w;
        hotH = h;
        // In slot style, clicks are tested against this hot rectangle instead of x, y, width and
        // height, and drawBackground draws nothing.
        style = STYLE_SLOT;
    }

    public final void setIcon(TileImage sprite) {
        icon = sprite;
        iconWidth = icon.frameWidth;
        iconHeight = icon.frameHeight;
        // Animates through every frame of the sprite, starting at frame 0.
        animLength = icon.frameCount;
        animOffset = 0;
        if (GameScreen.smallScreen) {
            textWidth = Fonts.alt.stringWidth(label);
        } else {
            textWidth = Fonts.menu.stringWidth(label);
        }
    }

    public final void setIconWithOffsets(TileImage sprite, int length, int offset, int lift) {
        icon = sprite;
        iconWidth = icon.frameWidth;
        iconHeight = icon.frameHeight;
        labelLift = lift;
        animLength = length;
        animOffset = offset;
        if (GameScreen.smallScreen) {
            textWidth = Fonts.alt.stringWidth(label);
        } else {
            textWidth = Fonts.menu.stringWidth(label);
        }
    }

    public final void setIconFromSheet(int gridX, int gridY, ScaledImage image, String str, int unused) {
        int cellW = ScaledImage.getTileWidth(image.image);
        // Cells are half as tall as the image tile; the grid coordinates become the item's
        // position.
        int cellH = ScaledImage.getTileHeight(image.image) / 2;
        TileImage sprite = new TileImage(image, cellW, cellH);
        placeAt(gridX, gridY, sprite, str);
    }

    public final void placeAt(int x, int y, TileImage sprite, String str) {
        label = str;
        this.x = x;
        this.y = y;
        frame = sprite;
        // A sprite frame sets the size but never below 28x28; for example, a 20x40 frame gives
        // width 28 and height 40.
        if (frame != null) {
            width = frame.frameWidth;
            height = frame.frameHeight;
            // TileImage frames are given a minimum box of 28x28 so that small images still have a
            // usable hit area.
            if (width < 28) {
                width = 28;
            }
            if (height < 28) {
                height = 28;
            }
        } else {
            // Without a sprite the box is 70x30, or 70x46 for wrapped text, so style must already
            // be set when this runs.
            width = defaultWidth;
            height = defaultHeight;
            if (style == STYLE_MULTILINE) {
                height = tallHeight;
            }
        }
    }

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    // ---- Action ----

    public final void activate() {
        // Five render calls draw the activation flash, because each render method decrements this
        // once.
        flashTimer = 5;
        // Receiver order: a non-null parent gets no command, only the input reset. Otherwise the
        // explicit panel is used, then the active panel, the name-input screen while its keyboard
        // shows, the secondary panel, and finally the current screen. The name-input, secondary
        // and current-screen branches return without resetting pointer and key state.
        if (parent == null) {
            if (panel == null) {
                if (GameScreen.activePanel != null) {
                    GameScreen.activePanel.onCommand(type, argument);
                    GameScreen.pointerUp = false;
                    GameScreen.clearHeldKeys();
                    GameScreen.clearPressedKeys();
                    return;
                }
                if (NameInputScreen.keyboardVisible) {
                    NameInputScreen.getInstance().onCommand(type, argument);
                } else {
                    if (GameScreen.secondaryPanel != null) {
                        GameScreen.secondaryPanel.onCommand(type, argument);
                        return;
                    }
                    GameScreen.currentScreen.onCommand(type, argument);
                }
                return;
            }
            panel.onCommand(type, argument);
        }
        GameScreen.pointerUp = false;
        GameScreen.clearHeldKeys();
        GameScreen.clearPressedKeys();
    }

    // ---- Rendering ----

    public final void render(Painter g, int screenX, int screenY) {
        if (flashTimer > 0) {
            flashTimer--;
        }
        int frameNum = pressState;
        // When idle, blinkOnOpen alternates frames every 8 ticks: counter values 0-7 give frame 0
        // and 8-15 give frame 1.
        if (blinkOnOpen && pressState == 0) {
            frameNum = (GameScreen.frameCounter / 8) % 2;
        }
        // A positioned item ignores screenX and screenY and draws at its own x and y.
        if (isPositioned()) {
            if (frame != null) {
                frame.drawFrame(frameNum, x, y, 0, 3, g);
            } else {
                drawBackground(g, x, y);
            }
            // The label is drawn 6 px above the box centre.
            drawLabel(g, x, y - 6);
        } else {
            if (frame != null) {
                frame.drawFrame(frameNum, screenX, screenY, 0, 3, g);
            } else {
                drawBackground(g, screenX, screenY);
            }
            drawLabel(g, screenX, screenY - 6);
        }
    }

    public final void renderSelf(Painter g) {
        if (flashTimer > 0) {
            flashTimer--;
        }
        int frameNum = pressState;
        if (blinkOnOpen && pressState == 0) {
            frameNum = (GameScreen.frameCounter / 8) % 2;
        }
        // The frame sprite is drawn only for frame 0, so frame must be non-null whenever the item
        // is idle. Any other frame draws a fixed 52x20 box centred on x, y.
        if (frameNum == 0) {
            frame.drawFrame(frameNum, x, y, 0, 3, g);
        } else {
            // Fixed-size box whose color cycles while hovered or flashing
            int px = x;
            int py = y;
            int color;
            if (hovered || flashTimer > 0) {
                // Colour cycles over 20 ticks: 0-3 give 0, 4-7 give 1 and 8-19 give 2, so the
                // hover or flash shows as a pulse.
                if (GameScreen.frameCounter % 20 < 4) {
                    color = 0;
                } else if (GameScreen.frameCounter % 20 < 8) {
                    color = 1;
                } else {
                    color = 2;
                }
            } else {
                color = 0;
            }
            View.drawBox(g, px - 26, py - 10, 52, 20, color);
        }
        drawLabel(g, x, y - 6);
    }

    public final void renderAt(Painter g, int x, int y) {
        if (flashTimer > 0) {
            flashTimer--;
        }
        int frameNum = pressState;
        if (blinkOnOpen && pressState == 0) {
            frameNum = (GameScreen.frameCounter / 8) % 2;
        }
        if (frame != null) {
            frame.drawFrame(frameNum, x, y, 0, 3, g);
        } else {
            drawBackground(g, x, y);
        }
        drawLabel(g, x, y - 6);
    }

    public final void drawIcon(Painter g, int x, int y, byte offset) {
        // The modulo is applied to offset before animOffset is added, so the result stays within
        // animOffset .. animOffset + animLength - 1.
        icon.drawFrame(animOffset + offset % animLength, x, y, 0, 3, g);
    }

    private void drawText(Painter g, int cx, int y, int anchor) {
        // While blinking, the text is hidden on ticks 16-19 of every 20.
        if (blinking && GameScreen.frameCounter % 20 > 15) {
            return;
        }
        if (style == STYLE_MULTILINE) {
            int lineCount = lines.length;
            for (int i = 0; i < lineCount; i++) {
                // Lines are spread around y. With tallHeight 46, three lines step 13 px from y -
                // 12 (y - 12, y + 1, y + 14), while two lines step 18 px from y - 9 (y - 9, y +
                // 9).
                if (lineCount == 3) {
                    View.drawText(g, lines[i], cx, y - tallHeight / 7 * (lineCount - 1) + i * (tallHeight * 2 / 7), 2, (byte) 0);
                } else {
                    View.drawText(g, lines[i], cx, y - tallHeight / 5 * (lineCount - 1) + i * (tallHeight * 2 / 5), 2, (byte) 0);
                }
            }
        } else {
            int lx = cx;
            if (icon != null) {
                // The icon is placed at the left edge of the centred text, and the text moves
                // right by half the icon width plus 1.
                icon.drawFrame(animOffset + GameScreen.slowFrame % animLength, cx - textWidth / 2 - 1, y + iconHeight / 2 - 1 - labelLift, 0, 3, g);
                lx = cx + iconWidth / 2 + 1;
            } else if (attachment != null) {
                attachment.drawItemBasic(g, cx - textWidth / 2 - 1, y + iconHeight / 2 - 1 - labelLift, 0, 0, (byte) 7);
                // iconWidth is replaced once with the real template width. A width that is also 20
                // becomes 21, so this lookup does not repeat on later draws.
                if (iconWidth == 20 && attachment.getSprite() != null && attachment.getSprite().template != null) {
                    iconWidth = ScaledImage.getTileWidth(attachment.getSprite().template.image);
                    if (iconWidth == 20) {
                        iconWidth = 21;
                    }
                }
                lx = cx + iconWidth / 2 + 1;
            }
            String displayStr = label;
            if (pendingText.remaining > 0) {
                displayStr = CountdownTimer.formatTime(pendingText.remaining);
                pendingText.tick();
            }
            // An explicit style picks the text colour code first. The small-screen font applies
            // only to unstyled items, and the highlighted colour only when the screen is not
            // small.
            if (style == STYLE_PLAIN) {
                View.drawText(g, displayStr, lx, y, 2, (byte) 1);
            } else if (style == STYLE_BOLD) {
                View.drawText(g, displayStr, lx, y, 2, (byte) 6);
            } else if (style == STYLE_SLOT) {
                View.drawText(g, displayStr, lx, y, 2, (byte) 5);
            } else if (GameScreen.smallScreen) {
                Fonts.alt.drawString(g, displayStr, lx, y, 2);
            } else if (highlighted) {
                View.drawText(g, displayStr, lx, y, 2, (byte) 5);
            } else {
                View.drawText(g, displayStr, lx, y, 2, (byte) 0);
            }
        }
    }

    public final void drawLabelAligned(Painter g, int cx, int y, int alignment, boolean coloredText) {
        if (label == null) {
            return;
        }
        int lx = cx;
        // Icon takes priority over attachment, and attachment over itemId. Alignment 2 puts the
        // image left of centred text, alignment 0 puts it at cx with the text starting iconWidth +
        // 6 to the right, and any other alignment draws no image and leaves the text at cx.
        if (icon != null) {
            if (alignment == 2) {
                icon.drawFrame(animOffset + GameScreen.slowFrame % animLength, cx - textWidth / 2 - 1, y + iconHeight / 2 - 1 - labelLift, 0, 3, g);
                lx = cx + iconWidth / 2 + 1;
            } else if (alignment == 0) {
                icon.drawFrame(animOffset + GameScreen.slowFrame % animLength, cx + iconWidth / 2, y + iconHeight / 2 - 1 - labelLift, 0, 3, g);
                lx = cx + iconWidth + 6;
            }
        } else if (attachment != null) {
            if (alignment == 2) {
                attachment.drawItemBasic(g, cx - textWidth / 2 - 1, y + iconHeight / 2 - 1 - labelLift, 0, 0, (byte) 7);
                lx = cx + iconWidth / 2 + 1;
            } else if (alignment == 0) {
                attachment.drawItemBasic(g, cx + iconWidth / 2, y + iconHeight / 2 - 1 - labelLift, 0, 0, (byte) 7);
                lx = cx + iconWidth + 6;
            }
        } else {
            SlotLayout iconSprite;
            // itemId must be positive; the default of -1 means no item icon. Nothing is drawn if
            // the icon or its template cannot be loaded.
            if (itemId > 0 && (iconSprite = AssetLoader.loadIcon(itemId)) != null && iconSprite.template != null) {
                if (alignment == 2) {
                    g.drawImage(iconSprite.template, cx - textWidth / 2 - 1, y + iconHeight / 2 - 1 - labelLift, 3);
                    lx = cx + iconWidth / 2 + 1;
                } else if (alignment == 0) {
                    g.drawImage(iconSprite.template, cx + iconWidth / 2, y + iconHeight / 2 - 1 - labelLift, 3);
                    lx = cx + iconWidth + 6;
                }
            }
        }
        // The small-screen and coloured-text paths return early, so only the default font path can
        // show the count badge.
        if (GameScreen.smallScreen) {
            Fonts.altLabel.drawString(g, label, lx, y - 1, alignment);
            return;
        }
        if (coloredText) {
            Fonts.highlight.drawString(g, label, lx, y - 1, alignment);
            return;
        }
        if (font != null) {
            font.drawString(g, label, lx, y - 1, alignment);
        } else {
            Fonts.label.drawString(g, label, lx, y - 1, alignment);
        }
        // Blinking badge beside the label
        if (showCount && GameScreen2.selectedCount > 0 && GameScreen.frameCounter % 10 < 8) {
            int textW = Fonts.label.stringWidth(label);
            g.drawImage(Icons.badge, cx + textW / 2 + 4, y, 3);
        }
    }

    public final void drawLabel(Painter g, int x, int y) {
        drawText(g, x, y, 2);
    }

    private void drawBackground(Painter g, int x, int y) {
        if (style == STYLE_SLOT) {
            return;
        }
        // Height is 24, capped at defaultHeight, or tallHeight for wrapped text. Each indent level
        // narrows the box by 6 px: indent 2 gives 68 - 12 = 56.
        int h = 24;
        int w = defaultWidth - 2;
        if (indent > 0) {
            w -= 6 * indent;
        }
        if (style == STYLE_MULTILINE) {
            h = tallHeight;
        } else if (h > defaultHeight) {
            h = defaultHeight;
        }
        int color;
        if (hovered || flashTimer > 0) {
            if (GameScreen.frameCounter % 20 < 4) {
                color = 0;
            } else if (GameScreen.frameCounter % 20 < 8) {
                color = 1;
            } else {
                color = 2;
            }
        } else {
            color = 0;
        }
        View.drawBox(g, x - w / 2, y - h / 2, w, h, color);
    }

    // ---- Input ----

    public final void handleClick() {
        // Runs only when the device reports pointer events.
        if (GameScreen.hasPointerEvents) {
            if (style == STYLE_SLOT) {
                if (GameScreen.isTouchInAlt(hotX, hotY, hotW, hotH)) {
                    activate();
                    GameScreen.pointerUp = false;
                    pressState = 0;
                }
            } else {
                // The hit box is the item box narrowed by the indent and widened by 5 px on each
                // side. Width 70 with indent 1 gives w = 64 and a 74 px wide test area starting at
                // x - 37.
                int w = width;
                if (indent > 0) {
                    w -= indent * 6;
                }
                // Key input leaves pressState and hovered unchanged, so keyboard focus survives.
                // Without pointer or key input, both are reset.
                if (GameScreen.pointerDown || GameScreen.dragging) {
                    if (GameScreen.isTouchInRect(x - w / 2 - 5, y - height / 2 - 5, w + 10, height + 10)) {
                        pressState = 1;
                        hovered = true;
                    } else {
                        pressState = 0;
                        hovered = false;
                    }
                } else if (GameScreen.hasKeyInput()) {
                    // keep the current state
                } else {
                    hovered = false;
                    pressState = 0;
                }
                // A hit in the isTouchInAlt test activates the item, then clears pointerUp and the
                // pressed frame so one release does not trigger twice.
                if (GameScreen.isTouchInAlt(x - w / 2 - 5, y - height / 2 - 5, w + 10, height + 10)) {
                    activate();
                    GameScreen.pointerUp = false;
                    pressState = 0;
                }
            }
        }
    }

    public final void handleClickOffset(int offset) {
        if (GameScreen.hasPointerEvents) {
            if (style == STYLE_SLOT) {
                if (GameScreen.isTouchInAlt(hotX, hotY, hotW, hotH)) {
                    activate();
                    GameScreen.pointerUp = false;
                    pressState = 0;
                }
            } else {
                int w = width;
                if (indent > 0) {
                    w -= indent * 6;
                }
                if (GameScreen.pointerDown || GameScreen.dragging) {
                    // offset is subtracted from the stored y, so the hit box follows content
                    // shifted up by that amount.
                    if (GameScreen.isTouchInRect(x - w / 2 - 5, y - offset - height / 2 - 5, w + 10, height + 10)) {
                        pressState = 1;
                        hovered = true;
                    } else {
                        pressState = 0;
                        hovered = false;
                    }
                } else if (GameScreen.hasKeyInput()) {
                    // keep the current state
                } else {
                    hovered = false;
                    pressState = 0;
                }
                if (GameScreen.isTouchInAlt(x - w / 2 - 5, y - offset - height / 2 - 5, w + 10, height + 10)) {
                    activate();
                    GameScreen.pointerUp = false;
                    pressState = 0;
                }
            }
        }
    }

    // handleHover fixed height 30
    public final void handleHover(int x, int y) {
        // Uses the given x, y instead of the stored position, with a fixed 30 px tall box from y -
        // 15. Unlike handleClick, dragging here resets hover instead of pressing.
        int w = width;
        if (indent > 0) {
            w -= indent * 6;
        }
        if (GameScreen.pointerDown && !GameScreen.dragging) {
            if (GameScreen.isTouchInRect(x - w / 2 - 5, y - 10 - 5, w + 10, 30)) {
                pressState = 1;
                hovered = true;
            } else {
                pressState = 0;
                hovered = false;
            }
        } else if (GameScreen.hasKeyInput() && !GameScreen.dragging) {
            // keep the current state
        } else {
            hovered = false;
            pressState = 0;
        }
        if (GameScreen.isTouchInAlt(x - w / 2 - 5, y - 10 - 5, w + 10, 30)) {
            activate();
            GameScreen.pointerUp = false;
            pressState = 0;
        }
    }

    public final void updateHover(int offsetX, int y) {
        if (isPositioned()) {
            if (GameScreen.pointerDown || GameScreen.dragging) {
                // Only pressState changes here, with a 3 px margin and the box shifted left by
                // offsetX. Unpositioned items are left untouched.
                if (GameScreen.isTouchInRect(x - width / 2 - 3 - offsetX, this.y - height / 2 - 3, width + 6, height + 6)) {
                    pressState = 1;
                } else {
                    pressState = 0;
                }
            } else {
                pressState = 0;
            }
        }
    }

    public final boolean isPositioned() {
        if (x >= 0 && y >= 0) {
            return true;
        }
        return false;
    }

    /**
     * Resets every shared size and style constant to zero; cinitclone restores them.
     */
    public static void clears() {
        defaultWidth = 0;
        defaultHeight = 0;
        tallHeight = 0;
        styleNone = 0;
        STYLE_MULTILINE = 0;
        STYLE_SLOT = 0;
        STYLE_BOLD = 0;
        STYLE_PLAIN = 0;
    }
}
