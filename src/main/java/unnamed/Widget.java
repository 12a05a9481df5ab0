/*
 * Widget is an on-screen button or label. Its setters record the label text, an optional icon,
 * overlay item, gem icon id or backdrop sprite, and a style byte, and they fix the sizes that
 * drawing and hit testing use. Each frame a draw method paints the background and then the label
 * through drawLabelText or drawBoxedLabel, timed by MainGameCanvas frame counters. An update
 * method tests the pointer against the box around posX/posY (or against the region rectangle) and
 * sets state and hovered. When the pointer is released inside, activate sends actionX/actionY to
 * the handler or to the active dialog or scene. The style values and default sizes live in statics
 * that initDefaults sets and resetStatics zeroes.
 */
package unnamed;

public final class Widget {
    public String label;
    /**
     * Filled only by wrapText and read only while style is styleMultiline, so wrapText must run
     * before a multiline widget is drawn.
     */
    public String[] lines;
    public Container owner;
    public PacketHandlerBase handler;
    public int actionX;
    /**
     * Stays -1 unless the four-argument constructor supplies a value; activate passes it to the
     * receiver unchanged.
     */
    public int actionY = -1;
    public boolean hovered = false;
    /**
     * Each level narrows both the hit box and the drawn button by 6 pixels; for example, level 2
     * takes 12 pixels off.
     */
    public int shrinkLevel = 0;
    /**
     * The icon animates over frames frameOffset through frameOffset + frameCount - 1, so
     * frameCount must be non-zero whenever an icon is drawn.
     */
    private int frameCount;
    private int frameOffset;
    /**
     * Set to 5 by activate and decremented once by each draw, drawHighlight and drawAt call; while
     * it is above zero the button animates as if hovered.
     */
    public int cooldown;
    public Sprite icon;
    private Sprite backdrop;
    /**
     * Size of the icon, overlay or gem image; drawing uses it to place the image and to shift the
     * text right.
     */
    public int width;
    private int height;
    /**
     * Pixel width of the label, measured by the icon setters; the icon is drawn half this width
     * left of the centre x.
     */
    private int textWidth;
    /**
     * Hit-test box size, set only by setBackdrop, from the sprite frame (at least 28) or from the
     * default sizes.
     */
    public int boxWidth;
    private int boxHeight;
    /**
     * -1 means unpositioned; isPositioned is true only when both coordinates are non-negative.
     */
    public int posX = -1;
    public int posY = -1;
    /**
     * Backdrop frame index; the update methods set it to 1 while pressed and back to 0 otherwise.
     */
    public int state;
    /**
     * These sizes and style codes are assigned in initDefaults; until it runs they are all 0.
     */
    public static int defaultWidth;
    public static int defaultHeight;
    public static int compactHeight;
    /**
     * Compared against the static style codes; 0 matches styleDefault once initDefaults has run.
     */
    private byte style = 0;
    public static byte styleDefault;
    private static byte styleMultiline;
    private static byte styleRegion;
    private static byte styleRed;
    private static byte styleGold;
    private boolean blinking = false;
    public boolean showBadge = false;
    public boolean locked = false;
    public boolean autoState = false;
    private Fonts font;
    public Item overlay;
    private short iconId = -1;
    /**
     * While its seconds are above zero, the formatted countdown is drawn in place of the label.
     */
    private CountdownTimer textBuffer = new CountdownTimer();
    public boolean bold = false;
    /**
     * Only styleRegion widgets use this rectangle: they test pointer releases against it instead
     * of the box around posX/posY.
     */
    private int regionX;
    private int regionY;
    private int regionW;
    private int regionH;
    /**
     * Vertical lift applied to the icon; 4 for the fixed 20x20 icons and caller-chosen in
     * setAnimatedIcon.
     */
    private int iconOffsetY = 0;

    static {
        // initDefaults runs in the static initialiser, so the default sizes and style codes are
        // set before any widget is built.
        Static.regClass(109);
        initDefaults();
    }

