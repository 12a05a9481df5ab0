/*
 * Floating labels that drift across the screen for a set number of frames, either as text in one
 * of several fonts or as a damage-style number. The constructors choose the start position,
 * velocity, lifetime and font from the style. update moves the label every frame and marks it
 * finished at its lifetime. For number styles it also slows the rise to a halt, and it counts a
 * large value up toward its target. render picks a font or a NumberRenderer call by the same style
 * codes. A static spawn counter, which cinitclone and clears reset, staggers the sideways drift of
 * successive number labels.
 */
package game3;

// 漂浮标签
public final class FloatingLabel extends Actor3 {
    static {
        Static.regClass( 116 );
        // The class initializer resets spawnCounter as soon as the class is loaded.
        cinitclone();
    }

    private String text;
    private int style;

    /**
     * Counts down by one each update; for text styles it is set back to 5 once vertical movement
     * has stopped.
     */
    private int flashTimer;
    private int amount;
    /**
     * When positive, drawn as a small second number offset down and to the right of the main one.
     */
    private int stack;
    /**
     * Number of updates (age) before a rising number label starts to slow; 6 to 8 from the spawn
     * variant, or a fixed 8 for styles 16 and 25.
     */
    private int speed;
    private int age;
    /**
     * The value style 16 actually draws; equal to amount unless boosted, in which case it climbs
     * toward amount over several frames.
     */
    private int gauge;
    /**
     * Counted only after a boosted gauge has reached amount; from 6 on, update keeps the label
     * rising at 1 pixel per frame.
     */
    private int ticks;
    private int gaugeStep;

    private FontSet font;

    private boolean fading = false;
    private boolean boosted = false;

    /**
     * Incremented only by the numeric constructor, so it numbers number labels, not text labels.
     */
    private static int spawnCounter;

    public static void cinitclone() {
        spawnCounter = 0;
    }

    public FloatingLabel(String text, int posX, int posY, int style) {
        init(text, posX, posY, style);
    }

    /**
     * A null icon leaves the inherited icon and iconFrame untouched, so the label renders as plain
     * text.
     */
    public FloatingLabel(String text, int posX, int posY, int style, TileSheet icon, int iconIndex) {
        if (icon != null) {
            this.icon = icon;
            this.iconFrame = iconIndex;
        }

        init(text, posX, posY, style);
    }


    /**
     * Number-label constructor: it sets no text or font, so it fits the styles that render draws
     * through NumberRenderer.
     */
    public FloatingLabel(int amount, int stack, int pixelX, int pixelY, int style) {
        int startY = pixelY;
        int startX = pixelX;
        spawnCounter++;
        this.actorType = 1;
        this.fading = false;
        this.flashTimer = 0;
        this.age = 0;
        this.posX = startX;
        this.posY = startY;
        this.style = style;
        this.amount = amount;
        this.stack = stack;


        // Starts rising 7 to 9 pixels per frame, and lasts 26 to 30 frames.
        this.velocityY = -MathUtil.randomBetween(7, 9);
        this.lifetime = MathUtil.randomBetween(26, 30);


        // 按生成序号错开水平方向
        int variant;
        // variant = spawnCounter % 9, and the label drifts sideways only when variant is not a
        // multiple of 3. For example, counter 4 gives variant 4 and 4 % 5 % 2 = 0, so it drifts
        // left. Counter 1 gives 1 % 5 % 2 = 1, so it drifts right. Counter 3 stays straight.
        if ((variant = spawnCounter % 9) % 3 != 0) {
            if (spawnCounter % 5 % 2 != 1) {
                this.velocityX = -3;
            } else {
                this.velocityX = 3;
            }
        }

        // speed is 6 for variants 0–2, 7 for 3–5 and 8 for 6–8, so labels drawn in a row also
        // start slowing at different times.
        this.speed = 6 + variant / 3;
        if (this.style == 16 || this.style == 25) {
            this.gauge = amount;
            this.speed = 8;
            // A value of a million or more starts its gauge at 500000 and climbs by a tenth of the
            // remaining gap, capped at 300000. For example, 2,000,000 gives a step of 150,000,
            // reaching the target in about ten frames. 5,000,000 gives 450,000, capped to 300,000.
            // The label also gets 20 extra frames to finish counting.
            if (amount >= 1000000) {
                this.boosted = true;
                this.gauge = 500000;
                this.gaugeStep = (amount - this.gauge) / 10;
                if (this.gaugeStep > 300000) {
                    this.gaugeStep = 300000;
                }

                this.layer = 1;
                this.lifetime += 20;
            }
        }
    }

