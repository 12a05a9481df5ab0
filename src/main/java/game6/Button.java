/*
 * A clickable on-screen button. It holds a label (or wrapped lines), an optional icon, item image
 * or background sprite, a position and a box size. Each frame it draws itself and polls pointer
 * state from MainCanvas to update hover state and fire activate(). Sizes come from setPlacement,
 * which sizes the box from background frames or the static defaults, and from the icon setters,
 * which set the icon size and measure the label so icon and text can be laid out side by side.
 * activate() sends kind and index to the explicit target, or else to the first present of the
 * active dialog, client screen, overlay dialog or current scene. The static sizes and mode codes
 * are set by cinitclone() and zeroed by clears(), so cinitclone() must run again before buttons
 * are sized or drawn.
 */
package game6;

public final class Button {
    public String label;
    public String[] lines;
    public Container owner;
    /**
     * Sent with index to whichever handler activate() picks. The two- and three-argument
     * constructors cast it to byte first, so 200 is stored as -56.
     */
    public int kind;
    /**
     * Stays -1 unless the four-argument constructor supplies a value.
     */
    public int index;
    public PacketHandler2 target;
    /**
     * Set when a released or long-pressed pointer lies inside the padded box. While true, drawBox
     * and renderSelf animate the frame style.
     */
    public boolean hovered;
    /**
     * Each level narrows both the drawn box and the hit area by 6 pixels.
     */
    public int level;
    /**
     * The icon animates through frames frameOffset + frameTick % frameCount, so this must be
     * non-zero whenever an icon is drawn.
     */
    private int frameCount;
    private int frameOffset;
    /**
     * Set to 5 by activate() and decremented once per render call, so the pressed animation lasts
     * five drawn frames.
     */
    public int timer;
    public SpriteSheet icon;
    private SpriteSheet background;
    /**
     * Icon or image width in pixels; text is shifted right by about half of it.
     */
    public int width;
    private int height;
    /**
     * Label width in the font chosen when the icon was set. It is not remeasured if the label
     * changes later.
     */
    private int textWidth;
    /**
     * Box size used for hit tests; setPlacement sets it.
     */
    public int boxWidth;
    private int boxHeight;
    /**
     * Both coordinates stay -1 until placed; isPlaced() requires both to be non-negative.
     */
    public int posX;
    public int posY;
    /**
     * 0 normally, 1 while the pointer is inside. It also selects the background frame.
     */
    public int state;
    static public int defaultWidth;
    static public int defaultHeight;
    static public int selectedHeight;
    /**
     * One of the static mode codes below. It picks the text layout, the text style, whether a box
     * is drawn and how hits are tested.
     */
    private byte mode;
    public static byte none;
    private static byte modeLines;
    private static byte modeBar;
    private static byte modeDim;
    private static byte modeHover;
    /**
     * While set, the label is hidden whenever frameCounter % 20 is 16 to 19.
     */
    private boolean blinking;
    public boolean badged;
    public boolean selected;
    /**
     * While state is 0, the background frame alternates between 0 and 1 every 8 frames.
     */
    public boolean pulsing;
    private Fonts font;
    public Item image;
    /**
     * -1 means none; drawAligned only looks the frame up when this is positive.
     */
    private short imageId;
    /**
     * Digits pushed here replace the label for a single draw: drawText reads the count, then
     * clears the buffer.
     */
    private TextBuffer pendingText;
    public boolean shadowed;
    /**
     * Rectangle tested on press in bar mode instead of the box around posX and posY.
     */
    private int hitX;
    private int hitY;
    private int hitW;
    private int hitH;
    /**
     * Raises the icon or image above the text baseline by this many pixels.
     */
    private int labelOffsetY;

    static {
        // Registers this class under id 109, then fills the static sizes and mode codes.
        Static.regClass(109);
        cinitclone();
    }

    public static void cinitclone() {
        defaultWidth = 70;
        defaultHeight = 30;
        selectedHeight = 46;
        none = (byte) 0;
        modeLines = (byte) 1;
        modeBar = (byte) 2;
        modeDim = (byte) 3;
        modeHover = (byte) 4;
    }