    public static void initDefaults() {
        defaultWidth = 70;
        defaultHeight = 30;
        compactHeight = 46;
        styleDefault = 0;
        styleMultiline = 1;
        styleRegion = 2;
        styleRed = 3;
        styleGold = 4;
    }

    /**
     * The owner argument is not stored; owner stays null.
     */
    public Widget(String label, Container owner) {
        this.label = label;
        this.owner = null;
    }

    /**
     * The byte cast keeps only the low 8 bits, so 200 becomes -56; the four-argument constructor
     * stores actionX without the cast.
     */
    public Widget(String label, int actionX) {
        this.label = label;
        this.actionX = (byte)actionX;
    }

    public Widget(String label, int actionX, PacketHandlerBase handler) {
        this.label = label;
        this.actionX = (byte)actionX;
        this.handler = handler;
    }

    public Widget(String label, int actionX, int actionY, PacketHandlerBase handler) {
        this.label = label;
        this.actionX = actionX;
        this.actionY = actionY;
        this.handler = handler;
    }

    /**
     * Wraps to defaultWidth - 4, which is 66 pixels with the defaults, and switches to multiline
     * style, so the background grows to compactHeight.
     */
    public final void wrapText() {
        lines = Fonts.labelFont.wrap(label, defaultWidth - 4);
        style = styleMultiline;
    }

    public final void setGoldStyle() {
        style = styleGold;
    }

    public final void setRedStyle() {
        style = styleRed;
    }

    /**
     * The raw byte is compared later against the static codes; a value matching none of them draws
     * as a default label.
     */
    public final void setStyle(byte style) {
        this.style = style;
    }

    /**
     * The argument is ignored; any call turns blinking on, and nothing shown turns it off.
     */
    public final void startBlinking(boolean blink) {
        blinking = true;
    }

    public final void setFont(Fonts font) {
        this.font = font;
    }

    /**
     * Starts the countdown that drawLabelText shows instead of the label.
     */
    public final void pushText(int seconds) {
        textBuffer.setSeconds(seconds);
    }

    /**
     * Gem icons have a fixed 20x20 size; drawBoxedLabel draws the image only when iconId is
     * positive and GemItem.get returns an image.
     */
    public final void setIconId(short iconId) {
        this.iconId = iconId;
        width = 20;
        height = 20;
        iconOffsetY = 4;

        if (MainGameCanvas.smallScreen) {
            textWidth = Fonts.smallScreenFont.stringWidth(label);
        } else {
            textWidth = Fonts.labelFont.stringWidth(label);
        }
    }

    /**
     * The 20x20 width is provisional: the first drawLabelText with an item template replaces it
     * with the template icon width.
     */
    public final void setOverlay(Item overlay) {
        this.overlay = overlay;
        width = 20;
        height = 20;
        iconOffsetY = 4;

        if (MainGameCanvas.smallScreen) {
            textWidth = Fonts.smallScreenFont.stringWidth(label);
        } else {
            textWidth = Fonts.labelFont.stringWidth(label);
        }
    }

    /**
     * Switches to region style, so drawBackground draws nothing and the update methods test only
     * this rectangle.
     */
    public final void setRegion(int regionX, int regionY, int regionW, int regionH) {
        this.regionX = regionX;
        this.regionY = regionY;
        this.regionW = regionW;
        this.regionH = regionH;
        style = styleRegion;
    }

    /**
     * Plays every frame of the sprite from frame 0; the icon frame size replaces width and height.
     */
    public final void setIcon(Sprite sprite) {
        icon = sprite;

        width = icon.frameWidth;
        height = icon.frameHeight;

        frameCount = icon.frameCount;
        frameOffset = 0;

        if (MainGameCanvas.smallScreen) {
            textWidth = Fonts.smallScreenFont.stringWidth(label);
        } else {
            textWidth = Fonts.labelFont.stringWidth(label);
        }
    }

