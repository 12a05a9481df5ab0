/*
 * Builds a labelled on-screen button that can show an animated sprite, an icon or a gem picture
 * beside its text. It draws its background and caption each frame and turns pointer hits into
 * actions. Setup calls such as wrapText, setIcon, setSprite and setLayout fill in the sizes and
 * the mode byte that the draw and input methods later read, so wrapText must run before setLayout
 * for the tall height to apply. handleInput and its variants test the pointer against a box around
 * posX/posY, or against the click rectangle, and call activate, which sends actionCode and
 * actionArg to a handler or to whichever game screen is showing. The static block sets the default
 * sizes and mode codes; clears zeros them and cinitclone restores them.
 */
package game4;

public final class Widget {
    public String label;
    public String[] lines;
    public Container parent;
    public Draw handler;
    public int actionCode;
    public int actionArg = -1;
    public boolean hovered = false;
    /**
     * Each shrink step narrows both the drawn panel and the hit box by 6 pixels.
     */
    public int shrink = 0;
    private int frameCount;
    private int frameOffset;
    /**
     * Set to 5 by activate and lowered by one in each draw, drawFocus or drawAt call, so a pressed
     * widget keeps the cycling panel frame for five draws even after the pointer leaves.
     */
    public int cooldown;
    public Sprite anim;
    private Sprite sprite;
    /**
     * A value of 20 also marks that the icon's real width has not been read yet; drawCaption
     * replaces it on the first draw.
     */
    public int iconWidth;
    private int iconHeight;
    private int textWidth;
    public int spriteWidth;
    private int spriteHeight;
    /**
     * -1 in either coordinate means unplaced, so hasPosition fails and draw uses the caller's
     * coordinates instead.
     */
    public int posX = -1;
    public int posY = -1;
    /**
     * 0 is the idle frame and 1 the hover frame passed to the sprite; the input methods set it.
     */
    public int state;
    public static int defaultWidth;
    public static int defaultHeight;
    public static int tallHeight;
    /**
     * Holds one of the static mode codes; the starting value 0 matches none of them and falls
     * through to the normal text style.
     */
    private byte mode = 0;
    public static byte defaultType;
    private static byte modeMulti;
    private static byte modeBox;
    private static byte modeDisabled;
    private static byte modeSmall;
    private boolean blinking = false;
    public boolean highlighted = false;
    public boolean flag = false;
    public boolean animated = false;
    private Fonts font;
    public Sprite icon;
    private short iconId = -1;
    /**
     * Characters appended here replace the label for a single caption draw, after which the buffer
     * is emptied.
     */
    private TextBuffer pendingText = new TextBuffer();
    public boolean shadowed = false;
    /**
     * Used only in box mode, where setClickRect fills these and input tests this rectangle instead
     * of the box around posX/posY.
     */
    private int clickX;
    private int clickY;
    private int clickW;
    private int clickH;
    private int textOffsetY = 0;

    public Widget(String string, Container container) {
        this.label = string;
        this.parent = null;
    }

    public Widget(String string, int n) {
        this.label = string;
        this.actionCode = (byte)n;
    }

    public Widget(String string, int n, Draw draw) {
        this.label = string;
        this.actionCode = (byte)n;
        this.handler = draw;
    }

    public Widget(String string, int actionCode, int actionArg, Draw handler) {
        this.label = string;
        this.actionCode = actionCode;
        this.actionArg = actionArg;
        this.handler = handler;
    }

    /**
     * Wraps the label to 66 pixels (defaultWidth 70 minus 4) and switches to multi-line mode,
     * which drawCaption and drawBackground read to stack the lines in a 46-pixel panel.
     */
    public final void wrapText() {
        this.lines = Fonts.regular.wrap(this.label, defaultWidth - 4);
        this.mode = modeMulti;
    }

    public final void setSmall() {
        this.mode = modeSmall;
    }

    public final void setDisabled() {
        this.mode = modeDisabled;
    }

    public final void setMode(byte b) {
        this.mode = b;
    }

    public final void startBlink(boolean bl) {
        this.blinking = true;
    }

    public final void setFont(Fonts font) {
        this.font = font;
    }

    public final void appendChar(int n) {
        this.pendingText.appendChar(n);
    }

