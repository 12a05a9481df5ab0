package game5;

// Tiled image split into equally sized frames.
public final class TileImage {
    public int frameWidth;
    public int frameHeight;
    public int frameCount = 1;
    public int columns = 1;
    private int groupOffset = 0;

    public ScaledImage image;
    private int imageId = -1;
    private boolean lowGraphicsBank = false;
    private boolean fixedFrameCount = false;

    // --- Constructors ---

    public TileImage(ScaledImage resource, int frameW, int frameH) {
        image = resource;
        frameWidth = frameW;
        frameHeight = frameH;
        // A vertical strip: a 20-pixel-wide strip 200 pixels high with 20-pixel frames gives 10
        // frames.
        frameCount = image.getTileHeight(image.image) / frameH;
    }

    public TileImage(ScaledImage resource, int frameW, int frameH, int unused) {
        image = resource;
        frameWidth = frameW;
        frameHeight = frameH;
        columns = 5;
        // columns is fixed at 5; frameCount is five times the number of frames across.
        frameCount = columns * (image.getTileWidth(image.image) / frameW);
    }

    public TileImage(int bitmapId, int frameW, int frameH) {
        imageId = bitmapId;
        frameWidth = frameW;
        frameHeight = frameH;
        image = loadImage();
        if (image != null && image.image != null) {
            frameCount = image.getTileHeight(image.image) / frameH;
            columns = frameCount;
        }
    }

    public TileImage(ScaledImage resource, int frameCount) {
        image = resource;
        this.frameCount = frameCount;
        columns = frameCount;
        frameWidth = image.getTileWidth(image.image);
        frameHeight = image.getTileHeight(image.image) / frameCount;
    }

    public TileImage(int bitmapId, int frameCount) {
        imageId = bitmapId;
        this.frameCount = frameCount;
        columns = frameCount;
        image = loadImage();
        // fixedFrameCount marks that frameCount is fixed and the frame size is derived from the image,
        // which is how the lazy reload in the draw methods treats it.
        fixedFrameCount = true;
        if (image != null && image.image != null) {
            frameWidth = image.getTileWidth(image.image);
            frameHeight = image.getTileHeight(image.image) / frameCount;
        }
    }

    public TileImage(int bitmapId, int frameW, int frameH, int lowFrameW, int lowFrameH) {
        imageId = bitmapId;
        if (GameScreen.lowGraphics) {
            frameWidth = lowFrameW;
            frameHeight = lowFrameH;
            // Only these sizes read from bank25000; otherwise bank24000 is used.
            lowGraphicsBank = true;
        } else {
            frameWidth = frameW;
            frameHeight = frameH;
        }
        image = loadImage();
        if (image != null && image.image != null) {
            frameCount = image.getTileHeight(image.image) / frameHeight;
            columns = frameCount;
        }
    }

    public TileImage(int bitmapId, int frameW, int frameH, int frameC) {
        init(bitmapId, frameW, frameH, frameC);
    }

    public TileImage(ScaledImage resource, int bitmapId, int frameW, int frameH, int unused) {
        imageId = bitmapId;
        frameWidth = frameW;
        frameHeight = frameH;
        columns = 1;
        image = resource;
        if (image != null && image.image != null) {
            frameCount = image.getTileWidth(image.image) / frameW;
        }
    }

    public TileImage(int bitmapId, int frameW, int frameH, byte frameC, byte groupOffset) {
        this.groupOffset = groupOffset;
        init(bitmapId, frameW, frameH, frameC);
    }

    private void init(int bitmapId, int frameW, int frameH, int frameC) {
        imageId = bitmapId;
        frameWidth = frameW;
        frameHeight = frameH;
        columns = frameC;
        image = loadImage();
        if (image != null && image.image != null) {
            frameCount = columns * (image.getTileWidth(image.image) / frameW);
        }
    }

    public TileImage(int bitmapId, int frameW, int frameH, int lowFrameW, int lowFrameH, int frameC) {
        imageId = bitmapId;
        if (GameScreen.lowGraphics) {
            frameWidth = lowFrameW;
            frameHeight = lowFrameH;
            lowGraphicsBank = true;
        } else {
            frameWidth = frameW;
            frameHeight = frameH;
        }
        columns = frameC;
        image = loadImage();
        if (image != null && image.image != null) {
            // With frameC 4 and an image 96 wide with 24-pixel frames, frameCount is 16.
            frameCount = columns * (image.getTileWidth(image.image) / frameWidth);
        }
    }