    /**
     * With an owner set, activate() sends nothing and only clears pointer and key state; kind
     * stays 0 and target null.
     */
    public Button(String label, Container container) {
        this.index = -1;
        this.hovered = false;
        this.level = 0;
        this.posX = -1;
        this.posY = -1;
        this.mode = (byte) 0;
        this.blinking = false;
        this.badged = false;
        this.selected = false;
        this.pulsing = false;
        this.imageId = (short) -1;
        this.pendingText = new TextBuffer();
        this.shadowed = false;
        this.labelOffsetY = 0;
        this.label = label;
        this.owner = container;
    }

    public Button(String label, int kind) {
        this.index = -1;
        this.hovered = false;
        this.level = 0;
        this.posX = -1;
        this.posY = -1;
        this.mode = (byte) 0;
        this.blinking = false;
        this.badged = false;
        this.selected = false;
        this.pulsing = false;
        this.imageId = (short) -1;
        this.pendingText = new TextBuffer();
        this.shadowed = false;
        this.labelOffsetY = 0;
        this.label = label;
        this.kind = (byte) kind;
    }

    public Button(String label, int kind, PacketHandler2 target) {
        this.index = -1;
        this.hovered = false;
        this.level = 0;
        this.posX = -1;
        this.posY = -1;
        this.mode = (byte) 0;
        this.blinking = false;
        this.badged = false;
        this.selected = false;
        this.pulsing = false;
        this.imageId = (short) -1;
        this.pendingText = new TextBuffer();
        this.shadowed = false;
        this.labelOffsetY = 0;
        this.label = label;
        this.kind = (byte) kind;
        this.target = target;
    }

    /**
     * index is first reset to -1 like the other constructors, then overwritten with the argument.
     */
    public Button(String label, int kind, int index, PacketHandler2 target) {
        this.index = -1;
        this.hovered = false;
        this.level = 0;
        this.posX = -1;
        this.posY = -1;
        this.mode = (byte) 0;
        this.blinking = false;
        this.badged = false;
        this.selected = false;
        this.pulsing = false;
        this.imageId = (short) -1;
        this.pendingText = new TextBuffer();
        this.shadowed = false;
        this.labelOffsetY = 0;
        this.label = label;
        this.kind = kind;
        this.index = index;
        this.target = target;
    }

    /**
     * Splits the label with nFont to fit 66 pixels (defaultWidth 70 minus 4) and switches to line
     * mode. Call it before setPlacement, which gives line mode the taller 46-pixel box.
     */
    public final void wrapText() {
        this.lines = Fonts.nFont.splitLines(this.label, defaultWidth - 4);
        this.mode = modeLines;
    }

    public final void setHighlighted() {
        this.mode = modeHover;
    }

    public final void setDisabled() {
        this.mode = modeDim;
    }

    public final void setMode(byte mode) {
        this.mode = mode;
    }

    /**
     * The argument is not read; blinking is only ever switched on.
     */
    public final void startBlink(boolean z) {
        this.blinking = true;
    }

    public final void setFont(Fonts font) {
        this.font = font;
    }

    public final void pushText(int i) {
        this.pendingText.push(i);
    }

    /**
     * Reserves a 20x20 icon slot raised by 4 pixels. The label is measured with mFont on small
     * screens and nFont otherwise, so set the label before calling this.
     */
    public final void setImageId(short s) {
        this.imageId = s;
        this.width = 20;
        this.height = 20;
        this.labelOffsetY = 4;
        if (MainCanvas.smallScreen) {
            this.textWidth = Fonts.mFont.measureWidth(this.label);
        } else {
            this.textWidth = Fonts.nFont.measureWidth(this.label);
        }
    }

    public final void setImage(Item item) {
        this.image = item;
        this.width = 20;
        this.height = 20;
        this.labelOffsetY = 4;
        if (MainCanvas.smallScreen) {
            this.textWidth = Fonts.mFont.measureWidth(this.label);
        } else {
            this.textWidth = Fonts.nFont.measureWidth(this.label);
        }
    }

