/*
 * Holds five public byte values in named slots; the constructor takes the fifth one before the
 * other four.
 */
package game2;

public final class PackedBytes {
   public byte first;
   public byte second;
   public byte third;
   public byte fourth;
   public byte fifth;

   public PackedBytes(byte fifth, byte first, byte second, byte third, byte fourth) {
      this.fifth = fifth;
      this.first = first;
      this.second = second;
      this.third = third;
      this.fourth = fourth;
   }
}
