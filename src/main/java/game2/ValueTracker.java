/*
 * Caches two tile counts of a SpriteImage: current from getTilesWide and max from getTilesHigh.
 * They are re-read on demand, and refreshRatio also stores the integer quotient max / current. The
 * no-argument constructor leaves source null, which makes both refresh methods do nothing.
 */
package game2;

public final class ValueTracker {

    public ValueTracker(SpriteImage spriteImage) {
        this.ratio = -1;
        this.lastUpdate = -1L;
        this.state = 0;
        this.source = spriteImage;
        // Sprite-backed instances start lastUpdate at 0, while no-argument ones keep the -1 set
        // above.
        this.lastUpdate = 0L;
        this.current = (short) SpriteImage.getTilesWide(this.source.image);
        this.max = (short) SpriteImage.getTilesHigh(this.source.image);
    }

    public ValueTracker() {
        this.ratio = -1;
        this.lastUpdate = -1L;
        this.state = 0;
    }

    public final void refreshCurrent() {
        if (this.source != null) {
            this.current = (short) SpriteImage.getTilesWide(this.source.image);
            this.max = (short) SpriteImage.getTilesHigh(this.source.image);
        }
    }

    public final void refreshRatio() {
        if (this.source != null) {
            this.max = (short) SpriteImage.getTilesHigh(this.source.image);
            this.current = (short) SpriteImage.getTilesWide(this.source.image);
            // Integer division truncates, so max 10 and current 4 give 2. A current of 0 or below
            // stores 1 instead of dividing.
            this.ratio = (short) (this.current > 0 ? this.max / this.current : 1);
        }
    }

    public SpriteImage source;
    public short current;
    public short max;
    public short ratio;
    public long lastUpdate;
    public int state;
    
}