    /**
     * Switches to bar mode. updateHover then tests only this rectangle, and drawBox draws nothing.
     */
    public final void setHitBox(int i, int i2, int i3, int i4) {
        this.hitX = i;
        this.hitY = i2;
        this.hitW = i3;
        this.hitH = i4;
        this.mode = modeBar;
    }

    /**
     * Takes the frame size and frame count from the sheet and animates from frame 0.
     */
    public final void setIcon(SpriteSheet spriteSheet) {
        this.icon = spriteSheet;
        this.width = spriteSheet.frameWidth;
        this.height = spriteSheet.frameHeight;
        this.frameCount = spriteSheet.frameCount;
        this.frameOffset = 0;
        if (MainCanvas.smallScreen) {
            this.textWidth = Fonts.mFont.measureWidth(this.label);
        } else {
            this.textWidth = Fonts.nFont.measureWidth(this.label);
        }
    }

    /**
     * Uses i frames starting at frame i2, and raises the icon by i3 pixels.
     */
    public final void setIconAt(SpriteSheet spriteSheet, int i, int i2, int i3) {
        this.icon = spriteSheet;
        this.width = spriteSheet.frameWidth;
        this.height = spriteSheet.frameHeight;
        this.labelOffsetY = i3;
        this.frameCount = i;
        this.frameOffset = i2;
        if (MainCanvas.smallScreen) {
            this.textWidth = Fonts.mFont.measureWidth(this.label);
        } else {
            this.textWidth = Fonts.nFont.measureWidth(this.label);
        }
    }

    /**
     * Cuts the image into two frames of full width and half height, one per state. The last
     * argument is not read.
     */
    public final void setTextAt(int i, int i2, SpriteImage spriteImage, String label, int i3) {
        setPlacement(i, i2, new SpriteSheet(spriteImage, SpriteImage.tileWidth(spriteImage.image), SpriteImage.tileHeight(spriteImage.image) / 2), label);
    }

    /**
     * With a background, the box takes the frame size but is at least 28 in each direction; a
     * 20x40 frame gives 28x40. Without one it uses the defaults, 70x30, or 70x46 in line mode.
     */
    public final void setPlacement(int i, int i2, SpriteSheet spriteSheet, String str) {
        this.label = str;
        this.posX = i;
        this.posY = i2;
        this.background = spriteSheet;
        if (this.background != null) {
            this.boxWidth = this.background.frameWidth;
            this.boxHeight = this.background.frameHeight;
            if (this.boxWidth < 28) {
                this.boxWidth = 28;
            }
            if (this.boxHeight < 28) {
                this.boxHeight = 28;
                return;
            }
            return;
        }
        this.boxWidth = defaultWidth;
        this.boxHeight = defaultHeight;
        if (this.mode == modeLines) {
            this.boxHeight = selectedHeight;
        }
    }

    public final void setPos(int x, int y) {
        this.posX = x;
        this.posY = y;
    }

    /**
     * With a target, it dispatches and then clears pointer drag and keys. The dialog branch clears
     * before returning, while the screen, overlay and scene branches return without clearing. Any
     * owned button skips dispatch and only clears.
     */
    public final void activate() {
        this.timer = 5;
        if (this.owner == null) {
            if (this.target != null) {
                this.target.dispatch(this.kind, this.index);
            } else if (MainCanvas.activeDialog != null) {
                MainCanvas.activeDialog.trigger(this.kind, this.index);
                MainCanvas.pointerDragged = false;
                MainCanvas.clearKeyFlags();
                MainCanvas.clearAllKeys();
                return;
            } else if (ClientState.active) {
                ClientState.getActiveScreen().trigger(this.kind, this.index);
                return;
            } else if (MainCanvas.overlayDialog != null) {
                MainCanvas.overlayDialog.trigger(this.kind, this.index);
                return;
            } else {
                MainCanvas.currentScene.trigger(this.kind, this.index);
                return;
            }
        }
        MainCanvas.pointerDragged = false;
        MainCanvas.clearKeyFlags();
        MainCanvas.clearAllKeys();
    }

