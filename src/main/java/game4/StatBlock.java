/*
 * Groups five public byte values, quality, kind, level, rank and stars, set together by the
 * constructor.
 */
package game4;

public final class StatBlock {
	public byte kind;
	public byte level;
	public byte rank;
	public byte stars;
	public byte quality;

	public StatBlock(byte quality, byte kind, byte level, byte rank, byte stars) {
		this.quality = quality;
		this.kind = kind;
		this.level = level;
		this.rank = rank;
		this.stars = stars;
	}
}