    /**
     * Plays frames firstFrame through firstFrame + frames - 1; for example, frames 4 and
     * firstFrame 8 loop over frames 8 to 11.
     */
    public final void setAnimatedIcon(Sprite sprite, int frames, int firstFrame, int offsetY) {
        icon = sprite;

        width = icon.frameWidth;
        height = icon.frameHeight;

        iconOffsetY = offsetY;
        frameCount = frames;
        frameOffset = firstFrame;

        if (MainGameCanvas.smallScreen) {
            textWidth = Fonts.smallScreenFont.stringWidth(label);
        } else {
            textWidth = Fonts.labelFont.stringWidth(label);
        }
    }

    /**
     * Builds a sprite whose frame is the full image width and half the image height; the last
     * argument is not used.
     */
    public final void setBackdropImage(int x, int y, ResourceLoader loader, String text, int unused) {
        setBackdrop(x, y, new Sprite(loader, ResourceLoader.getWidth(loader.image),
                ResourceLoader.getHeight(loader.image) / 2), text);
    }

    /**
     * Sets the text, the position and the hit box. The style must already be set, because a
     * multiline widget with no sprite gets compactHeight instead of defaultHeight.
     */
    public final void setBackdrop(int x, int y, Sprite sprite, String text) {
        label = text;
        posX = x;
        posY = y;

        backdrop = sprite;
        if (backdrop != null) {
            boxWidth = backdrop.frameWidth;
            boxHeight = backdrop.frameHeight;
            // Small sprites still get a 28-pixel box; for example, a 20x40 frame gives a 28x40
            // box.
            if (boxWidth < 28)
                boxWidth = 28;
            if (boxHeight < 28)
                boxHeight = 28;
        } else {
            boxWidth = defaultWidth;
            boxHeight = defaultHeight;
            if (style == styleMultiline)
                boxHeight = compactHeight;
        }
    }

    public final void setPosition(int posX, int posY) {
        this.posX = posX;
        this.posY = posY;
    }

    /**
     * Draws at posX/posY when positioned and at the given x, y otherwise; the label sits 6 pixels
     * above the centre.
     */
    public final void draw(Graphics2 graphics, int x, int y) {
        if (cooldown > 0)
            cooldown--;
        int state = this.state;
        // With autoState, an idle widget alternates every 8 frames: frameCounter values 0 to 7
        // give frame 0 and 8 to 15 give frame 1.
        if (autoState && this.state == 0) {
            state = MainGameCanvas.frameCounter / 8 % 2;
        }
        if (isPositioned()) {
            if (backdrop != null) {
                backdrop.drawFrame(state, posX, posY, 0, 3, graphics);
            } else {
                drawBackground(graphics, posX, posY);
            }
            drawLabelText(graphics, posX, posY - 6, 2);
            return;
        }
        if (backdrop != null) {
            backdrop.drawFrame(state, x, y, 0, 3, graphics);
        } else {
            drawBackground(graphics, x, y);
        }
        drawLabelText(graphics, x, y - 6, 2);
    }

    /**
     * Always draws at posX/posY. Frame 0 uses the backdrop, so a widget with no backdrop needs a
     * non-zero state here.
     */
    public final void drawHighlight(Graphics2 graphics) {
        if (cooldown > 0)
            cooldown--;
        int state = this.state;
        if (autoState && this.state == 0) {
            state = MainGameCanvas.frameCounter / 8 % 2;
        }
        if (state == 0) {
            backdrop.drawFrame(state, posX, posY, 0, 3, graphics);
        } else {
            // A 52x20 button centred on posX, posY. The last argument is 0 unless the widget is
            // hovered or cooling down; then frameCounter % 20 gives 0 for 0 to 3, 1 for 4 to 7 and
            // 2 for 8 to 19.
            PacketHandlerBase.drawButton(graphics, posX - 26, posY - 10, 52, 20,
                    hovered || cooldown > 0 ? MainGameCanvas.frameCounter % 20
                                    < 4 ? 0 : (MainGameCanvas.frameCounter % 20
                                    < 8 ? 1 : 2) : 0);
        }
        drawLabelText(graphics, posX, posY - 6, 2);
    }
    
