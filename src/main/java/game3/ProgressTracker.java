/*
 * Caches a sprite image's tile counts across (unitCount) and down (totalCount), read through
 * Sprite.tilesWide and tilesHigh, plus an integer ratio. refresh re-reads only the counts, while
 * recalcRate also recomputes the ratio.
 */
package game3;

final public class ProgressTracker {

  public Sprite source;          // measured sprite

  public short unitCount;
  public short totalCount;

  public short ratio = -1;       // totalCount / unitCount (cached)

  public long lastTick = -1;
  public int tickCount = 0;

  public ProgressTracker() {
  }

  public ProgressTracker(Sprite sprite) {
    this.source = sprite;
    this.lastTick = 0;
    this.unitCount = (short) (Sprite.tilesWide(sprite.image));
    this.totalCount = (short) (Sprite.tilesHigh(sprite.image));
  }

  final public void refresh() {
    if (source != null) {
      this.unitCount = (short) (Sprite.tilesWide(source.image));
      this.totalCount = (short) (Sprite.tilesHigh(source.image));
    }
  }

  final public void recalcRate() {
    if (source != null) {
      this.totalCount = (short) (Sprite.tilesHigh(source.image));
      this.unitCount = (short) (Sprite.tilesWide(source.image));

      // The ratio uses integer division, so 8 tiles down and 3 across give 2. With no tiles
      // across, the ratio falls back to 1.
      this.ratio = (short) (this.unitCount > 0 ? (this.totalCount / this.unitCount) : 1);
    }
  }
}
