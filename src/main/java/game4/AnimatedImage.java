/*
 * Cuts a sprite sheet into equal frames and draws one frame at a time through
 * ScreenGraphics.drawImageRegion. Constructors either take a loaded SpriteImage or load one by
 * resource id with ImageLoader. Whichever of frame size or frame count is not given is derived
 * from the sheet's tilesWide and tilesHigh measures by integer division. drawFrame reads frames
 * stacked in one vertical strip, while drawGridFrame and drawSequenceFrame read strips of columns
 * cells, and the grid form first adds a whole-strip offset. When image is null at draw time, the
 * draw call loads and measures the sheet and returns without drawing, so drawing starts on the
 * following call.
 */
package game4;

public final class AnimatedImage
{
    public SpriteImage image;
    public int frameWidth;
    public int frameHeight;
    public int frameCount = 1;
    public int columns = 1;
    /**
     * Number of whole strips that drawGridFrame skips; only the byte-argument constructor sets it.
     */
    private int frameOffset = 0;
    private int resourceId = -1;
    /**
     * Makes loading use ImageLoader.altSource instead of defaultSource; only the constructors
     * taking alternate sizes set it, and only when Game.altAssets is true.
     */
    private boolean fromAltSource = false;
    /**
     * Set only by the (resourceId, frameCount) constructor, so lazy loading derives width and
     * height from the sheet instead of deriving the count.
     */
    private boolean sizeFromImage = false;

    public AnimatedImage(SpriteImage image, int frameWidth, int frameHeight) {
        this.image = image;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        // Integer division drops a partial frame: a sheet measuring 70 high with frameHeight 20
        // gives 3 frames, and columns stays 1.
        frameCount = SpriteImage.tilesHigh(image.image) / frameHeight;
    }

    public AnimatedImage(SpriteImage image, int frameWidth, int frameHeight, int variant) {
        this.image = image;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        columns = 5;
        // Columns is fixed at 5, so a sheet measuring 100 wide with frameWidth 20 gives 100 / 20 *
        // 5 = 25 frames.
        frameCount = SpriteImage.tilesWide(this.image.image) / frameWidth * 5;
    }

    public AnimatedImage(SpriteImage image, int frameCount) {
        this.image = image;
        this.frameCount = frameCount;
        columns = this.frameCount;
        frameWidth = SpriteImage.tilesWide(this.image.image);
        // One full-width frame per slice: a sheet measuring 80 high split into 4 frames gives
        // frameHeight 20.
        frameHeight = SpriteImage.tilesHigh(this.image.image) / frameCount;
    }

    public AnimatedImage(int resourceId, int frameWidth, int frameHeight) {
        this.resourceId = resourceId;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        image = loadImage();
        // If loading fails, the defaults frameCount 1 and columns 1 remain.
        if (image == null || image.image == null) return;
        frameCount = SpriteImage.tilesHigh(image.image) / frameHeight;
        columns = frameCount;
    }

    public AnimatedImage(int resourceId, int frameCount) {
        this.resourceId = resourceId;
        this.frameCount = frameCount;
        columns = this.frameCount;
        image = loadImage();
        // Set even when the load fails, so a draw call that reloads the sheet knows to derive the
        // size rather than the count.
        sizeFromImage = true;
        if (image == null || image.image == null) return;
        frameWidth = SpriteImage.tilesWide(image.image);
        frameHeight = SpriteImage.tilesHigh(image.image) / frameCount;
    }

    public AnimatedImage(int resourceId, int frameWidth, int frameHeight, int altFrameWidth, int altFrameHeight) {
        this.resourceId = resourceId;
        // Game.altAssets is read once here, and both the frame size and the loader source follow
        // it.
        if (Game.altAssets) {
            this.frameWidth = altFrameWidth;
            this.frameHeight = altFrameHeight;
            fromAltSource = true;
        } else {
            this.frameWidth = frameWidth;
            this.frameHeight = frameHeight;
        }
        image = loadImage();
        if (image == null || image.image == null) return;
        frameCount = SpriteImage.tilesHigh(image.image) / this.frameHeight;
        columns = frameCount;
    }

    public AnimatedImage(int resourceId, int frameWidth, int frameHeight, int columns) {
        setup(resourceId, frameWidth, frameHeight, columns);
    }

    public AnimatedImage(SpriteImage image, int resourceId, int frameWidth, int frameHeight, int variant) {
        this.resourceId = resourceId;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        columns = 1;
        this.image = image;
        // A null sheet leaves frameCount at 1.
        if (this.image == null || this.image.image == null) return;
        // Frames are counted across the width only: a sheet 100 wide with frameWidth 20 gives 5.
        frameCount = SpriteImage.tilesWide(this.image.image) / frameWidth;
    }

