/*
 * Stores a compact map position: the constructor narrows x, y and depth to short and clears flags,
 * leaving type at zero.
 */
package game6;

public final class Coord3 {
    public byte flags;
    public short depth;
    public short posX;
    public short posY;
    public byte type;

    public Coord3(int x, int y, int depth) {
        this.flags = (byte) 0;
        this.depth = (short) depth;
        this.posX = (short) x;
        this.posY = (short) y;
    }
}
