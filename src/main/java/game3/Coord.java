/*
 * Plain position record: x, y and depth narrowed to shorts, plus public flag and state bytes.
 */
package game3;

public final class Coord {
    public short depth;
    public short xPos;
    public short yPos;
    public byte flags;                       
    public byte state = 0;       

    public Coord(int x, int y, int s) {
        depth = (short) s;
        xPos = (short) x;
        yPos = (short) y;
    }
}
