package game5;

import java.io.DataInputStream;
import java.io.IOException;

// Reads the server's messages while connected and hands each one to the listener.
final class Reader implements Runnable {
    private final ServerConnection owner;

    Reader(ServerConnection owner) {
        this.owner = owner;
    }

    public final void run() {
        try {
            // The loop ends when connected is cleared or a read throws, such as EOF on a closed
            // stream.
            while (this.owner.connected) {
                Packet packet = this.read();
                // With no listener set, the message is read and dropped.
                if (ServerConnection.listener != null) {
                    ServerConnection.listener.onMessage(packet);
                }
            }
        } catch (Exception ex) {
        }
        // A connection that ends within half a second of opening counts as a failed connect.
        if (this.owner.connected) {
            // If connected is still set, the reader stopped on its own and was not disconnected.
            // Only then is the listener told and the connection reset.
            if (ServerConnection.listener != null) {
                if (System.currentTimeMillis() - this.owner.connectTime > 500L) {
                    ServerConnection.listener.onConnectionLost();
                } else {
                    ServerConnection.listener.onConnectFailed();
                }
            }
            this.owner.reset();
        }
    }

    private Packet read() throws IOException {
        DataInputStream in = this.owner.input;
        byte type = in.readByte();
        // The length is an unsigned short, so a body is 0 to 65535 bytes. readFully waits for all
        // of it or throws.
        byte[] data = new byte[in.readUnsignedShort()];
        in.readFully(data);
        return new Packet(type, data);
    }
}
