/*
 * Opens a TCP socket through the MIDP Connector when constructed and hands out data streams over
 * it. IOExceptions are printed and swallowed, so a failed open leaves the connection null, and the
 * stream methods return null when opening a stream fails.
 */
package game4;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

import javax.microedition.io.Connector;

/**
 * Socket客户端包装 - Socket client wrapper
 */
public final class SocketClient {

    /**
     * Null when the open in the constructor failed; close4 checks for this before closing.
     */
    private SocketConnection connection; // SocketConnection引用

    public SocketClient(String host, int port) {
        try {
            connection = (SocketConnection) Connector.open("socket://" + host + ":" + port);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void close4() {
        try {
            if (connection != null) connection.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final DataOutputStream openOutput() {
        try {
            return connection.openDataOutputStream();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public final DataInputStream openInput() {
        try {
            return connection.openDataInputStream();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

}
