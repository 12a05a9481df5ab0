/*
 * Holds a type byte plus either a write side or a read side. The write side is an in-memory output
 * stream with a data writer. The read side is a data reader over a given byte array. The
 * constructor chosen decides which side exists. The no-argument constructor builds neither.
 */
package game6;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class ByteBuffer {
    public byte type;
    private ByteArrayOutputStream byteOut = null;
    private DataOutputStream dataOut = null;
    private ByteArrayInputStream byteIn = null;
    private DataInputStream dataIn = null;
    public byte flag = 0;

    public ByteBuffer() {
    }

    public ByteBuffer(byte type) {
        this.type = type;
        byteOut = new ByteArrayOutputStream();
        dataOut = new DataOutputStream(byteOut);
    }

    ByteBuffer(byte type, byte[] bytes) {
        this.type = type;
        byteIn = new ByteArrayInputStream(bytes);
        dataIn = new DataInputStream(byteIn);
    }

    /**
     * This works only on a buffer built with the type-only constructor. On any other buffer
     * byteOut is null, so the call throws NullPointerException.
     */
    public final byte[] toBytes() {
        return byteOut.toByteArray();
    }

    /**
     * Returns null unless the buffer was built from a byte array.
     */
    public final DataInputStream getDataInput() {
        return dataIn;
    }

    public final DataOutputStream getDataOutput() {
        return dataOut;
    }
}