    /**
     * Stores only the id; drawAligned looks it up through GemItem.find on each draw and draws no
     * picture if the lookup or its image is missing. Text width is measured in the font that
     * matches the screen size so the icon and text can be centred together.
     */
    public final void setIconById(short spriteId) {
        this.iconId = spriteId;
        this.iconWidth = 20;
        this.iconHeight = 20;
        this.textOffsetY = 4;
        if (Game.smallScreen) {
            this.textWidth = Fonts.small.measure(this.label);
        } else {
            this.textWidth = Fonts.regular.measure(this.label);
        }
    }

    public final void setIcon(Sprite icon) {
        this.icon = icon;
        this.iconWidth = 20;
        this.iconHeight = 20;
        this.textOffsetY = 4;
        if (Game.smallScreen) {
            this.textWidth = Fonts.small.measure(this.label);
        } else {
            this.textWidth = Fonts.regular.measure(this.label);
        }
    }

    /**
     * Entering box mode makes input test this rectangle, and drawBackground then skips the panel
     * entirely.
     */
    public final void setClickRect(int n, int n2, int n3, int n4) {
        this.clickX = n;
        this.clickY = n2;
        this.clickW = n3;
        this.clickH = n4;
        this.mode = modeBox;
    }

    /**
     * Takes the frame size and count from the sprite and starts at frame 0; frameCount must be
     * above zero because drawCaption and drawAnim take the frame index modulo it.
     */
    public final void setSprite(Sprite anim) {
        this.anim = anim;
        this.iconWidth = this.anim.frameWidth;
        this.iconHeight = this.anim.frameHeight;
        this.frameCount = this.anim.frameCount;
        this.frameOffset = 0;
        if (Game.smallScreen) {
            this.textWidth = Fonts.small.measure(this.label);
        } else {
            this.textWidth = Fonts.regular.measure(this.label);
        }
    }

    /**
     * Like setSprite but plays only frameCount frames starting at frameOffset; for example, offset
     * 4 with count 2 alternates frames 4 and 5.
     */
    public final void setSpriteOffsets(Sprite anim, int frameCount, int frameOffset, int textOffsetY) {
        this.anim = anim;
        this.iconWidth = this.anim.frameWidth;
        this.iconHeight = this.anim.frameHeight;
        this.textOffsetY = textOffsetY;
        this.frameCount = frameCount;
        this.frameOffset = frameOffset;
        if (Game.smallScreen) {
            this.textWidth = Fonts.small.measure(this.label);
        } else {
            this.textWidth = Fonts.regular.measure(this.label);
        }
    }

    /**
     * Wraps the image in a sprite whose frame is the full tile width and half the tile height,
     * then lays the widget out with it.
     */
    public final void setLayoutFromFrame(int n, int n2, Image2 image, String string, int n3) {
        int n4 = Image2.tilesWide(image.image);
        int n5 = Image2.tilesHigh(image.image) / 2;
        Sprite sprite = new Sprite(image, n4, n5);
        this.setLayout(n, n2, sprite, string);
    }

    /**
     * With a sprite, its frame size sets the hit and layout size, raised to at least 28 on each
     * side. Without one the 70 by 30 default is used, or 70 by 46 if wrapText has already switched
     * to multi-line mode.
     */
    public final void setLayout(int n, int n2, Sprite sprite, String label) {
        this.label = label;
        this.posX = n;
        this.posY = n2;
        this.sprite = sprite;
        if (this.sprite != null) {
            this.spriteWidth = this.sprite.frameWidth;
            this.spriteHeight = this.sprite.frameHeight;
            if (this.spriteWidth < 28) {
                this.spriteWidth = 28;
            }
            if (this.spriteHeight < 28) {
                this.spriteHeight = 28;
            }
        } else {
            this.spriteWidth = defaultWidth;
            this.spriteHeight = defaultHeight;
            if (this.mode == modeMulti) {
                this.spriteHeight = tallHeight;
            }
        }
    }

    public final void setPosition(int n, int n2) {
        this.posX = n;
        this.posY = n2;
    }

    /**
     * The cooldown is set first so the press frame shows even when routing ends early. With no
     * handler, the action goes to the first of these that is present: the current screen, the chat
     * input screen when visible, the overlay screen, else the current world. Only the
     * current-screen path clears drag and key state before returning. A widget with a parent sends
     * no action at all and only clears the pointer and key flags.
     */
    public final void activate() {
        this.cooldown = 5;
        if (this.parent == null) {
            if (this.handler == null) {
                if (Game.currentScreen != null) {
                    Game.currentScreen.onAction(this.actionCode, this.actionArg);
                    Game.pointerDragged = false;
                    Game.clearHeldFlags();
                    Game.clearKeyFlags();
                    return;
                }
                if (ChatInputScreen.visible) {
                    ChatInputScreen.getInstance().onAction(this.actionCode, this.actionArg);
                    return;
                }
                if (Game.overlayScreen != null) {
                    Game.overlayScreen.onAction(this.actionCode, this.actionArg);
                    return;
                }
                Game.currentWorld.onAction(this.actionCode, this.actionArg);
                return;
            }
            this.handler.onAction(this.actionCode, this.actionArg);
        }
        Game.pointerDragged = false;
        Game.clearHeldFlags();
        Game.clearKeyFlags();
    }

