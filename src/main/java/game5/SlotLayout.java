package game5;

/**
 * Holds tile dimensions taken from a ScaledImage. frameCount stays -1 until countFrames runs, and
 * the constructors set no hoverIndex other than 0.
 */
public final class SlotLayout
{
    public ScaledImage template;
    public short cellWidth;
    public short cellHeight;
    public short frameCount;
    public long timestamp;
    public int hoverIndex;
    
    public SlotLayout() {
        this.frameCount = -1;
        this.timestamp = -1L;
        this.hoverIndex = 0;
    }
    
    /**
     * The timestamp is first set to -1 like the default constructor, then reset to 0 here.
     */
    public SlotLayout(final ScaledImage template) {
        this.frameCount = -1;
        this.timestamp = -1L;
        this.hoverIndex = 0;
        this.template = template;
        this.timestamp = 0L;
        // Sizes are cast to short, so values over 32767 wrap.
        this.cellWidth = (short)ScaledImage.getTileWidth(template.image);
        this.cellHeight = (short)ScaledImage.getTileHeight(template.image);
    }
    
    /**
     * Only the sizes change here; frameCount keeps its value until countFrames runs.
     */
    public final void refreshSize() {
        if (this.template != null) {
            this.cellWidth = (short)ScaledImage.getTileWidth(this.template.image);
            this.cellHeight = (short)ScaledImage.getTileHeight(this.template.image);
        }
    }
    
    /**
     * frameCount is the integer ratio cellHeight/cellWidth, for example 96/32 = 3, falling back to 1
     * when the width is not positive. Without a template nothing changes.
     */
    public final void countFrames() {
        if (this.template != null) {
            // Both sizes are reread first so the ratio uses the current image; 100/32 gives 3, and
            // the remainder is dropped.
            this.cellHeight = (short)ScaledImage.getTileHeight(this.template.image);
            this.cellWidth = (short)ScaledImage.getTileWidth(this.template.image);
            if (this.cellWidth > 0) {
                this.frameCount = (short)(this.cellHeight / this.cellWidth);
            }
            else {
                this.frameCount = 1;
            }
        }
    }
}
