/*
 * Holds one line of notice text and advances it frame by frame. layout() picks the font, speed,
 * starting offset and lifetime, and each tick() moves the text and lowers a fade value until
 * finished is set. tick() relies on the width and lifetime that layout() sets. Style 10 stays at
 * half the HUD width for 70 frames. Other text stays still for 150 frames when it is narrower than
 * the HUD, and otherwise scrolls 2 pixels per tick for up to 500 frames.
 */
package game5;

// 滚动或停留显示的提示文字。
public final class FloatingText {
    public String text;                              // 文字内容。
    public boolean finished;                         // 播放完成标记。
    public boolean scrolling;                        // 是否继续移动。
    public short iconIndex;                          // 图标索引。
    public Fonts font;                               // 渲染字体。
    public int frame;                                // 当前播放帧。
    public int offsetX;                              // 横向偏移。
    public int fadeLevel;                            // 淡出进度。
    private int textWidth;                           // 文字宽度。
    private int speed;                               // 滚动速度。
    private int lifetime;                            // 总播放时间。
    public byte style;                               // 视觉样式。

    // 创建指定内容和样式的文字。
    public FloatingText(String text, byte style) {
        this.finished = false;
        this.scrolling = true;
        this.iconIndex = -1;
        this.font = Fonts.plain;
        this.frame = 0;
        this.text = text;
        this.style = style;
    }

    // 根据文字宽度初始化滚动或停留效果。
    public final void layout(Fonts font) {
        // Null or empty text is marked finished at once, and no font, speed or lifetime is set.
        if (this.text == null || this.text.length() == 0) {
            this.finished = true;
            return;
        }
        this.frame = 0;
        this.finished = false;
        this.setFont(font);
        if (this.style == 10) {
            this.speed = 0;
            this.lifetime = 70;
            this.offsetX = Hud.width / 2;
        } else {
            this.textWidth = this.font.stringWidth(this.text);
            if (this.iconIndex >= 0) {
                this.textWidth += 30;
            }
            this.offsetX = 0;
            this.lifetime = 500;
            this.fadeLevel = 25;
            // Narrow text is centred and held still; for example, with a HUD width of 240 and a
            // text width of 100, the offset is 120 + 50 = 170.
            if (this.textWidth < Hud.width) {
                this.speed = 0;
                this.lifetime = 150;
                this.offsetX = Hud.width / 2 + this.textWidth / 2;
            } else {
                this.speed = 2;
            }
        }
    }

    // 根据传入字体或样式选择绘制字体。
    public final void setFont(Fonts font) {
        if (font != null) {
            this.font = font;
            return;
        }
        // Styles with no case here, such as 3, 4 or 6 to 9, keep the current font.
        switch (this.style) {
            case 0: {
                this.font = Fonts.plain;
                break;
            }
            case 1: {
                this.font = Fonts.accent;
                break;
            }
            case 2: {
                this.font = Fonts.alert;
                break;
            }
            case 5: {
                this.font = Fonts.accent;
                break;
            }
            case 10: {
                this.font = Fonts.plain;
                break;
            }
        }
    }

    // 更新滚动、停留和淡出状态。
    public final void tick() {
        if (this.scrolling) {
            ++this.frame;
            this.offsetX += this.speed;
        }
        // While scrolling is false, neither frame nor offset changes, so this check cannot end the
        // text and only the fade keeps running.
        if (this.frame > this.lifetime || this.offsetX > this.textWidth + Hud.width) {
            this.finished = true;
            return;
        }
        // The fade drops by 10 per tick and is clamped at 0, so from 25 it reads 15, then 5, then
        // 0.
        if (this.fadeLevel > 0) {
            this.fadeLevel -= 10;
            if (this.fadeLevel < 0) {
                this.fadeLevel = 0;
            }
        }
    }
}
