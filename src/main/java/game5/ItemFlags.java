/*
 * Holds five byte values, each set once by the constructor in argument order and open to direct
 * change.
 */
package game5;

public final class ItemFlags
{
    public byte lastInt;
    public byte byte0;
    public byte byte1;
    public byte byte2;
    public byte byte3;

    public ItemFlags(byte b0, byte b1, byte b2, byte b3, byte b4)
    {
        this.lastInt = b0;
        this.byte0 = b1;
        this.byte1 = b2;
        this.byte2 = b3;
        this.byte3 = b4;
    }
}
