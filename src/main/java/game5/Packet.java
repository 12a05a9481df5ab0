/*
 * Message with a type byte that is either written or read. Packet(byte) opens an output stream,
 * and toBytes returns what has been written to it. The package-private constructor wraps received
 * bytes for reading through getInput. The no-argument constructor opens neither, so getInput and
 * getOutput return null, and toBytes needs the output constructor.
 */
package game5;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class Packet {
    private ByteArrayOutputStream bytesOut;
    private DataOutputStream dataOut;
    private ByteArrayInputStream bytesIn;
    private DataInputStream dataIn;
    public byte type;
    public byte kind;

    public Packet() {
        this.bytesOut = null;
        this.dataOut = null;
        this.bytesIn = null;
        this.dataIn = null;
        this.kind = 0;
    }

    public Packet(byte type) {
        this.bytesOut = null;
        this.dataOut = null;
        this.bytesIn = null;
        this.dataIn = null;
        this.kind = 0;
        this.type = type;
        this.bytesOut = new ByteArrayOutputStream();
        this.dataOut = new DataOutputStream(this.bytesOut);
    }

    Packet(final byte type, final byte[] data) {
        this.bytesOut = null;
        this.dataOut = null;
        this.bytesIn = null;
        this.dataIn = null;
        this.kind = 0;
        this.type = type;
        this.bytesIn = new ByteArrayInputStream(data);
        this.dataIn = new DataInputStream(this.bytesIn);
    }

    public final byte[] toBytes() {
        return this.bytesOut.toByteArray();
    }

    public final DataInputStream getInput() {
        return this.dataIn;
    }

    public final DataOutputStream getOutput() {
        return this.dataOut;
    }
}