    public final void draw(Graphics2 graphics2, int n, int n2) {
        if (this.cooldown > 0) {
            --this.cooldown;
        }
        int state = this.state;
        // An animated widget at rest blinks between frames 0 and 1, switching every 8 ticks:
        // frameCounter 17 gives 17/8=2 and 2%2=0, while 24 gives 3%2=1.
        if (this.animated && this.state == 0) {
            state = Game.frameCounter / 8 % 2;
        }
        // A placed widget ignores n and n2; in either case the caption sits 6 pixels above the
        // centre point.
        if (this.hasPosition()) {
            if (this.sprite != null) {
                this.sprite.drawFrame(state, this.posX, this.posY, 0, 3, graphics2);
            } else {
                this.drawBackground(graphics2, this.posX, this.posY);
            }
            this.drawCaption(graphics2, this.posX, this.posY - 6, 2);
        } else {
            if (this.sprite != null) {
                this.sprite.drawFrame(state, n, n2, 0, 3, graphics2);
            } else {
                this.drawBackground(graphics2, n, n2);
            }
            this.drawCaption(graphics2, n, n2 - 6, 2);
        }
    }

    /**
     * Needs a sprite, since state 0 draws through it. Any other state draws a 52 by 20 panel
     * centred on posX/posY, whose frame cycles while the widget is hovered or cooling down.
     */
    public final void drawFocus(Graphics2 graphics2) {
        if (this.cooldown > 0) {
            --this.cooldown;
        }
        int state = this.state;
        if (this.animated && this.state == 0) {
            state = Game.frameCounter / 8 % 2;
        }
        if (state == 0) {
            this.sprite.drawFrame(state, this.posX, this.posY, 0, 3, graphics2);
        } else {
            int posX = this.posX;
            int posY = this.posY;
            int n = posX;
            Graphics2 graphics22 = graphics2;
            Widget widget = this;
            int activeFrame = 0;
            if (widget.hovered || widget.cooldown > 0) {
                if (Game.frameCounter % 20 < 4) {
                    activeFrame = 0;
                } else {
                    if (Game.frameCounter % 20 < 8) {
                        activeFrame = 1;
                    } else {
                        activeFrame = 2;
                    }
                }
            }
            Draw.drawPanel(graphics22, n - 26, posY - 10, 52, 20, activeFrame);
        }
        this.drawCaption(graphics2, this.posX, this.posY - 6, 2);
    }

    /**
     * Same as draw, but always at the given point, even for a placed widget.
     */
    public final void drawAt(Graphics2 graphics2, int n, int n2) {
        if (this.cooldown > 0) {
            --this.cooldown;
        }
        int state = this.state;
        if (this.animated && this.state == 0) {
            state = Game.frameCounter / 8 % 2;
        }
        if (this.sprite != null) {
            this.sprite.drawFrame(state, n, n2, 0, 3, graphics2);
        } else {
            this.drawBackground(graphics2, n, n2);
        }
        this.drawCaption(graphics2, n, n2 - 6, 2);
    }

    public final void drawLabel(Graphics2 graphics2, int n, int n2) {
        this.drawCaption(graphics2, n, n2, 2);
    }

