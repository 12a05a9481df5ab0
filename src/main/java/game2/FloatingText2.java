/*
 * Floating popups that move by their velocity each update and finish once `elapsed` reaches
 * `lifeTime`. The text constructors go through `setup`, which picks the font, speed and lifetime
 * from `kind`. The numeric constructor shows one number, plus an optional smaller second number,
 * and varies its drift using a static counter. `draw` chooses a renderer by `kind`. For numeric
 * kinds, `update` slows the rise after `delay` ticks and can count a large amount up from a lower
 * start.
 */
package game2;

public final class FloatingText2 extends Actor2 {
    private String label;
    private int kind;
    private int flashTimer;
    private int width;
    private int extraCount;
    private int delay;
    private int age;
    private int value;
    private int frame;
    private int step;
    private Fonts font;
    private boolean faded = false;
    private boolean bonus = false;
    /**
     * Counts popups built with the numeric constructor since the last reset; `cinitclone` and
     * `clears` set it back to zero.
     */
    private static int createdCount;

    static {
        // Registers class id 116 with `Static`, then zeroes the counter.
        Static.regClass(116);
        cinitclone();
    }

    public static void cinitclone() {
        createdCount = 0;
    }

    public FloatingText2(String text, int x, int y, int kind) {
        setup(text, x, y, kind);
    }

    /**
     * The sprite frame is drawn beside the text; `frameIndex` is only stored when a sprite is
     * given.
     */
    public FloatingText2(String text, int x, int y, int kind, SpriteSheet sprite, int frameIndex) {
        if (sprite != null) {
            this.sprite = sprite;
            spriteFrame = frameIndex;
        }
        setup(text, x, y, kind);
    }

    /**
     * `ticks` is the number shown, kept in `width`, and `flags` is a second number, kept in
     * `extraCount`, which is drawn only when above zero.
     */
    public FloatingText2(int ticks, int flags, int x, int y, int kind) {
        createdCount++;
        layer = 1;
        faded = false;
        flashTimer = 0;
        age = 0;
        posX = x;
        posY = y;
        this.kind = kind;
        width = ticks;
        extraCount = flags;
        velocityY = -MathUtil.randomRange(7, 9);
        lifeTime = MathUtil.randomRange(26, 30);
        // successive texts drift sideways and stop at different heights
        int seed = createdCount % 9;
        // For example, with createdCount 7: seed 7 is not a multiple of 3, so the popup drifts; 7
        // % 5 = 2 is even, so velocityX is -3; delay is 6 + 7/3 = 8. Seeds 0, 3 and 6 get no
        // sideways speed.
        if (seed % 3 != 0) {
            if (createdCount % 5 % 2 == 1) {
                velocityX = 3;
            } else {
                velocityX = -3;
            }
        }
        delay = 6 + seed / 3;
        // Kinds 16 and 25 draw `value`. From 1,000,000 up, `value` starts at 500,000 and climbs by
        // a tenth of the rest per update, capped at 300,000. For ticks 2,000,000, step is 150,000,
        // and the popup lives 20 ticks longer.
        if (this.kind == 16 || this.kind == 25) {
            value = ticks;
            delay = 8;
            if (ticks >= 1000000) {
                bonus = true;
                value = 500000;
                step = (ticks - value) / 10;
                if (step > 300000) {
                    step = 300000;
                }
                stage = 1;
                lifeTime += 20;
            }
        }
    }

    /**
     * A negative kind selects a font by `-kind` and keeps the default motion. Kinds 1, 10 and 24
     * return early with their own speed and lifetime. Every other kind, including 5 and 8 after
     * their font is set, rises 2 per tick for 20 ticks.
     */
    private void setup(String text, int x, int y, int kind) {
        layer = 1;
        faded = false;
        flashTimer = 0;
        label = text;
        posX = x;
        posY = y;
        this.kind = kind;
        font = Fonts.title;
        if (this.kind < 0) {
            font = Images.lookup(-this.kind);
        } else {
            switch (kind) {
                case 1:
                    velocityY = -2;
                    lifeTime = 16;
                    font = Fonts.bold;
                    return;
                case 5:
                    font = Fonts.small;
                    break;
                case 8:
                    font = Images.fontById(kind);
                    break;
                case 10:
                    velocityY = -1;
                    lifeTime = MathUtil.randomRange(25, 35);
                    return;
                case 24:
                    velocityY = -2;
                    lifeTime = 16;
                    font = Fonts.italic;
                    return;
            }
        }
        velocityY = -2;
        lifeTime = 20;
    }

