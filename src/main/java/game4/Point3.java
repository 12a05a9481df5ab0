/*
 * Holds a short x, y and layer depth plus two byte flags; the constructor truncates ints to short
 * and zeroes state.
 */
package game4;

public final class Point3 {

    public short depth;
    public short xPos;
    public short yPos;
    public byte flag;
    public byte state;

    public Point3(int x, int y, int layer) {
        this.state = (byte) 0;
        this.depth = (short) layer;
        this.xPos = (short) x;
        this.yPos = (short) y;
    }
}
