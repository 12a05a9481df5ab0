/*
 * Plain data holder for an entry's id, type byte, grid position and cost, reward and level arrays,
 * which start empty rather than null.
 */
package game5;

public final class ItemData {
	public short id;
	public byte type;
	public int gridX;
	public int gridY;
	public int gridLevel;

	public int[] costs = new int[0];
	public int[] rewards = new int[0];
	public int[] levels = new int[0];

	public ItemData(short id, byte territory) {
		this.id = id;
		this.type = territory;
	}

	public final void setPosition(int x, int y, int x2) {
		this.gridX = x;
		this.gridY = y;
		this.gridLevel = x2;
	}
}
