package game5;

/**
 * A menu entry that is laid out, drawn and hit-tested by its container each frame, and that
 * dispatches its type and argument as a command when activated.
 */
public final class MenuItem {

    public String label;
    public String[] lines;
    public Container parent;
    public Draw panel;
    public int type;
    public int argument = -1;
    public boolean hovered = false;
    public int indent = 0;
    private int animLength;
    private int animOffset;
    public int flashTimer;            // countdown started on activation
    public Sprite icon;
    private Sprite frame;
    public int iconWidth;
    private int iconHeight;
    private int textWidth;
    public int width;
    private int height;
    public int x = -1;
    public int y = -1;
    public int pressState;    // 0 normal, 1 pressed
    public static int defaultWidth;
    public static int defaultHeight;
    public static int tallHeight;

    static {
        Static.regClass(109);
        cinitclone();
    }

    /**
     * Sets the layout defaults and style codes; the static initializer runs this, and it can be
     * called again to restore values after clears.
     */
    public static void cinitclone() {
        defaultWidth = 70;
        defaultHeight = 30;
        tallHeight = 46;
        styleNone = 0;
        STYLE_MULTILINE = 1;
        STYLE_SLOT = 2;
        STYLE_BOLD = 3;
        STYLE_PLAIN = 4;
    }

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
    public Item2 attachment;
    private short itemId = -1;
    private TextBuffer pendingText = new TextBuffer();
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

    public MenuItem(String label, int type, Draw panel) {
        this.label = label;
        this.type = (byte) type;
        this.panel = panel;
    }

    public MenuItem(String label, int type, int argument, Draw panel) {
        this.label = label;
        this.type = type;
        this.argument = argument;
        this.panel = panel;
    }

    // ---- Style / content ----

    public final void wrapText() {
        // The wrap width leaves a 2 px margin on each side of the default 70 px box. Call this
        // before placeAt so that the taller height is used.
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
        pendingText.append(ch);
    }

    public final void setItem(short itemId) {
        this.itemId = itemId;
        // Item icons are treated as 20x20 and lift the label 4 px; drawText corrects the width
        // once the real image is known.
        iconWidth = 20;
        iconHeight = 20;
        labelLift = 4;
        if (Game.useAltFonts) {
            textWidth = Fonts.alt.stringWidth(label);
        } else {
            textWidth = Fonts.menu.stringWidth(label);
        }
    }

