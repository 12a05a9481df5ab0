package game6;

/**
 * Floating text or number that drifts from a position and expires
 * after its lifetime.
 */
public final class FloatingText extends Effect {

    /** Display text string. */
    private String text;
    /** Visual kind / style. */
    private int kind;
    /** Blink cycle counter. */
    private int blinkTimer;
    /** Target numeric value. */
    private int value;
    /** Secondary numeric value (bonus). */
    private int bonus;
    /** Frames before deceleration starts. */
    private int frameDelay;
    /** Frames since spawn. */
    private int age;
    /** Displayed value, counting up toward value in boss mode. */
    private int barWidth;
    /** Frames since the displayed value reached the target. */
    private int hits;
    /** Per-frame increment of the displayed value in boss mode. */
    private int growth;
    private Fonts font;
    private boolean hidden = false;
    private boolean bossMode = false;

    static {
        Static.regClass(116);
        cinitclone();
    }

    /** Spawn counter. */
    private static int instanceCounter;

    /**
     * Resets the counter that spreads drift directions between spawns.
     */
    public static void cinitclone() {
        instanceCounter = 0;
    }

    public FloatingText(String text, int x, int y, int kind) {
        this.init(text, x, y, kind);
    }

    /**
     * Floating text with a sprite frame drawn beside it.
     */
    public FloatingText(String text, int x, int y, int kind,
            SpriteSheet sprite, int frame) {
        if (sprite != null) {
            this.sprite = sprite;
            this.frame = frame;
        }
        this.init(text, x, y, kind);
    }

    /**
     * Numeric float with decelerating drift. For kinds 16 and 25 with
     * values of at least 1000000 the shown number counts up toward the value.
     *
     * @param value numeric value shown
     * @param bonus secondary value, shown when positive
     * @param x display x position
     * @param y display y position
     * @param kind visual kind
     */
    public FloatingText(int value, int bonus, int x, int y, int kind) {
        // The running counter picks the drift pattern so numbers spawned together spread apart.
        ++instanceCounter;
        this.mode = 1;
        this.hidden = false;
        this.blinkTimer = 0;
        this.age = 0;
        this.x = x;
        this.y = y;
        this.kind = kind;
        this.value = value;
        this.bonus = bonus;
        this.dy = -MathUtil.randomBetween(7, 9);
        this.lifetime = MathUtil.randomBetween(26, 30);
        int slot;
        // Slots 0, 3 and 6 out of every 9 drift straight up with dx left as is; others go right or
        // left by the counter mod 5 parity.
        if ((slot = instanceCounter % 9) % 3 != 0) {
            if (instanceCounter % 5 % 2 == 1) {
                this.dx = 3;
            } else {
                this.dx = -3;
            }
        }

        // Later slots keep rising a little longer before slowing, e.g. slot 7 waits 8 frames.
        this.frameDelay = 6 + slot / 3;
        if (this.kind == 16 || this.kind == 25) {
            this.barWidth = value;
            this.frameDelay = 8;
            // Large values count up from 500000 in about ten steps capped at 300000 each, e.g.
            // 2000000 grows by 150000 per frame; they shake and live 20 frames longer.
            if (value >= 1000000) {
                this.bossMode = true;
                this.barWidth = 500000;
                this.growth = (value - this.barWidth) / 10;
                if (this.growth > 300000) {
                    this.growth = 300000;
                }

                this.shake = 1;
                this.lifetime += 20;
            }
        }
    }

    /**
     * Sets text, position and kind, and initializes velocity and font
     * based on kind.
     * 
     * <p>Velocity and font depend on kind:</p>
     * <table>
     *   <tr><td>1</td><td>dy=-2, lifetime=16, font=Fonts.boldFont</td></tr>
     *   <tr><td>5</td><td>font=Fonts.tinyFont</td></tr>
     *   <tr><td>8</td><td>font for the kind</td></tr>
     *   <tr><td>10</td><td>dy=-1, lifetime=25..35</td></tr>
     *   <tr><td>24</td><td>dy=-2, lifetime=16, font=Fonts.numberFont</td></tr>
     *   <tr><td>other</td><td>dy=-2, lifetime=20</td></tr>
     * </table>
     */
    private void init(String text, int x, int y, int kind) {
        this.mode = 1;
        this.hidden = false;
        this.blinkTimer = 0;
        this.text = text;
        this.x = x;
        this.y = y;
        this.kind = kind;
        this.font = Fonts.defaultFont;
        // Negative kinds choose a font by the negated kind and take the default motion.
        if (this.kind < 0) {
            this.font = PacketHandler2.getFont(-kind);
        } else {
            switch(kind) {
                case 1:
                    this.dy = -2;
                    this.lifetime = 16;
                    this.font = Fonts.boldFont;
                    return;
                // Kinds 5 and 8 only change font and fall through to the default motion below.
                case 5:
                    this.font = Fonts.tinyFont;
                    break;
                case 8:
                    this.font = PacketHandler2.getFontForKind(kind);
                    break;
                case 10:
                    this.dy = -1;
                    this.lifetime = MathUtil.randomBetween(25, 35);
                    return;
                case 24:
                    this.dy = -2;
                    this.lifetime = 16;
                    this.font = Fonts.numberFont;
                    return;
            }
        }

        this.dy = -2;
        this.lifetime = 20;
    }

