/*
 * Wraps byte-array streams for use in one direction only. The kind-only constructor opens an
 * output stream that is filled through getDataOutput, and getBytes returns what was written. The
 * package constructor wraps the given bytes for reading through getDataInput. The streams for the
 * unused direction stay null, and the no-argument constructor leaves all of them null.
 */
package game3;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class SerialBuffer {

    public byte kind;
    private ByteArrayOutputStream bytesOut = null;
    private DataOutputStream dataOut = null;

    private ByteArrayInputStream bytesIn = null;
    private DataInputStream dataIn = null;

    public byte mode = 0;

    public SerialBuffer() {
    }

    public SerialBuffer(byte kind) {
        this.kind = kind;

        bytesOut = new ByteArrayOutputStream();
        dataOut = new DataOutputStream(bytesOut);
    }

    SerialBuffer(byte kind, byte[] bytes) {
        this.kind = kind;

        bytesIn = new ByteArrayInputStream(bytes);
        dataIn = new DataInputStream(bytesIn);
    }

    public final byte[] getBytes() {
        // toByteArray returns a new array holding every byte written so far.
        return bytesOut.toByteArray();
    }
    public final DataInputStream getDataInput() {
        return dataIn;
    }

    public final DataOutputStream getDataOutput() {
        return dataOut;
    }

}