    /**
     * Sets up a text label. By default it rises 2 pixels per frame for 20 frames. Styles 1 and 24
     * use their own font and 16 frames, and style 10 rises 1 pixel per frame for 25 to 35 frames.
     */
    private void init(String text, int startX, int startY, int style) {
        this.actorType = 1;
        this.fading = false;
        this.flashTimer = 0;
        this.text = text;
        this.posX = startX;
        this.posY = startY;
        this.style = style;// 多种风格
        this.font = FontSet.mainFont;
        // A negative style selects a colour font by its absolute value; render's switch has no
        // case for it, so it draws through this.font.
        if (this.style < 0) {
            this.font = PacketHandlerBase.colorFont(-style);
        } else {
            switch(style) {
                case 1:
                case 24:
                    this.velocityY = -2;
                    this.lifetime = 16;
                    if (style == 1) {
                        this.font = FontSet.highlightFont;
                    } else {
                        this.font = FontSet.accentFont;
                    }
                    // Returning here skips the default motion set after the switch.
                    return;
                default:
                    break;
                case 5:
                    this.font = FontSet.valueFont;
                    break;
                case 8:
                    this.font = PacketHandlerBase.styleFont(style);
                    break;
                case 10:
                    this.velocityY = -1;
                    this.lifetime = MathUtil.randomBetween(25, 35);
                    return;
            }
        }

        this.velocityY = -2;
        this.lifetime = 20;

    }

