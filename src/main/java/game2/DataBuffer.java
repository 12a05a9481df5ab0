/*
 * Wraps an in-memory byte stream tagged with a type byte, set up either for writing (public typed
 * constructor, bytes read back with toBytes) or for reading a given array through getDataInput.
 * Each instance works in one direction only.
 */
package game2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class DataBuffer
{
  public byte type;
  private ByteArrayOutputStream outBuffer = null;
  private DataOutputStream dataOut = null;
  private ByteArrayInputStream inBuffer = null;
  private DataInputStream dataIn = null;
  public byte flags = 0;

  public DataBuffer()
  {
  }

  public DataBuffer(byte type)
  {
    this.type = type;
    this.outBuffer = new ByteArrayOutputStream();
    this.dataOut = new DataOutputStream(this.outBuffer);
  }

  /**
   * Read mode only: outBuffer and dataOut stay null, so toBytes and getDataOutput have nothing to
   * work on here.
   */
  DataBuffer(byte type, byte[] data)
  {
    this.type = type;
    this.inBuffer = new ByteArrayInputStream(data);
    this.dataIn = new DataInputStream(this.inBuffer);
  }

  public final byte[] toBytes()
  {
    return this.outBuffer.toByteArray();
  }

  public final DataInputStream getDataInput()
  {
    return this.dataIn;
  }

  public final DataOutputStream getDataOutput()
  {
    return this.dataOut;
  }

}
