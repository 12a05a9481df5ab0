package game3;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

import javax.microedition.io.Connector;

public final class SocketClient {
    private SocketConnection connection;

    /**
     * If opening fails, the error is only printed and connection stays null; close3 then does
     * nothing, and the stream openers throw a NullPointerException, which the load task reports
     * as a failed connect.
     */
    public SocketClient(String host, int port) {
        try {
            this.connection = (SocketConnection) Connector.open("socket://" + host + ":" + port);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void close3() {
        try {
            if (this.connection != null) {
                this.connection.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null on an I/O error, so callers must check the result before writing.
     */
    public final DataOutputStream openOutput() {
        try {
            return this.connection.openDataOutputStream();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public final DataInputStream openInput() {
        try {
            return this.connection.openDataInputStream();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