    private void drawCaption(Graphics2 graphics2, int n3, int n4, int n5) {
        // Blinking hides the caption whenever frameCounter % 20 is 16 to 19, which is 4 of every
        // 20 ticks.
        if (this.blinking && Game.frameCounter % 20 > 15) {
            return;
        }
        // Lines are spaced evenly around n4. With tallHeight 46 and three lines the step is
        // 92/7=13, starting 2*6=12 above, giving offsets -12, 1 and 14; two lines use a step of
        // 92/5=18 starting 9 above, giving -9 and 9.
        if (this.mode == modeMulti) {
            int length = this.lines.length;
            for (int i2 = 0; i2 < length; ++i2) {
                if (length == 3) {
                    Draw.drawText(graphics2, this.lines[i2], n3, n4 - tallHeight / 7 * (length - 1) + i2 * (tallHeight * 2 / 7), 2, (byte)0);
                    continue;
                }
                Draw.drawText(graphics2, this.lines[i2], n3, n4 - tallHeight / 5 * (length - 1) + i2 * (tallHeight * 2 / 5), 2, (byte)0);
            }
            return;
        }
        // With an anim or icon, the picture sits left of the centre by half the text width, and
        // the text shifts right by half the icon width plus 1.
        int n6 = n3;
        if (this.anim != null) {
            this.anim.drawFrame(this.frameOffset + Game.frameSlot % this.frameCount, n3 - this.textWidth / 2 - 1, n4 + this.iconHeight / 2 - 1 - this.textOffsetY, 0, 3, graphics2);
            n6 += this.iconWidth / 2 + 1;
        } else if (this.icon != null) {
            this.icon.drawItemAtType(graphics2, n3 - this.textWidth / 2 - 1, n4 + this.iconHeight / 2 - 1 - this.textOffsetY, 0, 0, (byte)7);
            // Measured once: the real width replaces the 20 placeholder, and a real width of 20 is
            // stored as 21 so this check does not repeat every frame.
            if (this.iconWidth == 20 && this.icon.getImage() != null && this.icon.getImage().sprite != null) {
                this.iconWidth = Image2.tilesWide(this.icon.getImage().sprite.image);
                if (this.iconWidth == 20) {
                    this.iconWidth = 21;
                }
            }
            n6 += this.iconWidth / 2 + 1;
        }
        String string = this.label;
        // Pending characters win for this call only; resetting the buffer means the next draw
        // shows the label again unless more characters are appended.
        if (this.pendingText.count > 0) {
            string = TextBuffer.text(this.pendingText.count);
            this.pendingText.reset();
        }
        // The mode styles take precedence over the small-screen font, which in turn takes
        // precedence over the shadowed style.
        if (this.mode == modeSmall) {
            Draw.drawText(graphics2, string, n6, n4, 2, (byte)1);
            return;
        }
        if (this.mode == Widget.modeDisabled) {
            Draw.drawText(graphics2, string, n6, n4, 2, (byte)6);
            return;
        }
        if (this.mode == Widget.modeBox) {
            Draw.drawText(graphics2, string, n6, n4, 2, (byte)5);
            return;
        }
        if (Game.smallScreen) {
            Fonts.small.drawText(graphics2, string, n6, n4, 2);
            return;
        }
        if (this.shadowed) {
            Draw.drawText(graphics2, string, n6, n4, 2, (byte)5);
            return;
        }
        Draw.drawText(graphics2, string, n6, n4, 2, (byte)0);
    }