    /**
     * Like draw, but it always uses the given coordinates and ignores posX/posY.
     */
    public final void drawAt(Graphics2 graphics, int x, int y) {
        if (cooldown > 0)
            cooldown--;
        int state = this.state;
        if (autoState && this.state == 0) {
            state = MainGameCanvas.frameCounter / 8 % 2;
        }
        if (backdrop != null) {
            backdrop.drawFrame(state, x, y, 0, 3, graphics);
        } else {
            drawBackground(graphics, x, y);
        }
        drawLabelText(graphics, x, y - 6, 2);
    }

    public final void drawLabel(Graphics2 graphics, int x, int y) {
        drawLabelText(graphics, x, y, 2);
    }

    private void drawLabelText(Graphics2 graphics, int x, int y, int align) {
        // A blinking label is hidden on 4 of every 20 frames, when frameCounter % 20 is 16 to 19.
        if (blinking && MainGameCanvas.frameCounter % 20 > 15)
            return;
        int offset;
        if (style == styleMultiline) {
            int lineCount = lines.length;

            // Lines are centred vertically around y
            for (int i = 0; i < lineCount; i++) {
                // Integer division makes the spacing uneven. With compactHeight 46 and three
                // lines, 46/7*2 = 12 and 92/7 = 13, giving y-12, y+1 and y+14; two lines give 9
                // and 18, so y-9 and y+9.
                if (lineCount == 3) {
                    PacketHandlerBase.drawText(graphics, lines[i], x, y - compactHeight / 7 * (lineCount - 1) + (i * ((compactHeight << 1) / 7)), 2, (byte)0);
                } else {
                    PacketHandlerBase.drawText(graphics, lines[i], x, y - compactHeight / 5 * (lineCount - 1) + (i * ((compactHeight << 1) / 5)), 2,  (byte)0);
                }
            }
            return;
        } else {
            offset = 0;
            // The icon sits left of the centred text, and the text moves right by half the icon
            // width plus 1.
            if (icon != null) {
                icon.drawFrame(frameOffset + MainGameCanvas.frameTick % frameCount,
                        x - textWidth / 2 - 1,
                        y + height / 2 - 1 - iconOffsetY, 0, 3, graphics);
                offset = width / 2 + 1;
            } else if (overlay != null) {
                overlay.draw(
                        graphics,
                        x - textWidth / 2 - 1,
                        y + height / 2 - 1 - iconOffsetY,
                        0, 0, (byte)7);

                // Setting the width to 21 when the template icon is also 20 pixels wide keeps this
                // lookup from running again on every frame.
                if (width == 20 && overlay.getTemplate() != null
                        && overlay.getTemplate().icon != null) {
                    width = ResourceLoader.getWidth(overlay.getTemplate().icon.image);
                    if (width == 20)
                        width = 21;
                }
                offset = width / 2 + 1;
            }
            String text = label;
            // tick is called once per drawn frame while the countdown is shown.
            if (textBuffer.seconds > 0) {
                text = CountdownTimer
                        .formatTime(textBuffer.seconds);
                textBuffer.tick();
            }
            // Gold, red and region styles take precedence over the small-screen font; bold is
            // checked only on the regular path.
            if (style == styleGold) {
                PacketHandlerBase.drawText(graphics, text, x + offset, y, 2, (byte)1);
            } else if (style == styleRed) {
                PacketHandlerBase.drawText(graphics, text, x + offset, y, 2, (byte)6);
            } else if (style == styleRegion) {
                PacketHandlerBase.drawText(graphics, text, x + offset, y, 2, (byte)5);
            } else if (MainGameCanvas.smallScreen) {
                Fonts.smallScreenFont.drawString(graphics, text, x + offset, y, 2);
            } else {
                if (bold) {
                    PacketHandlerBase.drawText(graphics, text, x + offset, y, 2, (byte)5);
                } else {
                    PacketHandlerBase.drawText(graphics, text, x + offset, y, 2, (byte)0);
                }
            }
            return;
        }
    }