    /**
     * State 0 draws the background frame, so background must be set. Any other state draws a 52x20
     * frame centred on the position. Its style animates while hovered or pressed: frameCounter %
     * 20 gives style 0 for 0 to 3, 1 for 4 to 7, and 2 otherwise.
     */
    public final void renderSelf(GameGraphics graphics) {
        if (this.timer > 0) {
            this.timer--;
        }
        int b = this.state;
        if (this.pulsing && this.state == 0) {
            b = (MainCanvas.frameCounter / 8) % 2;
        }
        if (b == 0) {
            this.background.drawFrame(b, this.posX, this.posY, 0, 3, graphics);
        } else {
            int i2 = this.posX;
            int i3 = this.posY;
            byte b2 = 0;
            if (this.hovered || this.timer > 0) {
                if (MainCanvas.frameCounter % 20 < 4) {
                    b2 = 0;
                } else if (MainCanvas.frameCounter % 20 < 8) {
                    b2 = 1;
                } else {
                    b2 = 2;
                }
            }
            PacketHandler2.drawFrame(graphics, i2 - 26, i3 - 10, 52, 20, b2);
        }
        drawText(graphics, this.posX, this.posY - 6, 2);
    }

    /**
     * A placed button draws at its own position; otherwise it draws at the given point. Text sits
     * 6 pixels above centre.
     */
    public final void render(GameGraphics graphics, int i, int i2) {
        if (this.timer > 0) {
            this.timer--;
        }
        int b = this.state;
        if (this.pulsing && this.state == 0) {
            b = (MainCanvas.frameCounter / 8) % 2;
        }
        if (isPlaced()) {
            if (this.background != null) {
                this.background.drawFrame(b, this.posX, this.posY, 0, 3, graphics);
            } else {
                drawBox(graphics, this.posX, this.posY);
            }
            drawText(graphics, this.posX, this.posY - 6, 2);
            return;
        }
        if (this.background != null) {
            this.background.drawFrame(b, i, i2, 0, 3, graphics);
        } else {
            drawBox(graphics, i, i2);
        }
        drawText(graphics, i, i2 - 6, 2);
    }

    /**
     * Always draws at the given point, ignoring posX and posY.
     */
    public final void renderAt(GameGraphics graphics, int x, int y) {
        if (this.timer > 0) {
            this.timer--;
        }
        int b = this.state;
        if (this.pulsing && this.state == 0) {
            b = (MainCanvas.frameCounter / 8) % 2;
        }
        if (this.background != null) {
            this.background.drawFrame(b, x, y, 0, 3, graphics);
        } else {
            drawBox(graphics, x, y);
        }
        drawText(graphics, x, y - 6, 2);
    }

    public final void drawLabel(GameGraphics graphics, int x, int y) {
        drawText(graphics, x, y, 2);
    }

