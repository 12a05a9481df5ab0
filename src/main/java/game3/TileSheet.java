/*
 * Maps frame indices to regions of one sprite-sheet image. The image is either handed in or loaded
 * by imageId from Config's main bank, or from the alt bank when fromAltBank is set. Constructors
 * fix the layout: either a vertical strip, where frameCount is tilesHigh over frame height, or a
 * grid, where frameCount is (tilesWide / width) * columns. While image is null, a draw call
 * retries the load, recomputes sizes and draws nothing on that call. drawFrame reads the strip
 * layout; drawTile and drawFrameAt read the grid.
 */
package game3;

public final class TileSheet {
    public int width;
    public int height;
    /**
     * These defaults of 1 remain when loading at construction fails, until a draw call recomputes
     * them.
     */
    public int frameCount = 1;
    public int columns = 1;
    private int offset = 0;
    public Sprite image;
    private int imageId = -1;
    // loads from the low-graphics image bank
    private boolean fromAltBank = false;
    /**
     * Set only by the frameCount-based id constructor. A lazy reload then derives width and height
     * from frameCount, rather than frameCount from the size.
     */
    private boolean loaded = false;

    public TileSheet(Sprite image, int width, int height) {
        this.image = image;
        this.width = width;
        this.height = height;
        // E.g. tilesHigh 100 with height 20 gives 5 frames.
        this.frameCount = Sprite.tilesHigh(image.image) / height;
        return;
    }

    public TileSheet(Sprite image, int width, int height, int layout) {
        this.image = image;
        this.width = width;
        this.height = height;
        // The column count is fixed at 5 in this form.
        this.columns = 5;
        this.frameCount = (Sprite.tilesWide(this.image.image) / width) * this.columns;
        return;
    }

    public TileSheet(int imageId, int width, int height) {
        this.imageId = imageId;
        this.width = width;
        this.height = height;
        this.image = loadImage();
        if (this.image == null || this.image.image == null) {
            return;
        }
        this.frameCount = Sprite.tilesHigh(this.image.image) / height;
        this.columns = this.frameCount;
        return;
    }

    public TileSheet(Sprite image, int frameCount) {
        this.image = image;
        this.frameCount = frameCount;
        this.columns = this.frameCount;
        this.width = Sprite.tilesWide(this.image.image);
        // frameCount must be nonzero or this division throws; tilesHigh 96 over 4 frames gives
        // height 24.
        this.height = Sprite.tilesHigh(this.image.image) / frameCount;
        return;
    }

    public TileSheet(int imageId, int frameCount) {
        this.imageId = imageId;
        this.frameCount = frameCount;
        this.columns = frameCount;
        this.image = loadImage();
        // This is set before the load result is checked, so a failed load still gets the
        // frameCount-based retry later.
        this.loaded = true;
        if (this.image == null || this.image.image == null) {
            return;
        }
        this.width = Sprite.tilesWide(this.image.image);
        this.height = Sprite.tilesHigh(this.image.image) / frameCount;
        return;
    }

    public TileSheet(int imageId, int highWidth, int highHeight, int lowWidth, int lowHeight) {
        this.imageId = imageId;
        // fromAltBank must be set before loadImage, because loadImage chooses the bank from it.
        if (GameScreen.lowGraphics) {
            this.width = lowWidth;
            this.height = lowHeight;
            this.fromAltBank = true;
        } else {
            this.width = highWidth;
            this.height = highHeight;
        }
        this.image = loadImage();
        if (this.image == null || this.image.image == null) {
            return;
        }
        this.frameCount = Sprite.tilesHigh(this.image.image) / this.height;
        this.columns = this.frameCount;
        return;
    }

    public TileSheet(int imageId, int width, int height, int columns) {
        initFrame(imageId, width, height, columns);
    }

    /**
     * Uses the given sprite but keeps imageId, so a null sprite can be loaded from the main bank
     * by a later draw call.
     */
    public TileSheet(Sprite image, int imageId, int width, int height, int variant) {
        this.imageId = imageId;
        this.width = width;
        this.height = height;
        this.columns = 1;
        this.image = image;
        if (this.image == null || this.image.image == null) {
            return;
        }
        this.frameCount = Sprite.tilesWide(this.image.image) / width;
        return;
    }

    public TileSheet(int imageId, int width, int height, byte columns, byte offset) {
        // offset only affects drawTile, where it advances the frame by offset * columns.
        this.offset = offset;
        initFrame(imageId, width, height, columns);
    }