    /**
     * Align 2 centres the icon left of the text, and align 0 puts it right of x with the text 6
     * pixels past it. Any other align draws no icon and no offset.
     */
    public final void drawBoxedLabel(Graphics2 graphics, int x, int y,
                                     int align, boolean small) {
        if (label == null)
            return;

        int offset = 0;

        if (icon != null) {
            if (align == 2) {
                icon.drawFrame(frameOffset + MainGameCanvas.frameTick % frameCount,
                        x - textWidth / 2 - 1,
                        y + height / 2 - 1 - iconOffsetY, 0, 3, graphics);
                offset = width / 2 + 1;
            } else if (align == 0) {
                icon.drawFrame(frameOffset + MainGameCanvas.frameTick % frameCount,
                        x + width / 2, y + height / 2 - 1 - iconOffsetY, 0, 3,
                        graphics);
                offset = width + 6;
            }
        } else if (overlay != null) {
            if (align == 2) {
                overlay.draw(graphics, x - textWidth / 2 - 1,
                        y + height / 2 - 1 - iconOffsetY, 0, 0, (byte)7);
                offset = width / 2 + 1;
            } else if (align == 0) {
                overlay.draw(graphics, x + width / 2,
                        y + height / 2 - 1 - iconOffsetY, 0, 0, (byte)7);
                offset = width + 6;
            }
        } else if (iconId > 0) {
            DataMessage message = GemItem
                    .get(iconId);
            if (message != null && message.image != null) {
                if (align == 2) {
                    graphics.drawImage(message.image,
                            x - textWidth / 2 - 1,
                            y + height / 2 - 1 - iconOffsetY, 3);
                    offset = width / 2 + 1;
                } else if (align == 0) {
                    graphics.drawImage(message.image,
                            x + width / 2, y + height / 2 - 1 - iconOffsetY, 3);
                    offset = width + 6;
                }
            }
        }

        // The small-screen and small-font paths return early, so the badge appears only with a
        // custom or regular font.
        if (MainGameCanvas.smallScreen) {
            Fonts.smallScreenBoxFont.drawString(graphics, label, x + offset, y - 1,
                    align);
            return;
        } else if (small) {
            Fonts.smallFont.drawString(graphics, label, x + offset, y - 1,
                    align);
            return;
        } else if (font != null)
            font.drawString(graphics, label, x + offset, y - 1, align);
        else
            Fonts.regularFont.drawString(graphics, label, x + offset, y - 1, align);

        // The badge flashes: it is shown when frameCounter % 10 is below 8 and placed using the
        // label width measured in regularFont.
        if (showBadge && GameScreen.readyItemCount > 0
                && MainGameCanvas.frameCounter % 10 < 8) {
            int labelWidth = Fonts.regularFont.stringWidth(label);
            graphics.drawImage(Icons.badge, x + labelWidth / 2 + 4, y, 3);
        }
    }

    /**
     * The caller supplies the tick instead of frameTick, so it can control which frame is shown.
     */
    public final void drawIconFrame(Graphics2 graphics, int x, int y, byte tick) {
        icon.drawFrame(frameOffset + tick % frameCount, x, y, 0, 3, graphics);
    }