    /**
     * Draws according to kind: text kinds use a font or text style,
     * kinds 13-17, 20-22 and 25 draw badge numbers.
     */
    public final void draw(GameGraphics g) {
        int offset = 0;
        if (this.sprite != null) {
            offset = this.sprite.frameWidth / 2;
            int halfText = Fonts.defaultFont.measure(this.text) / 2;
            this.sprite.drawFrame(this.frame, this.x - halfText, this.y + 5,
                    0, 3, g);
        }

        // Cases that break also draw the text in the kind's font after this switch; cases that
        // return draw only their own style.
        switch(this.kind) {
            case 1:
                Fonts.smallFont.drawText(g, this.text, this.x + offset + 1, this.y + 1, 2);
                break;
            case 2:
                PacketHandler2.drawText(g, this.text, this.x + offset, this.y, 2);
                return;
            case 3:
                PacketHandler2.drawText(g, this.text, this.x + offset, this.y, 2, 1, 7);
                return;
            case 4:
                PacketHandler2.drawText(g, this.text, this.x + offset, this.y, 2, 4, 7);
                return;
            case 5:
                PacketHandler2.drawText(g, this.text, this.x + offset, this.y, 2, (byte)1);
                return;
            case 6:
                Fonts.headerFont.drawText(g, this.text, this.x + offset, this.y, 2);
                return;
            case 7:
                PacketHandler2.drawText(g, this.text, this.x + offset, this.y, 2, (byte)5);
                return;
            case 8:
            case 11:
            case 12:
            default:
                break;
            case 9:
                PacketHandler2.drawText(g, this.text, this.x + offset, this.y, 2, (byte)6);
                return;
            case 10:
                Fonts.boldFont.drawText(g, this.text, this.x + offset, this.y, 2);
                return;
            case 13:
            case 14:
            case 15:
            case 20:
                Badges.draw(g, this.value, this.x + offset, this.y, this.kind);
                if (this.bonus > 0) {
                    Badges.draw(g, this.bonus, this.x + offset + 12, this.y + 12, 19);
                    return;
                }

                return;
            case 16:
                // Once the count-up reaches the value, the number switches to style 23.
                if (this.bossMode && this.barWidth == this.value) {
                    if (this.hits % 4 <= 3 || this.hits >= 8) {
                        Badges.draw(g, this.barWidth, this.x + offset, this.y, 23);
                    }
                } else {
                    Badges.draw(g, this.barWidth, this.x + offset, this.y, this.kind);
                }

                if (this.bonus > 0) {
                    Badges.draw(g, this.bonus, this.x + offset + 12, this.y + 16, 19);
                    return;
                }

                return;
            case 17:
                Badges.drawIcon(g, this.x + offset, this.y, this.kind);
                if (this.bonus > 0) {
                    Badges.draw(g, this.bonus, this.x + offset + 12, this.y + 14, 19);
                    return;
                }

                return;
            case 21:
            case 22:
            case 25:
                Badges.draw(g, this.value, this.x + offset, this.y, this.kind);
                return;
            case 24:
                Fonts.smallFont.drawText(g, this.text, this.x + offset + 1, this.y + 1, 2);
                break;
        }

        this.font.drawText(g, this.text, this.x + offset, this.y, 2);
    }

    /**
     * Advances position and lifetime; badge kinds decelerate, and in
     * boss mode the shown number counts up toward the value.
     */
    public final void tick() {
        ++this.elapsed;
        this.x += this.dx;
        this.y += this.dy;
        if (this.elapsed >= this.lifetime) {
            this.finished = true;
        }

        if (this.bossMode) {
            // Each frame adds the growth plus a random 0..900 so the count-up does not look even;
            // overshoot is clamped to the value.
            if (this.barWidth < this.value) {
                this.barWidth += this.growth + MathUtil.randomBelow(10) * 100;
            } else {
                ++this.hits;
            }

            if (this.barWidth > this.value) {
                this.barWidth = this.value;
            }
        }

        if (this.blinkTimer > 0) {
            --this.blinkTimer;
        }

        ++this.age;
        // Text kinds only blink once their vertical speed is 0; badge kinds decelerate instead.
        if (this.kind != 14 && this.kind != 13 && this.kind != 15 && this.kind != 20
                && this.kind != 21 && this.kind != 22 && this.kind != 17
                && this.kind != 16 && this.kind != 25) {
            if (this.dy == 0 && this.blinkTimer == 0) {
                this.blinkTimer = 5;
            }
        } else if (this.kind != 16 && this.elapsed > this.lifetime - 6) {
            this.dy = 3;
        } else if (this.age >= this.frameDelay && this.dy < 0) {
            int step;
            // Eases upward speed to zero by at least 2 per frame, then stops all drift.
            if ((step = MathUtil.decayStep(this.dy) / 2) < 2) {
                step = 2;
            }

            this.dy += step;
            if (this.dy >= 0) {
                this.dy = 0;
                this.dx = 0;
            }
        }

        // Six frames after a boss count-up finishes, the number drifts up slowly.
        if (this.hits >= 6) {
            this.dy = -1;
        }

    }

    /** Resets the spawn counter. */
    public static void clears() {
        instanceCounter = 0;
    }
}