    // 绘制
    public final void render(Painter g) {
        // With an icon, the text is shifted right by half the icon's width.
        int centerX = 0;

        if (this.icon != null) {
            centerX = this.icon.width / 2;
            int textHalf = FontSet.mainFont.stringWidth(this.text) / 2;
            // 显示图标
            this.icon.drawFrame(this.iconFrame, this.posX - textHalf, this.posY + 5, 0, 3, g);
        }

        // Styles 1 and 24 draw a shadow one pixel down and right, then break to the main font draw
        // at the end. Every other listed case returns after its own drawing. Unlisted styles,
        // including negative ones, fall through to this.font.
        switch (this.style) {
            case 1:
                // 先绘制偏移的底层文字
                FontSet.shadowFont.drawString(g, this.text, this.posX + centerX + 1, this.posY + 1, 2);
                break;
            case 2:
                PacketHandlerBase.drawText(g, this.text, this.posX + centerX, this.posY, 2);
                return;
            case 3:
                PacketHandlerBase.drawText(g, this.text, this.posX + centerX, this.posY, 2, 1, 7);
                return;
            case 4:
                PacketHandlerBase.drawText(g, this.text, this.posX + centerX, this.posY, 2, 4, 7);
                return;
            case 5:
                PacketHandlerBase.drawText(g, this.text, this.posX + centerX, this.posY, 2, (byte) 1);
                return;
            case 6:
                FontSet.noticeFont.drawString(g, this.text, this.posX + centerX, this.posY, 2);
                return;
            case 7:
                PacketHandlerBase.drawText(g, this.text, this.posX + centerX, this.posY, 2, (byte) 5);
                return;
            case 9:
                PacketHandlerBase.drawText(g, this.text, this.posX + centerX, this.posY, 2, (byte) 6);
                return;
            case 10:
                FontSet.highlightFont.drawString(g, this.text, this.posX + centerX, this.posY, 2);
                return;
            case 13:
            case 14:
            case 15:
            case 20:
                NumberRenderer.drawNumber(g, this.amount, this.posX + centerX, this.posY, this.style);

                if (this.stack > 0) {
                    NumberRenderer.drawNumber(g, this.stack, this.posX + centerX + 12, this.posY + 12, 19);
                }
                return;
            case 16:
                // A boosted gauge that has reached amount uses number style 23; while it is still
                // climbing it uses style 16.
                if (this.boosted && this.gauge == this.amount) {
                    if (this.ticks % 4 > 3 && this.ticks < 8) {
                    } else {
                        NumberRenderer.drawNumber(g, this.gauge, this.posX + centerX, this.posY, 23);
                    }
                } else {
                    NumberRenderer.drawNumber(g, this.gauge, this.posX + centerX, this.posY, this.style);
                }
                if (this.stack > 0) {
                    NumberRenderer.drawNumber(g, this.stack, this.posX + centerX + 12, this.posY + 16, 19);
                }
                return;
            case 17:
                // Style 17 draws a symbol, not the amount.
                NumberRenderer.drawSymbol(g, this.posX + centerX, this.posY, this.style);
                if (this.stack > 0) {
                    NumberRenderer.drawNumber(g, this.stack, this.posX + centerX + 12, this.posY + 14, 19);
                }
                return;
            case 21:
            case 22:
                NumberRenderer.drawNumber(g, this.amount, this.posX + centerX, this.posY, this.style);
                return;
            case 25:
                NumberRenderer.drawNumber(g, this.amount, this.posX + centerX, this.posY, 25);
                return;
            case 24:
                // 先绘制偏移的底层文字
                FontSet.shadowFont.drawString(g, this.text, this.posX + centerX + 1, this.posY + 1, 2);
                break;
            default:
                break;
        }

        this.font.drawString(g, this.text, this.posX + centerX, this.posY, 2);
    }

    /**
     * Movement is applied before the lifetime check, so the label moves on the frame it finishes.
     */
    public final void update() {
        ++this.frame;
        this.posX += this.velocityX;
        this.posY += this.velocityY;
        if (this.frame >= this.lifetime) {
            this.finished = true;
        }

        if (this.boosted) {
            if (this.gauge < this.amount) {
                // 数值逐步增长到目标值
                this.gauge += this.gaugeStep + MathUtil.randomInt(10) * 100;
            } else {
                ++this.ticks;
            }

            // Clamping makes the gauge stop exactly on amount, which render compares for equality.
            if (this.gauge > this.amount) {
                this.gauge = this.amount;
            }
        }

        if (this.flashTimer > 0) {
            --this.flashTimer;
        }

        ++this.age;
        // Text styles only manage flashTimer here; number styles take the branches below.
        if (this.style != 14 && this.style != 13 && this.style != 15 && this.style != 20 && this.style != 21 && this.style != 22 && this.style != 17 && this.style != 16 && this.style != 25) {
            if (this.velocityY == 0 && this.flashTimer == 0) {
                this.flashTimer = 5;
            }
        } else if (this.style != 16 && this.frame > this.lifetime - 6) {
            this.velocityY = 3;
        } else if (this.age >= this.speed && this.velocityY < 0) {
            int step;
            // 上升减速
            if ((step = MathUtil.abs(this.velocityY) / 2) < 2) {
                step = 2;
            }

            this.velocityY += step;
            if (this.velocityY >= 0) {// 停止移动
                this.velocityY = 0;
                this.velocityX = 0;
            }
        }

        // Checked last, so it overrides the stop above and sets a boosted label rising slowly
        // again.
        if (this.ticks >= 6) {
            this.velocityY = -1;
        }

    }

    /**
     * Same reset as cinitclone, for callers that want to restart the spawn staggering.
     */
    public static void clears() {
        spawnCounter = 0;
    }
}