    /**
     * In line mode, lines are spaced evenly around i2. Three lines use an offset of 46/7 = 6 and a
     * step of 92/7 = 13, giving i2-12, i2+1 and i2+14. Other counts use 46/5 = 9 and a step of
     * 92/5 = 18; two lines land at i2-9 and i2+9. Otherwise an icon or image is drawn left of the
     * centred text, and the text is shifted right by half the icon width plus 1.
     */
    private void drawText(GameGraphics graphics, int i, int i2, int i3) {
        if (this.blinking && MainCanvas.frameCounter % 20 > 15) {
            return;
        }
        if (this.mode == modeLines) {
            int length = this.lines.length;
            for (int i4 = 0; i4 < length; i4++) {
                if (length == 3) {
                    PacketHandler2.drawText(graphics, this.lines[i4], i, (i2 - ((selectedHeight / 7) * (length - 1))) + (i4 * ((selectedHeight << 1) / 7)), 2, (byte) 0);
                } else {
                    PacketHandler2.drawText(graphics, this.lines[i4], i, (i2 - ((selectedHeight / 5) * (length - 1))) + (i4 * ((selectedHeight << 1) / 5)), 2, (byte) 0);
                }
            }
            return;
        }
        int i5 = 0;
        if (this.icon != null) {
            this.icon.drawFrame(this.frameOffset + (MainCanvas.frameTick % this.frameCount), ((i - (this.textWidth / 2)) - 1) , ((i2 + (this.height / 2)) - 1) - this.labelOffsetY, 0, 3, graphics);
            i5 = (this.width / 2) + 1;
        } else if (this.image != null) {
            this.image.drawStd(graphics, ((i - (this.textWidth / 2)) - 1), ((i2 + (this.height / 2)) - 1) - this.labelOffsetY, 0, 0, (byte) 7);
            // The first time the image's real tile is available, width is replaced by the tile
            // width. A width of 20 becomes 21 so this check, which is guarded by width == 20, does
            // not run again.
            if (this.width == 20 && this.image.findIcon() != null && this.image.findIcon().source != null) {
                this.width = SpriteImage.tileWidth(this.image.findIcon().source.image);
                if (this.width == 20) {
                    this.width = 21;
                }
            }
            i5 = (this.width / 2) + 1;
        }
        String str = this.label;
        if (this.pendingText.count > 0) {
            str = TextBuffer.textOf(this.pendingText.count);
            this.pendingText.clear();
        }
        // Style is chosen in order: hover 1, dim 6, bar 5, then small screens use mFont, shadowed
        // buttons style 5, and all others style 0.
        if (this.mode == modeHover) {
            PacketHandler2.drawText(graphics, str, i + i5, i2, 2, (byte) 1);
        } else if (this.mode == modeDim) {
            PacketHandler2.drawText(graphics, str, i + i5, i2, 2, (byte) 6);
        } else if (this.mode == modeBar) {
            PacketHandler2.drawText(graphics, str, i + i5, i2, 2, (byte) 5);
        } else if (MainCanvas.smallScreen) {
            Fonts.mFont.drawString(graphics, str, i + i5, i2, 2);
        } else if (this.shadowed) {
            PacketHandler2.drawText(graphics, str, i + i5, i2, 2, (byte) 5);
        } else {
            PacketHandler2.drawText(graphics, str, i + i5, i2, 2, (byte) 0);
        }
    }

    /**
     * Align 2 centres the icon left of the text and shifts the text by half the icon width plus 1.
     * Align 0 draws the icon after x and shifts the text by width + 6. Any other align draws no
     * icon. Bold text returns before the badge is drawn.
     */
    public final void drawAligned(GameGraphics graphics, int x, int y, int align, boolean bold) {
        ItemMetrics frame;
        if (this.label == null) {
            return;
        }
        int iconWidth = 0;
        if (this.icon != null) {
            if (align == 2) {
                this.icon.drawFrame(this.frameOffset + (MainCanvas.frameTick % this.frameCount), ((x - (this.textWidth / 2)) - 1) , ((y + (this.height / 2)) - 1) - this.labelOffsetY, 0, 3, graphics);
                iconWidth = (this.width / 2) + 1;
            } else if (align == 0) {
                this.icon.drawFrame(this.frameOffset + (MainCanvas.frameTick % this.frameCount), (x + (this.width / 2)), ((y + (this.height / 2)) - 1) - this.labelOffsetY, 0, 3, graphics);
                iconWidth = this.width + 6;
            }
        } else if (this.image != null) {
            if (align == 2) {
                this.image.drawStd(graphics, ((x - (this.textWidth / 2)) - 1), ((y + (this.height / 2)) - 1) - this.labelOffsetY, 0, 0, (byte) 7);
                iconWidth = (this.width / 2) + 1;
            } else if (align == 0) {
                this.image.drawStd(graphics, (x + (this.width / 2)), ((y + (this.height / 2)) - 1) - this.labelOffsetY, 0, 0, (byte) 7);
                iconWidth = this.width + 6;
            }
        } else if (this.imageId > 0 && (frame = Item2.findFrame(this.imageId)) != null && frame.source != null) {
            if (align == 2) {
                graphics.drawImage(frame.source, ((x - (this.textWidth / 2)) - 1), ((y + (this.height / 2)) - 1) - this.labelOffsetY, 3);
                iconWidth = (this.width / 2) + 1;
            } else if (align == 0) {
                graphics.drawImage(frame.source, (x + (this.width / 2)), ((y + (this.height / 2)) - 1) - this.labelOffsetY, 3);
                iconWidth = this.width + 6;
            }
        }
        if (MainCanvas.smallScreen) {
            Fonts.n2Font.drawString(graphics, this.label, x + iconWidth, y - 1, align);
        } else {
            if (bold) {
                Fonts.nbFont.drawString(graphics, this.label, x + iconWidth, y - 1, align);
                return;
            } else if (this.font != null) {
                this.font.drawString(graphics, this.label, x + iconWidth, y - 1, align);
            } else {
                Fonts.plainFont.drawString(graphics, this.label, x + iconWidth, y - 1, align);
            }
            // The badge shows on 8 of every 10 frames while readyCount is positive. It is placed
            // using the plainFont width even when another font drew the label.
            if (this.badged && GameScreen.readyCount > 0 && MainCanvas.frameCounter % 10 < 8) {
                int i4 = Fonts.plainFont.measureWidth(this.label);
                graphics.drawImage(Icons.effectIcon, (x + (i4 / 2)) + 4, y, 3);
            }
        }
    }