    /**
     * Run once per frame for positioned widgets. A release inside the box activates the widget,
     * clears pointerDragged and drops state to 0.
     */
    public final void updateHover() {
        if (MainGameCanvas.hasPointer) {
            // Region widgets only check for a release and leave hovered unchanged.
            if (style == styleRegion) {
                if (MainGameCanvas.isReleasedInRect(regionX, regionY, regionW,
                        regionH)) {
                    activate();
                    MainGameCanvas.pointerDragged = false;
                    state = 0;
                    return;
                }
            } else {
                int halfWidth;
                // Despite its name, this holds the full box width. With boxWidth 70 and
                // shrinkLevel 2 it is 58, giving a hit box from posX-34 that is 68 pixels wide.
                halfWidth = boxWidth;

                if (shrinkLevel > 0)
                    halfWidth -= shrinkLevel * 6;

                if (MainGameCanvas.pointerHeld || MainGameCanvas.dragStarted) {
                    if (MainGameCanvas.isPointerInRect(posX - halfWidth / 2 - 5,
                            posY - boxHeight / 2 - 5, halfWidth + 10,
                            boxHeight + 10)) {
                        state = 1;
                        hovered = true;
                    } else {
                        state = 0;
                        hovered = false;
                    }
                } else if (!MainGameCanvas.isBusy()) {
                    // With no press or drag, hover resets only when isBusy is false; otherwise the
                    // last state is kept.
                    hovered = false;
                    state = 0;
                }

                if (MainGameCanvas.isReleasedInRect(posX - halfWidth / 2 - 5,
                        posY - boxHeight / 2 - 5, halfWidth + 10, boxHeight + 10)) {
                    activate();
                    MainGameCanvas.pointerDragged = false;
                    state = 0;
                }

            }
        }
    }

    /**
     * Same as updateHover, but the box is moved up by scrollY to match content that has scrolled.
     */
    public final void updateHoverOffset(int scrollY) {
        if (MainGameCanvas.hasPointer) {
            if (style == styleRegion) {
                if (MainGameCanvas.isReleasedInRect(regionX, regionY, regionW,
                        regionH)) {
                    activate();
                    MainGameCanvas.pointerDragged = false;
                    state = 0;
                    return;
                }
            } else {
                int halfWidth = boxWidth;

                if (shrinkLevel > 0)
                    halfWidth -= shrinkLevel * 6;

                if (MainGameCanvas.pointerHeld || MainGameCanvas.dragStarted) {
                    if (MainGameCanvas.isPointerInRect(posX - halfWidth / 2 - 5,
                            posY - scrollY - boxHeight / 2 - 5, halfWidth + 10,
                            boxHeight + 10)) {
                        state = 1;
                        hovered = true;
                    } else {
                        state = 0;
                        hovered = false;
                    }
                } else if (!MainGameCanvas.isBusy()) {
                    hovered = false;
                    state = 0;
                }

                if (MainGameCanvas.isReleasedInRect(posX - halfWidth / 2 - 5,
                        posY - scrollY - boxHeight / 2 - 5, halfWidth + 10,
                        boxHeight + 10)) {
                    activate();
                    MainGameCanvas.pointerDragged = false;
                    state = 0;
                }

            }
        }
    }

    /**
     * Tests a fixed 30-pixel-high box from y-15 around the given point instead of posX/posY and
     * boxHeight, with no region style.
     */
    public final void updateHoverAt(int x, int y) {
        int halfWidth = boxWidth;

        if (shrinkLevel > 0)
            halfWidth -= shrinkLevel * 6;

        // Unlike updateHover, an active drag does not count as a press here.
        if (MainGameCanvas.pointerHeld && !MainGameCanvas.dragStarted) {
            if (MainGameCanvas.isPointerInRect(x - halfWidth / 2 - 5, y - 10
                    - 5, halfWidth + 10, 30)) {
                state = 1;
                hovered = true;
            } else {
                state = 0;
                hovered = false;
            }
        } else if (!MainGameCanvas.isBusy() || MainGameCanvas.dragStarted) {
            // A drag in progress clears hover even while the canvas is busy.
            hovered = false;
            state = 0;
        }

        // The release check runs every call, even after the hover state was just cleared.
        if (MainGameCanvas.isReleasedInRect(x - halfWidth / 2 - 5, y - 10
                - 5, halfWidth + 10, 30)) {
            activate();
            MainGameCanvas.pointerDragged = false;
            state = 0;
        }
    }

