/*
 * Speech bubble over a point on screen, holding text, an animated icon or an item. One of setText,
 * setIcon or setSprite picks the content and its lifetime, and setCenter places the bubble's
 * bottom-centre. drawBubble paints the bubble, sliding it up into place over its first draws, and
 * each call to isExpired uses up one frame of lifetime.
 */
package game5;

public final class SpeechBubble extends View {
    private int centerX = Screen.halfWidth;
    private int centerY = Screen.halfHeight;
    /**
     * Vertical slide offset: it starts at 8 and drawBubble takes 2 off before each draw, so the
     * bubble is drawn 6, 4, 2, then 0 pixels low.
     */
    private int fadeFrames;
    private int bubbleHeight;
    public int bubbleWidth;
    private int lifeFrames;
    private int delayFrames = 0;
    private short iconId;
    private String[] lines;
    public static ScaledImage[] sprites;
    private boolean dismissable = true;
    /**
     * 0 text, 1 animated icon, 2 item.
     */
    private byte contentType = 0;
    private Item content;
    /**
     * Outline colour, then fill colour.
     */
    private int[] colors = {-13427660, -16788};

    public final void setText(String text, boolean dismissable) {
        this.dismissable = dismissable;
        this.contentType = 0;
        // Width is the trimmed text's width clamped to 20..100 pixels, and the text is wrapped to
        // it. Bubbles of up to two lines live 100 frames, longer ones 160. Passing dismissable
        // false keeps isExpired from ever returning true.
        String trimmed = text.trim();
        this.bubbleWidth = Fonts.smallFont.measureWidth(trimmed);
        if (this.bubbleWidth > 100) {
            this.bubbleWidth = 100;
        } else if (this.bubbleWidth < 20) {
            this.bubbleWidth = 20;
        }
        this.fadeFrames = 8;
        this.lines = Fonts.smallFont.wrapText(trimmed, this.bubbleWidth);
        this.bubbleHeight = this.lines.length * GameScreen.lineHeight;
        if (this.lines.length <= 2) {
            this.lifeFrames = 100;
        } else {
            this.lifeFrames = 160;
        }
    }

    public final void setIcon(short icon) {
        this.dismissable = true;
        this.contentType = 1;
        this.bubbleWidth = 22;
        this.bubbleHeight = 22;
        this.fadeFrames = 8;
        this.iconId = icon;
        this.lifeFrames = 200;
    }

    public final void setSprite(short id, byte type, short count) {
        this.dismissable = true;
        this.contentType = 2;
        this.bubbleWidth = 22;
        this.bubbleHeight = 22;
        this.fadeFrames = 8;
        this.content = new Item(type, id, id);
        this.content.quantity = count;
        this.lifeFrames = 100;
    }

