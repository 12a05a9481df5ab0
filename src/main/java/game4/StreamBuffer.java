/*
 * Holds a message type byte and flags, together with either a writable in-memory data stream (the
 * type-only constructor) or a readable one over a given byte array. The no-argument form has
 * neither stream.
 */
package game4;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class StreamBuffer {
	private ByteArrayOutputStream outBuffer;
	private DataOutputStream outStream;
	private ByteArrayInputStream inBuffer;
	private DataInputStream inStream;
	public byte type;
	public byte flags;
	
	public StreamBuffer() {
		outBuffer = null;
		outStream = null;
		inBuffer = null;
		inStream = null;
		flags = 0;
	}

	public StreamBuffer(byte i) {
		outBuffer = null;
		outStream = null;
		inBuffer = null;
		inStream = null;
		flags = 0;
		type = i;
		outBuffer = new ByteArrayOutputStream();
		outStream = new DataOutputStream(outBuffer);
	}

	StreamBuffer(byte i, byte data[]) {
		outBuffer = null;
		outStream = null;
		inBuffer = null;
		inStream = null;
		flags = 0;
		type = i;
		inBuffer = new ByteArrayInputStream(data);
		inStream = new DataInputStream(inBuffer);
	}

	/**
	 * This requires the writing form, because the other constructors leave outBuffer null.
	 */
	public final byte[] toByteArray() {
		return outBuffer.toByteArray();
	}

	public final DataInputStream getInput() {
		return inStream;
	}

	public final DataOutputStream getOutput() {
		return outStream;
	}
}
