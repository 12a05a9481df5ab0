/*
 * Holds a sprite image with two tile counts read from it, visibleCount from tilesWide and
 * totalCount from tilesHigh, plus a step derived from them. The constructor taking a source fills
 * the counts at once and sets lastUpdate to 0. The no-arg constructor leaves source null, so
 * refreshCounts and recalcStep do nothing until source is assigned.
 */
package game4;

/** Tile counts of a sprite image and the step derived from them. */
public final class ScrollMetrics
{
	public SpriteImage source;
	public short visibleCount;
	public short totalCount;
	public short step;
	public long lastUpdate;
	public int offset;

	public ScrollMetrics()
	{
		// Step and lastUpdate start at -1, and step stays -1 until recalcStep runs with a source.
		this.step = (short) -1;
		this.lastUpdate = -1L;
		this.offset = 0;
	}

	public ScrollMetrics(SpriteImage source)
	{
		this.step = (short) -1;
		this.lastUpdate = -1L;
		this.offset = 0;
		this.source = source;
		this.lastUpdate = 0L;
		this.visibleCount = (short) SpriteImage.tilesWide(source.image);
		this.totalCount = (short) SpriteImage.tilesHigh(source.image);
	}

	public final void refreshCounts() {
		if (this.source != null) {
			this.visibleCount = (short) SpriteImage.tilesWide(this.source.image);
			this.totalCount = (short) SpriteImage.tilesHigh(this.source.image);
		}
	}

	public final void recalcStep() {
		if (this.source != null) {
			this.totalCount = (short) SpriteImage.tilesHigh(this.source.image);
			this.visibleCount = (short) SpriteImage.tilesWide(this.source.image);
			// Integer division: 8 high by 2 wide gives step 4. With no width, step falls back to 1
			// and no division happens.
			this.step = this.visibleCount > 0
					? (short) ((int) this.totalCount / this.visibleCount)
					: (short) 1;
		}
	}
}