    /**
     * Images load lazily on the first draw that finds them missing.
     */
    public final void drawBubble(Painter painter) {
        if (sprites[0] == null) {
            // the four 3 x 3 corners one below the other, and the tail under the bubble
            sprites[0] = ScaledImage.loadResource("/interface/bubbleCorners.png");
            sprites[1] = ScaledImage.loadResource("/interface/bubbleTail.png");
        }
        if (this.fadeFrames > 0) {
            this.fadeFrames -= 2;
        }
        try {
            {
                // The outline is two overlapping dark rectangles forming a cross 3 pixels outside
                // the box; the fill is the same cross 2 pixels out, leaving the four 3 by 3
                // corners to the corner images.
                int top = this.centerY - this.bubbleHeight + this.fadeFrames;
                int left = this.centerX - this.bubbleWidth / 2;
                painter.setColor(this.colors[0]);
                painter.fillRect(left - 3, top,
                        this.bubbleWidth + 6, this.bubbleHeight);
                painter.fillRect(left, top - 3,
                        this.bubbleWidth, this.bubbleHeight + 6);
                painter.setColor(this.colors[1]);
                painter.fillRect(left, top - 2,
                        this.bubbleWidth, this.bubbleHeight + 4);
                painter.fillRect(left - 2, top,
                        this.bubbleWidth + 4, this.bubbleHeight);
                // Corner cells are stacked vertically in the image: y 0 is top-left, 3 top-right,
                // 6 bottom-right and 9 bottom-left.
                painter.drawRegion(sprites[0], 0, 0, 3, 3, 0,
                        left - 3, top - 3, 0);
                painter.drawRegion(sprites[0], 0, 3, 3, 3, 0,
                        left + this.bubbleWidth, top - 3, 0);
                painter.drawRegion(sprites[0], 0, 9, 3, 3, 0,
                        left - 3, top + this.bubbleHeight, 0);
                painter.drawRegion(sprites[0], 0, 6, 3, 3, 0,
                        left + this.bubbleWidth, top + this.bubbleHeight, 0);
                painter.drawImage(sprites[1], left + this.bubbleWidth / 2 - 3,
                        top + this.bubbleHeight + 2, 0);
                if (this.contentType != 0) {
                    SlotLayout layout;
                    if (this.contentType == 1) {
                        // An icon layout with frameCount -1 gets its grid from the image: 24-pixel
                        // frames stacked vertically, so a 72 pixel tall image gives 3 frames.
                        if ((layout = AssetLoader.load(this.iconId,
                                AssetLoader.bank9000, (short) 9000)).template != null && layout.frameCount == -1) {
                            // derive the frame grid from the loaded image
                            if (layout.template != null) {
                                layout.cellHeight = (short) ScaledImage
                                        .getTileHeight(layout.template.image);
                                layout.cellWidth = (short) ScaledImage
                                        .getTileWidth(layout.template.image);
                                layout.frameCount = (short) (layout.cellHeight / 24);
                            }
                        }
                        int frameCount;
                        // The cycle has frameCount + 1 steps of 8 ticks each, and the extra step
                        // is clamped to the last frame: with 3 frames the sequence is 0, 1, 2, 2,
                        // so the last frame holds twice as long.
                        if ((frameCount = layout.frameCount + 1) == 0) {
                            frameCount = 1;
                        }
                        int frame;
                        if ((frame = GameScreen.frameCounter / 8
                                % frameCount) >= layout.frameCount) {
                            frame = layout.frameCount - 1;
                        }
                        painter.drawRegion(layout.template, 0, frame * 24, 24,
                                24, 0,
                                left + this.bubbleWidth / 2,
                                top + this.bubbleHeight / 2,
                                3
                        );
                        return;
                    }
                    // Item content is drawn centred at size 22.
                    if (this.contentType == 2 && this.content != null) {
                        this.content.drawItemBasic(painter,
                                left + this.bubbleWidth / 2,
                                top + this.bubbleHeight / 2,
                                22, 0, (byte) 0);
                        return;
                    }
                    return;
                } else {
                    // Text lines are drawn at the bubble's centre x, one lineHeight apart,
                    // starting 1 pixel below its top.
                    if (this.lines != null) {
                        for (int i = 0; i < this.lines.length; i++) {
                            Fonts.smallFont.drawText(painter, this.lines[i],
                                    left + this.bubbleWidth / 2,
                                    top + 1 + i * GameScreen.lineHeight,
                                    2);
                        }
                        return;
                    }
                    return;
                }
            }
        } catch (Exception ex) {
            // Any exception while drawing is printed, and the bubble is left partly drawn for that
            // frame.
            ex.printStackTrace();
        }
    }

    public final void setCenter(int x, int y) {
        this.centerX = x;
        this.centerY = y;
    }

    /**
     * Each call uses up one frame; the count keeps falling below zero, and only dismissable
     * bubbles ever report expiry.
     */
    public final boolean isExpired() {
        this.lifeFrames--;
        return this.lifeFrames <= 0 && this.dismissable;
    }

    public static void clears() {
        sprites = null;
    }

    static {
        Static.regClass(107);
        cinitclone();
    }

    public static void cinitclone() {
        // Two slots, the corner sheet and the tail, filled by drawBubble.
        sprites = new ScaledImage[2];
    }
}