    private void initFrame(int imageId, int width, int height, int columns) {
        this.imageId = imageId;
        this.width = width;
        this.height = height;
        this.columns = columns;
        this.image = loadImage();
        if (this.image == null || this.image.image == null) {
            return;
        }
        // E.g. tilesWide 120, width 24 and columns 3 give 15 frames.
        this.frameCount = (Sprite.tilesWide(this.image.image) / width) * columns;
    }

    public TileSheet(int imageId, int highWidth, int highHeight, int lowWidth, int lowHeight, int columns) {
        this.imageId = imageId;
        if (GameScreen.lowGraphics) {
            this.width = lowWidth;
            this.height = lowHeight;
            this.fromAltBank = true;
        } else {
            this.width = highWidth;
            this.height = highHeight;
        }
        this.columns = columns;
        this.image = loadImage();
        if (this.image == null || this.image.image == null) {
            return;
        }
        this.frameCount = (Sprite.tilesWide(this.image.image) / this.width) * columns;
    }

    // Frames are stacked vertically in the image.
    public final void drawFrame(int frame, int x, int y, int transform, int anchor, Painter g) {
        Sprite sprite;
        if (this.image == null) {
            sprite = this.image = loadImage();
            if (sprite == null || sprite.image == null) {
                return;
            }
            if (this.loaded) {
                this.width = Sprite.tilesWide(this.image.image);
                this.height = Sprite.tilesHigh(this.image.image) / this.frameCount;
                return;
            } else {
                // This retry recomputes frameCount for the strip layout, while drawTile and
                // drawFrameAt recompute it for the grid, so the first draw method called decides
                // which applies.
                this.frameCount = (Sprite.tilesHigh(this.image.image) / this.height);
                this.columns = this.frameCount;
                return;
            }
        }
        sprite = this.image;
        // Out-of-range frames draw nothing instead of reading outside the image.
        if (frame < 0 || frame >= this.frameCount) {
            return;
        }
        g.drawRegion(sprite, 0, frame * this.height, this.width, this.height, transform, x, y, anchor);
    }

    public final Sprite getImage() {
        // Caches the loaded sprite; unlike the draw methods, it does not recompute width, height
        // or frameCount.
        if (this.image != null) {
            return this.image;
        }
        if (this.fromAltBank) {
            this.image = Config.loadEntry((short) this.imageId, Config.altBank, (short) 25000).sprite;
            return this.image;
        }
        this.image = Config.loadEntry((short) this.imageId, Config.mainBank, (short) 24000).sprite;
        return this.image;
    }

    private Sprite loadImage() {
        if (this.fromAltBank) {
            return Config.loadEntry((short) this.imageId, Config.altBank, (short) 25000).sprite;
        }
        return Config.loadEntry((short) this.imageId, Config.mainBank, (short) 24000).sprite;
    }

    // The frame index is shifted by whole groups of columns.
    public final void drawTile(int frameIndex, int dstX, int dstY, int flipBits, int anchor, Painter g) {
        // E.g. offset 2, columns 3 and frameIndex 1 give frame 7.
        int frame = frameIndex + (this.offset * this.columns);
        if (this.image == null) {
            this.image = loadImage();
            if (this.image == null || this.image.image == null) {
                return;
            }
            if (this.loaded) {
                this.width = Sprite.tilesWide(this.image.image);
                this.height = Sprite.tilesHigh(this.image.image) / this.frameCount;
                return;
            }
            this.frameCount = (Sprite.tilesWide(this.image.image) / this.width) * this.columns;
            return;
        }
        Sprite sprite = this.image;
        if (frame < 0 || frame >= this.frameCount) {
            return;
        }
        // Frames run down each image column in groups of columns cells, then move right. Frame 7
        // with 3 columns reads from x = 2 * width, y = 1 * height.
        g.drawRegion(sprite, (frame / this.columns) * this.width, (frame % this.columns) * this.height, this.width, this.height, flipBits, dstX, dstY, anchor);
    }

    public final void drawFrameAt(int frame, int x, int y, int transform, int anchor, Painter g) {
        Sprite sprite;
        if (this.image == null) {
            sprite = this.image = loadImage();
            if (sprite == null || sprite.image == null) {
                return;
            }
            if (this.loaded) {
                this.width = Sprite.tilesWide(this.image.image);
                this.height = Sprite.tilesHigh(this.image.image) / this.frameCount;
                return;
            } else {
                this.frameCount = (Sprite.tilesWide(this.image.image) / this.width) * this.columns;
                return;
            }
        }
        sprite = this.image;
        if (frame < 0 || frame >= this.frameCount) {
            return;
        }
        // Same grid lookup as drawTile, without the offset shift.
        g.drawRegion(sprite, (frame / this.columns) * this.width, (frame % this.columns) * this.height, this.width, this.height, transform, x, y, anchor);
    }
}