    /**
     * Draws the label with an optional picture, passing n3 to the font as the alignment. Only n3
     * values 2 and 0 place a picture: for 2 it sits left of the centred text, and for 0 it starts
     * at n with the text moved right by the icon width plus 6. Any other value draws the text
     * alone from n. An anim is preferred over an icon, and an icon over iconId.
     */
    public final void drawAligned(Graphics2 graphics2, int n, int n2, int n3, boolean bl) {
        if (this.label == null) {
            return;
        }
        int n4 = n;
        if (this.anim != null) {
            if (n3 == 2) {
                this.anim.drawFrame(this.frameOffset + Game.frameSlot % this.frameCount, n - this.textWidth / 2 - 1, n2 + this.iconHeight / 2 - 1 - this.textOffsetY, 0, 3, graphics2);
                n4 += this.iconWidth / 2 + 1;
            } else if (n3 == 0) {
                this.anim.drawFrame(this.frameOffset + Game.frameSlot % this.frameCount, n + this.iconWidth / 2, n2 + this.iconHeight / 2 - 1 - this.textOffsetY, 0, 3, graphics2);
                n4 += this.iconWidth + 6;
            }
        } else if (this.icon != null) {
            if (n3 == 2) {
                this.icon.drawItemAtType(graphics2, n - this.textWidth / 2 - 1, n2 + this.iconHeight / 2 - 1 - this.textOffsetY, 0, 0, (byte)7);
                n4 += this.iconWidth / 2 + 1;
            } else if (n3 == 0) {
                this.icon.drawItemAtType(graphics2, n + this.iconWidth / 2, n2 + this.iconHeight / 2 - 1 - this.textOffsetY, 0, 0, (byte)7);
                n4 += this.iconWidth + 6;
            }
        } else if (this.iconId > 0) {
            SpriteFrame frame = GemItem.find(this.iconId);
            if (frame != null && frame.source != null) {
                if (n3 == 2) {
                    graphics2.drawImage(frame.source, n - this.textWidth / 2 - 1, n2 + this.iconHeight / 2 - 1 - this.textOffsetY, 3);
                    n4 += this.iconWidth / 2 + 1;
                } else if (n3 == 0) {
                    graphics2.drawImage(frame.source, n + this.iconWidth / 2, n2 + this.iconHeight / 2 - 1 - this.textOffsetY, 3);
                    n4 += this.iconWidth + 6;
                }
            }
        }
        // Fonts are chosen in this order: small screen, then the bl outline flag, then a font set
        // through setFont, else plain. Only the last two paths can show the highlight indicator.
        if (Game.smallScreen) {
            Fonts.large.drawText(graphics2, this.label, n4, n2 - 1, n3);
            return;
        }
        if (bl) {
            Fonts.outlined.drawText(graphics2, this.label, n4, n2 - 1, n3);
            return;
        }
        if (this.font != null) {
            this.font.drawText(graphics2, this.label, n4, n2 - 1, n3);
        } else {
            Fonts.plain.drawText(graphics2, this.label, n4, n2 - 1, n3);
        }
        // The indicator is placed using the plain font's width even when another font drew the
        // text, and it blinks off 2 ticks in every 10.
        if (this.highlighted && GameScreen.selectedCount > 0 && Game.frameCounter % 10 < 8) {
            int n5 = Fonts.plain.measure(this.label);
            graphics2.drawImage(Icons.indicator, n + n5 / 2 + 4, n2, 3);
        }
    }

    /**
     * b selects the frame directly, wrapped by frameCount and counted from frameOffset.
     */
    public final void drawAnim(Graphics2 graphics2, int n, int n2, byte b) {
        this.anim.drawFrame(this.frameOffset + b % this.frameCount, n, n2, 0, 3, graphics2);
    }

    /**
     * Runs only in touch mode. The hit box is the panel width less 6 per shrink step, plus 5
     * pixels on every side: spriteWidth 70 with shrink 2 gives 58, so the box spans posX-34 to
     * posX+34 and is spriteHeight+10 tall. Hover follows the pointer while it is down or moving,
     * and is cleared when the pointer is idle outside keyboard mode. A hit found by
     * isPointerInArea activates the widget and resets its state.
     */
    public final void handleInput() {
        if (!Game.touchMode) {
            return;
        }
        if (this.mode == modeBox) {
            if (Game.isPointerInArea(this.clickX, this.clickY, this.clickW, this.clickH)) {
                this.activate();
                Game.pointerDragged = false;
                this.state = 0;
            }
        } else {
            int n = this.spriteWidth;
            if (this.shrink > 0) {
                n -= this.shrink * 6;
            }
            if (Game.pointerActive || Game.pointerMoved) {
                if (Game.isPointerInRect(this.posX - n / 2 - 5, this.posY - this.spriteHeight / 2 - 5, n + 10, this.spriteHeight + 10)) {
                    this.state = 1;
                    this.hovered = true;
                } else {
                    this.state = 0;
                    this.hovered = false;
                }
            } else if (!Game.isKeyboardMode()) {
                this.hovered = false;
                this.state = 0;
            }
            if (Game.isPointerInArea(this.posX - n / 2 - 5, this.posY - this.spriteHeight / 2 - 5, n + 10, this.spriteHeight + 10)) {
                this.activate();
                Game.pointerDragged = false;
                this.state = 0;
            }
        }
    }

    /**
     * Same as handleInput, but the box is moved up by n for content drawn with a vertical offset.
     */
    public final void handleInputOffset(int n) {
        if (!Game.touchMode) {
            return;
        }
        if (this.mode == modeBox) {
            if (Game.isPointerInArea(this.clickX, this.clickY, this.clickW, this.clickH)) {
                this.activate();
                Game.pointerDragged = false;
                this.state = 0;
            }
        } else {
            int n2 = this.spriteWidth;
            if (this.shrink > 0) {
                n2 -= this.shrink * 6;
            }
            if (Game.pointerActive || Game.pointerMoved) {
                if (Game.isPointerInRect(this.posX - n2 / 2 - 5, this.posY - n - this.spriteHeight / 2 - 5, n2 + 10, this.spriteHeight + 10)) {
                    this.state = 1;
                    this.hovered = true;
                } else {
                    this.state = 0;
                    this.hovered = false;
                }
            } else if (!Game.isKeyboardMode()) {
                this.hovered = false;
                this.state = 0;
            }
            if (Game.isPointerInArea(this.posX - n2 / 2 - 5, this.posY - n - this.spriteHeight / 2 - 5, n2 + 10, this.spriteHeight + 10)) {
                this.activate();
                Game.pointerDragged = false;
                this.state = 0;
            }
        }
    }