    /**
     * With a sprite, the text shifts right by half a frame, and the frame is drawn half the
     * title-font width left of `posX`. Kinds 1 and 24 draw an offset copy and then fall through to
     * the `font` field at the end, as the default does. The other text kinds return after using
     * their own renderer.
     */
    public final void draw(Painter painter) {
        int iconOffset = 0;
        if (sprite != null) {
            iconOffset = sprite.frameWidth / 2;
            int halfWidth = Fonts.title.measure(label) / 2;
            sprite.drawFrame(spriteFrame, posX - halfWidth, posY + 5, 0, 3, painter);
        }
        switch (kind) {
            case 1:
                Fonts.normal.drawText(painter, label, posX + iconOffset + 1, posY + 1, 2);
                break;
            case 2:
                Images.drawText(painter, label, posX + iconOffset, posY, 2);
                return;
            case 3:
                Images.drawText(painter, label, posX + iconOffset, posY, 2, 1, 7);
                return;
            case 4:
                Images.drawText(painter, label, posX + iconOffset, posY, 2, 4, 7);
                return;
            case 5:
                Images.drawText(painter, label, posX + iconOffset, posY, 2, (byte) 1);
                return;
            case 6:
                Fonts.shadow.drawText(painter, label, posX + iconOffset, posY, 2);
                return;
            case 7:
                Images.drawText(painter, label, posX + iconOffset, posY, 2, (byte) 5);
                return;
            case 9:
                Images.drawText(painter, label, posX + iconOffset, posY, 2, (byte) 6);
                return;
            case 10:
                Fonts.bold.drawText(painter, label, posX + iconOffset, posY, 2);
                return;
            case 13:
            case 14:
            case 15:
            case 20:
                // Numeric kinds are drawn by `TextRenderer` in the style numbered by `kind`; the
                // second number sits 12 px right and below, in style 19.
                TextRenderer.drawNumber(painter, width, posX + iconOffset, posY, kind);
                if (extraCount > 0) {
                    TextRenderer.drawNumber(painter, extraCount, posX + iconOffset + 12, posY + 12, 19);
                    return;
                }
                return;
            case 16:
                // Once a bonus count-up has reached the final amount, the number switches to style
                // 23.
                if (bonus && value == width) {
                    if (frame % 4 <= 3 || frame >= 8) {
                        TextRenderer.drawNumber(painter, value, posX + iconOffset, posY, 23);
                    }
                } else {
                    TextRenderer.drawNumber(painter, value, posX + iconOffset, posY, kind);
                }
                if (extraCount > 0) {
                    TextRenderer.drawNumber(painter, extraCount, posX + iconOffset + 12, posY + 16, 19);
                    return;
                }
                return;
            case 17:
                TextRenderer.drawSign(painter, posX + iconOffset, posY, kind);
                if (extraCount > 0) {
                    TextRenderer.drawNumber(painter, extraCount, posX + iconOffset + 12, posY + 14, 19);
                    return;
                }
                return;
            case 21:
            case 22:
            case 25:
                TextRenderer.drawNumber(painter, width, posX + iconOffset, posY, kind);
                return;
            case 24:
                Fonts.normal.drawText(painter, label, posX + iconOffset + 1, posY + 1, 2);
                break;
            default:
                break;
        }
        font.drawText(painter, label, posX + iconOffset, posY, 2);
    }

    /**
     * Kinds 13 to 17, 20 to 22 and 25 are numeric. After `age` reaches `delay`, their upward speed
     * halves each tick, by at least 2. From -9 that gives -5, -3, -1, then 1, which is clamped to
     * 0 and also stops the sideways drift. In the last 6 ticks they fall at 3, except kind 16.
     */
    public final void update() {
        elapsed++;
        posX += velocityX;
        posY += velocityY;
        if (elapsed >= lifeTime) {
            finished = true;
        }
        // large amounts count up towards their final value
        if (bonus) {
            // Each step adds a random multiple of 100 to `step`. `frame` only advances after the
            // target is reached and is clamped below.
            if (value < width) {
                value += step + MathUtil.random(10) * 100;
            } else {
                frame++;
            }
            if (value > width) {
                value = width;
            }
        }
        if (flashTimer > 0) {
            flashTimer--;
        }
        age++;
        if (kind == 14 || kind == 13 || kind == 15 || kind == 20 || kind == 21 || kind == 22 || kind == 17 || kind == 16 || kind == 25) {
            if (kind == 16 || elapsed <= lifeTime - 6) {
                if (age >= delay && velocityY < 0) {
                    int halfStep;
                    if ((halfStep = MathUtil.abs(velocityY) / 2) < 2) {
                        halfStep = 2;
                    }
                    velocityY += halfStep;
                    if (velocityY >= 0) {
                        velocityY = 0;
                        velocityX = 0;
                    }
                }
            } else {
                velocityY = 3;
            }
        } else if (velocityY == 0 && flashTimer == 0) {
            // A stationary text popup restarts a 5-tick flash countdown each time the previous one
            // runs out.
            flashTimer = 5;
        }
        // `frame` only grows for bonus popups, so six updates after the count-up ends the number
        // starts rising again at 1 per tick.
        if (frame >= 6) {
            velocityY = -1;
        }
    }

    /**
     * Resets the drift counter, so the drift pattern starts over.
     */
    public static void clears() {
        createdCount = 0;
    }
}
