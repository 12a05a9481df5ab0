/*
 * Draws a small bubble whose bottom edge sits at a centre point and holds wrapped text, an
 * animated item sprite or a model. setText, setItem or setModel fill it and set the mode, and
 * setCenter places it. draw runs each frame, and isExpired, also called once per frame, counts
 * down the bubble's life.
 */
package game6;

public final class Tooltip extends PacketHandler2 {
    private int centerX;
    private int centerY;
    private int fadeTime;
    private int height;
    private String[] lines;
    private int delay;
    private int lifeTime;
    private int[] colors = new int[2];
    public int width;
    private boolean permanent;
    private byte mode;
    private short itemId;
    private Item model;
    public static SpriteImage[] icons;

    static {
        Static.regClass(107);
        cinitclone();
    }

    public static void cinitclone() {
        icons = new SpriteImage[2];
    }

    public Tooltip() {
        this.centerX = Config2.centerX;
        this.centerY = Config2.centerY;
        this.delay = 0;
        this.permanent = true;
        this.mode = 0;
        this.colors[0] = -13427660;
        this.colors[1] = -16788;
    }

    public final void setText(String message, boolean autoClose) {
        // This flag decides whether isExpired can ever return true, so text set with false stays
        // until it is replaced.
        this.permanent = autoClose;
        this.mode = 0;
        message = message.trim();
        this.width = Fonts.font.stringWidth(message);
        // The width is the text width clamped to 20..100 px; longer text wraps onto more lines.
        if (this.width > 100) {
            this.width = 100;
        } else if (this.width < 20) {
            this.width = 20;
        }
        this.fadeTime = 8;
        this.lines = Fonts.font.wrapText(message, this.width);
        this.height = this.lines.length * MainCanvas.lineSpacing;
        // Up to two lines live 100 ticks, and longer text lives 160.
        if (this.lines.length <= 2) {
            this.lifeTime = 100;
        } else {
            this.lifeTime = 160;
        }
    }

    public final void setItem(short itemId) {
        this.permanent = true;
        this.mode = 1;
        this.width = 22;
        this.height = 22;
        this.fadeTime = 8;
        this.itemId = itemId;
        this.lifeTime = 200;
    }

    public final void setModel(short modelId, byte type, short level) {
        this.permanent = true;
        this.mode = 2;
        this.width = 22;
        this.height = 22;
        this.fadeTime = 8;
        this.model = new Item(type, modelId, modelId);
        this.model.level = level;
        this.lifeTime = 100;
    }

    public final void draw(GameGraphics graphics) {
        int frameCount;
        int frameIndex;
        // fadeTime starts at 8 and drops by 2 on each draw, so the bubble rises 8 px into place
        // over four frames.
        if (this.fadeTime > 0) {
            this.fadeTime -= 2;
        }
        try {
            int top = this.centerY - this.height + this.fadeTime;
            int left = this.centerX - this.width / 2;
            graphics.setColor(this.colors[0]);
            // Overlapping rectangles make a box with notched corners: a 3 px border in colors[0]
            // and a fill in colors[1] reaching 2 px out. The 3x3 tiles from icons[0] fill the
            // corners, and icons[1] is drawn just below the box.
            graphics.fillRect(left - 3, top, this.width + 6, this.height);
            graphics.fillRect(left, top - 3, this.width, this.height + 6);
            graphics.setColor(this.colors[1]);
            graphics.fillRect(left, top - 2, this.width, this.height + 4);
            graphics.fillRect(left - 2, top, this.width + 4, this.height);
            graphics.drawRegion(icons[0], 0, 0, 3, 3, 0, left - 3, top - 3, 0);
            graphics.drawRegion(icons[0], 0, 3, 3, 3, 0, left + this.width, top - 3, 0);
            graphics.drawRegion(icons[0], 0, 9, 3, 3, 0, left - 3, top + this.height, 0);
            graphics.drawRegion(icons[0], 0, 6, 3, 3, 0, left + this.width, top + this.height, 0);
            graphics.drawImage(icons[1], left + this.width / 2 - 3, top + this.height + 2, 0);
            if (this.mode != 0) {
                if (this.mode == 1) {
                    SpriteFrame spriteFrame = Resources.loadFrame(this.itemId, Resources.defaultBank, (short) 9000);
                    // measure the sheet once it has loaded: frames are 24 px tall
                    if (spriteFrame.source != null && spriteFrame.rowCount == -1) {
                        short height = 24;
                        if (spriteFrame.source != null) {
                            spriteFrame.height = (short) SpriteImage.tileHeight(spriteFrame.source.image);
                            spriteFrame.width = (short) SpriteImage.tileWidth(spriteFrame.source.image);
                            spriteFrame.rowCount = (short) (spriteFrame.height / height);
                        }
                    }
                    if ((frameCount = spriteFrame.rowCount + 1) == 0) {
                        frameCount = 1;
                    }
                    // Advances a frame every 8 ticks over rowCount + 1 steps and holds the last
                    // frame. For a 72 px sheet, rowCount is 3: a counter of 40 gives 5 % 4 = 1,
                    // and a counter of 24 gives 3, clamped to 2.
                    if ((frameIndex = MainCanvas.frameCounter / 8 % frameCount) >= spriteFrame.rowCount) {
                        frameIndex = spriteFrame.rowCount - 1;
                    }
                    graphics.drawRegion(spriteFrame.source, 0, frameIndex * 24, 24, 24, 0,
                            left + this.width / 2, top + this.height / 2, 3);
                } else if (this.mode == 2 && this.model != null) {
                    this.model.drawStd(graphics,left + this.width / 2, top + this.height / 2, 22, 0, (byte) 0);
                }
            } else if (this.lines != null) {
                for (frameCount = 0; frameCount < this.lines.length; ++frameCount) {
                    frameIndex = frameCount * MainCanvas.lineSpacing;
                    Fonts.font.drawText(graphics, this.lines[frameCount], left + this.width / 2, top + 1 + frameIndex, 2);
                }
            }
        } catch (Exception e) {
            // Any exception during drawing is printed rather than passed on to the caller.
            e.printStackTrace();
        }
    }

    public final void setCenter(int posX, int posY) {
        this.centerX = posX;
        this.centerY = posY;
    }

    public final boolean isExpired() {
        --this.lifeTime;
        // Counts down on every call; only a tooltip whose permanent flag is set ever reports
        // expiry.
        if (this.lifeTime <= 0 && this.permanent) {
            return true;
        }
        return false;
    }
    
    public static void clears() {
    	icons = null;
    }
}