    /**
     * Tests a fixed box 30 pixels tall starting 15 above n3, whatever the sprite height, at the
     * given point rather than posX/posY. Hover is set only while the pointer is down and not
     * moving; movement, or an idle pointer outside keyboard mode, clears it.
     */
    public final void handleInputAt(int n2, int n3) {
        int n4 = this.spriteWidth;
        if (this.shrink > 0) {
            n4 -= this.shrink * 6;
        }
        if (Game.pointerActive && !Game.pointerMoved) {
            if (Game.isPointerInRect(n2 - n4 / 2 - 5, n3 - 10 - 5, n4 + 10, 30)) {
                this.state = 1;
                this.hovered = true;
            } else {
                this.state = 0;
                this.hovered = false;
            }
        } else {
            if (!Game.isKeyboardMode() || Game.pointerMoved) {
                this.hovered = false;
                this.state = 0;
            }
        }
        if (Game.isPointerInArea(n2 - n4 / 2 - 5, n3 - 10 - 5, n4 + 10, 30)) {
            this.activate();
            Game.pointerDragged = false;
            this.state = 0;
        }
    }

    /**
     * Only placed widgets react. The box is padded by 3 and shifted left by n3, and the state
     * drops to 0 whenever the pointer is neither down nor moving.
     */
    public final void checkHover(int n3, int n4) {
        if (this.hasPosition()) {
            if (Game.pointerActive || Game.pointerMoved) {
                if (Game.isPointerInRect(this.posX - this.spriteWidth / 2 - 3 - n3, this.posY - this.spriteHeight / 2 - 3, this.spriteWidth + 6, this.spriteHeight + 6)) {
                    this.state = 1;
                } else {
                    this.state = 0;
                }
            } else {
                this.state = 0;
            }
        }
    }

    /**
     * Box mode has no panel. Otherwise the panel is 68 wide (defaultWidth less 2) minus 6 per
     * shrink step, and 24 high capped at defaultHeight, or 46 in multi-line mode, centred on x, y.
     * While hovered or cooling down, the frame is 0 for ticks 0-3, 1 for ticks 4-7 and 2 for ticks
     * 8-19 of every 20.
     */
    private void drawBackground(Graphics2 g, int x, int y) {
        if (mode == modeBox) {
            return;
        }
        int height = 24;
        int width = defaultWidth - 2;
        if (shrink > 0) width -= shrink * 6;
        if (mode == modeMulti) {
            height = tallHeight;
        } else if (height > defaultHeight) {
            height = defaultHeight;
        }
        int frame = 0;
        if (hovered || cooldown > 0) {
            if (Game.frameCounter % 20 < 4) frame = 0;
            else if (Game.frameCounter % 20 < 8) frame = 1;
            else frame = 2;
        }
        Draw.drawPanel(g, x - width / 2, y - height / 2, width, height, frame);
    }

    /**
     * Both coordinates must be zero or more; the -1 defaults mean unplaced.
     */
    public final boolean hasPosition() {
        if (this.posX >= 0 && this.posY >= 0) return true;
        return false;
    }

    /**
     * Zeros every size and mode code. Until cinitclone sets them back, every mode code equals 0
     * and so matches a widget's default mode.
     */
    public static void clears() {
        defaultWidth = 0;
        defaultHeight = 0;
        tallHeight = 0;
        defaultType = 0;
        modeMulti = 0;
        modeBox = 0;
        modeDisabled = 0;
        modeSmall = 0;
    }

    static {
        // Registers the class with Static before the constants are set.
        Static.regClass(109);
        cinitclone();
    }

    /**
     * The mode codes must stay distinct and nonzero so that a fresh widget, with mode 0, uses the
     * plain style.
     */
    public static void cinitclone() {
        defaultWidth = 70;
        defaultHeight = 30;
        tallHeight = 46;
        defaultType = 0;
        modeMulti = 1;
        modeBox = 2;
        modeDisabled = 3;
        modeSmall = 4;
    }
}
