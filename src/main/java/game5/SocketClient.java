package game5;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

import javax.microedition.io.Connector;

/**
 * Thin wrapper over one socket connection opened with the socket URL scheme.
 */
public final class SocketClient {

    private SocketConnection connection;

    /**
     * On failure the error is only printed and connection stays null; close then does nothing,
     * and the stream openers throw a null pointer, which the connect task reports as a failure.
     */
    public SocketClient(final String host, final int port) {
        try {
            this.connection = (SocketConnection) Connector.open(new StringBuffer("socket://").append(host).append(":").append(port).toString());
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public final void close() {
        try {
            if (this.connection != null) {
                this.connection.close();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns null when the stream cannot be opened; callers must check.
     */
    public final DataOutputStream openOutput() {
        try {
            return this.connection.openDataOutputStream();
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public final DataInputStream openInput() {
        try {
            return this.connection.openDataInputStream();
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
