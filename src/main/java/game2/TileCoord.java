/*
 * Holds a tile column, row and depth as shorts, plus two byte status fields.
 */
package game2;

public final class TileCoord
{
	public short depth;
	public short col;
	public short row;
	public byte flags;
	public byte state;

	public TileCoord(final int i, final int j, final int k) {
		this.state = 0;
		this.depth = (short)k;
		this.col = (short)i;
		this.row = (short)j;
	}
}