    public AnimatedImage(int resourceId, int frameWidth, int frameHeight, byte columns, byte frameOffset) {
        this.frameOffset = frameOffset;
        setup(resourceId, frameWidth, frameHeight, columns);
    }

    private void setup(int resourceId, int frameWidth, int frameHeight, int columns) {
        this.resourceId = resourceId;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.columns = columns;
        image = loadImage();
        if (image == null || image.image == null) return;
        // Example: a sheet 60 wide with frameWidth 20 and columns 4 gives 3 * 4 = 12 frames.
        frameCount = SpriteImage.tilesWide(image.image) / frameWidth * columns;
    }

    public AnimatedImage(int resourceId, int frameWidth, int frameHeight, int altFrameWidth, int altFrameHeight, int columns) {
        this.resourceId = resourceId;
        if (Game.altAssets) {
            this.frameWidth = altFrameWidth;
            this.frameHeight = altFrameHeight;
            fromAltSource = true;
        } else {
            this.frameWidth = frameWidth;
            this.frameHeight = frameHeight;
        }
        this.columns = columns;
        image = loadImage();
        if (image == null || image.image == null) return;
        frameCount = SpriteImage.tilesWide(image.image) / this.frameWidth * columns;
    }

    public final void drawFrame(int frame, int x, int y, int transform, int anchor, ScreenGraphics graphics) {
        // the first call only loads the image and measures the frames
        if (image == null) {
            image = loadImage();
            if (image == null || image.image == null) return;
            // Derives the size from the stored count, as the (resourceId, frameCount) constructor
            // does; otherwise the count is derived again from the stored frameHeight.
            if (sizeFromImage) {
                frameWidth = SpriteImage.tilesWide(image.image);
                frameHeight = SpriteImage.tilesHigh(image.image) / frameCount;
            } else {
                frameCount = SpriteImage.tilesHigh(image.image) / frameHeight;
                columns = frameCount;
            }
            return;
        }
        // Out-of-range frames draw nothing; frame 2 with frameHeight 20 is read from source x 0, y
        // 40.
        if (frame < 0 || frame >= frameCount) return;
        graphics.drawImageRegion(image, 0, frame * frameHeight, frameWidth, frameHeight, transform, x, y, anchor);
    }

    public final SpriteImage getImage() {
        if (image != null) return image;
        // The result is cached, and if the loader gave null the next call loads again.
        if (fromAltSource) {
            image = ImageLoader.load((short)resourceId, ImageLoader.altSource, (short)25000).sprite;
        } else {
            image = ImageLoader.load((short)resourceId, ImageLoader.defaultSource, (short)24000).sprite;
        }
        return image;
    }

    private SpriteImage loadImage() {
        if (fromAltSource) {
            return ImageLoader.load((short)resourceId, ImageLoader.altSource, (short)25000).sprite;
        }
        return ImageLoader.load((short)resourceId, ImageLoader.defaultSource, (short)24000).sprite;
    }

    public final void drawGridFrame(int index, int x, int y, int transform, int anchor, ScreenGraphics graphics) {
        // The offset moves whole strips: columns 4, frameOffset 2 and index 1 give frame 9.
        int frame = index += frameOffset * columns;
        if (image == null) {
            image = loadImage();
            if (image == null || image.image == null) return;
            if (sizeFromImage) {
                frameWidth = SpriteImage.tilesWide(image.image);
                frameHeight = SpriteImage.tilesHigh(image.image) / frameCount;
            } else {
                // Unlike drawFrame, the count here comes from the width times columns, as it does
                // in setup.
                frameCount = SpriteImage.tilesWide(image.image) / frameWidth * columns;
            }
            return;
        }
        if (frame < 0 || frame >= frameCount) return;
        // Frames run down a strip of columns cells and then step one frameWidth right: frame 9
        // with columns 4 is read from x 2 * frameWidth, y 1 * frameHeight.
        graphics.drawImageRegion(image, frame / columns * frameWidth, frame % columns * frameHeight, frameWidth, frameHeight, transform, x, y, anchor);
    }

    public final void drawSequenceFrame(int frame, int x, int y, int transform, int anchor, ScreenGraphics graphics) {
        if (image == null) {
            image = loadImage();
            if (image == null || image.image == null) return;
            if (sizeFromImage) {
                frameWidth = SpriteImage.tilesWide(image.image);
                frameHeight = SpriteImage.tilesHigh(image.image) / frameCount;
            } else {
                frameCount = SpriteImage.tilesWide(image.image) / frameWidth * columns;
            }
            return;
        }
        if (frame < 0 || frame >= frameCount) return;
        // Uses the same layout as drawGridFrame but without frameOffset, so frame is used as
        // given.
        graphics.drawImageRegion(image, frame / columns * frameWidth, frame % columns * frameHeight, frameWidth, frameHeight, transform, x, y, anchor);
    }
}