    /**
     * Sets only state, not hovered, with a 3-pixel margin. offsetX shifts the box horizontally
     * only, and an unpositioned widget is left unchanged.
     */
    public final void checkMouse(int offsetX, int offsetY) {
        if (isPositioned()) {
            if (MainGameCanvas.pointerHeld || MainGameCanvas.dragStarted) {
                if (MainGameCanvas.isPointerInRect(posX - boxWidth / 2 - 3 - offsetX,
                        posY - boxHeight / 2 - 3, boxWidth + 6, boxHeight + 6)) {
                    state = 1;
                } else {
                    state = 0;
                }
            } else {
                state = 0;
            }
        }
    }

    /**
     * With the defaults the button is 68x24, centred, so it is drawn from x-34, y-12; each shrink
     * level removes 6 from the width.
     */
    private void drawBackground(Graphics2 graphics, int x, int y) {
        if (style == styleRegion)
            return;
        int halfWidth = defaultWidth - 2;
        int halfHeight = 24;

        if (shrinkLevel > 0)
            halfWidth -= 6 * shrinkLevel;

        // Multiline widgets use compactHeight (46); otherwise the height is 24, capped at
        // defaultHeight.
        if (style == styleMultiline)
            halfHeight = compactHeight;
        else if (halfHeight > defaultHeight)
            halfHeight = defaultHeight;

        PacketHandlerBase.drawButton(graphics, x - halfWidth / 2, y - halfHeight
                / 2, halfWidth, halfHeight, hovered || cooldown > 0 ? MainGameCanvas.frameCounter % 20 < 4 ? 0 : (MainGameCanvas.frameCounter % 20 < 8 ? 1 : 2) : 0);
    }

    public final boolean isPositioned() {
        if (posX >= 0 && posY >= 0)
            return true;
        else
            return false;
    }

    /**
     * Starts the 5-frame cooldown and dispatches the action. A widget with an owner dispatches
     * nothing and only clears the input flags.
     */
    public final void activate() {
        cooldown = 5;
        if (owner == null)
            if (handler == null) {
                // Receivers are tried in order: the current dialog, then the active ClientState,
                // then the overlay dialog, then the current scene. Only the dialog path clears the
                // input flags before returning.
                if (MainGameCanvas.currentDialog != null) {
                    MainGameCanvas.currentDialog.handleAction(actionX, actionY);
                    MainGameCanvas.pointerDragged = false;
                    MainGameCanvas.clearKeyHeldFlags();
                    MainGameCanvas.clearAllFlags();
                    return;
                } else if (ClientState.active) {
                    ClientState.getInstance().handleAction(actionX, actionY);
                    return;
                } else if (MainGameCanvas.overlayDialog != null) {
                    MainGameCanvas.overlayDialog.handleAction(actionX, actionY);
                    return;
                } else {
                    MainGameCanvas.currentScene.handleAction(actionX, actionY);
                    return;
                }
            } else
                handler.performAction(actionX, actionY);
        // Reached after handler.performAction or when owner is set; it clears the drag and key
        // flags so the same input is not handled twice.
        MainGameCanvas.pointerDragged = false;
        MainGameCanvas.clearKeyHeldFlags();
        MainGameCanvas.clearAllFlags();
    }

    /**
     * Zeroes every size and style code, which makes all styles compare equal to one another;
     * initDefaults must run again before widgets are used.
     */
    public static void resetStatics() {
        defaultWidth = 0;
        defaultHeight = 0;
        compactHeight = 0;
        styleDefault = 0;
        styleMultiline = 0;
        styleRegion = 0;
        styleRed = 0;
        styleGold = 0;
    }
}