    // --- Drawing methods ---

    // Draw single tile frame (index-based).
    public final void drawFrame(int frameIndex, int x, int y, int flip, int anchor, Painter g) {
        // When the image is still missing, this call only retries the load and recomputes sizes;
        // nothing is drawn until a later call.
        if (image == null) {
            image = loadImage();
            if (image != null && image.image != null) {
                if (fixedFrameCount) {
                    frameWidth = image.getTileWidth(image.image);
                    frameHeight = image.getTileHeight(image.image) / frameCount;
                } else {
                    // Without fixedFrameCount, the frame size is kept and the frame count is derived from
                    // the image height.
                    frameCount = image.getTileHeight(image.image) / frameHeight;
                    columns = frameCount;
                }
            }
        } else if (frameIndex >= 0 && frameIndex < frameCount) {
            // Src Y = frameIndex * frameHeight (vertical strip layout)
            g.drawRegion(image, 0, frameIndex * frameHeight, frameWidth, frameHeight, flip, x, y, anchor);
        }
    }

    // Get/load the underlying image
    public final ScaledImage getImage() {
        if (image != null) return image;
        if (lowGraphicsBank) {
            image = AssetLoader.load((short) imageId, AssetLoader.bank25000, (short) 25000).template;
        } else {
            image = AssetLoader.load((short) imageId, AssetLoader.bank24000, (short) 24000).template;
        }
        return image;
    }

    // Load from appropriate bank
    private ScaledImage loadImage() {
        if (lowGraphicsBank) {
            return AssetLoader.load((short) imageId, AssetLoader.bank25000, (short) 25000).template;
        } else {
            return AssetLoader.load((short) imageId, AssetLoader.bank24000, (short) 24000).template;
        }
    }

    // Draw tile in grid layout; the index is offset by groupOffset * columns.
    // Layout: srcX = col * frameWidth, srcY = row * frameHeight where col = idx / columns, row = idx % columns.
    public final void drawGrid(int index, int x, int y, int flip, int anchor, Painter g) {
        // groupOffset shifts the index by whole groups; groupOffset 2 with 5 columns adds 10.
        int idx = index + groupOffset * columns;
        if (image == null) {
            image = loadImage();
            if (image != null && image.image != null) {
                if (fixedFrameCount) {
                    frameWidth = image.getTileWidth(image.image);
                    frameHeight = image.getTileHeight(image.image) / frameCount;
                } else {
                    frameCount = columns * (image.getTileWidth(image.image) / frameWidth);
                }
            }
        } else if (idx >= 0 && idx < frameCount) {
            // Here columns acts as frames per column: with columns 5, idx 7 comes from srcX = 1 *
            // frameWidth, srcY = 2 * frameHeight.
            g.drawRegion(image,
                    (idx / columns) * frameWidth,   // srcX = col * frameWidth
                    (idx % columns) * frameHeight,   // srcY = row * frameHeight
                    frameWidth, frameHeight, flip, x, y, anchor);
        }
    }

    // Draw tile in grid layout without the group offset.
    // Layout: srcX = (index / columns) * frameWidth, srcY = (index % columns) * frameHeight.
    public final void drawStrip(int index, int x, int y, int flip, int anchor, Painter g) {
        if (image == null) {
            image = loadImage();
            if (image != null && image.image != null) {
                if (fixedFrameCount) {
                    frameWidth = image.getTileWidth(image.image);
                    frameHeight = image.getTileHeight(image.image) / frameCount;
                } else {
                    frameCount = columns * (image.getTileWidth(image.image) / frameWidth);
                }
            }
        } else if (index >= 0 && index < frameCount) {
            g.drawRegion(image,
                    (index / columns) * frameWidth,  // srcX = (idx / cols) * w
                    (index % columns) * frameHeight,  // srcY = (idx % cols) * h
                    frameWidth, frameHeight, flip, x, y, anchor);
        }
    }
}
