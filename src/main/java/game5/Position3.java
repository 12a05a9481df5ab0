/*
 * Plain holder of three short coordinates. The constructor narrows its ints to short and stores
 * its kind argument in posZ, which leaves the byte kind field at 0.
 */
package game5;

public final class Position3 {
    public Position3(int x, int y, int kind) {
        this.posZ = (short)kind;
        this.posX = (short)x;
        this.posY = (short)y;
    }
    
    public short posZ;
    public short posX;
    public short posY;
    public byte kind;
    public byte state = 0;
}