    /**
     * Draws frame b % frameCount counted from frameOffset; icon must be set.
     */
    public final void drawFrame(GameGraphics graphics, int i, int i2, byte b) {
        this.icon.drawFrame(this.frameOffset + (b % this.frameCount), i, i2, 0, 3, graphics);
    }

    /**
     * The hit area is the box widened by 5 pixels per side. For example, boxWidth 70 at level 1
     * becomes 64, so it spans posX-37 with width 74. A release or long press inside sets state 1
     * and hovered; outside clears them. Without either, they are cleared unless text input mode is
     * on. A press inside then calls activate() and resets state. In bar mode only the hit
     * rectangle is pressed, and hover is untouched.
     */
    public final void updateHover() {
        if (MainCanvas.hasPointerEvents) {
            if (this.mode == modeBar) {
                if (MainCanvas.wasPressedIn(this.hitX, this.hitY, this.hitW, this.hitH)) {
                    activate();
                    MainCanvas.pointerDragged = false;
                    this.state = (byte) 0;
                    return;
                }
                return;
            }
            int i = this.boxWidth;
            if (this.level > 0) {
                i -= this.level * 6;
            }
            if (MainCanvas.pointerReleased || MainCanvas.pointerLongPress) {
                if (MainCanvas.isPointInRect((this.posX - (i / 2)) - 5, (this.posY - (this.boxHeight / 2)) - 5, i + 10, this.boxHeight + 10)) {
                    this.state = (byte) 1;
                    this.hovered = true;
                } else {
                    this.state = (byte) 0;
                    this.hovered = false;
                }
            } else if (!MainCanvas.isTextInputMode()) {
                this.hovered = false;
                this.state = (byte) 0;
            }
            if (MainCanvas.wasPressedIn((this.posX - (i / 2)) - 5, (this.posY - (this.boxHeight / 2)) - 5, i + 10, this.boxHeight + 10)) {
                activate();
                MainCanvas.pointerDragged = false;
                this.state = (byte) 0;
            }
        }
    }

    /**
     * Same as updateHover, but the box is shifted up by yOffset before testing, for content drawn
     * scrolled.
     */
    public final void updateHoverOffset(int yOffset) {
        if (MainCanvas.hasPointerEvents) {
            if (this.mode == modeBar) {
                if (MainCanvas.wasPressedIn(this.hitX, this.hitY, this.hitW, this.hitH)) {
                    activate();
                    MainCanvas.pointerDragged = false;
                    this.state = (byte) 0;
                    return;
                }
                return;
            }
            int i = this.boxWidth;
            if (this.level > 0) {
                i -= this.level * 6;
            }
            if (MainCanvas.pointerReleased || MainCanvas.pointerLongPress) {
                if (MainCanvas.isPointInRect((this.posX - (i / 2)) - 5, ((this.posY - yOffset) - (this.boxHeight / 2)) - 5, i + 10, this.boxHeight + 10)) {
                    this.state = (byte) 1;
                    this.hovered = true;
                } else {
                    this.state = (byte) 0;
                    this.hovered = false;
                }
            } else if (!MainCanvas.isTextInputMode()) {
                this.hovered = false;
                this.state = (byte) 0;
            }
            if (MainCanvas.wasPressedIn((this.posX - (i / 2)) - 5, ((this.posY - yOffset) - (this.boxHeight / 2)) - 5, i + 10, this.boxHeight + 10)) {
                activate();
                MainCanvas.pointerDragged = false;
                this.state = (byte) 0;
            }
        }
    }