    public final void setAttachment(Item2 attachment) {
        this.attachment = attachment;
        iconWidth = 20;
        iconHeight = 20;
        labelLift = 4;
        if (Game.useAltFonts) {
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
        style = STYLE_SLOT;
    }

    public final void setIcon(Sprite sprite) {
        icon = sprite;
        iconWidth = icon.frameWidth;
        iconHeight = icon.frameHeight;
        animLength = icon.frameCount;
        animOffset = 0;
        if (Game.useAltFonts) {
            textWidth = Fonts.alt.stringWidth(label);
        } else {
            textWidth = Fonts.menu.stringWidth(label);
        }
    }

    public final void setIconWithOffsets(Sprite sprite, int length, int offset, int lift) {
        icon = sprite;
        iconWidth = icon.frameWidth;
        iconHeight = icon.frameHeight;
        labelLift = lift;
        animLength = length;
        animOffset = offset;
        if (Game.useAltFonts) {
            textWidth = Fonts.alt.stringWidth(label);
        } else {
            textWidth = Fonts.menu.stringWidth(label);
        }
    }

    public final void setIconFromSheet(int gridX, int gridY, Image2 image, String str, int unused) {
        int cellW = Image2.widthOf(image.handle);
        // The sheet holds two frames stacked vertically, each half the image height, which match
        // pressState 0 and 1.
        int cellH = Image2.heightOf(image.handle) / 2;
        Sprite sprite = new Sprite(image, cellW, cellH);
        placeAt(gridX, gridY, sprite, str);
    }

    public final void placeAt(int x, int y, Sprite sprite, String str) {
        label = str;
        this.x = x;
        this.y = y;
        frame = sprite;
        if (frame != null) {
            width = frame.frameWidth;
            height = frame.frameHeight;
            // Sprite frames are given a minimum box of 28x28 so that small images still have a
            // usable hit area.
            if (width < 28) {
                width = 28;
            }
            if (height < 28) {
                height = 28;
            }
        } else {
            // Without a frame the item uses the default box, which is taller only if the multiline
            // style was already set.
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
        // Each render call counts this down once, so the activation flash lasts five drawn frames
        // whichever render method is used.
        flashTimer = 5;
        // Dispatch order is: an own panel first, then a modal screen, then the client screen while
        // ClientState is active, then an overlay, then the current screen. Only one receiver gets
        // the command.
        if (parent == null) {
            if (panel == null) {
                // A modal screen takes the command before any other screen and closes the menu
                // itself before returning.
                if (Game.modalScreen != null) {
                    Game.modalScreen.onCommand(type, argument);
                    Game.menuOpen = false;
                    Game.resetKeys();
                    Game.resetPointer();
                    return;
                }
                if (ClientState.active) {
                    ClientState.getScreen().onCommand(type, argument);
                } else {
                    if (Game.overlayScreen != null) {
                        Game.overlayScreen.onCommand(type, argument);
                        // This path returns without closing the menu or resetting keys and
                        // pointer; that is left to the overlay.
                        return;
                    }
                    Game.currentScreen.onCommand(type, argument);
                }
                return;
            }
            panel.onCommand(type, argument);
        }
        Game.menuOpen = false;
        Game.resetKeys();
        Game.resetPointer();
    }

    // ---- Rendering ----

    public final void render(Graphics2 g, int screenX, int screenY) {
        if (flashTimer > 0) {
            flashTimer--;
        }
        int frameNum = pressState;
        if (blinkOnOpen && pressState == 0) {
            // While idle, this alternates between frames 0 and 1 every 8 ticks (ticks 0-7 show
            // frame 0, ticks 8-15 show frame 1). A press always shows frame 1.
            frameNum = (Game.tick / 8) % 2;
        }
        // A positioned item draws at its own x and y and ignores the coordinates passed in.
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

    public final void renderSelf(Graphics2 g) {
        if (flashTimer > 0) {
            flashTimer--;
        }
        int frameNum = pressState;
        if (blinkOnOpen && pressState == 0) {
            frameNum = (Game.tick / 8) % 2;
        }
        if (frameNum == 0) {
            frame.drawFrame(frameNum, x, y, 0, 3, g);
        } else {
            // Fixed-size box whose color cycles while hovered or flashing
            int px = x;
            int py = y;
            int color;
            if (hovered || flashTimer > 0) {
                // Colour cycle over 20 ticks: colour 0 for ticks 0-3, colour 1 for ticks 4-7,
                // colour 2 for ticks 8-19.
                if (Game.tick % 20 < 4) {
                    color = 0;
                } else if (Game.tick % 20 < 8) {
                    color = 1;
                } else {
                    color = 2;
                }
            } else {
                color = 0;
            }
            Draw.drawBox(g, px - 26, py - 10, 52, 20, color);
        }
        drawLabel(g, x, y - 6);
    }

    public final void renderAt(Graphics2 g, int x, int y) {
        if (flashTimer > 0) {
            flashTimer--;
        }
        int frameNum = pressState;
        if (blinkOnOpen && pressState == 0) {
            frameNum = (Game.tick / 8) % 2;
        }
        if (frame != null) {
            frame.drawFrame(frameNum, x, y, 0, 3, g);
        } else {
            drawBackground(g, x, y);
        }
        drawLabel(g, x, y - 6);
    }

    public final void drawIcon(Graphics2 g, int x, int y, byte offset) {
        // Operator precedence applies here: offset is wrapped by animLength first, and animOffset
        // is added afterwards without being wrapped.
        icon.drawFrame(animOffset + offset % animLength, x, y, 0, 3, g);
    }

    private void drawText(Graphics2 g, int cx, int y, int anchor) {
        // The text is hidden while tick % 20 is 16 to 19, so it is off for 4 ticks of every 20.
        if (blinking && Game.tick % 20 > 15) {
            return;
        }
        if (style == STYLE_MULTILINE) {
            int lineCount = lines.length;
            for (int i = 0; i < lineCount; i++) {
                // With tallHeight 46, three lines use a step of 46*2/7 = 13 starting at y-12,
                // giving y-12, y+1 and y+14. Otherwise the step is 46*2/5 = 18 starting at
                // y-9*(n-1); for two lines that gives y-9 and y+9.
                if (lineCount == 3) {
                    Draw.drawText(g, lines[i], cx, y - tallHeight / 7 * (lineCount - 1) + i * (tallHeight * 2 / 7), 2, (byte) 0);
                } else {
                    Draw.drawText(g, lines[i], cx, y - tallHeight / 5 * (lineCount - 1) + i * (tallHeight * 2 / 5), 2, (byte) 0);
                }
            }
        } else {
            int lx = cx;
            if (icon != null) {
                // The frame index wraps at animLength and is shifted by animOffset, so several
                // items can share one sprite sheet. animLength must not be zero here or the modulo
                // throws.
                icon.drawFrame(animOffset + Game.animTick % animLength, cx - textWidth / 2 - 1, y + iconHeight / 2 - 1 - labelLift, 0, 3, g);
                lx = cx + iconWidth / 2 + 1;
            } else if (attachment != null) {
                attachment.drawItemBasic(g, cx - textWidth / 2 - 1, y + iconHeight / 2 - 1 - labelLift, 0, 0, (byte) 7);
                // The 20 px width is a placeholder set by setAttachment and is replaced once the
                // real icon is loaded. If the measured width is also 20, it is bumped to 21 so
                // this check stops matching and the measurement is not repeated every frame.
                if (iconWidth == 20 && attachment.getIcon() != null && attachment.getIcon().image != null) {
                    iconWidth = Image2.widthOf(attachment.getIcon().image.handle);
                    if (iconWidth == 20) {
                        iconWidth = 21;
                    }
                }
                lx = cx + iconWidth / 2 + 1;
            }
            String displayStr = label;
            // Pending text replaces the label for a single draw only and is cleared right after.
            if (pendingText.length > 0) {
                displayStr = TextBuffer.toText(pendingText.length);
                pendingText.clear();
            }
            if (style == STYLE_PLAIN) {
                Draw.drawText(g, displayStr, lx, y, 2, (byte) 1);
            } else if (style == STYLE_BOLD) {
                Draw.drawText(g, displayStr, lx, y, 2, (byte) 6);
            } else if (style == STYLE_SLOT) {
                Draw.drawText(g, displayStr, lx, y, 2, (byte) 5);
            } else if (Game.useAltFonts) {
                Fonts.alt.drawString(g, displayStr, lx, y, 2);
            } else if (highlighted) {
                Draw.drawText(g, displayStr, lx, y, 2, (byte) 5);
            } else {
                Draw.drawText(g, displayStr, lx, y, 2, (byte) 0);
            }
        }
    }

    public final void drawLabelAligned(Graphics2 g, int cx, int y, int alignment, boolean coloredText) {
        if (label == null) {
            return;
        }
        int lx = cx;
        if (icon != null) {
            // Alignment 2 centres the icon and text together. Alignment 0 puts the icon at cx and
            // starts the text iconWidth + 6 px to its right. Other alignments draw no icon.
            if (alignment == 2) {
                icon.drawFrame(animOffset + Game.animTick % animLength, cx - textWidth / 2 - 1, y + iconHeight / 2 - 1 - labelLift, 0, 3, g);
                lx = cx + iconWidth / 2 + 1;
            } else if (alignment == 0) {
                icon.drawFrame(animOffset + Game.animTick % animLength, cx + iconWidth / 2, y + iconHeight / 2 - 1 - labelLift, 0, 3, g);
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
            SpriteFrame iconSprite;
            if (itemId > 0 && (iconSprite = GemItem.lookup(itemId)) != null && iconSprite.image != null) {
                if (alignment == 2) {
                    g.drawImage(iconSprite.image, cx - textWidth / 2 - 1, y + iconHeight / 2 - 1 - labelLift, 3);
                    lx = cx + iconWidth / 2 + 1;
                } else if (alignment == 0) {
                    g.drawImage(iconSprite.image, cx + iconWidth / 2, y + iconHeight / 2 - 1 - labelLift, 3);
                    lx = cx + iconWidth + 6;
                }
            }
        }
        // The alt font and coloured-text paths return early, so the count badge is drawn only with
        // the default font.
        if (Game.useAltFonts) {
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
        if (showCount && EffectSender.pendingCount > 0 && Game.tick % 10 < 8) {
            int textW = Fonts.label.stringWidth(label);
            g.drawImage(Icons.badge, cx + textW / 2 + 4, y, 3);
        }
    }

    public final void drawLabel(Graphics2 g, int x, int y) {
        drawText(g, x, y, 2);
    }

    private void drawBackground(Graphics2 g, int x, int y) {
        if (style == STYLE_SLOT) {
            return;
        }
        // The height starts at 24 and is capped by defaultHeight, so it stays 24 with the default
        // of 30. Multiline items use the full 46.
        int h = 24;
        int w = defaultWidth - 2;
        if (indent > 0) {
            // Each indent level narrows the box by 6 px; with indent 2 the width is 68 - 12 = 56.
            w -= 6 * indent;
        }
        if (style == STYLE_MULTILINE) {
            h = tallHeight;
        } else if (h > defaultHeight) {
            h = defaultHeight;
        }
        int color;
        if (hovered || flashTimer > 0) {
            // Same 20-tick cycle as renderSelf: colours 0, 1, then 2 for the remaining 12 ticks.
            if (Game.tick % 20 < 4) {
                color = 0;
            } else if (Game.tick % 20 < 8) {
                color = 1;
            } else {
                color = 2;
            }
        } else {
            color = 0;
        }
        Draw.drawBox(g, x - w / 2, y - h / 2, w, h, color);
    }

    // ---- Input ----

    public final void handleClick() {
        if (Game.pointerEnabled) {
            // Slot items use only the hot area from setHotArea and never change hover or press
            // state.
            if (style == STYLE_SLOT) {
                if (Game.isClickedIn(hotX, hotY, hotW, hotH)) {
                    activate();
                    Game.menuOpen = false;
                    pressState = 0;
                }
            } else {
                int w = width;
                if (indent > 0) {
                    w -= indent * 6;
                }
                if (Game.pointerDown || Game.pointerDragging) {
                    // The hit box is padded by 5 px on every side, so it is 10 px wider and taller
                    // than the item.
                    if (Game.isPointerDownIn(x - w / 2 - 5, y - height / 2 - 5, w + 10, height + 10)) {
                        pressState = 1;
                        hovered = true;
                    } else {
                        pressState = 0;
                        hovered = false;
                    }
                } else if (Game.isHoldingFocus()) {
                    // keep the current state
                } else {
                    hovered = false;
                    pressState = 0;
                }
                // A click activates the item even if it is not the press that was tracked above;
                // pressState is reset afterwards so that frame 0 shows again.
                if (Game.isClickedIn(x - w / 2 - 5, y - height / 2 - 5, w + 10, height + 10)) {
                    activate();
                    Game.menuOpen = false;
                    pressState = 0;
                }
            }
        }
    }

    public final void handleClickOffset(int offset) {
        if (Game.pointerEnabled) {
            if (style == STYLE_SLOT) {
                if (Game.isClickedIn(hotX, hotY, hotW, hotH)) {
                    activate();
                    Game.menuOpen = false;
                    pressState = 0;
                }
            } else {
                int w = width;
                if (indent > 0) {
                    w -= indent * 6;
                }
                if (Game.pointerDown || Game.pointerDragging) {
                    // Same as handleClick, but the box is shifted up by offset, for example when
                    // the list is scrolled.
                    if (Game.isPointerDownIn(x - w / 2 - 5, y - offset - height / 2 - 5, w + 10, height + 10)) {
                        pressState = 1;
                        hovered = true;
                    } else {
                        pressState = 0;
                        hovered = false;
                    }
                } else if (Game.isHoldingFocus()) {
                    // keep the current state
                } else {
                    hovered = false;
                    pressState = 0;
                }
                if (Game.isClickedIn(x - w / 2 - 5, y - offset - height / 2 - 5, w + 10, height + 10)) {
                    activate();
                    Game.menuOpen = false;
                    pressState = 0;
                }
            }
        }
    }

    // handleHover fixed height 30
    public final void handleHover(int x, int y) {
        int w = width;
        if (indent > 0) {
            w -= indent * 6;
        }
        // Presses are ignored while dragging here, unlike handleClick, so a scroll drag does not
        // press a row.
        if (Game.pointerDown && !Game.pointerDragging) {
            // A fixed 30 px tall box from y-15 to y+15 is used regardless of the item height.
            if (Game.isPointerDownIn(x - w / 2 - 5, y - 10 - 5, w + 10, 30)) {
                pressState = 1;
                hovered = true;
            } else {
                pressState = 0;
                hovered = false;
            }
        } else if (Game.isHoldingFocus() && !Game.pointerDragging) {
            // keep the current state
        } else {
            hovered = false;
            pressState = 0;
        }
        if (Game.isClickedIn(x - w / 2 - 5, y - 10 - 5, w + 10, 30)) {
            activate();
            Game.menuOpen = false;
            pressState = 0;
        }
    }

    public final void updateHover(int offsetX, int y) {
        if (isPositioned()) {
            if (Game.pointerDown || Game.pointerDragging) {
                // This uses a 3 px padding and shifts left by offsetX. Only press state is
                // updated, never hover, and only for positioned items.
                if (Game.isPointerDownIn(x - width / 2 - 3 - offsetX, this.y - height / 2 - 3, width + 6, height + 6)) {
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
        // x and y start at -1, which marks an item that has not been placed yet.
        if (x >= 0 && y >= 0) {
            return true;
        }
        return false;
    }

    /**
     * After this, every style constant is 0 and they become indistinguishable until cinitclone
     * runs again.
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