    /**
     * Tests a rectangle centred on the given point whose height is fixed: y runs from i2-15 for 30
     * pixels, ignoring boxHeight. It does not check hasPointerEvents. A long press clears hover
     * instead of setting it.
     */
    public final void updateHoverAt(int i, int i2) {
        int i3 = this.boxWidth;
        if (this.level > 0) {
            i3 -= this.level * 6;
        }
        if (MainCanvas.pointerReleased && !MainCanvas.pointerLongPress) {
            if (MainCanvas.isPointInRect((i - (i3 / 2)) - 5, (i2 - 10) - 5, i3 + 10, 30)) {
                this.state = (byte) 1;
                this.hovered = true;
            } else {
                this.state = (byte) 0;
                this.hovered = false;
            }
        } else if (!MainCanvas.isTextInputMode() || MainCanvas.pointerLongPress) {
            this.hovered = false;
            this.state = (byte) 0;
        }
        if (MainCanvas.wasPressedIn((i - (i3 / 2)) - 5, (i2 - 10) - 5, i3 + 10, 30)) {
            activate();
            MainCanvas.pointerDragged = false;
            this.state = (byte) 0;
        }
    }

    /**
     * Only updates state, using the box padded by 3 pixels and shifted left by i. It never
     * activates, and j is not read.
     */
    public final void updateHoverHit(int i, int j) {
        if (isPlaced()) {
            if (MainCanvas.pointerReleased || MainCanvas.pointerLongPress) {
                if (MainCanvas.isPointInRect(((this.posX - (this.boxWidth / 2)) - 3) - i, (this.posY - (this.boxHeight / 2)) - 3, this.boxWidth + 6, this.boxHeight + 6)) {
                    this.state = (byte) 1;
                } else {
                    this.state = (byte) 0;
                }
            } else {
                this.state = (byte) 0;
            }
        }
    }

    /**
     * Width is defaultWidth - 2 = 68, less 6 per level. Height is 24, 46 in line mode, or
     * defaultHeight when that is below 24. The style animates like renderSelf's while hovered or
     * pressed.
     */
    private void drawBox(GameGraphics graphics, int i, int i2) {
        if (this.mode == modeBar) {
            return;
        }
        int i3 = 24;
        int i4 = defaultWidth - 2;
        if (this.level > 0) {
            i4 -= 6 * this.level;
        }
        if (this.mode == modeLines) {
            i3 = selectedHeight;
        } else if (24 > defaultHeight) {
            i3 = defaultHeight;
        }
        byte b = 0;
        if (this.hovered || this.timer > 0) {
            if (MainCanvas.frameCounter % 20 < 4) {
                b = 0;
            } else if (MainCanvas.frameCounter % 20 < 8) {
                b = 1;
            } else {
                b = 2;
            }
        }
        PacketHandler2.drawFrame(graphics, i - (i4 / 2), i2 - (i3 / 2), i4, i3, b);
    }

    public final boolean isPlaced() {
        if (this.posX >= 0 && this.posY >= 0) {
            return true;
        }
        return false;
    }

    /**
     * Zeroes every static; all mode codes then equal 0, the same as none.
     */
    public static void clears() {
        defaultWidth = 0;
        defaultHeight = 0;
        selectedHeight = 0;
        none = (byte) 0;
        modeLines = (byte) 0;
        modeBar = (byte) 0;
        modeDim = (byte) 0;
        modeHover = (byte) 0;
    }
}
